/*
 * Stores speaker records for each expo in the SQLite table tbl_speaker and reads them back as
 * string maps for display. Sync payloads arrive as a JSONObject holding an "xp_speaker" array.
 * insert and updateOrInsertSpeaker walk that array inside one transaction, turn each entry into
 * ContentValues through docEntityToContentValue, and use isSpeakerExist to choose between update
 * and insert. The list and map readers take favourite state from ModelAllFavorites, matching on
 * speaker id, rather than from the is_favourite column. Most methods reach the shared db field
 * through checkIfOpen, so callers need not call open first.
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

public class ModelSpeaker {

public final String TAG="MODEL_SPEAKER";

    public static final String TBL_NAME = "tbl_speaker";
    public static final String COL_ID = "_id";
    public static final String COL_SPEAKER_TYPE = "speaker_type";
    public static final String COL_SPEAKER_ID = "speaker_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_BIOGRAPHY = "biography";
    public static final String COL_NAME = "name";
    public static final String COL_LNAME = "last_name";
    public static final String COL_ADDRESS = "address";
    public static final String COL_ADDRESS2 = "address2";
    public static final String COL_EMAIL_ID = "email_id";
    public static final String COL_PHONE = "phone";
    public static final String COL_LANDLINE_EXT = "landline_ext";
  	public static final String COL_GENDER = "gender";
		public static final String COL_PIC = "pic";
    public static final String COL_COMPANY_NAME = "company_name";
    public static final String COL_DESIGNATION = "designation";
    public static final String COL_TITLE = "title";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Set to "0" on first insert and written by updateFav; none of the readers in this class
     * return the stored value.
     */
    public static final String COL_IS_FAVOURITE = "is_favourite";


    /**
     * Obtained from IceDBHelper.getInstance, and used by open and updateFav to get the writable
     * database.
     */
    private IceDBHelper mHelper;
    private Context mContext;
    /**
     * Cached handle shared by every query; checkIfOpen replaces it when it is null or no longer
     * open.
     */
    private SQLiteDatabase db;
    /**
     * Shared favourites source for getFavSpeaker and the getSpeakerMap family; getSpeaker builds
     * its own instance instead.
     */
    ModelAllFavorites dbAllFav;


    public ModelSpeaker(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFav=new ModelAllFavorites(ctx);
        mContext = ctx;
    }

    /**
     * Keeps the cached handle while it is open, and fetches a new writable database when the field
     * is null or the handle has been closed.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!(db.isOpen())) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper, not the db field, so the field may keep a closed handle;
     * checkIfOpen then sees isOpen false and reopens on the next call.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Upserts every entry of jobj's "xp_speaker" array for eventId in one transaction. A missing
     * array, or any bad entry, throws JSONException, which is caught here, so no row is committed
     * and the result is false. An empty array returns true without writing anything.
     */
    public boolean insert(JSONObject jobj, String eventId) {
        long rowId = 0;
        try {
            try {
                checkIfOpen();
                // Begun inside the try so that the finally below always ends it, whether the loop
                // finishes, returns early or throws.
                db.beginTransaction();

                JSONArray jobjArray = jobj.getJSONArray("xp_speaker");
                Log.i("---insert-xp_speaker>>>>","----->>"+ jobjArray.length());
                // Defaults to "1" when the payload has no last_modified_date; a present but
                // non-integer value makes getInt throw and rolls the whole batch back.
                String lmDate="1";
                if(jobj.has("last_modified_date") ){
                    lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                }
                if (jobjArray.length() > 0) {
                    JSONObject objectjson;
                    ContentValues cv;
                    for (int i = 0; i < jobjArray.length(); i++) {
                        objectjson = jobjArray.getJSONObject(i);
                        // Built with the non-update flag, so the update branch below also writes
                        // is_favourite "0" over the stored value.
                        cv = docEntityToContentValue("", objectjson, lmDate,eventId);
                        // Existence is checked per pair of speaker_id and eventId, so the same
                        // speaker_id under another expo gets its own new row.
                        if (isSpeakerExist(objectjson.getString("speaker_id"),eventId)) {
                            Log.i("---insert-xp_speaker>>>>", "---exist speaker-->>"+objectjson.getString("speaker_id"));
                            db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{objectjson.getString(COL_SPEAKER_ID), eventId});
                        } else {
                            rowId = db.insert(TBL_NAME, null, cv);
                        }
                    }
                } else {
                    return true;
                }
                // Only reached when every entry was processed; without this mark, endTransaction
                // discards all the rows written above.
                db.setTransactionSuccessful();

            } catch (JSONException e) {
                e.printStackTrace();
                rowId = 0;
            }
        } finally {
            db.endTransaction();
        }
        // True only when rowId is neither 0 nor -1. For example, rowid 12 gives true, a failed
        // insert (-1) gives false, and a batch of updates only (rowId still 0) gives false.
        // Only the last insert counts.
        return (rowId != 0) ? (rowId == -1) ? false : true : false;
    }

    /**
     * Applies a change list for eventId in one transaction: entries whose status is "1" are
     * upserted, and every other entry, including one with no status, is deleted by speaker_id
     * within eventId. For example {"speaker_id":"7","status":"0"} removes speaker 7 from this expo
     * only. An empty array returns true; a JSONException rolls back and returns false.
     */
    public boolean updateOrInsertSpeaker(JSONObject jobj,String eventId) {
        long rowId = 0;
        try {
            try {
                checkIfOpen();
                db.beginTransaction();

                JSONArray jobjArray = jobj.getJSONArray("xp_speaker");
                Log.i("exposize---insert updateOrInsertSpeaker->>>>","----->>"+ jobjArray.length());

                // Unlike insert, the default stored last_modified_date here is the empty string.
                String lmDate="";
                if( !jobj.has("last_modified_date") ){
                    lmDate="";
                }else{
                    lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                }

                if (jobjArray.length() > 0) {
                    JSONObject objectjson;
                    ContentValues cv;
                    for (int i = 0; i < jobjArray.length(); i++) {
                        objectjson = jobjArray.getJSONObject(i);
                        // Empty by default, so an entry with no status field falls into the delete
                        // branch below.
                        String status="";
                        String speaker_id="";
                        if( objectjson.has("status") ){
                          status=objectjson.getString("status");
                        }

                        speaker_id=objectjson.getString("speaker_id");
                        if( !objectjson.has("speaker_id") ){
                            speaker_id="";
                        }else{
                            speaker_id=objectjson.getString("speaker_id");
                        }

                        if (status.equals("1")) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSpeaker update or insert");
                            if (isSpeakerExist(speaker_id,eventId)) {
                                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSpeaker update");
                                checkIfOpen();
                                // The "update" flag leaves is_favourite out of the values, so the
                                // stored favourite flag is kept.
                                cv = docEntityToContentValue("update", objectjson, lmDate,eventId);
                                rowId=db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{speaker_id, eventId});

                            } else {
                                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSpeaker insert");
                                checkIfOpen();
                                // A new row gets is_favourite "0" from the non-update flag.
                                cv = docEntityToContentValue("", objectjson, lmDate,eventId);
                                rowId = db.insert(TBL_NAME, null, cv);
                            }
                        } else {
                            checkIfOpen();
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSpeaker delete speaker_id"+speaker_id);
                            // The delete matches speaker_id within eventId only.
                            rowId=db.delete(TBL_NAME,COL_SPEAKER_ID+"=? AND "+COL_EXPO_ID+"=?",new String[]{speaker_id, eventId});
                        }
                    }
                } else {
                    return true;
                }
                db.setTransactionSuccessful();

            } catch (JSONException e) {
                e.printStackTrace();
                rowId = 0;
            }
        } finally {
            db.endTransaction();
        }
        // rowId holds a row count for update/delete and a rowid for insert, and only the last
        // entry decides the result. For example, if the last entry deletes an unknown id, the
        // count is 0 and the result is false even if earlier rows changed.
        return (rowId != 0) ? (rowId == -1) ? false : true : false;
    }

    /**
     * Has no WHERE clause, so every row of every expo gets the same last_modified_date.
     */
    public void updateLastModifiedDateSpeaker(String  lmDate){
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LAST_MODIFIED_DATE, lmDate);
        db.update(TBL_NAME, cv, null, new String[]{});
        Log.i("====> Updating last modified date", "last modified date updated in Speaker table"+lmDate);
    }

    /**
     * True when at least one row matches both speaker_id and eventId. Any query error is logged
     * and reported as false, which sends the callers into their insert branch.
     */
    public boolean isSpeakerExist (String speaker_id,String eventId) {
        boolean bool = false;
        Cursor c=null;
        String sqrawSpeakerExist = "select "+
                                          COL_SPEAKER_ID+
                                  " FROM "+
                                            TBL_NAME+
                                  " WHERE "+
                                            COL_SPEAKER_ID+
                                    " = ? AND "+
                                            COL_EXPO_ID+
                                    " =?";
        Log.i("!!!!!", "isSpeakerExist==>"+sqrawSpeakerExist);

        try {
            checkIfOpen();
            c = db.rawQuery(sqrawSpeakerExist,new String[]{speaker_id, eventId});
            if (c.moveToFirst()) {
                bool = true;
            } else {
                bool = false;
            }
        } catch (Exception e) {
            bool=false;
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bool;
    }

/**
 * Matches speaker_id across all expos and returns the expo id of the first row the cursor yields,
 * or "" when no row matches.
 */
public String getExpoId(String speaker_id){
    checkIfOpen();
    String expId="";
    final String QUERYEXPOID = "select " + COL_EXPO_ID + " from " + TBL_NAME + " where " + COL_SPEAKER_ID + " =?";
    Log.i("getExpoId===>>>>>>", "getExpoId query tbl_speaker=>" + QUERYEXPOID);
    Cursor cc = db.rawQuery(QUERYEXPOID, new String[]{speaker_id});
    Log.i("getExpoId cc===>>>>>>", "getExpoId cc tbl_speaker=>" + cc.getCount());
    if (cc.moveToFirst()) {
        expId = cc.getString(cc.getColumnIndex(COL_EXPO_ID));
        Log.i("expoId=== tbl_speaker>>>>>>", "expoId=== tbl_speaker>>>>>>" + expId);

    }
    cc.close();
    return expId;
}

    /**
     * Deletes every row of every expo, not only the rows of one event.
     */
    public void removeAllRecords(){
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

/**
 * Lists the speakers of expoId as maps, one per speaker_id because of the GROUP BY. Only when
 * typeSpeaker equals "Speaker", ignoring case, does the query also filter on speaker_type; any
 * other value returns every type for the expo. An empty result gives an empty list.
 */
public ArrayList<Map<String, String>> getSpeaker(String expoId, String typeSpeaker) {
		checkIfOpen();
      ModelAllFavorites dbAllFavorites = new ModelAllFavorites(mContext);
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String,String>>();
        Cursor cursor;
        if(typeSpeaker.equalsIgnoreCase("Speaker") ) {
            cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=? AND "+ COL_SPEAKER_TYPE + "=? group by " + COL_SPEAKER_ID,new String[]{expoId, typeSpeaker});

        }else{
            cursor = db.rawQuery("SELECT * FROM " + TBL_NAME  + " WHERE " + COL_EXPO_ID + "=? group by " + COL_SPEAKER_ID,new String[]{expoId});

        }
			Map<String, String> map;
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				map = new HashMap<String, String>();
				map.put("name", cursor.getString(cursor.getColumnIndex(COL_NAME)));
				map.put("speaker_id", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID)));
                map.put("biography", cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
                map.put("address", cursor.getString(cursor.getColumnIndex(COL_ADDRESS)));
                map.put("email_id", cursor.getString(cursor.getColumnIndex(COL_EMAIL_ID)));
                map.put("gender", cursor.getString(cursor.getColumnIndex(COL_GENDER)));
				map.put("phone", cursor.getString(cursor.getColumnIndex(COL_PHONE)));
                map.put("speaker_type", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE)));
                map.put("title", cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
				map.put("pic", cursor.getString(cursor.getColumnIndex(COL_PIC)));
                map.put("designation", cursor.getString(cursor.getColumnIndex(COL_DESIGNATION)));
                map.put("company_name", cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
                map.put("expo_id",expoId);

             // The favourite list is fetched again for each row, so a list of N speakers runs N
             // favourite queries.
             ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(expoId,"speaker");
             // Stays "0" unless a favourite record's actionId equals this speaker_id; the first
             // match supplies the isFav value.
             String fav="0";
             for(int j=0;j<aFavlist.size();j++)
             {
                    if(aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID))))
                    {
                        fav= aFavlist.get(j).get("isFav");
                        break;
                    }
             }

            map.put("is_favourite", fav);
			alist.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
	}


