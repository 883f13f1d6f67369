/*
 * Stores exhibition meetings in one local SQLite table and keeps it in step with JSON from the
 * server and from push messages. Each write or read first calls checkIfOpen, which lazily opens
 * the shared writable database through the helper, so callers need not call open themselves. Batch
 * writers parse an array of meeting objects and turn each one into column values through
 * docEntityToContentValue. They then insert or update it, keyed on the pair of meeting_id and
 * expo_id, inside one transaction, so a JSON error rolls back the whole batch. Readers return rows
 * as lists of maps keyed by the column-name constants, and hide rows with status '4' or with canby
 * 'v'.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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

/**
 * Data-access object for the meeting table; its instances share state only through the helper
 * returned by IceDBHelper.getInstance and the database handle held in db.
 */
public class ModelMeeting {

    /**
     * Every query and write in this class targets this single table.
     */
    public static final String TBL_NAME = "tbl_meeting";

    /**
     * Column names double as keys in the maps returned by the getters, so renaming one changes
     * both the SQL and what callers must look up.
     */
    public static final String COL_ID ="_id";
    public static final String COL_USER_ID ="user_id";
    public static final String COL_EXHIBITOR_ID ="exhibitor_id";
    public static final String COL_MEETING_ID ="meeting_id";
    public static final String COL_MEETING_SUBJECT ="meeting_subject";
    public static final String COL_MEETING_DESCRIPTION ="meeting_description";
    public static final String COL_MEETING_VENUE ="meeting_venue";
    public static final String COL_MEETING_TIME ="meeting_time";
    public static final String COL_MEETING_DATE ="meeting_date";
    public static final String COL_MEETING_STATUS ="meeting_status";
    public static final String COL_CANBY ="canby";
    public static final String COL_REASON ="reason";
    public static final String COL_EXPO_ID="expo_id";
    public static final String COL_EVENT_NAME ="event_name";
    public static final String COL_USER_FNM ="first_name";
    public static final String COL_USER_LNM ="last_name";
    public static final String COL_USER_EMAIL ="email_id";
    public static final String COL_USER_MOBILE ="mobile_number";
    public static final String COL_USER_PIC ="visitor_photo";
    public static final String COL_IS_READ ="is_read";
    public static final String COL_LAST_MODIFIED_DATE ="last_modified_date";
    /**
     * Meeting start in seconds since the epoch, built in docEntityToContentValue from meeting_date
     * and meeting_time, or an empty string when there is no date.
     */
    public static final String COL_MEETING_DT_TIMESTAMP ="meeting_dt_timestamp";
    /**
     * Holds "1" for rows written from server JSON; only updateSyncStatus and updateMeetingIsSync
     * can set another value, which getUnsyncedMeeting then looks for as '0'.
     */
    public static final String COL_IS_SYNCED = "is_synced";

