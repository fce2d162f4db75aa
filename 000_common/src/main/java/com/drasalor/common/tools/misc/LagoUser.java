/*
 * Holds one logged-in user: the login and database credentials, full name, e-mail and cluster key
 * are fixed when the user is built, while id, uuid, locale, time zones and client data are set
 * afterwards. Name, password and token all come from the login credentials, never from the
 * database credentials. Locale and both time zones start at the JVM defaults, so they are non-null
 * unless a setter is given null; LagoSession reads locale and display time zone from here when its
 * own are unset.
 */
package com.drasalor.common.tools.misc;

import java.util.Locale;
import java.util.TimeZone;

import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.types.CMLoginToken;

/**
 * The logged in user: credentials (and those of the database user), name, e-mail, cluster,
 * locale and time zones, client program and platform.
 */
public class LagoUser {
	private final CMLoginToken credentials;
	/**
	 * May differ from the login credentials when the five-argument constructor is used; the
	 * two-argument constructor passes the same token for both.
	 */
	private final CMLoginToken dbCredentials;
	private final String fullName;
	private final EmailAddress emailAddress;
	private final int clusterKey;
	private int id;
	private String uuid;
	/**
	 * The defaults are read when the object is created, so a later change of the JVM default does
	 * not reach an existing user.
	 */
	private Locale locale = Locale.getDefault();
	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * Kept apart from timeZone; LagoSession.getTimeZone falls back to this one, not to timeZone.
	 */
	private TimeZone displayTimeZone = TimeZone.getDefault();
	private String clientProgram;
	private OS clientPlatform = OS.UNKNOWN;

	public LagoUser(CMLoginToken credentials, String fullName) {
		// The one token serves as both login and database credentials, with no e-mail address and
		// cluster key 0.
		this(credentials, credentials, fullName, null, 0);
	}

	public LagoUser(CMLoginToken credentials, CMLoginToken dbCredentials, String fullName, EmailAddress emailAddress, int clusterKey) {
		this.credentials = credentials;
		this.dbCredentials = dbCredentials;
		this.fullName = fullName;
		this.emailAddress = emailAddress;
		this.clusterKey = clusterKey;
	}

	public CMLoginToken getCredentials() {
		return credentials;
	}

	public CMLoginToken getDbCredentials() {
		return dbCredentials;
	}

	/** The login name. */
	public String getName() {
		// Credentials must be non-null here, in getPassword, getToken and toString, since each
		// calls straight into them.
		return credentials.getPlainUsername();
	}

	public String getPassword() {
		return credentials.getPlainPassword();
	}

	public String getToken(PwCrypt pwCrypt) {
		// Passes the crypter on to the login credentials; the database credentials take no part.
		return credentials.getToken(pwCrypt);
	}

	public String getFullName() {
		return fullName;
	}

	public EmailAddress getEmailAddress() {
		return emailAddress;
	}

	public int getClusterKey() {
		return clusterKey;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getDisplayTimeZone() {
		return displayTimeZone;
	}

	public void setDisplayTimeZone(TimeZone displayTimeZone) {
		this.displayTimeZone = displayTimeZone;
	}

	public String getClientProgram() {
		return clientProgram;
	}

	public void setClientProgram(String clientProgram) {
		this.clientProgram = clientProgram;
	}

	public OS getClientPlatform() {
		return clientPlatform;
	}

	public void setClientPlatform(OS clientPlatform) {
		this.clientPlatform = clientPlatform;
	}

	@Override
	public String toString() {
		// Printing a user gives only the login name, so full name and e-mail never appear in
		// string output.
		return getName();
	}
}
