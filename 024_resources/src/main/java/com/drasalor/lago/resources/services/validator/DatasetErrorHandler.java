/*
 * Collects SAX parse problems into an XmlValidator: each callback appends only the exception
 * message to its error text, with no separator added.
 */
package com.drasalor.lago.resources.services.validator;

import org.xml.sax.SAXParseException;

public class DatasetErrorHandler  {

	private XmlValidator validator;
	
	public DatasetErrorHandler(XmlValidator validator) {
		this.validator = validator;
	}
	
	public void error(final SAXParseException e) {
		validator.appendError(e.getMessage());
    }

    public void fatalError(final SAXParseException e) {
        validator.appendError(e.getMessage());
    }

    /**
     * Warnings are recorded exactly like errors, so they also count as validation errors.
     */
    public void warning(final SAXParseException e) {
        validator.appendError(e.getMessage());
    }
}
