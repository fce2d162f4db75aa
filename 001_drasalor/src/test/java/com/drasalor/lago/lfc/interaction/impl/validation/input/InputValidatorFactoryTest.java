package com.drasalor.lago.lfc.interaction.impl.validation.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class InputValidatorFactoryTest {

	/** A fraction typed into a long field is rejected, not truncated. */
	@Test
	void longRejectsFraction() {
		assertEquals(IValidationResult.State.INVALID,
				InputValidatorFactory.forLongs(Locale.US).validate("2.7").getState());
	}

	/** A number beyond the int range is rejected, not wrapped. */
	@Test
	void intRejectsValueBeyondRange() {
		assertEquals(IValidationResult.State.INVALID,
				InputValidatorFactory.forInts(Locale.US).validate("3000000000").getState());
	}
}
