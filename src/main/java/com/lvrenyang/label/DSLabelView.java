/*
 * Hosts a label editor: a white page of item views inside a scrolling area, with a horizontal and
 * a vertical ruler kept in millimetres to match the visible part of the page on each draw. Callers
 * set the page size, dpi and scale through it, and add text, barcode, QR code, bitmap, line and
 * box items. It saves or restores the whole page as XML through the Simple XML Persister. Page
 * geometry, items, printer command bytes and bitmap export are delegated to the inner page view.
 */
package com.lvrenyang.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lvrenyang.io.ImageProcessing;

import java.io.File;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DSLabelView extends FrameLayout {
	
	private DSRulerView hRuler;
	private DSRulerView vRuler;
	private DSScrollView mScroll;
	private DSPageView mPage;
	/**
	 * Gap in pixels around the page inside the scroll view; the ruler ticks and the fit-to-width
	 * or fit-to-height scales subtract it.
	 */
	private int mScrollPadding;
	private int mRulerHeight;
	
	public DSLabelView(Context context) {
		super(context);
		// Needed so that onDraw runs for this FrameLayout, since the ruler ranges are computed
		// only there.
		setWillNotDraw(false);
		
		mScrollPadding = 60;
		
		FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mScroll = new DSScrollView(context);
		mScroll.setLayoutParams(sParams);
		mScroll.setPadding(mScrollPadding, mScrollPadding, mScrollPadding, mScrollPadding);
		addView(mScroll);
		
		FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mPage = new DSPageView(context);
		mPage.setLayoutParams(pParams);
		mPage.setBackgroundColor(Color.WHITE);
		mScroll.addView(mPage);
		
		mRulerHeight = 40;
		
		// The rulers are added after the scroll view, so they sit over the top and left edges of
		// the scroll area rather than shifting it.
		FrameLayout.LayoutParams hParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mRulerHeight);
		hRuler = new DSRulerView(context);
		// Direction 0 places ticks along the ruler's width, 1 along its height.
		hRuler.direction = 0;
		hRuler.setLayoutParams(hParams);
		addView(hRuler);
		
		FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(mRulerHeight, FrameLayout.LayoutParams.MATCH_PARENT);
		vRuler = new DSRulerView(context);
		vRuler.direction = 1;
		vRuler.setLayoutParams(vParams);
		addView(vRuler);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Converts the visible pixel window into a millimetre range. Subtracting the padding puts
		// 0 on the page's left or top edge, and pixels are turned into millimetres through the
		// page's pixel and millimetre sizes. For example, with no scroll, padding 60, a 400 px
		// wide page of 50 mm and a 480 px wide view, the horizontal ruler spans -7.5 to 52.5 mm.
		double fw = this.getWidth();
		double fh = this.getHeight();
		
		double pw = mPage.getWidth();
		double ph = mPage.getHeight();
		
		double xOffset = mScroll.getScrollX();
		double yOffset = mScroll.getScrollY();
		
		double hsTick = (xOffset - mScrollPadding) / pw * mPage.getMmw();
		double heTick = (xOffset - mScrollPadding + fw) / pw * mPage.getMmw();
		
		double vsTick = (yOffset - mScrollPadding) / ph * mPage.getMmh();
		double veTick = (yOffset - mScrollPadding + fh) / ph * mPage.getMmh();
		
		hRuler.setTick(hsTick, heTick);
		vRuler.setTick(vsTick, veTick);
	}
	
	/**
	 * Saves the page as XML to the given path; any exception is caught and reported only as false.
	 */
	public boolean write(String file)
	{
		try
		{
	        Serializer mSerializer = new Persister();
	        mSerializer.write(mPage.getViewData(), new File(file));
	        return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Restores a page saved by write. The file is parsed before anything is cleared, so a file
	 * that fails to parse leaves the current page unchanged. An exception while rebuilding the
	 * items returns false and keeps the items added so far.
	 */
	public boolean read(String file)
	{
    	try
    	{
    		Serializer mSerializer = new Persister();
        	DSPageViewData vd = mSerializer.read(DSPageViewData.class, new File(file));
	    	clearPageItems();
	    	
	    	// Geometry is set before any item is added, because each add method passes the page's
	    	// current dpi and scale to the new item.
	    	setPageSize(vd.mmw, vd.mmh, vd.dpiw, vd.dpih, vd.scale);
	    	setPageVersion(vd.version);
	    	
			// Each stored item is rebuilt by its type code through the matching add method and
			// setters, with position and name applied last; a type code that matches no branch is
			// skipped.
			for (int i = 0; i < vd.items.size(); i++)
			{
				DSItemViewData ivd = vd.items.get(i);
				if (ivd.itemType == DSItemType.HARDTEXT.getIntValue())
				{
					DSItemHardtextData id = (DSItemHardtextData)ivd;
					DSItemHardtext iv = addPageItemHardtext(id.mStr);
					
					iv.setDirection(id.nDirection);
					iv.setWidthScale(id.nWidthScale);
					iv.setHeightScale(id.nHeightScale);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
				else if (ivd.itemType == DSItemType.TEXT.getIntValue())
				{
					DSItemTextData id = (DSItemTextData)ivd;
					DSItemText iv = addPageItemText(id.mStr);
					
					iv.setDirection(id.nDirection);
					iv.setTextSize(id.fTextSize);
					iv.setOuterWidth(id.mmOuterWidth);
					iv.setWidthScale(id.fWidthScale);
					iv.setHeightScale(id.fHeightScale);
					iv.setBold(id.bBold);
					iv.setUnderline(id.bUnderline);
					iv.setSpacing(id.fSpacingMult, id.fSpacingAdd);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
				else if (ivd.itemType == DSItemType.BARCODE.getIntValue())
				{
					DSItemBarcodeData id = (DSItemBarcodeData)ivd;
					DSItemBarcode iv = addPageItemBarcode(id.mStr);
					
					iv.setDirection(id.nDirection);
					iv.setUnitWidth(id.nUnitWidth);
					iv.setBarcodeHeight(id.mmBarcodeHeight);
					iv.setBarcodeType(id.nBarcodeType);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
				else if (ivd.itemType == DSItemType.QRCODE.getIntValue())
				{
					DSItemQrcodeData id = (DSItemQrcodeData)ivd;
					DSItemQrcode iv = addPageItemQrcode(id.mStr);
					
					iv.setDirection(id.nDirection);
					iv.setUnitWidth(id.nUnitWidth);
					iv.setVersion(id.nVersion);
					iv.setEcc(id.nEcc);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
				else if (ivd.itemType == DSItemType.BITMAP.getIntValue())
				{
					DSItemBitmapData id = (DSItemBitmapData)ivd;
					// Bitmaps are stored in the file as Base64 strings and decoded back here.
					Bitmap mBitmap = ImageProcessing.Base64StringToBitmap(id.mBitmap);
					DSItemBitmap iv = addPageItemBitmap(mBitmap);
					
					iv.setDirection(id.nDirection);
					iv.setImgWidth(id.mmImgWidth);
					iv.setImgHeight(id.mmImgHeight);
					iv.setWidthScale(id.nWidthScale);
					iv.setHeightScale(id.nHeightScale);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
				else if (ivd.itemType == DSItemType.LINE.getIntValue())
				{
					DSItemLineData id = (DSItemLineData)ivd;
					DSItemLine iv = addPageItemLine();
					
					iv.setLineLength(id.mmLineLength);
					iv.setLineWidth(id.mmLineWidth);
					iv.setLineColor(id.nLineColor);
					iv.setDegree(id.dbDegree);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
				else if (ivd.itemType == DSItemType.BOX.getIntValue())
				{
					DSItemBoxData id = (DSItemBoxData)ivd;
					DSItemBox iv = addPageItemBox();
					
					iv.setBoxWidth(id.mmWidth);
					iv.setBoxHeight(id.mmHeight);
					iv.setBorderWidth(id.mmBorderWidth);
					iv.setBorderColor(id.nBorderColor);
					iv.setItemPosition(id.mmx, id.mmy);
					iv.setItemName(id.itemName);
				}
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Each of the three steps resizes the page, and only the last step, the scale, also rescales
	 * items already on the page.
	 */
	public void setPageSize(double mmw,double mmh,double dpiw,double dpih,double scale)
	{
		mPage.setPageDpi(dpiw, dpih);
		mPage.setPageSize(mmw, mmh);
		mPage.setPageScale(scale);
	}
	
	public String getPageVersion()
	{
		return mPage.getPageVersion();
	}
	
	public void setPageVersion(String version)
	{
		mPage.setPageVersion(version);
	}
	
	public void setPageScale(double scale)
    {
    	mPage.setPageScale(scale);
    }
    
	/**
	 * Picks the scale at which the page width fills this view minus the padding on both sides; at
	 * scale 1 the page is mm / 25.4 * dpi pixels wide. For example, 50 mm at 203 dpi is about
	 * 399.6 px, and a 600 px view leaves 480 px, so the scale is about 1.20. Uses getWidth, so it
	 * needs a laid-out view.
	 */
	public void setPageScaleToFitWidth()
    {
    	double mm = mPage.getMmw();
    	double dpi = mPage.getDpiw();
    	double pixel = this.getWidth() - mScrollPadding * 2;
    	mPage.setPageScale(pixel / (mm / 25.4 * dpi));
    }
    
	/**
	 * Same calculation as the width fit, using the page height, the vertical dpi and this view's
	 * height.
	 */
	public void setPageScaleToFitHeight()
    {
    	double mm = mPage.getMmh();
    	double dpi = mPage.getDpih();
    	double pixel = this.getHeight() - mScrollPadding * 2;
    	mPage.setPageScale(pixel / (mm / 25.4 * dpi));
    }
    
    public double getPageSizeMmw()
    {
    	return mPage.getMmw();
    }
    
    public double getPageSizeMmh()
    {
    	return mPage.getMmh();
    }
    
    public double getPageScale()
    {
    	return mPage.getScale();
    }
    
    public double getPageDpiW()
    {
    	return mPage.getDpiw();
    }
    
    public double getPageDpiH()
    {
    	return mPage.getDpih();
    }
    
    /**
     * Builds a new list on each call, holding only the children that are item views, in the page's
     * child order.
     */
    public ArrayList<DSItemView> getPageItems()
    {
    	ArrayList<DSItemView> items = new ArrayList<DSItemView>();
    	
    	for (int i = 0; i < mPage.getChildCount(); i++)
    	{
			View v = mPage.getChildAt(i);
			if (DSItemView.class.isInstance(v))
			{
				items.add((DSItemView)v);
			}
    	}
    	
    	return items;
    }
    
    /**
     * Returns the first item whose name equals itemName, or null if none does; itemName must not
     * be null, because equals is called on it.
     */
    public DSItemView getPageItem(String itemName)
    {
    	for (int i = 0; i < mPage.getChildCount(); i++)
    	{
			View v = mPage.getChildAt(i);
			if (DSItemView.class.isInstance(v))
			{
				DSItemView iv = (DSItemView)v;
				if (itemName.equals(iv.itemName))
				{
					return iv;
				}
			}
    	}
    	
    	return null;
    }
    
    public void deletePageItem(DSItemView itemView)
    {
    	mPage.removeView(itemView);
    }
    
    /**
     * Removes every child of the page, not only the item views.
     */
    public void clearPageItems()
    {
    	mPage.removeAllViews();
    }
    
    /**
     * Each add method creates its item at position 0,0 with the page's current dpi and scale, adds
     * it as the page's last child and returns it for further setup.
     */
    public DSItemHardtext addPageItemHardtext(String str)
    {
		DSItemHardtext itemView = new DSItemHardtext(getContext(), str, 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public DSItemText addPageItemText(String str)
    {
		DSItemText itemView = new DSItemText(getContext(), str, 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public DSItemBarcode addPageItemBarcode(String str)
    {
		DSItemBarcode itemView = new DSItemBarcode(getContext(), str, 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public DSItemQrcode addPageItemQrcode(String str)
    {
		DSItemQrcode itemView = new DSItemQrcode(getContext(), str, 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public DSItemBitmap addPageItemBitmap(Bitmap bitmap)
    {
		DSItemBitmap itemView = new DSItemBitmap(getContext(), bitmap, 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public DSItemLine addPageItemLine()
    {
		DSItemLine itemView = new DSItemLine(getContext(), 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public DSItemBox addPageItemBox()
    {
		DSItemBox itemView = new DSItemBox(getContext(), 0, 0, mPage.getDpiw(), mPage.getDpih(), mPage.getScale());
		mPage.addView(itemView);
    	return itemView;
    }
    
    public byte[] cmdBytes()
    {
    	return mPage.cmdBytes();
    }
    
    /**
     * Captures the page view rather than this view, so the rulers and the scroll padding are left
     * out.
     */
    public Bitmap toBitmap()
    {
    	return UIUtils.getBitmapFromView(mPage);
    }
}
