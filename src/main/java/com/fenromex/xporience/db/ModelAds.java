/*
 * Keeps a local SQLite cache of expo ads in tbl_ads: it writes ad batches from server JSON,
 * applies status-driven deltas, serves random full-screen (type 1) and banner (type 2) ads per
 * expo, and counts impressions and clicks until they are reported. Each query and write first
 * calls checkIfOpen, so callers need not call open. Writes from JSON set is_synced to "1", while
 * updateAdsImpressionClicks sets it to "0" so that getUnsyncedAds returns the row; updateIssynced
 * then zeroes the counters. Batch writes run in one transaction that commits only when
 * setTransactionSuccessful was reached.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ImageView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelAds {
	/**
	 * Opened lazily by open or checkIfOpen and reopened there whenever it has been closed.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;
	public static final String TBL_NAME = "tbl_ads";
	public static final String COL_ID = "_id";
	public static final String COL_ADS_BANNER_ID = "ads_banner_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_BANNER_IMAGE = "banner_image";
	public static final String COL_LINK = "link";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_IMPRESSIONS = "impressions";
	public static final String COL_CLICKS = "clicks";
	public static final String COL_IS_SYNCED = "is_synced";
	public static final String COL_TYPE = "type";
	public static final String COL_END_DATE = "end_date";
	public final String TAG = "MODEL_ADS";

	/**
	 * Only fetches the helper; no database is opened until the first query or an explicit open.
	 */
	public ModelAds(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		
	}

	/**
	 * Reopens when the handle is missing or closed, so calling open after close works; an already
	 * open handle is kept.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else {
			if (!db.isOpen()) {
				db = mHelper.getWritableDatabase();
			}
		}
	}

	/**
	 * Closes through the helper rather than the db field, and checkIfOpen reopens it on the next
	 * use.
	 */
	public void close() {
		mHelper.close();
	}
	/**
	 * Clears every stored ad of expoId before the batch is written. The delete runs inside the
	 * transaction below, so a JSON error rolls it back along with the inserts.
	 */
	public boolean insert(JSONObject jobj, String expoId) {
		ContentValues cv = null;
		long rowId = 0;
		try {
			// Replace all ads of this expo
			checkIfOpen();
			db.beginTransaction();
			deleteExpoAdsfromTB(expoId);
			// A missing "data" key throws JSONException, so the transaction ends unsuccessful and
			// the expo delete above is rolled back too.
			JSONArray jobjArray = jobj.getJSONArray("data");
			Log.i("---insert-1>>>>", "insert ads----->>" + jobjArray.length());
			// "1" is stored as the last-modified value when the payload has none.
			String lmDate ="1";
			if(jobj.has("last_modified_date"))
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));

			if (jobjArray.length() > 0) {
				for (int index = 0; index < jobjArray.length(); index++) {
					JSONObject objectjson = jobjArray.getJSONObject(index);
					checkIfOpen();
					// isnew 1 seeds impressions and clicks with "0" for both the insert and the
					// update branch.
					cv = docEntityToContentValue(objectjson, lmDate,1);
					// The existence check needs both banner id and event_id to match, and so does
					// the update below.
					if(!isAdsExist(objectjson.getString(ModelAds.COL_ADS_BANNER_ID),objectjson.getString("event_id"))) {
						rowId = db.insert(TBL_NAME, null, cv);
					}else{
						db.update(ModelAds.TBL_NAME, cv, ModelAds.COL_ADS_BANNER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] {objectjson.getString(ModelAds.COL_ADS_BANNER_ID), objectjson.getString("event_id")});
						Log.d(TAG,"RECORD EXIST: "+objectjson.getString(ModelAds.COL_ADS_BANNER_ID));
					}
				}
				db.setTransactionSuccessful();
			} else {
				// An empty batch still commits, so the expo ends up with no ads at all.
				db.setTransactionSuccessful();
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// rowId holds only the last insert's id, and updates leave it unchanged, so the result is
		// true once any insert succeeded after the last failing one; e.g. a batch whose rows all
		// already exist leaves rowId 0 and returns false.
		return rowId != 0 ? rowId != -1 : false;
	}

	/**
	 * Inserts without any existence check or expo delete, and also starts an image load for each
	 * banner through the given Context.
	 */
	public boolean insertInitial(JSONObject jobj, Context con) {
		ContentValues cv = null;
		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("data");
			Log.i("---insert-1>>>>", "insert ads----->>" + jobjArray.length());
			// Unlike insert, last_modified_date is required here; when it is absent getInt throws
			// and no row is kept.
			String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			ImageLoader imloader = new ImageLoader(con);

			if (jobjArray.length() > 0) {
				for (int index = 0; index < jobjArray.length(); index++) {
					JSONObject objectjson = jobjArray.getJSONObject(index);
					checkIfOpen();
					cv = docEntityToContentValue(objectjson, lmDate,1);
					rowId = db.insert(TBL_NAME, null, cv);

						// Preload the banner image into the cache
						ImageView img = new ImageView(con);
						String url = objectjson.getString(COL_BANNER_IMAGE);
						// The ImageView is a throwaway target; only the load through ImageLoader
						// matters here.
						imloader.DisplayImage(url, img,
								R.drawable.thumbnail_rect);

				}
				db.setTransactionSuccessful();
			} else {
				// Returns without marking success, so endTransaction rolls back, though nothing
				// was written.
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return rowId != 0 ? rowId != -1 : false;
	}
	/**
	 * No where clause, so every row of every expo gets the new value.
	 */
	public void updateLastModifiedDate(String lmDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, new String[] {});
	}

	/**
	 * Applies a delta: status "1" updates or inserts, and any other status, including a missing
	 * one, deletes by banner id and event_id. With no banner id or event_id the key is "", which
	 * matches rows stored with an empty one.
	 */
	public boolean updateOrInsertAds(JSONObject jobj) {
		ContentValues cv = null;
		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("data");
			String lmDate = "";
			if (!jobj.has("last_modified_date")){
				lmDate = "1";
			}else {

				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					String status = "", ads_banner_id = "";
					if(objectjson.has("status")){
						status = objectjson.getString("status");
					}
					if(objectjson.has(COL_ADS_BANNER_ID)){
						ads_banner_id = objectjson.getString(COL_ADS_BANNER_ID);
					}

					if (status.equals("1")) {
						// getString throws when event_id is absent, which aborts and rolls back
						// the whole batch, while the delete branch uses optString and tolerates
						// it.
						if (isAdsExist(ads_banner_id,objectjson.getString("event_id"))) {
							checkIfOpen();
							// isnew 0 leaves impressions and clicks out of the values, so counters
							// gathered locally survive a server update.
							cv = docEntityToContentValue(objectjson, lmDate,0);
							rowId = db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] {ads_banner_id, objectjson.getString("event_id")});

						} else {
							checkIfOpen();
							cv = docEntityToContentValue(objectjson, lmDate,1);
							rowId = db.insert(TBL_NAME, null, cv);
						}
					} else {
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "sync getAds ==>updateOrInsertNews delete");
						// delete returns the number of rows removed, so a delete matching nothing
						// sets rowId to 0.
						rowId = db.delete(TBL_NAME, COL_ADS_BANNER_ID + "=? AND " + COL_EXPO_ID + "=?",
								new String[] {ads_banner_id, objectjson.optString("event_id")});
					}
					
				}
				db.setTransactionSuccessful();
			} else {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// rowId reflects only the last entry: an insert id, an updated row count or a deleted row
		// count; e.g. data whose final item deletes an absent ad returns false even if earlier
		// items were written.
		return rowId != 0 ? rowId != -1 : false;
	}
	/**
	 * Any query error is printed and reported as false, which callers above treat as "insert".
	 */
	public boolean isAdsExist(String ads_banner_id,String eventId) {
		boolean flag = false;
		Cursor cursor = null;
		String sql = "select "+COL_ADS_BANNER_ID+" FROM " + ModelAds.TBL_NAME + " WHERE " + COL_ADS_BANNER_ID + " = ? AND "+COL_EXPO_ID+"=?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(sql, new String[] {String.valueOf(ads_banner_id), String.valueOf(eventId)});
			if (cursor.moveToFirst()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Reads the TBNotification table, not tbl_ads, and is true when it holds at least one row.
	 */
	public boolean isLoadednotification() {
		boolean flag = false;
		try {
			checkIfOpen();
			String sql = "select * from TBNotification";
			Cursor c = db.rawQuery(sql, null);
			Log.i("TBNotification size db", "" + c.getCount());
			if (c.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * No ORDER BY, so the value comes from whichever row SQLite returns first; an empty table
	 * gives "".
	 */
	public String getLastMDate() {
		checkIfOpen();
		String sql = "select "+COL_LAST_MODIFIED_DATE+" from " + ModelAds.TBL_NAME;
		Cursor cc = db.rawQuery(sql, null);
		String ldate = "";
		if (cc.moveToFirst()) {
			ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
			Log.i("ldate===>>>>>>", "" + ldate);
		}
		cc.close();
		return ldate;
	}

	/**
	 * Returns the counters of every row marked "0" by updateAdsImpressionClicks, across all expos.
	 */
	public ArrayList<Map<String, String>> getUnsyncedAds() {
		checkIfOpen();
		Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_IS_SYNCED+" = '0'", null);
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_ADS_BANNER_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_ID)));
			map.put(COL_BANNER_IMAGE, cursor.getString(cursor.getColumnIndex(COL_BANNER_IMAGE)));
			map.put(COL_LINK, cursor.getString(cursor.getColumnIndex(COL_LINK)));
			map.put(COL_TYPE, cursor.getString(cursor.getColumnIndex(COL_TYPE)));
			map.put(COL_IMPRESSIONS, cursor.getString(cursor.getColumnIndex(COL_IMPRESSIONS)));
			map.put(COL_CLICKS, cursor.getString(cursor.getColumnIndex(COL_CLICKS)));
			tmp.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}

	public Map<String, String> getFullAds(String expoId) {
		checkIfOpen();
		// ORDER BY RANDOM() LIMIT 1 picks one type-1 ad of the expo at random; with none the map
		// comes back empty.
		Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_TYPE+" = '1'" + " AND "+COL_EXPO_ID+" = ?" + " ORDER BY RANDOM() LIMIT 1", new String[] {String.valueOf(expoId)});
		Map<String, String> map = new HashMap<String, String>();
		if (cursor.moveToFirst()) {
			map.put(COL_ADS_BANNER_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_ID)));
			map.put(COL_BANNER_IMAGE, cursor.getString(cursor.getColumnIndex(COL_BANNER_IMAGE)));
			map.put(COL_LINK, cursor.getString(cursor.getColumnIndex(COL_LINK)));
			map.put(COL_TYPE, cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		}
		cursor.close();
		return map;
	}
	public ArrayList<Map<String, String>> getBannerAds(String expoId) {
		checkIfOpen();
		// Lists every type-2 ad of the expo, in no set order; an empty cursor gives an empty list.
		Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_TYPE+" = '2'" + " AND "+COL_EXPO_ID+" = ?", new String[] {String.valueOf(expoId)});
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_ADS_BANNER_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_ID)));
			map.put(COL_BANNER_IMAGE, cursor.getString(cursor.getColumnIndex(COL_BANNER_IMAGE)));
			map.put(COL_LINK, cursor.getString(cursor.getColumnIndex(COL_LINK)));
			map.put(COL_TYPE, cursor.getString(cursor.getColumnIndex(COL_TYPE)));
			tmp.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}
	public Map<String, String> getAdsImpressionClicks(String adsId) {
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			checkIfOpen();
			// Matches by banner id alone, over all expos; when several rows match only the first
			// is read, and with none the map is empty.
			String query = "SELECT "+COL_IMPRESSIONS+","+COL_CLICKS+" FROM "+TBL_NAME+" WHERE "+COL_TYPE+" = '2'" + " AND "+COL_ADS_BANNER_ID+" = ?";
			cursor = db.rawQuery(query, new String[] {String.valueOf(adsId)});
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				map.put(COL_IMPRESSIONS, cursor.getString(cursor.getColumnIndex(COL_IMPRESSIONS)));
				map.put(COL_CLICKS, cursor.getString(cursor.getColumnIndex(COL_CLICKS)));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null)
				cursor.close();
		}
		return map;
	}
	/**
	 * Resets both counters with the flag, so counts are not reported twice; like the counter
	 * update it matches every expo sharing the banner id.
	 */
	public void updateIssynced(String adsId, String isSynced) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_SYNCED, isSynced);
		cv.put(COL_CLICKS, "0");
		cv.put(COL_IMPRESSIONS, "0");
		db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=?", new String[] {String.valueOf(adsId)});
	}
	public void updateAdsImpressionClicks(String adsId, boolean isClick, String count) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		// The literal text "null" (any case) becomes "0"; a Java null count would throw here
		// instead.
		if(count.equalsIgnoreCase("null")){
			count = "0";
		}
		// Stores count as given, replacing the old value, so the caller passes the running total,
		// e.g. "5" after five impressions.
		if(isClick) cv.put(COL_CLICKS, count);
		else cv.put(COL_IMPRESSIONS, count);
		// Marks the row unsynced so getUnsyncedAds returns it.
		cv.put(COL_IS_SYNCED, "0");
		db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=?", new String[] {String.valueOf(adsId)});
	}

	/**
	 * Orders maps by the value at key, ignoring case, so "apple" sorts before "Banana".
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			// TODO: Null checking, both for maps and values
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * Missing keys are stored as "", and event_id is written into expo_id, which is the column the
	 * expo queries filter on.
	 */
	public ContentValues docEntityToContentValue(JSONObject expo, String lmDate,int isnew) {
		Log.i("cv insert--->>", "->>>");
		ContentValues cv = new ContentValues();
		try {
			if(expo.has(COL_ADS_BANNER_ID))
			cv.put(COL_ADS_BANNER_ID, expo.getString(COL_ADS_BANNER_ID));
			else cv.put(COL_ADS_BANNER_ID, "");

			if(expo.has("event_id"))
				cv.put(COL_EXPO_ID, expo.getString("event_id"));
			else cv.put(COL_EXPO_ID, "");

			if(expo.has(COL_BANNER_IMAGE))
				cv.put(COL_BANNER_IMAGE, expo.getString(COL_BANNER_IMAGE));
			else cv.put(COL_BANNER_IMAGE, "");

			if(expo.has(COL_LINK))
			cv.put(COL_LINK, expo.getString(COL_LINK));
			else cv.put(COL_LINK, "");

			if(expo.has(COL_END_DATE))
				cv.put(COL_END_DATE, expo.getString(COL_END_DATE));
			else cv.put(COL_END_DATE, "");

			if(expo.has(COL_TYPE))
			cv.put(COL_TYPE, expo.getString(COL_TYPE));
			else cv.put(COL_TYPE, "");

			//If insert set impression and click value '0'
			if(isnew==1) {
				cv.put(COL_IMPRESSIONS, "0");
				cv.put(COL_CLICKS, "0");
			}
			
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
			// Every row built from server data counts as already synced.
			cv.put(COL_IS_SYNCED, "1");
		} catch (Exception e) {
			// values collected so far are returned
		}
		return cv;
	}

	/**
	 * Shared guard run before each database access, so the handle is always open by the next
	 * statement.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	} // end checkifopen.

	/**
	 * Removes the banner from every expo.
	 */
	public void deletefromTBADS(String banner_id) {
		checkIfOpen();
		db.execSQL("delete from tbl_ads where ads_banner_id = ?", new Object[] {String.valueOf(banner_id)});
	}
	public void deleteExpoAdsfromTB(String expoid) {
		checkIfOpen();
		// Also called inside insert's transaction, where its delete is committed or rolled back
		// with that batch.
		db.execSQL("delete from tbl_ads where expo_id = ?", new Object[] {String.valueOf(expoid)});
	}
	public void deletefromTBADS() {
		checkIfOpen();
		// Same effect as removeAllRecords, done through raw SQL.
		db.execSQL("delete from tbl_ads");
	}
}
