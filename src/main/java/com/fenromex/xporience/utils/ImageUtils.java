package com.fenromex.xporience.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmap helpers and the camera output file.
 */
public class ImageUtils {

	/** A new empty JPEG file in IMAGES_DIR for the camera to write into. */
	public static File createImageFile() throws IOException {
		File dir = new File(FileUtils.IMAGES_DIR);
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
	}

	/**
	 * Blurred copy: the bitmap is shrunk by scale (0.2 keeps a fifth of each side), blurred with a
	 * box of the given radius (three passes, close to a gaussian) and returned at that small size;
	 * an ImageView stretches it back.
	 */
	public static Bitmap fastblur(Bitmap source, float scale, int radius) {
		int w = Math.max(1, Math.round(source.getWidth() * scale));
		int h = Math.max(1, Math.round(source.getHeight() * scale));
		Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One pass of a box blur along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = src[horizontal ? line * w + k : k * w + line];
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				dst[horizontal ? line * w + i : i * w + line] = Color.argb(a / n, red / n, g / n, b / n);
			}
		}
	}

	/** The bitmap scaled so that its longer side is size pixels, keeping the aspect ratio. */
	public static Bitmap getScaledBitmap(Bitmap bitmap, int size) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float ratio = (float) size / Math.max(w, h);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
	}

	/** Copy with every white pixel made transparent (a QR code over the screen's background). */
	public static Bitmap makeTransparent(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < pix.length; i++) {
			if (pix[i] == Color.WHITE) {
				pix[i] = Color.TRANSPARENT;
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}
}
