/*
 * Shows one stored contact's profile, read from the local contact model by the "contactUserId"
 * intent extra, with a blurred copy of the profile picture as a backdrop. onCreate binds the views
 * and wires the back button and the email and phone labels. onStart loads the contact each time
 * the screen becomes visible, and onResume recolors the header from the stored theme JSON. The two
 * nested AsyncTasks blur a picture off the main thread, one from a bitmap already held by
 * ImageLoader and one after downloading it, and both set the result on the llblur layout. Labels
 * with no data show "N/A", and onClick uses that text to decide whether to launch an email or call
 * intent.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.ImageUtils;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XPContactDetail extends XPBase implements View.OnClickListener {

	private TextView lblName, lblGender, lblMaritalStatus, lblPEmail,
			lblBusinessEmail, lblMobileNo, lblLandlinNO, lblCompany,
			lblDesignation, lblCountry, lblDesig, lblCity, lblIndustry,
			lblWorkExp, lblFieldOfIntrest, lblDOB, tvHeader;
	private ImageView profilePic, imgHome, imgBack, imgSearch;
	private Context mContext;
	private ContactModel mContactModel;
	private String userId;
	LinearLayout llblur;
	private ImageLoader imLoader;
	private RelativeLayout rlheader, rl_user_header;

	private SimpleDateFormat mFmt1 = new SimpleDateFormat("dd/MM/yyyy",
			Locale.getDefault());

	private SimpleDateFormat mFmt2 = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	private LinearLayout linDOB, linMaritalStatus;

	private LruCache<String, Bitmap> mMemoryCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.activity_contact_details);

		mContext = this;
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		rl_user_header = (RelativeLayout) findViewById(R.id.rl_user_header);
		// The header is set up so that only the back button is visible, with search and home
		// hidden.
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Contact Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before closing. getCurrentFocus returns null when no view has
				// focus, and the exception that follows is caught, so finish still runs.
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch(Exception e){
					e.printStackTrace();
				}
				finish();

			}
		});

		lblDesig = (TextView) findViewById(R.id.TextView01);
		lblName = (TextView) findViewById(R.id.lbl_user_name);
		lblGender = (TextView) findViewById(R.id.lbl_gender);
		lblMaritalStatus = (TextView) findViewById(R.id.lbl_marital_status);
		lblPEmail = (TextView) findViewById(R.id.lbl_p_email);
		lblBusinessEmail = (TextView) findViewById(R.id.lbl_business_email);
		lblMobileNo = (TextView) findViewById(R.id.lbl_mob_no);
		lblLandlinNO = (TextView) findViewById(R.id.lbl_landline_no);
		lblCompany = (TextView) findViewById(R.id.lbl_company);
		lblDesignation = (TextView) findViewById(R.id.lbl_designation);
		lblCountry = (TextView) findViewById(R.id.lbl_country);
		lblCity = (TextView) findViewById(R.id.lbl_city);
		lblIndustry = (TextView) findViewById(R.id.lbl_industry);
		lblWorkExp = (TextView) findViewById(R.id.lbl_work_exp);
		lblFieldOfIntrest = (TextView) findViewById(R.id.lbl_field_of_intrest);
		lblDOB = (TextView) findViewById(R.id.lbl_dob);
		profilePic = (ImageView) findViewById(R.id.img_profile_pic);
		llblur = (LinearLayout) findViewById(R.id.llblur);

		// The four contact labels share this activity's onClick, which picks the action by view
		// id.
		lblPEmail.setOnClickListener(this);
		lblBusinessEmail.setOnClickListener(this);
		lblMobileNo.setOnClickListener(this);
		lblLandlinNO.setOnClickListener(this);

		linDOB = (LinearLayout) findViewById(R.id.lindob);
		linMaritalStatus = (LinearLayout) findViewById(R.id.linMaritalsStatus);

		// These two value labels start hidden and initLoadDetails sets no text on them. For type
		// "2" contacts it also hides the rows that contain them.
		lblMaritalStatus.setVisibility(View.GONE);
		lblDOB.setVisibility(View.GONE);

		// Both helpers are created here because onStart, which runs after onCreate, uses them to
		// load the contact.
		mContactModel = new ContactModel(this);
		imLoader =new ImageLoader(this);
	}

	/**
	 * Colors the header bar from the "listing_header_bg_color" entry of the "common_theme" JSON
	 * kept in mStore. If nothing is stored, the empty default fails to parse and the JSONException
	 * is caught, so the header keeps its layout color. A color string that Color.parseColor
	 * rejects ends the same way through the IllegalArgumentException catch.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
				String commonTheme = mStore.get("common_theme", "");
				JSONObject jsonObj = new JSONObject(commonTheme);
				String drawerHeaderColor = jsonObj.getString("listing_header_bg_color");
				 drawerHeaderColor = "" + drawerHeaderColor;
				 if(! drawerHeaderColor.equals("")) {
					 rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
				 }

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a theme stored while this screen was in the background is shown
		// when it returns.
		setCommonTheme();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without the extra nothing is loaded and the labels keep their layout text. onStart runs
		// again whenever the activity is restarted, so the contact is reread from the model each
		// time.
		if (getIntent().hasExtra("contactUserId")) {
			userId = getIntent().getStringExtra("contactUserId");
			Log.i("=========> ", "col id==>" + userId);
			initLoadDetails();
		}
		Utils.startAnalytics(this);
	}

	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}

	/**
	 * Reads the contact, starts the profile picture and backdrop loads, then fills the labels. Any
	 * exception is caught as a whole. Labels set before the failure keep their new text, and the
	 * rest keep their layout text.
	 */
	private void initLoadDetails() {
		try {
			ContactEntity contact = mContactModel.getConatctById(userId);
			Log.i("=========> ", "pic=>" + contact.getProfilePic());
			Log.i("=========> ", "type=>" + contact.getContactType());
			// ImageLoader shows the picture in profilePic, with the profile drawable as its
			// fallback image.
			imLoader.DisplayImage(""+ contact.getProfilePic(), profilePic, R.drawable.profile);
			try{
				// The blur needs a source bitmap. If ImageLoader already holds one, it is blurred
				// directly. Otherwise it is downloaded and blurred, but only when a connection is
				// available, so offline with no held copy the backdrop stays unchanged.
				if(!("" + contact.getProfilePic()).equals("")){
					Bitmap bm=imLoader.getBitmap(contact.getProfilePic());
					if(bm == null){
						if(Utils.checkeInternetConnection(mContext)){
							new getBlurImg(contact.getProfilePic()).execute();
						}
					}else{
						new getBlurImgfrmBm(bm).execute();
					}
				}
			}catch (Exception e){
				// If getting the held bitmap throws, the download path is tried instead, under the
				// same connection and non-empty path checks.
				e.printStackTrace();
				if(Utils.checkeInternetConnection(mContext)){
					if(!("" + contact.getProfilePic()).equals("")){
						new getBlurImg(contact.getProfilePic()).execute();
					}
				}
			}
			// Contact type "2" is shown under its company name and has no date-of-birth or marital
			// rows. Any other type uses the person's name. In both cases a null or empty value
			// shows "N/A".
			if (contact.getContactType().equalsIgnoreCase("2")) {
				linDOB.setVisibility(View.GONE);
				linMaritalStatus.setVisibility(View.GONE);
				if (contact.getCompany() != null
						&& contact.getCompany().length() > 0) {
					lblName.setText("" + contact.getCompany());
				} else {
					lblName.setText("N/A");
				}
			} else {
				if (contact.getName() != null
						&& contact.getName().length() > 0) {
					lblName.setText("" + contact.getName());
				} else {
					lblName.setText("N/A");
				}
			}

			// Each contact channel below shows "N/A" when null or empty, and onClick relies on
			// that exact text to skip launching an intent. The personal email is lower-cased
			// before display.
			if (contact.getEmail() != null) {
				if(contact.getEmail().length() > 0) {
					lblPEmail.setText(Html.fromHtml("" + contact.getEmail().toLowerCase()));
				}else{
					lblPEmail.setText("N/A");
				}
			}else{
				lblPEmail.setText("N/A");
			}
			if (contact.getBusinessEmail() != null) {
				if(contact.getBusinessEmail().length() > 0) {
					lblBusinessEmail.setText(Html.fromHtml("" + contact.getBusinessEmail()));
				}else{
					lblBusinessEmail.setText("N/A");
				}
			}else{
				lblBusinessEmail.setText("N/A");
			}
			if (contact.getMobNumber() != null) {
				if(contact.getMobNumber().length() > 0) {
					lblMobileNo.setText(Html.fromHtml("" + contact.getMobNumber()));
				}else{
					lblMobileNo.setText("N/A");
				}
			}else{
				lblMobileNo.setText("N/A");
			}
			if (contact.getLandNumber() != null) {
				// Only the landline is trimmed before its length check, so a number made only of
				// spaces shows "N/A" here.
				if(contact.getLandNumber().trim().length() > 0) {
					lblLandlinNO.setText(Html.fromHtml("" + contact.getLandNumber()));
				}else{
					lblLandlinNO.setText("N/A");
				}
			}else{
				lblLandlinNO.setText("N/A");
			}
			// String concatenation turns a null value into the text "null". These labels have no
			// "N/A" fallback.
			lblCompany.setText("" + contact.getCompany());
			lblDesignation.setText("" + contact.getDesignation());
			// The designation is written to both lblDesignation and lblDesig.
			lblDesig.setText("" + contact.getDesignation());
			lblCountry.setText("" + contact.getCountry());
			lblCity.setText("" + contact.getCity());
			lblIndustry.setText("" + contact.getIndustry());

			Log.i("propic", "img------>>" + contact.getProfilePic());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each case ignores a label that shows "N/A" in any letter case, or empty text, and otherwise
	 * passes the label's text to NativeIntents. If that call throws, a not_supported toast is
	 * shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbl_p_email:
			if (!lblPEmail.getText().toString().equalsIgnoreCase("N/A")) {
				try {
					if (lblPEmail.getText().toString().length() > 0) {
						NativeIntents.emailIntent(this, lblPEmail.getText()
								.toString());
					}
				} catch (Exception e) {
					Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			break;

		case R.id.lbl_business_email:
			if (!lblBusinessEmail.getText().toString().equalsIgnoreCase("N/A")) {
				try {
					if (lblBusinessEmail.getText().toString().length() > 0) {
						NativeIntents.emailIntent(this, lblBusinessEmail
								.getText().toString());
					}
				} catch (Exception e) {
					Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			break;

		case R.id.lbl_mob_no:
			if (!lblMobileNo.getText().toString().equalsIgnoreCase("N/A")) {
				try {
					if (lblMobileNo.getText().toString().length() > 0) {
						NativeIntents.callIntent(this, lblMobileNo.getText()
								.toString());
					}
				} catch (Exception e) {
					Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			break;

		case R.id.lbl_landline_no:
			if (!lblLandlinNO.getText().toString().equalsIgnoreCase("N/A")) {
				try {
					if (lblLandlinNO.getText().toString().length() > 0) {
						NativeIntents.callIntent(this, lblLandlinNO.getText()
								.toString());
					}
				} catch (Exception e) {
					Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Blurs the bitmap passed to the constructor. execute() is called without arguments, so
	 * doInBackground ignores params and uses the stored field.
	 */
	public class getBlurImgfrmBm extends AsyncTask<Bitmap, Bitmap, Bitmap> {
		private Bitmap bm = null;

		public getBlurImgfrmBm(Bitmap bitmap) {
			Log.i("@@@@@@@@@@@@@", "async getBlurImg starts");
			bm = bitmap;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return ImageUtils.fastblur(bm, (float) 0.2, 2);

		}

		/**
		 * Runs on the main thread, which is why the llblur background is set here and not in
		 * doInBackground.
		 */
		protected void onPostExecute(Bitmap blurred) {
			super.onPostExecute(blurred);
			Drawable dr = new BitmapDrawable(blurred);
			llblur.setBackgroundDrawable(dr);
			Log.i("@@@@@@@@@@@@@", "async getBlurImg ends");
		}
	}
	/**
	 * Downloads the picture from the URL given to the constructor and blurs it in the background.
	 * A failed download or blur is caught and newbit stays null, and that null is then handed to
	 * onPostExecute and wrapped in the drawable set on llblur.
	 */
	public class getBlurImg extends AsyncTask<Bitmap, Bitmap, Bitmap> {

		Bitmap newbit = null;
		private String url = "";

		public getBlurImg(String bUrl) {
			Log.i("@@@@@@@@@@@@@", "async getBlurImg starts");
			url = bUrl;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap image = null;
			try {
				image = Utils.getBitmapFromURL("" + url);
				newbit = ImageUtils.fastblur(image, (float) 0.2, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newbit;

		}

		protected void onPostExecute(Bitmap blurred) {
			super.onPostExecute(blurred);
			Drawable dr = new BitmapDrawable(blurred);
			llblur.setBackgroundDrawable(dr);
			Log.i("@@@@@@@@@@@@@", "async getBlurImg ends");
		}
	}
}
