/*
 * Keeps the exhibitor-to-expo link rows in the local SQLite table tbl_exhibitor_expo, filled from
 * sync JSON whose array sits under "xp_exhibitor_expos". Both write paths turn each array element
 * into columns through docEntityToContentValue: insert upserts on the pair exhibitor_expo_id plus
 * expo_id, while updateOrInsertExhibitorExpo reads a per-row status and upserts or deletes on
 * exhibitor_expo_id alone. Every query shares the one db handle, which checkIfOpen opens lazily
 * before use. The list readers either join with tbl_exhibitor or hand each row to ModelExhibitor,
 * ModelCategoryExhibitorMap and ModelAllFavorites for exhibitor details, category membership and
 * favourite flags.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExhibitorExpo {

	/**
	 * Column names shared with ContentValues keys and cursor lookups; several raw SQL strings
	 * below spell the same names literally, so renaming a constant means editing those strings
	 * too.
	 */
	public static final String TBL_NAME = "tbl_exhibitor_expo";
	public static final String COL_ID = "_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EXHIBITOR_EXPO_ID = "exhibitor_expo_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_QR_CODE = "qr_code";
	public static final String COL_STALL = "stall";
	public static final String COL_HALL = "hall";
	public static final String COL_IS_EXHIBITOR_VISITED = "is_exhibitor_visited";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	/**
	 * Obtained from IceDBHelper.getInstance, so every instance of this class works through the
	 * same helper.
	 */
	private IceDBHelper mHelper;
	/**
	 * Stays null until the first open or checkIfOpen, and is replaced whenever a closed handle is
	 * found.
	 */
	private SQLiteDatabase db;
	public final String TAG = "EXHIBITOR_MODEL";

	/**
	 * Collaborators built once per instance with the same Context and used only by the list
	 * readers and their lookups.
	 */
	ModelExhibitor dbExhibitor;
	ModelAllFavorites dbAllFavorites;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;

	public ModelExhibitorExpo(Context ctx) {
		this.mHelper = IceDBHelper.getInstance(ctx);
		this.dbExhibitor = new ModelExhibitor(ctx);
		this.dbAllFavorites = new ModelAllFavorites(ctx);
		this.dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(ctx);
	}

	/**
	 * Asks the helper for a writable database only when no handle is held or the held one has been
	 * closed; otherwise the current handle is reused.
	 */
	public void open() throws SQLException {

		if (db == null) {
			db = mHelper.getWritableDatabase();

		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();

		}

	}

	/**
	 * Closes through the helper, not the db field, so the field keeps a closed handle; the next
	 * checkIfOpen sees isOpen() false and fetches a new one.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every element of the "xp_exhibitor_expos" array, matching on exhibitor_expo_id
	 * together with expo_id. Because the values are built in non-update mode, rows that already
	 * exist also have is_favourite written back to "0".
	 */
	public boolean insert(JSONObject jobj) {

		String arrar_key = "xp_exhibitor_expos";

		long rowId = 0;

		try {

			JSONArray jobjArray = jobj.getJSONArray(arrar_key);

			Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());

			String lmDate;

			if (!jobj.has(COL_LAST_MODIFIED_DATE)) {
				lmDate = "";

			} else {
				// The top-level date is read as an int and stored as text, so 42 becomes "42"; a
				// non-numeric value throws and jumps to the catch.
				lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));

			}

			if (jobjArray.length() > 0) {

				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);

					// checking if database is open ? true : false
					checkIfOpen();

					// Built before the existence check, so the same values serve both the insert
					// and the update branch.
					ContentValues cv = docEntityToContentValue("", objectjson, lmDate);

					// getString throws when either key is missing, which ends the loop there; rows
					// written earlier in the batch stay in the table.
					if (!isExhiexpoIdExpoExist(objectjson.getString(COL_EXHIBITOR_EXPO_ID),
							objectjson.getString(COL_EXPO_ID))) {
						// SQLiteDatabase.insert gives the new row id, or -1 when the insert fails.
						rowId = db.insert(TBL_NAME, null, cv);
					} else {
						// update gives the number of rows changed, which rowId holds from here on.
						rowId = db.update(TBL_NAME, cv,
								COL_EXHIBITOR_EXPO_ID + "=?" + " AND " + COL_EXPO_ID + " =?",
								new String[] { objectjson.getString(COL_EXHIBITOR_EXPO_ID),
										objectjson.getString(COL_EXPO_ID) });
					}

				}
			} else {
				// nothing to store counts as success
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// True only if the last write in the batch returned a row id or update count other than 0
		// or -1, so a batch where every row already existed and was updated returns true. A
		// JSONException also returns false. For example, rows [existing, new] with the new row
		// getting id 5 give true, and [new, existing] also give true because the update count is 1.
		return rowId != 0 ? rowId == -1 ? false : true : false;

	}

	/**
	 * Applies a sync batch in which each element carries a status: "1" means insert or update, and
	 * any other value, including a missing status that defaults to "", means delete. Existence is
	 * keyed on exhibitor_expo_id only.
	 */
	public boolean updateOrInsertExhibitorExpo(JSONObject jobj) {

		String array_key = "xp_exhibitor_expos";

		long rowId = 0;

		try {

			JSONArray jobjArray = jobj.getJSONArray(array_key);

			Log.i("exposize---insert updateOrInsertExhibitorExpo->>>>", "----->>" + jobjArray.length());

			String lmDate;

			if (!jobj.has(COL_LAST_MODIFIED_DATE)) {
				lmDate = "";

			} else {
				lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));

			}

			if (jobjArray.length() > 0) {

				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);

					String status, exhibitorExpoId;
					if (objectjson.has("status")) {
						status = objectjson.getString("status");
					} else {
						status = "";
					}

					if (objectjson.has(COL_EXHIBITOR_EXPO_ID)) {
						exhibitorExpoId = objectjson.getString(COL_EXHIBITOR_EXPO_ID);
					} else {
						exhibitorExpoId = "";
					}

					// getString also turns a numeric status 1 into "1", so both JSON forms take
					// this branch.
					if (status.equals("1")) {// updation or insertion
						// The match ignores expo_id, so the update below rewrites every row that
						// has this exhibitor_expo_id, whatever its expo.
						if (isExhibitorExpoExist(exhibitorExpoId)) { // for
																		// updation

							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo update");
							// checking if database is open ? true : false
							checkIfOpen();

							// The "update" mode leaves is_favourite out of the values, so the
							// user's stored favourite flag survives a server update.
							ContentValues cv = docEntityToContentValue("update", objectjson, lmDate);

							rowId = db.update(TBL_NAME, cv, COL_EXHIBITOR_EXPO_ID + "=?",
									new String[] { exhibitorExpoId });

						} else { // for insertion
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo insert");

							// checking if database is open ? true : false
							checkIfOpen();

							// A new row gets is_favourite "0" from docEntityToContentValue.
							ContentValues cv = docEntityToContentValue("", objectjson, lmDate);

							rowId = db.insert(TBL_NAME, null, cv);
						}

					} else { // for deletion
								// checking if database is open ? true : false
						checkIfOpen();

						Log.i("@@@@@@@@@@@@@@@@@@@@ 1", "==>updateOrInsertExhibitorExpo delete");
						// When the id is absent nothing is deleted and rowId keeps the previous
						// row's result.
						if (isExhibitorExpoExist(exhibitorExpoId)) {

							// delete returns how many rows it removed; with one row per id this is
							// 1, which makes the result below true.
							rowId = db.delete(TBL_NAME, COL_EXHIBITOR_EXPO_ID + "=?",
									new String[] { exhibitorExpoId });

							Log.i("@@@@@@@@@@@@@@@@@@@@ 2", "==>updateOrInsertExhibitorExpo deleted");
						}

					}

				}
			} else {
				// nothing to store counts as success
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Judged only on the last row that wrote something. For example, a batch made only of
		// deletes for ids not in the table leaves rowId at 0 and returns false.
		return rowId != 0 ? rowId == -1 ? false : true : false;

	}

	/**
	 * Any row with this exhibitor_expo_id counts. A query error is reported as "not found" instead
	 * of being thrown, and an empty id matches rows that were stored with "" for a missing key.
	 */
	public boolean isExhibitorExpoExist(String exhibitor_expo_id) {

		Boolean flag = false;

		String sql = "select exhibitor_expo_id FROM tbl_exhibitor_expo WHERE exhibitor_expo_id = ?";

		// checking if database is open ? true : false
		checkIfOpen();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { exhibitor_expo_id });
			if (cursor.moveToFirst()) {

				flag = true;

			}
		} catch (Exception e) {
			return false;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * This two-argument form matches on exhibitor_id and expo_id, while isExhiexpoIdExpoExist
	 * below matches on exhibitor_expo_id and expo_id.
	 */
	public boolean isExhibitorExpoExist(String exhibitorId, String expo_id) {

		Boolean flag = false;

		String sql = "select exhibitor_id FROM tbl_exhibitor_expo WHERE exhibitor_id =?" + " AND " + COL_EXPO_ID
				+ " =?";

		// checking if database is open ? true : false
		checkIfOpen();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { exhibitorId, expo_id });
			if (cursor.moveToFirst()) {

				flag = true;

			}
		} catch (Exception e) {
			return false;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * The existence test insert uses to choose between insert and update for each array element.
	 */
	public boolean isExhiexpoIdExpoExist(String exhibitor_expo_id, String expo_id) {

		Boolean flag = false;

		String sql = "select exhibitor_expo_id FROM tbl_exhibitor_expo WHERE exhibitor_expo_id =?" + " AND "
				+ COL_EXPO_ID + " =?";

		// checking if database is open ? true : false
		checkIfOpen();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { exhibitor_expo_id, expo_id });
			if (cursor.moveToFirst()) {

				flag = true;

			}
		} catch (Exception e) {
			return false;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * The null where clause updates every row in the table, so all links get the same
	 * last_modified_date whatever expo they belong to.
	 */
	public void updateLastModifiedDateExhiExpo(String lmDate) {

		// checking if database is open ? true : false
		checkIfOpen();

		ContentValues cv = new ContentValues();

		cv.put(COL_LAST_MODIFIED_DATE, lmDate);

		db.update(TBL_NAME, cv, null, new String[] {});

		Log.i("====> Updating last modified date",
				"last modified date updated" + " in Exhibitor Expo table" + lmDate);

	}

	/**
	 * Empties the whole table, and favourite flags go with it.
	 */
	public void removeAllRecords() {
		// checking if database is open ? true : false
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Returns the exhibitor_id of the first matching row, or "" when nothing matches or the query
	 * fails.
	 */
	public String getParticularExhibitorId(String exhibitorExpoId, String expoId) {

		String strExhibitorId = "";

		// checking if database is open ? true : false
		checkIfOpen();
		String sql = "select exhibitor_id from tbl_exhibitor_expo where exhibitor_expo_id =?" + " AND "
				+ COL_EXPO_ID + "=?";

		Cursor cc = null;
		try {
			cc = db.rawQuery(sql, new String[] { exhibitorExpoId, expoId });
			if (cc.moveToFirst()) {
				strExhibitorId = cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID));
				Log.i("strExhibitorExpoId===>>>>>>", ">>===" + strExhibitorId);
			} else {
				strExhibitorId = "";

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}

		return strExhibitorId;
	}

	/**
	 * The reverse lookup of getParticularExhibitorId: it returns the first matching
	 * exhibitor_expo_id, or "" when there is none or on error.
	 */
	public String getParticularExhibitorExpoId(String exhibitorId, String expoId) {

		String strExhibitorExpoId = "";

		// checking if database is open ? true : false
		checkIfOpen();
		String sql = "select exhibitor_expo_id from tbl_exhibitor_expo where exhibitor_id  =?" + " AND "
				+ COL_EXPO_ID + "=?";

		Log.i("getParticularExhibitorExpoId===>>>>>>", "getParticularExhibitorExpoId query=>" + sql);

		Cursor cc = null;
		try {
			cc = db.rawQuery(sql, new String[] { exhibitorId, expoId });

			Log.i("getParticularExhibitorExpoId cc===>>>>>>", "getParticularExhibitorExpoId cc=>" + cc.getCount());

			if (cc.moveToFirst()) {
				strExhibitorExpoId = cc.getString(cc.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
				Log.i("strExhibitorExpoId===>>>>>>", "" + strExhibitorExpoId);
			} else {
				strExhibitorExpoId = "";

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}

		return strExhibitorExpoId;
	}

	/**
	 * Returns one page of exhibitor maps for an expo. A trimmed, case-insensitive "all" reads the
	 * link table with SQL paging; any other value uses the category mapping and ignores start and
	 * limit.
	 */
	public ArrayList<Map<String, String>> getExhibitor2(String expoId, String whatExhibitors, String catId, int start,
			int limit, String isExhibitor) {

		// checking if database is open ? true : false
		checkIfOpen();

		Cursor cursor = null;
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		if (whatExhibitors.trim().equalsIgnoreCase("all")) {
			try {

				// start and limit go into the SQL as offset and count: start 20 with limit 10
				// yields "LIMIT 20,10", which is rows 21 to 30. The query has no ORDER BY, so
				// SQLite alone decides which rows fall on each page.
				String query = "SELECT exhibitor_id,exhibitor_expo_id" + " FROM " + TBL_NAME + " WHERE "
						+ COL_EXPO_ID + " = ? LIMIT " + start + "," + limit;

				cursor = db.rawQuery(query, new String[] { expoId });
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					String eId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID));
					String exhibitorExpoId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
					Log.i("eid---<>>>", "" + eId);

					// Details come from ModelExhibitor. Maps with an empty name are dropped, so a
					// page can hold fewer than limit entries. Any exception ends the loop and the
					// maps gathered so far are returned.
					Map<String, String> mapCat = dbExhibitor.getExhibitorMap(eId, expoId, exhibitorExpoId, isExhibitor);

					if (mapCat.get("name").length() > 0) {

						alist.add(mapCat);
					}

					cursor.moveToNext();
				}

			} catch (Exception e) {
				return alist;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			// In the category path every mapped exhibitor is added, with no name check.
			ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap.getCategoriesExhibitor(catId, expoId);

			if (!alistId.isEmpty() && alistId != null) {

				for (int i = 0; i < alistId.size(); i++) {

					Map<String, String> mapCat = dbExhibitor.getExhibitorMap(alistId.get(i).get(COL_EXHIBITOR_ID),
							expoId, alistId.get(i).get(COL_EXHIBITOR_EXPO_ID), isExhibitor);

					alist.add(mapCat);
				}
			}
		}
		return alist;
	}

	/**
	 * Builds the exhibitor list screen data in one of three modes: "all" (optionally narrowed by
	 * the country in filter), "country", or, for any other value, category catId through the
	 * mapping table. The two SQL modes sort by company name.
	 */
	public ArrayList<Map<String, String>> getExhibitor(String expoId, String whatExhibitors, String catId, String filter,
			String isExhibitor) {

		// checking if database is open ? true : false
		checkIfOpen();

		Cursor cursor = null;
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Log.i("whatExhibitors---<>>>", "" + whatExhibitors);

		if (whatExhibitors.trim().equalsIgnoreCase("all")) {
			try {

				String query;
				String[] args;

				// With an empty filter the join also requires eh.event_id to equal the expo; a
				// country filter drops that condition and matches eh.country_name instead.
				if (filter.equals("")) {

					query = "SELECT DISTINCT eh.exhibitor_id,eh.name,eh.company_logo,eh.company_name,eh.stall_number,"
							+ "ex.is_exhibitor_visited,ex.exhibitor_expo_id,ex.exhibitor_id,ex.expo_id"
							+ " FROM tbl_exhibitor AS eh INNER JOIN " + TBL_NAME + " AS ex"
							+ " ON eh.exhibitor_id = ex.exhibitor_id"
							+ " WHERE ex.expo_id = ? AND eh.event_id = ex.expo_id ORDER BY eh.company_name ASC";
					args = new String[] { expoId };

				} else {

					query = "SELECT DISTINCT eh.exhibitor_id,eh.name,eh.company_logo,eh.company_name,eh.country_name,"
							+ "eh.stall_number,ex.is_exhibitor_visited,ex.exhibitor_expo_id,ex.exhibitor_id,ex.expo_id"
							+ " FROM tbl_exhibitor AS eh INNER JOIN " + TBL_NAME + " AS ex"
							+ " ON eh.exhibitor_id = ex.exhibitor_id"
							+ " WHERE ex.expo_id = ? AND eh.country_name = ? ORDER BY eh.company_name ASC";
					args = new String[] { expoId, filter };

				}

				Log.i("whatExhibitors---<>>>query", "query===>" + query);

				// A null filter makes the equals call above throw, and the catch then returns an
				// empty list.
				cursor = db.rawQuery(query, args);
				Log.i("whatExhibitors---<>>>cc", "cc===>" + cursor);

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					Log.i("---<>>>query",
							"===>>>>stallllll===>" + cursor.getString(cursor.getColumnIndex("stall_number")));

					Map<String, String> map = new HashMap<String, String>();
					// exhibitor_id is selected from both tables. The join condition makes the two
					// values equal, so it does not matter which one getColumnIndex finds.
					map.put(COL_EXHIBITOR_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put("name", cursor.getString(cursor.getColumnIndex("name")));
					map.put("company_name", cursor.getString(cursor.getColumnIndex("company_name")));
					// Taken from the argument, which the WHERE clause guarantees is the row's
					// expo_id.
					map.put(COL_EXPO_ID, expoId);
					map.put(COL_IS_EXHIBITOR_VISITED,
							cursor.getString(cursor.getColumnIndex(COL_IS_EXHIBITOR_VISITED)));
					map.put("company_logo", cursor.getString(cursor.getColumnIndex("company_logo")));
					map.put("stall_number", cursor.getString(cursor.getColumnIndex("stall_number")));

					// The favourite flag is looked up in ModelAllFavorites by expo, type
					// "exhibitor" and exhibitor_expo_id, not read from this table's is_favourite
					// column.
					String fav = dbAllFavorites.getFavAll2(expoId, "exhibitor",
							cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));

					map.put(COL_IS_FAVOURITE, fav);
					map.put(COL_EXHIBITOR_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));

					alist.add(map);

					cursor.moveToNext();
				}

			} catch (Exception e) {
				return alist;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (whatExhibitors.trim().equalsIgnoreCase("country")) {

			// Same query as the filtered "all" case, but the maps carry no stall_number.
			try {

				String query = "SELECT DISTINCT eh.exhibitor_id,eh.name,eh.company_logo,eh.company_name,eh.country_name,"
						+ "ex.is_exhibitor_visited,ex.exhibitor_expo_id,ex.exhibitor_id,ex.expo_id"
						+ " FROM tbl_exhibitor AS eh INNER JOIN " + TBL_NAME + " AS ex"
						+ " ON eh.exhibitor_id = ex.exhibitor_id"
						+ " WHERE ex.expo_id = ? AND eh.country_name = ? ORDER BY eh.company_name ASC";

				Log.i("whatExhibitors---<>>>query", "query===>" + query);

				cursor = db.rawQuery(query, new String[] { expoId, filter });
				Log.i("whatExhibitors---<>>>cc", "cc===>" + cursor);

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					Map<String, String> map = new HashMap<String, String>();
					map.put(COL_EXHIBITOR_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put("name", cursor.getString(cursor.getColumnIndex("name")));
					map.put("company_name", cursor.getString(cursor.getColumnIndex("company_name")));
					map.put(COL_EXPO_ID, expoId);
					map.put(COL_IS_EXHIBITOR_VISITED,
							cursor.getString(cursor.getColumnIndex(COL_IS_EXHIBITOR_VISITED)));
					map.put("company_logo", cursor.getString(cursor.getColumnIndex("company_logo")));

					String fav = dbAllFavorites.getFavAll2(expoId, "exhibitor",
							cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
					map.put(COL_IS_FAVOURITE, fav);

					map.put(COL_EXHIBITOR_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));

					alist.add(map);

					cursor.moveToNext();
				}

			} catch (Exception e) {
				return alist;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} else {
			// The category path fills each map through ModelExhibitor.getExhibitorMap, so its keys
			// follow that method and not the maps built above.
			ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap.getCategoriesExhibitor(catId, expoId);
			Log.i("alistId--size---->", "" + alistId.size());
			if (alistId != null || !alistId.isEmpty()) {

				for (int i = 0; i < alistId.size(); i++) {

					Map<String, String> mapCat = dbExhibitor.getExhibitorMap(alistId.get(i).get(COL_EXHIBITOR_ID),
							expoId, alistId.get(i).get(COL_EXHIBITOR_EXPO_ID), isExhibitor);
					alist.add(mapCat);
				}
			}

		}
		return alist;
	}

	/**
	 * Same lookup as getParticularExhibitorExpoId with the arguments in the opposite order (expo
	 * first); it returns "" when there is no row.
	 */
	public String getExhibitorExpoId(String expoId, String exhibitorId) {

		String strExhibitorExpoId = "";

		// checking if database is open ? true : false
		checkIfOpen();
		String sql = "select exhibitor_expo_id from tbl_exhibitor_expo where expo_id =?" + " AND " + COL_EXHIBITOR_ID
				+ "=?";

		Log.i("getExhibitorExpoId===>>>>>>", "getExhibitorExpoId query=>" + sql);

		Cursor cc = null;
		try {
			cc = db.rawQuery(sql, new String[] { expoId, exhibitorId });

			Log.i("getExhibitorExpoId cc===>>>>>>", "getExhibitorExpoId cc=>" + cc.getCount());

			if (cc.moveToFirst()) {
				strExhibitorExpoId = cc.getString(cc.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
				Log.i("strExhibitorExpoId===>>>>>>", "" + strExhibitorExpoId);
			} else {
				strExhibitorExpoId = "";

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}

		return strExhibitorExpoId;
	}

	/**
	 * Maps one JSON element to columns. Each absent key is stored as "", and all values are read
	 * with getString, so numbers are kept as text. In any mode other than "update", is_favourite
	 * is set to "0". last_modified_date is always written, and an exception leaves the values put
	 * so far.
	 */
	public ContentValues docEntityToContentValue(String isUpdate, JSONObject expo, String lmDate) {
		ContentValues cv = new ContentValues();

		try {

			if (expo.has(COL_EXHIBITOR_EXPO_ID)) {

				cv.put(COL_EXHIBITOR_EXPO_ID, expo.getString(COL_EXHIBITOR_EXPO_ID));
			} else {

				cv.put(COL_EXHIBITOR_EXPO_ID, "");
			}

			if (expo.has(COL_EXHIBITOR_ID)) {

				cv.put(COL_EXHIBITOR_ID, expo.getString(COL_EXHIBITOR_ID));
			} else {

				cv.put(COL_EXHIBITOR_ID, "");
			}

			if (expo.has(COL_EXPO_ID)) {

				cv.put(COL_EXPO_ID, expo.getString(COL_EXPO_ID));
			} else {

				cv.put(COL_EXPO_ID, "");
			}

			if (expo.has(COL_QR_CODE)) {

				cv.put(COL_QR_CODE, expo.getString(COL_QR_CODE));
			} else {

				cv.put(COL_QR_CODE, "");
			}

			if (expo.has(COL_STALL)) {
				cv.put(COL_STALL, expo.getString(COL_STALL));
			} else {
				cv.put(COL_STALL, "");
			}

			if (expo.has(COL_HALL)) {
				cv.put(COL_HALL, expo.getString(COL_HALL));
			} else {
				cv.put(COL_HALL, "");
			}

			if (expo.has(COL_IS_EXHIBITOR_VISITED)) {

				cv.put(COL_IS_EXHIBITOR_VISITED, expo.getString(COL_IS_EXHIBITOR_VISITED));
			} else {

				cv.put(COL_IS_EXHIBITOR_VISITED, "");
			}

			// an update keeps the stored favourite flag
			if (isUpdate.equals("update")) {
				Log.i("", "docEntityToContentValue ExhibitorExpo update");
			} else {
				cv.put(COL_IS_FAVOURITE, "0");
			}

			// Every row in a batch gets the same batch-level date, not a date of its own.
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);

			Log.i("inserting---", "exhibitor expo map");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/*** Check if database is open ***/
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/**
	 * Sets is_favourite for the rows with this exhibitor_expo_id. It takes a fresh writable handle
	 * into db on every call instead of going through checkIfOpen.
	 */
	public void updateFav(String exhibExpoId, String isFav) {

		Log.i("isfav-->", ">---updated is fav-----" + isFav);

		db = mHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(COL_IS_FAVOURITE, isFav);
		db.update(TBL_NAME, cv, COL_EXHIBITOR_EXPO_ID + "=?", new String[] { String.valueOf(exhibExpoId) });

	}

	/**
	 * Returns the expo_id of the first row with this exhibitor_expo_id, or "" when there is none
	 * or on error.
	 */
	public String getExpoId(String exhibitor_expo_id) {

		String sql, expoId = "";
		sql = "select expo_id from tbl_exhibitor_expo where exhibitor_expo_id =?";
		checkIfOpen();

		Log.i("getExpoId===>>>>>>", "getExpoId query=>" + sql);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { exhibitor_expo_id });
			Log.i("getExpoId cc===>>>>>>", "getExpoId cc=>" + cursor.getCount());
			if (cursor.moveToFirst()) {
				expoId = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
				Log.i("ldate===>>>>>>", "" + expoId);
			}else{
				expoId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return expoId;

	}

	/**
	 * Returns a map with "hall" and "stall" in which SQL NULLs become "". When no row matches, or
	 * the query fails before the map is made, it returns null, so callers must check for that.
	 */
	public Map<String, String> getHallStall(String exhibitor_id, String expoId) {
		String sql;
		sql = "select hall,stall from tbl_exhibitor_expo where exhibitor_id =?" + " AND " + "expo_id= ?";
		checkIfOpen();

		Log.i("getExpoId===>>>>>>", "getExpoId query=>" + sql);
		Cursor cursor = null;
		Map<String, String> map = null;
		try {
			cursor = db.rawQuery(sql, new String[] { exhibitor_id, expoId });
			Log.i("getExpoId cc===>>>>>>", "getExpoId cc=>" + cursor.getCount());
			if (cursor.moveToFirst()) {

				map = new HashMap<String, String>();
				if (cursor.getString(cursor.getColumnIndex("stall")) != null) {

					map.put("stall", cursor.getString(cursor.getColumnIndex("stall")));
				} else {
					map.put("stall", "");
				}
				if (cursor.getString(cursor.getColumnIndex("hall")) != null) {

					map.put("hall", cursor.getString(cursor.getColumnIndex("hall")));
				} else {
					map.put("hall", "");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return map;

	}

	/**
	 * Removes every exhibitor link of one expo, favourite flags included.
	 */
	public void deleteExhiExpoFromExpoId(String expoId) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[] { expoId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes on exhibitor_id plus expo_id, the same key the two-argument isExhibitorExpoExist
	 * uses.
	 */
	public void deleteExhiExpoFromExhiExpoId(String exhibitorId, String expoId) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXHIBITOR_ID + "=?" + " AND " + COL_EXPO_ID + "=?",
					new String[] { exhibitorId, expoId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The query has no WHERE clause, so this returns the expo_id of every row, repeated once per
	 * exhibitor linked to that expo.
	 */
	public List<String> getexpoIdlist(String userId) {
		Cursor cursor = null;
		List<String> tmp = new ArrayList<String>();
		checkIfOpen();
		try {
			cursor = db.rawQuery("SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tmp;
	}

	/**
	 * Orders maps by the value under one key, ignoring case by lowercasing with Locale.US: "apple"
	 * sorts before "Banana" because "apple" is compared with "banana". A map without the key
	 * throws a NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {

		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase(Locale.US).compareTo(secondValue.toLowerCase(Locale.US));
		}

	}

}
