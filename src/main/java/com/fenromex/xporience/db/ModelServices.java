/*
 * Keeps the tbl_services table in step with server JSON and answers queries on it, storing
 * per-expo service documents. Each instance holds an IceDBHelper and a writable handle that is
 * opened lazily: each data method calls checkIfOpen first, so open() need not be called
 * beforehand. Two batch writers, insert and updateOrInsertServices, turn entries of an
 * "xp_services" array into rows keyed by the service_id and expo_id pair, setting doc_status from
 * whether a hashed file name exists in the documents directory. In getServices and getFavServices
 * the favourite flag comes from ModelAllFavorites rather than from the table's is_favourite
 * column, and the sync delete also removes the matching favourite. Most single-column updates
 * match service_id alone, so they reach that service in every expo.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelServices {
    /**
     * Writable handle, null until the first checkIfOpen or open; updateFav and
     * updateDownloadStatus also replace it with a fresh getWritableDatabase result.
     */
    private SQLiteDatabase db;
    Context mContext;
    /**
     * Favourites store read by getServices and getFavServices and cleaned by the sync delete in
     * updateOrInsertServices.
     */
    ModelAllFavorites dbAllFavorites;
    /**
     * Helper from IceDBHelper.getInstance; every handle held in db is obtained through it.
     */
    private IceDBHelper mHelper;
    public final String TAG = "MODEL_SERVICES";
    public static final String TBL_NAME = "tbl_services";
    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_SERVICE_ID = "service_id";
    public static final String COL_SERVICE_NAME = "service_name";
    public static final String COL_SERVICE_DOCUMENT = "service_document";
    public static final String COL_DOCUMENT_TYPE = "document_type";
    public static final String COL_IS_FAVOURITE = "is_favourite";
    public static final String COL_DOC_STATUS = "doc_status";
    public static final String COL_DOC_LOCAL_PATH = "doc_local_path";
    public static final String COL_DOC_SIZE = "doc_size";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * Touches no database; the handle is acquired on the first data call through checkIfOpen.
     */
    public ModelServices(Context ctx) {
        this.mContext = ctx;
        this.mHelper = IceDBHelper.getInstance(ctx);
        this.dbAllFavorites = new ModelAllFavorites(ctx);
    }

    /**
     * Acquires a handle when none is held or the held one reports closed; calling it again while
     * the handle is open does nothing.
     */
    public void open() throws SQLException {
        if (db == null ) db = this.mHelper.getWritableDatabase();
        else if(!db.isOpen()) db = this.mHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper and leaves the db field set; checkIfOpen acquires a new handle on
     * the next call once that field reports closed.
     */
    public void close() {
        this.mHelper.close();
    }

    /**
     * Writes every entry of the "xp_services" array in one transaction. An empty array returns
     * true without marking the transaction successful. Otherwise it returns true only when the
     * last insert call produced a row id other than 0 or -1. Update calls never change rowId,
     * so a batch that only updates existing rows returns false.
     */
    public boolean insert(JSONObject jobj) {
        // Starts at 0, so a batch whose entries are all skipped or all updates fails the final
        // check.
        long rowId = 0;
        try {
            try {
                checkIfOpen();
                // Every write in the loop joins this transaction. endTransaction in the finally
                // commits only if setTransactionSuccessful was reached, so a JSONException or any
                // other exception thrown from the loop rolls the whole batch back.
                db.beginTransaction();
                // Never set to "update" in this method, so every row written, updated rows
                // included, gets is_favourite "0".
                String isUpdate = "";
                // A missing or non-array "xp_services" throws JSONException, caught below, and the
                // method returns false.
                JSONArray jobjArray = jobj.getJSONArray("xp_services");
                String lmDate = "";
                Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
                // The batch-level value is read as an int and stored as its decimal string on
                // every row, e.g. 42 becomes "42"; a non-integer value throws and fails the batch.
                if (jobj.has("last_modified_date")) {
                    lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                }
                if (jobjArray.length() > 0) {
                    for (int i = 0; i < jobjArray.length(); i++) {
                        JSONObject objectjson = jobjArray.getJSONObject(i);
                        ContentValues cv = new ContentValues();
                        // Exceptions while filling cv are swallowed, so the row is still written
                        // with whatever columns were put before the failure.
                        try {
                            if (objectjson.has("event_id")) {
                                cv.put("expo_id", objectjson.getString("event_id"));
                            } else {
                                cv.put("expo_id", "");
                            }
                            if (objectjson.has("service_id")) {
                                cv.put("service_id", objectjson.getString("service_id"));
                            } else {
                                cv.put("service_id", "");
                            }
                            if (objectjson.has("service_name")) {
                                cv.put("service_name", objectjson.getString("service_name"));
                            } else {
                                cv.put("service_name", "");
                            }
                            if (objectjson.has(COL_SERVICE_DOCUMENT)) {
                                cv.put("service_document", objectjson.getString(COL_SERVICE_DOCUMENT));
                            } else {
                                cv.put("service_document", "");
                            }
                            if (objectjson.has(COL_DOCUMENT_TYPE)) {
                                cv.put(COL_DOCUMENT_TYPE, objectjson.getString(COL_DOCUMENT_TYPE));
                            } else {
                                cv.put(COL_DOCUMENT_TYPE, "");
                            }
                            if (objectjson.has("document_size")) {
                                cv.put("doc_size", objectjson.getString("document_size"));
                            } else {
                                cv.put("doc_size", "");
                            }
                            if (isUpdate.equals("update")) {
                                Log.i("", "docEntityToContentValue Service update");
                            } else {
                                cv.put("is_favourite", "0");
                            }
                            cv.put("last_modified_date", lmDate);

                            // doc_status is "1" only when a local copy exists: the MD5 of the URL
                            // plus "." plus document_type, e.g. "<md5>.pdf", goes through
                            // Utils.getFileName and is looked up under FileUtils.BASE_DIR +
                            // "documents/". With no document_type the name ends in a bare dot.
                            String docUrl = "";
                            if (objectjson.has(COL_SERVICE_DOCUMENT)) {
                                docUrl = objectjson.getString(COL_SERVICE_DOCUMENT);
                            }
                            String docType = "";
                            if (objectjson.has(COL_DOCUMENT_TYPE)) {
                                docType = objectjson.getString(COL_DOCUMENT_TYPE);
                            }
                            if(docUrl.length()>0) {
                                String sPath = CryptUtils.md5(docUrl)+"."+docType;
                                String fileFromPath = Utils.getFileName(sPath);
                                if (Utils.chkIsFileExist(FileUtils.BASE_DIR + "documents/" + fileFromPath)) {
                                    cv.put("doc_status", "1");
                                }else {
                                    cv.put("doc_status", "0");
                                }
                            }else{
                                cv.put("doc_status", "0");
                            }

                        } catch (Exception e) {
                        }

                        // Entries without a non-empty service_document are skipped. Existence is
                        // tested on the service_id and event_id pair, and the update matches the
                        // same pair. getString throws here when service_id or event_id is absent,
                        // which ends the loop and rolls the batch back.
                        if (objectjson.has(COL_SERVICE_DOCUMENT) && objectjson.getString(COL_SERVICE_DOCUMENT).length() > 0) {
                            if (!isServicesExist(objectjson.getString(COL_SERVICE_ID), objectjson.getString("event_id"))) {
                                rowId = this.db.insert(TBL_NAME, null, cv);
                            } else {
                                this.db.update(TBL_NAME, cv, COL_SERVICE_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{objectjson.getString(COL_SERVICE_ID), objectjson.getString("event_id")});
                            }
                        }
                    }
                    // Reached only when every entry was processed without throwing.
                    this.db.setTransactionSuccessful();
                } else {
                    return true;
                }
            } catch (JSONException e2) {
                // Forces the false result; the transaction was not marked successful, so the
                // finally rolls it back.
                rowId = 0;
                e2.printStackTrace();
            }
            if (rowId == 0 || rowId == -1) {
                return false;
            }
            return true;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Sync variant of insert. An entry with "status" equal to "1" is updated or inserted. Any
     * other status, including a missing one, deletes by service_id within the entry's event_id
     * and drops the matching "service" favourite. Return rules match insert, except that a delete
     * also counts as success.
     */
    public boolean updateOrInsertServices(JSONObject jobj) {
        // Holds the result of the most recent write: a row id from insert, a changed-row count
        // from update, or 123456 after a delete. Only the last write decides the return value,
        // e.g. a batch ending in an update that matches nothing returns false even if earlier
        // entries were inserted.
        long rowId = 0;


        String serivceSyncStr = "@@@@@@@@@@@@@@@@@@@@ ";
        try {
            try {
                checkIfOpen();
                // As in insert, all writes share this transaction and only a completed loop
                // commits.
                db.beginTransaction();
                // Carried across iterations, but each branch sets it before building cv: "update"
                // leaves is_favourite unchanged on existing rows, "" gives new rows "0".
                String isUpdate = "";
                JSONArray jobjArray = jobj.getJSONArray("xp_services");
                String lmDate = "";
                Log.i("exposize---insert updateOrInsertServices->>>>", "----->>" + jobjArray.length());
                if (jobj.has("last_modified_date")) {
                    lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                }
                if (jobjArray.length() > 0) {
                    for (int i = 0; i < jobjArray.length(); i++) {
                        // Missing keys default to "", so an entry without "status" goes to the
                        // delete branch, and one without service_id or event_id is looked up and
                        // deleted using empty strings.
                        String STATUS = "";
                        String service_id ="";
                        String expo_id = "";
                        JSONObject objectjson = jobjArray.getJSONObject(i);
                        if(objectjson.has("status")) {
                            STATUS = objectjson.getString("status");
                        }
                        if (objectjson.has("service_id")) {
                            service_id = objectjson.getString("service_id");
                        }
                        if (objectjson.has("event_id")) {
                            expo_id = objectjson.getString("event_id");
                        }
                        if(STATUS.equals("1")){
                            Log.i(serivceSyncStr, "==>updateOrInsertServices update or insert");
                            // Existence is tested on the same service_id and expo_id pair that the
                            // update below matches.
                            if(isServicesExist(service_id,expo_id)){
                                Log.i(serivceSyncStr, "==>updateOrInsertServices update");
                                checkIfOpen();
                                isUpdate = "update";
                                ContentValues cv = new ContentValues();
                                // Here the update call itself sits inside this try, so an SQL
                                // exception from it is swallowed and rowId keeps its previous
                                // value.
                                try {
                                    // The expo_id column comes from the entry's "event_id" key,
                                    // as does the existence check above. When "event_id" is
                                    // absent, "" is stored.
                                    if (objectjson.has("event_id")) {
                                        cv.put("expo_id", objectjson.getString("event_id"));
                                    } else {
                                        cv.put("expo_id", "");
                                    }
                                    if (objectjson.has("service_id")) {
                                        cv.put("service_id", objectjson.getString("service_id"));
                                    } else {
                                        cv.put("service_id", "");
                                    }
                                    if (objectjson.has("service_name")) {
                                        cv.put("service_name", objectjson.getString("service_name"));
                                    } else {
                                        cv.put("service_name", "");
                                    }
                                    if (objectjson.has(COL_SERVICE_DOCUMENT)) {
                                        cv.put("service_document", objectjson.getString(COL_SERVICE_DOCUMENT));
                                    } else {
                                        cv.put("service_document", "");
                                    }
                                    if (objectjson.has(COL_DOCUMENT_TYPE)) {
                                        cv.put(COL_DOCUMENT_TYPE, objectjson.getString(COL_DOCUMENT_TYPE));
                                    } else {
                                        cv.put(COL_DOCUMENT_TYPE, "");
                                    }
                                    if (objectjson.has("document_size")) {
                                        cv.put("doc_size", objectjson.getString("document_size"));
                                    } else {
                                        cv.put("doc_size", "");
                                    }
                                    if (isUpdate.equals("update")) {
                                        Log.i("", "docEntityToContentValue Service update");
                                    } else {
                                        cv.put("is_favourite", "0");
                                    }
                                    cv.put("last_modified_date", lmDate);

                                    String docUrl = "";
                                    if (objectjson.has(COL_SERVICE_DOCUMENT)) {
                                        docUrl = objectjson.getString(COL_SERVICE_DOCUMENT);
                                    }
                                    String docType = "";
                                    if (objectjson.has(COL_DOCUMENT_TYPE)) {
                                        docType = objectjson.getString(COL_DOCUMENT_TYPE);
                                    }
                                    // The same local-file test as insert, recomputed on every
                                    // sync, so a file saved since the last sync turns doc_status
                                    // to "1".
                                    if(docUrl.length()>0) {
                                        String sPath = CryptUtils.md5(docUrl)+"."+docType;
                                        String fileFromPath = Utils.getFileName(sPath);

                                        if (Utils.chkIsFileExist(FileUtils.BASE_DIR + "documents/" + fileFromPath)) {
                                            cv.put("doc_status", "1");
                                        }else {
                                            cv.put("doc_status", "0");
                                        }
                                    }else{
                                        cv.put("doc_status", "0");
                                    }

                                    if (objectjson.has(COL_SERVICE_DOCUMENT) && objectjson.getString(COL_SERVICE_DOCUMENT).length() > 0) {
                                        // Matches on the service_id and expo_id pair. rowId
                                        // receives the number of rows changed, so an update that
                                        // touches nothing leaves 0.
                                        rowId = this.db.update(TBL_NAME, cv, COL_SERVICE_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{service_id, expo_id});
                                    }
                                } catch (Exception e) {
                                }


                            }else {
                                Log.i(serivceSyncStr, "==>updateOrInsertServices insert");
                                // Insert path: is_favourite starts at "0" because isUpdate is
                                // reset just below.
                                checkIfOpen();
                                isUpdate = "";
                                ContentValues cv = new ContentValues();
                                try {
                                    if (objectjson.has("event_id")) {
                                        cv.put("expo_id", objectjson.getString("event_id"));
                                    } else {
                                        cv.put("expo_id", "");
                                    }
                                    if (objectjson.has("service_id")) {
                                        cv.put("service_id", objectjson.getString("service_id"));
                                    } else {
                                        cv.put("service_id", "");
                                    }
                                    if (objectjson.has("service_name")) {
                                        cv.put("service_name", objectjson.getString("service_name"));
                                    } else {
                                        cv.put("service_name", "");
                                    }
                                    if (objectjson.has(COL_SERVICE_DOCUMENT)) {
                                        cv.put("service_document", objectjson.getString(COL_SERVICE_DOCUMENT));
                                    } else {
                                        cv.put("service_document", "");
                                    }
                                    if (objectjson.has(COL_DOCUMENT_TYPE)) {
                                        cv.put(COL_DOCUMENT_TYPE, objectjson.getString(COL_DOCUMENT_TYPE));
                                    } else {
                                        cv.put(COL_DOCUMENT_TYPE, "");
                                    }
                                    if (objectjson.has("document_size")) {
                                        cv.put("doc_size", objectjson.getString("document_size"));
                                    } else {
                                        cv.put("doc_size", "");
                                    }
                                    if (isUpdate.equals("update")) {
                                        Log.i("", "docEntityToContentValue Service update");
                                    } else {
                                        cv.put("is_favourite", "0");
                                    }
                                    cv.put("last_modified_date", lmDate);

                                    String docUrl = "";
                                    if (objectjson.has(COL_SERVICE_DOCUMENT)) {
                                        docUrl = objectjson.getString(COL_SERVICE_DOCUMENT);
                                    }
                                    String docType = "";
                                    if (objectjson.has(COL_DOCUMENT_TYPE)) {
                                        docType = objectjson.getString(COL_DOCUMENT_TYPE);
                                    }
                                    if(docUrl.length()>0) {
                                        String sPath = CryptUtils.md5(docUrl)+"."+docType;
                                        String fileFromPath = Utils.getFileName(sPath);
                                        if (Utils.chkIsFileExist(FileUtils.BASE_DIR + "documents/" + fileFromPath)) {
                                            cv.put("doc_status", "1");
                                        }else {
                                            cv.put("doc_status", "0");
                                        }
                                    }else{
                                        cv.put("doc_status", "0");
                                    }

                                } catch (Exception e) {
                                }

                                // With no document URL nothing is inserted, and rowId keeps the
                                // value from the previous entry.
                                if (objectjson.has(COL_SERVICE_DOCUMENT) && objectjson.getString(COL_SERVICE_DOCUMENT).length() > 0) {
                                    // Outside the try, so SQL errors other than the -1 that insert
                                    // returns on failure propagate and roll back the batch; a
                                    // final -1 makes the method return false.
                                    rowId = this.db.insert(TBL_NAME, null, cv);
                                }
                            }


                        }else {
                            checkIfOpen();
                            Log.i(serivceSyncStr, "==>updateOrInsertServices delete "+service_id);
                            // Deletes the service_id only in the expo named by event_id.
                            String deleteQuery = "delete from "+TBL_NAME + " where service_id = ? AND " + COL_EXPO_ID + " = ?";

                            db.execSQL(deleteQuery, new Object[]{service_id, expo_id});

                            // Any value other than 0 and -1 works here; it makes the final check
                            // count a trailing delete as success.
                            rowId = 123456;
                            Log.i(serivceSyncStr, "==>deleted delete");
                            // Uses the same service_id and expo_id with type "service"; note that
                            // isFavExist takes the id first while deleteParticularFav takes the
                            // expo id first.
                            if(dbAllFavorites.isFavExist(service_id,expo_id,"service")) {
                                dbAllFavorites.deleteParticularFav(expo_id,service_id,"service");
                            }
                        }


                    }
                    // Marks the batch for commit once every entry has been handled.
                    this.db.setTransactionSuccessful();
                } else {
                    return true;
                }

            } catch (JSONException e2) {
                rowId = 0;
                e2.printStackTrace();
            }
            if (rowId == 0 || rowId == -1) {
                return false;
            }
            return true;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Opens the handle through checkIfOpen when needed.
     */
    public void deletefromTB(String service_id) {
        checkIfOpen();
        // Matches the service_id in every expo and leaves favourites as they are, unlike the
        // per-expo delete in updateOrInsertServices.
        String deleteQuery = "delete from "+TBL_NAME + " where service_id = ?";
        // String.valueOf turns a null id into the text "null", so a null argument only matches
        // rows whose service_id is literally "null".
        db.execSQL(deleteQuery, new Object[]{String.valueOf(service_id)});
    }


    /**
     * Stamps lmDate on every row of the table, since the update has no where clause.
     */
    public void updateLastModifiedDateService(String lmDate) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LAST_MODIFIED_DATE, lmDate);

        this.db.update(TBL_NAME, cv, null,new String[0]);

        Log.i("====> Updating last modified date","last modified date updated in Service table"+lmDate);

    }

    /**
     * Sets doc_local_path for this service_id in every expo; isLocalPathExist and getDocumentByURL
     * read the column back by document URL.
     */
    public void updateLocalPathById(String localPath,String serviceId) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_DOC_LOCAL_PATH, localPath);

        this.db.update(TBL_NAME, cv, COL_SERVICE_ID + "=?", new String[]{String.valueOf(serviceId)});
        Log.i("====> Updating localPath service","localPath updated in Service table==>"+localPath);
    }


    /**
     * Reports true when at least one row has both ids. Any Exception is logged and reported as
     * false, so a query error looks like "not present" to the batch writers, which then insert.
     * Other Throwables close the cursor and are rethrown.
     */
    public boolean isServicesExist(String service_id,String eventId) {
        String query = "select " + COL_SERVICE_ID + " FROM " + TBL_NAME + " WHERE " + COL_SERVICE_ID + " = ? AND "+COL_EXPO_ID+" =?";
        Cursor cursor = null;
        boolean b = false;
        try {
            checkIfOpen();
            // String.valueOf maps a null id to the text "null", which is then matched literally.
            cursor = this.db.rawQuery(query, new String[]{String.valueOf(service_id), String.valueOf(eventId)});
            if (cursor.moveToFirst()) {
                b = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return b;
    }

    /**
     * Returns the expo_id of the first row with this service_id, or "" when none exists; with no
     * ORDER BY, which expo comes back when several hold the service is up to SQLite.
     */
    public String getExpoId(String service_id){

        checkIfOpen();
        String query = "select "+COL_EXPO_ID+" from "+TBL_NAME+" where "+ COL_SERVICE_ID +"" +
                " =?";
        Log.i("getExpoId===>>>>>>", "getExpoId query tbl_services=>"+query);
        Cursor cc = this.db.rawQuery(query, new String[]{String.valueOf(service_id)});
        Log.i("getExpoId cc===>>>>>>", "getExpoId cc tbl_services=>"+cc.getCount());
        String expoId = ""  ;
        if (cc.moveToFirst()) {
            expoId = cc.getString(cc.getColumnIndex(COL_EXPO_ID)) ;
            Log.i("expoId=== tbl_services>>>>>>",  ""+expoId);
        }
        cc.close();
        return expoId;
    }

    /**
     * Empties this table only; favourites stored in ModelAllFavorites are not touched.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Returns one map per distinct row of the expo. DISTINCT covers only the six selected columns,
     * so rows that differ only in doc_local_path, is_favourite or last_modified_date collapse into
     * one.
     */
    public ArrayList<Map<String, String>> getServices(String expoId) {
        checkIfOpen();
        ArrayList<Map<String, String>> alist = new ArrayList();
        String query = "SELECT DISTINCT " + COL_SERVICE_NAME + "," + COL_SERVICE_ID + "," + COL_SERVICE_DOCUMENT + ","
                + COL_DOCUMENT_TYPE+ "," + COL_DOC_STATUS+","+COL_DOC_SIZE + " FROM " + TBL_NAME + " WHERE "
                + COL_EXPO_ID + " = ?";
        Log.i("", "getServices===>"+query);
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(expoId)});
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Map<String, String> map = new HashMap();
            map.put("service_name", c.getString(c.getColumnIndex(COL_SERVICE_NAME)));
            map.put("service_id", c.getString(c.getColumnIndex(COL_SERVICE_ID)));
            map.put("service_document", c.getString(c.getColumnIndex(COL_SERVICE_DOCUMENT)));
            map.put("document_type", c.getString(c.getColumnIndex(COL_DOCUMENT_TYPE)));
            map.put("doc_status", c.getString(c.getColumnIndex("doc_status")));
            map.put("doc_size", c.getString(c.getColumnIndex(COL_DOC_SIZE)));
            map.put("expo_id", expoId);

            // The expo's favourites are read again for every row. fav stays "0" unless an entry's
            // actionId equals this row's service_id, in which case that entry's isFav is used,
            // first match winning.
            ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(expoId,"service");
            String fav = "0";
            for (int j = 0; j < aFavlist.size(); j++)
            {
                if (aFavlist.get(j).get("actionId").equals(c.getString(c.getColumnIndex(ModelServices.COL_SERVICE_ID))))
                {
                    fav = aFavlist.get(j).get("isFav");
                    Log.i("is fav in db--->>", "->>>"+fav);
                    break;
                }
            }

            // The table's own is_favourite column is never read here; the value always comes from
            // the favourites store.
            map.put("is_favourite","" + fav);

            alist.add(map);
        }
        c.close();
        return alist;
    }


    /**
     * Filters on serviceId only. expoId is just copied into the map. With no matching row (the
     * service was deleted by a sync) it returns null. With several rows, the first one is used.
     */
    public Map<String, String> getServiceMap(String serviceId,String expoId) {
        checkIfOpen();
        String query = "SELECT DISTINCT " + COL_SERVICE_NAME + "," + COL_SERVICE_ID + "," + COL_SERVICE_DOCUMENT + ","
                + COL_DOCUMENT_TYPE+ "," + COL_DOC_STATUS+","+COL_DOC_SIZE + " FROM " + TBL_NAME + " WHERE "
                + COL_SERVICE_ID + " = ?";
        Log.i("", "getServices===>"+query);
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(serviceId)});
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
            Map<String, String> map = new HashMap();
            map.put("service_name", c.getString(c.getColumnIndex(COL_SERVICE_NAME)));
            map.put("service_id", c.getString(c.getColumnIndex(COL_SERVICE_ID)));
            map.put("service_document", c.getString(c.getColumnIndex(COL_SERVICE_DOCUMENT)));
            map.put("document_type", c.getString(c.getColumnIndex(COL_DOCUMENT_TYPE)));
            map.put("doc_status", c.getString(c.getColumnIndex("doc_status")));
            map.put("doc_size", c.getString(c.getColumnIndex(COL_DOC_SIZE)));
            map.put("expo_id", expoId);


            c.moveToNext();

        c.close();
        return map;
    }

    /**
     * One getServiceMap lookup per stored "service" favourite, with is_favourite taken from the
     * favourites entry. A favourite whose service row is gone is left out.
     */
    public ArrayList<Map<String, String>> getFavServices() {
        ArrayList<Map<String, String>> alist = new ArrayList();
        ArrayList<Map<String, String>> alistId = dbAllFavorites.getAllFavId("service");
        for (int i=0;i<alistId.size();i++) {
            // The favourite's expo_id is only copied into the map; the lookup matches service_id
            // alone, so a service stored under several expos returns the first row found.
            Map<String, String> map = getServiceMap(alistId.get(i).get("actionId"),alistId.get(i).get("expo_id"));
            if (map == null)
                continue;
            // Overrides nothing, since getServiceMap puts no is_favourite key; the favourite's own
            // flag is the only source.
            map.put("is_favourite",alistId.get(i).get("is_favourite"));
            alist.add(map);
        }
        return alist;
    }

    /**
     * Each data method calls this before using db; getFavServices reaches it through
     * getServiceMap, and only when at least one favourite exists.
     */
    private void checkIfOpen() {
        if(db == null || !db.isOpen()) {
            open();
        }
    }


    /**
     * Writes the table column for this service_id in every expo. getServices and getFavServices
     * take favourite state from ModelAllFavorites, so this write alone does not change what they
     * report.
     */
    public void updateFav(String servicId,String isFav) {
        checkIfOpen();
        db=mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_favourite", isFav);
        db.update(TBL_NAME, cv, COL_SERVICE_ID + "=?", new String[]{String.valueOf(servicId)});
    }

    /**
     * Sets doc_status for this service_id in every expo; the next insert or sync that writes the
     * row recomputes it from the local-file test.
     */
    public void updateDownloadStatus(String servicId,String status) {
        checkIfOpen();
        db=mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_DOC_STATUS, status);
        db.update(TBL_NAME, cv, COL_SERVICE_ID + "=?", new String[]{String.valueOf(servicId)});
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty check.
     * The result is true only for rows whose document equals url and whose local path is neither
     * NULL nor "".
     */
    public boolean isLocalPathExist(String url){
        checkIfOpen();
        Cursor c = this.db.rawQuery(
                "SELECT COUNT(*) FROM "+TBL_NAME+" WHERE ("+COL_DOC_LOCAL_PATH
                        +" IS NOT NULL) AND ("+COL_DOC_LOCAL_PATH+"<>'') AND "+ COL_SERVICE_DOCUMENT +"=?", new String[]{String.valueOf(url)});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count > 0;
    }

    /**
     * Expects at least one row with this URL; on an empty cursor, getString throws. Returns the
     * first row's doc_local_path, which is null when updateLocalPathById has not set it.
     */
    public String getDocumentByURL(String url){
        checkIfOpen();
        Log.i("11111111111111", "-->service getDocumentByURL url=====>"+url);
        Cursor c = this.db.rawQuery(
                "SELECT * FROM "+TBL_NAME+" WHERE "+ COL_SERVICE_DOCUMENT +"=?", new String[]{String.valueOf(url)});
        c.moveToFirst();
        String tmp = c.getString(c.getColumnIndex(COL_DOC_LOCAL_PATH));
        Log.i("11111111111111", "-->service getDocumentByURL getDocLocalPath=====>"+tmp);
        c.close();
        return tmp;
    }

    /**
     * Deletes every service row of one expo. Errors are logged and swallowed, so the caller cannot
     * tell that a delete failed; favourites are left as they are.
     */
    public void deleteServiceFromExpoId(String expoId)
    {

        try {
            checkIfOpen();
            this.db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[]{String.valueOf(expoId)});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the expo_id of every row in the table, one entry per row, duplicates kept, without
     * any filtering by userId. On an exception the entries read so far are returned.
     */
    public List<String> getexpoIdlist(String userId) {
        Cursor cc = null;
        checkIfOpen();
        List<String> tmp = new ArrayList<>();
        try {
            cc = this.db.rawQuery("SELECT "+ COL_EXPO_ID +" FROM " + TBL_NAME , null);
            cc.moveToFirst();
            while (!cc.isAfterLast())
            {
                tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
                cc.moveToNext();
            }
            if (cc == null)
                return tmp;
            cc.close();
            return tmp;
        } catch (Exception e) {
            e.printStackTrace();
            if (cc != null)
                cc.close();
            return tmp;
        } finally {
            if (cc != null)
                cc.close();
        }
    }

}
