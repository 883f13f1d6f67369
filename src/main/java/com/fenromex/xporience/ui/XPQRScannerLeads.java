/*
 * Runs a camera QR scanner that hands the first decoded value back to the activity that started
 * it, as the "data" extra with result code 10, and then closes. Pressing back instead returns
 * RESULT_CANCELED with an empty "data" extra. onResume applies the expo theme colors to the header
 * and starts the preview, and onPause stops it. A header button toggles the torch, and a failed
 * camera call puts the button's state and icon back.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XPQRScannerLeads extends XPBase implements QRCodeReaderView.OnQRCodeReadListener
{
	
	private QRCodeReaderView mQReader;
	/**
	 * Set in onCreate from the system flash feature, and this field is what the click handler
	 * checks. The hasFlash() method of the same name inspects the open camera instead.
	 */
	private boolean hasFlash = false;
	private Camera.Parameters mCamParams;
	private ImageView btnFlash,imgHome,imgBack,imgSearch;
	private Context mContext;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_qr_scanner);
		mContext = this;
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		// The header title is left blank on this screen.
		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout)findViewById(R.id.rl_header);

		btnFlash = (ImageView) findViewById(R.id.img_btn_flash);
		mQReader = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		// Registers this activity so decoded text reaches onQRCodeRead.
		mQReader.setOnQRCodeReadListener(this);

		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		btnFlash.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Selected means the torch is on. The state and icon flip before the camera call,
				// and turnOnFlash or turnOffFlash flip them back if that call fails.
				if (hasFlash) {
					if (btnFlash.isSelected()) {
						btnFlash.setSelected(false);
						btnFlash.setImageResource(R.drawable.ic_action_flash_on);
						turnOffFlash();
					} else {
						btnFlash.setSelected(true);
						btnFlash.setImageResource(R.drawable.ic_action_flash_off);
						turnOnFlash();
					}
				} else {
					Toast.makeText(XPQRScannerLeads.this,
							"Flash Not Supported", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * Decides flash support from the open camera's parameters rather than the system feature. A
	 * null current flash mode returns false at once. A null or empty mode list, or one holding
	 * only "off", also gives false, and any other list gives true. For example, ["off"] yields
	 * false and ["off", "torch"] yields true.
	 */
	public boolean hasFlash() {
		boolean hasFlashMode = false;
		Camera.Parameters params = mQReader.getCameraManager().getCamera()
				.getParameters();
		String flashMode = params.getFlashMode();
		if (flashMode == null) {
			return false;
		}
		// check if flash has flash modes
		List<String> supportedFlashModes = params.getSupportedFlashModes();
		if (supportedFlashModes == null || supportedFlashModes.isEmpty()) {
			hasFlashMode = false;
		} else if (supportedFlashModes.size() == 1
				&& supportedFlashModes.get(0).equals(
				Camera.Parameters.FLASH_MODE_OFF)) {
			hasFlashMode = false;
		} else
			// flash modes are supported
			hasFlashMode = true;
		return hasFlashMode;
	}

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		try 
		{
			// The theme is re-read on every resume, so a theme stored while this screen was away
			// shows on return.
			setTheme();
			mQReader.getCameraManager().startPreview();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same theme pass as the general scanner: only the drawer icon color and the two header colors
	 * change views. A missing or unparseable theme ends in a caught JSONException, and any views
	 * not yet recolored keep their layout colors.
	 */
	private void setTheme() {
		try {
			Res res=new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			String ev_detail_theme = "" + expoThemeModel.getExpoTheme(mStore.get
					("selected_expo_id",""));

			Log.d(EventListFragment.class.getSimpleName(), "Dana==="+ev_detail_theme);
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

			// Empty means unset. The inner try stops a failed tint of the home_menu drawable from
			// skipping the header colors below.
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

			// Color.parseColor throws IllegalArgumentException for an unknown format. That
			// exception is caught at the end of this method, which also skips the title color
			// below.
			if (!ev_detail_page_header_bg_color.equals("")) {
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
		// Stops the preview started in onResume.
		mQReader.getCameraManager().stopPreview();
	}
	
	@Override
	public void onQRCodeRead(String strQRVal, PointF[] points)
	{
		// The first read ends the screen: the caller receives the value under "data" with result
		// code 10, which is not RESULT_OK (-1).
		Intent resultIntent = new Intent();
		resultIntent.putExtra("data", strQRVal);
		setResult(10, resultIntent);
		finish();
	}
	
	/**
	 * Both this and the next callback are empty, so a missing camera or a frame without a code
	 * gives no feedback.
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
		try 
		{
			mCamParams = mQReader.getCameraManager().getCamera().getParameters();
			mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mQReader.getCameraManager().getCamera().setParameters(mCamParams);
		} 
		catch (Exception e) 
		{
			// Puts the button back in the off state and icon, since the click handler marked it
			// selected before this call.
			Toast.makeText(XPQRScannerLeads.this, "Flash Not Supported", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			btnFlash.setSelected(false);
			btnFlash.setImageResource(R.drawable.ic_action_flash_on);
		}
		
	}
	
	
	private void turnOffFlash()
	{
		try 
		{
			mCamParams = mQReader.getCameraManager().getCamera().getParameters();
			mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mQReader.getCameraManager().getCamera().setParameters(mCamParams);
		}
		catch (Exception e)
		{
			// Restores the selected state and the torch-off icon, since the click handler cleared
			// them before this call.
			Toast.makeText(XPQRScannerLeads.this, "Flash Not Supported", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			btnFlash.setSelected(true);
			btnFlash.setImageResource(R.drawable.ic_action_flash_off);
		}
		
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before finish, so the caller sees RESULT_CANCELED with an empty "data"
		// extra.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("data", "");
		setResult(RESULT_CANCELED, resultIntent);
		finish();
		super.onBackPressed();
	}
}
