/*
 * Shows one exhibitor's details: company, representative, country, hall and stall, contact rows, a
 * catalogue button, and the exhibitor's documents and images. After onCreateView binds the views
 * and opens DocumentModel, initUI fills the fields and, when online, getExpoDocuments asks the
 * server for the document list. parseResponse replaces this exhibitor's stored document rows,
 * keeping earlier statuses for non-image types, and initDocUI redraws the document rows and image
 * strip from the database. A download tap marks the row "Downloading" and starts
 * FileDownloadingService, whose "file_download_ScannedExhiFrag" broadcast makes the receiver
 * redraw. An address tap geocodes on a background thread, and GeocoderHandler opens a map or
 * retries once with city and country.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.ImagePagerActivity;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Purpose : It allows to show exhibitor detail screen.
 * **/

public class ScannedExhibitorFragment extends XPFragment implements OnClickListener {

    /**
     * Set only through setData, usually from getInstance; initUI fills nothing and requests no
     * documents while it is null.
     */
    private ExhibitorEntity mExhibitor;
    private TextView lblDetails;
    private TextView tvWebsite, lblPhone;
    private TextView tvAddress;
    private TextView tvEmail;
    private TextView tvCompany;
    TextView tvCountry;
    private TextView tvlabelDac;
    private TextView tvHall;
    private TextView tvStall;
    private ImageView imgLogo;
    private Button btnProductCatalogue;
    private ImageView imgFloor;
    Context mContext;
    /**
     * Rows of the document area; initDocUI replaces it with a fresh database query each time, so
     * the list parseResponse builds is not what gets drawn.
     */
    private List<DocumentEntity> mDocList;
    private LinearLayout llContainer;
    private LinearLayout ll_add;

    private LinearLayout ll_phone;
    private LinearLayout ll_website;
    private LinearLayout ll_email;
    LinearLayout llRep;

    LinearLayout linContact;
    TextView lableContact;
    private LinearLayout lldoc_images;
    private LinearLayout llDoc;
    private static List<DocumentEntity> mDownloadList;
    private DocumentModel dbDocument;
    /**
     * Document from the last download button tapped. Being static, it is shared by every instance
     * of this fragment.
     */
    private static DocumentEntity mDocToDownload;
    /**
     * neterror and isshown are static and read only by DownloadUpdateReceiver; this class only
     * ever sets isshown to 1, so from here the weak-signal alert is shown at most once while they
     * keep their values.
     */
    static int neterror = 0;
    static int isshown = 0;
    /**
     * Static, so it holds the flag passed to the most recent getInstance call, not one per
     * fragment; onCreateView compares it with "scan" ignoring case.
     */
    static String flagFrom = "";
    /**
     * Image paths for this exhibitor and expo, read by initDocUI from
     * getDocumentImagesByExhibitorId.
     */
    private ArrayList<String> imagePaths;
    LocalStorage mStore;
    /**
     * attachment.jpg in the root of external storage, set in onCreate; share_image_text_GPLUS
     * builds its own File with the same name.
     */
    File pictureFile;
    /**
     * Zero until GeocoderHandler falls back to a city and country lookup, then 1. Nothing here
     * sets it back, so once the fallback has been used, a later failed lookup shows "Address not
     * found" without another retry.
     */
    int countAddress = 0;
    ExpoEntity expoEntity;
    ModelExhibitorExpo dbExhibitorExpo;
    /**
     * Names the same action that getExpoDocuments broadcasts after storing documents.
     */
    private IntentFilter filter = new IntentFilter("DocumentTblUpdateReceiver");
    Intent serviceIntent;
    /**
     * Result of the latest parseResponse, written inside the network callback.
     */
    private boolean flagDoc = false;
    /**
     * Built when the first share icon is tapped; onLoginListener publishes this same object after
     * a login, so it has to be set before the login finishes.
     */
    Feed feed;

    /**
     * The exhibitor goes in through setData rather than fragment arguments, so it lives only in
     * the instance fields; the flag goes to the static flagFrom.
     */
    public static ScannedExhibitorFragment getInstance(ExhibitorEntity data, String flag) {
        ScannedExhibitorFragment mFrag = new ScannedExhibitorFragment();
        mFrag.setData(data);
        flagFrom = flag;
        return mFrag;
    }

    /**
     * Starts empty document lists for the new exhibitor; mDownloadList is static, so this replaces
     * the list for every instance.
     */
    public void setData(ExhibitorEntity ee) {
        mExhibitor = ee;
        mDocList = new ArrayList<DocumentEntity>();
        mDownloadList = new ArrayList<DocumentEntity>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll lifts StrictMode checks on this thread. getAddressFromLocation makes its
        // HTTP request on a background thread of its own. StrictMode exists from
        // API 9; this check applies the policy from API 10 up.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The host activity serves as context for LocalStorage and DocumentModel, so this step
        // needs the fragment to be attached already.
        mContext = getActivity();
        mStore = new LocalStorage(mContext);
        dbDocument = new DocumentModel(mContext);
        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");
    }

