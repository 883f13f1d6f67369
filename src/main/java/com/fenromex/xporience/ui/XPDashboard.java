/*
 * Runs the app's main dashboard screen, a ViewPager of tab pages with a TabPageIndicator, and the
 * background work started from it. On the first launch it opens the profile editor; on later
 * launches it compares the installed version name with the one on the store page and offers an
 * upgrade. While the screen is in front and online, a contact/profile sync service runs with a
 * paired broadcast receiver that onPause undoes. A QR scan started here comes back through
 * onActivityResult with request code 8000 and is sent to the server. A cleanup chain loads expo
 * ids from twelve tables into shared list fields, then runs eleven deletion tasks that each raise
 * counter, while scheduleSendCount polls counter until it reaches 11.
 */
package com.fenromex.xporience.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gcm.GCMRegistrar;
import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.DashboardPagerAdapter;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.SyncContactAndProfile;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.WakeLocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class XPDashboard extends XPBase implements View.OnClickListener {

	/**
	 * Local table models, all built with the application context in onCreate. Apart from dbexpo,
	 * each one holds rows keyed by expo id that the deletion tasks prune against the expo table's
	 * id list.
	 */
	ModelAllFavorites dbAllFavorite;
	ModelExpo dbexpo;
	ModelExhibitorExpo dbexhibitorExpo;
	ModelProductCategory dbproductCategory;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
	ModelSession dbSession;
	ModelSessionRating dbSessionRating;
	ModelSpeaker dbSpeaker;
	ModelSessionSpeaker dbSessionSpeaker;
	ModelServices dbServices;
	ModelNews dbNews;
	ModelMeeting dbMeeting;
	ModelSponsers dbSponsers;
	

	public RelativeLayout rl_header;
	/**
	 * Static, so the value is shared by every instance and outlives this activity.
	 */
	public static Fragment mFragmentInstance =  null;	
	/**
	 * Cleared to an empty string on every onResume.
	 */
	public static String flowFrom = "";
	Intent serviceIntent;
	/**
	 * Set only when onResume actually registered broadcastReceiver, so onPause unregisters it, and
	 * stops the service, only in that case.
	 */
	private boolean receiverRegistered = false;
	
	private FrameLayout flOverlay;
	private SimpleFacebook mSimpleFacebook;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mDashboardPageAdp;
	private TabPageIndicator mPageIndicator;
	private ContactModel mContactModel;
	private ProductModel mProdModel;
	RelativeLayout hint_filter;
	private String regId = "";
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted by
	 * scheduleSendCount run on the main thread, the same thread as the AsyncTask onPostExecute
	 * callbacks that change counter.
	 */
	Handler handler = new Handler();
	/**
	 * Number of DeleteDataFrmExpoId tasks that have finished; scheduleSendCount stops polling at
	 * 11 and resets it to 0.
	 */
	private int counter = 0;
	/**
	 * Results of DeleteUnwantedData: expo ids found in each table for the current end user.
	 * listAllExpoId is the reference set, and the other lists are checked against it.
	 */
	private List<String> allFavExpoIdList = new ArrayList<String>();
	private List<String> listAllExpoId = new ArrayList<String>();	
	private List<String> sessExpoIdList = new ArrayList<String>();
	private List<String> sessSpeakExpoIdList = new ArrayList<String>();
	private List<String> sessRateExpoIdList = new ArrayList<String>();
	private List<String> serExpoIdList = new ArrayList<String>();
	private List<String> newsExpoIdList = new ArrayList<String>();
	private List<String> meetingExpoIdList = new ArrayList<String>();
	private List<String> sponsExpoIdList = new ArrayList<String>();
	private List<String> exhiExpoIdList = new ArrayList<String>();
	private List<String> prodCatExpoIdList = new ArrayList<String>();
	private List<String> catExhiExpoIdList = new ArrayList<String>();
	

	/**
	 * The Facebook helper is fetched before super.onCreate, and onActivityResult forwards every
	 * result to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mSimpleFacebook = SimpleFacebook.getInstance(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);    
		
		// Records the dashboard as the current screen in the inherited key-value store; onResume
		// writes the same value again after any other screen has replaced it.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		Log.i("################### ","Globals.XPBASE_OF xpdashboard=========>"+mStore.get(Globals.XPBASE_OF, "xpdashboard") );
		
		this.rl_header = (RelativeLayout) findViewById(R.id.rl_header);		
		flOverlay = (FrameLayout) findViewById(R.id.fl_overlay);	
		
		mDashboardPageAdp = new DashboardPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager)findViewById(R.id.pager);
		// Pages up to three positions away from the current one stay attached, so switching among
		// them does not rebuild their fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mDashboardPageAdp);		
		
		// The header colour depends on the running package name: green for that exact name, case
		// ignored, and sky blue for any other package built from this code.
		if (Utils.getPackageName(this).equalsIgnoreCase("com.fenromex.xporience")){	
			this.rl_header.setBackgroundColor(getResources().getColor(R.color.bg_green));
		}else{
			this.rl_header.setBackgroundColor(getResources().getColor(R.color.sha_skyblue));
		}
		
		hint_filter = (RelativeLayout)findViewById(R.id.hint_filter);
		
		// The hint overlay is shown until the user taps it once; the tap stores hint_dashboard as
		// true, so later launches skip it.
		if(mStore.get("hint_dashboard", false))
			hint_filter.setVisibility(View.GONE);
		else
			hint_filter.setVisibility(View.VISIBLE);
		
		hint_filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("################### ","touchhhh");
				hint_filter.setVisibility(View.GONE);
				mStore.set("hint_dashboard", true);
			}
		});
		
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);       
		mPageIndicator.setViewPager(mViewPager);		
		mViewPager.setCurrentItem(0);
		
		
		flOverlay.setOnClickListener(this);		
		mProdModel = new ProductModel(getApplicationContext());
		mContactModel = new ContactModel(getApplicationContext());
		
		// for deletion
		dbAllFavorite = new ModelAllFavorites(getApplicationContext());
		dbexpo = new ModelExpo(getApplicationContext());
		dbexhibitorExpo = new ModelExhibitorExpo(getApplicationContext());
		dbproductCategory = new ModelProductCategory(getApplicationContext());
		dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(getApplicationContext());
		dbSession = new ModelSession(getApplicationContext());
		dbSessionRating = new ModelSessionRating(getApplicationContext());
		dbSpeaker = new ModelSpeaker(getApplicationContext());
		dbSessionSpeaker = new ModelSessionSpeaker(getApplicationContext());
		dbServices = new ModelServices(getApplicationContext());
		dbNews = new ModelNews(getApplicationContext());
		dbMeeting = new ModelMeeting(getApplicationContext());
		dbSponsers = new ModelSponsers(getApplicationContext());
		
		
		// First launch, where the key is missing: the profile editor opens only when online, and
		// the key is stored only then. An offline first launch shows a toast and leaves the key
		// unset, so the next onCreate tries again. The update check runs only on launches after
		// the first.
		if (!mStore.isKeyExist("app_first_login")) {
			if (Utils.checkeInternetConnection(getApplicationContext()))	{			
				startActivityAndKeep(XPEditUserProfile.class);
				mStore.set("app_first_login", true);
				
			}else
				justToast(getResources().getString(R.string.no_internet));
		}else{			
			
			new checkForUpdate().execute();
		}
		
		if (!mStore.get("end_user_type", "1").equals("1")) {
		}

	}
	
	/**
	 * Analytics start and stop follow the visible lifetime of the activity.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Utils.startAnalytics(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Utils.stopAnalytics(this);
	}
	
	/**
	 * A relaunch whose Call extra is notification selects page index 2. An intent without that
	 * extra makes getStringExtra return null, the comparison ends in the catch block, and the
	 * current page stays as it is.
	 */
	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		try {
			Log.i("##########","XPDashboard onNewIntent===>");
			if(i!=null){
				String call = i.getStringExtra("Call");
				if (call.equalsIgnoreCase("notification")) {
					Log.i("##########", "XPDashboard notificationString===>"+call);
					mViewPager.setCurrentItem(2);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs on every return to the foreground. The sync service and its receiver are started only
	 * when the device reports a connection, and receiverRegistered records that so onPause can
	 * undo exactly that registration. Initial sync scheduling runs whether or not the device is
	 * online.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i("onResume----------> ", "*************Dashboard onResume**************");
		try {			
			flowFrom = "";
			mStore.set(Globals.XPBASE_OF,"xpdashboard" );
			Log.i("################### ","Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF, "xpdashboard") );
			
			if(NetworkUtils.isConnectingToInternet(this))
			{
				mSimpleFacebook = SimpleFacebook.getInstance(this);	
				serviceIntent = new Intent(this, SyncContactAndProfile.class);
				startService(serviceIntent);
				registerReceiver(broadcastReceiver, new IntentFilter("com.xporirnce.client.service.sync_contact_profile"));
				receiverRegistered = true;
			}	
			Utils.scheduleInitialSync(this);
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 8000, which clickQRScanner uses, with RESULT_OK and a QR extra, leads
		// to a server lookup. Every result, including that one, is still passed on to the Facebook
		// helper below.
		super.onActivityResult(requestCode, resultCode, data);    

		if(requestCode == 8000 && resultCode == RESULT_OK && data.hasExtra("com.fenromex.xporience.ui.data.qr"))
		{						
			if(NetworkUtils.isConnectingToInternet(this))
				searchScannedString(data.getStringExtra("com.fenromex.xporience.ui.data.qr"));
			else
				justToast(getResources().getString(R.string.no_internet));
		}	    

		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}	

	/**
	 * The overlay becomes visible only when the fade-in ends, so it does not take taps while the
	 * animation runs.
	 */
	public  void showMenu()
	{
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);	
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.VISIBLE);	
			}
		});

		flOverlay.startAnimation(x);
	}

	public  void hideMenu()
	{
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.INVISIBLE);
			}
		});	   

		flOverlay.startAnimation(x);
	}

	/**
	 * Same fade-out as hideMenu(), but the given activity starts only after the overlay has become
	 * invisible, so the screen change follows the animation.
	 */
	public  void hideMenu(final Class cls)
	{
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.INVISIBLE);
				startActivityAndKeep(cls);
			}
		});	   

		flOverlay.startAnimation(x);
	}

	/**
	 * Opens the scanner in QR-only mode. Request code 8000 is the value onActivityResult checks to
	 * recognise the scan result.
	 */
	public void clickQRScanner(View v){

		Intent i = new Intent(this, XPQRScanner.class);
		i.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(i, 8000);
	}

	/**
	 * Sends the scanned text with the user id and a security key. The key is the MD5 of a fixed
	 * prefix joined with this device's id, so the server can tie the request to the device.
	 * Concatenating with "" turns a null value into the text null instead of throwing.
	 */
	public void searchScannedString(String scannedText){
		Map<String, String> params = new HashMap<String, String>();
		params.put("end_user_id", "" + mStore.get("end_user_id", ""));	
		params.put("securityKey","" + CryptUtils.md5("YOUR_APP_SECURITY_KEY" + DeviceUtils.getDeviceId(this)));
		params.put("scannedString", "" + scannedText);

		XLogic.getQRCodeDetails(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);						
				parseResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);			
				Utils.handleError(XPDashboard.this, e, 0);
			}
		}, params);

	}	

	/**
	 * Only two replies have an effect: status 1 with message 6 shows a success dialog, and status
	 * 0 with message 1 shows a toast. Any other pair does nothing, and a missing key throws a
	 * JSONException that is only logged.
	 */
	private void parseResponse(JSONObject obj){
		try {
			if(obj.getInt("status") == 1){
				if(obj.getInt("message") == 6){
					showMessage(XPMessageDialog.DIALOG_TYPE.SUCCESS, "Done", "Scan Complete");
				}
			}else if(obj.getInt("status") == 0){
				if(obj.getInt("message") == 1){						
					justToast(getResources().getString(R.string.something_wrong));							
				}else if(obj.getInt("message") == 2){
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	

	/**
	 * The overlay is the only view registered with this listener, in onCreate; tapping it fades it
	 * out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_overlay:


			hideMenu();
			break;

		default:
			break;
		}


	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i("@@@@@@@@@@@@@@", "XPDASHBOARD onBackPressed");	
	}


	/**
	 * Replaces the whole local contact table with the server list. The table is cleared first, so
	 * after a full run it mirrors the server, and every row is marked synced and not deleted. A
	 * missing field in any entry throws and ends the loop, leaving only the entries inserted
	 * before it. The landline is the extension and the number joined by a space, for example 22
	 * and 5551234 give 22 5551234.
	 */
	private void parseContactResponse(JSONObject mObj){

		try {

			if(mObj.getInt("status") == 1){				
				if(mObj.getInt("message") == 6){
					JSONArray data = mObj.getJSONArray("data");
					mContactModel.removeAllRecords();
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);
						ContactEntity cnt = new ContactEntity();
						cnt.setId(c.getString("contact_enduser_id"));
						cnt.setName(c.getString("name"));
						cnt.setEmail(c.getString("email_id"));
						cnt.setMobNumber(c.getString("mobile_number"));
						cnt.setCompany(c.getString("company_name"));
						cnt.setDesignation(c.getString("designation"));
						cnt.setBusinessEmail(c.getString("business_email_id"));      		
						cnt.setLandNumber(c.getString("landline_ext") + " " + c.getString("landline_number"));
						cnt.setCountry(c.getString("country_name"));
						cnt.setState(c.getString("state_name"));
						cnt.setCity(c.getString("city_name"));
						cnt.setIndustry("");
						cnt.setContactType(c.getString("contact_type"));
						cnt.setIsDeleted("no");
						cnt.setIsSynced("yes");	      		
						cnt.setProfilePic(c.getString("photo_url"));
						mContactModel.insert(cnt);

						//update device phone book
						if(cnt.getMobNumber().length() != 0 ){

							if(!ContactUtils.contactExists(this, cnt.getMobNumber())){
								if(cnt.getContactType().equalsIgnoreCase("2"))
								{				    		
									ContactUtils.insertContact(getContentResolver(), cnt.getCompany(), ""+cnt.getMobNumber(), ""+cnt.getEmail());
								}
								else{
									ContactUtils.insertContact(getContentResolver(), cnt.getName(), ""+cnt.getMobNumber(), ""+cnt.getEmail());	
								}						
							}
						}		      		
					}
				}    		 
			}
			mObj.getInt("status");	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Register device to Google Cloud Messaging
	 * */
	private void registerDeviceToGCM() {
		// Works only when online. It registers mHandleMessageReceiver, which onDestroy
		// unregisters. If GCM already has an id for this device, that id is read. Otherwise
		// register() is asked for one, which arrives later, so regId stays empty and nothing is
		// sent during this call.
		boolean isnet = Utils.checkeInternetConnection(XPDashboard.this);
		if (isnet) {
			 // Make sure the device has the proper dependencies.
	        GCMRegistrar.checkDevice(this);  
	        // Make sure the manifest was properly set.
	        GCMRegistrar.checkManifest(this);
	        registerReceiver(mHandleMessageReceiver, new IntentFilter("com.fenromex.xporience.DISPLAY_MESSAGE"));
	        // Get GCM registration id
	        if (GCMRegistrar.isRegistered(this)) 
	        {
	            Log.i("GCMRegistrar.isRegistered"," GCMRegistrar.isRegistered=====>"+GCMRegistrar.isRegistered(this));
	            regId = GCMRegistrar.getRegistrationId(this);	       
	            Log.i("regId", "regId=====>"+regId);
	        } 
	        else 
	        {
	       	 Log.i("GCMRegistrar.isRegistered"," GCMRegistrar.isRegistered=====>"+GCMRegistrar.isRegistered(this));
	            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	        }
	        
	        // Check if regid already presents; if not, register() above has asked for one
	        if (!regId.equals("")) 
	        {
	            // Device is already registered on GCM, check server.
	            if (GCMRegistrar.isRegisteredOnServer(this)) 
	            {
	                // Skips registration.              
	            	regId =GCMRegistrar.getRegistrationId(this);
	            	Log.i("regId Already registered with GCM ", "regId=====>"+regId);
	            } 
	        }
	        Log.i("regId", "regId while storing in shared preferences=====>"+regId);
	        // The id is sent to the app server only when one was found, so an empty regId skips
	        // the request.
	        if (regId.length()>0) 
	        {
	            sendRegIdToServer(regId);
	        }
	    }
		else 
		{
			justToast(getString(R.string.warning_no_internet));	
		}
	}

	 /**
	  * Sends the GCM id to the server as a GET query string built from URL-encoded parameters.
	  * Only status 1 with message 6 marks the device as registered on the server, which
	  * GCMRegistrar.isRegisteredOnServer reports on later calls. Message 2 shows a toast whatever
	  * the status, and errors are only logged.
	  */
	 private void sendRegIdToServer(String gcmRegId){

		 Map<String, String> params = new HashMap<String, String>();
			params.put("operation", "registerGCMId");
			params.put("end_user_id", ""+mStore.get("end_user_id", ""));
			params.put("gcm_regid", ""+gcmRegId);
			params.put("securityKey", "" + CryptUtils.md5("YOUR_APP_SECURITY_KEY" + DeviceUtils.getDeviceId(getApplicationContext())));
			String mUrl =  "https://eventapp.example/api/user.php"+"?"+GetRequest.urlEncodeUTF8(params);
			Log.i("", "get sendRegIdToServer dashboard -url-->> "+mUrl.toString());

			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, mUrl, null,
					new Response.Listener<JSONObject>()
					{
						@Override
						public void onResponse(JSONObject response) 
						{

							Log.i("resp", "sync sendRegIdToServer --->> "+response);
							try {					
								int status = response.getInt("status");
								int message =  response.getInt("message");

								if(status == 1 && message == 6 )
								{						
									try 
									{

										GCMRegistrar.setRegisteredOnServer(XPDashboard.this, true);										
										Log.i("", "sendRegIdToServer Dashboard--->> ");										
									} 
									catch (Exception ex) 
									{
										ex.printStackTrace();
									}	
								}
								else if (message == 2) 
								{
									Toast.makeText(XPDashboard.this, getApplicationContext().getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
								}				
							} catch (Exception e) {}
						} 
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) { 						
							Log.d("onErrorResponse", "load sendRegIdToServer dashboard-->"+error);
						}
					});
			// Timeout from Globals, one retry and a backoff multiplier of 1.0, so the retry waits
			// with the same timeout as the first attempt.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
			// The GCM_REG_ID tag identifies this request in the shared queue.
			AppController.getInstance().addTorequestQueue(jsonObjReq,"GCM_REG_ID");
		}
	
	/**
	 * The unregister and GCMRegistrar.onDestroy share one try block. If the receiver was never
	 * registered, because registerDeviceToGCM did not run or was offline, unregisterReceiver
	 * throws, the GCM cleanup is skipped and only a log line is written.
	 */
	@Override
	protected void onDestroy() {
		 try {
	           unregisterReceiver(mHandleMessageReceiver);
	           GCMRegistrar.onDestroy(XPDashboard.this);
	       } 
	       catch (Exception e) {
	           Log.e("UnRegister Receiver Error", "> " + e.getMessage());
	       }
	       super.onDestroy();
	}
		 
		 /**
		  * Receives the broadcasts registered in registerDeviceToGCM. It acquires a wake lock and
		  * releases it at once, which wakes the device briefly.
		  */
		 private final BroadcastReceiver mHandleMessageReceiver =
		            new BroadcastReceiver() 
		          	 {
		           @Override
		           public void onReceive(Context context, Intent intent) 
		           {
		        	   String newMessage = intent.getExtras().getString("message");
		               // Waking up mobile if it is sleeping
		        	   WakeLocker.acquire(getApplicationContext());		               
		        	   WakeLocker.release();
		           }
		       };
		       /**
		        * A HOME key event that reaches this activity shows a toast. Every key, HOME
		        * included, is then passed on to the default handling.
		        */
		       @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {

		        if (keyCode == KeyEvent.KEYCODE_HOME)
		        {
		            Log.i("Home Button", "Clicked");
		            
		            Toast.makeText(getApplicationContext(), "Home Button Clicked 22", Toast.LENGTH_LONG).show();
		        }
		        return super.onKeyDown(keyCode, event);
		    }
		       
	/**
	 * Registered in onResume for the sync service's action. It reads an extra whose name equals
	 * the action string, and it only logs.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String newMessage = intent
					.getStringExtra("com.xporirnce.client.service.sync_contact_profile");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message actionbroadcastReceiver: "
					+ newMessage);
			if (newMessage.equals("sync_contact_profile")) {
				Log.i("++++++++++++++++++++++", "onReceive broadcastReceiver=======>");

			}
			
		}
	};
	
	/**
	 * The flag is cleared before unregistering, so a later onPause does not unregister the same
	 * receiver twice.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("onPause======> ", "XPDashboard onPause");
		try {

			if (receiverRegistered) {
				receiverRegistered = false;
				unregisterReceiver(broadcastReceiver);
				stopService(serviceIntent);
			}
			// When another app's activity is on top, the fragment back stack is cleared and the
			// activity finishes, so the next launch builds the dashboard again.
			if (isApplicationSentToBackground(this)) {

				Log.i("Home Button", "Home Button Clicked");

				FragmentManager manager = getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = manager
							.getBackStackEntryAt(0);
					// Popping inclusively from the first entry's id removes every entry on the
					// back stack. For example, three entries pop down to none.
					manager.popBackStack(first.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Asks for only the single most recent task and compares its top activity's package with this
	 * app's package. The method returns true only when they differ. An empty task list or a
	 * matching package gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
		
	/**
	 * Checks counter one second after the call and then once per second. Each check that finds
	 * fewer than 11 posts the runnable again. At 11 it hides the progress dialog, resets counter
	 * to 0 and fades the overlay out before opening MyFavouriteTabsActivity. For example, if the
	 * eleven deletion tasks finish by 2.5 s, the checks at 1 s and 2 s repost and the check at 3 s
	 * stops. Polling stops because the runnable does not post itself again.
	 */
	public void scheduleSendCount() {

		handler.postDelayed(new Runnable() {
			public void run() {

				if (counter >= 11) {
					
					hideProgressDialog();
					handler.removeCallbacksAndMessages(this);
					Log.i("in async scheduleSendCount", "counter==stop====>"
							+ counter);
					counter = 0;					
					hideMenu(MyFavouriteTabsActivity.class);

				} else {
					Log.i("in async scheduleSendCount", "counter======>"
							+ counter);
					handler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}
	
	/**
	 * The store page version comes back through the newVersion field, not through the task result,
	 * which is always null.
	 */
	public class checkForUpdate extends AsyncTask<Void, Void, String> {
		String newVersion = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Reads the text of the first element marked itemprop=softwareVersion, with a 30 s
				// timeout and a desktop browser user agent.
				newVersion = Jsoup
						.connect(
								"https://play.google.com/store/apps/details?id=com.fenromex.xporience"
										+ "&hl=en")
						.timeout(30000)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get()
						.select("div[itemprop=softwareVersion]")
						.first()
						.ownText();

			} catch (Exception e) {
				// also covers a store page without the version element
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				int versionCode = pinfo.versionCode;
				String versionName = pinfo.versionName;

				Log.e("new play store Version", "eeeee==" + newVersion);
				Log.e("your app versionName", "eeeee==" + versionName);

				// Any difference in the version name, compared with case ignored, shows the
				// dialog, whether the store text is higher or lower. An empty newVersion, after a
				// failed fetch, shows nothing.
				if (newVersion.length() != 0
						&& !(versionName.equalsIgnoreCase(newVersion))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							XPDashboard.this);
					builder.setTitle("Newer version available");
					builder.setMessage("Click OK to upgrade now.");

					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Opens the store app through a market URI. When no activity
									// handles that URI, the same listing opens as a web page
									// instead.
									final String appPackageName = getPackageName();
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ appPackageName)));
									} catch (ActivityNotFoundException anfe) {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id="
														+ appPackageName)));
									}

								}
							});

					builder.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {						
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});

					builder.show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * First stage of the cleanup. It loads the expo id lists of twelve tables for the current end
	 * user into the activity's list fields. If one query throws, the lists after it keep their
	 * earlier contents.
	 */
	public class DeleteUnwantedData extends AsyncTask<String, Void, String> {		
		
		@Override
		protected void onPreExecute() {			
			showProgressDialog("Please wait...   ");	
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				listAllExpoId = dbexpo.getexpoIdlist(mStore.get("end_user_id", ""));
				allFavExpoIdList = dbAllFavorite.getexpoIdlist(mStore.get("end_user_id", ""));
				sessExpoIdList = dbSession.getexpoIdlist(mStore.get("end_user_id", ""));
				sessSpeakExpoIdList = dbSessionSpeaker.getexpoIdlist(mStore.get("end_user_id", ""));
				sessRateExpoIdList = dbSessionRating.getexpoIdlist(mStore.get("end_user_id", ""));
				serExpoIdList = dbServices.getexpoIdlist(mStore.get("end_user_id", ""));
				newsExpoIdList = dbNews.getexpoIdlist(mStore.get("end_user_id", ""));
				meetingExpoIdList = dbMeeting.getexpoIdlist(mStore.get("end_user_id", ""));
				sponsExpoIdList = dbSponsers.getexpoIdlist(mStore.get("end_user_id", ""));
				exhiExpoIdList = dbexhibitorExpo.getexpoIdlist(mStore.get("end_user_id", ""));
				prodCatExpoIdList = dbproductCategory.getexpoIdlist(mStore.get("end_user_id", ""));
				catExhiExpoIdList = dbCategoryExhibitorMap.getexpoIdlist(mStore.get("end_user_id", ""));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {	
				// The progress dialog is hidden and shown again, so it stays up while the deletion
				// tasks run.
				hideProgressDialog();
				showProgressDialog("Please wait...   ");
			
				// Starts one task for each table number from 1 to 11, matching the switch cases in
				// DeleteDataFrmExpoId. On current Android versions, AsyncTask.execute runs tasks
				// one at a time on the default serial executor, so these tasks do not run at the
				// same time. The lists are loaded before this point because the tasks start only
				// from onPostExecute.
				for (int i = 1; i <= 11; i++) {
					Log.i("in async 1st async post", "i====>"
							+ i);
					
					new DeleteDataFrmExpoId(i).execute();

				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Second stage of the cleanup. tblNo picks one table, and the task deletes that table's rows
	 * whose expo id is missing from listAllExpoId. onPostExecute adds one to counter for every
	 * task, including tasks that deleted nothing, so counter reaches 11 once all eleven have
	 * finished.
	 */
	public class DeleteDataFrmExpoId extends AsyncTask<String, Void, String> {
		int tblNo = 0;	
		List<String> diffList;
		
		public DeleteDataFrmExpoId(int i) {
			tblNo = i;
		}
			
		@Override
		protected void onPreExecute() {			
				
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			switch (tblNo) {
			case 1:
				
				// Nothing is deleted when the expo list is empty. Without this check, every row in
				// the table would count as orphaned and be removed.
				if (!listAllExpoId.isEmpty() && !allFavExpoIdList.isEmpty()) {					

					// removeAll drops every copy of each known expo id, and the HashSet leaves
					// each remaining id once. For example, ids [5, 5, 7, 9] checked against expo
					// ids [5, 9] give [7], so deleteFavFromExpoId runs once with 7.
					diffList = new ArrayList<String>(allFavExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference allFavExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference allFavExpoIdList value===>" + newList.get(j));

							dbAllFavorite.deleteFavFromExpoId(newList.get(j));
						}
					}

				}
				break;

			// Cases 2 to 11 repeat the steps of case 1 on another table's list and call that
			// table's delete-by-expo-id method.
			case 2:
				
				if (!listAllExpoId.isEmpty() && !sessExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(sessExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference sessExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference sessExpoIdList value===>" + newList.get(j));

							dbSession.deleteSessionFromExpoId(newList.get(j));
						}
					}

				}
				
				break;

			case 3:
				
				if (!listAllExpoId.isEmpty() && !sessSpeakExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(sessSpeakExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference sessSpeakExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference sessSpeakExpoIdList value===>" + newList.get(j));

							dbSessionSpeaker.deleteSessSpekFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			case 4:
				
				if (!listAllExpoId.isEmpty() && !sessRateExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(sessRateExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference sessRateExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference sessRateExpoIdList value===>" + newList.get(j));

							dbSessionRating.deleteSessRatingFromExpoId(newList.get(j));
						}
					}

				}
				break;

			case 5:
				
				if (!listAllExpoId.isEmpty() && !serExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(serExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference serExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference serExpoIdList value===>" + newList.get(j));

							dbServices.deleteServiceFromExpoId(newList.get(j));
						}
					}

				}
				break;

			case 6:
				
				if (!listAllExpoId.isEmpty() && !newsExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(newsExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference newsExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference newsExpoIdList value===>" + newList.get(j));

							dbNews.deleteNewsFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			case 7:
				
				if (!listAllExpoId.isEmpty() && !meetingExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(meetingExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference meetingExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference meetingExpoIdList value===>" + newList.get(j));

							dbMeeting.deleteMeetingsFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			case 8:
				
				if (!listAllExpoId.isEmpty() && !sponsExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(sponsExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference sponsExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference sponsExpoIdList value===>" + newList.get(j));

							dbSponsers.deleteSponserFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			case 9:
				
				if (!listAllExpoId.isEmpty() && !exhiExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(exhiExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference exhiExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference exhiExpoIdList value===>" + newList.get(j));

							dbexhibitorExpo.deleteExhiExpoFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			case 10:
				
				if (!listAllExpoId.isEmpty() && !prodCatExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(prodCatExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference prodCatExpoIdList size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference prodCatExpoIdList value===>" + newList.get(j));

							dbproductCategory.deleteProdCatFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			case 11:
				
				if (!listAllExpoId.isEmpty() && !catExhiExpoIdList.isEmpty()) {					

					diffList = new ArrayList<String>(catExhiExpoIdList);

					diffList.removeAll(listAllExpoId);

					List<String> newList = new ArrayList<String>(new HashSet<String>((diffList)));

					if (!newList.isEmpty()) {
						Log.i("=======>", "difference catExhiExpoIdList.size===>" + newList.size());
						for (int j = 0; j < newList.size(); j++) {
							Log.i("=======>",	"difference catExhiExpoIdList value===>" + newList.get(j));

							dbCategoryExhibitorMap.deleteCatExhiFromExpoId(newList.get(j));
						}
					}

				}
						
				break;

			// Any other table number deletes nothing, but onPostExecute still increments counter.
			default:
				break;
			}
			return null;
		}

		/**
		 * Runs on the main thread, the same thread as the scheduleSendCount checks, so the
		 * increment and the reads of counter never overlap.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Log.i("in async 2nd async post", "counter====>"	+ counter);
				counter = counter + 1;				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
