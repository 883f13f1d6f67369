/*
 * Holds only the table and column names for the city table; no queries or database access are
 * defined here.
 */
package com.fenromex.xporience.db;

public class ModelCity {
	public final String TAG = "MODEL_CITY";
	public static final String TBL_NAME = "tbl_city";
	public static final String COL_ID = "_id";
	public static final String COL_CITY_ID = "city_id";
	public static final String COL_CITY_NAME = "city_name";
	public static final String COL_COUNTRY_CODE = "country_code";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
}
