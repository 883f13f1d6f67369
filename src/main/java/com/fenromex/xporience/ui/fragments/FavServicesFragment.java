/*
 * Shows the user's favourite services as a searchable list, opening a service's document when it
 * is on disk and otherwise starting a background download for it. getServices loads the favourites
 * from the database into two lists: mListMainList is the adapter's unfiltered source, and
 * mListItemArrayList is the list that row clicks index into, so filtering must keep it equal to
 * the rows shown. A click on a row whose document is missing sets its status to "2", starts
 * ServicesDownloadingService and listens for a broadcast with the same action name; that broadcast
 * reloads the list. The adapter chooses each row's View, Download or Downloading label from the
 * stored doc_status and whether the local file exists. Unchecking a row's favourite button writes
 * "0" for that service and reloads.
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
import com.fenromex.xporience.ui.MyFavouriteActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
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

/**
 * The lint suppression is needed because the class declares a constructor that takes an argument.
 * The framework re-creates fragments through the empty constructor, so state must come from the
 * lifecycle methods, not from constructor arguments.
 */
@SuppressLint("ValidFragment")
public class FavServicesFragment extends XPFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    ListView mListView;
    ModelServices dbModelServices;
    ModelExpo dbExpo;
    MyAdapter1 adapter;
    ModelAllFavorites dbAllFavorite;
    /**
     * Row map of the last clicked service. It is static, so all instances of this fragment share
     * it. The click handler wraps it in the one-element list that it sends to the download
     * service.
     */
    static Map<String, String> selectedService;
    /**
     * neterror and isshown are both static and are reset to 0 each time a row click starts a
     * download.
     */
    static int neterror = 0;
    static int isshown = 0;
    Context mContext;
    /**
     * Rows in the order currently displayed. The click listener looks items up here by list
     * position, so it must match what the adapter shows; publishResults refills it after each
     * filter pass for that reason.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Unfiltered favourites from the last database load. The adapter uses it as the source it
     * filters from, and onResume reuses it instead of querying again when it is not empty.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
    public EditText EDT_SEARCH;
    /**
     * Latest text of the search box, set on every change. getView lowercases it and colours its
     * first occurrence in each service name.
     */
    String searchedText = "";
    /**
     * Host activity, captured in onCreate. The download receiver is registered and unregistered
     * through it.
     */
    private MyFavouriteActivity mActInstance;

    /**
     * empty is set as the list's empty view when there are no favourites, and emptyView when a
     * search matches nothing. Each switch hides the other one.
     */
    TextView empty, emptyView;


    /**
     * Empty constructor that the framework calls when it re-creates the fragment.
     */
    public FavServicesFragment() {
    }

    /**
     * Stores nothing from the expo it receives, so the rows shown depend only on what
     * getFavServices returns.
     */
    public FavServicesFragment(ExpoEntity seleExpo) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mActInstance = (MyFavouriteActivity) getActivity();

    }

    private SwipeRefreshLayout swipeLayout;

    Intent serviceIntent;

    /**
     * Builds the screen and wires the pull-to-refresh, the database models, the search watcher and
     * the row click handler. The list is filled later, in onResume, which needs the views and
     * models set up here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_services_list,
                container, false);
        mContext = getActivity().getApplicationContext();

        empty = (TextView) rootView.findViewById(R.id.txtNoFavExpo);
        emptyView = (TextView) rootView.findViewById(R.id.txtNoExpo);
        // Must run after both empty-state text views are found, because it recolours them.
        setCommonTheme();
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The models are created here before any list load; getServices, onResume and the adapter
        // all depend on them.
        dbModelServices = new ModelServices(mContext);
        dbExpo = new ModelExpo(mContext);
        dbAllFavorite = new ModelAllFavorites(getActivity().getApplicationContext());

        mListView = (ListView) rootView.findViewById(R.id.listview);
        EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);

        // Each change of the search text either reloads the full list or runs the adapter's
        // asynchronous filter. The results arrive later, in publishResults.
        EDT_SEARCH.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                searchedText = s.toString();
                try {
                    // Empty text reloads from the database instead of filtering, which also puts a
                    // fresh adapter over the full list.
                    if (s.toString().length() == 0) {
                        getServices();
                    } else if (s.toString().contains("  ")) {
                        int i = s.length();
                        char endChar = s.charAt(i - 1);
                        char endChar1 = s.charAt(i - 2);
                        String as1 = String.valueOf(endChar);
                        String as2 = String.valueOf(endChar1);
                        if (as1.equals(" ") && as2.equals(" ")) {
                            // input ending in two spaces is not filtered
                            Log.i("***************** ", "Character sequence contains 2 paces ****************");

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

        // What a click does depends on doc_status and the local file. Status "2" (downloading)
        // does nothing. Status "1" with the file on disk opens the file. Any other case starts a
        // download when online and shows a toast when offline.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {
                try {
                    // position indexes mListItemArrayList, which publishResults keeps equal to the
                    // filtered rows on screen.
                    selectedService = mListItemArrayList.get(position);

                    Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>service id ");
                    Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>service id " + mListItemArrayList.get(position).get("service_id"));
                    Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>service name " + mListItemArrayList.get(position).get("service_name"));
                    Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>service doc url " + mListItemArrayList.get(position).get("service_document"));
                    Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>service doc type " + mListItemArrayList.get(position).get("document_type"));
                    String docUrl = mListItemArrayList.get(position).get("service_document");
                    String docType = mListItemArrayList.get(position).get("document_type");
                    // A row whose download is in progress ignores clicks. A row without doc_status
                    // throws here, and the outer catch handles it.
                    if (!mListItemArrayList.get(position).get("doc_status").equalsIgnoreCase("2")) {
                        boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                        // A row with an empty document URL does nothing on click.
                        if (docUrl.length() > 0) {
                            // The local file name is the MD5 of the URL plus the document type, in
                            // the documents folder under FileUtils.BASE_DIR. getView builds the
                            // same path, so both must change together or the row label and the
                            // click action will disagree.
                            String sPath = CryptUtils.md5(docUrl) + "." + docType;
                            String fileFromPath = Utils.getFileName(sPath);
                            String sdPath = FileUtils.BASE_DIR + "documents/" + fileFromPath;

                            // Downloaded and present on disk: open it with the system's file
                            // handler.
                            if (Utils.chkIsFileExist(sdPath) && mListItemArrayList.get(position).get("doc_status").equalsIgnoreCase("1")) {
                                try {
                                    NativeIntents.openFileIntent(mContext, new File(sdPath));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (!Utils.chkIsFileExist(sdPath) && mListItemArrayList.get(position).get("doc_status").equalsIgnoreCase("1")) {

                                // Status "1" but the file is no longer on disk, for example after
                                // it was deleted: download it again.
                                if (isnet) {
                                    if (selectedService != null) {
                                        try {
                                            // The status is set to "2" and the list reloaded
                                            // before the service starts, so the row shows
                                            // Downloading... at once. If starting the service
                                            // fails, the catch sets the status back to "0" and
                                            // reloads.
                                            dbModelServices.updateDownloadStatus(mListItemArrayList.get(position).get("service_id"), "2");
                                            getServices();
                                            neterror = 0;
                                            isshown = 0;
                                            ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
                                            alist.add(selectedService);
                                            Bundle b = new Bundle();
                                            b.putString("action", "file_download_FavService");
                                            // The service receives the action name and a
                                            // one-element list holding the clicked row's map.
                                            b.putSerializable("map", alist);
                                            serviceIntent = new Intent(getActivity(), ServicesDownloadingService.class);
                                            serviceIntent.putExtras(b);
                                            getActivity().startService(serviceIntent);
                                            // Listens for the completion broadcast so the list
                                            // reloads when the download ends. onPause and
                                            // onDestroy unregister it through mActInstance.
                                            getActivity().registerReceiver(broadcastReceiverFavService, new IntentFilter("file_download_FavService"));

                                        } catch (final Exception e) {
                                            dbModelServices.updateDownloadStatus(mListItemArrayList.get(position).get("service_id"), "0");
                                            getServices();
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                                }
                            } else if (isnet) {
                                if (selectedService != null) {
                                    try {
                                        dbModelServices.updateDownloadStatus(mListItemArrayList.get(position).get("service_id"), "2");
                                        getServices();
                                        neterror = 0;
                                        isshown = 0;
                                        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
                                        alist.add(selectedService);
                                        Bundle b = new Bundle();
                                        b.putString("action", "file_download_FavService");
                                        b.putSerializable("map", alist);
                                        serviceIntent = new Intent(getActivity(), ServicesDownloadingService.class);
                                        serviceIntent.putExtras(b);
                                        getActivity().startService(serviceIntent);
                                        getActivity().registerReceiver(broadcastReceiverFavService, new IntentFilter("file_download_FavService"));

                                    } catch (final Exception e) {
                                        dbModelServices.updateDownloadStatus(mListItemArrayList.get(position).get("service_id"), "0");
                                        getServices();
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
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


    /**
     * Recolours both empty-state texts with error_text_color from the stored common_theme JSON. A
     * missing theme, invalid JSON or a missing key throws JSONException, and a colour string
     * Color.parseColor cannot read throws IllegalArgumentException. Both are printed, and the
     * layout's default colours stay.
     */
    private void setCommonTheme() {
        try {
            Res res = new Res(mContext.getResources());
            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObj.getString("error_text_color");
            if (!errorTextColor.equals("")) {
                empty.setTextColor(res.setNewColor(
                        R.color.common_error_text_color,
                        Color.parseColor(errorTextColor)));
                emptyView.setTextColor(res.setNewColor(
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

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, and this
     * catch absorbs it. That matters because onDestroy unregisters again after onPause has already
     * done so.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("------>>", "FavServices onpause()");

        try {
            mActInstance.unregisterReceiver(broadcastReceiverFavService);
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
        Log.i("............", "FavServices info onStop....");
        Utils.stopAnalytics(getActivity());
        System.gc();
    }

    @Override
    public void onDestroy() {
        Log.i("............", "FavServices info onDestroy....");
        try {
            mActInstance.unregisterReceiver(broadcastReceiverFavService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Scans every running service for one fixed class name; passing Integer.MAX_VALUE asks
     * getRunningServices for all entries. Returns true on the first match and false otherwise.
     */
    private boolean isMyServiceRunning() {

        ActivityManager manager = (ActivityManager) mActInstance.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.xporience.edec.app.ui.fragments.FavServicesFragment$DownloadService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the list each time the fragment becomes visible and registers the download receiver
     * again, pairing with the unregister in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.i("------>>", "Service onResume()");
            // Clearing the search box means the list comes back unfiltered after every resume.
            EDT_SEARCH.setText("");
            // The first resume loads from the database. Later resumes reuse the cached
            // mListMainList and copy it into the click list, so positions match the rows again.
            if (mListMainList.isEmpty()) {
                getServices();
            } else {
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListMainList);
                // A new adapter over the cached list drops any filtered rows that the previous
                // adapter held.
                adapter = new
                        MyAdapter1(mContext, mListMainList);
                adapter.notifyDataSetChanged();
                mListView.setAdapter(adapter);
                mListView.setFastScrollEnabled(true);
            }
            // Registered through the activity on each resume. onPause and onDestroy unregister
            // through the activity.
            mActInstance.registerReceiver(broadcastReceiverFavService, new IntentFilter("file_download_FavService"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads favourites from the database and rebuilds the adapter. mListItemArrayList becomes
     * the returned list, and mListMainList is refilled with the same row maps in the same order.
     * Any exception, including a null result, reaches the catch, which shows the no-favourites
     * text.
     */
    private void getServices() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbModelServices.getFavServices();
            if (mListItemArrayList.size() > 0) {
                for (int i = 0; i < mListItemArrayList.size(); i++) {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            } else {
                // No favourites: hide the no-match text and set the no-favourites text as the
                // list's empty view.
                emptyView.setVisibility(View.GONE);
                mListView.setEmptyView(empty);

            }

            adapter = new
                    MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            // Checks the adapter as well, so the no-favourites view is set whenever the adapter
            // ends up with no rows.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                mListView.setEmptyView(empty);
            }

        } catch (Exception e) {
            emptyView.setVisibility(View.GONE);
            mListView
                    .setEmptyView(empty);
        }


    }

    /**
     * Pull-to-refresh reloads only when the search box holds nothing but whitespace, so a filtered
     * list is not replaced. After a reload the spinner stays for five seconds; with search text it
     * stops at once.
     */
    @Override
    public void onRefresh() {
        if (EDT_SEARCH.getText().toString().trim().length() == 0) {
            getServices();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);

        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Orders row maps by their lowercased values under key, so "apple" sorts before "Banana". A
     * row missing the key gives null and throws NullPointerException.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }

    /**
     * Holds two lists. stringArray is the unfiltered source passed in, mListMainList from the
     * fragment. mListItemsDummy holds the rows shown; the filter replaces it. The count, items and
     * views all read mListItemsDummy.
     */
    public class MyAdapter1 extends BaseAdapter {
        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;
        private Context context;
        private LayoutInflater mInflator;
        /**
         * Index 0, "#", stands for names that start with a digit. Indices 1 to 26 are the letters
         * A to Z, and getPositionForSection uses them that way.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private Filter filter;

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            this.context = _context;
            mInflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListItemsDummy = new ArrayList<Map<String, String>>();
            // Copying means the shown list starts equal to the source, and clearing it in
            // filter(String) leaves stringArray intact.
            mListItemsDummy.addAll(stringArray);
        }

        public int getCount() {
            return mListItemsDummy.size();
        }

        public Object getItem(int arg0) {
            return mListItemsDummy.get(arg0);
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int arg0) {
            return 0;
        }


        /**
         * Inflates a new row view on each call. It then sets the status label, document size, name
         * with highlight, type icon, expo name and favourite button from the row map at position.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.list_item_services, null);

            String s = mListItemsDummy.get(position).get("service_name");
            String docType = mListItemsDummy.get(position).get("document_type");
            String docUrl = mListItemsDummy.get(position).get("service_document");


            try {
                TextView status = (TextView) view.findViewById(R.id.status);
                status.setVisibility(View.VISIBLE);
                // A null URL is replaced, so md5 always receives a string and the path can be
                // built.
                if (docUrl == null || docUrl.length() == 0) {
                    docUrl = "";
                }
                String sPath = CryptUtils.md5(docUrl) + "." + docType;
                String fileFromPath = Utils.getFileName(sPath);
                String sdPath = FileUtils.BASE_DIR + "documents/" + fileFromPath;
                Log.i("COL_DOC_STATUS", "COL_DOC_STATUS=========>" + mListItemsDummy.get(position).get("doc_status"));

                // Status "1" with the file on disk shows View. Status "1" without the file, or
                // status "0", shows Download. Status "2" shows Downloading... when online. For
                // example, status "1" after the file was deleted shows Download, which matches the
                // click handler's re-download branch.
                if (Utils.chkIsFileExist(sdPath) && mListItemsDummy.get(position).get("doc_status").equalsIgnoreCase("1")) {
                    status.setText("View");
                } else if (!Utils.chkIsFileExist(sdPath) && mListItemsDummy.get(position).get("doc_status").equalsIgnoreCase("1")) {
                    status.setText("Download");
                } else if (mListItemsDummy.get(position).
                        get("doc_status").equalsIgnoreCase("0")) {
                    status.setText("Download");
                } else if (mListItemsDummy.get(position).
                        get("doc_status").equalsIgnoreCase("2")) {
                    // Offline while a download is marked in progress: the status is reset to "0"
                    // in the database and in the row map, and the redraw then shows Download.
                    if (NetworkUtils.isConnectingToInternet(getActivity())) {
                        status.setText("Downloading...");
                    } else {
                        dbModelServices.
                                updateDownloadStatus(mListItemArrayList.get(position).get("service_id"), "0");
                        Map<String, String> row = mListItemsDummy.get(position);
                        row.put("doc_status", "0");
                        mListItemsDummy.set(position, row);
                        mListItemsDummy.get(position).
                                put("doc_status", "0");
                        adapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
            tvSize.setText(mListItemsDummy.get(position).get("doc_size"));

            TextView textView = (TextView) view.findViewById(R.id.tv_service);

            // The name is lowercased to find where the search text starts. Those positions are
            // then applied to the original-case name. For example, searching "exp" in "Export"
            // colours characters 0 to 3.
            String listVal = mListItemsDummy.get(position).get("service_name").toLowerCase(Locale.getDefault());

            if (!searchedText.equals("")) {
                // The field itself is overwritten with its lowercase form, so later rows compare
                // against the same lowercased text.
                searchedText = searchedText.
                        toString().toLowerCase();

                if (listVal.contains(searchedText)) {
                    Log.e("test", listVal + " " + "contains: " + searchedText);
                    try {
                        // highlight the searched text in the original name
                        int startPos = listVal.indexOf(searchedText);
                        int endPos = startPos + searchedText.length();
                        Spannable spanText = Spannable.Factory.
                                getInstance().newSpannable(mListItemsDummy.get(position).get("service_name"));
                        spanText.setSpan(new ForegroundColorSpan(getResources().
                                        getColor(R.color.searched_string_color)), startPos, endPos,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spanText, TextView.BufferType.SPANNABLE);
                    } catch (Exception e) {
                        textView.setText(mListItemsDummy.get(position).get("service_name"));
                        e.printStackTrace();
                    }
                } else {
                    textView.setText(mListItemsDummy.get
                            (position).get("service_name"));
                }
            } else {
                textView.setText(mListItemsDummy.get
                        (position).get("service_name"));
            }

            ImageView docTypeIcon = (ImageView) view.
                    findViewById(R.id.imageView1);


            // Type matching ignores case. Image types, and any type not listed, keep the layout's
            // default icon. This chain is outside the try, so a row with no document_type throws
            // here.
            if (docType.equalsIgnoreCase("pdf")) {
                docTypeIcon.setImageResource(R.drawable.icon_pdf);
            } else if (docType.equalsIgnoreCase("doc") ||
                    docType.equalsIgnoreCase("docx")) {
                docTypeIcon.setImageResource(R.drawable.icon_document);
            } else if (docType.equalsIgnoreCase("xls")) {
                docTypeIcon.setImageResource(R.drawable.xlsx_icon);
            } else if (docType.equalsIgnoreCase("ppt") ||
                    docType.equalsIgnoreCase("pptx")) {
                docTypeIcon.setImageResource(R.drawable.ppt_icon);
            } else if (docType.equalsIgnoreCase("jpg") ||
                    docType.equalsIgnoreCase("jpeg") || docType.equalsIgnoreCase("png")) {
                // images keep the default icon
            } else if (docType.equalsIgnoreCase("mp4") ||
                    docType.equalsIgnoreCase("3gp")) {
                docTypeIcon.setImageResource(R.drawable.icon_video);
            } else if (docType.equalsIgnoreCase("csv")) {
                docTypeIcon.setImageResource(R.drawable.ic_csv1);
            }

            String expoId = mListItemsDummy.get(position).get("expo_id");
            Log.i("expoID==>>", expoId + "");
            // The expo name is looked up in the database each time a row is drawn.
            Map<String, String> aMap = dbExpo.getExpoDetails(expoId);
            Log.i("expoID name ==>>", aMap.get("name") + "");
            TextView tvexpo = (TextView) view.findViewById(R.id.textView1);
            tvexpo.setVisibility(View.VISIBLE);
            tvexpo.setText(aMap.get("name"));

            ToggleButton bfav = (ToggleButton) view.findViewById(R.id.btn_fav);
            // Every row starts checked, since the list holds only favourites.
            bfav.setChecked(true);
            bfav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String isFav = "0";
                    // isFav is "0" on both paths, but only unchecking writes to the database.
                    // getServices then builds a new adapter, so any search text is filtered again
                    // on that new adapter. The lines after update the old row map and redraw.
                    if (!bfav.isChecked()) {
                        isFav = "0";
                        dbAllFavorite.updateOrInsertAllFavorite(expoId, "service",
                                mListItemsDummy.get(position).get("service_id"), isFav);
                        getServices();
                        if (EDT_SEARCH.getText().length() > 0) {
                            adapter.getFilter().filter(EDT_SEARCH.getText().toString());
                        }
                    }
                    Map<String, String> i = mListItemsDummy.get(position);
                    i.put("is_favourite", isFav);
                    mListItemsDummy.set(position, i);
                    mListItemsDummy.get(position).put("is_favourite", isFav);
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Walks from the requested section down toward 0 and returns the first row whose name
         * starts with that section's character. A section with no names therefore falls back to
         * the nearest earlier one. Section 0 matches names starting with any digit 0 to 9.
         * Example: section 3 ("C") with no C names and a B name at row 4 returns 4.
         */
        public int getPositionForSection(int section) {
            int i;
            for (i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(stringArray
                                    .get(j).get("service_name").charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(stringArray
                                .get(j).get("service_name").charAt(0)), String
                                .valueOf(mSections.charAt(i)))) {
                            return j;
                        }
                    }
                }
            }

            // Reached only if nothing matched. This pass compares each name's uppercased first
            // character with section taken as a character code. It returns 0 when section equals
            // the list size and -1 when nothing matches.
            if (section != stringArray.size()) {
                for (int i1 = 0; i1 < stringArray.size(); i1++) {
                    String l = stringArray.get(i1).get("service_name");
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i1;
                    }
                }

            } else {

                return 0;
            }
            return -1;
        }

        /**
         * Every position maps to section 0.
         */
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        /**
         * The filter is created once and reused. Each search runs over stringArray, so every new
         * search starts from the full source rather than from the previous result.
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    if (stringArray == null) {
                        stringArray = new ArrayList<Map<String, String>>(mListItemsDummy); // keeps the original data
                    }

                    // an empty constraint returns the original data, otherwise the matching services
                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
                    if (constraint == null || constraint.length() == 0 || (constraint.equals(""))) {

                        // set the Original result to return
                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        results.count = stringArray.size();
                        results.values = stringArray;
                        // performFiltering runs on the Filter's worker thread, so the fragment's
                        // click list is refilled with the result rows in publishResults.
                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < stringArray.size(); i++) {

                            // A constraint with a comma, any whitespace, or two @ signs with
                            // anything between them is matched against the whole name. Otherwise
                            // each whitespace-separated word of the name is tested on its own. So
                            // "ex" matches "Big Expo" through the word "Expo", and "big ex"
                            // matches it as a substring of the whole lowercased name.
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher m = pattern.matcher(constraint.toString());
                            boolean b = m.find();


                            if (!b) {
                                // match single words of the service name
                                String original = stringArray.get(i).get("service_name");
                                String[] data = original.split("\\s+");
                                for (String word : data) {
                                    if (word.toLowerCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    } else if (word.toUpperCase().contains
                                            (constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    } else {
                                        // Each word that does not match posts a switch to the
                                        // no-match empty view. That view only appears if the list
                                        // ends up with no rows.
                                        mListView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                empty.setVisibility(View.GONE);
                                                mListView
                                                        .setEmptyView(emptyView);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // match the whole service name
                                String data = stringArray.get(i).get("service_name");
                                if (data.toLowerCase().contains(constraint.toString())) {
                                    FilteredArrList.add(stringArray.get(i));
                                }
                            }
                        }

                        // Only the matches are returned. stringArray is left as it was, for the
                        // next pass.
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }


                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {

                    if (results != null) {
                        // we set the new values of the array
                        try {

                            // publishResults runs on the UI thread. It replaces the shown rows and
                            // the fragment's click list; stringArray still holds the unfiltered
                            // list for the next filter pass.
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();
                            // An empty result shows the no-match text in place of the
                            // no-favourites text.
                            if (mListItemsDummy.isEmpty()) {
                                empty.setVisibility(View.GONE);
                                mListView
                                        .setEmptyView(emptyView);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            return filter;
        }

        /**
         * Filters the list by service name; returns 1 for an empty search text, else 0.
         */
        public int filter(String charText) {

            // A synchronous alternative to getFilter. It rebuilds mListItemsDummy in place from
            // stringArray by substring match on the whole lowercased name, so "xpo" keeps "Expo
            // Hall". Unlike publishResults, it does not refill the fragment's mListItemArrayList.
            charText = charText.toLowerCase(Locale.getDefault());
            if (mListItemsDummy.size() > 0) {
                mListItemsDummy.clear();
            }


            int ko = 0;
            if (charText.length() == 0) {
                mListItemsDummy.addAll(stringArray);
                ko = 1;
            } else {
                for (int i = 0; i < stringArray.size(); i++) {
                    String serviceName = stringArray.get(i).get("service_name");
                    if (serviceName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        mListItemsDummy.add(stringArray.get(i));
                    }
                }
            }
            notifyDataSetChanged();
            return ko;


        }

    }


    /**
     * Reloads the list when the broadcast's extra named file_download_FavService carries that same
     * string. The check reads an extra, not the intent's action.
     */
    private BroadcastReceiver broadcastReceiverFavService = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("file_download_FavService");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);
            if (action.equals("file_download_FavService")) {
                getServices();
            }
        }


    };

    /**
     * Returns true for any string Double.parseDouble accepts, such as "3.5", " 7 " with its
     * surrounding whitespace, or "NaN". Returns false for text such as "abc". A null argument
     * throws NullPointerException, which is not caught.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
