/*
 * Maps the integer barcode type codes used by label items to enum constants; valueOf returns null
 * for any unknown code.
 */
package com.lvrenyang.label;

public enum DSBarcodeType {
	UNDEFINED(-1),
	Code128(8);
	
	private final int value;  
    private DSBarcodeType(int value) {  
        this.value = value;  
    }  
    public int getIntValue() { return value; }  
    
    public static DSBarcodeType valueOf(int value) {
    	switch(value)
    	{
    	case -1:return UNDEFINED;
    	case 8:return Code128;
    	default: return null;
    	}
    }
}
