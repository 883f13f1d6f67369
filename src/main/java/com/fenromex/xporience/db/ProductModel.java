/*
 * Keeps the products of each event in the SQLite table tbl_product, filling it from sync JSON and
 * reading it back as maps or ProductEntity objects. A sync payload holds an array
 * "xp_exhibitor_products". insert and updateOrInsertProduct turn each element into column values
 * with docEntityToContentValue, then use isProdExist on product id plus event id to pick an
 * insert, update or delete. Read methods build rows with cursorToMap, which asks ModelAllFavorites
 * for an is_favourite flag, and getFavProduct walks the favourites list to fetch each product.
 * Methods that touch db call checkIfOpen first, so callers never need to call open themselves.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.entities.ProductEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel
{

    /**
     * A product row is identified by product_id together with product_event_id: the upsert, delete
     * and lookup paths match both columns, while isIdExist matches the product id alone.
     */
    public static final String TBL_NAME = "tbl_product";
    public static final String COL_ID = "_id";
    public static final String COL_PRODUCT_ID = "product_id";
    public static final String COL_PRODUCT_NAME = "product_name";
    public static final String COL_PRODUCT_URL = "product_url";
    public static final String COL_PRODUCT_PRICE = "product_price";
    public static final String COL_PRODUCT_FEATURE = "product_feature";
    public static final String	COL_PRODUCT_EXHIBITOR	= "product_exhibitor_id";
    public static final String COL_PRODUCT_DESCRIPTION = "product_description";
    public static final String COL_PRODUCT_EVENT_ID = "product_event_id";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Stays null until the first open or checkIfOpen, then holds a writable handle from the helper
     * that every method shares.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    public final String TAG = "PRODUCT_MODEL";

    /**
     * Used by cursorToMap for the per-row favourite flag and by getFavProduct for the list of
     * favourite ids.
     */
    ModelAllFavorites dbAllFav;
    public ProductModel(Context ctx)
    {
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFav = new ModelAllFavorites(ctx);

    }

    /**
     * Fetches a writable handle when none is held or the held one reports closed, so calling it
     * again on an open handle does nothing.
     */
    public void open() throws SQLException
    {
        if (db == null)
        {
            db = mHelper.getWritableDatabase();
        }
        else if (!db.isOpen())
        {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the helper but keeps the db reference; the next checkIfOpen sees isOpen() false and
     * fetches a fresh handle.
     */
    public void close()
    {
        mHelper.close();
    }

    /*
	 * @FUNCTION : INSERT OR UPDATE PRODUCT RECORDS
	 * @PARAM : JSONObject
	 * @RETURN : boolean
	 */
    public boolean insert(JSONObject jobj)
    {
        // rowId starts at 0, so a batch that performs no insert reports false.
        ContentValues cv;
        long rowId  = 0;
        try{
            checkIfOpen();
            // The whole batch runs in one transaction; if a JSONException escapes the loop,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // back every row written so far.
            db.beginTransaction();

            JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_products");
            Log.i("---insert-xp_exhibitor_products>>>>","----->>"+jobjArray.length());

            // Defaults to "1" when the payload has no last_modified_date; a non-integer value
            // makes getInt throw, which rolls back the batch and returns false.
            String lmDate = "1";

            if(jobj.has("last_modified_date")){
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }

            // An empty array returns true; the finally block still runs endTransaction, ending a
            // transaction that wrote nothing.
            if(jobjArray.length()<=0)
                return true;

            JSONObject objectjson = null;
            for (int i = 0; i < jobjArray.length(); i++)
            {

                objectjson = jobjArray.getJSONObject(i);

                checkIfOpen();

                cv = docEntityToContentValue(objectjson, lmDate);

                // getString throws when exhibitor_product_id or event_id is missing, so one
                // incomplete element rolls back the whole batch.
                if(!isProdExist(objectjson.getString("exhibitor_product_id"),objectjson.getString("event_id"))){

                    rowId = this.db.insert(TBL_NAME, null, cv);

                }
                else{
                   // Matches on the same two values the existence check used, so the row found
                   // there is the one overwritten.
                   this.db.update(TBL_NAME, cv,COL_PRODUCT_ID+"=? AND "+COL_PRODUCT_EVENT_ID+"=?", new String[]{objectjson.getString("exhibitor_product_id"), objectjson.getString("event_id")});

                }
            }
            db.setTransactionSuccessful();
        } catch (JSONException e)
        {
            e.printStackTrace();
            rowId = 0;
        }
        finally{
            db.endTransaction();
        }
        // rowId holds only the result of the last insert in the batch. A batch that ends with
        // updates, or holds only updates, returns false even though rows were written.
        if(rowId == 0 || rowId == -1){
            return false;
        }
        else{
            return true;
        }
    }


    /**
     * Applies a sync batch row by row without a transaction, so a JSONException partway through
     * keeps the rows already written. Missing keys default to "" instead of throwing. rowId mixes
     * meanings: the row id or -1 from insert, and the affected-row count from update or delete.
     */
    public boolean updateOrInsertProduct(JSONObject jobj)
    {

        long rowId = 0;
        try
        {
            JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_products");
            Log.i("exposize---insert updateOrInsertProduct->>>>","----->>"+jobjArray.length());

            String lmDate = "";

            // A missing last_modified_date leaves lmDate as "", unlike insert, which stores "1".
            if(!jobj.has("last_modified_date")){
                lmDate = "";
            }else{

                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }

            JSONObject objectjson = null;
            if(jobjArray.length()<=0)
                return  true;

            for (int i = 0; i < jobjArray.length(); i++)
            {
                objectjson = jobjArray.getJSONObject(i);
                String status = "";
                String exhibitorProdId = "", eventId="";

                if(objectjson.has("status")) {
                    status = objectjson.getString("status");
                }
                if(objectjson.has("exhibitor_product_id")) {
                    exhibitorProdId = objectjson.getString("exhibitor_product_id") ;
                }
                if(objectjson.has("event_id")) {
                    eventId = objectjson.getString("event_id");
                }


                // status "1" means the product is active; anything else removes it
                if(status.equals("1")){

                    // Active product: an existing row for this product and event is overwritten,
                    // otherwise a new row is added.
                    if(isProdExist(exhibitorProdId,eventId)){

                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo update");

                        checkIfOpen();
                        ContentValues cv = docEntityToContentValue(objectjson, lmDate);
                        // update returns the number of rows changed, e.g. 1 for a single match,
                        // which counts as success below.
                        rowId = db.update(TBL_NAME, cv, COL_PRODUCT_ID+"=? AND "+COL_PRODUCT_EVENT_ID+"=?", new String[]{exhibitorProdId, eventId});

                    }
                    else{
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo insert");

                        checkIfOpen();
                        ContentValues cv = docEntityToContentValue(objectjson, lmDate);
                        rowId = this.db.insert(TBL_NAME, null, cv);
                    }

                }
                else{
                    // Any status other than "1", including a missing status (""), takes this
                    // delete branch.
                    checkIfOpen();
                    Log.i("@@@@@@@@@@@@@@@@@@@@ 1", "==>updateOrInsertExhibitorExpo delete");

                    // Example: status "0" for a product that is not stored skips the delete and
                    // leaves rowId unchanged.
                    if(isProdExist(exhibitorProdId,eventId)){

                        rowId = this.db.delete(TBL_NAME, COL_PRODUCT_ID+"=? AND "+COL_PRODUCT_EVENT_ID+"=?", new String[]{exhibitorProdId, eventId});
                        Log.i("@@@@@@@@@@@@@@@@@@@@ 2", "==>updateOrInsertExhibitorExpo deleted");
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // If the last rows were deletes of absent products, rowId keeps the value from an
        // earlier row.
        if(rowId == 0 || rowId == -1){
            return false;
        }
        else{
            return true;
        }

    }

    /*
     * @FUNCTION : DELETE ALL PRODUCT RECORDS
     * @PARAM : NULL
     * @RETURN : VOID
     */
    public void removeAllRecords(){
        // A null where-clause deletes the products of every event, not just one.
        checkIfOpen();
        this.db.delete(TBL_NAME, null, null);

    }

    /**
     * Returns every stored product across all events. cursorToProductEntity fills only id, name,
     * photo url, price and features.
     */
    public List<ProductEntity> getVisitedProductList(){

        checkIfOpen();

        String query = "SELECT * FROM " + TBL_NAME + " ";
        Cursor cursor = this.db.rawQuery(query, null);
        List<ProductEntity> products = new ArrayList<ProductEntity>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {

            products.add(cursorToProductEntity(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return  products;
    }

    /**
     * Lists the products of one exhibitor in one event as cursorToMap maps. A null argument goes
     * through String.valueOf and is bound as the text "null".
     */
    public ArrayList<Map<String,String>> getProductListByExhibitor(String id, String eventId)
    {
        checkIfOpen();
        String query = "SELECT * FROM " + TBL_NAME + " WHERE "+COL_PRODUCT_EXHIBITOR +"=? AND "+COL_PRODUCT_EVENT_ID +" =?";
        Cursor cursor = this.db.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(eventId)});
        ArrayList<Map<String,String>> products = new ArrayList<Map<String,String>>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {

            products.add(cursorToMap(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return  products;
    }

    /**
     * Returns id, name, image url and description for an event, each map with an extra "isChecked"
     * set to "0". Any exception is printed and the list built so far is returned.
     */
    public ArrayList<Map<String,String>> getProductIdNameImg(String eventId)
    {

        ArrayList<Map<String,String>> alist = new ArrayList<Map<String, String>>();


        try {
            checkIfOpen();
            Cursor cursor;

            String query = "select "+COL_PRODUCT_ID+","+COL_PRODUCT_NAME+","+COL_PRODUCT_URL+","+COL_PRODUCT_DESCRIPTION+" from "+TBL_NAME+""
                    + " WHERE " + COL_PRODUCT_EVENT_ID + " =?";
            cursor = this.db.rawQuery(query, new String[]{String.valueOf(eventId)});
            Log.i("cursor----", "" + cursor.getCount());
            // The do-while reads the first row only after moveToFirst confirms one exists.
            if (cursor.moveToFirst()) {
                do {
                    String product_id = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_ID));
                    String product_name = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_NAME));
                    String product_url = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_URL));
                    String product_desc = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_DESCRIPTION));
                    Map<String, String> map = new HashMap<>();
                    map.put("product_id", product_id);
                    map.put("product_name", product_name);
                    map.put("product_url", product_url);
                    map.put("product_description", product_desc);
                    map.put("isChecked", "0");
                    Log.i("get product_id ---" + product_id, "product_name  " + product_name);
                    alist.add(map);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return alist;
    }
    /**
     * Returns the distinct exhibitor ids that list this product in this event. Each map is keyed
     * "product_exhibitor_id", the same text as COL_PRODUCT_EXHIBITOR.
     */
    public ArrayList<Map<String,String>> getProductExhibitorId(String prodId,String expoId)
    {
        ArrayList<Map<String,String>> alist = new ArrayList<Map<String, String>>();
        try
        {
            checkIfOpen();
            Cursor cursor;
            String query = "select distinct "+COL_PRODUCT_EXHIBITOR+" from "+TBL_NAME+"" + " WHERE " + COL_PRODUCT_ID + "=? AND "+COL_PRODUCT_EVENT_ID+"=?";
            cursor = this.db.rawQuery(query, new String[]{String.valueOf(prodId), String.valueOf(expoId)});
            Log.i("cursor----", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {

                    String product_exhi_id = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_EXHIBITOR));
                    Map<String, String> map = new HashMap<>();
                    map.put("product_exhibitor_id", product_exhi_id);

                    Log.i("get product_exhi_id ---", "product_exhi_id  " + product_exhi_id);
                    alist.add(map);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return alist;
    }

    /**
     * Builds the favourite products from ModelAllFavorites entries of type "product", using their
     * "actionId" and "expo_id" values. A favourite whose product row is gone still adds an empty
     * map, because getProductMap returns an empty map rather than null.
     */
    public ArrayList<Map<String,String>> getFavProduct()
    {


        ArrayList<Map<String,String>> alist = new ArrayList<Map<String, String>>();
        ArrayList<Map<String,String>> alistId = dbAllFav.getAllFavId("product");

        for(int i=0;i<alistId.size();i++)
        {
            Map<String,String> map = getProductMap(alistId.get(i).get("actionId"),alistId.get(i).get("expo_id"));
            alist.add(map);
        }


        return alist;

    }

    /**
     * Returns the row for a product in an event, or an empty map when none matches. If several
     * rows match, each overwrites the last, so the final row wins.
     */
    public Map<String, String> getProductMap(String prodId, String eventId){

        checkIfOpen();
        String strQuery = "SELECT * FROM " + TBL_NAME + " WHERE "+COL_PRODUCT_ID +" =? AND "+COL_PRODUCT_EVENT_ID +" = ?";
        Log.i("@@@@@@@@", "getProductMap====>"+strQuery);
        Cursor cursor = this.db.rawQuery(strQuery, new String[]{String.valueOf(prodId), String.valueOf(eventId)});
        Map<String, String> product = new HashMap<String, String>();
        Log.i("---get-xp_exhibitor_products   cursor >>>>", "pro----->>count" + cursor.getCount());
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            product = cursorToMap(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return product;
    }


    /**
     * Every row passes through cursorToMap, so each product adds favourite lookups to this query.
     */
    public ArrayList<Map<String,String>> getProductList(String eventId)
    {
        checkIfOpen();
        Cursor cursor = this.db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE "+COL_PRODUCT_EVENT_ID+"=?", new String[]{String.valueOf(eventId)});
        ArrayList<Map<String,String>> products = new ArrayList<Map<String,String>>();
        Log.i("---get-xp_exhibitor_products   cursor >>>>", "pro----->>count" + cursor.getCount());
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            products.add(cursorToMap(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return products;
    }


    /**
     * Ignores the event, so it returns true when the id is stored under any event. COUNT(*) always
     * yields one row, which makes moveToFirst and getInt(0) safe to call.
     */
    public boolean isIdExist(String id)
    {
        boolean result = false;
        checkIfOpen();
        String query ="SELECT COUNT(*) FROM " + TBL_NAME + " WHERE "+COL_PRODUCT_ID+"=?";
        Cursor c = this.db.rawQuery(query, new String[]{String.valueOf(id)});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        if (count > 0)
        {
            Log.d(TAG, "RECORD EXIST: " + id);
            result = true;
        }
        else
        {
            Log.d(TAG, "RECORD NEW: " + id);
        }
        return result;
    }
    
    /*
     * @FUNCTION : CHECK PRODUCT EXISTS FOR EVENT OR NOT
     * @PARAM : PRODUCT ID
     * @PARAM : EVENT ID
     * @RETURN : BOOLEAN
     */

    public boolean isProdExist(String prod_id, String eventId)
    {
        // Any exception is printed and reported as false, which sends insert and
        // updateOrInsertProduct down the insert path.
        boolean exists = false;

        String query = "select " + COL_PRODUCT_ID + " FROM " + TBL_NAME + " WHERE " + COL_PRODUCT_ID + " = ? AND "+COL_PRODUCT_EVENT_ID+" =?";
        Cursor cursor = null;

        try {
            checkIfOpen();
            cursor = this.db.rawQuery(query, new String[]{String.valueOf(prod_id), String.valueOf(eventId)});

            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exists;
    }

    /*
     * @FUNCTION : CHECK ANY PRODUCT EXISTS FOR EVENT OR NOT
     * @PARAM : EVENT ID
     * @RETURN : BOOLEAN
     */

    public boolean isProdExist(String eventId)
    {
        // True when at least one product is stored for the event; errors are reported as false.
        boolean exists = false;

        String query = "select " + COL_PRODUCT_ID + " FROM " + TBL_NAME + " WHERE "+COL_PRODUCT_EVENT_ID+" =?";
        Cursor cursor = null;

        try {
            checkIfOpen();
            cursor = this.db.rawQuery(query, new String[]{String.valueOf(eventId)});

            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exists;
    }


    /**
     * Copies every product column into a map keyed by column name and adds "is_favourite". The
     * value comes from dbAllFav.isFav when a favourite row exists, and is "0" when none does.
     */
    public Map<String, String> cursorToMap(Cursor c)
    {
        Map<String, String> item = new HashMap<String, String>();
        item.put(COL_PRODUCT_ID, c.getString(c.getColumnIndex(COL_PRODUCT_ID)));
        item.put(COL_PRODUCT_NAME, c.getString(c.getColumnIndex(COL_PRODUCT_NAME)));
        // The "" prefix turns a null url into the text "null"; the other columns can stay null.
        item.put(COL_PRODUCT_URL, ""+c.getString(c.getColumnIndex(COL_PRODUCT_URL)));
        item.put(COL_PRODUCT_PRICE, c.getString(c.getColumnIndex(COL_PRODUCT_PRICE)));
        item.put(COL_PRODUCT_FEATURE, c.getString(c.getColumnIndex(COL_PRODUCT_FEATURE)));
        item.put(COL_PRODUCT_EXHIBITOR, c.getString(c.getColumnIndex(COL_PRODUCT_EXHIBITOR)));
        item.put(COL_PRODUCT_DESCRIPTION, c.getString(c.getColumnIndex(COL_PRODUCT_DESCRIPTION)));
        item.put(COL_PRODUCT_EVENT_ID, c.getString(c.getColumnIndex(COL_PRODUCT_EVENT_ID)));
        item.put(COL_LAST_MODIFIED_DATE, c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE)));
        Log.i("---get-xp_exhibitor_products>>>>", "pro----->>" + c.getString(c.getColumnIndex(COL_PRODUCT_NAME)));

        if(dbAllFav.isFavExist(c.getString(c.getColumnIndex(COL_PRODUCT_ID)),c.getString(c.getColumnIndex(COL_PRODUCT_EVENT_ID)), "product"))
        {
            item.put("is_favourite", dbAllFav.isFav(c.getString(c.getColumnIndex(COL_PRODUCT_ID)),c.getString(c.getColumnIndex(COL_PRODUCT_EVENT_ID)),"product"));
        }
        else
        {
            item.put("is_favourite","0");
        }

        return item;

    }

    /**
     * Maps only id, name, url, price and features; exhibitor, description, event and date are left
     * unset.
     */
    public ProductEntity cursorToProductEntity(Cursor c){

        ProductEntity item = new ProductEntity();
        item.setId(c.getString(c.getColumnIndex(COL_PRODUCT_ID)));
        item.setName(c.getString(c.getColumnIndex(COL_PRODUCT_NAME)));
        item.setPhotoUrl(c.getString(c.getColumnIndex(COL_PRODUCT_URL)));
        item.setPrice(c.getString(c.getColumnIndex(COL_PRODUCT_PRICE)));
        item.setFeatures(c.getString(c.getColumnIndex(COL_PRODUCT_FEATURE)));
        return item;
    }

    /*
	 * @FUNCTION : CONVERT JSON OBJECT TO CONTENT VALUE
	 * @PARAM : JSONObject c
	 * @PARAM : String ldate
	 * @RETURN : ContentValues
	 */

    public ContentValues docEntityToContentValue(JSONObject c, String ldate)
    {
        // Sets every column, using "" for any missing key, so an insert never leaves a column
        // unset. getString turns numeric JSON values into text, e.g. price 12.5 is stored as
        // "12.5".
        ContentValues  cv = new ContentValues();
        try {
            if(c.has("exhibitor_product_id")){
                cv.put(COL_PRODUCT_ID, c.getString("exhibitor_product_id"));
            }else{
                cv.put(COL_PRODUCT_ID, "");
            }
            if(c.has("product_name")){
                cv.put(COL_PRODUCT_NAME, c.getString("product_name"));
            }else{
                cv.put(COL_PRODUCT_NAME, "");
            }
            if(c.has("product_image")){
                cv.put(COL_PRODUCT_URL, c.getString("product_image"));
            }else{
                cv.put(COL_PRODUCT_URL, "");
            }
            if(c.has("price")){
                cv.put(COL_PRODUCT_PRICE, c.getString("price"));
            }else {
                cv.put(COL_PRODUCT_PRICE, "");
            }
            if(c.has("features")){
                cv.put(COL_PRODUCT_FEATURE, c.getString("features"));
            }else{
                cv.put(COL_PRODUCT_FEATURE, "");
            }
            if(c.has("exhibitor_id")){
                cv.put(COL_PRODUCT_EXHIBITOR, c.getString("exhibitor_id"));
            }else{
                cv.put(COL_PRODUCT_EXHIBITOR, "");
            }
            if(c.has("event_id")){
                cv.put(COL_PRODUCT_EVENT_ID, c.getString("event_id"));
            }else{
                cv.put(COL_PRODUCT_EVENT_ID, "");
            }
            if(c.has("description")){
                cv.put(COL_PRODUCT_DESCRIPTION, c.getString("description"));
            }else{
                cv.put(COL_PRODUCT_DESCRIPTION, "");
            }

            // ldate is stored as given; a null value becomes the text "null".
            cv.put(COL_LAST_MODIFIED_DATE, ""+ldate);
            // A missing product_name throws here after all values are already set, so the caught
            // exception costs only this log line and cv is still returned complete.
            Log.i("---insert-xp_exhibitor_products>>>>", "pro----->>" + c.getString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * Repeats open's null-or-closed check so each method can reopen the shared handle on demand.
     */
    private void checkIfOpen()
    {
        if (db == null)
        {
            open();
        }
        else if (!db.isOpen())
        {
            open();
        }
    }
}
