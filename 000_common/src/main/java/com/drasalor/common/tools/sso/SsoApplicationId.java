package com.drasalor.common.tools.sso;

/**
 * Applications that send users to the SSO bridge (parameter reftype) to come back with an SSO token.
 */
public enum SsoApplicationId {
	CONFIG_SERVER("CONFIG_SERVER");

	private final String name;

	SsoApplicationId(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
