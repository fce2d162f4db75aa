/*
 * A rendering failure for an HTTP response, always typed HTTP_ERROR, that also keeps the numeric
 * status code for callers to read.
 */
package com.drasalor.webservices.common.html;

public class HTMLRenderingHttpException extends HTMLRenderingException {

	private static final long serialVersionUID = 8121475140871400033L;

	private int statusCode;

	public HTMLRenderingHttpException(final int statusCode, final String message) {
		super(HTMLRenderingErrorTypeEnum.HTTP_ERROR, message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
