/*
 * Stores leads downloaded from the server for one exhibitor and user type in a SQLite table, with
 * every server-provided row flagged as synced ("1"). insertMyLeads replaces the whole set for an
 * exhibitor and user type in one transaction. updateOrInsertMyleads merges a payload lead by lead,
 * matching on end-user id, exhibitor id and user type. Both write the payload's last_modified_date
 * to rows, which getLastMDateMyLeads reads back, and getUnSyncedLeads lists rows whose flag is 0.
 * Each access goes through checkIfOpen, which obtains a writable handle into the shared db field
 * when needed.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "0" is not downloaded or updated. "1" is downloaded and updated
 */
public class ModelLeads {

	public final String TAG = "MODEL_LEADS";
	/**
	 * Database open/upgrade helper
	 */
	private IceDBHelper mHelper;

	/**
	 * Writable handle shared by all methods; null until the first checkIfOpen or open call.
	 */
	private SQLiteDatabase db;

	public static final String COL_ID = "_id";

	public static final String LEAD_STATUS = "lead_status";

	public static final String LEAD_EXHIBITOR_END_USERS_ID = "lead_exhibitor_end_users_id"; // (String)

	public static final String EXHIBITOR_ID = "exhibitor_id"; // (String)

	public static final String USER_TYPE = "user_type";

	public static final String LEAD_NAME = "lead_name";

	public static final String LEAD_EMAIL = "lead_email"; // email_id (String)

	public static final String LEAD_MOBILE = "lead_mobile"; // mobile_number

	

	public static final String LEAD_GENDER = "lead_gender"; // (String)

	public static final String LEAD_DOB = "lead_dob"; // date_of_birth (String)

	public static final String LEAD_MARITAL_STATUS = "lead_marital_status"; // (String)

	public static final String LEAD_BUSI_EMAIL = "lead_busi_email"; // business_email_id (String)

	public static final String LEAD_LANDLINE_EXT = "lead_landline_ext"; // landline_ext (String)

	public static final String LEAD_LANDLINE = "lead_landline"; // landline_number (String)

	public static final String LEAD_COMP_NAME = "lead_comp_name"; // company_name (String)

	public static final String LEAD_DESIGNATION = "lead_designation"; // designation (String)

	public static final String LEAD_COUNTRY_NAME = "lead_country_name"; // country_name (String)

	public static final String LEAD_CITY_NAME = "lead_city_name"; // city_name

	public static final String LAST_MODIFIED_DATE = "last_modified_date";

	public static final String LEAD_IS_SYNCED = "lead_is_synced";

	/**
	 * Holds the registration time as whole seconds since the epoch, not as a formatted string.
	 */
	public static final String CURRENT_DATE = "regdate";

	public static final String TBL_NAME = "tbl_leads";

