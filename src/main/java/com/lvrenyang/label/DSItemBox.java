/*
 * Shows a rectangular outline on a label and builds its print command. Width and height in mm set
 * the item size directly, while border width and colour only affect drawing and the command.
 * onDraw strokes four lines inset by half the stroke so the border stays inside the view. cmdBytes
 * sends the start and end corners, border width and colour in printer dots.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

public class DSItemBox extends DSItemView {

	/**
	 * 宽度
	 */
	protected double mmWidth;
	/**
	 * 高度
	 */
	protected double mmHeight;
	/**
	 * 边框宽度
	 */
	protected double mmBorderWidth;
	/**
	 * 边框颜色(0:LTWHITE 1:LTBLACK)
	 */
	protected int nBorderColor;

	/**
	 * Reused for every draw and reset at its start, so no setting carries over from the last call.
	 */
	private Paint paint = new Paint();

	/**
	 * 初始化一个矩形块
	 * 
	 * @param context
	 * @param mmx
	 *            X坐标
	 * @param mmy
	 *            Y坐标
	 * @param dpiw
	 *            纸张的水平dpi
	 * @param dpih
	 *            纸张的垂直dpi
	 * @param scale
	 *            窗口的放大比例
	 */
	protected DSItemBox(Context context, double mmx, double mmy, double dpiw,
			double dpih, double scale) {
		super(context, DSItemType.BOX);

		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(iParams);

		this.mmWidth = 20;
		this.mmHeight = 10;
		this.mmBorderWidth = 0.5;
		// On screen, 0 draws white and any other value draws black; the printer command sends the
		// value unchanged.
		this.nBorderColor = 1;// 默认黑边框

		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);

		updateSize();
	}

	/**
	 * 更新元素大小
	 */
	private void updateSize() {
		setItemSize(mmWidth, mmHeight);
	}

	/**
	 * 设置宽度
	 * 
	 * @param mmWidth
	 *            宽度
	 */
	public void setBoxWidth(double mmWidth) {
		if (this.mmWidth != mmWidth) {
			this.mmWidth = mmWidth;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取宽度
	 * 
	 * @return 宽度
	 */
	public double getBoxWidth() {
		return mmWidth;
	}

	/**
	 * 设置高度
	 * 
	 * @param mmHeight
	 *            高度
	 */
	public void setBoxHeight(double mmHeight) {
		if (this.mmHeight != mmHeight) {
			this.mmHeight = mmHeight;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取高度
	 * 
	 * @return 高度
	 */
	public double getBoxHeight() {
		return mmHeight;
	}

	/**
	 * 设置边框宽度
	 * 
	 * @param mmBorderWidth
	 *            边框宽度
	 */
	public void setBorderWidth(double mmBorderWidth) {
		if (this.mmBorderWidth != mmBorderWidth) {
			this.mmBorderWidth = mmBorderWidth;

			// Border width does not change the item size, so only a redraw is needed.
			this.invalidate();
		}
	}

	/**
	 * 取边框宽度
	 * 
	 * @return 边框宽度
	 */
	public double getBorderWidth() {
		return mmBorderWidth;
	}

	/**
	 * 设置边框颜色
	 * 
	 * @param nBorderColor
	 *            边框颜色(0:LTWHITE 1:LTBLACK)
	 */
	public void setBorderColor(int nBorderColor) {
		if (this.nBorderColor != nBorderColor) {
			this.nBorderColor = nBorderColor;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取边框颜色
	 * 
	 * @return 边框颜色(0:LTWHITE 1:LTBLACK)
	 */
	public int getBorderColor() {
		return nBorderColor;
	}

	/**
	 * 取该元素的属性信息
	 */
	public DSItemBoxData getViewData() {
		DSItemBoxData vd = new DSItemBoxData();
		vd.itemType = itemType;
		vd.itemName = itemName;
		vd.mmx = mmx;
		vd.mmy = mmy;
		vd.mmw = mmw;
		vd.mmh = mmh;
		vd.dpiw = dpiw;
		vd.dpih = dpih;
		vd.scale = scale;
		vd.mmWidth = mmWidth;
		vd.mmHeight = mmHeight;
		vd.mmBorderWidth = mmBorderWidth;
		vd.nBorderColor = nBorderColor;
		return vd;
	}

	/**
	 * ItemView 画图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();

		final int w = getWidth();
		final int h = getHeight();

		// Border thickness goes from mm to view pixels with the horizontal dpi and the item scale;
		// e.g. 0.5 mm at 203 dpi and scale 2 gives about 8 px.
		float lineWidth = (float) (mmBorderWidth / 25.4 * getItemDpiW() * getItemScale());

		paint.setStrokeWidth(lineWidth);
		
		if (nBorderColor == 0)
			paint.setColor(Color.WHITE);
		else
			paint.setColor(Color.BLACK);
		float strokew = paint.getStrokeWidth();
		// A stroke is centred on its line, so each line is inset by half the stroke; without the
		// inset half the border would be clipped at the view edges.
		canvas.drawLine(strokew / 2, 0, strokew / 2, h, paint);
		canvas.drawLine(w - strokew / 2, 0, w - strokew / 2, h, paint);
		canvas.drawLine(0, strokew / 2, w, strokew / 2, paint);
		canvas.drawLine(0, h - strokew / 2, w, h - strokew / 2, paint);

		super.onDraw(canvas);
	}

	/**
	 * 取该元素的命令字节表示形式以打印
	 */
	@Override
	protected byte[] cmdBytes() {
		int count = 14;
		byte[] data = new byte[count];

		int startx = (int) (getItemPositionMmx() / 25.4 * getItemDpiW());
		int starty = (int) (getItemPositionMmy() / 25.4 * getItemDpiH());

		double dpiw = getItemDpiW();
		double dpih = getItemDpiH();
		int boxWidth = (int) (mmWidth / 25.4 * dpiw);
		int boxHeight = (int) (mmHeight / 25.4 * dpih);
		
		// The command takes the opposite corner rather than a size; e.g. start 80 and a 20 mm
		// width at 203 dpi give end 80 + 159 = 239.
		int endx = startx + boxWidth;
		int endy = starty + boxHeight;
		// Border width is converted with the horizontal dpi only, so it uses the same number of
		// dots on every side.
		int borderwidth = (int) (mmBorderWidth / 25.4 * dpiw);

		data[0] = 0x1a;
		data[1] = 0x26;
		data[2] = 0x01;
		// Each coordinate and the border width are sent as little-endian 16-bit values, and the
		// colour as a single byte.
		data[3] = (byte) (0xff & startx);
		data[4] = (byte) (0xff & (startx >> 8));
		data[5] = (byte) (0xff & starty);
		data[6] = (byte) (0xff & (starty >> 8));
		data[7] = (byte) (0xff & endx);
		data[8] = (byte) (0xff & (endx >> 8));
		data[9] = (byte) (0xff & endy);
		data[10] = (byte) (0xff & (endy >> 8));
		data[11] = (byte) (0xff & borderwidth);
		data[12] = (byte) (0xff & (borderwidth >> 8));
		data[13] = (byte) (0xff & nBorderColor);
		return data;
	}
}
