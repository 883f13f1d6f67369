/*
 * Keeps a local SQLite table of conference sessions in step with JSON sync payloads and reads it
 * back as lists of string maps for screens. Sync goes through insert or updateOrInsertSession.
 * Each turns every element of the xp_session array into column values with
 * docEntityToContentValue, which also derives a day timestamp and a day-plus-start-time timestamp
 * in seconds, and writes the batch inside one transaction. Read methods filter by expo id, date
 * text, day timestamp, session type, heading and the is_pdcourse flag. They then merge in
 * favourite flags from ModelAllFavorites by matching its actionId against the session id. Methods
 * that query or write the table first make sure the shared db handle is open, either through
 * checkIfOpen or by fetching it again from the helper.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fenromex.xporience.utils.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSession {
    public static final String COL_ID = "_id";
    /**
     * Holds the payload's event_id field. Writes match rows on this column together with
     * session_id, so the same session id can be stored once for each expo.
     */
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_SESSION_ID = "session_id";
    public static final String COL_TITLE = "title";
    public static final String COL_HEADING = "heading";
    public static final String COL_DESCRIPTION = "description";
    /**
     * Stored as the raw JSON text. docEntityToContentValue parses it with the pattern hh:mm a, so
     * a value such as 10:30 AM is needed for the date-time timestamp to be computed.
     */
    public static final String COL_START_TIME = "start_time";
    public static final String COL_END_TIME = "end_time";
    public static final String COL_COLOR_CODE = "color_code";
    public static final String COL_TEXT_COLOR = "text_color";
    public static final String COL_LOCATION = "location";
    /**
     * Raw yyyy-MM-dd text from the payload. Readers filter on it by exact string equality, and
     * because the pattern is zero-padded, ordering on it as text matches date order.
     */
    public static final String COL_SESSION_DATE = "session_date";
    /**
     * Seconds since the epoch for midnight of session_date in the device's default time zone.
     * Every session on one day shares this value, and the day navigation methods compare against
     * it.
     */
    public static final String COL_SESSION_DATE_TIMESTAMP = "session_date_timestamp";
    /**
     * Seconds since the epoch for session_date plus start_time. Most list queries order by it so
     * sessions come out by start time. With an empty start_time it equals the day timestamp.
     */
    public static final String COL_SESSION_DT_TIMESTAMP = "session_dt_timestamp";
    /**
     * Copied from the payload's top-level last_modified_date onto every row written in one sync
     * batch.
     */
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Queries treat the value 1 as attending; some compare it with the text '1' and others with
     * the number 1.
     */
    public static final String COL_SESSION_ATTENDING = "session_attending";
    public static final String COL_SESSION_TYPE = "session_type";
    /**
     * Compared with 'Yes' under COLLATE NOCASE, so 'yes' and 'YES' also select a course. The !=
     * form needs a non-NULL value to match, and docEntityToContentValue provides one by storing an
     * empty string when the field is absent.
     */
    public static final String COL_SESSION_IS_PD_COURSES = "is_pdcourse";
    public static final String TBL_NAME = "tbl_session";
    public final String TAG = "MODEL_SESSION";
    /**
     * Set to 0 when a row is inserted and changed by updateFav. The list readers here take the
     * favourite flag from ModelAllFavorites instead of selecting this column.
     */
    public static final String COL_IS_FAVOURITE = "is_favourite";
    /**
     * Shared handle used by every query. It starts null and is filled lazily by open, checkIfOpen,
     * updateAttending or updateFav.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;
    /**
     * Supplies favourite entries as maps with actionId and isFav keys, which the read methods
     * compare against session ids.
     */
    private ModelAllFavorites dbAllFavorites;

    /**
     * Only stores the helper and creates the favourites model; no database is opened here, so the
     * first query opens it through checkIfOpen.
     */
    public ModelSession(Context ctx) {
        super();
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFavorites = new ModelAllFavorites(ctx);
    }

    /**
     * Fetches a writable database only when there is no handle yet or the current one reports that
     * it is not open, so repeated calls reuse an open handle. Callers normally reach it through
     * checkIfOpen.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else {
            if (!db.isOpen()) {
                db = mHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Only delegates to the helper. The db field keeps its reference, and checkIfOpen relies on
     * isOpen to decide whether a new handle must be fetched.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Upserts every element of xp_session in one transaction, keyed by the session_id and event_id
     * pair, and bases the result on inserts only. rowId changes only when a row is inserted. A
     * batch made only of updates leaves it at 0, which yields false, and a batch with inserts is
     * judged by the last insert's return value.
     */
    public boolean insert(JSONObject jobj) {
        long rowId = 0;
        boolean chk = true;
        try {
            checkIfOpen();
            // Every write in the loop belongs to this transaction; the finally block ends it
            // whether the loop completes or a JSONException escapes it.
            db.beginTransaction();
            JSONArray jobjArray = jobj.getJSONArray("xp_session");
            Log.i("---insert->>>>", "----->>" + jobjArray.length());
            // Default last-modified value when the payload has none. getInt requires the field to
            // parse as an integer, otherwise a JSONException aborts the batch.
            String lDate = "1";
            if (jobj.has("last_modified_date")) {
                lDate = String.valueOf(jobj.getInt("last_modified_date"));
            }
            // The early return in the else branch still runs the finally block, so endTransaction
            // pairs with the beginTransaction above. Nothing was written, so the missing success
            // mark discards nothing.
            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject sessionObj = jobjArray.getJSONObject(i);
                    // Checked again for each element so every write runs on an open handle.
                    checkIfOpen();
                    // Values are built with an empty flag, which always puts is_favourite as 0. On
                    // the update path that also resets the stored favourite column of an existing
                    // row to 0.
                    ContentValues cv = docEntityToContentValue("", sessionObj, lDate);
                    // Both keys are required here: getString throws JSONException when either is
                    // missing. That jumps to the catch, skips setTransactionSuccessful, and the
                    // whole batch is rolled back when the transaction ends.
                    if (!isSessionExist(sessionObj.getString(ModelSession.COL_SESSION_ID), sessionObj.getString("event_id"))) {
                        rowId = db.insert(ModelSession.TBL_NAME, null, cv);
                    } else {
                        // The update reuses the same values, so the key columns are rewritten with
                        // their own values and every other column is replaced from the payload.
                        db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID + "=? AND "
                                        + ModelSession.COL_EXPO_ID + "=?",
                                new String[]{sessionObj.getString(ModelSession.COL_SESSION_ID),
                                        sessionObj.getString("event_id")});
                    }
                }
                // Marked only after the loop finishes, so all writes of the batch commit together
                // at endTransaction.
                db.setTransactionSuccessful();
            } else {
                // nothing to store counts as success
                return chk;
            }
        } catch (JSONException e) {
            // The failure is only logged. Since the success mark was skipped, endTransaction
            // discards the batch, while the returned flag is still computed from whatever rowId
            // held at that point.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Worked cases: a last insert that returned row id 12 gives true; a last insert that
        // returned -1 gives false; no insert at all leaves 0 and gives false.
        if (rowId != 0) {
            if (rowId == -1) {
                chk = false;
            }
        } else {
            chk = false;
        }
        return chk;
    }

    /**
     * Applies a delta sync. An element with status 1 is updated when its session_id and event_id
     * pair exists and is inserted otherwise, and every other element deletes rows. Unlike insert,
     * the update path passes the update flag so the stored favourite column is kept, and the
     * default last-modified value is an empty string rather than 1.
     */
    public boolean updateOrInsertSession(JSONObject jobj) {
        long rowId = 0;
        boolean chk = true;
        try {
            checkIfOpen();
            db.beginTransaction();
            JSONArray jobjArray = jobj.getJSONArray("xp_session");
            Log.i("exposize---insert ->>>>", "----->>" + jobjArray.length());
            String lDate = "";
            if (jobj.has("last_modified_date")) {
                lDate = String.valueOf(jobj.getInt("last_modified_date"));
            }
            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject sessionObj = jobjArray.getJSONObject(i);
                    // Missing status or session_id fall back to empty strings. An element without
                    // status is therefore treated as a removal, and one without session_id deletes
                    // rows whose session_id is empty.
                    String session_id = "", status = "";
                    if (sessionObj.has("status")) {
                        status = sessionObj.getString("status");
                    }
                    if (sessionObj.has(ModelSession.COL_SESSION_ID)) {
                        session_id = sessionObj.getString(ModelSession.COL_SESSION_ID);
                    }
                    // status "1" keeps the session, anything else removes it
                    if (status.equals("1")) {
                        ContentValues cv;
                        // event_id is read with getString, so a kept element without it throws and
                        // rolls back the batch; removals do not read it.
                        if (isSessionExist(session_id, sessionObj.getString("event_id"))) {
                            checkIfOpen();
                            cv = docEntityToContentValue("update", sessionObj, lDate);
                            // The number of rows updated goes into rowId, so an existing session
                            // counts toward the result just as an insert does.
                            rowId = db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID + "=? AND "
                                    + ModelSession.COL_EXPO_ID + "=?", new String[]{session_id, sessionObj.getString("event_id")});
                        } else {
                            checkIfOpen();
                            cv = docEntityToContentValue("", sessionObj, lDate);
                            // A new row is built with the empty flag, which sets is_favourite to
                            // 0.
                            rowId = db.insert(ModelSession.TBL_NAME, null, cv);
                        }
                    } else {
                        checkIfOpen();
                        // Matches on session_id alone, so the session is removed from every expo
                        // that stores that id.
                        rowId = db.delete(ModelSession.TBL_NAME, ModelSession.COL_SESSION_ID + "=?", new String[]{session_id});
                    }
                }
                db.setTransactionSuccessful();
            } else {
                // nothing to store counts as success
                return chk;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Here rowId holds the result of the last element's operation: rows updated, a new row id,
        // or rows deleted. A batch ending with the removal of a session that was never stored
        // gives 0, so the method returns false.
        if (rowId != 0) {
            if (rowId == -1) {
                chk = false;
            }
        } else {
            chk = false;
        }
        return chk;
    }

    /**
     * With a null where clause the update touches every row of the table, across all expos. The
     * empty argument array matches a clause that has no placeholders.
     */
    public void updateLastModifiedDateSession(String lDate) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(ModelSession.COL_LAST_MODIFIED_DATE, lDate);
        db.update(ModelSession.TBL_NAME, cv, null, new String[]{});
    }

    /**
     * Returns true when at least one row has this session_id and expo_id pair. A query error is
     * logged and reported as false, which sends insert and updateOrInsertSession down their insert
     * path.
     */
    public boolean isSessionExist(String session_id, String eventId) {
        boolean t = false;
        String sql = "select " + ModelSession.COL_SESSION_ID + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_SESSION_ID + " = ? AND "
                + ModelSession.COL_EXPO_ID + " =?";
        Log.i("@@@@@@@", "isSessionExist===>" + sql);
        Cursor cc = null;
        try {
            checkIfOpen();
            // String.valueOf turns a null id into the text null, so the query never receives a
            // null binding.
            cc = db.rawQuery(sql, new String[]{String.valueOf(session_id), String.valueOf(eventId)});
            if (cc.moveToFirst()) {
                t = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return t;
    }

    /**
     * The timestamp is concatenated into the SQL as a number literal while the expo id is bound.
     * Returns true when any session of that expo falls on that day timestamp.
     */
    public boolean isSessionDateExist(String expoId, long seesionDateTimeStamp) {
        boolean t = false;
        String sql = "select " + ModelSession.COL_SESSION_DATE_TIMESTAMP + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_SESSION_DATE_TIMESTAMP + " = " + seesionDateTimeStamp +
                " AND " + ModelSession.COL_EXPO_ID + " =?";
        Cursor cc = null;
        try {
            checkIfOpen();
            cc = db.rawQuery(sql, new String[]{String.valueOf(expoId)});
            if (cc.moveToFirst()) {
                t = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return t;
    }

    /**
     * Returns the expo id of the first row with this session id, or an empty string when none
     * exists. When the id is stored under several expos, the query has no ORDER BY, so SQLite
     * decides which row comes first.
     */
    public String getExpoId(String session_id) {
        checkIfOpen();
        String expo_id = "";
        String sql = "select " + ModelSession.COL_EXPO_ID + " from " + ModelSession.TBL_NAME + " where " +
                ModelSession.COL_SESSION_ID + " =?";
        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(session_id)});
        Log.i("getExpoId cc===>>>>>>", "getExpoId cc " + ModelSession.TBL_NAME + "=>"
                + cc.getCount());

        if (cc.moveToFirst()) {
            expo_id = cc.getString(cc.getColumnIndex(ModelSession.COL_EXPO_ID));
        }
        return expo_id;
    }

    /**
     * Deletes every row of the table for all expos.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(ModelSession.TBL_NAME, null, null);
    }

    /**
     * Builds one map per favourite of type session, in the order ModelAllFavorites returns them,
     * by looking each one up with getSessionMap. An element is null when getSessionMap finds no
     * row or fails, so callers must expect null entries.
     */
    public ArrayList<Map<String, String>> getFavSession(String isPDCourse) {
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        ArrayList<Map<String, String>> alistId = dbAllFavorites.getAllFavId("session");
        Log.i("===>alistId siz>>>>>", ModelSession.TBL_NAME + "=>"
                + alistId.size());

        for (int i = 0; i < alistId.size(); i++) {
            // Uses the favourite's actionId as the session id and its expo_id as the expo whose
            // favourites decide the fav flag.
            Map<String, String> map = getSessionMap(alistId.get(i).get("actionId"), alistId.get(i).get("expo_id"), isPDCourse);
            alist.add(map);
        }
        return alist;
    }

    /**
     * Loads one session of one expo into a map with keys such as id, title and heading, plus the
     * given expoId. An empty map means no such row exists. Unlike the list readers it includes the
     * description and carries no favourite flag.
     */
    public Map<String, String> getSessionFrmSessionId(String expoId, String sessionId) {
        checkIfOpen();
        Log.i("=========> ", "selected session expoId db" + expoId);
        Cursor cursor = db
                .rawQuery("SELECT * FROM " + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_ID + "=?",
                        new String[]{String.valueOf(expoId), String.valueOf(sessionId)});
        Map<String, String> map = new HashMap<String, String>();
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {

            map.put("id", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ID)));
            map.put("title", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TITLE)));
            map.put("heading", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_HEADING)));

            map.put("start", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_START_TIME)));
            map.put("end", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_END_TIME)));
            map.put("color_code", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_COLOR_CODE)));
            map.put("text_color", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
            map.put("location", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_LOCATION)));
            map.put("date", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE)));
            map.put("description", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_DESCRIPTION)));
            map.put("sessionType", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
            map.put("session_attending", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
            map.put("expoId", expoId);
        }

        return map;

    }


    /**
     * Lists one row per session id of an expo, ordered by the date-time timestamp. With a date,
     * the sortBy value Heading also limits the list to that session_date. GROUP BY session_id
     * collapses repeated rows of one session into a single entry.
     */
    public ArrayList<Map<String, String>> getAllSessionsHeader(String expoId, String dateWise, String sortBy) {
        checkIfOpen();

        // favourites of this expo
        ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(
                expoId, "session");

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args = null;
        // An empty dateWise lists every session of the expo. A date narrows the list to rows whose
        // session_date text equals it exactly.
        if (dateWise.length() > 0) {
            if (sortBy.equalsIgnoreCase("Heading")) {
                query = "SELECT * FROM " + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =?"
                        + " AND " + ModelSession.COL_SESSION_DATE + "=?"
                        + " GROUP BY "
                        + ModelSession.COL_SESSION_ID + " ORDER BY "
                        + ModelSession.COL_SESSION_DT_TIMESTAMP + "  ASC";
                args = new String[]{String.valueOf(expoId), dateWise};
            }
        } else {
            query = "SELECT * FROM " + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =?"
                    + " GROUP BY " + ModelSession.COL_SESSION_ID + " ORDER BY "
                    + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{String.valueOf(expoId)};
        }
        Cursor cursor = db.rawQuery(query, args);
        Log.i("--------------->", "getSession query========>" + query);
        cursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the while loop
        // ends at once without a separate count check.
        while (!cursor.isAfterLast()) {
            String fav = "0";
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ID)));
            map.put("title", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TITLE)));

            // Prefixing "" turns a NULL heading into the text null, which is not empty. Only a
            // stored empty string becomes Other here; a NULL heading is put as null.
            if (!("" + cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_HEADING))).equals("")) {
                map.put("heading", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_HEADING)));
            } else {
                map.put("heading", "Other");
            }
            map.put("start", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_START_TIME)));
            map.put("end", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_END_TIME)));
            map.put("color_code", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_COLOR_CODE)));
            map.put("text_color", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
            map.put("location", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_LOCATION)));
            map.put("date", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE)));
            map.put("dateTimeStamp", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
            map.put("type", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
            map.put("session_attending", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

            // setting favorite status
            for (int j = 0; j < alistFav.size(); j++) {
                if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                    fav = alistFav.get(j).get("isFav");
                    break;
                }
            }
            // fav starts as 0 for each row, so a session with no entry in the favourites list
            // reports 0 rather than carrying over another row's value.
            map.put("is_favourite", fav);
            alist.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        Log.i("@@@@@@@", "session size==>" + alist.size());
        return alist;
    }

    /**
     * Answers whether anything is attended on a date rather than counting. LIMIT 1 caps the cursor
     * at one row, so the result is 1 when at least one row with attending '1' has that
     * session_date. An empty date or a query error gives 0.
     */
    public int getDateWiseAttendingSessionCount(String expoId, String dateWise) {
        checkIfOpen();
        int sessionCount = 0;
        Cursor cc = null;
        try {
            if (dateWise.length() > 0) {

                String query = "SELECT " + ModelSession.COL_SESSION_ID + " FROM "
                        + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_SESSION_ATTENDING + "='1'" + " AND "
                        + ModelSession.COL_SESSION_DATE + "=?" + " LIMIT 1";
                Log.i("--------------->", "getSession query getAllSessions========>" + query);
                cc = db.rawQuery(query, new String[]{dateWise});
                if (cc.moveToFirst()) {
                    sessionCount = cc.getCount();
                    Log.i("--------------->", "getSession count========>" + sessionCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sessionCount = 0;
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return sessionCount;
    }

    /**
     * Also returns only 0 or 1. With LIMIT 1 the count is 1 when the expo has at least one heading
     * on that date in the chosen group. fromWhere pd_courses picks rows whose is_pdcourse is Yes
     * in any letter case, and any other value picks the remaining rows.
     */
    public int getDateWiseSessionCount(String expoId, String dateWise, String fromWhere) {
        checkIfOpen();
        int sessionCount = 0;
        Cursor cc = null;
        try {
            if (dateWise.length() > 0) {
                String query = "";
                if (fromWhere.equalsIgnoreCase("pd_courses")) {
                    query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM "
                            + ModelSession.TBL_NAME + " WHERE "
                            + ModelSession.COL_EXPO_ID + " =? AND "
                            + ModelSession.COL_SESSION_DATE + "=?" + " AND "
                            + ModelSession.COL_SESSION_IS_PD_COURSES + "='"
                            + "Yes' COLLATE NOCASE GROUP BY " + ModelSession.COL_HEADING + " LIMIT 1";
                } else {
                    query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM "
                            + ModelSession.TBL_NAME + " WHERE "
                            + ModelSession.COL_EXPO_ID + " =? AND "
                            + ModelSession.COL_SESSION_DATE + "=?" + " AND "
                            + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                            + "'Yes' COLLATE NOCASE GROUP BY " + ModelSession.COL_HEADING + " LIMIT 1";
                }

                Log.i("--------------->", "getSession query getAllSessions========>" + query);
                // The binding order must follow the placeholders: expo id first, then the date.
                cc = db.rawQuery(query, new String[]{String.valueOf(expoId), dateWise});
                if (cc != null && cc.moveToFirst()) {
                    sessionCount = cc.getCount();
                    Log.i("--------------->", "getSession count========>" + sessionCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sessionCount = 0;
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return sessionCount;
    }

    /**
     * Builds the session list for a schedule screen. A non-empty dateWise chooses by sortBy. Time
     * and Heading read distinct headings of that day and then load each heading's sessions with a
     * second query; Conference reads session rows of the day ordered by location. Without a date,
     * a non-empty sessionType lists that type's sessions; otherwise all sessions of the expo are
     * listed, optionally limited to the heading named by sessionTitle. Every query is split by
     * fromWhere into the pd_courses group and the rest.
     */
    public ArrayList<Map<String, String>> getAllSessions(String expoId, String sessionType, String dateWise, String sortBy,
                                                         ArrayList<String> listPref, String sessionTitle, String fromWhere) {
        checkIfOpen();

        // favourites of this expo
        ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(
                expoId, "session");

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args = null;

        if (dateWise.length() > 0) {
            if (sortBy.equalsIgnoreCase("Time")) {
                // sessionTitle is compared with the heading column under COLLATE NOCASE, not with
                // the title column. A null sessionTitle becomes the text null here and is bound as
                // that text, so it filters on a heading literally named null.
                if (!("" + sessionTitle).equals("")) {
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        // With a title, this query yields at most one heading, matched in any
                        // letter case. The nested query in the loop below then reads that
                        // heading's sessions for the day.
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                                + "'Yes' COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    } else {
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                                + "'Yes' COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    }
                    args = new String[]{String.valueOf(expoId), String.valueOf(sessionTitle), dateWise};
                } else {
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        // Selecting dt next to heading and grouping by heading gives one row per
                        // heading. SQLite takes dt from one of the group's rows, and that value
                        // orders the headings.
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + "," + ModelSession.COL_SESSION_DT_TIMESTAMP + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=? AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                                + "'Yes' COLLATE NOCASE GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    } else {
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + "," + ModelSession.COL_SESSION_DT_TIMESTAMP + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=? AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                                + "'Yes' COLLATE NOCASE GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    }
                    args = new String[]{String.valueOf(expoId), dateWise};
                }
            } else if (sortBy.equalsIgnoreCase("Conference")) {
                if (!("" + sessionTitle).equals("")) {
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        // Conference mode returns full session rows for the day, sorted by
                        // location text. The loop maps each row directly, without a nested query.
                        query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                                + "," + ModelSession.COL_TITLE + ","
                                + ModelSession.COL_HEADING + ","
                                + ModelSession.COL_START_TIME + ","
                                + ModelSession.COL_END_TIME + ","
                                + ModelSession.COL_COLOR_CODE + ","
                                + ModelSession.COL_TEXT_COLOR + ","
                                + ModelSession.COL_LOCATION + ","
                                + ModelSession.COL_SESSION_DATE + ","
                                + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                                + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                                + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                                + "'Yes' COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + "  ORDER BY " + ModelSession.COL_LOCATION + " ASC";
                    } else {
                        query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                                + "," + ModelSession.COL_TITLE + ","
                                + ModelSession.COL_HEADING + ","
                                + ModelSession.COL_START_TIME + ","
                                + ModelSession.COL_END_TIME + ","
                                + ModelSession.COL_COLOR_CODE + ","
                                + ModelSession.COL_TEXT_COLOR + ","
                                + ModelSession.COL_LOCATION + ","
                                + ModelSession.COL_SESSION_DATE + ","
                                + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                                + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                                + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                                + "'Yes' COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + "  ORDER BY " + ModelSession.COL_LOCATION + " ASC";
                    }
                    args = new String[]{String.valueOf(expoId), String.valueOf(sessionTitle), dateWise};
                } else {
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                                + "," + ModelSession.COL_TITLE + ","
                                + ModelSession.COL_HEADING + ","
                                + ModelSession.COL_START_TIME + ","
                                + ModelSession.COL_END_TIME + ","
                                + ModelSession.COL_COLOR_CODE + ","
                                + ModelSession.COL_TEXT_COLOR + ","
                                + ModelSession.COL_LOCATION + ","
                                + ModelSession.COL_SESSION_DATE + ","
                                + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                                + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                                + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                                + "'Yes' COLLATE NOCASE" + " ORDER BY " + ModelSession.COL_LOCATION + " ASC";
                    } else {
                        query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                                + "," + ModelSession.COL_TITLE + ","
                                + ModelSession.COL_HEADING + ","
                                + ModelSession.COL_START_TIME + ","
                                + ModelSession.COL_END_TIME + ","
                                + ModelSession.COL_COLOR_CODE + ","
                                + ModelSession.COL_TEXT_COLOR + ","
                                + ModelSession.COL_LOCATION + ","
                                + ModelSession.COL_SESSION_DATE + ","
                                + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                                + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                                + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                                + "'Yes' COLLATE NOCASE" + " ORDER BY " + ModelSession.COL_LOCATION + " ASC";
                    }
                    args = new String[]{String.valueOf(expoId), dateWise};
                }
            } else if (sortBy.equalsIgnoreCase("Heading")) {
                if (!("" + sessionTitle).equals("")) {
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                                + "'Yes' COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + "  ASC";
                    } else {
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                                + "'Yes' COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + "  ASC";
                    }
                    args = new String[]{String.valueOf(expoId), String.valueOf(sessionTitle), dateWise};
                } else {
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + "," + ModelSession.COL_SESSION_DT_TIMESTAMP + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=? AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                                + "'Yes' COLLATE NOCASE GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    } else {
                        query = "SELECT DISTINCT " + ModelSession.COL_HEADING + "," + ModelSession.COL_SESSION_DT_TIMESTAMP + " FROM " + ModelSession.TBL_NAME
                                + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=? AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                                + "'Yes' COLLATE NOCASE GROUP BY " + ModelSession.COL_HEADING + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    }
                    args = new String[]{String.valueOf(expoId), dateWise};
                }
            }
        } else if (sessionType.length() > 0) {
            // Type filter: sessions of the expo whose session_type equals sessionType exactly,
            // across all dates, in start order.
            if (fromWhere.equalsIgnoreCase("pd_courses")) {
                query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                        + ModelSession.COL_TITLE + ","
                        + ModelSession.COL_HEADING + ","
                        + ModelSession.COL_START_TIME + ","
                        + ModelSession.COL_END_TIME + ","
                        + ModelSession.COL_COLOR_CODE + ","
                        + ModelSession.COL_TEXT_COLOR + ","
                        + ModelSession.COL_LOCATION + ","
                        + ModelSession.COL_SESSION_DATE + ","
                        + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                        + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                        + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_TYPE + "=?" + " AND " + ModelSession.COL_SESSION_IS_PD_COURSES
                        + "='Yes' COLLATE NOCASE ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            } else {
                query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                        + ModelSession.COL_TITLE + ","
                        + ModelSession.COL_HEADING + ","
                        + ModelSession.COL_START_TIME + ","
                        + ModelSession.COL_END_TIME + ","
                        + ModelSession.COL_COLOR_CODE + ","
                        + ModelSession.COL_TEXT_COLOR + ","
                        + ModelSession.COL_LOCATION + ","
                        + ModelSession.COL_SESSION_DATE + ","
                        + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                        + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                        + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_TYPE + "=?" + " AND " + ModelSession.COL_SESSION_IS_PD_COURSES
                        + "!='Yes' COLLATE NOCASE ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            }
            args = new String[]{String.valueOf(expoId), sessionType};
        } else {
            // No date and no type: all sessions of the expo in start order, or only those under
            // the heading named by sessionTitle.
            if (!("" + sessionTitle).equals("")) {
                if (fromWhere.equalsIgnoreCase("pd_courses")) {
                    query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                            + "," + ModelSession.COL_TITLE + ","
                            + ModelSession.COL_HEADING + ","
                            + ModelSession.COL_START_TIME + ","
                            + ModelSession.COL_END_TIME + ","
                            + ModelSession.COL_COLOR_CODE + ","
                            + ModelSession.COL_TEXT_COLOR + ","
                            + ModelSession.COL_LOCATION + ","
                            + ModelSession.COL_SESSION_DATE + ","
                            + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_ATTENDING
                            + "," + ModelSession.COL_SESSION_TYPE + " FROM "
                            + ModelSession.TBL_NAME + " WHERE "
                            + ModelSession.COL_EXPO_ID + " =? AND "
                            + ModelSession.COL_HEADING + "=?"
                            + " COLLATE NOCASE AND "
                            + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                            + "'Yes' COLLATE NOCASE ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                } else {
                    query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                            + "," + ModelSession.COL_TITLE + ","
                            + ModelSession.COL_HEADING + ","
                            + ModelSession.COL_START_TIME + ","
                            + ModelSession.COL_END_TIME + ","
                            + ModelSession.COL_COLOR_CODE + ","
                            + ModelSession.COL_TEXT_COLOR + ","
                            + ModelSession.COL_LOCATION + ","
                            + ModelSession.COL_SESSION_DATE + ","
                            + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_ATTENDING
                            + "," + ModelSession.COL_SESSION_TYPE + " FROM "
                            + ModelSession.TBL_NAME + " WHERE "
                            + ModelSession.COL_EXPO_ID + " =? AND "
                            + ModelSession.COL_HEADING + "=?"
                            + " COLLATE NOCASE AND "
                            + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                            + "'Yes' COLLATE NOCASE ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                }
                args = new String[]{String.valueOf(expoId), String.valueOf(sessionTitle)};
            } else {
                if (fromWhere.equalsIgnoreCase("pd_courses")) {
                    query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                            + "," + ModelSession.COL_TITLE + ","
                            + ModelSession.COL_HEADING + ","
                            + ModelSession.COL_START_TIME + ","
                            + ModelSession.COL_END_TIME + ","
                            + ModelSession.COL_COLOR_CODE + ","
                            + ModelSession.COL_TEXT_COLOR + ","
                            + ModelSession.COL_LOCATION + ","
                            + ModelSession.COL_SESSION_DATE + ","
                            + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_ATTENDING
                            + "," + ModelSession.COL_SESSION_TYPE + " FROM "
                            + ModelSession.TBL_NAME + " WHERE "
                            + ModelSession.COL_EXPO_ID + " =? AND "
                            + ModelSession.COL_SESSION_IS_PD_COURSES + "="
                            + "'Yes' COLLATE NOCASE ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                } else {
                    query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                            + "," + ModelSession.COL_TITLE + ","
                            + ModelSession.COL_HEADING + ","
                            + ModelSession.COL_START_TIME + ","
                            + ModelSession.COL_END_TIME + ","
                            + ModelSession.COL_COLOR_CODE + ","
                            + ModelSession.COL_TEXT_COLOR + ","
                            + ModelSession.COL_LOCATION + ","
                            + ModelSession.COL_SESSION_DATE + ","
                            + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_ATTENDING
                            + "," + ModelSession.COL_SESSION_TYPE + " FROM "
                            + ModelSession.TBL_NAME + " WHERE "
                            + ModelSession.COL_EXPO_ID + " =? AND "
                            + ModelSession.COL_SESSION_IS_PD_COURSES + "!="
                            + "'Yes' COLLATE NOCASE ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                }
                args = new String[]{String.valueOf(expoId)};
            }
        }

        Cursor cursor = db.rawQuery(query, args);
        Log.i("--------------->", "getSession query getAllSessions========>" + query);
        // The do-while runs once per outer row. What a row becomes depends first on listPref and
        // then on sortBy, not on which query produced the row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String fav = "0";
                // When a preference list is given, an outer row is kept only if its heading equals
                // an entry. Each equal entry adds its own map, so a heading listed twice yields
                // two copies of each session.
                if (listPref != null) {
                    for (int index = 0; index < listPref.size(); index++) {
                        if (("" + cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_HEADING))).equals(listPref.get(index))) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_ID)));

                            map.put("title", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_TITLE)));

                            if (!("" + cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_HEADING))).equals("")) {
                                map.put("heading", cursor.getString(cursor
                                        .getColumnIndex(ModelSession.COL_HEADING)));
                            } else {
                                map.put("heading", "Other");
                            }
                            map.put("start", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_START_TIME)));
                            map.put("end", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_END_TIME)));
                            map.put("color_code", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                            map.put("text_color", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                            map.put("location", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_LOCATION)));
                            map.put("date", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                            map.put("dateTimeStamp", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                            map.put("type", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                            map.put("session_attending", cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

                            // Every match in the preference loop is the same outer row, so this
                            // lookup gives the same flag each time it runs for that row.
                            for (int j = 0; j < alistFav.size(); j++) {
                                if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                                        .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                                    fav = alistFav.get(j).get("isFav");
                                    break;
                                }
                            }

                            map.put("is_favourite", fav);
                            alist.add(map);
                        }
                    }
                } else if (sortBy.equalsIgnoreCase("Heading")
                        || sortBy.equalsIgnoreCase("Time")) {
                    // the outer rows are headings; load the sessions under each one
                    Log.i("--------------->", "getSession query Title========>" + cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
                    // The nested query filters by dateWise and by the outer row's heading, uses
                    // the same pd_courses split as the outer query, and orders that heading's
                    // sessions by start.
                    String q = "";
                    if (fromWhere.equalsIgnoreCase("pd_courses")) {
                        q = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                                + ModelSession.COL_TITLE + ","
                                + ModelSession.COL_HEADING + ","
                                + ModelSession.COL_START_TIME + ","
                                + ModelSession.COL_END_TIME + ","
                                + ModelSession.COL_COLOR_CODE + ","
                                + ModelSession.COL_TEXT_COLOR + ","
                                + ModelSession.COL_LOCATION + ","
                                + ModelSession.COL_SESSION_DATE + ","
                                + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                                + "," + ModelSession.COL_SESSION_ATTENDING
                                + " FROM " + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " AND " + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES
                                + "=" + "'Yes' COLLATE NOCASE" + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    } else {
                        q = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                                + ModelSession.COL_TITLE + ","
                                + ModelSession.COL_HEADING + ","
                                + ModelSession.COL_START_TIME + ","
                                + ModelSession.COL_END_TIME + ","
                                + ModelSession.COL_COLOR_CODE + ","
                                + ModelSession.COL_TEXT_COLOR + ","
                                + ModelSession.COL_LOCATION + ","
                                + ModelSession.COL_SESSION_DATE + ","
                                + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                                + "," + ModelSession.COL_SESSION_ATTENDING
                                + " FROM " + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_EXPO_ID + " =? AND "
                                + ModelSession.COL_SESSION_DATE + "=?"
                                + " AND " + ModelSession.COL_HEADING + "=?"
                                + " COLLATE NOCASE AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES
                                + "!=" + "'Yes' COLLATE NOCASE" + " ORDER BY "
                                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
                    }
                    // Binds the expo id, the date and then the heading read from the current outer
                    // row. COLLATE NOCASE lets a heading stored in another letter case match as
                    // well.
                    Cursor cursor2 = db.rawQuery(q, new String[]{String.valueOf(expoId), dateWise,
                            String.valueOf(cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)))});

                    cursor2.moveToFirst();
                    while (!cursor2.isAfterLast()) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_SESSION_ID)));

                        map.put("title", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_TITLE)));

                        if (!("" + cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_HEADING))).equals("")) {
                            map.put("heading", cursor2.getString(cursor2
                                    .getColumnIndex(ModelSession.COL_HEADING)));
                        } else {
                            map.put("heading", "Other");
                        }
                        map.put("start", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_START_TIME)));
                        map.put("end", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_END_TIME)));
                        map.put("color_code", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                        map.put("text_color", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                        map.put("location", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_LOCATION)));
                        map.put("date", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                        map.put("dateTimeStamp", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                        map.put("type", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                        map.put("session_attending", cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
                        // Only this nested path adds the raw date-time timestamp to the map, under
                        // the column name session_dt_timestamp.
                        map.put(ModelSession.COL_SESSION_DT_TIMESTAMP,
                                cursor2.getString(cursor2
                                        .getColumnIndex(ModelSession.COL_SESSION_DT_TIMESTAMP)));

                        // setting favorite status
                        fav = "0";
                        // fav is reset before each nested row because several sessions share one
                        // outer iteration. Without the reset, a session with no favourite entry
                        // would inherit the previous session's flag.
                        for (int j = 0; j < alistFav.size(); j++) {
                            if (alistFav.get(j).get("actionId").equals(cursor2.getString(cursor2
                                    .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                                fav = alistFav.get(j).get("isFav");
                                break;
                            }
                        }
                        map.put("is_favourite", fav);

                        alist.add(map);
                        cursor2.moveToNext();
                    }
                    // Closed once per heading, so nested cursors do not pile up while the outer
                    // loop continues.
                    cursor2.close();
                } else {
                    // Rows reaching this branch already carry every session column, so each one
                    // maps to exactly one entry.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ID)));

                    map.put("title", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_TITLE)));

                    if (!("" + cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_HEADING))).equals("")) {
                        map.put("heading", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_HEADING)));
                    } else {
                        map.put("heading", "Other");
                    }
                    map.put("start", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_START_TIME)));
                    map.put("end", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_END_TIME)));
                    map.put("color_code", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                    map.put("text_color", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                    map.put("location", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_LOCATION)));
                    map.put("date", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                    map.put("dateTimeStamp", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                    map.put("type", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                    map.put("session_attending", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

                    for (int j = 0; j < alistFav.size(); j++) {
                        if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                            fav = alistFav.get(j).get("isFav");
                            break;
                        }
                    }

                    map.put("is_favourite", fav);
                    alist.add(map);
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return alist;
    }

    /**
     * Same date, type and list modes as the seven-argument overload, but without the is_pdcourse
     * split or the sessionTitle heading filter. Headings are copied as stored, with no Other
     * fallback for empty values. The nested per-heading load and the favourite merge work the same
     * way.
     */
    public ArrayList<Map<String, String>> getAllSessions(String expoId, String sessionType, String dateWise, String sortBy,
                                                         ArrayList<String> listPref) {
        checkIfOpen();

        // favourites of this expo
        ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(
                expoId, "session");

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args = null;

        if (dateWise.length() > 0) {
            if (sortBy.equalsIgnoreCase("Time")) {
                // Distinct headings of the day. Unlike the other overload there is no GROUP BY, so
                // DISTINCT alone removes repeated headings.
                query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM " + ModelSession.TBL_NAME
                        + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_DATE + "=?"
                        + " ORDER BY "
                        + ModelSession.COL_SESSION_DT_TIMESTAMP + "  ASC";
                args = new String[]{String.valueOf(expoId), dateWise};
            } else if (sortBy.equalsIgnoreCase("Conference")) {
                query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                        + "," + ModelSession.COL_TITLE + ","
                        + ModelSession.COL_HEADING + ","
                        + ModelSession.COL_START_TIME + ","
                        + ModelSession.COL_END_TIME + ","
                        + ModelSession.COL_COLOR_CODE + ","
                        + ModelSession.COL_TEXT_COLOR + ","
                        + ModelSession.COL_LOCATION + ","
                        + ModelSession.COL_SESSION_DATE + ","
                        + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                        + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                        + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_DATE + "=?"
                        + "  ORDER BY " + ModelSession.COL_LOCATION + " ASC";
                args = new String[]{String.valueOf(expoId), dateWise};
            } else if (sortBy.equalsIgnoreCase("Heading")) {
                query = "SELECT DISTINCT " + ModelSession.COL_HEADING + " FROM " + ModelSession.TBL_NAME
                        + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_DATE + "=?"
                        + " ORDER BY "
                        + ModelSession.COL_SESSION_DT_TIMESTAMP + "  ASC";
                args = new String[]{String.valueOf(expoId), dateWise};
            }
        } else if (sessionType.length() > 0) {
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                    + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                    + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =? AND "
                    + ModelSession.COL_SESSION_TYPE + "=?" + "  ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{String.valueOf(expoId), sessionType};
        } else {
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_ATTENDING
                    + "," + ModelSession.COL_SESSION_TYPE + " FROM "
                    + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =? ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{String.valueOf(expoId)};
        }

        Cursor cursor = db.rawQuery(query, args);
        Log.i("--------------->", "getSession query========>" + query);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String fav = "0";
            if (listPref != null) {
                for (int index = 0; index < listPref.size(); index++) {
                    if (("" + cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_HEADING))).equals(listPref.get(index))) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_ID)));

                        map.put("title", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_TITLE)));

                        map.put("heading", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_HEADING)));

                        map.put("start", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_START_TIME)));
                        map.put("end", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_END_TIME)));
                        map.put("color_code", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                        map.put("text_color", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                        map.put("location", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_LOCATION)));
                        map.put("date", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                        map.put("dateTimeStamp", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                        map.put("type", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                        map.put("session_attending", cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

                        for (int j = 0; j < alistFav.size(); j++) {
                            if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                                fav = alistFav.get(j).get("isFav");
                                break;
                            }
                        }

                        map.put("is_favourite", fav);
                        alist.add(map);
                    }
                }
            } else if (sortBy.equalsIgnoreCase("Heading")
                    || sortBy.equalsIgnoreCase("Time")) {
                // the outer rows are headings; load the sessions under each one
                String q = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                        + ModelSession.COL_TITLE + ","
                        + ModelSession.COL_HEADING + ","
                        + ModelSession.COL_START_TIME + ","
                        + ModelSession.COL_END_TIME + ","
                        + ModelSession.COL_COLOR_CODE + ","
                        + ModelSession.COL_TEXT_COLOR + ","
                        + ModelSession.COL_LOCATION + ","
                        + ModelSession.COL_SESSION_DATE + ","
                        + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                        + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_SESSION_ATTENDING
                        + " FROM " + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =? AND "
                        + ModelSession.COL_SESSION_DATE + "=?"
                        + " AND " + ModelSession.COL_HEADING + "=?" + " ORDER BY "
                        + ModelSession.COL_SESSION_DT_TIMESTAMP + "  ASC";
                // Binds the outer row's heading as the third argument. This inner query has no
                // COLLATE NOCASE, so only the exact stored heading matches.
                Cursor cursor2 = db.rawQuery(q, new String[]{String.valueOf(expoId), dateWise,
                        String.valueOf(cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)))});
                Log.i("--------------->", "getSession query========>" + query);

                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_SESSION_ID)));

                    map.put("title", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_TITLE)));

                    map.put("heading", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_HEADING)));

                    map.put("start", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_START_TIME)));
                    map.put("end", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_END_TIME)));
                    map.put("color_code", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                    map.put("text_color", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                    map.put("location", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_LOCATION)));
                    map.put("date", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                    map.put("dateTimeStamp", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                    map.put("type", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                    map.put("session_attending", cursor2.getString(cursor2
                            .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

                    // setting favorite status
                    fav = "0";
                    // Example: if session A is a favourite and session B under the same heading is
                    // not, the reset before this scan makes B report 0 instead of A's flag.
                    for (int j = 0; j < alistFav.size(); j++) {
                        if (alistFav.get(j).get("actionId").equals(cursor2.getString(cursor2
                                .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                            fav = alistFav.get(j).get("isFav");
                            break;
                        }
                    }
                    map.put("is_favourite", fav);
                    alist.add(map);
                    cursor2.moveToNext();
                }
                cursor2.close();
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ID)));

                map.put("title", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_TITLE)));

                map.put("heading", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_HEADING)));

                map.put("start", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_START_TIME)));
                map.put("end", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_END_TIME)));
                map.put("color_code", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                map.put("text_color", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                map.put("location", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_LOCATION)));
                map.put("date", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                map.put("dateTimeStamp", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                map.put("type", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                map.put("session_attending", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

                // setting favorite status
                for (int j = 0; j < alistFav.size(); j++) {
                    if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                        fav = alistFav.get(j).get("isFav");
                        break;
                    }
                }
                map.put("is_favourite", fav);
                alist.add(map);
            }

            cursor.moveToNext();
        }
        cursor.close();
        Log.i("@@@@@@@", "session size==>" + alist.size());
        return alist;
    }

    /**
     * Returns one representative session row per heading for a date, for building heading lists; a
     * query is built only when dateWise is non-empty and sortBy is Heading. GROUP BY heading keeps
     * one row of each heading group, and the maps carry no favourite flag.
     */
    public ArrayList<Map<String, String>> getAllSessionsUniqueHeading(String expoId, String sessionType, String dateWise, String sortBy) {
        checkIfOpen();

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args = null;
        if (dateWise.length() > 0 && sortBy.equalsIgnoreCase("Heading")) {
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + "," + ModelSession.COL_SESSION_TYPE
                    + "," + ModelSession.COL_SESSION_ATTENDING + " FROM "
                    + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =? AND "
                    + ModelSession.COL_SESSION_DATE + "=?"
                    + " GROUP BY "
                    + ModelSession.COL_HEADING + " ORDER BY "
                    + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{String.valueOf(expoId), dateWise};
        }

        Cursor cursor = db.rawQuery(query, args);
        Log.i("--------------->", "getSession query========>" + query);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ID)));

            map.put("title", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TITLE)));

            map.put("heading", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_HEADING)));

            map.put("start", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_START_TIME)));
            map.put("end", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_END_TIME)));
            map.put("color_code", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_COLOR_CODE)));
            map.put("text_color", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
            map.put("location", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_LOCATION)));
            map.put("date", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE)));
            map.put("dateTimeStamp", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
            map.put("type", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
            map.put("session_attending", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
            alist.add(map);
            cursor.moveToNext();
        }
        return alist;
    }

    /**
     * Lists sessions marked attending across every expo, optionally for one session_date, and adds
     * each row's expo_id to its map. Favourites are loaded again for each row, for that row's
     * expo, so the number of favourite lookups equals the number of attending rows.
     */
    public ArrayList<Map<String, String>> getAttendingSessions(String sessionType, String dateWise) {
        checkIfOpen();

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args = null;

        // TextUtils.isEmpty treats null and empty alike. Either value lists attending sessions of
        // all dates, and that query has no ORDER BY.
        if (!TextUtils.isEmpty(dateWise)) {
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                    + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_EXPO_ID + "," + ModelSession.COL_SESSION_ATTENDING
                    + " FROM "
                    + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_SESSION_ATTENDING + "=1" + " AND "
                    + ModelSession.COL_SESSION_DATE + "=?"
                    + "  ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{dateWise};
        } else {
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                    + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_EXPO_ID + "," + ModelSession.COL_SESSION_ATTENDING
                    + " FROM "
                    + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_SESSION_ATTENDING + "=1";
        }

        // args stays null in the all-dates case, which rawQuery accepts because that query has no
        // placeholders.
        Cursor cursor = db.rawQuery(query, args);
        Log.i("--------------->", "getSession query========>" + query);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                String fav = "0";
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ID)));

                map.put("title", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_TITLE)));

                map.put("heading", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_HEADING)));

                map.put("start", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_START_TIME)));
                map.put("end", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_END_TIME)));
                map.put("color_code", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                map.put("text_color", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                map.put("location", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_LOCATION)));
                map.put("date", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                map.put("dateTimeStamp", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                map.put("type", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                map.put("session_attending", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
                map.put("expo_id", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_EXPO_ID)));

                // setting favorite status
                ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_EXPO_ID)), "session");

                for (int j = 0; j < alistFav.size(); j++) {
                    if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                        fav = alistFav.get(j).get("isFav");
                        break;
                    }
                }
                map.put("is_favourite", fav);
                alist.add(map);
                cursor.moveToNext();
            }
        }

        return alist;
    }

    /**
     * Counts distinct attending session ids over all expos and returns the count as text. No rows
     * or a query error leave 0. Because of DISTINCT, the same session id attended in two expos
     * counts once.
     */
    public String getAttendingSessionsCount() {
        checkIfOpen();
        String attendingCount = "0";
        String query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID
                + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_SESSION_ATTENDING + "=1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            Log.i("--------------->", "getSession query========>" + query);
            if (cursor.getCount() > 0) {
                attendingCount = String.valueOf(cursor.getCount());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attendingCount;
    }

    /**
     * Finds the first and last session_date strings of an expo by sorting on the date-time
     * timestamp both ways and reading the first row of each result.
     */
    public Map<String, String> getMinMaxdates(String expoId, String sessionType) {
        checkIfOpen();

        Map<String, String> mp = new HashMap<String, String>();
        String query = "SELECT " + ModelSession.COL_SESSION_DATE + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";

        // When the expo has no sessions, moveToFirst returns false and the min key, like the max
        // key below, is never added.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});
        Log.i("--------------->", "getSession query========>" + query);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            Log.i("---1->", "get1===>" + cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
            mp.put("min", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
        }

        query = "SELECT " + ModelSession.COL_SESSION_DATE + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " DESC";

        Cursor cursor2 = db.rawQuery(query, new String[]{String.valueOf(expoId)});
        Log.i("--------------->", "getSession query========>" + query);
        cursor2.moveToFirst();
        if (cursor2.moveToFirst()) {
            Log.i("---2->", "get2===>" + cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE)));
            mp.put("max", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE)));
        }
        return mp;
    }

    /**
     * Compares the heading column with sessionType in two forms only: all lower case and all upper
     * case. For example, keynote finds headings stored as keynote or KEYNOTE but not Keynote. An
     * empty sessionType lists every distinct combination for the expo. Rows are ordered by
     * session_date text.
     */
    public ArrayList<Map<String, String>> getDateListFrmSessionType(String expoId, String sessionType) {
        checkIfOpen();

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args;
        if (!("" + sessionType).equals("")) {
            query = "SELECT DISTINCT " + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_TYPE + " FROM " + ModelSession.TBL_NAME
                    + " WHERE " + ModelSession.COL_EXPO_ID + " =? AND "
                    + "(" + ModelSession.COL_HEADING + "=?" + " OR "
                    + ModelSession.COL_HEADING + "=?)" + " ORDER BY "
                    + ModelSession.COL_SESSION_DATE;
            // The fixed Locale.US keeps case conversion independent of the device language, for
            // example avoiding the dotless i of a Turkish locale.
            args = new String[]{String.valueOf(expoId), sessionType.toLowerCase(Locale.US),
                    sessionType.toUpperCase(Locale.US)};
        } else {
            query = "SELECT DISTINCT " + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_TYPE + " FROM " + ModelSession.TBL_NAME
                    + " WHERE " + ModelSession.COL_EXPO_ID + " =?"
                    + " ORDER BY "
                    + ModelSession.COL_SESSION_DATE;
            args = new String[]{String.valueOf(expoId)};
        }

        Log.i("--------------->", "getSession query getDateListFrmSessionType========>" + query);

        Cursor cursor = db.rawQuery(query, args);

        try {
            // On a query error the catch logs it, and the rows already collected are still
            // returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, String> map = new HashMap<String, String>();

                map.put("heading", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_HEADING)));

                map.put("start_time", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_START_TIME)));
                map.put("end_time", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_END_TIME)));
                map.put("session_date", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                map.put("session_type", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_TYPE)));

                alist.add(map);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return alist;
    }

    /**
     * Returns one row per heading of an expo, chosen by GROUP BY. Keys are named after columns,
     * such as session_id and start_time, instead of the id and start keys of the list readers. An
     * exception inside the cursor loop returns the rows read so far; one outside it returns null.
     */
    public ArrayList<Map<String, String>> getSessionTitles(String expoId, LocalStorage mStore) {
        try {
            checkIfOpen();

            // favourites of this expo
            ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(
                    expoId, "session");

            ArrayList<Map<String, String>> sessionTitleslist = new ArrayList<Map<String, String>>();

            String query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                    + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_SESSION_ATTENDING
                    + " FROM "
                    + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =?"
                    + " GROUP BY " + ModelSession.COL_HEADING;

            Log.i("--------------->", "getSession query getSessionTitles========>" + query);
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String fav = "0";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("session_id", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ID)));

                    map.put("title", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_TITLE)));

                    map.put("heading", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_HEADING)));

                    map.put("start_time", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_START_TIME)));
                    map.put("end_time", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_END_TIME)));
                    map.put("color_code", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                    map.put("text_color", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                    map.put("location", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_LOCATION)));
                    map.put("session_date", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                    map.put("session_date_timestamp", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                    map.put("session_type", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                    map.put("session_attending", cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));

                    // setting favorite status
                    for (int j = 0; j < alistFav.size(); j++) {
                        if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                                .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                            fav = alistFav.get(j).get("isFav");
                            break;
                        }
                    }
                    map.put("is_favourite", fav);
                    sessionTitleslist.add(map);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return sessionTitleslist;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Lists sessions of one expo whose day timestamp equals currentTimeStamp exactly, optionally
     * of one type, in start order. currentTimeStamp must be a midnight value in seconds as stored
     * by docEntityToContentValue, such as one returned by getSessionDateTimeStamp.
     */
    public ArrayList<Map<String, String>> getSession(String expoId, long currentTimeStamp, String sessionType) {
        checkIfOpen();
        // favourites of this expo
        ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(
                expoId, "session");

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        String query = "";
        String[] args;
        if (sessionType.length() > 0) {
            // The long is written into the SQL text, so the bound args only cover the expo id and,
            // in this branch, the type.
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                    + ModelSession.COL_SESSION_TYPE + "," + ModelSession.COL_SESSION_ATTENDING
                    + " FROM " + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =? AND "
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + "="
                    + currentTimeStamp + " AND "
                    + ModelSession.COL_SESSION_TYPE + "=?"
                    + "  ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{String.valueOf(expoId), sessionType};
        } else {
            query = "SELECT DISTINCT " + ModelSession.COL_SESSION_ID + ","
                    + ModelSession.COL_TITLE + "," + ModelSession.COL_START_TIME + ","
                    + ModelSession.COL_HEADING + ","
                    + ModelSession.COL_END_TIME + ","
                    + ModelSession.COL_COLOR_CODE + ","
                    + ModelSession.COL_TEXT_COLOR + ","
                    + ModelSession.COL_LOCATION + ","
                    + ModelSession.COL_SESSION_DATE + ","
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + ","
                    + ModelSession.COL_SESSION_ATTENDING + ","
                    + ModelSession.COL_SESSION_TYPE
                    + " FROM " + ModelSession.TBL_NAME + " WHERE "
                    + ModelSession.COL_EXPO_ID + " =? AND "
                    + ModelSession.COL_SESSION_DATE_TIMESTAMP + "="
                    + currentTimeStamp
                    + "  ORDER BY " + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";
            args = new String[]{String.valueOf(expoId)};
        }
        Cursor cursor = db.rawQuery(query, args);
        Log.i("--------------->", "getSession query========>" + query);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String fav = "0";
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ID)));

            map.put("title", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TITLE)));

            map.put("heading", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_HEADING)));

            map.put("start", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_START_TIME)));
            map.put("end", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_END_TIME)));
            map.put("color_code", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_COLOR_CODE)));
            map.put("text_color", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
            map.put("location", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_LOCATION)));
            map.put("date", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE)));
            map.put("dateTimeStamp", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
            map.put("type", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
            map.put("session_attending", cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
            // setting favorite status
            for (int j = 0; j < alistFav.size(); j++) {
                if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                    fav = alistFav.get(j).get("isFav");
                    break;
                }
            }
            map.put("is_favourite", fav);
            alist.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        return alist;
    }

    /**
     * Steps forward to the next day that has sessions. Rows with a later day timestamp are sorted
     * by date-time ascending, so the first row lies on the nearest later day.
     */
    public long getNextSessionDate(String expoId, long currentTimeStamp) {
        checkIfOpen();
        String sql = "SELECT *" + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " AND "
                + ModelSession.COL_SESSION_DATE_TIMESTAMP + " >"
                + currentTimeStamp + "  ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";

        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(expoId)});
        Log.i(" cc===>>>>>>", "getOtherSessionDate cc " + ModelSession.TBL_NAME + "=>"
                + cc.getCount());

        // The input doubles as the not-found result, so a caller can detect the last day by
        // comparing the returned value with what it passed.
        long otherDateTimeStamp = currentTimeStamp;
        if (cc.moveToFirst()) {
            otherDateTimeStamp = cc.getLong(cc
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));

            Log.i("=== " + ModelSession.TBL_NAME + ">>>>>>", "otherDateTimeStamp=== "
                    + ModelSession.TBL_NAME + ">>>>>>"
                    + otherDateTimeStamp);
        }
        return otherDateTimeStamp;
    }

    /**
     * Steps back to the previous day that has sessions. Earlier days are sorted descending, so the
     * first row lies on the nearest earlier day, and with no earlier day the input comes back
     * unchanged.
     */
    public long getPrevSessionDate(String expoId, long currentTimeStamp) {
        checkIfOpen();
        String sql = "SELECT *" + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " AND "
                + ModelSession.COL_SESSION_DATE_TIMESTAMP + " <"
                + currentTimeStamp + "  ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " DESC";

        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(expoId)});
        Log.i(" cc===>>>>>>", "getOtherSessionDate cc " + ModelSession.TBL_NAME + "=>"
                + cc.getCount());

        long otherDateTimeStamp = currentTimeStamp;
        if (cc.moveToFirst()) {
            otherDateTimeStamp = cc.getLong(cc
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));

            Log.i("=== " + ModelSession.TBL_NAME + ">>>>>>", "otherDateTimeStamp=== "
                    + ModelSession.TBL_NAME + ">>>>>>"
                    + otherDateTimeStamp);
        }
        return otherDateTimeStamp;
    }

    /**
     * Returns the day timestamp of the expo's earliest session by date-time, or 0 when the expo
     * has no sessions.
     */
    public long getActualSessionDate(String expoId) {
        checkIfOpen();
        String sql = "SELECT *" + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?"
                + "  ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";

        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(expoId)});
        Log.i(" cc===>>>>>>", "getActualSessionDate cc " + ModelSession.TBL_NAME + "=>"
                + cc.getCount());

        long sessionDateTimeStamp = 0;
        if (cc.moveToFirst()) {
            sessionDateTimeStamp = cc.getLong(cc
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));

            Log.i("=== " + ModelSession.TBL_NAME + ">>>>>>", "getActualSessionDate=== "
                    + ModelSession.TBL_NAME + ">>>>>>"
                    + sessionDateTimeStamp);
        }
        return sessionDateTimeStamp;
    }

    /**
     * Converts a session_date string to the stored day timestamp by reading it from the first
     * matching row. Returns 0 when the expo has no session on that date.
     */
    public long getSessionDateTimeStamp(String expoId, String startDate) {
        checkIfOpen();
        String sql = "SELECT *" + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " AND "
                + ModelSession.COL_SESSION_DATE + "=?"
                + " ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";

        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(expoId), String.valueOf(startDate)});
        Log.i(" cc===>>>>>>", "getSessionDateTimeStamp cc " + ModelSession.TBL_NAME + "=>"
                + cc.getCount());

        long sessionDateTimeStamp = 0;
        if (cc.moveToFirst()) {
            sessionDateTimeStamp = cc.getLong(cc
                    .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));

            Log.i("=== " + ModelSession.TBL_NAME + ">>>>>>", "getSessionDateTimeStamp=== "
                    + ModelSession.TBL_NAME + ">>>>>>"
                    + sessionDateTimeStamp);
        }
        return sessionDateTimeStamp;
    }

    /**
     * Inverse lookup: returns the session_date text for a day timestamp passed as a string, or an
     * empty string when no row matches.
     */
    public String getSessionDateFromTimeStamp(String expoId, String timeStamp) {
        checkIfOpen();
        String sql = "SELECT " + ModelSession.COL_SESSION_DATE
                + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " AND "
                + ModelSession.COL_SESSION_DATE_TIMESTAMP + "=?"
                + " ORDER BY "
                + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC";

        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(expoId), String.valueOf(timeStamp)});
        Log.i("sessionDate cc===>>>>>>", "sessionDate cc " + ModelSession.TBL_NAME + "=>"
                + cc.getCount());

        String sessionDate = "";
        if (cc.moveToFirst()) {
            sessionDate = cc.getString(cc
                    .getColumnIndex(ModelSession.COL_SESSION_DATE));

            Log.i("=== " + ModelSession.TBL_NAME + ">>>>>>", "sessionDate=== "
                    + ModelSession.TBL_NAME + ">>>>>>"
                    + sessionDate);
        }
        return sessionDate;
    }

    /**
     * Returns All followed by each distinct session_type of the expo. GROUP BY yields one entry
     * per type, so sessions stored without a type add a single empty entry.
     */
    public ArrayList<String> getAllSessionType(String expoId) {
        checkIfOpen();

        ArrayList<String> alist = new ArrayList<String>();
        String query = "SELECT " + ModelSession.COL_SESSION_TYPE + " FROM "
                + ModelSession.TBL_NAME + " WHERE "
                + ModelSession.COL_EXPO_ID + " =?" + " GROUP BY "
                + ModelSession.COL_SESSION_TYPE;

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});
        Log.i("===================", "getAllSessionType query===> " + query);
        // Added before the loop, so All sits at index 0 ahead of every stored type.
        alist.add("All");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            alist.add(cursor.getString(cursor
                    .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
            cursor.moveToNext();
        }

        return alist;
    }

    /**
     * Counts how many of the given session ids exist in the chosen course group and returns the
     * count as text. isPDCourse PD Course, in any letter case, selects is_pdcourse Yes, and any
     * other value selects the rest. GROUP BY session_type returns one row per distinct type stored
     * for an id, so an id stored under two expos with different types counts twice.
     */
    public String getSessionIdFrmType(ArrayList<String> favSessionId, String isPDCourse) {
        checkIfOpen();
        String favCount = "0";
        ArrayList<String> alist = new ArrayList<String>();
        try {
            // An empty list runs no query and returns 0; an error during the loop also resets the
            // result to 0.
            if (favSessionId.size() > 0) {
                for (int i = 0; i < favSessionId.size(); i++) {
                    String query = "";
                    if (isPDCourse.equalsIgnoreCase("PD Course")) {
                        query = "SELECT " + ModelSession.COL_SESSION_ID
                                + " FROM " + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_SESSION_ID + "=?"
                                + " AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES
                                + "='" + "Yes'" + " COLLATE NOCASE" +
                                " GROUP BY " + ModelSession.COL_SESSION_TYPE;
                    } else {
                        query = "SELECT " + ModelSession.COL_SESSION_ID
                                + " FROM " + ModelSession.TBL_NAME + " WHERE "
                                + ModelSession.COL_SESSION_ID + "=?"
                                + " AND "
                                + ModelSession.COL_SESSION_IS_PD_COURSES
                                + "!=" + "'Yes'" + " COLLATE NOCASE" +
                                " GROUP BY " + ModelSession.COL_SESSION_TYPE;
                    }
                    // Each id runs its own query, so the number of queries equals the list size.
                    Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(favSessionId.get(i))});
                    Log.i("===================", "getAllSessionType query===> " + query);

                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {

                            alist.add(cursor.getString(cursor
                                    .getColumnIndex(ModelSession.COL_SESSION_ID)));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
                if (alist.size() > 0) {
                    favCount = String.valueOf(alist.size());
                } else {
                    favCount = "0";
                }
            }
        } catch (Exception e) {
            favCount = "0";
            e.printStackTrace();
        }

        return favCount;
    }

    /**
     * Maps one session JSON object to column values. Every known field is copied as text, with an
     * empty string when it is missing, and then the two timestamps are derived. Passing update
     * leaves is_favourite out so an update keeps the stored flag; any other value sets it to 0.
     * Errors are logged and the values built so far are returned, so a parse failure leaves the
     * timestamp columns not yet set out of the row.
     */
    public ContentValues docEntityToContentValue(String isUpdate,
                                                 JSONObject sessionObj, String lmDate) {
        Log.i("cv insert--->>", "->>>");
        ContentValues cv = new ContentValues();
        try {
            // The payload's event_id is stored as expo_id, the column every reader filters on.
            if (sessionObj.has("event_id")) {
                cv.put(ModelSession.COL_EXPO_ID, sessionObj
                        .getString("event_id"));
            } else {
                cv.put(ModelSession.COL_EXPO_ID, "");
            }

            if (sessionObj.has("session_id")) {
                cv.put(ModelSession.COL_SESSION_ID, sessionObj
                        .getString("session_id"));
            } else {
                cv.put(ModelSession.COL_SESSION_ID, "");
            }
            // A blank heading is trimmed and stored as Other, while a missing heading key stores
            // an empty string, so the two cases read back differently.
            if (sessionObj.has("heading")) {
                if (sessionObj.getString("heading").trim().equals("")) {
                    cv.put(ModelSession.COL_HEADING, "Other");
                } else {
                    cv.put(ModelSession.COL_HEADING, sessionObj.getString("heading").trim());
                }

            } else {
                cv.put(ModelSession.COL_HEADING, "");
            }
            if (sessionObj.has("title")) {
                cv.put(ModelSession.COL_TITLE, sessionObj.getString("title"));
            } else {
                cv.put(ModelSession.COL_TITLE, "");
            }
            if (sessionObj.has("description")) {
                cv.put(ModelSession.COL_DESCRIPTION, sessionObj
                        .getString("description"));
            } else {
                cv.put(ModelSession.COL_DESCRIPTION, "");
            }
            if (sessionObj.has("location")) {
                cv.put(ModelSession.COL_LOCATION, sessionObj
                        .getString("location"));
            } else {
                cv.put(ModelSession.COL_LOCATION, "");
            }
            if (sessionObj.has("session_date")) {
                cv.put(ModelSession.COL_SESSION_DATE, sessionObj
                        .getString("session_date"));
            } else {
                cv.put(ModelSession.COL_SESSION_DATE, "");
            }
            if (sessionObj.has("session_attending")) {
                cv.put(ModelSession.COL_SESSION_ATTENDING, sessionObj
                        .getString("session_attending"));
            } else {
                cv.put(ModelSession.COL_SESSION_ATTENDING, "");
            }
            if (sessionObj.has("start_time")) {
                cv.put(ModelSession.COL_START_TIME, sessionObj
                        .getString("start_time"));
            } else {
                cv.put(ModelSession.COL_START_TIME, "");
            }
            if (sessionObj.has("end_time")) {
                cv.put(ModelSession.COL_END_TIME, sessionObj
                        .getString("end_time"));
            } else {
                cv.put(ModelSession.COL_END_TIME, "");
            }
            if (sessionObj.has("color_code")) {
                cv.put(ModelSession.COL_COLOR_CODE, sessionObj
                        .getString("color_code"));
            } else {
                cv.put(ModelSession.COL_COLOR_CODE, "");
            }
            if (sessionObj.has("text_color")) {
                cv.put(ModelSession.COL_TEXT_COLOR, sessionObj
                        .getString("text_color"));
            } else {
                cv.put(ModelSession.COL_TEXT_COLOR, "");
            }
            if (sessionObj.has("session_type")) {
                cv.put(ModelSession.COL_SESSION_TYPE, sessionObj
                        .getString("session_type"));
            } else {
                cv.put(ModelSession.COL_SESSION_TYPE, "");
            }
            if (sessionObj.has("is_pdcourse")) {
                cv.put(ModelSession.COL_SESSION_IS_PD_COURSES, sessionObj
                        .getString("is_pdcourse"));
            } else {
                cv.put(ModelSession.COL_SESSION_IS_PD_COURSES, "");
            }
            if (isUpdate.equals("update")) {
                Log.i("", "docEntityToContentValue Session update");
            } else {
                cv.put(ModelSession.COL_IS_FAVOURITE, "0");
            }
            // Every row of one sync batch receives the same last-modified value passed in by the
            // caller.
            cv.put(ModelSession.COL_LAST_MODIFIED_DATE, lmDate);

            SimpleDateFormat sdf2, sdf;

            String date_time = "";
            try {

                // day timestamp in seconds
                if (sessionObj.has("session_date")) {
                    // date_time starts as the trimmed date and is extended with the start time
                    // below, so both timestamps come from the same date text.
                    date_time = sessionObj.getString("session_date").trim();
                    // The pattern has no time zone, so parsing uses the device's default zone and
                    // yields that zone's midnight. Dividing getTime by 1000 stores seconds rather
                    // than milliseconds.
                    sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String sessionDate = sessionObj.getString("session_date").trim();
                    Date date2 = sdf2.parse(sessionDate);
                    long dateSecondsSinceEpoch = date2.getTime() / 1000;
                    Log.i("-date2-->", "timeInMinutesSinceEpoch2==>" + dateSecondsSinceEpoch);
                    cv.put(ModelSession.COL_SESSION_DATE_TIMESTAMP,
                            dateSecondsSinceEpoch);
                } else {
                    // Without a session_date this column receives an empty string rather than a
                    // number.
                    cv.put(ModelSession.COL_SESSION_DATE_TIMESTAMP, "");
                }

                // day plus start time, in seconds
                if (sessionObj.has("start_time")) {
                    // An empty start_time keeps the date-only pattern, so the date-time timestamp
                    // then equals the day timestamp.
                    if (!("" + sessionObj.getString("start_time")).equals("")) {
                        // Example: the date text plus 10:30 AM parses to that day's midnight plus
                        // 37800 seconds, since 10.5 hours times 3600 is 37800. The hh field reads
                        // 12 AM as midnight and 12 PM as noon.
                        sdf = new SimpleDateFormat("yyyy-MM-dd" + " " + "hh:mm a", Locale.US);
                        date_time = date_time + " " + sessionObj.getString("start_time");
                    } else {
                        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    }

                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                }

                // With neither field, date_time is empty and the column gets an empty string. When
                // start_time exists but session_date does not, date_time holds only the time, the
                // date-time pattern fails to parse it, and the handler leaves this column unset.
                if (!("" + date_time.trim()).equals("")) {
                    Date date = sdf.parse(date_time.trim());
                    long secondsSinceEpoch = date.getTime() / 1000;
                    Log.i("-date-->", "timeInMinutesSinceEpoch==>" + secondsSinceEpoch);

                    cv.put(ModelSession.COL_SESSION_DT_TIMESTAMP,
                            secondsSinceEpoch);
                } else {
                    cv.put(ModelSession.COL_SESSION_DT_TIMESTAMP, "");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * Fetches the writable database directly instead of going through checkIfOpen, then sets the
     * attending value on every row with this session id, in all expos.
     */
    public void updateAttending(String sessionId, String attendingStatus) {
        db = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ModelSession.COL_SESSION_ATTENDING, attendingStatus);
        db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID + "=?",
                new String[]{String.valueOf(sessionId)});
    }

    /**
     * Writes the favourite column on every row with this session id in all expos. The list readers
     * in this class take the favourite flag from ModelAllFavorites, not from this column.
     */
    public void updateFav(String sessionId, String isFav) {
        db = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ModelSession.COL_IS_FAVOURITE, isFav);
        db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID + "=?",
                new String[]{String.valueOf(sessionId)});
    }

    /**
     * Returns the last-modified value of the first row stored for the expo, or an empty string
     * when it has no rows. The query has no ORDER BY, so SQLite decides which row comes first.
     */
    public String getLastMDateSession(String expo_id) {
        checkIfOpen();
        String ldate = "";
        String sql = "select " + ModelSession.COL_LAST_MODIFIED_DATE
                + " from " + ModelSession.TBL_NAME + " where "
                + ModelSession.COL_EXPO_ID + " =?";
        Log.i("===>>>>>>", ModelSession.TBL_NAME + "=>" + sql);
        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(expo_id)});
        Log.i(" cc===>>>>>>", ModelSession.TBL_NAME + " cc=>" + cc.getCount());

        if (cc.moveToFirst()) {
            ldate = cc.getString(cc
                    .getColumnIndex(ModelSession.COL_LAST_MODIFIED_DATE));
            Log.i("ldate===>>>>>>", ldate + "");
        }

        return ldate;
    }

    /**
     * Guard run at the start of most methods: a missing handle, or one that reports it is not
     * open, triggers open, which fetches a writable database.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Loads the first row with this session id by date-time order, from any expo, and marks its
     * favourite state using the favourites of expoId. Keys follow the column names and the flag
     * goes under fav. null comes back when no row matches or anything throws.
     */
    public Map<String, String> getSessionMap(String sessionId, String expoId, String isPDCourse) {
        try {
            String fav;
            checkIfOpen();
            Cursor cursor = db.rawQuery("SELECT * FROM " + ModelSession.TBL_NAME
                    + " WHERE " + ModelSession.COL_SESSION_ID + "=?"
                    + " ORDER BY "
                    + ModelSession.COL_SESSION_DT_TIMESTAMP + " ASC", new String[]{String.valueOf(sessionId)});

            if (cursor.moveToFirst()) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("session_id", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ID)));
                map.put("title", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_TITLE)));
                map.put("heading", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_HEADING)));
                map.put("start_time", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_START_TIME)));
                map.put("end_time", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_END_TIME)));
                map.put("color_code", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_COLOR_CODE)));
                map.put("text_color", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_TEXT_COLOR)));
                map.put("location", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_LOCATION)));
                map.put("session_date", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE)));
                map.put("session_date_timestamp", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
                map.put("session_type", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_TYPE)));
                map.put("session_attending", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
                map.put("description", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_DESCRIPTION)));
                map.put("expo_id", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_EXPO_ID)));
                map.put("is_pdcourse", cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_IS_PD_COURSES)));

                fav = "0";
                ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(
                        expoId, "session");

                for (int j = 0; j < alistFav.size(); j++) {
                    Log.i("is fav in db .--->>", "->>>" + alistFav.get(j).get("actionId"));
                    Log.i("is fav in db ..))--->>", "->>>" + cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ID)));

                    if (alistFav.get(j).get("actionId").equals(cursor.getString(cursor
                            .getColumnIndex(ModelSession.COL_SESSION_ID)))) {
                        fav = alistFav.get(j).get("isFav");
                        Log.i("is fav in db --->>", "->>>" + fav);
                        break;
                    }
                    // no match in the list leaves the flag empty
                    fav = "";
                }
                // Worked cases of the scan above: an empty favourites list leaves 0; a match sets
                // isFav and breaks; a non-empty list without a match ends with an empty string,
                // because every miss overwrites fav.
                map.put("fav", fav);

                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every session of one expo. Failures are only logged, so the caller cannot tell
     * whether rows were deleted.
     */
    public void deleteSessionFromExpoId(String expoId) {
        try {
            checkIfOpen();
            db.delete(ModelSession.TBL_NAME, ModelSession.COL_EXPO_ID + "=?", new String[]{String.valueOf(expoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the expo id of every row, one entry per session row, so an expo appears once for
     * each session it has.
     */
    public List<String> getexpoIdlist(String userId) {
        checkIfOpen();
        Cursor cc = null;
        List<String> expoIds = new ArrayList<String>();
        try {
            cc = db.rawQuery("SELECT " + ModelSession.COL_EXPO_ID +
                    " FROM " + ModelSession.TBL_NAME + "", null);

            cc.moveToFirst();
            while (!cc.isAfterLast()) {
                expoIds.add(cc.getString(cc.getColumnIndex(ModelSession.COL_EXPO_ID)));
                cc.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return expoIds;
    }

    /**
     * Lists ids of sessions marked attending for one expo, or for all expos when expoId is an
     * empty string. Prefixing "" turns a null expoId into the text null, so null runs the
     * single-expo query with the value null instead of listing all expos. Errors are logged and
     * the ids read so far are returned.
     */
    public ArrayList<String> getAttendiesSessionID(String expoId) {
        checkIfOpen();

        ArrayList<String> alist = new ArrayList<String>();
        try {
            String query = "";
            String[] args = null;
            if (!("" + expoId).equals("")) {
                query = "SELECT " + ModelSession.COL_SESSION_ID + " FROM "
                        + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_EXPO_ID + " =?" +
                        " AND " + ModelSession.COL_SESSION_ATTENDING + "=1";
                args = new String[]{String.valueOf(expoId)};
            } else {
                query = "SELECT " + ModelSession.COL_SESSION_ID + " FROM "
                        + ModelSession.TBL_NAME + " WHERE "
                        + ModelSession.COL_SESSION_ATTENDING + "=1";
            }
            Cursor cursor = db.rawQuery(query, args);

            Log.i("===================", "getAllSessionID query===> " + query);
            System.out.println("Record count---" + cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                alist.add(cursor.getString(cursor
                        .getColumnIndex(ModelSession.COL_SESSION_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alist;
    }
}
