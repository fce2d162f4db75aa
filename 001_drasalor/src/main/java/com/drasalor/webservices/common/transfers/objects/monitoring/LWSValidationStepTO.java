package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class LWSValidationStepTO {

	private String name = "";
	private int stepIndex = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}
}
