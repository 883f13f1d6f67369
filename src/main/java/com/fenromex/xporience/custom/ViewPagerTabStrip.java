/*
 * Keeps one tab view per adapter page inside a horizontal LinearLayout and paints the selection
 * bar itself in onDraw. setViewPager must be called before any tabs exist: it hooks mPageListener
 * to the pager and mAdapterObserver to the adapter, and any data change rebuilds every tab. While
 * the pager scrolls, mCurrent and mOffset follow it, the strip scrolls to keep the current tab
 * centred, and the bar is redrawn between two tabs. Pager events are then passed on to the
 * listener given to setOnPageChangeListener.
 */
package com.fenromex.xporience.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs for a ViewPager: one tab per page (its title, or its icon when the
 * adapter is an IconTabProvider), a tap selects the page, and a bar under the tabs follows the
 * pager.
 */
public class ViewPagerTabStrip extends HorizontalScrollView {

	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegate;
	private final Paint mPaint = new Paint();
	private int mCurrent;
	private float mOffset;
	private boolean mShouldExpand;
	private int mIndicatorColor = 0xFF666666;
	private int mTextColor = 0xFF666666;
	private int mIndicatorHeight, mTabPadding;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrent = position;
			mOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
			if (mDelegate != null) {
				mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (mDelegate != null) {
				mDelegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegate != null) {
				mDelegate.onPageScrollStateChanged(state);
			}
		}
	};

	private final DataSetObserver mAdapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public ViewPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower.
		// Drawing is re-enabled because a ViewGroup skips onDraw by default, and onDraw is where
		// the bar is painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Sizes are given in dp and scaled to pixels; at density 2 the bar is 6 px high and each
		// tab gets 32 px of padding on each side.
		float d = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * d);
		mTabPadding = (int) (16 * d);
	}

	public void setViewPager(ViewPager pager) {
		// The listener and observer are taken off the previous pager and adapter first, so a strip
		// moved to another pager stops reacting to the old one.
		if (mPager != null) {
			mPager.removeOnPageChangeListener(mPageListener);
			if (mPager.getAdapter() != null) {
				mPager.getAdapter().unregisterDataSetObserver(mAdapterObserver);
			}
		}
		mPager = pager;
		pager.addOnPageChangeListener(mPageListener);
		// The new pager must already have an adapter, since it is used here without a null check.
		pager.getAdapter().registerDataSetObserver(mAdapterObserver);
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			// An icon id of 0 means no icon, so that page gets a text tab showing its title.
			int icon = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconResId(i) : 0;
			if (icon != 0) {
				ImageButton b = new ImageButton(getContext());
				b.setImageResource(icon);
				b.setBackground(null);
				tab = b;
			} else {
				TextView t = new TextView(getContext());
				t.setText(adapter.getPageTitle(i));
				t.setGravity(Gravity.CENTER);
				t.setSingleLine();
				t.setTextColor(mTextColor);
				tab = t;
			}
			final int position = i;
			tab.setFocusable(true);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// With expand on, each tab gets width 0 and weight 1, so all tabs share the row
			// equally; otherwise each tab is as wide as its content.
			mTabsContainer.addView(tab, mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		mCurrent = mPager.getCurrentItem();
		mOffset = 0;
		invalidate();
	}

	private void scrollToChild(int position, float offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab in the strip, shifted by the scrolled share of its width. For
			// example, tab left 300, width 100, strip 400 and offset 0.5 give 300 + 50 - 150 =
			// 200.
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrent);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabsContainer.getChildAt(mCurrent + 1);
		// During a swipe, both edges of the bar slide toward the next tab. For example, a tab at
		// 0..100 and a next tab at 100..250 with offset 0.4 give a bar at 40..160.
		if (mOffset > 0f && next != null) {
			left += mOffset * (next.getLeft() - left);
			right += mOffset * (next.getRight() - right);
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		// Without a pager the flag is only stored, and it is used when setViewPager builds the
		// tabs.
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	public void setTextColor(int color) {
		mTextColor = color;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			View tab = mTabsContainer.getChildAt(i);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(color);
			}
		}
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}
}
