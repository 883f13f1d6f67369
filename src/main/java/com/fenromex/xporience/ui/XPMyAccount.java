/*
 * Shows the signed-in user's profile screen. It sets up the header bar, places a MyAccountFragment
 * in the frame holder, and on every resume recolors the header from a stored theme and asks the
 * server for the latest profile. The event id sent with that request is the first entry of the
 * bracketed, comma-separated app_event_id value, which onCreate parses into myList, so onCreate
 * must run before checkProfileUpdates. A successful reply is copied field by field into mStore,
 * and the fragment's onResume is called again; error replies end in a toast or a dialog.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.fragments.MyAccountFragment;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XPMyAccount extends XPBase {

	/**
	 * Kept so that a successful profile reply can re-run the fragment's onResume after the store
	 * is updated.
	 */
	private MyAccountFragment mFragment;

	TextView tvHeader;

	/**
	 * Event ids parsed from the stored app_event_id string; only index 0 is read, as the event_id
	 * request parameter.
	 */
	ArrayList<String> myList;

	private Context mContext;

	/**
	 * Header container whose background setCommonTheme may recolor.
	 */
	private RelativeLayout rlheader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		//Apply theme to Activity
		setTheme(R.style.common);

		setContentView(R.layout.activity_my_account);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		tvHeader=(TextView)findViewById(R.id.tvheaderTitle);
		// The title's text color may later be replaced by setCommonTheme.
		tvHeader.setText("View Profile");
		ImageView imgscan=(ImageView)findViewById(R.id.ImgSearch);
		// Only the back button stays visible in this header; the search and home icons are hidden.
		imgscan.setVisibility(View.GONE);
		ImageView imgHome=(ImageView)findViewById(R.id.img_home);
		imgHome.setVisibility(View.GONE);
		ImageView imgback=(ImageView)findViewById(R.id.img_back);
		imgback.setVisibility(View.VISIBLE);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mFragment = new MyAccountFragment();
		changeFragment(R.id.frame_frag_holder, mFragment);

		mStore.get("app_event_id", "");
		// Strips both brackets and then splits on commas, so "[12,15]" becomes "12,15" and then
		// ["12","15"]. String.split always returns at least one element, so an empty stored value
		// gives [""] and myList.get(0) yields an empty event id instead of throwing. Spaces after
		// commas are kept.
		String withoutOpenBracket = mStore.get("app_event_id", "").replace("[", "");
		System.out.println(withoutOpenBracket);
		String withoutBrackets = withoutOpenBracket.replace("]", "");
		System.out.println(withoutBrackets);
		myList = new ArrayList<String>(Arrays.asList(withoutBrackets.split(",")));
	}

	/**
	 * Reads the common_theme JSON from mStore and recolors the header background and title text
	 * from listing_header_bg_color and listing_header_text_color when they are present and
	 * non-empty. An empty or malformed theme string throws JSONException, and a color string that
	 * Color.parseColor cannot read throws IllegalArgumentException. Both are caught and printed,
	 * and any color already applied stays.
	 */
	private void setCommonTheme() {
		try {
			Res resources = new Res(mContext.getResources());
			String common_theme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(common_theme);
			String default_userimage = "";
			String header_bg_color = "", header_title_color = "";
			if (jsonObj.has("login_user_default_image")) {
				default_userimage = "" + jsonObj.getString("login_user_default_image");
			}
			if (jsonObj.has("listing_header_bg_color")) {
				header_bg_color = "" + jsonObj.getString("listing_header_bg_color");
			}
			if (jsonObj.has("listing_header_text_color")) {
				header_title_color = "" + jsonObj.getString("listing_header_text_color");
			}
			if (!header_bg_color.equals("")) {
				// Color.parseColor accepts forms such as "#RRGGBB"; the parsed int goes through
				// Res.setNewColor together with the resource id before it is applied.
				rlheader.setBackgroundColor(resources.setNewColor(R.color.hotel_header, Color.parseColor(header_bg_color)));
			}
			if (!header_title_color.equals("")) {
				tvHeader.setTextColor(resources.setNewColor(R.color.header_text_color, Color.parseColor(header_title_color)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on every return to this screen, so the theme and the profile are refreshed each time,
	 * not only at creation.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		Log.i("myaccactivity","onresume");
		setCommonTheme();
		try {
			// Without a connection no request is sent, and only a toast is shown.
			if (NetworkUtils.isConnectingToInternet(this)) {
				checkProfileUpdates();

			} else {
				justToast("Internet Connection Not Available");
			}
		} catch (Exception e) {
			e.printStackTrace();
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

	/**
	 * update latest profile changes
	 */
	private void checkProfileUpdates() {

		// Takes the event id from myList and the user id and type from mStore; a missing store
		// value becomes an empty string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("event_id", "" + myList.get(0));
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("user_type", "" + mStore.get("user_type", ""));
		Utils.clearVollyCache();
		XLogic.getProfile(new ResponseListener() {

			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				parseProfResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
				// Network or HTTP failures are handed to Utils.handleError, and no store value
				// changes.
				Utils.handleError(XPMyAccount.this, e, 0);
			}
		}, params);

	}

	/**
	 * parse getProfile webservice response and update user's changes For a
	 * particular selected event
	 */
	private void parseProfResponse(JSONObject mObj) {
		try {
			// Only status 1 with message 6 updates the store. Status 0 with message 1, 2 or 3
			// shows feedback, and any other combination does nothing.
			if (mObj.getInt("status") == 1) {
				if (mObj.getInt("message") == 6) {
					JSONObject mJsonUser = mObj.getJSONObject("data");
					// Each getString throws JSONException if its key is absent, which ends the
					// copy at that key; the values stored before it stay written. The "" prefix
					// makes each stored value a String.
					mStore.set("qr_code", "" + mJsonUser.getString("qr_code"));
					mStore.set("photo_url", "" + mJsonUser.getString("photo_url"));
					mStore.set("end_user_gender", "" + mJsonUser.getString("gender"));
					mStore.set("end_user_dob", "" + mJsonUser.getString("date_of_birth"));
					mStore.set("end_user_marital_status", "" + mJsonUser.getString("marital_status"));
					mStore.set("end_user_business_email", "" + mJsonUser.getString("business_email_id"));
					mStore.set("address1", "" + mJsonUser.getString("address1"));
					mStore.set("address2", "" + mJsonUser.getString("address2"));
					mStore.set("po_box", "" + mJsonUser.getString("po_box"));
					mStore.set("zip_code", "" + mJsonUser.getString("zip_code"));
					mStore.set("fax_number", "" + mJsonUser.getString("fax_number"));

					mStore.set("end_user_landline_ext", "" + mJsonUser.getString("landline_ext"));

					mStore.set("end_user_landline_number", "" + mJsonUser.getString("landline_number"));
					mStore.set("end_user_mobile", "" + mJsonUser.getString("mobile_number"));

					mStore.set("mobile_ext", "" + mJsonUser.getString("mobile_extention"));
					mStore.set("website_add", "" + mJsonUser.getString("website_add"));
					mStore.set("end_user_company_name", "" + mJsonUser.getString("company_name"));
					mStore.set("end_user_work_exp", "" + mJsonUser.getString("work_experience"));

					mStore.set("end_user_designation", "" + mJsonUser.getString("designation"));
					mStore.set("user_other_city", "" + mJsonUser.getString("other_city"));
					mStore.set("badgeprint_name", "" + mJsonUser.getString("badgeprint_name"));

					// end_user_id and user_type are overwritten here, so the next
					// checkProfileUpdates sends the values the server returned.
					mStore.set("end_user_id", "" + mJsonUser.getString("user_id"));
					mStore.set("user_type", "" + mJsonUser.getString("user_type"));
					mStore.set("end_user_name", "" + mJsonUser.getString("first_name"));
					mStore.set("last_name", "" + mJsonUser.getString("last_name"));

					mStore.set("end_user_login_mail", "" + mJsonUser.getString("email_id"));
					mStore.set("end_user_title", "" + mJsonUser.getString("title"));
					mStore.set("end_user_country", "" + mJsonUser.getString("country_name"));
					mStore.set("state_name", "" + mJsonUser.getString("state_name"));
					mStore.set("end_user_city", "" + mJsonUser.getString("city_name"));
					mStore.set("end_user_industry_name", "" + mJsonUser.getString("industry_name"));

					mStore.set("state_id", "" + mJsonUser.getString("state_id"));

					mStore.set("end_user_cityid", "" +

							mJsonUser.getString("city_id"));


					mStore.set("end_user_countryid", "" +

							mJsonUser.getString("country_id"));

					// Re-running onResume lets the fragment pick up the values just written.
					if (mFragment != null) {
						mFragment.onResume();
					}
				}

			} else if (mObj.getInt("status") == 0) {

				if (mObj.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
				} else if (mObj.getInt("message") == 2) {
					// Messages 2 and 3 show the same invalid_userpass dialog.
					Utils.commonDialog(this, "Error", getResources().getString(R.string.invalid_userpass),
							getResources().getString(R.string.ok), "", "error");
				} else if (mObj.getInt("message") == 3) {

					Utils.commonDialog(this, "Error", getResources().getString(R.string.invalid_userpass),
							getResources().getString(R.string.ok), "", "error");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed also dismisses the progress dialog.
			hideProgressDialog();
		}
	}

}
