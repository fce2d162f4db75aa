package com.drasalor.maintenance.core.controller;

/**
 * JSON body that RestExceptionHandler sends for a failed request: the HTTP status code and the
 * message.
 */
public class LMErrorResponse {

	private int errorCode;
	private String message;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
