package com.lvrenyang.label;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The XML form of a QR code item; the modules are not stored.
 */
@Root
class DSItemQrcodeData extends DSItemViewData {
	/**
	 * Only the inputs to updateMatrix are saved. Attribute names come from the field names.
	 */
	@Attribute
	protected String mStr;
	@Attribute
	protected int nDirection;
	@Attribute
	protected int nUnitWidth;
	@Attribute
	protected int nVersion;
	@Attribute
	protected int nEcc;
}
