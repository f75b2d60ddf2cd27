/*
 * Holds an image item's properties as XML attributes for the Simple framework, with the bitmap
 * kept as a Base64 string.
 */
package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class DSItemBitmapData extends DSItemViewData {
	@Attribute
	protected int nWidthScale;
	@Attribute
	protected int nHeightScale;
	@Attribute
	protected int nDirection;
	@Attribute
	protected double mmImgWidth;
	@Attribute
	protected double mmImgHeight;
	@Attribute
	protected String mBitmap;

}
