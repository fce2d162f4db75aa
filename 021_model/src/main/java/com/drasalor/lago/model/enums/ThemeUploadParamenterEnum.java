/*
 * Holds one theme upload parameter whose key string, "KEY", getName returns.
 */
package com.drasalor.lago.model.enums;

public enum ThemeUploadParamenterEnum {

	KEY_PARAMETER("KEY");

	private String name;


	private ThemeUploadParamenterEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
