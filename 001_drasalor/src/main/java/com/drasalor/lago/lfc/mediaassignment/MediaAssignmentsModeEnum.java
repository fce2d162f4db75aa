package com.drasalor.lago.lfc.mediaassignment;

/**
 * Enum to define which media assignments should be processed.
 */
public enum MediaAssignmentsModeEnum
{
	/**
	 * Classify media assignments only for articles.
	 */
	ARTICLES(0),
	
	/**
	 * Classify media assignments only for elements.
	 */
	ELEMENTS(1),
	
	/**
	 * Classify media assignments for articles and elements.
	 */
	BOTH(2);
		
	/**
	 * Numeric code of the mode, mapped back by valueOf(int).
	 */
	private final int value;
	
	private MediaAssignmentsModeEnum(int value)
	{
		this.value = value;
	}
	
	/**
	 * Gets the integer value.
	 *
	 * @return the integer value
	 */
	public int getValue()
	{
		return value;
	}	
	
	/**
	 * Finds an enum value with the specified integer value.
	 *
	 * @param value
	 *            the int value
	 * @return the enum value; null, if not found
	 */
	public static MediaAssignmentsModeEnum valueOf(int value) {
		// Linear search over all constants. An unknown value yields null instead of an exception,
		// so callers must check the result.
		MediaAssignmentsModeEnum mode = null;
		for(MediaAssignmentsModeEnum currentMode : values()) {
			if(currentMode.getValue() == value) {
				mode = currentMode;
				break;
			}
		}
		return mode;
	}
}
