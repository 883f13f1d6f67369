/*
 * Defines the app's local SQLite schema. One shared helper opens a single database file and, on
 * first creation, runs a CREATE TABLE statement for each table whose SQL is held in the string
 * fields: expos, exhibitors, sessions, speakers, leads, contacts, lookups and the rest. When the
 * stored schema version is lower than DB_VERSION, onUpgrade drops every listed table and rebuilds
 * them through onCreate, so all local rows are lost. Every open also binds an insert helper to the
 * city table. Callers reach the helper through getInstance, which returns one process-wide
 * instance built on the application context.
 */
package com.fenromex.xporience.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IceDBHelper extends SQLiteOpenHelper {
	/**
	 * Database file name, space included. SQLiteOpenHelper resolves it inside the app's private
	 * databases directory, so renaming it makes the app start on a new, empty file while the old
	 * file stays on disk.
	 */
	private static final String DB_NAME = "WTC 2018.db";
	/**
	 * Schema version stored in the file. onUpgrade runs only when this value is raised above the
	 * stored one, and that upgrade wipes every table, so bumping it discards all locally saved
	 * data.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Each CREATE string uses IF NOT EXISTS, so running it against a file that already has the
	 * table leaves the table and its rows untouched, even if the column list here has changed. The
	 * _id autoincrement key is the only unique column. Ids such as doc_id are plain text with no
	 * UNIQUE constraint, so inserting the same doc_id twice stores two rows.
	 */
	private String CREATE_TBL_DOC = "CREATE TABLE IF NOT EXISTS tbl_document(_id integer primary key autoincrement, doc_id text not null,doc_name text ,doc_url text not null,doc_type text,doc_expo_id text,doc_exhibitor_id text,doc_local_path text,doc_product_id text,doc_master_type text,doc_status text);";
	private String CREATE_TBL_PRODUCT = "CREATE TABLE IF NOT EXISTS tbl_product(_id integer primary key autoincrement, product_id text not null,product_name text ,product_feature text not null,product_price text,product_url text,product_exhibitor_id text,product_description text,product_event_id text,last_modified_date text);";
	/**
	 * All date and time values here are declared text, including date_timestamp and dt_timestamp,
	 * so ORDER BY on them compares strings: "10" sorts before "9" unless the writer pads the
	 * values to equal length.
	 */
	private String CREATE_TBL_EXHI_LIVE_DEMO = "CREATE TABLE IF NOT EXISTS tbl_exhibitor_live_demo(_id integer primary key autoincrement, demo_id text not null,exhibitor_id text ,event_id text not null,show_date text,time_slot text,start_time text,end_time text,desc text,status text,date_timestamp text,dt_timestamp text,last_modified_date text);";
	private String CREATE_TBL_NOTES = "CREATE TABLE IF NOT EXISTS tbl_notes(_id integer primary key autoincrement, notes_user_id text not null,notes_event_id text ,notes_action_id text not null,notes_action text,notes_title text,notes_desc text,notes_path text,notes_type text,notes_added_date text);";
	private String CREATE_TBL_FLOOR_PLAN = "CREATE TABLE IF NOT EXISTS tbl_floor_plan(_id integer primary key autoincrement, floor_plan_id text not null,event_id text ,document_name text not null,document_type text,document_url text,status text,is_download text,local_url text,last_modified_date text);";
	private String CREATE_TBL_CONTACT = "CREATE TABLE IF NOT EXISTS tbl_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id text not null,user_name text,user_email text,user_business_email text,user_mobile text,user_landline text," +
			"user_company text,user_designation text,user_country text,state_name text,user_city text,user_industry text,user_contact_type text,user_is_delete text,pic text,user_is_synced text)";
	private String CREATE_TBL_EXPO = "CREATE TABLE IF NOT EXISTS tbl_expo(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,user_id text,organiser_id text,organiser_name text,qr_code text,expo_name text," +
			"geo text,website_url text,brochure_url text,phone_number text,expo_description text,address text,country_name text,city_name text,state_name text,start_date text,end_date text,timing text,expo_logo text,event_list_images text,info_event_logo text,venue_image text,venue_contact_no text,visitor_payment_amount text,currency text,industry_name text,is_favourite text,last_modified_date text,slider_array text,event_type text,end_users_expo_id text,is_deleted_expo text,expo_rating text,reg_id text,reg_url text,exhibitor_survey_url text,visitor_survey_url text,session_checkin_url text,floor_plan_url text,event_short_description text,attendees text,expo_feedback text,venue_desc text)";
	/**
	 * Only exhibitor_id is not null. Every other column, event_id included, accepts null, so a row
	 * can exist without an event link.
	 */
	private String CREATE_TBL_EXHIBITOR = "CREATE TABLE IF NOT EXISTS tbl_exhibitor(_id INTEGER PRIMARY KEY AUTOINCREMENT,exhibitor_id text not null,event_id text,name text,email_id text," +
			"company_name text,company_logo text,website text,coordinator_name text,phone text,mobile_number text,address text,country_name text,city_name text,is_catlog text,rep_by text,description text,last_modified_date text,mobile_extention text,last_name text,address2 text,status text,designation text,hall_number text,stall_number text,is_enhanced text,banner_image text,link text,state_name text,is_exhibitor text)";
	private String CREATE_TBL_EXHIBITOR_EXPO = "CREATE TABLE IF NOT EXISTS tbl_exhibitor_expo(_id INTEGER PRIMARY KEY AUTOINCREMENT,exhibitor_expo_id text not null,exhibitor_id text,expo_id text,qr_code text,is_favourite text,stall text,hall text,is_exhibitor_visited text,last_modified_date text)";
	private String CREATE_TBL_EXHIBITOR_BRAND = "CREATE TABLE IF NOT EXISTS tbl_exhibitor_brand(_id INTEGER PRIMARY KEY AUTOINCREMENT,exhibitor_brand_id text not null,exhibitor_id text,event_id text,brands text,status text,last_modified_date text)";
	private String CREATE_TBL_PRODUCT_CATEGORY = "CREATE TABLE IF NOT EXISTS tbl_product_category(_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id text,expo_id text,category_name text,sub_category_name text,category_description text,is_favourite text,last_modified_date text)";
	private String CREATE_TBL_CATEGORY_EXHIBITOR_MAP = "CREATE TABLE IF NOT EXISTS tbl_category_exhibitor_map(_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id text,exhibitor_id text,expo_id text,status text,exhibitor_expo_id text,last_modified_date text)";
	/**
	 * session_date_timestamp and session_dt_timestamp are declared integer and so get INTEGER
	 * affinity. Numeric values in them sort numerically, unlike the text timestamps of
	 * tbl_exhibitor_live_demo.
	 */
	private String CREATE_TBL_SESSION = "CREATE TABLE IF NOT EXISTS tbl_session(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id text not null,expo_id text,title text,heading text,description text,location text,session_date text,start_time text,end_time text,color_code text,text_color text,session_date_timestamp integer,session_dt_timestamp integer,session_type text,session_attending text,is_favourite text,is_pdcourse text,last_modified_date text)";
	private String CREATE_TBL_SPEAKER = "CREATE TABLE IF NOT EXISTS tbl_speaker(_id INTEGER PRIMARY KEY AUTOINCREMENT,speaker_id text not null,expo_id text,title text,speaker_type text,name text,email_id text,phone text,biography text,address text,gender text,is_favourite text,pic text,last_name text,landline_ext text,company_name text,designation text,address2 text,last_modified_date text)";
	private String CREATE_TBL_SESSION_SPEAKER = "CREATE TABLE IF NOT EXISTS tbl_session_speaker(_id INTEGER PRIMARY KEY AUTOINCREMENT,speaker_id text not null,expo_id text,session_id text,last_modified_date text)";
	/**
	 * The column avarage_rating is spelled this way in the schema, and every query against it must
	 * use the same spelling.
	 */
	private String CREATE_TBL_SESSION_RATING = "CREATE TABLE IF NOT EXISTS tbl_session_rating(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,user_rating text,session_id text,avarage_rating text,is_synced text,last_modified_date text)";
	private String CREATE_TBL_SERVICES = "CREATE TABLE IF NOT EXISTS tbl_services(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,service_id text,service_name text,service_document text,document_type text,is_favourite text,doc_status text,last_modified_date text,doc_size text,doc_local_path text)";
	private String CREATE_TBL_NEWS = "CREATE TABLE IF NOT EXISTS tbl_news(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,news_id text,news_title text,news_description text,news_date text,date_timestamp integer,pic text,pic_thumbnail text,is_favourite text,last_modified_date text)";
	/**
	 * date_timestamp is declared number, which SQLite maps to NUMERIC affinity. A value written as
	 * the string "1700" is stored as the integer 1700, while non-numeric text is kept as text.
	 */
	private String CREATE_TBL_NOTIF = "CREATE TABLE IF NOT EXISTS tbl_notif(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_notification_id text not null,notification_message text,notification_title text,added_date text,date_timestamp number,expo_id text,isdeleted text,last_modified_date text,expo_name text,isread text)";
	private String CREATE_TBL_ADS = "CREATE TABLE IF NOT EXISTS tbl_ads(_id INTEGER PRIMARY KEY AUTOINCREMENT,ads_banner_id text not null,banner_image text,link text,end_date text,type text,expo_id text,is_synced text,last_modified_date text,clicks text,impressions text)";
	private String CREATE_TBL_MEETING = "CREATE TABLE IF NOT EXISTS tbl_meeting(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,meeting_id text,exhibitor_id text,user_id text,meeting_subject text,meeting_description text,meeting_date text,meeting_time text,meeting_venue text,canby text,reason text,is_synced text,meeting_status text,last_modified_date text,is_read text,event_name text,first_name text,last_name text,email_id text,mobile_number text,visitor_photo text,meeting_dt_timestamp text)";
	/**
	 * The table is named tbl_sponser while its id column is sponsor_id; SQL against it must use
	 * each spelling as written.
	 */
	private String CREATE_TBL_SPONSERS = "CREATE TABLE IF NOT EXISTS tbl_sponser(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,sponsor_id text,company_name text,sponsor_type text,banner_logo text,first_name text,last_name text,email_id text,mobile_extention text,mobile_number text,address1 text,address2 text,country_name text,state_name text,city_name text,sponser_desc text,website text,sponsor_category text,sequence text,banner_image text,link text,full_ads text,full_ads_link text,last_modified_date text)";
	private String CREATE_TBL_INFOPAGES  = "CREATE TABLE IF NOT EXISTS tbl_infopages(_id INTEGER PRIMARY KEY AUTOINCREMENT,page_id text not null,event_id text not null,page_name text,page_content text,web_view_url text,last_modified_date text)";
	private String CREATE_TBL_ALL_FAVORITES = "CREATE TABLE IF NOT EXISTS tbl_all_fav(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,fav_type text,fav_action_id text,is_favourite text,is_synced text,last_modified_date text)";
	private String CREATE_TBL_ABSTRACT = "CREATE TABLE IF NOT EXISTS tbl_abstracts(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id text not null,abstract_id text,abstract_category_id text,abstract_category text,title text,"+
			"description text,file_url text,local_path text,download_status text,last_modified_date text)";
	private String CREATE_TBL_ABSTRACT_CAT  = "CREATE TABLE IF NOT EXISTS tbl_abstracts_cat(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id text not null,abstract_category_id text,abstract_category text,last_modified_date text)";
	private String CREATE_TBL_LEADS = "CREATE TABLE IF NOT EXISTS tbl_leads(_id INTEGER PRIMARY KEY AUTOINCREMENT,exhibitor_id text not null,user_type text,lead_name text,lead_email text,lead_mobile text,"+
			"lead_gender text,lead_dob text,lead_marital_status text,lead_busi_email text,lead_landline_ext text,lead_landline text,lead_comp_name text,lead_designation text,lead_country_name text,"+
			"lead_city_name text,lead_status text,lead_is_synced text,lead_exhibitor_end_users_id text,regdate text,last_modified_date text)";
	/**
	 * Column names mix snake_case and camelCase, and some concepts appear twice, such as
	 * workExperience and WorkExp or next_action_type and NextActionType. Each is a separate
	 * column, so code reading one does not see values written to the other.
	 */
	private String CREATE_TBL_REGISTER = "CREATE TABLE IF NOT EXISTS tbl_register(_id INTEGER PRIMARY KEY AUTOINCREMENT,exhibitor_tab_user_id text not null,exhibitor_leads_id text,user_type text,is_user_existing text,"+
			"expoId text,badge text,userName text,first_name text,last_name text,personalEmail text,gender text,dob text,maritalStatus text,businessEmail text,"+
			"mobile_extension text,mobileNo text,landlineNo text,landlineExtension text,landlineCode text,companyName text,designation text,country text,city text,industry text,workExperience text,"+
			"timestamp text,regdate text,lead_type text,visitor_type text,interested_products text,primary_interest text,next_action_type text,"+
			"sales_cycle text,comment text,audio_note text,audio_note_extension text,Photo_Url text,Photo_Extension text,user_files_1 text,user_files_2 text,"+
			"user_files_3 text,user_file_extensions text,failureCount text,WorkExp text,NextActionType text,SaleCycle text,PrimaryInt text,is_sync_status text,"+
			"last_modified_date text,leads_added_after text)";

	private String CREATE_TBL_EVENT_CHK_IN = "CREATE TABLE IF NOT EXISTS tbl_event_chk_in(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id text not null,user_id text,organiser_id text,badge_number text,scan_manual text,user_type text,forFamily text,family_member text)";
    private String CREATE_TBL_DELEGATES = "CREATE TABLE IF NOT EXISTS tbl_delegates(_id INTEGER PRIMARY KEY AUTOINCREMENT,expo_id text not null,user_id text not null,title text,f_name text,l_name text,full_name text,designation text,company_name text,pic text,is_login text,last_modified_date text)";

    /**
     * tbl_city links to a country only through the free-text country_code column, with no foreign
     * key, so deleting a country row leaves its cities in place.
     */
    private static final String CREATE_TBL_COUNTRY = "create table if not exists tbl_country(_id integer primary key autoincrement,country_id text,country_name text,last_modified_date text);";
    private static final String CREATE_TBL_CITY = "create table if not exists tbl_city(_id integer primary key autoincrement,city_id text,city_name text,country_code text,last_modified_date text);";
	/**
	 * sequence is text, so ordering menu rows by it compares strings: "10" comes before "2".
	 */
	private static final String CREATE_TBL_HOEM_MENU= "create table if not exists tbl_home_menu(_id integer primary key autoincrement,menu_id text,event_id text,menu_title text,sequence text,webview_url text,status text,icon text);";
	/**
	 * Holds a theme string per expo_id. With no UNIQUE constraint, each insert for the same expo
	 * adds another row rather than replacing the earlier one.
	 */
	private static final String CREATE_TBL_EXPO_THEME= "create table if not exists tbl_expo_theme(_id integer primary key autoincrement,expo_id text,expo_theme text);";

	/**
	 * Single shared instance handed out by getInstance. It is static, so it lives as long as the
	 * process.
	 */
	private static IceDBHelper mInstance = null;

	public static final String TBL_VISITED_EXPO = "tbl_visited_expos";
	public static final String TBL_VISITED_EXPO_FILES = "tbl_visited_expos_files";

	/**
	 * Private, so every caller goes through getInstance. Passing null as the cursor factory
	 * selects the default cursors. The constructor does not open the file; that happens on the
	 * first getReadableDatabase or getWritableDatabase call, which then triggers onCreate or
	 * onUpgrade as needed.
	 */
	private IceDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Builds the helper on the first call. Later calls return that same object and ignore their
	 * ctx argument.
	 */
	public static IceDBHelper getInstance(Context ctx) {
		if (mInstance == null) {
			// The application context is kept instead of ctx, so the static instance does not hold
			// on to an Activity or Service after it finishes.
			mInstance = new IceDBHelper(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet (version 0), inside the
	 * transaction it opens for setup. If any statement throws, the transaction rolls back and the
	 * version stays unset, so creation is retried on the next open. The order of statements does
	 * not matter because no table references another.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL_DOC);
		db.execSQL(CREATE_TBL_PRODUCT);
		db.execSQL(CREATE_TBL_CONTACT);
		db.execSQL(CREATE_TBL_EXPO);
		db.execSQL(CREATE_TBL_EXHIBITOR);
		db.execSQL(CREATE_TBL_EXHIBITOR_EXPO);
		db.execSQL(CREATE_TBL_PRODUCT_CATEGORY);
		db.execSQL(CREATE_TBL_CATEGORY_EXHIBITOR_MAP);
		db.execSQL(CREATE_TBL_SESSION);
		db.execSQL(CREATE_TBL_SPEAKER);
		db.execSQL(CREATE_TBL_SESSION_SPEAKER);
		db.execSQL(CREATE_TBL_SESSION_RATING);
		db.execSQL(CREATE_TBL_SERVICES);
		db.execSQL(CREATE_TBL_NEWS);
		db.execSQL(CREATE_TBL_MEETING);
		db.execSQL(CREATE_TBL_SPONSERS);
		db.execSQL(CREATE_TBL_ALL_FAVORITES);
		db.execSQL(CREATE_TBL_ALL_FAVORITES);
		db.execSQL(CREATE_TBL_CITY);
		db.execSQL(CREATE_TBL_COUNTRY);
		db.execSQL(CREATE_TBL_NOTIF);
		db.execSQL(CREATE_TBL_ADS);
		db.execSQL(CREATE_TBL_INFOPAGES);
		db.execSQL(CREATE_TBL_NOTES);
		db.execSQL(CREATE_TBL_EXHIBITOR_BRAND);
		db.execSQL(CREATE_TBL_ABSTRACT);
		db.execSQL(CREATE_TBL_ABSTRACT_CAT);
		db.execSQL(CREATE_TBL_FLOOR_PLAN);
		db.execSQL(CREATE_TBL_LEADS);
		db.execSQL(CREATE_TBL_REGISTER);
		db.execSQL(CREATE_TBL_EVENT_CHK_IN);
		db.execSQL(CREATE_TBL_HOEM_MENU);
		db.execSQL(CREATE_TBL_EXPO_THEME);
		db.execSQL(CREATE_TBL_EXHI_LIVE_DEMO);
		db.execSQL(CREATE_TBL_DELEGATES);

	}

	/**
	 * Runs when DB_VERSION exceeds the version stored in the file. Every table is dropped and
	 * onCreate rebuilds the schema, so all local data is lost, including rows whose is_synced
	 * flags mark them as not yet sent. Any table added to onCreate needs a matching DROP here;
	 * otherwise its IF NOT EXISTS create skips it and it keeps its old columns after the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(IceDBHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS tbl_document");
		db.execSQL("DROP TABLE IF EXISTS tbl_product");
		db.execSQL("DROP TABLE IF EXISTS tbl_contacts");
        db.execSQL("DROP TABLE IF EXISTS tbl_expo");
        db.execSQL("DROP TABLE IF EXISTS tbl_exhibitor");
        db.execSQL("DROP TABLE IF EXISTS tbl_exhibitor_expo");
        db.execSQL("DROP TABLE IF EXISTS tbl_product_category");
        db.execSQL("DROP TABLE IF EXISTS tbl_category_exhibitor_map");
        db.execSQL("DROP TABLE IF EXISTS tbl_session");
        db.execSQL("DROP TABLE IF EXISTS tbl_speaker");
        db.execSQL("DROP TABLE IF EXISTS tbl_session_speaker");
        db.execSQL("DROP TABLE IF EXISTS tbl_session_rating");
        db.execSQL("DROP TABLE IF EXISTS tbl_services");
        db.execSQL("DROP TABLE IF EXISTS tbl_news");
        db.execSQL("DROP TABLE IF EXISTS tbl_meeting");
        db.execSQL("DROP TABLE IF EXISTS tbl_sponser");
		db.execSQL("DROP TABLE IF EXISTS tbl_all_fav");
		db.execSQL("DROP TABLE IF EXISTS tbl_city");
		db.execSQL("DROP TABLE IF EXISTS tbl_country");
		db.execSQL("DROP TABLE IF EXISTS tbl_notif");
		db.execSQL("DROP TABLE IF EXISTS tbl_ads");
		db.execSQL("DROP TABLE IF EXISTS tbl_infopages");
		db.execSQL("DROP TABLE IF EXISTS tbl_notes");
		db.execSQL("DROP TABLE IF EXISTS tbl_exhibitor_brand");
		db.execSQL("DROP TABLE IF EXISTS tbl_abstracts");
		db.execSQL("DROP TABLE IF EXISTS tbl_abstracts_cat");
		db.execSQL("DROP TABLE IF EXISTS tbl_floor_plan");
		db.execSQL("DROP TABLE IF EXISTS tbl_leads");
		db.execSQL("DROP TABLE IF EXISTS tbl_register");
		db.execSQL("DROP TABLE IF EXISTS tbl_event_chk_in");
		db.execSQL("DROP TABLE IF EXISTS tbl_home_menu");
		db.execSQL("DROP TABLE IF EXISTS tbl_expo_theme");
		db.execSQL("DROP TABLE IF EXISTS tbl_exhibitor_live_demo");
		db.execSQL("DROP TABLE IF EXISTS tbl_delegates");
		// The rebuild runs inside the same upgrade transaction, so a failure while creating rolls
		// back the drops as well and leaves the old version number in place.
		onCreate(db);
	}

	/**
	 * Insert helper bound to tbl_city on the connection most recently opened. It is
	 * package-private, so other classes in this package can reach it.
	 */
	DatabaseUtils.InsertHelper mInsert;

	/**
	 * Runs on every open, after onCreate or onUpgrade when those were needed, so tbl_city already
	 * exists by the time the insert helper is built.
	 */
	@Override

	public void onOpen( SQLiteDatabase db) {

		// The superclass call comes first so its own open-time handling runs before this helper's
		// setup.
		super.onOpen(db);

		// Rebuilt on every open, so the field refers to the connection just opened rather than one
		// from an earlier open.
		mInsert = new DatabaseUtils.InsertHelper(db, "tbl_city");

	}

}
