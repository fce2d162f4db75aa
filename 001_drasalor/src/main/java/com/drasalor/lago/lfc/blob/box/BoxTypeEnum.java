package com.drasalor.lago.lfc.blob.box;

/**
 * Enumeration for the box types.
 */
public enum BoxTypeEnum {
	IXBOXTYPE_ALL( -1),											/** select all boxes */
	IXBOXTYPE_NONE( 0),											/** no box type specified */
	IXBOXTYPE_TEXT( 1),											/** a text box */
	IXBOXTYPE_IMAGE( 2),										/** an image box */
	IXBOXTYPE_GROUP( 3),										/** a group of boxes */
	IXBOXTYPE_TABLE( 4),										/** a table box */
	; 
	
	/** cached values */
	private static BoxTypeEnum[] valuesArr = null;
	
	/** number value for de/serialisation */
	private final int value;
	
	
	/** private constructor */
	private BoxTypeEnum(final int value) {
		this.value = value;
	}

	
	/** get the numerical value of this enum constant */
	public int getValue() {
		return value;
	}
	
	/** translates numerical values to enumerator constants. */
	public static BoxTypeEnum valueOf(final int value) {
		// The array is filled on the first lookup and reused, because values() returns a new copy
		// on every call.
		if (valuesArr == null) {
			valuesArr = BoxTypeEnum.values();
		}
		BoxTypeEnum rc = null;
	
		for (int i= 0, l=valuesArr.length; i< l; i++) {
			if (valuesArr[i].value == value) {
				rc = valuesArr[i];
				break;
			}
		}
		
		// Any number outside -1..4 throws. Unknown values never fall back to IXBOXTYPE_NONE (0),
		// and -1 maps to the select-all constant.
		if (rc == null) {
			throw new IllegalArgumentException("Undefined BoxTypeEnum value: "+value);
		}
		
		return rc;
	}
}
