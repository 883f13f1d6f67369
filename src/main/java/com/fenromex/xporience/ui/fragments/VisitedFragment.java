/*
 * Shows the current user's visited expos in a searchable, pull-to-refresh list. When online it
 * asks a web service for expos changed since the stored last-modified value, writes the reply into
 * the local expo table and reloads the list from SQLite; offline it reuses the rows already held
 * or reads them from SQLite. The static lists alist and items, the static adapter and the static
 * views are shared, so the static reload method, the adapter's filter and the click handlers all
 * work on the same data. items must mirror the rows on screen, because clicks look rows up in it
 * by position. A tap stores the chosen expo, fetches its ad banners and opens the detail tabs
 * screen; a long press asks the server to drop the expo from the visited list.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelExhibitor;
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
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.ProductEntity;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VisitedFragment extends XPExpoSuperFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static so that the static getVisitedExpos can read from it; it is only assigned in onCreate,
     * so that method depends on a fragment having been created first.
     */
    static ModelExpo dbexpo;
    ModelExhibitor dbexhibitor;
    ModelExhibitorExpo dbexhibitorExpo;
    LocalStorage mStorage;
    /**
     * The list and both empty views are static so the static reload method and the adapter's
     * filter can switch the empty view without a fragment reference; all three are assigned in
     * onCreateView.
     */
    public static ListView listVisitedExpo;
    /**
     * empty is used as the list's empty view while the search box has text, and empty2 while it is
     * blank; each time one is chosen, the other is hidden.
     */
    public static View empty, empty2;
    /**
     * Rebuilt on every full reload (onResume, startAsync, LoadExpoData); publishResults compares
     * itself against this field to tell whether it is still the adapter on screen.
     */
    private static UpcomingExpoAdapter mUpcomingAdapter;
    /**
     * Holds the application context, not the activity, because it is kept in a static field and
     * handed to adapters and ad requests.
     */
    static Context mContext;
    static EditText EDT_Search;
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
    ModelAllFavorites dbAllFavorites;
    ModelAds dbAds;
    ProductModel productModel;
    private boolean isRequested = false;
    private FrameLayout flWarning;
    private ProgressBar pb;
    /**
     * Latest text typed into the search box, written by the TextWatcher; getView reads it to
     * colour the matching part of each expo name.
     */
    String searchedText = "";
    String TAG = "VisitedFragment";
    private Boolean first = false;
    private Boolean second = false;
    private Boolean third = false;

    /**
     * Bundle key under which onSaveInstanceState stores jsonString.
     */
    private static String DATA_KEY = "com.xporience.edec.app.ui.fragments.state";

    /**
     * One entity reused for every tap: each click overwrites all of its fields from the tapped row
     * before it is serialized and passed on.
     */
    ExpoEntity mParticularExpoList;
    /**
     * Full list of visited-expo rows that backs the adapter; startAsync and LoadExpoData replace
     * it with a new list, while getVisitedExpos clears and refills it in place.
     */
    static ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    /**
     * Rows currently on screen, in display order; click handlers call items.get(pos), so every
     * reload and every filter result must be copied in here.
     */
    public static ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
    static FragmentManager fragmentManager;

    private SwipeRefreshLayout swipeLayout;
    private String jsonString;

    /**
     * Expo ids for this user from the expo table; DeleteUnwantedData fills it together with the
     * eleven per-table lists below, and DeleteDataFrmExpoId compares each table's list against it.
     */
    private List<String> listAllExpoId = new ArrayList<>();
    private List<String> allFavExpoIdList = new ArrayList<>();
    private List<String> sessExpoIdList = new ArrayList<>();
    private List<String> sessSpeakExpoIdList = new ArrayList<>();
    private List<String> sessRateExpoIdList = new ArrayList<>();
    private List<String> serExpoIdList = new ArrayList<>();
    private List<String> newsExpoIdList = new ArrayList<>();
    private List<String> meetingExpoIdList = new ArrayList<>();
    private List<String> sponsExpoIdList = new ArrayList<>();
    private List<String> exhiExpoIdList = new ArrayList<>();
    private List<String> prodCatExpoIdList = new ArrayList<>();
    private List<String> catExhiExpoIdList = new ArrayList<>();

    /**
     * Returns a fragment with no parent set; use the overload when mFragInstance is needed.
     */
    public static VisitedFragment getInstance() {
        return new VisitedFragment();
    }

    /**
     * Stores the parent MyExpoFragment through setData before the fragment is attached.
     */
    public static VisitedFragment getInstance(MyExpoFragment frag) {
        VisitedFragment x = new VisitedFragment();
        x.setData(frag);
        return x;
    }

    public void setData(MyExpoFragment frag) {
        mFragInstance = frag;
    }

    private View mRoot;

    /**
     * Opens one model object per table this fragment reads or prunes. All of them get the activity
     * except dbAds, which gets the application context. The cast to HomeActivity means the
     * fragment must be hosted by HomeActivity, or a ClassCastException is thrown here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mStorage = new LocalStorage(getActivity());
        fragmentManager = getFragmentManager();
        dbexpo = new ModelExpo(getActivity());
        dbexhibitor = new ModelExhibitor(getActivity());
        dbexhibitorExpo = new ModelExhibitorExpo(getActivity());
        dbproductCategory = new ModelProductCategory(getActivity());
        dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(getActivity());
        dbSession = new ModelSession(getActivity());
        dbSessionRating = new ModelSessionRating(getActivity());
        dbSpeaker = new ModelSpeaker(getActivity());
        dbSessionSpeaker = new ModelSessionSpeaker(getActivity());
        dbServices = new ModelServices(getActivity());
        dbNews = new ModelNews(getActivity());
        dbMeeting = new ModelMeeting(getActivity());
        dbSponsers = new ModelSponsers(getActivity());
        dbAllFavorites = new ModelAllFavorites(getActivity());
        dbAds = new ModelAds(mContext);
        mActInstance = (HomeActivity) getActivity();
        productModel = new ProductModel(getActivity());
        mParticularExpoList = new ExpoEntity();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mRoot == null) {
                Log.i("******", "********************* mRoot is blank visited**********************");
                startActivity(new Intent(getActivity(), HomeActivity.class));
            }
            // Sets up the two tab buttons from the parent and marks the visited one as selected;
            // the search box is then cleared, so the list starts unfiltered.
            init2BarButton(mRoot);
            btnVisited.setSelected(true);
            EDT_Search.setText("");
            // A fresh adapter over the current alist, so a filter applied before the pause does
            // not carry over into the list shown now.
            mUpcomingAdapter = new UpcomingExpoAdapter("visited", getActivity(), alist, getFragmentManager());
            mUpcomingAdapter.notifyDataSetChanged();
            listVisitedExpo.setAdapter(mUpcomingAdapter);
            boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
            if (isnet)// call service for visited expo
            {
                // Stored last-modified value for visited expos; when it is null, empty or the text
                // "null", "1" is sent instead as last_modified_date.
                String lastModifiedDate = dbexpo.getLastMDateVExpo("visited");
                Log.i("^^^^^^^^^^", "VisitedFragment lastModifiedDate" + lastModifiedDate);
                if (lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null")) {
                    lastModifiedDate = "1";
                }
                getVisitedExposFromServer(lastModifiedDate);
            } else {
                // Offline: an empty alist means nothing is loaded yet, so rows are read from
                // SQLite; otherwise the held rows are copied into items so positions match the
                // adapter again.
                if (alist.isEmpty()) {
                    startAsync();
                    Log.i("++++++++++++++++++++++", "alist.size() 11111=======>" + alist.size());
                } else {
                    items.clear();
                    items.addAll(alist);
                    Log.i("++++++++++++++++++++++", "alist.size() 333333=======>" + alist.size());
                    mUpcomingAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any failure in the steps above falls back to a local reload, so the list still shows
            // the cached expos.
            startAsync();
            e.printStackTrace();
        }
        Log.i("++++++++++++++++++++++", "alist.size() 1111111=======>" + alist.size());
        // Opened here and closed in onPause, so productModel is only used while the fragment is
        // resumed.
        productModel.open();
        if (!isRequested) {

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

    /**
     * Reloads visited expos from SQLite on the calling thread. A new alist is created rather than
     * cleared, so an older adapter's lists are left untouched. items and alist end up holding the
     * same row maps in the same order. The right empty view is chosen, then a new adapter over the
     * new list replaces the old one. Any exception is printed and the list keeps its previous
     * state.
     */
    private void startAsync() {//Populate from SQLite
        try {
            items.clear();
            alist = new ArrayList<Map<String, String>>();
            items.addAll(dbexpo.getExpo("visited"));
            if (items.size() > 0) {
                for (int x = 0; x < items.size(); x++) {
                    alist.add(items.get(x));
                }
            }
            // With no rows, the empty view depends on the search box: text present selects empty,
            // blank selects empty2, and the other view is hidden.
            if (alist.isEmpty()) {
                if (EDT_Search.getText().length() != 0) {
                    listVisitedExpo.setEmptyView(empty);
                    empty2.setVisibility(View.GONE);
                } else {
                    listVisitedExpo.setEmptyView(empty2);
                    empty.setVisibility(View.GONE);
                }
            } else {
                Log.i("++++++++++++++++++++++", "alist.size() 2222222222=======>" + alist.size());
            }
            mUpcomingAdapter = new UpcomingExpoAdapter("visited", mContext, alist, fragmentManager);
            listVisitedExpo.setAdapter(mUpcomingAdapter);
            mUpcomingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static reload used after the server confirms a deletion. Unlike startAsync it clears alist
     * in place and keeps the existing adapter, so notifyDataSetChanged only shows the new rows
     * when that adapter still reads from this same list object. The empty view is chosen only when
     * the adapter reports no rows.
     */
    public static void getVisitedExpos()//Method to get Visited Expos
    {
        items.clear();
        alist.clear();
        items.addAll(dbexpo.getExpo("visited"));
        if (items.size() > 0) {
            for (int x = 0; x < items.size(); x++) {
                alist.add(items.get(x));
            }
        }
        Log.i("++++++++++++++++++++++", "alist.size() 2222222222=======>" + alist.size());
        mUpcomingAdapter.notifyDataSetChanged();
        // isEmpty is based on the adapter's getCount, which is the displayed list, not alist.
        if (mUpcomingAdapter.isEmpty()) {

            if (EDT_Search.getText().length() != 0) {
                listVisitedExpo.setEmptyView(empty);
                empty2.setVisibility(View.GONE);
            } else {
                listVisitedExpo.setEmptyView(empty2);
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Paired with productModel.open in onResume; a failure while closing is printed and
            // ignored, so pausing never crashes.
            productModel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout and caches each view, mostly in static fields, so static code can
        // reach them. The progress bar starts hidden and is shown only by LoadExpoData.
        mRoot = inflater.inflate(R.layout.fragment_visited, container, false);
        listVisitedExpo = (ListView) mRoot.findViewById(R.id.list_visited);
        EDT_Search = (EditText) mRoot.findViewById(R.id.Search_Exhibitor_EDT);
        empty = (View) mRoot.findViewById(R.id.txtNoExpo);
        empty2 = (View) mRoot.findViewById(R.id.tv_empty);
        flWarning = (FrameLayout) mRoot.findViewById(R.id.fl_no_data);
        swipeLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipe_container);
        // The fragment is its own refresh listener; the four colours are cycled by the refresh
        // spinner.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        pb = (ProgressBar) mRoot.findViewById(R.id.progressBar1);

        pb.setVisibility(View.GONE);

        // Click listeners must be registered after listVisitedExpo has been found above.
        initVariables();
        EDT_Search.addTextChangedListener(new TextWatcher() {

            // An empty box triggers a full local reload instead of a filter. Text ending in two
            // spaces is ignored, so "auto  " does not filter but "auto  expo" does. Reading
            // charAt(len - 2) is safe because text containing two spaces has at least two
            // characters.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    searchedText = s.toString();
                    if (s.toString().length() == 0) {
                        startAsync();
                    } else if (s.toString().contains("  ")) {
                        int len = s.length();
                        char lastChar = s.charAt(len - 1);
                        char secondLastChar = s.charAt(len - 2);
                        if (String.valueOf(lastChar).equals(" ") && String.valueOf(secondLastChar).equals(" ")) {
                            Log.i("***************** ", "Character sequence contains 2 paces ****************");
                        } else {
                            mUpcomingAdapter.getFilter().filter(s.toString());
                        }
                    } else {
                        mUpcomingAdapter.getFilter().filter(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return mRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves jsonString under DATA_KEY; if it was never set, a null string is stored.
        super.onSaveInstanceState(outState);
        outState.putString(DATA_KEY,jsonString);
    }

    private void initVariables() {
        // A long press removes the expo at that position from the user's visited list on the
        // server. On success the adapter deletes it locally and the static list reloads. Returning
        // true consumes the press, so no ordinary click follows it.
        listVisitedExpo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adp, View v, int pos, long id) {
                mUpcomingAdapter.deleteVisitedExpo(getActivity(), mStore.get("end_user_id", ""), items.get(pos).get("expoid"));
                return true;
            }
        });
        listVisitedExpo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adp, View v, final int pos, long id) {
                try {
                    // Last-modified value for exhibitors, with the same "1" fallback as the expo
                    // sync; when online it is passed with the tapped expo id to Utils.getAllData.
                    String lastModifiedDate = dbexhibitor.getLastMDateExhibitor();
                    if (lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null")) {
                        lastModifiedDate = "1";
                    }

                    boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                    if (isnet) {
                        Utils.getAllData(lastModifiedDate, items.get(pos).get("expoid"), getActivity());
                    }
                    // The chosen expo id is kept in local storage under selected_expo_id before
                    // the detail screen opens.
                    mStorage.set("selected_expo_id", items.get(pos).get("expoid"));
                    HomeActivity.flowFrom = "expo";
                    // Copies every field of the tapped row into the reused entity; a key missing
                    // from the row leaves that field set to null.
                    mParticularExpoList.setGeo(items.get(pos).get("geo"));

                    Log.i("initVariable===>", "setgeo==>" + items.get(pos).get("geo"));

                    mParticularExpoList.setExpoId(items.get(pos).get("expoid"));
                    mParticularExpoList.setOrganiserId(items.get(pos).get("organiserId"));
                    mParticularExpoList.setQrCode(items.get(pos).get("qrCode"));
                    mParticularExpoList.setExpoName(items.get(pos).get("name"));
                    mParticularExpoList.setWebsiteUrl(items.get(pos).get("websiteUrl"));
                    mParticularExpoList.setPhoneNumber(items.get(pos).get("phoneNumber"));
                    mParticularExpoList.setExpoDescription(items.get(pos).get("expoDescription"));
                    mParticularExpoList.setAddress(items.get(pos).get("address"));
                    mParticularExpoList.setStartDate(items.get(pos).get("startDate"));
                    mParticularExpoList.setEndDate(items.get(pos).get("endDate"));
                    mParticularExpoList.setTiming(items.get(pos).get("timing"));
                    mParticularExpoList.setExpoLogo(items.get(pos).get("expoLogo"));
                    mParticularExpoList.setCountryName(items.get(pos).get("country"));
                    mParticularExpoList.setCityName(items.get(pos).get("city"));
                    mParticularExpoList.setExpoIndustryName(items.get(pos).get("industryName"));
                    mParticularExpoList.setSlidingArray(items.get(pos).get("sliderArray"));
                    mParticularExpoList.setEventType(items.get(pos).get("eventType"));
                    mParticularExpoList.setEndUsersExpoId(items.get(pos).get("endUsersExpoId"));
                    mParticularExpoList.setFloorPlanUrl(items.get(pos).get("floorPlanUrl"));
                    // The entity is serialized into local storage under expo_entity_data; it is
                    // then read back and rebuilt only so its expo id can be logged.
                    String serializedObject = mParticularExpoList.serialize();
                    mStorage.set("expo_entity_data", serializedObject);
                    String storedExpoData = mStorage.get("expo_entity_data", "");
                    ExpoEntity storedExpo = ExpoEntity.create(storedExpoData);

                    Log.i("initVariable===>", "exhibitorData.getExpoId()====>" + storedExpo.getExpoId());
                    // Starts the ad-banner download for this expo; it runs in the background and
                    // the detail screen opens without waiting for it.
                    getAds(mContext, items.get(pos).get("expoid"));
                    try {
                        // The entity goes to XPExpoDetailTabsActivity as a serializable extra,
                        // with flagindex 0. A NullPointerException here, for example when the
                        // fragment is no longer attached, makes the listeners register again
                        // instead of opening the screen.
                        Bundle b = new Bundle();
                        b.putSerializable("expoEntity", mParticularExpoList);
                        b.putInt("flagindex", 0);
                        Intent intent = new Intent(getActivity(), XPExpoDetailTabsActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    } catch (NullPointerException e) {
                        initVariables();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; counter is read by its runnable and increased by each
     * DeleteDataFrmExpoId when it finishes.
     */
    Handler handler = new Handler();
    private int counter = 0;

    /**
     * Checks counter once a second and opens the detail screen when it reaches 11, the number of
     * DeleteDataFrmExpoId tasks DeleteUnwantedData starts. Each finished task adds one. For
     * example, after nine tasks the runnable re-posts itself; once the eleventh finishes, the next
     * tick resets counter to 0 and launches the activity.
     */
    public void scheduleSendCount() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (counter == 11) {
                    handler.removeCallbacksAndMessages(this);
                    Log.i("in async scheduleSendCount", "counter==stop====>" + counter);
                    counter = 0;
                    Bundle b = new Bundle();
                    b.putSerializable("expoEntity", mParticularExpoList);
                    b.putInt("flagindex", 0);
                    try {
                        Intent intent = new Intent(getActivity(), XPExpoDetailTabsActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    } catch (NullPointerException e) {
                        initVariables();
                    }
                } else {
                    Log.i("in async scheduleSendCount", "counter======>" + counter);
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Wraps each visited product from productModel in its own ExpoEntity, keeping the product
     * order; an empty product list gives an empty result.
     */
    private List<ExpoEntity> getCatalogueProduct() {
        List<ProductEntity> data = productModel.getVisitedProductList();
        List<ExpoEntity> rData = new ArrayList<ExpoEntity>();
        for (ProductEntity item : data) {
            ExpoEntity expo = new ExpoEntity();
            expo.setProduct(item);
            rData.add(expo);
        }
        return rData;
    }

    /**
     * Requests the user's expos changed since lastModifiedDate (operation userExpos). The security
     * key is the MD5 of a fixed salt joined with the device id. Each value is URL-encoded into the
     * query through GetRequest.urlEncodeUTF8. The reply is handled on the main thread by Volley's
     * listener.
     */
    private void getVisitedExposFromServer(String lastModifiedDate) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("end_user_id", "" + mStore.get("end_user_id", ""));
        params.put("securityKey", "" + CryptUtils.md5("SECURITY_SALT_PLACEHOLDER" + DeviceUtils.getDeviceId(getActivity())));

        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("operation", "userExpos");
        params2.put("end_user_id", "" + mStore.get("end_user_id", ""));
        params2.put("last_modified_date", "" + lastModifiedDate);
        params2.put("securityKey", "" + CryptUtils.md5("SECURITY_SALT_PLACEHOLDER" + DeviceUtils.getDeviceId(getActivity())));
        String mUrl = "https://api.example/services/user.php?" + GetRequest.urlEncodeUTF8(params2);

        // the query carries the security key, so only the endpoint is logged
        Log.i(TAG, "SyncAllDataService visited expo -url-->> " + mUrl.split("\\?")[0]);
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, mUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "sync visited expo --->> " + response);
                try {
                    // Only status 1 with message 6 is treated as success. A missing key makes
                    // getInt throw, and the outer catch silently skips the reply.
                    int status = response.getInt("status");
                    int message = response.getInt("message");
                    try{
                        if (status == 1 && message == 6) {
                            // The reply is written into the expo table under the "visited" type;
                            // the list reloads only when this reports that something changed.
                            boolean updated = dbexpo.updateOrInsertExpo(response, mStore.get("end_user_id", ""), getActivity(), "visited");
                            Log.i(TAG, "updateOrInsertExpo visited expo --->> ");
                            if (updated) {
                                // If the download service is already running, nothing is
                                // scheduled. Otherwise any pending initial sync is cancelled,
                                // expoType is set to "visited", and the initial sync is scheduled
                                // again, in that order.
                                if (isMyServiceRunning()) {
                                    Log.i(TAG, "getall call services running --->> ");
                                } else {
                                    Log.i(TAG, "getall call service new start --->> ");

                                    try {
                                        Utils.cancelScheduleInitialSync(getActivity());
                                        mStore.set("expoType", "visited");
                                        Utils.scheduleInitialSync(getActivity());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Rebuilds the list from SQLite so the rows just written appear on
                                // screen.
                                startAsync();
                                if (dbexpo.isvisitedexist()) {
                                    Log.i(TAG, "getall call in upcomming expo --->> ");
                                }
                            }

                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                catch(Exception e)
                {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the list keeps whatever was loaded
                // before.
                Log.d("onErrorResponse", "load-->" + error);
            }
        });
        // Timeout taken from Globals.timeOutLimit, one retry, and a backoff multiplier of 1.0, so
        // the retry uses the same timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
        // Queued on the shared application request queue under the tag "Expo".
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
    }

    /**
     * Pull-to-refresh reloads only from SQLite and only when the search box is blank or
     * whitespace, so a filtered view is not replaced; in that case the spinner stays for five
     * seconds. With search text the spinner is stopped at once.
     */
    @Override
    public void onRefresh() {
        if(EDT_Search.getText().toString().trim().length() == 0) {
            startAsync();
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Scans every running service, since MAX_VALUE removes the count limit, for one whose class
     * name equals the fixed string below; returns false when none matches.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager)mActInstance.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.xporience.edec.app.ui.fragments.EventInfoTabFragment.DownloadService.RECEIVER".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects, in the background, the expo ids that each related table holds for the current
     * user, together with the ids in the expo table itself. When that is done it starts one
     * DeleteDataFrmExpoId per table. A blocking, non-cancelable dialog is shown while the ids are
     * read.
     */
    public class DeleteUnwantedData extends AsyncTask<String, Void, String> {
        ProgressDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Every list is replaced with whatever the model returns; an exception partway
                // leaves the later lists as they were and is only printed.
                listAllExpoId = dbexpo.getexpoIdlist(mStore.get("end_user_id", ""));
                allFavExpoIdList = dbAllFavorites.getexpoIdlist(mStore.get("end_user_id", ""));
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
                loadingDialog.dismiss();
                // Table numbers 1 to 11 map to the cases in DeleteDataFrmExpoId; eleven tasks are
                // started, which matches the count scheduleSendCount waits for.
                for (int tblNo = 1; tblNo <= 11; tblNo++) {
                    new DeleteDataFrmExpoId(tblNo).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes, from one table chosen by tblNo, the rows whose expo id is no longer in
     * listAllExpoId. It reads the lists filled by DeleteUnwantedData, so it must run after that
     * task's doInBackground has finished. Each instance shows its own blocking dialog and adds one
     * to counter when done.
     */
    public class DeleteDataFrmExpoId extends AsyncTask<String, Void, String> {
        ProgressDialog loadingDialog;
        List<String> diffList;
        int tblNo = 0;

        public DeleteDataFrmExpoId(int i) {
            tblNo = i;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Every case follows the same pattern on a different table: 1 favourites, 2 sessions,
            // 3 session speakers, 4 session ratings, 5 services, 6 news, 7 meetings, 8 sponsors, 9
            // exhibitor-expo links, 10 product categories, 11 category-exhibitor links. Other
            // numbers do nothing.
            switch (tblNo) {
                case 1:
                    // Pruning is skipped when either list is empty, so a user with no expo ids
                    // loses nothing. Example: expo ids [A, B] and favourite ids [A, C, C] give the
                    // difference [C, C], deduplicated to [C], and only C's favourites are deleted.
                    if (!listAllExpoId.isEmpty() && !allFavExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(allFavExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        // The HashSet removes repeated ids so each stale expo is deleted once; the
                        // resulting order is not defined.
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {
                            Log.i("=======>", "difference allFavExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference allFavExpoIdList value===>" + newList.get(x));
                                dbAllFavorites.deleteFavFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 2:
                    if (!listAllExpoId.isEmpty() && !sessExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(sessExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference sessExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference sessExpoIdList value===>" + newList.get(x));
                                dbSession.deleteSessionFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 3:
                    if (!listAllExpoId.isEmpty() && !sessSpeakExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(sessSpeakExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference sessSpeakExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference sessSpeakExpoIdList value===>" + newList.get(x));
                                dbSessionSpeaker.deleteSessSpekFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 4:
                    if (!listAllExpoId.isEmpty() && !sessRateExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(sessRateExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference sessRateExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference sessRateExpoIdList value===>" + newList.get(x));
                                dbSessionRating.deleteSessRatingFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 5:
                    if (!listAllExpoId.isEmpty() && !serExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(serExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference serExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference serExpoIdList value===>" + newList.get(x));
                                dbServices.deleteServiceFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 6:
                    if (!listAllExpoId.isEmpty() && !newsExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(newsExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference newsExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference newsExpoIdList value===>" + newList.get(x));
                                dbNews.deleteNewsFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 7:
                    if (!listAllExpoId.isEmpty() && !meetingExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(meetingExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference meetingExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference meetingExpoIdList value===>" + newList.get(x));
                                dbMeeting.deleteMeetingsFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 8:
                    if (!listAllExpoId.isEmpty() && !sponsExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(sponsExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference sponsExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference sponsExpoIdList value===>" + newList.get(x));
                                dbSponsers.deleteSponserFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 9:
                    if (!listAllExpoId.isEmpty() && !exhiExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(exhiExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference exhiExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference exhiExpoIdList value===>" + newList.get(x));
                                dbexhibitorExpo.deleteExhiExpoFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 10:
                    if (!listAllExpoId.isEmpty() && !prodCatExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(prodCatExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference prodCatExpoIdList size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference prodCatExpoIdList value===>" + newList.get(x));
                                dbproductCategory.deleteProdCatFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                case 11:
                    if (!listAllExpoId.isEmpty() && !catExhiExpoIdList.isEmpty()) {
                        diffList = new ArrayList<String>(catExhiExpoIdList);
                        diffList.removeAll(listAllExpoId);
                        List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
                        if (!newList.isEmpty()) {

                            Log.i("=======>", "difference catExhiExpoIdList.size===>" + newList.size());
                            for (int x = 0; x < newList.size(); x++) {
                                Log.i("=======>", "difference catExhiExpoIdList value===>" + newList.get(x));
                                dbCategoryExhibitorMap.deleteCatExhiFromExpoId(newList.get(x));

                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the main thread, the same thread that reads counter in
                // scheduleSendCount, so the increment needs no locking.
                counter = counter + 1;
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backs both the visited list and the upcoming list, as chosen by fromWhichFrag. mList is the
     * full source list and mListDummy the displayed one; both start as the same list object. The
     * filter replaces only mListDummy, so clearing the search restores the full list from mList.
     */
    public class UpcomingExpoAdapter extends BaseAdapter {
        private ArrayList<Map<String, String>> mList;
        private ArrayList<Map<String, String>> mListDummy;
        private LayoutInflater mInflator;
        private ModelMeeting dbMeeting;
        private FragmentManager fragManager;
        private String fromWhichFrag = "";
        /**
         * mFmt parses the stored start and end dates, which must look like yyyy-MM-dd HH:mm:ss;
         * mformt prints the full month name and year in US English.
         */
        private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);
        private Context mContext;
        private ModelExpo dbExpo;
        private LocalStorage mStore;
        private int unReadMeetingCount = 0;

        public UpcomingExpoAdapter(String fromWhich, Context con, ArrayList<Map<String, String>> alist, FragmentManager fragmentManager) {
            fromWhichFrag = fromWhich;
            this.mList = alist;
            Log.i("@@@@@@@@@@@@@@@@@", "UpcomingExpoAdapter mList.size()=====>" + mList.size());
            mInflator = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListDummy = alist;
            fragManager = fragmentManager;
            mContext = con;
            dbExpo = new ModelExpo(mContext);
            mStore = new LocalStorage(mContext);
            dbMeeting = new ModelMeeting(mContext);
        }

        @Override
        public int getCount() {
            // Count and items come from the displayed list, so after filtering, positions refer to
            // filtered rows, which is why publishResults copies them into items.
            return mListDummy.size();
        }

        @Override
        public Object getItem(int pos) {
            return mListDummy.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses recycled rows through an ExpoHolder kept in the view's tag. A failure while
         * binding is printed, and the row is returned as far as it was filled.
         */
        @Override
        public View getView(int pos, View v, ViewGroup p) {
            try {
                ExpoHolder holder;
                if (v == null) {
                    holder = new ExpoHolder();
                    v = mInflator.inflate(R.layout.list_item_upcoming, p, false);

                    holder.imgBanner = (ImageView) v.findViewById(R.id.img_banner);
                    holder.lblTitle = (TextView) v.findViewById(R.id.lbl_expo_title);
                    holder.lblDate = (TextView) v.findViewById(R.id.lbl_start_end_date);
                    holder.lblCity = (TextView) v.findViewById(R.id.lbl_timing);
                    holder.lblCity = (TextView) v.findViewById(R.id.lbl_timing);
                    holder.tvExpoDesc = (TextView) v.findViewById(R.id.lbl_desc);

                    v.setTag(holder);
                } else {
                    holder = (ExpoHolder) v.getTag();
                }

                // Unread meeting count for this expo is read from the meetings table and only
                // logged.
                unReadMeetingCount = dbMeeting.getUnreadMeetings(mListDummy.get(pos).get("expoid"));
                Log.i("unReadMeetingCount onResume TabActivity===>", "-->unReadMeetingCount onResume TabActivity===>" + unReadMeetingCount);
                holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                Log.i("@@@@@", "expoDescription====>" + mListDummy.get(pos).get("expoDescription"));
                // The description view is shown when expoDescription is non-empty, but the text
                // displayed is the row's shortDesc.
                if (mListDummy.get(pos).get("expoDescription").length() > 0) {
                    holder.tvExpoDesc.setVisibility(View.VISIBLE);
                    holder.tvExpoDesc.setText(mListDummy.get(pos).get("shortDesc"));
                } else {
                    holder.tvExpoDesc.setVisibility(View.GONE);
                }
                // Colours the first case-insensitive match of the search text inside the name.
                // Example: name "Auto Expo" and search "expo" give lower-case "auto expo", start 5
                // and end 9, so characters 5 to 8 are coloured. If setting the span fails, the
                // plain name is shown.
                String listVal = mListDummy.get(pos).get("name").toLowerCase(Locale.getDefault());
                String searchVal = searchedText.toLowerCase(Locale.getDefault());
                if (!searchedText.equals("")) {
                    if (listVal.contains(searchVal)) {
                        Log.e("test", listVal + " contains: " + searchedText);
                        try {
                            int start = listVal.indexOf(searchVal);
                            int end = start + searchVal.length();

                            Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListDummy.get(pos).get("name"));
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.lblTitle.setText(spanText, TextView.BufferType.SPANNABLE);
                        } catch (Exception e) {
                            holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                            e.printStackTrace();
                        }

                    } else {
                        holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                    }

                } else {
                    holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                }


                try {
                    // Builds the date line as "<start day> <Month year> to <end day> <Month
                    // year>". A date that does not parse skips the line, and a recycled row keeps
                    // its old text.
                    Calendar mCalStart = Calendar.getInstance();
                    // Set the date in calendar
                    mCalStart.setTime(mFmt.parse(mListDummy.get(pos).get("startDate")));

                    Calendar mCalEnd = Calendar.getInstance();

                    mCalEnd.setTime(mFmt.parse(mListDummy.get(pos).get("endDate")));

                    String str = mCalStart.get(Calendar.DATE) + " " + mformt.format(mCalStart.getTime()) + " to " + mCalEnd.get(Calendar.DATE) + " " + mformt.format(mCalEnd.getTime());

                    holder.lblDate.setText("" + str);
                    Log.i(" date" + pos, "->>>" + str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.lblCity.setText(mListDummy.get(pos).get("city"));
                Log.i(" " + pos, "->>>" + mListDummy.get(pos).get("city"));
                // Non-empty logo URLs load through Picasso with the thumbnail as placeholder;
                // otherwise the thumbnail is set directly, so a reused row does not keep the
                // previous logo.
                if(mListDummy.get(pos).get("expoLogo") != null && mListDummy.get(pos).get("expoLogo").length() > 0)
                    Picasso.with(v.getContext()).load(mListDummy.get(pos).get("expoLogo")).placeholder(R.drawable.thumbnail).into(holder.imgBanner);
                else
                    holder.imgBanner.setImageResource(R.drawable.thumbnail);


                if (fromWhichFrag.equals("visited")) {

                    // For visited rows, the date part of endDate is rewritten from yyyy-MM-dd to
                    // yyyy/MM/dd and parsed. If parsing fails, dt keeps the current time. Today's
                    // date is then formatted in the same pattern and printed.
                    String selectedDate = mListDummy.get(pos).get("endDate").toString();
                    selectedDate = selectedDate.split(" ")[0];
                    selectedDate = selectedDate.replaceAll("-", "/");
                    DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    Date dt = new Date();
                    try
                    { dt = format.parse(selectedDate);
                    }
                    catch(ParseException w)
                    { w.printStackTrace();
                    }
                    Date now = new Date();
                    format.format(now);
                    String cDate = format.format(now);
                    System.out.println("=>>" + cDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            Filter filter = new Filter() {

                // Runs on the main thread. It makes the filtered list the displayed one, copies it
                // into the owning fragment's static items so click positions stay right, refreshes
                // the list, and picks the empty view when nothing matched. Exceptions are
                // swallowed.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    try {
                        if (results != null) {
                            mListDummy = (ArrayList<Map<String, String>>) results.values;
                            if (fromWhichFrag.equals("visited")) {
                                // Only the adapter currently installed copies its results into
                                // items, so a filter finishing on a replaced adapter cannot
                                // overwrite the live rows.
                                if (mUpcomingAdapter == UpcomingExpoAdapter.this) {
                                    items.clear();
                                    items.addAll(mListDummy);
                                }
                            } else {
                                UpcomingFragment.items.clear();
                                UpcomingFragment.items.addAll(mListDummy);
                            }
                            notifyDataSetChanged();
                            if (mListDummy.isEmpty()) {
                                if (!fromWhichFrag.equals("visited")) {
                                    UpcomingFragment.listUpcomingExpo.setEmptyView(UpcomingFragment.empty);
                                } else if ((EDT_Search.getText().length() != 0)) {
                                    listVisitedExpo.setEmptyView(empty);
                                    empty2.setVisibility(View.GONE);
                                } else {
                                    listVisitedExpo.setEmptyView(empty2);
                                    empty.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    // mList is only null if a null list was passed to the constructor; it is then
                    // rebuilt as a copy of the displayed list.
                    if (mList == null) {
                        mList = new ArrayList<Map<String, String>>(mListDummy);
                    }

                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
                    if ((constraint == null) || (constraint.length() == 0) || constraint.equals("")) {
                        // set the Original result to return
                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        results.count = mList.size();
                        results.values = mList;
                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mList.size(); i++) {

                            // Matches a comma or whitespace character, or a span running from one
                            // at-sign to a later one; the result depends only on the constraint,
                            // so it is the same for every row.
                            Pattern p = Pattern.compile("[,\\s]|@.*@");

                            Matcher m = p.matcher(constraint.toString());
                            boolean isMatchFound = m.find();

                            if (!isMatchFound) {
                                // Single-word search: a row matches when any space-separated word
                                // of its name starts with the constraint, so "exp" matches "Big
                                // Expo". The break adds each row at most once.
                                String data[] = mList.get(i).get("name").split("\\s+");
                                for (String str : data) {
                                    if (str.toLowerCase().startsWith(constraint.toString())) {
                                        FilteredArrList.add(mList.get(i));
                                        break;
                                    }
                                }
                            } else {
                                // match the whole name against the constraint
                                String data = mList.get(i).get("name");
                                // Multi-word search: the whole lower-cased name must start with
                                // the constraint, so "big ex" matches "Big Expo" but "expo big"
                                // does not.
                                if (data.toLowerCase().startsWith(constraint.toString())) {
                                    FilteredArrList.add(mList.get(i));
                                }
                            }

                        }

                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }

                    return results;
                }
            };

            return filter;
        }

        /**
         * Sends the remove request through XLogic with the user id, the expo id and the same
         * salted MD5 security key. Message 6 deletes the expo locally and reloads the static list,
         * message 5 does nothing, and message 2 shows the "something wrong" toast. Other codes and
         * network errors change nothing here.
         */
        public void deleteVisitedExpo(Context mContext, String endUserId, final String expoId) {
            Map<String, String> params = new HashMap();
            params.put("end_user_id", "" + endUserId);
            params.put("securityKey", "" + CryptUtils.md5("SECURITY_SALT_PLACEHOLDER" + DeviceUtils.getDeviceId(mContext)));
            params.put("expo_id", "" + expoId);
            XLogic.deleteVisitedExpo(new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    super.onResponse(response);
                    try {
                        Log.i("deleteVisitedExpo=====>", "==>deleteVisitedExpo response====>" + response.toString());
                        if (response.getInt("message") == 6) {
                            Log.i("deleteVisitedExpo=====>", "==>deleteVisitedExpo in delete====>");
                            dbExpo.deleteVisitedExpo(expoId);
                            getVisitedExpos();
                        } else if (response.getInt("message") == 5) {

                        } else if (response.getInt("message") == 2) {
                            Toast.makeText(mContext, R.string.something_wrong, Toast.LENGTH_SHORT).show();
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
         * View references for one list row, stored in the row's tag and reused when the row is
         * recycled.
         */
        public class ExpoHolder {

            public TextView lblTitle, lblDate, lblCity, tvExpoDesc;
            public ImageView imgBanner;

        }
    }

    /**
     * Background variant of startAsync: it reads visited expos from SQLite off the main thread and
     * installs a new adapter on the main thread. The progress bar is visible for the whole run,
     * including when an error occurs.
     */
    class LoadExpoData extends AsyncTask<String, String, ArrayList<Map<String, String>>> {

        /**
         * Shows the progress bar before loading.
         * */
        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Loads the visited expos from the local database.
         * */
        @Override
        protected ArrayList<Map<String, String>> doInBackground(String... f_url) {
            // items is filled here, off the main thread, with the same rows that go into the new
            // alist.
            items.clear();
            // a new list: the one shown must not change off the UI thread
            alist = new ArrayList<Map<String, String>>();
            items.addAll(dbexpo.getExpo("visited"));
            if (items.size() > 0) {
                for (int x = 0; x < items.size(); x++) {
                    alist.add(items.get(x));
                }
            }
            return alist;
        }

        @Override
        protected void onPostExecute(ArrayList<Map<String, String>> alist) {
            try {
                // With no rows the empty view is chosen by the search box as elsewhere, and the
                // current adapter is kept; otherwise a new adapter over the loaded list replaces
                // it.
                if (alist.isEmpty()) {
                    if ((EDT_Search.getText().length() != 0)) {
                        listVisitedExpo.setEmptyView(empty);
                        empty2.setVisibility(View.GONE);
                    } else {
                        listVisitedExpo.setEmptyView(empty2);
                        empty.setVisibility(View.GONE);
                    }


                } else {
                    Log.i("++++++++++++++++++++++", "alist.size() 2222222222=======>" + alist.size());
                    mUpcomingAdapter = new UpcomingExpoAdapter("visited", mContext, alist, fragmentManager);
                    listVisitedExpo.setAdapter(mUpcomingAdapter);
                    mUpcomingAdapter.notifyDataSetChanged();
                }
                pb.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                pb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads ad banners for one expo and stores them with dbAds, keyed by expoId.
     * last_modified_date is always "1". The values are joined into the URL without encoding, and
     * the security key comes from Utils.getsecuritykey1. With no connection nothing is sent.
     */
    private void getAds(Context mContext, final String expoId) {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastMDate = "1";
        String url = "https://api.example/services/user.php?operation=getAdsBanner&end_user_id=" + mStore.get("end_user_id", "") + "&expoId=" + expoId + "&last_modified_date=" + lastMDate + "&securityKey=" + Utils.getsecuritykey1(mContext);
        // the security key is left out of the log
        Log.i("url Ads", "load-->" + url.substring(0, url.indexOf("&securityKey=")));
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--ads>  ", "load-->" + response);
                    try {
                        int nStatus = response.getInt("status");
                        int nMessage = response.getInt("message");
                        // Status 1 with message 6 inserts the reply; a failed insert is printed
                        // and ignored. Message 2 shows the "something wrong" toast with the given
                        // context. A reply missing either key is dropped silently.
                        if (nStatus == 1 && nMessage == 6) {

                            try {
                                dbAds.insert(response, expoId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (nMessage == 2) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("onErrorResponse", "load-->" + error);
                }
            });
            // Same retry settings as the expo sync: the shared timeout and one retry without
            // longer waits.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        }// end if check net
    }
}
