/*
 * A checked exception for rendering failures that pairs a message with an error category. The
 * message-only constructor files the error under COMMON_ERROR, and the category-only constructor
 * uses an empty message.
 */
package com.drasalor.webservices.common.html;

public class HTMLRenderingException extends Exception {

	private static final long serialVersionUID = -2843757293790321888L;

	private final HTMLRenderingErrorTypeEnum errorType;

	public HTMLRenderingException(final String message) {
		this(HTMLRenderingErrorTypeEnum.COMMON_ERROR, message);
	}

	public HTMLRenderingException(final HTMLRenderingErrorTypeEnum errorType) {
		this(errorType, "");
	}

	public HTMLRenderingException(final HTMLRenderingErrorTypeEnum errorType, final String message) {
		super(message);
		this.errorType = errorType;
	}

	public HTMLRenderingErrorTypeEnum getErrorType() {
		return errorType;
	}

}
