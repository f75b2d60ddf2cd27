/*
 * XML snapshot of a text item that adds style, wrapping, direction, scales and the string to the
 * base fields, each stored as a Simple XML attribute.
 */
package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root 
class DSItemTextData extends DSItemViewData{
	@Attribute protected float fTextSize;
	@Attribute protected boolean bBold;
	@Attribute protected boolean bUnderline;
	@Attribute protected double mmOuterWidth;
	@Attribute protected float fSpacingMult;
	@Attribute protected float fSpacingAdd;
	@Attribute protected int nDirection;
	@Attribute protected double fWidthScale;
	@Attribute protected double fHeightScale;
	@Attribute protected String mStr;
}
