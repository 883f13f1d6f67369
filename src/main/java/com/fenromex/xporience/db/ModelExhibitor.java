/*
 * Keeps a local SQLite table of exhibitors, where each row belongs to one event through event_id,
 * and turns its rows into maps from column name to string for the screens. The two sync methods
 * read the "xp_exhibitor" array of a server JSON object. They map each entry to ContentValues with
 * docEntityToContentValue and insert, update or delete it, matching on exhibitor_id and event_id,
 * inside one transaction. The read methods filter by event, country, enhanced flag, category,
 * product or brand, and the last three get exhibitor ids from sibling models first. Methods that
 * touch the table reach checkIfOpen first, directly or through a helper, which lazily opens the
 * writable database of the shared helper.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Column names are public constants, so callers can use them as keys to read the maps returned
 * here. Most keys match the stored column names, plus "expo_id", "is_favourite" and
 * "exhibitor_expo_id" added by some readers.
 */
public class ModelExhibitor {
	public final String TAG = "EXHIBITOR_MODEL";

	public static final String TBL_NAME = "tbl_exhibitor";
	public static final String COL_ID = "_id";
	/**
	 * Several columns are filled from JSON keys with other names: name from first_name, website
	 * from website_add, address from address1, description from biography and is_catlog from
	 * prodCatlog_available. See docEntityToContentValue.
	 */
	public static final String COL_NAME = "name";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EVENT_ID = "event_id";
	public static final String COL_COMPANY_NAME = "company_name";
	public static final String COL_COMPANY_LOGO = "company_logo";
	public static final String COL_WEBSITE = "website";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_MOBILE_NUMBER = "mobile_number";
	public static final String COL_ADDRESS = "address";
	public static final String COL_ADDRESS2 = "address2";
	public static final String COL_COUNTRY_NAME = "country_name";
	public static final String COL_CITY_NAME = "city_name";
	public static final String COL_EMAIL_ID = "email_id";
	public static final String COL_COORDINATOR_NAME = "coordinator_name";
	public static final String COL_PHONE = "phone";
	public static final String COL_HALL_NUMBER = "hall_number";
	public static final String COL_STALL_NUMBER = "stall_number";
	public static final String COL_PRODCATLOG_AVAILABLE = "is_catlog";
	public static final String COL_REP_BY = "rep_by";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_LAST_NAME = "last_name";
	public static final String COL_MOBILE_EXTENTION = "mobile_extention";
	public static final String COL_STATUS = "status";
	public static final String COL_DESIGNATION = "designation";
	public static final String COL_STATE_NAME = "state_name";
	public static final String COL_IS_ENHANCED = "is_enhanced";
	public static final String COL_EXHIBITOR_BANNER_IMAGE = "banner_image";
	public static final String COL_EXHIBITOR_LINK = "link";
	public static final String COL_IS_EXHIBITOR = "is_exhibitor";

	/**
	 * Null until the first checkIfOpen. It keeps the last handle, which close() can leave closed,
	 * and checkIfOpen replaces it then.
	 */
	private SQLiteDatabase db;
	/**
	 * Comes from IceDBHelper.getInstance, so this model and the sibling models built from the same
	 * context may share one helper and its database.
	 */
	private IceDBHelper mHelper;
	Context mContext;

	/**
	 * Three of the four sibling models are built in the constructor. dbExhibitorExpo is built
	 * fresh on each getFavExhibitor call instead.
	 */
	ModelAllFavorites dbAllFavorites;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
	ModelExhibitorExpo dbExhibitorExpo;
	ProductModel dbProductModel;

	/**
	 * Building the model opens nothing. The database is opened on the first call that needs it.
	 */
	public ModelExhibitor(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbAllFavorites = new ModelAllFavorites(ctx);
		dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(ctx);
		dbProductModel = new ProductModel(ctx);
		mContext = ctx;
	}

