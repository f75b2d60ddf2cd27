/*
 * Checks that a text item's size in mm follows its text, outer width and height scale, and that
 * its print command is a 13-byte header with the raster width and height, followed by packed rows
 * of dots. darkBytes counts the set bytes in those rows, so the test can tell an inked raster from
 * a blank one.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemTextTest {

	/**
	 * Starts past the 13-byte header, so only raster bytes are counted and any printed dot makes
	 * the count non-zero.
	 */
	private static int darkBytes(byte[] cmd) {
		int n = 0;
		for (int i = 13; i < cmd.length; i++)
			if (cmd[i] != 0)
				n++;
		return n;
	}

	@Test
	public void sizeFollowsTextAndScalesAndRasterHoldsItsDots() {
		DSLabelView label = newLabel(60, 40);
		DSItemText text = label.addPageItemText("HI");
		double mmw = text.getItemSizeMmw();
		double mmh = text.getItemSizeMmh();
		assertTrue(mmw > 0 && mmh > 0);

		// The outer width stays until zero asks for one line again.
		text.setText("HIHI");
		// The text doubles but the width stays within one dot, because the outer width set by the
		// first text is still held.
		assertEquals(mmw, text.getItemSizeMmw(), mm(1));
		text.setOuterWidth(0);
		assertEquals(mmh, text.getItemSizeMmh(), 1e-9);
		assertTrue(text.getItemSizeMmw() > 1.5 * mmw);
		text.setHeightScale(2);
		assertEquals(2 * mmh, text.getItemSizeMmh(), mm(1));

		byte[] cmd = text.cmdBytes();
		// Width and height are read low byte first at offsets 7 and 9. The width is a multiple of
		// 8 so each row packs into whole bytes; for example, width 96 and height 24 give 13 + 12 ×
		// 24 = 301 bytes.
		int width = le16(cmd, 7);
		int height = le16(cmd, 9);
		assertEquals(0, width % 8);
		assertEquals(13 + width / 8 * height, cmd.length);
		assertTrue(darkBytes(cmd) > 0);

		// A blank text is all white page: no dot may print.
		text.setText(" ");
		assertEquals(0, darkBytes(text.cmdBytes()));
	}
}
