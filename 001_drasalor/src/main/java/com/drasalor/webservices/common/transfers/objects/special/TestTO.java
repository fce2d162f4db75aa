package com.drasalor.webservices.common.transfers.objects.special;

/**
 * Example transfer object with members of various types.
 */
public class TestTO {

	/**
	 * Number Member
	 */
	private int intValue = 0;
	/**
	 * String Member
	 */
	private String stringValue = "";

	/**
	 * Number Member
	 */
	private short shortValue = 0;

	/**
	 * Boolean Member
	 */
	private boolean booleanValue = false;

	/**
	 * Array of int example
	 */
	private int[] intArrayValue = null;

	/**
	 * Array of String example
	 */
	private String[] stringArrayValue = null;

	/**
	 * @return value
	 */
	public final int getIntValue() {
		return intValue;
	}

	/**
	 * @param intValue value
	 */
	public final void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public final String getStringValue() {
		return stringValue;
	}

	public final void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public final short getShortValue() {
		return shortValue;
	}

	public final void setShortValue(short shortValue) {
		this.shortValue = shortValue;
	}

	public final boolean isBooleanValue() {
		return booleanValue;
	}

	public final void setBooleanValue(boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	/**
	 * The array fields default to null, unlike stringValue, which starts as "". Callers must
	 * handle a null array.
	 */
	public final int[] getIntArrayValue() {
		// The stored array itself is returned, so changes made by the caller show up in this
		// object.
		return intArrayValue;
	}

	public final void setIntArrayValue(int[] intArrayValue) {
		// The passed array is kept by reference, not copied.
		this.intArrayValue = intArrayValue;
	}

	public final String[] getStringArrayValue() {
		return stringArrayValue;
	}

	public final void setStringArrayValue(String[] stringArrayValue) {
		this.stringArrayValue = stringArrayValue;
	}

	
}
