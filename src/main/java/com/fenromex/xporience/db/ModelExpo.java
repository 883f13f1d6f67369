/*
 * Keeps a local SQLite table of expo rows in step with server JSON and serves them back as maps,
 * an ExpoEntity, single column values or id lists. Two writers fill the table. insert upserts each
 * element of a "data" array by event_id through docEntityToContentValue. updateOrInsertExpo
 * applies a status code per item, forces the row's event_type to the caller's type, and stamps
 * every row of that type with the response's last_modified_date, which getLastMDateVExpo later
 * reads back. The two writers read different JSON key names for several of the same columns. All
 * methods share one SQLiteDatabase handle, which is reopened from the helper whenever it is null
 * or closed.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.entities.ExpoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for tbl_expo: stores expo rows from sync responses and reads them back by expo id or
 * by type. Queries by type filter on COL_EVENT_TYPE. Each method opens the database on demand
 * through checkIfOpen.
 */
public class ModelExpo {

    /**
     * Queries name their columns through these constants. A column missing from the table shows up
     * only as a run-time SQL error, which most read methods here catch and turn into an empty, ""
     * or false result.
     */
    public static final String TBL_NAME = "tbl_expo";
    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_EXPO_NAME = "expo_name";
    public static final String COL_WEBSITE_URL = "website_url";
    public static final String COL_EXPO_DESCRIPTION = "expo_description";
    public static final String COL_ADDRESS = "address";
    public static final String COL_COUNTRY = "country_name";
    public static final String COL_STATE = "state_name";
    public static final String COL_CITY = "city_name";
    public static final String COL_START_DATE = "start_date";
    public static final String COL_END_DATE = "end_date";
    public static final String COL_TIMING = "timing";
    public static final String COL_EXPO_LOGO = "expo_logo";
    public static final String COL_EVENT_LIST_IMGAGE = "event_list_images";
    /**
     * Partition key for most reads and for the sync stamp. The literal values used in this code
     * are 'upcomming' and 'visited'. Every comparison in SQL uses '=', so matching is
     * case-sensitive.
     */
    public static final String COL_EVENT_TYPE = "event_type";
    public static final String COL_VISITOR_PAYMENT_AMOUNT = "visitor_payment_amount";
    public static final String COL_CURRENCY = "currency";
    public static final String COL_INDUSTRY_NAME = "industry_name";
    public static final String COL_ORGANISER_NAME = "organiser_name";
    /**
     * Written only by updateOrInsertExpo. The insert path does not set it, so rows created there
     * keep the table default.
     */
    public static final String COL_IS_FAVOURITE = "is_favourite";
    public static final String COL_ORGANISER_ID = "organiser_id";
    /**
     * Written only by updateOrInsertExpo and read back into the maps and the entity.
     */
    public static final String COL_END_USERS_EXPO_ID = "end_users_expo_id";
    public static final String COL_SLIDER_ARRAY = "slider_array";
    public static final String COL_ATTENDEES = "attendees";
    public static final String COL_REG_URL = "reg_url";
    public static final String COL_EXHIBITOR_SURVEY_URL = "exhibitor_survey_url";
    public static final String COL_VISITOR_SURVEY_URL = "visitor_survey_url";
    public static final String COL_FLOOR_PLAN_URL = "floor_plan_url";
    public static final String COL_SESSION_CHECKIN_URL = "session_checkin_url";
    /**
     * Sync stamp. updateOrInsertExpo sets it for every row of a type at once, and
     * updateExpoLastMDate sets it for one expo id. insert never touches it.
     */
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_INFO_EVENT_LOGO = "info_event_logo";
    /**
     * Text flag. updateOrInsertExpo writes "no", getExpo("visited") keeps only rows holding 'no',
     * getExpoIdlistForDelete picks rows holding 'yes', and updateDeleteFlag stores whatever text
     * it is given.
     */
    public static final String COL_IS_DELETED_EXPO = "is_deleted_expo";

    /**
     * Rating and feedback are written only by updateExpoFeedback and read only by getExpoFeedback.
     * Neither sync writer includes them in its ContentValues, so a sync update leaves them as they
     * were.
     */
    public static final String COL_EXPO_RATING = "expo_rating";
    public static final String COL_EXPO_FEEDBACK = "expo_feedback";
    public static final String COL_QR_CODE = "qr_code";
    public static final String COL_VENUE_IMAGE = "venue_image";
    public static final String COL_VENUE_DESC = "venue_desc";
    public static final String COL_VENUE_CONTACT_NO = "venue_contact_no";
    public static final String COL_BROCHURE_URL = "brochure_url";
    public static final String COL_PHONE_NUMBER = "phone_number";
    public static final String COL_GEO = "geo";
    public static final String COL_REG_ID = "reg_id";
    public static final String COL_EVENT_SHORT_DESC = "event_short_description";

    /**
     * Obtained from IceDBHelper.getInstance in the constructor. The database handle is fetched
     * from it lazily.
     */
    private IceDBHelper mHelper;
    /**
     * Cached handle shared by every method of this object. It is null until the first call that
     * goes through checkIfOpen, and updateOrInsertExpo may replace it with a fresh
     * getWritableDatabase result.
     */
    private SQLiteDatabase db;
    public final String TAG = "EXPO_MODEL";

    /**
     * Used only by getFavEvents, to fetch the ids that are marked as favourites.
     */
    ModelAllFavorites dbAllFavorite;

    /**
     * Opens no database. The first method that calls checkIfOpen fetches the writable handle.
     */
    public ModelExpo(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFavorite = new ModelAllFavorites(ctx);
    }

