/*
 * Caches per-event home menu entries from a JSON array in SQLite and reads back the entries a user
 * group may see. insert upserts each object: docEntityToContentValue maps it to column values, and
 * isMenuExist chooses between insert and update on the menu id and event id pair. getHomeMenuData
 * selects an event's entries with status "1", one per menu id, in numeric sequence order, then
 * filters them by the caller's user group. checkIfOpen lazily opens a writable database before the
 * queries.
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
import org.json.JSONException;
import org.json.JSONObject;

public class ModelHomeMenu {

    public static final String TBL_NAME = "tbl_home_menu";
    public static final String COL_ID = "_id";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_MENU_ID = "menu_id";
    public static final String COL_MENU_TITLE = "menu_title";
    public static final String COL_SEQUENCE = "sequence";
    public static final String COL_WEBVIEW_URL = "webview_url";
    public static final String COL_ICON = "icon";
    public static final String COL_MENU_STATUS = "status";
    public final String TAG = "MODEL_HOME_MENU";
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    public ModelHomeMenu(Context ctx) {
        super();
        this.mHelper = IceDBHelper.getInstance(ctx);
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
     * Deletes the menus of every event, outside any transaction.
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
     * Matches on both menu id and event id, so the same menu id can exist once per event. An
     * exception is printed and yields false, which makes insert attempt a fresh insert.
     */
    public boolean isMenuExist(String menu_id, String eventId) {
        boolean bolReturn = false;
        String sql = "select * FROM " + TBL_NAME + " WHERE " + COL_MENU_ID + " = ?" + " AND " + COL_EVENT_ID + " =?";


        Cursor cursor = null;
        try {
            checkIfOpen();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(menu_id), String.valueOf(eventId)});
            bolReturn = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bolReturn;

    }


    /**
     * Upserts all objects in one transaction. The result reflects only the last db.insert: an
     * empty array returns true, while an array whose entries all existed already leaves inserted
     * at 0 and returns false, even though its updates were committed.
     */
    public boolean insert(JSONArray jobjArray, String eventId) {

        long inserted = 0;
        try {
            checkIfOpen();
            db.beginTransaction();
            Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
            // Returning here still runs the finally, which ends the transaction without marking it
            // successful; nothing has been written at this point.
            if (jobjArray.length() <= 0) {
                return true;
            }
            for (int i = 0; i < jobjArray.length(); i++) {
                JSONObject jsonObject = jobjArray.getJSONObject(i);
                checkIfOpen();
                ContentValues cv = docEntityToContentValue(eventId, jsonObject);
                // getString throws JSONException when "id" is absent. That ends the loop, and
                // because the catch skips setTransactionSuccessful, every row written by this call
                // is rolled back.
                if (!isMenuExist(jsonObject.getString("id"), eventId)) {
                    inserted = db.insert(TBL_NAME, null, cv);
                } else {
                    db.update(TBL_NAME, cv,
                            COL_MENU_ID + "=?" + " AND " + COL_EVENT_ID + "=?", new String[]{jsonObject.getString("id"), String.valueOf(eventId)});
                }
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();

        }

        return (inserted == 0 || inserted == -1) ? false : true;

    }

    // Builds the row values of one home menu entry
    public ContentValues docEntityToContentValue(String eventId, JSONObject jObject) {
        // Every column gets a value, with "" for any missing key, so an update overwrites all
        // fields of an existing row. getString turns numbers into text, for example sequence 3
        // into "3". If an exception occurs partway, the values filled so far are returned.
        Log.i("cv insert--->>", "->>>");
        ContentValues cv = null;
        try {
            cv = new ContentValues();

            cv.put(COL_EVENT_ID, eventId);
            if (jObject.has("id")) {
                cv.put(COL_MENU_ID, jObject.getString("id"));
            } else {
                cv.put(COL_MENU_ID, "");
            }

            if (jObject.has("menu_title")) {
                cv.put(COL_MENU_TITLE, jObject.getString("menu_title"));
            } else {
                cv.put(COL_MENU_TITLE, "");
            }

            if (jObject.has("sequence")) {
                cv.put(COL_SEQUENCE, jObject.getString("sequence"));
            } else {
                cv.put(COL_SEQUENCE, "");
            }
            if (jObject.has("webview_url")) {
                cv.put(COL_WEBVIEW_URL, jObject.getString("webview_url"));
            } else {
                cv.put(COL_WEBVIEW_URL, "");
            }

            if (jObject.has("icon")) {
                cv.put(COL_ICON, jObject.getString("icon"));
            } else {
                cv.put(COL_ICON, "");
            }

            if (jObject.has("status")) {
                cv.put(COL_MENU_STATUS, jObject.getString("status"));
            } else {
                cv.put(COL_MENU_STATUS, "");
            }


        } catch (Exception e) {
        }
        return cv;
    }

    /**
     * user_group_id must not be null. An empty id, or any group other than 1, 2, 6 or 7, gives an
     * empty list.
     */
    public ArrayList<Map<String, String>> getHomeMenuData(String event_id, String user_group_id) {
        checkIfOpen();
        // GROUP BY keeps one row per menu id. The CAST makes the order numeric, so sequence "10"
        // comes after "9" instead of before "2" as text ordering would place it.
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID + " = ? AND " + COL_MENU_STATUS + " = '1' GROUP BY " + COL_MENU_ID + " ORDER BY CAST (" + COL_SEQUENCE + " As Integer) ASC";
        Log.i("getHomeMenuData===>>>>>>", "query getHomeMenuData===>" + query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(event_id)});
        try {
        Map<String, String> map;
        ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            map = new HashMap<String, String>();
            map.put(COL_MENU_ID, c.getString(c.getColumnIndex(COL_MENU_ID)));
            map.put(COL_MENU_TITLE, c.getString(c.getColumnIndex(COL_MENU_TITLE)));
            map.put(COL_SEQUENCE, c.getString(c.getColumnIndex(COL_SEQUENCE)));
            map.put(COL_WEBVIEW_URL, c.getString(c.getColumnIndex(COL_WEBVIEW_URL)));
            map.put(COL_ICON, c.getString(c.getColumnIndex(COL_ICON)));

            // The "" prefix turns a null id into the text "null". parseInt throws
            // NumberFormatException on that or on any non-numeric id, which exits the method once
            // the finally has closed the cursor.
            String menuId = "" + c.getString(c.getColumnIndex(COL_MENU_ID));
            // Each user group only sees its own range of menu ids

            if (!user_group_id.equals("")) {
                // Groups 1 and 6 see ids 1 to 15 and 20 upward: id 17 is dropped, id 21 is kept.
                if (user_group_id.equals("1") || user_group_id.equals("6")) {
                    if ((Integer.parseInt(menuId) <= 14 && Integer.parseInt(menuId) >= 1) || (Integer.parseInt(menuId) == 15) || (Integer.parseInt(menuId) > 19)) {
                        tmp.add(map);
                    }
                } else if (user_group_id.equals("2")) {
                    // Group 2 sees ids 1 to 15 plus id 20.
                    if ((Integer.parseInt(menuId) <= 15 && Integer.parseInt(menuId) >= 1) || (Integer.parseInt(menuId) == 20)) {
                        tmp.add(map);
                    }
                } else if (user_group_id.equals("7")) {
                    // Group 7 sees only ids 16 to 19.
                    if ((Integer.parseInt(menuId) <= 19 && Integer.parseInt(menuId) >= 16)) {
                        tmp.add(map);
                    }
                }
            }
            c.moveToNext();
        }
        return tmp;
        } finally {
            c.close();
        }
    }


    /**
     * Returns the title of the first matching row, or "" when no row matches or the query throws.
     */
    public String getMenuName(String expoId, String menuId) {
        checkIfOpen();
        String sql = "select " + COL_MENU_TITLE + " from " + TBL_NAME + " where event_id =? AND " + COL_MENU_ID + "=?";
        Log.i("getMenuName===>>>>>>", "getMenuName=>" + sql);
        Cursor c = null;
        String menuName = "";
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(expoId), String.valueOf(menuId)});
            Log.i("getMenuName cc===>>>>>>", "getMenuName cc=>" + c.getCount());
            if (c.moveToFirst()) {
                menuName = c.getString(c.getColumnIndex(COL_MENU_TITLE));
                Log.i("getMenuName===>>>>>>", "" + menuName);
            } else {
                menuName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return menuName;
    }
}