    /**
     * @Description : Method from Android activity life cycle
     * **/
    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the document list and DocumentModel and registers the download
        // receiver for "file_download_ScannedExhiFrag"; onPause removes it, so broadcasts sent
        // while paused are not seen here. Any exception is only printed.
        try {
            mContext = getActivity();
            mDocList = new ArrayList<DocumentEntity>();
            dbDocument = new DocumentModel(mContext);
            mContext.registerReceiver(broadcastReceiverScannedExhiFrag, new IntentFilter("file_download_ScannedExhiFrag"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
     * @Description : Method from Android activity life cycle
     * **/
    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.i("------>>", "ScannedExhiFragment onPause()");
            // Both calls share one try block, so an exception from close skips the unregister.
            dbDocument.close();
            getActivity().unregisterReceiver(broadcastReceiverScannedExhiFrag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
     * @Description : Method from Android activity life cycle
     * **/
    @Override
    public void onStart() {
        super.onStart();
        // Analytics start here and stop in onStop, one pair per visible period.
        Utils.startAnalytics(getActivity());
    }

  /**
     * @Description : Method from Android activity life cycle
     * **/
    @Override
    public void onStop() {
        super.onStop();
        Log.i("............", "ScannedExhiFragment info onStop....");
        Utils.stopAnalytics(getActivity());
        System.gc();
    }

   /**
     * @Description : Method from Android activity life cycle
     * **/
    @Override
    public void onDestroy() {
        Log.i("............", "ScannedExhiFragment info onDestroy....");
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and click listeners, opens the document database and then calls initUI; open
        // comes first because initUI's network callback and initDocUI read through dbDocument.
        View mRoot = inflater.inflate(R.layout.fragment_scanned_exhibitor, container, false);

        // Created before initUI, which reads hall and stall from it.
        dbExhibitorExpo = new ModelExhibitorExpo(mContext);

        imgLogo = (ImageView) mRoot.findViewById(R.id.imgexpo);
        lblDetails = (TextView) mRoot.findViewById(R.id.tvname);
        tvWebsite = (TextView) mRoot.findViewById(R.id.tv_website);
        lblPhone = (TextView) mRoot.findViewById(R.id.tv_contact);
        tvCompany = (TextView) mRoot.findViewById(R.id.tv_company);
        tvAddress = (TextView) mRoot.findViewById(R.id.tv_address);
        tvEmail = (TextView) mRoot.findViewById(R.id.tv_email);
        tvlabelDac = (TextView) mRoot.findViewById(R.id.textView10);
        llContainer = (LinearLayout) mRoot.findViewById(R.id.ll_doc_container);
        lldoc_images = (LinearLayout) mRoot.findViewById(R.id.lldoc_image);
        llDoc = (LinearLayout) mRoot.findViewById(R.id.llDoc);

        linContact = (LinearLayout) mRoot.findViewById(R.id.llcontact);
        lableContact = (TextView) mRoot.findViewById(R.id.TextView06);

        ll_website = (LinearLayout) mRoot.findViewById(R.id.ll_website);
        // Website, phone, email and address rows all use this fragment's onClick; onClick handles
        // website, phone and address, so an email tap does nothing.
        ll_website.setOnClickListener(this);
        ll_phone = (LinearLayout) mRoot.findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(this);
        ll_email = (LinearLayout) mRoot.findViewById(R.id.ll_email);
        ll_email.setOnClickListener(this);
        ll_add = (LinearLayout) mRoot.findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);

        tvHall = (TextView) mRoot.findViewById(R.id.tv_hall);
        tvStall = (TextView) mRoot.findViewById(R.id.tv_stall);
        tvCountry = (TextView) mRoot.findViewById(R.id.tv_country);
        llRep = (LinearLayout) mRoot.findViewById(R.id.ll_rep);
        ImageView imgShare = (ImageView) mRoot.findViewById(R.id.img_share);
        TextView getbackmsg = (TextView) mRoot.findViewById(R.id.textView1);
        getbackmsg.setVisibility(View.GONE);
        // The back message shows only when the fragment came from getInstance with "scan" in any
        // case, for example "SCAN"; every other flag keeps it hidden.
        if (flagFrom.equalsIgnoreCase("scan")) {
            getbackmsg.setVisibility(View.VISIBLE);

        } else {
            getbackmsg.setVisibility(View.GONE);
        }
        imgShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFragmentDialog();


            }
        });
        btnProductCatalogue = (Button) mRoot.findViewById(R.id.btn_product_catalogue);
        btnProductCatalogue.setOnClickListener(this);

        dbDocument.open();

        initUI();

        return mRoot;
    }

