/*
 * Implements IValidator inline for strings and calls the validate overload that takes property
 * data. It checks how the enum outcome and the getValidation text turn into the state and message
 * of an IValidationResult.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

import java.lang.reflect.Proxy;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class IValidatorTest {

	/** A value check (as in the history view config editor) works as a property validator. */
	@Test
	void valueCheckBecomesPropertyValidationResult() {
		// The result is INVALID only for the exact string taken. Any other value, including null,
		// is VALID, because equals is called on the literal.
		IValidator<String> notTaken = new IValidator<>() {
			@Override
			public ValidationResultEnum validate(IPropertyId id, String value) {
				return "taken".equals(value) ? ValidationResultEnum.INVALID : ValidationResultEnum.VALID;
			}

			@Override
			public EnumSet<ValidationResultEnum> getOutcome() {
				return EnumSet.noneOf(ValidationResultEnum.class);
			}

			// This supplies the message text. The assertions expect it on the invalid result,
			// while the valid result carries no message.
			@Override
			public String getValidation(String value) {
				return value + " is in use";
			}
		};

		IValidationResult invalid = notTaken.validate(property("taken"));
		IValidationResult valid = notTaken.validate(property("free"));

		assertEquals(IValidationResult.State.INVALID, invalid.getState());
		assertEquals("taken is in use", invalid.getMessage());
		assertEquals(IValidationResult.State.VALID, valid.getState());
		assertNull(valid.getMessage());
	}

	@SuppressWarnings("unchecked")
	private static IPropertyData<String> property(String value) {
		// The proxy answers getValue with the given string and returns null for every other
		// method, which is enough for the validator to read the value.
		return (IPropertyData<String>) Proxy.newProxyInstance(IValidatorTest.class.getClassLoader(),
				new Class<?>[] { IPropertyData.class },
				(proxy, method, args) -> "getValue".equals(method.getName()) ? value : null);
	}
}
