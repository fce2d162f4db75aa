package com.drasalor.lago.lfc.uiconfig.model;

/**
 * A user field offered in the UI configuration: its name and its property id.
 */
public class ConfigUserField {

	private final String fieldName;
	private final String fieldId;

	public ConfigUserField(String fieldName, String fieldId) {
		this.fieldName = fieldName;
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public String getFieldId() {
		return this.fieldId;
	}
}