	/**
	 * An open handle is reused. A null or closed one is replaced by getWritableDatabase, which can
	 * throw SQLException, and that exception is not caught here.
	 */
	public void open() throws SQLException {
		if (db == null)
			db = mHelper.getWritableDatabase();
		else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the helper, not just this model's handle, so a database shared with other models is
	 * closed too. The db field is left set, and the next checkIfOpen sees it closed and reopens
	 * it.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every entry of "xp_exhibitor" for eventId. It never deletes, whatever an entry's
	 * status. When the object has no last_modified_date, each row gets "1" as its modified date,
	 * where updateOrInsertExhibitor uses "".
	 */
	public boolean insert2(JSONObject jobj, String eventId) {
		long affected = 0;
		String lmDate = "1";
		try {
			checkIfOpen();
			// The transaction begins before any entry is parsed. Any JSONException skips
			// setTransactionSuccessful, so endTransaction in finally rolls back every row written
			// in this batch.
			db.beginTransaction();
			Log.i("exhibitor---insert-> start >>>", "timer==>>");
			JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor");
			Log.i("exposize---insert->>>>",
					"----->>" + String.valueOf(jobjArray.length()));
			if (!jobj.has("last_modified_date")) {
				lmDate = "1";
			} else {
				// getInt rejects a value that is not a number, which throws and rolls back the
				// batch. A number such as 42 is stored as the string "42".
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			// An empty array returns true from inside the try. The finally block still ends the
			// transaction, but nothing was written.
			if (jobjArray.length() > 0) {

				for (int index = 0; index < jobjArray.length(); index++) {

					JSONObject objectjson = jobjArray.getJSONObject(index);

					checkIfOpen();
					// getString throws when an entry has no exhibitor_id, and that aborts the
					// whole batch. docEntityToContentValue would have stored "" for it instead.
					if (isExhibitorExist(objectjson.getString("exhibitor_id"),
							eventId)) {
						Log.e("existt while --insert->>>>",
								"----->>"
										+ String.valueOf(objectjson
												.getString("exhibitor_id")));
						ContentValues cv = docEntityToContentValue(objectjson,
								lmDate, eventId);
						// The update matches exhibitor_id and event_id, as the existence check does.
						affected = db.update(TBL_NAME, cv, COL_EXHIBITOR_ID + "=? AND "
								+ COL_EVENT_ID + "=?",
								new String[] { objectjson.getString("exhibitor_id"), eventId });
					} else {
						ContentValues cv = docEntityToContentValue(objectjson,
								lmDate, eventId);
						// insert returns the new row id, or -1 when SQLite rejects the row. That
						// value becomes the method result below.
						affected = db.insert(TBL_NAME, null, cv);
					}
				}
				// Committed only once, after the whole loop, so readers never see a half-applied
				// batch.
				db.setTransactionSuccessful();

				Log.i("exhibitor---insert-> end >>>", "timer==>>");
			} else {
				return true;
			}
		} catch (JSONException e) {
			// The exception is logged, not rethrown. Execution continues to the return statement
			// with affected as it stood when parsing failed.
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// The result reflects the last write of the batch. A failed last insert (-1) or an update
		// that matched no row returns false. An empty array has already returned true without
		// touching the table.
		return affected == 0 ? false : affected == -1 ? false : true;
	}

	/**
	 * Sync that honours each entry's status. Status "1" upserts the entry and anything else
	 * deletes that exhibitor from eventId. Unlike insert2, a missing last_modified_date stores ""
	 * and a missing exhibitor_id is kept as "" rather than aborting.
	 */
	public boolean updateOrInsertExhibitor(JSONObject jobj, String eventId) {
		long affected = 0;
		String lmDate = "";
		try {
			// This read sits outside the inner try. A missing "xp_exhibitor" key jumps to the
			// outer catch before any transaction starts, and the method returns false with
			// affected still 0.
			JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor");
			Log.i("exposize---insert->>>>",
					"----->>" + String.valueOf(jobjArray.length()));
			if (!jobj.has("last_modified_date")) {
				lmDate = "";
			} else {
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if (jobjArray.length() > 0) {

				// The inner catch takes any Exception, SQL errors included. It forces affected to
				// 0, so a batch that failed partway returns false after the finally rolls it back.
				try {
					checkIfOpen();
					db.beginTransaction();
					for (int index = 0; index < jobjArray.length(); index++) {

						JSONObject objectjson = jobjArray.getJSONObject(index);
						String status = "";
						if (objectjson.has("status")) {
							status = objectjson.getString("status");
						} else {
							status = "";
						}
						String exhibitorId = "";
						if (objectjson.has("exhibitor_id")) {
							exhibitorId = objectjson.getString("exhibitor_id");
						} else {
							exhibitorId = "";
						}
						// Any status other than "1", including a missing one, deletes the
						// exhibitor. Delete and update both match exhibitor_id and event_id, so
						// they act on that exhibitor under this event only. A missing exhibitor_id
						// becomes "" and matches rows stored with an empty id.
						if (status.equals("1")) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ",
									"==>updateOrInsertExhibitor update or insert");
							// This existence query runs on the same connection inside the open
							// transaction, so it sees rows inserted earlier in this batch. An
							// exhibitor_id repeated in one array is inserted once and then
							// updated.
							if (isExhibitorExist(exhibitorId, eventId)) {
								Log.i("@@@@@@@@@@@@@@@@@@@@ ",
										"==>updateOrInsertExhibitor update");
								checkIfOpen();
								ContentValues cv = docEntityToContentValue(
										objectjson, lmDate, eventId);
								affected = db.update(TBL_NAME, cv,
										COL_EXHIBITOR_ID + "=? AND " + COL_EVENT_ID + "=?",
										new String[] { exhibitorId, eventId });

							} else {
								Log.i("@@@@@@@@@@@@@@@@@@@@ ",
										"==>updateOrInsertExhibitor insert");
								checkIfOpen();
								ContentValues cv = docEntityToContentValue(
										objectjson, lmDate, eventId);
								affected = db.insert(TBL_NAME, null, cv);
							}
						} else { // (status not=1) --> delete Exhibitor

							// delete returns the number of rows removed. Deleting an exhibitor
							// that is not stored gives 0, and if it is the last entry the method
							// returns false.
							checkIfOpen();
							Log.i("@@@@@@@@@@@@@@@@@@@@ ",
									"==>updateOrInsertExhibitor delete");
							affected = db.delete(TBL_NAME, COL_EXHIBITOR_ID
									+ "=? AND " + COL_EVENT_ID + "=?",
									new String[] { exhibitorId, eventId });

						}

					}
					// Marks the transaction successful, so endTransaction in the finally block
					// commits it.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					affected = 0;
				} finally {
					db.endTransaction();
				}
			} else {
				// An empty array counts as success without opening a transaction or touching the
				// table.
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// affected holds only the last step's result: a row count for update or delete, a row id
		// for insert. A batch whose last entry changed nothing returns false. After a rollback it
		// returns false.
		return affected == 0 ? false : affected == -1 ? false : true;
	}

	/**
	 * With a null where clause, every row of the table gets lmDate, whichever event it belongs to.
	 * Afterwards getLastMDateExhibitor returns that value whichever row it reads first.
	 */
	public void updateLastModifiedDateExhibitor(String lmDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(ModelExhibitor.COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, null);
		Log.i("====> Updating last modified date",
				"last modified date updated in Exhibitor table" + lmDate);
	}

	/**
	 * Chooses a query by whatExhibitors, trimmed and case-insensitive: "all", "country",
	 * "enhanced", "product" or "brands". Any other value lists exhibitors by category from catId.
	 * isExhibitor is bound against the is_exhibitor column as a string in the all, country and
	 * enhanced branches, and the category branch passes it to getExhibitorMap. Each branch removes
	 * maps that are equal in every key through a set before returning.
	 */
	public ArrayList<Map<String, String>> getExhibitor(String expoId,
			String whatExhibitors, String catId, String filter,
			String isExhibitor) {

		checkIfOpen();

		String query = "";
		String[] args = null;
		Cursor cc = null;

		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Log.i("whatExhibitors---<>>>", ""+whatExhibitors);
		if (whatExhibitors.trim().equalsIgnoreCase("all")) {

			try {
				// A query is built here only when filter is empty.
				if (filter.equals("")) {
					// Prefixing "" turns a null expoId into "null", so only the empty string takes
					// the second query. That query ignores event_id and lists matching exhibitors
					// of every event.
					if (!(""+expoId).equals("")) {
						query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","
								+ COL_STALL_NUMBER + "," + COL_HALL_NUMBER
								+ "," + COL_NAME + "," + COL_COMPANY_LOGO
								+ "," + COL_EXHIBITOR_BANNER_IMAGE + ","
								+ COL_EXHIBITOR_LINK + "," + COL_COMPANY_NAME
								+ "," + COL_EVENT_ID + "," + COL_IS_ENHANCED
								+ "," + COL_EMAIL_ID + "," + COL_WEBSITE
								+ " FROM " + TBL_NAME + " WHERE "
								+ COL_EVENT_ID + " = ? AND "
								+ COL_IS_EXHIBITOR + "=?"
								+ " ORDER BY " + COL_COMPANY_NAME + " ASC";
						args = new String[] { expoId, isExhibitor };
					} else {
						query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","
								+ COL_STALL_NUMBER + "," + COL_HALL_NUMBER
								+ "," + COL_NAME + "," + COL_COMPANY_LOGO
								+ "," + COL_EXHIBITOR_BANNER_IMAGE + ","
								+ COL_EXHIBITOR_LINK + "," + COL_COMPANY_NAME
								+ "," + COL_EVENT_ID + "," + COL_IS_ENHANCED
								+ "," + COL_EMAIL_ID + "," + COL_WEBSITE
								+ " FROM " + TBL_NAME + " WHERE "
								+ COL_IS_EXHIBITOR + "=?"
								+ " ORDER BY " + COL_COMPANY_NAME + " ASC";
						args = new String[] { isExhibitor };
					}
				}

				Log.i("whatExhibitors---<>>>query", "" + "query===>" + query);
				cc = db.rawQuery(query, args);
				Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
				// On an empty result, moveToFirst leaves the cursor after the last row, so the
				// loop body never runs and the list stays empty.
				cc.moveToFirst();
				while (!cc.isAfterLast()) {

					Map<String, String> map = new HashMap<String, String>();
					map.put(COL_EXHIBITOR_ID,
							cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
					// A NULL company_name makes trim throw. The empty catch below then ends the
					// loop, and the maps collected so far are still returned.
					map.put(COL_COMPANY_NAME, cc.getString(
							cc.getColumnIndex(COL_COMPANY_NAME)).trim());
					// expo_id comes from the argument, not the row's event_id. When expoId is ""
					// and rows of all events are listed, every map carries "".
					map.put("expo_id", expoId);
					map.put(COL_COMPANY_LOGO, cc.getString(cc
							.getColumnIndex(COL_COMPANY_LOGO)));
					map.put(COL_IS_ENHANCED,
							cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
					map.put(COL_STALL_NUMBER, cc.getString(cc
							.getColumnIndex(COL_STALL_NUMBER)));
					map.put(COL_HALL_NUMBER, cc.getString(cc
							.getColumnIndex(COL_HALL_NUMBER)));
					map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
							.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
					map.put(COL_EXHIBITOR_LINK,
							cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
					map.put(COL_EMAIL_ID,
							cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
					map.put(COL_WEBSITE,
							cc.getString(cc.getColumnIndex(COL_WEBSITE)));

					Log.i("get is enhanced-<>>>cc",
							""
									+ "===e>"
									+ cc.getString(cc
											.getColumnIndex(COL_IS_ENHANCED)));

					alist.add(map);
					cc.moveToNext();
				}
			} catch (Exception e) {

			} finally {
				if (cc != null)
					cc.close();
			}

			// The LinkedHashSet drops maps that are equal in every key and value and keeps the
			// ORDER BY company_name order. The other branches use a HashSet and come back in
			// hash order.
			Set<Map<String, String>> setObject = new LinkedHashSet<>(alist);
			alist = new ArrayList<>(setObject);
			return alist;
		} else if (whatExhibitors.trim().equalsIgnoreCase("country")) {

			try {
				// A bracketed filter is split on commas without trimming. For example, "[Spain,
				// Peru]" becomes "Spain" and " Peru", with a leading space, and each value is
				// queried and bound on its own.
				if (filter.contains("[")) {
					String s = filter.replace("[", "").replace("]", "");

					ArrayList<String> listPref = new ArrayList<String>(
							Arrays.asList(s.split(",")));
					Log.i("@@@@@@@ ",
							"final array11===> "
									+ Arrays.toString(listPref.toArray()));
					for (int i = 0; i < listPref.size(); i++) {

						// Each country gets its own query, and its rows are appended to the same
						// list. The ORDER BY sorts within one country only, and the HashSet below
						// drops that order anyway.
						query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","
								+ COL_NAME + "," + COL_COMPANY_LOGO + ","
								+ COL_COMPANY_NAME + ","
								+ COL_EXHIBITOR_BANNER_IMAGE + ","
								+ COL_EXHIBITOR_LINK + "," + COL_COUNTRY_NAME
								+ "," + COL_STALL_NUMBER + "," + COL_HALL_NUMBER
								+ "," + COL_EVENT_ID + "," + COL_IS_ENHANCED
								+ " FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID
								+ " = ?" + " AND "
								+ COL_COUNTRY_NAME + " = ?" + " AND "
								+ COL_IS_EXHIBITOR + "=?"
								+ " COLLATE NOCASE"
								+ " ORDER BY " + COL_COMPANY_NAME + " ASC";
						Log.i("whatExhibitors---<>>>query",
								"" + "query===>" + query);
						cc = db.rawQuery(query, new String[] { expoId,
								listPref.get(i), isExhibitor });
						Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
						cc.moveToFirst();
						while (!cc.isAfterLast()) {

							Map<String, String> map = new HashMap<String, String>();
							map.put(COL_EXHIBITOR_ID, cc.getString(cc
									.getColumnIndex(COL_EXHIBITOR_ID)));
							map.put(COL_NAME, cc.getString(cc
									.getColumnIndex(COL_NAME)));
							map.put(COL_COMPANY_NAME, cc.getString(cc
									.getColumnIndex(COL_COMPANY_NAME)));
							map.put("expo_id", expoId);
							map.put(COL_COMPANY_LOGO, cc.getString(cc
									.getColumnIndex(COL_COMPANY_LOGO)));
							map.put(COL_IS_ENHANCED, cc.getString(cc
									.getColumnIndex(COL_IS_ENHANCED)));
							map.put(COL_STALL_NUMBER, cc.getString(cc
									.getColumnIndex(COL_STALL_NUMBER)));
							map.put(COL_HALL_NUMBER, cc.getString(cc
									.getColumnIndex(COL_HALL_NUMBER)));
							map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
									.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
							map.put(COL_EXHIBITOR_LINK, cc.getString(cc
									.getColumnIndex(COL_EXHIBITOR_LINK)));

							alist.add(map);
							cc.moveToNext();

						}

					}

				} else {
					// A filter without brackets is bound as a single country value.
					query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","
							+ COL_NAME + "," + COL_COMPANY_LOGO + ","
							+ COL_COMPANY_NAME + "," + COL_COUNTRY_NAME + ","
							+ COL_EXHIBITOR_BANNER_IMAGE + ","
							+ COL_EXHIBITOR_LINK + ","
							+ COL_STALL_NUMBER + "," + COL_HALL_NUMBER + ","
							+ COL_EVENT_ID + "," + COL_IS_ENHANCED
							+ " FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID
							+ " = ?" + " AND "
							+ COL_COUNTRY_NAME + " = ?" + " AND "
							+ COL_IS_EXHIBITOR + "=?"
							+ " COLLATE NOCASE"
							+ " ORDER BY " + COL_COMPANY_NAME + " ASC";
					Log.i("whatExhibitors---<>>>query", "" + "query===>"
							+ query);
					cc = db.rawQuery(query, new String[] { expoId, filter,
							isExhibitor });
					Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
					cc.moveToFirst();
					while (!cc.isAfterLast()) {

						Map<String, String> map = new HashMap<String, String>();
						map.put(COL_EXHIBITOR_ID,
								cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
						map.put(COL_NAME,
								cc.getString(cc.getColumnIndex(COL_NAME)));
						map.put(COL_COMPANY_NAME, cc.getString(cc
								.getColumnIndex(COL_COMPANY_NAME)));
						map.put("expo_id", expoId);
						map.put(COL_COMPANY_LOGO, cc.getString(cc
								.getColumnIndex(COL_COMPANY_LOGO)));
						map.put(COL_IS_ENHANCED,
								cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
						map.put(COL_STALL_NUMBER, cc.getString(cc
								.getColumnIndex(COL_STALL_NUMBER)));
						map.put(COL_HALL_NUMBER, cc.getString(cc
								.getColumnIndex(COL_HALL_NUMBER)));
						map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
								.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
						map.put(COL_EXHIBITOR_LINK,
                                cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));

						alist.add(map);
						cc.moveToNext();

					}

				}

			} catch (Exception e) {

			} finally {
				if (cc != null)
					cc.close();
			}

			// The HashSet collapses maps that are equal in every key and value, and it returns
			// them in hash order. A caller that needs them sorted must sort them itself.
			Set<Map<String, String>> setObject = new HashSet<>(alist);
			alist = new ArrayList<>(setObject);
			return alist;
		} else if (whatExhibitors.trim().equalsIgnoreCase("enhanced")) {
			try {

				// is_enhanced is compared with the text '1', so only rows stored as that string
				// match, and filter is not used in this branch.
				query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + "," + COL_NAME
						+ "," + COL_COMPANY_LOGO + "," + COL_COMPANY_NAME + ","
						+ COL_EXHIBITOR_BANNER_IMAGE + ","
						+ COL_EXHIBITOR_LINK + "," + COL_COUNTRY_NAME + ","
						+ COL_STALL_NUMBER + "," + COL_HALL_NUMBER + ","
						+ COL_EVENT_ID + "," + COL_IS_ENHANCED + " FROM "
						+ TBL_NAME + " WHERE " + COL_EVENT_ID + " = ?" + " AND "
						+ COL_IS_EXHIBITOR + "=?"
						+ " AND " + COL_IS_ENHANCED + " = '1'" + " ORDER BY "
						+ COL_COMPANY_NAME + " ASC";

				Log.i("whatExhibitors---<>>>query", "" + "query===>" + query);
				cc = db.rawQuery(query, new String[] { expoId, isExhibitor });
				Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
				cc.moveToFirst();
				while (!cc.isAfterLast()) {

					Map<String, String> map = new HashMap<String, String>();
					map.put(COL_EXHIBITOR_ID,
							cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
					map.put(COL_COMPANY_NAME,
							cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
					map.put("expo_id", expoId);
					map.put(COL_IS_ENHANCED,
							cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
					map.put(COL_COMPANY_LOGO, cc.getString(cc
							.getColumnIndex(COL_COMPANY_LOGO)));
					map.put(COL_STALL_NUMBER,
							cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
					map.put(COL_HALL_NUMBER,
							cc.getString(cc.getColumnIndex(COL_HALL_NUMBER)));
					map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
							.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
					map.put(COL_EXHIBITOR_LINK,
                            cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));

					alist.add(map);
					cc.moveToNext();

				}

			} catch (Exception e) {

			} finally {
				if (cc != null)
					cc.close();
			}

			Set<Map<String, String>> setObject = new HashSet<>(alist);
			alist = new ArrayList<>(setObject);
			return alist;
		} else if (whatExhibitors.trim().equalsIgnoreCase("product")) {

			// Product branch: filter holds one product id or a bracketed list. Each product's
			// exhibitor ids come from ProductModel under "product_exhibitor_id".
			Map<String, String> mapProd;
			if (filter.contains("[")) {
				String s = filter.replace("[", "").replace("]", "");

				ArrayList<String> listPref = new ArrayList<String>(
						Arrays.asList(s.split(",")));
				Log.i("@@@@@@@ ",
						"final array11===> "
								+ Arrays.toString(listPref.toArray()));
				for (int i = 0; i < listPref.size(); i++) {

					ArrayList<Map<String, String>> alistId = dbProductModel
							.getProductExhibitorId(listPref.get(i), expoId);
					Log.i("alistId--size---->", "" + alistId.size());
					if (alistId != null && !alistId.isEmpty()) {
						for (int idx = 0; idx < alistId.size(); idx++) {

							// getExhibitorDetail matches on exhibitor_id alone, ignoring expoId
							// and isExhibitor, and its maps hold the detail columns rather than
							// expo_id. An exhibitor linked to two requested products yields two
							// equal maps, and the set below keeps one of them.
							mapProd = getExhibitorDetail(alistId.get(idx).get(
									"product_exhibitor_id"));

							alist.add(mapProd);
						}
					}

				}
			} else {
				ArrayList<Map<String, String>> alistId = dbProductModel
						.getProductExhibitorId(filter, expoId);
				Log.i("alistId--size---->", "" + alistId.size());
				if (alistId != null && !alistId.isEmpty()) {
					for (int g = 0; g < alistId.size(); g++) {

						mapProd = getExhibitorDetail(alistId.get(g).get(
								"product_exhibitor_id"));

						alist.add(mapProd);
					}
				}
			}

			Set<Map<String, String>> setObject = new HashSet<>(alist);
			alist = new ArrayList<>(setObject);
			return alist;
		} else if (whatExhibitors.trim().equalsIgnoreCase("brands")) {

			Map<String, String> mapProd;
			if (filter.contains("[")) {
				String s = filter.replace("[", "").replace("]", "");

				ArrayList<String> listPref = new ArrayList<String>(
						Arrays.asList(s.split(",")));
				Log.i("@@@@@@@ ",
						"final array11===> "
								+ Arrays.toString(listPref.toArray()));
				for (int i = 0; i < listPref.size(); i++) {

					// A brand mapping model is built on each pass of the loop. Its rows give the
					// exhibitor under "exhibitor_id", which then goes through getExhibitorDetail
					// in the same way as the product branch.
					ModelExhibitorBrandMap dbExhibitorBrandMap = new ModelExhibitorBrandMap(
							mContext);

					ArrayList<Map<String, String>> alistId = dbExhibitorBrandMap
							.getBrandExhibitorId(listPref.get(i), expoId);
					Log.i("alistId--size---->", "" + alistId.size());
					if (alistId != null && !alistId.isEmpty()) {
						for (int idx = 0; idx < alistId.size(); idx++) {

							mapProd = getExhibitorDetail(alistId.get(idx).get(
									"exhibitor_id"));

							alist.add(mapProd);
						}
					}

				}
			} else {
				ModelExhibitorBrandMap dbExhibitorBrandMap = new ModelExhibitorBrandMap(
						mContext);
				ArrayList<Map<String, String>> alistId = dbExhibitorBrandMap
						.getBrandExhibitorId(filter, expoId);
				Log.i("alistId--size---->", "" + alistId.size());
				if (alistId != null && !alistId.isEmpty()) {
					for (int g = 0; g < alistId.size(); g++) {

						mapProd = getExhibitorDetail(alistId.get(g).get(
								"exhibitor_id"));

						alist.add(mapProd);
					}
				}
			}

			Set<Map<String, String>> setObject = new HashSet<>(alist);
			alist = new ArrayList<>(setObject);
			return alist;
		}

		else {

			Map<String, String> mapCat;
			// Category branch: catId, not filter, holds one category id or a bracketed list.
			// ModelCategoryExhibitorMap supplies exhibitor_id and exhibitor_expo_id pairs for the
			// event.
			if (catId.contains("[")) {
				String s = catId.replace("[", "").replace("]", "");

				ArrayList<String> listPref = new ArrayList<String>(
						Arrays.asList(s.split(",")));
				Log.i("@@@@@@@ ",
						"final array11===> "
								+ Arrays.toString(listPref.toArray()));
				for (int i = 0; i < listPref.size(); i++) {

					ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap
							.getCategoriesExhibitor(listPref.get(i), expoId);
					Log.i("alistId--size---->", "" + alistId.size());
					if (alistId != null && !alistId.isEmpty()) {
						for (int g = 0; g < alistId.size(); g++) {

							// getExhibitorMap returns an empty map when no row matches both
							// exhibitor_id and isExhibitor. Such maps are still added here, and
							// the HashSet below reduces any number of them to one empty entry.
							mapCat = getExhibitorMap(alistId.get(g)
									.get("exhibitor_id"), expoId, alistId.get(g)
									.get("exhibitor_expo_id"), isExhibitor);

							alist.add(mapCat);
						}
					}

				}
			} else {
				ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap
						.getCategoriesExhibitor(catId, expoId);
				Log.i("alistId--size---->", "" + alistId.size());
				if (alistId != null && !alistId.isEmpty()) {
					for (int g = 0; g < alistId.size(); g++) {

						mapCat = getExhibitorMap(alistId.get(g).get(
								"exhibitor_id"), expoId, alistId.get(g).get(
								"exhibitor_expo_id"), isExhibitor);

						alist.add(mapCat);
					}
				}
			}

			Set<Map<String, String>> setObject = new HashSet<>(alist);
			alist = new ArrayList<>(setObject);
			return alist;
		}
	}

	/**
	 * Reads one exhibitor of one event and returns the same key set as the "all" branch of
	 * getExhibitor. The result is a list because duplicate rows are possible, and the HashSet
	 * drops equal maps.
	 */
	public ArrayList<Map<String, String>> getExhibitorFrmExhiId(String expoId,
			String exhiId) {
		checkIfOpen();

		String query = "";
		Cursor cc = null;

		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();

		try {

			query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","
					+ COL_STALL_NUMBER + "," + COL_HALL_NUMBER + "," + COL_NAME
					+ "," + COL_COMPANY_LOGO + "," + COL_EXHIBITOR_BANNER_IMAGE
					+ "," + COL_EXHIBITOR_LINK + "," + COL_COMPANY_NAME + ","
					+ COL_EVENT_ID + "," + COL_IS_ENHANCED + ","
					+ COL_EMAIL_ID + "," + COL_WEBSITE + " FROM " + TBL_NAME
					+ " WHERE " + COL_EVENT_ID + " = ? AND "
					+ COL_EXHIBITOR_ID + "=? ORDER BY "
					+ COL_COMPANY_NAME + " ASC";

			Log.i("whatExhibitors---<>>>query", "" + "query===>" + query);
			cc = db.rawQuery(query, new String[] { expoId, exhiId });
			Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
			// With no matching row the loop is skipped and an empty list is returned.
			cc.moveToFirst();
			while (!cc.isAfterLast()) {

				Map<String, String> map = new HashMap<String, String>();
				map.put(COL_EXHIBITOR_ID,
						cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
				map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
				map.put(COL_COMPANY_NAME,
						cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
				map.put("expo_id", expoId);
				map.put(COL_COMPANY_LOGO,
						cc.getString(cc.getColumnIndex(COL_COMPANY_LOGO)));
				map.put(COL_IS_ENHANCED,
						cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
				map.put(COL_STALL_NUMBER,
						cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
				map.put(COL_HALL_NUMBER,
						cc.getString(cc.getColumnIndex(COL_HALL_NUMBER)));
				map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
						.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
				map.put(COL_EXHIBITOR_LINK,
						cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
				map.put(COL_EMAIL_ID,
						cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
				map.put(COL_WEBSITE,
						cc.getString(cc.getColumnIndex(COL_WEBSITE)));

				Log.i("get is enhanced-<>>>cc", "" + "===e>"
						+ cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));

				alist.add(map);
				cc.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null)
				cc.close();
		}

		Set<Map<String, String>> setObject = new HashSet<>(alist);
		return new ArrayList<>(setObject);
	}

	/**
	 * Offers the same choices as getExhibitor, but the three SQL branches also require is_enhanced
	 * and ignore isExhibitor. Only the category branch uses isExhibitor. These lists are not
	 * passed through a set, so SQL order and any duplicate maps are kept.
	 */
	public ArrayList<Map<String, String>> getEnhancedExhibitor(String expoId,
			String whatExhibitors, String catId, String filter,
			String isExhibitor) {

		checkIfOpen();
		String query = "";
		String[] args = null;
		Cursor cc = null;

		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Log.i("whatExhibitors---<>>>", "" + whatExhibitors);
		if (whatExhibitors.trim().equalsIgnoreCase("all")) {

			try {
				// A query is built only for an empty filter. Rows of the event are kept when
				// is_enhanced is the text '1'.
				if (filter.equals("")) {

					query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + ","
							+ COL_NAME + "," + COL_EXHIBITOR_BANNER_IMAGE + ","
							+ COL_EXHIBITOR_LINK + "," + COL_STALL_NUMBER + ","
							+ COL_COMPANY_LOGO + "," + COL_COMPANY_NAME + ","
							+ COL_EVENT_ID + "," + COL_IS_ENHANCED
							+ " FROM " + TBL_NAME + " WHERE " +
                            COL_EVENT_ID + " = ?" + " AND "
							+ COL_IS_ENHANCED + " = '1'" + " ORDER BY "
							+ COL_COMPANY_NAME + " ASC";
					args = new String[] { expoId };
				}

				Log.i("whatExhibitors---<>>>query", "" + "query===>" + query);
				cc = db.rawQuery(query, args);
				cc.moveToFirst();
				while (!cc.isAfterLast()) {

					Map<String, String> map = new HashMap<String, String>();
					map.put(COL_EXHIBITOR_ID,
							cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
					map.put(COL_COMPANY_NAME,
							cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
					map.put("expo_id", expoId);
					map.put(COL_IS_ENHANCED,
							cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
					map.put(COL_COMPANY_LOGO, cc.getString(cc
							.getColumnIndex(COL_COMPANY_LOGO)));
					map.put(COL_STALL_NUMBER,
							cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
					map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
							.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
					map.put(COL_EXHIBITOR_LINK,
                            cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));

					alist.add(map);
					cc.moveToNext();

				}
			} catch (Exception e) {
				// On an exception, the rows read before it are returned. The finally block still
				// closes the cursor.
				return alist;
			} finally {
				if (cc != null)
					cc.close();
			}
			return alist;

		} else if (whatExhibitors.trim().equalsIgnoreCase("country")) {

			try {
				// filter is bound as the exact country value. There is no bracket splitting here,
				// unlike getExhibitor.
				query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + "," + COL_NAME
						+ "," + COL_EXHIBITOR_BANNER_IMAGE + ","
						+ COL_EXHIBITOR_LINK + "," + COL_STALL_NUMBER + ","
						+ COL_COMPANY_LOGO + "," + COL_COMPANY_NAME + ","
						+ COL_COUNTRY_NAME + "," + COL_EVENT_ID + ","
						+ COL_IS_ENHANCED + " FROM " + TBL_NAME + " WHERE "
						+ COL_EVENT_ID + " = ?" + " AND "
						+ COL_COUNTRY_NAME + " = ?" + " AND "
						+ COL_IS_ENHANCED + " = '1'" + " ORDER BY " + COL_COMPANY_NAME + " ASC";
				Log.i("whatExhibitors---<>>>query", "" + "query===>" + query);
				cc = db.rawQuery(query, new String[] { expoId, filter });
				Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
				cc.moveToFirst();
				while (!cc.isAfterLast()) {

					Map<String, String> map = new HashMap<String, String>();
					map.put(COL_EXHIBITOR_ID,
							cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
					map.put(COL_COMPANY_NAME,
							cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
					map.put("expo_id", expoId);
					map.put(COL_COMPANY_LOGO,
							cc.getString(cc.getColumnIndex(COL_COMPANY_LOGO)));
					map.put(COL_IS_ENHANCED,
							cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
					map.put(COL_STALL_NUMBER,
							cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
					map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
							.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
					map.put(COL_EXHIBITOR_LINK,
                            cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));

					alist.add(map);
					cc.moveToNext();

				}
			} catch (Exception e) {
				return alist;
			} finally {
				if (cc != null)
					cc.close();
			}

			return alist;
		} else if (whatExhibitors.trim().equalsIgnoreCase("enhanced")) {
			try {

				// In this branch filter is bound to is_enhanced instead of a fixed '1'. For
				// example, filter "0" lists the rows stored with "0".
				query = "SELECT DISTINCT " + COL_EXHIBITOR_ID + "," + COL_NAME
						+ "," + COL_STALL_NUMBER + ","
						+ COL_EXHIBITOR_BANNER_IMAGE + ","
						+ COL_EXHIBITOR_LINK + "," + COL_COMPANY_LOGO + ","
						+ COL_COMPANY_NAME + "," + COL_COUNTRY_NAME + ","
						+ COL_EVENT_ID + "," + COL_IS_ENHANCED + " FROM "
						+ TBL_NAME + " WHERE " + COL_EVENT_ID + " = ?"
						+ " AND " + COL_IS_ENHANCED + " = ?"
						+ " ORDER BY " + COL_COMPANY_NAME
						+ " ASC";

				Log.i("whatExhibitors---<>>>query", "" + "query===>" + query);
				cc = db.rawQuery(query, new String[] { expoId, filter });
				Log.i("whatExhibitors---<>>>cc", "" + "cc===>" + cc);
				cc.moveToFirst();
				while (!cc.isAfterLast()) {

					Map<String, String> map = new HashMap<String, String>();
					map.put(COL_EXHIBITOR_ID,
							cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
					map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
					map.put(COL_COMPANY_NAME,
							cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
					map.put("expo_id", expoId);
					map.put(COL_IS_ENHANCED,
							cc.getString(cc.getColumnIndex(COL_IS_ENHANCED)));
					map.put(COL_COMPANY_LOGO, cc.getString(cc
							.getColumnIndex(COL_COMPANY_LOGO)));
					map.put(COL_STALL_NUMBER,
							cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
					map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
							.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
					map.put(COL_EXHIBITOR_LINK,
                            cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));

					alist.add(map);
					cc.moveToNext();

				}

			} catch (Exception e) {
				return alist;
			} finally {
				if (cc != null)
					cc.close();
			}

			return alist;
		} else {

			Map<String, String> mapCat;
			// Takes catId as a single category id. Empty maps from getExhibitorMap are added as
			// they are, and nothing is deduplicated.
			ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap
					.getCategoriesExhibitor(catId, expoId);
			Log.i("alistId--size---->", "" + alistId.size());
			if (alistId != null && !alistId.isEmpty()) {
				for (int g = 0; g < alistId.size(); g++) {

					mapCat = getExhibitorMap(
							alistId.get(g).get("exhibitor_id"), expoId, alistId
									.get(g).get("exhibitor_expo_id"),
							isExhibitor);

					alist.add(mapCat);
				}
			}

			return alist;
		}
	}

	/**
	 * Lists the favourite exhibitors recorded by ModelAllFavorites. For each favourite, the
	 * exhibitor is looked up by its actionId and expo_id. A favourite whose exhibitor row is gone
	 * from that event has its exhibitor-expo mapping deleted, and empty maps are skipped. The list
	 * is sorted case-insensitively by company_name.
	 */
	public ArrayList<Map<String, String>> getFavExhibitor(String isExhibitor) {

		dbExhibitorExpo = new ModelExhibitorExpo(mContext);
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId = dbAllFavorites
				.getAllFavId("exhibitor");
		Log.i("alistId size", ">>===" + alistId.size());
		for (int i = 0; i < alistId.size(); i++) {

			String exhibitorId = alistId.get(i).get("actionId");
			if (isExhibitorExist(exhibitorId, alistId.get(i).get("expo_id"))) {
				// actionId is passed as the exhibitor id and also as exhibitor_expo_id, so both
				// keys of each map hold the same value.
				Map<String, String> map = getExhibitorMap(exhibitorId,
						alistId.get(i).get("expo_id"),
						alistId.get(i).get("actionId"), isExhibitor);
				if (!map.isEmpty())
					alist.add(map);
			} else {
				Log.i("getFavExhibitor:",
						"delete exhibitorId from mapping: catId:" + exhibitorId
								+ " ExpoId:"
								+ alistId.get(i).get("expo_id"));
				dbExhibitorExpo.deleteExhiExpoFromExhiExpoId(exhibitorId,
						alistId.get(i).get("expo_id"));
			}
			Log.i("getfav size" + i, ">>===" + alist.size());
		}
		Log.i("getfav final size", ">>===" + alist.size());

		// Sorting uses the name as getExhibitorMap trimmed it. For example, " beta" and "Alpha"
		// sort as "alpha" then "beta".
		Collections.sort(alist, new MapComparator("company_name"));

		return alist;
	}

	// check the Exhibitor table if it contain Exhibitor or not
	public boolean isExhibitorExist(String exhibitor_id, String eventId) {
		// Matches on exhibitor_id and event_id together, so the same exhibitor stored under
		// another event does not count. Any exception while querying yields false, and the sync
		// methods then take their insert path.
		String query = "select exhibitor_id FROM " + TBL_NAME + " WHERE "
				+ COL_EXHIBITOR_ID + " = ?" + " AND "
				+ COL_EVENT_ID + " = ?";
		checkIfOpen();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, new String[] { exhibitor_id, eventId });
			if (cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	// delete all records from Exhibitor table
	public void removeAllRecords() {
		// Clears the rows of every event, including the last_modified_date stamps, so
		// getLastMDateExhibitor returns "" until the next sync writes rows.
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Reads every row of the table, whatever the event. Each map holds only name, exhibitor_id,
	 * banner_image and link.
	 */
	public ArrayList<Map<String, String>> getAllExhibitors(String expoId) {
		checkIfOpen();
		Cursor cc = null;
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {

			cc = db.rawQuery("SELECT * FROM " + TBL_NAME, null);
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
				map.put(COL_EXHIBITOR_ID,
						cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
				map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
						.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
				map.put(COL_EXHIBITOR_LINK,
						cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
				list.add(map);
				cc.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null)
				cc.close();
		}
		return list;
	}

	/**
	 * Also reads every row, but it adds expo_id from the argument, is_favourite fixed at "0" and
	 * an empty exhibitor_expo_id. The result has the favourite-related keys of getExhibitorMap
	 * without reading favourites.
	 */
	public ArrayList<Map<String, String>> getAllExhibitorsTest(String expoId) {
		checkIfOpen();
		Cursor cc = null;
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {

			cc = db.rawQuery("SELECT * FROM " + TBL_NAME, null);
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(COL_EXHIBITOR_ID,
						cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
				map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
				map.put("expo_id", expoId);
				map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
						.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
				map.put(COL_EXHIBITOR_LINK,
						cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
				map.put("is_favourite", "0");
				map.put("exhibitor_expo_id", "");

				list.add(map);
				cc.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null)
				cc.close();
		}
		return list;
	}

	/**
	 * Builds one list map for an exhibitor. It matches exhibitor_id and is_exhibitor but not
	 * event, so the first matching row of any event is used. With no row, the first getString
	 * throws, the catch swallows it and an empty map is returned, which getFavExhibitor checks
	 * with isEmpty.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getExhibitorMap(String exhibId, String expoId,
			String exhibitorExpoId, String isExhibitor) {
		checkIfOpen();
		Map<String, String> map = new HashMap<String, String>();
		Cursor cc = null;
		try {

			cc = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE "
					+ COL_EXHIBITOR_ID + "=?"
					+ " AND " + COL_IS_EXHIBITOR + "=?",
					new String[] { exhibId, isExhibitor });
			cc.moveToFirst();

			map.put(COL_EXHIBITOR_ID,
					cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
			map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
			map.put(COL_COMPANY_NAME, cc.getString(
					cc.getColumnIndex(COL_COMPANY_NAME)).trim());
			// expo_id comes from the argument. It also selects which event's favourites are read
			// below.
			map.put("expo_id", expoId);

			map.put(COL_COMPANY_LOGO,
					cc.getString(cc.getColumnIndex(COL_COMPANY_LOGO)));
			map.put(COL_STALL_NUMBER,
					cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
			map.put(COL_HALL_NUMBER,
					cc.getString(cc.getColumnIndex(COL_HALL_NUMBER)));
			map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
					.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
			map.put(COL_EXHIBITOR_LINK,
					cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
			map.put(COL_EMAIL_ID,
					cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
			map.put(COL_WEBSITE,
					cc.getString(cc.getColumnIndex(COL_WEBSITE)));

			// get all fav status
			ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(
					expoId, "exhibitor");
			String fav = "0";
			for (int i = 0; i < aFavlist.size(); i++) {
				// Favourites are matched on exhibitor_id, the key the details screen and the
				// server use. With no match, is_favourite stays "0".
				if (aFavlist.get(i).get("actionId").equals(exhibId)) {
					fav = aFavlist.get(i).get("isFav");
					break;
				}
			}
			map.put("is_favourite", fav);

			// Passed through unchanged from the caller. It does not come from this table.
			map.put("exhibitor_expo_id", exhibitorExpoId);

			Log.i("name exhib==>>", ">>===" + cc.getString(cc.getColumnIndex(COL_NAME)));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null)
				cc.close();
		}
		return map;
	}

	/**
	 * get(0) throws IndexOutOfBoundsException when the product has no exhibitor. Nothing here
	 * catches it, so it reaches the caller.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getExhibitorByProduct(String prodId, String expoId) {
		Map<String, String> productExhibitor = dbProductModel.getProductExhibitorId(prodId, expoId).get(0);
		Log.i("alistId--size---->", "" + productExhibitor.size());
		return getExhibitorDetail(productExhibitor.get("product_exhibitor_id"));
	}
	/**
	 * Reads the full detail of the first row with this exhibitor_id, from any event. No row gives
	 * an empty map. A failure partway, such as a missing column, returns the keys filled before
	 * it.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getExhibitorDetail(String exhibitorId) {
		checkIfOpen();
		Cursor cc = null;
		Map<String, String> map = new HashMap<String, String>();
		try {

			cc = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE "
					+ COL_EXHIBITOR_ID + "=?", new String[] { exhibitorId });
			cc.moveToFirst();
			map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
			map.put(COL_COMPANY_LOGO,
					cc.getString(cc.getColumnIndex(COL_COMPANY_LOGO)));
			map.put(COL_COMPANY_NAME,
					cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
			map.put(COL_ADDRESS, cc.getString(cc.getColumnIndex(COL_ADDRESS)));
			map.put(COL_CITY_NAME,
					cc.getString(cc.getColumnIndex(COL_CITY_NAME)));
			map.put(COL_COUNTRY_NAME,
					cc.getString(cc.getColumnIndex(COL_COUNTRY_NAME)));
			map.put(COL_EMAIL_ID,
					cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
			map.put(COL_EXHIBITOR_ID,
					cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
			map.put(COL_MOBILE_NUMBER,
					cc.getString(cc.getColumnIndex(COL_MOBILE_NUMBER)));
			map.put(COL_WEBSITE,
					cc.getString(cc.getColumnIndex(COL_WEBSITE)));
			map.put(COL_COORDINATOR_NAME,
					cc.getString(cc.getColumnIndex(COL_COORDINATOR_NAME)));
			map.put(COL_PHONE,
					cc.getString(cc.getColumnIndex(COL_PHONE)));
			map.put(COL_DESCRIPTION,
					cc.getString(cc.getColumnIndex(COL_DESCRIPTION)));
			map.put(COL_HALL_NUMBER,
					cc.getString(cc.getColumnIndex(COL_HALL_NUMBER)));
			map.put(COL_STALL_NUMBER,
					cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
			map.put(COL_PRODCATLOG_AVAILABLE,
					cc.getString(cc.getColumnIndex(COL_PRODCATLOG_AVAILABLE)));
			map.put(COL_REP_BY, cc.getString(cc.getColumnIndex(COL_REP_BY)));

			map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
					.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
			map.put(COL_EXHIBITOR_LINK,
                    cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
			cc.moveToNext();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null)
				cc.close();
		}
		return map;
	}

	/**
	 * Same detail map as getExhibitorDetail, but limited to the given event, so an exhibitor that
	 * appears in several events resolves to its row for that one.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getExhibitorDetailFrmExpo(String exhibitorId,
			String eventId) {
		checkIfOpen();
		Cursor cc = null;
		Map<String, String> map = new HashMap<String, String>();
		try {

			cc = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE "
					+ COL_EXHIBITOR_ID + "=?" + " AND "
					+ COL_EVENT_ID + "=?", new String[] { exhibitorId, eventId });
			cc.moveToFirst();
			map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
			map.put(COL_COMPANY_LOGO,
					cc.getString(cc.getColumnIndex(COL_COMPANY_LOGO)));
			map.put(COL_COMPANY_NAME,
					cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
			map.put(COL_ADDRESS, cc.getString(cc.getColumnIndex(COL_ADDRESS)));
			map.put(COL_CITY_NAME,
					cc.getString(cc.getColumnIndex(COL_CITY_NAME)));
			map.put(COL_COUNTRY_NAME,
					cc.getString(cc.getColumnIndex(COL_COUNTRY_NAME)));
			map.put(COL_EMAIL_ID,
					cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
			map.put(COL_EXHIBITOR_ID,
					cc.getString(cc.getColumnIndex(COL_EXHIBITOR_ID)));
			map.put(COL_MOBILE_NUMBER,
					cc.getString(cc.getColumnIndex(COL_MOBILE_NUMBER)));
			map.put(COL_WEBSITE,
					cc.getString(cc.getColumnIndex(COL_WEBSITE)));
			map.put(COL_COORDINATOR_NAME,
					cc.getString(cc.getColumnIndex(COL_COORDINATOR_NAME)));
			map.put(COL_PHONE,
					cc.getString(cc.getColumnIndex(COL_PHONE)));
			map.put(COL_DESCRIPTION,
					cc.getString(cc.getColumnIndex(COL_DESCRIPTION)));
			map.put(COL_HALL_NUMBER,
					cc.getString(cc.getColumnIndex(COL_HALL_NUMBER)));
			map.put(COL_STALL_NUMBER,
					cc.getString(cc.getColumnIndex(COL_STALL_NUMBER)));
			map.put(COL_PRODCATLOG_AVAILABLE,
					cc.getString(cc.getColumnIndex(COL_PRODCATLOG_AVAILABLE)));
			map.put(COL_REP_BY, cc.getString(cc.getColumnIndex(COL_REP_BY)));

			map.put(COL_EXHIBITOR_BANNER_IMAGE, cc.getString(cc
					.getColumnIndex(COL_EXHIBITOR_BANNER_IMAGE)));
			map.put(COL_EXHIBITOR_LINK,
                    cc.getString(cc.getColumnIndex(COL_EXHIBITOR_LINK)));
			cc.moveToNext();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null)
				cc.close();
		}
		return map;
	}

	/**
	 * Every column is given a value, and a key missing from the JSON becomes "". An update in the
	 * sync methods therefore overwrites stored fields with "" when the server leaves them out.
	 * getString turns numbers into text, so 7 is stored as "7".
	 */
	public ContentValues docEntityToContentValue(JSONObject expo, String lmDate,
			String eventId) {
		ContentValues cv = new ContentValues();
		try {
			// The log call reads is_enhanced with optString, so an absent key logs "" and the
			// entry is still mapped.
			Log.i("inserting---", "exhibitors===>>>" + expo.optString("is_enhanced"));
			if (expo.has("first_name"))
				cv.put(COL_NAME, expo.getString("first_name"));
			else
				cv.put(COL_NAME, "");

			if (expo.has("exhibitor_id"))
				cv.put(COL_EXHIBITOR_ID, expo.getString("exhibitor_id"));
			else
				cv.put(COL_EXHIBITOR_ID, "");

			// event_id comes from the caller, not from the entry, so one batch always lands under
			// a single event.
			cv.put(COL_EVENT_ID, eventId);

			if (expo.has("email_id"))
				cv.put(COL_EMAIL_ID, expo.getString("email_id"));
			else
				cv.put(COL_EMAIL_ID, "");

			// company_name is trimmed when stored, and the "all" reader and getExhibitorMap trim
			// it again when read.
			if (expo.has("company_name"))
				cv.put(COL_COMPANY_NAME, expo.getString("company_name").trim());
			else
				cv.put(COL_COMPANY_NAME, "");

			if (expo.has("company_logo"))
				cv.put(COL_COMPANY_LOGO, expo.getString("company_logo"));
			else
				cv.put(COL_COMPANY_LOGO, "");

			if (expo.has("website_add"))
				cv.put(COL_WEBSITE, expo.getString("website_add"));
			else
				cv.put(COL_WEBSITE, "");

			if (expo.has("coordinator_name"))
				cv.put(COL_COORDINATOR_NAME,
						expo.getString("coordinator_name"));
			else
				cv.put(COL_COORDINATOR_NAME, "");

			if (expo.has("mobile_number"))
				cv.put(COL_MOBILE_NUMBER, expo.getString("mobile_number"));
			else
				cv.put(COL_MOBILE_NUMBER, "");

			if (expo.has("address1"))
				cv.put(COL_ADDRESS, expo.getString("address1"));
			else
				cv.put(COL_ADDRESS, "");

			if (expo.has("country_name"))
				cv.put(COL_COUNTRY_NAME, expo.getString("country_name"));
			else
				cv.put(COL_COUNTRY_NAME, "");

			if (expo.has("city_name"))
				cv.put(COL_CITY_NAME, expo.getString("city_name"));
			else
				cv.put(COL_CITY_NAME, "");

			if (expo.has("biography"))
				cv.put(COL_DESCRIPTION, expo.getString("biography"));
			else
				cv.put(COL_DESCRIPTION, "");

			if (expo.has("prodCatlog_available"))
				cv.put(COL_PRODCATLOG_AVAILABLE,
						expo.getString("prodCatlog_available"));
			else
				cv.put(COL_PRODCATLOG_AVAILABLE, "");

			if (expo.has("rep_by"))
				cv.put(COL_REP_BY, expo.getString("rep_by"));
			else
				cv.put(COL_REP_BY, "");

			// Every row of a batch gets the same lmDate, taken once from the enclosing object.
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);

			if (expo.has("last_name"))
				cv.put(COL_LAST_NAME, expo.getString("last_name"));
			else
				cv.put(COL_LAST_NAME, "");

			if (expo.has("mobile_extention"))
				cv.put(COL_MOBILE_EXTENTION, expo.getString("mobile_extention"));
			else
				cv.put(COL_MOBILE_EXTENTION, "");

			if (expo.has("address2"))
				cv.put(COL_ADDRESS2, expo.getString("address2"));
			else
				cv.put(COL_ADDRESS2, "");

			if (expo.has("status"))
				cv.put(COL_STATUS, expo.getString("status"));
			else
				cv.put(COL_STATUS, "");

			if (expo.has("designation"))
				cv.put(COL_DESIGNATION, expo.getString("designation"));
			else
				cv.put(COL_DESIGNATION, "");

			if (expo.has("hall_number"))
				cv.put(COL_HALL_NUMBER, expo.getString("hall_number"));
			else
				cv.put(COL_HALL_NUMBER, "");

			if (expo.has("stall_number"))
				cv.put(COL_STALL_NUMBER, expo.getString("stall_number"));
			else
				cv.put(COL_STALL_NUMBER, "");

			if (expo.has("state_name"))
				cv.put(COL_STATE_NAME, expo.getString("state_name"));
			else
				cv.put(COL_STATE_NAME, "");

			if (expo.has("is_enhanced"))
				cv.put(COL_IS_ENHANCED, expo.getString("is_enhanced"));
			else
				cv.put(COL_IS_ENHANCED, "");

			if (expo.has("banner_image"))
				cv.put(COL_EXHIBITOR_BANNER_IMAGE,
                        expo.getString("banner_image"));
			else
				cv.put(COL_EXHIBITOR_BANNER_IMAGE, "");

			if (expo.has("link"))
				cv.put(COL_EXHIBITOR_LINK, expo.getString("link"));
			else
				cv.put(COL_EXHIBITOR_LINK, "");

			if (expo.has("is_exhibitor"))
				cv.put(COL_IS_EXHIBITOR,
						expo.getString("is_exhibitor"));
			else
				cv.put(COL_IS_EXHIBITOR, "");

		} catch (Exception e) {
			// A failure partway leaves cv holding the columns put so far. It is still returned and
			// written by the caller.
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * Orders maps by the value under key after lowercasing in Locale.US. For example, "apple"
	 * sorts before "Banana". The key is fixed when the comparator is created.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {
			// TODO: Null checking, both for maps and values
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase(Locale.US).compareTo(
					secondValue.toLowerCase(Locale.US));
		}
	}

	/**
	 * Every database method goes through this check, so a handle closed by close() or by another
	 * model sharing the helper is reopened before use.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/**
	 * Returns the last_modified_date of whichever row SQLite yields first, with no ORDER BY or
	 * event filter, or "" for an empty table. Rows written in one batch or stamped by
	 * updateLastModifiedDateExhibitor share one value, so any row gives that value.
	 */
	public String getLastMDateExhibitor() {

		checkIfOpen();

		String query = "select " + COL_LAST_MODIFIED_DATE + " from "
				+ TBL_NAME;
		Log.i("getLastMDateExhibitor===>>>>>>", TBL_NAME + "=>" + query);
		String ldate = "";
		Cursor cc = null;
		try {
			cc = db.rawQuery(query, null);
			Log.i("getLastMDateExhibitor cc===>>>>>>", TBL_NAME + " cc=>"
					+ cc.getCount());
			if (cc.moveToFirst()) {
				ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
				Log.i("ldate===>>>>>>", ldate + "");
			} else {
				ldate = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}

		return ldate;

	}

	/**
	 * Looks up by exhibitor_id alone, so the first matching row of any event supplies the logo. It
	 * returns "" when no row matches, and a NULL column comes back as null.
	 */
	public String getExhibitorCompLogo(String exhiId) {

		checkIfOpen();

		String query = "select " + COL_COMPANY_LOGO + " from " + TBL_NAME
				+ " WHERE " + COL_EXHIBITOR_ID + "=?";
		Log.i("getExhibitorPic===>>>>>>", TBL_NAME + "=>" + query);
		String compLogo = "";
		Cursor cc = null;
		try {
			cc = db.rawQuery(query, new String[] { exhiId });
			Log.i("getExhibitorPic cc===>>>>>>", TBL_NAME + " cc=>"
					+ cc.getCount());
			if (cc.moveToFirst()) {
				compLogo = cc.getString(cc.getColumnIndex(COL_COMPANY_LOGO));
				Log.i("ldate===>>>>>>", compLogo + "");
			} else {
				compLogo = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}

		return compLogo;

	}

	/**
	 * Matches exhibitor_id across all events, like getExhibitorCompLogo, and returns the first
	 * row's company_name. It returns "" when the id is not stored.
	 */
	public String getExhibitorCompNM(String exhiId) {

		checkIfOpen();

		String query = "select " + COL_COMPANY_NAME + " from " + TBL_NAME
				+ " WHERE " + COL_EXHIBITOR_ID + "=?";
		Log.i("getExhibitorCompNM===>>>>>>", "getExhibitorCompNM=>"
				+ query);
		String compName = "";
		Cursor cc = null;
		try {
			cc = db.rawQuery(query, new String[] { exhiId });
			Log.i("getExhibitorCompNM cc===>>>>>>", "getExhibitorCompNM cc=>"
					+ cc.getCount());
			if (cc.moveToFirst()) {
				compName = cc.getString(cc.getColumnIndex(COL_COMPANY_NAME));
				Log.i("ldate===>>>>>>", compName + "");
			} else {
				compName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}

		return compName;

	}
}
