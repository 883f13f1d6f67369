package com.fenromex.xporience.utils;

import android.view.animation.Animation;

/**
 * An AnimationListener that only needs onAnimationEnd.
 */
public abstract class AnimeListner implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
