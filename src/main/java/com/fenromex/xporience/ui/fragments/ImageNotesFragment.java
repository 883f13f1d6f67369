/*
 * Lets the user attach photos as image notes to an event action, saves one path string per note in
 * the local notes table, and lists the notes with a thumbnail, a full-screen view and delete. The
 * add button opens a chooser. A gallery pick stores the returned URI. A camera capture writes into
 * photoFile, goes through a 256 by 256 crop, and the crop result is stored as a URI. Each stored
 * path inserts a row and then re-queries through getNotes. The ids given to the constructor scope
 * both the inserts and the queries, and they survive recreation through the saved state along with
 * photoFile. A stored path that contains a colon is loaded through the content resolver; any other
 * path is decoded as a file.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNotes;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.ImageUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageNotesFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int PICK_IMAGE_ID = 234;
    /**
     * Request code of the crop that launchCropping starts and onActivityResult matches.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Replaced by a new adapter whenever getNotes or onResume reloads the list. The delete dialog
     * calls notifyDataSetChanged on it.
     */
    private MyAdapter1 adapter;
    private Button btnNew;
    private ModelNotes dbNotes;
    private TextView empty;
    private Context mContext;
    private File mFileTemp;
    private ListView mListView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Bitmap read from the crop result before its URI is stored.
     */
    private Bitmap thePic;
    Bitmap thumbnail;
    private String userChoosenTask;
    /**
     * Rows from the last query. getNotes replaces this reference with the list that dbNotes
     * returns, so the list made in the constructor is only the first, empty value.
     */
    private ArrayList<Map<String, String>> mListItemArrayList;
    /**
     * Working list of note rows. Each row is a map with keys such as "_id", "notes_path" and
     * "notes_added_date". Its indices match the adapter's rows, so a delete can remove the same
     * position from both.
     */
    ArrayList<Map<String, String>> mListMainList;
    private String eventId;
    private String userId;
    private String actionId;
    private String action;
    String encodedImage;
    String imagePath;
    /**
     * File the camera app writes the full-size capture into. It is saved in the instance state
     * because the fragment can be recreated while the camera is in front, and result code 1 needs
     * this file to start the crop.
     */
    private File photoFile;
    /**
     * Request codes for a thumbnail capture and for a gallery pick. Their values, 0 and 10, differ
     * from the fixed codes 1 and 3.
     */
    private int REQUEST_CAMERA;
    private int SELECT_FILE;

    /**
     * Used when the system recreates the fragment. Every id starts as an empty string until
     * onCreate restores it.
     */
    public ImageNotesFragment() {
        this.mListItemArrayList = new ArrayList<>();
        this.mListMainList = new ArrayList<>();
        this.eventId = "";
        this.userId = "";
        this.actionId = "";
        this.action = "";
        this.encodedImage = "";
        this.imagePath = "";
        this.photoFile = null;
        this.REQUEST_CAMERA = 0;
        this.SELECT_FILE = 10;
    }

    /**
     * ValidFragment flags this constructor: the system recreates fragments through the no-argument
     * one, which leaves these ids as empty strings until onCreate takes them back from the saved
     * state.
     */
    @SuppressLint({"ValidFragment"})
    public ImageNotesFragment(String eventId, String userId, String noteType, String actionId) {
        this.mListItemArrayList = new ArrayList<>();
        this.mListMainList = new ArrayList<>();
        this.eventId = "";
        this.userId = "";
        this.actionId = "";
        this.action = "";
        this.encodedImage = "";
        this.imagePath = "";
        this.photoFile = null;
        this.REQUEST_CAMERA = 0;
        this.SELECT_FILE = 10;
        // These assignments come after the defaults, so the caller's values replace them. noteType
        // becomes action, which is the filter passed to both the insert and the query.
        this.eventId = eventId;
        this.userId = userId;
        this.actionId = actionId;
        this.action = noteType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getString falls back to the current field, so a key missing from the bundle keeps
        // the value set by the constructor. photoFile comes back null if no capture was started.
        if (savedInstanceState != null) {
            this.eventId = savedInstanceState.getString("event_id", this.eventId);
            this.userId = savedInstanceState.getString("user_id", this.userId);
            this.actionId = savedInstanceState.getString("action_id", this.actionId);
            this.action = savedInstanceState.getString("action", this.action);
            this.photoFile = (File) savedInstanceState.getSerializable("photo_file");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones onCreate reads back.
        outState.putString("event_id", this.eventId);
        outState.putString("user_id", this.userId);
        outState.putString("action_id", this.actionId);
        outState.putString("action", this.action);
        outState.putSerializable("photo_file", this.photoFile);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with text notes. mContext is the application context, and it is
        // used for the database and the adapter.
        View rootView = inflater.inflate(R.layout.fragment_text_notes, container, false);
        this.mContext = getActivity().getApplicationContext();
        this.dbNotes = new ModelNotes(this.mContext);
        this.empty = (TextView) rootView.findViewById(R.id.imgNoteNotFound);
        // Runs after empty is looked up, because the theme colors that label.
        setCommonTheme();
        this.swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        this.swipeLayout.setOnRefreshListener(this);
        // The four colors are cycled by the refresh spinner.
        this.swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.mListView = (ListView) rootView.findViewById(R.id.listview);
        this.btnNew = (Button) rootView.findViewById(R.id.createNotes);
        // Starting background. setTheme in onResume replaces it with a recolored bitmap when the
        // theme parses.
        this.btnNew.setBackgroundResource(R.drawable.add_hov);
        this.btnNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageNotesFragment.this.selectImage();
            }
        });
        return rootView;
    }

    /**
     * Reads the JSON stored under "common_theme". A value that is not a JSON object, or an
     * error_text_color that is missing, throws JSONException. A string that Color.parseColor
     * cannot read throws IllegalArgumentException. In every caught case the label keeps its
     * default color.
     */
    private void setCommonTheme() {
        try {
            Res res = new Res(this.mContext.getResources());
            String commonTheme = this.mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObj.getString("error_text_color");
            if (!errorTextColor.equals("")) {
                this.empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void selectImage() {
        // The click handler below compares against these same literals, so a label changed here
        // must also be changed there.
        final CharSequence[] items = new CharSequence[]{"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        // Dismissing the dialog without choosing starts nothing, and userChoosenTask keeps its
        // previous value.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    ImageNotesFragment.this.userChoosenTask = "Take Photo";
                    ImageNotesFragment.this.cameraIntent();
                } else if (items[item].equals("Choose from Gallery")) {
                    ImageNotesFragment.this.userChoosenTask = "Choose from Gallery";
                    ImageNotesFragment.this.galleryIntent();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for an image of any type through a chooser. The result comes back under SELECT_FILE and
     * its URI is stored as it is.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, "Select File"), this.SELECT_FILE);
    }

    /**
     * Starts only when some app handles IMAGE_CAPTURE. Failures to create the file are ignored,
     * and the capture starts only if photoFile is non-null afterward.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                this.photoFile = ImageUtils.createImageFile();
            } catch (Exception e) {
            }
            if (this.photoFile != null) {
                // "output" is the MediaStore EXTRA_OUTPUT key, so the camera writes the full image
                // to that file. That is why code 1 crops the file instead of reading the result
                // intent.
                takePictureIntent.putExtra("output", Uri.fromFile(this.photoFile));
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("data----", "" + data);
        Log.i("resultCode----", "imagePath222==> " + resultCode);
        Log.i("requestCode----", "imagePath222==> " + requestCode);
        getActivity();
        // Cancelled picks, captures and crops store nothing. Code 1 is the full-size capture from
        // cameraIntent and 3 is the crop from launchCropping; SELECT_FILE is 10 and REQUEST_CAMERA
        // is 0, so the four codes do not overlap.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == this.REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == 1) {
                // photoFile is restored in onCreate, so the crop can still start if the fragment
                // was recreated while the camera was open.
                if (this.photoFile != null) {
                    Log.i("pic---", "cam");
                    launchCropping();
                }
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // The result intent's own string form is checked for a colon. When one is present,
                // its data URI is taken as the cropped image, loaded once to confirm it decodes,
                // and stored. Every catch returns, so a failed URI load does not fall through to
                // the extras path below.
                if (data.toString().contains(":")) {
                    Log.i("pic---", "data " + data.toString());
                    Uri pickedImage = data.getData();
                    Log.i("pic---", "pickedImage " + pickedImage.toString());
                    try {
                        this.thePic = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), pickedImage);
                        storePath(pickedImage.toString());
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Otherwise the cropped bitmap arrives in the "data" extra, because launchCropping
                // set return-data. Notes keep only paths, so the bitmap is saved to the media
                // store and its URI is stored instead.
                try {
                    this.thePic = (Bitmap) data.getExtras().getParcelable("data");
                    Uri tempUri = getImageUri(getActivity(), this.thePic);
                    Log.i("pic---", "imagePath222 " + tempUri.toString());
                    storePath(tempUri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * insertImage saves the bitmap to the device gallery under the title "Title" and returns a
     * content URI string. If it returns null, Uri.parse throws, and the caller's catch absorbs
     * that.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Crops photoFile to a 1:1 square scaled to 256 by 256 pixels. Because return-data is true,
     * the crop comes back in the result intent under REQUEST_CODE_CROP_IMAGE.
     */
    private void launchCropping() {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(Uri.fromFile(this.photoFile), "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Builds the display date, inserts one row, and reloads the list. A null or empty path inserts
     * nothing.
     */
    private void storePath(String imagePath) {
        if (imagePath != null && imagePath.length() > 0) {
            // Locale.US keeps the AM/PM marker in ASCII without extra spaces, so splitting on
            // spaces always gives three parts. hh is the 12-hour clock, so parts 1 and 2 form a
            // time such as "02:07 PM".
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US);
            Date date = new Date();
            dateFormat.format(date);
            String cDate = dateFormat.format(date);
            System.out.println("=>>" + cDate);
            String[] strsplit = cDate.split(" ");
            String time = strsplit[1] + " " + strsplit[2];
            // These three parts use the device locale, unlike the US-locale time. fullDate reads
            // as a weekday abbreviation, a two-digit day, a month abbreviation, a comma, then the
            // 12-hour time.
            String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
            String month = (String) android.text.format.DateFormat.format("MMM", date);
            String dayDate = (String) android.text.format.DateFormat.format("dd", date);
            Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate + month);
            String headerDates = dayOfTheWeek + " " + dayDate + " " + month;
            String fullDate = headerDates + ", " + time;
            Log.i("jfshasfh", "output: fullDate " + fullDate);
            // The text fields are left empty. The type "Image" is the same filter that getNotes
            // queries with.
            this.dbNotes.insertNewNotes(this.userId, this.eventId, this.action, this.actionId, "", "", imagePath, "Image", fullDate);
            // Re-queries the table instead of appending, so the list shows the stored row with its
            // "_id" for delete.
            getNotes();
        }
    }

    /**
     * Handles REQUEST_CAMERA results. It reads the thumbnail from the "data" extra, compresses it
     * to JPEG at quality 100 in memory, and writes it to a file under FileUtils.IMAGES_DIR. The
     * absolute path it stores has no colon, so the adapter decodes it as a file.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File imagesDir = new File(FileUtils.IMAGES_DIR);
        // Names the file with the current time in milliseconds.
        File destination = new File(imagesDir, System.currentTimeMillis() + ".jpg");
        this.imagePath = destination.getAbsolutePath();
        Log.i("pic---", "imagePath222++++++ " + this.imagePath);
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            // The finally block closes the stream even if the write fails. storePath runs only
            // after a write that succeeded.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            storePath(this.imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picked URI string unchanged. Content URIs contain a colon, so the adapter reads
     * them through the content resolver. A null intent stores nothing.
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                Uri uri = data.getData();
                this.imagePath = uri.toString();
                Log.i("pic---", "imagePath333++++++ " + this.imagePath);
                storePath(this.imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the theme and records the screen under XPBASE_OF. The database is queried only when
     * the working list is empty. Otherwise the adapter is rebuilt from the rows already loaded, so
     * an empty table is re-queried on every resume.
     */
    public void onResume() {
        super.onResume();
        try {
            setTheme();
            this.mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            if (this.mListMainList.isEmpty()) {
                getNotes();
                return;
            }
            this.mListItemArrayList.clear();
            this.mListItemArrayList.addAll(this.mListMainList);
            this.adapter = new MyAdapter1(this.mContext, this.mListMainList);
            this.adapter.notifyDataSetChanged();
            this.mListView.setAdapter(this.adapter);
            this.mListView.setFastScrollEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the theme JSON of the selected expo. A missing key throws JSONException before the
     * button is recolored, leaving the add_hov background set in onCreateView. When all keys are
     * present, the add icon is tinted with a fixed color string.
     */
    private void setTheme() {
        try {
            new Res(this.mContext.getResources());
            ModelExpoTheme themeModel = new ModelExpoTheme(this.mContext);
            String colorString = "" + themeModel.getExpoTheme(this.mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), new StringBuilder().append("Devika===").append(colorString).toString());
            JSONObject jsonObj = new JSONObject(colorString);
            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTxtColor = "" + jsonObj.getString("list_txt_color");
            String listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");
            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            String sessionStripColor = "" + jsonObj.getString("session_strip_color");
            Bitmap mFinalBitmap = Utils.changeImageColor(this.mContext, R.drawable.add_hov, "#4f4e53");
            BitmapDrawable bdrawable = new BitmapDrawable(this.mContext.getResources(), mFinalBitmap);
            // setBackground exists from API 16, and older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                this.btnNew.setBackgroundDrawable(bdrawable);
            } else {
                this.btnNew.setBackground(bdrawable);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop.
        Utils.startAnalytics(getActivity());
    }

    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        System.gc();
    }

    /**
     * Clears both lists, then queries the rows for this event, user, "Image" type, action id and
     * action, and copies them into mListMainList. A new adapter takes a snapshot of that list. The
     * empty label is shown when no rows come back, when the adapter is empty, or when any step
     * throws, for example if the query returns null.
     */
    private void getNotes() {
        try {
            this.mListItemArrayList.clear();
            this.mListMainList.clear();
            Log.i("@@@@@@", "@@@@@@@@@@" + this.eventId + " " + this.userId + " " + this.actionId + " " + this.action);
            this.mListItemArrayList = this.dbNotes.getNotes(this.eventId, this.userId, "Image", this.actionId, this.action);
            if (this.mListItemArrayList.size() > 0) {
                for (int index = 0; index < this.mListItemArrayList.size(); index++) {
                    this.mListMainList.add(this.mListItemArrayList.get(index));
                }
            } else {
                this.empty.setVisibility(View.VISIBLE);
                this.mListView.setEmptyView(this.empty);
            }
            Log.i("list size", "=--->" + this.mListMainList.size());
            this.adapter = new MyAdapter1(this.mContext, this.mListMainList);
            this.mListView.setAdapter(this.adapter);
            this.mListView.setFastScrollEnabled(true);
            if (this.adapter.isEmpty()) {
                this.empty.setVisibility(View.VISIBLE);
                this.mListView.setEmptyView(this.empty);
            }
        } catch (Exception e) {
            this.empty.setVisibility(View.VISIBLE);
            this.mListView.setEmptyView(this.empty);
        }
    }

    private void showFullImg(Bitmap bm) {
        // Opens a full-screen, untitled dialog that reuses the ads_dialog layout, with t3 as its
        // window background.
        final Dialog d = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        d.getWindow().getWindowManager();
        d.setContentView(R.layout.ads_dialog);
        d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
        d.setCancelable(true);
        ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
        ImageView imFull = (ImageView) d.findViewById(R.id.imageView1);
        // The close icon is hidden; tapping the image or pressing back dismisses the dialog.
        imClose.setVisibility(View.GONE);
        // A bitmap that failed to decode arrives as null, and the view is then left blank.
        imFull.setImageBitmap(bm);
        imFull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Reloads synchronously, then hides the spinner after 5000 ms, so it stays for five seconds
     * however quickly the load finishes.
     */
    public void onRefresh() {
        try {
            getNotes();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ImageNotesFragment.this.swipeLayout.setRefreshing(false);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rows from mListItemsDummy, a copy made when the adapter is built. Later changes to
     * the passed list do not appear unless they are mirrored in that copy, as the delete action
     * does by position.
     */
    public class MyAdapter1 extends BaseAdapter {
        private ArrayList<Map<String, String>> stringArray;
        private Context context;
        private LayoutInflater mInflator;
        ArrayList<Map<String, String>> mListItemsDummy;
        private ImageLoader imloader;

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> list) {
            this.stringArray = list;
            this.context = _context;
            this.mInflator = (LayoutInflater) _context.getSystemService("layout_inflater");
            this.mListItemsDummy = new ArrayList<>();
            this.mListItemsDummy.addAll(this.stringArray);
            this.imloader = new ImageLoader(this.context);
        }

        public int getCount() {
            return this.mListItemsDummy.size();
        }

        public Object getItem(int position) {
            return this.mListItemsDummy.get(position);
        }

        /**
         * Returns 0 for every row. Rows are identified by position, not by this id.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call without reusing the recycled view, and decodes the
         * full image synchronously each time. If anything throws, the passed view is returned, and
         * that view may be null.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            try {
                View itemView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.list_item_imagenotes, null);
                RelativeLayout rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_user_header);
                TextView textTitle = (TextView) itemView.findViewById(R.id.textTitle);
                TextView tvDate = (TextView) itemView.findViewById(R.id.textDate);
                ImageView ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
                ImageView ivBg = (ImageView) itemView.findViewById(R.id.imageView1);
                textTitle.setText(this.mListItemsDummy.get(position).get("notes_title"));
                tvDate.setText(this.mListItemsDummy.get(position).get("notes_added_date"));
                // The title is hidden, so a row shows only its image and its date.
                textTitle.setVisibility(View.GONE);
                // Paths containing ':' are content URIs; all others are plain file paths
                if (this.mListItemsDummy.get(position).get("notes_path").toString().contains(":")) {
                    Uri pickedImage = Uri.parse(this.mListItemsDummy.get(position).get("notes_path"));
                    Log.i("!!!!!!!!", "imageP db path===>" + pickedImage.toString());
                    try {
                        Bitmap outputBitmap = MediaStore.Images.Media.getBitmap(ImageNotesFragment.this.getActivity().getContentResolver(), pickedImage);
                        ivBg.setImageBitmap(outputBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        File imgFile = new File(this.mListItemsDummy.get(position).get("notes_path"));
                        // A missing file leaves the row's image empty.
                        if (imgFile.exists()) {
                            Log.i("!!!!!!!!", "imageP Absolute path===>" + imgFile.getAbsolutePath());
                            Bitmap outputBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            ivBg.setImageBitmap(outputBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A tap decodes the image again, by the same colon test, instead of reusing the
                // row's bitmap.
                rlItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (MyAdapter1.this.mListItemsDummy.get(position).get("notes_path").toString().contains(":")) {
                            Uri pickedImage = Uri.parse(MyAdapter1.this.mListItemsDummy.get(position).get("notes_path"));
                            try {
                                Bitmap outputBitmap = MediaStore.Images.Media.getBitmap(ImageNotesFragment.this.getActivity().getContentResolver(), pickedImage);
                                ImageNotesFragment.this.showFullImg(outputBitmap);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                File imgFile = new File(MyAdapter1.this.mListItemsDummy.get(position).get("notes_path"));
                                if (imgFile.exists()) {
                                    Log.i("!!!!!!!!", "imageP Absolute path===>" + imgFile.getAbsolutePath());
                                    Bitmap outputBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    ImageNotesFragment.this.showFullImg(outputBitmap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageNotesFragment.this.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        alertDialogBuilder.setTitle("Alert");
                        alertDialogBuilder.setMessage("Are you sure you want to delete this image note?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes the database row by the "_id" found at this position in
                                // mListMainList. The same position is then removed from the
                                // adapter copy and from the main list, which stay in step because
                                // both were filled from the same rows in the same order.
                                ImageNotesFragment.this.dbNotes.deleteParticularNote(ImageNotesFragment.this.mListMainList.get(position).get("_id"));
                                MyAdapter1.this.mListItemsDummy.remove(position);
                                ImageNotesFragment.this.mListMainList.remove(position);
                                ImageNotesFragment.this.adapter.notifyDataSetChanged();
                                // After the last note is deleted, the list falls back to the empty
                                // label.
                                if (ImageNotesFragment.this.adapter.isEmpty()) {
                                    ImageNotesFragment.this.empty.setVisibility(View.VISIBLE);
                                    ImageNotesFragment.this.mListView.setEmptyView(ImageNotesFragment.this.empty);
                                }
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.create().show();
                    }
                });
                return itemView;
            } catch (Exception e) {
                e.printStackTrace();
                return v;
            }
        }
    }
}
