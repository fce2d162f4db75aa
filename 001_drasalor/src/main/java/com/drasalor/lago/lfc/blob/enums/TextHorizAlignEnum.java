package com.drasalor.lago.lfc.blob.enums;

/**
 * Enumeration for text horizontal alignment values.
 */
public enum TextHorizAlignEnum {
	LEFT((short)0),					/** Left horizontal alignment */
	CENTER((short)1),					/** Centered horizontal alignment */
	RIGHT((short)2);					/** Right horizontal alignment */

	/** The enum value. */
	public final short value;
	
	/** backing array */
	private static TextHorizAlignEnum[] enums = null;

	
	/**
	 * Private constructor.
	 * @param value  the numerical value
	 */
	private TextHorizAlignEnum(short value) {
		this.value = value;
	}

	
	/**
	 * Translates numerical values to enumerator constants.
	 * 
	 * @param value  the value to translate
	 * @return  The enumerator.
	 */
	public static TextHorizAlignEnum getEnum(final short value) {
		// The array is filled on the first lookup and reused, because values() returns a new copy
		// on every call.
		if (null == enums) {
			enums = TextHorizAlignEnum.values();
		}
		TextHorizAlignEnum found = null;

		for (int i= 0; i< enums.length; i++) {
			if (enums[i].value == value) {
				found = enums[i];
				break;
			}
		}
		// Only 0, 1 and 2 are accepted. Any other value throws IllegalArgumentException instead of
		// defaulting to LEFT.
		if (found == null) {
			throw new IllegalArgumentException("Undefined TextHorizAlignEnum value: "+value);
		}
		return found;
	}

}
