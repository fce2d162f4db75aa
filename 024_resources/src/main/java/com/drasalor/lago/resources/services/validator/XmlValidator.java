package com.drasalor.lago.resources.services.validator;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * Base of the XML validators: parses a file (optionally validating against its DTD) and collects
 * error messages.
 */
public class XmlValidator {

	private final StringBuilder errorMessages = new StringBuilder();

	/**
	 * Parses the file into a DOM document. With validating, the parser checks it against the DTD of
	 * its DOCTYPE and reports to the handler.
	 */
	public static Document parseFileW3C(final String filename, final ErrorHandler handler, final boolean validating)
			throws ParserConfigurationException, SAXException, IOException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		final DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(handler);
		return builder.parse(new File(filename));
	}

	public void appendError(final String message) {
		errorMessages.append(message);
	}

	public String getErrorMessages() {
		return errorMessages.toString();
	}
}
