/*
 * Shows one exhibitor of an expo. onResume loads the exhibitor row from the local database into
 * mapExhibitorData, fills the detail rows, categories, brands and favourite state, applies the
 * expo theme colours and, when online, requests the exhibitor's documents from the server. A
 * response replaces the stored documents, which are drawn as rows with view or download buttons
 * plus a strip of image thumbnails; a download runs in a service, and a broadcast redraws the rows
 * when it ends. Click handlers open the floor plan, catalogue, notes, mail, dialler, browser and a
 * map located by a geocoding request on a worker thread; they also request a meeting through a
 * dated form, save the exhibitor as a contact and share a text through installed apps. Most
 * handlers read mapExhibitorData, so they depend on onResume having run initUi first.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorBrandMap;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.FloorPlanWeb;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.ImagePagerActivity;
import com.fenromex.xporience.ui.NoteTabActivity;
import com.fenromex.xporience.ui.ProductCatalogueActivity;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.ListSizeHelper;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through the five-argument constructor, which supplies the expo, the exhibitor id, a row
 * map read only in live-demo mode, the scope and the exhibitor flag. The no-argument constructor
 * leaves the expo, the id and the map null and the scope and flag at their empty defaults. The
 * dialog listener contract is met by an empty onNeutralClick.
 */
@SuppressLint("ValidFragment") public class ExhibitorDetailsFragment extends XPFragment implements XPMessageDialog.XPDialogListener {

