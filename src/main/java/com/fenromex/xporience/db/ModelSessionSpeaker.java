/*
 * Stores links between speakers and sessions of an expo in the SQLite table tbl_session_speaker
 * and reads them back. Sync payloads are JSON objects holding an "xp_session_speaker" array;
 * insert and updateOrInsertSessionSpeaker write each element inside one transaction, keyed on
 * speaker, session and expo ids. The list readers take the distinct ids from this table, then load
 * the full records through ModelSpeaker, ModelSession or a join with tbl_speaker, and sort speaker
 * lists by name. Every public method calls checkIfOpen first, so callers need not call open, and a
 * database closed by close is reopened on the next call.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.utils.LocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSessionSpeaker   {
	
	public final String TAG = "MODEL_SESSION_SPEAKER";
	/**
	 * Shared helper from IceDBHelper.getInstance; the handle in db comes from it and is refreshed
	 * whenever it is found closed.
	 */
	private IceDBHelper mHelper;
	private SQLiteDatabase db;
	
	private ModelSpeaker dbSpeaker;
	private ModelSession dbSession;
	private Context mContext;
	public static final String TBL_NAME = "tbl_session_speaker";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_SPEAKER_ID = "speaker_id";
	public static final String COL_SESSION_ID = "session_id";
	
	
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	LocalStorage mStorage;
	
	/**
	 * Builds its own ModelSpeaker and ModelSession so the speaker and session readers below can
	 * resolve ids into full maps.
	 */
	public ModelSessionSpeaker(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbSpeaker = new ModelSpeaker(ctx);
		dbSession = new ModelSession(ctx);
		mStorage = new LocalStorage(ctx);
		mContext = ctx;
	}
	/**
	 * Reopens only when there is no handle yet or the cached one reports closed, so repeated calls
	 * reuse one writable database.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else {
			if (!db.isOpen())
				db = mHelper.getWritableDatabase();
		}
	}
	/**
	 * Closes the helper, which closes the db handle too; later calls still work because
	 * checkIfOpen sees it closed and reopens it.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every array element and reports success from the last insert only: rowId starts at 0
	 * and updates never change it. With two elements that both already exist, rowId stays 0 and
	 * the result is false; if the last insert returned row 5 the result is true, and -1 (a failed
	 * insert) gives false.
	 */
	public boolean insert(JSONObject jobj) {
		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction();

			JSONArray jobjArray = jobj.getJSONArray("xp_session_speaker");
			Log.i("---insert-xp_session>>>>","----->>"+jobjArray.length());
			// Rows get "1" as their last modified date when the payload has none; a value such as
			// 42 is stored as the string "42", and a non-integer value throws JSONException.
			String lmDate = "1";
			if (jobj.has("last_modified_date")) {
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			
			if (jobjArray.length()> 0) {
				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();
					ContentValues cv = docEntityToContentValue(objectjson, lmDate);
			
					// The existence check and the update both read "event_id" with getString, so
					// an element lacking speaker_id, session_id or event_id throws and the whole
					// transaction is rolled back.
					if (!isSessionSpeakerExist(objectjson.getString("speaker_id"), objectjson.getString("session_id"), objectjson.getString("event_id"))) {
						rowId = db.insert(TBL_NAME, null, cv);
					}else{
						db.update(TBL_NAME, cv,"speaker_id=? AND session_id =? AND expo_id =?", new String[] {objectjson.getString("speaker_id"), objectjson.getString("session_id"), objectjson.getString("event_id")});
					}
				}
			} else {
				// nothing to store; the transaction ends without being marked successful
				return true;
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			rowId = 0;
		}finally{
			db.endTransaction();
		}
		if (!(0 != rowId)) {
			return false;
		} else {
		    if (rowId == -1) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	
	/**
	 * Applies one change per element by its "status": "1" updates or inserts the link, any other
	 * status deletes it. As in insert, the result reflects only the last operation: update and
	 * delete return the count of affected rows, so deleting a link that was not stored leaves
	 * rowId at 0 and returns false.
	 */
	public boolean updateOrInsertSessionSpeaker(JSONObject jobj) {
		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction();

			JSONArray jobjArray = jobj.getJSONArray("xp_session_speaker");
			Log.i("exposize---insert updateOrInsertSessionSpeaker->>>>","----->>"+jobjArray.length());
			// Unlike insert, a missing last_modified_date is stored as an empty string.
			String lmDate = "";
			if (!(jobj.has("last_modified_date"))) {
				lmDate = "";
			}else{
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}

			if (jobjArray.length()> 0) {
				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					// Every element must carry "status": getString throws JSONException when it is
					// absent, which rolls back the transaction and returns false before the has()
					// checks below run.
					objectjson.getString("status");

					String status = "";
					String speaker_id = "";
					String session_id = "";
					String expo_id = "";
					if (objectjson.has("status")) {
						status = objectjson.getString("status");
					}
					if (objectjson.has("speaker_id")) {
						speaker_id = objectjson.getString("speaker_id");
					}
					if (objectjson.has("session_id")) {
						session_id = objectjson.getString("session_id");
					}
					if (objectjson.has("event_id")) {
						expo_id = objectjson.getString("event_id");
					}


					// Any status other than exactly "1", including "0" or "2", takes the delete
					// branch.
					if (status.equals("1")) {
						Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSessionSpeaker update or insert");
						if (isSessionSpeakerExist(speaker_id, session_id, expo_id)) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSessionSpeaker update");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson, lmDate);
							rowId = db.update(TBL_NAME, cv,COL_SPEAKER_ID+"=? AND "+COL_SESSION_ID+"=? AND "+COL_EXPO_ID+"=?",new String[] {speaker_id, session_id, expo_id});

						}else{
							Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSessionSpeaker insert");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson, lmDate);
							rowId = db.insert(TBL_NAME, null, cv);

						}
					}else {
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSessionSpeaker delete");
						// Missing ids were left as empty strings, so the delete matches only rows
						// stored with those same empty values.
						rowId = db.delete(TBL_NAME, COL_SPEAKER_ID+"=? AND "+COL_SESSION_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {speaker_id, session_id, expo_id});

					}

				}
			} else {
				// nothing to store; the transaction ends without being marked successful
				return true;
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			rowId = 0;
		}finally{
			db.endTransaction();
		}
		if (!(0 != rowId)) {
			return false;
		}else {
			if (rowId == -1) {
				return false;
			} else {
				return true;
			}
		}
	}


	/**
	 * set the last modified date on all session speaker rows
	 * @param lmDate
	 */
	public void updateLastModifiedDateSessSpeaker(String lmDate) {
		checkIfOpen();

		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		// A null where clause makes the update touch every row in the table, whatever expo or
		// session it belongs to.
		db.update(TBL_NAME, cv, null, new String[] {});
		Log.i("====> Updating last modified date", "last modified date updated in Session Speaker table"+lmDate);
	}
	
	/**
	 * check that data is already exist or not..
	 * @param speaker_id
	 * @param session_id
	 * @param expo_id
	 * @return
	 */
	public boolean isSessionSpeakerExist(String speaker_id, String session_id, String expo_id) {
		// Any query error is swallowed and reported as false, so upsert callers then take the
		// insert path.
		boolean value = false;
		Cursor cursor = null;
		String query = "select " + COL_SPEAKER_ID + " FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ? AND " + COL_SESSION_ID + " = ? AND " + COL_EXPO_ID + " = ?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(query, new String[] {String.valueOf(speaker_id), String.valueOf(session_id), String.valueOf(expo_id)});
			// One matching row is enough; the cursor is only tested for a first row, not counted.
			if (cursor.moveToFirst()) {
				value = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}	
	

	/**
	 * Same pattern as isSessionSpeakerExist, matching any speaker linked to the session within the
	 * expo.
	 */
	public boolean isSessionExpoExist(String session_id, String expo_id) {
		boolean value = false;
		Cursor cursor = null;
		String query = "select " + COL_SESSION_ID + " FROM " + TBL_NAME + " WHERE " + COL_SESSION_ID + " = ? AND " + COL_EXPO_ID + " = ?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(query, new String[] {String.valueOf(session_id), String.valueOf(expo_id)});
			if (cursor.moveToFirst()) {
				value = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}
	
	/**
	 * Same pattern, matching any session the speaker is linked to within the expo.
	 */
	public boolean isSpeakerExpoExist(String speaker_id, String expo_id) {
		boolean value = false;
		Cursor cursor = null;
		String query = "select " + COL_SPEAKER_ID + " FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ? AND " + COL_EXPO_ID + " = ?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(query, new String[] {String.valueOf(speaker_id), String.valueOf(expo_id)});
			if (cursor.moveToFirst()) {
				value = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	
	/**
	 * remove all data
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}
	
	/**
	 * Maps the JSON key "event_id" onto the expo_id column; a missing id becomes an empty string
	 * so the row never holds null in these columns.
	 */
	public ContentValues docEntityToContentValue(JSONObject sessionSpeakerObj, String lmDate) {
		Log.i("cv insert--->>","->>>");
		ContentValues cv = new ContentValues();
		try {
			if (sessionSpeakerObj.has("event_id")) {
				cv.put(COL_EXPO_ID, sessionSpeakerObj.getString("event_id"));
			}else{
				cv.put(COL_EXPO_ID, "");
			}
			if (sessionSpeakerObj.has("speaker_id")) {
				cv.put(COL_SPEAKER_ID, sessionSpeakerObj.getString("speaker_id"));
			}else{
				cv.put(COL_SPEAKER_ID, "");
			}
			if (sessionSpeakerObj.has("session_id")) {
				cv.put(COL_SESSION_ID, sessionSpeakerObj.getString("session_id"));
			}else{
				cv.put(COL_SESSION_ID, "");
			}
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		} catch (Exception ignored) {
			
		}
		return cv;
	}
	
	/**
	 * Lets every method work without an explicit open call and recover after close.
	 */
	private void checkIfOpen() {
		if (db == null || (db != null && !db.isOpen())) {
			open();
		}
	}

	// session_id = id of the session
	public ArrayList<Map<String,String>> getSpeakers(final String expoId, final String sessionId, final String speakerType ){
		checkIfOpen();
		String query = "SELECT DISTINCT "+COL_SPEAKER_ID+" FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_SESSION_ID+"=?";
		Log.i("", "getSpeakers==>"+query);
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(sessionId)});
		Log.i("", "cursor get speaker ids count--1>"+cursor.getCount());
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();

		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
		// and an empty list is returned.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String speakerId = cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID));
			Log.i("eid---<>>>",""+speakerId);
			Map<String,String> speaker = dbSpeaker.getSpeakerMap(speakerId,mStorage.get("selected_expo_id", ""),speakerType);
			if (speaker != null) {
				list.add(speaker);
			}
			cursor.moveToNext();
		}
		cursor.close();
		// MapComparator reads "name" from each map, so every speaker map must hold a non-null name
		// or the sort throws.
		Collections.sort(list, new MapComparator("name"));
		return list;
	}

	// session_id = id of the session
	public ArrayList<Map<String,String>> getSpeakersChair(final String expoId, final String sessionId ){
		checkIfOpen();
		String query = "SELECT DISTINCT "+COL_SPEAKER_ID+" FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_SESSION_ID+"=?";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(sessionId)});
		Log.i("", "cursor get speaker ids count--1>"+cursor.getCount());
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String speakerId = cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID));
			Log.i("eid---<>>>",""+speakerId);
			Map<String,String> speaker = dbSpeaker.getSpeakerMapChair(speakerId,mStorage.get("selected_expo_id", ""));
			if (speaker != null) {
				list.add(speaker);
			}
			cursor.moveToNext();
		}
		cursor.close();
		Collections.sort(list, new MapComparator("name"));
		return list;
	}

	// session_id = id of the session
	public ArrayList<Map<String,String>> getSpeakersMod(final String expoId, final String sessionId ){
		checkIfOpen();
		String query = "SELECT DISTINCT "+COL_SPEAKER_ID+" FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_SESSION_ID+"=?";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(sessionId)});
		Log.i("", "cursor get speaker ids count--1>"+cursor.getCount());
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String speakerId = cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID));
			Log.i("eid---<>>>",""+speakerId);
			Map<String,String> speaker = dbSpeaker.getSpeakerMapMod(speakerId,mStorage.get("selected_expo_id", ""));
			if (speaker != null) {
				list.add(speaker);
			}
			cursor.moveToNext();
		}
		cursor.close();
		Collections.sort(list, new MapComparator("name"));
		return list;
	}


	//session_id = id of the session
	public ArrayList<Map<String,String>> getSpeakerSession( final String expoId, final String speakerId,final String isPDCourse  ){
		checkIfOpen();
		String query = "SELECT DISTINCT "+COL_SESSION_ID+" FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_SPEAKER_ID+"=?";
		Log.i("ModelALLFav", "getSpeakerSession===>"+query);
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(speakerId)});

		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if ( cursor.moveToFirst() ) {
			while (cursor.isAfterLast() == false) {
				String sessionId = cursor.getString(cursor.getColumnIndex(COL_SESSION_ID));
				Log.i("eid---<>>>", "" + sessionId);
				Map<String, String> session = dbSession.getSessionMap(sessionId, "",isPDCourse);
				// getSessionMap must not return null here, since isEmpty is called on its result
				// directly.
				if ( session.isEmpty() ) {
					Log.i("eid---<>>>", "blank");
				} else {
					list.add(session);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}



	/**
	 * Reads speaker details straight from tbl_speaker joined on speaker_id, so only speakers with
	 * at least one session link in this expo appear. DISTINCT collapses a speaker linked to
	 * several sessions into one row as long as all selected columns match.
	 */
	public ArrayList<Map<String, String>> getExpoSpeakers(String expoId){

		checkIfOpen();
		String sql  = "SELECT DISTINCT " +
				"sp.speaker_id," +
				"sp.name," +
				"sp.biography," +
				"sp.pic," +
				"sp.address," +
				"sp.email_id," +
				"sp.gender," +
				"sp.phone," +
				"sp.speaker_type," +
				"sp.title," +
				"sp.designation" +

				" FROM tbl_speaker AS sp " +

				" INNER JOIN tbl_session_speaker AS sesp " +
				"ON sp.speaker_id = sesp.speaker_id" +
				" WHERE sesp.expo_id = ?";

		ModelAllFavorites dbAllFavorites = new ModelAllFavorites(mContext);

		Log.i("sql==>", ""+sql);
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(expoId)});
		Log.i("cursor==>", ""+cursor.getCount());

		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("pic", cursor.getString(cursor.getColumnIndex("pic")));
			map.put("speaker_id", cursor.getString(cursor.getColumnIndex("speaker_id")));
			map.put("biography", cursor.getString(cursor.getColumnIndex("biography")));
			map.put("address", cursor.getString(cursor.getColumnIndex("address")));
			map.put("email_id", cursor.getString(cursor.getColumnIndex("email_id")));
			map.put("gender", cursor.getString(cursor.getColumnIndex("gender")));
			map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			map.put("speaker_type", cursor.getString(cursor.getColumnIndex("speaker_type")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("designation", cursor.getString(cursor.getColumnIndex("designation")));
			Log.i("speaker==>", "" + cursor.getString(cursor.getColumnIndex("name")));
			map.put("expo_id", expoId);

			String fav = "0";
			// The favorites list is fetched again for every speaker row; a speaker with no entry
			// keeps the default "0", otherwise the first matching entry's isFav is used.
			ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(expoId,"speaker");

			for ( int j = 0; j< aFavlist.size(); j++ ) {
				// Each favorite entry must hold a non-null "actionId", since equals is called on
				// it directly.
				if (aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex("speaker_id")))) {
					fav = aFavlist.get(j).get("isFav");
					break;
				}
			}

			map.put("is_favourite", fav);
			if (!map.isEmpty() || map != null) {
				list.add(map);
			}
			cursor.moveToNext();
		}
		cursor.close();
		// Sorting is skipped on an empty list; for a non-empty one each row must have a non-null
		// name.
		if (!list.isEmpty()) {
			Collections.sort(list, new MapComparator("name"));
		}


		return list;
	}

	/**
	 * delete session speaker data from expo id from table.
	 * 
	 */
	public void deleteSessSpekFromExpoId(String expo_id) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID+"=?", new String[] {String.valueOf(expo_id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete session speaker data from session id and expo id from table.
	 * 
	 */
	public void deleteSessSpekFromSessExpoId(String session_id , String expo_id) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_SESSION_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {String.valueOf(session_id), String.valueOf(expo_id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete session speaker data from speaker id and expo id from table.
	 * 
	 */
	public void deleteSessSpekFromSpekExpoId(String speaker_id , String expo_id) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_SPEAKER_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {String.valueOf(speaker_id), String.valueOf(expo_id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the expo_id of every row, without DISTINCT, so an expo appears once per stored link;
	 * userId is not used in the query.
	 */
	public List<String> getexpoIdlist(String userId) {
		checkIfOpen();
		List<String> expoIds = new ArrayList<>();
		Cursor cc  = null;
		try {
			cc = db.rawQuery("SELECT expo_id FROM tbl_session_speaker", null);
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				expoIds.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
				cc.moveToNext();
			}
		} catch (Exception e) {
			// return whatever was read so far
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return expoIds;
	}

	/**
	 * Orders maps by one string key compared in lower case, so "alice" and "Bob" sort as alice
	 * before Bob; a map missing the key throws NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>>
	{
		private final String key;

		public MapComparator(String key)
		{
			this.key = key;
		}

		public int compare(Map<String, String> first,
						   Map<String, String> second)
		{
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}
}
