/*
 * Shows one expo or event, reads it from local storage and the local database, and offers actions
 * on it: favouriting, pre-registration or payment, badge download, floor plan, dialling, website,
 * map and social sharing. onCreateView restores the expo from the stored "expo_entity_data" string
 * and wires the click handlers. Each onResume reloads the expo from the database by id, then runs
 * initUi, setTheme and initDocUI. initDocUI runs again whenever a registered broadcast reports a
 * document table change or a finished download. Document downloads go to a separate service that
 * the fragment picks through the static mDocToDownload. The nested DownloadService reads that same
 * field and reports failure through the static neterror.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.FloorPlanWeb;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.ImagePagerActivity;
import com.fenromex.xporience.ui.PaymentDoneActivity;
import com.fenromex.xporience.ui.PaymentFailActivity;
import com.fenromex.xporience.ui.PaymentWebview;
import com.fenromex.xporience.ui.RegistrationWeb;
import com.fenromex.xporience.ui.fragments.XPAlertBox.XPAlertBoxListener;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because a constructor takes an argument; when the system re-creates
 * the fragment it uses the empty constructor, and the expo is then restored from local storage
 * instead of that argument.
 */
@SuppressLint("ValidFragment")
public class EventInfoTabFragment extends XPFragment {
	private TextView lblExpoTitle, lblExpoDescription, lblStartEndDate,
			lblTiming, lblWebsite, lblPhone, lblVenue, tvDoc, txtSponserLable;
	/**
	 * The description is rendered as HTML in this WebView; initUi hides lblExpoDescription, so
	 * that label never shows text.
	 */
	private WebView wvDesc;
	private ImageView imgExpoLogo;
	private LinearLayout llDoc,llContainer, lldoc_images, llexptime;
	private LinearLayout llWebsite;
	private LinearLayout llPhone;
	LinearLayout llRegister;
	LinearLayout llscroll;
	Button butRegdone, butPerReg;
	/**
	 * Its checked state mirrors the favourites table: initUi reads it with isFav, and the click
	 * handler writes "1" or "0" back.
	 */
	private ToggleButton expofav;
	Feed feed;
	private ModelAllFavorites dbAllFavorite;
	/**
	 * Built on the Activity rather than the application context; initUi reads the sponsor rows
	 * from it.
	 */
	ModelSponsers dbSponsers;
	private RelativeLayout relSponser;
	/**
	 * Opens the cached badge PDF if it is on disk, otherwise fetches it through getUserBadge.
	 */
	private Button btnPrintBadge;
	int countAddress = 0;
	/**
	 * Written by the response handler in isExpoDeleted with the result of deleting an expo
	 * locally.
	 */
	boolean isDeleted = false;

	/**
	 * Used when the system re-creates the fragment; the expo then comes from storage in
	 * onCreateView and onResume.
	 */
	public EventInfoTabFragment() {
	}

	/**
	 * The expo must not be null, because setData logs its id at once.
	 */
	public EventInfoTabFragment(ExpoEntity expoEntity) {
		setData(expoEntity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_event_info,
				container, false);
		// Receivers are registered on this application context, and onDestroy unregisters them
		// through the same application context.
		mContext = getActivity().getApplicationContext();
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSponsers = new ModelSponsers(getActivity());
		imloader = new ImageLoader(mContext);
		// This file in the root of external storage is assigned here, but share_image_text_GPLUS
		// builds its own local File of the same name.
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory, "attachment.jpg");
		// A second loader bound to the Activity; it draws sponsor logos and document thumbnails,
		// while imloader draws the expo logo.
		mLoader = new com.fenromex.xporience.imageloadingutility.ImageLoader(
				getActivity());
		txtSponserLable = (TextView) rootView.findViewById(R.id.textView11);
		relSponser = (RelativeLayout) rootView.findViewById(R.id.relsponser);
		llDoc=(LinearLayout)rootView.findViewById(R.id.llDoc);
        llContainer = (LinearLayout) rootView.findViewById(R.id.lldoc);
		lldoc_images=(LinearLayout)rootView.findViewById(R.id.lldoc_image);
		llRegister = (LinearLayout) rootView.findViewById(R.id.ll_reg);
		llscroll = (LinearLayout) rootView.findViewById(R.id.llscroll);

		lblExpoTitle = (TextView) rootView.findViewById(R.id.tvname);
		lblExpoDescription = (TextView) rootView.findViewById(R.id.tvdescription);
		lblWebsite = (TextView) rootView.findViewById(R.id.tvwebsite);
		llWebsite = (LinearLayout) rootView.findViewById(R.id.ll_website);
		wvDesc = (WebView) rootView.findViewById(R.id.wvdescription);
		lblPhone = (TextView) rootView.findViewById(R.id.TextView02);
		llPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
		lblTiming = (TextView) rootView.findViewById(R.id.tvtime);
		lblVenue = (TextView) rootView.findViewById(R.id.tvvenue);
		lblStartEndDate = (TextView) rootView.findViewById(R.id.tvdate);
		imgExpoLogo = (ImageView) rootView.findViewById(R.id.imgexpo);
		butRegdone = (Button) rootView.findViewById(R.id.but_regdone);
		butPerReg = (Button) rootView.findViewById(R.id.but_prereg);
		btnPrintBadge = (Button) rootView.findViewById(R.id.but_badgeprint);
		tvDoc = (TextView) rootView.findViewById(R.id.textView10);
		llexptime = (LinearLayout) rootView.findViewById(R.id.llexptimelist);
		expofav = (ToggleButton) rootView
				.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		// If nothing was stored, an empty string reaches ExpoEntity.create; onResume replaces this
		// entity with the database copy anyway.
		String serializedDataFromPreference = mStore.get("expo_entity_data", "");
		mData1 = ExpoEntity.create(serializedDataFromPreference);

		ImageView img_floor = (ImageView) rootView.findViewById(R.id.img_floor);
		img_floor.setVisibility(View.VISIBLE);
		// The floor-plan screen gets the whole expo entity plus the marker "event" in the extra
		// "callfrom".
		img_floor.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", mData1);
				
