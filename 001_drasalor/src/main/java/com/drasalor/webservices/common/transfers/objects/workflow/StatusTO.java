package com.drasalor.webservices.common.transfers.objects.workflow;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class StatusTO {

	private short key = 0;
	private String name = "";

	public short getKey() {
		return key;
	}

	public void setKey(short key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
