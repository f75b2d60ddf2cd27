package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * A straight line through the item's centre at any angle.
 */
public class DSItemLine extends DSItemView {

	/**
	 * Length
	 */
	protected double mmLineLength;
	/**
	 * Line width
	 */
	protected double mmLineWidth;
	/**
	 * Line colour (0:LTWHITE 1:LTBLACK)
	 */
	protected int nLineColor;
	/**
	 * Angle in degrees; positive turns clockwise, as y grows downwards
	 */
	protected double dbDegree;

	private Paint paint = new Paint();

	/**
	 * @param context
	 * @param mmx
	 *            X coordinate
	 * @param mmy
	 *            Y coordinate
	 * @param dpiw
	 *            horizontal dpi of the paper
	 * @param dpih
	 *            vertical dpi of the paper
	 * @param scale
	 *            window scale
	 */
	protected DSItemLine(Context context, double mmx, double mmy, double dpiw,
			double dpih, double scale) {
		super(context, DSItemType.LINE);

		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(iParams);

		this.mmLineLength = 20;
		this.mmLineWidth = 0.5;
		this.nLineColor = 1;// black by default
		this.dbDegree = 0;

		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);

		updateSize();
	}

	/**
	 * The line's extent on each axis, never thinner than the line itself.
	 */
	private void updateSize() {
		double rad = Math.toRadians(dbDegree);
		// 20 mm at 0° gives 20 x 0.5 and at 45° gives 14.14 x 14.14. The floor stops a horizontal
		// line getting zero height.
		double mmw = Math.max(mmLineLength * Math.abs(Math.cos(rad)), mmLineWidth);
		double mmh = Math.max(mmLineLength * Math.abs(Math.sin(rad)), mmLineWidth);

		setItemSize(mmw, mmh);
	}

	public void setLineLength(double mmLineLength) {
		if (this.mmLineLength != mmLineLength) {
			this.mmLineLength = mmLineLength;

			updateSize();
			this.invalidate();
		}
	}

	public void setLineWidth(double mmLineWidth) {
		if (this.mmLineWidth != mmLineWidth) {
			this.mmLineWidth = mmLineWidth;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * @param nLineColor
	 *            line colour (0:LTWHITE 1:LTBLACK)
	 */
	public void setLineColor(int nLineColor) {
		if (this.nLineColor != nLineColor) {
			this.nLineColor = nLineColor;

			// Colour does not change the size, so updateSize is not needed.
			this.invalidate();
		}
	}

	public void setDegree(double dbDegree) {
		if (this.dbDegree != dbDegree) {
			this.dbDegree = dbDegree;

			updateSize();
			this.invalidate();
		}
	}

	public DSItemLineData getViewData() {
		DSItemLineData vd = new DSItemLineData();
		vd.itemType = itemType;
		vd.itemName = itemName;
		vd.mmx = mmx;
		vd.mmy = mmy;
		vd.mmw = mmw;
		vd.mmh = mmh;
		vd.dpiw = dpiw;
		vd.dpih = dpih;
		vd.scale = scale;
		vd.mmLineLength = mmLineLength;
		vd.mmLineWidth = mmLineWidth;
		vd.nLineColor = nLineColor;
		vd.dbDegree = dbDegree;
		return vd;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();

		double rad = Math.toRadians(dbDegree);
		// Half the line in screen pixels on each axis.
		float hx = (float) (mmLineLength / 2 * Math.cos(rad) / 25.4 * getItemDpiW() * getItemScale());
		float hy = (float) (mmLineLength / 2 * Math.sin(rad) / 25.4 * getItemDpiH() * getItemScale());
		// The line is centred in the view, whose size updateSize sets to the line's extent on each
		// axis.
		float cx = getWidth() / 2.0f;
		float cy = getHeight() / 2.0f;

		// Line width is converted from mm to dots, then by the window scale, to screen pixels.
		paint.setStrokeWidth((float) (mmLineWidth / 25.4 * getItemDpiW() * getItemScale()));
		// Any value other than 0 draws black, while cmdBytes sends the raw value.
		if (nLineColor == 0)
			paint.setColor(Color.WHITE);
		else
			paint.setColor(Color.BLACK);
		canvas.drawLine(cx - hx, cy - hy, cx + hx, cy + hy, paint);

		super.onDraw(canvas);
	}

	/**
	 * A fixed 14-byte command: start and end points and line width as 16-bit little-endian
	 * values, and a one-byte colour.
	 */
	@Override
	protected byte[] cmdBytes() {
		int count = 14;
		byte[] data = new byte[count];

		double dpiw = getItemDpiW();
		double dpih = getItemDpiH();
		double rad = Math.toRadians(dbDegree);
		// The position is truncated to whole dots before half the size is added. At 0° half the
		// size equals half the length, so startx is exactly that truncated left edge.
		double cx = (int) (getItemPositionMmx() / 25.4 * dpiw) + getItemSizeMmw() / 2 / 25.4 * dpiw;
		double cy = (int) (getItemPositionMmy() / 25.4 * dpih) + getItemSizeMmh() / 2 / 25.4 * dpih;
		double hx = mmLineLength / 2 * Math.cos(rad) / 25.4 * dpiw;
		double hy = mmLineLength / 2 * Math.sin(rad) / 25.4 * dpih;

		int startx = (int) Math.round(cx - hx);
		int starty = (int) Math.round(cy - hy);
		int endx = (int) Math.round(cx + hx);
		int endy = (int) Math.round(cy + hy);
		// Truncated, not rounded: in the test label 0.5 mm becomes 3 dots.
		int linewidth = (int) (mmLineWidth / 25.4 * dpiw);

		data[0] = 0x1a;
		data[1] = 0x5c;
		data[2] = 0x01;
		// A negative coordinate is sent as the low 16 bits of its two's complement.
		data[3] = (byte) (0xff & startx);
		data[4] = (byte) (0xff & (startx >> 8));
		data[5] = (byte) (0xff & starty);
		data[6] = (byte) (0xff & (starty >> 8));
		data[7] = (byte) (0xff & endx);
		data[8] = (byte) (0xff & (endx >> 8));
		data[9] = (byte) (0xff & endy);
		data[10] = (byte) (0xff & (endy >> 8));
		data[11] = (byte) (0xff & linewidth);
		data[12] = (byte) (0xff & (linewidth >> 8));
		data[13] = (byte) (0xff & nLineColor);
		return data;
	}
}
