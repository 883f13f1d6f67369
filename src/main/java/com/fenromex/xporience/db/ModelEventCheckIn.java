/*
 * Records event check-ins locally by badge number, with event id, organiser id, scan mode, user
 * type and family-member data, in one SQLite table reached through the shared IceDBHelper. Rows
 * are added one at a time by insert_EventChkInData and read back for an event and organiser by
 * getAllChkInData. isRecordExists checks a badge, and deleteParticularBadge removes badges singly
 * or from a JSON array string. The handle is opened lazily by checkIfOpen before each query.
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
import java.util.Map;

import org.json.JSONArray;

public class ModelEventCheckIn {
    private IceDBHelper mHelper;
    private SQLiteDatabase db;
    public final String TAG = "EVENT_CHECK_IN_MODEL";

    //table name
    public static final String TBL_NAME = "tbl_event_chk_in";

    public static final String COL_ID = "_id";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_ORGANISER_ID = "organiser_id";
    public static final String COL_BADGE_NUMBER = "badge_number";
    public static final String COL_SCAN_MANUAL = "scan_manual";
    public static final String COL_USER_TYPE = "user_type";
    public static final String COL_FOR_FAMILY = "forFamily";
    /*Added Family member Data*/
    public static final String COL_FAMILY_MEMBER = "family_member";

    /**
     * Only the helper is obtained; the database opens on first use through checkIfOpen.
     */
    public ModelEventCheckIn(Context ctx) {
        this.mHelper = IceDBHelper.getInstance(ctx);
    }

    //open database
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    //to close database
    public void close() {
        mHelper.close();
    }

    //open database
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            this.open();
        }
    }

    /**
     * Clears check-ins for all events and organisers at once.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Writes one check-in row and returns the new row id, or -1 if the insert fails. user_id is
     * always stored as "", and familyMemberArray is stored as the string it is given.
     */
    public long insert_EventChkInData(String badgeNumber, String expoId, String organisationId,
                                      String scan_manual, String forFamily, String familyMemberArray,
                                      String userType) {
        checkIfOpen();
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_EVENT_ID, expoId);
        initialValues.put(COL_USER_ID, "");   /*user_id upload hmesa blank ki jyega */
        initialValues.put(COL_ORGANISER_ID, organisationId);
        initialValues.put(COL_BADGE_NUMBER, badgeNumber);
        initialValues.put(COL_SCAN_MANUAL, scan_manual);
        initialValues.put(COL_USER_TYPE, userType);

        initialValues.put(COL_FOR_FAMILY, forFamily);
        initialValues.put(COL_FAMILY_MEMBER, familyMemberArray);
        return db.insert(TBL_NAME, null, initialValues);
    }

    /**
     * Returns scan_manual and badge_number pairs for check-ins matching both the event and the
     * organiser; other columns are not read, and an empty list is returned when nothing matches.
     */
    public ArrayList<Map<String, String>> getAllChkInData(String expoId, String organising_id) {
        checkIfOpen();
        Cursor c = db.rawQuery("select " + COL_SCAN_MANUAL + "," + COL_BADGE_NUMBER + " from " + TBL_NAME + " where event_id=? AND " + COL_ORGANISER_ID + "=?",
                new String[]{String.valueOf(expoId), String.valueOf(organising_id)});
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        Log.i("count to sync===>", "sync-->>getAllChkInData@@@" + c.getCount());
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    Map<String, String> mp = new HashMap<>();
                    mp.put(COL_SCAN_MANUAL, c.getString(c.getColumnIndex(COL_SCAN_MANUAL)));
                    mp.put(COL_BADGE_NUMBER, c.getString(c.getColumnIndex(COL_BADGE_NUMBER)));
                    alist.add(mp);
                } while (c.moveToNext());
            }
        }
        c.close();
        return alist;
    }

    /**
     * Checks the badge across all events and organisers, not within one; a query failure returns
     * false.
     */
    public boolean isRecordExists(String badge_number) {
        checkIfOpen();
        Cursor cc = null;
        boolean state = false;
        try {
            cc = db.rawQuery("SELECT " + ModelEventCheckIn.COL_BADGE_NUMBER + " FROM " + ModelEventCheckIn.TBL_NAME +
                    " WHERE " + ModelEventCheckIn.COL_BADGE_NUMBER + " =?", new String[]{badge_number});
            if (cc.moveToFirst())
                state = true;
        } catch (Exception e) {
            return state;
        } finally {
            if (cc != null)
                cc.close();
        }
        return state;
    }

    /*delete record one by one*/
    public boolean deleteParticularBadge(String badge_number) {

        long result = 0;
        try {
            // A badge string containing "[" is treated as a JSON array of badges: for example
            // "[\"B1\",\"B2\"]" deletes rows for B1 and then B2. Any other string is deleted as
            // one exact badge. A parse failure is caught and leaves result at 0.
            if (badge_number.contains("[")) {
                JSONArray jsonArray = new JSONArray(badge_number);
                String[] strArr = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    strArr[i] = jsonArray.getString(i);
                }
                System.out.println(Arrays.toString(strArr));
                ArrayList<String> badgeList = new ArrayList<String>(Arrays.asList(strArr));
                if (badgeList.size() > 0) {
                    for (int j = 0; j < badgeList.size(); j++) {
                        checkIfOpen();
                        // The deletes run without a transaction, so badges removed before a later
                        // failure stay deleted.
                        result = db.delete(TBL_NAME, COL_BADGE_NUMBER + "=?", new String[]{badgeList.get(j)});
                    }
                }
            } else {
                checkIfOpen();
                result = db.delete(TBL_NAME, COL_BADGE_NUMBER + "=?", new String[]{badge_number});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the last delete counts: true when the final badge matched at least one row, and
        // false for "[]", a final badge with no rows or a failed parse.
        return (result == 0) ? false : result != -1;
    }
}
