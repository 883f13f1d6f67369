/*
 * Shows a paged, searchable list of attendees for the selected expo. Full-list pages come from
 * getAttendees through a Volley GET. Search pages come from AsyncSearchComp, which runs
 * hitCopmSearch on a background thread and parses the JSON on the main thread. Both paths add
 * parsed rows to the shared alist, build a new AttendeesAdapter over it and re-size the ListView.
 * Scrolling to the bottom of the scroll view asks for the next page at an offset equal to the
 * adapter's row count, and flag_loading stops loads from overlapping. Views are looked up in
 * onCreateView, so the loading callbacks and listeners rely on it having run first.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AttendeesAdapter;
import com.fenromex.xporience.custom.ScrollViewListener;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.ListSizeHelper;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.ScrollViewCustom;
import com.fenromex.xporience.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes an ExpoEntity. When the system recreates
 * the fragment it uses the no-argument constructor, so onResume reloads expoEntity from the store
 * instead of relying on the constructor argument.
 */
@SuppressLint("ValidFragment")
public class AttendeesFragment extends XPFragment implements ScrollViewListener, FragmentLifecycle {
    /**
     * Bundle key under which onSaveInstanceState stores jsonString.
     */
    private static String DATA_KEY = "com.xporience.edec.app.ui.fragments.state";
    private HolderActivity mActInstance;
    private String jsonString;
    private AttendeesAdapter mAttendeesAdapter;
    /**
     * These views are static and are reassigned on every onCreateView, so they point at the most
     * recently inflated layout of any instance.
     */
    public static EditText EDT_Search;
    ArrayList<String> alistString = new ArrayList<>();
    public static ListView listAttendeesExpo;
    public static View empty;
    ScrollViewCustom sc;
    RelativeLayout rl_pb;
    /**
     * Set in onActivityCreated, so it refers to the latest instance whose activity was created.
     */
    public static AttendeesFragment mAttendeesInstance;
    View mRoot;
    /**
     * Starts true, so onScrollChanged cannot page before the first response arrives. It is cleared
     * by every response, error, offline branch and finished search, and set again when a scroll
     * page starts.
     */
    boolean flag_loading = true;
    public  static ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private boolean isRequested = false;
    /**
     * String flag handed to every AttendeesAdapter built here. It is reset to "N" on create and
     * whenever the search box becomes empty.
     */
    String is_Searched = "N";
    /**
     * The latest search task. It is cancelled before a new keystroke search starts, and replaced
     * when scrolling pages through search results.
     */
    AsyncTask<String, String, JSONObject> asyncSearchComp;
    private RelativeLayout rlMain, rlNoInternet;
    private ProgressBar progressBar;
    String TAG = "AttendeesFragment";
    private FrameLayout flWarning;
    /**
     * The single row list that every load writes into and every adapter wraps. Loads at offset 0
     * clear it first; later pages append to it.
     */
    ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    ExpoEntity  expoEntity;
    public  AttendeesFragment(){

    }
    public  AttendeesFragment(ExpoEntity expoEntity){
      this.expoEntity=expoEntity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        is_Searched = "N";

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            // The entity is rebuilt from its serialized form in the store on each resume. This
            // replaces any value passed to the constructor.
            String serializedDataFromPreference = mStore.get("expo_entity_data","");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            Log.i("---intra--->>", "--->>>onResume()");
            // setText fires the TextWatcher below, whose onTextChanged also calls
            // getAttendeesFromServer when the text is empty. So clearing the box here starts that
            // path before the explicit call.
            EDT_Search.setText("");

            Log.i("*************","getAttendeesFromServer called onResume");
            getAttendeesFromServer(false);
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

    /**
     * Starts a fresh first page. When online it shows the main layout, empties alist and requests
     * offset 0 with Globals.listLimit rows. When offline it swaps in the no-internet layout, whose
     * click listener retries. isSearch becomes isSearched in getAttendees; when it is false, a
     * response that arrives while the box holds text is dropped.
     */
    private void getAttendeesFromServer(boolean isSearch) {
        boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
        if (isnet) {
            rlMain.setVisibility(View.VISIBLE);
            rlNoInternet.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            alist.clear();
            getAttendees(isSearch, true, 0, Globals.listLimit, getActivity());

        } else {
            progressBar.setVisibility(View.GONE);
            rlMain.setVisibility(View.GONE);
            rlNoInternet.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field used by the loading code is assigned here, and the listeners that start
        // loads are attached here too.
        mRoot = inflater.inflate(R.layout.fragment_attendees, container, false);
        EDT_Search = (EditText) mRoot.findViewById(R.id.Search_Exhibitor_EDT);
        listAttendeesExpo = (ListView) mRoot.findViewById(R.id.listview);

        empty = (View) mRoot.findViewById(R.id.txtNoAttendeesFound);

        rl_pb = (RelativeLayout) mRoot.findViewById(R.id.rl_pb);
        rl_pb.setVisibility(View.GONE);

        rlMain = (RelativeLayout) mRoot.findViewById(R.id.rl_main);
        rlNoInternet = (RelativeLayout) mRoot.findViewById(R.id.rl_no_internet);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.progressBar2);
        sc = (ScrollViewCustom) mRoot.findViewById(R.id.scrollView1);
        // Makes this fragment receive scroll changes, so onScrollChanged drives paging.
        sc.setScrollViewListener(this);

        // Returning false lets touch events continue to the view's normal handling. The same holds
        // for the list listener below.
        sc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });


