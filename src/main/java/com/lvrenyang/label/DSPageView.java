/*
 * A white page that sizes itself from a millimetre size, a dots-per-inch pair and a display scale,
 * draws a light grey 10 mm grid, and holds the label items as its children. Its setters resize it
 * through its layout params. getViewData takes a snapshot of the geometry and the items for
 * saving. cmdBytes joins a page-begin block, each item's bytes in child order, a page-end block
 * and a print block into one array.
 */
package com.lvrenyang.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class DSPageView extends FrameLayout {

	/**
	 * Page size in millimetres, dots per inch in each direction and on-screen zoom; the pixel size
	 * is mm / 25.4 * dpi * scale.
	 */
	protected double mmw;
	protected double mmh;
	protected double dpiw;
	protected double dpih;
	protected double scale;
	protected String version;
	
	private Paint paint = new Paint(); 
	
	protected DSPageView(Context context) {
		super(context);
		setWillNotDraw(false);
		version = "";
	}
	
	public void removeView(View child)
	{
		super.removeView(child);
	}
	
	public void removeAllViews()
	{
		super.removeAllViews();
	}
	
	public void addView(View child)
	{
		super.addView(child);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure spec and uses the computed page size, truncated to whole
		// pixels: 50 mm at 203 dpi and scale 1 measures 399 px.
		setMeasuredDimension((int)(mmw / 25.4 * dpiw * scale), (int)(mmh / 25.4 * dpih * scale));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.reset();
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		
		int mWidth = this.getWidth(); 
		int mHeight = this.getHeight();
		
		// Draws a line every 10 mm from the edge, mapping millimetres through the actual pixel
		// size so that the grid follows the scale.
		for (int i = 0; i < mmw; i += 10)
		{
			float position = (float)(mWidth / mmw * i);
			canvas.drawLine(position, 0, position, mHeight, paint);
		}
		
		for (int i = 0; i < mmh; i += 10)
		{
			float position = (float)(mHeight / mmh * i);
			canvas.drawLine(0, position, mWidth, position, paint);
		}
	}
	
	public DSPageViewData getViewData()
	{
		DSPageViewData vd = new DSPageViewData();
		vd.mmw = this.mmw;
		vd.mmh = this.mmh;
		vd.dpiw = this.dpiw;
		vd.dpih = this.dpih;
		vd.scale = this.scale;
		vd.version = this.version;
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			// Every child is cast to an item view, so the page must hold only item views when this
			// runs; setPageScale and cmdBytes rely on the same rule.
			DSItemView itemView = (DSItemView)this.getChildAt(i);
			vd.items.add(itemView.getViewData());
		}
		
		return vd;
	}
	
	public void setPageDpi(double dpiw,double dpih)
	{
		this.dpiw = dpiw;
		this.dpih = dpih;
		
		resize();
	}
	
	public void setPageSize(double mmw,double mmh)
	{
		this.mmw = mmw;
		this.mmh = mmh;
		
		resize();
	}
	
	public void setPageScale(double scale)
	{
		this.scale = scale;
		
		resize();
		
		// Existing items also take the new scale, which a change to the dpi or the size alone does
		// not do.
		for (int i = 0; i < this.getChildCount(); i++)
		{
			DSItemView itemView = (DSItemView)this.getChildAt(i);
			itemView.setItemScale(scale);
		}
	}
	
	public String getPageVersion()
	{
		return this.version;
	}
	
	public void setPageVersion(String version)
	{
		this.version = version;
	}

	public double getMmw() {
		return mmw;
	}
	
	public double getMmh() {
		return mmh;
	}
	
	public double getScale() {
		return scale;
	}
	
	public double getDpiw() {
		return dpiw;
	}
	
	public double getDpih() {
		return dpih;
	}
	
	private void resize()
	{
		// Relies on layout params already being set, which the label view's constructor does
		// before any setter can run.
		ViewGroup.LayoutParams pParams = this.getLayoutParams();
		pParams.width = (int)(mmw / 25.4 * dpiw * scale);
		pParams.height = (int)(mmh / 25.4 * dpih * scale);
		this.setLayoutParams(pParams);
	}
	
	protected byte[] cmdBytes()
	{
		List<byte[]> bytes = new ArrayList<byte[]>(); 
		bytes.add(cmdBytesPageBegin());
		for (int i = 0; i < this.getChildCount(); i++)
		{
			DSItemView itemView = (DSItemView)this.getChildAt(i);
			bytes.add(itemView.cmdBytes());
		}
		bytes.add(cmdBytesPageEnd());
		bytes.add(cmdBytesPagePrint());
		
		// Works in two passes: it first sums the block lengths, then copies each block in order
		// into an array of exactly that size.
		int count = 0;
		for (int i = 0; i < bytes.size(); i++)
		{
			count += bytes.get(i).length;
		}
		
		int index = 0;
		byte[] data = new byte[count];
		for (int i = 0; i < bytes.size(); i++)
		{
			byte[] b = bytes.get(i);
			System.arraycopy(b, 0, data, index, b.length);
			index += b.length;
		}
		
		return data;
	}
	
	private byte[] cmdBytesPageBegin()
	{
		int startx = 0;
		int starty = 0;
		// Unlike the on-screen size, these are printer dots with no display scale, rounded rather
		// than truncated: 48 mm at 203 dpi is 383.6 and is sent as 384.
		int width = (int)Math.round(mmw / 25.4 * dpiw);
		int height = (int)Math.round(mmh / 25.4 * dpih);
		int rotate = 0;
		
		byte[] data = new byte[12];
		
		data[0] = 0x1A;		
		data[1] = 0x5B;		
		data[2] = 1;				//MOTION_MODE_FIRST_WAY
		// Each 16-bit value is sent low byte first, so 384 becomes 0x80 then 0x01; only the low 16
		// bits are kept.
		data[3] = (byte)(0xFF & startx);
		data[4] = (byte)((0xFF00 & startx) >> 8);				
		data[5] = (byte)(0xFF & starty);
		data[6] = (byte)((0xFF00 & starty) >> 8);
		data[7] = (byte)(0xFF & width);
		data[8] = (byte)((0xFF00 & width) >> 8);
		data[9] = (byte)(0xFF & height);
		data[10] = (byte)((0xFF00 & height) >> 8);
		data[11] = (byte)(0xFF & rotate);

		return data;
	}
	
	private byte[] cmdBytesPageEnd()
	{
		byte[] data = new byte[3];
		
		data[0] = 0x1A;		
		data[1] = 0x5D;		
		data[2] = 0;				//END_MODE_DO_NOT_EJECT
		
		return data;
	}
	
	private byte[] cmdBytesPagePrint()
	{
		byte[] data = new byte[4];
		
		data[0] = 0x1A;
		data[1] = 0x4F;
		data[2] = 1; //color
		data[3] = 1; //page number
		
		return data;
	}
}
