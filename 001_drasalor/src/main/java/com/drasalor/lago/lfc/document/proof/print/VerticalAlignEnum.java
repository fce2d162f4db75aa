package com.drasalor.lago.lfc.document.proof.print;

/**
 * Vertical alignment values
 */
public enum VerticalAlignEnum {

	TOP("top"), MIDDLE("middle"), BOTTOM("bottom");

	public final String value;
	private static VerticalAlignEnum enums[] = null;

	/**
	 * Constructor
	 * 
	 * @param value - string representation of the alignment
	 */
	private VerticalAlignEnum(String value) {
		this.value = value;
	}

	/**
	 * Get enum value based on value string
	 * 
	 * @param value - string representation of the alignment
	 * @return matching alignment, or null if none matches
	 */
	public static VerticalAlignEnum getEnum(String value) {
		// values() is cached after first use so each lookup does not make a new array.
		if (enums == null) {
			enums = VerticalAlignEnum.values();
		}
		VerticalAlignEnum verticalAlign = null;
		for (int i = 0; i < enums.length; i++) {
			// The match is exact and case-sensitive. Null or unknown input returns null.
			if (enums[i].value.equals(value)) {
				verticalAlign = enums[i];
			}
		}
		return verticalAlign;
	}
}
