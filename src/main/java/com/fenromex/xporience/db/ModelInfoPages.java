/*
 * Caches event information pages from a JSON payload in a SQLite table, one row per page and
 * event, and reads them back as maps keyed by column name. Every public method first calls
 * checkIfOpen, which takes a writable handle from the helper into the db field when needed, so
 * callers need not call open first. insertInfoPages replaces one event's rows inside a single
 * transaction. getInfoPages returns that event's rows, and isLoadedInfoPages reports whether any
 * event has rows at all.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/* stores the event info pages */
public class ModelInfoPages {
	/**
	 * Database open/upgrade helper
	 */
	private IceDBHelper mHelper;
	public final String TAG = "MODEL_INFOPAGES";

	/**
	 * Writable handle reused by every method; null until first use and replaced whenever it
	 * reports closed.
	 */
	private SQLiteDatabase  db;

	public static final String COL_ID = "_id";

	public static final String COL_PAGE_ID = "page_id";
	public static final String COL_PAGE_NAME = "page_name";
	public static final String COL_PAGE_CONTENT = "page_content";
	public static final String COL_WEB_URL = "web_view_url";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_EVENT_ID = "event_id";

	public static final String TBL_NAME = "tbl_infopages";

	public ModelInfoPages(Context ctx) {
		this.mHelper = IceDBHelper.getInstance(ctx);
	}

	/**
	 * Fetches a new handle only when none is held or the held one is closed, so repeated calls
	 * keep the same handle.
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
	 * Closes through the helper rather than the field; the next method call sees a closed handle
	 * and reopens it via checkIfOpen.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Deletes the event's rows, then writes each entry of the "data" array, all in one
	 * transaction, so any exception also rolls back the delete and the old pages stay. Returns
	 * true only if the last write's result was neither 0 nor -1: an insert gives the row id, an
	 * update gives the row count. An empty array commits the delete yet returns false.
	 */
	public boolean insertInfoPages(JSONObject jobj,String eventId) {
		boolean result = false;
		long cid =0;
		try {
			try {
				checkIfOpen();
				/* opens db transaction */
				this.db.beginTransaction();
				JSONArray dataArray = jobj.getJSONArray("data");
				/* deletes the records before processing-insert / update */
				removeAllRecords(eventId);
				for (int i = 0; i < dataArray.length(); i++) {
					checkIfOpen();
					ContentValues initialValues = new ContentValues();
					JSONObject obj = dataArray.getJSONObject(i);
					
					if (obj.has("page_id")) {
						initialValues.put(COL_PAGE_ID, "" + obj.getString("page_id"));
					}else{
						initialValues.put(COL_PAGE_ID,"");
					}

					if (obj.has("page_name")) {
						initialValues.put(COL_PAGE_NAME, "" + obj.getString("page_name"));
					}else{
						initialValues.put(COL_PAGE_NAME,"");
					}

					initialValues.put(COL_LAST_MODIFIED_DATE, "" );
					initialValues.put(COL_EVENT_ID, eventId);
					if (obj.has("page_content")) {
						initialValues.put(COL_PAGE_CONTENT, "" + obj.getString("page_content"));
					}else{
						initialValues.put(COL_PAGE_CONTENT,"");
					}

					if (obj.has("web_view_url")) {
						initialValues.put(COL_WEB_URL, "" + obj.getString("web_view_url"));
					} else{
						initialValues.put(COL_WEB_URL,"");
					}

					// Entries without page_id are built but never written. After the delete, a
					// match here can only be an earlier entry of this same array; for example, two
					// entries with page_id "7" leave one row holding the second entry's values.
					if (obj.has("page_id")) {
						if (!isPageIdExist(obj.getString("page_id"), eventId)){
							cid = db.insert(TBL_NAME, null, initialValues);
						} else{
							cid = db.update(TBL_NAME, initialValues,
									COL_PAGE_ID + "=? AND "+COL_EVENT_ID+" =?",
											new String[]{obj.getString("page_id"), String.valueOf(eventId)});
						}
						Log.i("inserted info " + eventId, "==>>"+obj.optString("page_name") );
					}
				}
				Log.i("inserted  end city ", "timer==>>");
				this.db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				// Forces a false result; endTransaction then rolls back because
				// setTransactionSuccessful was not reached.
				cid = -1;
			}
			// cid value -1 if error inserting
		} finally {
			this.db.endTransaction();
		}
		if(cid!=0 && cid!=-1){
			result = true;
		}

		return result;
	}

