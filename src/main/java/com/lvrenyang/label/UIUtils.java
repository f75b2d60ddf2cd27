package com.lvrenyang.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.StaticLayout;
import android.view.View;

/**
 * Draws views and text layouts into bitmaps.
 */
public class UIUtils {

	/**
	 * The view drawn at its current size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The view must have a size: a width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The layout drawn on white, so that the background stays white when it is thresholded.
	 */
	public static Bitmap getBitmapFromStaticLayout(StaticLayout layout) {
		// Without the white fill, transparent pixels would read as grey 0 and print black.
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		layout.draw(canvas);
		return bitmap;
	}
}