    /**
     * Both branches fetch a writable handle, and an already open handle is kept as it is. Callers
     * that call checkIfOpen before their own try block let a failure here propagate to their
     * caller.
     */
    public void open() throws SQLException {
        if (this.db == null) {
            this.db = mHelper.getWritableDatabase();
        } else if (!this.db.isOpen()) {
            this.db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper but leaves db pointing at the closed handle. The next checkIfOpen
     * sees isOpen() return false and reopens it, so this object stays usable after close().
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Upserts each element of jobj's "data" array, matching on event_id, inside one transaction.
     * The result reflects only the last element written. An empty array gives true without
     * touching the database, and a missing or non-array "data" gives false.
     */
    public boolean insert(JSONObject jobj, String userId,Context mContext) {
        long rowId = 0;
        try {

            // getJSONArray throws JSONException when "data" is absent or not an array. The outer
            // catch takes it, and rowId stays 0, so the method returns false.
            JSONArray jobjArray = jobj.getJSONArray("data");
            Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
            String lmDate="";

            // With an empty array no transaction is opened. rowId is set to 1 so that the return
            // expression yields true. For example, {"data":[]} returns true.
            if (jobjArray.length() > 0) {
                try {

                    checkIfOpen();
                    // All elements commit together. An exception inside the loop skips
                    // setTransactionSuccessful, so endTransaction in the finally block rolls back
                    // every element written by this call.
                    db.beginTransaction();
                    for (int i = 0; i < jobjArray.length(); i++) {

                        JSONObject objectjson = jobjArray.getJSONObject(i);

                        String expoId;
                        checkIfOpen();
                        // An element without event_id is keyed by "". Because
                        // docEntityToContentValue also stores "" for it, the first such element is
                        // inserted and every later one updates that same row.
                        if(objectjson.has("event_id")){
                             expoId = objectjson.getString("event_id");
                        }else{
                             expoId="";
                        }

                        // update changes every row with this expo_id and returns how many it
                        // changed. insert returns the new row id, or -1 when it fails.
                        if (isExpoExist(expoId)) {
                            Log.i("@@@@@@@@@@@@", "====> expoId exist");
                            ContentValues cv = docEntityToContentValue(objectjson, userId, lmDate);
                            rowId = db.update(TBL_NAME, cv, COL_EXPO_ID + "=?", new String[]{expoId});
                        } else {
                            Log.i("@@@@@@@@@@@@", "====> expoId not exist");
                            ContentValues cv = docEntityToContentValue(objectjson, userId,lmDate);
                            rowId = db.insert(TBL_NAME, null, cv);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } else {
                rowId = 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True only when rowId is neither 0 nor -1. For example, an update that touched 1 row
        // returns true, an update that matched nothing (0) returns false, and a failed insert (-1)
        // returns false.
        return rowId != 0 ?  rowId != -1 : false;
    }

    /**
     * Deletes every row, whatever its type or delete flag. Exceptions are not caught here.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }


    /**
     * Matches the exact text 'upcomming'. Rows stored with any other spelling or case stay in the
     * table.
     */
    public void deleteUpcommingExpo() {
        checkIfOpen();
        db.execSQL("delete from " + TBL_NAME + " where " + COL_EVENT_TYPE + " = 'upcomming'");

    }

    /**
     * Returns the expo_id of every row of every type. SQLite gives them in no guaranteed order
     * because the query has no ORDER BY. On error the list holds whatever was read before the
     * failure.
     */
    public List<String> getexpoIdlist(String userId) {
        checkIfOpen();

        List<String> tmp = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + COL_EXPO_ID
                    + " FROM " + TBL_NAME, null);

            // On an empty result moveToFirst returns false and isAfterLast is already true, so the
            // loop body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tmp;
    }

    /**
     * Ids whose event_type equals expoType exactly.
     */
    public List<String> getexpoIdlist(String userId, String expoType) {
        checkIfOpen();

        List<String> tmp = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // The type is bound as a parameter and compared with '=', so "upcoming" and
            // "upcomming" select different rows and case must match exactly.
            String query = "SELECT " + COL_EXPO_ID
                    + " FROM " + TBL_NAME + " WHERE " + COL_EVENT_TYPE + " =?";
            Log.i("-->service ", "-->service getexpoIdlist " + query);
            cursor = db.rawQuery(query, new String[]{expoType});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tmp;
    }

    /**
     * Builds a full row from one server element. Each listed column gets the JSON value, or ""
     * when the key is absent, so an update through these values blanks any column the element
     * omits. The phone column is the exception. Columns not listed here, such as is_favourite,
     * last_modified_date, is_deleted_expo, end_users_expo_id, reg_id, rating and feedback, keep
     * their old values on update and the table default on insert.
     */
    public ContentValues docEntityToContentValue(JSONObject expo, String userId, String lmDate) {
        ContentValues cv = new ContentValues();
        try {
            // This shape uses keys such as event_name, event_long_description, event_logo,
            // registration_url and lattitude_longitude. updateOrInsertExpo reads expo_name,
            // expo_description, expo_logo, reg_url and lat_long into the same columns, so the two
            // writers expect differently keyed payloads.
            if(expo.has("event_id")) {
                cv.put(COL_EXPO_ID, expo.getString("event_id"));
            }else{
                cv.put(COL_EXPO_ID, "");
            }

            if(expo.has("event_name")) {
                cv.put(COL_EXPO_NAME, expo.getString("event_name"));
            }else{
                cv.put(COL_EXPO_NAME, "");
            }

            if(expo.has("event_short_description")) {
                cv.put(COL_EVENT_SHORT_DESC, "" + expo.getString("event_short_description"));
            }else{
                cv.put(COL_EVENT_SHORT_DESC, "");
            }

            if(expo.has("event_long_description")) {
                cv.put(COL_EXPO_DESCRIPTION, expo.getString("event_long_description"));
            }else{
                cv.put(COL_EXPO_DESCRIPTION, "");
            }

            if(expo.has("start_date")) {
                cv.put(COL_START_DATE, expo.getString("start_date"));
            }else{
                cv.put(COL_START_DATE, "");
            }

            if(expo.has("end_date")) {
                cv.put(COL_END_DATE, expo.getString("end_date"));
            }else{
                cv.put(COL_END_DATE, "");
            }

            if(expo.has("event_logo")) {
                cv.put(COL_EXPO_LOGO, expo.getString("event_logo"));
            }else{
                cv.put(COL_EXPO_LOGO, "");
            }

            if(expo.has("event_type")) {
                cv.put(COL_EVENT_TYPE, expo.getString("event_type"));
            }else{
                cv.put(COL_EVENT_TYPE, "");
            }

            if(expo.has("website_url")) {
                cv.put(COL_WEBSITE_URL, expo.getString("website_url"));
            }else{
                cv.put(COL_WEBSITE_URL, "");
            }

            if(expo.has("address")) {
                cv.put(COL_ADDRESS, expo.getString("address"));
            }else{
                cv.put(COL_ADDRESS, "");
            }

            if(expo.has("lattitude_longitude")) {
                cv.put(COL_GEO, expo.getString("lattitude_longitude"));
            }else{
                cv.put(COL_GEO, "");
            }

            if(expo.has("brochure_url")) {
                cv.put(COL_BROCHURE_URL, expo.getString("brochure_url"));
            }else{
                cv.put(COL_BROCHURE_URL, "");
            }

            if(expo.has("visitor_payment_amount")) {
                cv.put(COL_VISITOR_PAYMENT_AMOUNT, expo.getString("visitor_payment_amount"));
            }else{
                cv.put(COL_VISITOR_PAYMENT_AMOUNT, "");
            }

            if(expo.has("currency")) {
                cv.put(COL_CURRENCY, expo.getString("currency"));
            }else{
                cv.put(COL_CURRENCY, "");
            }

            if(expo.has("registration_url")) {
                cv.put(COL_REG_URL, expo.getString("registration_url"));
            }else{
                cv.put(COL_REG_URL, "");
            }

            if(expo.has("floor_plan_url")) {
                cv.put(COL_FLOOR_PLAN_URL, expo.getString("floor_plan_url"));
            }else{
                cv.put(COL_FLOOR_PLAN_URL, "");
            }

            if(expo.has("exhibitor_survey_url")) {
                cv.put(COL_EXHIBITOR_SURVEY_URL, expo.getString("exhibitor_survey_url"));
            }else{
                cv.put(COL_EXHIBITOR_SURVEY_URL, "");
            }

            if(expo.has("visitor_survey_url")) {
                cv.put(COL_VISITOR_SURVEY_URL, expo.getString("visitor_survey_url"));
            }else{
                cv.put(COL_VISITOR_SURVEY_URL, "");
            }


            // The extension and the number are joined with one space. For example, landline_ext
            // "91" and landline_number "12345" give "91 12345", while a number with no extension
            // is stored alone as "12345".
            String landExtNum="";
            if(expo.has("landline_ext")) {
                landExtNum=""+expo.getString("landline_ext");

            }
            // When landline_number is absent, the phone column is not put at all, even if an
            // extension was given. An update then keeps the stored phone number, and an insert
            // leaves the table default.
            if(expo.has("landline_number")) {
                if(landExtNum.equals("")){
                    cv.put(COL_PHONE_NUMBER, ""+expo.getString("landline_number"));
                }else{
                    landExtNum=landExtNum+" "+expo.getString("landline_number");
                    cv.put(COL_PHONE_NUMBER, landExtNum);
                }
            }

            // The organiser email is stored in the organiser id column. updateOrInsertExpo maps
            // event_org_email to the same column.
            if(expo.has("event_org_email")) {
                cv.put(COL_ORGANISER_ID, expo.getString("event_org_email"));
            }else{
                cv.put(COL_ORGANISER_ID, "");
            }

            if(expo.has("event_list_images")) {
                cv.put(COL_EVENT_LIST_IMGAGE, ""+expo.getString("event_list_images"));
            }else{
                cv.put(COL_EVENT_LIST_IMGAGE, "");
            }

            if(expo.has("info_event_logo")) {
                cv.put(COL_INFO_EVENT_LOGO, ""+expo.getString("info_event_logo"));
            }else{
                cv.put(COL_INFO_EVENT_LOGO, "");
            }

            if(expo.has("venue_image")) {
                cv.put(COL_VENUE_IMAGE, ""+expo.getString("venue_image"));
            }else{
                cv.put(COL_VENUE_IMAGE, "");
            }
            if(expo.has("venue_desc")) {
                cv.put(COL_VENUE_DESC, ""+expo.getString("venue_desc"));
            }else{
                cv.put(COL_VENUE_DESC, "");
            }
            if(expo.has("venue_contact_no")) {
                cv.put(COL_VENUE_CONTACT_NO, ""+expo.getString("venue_contact_no"));
            }else{
                cv.put(COL_VENUE_CONTACT_NO, "");
            }

            if(expo.has("qr_code")) {
                cv.put(COL_QR_CODE, expo.getString("qr_code"));
            }else{
                cv.put(COL_QR_CODE, "");
            }


            if(expo.has("country_name")) {
                cv.put(COL_COUNTRY, expo.getString("country_name"));
            }else{
                cv.put(COL_COUNTRY, "");
            }

            if(expo.has("state_name")) {
                cv.put(COL_STATE, expo.getString("state_name"));
            }else{
                cv.put(COL_STATE, "");
            }

            if(expo.has("city_name")) {
                cv.put(COL_CITY, expo.getString("city_name"));
            }else{
                cv.put(COL_CITY, "");
            }

            if(expo.has("industry_name")) {
                cv.put(COL_INDUSTRY_NAME, expo.getString("industry_name"));
            }else{
                cv.put(COL_INDUSTRY_NAME, "");
            }

            if(expo.has("organiser_name")) {
                cv.put(COL_ORGANISER_NAME, expo.getString("organiser_name"));
            }else{
                cv.put(COL_ORGANISER_NAME, "");
            }

            if(expo.has("attendees")) {
                cv.put(COL_ATTENDEES, expo.getString("attendees"));
            }else{
                cv.put(COL_ATTENDEES, "");
            }

            if(expo.has("timing")) {
                cv.put(COL_TIMING, expo.getString("timing"));
            }else{
                cv.put(COL_TIMING, "");
            }
            if(expo.has("session_checkin_url")) {
                cv.put(COL_SESSION_CHECKIN_URL, ""+expo.getString("session_checkin_url"));
            }else{
                cv.put(COL_SESSION_CHECKIN_URL, "");
            }
            if(expo.has("slider_array")) {
                cv.put(COL_SLIDER_ARRAY, expo.getString("slider_array"));
            }else{
                cv.put(COL_SLIDER_ARRAY, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * Covers both the first use, when db is still null, and reuse after close(), when the cached
     * handle reports it is closed.
     */
    private void checkIfOpen() {
        if (this.db == null || !this.db.isOpen()) {
            open();
        }
    }

    /**
     * True when at least one row holds exactly 'upcomming'. A query error is printed and leaves
     * state at its initial false.
     */
    public boolean isupcommingexist() {
        checkIfOpen();
        Cursor cursor = null;
        boolean state = false;
        try {
            cursor = db.rawQuery("SELECT " + COL_EXPO_ID +
                    " FROM " + TBL_NAME + " WHERE " + COL_EVENT_TYPE + " = 'upcomming'", null);
            // moveToFirst returns true only when the result has at least one row. No column is
            // read, so the row's contents do not matter.
            state = cursor.moveToFirst() ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }
    /**
     * True when any row has event_type "visited". A query error gives false.
     */
    public boolean isvisitedexist() {
        checkIfOpen();
        Cursor cursor = null;
        boolean state = false;
        try {
            cursor = db.rawQuery("SELECT " + COL_EXPO_ID +
                    " FROM " + TBL_NAME + " WHERE " + COL_EVENT_TYPE + " = 'visited'", null);
            state = cursor.moveToFirst() ? true : false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * True when the table holds any row at all, of any type and with any delete flag. A query
     * error returns false.
     */
    public boolean isExpoExists() {
        checkIfOpen();
        Cursor cursor = null;
        boolean state = false;
        try {
            cursor = db.rawQuery("SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME, null);
            state = cursor.moveToFirst() ? true : false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Returns last_modified_date of the first row whose event_type matches. The result is "" when
     * no row matches or the query fails, and null when that column is NULL.
     */
    public String getLastMDateVExpo(String expo_type) {
        // The query has no ORDER BY, so "first" is whatever row SQLite yields first. Right after
        // updateOrInsertExpo runs, every row of that type holds the same stamp, so the choice does
        // not matter then. Rows written afterwards by other methods may hold a different value.
        checkIfOpen();
        String sql = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " where " + COL_EVENT_TYPE + " =?";
        Log.i("===>>>>>>", "getLastMDateVExpo=>" + sql);
        Cursor cursor = null;
        String ldate = "";
        try {
            cursor = db.rawQuery(sql, new String[]{expo_type});
            Log.i("cc===>>>>>>", "getLastMDateVExpo cc=>" + cursor.getCount());
            if (cursor.moveToFirst()) {
                ldate = cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "" + ldate);
            } else {
                ldate = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ldate;

    }

    /**
     * Returns the name of the first row with this id. The result is "" when no row matches or the
     * query fails, and null when the column is NULL.
     */
    public String getExpoName(String expoId) {
        checkIfOpen();
        String sql = "select " + COL_EXPO_NAME + " from " + TBL_NAME + " where " + COL_EXPO_ID + " =?";
        Log.i("getExpoName===>>>>>>", "getExpoName=>" + sql);
        Cursor cursor = null;
        String expoName = "";
        try {
            cursor = db.rawQuery(sql, new String[]{expoId});
            Log.i("getExpoName cc===>>>>>>", "getExpoName cc=>" + cursor.getCount());
            if (cursor.moveToFirst()) {
                expoName = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                Log.i("expoName===>>>>>>", "" + expoName);
            } else {
                expoName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return expoName;

    }

    /**
     * Same lookup rules as getExpoName, applied to expo_logo: "" for no row or an error, and null
     * for a NULL column.
     */
    public String getExpoLogo(String expoId) {
        checkIfOpen();
        String sql = "select " + COL_EXPO_LOGO + " from " + TBL_NAME + " where " + COL_EXPO_ID + " =?";
        Log.i("getExpoLogo===>>>>>>", "expo_logo=>" + sql);
        Cursor cursor = null;
        String expoLogo = "";
        try {
            cursor = db.rawQuery(sql, new String[]{expoId});
            Log.i("getExpoLogo cc===>>>>>>", "getExpoLogo cc=>" + cursor.getCount());
            if (cursor.moveToFirst()) {
                expoLogo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                Log.i("expoLogo===>>>>>>", "" + expoLogo);
            } else {
                expoLogo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return expoLogo;

    }


    /**
     * Returns both dates joined by one comma. For example, start "S" and end "E" give "S,E". A
     * NULL date turns into the text null through string concatenation, such as "S,null". The
     * result is "" when no row matches or the query fails.
     */
    public String getExpoStartAndEndDate(String expoId) {
        checkIfOpen();
        String sql = "select " + COL_START_DATE + "," + COL_END_DATE + " from " + TBL_NAME + " where " + COL_EXPO_ID + " =?";
        Log.i("getExpoName===>>>>>>", "getExpoName=>" + sql);
        Cursor cursor = null;
        String startEndDt = "";
        try {
            cursor = db.rawQuery(sql, new String[]{expoId});
            Log.i("getExpoName cc===>>>>>>", "getExpoName cc=>" + cursor.getCount());
            if (cursor.moveToFirst()) {
                String startDt = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                String endDt = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                startEndDt = startDt + "," + endDt;
                Log.i("startEndDt===>>>>>>", "" + startEndDt);
            } else {
                startEndDt = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return startEndDt;

    }


    /**
     * Reads the COL_EVENT_TYPE column. Returns "" when no row matches or on error.
     */
    public String getExpoType(String expoId) {
        checkIfOpen();
        // The stored value is the expoType argument forced by updateOrInsertExpo, or the JSON
        // event_type copied by insert.
        String sql = "select " + COL_EVENT_TYPE + " from " + TBL_NAME + " where " + COL_EXPO_ID + " =?";
        Log.i("getExpoName===>>>>>>", "getExpoType=>" + sql);
        Cursor cursor = null;
        String expoType = "";
        try {
            cursor = db.rawQuery(sql, new String[]{expoId});
            Log.i("getExpoType cc===>>>>>>", "getExpoType cc=>" + cursor.getCount());
            if (cursor.moveToFirst()) {
                expoType = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                Log.i("getExpoType===>>>>>>", "" + expoType);
            } else {
                expoType = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return expoType;

    }

    /**
     * Per-expo counterpart of getLastMDateVExpo, with the same rules: "" for no row or an error,
     * and null for a NULL column.
     */
    public String getLastMDateExpo(String expoId) {
        checkIfOpen();
        String sql = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " where " + COL_EXPO_ID + " =?";
        Log.i("===>>>>>>", "getLastMDateExpo=>" + sql);
        Cursor cursor = null;
        String ldate = "";
        try {
            cursor = db.rawQuery(sql, new String[]{expoId});
            Log.i("cc===>>>>>>", "getLastMDateExpo cc=>" + cursor.getCount());
            if (cursor.moveToFirst()) {
                ldate = cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "" + ldate);
            } else {
                ldate = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ldate;

    }

    /**
     * Sets the stamp on every row with this id and returns true when at least one row changed. An
     * unknown id changes 0 rows and gives false. A later updateOrInsertExpo for that row's type
     * overwrites the value with the stamp for the whole type.
     */
    public boolean updateExpoLastMDate(String expoId, String lMDate) {
        long rowId = 0;
        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_LAST_MODIFIED_DATE, lMDate);
            rowId = db.update(TBL_NAME, cv, COL_EXPO_ID + "=?", new String[]{expoId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != 0 ? rowId != -1 : false;
    }

    /**
     * Applies one sync response in a single transaction. Each "data" item is upserted (status "1")
     * or deleted (status "4") under expoType. After each item, and also when "data" is empty, the
     * response's last_modified_date is written to every row of that type. Any parse or SQL failure
     * rolls back the whole call and returns false.
     */
    public boolean updateOrInsertExpo(JSONObject response, String userId,Context mContext, String expoType) {
        long rowId = 0;

        try {
            checkIfOpen();
            db.beginTransaction();
            JSONArray expos = response.getJSONArray("data");
            // getInt accepts a number, or a string that parses as a number, and the result is
            // stored as decimal text. For example, 42 becomes "42". A value that cannot be read as
            // a number throws, and the whole call is rolled back.
            String last_modified_date = String.valueOf(response.getInt("last_modified_date"));
            Log.i("Sync  ->  ", "" + last_modified_date);

            if (expos.length() > 0) {
                for (int i = 0; i < expos.length(); i++) {
                    Log.i("================>", "----------------in updateOrInsertExpo----------------------");
                    JSONObject objectjson = expos.getJSONObject(i);

                    // getString throws when a key is absent. One item that lacks any of these keys
                    // therefore aborts the whole batch, and nothing from this call is kept.
                    String expoId = objectjson.getString("event_id");
                    String organiserId = objectjson.getString("event_org_email");
                    String expoQr = objectjson.getString("qr_code");
                    String expoName = objectjson.getString("expo_name");
                    String websiteUrl = objectjson.getString("website_url");
                    String phoneNumber = objectjson.getString("phone_number");
                    String expoDescription = objectjson.getString("expo_description");
                    String address = objectjson.getString("address");
                    String country = objectjson.getString("country_name");
                    String city = objectjson.getString("city_name");
                    String state = objectjson.getString("state_name");
                    String startDate = objectjson.getString("start_date");
                    String endDate = objectjson.getString("end_date");
                    String timing = objectjson.getString("timing");
                    String expoLogo = objectjson.getString("expo_logo");
                    String eventListImage = "" + objectjson.getString("event_list_images");
                    String eventType =  objectjson.getString("event_type");


                    String visitorPaymentAmount="",currency="";
                    // The payment and currency keys are required, and their columns written, only
                    // when expoType is exactly "upcomming". For any other type these columns are
                    // left out, so an update keeps their old values and an insert leaves the
                    // defaults.
                    if (expoType.equals("upcomming")) {
                        visitorPaymentAmount = objectjson.getString("visitor_payment_amount");
                        currency = objectjson.getString("currency");
                    }



                    String industryName = objectjson.getString("industry_name");
                    String isFavourite = objectjson.getString("is_favourite");
                    String sliderArray = objectjson.getString("slider_array");
                    String endUsersExpoId = objectjson.getString("end_users_expo_id");

                    String status = objectjson.getString("status");

                    String short_desc =""+objectjson.getString("event_short_description");
                    String reg_id =objectjson.getString("reg_id");
                    String reg_url =objectjson.getString("reg_url");
                    String exhibitor_survey_url =objectjson.getString("exhibitor_survey_url");
                    String visitor_survey_url =objectjson.getString("visitor_survey_url");
                    String session_checkin_url =objectjson.getString("session_checkin_url");
                    String floor_plan_url =objectjson.getString("floor_plan_url");
                    String geo =objectjson.getString("lat_long");

                    // A status other than "1" or "4" changes no row and refreshes no stamp. It
                    // also leaves rowId holding the previous item's result.
                    Log.i("updated status Expo", "updated status Expo" + status);
                    // status "1" adds or updates the expo, "4" deletes it
                    if (status.equals("1")) {
                        // Existence is checked by id alone. A row stored under a different type is
                        // updated in place and moved to expoType by the type value put below.
                        if (isExpoExist(expoId)) {
                            Log.i("updated Expo", "In isExpoExist");
                            db = mHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put(COL_EXPO_ID, expoId);
                            cv.put(COL_ORGANISER_ID, organiserId);
                            cv.put(COL_QR_CODE, expoQr);
                            cv.put(COL_GEO, geo);
                            cv.put(COL_EXPO_NAME, expoName);
                            cv.put(COL_WEBSITE_URL, websiteUrl);
                            cv.put(COL_PHONE_NUMBER, phoneNumber);
                            cv.put(COL_EXPO_DESCRIPTION, expoDescription);
                            cv.put(COL_ADDRESS, address);
                            cv.put(COL_COUNTRY, country);
                            cv.put(COL_CITY, city);
                            cv.put(COL_STATE, state);
                            cv.put(COL_START_DATE, startDate);
                            cv.put(COL_END_DATE, endDate);
                            cv.put(COL_TIMING, timing);
                            cv.put(COL_EXPO_LOGO, expoLogo);
                            cv.put(COL_EVENT_LIST_IMGAGE, eventListImage);
                            cv.put(COL_EVENT_TYPE, eventType);

                            cv.put(COL_REG_URL, reg_url);
                            cv.put(COL_EXHIBITOR_SURVEY_URL, exhibitor_survey_url);
                            cv.put(COL_VISITOR_SURVEY_URL, visitor_survey_url);
                            cv.put(COL_SESSION_CHECKIN_URL, session_checkin_url);
                            cv.put(COL_EVENT_SHORT_DESC, short_desc);
                            cv.put(COL_REG_ID,reg_id);
                            cv.put(COL_FLOOR_PLAN_URL,floor_plan_url);


                            if (expoType.equals("upcomming")) {
                                cv.put(COL_VISITOR_PAYMENT_AMOUNT, visitorPaymentAmount);
                                cv.put(COL_CURRENCY, currency);
                            }


                            cv.put(COL_INDUSTRY_NAME, industryName);
                            cv.put(COL_IS_FAVOURITE, isFavourite);
                            cv.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                            // This second put replaces the event_type put earlier, because
                            // ContentValues keeps the last value for a key. The stored type is
                            // therefore the caller's expoType, not the item's own event_type.
                            cv.put(COL_EVENT_TYPE, expoType);
                            cv.put(COL_SLIDER_ARRAY, sliderArray);
                            cv.put(COL_END_USERS_EXPO_ID, endUsersExpoId);
                            // Writing "no" clears any earlier delete flag. A row hidden by
                            // updateDeleteFlag(..., "yes") shows up again in getExpo("visited")
                            // after a sync item with status "1".
                            cv.put(COL_IS_DELETED_EXPO, "no");
                            rowId = db.update(TBL_NAME, cv, COL_EXPO_ID + "=?", new String[]{expoId});

                            try {
                                db = mHelper.getWritableDatabase();
                                ContentValues cv1 = new ContentValues();
                                cv1.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                                // Stamps every row of this type, not just this expo. For example,
                                // with three 'visited' rows and a response stamp of 42, all three
                                // hold "42", and getLastMDateVExpo("visited") returns it. A
                                // failure here is only printed: the item still counts and the
                                // transaction can still commit.
                                db.update(TBL_NAME, cv1, COL_EVENT_TYPE + "=?", new String[]{expoType});
                                Log.i("updated Expo", "updated LAST_MODIFIED_DATE Expo");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("updated insert Expo", "In insert expo");
                            ContentValues initialValues = new ContentValues();
                            initialValues.put(COL_EXPO_ID, expoId);
                            initialValues.put(COL_ORGANISER_ID, organiserId);
                            initialValues.put(COL_QR_CODE, expoQr);
                            initialValues.put(COL_EXPO_NAME, expoName);
                            initialValues.put(COL_GEO, geo);
                            initialValues.put(COL_WEBSITE_URL, websiteUrl);
                            initialValues.put(COL_PHONE_NUMBER, phoneNumber);
                            initialValues.put(COL_EXPO_DESCRIPTION, expoDescription);
                            initialValues.put(COL_ADDRESS, address);
                            initialValues.put(COL_COUNTRY, country);
                            initialValues.put(COL_CITY, city);
                            initialValues.put(COL_START_DATE, startDate);
                            initialValues.put(COL_END_DATE, endDate);
                            initialValues.put(COL_TIMING, timing);
                            initialValues.put(COL_EXPO_LOGO, expoLogo);
                            initialValues.put(COL_EVENT_LIST_IMGAGE, eventListImage);
                            initialValues.put(COL_EVENT_TYPE, eventType);
                            initialValues.put(COL_EVENT_SHORT_DESC, short_desc);
                            initialValues.put(COL_REG_ID,reg_id);
                            initialValues.put(COL_REG_URL, reg_url);
                            initialValues.put(COL_EXHIBITOR_SURVEY_URL, exhibitor_survey_url);
                            initialValues.put(COL_VISITOR_SURVEY_URL, visitor_survey_url);
                            initialValues.put(COL_SESSION_CHECKIN_URL, session_checkin_url);
                            initialValues.put(COL_FLOOR_PLAN_URL,floor_plan_url);

                            if (expoType.equals("upcomming")) {
                                initialValues.put(COL_VISITOR_PAYMENT_AMOUNT, visitorPaymentAmount);
                                initialValues.put(COL_CURRENCY, currency);
                            }

                            initialValues.put(COL_INDUSTRY_NAME, industryName);
                            initialValues.put(COL_IS_FAVOURITE, isFavourite);
                            initialValues.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                            initialValues.put(COL_EVENT_TYPE, expoType);
                            initialValues.put(COL_SLIDER_ARRAY, sliderArray);
                            initialValues.put(COL_END_USERS_EXPO_ID, endUsersExpoId);
                            initialValues.put(COL_IS_DELETED_EXPO, "no");
                            Log.d("CITY_NAME----", "----------");
                            // Returns the new row id, or -1 when the insert fails. That value
                            // becomes the result only if this is the last item.
                            rowId = db.insert(TBL_NAME, null, initialValues);
                            try {
                                db = mHelper.getWritableDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                                // Same type-wide stamp refresh as in the update branch. It covers
                                // the new row because that row was given expoType as its type.
                                db.update(TBL_NAME, cv, COL_EVENT_TYPE + "=?", new String[]{expoType});
                                Log.i("updated expo", "updated LAST_MODIFIED_DATE expo");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (status.equals("4")) {
                        Log.i("updated delete Expo", "In delete expo");
                        // Deletes only when both the id and expoType match, so a row with this id
                        // stored under another type stays. When nothing matches, rowId becomes 0.
                        rowId = db.delete(TBL_NAME, COL_EXPO_ID + "=? AND " + COL_EVENT_TYPE + "=?", new String[]{expoId, expoType});
                        try {
                            db = mHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                            db.update(TBL_NAME, cv, COL_EVENT_TYPE + "=?", new String[]{expoType});
                            Log.i("updated expo", "updated LAST_MODIFIED_DATE expo");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Reached only after every item went through without an exception, so this call
                // commits all of its items or none of them.
                db.setTransactionSuccessful();
            } else {
                // An empty "data" array only refreshes the stamp for the type. rowId stays 0, so
                // the method returns false even though the commit succeeds. For example,
                // {"data":[],"last_modified_date":42} stamps the rows and returns false.
                db = mHelper.getWritableDatabase();
                Log.i("********** update ", "if data array is blank");
                ContentValues cv1 = new ContentValues();
                cv1.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                db.update(TBL_NAME, cv1, COL_EVENT_TYPE + "=?", new String[]{expoType});
                Log.i("updated Expo", "updated LAST_MODIFIED_DATE Expo");
                db.setTransactionSuccessful();
            }


        } catch (SQLException e) {
            // Both handlers reset rowId to 0 so that the call returns false.
            // setTransactionSuccessful was skipped, so endTransaction rolls back every write of
            // this call, the stamps included.
            rowId = 0;
            e.printStackTrace();
        } catch (Exception e) {
            rowId = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // rowId holds the result of the last item only. That result is the rows changed by
        // update or delete, or the new row id from insert (-1 on failure). Earlier items do not
        // affect the return value.
        return rowId != 0 ?  rowId != -1 : false;
    }


    /**
     * Deletes every row with this id, whatever its type. It returns true when at least one row was
     * removed. For example, an unknown id deletes 0 rows and returns false.
     */
    public boolean deleteParticularExpo(String expoId) {
        long rowId = 0;
        try {
            checkIfOpen();
            rowId = db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[]{expoId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != 0 && rowId != -1 ? true : false;
    }

    /**
     * The type comes before the id, which is the reverse of many other signatures here. The method
     * returns true only when a row matches both values, and a query error returns false.
     */
    public boolean isExpoExist(String expoType, String expo_id) {
        String sql = "select " + COL_EXPO_ID + " FROM " + TBL_NAME
                + " WHERE " + COL_EVENT_TYPE + " = ? AND " + COL_EXPO_ID + "=?";

        checkIfOpen();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{expoType, expo_id});
            return cursor.moveToFirst() ? true : false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Matches on id alone, across all types. Both writers use it to choose between update and
     * insert, and a query error returns false, which sends them to insert.
     */
    public boolean isExpoExist(String expo_id) {
        String sql = "select " + COL_EXPO_ID + " FROM " + TBL_NAME
                + " WHERE " + COL_EXPO_ID + "=?";

        checkIfOpen();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{expo_id});
            return cursor.moveToFirst() ? true : false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns full detail maps for favourite expo ids that still have a row in this table, in the
     * order that getAllFavId returns them. A favourite with no row is skipped, and a favourite id
     * listed twice yields two maps.
     */
    public ArrayList<Map<String, String>> getFavEvents(String userId) {
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();

        ArrayList<Map<String, String>> alistId = dbAllFavorite.getAllFavId("expo");
        List<String> alistExpoId = getexpoIdlist(userId);

        for (int i = 0; i < alistId.size(); i++) {
            // contains scans the whole id list once for each favourite, so the cost grows with
            // favourites times rows.
            if (alistExpoId.contains(alistId.get(i).get("actionId"))) {

                // getExpoDetails returns an empty map when reading fails, and that empty map is
                // added as it is.
                Map<String, String> map = getExpoDetails(alistId.get(i).get("actionId"));
                alist.add(map);
            }
        }

        return alist;
    }
    /**
     * Entity counterpart of getExpoDetails, for the first row with this id. With no matching row
     * the entity comes back with no setter called. Payment amount and currency are set to "" here
     * whatever the row's type.
     */
    public ExpoEntity getExpoDetails1(String expoId) {
        String mExpo_id,mOrganiser_id,mExpo_name,mWebsite_url;
        String mExpo_qr,mPhone_number,mExpo_description,mAddress,mCountry,mCity,mStart_date,mEnd_date;
        String mTiming,mExpo_logo,mEvent_list_image,mInfo_event_logo,mVenue_image,mVenue_contact_no,mEvent_type,mVisitor_payment_amount,mCurrency;
        String mIndustry_name,mIs_favourite,mSlider_array,mEnd_users_expo_id;
        String reg_id,reg_url,exhibitor_survey_url,visitor_survey_url,session_checkin_url,floor_plan_url,short_desc,geo;
        ExpoEntity mExpoEntity=new ExpoEntity();
        Cursor cursor = null;
        try {
            String sql = "select * from " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =?";
            Log.i("!!!!!!!!!!! ", "getExpo db query====> " + sql);

            checkIfOpen();
            cursor = db.rawQuery(sql, new String[]{expoId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                mExpo_id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                mOrganiser_id = cursor.getString(cursor.getColumnIndex(COL_ORGANISER_ID));
                mExpo_name = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                mWebsite_url = cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL));
                mExpo_qr = cursor.getString(cursor.getColumnIndex(COL_QR_CODE));
                mPhone_number = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
                mExpo_description = cursor.getString(cursor.getColumnIndex(COL_EXPO_DESCRIPTION));
                mAddress = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
                mCountry= cursor.getString(cursor.getColumnIndex(COL_COUNTRY));
                mCity= cursor.getString(cursor.getColumnIndex(COL_CITY));
                mStart_date= cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                mEnd_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                mTiming= cursor.getString(cursor.getColumnIndex(COL_TIMING));
                mExpo_logo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                // Concatenating with "" turns a NULL column into the four-letter text null. The
                // same happens for the other columns read this way.
                mEvent_list_image = ""+cursor.getString(cursor.getColumnIndex(COL_EVENT_LIST_IMGAGE));
                mInfo_event_logo = ""+cursor.getString(cursor.getColumnIndex(COL_INFO_EVENT_LOGO));
                mVenue_image= ""+cursor.getString(cursor.getColumnIndex(COL_VENUE_IMAGE));
                mVenue_contact_no= ""+cursor.getString(cursor.getColumnIndex(COL_VENUE_CONTACT_NO));
                mEvent_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                mVisitor_payment_amount = "";
                mCurrency = "";

                mIndustry_name = cursor.getString(cursor.getColumnIndex(COL_INDUSTRY_NAME));
                mIs_favourite= cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                mSlider_array= cursor.getString(cursor.getColumnIndex(COL_SLIDER_ARRAY));
                mEnd_users_expo_id = cursor.getString(cursor.getColumnIndex(COL_END_USERS_EXPO_ID));

                reg_id= cursor.getString(cursor.getColumnIndex(COL_REG_ID));
                reg_url= cursor.getString(cursor.getColumnIndex(COL_REG_URL));
                exhibitor_survey_url= cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
                visitor_survey_url= cursor.getString(cursor.getColumnIndex(COL_VISITOR_SURVEY_URL));
                session_checkin_url= cursor.getString(cursor.getColumnIndex(COL_SESSION_CHECKIN_URL));
                floor_plan_url = cursor.getString(cursor.getColumnIndex(COL_FLOOR_PLAN_URL));
                short_desc = ""+cursor.getString(cursor.getColumnIndex(COL_EVENT_SHORT_DESC));
                geo = cursor.getString(cursor.getColumnIndex(COL_GEO));

                if(mExpo_logo.length()<=0){
                    mExpo_logo = "";
                }

                mExpoEntity.setExpoId(mExpo_id);
                mExpoEntity.setOrganiserId(mOrganiser_id);
                mExpoEntity.setExpoName(mExpo_name);
                mExpoEntity.setWebsiteUrl(mWebsite_url);
                mExpoEntity.setQrCode(mExpo_qr);
                mExpoEntity.setPhoneNumber(mPhone_number);
                mExpoEntity.setExpoDescription(mExpo_description);
                mExpoEntity.setAddress(mAddress);
                mExpoEntity.setCountryName(mCountry);
                mExpoEntity.setCityName(mCity);
                mExpoEntity.setStartDate(mStart_date);
                mExpoEntity.setEndDate(mEnd_date);
                mExpoEntity.setTiming(mTiming);
                mExpoEntity.setExpoLogo(mExpo_logo);
                mExpoEntity.setEventListImage(mEvent_list_image);
                mExpoEntity.setInfoEventLogo(mInfo_event_logo);
                mExpoEntity.setVenueImage(mVenue_image);
                mExpoEntity.setVenueContactNo(mVenue_contact_no);
                mExpoEntity.setEventType(mEvent_type);
                mExpoEntity.setVisitorPaymentAmount(mVisitor_payment_amount);
                mExpoEntity.setCurrency(mCurrency);
                mExpoEntity.setExpoIndustryName(mIndustry_name);
                mExpoEntity.setIsFavourite(mIs_favourite);
                mExpoEntity.setSlidingArray(mSlider_array);
                mExpoEntity.setEndUsersExpoId(mEnd_users_expo_id);
                mExpoEntity.setRegId(reg_id);
                mExpoEntity.setRegUrl(reg_url);
                mExpoEntity.setExhibitorSurveyUrl(exhibitor_survey_url);
                mExpoEntity.setVisitorSurveyUrl(visitor_survey_url);
                mExpoEntity.setSessionCheckiUrl(session_checkin_url);
                mExpoEntity.setFloorPlanUrl(floor_plan_url);
                mExpoEntity.setShortDesc(short_desc);

                mExpoEntity.setGeo(geo);
            }
            cursor.close();



        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mExpoEntity;


    }
    /**
     * Returns one row as a map, or an empty map when no row matches. Every put happens after all
     * columns are read, so an exception while reading also leaves the map empty.
     */
    public Map<String, String> getExpoDetails(String expoId) {
        String expo_id,organiser_id,expo_name,website_url,expo_qr,phone_number,expo_description,address;
        String country,city,start_date,end_date,timing,expo_logo,event_list_image,event_type,
                visitor_payment_amount,currency,industry_name,is_favourite,slider_array,end_users_expo_id;
        String regId,regUrl,exhibitor_survey_url,visitor_survey_url,session_checkin_url,floorPlanUrl,short_desc,infoLogo;
        Map<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =?";
            Log.i("!!!!!!!!!!! ", "getExpo db query====> " + sql);

            checkIfOpen();
            cursor = db.rawQuery(sql, new String[]{expoId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                expo_id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                organiser_id = cursor.getString(cursor.getColumnIndex(COL_ORGANISER_ID));
                expo_name = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                website_url = cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL));
                expo_qr = cursor.getString(cursor.getColumnIndex(COL_QR_CODE));
                phone_number = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
                expo_description = cursor.getString(cursor.getColumnIndex(COL_EXPO_DESCRIPTION));
                address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
                country= cursor.getString(cursor.getColumnIndex(COL_COUNTRY));
                city= cursor.getString(cursor.getColumnIndex(COL_CITY));
                start_date= cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                end_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                timing= cursor.getString(cursor.getColumnIndex(COL_TIMING));
                expo_logo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                event_list_image = cursor.getString(cursor.getColumnIndex(COL_EVENT_LIST_IMGAGE));
                event_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                // Reads the same column as event_type, so the "eventType" and "expoType" keys
                // always hold equal values.
                String expo_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                visitor_payment_amount = "";
                currency = "";
                // Here the row's own stored type decides, unlike getExpo, which tests the caller's
                // argument. A row stored as 'upcomming' gets its payment and currency values, and
                // any other row gets "".
                if (expo_type.equals("upcomming")) {
                    visitor_payment_amount = cursor.getString(cursor.getColumnIndex(COL_VISITOR_PAYMENT_AMOUNT));
                    currency = cursor.getString(cursor.getColumnIndex(COL_CURRENCY));
                }
                industry_name = cursor.getString(cursor.getColumnIndex(COL_INDUSTRY_NAME));
                is_favourite= cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                slider_array= cursor.getString(cursor.getColumnIndex(COL_SLIDER_ARRAY));
                end_users_expo_id = cursor.getString(cursor.getColumnIndex(COL_END_USERS_EXPO_ID));

                 regId= cursor.getString(cursor.getColumnIndex(COL_REG_ID));
                 regUrl= cursor.getString(cursor.getColumnIndex(COL_REG_URL));
                exhibitor_survey_url= cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
                visitor_survey_url= cursor.getString(cursor.getColumnIndex(COL_VISITOR_SURVEY_URL));
                session_checkin_url= cursor.getString(cursor.getColumnIndex(COL_SESSION_CHECKIN_URL));
                floorPlanUrl = cursor.getString(cursor.getColumnIndex(COL_FLOOR_PLAN_URL));
                short_desc = ""+cursor.getString(cursor.getColumnIndex(COL_EVENT_SHORT_DESC));
                infoLogo = ""+cursor.getString(cursor.getColumnIndex(COL_INFO_EVENT_LOGO));

                if(expo_logo.length()>0){
                    Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is not blank "+expo_logo);
                }else{
                    expo_logo = "";
                    Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is blank "+expo_logo);
                }


                // The keys differ from getExpo's: this map uses "expoListImage" and "expoType" and
                // includes "info_event_logo" but not "geo", while getExpo uses "eventListImage"
                // and "expo_type" and includes "geo". A caller switching between them must change
                // its keys.
                map.put("expoid", expo_id);
                map.put("organiserId", organiser_id);
                map.put("name", expo_name);
                map.put("websiteUrl", website_url);
                map.put("qrCode", expo_qr);
                map.put("phoneNumber", phone_number);
                map.put("expoDescription", expo_description);
                map.put("address", address);
                map.put("country", country);
                map.put("city", city);
                map.put("startDate", start_date);
                map.put("endDate", end_date);
                map.put("timing", timing);
                map.put("expoLogo", expo_logo);
                map.put("expoListImage", event_list_image);
                map.put("eventType", event_type);
                map.put("visitorPaymentAmount", visitor_payment_amount);
                map.put("currency", currency);
                map.put("industryName", industry_name);
                map.put("isFavourite", is_favourite);
                map.put("sliderArray", slider_array);
                map.put("endUsersExpoId", end_users_expo_id);
                map.put("expoType", expo_type);

                map.put("regId", regId);
                map.put("regUrl",  regUrl);
                map.put("exhibitor_survey_url", exhibitor_survey_url);
                map.put("visitor_survey_url", visitor_survey_url);
                map.put("session_checkin_url", session_checkin_url);
                map.put("floorPlanUrl", floorPlanUrl);
                map.put("shortDesc", short_desc);
                map.put("info_event_logo", infoLogo);
            }
            cursor.close();



        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;


    }

    /**
     * Lists rows as maps. "visited" (any case) returns rows of that type whose delete flag is
     * "no". "upcoming" or "upcomming" (the spelling stored and passed by UpcomingFragment), in any
     * case, returns rows of that type. Any other value returns every row.
     * The list is empty when nothing matches or the read fails.
     */
    public ArrayList<Map<String, String>> getExpo(String expoType) {
        Cursor cursor = null;
        String expo_id,organiser_id,expo_name,website_url,expo_qr,phone_number,expo_description,address,geo;
        String country,city,start_date,end_date,timing,expo_logo,event_list_image,event_type,
                visitor_payment_amount,currency,industry_name,is_favourite,slider_array,end_users_expo_id;
        String regId,regUrl,exhibitor_survey_url,visitor_survey_url,session_checkin_url,floorPlanUrl,short_desc;
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try {
            Log.i("!!!!!!!!!!! ", "getExpo db expoType====> " + expoType);
            String sql = "";
            String[] args = null;
            // equalsIgnoreCase picks this branch, but the bound value is the argument as given,
            // and SQL '=' is case-sensitive. For example, "Visited" returns only rows stored as
            // "Visited".
            if (expoType.equalsIgnoreCase("visited")) {
                sql = "select * from " + TBL_NAME + " WHERE " + COL_EVENT_TYPE + " =?"
                        + " AND "+COL_IS_DELETED_EXPO+"='no'";
                args = new String[]{expoType};
            } else if (expoType.equalsIgnoreCase("upcoming") || expoType.equalsIgnoreCase("upcomming")) {
                sql = "select * from " + TBL_NAME + " WHERE " + COL_EVENT_TYPE + " =?";
                args = new String[]{expoType};
            } else {
                // With args left null, rawQuery runs without bind values, and every row of every
                // type is returned, whatever its delete flag.
                sql = "select * from " + TBL_NAME;
            }

            Log.i("!!!!!!!!!!! ", "getExpo db query====> " + sql);
            checkIfOpen();
            cursor = db.rawQuery(sql, args);
            // Each row becomes its own map. An exception part-way through keeps the maps already
            // added, so the list can be a prefix of the result.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    expo_id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                    organiser_id = cursor.getString(cursor.getColumnIndex(COL_ORGANISER_ID));
                    expo_name = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                    website_url = cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL));
                    expo_qr = cursor.getString(cursor.getColumnIndex(COL_QR_CODE));
                    phone_number = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
                    expo_description = cursor.getString(cursor.getColumnIndex(COL_EXPO_DESCRIPTION));
                    address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
                    country = cursor.getString(cursor.getColumnIndex(COL_COUNTRY));
                    city = cursor.getString(cursor.getColumnIndex(COL_CITY));
                    start_date = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                    end_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                    timing = cursor.getString(cursor.getColumnIndex(COL_TIMING));
                    expo_logo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                    event_list_image = cursor.getString(cursor.getColumnIndex(COL_EVENT_LIST_IMGAGE));
                    event_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));

                    visitor_payment_amount = "";
                    currency = "";
                    // Tested against the caller's argument, not the row's type, and
                    // case-sensitively. getExpo("upcoming") therefore returns "" for payment and
                    // currency even for rows that hold values.
                    if (expoType.equals("upcomming")) {
                        visitor_payment_amount = cursor.getString(cursor.getColumnIndex(COL_VISITOR_PAYMENT_AMOUNT));
                        currency = cursor.getString(cursor.getColumnIndex(COL_CURRENCY));
                    }
                    industry_name = cursor.getString(cursor.getColumnIndex(COL_INDUSTRY_NAME));
                    String expo_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                    geo = cursor.getString(cursor.getColumnIndex(COL_GEO));

                    is_favourite = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                    slider_array = cursor.getString(cursor.getColumnIndex(COL_SLIDER_ARRAY));
                    end_users_expo_id = cursor.getString(cursor.getColumnIndex(COL_END_USERS_EXPO_ID));
                    regId= cursor.getString(cursor.getColumnIndex(COL_REG_ID));
                    regUrl= cursor.getString(cursor.getColumnIndex(COL_REG_URL));
                    exhibitor_survey_url= cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
                    visitor_survey_url= cursor.getString(cursor.getColumnIndex(COL_VISITOR_SURVEY_URL));
                    session_checkin_url= cursor.getString(cursor.getColumnIndex(COL_SESSION_CHECKIN_URL));
                    floorPlanUrl = cursor.getString(cursor.getColumnIndex(COL_FLOOR_PLAN_URL));
                    short_desc = ""+cursor.getString(cursor.getColumnIndex(COL_EVENT_SHORT_DESC));

                    if(expo_logo.length()>0){
                        Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is not blank "+expo_logo);
                    }else{
                        expo_logo = "";
                        Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is blank "+expo_logo);
                    }


                    Map<String, String> map = new HashMap<String, String>();
                    map.put("expoid", expo_id);
                    map.put("organiserId", organiser_id);
                    map.put("name", expo_name);
                    map.put("websiteUrl", website_url);
                    map.put("qrCode", expo_qr);
                    map.put("phoneNumber", phone_number);
                    map.put("expoDescription", expo_description);
                    map.put("address", address);
                    map.put("country", country);
                    map.put("city", city);
                    map.put("startDate", start_date);
                    map.put("endDate", end_date);
                    map.put("timing", timing);
                    map.put("expoLogo", expo_logo);
                    map.put("eventListImage", event_list_image);
                    map.put("eventType", event_type);
                    map.put("visitorPaymentAmount", visitor_payment_amount);
                    map.put("currency", currency);
                    map.put("industryName", industry_name);
                    map.put("isFavourite", is_favourite);
                    map.put("sliderArray", slider_array);
                    map.put("endUsersExpoId", end_users_expo_id);
                    map.put("expo_type", expo_type);
                    map.put("regId", regId);
                    map.put("regUrl",  regUrl);
                    map.put("exhibitor_survey_url", exhibitor_survey_url);
                    map.put("visitor_survey_url", visitor_survey_url);
                    map.put("session_checkin_url", session_checkin_url);
                    map.put("floorPlanUrl", floorPlanUrl);
                    map.put("geo", geo);
                    map.put("shortDesc", short_desc);

                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();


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
     * Accepts a bracketed, comma-separated id list. For example, "[12,15]" deletes the rows with
     * ids "12" and "15" whatever their type. The pieces are not trimmed, so "[12, 15]" yields "12"
     * and " 15". Each delete runs on its own, outside a transaction, and exceptions propagate.
     */
    public void deleteVisitedExpo(String expoId) {
        String[] temp = expoId.replace("[", "").replace("]", "").split(",");
        Log.i("delete ids", "delete user ids===> " + Arrays.toString(temp));
        checkIfOpen();
        for (int i = 0; i < temp.length; i++) {
            Log.i("delete ids 111111", "delete user ids==> " + temp[i].toString());
            db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[]{temp[i]});
        }
    }


    /**
     * Stores isDelete as given. Only "no" and "yes" are tested elsewhere in this class. It returns
     * true when at least one row with this id changed.
     */
    public boolean updateDeleteFlag(String expoId, String isDelete) {
        long rowId = 0;
        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_IS_DELETED_EXPO, isDelete);
            rowId = db.update(TBL_NAME, cv, COL_EXPO_ID + "=?", new String[]{expoId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != 0 ? rowId != -1 : false;
    }


    /**
     * Overwrites both columns on every row with this id. It returns true when at least one row
     * changed, and false for an unknown id or a failure.
     */
    public boolean updateExpoFeedback(String expoId, String rating,String comment ) {
        long rowId = 0;
        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_EXPO_RATING, rating);
            cv.put(COL_EXPO_FEEDBACK, comment);
            rowId = db.update(TBL_NAME, cv, COL_EXPO_ID + "=?", new String[]{expoId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != 0 ? rowId != -1 : false;
    }


    /**
     * Returns keys "expo_rating" and "expo_feedback" for the first matching row. Their values are
     * null when the columns are NULL, and the map is empty when no row matches or the read fails.
     */
    public  Map<String, String> getExpoFeedback(String expoId) {
        String expo_rating,expo_comment;
        Map<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            String sql = "select "+COL_EXPO_RATING+","+COL_EXPO_FEEDBACK+" from " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =?";
            Log.i("!!!!!!!!!!! ", "getExpoFeedback db query====> " + sql);

            checkIfOpen();
            cursor = db.rawQuery(sql, new String[]{expoId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                expo_rating= cursor.getString(cursor.getColumnIndex(COL_EXPO_RATING));
                expo_comment= cursor.getString(cursor.getColumnIndex(COL_EXPO_FEEDBACK));

                map.put("expo_rating", expo_rating);
                map.put("expo_feedback", expo_comment);
            }
            cursor.close();



        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;


    }

    /**
     * Lists ids whose delete flag is exactly 'yes', as set through updateDeleteFlag. Rows holding
     * 'no', NULL or any other text are left out.
     */
    public List<String> getExpoIdlistForDelete() {
        checkIfOpen();

        List<String> tmp = new ArrayList<String>();
        Cursor cursor = null;
        try {
           cursor = db.rawQuery("SELECT " + COL_EXPO_ID
                   + " FROM " + TBL_NAME+" WHERE "+COL_IS_DELETED_EXPO+"='yes'", null);
           cursor.moveToFirst();
           while (!cursor.isAfterLast()) {
                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tmp;
    }


}
