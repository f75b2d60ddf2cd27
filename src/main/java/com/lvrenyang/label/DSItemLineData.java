package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The XML form of a line item.
 */
@Root
class DSItemLineData extends DSItemViewData {
	/**
	 * Attribute names come from the field names, so renaming a field changes the saved XML.
	 */
	@Attribute
	protected double mmLineLength;
	@Attribute
	protected double mmLineWidth;
	@Attribute
	protected int nLineColor;
	@Attribute
	protected double dbDegree;
}
