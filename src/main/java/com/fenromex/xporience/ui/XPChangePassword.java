/*
 * Hosts ChangePasswordFragment in the account layout under a header titled "Change Password" that
 * shows only the back button. That button hides the soft keyboard before finishing, and any
 * failure while hiding it is caught so the screen still closes. On each resume the header
 * background is recoloured from the "listing_header_bg_color" field of the JSON theme stored in
 * mStore under "common_theme", keeping the layout default when that JSON or colour can't be read.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.fragments.ChangePasswordFragment;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class XPChangePassword extends XPBase{

    Context mContext;
    private ImageView imgHome, imgBack, imgSearch;
    private TextView tvHeader;
    private RelativeLayout rlheader;
    private View view;

    @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick up the common
        // style.
        setTheme(R.style.common);
                    setContentView(R.layout.activity_my_account);
            mContext=this;

                imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Change Password");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() is null when no view has focus; the resulting
                        // exception is caught below, and finish still runs.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    }
            });

                    // XPBase's changeFragment places the password form into the frame_frag_holder
                    // container.
                    changeFragment(R.id.frame_frag_holder, new ChangePasswordFragment());
            }

    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour is applied on resume rather than once in onCreate, so a theme saved while
        // this screen was hidden takes effect on return.
        setCommonTheme();
    }

    private void setCommonTheme() {
        try {
            Res res = new Res(mContext.getResources());
            String commonTheme = mStore.get("common_theme", "");
            // An empty "common_theme" makes the JSONObject constructor throw JSONException, which
            // is caught, leaving the default header colour.
            JSONObject jsonObj = new JSONObject(commonTheme);
            String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
            if (!drawerHeaderColor.equals("")) {
                // Color.parseColor throws IllegalArgumentException for text that isn't a colour,
                // and that is caught below; a valid value is passed through res.setNewColor with
                // the hotel_header colour.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
