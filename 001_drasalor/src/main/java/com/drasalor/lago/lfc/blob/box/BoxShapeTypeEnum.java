package com.drasalor.lago.lfc.blob.box;

/**
 * Enumeration for the box shape.
 */
public enum BoxShapeTypeEnum {
	IXSHAPETYPE_NONE( -1),											/** not defined */
	IXSHAPETYPE_RECT( 0),											/** rectangular */
	IXSHAPETYPE_OVAL( 1),											/** oval */
	IXSHAPETYPE_TRIANGLE( 2),										/** triangle */
	IXSHAPETYPE_LINE( 3);											/** line */
	
	/** cached values */
	private static BoxShapeTypeEnum[] valuesArr = null;
	
	/** number value for de/serialisation */
	private final int value;
	
	
	/** private constructor */
	private BoxShapeTypeEnum(final int value) {
		this.value = value;
	}
	
	/** get the numerical value of this enum constant */
	public int getValue() {
		return value;
	}
	
	/** translates numerical values to enumerator constants. */
	public static BoxShapeTypeEnum valueOf(final int value) {
		// The array is filled on the first lookup and reused, because values() returns a new copy
		// on every call.
		if (valuesArr == null) {
			valuesArr = BoxShapeTypeEnum.values();
		}
		BoxShapeTypeEnum rc = null;
	
		for (int i= 0, l=valuesArr.length; i< l; i++) {
			if (valuesArr[i].value == value) {
				rc = valuesArr[i];
				break;
			}
		}
		
		// Any number outside -1..3 throws instead of mapping to IXSHAPETYPE_NONE, so -1 must be
		// stored explicitly to mean "not defined".
		if (rc == null) {
			throw new IllegalArgumentException("Undefined BoxTypeEnum value: "+value);
		}
		
		return rc;
	}
}
