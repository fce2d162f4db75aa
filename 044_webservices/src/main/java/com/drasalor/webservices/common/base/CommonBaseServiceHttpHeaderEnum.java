/*
 * Maps each constant to its string key: session id, user name, password and new password.
 */
package com.drasalor.webservices.common.base;

public enum CommonBaseServiceHttpHeaderEnum {

	SID("sid"),
	USER_NAME("userName"),
	PASSOWRD("password"),
	NEW_PASSOWRD("newPassword");

	public final String value;

	private  CommonBaseServiceHttpHeaderEnum(String v) {
		this.value = v;
	}
}
