/*
 * Runs the change-password screen. It inflates three password fields with show/hide toggles and
 * colours the two buttons from a stored theme JSON. When the reset button is tapped, it checks the
 * fields before sending the old and new password to the server. Checks run in two stages:
 * validate() covers empty and mismatched fields, then onClick covers length, whitespace and
 * new-equals-old. initiateChangePassword builds the request from the stored user id and the first
 * stored event id and shows the host's progress dialog. Its listener hides the dialog again, and
 * parseResponse turns the status and message codes into a dialog or toast.
 */
package com.fenromex.xporience.ui.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.XPChangePassword;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on both buttons come here through the View.OnClickListener interface, while each eye icon
 * gets its own anonymous listener.
 */
public class ChangePasswordFragment extends XPFragment implements
        View.OnClickListener {

    /**
     * The host activity is cast in onCreate and is used for the progress dialog and for closing
     * the screen on cancel.
     */
    private XPChangePassword mActInstance;
    private EditText edtOld, edtNew, edtConf;
    private Button btnResetPass, btnCancel;
    ImageView imgOldpass, imgNewpass, imgConfirmpass;
    /**
     * These colours are read from the theme JSON in setCommonTheme, and an empty string means the
     * buttons keep their layout colours.
     */
    String btnActiveBgColor = "";
    String btnActiveTextColor = "";
    /**
     * Each field has its own visibility flag, where 0 means masked and 1 means plain text, and
     * each eye icon flips only its own flag.
     */
    int oldPass = 0;
    int newPass = 0;
    int confirmPass = 0;

    /**
     * Holds the event ids parsed from the stored app_event_id in onCreateView, and only its first
     * element is sent with the request.
     */
    ArrayList<String> myList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity that is
        // not an XPChangePassword.
        mActInstance = (XPChangePassword) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        System.gc();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mRoot = inflater.inflate(R.layout.fragment_change_password,
                container, false);

        edtOld = (EditText) mRoot.findViewById(R.id.edt_old_password);
        edtNew = (EditText) mRoot.findViewById(R.id.edt_new_password);
        edtConf = (EditText) mRoot.findViewById(R.id.edt_confirm_password);

        btnResetPass = (Button) mRoot.findViewById(R.id.btn_reset_password);
        btnResetPass.setOnClickListener(this);
        btnCancel = (Button) mRoot.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        // This call must come after both buttons are found, since it sets their backgrounds and
        // text colours.
        setCommonTheme();


        mStore.get("app_event_id", "");
        String event_Id = mStore.get("app_event_id", "");
        // stored event ids look like "[a,b,c]"; strip the brackets and split
        String withoutOpenBracket = event_Id.replace("[", "");
        System.out.println(withoutOpenBracket);
        String commaSeparatedIds=withoutOpenBracket.replace("]", "");
        System.out.println(commaSeparatedIds);

         // For example, "[12,34]" becomes "12,34" and then the list [12, 34]. An empty stored
         // value splits into a one-element list holding an empty string.
         myList= new ArrayList<String>(Arrays.asList(commaSeparatedIds.split(",")));



        TextView title = (TextView) mRoot.findViewById(R.id.textView1);
        imgOldpass = (ImageView) mRoot.findViewById(R.id.img_show_old_pass);
        imgNewpass = (ImageView) mRoot.findViewById(R.id.img_show_new_pass);
        imgConfirmpass = (ImageView) mRoot.findViewById(R.id.img_show_confirm_pass);
        // All three fields take the title view's typeface, so they match the heading font.
        edtOld.setTypeface(title.getTypeface());
        edtNew.setTypeface(title.getTypeface());
        edtConf.setTypeface(title.getTypeface());

        imgOldpass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A null transformation shows the text plainly and a new
                // PasswordTransformationMethod masks it again. In both cases the selection is set
                // in a posted Runnable, so it runs after the view applies the change and leaves
                // the cursor at the end of the text.
                if(oldPass==0) {
                    edtOld.setTransformationMethod(null);
                    imgOldpass.setImageResource(R.drawable.ic_action_visibility_off);
                    oldPass = 1;
                    edtOld.post(new Runnable() {
                        @Override
                        public void run() {
                            edtOld.setSelection(edtOld.getText().length());
                        }
                    });
                }else{
                    imgOldpass.setImageResource(R.drawable.ic_action_visibility);
                    edtOld.setTransformationMethod(new PasswordTransformationMethod());
                    oldPass = 0;
                    edtOld.post(new Runnable() {
                        @Override
                        public void run() {
                            edtOld.setSelection(edtOld.getText().length());
                        }
                    });
                }
            }
        });
        // This toggle works the same way as the old-password one, but with edtNew and the newPass
        // flag.
        imgNewpass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if(newPass==0) {
                    edtNew.setTransformationMethod(null);
                    imgNewpass.setImageResource(R.drawable.ic_action_visibility_off);
                    newPass = 1;
                    edtNew.post(new Runnable() {
                        @Override
                        public void run() {
                            edtNew.setSelection(edtNew.getText().length());
                        }
                    });
                }else{
                    imgNewpass.setImageResource(R.drawable.ic_action_visibility);
                    edtNew.setTransformationMethod(new PasswordTransformationMethod());
                    newPass = 0;
                    edtNew.post(new Runnable() {
                        @Override
                        public void run() {
                            edtNew.setSelection(edtNew.getText().length());
                        }
                    });
                }
            }
        });
        // This toggle works the same way as the old-password one, but with edtConf and the
        // confirmPass flag.
        imgConfirmpass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if(confirmPass==0) {
                    edtConf.setTransformationMethod(null);
                    imgConfirmpass.setImageResource(R.drawable.ic_action_visibility_off);
                    confirmPass = 1;
                    edtConf.post(new Runnable() {
                        @Override
                        public void run() {
                            edtConf.setSelection(edtConf.getText().length());
                        }
                    });
                }else{
                    imgConfirmpass.setImageResource(R.drawable.ic_action_visibility);
                    edtConf.setTransformationMethod(new PasswordTransformationMethod());
                    confirmPass = 0;
                    edtConf.post(new Runnable() {
                        @Override
                        public void run() {
                            edtConf.setSelection(edtConf.getText().length());
                        }
                    });
                }
            }
        });

        return mRoot;
    }

    private void setCommonTheme() {
        try {
            // Res is built from the activity's resources and is used below to recolour the button
            // text.
            Res res = new Res(getActivity().getResources());
            String commonTheme = mStore.get("common_theme", "");
            // A missing or malformed theme string, or a missing colour key, throws JSONException,
            // which is caught below, so nothing is restyled from that point on.
            JSONObject jsonObj = new JSONObject(commonTheme);
            btnActiveBgColor = "" + jsonObj.getString("listing_header_bg_color");
            btnActiveTextColor = "" + jsonObj.getString("listing_header_text_color");
            if (!("" + btnActiveBgColor).equals("")) {
                // Both buttons share one Drawable built from the rounded selector, with the theme
                // colour put in place of common_button.
                Drawable roundDrawable = Utils.changeButtonBgColor(getActivity(), res,
                        R.drawable.selector_button_rounded, R.color.common_button, Color.parseColor(btnActiveBgColor));
                // setBackground exists only from API 16 (Jelly Bean), so older devices go through
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    btnResetPass.setBackgroundDrawable(roundDrawable);
                    btnCancel.setBackgroundDrawable(roundDrawable);
                } else {
                    btnResetPass.setBackground(roundDrawable);
                    btnCancel.setBackground(roundDrawable);
                }
            }
            if (!btnActiveTextColor.equals("")) {
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse, and that exception is caught below.
                btnResetPass.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
                btnCancel.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_password:

                // validate() only checks that the fields are filled and that they match, so the
                // rules below then apply to the new password alone.
                if (validate()) {
                        boolean hasSpecialCharacter = Utils.HasSpecialCharacter(getEdtString(edtNew).toString());
                        boolean hasNumber = Utils.HasNumber(getEdtString(edtNew).toString());

                    boolean hasUpperCase = false;
                    boolean hasLowerCase = false;

                        // A string differs from its lower-cased form only if it holds an
                        // upper-case letter. For example, "abC1" differs from "abc1", while "abc1"
                        // does not.
                        if(!getEdtString(edtNew).toString().equals(getEdtString(edtNew).toString().toLowerCase()))
                            hasUpperCase = true;
                        else
                            hasUpperCase = false;

                        if(!getEdtString(edtNew).toString().equals(getEdtString(edtNew).toString().toUpperCase()))
                            hasLowerCase = true;
                        else
                            hasLowerCase = false;

                        // This pattern matches when any whitespace character appears anywhere in
                        // the text, for example "pass word1".
                        final String PASSWORD_PATTERN = ".*\\s+.*";
                        final boolean containsWhitespace = getEdtString(edtNew).toString().matches(PASSWORD_PATTERN);

                    // The length must be 8 to 15 characters inclusive. Both a 7-character value
                    // and a 16-character value get the pass_validation dialog, and so does any
                    // value containing whitespace.
                    if ((getEdtString(edtNew).toString().length() < 8 || getEdtString(edtNew).toString().length() > 15) || containsWhitespace ){
                        Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.pass_validation), getResources().getString(R.string.ok), "", "error");
                    }
                    else if (!getEdtString(edtNew).equals(getEdtString(edtOld))) {
                            // Reached only when the new password differs from the old one, since
                            // an unchanged password gets the new_old_pass_validation toast
                            // instead.
                            if (NetworkUtils.isConnectingToInternet(getActivity())) {
                                initiateChangePassword(getEdtString(edtOld),
                                        getEdtString(edtNew));
                            } else {
                                justToast(getString(R.string.warning_no_internet));
                            }
                        } else {
                            justToast(getResources().getString(R.string.new_old_pass_validation));
                        }
                }
                break;
            case R.id.btn_cancel:
                // Cancel finishes the whole host activity rather than only removing this fragment.
                mActInstance.finish();
                break;
        }
    }

    private boolean validate() {
        // The checks run in order and stop at the first failure, so only one field gets an error
        // per tap.
        boolean valid = false;

        if (getEdtString(edtOld).length() == 0) {
            edtOld.setError(getResources().getString(R.string.enter_old_pass));
        } else if (getEdtString(edtNew).length() == 0) {
            edtNew.setError(getResources().getString(R.string.enter_new_pass));
        } else if (getEdtString(edtConf).length() == 0) {
            edtConf.setError(getResources().getString(R.string.enter_confirm_pass));
        } else if ((getEdtString(edtNew).length() > 0
                && getEdtString(edtConf).length() > 0)
                && !getEdtString(edtNew).equals(getEdtString(edtConf))) {
            // The earlier branches already rule out empty fields, so this branch fires only when
            // the new and confirm values differ.
            edtConf.setError(getResources().getString(R.string.pass_match));
        } else {
            // Clearing all three errors removes messages left over from an earlier failed attempt.
            edtOld.setError(null);
            edtNew.setError(null);
            edtConf.setError(null);
            valid = true;
        }
        return valid;
    }

    private void initiateChangePassword(String old, String npass) {

        Map<String, String> mRequestParams = new HashMap<String, String>();
        // Each value is prefixed with "" so it goes in as a String. event_id takes the first entry
        // of myList, which was built in onCreateView.
        mRequestParams.put("user_id", "" + mStore.get("end_user_id", ""));
        mRequestParams.put("old_password", "" + old);
        mRequestParams.put("new_password", "" + npass);
        mRequestParams.put("event_id", "" + myList.get(0));

        ResponseListener mListener = new ResponseListener() {

            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                // Both callbacks hide the dialog shown before the request, so it closes whether
                // the call succeeds or fails.
                mActInstance.hideProgressDialog();
                XPLog.d(json.toString());
                parseResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                mActInstance.hideProgressDialog();
                Utils.handleError(getActivity().getApplicationContext(), e, 0);
            }
        };

        // The dialog is shown before the request is sent, so there is always a dialog for the
        // callbacks to hide.
        mActInstance.showProgressDialog("Please wait... "+"  ");
        XLogic.changePassword(mListener, mRequestParams);
    }

    private void parseResponse(JSONObject mObj) {
        try {
            // For example, {"status":1,"message":6} opens the password_changed dialog, while any
            // other message code with status 1 shows nothing.
            if (mObj.getInt("status") == 1) {
                if (mObj.getInt("message") == 6) {
                    Utils.commonDialog(getActivity(), "Change Password", getResources().getString(R.string.password_changed), getResources().getString(R.string.ok), "", "pass changed");

                }
            } else if (mObj.getInt("status") == 0) {

                // With status 0, message 1 gives a toast and messages 3 and 8 give error dialogs.
                // Message 2, any other code, and any status other than 0 or 1 show nothing.
                if (mObj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else if (mObj.getInt("message") == 2) {

                } else if (mObj.getInt("message") == 3) {
                    Utils.commonDialog(getActivity(), "Error", getResources().getString(R.string.password_error), getResources().getString(R.string.ok), "", "error");
                }
                else if (mObj.getInt("message") == 8) {
                    Utils.commonDialog(getActivity(), "Error", "Invalid Old Password", getResources().getString(R.string.ok), "", "error");
                }

            }
        } catch (Exception e) {
            // getInt throws JSONException when status or message is missing or is not a number.
            // The catch then just prints the trace, and the user sees no dialog or toast.
            e.printStackTrace();
        }

    }
}
