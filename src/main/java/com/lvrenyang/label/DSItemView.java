/*
 * Base view for a label item that keeps its position and size in millimetres together with DPI and
 * a screen scale. Each setter stores its values and calls relay, which turns them into pixel
 * layout params. Touch handling drags the item within the bounds of the parent DSPageView and
 * treats a press without movement as a tap that toggles the checked state. onDraw draws only the
 * red checked and green pressed borders; subclasses draw their content first and then call it.
 * cmdBytes returns no bytes here.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DSItemView extends View{
	/**
	 * Holds the DSItemType code; getItemType maps it back to the constant.
	 */
	protected int itemType;
	protected String itemName;
	protected double mmx;
	protected double mmy;
	protected double mmw;
	protected double mmh;
	protected double dpiw;
	protected double dpih;
	/**
	 * Screen zoom used by relay and the drag conversion; DSItemText's printer output does not use
	 * it.
	 */
	protected double scale;
	private boolean isChecked;
	private Paint paint = new Paint();
		
	protected DSItemView(Context context, DSItemType type) {
		super(context);

		itemType = type.getIntValue();
		itemName = "";
	}
	
	public void setItemName(String name){
		itemName = name;
	}
	
	public String getItemName(){
		return itemName;
	}
	
	public void setItemDpi(double dpiw, double dpih){
		this.dpiw = dpiw;
		this.dpih = dpih;
		
		// Because each setter relays, the layout params always match the latest fields; until a
		// size is set, relay yields zero width and height.
		relay();
	}
	
	public void setItemPosition(double mmx, double mmy){
		this.mmx = mmx;
		this.mmy = mmy;
		
		relay();
	}
	
	public void setItemSize(double mmw, double mmh){
		this.mmw = mmw;
		this.mmh = mmh;
		
		relay();
	}
	
	public void setItemScale(double scale){
		this.scale = scale;
		
		relay();
	}
	
	/**
	 * Millimetres to inches, then dots, then screen pixels; e.g. mmx 25.4 at 203 dpi with scale 2
	 * gives a left margin of 406 px, truncated by the int casts.
	 */
	public void relay(){
		double l = mmx / 25.4 * dpiw * scale;
		double t = mmy / 25.4 * dpih * scale;
		double w = mmw / 25.4 * dpiw * scale;
		double h = mmh / 25.4 * dpih * scale;
		
		// Replaces any earlier layout params, including the WRAP_CONTENT ones set in the
		// DSItemText constructor.
		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams((int)w, (int)h);
		iParams.leftMargin = (int) l;
		iParams.topMargin = (int) t;
		setLayoutParams(iParams);
	}
	
	public DSItemType getItemType(){
		return DSItemType.valueOf(itemType);
	}
	
	public DSItemViewData getViewData(){
		DSItemViewData vd = new DSItemViewData();
		vd.itemType		    = this.itemType;
		vd.itemName 		= this.itemName;
		vd.mmx		       	= this.mmx;
		vd.mmy 		       	= this.mmy;
		vd.mmw 		       	= this.mmw;
		vd.mmh 		       	= this.mmh;
		vd.dpiw 			= this.dpiw;
		vd.dpih 			= this.dpih;
		vd.scale            = this.scale;
		return vd;
	}
	
	public double getItemDpiW(){
		return dpiw;
	}
	
	public double getItemDpiH(){
		return dpih;
	}
	
	public double getItemPositionMmx(){
		return mmx;
	}
	
	public double getItemPositionMmy(){
		return mmy;
	}
	
	public double getItemSizeMmw(){
		return mmw;
	}
	
	public double getItemSizeMmh(){
		return mmh;
	}
	
	public double getItemScale(){
		return scale;
	}
	
	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
		invalidate();
	}
	
	public boolean isChecked(){
		return isChecked;
	}
	
	private boolean isPressing;
	private float lastX;
	private float lastY;
	private int nGesture;
	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();
		
		int w = getWidth();
		int h = getHeight();
		
		// Lines are inset by half the 5 px stroke so the whole border stays inside the view.
		if (isChecked){
			paint.setColor(Color.RED);
			paint.setStrokeWidth(5);
			float strokew = paint.getStrokeWidth();
			canvas.drawLine(strokew / 2, 0, strokew / 2, h, paint);
			canvas.drawLine(w - strokew / 2, 0, w - strokew / 2, h, paint);
			canvas.drawLine(0, strokew / 2, w, strokew / 2, paint);
			canvas.drawLine(0, h - strokew / 2, w, h - strokew / 2, paint);
		}
		
		// Drawn after the checked border, so green covers red while the item is pressed.
		if (isPressing){
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(5);
			float strokew = paint.getStrokeWidth();
			canvas.drawLine(strokew / 2, 0, strokew / 2, h, paint);
			canvas.drawLine(w - strokew / 2, 0, w - strokew / 2, h, paint);
			canvas.drawLine(0, strokew / 2, w, strokew / 2, paint);
			canvas.drawLine(0, h - strokew / 2, w, h - strokew / 2, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPressing = true;
			invalidate();
			// Raw screen coordinates are used because the view moves during a drag, which would
			// shift its local coordinates.
			lastX = event.getRawX();
			lastY = event.getRawY();
			nGesture = 0;
			break;
		case MotionEvent.ACTION_UP:
			isPressing = false;
			invalidate();
			if (nGesture == 0)
				return performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			isPressing = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - lastX;
			float dy = event.getRawY() - lastY;
			float x = getLeft() + dx;
			float y = getTop() + dy;
			// Inverse of relay, turning the new pixel left and top back into millimetres.
			double mmx_new = x / scale / dpiw * 25.4;
			double mmy_new = y / scale / dpih * 25.4;
			// The parent must be a DSPageView; otherwise this cast throws.
			DSPageView mPage = (DSPageView) getParent();
			double pmmw = mPage.getMmw();
			double pmmh = mPage.getMmh();
			// The far edges are clamped before the near ones, so an item larger than the page is
			// pinned at 0; e.g. page 50 mm and item 60 mm give -10, then 0.
			if (mmx_new + mmw > pmmw)
				mmx_new = pmmw - mmw;
			if (mmy_new + mmh > pmmh)
				mmy_new = pmmh - mmh;
			if (mmx_new < 0)
				mmx_new = 0;
			if (mmy_new < 0)
				mmy_new = 0;
			setItemPosition(mmx_new, mmy_new);
			// Reset on every move, so dx and dy are per-event steps rather than totals.
			lastX = event.getRawX();
			lastY = event.getRawY();
			// The 5 px threshold is checked per event; once it is crossed, releasing the press is
			// no longer treated as a tap.
			if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5)
				nGesture = 1;
			break;

		default:
			break;
		}

		// Returning true for every action keeps the view receiving the rest of the gesture.
		return true;
	}
	
	@Override
	public boolean performClick() {
		// The checked state is toggled before super.performClick notifies any click listener.
		setChecked(!isChecked());
		return super.performClick();
	}
	
	/**
	 * The base item contributes no command bytes; DSItemText overrides this.
	 */
	protected byte[] cmdBytes(){
		return new byte[0];
	}
}
