/*
 * Keeps the session identifier, locale and time zone for each thread as static, per-thread values.
 * Setters write only the calling thread's copy, and getters return null until a value has been set
 * on that thread or inherited from its parent.
 */
package com.drasalor.netix.component.common;

import java.util.Locale;
import java.util.TimeZone;

public class NetixGlobalContext {

	private static final ThreadLocal<String> sessionUID;
	private static final ThreadLocal<Locale> locale;
	private static final ThreadLocal<TimeZone> timeZone;

	static {
		// Inheritable locals copy the parent's current value into a thread when it is created.
		// Later changes in either thread are not seen by the other.
		sessionUID = new InheritableThreadLocal<>();
		locale = new InheritableThreadLocal<>();
		timeZone = new InheritableThreadLocal<>();
	}

	public static Locale getLocale() {
		return locale.get();
	}

	public static String getSessionUID() {
		return sessionUID.get();
	}

	public static TimeZone getTimeZone() {
		return timeZone.get();
	}

	public static void setSessionUID(final String value) {
		sessionUID.set(value);
	}

	public static void setLocale(final Locale value) {
		locale.set(value);
	}

	public static void setTimeZone(final TimeZone value) {
		timeZone.set(value);
	}

}
