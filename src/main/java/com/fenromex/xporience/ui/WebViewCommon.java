package com.fenromex.xporience.ui;

/**
 * An event info page titled with the extra "infoName": the extra "web_view_url" when it holds a
 * URL, otherwise the page's own HTML from the extra "page". InfoActivity sends missing values as
 * the text "null".
 */
public class WebViewCommon extends WebViewActivity {

	@Override
	protected void load() {
		String url = "" + getIntent().getStringExtra("web_view_url");
		if (url.trim().length() > 0 && !url.equals("null")) {
			show(getIntent().getStringExtra("infoName"), url.trim(), null);
		} else {
			String page = "" + getIntent().getStringExtra("page");
			show(getIntent().getStringExtra("infoName"), null, page.equals("null") ? "" : page);
		}
	}
}
