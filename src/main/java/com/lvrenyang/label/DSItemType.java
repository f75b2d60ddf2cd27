/*
 * Lists label item kinds with fixed integer codes; views store the code, and valueOf(int) maps it
 * back to a constant.
 */
package com.lvrenyang.label;

import org.simpleframework.xml.Root;

@Root
public enum DSItemType{
	UNDEFINED(-1),
	HARDTEXT(0),
	LINE(1),
	BOX(2),
	RECTANGLE(3),
	BARCODE(4),
	QRCODE(5),
	PDF417(6),
	BITMAP(7),
	TEXT(8);
	
	private final int value;
	
	DSItemType(int value){
		this.value = value;
	}
	
	public int getIntValue() {
        return value;
    }
	
	/**
	 * Sits alongside the enum's built-in valueOf(String); any code outside -1 to 8 returns null,
	 * and getItemType passes that null on.
	 */
	public static DSItemType valueOf(int value) {
        switch (value) {
        case -1:
            return UNDEFINED;
        case 0:
            return HARDTEXT;
        case 1:
            return LINE;
        case 2:
        	return BOX;
        case 3:
        	return RECTANGLE;
        case 4:
        	return BARCODE;
        case 5:
        	return QRCODE;
        case 6:
        	return PDF417;
        case 7:
        	return BITMAP;
        case 8:
        	return TEXT;
        default:
            return null;
        }
    }
}
