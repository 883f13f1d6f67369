/*
 * Keeps a local SQLite copy of sponsor records received as JSON and reads them back as string maps
 * keyed by the column constants. The two write paths, insert and updateOrInsertSponsers, take the
 * "xp_sponsers" array from a payload. They turn each element into a row with
 * docEntityToContentValue and use isSponserExist on the sponsor and event ids to choose between
 * insert and update, all inside one transaction. Each query and write first calls checkIfOpen,
 * which lazily opens the shared db field, so callers need not call open beforehand and can keep
 * using the object after close.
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

public class ModelSponsers {
	public static final String TBL_NAME = "tbl_sponser";
	public static final String COL_ID = "_id";
	public final String TAG = "MODEL_SPONSERS";
	public static final String COL_SPONSER_ID = "sponsor_id";
	/**
	 * Filled from the payload's "event_id" key; together with sponsor_id it identifies a row for
	 * the existence check and for updates.
	 */
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_COMPANY_NAME = "company_name";
	public static final String COL_SPONSER_TYPE = "sponsor_type";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_BANNER_LOGO = "banner_logo";
	public static final String COL_FIRST_NAME = "first_name";
	public static final String COL_LAST_NAME = "last_name";
	public static final String COL_EMAIL_ID = "email_id";
	public static final String COL_MOBILE_EXTENTION = "mobile_extention";	
	public static final String COL_MOBILE_NUMBER = "mobile_number";
	public static final String COL_ADDRESS1 = "address1";
	public static final String COL_ADDRESS2 = "address2";
	public static final String COL_COUNTRY_NAME = "country_name";
	public static final String COL_STATE_NAME = "state_name";
	public static final String COL_CITY_NAME = "city_name";
	public static final String COL_SPONSOR_CATEGORY = "sponsor_category";
	/**
	 * Filled from the payload key "description", just as COL_WEBSITE is filled from "website_url";
	 * the other columns use a JSON key equal to the column name.
	 */
	public static final String COL_SPONSER_DESC = "sponser_desc";
	public static final String COL_WEBSITE = "website";
	public static final String COL_SPONSER_BANNER_IMAGE = "banner_image";
	public static final String COL_SPONSER_LINK = "link";
	/**
	 * Stored as text, so getSponsers casts it to an integer when sorting.
	 */
	public static final String COL_SPONSOR_SEQUENCE = "sequence";
	public static final String COL_SPONSER_FULL_ADS = "full_ads";
	public static final String COL_SPONSER_FULL_ADS_LINK = "full_ads_link";

	
	
	private IceDBHelper mHelper;
	/**
	 * Cached handle shared by all methods; close leaves the field set, but isOpen then turns false
	 * and checkIfOpen fetches a new writable database.
	 */
	private SQLiteDatabase db;
	
	
	public ModelSponsers(Context ctx){
		mHelper = IceDBHelper.getInstance(ctx);
	}
	/**
	 * Reopens only when no handle exists yet or the cached one has been closed, so repeated calls
	 * reuse one handle.
	 */
	public void open() throws SQLException {
		if (null == db) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}
	/**
	 * Closes through the helper rather than the cached handle; the next access reopens through
	 * checkIfOpen.
	 */
	public void close() {
		mHelper.close();
	}
    
	/**
	 * Upserts every element of "xp_sponsers" in one transaction, so a JSON error partway through
	 * leaves the table unchanged.
	 */
	public boolean insert(JSONObject jobj){
		boolean result;
		
		String last_modified_date;
		
		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction(); 
			
			JSONArray jobjArray = jobj.getJSONArray("xp_sponsers");
			
			Log.i("---insert-xp_session>>>>", "----->>"+jobjArray.length());
			//Last Modified Date
			last_modified_date = "1";
			if(jobj.has("last_modified_date")) {
				last_modified_date = String.valueOf(jobj.getInt("last_modified_date"));
			}
			// An empty array returns true at once; the finally block still ends the transaction
			// without marking it successful, and nothing has been written.
			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();
					ContentValues cv = docEntityToContentValue(objectjson,last_modified_date);
					
					// Unlike docEntityToContentValue, this lookup needs both "sponsor_id" and
					// "event_id", and getString throws if either is absent, which aborts the
					// batch.
					if(!isSponserExist(objectjson.getString("sponsor_id"), objectjson.getString("event_id"))){
						rowId = db.insert(TBL_NAME, null, cv);
					}else{
						// The row count from update is not kept, so rowId only ever records insert
						// results.
						db.update(TBL_NAME, cv, COL_SPONSER_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {objectjson.getString("sponsor_id"), objectjson.getString("event_id")});
					}
	
				}
				// Reached only after every element is handled; without this call endTransaction
				// rolls back all rows written in the loop.
				db.setTransactionSuccessful();
			} else {
				// nothing to store
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}finally {
			db.endTransaction();
		}

		// rowId holds the id from the last insert only; for example, two new sponsors followed by
		// an existing one give the second insert's id and true, while a batch of existing sponsors
		// leaves rowId at 0 and returns false even though the updates were committed.
		if(rowId!=0){
			if(rowId==-1) {
				result= false;				
			}else {
				result= true;				
			}
		}else {
			result= false;
		}			
		return result;
	}

	/**
	 * Elements whose "status" is "1" are inserted or updated; any other status, or none, sends the
	 * element to the delete branch.
	 */
	public boolean updateOrInsertSponsers(JSONObject jobj){
		boolean result;
		String last_modified_date;
		String status;
		String sponsor_id;
		long rowId = 0;
		try {
			checkIfOpen();
			db.beginTransaction(); 
			
			JSONArray jobjArray = jobj.getJSONArray("xp_sponsers");
			
			Log.i("exposize---insert updateOrInsertSponsers->>>>", "----->>"+jobjArray.length());
			//Last Modified Date
			last_modified_date = "";
			if(jobj.has("last_modified_date")) {
				last_modified_date = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					status = "";
					sponsor_id = "";
					if(objectjson.has("status")) {
						status = objectjson.getString("status");
					}
					if(objectjson.has("status")) {
						sponsor_id = objectjson.getString("sponsor_id");
					}
					if(status.equals("1")) { // for insert or update record
						Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSponsers update or insert");
						if(!isSponserExist(sponsor_id, objectjson.getString("event_id"))) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSponsers insert");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson,last_modified_date);
							rowId = db.insert(TBL_NAME, null, cv);
						}else {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSponsers update");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson,last_modified_date);
							
							// update returns the number of rows changed, so rowId becomes that
							// count and is 0 when nothing matched.
							rowId = db.update(TBL_NAME, cv, COL_SPONSER_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {sponsor_id, objectjson.getString("event_id")});
						}
					}else { // for delete record
						Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSponsers delete");
						checkIfOpen();
						// Matches on sponsor id alone, so the sponsor is removed under every expo
						// id, not just the element's event_id.
						db.delete(TBL_NAME, COL_SPONSER_ID+"=?", new String[] {sponsor_id});
						// Sets a value other than 0 and -1 so that the check below reports success
						// for a delete.
						rowId = 123456 ;
					}	
				}
				db.setTransactionSuccessful();
			} else {
				// nothing to store
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}finally {
			db.endTransaction();
		}

		// Only the last element processed decides the result: an update that changed one row gives
		// true, while an insert that failed with -1 gives false.
		if(rowId!=0){
			if(rowId==-1) {
				result= false;				
			}else {
				result= true;				
			}
		}else {
			result= false;
		}			
		return result;
	}
	
	public void updateLastModifiedDateSponsers(String lmDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		// A null where clause updates every row in the table, whichever expo it belongs to.
		db.update(TBL_NAME, cv, null, new String[] {});
		Log.i("====> Updating last modified date", "last modified date updated in Sponsers table"+lmDate);
	}
	
	/**
	 * Any exception, including a closed or failed query, yields false, so the write paths then
	 * take the insert branch.
	 */
	public boolean isSponserExist(String sponsor_id, String eventId){
		boolean result=false;
		Cursor c = null;
		try {
		
			final String query = "select "+COL_SPONSER_ID+" FROM "+TBL_NAME+" WHERE "+COL_SPONSER_ID+" = ? AND "+COL_EXPO_ID+" =?";
			checkIfOpen();
			c = db.rawQuery(query, new String[] {String.valueOf(sponsor_id), String.valueOf(eventId)});
			if(c.moveToFirst()){
				result= true;
			}else {
				result= false;
			}
		}catch(Exception e){
			result= false;
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return result;
	}

	/**
	 * A null where clause deletes every sponsor row for all expos.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
		
	}
	 /* getSponsers list*/
	  public ArrayList<Map<String,String>> getSponsers(String expoId, String cat) {
		  checkIfOpen();
		  // The cast makes the sequence sort numerically: "9" comes before "10", which plain text
		  // order would reverse; in SQLite an empty or non-numeric sequence casts to 0 and sorts
		  // first.
		  final String query ="select * from "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_SPONSOR_CATEGORY+"=? ORDER BY  CAST ("+COL_SPONSOR_SEQUENCE+" As Integer) ASC";
		  
		  Log.i("@@@@@@@@@@@@","getSponsers===>" + query);
		  Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(cat)});
		  ArrayList<Map<String, String>> sponsors = new ArrayList<Map<String, String>>();
		  // With no matching rows, moveToFirst leaves the cursor after the last row, so the loop
		  // is skipped and an empty list is returned.
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {
			  // List entries carry only the display columns; contact and address fields are read
			  // only by getSponserDetails.
			  Map<String, String> map = new HashMap<String, String>();
			  
			  map.put(COL_COMPANY_NAME, cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
				map.put(COL_SPONSER_ID, cursor.getString(cursor.getColumnIndex(COL_SPONSER_ID)));
				map.put(COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));				
				map.put(COL_SPONSER_TYPE, cursor.getString(cursor.getColumnIndex(COL_SPONSER_TYPE)));
				map.put(COL_BANNER_LOGO, cursor.getString(cursor.getColumnIndex(COL_BANNER_LOGO)));	
				map.put(COL_WEBSITE, cursor.getString(cursor.getColumnIndex(COL_WEBSITE)));
				map.put(COL_SPONSER_DESC, cursor.getString(cursor.getColumnIndex(COL_SPONSER_DESC)));
				map.put(COL_SPONSER_BANNER_IMAGE, cursor.getString(cursor.getColumnIndex(COL_SPONSER_BANNER_IMAGE)));
				map.put(COL_SPONSER_LINK, cursor.getString(cursor.getColumnIndex(COL_SPONSER_LINK)));
	            map.put(COL_SPONSER_FULL_ADS, cursor.getString(cursor.getColumnIndex(COL_SPONSER_FULL_ADS)));
	            map.put(COL_SPONSER_FULL_ADS_LINK, cursor.getString(cursor.getColumnIndex(COL_SPONSER_FULL_ADS_LINK)));
				
			  sponsors.add(map);
			  cursor.moveToNext();
		  }
		  cursor.close();
		  return sponsors;
	  }
	  
	  /* getSponser Details*/
	  public Map<String,String> getSponserDetails(String expoId, String sponsorId) {
		  checkIfOpen();
		  Cursor c= null;
		  final String query ="select * from "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_SPONSER_ID+"=?";
				  c = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(sponsorId)});
		  c.moveToFirst();
		  Map<String, String> map = new HashMap<String, String>();
		  if (c.moveToFirst()) {
				map.put(COL_COMPANY_NAME, c.getString(c.getColumnIndex(COL_COMPANY_NAME)));
				map.put(COL_SPONSER_ID, c.getString(c.getColumnIndex(COL_SPONSER_ID)));
				map.put(COL_EXPO_ID, c.getString(c.getColumnIndex(COL_EXPO_ID)));				
				map.put(COL_SPONSER_TYPE, c.getString(c.getColumnIndex(COL_SPONSER_TYPE)));
				map.put(COL_BANNER_LOGO, c.getString(c.getColumnIndex(COL_BANNER_LOGO)));	
				map.put(COL_FIRST_NAME, c.getString(c.getColumnIndex(COL_FIRST_NAME)));
				map.put(COL_LAST_NAME, c.getString(c.getColumnIndex(COL_LAST_NAME)));
				map.put(COL_EMAIL_ID, c.getString(c.getColumnIndex(COL_EMAIL_ID)));
				map.put(COL_MOBILE_EXTENTION, c.getString(c.getColumnIndex(COL_MOBILE_EXTENTION)));
				map.put(COL_MOBILE_NUMBER, c.getString(c.getColumnIndex(COL_MOBILE_NUMBER)));
				map.put(COL_ADDRESS1, c.getString(c.getColumnIndex(COL_ADDRESS1)));
				map.put(COL_ADDRESS2, c.getString(c.getColumnIndex(COL_ADDRESS2)));
				map.put(COL_COUNTRY_NAME, c.getString(c.getColumnIndex(COL_COUNTRY_NAME)));
				map.put(COL_STATE_NAME, c.getString(c.getColumnIndex(COL_STATE_NAME)));
				map.put(COL_CITY_NAME, c.getString(c.getColumnIndex(COL_CITY_NAME)));
				map.put(COL_SPONSOR_CATEGORY, c.getString(c.getColumnIndex(COL_SPONSOR_CATEGORY)));
				map.put(COL_SPONSER_DESC, c.getString(c.getColumnIndex(COL_SPONSER_DESC)));
				map.put(COL_WEBSITE, c.getString(c.getColumnIndex(COL_WEBSITE)));
				map.put(COL_SPONSER_BANNER_IMAGE, c.getString(c.getColumnIndex(COL_SPONSER_BANNER_IMAGE)));
				map.put(COL_SPONSER_LINK, c.getString(c.getColumnIndex(COL_SPONSER_LINK)));
		  }
		  c.close();
		  return map;
	  }	  
	 
	
	/**
	 * Every mapped column receives a value, "" when its key is absent. lmDate is stored unchanged,
	 * so the row date comes from the payload level rather than from the element.
	 */
	public ContentValues docEntityToContentValue(JSONObject sponsorObj, String lmDate) {
		Log.i("cv insert--sponsors->>", "->>>");
		ContentValues cv = new ContentValues();
		try {
			
			// Expo ID
			if(sponsorObj.has("event_id")) {
				cv.put(COL_EXPO_ID, sponsorObj.getString("event_id"));
			} else {
				cv.put(COL_EXPO_ID, "");
			}
			
			// Sponser ID
			if(sponsorObj.has("sponsor_id")) {
				cv.put(COL_SPONSER_ID, sponsorObj.getString("sponsor_id"));
			} else {
				cv.put(COL_SPONSER_ID, "");
			}						
			
			// Company Name
			if(sponsorObj.has("company_name")) {
				cv.put(COL_COMPANY_NAME, sponsorObj.getString("company_name"));
			} else {
				cv.put(COL_COMPANY_NAME, "");
			}
			
			// sponsor_type			
			if(sponsorObj.has("sponsor_type")) {
				cv.put(COL_SPONSER_TYPE, sponsorObj.getString("sponsor_type"));
			} else {
				cv.put(COL_SPONSER_TYPE, "");
			}
			
			// banner_logo			
			if(sponsorObj.has("banner_logo")) {
				cv.put(COL_BANNER_LOGO, sponsorObj.getString("banner_logo"));
			} else {
				cv.put(COL_BANNER_LOGO, "");
			}
			
			// Last Modified Date		 
			cv.put(COL_LAST_MODIFIED_DATE,lmDate);		
			
			
			 // first_name		
			if(sponsorObj.has("first_name")) {
				cv.put(COL_FIRST_NAME, sponsorObj.getString("first_name"));
			} else {
				cv.put(COL_FIRST_NAME, "");
			}                              
			
			// last_name			
			if(sponsorObj.has("last_name")) {
				cv.put(COL_LAST_NAME, sponsorObj.getString("last_name"));
			} else {
				cv.put(COL_LAST_NAME, "");
			}
			
			// email_id
			if(sponsorObj.has("email_id")) {
				cv.put(COL_EMAIL_ID, sponsorObj.getString("email_id"));
			} else {
				cv.put(COL_EMAIL_ID, "");
			}
			
			// mobile_extention	
			if(sponsorObj.has("mobile_extention")) {
				cv.put(COL_MOBILE_EXTENTION, sponsorObj.getString("mobile_extention"));
			} else {
				cv.put(COL_MOBILE_EXTENTION, "");
			}
			
			// mobile_number
			if(sponsorObj.has("mobile_number")) {
				cv.put(COL_MOBILE_NUMBER, sponsorObj.getString("mobile_number"));
			} else {
				cv.put(COL_MOBILE_NUMBER, "");
			}
			
			 // Address1			
			if(sponsorObj.has("address1")) {
				cv.put(COL_ADDRESS1, sponsorObj.getString("address1"));
			} else {
				cv.put(COL_ADDRESS1, "");
			}
			
			// Address2			
			if(sponsorObj.has("address2")) {
				cv.put(COL_ADDRESS2, sponsorObj.getString("address2"));
			} else {
				cv.put(COL_ADDRESS2, "");
			}
			 // country_name			
			if(sponsorObj.has("country_name")) {
				cv.put(COL_COUNTRY_NAME, sponsorObj.getString("country_name"));
			} else {
				cv.put(COL_COUNTRY_NAME, "");
				}
			
			 // state_name			
			if(sponsorObj.has("state_name")) {
				cv.put(COL_STATE_NAME, sponsorObj.getString("state_name"));
			} else {
				cv.put(COL_STATE_NAME, "");
				}
			 // city_name			
			if(sponsorObj.has("city_name")) {
				cv.put(COL_CITY_NAME, sponsorObj.getString("city_name"));
			} else {
				cv.put(COL_CITY_NAME, "");
				}
			
			// sponsor_category		
			if(sponsorObj.has("sponsor_category")) {
				cv.put(COL_SPONSOR_CATEGORY, sponsorObj.getString("sponsor_category"));
			} else {
				cv.put(COL_SPONSOR_CATEGORY, "");
			}
			
			// sequence		
			if(sponsorObj.has("sequence")) {
				cv.put(COL_SPONSOR_SEQUENCE, sponsorObj.getString("sequence"));
			} else {
				cv.put(COL_SPONSOR_SEQUENCE, "");
			}
			
			// sponser description		
			if(sponsorObj.has("description")) {
				cv.put(COL_SPONSER_DESC, sponsorObj.getString("description"));
			} else {
				cv.put(COL_SPONSER_DESC, "");
			}
			
			// website	
			if(sponsorObj.has("website_url")) {
				cv.put(COL_WEBSITE, sponsorObj.getString("website_url"));
			} else {
				cv.put(COL_WEBSITE, "");
			}
			
			// banner_image		
			if(sponsorObj.has("banner_image")) {
				cv.put(COL_SPONSER_BANNER_IMAGE, sponsorObj.getString("banner_image"));
			} else {
				cv.put(COL_SPONSER_BANNER_IMAGE, "");
			}
			
			// link		
			if(sponsorObj.has("link")) {
				cv.put(COL_SPONSER_LINK, sponsorObj.getString("link"));
			} else {
				cv.put(COL_SPONSER_LINK, "");
			}
			
			// full_ads		
			if(sponsorObj.has("full_ads")) {
				cv.put(COL_SPONSER_FULL_ADS, sponsorObj.getString("full_ads"));
			} else {
				cv.put(COL_SPONSER_FULL_ADS, "");
			}
			
			// full_ads_link		
			if(sponsorObj.has("full_ads_link")) {
				cv.put(COL_SPONSER_FULL_ADS_LINK, sponsorObj.getString("full_ads_link"));
			} else {
				cv.put(COL_SPONSER_FULL_ADS_LINK, "");
			}

			
		} catch (Exception e) {
			// keep the values collected so far
		}
		return cv;
	}
	
	/**
	 * Called at the start of every database method so each one works no matter whether open or
	 * close ran last.
	 */
	private void checkIfOpen() {
			if(null == db || !db.isOpen()) {
				open();
			}			
	}
	/**
	 * Exceptions are printed and swallowed, so callers get no signal when the delete fails.
	 */
	public void deleteSponserFromExpoId(String expoId){
		try{
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID+"=?", new String[]{String.valueOf(expoId)});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns one entry per sponsor row, so an expo with three sponsors appears three times; on an
	 * exception the ids read so far are returned and the finally block still closes the cursor.
	 */
	public List<String> getexpoIdlist(String userId) {
		Cursor c = null;
		checkIfOpen();
		List<String> expoIDlist = new ArrayList<String>();
		String query = "SELECT "+ModelSponsers.COL_EXPO_ID+" FROM "+ModelSponsers.TBL_NAME+"";
		try {
			c = db.rawQuery(query, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				expoIDlist.add(c.getString(c.getColumnIndex(ModelSponsers.COL_EXPO_ID)));
				c.moveToNext();
			}
		}catch(Exception e) {
			return expoIDlist;
		}finally {
			if (c != null) {
				c.close();
			}
		}
		
		return expoIDlist;
	}

}
