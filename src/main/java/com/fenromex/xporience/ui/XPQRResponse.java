/*
 * Handles the text of a scanned QR code passed in by intent and turns it into either a saved
 * visitor contact or a server lookup that opens an expo or exhibitor screen. On each resume the
 * payload is split on the ":$" separator. Short payloads, and five-part payloads ending in "v",
 * are treated as visitor badges: they are stored in the local contact table, registered with the
 * server through addContact and, when a mobile number is present, copied into the phone's address
 * book. Other payloads go to searchScannedString, whose JSON reply parseResponse routes to
 * initExhibitor or initExpo, each of which loads a fragment into the container. The contact table
 * is opened in onResume and closed in onPause, and the header colours come from the selected
 * expo's stored theme.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.ScannedExhibitorFragment;
import com.fenromex.xporience.ui.fragments.ScannedExpoFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog listener so the neutral button of the result dialogs can close the screen;
 * the scan handling itself runs from onResume, not onCreate.
 */
public class XPQRResponse extends XPBase implements XPMessageDialog.XPDialogListener {

	private FrameLayout rlOverlay, mFragmentContainer;
	private ImageView imgHome, imgBack, imgSearch;
	Context mContext;
	TextView tvErr;
	/**
	 * Static, so the last scanned payload is shared by every instance of this screen and outlives
	 * it; onResume overwrites it each time it finds the intent extra.
	 */
	public static String data = "";
	ModelExhibitor dbExhibitor;
	ModelExpo dbModelExpo;
	/**
	 * Replaced and opened in each onResume and closed in onPause, so it is only usable between
	 * those two callbacks.
	 */
	private ContactModel mContactModel;
	String Tag = "REsponse";
	private TextView tvHeader;

	private RelativeLayout rlheader;
	/**
	 * Set by initExpo and handed to the expo fragment; null until a lookup returns an expo.
	 */
	private ExpoEntity mExpoObj;

