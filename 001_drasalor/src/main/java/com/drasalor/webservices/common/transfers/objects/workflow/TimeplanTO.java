package com.drasalor.webservices.common.transfers.objects.workflow;

/**
 * A time plan of a work plan with its durations. The fields are public and also have accessors.
 */
public class TimeplanTO {

	public int[] durationList;
	public int tristateIsInUse = 0;
	public int workplankey = 0;
	public int key = 0;
	public String name = "";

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
