/*
 * Holds one login parameter as a key and a value, together with an original key and an original
 * value. All four default to empty strings.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class LoginParameterModel {

	private String value = "";
	private String key = "";
	/**
	 * The original pair is kept apart from key and value. No setter copies one pair into the
	 * other, so callers set each pair themselves.
	 */
	private String originalKey = "";
	private String originalValue = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOriginalKey() {
		return originalKey;
	}

	public void setOriginalKey(String originalKey) {
		this.originalKey = originalKey;
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}
}
