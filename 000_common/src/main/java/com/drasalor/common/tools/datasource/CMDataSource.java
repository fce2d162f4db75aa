package com.drasalor.common.tools.datasource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.remotedb.RemoteDBDb;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;

/**
 * A pool of connections (CMDb) made from one configuration. A connection returns to the pool when released or when
 * its last cursor closes outside a transaction.
 */
public class CMDataSource {

	private final CMDataSourceConfiguration config;
	private final Deque<CMDb> idle = new ArrayDeque<>();
	private final List<CMDb> all = new ArrayList<>();

	public CMDataSource(CMDataSourceConfiguration config) {
		this.config = config;
	}

	public CMDataSourceConfiguration getConfig() {
		return config;
	}

	public synchronized CMDb getConnection() throws ComoException {
		CMDb db = idle.poll();
		if (db == null) {
			db = connect(config.getLoginToken());
			db.setDataSource(this);
			all.add(db);
		}
		return db;
	}

	/** Hands a connection back for reuse. */
	public synchronized void releaseConnection(CMDb db) {
		if (all.contains(db) && !idle.contains(db)) {
			idle.push(db);
		}
	}

	/** Number of open connections of the pool. */
	public synchronized int getConnectionCount() {
		return all.size();
	}

	/** A connection of its own, logged in as the schema owner (or the configured user without one). */
	public CMDb createPrivilegedConnection() throws ComoException {
		return connect(config.getSchemaOwner() != null ? config.getSchemaOwner() : config.getLoginToken());
	}

	private CMDb connect(CMLoginToken login) throws ComoException {
		CMDb db;
		CMProperties props = new CMProperties();
		props.putAll(config.getConnectionProperties());
		if (config instanceof JdbcDataSourceConfiguration jdbc) {
			db = new JdbcDb();
			props.setProperty(JdbcDb.CONNECTION_URL, jdbc.getConnectionUrl());
			if (config.getConenctionTimeout() > 0) {
				props.setProperty("loginTimeout", Integer.toString(config.getConenctionTimeout()));
			}
		} else if (config instanceof RemoteDbDataSourceConfiguration remote) {
			db = new RemoteDBDb();
			props.setProperty(RemoteDBDb.URL, remote.getUrl());
			props.setProperty(RemoteDBDb.ALIAS, remote.getAlias());
			props.setProperty(RemoteDBDb.LANGUAGE, remote.getLanguage());
		} else {
			throw new ComoException("Unknown data source configuration", ErrorType.DATABASE_LOGIN_FAILED);
		}
		db.login(login.getPlainUsername(), login.getPlainPassword(), props);
		db.setExecutionTimeLimit(config.getQueryTimeout(), TimeUnit.SECONDS);
		return db;
	}

	/** Closes all connections of the pool. */
	public void disconnect() {
		List<CMDb> dbs;
		synchronized (this) {
			dbs = new ArrayList<>(all);
			all.clear();
			idle.clear();
		}
		for (CMDb db : dbs) {
			try {
				db.disconnect();
			} catch (ComoException e) {
				// already gone
			}
		}
	}
}
