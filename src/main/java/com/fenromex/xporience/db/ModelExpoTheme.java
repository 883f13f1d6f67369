/*
 * Caches one theme JSON document per event in a SQLite table. insert takes the "data" array of a
 * response and stores each element whole as text, keyed by its event_id, replacing the stored text
 * when the event already has a row. getExpoTheme returns that text for an event, or an empty
 * string. checkIfOpen opens the writable database through the helper before each access.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExpoTheme {

	public final String TAG = "EXPO_MODEL_THEME";

	public static final String TBL_NAME = "tbl_expo_theme";

	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_EXPO_THEME = "expo_theme";

	private SQLiteDatabase db;
	private IceDBHelper mHelper;

	public ModelExpoTheme(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	/**
	 * Opens the writable database if it is not open yet. Must be done before
	 * any operation (insert, update, delete etc.) is performed.
	 **/
	public void open() throws SQLException {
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
		mHelper.close();
	}

	// To check all Database to check if it is opened or not
	private void checkIfOpen() {
		if (db != null) {
			if (!db.isOpen()) {
				open();
			}
		} else {
			open();
		}
	}

	// To remove all records from Table
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	// To Insert expo Theme code into table
	public boolean insert(JSONObject jobj, Context mContext) {

		// Stays 0 when the "data" key is missing, which throws before the transaction starts and
		// makes the method return false.
		long rowId = 0;
		boolean result = false;
		try {

				JSONArray jobjArray = jobj.getJSONArray("data");
				Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
				if (jobjArray.length() > 0) {

					try {
						checkIfOpen();

						// All rows of one call are written in a single transaction. An exception
						// on any element leaves it unmarked as successful, so endTransaction rolls
						// back every write of the call and rowId is forced to 0.
						db.beginTransaction();

						for (int i = 0; i < jobjArray.length(); i++) {
							JSONObject objectjson = jobjArray.getJSONObject(i);

							checkIfOpen();
							String expoId ="";
							if (objectjson.has("event_id")){
								expoId=  objectjson.getString("event_id");
							}else{
								expoId ="";
							}
							// The lookup runs on the same connection inside the transaction, so an
							// event_id repeated later in the array finds the row inserted earlier
							// and overwrites it.
							if (isExpoExist(expoId)) {
								Log.i("@@@@@@@@@@@@",
										"====> expoId exist");
								ContentValues cv = docEntityToContentValue(objectjson);
								rowId = db.update(TBL_NAME, cv, COL_EXPO_ID
										+ "=?", new String[] { expoId });
							} else {
								Log.i("@@@@@@@@@@@@",
										"====> expoId not exist");
								ContentValues cv = docEntityToContentValue(objectjson);
								rowId = db.insert(TBL_NAME, null, cv);
							}
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
						rowId = 0;
					} finally {
						db.endTransaction();
					}
				} else {
					// An empty array writes nothing and is reported as success.
					rowId = 1;
				}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// After a committed loop, rowId holds the last write's result: a row id from insert or a
		// row count from update.
		if (rowId == 0) {
			result = false;
		} else if (rowId == -1) {
			result = false;
		} else {
			result = true;
		}
		return result;

	}

	// To check isExpoExist method is called before inserting new expo
	public boolean isExpoExist(String expo_id) {

		final String query = "select " + COL_EXPO_ID + " FROM " + TBL_NAME
				+ " WHERE " + COL_EXPO_ID + "=?";
		checkIfOpen();
		Cursor cursor = null;
		boolean found = false;
		try {
			cursor = db.rawQuery(query, new String[] { expo_id });

			if (cursor.moveToFirst()) {
				found = true;
			} else {
				found = false;
			}

		} catch (Exception e) {
			// Errors count as not found, so insert() adds a new row instead of updating.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return found;
	}

	public ContentValues docEntityToContentValue(JSONObject expo) {
		ContentValues cv = new ContentValues();
		try {

			Log.i(TAG,"getExpoTheme====>"+expo.toString());

			if (expo.has("event_id")) {
				cv.put(COL_EXPO_ID, expo.getString("event_id"));
			} else {
				cv.put(COL_EXPO_ID, "");
			}
			// Stores the whole element, event_id included, as its JSON text.
			cv.put(COL_EXPO_THEME, ""+ expo.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}



	/*******GET EXPO THEME*******************/

	public String getExpoTheme(String expoId){
		String expoTheme = "";
		Cursor cursor = null;
		System.gc();
		checkIfOpen();

		final String query = "select "+COL_EXPO_THEME+" from "+TBL_NAME+" where "+COL_EXPO_ID+" =?";

		try{
			cursor=db.rawQuery(query, new String[] { expoId });
			// Only the first matching row is read; no match or any query error returns an empty
			// string.
			if (cursor.moveToFirst()) {

				expoTheme = cursor.getString(cursor.getColumnIndex(COL_EXPO_THEME));
				Log.i("getExpoTheme===>>>>>>",""+expoTheme);
			}
			else
			{
				expoTheme="";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return expoTheme;
	}


}
