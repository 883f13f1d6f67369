/*
 * Shows an expo's floor plan as a local HTML page in a WebView, keeps the downloaded plan files
 * current, and lets the user mark exhibitors on the plan or draw a route between two of them. On
 * each resume, getLiveFloorPlan reads the stored floor-plan rows, asks the server for changes
 * since the last modified date, downloads any files whose local copy is missing through an
 * AsyncTask, and then loads the first usable .html file. A floating menu opens a dialog that lists
 * categories, products, brands or exhibitors from local database models; the ticked values collect
 * in listPref and are turned into exhibitor ids passed to the page's put_cat_marker script. The
 * direction panel picks a source and a destination exhibitor through the same dialog and calls the
 * page's DrawPath script. Fields such as whichFilterGlobal, whichName, searchedText and listPref
 * are shared by the dialog, both adapters and their filters, so openDialog must set them before
 * any list is drawn.
 */
package com.fenromex.xporience.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.custom.FloatingActionButton;
import com.fenromex.xporience.custom.FloatingActionMenu;
import com.fenromex.xporience.custom.TotalListener;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorBrandMap;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelFloorPlan;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.KeyValue;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.service.FloorPlanDownloadService;
import com.fenromex.xporience.ui.FloorPlanExhibitorNavigate;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through the three-argument constructor with an expo, a caller tag and an exhibitor id. The
 * same three values go into the saved instance state, so a fragment the system recreates through
 * the empty constructor gets them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class FloorPlansHall extends XPFragment implements Animation.AnimationListener, TotalListener
{
    public static final String TAG = FloorPlansHall.class.getSimpleName();
    ExpoEntity expoEntity;
    private Tracker tracker;
    private FrameLayout mFragmentContainer;
    ProgressBar progressBar;
    private IndexableListView mListView;

    private Dialog dialog;
    /**
     * Flat list adapter for products, brands and exhibitors. A new one is made each time a list
     * loads, and the search box filters whichever instance is current.
     */
    private MyAdapter1 adapter;
    /* fab */
    FloatingActionMenu btnMenu;
    /**
     * Menu entries. The four filter buttons are hidden in onCreateView when their source has no
     * rows for the expo, and btnDirection opens the route panel.
     */
    FloatingActionButton btnExhi, btnProd, btnBrands, btnCat, btnDirection;
    /**
     * WebView that shows the floor plan; every marker, path and page load goes through loadUrl on
     * it.
     */
    WebView browser;
    ProductModel dbProductModel;
    ModelExhibitorBrandMap dbExhibitorBrandMap;
    ModelFloorPlan dbFloorPlan;
    LocalStorage mLocalStorage;
    private TextView tvNoFloorPlan;
    /**
     * Search box of the dialog that is open at the moment; it is looked up again on each
     * openDialog.
     */
    public EditText EDT_SEARCH;
    private Button btnSearch, btnCategory, bSearch, bReload;
    private List<KeyValue> mTitle;
    /**
     * Working copy of the dialog's rows. Filter results refill it, and the loaders replace the
     * reference with the database result.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<>();
    /**
     * Full, sorted rows of the current dialog list. The adapters are built on it, and an empty
     * search box rebuilds the flat list from it.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<>();
    /**
     * Values ticked in the dialog, kept free of duplicates by a contains check before each add:
     * category ids for Categories, product ids for Product and brand values for Brands. Cleared on
     * each openDialog and read when Submit is pressed.
     */
    private ArrayList<String> listPref = new ArrayList<>();
    /**
     * Last text typed in the dialog search box. MyAdapter1.getView lower-cases it and colours its
     * first match in each row; Cancel, Submit and a row tap clear it.
     */
    String searchedText =  "";

    //filters
    private String whichFilterGlobal = "";
    /**
     * Set to yes only by the exhibitor menu entry, so a row tap marks that exhibitor on the plan.
     * When the dialog comes from a route field it is empty, and a tap fills the source or
     * destination instead.
     */
    private String isExhiFilter = "";
    /**
     * Map key that holds each row's display name in the current list, for example category_name or
     * company_name. It drives sorting, section headers, highlighting and filtering.
     */
    private String whichName = "";
    ModelProductCategory dbcat;
    ModelExhibitor dbExhibitor;
    private ExpandListAdapter adapterExp;
    private ExpandableListView mListViewExp;
    /**
     * Slide animations for the route panel, loaded once in onCreateView.
     */
    Animation animSideDown;
    Animation animSideUp;
    private RelativeLayout linSearch;
    private ImageView ivClose;
    private TextView edtSource, edtDest;
    View empty;
    /**
     * Comma-joined category ids passed to the exhibitor query when Categories is submitted; it is
     * empty for the other filters.
     */
    String catId =  "";
    /**
     * Exhibitor rows matched by the last Submit; only their exhibitor_id values reach the page.
     */
    ArrayList<Map<String, String>> mExhiArrayList = new ArrayList<>();
    ArrayList<String> exibitorIds;
    Context mContext;
    /**
     * Which route field opened the exhibitor dialog. Only the value source fills the source field;
     * anything else fills the destination.
     */
    String fromEdt =  "";
    FrameLayout fl1;
    /**
     * Exhibitor that gets marked once the plan has loaded, when callFrom is exhibitor.
     */
    String exhibitorId =  "";
    String callfrom =  "";
    /**
     * Mode passed as the second argument of ModelExhibitor.getExhibitor: all, product, brands, or
     * empty for categories.
     */
    String whatExhibitor =  "all";
    private ArrayList<Map<String, String>> aListDist = new ArrayList<>();
    /**
     * Exhibitor ids picked for the route; sourceId and destId come before the names in the
     * DrawPath argument.
     */
    String sourceId =  "";
    String destId =  "";
    String callFrom =  "";
    /**
     * Floor-plan rows for the expo; document_name and local_url are the keys read from each row.
     */
    ArrayList<Map<String, String>> mListArrayFP = new ArrayList<>();
    /**
     * Rows the database reports as lacking a local file. They feed DownloadFileFromURLArray and
     * are rebuilt on each getLiveFloorPlan call.
     */
    ArrayList<Map<String, String>> mListArrayMissingFiles = new ArrayList<>();
    /**
     * Blocking progress dialog shared by the update check, the download task and the broadcast
     * receiver. Each path checks isShowing before it shows or dismisses the dialog.
     */
    ProgressDialog pd;
    /**
     * Empty constructor for the recreate path; the expo, caller tag and exhibitor id then come
     * from the saved bundle in onCreate.
     */
    public FloorPlansHall()
    {
    }

    /**
     * Stores the expo, the caller tag (exhibitor makes the plan mark exibitorId once loaded) and
     * the exhibitor id. These three values are what onSaveInstanceState persists.
     */
    public FloorPlansHall(ExpoEntity expoEntity, String callFrom, String exibitorId)
    {
        this.expoEntity = expoEntity;
        this.callFrom = callFrom;
        this.exhibitorId = exibitorId;
        Log.d(TAG, "Call from="+callFrom+" Exibitor id="+exibitorId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A saved bundle overrides the constructor values. The string reads fall back to the
        // current field values when a key is absent.
        if (savedInstanceState != null)
        {
            expoEntity = (ExpoEntity) savedInstanceState.getSerializable("expo_entity");
            callFrom = savedInstanceState.getString("call_from", callFrom);
            exhibitorId = savedInstanceState.getString("exhibitor_id", exhibitorId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys written here must match the ones onCreate reads.
        outState.putSerializable("expo_entity", expoEntity);
        outState.putString("call_from", callFrom);
        outState.putString("exhibitor_id", exhibitorId);
    }

    View rootView;
    /**
     * Number of files queued for download. The receiver compares it with floorPlanCount to tell
     * when every file has been handled.
     */
    int totalFloorPlan = 0;
    int floorCount = 0;
    String sdFileName =  "";
    String sdPath =  "";
    /**
     * Tracks which icon the menu shows next. The icon-toggle animator flips it between yes and no,
     * and each filter entry sets it to yes before closing the menu so that the filter icon comes
     * back.
     */
    String isBtnMenuClose =  "no";

    /**
     * Index of the file being downloaded. The background task advances it and the receiver reads
     * it.
     */
    int floorPlanCount = 0;
    /**
     * Set when a download throws an IOException; onResume resets it to false.
     */
    boolean isDownloadFailed = false;

    /**
     * Check state for each child of each category group. It lives on the fragment, so it outlives
     * each ExpandListAdapter, which adds entries to it in initCheckStates.
     */
    ArrayList<ArrayList<Boolean>> selectedChildCheckBoxStates = new ArrayList<>();

    /**
     * Receives progress messages from FloorPlanDownloadService. It is registered in onResume and
     * removed in onPause. Once totalFloorPlan equals floorPlanCount it stops the service and, if
     * the progress dialog is still showing, reloads the plan from the database and hides the
     * dialog.
     */
    public BroadcastReceiver broadcastReceiverFloorPlan = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getStringExtra("file_download_FloorPlan");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);
            // Goes on only when the file_download_FloorPlan extra holds that same action name.
            if (action.equals("file_download_FloorPlan"))
            {
                intent.getStringExtra("filename");
                // neterror 1 marks a failed file. Either case only writes a log line; the counter
                // is advanced elsewhere.
                if (intent.getIntExtra("neterror", 0) == 1)
                {
                    Log.i("Floor plan", "@@@floor plan download fail==>" + floorPlanCount);
                }
                else
                {
                    Log.i("Floor plan", "@@@floor plan download success==>" + floorPlanCount);
                }
                Log.i("Floor plan", "@@@floor plan totalFloorPlan==>" + totalFloorPlan);
                if (totalFloorPlan == floorPlanCount)
                {
                    Log.i("Floor plan", "@@@floor plan download success 44==>" + totalFloorPlan);
                    context.stopService(new Intent(context, FloorPlanDownloadService.class));
                    // getLiveFloorPlan is called only while the dialog is still showing; if it has
                    // already been dismissed, the screen is left as it is.
                    if (pd.isShowing())
                    {
                        getLiveFloorPlan("" + expoEntity.getExpoId());
                        pd.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Inflates the layout and wires the menu, the route panel, the reload and navigate buttons,
     * and the progress dialog; the plan itself loads later, in onResume. mContext is the
     * application context and serves the database models and animations, while the dialogs use the
     * activity.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.floorplan, container, false);
        mContext = getActivity().getApplicationContext();
        linSearch = (RelativeLayout) rootView.findViewById(R.id.ll11);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        animSideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        animSideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
        animSideDown.setAnimationListener(this);
        animSideUp.setAnimationListener(this);
        btnDirection = (FloatingActionButton) rootView.findViewById(R.id.menu_item_one);
        btnBrands = (FloatingActionButton) rootView.findViewById(R.id.menu_item_three);
        btnCat = (FloatingActionButton) rootView.findViewById(R.id.menu_item_two);
        btnProd = (FloatingActionButton) rootView.findViewById(R.id.menu_item_four);
        btnExhi = (FloatingActionButton) rootView.findViewById(R.id.menu_item_five);
        btnMenu = (FloatingActionMenu) rootView.findViewById(R.id.menu);
        // Must run after btnMenu is found, because it animates the menu's icon view.
        createCustomAnimation();
        dbcat = new ModelProductCategory(mContext);
        dbProductModel = new ProductModel(mContext);
        dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);
        dbExhibitor = new ModelExhibitor(mContext);
        dbFloorPlan = new ModelFloorPlan(mContext);
        // Each filter entry is hidden when its source has no rows for the selected expo. An
        // exception stops the checks that follow, and those buttons stay visible.
        try
        {
            if (dbExhibitorBrandMap.getBrandIdName(mStore.get("selected_expo_id", "")).size() == 0)
            {
                btnBrands.setVisibility(View.GONE);
            }
            // Uses the same arguments as getExhibitors: mode all, no category and no filter value.
            if ((dbExhibitor.getExhibitor(mStore.get("selected_expo_id", ""), "all", "", "", "1")).size() == 0)
            {
                btnExhi.setVisibility(View.GONE);
            }
            if (dbProductModel.getProductIdNameImg(mStore.get("selected_expo_id", "")).size() == 0)
            {
                btnProd.setVisibility(View.GONE);
            }
            // Categories are looked up by the entity's expo id; the other sources use the stored
            // selected_expo_id.
            if ((dbcat.getProductCategories(expoEntity.getExpoId())).size() == 0)
            {
                btnCat.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mLocalStorage = new LocalStorage(mContext);
        tvNoFloorPlan = (TextView) rootView.findViewById(R.id.txtNoFloor);
        // Must come after the tvNoFloorPlan lookup, because it recolours that view.
        setCommonTheme();
        mFragmentContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_loader3);
        browser = (WebView) rootView.findViewById(R.id.webView1);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        edtSource = (TextView) rootView.findViewById(R.id.edt1);
        edtDest = (TextView) rootView.findViewById(R.id.edt2);
        btnSearch = (Button) rootView.findViewById(R.id.btnSubmit);
        fl1 = (FrameLayout) rootView.findViewById(R.id.fl1);
        // fl1 starts hidden, and each menu action hides it again.
        fl1.setVisibility(View.GONE);
        bSearch = (Button) rootView.findViewById(R.id.b_search);
        // Finishes the host activity and opens FloorPlanExhibitorNavigate with the expo stored
        // under expoEntity in the extras.
        bSearch.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getActivity().finish();
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                Intent navigateIntent = new Intent(getActivity(), FloorPlanExhibitorNavigate.class);
                navigateIntent.putExtras(b);
                startActivity(navigateIntent);
            }
        });

        btnCategory = (Button) rootView.findViewById(R.id.button2);
        btnCategory.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        // The four filter entries follow one pattern. Each closes the menu, sets isBtnMenuClose so
        // the filter icon returns, records the filter in whichFilterGlobal and opens the dialog;
        // only the exhibitor entry also sets isExhiFilter.
        btnCat.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                whichFilterGlobal = "Categories";
                openDialog(whichFilterGlobal);
            }
        });
        btnBrands.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                whichFilterGlobal = "Brands";
                openDialog(whichFilterGlobal);
            }
        });
        btnProd.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                whichFilterGlobal = "Product";
                openDialog(whichFilterGlobal);
            }
        });
        btnExhi.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fl1.setVisibility(View.GONE);
                btnMenu.close(true);
                isBtnMenuClose = "yes";
                isExhiFilter = "yes";
                whichFilterGlobal = "Exhibitor";
                openDialog(whichFilterGlobal);
            }
        });

        // The route panel starts hidden. btnDirection shows it, and ivClose or a successful route
        // search hides it again.
        linSearch.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        edtDest.setVisibility(View.GONE);
        edtSource.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        btnDirection.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                linSearch.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtDest.setVisibility(View.VISIBLE);
                edtSource.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                // The menu button stays hidden while the route panel is open and comes back when
                // the panel closes.
                btnMenu.hideMenuButton(true);
                fl1.setVisibility(View.GONE);
                linSearch.clearAnimation();
                // Clearing the old animation before setting and starting the new one restarts the
                // slide even if an earlier slide is still running.
                linSearch.setAnimation(animSideDown);
                linSearch.startAnimation(animSideDown);

            }
        });
        // Both route fields open the exhibitor list. fromEdt tells the row tap which field
        // receives the chosen exhibitor.
        edtSource.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fromEdt = "source";
                whichFilterGlobal = "Exhibitor";
                openDialog(whichFilterGlobal);
            }
        });
        edtDest.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fromEdt = "dest";
                whichFilterGlobal = "Exhibitor";
                openDialog(whichFilterGlobal);
            }
        });
        ivClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears both picks, shows the menu again and slides the panel up while hiding its
                // views.
                edtDest.setText("");
                edtSource.setText("");
                btnMenu.showMenuButton(true);
                linSearch.clearAnimation();
                linSearch.setAnimation(animSideUp);
                linSearch.startAnimation(animSideUp);
                linSearch.setVisibility(View.GONE);
                edtDest.setVisibility(View.GONE);
                edtSource.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
                btnSearch.setVisibility(View.GONE);

            }
        });
        bReload = (Button) rootView.findViewById(R.id.b_reload);
        // Relaunches the host activity with its own intent, adding the expo and callfrom set to
        // event.
        bReload.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                intent.putExtras(b);
                intent.putExtra("callfrom", "event");
                startActivity(intent);
            }
        });

        // A route is drawn only when both names are chosen and differ when compared without case;
        // otherwise a toast explains what is missing.
        btnSearch.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String source = edtSource.getText().toString();
                String dest = edtDest.getText().toString();
                if (!source.equals("") && !dest.equals(""))
                {
                    if (source.equalsIgnoreCase(dest))
                    {
                        Toast.makeText(mContext, getResources().getString(R.string.same_source_dest), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // escape names so they stay inside the JavaScript string literals
                        String safeSource = source.replace("\\", "\\\\").replace("\"", "\\\"");
                        String safeDest = dest.replace("\\", "\\\\").replace("\"", "\\\"");
                        // The script gets two string arguments of the form id~name. For example,
                        // ids 12 and 40 with names A and B give
                        // javascript:DrawPath("12~A","40~B"); the quote, comma, quote between the
                        // two parts is built into finalStr.
                        String finalStr = sourceId + "~" + safeSource + "\",\""
                                + destId + "~" + safeDest;
                        Log.i("@@@@@@", "finalStr===>" + finalStr);
                        finalStr = "javascript:DrawPath(\"" + finalStr + "\")";
                        Log.i("@@@@@@", "finalStr11===>" + finalStr);
                        browser.loadUrl(finalStr);
                        // After the path is sent the panel resets the same way ivClose does, and
                        // whichFilterGlobal is cleared.
                        edtDest.setText("");
                        edtSource.setText("");
                        btnMenu.showMenuButton(true);
                        linSearch.clearAnimation();
                        linSearch.setAnimation(animSideUp);
                        linSearch.startAnimation(animSideUp);
                        btnSearch.setVisibility(View.GONE);
                        edtDest.setVisibility(View.GONE);
                        edtSource.setVisibility(View.GONE);
                        ivClose.setVisibility(View.GONE);
                        btnSearch.setVisibility(View.GONE);
                        whichFilterGlobal = "";
                    }
                }
                else
                {
                    Toast.makeText(mContext, getResources().getString(R.string.enter_source_dest), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Created once here and reused by later work. onResume and the download task show it, and
        // onCreateView runs before them.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait....");
        pd.setCancelable(false);
        pd.setTitle("Checking floor plan updates...");
        return rootView;
    }

    /**
     * Builds a new full-screen dialog for the given filter, themes its buttons, fills its list,
     * and wires search, Cancel and Submit. Categories use the expandable list and every other
     * filter uses the indexable flat list. Submit turns the values ticked in listPref into
     * exhibitor ids and marks them on the plan.
     */
    protected void openDialog(String whichFilter)
    {
        dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, because a window cannot take a feature
        // after its content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.activity_filter_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        LinearLayout llAction = (LinearLayout) dialog.findViewById(R.id.linaction);
        Button btnSubmit = (Button) dialog.findViewById(R.id.bSubmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.bCancel);
        // Colours come from the expo theme JSON. An empty colour keeps the layout default; a
        // missing key or an unparsable colour ends the theming with only a stack trace.
        try
        {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            String buttonBgColor = jsonObj.getString("button_bg_color") + "";
            String buttonBgColorA = jsonObj.getString("button_bg_color_active") + "";
            String buttonTextColor = jsonObj.getString("button_text_color") + "";
            String buttonTextColorA = jsonObj.getString("button_text_color_active") + "";
            if (!(buttonBgColor + "").equals(""))
            {
                Drawable myDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
                Drawable myDrawable2 = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
                // setBackground exists only from Jelly Bean on, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    btnSubmit.setBackgroundDrawable(myDrawable);
                    btnCancel.setBackgroundDrawable(myDrawable2);
                }
                else
                {
                    btnSubmit.setBackground(myDrawable);
                    btnCancel.setBackground(myDrawable2);
                }
            }
            if (!(buttonTextColor + "").equals(""))
            {
                btnCancel.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                btnSubmit.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        mListView = (IndexableListView) dialog.findViewById(R.id.listviewCat);
        mListViewExp = (ExpandableListView) dialog.findViewById(R.id.listviewCatExp);
        // The flat list shows by default; getProductCat switches to the expandable list.
        mListViewExp.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        empty = (View) dialog.findViewById(R.id.txtNoExpo);
        EDT_SEARCH = (EditText) dialog.findViewById(R.id.Search_Exhibitor_EDT);
        try
        {
            // Clearing mListMainList here means the isEmpty test below passes, so each opening
            // reloads its rows from the database.
            mListMainList.clear();
            EDT_SEARCH.setText("");
            listPref.clear();
            if (whichFilter.equalsIgnoreCase("Categories"))
            {
                whichName = "category_name";
            }
            else if (whichFilter.equalsIgnoreCase("Product"))
            {
                whichName = "product_name";
            }
            else if (whichFilter.equalsIgnoreCase("Brands"))
            {
                whichName = "brands";
            }
            else if (whichFilter.equalsIgnoreCase("Exhibitor"))
            {
                whichName = "company_name";
                llAction.setVisibility(View.GONE); // remove ok cancel for exhibitors
            }
            if (mListMainList.isEmpty())
            {
                if (whichFilter.equalsIgnoreCase("Categories"))
                {
                    whichName = "category_name";
                    getProductCat();
                }
                else if (whichFilter.equalsIgnoreCase("Product"))
                {
                    whichName = "product_name";
                    getProduct();
                }
                else if (whichFilter.equalsIgnoreCase("Brands"))
                {
                    whichName = "brands";
                    getBrands();
                }
                else if (whichFilter.equalsIgnoreCase("Exhibitor"))
                {
                    whichName = "company_name";
                    getExhibitors();
                }
            }
            else
            {
                if (whichFilter.equalsIgnoreCase("Categories"))
                {
                    mListItemArrayList.clear();
                    mListItemArrayList.addAll(mListMainList);
                    Collections.sort(mListItemArrayList, new MapComparator(whichName));
                    ArrayList<Map<String, String>> subCategories = dbcat.getProductCategoriesExpand(expoEntity.getExpoId());
                    adapterExp = new ExpandListAdapter(mContext, mListItemArrayList, subCategories);
                    adapterExp.notifyDataSetChanged();
                    mListViewExp.setAdapter(adapterExp);
                }
                else
                {
                    mListItemArrayList.clear();
                    mListItemArrayList.addAll(mListMainList);
                    Collections.sort(mListMainList, new MapComparator(whichName));
                    adapter = new MyAdapter1(mContext, mListMainList);
                    adapter.notifyDataSetChanged();
                    mListView.setAdapter(adapter);
                    mListView.setFastScrollEnabled(true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The search box filters as the user types. Empty text rebuilds the full list; other text
        // runs the current adapter's Filter.
        EDT_SEARCH.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Log.i("@@@@@@@@", "in search bar.....");
                searchedText = s.toString();
                try
                {
                    // With empty text, categories reload from the database, and the other lists
                    // are rebuilt from mListMainList with a new MyAdapter1, which drops the
                    // filtered view.
                    if (s.toString().length() == 0)
                    {
                        if (whichFilter.equalsIgnoreCase("Categories"))
                        {
                            whichName = "category_name";
                            getProductCat();
                        }
                        else
                        {
                            if (whichFilter.equalsIgnoreCase("Product"))
                            {
                                whichName = "product_name";
                            }
                            else if (whichFilter.equalsIgnoreCase("Brands"))
                            {
                                whichName = "brands";
                            }
                            else if (whichFilter.equalsIgnoreCase("Exhibitor"))
                            {
                                whichName = "company_name";
                            }
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListMainList);
                            Collections.sort(mListMainList, new MapComparator(whichName));
                            adapter = new MyAdapter1(mContext, mListMainList);
                            adapter.notifyDataSetChanged();
                            mListView.setAdapter(adapter);
                            mListView.setFastScrollEnabled(true);
                        }

                    }
                    else
                    {
                        // Text that ends in two spaces is ignored, so typing a second trailing
                        // space does not filter again. Two spaces elsewhere, as in "a  b", still
                        // filter; the test for two spaces guarantees at least two characters for
                        // the charAt calls.
                        if (s.toString().contains("  "))
                        {
                            int len = s.length();
                            char lastChar = s.charAt(len - 1);
                            char secondLastChar = s.charAt(len - 2);
                            if ((String.valueOf(lastChar).equals(" ") && (String.valueOf(secondLastChar).equals(" "))))
                            {
                                Log.i("***************** ", "Character sequence contains 2 paces ****************");
                            }
                            else
                            {
                                if (whichFilter.equalsIgnoreCase("Categories"))
                                {
                                    adapterExp.getFilter().filter(s.toString());
                                }
                                else
                                {
                                    adapter.getFilter().filter(s.toString());
                                }
                            }
                        }
                        else
                        {
                            if (whichFilter.equalsIgnoreCase("Categories"))
                            {
                                adapterExp.getFilter().filter(s.toString());
                            }
                            else
                            {
                                adapter.getFilter().filter(s.toString());
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Cancel closes the dialog without changing listPref or the plan.
        btnCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchedText = "";
                dialog.dismiss();
            }
        });
        // With at least one tick, Submit joins listPref with Utils.getArrayromlist, queries the
        // matching exhibitors and sends their distinct ids to the page. With no tick it shows a
        // toast. The dialog closes in both cases.
        btnSubmit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (listPref.size() > 0)
                    {
                        searchedText = "";
                        String filteredValue = Utils.getArrayromlist(listPref);
                        Log.i("@@@@@@@ ", "final array===> " + Arrays.toString(listPref.toArray()));
                        Log.i("@@@@@@@ ", "final array===> " + filteredValue);
                        // Categories pass the joined ids as catId with no filter value; the other
                        // filters pass the joined values plus a mode in whatExhibitor.
                        if (whichFilter.equalsIgnoreCase("Categories"))
                        {
                            catId = filteredValue;
                            filteredValue = "";
                            whatExhibitor = "";
                        }
                        else if (whichFilter.equalsIgnoreCase("Product"))
                        {
                            catId = "";
                            whatExhibitor = "product";
                        }
                        else if (whichFilter.equalsIgnoreCase("Brands"))
                        {
                            catId = "";
                            whatExhibitor = "brands";
                        }
                        else if (whichFilter.equalsIgnoreCase("Exhibitor"))
                        {
                            catId = "";
                            whatExhibitor = "all";
                        }
                        Log.i("-------duplicate---", "expoId==>>" + mStore.get("selected_expo_id", ""));
                        Log.i("-------duplicate---", "whatExhibitor==>>" + whatExhibitor);
                        Log.i("-------duplicate---", "catId==>>" + catId);
                        Log.i("-------duplicate---", "filteredValue==>>" + filteredValue);
                        mExhiArrayList.clear();
                        // The query result replaces the list, so the clear above affects only the
                        // previous list.
                        mExhiArrayList = dbExhibitor.getExhibitor(mStore.get("selected_expo_id", ""), whatExhibitor, catId, filteredValue, "1");
                        ArrayList<String> eIdListmain = new ArrayList<String>();
                        if (mExhiArrayList.size() > 0)
                        {
                            for (int i = 0; i < mExhiArrayList.size(); i++)
                            {
                                if (mExhiArrayList.get(i).get("exhibitor_id") != null)
                                {
                                    eIdListmain.add(mExhiArrayList.get(i).get("exhibitor_id"));
                                }
                            }
                        }
                        // The HashSet removes repeated exhibitor ids, for example one exhibitor
                        // matched through two brands, and it does not keep the query order.
                        Set<String> hs = new HashSet<>();
                        hs.addAll(eIdListmain);
                        eIdListmain.clear();
                        eIdListmain.addAll(hs);
                        // The list's toString gives an array literal: ids 7 and 9 become
                        // javascript:put_cat_marker([7, 9]).
                        String finalStr = "javascript:put_cat_marker(" + eIdListmain + ")";
                        Log.i("@@@@@@", "finalStr11===>" + finalStr);
                        browser.loadUrl(finalStr);
                        Log.i("-------duplicate---", "eidd==>>" + Utils.getArrayromlist(eIdListmain));
                        whichFilterGlobal = "";
                    }
                    else
                    {
                        Toast.makeText(mContext, getResources().getString(R.string.sorting_alert), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }


    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i = 0; i < mTitle.size(); i++)
        {
            KeyValue kv = mTitle.get(i);
            if (kv.getValue().equals(myString))
            {
                index = i;
            }
        }
        Log.i("getIndex", "index===>" + index);
        return index;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The tracker is fetched here, and onResume uses it.
        tracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        System.gc();
    }

    /**
     * Each resume registers the download receiver, applies the theme, clears isDownloadFailed and
     * reloads the plan, so returning to the screen tries failed files again. The registration
     * pairs with unregisterReceiver in onPause.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onResume()
    {
        super.onResume();
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());

        try
        {
            getActivity().registerReceiver(broadcastReceiverFloorPlan, new IntentFilter("file_download_FloorPlan"));
            setTheme();

            isDownloadFailed = false;
            getLiveFloorPlan(expoEntity.getExpoId() + "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Applies the expo theme's button background and text colours to the four screen buttons,
     * setting one drawable instance on all of them. An empty colour keeps the default; a missing
     * key or a bad colour ends with a stack trace.
     */
    private void setTheme()
    {
        try
        {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            String listBgColor = jsonObj.getString("list_bg_color") + "";
            String listTxtColor = jsonObj.getString("list_txt_color") + "";
            String listSubtxtColor = jsonObj.getString("list_subtxt_color") + "";
            String buttonBgColor = jsonObj.getString("button_bg_color") + "";
            String buttonBgColorA = jsonObj.getString("button_bg_color_active") + "";
            String buttonTextColor = jsonObj.getString("button_text_color") + "";
            String buttonTextColorA = jsonObj.getString("button_text_color_active") + "";
            String strip_bg_color = jsonObj.getString("session_strip_color") + "";
            if (!(buttonBgColor + "").equals(""))
            {
                Drawable myDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded, R.color.common_button, Color.parseColor(buttonBgColor));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    btnCategory.setBackgroundDrawable(myDrawable);
                    btnSearch.setBackgroundDrawable(myDrawable);
                    bSearch.setBackgroundDrawable(myDrawable);
                    bReload.setBackgroundDrawable(myDrawable);
                }
                else
                {
                    btnCategory.setBackground(myDrawable);
                    btnSearch.setBackground(myDrawable);
                    bSearch.setBackground(myDrawable);
                    bReload.setBackground(myDrawable);
                }
            }
            if (!(buttonTextColor + "").equals(""))
            {
                btnCategory.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                btnSearch.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                bSearch.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
                bReload.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decides what the screen shows. It sends the server update check, downloads missing files if
     * there are any, and otherwise loads the first row whose .html file is on the device. With no
     * rows it shows the no-floor-plan text and hides the menu. Called from onResume, the download
     * receiver and the download task's completion.
     */
    private void getLiveFloorPlan(String expoId)
    {
        btnMenu.showMenuButton(true);
        mListArrayFP.clear();
        // Both lists are rebuilt on every call. Because the missing list is refilled only when no
        // download has failed, after a failure it stays empty until isDownloadFailed is reset.
        mListArrayMissingFiles.clear();
        Log.i("!!!!!!!!!!!", "onResume expoId==>" + expoEntity.getExpoId());
        // a file that failed to download is not fetched again until the screen resumes
        if (!isDownloadFailed)
        {
            mListArrayMissingFiles = dbFloorPlan.getMissingFileData(expoEntity.getExpoId() + "");
        }
        mListArrayFP = dbFloorPlan.getFloorPlan(expoId);
        // With a stored last modified date, only later changes are requested and the progress
        // dialog is dropped first; with no date, the request uses 1.
        String lDate = dbFloorPlan.getLastMDateFromExpoId(expoId);
        if (!lDate.equals(""))
        {
            if (pd.isShowing())
            {
                pd.dismiss();
            }
            getFloorPlan(lDate);
        }
        else
        {
            getFloorPlan("" + "1");
        }

        Log.i("!!!!!!!!!!!", "file missing count==>" + mListArrayMissingFiles.size());
        // Missing files come first: the plan is shown only after the download task finishes and
        // calls this method again.
        if (mListArrayMissingFiles.size() > 0)
        {
            downloadMissingFile();
        }
        else
        {
            if (!mListArrayFP.isEmpty())
            {
                for (int pos = 0; pos < mListArrayFP.size(); pos++)
                {
                    String finalFileNm = mListArrayFP.get(pos).get("document_name");
                    String localPath = mListArrayFP.get(pos).get("local_url");
                    // When the server last reported no floor plan available, the first row goes
                    // straight to callFloorPlan, which checks the file itself, and the menu is
                    // hidden.
                    if (mStore.get("is_floorplan_available", "").equalsIgnoreCase("no"))
                    {
                        try
                        {
                            hideProgressDialog();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        btnMenu.hideMenuButton(true);
                        sdFileName = finalFileNm;
                        sdPath = localPath;
                        callFloorPlan(sdFileName, sdPath);
                        break;
                    }
                    else
                    {
                        // With a local path, the loop stops at the first row whose file exists and
                        // is .html, or at the first row whose file is gone, which requests every
                        // plan again. A stored file that is not .html is skipped.
                        if (localPath.length() > 0)
                        {
                            if (Utils.chkIsFileExist(localPath))
                            {
                                if (finalFileNm.contains(".html") && localPath.contains(".html"))
                                {
                                    sdFileName = finalFileNm;
                                    sdPath = localPath;
                                    callFloorPlan(sdFileName, sdPath);
                                    break;
                                }
                            }
                            else
                            {
                                if (pd.isShowing())
                                {
                                    pd.dismiss();
                                }
                                getFloorPlan("" + "1");
                                break; //if floor plan file not exist in device then it will send request with last modified date 1 for all floor plan file
                            }
                        }
                        else
                        {
                            if (finalFileNm.contains(".html"))
                            {
                                if (localPath.contains(".html"))
                                {
                                    sdFileName = finalFileNm;
                                    sdPath = localPath;
                                    callFloorPlan(sdFileName, sdPath);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // No rows at all: both progress indicators and the menu are hidden and the
                // no-floor-plan text is shown.
                try
                {
                    hideProgressDialog();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (pd.isShowing())
                {
                    pd.dismiss();
                }
                btnMenu.hideMenuButton(true);
                tvNoFloorPlan.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads a local floor-plan page into the WebView with JavaScript, DOM storage and zoom on, no
     * cache, and the initial scale from getScale. If the file is missing it restarts the
     * missing-file download and shows the no-plan text. It then makes the host activity reachable
     * from page script and, when opened from an exhibitor, sends a marker for that exhibitor.
     */
    @SuppressLint("NewApi")
    private void callFloorPlan(String sdFileName, String sdPath)
    {
        try
        {
            if (Utils.chkIsFileExist(sdPath) && sdPath.length() > 0)
            {
                browser.clearView();
                browser.clearCache(true);
                browser.clearHistory();
                browser.getSettings().setJavaScriptEnabled(true);
                browser.setWebChromeClient(new WebChromeClient());
                browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
                browser.getSettings().setDatabaseEnabled(true);
                browser.getSettings().setDomStorageEnabled(true);
                browser.getSettings().setLightTouchEnabled(true);
                browser.getSettings().setBuiltInZoomControls(true);
                browser.getSettings().setDisplayZoomControls(false);
                browser.getSettings().setLoadWithOverviewMode(true);
                browser.getSettings().setUseWideViewPort(true);
                browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // API 19 and later render the page with a hardware layer; older versions render in
                // software.
                if (android.os.Build.VERSION.SDK_INT >= 19)
                {
                    browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                else
                {
                    browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                browser.setPadding(0, 0, 0, 0);
                browser.setInitialScale(getScale());
                browser.clearView();
                // setWebViewClient is called again with MyBrowser at the end of this method, and
                // only the last client set receives the callbacks that follow.
                browser.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);
                        hideProgressDialog();
                    }
                });
                browser.loadUrl("file://" + sdPath);
                browser.setBackgroundColor(Color.parseColor("#ffffff"));
                tvNoFloorPlan.setVisibility(View.GONE);
                if (pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            else
            {
                downloadMissingFile();
                tvNoFloorPlan.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            // Page script can reach the host activity under the name activity; this runs whether
            // or not a file was loaded.
            browser.addJavascriptInterface(getActivity(), "activity");
            //if opened from an exhibitor, mark that exhibitor
            if (callFrom.equalsIgnoreCase("exhibitor"))
            {
                // A single id prints as an array, so 42 gives put_cat_marker([42]). The call is
                // also repeated from MyBrowser.onPageFinished.
                exibitorIds = new ArrayList<>();
                exibitorIds.add(exhibitorId);
                String finalStr = "javascript:put_cat_marker(" + exibitorIds + ")";
                Log.i("@@@@@@", "finalStr11===>" + finalStr);
                browser.loadUrl(finalStr);

            }
            browser.setWebViewClient(new MyBrowser());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Screen width as a percentage of 4098, truncated. A 1080-pixel display gives 1080 / 4098 ×
     * 100 ≈ 26.35, so the result is 26.
     */
    private int getScale()
    {
        int scale = 0;
        try
        {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            Double val = new Double(width) / new Double("4098");
            val = val * 100d;
            scale = val.intValue();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return scale;
    }

    /**
     * Client left in place by callFloorPlan. Each time a page finishes it applies the exhibitor
     * marker again, clears the cache, history and form data, and hides the progress bar.
     */
    private class MyBrowser extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // only local pages stay in this view, where page script reaches the activity; other links open in the browser
            if (url.startsWith("file:"))
            {
                view.loadUrl(url);
            }
            else
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true tells the WebView the URL has been handled, which is why file URLs
            // are loaded explicitly above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // The marker is sent after every finished page, so it comes after the page has loaded;
            // for any caller other than exhibitor nothing is marked.
            if (callFrom.equalsIgnoreCase("exhibitor"))
            {
                exibitorIds = new ArrayList<>();
                exibitorIds.add(exhibitorId);
                String finalStr = "javascript:put_cat_marker(" + exibitorIds + ")";
                Log.i("@@@@@@", "finalStr11===>" + finalStr);
                browser.loadUrl(finalStr);
            }
            view.clearCache(true);
            view.clearHistory();
            view.clearFormData();
            progressBar.setVisibility(View.GONE);
            Log.i("--------progresssssss:  ", "progresssssss id-->>");
            super.onPageFinished(view, url);
        }
    }

    /**
     * Client used after a result with request code 2. Once the bundled page finishes, it calls
     * ClientSideMethod once for each value, in array order.
     */
    private class MyBrowser2 extends WebViewClient
    {
        String[] values;

        MyBrowser2(String[] vals)
        {
            values = vals;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url.startsWith("file:"))
            {
                view.loadUrl(url);
            }
            else
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // For example, values ["3", "8"] call ClientSideMethod("3") and then
            // ClientSideMethod("8").
            for (String value : values)
            {
                browser.loadUrl("javascript:ClientSideMethod(\"" + value + "\")");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * When the device is online, sets totalFloorPlan to the number of missing rows and starts the
     * background download for all of them. Offline, it drops the progress dialog and shows the
     * needs-internet message. An empty list does nothing.
     */
    private void downloadMissingFile()
    {
        try
        {
            if (!mListArrayMissingFiles.isEmpty())
            {
                totalFloorPlan = mListArrayMissingFiles.size();
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                if (isnet)
                {
                    new DownloadFileFromURLArray(mListArrayMissingFiles).execute();
                }
                else
                {
                    if (pd.isShowing())
                    {
                        pd.dismiss();
                    }
                    tvNoFloorPlan.setText(getResources().getString(R.string.internet_need_for_floorplan));
                    tvNoFloorPlan.setVisibility(View.VISIBLE);
                }


            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask that downloads each missing file in turn into
     * FLOOR_DIR/event<eventId>/<document_name> and stores the path in the floor-plan table; on
     * completion it reloads the plan on the main thread. The progress dialog is shown before it
     * starts and dismissed after it ends.
     */
    class DownloadFileFromURLArray extends AsyncTask<String, String, String>
    {
        int count;
        /**
         * Refers to the list passed to the constructor; inside this class it hides the fragment
         * field of the same name.
         */
        ArrayList<Map<String, String>> mListArrayMissingFiles = new ArrayList<>();

        DownloadFileFromURLArray(ArrayList<Map<String, String>> alist)
        {
            mListArrayMissingFiles = alist;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.i("@@@@@@", "@@@Floor plan Downloading start");
            if (!pd.isShowing())
            {
                pd.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            try
            {
                if (mListArrayMissingFiles.size() > 0)
                {
                    // floorPlanCount is a fragment field, so the receiver sees the current index.
                    // It is reset here and ends equal to the list size.
                    floorPlanCount = 0;
                    while (floorPlanCount < mListArrayMissingFiles.size())
                    {
                        String finalFileNm = mListArrayMissingFiles.get(floorPlanCount).get("document_name");
                        String documentUrl = mListArrayMissingFiles.get(floorPlanCount).get("document_url");
                        String documentType = mListArrayMissingFiles.get(floorPlanCount).get("document_type");
                        String floorPlanId = mListArrayMissingFiles.get(floorPlanCount).get("floor_plan_id");
                        String eventId = mListArrayMissingFiles.get(floorPlanCount).get("event_id");
                        String isDownload = mListArrayMissingFiles.get(floorPlanCount).get("is_download");
                        String localPath = mListArrayMissingFiles.get(floorPlanCount).get("local_url");
                        // Only rows marked as not downloaded, or with no local path, are fetched;
                        // the other rows are counted and skipped.
                        if (isDownload.equals("no") || (localPath.length() == 0))
                        {

                            Log.i("Floor plan", "@@@floor plan file name==>" + finalFileNm);
                            Log.i("Floor plan", "@@@floor plan url==>" + documentUrl);
                            Log.i("Floor plan", "@@@floor plan extention==>" + documentType);
                            InputStream input = null;
                            OutputStream output = null;
                            try
                            {
                                URL url = new URL(documentUrl);
                                URLConnection conection = url.openConnection();
                                conection.connect();
                                int lenghtOfFile = conection.getContentLength();
                                // download the file
                                input = new BufferedInputStream(url.openStream(), 10240);

                                // Each event's files go into their own folder, created on first
                                // use; event 5 writes under FLOOR_DIR/event5/.
                                File newFile = new File(FileUtils.FLOOR_DIR, "event" + eventId);
                                if (!newFile.exists())
                                {
                                    newFile.mkdirs();
                                }
                                String dir = FileUtils.FLOOR_DIR + "/" + "event" + eventId + "/";

                                Log.i("Floor plan", "@@@floor plan file name 22==>" + finalFileNm);
                                Log.i("Floor plan", "@@@floor plan url 22==>" + documentUrl);
                                Log.i("Floor plan", "@@@floor plan extention 22==>" + documentType);
                                // Output stream
                                String path = dir + finalFileNm;
                                Log.i("===================>", "selected stored path +++ " + path.toString());
                                // The target has to resolve inside the event folder. A document
                                // name such as ../x resolves outside it, so the row is rejected
                                // with an IOException and counted as a failed download.
                                if (!isInsideDir(new File(dir), new File(path)))
                                {
                                    input.close();
                                    throw new IOException("Invalid floor plan file name: " + finalFileNm);
                                }
                                output = new FileOutputStream(path);

                                byte data[] = new byte[4096];

                                long total = 0;
                                // Copies in chunks of up to 4096 bytes until read returns -1;
                                // total adds up the bytes written.
                                while ((count = input.read(data)) != -1)
                                {
                                    total += count;
                                    // writing data to file
                                    output.write(data, 0, count);
                                }
                                // flushing output
                                output.flush();
                                // closing streams
                                output.close();
                                input.close();
                                // The path is stored only after a complete copy, so a failed copy
                                // never records a path.
                                dbFloorPlan.updateLocalPath(eventId, floorPlanId, path);

                            }
                            catch (IOException e)
                            {
                                Log.e("e.message1", "" + e.getMessage());
                                Log.e("e.message3", "" + e.getCause());
                                Log.e("ERRRR1 ", " Connection failure");
                                e.printStackTrace();
                                isDownloadFailed = true;
                            }
                            finally
                            {
                                Utils.closeQuietly(output);
                                Utils.closeQuietly(input);
                            }
                        }
                        // Advanced for skipped rows too, so the counter reaches the list size.
                        floorPlanCount = floorPlanCount + 1;
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. getLiveFloorPlan then reads the updated table and shows the
         * plan if its file is now stored.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.i("@@@@@@", "@@@Floor plan Download complete");
                getLiveFloorPlan(expoEntity.getExpoId() + "");
                if (pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters the receiver added in onResume and hides the progress dialog. Any exception, for
     * example from a receiver that is not registered, is only logged.
     */
    @Override
    public void onPause()
    {
        try
        {
            getActivity().unregisterReceiver(broadcastReceiverFloorPlan);
            if (pd.isShowing())
            {
                pd.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Asks the server, through Volley, for floor plans changed after lDate for the selected expo.
     * On success it stores is_floorplan_available; when status is 1, message is 6 and data is
     * non-empty, it offers an update dialog whose Update button shows progress and hands the
     * response to Utils.getFloorPlanData. Offline it shows a toast and the needs-internet text.
     */
    private void getFloorPlan(final String lDate)
    {
        final boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        final String url = "https://events.example/api/user.php?operation=getFloorPlan&last_modified_date=" + lDate + "&event_id=" + mStore.get("selected_expo_id", "");
        Log.i("url getFloorPlan", "load-->" + url);
        if (isnet)
        {
            try
            {
                if (!pd.isShowing())
                {
                    pd.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(final JSONObject response)
                {
                    Log.i("resp--getFloorPlan>  ", "load-->" + response);
                    try
                    {
                        int status = response.getInt("status");
                        // status, message and is_floorplan_available are required; if any is
                        // missing, JSONObject throws and the outer catch only dismisses the
                        // dialog.
                        int message = response.getInt("message");
                        String isFloorPlanAvailable = response.getString("is_floorplan_available");
                        // Stored so that the next getLiveFloorPlan run can decide whether to load
                        // the first row directly.
                        mStore.set("is_floorplan_available", isFloorPlanAvailable);
                        if (status == 1 && message == 6)
                        {
                            try
                            {
                                JSONArray jobjArray = response.getJSONArray("data");
                                if (jobjArray.length() > 0)
                                {
                                    // Nothing changes until the user taps Update; Cancel leaves
                                    // the stored plan as it is.
                                    XPAlertBox d = XPAlertBox.getInstance(""+mContext.getResources().getString(R.string.app_name_sha),getResources().getString(R.string.floorplan_update_available),Globals.B_UPDATE,Globals.B_CANCEL);
                                    d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
                                        @Override
                                        public void onYesClick() {
                                            pd.show();
                                            Utils.getFloorPlanData(response, mContext);
                                        }
                                        @Override
                                        public void onNoClick() {

                                        }
                                    });
                                    d.show(getFragmentManager(), "EXIT_DIALOG");
                                }
                                else
                                {
                                    pd.dismiss();
                                    if (isFloorPlanAvailable.equalsIgnoreCase("no"))
                                    {
                                        // With no plan available, the text appears if any stored
                                        // row lacks a local path or if there are no rows at all.
                                        if (!mListArrayFP.isEmpty())
                                        {
                                            for (int pos = 0; pos < mListArrayFP.size(); pos++)
                                            {
                                                String finalFileNm = mListArrayFP.get(pos).get("document_name");
                                                String localPath = mListArrayFP.get(pos).get("local_url");
                                                if ((localPath + "").equals(""))
                                                {
                                                    tvNoFloorPlan.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            tvNoFloorPlan.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                pd.dismiss();
                                e.printStackTrace();
                            }

                        }
                        else if (message == 2)
                        {
                            pd.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        pd.dismiss();
                    }
                }
            }, new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                }
            });
            // The timeout comes from Globals.timeOutLimit, with Volley's default retry count and
            // backoff; the request is queued under the tag Expo.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        }
        else
        {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            tvNoFloorPlan.setText(getResources().getString(R.string.internet_need_for_floorplan));
            tvNoFloorPlan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the menu icon's toggle: it shrinks to 20% in 50 ms, then grows back in 150 ms with an
     * overshoot. The icon image is swapped when the grow step starts, chosen by isBtnMenuClose:
     * yes shows the filter icon, anything else shows the cancel icon, and the flag flips each
     * time.
     */
    private void createCustomAnimation()
    {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(btnMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);
        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);
        scaleInX.setDuration(150);
        scaleInY.setDuration(150);
        scaleInX.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                Log.i("@!!@!@", "##### btnMenu.isOpened() " + btnMenu.isOpened());
                if (isBtnMenuClose.equalsIgnoreCase("yes"))
                {
                    btnMenu.getMenuIconView().setImageResource(R.drawable.icon_filter);
                    isBtnMenuClose = "no";
                }
                else
                {
                    btnMenu.getMenuIconView().setImageResource(R.drawable.ic_action_cancel);
                    isBtnMenuClose = "yes";
                }
            }
        });
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // OvershootInterpolator(2) lets the scale pass its end value before settling; the set
        // applies it to all four animators.
        set.setInterpolator(new OvershootInterpolator(2));

        btnMenu.setIconToggleAnimatorSet(set);
    }

    /**
     * Request code 2 carries comma-separated ids in MESSAGE and loads the bundled intersect page,
     * whose client calls ClientSideMethod for each id after loading. Request code 3 sends the src
     * and des values to the same function on the current page. A null intent does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            if (requestCode == 2)
            {
                String value = data.getStringExtra("MESSAGE");
                // For example, "4,9" splits into 4 and 9, and each is passed in turn.
                String[] eIds = value.split(",");
                browser.clearView();
                browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                browser.loadUrl("file:///android_asset/floor_data/intersectdemo.html");
                browser.setWebViewClient(new MyBrowser2(eIds));
            }
            else if (requestCode == 3)
            {
                String src = data.getStringExtra("src");
                String des = data.getStringExtra("des");
                Log.i("-->>", "---->>" + src + "----------->>" + des);
                browser.clearView();
                browser.loadUrl("javascript:ClientSideMethod(\"" + src + "\")");
                browser.loadUrl("javascript:ClientSideMethod(\"" + des + "\")");
            }
        }
    }

    /**
     * Loads the expo's categories into the expandable list. It switches which list is visible,
     * copies the rows into mListMainList, sorts them by whichName, pairs them with their
     * sub-categories and sets a new ExpandListAdapter. Any exception only shows the empty view.
     */
    private void getProductCat()
    {
        try
        {
            mListViewExp.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mListItemArrayList.clear();
            mListMainList.clear();
            // The database result replaces the reference, so the clear above affects only the
            // previous list.
            mListItemArrayList = dbcat.getProductCategories(expoEntity.getExpoId());
            if (mListItemArrayList.size() > 0)
            {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            }
            else
            {
                mListViewExp.setEmptyView(empty);
            }
            // Sorting reads whichName, so openDialog must set it to category_name first;
            // MapComparator lower-cases both values.
            Collections.sort(mListMainList, new MapComparator(whichName));
            ArrayList<Map<String, String>> subCategories = dbcat.getProductCategoriesExpand(expoEntity.getExpoId());
            adapterExp = new ExpandListAdapter(mContext, mListMainList, subCategories);
            adapterExp.notifyDataSetChanged();
            mListViewExp.setAdapter(adapterExp);
            if (adapterExp.isEmpty())
            {
                mListViewExp.setEmptyView(empty);
            }
        }
        catch (Exception e)
        {
            mListViewExp.setEmptyView(empty);
        }
    }

    /**
     * Same steps as getBrands and getExhibitors: reload the source rows, copy them into
     * mListMainList, sort by whichName, and attach a new MyAdapter1 with fast scroll. An empty
     * result or an exception shows the empty view.
     */
    private void getProduct()
    {
        try
        {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbProductModel.getProductIdNameImg(mStore.get("selected_expo_id", ""));
            if (mListItemArrayList.size() > 0)
            {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            }
            else
            {
                mListView.setEmptyView(empty);
            }
            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty())
            {
                mListView.setEmptyView(empty);
            }
        }
        catch (Exception e)
        {
            mListView.setEmptyView(empty);
        }
    }

    /**
     * Brand rows for the selected expo. When ticked, they add their brands value to listPref
     * rather than an id.
     */
    private void getBrands()
    {
        try
        {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbExhibitorBrandMap.getBrandIdName(mStore.get("selected_expo_id", ""));
            if (mListItemArrayList.size() > 0)
            {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            }
            else
            {
                mListView.setEmptyView(empty);
            }
            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty())
            {
                mListView.setEmptyView(empty);
            }
        }
        catch (Exception e)
        {
            mListView.setEmptyView(empty);
        }
    }

    /**
     * Uses the same query arguments as the check in onCreateView that hides the exhibitor menu
     * entry.
     */
    private void getExhibitors()
    {
        try
        {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbExhibitor.getExhibitor(mStore.get("selected_expo_id", ""), "all", "", "", "1");
            if (mListItemArrayList.size() > 0)
            {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            }
            else
            {
                mListView.setEmptyView(empty);
            }
            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty())
            {
                mListView.setEmptyView(empty);
            }
        }
        catch (Exception e)
        {
            mListView.setEmptyView(empty);
        }
    }


    /**
     * Flat list adapter with letter sections, checkboxes and search highlighting. stringArray
     * keeps the rows given at construction and is what every filter searches; mListItemsDummy
     * holds the rows drawn and is replaced by each filter result.
     */
    public class MyAdapter1 extends BaseAdapter implements SectionIndexer
    {
        /**
         * Letters returned by getSections for the fast-scroll index, with # first.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        /**
         * Only its first character is read, by getPositionForSection for section 0.
         */
        private String mNoSections = "\"0123456789";
        private Context context;
        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;
        ImageLoader imloader;
        String isCheck = "0";

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr)
        {
            Log.i("@@@@@@@@", "in my adpter.....");
            this.stringArray = arr;
            this.context = _context;
            mListItemsDummy = new ArrayList<Map<String, String>>();
            // A separate list, so a filter result can replace the drawn rows while stringArray
            // keeps the full set.
            mListItemsDummy.addAll(stringArray);
            imloader = new ImageLoader(context);
        }

        public int getCount()
        {
            return mListItemsDummy.size();
        }

        public Object getItem(int arg0)
        {
            return mListItemsDummy.get(arg0);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Inflates a new row on every call, fills the checkbox, section header, highlighted name,
         * stall number or description, and image, then wires the tap and checkbox handlers.
         * whichFilterGlobal decides what shows: exhibitor rows have stall and logo without a
         * checkbox, product rows have description and image, and other rows have only the name. On
         * an exception the view passed in is returned.
         */
        public View getView(final int position, View v, ViewGroup parent)
        {
            View view;
            try
            {
                LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflate.inflate(R.layout.list_item_filter_activity, null);
                RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
                LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
                final String label = mListItemsDummy.get(position).get(whichName);
                final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox1);
                TextView textViewStall = (TextView) view.findViewById(R.id.textView1);
                if (listPref.size() > 0)
                {
                    if (listPref.contains(mListItemsDummy.get(position).get("country_id")))
                    {
                        checkbox.setChecked(true);
                    }
                    else
                    {
                        checkbox.setChecked(false);
                    }
                    this.notifyDataSetChanged();
                }
                // Rows other than exhibitors take their tick from the row's isChecked value, which
                // the checkbox handler writes.
                if (!whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                {
                    textViewStall.setVisibility(View.GONE);
                    isCheck = mListItemsDummy.get(position).get("isChecked");
                    Log.i("is isCheck for pos-- " + position, "   " + isCheck);
                    if (isCheck.equals("1"))
                    {
                        checkbox.setChecked(true);
                    }
                    else
                    {
                        checkbox.setChecked(false);
                    }
                }
                else if (whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                {
                    if (!mListItemsDummy.get(position).get("stall_number").equals(""))
                    {
                        textViewStall.setVisibility(View.VISIBLE);
                        textViewStall.setText(mListItemsDummy.get(position).get("stall_number").trim());
                    }
                    else
                    {
                        textViewStall.setVisibility(View.GONE);
                    }
                }
                // The first row always gets a header. A later row gets one only when its first
                // letter differs from the previous row's, except that consecutive digits, or
                // consecutive special characters, share one # header. For example, Apple, Axe,
                // Bolt put headers above Apple and Bolt only.
                char firstChar = label.toUpperCase().charAt(0);

                //for top header
                if (position == 0)
                    setSection(header, label);
                else
                {
                    char preLable = mListItemsDummy.get(position - 1).get(whichName).toUpperCase().charAt(0);
                    if (firstChar != preLable)
                    {
                        if (isNumeric(firstChar + "") && isNumeric(preLable + ""))
                        {
                            header.setVisibility(View.GONE);
                        }
                        else if (Utils.HasSpecialCharacter(firstChar + "") && Utils.HasSpecialCharacter(preLable + ""))
                        {
                            header.setVisibility(View.GONE);
                        }
                        else
                        {
                            setSection(header, label);
                        }
                    }
                    else
                    {
                        header.setVisibility(View.GONE);
                    }
                }
                LinearLayout llImg = (LinearLayout) view.findViewById(R.id.llimg);
                llImg.setVisibility(View.GONE);
                ImageView imgPic = (ImageView) view.findViewById(R.id.img_profile_pic);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                String listVal = mListItemsDummy.get(position).get(whichName).toLowerCase(Locale.getDefault());
                String listVal2 =  "";
                if (whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                {
                    listVal2 = mListItemsDummy.get(position).get("stall_number").toLowerCase(Locale.getDefault());
                }
                // Highlighting uses the first occurrence in the lower-cased name: searching bo in
                // Big Box colours characters 4 to 6, Bo. For exhibitors whose name lacks the text,
                // the stall number is searched and highlighted instead.
                if (!searchedText.equals(""))
                {
                    searchedText = searchedText.toString().toLowerCase();
                    if (listVal.contains(searchedText))
                    {
                        Log.e("test", listVal + " contains: " + searchedText);
                        try
                        {
                            int startPos = listVal.indexOf(searchedText);
                            int endPos = startPos + searchedText.length();
                            Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get(whichName));
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(spanText, TextView.BufferType.SPANNABLE);
                        }
                        catch (Exception es)
                        {
                            textView.setText(mListItemsDummy.get(position).get(whichName));
                            es.printStackTrace();
                        }
                    }
                    else
                    {
                        if (whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                        {
                            if (listVal2.contains(searchedText))
                            {
                                Log.e("test", listVal2 + " contains: " + searchedText);
                                try
                                {
                                    int startPos = listVal2.indexOf(searchedText);
                                    int endPos = startPos + searchedText.length();
                                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("stall_number"));
                                    spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textViewStall.setText(spanText, TextView.BufferType.SPANNABLE);
                                    textView.setText(mListItemsDummy.get(position).get(whichName));
                                }
                                catch (Exception es)
                                {
                                    textView.setText(mListItemsDummy.get(position).get(whichName));
                                    es.printStackTrace();
                                }
                            }
                            else
                            {
                                textView.setText(mListItemsDummy.get(position).get(whichName));
                            }
                        }
                        else
                        {
                            textView.setText(mListItemsDummy.get(position).get(whichName));
                        }
                    }
                }
                else
                {
                    textView.setText(mListItemsDummy.get(position).get(whichName));
                }
                // tvdesc is the same view as textViewStall, so the branch chosen below sets its
                // final text and visibility.
                TextView tvdesc = (TextView) view.findViewById(R.id.textView1);
                tvdesc.setVisibility(View.GONE);
                if (whichFilterGlobal.equalsIgnoreCase("Product"))
                {
                    tvdesc.setVisibility(View.VISIBLE);
                    llImg.setVisibility(View.VISIBLE);
                    imloader.DisplayImage("" + mListItemsDummy.get(position).get("product_url"), imgPic, R.drawable.thumbnail_square);
                    tvdesc.setText(mListItemsDummy.get(position).get("product_description"));
                }
                else if (whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                {
                    tvdesc.setVisibility(View.VISIBLE);
                    llImg.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.GONE);
                    imloader.DisplayImage("" + mListItemsDummy.get(position).get("company_logo"), imgPic, R.drawable.thumbnail_square);
                    tvdesc.setText(mListItemsDummy.get(position).get("stall_number"));
                }
                else
                {
                    tvdesc.setVisibility(View.GONE);
                    llImg.setVisibility(View.GONE);
                }
                // A row tap clears the search text and hides the keyboard. From the exhibitor menu
                // entry it marks that one exhibitor on the plan and closes the dialog; from the
                // route panel it fills the chosen field and keeps the exhibitor id. For other
                // filters the tap does nothing more.
                rlItem.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            searchedText = "";
                            try
                            {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            if (isExhiFilter.equalsIgnoreCase("yes") && whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                            {
                                String exhiId = mListItemsDummy.get(position).get("exhibitor_id");
                                Log.i("-------duplicate---", "eidd==>>" + exhiId);
                                // For example, exhibitor 15 becomes
                                // javascript:put_cat_marker([15]).
                                String finalStr = "javascript:put_cat_marker([" + exhiId + "]" + ")";
                                Log.i("@@@@@@", "finalStr11===>" + finalStr);
                                browser.loadUrl(finalStr);
                                isExhiFilter = "";
                                whichFilterGlobal = "";
                                if (dialog.isShowing())
                                {
                                    dialog.dismiss();
                                }
                            }
                            else
                            {
                                if (whichFilterGlobal.equalsIgnoreCase("Exhibitor"))
                                {
                                    String exhibitorName = mListItemsDummy.get(position).get(whichName);
                                    Log.i("!!!!!!", "selected exhibitorName===>" + exhibitorName);
                                    if (fromEdt.equalsIgnoreCase("source"))
                                    {
                                        edtSource.setText(exhibitorName + "");
                                        sourceId = mListItemsDummy.get(position).get("exhibitor_id");
                                    }
                                    else
                                    {
                                        edtDest.setText(exhibitorName + "");
                                        destId = mListItemsDummy.get(position).get("exhibitor_id");
                                    }
                                    if (dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                // Ticking adds the row's key to listPref unless it is already there, unticking
                // removes it, and the row's isChecked value is updated either way. The key depends
                // on the filter: category_id, product_id or brands.
                checkbox.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (((CheckBox) v).isChecked())
                        {
                            Log.i("!!!!!!!!!!", "listPref  " + listPref.size());
                            Log.i("!!!!!!!!!!", "mListItemsDummy.size() " + mListItemsDummy.size());
                            if (whichFilterGlobal.equalsIgnoreCase("Country"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("country_name")))
                                {
                                    Log.i("", "exist in listPref country " + mListItemsDummy.get(position).get("country_name"));
                                }
                                else
                                {
                                    listPref.add(mListItemsDummy.get(position).get("country_name"));
                                    Log.i("", "added in listPref country " + mListItemsDummy.get(position).get("country_name"));
                                }
                            }
                            else if (whichFilterGlobal.equalsIgnoreCase("Categories"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("category_id")))
                                {
                                    Log.i("", "exist in listPref Categories " + mListItemsDummy.get(position).get("category_id"));
                                }
                                else
                                {
                                    listPref.add(mListItemsDummy.get(position).get("category_id"));
                                    Log.i("", "added in listPref Categories " + mListItemsDummy.get(position).get("category_id"));
                                }
                            }
                            else if (whichFilterGlobal.equalsIgnoreCase("Product"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("product_id")))
                                {
                                    Log.i("", "exist in listPref Product " + mListItemsDummy.get(position).get("product_id"));
                                }
                                else
                                {
                                    listPref.add(mListItemsDummy.get(position).get("product_id")
                                    );
                                    Log.i("", "added in listPref Product " + mListItemsDummy.get(position).get("product_id"));
                                }
                            }
                            else if (whichFilterGlobal.equalsIgnoreCase("Brands"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("brands")))
                                {
                                    Log.i("", "exist in listPref Brands " + mListItemsDummy.get(position).get("brands"));
                                }
                                else
                                {
                                    listPref.add(mListItemsDummy.get(position).get("brands"));
                                    Log.i("", "added in listPref Brands " + mListItemsDummy.get(position).get("brands"));
                                }
                            }
                            // The map is the same object that stringArray holds, so the tick
                            // survives when a filter rebuilds the visible rows.
                            Map<String, String> item = mListItemsDummy.get(position);
                            item.put("isChecked", "1");
                            mListItemsDummy.set(position, item);
                            mListItemsDummy.get(position).put("isChecked", "1");
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            if (whichFilterGlobal.equalsIgnoreCase("Country"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("country_name")))
                                {
                                    Log.i("", "to remove Country " + mListItemsDummy.get(position).get("country_name"));
                                    listPref.remove(mListItemsDummy.get(position).get("country_name"));
                                }
                            }
                            else if (whichFilterGlobal.equalsIgnoreCase("Categories"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("category_id")))
                                {
                                    Log.i("", "to remove Categories " + mListItemsDummy.get(position).get("category_id"));
                                    listPref.remove(mListItemsDummy.get(position).get("category_id"));
                                }
                            }
                            else if (whichFilterGlobal.equalsIgnoreCase("Product"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("product_id")))
                                {
                                    Log.i("", "to remove Product " + mListItemsDummy.get(position).get("product_id"));
                                    listPref.remove(mListItemsDummy.get(position).get("product_id"));
                                }
                            }
                            else if (whichFilterGlobal.equalsIgnoreCase("Brands"))
                            {
                                if (listPref.contains(mListItemsDummy.get(position).get("brands")))
                                {
                                    Log.i("", "to remove Brands " + mListItemsDummy.get(position).get("brands"));
                                    listPref.remove(mListItemsDummy.get(position).get("brands"));
                                }
                            }
                            Map<String, String> item = mListItemsDummy.get(position);
                            item.put("isChecked", "0");
                            mListItemsDummy.set(position, item);
                            mListItemsDummy.get(position).put("isChecked", "0");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                view = v;
            }
            return view;
        }

        /**
         * Adds a TextView holding the label's first letter, upper-cased, to the header; a label
         * that starts with a digit or special character gets #. For example, 3M gives # and apple
         * gives A.
         */
        private void setSection(LinearLayout header, String label)
        {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            if (isNumeric(label.substring(0, 1).toUpperCase()))
            {
                label = "#";
            }
            else if (Utils.HasSpecialCharacter((label.substring(0, 1).toUpperCase())))
            {
                label = "#";
            }
            text.setText(label.substring(0, 1).toUpperCase());
            text.setPadding(20, 5, 0, 5);
            header.addView(text);

        }

        /**
         * Fast-scroll lookup. Starting at the requested section and moving back towards 0, it
         * returns the first row whose first character matches that section's letter through
         * StringMatcher, so a section with no rows falls back to the nearest earlier one. With
         * rows Apple and Cat, section D (index 4) finds nothing and section C returns 1. Section 0
         * compares against the first character of mNoSections.
         */
        @Override
        public int getPositionForSection(int section)
        {
            for (int i = section; i >= 0; i--)
            {
                for (int j = 0; j < getCount(); j++)
                {

                    if (i == 0)
                    {
                        if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get(whichName).charAt(0)), String.valueOf(mNoSections.charAt(i))))
                            return j;
                    }
                    else
                    {
                        if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get(whichName).charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            // Reached only when no section matched. It compares first letters with the section
            // number taken as a character, returns 0 when section equals the row count, and
            // otherwise returns -1.
            if (section != stringArray.size())
            {
                for (int i = 0; i < stringArray.size(); i++)
                {
                    String l = stringArray.get(i).get(whichName);
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section)
                    {
                        return i;
                    }
                }
            }
            else
            {
                return 0;
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0)
        {
            return 0;
        }

        @Override
        public Object[] getSections()
        {
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        /**
         * Returns a new Filter on each call. Filter runs performFiltering off the main thread and
         * publishResults on it. Matching always runs against stringArray, never against an earlier
         * result.
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter()
        {
            Filter filter = new Filter()
            {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {

                    if (results != null)
                    {
                        try
                        {
                            // The drawn rows become the result and the fragment's working list is
                            // refilled with it; an empty result shows the empty view.
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();
                            if (mListItemsDummy.isEmpty())
                            {
                                mListView.setEmptyView(empty);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults results = new FilterResults();
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
                    if (stringArray == null)
                    {
                        stringArray = new ArrayList<Map<String, String>>(mListItemsDummy); // saves the original data
                    }
                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
                    // We implement here the filter logic
                    if (constraint == null || constraint.length() == 0 || constraint.equals(""))
                    {
                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        results.count = stringArray.size();
                        results.values = stringArray;
                    }
                    else
                    {
                        // We perform filtering operation
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < stringArray.size(); i++)
                        {
                            //pattern for space or ,
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher m = pattern.matcher(constraint.toString());
                            boolean b = m.find();
                            if (!b)
                            {
                                String data = stringArray.get(i).get(whichName);
                                String[] strArray = data.split("\\s+");
                                for (String word : strArray)
                                {
                                    if (word.toLowerCase().contains(constraint.toString()))
                                    {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    }
                                    else if (word.toUpperCase().contains(constraint.toString()))
                                    {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                String data = stringArray.get(i).get(whichName);
                                if (data.toLowerCase().contains(constraint.toString()))
                                {
                                    FilteredArrList.add(stringArray.get(i));
                                }
                            }
                            // an exhibitor already listed by its name is not listed again for its stall
                            if (whichFilterGlobal.equalsIgnoreCase("Exhibitor") && !FilteredArrList.contains(stringArray.get(i)))
                            {
                                // Stall numbers are matched as substrings, so b1 finds stall B12.
                                String stallNumber = stringArray.get(i).get("stall_number");
                                if (stallNumber.toLowerCase().contains(constraint.toString()))
                                {
                                    FilteredArrList.add(stringArray.get(i));
                                }
                                else if (stallNumber.toUpperCase().contains(constraint.toString()))
                                {
                                    FilteredArrList.add(stringArray.get(i));
                                }
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }

            };
            return filter;
        }
    }

    /**
     * Orders row maps by one key, ignoring case by lower-casing both values, so apple sorts before
     * Banana. Both maps must hold the key.
     */
    class MapComparator implements Comparator<Map<String, String>>
    {
        private final String key;

        public MapComparator(String key)
        {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second)
        {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            Log.i("@@@@@@@@", "MapComparator 1st value==>" + firstValue);
            Log.i("@@@@@@@@", "MapComparator 2nd value==>" + secondValue);

            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }

    /**
     * True when file's canonical path starts with dir's canonical path plus a separator, that is,
     * when the file lies under dir once .. and links are resolved; dir itself does not count.
     * /f/event5/../x resolves to /f/x and fails for /f/event5.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * True when Double.parseDouble accepts the text; callers pass single characters, so 7 is true
     * and A is false.
     */
    public static boolean isNumeric(String str)
    {
        boolean val = true;
        try
        {
            double d = Double.parseDouble(str);
            val = true;
        }
        catch (NumberFormatException nfe)
        {
            val = false;
        }
        return val;
    }

    @Override
    public void onAnimationEnd(Animation arg0)
    {

    }

    @Override
    public void onAnimationRepeat(Animation arg0)
    {

    }

    @Override
    public void onAnimationStart(Animation arg0)
    {

    }

    /**
     * Recolours the no-floor-plan text with error_text_color from the stored common theme. A
     * missing theme or key, or a bad colour, leaves the default with only a stack trace.
     */
    private void setCommonTheme()
    {
        try
        {
            Res res = new Res(mContext.getResources());
            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);
            String errorTextColor = jsonObj.getString("error_text_color") + "";
            if (!errorTextColor.equals(""))
            {
                tvNoFloorPlan.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onTotalChanged(int sum)
    {


    }

    /**
     * Toggles a category group. isExpanded is the state at the time the row was drawn, and it
     * decides whether the group collapses or expands.
     */
    @Override
    public void expandGroupEvent(int groupPosition, boolean isExpanded)
    {
        if (isExpanded)
            mListViewExp.collapseGroup(groupPosition);
        else
            mListViewExp.expandGroup(groupPosition);
    }

    private void filter(String text)
    {
        //new array list that will hold the filtered data
        ArrayList<Map<String, String>> filterdNames = new ArrayList<Map<String, String>>();

        //looping through existing elements
        for (int p = 0; p < mListItemArrayList.size(); p++)
        {
            //if the existing elements contains the search input
            if (mListItemArrayList.get(p).get(whichName).toLowerCase().contains(text.toLowerCase()))
            {
                //adding the element to filtered list
                filterdNames.add(mListItemArrayList.get(p));
            }
        }

        mListItemArrayList.clear();
        mListItemArrayList.addAll(filterdNames);
        Collections.sort(mListMainList, new MapComparator(whichName));
        ArrayList<Map<String, String>> subCategories = dbcat.getProductCategoriesExpand(expoEntity.getExpoId());
        adapterExp = new ExpandListAdapter(mContext, mListMainList, subCategories);
        adapterExp.notifyDataSetChanged();
        mListViewExp.setAdapter(adapterExp);
        if (adapterExp.isEmpty())
        {
            mListViewExp.setEmptyView(empty);
        }
    }

    /**
     * Two-level category list: the groups are the categories given, and the children are the
     * sub-category rows whose category_name equals the group's. Ticking a group ticks all of its
     * children, and each tick adds that child's category_id to listPref. Check states live in
     * selectedParentCheckBoxesState and in the fragment's selectedChildCheckBoxStates.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter
    {
        ArrayList<Map<String, String>> mainCatArray = new ArrayList<Map<String, String>>();
        Context mContext;
        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;
        private ArrayList<ArrayList<Map<String, String>>> mGroupList = new ArrayList<ArrayList<Map<String, String>>>();

        public ExpandListAdapter(Context context, ArrayList<Map<String, String>> categories, ArrayList<Map<String, String>> subCategories)
        {
            mContext = context;
            stringArray = categories;
            mListItemsDummy = new ArrayList<Map<String, String>>();
            mListItemsDummy.addAll(stringArray);
            // Copies only the id and name of each category, keeping the order of the list passed
            // in.
            for (int intCat = 0; intCat < mListItemsDummy.size(); intCat++)
            {
                Map map = new HashMap();
                map.put("category_id", mListItemsDummy.get(intCat).get("category_id"));
                map.put("category_name", mListItemsDummy.get(intCat).get("category_name"));
                mainCatArray.add(map);
            }
            ArrayList<Map<String, String>> subCatArray = new ArrayList<Map<String, String>>();
            for (int intSubCat = 0; intSubCat < subCategories.size(); intSubCat++)
            {
                Map map = new HashMap();
                map.put("category_id", subCategories.get(intSubCat).get("category_id"));
                map.put("sub_category_name", subCategories.get(intSubCat).get("sub_category_name"));
                map.put("category_name", subCategories.get(intSubCat).get("category_name"));
                subCatArray.add(map);
            }
            // Children are matched to groups by name, not by id: group Food collects every
            // sub-category row whose category_name is Food. A group with no match gets an empty
            // child list, and each group scans all sub-category rows.
            for (int i = 0; i < mainCatArray.size(); i++)
            {
                ArrayList<Map<String, String>> subCatArrayTemp = new ArrayList<Map<String, String>>();
                for (int j = 0; j < subCatArray.size(); j++)
                {
                    if (mainCatArray.get(i).get("category_name").equals(subCatArray.get(j).get("category_name")))
                    {
                        Map map = new HashMap();
                        map.put("category_id", subCatArray.get(j).get("category_id"));
                        map.put("sub_category_name", subCatArray.get(j).get("sub_category_name"));
                        map.put("category_name", subCatArray.get(j).get("category_name"));
                        subCatArrayTemp.add(map);
                    }
                }
                mGroupList.add(i, subCatArrayTemp);
            }
            // Adds a false state for every group and for every child.
            initCheckStates(false);
        }

        public void setmGroupList(ArrayList<ArrayList<Map<String, String>>> mGroupList)
        {
            this.mGroupList = mGroupList;
        }

        // Maintain state of all the checkboxes
        ArrayList<Boolean> selectedParentCheckBoxesState = new ArrayList<Boolean>();

        private void initCheckStates(boolean state)
        {

            for (int i = 0; i < mGroupList.size(); i++)
            {
                selectedParentCheckBoxesState.add(i, state);
                ArrayList<Boolean> temp = new ArrayList<Boolean>();
                for (int j = 0; j < mGroupList.get(i).size(); j++)
                {
                    temp.add(state);
                }
                selectedChildCheckBoxStates.add(i, temp);
            }
        }

        public Object getChild(int groupPosition, int childPosition)
        {
            return mGroupList.get(groupPosition).get(
                    childPosition);
        }

        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition)
        {
            return mGroupList.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition)
        {
            return mGroupList.get(groupPosition);
        }

        public int getGroupCount()
        {
            return mGroupList.size();
        }

        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        public boolean hasStableIds()
        {
            return false;
        }

        /**
         * Group rows reuse convertView through ViewHolder. The checkbox shows the saved parent
         * state, but when listPref has entries it is recomputed as ticked only if every child's
         * category_id is in listPref. A group with three children and two ids in listPref shows
         * unticked, and a group with no children shows ticked.
         */
        public View getGroupView(final int groupPosition,
                                 final boolean isExpanded, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null)
            {
                LayoutInflater inf = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.group_layout, null);
                holder = new ViewHolder();
                holder.groupName = (CheckBox) convertView
                        .findViewById(R.id.group_chk_box);
                holder.dummyTextView = (TextView) convertView
                        .findViewById(R.id.dummy_txt_view);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dummyTextView.setText(mainCatArray.get(groupPosition).get("category_name"));
            // A group with no saved state yet gets a false entry.
            if (selectedParentCheckBoxesState.size() <= groupPosition)
            {
                selectedParentCheckBoxesState.add(groupPosition, false);
            }
            else
            {
                holder.groupName.setChecked(selectedParentCheckBoxesState.get(groupPosition));
            }
            if (listPref.size() > 0)
            {
                ArrayList<String> tempCount = new ArrayList<>();
                for (int m = 0; m < mGroupList.get(groupPosition).size(); m++)
                {
                    if (listPref.contains((mGroupList.get(groupPosition).get(m)).get("category_id")))
                    {
                        tempCount.add((mGroupList.get(groupPosition).get(m)).get("category_id"));
                    }
                }
                if (tempCount.size() == mGroupList.get(groupPosition).size())
                {
                    holder.groupName.setChecked(true);
                }
                else
                {
                    holder.groupName.setChecked(false);
                }
            }
            // Tapping a group checkbox expands a collapsed group, flips its saved state, sets
            // every child to the new value, and adds or removes each child's category_id in
            // listPref according to the checkbox's new tick.
            holder.groupName.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!isExpanded)
                        expandGroupEvent(groupPosition, isExpanded);
                    boolean state = selectedParentCheckBoxesState
                            .get(groupPosition);
                    Log.d("TAG", "STATE = " + state);
                    // Removing and then adding at the same index replaces the entry in place;
                    // flipping group 0 in [false, true] gives [true, true].
                    selectedParentCheckBoxesState.remove(groupPosition);

                    // Save the state of the parent check boxes
                    selectedParentCheckBoxesState.add(groupPosition, !state);
                    for (int index = 0; index < mGroupList.get(groupPosition)
                            .size(); index++)
                    {
                        selectedChildCheckBoxStates.get(groupPosition).remove(index);
                        selectedChildCheckBoxStates.get(groupPosition).add(index,
                                !state);

                        if (((CheckBox) v).isChecked())
                        {
                            if (listPref.contains((mGroupList.get(groupPosition).get(index)).get("category_id")))
                            {
                                Log.i("", "exist in listPref Categories " + mGroupList.get(groupPosition).get(index).get("category_id"));
                            }
                            else
                            {
                                listPref.add((mGroupList.get(groupPosition).get(index)).get("category_id"));
                                Log.i("", "added in listPref Categories " + mGroupList.get(groupPosition).get(index).get("category_id"));
                            }
                        }
                        else
                        {
                            if (listPref.contains((mGroupList.get(groupPosition).get(index)).get("category_id")))
                            {
                                Log.i("", "to remove Categories " + mGroupList.get(groupPosition).get(index).get("category_id"));
                                listPref.remove((mGroupList.get(groupPosition).get(index)).get("category_id"));
                            }
                        }
                    }

                    // update view
                    notifyDataSetChanged();
                }
            });

            // Tapping the name only expands or collapses the group.
            holder.dummyTextView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    expandGroupEvent(groupPosition, isExpanded);
                }
            });
            return convertView;
        }

        /**
         * Child rows show sub_category_name and their saved tick. A group index beyond the saved
         * states first gets a list of false values.
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null)
            {
                LayoutInflater inf = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.child_layout, null);
                holder = new ViewHolder();
                holder.dummyTextView = (TextView) convertView
                        .findViewById(R.id.dummy_txt_view);
                holder.childCheckBox = (CheckBox) convertView
                        .findViewById(R.id.child_check_box);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dummyTextView.setText((mGroupList.get(groupPosition).get(childPosition)).get("sub_category_name"));
            if (selectedChildCheckBoxStates.size() <= groupPosition)
            {
                ArrayList<Boolean> temp = new ArrayList<Boolean>();
                for (int i = 0; i < mGroupList.get(groupPosition).size(); i++)
                {
                    if (temp.size() > childPosition)
                    {
                        temp.add(childPosition, false);
                    }
                    else
                    {
                        temp.add(false);
                    }
                }
                if (selectedChildCheckBoxStates.size() > groupPosition)
                {
                    selectedChildCheckBoxStates.add(groupPosition, temp);
                }
                else
                {
                    selectedChildCheckBoxStates.add(temp);
                }

            }
            else
            {
                holder.childCheckBox.setChecked(
                        selectedChildCheckBoxStates.get(groupPosition).get(childPosition));
            }
            // A child tap flips the child's saved state and adds or removes its category_id in
            // listPref according to the checkbox's new tick.
            holder.childCheckBox.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Flip the selectedCheckBox at this row inside state
                    // ArrayList
                    boolean state = selectedChildCheckBoxStates.get(groupPosition).get(childPosition);
                    selectedChildCheckBoxStates.get(groupPosition).remove(childPosition);
                    // Save the state of each child at specific indices
                    selectedChildCheckBoxStates.get(groupPosition).add(
                            childPosition, !state);
                    if (((CheckBox) v).isChecked())
                    {
                        if (listPref.contains((mGroupList.get(groupPosition).get(childPosition)).get("category_id")))
                        {
                            Log.i("", "exist in listPref Categories " + mGroupList.get(groupPosition).get(childPosition).get("category_id"));
                        }
                        else
                        {
                            listPref.add((mGroupList.get(groupPosition).get(childPosition)).get("category_id"));
                            Log.i("", "added in listPref Categories " + mGroupList.get(groupPosition).get(childPosition).get("category_id"));
                        }
                    }
                    else
                    {
                        if (listPref.contains((mGroupList.get(groupPosition).get(childPosition)).get("category_id")))
                        {
                            Log.i("", "to remove Categories " + mGroupList.get(groupPosition).get(childPosition).get("category_id"));
                            listPref.remove((mGroupList.get(groupPosition).get(childPosition)).get("category_id"));
                        }
                    }

                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Views of a recycled row: group rows fill groupName and dummyTextView, and child rows
         * fill childCheckBox and dummyTextView.
         */
        class ViewHolder
        {
            public CheckBox childCheckBox;
            public TextView dummyTextView;
            public CheckBox groupName;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * Category search. It keeps categories that have a word starting with the text, or whose
         * whole name starts with it when the text has a comma, whitespace or an @..@ part. It then
         * removes duplicate rows, sorts them and installs a new ExpandListAdapter on the
         * fragment's list.
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter()
        {
            Filter filter = new Filter()
            {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {

                    if (results != null)
                    {
                        try
                        {
                            mListItemsDummy.clear();
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            // The HashSet removes equal rows, and the sort below restores the name
                            // order that the set lost.
                            Set<Map<String, String>> setObject = new HashSet<Map<String, String>>(mListItemsDummy);
                            mListItemsDummy = new ArrayList<Map<String, String>>(setObject);
                            notifyDataSetChanged();
                            Collections.sort(mListItemsDummy, new MapComparator(whichName));
                            ArrayList<Map<String, String>> subCategories = dbcat.getProductCategoriesExpand(expoEntity.getExpoId());
                            adapterExp = new ExpandListAdapter(mContext, mListItemsDummy, subCategories);
                            adapterExp.notifyDataSetChanged();
                            mListViewExp.setAdapter(adapterExp);
                            if (mListItemsDummy.isEmpty())
                            {
                                mListViewExp.setEmptyView(empty);
                            }
                            mListItemsDummy.addAll(mListMainList);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults results = new FilterResults();
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
                    if (stringArray == null)
                    {
                        stringArray = new ArrayList<Map<String, String>>(mListItemsDummy); // saves the original data
                    }
                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
                    // We implement here the filter logic
                    if (constraint == null || constraint.length() == 0 || constraint.equals(""))
                    {
                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        results.count = stringArray.size();
                        results.values = stringArray;
                    }
                    else
                    {
                        // We perform filtering operation
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < stringArray.size(); i++)
                        {
                            //pattern for space or ,
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher m = pattern.matcher(constraint.toString());
                            boolean b = m.find();
                            if (!b)
                            {
                                String data = stringArray.get(i).get(whichName);
                                String[] strArray = data.split("\\s+");
                                for (String word : strArray)
                                {
                                    // Prefix matching here, unlike the substring test in
                                    // MyAdapter1: foo matches Fresh Food through the word Food,
                                    // while oo matches neither word.
                                    if (word.toLowerCase().startsWith(constraint.toString()))
                                    {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    }
                                    else if (word.toUpperCase().startsWith(constraint.toString()))
                                    {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                String data = stringArray.get(i).get(whichName);
                                if (data.toLowerCase().startsWith(constraint.toString()))
                                {
                                    FilteredArrList.add(stringArray.get(i));
                                }
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }

            };
            return filter;
        }
    }
}