	/**
	 * Set by initExhibitor and handed to the exhibitor fragment; null until a lookup returns an
	 * exhibitor.
	 */
	private ExhibitorEntity mExhibitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so the layout is inflated with it.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_qr_response);
		rlOverlay = (FrameLayout) findViewById(R.id.fl_overlay);
		mFragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment_loader);
		tvErr = (TextView) findViewById(R.id.tverr);
		mContext = this;

		// This instance is not opened here; onResume creates a fresh one and opens it before use.
		mContactModel = new ContactModel(mContext);
		dbExhibitor = new ModelExhibitor(mContext);
		dbModelExpo = new ModelExpo(mContext);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts here and stops in onStop, so it covers the visible lifetime of
		// the screen.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("XPQRResponse onResume===>", "XPQRResponse onResume===>");
		try {

			// The header is themed before the payload is parsed, so its colours apply even when
			// the code is rejected.
			setTheme();
			// A new model is created on each resume because onPause closed the previous one.
			mContactModel = new ContactModel(mContext);
			mContactModel.open();
			// Without this extra nothing is scanned and only the themed header is shown.
			if (getIntent().hasExtra("com.fenromex.xporience.ui.data.qr")) {

				data = getIntent().getStringExtra("com.fenromex.xporience.ui.data.qr");
				Log.i("========>", "XPQRResponse QR data=>" + data);

				// Here we split data by ":$" separator
				if (data.contains(":$")) {

					// Java's split drops trailing empty parts, so "42:$B7:$" gives two parts and a
					// payload made only of separators gives zero parts, which falls through to the
					// server lookup below.
					String[] dataSplit1 = data.split(("\\:\\$"));

					String id = "";
					String badge = "";
					String name = "";
					String mobileNo = "";

					// Worked case: "42:$B7:$Ann:$555:$v" splits into five parts with "v" last, so
					// it is read as a visitor badge with id 42, badge B7, name Ann and mobile 555.
					// The length check comes first so index 4 is only read when it exists.
					if (dataSplit1.length > 4 && dataSplit1[4].equalsIgnoreCase("v")) {

						// Here we split the data for contact scan
						try {

							String[] dataSplit = data.split(("\\:\\$"));
							Log.i("========>", "XPQRResponse array size=>" + dataSplit.length);

							// This branch needs more than four parts, so only the five-part case
							// matches; with six or more parts none of these cases apply and id
							// stays empty.
							if (dataSplit.length == 5) {
								id = dataSplit[0];
								badge = dataSplit[1];
								name = dataSplit[2];
								mobileNo = dataSplit[3];

							} else if (dataSplit.length == 4) {
								id = dataSplit[0];
								badge = dataSplit[1];
								name = dataSplit[2];
								mobileNo = dataSplit[3];
							} else if (dataSplit.length == 3) {
								id = dataSplit[0];
								badge = dataSplit[1];
								name = dataSplit[2];
							} else if (dataSplit.length == 2) {
								id = dataSplit[0];
								badge = dataSplit[1];
							} else if (dataSplit.length == 1) {
								id = dataSplit[0];
							}

							Log.i("========>", "XPQRResponse dataSplit id=>" + id);
							Log.i("========>", "XPQRResponse dataSplit badge=>" + badge);
							Log.i("========>", "XPQRResponse dataSplit name=>" + name);
							Log.i("========>", "XPQRResponse dataSplit mobile no=>" + mobileNo);

							// Here verify if contact is not added by
							// itself

							Log.i("========>", "XPQRResponse Globals id=>" + mStore.get("end_user_id", ""));
							Log.i("========>", "XPQRResponse dataSplit boolean=>" + mContactModel.isIDExist(id, "1"));
							Log.i("====1====>", "Globals" + mStore.get("end_user_id", "").trim());
							Log.i("====1====>", "dataSplit id trim=>" + id.trim());

							// Compares the scanned id with the signed-in user's stored id, trimmed
							// and ignoring case, so scanning one's own badge shows an alert
							// instead of adding a contact.
							if (!mStore.get("end_user_id", "").trim().equalsIgnoreCase(id.trim())) {
								// Here verify if contact is already
								// added or not

								if (mContactModel.isIDExist(id, "1")) {
									// The lookup uses contact type "1", the same type the new row
									// gets below, so a visitor already stored blocks a second
									// insert.
									Utils.commonDialog(this, "Contact", "Contact Already Exists", getResources().getString(R.string.ok), "",
											"scan qr");
								} else {
									ContactEntity item = new ContactEntity();
									item.setId(id);
									item.setName(name);
									item.setBadge(badge);

									// A missing part leaves mobileNo as the empty string, so the
									// row always gets a non-null number.
									if (mobileNo != null && mobileNo.length() > 0) {
										item.setMobNumber(mobileNo);
									} else {
										item.setMobNumber("");
									}

									item.setContactType("1");
									item.setIsDeleted("no");
									item.setIsSynced("no");
									// The row is stored locally as unsynced before the server
									// call, so it is kept even if the request in addContact fails.
									mContactModel.insert(item);
									addContact(id);

									// The phone's address book is written only when a number
									// exists and no contact with that number is already there.
									if (item.getMobNumber().length() != 0) {
										if (!ContactUtils.contactExists(this, item.getMobNumber())) {
											if (item.getContactType().equalsIgnoreCase("2")) {

												ContactUtils.insertContact(getContentResolver(), item.getCompany(), "" + item.getMobNumber(),
														"" + item.getEmail());
											} else {

												ContactUtils.insertContact(getContentResolver(), item.getName(), "" + item.getMobNumber(),
														"" + item.getEmail());
											}
										}
									}
								}

								// The analytics event is sent whether the contact was new or
								// already existed, but not when the user scanned their own badge.
								EasyTracker easyTracker = EasyTracker.getInstance(this);

								// MapBuilder.createEvent().build() returns a Map
								// of event fields and values
								// that are set and sent with the hit.
								easyTracker
										.send(MapBuilder
												.createEvent("user", // Event
																		// category
																		// (required)
														"QR scan", // Event
																	// action
																	// (required)
														"visitor qr scanned", // Event
																				// label
														null) // Event value
												.build());

							} else {
								Utils.commonDialog(this, "Alert", "You can't add yourself as contact", getResources()
										.getString(R.string.ok), "", "scan qr");

							}

						} catch (Exception e) {

							// Errors here are printed to the log and the screen stays as it is.
							e.printStackTrace();
						}

					} else if (dataSplit1.length > 0 && dataSplit1.length < 4) {

						// Here we split the data for contact scan
						try {

							// Handles one to three parts, for example "42:$B7" gives id 42 and
							// badge B7 with name and mobile left empty; the length guards keep
							// each index inside the array, and mobile stays empty for up to three
							// parts.
							String[] dataSplit = data.split(("\\:\\$"));
							Log.i("========>", "XPQRResponse array size=>" + dataSplit.length);

							if (dataSplit.length > 1)
								badge = dataSplit[1];
							if (dataSplit.length > 2)
								name = dataSplit[2];
							if (dataSplit.length > 3)
								mobileNo = dataSplit[3];
							id = dataSplit[0];
							Log.i("========>", "XPQRResponse dataSplit id=>" + id);
							Log.i("========>", "XPQRResponse dataSplit badge=>" + badge);
							Log.i("========>", "XPQRResponse dataSplit name=>" + name);
							Log.i("========>", "XPQRResponse dataSplit mobile no=>" + mobileNo);

							// Here verify if contact is not added by
							// itself

							Log.i("========>", "XPQRResponse Globals id=>" + mStore.get("end_user_id", ""));
							Log.i("========>", "XPQRResponse dataSplit boolean=>" + mContactModel.isIDExist(id, "1"));
							Log.i("====1====>", "Globals" + mStore.get("end_user_id", "").trim());
							Log.i("====1====>", "dataSplit id trim=>" + id.trim());

							// Same self-scan and duplicate checks as the tagged branch above. A
							// four-part payload, or five or more parts without a trailing "v",
							// reaches neither branch and goes to the server.
							if (!mStore.get("end_user_id", "").trim().equalsIgnoreCase(id.trim())) {
								// Here verify if contact is already
								// added or not

								if (mContactModel.isIDExist(id, "1")) {
									Utils.commonDialog(this, "Contact", "Contact Already Exists", getResources().getString(R.string.ok), "",
											"scan qr");
								} else {
									ContactEntity item = new ContactEntity();
									item.setId(id);
									item.setName(name);
									item.setBadge(badge);

									if (mobileNo != null && mobileNo.length() > 0) {
										item.setMobNumber(mobileNo);
									} else {
										item.setMobNumber("");
									}

									item.setContactType("1");
									item.setIsDeleted("no");
									item.setIsSynced("no");
									mContactModel.insert(item);
									addContact(id);

									if (item.getMobNumber().length() != 0) {
										if (!ContactUtils.contactExists(this, item.getMobNumber())) {
											if (item.getContactType().equalsIgnoreCase("2")) {

												ContactUtils.insertContact(getContentResolver(), item.getCompany(), "" + item.getMobNumber(),
														"" + item.getEmail());
											} else {

												ContactUtils.insertContact(getContentResolver(), item.getName(), "" + item.getMobNumber(),
														"" + item.getEmail());
											}
										}
									}
								}

								EasyTracker easyTracker = EasyTracker.getInstance(this);

								// MapBuilder.createEvent().build() returns a Map
								// of event fields and values
								// that are set and sent with the hit.
								easyTracker
										.send(MapBuilder
												.createEvent("user", // Event
																		// category
																		// (required)
														"QR scan", // Event
																	// action
																	// (required)
														"visitor qr scanned", // Event
																				// label
														null) // Event value
												.build());

							} else {
								Utils.commonDialog(this, "Alert", "You can't add yourself as contact", getResources()
										.getString(R.string.ok), "", "scan qr");

							}

						} catch (Exception e) {

							e.printStackTrace();
						}

					} else {
						try {

							// The payload holds the separator, so it is never empty here; the
							// internet check decides between a server lookup and closing the
							// screen with a warning.
							if (!data.isEmpty()) {

								boolean chkInternet = Utils.checkeInternetConnection(XPQRResponse.this);
								if (chkInternet) {
									searchScannedString(data);
								} else {
									justToast(getString(R.string.warning_no_internet));
									finish();
								}
							}

						} catch (Exception e) {

							e.printStackTrace();
						}
					}

				} else {
					// Payloads without the ":$" separator are rejected outright with no server
					// call.
					Utils.commonDialog(this, "Alert", "Invalid QR code", getResources().getString(R.string.ok), "", "scan qr");

				}
			}

		} catch (SQLException e1) {

			// Only SQLException is caught here, so a failure to open the contact table ends the
			// handling before any payload is read.
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the selected expo's theme JSON and applies three of its values: the drawer icon colour
	 * tints the home menu image shown in the back button, and the header background and text
	 * colours recolour the header bar.
	 */
	private void setTheme() {
		String headerBgColor = "", headerTxtColor = "", headerIconColor = "";

		try {
			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);

			// Prefixing "" turns a null theme into the text "null", which the JSONObject
			// constructor rejects with a JSONException, so the layout's default colours stay.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);

			JSONObject jsonObj = new JSONObject(colorString);

			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				String subtabHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}

			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				String subtabHeaderTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}

			if (jsonObj.has("list_bg_color")) {
				String listBgColor = "" + jsonObj.getString("list_bg_color");
			}

			if (jsonObj.has("list_txt_color")) {
				String listTxtColor = "" + jsonObj.getString("list_txt_color");
			}

			if (jsonObj.has("list_subtxt_color")) {
				String listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
			}

			if (jsonObj.has("button_bg_color")) {
				String btnBgColor = "" + jsonObj.getString("button_bg_color");
			}

			if (jsonObj.has("button_bg_color_active")) {
				String btnActiveBgColor = "" + jsonObj.getString("button_bg_color_active");
			}

			if (jsonObj.has("button_text_color")) {
				String btnTxtColor = "" + jsonObj.getString("button_text_color");
			}

			if (jsonObj.has("button_text_color_active")) {
				String btnActiveTxtColor = "" + jsonObj.getString("button_text_color_active");
			}

			if (jsonObj.has("session_strip_color")) {
				String sessionStripColor = "" + jsonObj.getString("session_strip_color");
			}

			if (jsonObj.has("drawer_icon_color"))
				headerIconColor = "" + jsonObj.getString("drawer_icon_color");

			if (jsonObj.has("event_detail_page_header_bg_color"))
				headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");

			if (jsonObj.has("event_detail_page_header_text_color"))
				headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");

			// An empty value means the key was absent, so the layout's own image is kept.
			if (headerIconColor.equals("")) {

			} else {

				try {

					// Tinting failures are caught locally so the header colours below are still
					// applied.
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (headerBgColor.equals("")) {

			} else {
				// Color.parseColor throws IllegalArgumentException for text it cannot read, such
				// as "#12"; the outer catch then skips any later colour step.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			}

			if (headerTxtColor.equals("")) {

			} else {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
			}
		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Log.i("XPQRResponse onPause===>", "XPQRResponse onPause===>");
			// Closing here pairs with the open in onResume; any failure while closing is only
			// logged.
			mContactModel.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/** Function to add a contact */
	private void addContact(String userId) {
		// A blank id, such as the empty one left by a six-part payload, is reported as an invalid
		// QR and no request is sent.
		if (userId.trim().equals("")) {
			Utils.commonDialog(this, "Error", "Invalid QR", getResources().getString(R.string.ok), "", "scan qr");
		} else {
			showProgressDialog("Please wait...");
			/** Request parameters */
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", "" + mStore.get("end_user_id", ""));
			// The security key is an MD5 hash of a fixed prefix followed by this device's id.
			params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(mContext)));
			params.put("contact_user_id", "" + userId);
			// Contact type "1" matches the type given to the local row.
			params.put("contact_type", "1");
			params.put("event_id", mStore.get("selected_expo_id", ""));
			params.put("user_type", mStore.get("user_type", ""));

			Log.i("XPQRResponse user_id", "XPQRResponse userId ===>" + mStore.get("end_user_id", ""));
			Log.i("XPQRResponse securityKey===>", "XPQRResponse securityKey===>***");
			Log.i("XPQRResponse contact_id===>", "XPQRResponse contact_user_id===>" + userId);
			Log.i("XPQRResponse event_id===>", "XPQRResponse event_id ===>" + mStore.get("selected_expo_id", ""));
			Log.i("XPQRResponse user_type===>", "XPQRResponse ===>" + mStore.get("user_type", ""));
			showOverlay();
			// The Volley cache is cleared first so the reply is not taken from an earlier cached
			// response.
			Utils.clearVollyCache();
			XLogic.addContact(new ResponseListener() {

				@Override
				public void onResponse(JSONObject obj) {
					super.onResponse(obj);
					Log.i("XPQRResponse after add===>", "XPQRResponse ===>" + obj);
					XPQRResponse.this.hideProgressDialog();
					try {
						// Reply codes: status 1 with message 6 confirms the add; status 0 with
						// message 3 shows that the contact already exists and message 2 shows a
						// short "Invalid QR" toast; any other combination shows nothing.
						if (obj.getInt("status") == 1) {
							if (obj.getInt("message") == 6) {
								Utils.commonDialog(XPQRResponse.this, "Contact", "New Contact Added",
										XPQRResponse.this.getResources().getString(R.string.ok), "", "scan qr");
							}
						} else if (obj.getInt("status") == 0) {
							if (obj.getInt("message") == 3) {
								Utils.commonDialog(XPQRResponse.this, "Error", "Contact Already Exists", XPQRResponse.this.getResources()
										.getString(R.string.ok), "", "scan qr");
							} else if (obj.getInt("message") == 2) {
								Toast.makeText(mContext, "Invalid QR", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					XPQRResponse.this.hideProgressDialog();
					// On a network failure the error text view is made visible before the base
					// listener handles the error.
					tvErr.setVisibility(View.VISIBLE);
					super.onErrorResponse(error);
				}
			}, params);
		}
	}

	/**
	 * Looks up a scanned payload on the server with a GET request whose query carries the encoded
	 * text, the user's id and a security key, then hands the JSON reply to parseResponse. Without
	 * a connection it dismisses the progress dialog and shows a toast instead.
	 */
	public void searchScannedString(String scannedText) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		showProgressDialog("Please wait...");
		// Uri.encode escapes characters such as "$", ":" and spaces, so the whole payload stays a
		// single query value.
		String url = "https://events.example/WTC2018/XPAPI/user.php?operation=getQRCodeDetails&scannedString=" + Uri.encode(scannedText)
				+ "&end_user_id=" + mStore.get("end_user_id", "") + "&securityKey=" + Utils.getsecuritykey1(mContext);

		// The security key is left out of the log
		Log.i("url get QR data", "->>>url get QR data" + url.substring(0, url.indexOf("&securityKey=")));

		// isnet is read before the progress dialog appears, so without a connection the dialog is
		// dismissed right away.
		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					Log.i("RESPONSE get QR data", "->>>" + response);
					hideProgressDialog();
					parseResponse(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					tvErr.setVisibility(View.VISIBLE);
					Log.i("errrr  get QR data", "->>>" + error);
					Utils.handleError(XPQRResponse.this.mContext, error, 0);

				}

			});
			// The timeout comes from Globals.timeOutLimit, while the retry count and backoff keep
			// Volley's defaults.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Requests are queued under the tag "Expo", which lets the queue cancel them by that
			// tag.
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		} else {
			hideOverlay();
			hideProgressDialog();
			Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only logs the text; it makes no lookup.
	 */
	public void searchScannedString1(String scannedText) {
		XPLog.d(scannedText);

		Log.i(Tag, "->>> scanned qr text" + scannedText);
	}

	/**
	 * Routes the lookup reply by status and message codes. With status 1 and message 6 the data
	 * object picks the screen: exhibitor_id is checked first, so data holding both ids opens the
	 * exhibitor view, expo_id alone opens the expo view, and neither closes the screen with an
	 * invalid-code toast. Status 1 with message 3 and status 0 with message 11 also close the
	 * screen, status 0 with message 1 only shows a toast, and status 0 with message 2 does
	 * nothing.
	 */
	private void parseResponse(JSONObject obj) {
		try {
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					JSONObject data = obj.getJSONObject("data");

					if (data.has("exhibitor_id")) {
						Log.i(Tag, "->>> exhibitor qr " + data);
						initExhibitor(data);
					} else if (data.has("expo_id")) {
						Log.i(Tag, "->>> expo qr " + data);
						initExpo(data);
					} else {
						Log.i(Tag, "->>> invalid qr " + data);
						justToast("Invalid QR Code");
						finish();
					}
				} else if (obj.getInt("message") == 3) {
					justToast("Invalid QR Code");
					finish();
				}
			} else if (obj.getInt("status") == 0) {
				if (obj.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
				} else if (obj.getInt("message") == 2) {

				} else if (obj.getInt("message") == 11) {
					justToast("Invalid QR Code");
					finish();
				}

			}
		} catch (JSONException e) {
			// A missing status, message or data key lands here and leaves the screen open.
			e.printStackTrace();
			hideOverlay();
		}
	}

	private void showOverlay() {
		rlOverlay.setVisibility(View.GONE);
	}

	private void hideOverlay() {
		rlOverlay.setVisibility(View.GONE);
	}

	/** Fetch details from local database */
	private void initExpo(JSONObject mExpo) {
		// Only expo_id is taken from the server reply; all other fields are read from the local
		// expo table through getExpoDetails, using the keys of the map it returns.
		try {
			Map<String, String> expoDetails = dbModelExpo.getExpoDetails(mExpo.getString("expo_id"));

			mExpoObj = new ExpoEntity();
			mExpoObj.setExpoId(expoDetails.get("expoid"));
			mExpoObj.setOrganiserId(expoDetails.get("organiserId"));
			mExpoObj.setQrCode(expoDetails.get("qrCode"));
			mExpoObj.setExpoName(expoDetails.get("name"));
			mExpoObj.setWebsiteUrl(expoDetails.get("websiteUrl"));
			mExpoObj.setPhoneNumber(expoDetails.get("phoneNumber"));
			mExpoObj.setExpoDescription(expoDetails.get("expoDescription"));
			mExpoObj.setAddress(expoDetails.get("address"));
			mExpoObj.setStartDate(expoDetails.get("startDate"));
			mExpoObj.setEndDate(expoDetails.get("endDate"));
			mExpoObj.setTiming(expoDetails.get("timing"));
			mExpoObj.setExpoLogo(expoDetails.get("expoLogo"));
			mExpoObj.setCountryName(expoDetails.get("country"));
			mExpoObj.setCityName(expoDetails.get("city"));
			mExpoObj.setExpoIndustryName(expoDetails.get("industryName"));
			mExpoObj.setEventType(expoDetails.get("eventType"));
			mExpoObj.setVisitorPaymentAmount(expoDetails.get("visitorPaymentAmount"));
			mExpoObj.setCurrency(expoDetails.get("currency"));
			mExpoObj.setSlidingArray(expoDetails.get("sliderArray"));
			mExpoObj.setEndUsersExpoId(expoDetails.get("endUsersExpoId"));

			// The built entity is passed to the expo fragment, which is loaded into the fragment
			// container.
			changeFragment(R.id.fl_fragment_loader, ScannedExpoFragment.getInstance(mExpoObj));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an exhibitor scan analytics event and then copies eighteen fields from the reply into
	 * an ExhibitorEntity before showing it with the "scan" argument. getString throws for any
	 * absent key, so a reply missing one field skips the fragment and only dismisses the progress
	 * dialog.
	 */
	private void initExhibitor(JSONObject jsonItem) {
		try {
			EasyTracker easyTracker = EasyTracker.getInstance(this);

			// MapBuilder.createEvent().build() returns a Map of event fields
			// and values
			// that are set and sent with the hit.
			easyTracker.send(MapBuilder
					.createEvent("exhibitor", // Event category (required)
							"QR scan", // Event action (required)
							"exhibitor qr scanned", // Event label
							null) // Event value
					.build());

			mExhibitor = new ExhibitorEntity();
			mExhibitor.setId(jsonItem.getString("exhibitor_id"));
			mExhibitor.setExpoId(jsonItem.getString("expo_id"));
			mExhibitor.setName(jsonItem.getString("name"));
			mExhibitor.setEmailId(jsonItem.getString("email_id"));
			mExhibitor.setCompanyName(jsonItem.getString("company_name"));
			mExhibitor.setCompanyLogo(jsonItem.getString("company_logo"));
			mExhibitor.setWebsite(jsonItem.getString("website"));
			mExhibitor.setCoordinatorName(jsonItem.getString("coordinator_name"));
			mExhibitor.setPhone(jsonItem.getString("phone"));
			mExhibitor.setAddress(jsonItem.getString("address"));
			mExhibitor.setCountry(jsonItem.getString("country_name"));
			mExhibitor.setCity(jsonItem.getString("city_name"));
			mExhibitor.setExpoType(jsonItem.getString("expo_type"));
			mExhibitor.setCatStatus(jsonItem.getString("cat_status"));
			mExhibitor.setRep_by(jsonItem.getString("rep_by"));
			mExhibitor.setMobile_number(jsonItem.getString("mobile_number"));
			mExhibitor.setBiography(jsonItem.getString("biography"));
			mExhibitor.setProdCatlog_available(jsonItem.getString("prodCatlog_available"));
			changeFragment(R.id.fl_fragment_loader, ScannedExhibitorFragment.getInstance(mExhibitor, "scan"));

		} catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * Closes the screen when the dialog's neutral button is pressed.
	 */
	@Override
	public void onNeutralClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
