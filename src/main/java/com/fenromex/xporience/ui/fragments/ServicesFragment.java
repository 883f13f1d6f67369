/*
 * Shows the service documents of the selected expo in a searchable list read from the local
 * database through ModelServices, or every favourite service when the scope is "fav". getServices
 * reloads both backing lists and builds a new MyAdapter1 on them. It runs on resume, when the
 * fragment becomes visible, on swipe-to-refresh, when the search box is cleared and when the
 * download broadcast arrives. Tapping a row either opens the downloaded file or marks the row as
 * downloading (doc_status "2") and starts ServicesDownloadingService, whose broadcast triggers a
 * reload. Each row's favourite toggle writes to ModelAllFavorites and to the row's map.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.service.ServicesDownloadingService;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ServicesFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Application context set in onCreateView and used for the database models, adapter inflation,
	 * toasts and opening files.
	 */
	Context mContext;
	Intent serviceIntent;
	/**
	 * Empty-state labels: getServices and the filter hide emptyFav and emptyFavFound and set empty
	 * as the list's empty view, while emptyAvl is only looked up.
	 */
	TextView empty,emptyFav, emptyAvl, emptyFavFound;
	
	ModelExpo dbExpo;
	ModelServices dbModelServices;
	ModelAllFavorites dbAllFavorite;

	ListView mListView;
	String searchedText = "";
	/**
	 * Map of the last tapped row. It is static, so every instance of this fragment shares it, and
	 * it becomes the single entry of the list handed to the download service.
	 */
	static Map<String, String> selectedService;

	MyAdapter1 adapter;
	/**
	 * Shared counters that the code here only ever sets to 0, when a download is started.
	 */
	static int neterror = 0;
	static int isshown = 0;

	/**
	 * Rows as currently displayed. Item clicks index into this list, so publishResults refills it
	 * with the filtered rows to keep positions aligned with what the user sees.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full unfiltered result of the last database load. The adapter keeps this same list object as
	 * its source for filtering and section lookup.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	public EditText EDT_SEARCH;
	private android.support.v4.app.FragmentActivity mActInstance;

	private SwipeRefreshLayout swipeLayout;
	ExpoEntity expoEntity;
	/**
	 * "fav" lists favourites across all expos and shows each row's expo name. Any other value
	 * lists the services of the expo stored under selected_expo_id.
	 */
	private String fromScope = "";

	/**
	 * The framework uses this constructor when it recreates the fragment. In that case only
	 * fromScope is restored from the saved state, and expoEntity stays null.
	 */
	public ServicesFragment() {
	}

	public ServicesFragment(ExpoEntity expoEntity, String fromScope) {
		this.expoEntity = expoEntity;
		this.fromScope = fromScope;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActInstance = getActivity();
		if (savedInstanceState != null) {
			// Restores the scope saved in onSaveInstanceState, keeping the constructor value when
			// the key is absent.
			fromScope = savedInstanceState.getString("from_scope", fromScope);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("from_scope", fromScope);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView = inflater.inflate(R.layout.fragment_services_list, container,
				false);
		mContext = getActivity().getApplicationContext();

		empty = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		emptyFav = (TextView) rootView.findViewById(R.id.txtNoFavExpo);
		emptyFavFound = (TextView) rootView.findViewById(R.id.txtNoExpo);
		emptyAvl = (TextView) rootView.findViewById(R.id.txtNoExpoFoundAvl);
		// Runs after the empty-state labels are bound, because it recolours them.
		setCommonTheme();

		// swipecontainer...
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		dbModelServices = new ModelServices(mContext);
		dbAllFavorite = new ModelAllFavorites(getActivity()
				.getApplicationContext());
		dbExpo = new ModelExpo(getActivity().getApplicationContext());
		// init Components
		mListView = (ListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView
				.findViewById(R.id.Search_Exhibitor_EDT);
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stored lowercased so getView can highlight the matching part of each service
				// name.
				searchedText = "" + s.toString().toLowerCase();
				try {
					// Clearing the box reloads from the database instead of filtering, which also
					// resets both lists to the full set.
					if (s.toString().length() == 0) {
						getServices();
					} else if (s.toString().contains("  ")) {
						int len = s.length();
						char lastChar = s.charAt(len - 1);
						char secondLastChar = s.charAt(len - 2);
						if (String.valueOf(lastChar).equals(" ")
								&& String.valueOf(secondLastChar).equals(" ")) {
							Log.i("***************** ",
									"Character sequence contains 2 paces ****************");
						} else {
							adapter.getFilter().filter(s.toString());
						}
					} else {
						adapter.getFilter().filter(s.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {

					// The position refers to mListItemArrayList, which holds the filtered rows
					// after a search, so the map taken here matches the visible row.
					selectedService = mListItemArrayList.get(position);
					Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>service id ");
					Log.i("&&&&&&&&&&&&& ====>>>",
							"==>>>>service id "
									+ mListItemArrayList.get(position).get(
											"service_id"));
					Log.i("&&&&&&&&&&&&& ====>>>",
							"==>>>>service name "
									+ mListItemArrayList.get(position).get(
											"service_name"));
					Log.i("&&&&&&&&&&&&& ====>>>",
							"==>>>>service doc url "
									+ mListItemArrayList.get(position).get(
											"service_document"));
					Log.i("&&&&&&&&&&&&& ====>>>",
							"==>>>>service doc type "
									+ mListItemArrayList.get(position).get(
											"document_type"));

					String docUrl = mListItemArrayList.get(position).get(
							"service_document");
					String docType = mListItemArrayList.get(position).get(
							"document_type");
					// nothing to do while the document is being downloaded
					if (!mListItemArrayList.get(position).get("doc_status")
							.equalsIgnoreCase("2")) {

						boolean isnet = NetworkUtils
								.isConnectingToInternet(getActivity());

						// Rows without a document URL do nothing on tap.
						if (docUrl.length() > 0) {
							// The local file name is the MD5 of the URL plus the document type as
							// extension, placed under the documents folder of FileUtils.BASE_DIR.
							// getView builds the same path to choose the status label, so the two
							// must stay in step.
							String sPath = CryptUtils.md5(docUrl) + "."
									+ docType;
							String fileFromPath = Utils.getFileName(sPath);
							String sdPath = FileUtils.BASE_DIR + "documents/"
									+ fileFromPath;

							// Only a row marked downloaded ("1") whose file is still on disk opens
							// directly. A status "1" row whose file is gone and a status "0" row
							// both go to the download branches below.
							if (Utils.chkIsFileExist(sdPath)
									&& mListItemArrayList.get(position)
											.get("doc_status")
											.equalsIgnoreCase("1")) {
								try {
									NativeIntents.openFileIntent(mContext,
											new File(sdPath));
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else if (!Utils.chkIsFileExist(sdPath)
									&& mListItemArrayList.get(position)
											.get("doc_status")
											.equalsIgnoreCase("1")) {

								if (isnet) {

									if (selectedService != null) {
										try {
											// Marks the row as downloading and reloads before the
											// service starts, so the label switches to
											// "Downloading..." and further taps are ignored. If
											// any step fails, the status is set back to "0".
											dbModelServices
													.updateDownloadStatus(
															mListItemArrayList
																	.get(position)
																	.get("service_id"),
															"2");
											getServices();
											neterror = 0;
											isshown = 0;

											// The service receives a one-element list holding the
											// tapped row's map under "map", together with the
											// action "file_download_Service".
											ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
											alist.add(selectedService);

											Bundle b = new Bundle();
											b.putString("action",
													"file_download_Service");
											b.putSerializable("map", alist);
											serviceIntent = new Intent(
													getActivity(),
													ServicesDownloadingService.class);
											serviceIntent.putExtras(b);
											getActivity()
													.startService(
															serviceIntent);
											// The receiver reloads the list when the service
											// broadcasts this action. It is also registered in
											// onResume and unregistered in onPause and onDestroy.
											getActivity()
													.registerReceiver(
															broadcastReceiverService,
															new IntentFilter(
																	"file_download_Service"));

										} catch (Exception e) {
											dbModelServices
													.updateDownloadStatus(
															mListItemArrayList
																	.get(position)
																	.get("service_id"),
															"0");
											getServices();
											e.printStackTrace();
										}

									}

								} else {
									Toast.makeText(mContext,
											R.string.no_internet,
											Toast.LENGTH_SHORT).show();
								}

							} else {

								// Same download steps as above, taken for status "0" rows and any
								// other state that is not a downloaded row.
								if (isnet) {
									if (selectedService != null) {
										try {
											dbModelServices
													.updateDownloadStatus(
															mListItemArrayList
																	.get(position)
																	.get("service_id"),
															"2");
											getServices();
											neterror = 0;
											isshown = 0;
											ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
											alist.add(selectedService);
											Bundle b = new Bundle();

											b.putString("action",
													"file_download_Service");
											b.putSerializable("map", alist);
											serviceIntent = new Intent(
													getActivity(),
													ServicesDownloadingService.class);
											serviceIntent.putExtras(b);
											getActivity()
													.startService(
															serviceIntent);
											getActivity()
													.registerReceiver(
															broadcastReceiverService,
															new IntentFilter(
																	"file_download_Service"));
										} catch (Exception e) {
											dbModelServices
													.updateDownloadStatus(
															mListItemArrayList
																	.get(position)
																	.get("service_id"),
															"0");
											getServices();
											e.printStackTrace();
										}

									}
								} else {
									Toast.makeText(mContext,
											R.string.no_internet,
											Toast.LENGTH_SHORT).show();
								}
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return rootView;
	}

	/** set common theme **/
	private void setCommonTheme() {

		try {
			Resources res = mContext.getResources();
			Res resource = new Res(res);
			// The theme is a JSON string held in the fragment's store under common_theme. An empty
			// or malformed value throws JSONException, which is caught so the default colours
			// stay.
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			// Only error_text_color is applied, to three of the four empty-state labels.
			// Color.parseColor throws IllegalArgumentException for a colour it cannot parse, and
			// that is caught below.
			String errorTextColor = "" + jsonObj.getString("error_text_color");
			if (!errorTextColor.equals("")) {

				empty.setTextColor(resource.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
				emptyFav.setTextColor(resource.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
				emptyFavFound.setTextColor(resource.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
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
	public void onPause() {
		super.onPause();
		Log.i("------>>", "Services onpause()");
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// the call is wrapped. onDestroy repeats the call in the same way.
			mActInstance.unregisterReceiver(broadcastReceiverService);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(getActivity());

	}

	/**
	 * The analytics session started in onStart is stopped here, both tied to the hosting activity.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.i("............", "Services info onStop....");
		Utils.stopAnalytics(getActivity());
		System.gc();
	}

	@Override
	public void onDestroy() {
		Log.i("............", "Services info onDestroy....");

		try {
			mActInstance.unregisterReceiver(broadcastReceiverService);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Scans every running service for one hard-coded class name and reports whether it is among
	 * them.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) mActInstance
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.xporience.edec.app.ui.fragments.ServicesFragment$DownloadService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Records in the shared store which screen is current, then logs the stored value.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ",
					"Globals.XPBASE_OF=========>"
							+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			try {
				Log.i("------>>", "Service onResume()");

				// Resets the search text before the list is shown again.
				EDT_SEARCH.setText("");

				// Reuses the cached full list when there is one, building a new adapter on it. The
				// database is only queried when nothing has been loaded yet.
				if (mListMainList.isEmpty()) {
					getServices();
				} else {
					mListItemArrayList.clear();
					mListItemArrayList.addAll(mListMainList);
					adapter = new MyAdapter1(mContext, mListMainList);
					adapter.notifyDataSetChanged();
					mListView.setAdapter(adapter);
					mListView.setFastScrollEnabled(true);
				}

				// Registered on each resume so that a finished download reloads the list while the
				// fragment is in the foreground.
				mActInstance.registerReceiver(broadcastReceiverService,
						new IntentFilter("file_download_Service"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reloads each time the fragment becomes visible, so switching tabs shows fresh download
		// and favourite states.
		if (isVisibleToUser) {
			try {
				getServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("^^^^^^^^^^^^^^^^^^",
					"setUserVisibleHint exhibitor fragment is visible to user");

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Loads rows from the database into mListItemArrayList, copies them into mListMainList and
	 * sets a new adapter built on mListMainList. Any failure leaves the generic empty label as the
	 * empty view.
	 */
	private void getServices() {

		try {
			mListItemArrayList.clear();
			mListMainList.clear();

			if (fromScope.equalsIgnoreCase("fav")) {
				// The returned list replaces the field, so later clears and filter results work on
				// that list and not on the one cleared above.
				mListItemArrayList = dbModelServices.getFavServices();
			} else {
				mListItemArrayList = dbModelServices.getServices(mStore.get("selected_expo_id", ""));
			}

			// The copy puts the same map objects into mListMainList, so status and favourite
			// changes made to a row's map show through both lists.
			if (mListItemArrayList.size() > 0) {
				for (int index = 0; index < mListItemArrayList.size(); index++) {
					mListMainList.add(mListItemArrayList.get(index));
				}
			} else {
				emptyFav.setVisibility(View.GONE);
				emptyFavFound.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}

			// Each load creates a new adapter that copies mListMainList into its shown rows, so
			// any earlier filter result is dropped.
			adapter = new MyAdapter1(mContext, mListMainList);
			adapter.notifyDataSetChanged();
			mListView.setAdapter(adapter);
			mListView.setFastScrollEnabled(true);

			if (adapter.isEmpty()) {
				emptyFav.setVisibility(View.GONE);
				emptyFavFound.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}
		} catch (Exception e) {
			emptyFav.setVisibility(View.GONE);
			emptyFavFound.setVisibility(View.GONE);
			mListView.setEmptyView(empty);
		}
	}

	/**
	 * Adapter for the service rows. stringArray is the full list it was built with, and
	 * mListItemsDummy holds the rows it currently shows, which filter results replace.
	 */
	public class MyAdapter1 extends BaseAdapter {

		private ArrayList<Map<String, String>> stringArray;
		ArrayList<Map<String, String>> mListItemsDummy;
		private Context context;
		/**
		 * Section letters for index lookup. Index 0 stands for names starting with a digit, and
		 * index i for the i-th character of this string.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private LayoutInflater mInflator;

		public MyAdapter1(Context _context,
				ArrayList<Map<String, String>> arr) {

			stringArray = arr;
			context = _context;
			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// Starts by showing every source row. The separate list lets filtering replace the
			// shown rows without changing the source.
			mListItemsDummy.addAll(stringArray);
		}

		@Override
		public int getCount() {
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int position) {
			return mListItemsDummy.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder vHolder;

			// Views are inflated once per recycled row, and their children are cached in a
			// ViewHolder kept as the view's tag.
			if (convertView == null) {
				vHolder = new ViewHolder();
				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.list_item_services,
						null);
				vHolder.docTypeIcon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				vHolder.bfav = (ToggleButton) convertView
						.findViewById(R.id.btn_fav);
				vHolder.textView = (TextView) convertView
						.findViewById(R.id.tv_service);
				vHolder.tvSize = (TextView) convertView
						.findViewById(R.id.tv_size);
				vHolder.status = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			String label = mListItemsDummy.get(position).get("service_name");
			String docType = mListItemsDummy.get(position).get(
					"document_type");
			String docUrl = mListItemsDummy.get(position).get(
					"service_document");

			// In favourites scope the rows come from several expos, so each row also shows its
			// expo name, looked up by expo_id.
			if (fromScope.equalsIgnoreCase("fav")) {
				TextView tvEvent = (TextView) convertView
						.findViewById(R.id.textView1);
				tvEvent.setVisibility(View.VISIBLE);
				tvEvent.setText(dbExpo.getExpoName(mListItemsDummy
								.get(position).get("expo_id")));
			}

			try {
				vHolder.status.setVisibility(View.VISIBLE);
				// A missing URL is hashed as an empty string, so a path can still be built for the
				// status check.
				if (docUrl == null || docUrl.length() == 0) {
					docUrl = "";
				}
				String sPath = CryptUtils.md5(docUrl) + "." + docType;
				String fileFromPath = Utils.getFileName(sPath);
				String sdPath = FileUtils.BASE_DIR + "documents/"
						+ fileFromPath;

				if (sdPath.length() == 0) {
					sdPath = "";
				}

				Log.i("COL_DOC_STATUS", "COL_DOC_STATUS========="
						+ ">" + mListItemsDummy.get(position).get(
								"doc_status"));
				// Labels: "View" when marked downloaded and the file exists. "Download" when
				// marked downloaded but the file is gone, or when the status is "0".
				// "Downloading..." while the status is "2" and the device is online.
				if (Utils.chkIsFileExist(sdPath)
						&& mListItemsDummy.get(position).get("doc_status")
								.equalsIgnoreCase("1")) {

					vHolder.status.setText("View");

				} else if (!Utils.chkIsFileExist(sdPath)
						&& mListItemsDummy.get(position).get("doc_status")
								.equalsIgnoreCase("1")) {

					vHolder.status.setText("Download");

				} else if (mListItemsDummy.get(position).get("doc_status")
						.equalsIgnoreCase("0")) {

					vHolder.status.setText("Download");

				} else if (mListItemsDummy.get(position).get("doc_status")
						.equalsIgnoreCase("2")) {

					 boolean isnet =
							 NetworkUtils.isConnectingToInternet(getActivity());
					 if(isnet){
						 vHolder.status.setText("Downloading...");
					 }else{
						// download cannot go on offline, reset its status
						dbModelServices.updateDownloadStatus(mListItemsDummy
							.get(position).get("service_id"), "0");
						// The map is changed in place, so the reset also shows in
						// mListItemArrayList and mListMainList, which hold the same map. The
						// refresh then redraws the row as "Download".
						Map<String,String> item=mListItemsDummy.get(position);
						item.put("doc_status", "0");
						mListItemsDummy.set(position,item);
						mListItemsDummy.get(position).put("doc_status", "0");
						adapter.notifyDataSetChanged();
					}									

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			vHolder.tvSize.setText(mListItemsDummy.get(position).get("doc_size"));
			vHolder.textView.setText(label);

			String listVal = mListItemsDummy.get(position).get("service_name")
					.toLowerCase(Locale.getDefault());

			// Without a search the plain name is shown. Otherwise the first occurrence of the
			// search text is coloured with searched_string_color. For example, searching "con" in
			// "Free Consulting" colours characters 5 to 8.
			if (searchedText.equals("")) {
				vHolder.textView.setText(mListItemsDummy.get(position).get("service_name"));
			} else {
				searchedText = "" + searchedText.toString().toLowerCase();
				if (listVal.contains(searchedText)) {

					Log.e("test", listVal + " contains: " + searchedText);

					// highlight the searched text in the service name
					try {
						// Positions are found in the lower-cased copy but applied to the original
						// name. If they do not fit, the catch falls back to the plain name.
						int startPos = listVal.indexOf(searchedText);
						int endPos = startPos + searchedText.length();

						Spannable spanText = Spannable.Factory.getInstance()
								.newSpannable(
										mListItemsDummy.get(position).get("service_name"));
						spanText.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.searched_string_color)), startPos,
								endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						vHolder.textView.setText(spanText, TextView.BufferType.SPANNABLE);

					} catch (Exception e) {
						vHolder.textView.setText(mListItemsDummy.get(position).get("service_name"));
						e.printStackTrace();
					}

				} else {
					vHolder.textView.setText(mListItemsDummy.get(position).get("service_name"));
				}
			}

			// Matching ignores case. Types not listed set no icon, so a recycled row can keep the
			// icon of the row it showed before.
			if (docType.equalsIgnoreCase("pdf")) {
				vHolder.docTypeIcon.setImageResource(R.drawable.icon_pdf);

			} else if (docType.equalsIgnoreCase("doc")
					|| docType.equalsIgnoreCase("docx")) {
				vHolder.docTypeIcon.setImageResource(R.drawable.icon_document);

			} else if (docType.equalsIgnoreCase("xls")) {
				vHolder.docTypeIcon.setImageResource(R.drawable.xlsx_icon);
			} else if (docType.equalsIgnoreCase("ppt")
					|| docType.equalsIgnoreCase("pptx")) {
				vHolder.docTypeIcon.setImageResource(R.drawable.ppt_icon);
			} else if (docType.equalsIgnoreCase("jpg")
					|| docType.equalsIgnoreCase("jpeg")
					|| docType.equalsIgnoreCase("png")
					|| docType.equalsIgnoreCase("gif")) {
				// images keep the current icon
			} else if (docType.equalsIgnoreCase("mp4")
					|| docType.equalsIgnoreCase("3gp")) {
				vHolder.docTypeIcon.setImageResource(R.drawable.icon_video);
			} else if (docType.equalsIgnoreCase("csv")) {
				 vHolder.docTypeIcon.setImageResource(R.drawable.ic_csv1);
			}

			final String isFav = mListItemsDummy.get(position).get(
					"is_favourite");
			Log.i("is fav for pos-- " + position, "   " + isFav);
			// The toggle is set on every bind because rows are recycled. Every row must carry
			// is_favourite, and "1" means favourite.
			if (isFav.equals("1")) {
				vHolder.bfav.setChecked(true);
			} else {
				vHolder.bfav.setChecked(false);
			}

			final ViewHolder holder = vHolder;
			vHolder.bfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String isFav;
					// In favourites scope the expo id comes from the row itself, since those rows
					// span several expos. Otherwise it is the currently selected expo.
					String expoId = fromScope.equalsIgnoreCase("fav") ? mListItemsDummy
							.get(position).get("expo_id") : mStore.get("selected_expo_id", "");
					// A ToggleButton has already flipped when onClick runs, so isChecked gives the
					// new state, stored as "1" or "0" with the type "service".
					if (holder.bfav.isChecked()) {
						isFav="1";
						dbAllFavorite.updateOrInsertAllFavorite(expoId, "service",
								mListItemsDummy.get(position).get("service_id"),
								isFav);
					} else {
						isFav="0";
						dbAllFavorite.updateOrInsertAllFavorite(expoId, "service",
								mListItemsDummy.get(position).get("service_id"),
								isFav);
					}
					// Updating the shared map keeps the new state across redraws and filtering
					// without a database reload.
					Map<String,String> item=mListItemsDummy.get(position);
					item.put("is_favourite", isFav);
					mListItemsDummy.set(position,item);
					mListItemsDummy.get(position).put("is_favourite", isFav);
					adapter.notifyDataSetChanged();
				

				}
			});

			return convertView;
		}

		class ViewHolder {

			private ImageView docTypeIcon;
			ToggleButton bfav;
			private TextView textView, tvSize, status;
		}

		/**
		 * Returns section 0 for every position.
		 */
		public int getSectionForPosition(int position) {

			return 0;
		}

		/**
		 * Walks down from the requested section to the nearest earlier one that has rows. It
		 * returns the first item whose first name character StringMatcher.match accepts for that
		 * section, and section 0 tries the digits 0 to 9. For example, section 3 ('C') with no C
		 * names tries 'B', then 'A', then the digits.
		 */
		public int getPositionForSection(int section) {
			int i;

			for (i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						// section 0 holds names starting with a digit
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(stringArray
									.get(j).get("service_name").charAt(0)),
									String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(String.valueOf(stringArray
								.get(j).get("service_name").charAt(0)), String
								.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}

			// Reached only when no section down to 0 matched. It then compares each name's
			// upper-cased first character code with the section number and returns -1 if none is
			// equal.
			if (section == stringArray.size()) {
				return 0;
			}
			for (i = 0; i < stringArray.size(); i++) {
				String data = stringArray.get(i).get("service_name");
				char firstChar = data.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		private Filter filter;

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			if (filter != null) {
				return filter;
			}
			filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					if (results != null) {
						try {
							// The filter results replace the shown rows and are copied into
							// mListItemArrayList, so item clicks resolve to the filtered rows.
							mListItemsDummy = ((ArrayList<Map<String, String>>) results.values);
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();
							// For an empty result or a non-empty query, the favourite labels are
							// hidden and the generic empty label is set as the empty view.
							if (mListItemsDummy.isEmpty()
									|| (constraint != null && constraint.length() > 0)) {
								emptyFav.setVisibility(View.GONE);
								emptyFavFound.setVisibility(View.GONE);
								mListView.setEmptyView(empty);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// Falls back to a copy of the shown rows when there is no source list.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					// An empty query returns the whole source list, which undoes earlier
					// filtering.
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");

						results.count = stringArray.size();
						results.values = stringArray;

					} else {

						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {

							// comma or whitespace, or text between @ signs
							Pattern p = Pattern.compile("[,\\s]|@.*@");
							Matcher m = p.matcher(constraint.toString());

							// A query without a comma, whitespace or an @...@ part matches a row
							// when any whitespace-separated word of its name contains it, so "con"
							// matches "Free Consulting". Any other query must appear in the whole
							// lower-cased name, as "free con" does.
							boolean found = m.find();
							if (!found) {
								// single word: match against each word of the name
								String data = stringArray.get(i).get(
										"service_name");
								String[] parts = data.split("\\s+");

								for (String part : parts) {
									if (part.toLowerCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									}
									if (part.toUpperCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									}
								}

							} else {
								String data = stringArray.get(i).get(
										"service_name");
								if (data.toLowerCase().contains(
										constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
								}
							}
						}

						// The filtered list holds the same map objects as the source, so edits to
						// a filtered row also reach the full list.
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}

					return results;
				}

			};

			return filter;

		}

		// Filters the list by service name
		public int filter(String charText) {
			// Filters the shown rows in place with a plain substring match on the name, without
			// using Filter. It returns 1 when the text is empty and every source row is restored,
			// and 0 otherwise.
			charText = charText.toLowerCase(Locale.getDefault());
			if (mListItemsDummy.size() > 0)
				mListItemsDummy.clear();
			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);
				notifyDataSetChanged();
				return 1;
			} else {
				for (int i = 0; i < stringArray.size(); i++) {
					String data = stringArray.get(i).get("service_name");
					if (data.toLowerCase(Locale.getDefault()).contains(charText)) {
						mListItemsDummy.add(stringArray.get(i));
					}
				}
			}

			notifyDataSetChanged();
			return 0;
		}

	}

	/**
	 * Reloads the list when a broadcast carries an extra named file_download_Service with that
	 * same value. The extra must be present, since its value is used directly.
	 */
	private BroadcastReceiver broadcastReceiverService = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getStringExtra("file_download_Service");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: "
							+ action);
			if (action.equals("file_download_Service")) {

				getServices();
			}
		}
	};

	@Override
	public void onRefresh() {

		getServices();
		// The refresh spinner stops after a fixed 5000 ms, because getServices has already
		// finished on this thread before the delay starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
			}
		}, 5000);

	}

	/**
	 * True when Double.parseDouble accepts the text, as with "3.5" or "1e3". Text such as "abc"
	 * returns false.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}


	@SuppressLint("DefaultLocale")
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {

			String firstValue = first.get(key);
			String secondValue = second.get(key);

			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());

		}
	}
}
