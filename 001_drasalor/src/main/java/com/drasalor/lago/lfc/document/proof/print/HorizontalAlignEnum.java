/*
 * Horizontal alignment for page texts and images, each constant paired with a lowercase string
 * value.
 */
package com.drasalor.lago.lfc.document.proof.print;

public enum HorizontalAlignEnum {
	LEFT("left"),
	CENTER("center"),
	RIGHT("right");
	
	private static HorizontalAlignEnum[] enums = null;
	
	public final String value;
	
	HorizontalAlignEnum(String value) {
		this.value = value;
	}
	
	/**
	 * Scans every constant and returns the last one whose value equals the argument, or null when
	 * none matches; values() is cached on the first call.
	 */
	public static HorizontalAlignEnum getEnum(String value) {
		if (enums == null)
			enums = HorizontalAlignEnum.values();
		HorizontalAlignEnum result = null;
		
		for (int i = 0; i < enums.length; ++i)
			if (enums[i].value.equals(value))
				result = enums[i];
		
		return result;
	}
}
