/*
 * Runs under Robolectric with a real Activity, so each DSLabelView is laid out as in an app. Item
 * positions and the box size are in mm on the page set by setPageSize. The file written by the
 * first view is what the second view reads, and the looper is idled after read so its pending
 * layout and draw passes run before toBitmap.
 */
package com.lvrenyang.label;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part: a label with one item of each kind, saved, loaded into a second view on
 * the screen, and turned into printer bytes and a picture under target/example.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DSLabelView label = new DSLabelView(activity);
		activity.setContentView(label);
		// The page is 60 × 40 mm at 203 dpi across and down, with the same last argument that
		// newLabel uses.
		label.setPageSize(60, 40, 203, 203, 1);

		label.addPageItemText("Label 标签").setItemPosition(2, 2);
		label.addPageItemHardtext("AB12").setItemPosition(2, 10);
		label.addPageItemBarcode("ABC123").setItemPosition(2, 16);
		label.addPageItemQrcode("HELLO").setItemPosition(45, 2);
		// A white 40 × 40 bitmap with a black circle of radius 18 at its center gives the bitmap
		// item both light and dark pixels.
		Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(logo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawCircle(20, 20, 18, paint);
		label.addPageItemBitmap(logo).setItemPosition(45, 16);
		DSItemLine line = label.addPageItemLine();
		line.setLineLength(40);
		line.setItemPosition(2, 35);
		DSItemBox box = label.addPageItemBox();
		// A 58 × 38 mm box at (1, 1) reaches 59 mm and 39 mm, leaving a 1 mm margin on every side
		// of the 60 × 40 mm page.
		box.setBoxWidth(58);
		box.setBoxHeight(38);
		box.setItemPosition(1, 1);

		// The path is relative to the working directory, and mkdirs creates any missing folders.
		File dir = new File("target/example");
		dir.mkdirs();
		String xml = new File(dir, "label.xml").getPath();
		label.write(xml);

		DSLabelView loaded = new DSLabelView(activity);
		activity.setContentView(loaded);
		loaded.read(xml);
		shadowOf(Looper.getMainLooper()).idle();

		byte[] cmd = loaded.cmdBytes();
		// The try-with-resources block closes the stream even if the write throws.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "label.bin"))) {
			out.write(cmd);
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "label.png"))) {
			loaded.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("label: " + loaded.getPageItems().size() + " items, " + cmd.length + " command bytes");
	}
}
