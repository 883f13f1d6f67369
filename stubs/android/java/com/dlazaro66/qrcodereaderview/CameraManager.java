/*
 * A plain stand-in of the camera manager that QRCodeReaderView 1.x hands out through
 * getCameraManager(), written for this project: only the members the app calls. It opens the back
 * camera when first needed and runs its preview into the reader view, which gets every frame.
 */
package com.dlazaro66.qrcodereaderview;

import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

public class CameraManager {

	private static final String TAG = "CameraManager";
	private final QRCodeReaderView mView;
	private Camera mCamera;
	private boolean mPreviewing;

	CameraManager(QRCodeReaderView view) {
		mView = view;
	}

	/** The open camera, opened now if needed; null when the device has none. */
	public Camera getCamera() {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				Log.e(TAG, "camera open failed", e);
			}
			if (mCamera == null) {
				mView.cameraNotFound();
			}
		}
		return mCamera;
	}

	public void startPreview() {
		Camera camera = getCamera();
		if (camera == null || mPreviewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(mView.getHolder());
		} catch (IOException e) {
			Log.e(TAG, "preview display", e);
		}
		camera.setPreviewCallback(mView);
		camera.startPreview();
		mPreviewing = true;
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	void closeDriver() {
		stopPreview();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
