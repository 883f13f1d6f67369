/*
 * Stores delegate records for each expo in the local SQLite table and reads them back, using a
 * database handle taken lazily from the shared IceDBHelper. Server JSON shaped as an object with a
 * "data" array flows through insert or updateOrInsertDelagates. Each element is mapped to a row by
 * docEntityToContentValue, and isUserExist decides between update and insert. Rows are matched on
 * user_id together with expo_id, and each batch runs in one transaction. The stored
 * last_modified_date is read by getLastMDateExpo and can be overwritten table-wide by
 * updateLastModifiedDateSpeaker.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelDelegates {

    private Context mContext;
    public final String TAG = "MODEL_DELEGATES";

    private IceDBHelper mHelper;
    /**
     * Writable database handle; it is null until the first open or checkIfOpen call, and every
     * public query method calls checkIfOpen before using it.
     */
    private SQLiteDatabase db;

    //table name
    public static final String TBL_NAME = "tbl_delegates";

    //table columns
    public static final String COL_ID = "_id";
    /**
     * Every update, delete and existence check in this class matches on COL_USER_ID and
     * COL_EXPO_ID together, so one user can hold a row in each expo.
     */
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_TITLE = "title";
    public static final String COL_F_NAME = "f_name";
    public static final String COL_L_NAME = "l_name";
    public static final String COL_FULL_NAME = "full_name";
    public static final String COL_DESIGNATION = "designation";
    public static final String COL_COMP_NAME = "company_name";
    public static final String COL_PIC = "pic";
    public static final String COL_IS_LOGIN = "is_login";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * Only the helper is fetched here; no database is opened until a query method runs.
     */
    public ModelDelegates(Context ctx) {
        this.mHelper = IceDBHelper.getInstance(ctx);
        this.mContext = ctx;
    }

    //open database
    public void open() throws SQLException {
        // Fetches a new handle when none was obtained yet or the previous one has been closed, and
        // otherwise keeps the current one.
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    //to close database
    public void close() {
        // Closes through the helper rather than the db field; a later call reaches checkIfOpen,
        // which reopens when db is null or no longer open.
        mHelper.close();
    }

    // Remove all delegate records from the local db
    public void removeAllRecords() {
        // Null where-clause, so rows of every expo are deleted, not just one.
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            this.open();
        }
    }

    /**
     * Upserts every element of jobj's "data" array for eventID inside one transaction, stamping
     * each row with the batch's "last_modified_date".
     */
    public boolean insert(JSONObject jobj, String eventID) {
        long result = 0;
        try {
            {
                checkIfOpen();
                // One transaction for the batch means a JSONException on any element rolls back
                // the records already written in this call.
                db.beginTransaction();
                JSONArray jobjArray = jobj.getJSONArray("data");
                Log.i("---insert->>>>", "----->>" + jobjArray.length());
                // The key is required here; if it is missing, getInt throws, the catch runs, the
                // transaction ends uncommitted and the method returns false. A value of 42 is
                // stored as the text "42".
                String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                // An empty array returns true before anything is written; the finally block still
                // ends the transaction.
                if (!(jobjArray.length() > 0))
                    return true;
                else {
                    for (int i = 0; i < jobjArray.length(); i++) {
                        JSONObject objectjson = jobjArray.getJSONObject(i);

                        // The values are built before the existence check, so the same row content
                        // is used for both the update and the insert branch.
                        ContentValues cv = docEntityToContentValue("", objectjson, lmDate, eventID);
                        if (isUserExist(objectjson.getString(COL_USER_ID), eventID)) {
                            Log.i("---insert->>>>", "---exist delegates-->>" + objectjson.getString(COL_USER_ID));
                            db.update(TBL_NAME, cv, COL_USER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{objectjson.getString(COL_USER_ID), eventID});
                        } else {
                            result = db.insert(TBL_NAME, null, cv);
                        }
                    }
                    // Reached only when every element parsed; otherwise endTransaction discards
                    // the whole batch.
                    db.setTransactionSuccessful();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // End the transaction.
            db.endTransaction();
        }
        // result changes only on inserts, so it reflects the last inserted row: true for a row id,
        // false for -1 or when every record was an update and result stayed 0.
        return (result == 0) ? false : result != -1;
    }

    /**
     * A record with "status" "1" is updated or inserted; any other status deletes the rows with
     * that user_id in expo_id. Unlike insert, "last_modified_date" is optional and becomes "" when absent.
     * The return value reflects only the last record: for example, a final delete that matched
     * nothing gives 0, so false.
     */
    public boolean updateOrInsertDelagates(JSONObject jobj, String expo_id) {

        long result = 0;
        try {
            {
                checkIfOpen();
                db.beginTransaction();
                JSONArray jobjArray = jobj.getJSONArray("data");
                Log.i("exposize---insert ->>>>", "----->>" + jobjArray.length());

                String lmDate = "";

                if (jobj.has("last_modified_date")) {
                    lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                }

                if (!(jobjArray.length() > 0))
                    return true;
                else {

                    for (int j = 0; j < jobjArray.length(); j++) {
                        JSONObject objectjson = jobjArray.getJSONObject(j);
                        String status = objectjson.getString("status");
                        String userId = objectjson.getString(COL_USER_ID);

                        if (status.equals("1")) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertDelagates update or insert");
                            if (isUserExist(userId, expo_id)) {
                                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertDelagates update");
                                checkIfOpen();
                                ContentValues cv = docEntityToContentValue("update", objectjson, lmDate, expo_id);
                                result = db.update(TBL_NAME, cv, COL_USER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{userId, expo_id});
                            } else {
                                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertDelagates insert");
                                checkIfOpen();
                                ContentValues cv = docEntityToContentValue("", objectjson, lmDate, expo_id);
                                result = db.insert(TBL_NAME, null, cv);
                            }
                        } else {
                            checkIfOpen();
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSpeaker delete speaker_id" + userId);
                            // delete returns the number of rows removed, so a record for a user
                            // not stored in this expo leaves result at 0.
                            result = db.delete(TBL_NAME, COL_USER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{userId, expo_id});
                        }
                    }
                    db.setTransactionSuccessful();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // End the transaction.
            db.endTransaction();
        }
        return (result == 0) ? false : result != -1;

    }


    /**
     * Maps one server record to a full row: every column is filled, taking the JSON value when the
     * key is present and "" otherwise, with expoId and lastMDate supplied by the caller.
     */
    public ContentValues docEntityToContentValue(String isUpdate, JSONObject expo, String lastMDate, String expoId) {
        Log.i("cv insert--->>", "->>>");
        ContentValues cv = new ContentValues();
        try {
            cv.put(COL_EXPO_ID, expoId);
            if (expo.has(COL_USER_ID))
                cv.put(COL_USER_ID, expo.getString(COL_USER_ID));
            else cv.put(COL_USER_ID, "");
            if (expo.has(COL_TITLE))
                cv.put(COL_TITLE, expo.getString(COL_TITLE));
            else cv.put(COL_TITLE, "");
            // The full name joins the trimmed first and last names with one space: " Ana " and
            // "Ruiz" give "Ana Ruiz", and a last name alone gives "Ruiz" with no leading space.
            String full_name = "";
            if (expo.has("first_name")) {
                cv.put(COL_F_NAME, expo.getString("first_name").trim());
                full_name = expo.getString("first_name").trim();
            } else cv.put(COL_F_NAME, "");
            if (expo.has("last_name")) {
                cv.put(COL_L_NAME, expo.getString("last_name").trim());
                if (!TextUtils.isEmpty(full_name))
                    full_name = full_name + " " + expo.getString("last_name").trim();
                else
                    full_name = expo.getString("last_name").trim();
            } else cv.put(COL_L_NAME, "");
            cv.put(COL_FULL_NAME, full_name);
            if (expo.has(COL_DESIGNATION))
                cv.put(COL_DESIGNATION, expo.getString(COL_DESIGNATION));
            else cv.put(COL_DESIGNATION, "");
            if (expo.has(COL_COMP_NAME))
                cv.put(COL_COMP_NAME, expo.getString(COL_COMP_NAME));
            else cv.put(COL_COMP_NAME, "");

            // The JSON key "photo_url" feeds the pic column, as "first_name" and "last_name" feed
            // f_name and l_name, unlike the other fields whose keys equal the column names.
            if (expo.has("photo_url"))
                cv.put(COL_PIC, expo.getString("photo_url"));
            else cv.put(COL_PIC, "");
            if (expo.has(COL_IS_LOGIN))
                cv.put(COL_IS_LOGIN, expo.getString(COL_IS_LOGIN));
            else cv.put(COL_IS_LOGIN, "");
            cv.put(COL_LAST_MODIFIED_DATE, lastMDate);
        } catch (Exception e) {
        }
        // If a getString call throws, the exception is swallowed and the values put so far are
        // returned, so later columns are absent from the row.
        return cv;
    }


    /**
     * Returns true when at least one row has this user_id and expoId; any exception, including a
     * failed query, yields false.
     */
    public boolean isUserExist(String user_id, String expoId) {

        boolean state = false;
        try {
            checkIfOpen();
            String query = "select * FROM " + TBL_NAME + " WHERE " + COL_USER_ID + " = ? AND " + COL_EXPO_ID + " =?";
            Log.i("!!!!!", "isUserExist==>" + query);

            Cursor cursor = db.rawQuery(query, new String[]{user_id, expoId});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst())
                    state = true;
            }
            cursor.close();

        } catch (Exception e) {
            state = false;
            e.printStackTrace();
        }
        return state;
    }


    /**
     * Returns one map per delegate of the expo, keyed by the column constants, with values read
     * straight from the stored row.
     */
    public ArrayList<Map<String, String>> getDelegates(String expo_id) {
        checkIfOpen();
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        // GROUP BY user_id collapses duplicate rows for a user into one entry; with SELECT *,
        // SQLite picks which of the duplicates supplies the other columns.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE expo_id=? group" +
                " by " + COL_USER_ID, new String[]{String.valueOf(expo_id)});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            Map<String, String> map = new HashMap<String, String>();
            map.put(COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
            map.put(COL_USER_ID, cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            map.put(COL_TITLE, cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            // trim is called on the stored text, which relies on rows written through
            // docEntityToContentValue carrying "" rather than NULL for missing names.
            map.put(COL_F_NAME, cursor.getString(cursor.getColumnIndex(COL_F_NAME)).trim());
            map.put(COL_L_NAME, cursor.getString(cursor.getColumnIndex(COL_L_NAME)).trim());
            map.put(COL_FULL_NAME, cursor.getString(cursor.getColumnIndex(COL_FULL_NAME)).trim());
            map.put(COL_DESIGNATION, cursor.getString(cursor.getColumnIndex(COL_DESIGNATION)));
            map.put(COL_COMP_NAME, cursor.getString(cursor.getColumnIndex(COL_COMP_NAME)));
            map.put(COL_PIC, cursor.getString(cursor.getColumnIndex(COL_PIC)));
            map.put(COL_IS_LOGIN, cursor.getString(cursor.getColumnIndex(COL_IS_LOGIN)));
            map.put(COL_LAST_MODIFIED_DATE, cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE)));
            alist.add(map);
        }
        cursor.close();
        return alist;
    }

    /**
     * With a null where-clause, this overwrites last_modified_date on every row of every expo.
     */
    public void updateLastModifiedDateSpeaker(String lmDate) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LAST_MODIFIED_DATE, lmDate);
        db.update(TBL_NAME, cv, null, new String[]{});
        Log.i("====> modified date", "last modified date updated in delegate table" + lmDate);
    }

    /**
     * Returns the last_modified_date stored for the expo, or "" when it has no rows or the query
     * fails.
     */
    public String getLastMDateExpo(String expoId) {
        String ldate = "";
        Cursor cc=null;
        checkIfOpen();
        String query = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " where " + "" + COL_EXPO_ID + " =?";
        Log.i("===>>>>>>", "getLastMDateExpo=>" + query);
        try {
            cc = db.rawQuery(query, new String[]{expoId});
            Log.i(" cc===>>>>>>", "getLastMDateExpo cc=>" + cc.getCount());
            // There is no ORDER BY, so when rows from different batches carry different dates, the
            // value comes from whichever row SQLite returns first.
            if (cc.moveToFirst()) {
                ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "" + ldate);
            }else{
                ldate = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cc!=null) {
                cc.close();
            }
        }
        return ldate;
    }
}
