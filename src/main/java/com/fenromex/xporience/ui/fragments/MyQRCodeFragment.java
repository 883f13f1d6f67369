/*
 * Shows a QR code built from the current user's profile fields, which it reads from the host
 * activity's store. The code is sized to the display's shorter side. initBarcode runs once in
 * onCreateView and again on every onResume, and each run re-reads the store and re-encodes the
 * bitmap into the image view. Analytics start in onStart and stop in onStop.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.utils.QRCodeEncoder;
import com.fenromex.xporience.utils.Utils;

public class MyQRCodeFragment extends XPFragment  {

	private HomeActivity mActInstance;
	private ImageView mBarcode;
	public MyQRCodeFragment() {
		// Required empty public constructor
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a HomeActivity, because getUserProfileString reads mStore through this
		// reference.
		mActInstance = (HomeActivity)getActivity();
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any failure while rebuilding on resume is printed and ignored, and the previous
			// image stays in place.
			initBarcode();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		View mView = inflater
				.inflate(R.layout.fragment_qr_code, container, false);
		mBarcode= (ImageView) mView.findViewById(R.id.img_barcode_container);
		// mBarcode must be assigned first. Only WriterException is caught inside initBarcode, so
		// other exceptions reach the caller here.
		initBarcode();
		return mView;
	}
	
	@SuppressLint("NewApi")
	private void initBarcode(){		
		WindowManager mWinMgr = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWinMgr.getDefaultDisplay();
		int mWidth, mHeight;
		Point mPoint = new Point();
		// Display.getSize is only available from API 13
		if (Build.VERSION.SDK_INT >= 13) {
			mDisplay.getSize(mPoint);
			mWidth = mPoint.x;
			mHeight = mPoint.y;
		} else {
			mWidth = mDisplay.getWidth();
			mHeight = mDisplay.getHeight();
		}
		// For a 720x1280 display the result is 720, so the square code fits the short side in
		// either orientation.
		int mSmallerDime = mWidth < mHeight ? mWidth : mHeight;
		QRCodeEncoder mQREncoder = new QRCodeEncoder(getUserProfileString(), null,
				   "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), mSmallerDime );
		
		try {
			Bitmap mQRBitmap = mQREncoder.encodeAsBitmap();
			mBarcode.setImageBitmap(mQRBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	// Builds "id:$badge:$name:$mobile:$" followed by the user type letter
	private String getUserProfileString() {
		String jString = "";
		try {
			jString = mActInstance.mStore.get("end_user_id",""); 
			jString = jString  + ":$" + mActInstance.mStore.get("badge_number",""); 
			jString = jString  + ":$" + mActInstance.mStore.get("end_user_name",""); 
			jString = jString  + ":$" + mActInstance.mStore.get("end_user_mobile",""); 
			jString = jString  + ":$" ;
			// For example, id 12, badge B7, name N, mobile 555 and type "1" give
			// "12:$B7:$N:$555:$v". A missing key contributes "". Any type other than "1" or "2"
			// leaves the string ending in ":$".
			if(mActInstance.mStore.get("user_type","").equals("1")){
				jString = jString  +"v" ; 
			} else if(mActInstance.mStore.get("user_type","").equals("2")){
				jString = jString  + "e" ; 
			}
			Log.d("getUserProfileString===>", "jString getUserProfileString length==>"+jString.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jString;
	}
}
