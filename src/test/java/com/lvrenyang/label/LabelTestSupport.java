package com.lvrenyang.label;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

/**
 * Shared set-up: a DSLabelView as an Activity's content, as a host app shows it.
 */
class LabelTestSupport {

	static final double DPI = 203;

	static DSLabelView newLabel(double mmw, double mmh) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DSLabelView label = new DSLabelView(activity);
		activity.setContentView(label);
		label.setPageSize(mmw, mmh, DPI, DPI, 1);
		// Runs layout now so tests can read view sizes at once.
		idle();
		return label;
	}

	/** Runs the pending layout and draw passes. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static DSScrollView scroll(DSLabelView label) {
		// The label holds a scroll view, which holds the page view.
		return (DSScrollView) label.getChildAt(0);
	}

	static DSPageView page(DSLabelView label) {
		return (DSPageView) scroll(label).getChildAt(0);
	}

	static int dots(double mm) {
		// Truncates: 1 mm is 7.99 dots and gives 7.
		return (int) (mm / 25.4 * DPI);
	}

	static double mm(double dots) {
		// mm(1), about 0.125 mm, serves as a one-dot tolerance.
		return dots / DPI * 25.4;
	}

	/** A 16-bit value sent low byte first. */
	static int le16(byte[] data, int offset) {
		// Masking undoes Java's signed bytes; without it 480, sent as 0xE0 0x01, would not read
		// back as 480.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
	}

	/** A finger put down, moved through the given points with layout in between, and lifted. */
	static void drag(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		// The last pair is where the finger lifts; with a single pair the finger goes down and up
		// at one point, a tap.
		int last = xy.length - 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i <= last; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
			// Lets each move lay out before the next, as between real frames.
			idle();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
		idle();
	}
}
