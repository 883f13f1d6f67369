/*
 * Forwards each scroll change of the ScrollView to one optional listener.
 */
package com.fenromex.xporience.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.fenromex.xporience.custom.ScrollViewListener;

/**
 * A ScrollView that reports each scroll to a ScrollViewListener.
 */
public class ScrollViewCustom extends ScrollView {

	private ScrollViewListener mListener;

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Super runs first, so the view's scroll state is updated before the listener hears of it.
		super.onScrollChanged(x, y, oldx, oldy);
		// Only one listener is kept; a later setScrollViewListener replaces it, and null stops the
		// callbacks.
		if (mListener != null) {
			mListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
