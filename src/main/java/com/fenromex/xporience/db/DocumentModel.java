/*
 * Stores and reads document records in one SQLite table through a shared helper, turning rows into
 * DocumentEntity objects and entities back into ContentValues. Rows are grouped by a master type
 * ("expo", "exhibitor" or "product") plus expo, exhibitor and product ids. Queries either leave
 * out or pick out image types (jpg, jpeg, png). Entity lists come back for documents and plain URL
 * strings for images. Each method that runs SQL first calls checkIfOpen, so callers need not call
 * open themselves. Writes go through insert or update, both of which build their values in
 * docEntityToContentValue, where the status and local path are decided.
 */
package com.fenromex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * CRUD Operations for Document Table
 *
 */

public class DocumentModel {

    // Database table
    public static final String TBL_NAME = "tbl_document";
    /**
     * cursorToDocEntity reads SELECT * rows by position, so the table's columns must be in this
     * order: _id at index 0, doc_id at 1, and so on to doc_status at 10.
     */
    public static final String COL_ID = "_id";
    public static final String COL_DOC_ID = "doc_id";
    public static final String COL_DOC_NAME = "doc_name";
    public static final String COL_DOC_URL = "doc_url";
    public static final String COL_DOC_TYPE = "doc_type";
    public static final String COL_DOC_EXPO = "doc_expo_id";
    public static final String COL_DOC_EXHIBITOR = "doc_exhibitor_id";
    public static final String COL_DOC_LOCAL_PATH = "doc_local_path";
    public static final String COL_DOC_PRODUCT_ID = "doc_product_id";
    public static final String COL_DOC_MASTER_TYPE = "doc_master_type";
    public static final String COL_DOC_STATUS = "doc_status";

    // Database fields
    private SQLiteDatabase db;
    /**
     * The helper comes from IceDBHelper.getInstance, so other models built on the same helper
     * share its database connection.
     */
    private IceDBHelper mHelper;
    public final String TAG = "DOCUMENT_MODEL";

