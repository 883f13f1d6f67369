/*
 * Captures a trade-show lead on one form: a badge number typed or returned by the barcode scanner,
 * plus optional detail such as spinner choices, radio answers, a hot/warm/cold rating, up to three
 * photos, a cropped profile photo and an audio note of at most twenty seconds. Listeners store
 * each choice in string fields, and regProceed gathers those fields, the photos and the audio into
 * a RegisterData and validates the badge. registerUser or submitWithoutDialog then checks the
 * local database for a duplicate, inserts the lead, pushes it to the server when online and calls
 * resetForm. leadsAddedAfter records whether the badge came from a scan ("1") or from typing
 * ("2"). A scanned badge is submitted without confirmation, and is also submitted on Clear or when
 * the fragment pauses, unless flagDisablePause marks that the pause comes from a camera or product
 * screen this fragment started.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.SpinnerAdapter;
import com.fenromex.xporience.custom.FloatLabel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelLeads;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ModelRegister;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.KeyValue;
import com.fenromex.xporience.entities.RegisterData;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.LeadsTabActivity;
import com.fenromex.xporience.ui.Productlistdlg;
import com.fenromex.xporience.ui.XPBarcodeScanner;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.RoundedImageView;
import com.fenromex.xporience.utils.Utils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button, photo slot and recorder control is routed through the single onClick switch below;
 * the AnimationListener callbacks do nothing.
 */
