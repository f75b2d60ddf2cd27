/*
 * Serialized form of a page: its geometry and version are XML attributes of the root element, and
 * the item data is a list element kept in the page's child order.
 */
package com.lvrenyang.label;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
class DSPageViewData {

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
	
	@Attribute
	protected String version;
	
	@ElementList
	protected List<DSItemViewData> items = new ArrayList<DSItemViewData>();
	
}
