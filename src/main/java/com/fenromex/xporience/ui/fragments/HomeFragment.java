/*
 * Shows the home screen of the selected expo: a grid of menu icons built from locally stored menu
 * rows, a themed background, and a rotating banner-ad pager. Each grid tap opens the screen for
 * that item's menu id. onCreateView loads the expo, the menu rows and the icon list, then wires
 * the grid. onResume applies the stored theme, starts the ad slideshow, starts the background sync
 * services when online and pushes unsynced ratings and favourites; onPause stops the slideshow
 * timer and those services. The social-feed item fetches feed URLs over Volley and stores them in
 * LocalStorage before opening the feeds screen.
 */
package com.fenromex.xporience.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelHomeMenu;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.FileCache;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.imageloadingutility.ImageLoaderFrmUrl;
import com.fenromex.xporience.imageloadingutility.MemoryCache;
import com.fenromex.xporience.service.GetAllDataService;
import com.fenromex.xporience.service.SyncAllDataActiveService;
import com.fenromex.xporience.ui.AgendaActivity;
import com.fenromex.xporience.ui.DelegatesTabActivity;
import com.fenromex.xporience.ui.EventCheckInActivty;
import com.fenromex.xporience.ui.ExhiLiveDemoActivity;
import com.fenromex.xporience.ui.FloorPlanTabActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.InfoActivity;
import com.fenromex.xporience.ui.LeadsTabActivity;
import com.fenromex.xporience.ui.MeetingActivity;
import com.fenromex.xporience.ui.MyAgendaActivity;
import com.fenromex.xporience.ui.OrgRegistrationWeb;
import com.fenromex.xporience.ui.ProductActivity;
import com.fenromex.xporience.ui.SessionCheckin;
import com.fenromex.xporience.ui.SocialFeedsActivity;
import com.fenromex.xporience.ui.WebViewActivity;
import com.fenromex.xporience.ui.XPQRScanner;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mStore, the database models and the caches are set in onCreateView, and onResume,
 * onPause, the adapter and the tap handler use them without null checks, so they rely on
 * onCreateView having run first.
 */
public class HomeFragment extends XPFragment {

	ModelExpo dbExpo;
	ModelAds dbAds;
	NonSwipeableViewPager mViewPager;
	/**
	 * Intent of the ads sync service started in onResume when online; it is kept so that onPause
	 * can stop that same service.
	 */
	Intent intentAds;
	GridView grid;
	ImageLoader imLoader;
	FileCache fileCache;
	MemoryCache memoryCache;
	/**
	 * Index of the banner ad the slideshow shows on its next tick. showBannerAds restores it from
	 * ads_banner_lastindex, each tick advances it, and onPause resets it to 0.
	 */
	int position = 0;
	RelativeLayout rl;
	LinearLayout ll_Ads;
	/**
	 * Menu ids of the current expo and user type, in menu-row order. Its size is the grid's item
	 * count, and a tap is dispatched on the id at the tapped position.
	 */
	ArrayList<String> menuIds = new ArrayList<>();
	/**
	 * One entry per grid cell: either a drawable resource id written as decimal text, or an icon
	 * URL. CustomGrid tells them apart by whether the text contains eventapp.example.
	 */
	ArrayList<String> imageId = new ArrayList<>();
	/**
	 * The running slideshow timer. It is kept so that a new slideshow and onPause can cancel it;
	 * otherwise two timers would advance the pager at once.
	 */
	Timer t;
	/**
	 * Set by callGetAllData so that onPause stops the same data service it started.
	 */
	Intent serviceIntent;
	private Context mContext;
	private LocalStorage mStore;
	private TextView menuPageTitle;
	private ExpoEntity expoEntitynew;
	private ModelSessionRating dbSessionRating;
	private ModelAllFavorites dbAllFavorite;
	private ModelHomeMenu dbHomeMenu;
	private ImageView ivBackground;
	/**
	 * Theme values filled by setMenuTheme from the expo theme JSON. Each one stays empty when it
	 * is unset, and an empty value makes getView keep the layout's default look for that part.
	 */
	private String imgBgUrl = "";
	private String homeFrgMenuShape = "";// 1 - for circle 2 - for diamond
	private String homeFrgMenuShapeColor = "";
	private String homeFrgMenuColor = "";
	private String homeFrgMenuTxtColor = "";
	/**
	 * Placeholder drawable shown while a remote icon loads; getBitMap also returns it when loading
	 * fails.
	 */
	int stub_id = R.drawable.thumbnail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stays null if inflation throws; the outer catch then only logs, and null is returned as
		// the view.
		View rootView = null;
		try {
			System.gc();
			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);
			mContext = getActivity().getApplicationContext();
			imLoader = new ImageLoader(mContext);
			ivBackground = (ImageView) rootView.findViewById(R.id.ivBackground);
			menuPageTitle = (TextView) rootView.findViewById(R.id.txtTitle);
			mStore = new LocalStorage(mContext);
			dbExpo = new ModelExpo(mContext);
			dbSessionRating = new ModelSessionRating(mContext);
			dbAllFavorite = new ModelAllFavorites(mContext);
			dbHomeMenu = new ModelHomeMenu(mContext);
			// The expo chosen elsewhere and kept in LocalStorage. Every query in this class is
			// keyed on it, with an empty id when none was stored.
			final String expoId = mStore.get("selected_expo_id","");
			Log.i("#################", "HomeFrag expoId====>" + expoId);
			// The tap handler reuses this entity: it serializes it into storage and puts it in
			// most launch bundles.
			expoEntitynew = dbExpo.getExpoDetails1(expoId);
			// When the expo name is empty, the title keeps the layout's text.
			if(!("" + expoEntitynew.getExpoName()).equals("")){
				menuPageTitle.setText("Welcome to "+expoEntitynew.getExpoName());
			}
			DeviceUtils.getKeyHashForFB(mContext);

