/*
 * Shows one exhibitor of the selected expo with contact details, hall and stall, product
 * categories, a favourite toggle, documents and image thumbnails, and actions to email, dial, map,
 * request a meeting, share or save a contact. onCreateView creates the local models and wires the
 * listeners, then initUi fills the views from ModelExhibitor. onResume reloads the expo from
 * mStore, redraws documents from DocumentModel and, when online, fetches the document list, which
 * parseExhibitorDocuments stores while keeping each document's download status. Downloads report
 * back through broadcasts that trigger a reload and redraw. Receivers are registered on the
 * application context in onResume and unregistered in onPause.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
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
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.FloorPlanWeb;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.ImagePagerActivity;
import com.fenromex.xporience.ui.ProductCatalogueActivity;
import com.fenromex.xporience.ui.fragments.XPAlertBox.XPAlertBoxListener;
import com.fenromex.xporience.ui.fragments.XPMessageDialog.DIALOG_TYPE;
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
 * The second constructor carries the expo, the exhibitor id and the exhibitor map, so the fragment
 * is built with arguments. The no-argument constructor sets none of them, and of these only mData
 * is reloaded later, in onResume.
 */
@SuppressLint("ValidFragment")
public class CategoryExhibitorDetailsFragment extends XPFragment implements XPMessageDialog.XPDialogListener {
	/**
	 * Static so that the static nested DownloadService can write neterror and the receiver can
	 * read it. isshown is only ever set to 1 in this class, so the weak-signal alert in
	 * DownloadUpdateReceiver appears at most once per process.
	 */
	static int neterror=0,isshown=0;
	private ContactModel mContactModel;
	/**
	 * Handoff slot: goForDownload stores the tapped document here, and DownloadService.onCreate
	 * copies it into its own field, because that static service has no reference to this fragment.
	 */
	private static DocumentEntity mDocToDownload;
	Intent serviceIntent;
	Context mContext;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
	IndexableListView lv;
	Button butProductCatelog;
	ModelProductCategory dbCategory;
	ModelExpo dbExpo;
	/**
	 * Supplies "exhibitor_expo_id", the key under which initUi reads the exhibitor's favourite row
	 * and under which the favourite toggle writes it.
	 */
	Map<String,String> exhibMap;
 ModelAllFavorites dbAllFavorite;
	Feed feed;
	private FrameLayout mFragmentContainer;
	private ModelExhibitorExpo dbExhibitorExpo;
	 private List<DocumentEntity> mDocList;
	private DocumentModel docModel;
	/**
	 * Category rows for this exhibitor. The same list is handed to MyAdapter, so a position
	 * clicked in the list view indexes it directly.
	 */
	ArrayList<Map<String, String>> stringList;
	/**
	 * Image document URLs from DocumentModel, rebuilt on every initDocUI call.
	 */
	ArrayList<String> alist1;

	public CategoryExhibitorDetailsFragment() {

	}
	String exhibId;
	boolean flagDoc=false;
	private Button btnFloor;
	TextView lableContact;
	TextView tvCountry;
	Map<String,String> mapExhibitorData;
	ExhibitorEntity mExhibitor;
	ModelExhibitor dbExhibitor;
	private TextView lblCompany,lblExpoTitle,lblExpoDescription,lblWebsite,lblPhone,lblEmail,lblAddress;
	private TextView tvCat,tvHall,tvStall;
	private ImageView img,imgExpoLogo,imgEmail,imgAddContact,imgShare,imgMeeting;
	/**
	 * Holds "1" or "0", the favourite value last written by the exhibitor toggle.
	 */
	private String isFav="0";
	private LinearLayout llDoc,llAddress,lldoc_images, linContact,llRep,llCat,llEmail,llWebsite,llPhone,llContainer;
	private TextView lblDoc;
	public CategoryExhibitorDetailsFragment(ExpoEntity mData,String exhibId,
			Map<String, String> exhibMap) {
	this.mData = mData;
	this.exhibId = exhibId;
	this.exhibMap = exhibMap;
		// The DownloadUpdateReceiver for REC_FILTER broadcasts is created only in this
		// constructor. onResume registers it and onPause unregisters it.
		mReceiver = new DownloadUpdateReceiver();
	}

