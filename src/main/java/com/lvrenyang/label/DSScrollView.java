package com.lvrenyang.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Scroll area around the page: a drag that reaches it scrolls both ways by the finger's move,
 * kept between 0 and the child's size plus padding less its own size.
 */
@SuppressLint("ClickableViewAccessibility")
public class DSScrollView extends FrameLayout {

	private float lastX;
	private float lastY;

	protected DSScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Screen coordinates, so the move between events does not depend on where this view
			// sits.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Expects a child; with none, getChildAt returns null.
			View child = getChildAt(0);
			// A 800-pixel child with 20 of padding in a 600-pixel view allows 220; a smaller child
			// allows 0.
			int maxX = Math.max(0, child.getWidth() + getPaddingLeft() + getPaddingRight() - getWidth());
			int maxY = Math.max(0, child.getHeight() + getPaddingTop() + getPaddingBottom() - getHeight());
			// Content follows the finger, so the scroll moves against it.
			int x = (int) (getScrollX() - (event.getRawX() - lastX));
			int y = (int) (getScrollY() - (event.getRawY() - lastY));
			scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
			// Updated on every move, so the next delta starts from this event.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		default:
			break;
		}
		// True for every action, so the rest of the gesture keeps coming here.
		return true;
	}

	/**
	 * The parent draws the rulers from this view's scroll offset.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		((View) getParent()).invalidate();
	}
}
