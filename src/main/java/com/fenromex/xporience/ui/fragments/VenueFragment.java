/*
 * Shows the venue details of one expo (address, organiser email, website, phone and venue image)
 * and turns taps on them into email, map, dialer, browser, image-viewer and navigation intents.
 * The expo entity comes from the constructor; if it is missing, onCreateView loads it from the
 * database by the stored selected expo id, and onResume can rebuild it from stored serialized
 * data. The directions and address taps fall back from intents to a background geocoding thread
 * that posts its result to GeocoderHandler, which opens a map or retries once with a default city
 * and country. onResume applies stored theme colours to the directions button, and an inner dialog
 * shares the expo through installed social apps, logging in before publishing when there is no
 * session.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * The suppressed lint check flags fragments with non-default constructors; if the framework
 * recreates this fragment it uses the no-arg constructor, leaving stringList and expoEntity null.
 */
@SuppressLint("ValidFragment")
public class VenueFragment extends XPFragment{

	TextView tvAddress, tvEmailId, tvWebSite, tvPhone, tvTitle;
	ModelNews dbNews;
	ModelAllFavorites dbAllFavorites;
	ImageLoader imLoader;
	ImageView img;
	Feed feed;
	File pictureFile;
	/**
	 * Read only by ShareFragmentDialog, which takes its "news" entry for the share texts.
	 */
	Map<String, String> stringList;
	/**
	 * Set by the constructor, replaced from the database in onCreateView when the image load
	 * throws, and from stored serialized data in onResume when its expo id is empty.
	 */
	ExpoEntity expoEntity;
	/**
	 * Shared by every GeocoderHandler: 0 allows one fallback geocode with the default city, which
	 * sets it to 1; later failures only show a toast.
	 */
	int countAddress = 0;
	/**
	 * Joined by GeocoderHandler as trimmed, lowercased "city,country", so these values give the
	 * fallback query "dubai,uae".
	 */
	String cityname = "dubai", country = "UAE";
	private LinearLayout llEmail, llLocation, llWebsite, llPhone;
private Button tvDirections;
	/**
	 * With this constructor expoEntity is null, so the image load in onCreateView throws and its
	 * catch loads the expo from the database.
	 */
	public VenueFragment() {
	}

	public VenueFragment(Map<String, String> mapNews, ExpoEntity expoEntity) {
		this.stringList = mapNews;
		this.expoEntity = expoEntity;
	}
	