    /**
     * No database is opened here; the first call to open or to any query opens it.
     */
    public DocumentModel(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * A handle is fetched when none exists yet or when the stored one reports closed. In both
     * cases it is writable, and any SQLException from the helper reaches the caller.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }

    }

    /**
     * The db field keeps its old reference, so the next checkIfOpen call sees it closed and
     * reopens it through the helper.
     */
    public void close() {
        this.mHelper.close();
    }


    /**
     * Assumes at least one row has this doc_id and reads the first one returned. String.valueOf
     * turns a null id into the text "null", which is then bound as an ordinary value.
     */
    public DocumentEntity getDocumentById(String id) {
        checkIfOpen();

        Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_ID + "=?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        DocumentEntity tmp = cursorToDocEntity(c);
        c.close();
        return tmp;
    }

    /**
     * Returns the doc_url of the first row with this doc_id and assumes such a row exists.
     * docEntityToContentValue relies on this when it compares stored and new URLs during an
     * update.
     */
    public String getDocumentUrlById(String id) {
        checkIfOpen();

        Cursor c = db.rawQuery("SELECT doc_url FROM " + TBL_NAME + " WHERE " +
                COL_DOC_ID + "=?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        String tmp = c.getString(c.getColumnIndex("doc_url"));
        c.close();

        return tmp;
    }

    /**
     * Returns "" when the query or the read throws, because tmp starts as "" and the catch keeps
     * it. A stored NULL path comes back as null, since Cursor.getString returns null for NULL.
     */
    public String getDocLocalPathById(String id) {

        String tmp = "";
        Cursor c = null;
        try {
            checkIfOpen();
            c = db.rawQuery("SELECT doc_local_path FROM " + TBL_NAME + " WHERE " +
                    COL_DOC_ID + "=?", new String[]{String.valueOf(id)});
            c.moveToFirst();
            tmp = c.getString(c.getColumnIndex("doc_local_path"));
            c.close();

        } catch (Exception e) {
            c.close();
            e.printStackTrace();
        }

        return tmp;
    }


    /**
     * Looks up by doc_url rather than doc_id and returns the first matching row, whatever its
     * master type.
     */
    public DocumentEntity getDocumentByURL(String url) {
        checkIfOpen();
        Log.i("11111111111111", "-->getDocumentByURL url=====>" + url);
        Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_URL + "=?", new String[]{String.valueOf(url)});
        c.moveToFirst();
        DocumentEntity tmp = cursorToDocEntity(c);
        Log.i("11111111111111", "-->getDocumentByURL getDocLocalPath=====>" + tmp.getDocLocalPath());
        c.close();
        return tmp;
    }

    /**
     * Runs no query and always returns a new, empty list.
     */
    public List<DocumentEntity> getDocuments() {
        return new ArrayList<DocumentEntity>();
    }

    /**
     * Returns every "product" row of the exhibitor across all expos and products, images included,
     * because there is no doc_type condition.
     */
    public List<DocumentEntity> getDocumentsByProductFrmExhiId(String exhiId) {

        checkIfOpen();
        Cursor cursor;

        cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_EXHIBITOR + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "product" + "'", new String[]{String.valueOf(exhiId)});

        List<DocumentEntity> tmp = new ArrayList<DocumentEntity>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);
            tmp.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;

    }

    public List<DocumentEntity> getDocumentsByExpoId(String expoId) {

        checkIfOpen();
        Cursor cursor;

        // The comparisons are case-sensitive, but stored types are lowercased by
        // docEntityToContentValue, so "PNG" input is stored as "png" and excluded. In SQL a NULL
        // doc_type makes "!=" yield NULL, so such rows are dropped too.
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_EXPO + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "expo" + "' AND " +
                COL_DOC_TYPE + " != 'jpeg' AND " + COL_DOC_TYPE + " != 'jpg' AND " + COL_DOC_TYPE + " != 'png'" ;
        Log.i("SQL=====>", "docc--->getDocumentsByExpoId query"+query);
        cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});

        List<DocumentEntity> tmp = new ArrayList<DocumentEntity>();

        Log.i("SQL=cursor.getCount(====>", "docc--->"+cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);

            // Repeats the image check in Java. getDocType cannot be null here, because the SQL
            // above already dropped rows whose doc_type is NULL.
            String fType = item.getDocType().toLowerCase(Locale.US);
            if (fType.equalsIgnoreCase("jpg") || fType.equalsIgnoreCase("jpeg") || fType.equalsIgnoreCase("png")) {
                // images are skipped
            } else {
                Log.i("SQL==item===>", "docc--->"+fType);
                tmp.add(item);
            }
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;

    }

    /**
     * Picks out the image rows of an expo's "expo" documents and returns only their URLs, in
     * cursor order.
     */
    public ArrayList<String> getDocumentsImages(String expoId) {

        checkIfOpen();
        Cursor cursor;

        String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_EXPO + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "expo" + "' AND " +
                "(" + COL_DOC_TYPE + " = 'jpeg' OR " + COL_DOC_TYPE + " = 'jpg' " +
                "OR " + COL_DOC_TYPE + " = 'png')";
        Log.i("SQL =====>", "--->getDocumentsImages ByExpoId query"+query);
        cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});

        ArrayList<String> tmp = new ArrayList<String>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);
            tmp.add(item.getDocUrl());
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;

    }

    /**
     * Returns the non-image "exhibitor" documents of one exhibitor at one expo. The bind arguments
     * follow the placeholder order: exhibitor id first, then expo id.
     */
    public List<DocumentEntity> getDocumentsByExhibitorId(String exhiId, String expoId) {

        checkIfOpen();
        Cursor cursor;
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_EXHIBITOR + "=? AND " +
                COL_DOC_EXPO + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "exhibitor" + "' AND " +
                COL_DOC_TYPE + " != 'jpeg' AND " + COL_DOC_TYPE + " != 'jpg' AND " + COL_DOC_TYPE + " != 'png'" ;
        Log.i("getDocumentsByExhibitorId query======>", "--->getDocumentsByExhibitorId query"+query);
        cursor = db.rawQuery(query, new String[]{String.valueOf(exhiId), String.valueOf(expoId)});

        Log.i("query=cursor count=====>", "---> "+cursor.getCount());
        List<DocumentEntity> tmp = new ArrayList<DocumentEntity>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);
            tmp.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;


    }

    /**
     * The method takes (prodId, expoId, exhiId), but the binding below follows the placeholder
     * order product, exhibitor, expo. Reordering either one without the other would swap the
     * exhibitor and expo filters.
     */
    public List<DocumentEntity> getDocumentsByProductId(String prodId, String expoId, String exhiId) {

        checkIfOpen();
        Cursor cursor;
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_PRODUCT_ID + "=? AND " +
                COL_DOC_EXHIBITOR + "=? AND " +
                COL_DOC_EXPO + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "product" + "' AND " +
                COL_DOC_TYPE + " != 'jpeg' AND " + COL_DOC_TYPE + " != 'jpg' AND " + COL_DOC_TYPE + " != 'png'" ;
        Log.i("getDocumentsByProductId query======>", "--->getDocumentsByProductId query"+query);

        cursor = db.rawQuery(query, new String[]{String.valueOf(prodId), String.valueOf(exhiId), String.valueOf(expoId)});

        Log.i("query=cursor count=====>", "---> "+cursor.getCount());
        List<DocumentEntity> tmp = new ArrayList<DocumentEntity>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);
            tmp.add(item);
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;


    }


    /**
     * Unlike getDocumentsImages, this query has no doc_type condition, so it returns the URLs of
     * every "exhibitor" row for the exhibitor and expo.
     */
    public ArrayList<String> getDocumentImagesByExhibitorId(String exhiId, String expoId) {

        checkIfOpen();
        Cursor cursor;
        String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_EXHIBITOR + "=? AND " +
                COL_DOC_EXPO + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "exhibitor" + "'";
        Log.i("SQL =====>", "--->getDocumentsImagesExhi ByExhibitorId query"+query);
        cursor = db.rawQuery(query, new String[]{String.valueOf(exhiId), String.valueOf(expoId)});
        Log.i("SQL ==cursor cout images ===>", "--->  "+cursor.getCount());

        ArrayList<String> tmp = new ArrayList<String>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);
            tmp.add(item.getDocUrl());
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;

    }

    /**
     * Like the exhibitor variant, it returns URLs of all matching "product" rows whatever their
     * type. The binding order is again product, exhibitor, expo.
     */
    public ArrayList<String> getDocumentImagesByProductId(String prodId, String expoId, String exhiId) {

        checkIfOpen();
        Cursor cursor;
       String query = "SELECT * FROM " + TBL_NAME + " WHERE " +
                COL_DOC_PRODUCT_ID + "=? AND " +
                COL_DOC_EXHIBITOR + "=? AND " +
                COL_DOC_EXPO + "=? AND " +
                COL_DOC_MASTER_TYPE + "='" + "product" + "'";
        Log.i("SQL =====>", "--->getDocumentsImagesExhi ByProductId query"+query);

        cursor = db.rawQuery(query, new String[]{String.valueOf(prodId), String.valueOf(exhiId), String.valueOf(expoId)});
        Log.i("SQL ==cursor cout images ===>", "--->  "+cursor.getCount());

        ArrayList<String> tmp = new ArrayList<String>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DocumentEntity item = cursorToDocEntity(cursor);
            tmp.add(item.getDocUrl());
            cursor.moveToNext();
        }

        cursor.close();
        return tmp;


    }

    /**
     * Returns true when a new row was inserted or when at least one existing row was updated. An
     * exception anywhere inside the try is printed and leads to false, unless the update had
     * already returned true.
     */
    public boolean insert(DocumentEntity de, String docId, String docType) {

        boolean flagDoc = false;
        long rowId = 0;
        try {

            checkIfOpen();

            // For "expo" and "exhibitor" the rows with this docId and type are removed first. If
            // de carries the same id and master type, isUrlExist then finds nothing and the insert
            // branch runs. "product" rows are kept, so they can take the update branch.
            if(docType.equalsIgnoreCase("expo")) {
                deleteDocByType(docId, docType);
            } else if(docType.equalsIgnoreCase("exhibitor")) {
                deleteDocByType(docId, docType);
            } else if(docType.equalsIgnoreCase("product")){
            }


            Log.i("********************", "new doc status444=====>" + de.getDoc_status() + " doc id" + de.getDocId());
            // The key is the triple of URL, doc id and master type. The same entity with a changed
            // URL therefore counts as new and gets a second row.
            if(!isUrlExist(de.getDocUrl(), de.getDocId(), de.getDocMasterType())) {
                Log.i("====================", "-----> in an insert scope document");
                ContentValues cv = docEntityToContentValue(de, "insert");
                rowId = db.insert(TBL_NAME, null, cv);
            } else {
                Log.i("====================", "-----> in an update scope document");
                flagDoc = update(de);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // rowId stays 0 when the update branch ran or an exception hit first, and flagDoc then
        // carries the update result. SQLiteDatabase.insert returns -1 on failure, giving false.
        // Any other id, e.g. 42, gives true.
        if (rowId != 0) {
            if(rowId != -1) {
                flagDoc = true;
            }
            else
                flagDoc = false;
        } else {
            if(flagDoc) {

            }
            else
                flagDoc = false;
        }

        return flagDoc;

    }

    /**
     * Deletes only the rows that share both the doc id and the master type. Rows with the same doc
     * id under another type stay.
     */
    private void deleteDocByType(String docId, String type) {
        checkIfOpen();
        Log.i("Utils document delete==>", "delete docId="+docId + " and doc type="+ type);
        db.execSQL("delete from "+ TBL_NAME + " where " + COL_DOC_ID + "=?" + " AND " + COL_DOC_MASTER_TYPE + " = ?",
                new Object[]{String.valueOf(docId), String.valueOf(type)});
    }

    /**
     * Deletes every row of the given master type, across all expos, exhibitors and products.
     */
    public void deleteDocByType(String type){
        checkIfOpen();
        Log.i("Utils document delete==>", "delete and doc type="+ type);
        db.execSQL("delete from "+ TBL_NAME + " where "
                +COL_DOC_MASTER_TYPE + " = ?", new Object[]{String.valueOf(type)});
    }

    /**
     * Removes the "exhibitor" rows of one exhibitor at one expo; other exhibitors' rows stay.
     */
    public void deleteDocByExhibitor(String exhiId, String expoId){
        checkIfOpen();
        db.execSQL("delete from "+ TBL_NAME + " where " + COL_DOC_MASTER_TYPE + " = ? AND "
                + COL_DOC_EXHIBITOR + " = ? AND " + COL_DOC_EXPO + " = ?", new Object[]{"exhibitor", exhiId, expoId});
    }

    /**
     * Removes the "product" rows of one product of an exhibitor at an expo; other products' rows stay.
     */
    public void deleteDocByProduct(String prodId, String expoId, String exhiId){
        checkIfOpen();
        // The values bind in placeholder order: the literal "product", then prodId, exhiId and
        // expoId.
        db.execSQL("delete from "+ TBL_NAME + " where " + COL_DOC_MASTER_TYPE + " = ? AND " + COL_DOC_PRODUCT_ID + " = ? AND "
                + COL_DOC_EXHIBITOR + " = ? AND " + COL_DOC_EXPO + " = ?", new Object[]{"product", prodId, exhiId, expoId});
    }

    /**
     * Removes the "expo" rows of one expo; other expos' rows stay.
     */
    public void deleteDocByExpo(String expoId){
        checkIfOpen();
        db.execSQL("delete from "+ TBL_NAME + " where " + COL_DOC_MASTER_TYPE + " = ? AND "
                + COL_DOC_EXPO + " = ?", new Object[]{"expo", expoId});
    }

    /**
     * Rows are matched on the same doc id, URL and master type triple that isUrlExist checks, and
     * every column built by docEntityToContentValue is overwritten.
     */
    public boolean update(DocumentEntity e) {
        boolean success = true;
        long updated = 0;

        try {
            checkIfOpen();
            // Building the values in "update" mode reads the stored URL and local path by doc id,
            // so it has to run before the row is changed.
            ContentValues cv = docEntityToContentValue(e, "update");
            updated = db.update(TBL_NAME, cv,
                    COL_DOC_ID + "=? AND " + COL_DOC_URL + "=? AND " + COL_DOC_MASTER_TYPE + "=?", new String[]{e.getDocId(), e.getDocUrl(), e.getDocMasterType()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // SQLiteDatabase.update returns the number of rows changed. Zero rows, whether from no
        // match or an exception before the call, gives false; for example, a changed URL matches
        // nothing.
        if (updated != 0) {
            if (updated == -1)
                success = false;
        } else {
            success = false;
        }

        return success;

    }

    /**
     * Changes only doc_status on the rows matching the id, URL and master type triple. It returns
     * false when no row matched or an exception was caught.
     */
    public boolean updateDocStatus(DocumentEntity e, String status) {
        boolean success = true;
        long updated = 0;

        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_DOC_STATUS, status);
            updated = db.update(TBL_NAME, cv,
                    COL_DOC_ID + "=? AND " + COL_DOC_URL + "=? AND " + COL_DOC_MASTER_TYPE + "=?", new String[]{e.getDocId(), e.getDocUrl(), e.getDocMasterType()});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (updated != 0) {
            if (updated == -1)
                success = false;
        } else {
            success = false;
        }

        return success;

    }

    /**
     * Counts the rows that match all three values. insert uses this to choose between adding a row
     * and updating one.
     */
    public boolean isUrlExist(String docUrl, String docId, String mType) {
        int count = 0;
        checkIfOpen();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TBL_NAME + " WHERE " +
                COL_DOC_URL + "=? AND " + COL_DOC_ID + "=? AND " + COL_DOC_MASTER_TYPE + "=?",
                new String[]{String.valueOf(docUrl), String.valueOf(docId), String.valueOf(mType)});
        c.moveToFirst();
        count = c.getInt(0);
        c.close();
        return count > 0 ? true : false;
    }


    /**
     * Checks only doc_id, so a row of any master type counts.
     */
    public boolean isDocIdExist(String id) {
        int count = 0;
        checkIfOpen();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TBL_NAME + " WHERE " + COL_DOC_ID + "=?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        count = c.getInt(0);
        c.close();

        return count > 0 ? true : false;
    }

    /**
     * True when any row with this URL has a local path that is neither NULL nor empty, whatever
     * its doc id or master type.
     */
    public boolean isLocalPathExist(String url) {
        int count = 0;

        checkIfOpen();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TBL_NAME
                + " WHERE (" + COL_DOC_LOCAL_PATH + " IS NOT NULL) AND ("
                + COL_DOC_LOCAL_PATH + "<>'') AND " + COL_DOC_URL + "=?",
                new String[]{String.valueOf(url)});
        c.moveToFirst();
        count = c.getInt(0);
        c.close();
        return count > 0 ? true : false;
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void removeAllRecords() {
        checkIfOpen();
        this.db.delete(TBL_NAME, null, null);
    }

    /**
     * Reads the row the cursor currently points at, so callers must position it first. Exhibitor
     * and product ids that are NULL become "", while other NULL columns stay null in the entity.
     */
    public DocumentEntity cursorToDocEntity(Cursor c) {

        DocumentEntity item = new DocumentEntity();
        item.setDocId(c.getString(1));
        item.setDocName(c.getString(2));
        item.setDocUrl(c.getString(3));
        item.setDocType(c.getString(4));
        item.setDocExpoId(c.getString(5));
        String exhibitorId = c.getString(6);
        if(null == exhibitorId)
            exhibitorId = "";
        item.setDocExhibitorId(exhibitorId);
        item.setDocLocalPath(c.getString(7));
        String productId = c.getString(8);
        if(null == productId)
            productId = "";
        item.setDocProductId(productId);
        item.setDocMasterType(c.getString(9));
        item.setDoc_status(c.getString(10));

        Log.i("setDocName=====>", "---> "+c.getString(2));
        Log.i("setDocUrl=====>", "---> "+c.getString(3));
        Log.i("setDocType=====>", "---> "+c.getString(4));
        Log.i("setDocExpoId=====>", "---> "+c.getString(5));
        Log.i("setDocExhibitorId=====>", "---> "+exhibitorId);

        return item;
    }

    /**
     * The mode string chooses how the local path is set: any value other than "update" (case
     * ignored) follows the insert rule.
     */
    public ContentValues docEntityToContentValue(DocumentEntity d, String insertOrUpdate) {
        ContentValues cv = new ContentValues();
        cv.put(COL_DOC_ID, d.getDocId());
        cv.put(COL_DOC_NAME, d.getDocName());
        cv.put(COL_DOC_URL, d.getDocUrl());
        // The type is lowercased with Locale.US so stored values match the lowercase literals in
        // the queries. A null type throws, which insert and update catch.
        cv.put(COL_DOC_TYPE, d.getDocType().toLowerCase(Locale.US));
        cv.put(COL_DOC_EXPO, d.getDocExpoId());
        cv.put(COL_DOC_EXHIBITOR, d.getDocExhibitorId());
        cv.put(COL_DOC_PRODUCT_ID, d.getDocProductId());
        cv.put(COL_DOC_MASTER_TYPE, d.getDocMasterType());

        Log.i("********************", "new doc status=====>" + d.getDoc_status() + " doc id" + d.getDocId());

        // A non-empty status is kept and an empty one becomes "Download". Either can still be
        // replaced by "View" below.
        if(d.getDoc_status().length() > 0) {
            cv.put(COL_DOC_STATUS, d.getDoc_status());
        } else {
            cv.put(COL_DOC_STATUS, "Download");
        }

        // The file name is the MD5 of the URL plus the type as given, not lowercased. A type of
        // "PDF" therefore looks for a ".PDF" file, while the column stores "pdf".
        String sPath = CryptUtils.md5(d.getDocUrl()) + "." + d.getDocType();
        String fileFromPath = Utils.getFileName(sPath);
        String sdPath = FileUtils.BASE_DIR + "documents/" + fileFromPath;

        // If the file already exists on disk, the status becomes "View" whatever was set above.
        if (Utils.chkIsFileExist(sdPath)) {
            Log.i("docEntityToContentValue insert====>", "********* file exist while insertion ************");
            cv.put(DocumentModel.COL_DOC_STATUS, "View");
        }
        if(insertOrUpdate.equalsIgnoreCase("update")) {
            // keep the stored local path when the url is unchanged and a path is stored,
            // otherwise take the new local path

            Log.i("********************", "old doc local path=====>"+ getDocLocalPathById(d.getDocId()));
            Log.i("********************", "old doc url=====>"+ getDocumentUrlById(d.getDocId()));
            Log.i("********************", "new doc url=====>"+ d.getDocUrl());

            // The stored URL is read by doc id and compared ignoring case. On the insert path this
            // branch is reached only after isUrlExist found a row. If the URLs match and the
            // stored path is non-empty, neither path nor status is changed here. Otherwise the new
            // path is written and the status is forced to "View".
            if (getDocumentUrlById(d.getDocId()).equalsIgnoreCase(d.getDocUrl()) && getDocLocalPathById(d.getDocId()) !=null && getDocLocalPathById(d.getDocId()).length() > 0) {
                Log.i("********************", "old doc url is same as new--- No change in local path=====>");
            } else {
                Log.i("********************", "old doc url is same as new, but local path is blank so adding local path=====>");
                cv.put(COL_DOC_LOCAL_PATH, d.getDocLocalPath());
                cv.put(DocumentModel.COL_DOC_STATUS, "View");
            }
        } else { // for insert condition
            // On insert the entity's local path is stored as given, even when it is null or empty.
            cv.put(COL_DOC_LOCAL_PATH, d.getDocLocalPath());
        }

        return cv;
    }

    /**
     * Called at the start of each data method, so a handle closed by close() is reopened on the
     * next use.
     */
    private void checkIfOpen() {
        if(db==null || !db.isOpen()) {
            this.open();
        }
    }

}
