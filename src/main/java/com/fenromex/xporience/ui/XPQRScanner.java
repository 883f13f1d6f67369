/*
 * Runs a camera QR scanner screen: each decoded value is shown as text and redrawn as a QR bitmap.
 * The first non-empty read schedules mTask on mScanHandler, which one second later opens
 * XPQRResponse with the latest value and closes this screen. onResume applies the expo theme
 * colors to the header and starts the camera preview. onPause cancels any pending task and stops
 * the preview, so the launch only happens while the screen is in front. A header button toggles
 * the camera torch through Camera.Parameters, and the back button closes the screen.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.ImageUtils;
import com.fenromex.xporience.utils.QRCodeEncoder;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class XPQRScanner extends XPBase implements QRCodeReaderView.OnQRCodeReadListener
{
	
	private QRCodeReaderView mQReader;
	private TextView lblQRResponse;
	/**
	 * Log tag used by mTask when it opens the response screen.
	 */
	String Tag = "scanner";
	private ImageView btnFlash,imgHome,imgBack,imgSearch,imgBarcode;
	private boolean hasFlash;
	private Context mContext;
	private Camera.Parameters mCamParams;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	/**
	 * Latest non-empty value read by the scanner. mTask reads it when it fires, so it carries the
	 * last read made before the delay ends.
	 */
	private String strQR;
	/**
	 * Set by the first non-empty read so only one delayed task is posted. It is never cleared
	 * here, so later reads only replace strQR, and the task sends whatever value is current when
	 * it runs. A pause removes the task and the next resume posts it again.
	 */
	private boolean scanLock = false;
	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the activity, and mTask runs there.
	 */
	private final Handler mScanHandler = new Handler();
	String headerText = "";

	// Opens the response screen for the scanned value, then closes the scanner
	private Runnable mTask = new Runnable()
	{
		@Override
		public void run()
		{
			if(strQR != null && strQR.length() >0)
            {
                Log.i(Tag, "->>>calling response" +strQR);
                Intent mResponse = new Intent(XPQRScanner.this, XPQRResponse.class);
                // The scanned value travels under this extra key, so renaming it here changes what
                // the receiving screen must look up.
                mResponse.putExtra("com.fenromex.xporience.ui.data.qr",strQR);
                startActivity(mResponse);
                // Finishing after the launch removes the scanner from the back stack, so going
                // back from the response screen does not reopen the camera.
                finish();

            }
			else
            {
                finish();
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This is the platform setTheme(int), not the private setTheme() below. It comes before
		// setContentView so the inflated layout takes its attributes from this style.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_qr_scanner);
		
		mContext = this;
		
		btnFlash = (ImageView) findViewById(R.id.img_btn_flash);
		imgBarcode = (ImageView) findViewById(R.id.img_readed_barcode);
		mQReader = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		// Registers this activity so the view delivers decoded text to onQRCodeRead.
		mQReader.setOnQRCodeReadListener(this);
		lblQRResponse = (TextView) findViewById(R.id.lbl_qr_response);
		
		// Checked once at creation; the click handler only consults this flag, never the live
		// camera parameters.
		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		btnFlash.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				try 
				{
					if(hasFlash)
					{
						// The selected state records whether the torch is on, and the icon is
						// switched to the opposite drawable each time. State and icon change
						// before the camera call, and an exception from that call is only printed
						// by the catch below.
						if(btnFlash.isSelected())
						{
							btnFlash.setSelected(false);
							btnFlash.setImageResource(R.drawable.ic_action_flash_on);
							turnOffFlash();
						}
						else
						{
							btnFlash.setSelected(true);
							btnFlash.setImageResource(R.drawable.ic_action_flash_off);
							turnOnFlash();
						}
					}
					else
					{
						Toast.makeText(XPQRScanner.this, "Flash Not Supported", Toast.LENGTH_SHORT).show();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

		});


		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		// The header title comes from the "headerName" extra.
		headerText = getIntent().getExtras().getString("headerName");
		imgSearch.setVisibility(View.GONE);
		// Concatenating with an empty string shows the text "null" when the extra is missing.
		tvHeader.setText("" + headerText);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout)findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Hides the soft keyboard before closing. If nothing has focus,
					// getCurrentFocus returns null, the resulting exception is caught, and finish
					// still runs.
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopAnalytics in onStop, so analytics run for the visible lifetime of the
		// screen.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if (scanLock) {
			mScanHandler.postDelayed(mTask, 1000);
		}
		try 
		{
			// Both calls share one try. An exception escaping setTheme skips startPreview.
			setTheme();
			mQReader.getCameraManager().startPreview();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
    /**
     * Reads the theme JSON for the expo id stored under "selected_expo_id" and recolors only the
     * back icon, the header background and the header title. Every key is optional: a missing key
     * stays an empty string, and its view keeps the layout color.
     */
    private void setTheme() {
	try {
		Res res=new Res(mContext.getResources());
		ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
		// mStore comes from the base activity. With no stored id, the empty default is passed to
		// the theme lookup.
		String ev_detail_theme = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id",""));
		Log.d(EventListFragment.class.getSimpleName(), "Dana==="+ev_detail_theme);
		// A null theme becomes the text "null" at the concatenation above. That value, like an
		// empty string, is not a JSON object, so this constructor throws JSONException, which is
		// caught below before anything is recolored.
		JSONObject jObj = new JSONObject(ev_detail_theme);

		String ev_detail_page_subtab_header_bg_color = "";
		String ev_detail_page_subtab_header_text_color = "";
		String list_bg_color = "";
		String list_txt_color = "";
		String list_subtxt_color = "";
		String button_bg_color = "";
		String button_bg_color_active = "";
		String button_text_color = "";
		String button_text_color_active = "";
		String session_strip_color = "";
		String drawer_icon_color = "";

		String ev_detail_page_header_bg_color = "";
		String ev_detail_page_header_text_color = "";

		if (jObj.has("event_detail_page_subtab_header_bg_color")) {
			ev_detail_page_subtab_header_bg_color = ""
					+ jObj.getString("event_detail_page_subtab_header_bg_color");
		}
		if (jObj.has("event_detail_page_subtab_header_text_color")) {
			ev_detail_page_subtab_header_text_color = ""
					+ jObj.getString("event_detail_page_subtab_header_text_color");
		}

		if (jObj.has("list_bg_color")) {
			list_bg_color = ""
					+ jObj.getString("list_bg_color");
		}

		if (jObj.has("list_txt_color")) {
			list_txt_color = ""
					+ jObj.getString("list_txt_color");
		}

		if (jObj.has("list_subtxt_color")) {
			list_subtxt_color = ""
					+ jObj.getString("list_subtxt_color");
		}

		if (jObj.has("button_bg_color")) {
			button_bg_color = ""
					+ jObj.getString("button_bg_color");
		}

		if (jObj.has("button_bg_color_active")) {
			button_bg_color_active = ""
					+ jObj.getString("button_bg_color_active");
		}

		if (jObj.has("button_text_color")) {
			button_text_color = ""
					+ jObj.getString("button_text_color");
		}

		if (jObj.has("button_text_color_active")) {
			button_text_color_active = ""
					+ jObj.getString("button_text_color_active");
		}

		if (jObj.has("session_strip_color")) {
			session_strip_color = ""
					+ jObj.getString("session_strip_color");
		}

		if (jObj.has("drawer_icon_color")) {
			drawer_icon_color = ""
					+ jObj.getString("drawer_icon_color");
		}

		if (jObj.has("event_detail_page_header_bg_color")) {
			ev_detail_page_header_bg_color = ""
					+ jObj.getString("event_detail_page_header_bg_color");
		}

		if (jObj.has("event_detail_page_header_text_color")) {
			ev_detail_page_header_text_color = ""
					+ jObj.getString("event_detail_page_header_text_color");
		}

		// An empty value means the theme sets no icon color. This inner try stops a failed tint of
		// the home_menu drawable from skipping the header colors below.
		if (!drawer_icon_color.equals("")) {
			try {
				Bitmap mFinalBitmap = Utils.changeImageColor(mContext,
						R.drawable.home_menu,
						drawer_icon_color);
				imgBack.setImageBitmap(mFinalBitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (!ev_detail_page_header_bg_color.equals("")) {
			// Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException otherwise. That exception is caught at the end of this method.
			rlheader
					.setBackgroundColor(res.setNewColor(R.color.hotel_header,
							Color.parseColor(ev_detail_page_header_bg_color)));

		}
		if (!ev_detail_page_header_text_color.equals("")) {
			tvHeader
					.setTextColor(res.setNewColor(R.color.header_text_color,
							Color.parseColor(ev_detail_page_header_text_color)));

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
	protected void onPause()
	{
		super.onPause();
		// Cancels the delayed launch so a read made just before pausing does not open the response
		// screen while this one is in the background.
		mScanHandler.removeCallbacks(mTask);
		try 
		{
			mQReader.getCameraManager().stopPreview();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onQRCodeRead(String strQRVal, PointF[] points)
	{
		
		// Every read updates the label and the barcode image, including repeats of the same value
		// after the launch has been scheduled.
		lblQRResponse.setText(strQRVal);
		initBarcode(strQRVal);
		
		if(strQRVal != null && strQRVal.length() >0)
		{
			strQR = strQRVal;
			if (!scanLock) 
			{
				mScanHandler.postDelayed(mTask, 1000);
				scanLock = true;
			}
		}
		
	}
	
	/**
	 * Both this and the next callback are empty, so neither a missing camera nor a frame without a
	 * code gives the user any feedback.
	 */
	@Override
	public void cameraNotFound()
	{
	}
	
	@Override
	public void QRCodeNotFoundOnCamImage()
	{
	}
	
	
	private void turnOnFlash() 
	{ 
		// Reads the current parameters, changes only the flash mode, and writes them back;
		// mCamParams just holds that copy between the two calls. Any exception here goes to the
		// click handler's catch.
		mCamParams = mQReader.getCameraManager().getCamera().getParameters();
		mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mQReader.getCameraManager().getCamera().setParameters(mCamParams);
	}
	
	private void turnOffFlash() 
	{
		mCamParams = mQReader.getCameraManager().getCamera().getParameters();
		mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mQReader.getCameraManager().getCamera().setParameters(mCamParams);
	}
	
	public void onQRCodeRead(String text, byte[] rawBytes) 
	{
		BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
	}
	
	
	/**
	 * Encodes the scanned text back into a QR bitmap sized by the shorter screen side and shows it
	 * in imgBarcode. On a 1080 by 1920 display the size passed is 1080. A WriterException is
	 * printed and leaves the previous image in place; other exceptions reach onQRCodeRead.
	 */
	@SuppressLint("NewApi")
	private void initBarcode(String strQRVal)
	{
		WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWinMgr.getDefaultDisplay();
		Point mPoint = new Point();
		int mWidth = 0;
		int mHeight = 0;
		// Display.getSize exists from API 13, which the lint suppression covers. Older devices
		// fall back to the deprecated width and height getters.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			mDisplay.getSize(mPoint);
			mWidth = mPoint.x;
			mHeight = mPoint.y;
		}
		else
		{
			mWidth = mDisplay.getWidth();
			mHeight = mDisplay.getHeight();
		}
		int mSmallerDime = 0;
		if(mWidth < mHeight)
		{
			mSmallerDime = mWidth;
		}
		else
		{
			mSmallerDime = mHeight;
		}
		QRCodeEncoder mQREncoder = new QRCodeEncoder(strQRVal, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), mSmallerDime);
		try
		{
			Bitmap mQRBitmap = mQREncoder.encodeAsBitmap();
			// A null bitmap leaves the image view unchanged.
			if (mQRBitmap != null)
			{
				imgBarcode.setImageBitmap(ImageUtils.makeTransparent(mQRBitmap));
			}
		}
		catch (WriterException e)
		{
			e.printStackTrace();
		}
	}
	
}
