/*
 * Shows the text notes stored for one event, user and action, and lets the user add, edit and
 * delete them. onCreateView builds the views and a full-screen dialog for new notes. getNotes
 * reads the matching "Text" notes from ModelNotes into mListMainList and binds a fresh MyAdapter1
 * to the list. The adapter keeps its own list copy, but it holds the same map objects as
 * mListMainList, so in-place edits show in both, and deletes remove the same position from each.
 * Row taps open NoteEditActivity, while the edit and delete icons change the database and the
 * in-memory rows directly.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNotes;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.NoteEditActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the argument constructor. When the system recreates the fragment it uses
 * the empty constructor, so the identifying fields come back only through onSaveInstanceState and
 * onCreate.
 */
@SuppressLint("ValidFragment")
public class TextNotesFragment extends XPFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private MyAdapter1 adapter;
    /**
     * Scratch list that getNotes fills from the database result and then copies into
     * mListMainList; onResume refills it from mListMainList when it skips the query.
     */
    private ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Rows currently shown, each a map with keys such as _id, notes_title, notes_desc and
     * notes_added_date; the delete handler indexes it by the same position the adapter uses.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

    private Context mContext;
    private SwipeRefreshLayout swipeLayout;
    private ModelNotes dbNotes;

    /**
     * These stay empty unless the argument constructor or saved state supplies values. All four
     * filter the database query and are written into every note this fragment inserts or updates.
     */
    private String eventId = "", userId = "", actionId = "", action = "";
    private Button btnNew;
    private TextView empty;

    /**
     * Kept so that a repeated "Please enter description" toast cancels the previous one instead of
     * queueing behind it; it stays null until the first such toast.
     */
    private Toast descToast = null;

    public TextNotesFragment() {
    }

    /**
     * Stores the query keys; noteType goes into the action field, which is passed to ModelNotes as
     * the note's action.
     */
    @SuppressLint("ValidFragment")
    public TextNotesFragment(String eventId, String userId, String noteType, String actionId) {
        this.eventId = eventId;
        this.userId = userId;
        this.actionId = actionId;
        this.action = noteType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each read uses the current field as its default, so a fresh start keeps what the
        // constructor set and a recreated fragment gets its saved values back.
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getString("event_id", eventId);
            userId = savedInstanceState.getString("user_id", userId);
            actionId = savedInstanceState.getString("action_id", actionId);
            action = savedInstanceState.getString("action", action);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString("event_id", eventId);
        outState.putString("user_id", userId);
        outState.putString("action_id", actionId);
        outState.putString("action", action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_text_notes,
                container, false);
        // The application context is used for the database helper, the theme lookups and row
        // inflation, so none of them keep a reference to the activity.
        mContext = getActivity().getApplicationContext();

        dbNotes = new ModelNotes(mContext);

        // Must be looked up before setCommonTheme runs, because that method colors this view.
        empty = (TextView) rootView.findViewById(R.id.txtNoteNotFound);

        setCommonTheme();
        swipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // Scheme colors for animation
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mListView = (ListView) rootView.findViewById(R.id.listview);
        btnNew = (Button) rootView.findViewById(R.id.createNotes);
        btnNew.setBackgroundResource(R.drawable.add_hov);
        // Opens a full-screen, title-less dialog for a new note; requestFeature has to come before
        // setContentView or the window rejects the request.
        btnNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.text_notes_dialog);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                // The time comes from this US-locale pattern, which yields three space-separated
                // tokens: the date, the time and AM/PM. So tokens 1 and 2 give a time such as
                // "03:45 PM".
                @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US);
                Date date = new Date();
                dateFormat.format(date);
                String cDate = dateFormat.format(date);
                System.out.println("=>>" + cDate);
                String[] strsplit = cDate.split(" ");
                String time = strsplit[1] + " " + strsplit[2];

                // Weekday, day and month come from android.text.format.DateFormat in the device
                // locale, so fullDate takes the form "EEE dd MMM, hh:mm a".
                String dayOfTheWeek = (String) android.text.format.DateFormat
                        .format("EEE", date); // Thu
                String month = (String) android.text.format.DateFormat.format(
                        "MMM", date); // Jun
                String dayDate = (String) android.text.format.DateFormat
                        .format("dd", date); // 20

                Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate
                        + month);

                String headerDates = dayOfTheWeek + " " + dayDate + " " + month;
                // Captured once when the dialog opens, so the saved note carries the time the
                // dialog was shown, not the time Submit was pressed.
                final String fullDate = headerDates + ", " + time;

                Log.i("jfshasfh", "output: fullDate " + fullDate);

                final Button bCancel = (Button) dialog.findViewById(R.id.bCancel);
                final Button bSubmit = (Button) dialog.findViewById(R.id.bSubmit);

                // Styles both dialog buttons from the selected expo's theme JSON. A missing theme,
                // a missing key or an unparsable color throws, the exception is caught here, and
                // the buttons keep the look from the layout.
                try {

                    Res res = new Res(mContext.getResources());
                    ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
                    String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

                    Log.d(EventListFragment.class.getSimpleName(), "themecolor===" + colorString);
                    JSONObject jsonObj = new JSONObject(colorString);

                    // getString throws if either key is absent, so both colors must be present
                    // before any styling is applied.
                    String buttonBgColor = "" + jsonObj.getString("button_bg_color");
                    String buttonTextColor = "" + jsonObj.getString("button_text_color");

                    if (!("" + buttonBgColor).equals("")) {
                        android.graphics.drawable.Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));

                        // setBackground only exists from API 16, so older devices fall back to the
                        // deprecated setter.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            bCancel.setBackgroundDrawable(roundDrawable);
                            bSubmit.setBackgroundDrawable(roundDrawable);
                        } else {
                            bCancel.setBackground(roundDrawable);
                            bSubmit.setBackground(roundDrawable);
                        }
                    }

                    // The text color is set separately from the background, so an empty text color
                    // still leaves the themed background in place.
                    if (!("" + buttonTextColor).equals(""))
                    {
                        bCancel.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
                        bSubmit.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView header = (TextView) dialog.findViewById(R.id.textView1);
                header.setText(getResources().getString(R.string.create_new_note));
                final EditText etSubject = (EditText) dialog.findViewById(R.id.etSub);
                final EditText etDesc = (EditText) dialog.findViewById(R.id.etDesc);

                etSubject.setText("");
                etDesc.setText("");

                // Showing the cursor on touch and then returning false lets the EditText go on
                // handling the touch normally.
                etSubject.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        etSubject.setCursorVisible(true);
                        return false;
                    }
                });

                etDesc.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        etDesc.setCursorVisible(true);
                        return false;
                    }
                });

                // Snippet for going back(cancelling)
                bCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Closing the keyboard is guarded so that a failure there cannot stop
                            // the dismiss below.
                            Utils.closeKeyboard(getActivity(), bCancel.getWindowToken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

                bSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Both trimmed fields must be non-empty before the insert. The note is
                        // stored with type "Text", the captured timestamp and an empty string in
                        // the argument before the type.
                        if (!(etSubject.getText().toString().trim().length() == 0)) {
                            if (!(etDesc.getText().toString().trim().length() == 0)) {


                                dbNotes.insertNewNotes(userId, eventId, action, actionId, etSubject.getText().toString().trim(),
                                        etDesc.getText().toString().trim(), "", "Text", fullDate);

                                try {
                                    Utils.closeKeyboard(getActivity(), bSubmit.getWindowToken());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            } else {
                                // On the first empty-description tap descToast is null, so cancel
                                // throws and the catch creates and shows the toast. Later taps
                                // cancel the previous toast first.
                                try {
                                    descToast.cancel();
                                    descToast = Toast.makeText(getActivity(),
                                            "Please enter description", Toast.LENGTH_LONG);
                                    descToast.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    descToast = Toast.makeText(getActivity(),
                                            "Please enter description", Toast.LENGTH_LONG);
                                    descToast.show();
                                }
                            }
                        } else {
                            justToast("Please enter note title");
                        }

                        // Runs after every Submit tap, valid or not, so the list is reloaded from
                        // the database even while the dialog stays open for a correction.
                        getNotes();
                    }
                });

            }
        });
        return rootView;
    }

    /**
     * Colors the "no notes" text from the common_theme JSON kept in mStore. Missing resources, bad
     * or empty JSON, a missing key and an unparsable color are each caught, leaving the default
     * color.
     */
    private void setCommonTheme() {
        try {
            Res res = new Res(mContext.getResources());
            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObj.getString("error_text_color");

            if (!errorTextColor.equals(""))
            {
                empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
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
    public void onResume() {
        super.onResume();

        try {
            setTheme();
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");

            // An empty cache triggers a database read. Otherwise the cached rows are rebound with
            // a new adapter without querying, so they reflect the last load plus any in-place
            // edits.
            if (mListMainList.isEmpty()) {
                getNotes();
            } else {
                // Keeps mListItemArrayList holding the same rows as mListMainList, which is the
                // state getNotes leaves them in.
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListMainList);
                adapter = new MyAdapter1(mContext, mListMainList);
                adapter.notifyDataSetChanged();
                mListView.setAdapter(adapter);
                mListView.setFastScrollEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the expo theme the same way the dialog does, but only tints the add button, with a
     * fixed color. Each getString throws on a missing key before the tint, and the button then
     * keeps the add_hov background from onCreateView. Exceptions other than the two caught here
     * reach the catch in onResume.
     */
    private void setTheme() {

        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Avery===" + colorString);

            JSONObject jsonObj = new JSONObject(colorString);

            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTxtColor = "" + jsonObj.getString("list_txt_color");
            String listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            String sessionStripColor = "" + jsonObj.getString("session_strip_color");
            String add = "#4f4e53";

            Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.add_hov, add);
            BitmapDrawable bdrawable = new BitmapDrawable(mContext.getResources(), mFinalBitmap);

            // Same API 16 split as in the dialog styling.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                btnNew.setBackgroundDrawable(bdrawable);
            } else {
                btnNew.setBackground(bdrawable);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {

        // getCurrentFocus returns null when no view has focus; the resulting exception is caught
        // so that super.onPause still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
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

    /**
     * Rebuilds the list from the database. Both lists are cleared, the query result replaces
     * mListItemArrayList and is copied row by row into mListMainList, then a new adapter is bound.
     * Any exception, including one from the query, ends with the empty view shown instead.
     */
    private void getNotes() {

        try {
            mListItemArrayList.clear();
            mListMainList.clear();

            Log.i("@@@@@@", "@@@@@@@@@@" + eventId + " " + userId + " " + actionId + " " + action);
            // Asks only for notes of type "Text" that match the stored event, user, action id and
            // action.
            mListItemArrayList = dbNotes.getNotes(eventId, userId, "Text", actionId, action);

            if (mListItemArrayList.size() > 0) {
                for (int index = 0; index < mListItemArrayList.size(); index++) {
                    mListMainList.add(mListItemArrayList.get(index));
                }
            } else {
                // With no rows, the empty text is made visible and also registered as the list's
                // empty view, so the ListView shows it in place of rows.
                empty.setVisibility(View.VISIBLE);
                mListView.setEmptyView(empty);
            }


            Log.i("list size", "=--->" + mListMainList.size());
            // A new adapter is built on every load because MyAdapter1 copies its list at
            // construction and would not see rows added later.
            adapter = new MyAdapter1(mContext, mListMainList);
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);

            // Repeats the empty check through the adapter's own copy, covering the case where rows
            // were found but the adapter still reports none.
            if (adapter.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
                mListView.setEmptyView(empty);
            }
        } catch (Exception e) {
            empty.setVisibility(View.VISIBLE);
            mListView.setEmptyView(empty);
        }

    }

    @Override
    public void onRefresh() {
        try {
            getNotes();

            // The spinner is stopped after a fixed 5000 ms, not when loading ends. getNotes has
            // already run synchronously by then, so the data is bound well before the spinner
            // stops.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds note maps to rows showing the title, description and date, with edit and delete icons.
     * Every position refers to mListItemsDummy, the adapter's copy of the list passed to the
     * constructor.
     */
    public class MyAdapter1 extends BaseAdapter {

        private Context context;
        private ArrayList<Map<String, String>> stringArray;
        private LayoutInflater mInflator;

        private ImageLoader imloader;

        // list data

        ArrayList<Map<String, String>> mListItemsDummy;

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
            mInflator = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Copying means later changes to the caller's list are not seen here unless the same
            // change is also made to this copy, as the delete handler does. The map objects
            // themselves are shared, not copied.
            mListItemsDummy = new ArrayList<Map<String, String>>();
            mListItemsDummy.addAll(stringArray);

            imloader = new ImageLoader(context);
        }

        /**
         * Inflates a new row on every call instead of reusing v, and each listener captures this
         * position. If anything throws, the incoming v is returned unchanged.
         */
        public View getView(final int position, View v, ViewGroup parent) {

            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.list_item_textnotes,
                        null);

                final LinearLayout llItem = (LinearLayout) rowView.findViewById(R.id.linmain);
                final TextView textTitle = (TextView) rowView.findViewById(R.id.textTitle);
                final TextView tvDesc = (TextView) rowView.findViewById(R.id.textDesc);
                final TextView tvDate = (TextView) rowView.findViewById(R.id.textDate);
                final ImageView ivEdit = (ImageView) rowView.findViewById(R.id.ivEdit);
                final ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);

                textTitle.setText(mListItemsDummy.get(position).get("notes_title"));
                tvDesc.setText(mListItemsDummy.get(position).get("notes_desc"));
                tvDate.setText(mListItemsDummy.get(position).get("notes_added_date"));

                // Tapping the row opens NoteEditActivity with the query keys and this row's map.
                // The map is cast to HashMap so it can be passed as Serializable, and the host
                // activity is finished before the new one starts.
                llItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        try {
                            HashMap<String, String> m = (HashMap<String, String>) mListItemsDummy.get(position);

                            Bundle b = new Bundle();
                            Intent i = new Intent(getActivity(), NoteEditActivity.class);
                            b.putString("userId", userId);
                            b.putString("eventId", eventId);
                            b.putString("type", "Text");
                            b.putString("action", action);
                            b.putString("actionId", actionId);
                            b.putSerializable("map", m);
                            i.putExtras(b);
                            getActivity().finish();
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ivEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View arg0) {

                        // The edit dialog reuses the new-note layout, preloaded with this row's
                        // title and description. Saving stamps the note with a new time built the
                        // same way as for new notes.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.getWindow().requestFeature(
                                Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.setContentView(R.layout.text_notes_dialog);

                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US);
                        Date date = new Date();
                        dateFormat.format(date);
                        String cDate = dateFormat.format(date);
                        System.out.println("=>>" + cDate);
                        String[] strsplit = cDate.split(" ");
                        String time = strsplit[1] + " " + strsplit[2];

                        final String dayOfTheWeek = (String) android.text.format.DateFormat
                                .format("EEE", date); // Thu
                        String month = (String) android.text.format.DateFormat.format(
                                "MMM", date); // Jun
                        String dayDate = (String) android.text.format.DateFormat
                                .format("dd", date); // 20

                        Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate
                                + month);

                        String headerDates = dayOfTheWeek + " " + dayDate + " " + month;
                        final String fullDate = headerDates + ", " + time;

                        Log.i("jfshasfh", "output: fullDate " + fullDate);

                        final Button bCancel = (Button) dialog.findViewById(R.id.bCancel);
                        final Button bSubmit = (Button) dialog.findViewById(R.id.bSubmit);

                        TextView header = (TextView) dialog.findViewById(R.id.textView1);
                        header.setText("Edit note");
                        final EditText etSubject = (EditText) dialog.findViewById(R.id.etSub);
                        final EditText etDesc = (EditText) dialog.findViewById(R.id.etDesc);

                        etSubject.setText(mListItemsDummy.get(position).get("notes_title"));
                        etDesc.setText(mListItemsDummy.get(position).get("notes_desc"));


                        // Snippet for going back(cancelling)
                        bCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        bSubmit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Once both trimmed fields pass, the row is updated in the
                                // database by its _id and the same map is changed in place.
                                // mListMainList holds that same map, so the cached list also
                                // reflects the edit without a reload.
                                if (!(etSubject.getText().toString().trim()
                                        .length() == 0)) {
                                    if (!(etDesc.getText().toString().trim()
                                            .length() == 0)) {
                                        Log.i("########", "########" + mListItemsDummy.get(position).get("_id"));
                                        Log.i("########", "########" + etSubject.getText().toString().trim());
                                        dbNotes.updateNotes(
                                                mListItemsDummy.get(position).get("_id"),
                                                userId, eventId, action, actionId,
                                                etSubject.getText().toString().trim(),
                                                etDesc.getText().toString().trim(), "", "Text", fullDate);

                                        Map<String, String> item = mListItemsDummy
                                                .get(position);
                                        item.put("notes_title", etSubject
                                                .getText().toString().trim());
                                        item.put("notes_desc", etDesc
                                                .getText().toString().trim());
                                        item.put("notes_added_date", fullDate);

                                        mListItemsDummy.set(position, item);

                                        // Only redraws the list; the row order is unchanged, so
                                        // the edited note stays at its position.
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else {
                                        justToast("Please enter description");
                                    }
                                } else {
                                    justToast("Please enter note title");
                                }
                            }
                        });


                        String title = mListItemsDummy.get(position).get("notes_title");
                        String desc = mListItemsDummy.get(position).get("notes_desc");
                        String oldDate = mListItemsDummy.get(position).get("notes_added_date");

                        adapter.notifyDataSetChanged();

                    }
                });

                // Asks for confirmation in a dialog that cannot be cancelled, so only YES or NO
                // closes it.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
                        alertDialogBuilder.setTitle("Alert");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Are you sure you want to delete this text note?")
                                .setCancelable(false)
                                .setPositiveButton("YES",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // The id is read from mListMainList although the row
                                                // was drawn from mListItemsDummy. Both lists are in
                                                // the same order, and removing the same position
                                                // from each keeps them aligned.
                                                dbNotes.deleteParticularNote(
                                                        mListMainList.get(position).get("_id"));

                                                mListItemsDummy.remove(position);
                                                mListMainList.remove(position);
                                                adapter.notifyDataSetChanged();

                                                // Removing the last row leaves the adapter empty, so
                                                // the empty text is shown again.
                                                if (adapter.isEmpty()) {
                                                    empty.setVisibility(View.VISIBLE);
                                                    mListView.setEmptyView(empty);
                                                }

                                            }
                                        })
                                .setNegativeButton("NO",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });

                return rowView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        @Override
        public int getCount() {
            // The row count follows the adapter's copy, not mListMainList.
            return mListItemsDummy.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mListItemsDummy.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; none of the code here reads item ids.
            return 0;
        }

    }
}
