package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * REST model; (de)serialized through its getters and setters.
 */
@XmlRootElement
public class SimpleKeyValueModel {

	private String value = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
