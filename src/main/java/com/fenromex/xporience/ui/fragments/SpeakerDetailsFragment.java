/*
 * Shows one speaker of the selected expo. The fragment reads the speaker's row from the local
 * database by speakerId, fills the name, biography, designation, company and contact fields, and
 * lists the speaker's sessions in two date-sectioned lists: PD courses and all other sessions.
 * onResume drives every refresh: it reloads expoEntity from storage, calls initialiseUI (which
 * fills mListItemArrayList and then calls getSessions), then setTheme, which reads the photo URL
 * from that same map, and finally hands pending contact ids to the sync helpers. Taps open notes,
 * share targets, the dialer, mail, or a map; the map goes through a background geocoding thread
 * that answers on the UI thread through GeocoderHandler. Favourite toggles write to the local
 * favourites table at once, while attendance ticks go through callAttending and change the row and
 * the session table only when the server accepts.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelHomeMenu;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.NoteTabActivity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;
import com.fenromex.xporience.ui.SpeakerDetailsTabActivity;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.ListSizeHelper;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
 * Lint's ValidFragment check is suppressed because the two-argument constructor receives
 * expoEntity and speakerId directly. When the framework re-creates a fragment, it uses the
 * no-argument constructor, so speakerId keeps its empty default there, while expoEntity is read
 * back from storage in onResume. The class implements XPDialogListener only to supply the empty
 * onNeutralClick.
 */
