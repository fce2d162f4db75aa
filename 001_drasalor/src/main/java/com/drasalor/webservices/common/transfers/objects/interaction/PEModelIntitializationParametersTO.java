package com.drasalor.webservices.common.transfers.objects.interaction;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class PEModelIntitializationParametersTO {

	private String[] parameterNames;
	private String[] parameterValues;

	public String[] getParameterNames() {
		return parameterNames;
	}

	public String[] getParameterValues() {
		return parameterValues;
	}
}
