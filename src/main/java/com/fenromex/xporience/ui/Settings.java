/*
 * Builds the settings screen: it sets up the header, binds one click handler to each settings row,
 * and keeps a session-reminder checkbox in step with a preference in LocalStorage. Ticking the box
 * loads the user's attended sessions from ModelSession and schedules one reminder each through
 * NotificationScheduler. Unticking it cancels them through Utils. Both branches record the choice
 * under "receive_session_notification", which onCreate reads to restore the box. The other rows
 * open the change-password screen, an email chooser, a browser page or the app's store listing,
 * all but the first gated on a connectivity check. The header colour is re-read from the stored
 * JSON theme on every resume, and analytics are started in onStart and stopped in onStop.
 */
package com.fenromex.xporience.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.utils.AlarmReceiver;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NotificationScheduler;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends XPBase {

    private RelativeLayout rlheader;
    private ImageView imgHome, imgSearch, imgBack;
    private TextView tvHeader;
    Button bSubmit;
    /**
     * Neither filter is reassigned anywhere in this class, so both are passed as they stand to
     * every getAttendingSessions call.
     */
    private String strSessionType = "";
    private String filterdate = "";
    private CheckBox CheckBoxSession;
    /**
     * Holds the rows from the latest attended-sessions query; it is replaced on each tick of the
     * checkbox. Each map is read by the keys id, title, date, start and expo_id.
     */
    private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    EditText et, etmob;


    Context mContext;

    RelativeLayout rl;
    private ModelSession dbSession;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes after super.onCreate but before setContentView, so the style is applied
        // when the layout is inflated.
        super.onCreate(savedInstanceState);
        setTheme(R.style.common);
        setContentView(R.layout.settings);
        mContext = this;
        // mStore must exist before the preference is read below and before any listener can run.
        mStore = new LocalStorage(this);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        CheckBoxSession = (CheckBox) findViewById(R.id.CheckBoxSession);
        dbSession = new ModelSession(mContext);

        System.out.println("Session Notification checked status...." + mStore.get("receive_session_notification", ""));

        // Only the two known values change the box; any other stored value leaves the checkbox in
        // its layout default state.
        if (mStore.get("receive_session_notification", "").equalsIgnoreCase("cancelNotification")) {
            CheckBoxSession.setChecked(false);
        } else if (mStore.get("receive_session_notification", "").equalsIgnoreCase("setNotification")) {
            CheckBoxSession.setChecked(true);

        }

        CheckBoxSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For a guest login neither branch runs, so no reminders are scheduled or
                    // cancelled and the stored preference keeps its old value.
                    if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                        // By the time onClick runs the box has already toggled, so isChecked is
                        // the state the user just chose.
                        if (((CheckBox) v).isChecked()) {
                            System.out.println("Set all session reminders of attendies");
                            // The attended sessions are queried fresh on every tick, so sessions
                            // joined since the last tick also get reminders.
                            alist = dbSession.getAttendingSessions(strSessionType, filterdate);
                            System.out.println("All getAttendingSessions:: " + alist.size());
                            if (alist.size() > 0) {
                                for (int i = 0; i < alist.size(); i++) {
                                    System.out.println("All getAttendingSessions" + alist.get(i).get("id"));
                                    System.out.println("All getAttendingSessions" + alist.get(i).get("title"));
                                    System.out.println("All getAttendingSessions" + alist.get(i).get("start"));
                                    // Any exception thrown inside this loop, including from the
                                    // cast, ends the loop and is printed by the catch below;
                                    // reminders set before it stay set.
                                    HashMap<String, String> m = (HashMap<String, String>) alist.get(i);
                                    // Each reminder is built from that row's date, start, id,
                                    // title and expo_id, the literal type "Program", an empty
                                    // string and the full row map, with AlarmReceiver as the
                                    // target class.
                                    NotificationScheduler.setSessionReminder(mContext, AlarmReceiver.class, alist.get(i).get("date"),
                                            alist.get(i).get("start"), alist.get(i).get("id"), "Program", alist.get(i).get("title"), alist.get(i).get("expo_id"), "", m);

                                    // The preference is written only inside the loop, so when no
                                    // attended sessions are found the stored value is left as it
                                    // was.
                                    mStore.set("receive_session_notification", "setNotification");
                                }
                            }
                        } else {
                            System.out.println("Cancel all session reminders of attendies");
                            // The preference is stored before cancelling, so it reads
                            // "cancelNotification" even if the cancel call throws.
                            mStore.set("receive_session_notification", "cancelNotification");
                            Utils.cancelSessionNotification(mContext);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Settings");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // When no view has focus, getCurrentFocus returns null; the resulting
                    // exception is caught so that finish below still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        LinearLayout llchangepass = (LinearLayout) findViewById(R.id.ll_changepass);
        llchangepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.this, XPChangePassword.class));
            }
        });
        // Report and Feedback below run the same steps: they check the network, then offer an
        // email chooser with the app-name string as the subject.
        LinearLayout llReport = (LinearLayout) findViewById(R.id.ll_report);
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                    if (isnet) {
                        String email = "support@mail.example";
                        // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and
                        // the address is filled in as the recipient.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "" + email, null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getResources().getString(R.string.app_name_sha));

                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    } else {
                        justToast(getString(R.string.warning_no_internet));
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the email intent shows the
                    // not_supported message instead of leaving the tap silent.
                    Toast.makeText(mContext,
                            getResources().getString(R.string.not_supported), Toast.LENGTH_LONG)
                            .show();

                    e.printStackTrace();
                }

            }
        });


        // Same flow as the Report row: it checks the network, then opens an email chooser with the
        // same recipient and subject.
        LinearLayout llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                    if (isnet) {
                        String email = "support@mail.example";
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "" + email, null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getResources().getString(R.string.app_name_sha));

                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    } else {
                        justToast(getString(R.string.warning_no_internet));
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.not_supported), Toast.LENGTH_LONG)
                            .show();

                    e.printStackTrace();
                }
            }
        });

        LinearLayout llHelp = (LinearLayout) findViewById(R.id.ll_help);
        llHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                    if (isnet) {
                        String url = "http://events.example/contact.html";

                        if (!("" + url).equals("")) {
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Log.i("sponsor--pos----??>>>", "urll-->>" + url);


                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            // The activity context is used here, so no new-task flag is needed to
                            // start the browser.
                            mContext.startActivity(browserIntent);


                        }
                    } else {
                        justToast(getString(R.string.warning_no_internet));
                    }

                } catch (Exception e) {
                    // Unlike the email rows, a failure here, such as having no browser, is only
                    // printed, with no message to the user.
                    e.printStackTrace();
                }
            }
        });


        LinearLayout llAbout = (LinearLayout) findViewById(R.id.ll_aboutus);
        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                    if (isnet) {
                        // Same steps as the Help row, only with a different page.
                        String url = "http://events.example/index.html";


                        if (!("" + url).equals("")) {
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Log.i("sponsor--pos----??>>>", "urll-->>" + url);


                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            mContext.startActivity(browserIntent);


                        }
                    } else {
                        justToast(getString(R.string.warning_no_internet));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout llRateApp = (LinearLayout) findViewById(R.id.ll_rateapp);
        llRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check sits outside the try, so only the store launch itself is
                // guarded.
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                if (isnet) {
                    String appPackageName = getPackageName();
                    try {

                        Log.i("@@@@@@@@", "Rate this app===>" + Uri.parse("market://details?id=" + appPackageName));
                        // The market: scheme opens the installed store app on this package's
                        // listing; when no app handles it, ActivityNotFoundException triggers the
                        // web fallback.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        // No market app installed: fall back to the Play Store web page
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en")));
                    }
                } else {
                    justToast(getString(R.string.warning_no_internet));
                }

            }
        });


        LinearLayout llFAQ = (LinearLayout) findViewById(R.id.ll_faq);
        llFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        LinearLayout llPromot = (LinearLayout) findViewById(R.id.ll_promot);
        llPromot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }


    /**
     * Reads the stored theme JSON and recolours the header from its "listing_header_bg_color"
     * value.
     */
    private void setCommonTheme() {

        try {
            Res res = new Res(mContext.getResources());

            String commonTheme = mStore.get("common_theme", "");
            // If the stored theme is missing or is not a JSON object, the constructor throws
            // JSONException, which is caught below and leaves the header colour unchanged.
            JSONObject jsonObj = new JSONObject(commonTheme);

            // The value must be a colour string that Color.parseColor accepts, such as "#RRGGBB".
            // Resources.NotFoundException, JSONException and IllegalArgumentException are caught here.
            String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
            // An empty colour string skips recolouring; a malformed one makes Color.parseColor
            // throw IllegalArgumentException, which is caught.
            if (!drawerHeaderColor.equals(""))
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is applied on every resume rather than once in onCreate, so a theme stored
        // while another screen was in front shows on return.
        setCommonTheme();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics are started here and stopped in onStop, so each visible period of the screen
        // is tracked once.
        Utils.startAnalytics(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        // System.gc only asks the runtime to collect garbage; it does not guarantee a collection.
        System.gc();
    }

}
