/*
 * Checks the printer-font text item: its width from the GBK byte count, how scaling and turning
 * change its size, and the layout of its command.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSItemHardtextTest {

	@Test
	public void printerFontSizeScalesTurnAndCommand() throws Exception {
		DSLabelView label = newLabel(60, 40);
		// Two ASCII bytes and two GBK bytes for the Chinese character: 4 x 12 dots wide.
		DSItemHardtext text = label.addPageItemHardtext("AB中");
		assertEquals(mm(48), text.getItemSizeMmw(), 1e-9);
		assertEquals(mm(24), text.getItemSizeMmh(), 1e-9);

		text.setWidthScale(2);
		assertEquals(mm(96), text.getItemSizeMmw(), 1e-9);
		// A quarter turn swaps the sides: 24 dots across and 12 x 4 x 2 = 96 dots down.
		text.setDirection(1);
		assertEquals(mm(24), text.getItemSizeMmw(), 1e-9);
		assertEquals(mm(96), text.getItemSizeMmh(), 1e-9);

		text.setItemPosition(10, 5);
		byte[] cmd = text.cmdBytes();
		byte[] gbk = "AB中".getBytes("GBK");
		assertEquals(11 + gbk.length + 1, cmd.length);
		assertArrayEquals(new byte[] { 0x1a, 0x54, 0x01 }, Arrays.copyOf(cmd, 3));
		// A quarter turn moves the start right by the text's height.
		assertEquals(dots(10) + 24, le16(cmd, 3));
		assertEquals(dots(5), le16(cmd, 5));
		assertEquals(24, le16(cmd, 7));
		// The style is 2 + 512 + 4096 = 0x1202: direction 1 in bits 1-2, width scale 2 at bit 8
		// and height scale 1 at bit 12.
		assertEquals(1 << 1 | 2 << 8 | 1 << 12, le16(cmd, 9));
		assertArrayEquals(gbk, Arrays.copyOfRange(cmd, 11, 11 + gbk.length));
		// The closing zero is never written; it is left over from allocating the array.
		assertEquals(0, cmd[cmd.length - 1]);
	}
}
