/*
 * Immutable pairing of a State with an optional message, built mostly through the four static
 * factories. Value equality over both fields lets callers compare results directly.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

import java.util.Objects;

/**
 * A validation state with its message.
 */
public class ValidationResult implements IValidationResult {

	private final State state;
	private final String message;

	public ValidationResult(State state, String message) {
		this.state = state;
		this.message = message;
	}

	/**
	 * The message is null here; the default validate of IValidator returns this for every outcome
	 * other than INVALID.
	 */
	public static ValidationResult valid() {
		return new ValidationResult(State.VALID, null);
	}

	public static ValidationResult valid(String message) {
		return new ValidationResult(State.VALID, message);
	}

	public static ValidationResult invalid() {
		return new ValidationResult(State.INVALID, null);
	}

	public static ValidationResult invalid(String message) {
		return new ValidationResult(State.INVALID, message);
	}

	@Override
	public State getState() {
		return this.state;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public boolean equals(Object other) {
		// Objects.equals treats two null messages as equal, so valid() equals another valid() but
		// not valid("text").
		return other instanceof ValidationResult result && this.state == result.state && Objects.equals(this.message, result.message);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal results always share a hash
		// code.
		return Objects.hash(this.state, this.message);
	}
}