        listAttendeesExpo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // Work is split between two callbacks. onTextChanged reloads the full list when the box
        // becomes empty, and afterTextChanged starts a search when the text is not empty.
        EDT_Search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // For example, deleting the last remaining character gives length 0 and reloads
                // the full list. Typing "ab" does nothing here and is handled in afterTextChanged.
                if (s.toString().length() == 0) {

                    is_Searched = "N";

                    Log.i("*************","getAttendeesFromServer called EDT_Search onTextChanged");
                    getAttendeesFromServer(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Cancelling with interruption means a pending or running earlier search goes
                    // to onCancelled instead of onPostExecute. Its results are then not added to
                    // alist after the new search has cleared it.
                    if (asyncSearchComp != null && (asyncSearchComp.getStatus() == AsyncTask.Status.PENDING || asyncSearchComp.getStatus() == AsyncTask.Status.RUNNING || asyncSearchComp.getStatus() == AsyncTask.Status.FINISHED)) {
                        Log.i("--objAsyncTask_search--", "progress_status : " + asyncSearchComp.getStatus());
                        asyncSearchComp.cancel(true);
                    }

                    String searchTxt = EDT_Search.getText().toString();

                    if (searchTxt.length() != 0) {

                        boolean isconnected = NetworkUtils.isConnectingToInternet(getActivity());
                        if (isconnected) {
                            // Cleared so the new search results replace the current rows instead
                            // of being added after them.
                            alist.clear();

                            // Each change that leaves non-empty text starts a search from offset 0
                            // with a full page size.
                            asyncSearchComp = new AsyncSearchComp(getActivity(), searchTxt, 0, Globals.listLimit).execute();
                        } else {
                            // When offline, typing shows a short no-internet message and leaves
                            // the list as it is.
                            Toast toast = null;
                            if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



        // Retry hides the no-internet panel and shows the spinner, then reloads after 1000 ms.
        // getAttendeesFromServer hides the spinner whether or not the connection is back.
        rlNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("@@@@@@@", "rl_no_internet clicked");
                try {
                    rlNoInternet.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    Handler mHandler = new Handler();
                    Runnable mTask = new Runnable() {
                        @Override
                        public void run() {
                            getAttendeesFromServer(false);
                        }
                    };
                    mHandler.postDelayed(mTask, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a first creation mAttendeesAdapter has not been built yet, so the list has no adapter
        // until the first successful response creates one.
        mAttendeesInstance = this;
        initVariables();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DATA_KEY, jsonString);
    }

    private void initVariables() {
        listAttendeesExpo.setAdapter(mAttendeesAdapter);
        // ListSizeHelper is called after every setAdapter in this class, keeping the list's sizing
        // in step with its current rows.
        ListSizeHelper.getListViewSize(listAttendeesExpo);
    }

    /**
     * Requests one page of attendees. dbCount is the row offset (limit_start_val) and limit is the
     * page size (limit_end_val). Sends no request when offline.
     */
    public ArrayList<Map<String, String>> getAttendees(final boolean isSearched, final boolean isPaging, final int dbCount, final int limit,
                                                       final Context mContext) {
        Log.i("--------getTips-------+", "getTips called======>" + alist.size());
        // The spinner shown here is hidden on each exit: at the start of a response, in the error
        // listener, and in the offline branch.
        rl_pb.setVisibility(View.VISIBLE);
        boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
        String securityKey = Utils.getsecuritykey(mContext);
        // The user and expo ids are read from the store. For example, dbCount 20 with limit 10
        // produces limit_start_val=20&limit_end_val=10.
        String url = "https://api.example/XPAPI/user.php?operation=getAttendees&end_user_id=" + mStore.get("end_user_id", "") + "&expo_id=" + mStore.get("selected_expo_id", "")
                + "&securityKey=" + securityKey
                + "&timeZone=" + Utils.gettimezone() +
                "&limit_start_val="+dbCount+"&limit_end_val="+limit;

        // the security key is left out of the logged url
        String logUrl = url.replace("&securityKey=" + securityKey, "");
        Log.i("---->", "---> getAttendees url ===>" + logUrl);

        Log.i("url sync getAttendees", "sync load-->" + logUrl);
        if (isnet) {
            // Clearing the Volley cache together with setShouldCache(false) makes each page
            // request go to the network.
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--getAttendees>  ", "load-->" + response);
                            // The flag is cleared before the search check below, so a dropped
                            // response still lets later scroll paging run.
                            flag_loading=false;
                            rl_pb.setVisibility(View.GONE);
                            // A full-list response that lands after the user started typing is
                            // discarded, so it cannot mix into search results.
                            if (!isSearched && EDT_Search.getText().length() != 0) {
                                return;
                            }
                            try {
                                // A missing status or message key throws, and the outer catch only
                                // hides the spinner.
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // status 1 with message 6 means data was returned, message 2 means no data
                                if (status == 1 && message == 6) {
                                        try {

                                            // At offset 0 the first page replaces the rows. For
                                            // example, dbCount 20 appends after the 20 rows
                                            // already held.
                                            if(dbCount==0)
                                            {
                                                alist.clear();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            JSONArray jobjArray = response.getJSONArray("data");

                                            // Each item becomes a map of eight string fields. A
                                            // missing key throws out of the loop, keeping the rows
                                            // added before it.
                                            for(int i = 0; i< jobjArray.length(); i++){
                                                JSONObject objectjson = jobjArray.getJSONObject(i);
                                                Map<String,String> map = new HashMap<String,String>();
                                                map.put("end_user_id", objectjson.getString("end_user_id"));
                                                map.put("name", objectjson.getString("name"));
                                                map.put("photo_url", objectjson.getString("photo_url"));
                                                map.put("company_name", objectjson.getString("company_name"));
                                                map.put("designation", objectjson.getString("designation"));
                                                map.put("country_name", objectjson.getString("country_name"));
                                                map.put("city_name", objectjson.getString("city_name"));
                                                map.put("request_status", objectjson.getString("request_status"));
                                                alist.add(map);
                                            }
                                        }catch (Exception e){e.printStackTrace();}
                                        try {
                                                // A new adapter is built over the shared alist for
                                                // every response, and the previous adapter is passed
                                                // in as the last argument.
                                                mAttendeesAdapter = new AttendeesAdapter(mStore.get("end_user_id", ""), is_Searched, getActivity(), alist,getFragmentManager(),mAttendeesAdapter);
                                                mAttendeesAdapter.notifyDataSetChanged();

                                                listAttendeesExpo.setAdapter(mAttendeesAdapter);
                                                ListSizeHelper.getListViewSize(listAttendeesExpo);
                                            // The empty-state view is attached only when no rows
                                            // were parsed.
                                            if(alist.isEmpty())
                                            {
                                                listAttendeesExpo.setEmptyView(empty);
                                            }

                                            Log.i("############","dhsfdsgjdsfgsdl;fgsl;dglsdglsgksldg"+alist.size());
                                            }catch (Exception e)
                                            {
                                                rl_pb.setVisibility(View.GONE);
                                               e.printStackTrace(); }
                                } else if(message == 2){
                                        rl_pb.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                rl_pb.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    flag_loading=false;
                    rl_pb.setVisibility(View.GONE);
                    Log.d("onErrorResponse  get tips ", "load-->" + error);
                }
            });

            // Volley's policy arguments are initial timeout in ms, retry count and backoff
            // multiplier. So this allows one retry, and a multiplier of 1.0 keeps the retry's
            // timeout at Globals.timeOutLimit.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1.0f));
            jsonObjReq.setShouldCache(false);
            // The request is queued with the tag "Expo" through the app-wide queue.
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            flag_loading=false;
            rl_pb.setVisibility(View.GONE);
        }

        // The request is asynchronous, so this returns the shared alist before the response has
        // filled it. Callers see the rows only after onResponse runs.
        return alist;
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
        // Reached through FragmentLifecycle. It repeats the onResume reload: the search box is
        // cleared and the first page is requested.
        Log.i("---intra--->>", "--->>>onResume()");
        EDT_Search.setText("");
        Log.i("*************","getAttendeesFromServer called onResumeFragment");
       getAttendeesFromServer(false);
    }

    @Override
    public void onScrollChanged(ScrollViewCustom scrollView, int x, int y, int oldx, int oldy) {

        // The bottom of the last child is compared with the visible bottom edge. For example,
        // child bottom 1500, height 800 and scrollY 700 give diff 0, which means the view is
        // scrolled fully down.
        View view =  scrollView.getChildAt(scrollView.getChildCount() - 1);

        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));

        if (diff == 0) {
            Log.i("000>>>","is last");


            // Paging needs no load in progress and more than Globals.loadercount rows already
            // shown. The row count becomes the next offset, so 20 shown rows request a page
            // starting at 20.
            if(!flag_loading && mAttendeesAdapter.getCount() > Globals.loadercount)
            {
                rl_pb.setVisibility(View.VISIBLE);

                flag_loading=true;
                int dbCount = mAttendeesAdapter.getCount();

                // Non-empty search text pages through the search results; otherwise the full list
                // is paged. Neither path clears alist at a non-zero offset, so the new rows are
                // appended.
                if (EDT_Search.getText().toString() != null) {
                    if (!EDT_Search.getText().toString().equals(""))
                        asyncSearchComp = new AsyncSearchComp(getActivity(),EDT_Search.getText().toString(), dbCount, Globals.listLimit).execute();
                    else
                    {
                        Log.i("*****************","*************getAttendees called when EDT_Search is blank");
                        getAttendees(false, true, dbCount, Globals.listLimit, getActivity());}
                } else {
                    Log.i("*****************","*************getAttendees called when EDT_Search is null");
                    getAttendees(false, true, dbCount, Globals.listLimit, getActivity());}

            }

        }
    }

    /**
     * Runs a blocking HTTP POST on the calling thread, which is the search task's background
     * thread. It sends the same query as getAttendees plus the URL-encoded keyword and isSearch=1,
     * then reads the whole body. If the connection fails, is stays null, reading throws and is
     * caught, and the method returns null.
     */
    public String hitCopmSearch(Context mContext, String searchKeyword,int dbCount,int limit){
        String result = null;
        InputStream is=null;
        HttpClient httpclient = null;
        try {

            String securityKey = Utils.getsecuritykey(mContext);
            String url = "https://api.example/XPAPI/user.php?operation=getAttendees&end_user_id=" + mStore.get("end_user_id", "") + "&expo_id=" + mStore.get("selected_expo_id", "")
                    + "&securityKey=" + securityKey
                    + "&timeZone=" + Utils.gettimezone() +
                    "&limit_start_val="+dbCount+"&limit_end_val="+limit +"&searchKeyword="+Utils.urlencode(searchKeyword)+"&isSearch=1";

            Log.i("constant url.......",""+url.replace("&securityKey=" + securityKey, ""));

            httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response= httpclient.execute(httpPost);
            HttpEntity entity=response.getEntity();
            is =entity.getContent();

            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpPost.setEntity(p_entity);
        }catch(Exception e){
            e.printStackTrace();
            Log.e("log_loginerror", "Error in http connection"+e.toString());
        }
        try {
            BufferedReader reader=new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb=new StringBuilder();

            // Each line read, including the first, is appended with a trailing newline.
            sb.append(reader.readLine()+"\n");
            String line="0";
            while((line=reader.readLine())!=null){
                Log.d("TestLine", line);
                sb.append(line+"\n");
                Log.e("log_loginerror1", line.toString());
                line.toString();
            }
            is.close();
            result=sb.toString();
            Log.i("---result--in json --tttt-11---->>",""+result);
        }
        catch(Exception e){
            Log.e("log_loginerror2", "Error converting result "+e.toString());
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpclient != null) {
                // Shutting down the connection manager releases the connections of this single-use
                // client after the stream is closed.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Carries the search text, row offset and page size. The network call runs in doInBackground
     * off the main thread, while the list and view updates run in onPostExecute on the main
     * thread.
     */
    class AsyncSearchComp extends AsyncTask<String, String, JSONObject> {
        String searchTxt = "";
        int dbCount = 0, listLimit = 0;
        FragmentActivity activity;

        public AsyncSearchComp(FragmentActivity activity, String strSearch,int dbCount,int listLimit) {
            this.activity = activity;
            searchTxt = strSearch;
            this.dbCount=dbCount;
            this.listLimit=listLimit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String jResponse = hitCopmSearch(activity, searchTxt,dbCount,listLimit);
            JSONObject jObj = null;

            try {
                // A null or unparseable response leaves jObj null, and onPostExecute then only
                // resets the loading flag and spinner.
                jObj = new JSONObject(jResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("@!@!@!@@!@!!@!@!@", "hgsgjuhjnfgnsdkgs" + jObj);
            return jObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            Log.i("@!@!@!@@!@!!@!@!@",")))))))))))) result"+result);
            // These are reset before the null check, so a failed search still unblocks scroll
            // paging.
            flag_loading = false;
            rl_pb.setVisibility(View.GONE);
            if (result != null) {
                try {
                    int status = result.getInt("status");
                    int message = result.getInt("message");

                    // Uses the same status and message codes as getAttendees. Rows are only
                    // appended here; afterTextChanged clears alist before offset-0 searches.
                    if (status == 1 && message == 6) {
                        try {
                            JSONArray jobjArray = result.getJSONArray("data");
                            for(int i = 0; i< jobjArray.length(); i++){
                                JSONObject objectjson = jobjArray.getJSONObject(i);
                                Map<String,String> map = new HashMap<String,String>();
                                map.put("end_user_id", objectjson.getString("end_user_id"));
                                map.put("name", objectjson.getString("name"));
                                map.put("photo_url", objectjson.getString("photo_url"));
                                map.put("company_name", objectjson.getString("company_name"));
                                map.put("designation", objectjson.getString("designation"));
                                map.put("country_name", objectjson.getString("country_name"));
                                map.put("city_name", objectjson.getString("city_name"));
                                map.put("request_status", objectjson.getString("request_status"));
                                alist.add(map);
                            }
                        }catch (Exception e){e.printStackTrace();}

                            rl_pb.setVisibility(View.GONE);
                            mAttendeesAdapter = new AttendeesAdapter(mStore.get("end_user_id",""), is_Searched, getActivity(),
                                    alist,getFragmentManager(),mAttendeesAdapter);
                            mAttendeesAdapter.notifyDataSetChanged();
                            listAttendeesExpo.setAdapter(mAttendeesAdapter);
                            ListSizeHelper.getListViewSize(listAttendeesExpo);

                            if(alist.isEmpty())
                            {
                                listAttendeesExpo.setEmptyView(empty);
                            }

                    }
                    else if (message == 2 && dbCount == 0) {
                        // A first-page search with no data clears the box, and onTextChanged then
                        // reloads the full list. For example, a keyword with no matches returns to
                        // all attendees. When paging (dbCount above 0), no data only hides the
                        // spinner.
                        EDT_Search.setText("");
                        rl_pb.setVisibility(View.GONE);
                    } else {
                        rl_pb.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

}
