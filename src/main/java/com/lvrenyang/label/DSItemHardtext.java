package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.widget.FrameLayout;

import java.nio.charset.Charset;

/**
 * Text drawn by the printer in its own font: 24 dots high and 12 dots wide for each GBK byte.
 */
public class DSItemHardtext extends DSItemView {

	/**
	 * The same charset sizes the item and builds the command, so the width on screen matches the
	 * bytes sent.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Font height in dots.
	 */
	private static final int FONT_HEIGHT = 24;
	/**
	 * Font width in dots for each GBK byte.
	 */
	private static final int FONT_BYTE_WIDTH = 12;

	/**
	 * Text content
	 */
	protected String mStr;
	/**
	 * Rotation (Degree/90)
	 */
	protected int nDirection;
	/**
	 * Horizontal magnification
	 */
	protected int nWidthScale;
	/**
	 * Vertical magnification
	 */
	protected int nHeightScale;

	private Paint paint = new Paint();

	/**
	 * @param context
	 * @param str
	 *            the text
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
	protected DSItemHardtext(Context context, String str, double mmx, double mmy,
			double dpiw, double dpih, double scale) {
		super(context, DSItemType.HARDTEXT);

		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(iParams);

		this.mStr = str;
		this.nDirection = 0;
		this.nWidthScale = 1;
		this.nHeightScale = 1;

		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);

		updateSize();
	}

	private int textWidthDots() {
		// Counts GBK bytes, not chars: "AB中" is 4 bytes, so it is 48 dots wide at scale 1.
		return FONT_BYTE_WIDTH * mStr.getBytes(GBK).length * nWidthScale;
	}

	private int textHeightDots() {
		return FONT_HEIGHT * nHeightScale;
	}

	private void updateSize() {
		// Dots to mm, e.g. 48 dots at 200 dpi = 48 / 200 * 25.4 = 6.096 mm.
		double mmw = textWidthDots() / getItemDpiW() * 25.4;
		double mmh = textHeightDots() / getItemDpiH() * 25.4;
		// A direction outside 0-3 leaves the item size as it was.
		if (nDirection == 0 || nDirection == 2) {
			setItemSize(mmw, mmh);
		} else if (nDirection == 1 || nDirection == 3) {
			setItemSize(mmh, mmw);
		}
	}

	/**
	 * @param nDirection
	 *            rotation (Degree/90)
	 */
	public void setDirection(int nDirection) {
		if (this.nDirection != nDirection) {
			this.nDirection = nDirection;

			updateSize();
			this.invalidate();
		}
	}

	public void setWidthScale(int nWidthScale) {
		if (this.nWidthScale != nWidthScale) {
			this.nWidthScale = nWidthScale;

			updateSize();
			this.invalidate();
		}
	}

	public void setHeightScale(int nHeightScale) {
		if (this.nHeightScale != nHeightScale) {
			this.nHeightScale = nHeightScale;

			updateSize();
			this.invalidate();
		}
	}

	public DSItemHardtextData getViewData() {
		DSItemHardtextData vd = new DSItemHardtextData();
		vd.itemType = itemType;
		vd.itemName = itemName;
		vd.mmx = mmx;
		vd.mmy = mmy;
		vd.mmw = mmw;
		vd.mmh = mmh;
		vd.dpiw = dpiw;
		vd.dpih = dpih;
		vd.scale = scale;

		vd.mStr = mStr;
		vd.nDirection = nDirection;
		vd.nWidthScale = nWidthScale;
		vd.nHeightScale = nHeightScale;
		return vd;
	}

	/**
	 * The text in black filling the item, drawn unrotated and turned by the canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();

		float w = getWidth();
		float h = getHeight();
		float fw = (nDirection == 0 || nDirection == 2) ? w : h;
		float fh = (nDirection == 0 || nDirection == 2) ? h : w;

		paint.setColor(Color.BLACK);
		// The font box (descent - ascent) is made as tall as the item, and the text is stretched
		// to its width.
		paint.setTextSize(fh);
		FontMetrics fm = paint.getFontMetrics();
		// Font metrics grow in step with the text size. If size 40 gives a box of 50, size 40 * 40
		// / 50 = 32 gives a box of exactly 40.
		paint.setTextSize(fh * fh / (fm.descent - fm.ascent));
		// Read again, because drawText needs the ascent at the new size.
		fm = paint.getFontMetrics();
		// Empty text is skipped, since measureText returns 0 and the ratio would be infinite.
		if (mStr.length() > 0)
			paint.setTextScaleX(fw / paint.measureText(mStr));

		canvas.save();
		// After the turn the text would lie outside the view, so the origin moves to the corner
		// the turned text starts from.
		if (nDirection == 1) {
			canvas.translate(w, 0);
		} else if (nDirection == 2) {
			canvas.translate(w, h);
		} else if (nDirection == 3) {
			canvas.translate(0, h);
		}
		canvas.rotate(nDirection * 90);
		// A baseline at -ascent puts the top of the font box on the item's top edge.
		canvas.drawText(mStr, 0, -fm.ascent, paint);
		canvas.restore();

		super.onDraw(canvas);
	}

	/**
	 * An 11-byte header, the GBK text, then one zero byte.
	 */
	@Override
	protected byte[] cmdBytes() {
		byte[] strBytes = mStr.getBytes(GBK);
		// The array is one byte longer than header plus text. New arrays are zero-filled, so the
		// trailing zero needs no write.
		byte[] data = new byte[11 + strBytes.length + 1];

		int startx = (int) (getItemPositionMmx() / 25.4 * getItemDpiW());
		int starty = (int) (getItemPositionMmy() / 25.4 * getItemDpiH());
		int vw = textWidthDots();
		int vh = textHeightDots();

		// These are the same corners as onDraw's translations, in dots. Direction 1 at height
		// scale 1 adds 24 dots to x.
		if (nDirection == 0) {
		} else if (nDirection == 1) {
			startx = startx + vh;
		} else if (nDirection == 2) {
			startx = startx + vw;
			starty = starty + vh;
		} else if (nDirection == 3) {
			starty = starty + vw;
		}

		// Style bits: 1-2 direction, 8-11 width scale, 12-15 height scale.
		int style = 0;
		// Direction keeps 2 bits and each scale keeps 4 bits, so a scale of 16 is sent as 0.
		// Direction 1, width 2 and height 1 give 0x1202.
		style |= ((nDirection & 3) << 1);
		style |= ((nWidthScale & 0xF) << 8);
		style |= ((nHeightScale & 0xF) << 12);
		int height = FONT_HEIGHT;

		data[0] = 0x1a;
		data[1] = 0x54;
		data[2] = 0x01;
		// Each value is sent as 16-bit little-endian; only the low 16 bits of a position are kept.
		data[3] = (byte) (0xff & startx);
		data[4] = (byte) (0xff & (startx >> 8));
		data[5] = (byte) (0xff & starty);
		data[6] = (byte) (0xff & (starty >> 8));
		data[7] = (byte) (0xff & height);
		data[8] = (byte) (0xff & (height >> 8));
		data[9] = (byte) (0xff & style);
		data[10] = (byte) (0xff & (style >> 8));
		System.arraycopy(strBytes, 0, data, 11, strBytes.length);
		return data;
	}
}
