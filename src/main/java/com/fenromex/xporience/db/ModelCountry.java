/*
 * Keeps the country list in a local SQLite table. insertCountry replaces the table's contents with
 * the "data" array of a JSON response, and the read methods list the countries, look up an id by
 * name, or report whether any row is loaded. Each method opens the writable database lazily
 * through checkIfOpen, so callers need not call open first.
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
import org.json.JSONObject;

public class ModelCountry {
    public final String TAG = "MODEL_COUNTRY";
    public static final String TBL_NAME = "tbl_country";
    public static final String COL_ID = "_id";
    public static final String COL_COUNTRY_ID = "country_id";
    public static final String COL_COUNTRY_NAME = "country_name";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Set lazily through checkIfOpen and null until the first database call.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;
    public ModelCountry(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }
    
    public void close() {
        mHelper.close();
    }
    
    /**
     * Replaces the whole table with the "data" array inside one transaction. The result is true
     * when at least one insert ran and the latest one returned a row id.
     */
    public boolean insertCountry(JSONObject jobj) {
        long rowId = 0;
        boolean result = false;
        try {
            checkIfOpen();
            db.beginTransaction();
            Log.i("inserted  country ", "in inserted country");
            JSONArray countries = jobj.getJSONArray("data");
            // The table is cleared first, inside the transaction, so the later isIDExist check
            // skips only ids repeated within this same array; for example, two entries with
            // country_id 5 store one row.
            deletefromTBCountry();
            // One ContentValues is reused across entries; each pass puts all three columns, so no
            // value carries over from the previous entry.
            ContentValues initialValues = new ContentValues();
            
            for (int i = 0; i < countries.length(); i++) {
                checkIfOpen();
                JSONObject obj = countries.getJSONObject(i);
                if (obj.has("country_id"))
				    initialValues.put(COL_COUNTRY_ID, ""+ obj.getString("country_id"));
				else
				    initialValues.put(COL_COUNTRY_ID, "");
				if (obj.has("country_name"))
				    initialValues.put(COL_COUNTRY_NAME, ""+ obj.getString("country_name"));
				else
				    initialValues.put(COL_COUNTRY_NAME, "");
                // Every country row is stored with an empty last_modified_date.
                initialValues.put(COL_LAST_MODIFIED_DATE, "");
                // optString yields "" when country_id or country_name is absent, matching the stored
                // values above.
                Log.i("inserted country-id ---" + obj.optString("country_id"), "country  " + obj.optString("country_name"));
                if (!isIDExist(obj.optString("country_id"))) {
                    rowId = db.insert(TBL_NAME, null, initialValues);
                    
                }
                
            }
            Log.i("inserted  city ", "ccciiitttyy");
            
            // Skipped on any exception, so endTransaction rolls back and the rows deleted above
            // are restored.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (rowId != 0 && rowId != -1)
            result = true;
        
        return result;
    }
    /**
     * True when some row has this country id; query errors are logged and give false.
     */
    public boolean isIDExist(String id) {
        boolean bool = false;
        Cursor cursor = null;
        String sql = "select " + ModelCountry.COL_COUNTRY_ID + " FROM "+ ModelCountry.TBL_NAME + " WHERE " + ModelCountry.COL_COUNTRY_ID+ "=?";
        checkIfOpen();
        try {
            cursor = db.rawQuery(sql, new String[] {String.valueOf(id)});
            System.out.println("COUNT : " + cursor.getCount());
            if (cursor.moveToFirst())
                bool = true;
            else
                bool = false;
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bool;
    }
    
    /**
     * True when the table holds at least one row; only SQLException is caught here.
     */
    public boolean isLoadedCountry() {
        boolean result = false;
        try {
            checkIfOpen();
            String sql = "select * from " + ModelCountry.TBL_NAME;
            Cursor c = db.rawQuery(sql, null);
            
            Log.i("city size db", c.getCount() + "");
            if (c.getCount() > 0) {
                result = true;
            }
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Returns the id of the first row whose name matches exactly, or "" when none matches or the
     * query fails.
     */
    public String getCountryIdByName(String cName) {
        String id = "";
        try {
            checkIfOpen();
            String sql = "select "+ModelCountry.COL_COUNTRY_ID + " from " +ModelCountry.TBL_NAME + " WHERE " +ModelCountry.COL_COUNTRY_NAME + " = ?";
            Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(cName)});
            Log.i("cursor----", "" + cursor.getCount());
            
            if (cursor.moveToFirst()) {
                
                id = cursor.getString(cursor.getColumnIndex(ModelCountry.COL_COUNTRY_ID));
            }
            cursor.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    
    /**
     * Lists every country with an extra "isChecked" entry set to "0"; an empty table or a failed
     * query gives an empty list.
     */
    public ArrayList<Map<String, String>> getCountry() {
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try {
            checkIfOpen();
            String sql = "select * from " + ModelCountry.TBL_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            
            Log.i("cursor----", "" + cursor.getCount());
            
            if (cursor.moveToFirst()) {
                do {
                    String country_id = cursor.getString(cursor.getColumnIndex(ModelCountry.COL_COUNTRY_ID));
                    String country_name = cursor.getString(cursor.getColumnIndex(ModelCountry.COL_COUNTRY_NAME));
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put(ModelCountry.COL_COUNTRY_ID, country_id);
                    map1.put(ModelCountry.COL_COUNTRY_NAME, country_name);
                    map1.put("isChecked", "0");
                    Log.i("get country-id ---" + country_id, "country  " + country_name);
                	alist.add(map1);
                } while(cursor.moveToNext());
            }
            cursor.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }
    
    /**
     * Runs raw SQL with no where clause, so every country is removed.
     */
    public void deletefromTBCountry() {
        checkIfOpen();
        db.execSQL("delete from " + ModelCountry.TBL_NAME);
    }
    
    /**
     * Opens the database on first use and reopens a handle that was closed.
     */
    private void checkIfOpen() {
        if (db != null) {
            if (!db.isOpen()) {
                open();
            }
        } else {
            open();
        }
    }
}
