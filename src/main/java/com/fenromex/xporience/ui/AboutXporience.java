/*
 * Shows an organizer's contact card and turns each contact row into an action. onResume colors the
 * header from a stored theme JSON, fills the views from the organizer JSON cached under
 * "orgniser_details", and then, when online, fetches fresh data whose accepted reply is cached and
 * rendered again by setUI. Tapping email, phone, website, address or country rows opens a mail
 * chooser, the dialer, the browser or a geo map intent. If the map intent cannot start,
 * getAddressFromLocation geocodes on a worker thread and GeocoderHandler either opens showMap or
 * retries once with a fixed city and country. Pull-to-refresh repeats the fetch.
 */
package com.fenromex.xporience.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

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
 * Relies on mStore and justToast inherited through XPBase, and acts as its own SwipeRefreshLayout
 * listener, so pulling the list down calls onRefresh below.
 */
public class AboutXporience extends XPBase implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Set to this in onCreate and read by every listener, the handler and the Volley callbacks; it
	 * is null until onCreate has run.
	 */
	Context mContext;



	private LinearLayout llEmail,llAddress,llPhone,llFax,llCountry,llWebsite1,llWebsite2,llEmail2;
	private TextView tvPhone,tvFax,tvCountry;
	/**
	 * Counts fallback geocodes: 0 means the city and country lookup has not been tried yet. The
	 * handler sets it to 1 after issuing that lookup, and nothing here sets it back to 0, so each
	 * activity instance makes at most one fallback request.
	 */
	int countAddress=0;



	private TextView tvEmail,tvEmail2,tvAddress,tvCompName,tvDesc,tvWebsite1,tvWebsite2,tvHeader;
	private ImageView imgLogo,imgHome,imgBack,imgSearch;
	private RelativeLayout rlheader;ImageLoader imageLoader;
	EditText et, etmob;    RelativeLayout rl;
	/**
	 * Fallback query used by GeocoderHandler after a failed lookup, trimmed, lower-cased and
	 * joined with a comma, giving "dubai,uae".
	 */
	String cityname="dubai",country="UAE";
	private SwipeRefreshLayout swipeLayout;
	Button bSubmit;


	/**
	 * Only binds views and installs click handlers; no organizer data is shown until onResume
	 * calls setUI.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The theme is applied before setContentView so that the layout is inflated with it.
		setTheme(R.style.common);

		setContentView(R.layout.organizer_contact);
		mContext=this;

		//findViewById
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);

		tvHeader.setText("Organizer Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);


		// Back arrow closes the screen after hiding the soft keyboard.
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// With no focused view, getCurrentFocus() returns null and this line throws;
					// the catch absorbs that, so finish() still runs.
					imm.hideSoftInputFromWindow(AboutXporience.this.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		// Shared with setUI, which uses it to load the company logo into imgLogo.
		imageLoader=new ImageLoader(mContext);
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);

		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);


		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvEmail2 = (TextView) findViewById(R.id.tvEmail2);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvCompName = (TextView) findViewById(R.id.tv1);
		tvFax = (TextView) findViewById(R.id.tvFax);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		tvWebsite1 = (TextView) findViewById(R.id.tvWebsite1);
		tvWebsite2 = (TextView) findViewById(R.id.tvWebsite2);
		tvCountry = (TextView) findViewById(R.id.tvCountry);

		llEmail = (LinearLayout) findViewById(R.id.ll_email);
		llEmail2= (LinearLayout) findViewById(R.id.ll_email2);
		llAddress= (LinearLayout) findViewById(R.id.ll_add);
		llPhone= (LinearLayout) findViewById(R.id.ll_phone);
		llFax= (LinearLayout) findViewById(R.id.ll_fax);
		llWebsite1= (LinearLayout) findViewById(R.id.ll_website1);
		llWebsite2= (LinearLayout) findViewById(R.id.ll_website2);
		llCountry= (LinearLayout) findViewById(R.id.ll_country);

		imgLogo= (ImageView) findViewById(R.id.imageView1);


		// Requires connectivity, then builds a mailto URI from the displayed address with the app
		// name string as subject and lets the user pick a mail app; any throw shows the
		// not_supported toast.
		llEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					if(NetworkUtils.isConnectingToInternet(mContext))
					{
						String email = tvEmail.getText().toString();
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",""+email, null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_sha));
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					}

					else
					{
						justToast(getString(R.string.warning_no_internet));
					}


				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}


			}
		});


		// Same flow as the first email row, using the secondary address that setUI shows only when
		// sec_email_id is present and not blank.
		llEmail2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {


				try{
					if(NetworkUtils.isConnectingToInternet(mContext))
					{
						String email = tvEmail2.getText().toString();
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",""+email, null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_sha));
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					}

					else
					{
						justToast(getString(R.string.warning_no_internet));
					}


				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}


			}
		});
		// Opens a geo query for the displayed address; the inner catch covers startActivity
		// failing, for example when no app handles geo URIs, and falls back to geocoding.
		llAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try{
					if(Utils.checkeInternetConnection(mContext))
					{
						String add= tvAddress.getText().toString();
						Log.i("-map----->>", "-----handleMessage-------val---");

						try {

							Intent searchAddress = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("geo:0,0?q="+add));
							    startActivity(searchAddress);
						} catch (Exception e) {

							e.printStackTrace();
							// The handler is created here on the UI thread, so the worker thread's
							// reply is handled on the UI thread, where it can start the map
							// activity.
							getAddressFromLocation(add, mContext, new GeocoderHandler());

						}


					} else{
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}


			}
		});
		// Same flow as the address row, but queries the country name.
		llCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					if(Utils.checkeInternetConnection(mContext))
					{
						String add= tvCountry.getText().toString();
						Log.i("-map----->>", "-----handleMessage-------val---");

						try {

							Intent searchAddress = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("geo:0,0?q="+add));
							    startActivity(searchAddress);
						} catch (Exception e) {

							e.printStackTrace();
							getAddressFromLocation(add, mContext, new GeocoderHandler());

						}


					} else{
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}	      

			}
		});
		llWebsite1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {


				try{
					if(Utils.checkeInternetConnection(mContext))
					{
						// The tag holds the full URL that setUI stored, while the text shows only
						// the host; the text is used only when no tag was set.
						String url = tvWebsite1.getTag() != null ? tvWebsite1.getTag().toString() : tvWebsite1.getText().toString();

						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}else{
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}	        
				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
		// Same flow as the first website row, using the second stored URL.
		llWebsite2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try{
					if(Utils.checkeInternetConnection(mContext))
					{
						String url = tvWebsite2.getTag() != null ? tvWebsite2.getTag().toString() : tvWebsite2.getText().toString();

						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}else{
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					}	        
				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}



			}
		});


		// No connectivity check here: ACTION_DIAL only opens the dialer with the trimmed number
		// filled in and does not place the call.
		llPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					String mob = tvPhone.getText().toString();
					final String uri = "tel:" + mob.trim() ;
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				}catch(Exception e){
					Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}



	//------------------------setCommonTheme------------------------------------------

	private void setCommonTheme() {

		// A missing or empty stored theme makes the JSONObject constructor throw JSONException,
		// and a malformed color string makes Color.parseColor throw IllegalArgumentException; both
		// are caught, so the header keeps its layout color.
		try {
			Res res = new Res(mContext.getResources());

			String com_theme = ""+mStore.get("common_theme","");
			JSONObject jsonObj = new JSONObject(com_theme);

			String drawerHeaderColor = ""+jsonObj.getString("listing_header_bg_color");
			if(!drawerHeaderColor.equals("")){
				// The parsed color goes through Res.setNewColor together with
				// R.color.hotel_header, and the returned value is painted on the header.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,Color.parseColor(drawerHeaderColor)));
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
	 * Order matters: the theme and cached data are drawn first so the screen is filled even
	 * offline, and the network fetch then replaces them when a valid reply arrives.
	 */
	protected void onResume() {
		super.onResume();
		setCommonTheme();
		setUI();
		if(NetworkUtils.isConnectingToInternet(mContext))
		{
			getOrganiserData();
		}

	}
	//-----------------------------setUI----------------------------------------
	private void setUI() {
		// setUI hides the rows left empty and shows the rows it fills, so a row hidden before the
		// organiser was stored comes back when a later response fills that field.
		String organiserDetails=mStore.get("orgniser_details","");

		if(!organiserDetails.equals(""))
		{
			try {
				JSONObject jObj=new JSONObject(organiserDetails);

				// Only a reply with status 1 and message 6 is rendered; getOrganiserData stores
				// only replies that pass the same test.
				int status=jObj.getInt("status");
				int message=jObj.getInt("message");

				if(status==1 && message==6)
				{
					JSONArray jArray=jObj.getJSONArray("data");

					// Reads only index 0 of "data". An empty array makes getJSONObject throw, the
					// catch below absorbs it, and the views keep their previous state.
					for (int i = 0; i <1; i++) {
						JSONObject jObjFinal=jArray.getJSONObject(i);

						// Each field uses getString, so a missing key throws and skips every row
						// after it. A value that is blank after trimming hides its row; any other
						// value shows the row and sets its text.
						if((""+jObjFinal.getString("email_id").trim()).equals("")){llEmail.setVisibility(View.GONE);} else {llEmail.setVisibility(View.VISIBLE); tvEmail.setText(jObjFinal.getString("email_id").trim());}
						if((""+jObjFinal.getString("landline").trim()).equals("")){llPhone.setVisibility(View.GONE);} else {llPhone.setVisibility(View.VISIBLE); tvPhone.setText(jObjFinal.getString("landline").trim());}
						if((""+jObjFinal.getString("address").trim()).equals("")){llAddress.setVisibility(View.GONE);} else {llAddress.setVisibility(View.VISIBLE); tvAddress.setText(""+jObjFinal.getString("address").trim());}
						if((""+jObjFinal.getString("company_name").trim()).equals("")){tvCompName.setVisibility(View.GONE);} else {tvCompName.setVisibility(View.VISIBLE); Log.i("@@@@@@@@", "company_name==>"+jObjFinal.getString("company_name")); tvCompName.setText(""+jObjFinal.getString("company_name").trim());}
						if((""+jObjFinal.getString("fax").trim()).equals("")){llFax.setVisibility(View.GONE);} else {llFax.setVisibility(View.VISIBLE); tvFax.setText(""+jObjFinal.getString("fax").trim());}
						if((""+jObjFinal.getString("country_name").trim()).equals("")){llCountry.setVisibility(View.GONE);} else {llCountry.setVisibility(View.VISIBLE); tvCountry.setText(""+jObjFinal.getString("country_name").trim());}
						// The row shows only the host from NetworkUtils.getHost, while the tag
						// keeps the full trimmed URL that the click handler opens.
						if((""+jObjFinal.getString("website_add1").trim()).equals("")){llWebsite1.setVisibility(View.GONE);} else {llWebsite1.setVisibility(View.VISIBLE); tvWebsite1.setText(""+NetworkUtils.getHost(jObjFinal.getString("website_add1").trim())); tvWebsite1.setTag(jObjFinal.getString("website_add1").trim());}
						if((""+jObjFinal.getString("website_add2").trim()).equals("")){llWebsite2.setVisibility(View.GONE);} else {llWebsite2.setVisibility(View.VISIBLE); tvWebsite2.setText(""+NetworkUtils.getHost(jObjFinal.getString("website_add2").trim())); tvWebsite2.setTag(jObjFinal.getString("website_add2").trim());}
						if((""+jObjFinal.getString("description").trim()).equals("")){tvDesc.setVisibility(View.GONE);} else {tvDesc.setVisibility(View.VISIBLE); tvDesc.setText(""+jObjFinal.getString("description").trim());}

						// sec_email_id is optional: when the key is absent, llEmail2 keeps
						// whatever visibility it had before.
						if(jObjFinal.has("sec_email_id"))
						{
							if((""+jObjFinal.getString("sec_email_id").trim()).equals(""))
							{llEmail2.setVisibility(View.GONE);} 
							else {llEmail2.setVisibility(View.VISIBLE); tvEmail2.setText(jObjFinal.getString("sec_email_id").trim());}
						}



						// Loads the logo URL into imgLogo, with R.drawable.thumbnail passed as the
						// drawable for the image loader to use.
						imageLoader.DisplayImage(""+jObjFinal.getString("company_logo").trim(), imgLogo,R.drawable.thumbnail);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else
		{
			llEmail.setVisibility(View.GONE);
			llEmail2.setVisibility(View.GONE);
			llPhone.setVisibility(View.GONE);
			llAddress.setVisibility(View.GONE);
			tvCompName.setVisibility(View.GONE);
			llWebsite1.setVisibility(View.GONE);
			llWebsite2.setVisibility(View.GONE);
			llFax.setVisibility(View.GONE);
			tvDesc.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics are started in onStart and stopped in onStop, so each visible period of the
		// screen is tracked as one pair of calls.
		Utils.startAnalytics(AboutXporience.this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Utils.stopAnalytics(AboutXporience.this);
		System.gc();
	}



	// Geocodes the address and always posts the "lat,lng" result (or "notfound") to the handler.
	public static void getAddressFromLocation(final String locationAddress,
			final Context context, final Handler handler) {
		Log.i("-map----->>", "-----getAddressFromLocation----------");
		// The HTTP call runs on a background thread. The reply is delivered through the given
		// Handler, so handleMessage runs on the thread whose Looper created it, here the UI
		// thread.
		new Thread(new Runnable() {
		public void run() {
		String result = null;

		StringBuilder stringBuilder = new StringBuilder();
		try {
			String address = Uri.encode(locationAddress);
			// The address is percent-encoded with Uri.encode before it is put into the query
			// string.
			HttpPost httppost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			stringBuilder = new StringBuilder();


			response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			try {
				// Reads the body one byte at a time; the finally block closes the stream and shuts
				// down the client's connection manager even when reading throws.
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} finally {
				stream.close();
				client.getConnectionManager().shutdown();
			}
			JSONObject jsonObject = new JSONObject();
			try {
				// If the body is not valid JSON, jsonObject stays empty, the lookups below throw,
				// and result stays null.
				jsonObject = new JSONObject(stringBuilder.toString());
				Log.i("-map----->>", "-----result jsonObject------jsonObject---"+jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}


			Double lon = new Double(0);
			Double lat = new Double(0);



			try {

				// Takes the first entry of "results"; for lat 25.2 and lng 55.3 the result becomes
				// "25.2,55.3", latitude first.
				lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");

				lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");
				result=lat+","+lon;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A failed or empty parse leaves result null, so "notfound" is sent, as it is when a
			// ClientProtocolException or IOException (or any other throw) stops the code earlier.
			Log.i("-map----->>", "-----result-------val---"+result);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {

			// Runs on every exit path, so the handler always gets exactly one reply. what is 1 in
			// both branches, and the text sits under the key "address".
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
	 * Created on the UI thread with the default constructor, so messages land on that thread's
	 * Looper. A reply containing "notfound", one without a comma, or one whose coordinates fail to
	 * parse triggers the single fallback lookup while countAddress is 0, and a toast after that;
	 * valid coordinates open showMap.
	 */
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			Log.i("-map----->>", "-----handleMessage-------0---");
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}
			Log.i("geocodes==>>=",""+locationAddress);

			// An empty reply skips retries and goes straight to the "Address not found" toast.
			if(locationAddress.length()!=0 )
			{

				if(locationAddress.contains("notfound"))
				{


					if(countAddress==0)
					{
						// Starts the fallback lookup with "dubai,uae" and a fresh handler;
						// countAddress becomes 1 right away, so the reply to this lookup cannot
						// start another fallback.
						getAddressFromLocation(cityname.trim().toLowerCase()+","+country.trim().toLowerCase(), mContext,new GeocoderHandler());
						countAddress=1;
					}else
					{
						justToast("Address not found");
					}

				}
				else
				{
					if(locationAddress.contains(","))
					{
						try{



							// For "25.2,55.3", arr becomes {"25.2","55.3"}, giving latt 25.2 and
							// longg 55.3; a non-numeric part throws and leads to the same fallback
							// as a not-found reply.
							String[] arr=locationAddress.split(",");
							double latt=Double.parseDouble(arr[0]);
							double longg=Double.parseDouble(arr[1]);

							showMap(latt,longg);
						}catch(Exception e)
						{
							e.printStackTrace();
							if(countAddress==0)
							{
								getAddressFromLocation(cityname.trim().toLowerCase()+","+country.trim().toLowerCase(), mContext,new GeocoderHandler());
								countAddress=1;
							}else
							{
								justToast("Address not found");
							}
						}
					}
					else
					{

						if(countAddress==0)
						{
							getAddressFromLocation(cityname.trim().toLowerCase()+","+country.trim().toLowerCase(), mContext,new GeocoderHandler());
							countAddress=1;
						}else
						{
							justToast("Address not found");
						}
					}
				}
			}
			else {

				justToast("Address not found");
			}
		}
	}
	/**
	 * For 25.2 and 55.3 the URI starts with "geo:25.2,55.3" and carries the encoded query
	 * "25.2,55.3(Dubai UAE)" plus zoom level 16, so the map puts that label on a pin at those
	 * coordinates.
	 */
	public void showMap(double mylat,double mylong) {
		try{
			String label = "Dubai UAE";
			String uriBegin = "geo:" + mylat +","+mylong;
			String query = mylat+","+mylong+"("+ label+")";	
			String encodedQuery = Uri.encode(query);
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// startActivity throws ActivityNotFoundException when no installed app handles geo
			// URIs, so the toast is shown in place of a crash.
			justToast("Your device does not have Google map service");
		}
	}
	/**
	 * Fetches organizer details as a JSON GET through the app's Volley queue. A reply with status
	 * 1 and message 6 is cached as text and then drawn by setUI; other replies, and any parse
	 * error, leave the cache and the screen unchanged.
	 */
	private void getOrganiserData()
	{
		String url="https://events-api.example/api/user.php?operation=getOrganizerDetails";
		Log.i("url getOrganiserData", "getOrganiserData-->"+url);

		Utils.clearVollyCache();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp-->  ","getOrganiserData-->"+response);

						try {

							int status=response.getInt("status");
							int message=response.getInt("message");

							if(status==1 && message==6)
							{

								try {
									mStore.set("orgniser_details", ""+response.toString());
									setUI();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(" get notifi", "load-->"+error);
						// Network failures are handed to Utils.handleError with mContext and 0;
						// the cached view stays as it was.
						Utils.handleError(mContext, error, 0);
					}
				});


		// Volley's policy arguments are initial timeout, max retries and backoff multiplier: one
		// retry with multiplier 1.0 means a second attempt whose timeout is twice
		// Globals.timeOutLimit.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit,
				1,
				1.0f));
		AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

	}


	@Override
	public void onRefresh() {
		try{
			getOrganiserData();

			// Hide the refresh indicator after a fixed delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {


					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