    /**
     * Lazily obtained writable handle; it is null until the first open and is reopened whenever it
     * is found closed.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;
    public final String TAG = "MODEL_MEETING";
    /**
     * Only stores the helper; no database is opened until the first method that calls checkIfOpen.
     */
    public ModelMeeting(Context ctx) {
        this.mHelper = IceDBHelper.getInstance(ctx);
    }
    /**
     * A new handle is fetched when none has been obtained yet or the previous one was closed, so
     * repeated calls reuse an open handle.
     */
    public void open() throws SQLException {
        if(db == null) {
            db = mHelper.getWritableDatabase();
        }else if(!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }
    /**
     * Closes through the helper, not through db; the next call into this class reopens via
     * checkIfOpen because db.isOpen() then reports false.
     */
    public void close() {
        mHelper.close();
    }
    /**
     * this method is used for inserting receive new meeting data
     */
    public boolean insert(JSONObject jobj,String user_id,String userType) {
        long rowId=0;
        try
        {
            checkIfOpen();
            // All inserts and updates below commit together; nothing is kept unless
            // setTransactionSuccessful is reached.
            db.beginTransaction();

            JSONArray jobjArray=jobj.getJSONArray("xp_meetings");
            Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
            String lmDate;
            // getInt accepts a number or a numeric string and throws JSONException otherwise,
            // which aborts the batch; an absent key falls back to "1".
            if(jobj.has("last_modified_date")){
                lmDate=String.valueOf(jobj.getInt("last_modified_date"));
            }else{
                lmDate="1";
            }

            if (jobjArray.length()>0)
            {
                JSONObject objectjson;
                for (int i = 0; i < jobjArray.length(); i++)
                {
                    objectjson = jobjArray.getJSONObject(i);
                    checkIfOpen();
                    ContentValues cv=docEntityToContentValue(objectjson, lmDate,user_id,userType);
                    // The existence check runs before the write, so a meeting_id and event_id pair
                    // already stored is rewritten in place instead of being duplicated.
                    if(!isMeetingsExist(objectjson.getString("meeting_id"),objectjson.getString("event_id"))) // insert if not present, otherwise update
                    {
                        // Only inserts assign rowId, so a batch made up entirely of updates leaves
                        // it at 0 and the method returns false even though the transaction
                        // commits.
                        rowId= db.insert(TBL_NAME, null, cv);
                    }
                    else
                    {
                        // The update matches meeting_id and expo_id, the same pair as the
                        // existence check.
                        db.update(TBL_NAME, cv,"meeting_id=? AND expo_id=?", new String[]{objectjson.getString("meeting_id"), objectjson.getString("event_id")});
                    }
                }
            }
            else
            {
                // Returning here skips setTransactionSuccessful, but finally still ends the
                // transaction; nothing was written, so nothing is lost.
                return true;
            }
            db.setTransactionSuccessful();
        }
        catch (JSONException e){
            e.printStackTrace();
            // Resetting to 0 makes the method report false for a rolled-back batch even if an
            // earlier element was inserted.
            rowId=0;
        }
        finally {
            db.endTransaction();
        }
        // 0 means no insert ran or the batch failed, and -1 is what SQLiteDatabase.insert returns
        // on error; any other value is a real row id.
        if(rowId!=0){
            return (rowId!=-1);
        }
        return false;
    }
    /**
     * this method is used for insert requested meeting data from notification
     */
    public boolean InsertReqstedMFrmGCM(JSONObject jobj,String user_id,String userType)
    {
        long rowId=0;
        try
        {
            checkIfOpen();
            db.beginTransaction();

            JSONArray jobjArray=jobj.getJSONArray("data");
            Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
            String lmDate;
            lmDate=String.valueOf(jobj.getInt("last_modified_date"));

            if (jobjArray.length()>0)
            {
                JSONObject objectjson=null;
                for (int i = 0; i < jobjArray.length(); i++)
                {
                    objectjson = jobjArray.getJSONObject(i);
                    checkIfOpen();
                    ContentValues cv=docEntityToContentValue(objectjson, lmDate,user_id,userType);
                    if(!isMeetingsExist(objectjson.getString("meeting_id"),objectjson.getString("event_id"))) // insert if not present, otherwise update
                    {
                        rowId= db.insert(TBL_NAME, null, cv);
                    }
                    else
                    {
                        db.update(TBL_NAME, cv,"meeting_id=? AND expo_id=?", new String[]{objectjson.getString("meeting_id"), objectjson.getString("event_id")});
                    }
                }
            }
            else
            {
                return true;
            }
            db.setTransactionSuccessful();
        }
        catch (JSONException e){
            e.printStackTrace();
            rowId=0;
        }
        finally {
            db.endTransaction();
        }
        if(rowId!=0){
            return (rowId!=-1);
        }
        return false;
    }
    /**
     * This method is used to insert a single requested meeting
     */
    public boolean insertRequested(JSONObject jobj,String user_id) {
        long rowId=0;
        try
        {
            checkIfOpen();
            db.beginTransaction();
            JSONObject objectjson=jobj.getJSONObject("data");
            // Passing an empty userType takes the non-"2" branch of the converter, so the caller's
            // user_id is stored and the person and event columns are left blank.
            ContentValues cv=docEntityToContentValue(objectjson, "", user_id,"");
            // On a JSONException this line is never reached and rowId stays 0, which gives false
            // below.
            rowId= db.insert(TBL_NAME, null, cv);

            db.setTransactionSuccessful();
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
        if(rowId!=0){
            return (rowId!=-1);
        }
        return false;
    }
    /**
     * this method is used to update, insert or delete meetings depending on their status
     */
    public boolean updateOrInsertMeetings(JSONObject jobj,String user_id,String userType) {
        long rowId=0;

        try
        {
            checkIfOpen();
            db.beginTransaction();

            JSONArray jobjArray=jobj.getJSONArray("xp_meetings");
            Log.i("exposize---insert updateOrInsertMeetings->>>>", "----->>" + jobjArray.length());
            String lmDate;
            // Unlike insert, a missing date here is stored as an empty string rather than "1".
            if(!jobj.has("last_modified_date"))
            {
                lmDate="";
            }
            else
            {
                lmDate=String.valueOf(jobj.getInt("last_modified_date"));
            }

            if (jobjArray.length()>0)
            {
                JSONObject objectjson=null;
                for (int i = 0; i < jobjArray.length(); i++)
                {
                    objectjson = jobjArray.getJSONObject(i);
                    String status;
                    if(objectjson.has("status"))
                    {
                        status=objectjson.getString("status");
                    }
                    else
                    {
                        status="";
                    }
                    String meeting_id;
                    // A missing meeting_id becomes "", so a delete then targets only rows whose
                    // meeting_id is the empty string.
                    if(objectjson.has("meeting_id"))
                    {
                        meeting_id=objectjson.getString("meeting_id");
                    }
                    else
                    {
                        meeting_id="";
                    }

                    // meetings with a status other than 1, 2 or 3 are removed locally
                    if(!status.equals("1") && !status.equals("2") && !status.equals("3"))
                    {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertMeetings delete");
                        // The delete filters on meeting_id alone, so a matching meeting is removed
                        // from every expo, not just this event.
                        rowId= db.delete(TBL_NAME, COL_MEETING_ID + "=?", new String[]{meeting_id});
                    }
                    else
                    {
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertMeetings update or insert");
                        // getString throws when event_id is missing, which jumps to the catch and
                        // rolls back every change made earlier in the batch.
                        if(isMeetingsExist(meeting_id,objectjson.getString("event_id")))
                        {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertMeetings update");
                            checkIfOpen();
                            ContentValues cv=docEntityToContentValue(objectjson, lmDate,user_id,userType);
                            // update returns the number of affected rows, so a successful update
                            // also leaves rowId non-zero.
                            rowId = db.update(TBL_NAME, cv,COL_MEETING_ID+"=? AND "+COL_EXPO_ID+"=?", new String[]{meeting_id, objectjson.getString("event_id")});
                        }
                        else
                        {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertMeetings insert");
                            checkIfOpen();
                            ContentValues cv=docEntityToContentValue(objectjson, lmDate,user_id,userType);
                            rowId= db.insert(TBL_NAME, null, cv);
                        }
                    }
                }
            }
            else
            {
                return true;
            }
            db.setTransactionSuccessful();
        }
        catch (JSONException e){
            e.printStackTrace();
            rowId=0;
        }
        finally {
            db.endTransaction();
        }
        // rowId holds whichever call ran last: a delete or update row count, or an insert row
        // id (-1 on failure). A batch whose last element deleted or updated no row returns false.
        if(rowId!=0){
            return (rowId!=-1);
        }
        return false;
    }


    /**
     * Passing a null where-clause updates every row, so all meetings share one last_modified_date
     * afterwards; getLastMDateMeetings relies on that when it reads an arbitrary row.
     */
    public void updateLastModifiedDateMeeting(String lmDate){
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(ModelMeeting.COL_LAST_MODIFIED_DATE,lmDate);
        db.update(ModelMeeting.TBL_NAME, cv, null, new String[]{});
        Log.i("====> Updating last modified date","last modified date updated in Meeting table"+lmDate);
    }

    /**
     * An empty meetingId widens the update to every meeting of the expo, for example to mark a
     * whole event as read at once.
     */
    public void updateMeetingIsRead(String isRead,String expoId,String meetingId) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(ModelMeeting.COL_IS_READ,isRead);
        if(meetingId.equals("")){
            db.update(ModelMeeting.TBL_NAME, cv,COL_EXPO_ID+"=?", new String[]{expoId});
        }else{
            db.update(ModelMeeting.TBL_NAME, cv,COL_MEETING_ID+"=? AND "+COL_EXPO_ID+"=?", new String[]{meetingId, expoId});
        }

        Log.i("====> Updating isRead","isRead updated in Meeting table"+isRead);
    }

    /**
     * Matches on meeting_id only, so the flag changes in every expo that holds that meeting id.
     */
    public void updateSyncStatus(String status, String meetingId) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(ModelMeeting.COL_IS_SYNCED,status);
        db.update(ModelMeeting.TBL_NAME, cv, COL_MEETING_ID + "=?", new String[]{meetingId});
        Log.i("====> Updating is sync", "sync updated in Meeting table" + status);
    }

