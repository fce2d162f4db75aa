package com.drasalor.common.resource;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts placed at run time (e.g. loaded from the database), per locale. CMResourceMgr asks it before
 * the texts of the XML resources.
 */
public final class CMResourceStore {

	private static final CMResourceStore INSTANCE = new CMResourceStore();

	private final Map<Locale, Map<CMResourceKey, String>> texts = new ConcurrentHashMap<>();

	public static CMResourceStore getInstance() {
		return INSTANCE;
	}

	public void put(final Locale locale, final CMResourceKey key, final String text) {
		texts.computeIfAbsent(locale, l -> new ConcurrentHashMap<>()).put(key, text);
	}

	/** The text for the locale, else for its language only; null if there is none. */
	public String get(final Locale locale, final CMResourceKey key) {
		Map<CMResourceKey, String> map = texts.get(locale);
		String text = map != null ? map.get(key) : null;
		if (text == null && !locale.getCountry().isEmpty()) {
			map = texts.get(Locale.of(locale.getLanguage()));
			text = map != null ? map.get(key) : null;
		}
		return text;
	}

	public void reset() {
		texts.clear();
	}
}
