/*
 * Lists transfer download parameter keys; getName returns "TSJ_KEY" or "CHECK_AVAIL".
 */
package com.drasalor.lago.model.enums;

public enum TransferDownloadParameterEnum {

	TSJ_KEY_PARAMETER("TSJ_KEY"),
	CHECK_FILE_AVAILABLE("CHECK_AVAIL");

	private String name;

	private TransferDownloadParameterEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