				Intent browserIntent = new Intent(getActivity(),
						FloorPlanWeb.class);
				browserIntent.putExtras(b);
				browserIntent.putExtra("callfrom", "event");
				startActivity(browserIntent);
			}
		});
		
		

		// Opens the share dialog directly; the wording it builds depends on the
		// "is_expo_payment_done" flag at that moment.
		ImageView imgShare = (ImageView) rootView.findViewById(R.id.img_share1);
		imgShare.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				ShareFragmentDialog();
			}
		});

		// The selected expo id is passed both as the item id and as the expo id, with the type
		// "expo"; initUi reads the flag back with the same pair taken from mData1.
		expofav.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (expofav.isChecked()) {
					isFav = "1";
					dbAllFavorite.updateOrInsertAllFavorite(
							mStore.get("selected_expo_id", ""), "expo",
							mStore.get("selected_expo_id", ""), isFav);
				} else {
					isFav = "0";
					dbAllFavorite.updateOrInsertAllFavorite(
							mStore.get("selected_expo_id", ""), "expo",
							mStore.get("selected_expo_id", ""), isFav);
				}

			}
		});
		
		// The badge path depends only on the user name, so one file per user name is reused across
		// expos.
		btnPrintBadge.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Example: for the user name Ann the path is DOCUMENT_DIR followed by "Ann
				// Badge.pdf", the same name DownloadFileAsync writes.
				String sdPath=FileUtils.DOCUMENT_DIR+ mStore.get("end_user_name", "")+" Badge.pdf";
				
				if (Utils.chkIsFileExist(sdPath)) {
					try {
							 NativeIntents.openFileIntent(mContext, new File(sdPath));
					} catch (IOException e) {
							 e.printStackTrace();
					}						
				}else{
					
					// A download is attempted only when the expo is not past its end and a
					// connection is reported.
					if (chkIsExpoExpired().equalsIgnoreCase("yes")) {
						Toast.makeText(mContext, "Expo/event is expired", Toast.LENGTH_LONG).show();
					} else {
						boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
						if (isnet) {
							getUserBadge();
						}else{
							Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
						}
					}
				}
				
								 
			}
		
		});
				
		
		
		// The two branches depend on whether the running package name equals one fixed string; the
		// first branch registers or pays in the app, the second opens a registration web page.
		butPerReg.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
				// equalsIgnoreCase makes the package comparison case-insensitive.
				if(Utils.getPackageName(getActivity()).equalsIgnoreCase("com.xporience.edec.app"))
				{

					try {

						ModelExpo dbExpo = new ModelExpo(mContext);
						
						Log.i("&&&&&&&&&&&&& ====>>>","==>>>>expoEntity.getExpoId() "+mData1.getExpoId());
						String expoTiming = mData1.getTiming();
						String lastTime="";
						
						// An empty timing string skips this block, and the end of day then
						// defaults to 11:59 PM below.
						if(expoTiming.length() >0)
						{
							String[] lTime = expoTiming.trim().split("@#");
							
							// The last timing entry's third field is its end time. Example: an
							// entry with the fields date, 10:00 AM, 6:00 PM and NA gives 6:00 PM.
							// An entry with fewer than three fields throws here.
							lastTime = lTime[lTime.length - 1].split("@:#")[2];
							Log.i("^^^^^^^^^^^^^^ ", "end time------->" + lastTime);
							
						}
						
						
						String expoEndDate = mData1.getEndDate();
						// Only the part of the end date before the first space is kept; the
						// closing time is appended to it below.
						String strdate2 = expoEndDate.split(" ")[0];
						
						// hh and a need a 12-hour time with AM or PM, and Locale.US fixes the AM
						// and PM text whatever the device language. Example: the date part plus "
						// 6:00 PM".
						DateFormat dateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm a", Locale.US);
						
						Date eDate = new Date();
						
						try {
							
							// If parsing fails, eDate keeps the moment it was created above.
							if(lastTime.length() >0)
							{
								strdate2=strdate2+" "+lastTime;
							}
							else
							{
								strdate2=strdate2+" "+"11:59 PM";
							}
							
							eDate = dateFormat1.parse(strdate2);
							Log.i("&&&&&&&&&&&&& ", "converted endDate :   "+ eDate.toString());

						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						Date date = new Date();
						
						Log.i("&&&&&&&&&&&&& ", "current date1 :" + date.toString());
						
						dateFormat1.format(date);
						
						Log.i("&&&&&&&&&&&&& ", "current date :" + dateFormat1.format(date));
						// An expo whose end moment is earlier than now counts as expired. This is
						// the same test chkIsExpoExpired performs.
						if (eDate.before(date)) {
							Toast.makeText(mContext, "Expo/event is expired", Toast.LENGTH_LONG).show();
						} else {
							// The expo must still be in the local table before any registration
							// starts; otherwise the user is sent home.
							if (dbExpo.isExpoExist(mData1.getExpoId())) {

								if (isnet)
								 {

									// An empty visitor payment amount means free registration,
									// which goes through perRegisterForFree; any other value opens
									// the payment web page.
									if (mData1.getVisitorPaymentAmount().equalsIgnoreCase("")) {

										perRegisterForFree(mStore.get("end_user_id", ""),Utils.getsecuritykey1(mContext),mData1.getExpoId(), mStore);
									} else {

										// The payment page gets the user id, security key, expo id
										// and amount as query parameters, in that order.
										String url = "https://payments.eventportal.example/orgpayment/payment-mode.php?end_user_id="
												+ mStore.get("end_user_id", "")
												+ "&securityKey="
												+ Utils.getsecuritykey1(mContext)
												+ "&expo_id="
												+ mData1.getExpoId()
												+ "&totalAmount="
												+ mData1.getVisitorPaymentAmount();
										
										Log.i("url payment-mode", "payment-->" + mData1.getExpoId());
										if (!url.startsWith("http://")&& !url.startsWith("https://"))
										url = "http://" + url;

										Log.i("======>", "payment-->" + mData1.getExpoId());

										// PaymentWebview receives the expo entity and the payment
										// URL.
										Bundle b = new Bundle();
										b.putSerializable("expoEntity", mData1);
										Intent browserIntent = new Intent(getActivity(),
												PaymentWebview.class);
										browserIntent.putExtra("urlPayment", url);
										browserIntent.putExtras(b);
										startActivity(browserIntent);

									}
								} else {

									Toast.makeText(mContext, R.string.no_internet,
											Toast.LENGTH_SHORT).show();
								}

							} else {

								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												R.string.expo_removed),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(mContext,
										HomeActivity.class);
								// FLAG_ACTIVITY_NEW_TASK is needed because mContext is the
								// application context, not an Activity; CLEAR_TOP removes the
								// screens above an existing HomeActivity.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}
					} catch (NotFoundException e) {
						e.printStackTrace();
					}
				}
				else
				{
					// A non-empty registration URL opens RegistrationWeb, but only when online; an
					// empty URL shows a notice instead.
					if (mData1.getRegUrl().toString().length() != 0) {
						if (isnet) {
							Bundle b = new Bundle();
							b.putSerializable("expoEntity", mData1);
							
							Intent browserIntent = new Intent(getActivity(),
									RegistrationWeb.class);
							browserIntent.putExtras(b);
							startActivity(browserIntent);
						} else {
							Toast.makeText(mContext, R.string.no_internet,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// The empty fourth text argument and the "information" type are passed to
						// the shared dialog helper as they are.
						Utils.commonDialog(
								getActivity(),
								getResources().getString(R.string.app_name_sha),
								"We will notify you, once registration starts",
								getResources().getString(R.string.ok), "",
								"information");
					}
				}
			}
		});
		// Any failure, including a null phone number or no dialler app, ends in the not_supported
		// toast.
		llPhone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					String mob = mData1.getPhoneNumber();
					// ACTION_DIAL with a tel: URI opens the dialler with the number filled in and
					// does not place the call itself.
					String uri = "tel:" + mob.trim();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
		llWebsite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					Log.i("--->>" , "urlweb-0--" +NetworkUtils.getHost(mData1.getWebsiteUrl()));
					// The full website URL is kept. A scheme is added when missing,
					// whitespace is removed, and the result is URL-decoded before opening.
					String url = mData1.getWebsiteUrl().trim();
					if (!url.startsWith("http://")&& !url.startsWith("https://"))
					url = "http://" + url;
					Log.i("--->>" , "urlweb-1--" +url);
					Log.i("--->>" , "urlweb-2--" +Uri.parse(URLDecoder.decode(url, "UTF-8")));
					String urlNoSpaces=url.replaceAll("\\s+", "");
				
					// URLDecoder turns %xx escapes back into characters and each '+' into a space;
					// a malformed escape throws IllegalArgumentException, which the catch turns
					// into the not_supported toast.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(URLDecoder.decode(urlNoSpaces, "UTF-8")));
					startActivity(browserIntent);
				} catch (Exception e) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
		

		
		return rootView;
	}
	
	/**
	 * Returns the string "yes" when the expo's end moment is before now, otherwise "no". The end
	 * moment is the end date's day plus the last timing entry's end time, or 11:59 PM when there
	 * are no timings.
	 */
	protected String chkIsExpoExpired() {
		
		String isExpoExpired="";
		Log.i("&&&&&&&&&&&&& ====>>>","==>>>>expoEntity.getExpoId() "+mData1.getExpoId());
		String expoTiming = mData1.getTiming();
		Log.i("^^^^^^^^^^^^^^ ", "expoTiming------->" + expoTiming);
		String lastTime="";
		
		// When the timing string is empty, lastTime stays empty and the 11:59 PM default applies
		// below.
		if(expoTiming.length() >0)
		{
			String[] lTime = expoTiming.trim().split("@#");
			// Timing entries are split on "@#" and fields on "@:#"; index 2 is the end time of the
			// last entry.
			lastTime = lTime[lTime.length - 1].split("@:#")[2];
			Log.i("^^^^^^^^^^^^^^ ", "end time------->" + lastTime);
		}
		
		
		String expoEndDate = mData1.getEndDate();
		// Example: for an end date stored as a day followed by a time, only the day part before
		// the space is kept.
		String strdate2 = expoEndDate.split(" ")[0];
		
		DateFormat dateFormat1 = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm a", Locale.US);
		
		Date eDate = new Date();
		
		try {
			
			if(lastTime.length() >0)
			{
				strdate2=strdate2+" "+lastTime;
			}
			else
			{
				strdate2=strdate2+" "+"11:59 PM";
			}
			
			eDate = dateFormat1.parse(strdate2);
			Log.i("&&&&&&&&&&&&& ", "converted endDate :   "+ eDate.toString());

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Date date = new Date();
		
		Log.i("&&&&&&&&&&&&& ", "current date1 :" + date.toString());
		
		dateFormat1.format(date);
		
		Log.i("&&&&&&&&&&&&& ", "current date :" + dateFormat1.format(date));
		// If parsing failed, eDate is the moment the Date was created above, so the comparison is
		// made against that moment instead of the event's end.
		if (eDate.before(date)) {
			isExpoExpired="yes";
		}
		else
		{
			isExpoExpired="no";
		}
		
		return isExpoExpired;
		
	}

	
	/**
	 * Requests the user's badge data for the current expo and starts one DownloadFileAsync for
	 * each non-empty pdf_url in the response. The progress dialog shown here is hidden on every
	 * response path.
	 */
	private void getUserBadge() {

		showProgressDialog("Please wait...");
		Log.i("----------->", "-->" + mStore.get("end_user_id", ""));
		// The user id, expo id and security key travel as query parameters of a GET request.
		String url = "https://eventportal.example/events/api/user.php?operation=getUserBadge&end_user_id="
				+ mStore.get("end_user_id", "") + "&expo_id="
				+ mData1.getExpoId() + "&securityKey="
				+ Utils.getsecuritykey1(mContext);

		Log.i("url getUserBadge", "load getUserBadge-->" + mData1.getExpoId());
		// The Volley cache is cleared first so the badge list comes from the server and not from a
		// cached response.
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp--getUserBadge> ",
								"sync getUserBadge-->" + response);

						hideProgressDialog();
						try {
						
							// getInt throws if status or message is missing; the outer catch then
							// logs the exception and hides the dialog.
							int status = response.getInt("status");
							int message = response.getInt("message");
							if (status == 1 && message == 6) {
								
								try {
								
									JSONArray jobjArray = response
											.getJSONArray("data");
									Log.i("exposize---insert->>>>", "----->>"
											+ jobjArray.length());
									// Each array entry with a non-empty pdf_url starts its own
									// download, and they all write the same badge path.
									if (jobjArray.length() > 0) {
										
										for (int index = 0; index < jobjArray.length(); index++) {
											
											JSONObject jObj = jobjArray.getJSONObject(index);
											badgeUrl = jObj.getString("pdf_url");
											Log.i("@@@@@@@@@@", "badgeUrl====> "+badgeUrl);
											if (badgeUrl.length() > 0) {
												// AsyncTask.execute runs the download on a
												// background thread; onPostExecute opens the file on
												// the UI thread.
												new DownloadFileAsync().execute(badgeUrl);
											}
											
										}
										
									}

								} catch (Exception ex) {
									ex.printStackTrace();
									hideProgressDialog();

								}

								
							}else if(message == 2){

								// Message 2 is the generic failure and shows the something_wrong
								// text.
								hideProgressDialog();
								Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

							}else if(message == 11){

								// Message 11 means no badge is available; the dialog was already
								// hidden at the top of onResponse.
								Toast.makeText(mContext, mContext.getResources().getString(R.string.no_badge), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideProgressDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("onErrorResponsesec ", "load getUserBadge-->"
								+ error);
						// A network or timeout error only hides the dialog; the user gets no
						// message.
						hideProgressDialog();

					}
				});

		// Adding request to request queue
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				1,
				1.0f));
		// The policy above uses Globals.timeOutLimit, one retry and a backoff multiplier of 1.0,
		// so Volley doubles the timeout for the retry. The tag names the request within the shared
		// queue.
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"getUserBadge");



	}

	/**
	 * Asks the server for data changed since lastMDate for one expo and deletes locally every expo
	 * the response lists with a status other than "1". The request is asynchronous. The returned
	 * value is isDeleted as it stands when this method returns, and the handler sets it later.
	 * Offline, no request is sent.
	 */
	protected boolean isExpoDeleted(String expoId, String lastMDate) {

		Log.i("----------->", "-->" + mStore.get("end_user_id", ""));
		boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
		// The last modified date and the expo id go to the server as query parameters so it can
		// limit the data it returns.
		String url = "https://eventportal.example/events/api/user.php?operation=getAllData&end_user_id="
				+ mStore.get("end_user_id", "") + "&last_modified_date="
				+ lastMDate + "&expo_id=" + expoId + "&securityKey=" +Utils.getsecuritykey1(mContext);


		Log.i("url get alldata isExpoDeleted", "load isExpoDeleted-->" + expoId);

		// Without a connection, the request is skipped and the current isDeleted value is
		// returned.
		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--get alldata isExpoDeleted> ",
									"sync getAllData isExpoDeleted-->" + response);
							try {
							
								int status = response.getInt("status");
								int message = response.getInt("message");
								// Only status 1 with message 6 is processed; message 2 shows a
								// toast, and other combinations are ignored.
								if (status == 1 && message == 6) {
									
									try {
									
										JSONArray jobjArray = response
												.getJSONArray("xp_expo");
										Log.i("exposize---insert->>>>", "----->>"
												+ jobjArray.length());
										if (jobjArray.length() > 0) {
											
											for (int index = 0; index < jobjArray.length(); index++) {
												
												JSONObject objectjson = jobjArray.getJSONObject(index);
												// Each entry's own expo_id is used, and it shadows
												// the method's parameter of the same name.
												String statusExpo = objectjson.getString("status");
												String expoId = objectjson.getString("expo_id");
												if (statusExpo.equals("1")) {
													Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>expo status 1");
												} else {
													Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>expo delete");
													ModelExpo dbExpo =new ModelExpo(mContext);
													// deleteParticularExpo's result is stored in the
													// field, so after several deletions it holds the
													// last result.
													isDeleted=dbExpo.deleteParticularExpo(expoId);
													Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>expo delete isDeleted "+isDeleted);
												}
											}
										}

									} catch (Exception ex) {
										ex.printStackTrace();
										

									}

									
								}else if(message == 2){

									Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

								}
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("onErrorResponsesec ", "load-->" + error);

						}
					});

			// Adding request to request queue
			jsonObjReq
					.setRetryPolicy(new DefaultRetryPolicy(
							Globals.timeOutLimit,
							1,
							1.0f));
			// Added under the tag "ExpoDeleted" with the same retry policy as the badge request.
			AppController.getInstance().addTorequestQueue(jsonObjReq,
					"ExpoDeleted");
		} 
		 // Returns the value set by a previous response, or false if none has arrived yet.
		 return isDeleted;
		 
	}

	/**
	 * Sends a free pre-registration for the user and expo. The security key sent is computed again
	 * from mContext, and parseResponse turns the JSON reply into navigation or a toast.
	 */
	protected void perRegisterForFree(String endUserId, String securityKey,String expoId,
			final LocalStorage mStore) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("end_user_id", "" + endUserId);
		params.put("securityKey", "" + Utils.getsecuritykey1(mContext));
		params.put("expo_id", "" + expoId);

		
		// XLogic performs the call; errors reach only the base listener, so the user sees nothing
		// on failure.
		XLogic.freePreRegistration(
				new ResponseListener() {
					@Override
					public void onResponse(JSONObject json) {
						super.onResponse(json);
						Log.i("====preRegistartion===========>>>>>","payment-->" + json.toString());
						parseResponse(json,mContext,mStore);
					}
					@Override
					public void onErrorResponse(VolleyError e) {
						super.onErrorResponse(e);

					}
				}, params);

	}

	/**
	 * Maps the registration reply to a screen: status 1 with message 6 opens the success screen
	 * for a free registration. Status 0 with message 2 shows a toast, with message 11 goes home,
	 * and with any other message opens the failure screen. Status 1 with another message does
	 * nothing.
	 */
	private void parseResponse(JSONObject json,Context mContext,LocalStorage mStore) {

		try {
			
			// A missing status or message key throws JSONException, which is caught at the end, so
			// nothing happens.
			if (json.getInt("status") == 1) {
				
				// PaymentDoneActivity receives the expo and payment_mode "free", which marks this
				// path apart from paid registration.
				if (json.getInt("message")==6) {
					  Bundle b=new Bundle();
					  b.putSerializable("expoEntity", mData1);
					  b.putString("payment_mode", "free");
					  Intent intent = new Intent(mContext, PaymentDoneActivity.class);
					  intent.putExtras(b); startActivity(intent);
				}
			} else if (json.getInt("status") == 0) {
				
				// Message 2 is the generic server failure.
				if (json.getInt("message")==2) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.something_wrong),
							Toast.LENGTH_SHORT).show();

				}else if(json.getInt("message")==11){
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.expo_removed),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext,
							HomeActivity.class);
					// Same navigation as an expo missing from the local table: the user is
					// returned to HomeActivity as a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}else{

						
						// Any other status 0 message counts as a failed registration.
						Bundle b=new Bundle();
						b.putSerializable("expoEntity", mData1);
						Intent intent=new Intent(mContext, PaymentFailActivity.class);
						intent.putExtras(b);
						startActivity(intent);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the current expo; the argument must not be null, because its id is logged
	 * immediately.
	 */
	public void setData(ExpoEntity data) {
		
		mData1 = data;
		Log.i("********** ", "mData.getExpoId()====>" + mData1.getExpoId());
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 9, StrictMode's thread policy for this thread is replaced by one that permits
		// every operation, so disk or network work on it is not reported.
		if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		// XPBASE_OF is set here and again in onResume, so the stored value names this screen
		// whenever it is active.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		// The list and model must exist before onResume and the receivers use them.
		mDocList = new ArrayList<DocumentEntity>();
		docModel = new DocumentModel(getActivity());
		
	
	}

	
	/**
	 * Reloads everything on each resume: the expo from the database, the static UI, the theme and
	 * the document list. It registers the document receivers and asks for a server refresh of the
	 * documents when online. Exceptions are caught and logged, so a failed reload leaves the
	 * screen as it was.
	 */
	@Override
	public void onResume () 
	{ 
		super.onResume(); 
		
		try {
			
			// Logging reads the value back with "xpdashboard" as default, which appears only if
			// the set did not store anything.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ","Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			Log.i("------>", "EventInfo onResume");
			
			ModelExpo dbExpo = new ModelExpo(mContext);
			String serializedDataFromPreference = mStore.get("expo_entity_data", "");
			mData1 = ExpoEntity.create(serializedDataFromPreference);
			// The stored entity supplies only the id; the database copy then replaces it, so edits
			// in the table show on each resume.
			mData1 = dbExpo.getExpoDetails1(mData1.getExpoId());
			initUi();
			setTheme();
			// The list is filled from the local table first, so saved documents show before any
			// server reply.
			mDocList.clear();
			mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
			
			if (mDocList.size() > 0) {
				initDocUI();
			}

			// broadcastReceiverEventInfoFrag listens here for the "file_download_ScannedExpoFrag"
			// action; it acts only when the intent carries the matching extra value.
			mContext.registerReceiver(broadcastReceiverEventInfoFrag, new IntentFilter("file_download_ScannedExpoFrag"));
			mContext.registerReceiver(docBroadcastReceiver, filter);
			
			 // Online, the documents are requested from the server, and docBroadcastReceiver
			 // redraws them when a "DocumentTblUpdateReceiver" broadcast arrives.
			 boolean isnet=NetworkUtils.isConnectingToInternet(mContext);;
			 if (isnet) {
				 Log.i("-------> in getExpoDocuments scope EventInfoTabFragment", "in getExpoDocuments scope EventInfoTabFragment====>");
				 mContext.registerReceiver(docBroadcastReceiver, filter);					
				 // The expo id and end-user id decide which documents are fetched.
				 Utils.getExpoDocuments(mContext,mData1.getExpoId(),mStore.get("end_user_id", ""));
			 }else{
				// Offline, the list is reloaded from the local table and drawn at once, even if it
				// is empty.
				mDocList.clear();
				mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
				initDocUI();
			 }
			 
			 
			 Log.i("doc size getDocumentsByExpoId event", "--> doc size getDocumentsByExpoId event onresume"+ mDocList.size());
			 
			// A "yes" flag left by a completed payment triggers the share prompt, which resets the
			// flag; offline, only a toast is shown.
			if (mStore.get("is_expo_payment_done","no").equalsIgnoreCase("yes")) {
				if (isnet) {
					 dialogShare();
				}else{
					justToast(getResources().getString(R.string.no_internet));
				}
				 
			}
			
		} catch (NullPointerException e) {
			// Null pointers, for example from an expo missing in the database, are logged and the
			// rest of onResume is skipped.
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Colours the pre-register and badge buttons from the selected expo's stored theme JSON. A
	 * missing key, a JSON parse error or an invalid colour string is caught, and the buttons keep
	 * their default look.
	 */
	private void setTheme() {
		
		try {
			
			Res res=new Res(mContext.getResources());
			
			com.fenromex.xporience.db.ModelExpoTheme expoThemeModel=new com.fenromex.xporience.db.ModelExpoTheme(mContext);
			// The theme is looked up by the selected expo id from storage, not by mData1's id.
			String colorString=""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(com.fenromex.xporience.ui.fragments.EventListFragment.class.getSimpleName(), "event theme==="+colorString);
			// The stored text must be a JSON object with button_bg_color and button_text_color;
			// getString throws JSONException for either missing key.
			JSONObject jsonObj = new JSONObject(colorString);
			
			String buttonBgColor=""+jsonObj.getString("button_bg_color");
			String buttonTextColor=""+jsonObj.getString("button_text_color");
			
			
			// An empty colour string leaves the default background in place.
			if (!(""+buttonBgColor).equals("")) {
				
				// Color.parseColor throws IllegalArgumentException for an unrecognised colour. That
				// exception is caught at the end of this method.
				Drawable roundDrawable = com.fenromex.xporience.utils.Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded, R.color.common_button, Color.parseColor(buttonBgColor));
				// Below API 16, setBackground does not exist, so the older setBackgroundDrawable
				// is used.
				if (android.os.Build.VERSION.SDK_INT < 16) {
					butPerReg.setBackgroundDrawable(roundDrawable);
					btnPrintBadge.setBackgroundDrawable(roundDrawable);
					
				} else {
					butPerReg.setBackground(roundDrawable);
					btnPrintBadge.setBackground(roundDrawable);
				}
			}
			
			if (!(""+buttonTextColor).equals("")) {
				
				
				// setNewColor recolours the text colour resource with the parsed value, for
				// example "#FFFFFF".
				butPerReg.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
				btnPrintBadge.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
				
			}
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Asks whether to share after a completed payment. Both answers reset "is_expo_payment_done"
	 * to "no", so the prompt appears once per payment; yes also opens the share dialog.
	 */
	private void dialogShare() {

		XPAlertBox d = XPAlertBox.getInstance(getResources().getString(R.string.app_name_sha),
				getResources().getString(R.string.social_sharing_alert),
				Globals.B_POSITIVE_YES,
				Globals.B_NEGATIVE_NO);
		d.setXPDialogListener(new XPAlertBoxListener() {
			
			@Override
			public void onYesClick() {
				
				// The flag is reset before the share dialog opens.
				mStore.set("is_expo_payment_done","no");
				ShareFragmentDialog();
				
			}

			@Override
			public void onNoClick() {

				mStore.set("is_expo_payment_done","no");

			}

		});
		// The dialog is tagged "EXIT_DIALOG" in the fragment manager.
		d.show(getFragmentManager(), "EXIT_DIALOG");

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i("------>>", "EventInfo onPause()");
			// Only docBroadcastReceiver is unregistered on pause; broadcastReceiverEventInfoFrag
			// stays registered until onDestroy.
			mContext.unregisterReceiver(docBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start with onStart and stop in onStop on the same Activity.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("............", "Event info onStop....");
		com.fenromex.xporience.utils.Utils.stopAnalytics(getActivity());
		System.gc();
	}

	@Override
	public void onDestroy() {
		Log.i("............", "Event info onDestroy....");
		try {
			// Each unregister is wrapped on its own, because unregistering a receiver that is not
			// registered throws IllegalArgumentException, and the second call must still run.
			getActivity().getApplicationContext().unregisterReceiver(docBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getActivity().getApplicationContext().unregisterReceiver(broadcastReceiverEventInfoFrag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

	/**
	 * Adds a number of days to a date in the "dd MMM yyyy" form and returns it in the same form,
	 * or null if parsing fails. A negative count moves back.
	 */
	public static String getCalculatedDate(String date, int days) {
		String result = null;
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy",
					Locale.US);
			cal.setTime(format.parse(date));
			// Calendar.add carries into the next month. Example: adding 3 days to the 30th of a
			// 31-day month gives the 2nd of the following month.
			cal.add(Calendar.DATE, days);
			Date shiftedDate = cal.getTime();
			Log.i("", "getCalculatedDate===> " + format.format(shiftedDate));
			result = format.format(shiftedDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	File pictureFile;
	/**
	 * Fills the static part of the screen from mData1: title, HTML description, website host,
	 * phone, venue, favourite state, timings or date range, sponsors and logo. Any exception is
	 * caught at the end, so a failure partway leaves the remaining views as they were.
	 */
	private void initUi() {
		try {
			// A null expo leaves every view untouched.
			if (mData1 != null) {
				Log.i("get initui===>", "setgeo==>" + mData1.getGeo());
				lblExpoTitle.setText("" + mData1.getExpoName());
				
				lblExpoDescription.setVisibility(View.GONE);
				String htmlText = "<html><body style=\"text-align:justify;font-size:14px\"> %s </body></Html>";
				String desc=""+mData1.getExpoDescription();
				if (desc.contains("\r")) {
					
					// Windows line ends become "\n" and lone carriage returns become <br>.
					// Example: "a\r\nb\rc" becomes "a\nb<br>c" and then "a<br>b<br>c".
					desc = desc.replace("\r\n", "\n").replace("\r", "<br>");
				}
				if (desc.contains("\n")) {
						desc = desc.replace("\n", "<br>");
					}
					// The description is passed as a format argument, so a '%' inside it reaches
					// the HTML as text.
					wvDesc.loadData(String.format(htmlText, desc), "text/html", "UTF-8");
				// Only the host is shown on the label; the click handler opens the full URL.
				if (null != mData1.getWebsiteUrl() && mData1.getWebsiteUrl().length() >0) {
					lblWebsite.setText(NetworkUtils.getHost(mData1.getWebsiteUrl()));
				} else {
					llWebsite.setVisibility(View.GONE);
				}
				
				// trim is called before the null test, so a null phone number throws and the catch
				// at the end skips the rest of this method.
				if (null != mData1.getPhoneNumber().trim() &&  mData1.getPhoneNumber().trim().length() > 0) {
					lblPhone.setText(mData1.getPhoneNumber().trim());
				} else {
					llPhone.setVisibility(View.GONE);
				}
				
				// Without an address, the venue label keeps whatever text the layout gave it.
				if (null != mData1.getAddress() && mData1.getAddress().length() > 0) {
					lblVenue.setText(mData1.getAddress());
					
				} 

				// isFav returns a string; only "1" checks the toggle.
				String isFav = dbAllFavorite.isFav(mData1.getExpoId(),mData1.getExpoId(), "expo");
				if (isFav.equals("1")) {
					expofav.setChecked(true);
				} else {
					expofav.setChecked(false);
				}

				// Labels and rows are cleared first, so repeated onResume calls do not stack
				// duplicate timing rows.
				lblTiming.setText("");
				lblStartEndDate.setText("");
				llexptime.removeAllViews();

				Log.i("time json=1=>", "split" + mData1.getTiming());
				// A non-empty timing string produces one row per day; otherwise the start and end
				// dates are shown as a range.
				if (mData1.getTiming().length() >0) {
					Log.i("time json=2=>", "split" + mData1.getTiming());
					if (mData1.getTiming().length() != 0) {
						Log.i("time json=3=>", "split" + mData1.getTiming());
						// entries are separated by "@#", each entry is date@:#start@:#end@:#comment
						String[] arr = mData1.getTiming().split("@#");
						Log.i("arr length==>", "" + arr.length);
						ArrayList<Map<String, String>> temp = new ArrayList<Map<String, String>>();
						for (int arrIndex = 0; arrIndex < arr.length; arrIndex++) {
							// Each entry needs four fields or indexing throws, and the outer catch
							// ends initUi there.
							String[] fields = arr[arrIndex].split("@:#");
							Map<String, String> map = new HashMap<String, String>();
							map.put("date", fields[0]);
							map.put("startTime", fields[1]);
							map.put("endTime", fields[2]);
							map.put("comment", fields[3]);
							temp.add(map);

						}
						if (!temp.isEmpty()) {
							for (int tempIndex = 0; tempIndex < temp.size(); tempIndex++) {
								// Each day gets its own row view inflated into llexptime. Example:
								// an entry with the fields date, 10:00 AM, 6:00 PM and NA shows
								// "10:00 AM to 6:00 PM" with the comment hidden.
								View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.expo_timelist, llexptime, false);
								TextView tvDate = (TextView) hiddenInfo.findViewById(R.id.tvdate);
								TextView tvTime = (TextView) hiddenInfo.findViewById(R.id.tvtime);
								TextView tvTimecomment = (TextView) hiddenInfo.findViewById(R.id.tv_timecomment);
								tvTimecomment.setVisibility(View.GONE);
								tvDate.setText(temp.get(tempIndex).get("date"));
								tvTime.setText(temp.get(tempIndex).get("startTime")+ " to "+ temp.get(tempIndex).get("endTime"));
								// A comment of "NA" in any letter case hides the comment line; any
								// other text is shown.
								if (temp.get(tempIndex).get("comment").toString().equalsIgnoreCase("NA")) {
									tvTimecomment.setVisibility(View.GONE);
								} else {
									tvTimecomment.setVisibility(View.VISIBLE);
									tvTimecomment.setText(""+ temp.get(tempIndex).get("comment"));
								}

								llexptime.addView(hiddenInfo);

							}
						}
					}
				} else {
					// Both dates must be non-empty; each keeps the part before its first space.
					String startDate = mData1.getStartDate();
					String endDate = mData1.getEndDate();
					if (startDate.length() > 0 && endDate.length() > 0) {
						String[] splitSdate = startDate.split(" ");
						String[] spiltEdate = endDate.split(" ");
						
						String startDateString = "";
						SimpleDateFormat startFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						try {
							Date parsedStart = startFormat.parse(splitSdate[0]);
							// The same formatter is switched to the display pattern, so the
							// yyyy-MM-dd value is shown as dd MMM yyyy. A date that does not parse
							// leaves its side of the range empty.
							startFormat.applyPattern("dd MMM yyyy");
							startDateString = startFormat.format(parsedStart);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						String endDateString = "";
						SimpleDateFormat endFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						try {
							Date parsedEnd = endFormat.parse(spiltEdate[0]);
							endFormat.applyPattern("dd MMM yyyy");
							endDateString = endFormat.format(parsedEnd);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						lblStartEndDate.setText(startDateString + " to "+ endDateString);
					}
					// Without timings, the time label shows "NA".
					lblTiming.setText("NA");
				}
				
					
					// Sponsors are read with the flag "1" for this expo; each row is a map with
					// sponsor_type, company_name and banner_logo.
					ArrayList<Map<String, String>> alistSponsor = dbSponsers.getSponsers(mData1.getExpoId(), "1");
					Log.i("", "sponsor no====="+alistSponsor.size());
					// Old sponsor rows are removed first, so redraws do not duplicate them.
					llscroll.removeAllViews();
					
					if (alistSponsor.size()==0) {
						txtSponserLable.setVisibility(View.GONE);
						relSponser.setVisibility(View.GONE);
					}else if(alistSponsor.size()>0){
						for (int sponsorIndex = 0; sponsorIndex < alistSponsor.size(); sponsorIndex++) {
								
							View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.sponsor_item, llscroll, false);
							TextView tvSponsType = (TextView) hiddenInfo.findViewById(R.id.textView1);
							TextView tvSponsName = (TextView) hiddenInfo.findViewById(R.id.textView2);
							ImageView imgsponsor = (ImageView) hiddenInfo.findViewById(R.id.imageView1);
							LinearLayout llDiv=(LinearLayout) hiddenInfo.findViewById(R.id.ll_seperator);
							llDiv.setVisibility(View.VISIBLE);
							tvSponsType.setText(alistSponsor.get(sponsorIndex).get("sponsor_type"));
							tvSponsName.setText(alistSponsor.get(sponsorIndex).get("company_name"));
							
							// The separator is hidden only on the last sponsor, so the dividers
							// appear only between rows.
							if (sponsorIndex == alistSponsor.size()-1) {
								llDiv.setVisibility(View.GONE);

	                        }
							// Logos load through mLoader with the thumbnail placeholder until the
							// image arrives.
							mLoader.DisplayImage(alistSponsor.get(sponsorIndex).get("banner_logo"), imgsponsor, R.drawable.thumbnail);
							llscroll.addView(hiddenInfo);
						}
												
					}

				// The info-event logo is preferred, then the expo logo, and otherwise the
				// rectangular placeholder is shown.
				if (null != mData1.getInfoEventLogo() && mData1.getInfoEventLogo().length() > 0) {
					imloader.DisplayImage("" + mData1.getInfoEventLogo(),imgExpoLogo, R.drawable.thumbnail_rect);
				} else if (null != mData1.getExpoLogo() && mData1.getExpoLogo().length() > 0) {

					imloader.DisplayImage("" + mData1.getExpoLogo(), imgExpoLogo,R.drawable.thumbnail_rect);
				}

				else {
					imgExpoLogo.setImageResource(R.drawable.thumbnail_rect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
			}
	
	
	/**
	 * Draws the document section from mDocList and the image list from the database. Non-image
	 * documents become rows with an action button whose label and handler follow the document's
	 * status and whether its file exists. Images become thumbnails that open a pager. The section
	 * is hidden when both lists are empty.
	 */
	public void initDocUI() {
		

		Log.i("===doc init================>", "docc---1 ");
		// The inflater comes from the Activity, so getActivity() must not be null when this runs.
		LayoutInflater mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mDocList != null && mDocList.size() > 0) {

			// Rows are cleared before each rebuild, and the receivers call this method repeatedly.
			llContainer.removeAllViews();

			llDoc.setVisibility(View.VISIBLE);
			tvDoc.setVisibility(View.VISIBLE);
			
			for (int docIndex = 0; docIndex < mDocList.size(); docIndex++) {
				
				DocumentEntity mDoc = mDocList.get(docIndex);
				// jpg, jpeg, png and gif documents are skipped here and drawn from
				// getDocumentsImages below.
				String fType = mDoc.getDocType().toLowerCase(Locale.US);
				
				// images are listed separately below
				if ((fType.equalsIgnoreCase("jpg")) || (fType.equalsIgnoreCase("jpeg")) || (fType.equalsIgnoreCase("png")) || (fType.equalsIgnoreCase("gif"))) {

					
				} else {

					View mView = mInflator.inflate(R.layout.layout_row_, null);
					ImageView mImage = (ImageView) mView.findViewById(R.id.img_row_icon);
					TextView mTitle = (TextView) mView.findViewById(R.id.lbl_row_title);
					Button btn1 = (Button) mView.findViewById(R.id.btn_1);
					Button btn2 = (Button) mView.findViewById(R.id.btn_2);
					
					try {
						
						// The theme is read again for every row. A parse error or invalid colour
						// leaves that row's buttons with their default style, and the row is still
						// added.
						Res res=new Res(mContext.getResources());
						
						ModelExpoTheme expoThemeModel=new ModelExpoTheme(mContext);
						String colorString=""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
						Log.d(com.fenromex.xporience.ui.fragments.EventListFragment.class.getSimpleName(), "event theme==="+colorString);
						JSONObject jsonObj = new JSONObject(colorString);
						
						String buttonBgColor=""+jsonObj.getString("button_bg_color");
						String buttonTextColor=""+jsonObj.getString("button_text_color");
						
						if (!(""+buttonBgColor).equals("")) {
							
							Drawable roundDrawable = com.fenromex.xporience.utils.Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded_outline_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
							if (android.os.Build.VERSION.SDK_INT < 16) {
								btn1.setBackgroundDrawable(roundDrawable);
								btn2.setBackgroundDrawable(roundDrawable);
								
							} else {
								btn1.setBackground(roundDrawable);
								btn2.setBackground(roundDrawable);
							}
						}
						
						if (!(""+buttonTextColor).equals("")) {
							
							btn1.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
							btn2.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
							
						}
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					
					
					mTitle.setText(""+mDoc.getDocName());
					// The local file name is the MD5 of the document URL plus its type. Example:
					// type pdf gives the hash followed by ".pdf" under the documents folder.
					String fileFromPath = Utils.getFileName(CryptUtils.md5(mDoc.getDocUrl())+ "."+ mDoc.getDocType());
					final String sdPath = FileUtils.BASE_DIR+ "documents/" + fileFromPath;

					Log.i("===================>","tttttttttttttttttt+++ " + sdPath);
					Log.i("===================>","tttttttttttttttttt getDoc_status1111 +++ "+ mDoc.getDoc_status());
					
					// Status "View" with the file present gives a View button that opens it; with
					// the file missing the button falls back to downloading.
					if (Utils.chkIsFileExist(sdPath)&& mDoc.getDoc_status().equalsIgnoreCase("View")) {
						
						btn1.setText("View");
						btn1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									NativeIntents.openFileIntent(mContext, new File(sdPath));
								} catch (IOException e) {
									
									e.printStackTrace();
								}

							}
						});

					} else if (!Utils.chkIsFileExist(sdPath)&& mDoc.getDoc_status().equalsIgnoreCase("View")) {
						
						// The file is missing although the status says View, so the row offers the
						// download again.
						goForDownload(btn1,mDoc);
						
					} else if (mDoc.getDoc_status().equalsIgnoreCase("Download")) {
						
						// Status "Download" gives the DOWNLOAD button.
						goForDownload(btn1,mDoc);
																
					} else if (mDoc.getDoc_status().equalsIgnoreCase("Downloading")) {
						
						// While online, a row in the "Downloading" state only shows its label and
						// has no handler.
						if (NetworkUtils.isConnectingToInternet(getActivity())) {
							btn1.setText("Downloading...");
						}else{
							// Offline, the status is reset to Download in the table and in the
							// entity, and the whole list is redrawn. The return stops this pass,
							// since the nested call has already drawn everything.
							docModel.updateDocStatus(mDoc, "Download");
							mDoc.setDoc_status("Download");
							mDocList.clear();
							mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
							initDocUI();
							return;
						}
						
					}
					
							// The second button is never used for documents.
							btn2.setVisibility(View.GONE);
							
							String path = mDocList.get(docIndex).getDocUrl();
							// Icons follow substrings of the URL. Because ".docx" contains ".doc",
							// the .doc branch also catches docx; the same happens for xls/xlsx and
							// ppt/pptx. Each pair uses one icon, so the result is the same.
							// Unmatched types keep the layout's default icon.
							if (path.contains(".pdf") || mDocList.get(docIndex).getDocUrl().toString().contains(".PDF")) 
								mImage.setImageResource(R.drawable.brochure_new_icon);
							else if (path.toString().contains(".mp4")|| path.toString().contains(".3gp")
									 || path.toString().contains(".MP4")|| path.toString().contains(".3GP")) 
								mImage.setImageResource(R.drawable.video_icon);
							else if (path.toString().contains(".txt") || path.toString().contains(".TXT")) 
								mImage.setImageResource(R.drawable.txt_icon);
							else if (path.toString().contains(".doc") || path.toString().contains(".DOC")) 
								mImage.setImageResource(R.drawable.cost_sheet_icon);
							else if (path.toString().contains(".docx")|| path.toString().contains(".DOCX")) 
								mImage.setImageResource(R.drawable.cost_sheet_icon);
							else if (path.toString().contains(".xls") || path.toString().contains(".XLS")) 
								mImage.setImageResource(R.drawable.xlsx_icon);
							else if (path.toString().contains(".xlsx")|| path.toString().contains(".XLSX"))
								mImage.setImageResource(R.drawable.xlsx_icon);
							else if (path.toString().contains(".ppt") || path.toString().contains(".PPT")) 
								mImage.setImageResource(R.drawable.ppt_icon);
							else if (path.toString().contains(".pptx")|| path.toString().contains(".PPTX")) 
								mImage.setImageResource(R.drawable.ppt_icon);
							else if (path.toString().contains(".csv") || path.toString().contains(".CSV")) 
								mImage.setImageResource(R.drawable.ic_csv1);
								// This statement follows the whole if chain, so every non-image
								// document row is added, whatever its extension.
								llContainer.addView(mView);

					}
			}

		}else {
			llContainer.setVisibility(View.GONE);
		}
		
		
		
		
		// alist1 holds the image paths and is also passed whole to ImagePagerActivity.
		alist1= docModel.getDocumentsImages(mData1.getExpoId());
		Log.i("img doc ", "doc size images==>>" + alist1.size());
		// Image rows are removed before redraw, like the document rows.
		lldoc_images.removeAllViews();
		if (alist1.size()!=0) {
			lldoc_images.setVisibility(View.VISIBLE);
			llDoc.setVisibility(View.VISIBLE);
			tvDoc.setVisibility(View.VISIBLE);
		for (int imageIndex = 0; imageIndex < alist1.size(); imageIndex++) {
			
			String path = alist1.get(imageIndex);
			if (path.toString().contains(".jpg") || path.toString().contains(".jpeg") || path.toString().contains(".png")
				|| path.toString().contains(".PNG") || path.toString().contains(".JPG") || path.toString().contains(".JPEG")
				|| path.toString().contains(".gif") || path.toString().contains(".GIF")) {
				// Inflating with llContainer as parent only supplies layout parameters; attach is
				// false, and the row goes into lldoc_images.
				View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.expo_doc_images_item,llContainer, false);
				ImageView docImage = (ImageView) hiddenInfo.findViewById(R.id.imgCategory);
				TextView tvindex = (TextView) hiddenInfo.findViewById(R.id.textViewindex123);
				// The hidden index is the number of thumbnails already added, so it matches the
				// position in alist1 only when every earlier path passed the extension filter.
				tvindex.setText(""+lldoc_images.getChildCount());
				mLoader.DisplayImage(path, docImage, R.drawable.thumbnail);
				lldoc_images.addView(hiddenInfo);
				docImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// the sibling text view holds the image's index in the pager
						LinearLayout ln = (LinearLayout)v.getParent();
						// Relies on the item layout having the index TextView as the parent's
						// second child.
						TextView tv = (TextView) ln.getChildAt(1);

						Intent i = new Intent(new Intent(mContext,
								ImagePagerActivity.class));
						// The pager opens at the tapped image's index.
						i.putExtra("position",
								Integer.parseInt(tv.getText().toString()));
						i.putExtra("alist", alist1);
						startActivity(i);

					}

				});
			}
		}
	
	}else {
		lldoc_images.setVisibility(View.GONE);
	}
		
		// Both lists empty hides the whole section. Otherwise all four views are shown, and this
		// overrides the earlier GONE settings.
		if(mDocList.size()==0 &&alist1.size()==0)
		{
			llDoc.setVisibility(View.GONE);
			lldoc_images.setVisibility(View.GONE);
			llContainer.setVisibility(View.GONE);
			tvDoc.setVisibility(View.GONE);
		}
		else
		{
			llDoc.setVisibility(View.VISIBLE);
			tvDoc.setVisibility(View.VISIBLE);
			lldoc_images.setVisibility(View.VISIBLE);
			llContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns the row's button into a DOWNLOAD button. A click while online marks the document
	 * "Downloading", hands it to FileDownloadingService and listens for its completion broadcast.
	 */
	private void goForDownload(final Button btn1, final DocumentEntity mDoc) {

		
		btn1.setText("DOWNLOAD");
		
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isnet=NetworkUtils.isConnectingToInternet(getActivity());
				if (isnet) {
					// The static field records which document was last picked.
					mDocToDownload = mDoc;
					if (mDocToDownload != null) {
						try {
							btn1.setText("Downloading...");
							// The status is written to the table before the service starts, so a
							// redraw during the download shows "Downloading...".
							docModel.updateDocStatus(mDocToDownload, "Downloading");
							mDoc.setDoc_status("Downloading");
							
							Log.i("===================>","tttttttttttttttttt getDoc_statusAAAAAA +++ "+ mDoc.getDoc_status());

							Bundle b = new Bundle();
							b.putSerializable("DocumentEntity", mDocToDownload);
							b.putString("filename", mDocToDownload.getDocName());
							// The action string sent to the service matches the filter registered
							// below and the extra that broadcastReceiverEventInfoFrag checks.
							b.putString("action", "file_download_EventInfoFrag");

							serviceIntent = new Intent(getActivity(),FileDownloadingService.class);
							serviceIntent.putExtras(b);
							getActivity().startService(serviceIntent);
							// Each click registers the receiver again on the application context.
							mContext.registerReceiver(broadcastReceiverEventInfoFrag,new IntentFilter("file_download_EventInfoFrag"));
						} catch (Exception e) {
							e.printStackTrace();
							// If starting the service fails, the status goes back to Download and
							// the list is redrawn so the button reappears.
							docModel.updateDocStatus(mDocToDownload, "Download");
							mDoc.setDoc_status("Download");
							
							mDocList.clear();
							mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
							initDocUI();
						}
					}
				} else {
					Toast.makeText(mContext, R.string.no_internet,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		
	}

	/**
	 * Opens a map app at the given coordinates, with the expo address as the pin label.
	 * ActivityNotFoundException ends in a toast.
	 */
	public void showMap(double latitude, double longitude) {

		try {

			String label = mData1.getAddress();
			String uriBegin = "geo:" + latitude + "," + longitude;
			// Uri.encode keeps letters, digits and ()-_.!~*' but escapes the rest. Example: 12.5,
			// 77.25 and the label "Hall A" give "12.5%2C77.25(Hall%20A)".
			String query = latitude + "," + longitude + "(" + label + ")";
			String encodedQuery = Uri.encode(query);
			// z=16 sets the zoom level requested in the geo URI.
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
			
		} catch (ActivityNotFoundException e) {
			
			justToast("Your device does not have Google map service");
			
		}

		
	}

	/**
	 * Geocodes an address through the public geocoding JSON endpoint and always posts one message
	 * with what = 1 to the handler. Its "address" string is "lat,lng" when the request ran, or
	 * "notfound" after a protocol or I/O error. The call blocks the calling thread until the reply
	 * is read.
	 */
	public static void getAddressFromLocation(final String locationAddress,
			final Context context, final Handler handler) {
		Log.i("-map----->>", "-----getAddressFromLocation locationAddress----------"+ locationAddress);

		String val = null;
		@SuppressWarnings("unused")
		String result = "";
		try {
			// The address is percent-encoded. Example: "Main Hall" becomes "Main%20Hall".
			String s = Uri.encode(locationAddress);
			String uri = "http://maps.google.com/maps/api/geocode/json?address="
					+ s + "&sensor=false";
			
			Log.i("-map----->>", "-----getAddressFromLocation uri----------"+ uri);
			// The request is a POST with the encoded address in the query string; the uri variable
			// above is used only for the log.
			HttpPost httppost = new HttpPost(
					"http://maps.google.com/maps/api/geocode/json?address="
							+ s
							+ "&sensor=false");
			// The client is created per call and shut down in the finally below.
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

			try {
				response = client.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				try {
					int b;
					// Bytes are cast one by one to char, so each non-ASCII byte becomes a separate
					// character.
					while ((b = stream.read()) != -1) {
						stringBuilder.append((char) b);
					}
				} finally {
					stream.close();
				}
			} finally {
				// The connection manager is shut down even if reading the response fails.
				client.getConnectionManager().shutdown();
			}
			JSONObject jsonObject = new JSONObject();
			try {
				// If the body is not JSON, the empty object stays, and the coordinate lookup below
				// fails.
				jsonObject = new JSONObject(stringBuilder.toString());
				Log.i("-map----->>", "-----result jsonObject------jsonObject---"+ jsonObject);

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// The coordinates start at 0, so an empty or unexpected reply still gives "0.0,0.0"
			// rather than "notfound".
			Double lon = new Double(0);
			Double lat = new Double(0);

			try {

				// Only the first result is used; lng and lat come from
				// results[0].geometry.location.
				lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");

				lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Example: lat 12.5 and lng 77.25 give "12.5,77.25".
			val = lat + "," + lon;
			Log.i("-map----->>", "-----result-------val---" + val);

		} catch (ClientProtocolException e) {
			val = null;
		} catch (IOException e) {
			val = null;
		} finally {

			// The finally block posts the message even on the error paths, so the handler always
			// gets an answer unless a runtime exception escapes first.
			Message message = Message.obtain();
			message.setTarget(handler);
			if (val != null) {
				message.what = 1;
				Bundle bundle = new Bundle();
				result = val;
				bundle.putString("address", result);
				message.setData(bundle);
			} else {
				// Both branches use what = 1; the handler tells them apart only by the "notfound"
				// text.
				message.what = 1;
				Bundle bundle = new Bundle();
				result = "notfound";
				bundle.putString("address", result);
				message.setData(bundle);

			}
			message.sendToTarget();
		}
	}

	/**
	 * Filled by ShareFragmentDialog and read later by the click handlers of its dialog.
	 */
	String msg="",description="";
	/**
	 * Builds the share texts from the expo and opens a full-screen dialog with one icon per
	 * installed sharing app. The feed-post icon publishes through the shared simple-fb session;
	 * the others send a text intent straight to their app.
	 */
	public void ShareFragmentDialog() {

		String userName = new LocalStorage(getActivity()).get("end_user_name", "");

		String title = "" + mData1.getExpoName();
		String image = "" + mData1.getExpoLogo();
		String caption = "More info:" + mData1.getWebsiteUrl();
		String link = "" + mData1.getWebsiteUrl();
		


		// With the payment flag "yes", the text says the user registered; otherwise, that they
		// viewed the expo.
		if (mStore.get("is_expo_payment_done","no").equalsIgnoreCase("yes")) {

			description = userName + " registered for " + mData1.getExpoName() + " using "
					+ getResources().getString(R.string.app_name_sha);
			
			msg = userName + " registered for " + mData1.getExpoName() + " using "
					+ getResources().getString(R.string.app_name_sha) + " "+ caption;
		} else {
			description = userName + " viewed " + mData1.getExpoName() + " using "
					+ getResources().getString(R.string.app_name_sha);

			msg =  userName + " viewed " + mData1.getExpoName() + " using "
					+ getResources().getString(R.string.app_name_sha) + " "+ caption;
		}

		Log.i("image", "" + image);

		// Create custom dialog object
		final Dialog dialog = new Dialog(getActivity());
		// requestFeature must come before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);

		// The transparent background lets the layout's own shape show.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		
		// One ACTION_SEND intent is shared by the three text-sharing buttons; each click sets its
		// own type and package before starting it.
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
		ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
		ImageView imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);
		
		// When none of the four apps is installed, the icon row is hidden and the message is
		// shown; otherwise each missing app's icon is hidden.
		if (!Utils.isAppInstalledOrNot(getActivity(),"com.twitter.android")&& !Utils.isAppInstalledOrNot(getActivity(),"com.google.android.apps.plus")&& !Utils.isAppInstalledOrNot(getActivity(),"com.facebook.katana")&& !Utils.isAppInstalledOrNot(getActivity(),"com.linkedin.android")) {
			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
		}else{
			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);

			if (Utils.isAppInstalledOrNot(getActivity(),"com.twitter.android")) {
			}else{
				imgTweeter.setVisibility(View.GONE);
				
			}
			
			if (Utils.isAppInstalledOrNot(getActivity(),"com.google.android.apps.plus")) {
			}else{
				imgGPlus.setVisibility(View.GONE);
					
			}
			
			if (Utils.isAppInstalledOrNot(getActivity(),"com.facebook.katana")) {
			}else{
				imgFB.setVisibility(View.GONE);
			}
			
			if (Utils.isAppInstalledOrNot(getActivity(),"com.linkedin.android")) {
			}else{
				imgLinkedIn.setVisibility(View.GONE);
			}
		}

		// Clicking the feed icon dismisses the dialog first, then either publishes at once when a
		// session exists or logs in and publishes in onLogin.
		imgFB.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				 dialog.dismiss();
				 
				 if (Utils.checkeInternetConnection(getActivity())) {
					
					 // The feed carries the expo name, caption with the website, description text,
					 // logo URL and website link; the message is empty.
					 feed = new Feed.Builder()
						.setMessage("")
						.setName(title)
						.setCaption(caption)
						.setDescription(description)
						.setPicture(image)
						.setLink(link)
						.build();
					
					
					
					// A non-null session is published to directly.
					if (HolderActivity.mSimpleFacebook.getSession() != null) {
						
						Log.i("", "Logged in session not null");
						HolderActivity.mSimpleFacebook.publish(feed, true,
								onPublishListener);
						} else {
								Log.i("", "Logged insession Null");
								// Without a session, login starts, and onLoginListener publishes
								// the stored feed when it succeeds.
								HolderActivity.mSimpleFacebook.login(onLoginListener);
					}

				 }else{
					 
					 Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha),
							 getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				 }

			}
		});
		imgTweeter.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) 
			{
				dialog.dismiss();
				if (Utils.checkeInternetConnection(getActivity())) {
					
					
					// setPackage sends the intent straight to that app without a chooser; its icon
					// is visible only when the app is installed.
					intent.setType("text/plain");
					intent.setPackage("com.twitter.android");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);
					

				}else{
					 
					 Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha),
							 getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				 }
			}
		});
		imgGPlus.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

				if (Utils.checkeInternetConnection(getActivity())) {
					
					
					// This target gets the type "image/png" although only text is attached.
					intent.setType("image/png");
					intent.setPackage("com.google.android.apps.plus");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					startActivity(intent);

				}else{
					 
					 Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha),
							 getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				 }
			}
		});
		imgLinkedIn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(getActivity())) {
				

					intent.setType("text/plain");
					intent.setPackage("com.linkedin.android");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					startActivity(intent);

				}else{
					 
					 Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha),
							 getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				 }

			}
		});

		dialog.show();

	}
	
	

	/**
	 * Tracks the login started from the share dialog: a progress dialog shows while login runs,
	 * and every outcome hides it. Success publishes the feed built in ShareFragmentDialog.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			Log.i("", "Logged in fail");
			hideProgressDialog();
		}

		@Override
		public void onException(Throwable throwable) {
			Log.i("", "Logged in except");
			hideProgressDialog();
		}

		@Override
		public void onThinking() {

			// onThinking shows the progress dialog that the other callbacks hide.
			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("", "Logged in succ");

			hideProgressDialog();
			// Uses the field feed, so it publishes the post built by the last feed-icon click.
			HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}

	};

	/**
	 * Only a successful publish is handled, and it is only logged.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {

			Log.i("fb publish", "Published successfully. The new post id = "
					+ postId);
		}

	};

	/**
	 * Downloads the expo logo into attachment.jpg in the root of external storage, replacing any
	 * earlier file. Any exception is printed to standard output.
	 */
	public void share_image_text_GPLUS() {
		try {
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");
			// The old file is deleted and recreated, so a failed download leaves an empty or
			// partial file.
			if (pictureFile.exists()) {
				pictureFile.delete();

			}
			pictureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(pictureFile);
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				URL url = new URL(mData1.getExpoLogo());
				
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();

				in = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int size = 0;
				// Copies until read returns 0 or less.
				while ((size = in.read(buffer)) > 0) {
					fos.write(buffer, 0, size);
				}
			} finally {
				// Both streams and the connection are closed in the finally, even when the copy
				// fails.
				Utils.closeQuietly(in);
				Utils.closeQuietly(fos);
				if (connection != null) {
					connection.disconnect();
				}
			}

		} catch (Exception e) {
			System.out.print(e);
		}

	}

	private ProgressDialog mProgressDialog;
	/**
	 * Replaced wholesale by each database reload, and receivers and initDocUI read it; the clear
	 * before each reload empties the previous list object.
	 */
	private List<DocumentEntity> mDocList;
	private ImageLoader imloader;
	private DocumentModel docModel;
	private ExpoEntity mData1;
	private Intent serviceIntent;
	/**
	 * docBroadcastReceiver listens for this action.
	 */
	private IntentFilter filter = new IntentFilter("DocumentTblUpdateReceiver");
	Context mContext;
	ImageLoader mLoader;
	/**
	 * The static field passes the document to DownloadService, which copies it in its own
	 * onCreate.
	 */
	private static DocumentEntity mDocToDownload;private String isFav = "";
	/**
	 * Image paths from the database, kept so the pager gets the full list.
	 */
	ArrayList<String> alist1;
	private String badgeUrl="";
	
	/**
	 * Redraws the documents when a download broadcast carries the extra
	 * "file_download_EventInfoFrag" with that same value.
	 */
	private BroadcastReceiver broadcastReceiverEventInfoFrag = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The action is taken from an extra, not from intent.getAction(), so the broadcast
			// must carry it; without it, equals below is called on null and throws.
			String action = intent.getStringExtra("file_download_EventInfoFrag");

			Log.i("!!!!!!!!!!!!!!doccc!!!","onReceive New Message FileDownloadingService: "+ action);
			if (action.equals("file_download_EventInfoFrag")) {
				Log.i("++++++++++++++++++++++","onReceive broadcastReceiver====file_download_EventInfoFrag===>");
				mDocList.clear();
				mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
				initDocUI();
			} else {
				Log.i("++++++++++++++++++++++","onReceive broadcastReceiver======DocumentTblUpdateReceiver=>");
			}
		}
	};

	/**
	 * Any broadcast matching its filter reloads the documents for the current expo and redraws
	 * them.
	 */
	BroadcastReceiver docBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			mDocList.clear();
			mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
			Log.i("===doc docBroadcastReceiver===============>", "docc---0 ");
			initDocUI();

		}
	};
	/**
	 * Shared by DownloadService, which sets it to 1 on an I/O error, and DownloadUpdateReceiver,
	 * which reads it.
	 */
	static int neterror=0;
	/**
	 * Downloads one document on the IntentService worker thread while showing a foreground
	 * progress notification. It saves the file under the images or documents folder and records
	 * the local path in the database. The final notification shows success or failure, and a
	 * broadcast on REC_FILTER follows.
	 */
	public static class DownloadService extends IntentService {

		private DocumentEntity d;
		private DocumentModel dModel;
		private NotificationCompat.Builder mBuilder;
		private NotificationManager mNotifyManager;
		private Notification mNotification;
		/**
		 * Receivers listen for this action to learn that a download ended.
		 */
		public static final String REC_FILTER = "com.xporience.edec.app.ui.fragments.EventInfoTabFragment.DownloadService.RECEIVER";
		/**
		 * One id is used for both the progress and the final notification, so each update replaces
		 * the previous one.
		 */
		private static final int NOTIFICATION_ID = 1;

		/**
		 * The name is given to the worker thread of the IntentService.
		 */
		public DownloadService() {
			super("DOCUMENT_DOWNLOAD_SERVICE");
		}

		/**
		 * The last percentage shown, so publishProgress skips repeats.
		 */
		int PERCENTAGE = 0;

		@Override
		public void onCreate() {
			super.onCreate();

			dModel = new DocumentModel(this);
			dModel.open();
			d = mDocToDownload;
			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setContentTitle("Downloading")
					.setContentText("Download in progress")
					.setSmallIcon(R.drawable.app_launcher1);

		}

		/**
		 * Runs on the worker thread. neterror is reset at the start and set to 1 on an I/O error,
		 * and downloadComplete runs afterwards in either case.
		 */
		@Override
		protected void onHandleIntent(Intent intent) {

			Log.d("DownloadService", "IN SERVICE");

			int counter = 1;

			// Shows the notification with the document name and makes the service foreground
			// before the transfer starts.
			updateProgress(d, counter);
			
			neterror=0;
			OutputStream output = null;
			InputStream input = null;
			try {
				int count;
				URL url = new URL(d.getDocUrl());
				URLConnection conection = url.openConnection();

				conection.connect();
				// getContentLength returns -1 when the server sends no length; progress is then
				// not published.
				int lenghtOfFile = conection.getContentLength();
				
				// openStream makes its own connection; the one above is used only to read the
				// length.
				input = new BufferedInputStream(url.openStream(),
						10 * 1024);
				String s = FileUtils.BASE_DIR;
			
				String dir = "";
				// Types containing JPG, GIF or PNG in upper case go to IMAGES_DIR; all others go
				// to DOCUMENT_DIR.
				if (d.getDocType().toUpperCase(Locale.US).contains("JPG")
						|| d.getDocType().toUpperCase(Locale.US).contains("GIF")
						|| d.getDocType().toUpperCase(Locale.US).contains("PNG")) {

					dir = FileUtils.IMAGES_DIR;
				} else {
					dir = FileUtils.DOCUMENT_DIR;
				}

				// The file name is the MD5 of the URL plus the type, the same naming initDocUI
				// uses to find the file.
				String path = dir + CryptUtils.md5(d.getDocUrl()) + "."+ d.getDocType();
				output = new FileOutputStream(path);
				byte data[] = new byte[4096];
				long total = 0;
				while ((count = input.read(data)) != -1) {

					total += count;

					// Example: 2048 of 8192 bytes gives 25 percent; the long product avoids int
					// overflow on large files.
					if (lenghtOfFile > 0) {
						publishProgress((int) ((total * 100) / lenghtOfFile));
					}
					output.write(data, 0, count);

				}

				output.flush();
				output.close();
				input.close();
				// The local path and the database row are updated only after a complete copy.
				d.setDocLocalPath(path);
				dModel.update(d);
			} catch (IOException e) {
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());
				Log.e("ERRRR1 ", " Connection failure");
				e.printStackTrace();
				// Marks the failure for downloadComplete and DownloadUpdateReceiver.
				neterror=1;
			} finally {
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
			}

			// Runs after success and failure alike, so the completion broadcast is always sent.
			downloadComplete();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			dModel.close();
		}

		/**
		 * The counter argument is not used; the bar starts at 0 of 100 with "Please wait...".
		 */
		private void updateProgress(DocumentEntity d, int counter) {

			mBuilder.setOngoing(true);
			mBuilder.setContentTitle("" + d.getDocName());
			mBuilder.setProgress(100, 0, false);
			mBuilder.setContentText("Please wait...");
			mNotification = mBuilder.build();
			mNotifyManager.notify(NOTIFICATION_ID, mNotification);
			// startForeground ties the service to the notification so the system treats it as
			// user-visible work while the file downloads.
			startForeground(NOTIFICATION_ID, mNotification);

		}

		/**
		 * Updates the notification only when the percent changes, so it is posted at most 101
		 * times per download.
		 */
		private void publishProgress(int progress) {
			if (PERCENTAGE != progress) {
				PERCENTAGE = progress;
				mBuilder.setProgress(100, PERCENTAGE, false);
				mNotification = mBuilder.build();
				mNotifyManager.notify(NOTIFICATION_ID, mNotification);

			} else {
				PERCENTAGE = progress;
			}
		}

		private void downloadComplete() {
			// stopForeground(true) removes the ongoing notification, and the notify below then
			// posts the final, dismissable one under the same id.
			stopForeground(true);
			mBuilder.setOngoing(false);
			mBuilder.setProgress(0, 0, false);
			if (neterror==1) {
				mBuilder.setContentTitle("Downloading Fail");
			}else{
				mBuilder.setContentTitle("Download Complete");
			}
			
			mBuilder.setContentText("");
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
			// RESULT_OK is sent whether or not the download failed; listeners check neterror to
			// tell the cases apart.
			Intent intent = new Intent(REC_FILTER);
			intent.putExtra("result", Activity.RESULT_OK);
			sendBroadcast(intent);

		}
	}

	/**
	 * Downloads the badge PDF to the user's badge path with a horizontal progress dialog, and
	 * opens the file when it exists afterwards. On failure the partial file is deleted, so an old
	 * badge is never mistaken for the new one.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage("Downloading badge..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressDrawable(getResources().getDrawable(
							android.R.drawable.progress_horizontal));
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... aurl) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
				// openStream opens a second connection; the first only reports the length.
				input = new BufferedInputStream(url.openStream());
				
				// The same name is checked by the badge button and by onPostExecute.
				output = new FileOutputStream(FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "")+" Badge.pdf");
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					if (lenghtOfFile > 0) {
						// Percentages go through publishProgress as strings, and onProgressUpdate
						// parses them back on the UI thread.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					}
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
				// The partial file is deleted after the streams are closed.
				new File(FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "")+" Badge.pdf").delete();
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			// Example: the string "40" moves the horizontal bar to 40 of its default maximum of
			// 100.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			mProgressDialog.dismiss();
			
			String sdPath=FileUtils.DOCUMENT_DIR+ mStore.get("end_user_name", "")+" Badge.pdf";
			
			// The badge opens only if a file exists. A failed download deletes its partial file, so
			// this check is the only sign of success.
			if (Utils.chkIsFileExist(sdPath)) {
				try {
						 NativeIntents.openFileIntent(mContext, new File(sdPath));
				} catch (IOException e) {
						 e.printStackTrace();
					}						
				}	
			
		}
	}

	/**
	 * Reacts to a finished download: it hides the progress dialog, shows a network alert and toast
	 * at most once when neterror is 1, and redraws the document list.
	 */
	class DownloadUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context ctx, Intent intent) {
			
			hideProgressDialog();
			// neterror comes from the static field that DownloadService sets.
			if (neterror==1) {
				final XPAlertBox d = XPAlertBox.getInstance("Network/Connection Error",getResources().getString(R.string.weak_signal)+ " Please try again ", Globals.B_POSITIVE_OK, "");
				d.setXPDialogListener(new XPAlertBoxListener() {

					@Override
					public void onYesClick() {
						d.dismiss();
					}

					@Override
					public void onNoClick() {
						d.dismiss();
					}
				});
				// isshown is static, so once the alert has shown it stays suppressed while the
				// class remains loaded.
				if(isshown==0)
				{
					d.show(getFragmentManager(), "ALERT_DIALOG");
					Toast.makeText(ctx, "Weak internet signal", Toast.LENGTH_SHORT).show();
					isshown=1;
				}
			}
			// The list is redrawn whether the download succeeded or failed.
			initDocUI();
		}
	}
	/**
	 * Set to 1 after the first network alert; no shown code sets it back.
	 */
	static int isshown=0;
}
