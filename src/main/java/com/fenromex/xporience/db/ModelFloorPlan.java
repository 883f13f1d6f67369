/*
 * Stores the floor plan documents of each event in one SQLite table and tracks whether each file
 * has been fetched to the device. The query and write methods call checkIfOpen before touching db,
 * so callers need not call open first. A new row starts with an empty local path and a download
 * flag of "no". updateLocalPath later fills the path and sets the flag to "yes", and
 * getMissingFileData and getFilesDwnldCount read back the rows still marked "no". Insert sets the
 * last modified date on its own row, while update and delete stamp it on every row of the event;
 * getLastMDate and getLastMDateFromExpoId read that date back.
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

public class ModelFloorPlan {

    public static final String TBL_NAME = "tbl_floor_plan";
    public static final String COL_ID = "_id";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_FLOOR_PLAN_ID = "floor_plan_id";
    public static final String COL_DOCUMENT_TYPE = "document_type";
    public static final String COL_DOCUMENT_URL = "document_url";
    public static final String COL_DOCUMENT_NAME = "document_name";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_LOCAL_URL = "local_url";
    public static final String COL_IS_DOWNLOAD = "is_download";
    public static final String COL_STATUS = "status";
    public final String TAG = "FLOOR_PLAN_MODEL";
    /**
     * Null until the first open; it is replaced whenever checkIfOpen finds it missing or closed.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    public ModelFloorPlan(Context ctx) {
        super();
        this.mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Both branches fetch a writable database, and an already open handle is kept as it is.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper rather than through the db field; the next data call reopens
     * whenever db reports itself closed.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Deletes the rows of every event, outside any transaction.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Checks the floor plan id across all events, not within one event. Any query exception is
     * swallowed and leaves the result false.
     */
    public boolean isFloorPlanExist(String floor_plan_id) {
        boolean bolReturn = false;
        String sql = "select " + COL_FLOOR_PLAN_ID + " FROM " + TBL_NAME + " WHERE " + COL_FLOOR_PLAN_ID + "=?";
        checkIfOpen();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(floor_plan_id)});
            if (cursor.moveToFirst()) {
                bolReturn = true;
            } else {
                bolReturn = false;
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bolReturn;
    }

    /**
     * Writes one row inside a transaction. The stored local path is always empty and the flag is
     * always "no", so the new row counts as missing until updateLocalPath runs for the same event
     * and floor plan ids.
     */
    public boolean insertFloorPlan(String event_id, String floor_plan_id, String document_type, String document_url, String document_name, String local_url, String last_modified_date) {
        long inserted = 0;

        try {
            checkIfOpen();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(COL_EVENT_ID, event_id);
            cv.put(COL_FLOOR_PLAN_ID, floor_plan_id);
            cv.put(COL_DOCUMENT_TYPE, document_type);
            cv.put(COL_DOCUMENT_URL, document_url);
            cv.put(COL_DOCUMENT_NAME, document_name);
            cv.put(COL_LOCAL_URL, "");
            cv.put(COL_IS_DOWNLOAD, "no");
            cv.put(COL_LAST_MODIFIED_DATE, last_modified_date);
            inserted = db.insert(TBL_NAME, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception; since setTransactionSuccessful was skipped in that
            // case, the insert is rolled back.
            db.endTransaction();
        }

        // -1 is the failure value of insert, and 0 is the initial value left when an exception
        // skipped the insert; both give false.
        return (inserted == 0 || inserted == -1) ? false : true;
    }

    /**
     * Rewrites the row matching both ids and resets it to not downloaded with an empty path, so a
     * changed document will be fetched again. It then stamps the new date on every row of the
     * event. Both updates run in one transaction, so a failure in either rolls back both.
     */
    public boolean updateFloorPlan(String event_id, String floor_plan_id, String document_type, String document_url, String document_name, String local_url, String last_modified_date) {
        long updated = 0;

        try {
            checkIfOpen();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(COL_EVENT_ID, event_id);
            cv.put(COL_FLOOR_PLAN_ID, floor_plan_id);
            cv.put(COL_DOCUMENT_TYPE, document_type);
            cv.put(COL_DOCUMENT_URL, document_url);
            cv.put(COL_DOCUMENT_NAME, document_name);
            cv.put(COL_LOCAL_URL, "");
            cv.put(COL_IS_DOWNLOAD, "no");
            cv.put(COL_LAST_MODIFIED_DATE, last_modified_date);
            updated = db.update(TBL_NAME, cv, COL_FLOOR_PLAN_ID + "=? AND " + COL_EVENT_ID + "=?", new String[]{String.valueOf(floor_plan_id), String.valueOf(event_id)});

            ContentValues cvLastModified = new ContentValues();
            cvLastModified.put(COL_LAST_MODIFIED_DATE, last_modified_date);
            // Overwrites updated with the count from this second update. For example, an event
            // with 3 rows and an unknown floor plan id gives 0 from the first update and 3 here,
            // so the method returns true.
            updated = db.update(TBL_NAME, cvLastModified, COL_EVENT_ID + "=?", new String[]{String.valueOf(event_id)});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return (updated == 0 || updated == -1) ? false : true;
    }

    /**
     * Removes one floor plan of an event and stamps the new date on the event's remaining rows in
     * the same transaction. The result counts only the deleted rows, so deleting an absent pair
     * returns false even though the date update still runs.
     */
    public boolean deleteParticularFloorPlan(String floor_plan_id, String event_id, String last_modified_date) {
        long deleted = 0;
        Log.i("updated delete Expo", "In delete expo");
        try {
            checkIfOpen();

            db.beginTransaction();
            deleted = db.delete(TBL_NAME, COL_EVENT_ID + "=? AND " + COL_FLOOR_PLAN_ID + "=?", new String[]{String.valueOf(event_id), String.valueOf(floor_plan_id)});

            db = mHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_LAST_MODIFIED_DATE, last_modified_date);
            db.update(TBL_NAME, contentValues, COL_EVENT_ID + "=?", new String[]{String.valueOf(event_id)});
            Log.i("updated LAST_MODIFIED_DATE expo", "updated LAST_MODIFIED_DATE expo");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return (deleted == 0 || deleted == -1) ? false : true;
    }

    /**
     * Records a fetched file. Setting the flag to "yes" takes the row out of getMissingFileData
     * and getFilesDwnldCount. No transaction is used, and failures are only printed.
     */
    public void updateLocalPath(String event_id, String floor_plan_id, String localPath) {
        try {
            checkIfOpen();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_LOCAL_URL, localPath);
            contentValues.put(COL_IS_DOWNLOAD, "yes");
            db.update(TBL_NAME, contentValues, COL_EVENT_ID + "=? AND " + COL_FLOOR_PLAN_ID + " =?", new String[]{String.valueOf(event_id), String.valueOf(floor_plan_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one map per row of the event, keyed by the column name constants. DISTINCT covers
     * the eight selected columns, which leave out _id and status, so rows that are identical in
     * those columns come back once.
     */
    public ArrayList<Map<String, String>> getFloorPlan(String event_id) {
        checkIfOpen();
        Cursor c = db.rawQuery("SELECT DISTINCT " + COL_FLOOR_PLAN_ID + "," + COL_EVENT_ID + "," + COL_DOCUMENT_NAME + "," + COL_DOCUMENT_TYPE + "," + COL_DOCUMENT_URL + "," + COL_IS_DOWNLOAD + "," + COL_LOCAL_URL + "," + COL_LAST_MODIFIED_DATE + " FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID + "=?", new String[]{String.valueOf(event_id)});
        Map<String, String> map;
        ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            map = new HashMap<String, String>();
            map.put(COL_FLOOR_PLAN_ID, c.getString(c.getColumnIndex(COL_FLOOR_PLAN_ID)));
            map.put(COL_EVENT_ID, c.getString(c.getColumnIndex(COL_EVENT_ID)));
            map.put(COL_DOCUMENT_NAME, c.getString(c.getColumnIndex(COL_DOCUMENT_NAME)));
            map.put(COL_DOCUMENT_TYPE, c.getString(c.getColumnIndex(COL_DOCUMENT_TYPE)));
            map.put(COL_DOCUMENT_URL, c.getString(c.getColumnIndex(COL_DOCUMENT_URL)));
            map.put(COL_IS_DOWNLOAD, c.getString(c.getColumnIndex(COL_IS_DOWNLOAD)));
            map.put(COL_LOCAL_URL, c.getString(c.getColumnIndex(COL_LOCAL_URL)));
            map.put(COL_LAST_MODIFIED_DATE, c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE)));
            tmp.add(map);
            c.moveToNext();
        }
        c.close();
        return tmp;
    }

    /**
     * Same map layout as getFloorPlan, limited to the event's rows still flagged "no". On an
     * exception, the maps built so far are returned and the finally closes the cursor.
     */
    public ArrayList<Map<String, String>> getMissingFileData(String event_id) {
        Map<String, String> map;
        ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
        Cursor c = null;
        try {
            checkIfOpen();
            // The 'no' literal must match the flag value written by insertFloorPlan and
            // updateFloorPlan.
            String getMissingFloorPlanQuery = "SELECT DISTINCT " + COL_FLOOR_PLAN_ID + "," + COL_EVENT_ID + ","
                    + COL_DOCUMENT_NAME + "," + COL_DOCUMENT_TYPE + "," + COL_DOCUMENT_URL + "," + COL_IS_DOWNLOAD + ","
                    + COL_LOCAL_URL + "," + COL_LAST_MODIFIED_DATE + " FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID +
                    "=?" + " AND " + COL_IS_DOWNLOAD + "='no'";

            Log.i("getDocumentsByProductId query======>", "--->getMissingFileData query" + getMissingFloorPlanQuery);
            c = db.rawQuery(getMissingFloorPlanQuery, new String[]{String.valueOf(event_id)});
            int count = c.getCount();
            Log.i("query=cursor count=====>", "file---> " + count);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                map = new HashMap<String, String>();
                map.put(COL_FLOOR_PLAN_ID, c.getString(c.getColumnIndex(COL_FLOOR_PLAN_ID)));
                map.put(COL_EVENT_ID, c.getString(c.getColumnIndex(COL_EVENT_ID)));
                map.put(COL_DOCUMENT_NAME, c.getString(c.getColumnIndex(COL_DOCUMENT_NAME)));
                map.put(COL_DOCUMENT_TYPE, c.getString(c.getColumnIndex(COL_DOCUMENT_TYPE)));
                map.put(COL_DOCUMENT_URL, c.getString(c.getColumnIndex(COL_DOCUMENT_URL)));
                map.put(COL_IS_DOWNLOAD, c.getString(c.getColumnIndex(COL_IS_DOWNLOAD)));
                map.put(COL_LOCAL_URL, c.getString(c.getColumnIndex(COL_LOCAL_URL)));
                map.put(COL_LAST_MODIFIED_DATE, c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE)));
                tmp.add(map);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return tmp;
    }

    /**
     * Counts the not-downloaded rows of all events, not of one event; the selected column serves
     * only to produce rows to count.
     */
    public int getFilesDwnldCount() {
        checkIfOpen();
        String notDownloadedQuery = "SELECT " + COL_IS_DOWNLOAD + " FROM " + TBL_NAME + " WHERE " + COL_IS_DOWNLOAD + "='no'";

        Log.i("getDocumentsByProductId query======>", "--->getDocumentsByProductId query" + notDownloadedQuery);
        Cursor c = db.rawQuery(notDownloadedQuery, null);
        int count = c.getCount();
        Log.i("query=cursor count=====>", "---> " + count);
        c.close();
        return count;
    }

    /**
     * Returns the date from the first row SQLite yields for the whole table, with no ORDER BY
     * applied. It returns "1" when the table is empty and "" when the query throws.
     */
    public String getLastMDate() {
        checkIfOpen();
        String sql = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME;
        Log.i("getLastMDate===>>>>>>", "getLastMDate=>" + sql);
        Cursor c = null;
        String ldate = "";
        try {
            c = db.rawQuery(sql, null);
            Log.i("getLastMDate cc===>>>>>>", "getLastMDate cc=>" + c.getCount());
            if (c.moveToFirst()) {
                ldate = c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "" + ldate);
            } else {
                ldate = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ldate;
    }


    /**
     * Same as getLastMDate but limited to one event. After updateFloorPlan or
     * deleteParticularFloorPlan, every row of the event carries the same date, so the first row
     * stands for all of them. An event with no rows yields "1".
     */
    public String getLastMDateFromExpoId(String eventId) {
        checkIfOpen();
        String sql = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " WHERE " + COL_EVENT_ID + "=?";
        Log.i("getLastMDate===>>>>>>", "getLastMDate=>" + sql);
        Cursor c = null;
        String ldate = "";
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(eventId)});
            Log.i("cc===>>>>>>", "getLastMDate cc=>" + c.getCount());
            if (c.moveToFirst()) {
                ldate = c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "" + ldate);
            } else {
                ldate = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ldate;
    }
}