    /**
     * @Description : Fills the exhibitor details into the views and loads the exhibitor documents.
     * **/
    private void initUI() {
        if (mExhibitor != null) {
            lblDetails.setText(mExhibitor.getCompanyName());
            ImageLoader imageLoader = new ImageLoader(getActivity()); // Instantiate
            // ImageLoader
            // class
            imageLoader.DisplayImage(mExhibitor.getCompanyLogo(), imgLogo, R.drawable.thumbnail);
            // getRep_by is dereferenced with toString, so it must not be null here; an empty value
            // hides the representative row instead of showing blank text.
            if (mExhibitor.getRep_by().toString().length() != 0)
                tvCompany.setText(mExhibitor.getRep_by());
            else
                llRep.setVisibility(View.GONE);
            // String concatenation turns a null country into the text "null" rather than throwing.
            tvCountry.setText("" + mExhibitor.getCountry());

            // The map holds the keys "hall" and "stall"; when no map comes back both fields are
            // cleared.
            Map<String, String> mp = dbExhibitorExpo.getHallStall(mExhibitor.getId(), mExhibitor.getExpoId());
            if (mp != null) {
                tvHall.setText("" + mp.get("hall"));
                tvStall.setText("" + mp.get("stall"));
            } else {
                tvHall.setText("");
                tvStall.setText("");
            }

            // A null website leaves the row visible with its text untouched; only an empty string
            // hides it. The address and phone rows below follow the same rule.
            if (mExhibitor.getWebsite() != null) {// tv_website
                if (mExhibitor.getWebsite().equals("") && mExhibitor.getWebsite().length() == 0)
                    ll_website.setVisibility(View.GONE);
                else
                    tvWebsite.setText(mExhibitor.getWebsite());
            }
            if (mExhibitor.getAddress() != null) {// tv_address
                if (mExhibitor.getAddress().equals("") && mExhibitor.getAddress().length() == 0)
                    ll_add.setVisibility(View.GONE);
                else
                    tvAddress.setText(mExhibitor.getAddress());
            }

            // An empty or null email keeps the row visible and leaves its text unchanged; the
            // email row is never hidden here.
            if (mExhibitor.getEmailId() != null
                    && (!mExhibitor.getEmailId().equals("") || mExhibitor.getEmailId().length() != 0)) {// tv_email
                tvEmail.setText(mExhibitor.getEmailId());
            }
            if (mExhibitor.getPhone() != null) {// tv_phone
                if (mExhibitor.getPhone().equals("") && mExhibitor.getPhone().length() == 0)
                    ll_phone.setVisibility(View.GONE);
                else
                    lblPhone.setText(mExhibitor.getMobile_number());
            }
            // An expo of type "Upcoming", matched case-sensitively, never shows the catalogue
            // button; any other type shows it only when getCatStatus is "1" in any case.
            if (mExhibitor.getExpoType().equals("Upcoming"))
                btnProductCatalogue.setVisibility(View.GONE);
            else {
                if (mExhibitor.getCatStatus().equalsIgnoreCase("1"))
                    btnProductCatalogue.setVisibility(View.VISIBLE);
                else
                    btnProductCatalogue.setVisibility(View.GONE);
            }

            // The contact block and its label hide only when website, mobile number and address
            // are all null or empty; email and phone play no part in this test.
            if ((mExhibitor.getWebsite() == null || mExhibitor.getWebsite().length() == 0)
                    && (mExhibitor.getMobile_number() == null || mExhibitor.getMobile_number().length() == 0)
                    && (mExhibitor.getAddress() == null || mExhibitor.getAddress().length() == 0)) {

                linContact.setVisibility(View.GONE);
                lableContact.setVisibility(View.GONE);
            }

            // Offline, only the warning toast appears and the document area keeps whatever
            // visibility the layout gives it.
            boolean chkInternet = Utils.checkeInternetConnection(getActivity());
            if (chkInternet) {
                getExpoDocuments(mExhibitor.getExpoId(), mExhibitor.getId());
            } else {
                justToast(getString(R.string.warning_no_internet));
            }
        }

    }

