/*
 * Holds a box item's size, border width and border colour as XML attributes for serialisation with
 * the Simple framework.
 */
package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class DSItemBoxData extends DSItemViewData {
	@Attribute
	protected double mmWidth;
	@Attribute
	protected double mmHeight;
	@Attribute
	protected double mmBorderWidth;
	@Attribute
	protected int nBorderColor;
}
