/*
 * Shows the user's favourite categories as a list, where each row has an icon, a title and a count
 * read from the local favourites and session databases, and a tap opens the matching screen.
 * generateOptions builds the rows from the home-menu entries of every event id in local storage,
 * removes duplicates, keeps a fixed set of menu ids and fills two index-aligned arrays that both
 * the adapter and the click listener read. After each tap, unsynced favourites are sent to the
 * server when a connection is available. The header colour comes from a stored JSON theme on every
 * resume, and both the header back button and the system back press lead to HomeActivity.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelHomeMenu;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XPBase dialog and navigation hooks. It also stores "xpexpodetails" under
 * Globals.XPBASE_OF on create, on resume and on back press.
 */
public class MyFavouriteTabsActivity extends XPBase {

	private SimpleFacebook mSimpleFacebook;
	private ImageView imgHome, imgBack, imgSearch;
	public LocalStorage mStore;

	private Context mContext;
	private ContactModel mContactModel;

	private TextView tvHeader;
	private RelativeLayout rlheader;
	/**
	 * Read by the adapter for the agenda count and the session-type counts, so it must be created
	 * before generateOptions attaches the adapter.
	 */
	ModelSession dbSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// All of onCreate runs in one try, so a failure at any step is only logged and the setup
		// after it is skipped.
		try {
			super.onCreate(savedInstanceState);
			setTheme(R.style.common);
			setContentView(R.layout.s_fragment_expodetail_tabs);

			// The stores and database models are created before generateOptions runs further down,
			// because it reads mStore and dbHomeMenu and the adapter it creates reads
			// dbAllFavorite and dbSession.
			mContext = this;
			mStore = new LocalStorage(mContext);
			dbAllFavorite = new ModelAllFavorites(mContext);
			dbSession = new ModelSession(mContext);
			dbExpo = new ModelExpo(mContext);
			dbHomeMenu = new ModelHomeMenu(mContext);
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ","Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF,"xpexpodetails"));
			
			mSimpleFacebook = SimpleFacebook.getInstance(this);

			imgHome = (ImageView) findViewById(R.id.img_home);
			imgBack = (ImageView) findViewById(R.id.img_back);

			imgSearch = (ImageView) findViewById(R.id.ImgSearch);
			
			tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
			rlheader = (RelativeLayout) findViewById(R.id.rl_header);
			imgSearch.setVisibility(View.GONE);
			tvHeader.setText("My Favourites");
			imgBack.setVisibility(View.VISIBLE);
			imgHome.setVisibility(View.GONE);
			
			imgBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getCurrentFocus() returns null when no view has focus. The resulting
					// NullPointerException is caught, so the navigation below still runs.
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				   // Finishing first removes this instance from the back stack, so backing out of
				   // HomeActivity does not return to this screen.
				   finish();
			   startActivity(new Intent(MyFavouriteTabsActivity.this,HomeActivity.class)); 
					

				}
			});
			mContactModel = new ContactModel(mContext);

			LinearLayout ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

			
			ll_Ads.setVisibility(View.GONE);
			
			
			
			// The list view must be looked up before generateOptions, which attaches the adapter
			// to it.
			listView = (ListView) findViewById(R.id.listview);
			generateOptions();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v,
						int position, long id) {
					try {
						// The network state is read at tap time. It only decides whether the sync
						// step at the end runs.
						boolean isnet = NetworkUtils
								.isConnectingToInternet(mContext);
						// position indexes the same arrays the adapter was built from, so the id
						// and the title belong to the tapped row. For example, with ids ["2","5"]
						// and titles ["Exhibitors","Speakers"], tapping position 1 gives "5" and
						// opens HolderActivity with whichFrag "speaker" and headerName "Speakers".
						String whichFav = slidingIDsArr[position];
						String whichFavNm = slidingArray[position];
						Bundle b = new Bundle();

						// These are exact, case-sensitive equals checks. An id that matches no
						// branch opens nothing, but the tap still reaches the sync step.
						if (whichFav.equals("Event")) {
							b.putString("whichFrag", "event");

							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("2")) {
							
							
								// Every HolderActivity branch builds the same bundle: a null
								// expoEntity, empty catId and speakerId, and from "fav". Only
								// whichFrag and headerName differ.
								b.putSerializable("expoEntity", null);
								b.putString("whichFrag", "exhibitor");
								b.putString("catId", "");
								b.putString("speakerId", "");
								b.putString("from", "fav");
								b.putString("headerName", whichFavNm);
								Intent i = new Intent(mContext,
										HolderActivity.class);
								i.putExtras(b);
								startActivity(i);
						} else if (whichFav.equals("104")) {
							
							
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag", "inverstor_hub");
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);	
						} else if (whichFav.equals("15")) {
							
							
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag", "services");
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("3")) {
							b.putString("from", "fav");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									ProductActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("101")) {
							mStore.set("selected_session_type", "Time");
							ExpoEntity expoEntitynew;
							

							// The expo comes from selected_expo_id, or, when that is empty, from
							// the first id in app_event_id. For example, "" and "[12,15]" give
							// "12". This element is not trimmed, unlike the ids in
							// generateOptions.
							String expoId=mStore.get("selected_expo_id", "");
							if (expoId.equals("")) {
								
								String app_event_id = mStore.get("app_event_id",
										"");
								app_event_id = mStore.get("app_event_id", "");
								String app_event_id1 = app_event_id.replace("[", "");
								System.out.println(app_event_id1);
								String app_event_id2 = app_event_id1.replace("]", "");
								System.out.println(app_event_id2);

								ArrayList<String> myList = new ArrayList<String>(Arrays.asList(app_event_id2
										.split(",")));
								expoEntitynew = dbExpo.getExpoDetails1(myList.get(0));
							} else {

								expoEntitynew = dbExpo.getExpoDetails1(expoId);
							}
						// The resolved entity goes to MyAgendaActivity with whichFrag "session".
						// If the lookup threw, the catch below skips the navigation.
						b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "session");

							Intent i = new Intent(mContext, MyAgendaActivity.class);
							i.putExtras(b);
						startActivity(i);
						} else if (whichFav.equals("4")) {
							b.putString("whichFrag", "conference");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("103")) {
							b.putString("whichFrag", "PD Courses");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("5")) {
							
							
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag", "speaker");
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("102")) {
							b.putString("whichFrag", "categories");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} else if (whichFav.equals("8")) {
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag", "news");
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							b.putString("headerName", whichFavNm);
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);
						}

						// This runs after whichever branch was taken, even when no screen was
						// opened.
						Log.i("click fav==>", "-->expo id on tab click fav===>"+ mStore.get("selected_expo_id", ""));
						ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
						expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
						// Sync needs at least one unsynced favourite and a connection seen at tap
						// time. Otherwise those favourites wait for a later tap.
						Log.i("-------> .size()","expoIdAndFavTypeList.size()====>"+ expoIdAndFavTypeList.size());
						// call a method which will send all unsynced favs to
						// the server
						if(expoIdAndFavTypeList.size()>0 && isnet)
						Utils.syncParticularUnSyncedFav2(	mContext,mStore.get("end_user_id", ""),expoIdAndFavTypeList,Utils.getsecuritykey1(mContext));
					} catch (Exception e) {
						// Any exception from a branch or from the sync is only logged, and the tap
						// has no visible effect.
						e.printStackTrace();
					}
				}
			});

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created once in generateOptions and never rebuilt in onResume.
	 */
	MyAdapter1 adapter;
	public static int count = 0;
	
	/**
	 * Titles and ids of the rows. Both arrays have the same length, and index i describes row i.
	 * They stay null when no menu entry passes the filter in generateOptions.
	 */
	private String[] slidingArray;
	private String[] slidingIDsArr;
	private ListView listView;
	ModelAllFavorites dbAllFavorite;
	private ModelExpo dbExpo;

	/**
	 * Holds the fixed entries first, then the home-menu entries. generateOptions then replaces it
	 * with a copy that has the duplicates removed.
	 */
	ArrayList<Map<String, String>> menuEntries = new ArrayList<Map<String, String>>();
	private ModelHomeMenu dbHomeMenu;
	ArrayList<String> myList;

	/**
	 * Collects the menu entries, removes duplicates, keeps only the ids that have a favourites row
	 * and then builds the arrays and the adapter. It runs once, from onCreate.
	 */
	private void generateOptions() {
		try {

			// The four fixed entries, with ids 101 to 104, are added first, so in insertion order
			// they come ahead of any database entry.
			ArrayList<String> tempList = new ArrayList<String>();
			tempList.add("My Agenda");
			tempList.add("Favourite Categories");
			tempList.add("Favourite PD Courses");
			tempList.add("Favourite Investor Hub");

			if (tempList.size() > 0) {
				for (int i = 0; i < tempList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					if (tempList.get(i).equalsIgnoreCase("My Agenda")) {
						map.put("menu_id", "101");
						map.put("menu_title", "My Agenda");

					} else if (tempList.get(i).equalsIgnoreCase(
							"Favourite Categories")) {
						map.put("menu_id", "102");
						map.put("menu_title", "Favourite Categories");
					} else if (tempList.get(i).equalsIgnoreCase(
							"Favourite PD Courses")) {
						map.put("menu_id", "103");
						map.put("menu_title", "Favourite PD Courses");
					} else if (tempList.get(i).equalsIgnoreCase(
							"Favourite Investor Hub")) {
						map.put("menu_id", "104");
						map.put("menu_title", "Favourite Investor Hub");
					}
					menuEntries.add(map);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			 
			 mStore.get("app_event_id", "");
				String app_event_id = mStore.get("app_event_id", "");
				
				// For example, "[7, 9]" loses its brackets and splits into ["7"," 9"]. The loop
				// trims each id. An empty app_event_id yields a single empty id.
				String app_event_id1 = app_event_id.replace("[", "");
				System.out.println(app_event_id1);
				String app_event_id2 = app_event_id1.replace("]", "");
				System.out.println(app_event_id2);
				
 myList = new ArrayList<String>(Arrays.asList(app_event_id2.split(",")));

			for (int i = 0; i < myList.size(); i++) {

				// Each returned row is copied into a new map that holds only menu_id and
				// menu_title, so the duplicate check below compares just those two keys.
				ArrayList<Map<String, String>> menuList = dbHomeMenu
						.getHomeMenuData(myList.get(i).trim(),
								mStore.get("user_type", ""));

				if (menuList.size() > 0) {

					for (int cnt = 0; cnt < menuList.size(); cnt++) {
						Map<String, String> map = new HashMap<String, String>();
						String id = menuList.get(cnt).get("menu_id");
						map.put("menu_id", id);

						String title = menuList.get(cnt).get("menu_title");
						map.put("menu_title", title);

						menuEntries.add(map);
					}
				}
			}

			// using set for unique values
			Set<Map<String, String>> hs = new LinkedHashSet<Map<String, String>>(menuEntries);
			// HashMap equality compares contents. The LinkedHashSet therefore drops an entry whose
			// id and title both repeat, such as a menu shared by two events, and keeps the
			// first-seen order. The same id with a different title stays twice.
			menuEntries = new ArrayList<Map<String, String>>(hs);

			try {
				

				if (menuEntries.size() > 0) {
					String slidingArrayStr = "";
					String slidingArrId = "";
					ArrayList<String> titleList = new ArrayList<String>();
					ArrayList<String> idList = new ArrayList<String>();

					for (int j = 0; j < menuEntries.size(); j++) {
						// Only entries with menu_id 2, 3, 4, 5, 8 or 15 become rows, and all other
						// ids are skipped. A null menu_id throws here and lands in the catch that
						// shows the toast.
						if (menuEntries.get(j).get("menu_id").equalsIgnoreCase("2")
								|| menuEntries.get(j).get("menu_id")
										.equalsIgnoreCase("3")
								|| menuEntries.get(j).get("menu_id")
										.equalsIgnoreCase("4")
								|| menuEntries.get(j).get("menu_id")
										.equalsIgnoreCase("5")
								
								|| menuEntries.get(j).get("menu_id")
								.equalsIgnoreCase("8")
								|| menuEntries.get(j).get("menu_id")
								.equalsIgnoreCase("15")) {
							titleList.add(menuEntries.get(j).get("menu_title").trim());
							idList.add(menuEntries.get(j).get("menu_id").trim());
							// The comma-joined strings are only used below to test whether any
							// entry passed the filter.
							if (!("" + slidingArrayStr).equals(""))
								slidingArrayStr = "" + slidingArrayStr + ","
										+ menuEntries.get(j).get("menu_title").trim();
							else
								slidingArrayStr = ""
										+ slidingArrayStr
										+ menuEntries.get(j).get("menu_title").trim();

							if (!("" + slidingArrId).equals(""))
								slidingArrId = "" + slidingArrId + ","
										+ menuEntries.get(j).get("menu_id").trim();
							else
								slidingArrId = ""
										+ slidingArrId
										+ menuEntries.get(j).get("menu_id").trim();

						}
					}
					
					// When nothing passed, no adapter is set and the list stays empty.
					if(slidingArrayStr.length()>0){
					// The titles and ids are collected in parallel lists, so they stay
					// index-aligned even when a title contains a comma.
					slidingArray = titleList.toArray(new String[titleList.size()]);

					slidingIDsArr = idList.toArray(new String[idList.size()]);
					
					adapter = new MyAdapter1(mContext, slidingArray, slidingIDsArr);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					Log.i("!!!!!!!!!!!!", "adapter size"+adapter.getCount());
					}
				}
			} catch (Exception e) {
				// This inner catch also tells the user with a toast. The outer catch only logs.
				e.printStackTrace();

				Toast.makeText(mContext,
						"Something went wrong !!! Please try again later",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Start the analytics.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking.
		Utils.stopAnalytics(this);
	}

	
	@Override
	public void onPause() {
		Log.i("------>>", "TabActivity onpause()");
		super.onPause();
	}

	/**
	 * Reads the stored common_theme JSON and recolours the header through Res.setNewColor.
	 */
	private void setCommonTheme() {
		try {

			Res res = new Res(mContext.getResources());

			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String drawerHeaderColor = jsonObj
					.getString("listing_header_bg_color") + "";

			if (!drawerHeaderColor.equals("")) {
				// The stored listing_header_bg_color must be a string Color.parseColor accepts,
				// such as "#1A2B3C". JSON, resource and colour errors are caught here. An empty or
				// missing common_theme ends in JSONException, and the header keeps its colour.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(drawerHeaderColor)));
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The theme is applied on every resume, so a theme stored while another screen was on top
		// shows on return.
		setCommonTheme();
		 
		try {
			
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ","Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF,"xpexpodetails"));			
			
			Log.i("------>>", "TabActivity onResume()");
			
			// The Facebook helper instance is fetched again on each resume.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

/**
 * Shows one row per title. getCount uses the title array, and the id array must be at least as
 * long.
 */
public	class MyAdapter1 extends BaseAdapter {
		private String[] stringArray;
		private String[] stringArrayId;
		private Context context;
		private LayoutInflater mInflator;

		public MyAdapter1(Context _context, String[] arr, String[] arrId) {
			stringArray = arr;
			stringArrayId = arrId;
			context = _context;

			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		@Override
		public int getCount() {
			return stringArray.length;
		}

		@Override
		public Object getItem(int position) {

			return stringArray[position];
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0. The click listener works from position, not from id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Each call inflates a new row and ignores convertView. As a result, every redraw
				// queries the database for the count again.
				View  rowView = inflater.inflate(R.layout.list_item_myfav, null);
			
			try {
				
				
				TextView textView = (TextView) rowView.findViewById(R.id.textView);
				ImageView img = (ImageView) rowView.findViewById(R.id.img_pic);
				TextView tvCount = (TextView) rowView
						.findViewById(R.id.textView1);
				
				// Prefix "Favourite " gets two spaces for ids 2, 104, 15 and 3 and one space for
				// the others.
				if (stringArrayId[position].equals("2")) {

					textView.setText("Favourite  " + stringArray[position]

					);
					img.setImageResource(R.drawable.myexhibitors);

					tvCount.setText(dbAllFavorite
							.getFavCount("exhibitor"));
				}
				
				// This is a separate if, not an else-if. For id "2" the chain below is still
				// tested and nothing in it matches, so the exhibitor setup stays. Id 104 uses the
				// same icon and the "exhibitor" count.
				if (stringArrayId[position].equals("104")) {

					textView.setText("Favourite  " + stringArray[position]

					);
					img.setImageResource(R.drawable.myexhibitors);

					tvCount.setText(dbAllFavorite
							.getFavCount("exhibitor"));
				}
				
				else if (stringArrayId[position].equals("15")) {

					textView.setText("Favourite  " + stringArray[position]);
					img.setImageResource(R.drawable.fev_services);

					tvCount.setText(dbAllFavorite.getFavCount("service"));
				}
				
				else if (stringArrayId[position].equals("3")) {

					textView.setText("Favourite  " + stringArray[position]);
					img.setImageResource(R.drawable.favorite_products);

					tvCount.setText(dbAllFavorite.getFavCount("product"));
				} else if (stringArrayId[position].equals("101")) {

					textView.setText("Favourite " + stringArray[position]);
					img.setImageResource(R.drawable.myagenda);

					tvCount.setText(dbSession.getAttendingSessionsCount());
				} else if (stringArrayId[position].equals("4")) {

					textView.setText("Favourite " + stringArray[position]);
					img.setImageResource(R.drawable.favorite_session);

					ArrayList<String> favSessionId = dbAllFavorite
							.getFavSessionId("session");
					// The count is set only when at least one favourite session id exists.
					// Otherwise tvCount keeps its layout text. Ids 4 and 103 filter the same ids
					// by type, "session" and "PD Course".
					if (favSessionId.size() > 0)
						tvCount.setText(dbSession.getSessionIdFrmType(
								favSessionId, "session"));
				} else if (stringArrayId[position].equals("103")) {

					textView.setText("Favourite " + stringArray[position]);
					img.setImageResource(R.drawable.myagenda);

					ArrayList<String> favSessionId = dbAllFavorite
							.getFavSessionId("session");
					if (favSessionId.size() > 0)
						tvCount.setText(dbSession.getSessionIdFrmType(
								favSessionId, "PD Course"));
				} else if (stringArrayId[position].equals("5")) {

					textView.setText("Favourite " + stringArray[position]);
					img.setImageResource(R.drawable.myspeakers);

					tvCount.setText(dbAllFavorite.getFavCount("speaker"));
				} else if (stringArrayId[position].equals("102")) {

					textView.setText("Favourite " + stringArray[position]);
					img.setImageResource(R.drawable.fav_cat);

					tvCount.setText(dbAllFavorite
							.getFavCount("productCategory"));
				}
				 else if (stringArrayId[position].equals("8")) {

						textView.setText("Favourite " + stringArray[position]);
						img.setImageResource(R.drawable.fev_news);

						tvCount.setText(dbAllFavorite.getFavCount("news"));
					}
			} catch (Exception e) {
				// A failing count query leaves the row with whatever was set before the failure.
				e.printStackTrace();
			}

			return rowView;
		}
	}
	/**
	 * The dialog cannot be cancelled by the user. mDlg keeps only the latest one, and
	 * hideProgressDialog dismisses only that one.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	public XProgressDialog mDlg;

	@Override
	public void hideProgressDialog() {
		// The null check covers a hide that comes before any show.
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}
	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title,
			String msg) {
		// Each call creates and shows a new dialog under the same tag.
		XPMessageDialog x =  XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
		}
	
	
	/**
	 * Leaves this activity on the back stack, unlike startActivity(Class) below, which finishes
	 * it.
	 */
	@Override
	public void startActivityAndKeep(Class<?> cls) {
		
			Intent i = new Intent(this, cls);
			startActivity(i);
		
	}

	@Override
	public void startActivity(Class<?> cls) {
		
			// This calls the Intent overload, not this method, so it does not recurse.
			Intent i = new Intent(this, cls);
			startActivity(i);
			finish();
		
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, then HomeActivity is started and XPBASE_OF
		// is stored. If any step throws, super.onBackPressed is called again.
		try {
			super.onBackPressed();
			startActivity(new Intent(MyFavouriteTabsActivity.this,HomeActivity.class));
			Log.i("222222", "<<<<<<----------MyFavouriteTabActivity first back pressed ------->>>>>>");
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ","Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF,"xpexpodetails"));
		} catch (Exception e) {
			e.printStackTrace();
			super.onBackPressed();
		}
	}

	
}