	TextView tvCountry;
	private Button btnFloor;
	/**
	 * Year, 0-based month and day shared by the meeting date picker: each opening resets them to
	 * today, onDateChanged clamps to them, and onDateSet overwrites them with the chosen date.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;
	private ImageView imgExpoLogo;
	private TextView lblStartEndDate, lblExpoTitle;
	ToggleButton exhibitorfav;
	private TextView lblExpoDescription;
	private TextView lblWebsite, lblPhone, lblVenue, lblEmail, lblAddress;
	private TextView lblCountry, lblHall, lblStall;
	private LinearLayout llWebsite, llPhone, llEmail, llAddress;
	private TextView tvHall, tvStall, tvTimeSlot;
	Context mContext;
	IndexableListView lv;
	private TextView lblTiming;
	private ImageView imgMeeting;
	/**
	 * Brand rows for this exhibitor, replaced in initUi by the brand map query; each map holds the
	 * brand text under "brands".
	 */
	ArrayList<Map<String, String>> brandList = new ArrayList<Map<String, String>>();
	Intent serviceIntent;
	private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);
	private LinearLayout llTime;
	private LinearLayout llCountry;
	private LinearLayout llStall, llHall, llBottomMenu;
	/**
	 * Geocoding retry flag: 0 lets GeocoderHandler retry once with "city,country", after which it
	 * is set to 1. Nothing in this class resets it, so later failed lookups on the same screen
	 * toast at once instead of retrying.
	 */
	int countAddress = 0;
	/**
	 * Post built when the first share icon is tapped; kept in a field so onLoginListener.onLogin
	 * can publish the same post after a login completes.
	 */
	Feed feed;
	private ContactModel mContactModel;
	/**
	 * Exhibitor snapshot filled in initUi from mapExhibitorData; the catalogue intent and the
	 * share text read it, so before initUi runs they see an empty entity.
	 */
	private ExhibitorEntity mExhibitor;
	private LinearLayout llCat;
	private TextView tvCat;
	/**
	 * Last value the header favourite toggle wrote, "1" or "0"; initUi reads the stored state into
	 * a local of the same name and leaves this field alone.
	 */
	String isFav = "0";
	LinearLayout linContact, llRep;
	private TextView lblCompany;
	/**
	 * Ends up as the inherited mStore after onCreateView; initUi reads user_type through it.
	 */
	LocalStorage mStore1;
	/**
	 * Expo this exhibitor belongs to; its id keys the database queries, favourites and server
	 * calls, and its start and end dates bound the meeting date picker.
	 */
	public ExpoEntity mData;
	private LinearLayout llContainer;
	/**
	 * Documents of this exhibitor in this expo; refreshed from the database after downloads and
	 * status changes, and rebuilt from the server list by parseExhibitorDocuments.
	 */
	private List<DocumentEntity> mDocList;
	private TextView lblDoc;
	private FrameLayout mFragmentContainer;
	private ImageView imgAddContact, imgAddNotes;
	private LinearLayout llDoc, llexptime, lldoc_images;
	private ImageLoader imgImageLoader;
	String exhibId;
	private DocumentModel docModel;
	private ImageView img;
	/**
	 * Result of the last parseExhibitorDocuments call, written from the network callback;
	 * getExhibitorExpoDocuments returns it before its own request has answered.
	 */
	private boolean flagDoc = false;
	private RelativeLayout relOption;
	private ImageView imgNotes;
	private ImageView imgShare;
	private ImageView imgEmail;
	private LinearLayout llBrands, llBrandContainer;
	/**
	 * Filter for the document table update action; the text equals DOCUMENT_TBL_UPDATE_RECEIVER.
	 */
	private IntentFilter filter = new IntentFilter("DocumentTblUpdateReceiver");
	/**
	 * Row handed in by the caller; only the live-demo path reads it, for start_time, end_time and
	 * desc.
	 */
	Map<String, String> exhibMap;
	private TextView lblAddress2;
	private LinearLayout llAddress2;
	ModelExpo dbExpo;
	/**
	 * Exhibitor row keyed by column name (name, email_id, mobile_number, website, address,
	 * city_name, country_name and others); null until initUi runs in onResume, and read by almost
	 * every click handler.
	 */
	Map<String, String> mapExhibitorData;

	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbExhibitor;
	ModelProductCategory dbCategory;
	ModelExhibitorExpo dbExhibitorExpo;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
	private ModelMeeting dbMeeting;
	private ModelExhibitorBrandMap dbExhibitorBrandMap;
	/**
	 * Image document URLs for the thumbnail strip, reloaded on each initDocUI pass.
	 */
	ArrayList<String> alist1;
	/**
	 * Product categories of this exhibitor; the list click handler indexes it by row position, so
	 * it must stay the list the adapter was built from.
	 */
	ArrayList<Map<String, String>> stringList;
	Button butProductCatelog;
	/**
	 * Target on external storage set in onCreateView; share_image_text_GPLUS writes to a local
	 * File with the same name.
	 */
	File pictureFile;
	private ImageLoader imloader;

	public ExhibitorDetailsFragment() {

	}

	/**
	 * Only this constructor creates mReceiver, so instances built with the empty constructor have
	 * no DownloadUpdateReceiver.
	 */
	@SuppressLint("ValidFragment") public ExhibitorDetailsFragment(ExpoEntity expoEntity, String id, Map<String, String> exhibMap, String scope, String isExhibitor) {
		this.mData = expoEntity;
		this.exhibId = id;
		this.exhibMap = exhibMap;
		this.fromScope = scope;
		this.isExhibitor = isExhibitor;
		mReceiver = new DownloadUpdateReceiver();
	}

	/**
	 * Meeting date as year-month-day without zero padding, e.g. month index 2 and day 7 give
	 * "<year>-3-7"; written by the date picker and sent by bSubmit in place of the displayed
	 * day-first text.
	 */
	private String dateForServer = "";

	BroadcastReceiver docBroadcastReceiver = new BroadcastReceiver() {

		@Override public void onReceive(Context context, Intent arg1) {
			// The list is emptied and replaced by a fresh query rather than patched, so the
			// redrawn rows always follow what the database holds.
			mDocList.clear();
			mDocList = docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
			initDocUI();
		}
	};

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("------>>", "Exhibitordetails   onview created ");

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i("------>>", "Exhibitordetails onCreateView ");


		View rootView = inflater.inflate(R.layout.fragment_exhibitor_details, container, false);
		// The application context is used for the database models, image loaders, toasts and
		// receiver registration; getActivity() is still used where a dialog or activity launch
		// needs the activity itself.
		mContext = getActivity().getApplicationContext();

		mStore1 = new LocalStorage(mContext);
		mStore1 = mStore;
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory, "attachment.jpg");

		imloader = new ImageLoader(mContext);

		dbExhibitor = new ModelExhibitor(mContext);
		dbCategory = new ModelProductCategory(mContext);
		dbExhibitorExpo = new ModelExhibitorExpo(mContext);
		dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);
		imgImageLoader = new ImageLoader(mContext);
		dbExpo = new ModelExpo(mContext);
		mDocList = new ArrayList<DocumentEntity>();
		docModel = new DocumentModel(mContext);
		mFragmentContainer = (FrameLayout) rootView.findViewById(R.id.frame_lay_container);
		mExhibitor = new ExhibitorEntity();
		lldoc_images = (LinearLayout) rootView.findViewById(R.id.lldoc_image);

		relOption = (RelativeLayout) rootView.findViewById(R.id.reloption);
		imgNotes = (ImageView) rootView.findViewById(R.id.img_note);
		imgMeeting = (ImageView) rootView.findViewById(R.id.img_meeting);
		imgAddContact = (ImageView) rootView.findViewById(R.id.img_addcontact);

		lblCompany = (TextView) rootView.findViewById(R.id.tv_company);
		lblExpoTitle = (TextView) rootView.findViewById(R.id.tvname);
		lblExpoDescription = (TextView) rootView.findViewById(R.id.tvdescription);

		lblWebsite = (TextView) rootView.findViewById(R.id.tv_website);
		llWebsite = (LinearLayout) rootView.findViewById(R.id.ll_website);
		lblPhone = (TextView) rootView.findViewById(R.id.tv_contact);
		llPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);

		lblEmail = (TextView) rootView.findViewById(R.id.tv_email);

		lblCountry = (TextView) rootView.findViewById(R.id.lblCountry);
		lblHall = (TextView) rootView.findViewById(R.id.tv_hall_new);
		lblStall = (TextView) rootView.findViewById(R.id.tv_stall_new);
		tvCat = (TextView) rootView.findViewById(R.id.tv_cat);

		tvCountry = (TextView) rootView.findViewById(R.id.tv_country);
		llRep = (LinearLayout) rootView.findViewById(R.id.ll_rep);
		llEmail = (LinearLayout) rootView.findViewById(R.id.ll_email);
		llCat = (LinearLayout) rootView.findViewById(R.id.llcat);


		llAddress = (LinearLayout) rootView.findViewById(R.id.ll_add);
		llAddress2 = (LinearLayout) rootView.findViewById(R.id.ll_add_two);
		lblAddress = (TextView) rootView.findViewById(R.id.tv_address);
		lblAddress2 = (TextView) rootView.findViewById(R.id.tv_address_two);
		tvHall = (TextView) rootView.findViewById(R.id.tv_hall);
		tvStall = (TextView) rootView.findViewById(R.id.tv_stall);
		imgExpoLogo = (ImageView) rootView.findViewById(R.id.imgexpo);

		imgEmail = (ImageView) rootView.findViewById(R.id.img_email);

		llStall = (LinearLayout) rootView.findViewById(R.id.llstall);
		llHall = (LinearLayout) rootView.findViewById(R.id.llhall);
		llTime = (LinearLayout) rootView.findViewById(R.id.lltimeslot);
		tvTimeSlot = (TextView) rootView.findViewById(R.id.tvTimeSlot);
		llBottomMenu = (LinearLayout) rootView.findViewById(R.id.llBottomMenu);
		View divider = rootView.findViewById(R.id.Search_Exhibitor_EDT_divider);

		llCountry = (LinearLayout) rootView.findViewById(R.id.llcountry);

		// Live-demo entries show a time slot instead of hall, stall, country and the bottom menu.
		// The try also absorbs a null scope, which would make equalsIgnoreCase throw.
		try {
			if (fromScope.equalsIgnoreCase("live demo")) {
				llStall.setVisibility(View.GONE);
				llHall.setVisibility(View.GONE);
				llBottomMenu.setVisibility(View.GONE);
				llCountry.setVisibility(View.GONE);
				llTime.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				// Joins the caller's two times as "<start_time> to <end_time>"; a missing key
				// prints as the word null.
				tvTimeSlot.setText(exhibMap.get("start_time") + " to " + exhibMap.get("end_time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Only this exact flag text hides the bottom action menu; any other value, including
			// the empty default, shows it.
			if (isExhibitor.equalsIgnoreCase("inverstor_hub")) {
				llBottomMenu.setVisibility(View.GONE);
			} else {
				llBottomMenu.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mContactModel = new ContactModel(mContext);
		llContainer = (LinearLayout) rootView.findViewById(R.id.ll_doc_container);
		llDoc = (LinearLayout) rootView.findViewById(R.id.llDoc);
		lblDoc = (TextView) rootView.findViewById(R.id.textView10);

		linContact = (LinearLayout) rootView.findViewById(R.id.llcontact);
		llBrands = (LinearLayout) rootView.findViewById(R.id.llBrand);
		llBrandContainer = (LinearLayout) rootView.findViewById(R.id.ll_brand_container);

		butProductCatelog = (Button) rootView.findViewById(R.id.btn_product_catalogue);
		// Stays hidden until onResume reads the expo type and shows it for expos not marked
		// "upcomming".
		butProductCatelog.setVisibility(View.GONE);

		btnFloor = (Button) rootView.findViewById(R.id.img_floor);
		btnFloor.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				Bundle b = new Bundle();
				// The floor plan gets the expo, a caller tag of "exhibitor" and the exhibitor id
				// as a string.
				b.putSerializable("expoEntity", mData);
				Intent browserIntent = new Intent(getActivity(), FloorPlanWeb.class);
				browserIntent.putExtras(b);
				browserIntent.putExtra("callfrom", "exhibitor");
				browserIntent.putExtra("exhibitorId", "" + exhibId);
				startActivity(browserIntent);
			}
		});

		butProductCatelog.setOnClickListener(new View.OnClickListener() {

			// Passes the expo and the exhibitor snapshot together; mExhibitor is filled in initUi,
			// so a tap before onResume would pass an empty entity.
			@Override public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", mData);
				b.putSerializable("exhibitorEntity", mExhibitor);
				Intent i = new Intent(mContext, ProductCatalogueActivity.class);
				i.putExtras(b);
				startActivity(i);
			}
		});

		lv = (IndexableListView) rootView.findViewById(R.id.listview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// Row position indexes stringList, the same list MyAdapter was built from; the
				// category id opens HolderActivity in its exhibitor mode with an empty speaker id
				// and source.
				String catId = stringList.get(pos).get("category_id");
				Globals.flowByStack = "category";
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", mData);
				b.putString("whichFrag", "exhibitor");
				b.putString("catId", catId);
				b.putString("speakerId", "");
				b.putString("from", "");
				Intent i = new Intent(mContext, HolderActivity.class);
				i.putExtras(b);
				startActivity(i);

			}
		});

		imgShare = (ImageView) rootView.findViewById(R.id.img_share);
		imgShare.setOnClickListener(new View.OnClickListener() {

			// shareViaIntent ignores both arguments and opens the share dialog, which composes its
			// own text, so this message is not what gets shared.
			@Override public void onClick(View arg0) {
				String msg = "" + mapExhibitorData.get("name");
				shareViaIntent(mContext, msg);

			}
		});

		exhibitorfav = (ToggleButton) rootView.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

		// Back stack depth picks the root view's touch focus: two or more entries turn touch focus
		// off, fewer turn it on, and both branches request focus.
		int stackCount = getFragmentManager().getBackStackEntryCount();
		Log.i("============>", "Globals.flowByStack=====>" + Globals.flowByStack);
		Log.i("==========stackCount==>", "Globals.flowByStack=====>" + stackCount);
		if (stackCount >= 2) {
			rootView.setFocusableInTouchMode(false);
			rootView.requestFocus();
		} else {
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
		}
		imgNotes.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				Bundle b = new Bundle();
				Intent i = new Intent(getActivity(), NoteTabActivity.class);
				b.putString("noteType", "exhibitor");
				// Notes are keyed by the type "exhibitor" and this exhibitor's id.
				b.putString("actionId", exhibId);
				i.putExtras(b);
				startActivity(i);

			}
		});

		exhibitorfav.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {

				// Guest users cannot keep favourites: the toggle is forced back off and a login
				// prompt is shown instead.
				String login_mode = mStore.get("login_mode", "");
				if (!login_mode.equalsIgnoreCase("GuestUser")) {
					if (exhibitorfav.isChecked()) {

						isFav = "1";

						// Stores "1" keyed by expo id, item type "exhibitor" and exhibitor id. The
						// log on the next line calls the same method again, so the row is written
						// twice with the same value; the unchecked branch does the same with "0".
						dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(), "exhibitor", exhibId, isFav);

						Log.i("##setOnCheckedC#####up or insert ", "update--fav->>" + dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(), "exhibitor", exhibId, isFav));

					} else {
						isFav = "0";

						dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(), "exhibitor", exhibId, isFav);

						Log.i("##setOnCheckedC#####up or insert ", "update--fav->>" + dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(), "exhibitor", exhibId, isFav));
					}

				} else {
					exhibitorfav.setChecked(false);
					Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text), "login");

				}
			}
		});

		llEmail.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				try {
					// Unlike imgEmail, this handler checks the network first. A missing email_id
					// turns into the text "null" in the mailto address, and any failure to open
					// the chooser shows the not-supported toast.
					boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
					if (isnet) {
						String email = mapExhibitorData.get("email_id");
						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "" + email, null));
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name_sha));
						ExhibitorDetailsFragment.this.startActivity(Intent.createChooser(emailIntent, "Send email..."));

					} else {
						justToast(getString(R.string.warning_no_internet));
					}
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});

		imgEmail.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				try {
					// Same mail intent as the email row but without the network check; a failure
					// is only logged.
					String email = mapExhibitorData.get("email_id");
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "" + email, null));
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name_sha));
					ExhibitorDetailsFragment.this.startActivity(Intent.createChooser(emailIntent, "Send email..."));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		imgAddContact.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				try {
					// Saving a contact needs a logged-in user; guests get the login prompt.
					String login_mode = mStore.get("login_mode", "");
					if (!login_mode.equalsIgnoreCase("GuestUser")) {
						// An empty map is reloaded with the plain exhibitor detail query before
						// the contact is built from it.
						if (mapExhibitorData.isEmpty()) {
							mapExhibitorData = dbExhibitor.getExhibitorDetail(exhibId);
						}
						ContactEntity item = new ContactEntity();
						item.setId(mapExhibitorData.get("exhibitor_id"));
						item.setName(mapExhibitorData.get("name"));
						item.setEmail(mapExhibitorData.get("email_id"));
						item.setBusinessEmail(mapExhibitorData.get("email_id"));

						if (mapExhibitorData.get("mobile_number") != null && mapExhibitorData.get("mobile_number").length() > 0) {
							item.setMobNumber(mapExhibitorData.get("mobile_number"));
						} else {
							item.setMobNumber("");
						}
						item.setLandNumber(mapExhibitorData.get("phone"));
						item.setCompany(mapExhibitorData.get("company_name"));
						item.setDesignation("");
						item.setCountry(mapExhibitorData.get("country_name"));
						item.setCity(mapExhibitorData.get("city_name"));
						item.setState(mapExhibitorData.get("state_name"));
						item.setIndustry("");
						// Type "2" marks an exhibitor contact: the existence check below, the
						// branch that picks the device display name and the server sync in
						// addContact() all key on it.
						item.setContactType("2");
						item.setIsDeleted("no");
						item.setIsSynced("no");
						// Compares the exhibitor id with the logged-in user's id, so a user cannot
						// save their own exhibitor entry as a contact.
						if (item.getId().equals(mStore.get("end_user_id", ""))) {
							Utils.commonDialog(getActivity(), "Alert", "You can't add yourself as contact", getResources().getString(R.string.ok), "", "just close");

						} else {
							// Only a contact not already stored with this id and type "2" is
							// inserted, and the insert happens before addContact() reads the
							// pending ids to send.
							if (!mContactModel.isIDExist(item.getId(), "2")) {

								mContactModel.insert(item);
								Log.i("", "In add contact");
								addContact();

								// With a mobile number the device contact is added only when no
								// device contact has that number; without one it is always
								// attempted with an empty number. The type was set to "2" above,
								// so the company name becomes the device contact's display name.
								if (item.getMobNumber().length() != 0) {
									if (!ContactUtils.contactExists(getActivity(), item.getMobNumber())) {
										boolean isAdded;
										if (item.getContactType().equalsIgnoreCase("2")) {
											isAdded = ContactUtils.insertContact(mContext.getContentResolver(), item.getCompany(), "" + item.getMobNumber(), "" + item.getEmail());
										} else {
											isAdded = ContactUtils.insertContact(mContext.getContentResolver(), item.getName(), "" + item.getMobNumber(), "" + item.getEmail());
										}

										if (isAdded) {
											Utils.commonDialog(getActivity(), "Contact", "New contact added successfully.", getResources().getString(R.string.ok), "", "success");

										}
									}
								} else {
									boolean isAdded;
									if (item.getContactType().equalsIgnoreCase("2")) {
										isAdded = ContactUtils.insertContact(mContext.getContentResolver(), item.getCompany(), "", "" + item.getEmail());
									} else {
										isAdded = ContactUtils.insertContact(mContext.getContentResolver(), item.getName(), "", "" + item.getEmail());
									}

									if (isAdded) {
										Utils.commonDialog(getActivity(), "Contact", "New contact added successfully.", getResources().getString(R.string.ok), "", "success");

									}
								}
							} else {
								// An already stored contact leads only to this notice; neither the
								// server nor the device contacts are touched.
								Utils.commonDialog(getActivity(), "Contact", "Contact already exists.", getResources().getString(R.string.ok), "", "success");

							}
						}
					} else {
						Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text), "login");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		llPhone.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				try {
					// A null mobile_number throws at trim and ends in the not-supported toast;
					// otherwise the dialler opens with the number filled in, without placing the
					// call.
					String mob = mapExhibitorData.get("mobile_number");
					String uri = "tel:" + mob.trim();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();

					e.printStackTrace();
				}

			}
		});

		llWebsite.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				try {
					String url = mapExhibitorData.get("website");

					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();

					e.printStackTrace();
				}

			}
		});

		imgMeeting.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				// Meeting requests need a logged-in user and a connection; the form dialog is
				// built here but shown only after the end-date check below.
				String login_mode = mStore.get("login_mode", "");
				if (!login_mode.equalsIgnoreCase("GuestUser")) {

					boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
					if (isnet) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						dialog.setContentView(R.layout.meeting_dialog);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						// Today is formatted and parsed back with the same pattern so it carries
						// no time of day, making the comparison below a day-by-day one.
						DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
						Date date = new Date();
						dateFormat.format(date);
						String cDate = dateFormat.format(date);
						System.out.println("=>>" + cDate);
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
							Date currentDate = sdf.parse(cDate);

							// Takes the end date's first space-separated part and swaps dashes for
							// slashes, turning "Y-MM-DD hh:mm:ss" into "Y/MM/DD". A later end day
							// or the same day shows the form; an earlier one only toasts that the
							// expo has ended. A parse failure is swallowed and no form appears,
							// though the listeners below are still attached.
							String selectedDate = mData.getEndDate();

							selectedDate = selectedDate.split(" ")[0];
							selectedDate = selectedDate.replaceAll("-", "/");
							Date endDate = sdf.parse(selectedDate);
							System.out.println("=>>end Date " + endDate + " &&&&   current " + currentDate);
							if (endDate.compareTo(currentDate) > 0) {
								System.out.println("=>>end Date is after current");
								dialog.show();
							} else if (endDate.compareTo(currentDate) < 0) {
								System.out.println("=>>end Date is before current");
								justToast(getString(R.string.expired));
							} else if (endDate.compareTo(currentDate) == 0) {
								System.out.println("=>>end Date is equal current");
								dialog.show();
							}
						} catch (Exception e) {
						}

						final Button bCancel = (Button) dialog.findViewById(R.id.bCancel);
						Button bSubmit = (Button) dialog.findViewById(R.id.bSubmit);

						try {

							// Button colours come from a JSON string stored per selected expo; an
							// empty colour keeps the layout default, and bad JSON or an unparsable
							// colour lands in the catch without further changes.
							Res res = new Res(mContext.getResources());
							// Get the expo theme colours from the DB
							ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
							String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
							Log.d(EventListFragment.class.getSimpleName(), "themecolor===" + colorString);

							JSONObject jsonObj = new JSONObject(colorString);
							String buttonBgColor = "" + jsonObj.getString("button_bg_color");
							String buttonTextColor = "" + jsonObj.getString("button_text_color");

							if (!("" + buttonBgColor).equals("")) {

								Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
								// setBackground exists from API 16; older devices go through
								// setBackgroundDrawable.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									bCancel.setBackgroundDrawable(roundDrawable);
									bSubmit.setBackgroundDrawable(roundDrawable);

								} else {
									bCancel.setBackground(roundDrawable);
									bSubmit.setBackground(roundDrawable);
								}
							}

							if (!("" + buttonTextColor).equals("")) {
								bCancel.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
								bSubmit.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						final EditText etSubject = (EditText) dialog.findViewById(R.id.etSub);
						final EditText etDesc = (EditText) dialog.findViewById(R.id.etDesc);
						final EditText etDate = (EditText) dialog.findViewById(R.id.etDate);
						final EditText etTime = (EditText) dialog.findViewById(R.id.etTime);
						// The fields are cleared and the keyboard forced open for the subject;
						// date and time are made non-focusable but clickable so a tap opens a
						// picker instead of the keyboard.
						etSubject.setText("");
						etDesc.setText("");
						etDate.setText("");
						etTime.setText("");
						etSubject.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

						etDate.setFocusable(false);
						etDate.setClickable(true);

						etTime.setFocusable(false);
						etTime.setClickable(true);

						etDate.setOnClickListener(new View.OnClickListener() {

							@Override public void onClick(View v) {
								// Process to get Current Date

								final Calendar c = Calendar.getInstance();
								// The clamp values are reset to today each time the picker opens,
								// before any earlier choice could narrow them.
								mYear = c.get(Calendar.YEAR);
								mMonth = c.get(Calendar.MONTH);
								mDay = c.get(Calendar.DAY_OF_MONTH);

								Log.i("current year ", mYear + "");
								Log.i("current month ", mMonth + "");
								Log.i("current day ", mDay + "");

								// Launch Date Picker Dialog
								DatePickerDialog DPD = new DatePickerDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light), new DatePickerDialog.OnDateSetListener() {

									@SuppressLint("SimpleDateFormat") @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
										// Display Selected date in the date field
										mYear = year;
										mMonth = monthOfYear;
										mDay = dayOfMonth;

										Log.i("current year ", mYear + "");
										Log.i("current month ", mMonth + "");
										Log.i("current day ", mDay + "");

										// The field shows day-month-year with a 1-based month and
										// no padding, e.g. month index 2 and day 7 show
										// "7-3-<year>"; the time picker compares this exact text
										// with today's in the same form.
										etDate.setText(new StringBuilder().append(mDay).append("-").append((mMonth + 1)).append("-").append(mYear));

										dateForServer = "" + mYear + "-" + (mMonth + 1) + "-" + mDay;

										Log.i("in else of DOB.....", "");
										System.out.println("in else of DOB");
									}
								}, mYear, mMonth, mDay) {
									// Any scroll to a day before the clamp values snaps back to
									// them; the three checks cover an earlier year, an earlier
									// month in the same year and an earlier day in the same month.
									@Override public void onDateChanged(DatePicker view, int year, int month, int day) {
										super.onDateChanged(view, year, month, day);
										if (year < mYear) {
											view.updateDate(mYear, mMonth, mDay);
										}

										if (month < mMonth && year == mYear) {
											view.updateDate(mYear, mMonth, mDay);
										}

										if (day < mDay && year == mYear && month == mMonth) {
											view.updateDate(mYear, mMonth, mDay);
										}
									}
								};

								Log.i("========> expo startt date==> ", "-->expo date=====>" + mData.getStartDate());
								Log.i("========> expo end date==> ", "-->expo date=====>" + mData.getEndDate());

								// Bounds come from the expo's own dates: each is split on
								// whitespace and then on dashes, and the month is made 0-based for
								// Calendar.set, which keeps the current time of day.
								DatePicker dp = DPD.getDatePicker();
								dp.setCalendarViewShown(false);
								String[] tp = mData.getEndDate().split("\\s+");
								String[] tp2 = mData.getStartDate().split("\\s+");
								String[] st = tp[0].split("-");

								int y = Integer.parseInt(st[0]);
								int m = Integer.parseInt(st[1]);
								int d = Integer.parseInt(st[2]);

								Calendar cal = Calendar.getInstance();
								cal.set(y, m - 1, d);
								System.out.println("Altered year is :" + cal.getTime());

								dp.setMaxDate(cal.getTimeInMillis());

								String[] st2 = tp2[0].split("-");

								int y2 = Integer.parseInt(st2[0]);
								int m2 = Integer.parseInt(st2[1]);
								int d2 = Integer.parseInt(st2[2]);

								Calendar cal2 = Calendar.getInstance();
								cal2.set(y2, m2 - 1, d2);
								System.out.println("Altered year is :" + cal2.getTime());

								// The minimum lies 1000 ms before the start day at the current
								// clock time; with onDateChanged also active, the earliest
								// reachable day is the later of the expo start and today.
								dp.setMinDate(cal2.getTimeInMillis() - 1000);

								DPD.show();

							}

							// Parses "yyyy-MM-dd kk:mm:ss", formats and reparses the value in
							// month-first order, and returns its epoch milliseconds; a parse
							// failure returns 0.
							private long dateInLong(String end_date) {

								long timeInMillisSinceEpoch = 0;
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
									Date date;

									date = sdf.parse(end_date);
									final SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy kk:mm:ss", Locale.US);
									final String outputDateStr = outputFormat.format(date);

									final Date date2 = outputFormat.parse(outputDateStr);
									timeInMillisSinceEpoch = date2.getTime();
									Log.i("========> expo end date==> ", "-->expo end date timeInMillisSinceEpoch=====>" + timeInMillisSinceEpoch);

								} catch (ParseException e) {
									e.printStackTrace();
								}

								return timeInMillisSinceEpoch;
							}

						});

						etTime.setOnClickListener(new View.OnClickListener() {

							@Override public void onClick(View v) {
								// Now is captured once as the picker opens: hour and minute are
								// today's lower bound, and currentDate is built in the same
								// unpadded day-month-year form as etDate so the two strings
								// compare directly.
								final Calendar mcurrentTime = Calendar.getInstance();
								final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
								final int minute = mcurrentTime.get(Calendar.MINUTE);
								final int curYear = mcurrentTime.get(Calendar.YEAR);
								final int curMonth = mcurrentTime.get(Calendar.MONTH);
								final int curDay = mcurrentTime.get(Calendar.DAY_OF_MONTH);

								final StringBuilder sb = new StringBuilder().append(curDay).append("-").append((curMonth + 1)).append("-").append(curYear);

								final String currentDate = sb.toString();

								Log.i("!!!!!!!!!!!!!!", "=====sb.toString()=====>" + sb.toString());

								TimePickerDialog mTimePicker;
								mTimePicker = new TimePickerDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light), new TimePickerDialog.OnTimeSetListener() {

									@Override public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

										etTime.setText(selectedHour + ":" + selectedMinute);

										String timeSet = "";
										// Turns the 24-hour pick into 12-hour text and replaces
										// the raw "h:m" set just above: 14:05 becomes "2:05 PM",
										// 0:30 becomes "12:30 AM", 12:00 stays "12:00 PM"; minutes
										// under 10 get a leading zero.
										if (selectedHour > 12) {
											selectedHour -= 12;
											timeSet = "PM";
										} else if (selectedHour == 0) {
											selectedHour += 12;
											timeSet = "AM";
										} else if (selectedHour == 12)
											timeSet = "PM";
										else
											timeSet = "AM";

										String minutes = "";
										if (selectedMinute < 10)
											minutes = "0" + selectedMinute;
										else
											minutes = String.valueOf(selectedMinute);

										// Append in a StringBuilder
										String aTime = new StringBuilder().append(selectedHour).append(':').append(minutes).append(" ").append(timeSet).toString();

										etTime.setText(aTime);

									}

								}, hour, minute, false) {

									@Override public void onTimeChanged(TimePicker view, int hourOfDay, int mMinute) {
										super.onTimeChanged(view, hourOfDay, mMinute);

										Log.i("!!!!!!!!!!!!!!", "=====etDate.getText().toString()=====>" + etDate.getText().toString());
										Log.i("!!!!!!!!!!!!!!", "=====currentDate=====>" + currentDate);

										// Only times after now are allowed for today or when no date is picked yet
										if (etDate.getText().toString().length() > 0) {
											// For today, or with no date picked yet, a time equal
											// to or before now is moved to now plus one minute,
											// e.g. at 10:15 a pick of 10:15 becomes 10:16; for
											// another date the picked time is written back
											// unchanged.
											if (currentDate.equals(etDate.getText().toString())) {
												boolean validTime;
												if (hourOfDay < hour) {
													validTime = false;
												} else if (hourOfDay == hour) {
													if (mMinute > minute)
														validTime = true;
													else {
														validTime = false;
													}
												} else {
													validTime = true;
												}

												if (!validTime) {

													updateTime(hour, minute + 1);
												}

											} else {
												updateTime(hourOfDay, mMinute);
											}

										} else {
											boolean validTime;
											if (hourOfDay < hour) {
												validTime = false;
											} else if (hourOfDay == hour) {
												if (mMinute > minute)
													validTime = true;
												else {
													validTime = false;
												}
											} else {
												validTime = true;
											}

											if (!validTime) {

												updateTime(hour, minute + 1);
											}
										}
									}
								};
								mTimePicker.setTitle("Select Time");
								mTimePicker.show();
							}
						});


						bCancel.setOnClickListener(new View.OnClickListener() {

							@Override public void onClick(View v) {
								try {
									// Closing the keyboard may fail once the window is gone, so it
									// is guarded and the dialog is dismissed regardless.
									Utils.closeKeyboard(getActivity(), bCancel.getWindowToken());
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								dialog.dismiss();


							}
						});

						bSubmit.setOnClickListener(new View.OnClickListener() {

							@Override public void onClick(View v) {
								// Checks run in the order subject, description, date, time, then
								// network, and the first failure toasts. Each value is URL-encoded
								// with the platform default charset; the date sent is
								// dateForServer, not the displayed day-first text, and the time is
								// the 12-hour text.
								if (etSubject.getText().toString().trim().length() != 0) {
									if (etDesc.getText().toString().trim().length() != 0) {

										if (etDate.getText().toString().trim().length() != 0) {

											if (etTime.getText().toString().trim().length() != 0) {

												boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
												if (isnet) {

													setMeeting(URLEncoder.encode(etSubject.getText().toString().trim()), URLEncoder.encode(etDesc.getText().toString().trim()), URLEncoder.encode(dateForServer.trim()), URLEncoder.encode(etTime.getText().toString().trim()), dialog);
													try {
														Utils.closeKeyboard(getActivity(), bCancel.getWindowToken());
													} catch (Exception e1) {
														e1.printStackTrace();
													}
												} else {
													justToast(getString(R.string.warning_no_internet));
												}
											} else {
												justToast("Please select meeting time");
											}

										} else {
											justToast("Please select meeting date");
										}
									} else {
										justToast("Please enter meeting description");
									}
								} else {
									justToast("Please enter meeting subject");
								}

							}
						});

					} else {
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}

				} else {
					Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text), "login");

				}

			}
		});

		llAddress.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {

				try {
					boolean check = Utils.checkeInternetConnection(mContext);
					if (check) {
						// Geocodes the street address when it is non-empty, otherwise
						// "city,country"; a null address throws at equals and shows the
						// not-supported toast. The handler is created here on the main thread, so
						// its replies are processed there.
						String add = mapExhibitorData.get("address".trim().toLowerCase());

						if (!add.equals("") && add.length() != 0) {
							Log.i("-map----->>", "-----handleMessage-------val---");
							getAddressFromLocation(add, getActivity(), new GeocoderHandler());
						} else {
							Log.i("-map----->>", "-----handleMessage-------blank---");
							getAddressFromLocation(mapExhibitorData.get("city_name".trim().toLowerCase()) + "," + mapExhibitorData.get("country_name".trim().toLowerCase()), getActivity(), new GeocoderHandler());
						}
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});

		Log.i("============>", "Globals.mflow exhibi detail2222=======>" + Globals.mTab);
		return rootView;

	}

	/**
	 * Opens any app handling geo: URIs at the coordinates with a labelled pin and zoom 16, e.g.
	 * 12.5 and 77.6 give "geo:12.5,77.6?q=12.5%2C77.6(Exhibitors%20location)&z=16"; with no such
	 * app it toasts instead.
	 */
	public void showMap(double latitude, double longitude) {

		try {
			String label = "Exhibitors location";
			String uriBegin = "geo:" + latitude + "," + longitude;
			String query = latitude + "," + longitude + "(" + label + ")";
			String encodedQuery = Uri.encode(query);
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			justToast("Your device does not have Google map service");
		}

	}

	/**
	 * Runs the lookup on a new thread and posts exactly one Message to the given handler: what is
	 * 1 and the "address" extra holds "lat,lng" from the first result, or "notfound" when the
	 * request, the parsing or the result lookup failed. Being static, it touches no fragment
	 * state; the handler decides what follows.
	 */
	public static void getAddressFromLocation(String locationAddress, Context context, Handler handler) {

		Log.i("-map----->>", "-----getAddressFromLocation----------");
		new Thread(new Runnable() {
		public void run() {
		String result = null;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			String address = Uri.encode(locationAddress);

			// The address is URI-encoded into the geocoding JSON endpoint's query and sent as a
			// POST with no body.
			HttpPost httppost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			stringBuilder = new StringBuilder();

			response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			try {
				// Each byte is cast to a char, so ASCII text comes through as is while every byte
				// of a multibyte UTF-8 character becomes its own char.
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} finally {
				// The stream is closed and the client's connection manager shut down even when
				// reading fails.
				stream.close();
				client.getConnectionManager().shutdown();
			}

			// An unparsable body leaves an empty object, so the lookup below throws and result
			// stays null, which becomes "notfound".
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(stringBuilder.toString());
				Log.i("-map----->>", "-----result jsonObject------jsonObject---" + jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Double lon = new Double(0);
			Double lat = new Double(0);

			try {

				// Only the first result is used, results[0].geometry.location; e.g. lat 12.97 and
				// lng 77.59 become the reply "12.97,77.59".
				lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

				lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
				result = lat + "," + lon;

			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("-map----->>", "-----result-------val---" + result);

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} finally {
			// The handler always receives a result; "notfound" when no coordinates were obtained
			Message message = Message.obtain();
			message.setTarget(handler);
			if (result != null) {
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("address", result);
				message.setData(bundle);
			} else {
				message.what = 1;
				Bundle bundle = new Bundle();
				result = "notfound";
				bundle.putString("address", result);
				message.setData(bundle);
			}
			message.sendToTarget();
		}
		}
		}).start();
	}

	/**
	 * Runs on the thread that created it; the address click creates it on the main thread, so
	 * showMap and the toasts run on the UI thread.
	 */
	private class GeocoderHandler extends Handler {

		@Override public void handleMessage(Message message) {
			Log.i("-map----->>", "-----handleMessage-------0---");
			// The reply comes from another thread and may arrive after the screen has gone
			if (getActivity() == null) {
				return;
			}
			String locationAddress;
			switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					locationAddress = bundle.getString("address");
					break;
				default:
					locationAddress = null;
			}

			Log.i("geocodes==>>=", "" + locationAddress);
			// On failure, retry once with "city,country" before giving up
			if (locationAddress.length() != 0) {
				if (!locationAddress.contains("notfound")) {
					// A "lat,lng" reply is split and opened in the map; a part that fails to parse
					// is handled like a missing result.
					if (locationAddress.contains(",")) {
						try {
							String[] arr = locationAddress.split(",");
							double lat = Double.parseDouble(arr[0]);
							double lon = Double.parseDouble(arr[1]);
							showMap(lat, lon);
						} catch (Exception e) {
							e.printStackTrace();
							// The first failure retries with "city,country" from mapExhibitorData
							// and sets countAddress, so a failed retry ends in a toast rather than
							// another lookup.
							if (countAddress == 0) {
								getAddressFromLocation(mapExhibitorData.get("city_name".trim().toLowerCase()) + "," + mapExhibitorData.get("country_name".trim().toLowerCase()), getActivity(), new GeocoderHandler());
								countAddress = 1;
							} else {
								justToast("Address not found");
							}
						}
					} else {
						if (countAddress == 0) {
							getAddressFromLocation(mapExhibitorData.get("city_name".trim().toLowerCase()) + "," + mapExhibitorData.get("country_name".trim().toLowerCase()), getActivity(), new GeocoderHandler());
							countAddress = 1;
						} else {
							justToast("Address not found");
						}

					}
				} else {
					if (countAddress == 0) {
						getAddressFromLocation(mapExhibitorData.get("city_name".trim().toLowerCase()) + "," + mapExhibitorData.get("country_name".trim().toLowerCase()), getActivity(), new GeocoderHandler());
						countAddress = 1;
					} else {
						justToast("Address not found");
					}

				}
			} else {
				// An empty reply ends at once without the retry.
				justToast("Address not found");
			}

		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies from API 10 upward and relaxes the policy for the whole thread, so blocking
		// network calls such as the one in share_image_text_GPLUS do not raise StrictMode
		// violations when made on the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// Permits network access on the main thread
			StrictMode.ThreadPolicy policy =

					new StrictMode.ThreadPolicy.Builder().permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}

	}

	@Override public void onResume() {
		super.onResume();

		try {

			// Records the current base screen in local storage before the screen is rebuilt.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			// Order matters: initUi loads mapExhibitorData and mExhibitor, which setTheme reads
			// for the logo and the click handlers read later. Documents are requested only when
			// online, and the document rows are drawn from the response.
			initUi();
			if (NetworkUtils.isConnectingToInternet(mContext)) {
				getExhibitorExpoDocuments(mContext, mData.getExpoId(), exhibId, mStore.get("end_user_id", ""));
			}

			setTheme();

			// Pending contact adds and deletes go to the server on each resume, so contacts saved
			// while offline are sent the next time the screen returns with a connection.
			addContact();
			deleteContact();

			Map<String, String> expoDetails = dbExpo.getExpoDetails(mData.getExpoId());
			Log.i("@@@@@@@@@@@@@@@@", "uuuuuuuuuuuuuuuuuu" + expoDetails.get("expoType"));
			// The catalogue shows for every expo type except "upcomming", spelled as stored; a
			// missing expoType throws into the catch and leaves the button as it was.
			if (expoDetails.get("expoType").equalsIgnoreCase("upcomming")) {
				Log.i("@@@@@@@@@@@@@@@@", "uuuuuuuuuuuuuuuuuu");
				butProductCatelog.setVisibility(View.GONE);
			} else {
				Log.i("@@@@@@@@@@@@@@@@", "000000000000000000");
				butProductCatelog.setVisibility(View.VISIBLE);
			}

			Log.i("------>>", "Exhibitor details onresume()");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the selected expo's theme JSON and, when the button background colour is set, tints
	 * the four action icons, the option bar, the floor plan button and the catalogue button. It
	 * then loads the company logo, or the common theme's default exhibitor image when the row has
	 * none. Every key is read with getString, so one missing key throws before any colour is
	 * applied.
	 */
	private void setTheme() {
		try {

			Res res = new Res(mContext.getResources());
			// Get the expo theme colours from the DB
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);

			JSONObject jsonObj = new JSONObject(colorString);
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			String listSubTextColor = "" + jsonObj.getString("list_subtxt_color");

			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
			String buttonTextColor = "" + jsonObj.getString("button_text_color");
			String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
			String strip = "" + jsonObj.getString("session_strip_color");

			if (!("" + buttonBgColor).equals("")) {

				imgShare.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
				imgNotes.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
				imgMeeting.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
				imgAddContact.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
				relOption.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));

				Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded_outline_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					btnFloor.setBackgroundDrawable(roundDrawable);
				} else {
					btnFloor.setBackground(roundDrawable);
				}

				Drawable roundDrawable2 = Utils.changeButtonBgColor(mContext, res, R.drawable.btn_gray_normal, R.color.clr_white_F1, Color.parseColor(buttonBgColor));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					butProductCatelog.setBackgroundDrawable(roundDrawable2);
				} else {
					butProductCatelog.setBackground(roundDrawable2);
				}

			}

			if (!("" + buttonTextColor).equals("")) {
				btnFloor.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
				butProductCatelog.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
			}

			// Prefixing "" turns a null logo into "null", which is not empty, so a null logo takes
			// this branch and the inner null check skips loading; only an empty string falls
			// through to the default image.
			if (!("" + mapExhibitorData.get("company_logo")).equals("")) {

				if (mapExhibitorData.get("company_logo") != null && mapExhibitorData.get("company_logo").length() > 0) {
					imloader.DisplayImage("" + mapExhibitorData.get("company_logo"), imgExpoLogo, R.drawable.thumbnail_rect);
				}

			} else {

				try {

					String commonTheme = mStore.get("common_theme", "");
					JSONObject jsonObjCommon = new JSONObject(commonTheme);
					String exhiDefaultImg = "" + jsonObjCommon.getString("exhibitor_default_image");

					if (!exhiDefaultImg.equals("")) {
						imloader.DisplayImage(exhiDefaultImg, imgExpoLogo, R.drawable.thumbnail_rect);
					} else {
						imloader.DisplayImage("", imgExpoLogo, R.drawable.thumbnail_rect);
					}

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Single entry for redrawing the documents, used after a server parse and by the download
	 * receiver.
	 */
	private void setDocUI() {

		initDocUI();

	}

	/**
	 * Redraws two areas: llContainer gets one row per non-image document in mDocList, and
	 * lldoc_images gets one thumbnail per image URL stored for this exhibitor and expo. Each row's
	 * button depends on whether the local copy exists and on the stored status.
	 */
	private void initDocUI() {

		try {
			boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());

			LayoutInflater mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Log.i("@@@@@@@@@@@@@@@@", "++>mDocList.size() initDocUI exhibitorDetails==>" + mDocList.size());

			// With an empty list the old rows stay on screen, since removeAllViews runs only
			// inside this branch.
			if (mDocList != null && mDocList.size() > 0) {
				llContainer.removeAllViews();

				for (int i = 0; i < mDocList.size(); i++) {
					DocumentEntity mDoc = mDocList.get(i);

					String fType = mDoc.getDocType().toLowerCase(Locale.US);

					// Images are shown separately below
					if (fType.equalsIgnoreCase("jpg") || fType.equalsIgnoreCase("jpeg") || fType.equalsIgnoreCase("png") || fType.equalsIgnoreCase("gif")) {
					} else {
						View mView = mInflator.inflate(R.layout.layout_row_, null);

						ImageView mImage = (ImageView) mView.findViewById(R.id.img_row_icon);

						TextView mTitle = (TextView) mView.findViewById(R.id.lbl_row_title);

						final Button btn1 = (Button) mView.findViewById(R.id.btn_1);
						Button btn2 = (Button) mView.findViewById(R.id.btn_2);

						mTitle.setText("" + mDoc.getDocName());

						// The local name is the MD5 of the document URL plus its type, so one URL
						// always maps to one file, e.g. a pdf becomes "<md5>.pdf" under the
						// documents folder.
						String sPath = CryptUtils.md5(mDoc.getDocUrl()) + "." + mDoc.getDocType();
						String fileFromPath = Utils.getFileName(sPath);

						final String sdPath = FileUtils.BASE_DIR + "documents/" + fileFromPath;

						Log.i("===================>", "tttttttttttttttttt getDoc_status1111 +++ " + mDoc.getDoc_status());
						// Status cases: "View" with the file present opens it; "View" with the
						// file gone and "Download" both offer a download; "Downloading" keeps that
						// label while online. Any other status leaves the button with its layout
						// text and no listener.
						if (Utils.chkIsFileExist(sdPath) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
							btn1.setText("View");
							btn1.setOnClickListener(new View.OnClickListener() {

								@Override public void onClick(View v) {

									try {
										NativeIntents.openFileIntent(mContext, new File(sdPath));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});

						} else if (Utils.chkIsFileExist(sdPath) == false && mDoc.getDoc_status().equalsIgnoreCase("View")) {

							goForDownload(btn1, mDoc);

						} else if (mDoc.getDoc_status().equalsIgnoreCase("Download")) {

							goForDownload(btn1, mDoc);

						} else if (mDoc.getDoc_status().equalsIgnoreCase("Downloading")) {

							if (isnet) {
								btn1.setText("Downloading...");
							} else {
								// Offline, a download marked in progress is reset to "Download" in
								// the database and the list redrawn from it; the return stops this
								// pass so rows are not added twice.
								docModel.updateDocStatus(mDoc, "Download");
								mDoc.setDoc_status("Download");
								mDocList.clear();
								mDocList = docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
								initDocUI();
								return;

							}
						}

						btn2.setVisibility(View.GONE);

						// Icons follow the first extension found anywhere in the URL, checked in
						// lower and upper case; ".docx", ".xlsx" and ".pptx" already match the
						// shorter checks before them and get the same icons. A URL with none of
						// these keeps the layout's icon.
						String path = mDocList.get(i).getDocUrl();
						if (path.contains(".pdf") || mDocList.get(i).getDocUrl().toString().contains(".PDF")) {
							mImage.setImageResource(R.drawable.brochure_new_icon);
						} else if (path.toString().contains(".mp4") || path.toString().contains(".3gp") || path.toString().contains(".MP4") || path.toString().contains(".3GP")) {
							mImage.setImageResource(R.drawable.video_icon);
						} else if (path.toString().contains(".txt") || path.toString().contains(".TXT")) {
							mImage.setImageResource(R.drawable.txt_icon);
						} else if (path.toString().contains(".doc") || path.toString().contains(".DOC")) {
							mImage.setImageResource(R.drawable.cost_sheet_icon);
						} else if (path.toString().contains(".docx") || path.toString().contains(".DOCX")) {
							mImage.setImageResource(R.drawable.cost_sheet_icon);
						} else if (path.toString().contains(".xls") || path.toString().contains(".XLS")) {
							mImage.setImageResource(R.drawable.xlsx_icon);
						} else if (path.toString().contains(".xlsx") || path.toString().contains(".XLSX")) {
							mImage.setImageResource(R.drawable.xlsx_icon);
						} else if (path.toString().contains(".ppt") || path.toString().contains(".PPT")) {
							mImage.setImageResource(R.drawable.ppt_icon);
						} else if (path.toString().contains(".pptx") || path.toString().contains(".PPTX")) {
							mImage.setImageResource(R.drawable.ppt_icon);
						} else if (path.toString().contains(".csv") || path.toString().contains(".CSV")) {
							mImage.setImageResource(R.drawable.ic_csv1);
						}

						llContainer.addView(mView);

					}
				}
			}

			if(alist1!=null){alist1.clear();}

			// Image URLs come from their own database query, not from mDocList; the strip is
			// cleared before it is refilled.
			alist1 = docModel.getDocumentImagesByExhibitorId(exhibId, mData.getExpoId());
			lldoc_images.removeAllViews();
			lldoc_images.removeAllViews();
			Log.i("alist szzzzzzz", "" + alist1.size());
			final ArrayList<String> imgArray = new ArrayList<String>();
			for (int j = 0; j < alist1.size(); j++) {
				String path = alist1.get(j);
				// Only URLs containing a known image extension are shown and added to imgArray,
				// the list handed to the pager.
				if (path.toString().contains(".jpg") || path.toString().contains(".jpeg") || path.toString().contains(".png") || path.toString().contains(".PNG") || path.toString().contains(".JPG") || path.toString().contains(".JPEG") || path.toString().contains(".gif") || path.toString().contains(".GIF")) {
					imgArray.add(alist1.get(j));
					View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.expo_doc_images_item, llContainer, false);
					ImageView docImage = (ImageView) hiddenInfo.findViewById(R.id.imgCategory);
					TextView tvindex = (TextView) hiddenInfo.findViewById(R.id.textViewindex123);
					// The hidden index is the strip's child count before this add, which equals
					// the image's position in imgArray: the first image gets 0, the second 1.
					tvindex.setText("" + lldoc_images.getChildCount());
					imgImageLoader.DisplayImage(path, docImage, R.drawable.thumbnail);
					lldoc_images.addView(hiddenInfo);
					docImage.setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View arg0) {
							// The hidden index text view holds the image's position in the pager list
							TextView tv = (TextView) ((LinearLayout) arg0.getParent()).getChildAt(1);
							// Opens the pager at that position over the full imgArray.
							Intent i = new Intent(new Intent(mContext, ImagePagerActivity.class));
							i.putExtra("position", Integer.parseInt("" + tv.getText().toString()));
							i.putExtra("alist", imgArray);
							startActivity(i);

						}
					});

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns the button into a download button. When online, a tap records the document in the
	 * static mDocToDownload, marks it "Downloading" in both the database and the entity so a
	 * redraw keeps the label, starts FileDownloadingService with the entity and file name, and
	 * registers broadcastReceiverExhiDetails for the completion action. Any failure while starting
	 * resets the status to "Download" and redraws the list.
	 */
	private void goForDownload(final Button btn1, final DocumentEntity mDoc) {
		btn1.setText("DOWNLOAD");
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());

				if (isnet) {

					mDocToDownload = mDoc;

					if (mDocToDownload != null) {
						try {
							btn1.setText("Downloading...");

							docModel.updateDocStatus(mDocToDownload, "Downloading");
							mDoc.setDoc_status("Downloading");
							Log.i("===================>", "tttttttttttttttttt getDoc_statusAAAAAA +++ " + mDoc.getDoc_status());

							Bundle b = new Bundle();
							b.putSerializable("DocumentEntity", mDocToDownload);
							b.putString("filename", mDocToDownload.getDocName());
							b.putString("action", "file_download_ExhiDetails");

							serviceIntent = new Intent(getActivity(), FileDownloadingService.class);

							serviceIntent.putExtras(b);

							getActivity().startService(serviceIntent);

							// Registered on the application context on each tap and unregistered
							// once in onDestroy.
							mContext.registerReceiver(broadcastReceiverExhiDetails, new IntentFilter("file_download_ExhiDetails"));

						} catch (Exception e) {
							e.printStackTrace();
							docModel.updateDocStatus(mDocToDownload, "Download");
							mDoc.setDoc_status("Download");
							mDocList.clear();
							mDocList = docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
							initDocUI();
						}

					}
				} else {
					Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * The service reports through an extra named like the action; only when that extra carries the
	 * action text is the list reloaded from the database and redrawn.
	 */
	private BroadcastReceiver broadcastReceiverExhiDetails = new BroadcastReceiver() {

		@Override public void onReceive(Context context, Intent intent) {

			String action = intent.getStringExtra("file_download_ExhiDetails");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);
			if (action.equals("file_download_ExhiDetails")) {

				mDocList.clear();
				mDocList = docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
				initDocUI();
			}
		}

	};

	// DocumentEntity that will hold the file's URL to be downloaded.
	private static DocumentEntity mDocToDownload;

	/**
	 * Set to 1 by DownloadService on an I/O failure and reset to 0 when each download starts;
	 * static so the service and DownloadUpdateReceiver read the same value.
	 */
	static int neterror = 0;
	/**
	 * Lets the network error alert appear once per process; nothing here resets it.
	 */
	static int isshown = 0;

	/**
	 * Created in the full constructor; handles the end of a DownloadService run.
	 */
	private DownloadUpdateReceiver mReceiver;

	/**
	 * Field initialisers run before the constructor body, so these empty defaults hold only when
	 * the empty constructor is used.
	 */
	private String fromScope = "";
	private String isExhibitor = "";

	/**
	 * Downloads the document held in mDocToDownload into the image or document folder, shows a
	 * progress notification with id 1 while it runs, saves the local path on the entity, and
	 * broadcasts REC_FILTER at the end whether the download worked or not.
	 */
	public static class DownloadService extends IntentService {

		public static final String REC_FILTER = "com.xporience.edec.app.ui.fragments.ExhibitorDetailsFragment.DownloadService.RECEIVER";
		/**
		 * Last percentage drawn in the notification, so repeats of the same value do not rebuild
		 * it.
		 */
		int PERCENTAGE = 0;

		private DocumentModel dModel;
		private DocumentEntity d;

		private NotificationManager mNotifyManager;
		private NotificationCompat.Builder mBuilder;
		private Notification mNotification;

		public DownloadService() {
			super("DOCUMENT_DOWNLOAD_SERVICE");
		}

		@Override public void onCreate() {
			super.onCreate();

			dModel = new DocumentModel(this);
			dModel.open();
			// The document is read once, when the service instance is created; the intent passed
			// to onHandleIntent carries nothing read here.
			d = mDocToDownload;

			mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setContentTitle("Downloading").setContentText("Download in progress").setSmallIcon(R.drawable.app_launcher1);
		}

		@Override protected void onHandleIntent(Intent arg0) {

			Log.d("DownloadService", "IN SERVICE");
			neterror = 0;

			int counter = 1;
			// Posts the initial notification and moves the service to the foreground before the
			// network work starts.
			updateProgress(d, counter);

			try {
				URL url = new URL(d.getDocUrl());
				URLConnection conection = url.openConnection();
				// The reported content length sizes the percentage; the body is then read through
				// a second stream on the same URL with a 10240-byte buffer.
				conection.connect();
				// Used for the 0-100% progress
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(), 10240);

				String s = FileUtils.BASE_DIR;

				String dir;
				// Types containing JPG, GIF or PNG go to the images folder and any other to the
				// documents folder; the file name is the MD5 of the URL plus the type.
				if (d.getDocType().toUpperCase(Locale.US).contains("JPG") || d.getDocType().toUpperCase(Locale.US).contains("GIF") || d.getDocType().toUpperCase(Locale.US).contains("PNG")) {
					dir = FileUtils.IMAGES_DIR;
				} else {
					dir = FileUtils.DOCUMENT_DIR;
				}

				String path = dir + CryptUtils.md5(d.getDocUrl()) + "." + d.getDocType();
				// The type comes from the server, so the joined path must stay inside the chosen
				// folder; a type such as "pdf/../../x" resolves outside it and is rejected with an
				// IOException, ending as a failed download.
				if (!isInsideDir(new File(dir), new File(path))) {
					input.close();
					throw new IOException("Invalid document path: " + path);
				}
				OutputStream output = new FileOutputStream(path);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				// Each 4096-byte chunk adds to the total; e.g. a 1,000,000-byte file advances
				// about 0.41% per chunk, so the integer percentage changes every second or third
				// chunk and only then is the notification rebuilt.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				// The local path is saved only after a complete write; a failure skips this and
				// leaves the stored row as it was.
				d.setDocLocalPath(path);
				dModel.update(d);

			}

			catch (IOException e) {
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());

				Log.e("ERRRR1 ", " Connection failure");
				e.printStackTrace();
				neterror = 1;
			}

			// Runs after success and failure alike.
			downloadComplete();

		}

		@Override public void onDestroy() {
			super.onDestroy();

			// Closes the database opened in onCreate.
			dModel.close();
		}

		/**
		 * Compares canonical paths, with ".." and links resolved; a separator is added to the base
		 * so a base ending "/docs" does not accept a path under "/docs2".
		 */
		private static boolean isInsideDir(File base, File file) throws IOException {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		}

		/**
		 * Starts an ongoing 0% notification titled with the document name and makes it the
		 * foreground notification.
		 */
		private void updateProgress(DocumentEntity d, int counter) {

			mBuilder.setOngoing(true);
			mBuilder.setContentTitle(d.getDocName() + "");
			mBuilder.setProgress(100, 0, false);
			mBuilder.setContentText("Please wait...");
			mNotification = mBuilder.build();
			mNotifyManager.notify(1, mNotification);

			startForeground(1, mNotification);

		}

		/**
		 * Rebuilds and reposts the notification only when the percentage differs from the last one
		 * drawn.
		 */
		private void publishProgress(int i) {
			if (PERCENTAGE != i) {
				PERCENTAGE = i;
				mBuilder.setProgress(100, PERCENTAGE, false);
				mNotification = mBuilder.build();
				mNotifyManager.notify(1, mNotification);
			} else {
				PERCENTAGE = i;
			}

		}

		/**
		 * Drops the foreground state but keeps the notification, now dismissible and without a
		 * bar, titled by neterror. The broadcast always carries RESULT_OK, so receivers read
		 * neterror for the outcome.
		 */
		private void downloadComplete() {

			stopForeground(true);
			mBuilder.setOngoing(false);
			mBuilder.setProgress(0, 0, false);
			if (neterror == 1) {
				mBuilder.setContentTitle("Downloading Fail");
			} else {
				mBuilder.setContentTitle("Download Complete");
			}
			mBuilder.setContentText("");
			mNotifyManager.notify(1, mBuilder.build());

			Intent intent = new Intent(REC_FILTER);

			intent.putExtra("result", Activity.RESULT_OK);

			sendBroadcast(intent);

		}

	}

	@Override public void onPause() {
		super.onPause();
		Log.i("------>>", "Exhibitor details onpause()");

		try {
			// Only logs the stored favourite state.
			Log.i("##get from db C#####up or insert ", "update--fav->>" + dbAllFavorite.isFav(exhibId, mData.getExpoId(), "exhibitor"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override public void onStart() {
		super.onStart();

		// Analytics start here and stop in onStop, pairing with the visible lifetime.
		Utils.startAnalytics(getActivity());
	}

	@Override public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}

	@Override public void onDestroy() {
		Log.i("............", "Event info onDestroy....");

		try {
			Log.i("------>>", "EventInfo onPause()");
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which the catch absorbs when no download was started.
			mContext.unregisterReceiver(broadcastReceiverExhiDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Fills the screen from the local database for this exhibitor in this expo and refreshes
	 * mExhibitor, the categories, the favourite toggle, the meeting icon and the brands. Rows
	 * whose value is null or empty are hidden. The whole body sits in one try, so an exception
	 * stops the filling of every row after it.
	 */
	private void initUi() {
		try {

			mapExhibitorData = dbExhibitor.getExhibitorDetailFrmExpo(exhibId, mData.getExpoId());

			lblExpoTitle.setText("" + mapExhibitorData.get("company_name"));

			String userType = mStore1.get("user_type", "");
			// Only user type "1" gets the meeting icon, and the end-date check further down may
			// hide it again.
			if (userType.equalsIgnoreCase("1")) {
				imgMeeting.setVisibility(View.VISIBLE);
			}

			String temp = mapExhibitorData.get("rep_by");
			Log.i("@@@@@@@@@@@@@", "exhibitor init===>" + temp);

			// A null rep_by hides the row; an empty one leaves the row with its layout text.
			if (mapExhibitorData.get("rep_by") != null) {
				if (mapExhibitorData.get("rep_by").toString().length() != 0) {
					lblCompany.setText("" + mapExhibitorData.get("rep_by"));

				}
			} else {
				llRep.setVisibility(View.GONE);
			}

			// Live-demo entries take the description from the caller's row and never hide it.
			if (fromScope.equalsIgnoreCase("live demo")) {
				lblExpoDescription.setText("" + exhibMap.get("desc"));
			} else {

				if (mapExhibitorData.get("description") != null) {
					if (mapExhibitorData.get("description").length() > 0) {
						lblExpoDescription.setVisibility(View.VISIBLE);
						lblExpoDescription.setText("" + mapExhibitorData.get("description"));
					} else {
						lblExpoDescription.setVisibility(View.GONE);
					}
				} else {
					lblExpoDescription.setVisibility(View.GONE);
				}
			}

			if (mapExhibitorData.get("country_name") != null) {
				if (mapExhibitorData.get("country_name").length() > 0) {
					llCountry.setVisibility(View.VISIBLE);
					tvCountry.setVisibility(View.VISIBLE);
					lblCountry.setVisibility(View.VISIBLE);
					tvCountry.setText("" + mapExhibitorData.get("country_name"));
				} else {
					llCountry.setVisibility(View.GONE);
					tvCountry.setVisibility(View.GONE);
					lblCountry.setVisibility(View.GONE);
				}
			} else {
				llCountry.setVisibility(View.GONE);
				tvCountry.setVisibility(View.GONE);
				lblCountry.setVisibility(View.GONE);
			}

			if (mapExhibitorData.get("hall_number") != null) {
				if (mapExhibitorData.get("hall_number").length() > 0) {
					llHall.setVisibility(View.VISIBLE);
					tvHall.setVisibility(View.VISIBLE);
					lblHall.setVisibility(View.VISIBLE);

					tvHall.setText("" + mapExhibitorData.get("hall_number"));
				} else {
					llHall.setVisibility(View.GONE);
					tvHall.setVisibility(View.GONE);
					lblHall.setVisibility(View.GONE);
				}
			} else {
				llHall.setVisibility(View.GONE);
				tvHall.setVisibility(View.GONE);
				lblHall.setVisibility(View.GONE);
			}

			if (mapExhibitorData.get("stall_number") != null) {
				if (mapExhibitorData.get("stall_number").length() > 0) {
					llStall.setVisibility(View.VISIBLE);
					tvStall.setVisibility(View.VISIBLE);
					lblStall.setVisibility(View.VISIBLE);
					tvStall.setText("" + mapExhibitorData.get("stall_number"));
				} else {
					llStall.setVisibility(View.GONE);
					tvStall.setVisibility(View.GONE);
					lblStall.setVisibility(View.GONE);
				}
			} else {
				llStall.setVisibility(View.GONE);
				tvStall.setVisibility(View.GONE);
				lblStall.setVisibility(View.GONE);

			}

			try {
				// The contact block hides when all five fields are null, or when all five are
				// empty; with some null and others empty the length check throws, the catch skips
				// it, and the block keeps its current visibility.
				if (mapExhibitorData.get("website") == null && mapExhibitorData.get("mobile_number") == null && mapExhibitorData.get("address") == null && mapExhibitorData.get("address2") == null && mapExhibitorData.get("email_id") == null) {
					linContact.setVisibility(View.GONE);
				} else {
					if (mapExhibitorData.get("website").length() == 0 && mapExhibitorData.get("mobile_number").length() == 0 && mapExhibitorData.get("address").length() == 0 && mapExhibitorData.get("address2").length() == 0 && mapExhibitorData.get("email_id").length() == 0) {
						linContact.setVisibility(View.GONE);
					} else {
						linContact.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mapExhibitorData.get("website") != null) {
				if (mapExhibitorData.get("website").length() > 0) {
					// Only the host part of the website is shown; the click handler opens the full
					// stored value.
					lblWebsite.setText(NetworkUtils.getHost("" + mapExhibitorData.get("website")));
				} else {
					llWebsite.setVisibility(View.GONE);
				}

			} else {
				llWebsite.setVisibility(View.GONE);
			}

			if (mapExhibitorData.get("mobile_number") != null) {
				if (mapExhibitorData.get("mobile_number").trim().length() > 0) {
					lblPhone.setText(mapExhibitorData.get("mobile_number"));
				} else {
					llPhone.setVisibility(View.GONE);
				}
			} else {
				llPhone.setVisibility(View.GONE);

			}

			if (mapExhibitorData.get("email_id") != null) {
				if (mapExhibitorData.get("email_id").length() > 0) {
					lblEmail.setText(mapExhibitorData.get("email_id"));
				} else {
					llEmail.setVisibility(View.GONE);
				}

			} else {
				llEmail.setVisibility(View.GONE);

			}

			if (mapExhibitorData.get("address") != null) {
				if (mapExhibitorData.get("address").length() > 0) {
					lblAddress.setText(mapExhibitorData.get("address"));
				} else {
					llAddress.setVisibility(View.GONE);
				}

			} else {
				llAddress.setVisibility(View.GONE);

			}

			if (mapExhibitorData.get("address2") != null) {
				if (mapExhibitorData.get("address2").length() > 0) {
					lblAddress2.setText(mapExhibitorData.get("address2"));
				} else {
					llAddress2.setVisibility(View.GONE);
				}

			} else {
				llAddress2.setVisibility(View.GONE);

			}

			mExhibitor.setId(mapExhibitorData.get("exhibitor_id"));
			mExhibitor.setExpoId(mData.getExpoId());
			mExhibitor.setName(mapExhibitorData.get("name"));
			mExhibitor.setEmailId(mapExhibitorData.get("email_id"));
			mExhibitor.setCompanyName(mapExhibitorData.get("company_name"));
			mExhibitor.setCompanyLogo(mapExhibitorData.get("company_logo"));
			mExhibitor.setWebsite(mapExhibitorData.get("website"));
			mExhibitor.setCoordinatorName(mapExhibitorData.get("coordinator_name"));
			mExhibitor.setPhone(mapExhibitorData.get("phone"));
			mExhibitor.setAddress(mapExhibitorData.get("address"));

			// Categories are listed only when this expo is the one selected in local storage;
			// MyAdapter's favourite toggles also key on selected_expo_id.
			if (mData.getExpoId().equalsIgnoreCase(mStore.get("selected_expo_id", ""))) {
				stringList = dbCategoryExhibitorMap.getExhibitorProductCategories(exhibId, mStore.get("selected_expo_id", ""));
				Log.i("!!!!!!!!!!1...", "size-->" + stringList.size());

				if (stringList.size() > 0) {
					lv.setAdapter(new MyAdapter(mContext, stringList));
					ListSizeHelper.getListViewSize(lv);
				} else {
					llCat.setVisibility(View.GONE);
					tvCat.setVisibility(View.GONE);
				}

			} else {
				llCat.setVisibility(View.GONE);
				tvCat.setVisibility(View.GONE);

			}

			Log.i("##setOnCheckedC#####up or insert ", "update--fav expoId->>" + mData.getExpoId());
			Log.i("##setOnCheckedC#####up or insert ", "update--fav exhibId->>" + exhibId);
			Log.i("##setOnCheckedC#####up or insert ", "update--fav isfav->>" + isFav);
			// This local shadows the isFav field; only a stored "1" checks the toggle.
			String isFav = dbAllFavorite.isFav(exhibId, mData.getExpoId(), "exhibitor");
			Log.i("##get from db C#####up or insert ", "update--fav->>" + dbAllFavorite.isFav(exhibId, mData.getExpoId(), "exhibitor"));
			if (isFav.equals("1")) {
				exhibitorfav.setChecked(true);
			} else {
				exhibitorfav.setChecked(false);
			}

			// Hide the meeting option once the expo has ended
			if (!mData.getEndDate().isEmpty()) {
				// Same day-level comparison as the meeting click: only an end day strictly before
				// today hides the icon, so on the last day it stays.
				String selectedDate = mData.getEndDate();
				selectedDate = selectedDate.split(" ")[0];
				Log.i("&&&&&&&&&&&&& ", "selected expo date :" + selectedDate);
				selectedDate = selectedDate.replaceAll("-", "/");

				DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
				Date date = new Date();
				dateFormat.format(date);
				String cDate = dateFormat.format(date);
				System.out.println("=>>" + cDate);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
					Date currentDate = sdf.parse(cDate);

					Date endDate = sdf.parse(selectedDate);
					System.out.println("=>>end Date " + endDate + " &&&&   current " + currentDate);
					if (endDate.compareTo(currentDate) < 0) {
						System.out.println("=>>end Date is before current");

						imgMeeting.setVisibility(View.GONE);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			brandList.clear();
			// The list is replaced by the query result; rows are rebuilt only when it has entries,
			// otherwise the brand section is hidden.
			brandList = dbExhibitorBrandMap.getBrandNameFrmExhId(exhibId);

			LayoutInflater mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Log.i("@@@@@@@@@@@@@@@@", "++>brandList.size() initDocUI exhibitorDetails==>" + brandList.size());

			if (brandList != null && brandList.size() > 0) {
				llBrandContainer.removeAllViews();

				for (int j = 0; j < brandList.size(); j++) {
					View mView = mInflator.inflate(R.layout.layout_brand_row, null);
					TextView mTitle = (TextView) mView.findViewById(R.id.lbl_row_title);
					mTitle.setText("" + brandList.get(j).get("brands"));
					llBrandContainer.addView(mView);
				}
			} else {
				llBrands.setVisibility(View.GONE);
			}

			// Live-demo entries hide brands and contact details even when the row has them.
			if (fromScope.equalsIgnoreCase("live demo")) {
				llBrands.setVisibility(View.GONE);
				linContact.setVisibility(View.GONE);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the meeting request as a GET with a progress dialog until Volley answers. Status 1
	 * with message 6 stores the returned meeting locally and closes the form; message 2 closes it
	 * silently; message 3 keeps it open with an already-set toast. Other replies and unparsable
	 * bodies only dismiss the progress dialog.
	 */
	public void setMeeting(String mSub, String mDesc, String mDate, String mTime, final Dialog dialog) {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("Please wait...");

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		// Values are joined straight into the query: subject, description, date and time arrive
		// already URL-encoded from bSubmit, while the ids are inserted as stored.
		String url = "https://events.example/api/user.php?operation=SetMeetingWithExhibitor&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + mData.getExpoId() + "&exhibitor_id=" + exhibId + "&meeting_subject=" + mSub + "&meeting_description=+" + mDesc + "&meeting_date=" + mDate + "&meeting_time=" + mTime;

		Log.i("url--meeting send>  ", "meeting-->" + url);
		if (isnet) {
			pd.show();
			Utils.clearVollyCache();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

				@Override public void onResponse(JSONObject response) {
					pd.dismiss();
					Log.i("resp--meeting send>  ", "meeting-->" + response);
					try {
						int status = response.getInt("status");
						int message = response.getInt("message");
						if (status == 1 && message == 6) {

							dbMeeting.insertRequested(response, mStore.get("end_user_id", ""));

							dialog.dismiss();

							try {
								Toast.makeText(getActivity(), "Meeting request sent", Toast.LENGTH_LONG).show();
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						} else if (message == 2) {
							dialog.dismiss();
							pd.dismiss();
						} else if (message == 3) {
							pd.dismiss();
							Toast.makeText(getActivity(), "This meeting is already set", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

					}
				}
			}, new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					pd.dismiss();
					Log.d("onErrorResponse", "load-->" + error);
					Utils.handleError(mContext, error, 0);
				}
			});

			// Timeout from Globals.timeOutLimit with Volley's default retry count and backoff
			// multiplier.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Adding request to request queue
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		} else {
			Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Swaps a child fragment into the frame container through the child fragment manager.
	 */
	public void loadFragment(XPFragment x) {
		changeFragment(getChildFragmentManager(), mFragmentContainer.getId(), x);
	}

	/**
	 * Sends a single contact id to the server with the user id and a security key. Only status 0
	 * with message 5 reaches the user, as a "Contact already exists" dialog; other replies and
	 * errors are ignored.
	 */
	private void addContact(final String userId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("end_user_id", "" + mStore.get("end_user_id", ""));

		// The key is the MD5 of a fixed prefix joined with this device's id, so it differs per
		// device.
		params.put("securityKey", "" + CryptUtils.md5("SECURITY_KEY_SALT_PLACEHOLDER" + DeviceUtils.getDeviceId(mContext)));
		params.put("contact_enduser_id", "" + userId);


		XLogic.addContact(new ResponseListener() {

			@Override public void onResponse(JSONObject obj) {
				super.onResponse(obj);

				try {
					if (obj.getInt("status") == 1) {

						if (obj.getInt("message") == 6) {


						}

					}

					else if (obj.getInt("status") == 0) {
						if (obj.getInt("message") == 5) {

							Utils.commonDialog(getActivity(), "Error", "Contact already exists.", getResources().getString(R.string.ok), "", "error");
						} else if (obj.getInt("message") == 2) {

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			@Override public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);

			}

		}, params);

	}

	@Override public void onNeutralClick() {

	}

	/**
	 * Both arguments are ignored; the share dialog builds its own message from mExhibitor and
	 * mData.
	 */
	public void shareViaIntent(Context mContext, String msg) {
		sharedialog();
	}

	/**
	 * Lists every activity handling ACTION_SEND, wraps a copy of the one shared intent for each in
	 * a LabeledIntent with that app's label and icon, and opens a chooser with them as initial
	 * intents.
	 */
	public void onShareClick() {

		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		PackageManager pm = getActivity().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

		for (int i = 0; i < resInfo.size(); i++) {
			// Extract the label, append it, and repackage it in a LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			// The branch is picked by a substring of the package name; later iterations copy
			// whatever type, extra and component earlier matches set on the shared intent, and the
			// third branch starts an activity at once with the intent as it stands.
			String packageName = ri.activityInfo.packageName;
			if (packageName.contains("twitter")) {
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "Sharing text gfdgfd g fdgdgdfgdfgdfg dfgdfg1");
			} else if (packageName.contains("facebook")) {
				Log.i("====", "click on fb");
			}
			else if (packageName.contains("com.google.android.apps.plus")) {
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "Sharing text gfdgfd g fdgdgdfgdfgdfg dfgdfg1");
				startActivityForResult(intent, 0);
			}
			intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
		}

		// convert the list of intents to an array
		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
		// initialise the chooser intent

		Intent openInChooser = Intent.createChooser(intent, "Chooooser text");
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		// launch it
		startActivity(openInChooser);
	}

	public void sharedialog() {
		ShareFragmentDialog();

	}

	/**
	 * Scans the running services for one whose class name equals the fixed string and returns at
	 * the first match.
	 */
	private boolean isMyServiceRunning() {

		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.xporience.edec.app.ui.fragments.ExhibitorDetailsFragment$DownloadService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// Volley request for fetching the exhibitor's documents
	public boolean getExhibitorExpoDocuments(final Context mContext, final String expoId, final String exhiId, String endUserId) {
		// The request runs asynchronously: the response is parsed into the database and the views,
		// and only a true insert result sends the document table update broadcast. The boolean
		// returned here is read before that callback runs.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", "" + endUserId);
			params.put("securityKey", "" + Utils.getsecuritykey1(mContext));
			params.put("event_id", "" + expoId);
			params.put("exhibitor_id", "" + exhiId);

			XLogic.getExhibitorDocuments(new ResponseListener() {

				@Override public void onResponse(final JSONObject json) {
					super.onResponse(json);

					Log.i("================>>>>>", "-->getExhibitorExpoDocuments Utils====>" + json.toString());

					flagDoc = parseExhibitorDocuments(json, mContext, expoId);
					if (flagDoc) {
						Log.i("&&&&&&&&&& ", "in getExhibitorExpoDocuments send broadcast");
						Intent intent = new Intent();
						intent.setAction(DOCUMENT_TBL_UPDATE_RECEIVER);
						mContext.sendBroadcast(intent);

					}

				}

				@Override public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);

				}

			}, params);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flagDoc;
	}

	/**
	 * Replaces this exhibitor's stored documents with the server list when status is 1, message is
	 * 6 and data is an array, keeping each known non-image document's earlier status; images and
	 * first-time lists start at "Download". Returns the result of the last insert only.
	 */
	private boolean parseExhibitorDocuments(final JSONObject json, final Context mContext, final String expoId) {

		boolean flagDoc = false;
		try {
			imgImageLoader = new ImageLoader(mContext);

			// Read before the delete below so the old statuses can be carried over to the new
			// rows.
			List<DocumentEntity> mDocListTemp = docModel.getDocumentsByExhibitorId(exhibId, expoId);

			if (json.getInt("status") == 1) {
				if (json.getInt("message") == 6) {
					docModel.deleteDocByExhibitor(exhibId, expoId);
					if (json.get("data") instanceof JSONArray) {
						JSONArray docsJson = json.getJSONArray("data");

						mDocList.clear();

						for (int i = 0; i < docsJson.length(); i++) {
							DocumentEntity item = new DocumentEntity();
							JSONObject docJson = docsJson.getJSONObject(i);
							item.setDocId(docJson.getString("exhibitor_expo_document_id"));
							item.setDocName(docJson.getString("document_name"));
							item.setDocUrl(docJson.getString("document_url"));
							item.setDocType(docJson.getString("document_type"));
							item.setDocExhibitorId(docJson.getString("exhibitor_id"));
							item.setDocExpoId(mData.getExpoId());
							item.setDocMasterType("exhibitor");
							// With nothing stored yet, every document starts as "Download".
							if (mDocListTemp.isEmpty()) {

								item.setDoc_status("Download");

							} else {
								if (docJson.getString("document_type").equalsIgnoreCase("jpg") || docJson.getString("document_type").equalsIgnoreCase("jpeg") || docJson.getString("document_type").equalsIgnoreCase("png") || docJson.getString("document_type").equalsIgnoreCase("gif")) {
									Log.i("********************", "new doc type pics=====>" + docJson.getString("document_type"));

									item.setDoc_status("Download");

								} else {
									Log.i("********************", "new doc type doc=====>" + docJson.getString("document_type"));

									Log.i("********************", "new doc mDocListTemp.length()=====>" + mDocListTemp.size());
									// Keep the stored status of a document that was already known
									for (int k = 0; k < mDocListTemp.size(); k++) {

										Log.i("********************", "new doc mDocListTemp id=====>" + mDocListTemp.get(k).getDocId());
										DocumentEntity mDocTemp = mDocListTemp.get(k);

										// Walks the stored rows until the same document id is
										// found and copies its status; every non-matching row
										// before it writes "Download", so a document absent from
										// the store ends as "Download". E.g. with stored A=View
										// and B=Download, incoming A stays View and incoming C
										// becomes Download.
										if (mDocTemp.getDocId().equalsIgnoreCase(docJson.getString("exhibitor_expo_document_id"))) {
											Log.i("********************", "new doc status222=====>" + mDocTemp.getDoc_status() + " doc id" + docJson.getString("exhibitor_expo_document_id"));

											item.setDoc_status(mDocTemp.getDoc_status());

											break;
										} else {
											item.setDoc_status("Download");

										}

									}

								}

							}

							mDocList.add(item);
							flagDoc = docModel.insert(item, docJson.getString("exhibitor_expo_document_id"), "exhibitor");
							if (docJson.getString("document_type").equalsIgnoreCase("jpg") || docJson.getString("document_type").equalsIgnoreCase("png") || docJson.getString("document_type").equalsIgnoreCase("jpeg")) {
								Log.i("&&&&&&&&&& ", "in image doc");
								// Image documents also go through the image loader into an
								// ImageView that is never added to a layout.
								img = new ImageView(mContext);
								imgImageLoader.DisplayImage(docJson.getString("document_url"), img, R.drawable.thumbnail);

							}

						}

						// The views are redrawn from the rebuilt mDocList and the freshly stored
						// image rows.
						setDocUI();

					}
				}
			} else if (json.getInt("status") == 0) {
				if (json.getInt("message") == 1) {

				} else if (json.getInt("message") == 4) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flagDoc;
	}

	/**
	 * UTF-8 form encoding, e.g. "A & B" becomes "A+%26+B"; returns null only if UTF-8 were
	 * unsupported.
	 */
	public String urlencode(String value) {
		String encoded = null;
		try {
			encoded = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;

	}

	public void ShareFragmentDialog() {

		String msg = "";
		LocalStorage mLocalStorage = new LocalStorage(getActivity());
		String userName;
		if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
			userName = mLocalStorage.get("end_user_name", "");
		} else {

			userName = "I have";
		}

		final String title = getResources().getString(R.string.app_name_sha);
		final String description = userName + " viewed " + mExhibitor.getName() + " from " + mData.getExpoName() + " using " + getResources().getString(R.string.app_name_sha);
		final String image = "" + mExhibitor.getCompanyLogo();
		final String caption = "More info:" + mData.getWebsiteUrl();
		final String link = "" + mData.getWebsiteUrl();
		msg = userName + " viewed " + mExhibitor.getName() + " from " + mData.getExpoName() + " using " + getResources().getString(R.string.app_name_sha) + " " + caption;

		Log.i("image", "" + image);

		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// One ACTION_SEND intent serves every icon; each tap dismisses the dialog first, so only
		// one icon ever configures it.
		final Intent intent = new Intent(Intent.ACTION_SEND);

		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);

		ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
		ImageView imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);

		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

		// The apps area appears if any one of the four apps is installed; the checks below then
		// hide each icon whose app is missing.
		if (Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android") || Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus") || Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana") || Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {

			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);

			if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")) {
				imgTweeter.setVisibility(View.GONE);
			}

			if (!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")) {
				imgGPlus.setVisibility(View.GONE);
			}

			if (!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")) {
				imgFB.setVisibility(View.GONE);
			}

			if (!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {
				imgLinkedIn.setVisibility(View.GONE);
			}
		} else {

			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);

		}

		final String msgFinal = msg;

		imgFB.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				dialog.dismiss();
				boolean check = Utils.checkeInternetConnection(getActivity());
				if (check) {

					// The post links to the expo site with it as caption and the company logo as
					// picture; with no open session it logs in first, and onLoginListener.onLogin
					// publishes this same feed field.
					feed = new Feed.Builder().setMessage("").setName(title).setCaption(caption).setDescription(description).setPicture(image).setLink(link).build();
					if (ExhibitorDetailsTabActivity.mSimpleFacebook.getSession() != null) {
						Log.i("", "Logged in session not null" + ExhibitorDetailsTabActivity.mSimpleFacebook.getSession().toString());
						Log.i("", "Logged in session not null");

						ExhibitorDetailsTabActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
					} else {
						Log.i("", "Logged insession Null");
						ExhibitorDetailsTabActivity.mSimpleFacebook.login(onLoginListener);

					}

				} else {
					Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				}

			}
		});

		imgTweeter.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				dialog.dismiss();
				boolean check = Utils.checkeInternetConnection(getActivity());
				if (check) {
					intent.setType("text/plain");
					intent.setPackage("com.twitter.android");

					intent.putExtra(android.content.Intent.EXTRA_TEXT, msgFinal);
					startActivity(intent);

				} else {
					Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				}
			}
		});

		imgGPlus.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				dialog.dismiss();
				boolean check = Utils.checkeInternetConnection(getActivity());
				if (check) {
					intent.setType("image/png");
					intent.setPackage("com.google.android.apps.plus");

					intent.putExtra(android.content.Intent.EXTRA_TEXT, msgFinal);
					startActivity(intent);

				} else {
					Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				}

			}
		});

		imgLinkedIn.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				dialog.dismiss();
				boolean check = Utils.checkeInternetConnection(getActivity());
				if (check) {
					intent.setType("text/plain");
					intent.setPackage("com.linkedin.android");

					intent.putExtra(android.content.Intent.EXTRA_TEXT, msgFinal);

					startActivity(intent);

				} else {
					Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
				}

			}
		});

		dialog.show();

	}

	/**
	 * Downloads the expo logo with a blocking GET into attachment.jpg on external storage; errors
	 * are printed, and the streams and connection are closed in finally.
	 */
	public void share_image_text_GPLUS() {
		FileOutputStream fos = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		try {

			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");

			// Any earlier copy is deleted and a new empty file created before the download starts,
			// so a failed download leaves an empty or partial file behind.
			if (pictureFile.exists())
				pictureFile.delete();
			pictureFile.createNewFile();
			fos = new FileOutputStream(pictureFile);

			URL url = new URL(mData.getExpoLogo());

			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("GET");

			connection.setDoOutput(false);

			connection.connect();

			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int size = 0;
			while ((size = in.read(buffer)) > 0) {
				fos.write(buffer, 0, size);
			}
			fos.close();

		} catch (Exception e) {
			System.out.print(e);
		} finally {
			Utils.closeQuietly(in);
			Utils.closeQuietly(fos);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A progress dialog is shown while the login is in progress and hidden on every outcome; only
	 * a successful login publishes the pending feed.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {

		@Override public void onFail(String reason) {
			Log.i("", "Logged in fail");
			hideProgressDialog();
		}

		@Override public void onException(Throwable throwable) {
			Log.i("", "Logged in except");
			hideProgressDialog();

		}

		@Override public void onThinking() {
			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");

		}

		@Override public void onLogin() {

			Log.i("", "Logged in succ");
			hideProgressDialog();
			ExhibitorDetailsTabActivity.mSimpleFacebook.publish(feed, true, onPublishListener);

		}

		@Override public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}
	};

	/**
	 * Only a completed publish is handled, and only by logging the new post id.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = " + postId);
		}
	};

	/**
	 * Adapter for the category list: every row is inflated fresh without reusing the recycled
	 * view, shows the category name with its description hidden, and carries a favourite toggle
	 * stored per category under the selected expo. getItemId is always 0 and getSections returns
	 * no sections.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> stringArray;
		private Context context;

		public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
			this.stringArray = arr;
			this.context = _context;
		}

		@Override public int getCount() {
			return stringArray.size();
		}

		@Override public Object getItem(int arg0) {
			return stringArray.get(arg0);
		}

		@Override public long getItemId(int arg0) {
			return 0;
		}

		@Override public View getView(final int position, View v, ViewGroup parent) {
			try {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.list_item_with_header, null);

				final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
				String isFav = stringArray.get(position).get("fav");
				Log.i("is fav for pos-- " + position, "   " + isFav);

				if (isFav.equals("1")) {
					bfav.setChecked(true);
				} else {
					bfav.setChecked(false);
				}

				bfav.setOnClickListener(new View.OnClickListener() {

					@Override public void onClick(View v) {
						String isFav;

						if (bfav.isChecked()) {
							isFav = "1";
							Log.i("stringArray id-- ", stringArray.get(position).get("category_id"));

							// Category favourites use the type "productCategory" and the selected
							// expo id from local storage, not mData's id.
							dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "productCategory", stringArray.get(position).get("category_id"), isFav);

						} else {
							Log.i("stringArray id -- ", stringArray.get(position).get("category_id"));
							isFav = "0";
							dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "productCategory", stringArray.get(position).get("category_id"), isFav);

						}

					}
				});

				TextView textView = (TextView) view.findViewById(R.id.textView);
				textView.setText(stringArray.get(position).get("category_name"));

				TextView tvdesc = (TextView) view.findViewById(R.id.textView1);
				tvdesc.setVisibility(View.GONE);
				tvdesc.setText(stringArray.get(position).get("category_description"));
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;

		}

		public Object[] getSections() {
			return null;
		}

		public int getSectionForPosition(int arg0) {
			return 0;
		}

	}

	/**
	 * Same text as the filter field's action; sent after fetched documents are stored.
	 */
	private static final String DOCUMENT_TBL_UPDATE_RECEIVER = "DocumentTblUpdateReceiver";

	/**
	 * Sends every locally pending contact id in one call, as the string Utils.getArrayromlist
	 * builds, with type "2" and the selected expo id; offline nothing is sent.
	 */
	private void addContact() {
		List<String> ll = mContactModel.getUserIdlistForAdd();
		Log.i("===========>>>>> ", "ll size in speaker add contact========> " + ll.size());
		if (ll.size() > 0) {
			String sb_arrId = Utils.getArrayromlist(ll);
			Log.i("===========>>>>> ", "sb_arrId in speaker add contact========> " + sb_arrId);
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet) {
				Utils.addContact(mContext, mStore.get("end_user_id", ""), sb_arrId, "2", mStore.get("selected_expo_id", ""));
			}
		}
	}

	/**
	 * Same pattern for contacts marked for deletion, with the type passed as "[2]".
	 */
	private void deleteContact() {
		List<String> ll = mContactModel.getUserIdlistForDelete();
		Log.i("===========>>>>> ", "ll size in speaker delete contact========> " + ll.size());
		if (ll.size() > 0) {
			String sb_arrId = Utils.getArrayromlist(ll);
			Log.i("===========>>>>> ", "sb_arrId in speaker delete contact========> " + sb_arrId);
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet) {
				Utils.deleteContact(mContext, mStore.get("end_user_id", ""), sb_arrId, "[2]");
			}
		}
	}

	/**
	 * Hides the progress dialog, shows the network error alert and a toast only for the first
	 * failed download in the process, then redraws the documents in every case.
	 */
	class DownloadUpdateReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context ctx, Intent intent) {
			hideProgressDialog();

			if (neterror == 1) {
				final XPAlertBox d = XPAlertBox.getInstance("Network/Connection Error", getResources().getString(R.string.weak_signal) + " Please try again ", Globals.B_POSITIVE_OK, "");

				d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

					@Override public void onYesClick() {
						d.dismiss();
					}

					@Override public void onNoClick() {
						d.dismiss();
					}
				});

				// The alert is shown at most once per process, since isshown is static and nothing
				// here sets it back to 0.
				if (isshown == 0) {
					d.show(getFragmentManager(), "ALERT_DIALOG");
					Toast.makeText(ctx, "Weak internet signal", Toast.LENGTH_SHORT).show();
					isshown = 1;
				}
			}
			setDocUI();

		}
	}

}
