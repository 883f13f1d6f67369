/*
 * Loads the list of countries and the user's saved country preferences, shows them as a checkbox
 * list topped by a select-all row, and sends the chosen country ids back. Each onResume runs
 * callCountry, which checks connectivity and then initCountry, which requests the data and hands
 * the JSON to parseCountry. parseCountry fills listPref and mCountries and installs an
 * ImageAdapter. The adapter's row clicks edit the shared lists countrylistSateManage and listPref
 * and the isSelectAll flag. The submit button merges those lists, stores a hint flag, and posts
 * the ids through setCountryPreferences, which closes the screen when the server reports success.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XPSetCountryPreferences extends XPBase implements
		View.OnClickListener {
	private ListView listview;

	private Button btnSubmit;
	private Button btnCancel;
	private ImageAdapter adapter;

	private Context mContext;
	private boolean[] thumbnailsselection;
	/**
	 * Row data for the list, with index 0 as the synthetic select-all row; the adapter holds this
	 * same list object, so its label edits on row 0 change this list too.
	 */
	private ArrayList<Map<String, String>> mCountries = new ArrayList<Map<String, String>>();
	/**
	 * Country ids that will be submitted; rows add and remove ids here, and submit merges listPref
	 * into it.
	 */
	public ArrayList<String> countrylistSateManage = new ArrayList<String>();
	/**
	 * Country ids drawn as checked; starts as the server's saved preferences and is then edited by
	 * row clicks.
	 */
	private ArrayList<String> listPref = new ArrayList<String>();
	/**
	 * Drives the check state and label of row 0 in getView.
	 */
	private boolean isSelectAll = false;
	/**
	 * Set when the server returns no saved preferences; the next getView then preselects every
	 * country and clears it again.
	 */
	private boolean firstTime = false;
	/**
	 * Total country count reported by the server, compared with the number of selected ids on
	 * submit.
	 */
	private int jCount = 0;
	private FrameLayout flOverlay;
	private RelativeLayout rlMain, rlNoInternet;
	private ProgressBar progressBar;
	private ContactModel mContactModel;
	private SimpleFacebook mSimpleFacebook;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_set_industry_pref);
		mContext = this;
		listview = (ListView) findViewById(R.id.listView1);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		rlMain = (RelativeLayout)findViewById(R.id.rl_main);
		rlNoInternet = (RelativeLayout)findViewById(R.id.rl_no_internet);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		flOverlay = (FrameLayout) findViewById(android.R.id.tabcontent);
		flOverlay.setOnClickListener(this);
		rlNoInternet.setOnClickListener(this);
		if (!mStore.get("end_user_type", "1").equals("1")) {
		}
		mContactModel = new ContactModel(getApplicationContext());
		mSimpleFacebook = SimpleFacebook.getInstance(XPSetCountryPreferences.this);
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again whenever the screen returns to the
		// foreground.
		callCountry();
	}
	
	/**
	 * Shows the main list or the no-internet panel by connectivity, and only starts the fetch when
	 * connected.
	 */
	private void callCountry() {
		try {
			if (NetworkUtils.isConnectingToInternet(XPSetCountryPreferences.this)) {
				rlMain.setVisibility(View.VISIBLE);
				rlNoInternet.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				initCountry();
				
			} else {
				progressBar.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initCountry() {
		showProgressDialog("Please wait...   ");
		String mUrl;

		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getCountry");
		params.put("end_user_id", "" + mStore.get("end_user_id", ""));
		// Key is an MD5 of a fixed prefix joined with the device id, matching what
		// setCountryPreferences sends.
		params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY" + DeviceUtils.getDeviceId(XPSetCountryPreferences.this)));

		// The URL is built from the same params but is only used here as the cache lookup key; the
		// live request goes through XLogic.getCountry.
		mUrl = "https://api.example/events/api/user.php?" + GetRequest.urlEncodeUTF8(params);
		Log.i("!!!!!!!!!!!!!", "country preferences url requested");

		// Cached response is only used when offline
		JSONObject obj = getCachedJsonObject(mUrl);
		if (obj != null && !NetworkUtils.isConnectingToInternet(XPSetCountryPreferences.this)) {

			Log.i("-->>>", "finish progress country3");
			hideProgressDialog();
			parseCountry(obj);
		} else {

			XLogic.getCountry(new ResponseListener() {

				@Override
				public void onResponse(JSONObject json) {
					super.onResponse(json);
					Log.i("respo -->>>", "finish  country resp" + json);
					XPSetCountryPreferences.this.hideProgressDialog();
					parseCountry(json);
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					// A failed fetch closes the screen, unlike a failed submit, which leaves it
					// open.
					Utils.handleError(XPSetCountryPreferences.this, e, 0);
					XPSetCountryPreferences.this.hideProgressDialog();
					XPSetCountryPreferences.this.finish();
				}

			}, params);
		}
	}

	/**
	 * Only status 1 with message 6 fills the list. With status 0, message 1 and any message other
	 * than 2 show an error and finish, while message 2 does nothing and leaves the list as it was.
	 */
	private void parseCountry(JSONObject obj) {
		try {
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					jCount = obj.getInt("count");
					Log.i("@@@@@@@@@@@@@@@@@", "total country count====>" + jCount);
					JSONArray jArray = obj.getJSONArray("preferences");

					// Cleared before refilling so a reload on resume does not duplicate saved ids.
					listPref.clear();
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {

							listPref.add(jArray.get(i).toString());

						}
					}


					// No saved preferences yet: everything gets preselected
					if (jArray.length() == 0) {
						firstTime = true;


					} else {
						firstTime = false;

					}

					JSONArray mArr = obj.getJSONArray("data");
					mCountries.clear();
					// Row 0 has a name but no country_id; real countries start at index 1, which
					// is why every loop over rows below starts at 1.
					Map<String, String> selectAllRow = new HashMap<String, String>();
					selectAllRow.put("country_name", "Select all");
					mCountries.add(selectAllRow);
					for (int i = 0; i < mArr.length(); i++) {
						JSONObject jobj = mArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();

						map.put("country_id", jobj.getString("country_id"));
						map.put("country_name",
								jobj.getString("country_name"));

						mCountries.add(map);
					}

					// A new adapter is built on each parse, and its constructor resizes
					// thumbnailsselection to the new row count.
					adapter = new ImageAdapter(mContext, mCountries);
					adapter.notifyDataSetChanged();
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();

				}
			} else if (obj.getInt("status") == 0) {
				if (obj.getInt("message") == 1) {
					justToast(getResources().getString(
							R.string.something_wrong));
					finish();
				} else if (obj.getInt("message") != 2) {
					justToast(getResources().getString(
							R.string.something_wrong));
					finish();
				}

			}
		} catch (JSONException e) {
			// A malformed reply only hides the progress dialog; the screen stays open with
			// whatever list it had.
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * Reads the Volley cache entry stored under exactly this URL, decodes it as UTF-8 and parses
	 * it; returns null on a miss or on bad data. On a miss it also invalidates the key.
	 */
	private JSONObject getCachedJsonObject(String url) {
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(url);
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");

				return new JSONObject(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			invalidateVollyCache(url);
		}

		return null;
	}

	private void invalidateVollyCache(final String mUrl) {
		AppController.getInstance().getRequestQueue().getCache()
				.invalidate(mUrl, true);

	}

	/**
	 * Posts the chosen ids. On message 6 the screen finishes, on message 2 a toast is shown, and
	 * on any other message the dialog is hidden and the screen stays open.
	 */
	public void setCountryPreferences(final Context mContext, String endUserId, String countryId, final LocalStorage mStore) {
		showProgressDialog("Please wait...   ");

		Map<String, String> params = new HashMap<String, String>();
		params.put("end_user_id", "" + endUserId);
		params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY" + DeviceUtils.getDeviceId(mContext)));
		params.put("country_id", "" + countryId);

		XLogic.setCountryPref(new ResponseListener() {

			@Override
			public void onResponse(JSONObject obj) {
				super.onResponse(obj);
				try {

					XPSetCountryPreferences.this.hideProgressDialog();
					Log.i("setCountryPref=====>",
							"==>setCountryPref response====>" + obj.toString());
					if (obj.getInt("message") == 6) {

						Log.i("setCountryPreferences success=====>",
								"==>setCountryPreferences in sucess====>");
						XPSetCountryPreferences.this.finish();

					} else if (obj.getInt("message") == 2) {
						Toast.makeText(mContext,
								mContext.getResources().getString(
										R.string.something_wrong), Toast.LENGTH_SHORT)
								.show();
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
				// Network errors hide the dialog but keep the screen so the user can submit again.
				Utils.handleError(mContext, e, 0);
				XPSetCountryPreferences.this.hideProgressDialog();
			}
		}, params);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_submit:
				// Submit needs at least one id in either list. listPref ids are appended to
				// countrylistSateManage without duplicates, e.g. lists [3] and [3, 5] merge to [3,
				// 5].
				if (countrylistSateManage.size() > 0 || listPref.size() > 0) {

					for (int i = 0; i < listPref.size(); i++) {

						if (!countrylistSateManage.contains(listPref.get(i))) {
							countrylistSateManage.add(listPref.get(i));

						}
					}
					Log.i("===========>>>>> ", "total preference count========> " + countrylistSateManage.size());
					// hint_preferences records whether the user picked fewer or more than all
					// countries; for example, a jCount of 10 with 7 ids stores true, and 10 ids
					// stores false.
					if (jCount != countrylistSateManage.size()) {
						Log.i("===========>>>>> ", "total country count not equal to preference count========> ");
						mStore.set("hint_preferences", true);
					} else if (jCount == countrylistSateManage.size()) {
						Log.i("===========>>>>> ", "total country count equal to preference count========> ");
						mStore.set("hint_preferences", false);
					}

					// The id list is turned into the single string sent as country_id.
					String sb_arrId = Utils.getArrayromlist(countrylistSateManage);

					Log.i("===========>>>>> ", "sb_arrId in country set preference========> " + sb_arrId);

					if (NetworkUtils.isConnectingToInternet(XPSetCountryPreferences.this)) {
						setCountryPreferences(mContext, mStore.get("end_user_id", ""), sb_arrId, mStore);
					}else{
						justToast("Internet Connection Not Available");
					}


				} else {
					Toast.makeText(XPSetCountryPreferences.this, getResources().getString(R.string.select_country), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_cancel:
				XPSetCountryPreferences.this.finish();
				break;
			case R.id.rl_no_internet:
				Log.i("@@@@@@@","rl_no_internet clicked");
				// Hides the no-internet panel and shows the spinner, then retries callCountry
				// after 1000 ms on the main thread's handler.
				try {
					rlNoInternet.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					Handler mHandler = new Handler();
					Runnable mTask = new Runnable(){
						@Override
						public void run() {
							callCountry();
						}
					};
					mHandler.postDelayed(mTask, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A tap on the overlay fades it out.
			case android.R.id.tabcontent:
				hideMenu();
				break;

			default:
				break;
		}

	}

	/**
	 * Caches a row's text and checkbox views on the row through setTag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView textview;
		CheckBox checkbox;
	}

	/**
	 * Draws one checkbox row per country plus the select-all row at index 0. It reads and writes
	 * the outer listPref, countrylistSateManage, isSelectAll and firstTime, so row state lives in
	 * the activity rather than in the adapter.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Context mContext;

		private ArrayList<Map<String, String>> mCountries;

		public ImageAdapter(Context context,
				ArrayList<Map<String, String>> countries) {
			mContext = context;
			this.mCountries = countries;
			thumbnailsselection = new boolean[this.mCountries.size()];
		}

		@Override
		public int getCount() {
			return mCountries.size();
		}

		@Override
		public Object getItem(int position) {
			return mCountries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Callers pass the same list object back, so in practice this just forces a redraw.
		 */
		public void updateAdapter(ArrayList<Map<String, String>> countries) {
			this.mCountries = countries;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_industry_pref, null);

				holder.textview = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkBox1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When saved or chosen ids exist, a row is checked exactly when its id is in listPref;
			// row 0 has no id and so starts unchecked here.
			if (listPref.size() > 0) {

				if (listPref.contains(mCountries.get(position).get("country_id"))) {
					holder.checkbox.setChecked(true);
				} else {
					holder.checkbox.setChecked(false);
				}
			} else {


				// First draw with no saved preferences: relabel row 0, mark select-all, and copy
				// each real country id into both lists, so everything starts selected; firstTime
				// is then cleared so this runs once.
				if (firstTime && listPref.isEmpty()) {
					mCountries.get(0).put(
							"country_name", "Deselect all");
					holder.checkbox.setChecked(true);
					isSelectAll = true;
					for (int i = 1; i < mCountries.size(); i++) {


						if (countrylistSateManage
								.contains(mCountries.get(i).get("country_id"))) {
							Log.i("", "exist 11 " + mCountries.get(i).get("country_id"));
						} else {
							countrylistSateManage
									.add(mCountries.get(i).get("country_id"));
							Log.i("", "added 11 " + mCountries.get(i).get("country_id"));
						}

						if (listPref
								.contains(mCountries.get(i).get("country_id"))) {
							Log.i("", "exist in listPref 11 " + mCountries.get(i).get("country_id"));
						} else {
							listPref
									.add(mCountries.get(i).get("country_id"));
							Log.i("", "added in listPref 11" + mCountries.get(i).get("country_id"));
						}
					}
					firstTime = false;
				} else {
					mCountries.get(0).put(
							"country_name", "Select all");
					holder.checkbox.setChecked(false);
				}
			}

			// Row 0 follows isSelectAll, overriding what the listPref check set above.
			if (isSelectAll && position == 0) {
				mCountries.get(0).put(
						"country_name", "Deselect all");
				holder.checkbox.setChecked(true);
			} else if (!isSelectAll && position == 0) {
				mCountries.get(0).put(
						"country_name", "Select all");
				holder.checkbox.setChecked(false);
			}

			Log.i("!!!!!!!!!!", "Constants.delegateslistSateManage.size() "
					+ countrylistSateManage.size());
			Log.i("!!!!!!!!!!", "mIndustries.size() " + (mCountries.size() - 1));

			// When every real country is in the submit list, e.g. 3 ids with 4 rows, row 0 shows
			// "Deselect all", and the row being drawn is shown checked.
			if (countrylistSateManage.size() == mCountries.size() - 1) {
				mCountries.get(0).put(

						"country_name", "Deselect all");
				holder.checkbox.setChecked(true);
			}

			// A new listener is set on each draw so a recycled checkbox acts on the row position
			// it currently shows.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (((CheckBox) v).isChecked()) {
						Log.i("!!!!!!!!!!", "Constants.delegateslistSateManage.size() "
								+ countrylistSateManage.size());
						Log.i("!!!!!!!!!!", "mIndustries.size() " + (mCountries.size()));

						if (countrylistSateManage.size() == mCountries.size()) {
						}

						if (position == 0) {

							// Checking row 0 while it already reads "Deselect all" clears both
							// lists; otherwise it adds every real id to both lists and relabels
							// the row.
							if (mCountries.get(0).get("country_name").equalsIgnoreCase("Deselect all")) {

								countrylistSateManage.clear();
								listPref.clear();
								updateAdapter(mCountries);
							} else {

								isSelectAll = true;
								for (int i = 1; i < mCountries.size(); i++) {

									if (countrylistSateManage
											.contains(mCountries.get(i).get("country_id"))) {
										Log.i("", "exist 22 " + mCountries.get(i).get("country_id"));
									} else {
										countrylistSateManage.add(
												mCountries.get(i).get("country_id"));
										Log.i("", "added 22" + mCountries.get(i).get("country_id"));
									}
									if (listPref.contains(
											mCountries.get(i).get("country_id"))) {
										Log.i("", "exist in listPref 22" + mCountries.get(i).get("country_id"));
									} else {
										listPref.add(
												mCountries.get(i).get("country_id"));
										Log.i("", "added in listPref 22" + mCountries.get(i).get("country_id"));
									}
								}
								mCountries.get(0).put("country_name", "Deselect all");
								updateAdapter(mCountries);
							}
						} else {

							// Checking a single country adds its id to both lists, skipping ids
							// already there.
							if (countrylistSateManage
									.contains(mCountries.get(position).get("country_id"))) {
								Log.i("", "exist 33 " + mCountries.get(position).get("country_id"));
							} else {
								countrylistSateManage.add(
										mCountries.get(position).get("country_id"));
								Log.i("", "added in industrylistSateManage 33 "
										+ mCountries.get(position).get("country_id"));
							}

							if (listPref.contains(
									mCountries.get(position).get("country_id"))) {
								Log.i("", "exist in listPref 33 " + mCountries.get(position).get("country_id"));
							} else {
								listPref.add(
										mCountries.get(position).get("country_id"));
								Log.i("", "added in listPref 33 " + mCountries.get(position).get("country_id"));
							}
							updateAdapter(mCountries);
						}
					} else {
						// Unchecking row 0 removes every real country id from both lists and
						// clears select-all.
						if (position == 0) {
							isSelectAll = false;
							for (int i = 1; i < mCountries.size(); i++) {
								if (countrylistSateManage
										.contains(mCountries.get(i).get("country_id"))) {
									Log.i("", "to remove from industrylistSateManage"
											+ mCountries.get(i).get("country_id"));
									countrylistSateManage.remove(
											mCountries.get(i).get("country_id"));
								}

								if (listPref
										.contains(mCountries.get(i).get("country_id"))) {
									Log.i("", "to remove from listPref"
											+ mCountries.get(i).get("country_id"));
									listPref.remove(
											mCountries.get(i).get("country_id"));
								}
							}
							updateAdapter(mCountries);
						} else {
							// Unchecking a single country clears select-all, drops its id from the
							// submit list by index and from listPref by value.
							isSelectAll = false;
							for (int i = 0; i < countrylistSateManage.size(); i++) {
								if (countrylistSateManage.get(i)
										.equals(mCountries.get(position).get("country_id"))) {
									Log.i("", "to remove " + countrylistSateManage.get(i));
									countrylistSateManage.remove(i);
								}
							}

							if (listPref
									.contains(mCountries.get(position).get("country_id"))) {
								Log.i("", "to remove " + mCountries.get(position).get("country_id"));
								listPref.remove(mCountries.get(position).get("country_id"));
							}
							updateAdapter(mCountries);
						}
					}
				}
			});

			notifyDataSetChanged();

			// The label is read after the checks above, so row 0 shows whatever "Select all" or
			// "Deselect all" text they last set.
			holder.textview.setText(mCountries.get(position).get("country_name"));

			return convertView;

		}
	}

	/**
	 * Fades the overlay out and makes it invisible only when the animation ends, so it stays
	 * visible during the fade.
	 */
	public void hideMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.INVISIBLE);
			}
		});
		flOverlay.startAnimation(x);
	}

	/**
	 * Same fade, then opens the given screen while keeping this one on the back stack.
	 */
	public void hideMenu(final Class cls) {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.INVISIBLE);
				startActivityAndKeep(cls);

			}
		});
		flOverlay.startAnimation(x);
	}

	/**
	 * Fades the overlay in and sets it visible when the animation ends.
	 */
	public void showMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);
		x.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.VISIBLE);

			}
		});
		flOverlay.startAnimation(x);
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(XPSetCountryPreferences.this, cls);
		startActivity(i);

	}

	/**
	 * Opens the given screen and finishes this one, unlike startActivityAndKeep.
	 */
	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(XPSetCountryPreferences.this, cls);
		startActivity(i);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