@SuppressLint("ValidFragment")
public class SpeakerDetailsFragment extends XPFragment implements
        XPMessageDialog.XPDialogListener {

    private ImageView imgSpeakerPic;
    private TextView tvSpeakerName;
    private TextView tvDescription;
    private Context mContext;
    private TextView tvDesignation;
    private TextView tvCompany;
    private LinearLayout llAddress;
    /**
     * Supplies the sessions heading: the home-menu name with id "4" for the selected expo.
     */
    private ModelHomeMenu dbHomeMenu;
    private LinearLayout llAddress2;
    private LinearLayout llPhone;
    private LinearLayout llEmail;
    private LinearLayout llContact;
    private TextView lblAddress;
    private TextView lblAddressTwo;
    private TextView lblPhone;
    private TextView lblEmail;
    private LinearLayout llsession;
    private LinearLayout linPDCourse;
    private LinearLayout llPDCourse;
    /**
     * Rebuilt on every getSessions call. The attendance callbacks inside MyAdapter redraw through
     * this field, so it must point at the adapter currently set on lv.
     */
    private MyAdapter adapter;
    /**
     * The PD-course counterpart of adapter, set on lvPDCourse and used by MyAdapterPDCourse's
     * attendance callbacks.
     */
    private MyAdapterPDCourse adapterPDCourse;
    /**
     * Shared by the add-contact, address, phone and email taps, which each read the speaker's row
     * again when clicked.
     */
    private ModelSpeaker dbSpeaker;
    ImageView imgAddContact;
    /**
     * Speaker row loaded by getSpeakerDetail when the add-contact icon is tapped. That tap reads
     * speaker_id, name, email_id, phone and title from it.
     */
    Map<String, String> mapSpeakerData;
    /**
     * The app's own contact table. Speakers are stored in it with contact type "4", and addContact
     * and deleteContact read their pending ids from it.
     */
    private ContactModel mContactModel;
    private ImageLoader imloader;
    private TextView tvSession;
    private TextView tvEmail;
    private TextView tvPDCourse;
    ModelAllFavorites dbAllFavorites;
    ModelSession dbSession;
    ToggleButton bfav;
    ListView lv, lvPDCourse;
    /**
     * Speaker row from getSpeakerMap, keyed by column name. initialiseUI fills it and setTheme
     * reads "pic" from it. The address, phone and email taps replace it with a fresh read, and the
     * share dialog and the GeocoderHandler fallback read name, city_name and country_name from
     * whichever read came last.
     */
    Map<String, String> mListItemArrayList;
    private LinearLayout linStrip;
    private LinearLayout linOption;
    private RelativeLayout rlFav;
    /**
     * Built by the share dialog's Facebook tap. When no Facebook session exists,
     * onLoginListener.onLogin publishes this same object after login, so it must be set before
     * login starts.
     */
    Feed feed;
    private WebView wvDesc;

    /**
     * Set in onCreateView to attachment.jpg in the root of external storage;
     * share_image_text_GPLUS builds its own File for the same path.
     */
    File pictureFile;

    private ImageView ivNote;

    /**
     * Key for every speaker, note, favourite and session lookup. It stays "" when the no-argument
     * constructor is used.
     */
    private String speakerId = "";

    /**
     * Last value written for this speaker's favourite: "1" when ticked, "0" when unticked.
     */
    String isFav = "0";
    /**
     * 0 until GeocoderHandler has started its one fallback lookup by city and country, then 1.
     * Once it is 1, each further failed lookup only shows "Address not found". Only the handler
     * writes it, so it stays 1 for the rest of this fragment instance, across both address rows.
     */
    int countAddress = 0;

    /**
     * Written by the Volley callbacks in callAttending and handed to that call's onResult.
     */
    private String isSuccessAtt = "yes";

    /**
     * The speaker's sessions whose is_pdcourse isn't "Yes". getSessions clears and refills this
     * list in place, and MyAdapter keeps a reference to this same object, so attendance changes
     * made in the adapter land here too.
     */
    @SuppressLint("ValidFragment")
    ArrayList<Map<String, String>> alistsession = new ArrayList<Map<String, String>>();
    /**
     * Rows whose is_pdcourse equals "Yes" in any case, shown through MyAdapterPDCourse over this
     * same list object.
     */
    ArrayList<Map<String, String>> alistPDCourse = new ArrayList<Map<String, String>>();

    /**
     * Follows the Facebook login started from the share dialog. onThinking shows a progress dialog
     * and every other callback hides it. Only onLogin goes on to publish the pending feed, so a
     * failed, refused or thrown login drops the share silently apart from the log.
     */
    OnLoginListener onLoginListener = new OnLoginListener() {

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
            showProgressDialog("Please wait...   ");
            Log.i("", "Logged in thinking..");
        }

        @Override
        public void onLogin() {
            Log.i("", "Logged in succ");
            hideProgressDialog();
            // Publishes the feed stored by the Facebook tap, through the same activity-wide
            // SimpleFacebook instance and listener as a direct publish.
            SpeakerDetailsTabActivity.mSimpleFacebook.publish(feed, true,
                    onPublishListener);

        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();
        }

    };

    /**
     * Only logs the new post id; the user sees nothing when the post completes.
     */
    OnPublishListener onPublishListener = new OnPublishListener() {

        @Override
        public void onComplete(String postId) {
            Log.i("fb publish", "Published successfully. The new post id = "
                    + postId);
        }
    };
    private ExpoEntity expoEntity;

    /**
     * Used when the framework re-creates the fragment. speakerId then stays "", so lookups keyed
     * by it find no speaker.
     */
    public SpeakerDetailsFragment() {
        super();
    }

    /**
     * Normal entry point: the caller names the expo and the speaker to show. expoEntity is
     * replaced in onResume by the copy read from the shared store.
     */
    public SpeakerDetailsFragment(ExpoEntity expoEntity, String speakerId) {
        this.expoEntity = expoEntity;
        this.speakerId = speakerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speaker_details,
                container, false);

        // Models, the image loader and the toasts all use the application context, which outlives
        // the hosting activity.
        mContext = getActivity().getApplicationContext();

        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");
        // All four models and the image loader are built before any listener below can fire, since
        // the listeners use them.
        imloader = new ImageLoader(mContext);
        dbAllFavorites = new ModelAllFavorites(mContext);
        dbSpeaker = new ModelSpeaker(mContext);
        dbSession = new ModelSession(mContext);
        dbHomeMenu = new ModelHomeMenu(mContext);

        linStrip = (LinearLayout) rootView.findViewById(R.id.linStrip);
        linPDCourse = (LinearLayout) rootView.findViewById(R.id.linPDCourse);
        rlFav = (RelativeLayout) rootView.findViewById(R.id.rlFav);
        imgSpeakerPic = (ImageView) rootView.findViewById(R.id.imgspeaker);
        tvSpeakerName = (TextView) rootView.findViewById(R.id.tvname);
        tvDescription = (TextView) rootView.findViewById(R.id.tvdescription);
        wvDesc = (WebView) rootView.findViewById(R.id.wvdescription);
        tvCompany = (TextView) rootView.findViewById(R.id.tvcompany);
        tvDesignation = (TextView) rootView.findViewById(R.id.tvdesignation);

        llAddress = (LinearLayout) rootView.findViewById(R.id.ll_add);
        llAddress2 = (LinearLayout) rootView.findViewById(R.id.ll_add2);
        llPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
        llEmail = (LinearLayout) rootView.findViewById(R.id.ll_email);
        llContact = (LinearLayout) rootView.findViewById(R.id.llcontact);

        lblAddress = (TextView) rootView.findViewById(R.id.tv_address);
        lblAddressTwo = (TextView) rootView.findViewById(R.id.tv_address_two);
        lblPhone = (TextView) rootView.findViewById(R.id.tv_contact);
        lblEmail = (TextView) rootView.findViewById(R.id.tv_email);

        tvSession = (TextView) rootView.findViewById(R.id.tvSession);
        tvPDCourse = (TextView) rootView.findViewById(R.id.tvPDSession);

        // The leading "" turns a null menu name into the text "null" instead of throwing at
        // setText.
        tvSession.setText(""
                + dbHomeMenu.getMenuName(mStore.get("selected_expo_id", ""),
                "4"));

        llsession = (LinearLayout) rootView.findViewById(R.id.llsession);
        llPDCourse = (LinearLayout) rootView.findViewById(R.id.llPDCourse);

        bfav = (ToggleButton) rootView.findViewById(R.id.btn_favourite);

        imgAddContact = (ImageView) rootView.findViewById(R.id.img_addcontact);

        lv = (ListView) rootView.findViewById(R.id.listview);
        lvPDCourse = (ListView) rootView.findViewById(R.id.listviewPDCourse);

        linOption = (LinearLayout) rootView.findViewById(R.id.linoption);
        // Default header colour. setTheme may later replace it with the theme's sub-tab colour.
        linOption.setBackgroundColor(getResources().getColor(
                R.color.hotel_header));

        ivNote = (ImageView) rootView.findViewById(R.id.ImageView02);
        mContactModel = new ContactModel(mContext);

        // Opens the notes screen for this speaker: noteType "speaker" and actionId set to
        // speakerId, which is "" after re-creation.
        ivNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), NoteTabActivity.class);
                b.putString("noteType", "speaker");
                b.putString("actionId", speakerId);
                i.putExtras(b);
                startActivity(i);
            }
        });

        ImageView imgShare = (ImageView) rootView.findViewById(R.id.img_share2);
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShareFragmentDialog();

            }

        });

        // The toggle has already flipped when onClick runs, so isChecked gives the new state.
        // Guests get the toggle unchecked again and a login prompt instead of a database write.
        bfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    if (bfav.isChecked()) {
                        isFav = "1";

                        // The write uses expoEntity's id, while initialiseUI reads the state back
                        // with the stored selected_expo_id. Both must name the same expo for the
                        // toggle to show what was saved.
                        dbAllFavorites.updateOrInsertAllFavorite(expoEntity.getExpoId(), "speaker", speakerId, isFav);

                    } else {

                        isFav = "0";

                        dbAllFavorites.updateOrInsertAllFavorite(expoEntity.getExpoId(), "speaker", speakerId, isFav);
                    }
                } else {
                    bfav.setChecked(false);
                    Utils.confirmationDialog(
                            getActivity(),
                            getActivity().getResources().getString(
                                    R.string.login_text), "login");
                }
            }
        });

        // Saves the speaker once in the app's contact table as type "4" and hands pending
        // additions to addContact. It then also adds a device contact unless one with the same
        // phone number exists. Any exception in the whole sequence, including a null speaker row,
        // is only printed.
        imgAddContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {

                    if (!mStore.get("login_mode", "").equalsIgnoreCase(
                            "GuestUser")) {
                        // Reads the speaker row at tap time, so the contact holds the current
                        // database values rather than what the screen shows.
                        mapSpeakerData = dbSpeaker.getSpeakerDetail(speakerId);
                        Log.i("", "contact==>>>>0" + mapSpeakerData.toString());

                        ContactEntity item = new ContactEntity();

                        item.setId(mapSpeakerData.get("speaker_id"));
                        item.setName(mapSpeakerData.get("name"));
                        item.setEmail(mapSpeakerData.get("email_id"));
                        item.setBusinessEmail(mapSpeakerData.get("email_id"));
                        // A missing or empty phone is stored as "", so the branches below choose
                        // between a contact with a number and one with only an email.
                        if (mapSpeakerData.get("phone") != null && mapSpeakerData.get("phone").length() > 0) {
                            item.setMobNumber(mapSpeakerData.get("phone"));
                        } else
                            item.setMobNumber("");

                        item.setLandNumber("");
                        item.setCompany("");
                        item.setDesignation(mapSpeakerData.get("title"));
                        item.setCountry("");
                        item.setCity("");
                        item.setState("");
                        item.setIndustry("");
                        // Type "4" marks a speaker contact. isIDExist below and addContact use the
                        // same code.
                        item.setContactType("4");
                        item.setIsDeleted("no");
                        item.setIsSynced("no");

                        Log.i("", "contact==>>>>0" + mContactModel.isIDExist(item.getId(), "4"));
                        Log.i("", "contact==>>>>0" + mContactModel.toString());

                        // Only a speaker not yet saved as type "4" is inserted. A second tap on
                        // the same speaker ends in the "Contact already exists" dialog.
                        if (!mContactModel.isIDExist(item.getId(), "4")) {
                            Log.i("", "contact==>>>>1");
                            mContactModel.insert(item);
                            Log.i("", "contact==>>>>2");
                            // Runs after insert, so the new row is among the ids that addContact
                            // sends.
                            addContact();
                            Log.i("", "contact==>>>>3");
                            boolean cntadd;

                            // Three paths follow: a non-empty phone, an empty phone, or a null
                            // phone. The last two create a device contact with an email only.
                            if (item.getMobNumber() != null) {

                                if (item.getMobNumber().length() != 0) {
                                    Log.i("", "contact==>>>>4");
                                    // When any device contact already has this number, no device
                                    // contact is added and no dialog appears, although the
                                    // app-side insert above has already happened.
                                    if (!ContactUtils.contactExists(
                                            getActivity(),
                                            item.getMobNumber())) {
                                        Log.i("", "contact==>>>>5" + ContactUtils.contactExists(
                                                getActivity(),
                                                item.getMobNumber()));

                                        // Type "2" contacts would be named by company. item was
                                        // set to type "4" above, so the name branch runs here.
                                        if (item.getContactType().equalsIgnoreCase("2")) {

                                            cntadd = ContactUtils
                                                    .insertContact(
                                                            mContext.getContentResolver(),
                                                            item.getCompany(),
                                                            ""
                                                                    + item.getMobNumber(),
                                                            ""
                                                                    + item.getEmail());

                                        } else {

                                            // The "" + prefix turns a null email into the text
                                            // "null" in the device contact.
                                            cntadd = ContactUtils
                                                    .insertContact(
                                                            mContext.getContentResolver(),
                                                            item.getName(),
                                                            ""
                                                                    + item.getMobNumber(),
                                                            ""
                                                                    + item.getEmail());
                                        }
                                        Log.i("", "contact==>>>>6" + cntadd);
                                        // The success dialog appears only when ContactUtils
                                        // reports that the insert worked.
                                        if (cntadd) {
                                            Utils.commonDialog(
                                                    getActivity(),
                                                    "Contact",
                                                    "New contact added successfully",
                                                    getResources().getString(
                                                            R.string.ok), "",
                                                    "success");
                                        }
                                    }
                                } else {


                                    // Empty phone: the device contact gets the name and email with
                                    // an empty number.
                                    if (item.getContactType().equalsIgnoreCase("2")) {

                                        cntadd = ContactUtils
                                                .insertContact(
                                                        mContext.getContentResolver(),
                                                        item.getCompany(),
                                                        "",
                                                        "" + item.getEmail());

                                    } else {

                                        cntadd = ContactUtils
                                                .insertContact(
                                                        mContext.getContentResolver(),
                                                        item.getName(),
                                                        "",
                                                        "" + item.getEmail());
                                    }
                                    Log.i("", "contact==>>>>7" + cntadd);
                                    if (cntadd) {
                                        Utils.commonDialog(
                                                getActivity(),
                                                "Contact",
                                                "New contact added successfully",
                                                getResources().getString(
                                                        R.string.ok), "",
                                                "success");
                                    }
                                }
                            } else {

                                if (item.getContactType().equalsIgnoreCase("2")) {

                                    cntadd = ContactUtils
                                            .insertContact(
                                                    mContext.getContentResolver(),
                                                    item.getCompany(),
                                                    "",
                                                    "" + item.getEmail());

                                } else {

                                    cntadd = ContactUtils
                                            .insertContact(
                                                    mContext.getContentResolver(),
                                                    item.getName(),
                                                    "",
                                                    "" + item.getEmail());
                                }
                                Log.i("", "contact==>>>>7" + cntadd);
                                if (cntadd) {
                                    Utils.commonDialog(
                                            getActivity(),
                                            "Contact",
                                            "New contact added successfully",
                                            getResources().getString(
                                                    R.string.ok), "",
                                            "success");
                                }
                            }
                        } else {
                            Log.i("", "contact==>>>>existttt");
                            // Reached when this speaker is already in the app contact table as
                            // type "4"; no device contact is touched.
                            Utils.commonDialog(
                                    getActivity(),
                                    "Contact",
                                    "Contact already exists",
                                    getResources().getString(
                                            R.string.ok), "",
                                    "success");

                        }
                    } else {
                        // Guests get a login prompt and nothing is saved.
                        Utils.confirmationDialog(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.login_text), "login");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // requestFocus succeeds in touch mode only because the view was first made focusable in
        // touch mode.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        // Opens the speaker's first address on a map. Internet is required. The address is read
        // fresh from the database, and an empty one falls back to "city,country". The geocoding
        // request runs on a background thread and the map opens when its reply arrives.
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {

                        // The fresh row is stored in mListItemArrayList, and the GeocoderHandler
                        // fallback reads city_name and country_name from it later.
                        mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId, mStore.get("selected_expo_id", ""), "");
                        // The key reduces to "address". A null value throws NullPointerException
                        // at equals, and the catch below turns it into the not-supported toast.
                        String add = mListItemArrayList.get("address".trim().toLowerCase());
                        if (!add.equals("") && add.length() != 0) {

                            Log.i("-map----->>", "-----handleMessage-------val---");
                            SpeakerDetailsFragment.getAddressFromLocation(
                                    add,
                                    getActivity(), new GeocoderHandler());
                        } else {
                            Log.i("-map----->>", "-----handleMessage-------blank---");
                            // City and country are joined by a comma. A missing one becomes the
                            // text "null", so a null country gives "city,null".
                            SpeakerDetailsFragment.getAddressFromLocation(
                                    mListItemArrayList.get("city_name".trim().toLowerCase())
                                            + ","
                                            + mListItemArrayList.get("country_name".trim().toLowerCase()),
                                    getActivity(), new GeocoderHandler());

                        }
                    } else {
                        Toast.makeText(mContext,
                                getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }
        });

        // Same flow as the first address, but with address2. Its fallback is also "city,country",
        // and it shares countAddress, so a retry used up by one row isn't offered again to the
        // other.
        llAddress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {

                        mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId, mStore.get("selected_expo_id", ""), "");
                        // The key reduces to "address2". As above, a null value ends in the
                        // not-supported toast.
                        String add = mListItemArrayList.get("address2".trim().toLowerCase());
                        if (!add.equals("") && add.length() != 0) {

                            Log.i("-map----->>", "-----handleMessage-------val---");
                            SpeakerDetailsFragment.getAddressFromLocation(
                                    add,
                                    getActivity(), new GeocoderHandler());
                        } else {
                            Log.i("-map----->>", "-----handleMessage-------blank---");
                            SpeakerDetailsFragment.getAddressFromLocation(
                                    mListItemArrayList.get("city_name".trim().toLowerCase())
                                            + ","
                                            + mListItemArrayList.get("country_name".trim().toLowerCase()),
                                    getActivity(), new GeocoderHandler());

                        }
                    } else {
                        Toast.makeText(mContext,
                                getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }
        });
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The row is read again at tap time. A null phone throws at trim and ends in
                    // the not-supported toast.
                    mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId, mStore.get("selected_expo_id", ""), "");
                    String mob = mListItemArrayList.get("phone");
                    String uri = "tel:" + mob.trim();
                    // ACTION_DIAL only fills in the dialer; the user still places the call. For
                    // phone "5550100" the URI is tel:5550100.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId, mStore.get("selected_expo_id", ""), "");
                    // The "" + below turns a null email into the address "null".
                    String email = mListItemArrayList.get("email_id");
                    // ACTION_SENDTO with a mailto URI goes only to mail apps. createChooser lets
                    // the user pick one, and the subject is the app's share name.
                    Intent emailIntent = new Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", "" + email, null));
                    emailIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getResources().getString(
                                    R.string.app_name_sha));
                    startActivity(Intent
                            .createChooser(emailIntent,
                                    "Send email..."));

                } catch (Exception e) {
                    // A failure here is only printed, with no toast, unlike the phone and address
                    // rows.
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Logs seven fields of each row in list order: date, title, start, end, description, type and
     * location. Nothing is written or returned, and an empty list logs nothing.
     */
    protected void addCalendarEvent(
            ArrayList<Map<String, String>> sessionList) {
        for (int i = 0; i < sessionList.size(); i++) {

            Log.i("====>",
                    "addCalendarEvent sessionList.get(date)"
                            + sessionList.get(i).get("session_date"));
            Log.i("====>",
                    "addCalendarEvent sessionList.get(title)"
                            + sessionList.get(i).get("title"));
            Log.i("====>",
                    "addCalendarEvent sessionList.get(start)"
                            + sessionList.get(i).get("start_time"));
            Log.i("====>",
                    "addCalendarEvent sessionList.get(end)"
                            + sessionList.get(i).get("end_time"));
            Log.i("====>",
                    "addCalendarEvent sessionList.get(description)"
                            + sessionList.get(i).get("description"));
            Log.i("====>",
                    "addCalendarEvent sessionList.get(sessionType)"
                            + sessionList.get(i).get("session_type"));
            Log.i("====>",
                    "addCalendarEvent sessionList.get(location)"
                            + sessionList.get(i).get("location"));

        }

    }

    /**
     * Runs on every resume, so each return to the screen rebuilds the speaker, favourite and
     * session views from the database.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            mStore.set(Globals.XPBASE_OF, "xpexpodetails");

            Log.i("################### ",
                    "Globals.XPBASE_OF=========>"
                            + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

            String serializedDataFromPreference = mStore.get("expo_entity_data",
                    "");
            // Replaces the constructor's expoEntity with the copy stored under expo_entity_data. A
            // fragment made through the no-argument constructor thereby still gets an expo.
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            Log.i("==spakerdetail=========>>>>> ", "onResume");
            // Order matters: initialiseUI fills mListItemArrayList, which setTheme reads for the
            // photo. On the first resume, calling setTheme first would meet a null map.
            initialiseUI();

            setTheme();
            // Contact sync runs last. An exception escaping initialiseUI or setTheme lands in the
            // catch below and skips both calls.
            addContact();
            deleteContact();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Reads the expo theme JSON, recolours the section headers, then loads the speaker photo. A
     * missing required key throws JSONException, which is caught at the end, so the photo isn't
     * loaded either.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(
                    mContext);
            // The "" prefix turns a null theme into the text "null", which the JSONObject
            // constructor rejects with JSONException.
            String colorString = ""
                    + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(),
                    "event theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            // getString throws JSONException if any of these nine keys is missing, which ends the
            // method before any colour is applied.
            String listbgcolor = "" + jsonObj.getString("list_bg_color");
            String listtextcolor = "" + jsonObj.getString("list_txt_color");
            String listsubtextcolor = ""
                    + jsonObj.getString("list_subtxt_color");
            String buttoncolor = "" + jsonObj.getString("button_bg_color");
            String buttoncoloractive = ""
                    + jsonObj.getString("button_bg_color_active");
            String buttontextcolor = ""
                    + jsonObj.getString("button_text_color");
            String buttontextcoloractive = ""
                    + jsonObj.getString("button_text_color_active");
            String sessionstripcolor = ""
                    + jsonObj.getString("session_strip_color");
            String sessiontab1 = "" + jsonObj.getString("session_tab1_text");
            String sessiontab2 = "" + jsonObj.getString("session_tab2_text");

            String subTabHeaderBgColor = "";
            String subTabHeaderTextColor = "";

            // These two keys are optional. When absent, the layout colours stay. A value
            // Color.parseColor rejects throws IllegalArgumentException, which is caught at the end
            // of this method.
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                subTabHeaderBgColor =
                        "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }

            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                subTabHeaderTextColor =
                        "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }


            if (!subTabHeaderBgColor.equals("")) {
                // The same parsed colour goes to the options bar, the sessions strip and the
                // PD-course strip. The value returned by res.setNewColor is what gets painted.
                linOption.setBackgroundColor(res.setNewColor(
                        R.color.hotel_header, Color.parseColor(subTabHeaderBgColor)));
                linStrip.setBackgroundColor(res.setNewColor(
                        R.color.hotel_header, Color.parseColor(subTabHeaderBgColor)));
                linPDCourse.setBackgroundColor(res.setNewColor(
                        R.color.hotel_header, Color.parseColor(subTabHeaderBgColor)));
            }

            if (!subTabHeaderTextColor.equals("")) {
                // Only the two heading texts take the text colour; the list rows keep their own
                // colours.
                tvSession.setTextColor(res.setNewColor(
                        R.color.white, Color.parseColor(subTabHeaderTextColor)));
                tvPDCourse.setTextColor(res.setNewColor(
                        R.color.white, Color.parseColor(subTabHeaderTextColor)));
            }

            // The "" prefix turns a missing "pic" into "null", which isn't empty, so a null photo
            // enters the first branch and loads nothing. Only a stored empty string reaches the
            // common-theme default. A null map throws NullPointerException, which none of the
            // catches here handle, so onResume's catch gets it.
            if (!("" + mListItemArrayList.get("pic"))
                    .equals("")) {
                if (mListItemArrayList.get("pic") != null
                        && mListItemArrayList.get("pic").length() > 0) {
                    // DisplayImage gets the URL, the target view and a placeholder drawable for
                    // the speaker picture.
                    imloader.DisplayImage(
                            ""
                                    + mListItemArrayList
                                    .get("pic"),
                            imgSpeakerPic, R.drawable.default_user);
                }
            } else {

                // The fallback image comes from the common_theme JSON. Bad JSON or a missing key
                // is printed and the layout image stays.
                try {
                    String commonTheme = mStore.get("common_theme", "");
                    JSONObject jsonObjCommon = new JSONObject(commonTheme);

                    String speakerDefaultImg = ""
                            + jsonObjCommon.getString("speaker_default_image");

                    if (!speakerDefaultImg.equals(""))
                        imloader.DisplayImage(
                                speakerDefaultImg,
                                imgSpeakerPic, R.drawable.default_user);

                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics starts in onStart and stops in onStop, so it covers the time the fragment is
        // started.
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        // System.gc only asks for a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Collects the contact ids marked for deletion, joins them into one string with
     * Utils.getArrayromlist and sends them with type list "[4]". Nothing is sent when the list is
     * empty or the device is offline.
     */
    private void deleteContact() {
        List<String> userIds = mContactModel.getUserIdlistForDelete();
        Log.i("===========>>>>> ", "ll size in speaker delete contact========> " + userIds.size());
        if (userIds.size() > 0) {
            String sb_arrId = Utils.getArrayromlist(userIds);
            Log.i("===========>>>>> ", "sb_arrId in speaker delete contact========> " + sb_arrId);
            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
            if (isnet) {
                Utils.deleteContact(mContext, mStore.get(
                        "end_user_id", ""), sb_arrId, "[4]");

            }
        }
    }

    /**
     * Same as deleteContact, but for pending additions. It passes type "4" without brackets and
     * adds the selected expo id.
     */
    private void addContact() {
        List<String> userIds = mContactModel.getUserIdlistForAdd();
        Log.i("===========>>>>> ", "ll size in speaker add contact========> " + userIds.size());
        if (userIds.size() > 0) {
            String sb_arrId = Utils.getArrayromlist(userIds);
            Log.i("===========>>>>> ", "sb_arrId in speaker add contact========> " + sb_arrId);
            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
            if (isnet) {
                Utils.addContact(mContext, mStore.get(
                        "end_user_id", ""), sb_arrId, "4", mStore.get("selected_expo_id", ""));

            }
        }
    }

    /**
     * Reads the speaker row into mListItemArrayList, fills every header and contact view from it,
     * then builds the session lists. Any exception is printed and stops the remaining steps, so
     * views after the failing step keep their earlier state.
     */
    public void initialiseUI() {
        try {
            // %s is replaced by the biography. The body style justifies the text at 14px.
            String htmlText = "<html><body style=\"text-align:justify;font-size:14px\"> %s </body></Html>";
            // This local ModelSpeaker shadows the field with the same name.
            ModelSpeaker dbSpeaker = new ModelSpeaker(mContext);
            mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId, mStore.get("selected_expo_id", ""), "");
            tvSpeakerName.setText(mListItemArrayList.get("title") + " "
                    + mListItemArrayList.get("name"));
            // Line breaks become <br> for HTML. "\r\n" first becomes "\n", a lone "\r" becomes
            // "<br>", then every "\n" becomes "<br>", so "a\r\nb" ends as "a<br>b". A null
            // biography becomes the text "null" through the "" prefix.
            String desc = "" + mListItemArrayList.get("biography");
            if (desc.contains("\r")) {
                desc = desc.replace("\r\n", "\n").replace("\r", "<br>");
            }
            if (desc.contains("\n")) {
                desc = desc.replace("\n", "<br>");
            }

            // The TextView gets the parsed text but is hidden at once; the WebView shows the
            // biography.
            tvDescription.setText(Html.fromHtml(desc));
            tvDescription.setVisibility(View.GONE);
            // The biography goes into the template as it is, so any HTML tags in it are rendered
            // by the WebView.
            wvDesc.loadData(String.format(htmlText, desc), "text/html", "UTF-8");

            // A null designation throws NullPointerException here. The method's catch then stops,
            // leaving the company, favourite, contact and session views as they were.
            if (!mListItemArrayList.get("designation").equals("")) {
                String designation = mListItemArrayList.get("designation");
                // Each ". " becomes a period and an HTML line break before HTML parsing.
                // "Director. Author" becomes "Director.<br>Author".
                if (designation.contains(". ")) {
                    designation = mListItemArrayList.get("designation").replace(". ", ".<br>");
                }
                tvDesignation.setText(Html.fromHtml(designation));
            } else {
                tvDesignation.setVisibility(View.GONE);
            }

            // Same rule for company_name: empty hides the view, and null throws into the method's
            // catch.
            if (!mListItemArrayList.get("company_name").equals("")) {
                tvCompany.setText(mListItemArrayList.get("company_name"));
            } else {
                tvCompany.setVisibility(View.GONE);
            }

            // Reads this speaker's favourite in the selected expo, type "speaker". Only "1" ticks
            // the toggle.
            if (dbAllFavorites.isFav(speakerId, mStore.get(
                    "selected_expo_id", ""), "speaker").equals("1")) {
                bfav.setChecked(true);
            } else {
                bfav.setChecked(false);
            }

            // Hides the contact block when all four fields are null or all four are empty. When
            // only some are null, the second test can call length() on a null value, and the throw
            // ends initialiseUI before the sessions load.
            if ((mListItemArrayList.get("phone") == null)
                    && (mListItemArrayList.get("address") == null)
                    && (mListItemArrayList.get("address2") == null)
                    && (mListItemArrayList.get("email_id") == null)) {
                llContact.setVisibility(View.GONE);
            } else if (mListItemArrayList.get("phone").length() == 0
                    && mListItemArrayList.get("address").length() == 0
                    && mListItemArrayList.get("address2").length() == 0
                    && mListItemArrayList.get("email_id").length() == 0) {
                llContact.setVisibility(View.GONE);
            } else {
                llContact.setVisibility(View.VISIBLE);
            }

            // Each contact row is hidden on its own when its value is null or empty, even while
            // the block stays visible.
            if (mListItemArrayList.get("address") != null
                    && mListItemArrayList.get("address").length() > 0) {
                lblAddress.setText(""
                        + mListItemArrayList.get("address"));
            } else {
                llAddress.setVisibility(View.GONE);
            }

            if (mListItemArrayList.get("address2") != null
                    && mListItemArrayList.get("address2").length() > 0) {
                lblAddressTwo.setText(""
                        + mListItemArrayList.get("address2"));
            } else {
                llAddress2.setVisibility(View.GONE);
            }

            if (mListItemArrayList.get("phone") != null
                    && mListItemArrayList.get("phone").length() > 0) {

                // landline_ext, when set, is shown before the phone: ext "12" and phone "5550100"
                // show "12 5550100".
                if (!(""
                        + mListItemArrayList.get("landline_ext"))
                        .equals("")
                        && mListItemArrayList.get("landline_ext") != null
                        && mListItemArrayList.get(
                        "landline_ext").length() > 0) {
                    lblPhone.setText(""
                            + mListItemArrayList.get("landline_ext") + " "
                            + mListItemArrayList.get("phone"));
                } else {
                    lblPhone.setText(""
                            + mListItemArrayList.get("phone"));
                }

            } else {
                llPhone.setVisibility(View.GONE);
            }
            if (mListItemArrayList.get("email_id") != null
                    && mListItemArrayList.get("email_id").length() > 0) {
                lblEmail.setText(""
                        + mListItemArrayList.get("email_id"));
            } else {
                llEmail.setVisibility(View.GONE);
            }

            // Sessions load last, so an exception in any earlier step leaves the session lists as
            // they were.
            getSessions(speakerId);


            // User type "7" sees neither the favourite toggle nor the add-contact icon. Any other
            // type sees both.
            if (mStore.get("user_type", "").equals("7")) {
                rlFav.setVisibility(View.GONE);
                imgAddContact.setVisibility(View.GONE);
            } else {
                rlFav.setVisibility(View.VISIBLE);
                imgAddContact.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the speaker's session rows into PD courses and other sessions, sorts each list, and
     * shows or hides each block by whether its list has rows.
     */
    private void getSessions(String speakerId) {
        try {
            ModelSessionSpeaker dbSessionSpeaker = new ModelSessionSpeaker(
                    mContext);
            ArrayList<Map<String, String>> allSpeakerSessionListMap = new ArrayList<Map<String, String>>();

            // Both lists are cleared first because onResume calls this on every return. Without
            // the clear, rows would be added again each time.
            alistsession.clear();
            alistPDCourse.clear();

            allSpeakerSessionListMap = dbSessionSpeaker
                    .getSpeakerSession(mStore.get("selected_expo_id", ""), speakerId, "session");

            if (allSpeakerSessionListMap.size() > 0) {

                for (int i = 0; i < allSpeakerSessionListMap.size(); i++) {

                    // A row without is_pdcourse throws NullPointerException. The final catch
                    // prints it, so no adapter is set on that pass.
                    if (allSpeakerSessionListMap.get(i).get("is_pdcourse").equalsIgnoreCase("Yes")) {
                        alistPDCourse.add(allSpeakerSessionListMap.get(i));
                    } else {
                        alistsession.add(allSpeakerSessionListMap.get(i));
                    }

                }

            } else {
                // With no rows at all, both blocks are hidden here, and the empty-list checks
                // below hide them again.
                llsession.setVisibility(View.GONE);
                tvSession.setVisibility(View.GONE);
                linStrip.setVisibility(View.GONE);
                llPDCourse.setVisibility(View.GONE);
                tvPDCourse.setVisibility(View.GONE);
                linPDCourse.setVisibility(View.GONE);
            }

            if (alistsession.size() > 0) {
                // Rows sort by session_date, then by start_time as a clock time, so each date
                // gets one header and "9:00 am" comes before "10:00 am".
                Collections.sort(alistsession,
                        new MapComparator("start_time"));
                llsession.setVisibility(View.VISIBLE);
                tvSession.setVisibility(View.VISIBLE);
                linStrip.setVisibility(View.VISIBLE);

                // A new adapter each time, over the same alistsession object that getSessions just
                // refilled.
                adapter = new MyAdapter(mContext, alistsession);
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);

                ListSizeHelper.getListViewSize(lv);

            } else {
                llsession.setVisibility(View.GONE);
                tvSession.setVisibility(View.GONE);
                linStrip.setVisibility(View.GONE);
            }

            // PD courses use the same sort and the same show-or-hide rule as the other sessions.
            if (alistPDCourse.size() > 0) {
                Collections.sort(alistPDCourse,
                        new MapComparator("start_time"));
                llPDCourse.setVisibility(View.VISIBLE);
                tvPDCourse.setVisibility(View.VISIBLE);
                linPDCourse.setVisibility(View.VISIBLE);

                // Wraps the same alistPDCourse object, so attendance changes made in this adapter
                // land in the fragment's list.
                adapterPDCourse = new MyAdapterPDCourse(mContext, alistPDCourse);
                adapterPDCourse.notifyDataSetChanged();
                lvPDCourse.setAdapter(adapterPDCourse);

                ListSizeHelper.getListViewSize(lvPDCourse);

            } else {
                llPDCourse.setVisibility(View.GONE);
                tvPDCourse.setVisibility(View.GONE);
                linPDCourse.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Left empty: the dialog listener's neutral button has no effect on this screen.
     */
    @Override
    public void onNeutralClick() {

    }

    /**
     * Builds share text for this speaker and shows a full-screen dialog. It offers one icon per
     * installed app among Twitter, Google+, Facebook and LinkedIn, or a message when none of them
     * is installed. Facebook publishes a feed through the activity's shared SimpleFacebook; the
     * other three get an ACTION_SEND intent aimed at their package.
     */
    public void ShareFragmentDialog() {

        LocalStorage mLocalStorage = new LocalStorage(getActivity());

        String strShareSource = "";
        if (!mStore.get("login_mode", "")
                .equalsIgnoreCase("GuestUser"))
            strShareSource = mLocalStorage.get("end_user_name", "");
        else
            strShareSource = "I have";


        String title = getResources().getString(
                R.string.app_name_sha);
        // Reads as "<user> viewed <speaker name> from <expo name> using <app name>". A null
        // speaker name shows as "null".
        String description = strShareSource
                + " viewed "
                + mListItemArrayList.get("name")
                + " from "
                + expoEntity.getExpoName()
                + " using "
                + getResources().getString(R.string.app_name_sha);


        String image = "" + expoEntity.getExpoLogo();
        String caption = "More info:" + expoEntity.getWebsiteUrl();
        String link = "" + expoEntity.getWebsiteUrl();

        // The same sentence plus " More info:" and the website. The intent-based apps get this
        // text, while Facebook gets title, caption, description, picture and link as separate feed
        // fields.
        final String msg = strShareSource
                + " viewed "
                + mListItemArrayList.get("name")
                + " from "
                + expoEntity.getExpoName()
                + " using "
                + getResources().getString(
                R.string.app_name_sha) + " " + caption;

        Log.i("image", "" + image);
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, or the window throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.share);
        // Only the shared layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // One intent is shared by the three intent buttons. Each tap sets type, package and text
        // before starting it, and each tap first dismisses the dialog, so only one of them runs.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        final ImageView imgFB = (ImageView) dialog
                .findViewById(R.id.ImageViewfb);

        final ImageView imgTweeter = (ImageView) dialog
                .findViewById(R.id.ImageViewtw);

        final ImageView imgGPlus = (ImageView) dialog
                .findViewById(R.id.imageViewgplus);

        final ImageView imgLinkedIn = (ImageView) dialog
                .findViewById(R.id.imageViewlinkedin);

        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);

        LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

        // The app list shows if any one of the four packages is installed. Each missing app's icon
        // is then hidden on its own.
        if (Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")
                || Utils.isAppInstalledOrNot(getActivity(),
                "com.google.android.apps.plus")
                || Utils.isAppInstalledOrNot(getActivity(),
                "com.facebook.katana")
                || Utils.isAppInstalledOrNot(getActivity(),
                "com.linkedin.android")) {

            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);

            if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")) {
                imgTweeter.setVisibility(View.GONE);
            }

            if (!Utils.isAppInstalledOrNot(getActivity(),
                    "com.google.android.apps.plus")) {
                imgGPlus.setVisibility(View.GONE);
            }

            if (!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")) {
                imgFB.setVisibility(View.GONE);
            }

            if (!Utils.isAppInstalledOrNot(getActivity(),
                    "com.linkedin.android")) {
                imgLinkedIn.setVisibility(View.GONE);
            }

        } else {
            // With none of the four apps installed, only the text message shows and no icon can be
            // tapped.
            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);

        }

        imgFB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissed first, so the dialog is gone before any login screen or error dialog
                // appears.
                dialog.dismiss();

                if (Utils.checkeInternetConnection(getActivity())) {

                    // Stored in the field so that onLoginListener can publish it after a login
                    // finishes. The message itself is empty; the sentence goes in the description.
                    feed = new Feed.Builder().setMessage("").setName(title)
                            .setCaption(caption).setDescription(description)
                            .setPicture(image).setLink(link)
                            .build();

                    // With an existing Facebook session the feed is published at once. Otherwise
                    // login starts, and onLogin publishes.
                    if (SpeakerDetailsTabActivity.mSimpleFacebook.getSession() != null) {
                        Log.i("", "Logged in session not null");

                        SpeakerDetailsTabActivity.mSimpleFacebook
                                .publish(feed, true, onPublishListener);
                    } else {
                        Log.i("", "Logged insession Null");
                        SpeakerDetailsTabActivity.mSimpleFacebook
                                .login(onLoginListener);

                    }
                } else {
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(
                                    R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "error");
                }
            }

        });

        imgTweeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (Utils.checkeInternetConnection(getActivity())) {
                    intent.setType("text/plain");
                    // setPackage sends the intent only to that app. If the app was removed after
                    // the dialog checked for it, startActivity throws ActivityNotFoundException.
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(
                                    R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "error");
                }
            }
        });
        imgGPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (Utils.checkeInternetConnection(getActivity())) {

                    intent.setType("image/png");
                    // Aimed at the Google+ package, with the same msg text as the other intent
                    // buttons.
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(
                                    R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "error");
                }

            }
        });
        imgLinkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (Utils.checkeInternetConnection(getActivity())) {

                    intent.setType("text/plain");
                    // Same shared intent aimed at the LinkedIn package, with type text/plain.
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(
                                    R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "error");
                }
            }
        });

        // Shown last, so every listener and visibility setting is in place before the user can
        // tap.
        dialog.show();

    }

    /**
     * Downloads the expo logo into attachment.jpg on external storage, replacing any earlier file.
     * The network and file work run on the calling thread. Any failure is printed, and the finally
     * block closes both streams and the connection.
     */
    public void share_image_text_GPLUS() {

        FileOutputStream fos = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            File rootSdDirectory = Environment.getExternalStorageDirectory();
            File pictureFile = new File(rootSdDirectory, "attachment.jpg");
            if (pictureFile.exists()) {
                // An earlier download is deleted so that createNewFile starts from an empty file.
                pictureFile.delete();
            }

            // The file is created before the download starts, so a failed download, such as a
            // MalformedURLException from a bad logo URL, leaves an empty attachment.jpg.
            pictureFile.createNewFile();

            fos = new FileOutputStream(pictureFile);

            URL url = new URL(expoEntity.getExpoLogo());
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            // setDoOutput(false) keeps this a plain GET with no request body.
            connection.setDoOutput(false);

            connection.connect();
            in = connection.getInputStream();

            // Copies in 1024-byte chunks until read reports the end of the stream. A 3000-byte
            // logo takes three writes: 1024, 1024 and 952.
            byte[] buffer = new byte[1024];
            int size = 0;

            while ((size = in.read(buffer)) > 0) {

                fos.write(buffer, 0, size);
            }

            // Closed here and again by closeQuietly in finally; a second close of a
            // FileOutputStream has no effect.
            fos.close();

        } catch (Exception e) {

            System.out.print(e);
        } finally {
            Utils.closeQuietly(in);
            Utils.closeQuietly(fos);
            // The connection is released whether or not the download succeeded.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Compares two rows by session_date, then by the value under key, ignoring case; a value that
     * reads as a 12-hour time ("09:30 AM") compares as its 24-hour "HH:mm". A row without that key
     * throws NullPointerException during Collections.sort. The catch in getSessions then stops both
     * lists from being filled.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        /**
         * Name of the time column compared after session_date. getSessions passes "start_time".
         */
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(final Map<String, String> first,
                           final Map<String, String> second) {
            return Utils.sessionSortKey(first.get("session_date"), first.get(key)).compareTo(
                    Utils.sessionSortKey(second.get("session_date"), second.get(key)));
        }

    }

    /**
     * Builds a geo: URI centred on the point, with a query that labels a pin, at zoom 16, and
     * starts any app that handles ACTION_VIEW for it. For 12.5 and 77.25 the URI is
     * geo:12.5,77.25?q=12.5%2C77.25(Exhibitors%20location)&z=16, since Uri.encode leaves
     * parentheses but encodes the comma and the space.
     */
    public void showMap(double latitude, double longitude) {

        try {
            String label = "Exhibitors location";
            String uriBegin = "geo:" + latitude + "," + longitude;
            String query = latitude + "," + longitude + "(" + label + ")";
            String encodedQuery = Uri.encode(query);
            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            // Shown only when no installed app handles the geo: URI.
            justToast("Your device does not have Google map service");

        }
    }

    // Looks up the coordinates of an address and posts "lat,lon" or "notfound" to the handler
    public static void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        // This runs the HTTP request and the reading of the body on a background thread. It
        // returns at once and posts the message later. The handler must belong to a thread with a
        // Looper; the callers pass a GeocoderHandler made on the UI thread.
        Log.i("-map----->>", "-----getAddressFromLocation----------");
        // Each call starts a fresh thread, so two quick taps run two lookups, and each posts its
        // own message.
        new Thread(new Runnable() {
        public void run() {
        // result stays null unless both coordinates are read. The finally block relies on that to
        // choose "notfound".
        String result = null;

        StringBuilder stringBuilder = new StringBuilder();

        try {
            // URL-encoded as UTF-8, so "Main St, City" becomes "Main+St%2C+City".
            String address = URLEncoder.encode(locationAddress, "UTF-8");


            // The encoded address goes in the query string of a request to the Google Maps
            // geocoding service; the request has no body.
            HttpPost httppost = new HttpPost(
                    "http://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();
            // A network failure throws IOException here. Its catch below is empty, and the finally
            // block still sends "notfound".
            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            try {
                while ((b = stream.read()) != -1) {
                    stringBuilder.append((char) b);
                }
            } finally {
                // Closes the stream and shuts down the client's connection manager even when
                // reading fails partway.
                stream.close();
                client.getConnectionManager().shutdown();
            }

            // An empty object rather than null, so a failed parse makes the lookups below throw
            // JSONException.
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject = new JSONObject(stringBuilder.toString());
                Log.i("-map----->>", "-----result jsonObject------jsonObject---" + jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both values start at 0.0. If the reply isn't JSON or "results" is empty, the
            // exception below is only printed and result stays null, so "notfound" is sent.
            Double lon = new Double(0);
            Double lat = new Double(0);

            try {

                // Only the first entry of results is used: results[0].geometry.location, lng then
                // lat.
                lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lng");

                lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lat");
                // Formatted as "lat,lon": 12.5 and 77.25 give "12.5,77.25", which GeocoderHandler
                // splits on the comma.
                result = lat + "," + lon;

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("-map----->>", "-----result-------val---" + result);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } finally {
            // Runs on every path, so the handler gets exactly one message per call: what 1 and
            // "address" holding either the coordinates or "notfound".
            Message message = Message.obtain();
            // setTarget with sendToTarget queues the message on the handler's thread, so
            // handleMessage runs there, not on this background thread.
            message.setTarget(handler);
            if (result != null) {
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("address", result);
                message.setData(bundle);
            } else {
                // what is 1 in both branches; only the "address" value tells whether a place was
                // found.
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
     * Each caller creates this on the UI thread, so it binds to the main Looper, and handleMessage
     * can open the map and show toasts.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Log.i("-map----->>", "-----handleMessage-------0---");
            // The reply comes from another thread and may arrive after the screen has gone
            if (getActivity() == null) {
                return;
            }
            String geocodes;
            // getAddressFromLocation only ever sends what 1.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    geocodes = bundle.getString("address");
                    break;
                default:
                    geocodes = null;
            }
            Log.i("geocodes==>>=", "" + geocodes);
            // Coordinates open the map. "notfound", a value with no comma, or numbers that don't
            // parse trigger one retry by city and country. After that retry has been used, each of
            // these failures shows "Address not found".
            if (geocodes.length() != 0) {
                if (!geocodes.contains("notfound")) {
                    if (geocodes.contains(",")) {

                        try {
                            // "12.5,77.25" splits into "12.5" and "77.25", parsed as latitude and
                            // then longitude.
                            String[] arr = geocodes.split(",");

                            double lat = Double.parseDouble(arr[0]);
                            double lon = Double.parseDouble(arr[1]);
                            showMap(lat, lon);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // countAddress is set to 1 right after the retry starts. The retry's
                            // reply is queued behind this call on the same thread, so it already
                            // sees 1 and cannot retry again.
                            if (countAddress == 0) {
                                SpeakerDetailsFragment.getAddressFromLocation(
                                        mListItemArrayList.get("city_name".trim().toLowerCase())
                                                + ","
                                                + mListItemArrayList.get("country_name".trim().toLowerCase()),
                                        getActivity(), new GeocoderHandler());
                                countAddress = 1;
                            } else {
                                justToast("Address not found");
                            }
                        }
                    } else {
                        // No comma means the value can't be coordinates, so the same one-time
                        // fallback runs.
                        if (countAddress == 0) {
                            SpeakerDetailsFragment.getAddressFromLocation(
                                    mListItemArrayList.get("city_name".trim().toLowerCase())
                                            + ","
                                            + mListItemArrayList.get("country_name".trim().toLowerCase()),
                                    getActivity(), new GeocoderHandler());
                            countAddress = 1;
                        } else {
                            justToast("Address not found");
                        }
                    }
                } else {
                    // The lookup found nothing for the given address. The first time, city and
                    // country are tried; after that, only the toast shows.
                    if (countAddress == 0) {
                        SpeakerDetailsFragment.getAddressFromLocation(
                                mListItemArrayList.get("city_name".trim().toLowerCase())
                                        + ","
                                        + mListItemArrayList.get("country_name".trim().toLowerCase()),
                                getActivity(), new GeocoderHandler());
                        countAddress = 1;
                    } else {
                        justToast("Address not found");
                    }
                }

            } else {
                // An empty value shows the toast straight away, without the fallback lookup.
                justToast("Address not found");
            }

        }
    }

    /**
     * Draws alistsession rows with a date header whenever a row's date differs from the row above,
     * plus a favourite toggle and an attendance box. It holds the fragment's own list object, so
     * edits to row maps here are seen by the fragment.
     */
    public class MyAdapter extends BaseAdapter implements SectionIndexer {

        private ArrayList<Map<String, String>> stringArray;
        private Context context;
        /**
         * A single field for all rows. Each getView and each click overwrites it, so it only holds
         * the value set last, not one per row.
         */
        String isAttending = "0";

        public MyAdapter(Context _context,
                         ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
        }

        @Override
        public int getCount() {
            return stringArray.size();
        }

        @Override
        public Object getItem(int arg0) {
            return stringArray.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and the recycled view v is never reused.
            // setSection below therefore always adds its label to a fresh, empty header.
            View view = inflate.inflate(R.layout.list_item_session, null);
            try {
                ToggleButton bfav = (ToggleButton) view
                        .findViewById(R.id.row_exhibitors_list_new_btn_favourite);

                RelativeLayout rlSession = (RelativeLayout) view
                        .findViewById(R.id.relsession);

                CheckBox chkAttend = (CheckBox) view
                        .findViewById(R.id.checkBox1);

                // A failed lookup leaves "", which shows as not favourite.
                String isFav1 = "";
                try {
                    isFav1 = ""
                            + dbAllFavorites.isFav(stringArray.get(position)
                            .get("session_id"),
                            mStore.get("selected_expo_id", ""),
                            "session");
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
                if (isFav1.equals("1")) {
                    bfav.setChecked(true);
                } else {
                    bfav.setChecked(false);
                }

                // session_attending must be present. A null value throws NullPointerException at
                // equals, which the catch for Resources.NotFoundException around this block
                // doesn't handle.
                isAttending = stringArray.get(position).get("session_attending");

                Log.i("isAttending for pos-- " + position, " isAttending "
                        + isAttending);

                if (isAttending.equals("1")) {
                    chkAttend.setChecked(true);
                } else {
                    chkAttend.setChecked(false);
                }

                // bfav here is this row's own toggle, which shadows the fragment's speaker toggle.
                // A tap writes this session's favourite for the selected expo straight away.
                bfav.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String isFav;
                        if (bfav.isChecked()) {
                            isFav = "1";
                            dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position).get("session_id"), isFav);
                        } else {
                            isFav = "0";
                            dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position).get("session_id"), isFav);
                        }
                    }
                });

                rlSession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Log.i("", "list clicked" + position);
                            String session_id = stringArray.get(position).get(
                                    "session_id");
                            Log.i("***************** ",
                                    "session_id onItemClick =====> "
                                            + session_id);

                            String headerText;

                            // headerText follows the sessions heading: "Program" or "Conference"
                            // in any case pass through, and any other text becomes "Sessions".
                            if (tvSession.getText().toString()
                                    .equalsIgnoreCase("Program")) {
                                headerText = "Program";
                            } else if (tvSession.getText().toString()
                                    .equalsIgnoreCase("Conference")) {
                                headerText = "Conference";
                            } else {
                                headerText = "Sessions";
                            }

                            // The cast requires the row to be a HashMap, which putSerializable can
                            // carry. A row of another Map type throws ClassCastException, which is
                            // caught and printed, so the details screen doesn't open.
                            HashMap<String, String> m = (HashMap<String, String>) MyAdapter.this.stringArray
                                    .get(position);

                            Bundle b = new Bundle();
                            Intent sessionIntent = new Intent(getActivity(),
                                    SessionDetailsTabActivty.class);

                            b.putSerializable("expoEntity", expoEntity);
                            b.putString("sessionId", session_id);
                            b.putString("filterdate", "");
                            b.putString("headerText", headerText);
                            b.putSerializable("map", m);
                            sessionIntent.putExtras(b);
                            startActivity(sessionIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // User types "7" and "2" don't see the attendance box.
                if (mStore.get("user_type", "").equals("7")
                        || mStore.get("user_type", "").equals("2")) {
                    chkAttend.setVisibility(View.GONE);
                }

                // The box has already toggled when onClick runs. Ticking calls callAttending with
                // "1" at once, while unticking first asks for confirmation. A refusal, an offline
                // device or a failed reply sets the box back.
                chkAttend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!mStore.get("login_mode", "").equalsIgnoreCase(
                                "GuestUser")) {

                            if (((CheckBox) v).isChecked()) {

                                if (Utils.checkeInternetConnection(mContext)) {

                                    // The listener runs later, when the server replies, and
                                    // updates this row's box and map only on "yes".
                                    callAttending("1",
                                            stringArray.get(position).get("session_id"), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String isSuccess) {
                                    if (isSuccess.equals("yes")) {

                                        chkAttend.setChecked(true);
                                        isAttending = "1";
                                        Map<String, String> item = stringArray
                                                .get(position);

                                        // The row map is changed in place, so stringArray and
                                        // alistsession both hold the new value.
                                        // notifyDataSetChanged then redraws every row from it.
                                        item.put("session_attending", isAttending);
                                        stringArray.set(position, item);

                                        stringArray.get(position).put(
                                                "session_attending",
                                                isAttending);

                                        // adapter is the fragment field that getSessions pointed
                                        // at this adapter, so the redraw reaches lv.
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        // On "no", the box is unticked again and the row map keeps
                                        // its old value.
                                        chkAttend.setChecked(false);
                                        isAttending = "0";
                                    }
                                    }
                                    });
                                } else {
                                    chkAttend.setChecked(false);
                                    isAttending = "0";
                                    Toast.makeText(mContext,
                                            getResources().getString(R.string.no_internet), Toast.LENGTH_LONG)
                                            .show();
                                }

                            } else {

                                if (Utils.checkeInternetConnection(mContext)) {

                                    final XPAlertBox d = XPAlertBox.getInstance("" + getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.alert_session_attending),
                                            Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
                                    // Back and outside touches can't close the dialog, so the box
                                    // is only restored through Yes or No.
                                    d.setCancelable(false);

                                    d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
                                        @Override
                                        public void onYesClick() {

                                            d.dismiss();

                                            // Connectivity is checked again because time has
                                            // passed while the dialog was open.
                                            if (Utils.checkeInternetConnection(mContext)) {

                                                callAttending("0", stringArray.get(position).get("session_id"), new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String isSuccess) {
                                                if (isSuccess.equals("yes")) {

                                                    chkAttend.setChecked(false);
                                                    isAttending = "0";
                                                    Map<String, String> item = stringArray.get(position);

                                                    item.put("session_attending",
                                                            isAttending);
                                                    stringArray.set(position, item);

                                                    stringArray.get(position).put(
                                                            "session_attending",
                                                            isAttending);

                                                    adapter.notifyDataSetChanged();

                                                } else {
                                                    chkAttend.setChecked(true);
                                                    isAttending = "1";
                                                }
                                                }
                                                });

                                            } else {
                                                chkAttend.setChecked(true);
                                                isAttending = "1";
                                                Toast.makeText(
                                                        mContext,
                                                        getResources().getString(
                                                                R.string.no_internet),
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }

                                        @Override
                                        public void onNoClick() {
                                            // No keeps attendance: the box is ticked again and
                                            // nothing is sent.
                                            chkAttend.setChecked(true);
                                            isAttending = "1";
                                            d.dismiss();
                                        }
                                    });

                                    d.show(getChildFragmentManager(),
                                            "EXIT_DIALOG");

                                } else {
                                    // An offline untick is refused on the spot, before any dialog
                                    // is shown.
                                    chkAttend.setChecked(true);
                                    isAttending = "1";
                                    Toast.makeText(
                                            mContext,
                                            getResources().getString(
                                                    R.string.no_internet),
                                            Toast.LENGTH_LONG).show();
                                }

                            }

                        } else {
                            // Guests get the box unticked again and a login prompt.
                            chkAttend.setChecked(false);
                            Utils.confirmationDialog(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.login_text), "login");

                        }

                    }
                });

                LinearLayout header = (LinearLayout) view
                        .findViewById(R.id.section);
                String label = stringArray.get(position).get("title");
                String s = stringArray.get(position).get("start_time");
                String s1 = stringArray.get(position).get("session_date");
                Date dt1 = null;
                String newDateString = "";

                // session_date is parsed as "yyyy-MM-dd" and reformatted as "dd MMM yyyy".
                // Locale.US keeps the month abbreviation in English, so headers compare equal
                // whatever the device language.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
                try {
                    dt1 = format1.parse(stringArray.get(position).get(
                            "session_date"));

                    format1.applyPattern("dd MMM yyyy");
                    newDateString = format1.format(dt1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DateFormat dateFormat = new SimpleDateFormat("EEE",
                        Locale.getDefault());
                dateFormat.format(dt1);

                // The first row always gets a header.
                if (position == 0) {
                    // Section Header
                    setSection(header, newDateString);

                } else {
                    String newDateStringPre = "";

                    // The previous row's date goes through the same parse and format. If it fails
                    // to parse, newDateStringPre stays "", so this row gets a header of its own.
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.US);
                    try {
                        Date dt;

                        dt = format.parse(stringArray.get(position - 1)
                                .get("session_date"));

                        format.applyPattern("dd MMM yyyy");
                        newDateStringPre = format.format(dt);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Headers come from comparing each row with the one above, so rows must
                    // already be in date order. getSessions sorts them first; unsorted rows could
                    // give one date several headers.
                    if (!newDateString.equals(newDateStringPre)) {
                        setSection(header, newDateString);
                    } else {
                        // Then the header should disappear and only the normal
                        // view will appear
                        header.setVisibility(View.GONE);
                    }
                }

                // Setting data
                TextView textView = (TextView) view
                        .findViewById(R.id.textView);
                textView.setText(label);

                TextView tvDate = (TextView) view
                        .findViewById(R.id.textView1);

                System.out.println("######getViewDate is"
                        + stringArray.get(position).get("start_time"));

                // The "" prefix turns null into "null", so a null time still passes and shows as
                // "null". Only empty strings hide the line.
                if (!("" + stringArray.get(position).get("start_time"))
                        .equals("")
                        && !("" + stringArray.get(position)
                        .get("end_time")).equals("")) {

                    tvDate.setVisibility(View.VISIBLE);
                    // Shows, for example, "9:00 AM to 10:00 AM".
                    tvDate.setText(stringArray.get(position).get("start_time")
                            + " to "
                            + stringArray.get(position).get("end_time"));
                } else
                    tvDate.setVisibility(View.GONE);

                TextView tvBooth = (TextView) view
                        .findViewById(R.id.textView2);
                tvBooth.setText(stringArray.get(position).get("location"));

                TextView tvType = (TextView) view
                        .findViewById(R.id.textView3);
                // Two pixels of padding on the left and right of the type label.
                tvType.setPadding(2, 0, 2, 0);
                tvType.setText(stringArray.get(position).get("session_type"));

                // A text_color without "#" gets one added, so "FF0000" becomes "#FF0000". A value
                // Color.parseColor rejects is printed and the default text colour stays.
                try {
                    if (!("" + stringArray.get(position).get("text_color"))
                            .equals("")) {
                        String txtColor = "";
                        if (stringArray.get(position).get("text_color")
                                .contains("#"))
                            txtColor = ""
                                    + stringArray.get(position).get(
                                    "text_color");
                        else
                            txtColor = "#"
                                    + stringArray.get(position).get(
                                    "text_color");
                        Log.i("@@@@@@@@@@", "sessionFrg txtColor" + txtColor);
                        tvType.setTextColor(Color.parseColor(txtColor));
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // color_code takes the same "#" rule after trimming. Without it, the background is
                // picked from session_type, trimmed and compared ignoring case against seven
                // names, with a default colour for anything else.
                if (!("" + stringArray.get(position).get("color_code"))
                        .equals("")) {
                    String color = "";
                    if (stringArray.get(position).get("color_code").trim()
                            .contains("#"))
                        color = ""
                                + stringArray.get(position).get("color_code")
                                .trim();
                    else
                        color = "#"
                                + stringArray.get(position).get("color_code")
                                .trim();

                    tvType.setBackgroundColor(Color.parseColor(color));
                } else {
                    if (stringArray.get(position).get("session_type").trim()
                            .equalsIgnoreCase("College")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_college));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("Event")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_event));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("Talk")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_talk));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("Conference")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_conference));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("company")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_company));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("workshop")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_workshop));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("career")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_career));
                    } else {

                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_default));
                    }
                }

            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
            return view;
        }

        /**
         * Adds a new TextView to the header on each call. Two calls on one header would show two
         * labels, which the fresh inflate in getView prevents.
         */
        private void setSection(LinearLayout header, String labelheader) {
            TextView text = new TextView(context);
            header.setBackgroundColor(getResources().getColor(
                    R.color.hotel_contactselector));
            text.setTextColor(getResources().getColor(R.color.bg_green));
            text.setText(labelheader);
            text.setPadding(20, 10, 10, 10);
            header.addView(text);
        }

        /**
         * Returns the first row whose start_time, upper-cased, begins with the character whose
         * code equals section: start_time "9:00" matches section 57, which is '9'. A section equal
         * to the row count gives 0, and no match gives -1. An empty start_time throws at charAt.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section != stringArray.size()) {
                for (int i = 0; i < stringArray.size(); i++) {

                    String l = stringArray.get(i).get("start_time");
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            } else {
                return 0;
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    /**
     * Same rendering and controls as MyAdapter, over alistPDCourse. Its attendance callbacks
     * redraw through adapterPDCourse, and its header-text check also recognises the PD course
     * headings.
     */
    public class MyAdapterPDCourse extends BaseAdapter implements
            SectionIndexer {

        private ArrayList<Map<String, String>> stringArray;
        private Context context;
        String isAttending = "0";

        public MyAdapterPDCourse(Context _context,
                                 ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
        }

        @Override
        public int getCount() {
            return stringArray.size();
        }

        @Override
        public Object getItem(int arg0) {
            return stringArray.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // As in MyAdapter, every call inflates a fresh row, so setSection never stacks a
            // second label onto a header.
            View view = inflate.inflate(R.layout.list_item_session, null);
            try {
                ToggleButton bfav = (ToggleButton) view
                        .findViewById(R.id.row_exhibitors_list_new_btn_favourite);

                RelativeLayout rlSession = (RelativeLayout) view
                        .findViewById(R.id.relsession);

                CheckBox chkAttend = (CheckBox) view
                        .findViewById(R.id.checkBox1);

                // A failed favourite lookup leaves "", which shows the toggle unticked.
                String isFav1 = "";
                try {
                    isFav1 = ""
                            + dbAllFavorites.isFav(stringArray.get(position)
                            .get("session_id"),
                            mStore.get("selected_expo_id", ""),
                            "session");
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
                if (isFav1.equals("1")) {
                    bfav.setChecked(true);
                } else {
                    bfav.setChecked(false);
                }

                // As in MyAdapter, a row without session_attending throws at equals, and the catch
                // for Resources.NotFoundException doesn't handle it.
                isAttending = stringArray.get(position).get("session_attending");

                Log.i("isAttending for pos-- " + position, " isAttending "
                        + isAttending);

                if (isAttending.equals("1")) {
                    chkAttend.setChecked(true);
                } else {
                    chkAttend.setChecked(false);
                }

                // Writes this PD course's favourite for the selected expo on each tap; the toggle
                // has already flipped, so isChecked gives the new state.
                bfav.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String isFav;
                        if (bfav.isChecked()) {
                            isFav = "1";
                            dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position).get("session_id"), isFav);
                        } else {
                            isFav = "0";
                            dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position).get("session_id"), isFav);
                        }
                    }
                });

                rlSession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Log.i("", "list clicked" + position);
                            String session_id = stringArray.get(position).get(
                                    "session_id");
                            Log.i("***************** ",
                                    "session_id onItemClick =====> "
                                            + session_id);

                            String headerText;

                            // Besides "Program" and "Conference", "PD Course" or "PD Course(s)" in
                            // any case map to "PD Course", and other text gives "Sessions". The
                            // text comes from tvPDCourse, which this class only recolours, so it
                            // holds the layout's text.
                            if (tvPDCourse.getText().toString()
                                    .equalsIgnoreCase("Program")) {
                                headerText = "Program";
                            } else if (tvPDCourse.getText().toString()
                                    .equalsIgnoreCase("Conference")) {
                                headerText = "Conference";
                            } else if (tvPDCourse.getText().toString()
                                    .equalsIgnoreCase("PD Course") || tvPDCourse.getText().toString()
                                    .equalsIgnoreCase("PD Course(s)")) {
                                headerText = "PD Course";
                            } else {
                                headerText = "Sessions";
                            }

                            // The same HashMap cast as in MyAdapter; a row of another Map type is
                            // caught and printed, and the details screen doesn't open.
                            HashMap<String, String> m = (HashMap<String, String>) MyAdapterPDCourse.this.stringArray
                                    .get(position);

                            Bundle b = new Bundle();
                            Intent sessionIntent = new Intent(getActivity(),
                                    SessionDetailsTabActivty.class);

                            b.putSerializable("expoEntity", expoEntity);
                            b.putString("sessionId", session_id);
                            b.putString("filterdate", "");
                            b.putString("headerText", headerText);
                            b.putSerializable("map", m);
                            sessionIntent.putExtras(b);
                            startActivity(sessionIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // User types "7" and "2" don't see the attendance box on PD courses either.
                if (mStore.get("user_type", "").equals("7")
                        || mStore.get("user_type", "").equals("2")) {
                    chkAttend.setVisibility(View.GONE);
                }

                chkAttend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!mStore.get("login_mode", "").equalsIgnoreCase(
                                "GuestUser")) {

                            if (((CheckBox) v).isChecked()) {

                                if (Utils.checkeInternetConnection(mContext)) {

                                    // Ticking sends status "1" for this row's session_id. The box
                                    // and row update only once the reply says "yes".
                                    callAttending("1",
                                            stringArray.get(position).get("session_id"), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String isSuccess) {
                                    if (isSuccess.equals("yes")) {

                                        chkAttend.setChecked(true);
                                        isAttending = "1";
                                        Map<String, String> item = stringArray
                                                .get(position);

                                        // Changing the row map in place also changes
                                        // alistPDCourse, since this adapter wraps that same list.
                                        item.put("session_attending", isAttending);
                                        stringArray.set(position, item);

                                        stringArray.get(position).put(
                                                "session_attending",
                                                isAttending);

                                        // adapterPDCourse, not adapter, is the field pointing at
                                        // this list's adapter.
                                        adapterPDCourse.notifyDataSetChanged();

                                    } else {
                                        // A rejected or failed tick is undone in the view; the row
                                        // map keeps its previous value.
                                        chkAttend.setChecked(false);
                                        isAttending = "0";
                                    }
                                    }
                                    });
                                } else {
                                    chkAttend.setChecked(false);
                                    isAttending = "0";
                                    Toast.makeText(mContext,
                                            getResources().getString(R.string.no_internet), Toast.LENGTH_LONG)
                                            .show();
                                }

                            } else {

                                // Unticking is confirmed first, and only when the device is online
                                // at tap time.
                                if (Utils.checkeInternetConnection(mContext)) {

                                    final XPAlertBox d = XPAlertBox.getInstance("" + getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.alert_session_attending),
                                            Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
                                    // The dialog can't be dismissed by back or an outside touch,
                                    // so the box is only restored through Yes or No.
                                    d.setCancelable(false);

                                    d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
                                        @Override
                                        public void onYesClick() {

                                            d.dismiss();

                                            // Checked again after the dialog, since the device may
                                            // have gone offline while it was open.
                                            if (Utils.checkeInternetConnection(mContext)) {

                                                callAttending("0", stringArray.get(position).get("session_id"), new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String isSuccess) {
                                                // On "yes", callAttending has already written status
                                                // "0" to the session table before this listener
                                                // runs.
                                                if (isSuccess.equals("yes")) {

                                                    chkAttend.setChecked(false);
                                                    isAttending = "0";
                                                    Map<String, String> item = stringArray.get(position);

                                                    item.put("session_attending",
                                                            isAttending);
                                                    stringArray.set(position, item);

                                                    stringArray.get(position).put(
                                                            "session_attending",
                                                            isAttending);

                                                    adapterPDCourse.notifyDataSetChanged();

                                                } else {
                                                    // A failed untick ticks the box again in the view.
                                                    chkAttend.setChecked(true);
                                                    isAttending = "1";
                                                }
                                                }
                                                });

                                            } else {
                                                chkAttend.setChecked(true);
                                                isAttending = "1";
                                                Toast.makeText(
                                                        mContext,
                                                        getResources().getString(
                                                                R.string.no_internet),
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }

                                        @Override
                                        public void onNoClick() {
                                            // No keeps the PD course attended and sends nothing.
                                            chkAttend.setChecked(true);
                                            isAttending = "1";
                                            d.dismiss();
                                        }
                                    });

                                    d.show(getChildFragmentManager(),
                                            "EXIT_DIALOG");

                                } else {
                                    // Offline at the untick tap: the box is ticked again and no
                                    // dialog opens.
                                    chkAttend.setChecked(true);
                                    isAttending = "1";
                                    Toast.makeText(
                                            mContext,
                                            getResources().getString(
                                                    R.string.no_internet),
                                            Toast.LENGTH_LONG).show();
                                }

                            }

                        } else {
                            // Guests can't change attendance; the box is reset and a login prompt
                            // opens.
                            chkAttend.setChecked(false);
                            Utils.confirmationDialog(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.login_text), "login");

                        }

                    }
                });

                LinearLayout header = (LinearLayout) view
                        .findViewById(R.id.section);
                String label = stringArray.get(position).get("title");
                String s = stringArray.get(position).get("start_time");
                String s1 = stringArray.get(position).get("session_date");
                Date dt1 = null;
                String newDateString = "";

                // Same day format as MyAdapter: "yyyy-MM-dd" parsed with Locale.US and shown as
                // "dd MMM yyyy".
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
                try {
                    dt1 = format1.parse(stringArray.get(position).get(
                            "session_date"));

                    format1.applyPattern("dd MMM yyyy");
                    newDateString = format1.format(dt1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DateFormat dateFormat = new SimpleDateFormat("EEE",
                        Locale.getDefault());
                dateFormat.format(dt1);

                // Position 0 always gets a header; later rows get one only when their day text
                // differs from the row above.
                if (position == 0) {
                    // Section Header
                    setSection(header, newDateString);

                } else {
                    String newDateStringPre = "";

                    // The previous row's date is parsed the same way. A parse failure leaves "",
                    // which forces a header on this row.
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.US);
                    try {
                        Date dt;

                        dt = format.parse(stringArray.get(position - 1)
                                .get("session_date"));

                        format.applyPattern("dd MMM yyyy");
                        newDateStringPre = format.format(dt);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Relies on the MapComparator sort in getSessions, which keeps each date's PD
                    // courses next to each other.
                    if (!newDateString.equals(newDateStringPre)) {
                        setSection(header, newDateString);
                    } else {
                        // Then the header should disappear and only the normal
                        // view will appear
                        header.setVisibility(View.GONE);
                    }
                }

                // Setting data
                TextView textView = (TextView) view
                        .findViewById(R.id.textView);
                textView.setText(label);

                TextView tvDate = (TextView) view
                        .findViewById(R.id.textView1);

                System.out.println("######getViewDate is"
                        + stringArray.get(position).get("start_time"));

                // A null start or end time passes as "null"; only empty strings hide the time
                // line.
                if (!("" + stringArray.get(position).get("start_time"))
                        .equals("")
                        && !("" + stringArray.get(position)
                        .get("end_time")).equals("")) {

                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(stringArray.get(position).get("start_time")
                            + " to "
                            + stringArray.get(position).get("end_time"));
                } else
                    tvDate.setVisibility(View.GONE);

                TextView tvBooth = (TextView) view
                        .findViewById(R.id.textView2);
                tvBooth.setText(stringArray.get(position).get("location"));

                TextView tvType = (TextView) view
                        .findViewById(R.id.textView3);
                tvType.setPadding(2, 0, 2, 0);
                tvType.setText(stringArray.get(position).get("session_type"));

                try {
                    // "#" is added when missing, so "00AA00" becomes "#00AA00". A colour
                    // Color.parseColor rejects is printed and ignored.
                    if (!("" + stringArray.get(position).get("text_color"))
                            .equals("")) {
                        String txtColor = "";
                        if (stringArray.get(position).get("text_color")
                                .contains("#"))
                            txtColor = ""
                                    + stringArray.get(position).get(
                                    "text_color");
                        else
                            txtColor = "#"
                                    + stringArray.get(position).get(
                                    "text_color");
                        Log.i("@@@@@@@@@@", "sessionFrg txtColor" + txtColor);
                        tvType.setTextColor(Color.parseColor(txtColor));
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // A trimmed color_code wins. Otherwise the background comes from the session_type
                // name, with a default colour for unknown types.
                if (!("" + stringArray.get(position).get("color_code"))
                        .equals("")) {
                    String color = "";
                    if (stringArray.get(position).get("color_code").trim()
                            .contains("#"))
                        color = ""
                                + stringArray.get(position).get("color_code")
                                .trim();
                    else
                        color = "#"
                                + stringArray.get(position).get("color_code")
                                .trim();

                    tvType.setBackgroundColor(Color.parseColor(color));
                } else {
                    if (stringArray.get(position).get("session_type").trim()
                            .equalsIgnoreCase("College")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_college));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("Event")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_event));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("Talk")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_talk));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("Conference")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_conference));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("company")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_company));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("workshop")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_workshop));
                    } else if (stringArray.get(position).get("session_type")
                            .trim().equalsIgnoreCase("career")) {
                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_career));
                    } else {

                        tvType.setBackgroundColor(getResources().getInteger(
                                R.color.color_session_default));
                    }
                }

            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
            return view;
        }

        /**
         * Adds one label to the header each call, which is only safe because getView inflates a
         * fresh row every time.
         */
        private void setSection(LinearLayout header, String labelheader) {
            TextView text = new TextView(context);
            header.setBackgroundColor(getResources().getColor(
                    R.color.hotel_contactselector));
            text.setTextColor(getResources().getColor(R.color.bg_green));
            text.setText(labelheader);
            text.setPadding(20, 10, 10, 10);
            header.addView(text);
        }

        /**
         * Finds the first row whose upper-cased start_time begins with the character coded by
         * section. A section equal to the row count gives 0, and no match gives -1.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section != stringArray.size()) {
                for (int i = 0; i < stringArray.size(); i++) {

                    String l = stringArray.get(i).get("start_time");
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            } else {
                return 0;
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    /**
     * Sends the attendance flag for one session: "1" from ticking and "0" from a confirmed untick.
     * It sends it as a GET with the stored user id and selected expo. Each call builds its own
     * request queue and shows a progress dialog until the reply or the error arrives, then hands
     * onResult "yes" for a reply with message 6 and "no" otherwise.
     */
    public void callAttending(String status, String sesId, final Response.Listener<String> onResult) {
        String urlJsonObj = "";
        NetworkUtils.isConnectingToInternet(mContext);
        // Query values are appended without URL encoding, so the ids and status must not contain
        // characters such as "&" or spaces.
        String url = "https://events.example/api/user.php?operation=userAttendingSession";
        url = url + "&user_id=" + mStore.get("end_user_id", "")
                + "&event_id=" + mStore.get("selected_expo_id", "")
                + "&session_id=" + sesId + "&attending_status="
                + status;

        urlJsonObj = url;

        Log.i("---->", "---> getAttendees url ===>" + urlJsonObj);
        Log.i("url i am attending", "->" + urlJsonObj);
        // The progress dialog stays open until one of the two Volley callbacks hides it.
        showProgressDialog("Please wait...");
        // A new queue for each call. Each callback stops it after its single request finishes,
        // which ends the queue's dispatcher threads.
        final RequestQueue mRequestQueue = Volley
                .newRequestQueue(getActivity()
                        .getApplicationContext());

        Utils.clearVollyCache();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Method.GET, urlJsonObj, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        mRequestQueue.stop();

                        Log.i("resp--i am attending>  ", "load-->" + response);
                        try {
                            // Only message 6 counts as success. Any other number, or a missing or
                            // non-integer message, leads to "no".
                            if (response.getInt("message") == 6) {

                                isSuccessAtt = "yes";

                                // The local session table changes only after the server accepts,
                                // so a failed call leaves the stored attendance as it was.
                                dbSession.updateAttending(sesId, status);

                            } else {
                                isSuccessAtt = "no";
                            }

                        } catch (Exception e) {
                            // A reply without a readable message is treated like a refusal.
                            hideProgressDialog();

                            isSuccessAtt = "no";
                        }
                        // Volley delivers responses on the main thread by default, so onResult can
                        // change the row's views directly.
                        onResult.onResponse(isSuccessAtt);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        mRequestQueue.stop();
                        Log.d("onErrorResponse  get tips ", "load-->" + error);
                        // Timeouts, network errors and error status codes all reach onResult as
                        // "no".
                        isSuccessAtt = "no";
                        onResult.onResponse(isSuccessAtt);
                    }

                });

        // 15000 ms socket timeout with Volley's default retry count of 1 and backoff multiplier of
        // 1. The first attempt waits up to 15 s, and the retry's timeout grows to 15000 + 15000 ×
        // 1 = 30000 ms, so an unresponsive server is reported after about 45 s.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Adding the request starts it. The method returns at once, and the outcome arrives only
        // through onResult.
        mRequestQueue.add(jsonObjReq);

    }

}
