/*
 * Lets a user check attendees in to one expo, either by typing a registration id or by scanning a
 * code through XPBarcodeScanner. Both paths first call dateValidate. If the device is online,
 * checkInUser sends a GET request and reacts to the numeric "message" code in the reply. If the
 * device is offline, or the request or its parsing fails, the check-in is written to the local
 * ModelEventCheckIn table instead. onResume restyles the header and buttons from a stored JSON
 * theme and starts a banner carousel whose Timer onPause cancels.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelEventCheckIn;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.TransparentProgressDialog;
import com.fenromex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching Intent to carry a serializable "expoEntity" and a "headerName" string;
 * onCreate reads both without null checks, so a missing extras bundle or entity fails at startup.
 */
public class EventCheckInActivty extends XPBase {

	/**
	 * Serves both as the request code passed to startActivityForResult and as the result code
	 * onActivityResult requires from the scanner.
	 */
	private static final int CAPTURE_IMAGE = 10;
	private ImageView imgHome;
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvHeader;
	private Button bCheckinScan;
	private ExpoEntity expoEntity;
	private Button bCheckin;
	private RelativeLayout rlheader;
	private ModelEventCheckIn dbEventCheckIn;
	EditText et;
	Context mContext;
	ModelAds dbAds;
	LinearLayout ll_Ads;

