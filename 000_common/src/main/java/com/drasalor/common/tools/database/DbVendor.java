package com.drasalor.common.tools.database;

/**
 * Database product behind a connection.
 */
public enum DbVendor {
	ORACLE, POSTGRES, H2, SAPDB, DB2, SYBASE, UNKNOWN;

	/** Vendor of a JDBC URL (jdbc:oracle, jdbc:postgresql, jdbc:h2). */
	public static DbVendor fromUrl(String url) {
		String u = url == null ? "" : url.toLowerCase();
		if (u.startsWith("jdbc:oracle")) {
			return ORACLE;
		} else if (u.startsWith("jdbc:postgresql")) {
			return POSTGRES;
		} else if (u.startsWith("jdbc:h2")) {
			return H2;
		}
		return UNKNOWN;
	}
}
