/*
 * Reads and writes the notification rows through the shared IceDBHelper, opening the writable
 * database lazily before each call. insert merges a server response by user_notification_id in a
 * single transaction, and getAllNotifications reads the undeleted rows together with each expo's
 * logo. The isread and isdeleted marks are local: insert sets them to "0" only for new rows, while
 * updateNotificationStatus and updateDeleted set them to "1". getDeletedNoti lists the deleted
 * rows for the server call, after which deletefromTBNotification removes each one.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for tbl_notif, the push notification inbox. Rows the user deletes are only marked
 * (isdeleted "1") until the server has been told, then removed.
 */
public class ModelNotif {
	public static final String TBL_NAME = "tbl_notif";
	public static final String COL_USER_NOTIFICATION_ID = "user_notification_id";
	public static final String COL_NOTIFICATION_MESSAGE = "notification_message";
	public static final String COL_NOTIFICATION_TITLE = "notification_title";
	public static final String COL_ADDED_DATE = "added_date";
	public static final String COL_DATE_TIMESTAMP = "date_timestamp";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_IS_DELETED = "isdeleted";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_EXPO_NAME = "expo_name";
	public static final String COL_IS_READ = "isread";
	public final String TAG = "MODEL_NOTIF";

	private SQLiteDatabase db;
	private IceDBHelper mHelper;

	public ModelNotif(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	public void open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	public void close() {
		// Closing the helper leaves db non-null but closed, so the next checkIfOpen reopens it.
		mHelper.close();
	}

	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/**
	 * Stores the "data" array of a getPushNotification response, inserting new notifications and
	 * updating known ones by user_notification_id (their read and deleted marks stay). An empty
	 * array returns true.
	 */
	public boolean insert(JSONObject jobj) {
		long flag = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray arr = jobj.getJSONArray("data");
			Log.i(TAG, "insert notifications: " + arr.length());
			if (arr.length() == 0) {
				return true;
			}
			// The same value goes on every row of the batch; it is stored as text and defaults to
			// "1" when the response has none.
			String lmDate = jobj.has(COL_LAST_MODIFIED_DATE) ? String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE)) : "1";
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				String id = o.getString(COL_USER_NOTIFICATION_ID);
				String added = o.optString(COL_ADDED_DATE);
				long timestamp = 0;
				// A missing or malformed added_date (optString gives "") fails to parse and leaves
				// the timestamp at 0, so such rows sort last in the newest-first list.
				try {
					timestamp = fmt.parse(added).getTime();
				} catch (ParseException e) {
					Log.d(TAG, "bad added_date " + added);
				}
				ContentValues cv = new ContentValues();
				cv.put(COL_NOTIFICATION_MESSAGE, o.optString(COL_NOTIFICATION_MESSAGE));
				cv.put(COL_NOTIFICATION_TITLE, o.optString(COL_NOTIFICATION_TITLE));
				cv.put(COL_ADDED_DATE, added);
				cv.put(COL_DATE_TIMESTAMP, timestamp);
				// Falls back to event_id when the response has no expo_id key.
				cv.put(COL_EXPO_ID, o.optString(COL_EXPO_ID, o.optString("event_id")));
				cv.put(COL_EXPO_NAME, o.optString(COL_EXPO_NAME));
				cv.put(COL_LAST_MODIFIED_DATE, lmDate);
				// Updating first and inserting only when no row matched keeps the existing read
				// and deleted marks, which only the insert branch sets to "0".
				flag = db.update(TBL_NAME, cv, COL_USER_NOTIFICATION_ID + "=?", new String[] { id });
				if (flag == 0) {
					cv.put(COL_USER_NOTIFICATION_ID, id);
					cv.put(COL_IS_DELETED, "0");
					cv.put(COL_IS_READ, "0");
					// insert returns -1 on failure, which makes the result false if this was the
					// last row.
					flag = db.insert(TBL_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			flag = 0;
		} finally {
			db.endTransaction();
		}
		// The result reflects only the last row handled. A JSONException anywhere rolls back the
		// whole batch, because setTransactionSuccessful is never reached, and the method returns
		// false.
		return flag > 0;
	}

	/**
	 * The last_modified_date of the stored notifications, "" when there are none.
	 */
	public String getLastMDateNotification() {
		checkIfOpen();
		// With no ORDER BY, the value comes from whichever row SQLite returns first.
		Cursor c = db.rawQuery("SELECT " + COL_LAST_MODIFIED_DATE + " FROM " + TBL_NAME + " LIMIT 1", null);
		String date = "";
		if (c.moveToFirst()) {
			// The "" prefix turns a NULL column into the text "null".
			date = "" + c.getString(0);
		}
		c.close();
		return date;
	}

	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Notifications not deleted by the user, newest first, each with the info_event_logo of its
	 * expo.
	 */
	public ArrayList<Map<String, String>> getAllNotifications() {
		checkIfOpen();
		String[] cols = { COL_USER_NOTIFICATION_ID, COL_NOTIFICATION_MESSAGE, COL_NOTIFICATION_TITLE,
				COL_ADDED_DATE, COL_EXPO_ID, COL_EXPO_NAME, COL_IS_READ, "info_event_logo" };
		// The subquery gives a NULL logo when the expo is not in tbl_expo, and IFNULL treats a
		// NULL isdeleted as not deleted.
		Cursor c = db.rawQuery("SELECT n.*, (SELECT e.info_event_logo FROM tbl_expo e WHERE e.expo_id = n.expo_id LIMIT 1) AS info_event_logo"
				+ " FROM " + TBL_NAME + " n WHERE IFNULL(n." + COL_IS_DELETED + ", '0') != '1' ORDER BY n." + COL_DATE_TIMESTAMP + " DESC", null);
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (String col : cols) {
				// NULL columns become null values in the map.
				map.put(col, c.getString(c.getColumnIndex(col)));
			}
			list.add(map);
		}
		c.close();
		return list;
	}

	/**
	 * Marks the notification read.
	 */
	public void updateNotificationStatus(String userNotificationId) {
		update(userNotificationId, COL_IS_READ);
	}

	/**
	 * Marks the notification deleted; it is removed once the server confirms (see getDeletedNoti).
	 */
	public void updateDeleted(String userNotificationId) {
		update(userNotificationId, COL_IS_DELETED);
	}

	private void update(String userNotificationId, String col) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(col, "1");
		db.update(TBL_NAME, cv, COL_USER_NOTIFICATION_ID + "=?", new String[] { userNotificationId });
	}

	/**
	 * Ids of the notifications deleted here that the server still has to be told about.
	 */
	public ArrayList<String> getDeletedNoti() {
		checkIfOpen();
		Cursor c = db.rawQuery("SELECT " + COL_USER_NOTIFICATION_ID + " FROM " + TBL_NAME + " WHERE "
				+ COL_IS_DELETED + " = '1'", null);
		ArrayList<String> ids = new ArrayList<String>();
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	public void deletefromTBNotification(String userNotificationId) {
		checkIfOpen();
		db.delete(TBL_NAME, COL_USER_NOTIFICATION_ID + "=?", new String[] { userNotificationId });
	}
}
