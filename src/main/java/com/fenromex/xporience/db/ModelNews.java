/*
 * Stores news items for expos in the tbl_news SQLite table and reads them back as string maps
 * keyed by short names such as "news", "id" and "desc". Server JSON with an "xp_news" array comes
 * in through insert or updateOrInsertNews. docEntityToContentValue turns each item into column
 * values, and rows are keyed by the pair of news_id and expo_id (the JSON's event_id). Favourite
 * state is read from, and cleared in, ModelAllFavorites under the type "news". Every method that
 * touches db first calls checkIfOpen except updateFav, which fetches a writable database itself,
 * so callers need not call open first.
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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelNews {
	public static final String TBL_NAME = "tbl_news";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_NEWS_ID = "news_id";
	public static final String COL_PIC = "pic";
	public static final String COL_PIC_THUMBNAIL = "pic_thumbnail";
	public static final String COL_NEWS_DATE = "news_date";
	public static final String COL_NEWS_DESCRIPTION = "news_description";
	public static final String COL_NEWS_TITLE = "news_title";
	public static final String COL_DATE_TIMESTAMP = "date_timestamp";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_ID = "_id";

	public final String TAG = "MODEL_NEWS";
	/**
	 * Cached handle from the helper; open and checkIfOpen replace it whenever it is null or has
	 * been closed.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;
	/**
	 * Favourites store, consulted when news is listed and cleaned up when an item is deleted.
	 */
	ModelAllFavorites dbaAllFavorites;

	public ModelNews(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbaAllFavorites = new ModelAllFavorites(ctx);
	}

	/**
	 * Asks the helper for a writable database only when there is no handle or it is closed, so
	 * repeated calls reuse the same handle.
	 */
	public void open() throws SQLException {

		if (db == null)
			db = mHelper.getWritableDatabase();
		else if (!db.isOpen())
			db = mHelper.getWritableDatabase();
	}

	/**
	 * Closes through the helper, not the db field; later calls get a handle again through
	 * checkIfOpen once db reports it is no longer open.
	 */
	public void close() {
		mHelper.close();

	}

	/**
	 * Upserts every item of the "xp_news" array in one transaction. Each item is stamped with the
	 * top-level last_modified_date, read as an int and stored as text, or "" when that key is
	 * absent.
	 */
	public boolean insert(JSONObject jobj){
		long rowId = 0;
		try {
			checkIfOpen();
			// The whole batch commits together: a JSONException from any item skips
			// setTransactionSuccessful, so endTransaction rolls back the items already written.
			db.beginTransaction();

			JSONArray jobjArray = jobj.getJSONArray("xp_news");
			Log.i("---insert-xp_session>>>>" , "----->>" +jobjArray.length());
			String lmDate = "" ;
			if(jobj.has("last_modified_date")){
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			// An empty array returns true at once; the finally block still ends the transaction,
			// and nothing is written.
			if(jobjArray.length() > 0){
				for (int i = 0; i < jobjArray.length(); i++) {

					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();
					// The "" flag makes the values include is_favourite "0", so an item that
					// already exists also has its favourite column reset by the update below.
					ContentValues cv = docEntityToContentValue("" ,objectjson ,lmDate);
					// Existence is checked on news_id plus event_id, and the update below matches
					// the same pair.
					if(!isNewsExist(objectjson.getString("news_id"),objectjson.getString("event_id")))
						rowId = db.insert(TBL_NAME, null, cv);
					else
						db.update(TBL_NAME, cv,COL_NEWS_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] { objectjson.getString("news_id"), objectjson.getString("event_id") });


				}
			} else
				return true;
			db.setTransactionSuccessful();

		} catch (JSONException e) {
			e.printStackTrace();
			// Forces a false result after a parse error, even when earlier items were inserted;
			// those are rolled back in any case.
			rowId = 0;
		}
		finally {
			db.endTransaction();

		}
		// rowId holds only the row id from the last insert, because updates never set it. A
		// batch of only updates returns false.
		if (rowId != 0 && rowId != -1 )
			return true;
		else
			return false;
	}
    /**
     * A status of "1" upserts the item. Any other status, including a missing one, deletes it by
     * news_id and event_id and drops its news favourite. Missing ids are used as "".
     */
    public boolean updateOrInsertNews(JSONObject jobj){
        // Holds the result of the last item only: a new row id after an insert, or a row count
        // after an update or delete. Example: an item inserted as row 5 followed by a status "0"
        // item that was never stored (delete count 0) returns false, though the batch committed.
        long rowId = 0;
        try {
            checkIfOpen();
            db.beginTransaction();

            JSONArray jobjArray = jobj.getJSONArray("xp_news");
            Log.i("exposize---insert updateOrInsertNews->>>>" , "----->>" +jobjArray.length());
            String lmDate = "" ;
            if(jobj.has("last_modified_date")){
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            }
            if(jobjArray.length() > 0){
                for (int i = 0; i < jobjArray.length(); i++) {

                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    String status = "";
                    String news_id = "";
                    String expo_id = "";
                    if(objectjson.has("status"))
                        status = objectjson.getString("status");
                    if(objectjson.has("news_id"))
                        news_id= objectjson.getString("news_id");
                    if(objectjson.has("event_id"))
                        expo_id = objectjson.getString("event_id");
                    //Update record if it is status = 1
                    if (status.equals("1")) {
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews update or insert");
                        //	Update record if it already exists
                        if (isNewsExist(news_id,expo_id)) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews update");
                            checkIfOpen();
                            // The "update" flag leaves is_favourite out of the values, so an
                            // existing row keeps its stored favourite column.
                            ContentValues cv = docEntityToContentValue("update",objectjson, lmDate);
                            rowId = db.update(TBL_NAME, cv, COL_NEWS_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{news_id, expo_id});
                        } else{
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews insert");
                            //Insert Record into DB
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue("",objectjson, lmDate);
                            rowId = db.insert(TBL_NAME, null, cv);
                        }
                    } else{
                        //DELETE Record for any other status
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews delete");
                        rowId = db.delete(TBL_NAME,COL_NEWS_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] { news_id, expo_id });
                        // Clears the news favourite for the same id pair whenever
                        // ModelAllFavorites reports one.
                        if(dbaAllFavorites.isFavExist(news_id,expo_id,"news"))
                            dbaAllFavorites.deleteParticularFav(expo_id,news_id,"news");
                    }
                }
            } else
                return true;
            db.setTransactionSuccessful();

        } catch (JSONException e) {
            e.printStackTrace();
            rowId = 0;
        }
        finally {
            db.endTransaction();

        }
        if (rowId != 0 && rowId != -1 )
            return true;
        else
            return false;
    }

	/**
	 * Writes lmDate into every row: the null where clause matches the whole table, and the empty
	 * argument array binds nothing.
	 */
	public void updateLastModifiedDateNews(String lmDate){
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv,null, new String[] {});
		Log.i("====> Updating last modified date", "last modified date updated in News table"+lmDate);
	}

	/**
	 * Returns true when at least one row has this pair. Any exception is printed and treated as
	 * not found, and the cursor is closed on every path.
	 */
	public boolean isNewsExist(String news_id,String eventId){
		String sql = "select "+COL_NEWS_ID+" FROM "+TBL_NAME+" WHERE "+COL_NEWS_ID+" = ? AND "+COL_EXPO_ID+" = ?";
		Cursor cursor = null;
		try {
			checkIfOpen();
			cursor = db.rawQuery(sql, new String[] { news_id, eventId });
			return cursor.moveToFirst();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * Returns the expo_id of the first row found for news_id, or "" when there is none; a news id
	 * stored under several expos yields only one of them. String.valueOf turns a null id into the
	 * text "null".
	 */
	public String getExpoId(String news_id){
		checkIfOpen();
		String expoId = "";
		String sql = "select "+COL_EXPO_ID+" from "+TBL_NAME +" where "+COL_NEWS_ID+" = ?";
		Log.i("getExpoId===>>>>>>","getExpoId query "+TBL_NAME+"=>" + sql);
		Cursor cc =  db.rawQuery(sql,new String[] { String.valueOf(news_id) });
		Log.i("getExpoId cc===>>>>>>","getExpoId cc "+TBL_NAME+"=>" + cc.getCount());
		if (cc.moveToFirst()) {
			expoId =  cc.getString(cc.getColumnIndex(COL_EXPO_ID));
			Log.i("expoId=== "+TBL_NAME+">>>>>>","expoId=== "+TBL_NAME+">>>>>>" + expoId);
		}
		cc.close();
		return expoId;
	}

	/**
	 * Empties the news table only; favourites kept in ModelAllFavorites are left as they are.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Lists one expo's news, newest date_timestamp first. Each map gets is_favourite from the
	 * favourites list rather than from the table column.
	 */
	public ArrayList<Map<String, String>> getNews(String expoId) {
		checkIfOpen();
		// Fetched once before the loop; each row then scans this list for an entry whose actionId
		// equals its news_id.
		ArrayList<Map<String, String>> alist = dbaAllFavorites.getFavAll(expoId,"news");
		Cursor cursor = db.rawQuery("SELECT DISTINCT "+ COL_NEWS_TITLE + "," + COL_NEWS_ID + "," + COL_PIC + ","
				+ COL_PIC_THUMBNAIL+ "," + COL_NEWS_DATE+ ","+ COL_DATE_TIMESTAMP+ ","
                + COL_EXPO_ID+"," + COL_NEWS_DESCRIPTION + " FROM " + TBL_NAME + " WHERE "+COL_EXPO_ID+" = ?"
                + " ORDER BY " +COL_DATE_TIMESTAMP+" DESC", new String[] { String.valueOf(expoId) });
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
		// On an empty result moveToFirst leaves isAfterLast true, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String fav = "0";
			Map<String,String> map = new HashMap<String, String>();
			map.put("news", cursor.getString(cursor.getColumnIndex(COL_NEWS_TITLE)));
			map.put("id", cursor.getString(cursor.getColumnIndex(COL_NEWS_ID)));
			map.put("pic", cursor.getString(cursor.getColumnIndex(COL_PIC)));
			map.put("pic_thumbnail", cursor.getString(cursor.getColumnIndex(COL_PIC_THUMBNAIL)));

			map.put("date", cursor.getString(cursor.getColumnIndex(COL_NEWS_DATE)));
			map.put("desc", cursor.getString(cursor.getColumnIndex(COL_NEWS_DESCRIPTION)));
			map.put("expo_id", cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
			// A linear search per row, so cost grows with rows times favourites; the first match
			// wins, and no match leaves fav at "0".
			for (int h = 0; h < alist.size(); h++) {
				if(alist.get(h).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_NEWS_ID)))){
					fav = alist.get(h).get("isFav");
					Log.i("is fav in db--->>" , "->>>" +fav);
					break;
				}
			}
			map.put(COL_IS_FAVOURITE,""+fav);
			Log.i("retrive--->>" + cursor.getString(cursor.getColumnIndex(COL_DATE_TIMESTAMP)) , "news->>>" + cursor.getString(cursor.getColumnIndex(COL_NEWS_TITLE)));
			tmp.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}

	/**
	 * Matches on news_id only, and expo_id in the result is the caller's value. With no match
	 * (a sponsor's favourite is stored under type "news" too) it returns null.
	 */
	public Map<String,String> getNewsMap(String newsId , String expoId) {
		checkIfOpen();
		// Several rows may share this news_id across expos; only the first row returned is used.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME +" WHERE "+COL_NEWS_ID+"=?", new String[] { newsId });
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put("news", cursor.getString(cursor.getColumnIndex(COL_NEWS_TITLE)));
		map.put("id", cursor.getString(cursor.getColumnIndex(COL_NEWS_ID)));
		map.put("date", cursor.getString(cursor.getColumnIndex(COL_NEWS_DATE)));
		map.put("pic", cursor.getString(cursor.getColumnIndex(COL_PIC)));
		map.put("pic_thumbnail", cursor.getString(cursor.getColumnIndex(COL_PIC_THUMBNAIL)));
		map.put("desc", cursor.getString(cursor.getColumnIndex(COL_NEWS_DESCRIPTION)));
		map.put("expo_id", expoId);
		cursor.close();
		return map;
	}

	/**
	 * Runs one getNewsMap query per stored news favourite, leaving out those with no news row.
	 * The maps carry no is_favourite key.
	 */
	public ArrayList<Map<String, String>> getFavNews(){
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		// Each favourite map supplies actionId as the news id and expo_id, which getNewsMap copies
		// into its result.
		ArrayList<Map<String, String>> alistId = dbaAllFavorites.getAllFavId("news");
		Log.i("===>alistId siz>>>>>" , "tbl_session=>" +alistId.size());
		for (int i = 0; i < alistId.size(); i++) {
			Map<String,String> map = getNewsMap(alistId.get(i).get("actionId"),alistId.get(i).get("expo_id"));
			if (map == null)
				continue;
			Log.i("===>alist name  >>>>>" , "tbl_session id =>" +map.get(COL_NEWS_TITLE));
			alist.add(map);
		}
		return alist;
	}




	/**
	 * Maps one JSON item to columns, storing "" for every absent key. event_id goes to expo_id,
	 * big_image to pic and thumbnail_image to pic_thumbnail.
	 */
	public ContentValues docEntityToContentValue(String isUpdate,JSONObject expo,String lmDate) {
		Log.i("cv insert--->>" , "->>>");
		ContentValues cv = new ContentValues();
		try {
            if(expo.has("event_id"))
				cv.put(COL_EXPO_ID, expo.getString("event_id"));
			else
				cv.put(COL_EXPO_ID, "");
            if(expo.has("news_id"))
				cv.put(COL_NEWS_ID, expo.getString("news_id"));
			else
				cv.put(COL_NEWS_ID, "");
				
			if(expo.has("news_title"))
				cv.put(COL_NEWS_TITLE, expo.getString("news_title"));
			else
				cv.put(COL_NEWS_TITLE,"");
			
			if(expo.has("big_image"))
				cv.put(COL_PIC, expo.getString("big_image"));
			else
				cv.put(COL_PIC,"");
			
			if(expo.has("thumbnail_image"))
				cv.put(COL_PIC_THUMBNAIL, expo.getString("thumbnail_image"));
			else
				cv.put(COL_PIC_THUMBNAIL,"");
			if(expo.has("news_description"))
				cv.put(COL_NEWS_DESCRIPTION, expo.getString("news_description"));
			else
				cv.put(COL_NEWS_DESCRIPTION,"");
			if(expo.has("news_date"))
				cv.put(COL_NEWS_DATE, expo.getString("news_date"));
			else
				cv.put(COL_NEWS_DATE,"");
            if(expo.has("news_date")){

                // Only the first whitespace-separated token is parsed, so any time part is dropped
                // and the value is midnight of that day in the default time zone.
                String[] dateParts = expo.getString("news_date").split("\\s+");
                String dateString = dateParts[0];
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date = sdf.parse(dateString);
                // This is seconds: a getTime() of 1,000,000 ms is stored as
                // "1000".
                long secondsSinceEpoch = date.getTime()/1000;
                cv.put(COL_DATE_TIMESTAMP, ""+secondsSinceEpoch);
                Log.i("insert----->>" + expo.getString("news_title") , "news->>" +secondsSinceEpoch);
            }
            else
				cv.put(COL_DATE_TIMESTAMP,"");
			// With "update", is_favourite is left out so an update keeps the stored value; any
			// other flag sets it to "0".
			if(isUpdate.equals("update"))
				Log.i("","docEntityToContentValue News update");
			else
				cv.put(COL_IS_FAVOURITE,"0");
			cv.put(COL_LAST_MODIFIED_DATE,lmDate);


		} catch (Exception e) {
		
		}
		// Also returned after a caught failure, holding only the columns put before it. A
		// news_date that does not parse leaves out date_timestamp, is_favourite and
		// last_modified_date.
		return cv;

	}
	/**
	 * Sets is_favourite on every row with this news_id, whatever its expo. It fetches a writable
	 * database from the helper on each call instead of using checkIfOpen.
	 */
	public void updateFav(String newsId ,String isFav){
		db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE,isFav);
		db.update(TBL_NAME,cv , COL_NEWS_ID+"=?", new String[]{newsId});
	}
	/**
	 * Runs before each db access, so a handle that was never opened or is no longer open is
	 * replaced first.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}
	/**
	 * Removes every news row of one expo; errors are printed and swallowed, so the caller gets no
	 * signal.
	 */
	public void deleteNewsFromExpoId(String expoId) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID+ "=?", new String[] {expoId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the expo_id of every row, one entry per row, so duplicates stay. An exception
	 * returns the ids read so far.
	 */
	public List<String> getexpoIdlist(String userId) {
		Cursor cc = null;
		checkIfOpen();
		List<String> tmp = new ArrayList<String>();

		try {
			String sql = "SELECT " + COL_EXPO_ID  + " FROM " + TBL_NAME;
			cc = db.rawQuery(sql, null);
			cc.moveToFirst();
			while (cc.isAfterLast() == false) {
				tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
				cc.moveToNext();
			}
		} catch (Exception e) {
			return tmp;
		} finally {
			if (cc != null)
				cc.close();
		}
		return tmp;
	}

	/**
	 * Orders maps by one key's value, ignoring case by lowercasing both sides with the default
	 * locale. A map lacking the key gives null, and compare then throws NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>>
	{
		private final String key;

		public MapComparator(String key)
		{
			this.key = key;
		}

		public int compare(Map<String, String> first,
						   Map<String, String> second)
		{
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}
	

}
