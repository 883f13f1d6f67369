/*
 * Keeps each event's abstract categories in tbl_abstracts_cat, using the same lazy-open handle
 * pattern as the abstracts table. insert applies an xp_abstract_category change list in one
 * transaction. It upserts entries whose status is "1", using isCatExist to choose insert or
 * update, and deletes the rest. getCategories returns the stored names preceded by "All", and
 * getLastMDateAbstract returns the stored modified date for an event.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelAbstractsCat {
    public final String TAG = "MODEL_ABSTRACTS_CAT";
    public static final String TBL_NAME = "tbl_abstracts_cat";

    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "event_id";
    public static final String COL_ABSTRACT_CATEGORY_ID = "abstract_category_id";
    public static final String COL_ABSTRACT_CATEGORY = "abstract_category";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

    private IceDBHelper mHelper;
    /**
     * Null until the first checkIfOpen; reopened there whenever close has left it closed.
     */
    private SQLiteDatabase db;

    public ModelAbstractsCat(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    public void open() throws SQLException {

        if(db == null) {
            db = mHelper.getWritableDatabase();
        } else if(!db.isOpen()) {

            db = mHelper.getWritableDatabase();
        }
    }

    public void close() {
        mHelper.close();
    }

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
     * True when a row with this category id exists for the event; a query error is printed and
     * yields false.
     */
    public boolean isCatExist(String cat_id,String eventId){

        String query = "select "+ COL_ABSTRACT_CATEGORY_ID + " FROM " + TBL_NAME +" WHERE " + COL_ABSTRACT_CATEGORY_ID + " = ? AND " + COL_EXPO_ID +" = ?";
        Cursor cc = null;
        boolean status = false;
        try {
            checkIfOpen();
            cc = db.rawQuery(query, new String[]{String.valueOf(cat_id), String.valueOf(eventId)});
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
     * Each entry's status decides what happens: "1" in any case upserts, and anything else,
     * including a missing status, deletes that category id within the event. A missing
     * abstract_category_id becomes "" for the delete. In the upsert branch, getString in the
     * existence check throws JSONException instead, and the whole batch rolls back. Only inserts
     * set id, so a batch of only updates and deletes returns false even after committing.
     */
    public boolean insert(JSONObject jobj, String eventId) {

        long id = 0;
        JSONObject jCatObj;
        ContentValues cv;
        try {

            try {
                checkIfOpen();
                db.beginTransaction();

                JSONArray jObjCatArray = jobj.getJSONArray("xp_abstract_category");
                Log.i("---insert-xp_session>>>>", "---cat-->>" + jObjCatArray.length());
                Log.d(ModelAbstractsCat.class.getName(), "Abstract data= " + jObjCatArray.toString());
                String ldate = "";
                if (jobj.has("last_modified_date")) {
                    // A non-integer date throws JSONException and rolls back the batch; an absent
                    // one is stored as "1".
                    ldate = String.valueOf(jobj.getInt("last_modified_date"));
                } else {
                    ldate = "1";
                }
                String status = "";
                String abstractCatId = "";
                if (jObjCatArray.length() > 0) {
                    for (int i = 0; i < jObjCatArray.length(); i++) {
                        jCatObj = jObjCatArray.getJSONObject(i);
                        if (jCatObj.has("status")) {
                            status = jCatObj.getString("status");
                        } else {
                            status = "";
                        }
                        if (jCatObj.has("abstract_category_id")) {
                            abstractCatId = jCatObj.getString("abstract_category_id");
                        } else {
                            abstractCatId = "";
                        }

                        if (status.equalsIgnoreCase("1")) {

                            cv = new ContentValues();
                            Log.i("---insert-xp_session>>>>", "---event-->>" + eventId);
                            cv.put(COL_EXPO_ID, eventId);
                            if (jCatObj.has("abstract_category")) {
                                cv.put(COL_ABSTRACT_CATEGORY, jCatObj.getString("abstract_category"));
                            } else {
                                cv.put(COL_ABSTRACT_CATEGORY, "");
                            }
                            if (jCatObj.has("abstract_category_id")) {
                                cv.put(COL_ABSTRACT_CATEGORY_ID, jCatObj.getString("abstract_category_id"));
                            } else {
                                cv.put(COL_ABSTRACT_CATEGORY_ID, "");
                            }

                            cv.put(COL_LAST_MODIFIED_DATE, ldate);
                            if (!isCatExist(jCatObj.getString("abstract_category_id"), eventId)) {
                                id = db.insert(TBL_NAME, null, cv);

                            } else {
                                // The update matches the category id within this event.
                                db.update(TBL_NAME, cv, COL_ABSTRACT_CATEGORY_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{jCatObj.getString("abstract_category_id"), String.valueOf(eventId)});
                            }
                        } else {

                            // A delete that matches no row removes nothing and the loop carries on
                            // within the same transaction.
                            checkIfOpen();
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews delete");
                            db.delete(TBL_NAME, COL_ABSTRACT_CATEGORY_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{abstractCatId, String.valueOf(eventId)});
                        }
                    }
                } else {
                    // Nothing to store; the transaction ends without being marked successful
                    return true;
                }
                // Only a loop finished without JSONException commits; otherwise endTransaction
                // rolls back every change of this call.
                db.setTransactionSuccessful();

            } catch (JSONException e) {
                e.printStackTrace();
                id = 0;
            }
        } finally {

            db.endTransaction();

        }
        return id != 0 && id != -1;
    }

    /**
     * First row's date for the event, "1" when none exist, "" if the query throws; without ORDER
     * BY the row is whichever SQLite returns first.
     */
    public String getLastMDateAbstract(String eventId) {

        checkIfOpen();
        String query = "select " + COL_LAST_MODIFIED_DATE + " from "+TBL_NAME+" where " + COL_EXPO_ID + " = ?";
        Cursor cc = null;
        String ldate = "";
        Log.i("getLastMDateAbstract===>>>>>>", "load abstract getLastMDateAbstract=>" + query);

        try {
            cc = db.rawQuery(query, new String[]{String.valueOf(eventId)});
            Log.i("getLastMDateAbstract cc===>>>>>>", "load abstract getLastMDateAbstract cc=>" + cc.getCount());

            if (cc.moveToFirst()) {
                ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "load abstract "+ldate);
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
     * Returns "All" followed by the event's category names in ascending order; an event with no
     * categories yields just ["All"]. DISTINCT applies to the id and name pair, so one name stored
     * under two ids appears twice.
     */
    public ArrayList<String> getCategories(String eventId){
        checkIfOpen();
        String query = "SELECT DISTINCT "+COL_ABSTRACT_CATEGORY_ID+","+COL_ABSTRACT_CATEGORY+" FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID + " = ? ORDER BY "+COL_ABSTRACT_CATEGORY+" ASC";
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(eventId)});
        ArrayList<String> tmp = new ArrayList<String>();
        tmp.add("All");
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            tmp.add(cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_CATEGORY)));
            cursor.moveToNext();
        }
        cursor.close();
        return tmp;
    }

}