/**
 * Builds one speaker map for each favourite id recorded under type "speaker". The empty type makes
 * getSpeakerMap accept any speaker_type. The query matches speaker_id across all expos; the
 * favourite's expo_id is used only for the map's expo_id and for the favourite lookup. An id with
 * no speaker row adds null to the list.
 */
public ArrayList<Map<String, String>> getFavSpeaker() {
    ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    Map<String, String> map;
    ArrayList<Map<String, String>> alistId = dbAllFav.getAllFavId("speaker");
    for (int i = 0; i < alistId.size(); i++) {
        map = getSpeakerMap(alistId.get(i).get("actionId"), alistId.get(i).get("expo_id"), "");
        alist.add(map);
    }
    return alist;
}

/**
 * Maps one JSON speaker to table columns for eventId, putting "" for each missing key. Some source
 * keys differ from the columns: landline_number goes to phone, address1 to address and photo_url
 * to pic. Any exception is swallowed, and the values put before the failure are returned.
 */
public ContentValues docEntityToContentValue(String isUpdate,JSONObject speakerObj, String lmDate,String eventId) {
    Log.i("cv insert--->>", "->>>");
    ContentValues cv = new ContentValues();

    try {
        cv.put(COL_EXPO_ID, eventId);
        String name="";

    if( speakerObj.has("speaker_id") ){
        cv.put(COL_SPEAKER_ID, speakerObj.getString("speaker_id"));
    }else{
        cv.put(COL_SPEAKER_ID, "");
    }

    if( speakerObj.has("speaker_type") ){
        cv.put(COL_SPEAKER_TYPE, speakerObj.getString("speaker_type"));
    }else{
        cv.put(COL_SPEAKER_TYPE, "");
    }

    if( speakerObj.has("title") ){
        cv.put(COL_TITLE, speakerObj.getString("title"));
    }else{
        cv.put(COL_TITLE, "");
    }

    // The display name joins the trimmed first and last names. For example first " Ana " and last
    // "Ruiz " give "Ana Ruiz"; with only last_name "Ruiz" the string " Ruiz" is trimmed to "Ruiz".
    if( speakerObj.has("first_name") ){
        name=speakerObj.getString("first_name").trim();
    }

    if( speakerObj.has("last_name") ){
        name=name+" "+speakerObj.getString("last_name").trim();
        // last_name is stored untrimmed, although the trimmed form goes into the display name.
        cv.put(COL_LNAME, speakerObj.getString("last_name"));
      }else{
    cv.put(COL_LNAME, ""); 
    }

    cv.put(COL_NAME, "" + name.trim());

    if( speakerObj.has("email_id") ){
       cv.put(COL_EMAIL_ID, speakerObj.getString("email_id"));
       }else{
        cv.put(COL_EMAIL_ID, ""); 
    }

    if( speakerObj.has("landline_ext") ){
        cv.put(COL_LANDLINE_EXT, speakerObj.getString("landline_ext"));
        }else{
            cv.put(COL_LANDLINE_EXT, "");
    }

    if( speakerObj.has("company_name") ){
        cv.put(COL_COMPANY_NAME, speakerObj.getString("company_name"));
    }else{
        cv.put(COL_COMPANY_NAME, "");
    }

    if( speakerObj.has("designation") ){
        cv.put(COL_DESIGNATION, speakerObj.getString("designation"));
        }else{
            cv.put(COL_DESIGNATION, "");
    }

    if( speakerObj.has("address2") ){
        cv.put(COL_ADDRESS2, speakerObj.getString("address2"));
        }else{
            cv.put(COL_ADDRESS2, "");
    }

    if( speakerObj.has("landline_number") ){
        cv.put(COL_PHONE, speakerObj.getString("landline_number"));
        }else{
        cv.put(COL_PHONE, "");
    }

    if( speakerObj.has("biography") ){
        cv.put(COL_BIOGRAPHY, speakerObj.getString("biography"));
        }else{
        cv.put(COL_BIOGRAPHY, "");
    }

    if( speakerObj.has("address1") ){
        cv.put(COL_ADDRESS, speakerObj.getString("address1"));
        }else{
    cv.put(COL_ADDRESS, ""); 
    }


    if( speakerObj.has("gender") ){
    cv.put(COL_GENDER, speakerObj.getString("gender"));
    }else{
    cv.put(COL_GENDER, ""); 
    }

    if( speakerObj.has("photo_url") ){
    cv.put(COL_PIC, speakerObj.getString("photo_url"));
    }else{
    cv.put(COL_PIC, ""); 
    }

    // Only the "update" flag leaves is_favourite out of the values; any other flag value, such as
    // "", resets it to "0".
    if(isUpdate.equals("update")){
        Log.i("", "docEntityToContentValue Speaker update");
    }else{
    cv.put(COL_IS_FAVOURITE, "0");
        }
    cv.put(COL_LAST_MODIFIED_DATE, lmDate);
    
    } catch (Exception e) {
        }

    return cv;
}

