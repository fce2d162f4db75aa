package com.drasalor.common.tools.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;

/**
 * A database connection: hands out cursors (SQLAccess), carries the transaction state and the key manager.
 */
public abstract class CMDb implements CMCursorFactory {

	private static int connectionLifeTime;

	private final List<SQLAccess> cursors = new ArrayList<>();
	private final Map<Class<?>, Object> objects = new HashMap<>();
	private final List<SQLAccessExecuteListener> listeners = new ArrayList<>();
	private long executionTimeLimitMillis;
	private boolean inTransaction;
	private KeyMgr keyMgr;
	private CMDataSource dataSource;
	protected String user;
	protected String password;
	private String customer;
	protected DbVendor vendor = DbVendor.UNKNOWN;

	/** Minutes after which an idle connection is opened anew (0 = never). */
	public static void setConnectionLifeTime(int minutes) {
		connectionLifeTime = minutes;
	}

	public static int getConnectionLifeTime() {
		return connectionLifeTime;
	}

	public abstract void login(String user, String password, Properties properties) throws ComoException;

	public abstract void logout() throws ComoException;

	/** Logs in again with the same login (after a connection was lost or a statement canceled). */
	public abstract void relogin() throws ComoException;

	public abstract boolean isConnected();

	/** The SQL function that converts text to upper case. */
	public String getUpperFunc() {
		return "UPPER";
	}

	/** The JDBC connection the cursors run on. */
	protected abstract Connection getConnection() throws SQLException;

	public void disconnect() throws ComoException {
		for (SQLAccess cursor : new ArrayList<>(cursors)) {
			cursor.close();
		}
		logout();
	}

	@Override
	public synchronized SQLAccess getCursor() throws ComoException {
		SQLAccess cursor = newCursor();
		cursors.add(cursor);
		return cursor;
	}

	/** A new cursor on this connection. */
	protected SQLAccess newCursor() {
		return new SQLAccess(this);
	}

	@Override
	public void releaseCursor(SQLAccess cursor) {
		cursor.close();
	}

	/** The pool this connection belongs to (null when it is a connection of its own). */
	public void setDataSource(CMDataSource dataSource) {
		this.dataSource = dataSource;
	}

	void cursorClosed(SQLAccess cursor) {
		synchronized (this) {
			cursors.remove(cursor);
		}
		releaseIfUnused();
	}

	/**
	 * A pooled connection goes back to its pool when its last cursor closes; a transaction that no cursor can finish
	 * any more is rolled back first (its locks go and the next user gets no open transaction).
	 */
	private void releaseIfUnused() {
		if (dataSource == null || getCursorCount() != 0) {
			return;
		}
		if (isInTransaction()) {
			try {
				rollBack();
			} catch (ComoException e) {
				Logger.DATABASE.error("Rollback of a transaction left open failed", e);
			}
			return;
		}
		dataSource.releaseConnection(this);
	}

	public synchronized int getCursorCount() {
		return cursors.size();
	}

	protected synchronized boolean isIdle() {
		return !isInTransaction() && cursors.stream().noneMatch(SQLAccess::isInFetch);
	}

	public DbVendor getVendor() {
		return vendor;
	}

	public String getUser() {
		return user;
	}

	/** The password of the login (the flag is kept for callers that pass it). */
	public String getPassword(boolean flag) {
		return password;
	}

	/** Current date and time of the database server. */
	public Date getCurrentDate(SQLAccess sqlAcc) throws ComoException {
		return sqlAcc.getCurrentDate();
	}

	/**
	 * The customer of the installation (central config LAGO/Admin/Customer), read once; null when none of the
	 * CMCustomer values is configured or the value cannot be read.
	 */
	public synchronized CMCustomer getCustomer() {
		if (customer == null) {
			try (SQLAccess acc = getCursor()) {
				acc.compile("SELECT cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3");
				acc.bind(0, "LAGO");
				acc.bind(1, "Admin");
				acc.bind(2, "Customer");
				acc.execute();
				customer = acc.fetch() ? acc.getStringValue(0).trim() : "";
				acc.endSelect();
			} catch (ComoException e) {
				Logger.DATABASE.error("Customer not readable from central config", e);
				return null;
			}
		}
		for (CMCustomer c : CMCustomer.values()) {
			if (c.value.equalsIgnoreCase(customer)) {
				return c;
			}
		}
		return CMCustomer.NONE;
	}

	public synchronized KeyMgr getKeyMgr() {
		if (keyMgr == null) {
			keyMgr = new KeyMgr();
		}
		return keyMgr;
	}

	public void setExecutionTimeLimit(long limit, TimeUnit unit) {
		executionTimeLimitMillis = unit.toMillis(limit);
	}

	public long getExecutionTimeLimit(TimeUnit unit) {
		return unit.convert(executionTimeLimitMillis, TimeUnit.MILLISECONDS);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T getObject(Class<T> key) {
		return (T) objects.get(key);
	}

	public synchronized <T> void setObject(Class<T> key, T value) {
		objects.put(key, value);
	}

	synchronized void addExecuteListener(SQLAccessExecuteListener listener) {
		listeners.add(listener);
	}

	synchronized void removeExecuteListener(SQLAccessExecuteListener listener) {
		listeners.remove(listener);
	}

	void executed(long start, String command) {
		List<SQLAccessExecuteListener> current;
		synchronized (this) {
			if (listeners.isEmpty()) {
				return;
			}
			current = new ArrayList<>(listeners);
		}
		long end = System.currentTimeMillis();
		for (SQLAccessExecuteListener l : current) {
			l.end(start, end - start, command, true);
		}
	}

	public boolean isInTransaction() {
		return inTransaction;
	}

	public void beginWork() throws ComoException {
		try {
			getConnection().setAutoCommit(false);
			inTransaction = true;
		} catch (SQLException e) {
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_BEGINWORK_FAILED, e);
		}
	}

	/** Commits the running transaction (nothing to do without one). */
	public void commit() throws ComoException {
		if (!inTransaction) {
			return;
		}
		try {
			Connection con = getConnection();
			inTransaction = false;
			con.commit();
			con.setAutoCommit(true);
			releaseIfUnused();
		} catch (SQLException e) {
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_COMMIT_FAILED, e);
		}
	}

	/** Rolls the running transaction back (nothing to do without one). */
	public void rollBack() throws ComoException {
		if (!inTransaction) {
			return;
		}
		try {
			Connection con = getConnection();
			inTransaction = false;
			con.rollback();
			con.setAutoCommit(true);
			releaseIfUnused();
		} catch (SQLException e) {
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}
}
