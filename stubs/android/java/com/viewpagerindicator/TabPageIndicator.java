/*
 * A plain stand-in of ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator), written for
 * this project: the members the app calls, setTabIconLocation included. One tab per page of the
 * ViewPager's adapter, with the page title and, for an IconPagerAdapter, the page icon; tapping a
 * tab selects its page, and the selected tab (underlined) follows the pager. The app's page
 * listener is set on the indicator, which passes the pager's events on.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private final Paint mUnderline = new Paint();
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelected;
	private int mIconLocation;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Where a tab's icon sits beside its title: 0 left (the default), 1 above, 2 right, 3 below. */
	public void setTabIconLocation(int location) {
		mIconLocation = location;
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Rebuilds the tabs from the adapter. */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// A pager that is not set, or that has no adapter, just leaves this stub with no tabs,
		// while ViewPagerIndicator's setViewPager throws IllegalStateException when the pager has
		// no adapter.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			int icon = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
			if (icon != 0) {
				int[] sides = new int[4];
				sides[mIconLocation & 3] = icon;
				tab.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], sides[2], sides[3]);
			}
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		select(mViewPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		// This stub does not check that a pager is bound, so with none set this throws a
		// NullPointerException, while ViewPagerIndicator throws IllegalStateException.
		mViewPager.setCurrentItem(item);
		select(item);
	}

	private void select(int item) {
		mSelected = item;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// This stub paints the underline of the selected tab itself, in the tab's text colour,
		// while ViewPagerIndicator's tabs show the selection through their styled background.
		super.dispatchDraw(canvas);
		View tab = mTabLayout.getChildAt(mSelected);
		if (tab instanceof TextView) {
			mUnderline.setColor(((TextView) tab).getCurrentTextColor());
			float h = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mUnderline);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
