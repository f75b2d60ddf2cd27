/*
 * Holds a barcode item's properties for XML serialisation with the Simple framework, each field
 * written as an attribute.
 */
package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class DSItemBarcodeData extends DSItemViewData {
	@Attribute
	protected double mmBarcodeHeight;
	@Attribute
	protected int nBottomTextHeight;
	@Attribute
	protected int nBottomTextPadding;
	@Attribute
	protected int nUnitWidth;
	@Attribute
	protected int nDirection;
	@Attribute
	protected int nBarcodeType;
	@Attribute
	protected String mStr;

}
