/*
 * A plain stand-in of QRCodeReaderView 1.x (com.dlazaro66.qrcodereaderview), written for this
 * project: only the members the app calls. A SurfaceView that shows the back camera's preview and
 * decodes each preview frame (NV21; its luminance plane) with zxing's QRCodeReader, telling the
 * listener what it read. A frame can be fed as the camera would through onPreviewFrame (under
 * Robolectric: shadowOf(getCameraManager().getCamera()).invokePreviewCallback(frame)).
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface OnQRCodeReadListener {

		void onQRCodeRead(String text, PointF[] points);

		void cameraNotFound();

		void QRCodeNotFoundOnCamImage();
	}

	private static final String TAG = "QRCodeReaderView";
	private OnQRCodeReadListener mOnQRCodeReadListener;
	private final QRCodeReader mQRCodeReader = new QRCodeReader();
	private final CameraManager mCameraManager = new CameraManager(this);

	public QRCodeReaderView(Context context) {
		this(context, null);
	}

	public QRCodeReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
		mOnQRCodeReadListener = listener;
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	void cameraNotFound() {
		if (mOnQRCodeReadListener != null) {
			mOnQRCodeReadListener.cameraNotFound();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCameraManager.getCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mCameraManager.stopPreview();
		mCameraManager.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCameraManager.closeDriver();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mOnQRCodeReadListener == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			ResultPoint[] found = result.getResultPoints();
			PointF[] points = new PointF[found == null ? 0 : found.length];
			for (int i = 0; i < points.length; i++) {
				points[i] = new PointF(found[i].getX(), found[i].getY());
			}
			mOnQRCodeReadListener.onQRCodeRead(result.getText(), points);
		} catch (ReaderException e) {
			mOnQRCodeReadListener.QRCodeNotFoundOnCamImage();
		} finally {
			mQRCodeReader.reset();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG, "detached; camera released");
		mCameraManager.closeDriver();
	}
}
