/*
 * Maps deletion prompt setting strings to the OFF, WARNING and ERROR prompt types.
 */
package com.drasalor.lago.lfc.component.delete;

/**
 * Prompt type for deletion of a component.
 * 
 */
public enum ComponentDeletionPromptTypeEnum {
	OFF("n"), WARNING("warning"), ERROR("error"),
	;
	
	private final String value;
	
	private ComponentDeletionPromptTypeEnum(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Matching ignores case, so "N" gives OFF and "Warning" gives WARNING. Null or any unmatched
	 * text, such as "off", falls through to ERROR.
	 */
	public static ComponentDeletionPromptTypeEnum getByValue(String value) {
		for (ComponentDeletionPromptTypeEnum currentType : values()) {
			if (currentType.getValue().equalsIgnoreCase(value)) {
				return currentType;
			}
		}
		// safe guard 
		return ERROR;
	}
}
