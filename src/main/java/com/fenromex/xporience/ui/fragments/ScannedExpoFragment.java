/*
 * Shows one scanned expo: its title, description, dates or timing rows, contact rows, sponsors,
 * logo, a favorite toggle, a share dialog and the expo's documents. initUi fills the views from
 * the ExpoEntity given to getInstance and then, when online, requests the document list from the
 * server. parseResponse rewrites the DocumentModel rows for that expo while keeping the download
 * status of known documents, and initDocUI redraws the document and image lists from that store.
 * Download buttons hand documents to FileDownloadingService, and a broadcast receiver redraws the
 * list when the service reports back. The address row geocodes the address on a worker thread, and
 * a Handler on the UI thread opens a map intent, retrying once with city and country.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.ImagePagerActivity;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;
import com.fenromex.xporience.ui.XPQRResponse;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

/*
 * Displays the details of a scanned expo
 */

public class ScannedExpoFragment extends XPFragment {
	/**
	 * Holds the document whose download was last started from a DOWNLOAD button. The field is
	 * static, so every instance of this fragment shares it.
	 */
	private static DocumentEntity mDocToDownload;
	/**
	 * Uses the same action string as the broadcast that getExpoDocuments sends after the document
	 * rows are stored.
	 */
	private IntentFilter filter = new IntentFilter("DocumentTblUpdateReceiver");

	ImageLoader mLoader;
	private TextView lblExpoTitle;
	private TextView lblExpoDescription;
	private TextView lblStartEndDate;
	private TextView lblTiming;
	private TextView lblWebsite;
	private TextView lblPhone;
	private ImageView imgExpoLogo;
	private LinearLayout rlWebsite;
	private LinearLayout rlPhone;
	private LinearLayout rlAddress;
	private TextView lblAddress;
	private LinearLayout llContainer, lldoc_images, llexptime;
	private LinearLayout llDoc;
	private TextView tvDoc;

	/**
	 * Host activity, cast in onResume and onCreateView. The cast throws ClassCastException if the
	 * fragment is attached to any other activity.
	 */
	private XPQRResponse mActInstance;

	private Context mContext;

	/**
	 * Static flags shared by every instance. DownloadUpdateReceiver shows its error alert only
	 * when neterror is 1 and isshown is 0, then sets isshown to 1. Nothing here resets it, so the
	 * alert appears at most once while the class stays loaded.
	 */
	static int neterror = 0, isshown = 0;

	private DocumentModel docModel;

	/**
	 * Documents of the current expo
	 */
	private List<DocumentEntity> mDocList;

	/**
	 * Image paths from DocumentModel.getDocumentsImages. The list is refreshed on each initDocUI
	 * pass and passed whole to ImagePagerActivity.
	 */
	ArrayList<String> imagePaths;

	/**
	 * For Receive file download status
	 */
	private DownloadUpdateReceiver mReceiver;

	private Intent serviceIntent;
	/**
	 * Set by the document request's listener to the result of parseResponse. A true value triggers
	 * the table-update broadcast.
	 */
	private boolean flagDoc = false;
	private boolean isRequested = false;
	private TextView lblVenue;
	LinearLayout llscroll;

	File pictureFile;
	/**
	 * Stays 0 until the first city-and-country geocode retry is issued, then becomes 1. Nothing
	 * here resets it, so any later failure in this fragment's life goes straight to the "Address
	 * not found" toast.
	 */
	int countAddress = 0;

	private ModelAllFavorites dbAllFavorite;
	private ToggleButton expofav;
	/**
	 * Last value written by the favorite toggle, either "1" or "0".
	 */
	private String isFav = "";
	/**
	 * Parses the full start and end timestamps in initUi with the device locale, while the
	 * date-only parsers there use Locale.US.
	 */
	private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	/**
	 * Formats the month abbreviation with US English names.
	 */
	private SimpleDateFormat mformt = new SimpleDateFormat("MMM", Locale.US);
	ModelSponsers dbSponsers;
	ImageLoader imageLoader;
	/**
	 * Built when the feed icon is tapped and kept in a field, so that onLoginListener can publish
	 * it after a login completes.
	 */
	Feed feed;

	private ExpoEntity mData;

	/**
	 * Attaches the expo before any lifecycle callback runs, since initUi in onCreateView reads
	 * mData. The data is kept only in a field, not in the fragment arguments.
	 */
	public static ScannedExpoFragment getInstance(ExpoEntity data) {
		ScannedExpoFragment mFragment = new ScannedExpoFragment();
		mFragment.setData(data);
		return mFragment;
	}