	private ExpoEntity mData;
	 ToggleButton exhibitorfav;
	Map<String,String> mp;
	private DownloadUpdateReceiver mReceiver;
	ImageLoader imgImageLoader;
	/**
	 * Stays 0 until the address lookup has fallen back once to city and country. GeocoderHandler
	 * then sets it to 1 and nothing here resets it, so later failed lookups show "Address not
	 * found" without retrying.
	 */
	int countAddress=0;
	/**
	 * Result of the last check in the time picker. It is false when the picked time is not later
	 * than the minute captured when the picker opened.
	 */
	private boolean validTime;
	File pictureFile;
	/**
	 * mYear, mMonth and mDay are shared by the date field's click handler and the picker's
	 * onDateChanged. They hold today's date as the earliest selectable day. After a date is set
	 * they hold that date until the next click resets them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private SimpleDateFormat mFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	 private IntentFilter filter = new IntentFilter("DocumentTblUpdateReceiver");
	 /**
	  * Refreshes the document rows after a download started by goForDownload. It acts only when
	  * the intent's "file_download_CatExhiDetails" extra equals that same string, which is the
	  * "action" value goForDownload hands to FileDownloadingService. The list is re-read from
	  * DocumentModel so the redraw shows the stored statuses.
	  */
	 private BroadcastReceiver broadcastReceiverCatExhiDetails = new BroadcastReceiver() {

	        @Override
	        public void onReceive( Context context, Intent intent )
	        {

	            String action = intent.getStringExtra("file_download_CatExhiDetails");

	            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);

	            if(action.equals("file_download_CatExhiDetails")){
	            	mDocList.clear();
					mDocList=docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
					initDocUI();
					
					}
	          

	        }
	 };
	 /**
	  * Does the same reload and redraw as above but without checking the intent. Its action
	  * matches the "DocumentTblUpdateReceiver" broadcast that getExhibitorExpoDocuments sends
	  * after storing a new document list.
	  */
	 BroadcastReceiver docBroadcastReceiver = new BroadcastReceiver()
		{		@Override
		public void onReceive(Context context, Intent intent) {
			mDocList.clear();
mDocList=docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
initDocUI();
		}};
	/**
	 * Drives the share-to-feed path when there is no session. The progress dialog shows while
	 * login is in progress and is hidden on every outcome. On success the feed prepared in
	 * ShareFragmentDialog is published, so feed must be set before login starts.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
			Log.i("", "Logged in fail");
			hideProgressDialog();
		}

		@Override
		public void onException(Throwable throwable) {
			Log.i("", "Logged in except");
			hideProgressDialog();
		}

		@Override
		public void onThinking() {
			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("", "Logged in succ");
			hideProgressDialog();
			HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}
	};
	/**
	 * Only logs the new post id; the user sees no message on success.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = " + postId);
		}
	};
		private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);
			@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("------>>", "Exhibitordetails   onview created ");
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i("------>>", "Exhibitordetails onCreateView ");
		View rootView = inflater.inflate(
				R.layout.fragment_exhibitor_details, container, false);
		// All models below are created with the application context. onResume runs after this
		// method and depends on docModel, mDocList and the views bound here.
		mContext=getActivity().getApplicationContext();
		 
		dbExhibitor=new ModelExhibitor(mContext);
		dbCategory=new ModelProductCategory(mContext); 
		dbCategoryExhibitorMap=new ModelCategoryExhibitorMap(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		imgImageLoader = new ImageLoader(mContext);
		dbExpo = new ModelExpo(mContext);
		mDocList = new ArrayList<DocumentEntity>();
		docModel = new DocumentModel(mContext);
		dbExhibitorExpo=new ModelExhibitorExpo(mContext);
		mFragmentContainer = (FrameLayout) rootView.findViewById(R.id.frame_lay_container);
		 mExhibitor = new ExhibitorEntity();
		 // Points to "attachment.jpg" at the external storage root, the same path that
		 // share_image_text_GPLUS writes the expo logo to.
		 File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory,"attachment.jpg");
		lldoc_images = ((LinearLayout) rootView.findViewById(R.id.lldoc_image));
		lblCompany=(TextView)rootView.findViewById(R.id.tv_company);
		lblExpoTitle=(TextView)rootView.findViewById(R.id.tvname);
	    lblExpoDescription=(TextView)rootView.findViewById(R.id.tvdescription);
		lblWebsite=(TextView)rootView.findViewById(R.id.tv_website);
		llWebsite=(LinearLayout) rootView.findViewById(R.id.ll_website);
		lblPhone=(TextView)rootView.findViewById(R.id.tv_contact);
		llPhone=(LinearLayout) rootView.findViewById(R.id.ll_phone);
		lblEmail=(TextView)rootView.findViewById(R.id.tv_email);
		tvCat=(TextView)rootView.findViewById(R.id.tv_cat);
		tvHall=(TextView)rootView.findViewById(R.id.tv_hall);
		tvStall=(TextView)rootView.findViewById(R.id.tv_stall);
		tvCountry=(TextView)rootView.findViewById(R.id.tv_country);
		llRep=(LinearLayout)rootView.findViewById(R.id.ll_rep);
		llEmail=(LinearLayout)rootView.findViewById(R.id.ll_email);
		llCat=(LinearLayout)rootView.findViewById(R.id.llcat);
		llAddress=(LinearLayout) rootView.findViewById(R.id.ll_add);
		lblAddress=(TextView)rootView.findViewById(R.id.tv_address);
		imgExpoLogo=(ImageView) rootView.findViewById(R.id.imgexpo);
		imgEmail=(ImageView) rootView.findViewById(R.id.img_email);
	imgAddContact=(ImageView) rootView.findViewById(R.id.img_addcontact);
		mContactModel = new ContactModel(mContext);
		llContainer = (LinearLayout) rootView.findViewById(R.id.ll_doc_container);
		llDoc = (LinearLayout) rootView.findViewById(R.id.llDoc);
		lblDoc = (TextView) rootView.findViewById(R.id.textView10);
		linContact=(LinearLayout) rootView.findViewById(R.id.llcontact);
		lableContact=(TextView)rootView.findViewById(R.id.TextView06);
		butProductCatelog=(Button) rootView.findViewById(R.id.btn_product_catalogue);
		// Starts hidden; onResume shows it unless the expo's type is upcoming.
		butProductCatelog.setVisibility(View.GONE);
		btnFloor=(Button) rootView.findViewById(R.id.img_floor);
		btnFloor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("expoEntity",mData);
				// open floor in data web view
				Intent browserIntent = new Intent(getActivity(), FloorPlanWeb.class);
				browserIntent.putExtras(b);
				browserIntent.putExtra("callfrom", "exhibitor");
				browserIntent.putExtra("exhibitorId", ""+exhibId);
				startActivity(browserIntent);
			}
		});
       butProductCatelog.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		
			// mExhibitor is filled by initUi from the exhibitor row, and the catalogue screen
			// receives it together with the expo.
			Bundle b=new Bundle();
			b.putSerializable("expoEntity", mData); 
			b.putSerializable("exhibitorEntity", mExhibitor);
			Intent	i = new Intent(mContext, ProductCatalogueActivity.class);
			i.putExtras(b);
			startActivity(i);	
		}
	});
  		lv=(IndexableListView) rootView.findViewById(R.id.listview);
  		
  		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The clicked position indexes stringList directly, which holds because initUi
				// gives MyAdapter this same list. Globals.flowByStack is set to "category" before
				// HolderActivity starts with this category's id.
				String catId=stringList.get(pos).get("category_id");
				Globals.flowByStack = "category";
				Bundle b=new Bundle();
				b.putSerializable("expoEntity", mData);
				b.putString("whichFrag", "exhibitor");
				b.putString("catId", catId);
				b.putString("speakerId", "");	
				b.putString("from", "");
				Intent i=new Intent(mContext, HolderActivity.class);
				i.putExtras(b);
				
				startActivity(i);
			
			}
		});

		imgShare = (ImageView) rootView.findViewById(R.id.img_share);
		imgShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharedialog();
				
			}
		});
		exhibitorfav=(ToggleButton) rootView.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		exhibitorfav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click arrives after the toggle has flipped, so isChecked is the new state.
				// Both branches write the favourite row keyed by the selected expo id, the type
				// "exhibitor" and exhibitor_expo_id; they differ only in "1" or "0".
				if (exhibitorfav.isChecked()) {
					isFav = "1";
					dbAllFavorite.updateOrInsertAllFavorite(
							mStore.get("selected_expo_id", ""),
							"exhibitor", exhibMap.get("exhibitor_expo_id"),
							isFav);
					Log.i("##setOnCheckedC#####up or insert ",
							"update--fav->>" + isFav);
				} else {
					isFav = "0";
					dbAllFavorite.updateOrInsertAllFavorite(
							mStore.get("selected_expo_id", ""),
							"exhibitor", exhibMap.get("exhibitor_expo_id"),
							isFav);
					Log.i("##setOnCheckedC#####up or insert ",
							"update--fav->>" + isFav);
				}
			}
		});
		llEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String email = mapExhibitorData.get("email_id");
					// The chooser lets the user pick a mail app, addressed to "email_id" with the
					// app-name string as subject. Any exception is only logged.
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SENDTO, Uri
							.fromParts("mailto", "" + email, null));

					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							getResources().getString(R.string.app_name_sha));
					startActivity(Intent.createChooser(emailIntent,
							"Send email..."));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	imgEmail.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Same mail action as the email row, here for the email icon.
				String email = mapExhibitorData.get("email_id");
				Intent emailIntent = new Intent(
						Intent.ACTION_SENDTO, Uri
						.fromParts("mailto", "" + email, null));

				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name_sha));
				startActivity(Intent.createChooser(emailIntent,
						"Send email..."));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
		
		imgAddContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// initUi normally loads this map; an empty one is fetched again before the
					// contact is built.
					if (mapExhibitorData.isEmpty()) {
						mapExhibitorData = dbExhibitor.getExhibitorDetail(exhibId);
					}

					// Builds a contact of type "2" from the exhibitor row, marked unsynced and not
					// deleted. A missing or empty "mobile_number" becomes "", so the length check
					// below always gets a string.
					ContactEntity item = new ContactEntity();

					item.setId(mapExhibitorData.get("exhibitor_id"));
					item.setName(mapExhibitorData.get("name"));
					item.setEmail(mapExhibitorData.get("email_id"));
					item.setBusinessEmail(mapExhibitorData.get("email_id"));
					if(mapExhibitorData.get("mobile_number")!=null && 
							mapExhibitorData.get("mobile_number").length()>0){
						item.setMobNumber(mapExhibitorData.get("mobile_number"));	
					}else{
						item.setMobNumber("");
					}
					
					item.setLandNumber(mapExhibitorData.get("phone"));
					item.setCompany(mapExhibitorData.get("company_name"));
					item.setDesignation("");
					item.setCountry(mapExhibitorData.get("country_name"));
					item.setCity(mapExhibitorData.get("city_name"));
					item.setState(mapExhibitorData.get("state_name"));
					item.setIndustry("");
					item.setContactType("2");
					item.setIsDeleted("no");
					item.setIsSynced("no");

					// If a local contact with this id and type "2" already exists, nothing below
					// runs and only "Contact already exists." is shown. Otherwise the row is
					// stored locally and addContact pushes every contact pending upload, not only
					// this one, before the device address book is touched.
					if (!mContactModel.isIDExist(item.getId(), "2")) {

						mContactModel.insert(item);
						Log.i("", "In add contact");
						addContact();
						if (item.getMobNumber().length() != 0) {

							// With a mobile number, the device contact is written only if no
							// device contact already has that number. Because the type is "2", as
							// set above, the contact is named after the company.
							if (!ContactUtils.contactExists(getActivity(),
									item.getMobNumber())) {
								boolean isAdded = false;
								if (item.getContactType().equalsIgnoreCase("2")) {
									isAdded = ContactUtils
											.insertContact(mContext
															.getContentResolver(),
													item.getCompany(), ""
															+ item.getMobNumber(),
													"" + item.getEmail());

								} else {
									isAdded = ContactUtils
											.insertContact(mContext
															.getContentResolver(),
													item.getName(), ""
															+ item.getMobNumber(),
													"" + item.getEmail());
								}

								if (isAdded) {
									showMessage(
											DIALOG_TYPE.SUCCESS,
											"Contact",
											"New contact added successfully.",
											CategoryExhibitorDetailsFragment.this);
								}
							}

						}

						else {

							// Without a mobile number, the device contact gets only the email, and
							// no duplicate check on the device is made first.
							boolean isAdded = false;

							if (item.getContactType().equalsIgnoreCase("2")) {
								isAdded = ContactUtils.insertContact(mContext
												.getContentResolver(),
										item.getCompany(), "",
										"" + item.getEmail());

							} else {
								isAdded = ContactUtils.insertContact(mContext
												.getContentResolver(),
										item.getName(), "",
										"" + item.getEmail());
							}

							if (isAdded) {
								showMessage(
										DIALOG_TYPE.SUCCESS,
										"Contact",
										"New contact added successfully.",
										CategoryExhibitorDetailsFragment.this);
							}

						}
					} else {

						// Uses the SUCCESS dialog type even though nothing was added.
						showMessage(DIALOG_TYPE.SUCCESS, "Contact",
								"Contact already exists.",
								CategoryExhibitorDetailsFragment.this);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		llPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_DIAL opens the dialer with the trimmed mobile number filled in but
					// does not place the call. A null number throws at trim, and the exception is
					// only logged.
					String mob=mapExhibitorData.get("mobile_number");
					String uri = "tel:"+mob.trim() ;
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		llWebsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String url = mapExhibitorData.get("website");
					if (url.startsWith("http://") || url.startsWith("https://")) {
						// pass
					} else {
						url = "http://" + url;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		 imgMeeting=(ImageView) rootView.findViewById(R.id.img_meeting);
		 imgMeeting.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The meeting dialog opens only when online. Otherwise a no-internet toast is
					// shown and nothing else happens.
					boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
					if (isnet){
					 final Dialog dialog=new Dialog(getActivity());
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						dialog.setContentView(R.layout.meeting_dialog);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.show();
						
						Button bCancel=(Button) dialog.findViewById(R.id.bCancel);
						Button bSubmit=(Button) dialog.findViewById(R.id.bSubmit);
						final EditText etSubject=(EditText) dialog.findViewById(R.id.etSub);
						final EditText etDesc=(EditText) dialog.findViewById(R.id.etDesc);
						final EditText etDate=(EditText) dialog.findViewById(R.id.etDate);
						final EditText etTime=(EditText) dialog.findViewById(R.id.etTime);
						etSubject.setText("");
							etDesc.setText("");
						etDate.setText("");
						etTime.setText("");
						// Date and time fields are not focusable, so the keyboard never opens for
						// them and a click opens the matching picker instead.
						etDate.setFocusable(false);
						etDate.setClickable(true);
						etTime.setFocusable(false);
						etTime.setClickable(true);
						etDate.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Process to get Current Date
								final Calendar c = Calendar.getInstance();
								// Today's date seeds the picker and becomes the floor that
								// onDateChanged enforces.
								mYear = c.get(Calendar.YEAR);
								mMonth = c.get(Calendar.MONTH);
								mDay = c.get(Calendar.DAY_OF_MONTH);
								Log.i("current year ", "" + mYear);
								Log.i("current month ", "" + mMonth);
								Log.i("current day ", "" + mDay);
								
								DatePickerDialog DPD=new DatePickerDialog(new ContextThemeWrapper(getActivity(),
										android.R.style.Theme_Holo_Light),new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {

										mYear = year;
										mMonth = monthOfYear;
										mDay = dayOfMonth;
										Log.i("current year ", "" + mYear);
										Log.i("current month ", "" + mMonth);
										Log.i("current day ", "" + mDay);

										// Shown as day-month-year without zero padding, so day 5
										// with month index 2 becomes "5-3-" followed by the year.
										// The time picker builds today's date the same way, so the
										// two strings can be compared.
										etDate.setText(new StringBuilder()
										// Month is 0 based, just add 1
										.append(mDay).append("-")
												.append(mMonth + 1).append("-")
												.append(mYear));
										Log.i("in else of DOB.....", "");
										System.out.println("in else of DOB");
									
									}
								}, mYear, mMonth, mDay){
								// Any scroll to a day before the stored floor snaps back to it.
								// With the floor at month index 2, day 10, moving to day 8 of that
								// month, or to an earlier month of the same year, resets the
								// picker to day 10.
								@Override
								public void onDateChanged(DatePicker view, int year, int month,
										int day) {

									super.onDateChanged(view, year, month, day);
									if (year < mYear)
										view.updateDate(mYear, mMonth, mDay);

									if (month < mMonth && year == mYear)
										view.updateDate(mYear, mMonth, mDay);

									if (day < mDay && year == mYear && month == mMonth)
										view.updateDate(mYear, mMonth, mDay);    
								
								

								}};             
					
								Log.i("========> expo startt date==> ","-->expo date=====>"+mData.getStartDate());                  
								Log.i("========> expo end date==> ","-->expo date=====>"+mData.getEndDate());
								 DatePicker dp = DPD.getDatePicker();
								 dp.setCalendarViewShown(false);
								 
								 // Only the date token before the first whitespace is used.
								 // "yyyy-MM-dd HH:mm:ss" splits into year, month and day, and
								 // month 3 becomes calendar index 2 because Calendar months start
								 // at 0. The calendar keeps the current time of day, and that
								 // instant becomes the maximum date.
								 String[] tp=mData.getEndDate().split("\\s+");//fetch date
								 String tp2[]=mData.getStartDate().split("\\s+");//fetch date
						         String[] st = tp[0].split("-");          
						         int y = Integer.parseInt(st[0]);
						         int m = Integer.parseInt(st[1]);
						         int d = Integer.parseInt(st[2]);
								 Calendar cal = Calendar.getInstance();
								 cal.set(y, m - 1, d);
								 System.out.println("Altered year is :" + cal.getTime());
								 long m6 = cal.getTimeInMillis();
								 dp.setMaxDate(m6);
								 
								 String[] st2 = tp2[0].split("-");          
						          y = Integer.parseInt(st2[0]);
						          m = Integer.parseInt(st2[1]);
						          d = Integer.parseInt(st2[2]);
								  cal = Calendar.getInstance();
								 cal.set(y, m - 1, d);
								 System.out.println("Altered year is :" + cal.getTime());
								 m6 = cal.getTimeInMillis();
								 // The start day, also at the current time of day, less one second
								 // becomes the minimum date.
								 dp.setMinDate(m6-1000);// set minimum date event start date
								 
								DPD.show();
								 
							}
							
							// Parses "yyyy-MM-dd kk:mm:ss", formats the result as "MM-dd-yyyy
							// kk:mm:ss" and parses that back, returning epoch milliseconds. A
							// ParseException is logged and 0 is returned.
							private long dateInLong(String end_date) { 

								long timeInMillisSinceEpoch=0;
								try {      
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",Locale.US);
									Date date = sdf.parse(end_date);
									
									SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy kk:mm:ss",Locale.US);
									String outputDateStr = outputFormat.format(date);
									 date = outputFormat.parse(outputDateStr);
									
									 timeInMillisSinceEpoch = date.getTime();	
									Log.i("========> expo end date==> ","-->expo end date timeInMillisSinceEpoch=====>"+timeInMillisSinceEpoch);
									
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								return timeInMillisSinceEpoch;
							}});
							
						etTime.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// The current hour, minute and today's date are captured once,
								// when the picker opens. onTimeChanged compares against these
								// values, not the clock at the moment of scrolling.
								final Calendar mcurrentTime = Calendar.getInstance();
								final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
								final int minute = mcurrentTime.get(Calendar.MINUTE);
								
								int curYear = mcurrentTime.get(Calendar.YEAR);
								int curMonth = mcurrentTime.get(Calendar.MONTH);
								int curDay = mcurrentTime.get(Calendar.DAY_OF_MONTH);
								
								StringBuilder sb=new StringBuilder()
								// Month is 0 based, just add 1
								.append(curDay).append("-")
										.append(curMonth + 1).append("-")
										.append(curYear);
								// Same unpadded day-month-year form as the date field, so equals
								// matches exactly when today was picked.
								final String currentDate=sb.toString();
								Log.i("!!!!!!!!!!!!!!","=====sb.toString()=====>"+sb.toString());
								
								 TimePickerDialog mTimePicker=new TimePickerDialog(new ContextThemeWrapper(getActivity(),
										 android.R.style.Theme_Holo_Light),new TimePickerDialog.OnTimeSetListener() {
									
									@Override
									public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
										
										// This 24-hour text is replaced below by the 12-hour form.
										etTime.setText(selectedHour + ":" + selectedMinute);
										String timeSet = "";
										String aTime="";
										// Converts to 12-hour time: hour 0 becomes 12 AM, 12 stays
										// 12 PM, and 13 to 23 become 1 to 11 PM. Minutes below 10
										// get a leading zero, so hour 14 and minute 5 give "2:05
										// PM".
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
										aTime = new StringBuilder().append(selectedHour)
												.append(':').append(minutes).append(" ")
												.append(timeSet).toString();

										etTime.setText(aTime);
									}
								}, hour, minute, false){
									@Override
									public void onTimeChanged(TimePicker view,
											int hourOfDay, int mMinute) {
										
										super.onTimeChanged(view, hourOfDay, mMinute);
										Log.i("!!!!!!!!!!!!!!","=====etDate.getText().toString()=====>"+etDate.getText().toString());
										Log.i("!!!!!!!!!!!!!!","=====currentDate=====>"+currentDate);
										
										
										// When the picked date is today, or no date has been
										// picked yet, a time at or before the captured minute is
										// pushed to one minute after it. At 10:30, scrolling to
										// 10:30 or to 9:45 sets the picker to 10:31.
										if(etDate.getText().toString().length()>0){
											if(currentDate.equals(etDate.getText().toString())){
												
												
												if(hourOfDay<hour){
													
													validTime = false;
												}else if(hourOfDay==hour&&mMinute<=minute){
													validTime = false;
												}else if(hourOfDay==hour&&mMinute>minute){
													validTime = true;
												}else
													validTime = true;
												
												if (!validTime) {
													updateTime(hour, minute+1);
												}
									}else{
								// For a date other than today, any time is kept.
								updateTime(hourOfDay, mMinute);
									}}else{
										if(hourOfDay<hour){
											
											validTime = false;
										}else if(hourOfDay==hour&&mMinute<=minute){
											validTime = false;
										}else if(hourOfDay==hour&&mMinute>minute){
											validTime = true;
										}else
											validTime = true;
										
										if (!validTime) {
											updateTime(hour, minute+1);
										}
									}
										
									}
									
								};
								mTimePicker.setTitle("Select Time");
								mTimePicker.show();

								
							}
							});
							
						bCancel.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
								
							}});
							bSubmit.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// Subject, description, date and time are checked in that order,
								// and the first one that is empty after trimming names the toast.
								// All four are URL-encoded here because setMeeting joins them into
								// a query string as they are.
								if(etSubject.getText().toString().trim().length()!=0){
									if(etDesc.getText().toString().trim().length()!=0){
										if(etDate.getText().toString().trim().length()!=0){
											if(etTime.getText().toString().trim().length()!=0){
												setMeeting(URLEncoder.encode(etSubject.getText().toString().trim()), 
													URLEncoder.encode(etDesc.getText().toString().trim()), 
													URLEncoder.encode(etDate.getText().toString().trim()),
													URLEncoder.encode(etTime.getText().toString().trim()),
														
														 dialog);
										}else{
											justToast("Please select meeting time");
										}
										}else{
											justToast("Please select meeting date");
										}
										}else{
										justToast("Please enter meeting description");
									}
									}else{
									justToast("Please enter meeting subject");
								}
								
							}
						});
						}else {
							Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
						}
					
					
				}
			});
		 
		 
				llAddress.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// Looks up the "address" field; an empty address falls back to
							// "city_name" and "country_name" joined with a comma. The trim and
							// toLowerCase calls act on the key literals, which are already lower
							// case.
							if (Utils.checkeInternetConnection(mContext)) {
								String add = mapExhibitorData.get(
										"address".trim().toLowerCase());
								if (!add.equals("") && add.length() != 0) {
									Log.i("-map----->>",
											"-----handleMessage-------val---");
									// getAddressFromLocation makes its HTTP call on the calling
									// thread, here the main thread. The handler is created on that
									// thread, so the result message is handled after this click
									// returns.
									getAddressFromLocation(add,
											getActivity(),
											new GeocoderHandler());

								} else {
									Log.i("-map----->>",
											"-----handleMessage-------blank---");
									getAddressFromLocation(
											mapExhibitorData
													.get("city_name".trim()
															.toLowerCase())
													+ ","
													+ mapExhibitorData
													.get("country_name"
													.trim()
													.toLowerCase()),
											getActivity(),
											new GeocoderHandler());
								}

							} else {
								Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				initUi();

		Log.i("============>","Globals.mflow exhibi detail2222=======>"+ Globals.mTab);
		
		return rootView;
	}

	 /**
	  * Builds a geo URI centred on the point, with a labelled marker at zoom 16. For 25.2 and
	  * 55.3, Uri.encode turns the query "25.2,55.3(Exhibitors location)" into
	  * "25.2%2C55.3(Exhibitors%20location)". When no app handles geo URIs, the toast is shown
	  * instead.
	  */
	 public void showMap(double latitude,double longitude){
		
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
		 * Looks up coordinates for a free-text address through a blocking HTTP POST to a JSON
		 * geocoding endpoint. It always answers through the handler with "what" 1 and an "address"
		 * string of "lat,lon" or "notfound". It is static and touches no fragment state;
		 * onCreate's StrictMode permitAll keeps the main-thread network call from being rejected.
		 */
		public static void getAddressFromLocation(String locationAddress,
				Context context, Handler handler) {
			Log.i("-map----->>", "-----getAddressFromLocation----------");
			String result = null;

			StringBuilder stringBuilder = new StringBuilder();
			try {

				// Spaces and reserved characters such as "&" and "#" are escaped. "Hall 3 Gate"
				// becomes "Hall%203%20Gate".
				locationAddress = Uri.encode(locationAddress);

				HttpPost httppost = new HttpPost(
						"http://maps.google.com/maps/api/geocode/json?address="
								+ locationAddress + "&sensor=false");
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				stringBuilder = new StringBuilder();

				response = client.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				int b;
				try {
					// The body is read one byte at a time, each byte appended as one char. The
					// finally block closes the stream and shuts down the client even when reading
					// throws.
					while ((b = stream.read()) != -1) {
						stringBuilder.append((char) b);
					}
				} finally {
					stream.close();
					client.getConnectionManager().shutdown();
				}
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = new JSONObject(stringBuilder.toString());
					Log.i("-map----->>","-----result jsonObject------jsonObject---"+ jsonObject);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Latitude and longitude start at 0. When "results" is empty or has no location,
				// the parse throws and the result stays null. The handler then receives
				// "notfound".
				Double lon = new Double(0);
				Double lat = new Double(0);
				  try {
				  lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
				        .getJSONObject("geometry").getJSONObject("location")
				        .getDouble("lng");
				  lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
				        .getJSONObject("geometry").getJSONObject("location")
				        .getDouble("lat");
				  // Double's string form joins the two values, so latitude 25.2 and longitude 55.3
				  // give "25.2,55.3", the form GeocoderHandler splits on the comma.
				  result = lat + "," + lon;
				  } catch (Exception e) {
				   e.printStackTrace();
				  }
				  Log.i("-map----->>","-----result-------val---"+ result);
			}catch (ClientProtocolException e) {

			} catch (IOException e) {

			} finally {

				// the handler is always notified, with "notfound" when no result was obtained
				Message message = Message.obtain();
				// "what" is always 1. The handler tells success from failure only by the
				// "notfound" text. "notfound" is sent when the HTTP call threw an IO or
				// protocol error, or when no location was parsed.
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
		
		/**
		 * Receives the lookup result on the main thread and either opens the map or retries once
		 * with city and country. "notfound", a value without a comma, or coordinates that fail to
		 * parse all lead to that retry while countAddress is 0, and to "Address not found" after
		 * that. Each retry creates a new handler and runs the lookup synchronously inside
		 * handleMessage.
		 */
		private class GeocoderHandler extends Handler {

			@Override
			public void handleMessage(Message message) {
				String locationAddress;

				Log.i("-map----->>", "-----handleMessage-------0---");

				switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					locationAddress = bundle.getString("address");
					break;
				default:
					locationAddress = null;
				}

				Log.i("geocodes==>>=", "" + locationAddress);
				if (locationAddress.length() != 0) {
					if (!locationAddress.contains("notfound")) {

						if (locationAddress.contains(",")) {
							try {
								// "25.2,55.3" splits into two parts. A part that is not numeric
								// throws and takes the retry path in the catch.
								String[] arr = locationAddress.split(",");
								double lat = Double.parseDouble(arr[0]);
								double lon = Double.parseDouble(arr[1]);
								showMap(lat, lon);

							} catch (Exception e) {
								e.printStackTrace();
								if (countAddress == 0) {
									getAddressFromLocation(
											mapExhibitorData
													.get("city_name".trim()
															.toLowerCase())
													+ ","
													+ mapExhibitorData
													.get("country_name"
													.trim()
													.toLowerCase()),
											getActivity(),
											new GeocoderHandler());
									countAddress = 1;
								} else {
									justToast("Address not found");
								}

							}
						} else {
							if (countAddress == 0) {
								getAddressFromLocation(
										mapExhibitorData
												.get("city_name".trim()
														.toLowerCase())
												+ ","
												+ mapExhibitorData
												.get("country_name".trim()
														.toLowerCase()),
										getActivity(), new GeocoderHandler());
								countAddress = 1;
							} else {
								justToast("Address not found");
							}
						}

					} else {
						if (countAddress == 0) {
							getAddressFromLocation(
									mapExhibitorData
											.get("city_name".trim()
													.toLowerCase())
											+ ","
											+ mapExhibitorData
											.get("country_name".trim()
													.toLowerCase()),
									getActivity(), new GeocoderHandler());
							countAddress = 1;
						} else {
							justToast("Address not found");
						}
					}

				} else {
					justToast("Address not found");

				}
			}
		}
	 
	 
	 /**
	  * Adapter for the exhibitor's product categories. Each row shows "category_name", keeps
	  * "category_description" hidden and has a favourite toggle stored per category. getView
	  * inflates a new row on every call instead of reusing the passed view, and getItemId always
	  * returns 0.
	  */
	 public class MyAdapter extends BaseAdapter {
			private ArrayList<Map<String, String>> stringArray;
			private Context context;

			public MyAdapter(Context ctx, ArrayList<Map<String, String>> arr) {
				this.stringArray = arr;
				this.context = ctx;
			}

			@Override
			public int getCount() {

				return stringArray.size();
			}

			@Override
			public Object getItem(int position) {

				return stringArray.get(position);
			}

			@Override
			public long getItemId(int position) {

				return 0;
			}

			@Override
			public View getView(final int position, View v, ViewGroup parent) {

				LayoutInflater LayoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = LayoutInflater.inflate(R.layout.list_item_with_header, null);
				final ToggleButton bfav = (ToggleButton) v
						.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
				// Each row map must hold "fav". "1" checks the toggle and any other value unchecks
				// it.
				String isFav = stringArray.get(position).get("fav");
				Log.i("is fav for pos-- " + position, "   " + isFav);
				if (isFav.equals("1")) {
					bfav.setChecked(true);
				} else {
					bfav.setChecked(false);
				}
				bfav.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// As with the exhibitor toggle, isChecked is already the new state. The
						// favourite row is keyed by the selected expo id, the type
						// "productCategory" and the row's "category_id".
						if (bfav.isChecked()) {
							String isFav = "1";
							Log.i("stringArray id-- ", stringArray.get(position)
									.get("category_id"));
							dbAllFavorite.updateOrInsertAllFavorite(
									mStore.get("selected_expo_id", ""),
									"productCategory", stringArray.get(position)
											.get("category_id"), isFav);
						} else {
							Log.i("stringArray id -- ", stringArray.get(position)
									.get("category_id"));
							String isFav = "0";
							dbAllFavorite.updateOrInsertAllFavorite(
									mStore.get("selected_expo_id", ""),
									"productCategory", stringArray.get(position)
											.get("category_id"), isFav);
						}
					}
				});
				TextView textView = (TextView) v.findViewById(R.id.textView);
				textView.setText(stringArray.get(position).get("category_name"));
				TextView tvdesc = (TextView) v.findViewById(R.id.textView1);
				// The description text is set, but the view stays hidden.
				tvdesc.setVisibility(View.GONE);
				tvdesc.setText(stringArray.get(position).get("category_description"));
				
				return v;

			}

			@SuppressWarnings("unused")
			public int getSectionForPosition(int position) {

				return 0;
			}

			@SuppressWarnings("unused")
			public Object[] getSections() {

				return null;
			}

		}
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// permitAll turns off StrictMode checks for the main thread from API 10 up. This lets the
		// blocking geocoding call made from the address click run there. The policy stays set on
		// that thread after this fragment is gone.
		if (android.os.Build.VERSION.SDK_INT > 9) {
    	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	      StrictMode.setThreadPolicy(policy);
    	    }
	}

	 @Override
	 public void onResume() {
	  super.onResume();

	  // Every step runs inside one try, so an exception anywhere, for example in the expo lookup,
	  // skips every later step, including receiver registration.
	  try {
	setTheme();
	String serializedDataFromPreference = mStore.get("expo_entity_data","");
	// mData is replaced from the serialized expo in mStore on every resume, overriding the entity
	// passed to the constructor.
	mData = ExpoEntity.create(serializedDataFromPreference);
   initUi();
   mDocList.clear();
   mDocList=docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
   // Locally stored documents are drawn at once. The online fetch below redraws again when its
   // answer arrives; the offline branch redraws the same local list.
   if (mDocList.size()>0) {
    initDocUI();
   }
   mContext.registerReceiver(broadcastReceiverCatExhiDetails, new IntentFilter("file_download_CatExhiDetails"));
	boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
	if(isnet){
		Log.i("-------> in getExhibitorExpoDocuments scope ExhibitorDetailsFragment","in getExhibitorExpoDocuments scope ExhibitorDetailsFragment====>");
		// The call is asynchronous and its boolean result is not used here. New rows arrive
		// through parseExhibitorDocuments, which redraws them.
		getExhibitorExpoDocuments(mContext, mData.getExpoId(), exhibId, mStore.get("end_user_id", ""));		
	}else {
		mDocList.clear();
		mDocList=docModel.getDocumentsByExhibitorId(exhibId, mData.getExpoId());
		setDocUI();
		}
	
   // Must match DownloadService.REC_FILTER exactly, since that is the action DownloadService
   // broadcasts when it finishes.
   mContext.registerReceiver(mReceiver,
     new IntentFilter("com.xporience.edec.app.ui.fragments.ExhibitorDetailsFragment.DownloadService.RECEIVER"));

    // If a DownloadService is still running from earlier, a progress dialog is shown.
    // DownloadUpdateReceiver hides it when the completion broadcast arrives.
    if (isMyServiceRunning()) {
    	showProgressDialog("Downloading...   ");
    } 
    // Pushes contacts that were added or deleted earlier; each call sends only when online.
    addContact();
    deleteContact();
    Map<String ,String> expoDetails=dbExpo.getExpoDetails(mData.getExpoId());
    Log.i("@@@@@@@@@@@@@@@@", "uuuuuuuuuuuuuuuuuu"+expoDetails.get("expoType"));
   // The stored type is compared with "upcomming", ignoring case. An upcoming expo hides the
   // product catalogue, and any other type shows it.
   if(expoDetails.get("expoType").equalsIgnoreCase("upcomming")){
    Log.i("@@@@@@@@@@@@@@@@", "uuuuuuuuuuuuuuuuuu");
    butProductCatelog.setVisibility(View.GONE);
   }else{
    Log.i("@@@@@@@@@@@@@@@@", "000000000000000000");
    butProductCatelog.setVisibility(View.VISIBLE);
   }
   
   Log.i("------>>", "Exhibitor details onresume()");
  } catch (Exception e) {
   e.printStackTrace();

  }
 }
	 /**
	  * Applies the selected expo's theme colors to the floor and product catalogue buttons. The
	  * JSON must contain all eight keys read below, because getString throws JSONException on a
	  * missing key and the method then stops before changing anything. A null theme becomes the
	  * text "null", which also fails to parse.
	  */
	 private void setTheme(){
		 try{ 
			 	 Res res = new Res(mContext.getResources());
				 ModelExpoTheme expoThemeModel=new ModelExpoTheme(mContext);
				 String colorString =""+ expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
				 Log.d(EventListFragment.class.getSimpleName(), "Alex==="+colorString);
		
				JSONObject jsonObj = new JSONObject(colorString);
				 
			 
				
				String list_bg_color=""+jsonObj.getString("list_bg_color");
				String list_txt_color=""+jsonObj.getString("list_txt_color");
				String list_subtxt_color=""+jsonObj.getString("list_subtxt_color");
				String button_bg_color=""+jsonObj.getString("button_bg_color");
				String button_bg_color_active=""+jsonObj.getString("button_bg_color_active");
				String button_text_color=""+jsonObj.getString("button_text_color");
				String button_text_color_active=""+jsonObj.getString("button_text_color_active");
				String session_strip_color=""+jsonObj.getString("session_strip_color");
 
				// An empty color leaves the default backgrounds. Color.parseColor throws
				// IllegalArgumentException for a string it cannot read; that exception is
				// caught at the end of this method.
				if (!"".concat(button_bg_color).equals("")) {
					// for floor button
					Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded_outline_hotel,
											R.color.hotel_button, Color.parseColor(button_bg_color));
					// setBackground exists only from API 16, so older versions use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						btnFloor.setBackgroundDrawable(roundDrawable);
					} else {
						btnFloor.setBackground(roundDrawable);
					}
					// for product catalogue button
					roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.btn_gray_normal,
							R.color.clr_white_F1, Color.parseColor(button_bg_color));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						butProductCatelog.setBackgroundDrawable(roundDrawable);
					} else {
						butProductCatelog.setBackground(roundDrawable);
					}
				}
				if (!"".concat(button_text_color).equals("")) {
					// for floor button
					btnFloor.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(button_text_color)));
					// for product catalogue button
					butProductCatelog.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(button_text_color)));
				}
		 
		 } catch (Resources.NotFoundException e) {
			 e.printStackTrace();
		 }catch (JSONException e) {
			 e.printStackTrace();
		 }catch (IllegalArgumentException e) {
			 e.printStackTrace();
		 }
		  
		
	 }
	 private void setDocUI() {
		 initDocUI();
		
	 }
	 
	 /**
	 * This method is used for setting up Documents UI
	 * */
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	private void initDocUI() {
						// Builds two areas from the documents: one row per non-image document in
						// llContainer, with a button driven by its stored status, and a strip of
						// image thumbnails in lldoc_images. "View" with the file present opens it.
						// "View" without the file, or "Download", offers a download. "Downloading"
						// shows a label when online; when offline it is reset to "Download" and
						// the whole area is rebuilt.
						try {
			boolean isnet=NetworkUtils.isConnectingToInternet(getActivity());
			LayoutInflater mInflator = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			Log.i("@@@@@@@@@@@@@@@@","++>mDocList.size() initDocUI exhibitorDetails==>"+mDocList.size());
			// Old rows are removed only in this branch. With an empty list, llDoc and llContainer
			// keep whatever they showed before.
			if ((mDocList != null) && mDocList.size() > 0) {
				llDoc.setVisibility(View.VISIBLE);
				lblDoc.setVisibility(View.VISIBLE);
				llContainer.removeAllViews();
				

				for (int index = 0; index < mDocList.size(); index++) {
					final DocumentEntity mDoc = mDocList.get(index);
					// Images are left out of the rows; they appear in the thumbnail strip below.
					String fType = mDoc.getDocType().toLowerCase(Locale.US);
					if (!fType.equalsIgnoreCase("jpg") && !fType.equalsIgnoreCase("jpeg")&&!fType.equalsIgnoreCase("png")) {
						
						final View mView = mInflator.inflate(R.layout.layout_row_, null);
					final	ImageView mImage = (ImageView) mView.findViewById(R.id.img_row_icon);
						TextView mTitle = (TextView) mView.findViewById(R.id.lbl_row_title);
						 final Button btn1=(Button) mView.findViewById(R.id.btn_1);
						 Button btn2=(Button) mView.findViewById(R.id.btn_2);
						 
						mTitle.setText(""+mDoc.getDocName());
						// The local file name is the MD5 of the URL plus the type, passed through
						// Utils.getFileName and placed in BASE_DIR's "documents/" folder. A
						// downloaded copy is found again by rebuilding this name.
						String sPath = CryptUtils.md5(mDoc.getDocUrl()) + "."
								+ mDoc.getDocType();
						final String fileFromPath = Utils.getFileName(sPath);
						final String sdPath = FileUtils.BASE_DIR + "documents/"
								+ fileFromPath;
						Log.i("===================>", "tttttttttttttttttt getDoc_status1111 +++ "+mDoc.getDoc_status());
						if(Utils.chkIsFileExist(sdPath)&&mDoc.getDoc_status().equalsIgnoreCase("View")){//doc is downloaded
							btn1.setText("View");
							btn1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										NativeIntents.openFileIntent(mContext, new File(sdPath));
									} catch (IOException e) {
										e.printStackTrace();
									}
									
								}
							});
						}else if(!Utils.chkIsFileExist(sdPath)&&mDoc.getDoc_status().equalsIgnoreCase("View")){// doc is not downloaded but db has view status
							goForDownload(btn1,mDoc);
							 
						}else if(mDoc.getDoc_status().equalsIgnoreCase("Download")){
							
							goForDownload(btn1,mDoc); 
							
						}else if (mDoc.getDoc_status().equalsIgnoreCase("Downloading")) {
									if (isnet) {
										btn1.setText("Downloading...");
									} else {
										// An offline "Downloading" cannot finish, so the stored
										// status and the in-memory status go back to "Download"
										// and the list is reloaded.
										docModel.updateDocStatus(mDoc,
												"Download");
										mDoc.setDoc_status("Download");
										mDocList.clear();
										mDocList = docModel.getDocumentsByExhibitorId(
												exhibId, mData.getExpoId());
										// The nested call redraws everything from the reloaded
										// list, image strip included, so the return stops this
										// pass over the stale rows.
										initDocUI();
										return;
									}
								}

						// The second row button is hidden for every document.
						btn2.setVisibility(View.GONE);
												
							// The icon is picked by a substring of the URL, and the first match
							// wins. ".doc", ".xls" and ".ppt" are tested before their longer
							// forms, so those longer names hit the shorter branch, which sets the
							// same icon anyway. A mixed-case URL such as ".Pdf" matches nothing
							// and keeps the layout's icon.
							String path = mDocList.get(index).getDocUrl();
							if (path.contains(".pdf")
									|| mDocList.get(index).getDocUrl()
											.toString().contains(".PDF")) {

								mImage.setImageResource(R.drawable.brochure_new_icon);
							}

							else if (path.toString().contains(".mp4")
									|| path.toString().contains(".3gp")
									|| path.toString().contains(".MP4")
									|| path.toString().contains(".3GP")) {
								mImage.setImageResource(R.drawable.video_icon);
							}

							else if (path.toString().contains(".txt")
									|| path.toString().contains(".TXT")) {
								mImage.setImageResource(R.drawable.txt_icon);
							}

							else if (path.toString().contains(".doc")
									|| path.toString().contains(".DOC")) {
								mImage.setImageResource(R.drawable.cost_sheet_icon);
							}

							else if (path.toString().contains(".docx")
									|| path.toString().contains(".DOCX")) {
								mImage.setImageResource(R.drawable.cost_sheet_icon);
							}


							else if (path.toString().contains(".xls")
									|| path.toString().contains(".XLS")) {

								mImage.setImageResource(R.drawable.xlsx_icon);
							}

							else if (path.toString().contains(".xlsx")
									|| path.toString().contains(".XLSX")) {

								mImage.setImageResource(R.drawable.xlsx_icon);
							}


							else if (path.toString().contains(".ppt")
									|| path.toString().contains(".PPT")) {
								mImage.setImageResource(R.drawable.ppt_icon);
							}

							else if (path.toString().contains(".pptx")
									|| path.toString().contains(".PPTX")) {
								
								mImage.setImageResource(R.drawable.ppt_icon);
							}


							else if (path.toString().contains(".csv")
									|| path.toString().contains(".CSV")) {
								mImage.setImageResource(R.drawable.ic_csv1);
							}
							
						llContainer.addView(mView);
					
							}
					
				} // end for
				
			}// end if
			if (alist1 != null) {
				alist1.clear();
			}

			alist1 = docModel.getDocumentImagesByExhibitorId(exhibId,
					mData.getExpoId());
		
		 // The strip is rebuilt from scratch on each call.
		 lldoc_images.removeAllViews();
		 lldoc_images.removeAllViews();
			Log.i("alist szzzzzzz", ""+ alist1.size());

			// Collects every image URL in the same order as the thumbnails. Each click listener
			// passes this whole list, so the pager can move through all the images.
			final ArrayList<String> imgArray=new ArrayList<String>();

			for (int index = 0; index < alist1.size(); index++) {
				String path = alist1.get(index);
				
				// The test is a case-sensitive substring match on the URL, so ".jpg" and ".JPG"
				// qualify but ".Jpg" does not.
				if (path.toString().contains(".jpg")
						|| path.toString().contains(".jpeg")
						|| path.toString().contains(".png")
						|| path.toString().contains(".PNG")
						|| path.toString().contains(".JPG")
						|| path.toString().contains(".JPEG")) {
					
						imgArray.add(alist1.get(index));
					
				// Inflated against llContainer only for layout parameters, with attach set to
				// false, and then added to lldoc_images.
				View hiddenInfo=getActivity().getLayoutInflater().inflate(R.layout.expo_doc_images_item,llContainer, false);
					ImageView docImage=(ImageView) hiddenInfo.findViewById(R.id.imgCategory);
					TextView tvindex=(TextView) hiddenInfo.findViewById(R.id.textViewindex123);
					// The label is the strip's child count before this thumbnail is added, so
					// thumbnails are numbered 0, 1, 2 in step with imgArray indexes. A click reads
					// child 1 of the thumbnail's parent as that label, so the third thumbnail
					// opens the pager at position 2.
					tvindex.setText(""+lldoc_images.getChildCount());
					imgImageLoader.DisplayImage(path, docImage, R.drawable.thumbnail);
					lldoc_images.addView(hiddenInfo);
									
									
						docImage.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
								TextView tv=(TextView) ((LinearLayout) v.getParent()).getChildAt(1);
											Intent i = new Intent(new Intent(mContext,
												ImagePagerActivity.class));
												i.putExtra("position",
														Integer.parseInt(tv.getText().toString()));
												i.putExtra("alist", imgArray);

										startActivity(i);
										}
									});

								
							}
							}


			
		}catch (Exception e1) {
					e1.printStackTrace();
				}
		
	}

	/**
	 * Turns a row button into a download trigger. On a click while online, the document is marked
	 * "Downloading" in the database and in memory. It is then handed to FileDownloadingService
	 * with its entity, its name and the action key that broadcastReceiverCatExhiDetails waits for,
	 * and that receiver is registered. If starting fails, the status goes back to "Download" and
	 * the area is rebuilt; offline, only a toast is shown.
	 */
	private void goForDownload(final Button btn1,final DocumentEntity mDoc) {
		btn1.setText("DOWNLOAD");

							
							btn1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									boolean isnet=NetworkUtils.isConnectingToInternet(getActivity());
									if (isnet) {
										// Also stored in the static slot, where the nested
										// DownloadService reads it.
										mDocToDownload = mDoc;
										if (mDocToDownload != null) {

											try {
												btn1.setText("Downloading...");
												
												
												docModel.updateDocStatus(
														mDocToDownload,
														"Downloading");
												mDoc.setDoc_status("Downloading");
												Log.i("===================>", "tttttttttttttttttt getDoc_statusAAAAAA +++ "+mDoc.getDoc_status());
												
												Bundle b = new Bundle();
												b.putSerializable(
														"DocumentEntity",
														mDocToDownload);
												b.putString("filename",
														mDocToDownload
																.getDocName());
												b.putString(
														"action",
														"file_download_CatExhiDetails");

												serviceIntent = new Intent(
														getActivity(),
														FileDownloadingService.class);
												serviceIntent.putExtras(b);


												getActivity().startService(serviceIntent);
												mContext.registerReceiver(
														broadcastReceiverCatExhiDetails, new IntentFilter(
																"file_download_CatExhiDetails"));
											} catch (Exception e) {
												e.printStackTrace();
												docModel.updateDocStatus(
														mDocToDownload,
														"Download");
												mDoc.setDoc_status("Download");
												mDocList.clear();
												mDocList = docModel.getDocumentsByExhibitorId(
														exhibId, mData.getExpoId());
												initDocUI();
												
											}
										}
									} else {
										Toast.makeText(mContext,
												R.string.no_internet,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
	}

	/**
	 * Sends the ids of contacts flagged for deletion as one array string with type "[2]". It sends
	 * only when at least one id exists and the device is online; otherwise nothing is sent.
	 */
	private void deleteContact() {

		
		List<String> ll = mContactModel.getUserIdlistForDelete();
		Log.i("===========>>>>> ", "ll size in speaker delete contact========> "+ ll.size());
		String sb_arrId ="";
		if (ll.size() > 0) {

			sb_arrId = Utils.getArrayromlist(ll);							
			Log.i("===========>>>>> ", "sb_arrId in speaker delete contact========> "+ sb_arrId);
			boolean isnet=NetworkUtils.isConnectingToInternet
					(mContext);
			if(isnet) {
				Utils.deleteContact(mContext, mStore.get("end_user_id", ""), 
						sb_arrId, "[2]");
			}			
	}
		
	}

	/**
	 * Works like deleteContact but for contacts pending upload, sent with type "2" and the
	 * selected expo id. It is called from onResume and right after a contact is saved.
	 */
	private void addContact() {

			List<String> ll = mContactModel.getUserIdlistForAdd();
			Log.i("===========>>>>> ", "ll size in speaker add contact========> "+ ll.size());
			String sb_arrId ="";
			if (ll.size() > 0) {

				sb_arrId = Utils.getArrayromlist(ll);							
				Log.i("===========>>>>> ", "sb_arrId in speaker add contact========> "+ sb_arrId);
				boolean isnet=NetworkUtils.isConnectingToInternet
						(mContext);
				if(isnet) {
					Utils.addContact(mContext, mStore.get("end_user_id", ""), 
							sb_arrId, "2",mStore.get("selected_expo_id", ""));
				}			
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>", "Exhibitor details onpause()");
		// Each unregister has its own try. A receiver that was never registered makes
		// unregisterReceiver throw IllegalArgumentException, and that does not stop the other
		// receiver from being removed. Both calls use the application context the receivers were
		// registered on.
		try {
			getActivity().getApplicationContext().unregisterReceiver(broadcastReceiverCatExhiDetails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		try {
			mContext.unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}
	
	@Override
	public void onDestroy() {
		Log.i("............","Event info onDestroy....");
			// broadcastReceiverCatExhiDetails is unregistered again here. If onPause already
			// removed it, the resulting exception is only logged.
			try {					
				Log.i("------>>", "EventInfo onPause()");
				getActivity().getApplicationContext().unregisterReceiver(
						broadcastReceiverCatExhiDetails);
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		super.onDestroy();
	}
	/**
	 * Fills the details view from the exhibitor row and fills mExhibitor for the catalogue and
	 * share actions. It also loads the categories and the favourite state, and hides the meeting
	 * icon after the expo ends. Everything is in one try, so the first exception skips every later
	 * step.
	 */
	private void initUi() {
		try {
			
		
			mapExhibitorData=dbExhibitor.getExhibitorDetail(exhibId);
			lblExpoTitle.setText(""+mapExhibitorData.get("company_name"));
			// "rep_by" must be present: toString on a missing value throws, and the outer catch
			// then skips the rest of the method. An empty value hides the representative row.
			if(mapExhibitorData.get("rep_by").toString().length()!=0){
				lblCompany.setText(""+mapExhibitorData.get("rep_by"));}else{llRep.setVisibility(View.GONE);}
			
			tvCountry.setText(""+mapExhibitorData.get("country_name"));
			 mp=dbExhibitorExpo.getHallStall(exhibId,mData.getExpoId());
			 
			 // When there is no hall and stall row for this exhibitor at this expo, both labels
			 // stay blank.
			 if(mp!=null){
				 
				    tvHall.setText(""+mp.get("hall"));
				 tvStall.setText(""+mp.get("stall"));
				 
			 }else{
				 tvHall.setText("");
				 tvStall.setText(""); 
			 }
			
			// The contact heading is hidden only when website, mobile number and address are all
			// missing or empty. Email is not part of this test.
			if ((mapExhibitorData.get("website")==null||mapExhibitorData.get("website").length()==0)&&(mapExhibitorData.get("mobile_number")==null||mapExhibitorData.get("mobile_number").length()==0)&&(mapExhibitorData.get("address")==null||mapExhibitorData.get("address").length()==0)){
				linContact.setVisibility(View.GONE);
				lableContact.setVisibility(View.GONE);
				
				
			}
			lblExpoDescription.setText(""+mapExhibitorData.get("description"));
		if ((mapExhibitorData.get("website")!=null)&&mapExhibitorData.get("website").length()>0){
			// Only the value returned by NetworkUtils.getHost is shown. The click handler still
			// opens the full stored value.
			lblWebsite.setText(NetworkUtils.getHost("" + mapExhibitorData.get("website")));
		} else {
			llWebsite.setVisibility(View.GONE);
		}
		if (mapExhibitorData.get("mobile_number")!=null&& mapExhibitorData.get("mobile_number").length()>0) {
			lblPhone.setText(mapExhibitorData.get("mobile_number"));
		} else {
			llPhone.setVisibility(View.GONE);
		}
		if (mapExhibitorData.get("email_id")!=null&&mapExhibitorData.get("email_id").length()>0){
			
			lblEmail.setText(mapExhibitorData.get("email_id"));
		} else {
		llEmail.setVisibility(View.GONE);
		}
		if (mapExhibitorData.get("address")!=null&&mapExhibitorData.get("address").length()>0){
		
		lblAddress.setText(mapExhibitorData.get("address")); 
		} else {
			llAddress.setVisibility(View.GONE);
			}
		// Without a logo URL, the image view keeps whatever the layout gave it.
		if (mapExhibitorData.get("company_logo")!=null&&mapExhibitorData.get("company_logo").length()>0) {
		Picasso.with(mContext).load(mapExhibitorData.get("company_logo")).into(imgExpoLogo);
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
	 // Keyed by the selected expo id from mStore, not by mData's id.
	 stringList=dbCategoryExhibitorMap.getExhibitorProductCategories(exhibId, mStore.get("selected_expo_id", ""));
	 Log.i("!!!!!!!!!!1...", "size-->"+stringList.size());
	 if(stringList.size()>0){
		 llCat.setVisibility(View.VISIBLE);
		 tvCat.setVisibility(View.VISIBLE);
		lv.setAdapter(new MyAdapter(mContext, stringList));
		 ListSizeHelper.getListViewSize(lv);
									
	 }else{
		 llCat .setVisibility(View.GONE);
		 tvCat.setVisibility(View.GONE); 
	 }
		 

	 // Read with the same exhibitor_expo_id, expo id and "exhibitor" type that the toggle writes.
	 String isFav = dbAllFavorite.isFav(exhibMap.get("exhibitor_expo_id"),
				mStore.get("selected_expo_id", ""), "exhibitor");
			Log.i("##get from db C#####up or insert ", "update--fav->>" + isFav);
			if (isFav.equals("1")) {
				exhibitorfav.setChecked(true);
			} else {
				exhibitorfav.setChecked(false);
			}
			// hide the meeting option once the expo has ended
			if(!mData.getEndDate().isEmpty()){
				// Only the date before the first space is kept, and dashes become slashes, so a
				// stored "yyyy-MM-dd HH:mm:ss" end date becomes "yyyy/MM/dd". Today is formatted
				// and parsed the same way, so both dates are at midnight. The meeting icon is
				// hidden only when the end day is strictly before today; an expo ending today
				// keeps it.
				String selectedDate= mData.getEndDate().split(" ")[0];
				Log.i("&&&&&&&&&&&&& ", "selected expo date :"+selectedDate);
				
				selectedDate = selectedDate.replaceAll("-", "/");
				
				DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
				Date date = new Date();
				dateFormat.format(date);
				String cDate = dateFormat.format(date);
				System.out.println("=>>"+cDate);
				
				try
		        { 
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
		            Date currentDate = sdf.parse(cDate);
		            Date endDate = sdf.parse(selectedDate);
		            System.out.println("=>>end Date " + endDate + " &&&&   current " + currentDate);
		            
		              
		            if(endDate.compareTo(currentDate)<0)
		            {
		                System.out.println("=>>end Date is before current");
		                imgMeeting.setVisibility(View.GONE);
		            }
		        }catch(Exception e)
		        { 
		            e.printStackTrace();
		        }
				
			}// end if
			
	 
	  
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a meeting request as a GET whose query string is built by concatenation. The subject,
	 * description, date and time arrive URL-encoded from the submit handler, and the venue is
	 * encoded here. Status 1 with message 6 closes the meeting dialog with a toast, message 2
	 * closes it silently, and message 11 keeps it open with an "already set" toast. Any other
	 * answer or a parse failure leaves it open.
	 */
	public void setMeeting(String mSub,String mDesc,String mDate,String mTime,final Dialog dialog) {
		
		
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("Please wait...");
		
		boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
		String url="https://events.example/WTC2018/XPAPI/user.php?operation=SetMeetingWithExhibitor&end_user_id="+mStore.get("end_user_id", "")+"&"
				+ "expo_id="+mStore.get("selected_expo_id", "")+"&"
						+ "exhibitor_id="+exhibId+"&"
								+ "meeting_subject="+mSub+"&"
										+ "meeting_description="+"+"+mDesc+"&"
												+ "meeting_date="+mDate+"&"
														+ "meeting_time="+mTime+"&"
																+ "meeting_venue="+URLEncoder.encode(mData.getAddress())+"&"
																		+ "securityKey="+Utils.getsecuritykey1(mContext);
		Log.i("url--meeting send>  ","meeting-->"+url);
	if(isnet){
		pd.show();
		Utils.clearVollyCache();
		
		 JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			
		@Override
		public void onResponse(JSONObject response) {
			
			pd.dismiss();
			
			Log.i("resp--meeting send>  ","meeting-->"+response);
			
			try {
				int status = response.getInt("status");
				int message = response.getInt("message");
				
				if(status == 1 && message == 6) {
					dialog.dismiss();
					try {
						
						Toast.makeText(getActivity(), "Meeting request sent", Toast.LENGTH_LONG).show();
					} catch (Exception ex) {
						ex.printStackTrace();
					} 
				} else if(message == 2) {
					dialog.dismiss();
					pd.dismiss();
				}
				else if(message==11){
					pd.dismiss();
					Toast.makeText(getActivity(), "This meeting is already set", Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) { }
		}
	}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			pd.dismiss();
			
				Log.d("onErrorResponse", "load-->"+error);
			}
		});
	    // Allows one retry. Volley adds the current timeout times the 1.0 multiplier before
	    // retrying, so the second attempt waits twice Globals.timeOutLimit.
	    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,1,1.0f));

	// Adding request to request queue
	AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");}else{Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();}
}

	/**
	 * Shows pFragment in the frame container through this fragment's child fragment manager.
	 */
	public void loadFragment(XPFragment pFragment) {
		changeFragment(getChildFragmentManager(),
				mFragmentContainer.getId(), pFragment);
	}
	
	/**
	 * Adds one end user as a contact on the server through XLogic. The security key is the MD5 of
	 * a fixed key string joined with the device id. Only status 0 with message 5 produces a
	 * visible result, an "already exist" error dialog.
	 */
	private void addContact(String userId) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("end_user_id", ""	+ mStore.get("end_user_id", ""));
		params.put("securityKey", ""+ CryptUtils.md5("APPLICATION_KEY_PLACEHOLDER"+ DeviceUtils.getDeviceId(mContext)));
		params.put("contact_enduser_id", "" + userId);
		

		XLogic.addContact(new ResponseListener() {

			@Override
			public void onResponse(JSONObject obj) {
				super.onResponse(obj);

				try {

					if (obj.getInt("status") == 1) {
						if (obj.getInt("message") == 6) {
						
						}
					} else if (obj.getInt("status") == 0) {

						if (obj.getInt("message") == 5) {
							showMessage(DIALOG_TYPE.ERROR, "Error", "Contact Already Exist",CategoryExhibitorDetailsFragment.this);
						} else if (obj.getInt("message") == 2) {
							
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
            
				
			}
		}, params);
	}
	
	/**
	 * Handles the REC_FILTER broadcast from DownloadService: it hides the progress dialog, shows
	 * the weak-signal alert when the service set neterror, and redraws the documents.
	 */
	class DownloadUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			hideProgressDialog();
			
		if (neterror==1) {
				final XPAlertBox d = XPAlertBox.getInstance("Network/Connection Error", getResources().getString(R.string.weak_signal)+" Please try again ", Globals.B_POSITIVE_OK, "");
				d.setXPDialogListener(new XPAlertBoxListener() {

					@Override
					public void onYesClick() {
						d.dismiss();
						
					}

					@Override
					public void onNoClick() {
						d.dismiss();
					}

				});
				// Both alert buttons only dismiss it; no retry is offered.
				if(isshown==0){
					d.show(getFragmentManager(), "ALERT_DIALOG");
				Toast.makeText(ctx, "Weak internet signal", Toast.LENGTH_SHORT).show();
				isshown=1;
				}
			}
			setDocUI();
		}
	}
	
	/**
	 * This class is to download the file in background
	 **/
public static class DownloadService extends IntentService {
	/**
	 * Must match the action that onResume registers mReceiver for; otherwise the fragment never
	 * hears that a download finished.
	 */
	public static final String REC_FILTER = "com.xporience.edec.app.ui.fragments.ExhibitorDetailsFragment.DownloadService.RECEIVER";
		private DocumentModel dModel;
		private DocumentEntity d;
		private NotificationManager mNotifyManager;
		Notification mNotification;
		private NotificationCompat.Builder mBuilder;
		int PERCENTAGE=0;
		public DownloadService() {
			super("DOCUMENT_DOWNLOAD_SERVICE");
		}

		@Override
		public void onCreate() {
			super.onCreate();

			dModel = new DocumentModel(this);
			dModel.open();

			// The document is captured once per service instance. Every intent this instance
			// handles works on it, and the intent's own extras are not read.
			d = mDocToDownload;

			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
            mBuilder=new  NotificationCompat.Builder(this);
            mBuilder.setContentTitle("Downloading")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.app_launcher1);
			
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			Log.d("DownloadService", "IN SERVICE");
			neterror = 0;
			int counter = 1;
		
			updateProgress(d, counter);
			

			// The download is skipped when the URL already has a stored local path and that file
			// exists. downloadComplete still runs, so the "Download Complete" notification and the
			// broadcast follow either way.
			if (!dModel.isLocalPathExist(d.getDocUrl())
					|| !FileUtils.isFileExist(dModel.getDocumentByURL(
							d.getDocUrl()).getDocLocalPath())) {
				
				// File not exist
				try {
					URL url = new URL(d.getDocUrl());
					URLConnection conection = url.openConnection();
					// connect is used to read the content length, and openStream below fetches the
					// body. Progress is total bytes times 100 divided by that length, so 2048 of
					// 8192 bytes reports 25.
					conection.connect();
					// this will be useful so that you can show a tipical 0-100%
					// progress bar
					int lenghtOfFile = conection.getContentLength();

					// download the file
					InputStream input = new BufferedInputStream(url.openStream(),
							10 * 1024);
					String s = FileUtils.BASE_DIR;
					String dir;

					// The file goes to the image folder when its upper-cased type contains "JPG",
					// "GIF" or "PNG". "jpeg" upper-cases to "JPEG", which contains none of these,
					// so JPEG files go to the document folder.
					if (!d.getDocType().toUpperCase(Locale.US).contains("JPG")
							&& !d.getDocType().toUpperCase(Locale.US).contains("GIF")
							&&!d.getDocType().toUpperCase(Locale.US).contains("PNG")) {
						dir = FileUtils.DOCUMENT_DIR;
					} else {
						dir = FileUtils.IMAGES_DIR;
					}
					
					String path = dir + CryptUtils.md5(d.getDocUrl()) + "." + d.getDocType();
					// A type containing separators or ".." could make the path resolve outside
					// dir. Such a path is rejected with an IOException, and the catch below turns
					// it into a failed download.
					if (!isInsideDir(dir, path)) {
						input.close();
						throw new IOException("Invalid document type: " + d.getDocType());
					}

					OutputStream output = null;
					try {
					// The finally block closes the output if it was opened, and closes the input
					// in every case, even when a write fails.
					output = new FileOutputStream(path);

					byte data[] = new byte[1024 * 4];

					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
							publishProgress((int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}

					output.flush();
					} finally {
					if (output != null) {
						output.close();
					}
					input.close();
					}

					// Recording the local path lets the check at the top skip this document on the
					// next request.
					d.setDocLocalPath(path);
					dModel.update(d);
					

				} catch (IOException e) {
					Log.e("e.message1", "" + e.getMessage());
					Log.e("e.message3", "" + e.getCause());

					Log.e("ERRRR1 ", " Connection failure");
					e.printStackTrace();
				 // Read by downloadComplete for the notification title and by
				 // DownloadUpdateReceiver for the alert.
				 neterror = 1;
				}

			} // end if
			downloadComplete();
		}// end on handle intent

		@Override
		public void onDestroy() {
			super.onDestroy();
			dModel.close();
		}

		/**
		 * Compares canonical paths, with a separator appended to the base. So "/a/docs" accepts
		 * "/a/docs/x.pdf" but not "/a/docs2/x.pdf" or "/a/docs/../x.pdf".
		 */
		private static boolean isInsideDir(String dir, String path) throws IOException {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}

		/**
		 * Updates the notification
		 * 
		 * @param d
		 *            current DocumentEntity
		 * @param counter
		 *            number
		 */
		private void updateProgress(DocumentEntity d, int counter) {
			
			// Every notification from this service uses id 1, so each update replaces the previous
			// one instead of stacking.
			mBuilder.setOngoing(true );
			// Shows the document name with an empty progress bar. startForeground below ties this
			// id 1 notification to the service while it downloads.
			mBuilder.setContentTitle(""+d.getDocName());
			mBuilder.setProgress(100, 00, false);
			mBuilder.setContentText("Please wait...");
			mNotification = mBuilder.build();
      mNotifyManager.notify(1, mNotification);
			startForeground(1, mNotification);
		}
		
		/**
		 * Publishes the progress
		 * 
		 * @param value
		 *            Current progress
		 */
		private void publishProgress(int value) {
			// The notification is rebuilt only when the whole percentage changes, so 4 KB chunks
			// that do not reach the next percent cause no update.
			if (PERCENTAGE != value) {
				PERCENTAGE = value;
				mBuilder.setProgress(100, PERCENTAGE, false);

				mNotification = mBuilder.build();
		        mNotifyManager.notify(1, mNotification);
			} else {

				PERCENTAGE=value;
				
			}

		}
		
		private void downloadComplete() {
			// Removes the ongoing notification first, then posts a final non-ongoing one with the
			// same id 1. The title says whether the download completed or failed.
			stopForeground(true);
				
				mBuilder.setOngoing(false );
				mBuilder.setProgress(0, 0, false);
				if (neterror==1) {
					mBuilder.setContentTitle("Downloading Fail");	
				}else{
					mBuilder.setContentTitle("Download Complete");
				}
				
				mBuilder.setContentText("");
				mNotifyManager.notify(1, mBuilder.build());
			// Update the result broadcast
			Intent intent = new Intent(REC_FILTER);
			// RESULT_OK is sent even after a failure. Receivers learn the outcome from the static
			// neterror instead.
			intent.putExtra("result", Activity.RESULT_OK);

			sendBroadcast(intent);
		}
	}

	@Override
	public void onNeutralClick() {
		
	}

	public void sharedialog() {
		ShareFragmentDialog();
}
	/**
	 * Looks for the nested DownloadService, not FileDownloadingService, by comparing the class
	 * names of running services.
	 */
	private boolean isMyServiceRunning(
			) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (DownloadService.class.getName()
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requests this exhibitor's documents at this expo. The response is parsed by
	 * parseExhibitorDocuments, and when that returns true a "DocumentTblUpdateReceiver" broadcast
	 * is sent. The request is asynchronous, so the returned flagDoc is whatever the field held
	 * when the call returned: an earlier response's result or its initial false.
	 */
	public boolean getExhibitorExpoDocuments(final Context mContext,
			final String expoId, final String exhiId, String endUserId) {

		try {
			Map<String, String> params = new HashMap<String, String>();

			params.put("end_user_id", "" + endUserId);
			params.put("securityKey", "" + Utils.getsecuritykey1(mContext));

			params.put("expo_id", "" + expoId);
			params.put("exhibitor_id", "" + exhiId);

			XLogic.getExhibitorDocuments(new ResponseListener() {

				@Override
				public void onResponse(JSONObject json) {

					super.onResponse(json);
					Log.i("================>>>>>", "-->getExhibitorExpoDocuments Utils====>"+ json.toString());
					flagDoc=parseExhibitorDocuments(json, mContext, expoId);
					if (flagDoc) {
						Log.i("&&&&&&&&&& ", "in getExhibitorExpoDocuments send broadcast");
						Intent intent = new Intent();
						intent.setAction("DocumentTblUpdateReceiver");
						mContext.sendBroadcast(intent);
					}
				}

				@Override
				public void onErrorResponse(VolleyError e) {

					super.onErrorResponse(e);

				}
			}, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagDoc;
	}

	/**
	 * Acts only on status 1 with message 6 and an array in "data". The exhibitor's stored documents
	 * at this expo are deleted and the whole list is reinserted.
	 */
	private boolean parseExhibitorDocuments(JSONObject json, Context mContext,
			String expoId) {
		// Shadows the field. Its final value comes from the last insert only, so with three
		// documents where the third insert returns false, the result is false.
		boolean flagDoc=false;
		try {

			imgImageLoader = new ImageLoader(mContext);
			List<DocumentEntity> mDocListTemp;
			// The old rows must be read before deleteDocByExhibitor below clears them. This
			// snapshot is the only place the previous download status per document id survives.
			mDocListTemp=docModel.getDocumentsByExhibitorId(exhibId, expoId);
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
							
							// Status carries over by document id. With no previous rows, every
							// document starts at "Download". Otherwise a non-image document copies
							// the status of the earlier row with the same id, and image types
							// always get "Download". The inner loop writes "Download" on each
							// mismatch and stops at the match: with earlier ids 7 and 9, a new
							// document 9 ends with row 9's status and a new id 12 ends with
							// "Download".
							if (mDocListTemp.isEmpty()) {
								item.setDoc_status("Download");
							}else {    
								if (!docJson.getString("document_type").equalsIgnoreCase("jpg")
										&& !docJson.getString("document_type").equalsIgnoreCase("jpeg")
										&& !docJson.getString("document_type").equalsIgnoreCase("png")
										&& !docJson.getString("document_type").equalsIgnoreCase("gif")
										) {
									Log.i("********************", "new doc type doc=====>"+ docJson.getString("document_type"));
									Log.i("********************", "new doc mDocListTemp.length()=====>"+ mDocListTemp.size());
						
								for (int k = 0; k < mDocListTemp.size(); k++) {
										Log.i("********************", "new doc mDocListTemp id=====>"+ mDocListTemp.get(k).getDocId());
			                DocumentEntity mDocTemp = mDocListTemp.get(k);
			                if (mDocTemp.getDocId().equalsIgnoreCase(docJson.getString("exhibitor_expo_document_id"))) {
						
			                    Log.i("********************", "new doc status222=====>"+ mDocTemp.getDoc_status()+" doc id"+docJson.getString("exhibitor_expo_document_id"));
			                    item.setDoc_status(mDocTemp.getDoc_status());
								break;
							}else {
	                    item.setDoc_status("Download");
								}
			                
						}//for ends;		  
									}else {         
										Log.i("********************", "new doc type pics=====>"+ docJson.getString("document_type"));
										item.setDoc_status("Download");
										
					  }}    
							mDocList.add(item);
							
							flagDoc=docModel.insert(item,docJson.getString("exhibitor_expo_document_id"),"exhibitor");
							

						
							 if(docJson.getString("document_type").equalsIgnoreCase("jpg") || docJson.getString("document_type").equalsIgnoreCase("png")||docJson.getString("document_type").equalsIgnoreCase("jpeg")){
										Log.i("&&&&&&&&&& ", "in image doc");
									// This ImageView is kept in the img field and added to no
									// layout.
									img=new ImageView(mContext);
									imgImageLoader.DisplayImage(docJson.getString("document_url"), img, R.drawable.thumbnail);
								
							}
							

						}// end for
						// Redraws from mDocList, which this loop just rebuilt.
						setDocUI();
											
					}// end if second

				}// end if third
			} else if (json.getInt("status") == 0 && json.getInt("message") != 1) {
				json.getInt("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagDoc;
	}
	
	
	/**
	 * Opens a share dialog with one icon per supported social app that is installed, or a message
	 * when none is. The first icon publishes a feed through the simple-fb session, logging in
	 * first when there is no session. The others send the text message through ACTION_SEND to
	 * their app's package.
	 */
	public void ShareFragmentDialog(){
		LocalStorage mLocalStorage = new LocalStorage(getActivity());
		String userName = mLocalStorage.get("end_user_name", "");
		final String title = getResources().getString(R.string.app_name_sha);
		final String description = userName +" viewed "+ mExhibitor.getName()+" from "+mData.getExpoName()+" using "+getResources().getString(R.string.app_name_sha);
		final String image = ""+mExhibitor.getCompanyLogo();
		final String caption ="More info:"+mData.getWebsiteUrl();
		final String link = "" + mData.getWebsiteUrl();
		final String msg = userName +" viewed "+ mExhibitor.getName()+" from "+mData.getExpoName()+" using "+getResources().getString(R.string.app_name_sha)+" "+caption;

		Log.i("image", ""+image);
		final Dialog dialog=new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// One intent serves every share icon. Each handler sets its own type and package before
		// starting it, and the dialog closes after the first click.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// ----------------Declare views--------------------
		ImageView imgFB,imgTweeter,imgGPlus,imgLinkedIn;
		TextView txtMsg;
		LinearLayout llApps;
		
		
			imgFB=(ImageView) dialog.findViewById(R.id.ImageViewfb);
			imgTweeter=(ImageView) dialog.findViewById(R.id.ImageViewtw);
			imgGPlus=(ImageView) dialog.findViewById(R.id.imageViewgplus);
			imgLinkedIn=(ImageView) dialog.findViewById(R.id.imageViewlinkedin);
			txtMsg=(TextView) dialog.findViewById(R.id.txtmsg);
			llApps=(LinearLayout) dialog.findViewById(R.id.llapps);

if(!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")&&
		!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")&&
				!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")&&
						!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")){

	llApps.setVisibility(View.GONE);
	txtMsg.setVisibility(View.VISIBLE);
							}else{
								txtMsg.setVisibility(View.GONE);
	llApps.setVisibility(View.VISIBLE);

	if(!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")){
		imgTweeter.setVisibility(View.GONE);
	}
	if(!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")){
		imgGPlus.setVisibility(View.GONE);
	}
	if(!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")){
		imgFB.setVisibility(View.GONE);

	}
	if(!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")){
		imgLinkedIn.setVisibility(View.GONE);
	}
	
}

imgFB.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
	   
		if (Utils.checkeInternetConnection(getActivity())) {
			

			// Stored in the field so that onLoginListener can publish it once a login started
			// below succeeds.
			feed = new Feed.Builder()
			.setMessage("")
			.setName(title)
			.setCaption(caption)
			.setDescription(description)
			.setPicture(image)
			.setLink(link)
			.build();
			if (HolderActivity.mSimpleFacebook.getSession() != null) {
				Log.i("", "Logged in session not null");
			
				HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
			} else {
				Log.i("", "Logged insession Null");
				HolderActivity.mSimpleFacebook.login(onLoginListener);

			}
		}

		else {
			showMessage(DIALOG_TYPE.ERROR,
					getResources().getString(R.string.app_name_sha),getResources().getString(R.string.no_internet));
		}
	}
});

imgTweeter.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (Utils.checkeInternetConnection(getActivity())  ) {
			intent.setType("text/plain");
			intent.setPackage("com.twitter.android");
			intent.putExtra(Intent.EXTRA_TEXT, msg);
			
			startActivity(intent);
		} else {
			showMessage(DIALOG_TYPE.ERROR,
					getResources().getString(R.string.app_name_sha),getResources().getString(R.string.no_internet));
		}
	}
});

imgGPlus.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	
		
		dialog.dismiss();
		if (Utils.checkeInternetConnection(getActivity())  ) {
			
			 intent.setType("image/png");
		 intent.setPackage("com.google.android.apps.plus");
		
			   intent.putExtra(Intent.EXTRA_TEXT, msg);
	            
			   startActivity(intent);
		} else {
			showMessage(DIALOG_TYPE.ERROR,
					getResources().getString(R.string.app_name_sha),getResources().getString(R.string.no_internet));
		}
	}
});

imgLinkedIn.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (Utils.checkeInternetConnection(getActivity())  ) {
			intent.setType("text/plain");
			intent.setPackage("com.linkedin.android");
			intent.putExtra(Intent.EXTRA_TEXT, msg);

			startActivity(intent);
		} else {
			showMessage(DIALOG_TYPE.ERROR,
					getResources().getString(R.string.app_name_sha),getResources().getString(R.string.no_internet));
		}
	}
});

