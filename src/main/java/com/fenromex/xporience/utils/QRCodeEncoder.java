/*
 * Turns a string into a square barcode bitmap: the constructor fixes the content, the zxing format
 * and the side length, and encodeAsBitmap encodes the text into a BitMatrix, then copies each
 * module of it into one black or white pixel.
 */
package com.fenromex.xporience.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a barcode bitmap (black on white) with zxing. The callers pass type "TEXT_TYPE",
 * whose content is the text itself, and the format name of a zxing BarcodeFormat.
 */
public class QRCodeEncoder {

	private final String mContents;
	private final BarcodeFormat mFormat;
	private final int mDimension;

	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		mContents = data;
		// A null format gives QR_CODE; a name that is not a BarcodeFormat constant makes valueOf
		// throw IllegalArgumentException.
		mFormat = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
		mDimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		if (mContents == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		// The UTF-8 hint is set only when some character is above 0xFF: "Cafe" is encoded with no
		// hints, "5€" gets CHARACTER_SET UTF-8.
		for (int i = 0; i < mContents.length(); i++) {
			if (mContents.charAt(i) > 0xFF) {
				hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				break;
			}
		}
		BitMatrix matrix = new MultiFormatWriter().encode(mContents, mFormat, mDimension, mDimension, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		// Row-major pixels, index y * w + x, sized from the matrix rather than from mDimension.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
