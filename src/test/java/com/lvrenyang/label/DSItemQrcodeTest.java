/*
 * Checks that the QR item's size follows the version's module count, and that a failed encoding
 * still leaves a drawable box.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemQrcodeTest {

	@Test
	public void versionSetsModulesAndCommandCarriesText() {
		DSLabelView label = newLabel(60, 40);
		DSItemQrcode qr = label.addPageItemQrcode("HELLO");
		// Version 1 is 21 modules, 4 dots each.
		assertEquals(mm(84), qr.getItemSizeMmw(), 1e-9);
		assertEquals(mm(84), qr.getItemSizeMmh(), 1e-9);
		qr.setVersion(3);
		// Version 3 has 29 modules, so the side becomes 29 x 4 dots.
		assertEquals(mm(29 * 4), qr.getItemSizeMmw(), 1e-9);

		byte[] cmd = qr.cmdBytes();
		assertArrayEquals(new byte[] { 0x1a, 0x31, 0x00, 3, 2, 0, 0, 0, 0, 4, 0, 'H', 'E', 'L', 'L', 'O', 0 }, cmd);
	}

	@Test
	public void textTooLongForVersionGivesBox() {
		DSLabelView label = newLabel(60, 40);
		char[] text = new char[200];
		Arrays.fill(text, 'x');
		DSItemQrcode qr = label.addPageItemQrcode(new String(text));
		// 200 characters do not fit version 1, so the encoder fails and the matrix is null.
		qr.setVersion(1);
		assertEquals(10, qr.getItemSizeMmw(), 1e-9);
		assertEquals(10, qr.getItemSizeMmh(), 1e-9);
		idle();
		// onDraw skips the modules when the matrix is null, so drawing the page must not fail.
		label.toBitmap();
	}
}
