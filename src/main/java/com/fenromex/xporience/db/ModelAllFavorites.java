/*
 * Stores favorite flags in one SQLite table and answers lookups, counts and sync-state queries
 * over it. Updates and existence checks identify a row by the triple of expo id, favorite type and
 * action id. insertFav writes rows already marked synced, while updateOrInsertAllFavorite marks
 * rows unsynced. The getUnSynced queries collect those unsynced rows, and updateSyncStatus later
 * sets their flag. All methods share one database handle that checkIfOpen obtains lazily, so
 * callers need not call open first. Values are bound and read as strings, and the reading methods
 * catch failures and return an empty or default result.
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
import java.util.List;
import java.util.Map;

public class ModelAllFavorites {

    public static final String TBL_NAME = "tbl_all_fav";
    /**
     * Null until first use. open and checkIfOpen fill it from the helper, and the other methods
     * read it only after checkIfOpen has run, either directly or through isFavExist.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;
    public final String TAG = "MODEL_ALL_FAV";

    /* All table columns */
    public static final String COL_ID = "_id",
            COL_EXPO_ID = "expo_id",
            COL_FAV_TYPE = "fav_type",
            COL_FAV_ACTION_ID = "fav_action_id",
            COL_IS_FAVOURITE = "is_favourite",
            COL_IS_SYNCED = "is_synced",
            COL_LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * Only the helper is fetched here; no database handle is obtained until the first data call
     * reaches checkIfOpen.
     */
    public ModelAllFavorites(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Asks the helper for a writable handle only when none is held or the held one reports closed,
     * and otherwise keeps the current handle. Any SQLException from the helper passes to the
     * caller.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        }else if (!db.isOpen())
            db = mHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper rather than the db field, so the field keeps its reference.
     * checkIfOpen reopens it once that handle reports closed.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Builds bind arguments; null values are bound as the text "null".
     */
    private static String[] whereArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Applies one favorite record as given. Status "1" updates the matching row or inserts a new
     * one, with is_synced "1" and the supplied last-modified date; any other status deletes the
     * matching row if present. A null status throws inside the try, is caught, and the method
     * returns false.
     */
    public boolean insertFav(String status, String expoId, String favType, String favActionId, String isFav, String lastModifiedDate) {
        long rowId = 0;
        Log.i("insert-->", "!!@@##");

        try {

            Log.i( "favType-->", ">---updated favType-----" + favType);
            Log.i( "exhibExpoId-->", ">---updated is favActionId-----" + favActionId);
            Log.i( "lastModifiedDate-->", ">---updated  lastModifiedDate-----" + lastModifiedDate);
            Log.i( "isfav-->", ">---updated is fav-----" + isFav);
            Log.i( "expoId-->", ">---updated is expoId-----" + expoId);
            Log.i( "expoId-->", ">---updated is status-----" + status);
            Log.i( "expoId-->", ">---updated expoId-----" + expoId);

            checkIfOpen();

            if (status.equals("1")) {
                // isFavExist takes the action id first, unlike the update arguments below. The
                // order matters because each where clause binds its arguments by position.
                if (isFavExist(favActionId, expoId, favType)) {
                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>isFavExist exist when inserting fav====>");

                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNew update");
                    checkIfOpen();
                    ContentValues values = new ContentValues();
                    values.put(COL_EXPO_ID, expoId);
                    values.put(COL_FAV_ACTION_ID, favActionId);
                    values.put(COL_FAV_TYPE, favType);
                    values.put(COL_IS_FAVOURITE, isFav);
                    values.put(COL_IS_SYNCED, "1");
                    values.put(COL_LAST_MODIFIED_DATE, lastModifiedDate);
                    // update returns how many rows matched all three columns, and that count
                    // becomes rowId.
                    rowId = db.update(
                            TBL_NAME, values,
                            COL_EXPO_ID + "=? AND " +
                                    COL_FAV_ACTION_ID + "=? AND " +
                                    COL_FAV_TYPE + "=?"
                            , whereArgs(expoId, favActionId, favType));
                    Log.i( "update-->", "!!@@## isFav " + isFav);
                } else {
                    ContentValues values = new ContentValues();

                    values.put(COL_IS_FAVOURITE, isFav);
                    values.put(COL_EXPO_ID, expoId);
                    values.put(COL_FAV_ACTION_ID, favActionId);
                    values.put(COL_FAV_TYPE, favType);
                    values.put(COL_IS_SYNCED, "1");
                    values.put(COL_LAST_MODIFIED_DATE, lastModifiedDate);

                    // insert returns the new row id, or -1 when SQLite rejects the row without
                    // throwing.
                    rowId = db.insert(TBL_NAME, null, values);
                }
            } else {
                checkIfOpen();
                Log.i( "@@@@@@@@@@@@@@@@@@@@ ",
                        "==>status delete expoId=>" + expoId + " actionId=>" + favActionId + " type=>" + favType);
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>deleted delete");

                // deleteParticularFav repeats this existence check, so a missing row only logs
                // there and deletes nothing.
                if (isFavExist(favActionId, expoId, favType)) {
                    deleteParticularFav(expoId, favActionId, favType);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Update returns a row count and insert returns a row id or -1, so 0 and -1 both give
        // false and any other value gives true. The delete branch never sets rowId, so a delete
        // always reports false.
        return rowId != 0 ? rowId != -1 : rowId == 1;
    }

    /**
     * Inserts data to DB
     *
     * @param expoId
     * @param favType
     * @param favActionId
     * @param isFav
     * @return checks if insertion or updating is successful or not.
     * @apiNote If insertion or updation successful returns true else false
     */
    public boolean updateOrInsertAllFavorite(String expoId, String favType, String favActionId, String isFav) {
        long rowId = 0;
        Log.i("#######up or insert ", "update--fav->>" + isFav);

        try {
            // Same upsert as insertFav's status "1" path, but last_modified_date is not written,
            // so an update keeps the row's previous date.
            if (isFavExist(favActionId, expoId, favType)) {

                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNew update");
                checkIfOpen();
                ContentValues values = new ContentValues();
                values.put(COL_EXPO_ID, expoId);
                values.put(COL_FAV_ACTION_ID, favActionId);
                values.put(COL_FAV_TYPE, favType);
                values.put(COL_IS_FAVOURITE, isFav);
                // The "0" flag is what makes getUnSyncedFavExpoId_FavType, getUnSyncedFavType and
                // getUnSyncedFav return this row until updateSyncStatus changes it.
                values.put(COL_IS_SYNCED, "0");
                rowId = db.update(
                        TBL_NAME, values,
                        COL_EXPO_ID + "=? AND " +
                                COL_FAV_ACTION_ID + "=? AND " +
                                COL_FAV_TYPE + "=?"
                        , whereArgs(expoId, favActionId, favType));
                Log.i( "update-->", "!!@@## isFav " + isFav);
            } else {
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNew insert");

                checkIfOpen();
                ContentValues values = new ContentValues();
                values.put(COL_EXPO_ID, expoId);
                values.put(COL_FAV_ACTION_ID, favActionId);
                values.put(COL_FAV_TYPE, favType);
                values.put(COL_IS_FAVOURITE, isFav);
                values.put(COL_IS_SYNCED, "0");
                rowId = db.insert(TBL_NAME, null, values);
                Log.i( "update-->", "!!@@## isFav " + isFav);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked cases: an update matching 2 rows gives 2 and true, an update matching none gives
        // 0 and false, and a failed insert gives -1 and false.
        return rowId != 0 ? rowId != -1 : rowId == 1;
    }

    /**
     * The null where clause matches the whole table, so lmDate is written into every row. The
     * returned row count is not used.
     */
    public void updateLastModifiedDateAllFav(String lmDate) {
        checkIfOpen();
        ContentValues values = new ContentValues();
        values.put(COL_LAST_MODIFIED_DATE, lmDate);
        db.update(TBL_NAME, values, null, new String[0]);
        Log.i("====> Updating last modified date", "last modified date updated in All Favorites table" + lmDate);
    }

    /**
     * Updates DB sync status
     *
     * @param expoId
     * @param actionId
     * @param isSync
     * @param favType
     */
    public void updateSyncStatus(String expoId, String actionId, String isSync, String favType) {
        Log.i("########### after sync fav", "update--fav->>");
        // Accepts one id or a bracketed list. "[12,15]" becomes the pieces "12" and "15", a plain
        // "12" stays the single piece "12", and each piece is matched exactly as split. actionId
        // must not be null, since replace is called on it outside any try.
        String temp[] = actionId.replace("[", "").replace("]", "").split(",");
        Log.i("########### after sync fav", "updateSyncStatus===> " + Arrays.toString(temp));
        checkIfOpen();
        // Each piece gets its own update with the same expo id and type. Only is_synced changes,
        // so the favorite flag and dates are kept.
        for (int i = 0; i < temp.length; i++) {
            Log.i("########### after sync fav 111111", "updateSyncStatus 111111===> " + temp[i].toString());
            ContentValues values = new ContentValues();
            values.put(COL_IS_SYNCED, isSync);
            db.update(TBL_NAME, values,
                    COL_EXPO_ID + "=? AND " +
                            COL_FAV_ACTION_ID + "=? AND " +
                            COL_FAV_TYPE + "=?"
                    , whereArgs(expoId, temp[i], favType));
        }
    }

    /**
     * checks if fav is already added
     *
     * @param fav_action_id
     * @param expo_id
     * @param fav_type
     * @return true if favorite is already added.
     * @apiNote returns true if fav is already added in DB
     */
    public boolean isFavExist(String fav_action_id, String expo_id, String fav_type) {

        boolean flag;
        // Placeholders run action id, expo id, type, the same order as this method's parameters.
        String query = "select * FROM " + TBL_NAME + " WHERE " +
                COL_FAV_ACTION_ID + " = ?" + " AND " +
                COL_EXPO_ID + "=?" + " AND " +
                COL_FAV_TYPE + "=?";
        Log.i("isFavExist=====> ", "----> isFavExist=====> " + query);
        checkIfOpen();

        Cursor cursor = null;
        try {

            cursor = db.rawQuery(query, whereArgs(fav_action_id, expo_id, fav_type));
            // Any matching row counts and is_favourite is not read, so a row stored with "0" still
            // reports true.
            if (cursor.moveToFirst()) {

                flag = true;
            } else
                flag = false;
        } catch (Exception ex) {

            // A query failure reports false, which sends insertFav and updateOrInsertAllFavorite
            // into their insert branch. The finally block still closes the cursor before
            // returning.
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return flag;
    }

    /**
     * Get All favorites data from DB
     *
     * @param expoId
     * @param favType
     * @return actionId and isFav of each favorite
     * @apiNote Returns actionId and isFav
     */
    public ArrayList<Map<String, String>> getFavAll(String expoId, String favType) {
        // Collects one map per row of the expo and type, keyed "actionId" and "isFav", including
        // rows whose flag is "0". No rows give an empty list, and on an error the maps gathered so
        // far are kept.
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        Cursor cursor = null;

        try {
            checkIfOpen();

            String favAll = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ?" +
                    " AND " + COL_FAV_TYPE + " = ?";

            cursor = db.rawQuery(
                    favAll, whereArgs(expoId, favType));
            // The do-while reads before it tests, so it is entered only after moveToFirst has
            // placed the cursor on a real row.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String actionId = cursor.getString(cursor.getColumnIndex(COL_FAV_ACTION_ID));
                    String isFav = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));


                    Map<String, String> map = new HashMap<>();
                    map.put("actionId", actionId);
                    map.put("isFav", isFav);

                    alist.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

        }
        return alist;
    }

    /**
     * Checks of favorite is marked in DB
     *
     * @param expoId
     * @param favType
     * @param actionId
     * @return data ( is fav status)
     * @apiNote returns data after checking favorite status
     */
    public String getFavAll2(String expoId, String favType, String actionId) {
        // Returns is_favourite of the first matching row, or "0" when no row matches or the query
        // fails. Further duplicate rows are not read.
        String data = "0";
        Cursor cursor = null;

        try {
            checkIfOpen();
            String strSql = "SELECT " + COL_IS_FAVOURITE + " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ?" +
                    " AND " + COL_FAV_TYPE + " = ?" + " AND " + COL_FAV_ACTION_ID + " = ?";
            cursor = db.rawQuery(strSql, whereArgs(expoId, favType, actionId));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return data;
    }

    /**
     * Same lookup and argument order as getFavAll2, but it selects every column. It returns "0"
     * when nothing matches or on error.
     */
    public String getFavStatus(String expoId, String favType, String fav_action_id) {
        String fav = "0";
        Cursor cursor = null;

        try {
            checkIfOpen();

            String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                    COL_EXPO_ID + " = ?" + " AND " +
                    COL_FAV_TYPE + " = ?" + " AND " +
                    COL_FAV_ACTION_ID + " = ?";
            cursor = db.rawQuery(
                    query, whereArgs(expoId, favType, fav_action_id));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                fav = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return fav;
    }

    /**
     * Gets the expo id and fav type of every unsynced favorite
     *
     * @return All fav data
     * @apiNote returns ExpoId and FavType
     */
    public ArrayList<Map<String, String>> getUnSyncedFavExpoId_FavType() {
        // Builds one map per unsynced row with no DISTINCT, so an expo and type pair appears once
        // for each of its unsynced rows. Values are concatenated with "", which turns a NULL
        // column into the text "null".
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        Cursor cursor = null;
        String query = "select " + COL_EXPO_ID + "," + COL_FAV_TYPE + " FROM " + TBL_NAME +
                " WHERE " + COL_IS_SYNCED + "=0";
        Log.i("!!!!!!!!!!! getUnSyncedFavExpoId_FavType ", "getUnSyncedFavExpoId_FavType db query====> " + query);
        try {
            checkIfOpen();

            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String expo_Id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                    String favType = cursor.getString(cursor.getColumnIndex(COL_FAV_TYPE));

                    Map<String, String> map = new HashMap<>();
                    map.put(COL_EXPO_ID, expo_Id + "");
                    map.put(COL_FAV_TYPE, favType + "");

                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return alist;
    }

    /*
     * Gets the unsynced favorites of one expo and fav type
     * @param expoId
     * @param favType
     * @return All fav data
     * @ apiNote returns actionId and isFav
     */
    public ArrayList<Map<String, String>> getUnSyncedFav(String expoId, String favType) {
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        Cursor cursor = null;

        // Arguments bind type first and expo id second, following the placeholders, which is the
        // reverse of this method's parameter order.
        String query = "select " + COL_FAV_ACTION_ID + "," + COL_IS_FAVOURITE + " FROM " + TBL_NAME +
                " WHERE " + COL_FAV_TYPE + " = ?" +
                " AND " + COL_EXPO_ID + "=? AND " + COL_IS_SYNCED + "=0 ";
        Log.i("!!!!!!!!!!! getUnSyncedFav ", "getUnSyncedFav db query====> " + query);
        try {
            checkIfOpen();

            cursor = db.rawQuery(query, whereArgs(favType, expoId));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String actionId = cursor.getString(cursor.getColumnIndex(COL_FAV_ACTION_ID));
                    String isFav = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));

                    Map<String, String> map = new HashMap<>();
                    // Appending "" turns a NULL column into the text "null" rather than a null map
                    // value.
                    map.put("actionId", actionId + "");
                    map.put("isFav", isFav + "");


                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return alist;
    }

    /**
     * Lists the type of each unsynced row of one expo, one map per row keyed by the column name
     * fav_type. A type therefore repeats once for each of its unsynced rows.
     */
    public ArrayList<Map<String, String>> getUnSyncedFavType(String expoId) {

        Log.i("!!!!!!!!!!! getUnSyncedFav ", "getUnSyncedFav expoId====> " + expoId);
        ArrayList<Map<String, String>> alist = new ArrayList<>();

        String query = "select " + COL_FAV_TYPE + " FROM " + TBL_NAME +
                " WHERE " + COL_EXPO_ID + " =? AND "
                + COL_IS_SYNCED + "=0 ";

        Cursor cursor = null;
        Log.i("!!!!!!!!!!! getUnSyncedFav ", "getUnSyncedFav db query====> " + query);
        try {
            checkIfOpen();

            cursor = db.rawQuery(query, whereArgs(expoId));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String favType = cursor.getString(cursor.getColumnIndex(COL_FAV_TYPE));

                    Map<String, String> map = new HashMap<>();
                    map.put(COL_FAV_TYPE, favType);
                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return alist;
    }

    /**
     * No where clause, so every row of the table is deleted.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME,
                null, null);
    }

    /**
     * Same delete as deleteFavFromExpoId, but exceptions reach the caller instead of being caught.
     */
    public void removeExpoRecords(String expoId) {
        checkIfOpen();
        db.delete(TBL_NAME,
                COL_EXPO_ID + "=?", whereArgs(expoId));
    }

    /**
     * open covers both the null and the closed case, so any method may be called first without an
     * explicit open.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Returns favorited rows of one type across all expos. Map keys mix the literal "actionId"
     * with the column names expo_id and is_favourite, so readers must use those exact keys. The
     * where clause keeps only rows whose flag equals '1'.
     */
    public ArrayList<Map<String, String>> getAllFavId(String favType) {
        ArrayList<Map<String, String>> alist = new ArrayList<>();
        Cursor cursor = null;
        try {
            checkIfOpen();
            String strQuery = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_IS_FAVOURITE + " = " + "'1'" +
                    " AND " + COL_FAV_TYPE + " = ?";

            Log.i("@@@@@@@@", "getAllFavId====>" + strQuery);
            cursor = db.rawQuery(strQuery, whereArgs(favType));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String actionId = cursor.getString(cursor.getColumnIndex(COL_FAV_ACTION_ID));
                    String expo_id = cursor
                            .getString(cursor.getColumnIndex(COL_EXPO_ID));
                    String is_fav = cursor
                            .getString(cursor.getColumnIndex(COL_IS_FAVOURITE));

                    Map<String, String> map = new HashMap<>();
                    map.put("actionId", actionId);
                    map.put(COL_EXPO_ID, expo_id);
                    map.put(COL_IS_FAVOURITE, is_fav);


                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return alist;
    }

    /**
     * Counts favorited rows of one type across all expos and returns the number as text; three
     * such rows give "3". The default "0" stands when nothing matches or the query fails.
     */
    public String getFavCount(String favType) {
        String favCount = "0";
        Cursor cursor = null;

        try {
            checkIfOpen();
            String strQuery = "SELECT " + COL_ID + "," + COL_FAV_ACTION_ID + " FROM " +
                    TBL_NAME + " WHERE " + COL_IS_FAVOURITE + " = " + "'1'" +
                    " AND " + COL_FAV_TYPE + " = ?";

            cursor = db.rawQuery(strQuery, whereArgs(favType));
            if (cursor.getCount() > 0) {
                favCount = String.valueOf(cursor.getCount());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return favCount;
    }

    /**
     * Returns fav_action_id of each favorited row of the type across all expos, in cursor order.
     * The same id under two expos appears twice.
     */
    public ArrayList<String> getFavSessionId(String favType) {
        ArrayList<String> tmp = new ArrayList<>();
        Cursor cursor = null;

        try {
            checkIfOpen();
            cursor = db.rawQuery(
                    "SELECT " + COL_ID + "," + COL_FAV_ACTION_ID + " FROM " +
                            TBL_NAME + " WHERE " + COL_IS_FAVOURITE + " = " + "'1'" +
                            " AND " + COL_FAV_TYPE + " = ?", whereArgs(favType));
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // moveToNext past the last row makes isAfterLast true and ends the loop; the
                // getCount guard keeps an empty result out of it.
                while (!cursor.isAfterLast()) {
                    tmp.add(cursor.getString(cursor.getColumnIndex(COL_FAV_ACTION_ID)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tmp;
    }

    /**
     * Returns the stored flag of the first row matching action id, expo id and type, in that
     * order, or "0" when no row exists or any step fails. Unlike isFavExist, a row holding "0"
     * gives "0" rather than a positive answer.
     */
    public String isFav(String fav_action_id, String expo_id, String fav_type) {

        String favourite = "0";
        try {
            String query = "select * FROM " + TBL_NAME + " WHERE " +
                    COL_FAV_ACTION_ID + " = ?" + " AND " +
                    COL_EXPO_ID + "=?" + " AND " +
                    COL_FAV_TYPE + "=?";

            Log.i("ModelALLFav", "isFav===>" + query);
            Cursor cursor = null;

            try {
                checkIfOpen();

                cursor = db.rawQuery(
                        query, whereArgs(fav_action_id, expo_id, fav_type));
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        Log.i("ModelALLFav", "isFav value===>" + cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE)));
                        favourite = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                favourite = "0";
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            favourite = "0";
            e.printStackTrace();
        }

        return favourite;
    }

    /**
     * @return returns types of favorites
     */
    public String getFavslider() {

        // Maps each distinct type among favorited rows to a code: expo 1, exhibitor 2, service 3,
        // session 4, speaker 5, productCategory 6, news 7. Any other type is dropped.
        ArrayList<String> al = new ArrayList<>();
        StringBuilder commaSepValueBuilder = new StringBuilder();

        String query = "select DISTINCT " + COL_FAV_TYPE + " FROM " + TBL_NAME + " WHERE " + COL_IS_FAVOURITE + " = " + "1";
        checkIfOpen();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                al.clear();
                do {
                    String favType = cursor.getString(0);
                    if (favType.equals("expo")) {
                        al.add("1");
                    } else if (favType.equals("exhibitor")) {
                        al.add("2");
                    } else if (favType.equals("service")) {
                        al.add("3");
                    } else if (favType.equals("session")) {
                        al.add("4");
                    } else if (favType.equals("speaker")) {
                        al.add("5");
                    } else if (favType.equals("productCategory")) {
                        al.add("6");
                    } else if (favType.equals("news")) {
                        al.add("7");
                    }

                } while (cursor.moveToNext());
                Log.i("getFavslider al size==> ", "--->getFavslider al size======>" + al.size());
                // Joins the codes with commas and no trailing comma, in cursor order; rows for
                // expo and session give "1,4". No rows or an error leave the builder empty, so ""
                // is returned.
                for (int i = 0; i < al.size(); i++) {
                    commaSepValueBuilder.append(al.get(i));

                    if (i != al.size() - 1) {
                        commaSepValueBuilder.append(",");
                    }
                }
                System.out.println(commaSepValueBuilder.toString());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return commaSepValueBuilder.toString();
    }

    /**
     * Deletes rows matching all three values. The preceding isFavExist call also opens the
     * database, which db.delete needs here. Its arguments follow isFavExist's action-id-first
     * order, unlike this method's parameters.
     */
    public void deleteParticularFav(String expoId, String actionId, String favType) {
        boolean isFavExist = isFavExist(actionId, expoId, favType);
        if (isFavExist) {
            db.delete(TBL_NAME,
                    COL_EXPO_ID + "=? AND " + COL_FAV_ACTION_ID + "=? AND " + COL_FAV_TYPE + "=?",
                    whereArgs(expoId, actionId, favType));
        } else {
            Log.i( "All fav delete method===> ", "fav not exist in All fav tbl");
        }
    }

    /**
     * Same delete as removeExpoRecords, but a failure is printed and ignored, so the caller cannot
     * tell whether rows were removed.
     */
    public void deleteFavFromExpoId(String expoId) {
        try {
            checkIfOpen();
            db.delete(TBL_NAME,
                    COL_EXPO_ID + "=?", whereArgs(expoId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Returns the expo_id of every stored favorite
     * @param userId not used
     * @return
     */
    public List<String> getexpoIdlist(String userId) {
        // Returns expo_id of every row, one entry per row, so an expo with five favorites appears
        // five times. On an empty table moveToFirst fails and isAfterLast is already true, so the
        // list stays empty. On an error, the ids read so far are returned.
        checkIfOpen();

        Cursor cursor = null;
        List<String> tmp = new ArrayList<>();
        try {
            cursor = db.rawQuery(
                    "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return tmp;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tmp;
    }
}
