/*
 * Holds one upload parameter whose key string, "UNTKEY", getName returns.
 */
package com.drasalor.lago.model.enums;

public enum TemplateUploadParameterEnum {

	KEY_PARAMETER("UNTKEY");

	private String name;

	private TemplateUploadParameterEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