@SuppressLint("ValidFragment")
public class LeadsGenerateFragment extends XPFragment implements
		View.OnClickListener, Animation.AnimationListener {
	/**
	 * spIntreste is a Button, not a Spinner: it opens the product list screen, and its label shows
	 * how many products are selected.
	 */
	Button bSubmit, bClear, spIntreste, bHot, bWarm, bCold, bTakephoto,
			bRecord, bScan;
	/**
	 * True only while Clear or onPause submits a scanned lead automatically; submitWithoutDialog
	 * then shows no duplicate toast and no success dialog, and resets the flag to false when it
	 * finishes.
	 */
	boolean flagHidePopup = false;
	EditText etFeedback, txtProductService;
	private FloatLabel etBadge;
	Context mContext;
	Spinner spIndustry, spWorkexp, spActionType, spSaleCycle,
			spPrimaryInterest;
	ImageView imgPhoto1, imgPhoto2, imgPhoto3, imgDelete1, imgDelete2,
			imgDelete3, imCancelReco;
	private RoundedImageView imgProPic;
	ImageView imgeditProPic;
	/**
	 * Two translucent ARGB colours that SpinnerAdapterLocal alternates by row position, so even
	 * rows get the first and odd rows the second.
	 */
	private int[] colors = new int[] { 0x30FFFFFF, 0x30C9C9C9 };
	ImageView imgplaypause, imgsave, imgdelete, imgaudio, imgaudioattachment;
	File audiofile = null;
	Bitmap thumbnail;
	/**
	 * Size in bytes of the camera file before onActivityResult overwrites it with the downsampled
	 * PNG; it is only logged.
	 */
	public long Filelength11;
	LinearLayout llMore, llScanned, llAddMore;
	SpinnerAdapter adapter2;
	RelativeLayout rlPhoto1, rlPhoto2, rlPhoto3, rlimage, rlrecorder;
	TextView tvName, tvEmail, mTextField, tvAddmore, tvDob;
	ScrollView sv;
	ModelAllFavorites dbAllFavorites;
	ModelRegister dbRegister;
	ProductModel dbProductModel;
	ModelProductCategory dbProductCategory;
	ModelLeads dbLeads;
	RadioGroup maritalStatus, gender, rgUserType;
	/**
	 * CAMERA_PIC_REQUEST marks a result from the camera for the extra photo slots, and
	 * COUNTRY_DATA_REQUEST shares this declaration.
	 */
	private static final int COUNTRY_DATA_REQUEST = 3333, CAMERA_PIC_REQUEST = 1111;
	/**
	 * Used both as the request code for the barcode scanner and as the result code a scan must
	 * return; see the check in onActivityResult.
	 */
	private static final int CAPTURE_IMAGE = 10;

	/**
	 * Request code for the camera shot that becomes the profile picture after cropping.
	 */
	private static final int PROFILE_PIC_REQUEST = 2222;
	/**
	 * Request code for the crop screen that startCropImage launches after a profile shot.
	 */
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	private static final String LOG_TAG = "AudioRecordTest";
	static final String TAG = "MediaRecording";
	/**
	 * Audio note path, shared by the recorder, the player and regProceed, so each new recording
	 * overwrites the previous file.
	 */
	private static String mFileName = null;
	MediaRecorder recorder;
	RadioButton existing, prospective, male, female, single, married,
			maritalOther;
	/**
	 * 0 when idle and 1 while the MediaRecorder runs; photo, profile, Clear and Submit actions are
	 * refused with a toast while it is 1.
	 */
	int recorder_state = 0;
	private MediaPlayer mPlayer = null;
	/**
	 * 1 while the recorded note is playing back; like recorder_state, it blocks photos, Clear and
	 * Submit until playback stops.
	 */
	int isplaying = 0;
	/**
	 * 1 once a recording has finished or been saved; regProceed Base64-encodes the audio file only
	 * in that case and otherwise sends an empty audio note.
	 */
	int isAudioAttached = 0;
	Chronometer crono;
	int isSameEmail = 0;
	/**
	 * Each of these lists mirrors its spinner's items, with a prompt at index 0, so a spinner
	 * position indexes the list directly.
	 */
	ArrayList<String> alWorkExp = new ArrayList<String>();
	ArrayList<String> alActionType = new ArrayList<String>();
	ArrayList<String> alPrimaryInterest = new ArrayList<String>();
	ArrayList<String> alSaleCycle = new ArrayList<String>();
	/**
	 * Single camera output file shared by the extra photos, the profile shot and the crop screen;
	 * each capture overwrites it.
	 */
	public static String path = "/sdcard/myimg1.jpg";

	/**
	 * Form values sent with the lead; the radio and rating choices use codes "1", "2" and "3", and
	 * an empty string means nothing was chosen.
	 */
	String city = "", country = "", encodedImage = "", strgender = "",
			strMarital = "", strUserType = "", strlike = "", strCountryCode = "",
			strWorkExp = "", strIndustry = "", strEmail = "", strActionType = "",
			strPrimaryInterest = "", strSaleCycle = "", strProductInterested = "",
			strAudio = "", strCountry = "", strCountryid = "";

	/**
	 * Static, so the value is shared by every instance of the fragment; Clear and resetForm empty
	 * it.
	 */
	public static String strCityId = "";
	public static String countryOrCity = "";
	String city_id = "";
	ArrayList<Map<String, String>> citylist;
	ArrayList<Map<String, String>> industrylist;
	ArrayList<Map<String, String>> alist;
	/**
	 * Filled from the product table just before Productlistdlg starts; the Intent that starts it
	 * carries no extras.
	 */
	public static ArrayList<Map<String, String>> alistProduct = new ArrayList<Map<String, String>>();
	String strcurrentdate = "";
	/**
	 * Photos taken for the lead in capture order; the camera is refused at three, and index 0 to 2
	 * maps to photo slot 1 to 3 and to user_files_1 to user_files_3.
	 */
	ArrayList<Bitmap> alistImages;
	Handler myHandler = new Handler();
	int addmoreOpened = 0;
	Bitmap bm;
	private List<KeyValue> mIndustries = new ArrayList<KeyValue>();
	/**
	 * Position of the last real industry choice; when an adapter reset selects position 0 again,
	 * the item listener jumps back to this position.
	 */
	int posIndustry = 0;
	/**
	 * Set just before starting the camera or product screen, so that the next onPause, which that
	 * screen causes, skips the automatic submit and only clears the flag.
	 */
	private boolean flagDisablePause = false;
	/**
	 * "" for no badge, "1" when the badge came from the scanner, "2" when it was typed; copied
	 * into RegisterData and used to choose automatic, confirmation-free submission.
	 */
	private String leadsAddedAfter = "";

	/**
	 * When the system recreates the fragment it uses this constructor, which leaves stringList as
	 * an empty map; onCreate takes expoEntity back from the saved state.
	 */
	public LeadsGenerateFragment() {
	}

	/**
	 * Built by regProceed and read later by the confirmation dialog callback in registerUser and
	 * by submitWithoutDialog.
	 */
	RegisterData mRD;

	/**
	 * Map passed by the two-argument constructor; only that constructor sets it.
	 */
	Map<String, String> stringList = new HashMap<String, String>();
	/**
	 * Supplies the expo id for each lead and the expo dates parsed in submitProcess; it is saved
	 * in onSaveInstanceState and restored in onCreate.
	 */
	ExpoEntity expoEntity;

	/**
	 * Used when the fragment is created in code, taking the map and the expo to record leads for.
	 */
	public LeadsGenerateFragment(Map<String, String> mapNews,
                                 ExpoEntity expoEntity) {
		this.stringList = mapNews;
		this.expoEntity = expoEntity;
	}

	/**
	 * Points to the same file as path; startCropImage hands its path to the crop screen, and the
	 * cropped result is decoded back from it.
	 */
	private File mFileTemp;
	private ImageView mImageView;

    /**
     * Takes expoEntity back from the saved state, because a recreated fragment is built with the
     * no-argument constructor and would otherwise have no expo.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			expoEntity = (ExpoEntity) savedInstanceState.getSerializable("expo_entity");
		}
	}

	/**
	 * Inflates the form, opens the database models, wires every listener and fills the four
	 * constant spinners; the industry spinner gets its data later in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_generate_leads,
				container, false);
		// The application context backs the database models and the toasts, so these do not hold
		// the hosting activity.
		mContext = getActivity().getApplicationContext();
		dbProductCategory = new ModelProductCategory(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		dbLeads = new ModelLeads(mContext);
		dbRegister = new ModelRegister(mContext);
		dbProductModel = new ProductModel(mContext);
		noteInfo = (TextView) rootView.findViewById(R.id.tvInfo);

		// "Note: " is six characters; the bold span covers indexes 0 to 5, so "Note:" is bold and
		// the rest of the text stays plain.
		SpannableStringBuilder sb = new SpannableStringBuilder("Note: "
				+ getResources().getString(R.string.note_scan_leads));

		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
		StyleSpan iss = new StyleSpan(android.graphics.Typeface.ITALIC);
		sb.setSpan(bss, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		noteInfo.setText(sb);
		// The selected product ids start empty for each new view, which matches the unselected
		// label that onResume shows when the list is empty.
		Globals.alistSateManage.clear();
		// The audio note always goes to the same external storage file, so at most one note exists
		// at a time.
		mFileName = Environment.getExternalStorageDirectory().toString();
		mFileName += "/audiorecordtest.aac";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(path);
		} else {
			mFileTemp = new File(path);
		}
		citylist = new ArrayList<Map<String, String>>();
		alistImages = new ArrayList<Bitmap>();

		sv = (ScrollView) rootView.findViewById(R.id.scrollView1);
		tvDob = (TextView) rootView.findViewById(R.id.tvdate);
		mTextField = (TextView) rootView.findViewById(R.id.tvtimer);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
		tvAddmore = (TextView) rootView.findViewById(R.id.tvAddmore);
		etBadge = (FloatLabel) rootView.findViewById(R.id.etBadge);
		etFeedback = (EditText) rootView.findViewById(R.id.etfeedback);
		spIndustry = (Spinner) rootView.findViewById(R.id.spindustry);

		spWorkexp = (Spinner) rootView.findViewById(R.id.spworkexp);
		spActionType = (Spinner) rootView.findViewById(R.id.spactiontype);
		spSaleCycle = (Spinner) rootView.findViewById(R.id.Spsalecycle);
		spPrimaryInterest = (Spinner) rootView
				.findViewById(R.id.spprimary_interest);
		bSubmit = (Button) rootView.findViewById(R.id.butsubmit);
		bClear = (Button) rootView.findViewById(R.id.butclear);
		spIntreste = (Button) rootView.findViewById(R.id.spintreste);
		bHot = (Button) rootView.findViewById(R.id.bhot);
		bWarm = (Button) rootView.findViewById(R.id.bwarm);
		bCold = (Button) rootView.findViewById(R.id.bcold);
		bTakephoto = (Button) rootView.findViewById(R.id.button2);
		bRecord = (Button) rootView.findViewById(R.id.but_record);
		bScan = (Button) rootView.findViewById(R.id.butScan);
		rlimage = (RelativeLayout) rootView.findViewById(R.id.rlimage);
		rlrecorder = (RelativeLayout) rootView.findViewById(R.id.rlrecorder);
		imgPhoto1 = (ImageView) rootView.findViewById(R.id.imgCategory);
		imgPhoto2 = (ImageView) rootView.findViewById(R.id.imgphoto2);
		imgPhoto3 = (ImageView) rootView.findViewById(R.id.imgphoto3);
		imgDelete1 = (ImageView) rootView.findViewById(R.id.imgdelete1);
		imgDelete2 = (ImageView) rootView.findViewById(R.id.imgdelete2);
		imgDelete3 = (ImageView) rootView.findViewById(R.id.imgdelete3);
		imgProPic = (RoundedImageView) rootView.findViewById(R.id.imagProPic);
		imgeditProPic = (ImageView) rootView.findViewById(R.id.imgeditProPic);
		imgplaypause = (ImageView) rootView.findViewById(R.id.implaypause);
		imgsave = (ImageView) rootView.findViewById(R.id.immenu);
		imCancelReco = (ImageView) rootView.findViewById(R.id.imcancel_reco);
		imgaudio = (ImageView) rootView.findViewById(R.id.imaudio);
		imgdelete = (ImageView) rootView
				.findViewById(R.id.imdelete_attached_audio);
		imgaudioattachment = (ImageView) rootView.findViewById(R.id.imattached);
		llMore = (LinearLayout) rootView.findViewById(R.id.ll_more);
		llScanned = (LinearLayout) rootView.findViewById(R.id.ll_scanned);
		llAddMore = (LinearLayout) rootView.findViewById(R.id.ll_addMore);
		rlPhoto1 = (RelativeLayout) rootView.findViewById(R.id.rlphoto1);
		rlPhoto2 = (RelativeLayout) rootView.findViewById(R.id.rlphoto2);
		rlPhoto3 = (RelativeLayout) rootView.findViewById(R.id.rlphoto3);
		crono = (Chronometer) rootView.findViewById(R.id.chronometer1);
		crono.setVisibility(View.GONE);

		// Click events
		llAddMore.setOnClickListener(this);
		bHot.setOnClickListener(this);
		bWarm.setOnClickListener(this);
		bCold.setOnClickListener(this);
		bTakephoto.setOnClickListener(this);
		bRecord.setOnClickListener(this);
		imgplaypause.setOnClickListener(this);
		imgsave.setOnClickListener(this);
		imCancelReco.setOnClickListener(this);
		imgdelete.setOnClickListener(this);

		tvDob.setOnClickListener(this);
		bSubmit.setOnClickListener(this);
		bClear.setOnClickListener(this);
		imgDelete1.setOnClickListener(this);
		imgDelete2.setOnClickListener(this);
		imgDelete3.setOnClickListener(this);
		imgeditProPic.setOnClickListener(this);
		imgProPic.setOnClickListener(this);
		bScan.setOnClickListener(this);

		maritalStatus = (RadioGroup) rootView.findViewById(R.id.maritalStatus);
		gender = (RadioGroup) rootView.findViewById(R.id.rgGender);
		rgUserType = (RadioGroup) rootView.findViewById(R.id.RadioGroupType);
		male = (RadioButton) rootView.findViewById(R.id.male);
		female = (RadioButton) rootView.findViewById(R.id.female);
		single = (RadioButton) rootView.findViewById(R.id.single);
		married = (RadioButton) rootView.findViewById(R.id.married);
		maritalOther = (RadioButton) rootView.findViewById(R.id.mariatlOther);
		existing = (RadioButton) rootView.findViewById(R.id.RadioButtonexist);
		prospective = (RadioButton) rootView.findViewById(R.id.RadioButtonprop);

		txtProductService = (EditText) rootView
				.findViewById(R.id.txt_product_service);
		// afterTextChanged fires for any change, typed or set by code, so it marks the badge as
		// typed; the scan handler sets "1" only after it has put the scanned text in.
		etBadge.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// badge typed by hand
				leadsAddedAfter = "2";
			}
		});

		// Hides the keyboard first; with no focused view, getCurrentFocus returns null and the
		// resulting exception is caught, so the list still opens.
		spIntreste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clears the shared list, then replaces it with the products of the logged-in
				// exhibitor for the selected expo, both ids read from mStore.
				alistProduct.clear();
				alistProduct = dbProductModel.getProductListByExhibitor(mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""));
				if (alistProduct.size() == 0) {
					Toast.makeText(getActivity(),
							R.string.no_Products, Toast.LENGTH_LONG).show();
				} else {
					// Marks the coming pause as caused by this fragment, so onPause does not
					// submit the scanned lead while the product list is open.
					flagDisablePause = true;
					startActivity(new Intent(mContext,
							Productlistdlg.class));
				}
			}
		});
		// Each spinner's touch listener hides the keyboard and returns false, so the touch is not
		// consumed and the spinner still opens its drop-down.
		spWorkexp
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		// Position 0 is the prompt and clears the value; any other position takes the text at the
		// same index in alWorkExp, e.g. position 2 gives the second experience entry.
		spWorkexp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							strWorkExp = "";
						} else {
							strWorkExp = alWorkExp.get(position);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spIndustry
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		// Stores the industry id, not its name: with entries ["Select", an industry with id 7],
		// picking position 1 sets strIndustry to "7" and posIndustry to 1.
		spIndustry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 arrives both from the user and from the new adapter set in
						// onResume; when an earlier choice exists, the listener selects it again
						// instead of clearing, which is why resetForm sets posIndustry to 0 first.
						if (position == 0) {
							// restore the previous choice after the adapter is reset
							if(posIndustry!=0){
								spIndustry.setSelection(posIndustry);
							}else{
								strIndustry = "";
							}
						} else {
							Log.i("","mIndustries===>" + mIndustries.get(spIndustry.getSelectedItemPosition()).getValue());
                            Log.i("","mIndustries===>" + mIndustries.get(spIndustry.getSelectedItemPosition()).getId());
							// Reads the spinner's current position rather than the callback's
							// argument; the two are the same while the selection is unchanged.
							strIndustry = mIndustries.get(spIndustry.getSelectedItemPosition()).getId()+"";
							posIndustry = position;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spActionType
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		spActionType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							strActionType = "";
						} else {
							strActionType = alActionType.get(position);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spPrimaryInterest
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		spPrimaryInterest
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							strPrimaryInterest = "";
						} else {
							strPrimaryInterest = alPrimaryInterest.get(position);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spSaleCycle
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		spSaleCycle
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							strSaleCycle = "";
						} else {
							strSaleCycle = alSaleCycle.get(position);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Listeners for changing button in radio click

		// Marital status
		maritalStatus
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// The checked button gets the active drawable and the others the plain one;
					// the final else also runs when the group is cleared, so clearCheck in
					// resetForm sets strMarital to "3" until resetForm empties it again.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (single.isChecked()) {
							single.setButtonDrawable(R.drawable.radio_active);
							married.setButtonDrawable(R.drawable.radio);
							maritalOther.setButtonDrawable(R.drawable.radio);
							strMarital = "1";
						} else if (married.isChecked()) {
							married.setButtonDrawable(R.drawable.radio_active);
							single.setButtonDrawable(R.drawable.radio);
							maritalOther.setButtonDrawable(R.drawable.radio);
							strMarital = "2";
						} else {
							maritalOther.setButtonDrawable(R.drawable.radio_active);
							married.setButtonDrawable(R.drawable.radio);
							single.setButtonDrawable(R.drawable.radio);
							strMarital = "3";
						}
					}

				});
		// Gender
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// A cleared group matches neither branch, so strgender and the drawables are left as
			// they were; resetForm resets both itself.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (male.isChecked()) {
					male.setButtonDrawable(R.drawable.radio_active);
					female.setButtonDrawable(R.drawable.radio);
					strgender = "1";
				} else if (female.isChecked()) {
					female.setButtonDrawable(R.drawable.radio_active);
					male.setButtonDrawable(R.drawable.radio);
					strgender = "2";
				}
			}
		});
		// existing / prospective
		rgUserType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Existing maps to "1" and prospective to "2"; like gender, a cleared group
					// leaves strUserType unchanged.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (existing.isChecked()) {
							existing.setButtonDrawable(R.drawable.radio_active);
							prospective.setButtonDrawable(R.drawable.radio);
							strUserType = "1";
						} else if (prospective.isChecked()) {
							prospective.setButtonDrawable(R.drawable.radio_active);
							existing.setButtonDrawable(R.drawable.radio);
							strUserType = "2";
						}
					}
				});
		// Filling the spinners from the stored constant data
		try {
			// A missing "constants_details" entry gives an empty string, whose JSONObject parse
			// throws and is caught here, so the four spinners are left without adapters.
			String constantsData = mStore.get("constants_details", "");
			JSONObject jObjConstantData = new JSONObject(constantsData);
			// An empty object skips filling entirely; inside, a missing or malformed array throws
			// and stops the filling at that point, so the arrays after it keep their old adapters.
			if(jObjConstantData.length()>0){
			try {
				JSONArray workExp = jObjConstantData.getJSONArray("WorkExp");
				alWorkExp.clear();
				// Each list gets its prompt first, then one entry per array element: for WorkExp
				// [{"Exp":"2-5 years"}] the items become ["Select work experience", "2-5 years"].
				alWorkExp.add("Select work experience");
				for (int i = 0; i < workExp.length(); i++) {
					JSONObject obj = workExp.getJSONObject(i);
					String exp = obj.getString("Exp");
					alWorkExp.add(exp);
				}
				String[] array = new String[alWorkExp.size()];
				alWorkExp.toArray(array);
				SpinnerAdapterLocal adapter = new SpinnerAdapterLocal(getActivity(),
						android.R.layout.simple_dropdown_item_1line, array);
				spWorkexp.setAdapter(adapter);

				/*
				 * We add data to Array List for spinner Next action type
				 */
				JSONArray nextActionType = jObjConstantData
						.getJSONArray("NextActionType");
				alActionType.clear();
				alActionType.add("Select next action type");
				for (int i = 0; i < nextActionType.length(); i++) {
					JSONObject obj = nextActionType.getJSONObject(i);
					String type = obj.getString("Type");
					alActionType.add(type);
				}
				String[] array2 = new String[alActionType.size()];
				alActionType.toArray(array2);
				SpinnerAdapterLocal adapterActionType= new SpinnerAdapterLocal(getActivity(),
						android.R.layout.simple_dropdown_item_1line, array2);
				spActionType.setAdapter(adapterActionType);

				/*
				 * We add data to Array List for spinner Primary interest
				 */
				JSONArray primaryInterest = jObjConstantData
						.getJSONArray("PrimaryInterest");
				alPrimaryInterest.clear();
				alPrimaryInterest.add("Select primary interest");
				for (int i = 0; i < primaryInterest.length(); i++) {
					JSONObject obj = primaryInterest.getJSONObject(i);
					String interest = obj.getString("Interest");
					alPrimaryInterest.add(interest);
				}
				String[] array3 = new String[alPrimaryInterest.size()];
				alPrimaryInterest.toArray(array3);
				SpinnerAdapterLocal adapterPrimaryInterest= new SpinnerAdapterLocal(getActivity(),
						android.R.layout.simple_dropdown_item_1line, array3);
				spPrimaryInterest.setAdapter(adapterPrimaryInterest);

				/*
				 * We add data to Array List for spinner Sales cycle
				 */
				JSONArray salesCycle = jObjConstantData
						.getJSONArray("SalesCycle");
				alSaleCycle.clear();
				alSaleCycle.add("Select sale cycle");
				for (int i = 0; i < salesCycle.length(); i++) {
					JSONObject obj = salesCycle.getJSONObject(i);
					String cycle = obj.getString("Cycle");
					alSaleCycle.add(cycle);
				}
				String[] array4 = new String[alSaleCycle.size()];
				alSaleCycle.toArray(array4);
				SpinnerAdapterLocal adapterSaleCycle= new SpinnerAdapterLocal(getActivity(),
						android.R.layout.simple_dropdown_item_1line, array4);
				spSaleCycle.setAdapter(adapterSaleCycle);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// On a drag over the form the keyboard is hidden; returning false leaves the event to the
		// scroll view.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), 0);
				}

				return false;
			}
		});
		return rootView;
	}

	/**
	 * Saves expoEntity so that onCreate can restore it when the system recreates the fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			this.setTargetFragment(this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
		outState.putSerializable("expo_entity", expoEntity);
	}

	private SpinnerAdapter mIndustriesAdp;

	/**
	 * Wraps the shared mIndustries list, which parseIndustry later refills in place before it
	 * notifies the adapter.
	 */
	private void setIndustryAdapter() {
		mIndustriesAdp = new SpinnerAdapter(getActivity(), mIndustries, "Leads");
		spIndustry.setAdapter(mIndustriesAdp);
	}

	/**
	 * Asks the server for the industry list through XLogic.getCountry with operation=getIndustry;
	 * nothing is sent while offline.
	 */
	private void initIndustry() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getIndustry");
			String mUrl = "https://api.example/WTC2018/XPAPI/user.php?" 				+ GetRequest.urlEncodeUTF8(params);

			Log.i("url -->>>", "url -industry->>>" + mUrl);
			if (NetworkUtils.isConnectingToInternet(getActivity())) {
				// Clears Volley's cache first, so the response comes from the network and not from
				// an earlier cached reply.
				Utils.clearVollyCache();
				XLogic.getCountry(new ResponseListener() {
					@Override
					public void onResponse(JSONObject json) {
						super.onResponse(json);
						Log.i("respo -->>>", "finish  industry resp" + json);
						try {
							JSONArray mArr = json.getJSONArray("data");
							// Only a response with at least one industry replaces the cached copy
							// that onResume falls back to offline; the response is parsed whether
							// or not it was cached.
							if (mArr.length() > 0) {
								mStore.set("industry_details", json.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						parseIndustry(json);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						super.onErrorResponse(e);
						Utils.handleError(getActivity().getApplicationContext(), e, 0);
					}
				}, params);
			}
	}

	/**
	 * Rebuilds the industry list only for status 1 with message 6; status 0 with message 1 shows
	 * an error toast, and a parse failure hides the progress dialog.
	 */
	private void parseIndustry(JSONObject obj) {
		try {
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {// list fetched
					JSONArray mArr = obj.getJSONArray("data");
                    mIndustries.clear();
                    // The placeholder at index 0 keeps list indexes aligned with spinner
                    // positions, so the item listener can treat position 0 as "no industry".
                    mIndustries.add(new KeyValue("-", "Select"));
                    for (int i = 0; i < mArr.length(); i++) {
						JSONObject jobj = mArr.getJSONObject(i);
						KeyValue industry = new KeyValue(jobj
								.getString("expo_industry_id"), jobj
								.getString("expo_industry_name"));
						// The numeric id is parsed from the same text used as the key, so getId
						// returns it for strIndustry; e.g. "12" becomes 12.
						industry.setId(Integer.parseInt(jobj.getString("expo_industry_id")));
						mIndustries.add(industry);
					}
					mIndustriesAdp.notifyDataSetChanged();

					// Preselects the user's stored industry by matching names; the loop does not
					// stop at the first match, so with duplicate names the last matching entry is
					// selected.
					for (int i = 0; i < mIndustries.size(); i++) {
						KeyValue kv = mIndustries.get(i);
						if (kv.getValue().equals(
								mStore.get("end_user_industry_name", ""))) {
							spIndustry.setSelection(i);
						}
					}
				}
			} else if (obj.getInt("status") == 0) {// error
				// Message 2 with status 0 is accepted and nothing is shown.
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
	 * Each time the tab becomes visible, the keyboard is hidden and the badge is emptied; failures
	 * such as no focused view are caught and logged.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			try {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
				// Hiding the keyboard comes first in the same try block, so when it throws, the
				// badge is not cleared.
				etBadge.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on every return to the fragment: it reapplies the theme colours, resets the industry
	 * adapter, refreshes the product count label and reloads industries.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			setTheme();
			// A fresh adapter selects position 0, and the industry listener then restores
			// posIndustry if a choice had been made before.
			mIndustriesAdp = new SpinnerAdapter(getActivity(), mIndustries, "Leads");
			spIndustry.setAdapter(mIndustriesAdp);

			// For example, three selected product ids give the label "Selected product/service of
			// interest [ 3 ]", with the count in grey.
			if (Globals.alistSateManage.size() != 0) {
				spIntreste.setText(Html
						.fromHtml("Selected product/service of interest <font color='DimGray'>       [ "
								+ Globals.alistSateManage.size() + "  ]</font>"));
			} else {
				spIntreste.setText("Select product/service of interest");
			}
			// Online, the list is fetched anew; offline, the cached response is parsed instead,
			// and only when no cached copy exists is a no-internet toast shown.
			if (NetworkUtils.isConnectingToInternet(getActivity())) {
				Log.i("end user id ===", "" + mStore.get("end_user_id", ""));
					initIndustry();
			} else {
				// offline: fall back to the cached industry list
				if (mStore.get("industry_details", "").equals("")) {
					justToast(getResources().getString(R.string.no_internet));
				} else {
					try {
						String industryData = mStore.get("industry_details", "");
						JSONObject industryJSON = new JSONObject(industryData);
						parseIndustry(industryJSON);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the theme JSON for the selected expo and recolours only the Scan, Clear and Submit
	 * buttons; a missing key or a bad colour string is caught, leaving the default look.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// Prefixing with "" turns a null theme into the text "null", which fails the JSON
			// parse below and is caught.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Jordan==="
					+ colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String list_bg_color = "" + jsonObj.getString("list_bg_color");
			String list_txt_color = "" + jsonObj.getString("list_txt_color");
			String list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");
			String button_bg_color = "" + jsonObj.getString("button_bg_color");
			String button_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
			String button_text_color = "" + jsonObj.getString("button_text_color");
			String button_text_color_active = "" + jsonObj.getString("button_text_color_active");
			String session_strip_color = "" + jsonObj.getString("session_strip_color");

			// An empty colour string skips the background change; Color.parseColor accepts forms
			// such as "#RRGGBB" and throws IllegalArgumentException for text it cannot read, which
			// is caught below.
			if (!("" + button_bg_color).equals("")) {
				Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res,
						R.drawable.selector_button_rounded_hotel, R.color.hotel_button,
						Color.parseColor(button_bg_color));
				// View.setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16) {
					bScan.setBackgroundDrawable(roundDrawable);
				} else {
					bScan.setBackground(roundDrawable);
				}
				Drawable roundDrawable2 = Utils.changeButtonBgColor(mContext, res,
						R.drawable.selector_button_hotel, R.color.hotel_button,
						Color.parseColor(button_bg_color));
				if (Build.VERSION.SDK_INT < 16) {
					bClear.setBackgroundDrawable(roundDrawable2);
					bSubmit.setBackgroundDrawable(roundDrawable2);
				} else {
					bClear.setBackground(roundDrawable2);
					bSubmit.setBackground(roundDrawable2);
				}
			}
			// The text colour is applied separately, so a theme may set only the background or
			// only the text colour.
			if (!("" + button_text_color).equals("")) {
                bScan.setTextColor(res.setNewColor(R.color.white,
                        Color.parseColor(button_text_color)));
                bClear.setTextColor(res.setNewColor(R.color.white,
                        Color.parseColor(button_text_color)));
                bSubmit.setTextColor(res.setNewColor(R.color.white,
                        Color.parseColor(button_text_color)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Analytics start and stop with the visible fragment, paired in onStart and onStop.
	 */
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
	 * Handles every click on the form; the camera cases refuse to start while recording or
	 * playing.
	 */
	@Override
	public void onClick(View v) {
		// Built for every click, but only the camera cases use it, as EXTRA_OUTPUT pointing at the
		// shared path.
		Uri outputFileUri = Uri.fromFile(new File(path));
		switch (v.getId()) {
		// Starting a new scan empties the badge and, if the extra section is open, collapses it
		// and does a partial reset that keeps the badge fields.
		case R.id.butScan:
			try {
				etBadge.setText("");

				if (llMore.getVisibility() == View.VISIBLE) {
					Animation out = AnimationUtils.makeOutAnimation(getActivity(),
							true);
					llMore.startAnimation(out);
					llMore.setVisibility(View.GONE);
					tvAddmore.setText("Add more information");
					resetForm(0);
				}
				// The scanner's answer comes back in onActivityResult under CAPTURE_IMAGE.
				Intent scan = new Intent(getActivity(), XPBarcodeScanner.class);
				startActivityForResult(scan, CAPTURE_IMAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The record button is a small state machine: when idle with no note it starts recording;
		// when idle with a note it asks to replace it; when recording it stops.
		case R.id.but_record:
			if (recorder_state == 0) {
				if (isAudioAttached == 0) {
					imgdelete.setVisibility(View.GONE);
					rlrecorder.setVisibility(View.VISIBLE);
					imgplaypause.setVisibility(View.INVISIBLE);
					imgsave.setVisibility(View.GONE);
					imCancelReco.setVisibility(View.INVISIBLE);
					// Resets the chronometer to now, so the tick listener sees elapsed time from
					// zero.
					Toast.makeText(mContext, R.string.Speak_Now, 20000).show();
					Log.i("", "SystemClock.elapsedRealtime() "
							+ SystemClock.elapsedRealtime());
					crono.setBase(SystemClock.elapsedRealtime());
					crono.start();
					crono
							.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
								@Override
								public void onChronometerTick(
										Chronometer chronometer) {
									Log.i("",
											"chronometer.getText() "
													+ chronometer.getText()
															.toString());
									// Stops on its own at twenty seconds; both "00:20" and "0:20"
									// are compared because the chronometer text may show the
									// minutes without a leading zero.
									if (chronometer.getText().equals("00:20")
											|| chronometer.getText().equals(
													"0:20")) {
										// code for stop recording

										Toast.makeText(mContext, "stop ", 20000)
												.show();
										bRecord
												.setCompoundDrawablesWithIntrinsicBounds(
														R.drawable.record, 0, 0,
														0);

										crono.stop();
										stopRecording();
										recorder_state = 0;
										imgplaypause.setVisibility(View.VISIBLE);
										imgsave.setVisibility(View.GONE);
										imCancelReco.setVisibility(View.VISIBLE);
										mTextField.setText(chronometer
												.getText().toString());
										if (isplaying == 1) {
											stopPlaying();
											imgplaypause
													.setImageResource(R.drawable.audio_play);
											isplaying = 0;
										}
										// A recording that stopped itself counts as attached, as
										// does one stopped by the button.
										isAudioAttached = 1;
									} else {
										mTextField.setText(chronometer
												.getText().toString());
									}
								}
							});
					// While recording, the button shows the stop icon; the same tap handler then
					// takes the recorder_state == 1 branch.
					bRecord.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.stop_record, 0, 0, 0);
					try {
						startRecording(v);
					} catch (IOException e) {
						e.printStackTrace();
					}
					recorder_state = 1;
				} else {
					dialogDeleteAudio();
				}
			} else {
				// Stopping by hand mirrors the twenty-second stop: it stops the chronometer and
				// recorder, shows play and cancel, ends any playback and marks the note attached.
				Toast.makeText(mContext, "stop ", 20000).show();
				bRecord.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.record, 0, 0, 0);

				crono.stop();
				stopRecording();
				recorder_state = 0;
				imgplaypause.setVisibility(View.VISIBLE);
				imCancelReco.setVisibility(View.VISIBLE);
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
				isAudioAttached = 1;
			}
			break;
		// Toggles the optional section; collapsing also clears the extra fields with resetForm(0)
		// but keeps the badge, and expanding scrolls down to it.
		case R.id.ll_addMore:
			if (llMore.getVisibility() == View.VISIBLE) {
				Animation out = AnimationUtils.makeOutAnimation(getActivity(),
						true);
				llMore.startAnimation(out);
				llMore.setVisibility(View.GONE);
				tvAddmore.setText("Add more information");
				resetForm(0);
			} else {
				Animation in = AnimationUtils.loadAnimation(getActivity(),
						R.anim.in_from_bottom);
				llMore.startAnimation(in);
				llMore.setVisibility(View.VISIBLE);
				tvAddmore.setText("Cancel more information");
				sendScroll();
			}
			break;
		// Keeps the recording: playback stops, the recorder panel hides and the delete icon
		// appears, with the note marked attached.
		case R.id.immenu:
			if (isplaying == 1) {
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);

				isplaying = 0;
			}
			imgdelete.setVisibility(View.VISIBLE);
			rlrecorder.setVisibility(View.INVISIBLE);
			isAudioAttached = 1;
			break;
		// Delete icons 1 to 3 pass list indexes 0 to 2 to the confirmation dialog.
		case R.id.imgdelete1:
			confirmDialog(0);
			break;
		case R.id.imgdelete2:
			confirmDialog(1);
			break;
		case R.id.imgdelete3:
			confirmDialog(2);
			break;

		// Both the profile image and its edit icon launch the camera into the shared file; the
		// crop step follows in onActivityResult.
		case R.id.imgeditProPic:
		case R.id.imagProPic:
			if (recorder_state == 0) {
				if (isplaying == 0) {
					flagDisablePause = true;
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					startActivityForResult(intent, PROFILE_PIC_REQUEST);
				} else {
					Toast.makeText(mContext, R.string.stop_playing,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording,
						Toast.LENGTH_LONG).show();
			}
			break;
		// Discards the recording by clearing isAudioAttached, so regProceed sends no audio; the
		// file stays on disk until the next recording overwrites it.
		case R.id.imcancel_reco:
			if (isplaying == 1) {
				stopPlaying();

				isplaying = 0;
			}
			isAudioAttached = 0;
			crono.setBase(SystemClock.elapsedRealtime());
			mTextField.setText("00:00");
			imgdelete.setVisibility(View.GONE);
			rlrecorder.setVisibility(View.VISIBLE);
			imgplaypause.setVisibility(View.INVISIBLE);
			imgsave.setVisibility(View.GONE);
			imCancelReco.setVisibility(View.INVISIBLE);
			break;
		// Opens the date picker eighteen years back: if the current year is Y, it starts on
		// today's day and month in year Y−18.
		case R.id.tvdate:
			final Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mYear -= 18;
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			Log.i("current year ", "" + mYear);
			Log.i("current month ", "" + mMonth);
			Log.i("current day ", "" + mDay);
			DatePickerDialog DPD = new DatePickerDialog(getActivity(),
					mDateSetListener, mYear, mMonth, mDay);
			// Hides the calendar view so the picker shows only its day, month and year fields.
			DPD.getDatePicker().setCalendarViewShown(false);
			DPD.show();
			break;
		// Clear first submits a scanned, unsubmitted badge without pop-ups, then resets the form,
		// asking for confirmation only when extra detail was entered.
		case R.id.butclear:
			try {
				// After the silent submit succeeds the form is already reset, so the checks below
				// find empty fields and clear without asking.
				if (leadsAddedAfter.equals("1")) {
					if (!(""+ etBadge.getEditText().getText().toString()).equals("")) {
						flagHidePopup = true;
						// submit the scanned lead before clearing
						submitProcess();
						flagHidePopup = false;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Clearing is refused while recording or playing, so the recorder and player are
				// not torn down mid-use.
				if (recorder_state == 0) {
					if (isplaying == 0) {
						strCountryCode = "";
						strCityId = "";
						posIndustry = 0;
						strCountryCode = "";
						strCityId = "";
						strgender = "";
						mTextField.setText("00:00");
						txtProductService.setText("");
						Log.i("strCountry id at the time of sending-->>-",
								"length   " + strCountryid);
						Log.i("strCity at the time of sending-->>-",
								"length  " + strCityId);
						// Only the feedback text and the five spinner values count as entered
						// detail; photos, audio, radios and the rating alone do not trigger the
						// confirmation.
						if (etFeedback.getText().toString().equals("")
	                            && (""+ strIndustry).equals("")
								&& (""+ strWorkExp).equals("")
								&& (""+ strActionType).equals("")
								&& (""+ strSaleCycle).equals("")
								&& (""+ strPrimaryInterest).equals("")) {
							// nothing entered, clear without asking
							resetForm(1);
							LeadsTabActivity.qrResult = "";
						} else {
							// A full-screen, title-less dialog with a transparent background on
							// the shared custom_dialog layout; its e-mail field is hidden.
							final Dialog dialog = new Dialog(getActivity());
							dialog.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);
							dialog.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
							dialog.setContentView(R.layout.custom_dialog);
							dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							dialog.setTitle(getResources().getString(
									R.string.xpo_alert));
							TextView textTitle = (TextView) dialog
									.findViewById(R.id.lbl_title);
							textTitle.setText(getResources().getString(
									R.string.xpo_alert));
							TextView text = (TextView) dialog
									.findViewById(R.id.message);
							text.setText(getResources().getString(
									R.string.alert_clear));
							EditText emailID = (EditText) dialog
									.findViewById(R.id.edtEmail);
							emailID.setVisibility(View.GONE);
							Button dialogButtonOK = (Button) dialog
									.findViewById(R.id.dialogButtonOK);
							dialogButtonOK.setText(getResources().getString(
									R.string.yes));
							dialogButtonOK
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											resetForm(1);
											LeadsTabActivity.qrResult = "";
										}
									});
							Button dialogButtonCan = (Button) dialog
									.findViewById(R.id.dialogButtoncancel);
							dialogButtonCan.setText(getResources().getString(
									R.string.no));
							dialogButtonCan
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					} else {
						Toast.makeText(mContext, R.string.stop_playing,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, R.string.stop_recording,
							Toast.LENGTH_LONG).show();
				}
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		// Any exception raised while submitting is caught here, so a bad expo date or missing view
		// cannot crash the click.
		case R.id.butsubmit:
			try {
				submitProcess();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		// Up to three photos; a fourth attempt shows the photo-limit toast instead of opening the
		// camera.
		case R.id.button2:// take photo
			if (recorder_state == 0) {
				if (isplaying == 0) {
					if (alistImages.size() < 3) {
						flagDisablePause = true;
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								outputFileUri);
						startActivityForResult(takePictureIntent,
								CAMERA_PIC_REQUEST);
					} else {
						Toast.makeText(mContext, R.string.photo_limit,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, R.string.stop_playing,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording,
						Toast.LENGTH_LONG).show();
			}
			break;
		// Hot, warm and cold set strlike to "1", "2" and "3", and only the chosen button shows its
		// selected background.
		case R.id.bhot:
			bHot.setBackgroundResource(R.drawable.hot_btn_selected);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);
			strlike = "1";
			break;
		case R.id.bwarm:
			bWarm.setBackgroundResource(R.drawable.warm_btn_selected);
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);
			strlike = "2";
			break;
		case R.id.bcold:
			bCold.setBackgroundResource(R.drawable.cold_btn_selected);
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			strlike = "3";
			break;

		// Confirming removes the attached note by clearing the flag and showing the empty recorder
		// panel again; the audio file itself stays on disk.
		case R.id.imdelete_attached_audio:
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("Alert");
			alert.setMessage("Do you want to delete audio ?");
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							isAudioAttached = 0;
							crono.setBase(SystemClock.elapsedRealtime());
							mTextField.setText("00:00");
							imgdelete.setVisibility(View.GONE);
							rlrecorder.setVisibility(View.VISIBLE);
							imgplaypause.setVisibility(View.INVISIBLE);
							imgsave.setVisibility(View.GONE);
							imCancelReco.setVisibility(View.INVISIBLE);
						}
					});
			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alert.show();
			break;
		// Toggles playback of the recorded note; finishing on its own resets the icon and flag
		// through the completion listener.
		case R.id.implaypause:
			if (isplaying == 0) {
				startPlaying();
				imgplaypause.setImageResource(R.drawable.audio_pause);
				isplaying = 1;
			} else {
				stopPlaying();

				imgplaypause.setImageResource(R.drawable.audio_play);
				isplaying = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refuses to submit while recording or playing, then reads the expo start and end dates for
	 * the log and hands over to regProceed.
	 */
	private void submitProcess() {
		try {
			if (recorder_state == 0) {
				if (isplaying == 0) {

					Log.i("start dt", ">----" + expoEntity.getStartDate());
					Log.i("end dt", ">----" + expoEntity.getEndDate());

					// Only the text before the first space is parsed, so a date stored as
					// "yyyy-MM-dd HH:mm:ss" is read by its "yyyy-MM-dd" part.
					String[] startDateParts = expoEntity.getStartDate().split(" ");

					Date expoStartDate = null;
					try {
						expoStartDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
								.parse(startDateParts[0].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.US);
					Date cDate = new Date();
					String fDate = dateFormat.format(cDate);
					Log.i("to match currunt dt",
							">----" + dateFormat.format(cDate));
					Log.i("to match start dt",
							">----" + dateFormat.format(expoStartDate));

					Date currentDate = null;
					try {
						currentDate = dateFormat.parse(dateFormat.format(cDate));
						Log.i("&&&&&&&&&&&&& ", "finalDate current date :"
								+ currentDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					String[] endDateParts = expoEntity.getEndDate().split(" ");
					Date expoEndDate = null;
					try {
						expoEndDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
								.parse(endDateParts[0].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.i("to match currunt dt", ">----" + currentDate);
					Log.i("to match start dt",
							">----" + dateFormat.format(expoEndDate));

				// The parsed dates serve only the log lines above; regProceed receives none of
				// them.
				regProceed();
				} else {
					Toast.makeText(mContext, R.string.stop_playing,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording,
						Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects every form value into a new RegisterData, encodes the photos and audio as Base64,
	 * and passes it on to registerUser only when the badge length is 1 to 20.
	 */
	public void regProceed() {
		// Gender and marital status are read again from the buttons' checked state, so they are
		// correct even when a listener did not run.
		if (male.isChecked()) {
			strgender = "1";
		} else if (female.isChecked()) {
			strgender = "2";
		}
		if (single.isChecked()) {
			strMarital = "1";
		} else if (married.isChecked()) {
			strMarital = "2";
		} else if (maritalOther.isChecked()) {
			strMarital = "3";
		}
		// Product ids are joined with commas, e.g. ["12", "40"] becomes "12,40"; no selection
		// gives an empty string.
		if (Globals.alistSateManage.size() != 0) {
			Log.i("product interested ", "====>" + Globals.alistSateManage);
			strProductInterested = TextUtils.join(",", Globals.alistSateManage);
		} else {
			Log.i("product interested ", "====>");
			strProductInterested = "";
		}
		// The path is rebuilt from external storage; a missing or unreadable file makes encodeFile
		// return an empty string.
		if (isAudioAttached == 1) {
			mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			mFileName += "/audiorecordtest.aac";
			Log.i("is file attached audio == ", "====>" + strAudio);
			File f = new File(mFileName);
			if (f != null) {
				strAudio = encodeFile(f);
			}
			Log.i("is file attached audio == ", "====>" + strAudio);
		} else {
			strAudio = "";
		}

		// Photos are encoded in capture order, so photo index i fills user_files_(i+1) below.
		ArrayList<String> photo = new ArrayList<String>();

		for (int i = 0; i < alistImages.size(); i++) {
			ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
			alistImages.get(i).compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
			byte[] photoBytes = photoStream.toByteArray();
			// Base64.DEFAULT inserts line breaks into long output; each photo is recompressed as
			// JPEG at quality 100 before encoding.
			String encodedPhoto = Base64.encodeToString(photoBytes, Base64.DEFAULT);
			Log.i("base64 data-image 3 images---", "" + encodedPhoto);
			photo.add(encodedPhoto);
		}

		// Fields this form does not collect, such as name, phone and company, are sent as empty
		// strings.
		mRD = new RegisterData();
		mRD.setName("");
		// A blank or all-space e-mail is sent as empty; otherwise the untrimmed text is kept.
		if(strEmail.trim().length()!=0){
		mRD.setEmail_id(strEmail);
		}else{
		mRD.setEmail_id("");
		}
		if(etBadge.getEditText().getText().toString().isEmpty()){
		mRD.setBadgeId("");
		}else{
		mRD.setBadgeId(""+etBadge.getEditText().getText().toString());
		}
		// The date-of-birth text is sent as shown, in the "d-m-yyyy" form that updateDisplay
		// writes, or empty when none was chosen.
		mRD.setDate_of_birth(tvDob.getText().toString());
		mRD.setBusiness_email_id("");
		mRD.setMobile_number("");
		mRD.setLandline_number("");
		mRD.setLandline_ext("");
		mRD.setComment(etFeedback.getText().toString());
		mRD.setDesignation("");
		mRD.setCompany_name("");
		mRD.setGender(strgender);
		mRD.setMarital_status(strMarital);
		mRD.setExisting_user(strUserType);
		mRD.setLead_type(strlike);
		mRD.setCountry_id(strCountryid);
		mRD.setCity_id(strCityId);
		mRD.setWork_experience(strWorkExp);
		mRD.setIndustry_id(strIndustry);
		mRD.setNext_action_type(strActionType);
		mRD.setPrimary_interest(strPrimaryInterest);
		mRD.setSales_cycle(strSaleCycle);
		mRD.setAudio_note(strAudio);
		mRD.setAudio_note_extension("aac");
		// Leads are tied to the expo held by expoEntity and to the logged-in exhibitor and user
		// type from mStore.
		mRD.setExpo_id(expoEntity.getExpoId());
			mRD.setInterested_products(strProductInterested);

		// encodedImage holds the cropped profile photo as Base64 JPEG, or "" when none was taken.
		mRD.setPhoto_Url(encodedImage);

		mRD.setPhoto_Extension(".jpg");
		mRD.setExhibitor_tab_user_id(mStore.get("end_user_id", ""));
		mRD.setUser_type(mStore.get("user_type", ""));
		// Zero photos leave all three file slots unset; one to three fill them in order.
		if (photo.size() == 1) {
			mRD.setUser_files_1(photo.get(0));
		} else if (photo.size() == 2) {
			mRD.setUser_files_1(photo.get(0));
			mRD.setUser_files_2(photo.get(1));
		} else if (photo.size() == 3) {
			mRD.setUser_files_1(photo.get(0));
			mRD.setUser_files_2(photo.get(1));
			mRD.setUser_files_3(photo.get(2));
		}

		mRD.setUser_file_extensions("jpg");
		Log.i("badge--->>" + etBadge.getEditText().getText().toString().trim(),
				"email--->>" + strEmail.length());

		// The badge is validated on its trimmed text, but the RegisterData keeps the text as
		// typed; e.g. 21 characters give the invalid-badge toast and nothing is saved.
		if (etBadge.getEditText().getText().toString().trim().length() == 0) {
			Toast.makeText(mContext,
					R.string.enter_badge_or_scanqr, Toast.LENGTH_LONG)
					.show();
		} else {
			if (etBadge.getEditText().getText().toString().trim().length() != 0) {
				// Within the else branch the length is at least 1, so only the upper limit of 20
				// can fail here.
				if (etBadge.getEditText().getText().toString().trim().length() >= 1
						&& etBadge.getEditText().getText().toString().trim()
								.length() <= 20) {
					registerUser(mRD);
				} else {
					Toast.makeText(mContext,
							R.string.enter_validbadge, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Asks whether to replace the attached note; Yes only empties the recorder panel, and the user
	 * taps Record again to start a new recording.
	 */
	private void dialogDeleteAudio() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setTitle("");
		TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		textTitle.setText("");
		textTitle.setVisibility(View.GONE);
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(getResources().getString(R.string.replace_attached_file));
		EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText(getResources().getString(R.string.yes));
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The same reset as the cancel and delete actions: flag cleared, timer at zero,
				// recorder panel shown with its controls hidden.
				isAudioAttached = 0;
				crono.setBase(SystemClock.elapsedRealtime());
				mTextField.setText("00:00");
				imgdelete.setVisibility(View.GONE);
				rlrecorder.setVisibility(View.VISIBLE);
				imgplaypause.setVisibility(View.INVISIBLE);
				imgsave.setVisibility(View.GONE);
				imCancelReco.setVisibility(View.INVISIBLE);
			}
		});
		Button dialogButtonCan = (Button) dialog
				.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setText(getResources().getString(R.string.no));
		dialogButtonCan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Scrolls to the opened section after a delay, so the entry animation has begun and llMore has
	 * a position.
	 */
	private void sendScroll() {
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The 700 ms wait runs on a worker thread, so the UI thread is not blocked; an
					// interrupt just ends the wait early.
					Thread.sleep(700);
				} catch (InterruptedException e) {
				}
				// The Handler was created on the UI thread that called sendScroll, so the scroll
				// runs there as views require.
				handler.post(new Runnable() {
					public void run() {
						sv.smoothScrollTo(300, (int) llMore.getY());
					}
				});
			};
		}).start();
	}

	/**
	 * A scanned badge is saved at once; a typed one first needs a Yes in the confirmation dialog,
	 * after which the same duplicate check, insert and reset run.
	 */
	private void registerUser(RegisterData data) {
		try {
			if (leadsAddedAfter.equals("1")) {
				submitWithoutDialog();
			} else {

				final Dialog dialog = new Dialog(getActivity());
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.setContentView(R.layout.custom_dialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setTitle(getResources().getString(R.string.xpo_alert));
				TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
				textTitle.setText(getResources().getString(R.string.xpo_alert));
				TextView text = (TextView) dialog.findViewById(R.id.message);
				text.setText(getResources().getString(R.string.alert_submit));
				EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
				emailID.setVisibility(View.GONE);
				Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
				dialogButtonOK.setText(getResources().getString(R.string.yes));
				dialogButtonOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String url = "https://api.example/WTC2018/XPAPI/user.php"+"exibitor.php";
						Log.i("resp-url->  ", "" + url);
						// A lead already stored for the same expo, exhibitor and user type,
						// matched by badge or else by e-mail, is refused with a toast and the form
						// is kept.
						boolean isexist = chkEmailDuplication(mRD.getEmail_id(), mRD.getExpo_id(), mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), mRD.getUser_type());
						if (isexist) {
							Toast.makeText(mContext,
									R.string.lead_record_exist,
									Toast.LENGTH_LONG).show();
						} else {
							mRD.setLeadsAddedAfter(leadsAddedAfter);
							// Formatting and parsing back drop the milliseconds, so the stored
							// time is whole seconds since the epoch, e.g. 12,345,678 ms becomes
							// 12345.
							long leadTimeSeconds = 0;
							try {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd kk:mm:ss", Locale.US);
								Date date = sdf.parse(sdf.format(new Date()));
								leadTimeSeconds = date.getTime() / 1000;
							} catch (ParseException e) {
								e.printStackTrace();
							}
							mRD.setLeadDateTime(leadTimeSeconds + "");
							// The lead is stored locally first; the server upload runs only when a
							// connection exists.
							dbRegister.insert_RegisteredData(mRD,mStore.get("user_type", ""));
							if (Utils.checkeInternetConnection(getActivity())) {
								Utils.registerUserToServer(mRD, mContext);
							}
							Utils.commonDialog(getActivity(),
									getResources().getString(R.string.app_name_sha),
									getResources().getString(R.string.registration_success),
									getResources().getString(R.string.ok),
									"", "just close");
							// The lead count for this exhibitor, expo and user type is read again
							// from the database after the insert, so Globals.userCount includes
							// the new lead.
							Globals.userCount = dbRegister.getLeadsCount(mStore.get("end_user_id", ""), expoEntity.getExpoId(),mStore.get("user_type", ""));
							resetForm(1);
						}
					}
				});
				Button dialogButtonCan = (Button) dialog
						.findViewById(R.id.dialogButtoncancel);
				dialogButtonCan.setText(getResources().getString(R.string.no));
				dialogButtonCan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the lead without a confirmation dialog; when flagHidePopup is set, it also shows no
	 * duplicate toast and no success dialog.
	 */
	private void submitWithoutDialog() {
		try {
			String url = "https://api.example/WTC2018/XPAPI/user.php"+"exibitor.php";
			Log.i("resp-url->  ", "" + url);
			boolean isexist = chkEmailDuplication(mRD.getEmail_id(), mRD.getExpo_id(), mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), mRD.getUser_type());
			if (isexist) {
				// A duplicate is skipped silently during automatic submits, keeping the form as it
				// was.
				if (!flagHidePopup) {
					Toast.makeText(mContext,
							R.string.lead_record_exist,
							Toast.LENGTH_LONG).show();
				}
			} else {
				mRD.setLeadsAddedAfter(leadsAddedAfter);
				long leadTimeSeconds = 0;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd kk:mm:ss", Locale.US);
					Date date = sdf.parse(sdf.format(new Date()));
					leadTimeSeconds = date.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mRD.setLeadDateTime(leadTimeSeconds + "");
				dbRegister.insert_RegisteredData(mRD,mStore.get("user_type", ""));
				// Here the success dialog comes before the server upload, the reverse of the order
				// in registerUser's dialog callback.
				if (!flagHidePopup) {
					Utils.commonDialog(getActivity(),
							getResources().getString(R.string.app_name_sha),
							getResources().getString(R.string.registration_success),
							getResources().getString(R.string.ok),
							"", "just close");
				}
				if (Utils.checkeInternetConnection(getActivity())) {
					Utils.registerUserToServer(mRD, mContext);
				}
				Globals.userCount = dbRegister.getLeadsCount(mStore.get("end_user_id", ""), expoEntity.getExpoId(),mStore.get("user_type", ""));
				resetForm(1);
			}
			// The flag is reset whether the lead was saved or skipped, so the next manual submit
			// shows its messages again.
			flagHidePopup = false;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when a stored lead for the same expo, exhibitor and user type has the same
	 * badge, or the same e-mail when no badge is given, comparing without regard to case.
	 */
	private boolean chkEmailDuplication(String personalEmail, String expo_id,
			String badge, String exhibitor_tab_user_id, String userType) {
		boolean isEmailExist = false;
		// a badge number identifies the lead when present, otherwise the e-mail does
		if (!("" + badge).equalsIgnoreCase("")) {
			// Each stored badge is compared until a match is found, so "ab12" matches a stored
			// "AB12".
			Cursor cBadge = dbRegister.getBadge(expo_id, exhibitor_tab_user_id, userType);
			if (cBadge.moveToFirst()) {
				do {
					String dbbadge = cBadge.getString(0);
					Log.i("----------", "badge no. from db--> " + dbbadge);
					if (dbbadge.equalsIgnoreCase(badge)) {
						isEmailExist = true;
						break;
					}
				} while (cBadge.moveToNext());
			}
			// The cursor is closed after the scan whether or not a match was found.
			cBadge.close();
		} else {
			// When the badge is empty, two leads that both have an empty e-mail also count as a
			// match.
			Cursor chkEmail = dbRegister.getEmailData(expo_id, exhibitor_tab_user_id, userType);
			if (chkEmail.moveToFirst()) {
				do {
					String perEmail = chkEmail.getString(0);
					Log.i("----------", "email id from db--> " + perEmail);
					if (perEmail.equalsIgnoreCase(personalEmail)) {
						isEmailExist = true;
						break;
					}
				} while (chkEmail.moveToNext());
			}
			chkEmail.close();
		}
		return isEmailExist;
	}

	/**
	 * Accepts a birth year from 100 to 15 years back, inclusive; only the year is compared, so in
	 * year Y both Y−15 and Y−100 pass while Y−14 is rejected with a toast and the field cleared.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			int cur_mYear = c.get(Calendar.YEAR);
			int cur_mMonth = c.get(Calendar.MONTH);
			int cur_mDay = c.get(Calendar.DAY_OF_MONTH);

			// accept birth years between 15 and 100 years back
			int chk_year1 = cur_mYear - 15;
			Log.i("year after substracting 18... ", "" + chk_year1);
			int chk_year2 = cur_mYear - 100;
			Log.i("year after substracting 100... ", "" + chk_year2);
			// mYear, mMonth and mDay keep the chosen date even when it is rejected, since they are
			// set before this check.
			if (mYear <= chk_year1 && mYear >= chk_year2) {
				updateDisplay();
			} else {
				Log.i("in else of DOB.....", "");
				tvDob.setText("");
				tvDob.setHint("Day / Month / Year");
				System.out.println("in else of DOB");
				mytoast();
			}

		}
	};


	/**
	 * Records from the microphone as AAC in an MPEG-4 container into mFileName; preparation and
	 * start failures are caught and logged, not thrown.
	 */
	public void startRecording(View view) throws IOException {

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The output format must be set before the encoder, and both before prepare, as
		// MediaRecorder requires.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		recorder.setOutputFile(mFileName);

		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If prepare failed, start throws IllegalStateException, which is caught, so the UI still
		// shows the recording state.
		try {
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and releases the recorder if one exists, then registers the file with the media
	 * library; calling it with no recorder does nothing.
	 */
	public void stopRecording() {
		try {
			if (recorder != null) {
				try {
					// MediaRecorder.stop throws a RuntimeException when no valid audio was
					// captured, e.g. when stopped right after starting; it is caught so that
					// release still runs.
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
				// The media library entry is added only after the file has been finalised by stop
				// and release.
				addRecordingToMediaLibrary();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the audio file into the external MediaStore audio table with its title, time added
	 * in seconds, MIME type and path, then asks the media scanner to scan the new entry.
	 */
	protected void addRecordingToMediaLibrary() {
		ContentValues values = new ContentValues(4);
		long current = System.currentTimeMillis();
		values.put(MediaStore.Audio.Media.TITLE, "audiorecordtest.aac");
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/aac");
		values.put(MediaStore.Audio.Media.DATA, mFileName);
		ContentResolver contentResolver = getActivity().getContentResolver();

		// The ContentValues was sized for the four columns put above.
		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Uri newUri = contentResolver.insert(base, values);

		getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	}

	/**
	 * Returns the file as Base64 text, or "" when reading fails; NO_PADDING drops the trailing
	 * "=", so 4 bytes give 6 characters instead of 8, while long output is still split into lines.
	 */
	public String encodeFile(File f) {
		byte[] bytes = null;
		try {
			bytes = loadFile(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bytes == null) {
			return "";
		}
		// NO_WRAP is not among the flags, so line breaks are still inserted into long output.
		byte[] encoded = Base64.encode(bytes, Base64.NO_PADDING);
		String encodedString = new String(encoded);
		Log.i("encodedString------>", encodedString);
		Log.i("len------>", String.valueOf(encodedString.length()).toString());
		return encodedString;
	}

	/**
	 * Reads the whole file into an array sized by file.length(); read may return fewer bytes than
	 * asked, so the loop continues until the array is full or the stream ends.
	 */
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		// read returns −1 at end of stream, which ends the loop before the array is full.
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// An early end leaves offset short of the length, e.g. 800 of 1000 bytes, and is reported
		// as an IOException.
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		is.close();
		return bytes;
	}

	/**
	 * Encodes the fixed audio file like encodeFile but lets read errors propagate; it also resets
	 * mFileName to the same path.
	 */
	public String getBase64() throws IOException {
		File dir = Environment.getExternalStorageDirectory();
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/audiorecordtest.aac";
		File yourFile = new File(dir, "audiorecordtest.aac");
		byte[] encoded = Base64.encode(loadFile(yourFile), Base64.NO_PADDING);
		return new String(encoded);
	}

	/**
	 * Stops recording and playback when the fragment leaves the screen, then submits a scanned
	 * lead silently unless the pause came from a screen this fragment started.
	 */
	@Override
	public void onPause() {
		try {
			Log.i("-----> ", "call from onPause LeadsGenerate");
			// A recording in progress is kept: it is stopped, and the play, save and cancel
			// controls are shown so the user can keep or drop it.
			if (recorder_state == 1) {
				bRecord.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.record, 0, 0, 0);

				crono.stop();
				mTextField.setText("00:00");
				stopRecording();
				recorder_state = 0;
				imgplaypause.setVisibility(View.VISIBLE);
				imgsave.setVisibility(View.VISIBLE);
				imCancelReco.setVisibility(View.VISIBLE);
			}
			// After stopRecording the recorder is already null, so this block acts only when a
			// recorder exists without recorder_state being 1.
			try {
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}
			} catch (Exception e) {
			}
			try {
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// pausing for a started camera/product screen must not submit
				if(flagDisablePause){
					// The flag is cleared here, so only the one pause that follows starting the
					// camera or product screen is skipped.
					flagDisablePause = false;
				}else{
					if(leadsAddedAfter.equals("1")) {
						if (!(""+ etBadge.getEditText().getText().toString()).equals("")) {
							flagHidePopup = true;
							submitProcess();
							flagHidePopup = false;
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Handles the product selection, the camera and crop results, and the scanner result; any
	 * exception in these paths is caught below and logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("data----", "" + data);
		Log.i("resultCode----", "" + resultCode);
		Log.i("requestCode----", "" + requestCode);
		// Every result resets LeadsTabActivity.callfrom to "Expo" before it is handled.
		LeadsTabActivity.callfrom = "Expo";
		try {

			// Request code 111 carries a product selection: whichFilter must be "Product", and
			// filteredValue's comma-separated ids replace the selection, e.g. "4,9,15" gives three
			// entries; a missing extra throws and is caught below.
			if (requestCode == 111) {// from product
				if (data != null) {
					Log.i("filteredValue onActivityResult---",
							"" + data.getStringExtra("filteredValue"));
					Log.i("whichFilter onActivityResult---",
							"" + data.getStringExtra("whichFilter"));
					if (data.getStringExtra("whichFilter").equalsIgnoreCase(
							"Product")) {
						String filteredValue = data
								.getStringExtra("filteredValue");
						Log.i("filteredValue--->>>>>", "filteredValue"
								+ filteredValue);
						Globals.alistSateManage.clear();
						// Splitting an empty value still gives one empty entry, so the label then
						// shows a count of 1.
						Globals.alistSateManage = new ArrayList<String>(
								Arrays.asList(filteredValue.split(",")));
						Log.i("filteredValue--->>>>>", "filteredValue"
								+ Globals.alistSateManage.size());

						if (Globals.alistSateManage.size() != 0) {
							spIntreste
									.setText(Html
											.fromHtml("Selected product/service of interest <font color='DimGray'>       [ "
													+ Globals.alistSateManage
															.size()
													+ "  ]</font>"));
						} else {
							spIntreste
									.setText("Select product/service of interest");
						}
					}

				}
			} else {
					// Every other request code reaches here, but only RESULT_OK (−1) is handled;
					// the scanner answers with result code 10, so scans skip the image steps.
					if (resultCode == getActivity().RESULT_OK) {
						try {

							llMore.setVisibility(View.VISIBLE);
							Log.i(" camera returns null--->>>>>",
									"null   null   null");
							BitmapFactory.Options bfo = new BitmapFactory.Options();
							// Decodes at a quarter of the width and height, e.g. a 2000×1600 photo
							// becomes 500×400, keeping memory low for up to three thumbnails.
							bfo.inSampleSize = 4;
							bfo.outWidth = 500;
							bfo.outHeight = 360;
							// A decode failure leaves thumbnail null, the compress below throws,
							// and the catch shows the storage toast.
							thumbnail = BitmapFactory.decodeFile(path, bfo);
							File file = new File(path);
							InputStream in = null;
							try {
								in = new FileInputStream(file);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							if (in != null) {
								in.close();
							}
							Filelength11 = file.length();
							Log.i("file len==1===>>>", "" + Filelength11);
							// The shared file is overwritten with the reduced image as PNG before
							// branching, so the crop step works on this smaller image, not on the
							// original photo.
							FileOutputStream fo = new FileOutputStream(file);
							thumbnail.compress(Bitmap.CompressFormat.PNG, 100,
									fo);
							fo.flush();
							fo.close();
							Log.i("file length compressd ---2--bytes--",
									"" + file.length());
							Log.i("w----thumbnail--11->>>>>", ""
									+ thumbnail.getWidth());
							Log.i("h----thumbnail--11->>>>>", ""
									+ thumbnail.getHeight());
							// A photo fills the next slot, and all filled slots are shown again,
							// so slot order always follows alistImages.
							if (requestCode == CAMERA_PIC_REQUEST) {

								alistImages.add(thumbnail);
								llMore.setVisibility(View.VISIBLE);
								if (alistImages.size() == 1) {
									rlPhoto1.setVisibility(View.VISIBLE);
									imgPhoto1.setImageBitmap(alistImages
											.get(0));

								} else if (alistImages.size() == 2) {
									rlPhoto2.setVisibility(View.VISIBLE);
									rlPhoto1.setVisibility(View.VISIBLE);

									imgPhoto1.setImageBitmap(alistImages
											.get(0));
									imgPhoto2.setImageBitmap(alistImages
											.get(1));
								} else if (alistImages.size() == 3) {
									rlPhoto1.setVisibility(View.VISIBLE);
									rlPhoto2.setVisibility(View.VISIBLE);
									rlPhoto3.setVisibility(View.VISIBLE);

									imgPhoto1.setImageBitmap(alistImages
											.get(0));
									imgPhoto2.setImageBitmap(alistImages
											.get(1));
									imgPhoto3.setImageBitmap(alistImages
											.get(2));
								}
								flagDisablePause = false;
							} else if (requestCode == PROFILE_PIC_REQUEST) {
								// The crop screen will pause this fragment again, so the flag is
								// set once more to keep onPause from submitting.
								flagDisablePause = true;
									startCropImage();
							} else if (requestCode
									== REQUEST_CODE_CROP_IMAGE) {
								llMore.setVisibility(View.VISIBLE);
								// get the returned data
								String path = data
										.getStringExtra("image-path");
								// get the cropped bitmap
								if (path == null) {
									return;
								}
								// The cropped bitmap is decoded from mFileTemp, not from the
								// returned path, which only has to be non-null to go on.
								Bitmap bitmap = BitmapFactory
										.decodeFile(mFileTemp.getPath());
								imgProPic.setImageBitmap(bitmap);
								try {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									bitmap.compress(
											Bitmap.CompressFormat.JPEG, 100, baos);
									byte[] byteArrayimage = baos.toByteArray();

									// The cropped picture is kept as Base64 JPEG in encodedImage,
									// which regProceed sends as the lead's photo.
									encodedImage = Base64.encodeToString(
											byteArrayimage, Base64.DEFAULT);
									Log.i("base64 data-image---", ""
											+ encodedImage);

								} catch (Exception e) {
									Log.i("base64 data-image---",
											"after crop===>" + e.getMessage());
								}
								flagDisablePause = false;
							}
						} catch (Exception e) {
							Toast.makeText(mContext, R.string.unable_to_store_sdcard,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
			}

			// The scanner must return result code 10 for its "data" extra to be used; any other
			// result code only resets callfrom.
			if (requestCode == CAPTURE_IMAGE) {
				Log.i("Scan result=resultCode=>", "barcode==>" + resultCode);
				Log.i("Scan result=data=>", "barcode data===>" + data);
				if (resultCode == CAPTURE_IMAGE) {
					// handle scan result
					String barcodeResult = data.getStringExtra("data");
					Log.i("Scan result=data=>", "barcode result===>"
							+ barcodeResult);

					// Setting the text fires the badge's TextWatcher, which sets leadsAddedAfter
					// to "2"; the scan flag is assigned after this call so that "1" is the final
					// value.
					etBadge.setText("" + barcodeResult);

					// The cursor is moved to the end in a posted runnable, so it runs after the
					// new text has been applied.
					etBadge.post(new Runnable() {
						@Override
						public void run() {
							etBadge.getEditText().setSelection(
									etBadge.getEditText().getText().length());
						}
					});
					// badge came from the scanner
					leadsAddedAfter = "1";
					showDialog();
				} else {
					LeadsTabActivity.callfrom = "Expo";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("camera vot tespocdinf---",
					"--------Camera not responding .");
		}
	}

	/**
	 * Asks, after a scan, whether to add more detail; the dialog cannot be cancelled, so one of
	 * the two buttons must be chosen.
	 */
	private void showDialog() {
		 final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.common_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With setCancelable(false), neither back nor an outside touch closes the dialog.
		dialog.setCancelable(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
		View vLine = (View) dialog.findViewById(R.id.vline);

		tvTitle.setText(getResources().getString(R.string.app_name_sha));
		tvMessage.setText(getResources().getString(R.string.lead_scan_popup));

		Button btnOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		btnOk.setText(getResources().getString(R.string.yes));
		btnCancel.setText(getResources().getString(R.string.no));
		// A button whose label is empty is hidden along with the divider line; with the yes and no
		// labels set above, both stay visible.
		if(btnOk.getText().equals("")){
			btnOk.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
		}
		if(btnCancel.getText().equals("")){
			btnCancel.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
		}

		// No saves the scanned lead at once through submitProcess, which takes the automatic path
		// because leadsAddedAfter is "1".
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (leadsAddedAfter.equals("1")) {
							if (!(""+ etBadge.getEditText().getText().toString()).equals("")) {
								submitProcess();
							}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		// Yes toggles the optional section like Add More: it opens it and scrolls there when
		// closed, or collapses it with a partial reset when already open.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					if(llMore.getVisibility() == View.VISIBLE){
						Animation out = AnimationUtils.makeOutAnimation(getActivity(), true);
						llMore.startAnimation(out);
						llMore.setVisibility(View.GONE);
						tvAddmore.setText("Add more information");
						resetForm(0);
					}else{
						Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
						llMore.startAnimation(in);
						llMore.setVisibility(View.VISIBLE);
						tvAddmore.setText("Cancel more information");
						sendScroll();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}


	/**
	 * Calendar months start at 0, so month index 2 is shown as 3; e.g. day 5, month index 2 in
	 * year Y gives "5-3-Y".
	 */
	private void updateDisplay() {
		tvDob.setText(new StringBuilder().append(mDay).append("-")
				.append(mMonth + 1).append("-").append(mYear));
	}

	/**
	 * Toast shown when the chosen birth year falls outside the accepted range.
	 */
	public void mytoast() {
		Log.i("in my toast.....", "");
		Toast.makeText(mContext, R.string.enter_dob,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Plays the recorded note; prepareAsync returns at once, and playback with the 100 ms timer
	 * update starts in the prepared callback.
	 */
	private void startPlaying() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFileName);
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
		}
		// A failed setDataSource is only logged, so prepareAsync then runs on a player without a
		// source.
		mPlayer.prepareAsync();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();
				myHandler.postDelayed(UpdateSongTime, 100);
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);

				isplaying = 0;
			}
		});
	}
	/**
	 * Shows the seconds within the current minute as "00:ss" every 100 ms; e.g. 12,000 ms shows
	 * "00:12" and 65,400 ms shows "00:05", which suits notes capped at twenty seconds.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		@Override
		public void run() {
			try {
				if (mPlayer != null) {
					int startTime = mPlayer.getCurrentPosition();
					// Subtracting the whole minutes in seconds leaves 0 to 59, e.g. 65 − 60 = 5.
					long timeMin = TimeUnit.MILLISECONDS.toSeconds(startTime)
							- TimeUnit.MINUTES
							.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(startTime));
					// A single digit gets a leading zero, so 5 is shown as "00:05" rather than
					// "00:5".
					if (String.valueOf(timeMin).length() == 1) {
						mTextField.setText(String.format("00:0%d", timeMin));
					} else {
						mTextField.setText(String.format("00:%d", timeMin));
					}
					// The timer reposts itself only while a player exists; stopPlaying sets
					// mPlayer to null, which ends the chain at the next run.
					myHandler.postDelayed(this, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stops and releases the player if one exists; an exception from stop, e.g. before preparation
	 * finished, is caught and the player is dropped anyway.
	 */
	private void stopPlaying() {
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();// must release
				mPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is set to null even when stop or release threw, so a new player is created on
		// the next play.
		mPlayer = null;
	}

	/**
	 * Sets mFileName to the fixed audio path in external storage.
	 */
	public void AudioRecordTest() {
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/audiorecordtest.aac";

	}

	/**
	 * Removes photo index 0 to 2 after confirmation and lays out the remaining photos again from
	 * slot 1.
	 */
	public void confirmDialog(final int index) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Alert");
		alert.setMessage("Do you want to delete this photo ?");

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// Removal shifts later photos down: deleting index 0 of three moves photos two and
				// three into slots 1 and 2.
				alistImages.remove(index);

				// All slots are hidden first and then only the filled ones are shown again, so
				// deleting the last photo leaves every slot hidden.
				rlPhoto1.setVisibility(View.GONE);
				rlPhoto2.setVisibility(View.GONE);
				rlPhoto3.setVisibility(View.GONE);

				if (alistImages.size() == 1) {
					rlPhoto1.setVisibility(View.VISIBLE);
					imgPhoto1.setImageBitmap(alistImages.get(0));
				} else if (alistImages.size() == 2) {
					rlPhoto2.setVisibility(View.VISIBLE);
					rlPhoto1.setVisibility(View.VISIBLE);
					imgPhoto1.setImageBitmap(alistImages.get(0));
					imgPhoto2.setImageBitmap(alistImages.get(1));
				} else if (alistImages.size() == 3) {

					rlPhoto1.setVisibility(View.VISIBLE);
					rlPhoto2.setVisibility(View.VISIBLE);
					rlPhoto3.setVisibility(View.VISIBLE);
					imgPhoto1.setImageBitmap(alistImages.get(0));
					imgPhoto2.setImageBitmap(alistImages.get(1));
					imgPhoto3.setImageBitmap(alistImages.get(2));
				}
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			// Do nothing.
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
	}

	/**
	 * URL-encodes a value as UTF-8; UTF-8 is always supported in Java, so the null return on
	 * UnsupportedEncodingException is not reached in practice.
	 */
	public String urlencode(String value) {
		String encoded = null;
		try {
			encoded = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	/**
	 * isallclear 1 clears everything including badge, e-mail and the scanned area; 0 keeps the
	 * badge so a scan or the Add More toggle can continue with it.
	 */
	public void resetForm(int isallclear) {
		try {
			tvAddmore.setText("Add more information");
			// Only the full reset sets callfrom back to "Expo" and empties the badge field.
			if (isallclear == 1) {
				llScanned.setVisibility(View.GONE);
				strEmail = "";
				LeadsTabActivity.callfrom = "Expo";
				etBadge.setText("");
			}
			llMore.setVisibility(View.GONE);
			txtProductService.setText("");
			tvDob.setText("");
			tvDob.setHint("Day / Month / Year");
			etFeedback.setText("");
			isSameEmail = 0;
			// A recording still running is stopped and the button icon restored before the
			// recorder state is zeroed below.
			if (recorder_state == 1) {
				crono.stop();
				stopRecording();
				bRecord.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.record, 0, 0, 0);
			}
			stopPlaying();
			imgplaypause.setImageResource(R.drawable.audio_play);
			recorder_state = 0;
			isplaying = 0;

			isAudioAttached = 0;
			leadsAddedAfter = "";

			// Photos and product ids are dropped together, and the product button label goes back
			// to its unselected text.
			alistImages.clear();
			Globals.alistSateManage.clear();
			spIntreste.setText("Select product/service of interest");
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);

			strlike = "";
			// Each group forgets its checked button, so the next lead can tap the same one again.
			rgUserType.clearCheck();
			gender.clearCheck();
			maritalStatus.clearCheck();
			// Drawables are reset after clearCheck because clearing the marital group runs its
			// listener's else branch, which gives the "other" button the active drawable.
			existing.setSelected(false);
			prospective.setSelected(false);
			existing.setButtonDrawable(R.drawable.radio);
			prospective.setButtonDrawable(R.drawable.radio);
			male.setSelected(false);
			female.setSelected(false);
			male.setButtonDrawable(R.drawable.radio);
			female.setButtonDrawable(R.drawable.radio);
			single.setSelected(false);
			maritalOther.setSelected(false);
			married.setSelected(false);
			single.setButtonDrawable(R.drawable.radio);
			maritalOther.setButtonDrawable(R.drawable.radio);
			married.setButtonDrawable(R.drawable.radio);

			// These values are cleared after clearCheck, which sets strMarital to "3" through the
			// listener; posIndustry is zeroed before setSelection(0) so the industry listener
			// clears instead of restoring.
			posIndustry = 0;
			strgender = "";
			strMarital = "";
			strlike = "";
			strUserType = "";
			strCountryCode = "";
			strCityId = "";
			strWorkExp = "";
			strIndustry = "";
			strActionType = "";
			strPrimaryInterest = "";
			strSaleCycle = "";
			strProductInterested = "";
			strAudio = "";
			encodedImage = "";
			imgProPic.setImageResource(R.drawable.profile);
			tvDob.setText("");
			tvDob.setHint("Day / Month / Year");

			// Selecting the prompt positions also fires the item listeners, which set each
			// spinner's value to "" again.
			spIndustry.setSelection(0);
			spWorkexp.setSelection(0);
			spActionType.setSelection(0);
			spSaleCycle.setSelection(0);
			spPrimaryInterest.setSelection(0);

			rlPhoto1.setVisibility(View.GONE);
			rlPhoto2.setVisibility(View.GONE);
			rlPhoto3.setVisibility(View.GONE);
			imgdelete.setVisibility(View.GONE);
			rlrecorder.setVisibility(View.VISIBLE);
			imgplaypause.setVisibility(View.INVISIBLE);
			imgsave.setVisibility(View.INVISIBLE);
			imCancelReco.setVisibility(View.INVISIBLE);

			// The chronometer text and the timer label both go back to "00:00".
			if(crono!=null){
			crono.setText("00:00");
			}
			mTextField.setText("00:00");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the crop screen on the shared photo file; its result comes back under
	 * REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage() {
		Log.i("@@@@@@@@@@@@@@@", "in croper file path====> " + mFileTemp.getPath());
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		// Equal aspect values of 3 and 3 request a square crop.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Shows a message with only an OK button, using the shared custom_dialog layout with the
	 * e-mail field and cancel button hidden.
	 */
	public void infoDialog(String msg) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(getResources().getString(R.string.xpo_alert));
		TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(msg);
		EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button dialogButtonCan = (Button) dialog
				.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Returns true once the expo's last day plus its closing time lies in the past; the last day
	 * is the part after " to " in the start-date text, so that text must contain " to ".
	 */
	public boolean isExpoEnded() {
		String expoTiming = expoEntity.getTiming();
		String lastTime = "";
		// timing entries are separated by "@#", their fields by "@:#"; the third field is the closing time
		if (expoTiming != null && !expoTiming.equals("") && expoTiming.length() > 0) {
			// The closing time comes from the last "@#" entry: an entry "a@:#b@:#06:00 PM" gives
			// "06:00 PM".
			String[] lTime = expoTiming.trim().split("@#");
			lastTime = lTime[lTime.length - 1].split("@:#")[2];
			Log.i("^^^^^^^^^^^^^^ ", "end time------->" + lastTime);
		}
		// The end day is joined with the closing time and parsed as "dd MMM yyyy hh:mm a"; without
		// timing data, "11:59 PM" is used.
		String selectedDate = expoEntity.getStartDate().toString();
		Log.i("&&==> ", "&&==>selectedDate string " + selectedDate.toString());
		String[] dates = selectedDate.split(" to ");
		String endDateText = dates[1];
		DateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
		Date endDate = new Date();
		try {
			// If parsing fails, endDate keeps the moment it was created, just before the current
			// date taken below.
			if (lastTime.length() > 0) {
				endDateText = endDateText + " " + lastTime;
			} else {
				endDateText = endDateText + " 11:59 PM";
			}
			endDate = dateFormat1.parse(endDateText);
			Log.i("&&&&&&&&&&&&& ", "converted endDate :   " + endDate.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date = new Date();
		Log.i("&&&&&&&&&&&&& ", "current date1 :" + date.toString());
		Log.i("&&&&&&&&&&&&& ", "current date :" + dateFormat1.format(date));
		// before() is strict, so an end time equal to the current instant does not count as ended.
		return endDate.before(date);
	}

	/**
	 * Required by Animation.AnimationListener; all three callbacks do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Array adapter for the constant spinners that draws the closed view and the drop-down rows
	 * itself, from the same string array.
	 */
	private class SpinnerAdapterLocal extends ArrayAdapter<String> {
		String[] items = new String[] {};
		Context context;

		public SpinnerAdapterLocal(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.spinner_item, parent, false);
			}
			// alternate row colours
			int colorPos = position % colors.length;
			// With two colours, position 0 takes the first colour, 1 the second, 2 the first
			// again, and so on.
			convertView.setBackgroundColor(colors[colorPos]);
			TextView tv = (TextView) convertView.findViewById(R.id.textView1);
			tv.setText(items[position]);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(22);

			return convertView;
		}

		/**
		 * The closed spinner shows the item in a standard single-line layout with black 16 sp
		 * text, smaller than the 22 sp drop-down rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}

			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);

			return convertView;
		}
	}

	/**
	 * Puts the stored date into a dialog; the dialog must be a DatePickerDialog, or the cast
	 * throws ClassCastException.
	 */
	protected void onPrepareDialog(int id, final Dialog dialog) {
		dialog.setOwnerActivity(getActivity());
		DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
		pickerDialog.updateDate(mYear, mMonth, mDay);
	}

	/**
	 * Date fields set to the picker's start date when it opens and to the chosen date on set;
	 * updateDisplay formats them into tvDob.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView noteInfo;

}
