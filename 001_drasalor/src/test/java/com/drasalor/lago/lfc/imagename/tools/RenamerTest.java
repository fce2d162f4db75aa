/*
 * Checks that a Renamer remembers the name it kept for key 1, so that when key 2 asks for a name
 * it gets the next number, img#3, instead of img#2.
 */
package com.drasalor.lago.lfc.imagename.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class RenamerTest {

	@Test
	void keptNameIsNotHandedOutAgainToAnotherKey() throws Exception {
		Renamer renamer = new Renamer("img", 30, 3);

		assertEquals("img#2", renamer.rename(1, "img#2"));
		String other = renamer.rename(2, "photo");

		assertNotEquals("img#2", other);
		assertEquals("img#3", other);
	}
}
