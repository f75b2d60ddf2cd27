/*
 * Checks that a line's item box and printed end points follow its angle.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemLineTest {

	@Test
	public void sizeAndEndPointsFollowTheAngle() {
		DSLabelView label = newLabel(60, 40);
		DSItemLine line = label.addPageItemLine();
		line.setItemPosition(10, 5);
		assertEquals(20, line.getItemSizeMmw(), 1e-9);
		assertEquals(0.5, line.getItemSizeMmh(), 1e-9);

		byte[] cmd = line.cmdBytes();
		assertEquals(14, cmd.length);
		assertEquals(0x5c, cmd[1]);
		assertEquals(79, le16(cmd, 3));
		// The end lies one line length of 160 dots right of the start, give or take a dot of
		// rounding.
		assertEquals(79 + 160, le16(cmd, 7), 1);
		assertEquals(le16(cmd, 5), le16(cmd, 9));
		assertEquals(3, le16(cmd, 11));
		assertEquals(1, cmd[13]);

		line.setDegree(90);
		assertEquals(0.5, line.getItemSizeMmw(), 1e-9);
		assertEquals(20, line.getItemSizeMmh(), 1e-9);
		cmd = line.cmdBytes();
		// At 90 degrees the cosine is not exactly zero, but rounding brings both x values
		// together.
		assertEquals(le16(cmd, 3), le16(cmd, 7));
		assertEquals(160, le16(cmd, 9) - le16(cmd, 5), 1);
	}
}
