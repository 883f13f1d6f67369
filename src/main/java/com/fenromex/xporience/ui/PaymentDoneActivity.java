/*
 * Shows the outcome of an expo payment, then refreshes the user's upcoming and visited expos from
 * the server into ModelExpo before moving on to the expo's detail tabs. onCreate starts a
 * one-second poll and, ten seconds later, issues two Volley GET requests whose callbacks set the
 * isUpcoming and isVisited flags. Once the poll sees both flags true, the button reads "Done",
 * "is_expo_payment_done" is stored as "yes" and callExpoListActivity opens the tabs with the expo
 * reloaded from the database. Until then the button and the back key only show "Please wait...".
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects the launching intent to carry "expoEntity" and "payment_mode" extras; onCreate reads
 * both from getExtras.
 */
public class PaymentDoneActivity extends XPBase {
	private Context mContext;
	private Button butNext;
	ImageLoader imageloader;
	PopupWindow window = null;
	View popupView = null;
	int animnext = 0;
	private ExpoEntity expoEntity;
	Runnable myRunnable;
	ModelExpo dbExpo;
	private String finalStartDate = "";
	private String startDate = "";
	Handler handler = new Handler();
	boolean isDataSynced = false;
	private String paymentMode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_done);

		mContext = this;
		dbExpo = new ModelExpo(mContext);
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		paymentMode = b.getString("payment_mode");

		butNext = (Button) findViewById(R.id.butnext);
		TextView txtpaymentmode = (TextView) findViewById(R.id.paymentmode);

		// Any value other than "free", compared ignoring case, shows the paid text.
		if (paymentMode.equalsIgnoreCase("free")) {
			txtpaymentmode.setText(R.string.payment_free);
		} else {
			txtpaymentmode.setText(R.string.payment_paid);
		}
		// Polling starts now and keeps the button at "Updating..." while the two requests wait for
		// the delayed task below.
		scheduleSendLocation();
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String lastMDate = dbExpo.getLastMDateVExpo("visited");
				Log.i("^^^^^^^^^^", "VisitedFragment lastModifiedDate"
						+ lastMDate);
				// A missing date, an empty one or the string "null" falls back to "1", which is
				// sent as last_modified_date in the visited-expo request.
				if (lastMDate == null || lastMDate.length() == 0
						|| lastMDate.equals("null")) {
					lastMDate = "1";
				}
				getUpcommingExpo(mContext);
				getVisitedExposFromServer(lastMDate, mContext);
			}
		}, 10000);
		butNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text doubles as the completion signal; the poll sets it to "Done"
				// only after both requests have finished.
				if (butNext.getText().toString().equalsIgnoreCase("Done")) {
					callExpoListActivity();
				} else {
					justToast("Please wait...");
				}

			}
		});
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
	 * Number of poll ticks so far; used only in the status log.
	 */
	int count = 0;

	// Polls every second until both the upcoming and visited expo syncs have finished
	public void scheduleSendLocation() {
		butNext.setText("Updating...");
		// The first run is posted through the button one second later; later runs are re-posted on
		// the activity's handler each second. The done branch posts nothing, which ends the loop,
		// and its remove calls clear any run still queued on that handler.
		myRunnable = new Runnable() {
			public void run() {
				count++;
				Log.i("status ===>>" + count, isUpcoming + "  and   "
						+ isVisited);
				if (isUpcoming == true && isVisited == true) {
					butNext.setText("Done");
					handler.removeCallbacksAndMessages(myRunnable);
					handler.removeCallbacks(myRunnable);
					mStore.set(
							"is_expo_payment_done","yes");
					callExpoListActivity();

				} else {
					butNext.setText("Updating...");
					handler.postDelayed(this, 1000);
				}
			}
		};
		butNext.postDelayed(myRunnable, 1000);

	}

	/**
	 * Reloads the expo by id from ModelExpo so the tabs receive the record as stored after the
	 * sync rather than the copy passed in, and opens tab index 0. NEW_TASK with CLEAR_TOP removes
	 * activities above an existing tabs instance; this screen finishes first.
	 */
	protected void callExpoListActivity() {
		ExpoEntity expoEntitynew = dbExpo.getExpoDetails1(expoEntity
				.getExpoId());

		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expoEntitynew);
		b.putInt("flagindex", 0);

		Intent i = new Intent(mContext, XPExpoDetailTabsActivity.class);
		i.putExtras(b);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);

	}

	/**
	 * Only ever set to true; Volley delivers its callbacks on the main thread, so the poll reads
	 * them on the same thread that writes them.
	 */
	boolean isUpcoming = false, isVisited = false;

	/**
	 * Requests every upcoming expo for the end user, always with last_modified_date=1, and stores
	 * a status 1, message 6 reply through dbExpo.insert. Without a network connection no request
	 * is made and isUpcoming is set at once.
	 */
	public void getUpcommingExpo(Context mContext) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String urlUpcomingExpos = "https://eventapp.example/"
				+ "WTC2018" + "/XPAPI/user.php?"
				+ "operation=upcomingExpos&end_user_id="
				+ mStore.get("end_user_id", "")
				+ "&last_modified_date=1&securityKey="
				+ Utils.getsecuritykey1(mContext) + "&timeZone="
				+ Utils.gettimezone();
		Log.i("url sync payment done get uexpo", "payment-->"
				+ urlUpcomingExpos.replaceAll("securityKey=[^&]*", "securityKey=***"));
		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Method.GET,
					urlUpcomingExpos,
					null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							int status = 0;
							Log.i("resp--p done upcomingExpos>  ", "payment-->"
									+ response);
							try {
								status = response.getInt("status");
								int message = response.getInt("message");
								// isUpcoming is set for any other status or message, on a parse
								// error and on a request error; on the success path it is set only
								// when insert returns true.
								if (status == 1 && message == 6) {
									try {
										final boolean res = dbExpo.insert(
												response, mStore.get(
														"end_user_id", ""), mContext);
										if (res) {
											isUpcoming = true;
											if (dbExpo.isvisitedexist()) {
												isUpcoming = true;

												Log.i("utils",
														"inserted upcomming expo --->> ");
											}
										}
									} catch (Exception ex) {
										isUpcoming = true;
										ex.printStackTrace();
									}
								} else {
									isUpcoming = true;
								}
							} catch (Exception ex) {
								isUpcoming = true;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							isUpcoming = true;
							Log.d("onErrorResponse", "load-->" + error);
						}
					});
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		} else {
			isUpcoming = true;
		}
	}

	/**
	 * Requests the user's expos changed since lastmodifieddate with operation userExpos and merges
	 * a status 1, message 6 reply into the database as "visited" through updateOrInsertExpo. The
	 * securityKey is the MD5 of a fixed string followed by this device's id, and the parameters
	 * are URL-encoded by GetRequest.urlEncodeUTF8.
	 */
	public void getVisitedExposFromServer(String lastmodifieddate,
			Context mContext) {

		Map<String, String> mapLookup = new HashMap<String, String>();
		mapLookup.put("end_user_id", "" + mStore.get("end_user_id", ""));
		mapLookup.put(
				"securityKey",
				""
						+ CryptUtils.md5("YOUR_SECURITY_SALT"
								+ DeviceUtils.getDeviceId(mContext)));

		Map<String, String> map = new HashMap<String, String>();
		map.put("operation", "userExpos");
		map.put("end_user_id", "" + mStore.get("end_user_id", ""));
		map.put("last_modified_date", "" + lastmodifieddate);
		map.put(
				"securityKey",
				""
						+ CryptUtils.md5("YOUR_SECURITY_SALT"
								+ DeviceUtils.getDeviceId(mContext)));

		String mUrl = "https://eventapp.example/" + "WTC2018"
				+ "/XPAPI/user.php?" + GetRequest.urlEncodeUTF8(map);
		Log.i("", "get visited expo from util -url-->> "
				+ mUrl.toString().replaceAll("securityKey=[^&]*", "securityKey=***"));
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				mUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("get vis expo from server ", "payment-->"
								+ response);
						int status = 0;
						try {
							status = response.getInt("status");
							int message = response.getInt("message");
							if (status == 1 && message == 6) {
								try {
									final boolean res = dbExpo
											.updateOrInsertExpo(response, mStore
													.get("end_user_id", ""), mContext,
													"visited");
									Log.i("",
											"updateOrInsertExpo visited expo --->> ");
									// Set before the insert result is checked, so any completed
									// reply or request error ends this request's part of the wait;
									// a message 2 reply also sets it after showing the
									// something_wrong toast.
									isVisited = true;

									if (res) {
										if (dbExpo.isvisitedexist()) {
											isVisited = true;
											Log.i("",
													"getall call in upcomming expo --->> ");
										}
									}
								} catch (Exception ex) {
									isVisited = true;
									ex.printStackTrace();
								}

							} else if (message == 2) {
								isVisited = true;
								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												R.string.something_wrong), Toast.LENGTH_SHORT)
										.show();
							} else {
								isVisited = true;
							}
						} catch (Exception ex) {
							isVisited = true;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isVisited = true;
						Log.d("onErrorResponse", "load-->" + error);
					}
				});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * While syncing, back is blocked with the same toast as the button; after "Done" it opens the
	 * detail tabs before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (butNext.getText().toString().equalsIgnoreCase("Done")) {
			callExpoListActivity();
			super.onBackPressed();
		} else {
			justToast("Please wait...");
		}
	}
}
