package com.drasalor.common.tools.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.DBSessionId;

/**
 * Opens and closes JDBC connections; the driver is chosen by the URL prefix.
 */
public class JdbcConnection {

	private JdbcConnection() {
	}

	static String driverOf(String url) {
		if (url.startsWith("jdbc:oracle")) {
			return "oracle.jdbc.driver.OracleDriver";
		} else if (url.startsWith("jdbc:postgresql")) {
			return "org.postgresql.Driver";
		} else if (url.startsWith("jdbc:h2")) {
			return "org.h2.Driver";
		}
		return null;
	}

	static Connection create(String url, Properties props) throws SQLException {
		String driver = driverOf(url);
		if (driver != null) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver not found: " + driver, e);
			}
		}
		return DriverManager.getConnection(url, statementRollback(url, props));
	}

	/**
	 * On PostgreSQL a failed statement ends the whole transaction; with a savepoint per statement (the driver's
	 * autosave) it is rolled back alone and the transaction goes on, as the callers expect.
	 */
	private static Properties statementRollback(String url, Properties props) {
		if (url.startsWith("jdbc:postgresql") && !props.containsKey("autosave")) {
			props.setProperty("autosave", "always");
		}
		return props;
	}

	/** Opens a connection; timeout in seconds (0 = driver default). */
	public static Connection create(String url, String user, String password, Properties props, int timeout)
			throws ComoException {
		Properties p = new Properties();
		p.putAll(props);
		if (user != null) {
			p.setProperty("user", user);
		}
		if (password != null) {
			p.setProperty("password", password);
		}
		try {
			String driver = driverOf(url);
			if (driver != null) {
				Class.forName(driver);
			}
			if (timeout > 0) {
				DriverManager.setLoginTimeout(timeout);
			}
			return DriverManager.getConnection(url, statementRollback(url, p));
		} catch (ClassNotFoundException | SQLException e) {
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_LOGIN_FAILED, e);
		}
	}

	static void close(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			// connection already gone
		}
	}

	/** Rolls back what is open and closes the connection of a session. */
	public static void close(Connection connection, DBSessionId sessionId, String url, String adminUser,
			String adminPassword, int timeout) throws SQLException {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
			}
		} finally {
			connection.close();
		}
	}
}
