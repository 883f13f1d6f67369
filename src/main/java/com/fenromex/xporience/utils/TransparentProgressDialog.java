/*
 * Dialog whose window holds only the given image, which spins while the dialog is shown.
 */
package com.fenromex.xporience.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A busy indicator: the given drawable turning on a transparent, non-cancelable window.
 */
public class TransparentProgressDialog extends Dialog {

	private ImageView mImage;

	public TransparentProgressDialog(Context context, int drawableResId) {
		super(context);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back and outside touches do nothing, so only dismiss() closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mImage = new ImageView(context);
		mImage.setImageResource(drawableResId);
		setContentView(mImage);
	}

	@Override
	public void show() {
		super.show();
		// Pivot at half width and height of the image, so it turns about its centre, one turn per
		// 3000 ms, repeated forever; started in show so each show restarts it.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(3000);
		mImage.startAnimation(anim);
	}
}
