/*
 * A plain stand-in of simple-crop-image-lib's CropImage activity (eu.janmuller.android.simplecropimage),
 * written for this project: only the extras the app passes. It crops the image at "image-path" to
 * the largest centred area of ratio "aspectX":"aspectY" (the whole image without them), writes it
 * back to the same file as JPEG and finishes with RESULT_OK and "image-path"; RESULT_CANCELED when
 * the file can't be read or written. There is no crop screen: the default crop area is taken.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	private static final String IMAGE_PATH = "image-path";
	private static final String ASPECT_X = "aspectX";
	private static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra(IMAGE_PATH);
		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		if (image == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = intent.getIntExtra(ASPECT_X, 0);
		int aspectY = intent.getIntExtra(ASPECT_Y, 0);
		int width = image.getWidth();
		int height = image.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
				width, height);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (IOException e) {
			Log.e("CropImage", "can't write " + path, e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
