/*
 * Shows an image item on a label canvas and builds a raster print command from it. The constructor
 * and setters store size, scale and direction, and updateSize sets the item size in mm as the base
 * image size times its integer scale. Width and height are swapped for directions 1 and 3. onDraw
 * maps the bitmap into the view with a scale, rotate and translate matrix. cmdBytes resizes the
 * bitmap to the base size in dots, reduces it to black and white raster rows and prefixes a
 * 13-byte header.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.lvrenyang.io.ImageProcessing;

public class DSItemBitmap extends DSItemView {

	/**
	 * 是否反相<br>
	 * 例：彩色（正相） 黑色（反相）
	 */
	protected boolean bHighlight;
	/**
	 * 旋转角度(Degree/90)
	 */
	protected int nDirection;
	/**
	 * 横向放大倍数
	 */
	protected int nWidthScale;
	/**
	 * 纵向放大倍数
	 */
	protected int nHeightScale;
	/**
	 * 图像宽度
	 */
	protected double mmImgWidth;
	/**
	 * 图像高度
	 */
	protected double mmImgHeight;
	/**
	 * 图像<br>
	 * <b>注:</b>图像属性只能由setBitmap()来更新
	 */
	protected Bitmap mBitmap;

	/**
	 * 用于绘制图片的画笔
	 */
	private Paint paint = new Paint();
	/**
	 * 用于绘制图片的矩阵
	 */
	private Matrix matrix = new Matrix();

	/**
	 * 初始化一个图片元素
	 * 
	 * @param context
	 * @param bitmap
	 *            图像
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
	protected DSItemBitmap(Context context, Bitmap bitmap, double mmx,
			double mmy, double dpiw, double dpih, double scale) {
		super(context, DSItemType.BITMAP);

		FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(iParams);

		this.mBitmap = bitmap;
		this.bHighlight = false;
		this.nDirection = 0;
		this.nWidthScale = 1;
		this.nHeightScale = 1;
		this.mmImgWidth = 10.0;
		// The default width is 10 mm and the height keeps the bitmap's aspect ratio; e.g. a 200 by
		// 100 pixel bitmap gives 5 mm. The bitmap must be non-null here.
		this.mmImgHeight = 10.0 / bitmap.getWidth() * bitmap.getHeight();

		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);

		updateSize();
	}

	/**
	 * 更新元素大小
	 */
	private void updateSize() {
		double mmw, mmh;

		mmw = mmImgWidth * nWidthScale;
		mmh = mmImgHeight * nHeightScale;

		if (nDirection == 0 || nDirection == 2)
			setItemSize(mmw, mmh);
		else if (nDirection == 1 || nDirection == 3)
			setItemSize(mmh, mmw);
	}

	/**
	 * 设置图像数据<br>
	 * <b>注:</b>图像属性只能由setBitmap()来更新
	 * @param mBitmap
	 *            图像
	 */
	public void setBitmap(Bitmap mBitmap) {
		// The size does not depend on the bitmap itself, so updateSize only recomputes the same
		// values from the stored mm sizes and scales.
		this.mBitmap = mBitmap;
		updateSize();
		invalidate();
	}

	/**
	 * 取图像数据
	 * 
	 * @return 图像
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * 设置旋转角度值
	 * 
	 * @param nDirection
	 *            旋转角度值(Degree/90)
	 */
	public void setDirection(int nDirection) {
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
	 * 设置横向放大倍数
	 * 
	 * @param nWidthScale
	 *            横向放大倍数
	 */
	public void setWidthScale(int nWidthScale) {
		if (this.nWidthScale != nWidthScale) {
			this.nWidthScale = nWidthScale;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取横向放大倍数
	 * 
	 * @return 横向放大倍数
	 */
	public int getWidthScale() {
		return nWidthScale;
	}

	/**
	 * 设置纵向放大倍数
	 * 
	 * @param nHeightScale
	 *            纵向放大倍数
	 */
	public void setHeightScale(int nHeightScale) {
		if (this.nHeightScale != nHeightScale) {
			this.nHeightScale = nHeightScale;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取纵向放大倍数
	 * 
	 * @return 纵向放大倍数
	 */
	public int getHeightScale() {
		return nHeightScale;
	}

	/**
	 * 设置图像未放大前的宽度
	 * 
	 * @param mmImgWidth
	 *            图像未放大前的宽度
	 */
	public void setImgWidth(double mmImgWidth) {
		if (this.mmImgWidth != mmImgWidth) {
			this.mmImgWidth = mmImgWidth;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取图像未放大前的宽度
	 * 
	 * @return 图像未放大前的宽度
	 */
	public double getImgWidth() {
		return mmImgWidth;
	}

	/**
	 * 设置图像未放大前的高度
	 * 
	 * @param mmImgHeight
	 *            图像未放大前的高度
	 */
	public void setImgHeight(double mmImgHeight) {
		if (this.mmImgHeight != mmImgHeight) {
			this.mmImgHeight = mmImgHeight;

			updateSize();
			this.invalidate();
		}
	}

	/**
	 * 取图像未放大前的高度
	 * 
	 * @return 图像未放大前的高度
	 */
	public double getImgHeight() {
		return mmImgHeight;
	}

	/**
	 * 取该元素的属性信息
	 */
	public DSItemBitmapData getViewData() {
		DSItemBitmapData vd = new DSItemBitmapData();
		vd.itemType = itemType;
		vd.itemName = itemName;
		vd.mmx = mmx;
		vd.mmy = mmy;
		vd.mmw = mmw;
		vd.mmh = mmh;
		vd.dpiw = dpiw;
		vd.dpih = dpih;
		vd.scale = scale;

		vd.nWidthScale = nWidthScale;
		vd.nHeightScale = nHeightScale;
		vd.nDirection = nDirection;
		vd.mmImgWidth = mmImgWidth;
		vd.mmImgHeight = mmImgHeight;
		// The bitmap is stored as a Base64 string so it can be written as an XML attribute.
		vd.mBitmap = ImageProcessing.BitmapToBase64String(mBitmap, 0);
		return vd;
	}

	/**
	 * ItemView 画图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();
		matrix.reset();

		float w = getWidth();
		float h = getHeight();
		float fw = (nDirection == 0 || nDirection == 2) ? w : h;// 最终宽度
		float fh = (nDirection == 0 || nDirection == 2) ? h : w;// 最终高度

		// The scale fits the bitmap to the unrotated size. Rotation about the origin swings the
		// bitmap out of the view, and the translation brings it back: 90° leaves it left of x=0,
		// so it shifts by w; 180° needs w and h; 270° needs h.
		matrix.postScale(fw / mBitmap.getWidth(), fh / mBitmap.getHeight());
		matrix.postRotate(nDirection * 90);

		if (nDirection == 0) {
			matrix.postTranslate(0, 0);
		} else if (nDirection == 1) {
			matrix.postTranslate(w, 0);
		} else if (nDirection == 2) {
			matrix.postTranslate(w, h);
		} else if (nDirection == 3) {
			matrix.postTranslate(0, h);
		}

		canvas.drawBitmap(mBitmap, matrix, paint);

		super.onDraw(canvas);
	}

	/**
	 * 取该元素的命令字节表示形式以打印
	 */
	@Override
	protected byte[] cmdBytes() {
		if (mBitmap == null)
			return new byte[0];
		else {
			// The base size in dots leaves out the scale factors, which travel separately in the
			// style word.
			final int imgWidth = (int) (mmImgWidth / 25.4 * getItemDpiW());
			final int imgHeight = (int) (mmImgHeight / 25.4 * getItemDpiH());

			// Raster rows are padded to whole bytes; e.g. 100 dots wide gives 13 bytes per row, so
			// 50 rows need 650 bytes after the 13-byte header.
			int count = 13 + ((imgWidth + 7) / 8 * imgHeight);
			byte[] data = new byte[count];

			int startx = (int) (getItemPositionMmx() / 25.4 * getItemDpiW());
			int starty = (int) (getItemPositionMmy() / 25.4 * getItemDpiH());
			int vw = imgWidth * nWidthScale;
			int vh = imgHeight * nHeightScale;

			// The start point moves by the scaled extents, the same way as for barcodes.
			if (nDirection == 0) {
			} else if (nDirection == 1) {
				startx = startx + vh;
			} else if (nDirection == 2) {
				startx = startx + vw;
				starty = starty + vh;
			} else if (nDirection == 3) {
				starty = starty + vw;
			}

			// Bit 0 holds the highlight flag, bits 1-2 the direction, bits 8-11 the width scale
			// and bits 12-15 the height scale; e.g. direction 1 with both scales 2 gives 0x2202.
			int style = 0;
			style |= (((bHighlight == true ? 1 : 0) & 1) << 0);
			style |= ((nDirection & 3) << 1);
			style |= ((nWidthScale & 0xF) << 8);
			style |= ((nHeightScale & 0xF) << 12);

			// The width is rounded up to a multiple of 8 to match the padded rows (100 becomes
			// 104), and the image is resized to this width rather than imgWidth.
			int width = ((imgWidth + 7) / 8) * 8;
			int height = imgHeight;

			data[0] = 0x1a;
			data[1] = 0x21;
			data[2] = 0x01;
			data[3] = (byte) (0xff & startx);
			data[4] = (byte) (0xff & (startx >> 8));
			data[5] = (byte) (0xff & starty);
			data[6] = (byte) (0xff & (starty >> 8));
			data[7] = (byte) (0xff & width);
			data[8] = (byte) (0xff & (width >> 8));
			data[9] = (byte) (0xff & height);
			data[10] = (byte) (0xff & (height >> 8));
			data[11] = (byte) (0xff & style);
			data[12] = (byte) (0xff & (style >> 8));

			int dst[] = new int[width * height];

			Bitmap bitmap = ImageProcessing.resizeImage(mBitmap, width, height);

			bitmap.getPixels(dst, 0, width, 0, 0, width, height);

			byte[] gray = ImageProcessing.GrayImage(dst);
			boolean[] dithered = new boolean[width * height];
			// The grey values are reduced to one boolean per pixel before being packed into raster
			// bytes.
			ImageProcessing.format_K_threshold(width, height, gray, dithered);

			byte[] raster = ImageProcessing.Image1ToRasterData(width, height, dithered);

			// The raster must be exactly the padded row bytes times height, or it will not fit
			// after the header.
			System.arraycopy(raster, 0, data, 13, raster.length);

			return data;
		}
	}
}
