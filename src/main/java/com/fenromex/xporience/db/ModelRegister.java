/*
 * Stores exhibitor leads in one SQLite table and reads them back, with rows told apart by expo id,
 * exhibitor tab user id, user type and badge. Lead batches from the server arrive as JSON through
 * insert and updateSyncedLeads. Each item is mapped by docEntityToContentValue and then either
 * inserted or written over the rows with the same badge, all inside one transaction.
 * updateSyncedUserData does the same for a single lead through docEntityToContentValueLeadSync.
 * Leads captured on the device go in through insert_RegisteredData with sync status "0", are read
 * by getUnSyncedData for upload, and are then marked with updateIsSynced or updateFailureCount.
 * Each method that touches the database first calls checkIfOpen, so callers need not call open
 * beforehand.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.entities.RegisterData;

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

/**
 * Holds the table and column names as constants, plus one lazily opened writable database handle
 * that is shared by all methods of an instance.
 */
public class ModelRegister {
    public final String TAG = "MODEL_REGISTER";
    /**
     * Single table used by every query and write in this class; removeAllRecords empties it for
     * all expos and users at once.
     */
    public static final String TBL_NAME = "tbl_register";
    public static final String COL_ID = "_id";
    /**
     * Column names of tbl_register. The string values, not the constant names, are what the SQL
     * uses, so renaming a value means a schema change in the database helper.
     */
    public static final String EXHIBITOR_TAB_USER_ID = "exhibitor_tab_user_id";
    public static final String USER_TYPE = "user_type";
    public static final String EXPO_ID = "expoId";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String USER_NAME = "userName";
    public static final String PERSONAL_EMAIL = "personalEmail";
    public static final String BUSINESS_EMAIL = "businessEmail";
    public static final String GENDER = "gender";
    public static final String MOBILE_NO = "mobileNo";
    public static final String LANDLINE_CODE = "landlineCode";
    public static final String LANDLINE_EXTENSION = "landlineExtension";
    public static final String MOBILE_EXTENSION = "mobile_extension";
    public static final String LANDLINE_NO = "landlineNo";
    public static final String COMPANY_NAME = "companyName";
    public static final String DESIGNATION = "designation";
    public static final String COUNTRY = "country";
    public static final String CITY = "city";
    public static final String INDUSTRY = "industry";
    public static final String SALES_CYCLE = "sales_cycle";
    public static final String IS_USER_EXISTING = "is_user_existing";
    public static final String LEAD_TYPE = "lead_type";
    public static final String VISITOR_TYPE = "visitor_type";
    /**
     * Holds only the date part of the server's visited_date, the text before its first space,
     * while TIMESTAMP holds the same moment as epoch seconds.
     */
    public static final String CURRENT_DATE = "regdate";
    public static final String MARITAL_STATUS = "maritalStatus";
    public static final String DOB = "dob";
    /**
     * Number of failed upload attempts. New rows start at 0, getLeadsCount only counts rows below
     * 3, and updateFailureCount sets it by row id.
     */
    public static final String FAILURE_COUNT = "failureCount";
    public static final String WORK_EXPERIENCE = "workExperience";
    public static final String INTERESTED_PRODUCTS = "interested_products";
    public static final String PRIMARY_INTEREST = "primary_interest";
    public static final String NEXT_ACTION_TYPE = "next_action_type";
    public static final String NEXTACTIONTYPE = "NextActionType";
    public static final String PRIMARYINT = "PrimaryInt";
    public static final String SALECYCLE = "SaleCycle";
    public static final String WORKEXP = "WorkExp";
    public static final String COMMENT = "comment";
    public static final String AUDIO_NOTE = "audio_note";
    public static final String AUDIO_NOTE_EXTENSION = "audio_note_extension";
    public static final String USER_FILES_1 = "user_files_1";
    public static final String USER_FILES_2 = "user_files_2";
    public static final String USER_FILES_3 = "user_files_3";
    public static final String USER_FILE_EXTENSIONS = "user_file_extensions";
    public static final String PHOTO_URL = "Photo_Url";
    public static final String PHOTO_EXTENSION = "Photo_Extension";
    /**
     * Stored as text: "1" for rows that came from or were confirmed by the server, "0" for rows
     * captured locally and not yet uploaded.
     */
    public static final String IS_SYNC_STATUS = "is_sync_status";
    public static final String BADGE = "badge";
    /**
     * Copied from the server batch's last_modified_date onto every row written by
     * docEntityToContentValue, and read back by getLastMDateMyLeads.
     */
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_LEADS_ADDED_AFTER = "leads_added_after";
    /**
     * Epoch seconds kept as text. It is parsed with Long.parseLong in getAllVisitors, so a
     * non-numeric value shows as a blank date there.
     */
    public static final String TIMESTAMP = "timestamp";
    public static final String EXHIBITOR_LEADS_ID = "exhibitor_leads_id";
    /**
     * Stays null until the first checkIfOpen or open call, and is replaced whenever it is found
     * closed.
     */
    private SQLiteDatabase db;
    /**
     * Source of the writable database. close() closes this helper rather than the db field
     * directly.
     */
    private IceDBHelper mHelper;