	/**
	 * Application context assigned in onCreateView; it must be set before onResume calls setTheme,
	 * which uses it.
	 */
	android.content.Context mContext;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Any exception here is printed and swallowed so the super call always runs.
			setTargetFragment(this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_venue, container,
				false);
		// Everything below needs this context, so it is assigned before the loader and database
		// models are built.
		mContext=getActivity().getApplicationContext();
		 imLoader = new ImageLoader(mContext); 
		dbNews = new ModelNews(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		// Points at attachment.jpg in the external storage root; share_image_text_GPLUS builds its
		// own File for the same path.
		pictureFile = new File(rootSdDirectory, "attachment.jpg");

		 tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvEmailId = (TextView) rootView.findViewById(R.id.tv_email);
		tvWebSite = (TextView) rootView.findViewById(R.id.tv_website);
		tvPhone = (TextView) rootView.findViewById(R.id.tv_contact);
		tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		llEmail = (LinearLayout) rootView.findViewById(R.id.ll_email);
		llLocation = (LinearLayout) rootView.findViewById(R.id.ll_add);
		llPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
		llWebsite = (LinearLayout) rootView.findViewById(R.id.ll_website);
		
		llEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					
					// Email needs a connection; without one only a warning toast is shown.
					boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
					if (isnet == true) {
						String email = tvEmailId.getText().toString();
						final Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SENDTO, Uri
										.fromParts("mailto", "" + email, null));
						// The subject is the app name; the recipient is the text shown in
						// tvEmailId, filled from the organiser id below.
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								getResources()
										.getString(R.string.app_name_sha));
						startActivity(Intent.createChooser(emailIntent,
								"Send email..."));
					} else {
						justToast(getString(R.string.warning_no_internet));
					}

				} catch (Exception e) {

					// Reached when no activity can handle the intent or anything else throws, so
					// the tap never crashes the screen.
					Toast.makeText(
							mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		// Tries a geo search intent first; only if startActivity throws does it geocode the
		// address on a background thread and open the result with showMap.
		llLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					boolean isnet = Utils.checkeInternetConnection(mContext);
					if (isnet == true) {

						String add = tvAddress.getText().toString();
						Log.i("-map----->>", "-----handleMessage-------val---");
						try {
							Intent searchAddress = new Intent(
									Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
											+ add));
							startActivity(searchAddress);

						} catch (Exception e) {
							e.printStackTrace();
							getAddressFromLocation(add, getActivity(),
									new GeocoderHandler());
						}
					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

					Toast.makeText(
							mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});

		llPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					String mob = tvPhone.getText().toString();
					String uri = "tel:" + mob.trim();
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is involved.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} catch (Exception e) {

					Toast.makeText(
							mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		llWebsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					String url = tvWebSite.getTag() != null ? tvWebSite.getTag().toString().trim() : tvWebSite.getText().toString();
					if (!url.startsWith("http://")
							&& !url.startsWith("https://"))
						url = "http://" + url;

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(browserIntent);
				} catch (Exception e) {

					Toast.makeText(
							mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		img = (ImageView) rootView.findViewById(R.id.imageView1);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty venue image URL makes the tap do nothing; otherwise the image URL is
				// opened in any app that views images.
				String url = "" + expoEntity.getVenueImage().trim();
				
				if (!url.equals("")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(url), "image/*");
					getActivity().startActivity(i);

				}
			}
		});
		tvDirections=(Button)rootView.findViewById(R.id.tvDirections);
		// The image load doubles as the entity check: if expoEntity is null, reading its venue
		// image throws, and the catch loads the entity before the fields below read it.
		try {
			
			String url = "" + expoEntity.getVenueImage();
			
		  imLoader.DisplayImage(url, img, R.drawable.horizontal_thumb); 
		  
		} catch (Exception e) {
			e.printStackTrace();

			// No entity was passed in: load the selected expo from the database
			mStore.set("selected_session_type", "Time");
			// The id defaults to empty when nothing was stored; the entity returned for it drives
			// every field filled below.
			String expoId = mStore.get("selected_expo_id", "");
			Log.i("#################", "HomeFrag expoId====>" + expoId);
			expoEntity = dbExpo.getExpoDetails1(expoId);
			
			String url = "" + expoEntity.getVenueImage();
			
		  imLoader.DisplayImage(url, img, R.drawable.horizontal_thumb); }
		
		// Each contact row is hidden when its value is empty; otherwise its text is filled, and
		// the click listeners above read that text at tap time.
		if (("" + expoEntity.getAddress()).equalsIgnoreCase("")) {
			llLocation.setVisibility(View.GONE);
		} else {
			tvAddress.setText("" + expoEntity.getAddress());
		}
		if (("" + expoEntity.getOrganiserId()).equalsIgnoreCase("")) {
			llEmail.setVisibility(View.GONE);
		} else {
			tvEmailId.setText("" + expoEntity.getOrganiserId());
		}

		if (("" + expoEntity.getWebsiteUrl()).equalsIgnoreCase("")) {
			llWebsite.setVisibility(View.GONE);
		} else {
			// The row shows only the host from NetworkUtils.getHost, while the full URL goes into
			// the tag that the website listener prefers.
			String site=NetworkUtils.getHost(expoEntity.getWebsiteUrl());
			tvWebSite.setText("" + site);
			tvWebSite.setTag(expoEntity.getWebsiteUrl());
		}

		// The number is trimmed before the check, so a number of only spaces also hides the phone
		// row.
		if (("" + expoEntity.getVenueContactNo().trim()).equalsIgnoreCase("")) {
			llPhone.setVisibility(View.GONE);
		} else {
			tvPhone.setText("" + expoEntity.getVenueContactNo());
		}

		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		// Three tiers: a navigation intent, then a geo search intent, then background geocoding;
		// each tier is reached only when the previous startActivity throws.
		tvDirections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("-map----->>", "-----calllll-------blank---");
				try {
					boolean isnet = Utils
							.checkeInternetConnection(mContext);
					if (isnet == true) {
						String add = tvAddress.getText().toString();
						Log.i("-map----->>", "-----handleMessage-------val---");
						// Try navigation first, then a map search, then geocoding
						try{
						Intent searchAddress = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("google.navigation:q="+add));
						startActivity(searchAddress);
						
						
						}catch(Exception e){e.printStackTrace();
						
						try{
							
						Intent searchAddress = new Intent(
								Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
										+ add));
						startActivity(searchAddress);
						} catch (Exception e1) {e1.printStackTrace();
						getAddressFromLocation(add, getActivity(),
								new GeocoderHandler());
						}
						
						
						}
						 
					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// If showing the toast throws, a second toast is attempted and its error
					// printed.
					try {
						Toast.makeText(mContext, getResources()
								.getString(R.string.not_supported),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (Exception e1) {
						Toast.makeText(mContext, getResources()
								.getString(R.string.not_supported),
								Toast.LENGTH_LONG).show();
						e1.printStackTrace();
					}
				}
			}
		});
		return rootView;
	}
  public	void notifylist(){
	  
  }

	/**
	 * setTheme runs on every resume, so theme colours are reapplied after the screen returns. An
	 * entity with an empty expo id is rebuilt from the serialized copy under "expo_entity_data",
	 * and every exception here is printed and swallowed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			setTheme();
			Log.i("onresume news  details -- ", "");
			if (expoEntity.equals(null) || expoEntity.getExpoId().equals("")) {
				String serializedDataFromPreference = mStore.get(
						"expo_entity_data", "");
				expoEntity = ExpoEntity.create(serializedDataFromPreference);
			}
			dbNews.open();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics starts here and stops in onStop, so it is paired with the fragment's visible
		// lifetime.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}

	/**
	 * Non-static inner dialog that reads the outer fragment's expoEntity and stringList and writes
	 * its feed field. It shows an icon only for each share app that is installed, and each icon
	 * click dismisses the dialog, checks the network and then shares.
	 */
	public class ShareFragmentDialog extends DialogFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			String userName = new LocalStorage(getActivity()).get(
					"end_user_name", "");
			final String title = getResources().getString(R.string.app_name_sha);
			// Built as user, " viewed ", the news entry, " from ", the expo name, " using ", the
			// app name and a trailing space; a user "A", news "Keynote" and expo "X" give "A
			// viewed Keynote from X using " followed by the app name.
			final String description = userName
					+ " viewed "
					+ stringList.get("news")
					+ " from "
					+ expoEntity.getExpoName()
					+ " using "
					+ getResources().getString(R.string.app_name_sha)
					+ " ";
			final String image = "" + expoEntity.getExpoLogo();
			final String caption = "More info:" + expoEntity.getWebsiteUrl();
			final String link = "" + expoEntity.getWebsiteUrl();
			final String msg = userName + " viewed " + stringList.get("news")
					+ " from " + expoEntity.getExpoName() + " using "
					+ getResources().getString(R.string.app_name_sha) + " "
					+ caption;
			// The Twitter text stops after the expo name, leaving out the app name and the
			// caption.
			final String msgTw = userName + " viewed " + stringList.get("news")
					+ " from " + expoEntity.getExpoName();

			Log.i("image", ""+image);

			View rootView = inflater.inflate(R.layout.share, container, false);
			getDialog().setTitle(getResources().getString(R.string.share_text));
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// One intent is shared by three click handlers; each sets its own type, package and
			// text before starting it, and the dialog is dismissed on the first click.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			ImageView imgFB = (ImageView) rootView
					.findViewById(R.id.ImageViewfb);
			ImageView imgTweeter = (ImageView) rootView
					.findViewById(R.id.ImageViewtw);
			ImageView imgGPlus = (ImageView) rootView
					.findViewById(R.id.imageViewgplus);
			ImageView imgLinkedIn = (ImageView) rootView
					.findViewById(R.id.imageViewlinkedin);
			TextView txtMsg = (TextView) rootView.findViewById(R.id.txtmsg);
			LinearLayout llApps = (LinearLayout) rootView.findViewById(R.id.llapps);

			// When none of the four packages is installed, the whole icon row is hidden and the
			// message shown; otherwise only the icons of missing apps are hidden.
			if (!Utils.isAppInstalledOrNot(getActivity(),
					"com.twitter.android")
					&& !Utils.isAppInstalledOrNot(getActivity(),
							"com.google.android.apps.plus")
					&& !Utils.isAppInstalledOrNot(getActivity(),
							"com.facebook.katana")
					&& !Utils.isAppInstalledOrNot(getActivity(),
							"com.linkedin.android")) {
				llApps.setVisibility(View.GONE);
				txtMsg.setVisibility(View.VISIBLE);
			} else {
				if (!Utils.isAppInstalledOrNot(getActivity(),
						"com.twitter.android")) {
					imgTweeter.setVisibility(View.GONE);
				}
				if (!Utils.isAppInstalledOrNot(getActivity(),
						"com.google.android.apps.plus")) {
					imgGPlus.setVisibility(View.GONE);
				}

				if (!Utils.isAppInstalledOrNot(getActivity(),
						"com.linkedin.android")) {
					imgLinkedIn.setVisibility(View.GONE);
				}

				if (!Utils.isAppInstalledOrNot(getActivity(),
						"com.facebook.katana")) {
					imgFB.setVisibility(View.GONE);
				}
			}

			imgFB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareFragmentDialog.this.dismiss();
					boolean isnet = Utils
							.checkeInternetConnection(getActivity());
					if (isnet == true) {
						// The feed is stored in the outer field, not a local, because
						// onLoginListener.onLogin publishes that field once a login started here
						// completes.
						feed = new Feed.Builder().setMessage("").setName(title)
								.setCaption(caption).setDescription(description)
								.setPicture(image).setLink(link).build();

						// With an existing session the feed is published at once; otherwise login
						// runs first and publishing continues in onLoginListener.
						if (HolderActivity.mSimpleFacebook.getSession() != null) {
							Log.i("", "Logged in session not null");
							HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
						} else {
							Log.i("", "Logged insession Null");
							HolderActivity.mSimpleFacebook.login(onLoginListener);
						}
					} else {
						Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources()
								.getString(R.string.no_internet), getResources()
								.getString(R.string.ok), "", "error");
					}
				}
			});

			imgTweeter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareFragmentDialog.this.dismiss();
					boolean isnet = Utils
							.checkeInternetConnection(getActivity());
					if (isnet == true) {
						intent.setType("text/plain");
						// Setting the package sends the text straight to that app instead of
						// showing a chooser.
						intent.setPackage("com.twitter.android");
						intent.putExtra(Intent.EXTRA_TEXT, msgTw);
						startActivity(intent);
					} else {
						Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources()
								.getString(R.string.no_internet), getResources()
								.getString(R.string.ok), "", "error");
					}
				}
			});
			imgGPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareFragmentDialog.this.dismiss();
					boolean isnet = Utils
							.checkeInternetConnection(getActivity());
					if (isnet == true) {
						intent.setType("image/png");
						intent.setPackage("com.google.android.apps.plus");
						intent.putExtra(Intent.EXTRA_TEXT, msg);
						startActivity(intent);

					} else {
						Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources()
								.getString(R.string.no_internet), getResources()
								.getString(R.string.ok), "", "error");
					}
				}
			});

			imgLinkedIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareFragmentDialog.this.dismiss();
					boolean isnet = Utils
							.checkeInternetConnection(getActivity());
					if (isnet == true) {
						intent.setType("text/plain");
						intent.setPackage("com.linkedin.android");
						intent.putExtra(Intent.EXTRA_TEXT, msg);
						startActivity(intent);
					} else {
						Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources()
								.getString(R.string.no_internet), getResources()
								.getString(R.string.ok), "", "error");
					}
				}
			});

			return rootView;
		}
	}

	/**
	 * onThinking shows the progress dialog and each of the other callbacks hides it; only onLogin
	 * goes on to publish the pending feed.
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
	 * Publishing success is only logged with the new post id; nothing else reacts to it.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {
		@Override
		public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = "
					+ postId);
		}
	};

	/**
	 * Replaces attachment.jpg in external storage with the expo logo downloaded by GET. It blocks
	 * the calling thread; any exception is printed, and the finally block closes both streams and
	 * disconnects on every path.
	 */
	public void share_image_text_GPLUS() {
		FileOutputStream fos = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");
			if (pictureFile.exists()) {
				pictureFile.delete();
			}
			pictureFile.createNewFile();

			fos = new FileOutputStream(pictureFile);
			URL url = new URL(expoEntity.getExpoLogo());
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();

			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int size = 0;
			// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
			// bytes is written as read.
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
	 * Builds a geo URI with a labelled query and zoom 16: lat 25.2, lon 55.3 and label "Hall A"
	 * give geo:25.2,55.3?q=25.2%2C55.3(Hall%20A)&z=16, since Uri.encode escapes the comma and
	 * space but leaves parentheses. With no map app a toast is shown.
	 */
	public void showMap(double latitude, double longitude){
		try {
			String label = ""+expoEntity.getAddress();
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

	// Geocodes the address and always posts "lat,lon" or "notfound" to the handler
	public static void getAddressFromLocation(final String locationAddress,
			final Context context, final Handler handler) {

		Log.i("-map----->>", "-----getAddressFromLocation----------");
		// The network call runs on its own thread; the handler delivers the message on the looper
		// it was created on, and the GeocoderHandlers built in the click handlers belong to the UI
		// thread.
		new Thread(new Runnable() {
		public void run() {
		String result = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {

			// The address is percent-encoded, reserved characters such as "&" and "#" included.
			String s = Uri.encode(locationAddress);

			HttpPost httppost = new HttpPost(
					"http://maps.google.com/maps/api/geocode/json?address="
							+ s + "&sensor=false");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;

			response = client.execute(httppost);

			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			try {
				// Bytes are appended one at a time until end of stream; the inner finally closes
				// the stream and shuts down the client's connections even if reading fails.
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} finally {
				stream.close();
				client.getConnectionManager().shutdown();
			}

			// An empty object is kept when parsing fails, so the "results" lookup below throws and
			// result stays null.
			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject = new JSONObject(stringBuilder.toString());
				Log.i("-map----->>", "-----result jsonObject------jsonObject---"
						+ jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();

			}

			Double lon = new Double(0);
			Double lat = new Double(0);

			try {

				// Only the first result is used; an empty results array throws here and leaves
				// result null.
				lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");

				lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");
				// Coordinates are written latitude first, matching the split order in GeocoderHandler,
				// for example lat 25.2 and lon 55.3 give "25.2,55.3". A reply without results leaves
				// result null, so "notfound" is sent.
				result = lat + "," + lon;

			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("-map----->>", "-----result-------val---" + result);



		} catch (ClientProtocolException e) {

		} catch (IOException e) {
		} finally {

			// Runs on every path, so the handler always gets what = 1. "notfound" is sent when
			// the HTTP call throws ClientProtocolException or IOException, or when no coordinates
			// were parsed, and result is still null.
			Message msg = Message.obtain();
			msg.setTarget(handler);
			if (result != null) {
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("address", result);
				msg.setData(bundle);
			} else {
				msg.what = 1;
				Bundle bundle = new Bundle();
				result = "notfound";
				bundle.putString("address", result);
				msg.setData(bundle);
			}
			// Message.obtain takes a message from the system pool; sendToTarget queues it on the
			// handler set above.
			msg.sendToTarget();
		}
		}
		}).start();
	}

	// Shows the geocoded point; on failure retries once with the default city and country
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// The reply comes from another thread and may arrive after the screen has gone
			if (getActivity() == null) {
				return;
			}
			
			Log.i("-map----->>", "-----handleMessage-------0---");
			String locationAddress;
			// Only what 1, which getAddressFromLocation always sends, carries an address; the
			// string is either "lat,lon" or "notfound".
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}
			Log.i("geocodes==>>=", ""+locationAddress);
			// Three cases retry with the default city and country while countAddress is 0:
			// "notfound", a comma-separated value that fails to parse, and a value with no comma.
			// For "25.2,55.3" the split gives 25.2 and 55.3 and showMap opens them.
			if (locationAddress.length() != 0) {
				if (locationAddress.contains("notfound")) {
					if (countAddress==0) {
						getAddressFromLocation(
								cityname.trim().toLowerCase() + ","
										+ country.trim().toLowerCase(),
								getActivity(), new GeocoderHandler());
						countAddress = 1;
					} else {
						justToast("Address not found");
					}
				} else {
					if (locationAddress.contains(",")) {
						try {

							String arr[] = locationAddress.split(",");

							double lat = Double.parseDouble(arr[0]);
							double lon = Double.parseDouble(arr[1]);

							showMap(lat, lon);

						} catch (Exception e) {
							e.printStackTrace();
							if (countAddress	 == 0) {
								getAddressFromLocation(cityname.trim()
										.toLowerCase()
										+ ","
										+ country.trim().toLowerCase(),
										getActivity(), new GeocoderHandler());
								countAddress = 1;
							} else {
								justToast("Address not found");
							}
						}
					} else {
						if (countAddress == 0) {
							getAddressFromLocation(cityname.trim().toLowerCase() + ","
									+ country.trim().toLowerCase(),
									getActivity(), new GeocoderHandler());
							countAddress = 1;
						} else {
							justToast("Address not found");
						}
					}

				}
			} else {
				justToast("Address not found");
			}

		}
	}

	/**
	 * Assigned in onCreateView and used only when no entity was passed in.
	 */
	ModelExpo dbExpo;

	/**
	 * Reads the stored theme JSON for the selected expo and copies each known colour key that is
	 * present into a string, empty otherwise. The button background and text colours are then
	 * applied to the directions button; a parse failure, missing resource or bad colour string is
	 * printed and leaves the default look.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "event theme==="+colorString);
			JSONObject jsonObj;
			try {

				// A theme string that is not a JSON object throws JSONException here, so no
				// colours are applied.
				jsonObj = new JSONObject(colorString);

				String event_detail_page_subtab_header_bg_color = "";
				String event_detail_page_subtab_header_text_color = "";

				String list_bg_color = "";
				String list_txt_color = "";
				String list_subtxt_color = "";

				String button_bg_color = "";
				String button_bg_color_active = "";
				String button_text_color = "";
				String button_text_color_active = "";
				String session_strip_color = "";
				String drawer_icon_color = "";

				String event_detail_page_header_bg_color = "";

				String event_detail_page_header_text_color = "";

				if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
					event_detail_page_subtab_header_bg_color = ""
							+ jsonObj.getString("event_detail_page_subtab_header_bg_color");
				}

				if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
					event_detail_page_subtab_header_text_color = ""
							+ jsonObj
									.getString("event_detail_page_subtab_header_text_color");
				}

				if (jsonObj.has("list_bg_color")) {
					list_bg_color = ""
							+ jsonObj.getString("list_bg_color");
				}

				if (jsonObj.has("list_txt_color")) {
					list_txt_color = ""
							+ jsonObj.getString("list_txt_color");
				}

				if (jsonObj.has("list_subtxt_color")) {
					list_subtxt_color = ""
							+ jsonObj.getString("list_subtxt_color");
				}

				if (jsonObj.has("button_bg_color")) {
					button_bg_color = ""
							+ jsonObj.getString("button_bg_color");
				}
				if (jsonObj.has("button_bg_color_active")) {
					button_bg_color_active = ""
							+ jsonObj.getString("button_bg_color_active");
				}

				if (jsonObj.has("button_text_color")) {
					button_text_color = ""
							+ jsonObj.getString("button_text_color");
				}

				if (jsonObj.has("button_text_color_active")) {
					button_text_color_active = ""
							+ jsonObj
									.getString("button_text_color_active");
				}

				if (jsonObj.has("session_strip_color")) {
					session_strip_color = ""
							+ jsonObj.getString("session_strip_color");
				}

				if (jsonObj.has("drawer_icon_color")) {
					drawer_icon_color = ""
							+ jsonObj.getString("drawer_icon_color");
				}

				if (jsonObj.has("event_detail_page_header_bg_color")) {
					event_detail_page_header_bg_color = ""
							+ jsonObj
									.getString("event_detail_page_header_bg_color");
				}

				if (jsonObj.has("event_detail_page_header_text_color")) {
					event_detail_page_header_text_color = ""
							+ jsonObj
									.getString("event_detail_page_header_text_color");
				}

				// True only when the button background colour key was present with a non-empty
				// value.
				if (!"".concat(button_bg_color + "").equals("")) {
				
					
					// A malformed colour string makes Color.parseColor throw
					// IllegalArgumentException. That exception is caught at the end of this
					// method.
					Drawable selector= Utils.changeButtonBgColor(mContext,res, R.drawable.selector_button_rounded_hotel, R.color.hotel_button, Color.parseColor(button_bg_color));
				
					
					// setBackground exists only from API 16, so older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < 16) {
						tvDirections.setBackgroundDrawable(selector);
					} else {
						tvDirections.setBackground(selector);
					}
				}

				if (!"".concat(button_text_color + "").equals("")) {

					// The parsed text colour is passed with the button text colour resource to
					// res.setNewColor, and its result becomes the button's text colour.
					tvDirections.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(button_text_color)));
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