	/**
	 * data must not be null, because the log line reads its name at once.
	 */
	public void setData(ExpoEntity data) {
		mData = data;
		Log.i("scannedExpo", "->>>" + mData.getExpoName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll lifts StrictMode checks on this thread. getAddressFromLocation runs its
		// HTTP request on a background thread of its own.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i("ScannedExpoFragment onResume===>", "ScannedExpoFragment onResume===>");
		// Only the path to attachment.jpg in the external storage root is built here; no file is
		// created.
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory, "attachment.jpg");

		try {
			// The receiver is registered on the application context, so the unregister calls in
			// onPause and onDestroy must use that same context.
			mContext = getActivity().getApplicationContext();
			mActInstance = (XPQRResponse) getActivity();

			// Also created in onCreateView. Recreating them here replaces the instances on every
			// resume, and mDocList starts empty until initDocUI reloads it from the store.
			mDocList = new ArrayList<DocumentEntity>();
			docModel = new DocumentModel(mActInstance);
			mReceiver = new DownloadUpdateReceiver();
			imageLoader = new ImageLoader(getActivity());
			// Paired with the unregister in onPause, so download-finished broadcasts are handled
			// while the fragment is resumed.
			mContext.registerReceiver(broadcastReceiverScannedExpoFrag,
					new IntentFilter("file_download_ScannedExpoFrag"));

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("ScannedExpoFragment onPause===>", "ScannedExpoFragment onPause===>");
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, and
			// the catch absorbs it. onDestroy repeats the call for the same reason.
			getActivity().getApplicationContext().unregisterReceiver(broadcastReceiverScannedExpoFrag);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		Utils.startAnalytics(getActivity());

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("............", "ScannedExpoFragment info onStop....");

		// Google Analytics
		Utils.stopAnalytics(getActivity());

		System.gc();

	}

	@Override
	public void onDestroy() {
		Log.i("............", "ScannedExpoFragment info onDestroy....");

		try {
			Log.i("------>>", "ScannedExpoFragment onPause()");
			// onPause has usually unregistered the receiver already, so this call normally throws
			// and the catch swallows the exception.
			getActivity().getApplicationContext()
					.unregisterReceiver(broadcastReceiverScannedExpoFrag);
		} catch (Exception e) {
			e.printStackTrace();

		}

		super.onDestroy();

	}

	BroadcastReceiver broadcastReceiverScannedExpoFrag = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The list is reloaded only when the extra keyed by the action name holds that same
			// string.
			String action = arg1.getStringExtra("file_download_ScannedExpoFrag");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);
			if (action.equals("file_download_ScannedExpoFrag")) {

				// when file download successfully
				mDocList.clear();
				mDocList = docModel.getDocumentsByExpoId(mData.getExpoId());
				initDocUI();

			}
		}
	};

	/**
	 * For Updating doc status change of any doc
	 */
	BroadcastReceiver docBroadcastReceiver = new BroadcastReceiver() {

		// Redraws the document list from the store on any intent it receives, without checking the
		// action.
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			initDocUI();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every view lookup below must finish before initUi runs at the end, because initUi writes
		// into each of them.
		View mRoot = inflater.inflate(R.layout.fragment_scanned_expo, container, false);

		mContext = getActivity().getApplicationContext();

		// Favorites use the application context, while sponsors and the image loaders use the
		// activity.
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSponsers = new ModelSponsers(getActivity());
		mLoader = new ImageLoader(getActivity());

		llscroll = (LinearLayout) mRoot.findViewById(R.id.llscroll);
		imgExpoLogo = (ImageView) mRoot.findViewById(R.id.imgexpo);
		lblExpoTitle = (TextView) mRoot.findViewById(R.id.tvname);
		lblExpoDescription = (TextView) mRoot.findViewById(R.id.tvdescription);
		lblStartEndDate = (TextView) mRoot.findViewById(R.id.tvdate);
		lblTiming = (TextView) mRoot.findViewById(R.id.tvtime);
		lblWebsite = (TextView) mRoot.findViewById(R.id.tvwebsite);
		lblPhone = (TextView) mRoot.findViewById(R.id.TextView02);
		rlWebsite = (LinearLayout) mRoot.findViewById(R.id.ll_website);
		rlPhone = (LinearLayout) mRoot.findViewById(R.id.ll_phone);
		rlAddress = (LinearLayout) mRoot.findViewById(R.id.ll_add);
		lblAddress = (TextView) mRoot.findViewById(R.id.tv_address);
		llContainer = (LinearLayout) mRoot.findViewById(R.id.lldoc);
		llDoc = (LinearLayout) mRoot.findViewById(R.id.llDoc);
		lldoc_images = (LinearLayout) mRoot.findViewById(R.id.lldoc_image);
		llexptime = (LinearLayout) mRoot.findViewById(R.id.llexptimelist);

		lblVenue = (TextView) mRoot.findViewById(R.id.tvvenue);
		tvDoc = (TextView) mRoot.findViewById(R.id.textView10);

		expofav = (ToggleButton) mRoot
				.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		ImageView imgShare = (ImageView) mRoot.findViewById(R.id.img_share4);

		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ShareFragmentDialog();

			}
		});

		expofav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isChecked already reflects the new state when the click arrives, so checked
				// writes "1" and unchecked writes "0". The selected expo id is used both as the
				// item id and as the expo id.
				if (expofav.isChecked()) {
					isFav = "1";
					dbAllFavorite
							.updateOrInsertAllFavorite(
									mStore.get("selected_expo_id", ""),
									"expo",
									mStore.get("selected_expo_id", ""),
									isFav);
				} else {
					isFav = "0";
					dbAllFavorite
							.updateOrInsertAllFavorite(
									mStore.get("selected_expo_id", ""),
									"expo",
									mStore.get("selected_expo_id", ""),
									isFav);
				}
				// After the local write, every favorite not yet synced is collected and sent in
				// one call if the network is up. Offline, nothing is sent and those rows stay
				// unsynced.
				ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String,String>>();
				expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
				Log.i("-------> actionIdAndIsFavList.size()","expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
				if (expoIdAndFavTypeList.size() > 0 && Utils.checkeInternetConnection(mContext)) {
					Utils.syncParticularUnSyncedFav2(mContext, mStore
							.get("end_user_id", ""),
							expoIdAndFavTypeList, Utils
							.getsecuritykey1(mContext));
				}

			}
		});

		// These repeat the setup in onResume, because onCreateView runs before onResume and initUi
		// needs mActInstance and docModel for the document request.
		mActInstance = (XPQRResponse) getActivity();

		mDocList = new ArrayList<DocumentEntity>();
		docModel = new DocumentModel(mActInstance);
		mReceiver = new DownloadUpdateReceiver();
		imageLoader = new ImageLoader(getActivity());

		// initUi also starts the document request. Offline, the document section is not drawn here
		// and waits for a broadcast to redraw it.
		initUi();

		return mRoot;
	}

	class DownloadUpdateReceiver extends BroadcastReceiver {

		/**
		 * Hides the progress dialog and warns once about a weak connection when neterror is 1. In
		 * either case it then redraws the document list from the store.
		 */
		@Override
		public void onReceive(Context ctx, Intent intent) {
			hideProgressDialog();
			if (neterror == 1) {

				final XPAlertBox d = XPAlertBox
						.getInstance("Network/Connection Error",
								getResources().getString(R.string.weak_signal)
										+ " Please try again ",
								Globals.B_POSITIVE_OK, "");

				d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

					@Override
					public void onYesClick() {
						d.dismiss();

					}

					@Override
					public void onNoClick() {
						d.dismiss();

					}

				});

				// The dialog is built on every call, but it is shown only when isshown is still 0;
				// otherwise it is simply dropped.
				if (isshown == 0) {
					d.show(getFragmentManager(), "ALERT_DIALOG");
					Toast.makeText(ctx, "Weak internet signal",
							Toast.LENGTH_SHORT).show();
					isshown = 1;

				}

			}

			initDocUI();

		}
	}

	/**
	 * Handler: to get the response after first ui initialization to display
	 * google location
	 */
	private class GeocoderHandler extends Handler {

		/**
		 * Created on the UI thread with the default constructor, so messages run on that thread's
		 * looper and may touch views. It expects the address value to be either "lat,lon" or a
		 * string containing notfound.
		 */
		@Override
		public void handleMessage(Message message) {
			// The reply comes from another thread and may arrive after the screen has gone
			if (getActivity() == null) {
				return;
			}
			String locationAddress;
			Log.i("-map----->>", "-----handleMessage-------0---");
			// getAddressFromLocation sets what to 1 in both of its branches, so its messages never
			// reach the default case.
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}

			Log.i("geocodes==>>=", "" + locationAddress);

			if (locationAddress.length() != 0) {

				if (!locationAddress.contains("notfound")) {

					// A reply such as "12.5,77.25" splits into latitude 12.5 and longitude 77.25
					// and opens the map. A value that fails to parse falls into the catch and its
					// retry.
					if (locationAddress.contains(",")) {
						try {
							String[] arr = locationAddress.split(",");
							double lat = Double.parseDouble(arr[0]);
							double lon = Double.parseDouble(arr[1]);
							showMap(lat, lon);
						}

						catch (Exception e) {
							e.printStackTrace();

							// Fetch details from City field and Country if
							// address field is not returning any result
							if (countAddress == 0) {
								getAddressFromLocation(
										mData.getCityName().trim()
												.toLowerCase()
												+ ","
												+ mData.getCountryName()
														.trim()
														.toLowerCase(),
										getActivity(), new GeocoderHandler());
								countAddress = 1;
							} else {
								justToast("Address not found");
							}
						}

					} else {
						// Fetch details from City field and Country if
						// address field is not returning any result

						if (countAddress == 0) {
							getAddressFromLocation(
									mData.getCityName().trim().toLowerCase()
											+ ","
											+ mData.getCountryName().trim()
													.toLowerCase(),
									getActivity(), new GeocoderHandler());
							countAddress = 1;
						} else {
							justToast("Address not found");
						}
					}
				}
				else {

					// Fetch details from City field and Country if address
					// field is not returning any result
					if (countAddress == 0) {
						getAddressFromLocation(
								mData.getCityName().trim().toLowerCase() + ","
										+ mData.getCountryName().trim()
												.toLowerCase(), getActivity(),
								new GeocoderHandler());
						countAddress = 1;
					} else {
						justToast("Address not found");
					}
				}

			} else {

				justToast("Address not found");

			}
		}
	}

	/**
	 * To show user location on google map
	 */
	private void showlocation() {
		// Requests coordinates for the trimmed, lower-cased address, or for city and country when
		// the address is empty. The map opens later in GeocoderHandler, not in this method.
		try {
			if (Utils.checkeInternetConnection(mContext)) {
				String add;
				add = mData.getAddress().trim().toLowerCase();

				if (add.equals("") || add.length() == 0) {
					Log.i("-map----->>", "-----handleMessage-------blank---");

					// Fetch details from City field and Country if address
					// field is empty
					getAddressFromLocation(
							mData.getCityName().trim().toLowerCase() + ","
									+ mData.getCountryName().trim()
											.toLowerCase(), getActivity(),
							new GeocoderHandler());
				} else {
					Log.i("-map----->>", "-----handleMessage-------val---");

					getAddressFromLocation(add, getActivity(),
							new GeocoderHandler());

				}
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * to show google map with given coordinates
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public void showMap(double latitude, double longitude) {
		try {
			String label = "Exhibitors location";
			// For 12.5 and 77.25 the URI becomes
			// geo:12.5,77.25?q=12.5%2C77.25(Exhibitors%20location)&z=16. Uri.encode escapes the
			// comma and the space but leaves the parentheses. The q part places a labelled pin,
			// and z sets zoom 16.
			String uriBegin = "geo:" + latitude + "," + longitude;
			String query = latitude + "," + longitude + "(" + label + ")";
			String encodedQuery = Uri.encode(query);
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			justToast("Your device does not have Google map service");

		}

	}

	/**
	 * Get latitude and longitude for the given address
	 * 
	 * @param locationAddress
	 * @param context
	 * @param handler
	 */
	public static void getAddressFromLocation(final String locationAddress,
			final Context context, final Handler handler) {
		// Returns at once. The worker thread ends by sending one message to handler, with what set
		// to 1 and either "lat,lon" or "notfound" under the address key.
		Log.i("-map----->>", "-----getAddressFromLocation----------");
		new Thread() {
		@Override
		public void run() {
		String result = null;

		try {
			// The address is URL-encoded so that spaces and commas survive in the query string.
			// The request to the Google geocoding endpoint is a POST with no body.
			String s = Uri.encode(locationAddress);
			String url = "http://maps.google.com/maps/api/geocode/json?address="
					+ s + "&sensor=false";
			HttpPost httppost = new HttpPost(url);

			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

			try {
				response = client.execute(httppost);
				HttpEntity entity = response.getEntity();

				InputStream stream = entity.getContent();
				try {
					int b;
					// The body is read one byte at a time, and each byte is appended as one char.
					while ((b = stream.read()) != -1) {
						stringBuilder.append((char) b);
					}
				} finally {
					stream.close();
				}
			} finally {
				// Shutting down the connection manager in finally releases the client's
				// connections even when reading fails.
				client.getConnectionManager().shutdown();
			}

			// Starts as an empty object, so a body that is not JSON leaves nothing to read and the
			// lookup below throws into its catch.
			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject = new JSONObject(stringBuilder.toString());
				Log.i("-map----->>",
						"-----result jsonObject------jsonObject---"
								+ jsonObject);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// If the body has no results or is not valid JSON, result stays null and the message
			// carries "notfound", so the city/country retry runs.
			Double lon = new Double(0);
			Double lat = new Double(0);

			try {

				// Reads results[0].geometry.location. An empty results array or a missing key
				// throws and leaves result null.
				lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");

				lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");
				// Joined as lat first, then lon, which is the order GeocoderHandler splits on.
				result = lat + "," + lon;

			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("-map----->>", "-----result-------val---" + result);

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} finally {
			// Message.obtain takes a message from the pool; setTarget plus sendToTarget delivers
			// it on the handler's thread.
			Message message = Message.obtain();
			message.setTarget(handler);
			// result is still null when the request or read threw an IOException, which
			// includes ClientProtocolException, or when no coordinates parsed. The message then
			// carries "notfound".
			if (result != null) {
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("address", result);
				message.setData(bundle);
			} else {
				message.what = 1;
				Bundle bundle = new Bundle();
				result = "notfound";
				bundle.putString("address", result);
				message.setData(bundle);
			}
			message.sendToTarget();
		}
		}
		}.start();
	}

	/**
	 * Fetches the documents of the given expo from the server
	 */

	private boolean getExpoDocuments(final String expoId) {

		// The request is asynchronous, so the method returns flagDoc as it stands at call time.
		// The listener sets flagDoc later and broadcasts if parseResponse returned true.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "" + mActInstance.mStore.get("end_user_id", ""));
		// securityKey is the MD5 of a fixed prefix followed by this device's id.
		params.put(
				"securityKey",
				"" + CryptUtils.md5("YOUR_SECURITY_KEY_SALT"
						+ DeviceUtils.getDeviceId(mActInstance)));
		params.put("event_id", "" + expoId);

		XLogic.getExpoDocuments(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				Log.i("Respo get expo doc " + expoId, "->>>  " + json);

				flagDoc = parseResponse(json, expoId);

				if (flagDoc) {
					Log.i("&&&&&&&&&& ",
							"in scannedExhibitor getExhibitorExpoDocuments send broadcast");
					// broadcast this doc update
					Intent intent = new Intent();
					// The broadcast carries no extras. Any receiver registered with the fragment's
					// filter action hears it.
					intent.setAction("DocumentTblUpdateReceiver");
					mContext.sendBroadcast(intent);
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
			}
		}, params);

		return flagDoc;
	}

	/**
	 * Parsing of doc list response
	 * 
	 * @param json
	 */
	private boolean parseResponse(JSONObject json, String expoId) {
		// Replaces the stored documents of one expo with the server list but keeps the status of
		// documents the store already knew. As a result, a downloaded file still shows View after
		// a refresh.
		List<DocumentEntity> mDocListTemp;
		DocumentEntity item;

		boolean flagDoc = false;

		try {
			// Temporary container for previous doc list
			mDocListTemp = docModel.getDocumentsByExpoId(expoId);

			// Only status 1 with message 6 rewrites the store. Any other pair leaves the stored
			// rows untouched.
			if (json.getInt("status") == 1) {
				if (json.getInt("message") == 6) {
					docModel.deleteDocByExpo(expoId);

					JSONArray docs = json.getJSONArray("data");
					JSONObject doc;
					mDocList.clear();

					// With an empty store, every item starts as Download, and image types start as
					// Download too. Other types copy the status of the old row with the same id,
					// or get Download if none matches. Example: old rows A=View and B=Download,
					// new pdf rows A and C; A gets View and C gets Download.
					for (int i = 0; i < docs.length(); i++) {
						item = new DocumentEntity();

						doc = docs.getJSONObject(i);
						item.setDocId(doc.getString("event_document_id"));
						item.setDocName(doc.getString("document_name"));
						item.setDocUrl(doc.getString("document_url"));
						item.setDocType(doc.getString("document_type"));
						item.setDocExpoId(doc.getString("event_id"));
						item.setDocMasterType("expo");

						Log.i("********************", "new doc event_document_id=====>" + doc.getString("event_document_id"));
						if (mDocListTemp.isEmpty()) {
							item.setDoc_status("Download");
						} else {
							if (doc.getString("document_type").equalsIgnoreCase("jpg")
									|| doc.getString("document_type").equalsIgnoreCase("jpeg")
									|| doc.getString("document_type").equalsIgnoreCase("png")
									|| doc.getString("document_type").equalsIgnoreCase("gif")) {
								Log.i("********************", "new doc type pics=====>" + doc.getString("document_type"));
								item.setDoc_status("Download");

							} else {
								Log.i("********************", "new doc type doc=====>" + doc.getString("document_type"));
								Log.i("********************", "new doc mDocListTemp.length()=====>" + mDocListTemp.size());
								// Each non-matching old row sets Download, and a later match
								// overwrites it before the break. The result therefore depends
								// only on whether any id matches, compared case-insensitively.
								for (int j = 0; j < mDocListTemp.size(); j++) {
									Log.i("********************", "new doc mDocListTemp id=====>" + mDocListTemp.get(j).getDocId());

									DocumentEntity mDocTemp = mDocListTemp.get(j);
									if (mDocTemp.getDocId().equalsIgnoreCase(doc.getString("event_document_id"))) {
										Log.i("********************", "new doc status222=====>" + mDocTemp.getDoc_status() + " doc id" + doc.getString("event_document_id"));
										item.setDoc_status(mDocTemp.getDoc_status());

										break;
									} else {
										item.setDoc_status("Download");
									}
								}
							}

						}

						mDocList.add(item);
						// flagDoc ends up as the result of the last insert. An empty data array
						// therefore returns false, and no update broadcast is sent.
						flagDoc = docModel.insert(item, doc.getString("event_document_id"), "expo");

					}

					// Redraws from the store, which now holds the rows just inserted.
					initDocUI();

				}

			}

			else if (json.getInt("status") == 0) {
				// Status 0 with message 1 shows the generic error toast; other messages show
				// nothing.
				if (json.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
				} else {
					json.getInt("message");
				}

			}
		} catch (Exception e) {
			// A missing key or a value of the wrong type stops parsing here. Rows inserted before
			// the failure stay in the store, since the delete has already run.
			e.printStackTrace();
		}
		return flagDoc;

	}

	/**
	 * To add a dynamic doc item in a lists
	 */

	private void initDocUI() {

		// Rebuilds both document sections from the store on every call, so callers only need to
		// change the store and then call it. isnet decides how a row stuck in Downloading is
		// shown.
		boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
		// for custom layout
		LayoutInflater mInflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDocList.clear();
		// The list is reloaded from the store here, whatever a caller put into mDocList before the
		// call.
		mDocList = docModel.getDocumentsByExpoId(mData.getExpoId());

		if (mDocList == null || mDocList.size() == 0) {
			// Hidden here, but the final visibility block may show it again when images exist.
			llContainer.setVisibility(View.GONE);
		} else {
			// Old rows are removed first, so repeated calls do not stack duplicates.
			llContainer.removeAllViews();
			llDoc.setVisibility(View.VISIBLE);
			tvDoc.setVisibility(View.VISIBLE);

			for (int i = 0; i < mDocList.size(); i++) {

				// Images are matched as substrings of the lowercased URL, not only as extensions,
				// and get no row in this list.
				final DocumentEntity mDoc = mDocList.get(i);

				// images are shown separately below
				if (mDoc.getDocUrl().toLowerCase().contains("jpg")
						|| mDoc.getDocUrl().toLowerCase().contains("jpeg")
						|| mDoc.getDocUrl().toLowerCase().contains("png")
						|| mDoc.getDocUrl().toLowerCase().contains("gif")) {
				} else {
					View mView = mInflator.inflate(R.layout.layout_row_, null);

					ImageView mImage = (ImageView) mView.findViewById(R.id.img_row_icon);
					TextView mTitle = (TextView) mView
							.findViewById(R.id.lbl_row_title);

					Button btn1 = (Button) mView.findViewById(R.id.btn_1);
					Button btn2 = (Button) mView.findViewById(R.id.btn_2);

					mTitle.setText(""
							+ mDoc.getDocName());

					// The local file name is the MD5 of the URL plus the document type as
					// extension, reduced by Utils.getFileName and placed under
					// BASE_DIR/documents/. The View check below relies on this path.
					String sPath = CryptUtils.md5(mDoc.getDocUrl()) + "."
							+ mDoc.getDocType();
					String fileFromPath = Utils.getFileName(sPath);
					final String sdPath = FileUtils.BASE_DIR + "documents/"
							+ fileFromPath;

					Log.i("===================>",
							"tttttttttttttttttt getDoc_status1111 +++ "
									+ mDoc.getDoc_status());

					// File present with status View shows View. Status View with the file gone
					// falls back to DOWNLOAD, Download shows DOWNLOAD, and Downloading shows
					// progress text when online. Any other status keeps the layout's label with no
					// listener.
					if (Utils.chkIsFileExist(sdPath)
							&& mDoc.getDoc_status().equalsIgnoreCase(
									"View")) {

						btn1.setText("View");
						btn1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								try {
									NativeIntents
											.openFileIntent(mContext,
													new File(sdPath));
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						});

					} else if (!Utils.chkIsFileExist(sdPath)
							&& mDoc.getDoc_status().equalsIgnoreCase(
									"View")) {

						goForDownload(btn1, mDoc);

					}

					else if (mDoc.getDoc_status().equalsIgnoreCase(
							"Download")) {

						goForDownload(btn1, mDoc);

					} else if (mDoc.getDoc_status().equalsIgnoreCase(
							"Downloading")) {

						// Offline, a Downloading row cannot finish, so it is reset to Download and
						// the whole list is rebuilt. The store is written first so the recursive
						// pass reads the new status, and return ends this stale pass.
						if (isnet) {
							btn1.setText("Downloading...");
						} else {
							docModel.updateDocStatus(mDoc,
									"Download");
							mDoc.setDoc_status("Download");

							mDocList.clear();
							mDocList = docModel.getDocumentsByExpoId(mData
									.getExpoId());
							initDocUI();
							return;

						}

					}

					btn2.setVisibility(View.GONE);

					// Picks an icon by type. Unknown types, and image types that reach here, keep
					// the layout's default image.
					String fType = mDoc.getDocType().toLowerCase(Locale.US);

					if (fType.equalsIgnoreCase("pdf")) {
						mImage.setImageResource(R.drawable.icon_pdf);
					} else if (fType.equalsIgnoreCase("doc")
							|| fType.equalsIgnoreCase("docx")) {
						mImage.setImageResource(R.drawable.icon_document);
					} else if (fType.equalsIgnoreCase("xls")
							|| fType.equalsIgnoreCase("xlsx")) {
						mImage.setImageResource(R.drawable.xlsx_icon);
					} else if (fType.equalsIgnoreCase("ppt")
							|| fType.equalsIgnoreCase("pptx")) {
						mImage.setImageResource(R.drawable.ppt_icon);
					}

					else if (fType.equalsIgnoreCase("jpg")
							|| fType.equalsIgnoreCase("jpeg")
							|| fType.equalsIgnoreCase("png")
							|| fType.equalsIgnoreCase("gif")) {
					}

					else if (fType.equalsIgnoreCase("mp4")
							|| fType.equalsIgnoreCase("3gp")) {
						mImage.setImageResource(R.drawable.icon_video);
					}

					else if (fType.equalsIgnoreCase("txt")) {
						mImage.setImageResource(R.drawable.txt_icon);
					}
					else if (fType.equalsIgnoreCase("csv")) {
						mImage.setImageResource(R.drawable.ic_csv1);
					}

					llContainer.addView(mView);

				}

			}

		}

		// images

		imagePaths = docModel.getDocumentsImages(mData.getExpoId());

		// Thumbnails are rebuilt separately from the stored image paths.
		lldoc_images.removeAllViews();

		if (imagePaths.size() != 0) {

			lldoc_images.setVisibility(View.VISIBLE);
			llDoc.setVisibility(View.VISIBLE);
			tvDoc.setVisibility(View.VISIBLE);

			for (int i = 0; i < imagePaths.size(); i++) {

				String path = imagePaths.get(i);

				// Only paths containing one of the listed extensions, in exactly those cases, get
				// a thumbnail.
				if (path.toString().contains(".jpg")
						|| path.toString().contains(".jpeg")
						|| path.toString().contains(".png")
						|| path.toString().contains(".PNG")
						|| path.toString().contains(".JPG")
						|| path.toString().contains(".JPEG")
						|| path.toString().contains(".gif")
						|| path.toString().contains(".GIF")) {

					View hiddenInfo = getActivity().getLayoutInflater()
							.inflate(R.layout.expo_doc_images_item,
									llContainer, false);

					final ImageView docImage = (ImageView) hiddenInfo
							.findViewById(R.id.imgCategory);

					TextView tvindex = (TextView) hiddenInfo
							.findViewById(R.id.textViewindex123);

					// The hidden index is the number of thumbnails added before this one, 0 for
					// the first, and the click handler reads it back as the pager position.
					tvindex.setText("" + lldoc_images.getChildCount());

					ImageLoader imageLoader = new ImageLoader(mActInstance);

					imageLoader.DisplayImage(path, docImage,
							R.drawable.thumbnail);

					lldoc_images.addView(hiddenInfo);

					// Onclick for image viewer

					docImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							LinearLayout parent = (LinearLayout) arg0
									.getParent();

							// Relies on the layout placing the index TextView as the second child
							// of the thumbnail's parent; any other child would break the cast or
							// the parse.
							TextView tv = (TextView) parent.getChildAt(1);

							Intent i = new Intent(new Intent(getActivity(),
									ImagePagerActivity.class));

							i.putExtra("position",
									Integer.parseInt(tv.getText().toString()));

							i.putExtra("alist", imagePaths);
							startActivity(i);

						}
					});

				}

			}

		} else {
			lldoc_images.setVisibility(View.GONE);
		}

		// This block overrides the per-section settings above: all four views are hidden when
		// nothing is stored and all four are shown otherwise, even if one section is empty.
		if (mDocList.size() == 0 && imagePaths.size() == 0) {
			llDoc.setVisibility(View.GONE);
			lldoc_images.setVisibility(View.GONE);
			llContainer.setVisibility(View.GONE);
			tvDoc.setVisibility(View.GONE);
		} else {
			llDoc.setVisibility(View.VISIBLE);
			tvDoc.setVisibility(View.VISIBLE);
			lldoc_images.setVisibility(View.VISIBLE);
			llContainer.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Turns btn1 into a DOWNLOAD button. A click while online marks the document Downloading in
	 * both the store and the entity, then hands it to FileDownloadingService; btn1 and mDoc are
	 * captured by the listener.
	 */
	private void goForDownload(Button btn1, DocumentEntity mDoc) {

		btn1.setText("DOWNLOAD");

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				boolean isnet = NetworkUtils
						.isConnectingToInternet(getActivity());

				if (isnet) {

					mDocToDownload = mDoc;

					if (mDocToDownload != null) {
						try {

							btn1.setText("Downloading...");

							docModel.updateDocStatus(mDocToDownload,
									"Downloading");

							mDoc.setDoc_status("Downloading");

							Log.i("===================>",
									"tttttttttttttttttt getDoc_statusAAAAAA +++ "
											+ mDoc.getDoc_status());

							// The service gets the entity, its name and the action string of the
							// broadcast this fragment's receiver waits for.
							Bundle b = new Bundle();
							b.putSerializable("DocumentEntity", mDocToDownload);
							b.putString("filename", mDocToDownload.getDocName());
							b.putString("action", "file_download_ScannedExpoFrag");
							serviceIntent = new Intent(getActivity(),
									FileDownloadingService.class);
							serviceIntent.putExtras(b);
							getActivity().startService(serviceIntent);

							mContext
									.registerReceiver(
											broadcastReceiverScannedExpoFrag,
											new IntentFilter("file_download_ScannedExpoFrag"));

						} catch (Exception e) {
							// If the status update or the service start fails, the status goes
							// back to Download and the list is redrawn, so the row does not stay
							// at Downloading.
							e.printStackTrace();

							docModel.updateDocStatus(mDocToDownload,
									"Download");
							mDoc.setDoc_status("Download");
							mDocList.clear();
							mDocList = docModel.getDocumentsByExpoId(mData
									.getExpoId());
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
	 * Data load on ui: after first call and for update call
	 */
	private void initUi() {
		// Fills the views from mData, hides contact rows whose value is null or empty, and finally
		// starts the document request. An exception anywhere stops the rest of the method,
		// including the click listeners and the request.
		try {

			if (mData != null) {
				lblExpoTitle.setText("" + mData.getExpoName());
				lblExpoDescription.setText("" + mData.getExpoDescription());
				if (mData.getWebsiteUrl() != null
						&& mData.getWebsiteUrl().length() > 0) {
					// Only the host part of the URL is shown; the click below opens the full URL.
					lblWebsite.setText(NetworkUtils.getHost(mData
							.getWebsiteUrl()));
				} else {
					rlWebsite.setVisibility(View.GONE);
				}

				if (mData.getPhoneNumber() != null
						&& mData.getPhoneNumber().length() > 0) {

					lblPhone.setText(mData.getPhoneNumber());
				} else {
					rlPhone.setVisibility(View.GONE);
				}

				if (mData.getAddress() != null
						&& mData.getAddress().length() > 0) {
					lblAddress.setText(mData.getAddress());

				} else {
					rlAddress.setVisibility(View.GONE);

				}

				// The expo id is passed as both ids, and only "1" counts as a favorite.
				String isFav = dbAllFavorite.isFav(mData.getExpoId(),
						mData.getExpoId(), "expo");
				if (isFav.equals("1")) {
					expofav.setChecked(true);
				} else {
					expofav.setChecked(false);
				}

				lblTiming.setText("");

				lblStartEndDate.setText("");
				llexptime.removeAllViews();
				// Timing, when present, takes precedence over the start and end dates. lblTiming
				// is set to NA only on the date path.
				if (mData.getTiming() != null
						&& mData.getTiming().length() > 0) {
					if (mData.getTiming().length() == 0) {

					} else {

						Log.i("time json==>", "" + mData.getTiming());
						// Entries are split on "@#" and fields on "@:#". For example, "Day
						// 1@:#10:00@:#18:00@:#NA" gives a row showing "10:00 to 18:00" with the
						// comment hidden.
						String[] arr = mData.getTiming().split("@#");
						Log.i("arr length==>", "" + arr.length);
						for (int i = 0; i < arr.length; i++) {

							View hiddenInfo = getActivity().getLayoutInflater()
									.inflate(R.layout.expo_timelist,
											llexptime, false);
							TextView tvDate = (TextView) hiddenInfo
									.findViewById(R.id.tvdate);
							TextView tvTime = (TextView) hiddenInfo
									.findViewById(R.id.tvtime);
							TextView tvTimecomment = (TextView) hiddenInfo
									.findViewById(R.id.tv_timecomment);

							tvTimecomment.setVisibility(View.GONE);

							// Each entry needs four fields. An entry with fewer throws, and the
							// outer catch then skips the sponsors, listeners and document request.
							String[] fields = arr[i].split("@:#");
							tvDate.setText(fields[0]);
							tvTime.setText(fields[1] + " to " + fields[2]);

							if (fields[3].toString().equalsIgnoreCase("NA")) {
								tvTimecomment.setVisibility(View.GONE);
							} else {
								tvTimecomment.setVisibility(View.VISIBLE);
								tvTimecomment.setText("" + fields[3]);
							}

							llexptime.addView(hiddenInfo);
						}

					}

				}

				else {

					String startDate = mData.getStartDate();
					String endDate = mData.getEndDate();

					// Both dates must be non-null; if either is empty, the inner length check
					// fails and the date label stays blank.
					if ((startDate != null && endDate != null)
							&& (!startDate.equals("") || !endDate.equals(""))) {

						if (startDate.length() > 0 && endDate.length() > 0) {

							// Only the first space-separated token is parsed as yyyy-MM-dd and
							// redisplayed as dd MMM yyyy with US month names. A parse failure
							// leaves that side empty, so the label reads something like " to 09
							// Mar ...".
							String[] splitSdate = startDate.split(" ");
							String[] spiltEdate = endDate.split(" ");

							String startDateString = "";
							SimpleDateFormat format1 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.US);
							try {
								Date dt1 = format1.parse(splitSdate[0]);
								format1.applyPattern("dd MMM yyyy");
								startDateString = format1.format(dt1);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							String endDateString = "";
							SimpleDateFormat format2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.US);
							try {
								Date dt2 = format2.parse(spiltEdate[0]);
								format2.applyPattern("dd MMM yyyy");
								endDateString = format2.format(dt2);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							lblStartEndDate.setText(startDateString + " to "
									+ endDateString

							);

							try {
								Calendar mCalStart = Calendar.getInstance();
								mCalStart.setTime(mFmt.parse(mData
										.getStartDate()));
								Calendar mCalEnd = Calendar.getInstance();
								mCalEnd.setTime(mFmt.parse(mData.getEndDate()));

								String s = mCalStart.get(Calendar.DAY_OF_MONTH)
										+ " "
										+ mformt.format(mCalStart.getTime())
										+ " to "
										+ mCalEnd.get(Calendar.DAY_OF_MONTH)
										+ " "
										+ mformt.format(mCalEnd.getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}
					}

					lblTiming.setText("NA");

				}

				// Sponsor rows come from the local sponsor table, each with a type, a company name
				// and a banner loaded through mLoader. The container is cleared first, so reruns
				// do not duplicate rows.
				ArrayList<Map<String, String>> alistSponsor = dbSponsers
						.getSponsers(mData.getExpoId(), "1");

				Log.i("", "sponsor no=====" + alistSponsor.size());

				llscroll.removeAllViews();
				for (int i = 0; i < alistSponsor.size(); i++) {

					Log.i("", "sponsor=====" + alistSponsor.get(i).get("banner_logo"));

					View hiddenInfo = getActivity().getLayoutInflater()
							.inflate(R.layout.sponsor_item, llscroll,
									false);
					TextView tvSponsType = (TextView) hiddenInfo.findViewById(R.id.textView1);
					TextView tvSponsName = (TextView) hiddenInfo.findViewById(R.id.textView2);
					ImageView imgsponsor = (ImageView) hiddenInfo.findViewById(R.id.imageView1);
					tvSponsType.setText(alistSponsor.get(i).get("sponsor_type"));
					tvSponsName	.setText(alistSponsor.get(i).get("company_name"));
					mLoader.DisplayImage(alistSponsor.get(i).get("banner_logo"), imgsponsor, R.drawable.thumbnail);

					llscroll.addView(hiddenInfo);
				}

				// The venue line shows the address even when the address row was hidden.
				lblVenue.setText(mData.getAddress());

				if (mData.getExpoLogo() != null
						&& mData.getExpoLogo().length() > 0) {
					// Picasso shows the placeholder while the remote logo loads.
					Picasso.with(mActInstance).load(mData.getExpoLogo()).placeholder(R.drawable.thumbnail).into(imgExpoLogo);
				}

				else {
					imgExpoLogo.setImageResource(R.drawable.thumbnail);
				}

				rlPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						try {
							String mob = mData
									.getPhoneNumber();
							// ACTION_DIAL only fills in the number in the dialer; the user still
							// has to place the call.
							String uri = "tel:" + mob.trim();
							Intent intent = new Intent(
									Intent.ACTION_DIAL);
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

				rlWebsite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							String url = mData
									.getWebsiteUrl();
							if (!url.startsWith("http://")
									&& !url.startsWith("https://")) {
								url = "http://" + url;
							}
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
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

				rlAddress.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onClick(View arg0) {
						try {
							showlocation();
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
				// The documents are fetched only when online. Offline, a warning toast appears and
				// the stored list is not redrawn here.
				if (Utils.checkeInternetConnection(getActivity())) {
					getExpoDocuments(mData.getExpoId());
				}
					else {
						justToast(getString(R.string.warning_no_internet));
					}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Share Dialog
	 */
	@SuppressLint("ValidFragment")
	public void ShareFragmentDialog() {

		// Builds the share texts from the stored user name and mData, then shows a full-screen
		// dialog with one icon per installed share app. Each icon dismisses the dialog before
		// acting.
		LocalStorage mLocalStorage = new LocalStorage(getActivity());
		String userName = mLocalStorage.get("end_user_name", "");

		String title = getResources().getString(R.string.app_name_sha);
		final String description = userName + " viewed " + mData.getExpoName()
				+ " using "
				+ getResources().getString(R.string.app_name_sha) + " ";
		final String image = "" + mData.getExpoLogo();
		final String caption = "More info:" + mData.getWebsiteUrl();
		final String link = "" + mData.getWebsiteUrl();

		final String msg = userName + " viewed " + mData.getExpoName()
				+ " using "
				+ getResources().getString(R.string.app_name_sha) + " "
				+ caption;

		Log.i("image", "" + image);
		final Dialog dialog = new Dialog(getActivity());
		// requestFeature must run before setContentView, or the window throws an
		// AndroidRuntimeException.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);
		// Only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// One ACTION_SEND intent is shared by the three text-share icons, and each icon sets its
		// own package. Since any tap dismisses the dialog, only one icon uses it.
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
		ImageView imgTweeter = (ImageView) dialog
				.findViewById(R.id.ImageViewtw);

		ImageView imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);

		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

		// If none of the four apps is installed, only the message is shown; otherwise the icon of
		// each missing app is hidden.
		if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")
				&& !Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")
				&& !Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")
				&& !Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android"))
		{
			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
		} else {
			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);
			if (!Utils.isAppInstalledOrNot(getActivity(),
					"com.twitter.android"))
				imgTweeter.setVisibility(View.GONE);
			if (!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus"))
				imgGPlus.setVisibility(View.GONE);
			if (!Utils.isAppInstalledOrNot(getActivity(),
					"com.facebook.katana"))
				imgFB.setVisibility(View.GONE);
			if (!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android"))
				imgLinkedIn.setVisibility(View.GONE);
		}

		imgFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				if (Utils.checkeInternetConnection(getActivity())) {

					// build feed
					feed = new Feed.Builder().setMessage("").setName(title)
							.setCaption(caption).setDescription(description)
							.setPicture(image).setLink(link).build();

					// A null session means no login yet, so login starts and onLogin publishes the
					// same feed afterwards.
					if (XPExpoDetailTabsActivity.mSimpleFacebook.getSession() != null) {
						// Logged in session not Null
						Log.i("", "Logged in session not null");
						XPExpoDetailTabsActivity.mSimpleFacebook.publish(feed, true,
								onPublishListener);
					} else {
						Log.i("", "Logged insession Null");
						// Logged in session Null
						XPExpoDetailTabsActivity.mSimpleFacebook.login(onLoginListener);
					}

				} else {
					Utils.commonDialog(
							getActivity(),
							getResources().getString(R.string.app_name_sha),
							getResources().getString(R.string.no_internet),
							getResources().getString(R.string.ok), "", "error");
				}

			}
		});
		imgTweeter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				if (Utils.checkeInternetConnection(getActivity())) {
					intent.setType("text/plain");
					intent.setPackage("com.twitter.android");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);

				} else {
					Utils.commonDialog(
							getActivity(),
							getResources().getString(R.string.app_name_sha),
							getResources().getString(R.string.no_internet),
							getResources().getString(R.string.ok), "", "error");
				}

			}
		});

		imgGPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (Utils.checkeInternetConnection(getActivity())) {
					intent.setType("text/plain");

					intent.setPackage("com.google.android.apps.plus");
					// for sharing text
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				} else {
					Utils.commonDialog(
							getActivity(),
							getResources().getString(R.string.app_name_sha),
							getResources().getString(R.string.no_internet),
							getResources().getString(R.string.ok), "", "error");
				}

			}
		});

		imgLinkedIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (Utils.checkeInternetConnection(getActivity())) {
					intent.setType("text/plain");
					intent.setPackage("com.linkedin.android");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);

				} else {
					Utils.commonDialog(
							getActivity(),
							getResources().getString(R.string.app_name_sha),
							getResources().getString(R.string.no_internet),
							getResources().getString(R.string.ok), "", "error");
				}

			}
		});

		dialog.show();

	}

	/**
	 * Downloads the expo logo into attachment.jpg in the external storage root, deleting any old
	 * copy first and copying 1024 bytes at a time. A failure is only printed and may leave a
	 * partial or empty file. The local pictureFile is separate from the field.
	 */
	public void share_image_text_GPLUS() {
		try {
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");
			if (pictureFile.exists()) {
				pictureFile.delete();
			}
			pictureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(pictureFile);
			HttpURLConnection connection = null;
			try {
				URL url = new URL(mData.getExpoLogo());
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();
				InputStream in = connection.getInputStream();
				try {
					byte[] buffer = new byte[1024];
					int size = 0;
					while ((size = in.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
					}
				} finally {
					in.close();
				}
			} finally {
				// The file stream and the connection close even when the copy fails.
				fos.close();
				if (connection != null) {
					connection.disconnect();
				}
			}

		} catch (Exception e) {
			System.out.print(e);
		}

	}

	// Facebook login listener
	OnLoginListener onLoginListener = new OnLoginListener() {

		// Every login outcome hides the progress dialog that onThinking shows; only onLogin goes
		// on to publish the feed built in ShareFragmentDialog.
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
			// show progress while login is in progress
			showProgressDialog("Please wait...   ");

			Log.i("", "Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("", "Logged in succ");
			hideProgressDialog();
			XPExpoDetailTabsActivity.mSimpleFacebook.publish(feed, true,
					onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}

	};

	// publish listener
	OnPublishListener onPublishListener = new OnPublishListener() {

		// Only success is handled, by logging the new post id.
		@Override
		public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = "
					+ postId);
		}

	};

}
