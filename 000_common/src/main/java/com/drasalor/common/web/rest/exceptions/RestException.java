package com.drasalor.common.web.rest.exceptions;

import com.drasalor.common.tools.exceptions.ErrorType;

import jakarta.ws.rs.core.Response;

/**
 * A REST call answered with an error status; the Lago error type comes from header X-LAGO-Error-Type.
 */
public class RestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static final String ERROR_TYPE_HEADER = "X-LAGO-Error-Type";

	private final transient Response response;

	public RestException(Response response) {
		super("HTTP " + response.getStatus() + " " + response.getStatusInfo().getReasonPhrase());
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}

	/** The error type the server named, UNDEFINED if none. */
	public ErrorType getErrorType() {
		String name = response.getHeaderString(ERROR_TYPE_HEADER);
		for (ErrorType type : ErrorType.values()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return ErrorType.UNDEFINED;
	}
}
