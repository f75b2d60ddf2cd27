/*
 * Shows a barcode item on a label canvas and builds its printer command. The constructor and each
 * setter store a property and then call updateSize. When the content or type changes,
 * updatePattern runs first and encodes the string into a bar pattern. updateSize turns the pattern
 * length, unit width, bar height and text band into a size in mm, swapping width and height for
 * directions 1 and 3. onDraw stretches the pattern and the text under it across the view, and
 * cmdBytes packs position, type, height, unit width, direction and GBK text into one command.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;

public class DSItemBarcode extends DSItemView {

	/**
	 * 条形码高度
	 */
	protected double mmBarcodeHeight;
	/**
	 * 条形码下面字符高度
	 */
	protected int nBottomTextHeight;
	/**
	 * 条形码下面字符距离条形码的距离
	 */
	protected int nBottomTextPadding;
	/**
	 * 条形码单元宽度（条形码的"粗细"）
	 */
	protected int nUnitWidth;
	/**
	 * 旋转方向(Degree/90)
	 */
	protected int nDirection;
	/**
	 * @see DSBarcodeType
	 */
	protected int nBarcodeType;
	/**
	 * 条码内容
	 */
	protected String mStr;

	/**
	 * 保存条码的信息
	 */
	protected boolean[] bPattern = new boolean[20];

	/**
	 * 用于绘制条码的画笔
	 */
	private Paint paint = new Paint();

	/**
	 * 用于绘制条形码下面字符串时，旋转对应角度的路径
	 */
	private Path path = new Path();

	/**
	 * 初始化条码
	 * 
	 * @param context
	 * @param str
	 *            条码的内容，为字符串
	 * @param mmx
	 *            条码的x坐标
	 * @param mmy
	 *            条码的y坐标
	 * @param dpiw
	 *            纸张的水平dpi
	 * @param dpih
	 *            纸张的垂直dpi
	 * @param scale
	 *            窗口的放大比例
	 */
	protected DSItemBarcode(Context context, String str, double mmx, double mmy,
			double dpiw, double dpih, double scale) {
		super(context, DSItemType.BARCODE);

		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(iParams);

		this.mStr = str;
		this.nDirection = 0;
		this.nBarcodeType = DSBarcodeType.Code128.getIntValue();
		this.mmBarcodeHeight = 6.0;
		this.nUnitWidth = 1;
		this.nBottomTextHeight = 24;
		this.nBottomTextPadding = 1;

		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);

		// updatePattern must run before updateSize because the size comes from the pattern length,
		// and the dpi must already be set because updateSize reads it.
		updatePattern();
		updateSize();
	}

	/**
	 * 更新条码信息
	 */
	private void updatePattern() {
		// Only Code128 is encoded; for any other type bPattern keeps whatever it held before.
		if (nBarcodeType == DSBarcodeType.Code128.getIntValue()) {
			DSCode128 code = new DSCode128();
			bPattern = code.Encode(mStr);
		}
	}

	/**
	 * 重新设置大小。
	 */
	private void updateSize() {
		double dpiw = getItemDpiW();
		double dpih = getItemDpiH();
		if (bPattern != null && bPattern.length > 0) {
			// Each pattern module is one printer dot times the unit width; e.g. 100 modules at 203
			// dpi with unit width 1 give 100/203*25.4 ≈ 12.5 mm.
			double mmw = bPattern.length / dpiw * 25.4 * nUnitWidth;
			// The text band is kept in printer dots and converted to mm; e.g. padding 1 plus text
			// 24 is 25 dots, which at 203 dpi adds about 3.13 mm to the 6 mm bars.
			double mmh = mmBarcodeHeight
					+ (nBottomTextPadding + nBottomTextHeight) / dpih
					* 25.4;
			// Direction values outside 0 to 3 leave the item size unchanged.
			if (nDirection == 0 || nDirection == 2) {
				setItemSize(mmw, mmh);
			} else if (nDirection == 1 || nDirection == 3) {
				setItemSize(mmh, mmw);
			}

		} else {
			// A null or empty pattern falls back to a fixed 10 by 10 mm size.
			setItemSize(10, 10);
		}
	}

	/**
	 * 更新条码的内容，字符串
	 * 
	 * @param str
	 *            新的条码的内容，字符串
	 */
	public void setText(String str) {
		this.mStr = str;

		updatePattern();
		updateSize();
		this.invalidate();
	}

	/**
	 * 取条码的内容，字符串
	 * 
	 * @return 条码的内容，字符串
	 */
	public String getText() {
		return mStr;
	}

	/**
	 * 设置旋转角度值
	 * 
	 * @param nDirection
	 *            旋转角度值(Degree/90)
	 */
	public void setDirection(int nDirection) {
		// An equal value returns early, so no resize or redraw happens.
		if (this.nDirection != nDirection) {
			this.nDirection = nDirection;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取旋转角度值
	 * 
	 * @return 旋转角度值(Degree/90)
	 */
	public int getDirection() {
		return nDirection;
	}

	/**
	 * 设置条码类型
	 * 
	 * @param nBarcodeType
	 *            条码类型(-1: UNDEFINED/8: Code128)
	 */
	public void setBarcodeType(int nBarcodeType) {
		if (this.nBarcodeType != nBarcodeType) {
			this.nBarcodeType = nBarcodeType;

			updatePattern();
			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取条码类型
	 * 
	 * @return 条码类型(-1: UNDEFINED/8: Code128)
	 */
	public DSBarcodeType getBarcodeType() {
		// Returns null when the stored code is one the enum does not know.
		return DSBarcodeType.valueOf(nBarcodeType);
	}

	/**
	 * 设置条码高度
	 * 
	 * @param mmBarcodeHeight
	 *            条码高度(mm)
	 */
	public void setBarcodeHeight(double mmBarcodeHeight) {
		if (this.mmBarcodeHeight != mmBarcodeHeight) {
			this.mmBarcodeHeight = mmBarcodeHeight;
			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取条码高度
	 * 
	 * @return 条码高度(mm)
	 */
	public double getBarcodeHeight() {
		return mmBarcodeHeight;
	}

	/**
	 * 设置条码单元宽度（条形码的"粗细"）
	 * 
	 * @param nUnitWidth
	 *            条码单元宽度（条形码的"粗细"）
	 */
	public void setUnitWidth(int nUnitWidth) {
		if (this.nUnitWidth != nUnitWidth)
		{
			this.nUnitWidth = nUnitWidth;
			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取条码单元宽度（条形码的"粗细"）
	 * 
	 * @return 条码单元宽度（条形码的"粗细"）
	 */
	public int getUnitWidth() {
		return nUnitWidth;
	}

	/**
	 * 取该元素的属性信息
	 */
	public DSItemBarcodeData getViewData() {
		// Copies the common DSItemView fields and the barcode fields into a data object that can
		// be written as XML.
		DSItemBarcodeData vd = new DSItemBarcodeData();
		vd.itemType = itemType;
		vd.itemName = itemName;
		vd.mmx = mmx;
		vd.mmy = mmy;
		vd.mmw = mmw;
		vd.mmh = mmh;
		vd.dpiw = dpiw;
		vd.dpih = dpih;
		vd.scale = scale;

		vd.mmBarcodeHeight = mmBarcodeHeight;
		vd.nBottomTextHeight = nBottomTextHeight;
		vd.nBottomTextPadding = nBottomTextPadding;
		vd.nUnitWidth = nUnitWidth;
		vd.nDirection = nDirection;
		vd.nBarcodeType = nBarcodeType;
		vd.mStr = mStr;
		return vd;
	}

	/**
	 * ItemView 画图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();
		path.reset();

		final double w = getWidth();
		final double h = getHeight();
		// For directions 1 and 3 the content is turned a quarter, so its own width and height are
		// the view's height and width.
		double fw = (nDirection == 0 || nDirection == 2) ? w : h;// 最终宽度
		double fh = (nDirection == 0 || nDirection == 2) ? h : w;// 最终高度

		double bw = fw;
		// The bar height is the final height minus the text band, with the band converted from
		// dots to view pixels by the item scale.
		double bh = fh - (nBottomTextHeight + nBottomTextPadding)
				* getItemScale();// 条码高度

		double tw = fw;
		double th = nBottomTextHeight * getItemScale();// 文本高度

		// 绘制条形码 (none for an empty pattern)

		for (int i = 0; i < bw && bPattern.length > 0; i++) {
			// Column i samples the module at the same fraction of the width, so the pattern is
			// stretched or squeezed to fit; e.g. bw 200 with 100 modules gives offset i/2. The
			// offset always stays below the pattern length because i < bw.
			int offset = (int) (i / bw * bPattern.length);
			if (bPattern[offset]) {
				if (nDirection == 0)
					canvas.drawLine(i, 0, i, (float) bh, paint);
				else if (nDirection == 1)
					canvas.drawLine((float) (fh - bh), i, (float) fh, i, paint);
				else if (nDirection == 2)
					canvas.drawLine((float) (bw - 1 - i), (float) (fh - bh),
							(float) (bw - 1 - i), (float) fh, paint);
				else if (nDirection == 3)
					canvas.drawLine(0, (float) (bw - 1 - i), (float) bh,
							(float) (bw - 1 - i), paint);
			}
		}

		// Lowers the text size one unit at a time from the band height until the ascent-to-descent
		// span fits. It then sets a horizontal scale so the measured text width equals the band
		// width.
		for (float ts = (float) th; ts > 0; ts -= 1.0f) {
			paint.setTextSize(ts);
			FontMetricsInt fm = paint.getFontMetricsInt();
			if (fm.descent - fm.ascent < th) {
				paint.setTextScaleX((float) tw / paint.measureText(mStr));
				break;
			}
		}

		FontMetricsInt fm = paint.getFontMetricsInt();
		// Centres the text in the band; ascent is negative, so subtracting it moves from the top
		// of the glyph box down to the baseline.
		int baseline = ((int) th - (fm.descent - fm.ascent)) / 2 - fm.ascent;

		// The path runs along the text band in reading order for each rotation, so drawTextOnPath
		// turns the text with the bars.
		if (nDirection == 0) {
			path.moveTo(0, (float) (fh - th + baseline));
			path.lineTo((float) tw, (float) (fh - th + baseline));
		} else if (nDirection == 1) {
			path.moveTo((float) (th - baseline), 0);
			path.lineTo((float) (th - baseline), (float) tw);
		} else if (nDirection == 2) {
			path.moveTo((float) tw, (float) (th - baseline));
			path.lineTo(0, (float) (th - baseline));
		} else if (nDirection == 3) {
			path.moveTo((float) (fh - th + baseline), (float) tw);
			path.lineTo((float) (fh - th + baseline), 0);
		}

		canvas.drawTextOnPath(mStr, path, 0, 0, paint);

		super.onDraw(canvas);
	}

	/**
	 * 取该元素的命令字节表示形式以打印
	 */
	@Override
	protected byte[] cmdBytes() {
		byte[] strBytes = null;
		try {
			// If the GBK charset is unavailable the exception is printed and an empty command is
			// returned.
			strBytes = mStr.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (strBytes == null)
			return new byte[0];
		else {
			// The command is an 11-byte header, then the text bytes, then one trailing byte left
			// at zero.
			int count = 11 + strBytes.length + 1;
			byte[] data = new byte[count];
			// Millimetres become printer dots as mm / 25.4 * dpi; e.g. 10 mm at 203 dpi gives 79
			// dots after truncation.
			int startx = (int) (getItemPositionMmx() / 25.4 * getItemDpiW());
			int starty = (int) (getItemPositionMmy() / 25.4 * getItemDpiH());
			int nBarcodeHeight = (int) (mmBarcodeHeight / 25.4 * getItemDpiH());
			int vw = nUnitWidth * bPattern.length;
			int vh = nBarcodeHeight + nBottomTextPadding + nBottomTextHeight;

			// For rotated output the start point moves by the printed extents: by the height for
			// direction 1, by both extents for 2, and by the pattern width for 3.
			if (nDirection == 0) {
			} else if (nDirection == 1) {
				startx = startx + vh;
			} else if (nDirection == 2) {
				startx = startx + vw;
				starty = starty + vh;
			} else if (nDirection == 3) {
				starty = starty + vw;
			}

			data[0] = 0x1a;
			data[1] = 0x30;
			data[2] = 0x00;
			// Coordinates are sent as little-endian 16-bit values; type, bar height, unit width
			// and direction get one byte each, so only the low 8 bits of each are sent.
			data[3] = (byte) (0xff & startx);
			data[4] = (byte) (0xff & (startx >> 8));
			data[5] = (byte) (0xff & starty);
			data[6] = (byte) (0xff & (starty >> 8));
			data[7] = (byte) (0xff & nBarcodeType);
			data[8] = (byte) (0xff & nBarcodeHeight);
			data[9] = (byte) (0xff & nUnitWidth);
			data[10] = (byte) (0xff & nDirection);
			System.arraycopy(strBytes, 0, data, 11, strBytes.length);
			return data;
		}
	}
}
