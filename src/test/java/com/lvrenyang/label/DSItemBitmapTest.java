/*
 * Checks that a bitmap item thresholds its pixels into printer dots, packs them into its command,
 * and comes back unchanged after the label file is written and read.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemBitmapTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsItsDotsAndSurvivesSaveAndLoad() throws Exception {
		// 16 x 8 pixels: black on the left half, white on the right.
		Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				bitmap.setPixel(x, y, Color.BLACK);
		// The grey of this pixel is (200*299 + 220*587 + 30*114) / 1000 = 192, which is at or
		// above 128, so it stays a white dot.
		bitmap.setPixel(12, 3, Color.rgb(200, 220, 30));

		DSLabelView label = newLabel(60, 40);
		DSItemBitmap item = label.addPageItemBitmap(bitmap);
		item.setImgWidth(mm(16) + 0.01);
		item.setImgHeight(mm(8) + 0.01);
		item.setWidthScale(2);
		assertEquals(2 * (mm(16) + 0.01), item.getItemSizeMmw(), 1e-9);

		byte[] cmd = item.cmdBytes();
		assertEquals(16, le16(cmd, 7));
		assertEquals(8, le16(cmd, 9));
		// Width scale in bits 8-11, height scale in bits 12-15.
		assertEquals(0x1200, le16(cmd, 11));
		// 13 header bytes, then 8 rows of (16 + 7) / 8 = 2 bytes each.
		assertEquals(13 + 2 * 8, cmd.length);
		for (int row = 0; row < 8; row++) {
			// In each row the eight black pixels fill the first byte, and the right half, coloured
			// pixel included, leaves the second byte zero.
			assertEquals((byte) 0xff, cmd[13 + 2 * row]);
			assertEquals(0, cmd[14 + 2 * row]);
		}

		String file = new File(tmp.getRoot(), "bitmap.xml").getPath();
		assertTrue(label.write(file));
		DSLabelView loaded = newLabel(10, 10);
		assertTrue(loaded.read(file));
		Bitmap back = ((DSItemBitmap) loaded.getPageItems().get(0)).getBitmap();
		assertTrue(bitmap.sameAs(back));
	}
}
