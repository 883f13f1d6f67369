/*
 * Shows one product of an expo, with its name, description, image and the exhibitor's name, stall
 * and logo, and lets the user mark it as a favorite, open notes on it or share it. The expo entity
 * and product map come in through the constructor and are kept across recreation by
 * onSaveInstanceState and onCreate. onCreateView fills the text, looks up the exhibitor into
 * mapExhib and wires the buttons. onResume then runs setTheme, which colors the buttons and loads
 * both images using mapExhib, and afterwards syncs the favorite toggle from the favorites table.
 * The share icon opens ShareFragmentDialog, whose icons either hand a text message to an installed
 * app or build a Facebook feed that the feed and listener fields carry from the click to the login
 * callback.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.NoteTabActivity;
import com.fenromex.xporience.ui.ProductDetailsTabActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the class declares a constructor with arguments, which lint
 * flags for fragments.
 */
@SuppressLint("ValidFragment")
public class ProductDetailsFragment extends XPFragment implements XPMessageDialog.XPDialogListener {

    private LinearLayout linOption;
    private ImageView img, imgShare, imgNotes;
    Context mContext;
    LocalStorage mStore1;
    private FrameLayout mFragmentContainer;
    ModelExpo dbExpo;
    private TextView lblExpoDescription, lblExpoTitle;
    /**
     * The expo this product belongs to: its id keys the exhibitor and favorite lookups, and its
     * name and website URL go into the share text.
     */
    public ExpoEntity mData;
    private ImageView imgExpoLogo;
    private ImageLoader loader;
    static int neterror = 0;
    static int isshown = 0;
    private ImageView imgLogoExhib,imgAddNotes;
    /**
     * Holds one product row keyed by column name; this class reads product_id, product_name,
     * product_description and product_url from it, and a missing key yields null.
     */
    Map<String,String>prodMap;
    ToggleButton productfav;
    ModelAllFavorites dbAllFavorite;
    /**
     * Holds the favorite flag as the text "1" or "0", the same form that dbAllFavorite.isFav is
     * compared against in onResume.
     */
    String isFav="0";
    private int mYear=0, mMonth=0, mDay=0;


