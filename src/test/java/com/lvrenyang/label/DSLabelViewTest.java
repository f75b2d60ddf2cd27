/*
 * Exercises DSLabelView inside a real Activity under Robolectric. The tests cover fitting the page
 * scale to the view, finding and ordering items by name, tap selection and clamped dragging, the
 * XML save and load round trip, the printer command that wraps each item's command, and rendering
 * the page to a bitmap. Each test builds its label with newLabel and calls idle after any change
 * that needs a layout pass before it is measured.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSLabelViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pageScaleFitsTheViewAndReachesItems() {
		DSLabelView label = newLabel(50, 30);
		DSItemBox box = label.addPageItemBox();
		label.setPageScaleToFitWidth();
		idle();
		// The page fills the view less 120 px, which is 60 px of padding on each side. The box
		// takes the page scale, so its width is 20 mm, about 160 dots at 203 dpi, times that
		// scale.
		assertEquals(label.getWidth() - 120, page(label).getWidth(), 1);
		assertEquals(label.getPageScale(), box.getItemScale(), 0);
		assertEquals(20 / 25.4 * DPI * label.getPageScale(), box.getWidth(), 1);

		label.setPageScaleToFitHeight();
		idle();
		assertEquals(label.getHeight() - 120, page(label).getHeight(), 1);

		label.setPageVersion("2.1");
		assertEquals("2.1", label.getPageVersion());
	}

	@Test
	public void findListDeleteAndClearItems() {
		DSLabelView label = newLabel(60, 40);
		DSItemView a = label.addPageItemBox();
		DSItemView b = label.addPageItemLine();
		a.setItemName("a");
		b.setItemName("b");
		assertSame(b, label.getPageItem("b"));
		assertNull(label.getPageItem("c"));
		assertEquals(Arrays.asList(a, b), label.getPageItems());

		label.deletePageItem(a);
		assertEquals(Arrays.asList(b), label.getPageItems());
		label.clearPageItems();
		assertTrue(label.getPageItems().isEmpty());
	}

	@Test
	public void tapSelectsAndDragIsClampedToThePage() {
		DSLabelView label = newLabel(30, 20);
		DSItemBox box = label.addPageItemBox();
		box.setItemPosition(1, 1);
		idle();
		// A tap at (100, 100) with no move lands on the box and checks it; a second tap there
		// unchecks it.
		drag(label, 100, 100);
		assertTrue(box.isChecked());
		drag(label, 100, 100);
		assertFalse(box.isChecked());

		// The drag is clamped at the far corner: a 20 × 10 mm box on a 30 × 20 mm page stops at
		// (10, 10). A drag leaves the box unchecked.
		drag(label, 100, 100, 2100, 2100);
		assertEquals(30 - 20, box.getItemPositionMmx(), 1e-9);
		assertEquals(20 - 10, box.getItemPositionMmy(), 1e-9);
		assertFalse(box.isChecked());
		// The start point lies on the box at its new place, and the large negative move clamps it
		// back to (0, 0).
		drag(label, 200, 180, -4000, -4000);
		assertEquals(0, box.getItemPositionMmx(), 1e-9);
		assertEquals(0, box.getItemPositionMmy(), 1e-9);
	}

	@Test
	public void saveAndLoadRestoresEveryKindAndBadFileChangesNothing() throws Exception {
		DSLabelView label = newLabel(60, 40);
		label.setPageVersion("7");
		DSItemText text = label.addPageItemText("Text 文本");
		text.setTextSize(30);
		text.setBold(true);
		text.setUnderline(true);
		text.setSpacing(1.5f, 2);
		DSItemHardtext hardtext = label.addPageItemHardtext("HT");
		hardtext.setHeightScale(2);
		DSItemBarcode barcode = label.addPageItemBarcode("123");
		barcode.setUnitWidth(2);
		DSItemQrcode qr = label.addPageItemQrcode("QR");
		qr.setEcc(4);
		DSItemBitmap bitmap = label.addPageItemBitmap(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
		bitmap.setDirection(1);
		DSItemLine line = label.addPageItemLine();
		line.setDegree(30);
		DSItemBox box = label.addPageItemBox();
		box.setBorderWidth(1);
		List<DSItemView> items = label.getPageItems();
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setItemName("item" + i);
			// Distinct names and positions give the round trip state that it could lose.
			items.get(i).setItemPosition(i, 2 * i);
		}

		File first = tmp.newFile("first.xml");
		File second = tmp.newFile("second.xml");
		assertTrue(label.write(first.getPath()));
		// The target starts with a different page size and an extra box, so a successful read must
		// replace both.
		DSLabelView loaded = newLabel(10, 10);
		loaded.addPageItemBox();
		assertTrue(loaded.read(first.getPath()));
		assertTrue(loaded.write(second.getPath()));
		// Writing the loaded label gives the same text as the first file, so every property
		// written was restored. The item types also come back in insertion order.
		assertEquals(new String(Files.readAllBytes(first.toPath()), "UTF-8"),
				new String(Files.readAllBytes(second.toPath()), "UTF-8"));
		List<DSItemType> types = new ArrayList<DSItemType>();
		for (DSItemView item : loaded.getPageItems())
			types.add(item.getItemType());
		assertEquals(Arrays.asList(DSItemType.TEXT, DSItemType.HARDTEXT, DSItemType.BARCODE, DSItemType.QRCODE,
				DSItemType.BITMAP, DSItemType.LINE, DSItemType.BOX), types);

		File bad = tmp.newFile("bad.xml");
		// Truncated XML makes read return false, and the label keeps its 7 items and its 60 mm
		// width.
		Files.write(bad.toPath(), "<DSPageViewData mmw=".getBytes("UTF-8"));
		assertFalse(loaded.read(bad.getPath()));
		assertEquals(7, loaded.getPageItems().size());
		assertEquals(60, loaded.getPageSizeMmw(), 0);
	}

	@Test
	public void pageCommandWrapsItemsInChildOrder() {
		DSLabelView label = newLabel(60, 40);
		byte[] box = label.addPageItemBox().cmdBytes();
		byte[] line = label.addPageItemLine().cmdBytes();
		byte[] cmd = label.cmdBytes();

		// The command is a 12-byte header, two 14-byte item commands in child order, a 3-byte end
		// and a 4-byte trailer. The page size is given in dots: 60 mm × 203 / 25.4 ≈ 479.5, which
		// becomes 480, and 40 mm gives 320.
		assertEquals(12 + 14 + 14 + 3 + 4, cmd.length);
		assertArrayEquals(new byte[] { 0x1a, 0x5b, 1, 0, 0, 0, 0 }, Arrays.copyOf(cmd, 7));
		assertEquals(480, le16(cmd, 7));
		assertEquals(320, le16(cmd, 9));
		assertArrayEquals(box, Arrays.copyOfRange(cmd, 12, 26));
		assertArrayEquals(line, Arrays.copyOfRange(cmd, 26, 40));
		assertArrayEquals(new byte[] { 0x1a, 0x5d, 0, 0x1a, 0x4f, 1, 1 }, Arrays.copyOfRange(cmd, 40, 47));
	}

	@Test
	public void bitmapOfThePageShowsItsItems() {
		DSLabelView label = newLabel(60, 40);
		DSItemBox box = label.addPageItemBox();
		box.setItemPosition(20, 20);
		idle();
		Bitmap page = label.toBitmap();
		assertEquals(page(label).getWidth(), page.getWidth());
		assertEquals(page(label).getHeight(), page.getHeight());
		// Pixel (40, 40) lies above and left of the box, which starts at 20 mm, about 159 dots, so
		// it is white. One pixel in from the box's left edge and 20 dots down falls on the edge,
		// so it is dark.
		assertEquals(Color.WHITE, page.getPixel(40, 40));
		int left = (int) (20 / 25.4 * DPI);
		assertTrue(Color.red(page.getPixel(left + 1, left + 20)) < 128);
	}
}
