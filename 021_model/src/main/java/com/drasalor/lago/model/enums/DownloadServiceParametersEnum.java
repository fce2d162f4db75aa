package com.drasalor.lago.model.enums;

/**
 * Request parameters of the message-bus download service. SERVICE_ID carries the value that selects the
 * service; DOWNLOAD_TYPE names the parameter holding the download type.
 */
public enum DownloadServiceParametersEnum {

	SERVICE_ID("serviceId", "LagoFileDownloadService"),
	DOWNLOAD_TYPE("DOWNLOAD_TYPE", null);

	private final String parameterName;

	private final String parameterValue;

	private DownloadServiceParametersEnum(String parameterName, String parameterValue) {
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
