/*
 * Shows a list of attendees, where each row is a map of string fields, with a friend-request
 * button whose look and tag follow the row's request_status. Tapping a button tagged ADD FRIEND
 * calls sendRequest, which sends a GET through the shared Volley queue. On a success reply (status
 * 1, message 6) the row's request_status becomes "1", and notifyDataSetChanged re-binds the row as
 * REQUESTED. The list passed to the constructor is held by reference, so the caller and this
 * adapter read and change the same maps.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AttendeesAdapter extends BaseAdapter {
    /**
     * Static, so one value is shared by every instance; getView compares it with "Y".
     */
    static String isSearched = "N";
    ImageLoader imLoader;
    /**
     * Row data read by key: name, photo_url, city_name, company_name, designation, request_status
     * and end_user_id. After a successful request, request_status is overwritten in place.
     */
    private ArrayList<Map<String, String>> mListDummy;
    private Context mContext;
    private LayoutInflater mInflator;
    LocalStorage mstLocalStorage;
    /**
     * Id of the current user, sent as end_user_id with each friend request.
     */
    String endUserId = "";
    static AttendeesAdapter sharedAdapter;

    public AttendeesAdapter(String endUserId, String searched, Context con,
                            ArrayList<Map<String, String>> alist,
                            final FragmentManager supportFragmentManager,
                            AttendeesAdapter sharedAdapter) {
        mInflator = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListDummy = alist;
        mContext = con;
        this.endUserId = endUserId;
        this.sharedAdapter = sharedAdapter;
        imLoader = new ImageLoader(mContext);

    }

    @Override
    public int getCount() {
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
     * A recycled row view comes with its ExpoHolder in the tag. Every text, visibility and button
     * state must therefore be set on each call, or the row would keep the previous row's values.
     */
    @Override
    public View getView(final int pos, View v, ViewGroup p) {
        try {
            ExpoHolder holder = null;
            if (v == null) {
                holder = new ExpoHolder();
                v = mInflator.inflate(R.layout.list_item_attendees, p, false);
                holder.imgPic = (ImageView) v
                        .findViewById(R.id.img_profile_pic);
                holder.tvComp = (TextView) v.findViewById(R.id.lbl_comp);
                holder.tvName = (TextView) v
                        .findViewById(R.id.lbl_contact_name);
                holder.tvCity = (TextView) v.findViewById(R.id.lbl_city);
                holder.tvDesig = (TextView) v.findViewById(R.id.lbl_desig);
                holder.imgDelete = (ImageView) v
                        .findViewById(R.id.imageView1);
                holder.btnAccept = (Button) v.findViewById(R.id.butreq);
                v.setTag(holder);
            } else {
                holder = (ExpoHolder) v.getTag();
            }

            // Both branches hide the delete icon, so the icon is hidden whatever the value of
            // isSearched.
            if (isSearched.equals("Y")) {
                holder.imgDelete.setVisibility(View.GONE);
            } else {
                holder.imgDelete.setVisibility(View.GONE);
            }

            // Prefixing "" turns a missing photo_url into the text "null" rather than a null
            // argument. R.drawable.profile is passed as the default image.
            imLoader.DisplayImage("" + mListDummy.get(pos).get("photo_url"), holder.imgPic, R.drawable.profile);
            holder.tvName.setText(mListDummy.get(pos).get("name"));
            // city_name, company_name and designation must be present in the map, since toString
            // on a missing key throws NullPointerException, which the catch below does not handle.
            // An empty value sets empty text so that a recycled row is cleared.
            if (mListDummy.get(pos).get("city_name").toString().length() != 0) {
                holder.tvCity.setText(mListDummy.get(pos).get("city_name"));
            } else {
                holder.tvCity.setText("");
            }
            if (mListDummy.get(pos).get("company_name").toString().length() != 0) {
                holder.tvComp.setText(mListDummy.get(pos).get("company_name"));
            } else {
                holder.tvComp.setText("");
            }
            if (mListDummy.get(pos).get("designation").toString().length() != 0) {
                holder.tvDesig.setText(mListDummy.get(pos).get("designation"));
            } else {
                holder.tvDesig.setText("");
            }
            Log.i("request_status-->", "--->>" + mListDummy.get(pos).get("request_status"));
            // The button follows request_status: "0" and "3" give an enabled ADD FRIEND button,
            // "1" and "4" give REQUESTED, and "2" gives a disabled FRIEND button. The click
            // listener checks the tag string. Any other value leaves the tag, state and background
            // the recycled view already had.
            if(mListDummy.get(pos).get("request_status").equals("0")){
                holder.btnAccept.setTag("ADD FRIEND");
                holder.btnAccept.setEnabled(true);
                holder.btnAccept.setBackgroundResource(R.drawable.friend_request);
            }
            else if(mListDummy.get(pos).get("request_status").equals("4") || mListDummy.get(pos).get("request_status").equals("1")) {
                holder.btnAccept.setTag("REQUESTED");
                holder.btnAccept.setEnabled(true);
                holder.btnAccept.setBackgroundResource(R.drawable.friend_request_sent);
            }
            else if(mListDummy.get(pos).get("request_status").equals("2")) {
                holder.btnAccept.setTag("FRIEND");
                holder.btnAccept.setEnabled(false);
                holder.btnAccept.setBackgroundResource(R.drawable.friend_request_accepted);
            }
            else if(mListDummy.get(pos).get("request_status").equals("3")) {
                holder.btnAccept.setTag("ADD FRIEND");
                holder.btnAccept.setEnabled(true);
                holder.btnAccept.setBackgroundResource(R.drawable.friend_request);
            }


            // A new listener is set on every bind so that it captures this row's pos. Only an ADD
            // FRIEND tag sends a request, with status "1". A REQUESTED button stays enabled, but
            // tapping it does nothing.
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((Button) view).getTag().toString().equals("ADD FRIEND")) {
                        Log.i("confirm====>", "ADD FRIEND");
                        sendRequest(mListDummy.get(pos).get("end_user_id"), endUserId, "1", pos);
                    }
                }
            });

        } catch (ArrayIndexOutOfBoundsException arr) {
            // Only an out-of-range index is caught; the view is still returned, possibly only
            // partly bound.
            Log.e("ArrayIndexOutOfBoundsException", "list attendee-->>" + arr);

        }

        return v;
    }

    /**
     * With no network connection nothing is sent and no callback runs. The response handler writes
     * to the row at pos, the index at tap time, so it relies on the list keeping the same order
     * until the reply arrives.
     */
    protected void sendRequest(String requestReceiverId, String endUserId, final String reqStatus, final int pos) {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String securityKey = Utils.getsecuritykey(mContext);
        String url = "https://eventapp.example/WTC2018/API/user.php?operation=addRequestAttendees&end_user_id="+endUserId+"&request_receiver_id="+requestReceiverId+"&securityKey=" + securityKey+"&request_status="+reqStatus;
        // the security key is masked before the URL is logged
        String loggedUrl = url.replace("&securityKey=" + securityKey, "&securityKey=***");

        Log.i("---->", "---> getAttendees url ===>" + loggedUrl);

        Log.i("url sync getAttendees", "sync load-->" + loggedUrl);
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--getAttendees>  ", "load-->"
                                    + response);
                            int status = 0;
                            int message = 0;

                            try {
                                status = response.getInt("status");
                                message = response.getInt("message");
                                // Only status 1 with message 6 counts as success. Any other pair,
                                // or a reply missing either integer field (getInt throws and the
                                // catch returns), leaves the row unchanged and the button still
                                // ADD FRIEND.
                                if (!(status == 1 && message == 6)) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }

                            try {

                                // The map taken here is the same object the list holds, so the
                                // first put already updates the row; the set and the second put
                                // write the same value again. The value "1" makes the next bind
                                // show REQUESTED.
                                Map<String, String> mapsSelected = mListDummy.get(pos);
                                mapsSelected.put("request_status", "1");
                                mListDummy.set(pos, mapsSelected);

                                mListDummy.get(pos).put("request_status", "1");

                                // Volley delivers responses on the main thread, so the list can be
                                // refreshed here directly.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();

                                } catch (Exception e1) {
                                    try {
                                        e1.printStackTrace();
                                    } catch (Exception e2) {
                                    }
                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    // Errors are only logged, and the row keeps its ADD FRIEND state, so the user
                    // can tap again.
                    Log.d("onErrorResponse  get tips ", "load-->" + e);
                }
            });

            // Adding request to request queue

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit, 1, 1f));
            // The request times out after Globals.timeOutLimit ms, with one retry and backoff
            // multiplier 1. With caching off, the reply is never served from or stored in the
            // Volley cache.
            jsonObjReq.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        }
    }


    /**
     * Holds a row's child views so that findViewById runs only when a row is first inflated.
     */
    public static class ExpoHolder {
        public TextView tvComp;
        public TextView tvName;
        public ImageView imgPic;
        public Button btnAccept;
        public ImageView imgDelete;
        public TextView tvCity;
        public TextView tvDesig;
        public LinearLayout llCity;
        public LinearLayout llComp;
        public LinearLayout llDesign;

    }
}
