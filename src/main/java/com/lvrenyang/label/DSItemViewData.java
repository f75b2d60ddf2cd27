/*
 * XML snapshot of an item's type code, name, millimetre position and size, DPI and scale, filled
 * by DSItemView.getViewData.
 */
package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class DSItemViewData{
	@Attribute
	protected int itemType;
	@Attribute
	protected String itemName;
	@Attribute
	protected double mmx;
	@Attribute
	protected double mmy;
	@Attribute
	protected double mmw;
	@Attribute
	protected double mmh;
	@Attribute
	protected double dpiw;
	@Attribute
	protected double dpih;
	@Attribute
	protected double scale;
}
