/*
 * Lets the user view and edit their stored profile. onCreate binds the form and wires listeners
 * that keep the title spinner and the gender and marital radio groups consistent. It then fills
 * the title list, starts lookups for industries, work experience and countries, and copies every
 * field from mStore. A one-second poller keeps the submit button labelled "Wait..." until the
 * industry and work-experience lists have both loaded, and clickSubmitProfile proceeds only while
 * the label reads "Submit". Country, state, city and photo come back from other activities through
 * onActivityResult; submitting validates the fields in a chain, saves them to mStore, then sends
 * them with XLogic.updateProfile.
 */
package com.fenromex.xporience.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.SpinnerAdapter;
import com.fenromex.xporience.custom.FloatLabel;
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.entities.KeyValue;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.fragments.XPDatePickerDialog;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.ImageUtils;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.RoundedImageView;
import com.fenromex.xporience.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XPDialogListener so the success dialog's neutral button can close the screen through
 * onNeutralClick, and OnDateSetListener so the date dialog reports the picked birth date to
 * onDateSet.
 */
public class XPEditUserProfile extends XPBase implements XPMessageDialog.XPDialogListener, DatePickerDialog.OnDateSetListener {

    Context mContext;
    ImageLoader imLoader;
    /**
     * Backing lists for the three spinners. Index 0 of each holds a placeholder entry, so a
     * spinner position is used directly as a list index; the industry and work lists stay empty
     * until their responses are parsed.
     */
    private List<KeyValue> mIndustries;
    private List<KeyValue> mTitle;
    private List<KeyValue> mWorkExp;
    /**
     * Full crop result kept for upload. Only a copy scaled to 200 is shown, and this bitmap is
     * sent as Base64 when isPic is 1.
     */
    private Bitmap thePic;
    private SpinnerAdapter mIndustriesAdp;
    private SpinnerAdapter mTitleAdp;
    private TextView tvWorkExp, tvGenger, tvMarital, lblDOB, tvBEmail, tvEmail, tvHeader;
    private SpinnerAdapter mWorkExpAdp;
    private FloatLabel edtName, edtLastName, edtLandlineExt, edtMobExt, edtFax, edtAdd1, edtAdd2, edtPobox, edtZip,
            edtBusinessEmail, edtMobileNo, edtLandline, edtCompanyName, edtDesignation, edtOcity;
    private RelativeLayout rlheader;
    private RadioGroup rdoGrpGender;
    private RadioButton rdoMale, rdoFeMale, rdoOther1;
    private RadioGroup rdoGrpMarital;
    LinearLayout llGender, llDob, llMarital;
    View vGender, vDob, vMarital, vWork, vBEmail;
    private RadioButton rdoSingle, rdoMarried, rdoOther2;
    /**
     * mFmt1 is the on-screen day/month/year form and mFmt2 the year-month-day form kept in mStore
     * and sent to the server; dates are converted between the two on load and on save.
     */
    private SimpleDateFormat mFmt1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()),
            mFmt2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    ModelCountry dbCountry;
    /**
     * Image file that the crop step reads. clickCamera sets it before capture and onActivityResult
     * sets it from a gallery pick.
     */
    private File photoFile = null;
    /**
     * Runs the readiness poller started by scheduleSendLocation; onDestroy clears it so no queued
     * callback touches the views after the activity is gone.
     */
    Handler handler = new Handler();
    /**
     * Each flag turns 1 when its list response parses successfully; the poller waits on fIndustry
     * and fWork only.
     */
    int fCountry = 0, fCity = 0, fIndustry = 0, fWork = 0;
    Button butSubmit, butcity, butstate, butcountry, btnSkip, btnGallery, btnCamera;
    /**
     * Current location selection. The ids are passed to the state and city pickers and to the
     * update request, and a new parent pick clears the child values here.
     */
    String cityName = "", cityId = "", countryName = "", countryCode12 = "", countryId = "", stateName = "", stateId = "";
    /**
     * Set to 1 once a new cropped photo is shown in this session, and back to 0 after a successful
     * update; initProfileUpdateTask sends a photo only when it is 1.
     */
    int isPic = 0;
    private RoundedImageView imgProfilePic;
    private ImageView imgHome, imgBack, imgSearch;
    /**
     * Filled from the common theme JSON by setCommonTheme; initUI uses userImageDefault as the
     * fallback profile picture.
     */
    String userImageDefault = "";
    String btnActiveBgColor = "";
    String btnActiveTextColor = "";
    private Spinner spnTitle, spnIndustry, spnWorkExp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated with this theme.
        setTheme(R.style.common);
        setContentView(R.layout.activity_edit_account);
        mContext = this;

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Edit Profile");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        // The keyboard hide sits in its own try so finish still runs when it throws, for example
        // when no view has focus and getCurrentFocus returns null.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        isPic = 0;
        imgProfilePic = (RoundedImageView) findViewById(R.id.img_profile_pic);
        // Local country table. initUI looks up the country id by the stored country name, and
        // parseCountries writes the downloaded rows into it.
        dbCountry = new ModelCountry(mContext);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        imLoader = new ImageLoader(getApplicationContext());
        edtName = (FloatLabel) findViewById(R.id.edt_name);
        edtLastName = (FloatLabel) findViewById(R.id.edt_lname);
        edtLandlineExt = (FloatLabel) findViewById(R.id.edt_landline_ext);
        edtMobExt = (FloatLabel) findViewById(R.id.edt_mobile_ext);
        edtFax = (FloatLabel) findViewById(R.id.edt_fax);
        edtAdd1 = (FloatLabel) findViewById(R.id.edt_add1);
        edtAdd2 = (FloatLabel) findViewById(R.id.edt_add2);
        edtPobox = (FloatLabel) findViewById(R.id.edt_pobox);
        edtZip = (FloatLabel) findViewById(R.id.edt_zip);
        edtBusinessEmail = (FloatLabel) findViewById(R.id.edt_business_mail);
        edtMobileNo = (FloatLabel) findViewById(R.id.edt_mobile_no);
        edtLandline = (FloatLabel) findViewById(R.id.edt_landline_no);
        edtCompanyName = (FloatLabel) findViewById(R.id.edt_company);
        edtDesignation = (FloatLabel) findViewById(R.id.edt_designation);
        edtOcity = (FloatLabel) findViewById(R.id.edt_ocity);

        // Every float label gets its own animator instance; CustomLabelAnimator describes the
        // motion.
        edtName.setLabelAnimator(new CustomLabelAnimator());
        edtLastName.setLabelAnimator(new CustomLabelAnimator());
        edtLandlineExt.setLabelAnimator(new CustomLabelAnimator());
        edtMobExt.setLabelAnimator(new CustomLabelAnimator());
        edtFax.setLabelAnimator(new CustomLabelAnimator());
        edtAdd1.setLabelAnimator(new CustomLabelAnimator());
        edtAdd2.setLabelAnimator(new CustomLabelAnimator());
        edtPobox.setLabelAnimator(new CustomLabelAnimator());
        edtZip.setLabelAnimator(new CustomLabelAnimator());
        edtBusinessEmail.setLabelAnimator(new CustomLabelAnimator());
        edtMobileNo.setLabelAnimator(new CustomLabelAnimator());
        edtLandline.setLabelAnimator(new CustomLabelAnimator());
        edtCompanyName.setLabelAnimator(new CustomLabelAnimator());
        edtDesignation.setLabelAnimator(new CustomLabelAnimator());
        edtOcity.setLabelAnimator(new CustomLabelAnimator());

        butcountry = (Button) findViewById(R.id.butcountry);
        butstate = (Button) findViewById(R.id.butstate);
        butcity = (Button) findViewById(R.id.butcity);
        butcountry.setText("Select Country");
        butcity.setText("Select City");
        butstate.setText("Select State");
        lblDOB = (TextView) findViewById(R.id.lbl_date_of_birth);

        rdoGrpGender = (RadioGroup) findViewById(R.id.rdo_gender_group);
        rdoGrpMarital = (RadioGroup) findViewById(R.id.rdo_marital_group);

        rdoMale = (RadioButton) findViewById(R.id.rdo_male);
        rdoFeMale = (RadioButton) findViewById(R.id.rdo_female);
        rdoOther1 = (RadioButton) findViewById(R.id.rdo_other);
        rdoSingle = (RadioButton) findViewById(R.id.rdo_single);
        rdoMarried = (RadioButton) findViewById(R.id.rdo_married);
        rdoOther2 = (RadioButton) findViewById(R.id.rdo_other2);
        butSubmit = (Button) findViewById(R.id.btn_submit);
        btnSkip = (Button) findViewById(R.id.btn_cancel);
        btnGallery = (Button) findViewById(R.id.btn_gallery);
        btnCamera = (Button) findViewById(R.id.btn_capture);

        llGender = (LinearLayout) findViewById(R.id.ll_gender1);
        llDob = (LinearLayout) findViewById(R.id.lldob_holder);
        llMarital = (LinearLayout) findViewById(R.id.ll_marital1);
        tvWorkExp = (TextView) findViewById(R.id.tv_workexp1);
        vGender = findViewById(R.id.view_gender1);
        vDob = findViewById(R.id.view_dob1);
        vWork = findViewById(R.id.view_workexp1);
        vBEmail = findViewById(R.id.view_business_mail);
        vMarital = findViewById(R.id.view_marital1);
        tvGenger = (TextView) findViewById(R.id.tv_gender1);
        tvMarital = (TextView) findViewById(R.id.tv_marital1);

        spnIndustry = (Spinner) findViewById(R.id.spn_industry);
        spnWorkExp = (Spinner) findViewById(R.id.spn_work_experience);
        spnTitle = (Spinner) findViewById(R.id.spn_title);

        butcountry.setText("Select Country");
        butcountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(XPEditUserProfile.this, CountryActivity.class);
                // The chosen country comes back to onActivityResult as request code 501 with
                // countryId and countryName extras.
                startActivityForResult(newIntent, 501);
            }
        });

        butstate.setText("Select State");
        butstate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // The state picker needs a country id, either picked through request 501 or
                    // resolved from the stored country name in initUI; with none, only a toast is
                    // shown.
                    if (countryId != null && countryId.length() > 0) {
                        Log.i("country--2>>", "country-->>" + countryId);

                        if (countryId.equals("") && countryId.equals("null") && mStore.get("end_user_country", "").trim().length() == 0) {
                            justToast("Please select country first");
                        } else {

                            Log.i("country--2>>", "country-id->>" + countryId);

                            Intent newIntent = new Intent(XPEditUserProfile.this, StateActivity.class);
                            newIntent.putExtra("countryId", "" + countryId);
                            startActivityForResult(newIntent, 503);

                        }

                    } else {
                        justToast("Please select country first");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        butcity.setText("Select City");
        butcity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // The city picker needs a state id, from request 503 or from the stored
                    // state_id loaded in initUI; without it the user is told to pick a state
                    // first.
                    if (stateId != null && stateId.length() > 0) {
                        Log.i("state--2>>", "state-->>" + countryId);
                        Log.i("state--2>>", "state shared-->>" + mStore.get("state_name", "").trim());

                        if (stateId.equals("") && stateId.equals("null") && mStore.get("state_name", "").trim().length() == 0) {
                            justToast("Please select state first");
                        } else {

                            Log.i("stateId--2>>", "stateId-id->>" + stateId);

                            Intent newIntent = new Intent(XPEditUserProfile.this, CityActivity.class);
                            newIntent.putExtra("stateId", "" + stateId);
                            startActivityForResult(newIntent, 502);

                        }

                    } else {
                        justToast("Please select state first");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lblDOB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                launchDatePicker();

            }
        });

        // Keeps the title in line with the gender the user picks; the title list must already
        // exist, because the listener reads mTitle at the spinner's current position.
        rdoGrpGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switching to male turns Ms or Mrs into Mr; Dr, Eng, Prof and the placeholder are
                // left alone.
                if (checkedId == R.id.rdo_male) {

                    if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Ms") || mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Mrs")) {

                        spnTitle.setSelection(getIndex(spnTitle, "Mr"));
                    }

                } else if (checkedId == R.id.rdo_female) {

                    // Switching to female turns Mr into Ms when single is checked or Mrs when
                    // married is checked. For example Mr with married checked becomes Mrs at index
                    // 3; with neither checked the title stays Mr.
                    if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Mr") && rdoSingle.isChecked()) {
                        spnTitle.setSelection(getIndex(spnTitle, "Ms"));
                    } else if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Mr") && rdoMarried.isChecked()) {
                        spnTitle.setSelection(getIndex(spnTitle, "Mrs"));
                    }

                }

                mTitleAdp.notifyDataSetChanged();

            }

        });

        // Keeps the female titles in line with marital status: single turns Mrs into Ms and
        // married turns Ms into Mrs; other titles are unchanged.
        rdoGrpMarital.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rdo_single) {
                    if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Mrs")) {
                        spnTitle.setSelection(getIndex(spnTitle, "Ms"));
                    }

                } else if (checkedId == R.id.rdo_married) {
                    if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Ms")) {
                        spnTitle.setSelection(getIndex(spnTitle, "Mrs"));
                    }
                }

                mTitleAdp.notifyDataSetChanged();

            }

        });

        // The chosen title drives the radios: Mr checks male, Ms checks female and single, Mrs
        // checks female and married, and other titles leave them alone. Checking a radio fires the
        // group listeners above, which may reselect the title, but the rules agree, so the cycle
        // stops. For example, Ms checks single, and single with Ms makes no further change.
        spnTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                if (mTitle.get(position).getValue().equals("Mr")) {
                    rdoMale.setChecked(true);
                    rdoFeMale.setChecked(false);
                    rdoOther1.setChecked(false);
                } else if (mTitle.get(position).getValue().equals("Ms")) {
                    rdoMale.setChecked(false);
                    rdoFeMale.setChecked(true);
                    rdoOther1.setChecked(false);

                    rdoSingle.setChecked(true);
                    rdoMarried.setChecked(false);
                    rdoOther2.setChecked(false);


                } else if (mTitle.get(position).getValue().equals("Mrs")) {
                    rdoMale.setChecked(false);
                    rdoFeMale.setChecked(true);
                    rdoOther1.setChecked(false);

                    rdoSingle.setChecked(false);
                    rdoMarried.setChecked(true);
                    rdoOther2.setChecked(false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Must run before initUI: initUI checks radio buttons, which fires the listeners above,
        // and those index mTitle and call mTitleAdp, both created in initAllSpinners.
        initAllSpinners();

        initUI();

        setCommonTheme();

    }

    /**
     * Linear search of mTitle for an exact value; the last match wins, and 0, the "Title"
     * placeholder, is returned when nothing matches. For example "Mrs" gives 3, since the list is
     * placeholder, Mr, Ms, Mrs, Dr, Eng, Prof.
     */
    private int getIndex(final Spinner spinner, final String myString) {
        int index = 0;

        for (int i = 0; i < mTitle.size(); i++) {
            KeyValue kv = mTitle.get(i);
            if (kv.getValue().equals(myString)) {
                index = i;
            }
        }

        Log.i("getIndex", "index===>" + index);
        return index;
    }

    /**
     * Reads the common theme JSON from mStore and recolours the header, the camera and gallery
     * buttons, and the submit and cancel buttons. A missing key makes getString throw and an
     * unparsable colour makes parseColor throw. Both are caught, so every step after the failing
     * one is skipped while earlier ones stay applied. An empty stored theme fails at the
     * JSONObject constructor, and nothing is recoloured.
     */
    private void setCommonTheme() {

        try {
            Res res = new Res(mContext.getResources());

            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);

            // The header colour and the button background colour both come from
            // listing_header_bg_color.
            String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
            userImageDefault = "" + jsonObj.getString("login_user_default_image");
            btnActiveBgColor = "" + jsonObj.getString("listing_header_bg_color");
            btnActiveTextColor = "" + jsonObj.getString("listing_header_text_color");

            if (!drawerHeaderColor.equals(""))
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));

            if (!("" + btnActiveBgColor).equals("")) {
                // One drawable instance is shared by both buttons. Before Jelly Bean only
                // setBackgroundDrawable exists, hence the version check.
                Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded_hotel, R.color.hotel_button, Color.parseColor(btnActiveBgColor));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    btnCamera.setBackgroundDrawable(roundDrawable);
                    btnGallery.setBackgroundDrawable(roundDrawable);
                } else {
                    btnCamera.setBackground(roundDrawable);
                    btnGallery.setBackground(roundDrawable);
                }
            }
            if (!("" + btnActiveBgColor).equals("")) {
                Drawable simpleDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button, R.color.common_button, Color.parseColor(btnActiveBgColor));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    butSubmit.setBackgroundDrawable(simpleDrawable);
                    btnSkip.setBackgroundDrawable(simpleDrawable);
                } else {
                    butSubmit.setBackground(simpleDrawable);
                    btnSkip.setBackground(simpleDrawable);
                }
            }

            if (!btnActiveTextColor.equals("")) {
                butSubmit.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
                btnSkip.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
                btnGallery.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
                btnCamera.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));

            }
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("pic---", "onPause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts one fixed entry into the outgoing bundle before the superclass adds its view state,
        // so the saved bundle always holds at least this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start here and stop in onStop, pairing them with the time the screen is
        // visible.
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    public void onDestroy() {
        // Removing every callback stops the readiness poller, which otherwise keeps reposting
        // itself every second.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Routes results by request code: 1 camera, 2 gallery, 3 crop, 501 country, 502 city, 503
     * state. Photo codes are handled only with RESULT_OK. Codes 501 to 503 sit in the else branch
     * of that test, so they are handled only when the result code differs from RESULT_OK and data
     * is non-null; with RESULT_OK they match no inner branch and have no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("resultCode---", "" + requestCode);
        Log.i("requestCode---", "" + requestCode);

        if (requestCode == RESULT_CANCELED) {
            Log.i("requestCode", "RESULT_CANCELED");
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    Log.i("pic---", "data " + data.toString());

                    Uri pickedImage = data.getData();

                    // SELECT THE FILE FROM PROVIDED MEDIA URI...
                    if (data.toString().contains("file:")) {

                        // For a file URI the resolver may return no cursor, in which case the
                        // URI's own path is taken as the image path.
                        Cursor cursor = getContentResolver().query(pickedImage, null, null, null, null);
                        String imagePath;
                        if (cursor == null) {
                            imagePath = pickedImage.getPath();
                        } else {
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            imagePath = cursor.getString(idx);
                            cursor.close();
                        }

                        photoFile = new File(imagePath);
                        Log.i("pic---", "photoFile " + photoFile);
                        if (photoFile != null) {
                            launchCropping();
                        }

                    } else if (data.toString().contains("com.google.android.apps.photos.contentprovider")) {
                        // For URIs from the photos content provider, the image is first copied
                        // into the media store through getImageUrlWithAuthority. The DATA column
                        // is then read from the picked URI itself, and any exception in this
                        // branch is only logged, so nothing is cropped.
                        try {
                            // FOR GOOGLE PHOTOS IMAGES FETCHING
                            if (data.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {
                                String path = getImageUrlWithAuthority(mContext, pickedImage);

                                Log.i("pic---", "path===> " + path);

                                if (!("" + path).equals("")) {
                                    String[] filePath = {MediaStore.Images.Media.DATA};
                                    Cursor cursor;
                                    int column_index;

                                    if (filePath.length > 0) {
                                        cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                                        column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    } else {
                                        cursor = getContentResolver().query(pickedImage, new String[]{path}, null, null, null);
                                        column_index = cursor.getColumnIndexOrThrow(path);
                                    }

                                    Log.i("pic---", "gallery");

                                    cursor.moveToFirst();
                                    String imagePath = cursor.getString(column_index);
                                    Log.i("pic---", "path " + imagePath);
                                    cursor.close();

                                    // Without a readable file path there is nothing to crop, so
                                    // the user gets the no_path_found message.
                                    if (imagePath != null) {
                                        photoFile = new File(imagePath);
                                        Log.i("pic---", "photoFile " + photoFile);
                                        if (photoFile != null) {
                                            launchCropping();
                                        }
                                    } else {
                                        Toast.makeText(mContext, getResources().getString(R.string.no_path_found), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        //FOR BASIC GALLERY APP IMAGES FETCHING

                        String[] filePath = {MediaStore.Images.Media.DATA};
                        // Any other picker is expected to expose the file path in the DATA column
                        // of the picked URI.
                        Log.i("pic---", "gallery");

                        Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(column_index);
                        Log.i("pic---", "path " + imagePath);
                        cursor.close();
                        photoFile = new File(imagePath);
                        Log.i("pic---", "photoFile " + photoFile);
                        if (photoFile != null) {
                            launchCropping();
                        }

                    }
                }

            } else if (requestCode == 1) {
                // The camera has already written into photoFile through EXTRA_OUTPUT, so the
                // intent data is not needed; a null photoFile means no capture file was prepared
                // by clickCamera.
                if (photoFile != null) {
                    Log.i("pic---", "cam");
                    launchCropping();
                }

            } else if (requestCode == 3) {
                // Because launchCropping asks for return-data, the crop result is either a URI in
                // the intent data or a bitmap under the "data" extra; a colon in the intent's text
                // is taken to mean a URI is present.
                Bitmap bitmap;

                Log.i("pic---", "incrop" + data.toString());
                if (data.toString().contains(":")) {
                    Log.i("pic---", "data " + data.toString());
                    Uri pickedImage = data.getData();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImage);
                        thePic = bitmap;
                        imgProfilePic.setVisibility(View.VISIBLE);
                        // Only the preview is scaled to 200. thePic keeps the crop output for
                        // upload, and isPic marks it for initProfileUpdateTask.
                        imgProfilePic.setImageBitmap(ImageUtils.getScaledBitmap(bitmap, 200));
                        isPic = 1;
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Bundle extras = data.getExtras();
                    bitmap = extras.getParcelable("data");
                    thePic = bitmap;
                    imgProfilePic.setVisibility(View.VISIBLE);
                    imgProfilePic.setImageBitmap(ImageUtils.getScaledBitmap(bitmap, 200));
                    isPic = 1;
                }
            }
        } else if (requestCode == 501) {
            // A new country makes the state and city choices stale, so their ids, names and button
            // labels are all reset.
            if (data != null) {
                Log.i("country---", "" + data.getStringExtra("countryName"));
                Log.i("countryid---", "" + data.getStringExtra("countryId"));

                countryId = data.getStringExtra("countryId");
                countryName = data.getStringExtra("countryName");

                butcity.setText("Select City");
                butstate.setText("Select State");
                butcountry.setText("" + data.getStringExtra("countryName"));

                cityId = "";
                cityName = "";
                stateId = "";
                stateName = "";
            }
        } else if (requestCode == 502) {
            if (data != null) {
                Log.i("city---", "" + data.getStringExtra("cityId"));
                Log.i("city---", "" + data.getStringExtra("cityName"));
                cityId = data.getStringExtra("cityId");
                cityName = data.getStringExtra("cityName");

                // A city name of "00" stands for the Other choice. The free-text other city field
                // is shown empty, the button reads "Other", and cityId and cityName are cleared,
                // so the update sends an empty city id together with the typed other_city.
                if (cityName.equalsIgnoreCase("00")) {
                    edtOcity.setVisibility(View.VISIBLE);
                    edtOcity.setText("");

                    if (data.getStringExtra("cityName") != null) {
                        if (!data.getStringExtra("cityName").equals("null")) {
                            if (cityName.equalsIgnoreCase("00")) {
                                butcity.setText("Other");
                            } else {
                                Log.i("city-1111--", "====111=====");
                                butcity.setText("" + data.getStringExtra("cityName"));
                            }

                        } else {
                            butcity.setText("Select city");
                        }
                    } else {
                        butcity.setText("Select city");
                    }

                    cityId = "";
                    cityName = "";
                } else {
                    edtOcity.setText("");
                    edtOcity.setVisibility(View.GONE);
                    if (data.getStringExtra("cityName") != null) {
                        if (!data.getStringExtra("cityName").equals("null")) {
                            butcity.setText("" + data.getStringExtra("cityName"));
                        } else {
                            butcity.setText("Select city");
                        }
                    } else {
                        butcity.setText("Select city");
                    }
                }
            }
        } else if (requestCode == 503) {
            // A new state makes the city stale, so only the city id, name and label are reset.
            if (data != null) {
                Log.i("stateName---", "" + data.getStringExtra("stateName"));
                Log.i("stateId---", "" + data.getStringExtra("stateId"));

                stateName = data.getStringExtra("stateName");
                stateId = data.getStringExtra("stateId");

                butcity.setText("Select City");
                butstate.setText("" + data.getStringExtra("stateName"));

                cityId = "";
                cityName = "";
            }
        } else {
            Log.i("pic---", "else");
        }
    }

    /**
     * Decodes the content URI into a bitmap and republishes it through
     * writeToTempImageAndGetPathUri, returning the new media-store URI as text. Returns null when
     * the URI has no authority or the stream cannot be opened; the stream is closed in finally
     * either way.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(context, bmp).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // Inserts the bitmap into the media store with the title "Title"; the returned string is
        // the new content URI, which is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Starts capture only if some app handles ACTION_IMAGE_CAPTURE. The camera is told to write
     * into a new file from ImageUtils.createImageFile, kept in photoFile so request code 1 can
     * crop it. A failure to create the file is ignored, and nothing starts while photoFile is
     * null.
     */
    public void clickCamera(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = ImageUtils.createImageFile();
            } catch (Exception ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    public void clickGallery(View v) {
        // Opens the external image picker; the chosen image returns as request code 2 and is
        // resolved to a file path before cropping.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 2);
    }

    /**
     * Sends photoFile to the system crop action with a 1:1 aspect ratio and a 256 by 256 output,
     * asking for the bitmap back in the result; the reply arrives as request code 3.
     */
    private void launchCropping() {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(Uri.fromFile(photoFile), "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, 3);
    }

    /**
     * Copies the saved profile from mStore into the form. Text fields take the stored values
     * directly. Country, city and state also set the matching id fields, so the pickers and the
     * update request start from the stored selection. Empty, blank or literal "null" stored values
     * leave the placeholder labels.
     */
    private void initUI() {

        if (mStore.get("end_user_name", "").trim().length() > 0) {
            edtName.setText(mStore.get("end_user_name", ""));
        } else {
            edtName.setText("");
        }

        if (mStore.get("last_name", "").trim().length() > 0) {
            edtLastName.setText(mStore.get("last_name", ""));
        } else {
            edtLastName.setText("");
        }

        tvEmail.setText(mStore.get("end_user_login_mail", ""));
        edtBusinessEmail.setText(mStore.get("end_user_business_email", ""));
        edtMobileNo.setText(mStore.get("end_user_mobile", ""));
        edtLandline.setText(mStore.get("end_user_landline_number", ""));
        edtLandlineExt.setText(mStore.get("end_user_landline_ext", ""));
        edtCompanyName.setText(mStore.get("end_user_company_name", ""));
        edtDesignation.setText(mStore.get("end_user_designation", ""));
        edtMobExt.setText(mStore.get("mobile_ext", ""));
        edtFax.setText(mStore.get("fax_number", ""));
        edtAdd1.setText(mStore.get("address1", ""));
        edtAdd2.setText(mStore.get("address2", ""));
        edtPobox.setText(mStore.get("po_box", ""));
        edtZip.setText(mStore.get("zip_code", ""));
        Log.i("city-->>", "" + mStore.get("end_user_city", ""));
        Log.i("country--1>>", "country-->>" + mStore.get("end_user_country", ""));
        Log.i("country--1>>", "city-->>" + mStore.get("end_user_city", ""));
        Log.i("other city--1>>", "other city-->>" + mStore.get("user_other_city", ""));
        Log.i("country--12>>", "country--len>>" + mStore.get("end_user_country", "").length());

        if (mStore.get("end_user_country", "") != null) {
            Log.i("country--2>>", "country-->>" + mStore.get("end_user_country", ""));
            if (!mStore.get("end_user_country", "").equals("") && !mStore.get("end_user_country", "").equals("null") && mStore.get("end_user_country", "").trim().length() != 0) {
                Log.i("country--3>>", "country-->>" + mStore.get("end_user_country", ""));
                butcountry.setText("" + mStore.get("end_user_country", ""));
                // The country id is not read from mStore but looked up in the local country table
                // by name, so it depends on parseCountries having filled that table earlier.
                countryId = dbCountry.getCountryIdByName(mStore.get("end_user_country", ""));
                countryName = mStore.get("end_user_country", "");
                Log.i("countryId-->>", "" + countryId);
            } else {
                butcountry.setText("Select Country");
            }

        } else {
            butcountry.setText("Select Country");
        }

        // A stored city name wins. Otherwise the stored other-city text is shown on the button and
        // copied into the still-hidden other city field, so it is sent again on submit unless
        // another city is picked.
        if (mStore.get("end_user_city", "") != null) {

            if (!mStore.get("end_user_city", "").equals("") && !mStore.get("end_user_city", "").equals("null") && mStore.get("end_user_city", "").trim().length() != 0) {
                butcity.setText("" + mStore.get("end_user_city", ""));
                cityName = mStore.get("end_user_city", "");
                cityId = mStore.get("end_user_cityid", "");
            } else {

                if (mStore.get("user_other_city", "") != null) {
                    if (!mStore.get("user_other_city", "").equals("") && !mStore.get("user_other_city", "").equals("null") && mStore.get("user_other_city", "").trim().length() != 0) {
                        butcity.setText("" + mStore.get("user_other_city", ""));
                        cityId = mStore.get("end_user_cityid", "");
                        edtOcity.setText("" + mStore.get("user_other_city", ""));
                        edtOcity.setVisibility(View.GONE);
                    } else {
                        butcity.setText("Select city");
                    }
                } else {
                    butcity.setText("Select city");
                }
            }

        } else {

            if (mStore.get("user_other_city", "") != null) {
                if (!mStore.get("user_other_city", "").equals("") && !mStore.get("user_other_city", "").equals("null") && mStore.get("user_other_city", "").trim().length() != 0) {
                    butcity.setText("" + mStore.get("user_other_city", ""));
                    cityId = mStore.get("end_user_cityid", "");
                    edtOcity.setText("" + mStore.get("user_other_city", ""));
                    edtOcity.setVisibility(View.GONE);
                } else {
                    butcity.setText("Select city");
                }
            } else {
                butcity.setText("Select city");
            }
        }

        if (mStore.get("state_name", "") != null) {
            if (!mStore.get("state_name", "").equals("") && !mStore.get("state_name", "").equals("null") && mStore.get("state_name", "").trim().length() != 0) {
                butstate.setText("" + mStore.get("state_name", ""));
                stateId = mStore.get("state_id", "");
                stateName = mStore.get("state_name", "");
            } else {
                butstate.setText("Select State");
            }
        } else {
            butstate.setText("Select State");
        }

        // The stored date is in yyyy-MM-dd form and is shown as dd/MM/yyyy. An empty stored value
        // fails to parse, and the catch shows the placeholder instead.
        Date mdate = null;
        try {
            if (!mFmt2.equals("") || !mFmt2.equals(null)) {
                mdate = mFmt2.parse(mStore.get("end_user_dob", ""));
            }

            if (mStore.get("end_user_dob", "").trim().length() > 0) {
                lblDOB.setText(mFmt1.format(mdate));
            } else {
                lblDOB.setText("Day/Month/Year");
            }


        } catch (ParseException e) {
            e.printStackTrace();
            lblDOB.setText("Day/Month/Year");
        }

        // Must run before the photo step, because it sets userImageDefault, the fallback image
        // used below.
        setCommonTheme();
        Log.i("====> editprofilepic", "22=> mStore.get(Globals.END_USER_PHOTO_URL)===> " + mStore.get("photo_url", ""));

        // Photo source order: the stored photo URL, then the theme's default user image, then an
        // empty URL, with R.drawable.profile as the placeholder in every case.
        if ((mStore.get("photo_url", "")).length() > 0) {
            imLoader.DisplayImage("" + mStore.get("photo_url", ""), imgProfilePic, R.drawable.profile);
        } else {
            if (!userImageDefault.equals("")) {
                imLoader.DisplayImage(userImageDefault, imgProfilePic, R.drawable.profile);

            } else {
                imLoader.DisplayImage("", imgProfilePic, R.drawable.profile);
            }
        }

        // Checking these radios fires the group listeners, so a stored gender or marital status
        // can also adjust the stored title selected earlier.
        if (mStore.get("end_user_gender", "").equals("Male")) {
            rdoMale.setChecked(true);
        } else if (mStore.get("end_user_gender", "").equals("Female")) {
            rdoFeMale.setChecked(true);
        } else if (mStore.get("end_user_gender", "").equals("Other")) {
            rdoOther1.setChecked(true);
        }

        if (mStore.get("end_user_marital_status", "").equals("Single")) {
            rdoSingle.setChecked(true);
        } else if (mStore.get("end_user_marital_status", "").equals("Married")) {
            rdoMarried.setChecked(true);
        } else if (mStore.get("end_user_marital_status", "").equals("Other")) {
            rdoOther2.setChecked(true);
        }

        // User type "2" hides gender, birth date, marital status, work experience and business
        // email; initLocalProfile and initProfileUpdateTask blank the same fields for that type.
        if ((mStore.get("user_type", "")).equalsIgnoreCase("2")) {
            llGender.setVisibility(View.GONE);
            llDob.setVisibility(View.GONE);
            llMarital.setVisibility(View.GONE);
            tvWorkExp.setVisibility(View.GONE);
            vGender.setVisibility(View.GONE);
            vDob.setVisibility(View.GONE);
            vWork.setVisibility(View.GONE);
            spnWorkExp.setVisibility(View.GONE);
            edtBusinessEmail.setVisibility(View.GONE);
            vBEmail.setVisibility(View.GONE);
            vMarital.setVisibility(View.GONE);
            tvGenger.setVisibility(View.GONE);
            tvMarital.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the three lists and adapters, fills the titles at once and selects the stored title.
     * The three network lookups start only when online, so the industry and work lists stay empty
     * until their responses arrive. The readiness poller starts either way; offline, neither flag
     * is ever set, so the label stays "Wait...".
     */
    private void initAllSpinners() {
        mIndustries = new ArrayList<>();
        mWorkExp = new ArrayList<>();
        mTitle = new ArrayList<>();

        mIndustriesAdp = new SpinnerAdapter(this, mIndustries, "");
        spnIndustry.setAdapter(mIndustriesAdp);

        mWorkExpAdp = new SpinnerAdapter(this, mWorkExp, "");
        spnWorkExp.setAdapter(mWorkExpAdp);

        mTitle.clear();

        mTitle.add(new KeyValue("-", "Title"));

        // Keys are the positions "0" to "5"; only the values are compared, saved and sent.
        String[] titleArr = {"Mr", "Ms", "Mrs", "Dr", "Eng", "Prof"};
        for (int i = 0; i < titleArr.length; i++) {
            mTitle.add(new KeyValue("" + i, titleArr[i]));
        }

        mTitleAdp = new SpinnerAdapter(this, mTitle, "");
        spnTitle.setAdapter(mTitleAdp);
        setSpinnerPositions(5);


        if (NetworkUtils.isConnectingToInternet(this)) {
            Log.i("end user id ===", "" + mStore.get("end_user_id", ""));

            initIndustry();
            initWorkExperience();
            getCountry();
        } else {
            justToast(getResources().getString(R.string.no_internet));
        }

        scheduleSendLocation();
    }

    /**
     * Checks every second whether both fIndustry and fWork are 1. Until then the label stays
     * "Wait...", and clickSubmitProfile refuses to submit because it compares this label with
     * "Submit". Once both are set, the label changes and the handler is cleared, ending the loop.
     */
    public void scheduleSendLocation() {
        butSubmit.setText("Wait...");
        handler.postDelayed(new Runnable() {
            public void run() {
                if (fIndustry == 1 && fWork == 1) {
                    butSubmit.setText("Submit");
                    Log.i("in async scheduleSendLocation", "counter==stop====>");
                    handler.removeCallbacksAndMessages(null);

                } else {

                    butSubmit.setText("Wait...");
                    //Reschedule the same runnable in one second
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    // 3 = industry, 4 = work experience, 5 = title
    private void setSpinnerPositions(int type) {
        // Each case scans its whole list and selects the last entry whose value equals the stored
        // text; with no match the spinner keeps its position. Values are compared, not keys, so a
        // stored work experience must match the server's "Exp" text exactly.
        switch (type) {
            case 3:
                for (int i = 0; i < mIndustries.size(); i++) {
                    KeyValue kv = mIndustries.get(i);
                    if (kv.getValue().equals(mStore.get("end_user_industry_name", ""))) {
                        spnIndustry.setSelection(i);
                    }
                }
                break;

            case 4:
                for (int i = 0; i < mWorkExp.size(); i++) {
                    KeyValue kv = mWorkExp.get(i);
                    if (kv.getValue().equals(mStore.get("end_user_work_exp", ""))) {
                        spnWorkExp.setSelection(i);
                    }
                }
                break;

            case 5:
                for (int i = 0; i < mTitle.size(); i++) {
                    KeyValue kv = mTitle.get(i);
                    if (kv.getValue().equals(mStore.get("end_user_title", ""))) {
                        spnTitle.setSelection(i);
                    }
                }
                break;

        }
    }

    /**
     * Looks up the URL in Volley's cache and decodes the stored bytes as UTF-8 JSON. Returns null
     * on a miss or on unparsable data, and on a miss also invalidates that URL's entry.
     */
    private JSONObject getCachedJsonObject(String url) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);

        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                return new JSONObject(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            invalidateVollyCache(url);
        }
        return null;
    }

    /**
     * Preloads the dialog with the shown date when the label parses as dd/MM/yyyy; Calendar.MONTH
     * is zero-based and is passed on unchanged. If parsing fails, the label is reset to the
     * placeholder and the dialog opens without a preset date.
     */
    private void launchDatePicker() {
        XPDatePickerDialog mDatePicker = new XPDatePickerDialog(this);
        if (!lblDOB.getText().toString().startsWith("DD")) {
            try {
                Date dob = mFmt1.parse(lblDOB.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(dob);
                mDatePicker.setDialogDate(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
            } catch (ParseException e) {
                e.printStackTrace();
                lblDOB.setText("Day/Month/Year");
            }
        }
        mDatePicker.show(getSupportFragmentManager(), "DATE_PICKER");
    }

    /**
     * Rebuilds the picked date, adding 1 because monthOfYear is zero-based, and accepts it only if
     * it is before now and its year lies from the current year minus 100 to minus 15 inclusive.
     * For a current year Y, year Y-15 passes and Y-14 is rejected with a toast and the placeholder
     * label. Accepted dates are shown as dd/MM/yyyy, which mFmt1 parses again on save.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // initialize a calendar
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dtf1 = new SimpleDateFormat("d-M-yyyy", Locale.US);
        SimpleDateFormat dtf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {

            // For example day 7 with monthOfYear 0 builds "7-1-" plus the year, which the d-M-yyyy
            // pattern reads as the seventh of January.
            Date birthDate = dtf1.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            Date nowDate = new Date(System.currentTimeMillis());
            if (birthDate.before(nowDate)) {

                int cur_mYear = Calendar.getInstance().get(Calendar.YEAR);
                int latestYear = cur_mYear - 15;
                Log.i("year after substracting 18... ", "" + latestYear);

                int earliestYear = cur_mYear - 100;
                Log.i("year after substracting 100... ", "" + earliestYear);

                // The rejection toast covers the upper bound only, but years more than 100 back
                // are refused the same way.
                if (year > latestYear || year < earliestYear) {

                    lblDOB.setText("Day/Month/Year");

                    Toast.makeText(XPEditUserProfile.this.getBaseContext(), "Birthdate must be 15 year less than current date", Toast.LENGTH_SHORT).show();

                } else {

                    lblDOB.setText(dtf2.format(birthDate));

                }


            } else {

                lblDOB.setText("Day/Month/Year");

                Toast.makeText(XPEditUserProfile.this.getBaseContext(), "Birthdate must be less than current date", Toast.LENGTH_SHORT).show();

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void invalidateVollyCache(String mUrl) {
        // Volley's second argument true expires the entry fully, so the next request for this URL
        // cannot be answered from the cache.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mUrl, true);
    }

    /**
     * Requests the country list for parseCountries, which stores it in the local table that initUI
     * reads. The cached copy is used only when one exists and the device is offline. Any request
     * error is shown and then closes the screen.
     */
    private void getCountry() {
        Log.i("-->>>", "show progress country");

        Map<String, String> params = new HashMap<>();
        params.put("operation", "getCountry");

        // The URL serves only as the cache lookup key; the request itself goes through XLogic with
        // the same params.
        String mUrl = "https://api.example/app/user.php?" + GetRequest.urlEncodeUTF8(params);
        Log.i("url -->>>", "url -country->>>" + mUrl);

        JSONObject obj = getCachedJsonObject(mUrl);
        if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
            parseCountries(obj);
        } else {
            ResponseListener mResponse = new ResponseListener() {
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    Log.i("respo -->>>", "url -country->>>" + json);
                    parseCountries(json);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Utils.handleError(XPEditUserProfile.this, error, 0);
                    finish();
                }
            };
            XLogic.getCountry(mResponse, params);
        }
    }

    /**
     * Success is status 1 with message 6, which sets fCountry and passes the whole response to the
     * local table. Status 0 with message 1 shows a generic error toast, and every other
     * combination is ignored.
     */
    private void parseCountries(JSONObject obj) {
        try {
            if (obj.getInt("status") == 1) {
                if (obj.getInt("message") == 6) {
                    fCountry = 1;

                    try {
                        dbCountry.insertCountry(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (obj.getInt("status") == 0) {
                if (obj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else if (obj.getInt("message") == 2) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Same flow as getCountry for the industry list, also sent through XLogic.getCountry but with
     * operation getIndustry in params; an error closes the screen.
     */
    private void initIndustry() {

        Map<String, String> params = new HashMap<>();
        params.put("operation", "getIndustry");

        String mUrl = "https://api.example/app/user.php?" + GetRequest.urlEncodeUTF8(params);
        Log.i("url -->>>", "url -industry->>>" + mUrl);

        JSONObject obj = getCachedJsonObject(mUrl);
        if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
            Log.i("-->>>", "finish progress industry3");
            hideProgressDialog();
            parseIndustry(obj);
        } else {
            ResponseListener mResponse = new ResponseListener() {
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    Log.i("respo -->>>", "finish  industry resp" + json);
                    parseIndustry(json);

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Utils.handleError(XPEditUserProfile.this, error, 0);
                    finish();
                }
            };
            XLogic.getCountry(mResponse, params);
        }
    }

    /**
     * On success, rebuilds mIndustries with a "Select Industry" placeholder first, reselects the
     * stored industry and sets fIndustry for the poller. A response without status 1 and message 6
     * leaves the flag at 0, so submit stays blocked.
     */
    private void parseIndustry(JSONObject obj) {
        try {
            if (obj.getInt("status") == 1) {
                if (obj.getInt("message") == 6) {

                    fIndustry = 1;
                    JSONArray mArr = obj.getJSONArray("data");
                    mIndustries.clear();
                    mIndustries.add(new KeyValue("-", "Select Industry"));

                    for (int i = 0; i < mArr.length(); i++) {
                        JSONObject jobj = mArr.getJSONObject(i);
                        KeyValue x = new KeyValue(jobj.getString("expo_industry_id"), jobj.getString("expo_industry_name"));
                        // The numeric id is what initProfileUpdateTask sends as industry_id. A
                        // non-numeric id makes Integer.parseInt throw NumberFormatException, which
                        // the JSONException catch does not cover.
                        x.setId(Integer.parseInt(jobj.getString("expo_industry_id")));
                        mIndustries.add(x);
                    }
                    mIndustriesAdp.notifyDataSetChanged();
                    setSpinnerPositions(3);

                }
            } else if (obj.getInt("status") == 0) {
                if (obj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else if (obj.getInt("message") == 2) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Same flow as initIndustry for work experience, with operation getWorkExperience; the parsed
     * list sets fWork, the second flag the poller waits for.
     */
    private void initWorkExperience() {
        Log.i("-->>>", "show progress work exp");

        Map<String, String> params = new HashMap<>();
        params.put("operation", "getWorkExperience");

        String mUrl = "https://api.example/app/user.php?" + GetRequest.urlEncodeUTF8(params);

        JSONObject obj = getCachedJsonObject(mUrl);
        if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
            parseWorkExp(obj);
        } else {
            ResponseListener mResponse = new ResponseListener() {
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    parseWorkExp(json);

                    Log.i("url -->>>", "respo -work->>>" + json);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Utils.handleError(XPEditUserProfile.this, error, 0);
                    finish();
                }
            };
            XLogic.getCountry(mResponse, params);
        }
    }

    /**
     * On success, rebuilds mWorkExp with a placeholder first. Keys are the array positions "0",
     * "1" and so on, and values are the "Exp" text, which is what gets stored and sent.
     */
    private void parseWorkExp(JSONObject obj) {
        try {
            if (obj.getInt("status") == 1) {
                if (obj.getInt("message") == 6) {
                    fWork = 1;
                    JSONArray mArr = obj.getJSONArray("data");
                    mWorkExp.clear();

                    mWorkExp.add(new KeyValue("-", "Select Work Experience"));

                    for (int i = 0; i < mArr.length(); i++) {
                        JSONObject jobj = mArr.getJSONObject(i);
                        mWorkExp.add(new KeyValue("" + i, jobj.getString("Exp")));
                    }
                    mWorkExpAdp.notifyDataSetChanged();
                    setSpinnerPositions(4);
                }
            } else if (obj.getInt("status") == 0) {
                if (obj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else if (obj.getInt("message") == 2) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First link of the submit chain. It needs connectivity and the "Submit" label, then first and
     * last names of 1 to 50 characters for which Utils.HasNumber is false, and a valid business
     * email only when one is typed. Each failure shows a toast and stops; success continues in
     * passToMobile.
     */
    public void clickSubmitProfile(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            if (Utils.checkeInternetConnection(getApplicationContext())) {
                if (butSubmit.getText().toString().equalsIgnoreCase("Submit")) {


                    if (edtName.getEditText().getText().toString().length() != 0) {

                        boolean nameHasNumber = Utils.HasNumber(getEdtString(edtName).toString());

                        if (getEdtString(edtName).toString().length() >= 1
                                && getEdtString(edtName).toString().length() <= 50
                                && !nameHasNumber) {

                            if (edtLastName.getEditText().getText().toString().length() != 0) {

                                boolean lastNameHasNumber = Utils.HasNumber(getEdtString(edtLastName).toString());

                                if (getEdtString(edtLastName).toString().length() >= 1
                                        && getEdtString(edtLastName).toString().length() <= 50
                                        && !lastNameHasNumber) {

                                    if (edtBusinessEmail.getEditText().getText().toString().length() != 0) {
                                        if (Utils.isValidEmailId(edtBusinessEmail.getEditText().getText().toString())) {

                                            passToMobile();

                                        } else {
                                            justToast("Please enter valid email id");
                                        }
                                    } else {

                                        passToMobile();
                                    }

                                } else {
                                    justToast(getResources().getString(R.string.invalid_lname));

                                }

                            } else {
                                justToast("Please enter last name");

                            }

                        } else {
                            justToast(getResources().getString(R.string.invalid_name));

                        }

                    } else {
                        justToast("Please enter name");

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT).show();
                }
            } else {
                justToast(getString(R.string.warning_no_internet));

            }
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Last link: writes the form to mStore, then sends the update. The local save happens before,
     * and independently of, the server reply.
     */
    private void passToValidation(){
        try {
            initLocalProfile();
            initProfileUpdateTask();
        }catch (Exception e){
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * An empty landline passes; a typed one must be 5 to 15 characters, so "1234" is refused and
     * "12345" accepted. Company name and designation are checked, but every branch leads to
     * passToValidation, so they never block.
     */
    private void passToLandline(){
        try{

            if(edtLandline.getEditText().getText().toString().length() != 0){

                if(edtLandline.getEditText().getText().toString().length() >= 5
                        && edtLandline.getEditText().getText().toString().length() <= 15){

                    if(edtCompanyName.getEditText().getText().toString().length() != 0){

                            if(edtDesignation.getEditText().getText().toString().length() != 0){

                                    passToValidation();

                            }else{

                                passToValidation();

                            }

                    }else{

                            passToValidation();

                    }

                }else{

                    justToast("Landline number should be 5-15 digit");
                }


            }else{

                passToValidation();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An empty mobile number passes; a typed one must satisfy isValidMobile. The mobile extension
     * and first address line are checked, but every branch leads to passToLandline, so only the
     * mobile length can stop submission here.
     */
    private void passToMobile(){
        try{

            if(edtMobileNo.getEditText().getText().toString().length() != 0){

                if(isValidMobile(edtMobileNo.getEditText().getText().toString())){


                    if(edtMobExt.getEditText().getText().toString().length() != 0){

                            if(edtAdd1.getEditText().getText().toString().length() != 0){

                                    passToLandline();

                            }else{

                                passToLandline();
                            }

                    }else{

                        passToLandline();
                    }
                }else{

                    justToast("Mobile number should be 4-15 digit");

                }

            }else{

                passToLandline();

            }

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Counts characters, not digits: "123" fails, while "12-3" has 4 characters and passes.
     */
    private boolean isValidMobile(String string){
        if(string.length() >= 4 && string.length() <= 15){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Saves the form to mStore ahead of the request and marks end_user_profile_synched false;
     * parseUpdateProf sets it true on success. Gender and marital status are stored as text plus
     * an id of 1, 2 or 3. Any exception stops the save partway and is swallowed here, so
     * passToValidation still sends the request.
     */
    private void initLocalProfile() {
        try {
            mStore.set("mobile_ext", "" + getEdtString(edtMobExt));
            mStore.set("fax_number", "" + getEdtString(edtFax));
            mStore.set("address1", "" + getEdtString(edtAdd1));
            mStore.set("address2", "" + getEdtString(edtAdd2));
            mStore.set("po_box", "" + getEdtString(edtPobox));
            mStore.set("zip_code", "" + getEdtString(edtZip));
            mStore.set("end_user_name", "" + getEdtString(edtName));
            mStore.set("last_name", "" + getEdtString(edtLastName));
            mStore.set("end_user_mobile", "" + getEdtString(edtMobileNo));
            mStore.set("end_user_landline_number", "" + getEdtString(edtLandline));
            mStore.set("end_user_landline_ext", "" + getEdtString(edtLandlineExt));
            mStore.set("end_user_company_name", "" + getEdtString(edtCompanyName));
            mStore.set("end_user_designation", "" + getEdtString(edtDesignation));

            if ((mStore.get("user_type", "")).equalsIgnoreCase("2")) {

                mStore.set("end_user_work_exp", "");
                mStore.set("end_user_business_email", "");
                mStore.set("end_user_gender", "");
                mStore.set("end_user_marital_status", "");
                mStore.set("end_user_dob", "");

            } else {

                // At spinner position 0 the placeholder text "Select Work Experience" itself is
                // stored.
                mStore.set("end_user_work_exp", "" + mWorkExp.get(spnWorkExp.getSelectedItemPosition()).getValue());
                mStore.set("end_user_business_email", "" + getEdtString(edtBusinessEmail));

                String mGender = "";

                if (rdoGrpGender.getCheckedRadioButtonId() == R.id.rdo_male) {
                    mGender = "Male";
                    mStore.set("end_user_gender_id", "1");
                } else if (rdoGrpGender.getCheckedRadioButtonId() == R.id.rdo_female) {
                    mGender = "Female";
                    mStore.set("end_user_gender_id", "2");
                } else if (rdoGrpGender.getCheckedRadioButtonId() == R.id.rdo_other) {
                    mGender = "Other";
                    mStore.set("end_user_gender_id", "3");
                }
                mStore.set("end_user_gender", "" + mGender);

                String mMaritalStatus = "";
                if (rdoGrpMarital.getCheckedRadioButtonId() == R.id.rdo_single) {
                    mMaritalStatus = "Single";
                    mStore.set("end_user_marital_id", "1");
                } else if (rdoGrpMarital.getCheckedRadioButtonId() == R.id.rdo_married) {
                    mMaritalStatus = "Married";
                    mStore.set("end_user_marital_id", "2");
                } else if (rdoGrpMarital.getCheckedRadioButtonId() == R.id.rdo_other2) {
                    mMaritalStatus = "Other";
                    mStore.set("end_user_marital_id", "3");
                }

                mStore.set("end_user_marital_status", "" + mMaritalStatus);

                Date dob = null;
                try {
                    // An unparsable label, such as the placeholder, stores the literal
                    // "Day/Month/Year" as the birth date.
                    dob = mFmt1.parse(lblDOB.getText().toString());
                    mStore.set("end_user_dob", "" + mFmt2.format(dob));
                } catch (ParseException e) {
                    e.printStackTrace();
                    mStore.set("end_user_dob", "Day/Month/Year");
                }

            }

            // The "Title" placeholder is saved as an empty title.
            if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Title")) {

                mStore.set("end_user_title", "");
            } else {

                mStore.set("end_user_title", "" + mTitle.get(spnTitle.getSelectedItemPosition()).getValue());

            }

            mStore.set("end_user_country", "" + countryName);
            mStore.set("end_user_city", "" + cityName);
            // The other city field is saved even when hidden, so it carries whatever initUI or a
            // city pick left in it.
            mStore.set("user_other_city", "" + getEdtString(edtOcity));
            mStore.set("end_user_industry_name", "" + mIndustries.get(spnIndustry.getSelectedItemPosition()).getValue());

            mStore.set("end_user_countryid", "" + countryId);
            mStore.set("end_user_cityid", "" + cityId);
            mStore.set("state_id", "" + stateId);
            mStore.set("state_name", "" + stateName);
            mStore.set("end_user_industry_nameid", "" + mIndustries.get(spnIndustry.getSelectedItemPosition()).getId());

            mStore.set("end_user_profile_synched", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update parameters from the form and posts them with XLogic.updateProfile behind a
     * progress dialog. Both callbacks hide the dialog. A reply goes to parseUpdateProf; an error
     * is shown but keeps the screen open.
     */
    private void initProfileUpdateTask() {
        try {

            mStore.get("app_event_id", "");
            // The stored event id list is bracket-stripped and split on commas, and only its first
            // element is sent. For example "[12,15]" gives "12", and an empty stored value gives
            // an empty event_id.
            String withoutOpenBracket = mStore.get("app_event_id", "").replace("[", "");
            System.out.println(withoutOpenBracket);
            String withoutBrackets = withoutOpenBracket.replace("]", "");
            System.out.println(withoutBrackets);
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(withoutBrackets.split(",")));

            Map<String, String> params = new HashMap<>();
            params.put("user_id", "" + mStore.get("end_user_id", ""));
            params.put("first_name", "" + getEdtString(edtName));
            params.put("last_name", "" + getEdtString(edtLastName));
            params.put("mobile_number", "" + getEdtString(edtMobileNo));
            params.put("landline_number", "" + getEdtString(edtLandline));
            params.put("landline_ext", "" + getEdtString(edtLandlineExt));
            params.put("company_name", "" + getEdtString(edtCompanyName));
            params.put("designation", "" + getEdtString(edtDesignation));
            params.put("other_city", "" + getEdtString(edtOcity));
            params.put("mobile_extention", "" + getEdtString(edtMobExt));
            params.put("fax_number", "" + getEdtString(edtFax));
            params.put("address1", "" + getEdtString(edtAdd1));
            params.put("address2", "" + getEdtString(edtAdd2));
            params.put("po_box", "" + getEdtString(edtPobox));
            params.put("zip_code", "" + getEdtString(edtZip));
            if ((mStore.get("user_type", "")).equalsIgnoreCase("2")) {
                params.put("marital_status", "");
                params.put("gender", "");
                params.put("date_of_birth", "");
                params.put("work_experience", "");
                params.put("business_email_id", "");
            } else {

                // A group with nothing checked sends 0; otherwise the codes 1, 2 and 3 match the
                // ids initLocalProfile stores.
                int mMaritalStatus = 0;

                if (rdoGrpMarital.getCheckedRadioButtonId() == R.id.rdo_single) {
                    mMaritalStatus = 1;
                } else if (rdoGrpMarital.getCheckedRadioButtonId() == R.id.rdo_married) {
                    mMaritalStatus = 2;
                } else if (rdoGrpMarital.getCheckedRadioButtonId() == R.id.rdo_other2) {
                    mMaritalStatus = 3;
                }
                params.put("marital_status", "" + mMaritalStatus);

                int mGender = 0;
                if (rdoGrpGender.getCheckedRadioButtonId() == R.id.rdo_male) {
                    mGender = 1;
                } else if (rdoGrpGender.getCheckedRadioButtonId() == R.id.rdo_female) {
                    mGender = 2;
                } else if (rdoGrpGender.getCheckedRadioButtonId() == R.id.rdo_other) {
                    mGender = 3;
                }
                params.put("gender", "" + mGender);

                Date dob = null;
                // A label that fails to parse sends the literal "Day/Month/Year" as date_of_birth,
                // matching what initLocalProfile stores.
                if (!lblDOB.getText().toString().equals("Day")) {
                    try {
                        dob = mFmt1.parse(lblDOB.getText().toString());
                        params.put("date_of_birth", "" + mFmt2.format(dob));
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                        params.put("date_of_birth", "Day/Month/Year");
                    }
                }

                params.put("work_experience", "" + mWorkExp.get(spnWorkExp.getSelectedItemPosition()).getValue());
                params.put("business_email_id", "" + getEdtString(edtBusinessEmail));

            }
            params.put("country_id", "" + countryId);
            params.put("city_id", "" + cityId);
            params.put("state_id", "" + stateId);
            // Sends the id set by parseIndustry for the selected entry.
            params.put("industry_id", "" + mIndustries.get(spnIndustry.getSelectedItemPosition()).getId());
            params.put("user_type", "" + mStore.get("user_type", ""));
            params.put("event_id", "" + myList.get(0));
            if (mTitle.get(spnTitle.getSelectedItemPosition()).getValue().equalsIgnoreCase("Title")) {
                params.put("title", "");
            } else {
                params.put("title", "" + mTitle.get(spnTitle.getSelectedItemPosition()).getValue());
            }

            // A new crop is sent as Base64 JPEG. If isPic is 1 but no bitmap is held, the stored
            // photo URL is downloaded and sent instead. With no new photo, an empty photo_url is
            // sent.
            if (isPic == 1) {
                if (thePic != null) {
                    params.put("photo_url", "" + FileUtils.bitmapToBase64(thePic));
                    params.put("photo_extension", "jpg");
                    Log.i("edit profile user", "update-->> if thePic is " + FileUtils.bitmapToBase64(thePic));
                } else {

                    Log.i("edit profile user", "if thePic is null");

                    if ((mStore.get("photo_url", "").length() > 0)) {
                        thePic = Utils.getBitmapFromURL(mStore.get("photo_url", ""));
                        params.put("photo_url", "" + FileUtils.bitmapToBase64(thePic));
                        params.put("photo_extension", "jpg");
                        Log.i("edit profile user", "update-->> if thePic is " + FileUtils.bitmapToBase64(thePic));
                    }
                }
            } else {
                params.put("photo_url", "");
                params.put("photo_extension", "jpg");
                Log.i("edit profile user", "update-->> if thePic is ");
            }

            showProgressDialog("Please wait...   ");
            ResponseListener mResponse = new ResponseListener() {

                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    Log.i("edit profile responseeeeeee", "respo-->> " + json);
                    try {
                        hideProgressDialog();
                        Log.i("-->>>", "finish update task");
                        parseUpdateProf(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    hideProgressDialog();
                    Log.i("-->>>", "finish update task");

                    Utils.handleError(XPEditUserProfile.this, error,0);
                }
            };
            XLogic.updateProfile(mResponse, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success is status 1 with message 6: the old local profile image is deleted, the success
     * dialog is shown, the profile is marked synced and isPic is cleared, so a repeat submit sends
     * no photo. Status 0 with message 1 shows a generic error; other replies are ignored.
     */
    private void parseUpdateProf(JSONObject obj) {
        try {
            if (obj.getInt("status") == 1) {
                if (obj.getInt("message") == 6) {
                    Log.d("edit profile", "alex data=" + obj.toString());
                    JSONObject jsonObject = obj.getJSONObject("data");
                    Log.d("edit profile", "alex photo=" + jsonObject.getString("photo_url"));

                    Utils.deleteOldLocalProfileImage();
                    // The dialog's neutral button reaches onNeutralClick, which closes the screen
                    // after a successful save.
                    Utils.commonDialog(
                            this, getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.edit_profile_success),
                            getResources().getString(R.string.ok), "", "update prof");

                    mStore.set("end_user_profile_synched", true);
                    isPic = 0;
                }
            } else if (obj.getInt("status") == 0) {
                if (obj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else {
                    if (obj.getInt("message") == 2) {
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and closes the screen without saving anything.
     */
    public void clickSkip(View v) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        finish();
    }

    @Override
    public void onNeutralClick() {
        finish();
    }

    /**
     * A label appears by growing from a flat strip, twice as wide and shifted right by half its
     * width, into its normal size at x 0; hiding runs the reverse. For example a 200-pixel-wide
     * label starts at x 100 with scale 2 by 0.
     */
    private static class CustomLabelAnimator implements FloatLabel.LabelAnimator {

        static final float SCALE_X_HIDDEN = 2.0f;
        static final float SCALE_X_SHOWN = 1.0f;
        static final float SCALE_Y_HIDDEN = 0.0f;
        static final float SCALE_Y_SHOWN = 1.0f;

        @Override
        public void onDisplayLabel(View label) {
            // Integer division happens before the float conversion, so a width of 201 also gives a
            // shift of 100.
            float labelShift = label.getWidth() / 2;

            label.setScaleX(SCALE_X_HIDDEN);
            label.setScaleY(SCALE_Y_HIDDEN);

            label.setX(labelShift);

            // The start values are set at once, and the chained animation runs from them to the
            // shown state on later frames.
            label.animate()
                    .alpha(1.0f)
                    .scaleX(SCALE_X_SHOWN)
                    .scaleY(SCALE_Y_SHOWN)
                    .x(0);
        }

        @Override
        public void onHideLabel(View label) {
            float labelShift = label.getWidth() / 2;

            label.setScaleX(SCALE_X_SHOWN);
            label.setScaleY(SCALE_Y_SHOWN);

            label.setX(0);

            // Fading alpha to 0 while flattening the label keeps it invisible at the end, even
            // though it keeps its layout space.
            label.animate()
                    .alpha(0.0f)
                    .scaleX(SCALE_X_HIDDEN)
                    .scaleY(SCALE_Y_HIDDEN)
                    .x(labelShift);
        }
    }
}
