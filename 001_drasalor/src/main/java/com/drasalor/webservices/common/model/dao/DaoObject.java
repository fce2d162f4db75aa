/*
 * Holds an index together with an int value and a string value, which default to 0, 0 and the
 * empty string. Every accessor is final, and setStringValue will store null if given null.
 */
package com.drasalor.webservices.common.model.dao;

public class DaoObject {
    private int index = 0;
    private int intValue = 0;
    private String stringValue = "";
    
	public final int getIndex() {
		return index;
	}
	public final void setIndex(int index) {
		this.index = index;
	}
	public final int getIntValue() {
		return intValue;
	}
	public final void setIntValue(int intValue) {
		this.intValue = intValue;
	}
	public final String getStringValue() {
		return stringValue;
	}
	public final void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
    
    
}
