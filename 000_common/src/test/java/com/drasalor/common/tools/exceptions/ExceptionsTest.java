/*
 * Covers error types on ComoException and its runtime wrapper, the translation of foreign
 * exceptions into StdImportException, and the SafeGuard contract checks. Error types are found
 * both on the exception itself and along its cause chain. Causes that are not ComoExceptions give
 * UNDEFINED.
 */
package com.drasalor.common.tools.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ExceptionsTest {

	@Test
	void errorTypeTravelsThroughCausesAndWrappers() {
		ComoException root = new ComoException("lock", ErrorType.DOC_LOCKED);
		ComoException outer = new ComoException("save failed", ErrorType.SERVICES_INTERNAL_ERROR, root);
		// hasCauseOfType also matches the type of the exception itself, not only those of its
		// causes.
		assertTrue(outer.hasCauseOfType(ErrorType.DOC_LOCKED));
		assertTrue(outer.hasCauseOfType(ErrorType.SERVICES_INTERNAL_ERROR));
		assertFalse(outer.hasCauseOfType(ErrorType.NO_PERMISSION));

		// a wrapped ComoException keeps its type; other causes and plain messages give UNDEFINED
		assertEquals(ErrorType.DOC_LOCKED, new ComoRuntimeException(root).getErrorType());
		assertEquals(ErrorType.UNDEFINED, new ComoException("io", new IOException("x")).getErrorType());
		assertEquals(ErrorType.UNDEFINED, new ComoException("plain").getErrorType());
		// Given only an error type, the exception uses the type's name as its message.
		assertEquals("NO_PERMISSION", new ComoException(ErrorType.NO_PERMISSION).getMessage());
		assertEquals("CANNOT_CREATE_AUTOJOB", ErrorType.CANNOT_CREATE_AUTOJOB.getName());
	}

	@Test
	void stdImportExceptionTranslatesOtherExceptions() {
		StdImportException numbered = new StdImportException(130, "abc", "ArtRowHandler");
		assertEquals(130, numbered.getErrNum());
		// An exception that is already a StdImportException comes back as the same instance,
		// keeping its own location.
		assertTrue(StdImportException.toImportException(numbered, "other") == numbered);

		StdImportException translated = StdImportException.toImportException(new IllegalStateException("broken"), "KatRowHandler");
		// A translated exception has error number 0, takes its message from the original and its
		// location from the argument.
		assertEquals(0, translated.getErrNum());
		assertEquals("broken", translated.getErrMessage());
		assertEquals("KatRowHandler", translated.getErrLocation());
		// A NullPointerException is not meant to be turned into an import error.
		assertFalse(StdImportException.mayTranslate(new NullPointerException()));
	}

	@Test
	void safeGuardRejectsBrokenContracts() {
		assertThrows(NullPointerException.class, () -> SafeGuard.notNull(null, "x"));
		assertThrows(IllegalArgumentException.class, () -> SafeGuard.isTrue(false, "x"));
		// greaterThan is strict, so equal values fail, while greaterOrEqual below accepts 5 and 5.
		assertThrows(IllegalArgumentException.class, () -> SafeGuard.greaterThan(5, 5));
		assertThrows(IllegalArgumentException.class, () -> SafeGuard.isNull("set", "x"));
		assertThrows(ComoRuntimeException.class, () -> SafeGuard.fail("never"));
		SafeGuard.greaterOrEqual(5, 5);
		// A passing check accepts a null message, since the message is only needed on failure.
		SafeGuard.isFalse(false, null);
	}
}
