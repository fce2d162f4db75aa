package com.drasalor.common.tools.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionTools {

	private ExceptionTools() {
	}

	/** The stack trace of t as printed by printStackTrace. */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
