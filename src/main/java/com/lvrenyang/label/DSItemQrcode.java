package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code item. The modules come from zxing, from the GBK bytes that the printer receives.
 */
public class DSItemQrcode extends DSItemView {

	/**
	 * The same charset feeds zxing and the command, so the modules drawn come from the bytes the
	 * printer receives.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * QR code content
	 */
	protected String mStr;
	/**
	 * Rotation (Degree/90)
	 */
	protected int nDirection;
	/**
	 * Dots a module
	 */
	protected int nUnitWidth;
	/**
	 * Version 1-40; 0 is the smallest that fits
	 */
	protected int nVersion;
	/**
	 * Error correction level 1-4 = L, M, Q, H
	 */
	protected int nEcc;

	/**
	 * The modules without quiet zone; null when the text does not fit the version.
	 */
	protected ByteMatrix mMatrix;

	private Paint paint = new Paint();

	/**
	 * @param context
	 * @param str
	 *            the content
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
	protected DSItemQrcode(Context context, String str, double mmx, double mmy,
			double dpiw, double dpih, double scale) {
		super(context, DSItemType.QRCODE);

		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(iParams);

		this.mStr = str;
		this.nDirection = 0;
		this.nUnitWidth = 4;
		this.nVersion = 0;
		this.nEcc = 2;

		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);

		updateMatrix();
		updateSize();
	}

	private void updateMatrix() {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, GBK.name());
		// Version 0 adds no hint, so zxing picks the smallest version that fits. A fixed version
		// too small for the text throws WriterException.
		if (nVersion > 0)
			hints.put(EncodeHintType.QR_VERSION, nVersion);
		try {
			// values() is in the order L, M, Q, H.
			ErrorCorrectionLevel level = ErrorCorrectionLevel.values()[nEcc - 1];
			mMatrix = Encoder.encode(mStr, level, hints).getMatrix();
		} catch (WriterException e) {
			mMatrix = null;
		}
	}

	/**
	 * Side of the code in dots.
	 */
	private int sideDots() {
		// Version 1 has 21 modules, so at 4 dots a module the side is 84 dots; without modules it
		// is 0.
		return mMatrix == null ? 0 : mMatrix.getWidth() * nUnitWidth;
	}

	private void updateSize() {
		if (mMatrix != null) {
			// The side is equal in dots on both axes; in mm it differs when the two dpi values
			// differ.
			setItemSize(sideDots() / getItemDpiW() * 25.4, sideDots() / getItemDpiH() * 25.4);
		} else {
			// Text that does not fit the version still gets a 10 x 10 mm box.
			setItemSize(10, 10);
		}
	}

	/**
	 * @param nDirection
	 *            rotation (Degree/90)
	 */
	public void setDirection(int nDirection) {
		if (this.nDirection != nDirection) {
			this.nDirection = nDirection;

			// A square code keeps its size when turned, so only a redraw is needed.
			this.invalidate();
		}
	}

	public void setUnitWidth(int nUnitWidth) {
		if (this.nUnitWidth != nUnitWidth) {
			this.nUnitWidth = nUnitWidth;

			// The module count is unchanged, so no new encoding is needed.
			updateSize();
			this.invalidate();
		}
	}

	public void setVersion(int nVersion) {
		if (this.nVersion != nVersion) {
			this.nVersion = nVersion;

			// Must run before updateSize, which reads mMatrix.
			updateMatrix();
			updateSize();
			this.invalidate();
		}
	}

	public void setEcc(int nEcc) {
		if (this.nEcc != nEcc) {
			this.nEcc = nEcc;

			updateMatrix();
			updateSize();
			this.invalidate();
		}
	}

	public DSItemQrcodeData getViewData() {
		DSItemQrcodeData vd = new DSItemQrcodeData();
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
		vd.nUnitWidth = nUnitWidth;
		vd.nVersion = nVersion;
		vd.nEcc = nEcc;
		return vd;
	}

	/**
	 * Each dark module as a black square, drawn unrotated and turned by the canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();

		if (mMatrix != null) {
			float w = getWidth();
			float h = getHeight();
			float fw = (nDirection == 0 || nDirection == 2) ? w : h;
			float fh = (nDirection == 0 || nDirection == 2) ? h : w;
			// Module size comes from the view size, so the code stretches with the window scale.
			float mw = fw / mMatrix.getWidth();
			float mh = fh / mMatrix.getHeight();

			canvas.save();
			if (nDirection == 1) {
				canvas.translate(w, 0);
			} else if (nDirection == 2) {
				canvas.translate(w, h);
			} else if (nDirection == 3) {
				canvas.translate(0, h);
			}
			canvas.rotate(nDirection * 90);
			paint.setColor(Color.BLACK);
			for (int y = 0; y < mMatrix.getHeight(); y++) {
				for (int x = 0; x < mMatrix.getWidth(); x++) {
					if (mMatrix.get(x, y) == 1)
						canvas.drawRect(x * mw, y * mh, (x + 1) * mw, (y + 1) * mh, paint);
				}
			}
			canvas.restore();
		}

		super.onDraw(canvas);
	}

	/**
	 * An 11-byte header, the GBK text, then one zero byte.
	 */
	@Override
	protected byte[] cmdBytes() {
		// Only the text and settings are sent, not mMatrix.
		byte[] strBytes = mStr.getBytes(GBK);
		byte[] data = new byte[11 + strBytes.length + 1];

		int startx = (int) (getItemPositionMmx() / 25.4 * getItemDpiW());
		int starty = (int) (getItemPositionMmy() / 25.4 * getItemDpiH());
		// With no modules both sides are 0, so turning does not move the start.
		int vw = sideDots();
		int vh = sideDots();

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
		data[1] = 0x31;
		data[2] = 0x00;
		// Version 0 is sent as 0. Ecc is sent as its raw 1-4 value.
		data[3] = (byte) (0xff & nVersion);
		data[4] = (byte) (0xff & nEcc);
		data[5] = (byte) (0xff & startx);
		data[6] = (byte) (0xff & (startx >> 8));
		data[7] = (byte) (0xff & starty);
		data[8] = (byte) (0xff & (starty >> 8));
		data[9] = (byte) (0xff & nUnitWidth);
		// Direction takes a byte of its own here, unlike the style bits of the text item.
		data[10] = (byte) (0xff & nDirection);
		System.arraycopy(strBytes, 0, data, 11, strBytes.length);
		return data;
	}
}
