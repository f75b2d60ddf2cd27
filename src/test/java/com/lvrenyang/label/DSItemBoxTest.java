/*
 * Checks that a box keeps the size set in mm and that its command gives both corners in dots, with
 * the line width and colour the test expects by default.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemBoxTest {

	@Test
	public void sizeAndCornersInDots() {
		DSLabelView label = newLabel(60, 40);
		DSItemBox box = label.addPageItemBox();
		box.setBoxWidth(30);
		box.setBoxHeight(15);
		box.setItemPosition(10, 5);
		assertEquals(30, box.getItemSizeMmw(), 1e-9);
		assertEquals(15, box.getItemSizeMmh(), 1e-9);

		byte[] cmd = box.cmdBytes();
		assertEquals(14, cmd.length);
		assertEquals(0x26, cmd[1]);
		assertEquals(dots(10), le16(cmd, 3));
		assertEquals(dots(5), le16(cmd, 5));
		// The far corner is the position plus the size, each converted to dots separately.
		assertEquals(dots(10) + dots(30), le16(cmd, 7));
		assertEquals(dots(5) + dots(15), le16(cmd, 9));
		assertEquals(dots(0.5), le16(cmd, 11));
		assertEquals(1, cmd[13]);
	}
}
