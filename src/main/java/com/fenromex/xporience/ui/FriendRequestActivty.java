/*
 * Shows the friend requests received by the user whose end_user_id is in mStore, as a paged list
 * in which each request can be accepted or deleted through GET calls on the Volley queue. Each
 * resume checks connectivity and reloads from offset 0 into a fresh list. getFrndReqList parses
 * each page into string maps, leaves out rows with status "3", and builds a new MyAddapter over
 * the whole accumulated list. Scrolling the custom scroll view to its bottom asks for the next
 * page, and flag_loading blocks further scroll requests until a page has been shown. Tapping
 * ACCEPT, or the delete icon followed by a confirmation dialog, calls acceptRequest, which updates
 * or removes the row in the shared list and refreshes the adapter.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.custom.ScrollViewListener;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.ListSizeHelper;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.ScrollViewCustom;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @class FriendRequestActivty shows the friend requests received by the user
 *
 */
public class FriendRequestActivty extends XPBase implements ScrollViewListener, View.OnClickListener {

    private SimpleFacebook mSimpleFacebook;
    private View empty;
    private ListView listView1;
    private MyAddapter friendReqAdapter;
    /**
     * Rows of the list, one map of string fields per request, keyed by the JSON field names.
     * MyAddapter receives this same list object, so edits made here in acceptRequest show up in
     * the adapter after notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> friendReqlist;
    private RelativeLayout rlMain;
    private RelativeLayout rlNoInternet;
    private ProgressBar progressBar;
    private Context mContext;
    private ContactModel mContactModel;
    private ScrollViewCustom sc;
    /**
     * Starts true, so no scroll-triggered load can run before the first page has been shown. It is
     * set false once a non-empty page is bound, and set true again in onScrollChanged when the
     * next page is requested.
     */
    boolean flag_loading = true;
    /**
     * The tab content frame, used as a tappable overlay that is faded in and out by showMenu and
     * hideMenu.
     */
    private FrameLayout flOverlay;
    private RelativeLayout rl_pb;

    /**
     * This method call when create this activity
     *
     * @method onCreate
     * @param savedInstanceState
     *
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_request);
        mContext = this;
        mContactModel = new ContactModel(getApplicationContext());
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        flOverlay = (FrameLayout) findViewById(android.R.id.tabcontent);
        flOverlay.setOnClickListener(this);
        rlNoInternet.setOnClickListener(this);
        listView1 = (ListView) findViewById(R.id.listView1);
        empty = (View) findViewById(R.id.tvnodata);
        rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
        // The page-loading spinner stays hidden until onScrollChanged asks for a further page.
        rl_pb.setVisibility(View.GONE);
        sc = (ScrollViewCustom) findViewById(R.id.scrollView1);
        sc.setScrollViewListener(this);
        // Returning false does not consume the touch, so the scroll view still scrolls normally
        // and still reports scroll changes to onScrollChanged.
        sc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * This method call when this activity comes to the foreground
     *
     * @method onResume
     *
     */
    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the list is rebuilt from the server each time
        // rather than kept from the last visit.
        super.onResume();
        // make api call
        callFrndList();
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