	public ModelLeads(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	/**
	 * Fetches a new handle only when none is held or the held one is closed, so repeated calls
	 * keep the same handle.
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
	 * Closes through the helper; the field keeps the closed handle, which checkIfOpen replaces on
	 * the next call.
	 */
	public void close() {
		mHelper.close();
	}

	private void checkIfOpen() {
		if (this.db == null || !this.db.isOpen()) {
			open();
		}
	}

	/**
	 * Deletes all records.
	 */
	public void removeAllRecords() {
		// Clears the leads of every exhibitor and user type; exceptions reach the caller.
		checkIfOpen();
		this.db.delete(TBL_NAME, null, null);
	}

	/**
	 * Replaces all leads of one exhibitor and user type with the "data" array inside one
	 * transaction, so a failure anywhere also rolls back the delete. Returns true only when the
	 * last insert produced a row id other than 0 or -1. An empty array commits the delete and
	 * returns false.
	 */
	public boolean insertMyLeads(JSONObject jobj, String exhibitor_tab_user_id, String userType) {
		boolean result = false;
		long cid = 0;
		try {
			try {
				checkIfOpen();
				/* opens db transaction */
				this.db.beginTransaction();
				JSONArray dataArray = jobj.getJSONArray("data");
				// remove the leads from db first and insert all

				String last_modified_date = "";
				// A missing date leaves it empty, and the same value is written to every inserted
				// row.
				if (jobj.has("last_modified_date")) {
					last_modified_date = jobj.getString("last_modified_date");
				}
				Log.d("db insertMyLeads-------last_modified_date--", "------last_modified_date----" + last_modified_date);

				// Deletes before inserting, inside the transaction, so once committed the table
				// holds only the new set for this exhibitor and user type.
				deletefromtbl_leads(exhibitor_tab_user_id, userType);

				Log.d("db-------dataArray.length();--", "------product----" + dataArray.length());

				for (int i = 0; i < dataArray.length(); i++) {
					checkIfOpen();

					JSONObject obj = dataArray.getJSONObject(i); // index no
					ContentValues initialValues = new ContentValues();

					if (obj.has("exhibitor_end_users_id")) {
						initialValues.put(ModelLeads.LEAD_EXHIBITOR_END_USERS_ID, obj.getString("exhibitor_end_users_id"));
					} else {
						initialValues.put(ModelLeads.LEAD_EXHIBITOR_END_USERS_ID, "");
					}
					initialValues.put(ModelLeads.EXHIBITOR_ID, exhibitor_tab_user_id);

					initialValues.put(ModelLeads.USER_TYPE, userType);

					if (obj.has("name")) {
						initialValues.put(ModelLeads.LEAD_NAME, obj.getString("name"));
					} else {
						initialValues.put(ModelLeads.LEAD_NAME, "");
					}

					if (obj.has("email_id")) {
						initialValues.put(ModelLeads.LEAD_EMAIL, obj.getString("email_id"));
					} else {
						initialValues.put(ModelLeads.LEAD_EMAIL, "");
					}

					if (obj.has("mobile_number")) {
						initialValues.put(ModelLeads.LEAD_MOBILE, obj.getString("mobile_number"));
					} else {
						initialValues.put(ModelLeads.LEAD_MOBILE, "");
					}

					if (obj.has("gender")) {
						initialValues.put(ModelLeads.LEAD_GENDER, obj.getString("gender"));
					} else {
						initialValues.put(ModelLeads.LEAD_GENDER, "");
					}

					if (obj.has("date_of_birth")) {
						initialValues.put(ModelLeads.LEAD_DOB, obj.getString("date_of_birth"));
					} else {
						initialValues.put(ModelLeads.LEAD_DOB, "");
					}

					if (obj.has("marital_status")) {
						initialValues.put(ModelLeads.LEAD_MARITAL_STATUS, obj.getString("marital_status"));
					} else {
						initialValues.put(ModelLeads.LEAD_MARITAL_STATUS, "");
					}

					if (obj.has("business_email_id")) {
						initialValues.put(ModelLeads.LEAD_BUSI_EMAIL, obj.getString("business_email_id"));
					} else {
						initialValues.put(ModelLeads.LEAD_BUSI_EMAIL, "");
					}

					if (obj.has("landline_ext")) {
						initialValues.put(ModelLeads.LEAD_LANDLINE_EXT, obj.getString("landline_ext"));
					} else {
						initialValues.put(ModelLeads.LEAD_LANDLINE_EXT, "");
					}

					if (obj.has("landline_number")) {
						initialValues.put(ModelLeads.LEAD_LANDLINE, obj.getString("landline_number"));
					} else {
						initialValues.put(ModelLeads.LEAD_LANDLINE, "");
					}

					if (obj.has("company_name")) {
						initialValues.put(ModelLeads.LEAD_COMP_NAME, obj.getString("company_name"));
					} else {
						initialValues.put(ModelLeads.LEAD_COMP_NAME, "");
					}

					if (obj.has("designation")) {
						initialValues.put(ModelLeads.LEAD_DESIGNATION, obj.getString("designation"));
					} else {
						initialValues.put(ModelLeads.LEAD_DESIGNATION, "");
					}

					if (obj.has("country_name")) {
						initialValues.put(ModelLeads.LEAD_COUNTRY_NAME, obj.getString("country_name"));
					} else {
						initialValues.put(ModelLeads.LEAD_COUNTRY_NAME, "");
					}

					if (obj.has("city_name")) {
						initialValues.put(ModelLeads.LEAD_CITY_NAME, obj.getString("city_name"));
					} else {
						initialValues.put(ModelLeads.LEAD_CITY_NAME, "");
					}

					if (obj.has("lead_status")) {
						initialValues.put(ModelLeads.LEAD_STATUS, obj.getString("lead_status"));
					} else {
						initialValues.put(ModelLeads.LEAD_STATUS, "");
					}

					// Server rows count as synced; getUnSyncedLeads returns only rows whose flag
					// is 0.
					initialValues.put(ModelLeads.LEAD_IS_SYNCED, "1");

					// registration_date is required here: if it is absent, getString throws, the
					// outer catch sets cid to 0 and the whole batch rolls back.
					String registrationDate = obj.getString("registration_date"); // 2018-01-05 11:04:25

					// kk reads hours 1 to 24, and parsing uses the device's default time zone. A
					// date that fails to parse leaves regdate unset for this row only.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
					Date date;
					try {
						date = sdf.parse(registrationDate);
						// Integer division drops the milliseconds; for example, 1,000,999 ms is
						// stored as 1,000 s.
						initialValues.put(ModelLeads.CURRENT_DATE, date.getTime() / 1000);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					initialValues.put(ModelLeads.LAST_MODIFIED_DATE, last_modified_date);

					cid = this.db.insert(TBL_NAME, null, initialValues);

				}
				this.db.setTransactionSuccessful();
			} catch (Exception e) {
				// Forces a false result; endTransaction rolls back because
				// setTransactionSuccessful was skipped.
				cid = 0;
				e.printStackTrace();
			}
		} finally {
			this.db.endTransaction();
		}
		if (cid != 0 && cid != -1) {
			result = true;
		}
		return result;
	}

	/**
	 * Merges a payload into the stored leads without a transaction, so each write commits on its
	 * own. An exception part way through keeps the leads already written and skips the rest.
	 * Nothing is returned; failures are only logged.
	 */
	public void updateOrInsertMyleads(JSONObject jobj, String exhibitorTabUserId, String userType) {
		Log.d("db-------jsonlength--", "----------" + jobj);

		try {
			JSONArray dataArray = jobj.getJSONArray("data");

			// Defaults to "1" when the payload has no date, whereas insertMyLeads defaults to an
			// empty string.
			String last_modified_date = "1"; // default
			if (jobj.has("last_modified_date")) {
				last_modified_date = jobj.getString("last_modified_date");
			}

			for (int i = 0; i < dataArray.length(); i++) {
				checkIfOpen();
				JSONObject obj = dataArray.getJSONObject(i); // index no

				String exhibitor_end_users_id = "";
				if (obj.has("exhibitor_end_users_id")) {
					exhibitor_end_users_id = obj.getString("exhibitor_end_users_id");
				}

				String name = "";
				if (obj.has("name")) {
					name = obj.getString("name");
				}

				String email_id = "";
				if (obj.has("email_id")) {
					email_id = obj.getString("email_id");
				}

				String mobile_number = "";
				if (obj.has("mobile_number")) {
					mobile_number = obj.getString("mobile_number");
				}

				String gender = "";
				if (obj.has("gender")) {
					gender = obj.getString("gender");
				}

				String date_of_birth = "";
				if (obj.has("date_of_birth")) {
					date_of_birth = obj.getString("date_of_birth");
				}

				String marital_status = "";
				if (obj.has("marital_status")) {
					marital_status = obj.getString("marital_status");
				}

				String business_email_id = "";
				if (obj.has("business_email_id")) {
					business_email_id = obj.getString("business_email_id");
				}

				String landline_ext = "";
				if (obj.has("landline_ext")) {
					landline_ext = obj.getString("landline_ext");
				}

				String landline_number = "";
				if (obj.has("landline_number")) {
					landline_number = obj.getString("landline_number");
				}

				String company_name = "";
				if (obj.has("company_name")) {
					company_name = obj.getString("company_name");
				}

				String designation = "";
				if (obj.has("designation")) {
					designation = obj.getString("designation");
				}

				String country_name = "";
				if (obj.has("country_name")) {
					country_name = obj.getString("country_name");
				}

				String city_name = "";
				if (obj.has("city_name")) {
					city_name = obj.getString("city_name");
				}

				String lead_status = "";
				if (obj.has("lead_status")) {
					lead_status = obj.getString("lead_status");
				}

				// A missing registration_date becomes an empty string rather than an exception, so
				// it fails to parse below and leaves regdate unwritten instead of aborting the
				// loop.
				String registrationDate = "";
				if (obj.has("registration_date")) {
					registrationDate = obj.getString("registration_date");
				}

				// Matches on end-user id, exhibitor id and user type. If the lookup itself fails,
				// it reports false and the lead is inserted.
				if (isMyleadExist(exhibitor_end_users_id, exhibitorTabUserId, userType)) {
					checkIfOpen();
					ContentValues cv = new ContentValues();
					cv.put(ModelLeads.LEAD_EXHIBITOR_END_USERS_ID, exhibitor_end_users_id);

					cv.put(ModelLeads.EXHIBITOR_ID, exhibitorTabUserId);

					cv.put(ModelLeads.USER_TYPE, userType);

					cv.put(ModelLeads.LEAD_NAME, name);

					cv.put(ModelLeads.LEAD_EMAIL, email_id);

					cv.put(ModelLeads.LEAD_MOBILE, mobile_number);

					cv.put(ModelLeads.LEAD_GENDER, gender);

					cv.put(ModelLeads.LEAD_DOB, date_of_birth);

					cv.put(ModelLeads.LEAD_MARITAL_STATUS, marital_status);

					cv.put(ModelLeads.LEAD_BUSI_EMAIL, business_email_id);

					cv.put(ModelLeads.LEAD_LANDLINE_EXT, landline_ext);

					cv.put(ModelLeads.LEAD_LANDLINE, landline_number);

					cv.put(ModelLeads.LEAD_COMP_NAME, company_name);

					cv.put(ModelLeads.LEAD_DESIGNATION, designation);

					cv.put(ModelLeads.LEAD_COUNTRY_NAME, country_name);

					cv.put(ModelLeads.LEAD_CITY_NAME, city_name);

					cv.put(ModelLeads.LEAD_STATUS, lead_status);

					// if added to DB set as '1'
					cv.put(ModelLeads.LEAD_IS_SYNCED, "1");

					cv.put(ModelLeads.LAST_MODIFIED_DATE, last_modified_date);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
					Date date;
					// On a parse failure regdate is left out of cv, so the update keeps the stored
					// value.
					try {
						date = sdf.parse(registrationDate);
						cv.put(ModelLeads.CURRENT_DATE, date.getTime() / 1000);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Writes the same values to every row matching the three keys.
					db.update(TBL_NAME, cv, ModelLeads.LEAD_EXHIBITOR_END_USERS_ID + "=? AND " + ModelLeads.EXHIBITOR_ID + "=? AND "
							+ ModelLeads.USER_TYPE + "=?", new String[] {exhibitor_end_users_id, String.valueOf(exhibitorTabUserId), String.valueOf(userType)});

					// update last sync date
					try {
						checkIfOpen();
						ContentValues cv1 = new ContentValues();
						cv1.put(ModelLeads.LAST_MODIFIED_DATE, last_modified_date);
						// Writes the payload date to all leads of this exhibitor and user type,
						// not just this one, so getLastMDateMyLeads gets the same value whichever
						// row comes first.
						db.update(TBL_NAME, cv1, ModelLeads.EXHIBITOR_ID + "=? AND " +ModelLeads.USER_TYPE + "=?", new String[] {String.valueOf(exhibitorTabUserId), String.valueOf(userType)});
						Log.i("myleads updated LAST_MODIFIED_DATE", "updated LAST_MODIFIED_DATE");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					checkIfOpen();

					ContentValues initialValues = new ContentValues();

					initialValues.put(ModelLeads.LEAD_EXHIBITOR_END_USERS_ID, exhibitor_end_users_id);

					initialValues.put(ModelLeads.EXHIBITOR_ID, exhibitorTabUserId);

					initialValues.put(ModelLeads.USER_TYPE, userType);

					initialValues.put(ModelLeads.LEAD_NAME, name);

					initialValues.put(ModelLeads.LEAD_EMAIL, email_id);

					initialValues.put(ModelLeads.LEAD_MOBILE, mobile_number);

					initialValues.put(ModelLeads.LEAD_GENDER, gender);

					initialValues.put(ModelLeads.LEAD_DOB, date_of_birth);

					initialValues.put(ModelLeads.LEAD_MARITAL_STATUS, marital_status);

					initialValues.put(ModelLeads.LEAD_BUSI_EMAIL, business_email_id);

					initialValues.put(ModelLeads.LEAD_LANDLINE_EXT, landline_ext);

					initialValues.put(ModelLeads.LEAD_LANDLINE, landline_number);

					initialValues.put(ModelLeads.LEAD_COMP_NAME, company_name);

					initialValues.put(ModelLeads.LEAD_DESIGNATION, designation);

					initialValues.put(ModelLeads.LEAD_COUNTRY_NAME, country_name);

					initialValues.put(ModelLeads.LEAD_CITY_NAME, city_name);

					initialValues.put(ModelLeads.LEAD_STATUS, lead_status);

					// if added to DB set as '1'
					initialValues.put(ModelLeads.LEAD_IS_SYNCED, "1");

					initialValues.put(ModelLeads.LAST_MODIFIED_DATE, last_modified_date);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
					Date date;
					try {
						date = sdf.parse(registrationDate);
						initialValues.put(ModelLeads.CURRENT_DATE, date.getTime() / 1000);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					Log.d("inserted-------MyLead_NAME--", "----------");

					// The result is not checked; SQLiteDatabase.insert returns -1 on failure and
					// the loop moves on.
					db.insert(TBL_NAME, null, initialValues);

					// update last sync date
					try {
						checkIfOpen();
						ContentValues cv1 = new ContentValues();
						cv1.put(ModelLeads.LAST_MODIFIED_DATE, last_modified_date);
						// Same date stamping as in the update branch, so the new row and the older
						// ones share one date.
						db.update(TBL_NAME, cv1, ModelLeads.EXHIBITOR_ID + "=? AND " +ModelLeads.USER_TYPE + "=?", new String[] {String.valueOf(exhibitorTabUserId), String.valueOf(userType)});
						Log.i("myleads updated LAST_MODIFIED_DATE", "updated LAST_MODIFIED_DATE");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* deletes all leads of the exhibitor and user type */
	public void deletefromtbl_leads(String exhibitor_tab_user_id, String userType) {
		checkIfOpen();
		// Called within insertMyLeads' open transaction; errors propagate to the caller, where
		// they trigger the rollback.
		db.execSQL("delete from " + ModelLeads.TBL_NAME + " where " + ModelLeads.EXHIBITOR_ID + " = ? AND " + ModelLeads.USER_TYPE + " =?",
				new Object[] {String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
	}

	public boolean isMyleadExist(String exhibitor_end_users_id, String exhibitorTabUserId, String userType) {
		// Query errors are logged and reported as false, which makes updateOrInsertMyleads insert
		// instead of update.
		boolean isExist = false;
		String sql = "select * FROM " + TBL_NAME + " WHERE " + LEAD_EXHIBITOR_END_USERS_ID + " = ? AND " + EXHIBITOR_ID + "=? AND "
				+ ModelLeads.USER_TYPE + "=?";
		Cursor cursor = null;
		try {
			checkIfOpen();
			cursor = this.db.rawQuery(sql, new String[] {String.valueOf(exhibitor_end_users_id), String.valueOf(exhibitorTabUserId), String.valueOf(userType)});
			if (cursor.moveToFirst()) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * @return ArrayList information
	 */
	public ArrayList<Map<String, String>> getUnSyncedLeads(String exhibitor_tab_user_id, String userType) {
		// Returns an empty list when nothing matches or the query fails. The maps use the keys
		// key_lead_exhibitor_end_users_id and key_lead_status rather than column names.
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		String sql;
		try {
			checkIfOpen();

			sql = "select * from " + TBL_NAME + " where " + ModelLeads.EXHIBITOR_ID + " = ? AND " + ModelLeads.USER_TYPE + " =? " + "AND "
					+ ModelLeads.LEAD_IS_SYNCED + " = 0 ";

			Cursor cursor = this.db.rawQuery(sql, new String[] {String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});

			if (cursor.moveToFirst()) {
				/*
				 * loop through the table till we reach the end of table
				 */
				do {
					/* create a new alist item and put the current values there */
					Map<String, String> map = new HashMap<String, String>();
					map.put("key_lead_exhibitor_end_users_id", cursor.getString(cursor.getColumnIndex(ModelLeads.LEAD_EXHIBITOR_END_USERS_ID)));
					map.put("key_lead_status", cursor.getString(cursor.getColumnIndex(ModelLeads.LEAD_STATUS)));
					alist.add(map);
				} while (cursor.moveToNext());

			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alist;
	}

	/**
	 * Returns the last_modified_date of the first matching row, or an empty string when the
	 * exhibitor and user type have no leads or the query fails. Both write paths give all rows of
	 * the pair the same date, so the first row stands for all of them. checkIfOpen runs outside
	 * the try, so a failure to open propagates.
	 */
	public String getLastMDateMyLeads(String exhibitor_tab_user_id, String userType) {
		String sql;
		checkIfOpen();
		sql = "select " + ModelLeads.LAST_MODIFIED_DATE + " from " + TBL_NAME + " where " + ModelLeads.EXHIBITOR_ID + " = ? AND " + ModelLeads.USER_TYPE + " =?";

		Log.i("query my lead getLastMDateMyLeads===>>>>>>", "sync registered...mylead s11 query" + sql);
		String ldate = "";
		try {
			Cursor cc = this.db.rawQuery(sql, new String[] {String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
			if (cc.moveToFirst()) {
				ldate = cc.getString(cc.getColumnIndex(ModelLeads.LAST_MODIFIED_DATE));
				Log.i("ldate===>>>>>>", "ldate sync registered...mylead " + ldate);
			}
			cc.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ldate;
	}

}
