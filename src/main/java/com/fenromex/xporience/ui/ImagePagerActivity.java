/*
 * Reads a list of image strings from the intent, treating a missing list as empty. A ViewPager
 * builds one ImageView per entry on demand and fills it through one ImageLoader. The header shows
 * the 1-based number of the selected page.
 */
package com.fenromex.xporience.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen gallery: one swipeable page per image of the extra "alist" (URLs or paths),
 * starting at the extra "position". The header counts the pages.
 */
public class ImagePagerActivity extends XPBase {

	private ArrayList<String> mImages;
	private TextView mTvHeader;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		mImages = (ArrayList<String>) getIntent().getSerializableExtra("alist");
		if (mImages == null) {
			mImages = new ArrayList<String>();
		}
		mTvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ImageLoader imLoader = new ImageLoader(getApplicationContext());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagePagerActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Prefixing "" turns a null entry into "null", which the loader treats as no
				// image, so only the placeholder shows.
				imLoader.DisplayImage("" + mImages.get(position), iv, R.drawable.thumbnail);
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the ImageView that instantiateItem returned, which is also why
				// isViewFromObject compares by identity.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		int start = getIntent().getIntExtra("position", 0);
		// An out-of-range position is ignored and the pager stays on page 0; for example, position
		// 5 with 3 images.
		if (start >= 0 && start < mImages.size()) {
			pager.setCurrentItem(start);
		}
		// Sets the header for the starting page, whether or not a page change was reported.
		showCount(pager.getCurrentItem());
	}

	private void showCount(int position) {
		// Position 0 of 3 images reads "1 / 3"; an empty list leaves the header blank.
		mTvHeader.setText(mImages.isEmpty() ? "" : (position + 1) + " / " + mImages.size());
	}
}
