/*
 * Stores live demo records from JSON payloads in a local SQLite table keyed by the exhibitor,
 * event and demo id triple, and reads them back merged with exhibitor details. Both write paths,
 * insert and updateOrInsertExhibitorLiveDemo, turn each array item into ContentValues through
 * docEntityToContentValue and check for an existing row with isExhibitorExpoExist. The read
 * methods enrich each row with data from ModelExhibitor and drop rows whose exhibitor it does not
 * find. The one SQLiteDatabase field is opened lazily by checkIfOpen before each access, so
 * callers need not call open first. getLastMDateExhibitor reports the newest stored
 * last_modified_date, or "1" when there is none.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExhiLiveDemo {

    public final String TAG = "EXHIBITOR_LIVE_DEMO_MODEL";
    public static final String TBL_NAME = "tbl_exhibitor_live_demo";
    public static final String COL_ID = "_id";
    public static final String COL_DEMO_ID = "demo_id";
    public static final String COL_EXHIBITOR_ID = "exhibitor_id";
    public static final String COL_EVENT_ID = "event_id";
    /**
     * Holds show_date exactly as received; the date-filtered query matches it by plain string
     * equality.
     */
    public static final String COL_SHOW_DATE = "show_date";
    public static final String COL_DESC = "desc";
    public static final String COL_TIME_SLOT = "time_slot";
    public static final String COL_START_TIME = "start_time";
    public static final String COL_END_TIME = "end_time";
    public static final String COL_STATUS = "status";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Seconds since the epoch of show_date parsed at midnight in the device's default time zone,
     * or "" when show_date is absent.
     */
    public static final String COL_DATE_TIMESTAMP = "date_timestamp";
    /**
     * Seconds since the epoch of show_date plus the slot's start time, or of the date alone when
     * the slot has no "-"; the read methods sort on it.
     */
    public static final String COL_DT_TIMESTAMP = "dt_timestamp";

    private Context mContext;
    /**
     * Comes from getInstance, so the helper may be shared; close acts on it directly.
     */
    private IceDBHelper mHelper;
    /**
     * Set lazily by open, and replaced whenever it is found null or closed.
     */
    private SQLiteDatabase db;

    ModelExhibitor dbExhibitor;

    public ModelExhiLiveDemo(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbExhibitor = new ModelExhibitor(ctx);
        mContext = ctx;
    }

    /**
     * Reopens only when there is no handle or the current one is closed; getWritableDatabase may
     * throw SQLException, which propagates to the caller.
     */
    public void open() throws SQLException {

        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper and leaves db in place; the next checkIfOpen sees it closed and
     * calls open again.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * A delete with no where clause clears every row of the table.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Every query and write calls this first, which is why callers never need to call open
     * explicitly.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Upserts every item in "data" by the key triple. The result reflects only the last db.insert:
     * a batch made only of updates, or an empty array, leaves rowId at 0 and returns false.
     */
    public boolean insert(JSONObject jobj) {
        boolean result = true;
        long rowId = 0;
        try {
            // A missing or non-array "data" throws JSONException, which is caught below; rowId
            // then stays 0 and the method returns false.
            JSONArray jobjArray = jobj.getJSONArray("data");
            Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
            String lmDate;
            // The same last_modified_date string is written to every row of the batch; a value
            // that is not an int throws and ends the whole batch.
            if (!jobj.has("last_modified_date")) {
                lmDate = "";
            } else {
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    checkIfOpen();
                    // The values are built before the existence check, so the insert and update
                    // branches write identical columns.
                    ContentValues cv = docEntityToContentValue("", objectjson, lmDate);
                    // getString throws when any of the three keys is absent, which ends the loop;
                    // items written before that stay written.
                    if (!isExhibitorExpoExist(objectjson.getString("demo_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id"))) {
                        // db.insert returns -1 on failure, which the check after the loop turns
                        // into false.
                        rowId = db.insert(TBL_NAME, null, cv);
                    } else {
                        // The where clause binds the same triple the existence check used, so only
                        // the matching row changes.
                        db.update(TBL_NAME, cv, "exhibitor_id=? AND event_id =? AND demo_id =?",
                                new String[]{objectjson.getString("exhibitor_id"), objectjson.getString("event_id"), objectjson.getString("demo_id")});
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (rowId != 0) {
            if (rowId == -1) {
                result = false;
            }

        } else {
            result = false;
        }

        return result;
    }

    /**
     * Missing keys become "" so every column except start and end time is always present. For
     * time_slot "09:30-10:15" the split yields start "09:30" and end "10:15". A slot with no "-"
     * puts neither column, so on update they keep their old values. Any exception aborts the
     * mapping and returns the values put so far.
     */
    public ContentValues docEntityToContentValue(String isUpdate, JSONObject expo, String lmDate) {
        ContentValues cv = new ContentValues();
        try {
            if (expo.has("demo_id")) {
                cv.put(COL_DEMO_ID, expo.getString("demo_id"));
            } else {
                cv.put(COL_DEMO_ID, "");
            }

            if (expo.has("exhibitor_id")) {
                cv.put(COL_EXHIBITOR_ID, expo.getString("exhibitor_id"));
            } else {
                cv.put(COL_EXHIBITOR_ID, "");
            }

            if (expo.has("event_id")) {
                cv.put(COL_EVENT_ID, expo.getString("event_id"));
            } else {
                cv.put(COL_EVENT_ID, "");
            }

            if (expo.has("show_date")) {
                cv.put(COL_SHOW_DATE, expo.getString("show_date"));
            } else {
                cv.put(COL_SHOW_DATE, "");
            }
            if (expo.has("description")) {
                cv.put(COL_DESC, expo.getString("description"));
            } else {
                cv.put(COL_DESC, "");
            }

            if (expo.has("time_slot")) {
                cv.put(COL_TIME_SLOT, expo.getString("time_slot"));
                String timeSlot = expo.getString("time_slot");
                // A slot like "09:30-" splits into one element, so indexing [1] throws, and the
                // outer catch returns cv without status, last_modified_date or timestamps.
                if (timeSlot.contains("-")) {
                    String[] tempTime = timeSlot.split("-");
                    cv.put(COL_START_TIME, tempTime[0]);
                    cv.put(COL_END_TIME, tempTime[1]);
                }
            } else {
                cv.put(COL_TIME_SLOT, "");
                cv.put(COL_START_TIME, "");
                cv.put(COL_END_TIME, "");
            }

            if (expo.has("status")) {
                cv.put(COL_STATUS, expo.getString("status"));
            } else {
                cv.put(COL_STATUS, "");
            }
            cv.put(COL_LAST_MODIFIED_DATE, lmDate);
            // Parse failures here are caught separately, so the text columns put above are kept
            // even when the timestamps are not written.
            try {

                // Timestamps are stored in seconds since the epoch
                String dateTime;
                SimpleDateFormat sdf = null;
                if (expo.has("show_date")) {
                    dateTime = expo.getString("show_date").trim();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String sessionDate = expo.getString("show_date").trim();
                    // A show_date that is not in yyyy-MM-dd form throws ParseException, so neither
                    // timestamp column is put.
                    Date date2 = sdf2.parse(sessionDate);
                    // Integer division drops the milliseconds of getTime.
                    long dateSecondsSinceEpoch = date2.getTime() / 1000;
                    Log.i("-date2-->", "timeInMinutesSinceEpoch2==>" + dateSecondsSinceEpoch);
                    cv.put(COL_DATE_TIMESTAMP, dateSecondsSinceEpoch);
                } else {
                    dateTime = "";
                    cv.put(COL_DATE_TIMESTAMP, "");
                }
                // Chooses the pattern for dt_timestamp. With "09:30-10:15", dateTime becomes
                // "<show_date> 09:30" and is parsed as "yyyy-MM-dd kk:mm", where kk is the 1-24
                // hour. Without a "-" only the date is parsed.
                if (expo.has("time_slot")) {
                    if (!("" + expo.getString("time_slot")).equals("")) {
                        String timeSlot = expo.getString("time_slot");
                        if (timeSlot.contains("-")) {
                            String[] tempTime = timeSlot.split("-");
                            sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.US);
                            // When show_date is absent, dateTime becomes " 09:30" and trims to
                            // "09:30", which fails to parse and leaves dt_timestamp unset.
                            dateTime = dateTime + " " + tempTime[0];
                        } else {
                            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        }
                    } else {
                        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    }
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                }

                // With neither show_date nor a usable slot, dateTime is empty and dt_timestamp is
                // stored as "".
                if (!("" + dateTime.trim()).equals("")) {
                    Date date = sdf.parse(dateTime.trim());
                    long secondsSinceEpoch = date.getTime() / 1000;
                    Log.i("-date-->", "timeInMinutesSinceEpoch==>" + secondsSinceEpoch);
                    cv.put(COL_DT_TIMESTAMP, secondsSinceEpoch);
                } else {
                    cv.put(COL_DT_TIMESTAMP, "");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("inserting---", "exhibitor live demo");

        } catch (Exception e) {
            e.printStackTrace();

        }

        return cv;
    }

    /**
     * The parameter order differs from the bind order; the array is built to match the
     * placeholders as exhibitor, event, demo. Any exception is swallowed and yields false, which
     * the write paths then treat as "not stored".
     */
    public boolean isExhibitorExpoExist(String demoId, String exhibitorId, String event_id) {
        String sql = "select exhibitor_id FROM " + TBL_NAME + " WHERE " + COL_EXHIBITOR_ID + " =? AND event_id =? AND demo_id=?";
        Cursor cursor = null;
        checkIfOpen();
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(exhibitorId), String.valueOf(event_id), String.valueOf(demoId)});
            // True when at least one row matches; the cursor is closed in finally even on this
            // return.
            return cursor.moveToFirst();

        } catch (Exception ex) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Items with status "1" are upserted, and items with any other status or no status delete
     * their stored row. rowId keeps the result of the last write performed: the affected count for
     * update or delete, or the new row id, or -1, for insert. A batch whose final write was an
     * insert of a new item, for example, returns true.
     */
    public boolean updateOrInsertExhibitorLiveDemo(JSONObject jobj) {
        long rowId = 0;
        try {
            JSONArray jobjArray = jobj.getJSONArray("data");
            Log.i("exposize---insert updateOrInsertExhibitorLiveDemo->>>>", "----->>" + jobjArray.length());
            String lmDate;
            if (!jobj.has("last_modified_date")) {
                lmDate = "";
            } else {
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    String status;
                    String exhibitorId;
                    String demoId;
                    String eventId;
                    // Missing keys default to "", so the existence check then looks for a row
                    // stored with "" in that column.
                    if (objectjson.has("status")) {
                        status = objectjson.getString("status");
                    } else {
                        status = "";
                    }
                    if (objectjson.has("exhibitor_id")) {
                        exhibitorId = objectjson.getString("exhibitor_id");
                    } else {
                        exhibitorId = "";
                    }

                    if (objectjson.has("demo_id")) {
                        demoId = objectjson.getString("demo_id");
                    } else {
                        demoId = "";
                    }
                    if (objectjson.has("event_id")) {
                        eventId = objectjson.getString("event_id");
                    } else {
                        eventId = "";
                    }
                    // Items that are not status "1" and have no stored row leave rowId
                    // unchanged.
                    if (status.equals("1")) {

                        if (isExhibitorExpoExist(demoId, exhibitorId, eventId)) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorLiveDemo update");
                            checkIfOpen();
                            // A stored row matched, so this updates it in place rather than adding
                            // a duplicate triple.
                            ContentValues cv = docEntityToContentValue("update", objectjson, lmDate);
                            // getString is used here rather than the defaulted locals, so an item
                            // without one of the keys throws and ends the loop.
                            rowId = db.update(TBL_NAME, cv, "exhibitor_id=? AND event_id =? AND demo_id =?",
                                    new String[]{objectjson.getString("exhibitor_id"), objectjson.getString("event_id"), objectjson.getString("demo_id")});

                        } else {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorLiveDemo insert");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue("", objectjson, lmDate);
                            rowId = db.insert(TBL_NAME, null, cv);

                        }
                    } else {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ 1", "==>updateOrInsertExhibitorLiveDemo delete");
                        // Deletes only when a row exists, so non-"1" items for unknown triples do
                        // not touch rowId.
                        if (isExhibitorExpoExist(demoId, exhibitorId, eventId)) {
                            rowId = db.delete(TBL_NAME, "exhibitor_id=? AND event_id =? AND demo_id =?",
                                    new String[]{exhibitorId, objectjson.getString("event_id"), objectjson.getString("demo_id")});
                            Log.i("@@@@@@@@@@@@@@@@@@@@ 2", "==>updateOrInsertExhibitorLiveDemo deleted");
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // False when nothing was written (0) or the last write was a failed insert (-1).
        return rowId != 0 && rowId != -1;
    }


    /**
     * Orders by last_modified_date as a number, newest first, so the newest value is returned. Because a batch
     * writes one value to all its rows, rows from the same batch agree. Returns "1" when the table
     * is empty or the query fails.
     */
    public String getLastMDateExhibitor() {
        checkIfOpen();
        String ldate = "1";
        // The CAST orders numerically, so "10" ranks above "9"; rows stored with "" cast to 0 and
        // sort last, and if every row has "" then "" is returned.
        String sql = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " ORDER BY CAST(" + COL_LAST_MODIFIED_DATE + " AS INTEGER) DESC LIMIT 1";
        Log.i("getLastMDateExhibitor===>>>>>>", "tbl_exhibitor=>" + sql);
        Cursor cc = null;
        try {
            cc = db.rawQuery(sql, null);
            Log.i("getLastMDateExhibitor cc===>>>>>>", "tbl_exhibitor cc=>" + cc.getCount());
            if (cc.moveToFirst()) {
                // Returns the stored text unchanged, so a non-empty result is the decimal form of
                // the int written by a write batch.
                ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", ldate + "");
            } else {
                ldate = "1";
            }

        } catch (Exception e) {
            ldate = "1";
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }

        return ldate;
    }


    /**
     * Rows for the event sort by dt_timestamp ascending; rows holding "" sort after the numeric
     * ones because SQLite orders text after integers.
     */
    public ArrayList<Map<String, String>> getLiveDemoExhibitor(String expoId) {
        checkIfOpen();
        String query = "SELECT * FROM tbl_exhibitor_live_demo WHERE " + "event_id" + "=? ORDER BY " + "dt_timestamp" + "  ASC";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(expoId)});
        Log.i("sql1---<>>>", query);
        ArrayList<Map<String, String>> list = new ArrayList<>();
        c.moveToFirst();

        Log.i("c count---<>>>", "" + c.getCount());

        if (c.moveToFirst()) {
            do {
                String exhibitorId = c.getString(c.getColumnIndex("exhibitor_id"));
                String eventId = c.getString(c.getColumnIndex("event_id"));
                Log.i("cid---<>>>", "" + exhibitorId);
                // A fresh ModelExhibitor is created for each row.
                ModelExhibitor dbExhibitor = new ModelExhibitor(mContext);
                // Rows whose exhibitor is not found for this event are left out of the result and
                // only logged.
                if (dbExhibitor.isExhibitorExist(exhibitorId, eventId)) {
                    Map<String, String> demo = new HashMap<>();
                    // The detail map replaces the empty map above and is then overwritten with the
                    // demo's columns, so these keys take the demo's values when names clash.
                    demo = dbExhibitor.getExhibitorDetailFrmExpo(exhibitorId, eventId);
                    demo.put("event_id", eventId);
                    demo.put("demo_id", c.getString(c.getColumnIndex("demo_id")));
                    demo.put("desc", c.getString(c.getColumnIndex("desc")));
                    demo.put("show_date", c.getString(c.getColumnIndex("show_date")));
                    demo.put("time_slot", c.getString(c.getColumnIndex("time_slot")));
                    demo.put("start_time", c.getString(c.getColumnIndex("start_time")));
                    demo.put("end_time", c.getString(c.getColumnIndex("end_time")));

                    list.add(demo);
                } else {
                    Log.i("getLiveDemoExhibitor:", "delete " + exhibitorId + " ExpoId:" + eventId);
                }


            } while (c.moveToNext());
        }

        // Reached only after the loop completes normally.
        c.close();

        return list;
    }

    /**
     * Same as getLiveDemoExhibitor but also filtered on show_date, so date must be in the exact
     * string form that was stored.
     */
    public ArrayList<Map<String, String>> getLiveDemoExhibitorFrmdate(String expoId,String date) {
        checkIfOpen();
        String query = "SELECT * FROM tbl_exhibitor_live_demo WHERE " + "event_id" + "=? AND "+ "show_date" + "=? ORDER BY " + "dt_timestamp" + "  ASC";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(expoId), String.valueOf(date)});
        Log.i("sql1---<>>>", query);
        ArrayList<Map<String, String>> list = new ArrayList<>();
        c.moveToFirst();

        Log.i("c count---<>>>", "" + c.getCount());

        if (c.moveToFirst()) {
            do {
                String exhibitorId = c.getString(c.getColumnIndex("exhibitor_id"));
                String eventId = c.getString(c.getColumnIndex("event_id"));
                Log.i("cid---<>>>", "" + exhibitorId);
                ModelExhibitor dbExhibitor = new ModelExhibitor(mContext);
                if (dbExhibitor.isExhibitorExist(exhibitorId, eventId)) {
                    Map<String, String> demo = new HashMap<>();
                    demo = dbExhibitor.getExhibitorDetailFrmExpo(exhibitorId, eventId);
                    demo.put("event_id", eventId);
                    demo.put("demo_id", c.getString(c.getColumnIndex("demo_id")));
                    demo.put("desc", c.getString(c.getColumnIndex("desc")));
                    demo.put("show_date", c.getString(c.getColumnIndex("show_date")));
                    demo.put("time_slot", c.getString(c.getColumnIndex("time_slot")));
                    demo.put("start_time", c.getString(c.getColumnIndex("start_time")));
                    demo.put("end_time", c.getString(c.getColumnIndex("end_time")));

                    list.add(demo);
                } else {
                    Log.i("getLiveDemoExhibitor:", "delete " + exhibitorId + " ExpoId:" + eventId);
                }


            } while (c.moveToNext());
        }

        c.close();

        return list;
    }

    public ArrayList<Map<String, String>> getDateListFrmSessionType(String expoId) {
        checkIfOpen();
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        Cursor cursor = null;
        // DISTINCT covers all three columns, so a date with three different slots yields three
        // entries. Ordering is by date_timestamp only, so slots within one date come in no fixed
        // order. date_timestamp itself is not copied into the result.
        String query = "SELECT DISTINCT " + "show_date" + "," + "time_slot" + "," + "date_timestamp" + " FROM " + "tbl_exhibitor_live_demo" + " WHERE " + "event_id" + " =? ORDER BY " + "date_timestamp" + "  ASC";
        Log.i("--------------->", "getSession query getDateListFrmSessionType========>" + query);
        cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});
        try {

            // On an empty result the cursor is already after the last row, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, String> map = new HashMap<>();
                map.put("show_date", cursor.getString(cursor.getColumnIndex("show_date")));
                map.put("time_slot", cursor.getString(cursor.getColumnIndex("time_slot")));
                alist.add(map);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return alist;
    }


}
