/*
 * Checks the Code 128 item: its size from the module count, the swap of width and height on a
 * quarter turn, the command bytes, and the fallback box for text the symbology cannot carry.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemBarcodeTest {

	@Test
	public void code128SizeTurnAndCommand() {
		DSLabelView label = newLabel(60, 40);
		DSItemBarcode barcode = label.addPageItemBarcode("ABC");
		// Start B, three characters and the check character of 11 modules each, stop of 13.
		double mmw = mm(68);
		assertEquals(mmw, barcode.getItemSizeMmw(), 1e-9);
		double mmh = barcode.getItemSizeMmh();

		// Direction 1 is a quarter turn, so the stored width and height trade places.
		barcode.setDirection(1);
		assertEquals(mmh, barcode.getItemSizeMmw(), 1e-9);
		assertEquals(mmw, barcode.getItemSizeMmh(), 1e-9);

		byte[] cmd = barcode.cmdBytes();
		// An 11-byte header, the three text bytes, and a closing zero byte.
		assertEquals(11 + 3 + 1, cmd.length);
		assertArrayEquals(new byte[] { 0x1a, 0x30, 0x00 }, java.util.Arrays.copyOf(cmd, 3));
		assertArrayEquals(new byte[] { 'A', 'B', 'C', 0 }, java.util.Arrays.copyOfRange(cmd, 11, 15));
	}

	@Test
	public void textCode128CannotCarryGivesDrawableBox() {
		DSLabelView label = newLabel(60, 40);
		DSItemBarcode empty = label.addPageItemBarcode("");
		DSItemBarcode chinese = label.addPageItemBarcode("条码");
		// DSCode128 gives an empty pattern for both texts, and each still gets a 10 x 10 mm box.
		for (DSItemBarcode barcode : new DSItemBarcode[] { empty, chinese }) {
			assertEquals(10, barcode.getItemSizeMmw(), 1e-9);
			assertEquals(10, barcode.getItemSizeMmh(), 1e-9);
		}
		idle();
		Bitmap page = label.toBitmap();
		assertEquals(page(label).getWidth(), page.getWidth());
	}
}
