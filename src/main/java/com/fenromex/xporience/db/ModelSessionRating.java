/*
 * Stores ratings per session in a SQLite table, with each row keyed by expo id and session id.
 * Server batches arrive as JSON through insert or updateOrInsertSessionRating. Both run each batch
 * in one transaction and map every entry through docEntityToContentValue, which marks the row as
 * synced. Local rating changes go through updateSessRating, which marks rows unsynced.
 * getUnSyncedRating collects those rows, and updateSyncStatus flags them once they are handled.
 * Every method that touches the database calls checkIfOpen first, so callers need not call open
 * themselves.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSessionRating {
    public final String TAG = "MODEL_SESSION_RATING";
    public static final String TBL_NAME = "tbl_session_rating";
    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_SESSION_ID = "session_id";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_USER_RATING = "user_rating";
    /**
     * Several methods use column names and JSON keys as literal strings rather than these
     * constants, so renaming a column here alone would not reach those methods.
     */
    public static final String COL_AVARAGE_RATING = "avarage_rating";
    /**
     * Rows built from server JSON get "1". Rows changed by updateSessRating get "0" until
     * updateSyncStatus sets them again.
     */
    public static final String COL_IS_SYNCED = "is_synced";

    /**
     * Opened lazily and reopened whenever it is null or has been closed.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    public ModelSessionRating(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * A SQLException from getWritableDatabase propagates to the caller; an already open handle is
     * reused as is.
     */
    public void open() throws SQLException {
        if(db==null){
            db = mHelper.getWritableDatabase();
        }else if(!db.isOpen()){
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closing the helper closes the database it handed out. The next data call then sees isOpen()
     * false and reopens through checkIfOpen.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Reads the array under "xp_session_rating" and upserts each entry by event_id and session_id,
     * all in one transaction. An empty array returns true without writing anything. A
     * JSONException, for example from an entry without event_id, skips setTransactionSuccessful,
     * so the whole batch rolls back and the method returns false.
     */
    public boolean insert(JSONObject jobj) {
        long rowId = 0;
        try {

            checkIfOpen();
            db.beginTransaction();
            JSONArray jobjArray = jobj.getJSONArray("xp_session_rating");

            Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
            // Used for every row of the batch when the key is absent. getInt throws a
            // JSONException if the value cannot be read as an int.
            String lmDate = "1";

            if (jobj.has("last_modified_date")) {
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {

                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    checkIfOpen();
                    ContentValues cv = docEntityToContentValue(objectjson, lmDate);
                    // The JSON field event_id is stored in the expo_id column, so the existence
                    // check passes it as the expo id.
                    if(!isSessinExist(objectjson.getString("event_id"), objectjson.getString("session_id")))
                    {
                        rowId = db.insert(TBL_NAME, null, cv);
                    }
                    else // if exist then update
                    {
                        rowId = db.update(TBL_NAME, cv, "session_id=? AND expo_id=?",
                                new String[]{objectjson.getString("session_id"), objectjson.getString("event_id")});
                    }
                }
                // This is reached only after every entry has been written. Without it,
                // endTransaction in the finally block would roll back the batch.
                db.setTransactionSuccessful();
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rowId = 0;
        } finally {
            db.endTransaction();
        }
        // rowId holds the result of the last row only: the new row id of an insert, or the
        // row count of an update.
        if (rowId != 0) {

            if (rowId == -1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Records the user's own rating and sets is_synced to "0" so that getUnSyncedRating picks it
     * up. An update returns the number of matched rows and an insert returns the new row id or -1,
     * so both 0 and -1 mean failure. Any exception is logged and also yields false.
     */
    public boolean updateSessRating(String expoId, String sessionId, String userRating) {
        long rowId = 0;
        try {

            if (isSessinExist(expoId, sessionId)) {
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>update sessRating update");
                checkIfOpen();
                ContentValues cv = new ContentValues();
                cv.put("user_rating", userRating);
                cv.put("is_synced", "0");
                Log.i("update-->", "!!@@##");
                rowId = db.update(TBL_NAME, cv, "expo_id=? AND session_id=?", new String[]{String.valueOf(expoId), String.valueOf(sessionId)});
            } else {
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>sessRating insert");
                checkIfOpen();
                ContentValues cv = new ContentValues();
                Log.i("update-->", "!!@@##");
                cv.put("expo_id", expoId);
                cv.put("session_id", sessionId);
                cv.put("user_rating", userRating);
                // A new local row has no server average yet, so getAvgRatingFrmSessId reads "0"
                // for it.
                cv.put("avarage_rating", "0");
                cv.put("is_synced", "0");
                rowId = db.insert(TBL_NAME, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowId != 0 && rowId != -1;
    }

    /**
     * True when at least one row matches the pair. On an exception it logs and returns false,
     * which makes the callers insert instead of update.
     */
    public boolean isSessinExist(String expoId, String sessionId) {

        boolean exist = false;

        String query = "select " + COL_EXPO_ID + " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ? AND " + COL_SESSION_ID + "=?";
        Cursor cursor = null;
        try {
            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(expoId), String.valueOf(sessionId)});

            if (cursor.moveToFirst()) {
                exist = true;
            } else {
                exist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }


    /**
     * Works like insert, but the status field of each entry picks the action: only "1" inserts or
     * updates, and any other value, including a missing status, deletes the matching rows. Missing
     * ids become "". As in insert, only the last entry sets the result. For example, if the batch
     * ends with a delete that matches no row, rowId is 0 and the method returns false, even though
     * the transaction was committed.
     */
    public boolean updateOrInsertSessionRating(JSONObject jobj) {
        long rowId = 0;
        try {

            checkIfOpen();
            db.beginTransaction();
            JSONArray jobjArray = jobj.getJSONArray("xp_session_rating");

            Log.i("exposize---insert updateOrInsertSessionRating->>>>", "----->>" + jobjArray.length());
            // Stays empty when the batch has no last_modified_date, and that empty value is stored
            // in every row of the batch.
            String lmDate = "";

            if (!jobj.has("last_modified_date")) {
            } else {
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {

                    JSONObject objectjson = jobjArray.getJSONObject(i);

                    String status = "";
                    String session_id = "";
                    String expo_id = "";
                    if (objectjson.has("status")) {
                        status = objectjson.getString("status");
                    }

                    if (objectjson.has("session_id")) {
                        session_id = objectjson.getString("session_id");
                    }

                    if (objectjson.has("event_id")) {
                        expo_id = objectjson.getString("event_id");
                    }

                    if (status.equals("1")) // if found 1 then update/insert
                    {
                        if (isSessinExist(expo_id, session_id)) {  // update
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionRating update");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue(objectjson, lmDate);
                            // Existence, the update and the delete all filter on session id and
                            // expo id.
                            rowId = db.update(TBL_NAME, cv, "session_id=? AND expo_id=?", new String[]{session_id, expo_id});
                        } else {  // insert
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionRating insert");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue(objectjson, lmDate);
                            rowId = db.insert(TBL_NAME, null, cv);
                        }
                    }
                    else { // else delete
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionRating delete");
                        rowId = db.delete(TBL_NAME, "session_id=? AND expo_id=?", new String[]{session_id, expo_id});
                    }
                }
                // Committed only after the loop finishes; a JSONException in any entry rolls back
                // the earlier ones.
                db.setTransactionSuccessful();
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rowId = 0;
        } finally {
            db.endTransaction();
        }
        if (rowId != 0) {

            return rowId != -1;
        } else {
            return false;
        }
    }

    /**
     * With a null where clause, the date is written to every row in the table, across all expos.
     */
    public void updateLastModifiedDateSessRating(String lmDate) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LAST_MODIFIED_DATE, lmDate);
        db.update(TBL_NAME, cv, null, new String[]{});
        Log.i("====> Updating last modified date", "last modified date updated in Session Rating table" + lmDate);
    }

    /**
     * Matches the session id in any expo, unlike isSessinExist, which also requires the expo id.
     */
    public boolean isSessionRatingExist(String session_id) {

        boolean exist = false;

        String query = "select " + COL_SESSION_ID + " FROM " + TBL_NAME + " WHERE " + COL_SESSION_ID + " = ?";
        Cursor cursor = null;
        try {
            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(session_id)});

            exist = cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    public void removeAllRecords() {
        checkIfOpen();
        db.delete(ModelSessionRating.TBL_NAME, null, null);
    }

    /**
     * Keys missing from the JSON become empty strings, so the resulting values always hold all six
     * columns. is_synced is fixed at "1", which keeps getUnSyncedRating from returning these rows.
     * A failure while reading is swallowed, and the values put so far are returned.
     */
    public ContentValues docEntityToContentValue(JSONObject ratingObj, String lmDate) {

        Log.i("cv insert--->>", "->>>");
        ContentValues cv = new ContentValues();
        try {
            if (ratingObj.has("event_id")) {
                cv.put("expo_id", ratingObj.getString("event_id"));
            } else {
                cv.put("expo_id", "");
            }

            if (ratingObj.has("session_id")) {
                cv.put("session_id", ratingObj.getString("session_id"));
            } else {
                cv.put("session_id", "");
            }

            cv.put(ModelSessionRating.COL_LAST_MODIFIED_DATE, lmDate);


            if (ratingObj.has("user_rating")) {
                cv.put("user_rating", ratingObj.getString("user_rating"));
            } else {
                cv.put("user_rating", "");
            }

            if (ratingObj.has("avarage_rating")) {
                cv.put("avarage_rating", ratingObj.getString("avarage_rating"));
            } else {
                cv.put("avarage_rating", "");
            }

            cv.put(ModelSessionRating.COL_IS_SYNCED, "1");
        } catch (Exception e) {
        }

        return cv;
    }

    /**
     * Every database method here relies on this guard instead of requiring open() first.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }


    /**
     * Returns "0" when no row matches. Otherwise it returns the stored text of the first match,
     * which can be "" for a server row that had no average.
     */
    public String getAvgRatingFrmSessId(String expoId, String sessionId) {
        checkIfOpen();
        String avgRating = "0";

        Log.i("=========> ", "selected session id db" + sessionId);
        Log.i("=========> ", "selected session expoId db" + expoId);
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =? AND " + COL_SESSION_ID + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expoId), String.valueOf(sessionId)});

        Log.i("=========> ", "selected session rating query" + query);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            avgRating = cursor.getString(cursor.getColumnIndex(COL_AVARAGE_RATING));
        }
        cursor.close();

        return avgRating;
    }

    /**
     * Same lookup as getAvgRatingFrmSessId, but reading the user_rating column; it returns "0"
     * when no row matches.
     */
    public String getUserRatingFrmSessId(String expoId, String sessionId) {
        checkIfOpen();
        String userRating = "0";

        Log.i("=========> getUserRatingFrmSessId", "selected session id db" + sessionId);
        Log.i("=========> getUserRatingFrmSessId", "selected session expoId db" + expoId);
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =? AND " + COL_SESSION_ID + "=?";


        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expoId), String.valueOf(sessionId)});

        Log.i("=========> ", "selected session user rating query" + query);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            userRating = cursor.getString(cursor.getColumnIndex(COL_USER_RATING));
        }
        cursor.close();

        return userRating;
    }

    /**
     * Each map carries the keys "sessionId" and "userRating". Prefixing with "" turns a null
     * column into the text "null". On an exception the rows gathered so far are returned.
     */
    public ArrayList<Map<String, String>> getUnSyncedRating(String expoId) {

        ArrayList<Map<String, String>> alist = new ArrayList<>();
        String query = "select * FROM " + TBL_NAME + " WHERE expo_id=? AND is_synced" + "=0 ";

        Log.i("!!!!!!!!!!! getUnSyncedRating ", "getUnSyncedRating db query====> " + query);
        try {
            checkIfOpen();
            Cursor cc = db.rawQuery(query, new String[]{String.valueOf(expoId)});
            if (cc.getCount() > 0) {
                if (cc.moveToFirst()) {
                    do {

                        String sessionId = cc.getString(cc.getColumnIndex(COL_SESSION_ID));
                        String userRating = cc.getString(cc.getColumnIndex(COL_USER_RATING));

                        Map<String, String> map = new HashMap<>();
                        map.put("sessionId", "" + sessionId);
                        map.put("userRating", "" + userRating);

                        alist.add(map);

                    } while (cc.moveToNext());
                }
            }
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }

    /**
     * sessionId may be one id or a bracketed, comma-separated list. For example, "[12,15]" has its
     * brackets removed, giving "12,15", which splits into "12" and "15". A plain "12" gives the
     * single id "12".
     */
    public void updateSyncStatus(String expoId, String sessionId, String isSync) {

        String[] sessionIds;
        String delimiter = ",";

        sessionId = sessionId.replace("[", "");
        sessionId = sessionId.replace("]", "");


        sessionIds = sessionId.split(delimiter);

        Log.i("########### after sync fav", "updateSyncStatus session ids===> " + Arrays.toString(sessionIds));

        checkIfOpen();

        for (int i = 0; i < sessionIds.length; i++) {
            Log.i("########### after sync fav 111111", "updateSyncStatus session id===> " + sessionIds[i].toString());
            ContentValues cv = new ContentValues();
            cv.put(COL_IS_SYNCED, isSync);
            // Each id is updated separately and outside a transaction, so an ID that matches no
            // row just changes nothing.
            db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND session_id=?", new String[]{String.valueOf(expoId), sessionIds[i]});
        }
    }

    /**
     * Removes every rating of one expo. Errors are logged and swallowed.
     */
    public void deleteSessRatingFromExpoId(String expoId) {
        try {

            checkIfOpen();

            db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[]{String.valueOf(expoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the single session pair. Errors are logged and swallowed.
     */
    public void deleteSessRatingFromSessExpoId(String sessionId, String expoId) {
        try {

            checkIfOpen();

            db.delete(TBL_NAME, COL_SESSION_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{String.valueOf(sessionId), String.valueOf(expoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the expo_id of every row, one entry per row, so an expo with several rated sessions
     * appears several times. An empty table gives an empty list, and errors are swallowed.
     */
    public List<String> getexpoIdlist(String userId){

        checkIfOpen();

        Cursor cc = null;

        List<String> expoIds = new ArrayList<>();
        try{
            cc = db.rawQuery("SELECT "+COL_EXPO_ID+" FROM " + TBL_NAME ,null);
            cc.moveToFirst();

            while (!cc.isAfterLast()) {
                expoIds.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
                cc.moveToNext();
            }


        }catch (Exception e)
        {

        }
        finally {
            if(cc!=null)
            {
                cc.close();
            }
        }

        return expoIds;
    }

}
