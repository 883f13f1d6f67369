package com.fenromex.xporience.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.utils.Utils;

/**
 * A web page under a header: the extra "url", titled with the extra "headerName". Links open in
 * the same view; back goes back in the page history first.
 */
public class WebViewActivity extends XPBase {

	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_web_view);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final View progress = findViewById(R.id.progressBar1);
		mWeb = (WebView) findViewById(R.id.webView1);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.setVisibility(View.GONE);
			}
		});
		load();
	}

	/**
	 * Loads what the starting intent asks for.
	 */
	protected void load() {
		show(getIntent().getStringExtra("headerName"), getIntent().getStringExtra("url"), null);
	}

	/**
	 * Titles the header and loads url, or the HTML text when url is null.
	 */
	protected void show(String title, String url, String html) {
		((TextView) findViewById(R.id.tvheaderTitle)).setText(title == null ? "" : title);
		if (url != null) {
			mWeb.loadUrl(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
		} else {
			mWeb.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWeb.canGoBack()) {
			mWeb.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}
}
