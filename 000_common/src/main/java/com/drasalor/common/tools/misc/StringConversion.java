package com.drasalor.common.tools.misc;

import java.text.Normalizer;

/**
 * String conversions.
 */
public class StringConversion {

	private StringConversion() {
	}

	/** The composed (NFC) form, e.g. of decomposed Mac file names. */
	public static String compose(String text) {
		return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
	}

	/** A hex number, with or without leading "#" or "0x". */
	public static int parseHexToInt(String hex) {
		String h = hex.trim();
		if (h.startsWith("#")) {
			h = h.substring(1);
		} else if (h.startsWith("0x") || h.startsWith("0X")) {
			h = h.substring(2);
		}
		return (int) Long.parseLong(h, 16);
	}
}
