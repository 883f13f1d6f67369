package com.fenromex.xporience.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorBrandMap;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelFloorPlan;
import com.fenromex.xporience.db.ModelInfoPages;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.RegisterData;
import com.fenromex.xporience.imageloadingutility.FileCache;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.service.SyncRegistrationData;
import com.fenromex.xporience.ui.ChatActivity;
import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Shared helpers of the screens and services: server sync calls, dialogs, scheduling, colours,
 * text and file checks.
 */
public class Utils {

	private static final String TAG = "Utils";
	private static final String API_URL = "https://events.example/api/user.php";
	private static final String DISPLAY_MESSAGE_ACTION = "com.fenromex.xporience.DISPLAY_MESSAGE";
	private static final String LEAD_SYNC_ACTION = "sync_complete_lead_list";
	private static final int INITIAL_SYNC_REQUEST = 7001;
	private static final int REGISTRATION_SYNC_REQUEST = 7002;

	public Utils() {
	}

	// ------------------------------------------------------------------ network and analytics

	public static boolean checkeInternetConnection(Context context) {
		return NetworkUtils.isConnectingToInternet(context);
	}

	public static void clearVollyCache() {
		AppController.getInstance().getRequestQueue().getCache().clear();
	}

	/** Shows a toast for a failed request: weak signal on timeout, no internet, or a general error. */
	public static void handleError(Context context, VolleyError error, int code) {
		Log.e(TAG, "request failed (" + code + "): " + error);
		int msg;
		if (error instanceof TimeoutError) {
			msg = R.string.weak_signal;
		} else if (error instanceof NoConnectionError) {
			msg = R.string.no_internet;
		} else {
			msg = R.string.something_wrong;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Sends the screen view of the activity. */
	public static void startAnalytics(Activity activity) {
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public static void stopAnalytics(Activity activity) {
		EasyTracker.getInstance(activity).activityStop(activity);
	}

	/** Security key of the contact, attendee and friend-request calls. */
	public static String getsecuritykey(Context context) {
		return CryptUtils.md5("YOUR_SECURITY_SALT" + DeviceUtils.getDeviceId(context));
	}

	/** Security key of the sync, registration and expo calls. */
	public static String getsecuritykey1(Context context) {
		return CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(context));
	}

	public static String gettimezone() {
		return TimeZone.getDefault().getID();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** UTF-8 URL encoding of a query value; null gives "". */
	public static String urlencode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * A session's sort key: its session_date, then its start time as "HH:mm" when it reads as a
	 * 12-hour time ("09:30 AM"), else the time as lowercase text. Keys of one date order by clock
	 * time, so "9:00 am" comes before "10:00 am".
	 */
	public static String sessionSortKey(String sessionDate, String time) {
		time = time.toLowerCase();
		try {
			time = new SimpleDateFormat("HH:mm", Locale.US).format(new SimpleDateFormat("hh:mm a", Locale.US).parse(time));
		} catch (ParseException e) {
		}
		return sessionDate + " " + time;
	}

	/**
	 * Makes HttpsURLConnection use the platform's default TLS context (system trust store) for the
	 * given server.
	 */
	public static void httpsTrustManager(String url) {
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
			Log.i(TAG, "default TLS context in use for " + url);
		} catch (Exception e) {
			Log.e(TAG, "no TLS context for " + url + ": " + e);
		}
	}

	/** GET of one user.php operation with the values URL-encoded; answers go to the listeners. */
	private static void getOperation(String operation, Map<String, String> params, String tag,
									 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		StringBuilder url = new StringBuilder(API_URL).append("?operation=").append(operation);
		for (Map.Entry<String, String> e : params.entrySet()) {
			url.append('&').append(e.getKey()).append('=').append(urlencode(e.getValue()));
		}
		Log.i(TAG, operation + " -> " + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), null, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1f));
		AppController.getInstance().addTorequestQueue(request, tag);
	}

