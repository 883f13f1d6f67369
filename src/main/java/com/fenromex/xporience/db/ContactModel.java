/*
 * Keeps contacts in the SQLite table tbl_contacts, reached through an IceDBHelper, and converts
 * rows to and from ContactEntity objects or string maps keyed by column name. Inserts and updates
 * identify a contact by its user id together with its contact type, and a type of "2" marks a
 * company, whose company name stands in for the person's name in getColId and getAllContacts2.
 * Deletion and syncing are tracked as text flags compared against 'yes' and 'no': listings skip
 * rows marked deleted, and the sync queries select rows not yet synced. Every method that queries
 * or writes calls checkIfOpen first, so callers need not call open.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.utils.XPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactModel {

    private IceDBHelper mHelper;
    /**
     * Null until the first open; checkIfOpen and open replace it with a fresh writable database
     * whenever it is null or reports closed.
     */
    private SQLiteDatabase db;

    public final String TAG = "CONTACT_MODEL";

    /**
     * COL_ID is the table's own row id, separate from COL_USER_ID; getConatctById and getColId use
     * it, while upserts and deletes key on COL_USER_ID.
     */
    public static final String TBL_NAME = "tbl_contacts", COL_ID = "_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_USER_EMAIL = "user_email";
    public static final String COL_USER_BUSINESS_EMAIL = "user_business_email";
    public static final String COL_USER_MOBILE_NO = "user_mobile";
    public static final String COL_USER_LANDLINE_NO = "user_landline";
    public static final String COL_USER_COMPANY = "user_company";
    public static final String COL_USER_DESIGNATION = "user_designation";
    public static final String COL_USER_COUNTRY = "user_country";
    public static final String COL_USER_STATE = "state_name";
    public static final String COL_USER_CITY = "user_city";
    public static final String COL_USER_INDUSTRY = "user_industry";
    public static final String COL_CONTACT_TYPE = "user_contact_type";
    public static final String COL_IS_DELETE = "user_is_delete";
    public static final String COL_IS_SYNCED = "user_is_synced";
    public static final String COL_PIC = "pic";


    public ContactModel(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);

    }

    /**
     * Keeps the current handle when it is open and asks the helper for a writable database
     * otherwise, so repeated calls cost only a check.
     */
    public void open() throws SQLException {

        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if(!db.isOpen()){
            db = mHelper.getWritableDatabase();
        }

    }

    /**
     * Only the helper is closed here; db keeps its reference, and the next method that reaches
     * checkIfOpen reopens it once it reports closed.
     */
    public void close() {
        mHelper.close();
    }

    // method to check database is open or not if not open database and start
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    // method to check id is already exist in table or not
    public boolean isIDExist(String userId, String contactType) {
        boolean isExist = false;
        String query = "select " + COL_USER_ID + " FROM " + TBL_NAME + " WHERE " + COL_USER_ID + "=? AND "+ COL_CONTACT_TYPE+" = ?";

        Log.i("@@@@@@@@@@@@@@@", "query contact===>" + query);
        Cursor cc = null;
        try {
            checkIfOpen();
            cc = db.rawQuery(query, new String[]{userId, contactType});
            System.out.println("COUNT : " + cc.getCount());
            if (cc.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return isExist;
    }

    // get contact entity by row id
    public ContactEntity getConatctById(String id) {
        checkIfOpen();
        Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_ID + "=?", new String[]{id});
        ContactEntity tmp = null;
        if (c.moveToFirst()) {
            tmp = cursorToDocEntity(c);
        }
        c.close();

        return tmp;
    }

    /**
     * Returns the _id of the first row the cursor yields, or an empty string when none matches or
     * the query fails. Type "2" searches the company column with compNm, any other type the user
     * name column with userNm; neither query filters by type or delete flag.
     */
    public String getColId(String userNm, String compNm, String contactType) {
        String query = "";
        String[] args;
        String colId = "";
        checkIfOpen();

        if(contactType.equalsIgnoreCase("2")){
            query = "SELECT " + COL_ID + " FROM " + TBL_NAME + " WHERE " + COL_USER_COMPANY + "=?";
            args = new String[]{compNm};
        }else {
            query = "SELECT " + COL_ID + " FROM " + TBL_NAME + " WHERE " + COL_USER_NAME + "=?";
            args = new String[]{userNm};
        }
        Cursor cc = null;
        try {
            cc = db.rawQuery(query, args);

            Log.i("getColId cc===>>>>>>", "getColId cc=>" + cc.getCount());
            if (cc.moveToFirst()) {
                colId = cc.getString(cc.getColumnIndex(COL_ID));
                Log.i("colId===>>>>>>", "" + colId);

            } else {
                colId = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        return colId;
    }

    // get all ContactEntity
    public List<ContactEntity> getAllContacts() {
        checkIfOpen();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME +" WHERE "+COL_IS_DELETE+"='no' ORDER BY "+COL_USER_NAME, null);

        List<ContactEntity> tmp = new ArrayList<ContactEntity>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ContactEntity item = cursorToDocEntity(cursor);
            tmp.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        XPLog.d("HEY SEL DB: " + tmp.size());

        return tmp;
    }

    // get all contacts as column maps
    public ArrayList<Map<String, String>> getAllContacts2() {
        checkIfOpen();

        String query = "SELECT * FROM " + TBL_NAME +" WHERE "+COL_IS_DELETE+"='no' ORDER BY "+COL_USER_NAME;
        Log.i("@@@@@@@@@@", "getAllContacts2===>" + query);

        Cursor cursor = db.rawQuery(query, null);

        ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

        try {


        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Map<String, String> map = new HashMap<String, String>();

            map.put( COL_ID, cursor.getString(cursor.getColumnIndex(COL_ID)));
            map.put( COL_USER_ID, cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            map.put( COL_USER_NAME, cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
            map.put( COL_USER_EMAIL, cursor.getString(cursor.getColumnIndex(COL_USER_EMAIL)));
            map.put( COL_USER_BUSINESS_EMAIL, cursor.getString(cursor.getColumnIndex(COL_USER_BUSINESS_EMAIL)));
            map.put( COL_USER_MOBILE_NO, cursor.getString(cursor.getColumnIndex(COL_USER_MOBILE_NO)));
            map.put( COL_USER_LANDLINE_NO, cursor.getString(cursor.getColumnIndex(COL_USER_LANDLINE_NO)));
            map.put( COL_USER_COMPANY, cursor.getString(cursor.getColumnIndex(COL_USER_COMPANY)));
            map.put( COL_USER_DESIGNATION, cursor.getString(cursor.getColumnIndex(COL_USER_DESIGNATION)));
            map.put( COL_USER_COUNTRY, cursor.getString(cursor.getColumnIndex(COL_USER_COUNTRY)));
            map.put( COL_USER_STATE, cursor.getString(cursor.getColumnIndex(COL_USER_STATE)));
            map.put( COL_USER_CITY, cursor.getString(cursor.getColumnIndex(COL_USER_CITY)));
            map.put( COL_USER_INDUSTRY, cursor.getString(cursor.getColumnIndex(COL_USER_INDUSTRY)));
            map.put( COL_CONTACT_TYPE, cursor.getString(cursor.getColumnIndex(COL_CONTACT_TYPE)));
            map.put( COL_IS_DELETE, cursor.getString(cursor.getColumnIndex(COL_IS_DELETE)));
            map.put( COL_IS_SYNCED, cursor.getString(cursor.getColumnIndex(COL_IS_SYNCED)));
            map.put( COL_PIC, cursor.getString(cursor.getColumnIndex(COL_PIC)));

            // For a company (type "2") the user_name entry is replaced by the company name, so a
            // row with company X lists as X. A null contact type throws here and ends the loop
            // early.
            if(cursor.getString(cursor.getColumnIndex(COL_CONTACT_TYPE)).equalsIgnoreCase("2")){ // Company
                map.put(COL_USER_NAME, cursor.getString(cursor.getColumnIndex(COL_USER_COMPANY)));
            }

            tmp.add(map);

            cursor.moveToNext();
        }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        XPLog.d("HEY SEL DB: " + tmp.size());


        return tmp;
    }

    // method to insert  data into db
    public void insert(ContactEntity de) {

        try {
            checkIfOpen();

            db.beginTransaction();
            ContentValues cv = docEntityToContentValue(de);


            // isIDExist and update run on the same db inside the open transaction, and both match
            // on user id plus contact type, so the update hits the row found here.
            if (!isIDExist(de.getId(), de.getContactType())) {
                db.insert(TBL_NAME, null, cv);

                Log.d(TAG, "NEW RECORD INSERTED: " + de.getName());
            } else {
                update(de);
                Log.d(TAG, "RECORD EXIST: " + de.getName());
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {

            db.endTransaction();
        }


    }

    // method to update data into db
    public void update(ContactEntity e) {
        checkIfOpen();

        ContentValues cv = docEntityToContentValue(e);
        db.update(TBL_NAME, cv, COL_USER_ID + "=? AND "+COL_CONTACT_TYPE +"=?",
                new String[]{e.getId(), e.getContactType()});
    }

    // method to delete record
    public void delete(ContactEntity e) {
        checkIfOpen();

        db.delete(TBL_NAME, COL_USER_ID + "=?", new String[]{e.getId()});
    }

    // method to delete particular data from db after sync
    public void deleteParticular(String userId, String contactType) {
        try {
            String s = userId;
            s = s.replace("[", "");
            s = s.replace("]", "");

            String types = contactType;
            types = types.replace("[", "");
            types = types.replace("]", "");

            // The pattern ",\\s*" also eats spaces after each comma, so "12, 15" splits into "12"
            // and "15".
            String[] temp = s.split(",\\s*");
            Log.i("########### after sync delete ids", "delete user ids===> " + Arrays.toString(temp));

            String[] tempType = types.split(",\\s*");
            Log.i("########### after sync delete ids", "delete user ids===> " + Arrays.toString(tempType));
            checkIfOpen();

            for (int i = 0; i < temp.length; i++) {

                Log.i("########### after sync delete ids 111111", "delete user ids==> " + temp[i].toString());

                db.delete(TBL_NAME, COL_USER_ID + "=? AND "+COL_CONTACT_TYPE+"=?", new String[]{temp[i],tempType[i]});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Method to update sync status
    public void updateSyncStatus(String userId, String isSync) {
        String s = userId;
        s = s.replace("[", "");
        s = s.replace("]", "");

        String[] temp = s.split(",\\s*");
        Log.i("########### after sync contact", "updateSyncStatus===> " + Arrays.toString(temp));
        checkIfOpen();

        for (int i = 0; i < temp.length; i++) {

            Log.i("########### after sync contact 111111", "updateSyncStatus 111111===> " + temp[i].toString());
            ContentValues cv = new ContentValues();
            cv.put(COL_IS_SYNCED, isSync);
            db.update(TBL_NAME, cv, COL_USER_ID + "=?", new String[]{temp[i]});
        }
    }

    //method to delete Entire table data
    public void removeAllRecords() {
        // Deletes every row; the table itself stays.
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    // method to convert cursor to contact entity
    public ContactEntity cursorToDocEntity(Cursor c) {
        ContactEntity item = new ContactEntity();
        item.setId(c.getString(c.getColumnIndex(COL_USER_ID)));
        item.setName(c.getString(c.getColumnIndex(COL_USER_NAME)));
        item.setEmail(c.getString(c.getColumnIndex(COL_USER_EMAIL)));
        item.setBusinessEmail(c.getString(c.getColumnIndex(COL_USER_BUSINESS_EMAIL)));
        item.setMobNumber(c.getString(c.getColumnIndex(COL_USER_MOBILE_NO)));
        item.setLandNumber(c.getString(c.getColumnIndex(COL_USER_LANDLINE_NO)));
        item.setCompany(c.getString(c.getColumnIndex(COL_USER_COMPANY)));
        item.setDesignation(c.getString(c.getColumnIndex(COL_USER_DESIGNATION)));
        item.setCountry(c.getString(c.getColumnIndex(COL_USER_COUNTRY)));
        item.setState(c.getString(c.getColumnIndex(COL_USER_STATE)));
        item.setCity(c.getString(c.getColumnIndex(COL_USER_CITY)));
        item.setIndustry(c.getString(c.getColumnIndex(COL_USER_INDUSTRY)));
        item.setContactType(c.getString(c.getColumnIndex(COL_CONTACT_TYPE)));
        item.setIsDeleted(c.getString(c.getColumnIndex(COL_IS_DELETE)));
        item.setIsSynced(c.getString(c.getColumnIndex(COL_IS_SYNCED)));
        item.setProfilePic(c.getString(c.getColumnIndex(COL_PIC)));
        return item;
    }

    // method to convert contact entity to contentvalues
    public ContentValues docEntityToContentValue(ContactEntity d) {
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_ID, d.getId());
        cv.put(COL_USER_NAME, d.getName());
        cv.put(COL_USER_EMAIL, d.getEmail());
        cv.put(COL_USER_BUSINESS_EMAIL, d.getBusinessEmail());
        cv.put(COL_USER_MOBILE_NO, d.getMobNumber());
        cv.put(COL_USER_LANDLINE_NO, d.getLandNumber());
        cv.put(COL_USER_COMPANY, d.getCompany());
        cv.put(COL_USER_DESIGNATION, d.getDesignation());
        cv.put(COL_USER_COUNTRY, d.getCountry());
        cv.put(COL_USER_STATE, d.getState());
        cv.put(COL_USER_CITY, d.getCity());
        cv.put(COL_USER_INDUSTRY, d.getIndustry());
        cv.put(COL_CONTACT_TYPE, d.getContactType());
        cv.put(COL_IS_DELETE, d.getIsDeleted());
        cv.put(COL_IS_SYNCED, d.getIsSynced());
        cv.put(COL_PIC, d.getProfilePic());
        return cv;
    }

    // method to select Ids for adding to server
    public List<String> getUserIdlistForAdd() {
        checkIfOpen();
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_ID + " FROM " + TBL_NAME + " WHERE " + COL_IS_DELETE + "='no' AND " + COL_IS_SYNCED + "='no'", null);

        List<String> tmp = new ArrayList<String>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tmp.add(cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            cursor.moveToNext();
        }
        cursor.close();
        return tmp;
    }

    // method to select Ids for delete
    public List<String> getUserIdlistForDelete() {
        checkIfOpen();
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_ID + " FROM " + TBL_NAME + " WHERE " + COL_IS_DELETE + "='yes' AND " + COL_IS_SYNCED + "='no'", null);

        List<String> tmp = new ArrayList<String>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tmp.add(cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            cursor.moveToNext();
        }
        cursor.close();
        return tmp;
    }

    // method to select Ids and contact types for delete
    public ArrayList<Map<String, String>> getDeleteContactData() {
        checkIfOpen();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_IS_DELETE + "='yes' AND " + COL_IS_SYNCED + "='no'", null);

        ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Map<String, String> aMap = new HashMap<String, String>();
            aMap.put(COL_USER_ID, cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            aMap.put(COL_CONTACT_TYPE, cursor.getString(cursor.getColumnIndex(COL_CONTACT_TYPE)));
            tmp.add(aMap);
            cursor.moveToNext();
        }
        cursor.close();
        return tmp;
    }


}
