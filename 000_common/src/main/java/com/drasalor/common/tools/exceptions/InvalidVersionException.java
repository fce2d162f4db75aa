package com.drasalor.common.tools.exceptions;

import com.drasalor.common.tools.misc.LagoVersion;

/**
 * Two versions (e.g. of application and database) do not match.
 */
public class InvalidVersionException extends ComoException {
	private static final long serialVersionUID = 1L;

	public InvalidVersionException(LagoVersion expected, LagoVersion found) {
		super("Version " + found + " does not match expected version " + expected, ErrorType.INVALID_VERSION);
	}
}
