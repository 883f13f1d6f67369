/*
 * Shows one chat channel. It reads channelUrl, delegateName and fromGCM from the launching Intent,
 * puts the delegate name in the header, and loads a GroupChatFragment for that channel into the
 * tabcontent container. On each resume it reads the selected expo's theme JSON and recolours the
 * back icon, header background and header text. The back arrow hides the keyboard and calls
 * onBackPressed, which opens HomeActivity instead of normal back navigation when the screen came
 * from a notification flagged fromGCM "yes". Analytics are started in onStart and stopped in
 * onStop.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.GroupChatFragment;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends XPBase {
    private Context mContext;
    private ImageView imgSearch, imgBack, imgHome;
    private TextView tvHeader;
    private ExpoEntity expoEntity;
    private RelativeLayout rlheader;
    /**
     * Filled from the Intent extras in onCreate; a key missing from the extras leaves its field
     * null.
     */
    private String channelUrl = "";
    private String delegateName = "";
    /**
     * Compared case-insensitively to "yes" in onBackPressed, so null or any other value gives
     * ordinary back navigation.
     */
    private String fromGCM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mStore must be set here because setTheme() later reads "selected_expo_id" from it.
        mStore = new LocalStorage(this);
        // The style is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_chat_window);

        mContext = this;

        if (mContext == null)
            mContext = getApplicationContext();

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        //Hiding the Search button
        imgSearch.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        //Onclick listener of Back Button
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can return null when no view has focus. The catch covers
                    // that, so onBackPressed() still runs.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        channelUrl = extras.getString("channelUrl");
        delegateName = extras.getString("delegateName");
        fromGCM = extras.getString("fromGCM");

        // String concatenation turns a null delegateName into the text "null" rather than
        // throwing.
        tvHeader.setText("" + delegateName);

        //Setting the group chat fragment to container layout
        try {
            // Exceptions from building or committing the fragment are only printed, so the header
            // still appears if this step fails.
            GroupChatFragment newFragment = GroupChatFragment.newInstance(channelUrl);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment
            transaction.replace(android.R.id.tabcontent, newFragment);

            // Commit the transaction
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop, so tracking covers only the time the activity is
        // visible.
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        System.gc();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so a theme stored while another screen was open is applied on
            // return.
            setTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This no-argument method is separate from Activity.setTheme(int) used in onCreate. If the
     * stored theme is null, "" + null gives "null", which JSONObject rejects with a JSONException
     * that is caught below.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            JSONObject jsonObj = new JSONObject(colorString);

            // An empty string means the key was absent and the layout's own colour stays in place.
            String headerIconColor = "", headerBgColor = "", headerTxtColor = "";

            //  getting colors and setting into empty string
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                String s =  "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                String s ="" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if (jsonObj.has("list_bg_color")) {
                String s = "" + jsonObj.getString("list_bg_color");
            }
            if (jsonObj.has("list_txt_color")) {
                String s = "" + jsonObj.getString("list_txt_color");
            }
            if (jsonObj.has("list_subtxt_color")) {
                String s = "" + jsonObj.getString("list_subtxt_color");
            }
            if (jsonObj.has("button_bg_color")) {
                String s = "" + jsonObj.getString("button_bg_color");
            }
            if (jsonObj.has("button_bg_color_active")) {
                String s =  "" + jsonObj.getString("button_bg_color_active");
            }
            if (jsonObj.has("button_text_color")) {
                String s = "" + jsonObj.getString("button_text_color");
            }
            if (jsonObj.has("button_text_color_active")) {
                String s = "" + jsonObj.getString("button_text_color_active");
            }
            if (jsonObj.has("session_strip_color")) {
                String s =  "" + jsonObj.getString("session_strip_color");
            }
            // Of all the keys read, only these last three change any view.
            if (jsonObj.has("drawer_icon_color")) {
                headerIconColor = "" + jsonObj.getString("drawer_icon_color");
            }
            if (jsonObj.has("event_detail_page_header_bg_color")) {
                headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_header_text_color")) {
                headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
            }

            // For example, drawer_icon_color "#FFFFFF" has the home_menu drawable tinted white and
            // set as the back button's image.
            if (!headerIconColor.equals("")) {
                Bitmap mFinalBitmap;
                try {
                    mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!headerBgColor.equals(""))
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));

            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A "yes" value finishes this screen and starts HomeActivity, so back leads home
            // instead of to whatever was below on the stack.
            if ("yes".equalsIgnoreCase(fromGCM)) {
                finish();
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
