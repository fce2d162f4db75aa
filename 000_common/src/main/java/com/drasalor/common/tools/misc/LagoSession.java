package com.drasalor.common.tools.misc;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The session of the current thread: user, session id, locale, time zones and UI settings.
 * getCurrent never returns null; a thread without a session set gets an empty one.
 */
public class LagoSession {
	private static final ThreadLocal<LagoSession> CURRENT = ThreadLocal.withInitial(LagoSession::new);

	private LagoUser user;
	private String sid;
	private String token;
	private Locale locale;
	private TimeZone timeZone;
	private TimeZone realUserTimeZone;
	private int catalogType;
	private boolean lagoNew;
	private boolean tooltipEnable;
	private BrowserInfo browserInfo;

	public static LagoSession getCurrent() {
		return CURRENT.get();
	}

	/** Makes the session the current one of this thread (null: a new empty one); returns the previous one. */
	public static LagoSession setCurrent(LagoSession session) {
		LagoSession previous = CURRENT.get();
		CURRENT.set(session != null ? session : new LagoSession());
		return previous;
	}

	public LagoUser getUser() {
		return user;
	}

	public void setUser(LagoUser user) {
		this.user = user;
	}

	public String getUsername() {
		return user != null ? user.getName() : null;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** The session locale, else the user's, else the default. */
	public Locale getLocale() {
		if (locale != null) {
			return locale;
		}
		return user != null && user.getLocale() != null ? user.getLocale() : Locale.getDefault();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** The session time zone, else the user's display time zone, else the default. */
	public TimeZone getTimeZone() {
		if (timeZone != null) {
			return timeZone;
		}
		return user != null && user.getDisplayTimeZone() != null ? user.getDisplayTimeZone() : TimeZone.getDefault();
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getRealUserTimeZone() {
		return realUserTimeZone != null ? realUserTimeZone : getTimeZone();
	}

	public void setRealUserTimeZone(TimeZone realUserTimeZone) {
		this.realUserTimeZone = realUserTimeZone;
	}

	public int getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(int catalogType) {
		this.catalogType = catalogType;
	}

	public boolean isLagoNew() {
		return lagoNew;
	}

	public void setLagoNew(boolean lagoNew) {
		this.lagoNew = lagoNew;
	}

	public boolean isTooltipEnable() {
		return tooltipEnable;
	}

	public void setTooltipEnable(boolean tooltipEnable) {
		this.tooltipEnable = tooltipEnable;
	}

	public BrowserInfo getBrowserInfo() {
		return browserInfo;
	}

	public void setBrowserInfo(BrowserInfo browserInfo) {
		this.browserInfo = browserInfo;
	}
}
