/*
 * Keeps a local SQLite table of product categories, where each row is identified by the pair of
 * category id and expo id. Batches of JSON elements under "xp_product_category" are written inside
 * one transaction per call. The read methods return rows as string maps, and their favourite flag
 * is taken from the favourites table of ModelAllFavorites. Every method works through the shared
 * db handle, which checkIfOpen opens lazily, so no explicit open() call is needed before using
 * this class.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelProductCategory {

	private Context mContext;
	public static final String TBL_NAME = "tbl_product_category";
	public static final String COL_ID = "_id";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_CATEGORY_ID = "category_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_CATEGORY_NAME = "category_name";
	public static final String COL_SUB_CATEGORY_NAME = "sub_category_name";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_CATEGORY_DESCRIPTION = "category_description";

	private IceDBHelper mHelper;
	private ModelAllFavorites dbAllFavorites;
	public final String TAG = "PRODUCT_CATEGORY_MODEL";
	/**
	 * The writable handle is filled on first use by open() or updateFav. It is kept across calls
	 * and replaced only when it reports itself closed.
	 */
	private SQLiteDatabase db;

	public ModelProductCategory(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbAllFavorites = new ModelAllFavorites(ctx);
		mContext = ctx;

	}

	/**
	 * Reuses the cached handle while it is still open, so calling this repeatedly does not fetch a
	 * new database each time.
	 */
	public void open() throws SQLException {
		if (db == null) {

			db = mHelper.getWritableDatabase();
		} else {
			if (!db.isOpen()) {

				db = mHelper.getWritableDatabase();
			}
		}
	}

	/**
	 * Only the helper is closed here and the db field keeps its reference; the next checkIfOpen
	 * sees isOpen() false and reopens the database.
	 */
	public void close() {
		mHelper.close();
	}

	public boolean insert(JSONObject jobj) {
		boolean result = true;
		long rowId = 0;
		JSONObject objectjson;

		try {
			checkIfOpen();
			// One transaction covers the whole batch, so a JSONException in any element rolls back
			// every row written earlier in this call.
			db.beginTransaction();
			JSONArray jobjArray = jobj
					.getJSONArray("xp_product_category");
			Log.i("exposize---insert-xp_product_category>>>>", "----->>" + jobjArray.length());
			Log.i("exposize---insert-xp_product_category>>>>", "----->>" + jobjArray);
			String lmDate = "";
			// getInt stores the timestamp as a decimal string; a value that cannot be read as an
			// int throws JSONException, so the method returns false with nothing saved.
			if (jobj.has("last_modified_date"))
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));

			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++){
					objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();
					// Built in insert mode, so is_favourite is set to "0"; on the update branch
					// this also resets the flag of an existing row.
					ContentValues cv =docEntityToContentValue("",objectjson,lmDate);
					// getString throws when event_category_id or event_id is missing, which ends
					// the batch with a rollback.
					if (!isProductCatExist(objectjson.getString("event_category_id"), objectjson.getString("event_id"))) {
						rowId = db.insert(TBL_NAME, null, cv);
					} else {
						db.update(TBL_NAME, cv, COL_CATEGORY_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] {objectjson.getString("event_category_id"), objectjson.getString("event_id")});
					}
				}

				db.setTransactionSuccessful();
			} else {
				// An empty array returns true, but finally ends the transaction without it being
				// marked successful, so nothing is written.
				return result;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			return false;

		}finally {
			db.endTransaction();
		}
		// rowId only changes on the insert branch, so the result follows the last insert: for
		// example two elements that both match existing rows leave it at 0 and give false, even
		// though the updates were committed.
		if (rowId != 0) {
			if (rowId == -1)
				result = false;
		} else
			result = false;
		return result;
	}

	/**
	 * Status "1" inserts or updates the element. Any other status, including a missing one,
	 * deletes by category id within the element's event_id ("" when absent).
	 */
	public boolean updateOrInsertProductCat(JSONObject jobj) {
		long rowId = 0;
		try {
			checkIfOpen();
            db.beginTransaction();
            JSONArray jobjArray = jobj.getJSONArray("xp_product_category");
            Log.i("exposize---insert updateOrInsertProductCat->>>>", "----->>" + jobjArray.length());

            String lmDate = "";
            if (jobj.has("last_modified_date"))
                lmDate = String.valueOf(jobj.getInt("last_modified_date"));

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    String status = "";
                    if (objectjson.has("status"))
                        status = objectjson.getString("status");

                    String category_id = "";
                    if (objectjson.has("event_category_id"))
                        category_id = objectjson.getString("event_category_id");
                    if (status.equals("1")) {
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat update or insert");

                        if (isProductCatExist(category_id, objectjson.getString("event_id"))) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat update");
                            checkIfOpen();
                            // Update mode leaves is_favourite out of the values, so the stored
                            // favourite flag survives a resync of an existing category.
                            ContentValues cv = docEntityToContentValue("update", objectjson, lmDate);
                            rowId = db.update(TBL_NAME, cv,  COL_CATEGORY_ID+ "=? AND " + COL_EXPO_ID + "=?", new String[] {category_id, objectjson.getString("event_id")});
                        } else {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat insert");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue("",objectjson, lmDate);
                            rowId = db.insert(TBL_NAME, null, cv);
                        }
					} else {
						checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat delete");
                        // optString gives "" for a missing event_id, so a delete without one only
                        // matches rows stored with an empty expo id.
                        rowId = db.delete(TBL_NAME,COL_CATEGORY_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] {category_id, objectjson.optString("event_id")});

					}
				}
				db.setTransactionSuccessful();
			} else {
				return true;
			}
		} catch (JSONException e) {

			e.printStackTrace();
			return false;

		}finally {
			db.endTransaction();
		}
		// rowId holds only the last element's outcome: a row count for update and delete, a row id
		// or -1 for insert. For example, a final delete that matches nothing gives 0, so false is
		// returned even when earlier elements were applied.
		return rowId != 0 ? rowId != -1 : false;
	}

	public void updateLastModifiedDateProductCat(String lmDate) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE,lmDate);
		// A null where clause updates every row of the table, so all categories across all expos
		// get this date.
		db.update(TBL_NAME,cv,null,new String[]{});
        Log.i("====> Updating last modified date", "last modified date updated in Product category table" + lmDate);
    }

	/**
	 * Any exception during the query is printed and treated as "not found", so callers get false
	 * instead of an error.
	 */
	public boolean isProductCatExist(String cat_id,String eventId) {
		boolean itemExists = false;
		Cursor cursor = null;
		String sql = "select category_id FROM " + TBL_NAME + " WHERE "
				+ COL_CATEGORY_ID + " = ? AND "
				+ COL_EXPO_ID + " =?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(sql, new String[] {cat_id, eventId});
			System.out.println("COUNT : " + cursor.getCount());
			if (cursor.moveToFirst()) {
				itemExists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemExists;
	}

	/**
	 * Checks for at least one category under the expo; as with the two-key version, query errors
	 * count as no match.
	 */
	public boolean isProductCatExist(String eventId) {
		boolean itemExists = false;
		Cursor cursor = null;
		String sql = "select category_id FROM " + TBL_NAME + " WHERE "
				+ COL_EXPO_ID + " =?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(sql, new String[] {eventId});
			if (cursor.moveToFirst()) {
				itemExists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemExists;
	}

	/**
	 * Returns the expo id of the first matching row only, or "" when the category id is unknown.
	 */
	public String getExpoId(String category_id) {
		checkIfOpen();
		String expoId="";
		String sql = "select "+COL_EXPO_ID +" from "+TBL_NAME+" where "+COL_CATEGORY_ID+" =?";
		Log.i("getExpoId===>>>>>>", "getExpoId query "+TBL_NAME+"=>" + sql);
		Cursor cc = db.rawQuery(sql, new String[] {category_id});
		Log.i("getExpoId cc===>>>>>>", "getExpoId cc "+TBL_NAME+"=>" + cc.getCount());
		if (cc.moveToFirst()) {
			expoId= cc.getString(cc.getColumnIndex(COL_EXPO_ID));
			Log.i("expoId=== "+TBL_NAME+">>>>>>", "expoId=== "+TBL_NAME+">>>>>>" + expoId);
		}
		cc.close();

		return expoId;
	}

	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);

	}

	public ArrayList<Map<String, String>> getProductCategories(String expoId) {
		checkIfOpen();
		ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId,"productCategory");
		// GROUP BY category_name keeps one row per name; for the other selected columns SQLite
		// takes their values from one row of that group, so which category_id is returned for a
		// repeated name is not fixed.
		String query = "SELECT DISTINCT " + COL_CATEGORY_ID + ","
				+ COL_CATEGORY_NAME + "," + COL_SUB_CATEGORY_NAME + ","
				+ COL_IS_FAVOURITE + "," + COL_CATEGORY_DESCRIPTION
				+ " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =?"
				+ " GROUP BY " + COL_CATEGORY_NAME;
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cc = db.rawQuery(query, new String[] {expoId});
		cc.moveToFirst();
		while (!cc.isAfterLast()) {
			// Defaults to "0" and is replaced below by the favourites table entry whose actionId
			// equals this row's category id; the stored is_favourite column is overwritten at the
			// line that puts fav.
			String fav = "0";
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_CATEGORY_ID, cc.getString(cc.getColumnIndex(COL_CATEGORY_ID)));
			map.put(COL_CATEGORY_NAME, cc.getString(cc.getColumnIndex(COL_CATEGORY_NAME)));
			map.put(COL_SUB_CATEGORY_NAME,cc.getString(cc.getColumnIndex(COL_SUB_CATEGORY_NAME)));
			map.put(COL_IS_FAVOURITE,cc.getString(cc.getColumnIndex(COL_IS_FAVOURITE)));
			map.put(COL_CATEGORY_DESCRIPTION,	cc.getString(cc.getColumnIndex(COL_CATEGORY_DESCRIPTION)));
			for (int j = 0; j < alistFav.size(); j++) {
				if (alistFav.get(j).get("actionId").equals(cc.getString(cc.getColumnIndex(COL_CATEGORY_ID)))) {
					fav = alistFav.get(j).get("isFav");
					Log.i("is fav in db getSession--->>", "->>>" + fav);
					break;
				}
			}

			map.put(COL_IS_FAVOURITE, fav);
			// Each map starts with "isChecked" set to "0"; this method does not read that key
			// again.
			map.put("isChecked", "0");
			list.add(map);
			cc.moveToNext();
		}
		cc.close();
		// Sorting happens in memory after the cursor is read, so the query's grouping order does
		// not matter to callers.
		Collections.sort(list, new MapComparator("category_name"));
		return list;
	}
	public ArrayList<Map<String, String>> getProductCategoriesExpand(String expoId) {
		checkIfOpen();
		ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId,"productCategory");
		// Unlike getProductCategories, grouping by category id keeps categories that share a name
		// as separate entries.
		String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =?"
				+ " GROUP BY " + COL_CATEGORY_ID;
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cc = db.rawQuery(query, new String[] {expoId});
		cc.moveToFirst();
		while (!cc.isAfterLast()) {
			String fav = "0";
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_CATEGORY_ID, cc.getString(cc.getColumnIndex(COL_CATEGORY_ID)));
			map.put(COL_CATEGORY_NAME, cc.getString(cc.getColumnIndex(COL_CATEGORY_NAME)));
			map.put(COL_SUB_CATEGORY_NAME,cc.getString(cc.getColumnIndex(COL_SUB_CATEGORY_NAME)));
			map.put(COL_IS_FAVOURITE,cc.getString(cc.getColumnIndex(COL_IS_FAVOURITE)));
			map.put(COL_CATEGORY_DESCRIPTION,	cc.getString(cc.getColumnIndex(COL_CATEGORY_DESCRIPTION)));
			for (int j = 0; j < alistFav.size(); j++) {
				if (alistFav.get(j).get("actionId").equals(cc.getString(cc.getColumnIndex(COL_CATEGORY_ID)))) {
					fav = alistFav.get(j).get("isFav");
					Log.i("is fav in db getSession--->>", "->>>" + fav);
					break;
				}
			}

			map.put(COL_IS_FAVOURITE, fav);
			map.put("isChecked", "0");
			list.add(map);
			cc.moveToNext();
		}
		cc.close();
		Collections.sort(list, new MapComparator("category_name"));
		return list;
	}
	/**
	 * Returns the first matching name, or "" when the pair is absent or the query fails.
	 */
	public String getCategoriesNm(String expoId, String catId) {
		checkIfOpen();
		String catName = "";
		String query = "SELECT DISTINCT " + COL_CATEGORY_NAME + " FROM "
				+ TBL_NAME + " WHERE " + COL_EXPO_ID + " =?"
				+ " AND " + COL_CATEGORY_ID + " =?";
		Cursor cc = db.rawQuery(query, new String[] {expoId, catId});

		try {
			if (cc.moveToFirst()) {
				catName = cc.getString(cc.getColumnIndex(COL_CATEGORY_NAME));
				Log.i("catName===>>>>>>", "" + catName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return catName;
	}

	/**
	 * Compares case-insensitively, and Locale.US keeps the lowering the same on any device locale.
	 * Both maps must hold a non-null value under key, or compare throws NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {

			 String firstValue = first.get(key);
			 String secondValue = second.get(key);
			return firstValue.toLowerCase(Locale.US).compareTo(secondValue.toLowerCase(Locale.US));
		}
	}

	// **************** For Fav*****************//
	public ArrayList<Map<String, String>> getFavCat() {
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		// Each favourite id entry carries its own expo_id, so favourites from several expos are
		// collected in one list.
		ArrayList<Map<String, String>> alistId = dbAllFavorites.getAllFavId("productCategory");
		for (int i = 0; i < alistId.size(); i++) {
			Map<String, String> map = getCategories(
					alistId.get(i).get("actionId"),
					alistId.get(i).get("expo_id"));
			// getCategories returns null when the category row no longer exists and also clears
			// its exhibitor mapping, so stale favourites are dropped from the result.
			if (map == null)
				continue;
			alist.add(map);

		}
		return alist;
	}

	public Map<String, String> getCategories(String catId, String expoId) {
		checkIfOpen();
		// Checking existence first guarantees moveToFirst below lands on a row before the columns
		// are read.
		if(isProductCatExist(catId,expoId)){
			ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId, "productCategory");
			String query = "SELECT * FROM " + TBL_NAME + " WHERE "
					+ COL_EXPO_ID + "=? AND "
					+ COL_CATEGORY_ID + "=?";

			Cursor cc = db.rawQuery(query, new String[] {expoId, catId});
			cc.moveToFirst();
			String fav = "0";
			Map<String, String> map = new HashMap<String, String>();

			map.put(COL_CATEGORY_ID, cc.getString(cc.getColumnIndex(COL_CATEGORY_ID)));
			map.put(COL_CATEGORY_NAME, cc.getString(cc.getColumnIndex(COL_CATEGORY_NAME)));
			map.put(COL_SUB_CATEGORY_NAME,cc.getString(cc.getColumnIndex(COL_SUB_CATEGORY_NAME)));
			map.put(COL_IS_FAVOURITE,cc.getString(cc.getColumnIndex(COL_IS_FAVOURITE)));
			// Here the stored is_favourite column is kept as it is; the value looked up from the
			// favourites table goes under the separate "fav" key.
			map.put(COL_CATEGORY_DESCRIPTION,	cc.getString(cc.getColumnIndex(COL_CATEGORY_DESCRIPTION)));
			for (int j = 0; j < alistFav.size(); j++) {
				if (alistFav.get(j).get("actionId").equals(cc.getString(cc.getColumnIndex(COL_CATEGORY_ID)))) {
					fav = alistFav.get(j).get("isFav");
					Log.i("is fav in db getSession--->>", "->>>" + fav);
					break;
				}
			}
			cc.close();
			map.put("fav", fav);
			map.put("expo_id", expoId);
			return map;
		}else{
			// A category that no longer exists also has its category-exhibitor links for that expo
			// deleted, so this lookup can change another table.
			Log.i("","delete cat from mapping: catId:"+catId+" ExpoId:"+expoId);
			ModelCategoryExhibitorMap dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(mContext);
			dbCategoryExhibitorMap.deleteCatExhiFromCatExpoId(catId, expoId);
			return null;
		}
	}

	/**
	 * Any missing JSON key is stored as "", so rows never hold NULL in these columns. If an
	 * exception occurs partway, the partly filled values are still returned.
	 */
	public ContentValues docEntityToContentValue(String isUpdate,JSONObject expo,String lmDate) {
		Log.i("cv insert--->>","->>>");
		ContentValues cv = null;
		try {
			cv = new ContentValues();

			if (expo.has("event_id"))
				cv.put(COL_EXPO_ID, expo.getString("event_id"));
			else
				cv.put(COL_EXPO_ID, "");

			if (expo.has("event_category_id"))
				cv.put(COL_CATEGORY_ID, expo.getString("event_category_id"));
			else
				cv.put(COL_CATEGORY_ID, "");

			if (expo.has("category_name"))
				cv.put(COL_CATEGORY_NAME, expo.getString("category_name"));
			else
				cv.put(COL_CATEGORY_NAME, "");

			if (expo.has("sub_category_name"))
				cv.put(COL_SUB_CATEGORY_NAME,
						expo.getString("sub_category_name"));
			else
				cv.put(COL_SUB_CATEGORY_NAME, "");

			if (expo.has("category_description"))
				cv.put(COL_CATEGORY_DESCRIPTION,
						expo.getString("category_description"));
			else
				cv.put(COL_CATEGORY_DESCRIPTION, "");


				// Only the exact string "update" skips is_favourite; any other value, including
				// "", sets it to "0".
				if(isUpdate.equals("update")){
					Log.i("","docEntityToContentValue ProductCategory update");

				}else {
					cv.put(COL_IS_FAVOURITE, "0");
				}

			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	public void updateFav(String calegoryId, String isFav) {
		// Fetches a new writable handle directly instead of calling checkIfOpen, and replaces the
		// shared db field.
		db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE, isFav);
		// Matches on category id alone, so the flag changes for that category in every expo at
		// once.
		db.update(TBL_NAME, cv, COL_CATEGORY_ID + "=?",
				new String[] {calegoryId});
	}

	/**
	 * Every query method calls this first, which lets callers skip open(); a closed or missing
	 * handle is reopened.
	 */
	private void checkIfOpen() {
		if (db != null && db.isOpen()) {
		} else {
			open();
		}
	}

	public void deleteProdCatFromExpoId(String expoId) {
		try {
			checkIfOpen();
			// Removes all categories of one expo; failures are printed and ignored, so the caller
			// cannot tell whether rows were deleted.
			db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[] {expoId});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public List<String> getexpoIdlist(String userId) {

		checkIfOpen();
		// Reads every row without a filter, so an expo id is listed once per category it holds,
		// with duplicates kept.
		String q = "SELECT expo_id FROM tbl_product_category";
		Cursor cc = null;
		List<String> tmp = new ArrayList<String>();
		try {
			cc = db.rawQuery(q, null);
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				tmp.add(cc.getString(cc.getColumnIndex("expo_id")));
				cc.moveToNext();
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
}
