/*
 * Shows one web page in a WebView that fills the tab. onCreateView asks url() for an address and
 * loads it; when url() gives blank text, it renders emptyText() as a one-paragraph HTML page
 * instead. The base url() maps which to a Globals key and reads the stored address from mStore,
 * while subclasses such as MapFragments override url() and emptyText() to show other pages. which
 * survives recreation through the saved state and is restored in onCreate, before onCreateView
 * reads it.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.Utils;

/**
 * One social-feed tab of SocialFeedsActivity: the page stored for the network named by which
 * ("twitter", "facebook", "linkedin", "youtube", "instagram" or "pinterest") under its
 * Globals.*ScreenName key, shown in a WebView.
 */
@SuppressLint("ValidFragment")
public class WebviewCommonFragment extends XPFragment {

	private String which = "";
	private WebView mWeb;

	public WebviewCommonFragment() {
	}

	public WebviewCommonFragment(String which) {
		this.which = which;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key keeps the value given to the constructor.
			which = savedInstanceState.getString("which", which);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWeb = new WebView(getActivity());
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new WebViewClient());
		// Trimming makes a whitespace-only address count as none.
		String url = url().trim();
		if (url.length() == 0) {
			mWeb.loadDataWithBaseURL(null, "<p>" + emptyText() + "</p>", "text/html", "UTF-8", null);
		} else {
			mWeb.loadUrl(url.startsWith("http://") || url.startsWith("https://") ? url : "https://" + url);
		}
		return mWeb;
	}

	/**
	 * The address this tab shows; "" when there is none.
	 */
	protected String url() {
		String key = "";
		if (which.equals("twitter")) {
			key = Globals.twitterScreenName;
		} else if (which.equals("facebook")) {
			key = Globals.facebookScreenName;
		} else if (which.equals("linkedin")) {
			key = Globals.linkedInScreenName;
		} else if (which.equals("youtube")) {
			key = Globals.youTubeScreenName;
		} else if (which.equals("instagram")) {
			key = Globals.instagramScreenName;
		} else if (which.equals("pinterest")) {
			key = Globals.pinterestScreenName;
		}
		// An unknown which leaves key empty, so nothing is read from the store and the empty text
		// shows.
		return key.equals("") ? "" : mStore.get(key, "");
	}

	protected String emptyText() {
		return "No " + which + " feed available";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("which", which);
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
	}

	@Override
	public void onDestroyView() {
		// A new WebView is built on every onCreateView, so the old one is destroyed with its view.
		mWeb.destroy();
		super.onDestroyView();
	}
}
