package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class PropertyTypeFixedFieldTO {

	private int fieldNumber = 0;
	private short value = 0;
	private String valueStr = "";

	public int getFieldNumber() {
		return fieldNumber;
	}

	public void setFieldNumber(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public short getValue() {
		return value;
	}

	public void setValue(short value) {
		this.value = value;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}
}
