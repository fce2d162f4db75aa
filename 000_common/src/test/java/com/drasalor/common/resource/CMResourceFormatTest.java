/*
 * Tests placeholder binding and the missing-value marker of the resource formatter.
 */
package com.drasalor.common.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CMResourceFormatTest {

	@Test
	void bindReplacesNumberedPlaceholdersOnly() {
		// {0} becomes A and {1} becomes 3; {2} has no argument and {x} is not a number, so both
		// stay literal.
		assertEquals("Copy 3 of 'A' {2} {x}", CMResourceFormat.bind("Copy {1} of '{0}' {2} {x}", "A", 3));
	}

	@Test
	void missingValueMarker() {
		// A missing value is wrapped in exclamation marks, and null also counts as missing.
		assertEquals("!Title!", CMResourceFormat.getMissingValue("Title"));
		assertTrue(CMResourceFormat.isMissingValue("!Title!"));
		assertTrue(CMResourceFormat.isMissingValue(null));
		assertFalse(CMResourceFormat.isMissingValue("Title"));
	}
}