	/* checks for info page exist */
	private boolean isPageIdExist(String id, String eventId) {
		// True when any row matches both the page id and the event id; a query error is logged and
		// reported as false.
		boolean isExist = false;
		String sql = "select "+COL_PAGE_ID +" FROM "+TBL_NAME+" WHERE "+COL_PAGE_ID +"=? AND "+COL_EVENT_ID+" = ?";
		checkIfOpen();
		Cursor cc = null;
		try {
			cc = this.db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(eventId)});
			if(cc.moveToFirst()){
				isExist = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cc!=null){
				cc.close();
			}
		}
		return isExist;
	}

	/* deletes all records for local info for each event */
	public void removeAllRecords(String expoId) {
		// Errors are logged and swallowed, so insertInfoPages carries on after a failed delete.
		try {
			checkIfOpen();
			this.db.delete(TBL_NAME, COL_EVENT_ID+"=?", new String[]{String.valueOf(expoId)});	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* checks for data exist */
	public boolean isLoadedInfoPages() {
		// Counts rows across all events, not one event, so this is true if any event's pages are
		// stored.
		boolean status = false;
		try {
			checkIfOpen();
			String sql = "select * from " + TBL_NAME;
			Cursor c = this.db.rawQuery(sql, null);
			Log.i("city size db", c.getCount() + "");
			if (c.getCount() > 0) {
				status = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * @return ArrayList information
	 */
	public ArrayList<Map<String, String>> getInfoPages(String strEventId) {
		// Returns an empty list when the event has no rows or the query fails. Each map holds the
		// page id, name, content and web URL under their column names.
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();

		String sql;
		try {
			checkIfOpen();
			sql = "select * from " + TBL_NAME+" WHERE "+COL_EVENT_ID+" = ?";
			Log.i("query--info-s11-", sql + "");
			Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(strEventId)});
			Log.i("cursor--info--", cursor.getCount() + "");
			/*
			 ** Moves the cursor to the first row of the cursor
			 */
			if (cursor.moveToFirst()) {
				/*
				 * loop through the table till we reach the end of table
				 */
				do {
					/* create a new alist item and put the current values there */
					Map<String, String> map1 = new HashMap<String, String>();

					map1.put(COL_PAGE_ID, cursor.getString(cursor.getColumnIndex(COL_PAGE_ID)));

					map1.put(COL_PAGE_NAME, cursor.getString(cursor.getColumnIndex(COL_PAGE_NAME)));

					map1.put(COL_PAGE_CONTENT, cursor.getString(cursor.getColumnIndex(COL_PAGE_CONTENT)));

					map1.put(COL_WEB_URL, cursor.getString(cursor.getColumnIndex(COL_WEB_URL)));

					/* put the item to the alist */
					alist.add(map1);

				} while (cursor.moveToNext());

			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alist;
	}

	/**
	 * Deletes all records.
	 */
	public void removeAllRecords() {
		// Clears every event's pages; unlike the per-event variant, exceptions reach the caller.
		checkIfOpen();
		this.db.delete(TBL_NAME, null, null);
	}

	/**
	 * Called before each database access because close may have closed the handle between calls.
	 */
	private void checkIfOpen() {
		if (this.db == null || !this.db.isOpen()) {
			open();
		}

	}

}
