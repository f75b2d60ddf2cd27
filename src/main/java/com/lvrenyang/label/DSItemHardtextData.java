package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The XML form of a printer-font text item.
 */
@Root
class DSItemHardtextData extends DSItemViewData {
	/**
	 * Attribute names come from the field names, so renaming a field changes the saved XML.
	 */
	@Attribute
	protected String mStr;
	@Attribute
	protected int nDirection;
	@Attribute
	protected int nWidthScale;
	@Attribute
	protected int nHeightScale;
}
