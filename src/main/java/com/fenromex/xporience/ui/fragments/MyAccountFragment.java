/*
 * Shows the signed-in user's profile screen. On resume it takes the first stored event id and,
 * when online, asks the server for the profile through XLogic. The fields that come back are
 * copied into the key-value store mStore. initFragmentUI then fills every label from that store,
 * putting the not-available string where a value is blank. It also loads the profile photo and
 * sets a blurred copy of it as the header background, using a background task. onCreateView has to
 * run before initFragmentUI, because it binds all the views that initFragmentUI writes to.
 */
package com.fenromex.xporience.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.XPEditUserProfile;
import com.fenromex.xporience.ui.XPMyAccount;
import com.fenromex.xporience.utils.ImageUtils;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.RoundedImageView;
import com.fenromex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends XPFragment {

    private ImageView imgEditAccount;
    private RoundedImageView imgProfile;

    RelativeLayout rl_user_header;

    private TextView lblName;
    private TextView lblUserName;
    private TextView lblMaritalStatus;
    private TextView lblBusinessEmail;
    private TextView lblMobileNo;
    private TextView lblLandlinNO;
    private TextView lblCompany;
    private TextView lblDesignation;
    private TextView lblCountry;
    private TextView lblCity;
    private TextView lblIndustry;
    private TextView lblWorkExp;
    private TextView lblFieldOfIntrest;
    private TextView lblDOB;
    private TextView lblEmail;
    private TextView lblGender;

    private TextView lblFax;
    private TextView lblAdd1;
    private TextView lblAdd2;
    private TextView lblPobox;
    private TextView lblState;
    private TextView lblZip;

    private LinearLayout llGender, llMarital, llDob, llBEmail, llWorkExp;

    /**
     * mFmt2 reads the stored birth date and mFmt1 displays it, so "1990-04-23" is shown as
     * "23/04/1990".
     */
    private SimpleDateFormat mFmt1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private SimpleDateFormat mFmt2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Set once in onCreate and used by initFragmentUI and the edit-button handler for the store
     * and for starting activities.
     */
    private XPMyAccount mActInstance;
    /**
     * Event ids split from the stored "app_event_id" string; only element 0 is sent with the
     * profile request.
     */
    ArrayList<String> myList;
    ImageLoader imLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // XPMyAccount.
        mActInstance = (XPMyAccount) getActivity();
        imLoader = new ImageLoader(getActivity());
    }

    /**
     * Reads the stored event ids and refreshes the profile
     */

    @Override
    public void onResume() {
        super.onResume();
        try {
            mStore.get("app_event_id", "");
            // Strips the brackets and splits on commas, so "[12,15]" becomes ["12", "15"]. An
            // empty stored value gives a one-element list holding "", so get(0) in
            // checkProfileUpdates still works and sends an empty event id.
            String withoutOpen = mStore.get("app_event_id", "").replace("[", "");
            System.out.println(withoutOpen);
            String eventIds = withoutOpen.replace("]", "");
            System.out.println(eventIds);
            myList = new ArrayList<String>(Arrays.asList(eventIds.split(",")));
            // The request is asynchronous and returns at once, so initFragmentUI below paints the
            // cached store values straight away. The success branch of parseProfResponse only
            // writes the store, so the new values reach the labels the next time initFragmentUI
            // runs.
            if (NetworkUtils.isConnectingToInternet(getActivity())) {
                checkProfileUpdates();
            } else {
                initFragmentUI();
            }
            initFragmentUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start here and stop in onStop, so tracking covers only the time the fragment
        // is visible.
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; container only supplies layout parameters, and the fragment
        // manager adds the view.
        View mView = inflater.inflate(R.layout.fragment_my_account, container, false);

        imgProfile = (RoundedImageView) mView.findViewById(R.id.img_profile_pic);
        imgEditAccount = (ImageView) mView.findViewById(R.id.img_edit_acc);

        lblName = (TextView) mView.findViewById(R.id.lbl_user_name);
        lblUserName = (TextView) mView.findViewById(R.id.lbl_user_name_string);
        lblGender = (TextView) mView.findViewById(R.id.lbl_gender);
        lblMaritalStatus = (TextView) mView.findViewById(R.id.lbl_marital_status);
        lblBusinessEmail = (TextView) mView.findViewById(R.id.lbl_business_email);
        lblMobileNo = (TextView) mView.findViewById(R.id.lbl_mob_no);
        lblLandlinNO = (TextView) mView.findViewById(R.id.lbl_landline_no);

        lblCompany = (TextView) mView.findViewById(R.id.lbl_company);
        lblDesignation = (TextView) mView.findViewById(R.id.lbl_designation);
        lblCountry = (TextView) mView.findViewById(R.id.lbl_country);
        lblCity = (TextView) mView.findViewById(R.id.lbl_city);
        lblIndustry = (TextView) mView.findViewById(R.id.lbl_industry);
        lblWorkExp = (TextView) mView.findViewById(R.id.lbl_work_exp);
        lblFieldOfIntrest = (TextView) mView.findViewById(R.id.lbl_field_of_intrest);
        lblDOB = (TextView) mView.findViewById(R.id.lbl_dob);
        lblEmail = (TextView) mView.findViewById(R.id.lbl_email);


        lblFax = (TextView) mView.findViewById(R.id.lbl_fax);
        lblAdd1 = (TextView) mView.findViewById(R.id.lbl_add1);
        lblAdd2 = (TextView) mView.findViewById(R.id.lbl_add2);
        lblPobox = (TextView) mView.findViewById(R.id.lbl_pobox);
        lblZip = (TextView) mView.findViewById(R.id.lbl_zip);
        lblState = (TextView) mView.findViewById(R.id.lbl_state);

        // These five rows are hidden in initFragmentUI when the user type is "2".
        llGender = (LinearLayout) mView.findViewById(R.id.llgender);
        llMarital = (LinearLayout) mView.findViewById(R.id.llmarital);
        llDob = (LinearLayout) mView.findViewById(R.id.lldob);
        llBEmail = (LinearLayout) mView.findViewById(R.id.llbemail);
        llWorkExp = (LinearLayout) mView.findViewById(R.id.llworkexp);

        rl_user_header = (RelativeLayout) mView.findViewById(R.id.rl_user_header);

        return mView;
    }

    /**
     * checkprofile details Web api calling
     */
    private void checkProfileUpdates() {

        // Every value is sent as a string; user id and type come from the store, which
        // parseProfResponse may overwrite with the server's values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("event_id", "" + myList.get(0));
        params.put("user_id", "" + mStore.get("end_user_id", ""));
        params.put("user_type", "" + mStore.get("user_type", ""));

        XLogic.getProfile(new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                // Parsing runs in the callback, so it may happen after the user has left the
                // screen.
                parseProfResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                // The reply may arrive after the user has left the screen
                if (getActivity() == null) {
                    return;
                }
                // After the error is reported, the labels are refilled from whatever the store
                // already holds.
                Utils.handleError(getActivity(), e, 0);
                initFragmentUI();
            }
        }, params);
    }

    private void parseProfResponse(JSONObject mObj) {
        try {

            // Only status 1 with message 6 is treated as success. Each getString throws
            // JSONException when its key is missing, which leaves the keys stored before it
            // updated and those after it unchanged. The catch block then shows the cached values.
            if (mObj.getInt("status") == 1) {
                if (mObj.getInt("message") == 6) {
                    JSONObject mJsonUser = mObj.getJSONObject("data");

                    mStore.set("qr_code", "" + mJsonUser.getString("qr_code"));
                    mStore.set("photo_url", "" + mJsonUser.getString("photo_url"));
                    mStore.set("end_user_gender", "" + mJsonUser.getString("gender"));
                    mStore.set("end_user_dob", "" + mJsonUser.getString("date_of_birth"));
                    mStore.set("end_user_marital_status", "" + mJsonUser.getString("marital_status"));
                    mStore.set("end_user_business_email", "" + mJsonUser.getString("business_email_id"));
                    mStore.set("address1", "" + mJsonUser.getString("address1"));
                    mStore.set("address2", "" + mJsonUser.getString("address2"));
                    mStore.set("po_box", "" + mJsonUser.getString("po_box"));
                    mStore.set("zip_code", "" + mJsonUser.getString("zip_code"));
                    mStore.set("fax_number", "" + mJsonUser.getString("fax_number"));
                    mStore.set("end_user_landline_ext", "" + mJsonUser.getString("landline_ext"));
                    mStore.set("end_user_landline_number", "" + mJsonUser.getString("landline_number"));
                    mStore.set("end_user_mobile", "" + mJsonUser.getString("mobile_number"));
                    mStore.set("mobile_ext", "" + mJsonUser.getString("mobile_extention"));
                    mStore.set("website_add", "" + mJsonUser.getString("website_add"));
                    mStore.set("end_user_company_name", "" + mJsonUser.getString("company_name"));
                    mStore.set("end_user_work_exp", "" + mJsonUser.getString("work_experience"));
                    mStore.set("end_user_designation", "" + mJsonUser.getString("designation"));
                    mStore.set("user_other_city", "" + mJsonUser.getString("other_city"));
                    mStore.set("badgeprint_name", "" + mJsonUser.getString("badgeprint_name"));

                    // The id and type are replaced too, so the next profile request uses the
                    // values the server returned.
                    mStore.set("end_user_id", "" + mJsonUser.getString("user_id"));
                    mStore.set("user_type", "" + mJsonUser.getString("user_type"));
                    mStore.set("end_user_name", "" + mJsonUser.getString("first_name"));
                    mStore.set("last_name", "" + mJsonUser.getString("last_name"));
                    mStore.set("end_user_login_mail", "" + mJsonUser.getString("email_id"));
                    mStore.set("end_user_title", "" + mJsonUser.getString("title"));
                    mStore.set("end_user_country", "" + mJsonUser.getString("country_name"));
                    mStore.set("state_name", "" + mJsonUser.getString("state_name"));
                    mStore.set("end_user_city", "" + mJsonUser.getString("city_name"));
                    mStore.set("end_user_industry_name", "" + mJsonUser.getString("industry_name"));
                    mStore.set("state_id", "" + mJsonUser.getString("state_id"));
                    mStore.set("end_user_cityid", "" + mJsonUser.getString("city_id"));
                    mStore.set("end_user_countryid", "" + mJsonUser.getString("country_id"));
                }
            } else if (mObj.getInt("status") == 0) {
                // The reply may arrive after the user has left the screen
                if (getActivity() == null) {
                    return;
                }
                // Status 0 with message 1, 2 or 3 shows feedback and repaints from the store;
                // messages 2 and 3 show the same dialog, and any other message does nothing.
                if (mObj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                    initFragmentUI();
                } else if (mObj.getInt("message") == 2) {
                    Utils.commonDialog(getActivity(), "Error", getResources().getString(R.string.invalid_userpass), getResources().getString(R.string.ok), "", "error");
                    initFragmentUI();
                } else if (mObj.getInt("message") == 3) {
                    Utils.commonDialog(getActivity(), "Error", getResources().getString(R.string.invalid_userpass), getResources().getString(R.string.ok), "", "error");
                    initFragmentUI();
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            // Reached on a missing key or non-integer status, so the screen still shows the stored
            // profile.
            hideProgressDialog();
            initFragmentUI();
        }

    }

    /**
     * Fills every label from the activity's store. Most fields are trimmed and replaced with
     * lbl_na when empty, so a value of only spaces also shows as not available.
     */
    private void initFragmentUI() {

        // With title T, first name F and last name L the label reads "T. F L"; without a title it
        // reads "F L".
        if (mActInstance.mStore.get("end_user_title", "").equals("")) {
            lblName.setText(mActInstance.mStore.get("end_user_name", "") + " " + mActInstance.mStore.get("last_name", ""));
        } else {
            lblName.setText(mActInstance.mStore.get("end_user_title", "") + ". " + mActInstance.mStore.get("end_user_name", "") + " " + mActInstance.mStore.get("last_name", ""));
        }
        String lGender = mActInstance.mStore.get("end_user_gender", "").trim();

        if (lGender.equals("")) {
            lblGender.setText(getString(R.string.lbl_na));
        } else {
            lblGender.setText(lGender);
        }

        lblUserName.setText(mActInstance.mStore.get("login_user_name", ""));

        String lMStatus = mActInstance.mStore.get("end_user_marital_status", "").trim();

        if (lMStatus.equals("")) {
            lblMaritalStatus.setText(getString(R.string.lbl_na));
        } else {
            lblMaritalStatus.setText(lMStatus);
        }
        String lBEmai = mActInstance.mStore.get("end_user_business_email", "").trim();

        if (lBEmai.equals("")) {
            lblBusinessEmail.setText(getString(R.string.lbl_na));
        } else {
            lblBusinessEmail.setText(lBEmai);
        }

        String lEmail = mActInstance.mStore.get("end_user_login_mail", "").trim();

        if (lEmail.equals("")) {
            lblEmail.setText(getString(R.string.lbl_na));
        } else {
            lblEmail.setText(lEmail);
        }

        String lMobExt = mActInstance.mStore.get("mobile_ext", "").trim();
        String lMobNumber = mActInstance.mStore.get("end_user_mobile", "").trim();

        // Falls back only when both parts are empty; extension "44" with no number shows "44 ".
        if (lMobExt.equals("") && lMobNumber.equals("")) {
            lblMobileNo.setText(getString(R.string.lbl_na));
        } else {
            lblMobileNo.setText(lMobExt + " " + lMobNumber);
        }

        String lLandlineExt = mActInstance.mStore.get("end_user_landline_ext", "").trim();
        String lLandlineNumber = mActInstance.mStore.get("end_user_landline_number", "").trim();

        // Same rule as the mobile number: blank only when both the extension and the number are
        // empty.
        if (lLandlineExt.equals("") && lLandlineNumber.equals("")) {
            lblLandlinNO.setText(getString(R.string.lbl_na));
        } else {
            lblLandlinNO.setText(lLandlineExt + " " + lLandlineNumber);
        }

        //Fax no
        String fax = mActInstance.mStore.get("fax_number", "").trim();

        if (fax.equals("")) {
            lblFax.setText(getString(R.string.lbl_na));
        } else {
            lblFax.setText(fax);
        }

        //ADD1

        String add1 = mActInstance.mStore.get("address1", "").trim();

        if (add1.equals("")) {
            lblAdd1.setText(getString(R.string.lbl_na));
        } else {
            lblAdd1.setText(add1);
        }

        //ADD2

        String add2 = mActInstance.mStore.get("address2", "").trim();

        if (add2.equals("")) {
            lblAdd2.setText(getString(R.string.lbl_na));
        } else {
            lblAdd2.setText(add2);
        }

        //POBox

        String pBox = mActInstance.mStore.get("po_box", "").trim();

        if (pBox.equals("")) {
            lblPobox.setText(getString(R.string.lbl_na));
        } else {
            lblPobox.setText(pBox);
        }

        //Zip

        String pZip = mActInstance.mStore.get("zip_code", "").trim();

        if (pZip.equals("")) {
            lblZip.setText(getString(R.string.lbl_na));
        } else {
            lblZip.setText(pZip);
        }

        //State

        String pState = mActInstance.mStore.get("state_name", "").trim();

        if (pState.equals("")) {
            lblState.setText(getString(R.string.lbl_na));
        } else {
            lblState.setText(pState);
        }

        //COMPANY

        String pCompany = mActInstance.mStore.get("end_user_company_name", "").trim();

        if (pCompany.equals("")) {
            lblCompany.setText(getString(R.string.lbl_na));
        } else {
            lblCompany.setText(pCompany);
        }

        //DESIGNATION

        String pDesg = mActInstance.mStore.get("end_user_designation", "").trim();

        if (pDesg.equals("")) {
            lblDesignation.setText(getString(R.string.lbl_na));
        } else {
            lblDesignation.setText(pDesg);
        }

        //COUNTRY

        String pCountry = mActInstance.mStore.get("end_user_country", "").trim();

        if (pCountry.equals("")) {
            lblCountry.setText(getString(R.string.lbl_na));
        } else {
            lblCountry.setText(pCountry);
        }

        // other_city wins over the city picked from the list. It is not trimmed, so a value of
        // only spaces is still shown.
        if (mActInstance.mStore.get("user_other_city", "").toString().length() != 0) {
            lblCity.setText(mActInstance.mStore.get("user_other_city", ""));
        } else {
            if (mActInstance.mStore.get("end_user_city", "").toString().length() != 0) {
                lblCity.setText(mActInstance.mStore.get("end_user_city", ""));
            } else {
                lblCity.setText(getString(R.string.lbl_na));
            }
        }
        String pIndustry = mActInstance.mStore.get("end_user_industry_name", "").trim();

        if (pIndustry.equals("")) {
            lblIndustry.setText(getString(R.string.lbl_na));
        } else {
            lblIndustry.setText(pIndustry);
        }

        // "0" and the placeholder text "select work experience", in any letter case, count as no
        // value, the same as an empty string.
        if (!mActInstance.mStore.get("end_user_work_exp", "").equalsIgnoreCase("0") && !mActInstance.mStore.get("end_user_work_exp", "").equalsIgnoreCase("select work experience")) {

            if (!mActInstance.mStore.get("end_user_work_exp", "").trim().equals("")) {
                lblWorkExp.setText(mActInstance.mStore.get("end_user_work_exp", ""));
            } else {
                lblWorkExp.setText(getString(R.string.lbl_na));
            }
        } else {
            lblWorkExp.setText(getString(R.string.lbl_na));
        }

        //Field of ITREST

        String pFOI = mActInstance.mStore.get("end_user_id", "").trim();

        if (pFOI.equals("")) {
            lblFieldOfIntrest.setText(getString(R.string.lbl_na));
        } else {
            lblFieldOfIntrest.setText(pDesg);
        }

        //DOB
        String dob = mActInstance.mStore.get("end_user_dob", "");

        if (dob.trim().equals("")) {
            lblDOB.setText(getString(R.string.lbl_na));
        } else {
            lblDOB.setText(dob);
        }

        new Res(mActInstance.getResources());
        String userImageDefault = "";
        // The theme is stored as a JSON string. If it is empty or lacks the default-image key,
        // JSONException is printed and userImageDefault stays empty.
        String commonTheme = mStore.get("common_theme", "");

        try {
            JSONObject jsonObj = new JSONObject(commonTheme);
            userImageDefault = "" + jsonObj.getString("login_user_default_image");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a photo URL the loader shows it in the round view, using the profile drawable until
        // it arrives. The header blur then uses the loader's bitmap when it has one, and otherwise
        // downloads the photo again, but only when online.
        if (mActInstance.mStore.get("photo_url", "").length() > 0) {

            imLoader.DisplayImage("" + mActInstance.mStore.get("photo_url", "")
                    , imgProfile, R.drawable.profile);

            try {
                Bitmap bm = imLoader.getBitmap("" + mActInstance.mStore.get("photo_url", ""));
                if (bm == null) {
                    if (Utils.checkeInternetConnection(getActivity())) {
                        new getBlurImg().execute();
                    }

                } else {
                    // The blur runs off the main thread; its onPostExecute sets the header
                    // background on the UI thread.
                    new getBlurImgfrmBm(bm).execute();

                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the loader throws, the blur falls back to downloading the photo, again only
                // when online.
                if (Utils.checkeInternetConnection(getActivity())) {
                    new getBlurImg().execute();
                }

            }


        } else {
            // Without a photo URL the theme's default image is used; if that is empty too, the
            // loader gets an empty URL together with the profile placeholder.
            if (!userImageDefault.equals("")) {
                imLoader.DisplayImage(userImageDefault, imgProfile, R.drawable.profile);
            } else {
                imLoader.DisplayImage("", imgProfile, R.drawable.profile);
            }
        }

        // "0000-00-00" means no date and shows "Day/Month/Year". An empty stored date fails to
        // parse, and the ParseException is caught, so the label keeps the lbl_na set above.
        if (!mStore.get("end_user_dob", "").equals("0000-00-00")) {
            try {
                Date mdate = mFmt2.parse(mStore.get("end_user_dob", ""));
                lblDOB.setText(mFmt1.format(mdate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            lblDOB.setText("Day/Month/Year");
        }


        // Only type "2" hides these rows. Nothing here makes them visible again, so they keep the
        // visibility given by the layout.
        if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
            llGender.setVisibility(View.GONE);
            llMarital.setVisibility(View.GONE);
            llDob.setVisibility(View.GONE);
            llBEmail.setVisibility(View.GONE);
            llWorkExp.setVisibility(View.GONE);
        }

        /**
         * Button click to edit user profile details
         */
        imgEditAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Editing needs a connection; offline the user only gets a toast and stays on this
                // screen.
                if (Utils.checkeInternetConnection(getActivity())) {

                    // startActivityAndKeep is the activity's helper for opening the editor;
                    // onResume repaints this screen when the user returns.
                    mActInstance.startActivityAndKeep(XPEditUserProfile.class);

                } else {

                    justToast(getResources().getString(R.string.no_internet));
                }

            }
        });

    }


    /**
     * Blurs a bitmap the image loader already holds, so no download is needed. The bitmap is
     * passed in the constructor and execute is called with no arguments, so params stays unused.
     */
    public class getBlurImgfrmBm extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        private Bitmap bm = null;

        public getBlurImgfrmBm(Bitmap bm) {
            Log.i("@@@@@@@@@@@@@", "async getBlurImg starts");
            this.bm = bm;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            // Runs on a worker thread; the result goes to onPostExecute on the UI thread.
            return ImageUtils.fastblur(bm, 0.2f, 2);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            Drawable dr = new BitmapDrawable(result);
            // Only the UI thread may change the header's background, so it is set here rather than
            // in doInBackground.
            rl_user_header.setBackgroundDrawable(dr);
            Log.i("@@@@@@@@@@@@@", "async getBlurImg ends");
        }
    }

    /**
     * Used when the loader has no bitmap for the photo: it fetches the image itself before
     * blurring.
     */
    public class getBlurImg extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        public getBlurImg() {
            Log.i("@@@@@@@@@@@@@", "async getBlurImg starts");
        }
        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            // The photo URL is read when the task runs, and the download happens here because
            // network calls are not allowed on the main thread.
            return ImageUtils.fastblur(Utils.getBitmapFromURL("" + mActInstance.mStore.get("photo_url", "")), 0.2f, 2);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Drawable dr = new BitmapDrawable(result);
            // Applies the blurred download as the header background, the same way getBlurImgfrmBm
            // does.
            rl_user_header.setBackgroundDrawable(dr);
            Log.i("@@@@@@@@@@@@@", "async getBlurImg ends");
        }
    }

}
