package com.drasalor.lago.lfc.interaction.impl.validation;

/**
 * Outcome of an IValidator check of a single value.
 */
public enum ValidationResultEnum {
	VALID,
	INVALID
}
