package com.drasalor.lago.lfc.imageorder;

/**
 * This enum defines the image order mail types for Lago.
 * 
 */
public enum ImageOrderMailTemplateEnum {
	/** Mails for suppliers */
	SUPPLIER(1), 
	
	/** Mails for studios */
	STUDIO(2), 
	
	/** Notification mails for finished image orders */
	READY_CONFIRMATION(3);

    /**
     * Numeric code of the mail type. valueOf(int) maps a code back to its constant, so codes must
     * stay unique.
     */
    private final int value;

	/** Store enum value. */
    ImageOrderMailTemplateEnum(final int value) {
        this.value = value;
    }
    
    /** @return enum value. */
    public int getValue() {
    	return this.value;
    }
	
    /** Cached values */
    private static ImageOrderMailTemplateEnum[] valuesArr;

	/**
	 *
	 * Returns enum value from its numeric representation.
	 * @param magic integer magic value.
	 * @return Enum value.
	 */
    public static ImageOrderMailTemplateEnum valueOf(final int magic) {
    	ImageOrderMailTemplateEnum obj = null;
        // The array is cached because values() returns a new array copy on every call.
        if (valuesArr == null) {
            valuesArr = ImageOrderMailTemplateEnum.values ();
        }
        
        for (int i = 0, len = valuesArr.length; i < len; i++) {
            if (valuesArr[i].value == magic) {
                obj = valuesArr[i];
                break;
            }
        }
        
        // A number that matches no constant, such as 0, throws IllegalArgumentException rather
        // than returning null.
        if (obj == null) {
        	throw new IllegalArgumentException("Undefined ImageOrderMailTemplateEnum value: "+magic);
        }
        return obj;
    }
}
