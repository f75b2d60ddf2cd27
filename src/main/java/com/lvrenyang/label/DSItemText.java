/*
 * Renders a string to a bitmap with StaticLayout, sizes the view in millimetres from that bitmap,
 * draws it turned by quarter turns, and encodes it as a one-bit raster printer command. Every
 * style setter runs the same steps: store the field, rebuild mBitmap with createBitmap, recompute
 * the millimetre size with updateSize, then invalidate. createBitmap reads mmOuterWidth, which
 * only the constructor and setOuterWidth derive, so other setters keep the current wrapping width.
 * getViewData copies the settings, but not the bitmap, into a DSItemTextData.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lvrenyang.io.ImageProcessing;

public class DSItemText extends DSItemView{
	private float fTextSize;
	private boolean bBold;
	private boolean bUnderline;
	/**
	 * Wrapping width in millimetres after width scaling; createBitmap divides the scale back out
	 * to get the layout width in pixels.
	 */
	private double mmOuterWidth;
	private float fSpacingMult;
	private float fSpacingAdd;
	/**
	 * Number of quarter turns; updateSize, onDraw and cmdBytes handle only the values 0 to 3.
	 */
	private int nDirection;
	protected double fWidthScale;
	protected double fHeightScale;
	private Typeface tf;
	private String mStr;
	
	private Paint paint = new Paint();
	private Matrix matrix = new Matrix();
	private TextPaint textpaint = new TextPaint();
	/**
	 * Unrotated rendering, already stretched by fWidthScale and fHeightScale; rotation is applied
	 * only when drawing and encoding.
	 */
	private Bitmap mBitmap;
	
	/**
	 * Defaults must be set before calculateWidthMM, and mmOuterWidth before createBitmap, because
	 * each reads the fields set above it.
	 */
	protected DSItemText(Context context, String str, double mmx, double mmy, double dpiw, double dpih, double scale) {
		super(context, DSItemType.TEXT);
		
		setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setItemDpi(dpiw, dpih);
		setItemPosition(mmx, mmy);
		setItemScale(scale);
		
		tf = Typeface.DEFAULT;
		fTextSize = 24;
		bBold = false;
		bUnderline = false;
		fSpacingMult = 1;
		fSpacingAdd = 0;
		nDirection = 0;
		fWidthScale = 1;
		fHeightScale = 1;
		
		mStr = str;
		mmOuterWidth = calculateWidthMM();
		mBitmap = createBitmap();
		updateSize();
	}
	
	/**
	 * Measuring and rendering both call this first so that they use the same typeface, size, bold
	 * and underline settings.
	 */
	private void reloadTextPaint(){
		textpaint.setColor(Color.BLACK);
		textpaint.setTypeface(tf);
		textpaint.setTextSize(fTextSize);
		textpaint.setFakeBoldText(bBold);
		textpaint.setUnderlineText(bUnderline);
	}
	
	/**
	 * Takes the single-line pixel width, applies the width scale and converts dots to millimetres;
	 * e.g. 240 px at 203 dpi with scale 1 gives 240 / 203 * 25.4 ≈ 30.03 mm.
	 */
	private double calculateWidthMM(){
		reloadTextPaint();
        double width = StaticLayout.getDesiredWidth(mStr, textpaint);
        return width * fWidthScale / getItemDpiW() * 25.4 ;
	}
	
	private Bitmap createBitmap(){
		reloadTextPaint();
		
		// Reverses calculateWidthMM; the int cast truncates, so the added pixel keeps the layout
		// from being narrower than the measured width (e.g. 239.99 becomes 239 + 1 = 240).
		int outerWidthPx = (int) (mmOuterWidth * getItemDpiW() / 25.4 / fWidthScale) + 1;
		
		// Text wider than outerWidthPx wraps onto more lines, which makes the bitmap taller.
		StaticLayout m_layout = new StaticLayout(mStr, textpaint, outerWidthPx, Layout.Alignment.ALIGN_NORMAL, fSpacingMult, fSpacingAdd, false);
        Bitmap bmp = UIUtils.getBitmapFromStaticLayout(m_layout);
		// The stretch happens after layout, so the scales change the pixel size but not where
		// lines break.
		bmp = ImageProcessing.resizeImage(bmp, (float)fWidthScale, (float)fHeightScale);

		return bmp;
	}
	
	private void updateSize(){
		// DPI only, without the screen scale; setItemSize passes the result to relay, which
		// applies the scale.
		double mmw = mBitmap.getWidth() / getItemDpiW() * 25.4;
		double mmh = mBitmap.getHeight() / getItemDpiH() * 25.4;
		// Directions 1 and 3 turn the bitmap by 90 or 270 degrees, so its width becomes the item's
		// height.
		if (nDirection == 0 || nDirection == 2)
			setItemSize(mmw, mmh);
		else if (nDirection == 1 || nDirection == 3)
			setItemSize(mmh, mmw);
	}
	
	/**
	 * The bitmap itself is unchanged by rotation, so only the size is recomputed.
	 */
	public void setDirection(int direction){
		if (nDirection != direction){
			nDirection = direction;
			updateSize();
			invalidate();
		}
	}
	
	public int getDirection(){
		return nDirection;
	}
	
	public void setText(String str){
		mStr = str;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public String getText(){
		return mStr;
	}
	
	/**
	 * mmOuterWidth is kept, so larger text wraps within the same width rather than widening the
	 * item.
	 */
	public void setTextSize(float textSize){
		fTextSize = textSize;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public float getTextSize(){
		return fTextSize;
	}
	
	/**
	 * A zero or negative width falls back to the current text's single-line width.
	 */
	public void setOuterWidth(double outerwidth){
		if (outerwidth <= 0)
			outerwidth = calculateWidthMM();
		mmOuterWidth = outerwidth;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public double getOuterWidth(){
		return mmOuterWidth;
	}
	
	public void setBold(boolean bold){
		bBold = bold;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public boolean getBold(){
		return bBold;
	}
	
	public void setUnderline(boolean underline){
		bUnderline = underline;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public void setSpacing(float spacingMult, float spacingAdd){
		fSpacingMult = spacingMult;
		fSpacingAdd = spacingAdd;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	/**
	 * mmOuterWidth is kept, so createBitmap lays the text out narrower by the new scale and the
	 * stretch brings it back to the same millimetre width.
	 */
	public void setWidthScale(double widthScale){
		if (widthScale <= 0)
			widthScale = 1;
		fWidthScale = widthScale;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public double getWidthScale(){
		return fWidthScale;
	}
	
	public void setHeightScale(double heightScale){
		if (heightScale <= 0)
			heightScale = 1;
		fHeightScale = heightScale;
		mBitmap = createBitmap();
		updateSize();
		invalidate();
	}
	
	public double getHeightScale(){
		return fHeightScale;
	}
	
	@Override
	public DSItemTextData getViewData(){
		DSItemTextData vd = new DSItemTextData();
		vd.itemType		    	= this.itemType;
		vd.itemName 		  	= this.itemName;
		vd.mmx		       		= this.mmx;
		vd.mmy 		       		= this.mmy;
		vd.mmw 		       		= this.mmw;
		vd.mmh 		       		= this.mmh;
		vd.dpiw 			  	= this.dpiw;
		vd.dpih 			  	= this.dpih;
		vd.scale              	= this.scale;
		vd.fTextSize          	= this.fTextSize;
		vd.bBold			  	= this.bBold;
		vd.bUnderline		  	= this.bUnderline;
		vd.mmOuterWidth       	= this.mmOuterWidth;
		vd.fSpacingMult       	= this.fSpacingMult;
		vd.fSpacingAdd        	= this.fSpacingAdd;
		vd.nDirection         	= this.nDirection;
		vd.fWidthScale        	= this.fWidthScale;
		vd.fHeightScale       	= this.fHeightScale;
		vd.mStr 				= this.mStr;
		return vd;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();
		matrix.reset();
		
		float w = getWidth();
		float h = getHeight();
		float translatew = 0;
		float translateh = 0;
		
		// Target size of the unrotated bitmap; for directions 1 and 3 the view's height
		// corresponds to the bitmap's width.
		float fw = (nDirection == 0 || nDirection == 2) ? w : h;
		float fh = (nDirection == 0 || nDirection == 2) ? h : w;
		
		// Scaling and rotation about the origin move the image out of view; the translation below
		// moves it back. For direction 1 the rotated bitmap spans x from -w to 0, so a shift by w
		// puts it at 0 to w.
		matrix.postScale(fw / mBitmap.getWidth(), fh / mBitmap.getHeight());
		matrix.postRotate(nDirection * 90);
		
		if (nDirection == 0){
			translatew = 0;
			translateh = 0;
		}
		else if (nDirection == 1){
			translatew = w;
			translateh = 0;
		}
		else if (nDirection == 2){
			translatew = w;
			translateh = h;
		}
		else if (nDirection == 3){
			translatew = 0;
			translateh = h;
		}
		
		matrix.postTranslate(translatew, translateh);
		canvas.drawBitmap(mBitmap, matrix, paint);
				
		// Selection borders from the base class are drawn on top of the text.
		super.onDraw(canvas);
	}
	
	@Override
	protected byte[] cmdBytes(){
		if (mBitmap == null)
			return new byte[0];
		
		int imgWidth = mBitmap.getWidth();
		int imgHeight = mBitmap.getHeight();
		
		int count = 13 + ((imgWidth + 7 ) / 8) * imgHeight;
		byte[] data = new byte[count];
				
		// Millimetres to printer dots using the item DPI; the screen scale is not applied.
		int startx = (int) (getItemPositionMmx() / 25.4 * getItemDpiW());
		int starty = (int) (getItemPositionMmy() / 25.4 * getItemDpiH());
		
		int vw = imgWidth;
		int vh = imgHeight;
		
		// Moves the origin by the bitmap height or width for each direction, matching the corner
		// that onDraw translates to.
		if (nDirection == 0){
			
		}
		else if (nDirection == 1){
			startx += vh;
		}
		else if (nDirection == 2){
			startx += vw;
			starty += vh;
		}
		else if (nDirection == 3){
			starty += vw;
		}
		
		// Rounds the width up to whole bytes, e.g. 100 becomes 104, so each raster row fills
		// complete bytes.
		int width = (imgWidth + 7) / 8 * 8;
		int height = imgHeight;
		
		long style = 0;
		
		// The direction is stored in bits 1 and 2 of the style word.
		style |= ((nDirection & 3) << 1);
		
		// Three fixed bytes, then x, y, width, height and style, each as a 16-bit little-endian
		// value.
		data[0] = 0x1a;
		data[1] = 0x21;
		data[2] = 0x01;
		data[3] = (byte) (startx & 0xFF);
		data[4] = (byte) (startx >> 8  & 0xFF);
		data[5] = (byte) (starty & 0xFF); 
		data[6] = (byte) (starty >> 8 & 0xFF);
		data[7] = (byte) (width & 0xFF); 
		data[8] = (byte) (width >> 8 & 0xFF);
		data[9] = (byte) (height & 0xFF); 
		data[10]= (byte) (height >> 8 & 0xFF);
		data[11] = (byte) (style & 0xFF); 
		data[12] = (byte) (style >> 8 & 0xFF);
		
		int[] dst = new int[width * height];
		// The bitmap is resized to the padded width, converted to gray, thresholded and packed;
		// the resulting length width / 8 * height fills the rest of data.
		Bitmap bitmap = ImageProcessing.resizeImage(mBitmap, width, height);
		bitmap.getPixels(dst, 0, width, 0, 0, width, height);
		byte[] gray = ImageProcessing.GrayImage(dst);
		boolean[] dithered = new boolean[width * height];
		ImageProcessing.format_K_threshold(width, height, gray, dithered);
		byte[] raster = ImageProcessing.Image1ToRasterData(width, height, dithered);	
		
		System.arraycopy(raster, 0, data, 13, raster.length);
		
		return data;
	}
}
