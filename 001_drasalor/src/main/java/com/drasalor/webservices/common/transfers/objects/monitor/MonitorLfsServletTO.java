package com.drasalor.webservices.common.transfers.objects.monitor;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class MonitorLfsServletTO {

	private int key = 0;
	private String name = "";

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
