/*
 * Mutable bean for a token request: whether the token is single-use, how many seconds it stays
 * valid, and a map of payload fields, each read and written through a getter and setter.
 */
package com.drasalor.common.security;

import java.util.Map;

/**
 * Request of a Link authorization token (the model of the Link's v3 authtoken API).
 */
public class AuthTokenPayloadApiModel {

	private boolean oneTimeToken;
	/**
	 * Stays 0 until the setter is called.
	 */
	private int validSeconds;
	private Map<String, String> payloadFields;

	public Map<String, String> getPayloadFields() {
		return payloadFields;
	}

	public void setPayloadFields(Map<String, String> payloadFields) {
		this.payloadFields = payloadFields;
	}

	public boolean isOneTimeToken() {
		return oneTimeToken;
	}

	public void setOneTimeToken(boolean oneTimeToken) {
		this.oneTimeToken = oneTimeToken;
	}

	public int getValidSeconds() {
		return validSeconds;
	}

	public void setValidSeconds(int validSeconds) {
		this.validSeconds = validSeconds;
	}
}
