package com.drasalor.common.tools.jdbc;

import com.drasalor.common.tools.misc.ApplicationId;

/**
 * Values of the connection properties that name the client in the database session (v$session.program,
 * CLIENT_INFO).
 */
public class JdbcAdditionalProperties {

	private JdbcAdditionalProperties() {
	}

	/** "application version", e.g. "LagoWebServices 6.13.0". */
	public static String getProgram(ApplicationId application, Object version) {
		return application.getName() + " " + version;
	}

	/** The part of CLIENT_INFO naming the application user. */
	public static String getClientInfo(String userName) {
		return userName == null ? "" : " user=" + userName;
	}
}
