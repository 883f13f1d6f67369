/*
 * Stores notes in tbl_notes, each tied to an event, a user, an action with its id and a type, and
 * returns them as string maps. Insert and update each run in their own transaction and report
 * success as a boolean. Reads and deletes use the same lazily opened handle kept in db, which
 * checkIfOpen replaces whenever it is null or no longer open.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModelNotes {
	public static final String TBL_NAME = "tbl_notes";
	public static final String COL_ID = "_id";
	public static final String COL_NOTES_EVENT_ID = "notes_event_id";
	public static final String COL_NOTES_USER_ID = "notes_user_id";
	public static final String COL_NOTES_ACTION = "notes_action";
	public static final String COL_NOTES_ACTION_ID = "notes_action_id";
	public static final String COL_NOTES_TITLE = "notes_title";
	public static final String COL_NOTES_DESC = "notes_desc";
	public static final String COL_NOTES_PATH = "notes_path";
	public static final String COL_NOTES_TYPE = "notes_type";
	public static final String COL_NOTES_ADDED_DATE = "notes_added_date";

	public final String TAG = "MODEL_NOTES";
	private SQLiteDatabase db;
	private IceDBHelper mHelper;

	public ModelNotes(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	public void open() throws SQLException {

		if (db == null)
			db = mHelper.getWritableDatabase();
		else if (!db.isOpen())
			db = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();

	}
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/**
	 * Deletes every note of every user and event.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Adds one note in a transaction. It returns true only when insert gives a real row id; any
	 * exception is printed and yields false, with nothing committed.
	 */
	public boolean insertNewNotes(String userId, String eventId , String action,String actionId,String notesTitle,
								  String notesDesc , String path , String type,String date) {

		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put(COL_NOTES_EVENT_ID,eventId);
			cv.put(COL_NOTES_USER_ID,userId);
			cv.put(COL_NOTES_ACTION,action);
			cv.put(COL_NOTES_ACTION_ID,actionId);
			cv.put(COL_NOTES_TITLE,notesTitle);
			cv.put(COL_NOTES_DESC,notesDesc);
			cv.put(COL_NOTES_PATH,path);
			cv.put(COL_NOTES_TYPE,type);
			cv.put(COL_NOTES_ADDED_DATE,date);
			rowId = db.insert(TBL_NAME, null, cv);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		if (rowId != 0 && rowId != -1)
			return true;
		else
			return false;
	}
	/**
	 * Changes a note only when all six of event, _id, user, action, action id and type match.
	 * Those six values are also written back unchanged, so only title, description, path and date
	 * really change.
	 */
	public boolean updateNotes(String id, String userId, String eventId , String action,String actionId,String notesTitle,
							  String notesDesc , String path , String type,String date) {

		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put(COL_NOTES_EVENT_ID,eventId);
			cv.put(COL_NOTES_USER_ID,userId);
			cv.put(COL_NOTES_ACTION,action);
			cv.put(COL_NOTES_ACTION_ID,actionId);
			cv.put(COL_NOTES_TITLE,notesTitle);
			cv.put(COL_NOTES_DESC,notesDesc);
			cv.put(COL_NOTES_PATH,path);
			cv.put(COL_NOTES_TYPE,type);
			cv.put(COL_NOTES_ADDED_DATE,date);
			rowId = db.update(TBL_NAME, cv, COL_NOTES_EVENT_ID + "=? AND " +
					COL_ID + "=? AND " +
					COL_NOTES_USER_ID + "=? AND " +
					COL_NOTES_ACTION + "=? AND " +
					COL_NOTES_ACTION_ID + "=? AND " +
					COL_NOTES_TYPE + "=?", new String[]{eventId, id, userId, action, actionId, type});
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// rowId here is a count of affected rows: 0 means no note matched and gives false.
		if (rowId != 0 && rowId != -1)
			return true;
		else
			return false;
	}



	/**
	 * Returns matching notes, newest _id first. The filter fields in each map are copied from the
	 * arguments, not read from the cursor, and after an error the notes read so far are returned.
	 */
	public ArrayList<Map<String, String>> getNotes(String eventId ,String userId ,String type,String actionId,String action) {

		checkIfOpen();
		Cursor cursor = null;
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
		try {
			cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_NOTES_EVENT_ID + " = ?"
					+" AND " + COL_NOTES_USER_ID + "=? AND " + COL_NOTES_TYPE + "=?"
					+" AND " + COL_NOTES_ACTION + "=? AND " + COL_NOTES_ACTION_ID + "=?"
					+ " ORDER BY " + COL_ID + " DESC", new String[]{eventId, userId, type, action, actionId});
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("_id", cursor.getString(cursor.getColumnIndex(COL_ID)));
				map.put("notes_event_id", eventId);
				map.put("notes_user_id", userId);
				map.put("notes_type", type);
				map.put("notes_action", action);
				map.put("notes_action_id", actionId);
				map.put("notes_title", cursor.getString(cursor.getColumnIndex(COL_NOTES_TITLE)));
				map.put("notes_desc", cursor.getString(cursor.getColumnIndex(COL_NOTES_DESC)));
				map.put("notes_path", cursor.getString(cursor.getColumnIndex(COL_NOTES_PATH)));
				map.put("notes_added_date", cursor.getString(cursor.getColumnIndex(COL_NOTES_ADDED_DATE)));

				tmp.add(map);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tmp;
	}


	/**
	 * Deletes by _id. It returns true when at least one row was removed and false for no match or
	 * an exception, since result is never changed.
	 */
	public boolean deleteParticularNote(String colId){
		long rowId = 0; boolean result = false;
		try {
			checkIfOpen();
			rowId = db.delete(TBL_NAME, COL_ID+"=?", new String[] { colId });

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rowId != 0 && rowId != -1){
			return true;
		}
		return result;
	}

	

}
