/*
 * Lists supplier template upload parameters, each holding a key string that getName returns; for
 * example, PASSWORD_ENC_PARAMETER gives "PASSWORD".
 */
package com.drasalor.lago.model.enums;

public enum SupplierTemplateUploadParameterEnum {

	SUPPLIER_TYPE_PARAMETER("SUPPLIER_TYPE"),
	USER_NAME_ENC_PARAMETER("USER_NAME"),
	PASSWORD_ENC_PARAMETER("PASSWORD");

	private String name;

	private SupplierTemplateUploadParameterEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
