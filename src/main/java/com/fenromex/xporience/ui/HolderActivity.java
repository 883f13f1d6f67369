/*
 * Hosts one content screen of an expo, chosen by intent extras, inside a single container with a
 * themed header, a back button and rotating banner ads. onCreate reads the whichFrag, catId, from
 * and headerName extras and, outside the favourites scope, an ExpoEntity, then replaces
 * android.R.id.tabcontent with the matching fragment. onResume reapplies the header colours,
 * registers the update receiver, pushes unsynced ratings and favourites, and starts the banner
 * timer. onPause cancels that timer and unregisters the receiver. Back handling first lets the
 * Speakers, Exhibitor, News or Products fragment close an open state through its static methods
 * before leaving the screen.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.AbstractsFragments;
import com.fenromex.xporience.ui.fragments.DelegatesFragment;
import com.fenromex.xporience.ui.fragments.EventInfoTabFragment;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.ExhibitorTabFragment;
import com.fenromex.xporience.ui.fragments.FeedbackFragment;
import com.fenromex.xporience.ui.fragments.MeetingsFragment;
import com.fenromex.xporience.ui.fragments.NewsFragment;
import com.fenromex.xporience.ui.fragments.ProductCategoriesFragment;
import com.fenromex.xporience.ui.fragments.ProductsFragment;
import com.fenromex.xporience.ui.fragments.ServicesFragment;
import com.fenromex.xporience.ui.fragments.SpeakersFragment;
import com.fenromex.xporience.ui.fragments.SponsorsListFragment;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for clicks on the fragment container, which route to the
 * no-argument hideMenu.
 */
public class HolderActivity extends XPBase implements View.OnClickListener {
	private Context mContext;
	/**
	 * Screen key from the whichFrag extra, matched case-insensitively in onCreate; an empty or
	 * unmatched key leaves the container empty.
	 */
	private String whichFrag = "";

	/**
	 * Post that onLoginListener publishes once login succeeds, so it must be set before that login
	 * completes.
	 */
	Feed feed;
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	private ModelExpo dbExpo;
	ModelAds dbAds;

	private ImageView imgBack, imgHome, imgSearch;
	public XProgressDialog mDlg;
	private RelativeLayout rlheader;
	private TextView tvHeader;
	public LocalStorage mStore;
	/**
	 * Category id from the intent; an empty value makes the exhibitor screen list all exhibitors,
	 * any other value filters by that category.
	 */
	private String catId = "";

	/**
	 * A value of "fav" in any case selects favourites mode: common theme, no expo entity and no
	 * banners. Any other value requires an expoEntity extra. The extra must be present, because
	 * equalsIgnoreCase is called on it directly.
	 */
	private String fromScope = "";
	private LinearLayout ll_Ads;

	private NonSwipeableViewPager mViewPager;

	/**
	 * Banner rotation timer, created in showBannerAds and cancelled in onPause; it stays null
	 * until a screen with banners is shown.
	 */
	private Timer t;
	public static SimpleFacebook mSimpleFacebook;

	/**
	 * Expo of the current screen. Because it is static, each new instance overwrites it, and in
	 * favourites mode it keeps whatever the last non-favourite launch stored.
	 */
	public static ExpoEntity expoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(HolderActivity.this);
		// The extras must exist, since b is used without a null check.
		Bundle b = getIntent().getExtras();
		whichFrag = b.getString("whichFrag");
		catId = b.getString("catId");
		fromScope = b.getString("from");
		// Prefixing an empty string turns a missing headerName into the text "null" rather than a
		// null reference.
		headerText = "" + b.getString("headerName");
		// The theme is set before setContentView so that the inflated layout uses it.
		if (fromScope.equalsIgnoreCase("fav")) {
			setTheme(R.style.common);
		} else {
			setTheme(R.style.hotel);
		}

		setContentView(R.layout.activity_holder);

