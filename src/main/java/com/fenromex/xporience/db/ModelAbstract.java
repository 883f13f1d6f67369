/*
 * Stores abstracts received as JSON in the tbl_abstracts SQLite table, keyed by event id, and
 * reads them back as lists of maps. insert and updateOrInsertAbstract each parse an
 * xp_abstract_list array inside one transaction. They turn every entry into column values with
 * docEntityToContentValue and use isAbstractExist to choose between insert and update;
 * updateOrInsertAbstract can also delete. Every method that touches db first calls checkIfOpen, so
 * the shared handle opens lazily and reopens after close. updateDocStatus later records a file's
 * download result in the same rows.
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
import org.json.JSONException;
import org.json.JSONObject;

public class ModelAbstract {

    public final String TAG = "MODEL_ABSTRACTS";
    public static final String TBL_NAME = "tbl_abstracts";

    public static final String COL_ID="_id";
    public static final String COL_ABSTRACT_ID ="abstract_id";
    public static final String COL_ABSTRACT_CATEGORY_ID = "abstract_category_id";
    public static final String COL_ABSTRACT_CATEGORY = "abstract_category";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_FILE_URL = "file_url";
    public static final String COL_LOCAL_PATH = "local_path";
    public static final String COL_DOWNLOAD_STATUS = "download_status";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Column event_id; every lookup, update and delete in this class filters on it together with
     * abstract_id, so the same abstract_id under two events stays as two separate rows.
     */
    public static final String COL_EXPO_ID = "event_id";

    private IceDBHelper mHelper;
    /**
     * Null until the first checkIfOpen; afterwards shared by every method of this instance.
     */
    private SQLiteDatabase db;

    public ModelAbstract(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Requests a writable handle only when none is held or the held one is closed, so repeated
     * calls reuse one handle.
     */
    public void open() throws SQLException {

        if(db == null) {
            db = mHelper.getWritableDatabase();
        } else if(!db.isOpen()) {

            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper and leaves db set; the next checkIfOpen sees isOpen() false and
     * fetches a new handle.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Clears the table for all events, not only one.
     */
    public void removeAllRecords() {

        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    private void checkIfOpen() {

        if(db == null || !db.isOpen()) {

            open();
        }
    }


    /**
     * True when at least one row matches both ids; a query error is printed and reported as false.
     * The finally block closes the cursor for both the return inside try and the fallback return.
     */
    public boolean isAbstractExist(String abstract_id,String eventId){

        String query = "select "+ COL_ABSTRACT_ID + " FROM " + TBL_NAME +" WHERE " + COL_ABSTRACT_ID + " = ? AND " + COL_EXPO_ID +" = ?";
        Cursor cc = null;
        boolean status = false;
        try {
            checkIfOpen();
            cc = db.rawQuery(query, new String[]{String.valueOf(abstract_id), String.valueOf(eventId)});
            if(cc.moveToFirst()) {
                status = true;
            } else {
                status = false;
            }
            return status;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cc != null) {
                cc.close();
            }
        }
        return status;
    }

    /**
     * Upserts each entry of xp_abstract_list for eventId in one transaction. A JSONException, for
     * example from an entry without abstract_id, skips setTransactionSuccessful, so every row
     * written by this call is rolled back and false is returned. Only db.insert sets id, so when
     * every entry was an update id stays 0 and the method returns false even though the batch
     * committed.
     */
    public boolean insert(JSONObject mainObject, String eventId) {

        long id = 0;
        JSONObject objectjson;
        try {

            try {
                checkIfOpen();

                db.beginTransaction();

                JSONArray jobjArray = mainObject.getJSONArray("xp_abstract_list");

                String  ldate = "";
                Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
                if(mainObject.has("last_modified_date")) {
                    // getInt accepts an int or a numeric string, so 42 or "42" is stored as "42";
                    // anything else throws JSONException and rolls back the batch.
                    ldate  = String.valueOf(mainObject.getInt("last_modified_date"));
                } else { ldate = "1"; }

                if(jobjArray.length() > 0) {

                    for (int i = 0; i < jobjArray.length(); i++) {
                        objectjson = jobjArray.getJSONObject(i);
                        checkIfOpen();

                        // Built before the existence check so one set of values serves both the
                        // insert and the update branch.
                        ContentValues cv = docEntityToContentValue("",eventId,objectjson, ldate);

                        if (!isAbstractExist(objectjson.getString("abstract_id"), eventId)) {


                            // Existence is checked per event, and the update below matches
                            // the same event and abstract_id.
                            id = db.insert(TBL_NAME, null, cv);

                        } else {

                            db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?", new String[]{String.valueOf(eventId), objectjson.getString("abstract_id")});

                        }

                    }
                } else {
                    // Nothing to store; the transaction ends without being marked successful
                    return true;
                }
                // Reached only when the loop finishes without a JSONException; without it
                // endTransaction discards the writes.
                db.setTransactionSuccessful();

            } catch (JSONException e) {
                id = 0;
                e.printStackTrace();
            }
        } finally {

            // Runs on every path, including the early return and a caught JSONException; other
            // exceptions still propagate after it.
            db.endTransaction();

        }
        // db.insert returns the new row id or -1 on failure, so true means the last insert of the
        // loop created a row.
        return id != 0 && id != -1;
    }

    /**
     * Maps one abstract JSON object to column values; each missing key becomes an empty string.
     * Local path and download status are set to "" and "Download" on every call, so re-syncing a
     * stored abstract through either upsert clears its recorded download. Any exception during the
     * puts is swallowed and the partly filled values are returned.
     */
    public ContentValues docEntityToContentValue(String isUpdate, String eventId, JSONObject expo, String lmDate){
        Log.i("cv insert--->>","->>>");
        ContentValues cv = new ContentValues();
        try {
            cv.put(COL_EXPO_ID, eventId);

            if(expo.has("abstract_id"))
                cv.put(COL_ABSTRACT_ID, expo.getString("abstract_id"));
            else
                cv.put(COL_ABSTRACT_ID, "");
            if(expo.has("abstract_category"))
                cv.put(COL_ABSTRACT_CATEGORY, expo.getString("abstract_category"));
            else
                cv.put(COL_ABSTRACT_CATEGORY,"");

            if(expo.has("abstract_category_id"))
                cv.put(COL_ABSTRACT_CATEGORY_ID, expo.getString("abstract_category_id"));
            else
                cv.put(COL_ABSTRACT_CATEGORY_ID,"");

            if(expo.has("title"))
                cv.put(COL_TITLE, expo.getString("title"));
            else
                cv.put(COL_TITLE,"");
            if(expo.has("description"))
                cv.put(COL_DESCRIPTION, expo.getString("description"));
            else
                cv.put(COL_DESCRIPTION,"");
            if(expo.has("file"))
                cv.put(COL_FILE_URL, expo.getString("file"));
            else
                cv.put(COL_FILE_URL,"");


            cv.put(COL_LOCAL_PATH, "");
            cv.put(COL_DOWNLOAD_STATUS, "Download");
            cv.put(COL_LAST_MODIFIED_DATE, lmDate);

        }catch (Exception e) {}
        return cv;
    }


    /**
     * Applies a change list: status "1" updates or inserts, and any other status deletes the
     * matching row of this event. status and abstract_id are required; if either is missing,
     * getString throws JSONException and the whole batch rolls back. id holds only the last step's
     * result, a row id from insert or a row count from update or delete. For example, a final
     * entry with status "0" for an abstract not stored deletes 0 rows, so false is returned
     * although the batch committed.
     */
    public boolean updateOrInsertAbstract(JSONObject mainObject, String eventId) {

        long id = 0;
        JSONObject objectjson;
        try {

            try {
                checkIfOpen();

                db.beginTransaction();

                JSONArray jobjArray = mainObject.getJSONArray("xp_abstract_list");
                String ldate = "";
                Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
                // Unlike insert, a missing date is stored as an empty string, not "1".
                if (!mainObject.has("last_modified_date")) {
                    ldate = "";
                } else {
                    ldate = String.valueOf(mainObject.getInt("last_modified_date"));
                }
                if (jobjArray.length() > 0) {

                    for (int i = 0; i < jobjArray.length(); i++) {
                        objectjson = jobjArray.getJSONObject(i);

                        String status = objectjson.getString("status");
                        String abstract_id = objectjson.getString("abstract_id");


                        if (status.equals("1")) {

                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews update or insert");
                            if (isAbstractExist(abstract_id, eventId)) {
                                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews update");
                                checkIfOpen();

                                ContentValues cv = docEntityToContentValue("update",eventId,objectjson, ldate);

                                id = db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?", new String[]{String.valueOf(eventId), abstract_id});

                            } else {
                                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews insert");
                                checkIfOpen();

                                ContentValues cv = docEntityToContentValue("",eventId,objectjson, ldate);

                                id = db.insert(TBL_NAME, null, cv);

                            }

                        } else {
                            checkIfOpen();
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews delete");
                            id = db.delete(TBL_NAME, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?", new String[]{String.valueOf(eventId), abstract_id});
                        }


                    }
                } else {
                    // Nothing to store; the transaction ends without being marked successful
                    return true;
                }
                db.setTransactionSuccessful();

            } catch (JSONException e) {
                id = 0;
                e.printStackTrace();
            }
        } finally {

            db.endTransaction();

        }
        return id != 0 && id != -1;
    }

    /**
     * Returns last_modified_date of the first row for the event, "1" when the event has no rows,
     * and "" if the query throws. With no ORDER BY, the value comes from whichever row SQLite
     * returns first when there are several.
     */
    public String getLastMDateAbstract(String eventId) {

        checkIfOpen();
        String query = "select " + COL_LAST_MODIFIED_DATE + " from "+ TBL_NAME+" where " + COL_EXPO_ID + " = ?";
        Cursor cc = null;
        String ldate = "";
        Log.i("getLastMDateAbstract===>>>>>>", "load abstract getLastMDateAbstract=>" + query);

        try {
            cc = db.rawQuery(query, new String[]{String.valueOf(eventId)});
            Log.i("getLastMDateAbstract cc===>>>>>>", "load abstract getLastMDateAbstract cc=>" + cc.getCount());

            if (cc.moveToFirst()) {
                ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", ""+ldate);
            } else {
                ldate = "1";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return ldate;
    }

    /**
     * Returns the event's abstracts as maps keyed by column name, ordered by title. An empty
     * catName selects every category but drops rows whose abstract_id is 'NA'. Otherwise only rows
     * whose category name equals catName are returned, with no 'NA' filter. catName must not be
     * null, since equals is called on it.
     */
    public ArrayList<Map<String,String>> getAbstractData(String eventId,String catName){
        checkIfOpen();
        String query = "";
        String[] args;
        Cursor cursor = null;
        if(catName.equals("")) {
            query = "SELECT DISTINCT "+COL_ABSTRACT_ID+","+
                    COL_ABSTRACT_CATEGORY_ID+","+
                    COL_ABSTRACT_CATEGORY+","+
                    COL_TITLE+","+
                    COL_DESCRIPTION+","+
                    COL_LOCAL_PATH+","+
                    COL_DOWNLOAD_STATUS+","+
                    COL_FILE_URL+" FROM "+TBL_NAME+" WHERE " +
                    COL_EXPO_ID + " = ? AND "+
                    COL_ABSTRACT_ID + " !='NA' ORDER BY "+COL_TITLE+" ASC";
            args = new String[]{String.valueOf(eventId)};
        } else {

            query = "SELECT DISTINCT "+COL_ABSTRACT_ID+","+
                    COL_ABSTRACT_CATEGORY_ID+","+
                    COL_ABSTRACT_CATEGORY+","+
                    COL_TITLE+","+
                    COL_DESCRIPTION+","+
                    COL_LOCAL_PATH+","+
                    COL_DOWNLOAD_STATUS+","+
                    COL_FILE_URL+" FROM "+TBL_NAME+" WHERE " +
                    COL_EXPO_ID + " = ? AND "+
                    COL_ABSTRACT_CATEGORY + " = ? ORDER BY "+COL_TITLE+" ASC";
            args = new String[]{String.valueOf(eventId), catName};
        }
        Log.i("ldate===>>>>>>","query===>"+query);

        cursor = db.rawQuery(query,args);
        ArrayList<Map<String,String>> tmp = new ArrayList<Map<String,String>>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned.
        cursor.moveToFirst();


        while(!cursor.isAfterLast()) {
            Map<String,String> map = new HashMap<String,String>();

            map.put(COL_ABSTRACT_ID, cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_ID)));
            map.put(COL_ABSTRACT_CATEGORY_ID, cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_CATEGORY_ID)));
            map.put(COL_ABSTRACT_CATEGORY, cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_CATEGORY)));
            map.put(COL_TITLE, cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            map.put(COL_DESCRIPTION, cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
            map.put(COL_FILE_URL, cursor.getString(cursor.getColumnIndex(COL_FILE_URL)));
            map.put(COL_LOCAL_PATH, cursor.getString(cursor.getColumnIndex(COL_LOCAL_PATH)));
            map.put(COL_DOWNLOAD_STATUS, cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_STATUS)));
            tmp.add(map);
            cursor.moveToNext();
        }
        cursor.close();

        return tmp;
    }

    /**
     * Matches on both event and abstract id, like the upserts above.
     */
    public void updateDocStatus(String eventId,String abstractsID,String localPath,String status){
        // If no row matches both ids, update changes nothing and raises no error.
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LOCAL_PATH,localPath);
        cv.put(COL_DOWNLOAD_STATUS,status);
        db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?", new String[]{String.valueOf(eventId), String.valueOf(abstractsID)});
    }

}
