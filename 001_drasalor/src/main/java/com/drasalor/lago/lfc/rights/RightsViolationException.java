/*
 * Unchecked exception with no message or cause; throwers need no throws clause.
 */
package com.drasalor.lago.lfc.rights;

public class RightsViolationException extends RuntimeException {

    public RightsViolationException() {
		super();
	}
}
