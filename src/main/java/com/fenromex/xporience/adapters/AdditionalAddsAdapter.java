package com.fenromex.xporience.adapters;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The own banner of an exhibitor or sponsor (from is "exhibitor" or "sponsor"; both maps hold
 * banner_image and link). A tap opens the link; nothing is counted.
 */
public class AdditionalAddsAdapter extends AdsAdapter {

	public AdditionalAddsAdapter(Activity context, ArrayList<Map<String, String>> list, String from) {
		super(context, list);
	}

	@Override
	protected void onAdClick(Map<String, String> ad) {
		openLink(ad.get("link"));
	}
}