dialog.show();
}

	/**
	 * Downloads the expo logo to "attachment.jpg" at the external storage root, deleting any
	 * earlier file first. Any exception is printed, and the streams and connection are closed in
	 * the finally block.
	 */
	public void share_image_text_GPLUS() {	
		
		FileOutputStream fos = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			final File pictureFile1= new File(rootSdDirectory,"attachment.jpg");
		    	if (pictureFile1.exists()) {
				pictureFile1.delete();
			}

		    	pictureFile1.createNewFile();
		    	
		    	fos=new FileOutputStream(pictureFile1);    
		        URL url = new URL(mData.getExpoLogo());
		        connection =  (HttpURLConnection)url.openConnection();
		        connection.setRequestMethod("GET");
		        connection.setDoOutput(false);
		        connection.connect();
		        in = connection.getInputStream();
		       byte[] buffer = new byte[1024];
		        int size = 0;
		        while ( (size = in.read(buffer) ) > 0 )
		        {
		            fos.write(buffer,0,size);
		        }
		        fos.close();
		    } catch (Exception e)
		    {
		        System.out.print(e);
		    } finally {
		        Utils.closeQuietly(in);
		        Utils.closeQuietly(fos);
		        if (connection != null) {
		            connection.disconnect();
		        }
		    }
		
	}

}
