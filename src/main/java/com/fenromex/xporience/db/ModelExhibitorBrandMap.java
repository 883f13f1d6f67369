/*
 * Stores exhibitor-brand links in a SQLite table, keyed by the three values brand id, exhibitor id
 * and event id, and reads them back by event, by exhibitor or by brand name. Sync payloads arrive
 * as a JSON object whose "xp_exhibitor_brands" array is turned entry by entry into ContentValues
 * by docEntityToContentValue. insert upserts every entry, while updateOrInsertExhibitorBrand
 * upserts or deletes each one depending on its status. Every read and write first goes through
 * checkIfOpen, which opens the writable database from the helper on first use and opens it again
 * once the stored handle reports it is closed.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExhibitorBrandMap {

	public final String TAG = "EXHIBITOR_BRAND_MODEL";

	public static final String TBL_NAME = "tbl_exhibitor_brand";

	public static final String COL_ID = "_id";
	public static final String COL_EXHIBITOR_BRAND_ID = "exhibitor_brand_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EVENT_ID = "event_id";
	/**
	 * The brand's display name uses the same word, "brands", as both the JSON key and the column
	 * name.
	 */
	public static final String COL_BRAND_NAME = "brands";
	public static final String COL_STATUS = "status";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	/**
	 * Assigned by open() and null until the first database call, so methods reach it only after
	 * checkIfOpen.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;

	public ModelExhibitorBrandMap(Context ctx) {
		// Only fetches the helper; no database is opened until a method needs one.
		mHelper = IceDBHelper.getInstance(ctx);
	}

	/**
	 * Opens the writable database if it is not open yet. Must be done before
	 * any operation (insert, update, delete etc.) is performed.
	 **/
	public void open() throws SQLException {
		// Opens on first use, and again when the stored handle is no longer open; a handle that is
		// still open is kept as is.
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else {
			if (!db.isOpen()) {
				db = mHelper.getWritableDatabase();
			}
		}
	}

	// To close Database
	public void close() {
		// Closes through the helper and leaves db assigned; checkIfOpen opens it again whenever
		// that handle reports it is no longer open.
		mHelper.close();
	}

	// To check all Database to check if it is opened or not
	private void checkIfOpen() {
		// Every query and write below calls this first, so callers need not call open()
		// themselves.
		if (db != null) {
			if (!db.isOpen()) {
				open();
			}
		} else {
			open();
		}
	}

	// To remove all records from the exhibitor brand table
	public void removeAllRecords() {
		checkIfOpen();
		// A null where-clause deletes every row, across all events.
		db.delete(TBL_NAME, null, null);
	}

	// To add exhibitor brand data to the exhibitor brand table
	public boolean insert(JSONObject jobj) {

		// Starts at 0, so an exception thrown before any write makes the method return false.
		long rowId = 0;
		boolean result = true;
		try {

				JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_brands");
				Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
				String lmDate = "";

				if (!jobj.has("last_modified_date")) {
					lmDate = "";
				} else {
					// The date is read as an int and stored as its decimal string. A non-numeric
					// value throws JSONException before any row is written, so the method returns
					// false. Without the key, every row gets an empty date.
					lmDate = String.valueOf(jobj.getInt("last_modified_date"));
				}

				// nothing to store counts as success
				if (jobjArray.length() <= 0) {
					return true;
				}

				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					{
						checkIfOpen();
						ContentValues cv = docEntityToContentValue(
								objectjson, lmDate);

						// Both the existence check and the update read the three ids with
						// getString. An entry missing any of them throws JSONException, which ends
						// the loop and keeps the rows already written.
						if (!isBrandExist(objectjson.getString("exhibitor_brand_id"),objectjson.getString("exhibitor_id"),objectjson.getString("event_id") )) {
							rowId = db.insert(TBL_NAME, null, cv);
						} else {
							// update returns the number of affected rows, so rowId here counts the
							// rows that matched the key, for example 1 for a single stored copy.
							rowId = db.update(
									TBL_NAME,
									cv,
									COL_EXHIBITOR_BRAND_ID
									+ "=? AND "+
									COL_EXHIBITOR_ID
									+ "=? AND "+
									COL_EVENT_ID
									+ "=?", new String[] {
											objectjson.getString("exhibitor_brand_id"),
											objectjson.getString("exhibitor_id"),
											objectjson.getString("event_id") });


						}
					}

				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// rowId follows the last write: -1 on an insert failure, and 0 when an update
		// touched no rows.
		if (rowId == 0) {
			result = false;
		} else if (rowId == -1) {
			result = false;
		}
		return result;

	}

	// To update, insert or delete exhibitor brand records depending on their status
	public boolean updateOrInsertExhibitorBrand(JSONObject jobj) {

		long rowId = 0;
		boolean result = true;
		try {

				JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_brands");
				Log.i("exposize---insert updateOrInsertExhibitorBrand->>>>", "----->>" + jobjArray.length());
				String lmDate = "";

				if (!jobj.has("last_modified_date")) {
					lmDate = "";
				} else {
					lmDate = String.valueOf(jobj.getInt("last_modified_date"));
				}

				// nothing to store counts as success
				if (jobjArray.length() <= 0) {
					return true;
				}

				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					String statusStr = "";
					String exhibitorBrandId = "";
					String exhibitorId = "";
					String eventId = "";


						// Missing keys become empty strings instead of throwing. An entry with no
						// ids is therefore matched against rows stored with empty ids, and an
						// entry with no status falls into the delete branch.
						if (objectjson.has("status")) {
							statusStr = objectjson.getString("status");
						} else {
							statusStr = "";
						}
					if (objectjson.has("exhibitor_brand_id")) {
						exhibitorBrandId = objectjson.getString("exhibitor_brand_id");
					} else {
						exhibitorBrandId = "";
					}
					if (objectjson.has("exhibitor_id")) {
						exhibitorId = objectjson.getString("exhibitor_id");
					} else {
						exhibitorId = "";
					}
					if (objectjson.has("event_id")) {
						eventId = objectjson.getString("event_id");
					} else {
						eventId = "";
					}



					// status "1" means active; anything else removes the record
					if(statusStr.equals("1")) {

						// Upsert on the same three-column key as insert(); docEntityToContentValue
						// also writes the entry's own status, which here is always "1".
						if (isBrandExist(exhibitorBrandId, exhibitorId, eventId)) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo update");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(
									objectjson, lmDate);
							rowId = db.update(
									TBL_NAME,
									cv,
									COL_EXHIBITOR_BRAND_ID
											+ "=? AND "
											+ COL_EXHIBITOR_ID
											+ "=? AND "
											+ COL_EVENT_ID
											+ "=?",
									new String[] { exhibitorBrandId, exhibitorId, eventId });
						} else {

							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo insert");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(
									objectjson, lmDate);
							rowId = db.insert(TBL_NAME, null, cv);

						}
					}else{
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ 1", "==>updateOrInsertExhibitorExpo delete");
						// Deletes only after isBrandExist finds a row, so a missing row leaves
						// rowId at the previous entry's value. For example, a new active entry
						// (rowId set to its new row id) followed by a delete of an unknown key
						// still returns true.
						if (isBrandExist(exhibitorBrandId, exhibitorId, eventId)) {
							rowId = db.delete(
									TBL_NAME,
									COL_EXHIBITOR_BRAND_ID
											+ "=? AND "
											+ COL_EXHIBITOR_ID
											+ "=? AND "
											+ COL_EVENT_ID
											+ "=?",new String[] { exhibitorBrandId, exhibitorId, eventId });

                            Log.i("@@@@@@@@@@@@@@@@@@@@ 2", "==>updateOrInsertExhibitorExpo deleted");

						}
					}
				}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The outcome rule is the same as in insert(), where a delete sets rowId to the number of
		// rows it removed.
		if (rowId == 0) {
			result = false;
		} else if (rowId == -1) {
			result = false;
		}
		return result;

	}



	/**
	 * Reports whether any row holds this exact brand, exhibitor and event id combination. Any
	 * query error is reported as not found, which sends callers down the insert path.
	 */
	private boolean isBrandExist(String exhiBrandId, String exhiId, String eventId) {
		final String query = "select " + COL_EXHIBITOR_BRAND_ID
				+ " FROM " + TBL_NAME + " WHERE "+COL_EXHIBITOR_BRAND_ID+" =?"
				+ " AND "+COL_EXHIBITOR_ID+" =?"
				+ " AND "+COL_EVENT_ID+" =?";
		checkIfOpen();
		Cursor cursor = null;
		boolean found = false;
		try {
			cursor = db.rawQuery(query, new String[] { exhiBrandId, exhiId, eventId });

			if (cursor.moveToFirst()) {
				found = true;
			} else {
				found = false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return found;
	}


	/**
	 * The same lookup keyed on the event id alone: true once any brand row exists for that event.
	 */
	public boolean isBrandDataExist(String eventId) {
		final String query = "select " + COL_EXHIBITOR_BRAND_ID
				+ " FROM " + TBL_NAME + " WHERE "+COL_EVENT_ID+" =?";
		checkIfOpen();
		Cursor cursor = null;
		boolean found = false;
		try {
			cursor = db.rawQuery(query, new String[] { eventId });

			if (cursor.moveToFirst()) {
				found = true;
			} else {
				found = false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return found;
	}
	/**
	 * Maps one JSON entry to a full row. Each of the five fields falls back to an empty string
	 * when its key is absent, and lmDate is copied as given. Any exception is swallowed and the
	 * values gathered so far are returned.
	 */
	public ContentValues docEntityToContentValue(JSONObject expo,
												 String lmDate) {
		ContentValues cv = new ContentValues();
		try {


			if (expo.has("exhibitor_brand_id")) {
				cv.put(COL_EXHIBITOR_BRAND_ID, expo.getString("exhibitor_brand_id"));
			} else {
				cv.put(COL_EXHIBITOR_BRAND_ID, "");
			}if (expo.has("exhibitor_id")) {
				cv.put(COL_EXHIBITOR_ID, expo.getString("exhibitor_id"));
			} else {
				cv.put(COL_EXHIBITOR_ID, "");
			}

			if (expo.has("event_id")) {
				cv.put(COL_EVENT_ID, expo.getString("event_id"));
			} else {
				cv.put(COL_EVENT_ID, "");
			}

			if (expo.has("brands")) {
				cv.put(COL_BRAND_NAME, expo.getString("brands"));
			} else {
				cv.put(COL_BRAND_NAME, "");
			}


			if (expo.has("status")) {
				cv.put(COL_STATUS, expo.getString("status"));
			} else {
				cv.put(COL_STATUS, "");
			}

			cv.put(COL_LAST_MODIFIED_DATE, lmDate);

			Log.i("inserting---", "exhibitor brand map");
		} catch (Exception e) {
		}
		return cv;
	}



	/******GET BRAND IDS AND NAMES FOR AN EVENT******/
	public ArrayList<Map<String,String>> getBrandIdName(String eventId){
		ArrayList<Map<String,String>> alist=new ArrayList<Map<String,String>>();

		try{
			checkIfOpen();

			// distinct applies to the id and name pair, so one brand id stored under two names
			// yields two entries.
			final String query = "select distinct "+COL_EXHIBITOR_BRAND_ID+","+COL_BRAND_NAME+" from "+TBL_NAME+" WHERE "+COL_EVENT_ID+" =?";
			Log.i("@@@@@@@","getBrandIdName==>" + query);
			Cursor cursor = db.rawQuery(query, new String[] { eventId });

			Log.i( "cursor----", cursor.getCount() +"");


			if (cursor.moveToFirst()) {
				do {
					String brand_id= cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_BRAND_ID));
					String brand_name= cursor.getString(cursor.getColumnIndex(COL_BRAND_NAME));

				HashMap<String,String> map1=new HashMap<String, String>();
					map1.put(COL_EXHIBITOR_BRAND_ID,brand_id);
					map1.put(COL_BRAND_NAME,brand_name);
					// Every entry starts unchecked with "0", giving callers a selection flag
					// alongside the brand data.
					map1.put("isChecked","0");

					Log.i("get brand_id ---"+ brand_id, "brand_name  "+ brand_name);
					alist.add(map1);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		// The list is rebuilt from a HashSet, so maps with identical id, name and flag collapse to
		// one, and the returned order is the set's iteration order, not the query order.
		Set<Map<String,String>> setObject=new HashSet<Map<String,String>>(alist);
		return new ArrayList<Map<String,String>>(setObject);
	}
	/****************GET EXHIBITOR BRAND NAME FROM EXHIBITOR ID*******************/
	public ArrayList<Map<String,String>> getBrandNameFrmExhId(String exhiId){
		ArrayList<Map<String,String>> alist=new ArrayList<Map<String,String>>();

		try{
			checkIfOpen();

			// No event filter is applied, so this returns each distinct brand name the exhibitor
			// has across all events.
			final String query = "select distinct "+COL_BRAND_NAME+" from "+TBL_NAME+" WHERE "+COL_EXHIBITOR_ID+" =?";
			Log.i("@@@@@@@","++>brandList==>" + query);
			Cursor cursor = db.rawQuery(query, new String[] { exhiId });

			Log.i( "cursor----", cursor.getCount() +"");


			if (cursor.moveToFirst()) {
				do {
					String brand_name= cursor.getString(cursor.getColumnIndex(COL_BRAND_NAME));

					HashMap<String,String> map1=new HashMap<String, String>();
					map1.put(COL_BRAND_NAME,brand_name);

					Log.i("get brand_name ---", "brand_name  "+ brand_name);
					alist.add(map1);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		return alist;
	}


	/****GET EXIBITOR ID FROM BRAND*****/
	public ArrayList<Map<String,String>> getBrandExhibitorId(String brandNm,String expoId){
		ArrayList<Map<String,String>> alist=new ArrayList<Map<String,String>>();

		try{
			checkIfOpen();

			// Matches the stored name exactly within one event; without distinct, an exhibitor
			// linked to the brand by several rows appears once per row.
			final String query = "select  "+COL_EXHIBITOR_ID+" from "+TBL_NAME+" WHERE "+COL_BRAND_NAME+"=? AND "+COL_EVENT_ID+"=? ";
			Cursor cursor = db.rawQuery(query, new String[] { brandNm, expoId });

			Log.i( "cursor----", cursor.getCount() +"");

			if (cursor.moveToFirst()) {
				do {
					String brand_exhi_id= cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID));

					HashMap<String,String> map1=new HashMap<String, String>();
					map1.put(COL_EXHIBITOR_ID,brand_exhi_id);

					Log.i("get brand_exhi_id ---", "brand_exhi_id  "+ brand_exhi_id);
					alist.add(map1);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		return alist;
	}



}