    /**
     * @param v clicked view
     * **/
    @Override
    public void onClick(View v) {
        // Each branch catches any exception from the helpers and shows the not-supported toast, so
        // a missing handler app does not crash the screen.
        switch (v.getId()) {
            case R.id.ll_website: {
                try {
                    NativeIntents.webIntent(getActivity(), mExhibitor.getWebsite());

                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            break;

            case R.id.ll_phone: {
                try {

                    NativeIntents.callIntent(getActivity(), mExhibitor.getPhone());

                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            break;
            case R.id.ll_add: {
                try {
                    showlocation();
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @SuppressWarnings("static-access")
    private void showlocation() {

        try {
            boolean flagNet = Utils.checkeInternetConnection(mContext);

            if (flagNet) {
                // An address that is empty after trimming falls back to "city,country" in lower
                // case; for example city " Lyon " and country "France" give "lyon,france". Any
                // exception here, including from a null field, is only printed and no map opens.
                String add = mExhibitor.getAddress().trim().toLowerCase();
                if (add.equals("") || add.length() == 0) {
                    Log.i("-map----->>", "-----handleMessage-------blank---");
                    getAddressFromLocation(mExhibitor.getCity().trim().toLowerCase() + "," + mExhibitor.getCountry().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                } else {
                    Log.i("-map----->>", "-----handleMessage-------val---");
                    getAddressFromLocation(add, getActivity(), new GeocoderHandler());
                }

            } else {
                Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * @param latitude latitude of the exhibitor
     * @param longitude longitude of the exhibitor
     * @function Shows the particular exhibitor in the google map at exact latitude and longitude
     * **/
    public void showMap(double latitude , double longitude)
    {
        try {
        String label = "Exhibitors location";
        // Builds a geo URI centred on the point, with a labelled marker query and zoom 16. For
        // 12.5 and 77.25 the query "12.5,77.25(Exhibitors location)" encodes to
        // "12.5%2C77.25(Exhibitors%20location)", since Uri.encode keeps letters, digits and
        // parentheses but escapes the comma and the space.
        String uriBegin = "geo:" + latitude + "," + longitude;
        String query = latitude + "," + longitude + "(" + label + ")";
        String encodedQuery = Uri.encode(query);
        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        startActivity(intent);
        } catch (ActivityNotFoundException e) {

            // Only a missing map app is caught; any other exception from startActivity propagates
            // to the caller.
            justToast("Your device does not have Google map service");

        }
    }

    /**
     * @param locationAddress address to look up
     * @param context context
     * @param handler receives the result
     * @function Looks up the coordinates of the address and sends them as "lat,lon"
     * (or "notfound") to the handler
     * **/
    public static void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        Log.i("-map----->>", "-----getAddressFromLocation----------");
        // Returns at once. The lookup runs on a new thread and the result reaches handler through
        // its Looper, so a handler created on the main thread gets the reply there.
        new Thread(new Runnable() {
        public void run() {
        String result = null;
        try {
            // The address is percent-encoded. The request runs on a background thread.
            HttpPost httpPost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(locationAddress) + "&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            InputStream isStream = null;
            // Each byte read becomes one char, so multi-byte characters in the reply are split;
            // the latitude and longitude read below are plain ASCII numbers.
            response = client.execute(httpPost);
            HttpEntity entity = response.getEntity();

            isStream = entity.getContent();

            int b;
            StringBuilder sb = new StringBuilder();
            try {
                while ((b = isStream.read()) != -1) {
                    sb.append((char) b);
                }
            } finally {
                // The stream and the client's connection manager are closed even when reading
                // throws.
                isStream.close();
                client.getConnectionManager().shutdown();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(sb.toString());

                Log.i("-map----->>", "-----result jsonObject------jsonObject---" + jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If the response has no results or parsing fails, result stays null and "notfound" is
            // sent.
            Double lon = new Double(0);
            Double lat = new Double(0);

            try {
                // Only the first entry of "results" is used. A location of lat 48.85 and lng 2.35
                // gives result "48.85,2.35", which GeocoderHandler later splits on the comma.
                lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

                lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                result = lat + "," + lon;

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("-map----->>", "-----result-------val---" + result);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } finally {
            // The finally block always sends exactly one message with what = 1, so the handler
            // always runs. A network or protocol failure or a reply without coordinates leaves
            // result null, and it is sent as "notfound".
            Message message = Message.obtain();
            message.setTarget(handler);
            if (result != null) {
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("address", result);
                message.setData(bundle);
            } else {
                message.what = 1;
                Bundle bundle = new Bundle();
                result = "notfound";
                bundle.putString("address", result);
                message.setData(bundle);
            }
            message.sendToTarget();
        }
        }
        }).start();
    }

    /**
     * @param expoId selected expo id
     * @param exhiId selected exhibitor id
     * @function Get the documents related to the particular exhibitor
     * **/
    private boolean getExpoDocuments(final String expoId, final String exhiId) {
        Log.i("get exhib doc data ", "expoId : " + expoId + " ,,     exhiId : " + exhiId);
        // Sends the stored user id, a securityKey that is the MD5 of a constant string followed by
        // the device id, and the expo and exhibitor ids.
        Map<String, String> params = new HashMap<String, String>();
        params.put("end_user_id", "" + mStore.get("end_user_id", ""));
        params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_SALT" + DeviceUtils.getDeviceId(mContext)));
        params.put("expo_id", "" + expoId);
        params.put("exhibitor_id", "" + exhiId);
        XLogic.getExhibitorDocuments(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                XPLog.d(json.toString());
                Log.i("exhib expo doc " + mExhibitor.getExpoId(), "->>>" + json);

                // Only when parseResponse reports that the last insert succeeded is the
                // "DocumentTblUpdateReceiver" broadcast sent; an error response goes only to the
                // base listener.
                flagDoc = parseResponse(json, exhiId, expoId);
                if (flagDoc) {
                    Log.i("&&&&&&&&&& ", "in scannedExhibitor getExhibitorExpoDocuments send broadcast");
                    Intent intent = new Intent();
                    intent.setAction("DocumentTblUpdateReceiver");
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }
        }, params);
        return flagDoc;
    }

    /**
     * @param json result
     * @param exhiId selected exhibitor id
     * @param expoId selected expo id
     * @function parse json response
     * **/
    private boolean parseResponse(JSONObject json, String exhiId, String expoId) {
        // Only status 1 with message 6 changes stored data; status 0 with message 1 shows an error
        // toast. Any other status or message, or a JSON error, stores nothing, and the method then
        // returns false.
        JSONArray docs;
        boolean flagDoc = false;
        try {
            // The stored documents are read before deleteDocByExhibitor runs below, so statuses
            // saved on an earlier visit can still be copied onto the fresh rows. Moving this read
            // after the delete would reset every document to "Download".
            List<DocumentEntity> mDocListTemp = dbDocument.getDocumentsByExhibitorId(exhiId, expoId);
            if (json.getInt("status") == 1) {
                if (json.getInt("message") == 6) {
                    // The delete runs before the check on "data". When "data" is not a JSONArray,
                    // the stored documents of this exhibitor are removed and the document area is
                    // not rebuilt.
                    dbDocument.deleteDocByExhibitor(exhiId, expoId);// exhibitor
                    if (json.get("data") instanceof JSONArray) {
                        docs = json.getJSONArray("data");

                        // Cleared and refilled from the response; initDocUI then swaps it for the
                        // database copy.
                        mDocList.clear();
                        for (int i = 0; i < docs.length(); i++) {
                            DocumentEntity item = new DocumentEntity();
                            JSONObject doc = docs.getJSONObject(i);
                            item.setDocId(doc.getString("exhibitor_expo_document_id"));
                            item.setDocName(doc.getString("document_name"));
                            item.setDocUrl(doc.getString("document_url"));
                            item.setDocType(doc.getString("document_type"));
                            item.setDocExhibitorId(exhiId);
                            item.setDocExpoId(mExhibitor.getExpoId());
                            item.setDocMasterType("exhibitor");// exhibitor
                            // With no earlier rows, every document starts as "Download". Otherwise
                            // image types (jpg, jpeg, png, gif in any case) always get "Download",
                            // and other types copy the status of the stored row with the same id.
                            // Example: stored A "View" and B "Downloading" with incoming B, the
                            // loop sets "Download" at A, then finds B, copies "Downloading" and
                            // stops. When no id matches, the last pass leaves "Download".
                            if (mDocListTemp.isEmpty()) {
                                item.setDoc_status("Download");
                            } else {
                                if (!doc.getString("document_type").equalsIgnoreCase("jpg")
                                        && !doc.getString("document_type").equalsIgnoreCase("jpeg")
                                        && !doc.getString("document_type").equalsIgnoreCase("png")
                                        && !doc.getString("document_type").equalsIgnoreCase("gif")) {
                                    Log.i("********************", "new doc type doc=====>" + doc.getString("document_type"));
                                    Log.i("********************", "new doc mDocListTemp.length()=====>" + mDocListTemp.size());
                                    for (int k = 0; k < mDocListTemp.size(); k++) {
                                        DocumentEntity mDocTemp = mDocListTemp.get(k);
                                        Log.i("********************", "new doc mDocListTemp id=====>" + mDocTemp.getDocId());
                                        // Ids are compared ignoring case.
                                        if (mDocTemp.getDocId().equalsIgnoreCase(doc.getString("exhibitor_expo_document_id"))) {
                                            Log.i("********************", "new doc status222=====>" + mDocTemp.getDoc_status() + " doc id"
                                                    + doc.getString("exhibitor_expo_document_id"));
                                            item.setDoc_status(mDocTemp.getDoc_status());
                                            break;
                                        } else {
                                            item.setDoc_status("Download");
                                        }

                                    }

                                } else {
                                    Log.i("********************", "new doc type pics=====>" + doc.getString("document_type"));
                                    item.setDoc_status("Download");
                                }
                            }

                            mDocList.add(item);
                            // The result overwrites flagDoc on each pass, so the method reports
                            // only the last insert; an empty "data" array returns false.
                            flagDoc = dbDocument.insert(item, doc.getString("exhibitor_expo_document_id"), "exhibitor");
                        }
                        Log.i("load doc ui", "11111111111111111111");
                        initDocUI();
                    }
                }
            } else if (json.getInt("status") == 0) {
                if (json.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else {
                    json.getInt("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagDoc;
    }

    /**
     * @function add document on exhibitor on UI
     * **/
    private void initDocUI() {
        LayoutInflater mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.i("load doc ui", "22222222222222222222222222");
        // Reloaded from the database for this exhibitor and expo, so the rows show the statuses
        // saved by parseResponse and goForDownload.
        mDocList.clear();
        mDocList = dbDocument.getDocumentsByExhibitorId(mExhibitor.getId(), mExhibitor.getExpoId());
        Log.i("mDocList size", "" + mDocList.size());
        if (mDocList.size() != 0) {
            llContainer.setVisibility(View.VISIBLE);
            llDoc.setVisibility(View.VISIBLE);
            tvlabelDac.setVisibility(View.VISIBLE);
            llContainer.removeAllViews();
            View mView;
            ImageView mImage;
            TextView mTitle;
            Button btn1, btn2;
            for (int i = 0; i < mDocList.size(); i++) {
                DocumentEntity mDoc = mDocList.get(i);

                // A URL containing jpg, jpeg, png or gif anywhere, in any case, gets no row here;
                // such entries appear in the image strip below. For example a PDF whose URL
                // contains "png" in its path is skipped as well.
                if (mDoc.getDocUrl().toLowerCase().contains("jpg") || mDoc.getDocUrl().toLowerCase().contains("jpeg")
                        || mDoc.getDocUrl().toLowerCase().contains("png") || mDoc.getDocUrl().toLowerCase().contains("gif")) {

                } else {
                    mView = mInflator.inflate(R.layout.layout_row_, null);
                    mImage = (ImageView) mView.findViewById(R.id.img_row_icon);
                    mTitle = (TextView) mView.findViewById(R.id.lbl_row_title);
                    btn1 = (Button) mView.findViewById(R.id.btn_1);
                    btn2 = (Button) mView.findViewById(R.id.btn_2);

                    mTitle.setText("" + mDoc.getDocName());
                    // The local name is the MD5 of the URL plus the document type, for example
                    // "<md5>.pdf", under FileUtils.BASE_DIR plus "documents/"; View is offered
                    // only when a file of that name exists there.
                    final String sPath = CryptUtils.md5(mDoc.getDocUrl()) + "." + mDoc.getDocType();

                    String fileFromPath = Utils.getFileName(sPath);
                    final String sdPath1 = FileUtils.BASE_DIR + "documents/" + fileFromPath;
                    Log.i("===================>", "tttttttttttttttttt getDoc_status1111 +++ " + mDoc.getDoc_status());
                    // A "View" status with the file present opens it; "View" without the file, or
                    // "Download", offers a download; "Downloading" shows progress text while
                    // online. Any other status leaves btn1 as the layout defines it.
                    if (Utils.chkIsFileExist(sdPath1) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
                        btn1.setText("View");
                        btn1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    NativeIntents.openFileIntent(mContext, new File(sdPath1));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (!Utils.chkIsFileExist(sdPath1) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
                        goForDownload(btn1, mDoc);
                    } else if (mDoc.getDoc_status().equalsIgnoreCase("Download")) {
                        goForDownload(btn1, mDoc);
                    } else if (mDoc.getDoc_status().equalsIgnoreCase("Downloading")) {
                        boolean chkInternet = Utils.checkeInternetConnection(mContext);
                        if (chkInternet) {
                            btn1.setText("Downloading...");
                        } else {
                            // Without a connection, a "Downloading" row is reset to "Download" in
                            // both the database and the object, and initDocUI is called again to
                            // redraw from the database.
                            dbDocument.updateDocStatus(mDoc, "Download");
                            mDoc.setDoc_status("Download");
                            mDocList.clear();
                            mDocList = dbDocument.getDocumentsByExhibitorId(mExhibitor.getId(), mExhibitor.getExpoId());
                            initDocUI();
                        }
                    }
                    btn2.setVisibility(View.GONE);
                    // The icon follows the lower-cased type; image types keep the layout's icon,
                    // and so does any unlisted type.
                    String fType = mDoc.getDocType().toLowerCase(Locale.US);
                    if (fType.equalsIgnoreCase("pdf"))
                        mImage.setImageResource(R.drawable.icon_pdf);
                    else if (fType.equalsIgnoreCase("doc") || fType.equalsIgnoreCase("docx"))
                        mImage.setImageResource(R.drawable.icon_document);
                    else if (fType.equalsIgnoreCase("xls") || fType.equalsIgnoreCase("xlsx"))
                        mImage.setImageResource(R.drawable.xlsx_icon);
                    else if (fType.equalsIgnoreCase("ppt") || fType.equalsIgnoreCase("pptx"))
                        mImage.setImageResource(R.drawable.ppt_icon);
                    else if (fType.equalsIgnoreCase("jpg") || fType.equalsIgnoreCase("jpeg") || fType.equalsIgnoreCase("png") || fType.equalsIgnoreCase("gif"))
                        ;
                    else if (fType.equalsIgnoreCase("mp4") || fType.equalsIgnoreCase("3gp"))
                        mImage.setImageResource(R.drawable.icon_video);
                    else if (fType.equalsIgnoreCase("csv"))
                        mImage.setImageResource(R.drawable.ic_csv1);
                    else if (fType.equalsIgnoreCase("txt"))
                        mImage.setImageResource(R.drawable.txt_icon);

                    llContainer.addView(mView);
                }

            }
        } else {
            llContainer.setVisibility(View.GONE);
            tvlabelDac.setVisibility(View.GONE);
        }

        // Image entries come from a separate query. Only paths containing one of the listed
        // extensions in all-lower or all-upper case get a thumbnail, so ".Jpg" is not matched.
        imagePaths = dbDocument.getDocumentImagesByExhibitorId(mExhibitor.getId(), mExhibitor.getExpoId());
        lldoc_images.setVisibility(View.VISIBLE);
        llDoc.setVisibility(View.VISIBLE);
        tvlabelDac.setVisibility(View.VISIBLE);
        lldoc_images.removeAllViews();
        Log.i("alist1 size", "" + imagePaths.size());
        final ArrayList<String> imgArray = new ArrayList<String>();
        if (imagePaths.size() != 0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                final String path = imagePaths.get(i);
                if (path.toString().contains(".jpg") || path.toString().contains(".jpeg") || path.toString().contains(".png")
                        || path.toString().contains(".PNG") || path.toString().contains(".JPG") || path.toString().contains(".JPEG")
                        || path.toString().contains(".gif") || path.toString().contains(".GIF")) {
                    imgArray.add(imagePaths.get(i));
                    // llContainer is passed only to supply layout parameters; with attachToRoot
                    // false the view is added to lldoc_images on the line below.
                    View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.expo_doc_images_item, llContainer, false);
                    final ImageView docImage = (ImageView) hiddenInfo.findViewById(R.id.imgCategory);
                    TextView tvindex = (TextView) hiddenInfo.findViewById(R.id.textViewindex123);
                    // The index is the child count before adding, so thumbnails get "0", "1" and
                    // so on, matching each path's position in imgArray because both grow together.
                    tvindex.setText("" + lldoc_images.getChildCount());
                    ImageLoader imageLoader = new ImageLoader(mContext);
                    imageLoader.DisplayImage(path, docImage, R.drawable.thumbnail);
                    lldoc_images.addView(hiddenInfo);
                    docImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The pager position is read from the second child of the thumbnail's
                            // parent, so the item layout must keep the index TextView at position
                            // 1.
                            TextView tv = (TextView) ((LinearLayout) arg0.getParent()).getChildAt(1);

                            Intent i = new Intent(new Intent(mContext, ImagePagerActivity.class));
                            i.putExtra("position", Integer.parseInt(tv.getText().toString()));
                            i.putExtra("alist", imgArray);
                            startActivity(i);

                        }
                    });
                }

            }
        } else {
            lldoc_images.setVisibility(View.GONE);
        }
        // This last check overrides the visibility set above: when both lists are empty all four
        // sections hide, otherwise all four show.
        if (mDocList.size() == 0 && imagePaths.size() == 0) {
            llDoc.setVisibility(View.GONE);
            lldoc_images.setVisibility(View.GONE);
            llContainer.setVisibility(View.GONE);
            tvlabelDac.setVisibility(View.GONE);
        } else {
            llDoc.setVisibility(View.VISIBLE);
            tvlabelDac.setVisibility(View.VISIBLE);
            lldoc_images.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param btn1 button name
     * @param mDoc document details
     * @function start document download on click
     * **/
    private void goForDownload(final Button btn1, final DocumentEntity mDoc) {
        // Only wires the button; no download starts until it is tapped.
        btn1.setText("DOWNLOAD");
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                if (isnet) {
                    mDocToDownload = mDoc;
                    if (mDocToDownload != null) {
                        try {
                            // The status is saved as "Downloading" before the service starts, so a
                            // redraw during the download shows "Downloading..."; if starting fails
                            // it goes back to "Download" and the list is redrawn.
                            btn1.setText("Downloading...");
                            dbDocument.updateDocStatus(mDocToDownload, "Downloading");
                            mDoc.setDoc_status("Downloading");
                            Log.i("===================>", "tttttttttttttttttt getDoc_statusAAAAAA +++ " + mDoc.getDoc_status());
                            Bundle b = new Bundle();
                            b.putSerializable("DocumentEntity", mDocToDownload);
                            b.putString("filename", mDocToDownload.getDocName());
                            // The action extra names the broadcast this fragment listens for; the
                            // receiver also expects an extra with that same name and value.
                            b.putString("action", "file_download_ScannedExhiFrag");
                            serviceIntent = new Intent(getActivity(), FileDownloadingService.class);
                            serviceIntent.putExtras(b);
                            getActivity().startService(serviceIntent);
                            getActivity().registerReceiver(broadcastReceiverScannedExhiFrag, new IntentFilter("file_download_ScannedExhiFrag"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            dbDocument.updateDocStatus(mDocToDownload, "Download");
                            mDoc.setDoc_status("Download");
                            mDocList.clear();
                            mDocList = dbDocument.getDocumentsByExhibitorId(mExhibitor.getId(), mExhibitor.getExpoId());
                            initDocUI();
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a dialog to share the expo on the installed social apps.
     * **/
    @SuppressLint("ValidFragment")
    public void ShareFragmentDialog() {
        // Reads the stored user name and the expo found by the exhibitor's expo id; expoEntity is
        // kept in the field, where share_image_text_GPLUS also reads it.
        LocalStorage mLocalStorage = new LocalStorage(getActivity());
        String userName = mLocalStorage.get("end_user_name", "");

        ModelExpo dbexpo = new ModelExpo(getActivity());
        expoEntity = dbexpo.getExpoDetails1(mExhibitor.getExpoId());
        String title = getResources().getString(R.string.app_name_sha);
        String description = "" + userName + " " + "viewed" + " " + expoEntity.getExpoName() + " using " + getResources().getString(R.string.app_name_sha) + " ";
        String image = "" + expoEntity.getExpoLogo();
        String caption = "More info:" + expoEntity.getWebsiteUrl();
        String link = "" + expoEntity.getWebsiteUrl();
        // For user "<name>" and expo "<expo>" the text is "<name> viewed <expo> using <app name>
        // More info:<site>".
        String msg = "" + userName + " " + "viewed" + " " + expoEntity.getExpoName() + " using " + getResources().getString(R.string.app_name_sha) + " " + caption;

        Log.i("image", "" + image);
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // One ACTION_SEND intent serves the three app icons after the first; each click sets its
        // own type and package on it before starting it.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
        ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
        ImageView imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
        ImageView imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);

        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
        LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);
        // When none of the four packages is installed, the icon row gives way to a message;
        // otherwise only the icons of missing apps are hidden.
        if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android") && !Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")
                && !Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana") && !Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {
            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);

        } else {

            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);

            if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")) {
                imgTweeter.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")) {
                imgGPlus.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")) {
                imgFB.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {
                imgLinkedIn.setVisibility(View.GONE);
            }

        }
        imgFB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean chkInternet = Utils.checkeInternetConnection(getActivity());
                if (chkInternet) {
                    // The feed carries title, caption, description, picture and link with an empty
                    // message. With no session, login starts instead and onLoginListener publishes
                    // this feed once login succeeds.
                    feed = new Feed.Builder().setMessage("").setName(title).setCaption(caption).setDescription(description).setPicture(image)
                            .setLink(link).build();
                    if (XPExpoDetailTabsActivity.mSimpleFacebook.getSession() != null) {
                        Log.i("", "Logged in session not null");
                        XPExpoDetailTabsActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
                    } else {
                        Log.i("", "Logged insession Null");
                        XPExpoDetailTabsActivity.mSimpleFacebook.login(onLoginListener);
                    }
                } else {
                    Utils.commonDialog(getActivity(),
                            getResources().getString(R.string.app_name_sha), getResources()
                                    .getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }
            }
        });

        imgTweeter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean chkInternet = Utils.checkeInternetConnection(mContext);
                if (chkInternet) {
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(getActivity(),
                            getResources().getString(R.string.app_name_sha), getResources()
                                    .getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        imgGPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean chkInternet = Utils.checkeInternetConnection(mContext);
                if (chkInternet) {
                    intent.setType("image/png");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    startActivity(intent);

                } else {
                    Utils.commonDialog(getActivity(),
                            getResources().getString(R.string.app_name_sha), getResources()
                                    .getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }

            }
        });
        imgLinkedIn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean chkInternet = Utils.checkeInternetConnection(getActivity());
                if (chkInternet) {
                    intent.setType("text/plain");
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(getActivity(),
                            getResources().getString(R.string.app_name_sha), getResources()
                                    .getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        dialog.show();

    }

    // Listening to login event of facebook
    OnLoginListener onLoginListener = new OnLoginListener() {

        // Failure paths only hide the progress dialog; the feed is not published and no message is
        // shown.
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

            Log.i("", "Logged in thinking..");
        }

        @Override
        public void onLogin() {
            Log.i("", "Logged in succ");
            hideProgressDialog();
            // Publishes the feed stored by the share dialog's click, so this only has data once
            // that click has run.
            XPExpoDetailTabsActivity.mSimpleFacebook.publish(feed, true, onPublishListener);

        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();
        }
    };
    // Listening to publish event of facebook
    OnPublishListener onPublishListener = new OnPublishListener() {

        @Override
        public void onComplete(String postId) {
            // Success is only logged; no failure callback is handled here.
            Log.i("fb publish", "Published successfully. The new post id = " + postId);
        }
    };

    /**
     * @function Downloads the expo logo to attachment.jpg on external storage
     * **/
    public void share_image_text_GPLUS() {
        // Needs expoEntity, so ShareFragmentDialog must have run first. An existing file is
        // deleted and recreated, then filled in 1024-byte chunks until read returns -1. Any
        // failure is only printed, and the finally block closes the streams and disconnects.
        FileOutputStream fso = null;
        InputStream in = null;
        HttpURLConnection c = null;
        try {
            File rootSdDirectory = Environment.getExternalStorageDirectory();
            File pictureFile = new File(rootSdDirectory, "attachment.jpg");
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            pictureFile.createNewFile();
            fso = new FileOutputStream(pictureFile);
            URL ul = new URL(expoEntity.getExpoLogo());
            c = (HttpURLConnection) ul.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            in = c.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;

            while ((len1 = in.read(buffer)) > 0) {
                fso.write(buffer, 0, len1);
            }
            fso.close();

        } catch (Exception e) {
            System.out.print(e);
        } finally {
            Utils.closeQuietly(in);
            Utils.closeQuietly(fso);
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * @Description : Reloads the document list when a download finishes
     * **/
    private BroadcastReceiver broadcastReceiverScannedExhiFrag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Reacts only when the intent carries the extra "file_download_ScannedExhiFrag" with
            // that same value, then reloads the rows from the database and redraws; errors are
            // printed.
            if (arg1 != null && arg1.getStringExtra("file_download_ScannedExhiFrag").equals("file_download_ScannedExhiFrag")) {
                try {
                    mDocList.clear();
                    mDocList = dbDocument.getDocumentsByExhibitorId(mExhibitor.getId(), mExhibitor.getExpoId());
                    initDocUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Hides the progress dialog and, when neterror is 1, builds a weak-signal alert with OK; in
     * every case it redraws the documents at the end.
     */
    class DownloadUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            hideProgressDialog();
            if (neterror == 1) {
                final XPAlertBox d = XPAlertBox.getInstance("Network/Connection Error", getResources().getString(R.string.weak_signal)
                        + " Please try again ", Globals.B_POSITIVE_OK, "");

                d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

                    @Override
                    public void onYesClick() {
                        d.dismiss();

                    }

                    @Override
                    public void onNoClick() {
                        d.dismiss();
                    }
                });
                // The alert and toast appear only while isshown is 0, and showing them sets it to
                // 1.
                if (isshown == 0) {
                    d.show(getFragmentManager(), "ALERT_DIALOG");
                    Toast.makeText(ctx, "Weak internet signal", Toast.LENGTH_SHORT).show();
                    isshown = 1;
                }
            }

            initDocUI();
        }
    }

    // H A N D L E R
    private class GeocoderHandler extends Handler {
        /**
         * Runs on the Looper of the thread that created it; showlocation creates one from a click,
         * so results reach the main thread, and handleMessage returns when the fragment has no
         * activity.
         */
        @Override
        public void handleMessage(Message message) {
            // The reply comes from another thread and may arrive after the screen has gone
            if (getActivity() == null) {
                return;
            }
            Log.i("-map----->>", "-----handleMessage-------0---");
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            Log.i("geocodes==>>=", "" + locationAddress);
            // "notfound", a value without a comma, or a value that fails to parse triggers one
            // retry with "city,country" while countAddress is 0, and "Address not found" after
            // that. Example: the street lookup gives "notfound", the retry "lyon,france" gives
            // "45.76,4.83", and showMap(45.76, 4.83) runs.
            if (locationAddress.length()!=0)
            {
                if (!(locationAddress.contains("notfound")))
                {
                   if(locationAddress.contains(","))
                   {



                    try {
                        // The reply is "lat,lon", so the first part is the latitude and the second
                        // the longitude.
                        String[] arr = locationAddress.split(",");
                        double lat = Double.parseDouble(arr[0]);
                        double lon = Double.parseDouble(arr[1]);
                        showMap(lat,lon);
                    } catch (Exception e){

                        e.printStackTrace();

                        if (countAddress == 0) {
                            getAddressFromLocation(mExhibitor.getCity().trim().toLowerCase() + "," + mExhibitor.getCountry().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                            countAddress = 1;

                        } else {
                            justToast("Address not found");
                        }

                    }

                   }
                   else
                   {


                    if (countAddress == 0) {
                        getAddressFromLocation(mExhibitor.getCity().trim().toLowerCase() + "," + mExhibitor.getCountry().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                        countAddress = 1;

                    } else {
                        justToast("Address not found");
                    }
                   }

                } else {
                    if (countAddress == 0) {
                        getAddressFromLocation(mExhibitor.getCity().trim().toLowerCase() + "," + mExhibitor.getCountry().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                        countAddress = 1;

                    } else {
                        justToast("Address not found");
                    }
                }
            } else {
                justToast("Address not found");
            }
        }
    }
}
