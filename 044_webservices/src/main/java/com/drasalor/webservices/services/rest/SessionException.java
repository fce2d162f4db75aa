/*
 * Checked exception that RESTUtils.checkSession throws for a missing or closed session.
 */
package com.drasalor.webservices.services.rest;

public class SessionException extends Exception {

	private static final long serialVersionUID = 1421626210903476549L;

	public SessionException(String message) {
		super(message);
	}

}
