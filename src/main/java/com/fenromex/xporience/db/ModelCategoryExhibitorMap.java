/*
 * Stores which product categories each exhibitor belongs to within an expo, in one SQLite table
 * whose rows are matched by the triple of category, exhibitor and expo ids. Sync payloads arrive
 * as JSON under "xp_category_exhibitor_map". insert and updateOrInsertCatExhiMap turn each entry
 * into ContentValues through docEntityToContentValue and check the triple with isCatExhiMapExist
 * to choose insert or update, all inside one transaction. The read methods combine these rows with
 * ModelProductCategory and ModelExhibitor, and getCategoriesExhibitor deletes mappings whose
 * category or exhibitor is no longer found. Every database method calls checkIfOpen first, which
 * opens the writable database lazily, so callers need not call open beforehand.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelCategoryExhibitorMap {
	public final String TAG = "CATEGORY_EXHIBITOR_MODEL";
	public static final String TBL_NAME = "tbl_category_exhibitor_map";
	public static final String COL_ID = "_id";
	public static final String COL_CATEGORY_ID = "category_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_EXHIBITOR_EXPO_ID = "exhibitor_expo_id";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_STATUS = "status";

	/**
	 * Set lazily by open through checkIfOpen and null until the first database call.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;
    /**
     * Resolves category ids to category data and names, and checks that a category still exists
     * for an expo.
     */
    ModelProductCategory dbProductCategory;
    /**
     * Kept so getCategoriesExhibitor can create a ModelExhibitor to check whether each mapped
     * exhibitor still exists.
     */
    private Context mContext;
    
    public ModelCategoryExhibitorMap(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbProductCategory = new ModelProductCategory(ctx);
        mContext = ctx;
    }
    
    /**
     * Reuses the current handle while it is open and asks the helper for a writable database only
     * when there is none or it was closed; a SQLException from the helper propagates to the
     * caller.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper rather than the db field; later calls still work because
     * checkIfOpen reopens a handle that reports itself closed.
     */
    public void close() {
        mHelper.close();
    }
    
    /**
     * Upserts every entry of "xp_category_exhibitor_map" in one transaction. The result follows
     * only the last insert: true when it returned a row id, and false when it failed or the batch
     * was rolled back. It is also
     * false when no entry was inserted, so a batch made up only of updates reports false. An empty
     * array reports true.
     */
    public boolean insert(JSONObject jobj) {
        // rowId stays 0 unless an insert runs and is set to -1 on a JSON error; the checks after
        // the transaction turn these values into the result.
        long rowId = 0;
        boolean result = true;
        try {
            
                checkIfOpen();
                db.beginTransaction();
                ContentValues cv;
                JSONArray jobjArray = jobj.getJSONArray("xp_category_exhibitor_map");
                JSONObject objectjson ;
                Log.i("exposize---insert->xp_category_exhibitor_map>>>", "map----->>" + jobjArray);
                // Every row is stamped with the payload's top-level last_modified_date integer as
                // text, for example 42 becomes "42"; when the key is absent every row gets "1".
                String lmDate="";
                if (!jobj.has("last_modified_date"))
                    lmDate = "1";
                else
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                if(jobjArray.length()>0){
	                for (int i = 0; i < jobjArray.length(); i++) {
	                    objectjson = jobjArray.getJSONObject(i);
	                    checkIfOpen();
	                    cv = docEntityToContentValue(objectjson,lmDate);
	                    // The triple is read with getString, so an entry missing
	                    // event_category_id, exhibitor_id or event_id throws JSONException, which
	                    // rolls back the whole batch and makes the result false.
	                    if(!isCatExhiMapExist(objectjson.getString("event_category_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id"))) {
	                        rowId = db.insert(TBL_NAME, null, cv);
	                    }else{
	                        // An existing row is overwritten in place with every column, which
	                        // keeps one row per triple; the update count is not recorded in rowId.
	                        db.update(TBL_NAME, cv, COL_CATEGORY_ID+"=? AND "+COL_EXHIBITOR_ID+" =? AND "+COL_EXPO_ID+" =?" , new String[] {objectjson.getString("event_category_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id")});
	                    }
	                }
                } else {
                    // nothing to insert counts as success
                    return result;
                }
                // Reached only when every entry was written; if it is skipped, endTransaction
                // rolls back all of the batch's changes.
                db.setTransactionSuccessful();
                
        } catch (JSONException e) {
            e.printStackTrace();
            rowId = -1;
        } finally {
            // Runs on every path, including the early return for an empty array; nothing was
            // written there, so ending without success changes nothing.
            db.endTransaction();
        }
        // Worked cases: new rows that got ids 7 and 8 leave rowId at 8, so the result is true; a
        // batch of updates only leaves 0 and gives false; a JSON error sets -1 and gives false.
        if(rowId != 0){
            if(rowId == -1){
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Applies a change list: entries with status "1" are upserted and all others delete their
     * mapping. The result reflects only the last operation, and is false when the batch rolls back.
     * An update or delete that matches no
     * row gives 0, so it reports false. An empty array returns true without opening a transaction.
     */
    public boolean updateOrInsertCatExhiMap(JSONObject jobj) {
        // Holds a row id after an insert but a row count after an update or delete; -1 marks a
        // failure inside the transaction.
        long rowId = 0;
        boolean result = true;
        try {
            ContentValues cv;
            JSONArray jobjArray = jobj.getJSONArray("xp_category_exhibitor_map");
            JSONObject objectjson ;
            Log.i("exposize---insert updateOrInsertCatExhiMap->>>>", "----->>" + jobjArray.length());
            // Uses the same stamping rule as insert: the top-level integer as text, or "1" when
            // the key is absent.
            String lmDate="";
            if (!jobj.has("last_modified_date"))
                lmDate = "1";
            else 
            lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            if(jobjArray.length()>0){
            try {
                checkIfOpen();
                db.beginTransaction();    
                for (int i = 0; i < jobjArray.length(); i++) {
                    objectjson = jobjArray.getJSONObject(i);

                    // Unlike insert, missing keys fall back to "", so such entries still match,
                    // update or delete rows whose ids were stored as "".
                    String cId = "", exhiId = "", expoId = "";
                    String status = "";

                    // A missing status reads as "", which is not "1", so the entry is handled as a
                    // delete.
                    if (objectjson.has("status"))
                        status = objectjson.getString("status");

                    if (objectjson.has("event_category_id"))
                        cId = objectjson.getString("event_category_id");

                    if (objectjson.has("exhibitor_id"))
                        exhiId = objectjson.getString("exhibitor_id");

                    if (objectjson.has("event_id"))
                        expoId = objectjson.getString("event_id");

                    // status "1" keeps the mapping, anything else removes it
                    if(status.equals("1")){
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap update or insert");
                        // Example: status "1" for the triple (3, 10, 2) that is already stored
                        // updates that row, and rowId becomes 1, the number of rows changed.
                        if(isCatExhiMapExist(cId,exhiId,expoId)){
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap update");
                            checkIfOpen();
                            cv = docEntityToContentValue(objectjson,lmDate);
                            rowId = db.update(TBL_NAME, cv, COL_CATEGORY_ID + "=? AND "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?" , new String[] {cId, exhiId, expoId});
                        } else {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap insert");
                            checkIfOpen();
                            cv = docEntityToContentValue(objectjson,lmDate);
                            rowId = db.insert(TBL_NAME, null, cv);
                        }
                    } else {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap delete");
                        // The triple selects the rows to remove, and rowId becomes the number
                        // deleted, so deleting a mapping that is not stored gives 0.
                        rowId = db.delete(TBL_NAME, COL_CATEGORY_ID + "=? AND "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?" , new String[] {cId, exhiId, expoId});
                    }
                }
                
                // Any exception in the loop skips this, so the transaction rolls back and
                // the result is false.
                db.setTransactionSuccessful();
                
            } catch (Exception e) {
                e.printStackTrace();
                rowId = -1;
            } finally {
                db.endTransaction();
            }
            } else {
                // nothing to process counts as success
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: a batch whose last entry deleted 2 rows gives 2 and true, while a batch whose
        // last update matched nothing gives 0 and false.
        if(rowId != 0){
            if(rowId == -1){
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }
    
    /**
     * Passing a null where clause updates every row in the table, whatever its expo, to the given
     * value.
     */
    public void updateLastModifiedDateCatExhiMap(String lmDate) {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_LAST_MODIFIED_DATE, lmDate);
            db.update(TBL_NAME, cv, null , new String[] {});
            Log.i("====> Updating last modified date", "last modified date updated in Category Exhibitor map table" + lmDate);
    }
    
    /**
     * Both sync methods use this triple lookup to choose between insert and update. It is true
     * when at least one row matches, and query errors are logged and reported as false. A null id
     * is bound as the text "null".
     */
    public boolean isCatExhiMapExist(String cat_id,String exhi_id,String expo_id) {
        boolean bool = false;
        Cursor cursor = null;
        String sql = "select "+COL_CATEGORY_ID+" FROM " + TBL_NAME + " WHERE "+COL_CATEGORY_ID+" = ? AND "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?";
        try {
            checkIfOpen();
            cursor = db.rawQuery(sql, new String[] {String.valueOf(cat_id), String.valueOf(exhi_id), String.valueOf(expo_id)});

           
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
     * Checks exhibitor and expo only, so it is true when the exhibitor has any category in that
     * expo.
     */
    public boolean isCatExhiExpoExist(String exhi_id,String expo_id) {
        boolean bool = false;
        Cursor cursor = null;
        String sql = "select "+COL_CATEGORY_ID+" FROM " + TBL_NAME + " WHERE "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?";
        try {
            checkIfOpen();
            cursor = db.rawQuery(sql, new String[] {String.valueOf(exhi_id), String.valueOf(expo_id)});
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
     * True when the category is mapped to any exhibitor in the expo.
     */
    public boolean isCatExpoExist(String cat_id,String expo_id) {
        boolean bool = false;
        Cursor cursor = null;
        String sql = "select "+COL_CATEGORY_ID+" FROM " + TBL_NAME + " WHERE "+COL_CATEGORY_ID+"=? AND "+COL_EXPO_ID+"=?";
        try {
            checkIfOpen();
            cursor = db.rawQuery(sql, new String[] {String.valueOf(cat_id), String.valueOf(expo_id)});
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
     * Deletes every mapping for every expo.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }
    
    /**
     * Collects the distinct category ids mapped to the exhibitor in the expo and resolves each
     * through ModelProductCategory.getCategories. An id with no category data gives a null or
     * empty map and is left out, so the list can be shorter than the number of mapped categories.
     */
    public ArrayList<Map<String, String>> getExhibitorProductCategories(String exhibitorId,String expoId) {
        checkIfOpen();
        // Binds the expo id first and the exhibitor id second, matching the order of the WHERE
        // clause.
        Cursor cursor = db.rawQuery("SELECT DISTINCT " + COL_CATEGORY_ID  + " FROM " + TBL_NAME + " WHERE "+ COL_EXPO_ID + "=? AND " + COL_EXHIBITOR_ID +"=?" , new String[] {String.valueOf(expoId), String.valueOf(exhibitorId)});
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> mapCat;
        String  cId;
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cId = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID));
            Log.i("cid---<>>>", ""+cId);
            mapCat = dbProductCategory.getCategories(cId,expoId);
            if(mapCat != null && !mapCat.isEmpty()) {
                list.add(mapCat);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    
    /**
     * Returns null when the category is not found for the expo, and in that case also deletes all
     * of its mappings there. Otherwise it returns the distinct exhibitors mapped to the category
     * and prunes the ones no longer stored.
     */
    public ArrayList<Map<String, String>> getCategoriesExhibitor(String catId, String expoId) {
        checkIfOpen();
        ArrayList<Map<String, String>> list = null;
        if (dbProductCategory.isProductCatExist(catId, expoId)) {

            Cursor cursor = null;
            // An empty category id drops the category filter and lists every exhibitor mapped in
            // the expo, but only after isProductCatExist has accepted the empty id.
            if (catId.toString().length() != 0) {
                cursor = db.rawQuery("SELECT DISTINCT " + COL_EXHIBITOR_ID + ","+COL_EXHIBITOR_EXPO_ID+" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=? AND " + COL_CATEGORY_ID + " = ?", new String[] {String.valueOf(expoId), catId});
                Log.i("sql1---<>>>", "SELECT DISTINCT " + COL_EXHIBITOR_ID+","+COL_EXHIBITOR_EXPO_ID + " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=" + expoId + " AND " + COL_CATEGORY_ID + " = " + catId);
            } else {
                cursor = db.rawQuery("SELECT DISTINCT " + COL_EXHIBITOR_ID+","+ COL_EXHIBITOR_EXPO_ID +" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=?", new String[] {String.valueOf(expoId)});
                Log.i("sql2---<>>>", "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","+COL_EXHIBITOR_EXPO_ID+" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=" + expoId);
            }

            list = new ArrayList<Map<String, String>>();
            Map<String, String> mapCat;
            String eid, exhibitor_expo_id;
            cursor.moveToFirst();
            Log.i("c count---<>>>", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    eid = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID));
                    exhibitor_expo_id = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
                    Log.i("cid---<>>>", "" + eid);
                    ModelExhibitor dbExhibitor = new ModelExhibitor(mContext);
                    // drop mappings that point to exhibitors no longer stored
                    if (dbExhibitor.isExhibitorExist(eid, expoId)){
                        mapCat = new HashMap<String, String>();
                        mapCat.put(COL_EXHIBITOR_ID, eid);
                        mapCat.put(COL_EXHIBITOR_EXPO_ID, exhibitor_expo_id);
                        list.add(mapCat);
                    }else{
                        Log.i("getCategoriesExhibitor:","delete cat from mapping: catId:"+catId+" ExpoId:"+expoId);
                        // Removes just this category, expo and exhibitor triple, so the missing
                        // exhibitor is left out of this result and of later ones.
                        deleteCatExhiFromCatExpoId(catId,expoId,eid);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }else{
            Log.i("getCategoriesExhibitor ","getCategoriesExhibitor delete cat from mapping: catId:"+catId+" ExpoId:"+expoId);
            // This two-argument overload removes the category's mappings for every exhibitor in
            // the expo.
            deleteCatExhiFromCatExpoId(catId,expoId);
        }
        return list;
    }
    
    /**
     * Returns one entry per category mapped in the expo, each carrying the category name looked up
     * through ModelProductCategory.
     */
    public ArrayList<Map<String, String>> getCategoriesAllData(String expoId) {
        
        checkIfOpen();
        // GROUP BY category_id folds all rows of a category into one, so the exhibitor columns
        // come from a single row of that group chosen by SQLite rather than from every exhibitor.
        Cursor cursor = db.rawQuery("SELECT "+COL_CATEGORY_ID+","+COL_EXHIBITOR_ID+","+COL_EXHIBITOR_EXPO_ID+" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =? GROUP BY " + COL_CATEGORY_ID, new String[] {String.valueOf(expoId)});

        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        String catName,catId;
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            catId = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID));
            map = new HashMap<String, String>();
            
            map.put(COL_CATEGORY_ID, cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
            map.put(COL_EXHIBITOR_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
            map.put(COL_EXHIBITOR_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
            Log.i("cateeeee---", "cate--->"+cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
            // Takes the expo id first and the category id second, the reverse of the getCategories
            // call in getExhibitorProductCategories.
            catName = dbProductCategory.getCategoriesNm(expoId,catId);
            map.put("category_name", catName);
            list.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    
    
    /**
     * Builds the row for one JSON entry, storing "" for each absent key and stamping lmDate as
     * given. Any exception is swallowed, and the values collected up to that point are returned.
     */
    public ContentValues docEntityToContentValue(JSONObject expo, String lmDate) {
        ContentValues cv = new ContentValues();
        try {
            if (expo.has("event_category_id"))
				cv.put(COL_CATEGORY_ID, expo.getString("event_category_id"));
			else
				cv.put(COL_CATEGORY_ID, "");

			if (expo.has("exhibitor_id"))
				cv.put(COL_EXHIBITOR_ID, expo.getString("exhibitor_id"));
			else
				cv.put(COL_EXHIBITOR_ID, "");

			if (expo.has("event_id"))
				cv.put(COL_EXPO_ID, expo.getString("event_id"));
			else
				cv.put(COL_EXPO_ID, "");

            if (expo.has("status"))
                cv.put(COL_STATUS, expo.getString("status"));
            else
                cv.put(COL_STATUS, "");

			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
			
        } catch (Exception ex) {
        }
        
        return cv;
    }
    
    /**
     * Every database method runs this first: it opens the database on first use and reopens a
     * handle that was closed, for example after close.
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
    
    /**
     * Removes every mapping of the expo; errors are only logged.
     */
    public void deleteCatExhiFromExpoId(String expoId) {
        try {
            checkIfOpen();
            db.delete(TBL_NAME, COL_EXPO_ID + "=?" , new String[] {String.valueOf(expoId)});
        } catch (Exception e) {
            e.printStackTrace();
            }
    }
    /**
     * Removes all category mappings of one exhibitor in one expo.
     */
    public void deleteCatExhiFromExhiExpoId(String exhibitorId,String expoId) {
        try {
            checkIfOpen();
            db.delete(TBL_NAME, COL_EXHIBITOR_ID + "=? AND "+COL_EXPO_ID+"=?" , new String[] {String.valueOf(exhibitorId), String.valueOf(expoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes only the rows of one category, expo and exhibitor triple; errors are only logged.
     */
    public void deleteCatExhiFromCatExpoId(String categoryId,String expoId,String exhiId) {
        try {
            checkIfOpen();
            db.delete(TBL_NAME, COL_CATEGORY_ID + "=? AND "+COL_EXPO_ID+"=? AND "+COL_EXHIBITOR_ID+"=?" , new String[] {String.valueOf(categoryId), String.valueOf(expoId), String.valueOf(exhiId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void deleteCatExhiFromCatExpoId(String categoryId,String expoId) {
        try {
            checkIfOpen();
            db.delete(TBL_NAME, COL_CATEGORY_ID + "=? AND "+COL_EXPO_ID+"=?" , new String[] {String.valueOf(categoryId), String.valueOf(expoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns expo_id for every row in the table, one entry per row, so an expo with several
     * mappings appears several times; any error stops the reading and returns what was collected
     * so far.
     */
    public List<String> getexpoIdlist(String userId) {
        
        checkIfOpen();
        Cursor cc = null;
        List<String> tmp = new ArrayList<String>();
        try{
            cc = db.rawQuery("SELECT "+COL_EXPO_ID+" FROM " + TBL_NAME +"",null);
            
            cc.moveToFirst();
        
            while(!cc.isAfterLast()){
                tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
                cc.moveToNext();
            }
        }catch(Exception e) {
        } finally {            
            if(cc!=null){
                cc.close();
            }
        }
        
        return tmp;
    }

}
