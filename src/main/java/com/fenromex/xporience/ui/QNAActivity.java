/*
 * Shows a screen where the user types a question about one event session and sends it to a remote
 * endpoint with a Volley GET request. onCreate takes expoId and sessionId from the launching
 * intent, or from the saved-instance bundle when one is passed, and wires the back and submit
 * buttons. Submit checks connectivity and non-blank text, then calls askQue, which closes the
 * screen only on the success codes. Every onResume recolours the header from the stored theme JSON
 * and restarts a rotating banner-ad pager driven by a Timer; onStop cancels that timer and resets
 * the ad index. dateValidation reports whether the session's start time has been reached.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QNAActivity extends XPBase {
    private ImageView imgHome;
    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tvHeader;
    private RelativeLayout rlheader;
    String expoId = "";
    String sessionId = "";
    /**
     * Index of the ad page the banner timer shows on its next tick. showBannerAds seeds it from
     * storage, each tick increments it, and onStop resets it to 0.
     */
    int position = 0;
    /**
     * 12-hour pattern with an AM/PM marker; Locale.US keeps the marker as AM/PM whatever the
     * device language. dateValidation uses it to parse startdt.
     */
    SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);

    EditText etQuestion;
    Button bSubmit;
    Context mContext;

    ModelAds dbAds;
    ViewPager mViewPager;
    /**
     * Timer that drives the banner rotation; showBannerAds cancels any previous one before
     * replacing it.
     */
    Timer t;
    Handler handler;
    Runnable runnable;
    ImageView imgplay;
    private ModelSession dbSeesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything below, because askQue, setTheme and showBannerAds all read
        // values from mStore.
        mStore = new LocalStorage(this);
        setTheme(R.style.hotel);
        setContentView(R.layout.qna_activity);
        mContext=this;

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Ask Question");

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus; the resulting
                    // exception is caught, so finish() below still runs.
                    imm.hideSoftInputFromWindow(QNAActivity.this.getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){
                    e.printStackTrace();
                }

                finish();
            }
        });
        dbSeesion = new ModelSession(mContext);
        // A fresh launch reads the intent extras, while a recreated activity reads the same two
        // keys from the saved bundle and casts them to String.
        if (savedInstanceState == null) {
            Bundle b = getIntent().getExtras();
            if (b == null) {
                // expoId keeps its field default of "" here, so without extras both ids go to the
                // server empty.
                sessionId ="";
            } else {
                expoId = b.getString("expoId");
                sessionId = b.getString("sessionId");
            }
        } else {
            sessionId = (String) savedInstanceState
                    .getSerializable("sessionId");
            expoId = (String) savedInstanceState
                    .getSerializable("expoId");
        }

        etQuestion = (EditText) findViewById(R.id.etquestion);
        bSubmit = (Button)findViewById(R.id.butSubmit);

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                        if (Utils.checkeInternetConnection(mContext)) {
                            // Blank or whitespace-only input is rejected before any request. For
                            // example, "  What time?  " trims to "What time?", its space becomes
                            // "%20" giving "What%20time?", and that result is passed through
                            // Utils.urlencode.
                            if(etQuestion.getText().toString().trim().length() != 0){
                                String que=etQuestion.getText().toString().trim().replace(" ", "%20");
                                askQue(Utils.urlencode(que),expoId,sessionId);
                            }else {
                                justToast("Please enter your question");
                            }



                        } else {
                            justToast(getResources().getString(R.string.no_internet));
                        }

                }

        });

    }





    /**
     * Written only by dateValidation; it stays "" when the session has no date, and parsing ""
     * then fails, so the method returns false.
     */
    private String startdt="";
    /**
     * Looks up the session row by expoId and sessionId, joins its date and start values into one
     * timestamp, and returns true once the current time is at or after it. A null session, a
     * missing key or unparseable text all end in a caught exception and a false result.
     */
    protected boolean dateValidation() {
        Map<String, String> session = null;
        session = dbSeesion.getSessionFrmSessionId(expoId, sessionId);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.US);
        boolean isValidate = false;
        try {

            Log.i("====>", "sessionList.get(start)" + session.get("start"));
            if(session.get("date").length() > 0){
                // The joined text must match "yyyy-MM-dd hh:mm a", for example a date followed by
                // "09:30 AM". Formatting the result again stores it in the same pattern in
                // startdt.
                Date startDate = format1.parse(session.get("date")+" "+session.get("start"));
                startdt = format1.format(startDate);

                Log.i("************** ","start11==>>"+startdt);
            }


            // When startdt is still "", this parse throws ParseException, which jumps to the catch
            // and returns false.
            Log.i("-222->>", "session=session=>" + mFmt.parse(startdt));

            DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
            Date date = new Date();

            dateFormat1.format(date);
            Log.i("&&&&&&&&&&&&& ", "current date :" + date);

            // Valid once the session start time has been reached
            if (date.equals(mFmt.parse(startdt))) {
                isValidate = true;
            } else if (date.after(mFmt.parse(startdt))) {
                isValidate = true;
            } else if (date.before(mFmt.parse(startdt))) {
                isValidate = false;
            } else {
                isValidate = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            isValidate = false;
        } catch(Exception e) {
            e.printStackTrace();
            isValidate = false;
        }

        return isValidate;
    }

    /**
     * Shows a progress dialog, which both listeners hide again. It then sends a GET whose query
     * carries the stored end_user_id, the already-encoded question, and the event and session ids.
     */
    private void askQue(String msg, final String expoId,String sessionId) {
        showProgressDialog("Please wait...");
        String url = "https://events.example/api/user.php?operation=AskSessionQuestion&user_id="+mStore.get("end_user_id", "")+"&question="+msg+"&event_id="+expoId+"&session_id="+sessionId;

        Log.i("url enquery","load-->"+url);
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        Log.i("resp--enquiry about>  ", "load-->"+response);
                        try {
                            // Both fields are read as ints. If either is missing or not numeric, a
                            // JSONException is swallowed by the empty catch, so no toast appears
                            // and the screen stays open.
                            int status = response.getInt("status");
                            int message = response.getInt("message");

                            // Success needs status 1 and message 6. That case clears the field,
                            // toasts and finishes the activity. Every other combination, including
                            // message 2, shows the same failure toast.
                            if(status==1 && message==6){
                                try{

                                    etQuestion.setText("");
                                    Toast.makeText(mContext, "Question submitted successfully", Toast.LENGTH_LONG).show();
                                        QNAActivity.this.finish();


                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }else if(message==2){
                                Toast.makeText(mContext, "Question failed to submit", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(mContext, "Question failed to submit", Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors hide the dialog and pass the error to Utils.handleError
                // with code 0; the typed question is kept.
                hideProgressDialog();
                Log.d("onErrorResponse","load-->"+error);
                Utils.handleError(mContext, error, 0);
            }
        });

        // Adding request to volley request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,1, 1.0f));
        // The retry policy set above gives one retry with Globals.timeOutLimit as the initial
        // timeout. The request is queued under the tag "Expo".
        AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");

    }

    @Override
    protected void onResume() {
        // Theme and banner are rebuilt on every resume, and any exception is caught here so a bad
        // theme or ad row cannot crash the screen.
        super.onResume();
        try{
            setTheme();


            showBannerAds();
			
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Reads the theme for the expo id stored under "selected_expo_id", not the expoId field. Views
     * change only from drawer_icon_color, which tints the back icon, and from the two
     * event_detail_page_header colour keys. An empty value leaves the layout's default.
     */
    private void setTheme() {
        String headerBgColor = "";
        String headerTxtColor = "";
        String headerIconColor = "";

        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // If getExpoTheme returns null, the "" prefix turns it into the text "null". new
            // JSONObject("null") then throws JSONException, which is caught at the end.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            String ed_header_bg_color = "";
            String ed_header_txt_color = "";
            String list_bg_color = "";
            String list_txt_color = "";
            String list_subtxt_color = "";
            String button_bg_color = "";
            String button_bg_color_active = "";
            String button_text_color = "";
            String button_text_color_active = "";
            String session_strip_color = "";
            String drawer_icon_color = "";


            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) ed_header_bg_color = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");

            if (jsonObj.has("event_detail_page_subtab_header_text_color")) ed_header_txt_color = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");

            if (jsonObj.has("list_bg_color")) list_bg_color = "" + jsonObj.getString("list_bg_color");

            if (jsonObj.has("list_txt_color")) list_txt_color = "" + jsonObj.getString("list_txt_color");

            if (jsonObj.has("list_subtxt_color")) list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");

            if (jsonObj.has("button_bg_color")) button_bg_color = "" + jsonObj.getString("button_bg_color");

            if (jsonObj.has("button_bg_color_active")) button_bg_color_active = "" + jsonObj.getString("button_bg_color_active");

            if (jsonObj.has("button_text_color")) button_text_color = "" + jsonObj.getString("button_text_color");

            if (jsonObj.has("button_text_color_active")) button_text_color_active = "" + jsonObj.getString("button_text_color_active");

            if (jsonObj.has("session_strip_color")) session_strip_color = "" + jsonObj.getString("session_strip_color");
            if (jsonObj.has("drawer_icon_color")) {
                drawer_icon_color = "" + jsonObj.getString("drawer_icon_color");
                headerIconColor = drawer_icon_color;
            }
            // When present, this key overwrites the subtab colour read above, and only this key
            // feeds the header background.
            if (jsonObj.has("event_detail_page_header_bg_color")) {
                ed_header_bg_color = "" + jsonObj.getString("event_detail_page_header_bg_color");
                headerBgColor = ed_header_bg_color;
            }
            if (jsonObj.has("event_detail_page_header_text_color")) {
                ed_header_txt_color = "" + jsonObj.getString("event_detail_page_header_text_color");
                headerTxtColor = ed_header_txt_color;
            }
            if (!headerIconColor.equals("")) {
                try {
                    // The back button gets the home_menu drawable recoloured with the icon colour;
                    // a failure leaves the existing image in place.
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if (!headerBgColor.equals("")) {
                // Color.parseColor throws IllegalArgumentException on a bad string; that is
                // caught at the end of this method.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
            }
            if (!headerTxtColor.equals("")) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; anything else
                // throws IllegalArgumentException, caught below.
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

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Fills the pager with the banner ads for expoId and jumps to the last stored index. It then
     * starts a Timer whose task, after a 10-second delay and every Globals.adsRollTime ms, posts
     * Update to a Handler created here on the main thread, so the pager is changed only on the UI
     * thread.
     */
    private void showBannerAds() {
        dbAds = new ModelAds(mContext);
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoId);
        AdsAdapter mCustomPagerAdapter = new AdsAdapter(this,alist);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        position = mStore.get("ads_banner_lastindex",0);
        mViewPager.setCurrentItem(position, true);


        /*After setting the adapter use the timer */
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem()  , "alist.size()" + (alist.size()-1));

                try{
                    // Wraps to the first ad without animation once position passes the last
                    // index. An empty list gives size 0, so position resets to 0 and
                    // alist.get(0) throws into the catch below.
                    if(position >= alist.size()) {
                        // Example with 3 ads: ticks show indexes 0, 1 and 2, then position 3 is at
                        // least the size 3, so it resets to 0 and jumps back without animation.
                        position = 0;
                        mViewPager.setCurrentItem(position, false);
                    } else {
                        Log.i("slid show", "start");
                        mViewPager.setCurrentItem(position, true);
                    }
                    // Saves the index just shown so the next showBannerAds resumes from it; onStop
                    // resets only the field, not this stored value.
                    mStore.set("ads_banner_lastindex",position);
                    // Records an impression for the ad now on screen.
                    Utils.updateImpressionDB(mContext,alist.get(position).get("ads_banner_id"), false);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs even after a caught exception, so the next tick moves on to the following
                // index.
                position++;

            }
        };

        // Without this cancel, each resume would add another timer and the pager would advance
        // several times per period.
        if (t != null) t.cancel();
        t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 10*1000, Globals.adsRollTime);

    }

    /**
     * On an intent whose "updateAds" extra equals "updateAds", rebuilds the pager and restarts its
     * timer.
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("updateAds");

            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                showBannerAds();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop.
        Utils.startAnalytics(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        // Stops the ticks while the screen is hidden; the next onResume builds a new timer and
        // reloads the index from storage.
        position = 0;
        if (t != null) t.cancel();
    }
}
