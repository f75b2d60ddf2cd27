/*
 * Checks that a drag starting on an item moves the item and leaves the scroll alone, while a drag
 * on empty page scrolls it. The scroll stays between zero and the page size plus 120 px of padding
 * minus the view size, and the label is redrawn so its rulers follow.
 */
package com.lvrenyang.label;

import static com.lvrenyang.label.LabelTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSScrollViewTest {

	@Test
	public void backgroundDragScrollsWithinPageAndItemDragMovesItem() {
		DSLabelView label = newLabel(150, 150);
		DSItemBox box = label.addPageItemBox();
		box.setItemPosition(1, 1);
		idle();
		DSScrollView scroll = scroll(label);
		// A 150 mm page is about 1199 px, which with the padding exceeds the view, so both scroll
		// ranges are positive.
		int maxX = page(label).getWidth() + 120 - scroll.getWidth();
		int maxY = page(label).getHeight() + 120 - scroll.getHeight();
		assertTrue(maxX > 0 && maxY > 0);

		// The box covers page pixels 8 to 167 across and 8 to 87 down, at 60 px of padding.
		drag(label, 100, 100, 110, 120);
		// Finger pixels map one to one onto dots here, so a 10, 20 px move shifts the box by
		// mm(10) and mm(20).
		assertEquals(1 + mm(10), box.getItemPositionMmx(), mm(1));
		assertEquals(1 + mm(20), box.getItemPositionMmy(), mm(1));
		assertEquals(0, scroll.getScrollX());
		assertEquals(0, scroll.getScrollY());

		shadowOf(label).clearWasInvalidated();
		// The point (250, 250) misses the box, so the page scrolls. A move of −50, −30 px scrolls
		// by +50, +30, and the content follows the finger.
		drag(label, 250, 250, 200, 220);
		assertEquals(50, scroll.getScrollX());
		assertEquals(30, scroll.getScrollY());
		// The rulers are drawn by the label from the new scroll offset.
		assertTrue(shadowOf(label).wasInvalidated());

		drag(label, 250, 250, -5000, -5000);
		assertEquals(maxX, scroll.getScrollX());
		assertEquals(maxY, scroll.getScrollY());
		drag(label, 250, 250, 9000, 9000);
		assertEquals(0, scroll.getScrollX());
		assertEquals(0, scroll.getScrollY());
	}
}
