/*
 * Records the outcome of one validation step: its index, description, error text and the passed,
 * skipped and fatal flags. Strings default to empty and flags to false.
 */
package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class LWSValidationInfoTO {

	private String description = "";
	private String error = "";
	/**
	 * The three flags are independent booleans. Nothing here keeps them consistent, so one step
	 * can be marked both passed and skipped.
	 */
	private boolean fatalError = false;
	private boolean passed = false;
	private boolean skipped = false;
	private int stepIdx = 0;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setFatalError(boolean fatalError) {
		this.fatalError = fatalError;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public void setStepIdx(int stepIdx) {
		this.stepIdx = stepIdx;
	}
}
