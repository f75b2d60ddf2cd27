package com.lvrenyang.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class ImageProcessingTest {

	@Test
	public void greyThresholdAndRasterRules() {
		// White, black, and a transparent pixel, which counts as black.
		byte[] gray = ImageProcessing.GrayImage(new int[] { 0xffffffff, 0xff000000, 0x00000000 });
		// White gives 255 * 1000 / 1000 = 255. The transparent pixel gives 0 because alpha is not
		// read.
		assertArrayEquals(new byte[] { (byte) 255, 0, 0 }, gray);

		boolean[] dots = new boolean[2];
		// 127 is under 128 and turns black; 128 stays white.
		ImageProcessing.format_K_threshold(2, 1, new byte[] { 127, (byte) 128 }, dots);
		assertArrayEquals(new boolean[] { true, false }, dots);

		// Rows of 10 dots take 2 bytes each, the leftmost dot in the high bit.
		boolean[] image = new boolean[20];
		image[0] = true;
		image[9] = true;
		// Index 17 is row 1, x 7: byte 2, bit 0x01.
		image[10 + 7] = true;
		assertArrayEquals(new byte[] { (byte) 0x80, 0x40, 0x01, 0x00 },
				ImageProcessing.Image1ToRasterData(10, 2, image));
	}
}