		mContext = HolderActivity.this;
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		// The header back button mirrors onBackPressed. The first fragment class that reports an
		// open state closes it and the activity stays open. Otherwise the keyboard is hidden and
		// the activity finishes. An exception from those static calls also leads to hiding the
		// keyboard and finishing.
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (SpeakersFragment.chkVisibilityBtn()) {
						SpeakersFragment.setVisibilityBtn();
					} else if (ExhibitorTabFragment.chkVisibilityBtn()) {
						ExhibitorTabFragment.setVisibilityBtn();
					} else if (NewsFragment.chkVisibilityBtn()) {
						NewsFragment.setVisibilityBtn();
					} else if (ProductsFragment.chkVisibilityBtn()) {
						ProductsFragment.setVisibilityBtn();
					} else {
						try {
							// getCurrentFocus can return null, and then getWindowToken throws; the
							// inner catch stops that from skipping finish.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(HolderActivity.this.getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						finish();
					}
				} catch (Exception e) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(HolderActivity.this.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					finish();

					e.printStackTrace();
				}

			}
		});

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbExpo = new ModelExpo(mContext);
		dbAds = new ModelAds(mContext);
		if (!fromScope.equalsIgnoreCase("fav")) {
			// Outside favourites mode the expoEntity extra is required, because the log line and
			// the ad lookup dereference it immediately.
			expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
			Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());

			Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
			if (adMap != null && !adMap.isEmpty()) {

			}
		}

		Log.i("################### ", "whichFrag=========>" + whichFrag);

		// Records the base screen as xpexpodetails in local storage; onResume writes the same
		// value again when returning from other activities.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(HolderActivity.this);
		if (!mStore.get("end_user_type", "1").equals("1")) {
		}

		mContext = HolderActivity.this;
		try {

			// Each branch builds its fragment and commits a replace on the container. Because of
			// the surrounding try, a failure here is only logged and the screen is left without
			// content.
			if (whichFrag.length() > 0) {
				if (fromScope.equalsIgnoreCase("fav")) {
					if (whichFrag.equalsIgnoreCase("exhibitor")) {
						tvHeader.setText("Favourite " + headerText);
						// In favourites mode the fragments receive null instead of an entity,
						// together with the "fav" scope.
						ExhibitorTabFragment newFragment = new ExhibitorTabFragment(null, "all", "", "fav", "exhibitor", headerText);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("inverstor_hub")) {
						tvHeader.setText("Favourite " + headerText);
						ExhibitorTabFragment newFragment = new ExhibitorTabFragment(null, "all", "", "fav", "inverstor_hub", headerText);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("news")) {
						tvHeader.setText("Favourite " + headerText);
						imgSearch.setVisibility(View.GONE);
						NewsFragment newFragment = new NewsFragment(null, "fav");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("services")) {
						tvHeader.setText("Favourite " + headerText);
						ServicesFragment newFragment = new ServicesFragment(null, "fav");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("speaker")) {
						tvHeader.setText("Favourite " + headerText);
						SpeakersFragment newFragment = new SpeakersFragment(null, "fav");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					}

				} else {
					// For every non-favourite key, the serialized entity is stored under
					// expo_entity_data before any fragment is created.
					String serializedData = expoEntity.serialize();

					mStore.set("expo_entity_data", serializedData);
					if (whichFrag.equalsIgnoreCase("event")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						EventInfoTabFragment newFragment = new EventInfoTabFragment(expoEntity);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("exhibitor")) {
						tvHeader.setText(headerText);
						// Example: catId "" passes the filter arguments ("all", ""), while catId
						// "12" passes ("", "12").
						if (catId.equals("")) {
							ExhibitorTabFragment newFragment = new ExhibitorTabFragment(expoEntity, "all", "", "", "exhibitor", headerText);
							getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
						} else {
							ExhibitorTabFragment newFragment = new ExhibitorTabFragment(expoEntity, "", catId, "", "exhibitor", headerText);
							getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
						}

					} else if (whichFrag.equalsIgnoreCase("inverstor_hub")) {
						tvHeader.setText(headerText);
						ExhibitorTabFragment newFragment = new ExhibitorTabFragment(expoEntity, "all", "", "", "inverstor_hub", headerText);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("services")) {
						tvHeader.setText(headerText);
						ServicesFragment newFragment = new ServicesFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("delegates")) {
						tvHeader.setText(headerText);
						DelegatesFragment newFragment = new DelegatesFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("speaker")) {
						tvHeader.setText(headerText);
						SpeakersFragment newFragment = new SpeakersFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("categories")) {
						tvHeader.setText("Categories");
						ProductCategoriesFragment newFragment = new ProductCategoriesFragment(expoEntity);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("news")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						NewsFragment newFragment = new NewsFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("sponsors")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						SponsorsListFragment newFragment = new SponsorsListFragment(expoEntity, "Sponsor");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("partners")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						SponsorsListFragment newFragment = new SponsorsListFragment(expoEntity, "Partner");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("Abstracts")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						AbstractsFragments newFragment = new AbstractsFragments(expoEntity, "", headerText);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();

					} else if (whichFrag.equalsIgnoreCase("floorMap")) {
						tvHeader.setText("Floor Map");
					} else if (whichFrag.equalsIgnoreCase("meetings")) {
						tvHeader.setText("Meetings");
						imgSearch.setVisibility(View.GONE);
						MeetingsFragment newFragment = new MeetingsFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("feedback")) {
						tvHeader.setText("Feedback");
						imgSearch.setVisibility(View.GONE);
						FeedbackFragment newFragment = new FeedbackFragment(expoEntity);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void hideMenu(final Class<?> cls) {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation anim) {
				startActivityAndKeep(cls);
			}
		});
	}

	public void hideMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation anim) {

			};
		});
	}

	public void showMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation anim) {

			};
		});
	}

	@Override
	public void startActivityAndKeep(final Class<?> cls) {
		Intent i = new Intent(HolderActivity.this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(final Class<?> cls) {
		Intent i = new Intent(HolderActivity.this, cls);
		startActivity(i);
		finish();
	}

	/**
	 * Replaces mDlg with the instance returned for this message, so hideProgressDialog dismisses
	 * only the latest one. Since it is not cancelable, it stays up until it is dismissed.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");

	}

	@Override
	public void hideProgressDialog() {
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	/**
	 * When the action extra names new server data and the device is online, it calls
	 * Utils.getAllData with the selected expo's last-modified date. A null, empty or literal
	 * "null" date becomes "1". The action extra must be present, because equals is called on it.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action;

			action = arg1.getStringExtra("action");

			Log.i("!!!!!!!!!!!!!!!!!", "New Message action: " + action);
			if (action.equals("com.fenromex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER")) {
				boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
				String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));
				if (lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null")) {
					lastModifiedDate = "1";
				}

				if (isnet) {
					Log.i("-------> in getAllData scope XPExpoDetailTabsActivity", "in getAllData scope XPExpoDetailTabsActivity====>");
					Utils.getAllData(lastModifiedDate, mStore.get("selected_expo_id", ""), mContext);
				}

			}
		}
	};

	/**
	 * Login listener; publishes the feed once logged in.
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
			mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}
	};
	/**
	 * Handles only the success case, by logging the id of the new post.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = " + postId);
		}
	};

	/**
	 * Pushes unsynced session ratings for the selected expo and unsynced favourites, each only
	 * when its list is non-empty and the device is online. Both calls pass the stored end_user_id
	 * and the key from Utils.getsecuritykey1. The model methods must return non-null lists, since
	 * size() is called on them.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
		if (sessionIdAndIsRatingList.size() > 0 && isnet) {
			Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList,
					Utils.getsecuritykey1(mContext));

		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
		if (expoIdAndFavTypeList.size() > 0 && isnet) {
			Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));

		}

	}

	@Override
	public void onClick(View v) {
		// Only clicks on the fragment container are handled; other view ids are ignored.
		switch (v.getId()) {
		case android.R.id.tabcontent:
			hideMenu();
			break;
		}
	}

	/**
	 * Index of the next banner to show. It is reset to 0 on pause and reloaded from
	 * ads_banner_lastindex when banners start.
	 */
	int position = 0;
	String headerText = "";

	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i("------>>", "TabActivity onpause()");
			// stop the banner rotation; onResume starts a new one
			if (t != null) {
				t.cancel();
			}
			position = 0;
			// unregisterReceiver throws if the receiver is not registered, for example when
			// onResume failed before registering it; the catch absorbs that.
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reading the scope again lets the header theme be chosen on every resume. Favourites
			// use the stored common theme, and other screens use the selected expo's theme.
			fromScope = getIntent().getExtras().getString("from");
			if (fromScope.equalsIgnoreCase("fav")) {
				setCommonTheme();

			} else {
				setTheme();

			}
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("------>>", "HolderActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			registerReceiver(updateReceiver, new IntentFilter("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER"));
			syncUnsyncedData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call runs outside the try, so a failure in showBannerAds is not caught here.
		if (!fromScope.equalsIgnoreCase("fav")) {
			showBannerAds();
		} else {
			ll_Ads.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the selected expo's theme JSON and recolours the back icon, the header background and
	 * the header text; a missing key leaves that default in place. A null theme string becomes
	 * "null", which JSONObject rejects with a JSONException, so nothing changes.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			String colorString = expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);
			String headerBgColor = "", headerTxtColor = "", headerIconColor = "";
			JSONObject jsonObj;

			jsonObj = new JSONObject(colorString + "");
			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor = "" + jsonObj.getString("drawer_icon_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
			}

			// Each colour is applied only when its key is present. Values must be strings
			// Color.parseColor accepts, such as "#RRGGBB"; any other value throws an
			// IllegalArgumentException, which the last catch clause here handles.
			if (!headerIconColor.equals("")) {
				try {
					Bitmap mFinalBitmap;

					// The back button gets the home_menu drawable tinted with the icon colour,
					// replacing its layout image.
					mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!headerBgColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			}
			if (!headerTxtColor.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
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
	 * Unlike setTheme, this requires listing_header_bg_color. getString throws a JSONException
	 * when that key is absent, and the header then keeps its colour. An empty common_theme also
	 * fails to parse and changes nothing.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");

			JSONObject jsonObj = new JSONObject(commonTheme + "");
			String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
			if (!drawerHeaderColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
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
	 * Shows the banner pager and starts rotation when the expo has banners; otherwise it hides the
	 * ad strip. It needs expoEntity to be non-null, and it runs on each resume after onPause has
	 * cancelled the previous timer.
	 */
	private void showBannerAds() {

		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);

			AdsAdapter mCustomPagerAdapter = new AdsAdapter(HolderActivity.this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Starts at the last stored index so that rotation continues across pauses.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			final Handler handler = new Handler();
			// Shows the banner at position, wrapping to 0 without animation once position passes
			// the end. It then stores the index, records an impression for that banner and
			// advances. Example with 3 banners and a stored index of 0: the ticks show 0, 1, 2,
			// then position 3 wraps to 0.
			final Runnable Update = new Runnable() {
				public void run() {

					try {
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						mStore.set("ads_banner_lastindex", position);

						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The increment happens even when the body threw, so one bad banner does not
					// stall the rotation.
					position = position + 1;
				}
			};

			// Timer runs its tasks on its own thread. Posting to handler, which was created on the
			// main thread, keeps the pager updates on the main thread.
			t = new Timer(); 

			// The first tick comes after 10 seconds, then one every Globals.adsRollTime
			// milliseconds.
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
	protected void onPostResume() {
		Log.i("------>>", "HolderActivity onPostResume()");

		super.onPostResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
		System.gc();
	}

	@Override
	protected void onDestroy() {
		Log.i("------>>", "HolderActivity ondestroy()");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to mSimpleFacebook so that a Facebook login it started can
		// complete.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);

	}

	/**
	 * Checks the same fragments in the same order as the header back button, but falls through to
	 * super.onBackPressed instead of finish and does not hide the keyboard.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (SpeakersFragment.chkVisibilityBtn()) {
				SpeakersFragment.setVisibilityBtn();
			} else if (ExhibitorTabFragment.chkVisibilityBtn()) {
				ExhibitorTabFragment.setVisibilityBtn();
			} else if (NewsFragment.chkVisibilityBtn()) {
				NewsFragment.setVisibilityBtn();
			} else if (ProductsFragment.chkVisibilityBtn()) {
				ProductsFragment.setVisibilityBtn();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			super.onBackPressed();
			e.printStackTrace();
		}

	}

}