    /**
     * Only fetches the helper from the context; no database is opened until a method needs it.
     */
    public ModelRegister(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Opens the writable database when the field is null or holds a closed handle, and otherwise
     * keeps the current one. getWritableDatabase can throw SQLException, which is passed on to the
     * caller.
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
     * Closes through the helper. The db field keeps its reference, so a later call finds it not
     * open and reopens it through checkIfOpen.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Guard called at the start of every database method, so a close() between calls does not
     * break later queries.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * A null where clause deletes every row, whatever the expo, user or sync status.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Upserts a server batch whose JSON holds a "data" array of leads and an integer
     * "last_modified_date". Items are matched on badge, exhibitor id, event id and user type; a
     * match is overwritten, otherwise a new row is inserted. All writes share one transaction, so
     * a JSON error part way through rolls back every item in the batch.
     */
    public boolean insert(JSONObject jobj, String exhibitor_id, String eventId, String userType) {

        long rowId = 0;
        try {
            try {
                checkIfOpen();
                // Android's beginTransaction must be paired with endTransaction, which the finally
                // block does. Only a call to setTransactionSuccessful before that point makes the
                // writes commit.
                db.beginTransaction();

                // A missing "data" array, or a missing or non-integer last_modified_date, throws
                // JSONException. The catch then skips setTransactionSuccessful, so nothing is
                // committed.
                JSONArray jobjArray = jobj.getJSONArray("data");
                Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
                // The integer is turned into text for the last-modified column; for example 12345
                // becomes "12345".
                String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                // With an empty array the method returns true at once. The finally block still
                // ends the transaction, and since nothing was written nothing is lost.
                if(jobjArray.length()>0){

                    for (int i = 0; i < jobjArray.length(); i++) {
                        JSONObject objectjson = jobjArray.getJSONObject(i);

                        // Each item must carry badge_number, because getString throws on a missing
                        // key and that rolls back the whole batch.
                        String badgeNo = objectjson.getString("badge_number");
                        // checking duplicacy of recordes
                        checkIfOpen();
                        // The same values serve both branches, and the sync status in them is
                        // always "1", so rows rewritten from the server count as synced.
                        ContentValues cv = docEntityToContentValue("", objectjson, exhibitor_id, eventId, userType, lmDate);

                        // The lookup runs on the same connection inside the open transaction, so
                        // it sees rows inserted earlier in this batch. A badge repeated in the
                        // batch therefore updates the row inserted for its first copy instead of
                        // adding a second one.
                        if (!isRecordExist(badgeNo, exhibitor_id, eventId, userType)) {
                            rowId = db.insert(TBL_NAME, null, cv);
                        } else {
                            // Overwrites every row matching the four keys, so if duplicates
                            // already exist for a badge they all get the same values.
                            db.update(TBL_NAME, cv, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID +
                                    "=? AND " + EXPO_ID + "=? AND " + USER_TYPE + "=?",
                                    new String[]{objectjson.getString("badge_number"), exhibitor_id, eventId, userType});
                        }

                    }
                }else{
                    return true;
                }

                // Reached only when every item mapped without a JSONException; it lets
                // endTransaction commit.
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            // Runs on every path, including the early return for an empty array and the
            // JSONException catch.
            db.endTransaction();
        }

        // rowId is set only by db.insert, so the result reflects the last new badge in the
        // batch. If every badge already existed the method returns false, and a failed insert (-1)
        // also gives false.
        return (rowId != 0 && rowId != -1) ? true : false;

    }

    /**
     * Reports whether at least one row has this badge for the given exhibitor, event and user
     * type. The parameter order differs from the column order in the query, so the bind array
     * below is arranged to match the placeholders.
     */
    public boolean isRecordExist(String badgeNo, String exhibitoId, String eventId, String userType) {
        String query = "select * FROM " + TBL_NAME + " WHERE " + BADGE + " = ? AND " + USER_TYPE +
                " = ? AND " + EXHIBITOR_TAB_USER_ID + " = ? AND " + EXPO_ID + " = ?";
        boolean result = false;
        try {
            checkIfOpen();
            // Bind order is badge, user type, exhibitor, event, which follows the WHERE clause and
            // not the method's parameter order.
            Cursor cursor = db.rawQuery(query, new String[]{badgeNo, userType, exhibitoId, eventId});
            if (cursor.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
            cursor.close();
        } catch (Exception err) {
            result = false;
            err.printStackTrace();
        }
        return result;
    }

    // inserting the data into Registration Table
    public long insert_RegisteredData(RegisterData regData, String userType) {
        // Adds one lead captured on the device, with sync status "0" and failure count 0, and
        // returns the new row id or -1 from SQLiteDatabase.insert. Each getter value is written as
        // a string.
        checkIfOpen();
        ContentValues initialValues = new ContentValues();
        // Concatenating with "" turns a null getter result into the four-character text "null"
        // rather than a SQL NULL.
        initialValues.put(IS_USER_EXISTING, "" + regData.getExisting_user());
        initialValues.put(EXHIBITOR_TAB_USER_ID, "" + regData.getExhibitor_tab_user_id());
        initialValues.put(USER_TYPE, "" + userType);
        initialValues.put(EXPO_ID, "" + regData.getExpo_id());
        initialValues.put(USER_NAME, "" + regData.getName());
        initialValues.put(PERSONAL_EMAIL, "" + regData.getEmail_id());
        initialValues.put(GENDER, "" + regData.getGender());
        initialValues.put(DOB, "" + regData.getDate_of_birth());
        initialValues.put(MARITAL_STATUS, "" + regData.getMarital_status());
        initialValues.put(BUSINESS_EMAIL, "" + regData.getBusiness_email_id());

        // ContentValues keeps the last value put for a key, so the mobile and landline values set
        // here are replaced by the blanks put further down.
        initialValues.put(MOBILE_NO, "" + regData.getMobile_number());
        initialValues.put(LANDLINE_NO, "" + regData.getLandline_number());
        initialValues.put(LANDLINE_EXTENSION, "" + regData.getLandline_ext());

        initialValues.put(COMPANY_NAME, "" + regData.getCompany_name());
        initialValues.put(DESIGNATION, "" + regData.getDesignation());
        initialValues.put(COUNTRY, "" + regData.getCountry_id());
        initialValues.put(CITY, "" + regData.getCity_id());
        initialValues.put(INDUSTRY, "" + regData.getIndustry_id());
        initialValues.put(WORK_EXPERIENCE, "" + regData.getWork_experience());
        initialValues.put(LEAD_TYPE, "" + regData.getLead_type());
        initialValues.put(INTERESTED_PRODUCTS, "" + regData.getInterested_products());
        initialValues.put(PRIMARY_INTEREST, "" + regData.getPrimary_interest());
        initialValues.put(NEXT_ACTION_TYPE, "" + regData.getNext_action_type());
        initialValues.put(SALES_CYCLE, "" + regData.getSales_cycle());
        initialValues.put(COMMENT, "" + regData.getComment());
        initialValues.put(AUDIO_NOTE, "" + regData.getAudio_note());
        initialValues.put(AUDIO_NOTE_EXTENSION, "" + regData.getAudio_note_extension());
        initialValues.put(PHOTO_URL, "" + regData.getPhoto_Url());
        initialValues.put(PHOTO_EXTENSION, "" + regData.getPhoto_Extension());
        initialValues.put(USER_FILES_1, "" + regData.getUser_files_1());
        initialValues.put(USER_FILES_2, "" + regData.getUser_files_2());
        initialValues.put(USER_FILES_3, "" + regData.getUser_files_3());
        initialValues.put(USER_FILE_EXTENSIONS, "" + regData.getUser_file_extensions());
        // Starts the lead at zero failures, so it is counted by getLeadsCount until
        // updateFailureCount raises it to 3 or more.
        initialValues.put(FAILURE_COUNT, 0);
        initialValues.put(ModelRegister.BADGE, "" + regData.getBadgeId());
        initialValues.put(ModelRegister.COL_LEADS_ADDED_AFTER, "" + regData.getLeadsAddedAfter());

        // phone fields are stored blank
        initialValues.put(MOBILE_EXTENSION, "");
        initialValues.put(MOBILE_NO, "");
        initialValues.put(LANDLINE_CODE, "");
        initialValues.put(LANDLINE_EXTENSION, "");
        initialValues.put(LANDLINE_NO, "");
        initialValues.put(TIMESTAMP, "" + regData.getLeadDateTime());
        // "0" here is what makes getUnSyncedData pick the row up, because that query selects rows
        // whose status is not "1".
        initialValues.put(IS_SYNC_STATUS, "" + 0);  // "1" -mean_sysnced 0means not_synced

        Log.i("inserted===>", "registered-->>  gender " + regData.getGender());
        Log.i("inserted===>", "registered-->>  dob  " + regData.getDate_of_birth());
        Log.i("inserted===>", "registered-->>  M status" + regData.getMarital_status());
        Log.i("inserted===>", "registered-->>  usertype" + regData.getExisting_user());
        // SQLiteDatabase.insert returns -1 on failure rather than throwing.
        return db.insert(TBL_NAME, null, initialValues);
    }

    public Cursor getEmailData(String expo_id, String exhibitor_tab_user_id, String userType) {
        // Returns an open cursor over the personal email column of the matching leads, one row per
        // stored row, so repeated emails are not merged. The caller must close it.
        checkIfOpen();

        String query = "select " + PERSONAL_EMAIL + " from " + TBL_NAME + " where " + EXPO_ID + " = ?"
                + " AND " + EXHIBITOR_TAB_USER_ID + "=? AND "+USER_TYPE +"=?";
        Log.i("getEmailData", "query====>" + query);
        return db.rawQuery(query, new String[]{expo_id, exhibitor_tab_user_id, userType});
    }

    // getting the badge list from the table
    public Cursor getBadge(String expo_id, String exhibitor_tab_user_id,String userType) {
        // Like getEmailData but selects the badge column. The cursor is left open and must be
        // closed by the caller.
        checkIfOpen();

        String query = "select " + BADGE + " from " + TBL_NAME + " where " + EXPO_ID + " = ?"
                + " AND " + EXHIBITOR_TAB_USER_ID + "=? AND "+USER_TYPE +"=?";
        Log.i("getBadge", "query====>" + query);
        return db.rawQuery(query, new String[]{expo_id, exhibitor_tab_user_id, userType});
    }

    // count of leads with fewer than 3 sync failures
    public int getLeadsCount(String tabUserId, String expoId, String userType) {
        // Counts matching rows whatever their sync status. For example, with three leads whose
        // failure counts are 0, 2 and 3, the result is 2.
        checkIfOpen();
        Cursor c = db.rawQuery("select " + COL_ID + " from " + TBL_NAME + " where " + FAILURE_COUNT +
                "<3 AND " + EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + USER_TYPE + "=?",
                new String[]{expoId, tabUserId, userType});
        Log.i("count to sync===>", "sync-->>registartion unsynced count" + c.getCount());
        int count = c.getCount();
        c.close();
        return count;
    }

    // get un synced data from registered table
    public ArrayList<RegisterData> getUnSyncedData() {
        // Builds a RegisterData for every row whose sync status is not "1", across all expos and
        // users. The table has no other filter here, so callers get every pending upload.
        checkIfOpen();
        ArrayList<RegisterData> regDataArray = new ArrayList<RegisterData>();

        // In SQLite a NULL sync status makes "!= '1'" evaluate to NULL, so such rows are not
        // returned; only rows with a stored value other than "1" are.
        Cursor c = db.rawQuery("select * from " + TBL_NAME + " where " + IS_SYNC_STATUS + " != '" + 1 + "'", null);
        Log.i("count to sync===>", "sync-->>registartion" + c.getCount());


        if (c.moveToFirst()) {
            do {
                RegisterData regData = new RegisterData();

                regData.setUser_type(c.getString(c.getColumnIndex(USER_TYPE)));
                regData.setExisting_user(c.getString(c.getColumnIndex(IS_USER_EXISTING)));
                // Every item gets the total number of rows in the cursor, not its own position in
                // it.
                regData.setDbcount(c.getCount());
                regData.set_id(c.getString(c.getColumnIndex(COL_ID)));

                regData.setExhibitor_tab_user_id(c.getString(c.getColumnIndex(EXHIBITOR_TAB_USER_ID)));
                regData.setExpo_id(c.getString(c.getColumnIndex(EXPO_ID)));

                regData.setName(c.getString(c.getColumnIndex(USER_NAME)));
                regData.setBadgeId(c.getString(c.getColumnIndex(BADGE)));

                regData.setEmail_id(c.getString(c.getColumnIndex(PERSONAL_EMAIL)));

                regData.setGender(c.getString(c.getColumnIndex(GENDER)));
                regData.setDate_of_birth(c.getString(c.getColumnIndex(DOB)));
                regData.setMarital_status(c.getString(c.getColumnIndex(MARITAL_STATUS)));

                regData.setBusiness_email_id(c.getString(c.getColumnIndex(BUSINESS_EMAIL)));
                regData.setMobile_number(c.getString(c.getColumnIndex(MOBILE_NO)));
                regData.setLandline_number(c.getString(c.getColumnIndex(LANDLINE_NO)));
                regData.setLandline_ext(c.getString(c.getColumnIndex(LANDLINE_EXTENSION)));

                regData.setCompany_name(c.getString(c.getColumnIndex(COMPANY_NAME)));
                regData.setDesignation(c.getString(c.getColumnIndex(DESIGNATION)));
                regData.setCountry_id(c.getString(c.getColumnIndex(COUNTRY)));
                regData.setCity_id(c.getString(c.getColumnIndex(CITY)));
                regData.setIndustry_id(c.getString(c.getColumnIndex(INDUSTRY)));
                regData.setWork_experience(c.getString(c.getColumnIndex(WORK_EXPERIENCE)));
                regData.setLead_type(c.getString(c.getColumnIndex(LEAD_TYPE)));
                regData.setInterested_products(c.getString(c.getColumnIndex(INTERESTED_PRODUCTS)));
                regData.setPrimary_interest(c.getString(c.getColumnIndex(PRIMARY_INTEREST)));
                regData.setNext_action_type(c.getString(c.getColumnIndex(NEXT_ACTION_TYPE)));
                regData.setSales_cycle(c.getString(c.getColumnIndex(SALES_CYCLE)));
                regData.setComment(c.getString(c.getColumnIndex(COMMENT)));
                regData.setAudio_note(c.getString(c.getColumnIndex(AUDIO_NOTE)));
                regData.setAudio_note_extension(c.getString(c.getColumnIndex(AUDIO_NOTE_EXTENSION)));
                regData.setPhoto_Url(c.getString(c.getColumnIndex(PHOTO_URL)));
                regData.setPhoto_Extension(c.getString(c.getColumnIndex(PHOTO_EXTENSION)));
                regData.setUser_files_1(c.getString(c.getColumnIndex(USER_FILES_1)));
                regData.setUser_files_2(c.getString(c.getColumnIndex(USER_FILES_2)));
                regData.setUser_files_3(c.getString(c.getColumnIndex(USER_FILES_3)));
                regData.setUser_file_extensions(c.getString(c.getColumnIndex(USER_FILE_EXTENSIONS)));
                // The integer failure count comes back as text through getString, for example "2".
                regData.setFailureCount(c.getString(c.getColumnIndex(FAILURE_COUNT)));
                regData.setLeadDateTime(c.getString(c.getColumnIndex(TIMESTAMP)));
                regData.setLeadsAddedAfter(c.getString(c.getColumnIndex(COL_LEADS_ADDED_AFTER)));
                regDataArray.add(regData);
            } while (c.moveToNext());
        }

        c.close();
        return regDataArray;
    }

    /**
     * Returns one map per badge for the expo, exhibitor and user type, newest TIMESTAMP first, for
     * display. A non-empty searchtext keeps only rows whose email, name or badge starts with it.
     */
    public ArrayList<Map<String, String>> getAllVisitors(String exhibitor_tab_user_id, String userType,
                                                         String expoId, String searchtext) {
        checkIfOpen();
        Log.i("count to sync===>", "Character " + searchtext);
        Cursor c;
        // The trailing % makes each LIKE a prefix match: "an" matches "anna" but not "joan", and
        // SQLite's LIKE ignores ASCII case. The text is bound as a parameter, so quotes in it need
        // no escaping.
        if (searchtext.length() != 0) {
            // search text is bound as a parameter
            c = db.rawQuery("select * from " + TBL_NAME + " where " + EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + USER_TYPE + "=? AND (" + PERSONAL_EMAIL +
                    " LIKE ? OR " + USER_NAME + " LIKE ? OR " + BADGE + " LIKE ?) " + " GROUP BY " + BADGE + " ORDER BY " + TIMESTAMP + " DESC",
                    new String[]{expoId, exhibitor_tab_user_id, userType, searchtext + "%", searchtext + "%", searchtext + "%"});
        } else {
            // GROUP BY badge with select * gives one row per badge; for badges stored more than
            // once, SQLite takes the other columns from one of that badge's rows.
            c = db.rawQuery("select * from " + TBL_NAME + " where " + EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + USER_TYPE + "=?" + " GROUP BY " + BADGE + " ORDER BY " + TIMESTAMP + " DESC",
                    new String[]{expoId, exhibitor_tab_user_id, userType});
        }

        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        Log.i("count to sync===>", "sync-->>registartion@@@" + c.getCount());

        String strTimeStamp;
        long unixSeconds;
        Date date;
        String formattedDate;
        SimpleDateFormat sdf;     // For manipulating & formatting time
        SimpleDateFormat sdf1;

        if (c.moveToFirst()) {
            do {
                Map<String, String> mp = new HashMap<String, String>();
                // Raw epoch seconds as text, or null when the column has no value.
                strTimeStamp = c.getString(c.getColumnIndex(TIMESTAMP));   // Getting time stamp in the form of EPOCH

                formattedDate = "";
                // Concatenating with "" makes a null timestamp "null", which passes this check and
                // then fails parseLong below, so null still ends with a blank date.
                if (!("" + strTimeStamp).equals("")) {

                    try {
                        unixSeconds = Long.parseLong(strTimeStamp);

                        Log.i("date==>", "date-1->>registartion" + unixSeconds);
                        // The column holds seconds and Date expects milliseconds; for example
                        // 86400 becomes 86,400,000 ms, one day after the epoch.
                        date = new java.util.Date(unixSeconds * 1000L);
                        sdf = new java.text.SimpleDateFormat("dd MMM yyyy hh:mm:ss a", Locale.US);
                        sdf1 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        Date finalDt = null;
                        try {
                            // Formats and re-parses in the same pattern and default time zone,
                            // which keeps the moment at whole-second precision.
                            finalDt = sdf1.parse(sdf1.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Output uses a 12-hour clock with an AM/PM marker and month abbreviations
                        // in US English. For example, epoch 0 shown in UTC reads "01 Jan 1970
                        // 12:00:00 AM".
                        formattedDate = sdf.format(finalDt);
                        Log.i("date==>", "date-2->>registartion" + unixSeconds);

                        System.out.println(formattedDate);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Map keys are the literal names that readers of this list look up, so changing a
                // key means changing those readers too.
                mp.put("date", formattedDate);
                mp.put("badge", c.getString(c.getColumnIndex(BADGE)));
                mp.put("email", c.getString(c.getColumnIndex(PERSONAL_EMAIL)));
                mp.put("userName", c.getString(c.getColumnIndex(USER_NAME)));
                mp.put("mobileNo", c.getString(c.getColumnIndex(MOBILE_NO)));
                mp.put("designation", c.getString(c.getColumnIndex(DESIGNATION)));
                mp.put("country", c.getString(c.getColumnIndex(COUNTRY)));
                mp.put("city", c.getString(c.getColumnIndex(CITY)));


                // Only photo URLs containing a fixed host string are passed through; any other
                // stored value is shown as an empty string.
                if (c.getString(c.getColumnIndex(PHOTO_URL)).contains("leadhub.example")) {
                    mp.put("Photo_Url", c.getString(c.getColumnIndex(PHOTO_URL)));
                } else {
                    mp.put("Photo_Url", "");
                }


                mp.put("is_sync_status", c.getString(c.getColumnIndex(IS_SYNC_STATUS)));
                // Prefixing "" turns a null column into "null", while the plain getString calls
                // further down keep null as null.
                mp.put("landlineNo", "" + c.getString(c.getColumnIndex(LANDLINE_NO)));
                mp.put("landlineExtension", "" + c.getString(c.getColumnIndex(LANDLINE_EXTENSION)));
                mp.put("landlineCode", "" + c.getString(c.getColumnIndex(LANDLINE_CODE)));
                mp.put("mobile_extension", "" + c.getString(c.getColumnIndex(MOBILE_EXTENSION)));

                // First and last name come only from server rows. Rows from insert_RegisteredData
                // put no value into these columns, and getString then returns whatever the column
                // holds, possibly null.
                mp.put("first_name", c.getString(c.getColumnIndex(FIRST_NAME)));
                mp.put("last_name", c.getString(c.getColumnIndex(LAST_NAME)));
                mp.put("companyName", c.getString(c.getColumnIndex(COMPANY_NAME)));
                mp.put("landlineCode", c.getString(c.getColumnIndex(LANDLINE_CODE)));
                mp.put("landlineExtension", c.getString(c.getColumnIndex(LANDLINE_EXTENSION)));
                mp.put("mobile_extension", c.getString(c.getColumnIndex(MOBILE_EXTENSION)));
                mp.put("industry", "" + c.getString(c.getColumnIndex(INDUSTRY)));
                mp.put("comment", "" + c.getString(c.getColumnIndex(COMMENT)));
                mp.put("gender", "" + c.getString(c.getColumnIndex(GENDER)));
                mp.put("next_action_type", "" + c.getString(c.getColumnIndex(NEXT_ACTION_TYPE)));
                mp.put("primary_interest", "" + c.getString(c.getColumnIndex(PRIMARY_INTEREST)));
                mp.put("lead_type", "" + c.getString(c.getColumnIndex(LEAD_TYPE)));
                mp.put("is_user_existing", "" + c.getString(c.getColumnIndex(IS_USER_EXISTING)));
                mp.put("visitor_type", "" + c.getString(c.getColumnIndex(VISITOR_TYPE)));
                mp.put("interested_products", "" + c.getString(c.getColumnIndex(INTERESTED_PRODUCTS)));
                mp.put("sales_cycle", "" + c.getString(c.getColumnIndex(SALES_CYCLE)));
                mp.put("audio_note", "" + c.getString(c.getColumnIndex(AUDIO_NOTE)));
                mp.put("audio_note_extension", "" + c.getString(c.getColumnIndex(AUDIO_NOTE_EXTENSION)));

                alist.add(mp);
            } while (c.moveToNext());
        }

        c.close();
        return alist;
    }

    // update is synced on succesfull
    public void updateIsSynced(String exhibitor_tab_user_id, String badgeNo, String expo_id,
                               String userType, String status, String id) {

        // Sets the sync status of one row found by row id together with expo, badge and user type.
        // Failures, including a null argument, are printed and swallowed, so the caller gets no
        // sign that nothing changed.
        try {
            checkIfOpen();

            ContentValues cv1 = new ContentValues();
            // The status is stored as given; getUnSyncedData stops returning the row only when it
            // is exactly "1".
            cv1.put(ModelRegister.IS_SYNC_STATUS, "" + status);  // 1= sysnced 0=not_synced
            // An empty exhibitor id drops that column from the match, so the row is identified
            // only by expo, badge, user type and id.
            if (exhibitor_tab_user_id.equals("")) {
                db.update(TBL_NAME, cv1, ModelRegister.EXPO_ID + "=? AND " +
                        ModelRegister.BADGE + "=? AND " + USER_TYPE + "=? AND  " +
                        ModelRegister.COL_ID + "=?", new String[]{expo_id, badgeNo, userType, id});


            } else {
                db.update(TBL_NAME, cv1, ModelRegister.EXPO_ID + "=? AND " +
                        ModelRegister.EXHIBITOR_TAB_USER_ID + "=? AND " + ModelRegister.BADGE +
                        "=? AND " + USER_TYPE + "=? AND  " + ModelRegister.COL_ID + "=?",
                        new String[]{expo_id, exhibitor_tab_user_id, badgeNo, userType, id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // delete the record matching the badge number and id
    public boolean deleteParticularBadge(String badgeNumber, String exhibitor_tab_user_id,
                                         String expo_id, String userType, String id) {
        // Deletes the row matching all five keys and returns true when the delete reports a
        // non-zero count. An exception leaves the count at 0, so the method returns false.
        long rowId = 0;
        try {
            checkIfOpen();

            rowId = db.delete(TBL_NAME, EXPO_ID + "=? AND " +
                    EXHIBITOR_TAB_USER_ID + "=? AND " + USER_TYPE + "=? AND " +
                    ModelRegister.BADGE + "=? AND  " + ModelRegister.COL_ID + "=?",
                    new String[]{expo_id, exhibitor_tab_user_id, userType, badgeNumber, id});

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (rowId != 0 && rowId != -1) ? true : false;
    }

    // update synced data
    public boolean updateSyncedUserData(JSONObject jobj, String exhibitor_tab_user_id,
                                        String expo_id, String userType, String status, String id,
                                        String badge) {
        // Writes the server's confirmed copy of one lead, given as a "data" object rather than an
        // array, over the row identified by id and the other keys. It runs in a transaction so a
        // JSONException rolls the update back.
        long rowId = 0;
        try {
            try {
                checkIfOpen();
                db.beginTransaction();

                // The badge used in the WHERE clause below is read from this object's
                // badge_number, so the object must contain that key.
                JSONObject objectjson = jobj.getJSONObject("data");
                checkIfOpen();
                // The caller's status goes straight into the sync status column. An empty staff id
                // is passed, and the lead-sync mapping does not fill the last-modified or
                // leads-added-after columns, so those keep their stored values.
                ContentValues cv = docEntityToContentValueLeadSync("", objectjson,
                        exhibitor_tab_user_id, "", expo_id, userType, status);

                // Matches on expo, exhibitor, badge, user type and row id, so at most the one row
                // with that id changes.
                rowId = db.update(TBL_NAME, cv, EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " +
                        BADGE + "=? AND " + USER_TYPE + "=? AND  " + COL_ID + "=?",
                        new String[]{expo_id, exhibitor_tab_user_id, objectjson.getString("badge_number"), userType, id});

                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise the update is
            // undone.
            db.endTransaction();
        }

        // db.update returns the number of changed rows, so true means at least one row matched. A
        // JSONException leaves rowId at 0, rolls back and returns false.
        return rowId != 0 ? rowId != -1 : false;

    }

    /**
     * Maps one server lead object to column values for an update, putting an empty string in place
     * of each missing key. It differs from docEntityToContentValue in taking the sync status from
     * the caller, not trimming the names, and leaving out the last-modified and leads-added-after
     * columns.
     */
    public ContentValues docEntityToContentValueLeadSync(String isUpdate, JSONObject expo,
                                                         String exhibitor_id, String staffid,
                                                         String eventId, String userType,
                                                         String status) {
        Log.i("cv insert--->>", "->>>");
        ContentValues initialValues = new ContentValues();
        try {
            // Each optional key uses the same pattern: copy the value if present, otherwise store
            // "" so the column is overwritten with blank rather than keeping old data.
            if (expo.has("exhibitor_leads_id")) {
                initialValues.put(ModelRegister.EXHIBITOR_LEADS_ID, expo.getString("exhibitor_leads_id"));
            } else {
                initialValues.put(ModelRegister.EXHIBITOR_LEADS_ID, "");
            }

            if (expo.has("existing_user")) {
                initialValues.put(ModelRegister.IS_USER_EXISTING, expo.getString("existing_user"));
            } else {
                initialValues.put(ModelRegister.IS_USER_EXISTING, "");
            }

            initialValues.put(EXHIBITOR_TAB_USER_ID, exhibitor_id);
            initialValues.put(USER_TYPE, userType);
            initialValues.put(EXPO_ID, eventId);

            // The full name is built from the two parts with a single space; for example first
            // "Ann" and last "Lee" give "Ann Lee", and only last "Lee" gives "Lee".
            String fullName = "";
            if (expo.has("first_name")) {
                initialValues.put(ModelRegister.FIRST_NAME, expo.getString("first_name"));
                fullName = expo.getString("first_name");
            } else {
                initialValues.put(ModelRegister.FIRST_NAME, "");
            }

            if (expo.has("last_name")) {
                initialValues.put(ModelRegister.LAST_NAME, expo.getString("last_name"));

                if (!("" + fullName).equals("")) {
                    fullName = fullName + " " + expo.getString("last_name");
                } else {
                    fullName = expo.getString("last_name");
                }
            } else {
                initialValues.put(ModelRegister.LAST_NAME, "");
            }

            if (!("" + fullName).equals("")) {
                initialValues.put(ModelRegister.USER_NAME, fullName);
            } else {
                initialValues.put(ModelRegister.USER_NAME, "");
            }

            if (expo.has("email_id")) {
                initialValues.put(ModelRegister.PERSONAL_EMAIL, expo.getString("email_id"));
            } else {
                initialValues.put(ModelRegister.PERSONAL_EMAIL, "");
            }

            if (expo.has("gender")) {
                initialValues.put(ModelRegister.GENDER, expo.getString("gender"));
            } else {
                initialValues.put(ModelRegister.GENDER, "");
            }


            // These columns have no source in the server object and are always cleared on update.
            initialValues.put(ModelRegister.DOB, "");
            initialValues.put(ModelRegister.MARITAL_STATUS, "");
            initialValues.put(ModelRegister.BUSINESS_EMAIL, "");

            // The extension and number are joined with a space; for example ext "44" and number
            // "12345" give "44 12345". The extension alone gives "44", and neither gives "".
            String mobExtAndNo = "";
            if (expo.has("mobile_ext")) {
                initialValues.put(ModelRegister.MOBILE_EXTENSION, expo.getString("mobile_ext"));
                mobExtAndNo = expo.getString("mobile_ext");
            } else {
                initialValues.put(ModelRegister.MOBILE_EXTENSION, "");
            }

            if (expo.has("mobile_number")) {
                if (mobExtAndNo.equals("")) {
                    mobExtAndNo = expo.getString("mobile_number");
                } else {
                    mobExtAndNo = mobExtAndNo + " " + expo.getString("mobile_number");
                }
            } else {
                // This blank is replaced by the put below in every case, because the combined
                // value is written whether or not mobile_number exists.
                initialValues.put(ModelRegister.MOBILE_NO, "");
            }

            if (!("" + mobExtAndNo).equals("")) {
                initialValues.put(ModelRegister.MOBILE_NO, mobExtAndNo);
            } else {
                initialValues.put(ModelRegister.MOBILE_NO, "");
            }

            if (expo.has("landline_number")) {
                initialValues.put(ModelRegister.LANDLINE_NO, expo.getString("landline_number"));

            } else {
                initialValues.put(ModelRegister.LANDLINE_NO, "");
            }

            if (expo.has("landline_ext")) {
                initialValues.put(ModelRegister.LANDLINE_EXTENSION, expo.getString("landline_ext"));

            } else {
                initialValues.put(ModelRegister.LANDLINE_EXTENSION, "");
            }

            if (expo.has("landline_code")) {
                initialValues.put(ModelRegister.LANDLINE_CODE, expo.getString("landline_code"));

            } else {
                initialValues.put(ModelRegister.LANDLINE_CODE, "");
            }

            if (expo.has("company_name")) {
                initialValues.put(ModelRegister.COMPANY_NAME, expo.getString("company_name"));

            } else {
                initialValues.put(ModelRegister.COMPANY_NAME, "");
            }

            if (expo.has("designation")) {
                initialValues.put(ModelRegister.DESIGNATION, expo.getString("designation"));

            } else {
                initialValues.put(ModelRegister.DESIGNATION, "");
            }

            if (expo.has("country_name")) {
                initialValues.put(ModelRegister.COUNTRY, expo.getString("country_name"));

            } else {
                initialValues.put(ModelRegister.COUNTRY, "");
            }

            if (expo.has("city_name")) {
                initialValues.put(ModelRegister.CITY, expo.getString("city_name"));

            } else {
                initialValues.put(ModelRegister.CITY, "");
            }

            if (expo.has("industry_id")) {
                initialValues.put(ModelRegister.INDUSTRY, expo.getString("industry_id"));

            } else {
                initialValues.put(ModelRegister.INDUSTRY, "");
            }

            initialValues.put(ModelRegister.WORK_EXPERIENCE, "");

            if (expo.has("lead_type")) {
                initialValues.put(ModelRegister.LEAD_TYPE, expo.getString("lead_type"));

            } else {
                initialValues.put(ModelRegister.LEAD_TYPE, "");
            }

            if (expo.has("visitor_type")) {
                initialValues.put(ModelRegister.VISITOR_TYPE, expo.getString("visitor_type"));

            } else {
                initialValues.put(ModelRegister.VISITOR_TYPE, "");
            }

            if (expo.has("interested_products")) {
                initialValues.put(ModelRegister.INTERESTED_PRODUCTS, expo.getString("interested_products"));

            } else {
                initialValues.put(ModelRegister.INTERESTED_PRODUCTS, "");
            }

            if (expo.has("primary_interest")) {
                initialValues.put(ModelRegister.PRIMARY_INTEREST, expo.getString("primary_interest"));

            } else {
                initialValues.put(ModelRegister.PRIMARY_INTEREST, "");
            }

            if (expo.has("next_action_type")) {
                initialValues.put(ModelRegister.NEXT_ACTION_TYPE, expo.getString("next_action_type"));

            } else {
                initialValues.put(ModelRegister.NEXT_ACTION_TYPE, "");
            }

            if (expo.has("sales_cycle")) {
                initialValues.put(ModelRegister.SALES_CYCLE, expo.getString("sales_cycle"));

            } else {
                initialValues.put(ModelRegister.SALES_CYCLE, "");
            }

            if (expo.has("comment")) {
                initialValues.put(ModelRegister.COMMENT, expo.getString("comment"));

            } else {
                initialValues.put(ModelRegister.COMMENT, "");
            }

            if (expo.has("audio_note")) {
                initialValues.put(ModelRegister.AUDIO_NOTE, expo.getString("audio_note"));

            } else {
                initialValues.put(ModelRegister.AUDIO_NOTE, "");
            }
            // The server object carries no extensions or user files, so these columns are cleared.
            initialValues.put(ModelRegister.AUDIO_NOTE_EXTENSION, "");

            if (expo.has("photo_url")) {
                initialValues.put(ModelRegister.PHOTO_URL, "" + expo.getString("photo_url"));

            } else {
                initialValues.put(ModelRegister.PHOTO_URL, "");
            }
            initialValues.put(ModelRegister.PHOTO_EXTENSION, "");

            initialValues.put(ModelRegister.USER_FILES_1, "");
            initialValues.put(ModelRegister.USER_FILES_2, "");
            initialValues.put(ModelRegister.USER_FILES_3, "");
            initialValues.put(ModelRegister.USER_FILE_EXTENSIONS, "");
            // Resets the failure count to 0, which puts the row back into the getLeadsCount total.
            initialValues.put(ModelRegister.FAILURE_COUNT, 0);
            if (expo.has("badge_number")) {
                initialValues.put(ModelRegister.BADGE, "" + expo.getString("badge_number"));

            } else {
                initialValues.put(ModelRegister.BADGE, "");
            }

            // CURRENT_DATE gets the text before the first space of visited_date, or the whole
            // value when it has none. TIMESTAMP gets epoch seconds parsed with the pattern
            // yyyy-MM-dd HH:mm:ss in the device time zone.
            if (expo.has("visited_date")) {
                Log.i("inserted===>", "registered-->>  visitedDate " + expo.getString("visited_date"));
                if (expo.getString("visited_date").contains(" ")) {
                    String[] date = expo.getString("visited_date").split(" ");
                    initialValues.put(ModelRegister.CURRENT_DATE, "" + date[0]);
                } else {
                    initialValues.put(ModelRegister.CURRENT_DATE, "" + expo.getString("visited_date"));
                }

                // Stays 0 when parsing fails, so an unparseable visited_date is stored as "0" and
                // displays as the epoch in getAllVisitors.
                long secondsSinceEpoch = 0; // timestamp of the server date in seconds since epoch
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String visitedDate = expo.getString("visited_date");
                    Date date = sdf.parse(visitedDate);
                    // Integer division drops the milliseconds; for example 1,500,000,999 ms
                    // becomes 1,500,000 seconds.
                    secondsSinceEpoch = date.getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                initialValues.put(ModelRegister.TIMESTAMP, "" + secondsSinceEpoch);

            } else {
                initialValues.put(ModelRegister.CURRENT_DATE, "");
                // Without visited_date both columns are cleared, and getAllVisitors then shows a
                // blank date.
                initialValues.put(ModelRegister.TIMESTAMP, "");
            }

            initialValues.put(ModelRegister.IS_SYNC_STATUS, status);
        } catch (Exception e) {
        }
        // The catch above is empty, so any exception during mapping returns only the columns
        // filled up to that point, with no error reported.
        return initialValues;
    }

    /**
     * Sets the failure count of the row with this id to the given value, without reading the old
     * one. A caller that counts failures must pass the incremented number, and once it reaches 3
     * the row drops out of getLeadsCount.
     */
    public void updateFailureCount(int count, String id) {
        Log.i("%%%%%%%%%%%%% ", "id for updation-----> " + id);
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(ModelRegister.FAILURE_COUNT, count);
        db.update(TBL_NAME, cv, ModelRegister.COL_ID + "=?", new String[]{id});
	}

    /**
     * Maps one server lead object to a full row for insert or update in the batch methods, putting
     * an empty string in place of each missing key. The row is marked synced and given the batch's
     * last-modified value, so it is not picked up by getUnSyncedData.
     */
    public ContentValues docEntityToContentValue(String isUpdate, JSONObject expo,
                                                 String exhibitor_id, String eventId,
                                                 String userType, String lmDate) {
        Log.i("cv insert--->>", "->>>");
        ContentValues initialValues = new ContentValues();
        try {
            if (expo.has("exhibitor_leads_id")) {
                initialValues.put(ModelRegister.EXHIBITOR_LEADS_ID, expo.getString("exhibitor_leads_id"));
            } else {
                initialValues.put(ModelRegister.EXHIBITOR_LEADS_ID, "");
            }

            if (expo.has("existing_user")) {
                initialValues.put(ModelRegister.IS_USER_EXISTING, expo.getString("existing_user"));
            } else {
                initialValues.put(ModelRegister.IS_USER_EXISTING, "");
            }

            initialValues.put(EXHIBITOR_TAB_USER_ID, exhibitor_id);
            initialValues.put(USER_TYPE, userType);

            initialValues.put(ModelRegister.EXPO_ID, eventId);
            initialValues.put(ModelRegister.EXPO_ID, eventId);
            // Blank here and again near the end, so server rows always carry an empty
            // leads-added-after value.
            initialValues.put(ModelRegister.COL_LEADS_ADDED_AFTER, "");

            String fullName = "";

            if (expo.has("first_name")) {
                initialValues.put(ModelRegister.FIRST_NAME, expo.getString("first_name"));
                // Only the first name is trimmed before joining; for example " Ann " and "Lee"
                // give "Ann Lee".
                fullName = expo.getString("first_name").trim();
            } else {
                initialValues.put(ModelRegister.FIRST_NAME, "");
            }

            if (expo.has("last_name")) {
                initialValues.put(ModelRegister.LAST_NAME, expo.getString("last_name"));

                if (!("" + fullName).equals("")) {
                    fullName = fullName + " " + expo.getString("last_name");
                } else {
                    fullName = expo.getString("last_name");
                }
            } else {
                initialValues.put(ModelRegister.LAST_NAME, "");
            }

            if (!("" + fullName).equals("")) {
                // The joined name is trimmed once more, so a last name with trailing spaces does
                // not leave them in the stored name.
                initialValues.put(ModelRegister.USER_NAME, fullName.trim());
            } else {
                initialValues.put(ModelRegister.USER_NAME, "");
            }

            if (expo.has("email_id")) {
                initialValues.put(ModelRegister.PERSONAL_EMAIL, expo.getString("email_id"));
            } else {
                initialValues.put(ModelRegister.PERSONAL_EMAIL, "");
            }

            if (expo.has("gender")) {
                initialValues.put(ModelRegister.GENDER, expo.getString("gender"));
            } else {
                initialValues.put(ModelRegister.GENDER, "");
            }


            initialValues.put(ModelRegister.DOB, "");
            initialValues.put(ModelRegister.MARITAL_STATUS, "");
            initialValues.put(ModelRegister.BUSINESS_EMAIL, "");

            String mobExtAndNo = "";
            if (expo.has("mobile_ext")) {
                initialValues.put(ModelRegister.MOBILE_EXTENSION, expo.getString("mobile_ext"));
                mobExtAndNo = expo.getString("mobile_ext");
            } else {
                initialValues.put(ModelRegister.MOBILE_EXTENSION, "");
            }

            if (expo.has("mobile_number")) {
                if (mobExtAndNo.equals("")) {
                    mobExtAndNo = expo.getString("mobile_number");
                } else {
                    mobExtAndNo = mobExtAndNo + " " + expo.getString("mobile_number");
                }
            } else {
                initialValues.put(ModelRegister.MOBILE_NO, "");
            }

            if (!("" + mobExtAndNo).equals("")) {
                initialValues.put(ModelRegister.MOBILE_NO, mobExtAndNo);
            } else {
                initialValues.put(ModelRegister.MOBILE_NO, "");
            }

            if (expo.has("landline_number")) {
                initialValues.put(ModelRegister.LANDLINE_NO, expo.getString("landline_number"));

            } else {
                initialValues.put(ModelRegister.LANDLINE_NO, "");
            }

            if (expo.has("landline_ext")) {
                initialValues.put(ModelRegister.LANDLINE_EXTENSION, expo.getString("landline_ext"));

            } else {
                initialValues.put(ModelRegister.LANDLINE_EXTENSION, "");
            }

            if (expo.has("landline_code")) {
                initialValues.put(ModelRegister.LANDLINE_CODE, expo.getString("landline_code"));

            } else {
                initialValues.put(ModelRegister.LANDLINE_CODE, "");
            }

            if (expo.has("company_name")) {
                initialValues.put(ModelRegister.COMPANY_NAME, expo.getString("company_name"));

            } else {
                initialValues.put(ModelRegister.COMPANY_NAME, "");
            }

            if (expo.has("designation")) {
                initialValues.put(ModelRegister.DESIGNATION, expo.getString("designation"));

            } else {
                initialValues.put(ModelRegister.DESIGNATION, "");
            }

            // An empty country_name is stored as "" just like a missing key.
            if (expo.has("country_name")) {
                if (("" + expo.getString("country_name")).equals("")) {
                    initialValues.put(ModelRegister.COUNTRY, "");
                } else {
                    initialValues.put(ModelRegister.COUNTRY, expo.getString("country_name"));
                }
            } else {
                initialValues.put(ModelRegister.COUNTRY, "");
            }

            if (expo.has("city_name")) {
                initialValues.put(ModelRegister.CITY, expo.getString("city_name"));

            } else {
                initialValues.put(ModelRegister.CITY, "");
            }

            if (expo.has("industry_id")) {
                initialValues.put(ModelRegister.INDUSTRY, expo.getString("industry_id"));

            } else {
                initialValues.put(ModelRegister.INDUSTRY, "");
            }

            initialValues.put(ModelRegister.WORK_EXPERIENCE, "");

            if (expo.has("lead_type")) {
                initialValues.put(ModelRegister.LEAD_TYPE, expo.getString("lead_type"));

            } else {
                initialValues.put(ModelRegister.LEAD_TYPE, "");
            }

            if (expo.has("visitor_type")) {
                initialValues.put(ModelRegister.VISITOR_TYPE, expo.getString("visitor_type"));

            } else {
                initialValues.put(ModelRegister.VISITOR_TYPE, "");
            }

            if (expo.has("interested_products")) {
                initialValues.put(ModelRegister.INTERESTED_PRODUCTS, expo.getString("interested_products"));

            } else {
                initialValues.put(ModelRegister.INTERESTED_PRODUCTS, "");
            }

            if (expo.has("primary_interest")) {
                initialValues.put(ModelRegister.PRIMARY_INTEREST, expo.getString("primary_interest"));

            } else {
                initialValues.put(ModelRegister.PRIMARY_INTEREST, "");
            }

            if (expo.has("next_action_type")) {
                initialValues.put(ModelRegister.NEXT_ACTION_TYPE, expo.getString("next_action_type"));

            } else {
                initialValues.put(ModelRegister.NEXT_ACTION_TYPE, "");
            }

            if (expo.has("sales_cycle")) {
                initialValues.put(ModelRegister.SALES_CYCLE, expo.getString("sales_cycle"));

            } else {
                initialValues.put(ModelRegister.SALES_CYCLE, "");
            }

            if (expo.has("comment")) {
                initialValues.put(ModelRegister.COMMENT, expo.getString("comment"));

            } else {
                initialValues.put(ModelRegister.COMMENT, "");
            }

            if (expo.has("audio_note")) {
                initialValues.put(ModelRegister.AUDIO_NOTE, expo.getString("audio_note"));

            } else {
                initialValues.put(ModelRegister.AUDIO_NOTE, "");
            }
            initialValues.put(ModelRegister.AUDIO_NOTE_EXTENSION, "");

            if (expo.has("photo_url")) {
                initialValues.put(ModelRegister.PHOTO_URL, "" + expo.getString("photo_url"));

            } else {
                initialValues.put(ModelRegister.PHOTO_URL, "");
            }
            initialValues.put(ModelRegister.PHOTO_EXTENSION, "");

            initialValues.put(ModelRegister.USER_FILES_1, "");
            initialValues.put(ModelRegister.USER_FILES_2, "");
            initialValues.put(ModelRegister.USER_FILES_3, "");
            initialValues.put(ModelRegister.USER_FILE_EXTENSIONS, "");
            // New and overwritten server rows start at zero failures.
            initialValues.put(ModelRegister.FAILURE_COUNT, 0);

            if (expo.has("badge_number")) {
                initialValues.put(ModelRegister.BADGE, "" + expo.getString("badge_number"));

            } else {
                initialValues.put(ModelRegister.BADGE, "");
            }
            initialValues.put(ModelRegister.COL_LEADS_ADDED_AFTER, "");

            if (expo.has("visited_date")) {
                Log.i("inserted===>", "registered-->>  visitedDate " + expo.getString("visited_date"));
                if (expo.getString("visited_date").contains(" ")) {
                    String[] date = expo.getString("visited_date").split(" ");
                    initialValues.put(ModelRegister.CURRENT_DATE, "" + date[0]);
                } else {
                    initialValues.put(ModelRegister.CURRENT_DATE, "" + expo.getString("visited_date"));
                }

                long secondsSinceEpoch = 0; // timestamp of the server date in seconds since epoch
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String visitedDate = expo.getString("visited_date");
                    Date date = sdf.parse(visitedDate);
                    secondsSinceEpoch = date.getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                initialValues.put(ModelRegister.TIMESTAMP, "" + secondsSinceEpoch);

            } else {
                initialValues.put(ModelRegister.CURRENT_DATE, "");
                initialValues.put(ModelRegister.TIMESTAMP, "");
            }

            // Marks the row as synced, so getUnSyncedData skips it.
            initialValues.put(ModelRegister.IS_SYNC_STATUS, "" + 1); // synced

            // Every row written from one batch gets the same value, and getLastMDateMyLeads reads
            // it back from the first matching row.
            initialValues.put(ModelRegister.COL_LAST_MODIFIED_DATE, lmDate);
        } catch (Exception e) {
        }
        // Any exception above ends the mapping early and returns only the columns filled so far;
        // the empty catch reports nothing.
        return initialValues;
    }

    // insert new leads and update existing ones
    public boolean updateSyncedLeads(JSONObject jobj, String exhibitor_tab_user_id,
                                     String staff_id, String expo_id, String userType) {
        // Same upsert as insert, except that a missing last_modified_date is allowed and the
        // update branch also records the changed-row count in rowId. One transaction covers the
        // batch, so a JSONException on any item undoes every write.
        long rowId = 0;
        try {
            try {
                checkIfOpen();
                db.beginTransaction();

                JSONArray jobjArray = jobj.getJSONArray("data");
                Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
                String lmDate ;
                // A batch without last_modified_date stores "1" as its last-modified value rather
                // than failing.
                if(jobj.has("last_modified_date")){
                    lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                }else{
                    lmDate = "1";
                }


                if(jobjArray.length()>0){

                    for (int i = 0; i < jobjArray.length(); i++) {
                        JSONObject objectjson = jobjArray.getJSONObject(i);
                        String badgeNo = objectjson.getString("badge_number");
                        checkIfOpen();

                        ContentValues cv = docEntityToContentValue("", objectjson, exhibitor_tab_user_id, expo_id, userType, lmDate);

                        // Runs inside the open transaction, so badges inserted earlier in this
                        // batch are found and updated rather than inserted again.
                        if (!isRecordExist(badgeNo, exhibitor_tab_user_id, expo_id, userType)) {
                            rowId = db.insert(TBL_NAME, null, cv);
                        } else {
                            if ((staff_id + "").equals("")) {
                                rowId = db.update(TBL_NAME, cv, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID +
                                        "=? AND " + EXPO_ID + "=? AND " + USER_TYPE + "=?",
                                        new String[]{objectjson.getString("badge_number"), exhibitor_tab_user_id, expo_id, userType});

                            } else {
                                rowId = db.update(TBL_NAME, cv, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID +
                                        "=? AND " + EXPO_ID + "=? AND " + USER_TYPE + "=?",
                                        new String[]{objectjson.getString("badge_number"), exhibitor_tab_user_id, expo_id, userType});
                            }
                        }
                    }
                }else{
                    // An empty data array returns true before setTransactionSuccessful;
                    // endTransaction still runs in finally, and no rows were written.
                    return  true;
                }


                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            db.endTransaction();
        }
        // rowId holds either an insert's row id or an update's changed-row count, taken from
        // the last item only. Both are non-zero on success, so true means the last item was
        // written.
        return rowId != 0 ? rowId != -1 : false;

    }

    // to get Last Modified date of the lead data synced
    public String getLastMDateMyLeads(String exhibitor_tab_user_id, String staffId, String userType,
                                      String expo_id) {
        // Returns the last-modified value stored on the first matching row, so the caller can ask
        // the server for leads changed after it. It returns "" when no row matches or an error
        // occurs.
        checkIfOpen();
        String query;
        if (("" + staffId).equals("")) {

            query = "select " + ModelRegister.COL_LAST_MODIFIED_DATE + " from " + TBL_NAME +
                    " where " + ModelRegister.EXHIBITOR_TAB_USER_ID + " = ?" +
                    " AND " + USER_TYPE + " =? AND " + EXPO_ID + "=?";
        } else {

            query = "select " + ModelRegister.COL_LAST_MODIFIED_DATE + " from " + TBL_NAME +
                    " where " + ModelRegister.EXHIBITOR_TAB_USER_ID + " = ?" +
                    " AND " + USER_TYPE + " =? AND " + EXPO_ID + "=?";
        }
        String ldate;
        Log.i("query my lead getLastMDateMyLeads===>>>>>>", "sync registered...mylead s11 query"
                + query);

        try {
            // Bind order is exhibitor, user type, expo, which follows the placeholders in the
            // query.
            Cursor cc = db.rawQuery(query, new String[]{exhibitor_tab_user_id, userType, expo_id});
            // No ORDER BY is given, so the value comes from whichever matching row SQLite returns
            // first. getString may give null when that row's column has no value.
            if (cc.moveToFirst()) {
                ldate = cc.getString(cc.getColumnIndex(ModelRegister.COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "ldate sync registered...mylead " + ldate);

            } else {
                ldate = "";
            }
            cc.close();
        } catch (Exception e) {
            ldate = "";
            e.printStackTrace();
        }
        return ldate;
    }
}
