/*
 * Checked exception with no fields, message constructor or behaviour of its own.
 */
package com.drasalor.lago.lfc.interaction.layout.exceptions;

public class IncompatibleDataException extends Exception {

	private static final long serialVersionUID = -393109285920808399L;

}
