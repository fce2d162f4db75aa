package com.drasalor.common.tools.resource;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Loads the ListResource class for a locale: name_language_COUNTRY, name_language, else name itself.
 * The language classes may be package-private.
 */
public final class ResMgr {

	private ResMgr() {
	}

	public static ListResource getResource(final String className, final Locale locale) throws MissingResourceException {
		for (final String name : new String[] { className + "_" + locale, className + "_" + locale.getLanguage(), className }) {
			try {
				final var ctor = Class.forName(name).asSubclass(ListResource.class).getDeclaredConstructor();
				ctor.setAccessible(true);
				return ctor.newInstance();
			} catch (final ReflectiveOperationException | ClassCastException e) {
				// try the next, more general name
			}
		}
		throw new MissingResourceException("No resource " + className + " for " + locale, className, "");
	}
}