	private static Response.ErrorListener logError(final String what) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, what + " failed: " + error);
			}
		};
	}

	private static boolean isSuccess(JSONObject response) {
		return response.optInt("status") == 1 && response.optInt("message") == 6;
	}

	// ------------------------------------------------------------------ data sync

	/**
	 * Fetches the changes of one expo since lastModifiedDate ("1" means everything) and applies them
	 * to the local tables: rows with status "1" are upserted, others deleted, favourites replaced,
	 * removed expos dropped. The expo's last_modified_date is then stored for the next call.
	 */
	public static void getAllData(String lastModifiedDate, final String expoId, Context context) {
		final Context ctx = context.getApplicationContext();
		LocalStorage store = new LocalStorage(ctx);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("event_id", expoId);
		params.put("last_modified_date", lastModifiedDate);
		if (store.get("login_mode", "GuestUser").equalsIgnoreCase("LoginUser")) {
			params.put("user_id", store.get("end_user_id", ""));
		}
		getOperation("getAllData", params, "Expo", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				if (!isSuccess(response)) {
					Log.i(TAG, "getAllData " + expoId + " answered " + response.optInt("status") + "/" + response.optInt("message"));
					return;
				}
				new Thread() {
					public void run() {
						applyAllData(ctx, expoId, response);
					}
				}.start();
			}
		}, logError("getAllData " + expoId));
	}

	private static void applyAllData(Context ctx, String expoId, JSONObject response) {
		LocalStorage store = new LocalStorage(ctx);
		String userId = store.get("end_user_id", "");
		new ModelExhibitor(ctx).updateOrInsertExhibitor(response, expoId);
		new ModelExhibitorExpo(ctx).updateOrInsertExhibitorExpo(response);
		new ProductModel(ctx).updateOrInsertProduct(response);
		new ModelProductCategory(ctx).updateOrInsertProductCat(response);
		new ModelCategoryExhibitorMap(ctx).updateOrInsertCatExhiMap(response);
		new ModelExhibitorBrandMap(ctx).updateOrInsertExhibitorBrand(response);
		new ModelSession(ctx).updateOrInsertSession(response);
		new ModelSpeaker(ctx).updateOrInsertSpeaker(response, expoId);
		new ModelSessionRating(ctx).updateOrInsertSessionRating(response);
		new ModelSessionSpeaker(ctx).updateOrInsertSessionSpeaker(response);
		new ModelServices(ctx).updateOrInsertServices(response);
		new ModelNews(ctx).updateOrInsertNews(response);
		new ModelMeeting(ctx).updateOrInsertMeetings(response, userId, store.get("user_type", ""));
		new ModelSponsers(ctx).updateOrInsertSponsers(response);

		String lmDate = String.valueOf(response.optInt("last_modified_date", 1));
		applyFavourites(ctx, response, lmDate);

		ModelExpo dbExpo = new ModelExpo(ctx);
		JSONArray expos = response.optJSONArray("xp_expo");
		for (int i = 0; expos != null && i < expos.length(); i++) {
			JSONObject e = expos.optJSONObject(i);
			if (e != null && !"1".equals(e.optString("status"))) {
				dbExpo.deleteParticularExpo(e.optString("expo_id"));
			}
		}
		if (response.has("last_modified_date")) {
			dbExpo.updateExpoLastMDate(expoId, lmDate);
		}
		Log.i(TAG, "getAllData applied for expo " + expoId + " up to " + lmDate);
	}

	/** Section 4: the user's favourites, on the item tables and in the all-favourites table. */
	private static void applyFavourites(Context ctx, JSONObject response, String lmDate) {
		ModelAllFavorites dbFav = new ModelAllFavorites(ctx);
		try {
			JSONArray a = response.optJSONArray("xp_exhibitor_favourite");
			ModelExhibitorExpo dbExhibitorExpo = new ModelExhibitorExpo(ctx);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbExhibitorExpo.updateFav(o.getString("exhibitor_expo_id"), o.getString("is_favourite"));
				dbFav.insertFav("1", o.getString("event_id"), "exhibitor", o.getString("exhibitor_id"), o.getString("is_favourite"), lmDate);
			}
			a = response.optJSONArray("xp_services_favourite");
			ModelServices dbServices = new ModelServices(ctx);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbServices.updateFav(o.getString("service_id"), o.getString("is_favourite"));
				dbFav.insertFav("1", o.getString("event_id"), "service", o.getString("service_id"), o.getString("is_favourite"), lmDate);
			}
			a = response.optJSONArray("xp_session_fav");
			ModelSession dbSession = new ModelSession(ctx);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbSession.updateFav(o.getString("session_id"), o.getString("is_favourite"));
				dbFav.insertFav("1", o.getString("event_id"), "session", o.getString("session_id"), o.getString("is_favourite"), lmDate);
			}
			a = response.optJSONArray("xp_speaker_fav");
			ModelSpeaker dbSpeaker = new ModelSpeaker(ctx);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbSpeaker.updateFav(o.getString("speaker_id"), o.getString("is_favourite"));
				dbFav.insertFav("1", o.getString("event_id"), "speaker", o.getString("speaker_id"), o.getString("is_favourite"), lmDate);
			}
			a = response.optJSONArray("xp_product_category_fav");
			ModelProductCategory dbCategory = new ModelProductCategory(ctx);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbCategory.updateFav(o.getString("event_category_id"), o.getString("is_favourite"));
				dbFav.insertFav("1", o.getString("event_id"), "productCategory", o.getString("event_category_id"), o.getString("is_favourite"), lmDate);
			}
			a = response.optJSONArray("xp_news_fav");
			ModelNews dbNews = new ModelNews(ctx);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbNews.updateFav(o.getString("news_id"), o.getString("is_favourite"));
				dbFav.insertFav("1", o.getString("event_id"), "news", o.getString("news_id"), o.getString("is_favourite"), lmDate);
			}
			a = response.optJSONArray("xp_product_fav");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				dbFav.insertFav("1", o.getString("event_id"), "product", o.getString("exhibitor_product_id"), o.getString("is_favourite"), lmDate);
			}
		} catch (JSONException e) {
			Log.e(TAG, "favourites not applied: " + e);
		}
	}

	/** Replaces the stored event documents of the expo and tells the screens (DocumentTblUpdateReceiver). */
	public static void getExpoDocuments(Context context, final String expoId, String userId) {
		final Context ctx = context.getApplicationContext();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("securityKey", getsecuritykey1(ctx));
		params.put("event_id", expoId);
		XLogic.getExpoDocuments(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				if (!isSuccess(json)) {
					return;
				}
				try {
					DocumentModel docModel = new DocumentModel(ctx);
					List<DocumentEntity> previous = docModel.getDocumentsByExpoId(expoId);
					docModel.deleteDocByExpo(expoId);
					JSONArray docs = json.getJSONArray("data");
					for (int i = 0; i < docs.length(); i++) {
						JSONObject d = docs.getJSONObject(i);
						DocumentEntity item = new DocumentEntity();
						item.setDocId(d.getString("event_document_id"));
						item.setDocName(d.getString("document_name"));
						item.setDocUrl(d.getString("document_url"));
						item.setDocType(d.getString("document_type"));
						item.setDocExpoId(d.getString("event_id"));
						item.setDocMasterType("expo");
						// A document already downloaded keeps its status; images are fetched anew.
						item.setDoc_status("Download");
						if (!d.getString("document_type").toLowerCase(Locale.US).matches("jpg|jpeg|png|gif")) {
							for (DocumentEntity old : previous) {
								if (old.getDocId().equalsIgnoreCase(item.getDocId())) {
									item.setDoc_status(old.getDoc_status());
									break;
								}
							}
						}
						docModel.insert(item, item.getDocId(), "expo");
					}
					Intent intent = new Intent();
					intent.setAction("DocumentTblUpdateReceiver");
					ctx.sendBroadcast(intent);
				} catch (Exception e) {
					Log.e(TAG, "expo documents not stored: " + e);
				}
			}
		}, params);
	}

	/** Stores the info pages of the expo (ModelInfoPages). */
	public static void getInfoPages(final String expoId, Context context) {
		final Context ctx = context.getApplicationContext();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("event_id", expoId);
		params.put("last_modified_date", "1");
		getOperation("getInfoPages", params, "Expo", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response)) {
					new ModelInfoPages(ctx).insertInfoPages(response, expoId);
				}
			}
		}, logError("getInfoPages " + expoId));
	}

	/**
	 * Applies a getFloorPlan answer to the floor plan table (status "1" updates a known plan, other
	 * statuses delete it, new plans are inserted), then downloads every file into
	 * FLOOR_DIR/event&lt;id&gt;/ and reports each one with the "file_download_FloorPlan" broadcast.
	 */
	public static void getFloorPlanData(final JSONObject response, Context context) {
		final Context ctx = context.getApplicationContext();
		final ModelFloorPlan dbFloorPlan = new ModelFloorPlan(ctx);
		final JSONArray plans;
		try {
			plans = response.getJSONArray("data");
			String lmDate = String.valueOf(response.getInt("last_modified_date"));
			new LocalStorage(ctx).set("is_floorplan_available", response.optString("is_floorplan_available"));
			for (int i = 0; i < plans.length(); i++) {
				JSONObject p = plans.getJSONObject(i);
				String id = p.optString("floor_plan_id");
				String eventId = p.optString("event_id");
				String url = p.optString("document_url");
				String name = getFileName(url);
				if (dbFloorPlan.isFloorPlanExist(id)) {
					if (p.optString("status").equals("1")) {
						dbFloorPlan.updateFloorPlan(eventId, id, p.optString("document_type"), url, name, "", lmDate);
					} else {
						dbFloorPlan.deleteParticularFloorPlan(id, eventId, lmDate);
					}
				} else {
					dbFloorPlan.insertFloorPlan(eventId, id, p.optString("document_type"), url, name, "", lmDate);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "floor plan answer not usable: " + e);
			return;
		}
		new Thread() {
			public void run() {
				File base = new File(FileUtils.FLOOR_DIR);
				for (int i = 0; i < plans.length(); i++) {
					JSONObject p = plans.optJSONObject(i);
					if (p == null) {
						continue;
					}
					String eventId = p.optString("event_id");
					String name = getFileName(p.optString("document_url"));
					File dir = new File(base, "event" + eventId);
					File file = new File(dir, name);
					int neterror = 1;
					// every listed row ends in a broadcast (a removed plan has nothing to fetch), so a
					// screen waiting for the update always hears its end
					try {
						if (!p.optString("status", "1").equals("1")) {
							neterror = 0;
						} else if (name.length() == 0 || !file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
							Log.e(TAG, "floor plan path outside FLOOR_DIR: " + file);
						} else {
							dir.mkdirs();
							download(p.optString("document_url"), file);
							dbFloorPlan.updateLocalPath(eventId, p.optString("floor_plan_id"), file.getAbsolutePath());
							neterror = 0;
						}
					} catch (Exception e) {
						Log.e(TAG, "floor plan download failed: " + e);
					}
					Intent done = new Intent("file_download_FloorPlan");
					done.putExtra("file_download_FloorPlan", "file_download_FloorPlan");
					done.putExtra("filename", name);
					done.putExtra("neterror", neterror);
					ctx.sendBroadcast(done);
				}
			}
		}.start();
	}

	private static void download(String url, File target) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Globals.timeOutLimit);
		conn.setReadTimeout(Globals.timeOutLimit);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(target);
			CopyStream(in, out);
		} finally {
			if (out != null) {
				out.close();
			}
			closeQuietly(in);
			conn.disconnect();
		}
	}

	/**
	 * Uploads the user's ratings not yet on the server (rows {sessionId, userRating}) with
	 * operation "syncSessionRating"; on success they are marked synced.
	 */
	public static void syncUnSyncedSessionRating(Context context, String userId, final String expoId,
												 ArrayList<Map<String, String>> rows, String securityKey) {
		final Context ctx = context.getApplicationContext();
		List<String> ids = new ArrayList<String>();
		List<String> ratings = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			ids.add(row.get("sessionId"));
			ratings.add(row.get("userRating"));
		}
		final String sessionIds = getArrayromlist(ids);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", userId);
		params.put("event_id", expoId);
		params.put("session_id", sessionIds);
		params.put("user_rating", getArrayromlist(ratings));
		params.put("securityKey", securityKey);
		getOperation("syncSessionRating", params, "SessionRating", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isSuccess(response)) {
					new ModelSessionRating(ctx).updateSyncStatus(expoId, sessionIds, "1");
				}
			}
		}, logError("syncSessionRating"));
	}

	/**
	 * Uploads the favourites not yet on the server: one "syncFavourites" call per expo and
	 * favourite type of rows (rows hold expo_id and fav_type), carrying the item ids and their
	 * is_favourite flags; on success those rows are marked synced.
	 */
	public static void syncParticularUnSyncedFav2(Context context, String userId,
												  ArrayList<Map<String, String>> rows, String securityKey) {
		final Context ctx = context.getApplicationContext();
		final ModelAllFavorites dbFav = new ModelAllFavorites(ctx);
		List<String> done = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			final String expoId = row.get(ModelAllFavorites.COL_EXPO_ID);
			final String favType = row.get(ModelAllFavorites.COL_FAV_TYPE);
			if (done.contains(expoId + "|" + favType)) {
				continue;
			}
			done.add(expoId + "|" + favType);
			List<String> ids = new ArrayList<String>();
			List<String> flags = new ArrayList<String>();
			for (Map<String, String> fav : dbFav.getUnSyncedFav(expoId, favType)) {
				ids.add(fav.get("actionId"));
				flags.add(fav.get("isFav"));
			}
			if (ids.isEmpty()) {
				continue;
			}
			final String actionIds = getArrayromlist(ids);
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("user_id", userId);
			params.put("event_id", expoId);
			params.put("fav_type", favType);
			params.put("fav_action_id", actionIds);
			params.put("is_favourite", getArrayromlist(flags));
			params.put("securityKey", securityKey);
			getOperation("syncFavourites", params, "Favourites", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (isSuccess(response)) {
						dbFav.updateSyncStatus(expoId, actionIds, "1", favType);
					}
				}
			}, logError("syncFavourites " + favType));
		}
	}

	/**
	 * Adds the contacts ids ("[a,b]") of contactType ("2" exhibitor, "4" speaker) to the user's
	 * contacts on the server (addContact); on success the local rows are marked synced.
	 */
	public static void addContact(Context context, String userId, final String ids, String contactType, String expoId) {
		final Context ctx = context.getApplicationContext();
		LocalStorage store = new LocalStorage(ctx);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("securityKey", getsecuritykey(ctx));
		params.put("contact_user_id", ids);
		params.put("contact_type", contactType);
		params.put("event_id", expoId);
		params.put("user_type", store.get("user_type", ""));
		XLogic.addContact(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				if (isSuccess(json)) {
					new ContactModel(ctx).updateSyncStatus(ids, "yes");
				}
			}
		}, params);
	}

	/**
	 * Removes the contacts ids ("[a,b]") of contactType ("[2]", "[4]") from the user's contacts on
	 * the server (deleteContactList); on success the local rows are deleted.
	 */
	public static void deleteContact(Context context, String userId, final String ids, final String contactType) {
		final Context ctx = context.getApplicationContext();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("securityKey", getsecuritykey(ctx));
		params.put("contact_user_id", ids);
		params.put("contact_type", contactType);
		XLogic.deleteContact(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				if (!isSuccess(json)) {
					return;
				}
				// One type per id, as ContactModel.deleteParticular pairs them.
				String type = contactType.replace("[", "").replace("]", "");
				List<String> types = new ArrayList<String>();
				for (int i = ids.replace("[", "").replace("]", "").split(",").length; i > 0; i--) {
					types.add(type);
				}
				new ContactModel(ctx).deleteParticular(ids, getArrayromlist(types));
			}
		}, params);
	}

	/** The lead is already stored locally; SyncRegistrationData uploads it with the other pending ones. */
	public static void registerUserToServer(RegisterData data, Context context) {
		Log.i(TAG, "upload of lead " + data.getBadgeId());
		context.startService(registrationSyncIntent(context));
	}

	/**
	 * Opens the chat with the given members. With distinct, the same members always get the same
	 * channel: its URL is made from the expo id and the sorted member ids.
	 */
	public static void createGroupChannel(Context context, List<String> userIds, boolean distinct,
										  ExpoEntity expoEntity, String name, String pic) {
		List<String> members = new ArrayList<String>(userIds);
		if (distinct) {
			Collections.sort(members);
		}
		StringBuilder url = new StringBuilder("group_channel_").append(expoEntity == null ? "" : expoEntity.getExpoId());
		for (String id : members) {
			url.append('_').append(id);
		}
		if (!distinct) {
			url.append('_').append(System.currentTimeMillis());
		}
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("channelUrl", url.toString());
		intent.putExtra("delegateName", name);
		intent.putExtra("fromGCM", "no");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Counts one impression or click of a banner ad (synced later by SyncAllDataActiveService). */
	public static void updateImpressionDB(Context context, String adsBannerId, boolean isClick) {
		ModelAds dbAds = new ModelAds(context);
		Map<String, String> counts = dbAds.getAdsImpressionClicks(adsBannerId);
		if (counts.isEmpty()) {
			return;
		}
		int count = 0;
		try {
			count = Integer.parseInt("" + counts.get(isClick ? ModelAds.COL_CLICKS : ModelAds.COL_IMPRESSIONS));
		} catch (NumberFormatException e) {
			count = 0;
		}
		dbAds.updateAdsImpressionClicks(adsBannerId, isClick, String.valueOf(count + 1));
	}

	// ------------------------------------------------------------------ scheduling and messages

	/** Refreshes the event data (ExpoService) every 15 minutes. */
	public static void scheduleInitialSync(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, initialSyncIntent(context));
	}

	public static void cancelScheduleInitialSync(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(initialSyncIntent(context));
	}

	/** Uploads pending leads and check-ins (SyncRegistrationData) every 15 minutes. */
	public static void scheduleRegistrationDataSync(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, PendingIntent.getService(context, REGISTRATION_SYNC_REQUEST,
						registrationSyncIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void cancelScheduleRegistrationDataSync(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getService(context, REGISTRATION_SYNC_REQUEST, registrationSyncIntent(context),
				PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private static PendingIntent initialSyncIntent(Context context) {
		return PendingIntent.getService(context, INITIAL_SYNC_REQUEST, new Intent(context, ExpoService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** SyncRegistrationData broadcasts its end on the "action" extra (MyLeadListNewFragment listens). */
	private static Intent registrationSyncIntent(Context context) {
		Intent intent = new Intent(context, SyncRegistrationData.class);
		intent.putExtra("action", LEAD_SYNC_ACTION);
		return intent;
	}

	/** Cancels the reminders of every session the user attends. */
	public static void cancelSessionNotification(Context context) {
		for (Map<String, String> session : new ModelSession(context).getAttendingSessions("", "")) {
			try {
				NotificationScheduler.cancelReminder(context, AlarmReceiver.class, session.get("id"));
			} catch (Exception e) {
				Log.e(TAG, "reminder of session " + session.get("id") + " not cancelled: " + e);
			}
		}
	}

	/** Broadcasts a GCM status text to the open screens (extra "message"). */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	/** Writes one value into the named preferences file. */
	public static void storeData(Context context, String prefsName, String key, String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// ------------------------------------------------------------------ dialogs

	/**
	 * Simple dialog; an empty negativeLabel gives a single button. On the positive button the tag
	 * decides what follows: "login" opens the login screen, "reset password" and "pass changed"
	 * close the screen, and otherwise a screen implementing XPMessageDialog.XPDialogListener gets
	 * onNeutralClick().
	 */
	public static void commonDialog(final Activity activity, String title, String msg, String positiveLabel,
									String negativeLabel, final String tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if ("login".equals(tag)) {
							openLogin(activity);
						} else if ("reset password".equals(tag) || "pass changed".equals(tag)) {
							activity.finish();
						} else if (activity instanceof XPMessageDialog.XPDialogListener) {
							((XPMessageDialog.XPDialogListener) activity).onNeutralClick();
						}
					}
				});
		if (negativeLabel != null && negativeLabel.length() > 0) {
			builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}

	/** Yes/No question; Yes with tag "login" opens the login screen. */
	public static void confirmationDialog(final Context context, String msg, final String tag) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.app_name_sha))
				.setMessage(msg)
				.setPositiveButton(Globals.B_POSITIVE_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if ("login".equals(tag)) {
							openLogin(context);
						}
					}
				})
				.setNegativeButton(Globals.B_NEGATIVE_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/** A guest asked to log in: the login screen replaces the app's screens. */
	private static void openLogin(Context context) {
		Intent intent = new Intent(context, XPLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public static void closeKeyboard(Activity activity, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	// ------------------------------------------------------------------ colours and images

	/** The drawable tinted with the theme colour that res gives for colorRes. */
	@SuppressWarnings("deprecation")
	public static Drawable changeButtonBgColor(Context context, Res res, int drawableRes, int colorRes, int color) {
		Drawable drawable = context.getResources().getDrawable(drawableRes).mutate();
		drawable.setColorFilter(new PorterDuffColorFilter(res.setNewColor(colorRes, color), PorterDuff.Mode.SRC_ATOP));
		return drawable;
	}

	/** The icon drawn in one colour ("#RRGGBB"), keeping its shape. */
	public static Bitmap changeImageColor(Context context, int drawableRes, String hexColor) {
		return changeImageColor(context, BitmapFactory.decodeResource(context.getResources(), drawableRes), hexColor);
	}

	public static Bitmap changeImageColor(Context context, Bitmap source, String hexColor) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor.trim()), PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Blocking download of an image; null when it fails. */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "image " + src + " not loaded: " + e);
			return null;
		}
	}

	/** Drops the cached copy of the user's photo so that the updated one is downloaded. */
	public static void deleteOldLocalProfileImage() {
		Context ctx = AppController.getInstance();
		String url = new LocalStorage(ctx).get("photo_url", "");
		if (url.length() > 0) {
			boolean deleted = new FileCache(ctx).getFile(url).delete();
			Log.i(TAG, "cached profile image of " + url + " deleted: " + deleted);
		}
	}

	// ------------------------------------------------------------------ apps, files, text

	public static boolean isAppInstalledOrNot(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getPackageName(Activity activity) {
		return activity.getPackageName();
	}

	/** "[a,b,c]" */
	public static String getArrayromlist(List<String> list) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}

	/** Every day from the start to the end date of "yyyy-MM-dd[ time],yyyy-MM-dd[ time]", as yyyy-MM-dd. */
	public static ArrayList<String> getDatesBetTwoDates(String startAndEnd) {
		ArrayList<String> dates = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			String[] parts = startAndEnd.split(",");
			Calendar day = Calendar.getInstance();
			day.setTime(format.parse(parts[0].trim().split(" ")[0]));
			Date end = format.parse(parts[1].trim().split(" ")[0]);
			while (!day.getTime().after(end)) {
				dates.add(format.format(day.getTime()));
				day.add(Calendar.DATE, 1);
			}
		} catch (Exception e) {
			Log.e(TAG, "no dates between " + startAndEnd + ": " + e);
		}
		return dates;
	}

	/** Whole days from start to end. */
	public static long printDifference(Date start, Date end) {
		return (end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000);
	}

	/** Last part of a path or URL. */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean chkIsFileExist(String path) {
		return new File(path).exists();
	}

	/** A read or write error is thrown, so the caller does not keep a broken file. */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
	}

	/** Closes c, when there is one; a failure to close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean HasNumber(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** True when some character is neither a letter, a digit nor a space. */
	public static boolean HasSpecialCharacter(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) {
				return true;
			}
		}
		return false;
	}

	/** True when the name is made of letters and spaces only. */
	public static boolean isFullnameWithoutSpecialChar(String name) {
		return name.matches("[\\p{L} ]+");
	}

	public static boolean isValidEmailId(String email) {
		return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
