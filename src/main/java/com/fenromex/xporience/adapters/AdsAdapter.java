/*
 * Shows each banner map in the list as one full-width image page in a ViewPager, and sends a tap
 * to onAdClick. The list is held, not copied, and getCount reads it live, so its size must not
 * change without notifyDataSetChanged. onAdClick records the click and then passes the link to
 * openLink. A subclass overrides onAdClick to change what a tap does, while openLink stays shared.
 */
package com.fenromex.xporience.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page per banner ad (keys ads_banner_id, banner_image, link). A tap counts a click and opens
 * the link.
 */
public class AdsAdapter extends PagerAdapter {

	protected Activity mContext;
	protected ArrayList<Map<String, String>> mAds;
	private ImageLoader mImageLoader;

	public AdsAdapter(Activity context, ArrayList<Map<String, String>> ads) {
		mContext = context;
		mAds = ads;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mAds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so comparing identities is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Map<String, String> ad = mAds.get(position);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Prefixing "" turns a missing banner_image into the text "null" rather than passing a
		// null argument.
		mImageLoader.DisplayImage("" + ad.get("banner_image"), iv, R.drawable.thumbnail_rect);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdClick(ad);
			}
		});
		container.addView(iv);
		return iv;
	}

	protected void onAdClick(Map<String, String> ad) {
		Utils.updateImpressionDB(mContext, ad.get("ads_banner_id"), true);
		openLink(ad.get("link"));
	}

	protected void openLink(String link) {
		// Concatenating with "" makes a null link the string "null", which is why that text is
		// rejected next along with the empty string.
		String url = ("" + link).trim();
		if (url.equals("") || url.equals("null")) {
			return;
		}
		if (!url.startsWith("https://") && !url.startsWith("http://")) {
			url = "http://" + url;
		}
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