			memoryCache = new MemoryCache();
			fileCache = new FileCache(mContext);

			Log.d(HomeFragment.class.getSimpleName(), "Expo logo Dana=>>"+dbExpo.getExpoLogo(mStore.get("selected_expo_id","")));
			HomeActivity.changetheme("1",dbExpo.getExpoName(mStore.get("selected_expo_id","")),dbExpo.getExpoLogo(mStore.get("selected_expo_id","")));
			HomeActivity activity = (HomeActivity) getActivity();
			activity.showFullAds(mStore.get("selected_expo_id",""));
			ll_Ads = (LinearLayout) rootView.findViewById(R.id.ll_Ads);
			mViewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.pagerAd);
			rl = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
			// The lists are fields and outlive the view, and onCreateView can run again on the
			// same fragment instance. Clearing them first stops a rebuilt view from appending a
			// second copy of every menu item.
			menuIds.clear();
			imageId.clear();
			// default drawable resource ids of the menu icons
			imageId.add(String.valueOf(R.drawable.menu_icon_14));
			imageId.add(String.valueOf(R.drawable.menu_icon_1));
			imageId.add(String.valueOf(R.drawable.menu_icon_2));
			imageId.add(String.valueOf(R.drawable.menu_icon_3));
			imageId.add(String.valueOf(R.drawable.menu_icon_4));
			imageId.add(String.valueOf(R.drawable.menu_icon_5));
			imageId.add(String.valueOf(R.drawable.menu_icon_6));
			imageId.add(String.valueOf(R.drawable.menu_icon_7));
			imageId.add(String.valueOf(R.drawable.menu_icon_8));
			imageId.add(String.valueOf(R.drawable.menu_icon_9));
			imageId.add(String.valueOf(R.drawable.menu_icon_10));
			imageId.add(String.valueOf(R.drawable.menu_icon_11));
			imageId.add(String.valueOf(R.drawable.menu_icon_12));
			imageId.add(String.valueOf(R.drawable.menu_icon_13));
			imageId.add(String.valueOf(R.drawable.menu_icon_15));
			imageId.add(String.valueOf(R.drawable.menu_icon_16));
			imageId.add(String.valueOf(R.drawable.menu_icon_default_16));
			imageId.add(String.valueOf(R.drawable.menu_icon_default_17));
			imageId.add(String.valueOf(R.drawable.menu_icon_17));
			imageId.add(String.valueOf(R.drawable.menu_icon_18));
			imageId.add(String.valueOf(R.drawable.menu_icon_4));
			imageId.add(String.valueOf(R.drawable.menu_icon_14));
			imageId.add(String.valueOf(R.drawable.menu_icon_20));
			imageId.add(String.valueOf(R.drawable.menu_icon_21));
			imageId.add(String.valueOf(R.drawable.menu_icon_22));
			
			CustomGrid adapter = null;
			final ArrayList<Map<String, String>> menuList;
			// Menu rows are filtered by expo and user type. Each row map supplies the menu_id,
			// icon, menu_title and webview_url keys used here and in the tap handler.
			menuList = dbHomeMenu.getHomeMenuData(mStore.get("selected_expo_id",""), mStore.get("user_type",""));
			if (menuList.size() > 0) {
				// menuIds is filled in row order, so position i in menuIds, imageId and menuList
				// all refer to the same row.
				for (int index = 0; index < menuList.size(); index++) {
					String menuId = menuList.get(index).get("menu_id");
					menuIds.add(menuId);
				}
			}
			try {
				// Position by position, ids 1 to 22 and the id Print Badge overwrite the prefilled
				// default with their own drawable, and every other id takes its row's icon text.
				// For example, rows with ids 2 and 40 give imageId[0] = menu_icon_2 and imageId[1]
				// = row 40's icon. The grid still has two cells, because its count comes from
				// menuIds and not from imageId.
				if (menuIds.size() > 0) {
					for (int index = 0; index < menuIds.size(); index++) {
						if (menuIds.get(index).equalsIgnoreCase("1")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_1));
						} else if (menuIds.get(index).equalsIgnoreCase("2")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_2));
						} else if (menuIds.get(index).equalsIgnoreCase("3")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_3));
						} else if (menuIds.get(index).equalsIgnoreCase("4")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_4));
						} else if (menuIds.get(index).equalsIgnoreCase("5")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_5));
						} else if (menuIds.get(index).equalsIgnoreCase("6")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_6));
						} else if (menuIds.get(index).equalsIgnoreCase("7")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_7));
						} else if (menuIds.get(index).equalsIgnoreCase("8")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_8));
						} else if (menuIds.get(index).equalsIgnoreCase("9")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_9));
						} else if (menuIds.get(index).equalsIgnoreCase("10")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_10));
						} else if (menuIds.get(index).equalsIgnoreCase("11")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_11));
						} else if (menuIds.get(index).equalsIgnoreCase("12")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_12));
						} else if (menuIds.get(index).equalsIgnoreCase("13")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_13));
						} else if (menuIds.get(index).equalsIgnoreCase("14")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_14));
						} else if (menuIds.get(index).equalsIgnoreCase("15")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_15));
						} else if (menuIds.get(index).equalsIgnoreCase("16")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_16));
						} else if (menuIds.get(index).equalsIgnoreCase("17")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_17));
						} else if (menuIds.get(index).equalsIgnoreCase("18")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_18));
						} else if (menuIds.get(index).equalsIgnoreCase("19")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_4));
						} else if (menuIds.get(index).equalsIgnoreCase("Print Badge")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_14));
						} else if (menuIds.get(index).equalsIgnoreCase("20")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_20));
						} else if (menuIds.get(index).equalsIgnoreCase("21")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_21));
						} else if (menuIds.get(index).equalsIgnoreCase("22")) {
							imageId.set(index, String.valueOf(R.drawable.menu_icon_22));
						} else if (menuList.size() > 0) {
							// For an id with no drawable of its own, the row's icon text is
							// appended at the end of imageId and also written at this position;
							// only the value at this position is read for the cell.
							String menuUrl = ""
									+ menuList.get(index).get("icon");
							imageId.add("" + menuUrl);
							imageId.set(index, "" + menuUrl);
						}
					}
					// The adapter keeps these same lists, not copies, so later changes to menuIds or
					// imageId show up in the grid.
					adapter = new CustomGrid(getActivity(), menuIds, imageId);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(mContext,"Something went wrong !!! Please try again later", Toast.LENGTH_LONG).show();
			}

			// The grid's adapter is null when there are no menu rows or the mapping above threw,
			// and the grid is then empty.
			grid = (GridView) rootView.findViewById(R.id.gridView1);

			grid.setAdapter(adapter);
			// Each tap first stores the session type and the serialized expo entity, then builds a
			// bundle with empty catId, speakerId and from keys. Most branches add the expo entity,
			// a whichFrag key naming the section and the row's menu_title as headerName before
			// starting the target activity.
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					try {
						System.gc();

						// These two values are written on every tap, whichever item was tapped, so
						// the opened screens can read them back from storage.
						mStore.set("selected_session_type", "Time");

						String serializedData = expoEntitynew.serialize();
						mStore.set("expo_entity_data",serializedData);

						Bundle b = new Bundle();
						b.putString("catId", "");
						b.putString("speakerId", "");
						b.putString("from", "");
						// menuIds and menuList come from the same rows in the same order, so one
						// position indexes both.
						if (menuIds.get(position).equalsIgnoreCase("1")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "floorMap");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext,
									FloorPlanTabActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("2")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "exhibitor");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("3")) {
							// Products receive only the title and the empty keys; no expo entity
							// or whichFrag is added.
							b.putString("from", "");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext,
									ProductActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("4")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "session");
							String title = ""+menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							// AgendaActivity is shared by id 4, id 19 and the conference URL
							// branch; the three launches differ only in whichFrag.
							Intent i = new Intent(mContext, AgendaActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("5")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "speaker");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("6")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "event");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, InfoActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("7")) {
							// Id 7 needs the network because the feed list is fetched before any
							// screen opens. Offline, a toast is shown and nothing opens.
							boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
							if (isnet) {
								getSocialMediaDetails(""+menuList.get(position).get("menu_title"));
							} else {
								Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
							}
						} else if (menuIds.get(position).equalsIgnoreCase("8")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "news");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("9")) {
							// A guest session (login_mode GuestUser) gets a login prompt instead
							// of the meetings screen. The same check guards ids 10, 21 and 22.
							if(!mStore.get("login_mode","").equalsIgnoreCase("GuestUser")){
								b.putSerializable("expoEntity", expoEntitynew);
								b.putString("whichFrag", "meetings");
								String title = "" + menuList.get(position).get("menu_title");
								b.putString("headerName", title);
								Intent i = new Intent(mContext,MeetingActivity.class);
								i.putExtras(b);
								HomeFragment.this.startActivity(i);
							}else{
								Utils.commonDialog(getActivity(),
										"Login "+getActivity().getResources().getString(R.string.app_name_sha),
										getResources().getString(R.string.login_text), "YES", "NO", "login");
							}

						} else if (menuIds.get(position).equalsIgnoreCase("10")) {
							if(!mStore.get("login_mode","").equalsIgnoreCase("GuestUser")){
								// The scanner runs in QR mode with the row title as its header. It
								// is started for a result under request code 8000 rather than
								// started plainly.
								Intent i = new Intent(getActivity(), XPQRScanner.class);
								String title = "" + menuList.get(position).get("menu_title");
								i.putExtra("headerName", title);
								i.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
								HomeFragment.this.startActivityForResult(i,8000);
							}else{
								Utils.commonDialog(getActivity(),
										"Login "+getActivity().getResources().getString(R.string.app_name_sha),
										getResources().getString(R.string.login_text), "YES", "NO", "login");
							}
						} else if (menuIds.get(position).equalsIgnoreCase("11")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "sponsors");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("12")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "partners");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("13")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "Abstracts");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("14")) { // Leads
							// Leads open only when the stored user_type is "2". The default "0" is
							// used when no type was stored, so an unset type gets the dialog.
							if (mStore.get("user_type","0").equals("2")) {
								b.putSerializable("expoEntity",expoEntitynew);
								b.putString("whichFrag", "leads");
								String title = ""+menuList.get(position).get("menu_title");
								b.putString("headerName", title);
								Intent i = new Intent(mContext,
										LeadsTabActivity.class);
								i.putExtras(b);
								HomeFragment.this.startActivity(i);
							} else {
								Utils.commonDialog(getActivity(),
										getResources().getString(R.string.app_name_sha),
										getResources().getString(R.string.lead_common_dialog), "Ok", "", "just close");
							}
						} else if (menuIds.get(position).equalsIgnoreCase("15")) { // Services
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "services");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, HolderActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("16")) { // event checkin
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "eventChkIn");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, EventCheckInActivty.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("17")) { // org registration
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "register");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, OrgRegistrationWeb.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("18")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "session_chec_in");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, SessionCheckin.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("19")) { // conference
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "conference");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, AgendaActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("20")) { //live demo
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "live demo");
							String title = "" + menuList.get(position).get("menu_title");
							b.putString("headerName", title);
							Intent i = new Intent(mContext, ExhiLiveDemoActivity.class);
							i.putExtras(b);
							HomeFragment.this.startActivity(i);
						} else if (menuIds.get(position).equalsIgnoreCase("21")) { //My agenda
							if(!mStore.get("login_mode","").equalsIgnoreCase("GuestUser")){
								b.putSerializable("expoEntity", expoEntitynew);
								String title = "" + menuList.get(position).get("menu_title");
								b.putString("headerName", title);
								b.putString("whichFrag", "session");
								Intent i = new Intent(mContext, MyAgendaActivity.class);
								i.putExtras(b);
								HomeFragment.this.startActivity(i);
							}else{
								Utils.commonDialog(getActivity(),
										"Login "+getActivity().getResources().getString(R.string.app_name_sha),
										getResources().getString(R.string.login_text), "YES", "NO", "login");
							}
						} else if (menuIds.get(position).equalsIgnoreCase("22")) { //Delegates
							if(!mStore.get("login_mode","").equalsIgnoreCase("GuestUser")){
								b.putSerializable("expoEntity", expoEntitynew);
								String title = "" + menuList.get(position).get("menu_title");
								b.putString("headerName", title);
								b.putString("whichFrag", "delegates");
								Intent i = new Intent(mContext, DelegatesTabActivity.class);
								i.putExtras(b);
								HomeFragment.this.startActivity(i);
							}else{
								Utils.commonDialog(getActivity(),
										"Login "+getActivity().getResources().getString(R.string.app_name_sha),
										getResources().getString(R.string.login_text), "YES", "NO", "login");
							}
						}else if(menuList.size() > 0){
							// Ids with no branch of their own fall back to the row's webview_url,
							// and an empty URL does nothing. A URL carrying the conference action
							// parameter opens the agenda with whichFrag pd_courses, the
							// investor-hub one opens the holder screen, and any other URL opens in
							// WebViewActivity only when online.
							String url = "" + menuList.get(position).get("webview_url");
							if(!url.equals("")){
								if(url.contains("xporience-action=conference")){
									b.putSerializable("expoEntity", expoEntitynew);
									b.putString("whichFrag", "pd_courses");
									String title = "" + menuList.get(position).get("menu_title");
									b.putString("headerName", title);
									Intent i = new Intent(mContext, AgendaActivity.class);
									i.putExtras(b);
									HomeFragment.this.startActivity(i);
								}else if(url.contains("xporience-action=invester_hub")){
									b.putSerializable("expoEntity", expoEntitynew);
									b.putString("whichFrag", "inverstor_hub");
									String title = "" + menuList.get(position).get("menu_title");
									b.putString("headerName", title);
									Intent i = new Intent(mContext, HolderActivity.class);
									i.putExtras(b);
									HomeFragment.this.startActivity(i);
								}else{
									boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
									if(isnet) {
										Intent intent = new Intent(mContext, WebViewActivity.class);
										intent.putExtra("url", url);
										String title = "" + menuList.get(position).get("menu_title");
										intent.putExtra("headerName", title);
										HomeFragment.this.startActivity(intent);
									}else{
										Toast.makeText(mContext,getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					} catch (Resources.NotFoundException e) {
						// Only Resources.NotFoundException is caught here; other exceptions thrown
						// by a tap propagate out of this handler.
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// showBannerAds reloads position from ads_banner_lastindex on the next resume, so the
			// slideshow continues from the last ad shown rather than from 0.
			position = 0;
			if (t != null) {
				t.cancel();
				t = null;
			}
			// The services are stopped only when online, matching onResume, which starts them only
			// when online. Any failure here is only logged.
			boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
			if (isnet) {
				getActivity().stopService(serviceIntent);
				getActivity().stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the pager with the banner ads of eventId and advances it on a timer, or hides the ads
	 * strip when there are no ads. It must run on a thread with a Looper (the UI thread, from
	 * onResume), because the Handler created here is bound to that thread and runs every tick
	 * there.
	 */
	public void showBannerAds(final String eventId) {
		dbAds = new ModelAds(mContext);
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(getActivity(), alist);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Example with 3 ads and a stored index of 2: the pager starts at 2. The first tick
			// shows 2, saves 2 and moves position to 3. The next tick wraps to 0 without
			// animation, and the following ones show 1, then 2. A stored index past the end of a
			// shorter ad list wraps to 0 on the first tick.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			// The Timer fires on its own thread, so each tick is posted to this Handler to touch
			// the pager on the UI thread.
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					try {
						// With 3 ads the counter wraps to 0 once it reaches 3 (size), and the
						// wrap jumps without animation; otherwise the pager slides to the current
						// index.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						// The shown index is saved and an impression is counted for that ad, both
						// before position is incremented below.
						mStore.set("ads_banner_lastindex",position);
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The increment sits outside the try, so a tick that throws still moves the
					// rotation on to the next ad.
					position++;
				}
			};

			// only one slideshow timer may run at a time
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			// The first tick comes after 10,000 ms, and later ticks come every Globals.adsRollTime
			// ms until the timer is cancelled.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);

		} else {
			ll_Ads.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			// The theme is applied before the ads and the sync. On an OutOfMemoryError or any
			// other failure, the background falls back to full_bg3, and the theme fields keep
			// whatever setMenuTheme had already set.
			try {
				System.gc();
				setMenuTheme();
			} catch (OutOfMemoryError e) {
				try {
					System.gc();
					imLoader.DisplayImage("", ivBackground,R.drawable.full_bg3);
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				try {
					imLoader.DisplayImage("", ivBackground,R.drawable.full_bg3);
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Runs on every resume; showBannerAds cancels any earlier timer, so only one slideshow
			// runs.
			showBannerAds(mStore.get("selected_expo_id",""));
			boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
			// When online, the data service is started with the last-modified date, and the ads
			// sync service is started with action updateAds. Both intents are kept in fields for
			// onPause.
			if (isnet) {
				callGetAllData();
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(getActivity(), SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				getActivity().startService(intentAds);
			}

			// Called whether online or not, because syncUnsyncedData checks the network itself.
			syncUnsyncedData();

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grid adapter for the home menu items.
	 */
	public class CustomGrid extends BaseAdapter {
		private Context mContext;
		private final ArrayList<String> menuIds;
		private final ArrayList<String> Imageid;

		public CustomGrid(Context c, ArrayList<String> menuIds,
				ArrayList<String> Imageid) {
			mContext = c;
			this.Imageid = Imageid;
			this.menuIds = menuIds;
		}

		@Override
		public int getCount() {
			// The count follows menuIds alone. imageId may hold more entries than this, but it
			// must hold at least this many, or getView fails on the missing index.
			return menuIds.size();
		}

		@Override
		public Object getItem(int position) {
			// The tap handler indexes menuIds and menuList directly, so it never uses getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Res is used below to retint colour resources for the diamond background and the
			// label text.
			Res res = new Res(getActivity().getResources());
			View grid;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled cell is reused as it is; each bind below sets the icon again and sets the
			// visibility of both shape views again.
			if (convertView == null) {
				grid = new View(mContext);
				grid = inflater.inflate(R.layout.item_grid_home, null);
			} else {
				grid = convertView;
			}

			TextView textView = (TextView) grid.findViewById(R.id.TextView07);
			ImageView imageView = (ImageView) grid
					.findViewById(R.id.ImageView09);

			ImageView btnDiamond = (ImageView) grid.findViewById(R.id.btndiamond);
			ImageView btnCircle = (ImageView) grid.findViewById(R.id.btncircle);
			btnCircle.setVisibility(View.GONE);
			textView.setSelected(true);

			// The label is read from the database on each bind, by expo id and menu id, rather
			// than taken from menuList.
			textView.setText(""+dbHomeMenu.getMenuName(mStore.get("selected_expo_id",""),menuIds.get(position)));
			try {
				imageView.setTag(position);
				// Icon text containing eventapp.example is a URL, shown from the memory cache or
				// fetched by loadIcon. Any other text is parsed as a drawable id; a non-numeric
				// value throws NumberFormatException, which is caught below, so the cell keeps its
				// previous icon.
				if (Imageid.get(position).toString().contains("eventapp.example")) {
					try {
						Bitmap bm = memoryCache.get(""+ Imageid.get(position).toString());
						if (bm != null) {
							// Only a bitmap already in the memory cache is tinted here, and only
							// when a menu colour is set. On a first load the icon is downloaded in
							// the background (loadIcon), and the grid is bound again from the cache.
							Bitmap mFinalBitmap = bm;
							if (!homeFrgMenuColor.equals("")) {
								mFinalBitmap = Utils.changeImageColor(mContext, bm, homeFrgMenuColor);
							}
							imageView.setImageBitmap(mFinalBitmap);
						} else {
							loadIcon("" + Imageid.get(position).toString(), imageView);
						}
					} catch (Exception e) {
						System.out.println(e);
					}
				} else {
					imageView.setImageResource(Integer.parseInt(Imageid.get(position)));
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}

			try {
				Log.i("@@@@@@@", "homeFrgMenuShape==>" + homeFrgMenuShape);
				// Shape "1" shows the circle and "2" shows the diamond; empty or any other value
				// hides both. The shape colour is either colour text for Color.parseColor, or an
				// image URL when it contains eventapp.example.
				if (("" + homeFrgMenuShape).equals("")) {
					btnDiamond.setVisibility(View.GONE);
					btnCircle.setVisibility(View.GONE);
				} else if (homeFrgMenuShape.equals("1")) {
					btnDiamond.setVisibility(View.GONE);
					btnCircle.setVisibility(View.VISIBLE);
					if (!homeFrgMenuShapeColor.equals("")) {
						try {
							if (!homeFrgMenuShapeColor.contains("eventapp.example")) {
								// The circle drawable is retinted to the parsed colour, for
								// example #FF0000. An invalid colour text throws
								// IllegalArgumentException, which the surrounding catch logs.
								Drawable roundDrawable = Utils.changeButtonBgColor(
										mContext, res,
										R.drawable.bg_circle_shape,
										R.color.menu_background_circle,
										Color.parseColor(homeFrgMenuShapeColor));
								// View.setBackground exists only from API 16, so older devices use
								// the deprecated setter.
								if (Build.VERSION.SDK_INT < 16) {
									btnCircle.setBackgroundDrawable(roundDrawable);
								} else {
									btnCircle.setBackground(roundDrawable);
								}
							} else {
								try {
									// A URL shape colour is first tried through ImageLoaderFrmUrl.
									// If that gives no bitmap, imLoader displays the URL into the
									// circle instead.
									ImageLoaderFrmUrl urlLoader = new ImageLoaderFrmUrl(
											mContext);
									try {
										Bitmap bitmap = urlLoader
												.getBitmap(homeFrgMenuShapeColor);
										if (bitmap != null) {
											btnCircle.setBackgroundResource(0);
											btnCircle.setImageBitmap(bitmap);
										} else if (!("" + homeFrgMenuShapeColor)
												.equals("")) {
											imLoader.DisplayImage("" + homeFrgMenuShapeColor,
													btnCircle, 0);
										} else {
											btnCircle.setBackgroundResource(R.color.menu_background_default);
										}
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									System.out.println(e);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (homeFrgMenuShape.equals("2")) {
					btnDiamond.setVisibility(View.VISIBLE);
					btnCircle.setVisibility(View.GONE);
					if (!homeFrgMenuShapeColor.equals("")) {
						try {
							if (!homeFrgMenuShapeColor.contains("eventapp.example")) {
									// The diamond is filled with menu_background_diamond
									// recoloured to the theme colour.
									btnDiamond.setBackgroundColor(res
										.setNewColor(R.color.menu_background_diamond,
													 Color.parseColor(homeFrgMenuShapeColor)));
							} else {
								try {
									ImageLoaderFrmUrl urlLoader = new ImageLoaderFrmUrl(mContext);
									try {
										Bitmap bitmap = urlLoader.getBitmap(homeFrgMenuShapeColor);
										if (bitmap != null) {
											btnDiamond.setBackgroundResource(0);
											btnDiamond.setImageBitmap(bitmap);
										} else if (!("" + homeFrgMenuShapeColor).equals("")) {
											imLoader.DisplayImage(""+ homeFrgMenuShapeColor, btnDiamond, 0);
										} else {
											btnDiamond.setBackgroundResource(R.color.menu_background_default);
										}
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									System.out.println(e);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					btnDiamond.setVisibility(View.GONE);
					btnCircle.setVisibility(View.GONE);
				}

				// A second tint pass. URL icons are tinted from the memory cache again, or queued
				// through loadIcon. Drawable ids are decoded from resources and tinted to
				// homeFrgMenuColor.
				if (!homeFrgMenuColor.equals("")) {
					if (Imageid.get(position).toString().contains("eventapp.example")) {
						try {
							Bitmap bm = memoryCache.get(""+ Imageid.get(position).toString());
							if (bm != null) {
								Bitmap mFinalBitmap = Utils.changeImageColor(mContext, bm, homeFrgMenuColor);
								imageView.setImageBitmap(mFinalBitmap);
							} else {
								loadIcon("" + Imageid.get(position).toString(), imageView);
							}
						} catch (Exception e) {
							System.out.println(e);
						}
					} else {
						Bitmap mFinalBitmap = Utils.changeImageColor(mContext, Integer.parseInt(Imageid.get(position)), homeFrgMenuColor);
						imageView.setImageBitmap(mFinalBitmap);
					}

				}

				// Text colour is parsed from the theme. Invalid text throws
				// IllegalArgumentException, which is caught below, so the label keeps its previous
				// colour.
				if (!homeFrgMenuTxtColor.equals("")) {
					textView.setTextColor(res.setNewColor(R.color.white,
							Color.parseColor(homeFrgMenuTxtColor)));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			return grid;
		}

		/**
		 * Shows the stub icon while the icon of url is downloaded off the UI thread (getBitMap
		 * blocks, and a download on the UI thread fails); once it is had it goes into the memory
		 * cache and the grid is bound again, so each cell shows it, tinted when a colour is set.
		 */
		private void loadIcon(final String url, ImageView imageView) {
			imageView.setImageResource(stub_id);
			// The worker thread never touches the ImageView. The bitmap reaches the cell only
			// through the cache and a rebind, so a recycled view cannot receive another cell's
			// icon.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap;
					// one download at a time, so a second cell with the same icon reads the cached file
					synchronized (fileCache) {
						bitmap = getBitMap(url);
					}
					// getBitMap returns null when offline, so nothing is cached and the next bind
					// tries again. On a download error it returns the stub bitmap, which is cached
					// under the URL, so that cell keeps the stub.
					if (bitmap != null) {
						// The cache write and the rebind are posted to the UI thread, where
						// getView reads the cache.
						grid.post(new Runnable() {
							@Override
							public void run() {
								memoryCache.put(url, bitmap);
								notifyDataSetChanged();
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Returns the bitmap for url from the file cache, or else downloads it into the cache file and
	 * decodes that file. It blocks on network and disk, and loadIcon calls it on a worker thread.
	 */
	public Bitmap getBitMap(String url) {
		File f = fileCache.getFile(url);

		// from SD cache
		System.gc();
		// A successful decode of an already cached file ends the call without touching the
		// network.
		Bitmap b = imLoader.decodeFile(f);
		if (b != null)
			return b;
		// from web
		try {
			Bitmap bitmap = null;
			// Offline, no download is attempted and null is returned.
			if (Utils.checkeInternetConnection(getActivity())) {
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = null;
				OutputStream os = null;
				try {
					is = conn.getInputStream();
					// The response is written straight into the cache file and then decoded from
					// that file, so the next call finds it in the file cache.
					os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
					os.close();
				} catch (IOException e) {
					// a broken download must not stay cached
					Utils.closeQuietly(os);
					f.delete();
					throw e;
				} finally {
					Utils.closeQuietly(is);
					conn.disconnect();
				}
				bitmap = imLoader.decodeFile(f);
			}
			return bitmap;
		} catch (Throwable ex) {
			// Every failure lands here, including OutOfMemoryError, which also empties the memory
			// cache to free space. The stub drawable is decoded and returned so that the caller
			// still gets a bitmap.
			ex.printStackTrace();

			if (ex instanceof OutOfMemoryError) {
				memoryCache.clear();
			}

			Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), stub_id);
			Log.w("url image====> ", "" + url);
			return icon;
		}
	}

	/**
	 * Reads the expo theme JSON and sets the five theme fields in order, then the background.
	 * getString throws on a missing key, so a theme lacking, for example, menu_icon_shape_color
	 * updates the fields before it, leaves the later fields as they were and never reaches the
	 * background code.
	 */
	private void setMenuTheme() {
		ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
		// A null theme becomes the text null, which fails to parse. The JSONException is logged,
		// and the fields keep their previous values.
		String colorString = ""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id",""));
		Log.d(EventListFragment.class.getSimpleName(),"Dana==="+colorString);
		try {
			JSONObject jsonObj = new JSONObject(colorString);
			imgBgUrl = "" + jsonObj.getString("detail_page_bg_img");
			homeFrgMenuShape = ""+jsonObj.getString("menu_icon_shape");
			homeFrgMenuShapeColor = ""+jsonObj.getString("menu_icon_shape_bg_color");
			homeFrgMenuColor = ""+jsonObj.getString("menu_icon_shape_color");
			homeFrgMenuTxtColor = ""+jsonObj.getString("menu_text_color");
			// Empty means the default full_bg3 image. Text containing eventapp.example is loaded
			// as an image URL. Anything else is parsed as a colour after trimming, so "#202020 "
			// still works.
			if (("" + imgBgUrl).equals("")) {
				imLoader.DisplayImage("",ivBackground,R.drawable.full_bg3);
			} else if (imgBgUrl.toString().contains("eventapp.example")) {
				ImageLoaderFrmUrl urlLoader = new ImageLoaderFrmUrl(mContext);
				try {
					Bitmap bitmap = urlLoader.getBitmap(imgBgUrl);
					if(bitmap != null){
						ivBackground.setBackgroundResource(0);
						ivBackground.setImageBitmap(bitmap);
					}else if (!("" + imgBgUrl).equals("")) {
						imLoader.DisplayImage("" + imgBgUrl, ivBackground, 0);
					} else {
						imLoader.DisplayImage("", ivBackground,R.drawable.full_bg3);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ivBackground.setBackgroundColor(Color.parseColor(imgBgUrl.trim()));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics are started here and stopped in onStop, one call each per visible period.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}

	/**
	 * Starts GetAllDataService with the expo id and its stored last-modified date. A null or empty
	 * date is sent as "1", so the service always receives a value, even before the first sync.
	 */
	private void callGetAllData() {
		try {
			String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id",""));
			if (lastModifiedDate != null) {
				if (lastModifiedDate.length() == 0) {
					lastModifiedDate = "1";
				}
			} else {
				lastModifiedDate = "1";
			}

			Log.i("-------> in scope", "in getAllData scope XPExpoDetailTabsActivity====>");
			Bundle b = new Bundle();
			b.putString("expoid", ""+ mStore.get("selected_expo_id",""));
			b.putString("lastModifiedDate", "" + lastModifiedDate);
			serviceIntent = new Intent(mContext, GetAllDataService.class);
			serviceIntent.putExtras(b);
			getActivity().startService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// sync unSynced data - session rating, favorite
	protected void syncUnsyncedData() {
		// Ratings are read for the selected expo only, while favourites are read across all expos.
		// Each list is sent only when it is non-empty and the device is online, together with the
		// end user id and the key from Utils.getsecuritykey1.
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<>();
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id",""));
		Log.i("-------> .size()", "sessionIdAndIsRatingList.size()====>"+ sessionIdAndIsRatingList.size());
		if ((sessionIdAndIsRatingList.size() > 0) && isnet) {
			Utils.syncUnSyncedSessionRating(
					mContext,mStore.get("end_user_id",""),mStore.get("selected_expo_id",""),
					sessionIdAndIsRatingList,Utils.getsecuritykey1(mContext));
		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> .size()", "expoIdAndFavTypeList.size()====>"+ expoIdAndFavTypeList.size());
		if ((expoIdAndFavTypeList.size() > 0) && isnet) {
			Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id",""),
					expoIdAndFavTypeList,Utils.getsecuritykey1(mContext));
		}
	}

	/**
	 * Uses the same date rule as callGetAllData, but calls Utils.getAllData directly, and only
	 * when online, instead of starting the service. The mContext parameter shadows the field.
	 */
	protected void getAllDataLastMDate(Context mContext) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));

		if (lastModifiedDate != null) {
			if (lastModifiedDate.length() == 0) {
				lastModifiedDate = "1";
			}
		} else {
			lastModifiedDate = "1";
		}
		if (isnet) {
			Log.i("-------> in scope ",
					"in getAllData scope XPExpoDetailTabsActivity====>");
			Utils.getAllData(lastModifiedDate, mStore.get("selected_expo_id", ""), mContext);
		}

	}

	/**
	 * Fetches the expo's social feed URLs, stores each one under its Globals key and opens
	 * SocialFeedsActivity when at least one is set. Every response, error and exception path hides
	 * the progress dialog shown here.
	 */
	private void getSocialMediaDetails(final String headerTitle) {
		showProgressDialog("Please wait...");
		String url= "https://eventapp.example/WTC2018/XPAPI/user.php?operation=getSocialFeedURL&event_id="
				+ mStore.get("selected_expo_id", "");
		Log.i("url ","getSocialMediaDetails-->" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("resp-->  ", "getSocialMediaDetails-->" + response);
				try {
					int status = response.getInt("status");
					int message = response.getInt("message");
					// Only status 1 together with message 6 is read as data; every other
					// combination shows the no-data toast.
					if (status == 1 && message == 6) {
						try {
							JSONArray jArray = response.getJSONArray("data");
							if (jArray.length() > 0) {
								String twitter = "";
								String facebook = "";
								String linkedin = "";
								String youtube = "";
								String instagram = "";
								String pinterest = "";
								// Each entry is tested by two chains, one for Twitter and Facebook
								// and one for Linkdin, Youtube, Instagram and Pinterest, matched
								// on exact title text. A non-empty social_feed_url is stored and
								// marks that network present, and an empty one clears the stored
								// value. When a title repeats, the last entry wins.
								for (int index = 0; index < jArray.length(); index++) {
									JSONObject jObj = jArray.getJSONObject(index);
									if (jObj.get("title").equals("Twitter")) {
										if (!("" + jObj.getString("social_feed_url")).equals("")) {
											twitter = "twitter";
											mStore.set(Globals.twitterScreenName, jObj.getString("social_feed_url"));
										} else {
											mStore.set(Globals.twitterScreenName, "");
											twitter = "";
										}
									} else if (jObj.getString("title").equals("Facebook")) {
										if (!("" + jObj.getString("social_feed_url")).equals("")) {
											facebook = "facebook";
											mStore.set(Globals.facebookScreenName, jObj.getString("social_feed_url"));
										} else {
											mStore.set(Globals.facebookScreenName, "");
											facebook = "";
										}
									}
									if (jObj.get("title").equals("Linkdin")) {
										if (!("" + jObj.getString("social_feed_url")).equals("")) {
											linkedin = "linkedin";
											mStore.set(Globals.linkedInScreenName, jObj.getString("social_feed_url"));
										} else {
											mStore.set(Globals.linkedInScreenName, "");
											linkedin = "";
										}
									} else if (jObj.get("title").equals("Youtube")) {
										if (!("" + jObj.getString("social_feed_url")).equals("")) {
											youtube = "youtube";
											mStore.set(Globals.youTubeScreenName, jObj.getString("social_feed_url"));
										} else {
											mStore.set(Globals.youTubeScreenName, "");
											youtube = "";
										}
									} else if (jObj.get("title").equals("Instagram")) {
										if (!("" + jObj.getString("social_feed_url")).equals("")) {
											instagram = "instagram";
											mStore.set(Globals.instagramScreenName, jObj.getString("social_feed_url"));
										} else {
											mStore.set(Globals.instagramScreenName, "");
											instagram = "";
										}
									} else if (jObj.get("title").equals("Pinterest")) {
										if (!("" + jObj.getString("social_feed_url")).equals("")) {
											pinterest = "pinterest";
											mStore.set(Globals.pinterestScreenName, jObj.getString("social_feed_url"));
										} else {
											mStore.set(Globals.pinterestScreenName, "");
											pinterest = "";
										}
									}
								}

								// Titles are collected in a fixed order, whatever order the server
								// used. For example, data for Youtube then Twitter is stored as
								// [twitter, youtube] through List.toString.
								List<String> alistTitle = new ArrayList<>();
								if (!twitter.equals("")) {
									alistTitle.add(twitter);
								}
								if (!facebook.equals("")) {
									alistTitle.add(facebook);
								}
								if (!linkedin.equals("")) {
									alistTitle.add(linkedin);
								}
								if (!youtube.equals("")) {
									alistTitle.add(youtube);
								}
								if (!instagram.equals("")) {
									alistTitle.add(instagram);
								}
								if (!pinterest.equals("")) {
									alistTitle.add(pinterest);
								}
								Log.i("@@@@@", "getSocialTitle==>" + alistTitle.toString());
								if (alistTitle.size() > 0) {
									hideProgressDialog();
									mStore.set(Globals.socialMediaTitles, alistTitle.toString());
									String expoId = mStore.get("selected_expo_id", "");
									// A fresh entity is read from the database for the bundle;
									// this local variable shadows the field.
									ExpoEntity expoEntitynew = dbExpo.getExpoDetails1(expoId);
									Bundle b = new Bundle();
									b.putString("catId", "");
									b.putString("speakerId", "");
									b.putString("from", "");
									b.putSerializable("expoEntity", expoEntitynew);
									b.putString("whichFrag", "feedback");
									String title = "" + headerTitle;
									b.putString("headerName", title);
									Intent socialIntent = new Intent(mContext, SocialFeedsActivity.class);
									socialIntent.putExtras(b);
									HomeFragment.this.startActivity(socialIntent);
								} else {
									// hide loading
									hideProgressDialog();
									mStore.set(Globals.socialMediaTitles, "");
									Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
								}
							} else {
								hideProgressDialog();
								Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							hideProgressDialog();
							e.printStackTrace();
						}
					} else if (message == 2) {
						hideProgressDialog();
						Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
					} else {
						hideProgressDialog();
						Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Also reached when status or message is missing or not a number; only the
					// dialog is hidden, and no toast is shown.
					hideProgressDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("get notifi", "load-->" + error);
				// The error goes to Utils.handleError before the dialog is hidden.
				Utils.handleError(mContext, error, 0);
				hideProgressDialog();
			}
		});

		// Volley's DefaultRetryPolicy takes a timeout in ms, a retry count and a backoff
		// multiplier: here one retry with the same timeout.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1));
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,"getSocialFeedURL");
	}
}
