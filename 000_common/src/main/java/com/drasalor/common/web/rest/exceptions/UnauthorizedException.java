package com.drasalor.common.web.rest.exceptions;

import jakarta.ws.rs.core.Response;

/**
 * A REST call refused with HTTP 403.
 */
public class UnauthorizedException extends RestException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(Response response) {
		super(response);
	}
}
