/*
 * Logs SAX parse problems instead of collecting them. Warnings go to info level, and errors and
 * fatal errors go to error level, each message including the validator's string form and the
 * exception text. Nothing is added to the validator's error text. With the no-argument constructor
 * the validator is null, and every callback does nothing.
 */
package com.drasalor.lago.resources.services.validator;

import com.drasalor.common.tools.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class DefaultParseErrorHandler implements ErrorHandler {

	private DatasetXmlValidator validator;

	public DefaultParseErrorHandler() {
	}

	public DefaultParseErrorHandler(DatasetXmlValidator validator) {
		this.validator = validator;
	}

	@Override
	public void warning(SAXParseException exception) {
		if (validator != null) {
			Logger.APPLICATION.info("Validator warning: " + validator + " - Warning: " + exception.getMessage());
		}
	}

	@Override
	public void error(SAXParseException exception) {
		if (validator != null) {
			Logger.APPLICATION.error("Validator error: " + validator + " - Error: " + exception.getMessage());
		}
	}

	/**
	 * Returns without rethrowing, so whether parsing stops is left to the parser.
	 */
	@Override
	public void fatalError(SAXParseException exception) {
		if (validator != null) {
			Logger.APPLICATION.error("Validator fatal error: " + validator + " - Fatal Error: " + exception.getMessage());
		}
	}
}