    /**
     * Narrower than updateSyncStatus: only rows with both this exhibitor and this meeting id are
     * changed, and failures are logged and swallowed.
     */
    public void updateMeetingIsSync(String exhibitor_id,String meetingId,String isSync)
    {
        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(ModelMeeting.COL_IS_SYNCED,isSync);
            Log.i("==========isSync=====>", "isSync in update query =>"+isSync);
            db.update(ModelMeeting.TBL_NAME, cv,COL_EXHIBITOR_ID+"=? AND "+COL_MEETING_ID+"=?", new String[]{exhibitor_id, meetingId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status, reason and who cancelled for every row with this meeting_id across all expos;
     * errors are printed and not rethrown.
     */
    public void updateMeetingStatus(String meetingId,String meetingStatus,String reason,String canby)
    {
        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(ModelMeeting.COL_MEETING_STATUS,meetingStatus);
            cv.put(ModelMeeting.COL_REASON,reason);
            cv.put(ModelMeeting.COL_CANBY,canby);
            db.update(ModelMeeting.TBL_NAME, cv,COL_MEETING_ID+"=?", new String[]{meetingId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only this exhibitor's meetings whose status is 3; the exhibitor id is bound as a
     * parameter while the status value is written into the SQL.
     */
    public void deletefromTBMeetingParticular(String exhibitor_id)  {
        checkIfOpen();
        db.execSQL("delete from "+TBL_NAME+" where "+COL_EXHIBITOR_ID+" = ? AND "+COL_MEETING_STATUS+" =3", new Object[]{exhibitor_id});
        Log.i("===deletefromTBMeetingParticular===", "Meeting deleted successfully......");
    }

    /**
     * Counts distinct unread meetings in an expo: rows with is_read 0 are grouped by meeting_id,
     * so three unread copies of one meeting count as 1.
     */
    public int getUnreadMeetings(String expoId){
        Cursor cc = null;
        checkIfOpen();
        int meetingCount = 0;
        try {
            String query ="select is_read from tbl_meeting WHERE "+COL_EXPO_ID+" = ? AND "+COL_IS_READ+" = 0  group by meeting_id";

            Log.i("!!!!!!!!!!! ", "Unread Meeting db query====> "+query);
            cc = db.rawQuery(query, new String[]{expoId});
            if (cc.moveToFirst())
            {
                // Each pass stores the same getCount() value, so the loop's only effect is to
                // leave the group count in meetingCount when at least one row exists; an empty
                // result keeps 0.
                do {
                    meetingCount = cc.getCount();

                }
                while (cc.moveToNext());
            }
            System.out.println("Unread Meeting COUNT : " + cc.getCount());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return meetingCount;
    }

    /**
     * Looks for a row keyed by the meeting id and the expo id; any query error is printed and
     * reported as false, which makes the batch writers insert instead of update.
     */
    public boolean isMeetingsExist(String meeting_id,String eventId) {

        String query = "select meeting_id FROM "+TBL_NAME+" WHERE "+COL_MEETING_ID+" = ? AND "+COL_EXPO_ID+" = ?";
        Cursor cursor = null;
        boolean result = false;
        checkIfOpen();
        try {
            cursor = db.rawQuery(query,new String[]{meeting_id, eventId});
            if (cursor.moveToFirst())
            {
                result = true;
            }
            else
            {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True if the expo has any visible meeting on the given date, using the same filters as
     * getMeeting (status not '4', canby not 'v'); meetingDate must match the stored text exactly.
     */
    public boolean isMeetingstoday(String meetingDate,String expoId) {

        String query = "select expo_id FROM "+TBL_NAME+" WHERE "+COL_MEETING_DATE+" = ? AND expo_id = ? AND "+COL_MEETING_STATUS+" !='4' AND "+COL_CANBY+"!='v' ";
        Cursor cursor = null;
        boolean result = false;
        checkIfOpen();
        try {
            cursor = db.rawQuery(query,new String[]{meetingDate, expoId});
            if (cursor.moveToFirst())
            {
                result = true;
            }
            else
            {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Empties the table entirely; a null where-clause deletes every row.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Lists the visible meetings of one expo, newest insert first by _id, as maps keyed by column
     * name; a query error yields the rows read so far, or an empty list.
     */
    public ArrayList<Map<String, String>> getMeeting(String expoId) {
        Cursor cursor = null;
        checkIfOpen();
        ArrayList<Map<String, String>> tmp = new ArrayList<>();
        try {
            cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+" = ? AND "+COL_MEETING_STATUS+" !='4' AND "+COL_CANBY+"!='v' ORDER BY "+COL_ID+" DESC",new String[]{expoId} );
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                // "fav" is always "0" here; no column backs it, and it is added only so each map
                // carries the key.
                String fav = "0";
                map.put(COL_MEETING_DATE,cursor.getString(cursor.getColumnIndex(COL_MEETING_DATE)));
                map.put(COL_MEETING_DESCRIPTION,cursor.getString(cursor.getColumnIndex(COL_MEETING_DESCRIPTION)));
                map.put(COL_MEETING_ID,cursor.getString(cursor.getColumnIndex(COL_MEETING_ID)));
                map.put(COL_MEETING_SUBJECT,cursor.getString(cursor.getColumnIndex(COL_MEETING_SUBJECT)));
                map.put(COL_MEETING_TIME,cursor.getString(cursor.getColumnIndex(COL_MEETING_TIME)));
                map.put(COL_MEETING_VENUE,cursor.getString(cursor.getColumnIndex(COL_MEETING_VENUE)));
                map.put(COL_EXHIBITOR_ID,cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
                map.put(COL_CANBY,cursor.getString(cursor.getColumnIndex(COL_CANBY)));
                map.put(COL_REASON,cursor.getString(cursor.getColumnIndex(COL_REASON)));
                map.put(COL_MEETING_STATUS,cursor.getString(cursor.getColumnIndex(COL_MEETING_STATUS)));


                map.put("fav", "" + fav);
                tmp.add(map);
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
     * Meetings of one expo on one date; for userType "2" cancelled meetings (status '3') are also
     * hidden and the stored person fields are included in each map.
     */
    public ArrayList<Map<String, String>> getMeetingByDate(String expoId,String date,String userType){
        String query;
        if(userType.equals("2"))
        {
            query = "select * FROM "+TBL_NAME+" WHERE "+COL_MEETING_DATE+" = ? AND "+COL_EXPO_ID+" = ?"+" AND "+COL_MEETING_STATUS+" !='4' AND "+COL_MEETING_STATUS+" !='3' AND "+COL_CANBY+"!='v' ORDER BY _id DESC";
        }
        else
        {
            query = "select * FROM "+TBL_NAME+" WHERE "+COL_MEETING_DATE+" = ? AND "+COL_EXPO_ID+" = ?"+" AND "+COL_MEETING_STATUS+" !='4' AND "+COL_CANBY+"!='v' ORDER BY _id DESC";
        }

        Cursor cursor = null;
        checkIfOpen();
        ArrayList<Map<String, String>> tmp = new ArrayList<>();
        try {
            cursor = db.rawQuery(query, new String[]{date, expoId});
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                String fav = "0";

                map.put(COL_MEETING_DATE,cursor.getString(cursor.getColumnIndex(COL_MEETING_DATE)));
                map.put(COL_MEETING_DESCRIPTION,cursor.getString(cursor.getColumnIndex(COL_MEETING_DESCRIPTION)));
                map.put(COL_MEETING_ID,cursor.getString(cursor.getColumnIndex(COL_MEETING_ID)));
                map.put(COL_MEETING_SUBJECT,cursor.getString(cursor.getColumnIndex(COL_MEETING_SUBJECT)));
                map.put(COL_MEETING_TIME,cursor.getString(cursor.getColumnIndex(COL_MEETING_TIME)));
                map.put(COL_MEETING_VENUE,cursor.getString(cursor.getColumnIndex(COL_MEETING_VENUE)));
                map.put(COL_EXHIBITOR_ID,cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
                map.put(COL_MEETING_STATUS,cursor.getString(cursor.getColumnIndex(COL_MEETING_STATUS)));
                map.put(COL_CANBY,cursor.getString(cursor.getColumnIndex(COL_CANBY)));
                map.put(COL_REASON,cursor.getString(cursor.getColumnIndex(COL_REASON)));
                map.put(COL_EVENT_NAME,cursor.getString(cursor.getColumnIndex(COL_EVENT_NAME)));
                map.put(COL_USER_FNM,cursor.getString(cursor.getColumnIndex(COL_USER_FNM)));
                map.put(COL_USER_LNM,cursor.getString(cursor.getColumnIndex(COL_USER_LNM)));
                map.put(COL_USER_EMAIL,cursor.getString(cursor.getColumnIndex(COL_USER_EMAIL)));
                map.put(COL_USER_MOBILE,cursor.getString(cursor.getColumnIndex(COL_USER_MOBILE)));
                map.put(COL_USER_PIC,cursor.getString(cursor.getColumnIndex(COL_USER_PIC)));


                map.put("fav", "" + fav);
                tmp.add(map);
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
     * Returns the expo's meetings with is_synced '0', so only rows flagged by updateSyncStatus or
     * updateMeetingIsSync appear, because the converter always writes "1".
     */
    public ArrayList<Map<String, String>> getUnsyncedMeeting(String expoId) {
        Cursor cursor = null;
        checkIfOpen();
        ArrayList<Map<String, String>> tmp = new ArrayList<>();
        try {
            cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_IS_SYNCED+" = '0'"+" AND "+COL_EXPO_ID+" = ?",new String[]{expoId} );
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                String fav = "0";
                map.put(COL_MEETING_DATE,cursor.getString(cursor.getColumnIndex(COL_MEETING_DATE)));
                map.put(COL_MEETING_DESCRIPTION,cursor.getString(cursor.getColumnIndex(COL_MEETING_DESCRIPTION)));
                map.put(COL_MEETING_ID,cursor.getString(cursor.getColumnIndex(COL_MEETING_ID)));
                map.put(COL_MEETING_SUBJECT,cursor.getString(cursor.getColumnIndex(COL_MEETING_SUBJECT)));
                map.put(COL_MEETING_TIME,cursor.getString(cursor.getColumnIndex(COL_MEETING_TIME)));
                map.put(COL_MEETING_VENUE,cursor.getString(cursor.getColumnIndex(COL_MEETING_VENUE)));
                map.put(COL_EXHIBITOR_ID,cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
                map.put(COL_CANBY,cursor.getString(cursor.getColumnIndex(COL_CANBY)));
                map.put(COL_REASON,cursor.getString(cursor.getColumnIndex(COL_REASON)));
                map.put(COL_EXPO_ID,cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                map.put(COL_MEETING_STATUS,cursor.getString(cursor.getColumnIndex(COL_MEETING_STATUS)));


                map.put("fav", "" + fav);
                tmp.add(map);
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
     * Builds a full row from one server meeting object, filling every absent key with "" so
     * inserts and updates always write the same set of columns; the caller's user_id is used
     * unless userType is "2".
     */
    public ContentValues docEntityToContentValue(JSONObject expo,String lmDate,String user_id,String userType) {
        Log.i("cv insert--->>", "json->>>" + expo);
        ContentValues cv = new ContentValues();
        try {
            if(expo.has("event_id")){
                cv.put(COL_EXPO_ID, expo.getString("event_id"));
            } else {
                cv.put(COL_EXPO_ID, "");
            }
            if(expo.has("meeting_id")){
                cv.put(COL_MEETING_ID, expo.getString("meeting_id"));
            } else {
                cv.put(COL_MEETING_ID, "");
            }
            if(expo.has("exhibitor_id")){
                cv.put(COL_EXHIBITOR_ID,expo.getString("exhibitor_id"));
            } else {
                cv.put(COL_EXHIBITOR_ID,"");
            }
            // For userType "2" the other party's details come from the JSON; for any other type
            // the caller's user_id is stored and these columns are blanked.
            if(userType.equals("2")){
                if(expo.has("user_id")){
                    cv.put(COL_USER_ID, expo.getString("user_id"));
                }else {
                    cv.put(COL_USER_ID, "");
                }
                if(expo.has("event_name")){
                    cv.put(COL_EVENT_NAME, expo.getString("event_name"));
                }else {
                    cv.put(COL_EVENT_NAME, "");
                }
                if(expo.has("first_name")){
                    cv.put(COL_USER_FNM, expo.getString("first_name"));
                }else {
                    cv.put(COL_USER_FNM, "");
                }
                if(expo.has("last_name")){
                    cv.put(COL_USER_LNM, expo.getString("last_name"));
                }else {
                    cv.put(COL_USER_LNM, "");
                }
                if(expo.has("email_id")){
                    cv.put(COL_USER_EMAIL, expo.getString("email_id"));
                }else {
                    cv.put(COL_USER_EMAIL, "");
                }
                // Extension and number are joined with a space and trimmed; for example number
                // "555" with no extension gives " 555", stored as "555", and if both are absent ""
                // is stored.
                String mobileNo = "";
                if(expo.has("mobile_extention")){
                    mobileNo = expo.getString("mobile_extention");
                }
                if(expo.has("mobile_number")){
                    mobileNo=mobileNo+" "+expo.getString("mobile_number");
                }
                if(!(mobileNo+"").equals("")){
                    cv.put(COL_USER_MOBILE, mobileNo.trim());
                }else {
                    cv.put(COL_USER_MOBILE, "");
                }
                if(expo.has("visitor_photo")){
                    cv.put(COL_USER_PIC, expo.getString("visitor_photo"));
                }else {
                    cv.put(COL_USER_PIC, "");
                }
            }else{
                cv.put(COL_USER_ID, user_id);
                cv.put(COL_EVENT_NAME, "");
                cv.put(COL_USER_FNM, "");
                cv.put(COL_USER_LNM, "");
                cv.put(COL_USER_EMAIL, "");
                cv.put(COL_USER_MOBILE, "");
                cv.put(COL_USER_PIC, "");
            }
            if(expo.has("meeting_subject")){
                cv.put(COL_MEETING_SUBJECT, expo.getString("meeting_subject"));
            }else {
                cv.put(COL_MEETING_SUBJECT, "");
            }
            if(expo.has("meeting_description")){
                cv.put(COL_MEETING_DESCRIPTION, expo.getString("meeting_description").trim());
            }else {
                cv.put(COL_MEETING_DESCRIPTION, "");
            }
            if(expo.has("meeting_date")){
                cv.put(COL_MEETING_DATE, expo.getString("meeting_date"));
            }else {
                cv.put(COL_MEETING_DATE, "");
            }
            if(expo.has("meeting_time")){
                cv.put(COL_MEETING_TIME, expo.getString("meeting_time"));
            }else {
                cv.put(COL_MEETING_TIME, "");
            }
            if(expo.has("meeting_venue")){
                cv.put(COL_MEETING_VENUE, expo.getString("meeting_venue"));
            }else {
                cv.put(COL_MEETING_VENUE, "");
            }
            if(expo.has("status")){
                cv.put(COL_MEETING_STATUS, expo.getString("status"));
            }else {
                cv.put(COL_MEETING_STATUS, "");
            }
            // Every converted row gets canby "e", so the readers' canby != 'v' filter hides only
            // rows changed later through updateMeetingStatus.
            cv.put(COL_CANBY, "e");
            if(expo.has("reason")){
                cv.put(COL_REASON, expo.getString("reason"));
            }else {
                cv.put(COL_REASON, "");
            }
            cv.put(COL_LAST_MODIFIED_DATE, lmDate);
            // Rows written from server data start as read and synced; getUnreadMeetings and
            // getUnsyncedMeeting only see rows whose flags are changed afterwards.
            cv.put(COL_IS_READ, "1");
            cv.put(COL_IS_SYNCED, "1");
            String date_time = "";
            SimpleDateFormat sdf = null;
            // With a date and a non-empty time the text is "date time" parsed as "yyyy-MM-dd hh:mm
            // a", e.g. a time of "10:30 AM"; with an empty or missing time the date-only pattern
            // replaces it.
            if(expo.has("meeting_date")){
                date_time = expo.getString("meeting_date").trim();
                sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
            }
            if(expo.has("meeting_time")){
                if(!(""+expo.getString("meeting_time")).equals("")){
                    date_time = date_time+" "+expo.getString("meeting_time");
                }else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                }
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            }

            // If there is a time but no meeting_date, date_time is non-empty while sdf is still
            // null, so the parse throws and the catch leaves the timestamp column unset.
            if(!(""+date_time.trim()).equals("")){
                Date date = sdf.parse(date_time);
                // Formatting to "yyyy-MM-dd HH:mm" and parsing back drops seconds; getTime()/1000
                // then stores whole seconds, using the device's default time zone for both parses.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                String convertedDate = sdf2.format(date);
                Date dateConverted = sdf2.parse(convertedDate);
                cv.put(COL_MEETING_DT_TIMESTAMP, dateConverted.getTime()/1000);
            }else {
                cv.put(COL_MEETING_DT_TIMESTAMP, "");
            }
            // getString throws when "reason" is missing, but the timestamp and every other column
            // have already been put by then.
            Log.i("cv --->>", "insertreason->>>" + expo.getString("reason"));
        } catch (Exception e) {
            // values collected so far are still returned
        }
        // After any exception the partially filled values are returned, so callers may insert a
        // row that lacks later columns.
        return cv;
    }
    /**
     * Same condition open() checks; every public method calls this first so it works after close()
     * or before any explicit open.
     */
    private void checkIfOpen() {
        if(db==null || !db.isOpen()){
            open();
        }

    }

    /**
     * Deletes every meeting of the expo; exceptions are printed and not passed to the caller.
     */
    public void deleteMeetingsFromExpoId(String expoId){
        try {
            checkIfOpen();
            db.delete(TBL_NAME,COL_EXPO_ID+"=?",new String[]{expoId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes meetings that are cancelled (status '3') and have canby 'v', the rows the getters
     * already hide.
     */
    public void deletefromTBMeetingCancelled()  {
        checkIfOpen();
        db.execSQL("delete from "+TBL_NAME+" where "+COL_MEETING_STATUS+" ='3' AND "+COL_CANBY+"=" +"'v'" );
        Log.i("===cancelled fromTBMeetingParticular===", "Meeting deleted successfully......");
    }

    /**
     * Removes every row with status '4', which all getters exclude anyway.
     */
    public void deletefromTBMeetingDeleted()  {
        checkIfOpen();
        db.execSQL("delete from "+TBL_NAME+" where "+COL_MEETING_STATUS+" = '4'" );
        Log.i("===deleted fromTBMeetingParticular===", "Meeting deleted successfully......");
    }


    /**
     * Returns expo_id of every row in the table: the userId argument is not used in the query, and
     * an expo appears once per meeting it holds.
     */
    public List<String> getexpoIdlist(String userId) {
        Cursor cc = null;
        checkIfOpen();
        List<String> tmp = new ArrayList<>();
        try {

            cc = db.rawQuery("SELECT expo_id FROM "+TBL_NAME, null);
            for (cc.moveToFirst(); !cc.isAfterLast(); cc.moveToNext()) {
                tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return tmp;
    }


    /**
     * Reads last_modified_date from whichever row SQLite returns first, with no ordering, and
     * gives "1" for an empty table; this cursor is not guarded by try/finally.
     */
    public String getLastMDateMeetings() {
        checkIfOpen();
        String query = "select last_modified_date from "+TBL_NAME;
        String ldate;
        Cursor cc = db.rawQuery(query, null);
        if (cc.moveToFirst()) {
            ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
            Log.i("ldate===>>>>>>", ""+ldate);
        }else{
            ldate = "1";
        }
        cc.close();
        return ldate;
    }

    /**
     * Returns the date of the first row with this meeting_id in any expo, or "" when no row
     * matches or the query fails.
     */
    public String getMeetingDate(String meetingId){
        checkIfOpen();
        String query = "select meeting_date from "+TBL_NAME+" where "+COL_MEETING_ID+" = ?";
        Log.i("getMeetingDate===>>>>>>", "getMeetingDate=>"+query);
        Cursor cc = null;
        String meetingDate = "";
        try {
            cc = db.rawQuery(query, new String[]{meetingId});
            Log.i("getMeetingDate cc===>>>>>>", "getMeetingDate cc=>"+cc.getCount());
            if (cc.moveToFirst()) {
                meetingDate = cc.getString(cc.getColumnIndex(COL_MEETING_DATE));
                Log.i("getMeetingDate===>>>>>>", "getMeetingDate=" + meetingDate);
            }else{
                meetingDate = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cc != null) {
                cc.close();
            }
        }
        return meetingDate;
    }
}
