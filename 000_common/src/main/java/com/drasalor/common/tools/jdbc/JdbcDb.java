/*
 * Holds one JDBC connection for a CMDb: login stores the credentials and properties, connect
 * builds the driver properties and opens the connection through JdbcConnection, and getConnection
 * hands it out. connect reads what login stored, so login must come first; relogin and logout drop
 * the connection.
 */
package com.drasalor.common.tools.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * A CMDb over a JDBC connection; the URL comes as property "ConnectionURL", the other properties go to the driver.
 */
public class JdbcDb extends CMDb {

	public static final String CONNECTION_URL = "ConnectionURL";
	public static final String SCHEMA_OWNER = "SchemaOwnerUsername";

	private Connection connection;
	private String url;
	private Properties properties;
	private long connectedAt;

	@Override
	public void login(String user, String password, Properties properties) throws ComoException {
		this.user = user;
		this.password = password;
		this.properties = properties;
		this.url = properties.getProperty(CONNECTION_URL);
		// The vendor decides below whether the Oracle schema switch runs.
		this.vendor = DbVendor.fromUrl(url);
		try {
			connect();
		} catch (SQLException e) {
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_LOGIN_FAILED, e);
		}
	}

	private void connect() throws SQLException {
		Properties p = new Properties();
		// ConnectionURL and SchemaOwnerUsername are settings of this class and are kept from the
		// driver; user and password then override same-named entries.
		for (String key : properties.stringPropertyNames()) {
			if (!CONNECTION_URL.equals(key) && !SCHEMA_OWNER.equals(key)) {
				p.setProperty(key, properties.getProperty(key));
			}
		}
		if (user != null) {
			p.setProperty("user", user);
		}
		if (password != null) {
			p.setProperty("password", password);
		}
		connection = JdbcConnection.create(url, p);
		connectedAt = System.currentTimeMillis();
		String owner = properties.getProperty(SCHEMA_OWNER);
		// The owner is concatenated into SQL, so it is used only on Oracle and only when it
		// consists entirely of word characters.
		if (owner != null && !owner.isBlank() && vendor == DbVendor.ORACLE && owner.matches("\\w+")) {
			try (Statement st = connection.createStatement()) {
				st.execute("ALTER SESSION SET CURRENT_SCHEMA = " + owner);
			}
		}
	}

	@Override
	protected Connection getConnection() throws SQLException {
		if (connection == null) {
			throw new SQLException("Not connected");
		}
		int lifeTime = getConnectionLifeTime();
		// The life time is in minutes, multiplied as long; for example, 30 gives 1,800,000 ms.
		// After that the connection is reopened on the next call, but only while isIdle() is true.
		if (lifeTime > 0 && System.currentTimeMillis() - connectedAt > lifeTime * 60000L && isIdle()) {
			JdbcConnection.close(connection);
			connect();
		}
		return connection;
	}

	@Override
	public void relogin() throws ComoException {
		// Since logout clears the field first, a failed connect leaves it null and getConnection
		// throws "Not connected".
		logout();
		try {
			connect();
		} catch (SQLException e) {
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_LOGIN_FAILED, e);
		}
	}

	@Override
	public boolean isConnected() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	@Override
	public void logout() throws ComoException {
		if (connection != null) {
			// JdbcConnection.close swallows SQLException, so the field is cleared even when
			// closing fails.
			JdbcConnection.close(connection);
			connection = null;
		}
	}
}
