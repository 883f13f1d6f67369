/*
 * Rearranges the inflated children once inflation ends. The buttons from the layout move into an
 * inner box that starts hidden, and a new menu button is added below that box. A tap on the menu
 * button flips mOpened through toggle, which shows or hides the box and plays the AnimatorSet if
 * one has been set. close and hideMenuButton go through the same toggle, so the state and the box
 * visibility stay in step.
 */
package com.fenromex.xporience.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenromex.xporience.R;

/**
 * A menu button that opens and closes the FloatingActionButtons placed inside it in the layout.
 * The menu button is added below them.
 */
public class FloatingActionMenu extends LinearLayout {

	private FloatingActionButton mMenuButton;
	private LinearLayout mItems;
	private boolean mOpened;
	private AnimatorSet mIconToggleSet;

	public FloatingActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.END | Gravity.BOTTOM);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the buttons from the layout go into one box, so their own visibility stays as set
		mItems = new LinearLayout(getContext());
		mItems.setOrientation(VERTICAL);
		mItems.setGravity(Gravity.END);
		// Each child is removed before it is added to the box, since a view that already has a
		// parent cannot be added elsewhere. Index 0 is taken each time because each removal shifts
		// the rest down.
		while (getChildCount() > 0) {
			View v = getChildAt(0);
			removeViewAt(0);
			mItems.addView(v);
		}
		mItems.setVisibility(GONE);
		addView(mItems);
		mMenuButton = new FloatingActionButton(getContext());
		mMenuButton.setImageResource(R.drawable.icon_filter);
		mMenuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(!mOpened, true);
			}
		});
		addView(mMenuButton);
	}

	private void toggle(boolean open, boolean animate) {
		// Asking for the state already held does nothing, so the icon animation is not replayed.
		if (mOpened == open) {
			return;
		}
		mOpened = open;
		if (animate && mIconToggleSet != null) {
			mIconToggleSet.start();
		}
		mItems.setVisibility(open ? VISIBLE : GONE);
	}

	public void close(boolean animate) {
		toggle(false, animate);
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void hideMenuButton(boolean animate) {
		close(animate);
		mMenuButton.setVisibility(GONE);
	}

	public void showMenuButton(boolean animate) {
		mMenuButton.setVisibility(VISIBLE);
	}

	public ImageView getMenuIconView() {
		return mMenuButton;
	}

	public void setIconToggleAnimatorSet(AnimatorSet set) {
		mIconToggleSet = set;
	}
}
