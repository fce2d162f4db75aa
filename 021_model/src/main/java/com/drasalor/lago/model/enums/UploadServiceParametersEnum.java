package com.drasalor.lago.model.enums;

/**
 * Request parameters of the message-bus upload service. SERVICE_ID carries the value that selects the
 * service; UPLOAD_TYPE names the parameter holding the upload type.
 */
public enum UploadServiceParametersEnum {

	SERVICE_ID("serviceId", "upload"),
	UPLOAD_TYPE("uploadType", null);

	private final String parameterName;

	private final String parameterValue;

	private UploadServiceParametersEnum(String parameterName, String parameterValue) {
		this.parameterName = parameterName;
		this.parameterValue = parameterValue;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}
}
