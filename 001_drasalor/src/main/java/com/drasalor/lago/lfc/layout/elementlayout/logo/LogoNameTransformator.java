/*
 * Shortens a logo name by dropping its first prefixLength characters and everything from the last
 * suffixSeparator on; a negative length and a null separator leave it unchanged.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

/**
 * Cuts a prefix and a suffix from a given logo name.
 * 
 */
public class LogoNameTransformator {

	private final int prefixLength;
	private final String suffixSeparator;

	public LogoNameTransformator(int prefixLength, String suffixSeparator) {
		this.prefixLength = prefixLength;
		this.suffixSeparator = suffixSeparator;
	}

	public String transform(String logoname) {
		if (prefixLength > -1 || suffixSeparator != null) {
			// Example: length 2, separator "_", "ABlogo_v1": begin 2, end 6, giving "logo"; a
			// prefix not shorter than the name restarts at 0, and a separator missing or before
			// begin keeps the full end.
			int beginIndex = Math.max(0, prefixLength);
			if (beginIndex >= logoname.length()) {
				beginIndex = 0;
			}

			int endIndex = logoname.length();
			if (suffixSeparator != null) {
				endIndex = logoname.lastIndexOf(suffixSeparator);
				if (endIndex < beginIndex) {
					endIndex = logoname.length();
				}
			}

			logoname = logoname.substring(beginIndex, endIndex);
		}
		return logoname;
	}
}
