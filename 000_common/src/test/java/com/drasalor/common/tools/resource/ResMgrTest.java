/*
 * Checks that ResMgr loads the class with the locale's language suffix, falls back to the base
 * class when there is none, and fails for an unknown base name.
 */
package com.drasalor.common.tools.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

class ResMgrTest {

	public static class Texts extends ListResource {
		@Override
		protected Object[][] getContents() {
			return new Object[][] { { "KEY", "English" } };
		}
	}

	static class Texts_de extends ListResource {
		@Override
		protected Object[][] getContents() {
			return new Object[][] { { "KEY", "Deutsch" } };
		}
	}

	@Test
	void loadsTheLanguageClassElseTheBase() {
		final String name = Texts.class.getName();
		assertEquals("Deutsch", ResMgr.getResource(name, Locale.GERMANY).getString("KEY"));
		// No French class exists, so the base class answers.
		assertEquals("English", ResMgr.getResource(name, Locale.FRENCH).getString("KEY"));
		// An unknown base name throws MissingResourceException rather than returning null.
		assertThrows(MissingResourceException.class, () -> ResMgr.getResource(name + "X", Locale.GERMANY));
	}
}