    ModelExhibitor dbExhibitor;
    /**
     * Filled once in onCreateView and read again by setTheme for company_logo, so setTheme depends
     * on onCreateView having run first.
     */
    Map<String,String>mapExhib;
    File pictureFile;
    ArrayList<String> alist1;
    int countAddress=0;
    private int currentHour;
    private int currentMinute;
    private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);

    public ProductDetailsFragment() {
    }

    /**
     * mData and prodMap arrive only through this constructor, not through fragment arguments. The
     * no-argument constructor, which the system uses when it recreates the fragment, leaves both
     * null; onCreate takes them back from the saved state before onCreateView and onResume read
     * them.
     */
    public ProductDetailsFragment(ExpoEntity expobj, Map<String,String>prodMap) {
        this.mData = expobj;
        this.prodMap=prodMap;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Log.i("------>>", "Exhibitordetails   onview created ");
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("------>>", "Exhibitordetails onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_product_details,
                container, false);
        mContext = getActivity().getApplicationContext();
        mStore1  = new LocalStorage(mContext);
        mStore1 = mStore;
        dbExhibitor=new ModelExhibitor(mContext);
        // Only the path is built here; share_image_text_GPLUS rebuilds the same path in a local
        // variable and writes the file there.
        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");
        dbAllFavorite =new ModelAllFavorites(mContext);
        dbExpo=new ModelExpo(mContext);
        mFragmentContainer = (FrameLayout) rootView.findViewById(R.id.frame_lay_container);

        imgNotes = (ImageView) rootView.findViewById(R.id.img_note);
        imgShare = (ImageView) rootView.findViewById(R.id.img_share);

        linOption = (LinearLayout) rootView.findViewById(R.id.linoption);


        lblExpoTitle = (TextView) rootView.findViewById(R.id.tv_product_nm);
        lblExpoDescription = (TextView) rootView.findViewById(R.id.tvdescription);
        imgExpoLogo = (ImageView) rootView.findViewById(R.id.imageView1);

        lblExpoTitle.setText(prodMap.get("product_name"));
        lblExpoDescription.setText(prodMap.get("product_description"));

        loader = new ImageLoader(mContext);

        imgLogoExhib = (ImageView) rootView.findViewById(R.id.imgLogoExhib);
        TextView tvExhib = (TextView) rootView.findViewById(R.id.tvExhib);
        TextView tvStall = (TextView) rootView.findViewById(R.id.tvStall);
        Button butViewMap = (Button) rootView.findViewById(R.id.butViewMap);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_itemExhibitor);
        // The lookup uses both the product id and the expo id; any exception, including one from a
        // null result map, is only printed, and the exhibitor name and stall views then keep their
        // layout text.
        try {
            mapExhib=dbExhibitor.getExhibitorByProduct(prodMap.get("product_id"),mData.getExpoId());
            tvExhib.setText(mapExhib.get("company_name"));
            // A null stall number is treated as empty, and the label is set only for a non-empty
            // value: stall_number "B12" shows "Stall: B12", while a missing one leaves tvStall
            // untouched.
            String stallNo=mapExhib.get("stall_number") == null ? "" : mapExhib.get("stall_number");
            if (!stallNo.equals(""))
            {
                tvStall.setText("Stall: " + mapExhib.get("stall_number"));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        butViewMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // shareViaIntent uses neither of its arguments; the dialog it opens builds its own text
        // from prodMap and mData.
        imgShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "" +prodMap.get("product_name");
                shareViaIntent(mContext, msg);

            }
        });

        productfav = (ToggleButton) rootView.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
        // With two or more back stack entries the root view is made not focusable in touch mode,
        // otherwise focusable; focus is requested in both cases.
        if (getFragmentManager().getBackStackEntryCount() >= 2) {
            rootView.setFocusableInTouchMode(false);
            rootView.requestFocus();

        } else {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }


        // A ToggleButton changes its checked state before the click listener runs, so isChecked
        // here is the new state: checking stores "1" and unchecking stores "0". When login_mode
        // equals GuestUser (ignoring case), nothing is stored; the toggle is forced back off and a
        // login prompt is shown.
        productfav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    if (productfav.isChecked()) {
                        isFav = "1";
                        // The row is keyed by expo id, the type "product" and the product id, so
                        // repeated clicks update the same row instead of adding new ones.
                        dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(), "product", prodMap
                                        .get("product_id"),
                                isFav);
                        Log.i("##setOnCheckedC#####up or insert ", "update--fav->>" + isFav);
                    } else {
                        isFav = "0";
                        dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(), "product", prodMap
                                        .get("product_id"),
                                isFav);
                        Log.i("##setOnCheckedC#####up or insert ", "update--fav->>" + isFav);
                    }
                }else {
                    productfav.setChecked(false);
                    Utils.confirmationDialog(getActivity(),getActivity().
                            getResources().getString(R.string.login_text),"login");
                }
            }
        });
        Log.i("============>","Globals.mflow exhibi detail2222=======>"+Globals.mTab);


        // The notes screen gets the type "product" and the product id as actionId, so notes are
        // tied to this product only.
        imgNotes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                Intent notesIntent = new Intent(getActivity(), NoteTabActivity.class);
                args.putString("noteType", "product");
                args.putString("actionId", prodMap.get("product_id"));
                notesIntent.putExtras(args);
               startActivity(notesIntent);

            }
        });

        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match the ones written in onSaveInstanceState; on a fresh start the bundle
        // is null and the constructor values are kept.
        if (savedInstanceState != null) {
            mData = (ExpoEntity) savedInstanceState.getSerializable("expo_entity");
            prodMap = (Map<String, String>) savedInstanceState.getSerializable("prod_map");
        }
        // The relaxed policy permits all disk and network calls on the main thread, which the
        // blocking HTTP download in share_image_text_GPLUS relies on; on API 9 and below the
        // policy is left as is.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("expo_entity", mData);
        // The cast needs the map passed to the constructor to be Serializable, such as a HashMap;
        // any other Map type throws ClassCastException when state is saved.
        outState.putSerializable("prod_map", (java.io.Serializable) prodMap);
    }

    /**
     * setTheme runs before the toggle sync; an exception in a later step is printed and skips the
     * remaining steps, such as the toggle update. isFav must return "1" to check the toggle, and
     * any other value unchecks it.
     */
    public void onResume() {
        super.onResume();
        try {
            setTheme();
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");

            String isFavorite=dbAllFavorite.isFav(prodMap.get("product_id"),mData.getExpoId(),"product");
            Log.i("##get from db C#####up or insert ", "update--fav->>" + isFavorite);
            if (isFavorite.equals("1"))
            {
                productfav.setChecked(true);
            }else {
                productfav.setChecked(false);
            }

            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the theme JSON stored for the expo id under selected_expo_id. Each getString below is
     * a required key, so one missing key throws JSONException, the outer catch ends the method,
     * and the image loading further down is skipped. Of the values read, only button_bg_color is
     * applied, to the share icon, the notes icon and the option bar.
     */
    private void setTheme() {

        String colorString = "";
        try {

            Res res = new Res(mContext.getResources());

            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // A null theme becomes the text "null" through the concatenation; that is not a JSON
            // object, so the constructor throws JSONException and setTheme stops there.
            colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);
            JSONObject eventDetailThemeObject = new JSONObject(colorString);

            String hotelListBackgroundColor = "" + eventDetailThemeObject.getString("list_bg_color");
            String hotelListTextColor = "" + eventDetailThemeObject.getString("list_txt_color");
            String hotelListSubtextColor = "" + eventDetailThemeObject.getString("list_subtxt_color");

            String buttonBgColor = "" + eventDetailThemeObject.getString("button_bg_color");
            String buttonBgColorActive = "" + eventDetailThemeObject.getString("button_bg_color_active");
            String buttonTextColor = "" + eventDetailThemeObject.getString("button_text_color");
            String buttonTextColorActive = "" + eventDetailThemeObject.getString("button_text_color_active");

            String sessionTabStripColor = "" + eventDetailThemeObject.getString("session_strip_color");
            String sessionTab1Text = "" + eventDetailThemeObject.getString("session_tab1_text");
            String sessionTab2Text = "" + eventDetailThemeObject.getString("session_tab2_text");

            // These two optional keys are checked with has() first, so their absence does not
            // throw as the required keys above do.
            if (eventDetailThemeObject.has("event_detail_page_subtab_header_bg_color")) {
                String tabHeaderBgColor = "" + eventDetailThemeObject.getString("event_detail_page_subtab_header_bg_color");
            }
            if (eventDetailThemeObject.has("event_detail_page_subtab_header_text_color")) {
                String tabHeaderTextColor = "" + eventDetailThemeObject.getString("event_detail_page_subtab_header_text_color");
            }

            // Color.parseColor throws IllegalArgumentException on a malformed value. That is caught
            // here, so the button color is skipped and the rest of setTheme still runs.
            if (!buttonBgColor.equals("")) {
                try {
                    imgShare.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
                    imgNotes.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
                    linOption.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(buttonBgColor)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }


            String paletteTheme = mStore.get("common_theme", "");
            // A missing common_theme is stored as "". An empty palette is used then, so both
            // image loads still run.
            JSONObject paletteThemeObject = paletteTheme.equals("") ? new JSONObject() : new JSONObject(paletteTheme);

            // A missing product_url is treated as an empty string here, so it falls back to the
            // palette default image.
            String proImage = prodMap.get("product_url") == null ? "" : prodMap.get("product_url");
            // When product_default_image is absent, including when the palette is empty, getString
            // throws JSONException; the inner catch keeps it local so the exhibitor logo step
            // below still runs. An empty default passes an empty URL with the thumbnail
            // placeholder.
            if (!proImage.equals(""))
            {
                loader.DisplayImage(prodMap.get("product_url"), imgExpoLogo, R.drawable.thumbnail);
            }else {
                try {

                    String defaultImage = "" + paletteThemeObject.getString("product_default_image");
                    if (!defaultImage.equals(""))
                        loader.DisplayImage(defaultImage, imgExpoLogo, R.drawable.thumbnail);
                    else
                        loader.DisplayImage("", imgExpoLogo, R.drawable.thumbnail);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Mirrors the product image choice: company_logo if present, otherwise the palette's
            // exhibitor_default_image, otherwise an empty URL with the thumbnail placeholder.
            String compLogo = mapExhib.get("company_logo") == null ? "" : mapExhib.get("company_logo");
            if (!compLogo.equals(""))
            {
                loader.DisplayImage(mapExhib.get("company_logo"), imgLogoExhib, R.drawable.thumbnail);
            }else {
                try {
                    String defaultImage = "" + paletteThemeObject.getString("exhibitor_default_image");
                    if (!defaultImage.equals(""))
                        loader.DisplayImage(defaultImage, imgLogoExhib, R.drawable.thumbnail);
                    else
                        loader.DisplayImage("",imgLogoExhib, R.drawable.thumbnail);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        super.onPause();

        Log.i("------>>", "Exhibitor details onpause()");


    }

    /**
     * Analytics is started here and stopped in onStop, so a session spans the time the fragment is
     * visible.
     */
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(getActivity());

    }

    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        // System.gc only asks the runtime to collect garbage; it gives no guarantee that a
        // collection takes place.
        System.gc();

    }

    @Override
    public void onDestroy() {
        Log.i("............", "Event info onDestroy....");
        super.onDestroy();
    }

    /**
     * Needs onCreateView to have run, because the container id comes from mFragmentContainer; the
     * child fragment manager keeps the loaded fragment nested inside this one.
     */
    public void loadFragment(XPFragment fragment) {
        changeFragment(getChildFragmentManager(), mFragmentContainer.getId(), fragment);
    }

    /**
     * XPDialogListener callback; the neutral dialog button triggers no action in this fragment.
     */
    @Override
    public void onNeutralClick() {

    }

    public void shareViaIntent(Context mContext, String msg) {
        sharedialog();

    }

    /**
     * Lists every activity that accepts ACTION_SEND and wraps each one in a LabeledIntent with its
     * package name, label and icon; these go to the chooser as extra initial intents. The Google+
     * branch starts its own activity at once with request code 0.
     */
    public void onShareClick() {
        PackageManager pm = getActivity().getPackageManager();
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(waIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each share target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("twitter")) {
                waIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                waIntent.setType("text/plain");
                waIntent.putExtra(Intent.EXTRA_TEXT, "Sharing text gfdgfd g fdgdgdfgdfgdfg dfgdfg1");
            } else if (packageName.contains("facebook")) {
                Log.i("====", "click on fb");

            } else if (packageName.contains("com.google.android.apps.plus")) {
                waIntent.setType("text/plain");
                waIntent.putExtra(Intent.EXTRA_TEXT, "Sharing text gfdgfd g fdgdgdfgdfgdfg dfgdfg1");
                startActivityForResult(waIntent,0);

            }

            // LabeledIntent copies waIntent as it stands at this iteration, so the type, extra and
            // component set in earlier iterations are carried into later copies.
            intentList.add(new LabeledIntent(waIntent, packageName, ri.loadLabel(pm), ri.icon));
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList
                .size()]);

        Intent chooser = Intent.createChooser(waIntent,"Chooooser text");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(chooser);
    }

    public void sharedialog() {
        ShareFragmentDialog();
    }

    /**
     * Walks every running service that getRunningServices reports and returns true at the first
     * one whose class name matches.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.xporience.edec.app.ui.fragments.ExhibitorDetailsFragment$DownloadService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Encodes in form style with UTF-8, so "a b&c" becomes "a+b%26c"; it returns null only if the
     * charset is rejected, and a null snippet throws NullPointerException.
     */
    public String urlencode(String snippet) {
        String ret = null;
        try {
            ret = URLEncoder.encode(snippet, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void ShareFragmentDialog() {
        String userName;
        LocalStorage mLocalStorage = new LocalStorage(getActivity());
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            userName = mLocalStorage.get("end_user_name", "");
        }else {
            userName ="I have";
        }
        String title=getResources().getString(R.string.app_name_sha);
        String description=userName+" viewed "+ prodMap.get("product_name") + " from "+
                mData.getExpoName()+" using "+getResources().getString(R.string.app_name_sha) ;
        String image=Utils.urlencode(prodMap.get("product_url"));
        String caption="More info:"+mData.getWebsiteUrl();
        String link=""+mData.getWebsiteUrl();

        final String msg = userName+" viewed "+ prodMap.get("product_name") + " from "+
                mData.getExpoName()+" using "+getResources().getString(R.string.app_name_sha) +" "+caption;
        Log.i("image", "" + image);
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, or the window throws because content
        // has already been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        dialog.getWindow().setFlags(flag, flag);
        dialog.setContentView(R.layout.share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // One intent object is shared by the three text-sharing icons; each click sets its own
        // type, package and text on it, and the dialog is dismissed first, so one handler fires
        // per dialog.
        final Intent intent = new Intent(Intent.ACTION_SEND);

        ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
        ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
        ImageView imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
        ImageView imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);

        LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

        // When none of the four apps is installed, the icon row is hidden and txtMsg is shown;
        // otherwise only the icons for missing apps are hidden.
        if (!Utils.isAppInstalledOrNot(getActivity(),"com.twitter.android")&& !Utils.isAppInstalledOrNot(getActivity(),"com.google.android.apps.plus")
                && !Utils.isAppInstalledOrNot(getActivity(),"com.facebook.katana")&& !Utils.isAppInstalledOrNot(getActivity(),"com.linkedin.android"))
        {
            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        }else {
            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);
            if (!Utils.isAppInstalledOrNot(getActivity(),"com.twitter.android"))
            {
                imgTweeter.setVisibility(View.GONE);

            }
            if (!Utils.isAppInstalledOrNot(getActivity(),"com.google.android.apps.plus"))
            {
                imgGPlus.setVisibility(View.GONE);

            }
            if (!Utils.isAppInstalledOrNot(getActivity(),"com.facebook.katana"))
            {
                imgFB.setVisibility(View.GONE);

            }
            if (!Utils.isAppInstalledOrNot(getActivity(),"com.linkedin.android"))
            {
                imgLinkedIn.setVisibility(View.GONE);
            }
        }

        // Every icon handler dismisses the dialog, then checks the connection; when offline it
        // shows the no_internet dialog instead of sharing.
        imgFB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean netConnected = Utils.checkeInternetConnection(getActivity());
                if (netConnected) {
                    // The feed is kept in a field because, when there is no Facebook session,
                    // onLoginListener.onLogin publishes this same object after the login finishes.
                    feed = new Feed.Builder()
                            .setMessage("")
                            .setName(title)
                            .setCaption(caption)
                            .setDescription(description)
                            .setPicture(image)
                            .setLink(link)
                            .build();
                    if (ProductDetailsTabActivity.mSimpleFacebook.getSession() != null) {
                        Log.i("", "Logged in session not null");
                        ProductDetailsTabActivity.mSimpleFacebook.publish(feed, true,
                                onPublishListener);

                    } else {
                        Log.i("", "Logged insession Null");
                        ProductDetailsTabActivity.mSimpleFacebook.login(onLoginListener);
                    }
                }else {
                    Utils.commonDialog(getActivity(),getResources().
                                    getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");

                }
            }
        });
        // Sends msg as plain text to the Twitter app only, through the package set on the shared
        // intent.
        imgTweeter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean netConnected = Utils.checkeInternetConnection(getActivity());
                if (netConnected) {
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                }else {
                    Utils.commonDialog(getActivity(),getResources().
                                    getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");

                }
            }
        });
        imgGPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean netConnected = Utils.checkeInternetConnection(getActivity());
                if (netConnected) {
                    intent.setType("image/png");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                }else{
                    Utils.commonDialog(getActivity(),getResources().
                                    getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");

                }
            }

        });
        imgLinkedIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean netConnected = Utils.checkeInternetConnection(getActivity());
                if (netConnected) {
                    intent.setType("text/plain");
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                }else{
                    Utils.commonDialog(getActivity(),getResources().
                                    getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");

                }
            }

        });

        dialog.show();

    }

    /**
     * Deletes any existing attachment.jpg in the external storage root, creates a new empty one
     * and streams the expo logo into it by HTTP GET, 1024 bytes at a time, on the calling thread.
     * Any exception is printed to standard output, which can leave an empty or partial file
     * behind.
     */
    public void share_image_text_GPLUS() {
        try {
            File rootSdDirectory = Environment.getExternalStorageDirectory();
            File pictureFile = new File(rootSdDirectory, "attachment.jpg");
            if (pictureFile.exists()) {
                pictureFile.delete();

            }
            pictureFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(pictureFile);
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                URL url = new URL(mData.getExpoLogo());
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

                connection.connect();
                in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the size bytes actually read.
                while ((size = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, size);
                }
            } finally {
                // The nested finally blocks make the connection disconnect and the file stream
                // close even when closing the input stream throws.
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    fos.close();
                }
            }

        } catch (Exception e) {
            System.out.print(e);
        }
    }

    /**
     * Shared between the Facebook icon handler, which sets it, and onLogin, which publishes it.
     */
    Feed feed;
    OnPublishListener onPublishListener;
    /**
     * A progress dialog appears while login is in progress and is hidden on each outcome; only a
     * successful login goes on to publish the pending feed.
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
            ProductDetailsTabActivity.mSimpleFacebook.publish(feed, true,
                    onPublishListener);
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();
        }

    };

    /**
     * Logs the id of the post once a feed has been published to Facebook.
     */
    {
        // As an instance initializer, this runs after the field initializers above it and before
        // either constructor body, so onPublishListener is set before any share click can use it.
        onPublishListener = new OnPublishListener() {
            @Override
            public void onComplete(String postId) {
                Log.i("fb publish", "Published successfully. The new post id = "
                        + postId);
            }
        };
    }


}