    // call getFrndReqList method
    private void callFrndList() {
        try {
            // Chooses between the list panel and the no-connection panel. The no-connection panel
            // is tappable and retries through onClick.
            boolean isInternet = Utils.checkeInternetConnection(mContext);
            if (isInternet) {
                rlMain.setVisibility(View.VISIBLE);
                rlNoInternet.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // A fresh list is made before the request, and the adapter built on a successful
                // response wraps this new object. Until that response arrives, any existing
                // adapter still holds the previous list.
                friendReqlist = new ArrayList<>();
                // The first page always starts at offset 0. Because of that offset the response
                // handler clears the list instead of appending to it.
                getFrndReqList(0, Globals.listLimit);
            } else {
                progressBar.setVisibility(View.GONE);
                rlMain.setVisibility(View.GONE);
                rlNoInternet.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * method to get friend request list from server
     */
    private void getFrndReqList(final int dbCount, int endLimit) {
        // dbCount is the offset sent as limit_start_val and endLimit is sent unchanged as
        // limit_end_val. The connectivity check here is separate from the one in callFrndList,
        // because this method is also reached from onScrollChanged.
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String urlWithoutKey = "https://eventapp.example/WTC2018/XPAPI/"
                + "user.php?operation=getRequestList&end_user_id="
                + mStore.get("end_user_id", "")
                + "&limit_start_val=" + dbCount + "&limit_end_val="
                + endLimit;
        // The security key is appended after the base query. The log line below prints only
        // urlWithoutKey, so the key stays out of the log.
        String url = urlWithoutKey + "&securityKey="
                + Utils.getsecuritykey(mContext);
        Log.i("url sync getFrndReqList", "--->sync getFrndReqList-->" + urlWithoutKey);
        if (isnet) {
            // The Volley cache is cleared and, further down, caching is turned off for this
            // request, so each page comes from the server rather than from a stored response.
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getFrndReqList>  ", "load-->" + response);
                    rl_pb.setVisibility(View.GONE);
                    try {
                        // getInt throws when "status" or "message" is missing or is not a number.
                        // The outer catch then hides the spinner and closes the activity.
                        int status = response.getInt("status");
                        int message = response.getInt("message");

                        // Only status 1 with message 6 counts as a page of data. A message of 2
                        // only hides the spinner and keeps the screen as it is, with flag_loading
                        // left unchanged. Any other combination closes the activity.
                        if (status == 1 && message == 6) {
                            try {

                                // An offset of 0 means a fresh load, so old rows are dropped.
                                // Later pages append to the rows already held.
                                if (dbCount == 0) {
                                    friendReqlist.clear();
                                }

                                JSONArray jArray = response.getJSONArray("data");
                                JSONObject objectjson = null;
                                Map<String, String> map = null;
                                // getString throws if any of the eight keys is missing from an
                                // element. The inner catch then closes the whole activity, and the
                                // rows added so far are not shown.
                                for (int i = 0; i < jArray.length(); i++) {
                                    objectjson = jArray.getJSONObject(i);
                                    map = new HashMap<String, String>();
                                    map.put("end_user_id",
                                            objectjson.getString("end_user_id"));
                                    map.put("name",
                                            objectjson.getString("name"));
                                    map.put("photo_url", objectjson.getString("photo_url"));
                                    map.put("company_name",
                                            objectjson.getString("company_name"));
                                    map.put("designation",
                                            objectjson.getString("designation"));
                                    map.put("country_name",
                                            objectjson.getString("country_name"));
                                    map.put("city_name",
                                            objectjson.getString("city_name"));
                                    map.put("request_status",
                                            objectjson.getString("request_status"));
                                    // Rows already deleted (status "3") are not listed.
                                    if (!"3".equals(map.get("request_status"))) {
                                        friendReqlist.add(map);
                                    }
                                }

                                // When nothing is left to list, the empty view is set and
                                // flag_loading stays as it was. After a first load this means it
                                // stays true, so scrolling will not ask for more pages.
                                if (friendReqlist.isEmpty()) {
                                    listView1.setEmptyView(empty);
                                } else {
                                    // A new adapter is built over the whole accumulated list for
                                    // every page, not only the first. The ListView is therefore
                                    // rebound each time.
                                    friendReqAdapter = new MyAddapter(mContext,
                                            friendReqlist);
                                    listView1.setAdapter(friendReqAdapter);
                                    ListSizeHelper.getListViewSize(listView1);
                                    if (friendReqAdapter.isEmpty())
                                        listView1.setEmptyView(empty);
                                    friendReqAdapter.notifyDataSetChanged();
                                    // Setting the flag false re-enables onScrollChanged to request
                                    // the next page.
                                    flag_loading = false;
                                }
                            } catch (Exception ex) {
                                rl_pb.setVisibility(View.GONE);
                                ex.printStackTrace();
                                finish();
                            }
                        } else if (message == 2) {
                            // Ends the page request quietly. The rows already shown are kept and
                            // flag_loading is left unchanged.
                            rl_pb.setVisibility(View.GONE);
                        } else {
                            rl_pb.setVisibility(View.GONE);
                            finish();
                        }
                    } catch (Exception e) {
                        rl_pb.setVisibility(View.GONE);
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or parse failure reported by Volley closes the screen, whether
                    // the request was for the first page or a later one.
                    rl_pb.setVisibility(View.GONE);
                    Log.d("onErrorResponse getFeedback ", "load-->" + error);
                    finish();
                }
            });
            // Globals.timeOutLimit is the initial timeout in milliseconds, with Volley's default
            // retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setShouldCache(false);
            // The string is the tag under which the request is queued on AppController's queue.
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Get Feedback");
        } else {
            // Reached only when NetworkUtils reports no connection. The list and panels are left
            // as they are.
            Toast.makeText(mContext, getResources()
                    .getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show confirmation dialog
     *
     * @param endUserId user id
     * @param status    status
     * @param position  position
     */
    @SuppressWarnings("deprecation")
    public void confirmationDialog(final String endUserId, final String status,
                                   final int position) {
        // The theme wrapper gives the dialog the Holo Light style whatever the activity's own
        // theme is.
        Dialog dialog = new Dialog(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(getResources().getString(R.string.xpo_alert));

        TextView text = (TextView) dialog.findViewById(R.id.message);

        text.setText(getResources().getString(R.string.alert_delete));
        final EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
        emailID.setHint(getResources().getString(R.string.forget_email_hint));
        // The dialog layout also carries an email field, which this confirmation does not use, so
        // it is hidden.
        emailID.setVisibility(View.GONE);

        Button dialogButtonOK = (Button) dialog
                .findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText(getResources().getString(R.string.yes));
        dialogButtonOK.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at the moment of confirming. The status passed in
                // (the adapter sends "3") goes to acceptRequest with action "delete". Without a
                // connection the toast is shown and the whole activity closes.
                if (Utils.checkeInternetConnection(mContext)) {
                    acceptRequest(endUserId, status, position, "delete");
                } else {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.no_internet),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                // The dialog is dismissed on both branches. The request itself runs asynchronously
                // after this point.
                dialog.dismiss();
            }
        });
        Button dialogButtonCan = (Button) dialog
                .findViewById(R.id.dialogButtoncancel);
        dialogButtonCan.setText(getResources().getString(R.string.no));
        dialogButtonCan.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Accept/Delete request
     *
     * @param reqReceiverId user id
     * @param reqStatus     status
     * @param position      list position
     * @param action        string
     */
    protected void acceptRequest(final String reqReceiverId,
                                 final String reqStatus, final int position, final String action) {
        // position is the list index captured when the row was bound. The response handler uses it
        // to find the row, so the list must not have been reloaded in between.
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String urlWithoutKey = "https://eventapp.example/WTC2018/XPAPI/"
                + "user.php?operation=addRequestAttendees&end_user_id="
                + mStore.get("end_user_id", "")
                + "&request_receiver_id=" + reqReceiverId;
        // request_status carries the new state: "2" to accept, "3" to delete. It is sent after the
        // security key, and the log below rebuilds the URL without the key.
        String url = urlWithoutKey + "&securityKey="
                + Utils.getsecuritykey(mContext) + "&request_status="
                + reqStatus;
        Log.i("url sync acceptRequest", "sync load acceptRequest-->" + urlWithoutKey
                + "&request_status=" + reqStatus);
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--acceptRequest>  ", "load-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // Only status 1 with message 6 changes the local list. Every other outcome
                        // leaves the row untouched and shows a toast.
                        if (status == 1 && message == 6) {
                            try {
                                // The row is marked "3" and then removed, so every later row
                                // shifts down one index. For example, with rows A, B and C,
                                // deleting index 1 removes B and C becomes index 1.
                                // notifyDataSetChanged re-runs getView, which rebinds the click
                                // listeners with the new positions.
                                if (action.equalsIgnoreCase("delete")) {
                                    Map<String, String> map = friendReqlist.get(position);
                                    map.put("request_status", "3");
                                    friendReqlist.set(position, map);
                                    friendReqlist.get(position).put("request_status", "3");

                                    friendReqlist.remove(position);
                                    friendReqAdapter.notifyDataSetChanged();
                                } else if (action.equalsIgnoreCase("accept")) {
                                    Map<String, String> map = friendReqlist.get(position);
                                    map.put("request_status", "2");
                                    friendReqlist.set(position, map);
                                    friendReqlist.get(position).put("request_status", "2");
                                    friendReqAdapter.notifyDataSetChanged();
                                }
                                Log.i("friendReqlist====>", "friendReqlist size===>" + friendReqlist.size());
                                // After the last row is deleted, the list shows the empty view
                                // instead of an empty list.
                                if (friendReqlist.size() == 0) {
                                    listView1.setEmptyView(empty);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, "Request could not be updated",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // malformed response
                        Toast.makeText(mContext, "Request could not be updated",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  get tips ", "load-->" + error);
                    Toast.makeText(mContext, "Request could not be updated",
                            Toast.LENGTH_SHORT).show();
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setShouldCache(false);
            // The string is the tag under which the request is queued on AppController's queue.
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            // show connection message no need to call api
            Toast.makeText(mContext,
                    getResources().getString(R.string.no_internet),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each request map to a row view. It uses the activity's acceptRequest and
     * confirmationDialog for the two row actions.
     */
    class MyAddapter extends BaseAdapter {
        /**
         * One holder field is shared by all getView calls. It only ever points at the holder of
         * the row currently being bound.
         */
        ViewHolder holder = null;
        Context context;
        /**
         * This field hides the activity field of the same name. It refers to the list passed to
         * the constructor, which is the activity's list at the moment the adapter was built.
         */
        private ArrayList<Map<String, String>> friendReqlist;
        ImageLoader imLoader;

        public MyAddapter(Context context,
                          ArrayList<Map<String, String>> reqlist) {
            super();
            this.context = context;
            this.friendReqlist = reqlist;
            imLoader = new ImageLoader(mContext);
        }

        @Override
        public int getCount() {
            return friendReqlist.size();
        }

        @Override
        public Object getItem(int position) {
            return friendReqlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated only when there is no recycled one. Recycled views keep their
            // ViewHolder in the tag, which avoids repeating the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_atte_req, null);

                holder.imgPic = (ImageView) convertView
                        .findViewById(R.id.img_profile_pic);
                holder.imgDelete = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.tvComp = (TextView) convertView
                        .findViewById(R.id.lbl_comp);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.lbl_contact_name);
                holder.tvCity = (TextView) convertView
                        .findViewById(R.id.lbl_city);
                holder.tvDesig = (TextView) convertView
                        .findViewById(R.id.lbl_desig);
                holder.btnAccept = (Button) convertView
                        .findViewById(R.id.butreq);

                holder.llDesign = (LinearLayout) convertView
                        .findViewById(R.id.ll_designation);
                holder.llComp = (LinearLayout) convertView
                        .findViewById(R.id.ll_company);
                holder.llCity = (LinearLayout) convertView
                        .findViewById(R.id.ll_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(friendReqlist.get(position).get("name"));
            holder.tvComp.setText(friendReqlist.get(position).get("company_name"));
            // Builds the location text from city_name and country_name. When both are non-empty
            // they are joined with a comma, for example "Paris" and "France" give "Paris, France".
            // Otherwise whichever one is non-empty is used, and null values are checked before
            // equals is called.
            if (friendReqlist.get(position).get("city_name") != null
                    && friendReqlist.get(position).get("country_name") != null) {
                if (!friendReqlist.get(position).get("city_name").equals("")
                        && !friendReqlist.get(position).get("country_name").equals("")) {
                    holder.tvCity.setText(friendReqlist.get(position).get("city_name") + ", "
                            + friendReqlist.get(position).get("country_name"));
                } else if (!friendReqlist.get(position).get("city_name").equals("")) {
                    holder.tvCity.setText(friendReqlist.get(position).get("city_name"));
                } else if (!friendReqlist.get(position).get("country_name").equals("")) {
                    holder.tvCity.setText(friendReqlist.get(position).get("country_name"));
                }

            } else if (friendReqlist.get(position).get("city_name") != null) {
                if (!friendReqlist.get(position).get("city_name").equals("")) {
                    holder.tvCity.setText(friendReqlist.get(position).get("city_name"));
                }
            } else if (friendReqlist.get(position).get("country_name") != null) {
                if (!friendReqlist.get(position).get("country_name").equals("")) {
                    holder.tvCity.setText(friendReqlist.get(position).get("country_name"));
                }
            }

            holder.tvDesig.setText(friendReqlist.get(position).get("designation"));

            // Each optional line is shown or hidden explicitly on every bind. This matters because
            // a recycled row would otherwise keep the visibility it had for an earlier request.
            if (friendReqlist.get(position).get("city_name").toString().length() != 0) {
                holder.llCity.setVisibility(View.VISIBLE);
                holder.tvCity.setText(friendReqlist.get(position).get("city_name"));
            } else {
                holder.llCity.setVisibility(View.GONE);
            }

            if (friendReqlist.get(position).get("company_name").toString().length() != 0) {
                holder.llComp.setVisibility(View.VISIBLE);
                holder.tvComp.setText(friendReqlist.get(position).get("company_name"));
            } else {
                holder.llComp.setVisibility(View.GONE);
            }

            if (friendReqlist.get(position).get("designation").toString().length() != 0) {
                holder.llDesign.setVisibility(View.VISIBLE);
                holder.tvDesig.setText(friendReqlist.get(position).get("designation"));
            } else {
                holder.llDesign.setVisibility(View.GONE);
            }

            // The concatenation with "" passes a String even when the value is null.
            // R.drawable.profile is the drawable handed to the loader along with the URL.
            imLoader.DisplayImage("" + friendReqlist.get(position).get("photo_url"), holder.imgPic, R.drawable.profile);

            Log.i("request_status-->", "--->>" + friendReqlist.get(position).get("request_status"));
            // Status "4" shows an enabled ACCEPT button and the delete icon. Status "2" shows a
            // disabled FRIEND button and hides the delete icon. Rows with status "3" are left out
            // when the page is loaded. Any other value leaves the button and icon as the recycled
            // row last had them.
            if (friendReqlist.get(position).get("request_status").equals("4")) {
                holder.btnAccept.setTag("ACCEPT");
                holder.btnAccept.setText("ACCEPT");
                holder.btnAccept.setEnabled(true);
                holder.imgDelete.setVisibility(View.VISIBLE);
            } else if (friendReqlist.get(position).get("request_status").equals("2")) {
                holder.btnAccept.setTag("FRIEND");
                holder.btnAccept.setText("FRIEND");
                holder.btnAccept.setEnabled(false);
                holder.imgDelete.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so it captures the current position. Only a
            // button tagged ACCEPT sends the request, with status "2" and action "accept".
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button b = (Button) v;
                    if (b.getTag().toString().equals("ACCEPT")) {
                        Log.i("confirm====>", "ACCEPT");
                        acceptRequest(friendReqlist.get(position).get("end_user_id"), "2", position, "accept");
                    }
                }
            });
            // The delete icon does not call the server directly. It first opens the confirmation
            // dialog, which passes status "3" and this row's position on to acceptRequest.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("deny====>", "deny");
                    Log.i("@@@@@@@@@@@@@@@@@@@", "imgDelete th confirm is clicked..." + position);
                    confirmationDialog(friendReqlist.get(position).get("end_user_id"), "3", position);
                }
            });

            return convertView;
        }

        /**
         * Holds the views of one list row
         */
        private class ViewHolder {
            public ImageView imgPic;
            public TextView tvComp;
            public TextView tvCity;
            public TextView tvName;
            public TextView tvDesig;
            public Button btnAccept;
            public ImageView imgDelete;
            LinearLayout llDesign, llCity, llComp;
        }
    }

    @Override
    public void onScrollChanged(ScrollViewCustom scrollView, int x, int y, int oldx, int oldy) {

        // diff is the distance between the bottom of the scroll view's last child and the bottom
        // of the visible area. For example, a child bottom of 2400 with a height of 800 and a
        // scrollY of 1600 gives 0, which means the view is scrolled to the end.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));

        if (diff == 0) {
            Log.i("000>>>", "is last");
            // The next page is requested only when no load is pending and more than
            // Globals.loadercount rows are already listed. The current row count becomes the
            // offset of the next page.
            if (!flag_loading) {
                if (friendReqAdapter.getCount() > Globals.loadercount) {
                    rl_pb.setVisibility(View.VISIBLE);
                    flag_loading = true;
                    int dbCount = friendReqAdapter.getCount();
                    Log.i("*****************", "*************getAttendees called when EDT_Search is null");
                    getFrndReqList(dbCount, Globals.listLimit);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the overlay fades it away. A tap on the no-connection panel hides the panel,
        // shows the progress bar, and retries callFrndList after 1000 ms.
        switch (v.getId()) {
            case android.R.id.tabcontent:
                hideMenu();
                break;
            case R.id.rl_no_internet:
                Log.i("@@@@@@@", "rl_no_internet clicked");
                try {
                    rlNoInternet.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    Handler mHandler = new Handler();
                    Runnable mTask = new Runnable() {
                        @Override
                        public void run() {
                            callFrndList();
                        }
                    };
                    mHandler.postDelayed(mTask, 1000); //delay for recall
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This method fades out the overlay
     *
     * @method hideMenu
     *
     */
    public void hideMenu() {
        // The fade-out animation does not change the view's visibility on its own. For that reason
        // the overlay is set INVISIBLE in onAnimationEnd, once the fade has finished.
        Animation x = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_out);
        x.setAnimationListener(new AnimeListner() {
            @Override
            public void onAnimationEnd(Animation animation) {
                flOverlay.setVisibility(View.INVISIBLE);
            }
        });

        flOverlay.startAnimation(x);

    }

    /**
     * This method fades out the overlay, then opens the given activity
     *
     * @param cls
     * @method hideMenu
     *
     */
    public void hideMenu(final Class<?> cls) {
        Animation x = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_out);
        // The next activity is started only after the fade has finished, and startActivityAndKeep
        // leaves this activity on the back stack.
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
     * Runs the fade-in animation on the overlay and sets it VISIBLE only in onAnimationEnd, after
     * the animation has finished.
     */
    public void showMenu() {
        Animation x = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in);
        x.setAnimationListener(new AnimeListner() {
            @Override
            public void onAnimationEnd(Animation animation) {
                flOverlay.setVisibility(View.VISIBLE);
            }
        });

        flOverlay.startAnimation(x);

    }

    @Override
    public void startActivityAndKeep(Class<?> cls) {
        // Opens cls and keeps this activity, so pressing back returns to the request list.
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    @Override
    public void startActivity(Class<?> cls) {
        // Opens cls and then finishes this activity, so pressing back does not return to this
        // list.
        Intent i = new Intent(this, cls);
        startActivity(i);
        finish();
    }
}
