package com.lvrenyang.label;

import com.google.zxing.oned.Code128Writer;

/**
 * Code 128 module pattern of a text, one entry a module, true for a bar, no quiet zone.
 */
public class DSCode128 {

	/**
	 * Text that Code 128 can't carry (empty, or characters outside it) gives an empty pattern.
	 * zxing throws on the latter, but encodes empty text as start, check and stop characters.
	 */
	public boolean[] Encode(String str) {
		// Without this check, empty text would give a barcode that carries no data.
		if (str.isEmpty())
			return new boolean[0];
		try {
			return new Code128Writer().encode(str);
		} catch (IllegalArgumentException e) {
			return new boolean[0];
		}
	}
}
