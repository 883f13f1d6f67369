/*
 * Shows the results of one poll question. onResume reads the question JSON passed in the launching
 * intent, recolors the header from the stored expo theme and starts a Volley fetch of per-option
 * percentages. setResultUI then builds one progress-bar row per returned option, plus a numbered
 * list of the option texts. Connectivity is checked before every fetch, and without it the main
 * layout is swapped for a tap-to-retry view. Pull-to-refresh and the retry view both re-run
 * getPollResult, and both fetching and rendering read jObjStr, which onResume sets.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.TransparentProgressDialog;
import com.fenromex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewResultActivity extends XPBase implements SwipeRefreshLayout.OnRefreshListener{

	private RelativeLayout rlMain,rlheader;
	private RelativeLayout rlNoInternet;

	private ImageView imgHome,imgBack,imgSearch;
	private TextView tvHeader,lableQues;
	/**
	 * JSON text from the intent extra "jObj". It is expected to hold question_id, question and an
	 * option array of id/value objects, and it is parsed again on every fetch and render.
	 */
	private String jObjStr="";
	private LinearLayout linResult,linQueOption;
	
	private TextView tvVoterCount,tvQue,tvQueOption,empty;
	private TransparentProgressDialog td;
	private Context mContext;
	private SwipeRefreshLayout swipeLayout;
	
	/**
	 * Running number given to each matched option. setResultUI never resets it, so onPause and
	 * onRefresh set it to zero to make numbering start at 1 again.
	 */
	private int optionIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is Activity.setTheme(int) taking a style resource, not the private no-argument
		// setTheme below that recolors views.
		setTheme(R.style.hotel);
		setContentView(R.layout.viewresult);
		
		mContext = this;
		
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Poll Result");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);		
		
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() can be null when no view has focus. The resulting
					// exception is caught, so finish() still runs.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ViewResultActivity.this.finish();
			}
		});
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		
		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);		
				
		
		linResult = (LinearLayout) findViewById(R.id.llresult);
		tvVoterCount = (TextView) findViewById(R.id.tv_votercount);
		tvQue = (TextView) findViewById(R.id.tv_que);
		tvQueOption = (TextView) findViewById(R.id.tv_que_option);
		linQueOption = (LinearLayout)findViewById(R.id.ll_que_option);
		lableQues=(TextView)findViewById(R.id.lableQues);
		
		empty = (TextView) findViewById(R.id.txtNoResult);
		empty.setText(getResources().getString(R.string.no_result_available));
		td =new TransparentProgressDialog(this, R.drawable.pp);
		
		rlNoInternet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("@@@@@@@","rl_no_internet clicked");
				try {
					
					rlNoInternet.setVisibility(View.GONE);
					// The dialog stays up during the 1000 ms delay. getPollResult then dismisses
					// it and, if the device is still offline, shows this retry view again.
					td.show();
					Handler mHandler = new Handler();
			        Runnable mTask = new Runnable() {
			           
					@Override
					public void run() {
			        	   getPollResult();
			           
			        	   }
			        };
			        mHandler.postDelayed(mTask, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			setTheme();
			// If the intent carries no extras, getExtras() returns null and the exception skips
			// the fetch entirely.
			jObjStr = getIntent().getExtras().getString("jObj");
			getPollResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Recolors the back icon, header background, question label and header title from the stored
	 * theme JSON. Absent keys leave the layout's defaults. Color.parseColor rejects a malformed
	 * value with IllegalArgumentException, which is caught, so any recoloring after that point is
	 * skipped.
	 */
	private void setTheme() {

		try {

			Res res = new Res(mContext.getResources()); // Resource wrapper used to apply theme colors

			ModelExpoTheme expoThemeModel=new ModelExpoTheme(mContext);
			// Concatenation turns a null theme into the text "null", which the JSONObject
			// constructor rejects with a JSONException that ends this method.
			String colorString=""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id",""));

			Log.d(EventListFragment.class.getSimpleName(), "Jordan===" + colorString);
			JSONObject jsonObj;
			
			String subtabHeaderBgColor="";
			String subtabHeaderTxtColor="";
			String listBgColor="";
			String listTxtColor="";
			String listSubTxtColor="";
			String buttonBgColor="";
			String buttonBgColorActive="";
			String buttonTxtColor="";
			String buttonTxtColorActive="";
			String sessionStripColor="";
			String headerIconColor="";
			String headerBgColor="";
			String headerTxtColor="";

			jsonObj = new JSONObject(colorString);

			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				subtabHeaderBgColor=  "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				subtabHeaderTxtColor=  "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}
			if (jsonObj.has("list_bg_color")) {
				listBgColor=  "" + jsonObj.getString("list_bg_color");
			}
			if (jsonObj.has("list_txt_color")) {
				listTxtColor=  "" + jsonObj.getString("list_txt_color");
			}
			if (jsonObj.has("list_subtxt_color")) {
				listSubTxtColor=  "" + jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				buttonBgColor=  "" + jsonObj.getString("button_bg_color");
			}
			if (jsonObj.has("button_bg_color_active")) {
				buttonBgColorActive=  "" + jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				buttonTxtColor=  "" + jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				buttonTxtColorActive=  "" + jsonObj.getString("button_text_color_active");
			}
			if (jsonObj.has("session_strip_color")) {
				sessionStripColor=  "" + jsonObj.getString("session_strip_color");
			}
			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor=  "" + jsonObj.getString("drawer_icon_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				headerBgColor=  ""+ jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				headerTxtColor=  ""+ jsonObj.getString("event_detail_page_header_text_color");
			}
			// The back button gets a recolored copy of the home_menu drawable, so its image
			// changes only when an icon color is set.
			if (!headerIconColor.equals("")) {
				try {
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			if (!headerBgColor.equals("")) {
				// The header background color is also applied to the question label text.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
				lableQues.setTextColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			}
			if (!headerTxtColor.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
			}

	} catch (Resources.NotFoundException e2) {
		e2.printStackTrace();
	} catch (JSONException e2) {
		e2.printStackTrace();
	} catch (IllegalArgumentException e2) {
		e2.printStackTrace();
	}
}

	@Override
	protected void onPause() {
		super.onPause();
		optionIndex=0;
	}

	/**
	 * Chooses between the main layout and the retry view by connectivity. The dialog is dismissed
	 * on both branches because the retry click shows it before calling here, and
	 * getPollResultFrnServer shows it again for the request.
	 */
	private void getPollResult() {
		try {
			if (Utils.checkeInternetConnection(mContext)) {
				rlMain.setVisibility(View.VISIBLE);
				rlNoInternet.setVisibility(View.GONE);
				td.dismiss();
				empty.setVisibility(View.GONE);
				getPollResultFrnServer();
			} else {
				td.dismiss();
				empty.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getPollResultFrnServer() {

		td.show();
		// If jObjStr cannot be parsed or lacks question_id, queId stays empty and the request is
		// still sent with an empty question_id.
		String queId = "";
		try {
			JSONObject jObj = new JSONObject(jObjStr);
			queId = jObj.getString("question_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder("https://events.example/WTC2018/XPAPI/user.php"
				+ "?operation=orgGetPollResult&user_id=");
		// The query carries the stored user id, the question id and the selected expo id as
		// event_id.
		sb.append(mStore.get("end_user_id", ""));
		sb.append("&question_id=").append(queId);
		sb.append("&event_id=").append(mStore.get("selected_expo_id", ""));
		String url = sb.toString();

		Log.i("url-getPollResultFrnServer ->  ", "getPollResultFrnServer-->>" + url);
		// The Volley cache is cleared before the call, and this URL's entry is removed again on
		// both success and error, so each load reaches the network instead of a cached result.
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp-getPollResultFrnServer ->  ",
								"getPollResultFrnServer-->>" + response);

						AppController.getInstance().getRequestQueue().getCache().remove(url);
						try {
							td.dismiss();
							// Only message 6 renders results. Messages 2 and 11 just close the
							// dialog and leave the screen as it was, and any other value shows a
							// toast and closes the activity. A missing message key throws a
							// JSONException that is only logged.
							int message = response.getInt("message");
							if (message == 6) {
								setResultUI(response);
							} else if (message == 2) {
								td.dismiss();
							} else if (message == 11) {
								td.dismiss();
							}else {
								td.dismiss();
								Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
								ViewResultActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						td.dismiss();
						AppController.getInstance().getRequestQueue().getCache().remove(url);
						Log.d("onErrorResponse", "" + error);
					}
				});
		// Each attempt gets a 30000 ms initial timeout, with Volley's default retry count and
		// backoff multiplier.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq, "getPollResultFrnServer");
	}

	/**
	 * Clears both containers first, so a refresh replaces rows instead of appending them. Option
	 * texts come from the option array in jObjStr, while option_id and result for each row come
	 * from the response's data array.
	 */
	protected void setResultUI(JSONObject response) {
		try {
			linResult.removeAllViews();
			linQueOption.removeAllViews();
			JSONObject jObject = new JSONObject(jObjStr);
			JSONArray optionJArray = jObject.getJSONArray("option");
			
			JSONArray jArray = response.getJSONArray("data");
			if (jArray.length()>0) {

				// Falls back to black when the theme is missing, unparseable or has no header
				// background color. This color tints every progress bar.
				String headerBgColor ="#000000";
				try {
					new Res(mContext.getResources());
					ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
					String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
					JSONObject jsonObj = new JSONObject(colorString);

					if (jsonObj.has("event_detail_page_header_bg_color")) {
						headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				for (int i = 0; i < jArray.length(); i++) {
					View convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_result, null);
					TextView tvOption = (TextView) convertView
							.findViewById(R.id.tvoption);
					
					ProgressBar pb = (ProgressBar) convertView
							.findViewById(R.id.ProgressBar01);
					TextView tvLimit = (TextView) convertView.findViewById(R.id.tvlimit);
					JSONObject jObj = jArray.getJSONObject(i);
					String valueStr = "";
					// Number each result option and list its text under the question
					for (int j = 0; j <optionJArray.length(); j++) {
						JSONObject optionJObj = optionJArray.getJSONObject(j);
						// Ids are compared case-insensitively. A data entry with no matching
						// option keeps the layout's default number and adds no list line. Rows are
						// numbered in response order: with optionIndex at 0, data for ids B then A
						// gives B the number 1 and A the number 2.
						if(jObj.getString("option_id").equalsIgnoreCase(optionJObj.getString("id"))){
							optionIndex++;
							tvOption.setText(""+optionIndex);
							
							TextView tv = new TextView(mContext);
							valueStr = optionJObj.getString("value");
							tv.setText(optionIndex+": "+valueStr);
							linQueOption.addView(tv);
						}
					}
					// result is parsed as a float and truncated to an int, so "66.67" sets
					// progress 66 while tvLimit still shows 66.67%.
					pb.setProgress((int) Float.parseFloat(jObj.getString("result")));

					try {
						// mutate() gives this bar its own drawable state, so the color filter does
						// not carry over to other bars inflated from the same resource.
						Drawable progressDrawable = pb.getProgressDrawable().mutate();
						progressDrawable.setColorFilter(Color.parseColor(headerBgColor), PorterDuff.Mode.SRC_IN);
						pb.setProgressDrawable(progressDrawable);
					}catch (Exception e){
						e.printStackTrace();
					}

					tvLimit.setText(jObj.getString("result") + "%");
					linResult.addView(convertView);
				}
			}else {
				// With an empty data array, the main layout is hidden and the no-result text is
				// shown. The voter count and question below are still written into the hidden
				// views.
				rlNoInternet.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}

			// voter_count is read on both branches. If it is missing, the JSONException skips
			// setting both the count and the question text.
			String voterCount = response.getString("voter_count");
			Log.i("@@@@@@@@@@@@@","Total Voter Count: "+voterCount);
			tvVoterCount.setText("Total Polls: "+voterCount);
			tvQue.setText(" "+jObject.getString("question"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		try {
			optionIndex=0;
			getPollResult();
			// The spinner is stopped after a fixed 5000 ms, regardless of when or whether the
			// request finishes.
			new Handler().postDelayed(new Runnable() {	
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