	NonSwipeableViewPager mViewPager;
	/**
	 * Timer driving the banner carousel; created in showBannerAds and cancelled and cleared in
	 * onPause.
	 */
	Timer t;
	protected boolean active = true;
	protected int splashTime = 5000;
	private ArrayList<String> listPref = new ArrayList<String>();;
	private boolean firstTime = false;
	/**
	 * Index of the next banner to show, shared between showBannerAds and its carousel Runnable,
	 * which advances it on every tick.
	 */
	int position = 0;
	String headerText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.event_checkin);
		mContext = this;
		Bundle b = getIntent().getExtras();
		// The expo entity supplies the expo id for ads, requests and local records, and the start
		// and end dates read by dateValidate.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		// Concatenating with "" turns a missing "headerName" into the text "null" instead of a
		// null reference.
		headerText = "" + b.getString("headerName");
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText(headerText);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		bCheckinScan = (Button) findViewById(R.id.ButtonCheckinScan);
		bCheckin = (Button) findViewById(R.id.ButtonCheckin);
		dbEventCheckIn = new ModelEventCheckIn(mContext);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null when no view has focus, so the keyboard
					// hiding is wrapped in try and finish still runs.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());

		if (adMap == null) {

		} else {
			if (adMap.isEmpty()) {

			} else {

			}
		}
		et=(EditText)findViewById(R.id.editText1);


		bCheckinScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dateValidate()) {
					// The scanner's result comes back through onActivityResult with this same
					// request code.
					startActivityForResult(new Intent(EventCheckInActivty.this,XPBarcodeScanner.class), CAPTURE_IMAGE);
				} else {
					Toast.makeText(mContext, "Can not checkin now",
							Toast.LENGTH_LONG).show();
				}
				

			}
		});

		bCheckin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// An empty field skips validation and goes straight to the prompt alert in the
				// else branch.
				if(et.getText().toString().length() != 0)
				{
					// When dateValidate returns false it has already shown its own toast, so
					// nothing else happens here.
					if(dateValidate())
					{
						if (Utils.checkeInternetConnection(mContext)) {
							// Manual entry is sent with scan_manual "2", forFamily "0" and an
							// empty family list; the user id comes from the stored "end_user_id".
							checkInUser(et.getText().toString(),expoEntity.getExpoId(),mStore.get("end_user_id", ""), "2", "0", "");

						} else {
							// While offline, duplicates are detected only against this device's
							// local table, by the typed id alone.
							if (dbEventCheckIn.isRecordExists(et.getText().toString())) {
								alert(getResources().getString(R.string.event_chk_in_exist), "info", getResources().getString(R.string.app_name_sha));
								Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								// Vibrate for 500 milliseconds
								v.vibrate(500);

							} else {
								alert(getResources().getString(R.string.event_chk_in_success), "info", getResources().getString(R.string.app_name_sha));
								// Stores the same scan_manual "2", forFamily "0" and empty family
								// list as the online path, plus the stored "user_type", so a
								// queued row matches what would have been sent.
								dbEventCheckIn.insert_EventChkInData(et.getText().toString(),expoEntity.getExpoId(),mStore.get("end_user_id", ""), "2", "0", "",mStore.get("user_type",""));
								et.setText("");
							}
						}
					}
				}
				
				else{
					
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					alert("Please enter Registration Id to check in", "info",
							getResources().getString(R.string.app_name_sha));
				}
			}
		});
	}

	protected void onResume() {

		super.onResume();
		try {
			// Runs on every resume, so theme changes saved while the screen was in the background
			// are applied when it returns.
			setTheme();
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called on every resume, so a fresh Timer is created each time; onPause cancels the
		// previous one.
		showBannerAds();
	}

	private void setTheme() {

		try {
			// Res wraps the app resources so setNewColor can return a color value for a resource
			// id when given a parsed override.
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The theme is looked up by the stored "selected_expo_id", not by expoEntity's id; a
			// null result becomes the string "null", which makes the JSONObject constructor throw.
			String colorString= ""+ expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Dana===" + colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String headerBgColor = "", headerTxtColor = "", headerIconColor = "";
			// getString throws JSONException when a key is missing, so these eight keys are
			// required: a theme lacking any of them jumps to the catch and no colors are applied.
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTxtColor = "" + jsonObj.getString("list_txt_color");
			String listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
			String buttonTextColor = "" + jsonObj.getString("button_text_color");
			String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
			String sessionStripColor = "" + jsonObj.getString("session_strip_color");

			String eventDetailSubtabHeaderBgColor = "", eventDetailSubtabHeaderTextColor = "";
			// Keys checked with has() are optional; when absent their value stays "" and the
			// matching styling step below is skipped.
			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				eventDetailSubtabHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}

			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				eventDetailSubtabHeaderTextColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}
			if (jsonObj.has("list_bg_color")) {
				listBgColor = "" + jsonObj.getString("list_bg_color");
			}

			if (jsonObj.has("list_txt_color")) {
				listTxtColor = "" + jsonObj.getString("list_txt_color");
			}
			if (jsonObj.has("list_subtxt_color")) {
				listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				buttonBgColor = "" + jsonObj.getString("button_bg_color");
			}

			if (jsonObj.has("button_bg_color_active")) {
				buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
			}

			if (jsonObj.has("button_text_color")) {
				buttonTextColor = "" + jsonObj.getString("button_text_color");
			}

			if (jsonObj.has("button_text_color_active")) {
				buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
			}

			if (jsonObj.has("session_strip_color")) {
				sessionStripColor = "" + jsonObj.getString("session_strip_color");
			}
			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor = "" + jsonObj.getString("drawer_icon_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
			}
			
			// Recolors the home_menu drawable with the icon color and sets it on the back arrow; a
			// failure here is caught locally so the rest of the styling still runs.
			if (!headerIconColor.equals("")) {
				Bitmap mFinalBitmap;
				try {
					mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!headerBgColor.equals("")) {
				
					rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
				
			}
			if (!headerTxtColor.equals("")) {
			
					tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));

			}
			
			
			
			if (!buttonBgColor.equals("")) {
				// One rounded drawable is built and set as the background of both check-in
				// buttons.
				Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
				// setBackground only exists from API 16, so older devices take the
				// setBackgroundDrawable path.
				if (Build.VERSION.SDK_INT < 16) {
					bCheckinScan.setBackgroundDrawable(roundDrawable);
					bCheckin.setBackgroundDrawable(roundDrawable);

				} else {
					bCheckinScan.setBackground(roundDrawable);
					bCheckin.setBackground(roundDrawable);
				}

			}
			if (!buttonTextColor.equals("")) {
				
				bCheckinScan.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
				bCheckin.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
				

			}
			

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Sets the slide animation for the transition that is leaving this screen.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		// Stops the carousel so its Runnable no longer posts to the pager while the screen is
		// paused.
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onPause();
	}

	/**
	 * Returns true when today, taken as a date without a time, lies within a window that runs from
	 * seven days before the expo start to seven days after its end, with both ends included. Only
	 * the part before the first space of each stored date is parsed as yyyy-MM-dd. If a date
	 * cannot be parsed, it stays at the current moment, including the time of day. When the result
	 * is false, a toast explains why. As a side effect, this also hides the soft keyboard.
	 */
	public boolean dateValidate() {
		String dtEnd = expoEntity.getEndDate();
		String dt = expoEntity.getStartDate();
		
		Log.i("&&&&&&&&&&&&& ", "get expoEntity.getStartDate()" + dt);
		// Splitting on a space drops any time part, so a value such as "yyyy-MM-dd HH:mm:ss" is
		// reduced to its day.
		String[] dates = dt.split(" ");
		String[] datesEnd = dtEnd.split(" ");
		String startDay = dates[0];
		String endDay = datesEnd[0];
		DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		Date endDate = new Date();
		Date startDate= new Date();
		try {
			endDate  = dayFormat.parse(endDay);
			dayFormat.format(endDate);
			Log.i("&&&&&&&&&&&&& ", "converted endDate :   " +  dayFormat.format(endDate).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		

		try {
			startDate = dayFormat.parse(startDay);
			dayFormat.format(startDate);
			Log.i("&&&&&&&&&&&&& ", "converted startDate :   " +  dayFormat.format(startDate).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date date = new Date();
		dayFormat.format(date);
		Log.i("&&&&&&&&&&&&& ", "current date :" + dayFormat.format(date));
		Log.i("date------11-->> ", date + "");
		Log.i("endDate----11---->> ", endDate + "");
		Log.i("startdate----11---->> ", startDate + "");
		
		// check-in opens a week before the start date and closes a week after the end date
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTime(startDate);
		calendarStart.add(Calendar.DATE, -7);
		startDate = calendarStart.getTime();
		Log.d("Expo date", "Expo start="+startDate);
		
		// Example: an expo ending on day 20 of a month keeps check-in open through day 27 of that
		// month, because the end is moved 7 days later.
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(endDate);
		calendarEnd.add(Calendar.DATE, 7);
		endDate = calendarEnd.getTime();
		
		Log.d("Expo date", "Expo end="+endDate);
		
		
		boolean cancheckin;
		
		Date finalDate=null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Formatting and parsing again strips the time from now, giving midnight today, so
			// equals() can match a start or end day that was also parsed to midnight.
			finalDate =dateFormat.parse( dayFormat.format(date));
			Log.i("&&&&&&&&&&&&& ", "finalDate current date :" + finalDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Start day 10 becomes day 3 after the shift; on day 2, startDate is after finalDate and
		// check-in is refused as not yet started.
		if (startDate.after(finalDate)) {
			Log.i("endDate---aaaa---->> ", endDate + "");
			cancheckin = false;
			Toast.makeText(mContext, getResources().getString(R.string.event_chk_not_started),
					Toast.LENGTH_LONG).show();
		}

		else if (endDate.before(finalDate)) {
			cancheckin = false;
			Toast.makeText(mContext, getResources().getString(R.string.event_chk_end),
					Toast.LENGTH_LONG).show();
		} 
		else if(startDate.equals(finalDate)||endDate.equals(finalDate)||( startDate.before(finalDate)&& endDate.after(finalDate))){
			Log.i("endDate---bbbb--->> ", endDate + "");
			cancheckin = true;
		}
		else{
			Log.i("endDate----cccc---->> ", endDate + "");
			cancheckin = true;
		}
		
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cancheckin;

	}

	/**
	 * Shows a progress dialog, sends one GET check-in request through the shared Volley queue, and
	 * dismisses the dialog in both the response callback and the error callback. A network error,
	 * or a reply that lacks a readable "message" or "data" field, stores the check-in locally and
	 * still tells the user it succeeded. forFamily is used only in those local records, and
	 * familyMemberArray only chooses the success text and is stored locally.
	 */
	private void checkInUser(final String badgeNumber,final String expoId,final String organisationId,final String scan_manual,final String forFamily,final String familyMemberArray) {

		final TransparentProgressDialog td = new TransparentProgressDialog(this, R.drawable.pp);
		td.show();

		String encodedBadge = badgeNumber;
		try {
			// If UTF-8 encoding throws, the raw badge number is used in the URL unchanged.
			encodedBadge = URLEncoder.encode(badgeNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The scan mode and the badge number are sent inside square brackets; the user id and
		// "user_type" come from the caller and the store.
		String url = "https://events.example/api/user.php?operation=UserCheckIn&event_id=" + expoId + "&scan_manual=[" + scan_manual + "]&user_id="
				+ organisationId + "&badge_number=["+encodedBadge+"]"+"&user_type="+mStore.get("user_type","");

		Log.i("!!!!!!!!!!!!!!!!! ", "QR url----> " + url);

		// Clearing the Volley cache before the GET ensures the check-in is never answered from a
		// cached response.
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						td.dismiss();
						Log.i("resp-option id ->  ", "" + response);
						try {
							// Each handled code only chooses an alert and optional vibration: 6 is
							// the success path, 4 and 2 show the not-registered text, 3 shows the
							// already-recorded text, and 7 or any other code shows nothing.
							int message = response.getInt("message");
							if (message == 6) {
								// The value is not used, but getJSONArray throws when "data" is
								// missing, which sends this reply to the catch block and the local
								// insert.
								response.getJSONArray("data");
								
								// A non-empty family list selects the members text instead of the
								// single check-in text.
								if(!familyMemberArray.equals("")){
									alert(getResources().getString(R.string.members_checkedin),"info",getResources().getString(R.string.app_name_sha));

								}else{
									
								alert(getResources().getString(R.string.checkedin),"info",getResources().getString(R.string.app_name_sha));
								}
							} else if (message == 4) {
								
								alert(getResources().getString(R.string.notregistered),"info",getResources().getString(R.string.app_name_sha));
								Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								// Vibrate for 500 milliseconds
								v.vibrate(500);
								Log.i("response 4", getResources().getString(R.string.invalid_user));
							} else if (message == 7) {
							} else if (message == 3) {
								alert(getResources().getString(R.string.record_exist),"info",getResources().getString(R.string.app_name_sha));
								Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								// Vibrate for 500 milliseconds
								v.vibrate(500);

							} else if (message == 2) {
								alert(getResources().getString(R.string.notregistered),"info",getResources().getString(R.string.app_name_sha));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							
							Toast.makeText(mContext, getResources().getString(R.string.event_chk_in_success), Toast.LENGTH_LONG).show();
							// Stores the check-in with every argument of this call, so the row can
							// be matched later by isRecordExists.
							dbEventCheckIn.insert_EventChkInData(badgeNumber, expoId,organisationId, scan_manual, forFamily ,familyMemberArray ,mStore.get("user_type",""));

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						td.dismiss();
						Log.d("onErrorResponse", "" + error);
						Utils.handleError(EventCheckInActivty.this, error, 0);
						// After Utils.handleError runs, a failed request is still reported to the
						// user as a successful check-in and stored locally.
						Toast.makeText(mContext, getResources().getString(R.string.event_chk_in_success), Toast.LENGTH_LONG).show();
						
						dbEventCheckIn.insert_EventChkInData(badgeNumber,expoId, organisationId, scan_manual, forFamily,familyMemberArray ,mStore.get("user_type",""));
					}
				});
		// Adding request to request queue
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Tagged "Expo" when added to the shared request queue.
		AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
	}
	
	/**
	 * Handles the scanner result only when both the request code and the result code equal
	 * CAPTURE_IMAGE. The scanned text comes from the "data" extra. Any exception in handling, such
	 * as a null Intent or a null extra, is caught and only printed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE) {
			String barcodeResult;
			Log.i("Scan result==>", "");
			if (resultCode == CAPTURE_IMAGE) {
				try {
					barcodeResult = data.getStringExtra("data");
					
					Log.i("Scan result=data=>", "barcode result===>"
							+ barcodeResult);
					// Rejects both an empty scan and the literal text "null".
					if(barcodeResult.equals("") || barcodeResult.equals("null")){
						alert(getResources().getString(R.string.invalid_qr_code),"info",getResources().getString(R.string.app_name_sha));

					}else{
						if(dateValidate()){
							if(Utils.checkeInternetConnection(mContext))
							{
								// Scanned codes are sent with scan_manual "1", which separates
								// them from typed entries marked "2".
								checkInUser(barcodeResult,expoEntity.getExpoId(),mStore.get("end_user_id", ""), "1", "0", "");
								
							}
							else{
								
								if(dbEventCheckIn.isRecordExists(barcodeResult))
								{
									alert(getResources().getString(R.string.event_chk_in_exist),"info",getResources().getString(R.string.app_name_sha));
									Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									// Vibrate for 500 milliseconds
									v.vibrate(500);

								}
								else{
									// The success alert is shown before the insert, so the user
									// sees success even if the local write then fails.
									alert(getResources().getString(R.string.event_chk_in_success),"info",getResources().getString(R.string.app_name_sha));
									dbEventCheckIn.insert_EventChkInData(barcodeResult,expoEntity.getExpoId(),mStore.get("end_user_id", ""), "1", "0", "",mStore.get("user_type",""));
									
								}
								
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.i("111Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
			}
		} else {
			Log.i("222Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
		}
	}
	
	/**
	 * Shows a full-screen, untitled dialog from custom_dialog with the title and message. type
	 * "info" colors the message black, "warning" red, and any other value leaves the layout color.
	 * Only the OK button is visible, and pressing it also clears the manual entry field, which is
	 * how every check-in alert resets the input.
	 */
	public void alert(String msg, String type,String title) {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(title);

		TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		textTitle.setText(title);

		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText("" + msg);
		if (type.equals("info")) {
			text.setTextColor(Color.BLACK);
		} else if (type.equals("warning")) {
			text.setTextColor(Color.RED);
		}
		EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);
		TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
		edtError.setVisibility(View.GONE);
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				et.setText("");
				

			}
		});

		Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		// The cancel button is hidden before it is set up, so its label and listener never take
		// effect while it stays hidden.
		dialogButtonCan.setVisibility(View.GONE);
		dialogButtonCan.setText(getResources().getString(R.string.no));
		dialogButtonCan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}
	
/**
 * Loads banner ads for the current expo and hides the ad strip when there are none. Otherwise the
 * pager resumes from the stored "ads_banner_lastindex", and a Timer ticks first after 10 seconds
 * and then every Globals.adsRollTime. On each tick it shows the banner at position, saves that
 * index, records an impression for it and advances position.
 */
private void showBannerAds() {
		
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout)findViewById(R.id.ll_Ads);
		if(alist.size() != 0){
			ll_Ads.setVisibility(View.VISIBLE);
			
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			/** For Carousal **/
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					
					Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(), "alist.size()"+(alist.size()-1));
					try{
						// Once position passes the last index, it resets to 0 without animation.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
				        } else {
				        	Log.i("slid show","start");
				        	mViewPager.setCurrentItem(position, true);             
				        }
						
						// Saving the index lets the next showBannerAds call, on any screen reading
						// this key, resume the carousel where it stopped.
						XPBase.mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext,alist.get(position).get("ads_banner_id"), false);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// Runs even when the tick failed, so a bad banner is passed over on the next
					// tick rather than retried.
					position++;
				
				}

			};
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on a background thread, so the update is posted to the
					// handler instead of touching views directly.
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);/** Change image time **/
		}
		else{
			// Hides the strip without creating a Timer, so onPause has nothing to cancel.
			ll_Ads.setVisibility(View.GONE);
		}
		
		
	
	}
	
}
