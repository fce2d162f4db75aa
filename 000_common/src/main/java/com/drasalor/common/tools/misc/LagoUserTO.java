/*
 * Copies a LagoUser's id, names, uuid, locale and time zone into final fields when built, so later
 * changes to the user do not reach it. Locale and time zone are turned into strings, and the
 * credentials are not copied.
 */
package com.drasalor.common.tools.misc;

/**
 * The public data of a LagoUser for REST answers (no password).
 */
public class LagoUserTO {
	private final int id;
	private final String name;
	private final String fullName;
	private final String uuid;
	private final String locale;
	private final String timeZone;

	public LagoUserTO(LagoUser user) {
		this.id = user.getId();
		this.name = user.getName();
		this.fullName = user.getFullName();
		this.uuid = user.getUuid();
		// Stored as a language tag, e.g. Locale.GERMANY gives "de-DE"; a null locale stays null.
		this.locale = user.getLocale() != null ? user.getLocale().toLanguageTag() : null;
		// Stored as the zone ID, e.g. "Europe/Berlin"; null stays null.
		this.timeZone = user.getTimeZone() != null ? user.getTimeZone().getID() : null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public String getUuid() {
		return uuid;
	}

	public String getLocale() {
		return locale;
	}

	public String getTimeZone() {
		return timeZone;
	}
}