/**
 * Fetches the writable database directly into the db field, then sets is_favourite on every row
 * with this speaker_id in any expo.
 */
public void updateFav(String speakerId,String isFav) {

    db = mHelper.getWritableDatabase();
    ContentValues cv = new ContentValues();
        cv.put(COL_IS_FAVOURITE, isFav);
        db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=?", new String[]{speakerId});
    }




/**
 * Returns the first row for speaker_id as a map, or null when no row matches. A non-empty
 * typeSpeaker adds a case-insensitive speaker_type filter in SQL. expoId does not filter the row;
 * it fills expo_id and selects which favourites to check.
 */
public Map<String, String> getSpeakerMap(String speaker_id,String expoId,String typeSpeaker) {
    checkIfOpen();
    Map<String, String> map = null;
    String speakerMapQuery="";
    String[] speakerMapArgs;
        // With an empty typeSpeaker the query has no type filter, and the contains("") check below
        // is true for every row, so the first row found is returned.
        if( !typeSpeaker.equalsIgnoreCase("") ){
        speakerMapQuery="SELECT * FROM "+
                                        TBL_NAME+
                                    " WHERE "+
                                        COL_SPEAKER_ID+
                                    " = ? AND "+COL_SPEAKER_TYPE
                                    + "=? COLLATE NOCASE";
        speakerMapArgs=new String[]{speaker_id, typeSpeaker};
        }else{
            speakerMapQuery="SELECT * FROM "+TBL_NAME+" WHERE "+COL_SPEAKER_ID+" = ?";
            speakerMapArgs=new String[]{speaker_id};
        }
        Log.i("", "getSpeakers Map==>"+speakerMapQuery);
    Cursor cursor = db.rawQuery(speakerMapQuery,speakerMapArgs);
        if (cursor.moveToFirst()) {
            // Concatenating with "" turns a NULL column into the text "null" rather than a null
            // reference.
            String typeS = "" + cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE));
            // SQL compares the type case-insensitively, and so does this check.
            if (typeS.toLowerCase().contains(typeSpeaker.toLowerCase())) {


                map = new HashMap<String, String>();
                map.put("name", cursor.getString(cursor.getColumnIndex(COL_NAME)).trim());
                map.put("pic", cursor.getString(cursor.getColumnIndex(COL_PIC)));
                map.put("speaker_id", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID)));
                map.put("biography", cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
                map.put("address", cursor.getString(cursor.getColumnIndex(COL_ADDRESS)).trim());
                map.put("address2", cursor.getString(cursor.getColumnIndex(COL_ADDRESS2)).trim());
                map.put("email_id", cursor.getString(cursor.getColumnIndex(COL_EMAIL_ID)).trim());
                map.put("gender", cursor.getString(cursor.getColumnIndex(COL_GENDER)).trim());
                map.put("landline_ext", cursor.getString(cursor.getColumnIndex(COL_LANDLINE_EXT)).trim());
                map.put("phone", cursor.getString(cursor.getColumnIndex(COL_PHONE)).trim());
                map.put("speaker_type", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE)));
                map.put("title", cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                map.put("designation", cursor.getString(cursor.getColumnIndex(COL_DESIGNATION)));
                map.put("company_name", cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
                map.put("expo_id",expoId);

                // Favourite state is read from ModelAllFavorites for expoId, and defaults to "0"
                // when no record's actionId equals this speaker_id.
                ArrayList<Map<String, String>> aFavlist = dbAllFav.getFavAll(expoId,"speaker");
                String fav="0";
                for(int j=0;j<aFavlist.size();j++)
                {
                    if(aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID))))
                    {
                        fav= aFavlist.get(j).get("isFav");
                        break;
                    }
                }


                map.put("is_favourite", fav);

                Log.i("name speakers==>>", "" + cursor.getString(cursor.getColumnIndex(COL_NAME)));
            }
        }
    cursor.close();
    return map;
}


    /**
     * Returns a map for speaker_id only when the first matching row's speaker_type contains
     * "Chair", compared case-sensitively: "Session Chair" passes and "chair" does not. Otherwise,
     * or when no row matches, it returns null. Rows from any expo can match.
     */
    public Map<String, String> getSpeakerMapChair(String speaker_id,String expoId) {
        checkIfOpen();
        Map<String, String> map = null;

        Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_SPEAKER_ID+" = ?",new String[]{speaker_id});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return map;
        }
            // A NULL type becomes "null" here, which fails the check and gives a null map.
            String typeS=""+cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE));
            if(typeS.contains("Chair")){


                map = new HashMap<String, String>();
                map.put("name", cursor.getString(cursor.getColumnIndex(COL_NAME)).trim());
                map.put("pic", cursor.getString(cursor.getColumnIndex(COL_PIC)));
                map.put("speaker_id", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID)));
                map.put("biography", cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
                map.put("address", cursor.getString(cursor.getColumnIndex(COL_ADDRESS)).trim());
                map.put("email_id", cursor.getString(cursor.getColumnIndex(COL_EMAIL_ID)).trim());
                map.put("gender", cursor.getString(cursor.getColumnIndex(COL_GENDER)).trim());
                map.put("phone", cursor.getString(cursor.getColumnIndex(COL_PHONE)).trim());
                map.put("speaker_type", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE)));
                map.put("title", cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                map.put("designation", cursor.getString(cursor.getColumnIndex(COL_DESIGNATION)));
                map.put("company_name", cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
                map.put("expo_id", expoId);

                ArrayList<Map<String, String>> aFavlist = dbAllFav.getFavAll(expoId,"speaker");
                String fav="0";
                for(int j=0;j<aFavlist.size();j++)
                {
                    if(aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID))))
                    {
                        fav= aFavlist.get(j).get("isFav");
                        break;
                    }
                }

                map.put("is_favourite", fav);

                Log.i("name speakers==>>", ""+cursor.getString(cursor.getColumnIndex(COL_NAME)));
            }

        cursor.close();
        return map;
    }

    /**
     * Same lookup as getSpeakerMapChair, but it accepts the first row only when its speaker_type
     * contains "Moderator", case-sensitively. It returns null on no row or no match.
     */
    public Map<String, String> getSpeakerMapMod(String speaker_id,String expoId) {
        checkIfOpen();
        Map<String, String> map = null;

        Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_SPEAKER_ID+" = ?",new String[]{speaker_id});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return map;
        }
        String typeS=""+cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE));
        if(typeS.contains("Moderator")){

            map = new HashMap<String, String>();
            map.put("name", cursor.getString(cursor.getColumnIndex(COL_NAME)).trim());
            map.put("pic", cursor.getString(cursor.getColumnIndex(COL_PIC)));
            map.put("speaker_id", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID)));
            map.put("biography", cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
            map.put("address", cursor.getString(cursor.getColumnIndex(COL_ADDRESS)).trim());
            map.put("email_id", cursor.getString(cursor.getColumnIndex(COL_EMAIL_ID)).trim());
            map.put("gender", cursor.getString(cursor.getColumnIndex(COL_GENDER)).trim());
            map.put("phone", cursor.getString(cursor.getColumnIndex(COL_PHONE)).trim());
            map.put("speaker_type", cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE)));
            map.put("title", cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            map.put("designation", cursor.getString(cursor.getColumnIndex(COL_DESIGNATION)));
            map.put("company_name", cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
            map.put("expo_id", expoId);

            // Favourites for expoId decide is_favourite; "0" is kept when none matches this
            // speaker_id.
            ArrayList<Map<String, String>> aFavlist = dbAllFav.getFavAll(expoId,"speaker");
            String fav="0";
            for(int j=0;j<aFavlist.size();j++)
            {
                if(aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID))))
                {
                    fav= aFavlist.get(j).get("isFav");
                    break;
                }
            }

            map.put("is_favourite", fav);

            Log.i("name speakers==>>", ""+cursor.getString(cursor.getColumnIndex(COL_NAME)));
        }

        cursor.close();
        return map;
    }

  /**
   * Returns the first row for speaker_id with its column names as keys, such as "speaker_id" and
   * "pic". The map has no favourite or expo entry. When no row matches, it returns an empty map
   * rather than null.
   */
  public Map<String, String> getSpeakerDetail(String speaker_id) {
        checkIfOpen();
        Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_SPEAKER_ID+"=?", new String[]{speaker_id});
        Map <String, String> map;
        map = new HashMap < String, String> ();
        if (!cursor.moveToFirst()) {
            cursor.close();
            return map;
        }
        map.put(COL_SPEAKER_ID,cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID)));
        map.put(COL_NAME,cursor.getString(cursor.getColumnIndex(COL_NAME)));
        map.put(COL_TITLE,cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        map.put(COL_SPEAKER_TYPE,cursor.getString(cursor.getColumnIndex(COL_SPEAKER_TYPE)));
        map.put(COL_ADDRESS,cursor.getString(cursor.getColumnIndex(COL_ADDRESS)));
        map.put(COL_BIOGRAPHY,cursor.getString(cursor.getColumnIndex(COL_BIOGRAPHY)));
        map.put(COL_EMAIL_ID,cursor.getString(cursor.getColumnIndex(COL_EMAIL_ID)));
        map.put(COL_GENDER,cursor.getString(cursor.getColumnIndex(COL_GENDER)));  
        map.put(COL_PHONE,cursor.getString(cursor.getColumnIndex(COL_PHONE)));
        map.put(COL_PIC,cursor.getString(cursor.getColumnIndex(COL_PIC)));
        cursor.moveToNext();
        cursor.close();
        return map;
    }

    /**
     * Gate used before most queries; it opens the database when the db field is null or its handle
     * was closed.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {

            open();
        }
    }


    /**
     * Returns the distinct speaker_type values of eventId in ascending order, as SQLite sorts
     * them. A query error is logged and the list gathered so far is returned; a NULL type is added
     * as null.
     */
    public List<String> getSpeakerTypeList(String eventId){
        checkIfOpen();
        Cursor c = null;
        List<String> speakerTypes = new ArrayList<String>();

        try {
            String qRawSpeakerType = "SELECT DISTINCT "+COL_SPEAKER_TYPE+" FROM "+
                                                        TBL_NAME+
                                            " WHERE "+
                                                        COL_EXPO_ID+"=?"+
                                            " ORDER BY "+
                                                        COL_SPEAKER_TYPE+" ASC";
                        c = db.rawQuery(qRawSpeakerType,new String[]{eventId});

            c.moveToFirst();
            while (!c.isAfterLast()) {
                speakerTypes.add(c.getString(c.getColumnIndex(COL_SPEAKER_TYPE)));
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return speakerTypes;
    }
}
