/*
 * Lists transfer upload parameter keys for the user name, configuration key and catalog key, each
 * read through getName.
 */
package com.drasalor.lago.model.enums;

public enum TransferUploadParameterEnum {

	USER_NAME_ENC_PARAMETER("USER_NAME"),
	CONFIG_KEY_PARAMETER("CONFIG_KEY"),
	CATALOG_KEY_PARAMETER("CATALOG_KEY");

	private String name;

	private TransferUploadParameterEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
