package com.lvrenyang.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for the label items: Base64 storage of bitmaps, resizing, and the
 * grey, threshold and raster steps that turn a bitmap into printer dots.
 */
public class ImageProcessing {

	/**
	 * Decodes Base64 text holding an encoded image. Characters outside the Base64 alphabet, such
	 * as the spaces an XML attribute leaves for line breaks, are skipped.
	 */
	public static Bitmap Base64StringToBitmap(String str) {
		// Text with bad Base64 padding makes android.util.Base64.decode throw
		// IllegalArgumentException. Bytes that are no known image make decodeByteArray return
		// null.
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The bitmap as PNG, in Base64 with the given android.util.Base64 flags.
	 */
	public static String BitmapToBase64String(Bitmap bitmap, int flags) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so a bitmap stored and read back keeps
		// the same pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), flags);
	}

	/**
	 * The bitmap at exactly w x h pixels.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		// Width and height are set independently, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * The bitmap scaled by sx in width and sy in height.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * One grey level 0-255 a pixel from ARGB pixels; alpha is not read.
	 */
	public static byte[] GrayImage(int[] pixels) {
		byte[] gray = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			// The weights add up to 1000, so the result stays within 0-255; pure red gives 255 *
			// 299 / 1000 = 76.
			gray[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
		}
		return gray;
	}

	/**
	 * Marks a black dot where the grey level is below 128.
	 */
	public static void format_K_threshold(int w, int h, byte[] gray, boolean[] out) {
		for (int i = 0; i < w * h; i++) {
			// The mask reads the byte as 0-255. Without it, grey 200 would be -56 and count as
			// black. gray and out need at least w * h entries.
			out[i] = (gray[i] & 0xff) < 128;
		}
	}

	/**
	 * Packs dots into rows of (w + 7) / 8 bytes, the leftmost dot in the high bit, 1 for black.
	 */
	public static byte[] Image1ToRasterData(int w, int h, boolean[] dots) {
		// The last byte of a row is padded, and its unused low bits stay 0, so they are white; a
		// width of 10 takes 2 bytes.
		int rowBytes = (w + 7) / 8;
		byte[] data = new byte[rowBytes * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Dot x = 9 lands in byte 1 of its row under mask 0x80 >> 1 = 0x40.
				if (dots[y * w + x])
					data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		return data;
	}
}
