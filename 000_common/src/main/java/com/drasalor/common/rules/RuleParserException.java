package com.drasalor.common.rules;

/**
 * A rule cannot be converted.
 */
public class RuleParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public RuleParserException(String message) {
		super(message);
	}
}
