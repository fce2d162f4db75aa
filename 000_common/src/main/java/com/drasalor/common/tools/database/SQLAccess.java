/*
 * Wraps one JDBC statement and its result behind a cursor API. compile turns the :n placeholders
 * into JDBC ? markers and records which bind index feeds each marker, and bind stores each value
 * with a java.sql.Types code. execute prepares a statement on the CMDb's connection, sets the
 * values in marker order, and then either opens a result set or records the update count. fetch
 * and the typed getters read the open result, while fetch at the end, endSelect, compile and close
 * release the statement again. The owning CMDb supplies the connection and transactions, and a
 * static SqlLogHandler records the executed commands of all cursors.
 */
package com.drasalor.common.tools.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;

/**
 * A database cursor: compile a command with placeholders :1, :2 ..., bind values by 0-based index (bind index n
 * fills placeholder :n+1), execute, fetch rows and read the columns by 0-based index. Transactions are those of the
 * connection (CMDb) the cursor belongs to.
 */
public class SQLAccess implements AutoCloseable {

	/** Column type codes reported by getColumnType. */
	public static final int TYPE_SHORT = 1, TYPE_LONG = 2, TYPE_FLOAT = 3, TYPE_DOUBLE = 4, TYPE_STRING = 5, TYPE_DATE = 6,
			TYPE_TIME = 7, TYPE_DATETIME = 8, TYPE_BLOB = 9, TYPE_NUMBER = 12, TYPE_WSTRING = 14, TYPE_LONGLONG = 16;

	/**
	 * One log handler is shared by every cursor in the process.
	 */
	private static final SqlLogHandler LOG_HANDLER = new SqlLogHandler();
	/**
	 * Ids start at 1 and are drawn under the class lock in the constructor, so no two cursors get
	 * the same id.
	 */
	private static int nextCursorId = 1;

	private final CMDb db;
	private final int cursorId;
	private String command;
	private String jdbcCommand;
	/**
	 * Holds the bind index for each ? in text order; a placeholder used twice appears twice.
	 */
	private int[] placeholders = new int[0];
	private boolean procedure;
	/**
	 * Maps each bind index to {value, java.sql.Types code}; the sorted keys give the argument
	 * order of a procedure call.
	 */
	private final TreeMap<Integer, Object[]> bindings = new TreeMap<>();
	/**
	 * Volatile so that cancel, called from another thread, sees the statement that execute set.
	 */
	private volatile PreparedStatement statement;
	private ResultSet resultSet;
	private ResultSetMetaData metaData;
	private int count;
	private ISqlErrorLogHandler errorLogHandler;
	private boolean closed;

	protected SQLAccess(CMDb db) {
		this.db = db;
		synchronized (SQLAccess.class) {
			this.cursorId = nextCursorId++;
		}
	}

	public CMDb getDb() {
		return db;
	}

	public int getCursorId() {
		return cursorId;
	}

	public String getUser() {
		return db.getUser();
	}

	public String getPassword(boolean flag) {
		return db.getPassword(flag);
	}

	public static SqlLogHandler getLogHandler() {
		return LOG_HANDLER;
	}

	public void setErrorLogHandler(ISqlErrorLogHandler handler) {
		this.errorLogHandler = handler;
	}

	/** Compiles a command; placeholders are :1, :2 ... (quoted text and :: casts are left alone). */
	public void compile(String sql) throws ComoException {
		// Any previous statement and result are closed and earlier bindings are dropped, so values
		// must be bound after compile.
		closeStatement();
		this.command = sql;
		this.procedure = false;
		this.bindings.clear();
		StringBuilder out = new StringBuilder(sql.length());
		List<Integer> ph = new ArrayList<>();
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			// Quoted text is copied unchanged, and a doubled quote inside it does not end it:
			// 'it''s :1' stays literal and yields no placeholder. An unclosed quote copies the
			// rest of the text.
			if (c == '\'' || c == '"') {
				int j = sql.indexOf(c, i + 1);
				while (j >= 0 && j + 1 < n && sql.charAt(j + 1) == c) {
					j = sql.indexOf(c, j + 2);
				}
				j = j < 0 ? n - 1 : j;
				out.append(sql, i, j + 1);
				i = j;
			} else if (c == ':' && i + 1 < n && sql.charAt(i + 1) == ':') {
				out.append("::");
				i++;
			} else if (c == ':' && i + 1 < n && Character.isDigit(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < n && Character.isDigit(sql.charAt(j))) {
					j++;
				}
				ph.add(Integer.parseInt(sql.substring(i + 1, j)) - 1);
				out.append('?');
				i = j - 1;
			} else {
				out.append(c);
			}
		}
		this.jdbcCommand = out.toString();
		this.placeholders = ph.stream().mapToInt(Integer::intValue).toArray();
		this.count = 0;
	}

	/** Loads a command: a bare name is a stored procedure called with the bound values, else the text is compiled. */
	public void loadCommand(String name) throws ComoException {
		// A bare name may contain dots and $, as in pkg.proc; text with spaces or parentheses is
		// compiled as SQL instead.
		if (name.trim().matches("[A-Za-z_][A-Za-z0-9_.$]*")) {
			closeStatement();
			this.command = name.trim();
			// In procedure mode the call text is built at execute from the bound indices, so there
			// is nothing to translate here.
			this.jdbcCommand = null;
			this.procedure = true;
			this.bindings.clear();
		} else {
			compile(name);
		}
	}

	public String getCurrentCommand() {
		return command;
	}

	/** Whether the command is a stored procedure called with the bound values (loadCommand of a name). */
	protected boolean isProcedure() {
		return procedure;
	}

	/** The bound values by bind index: value and java.sql.Types code. */
	protected Map<Integer, Object[]> getBindValues() {
		return bindings;
	}

	/** Bind indices (0-based) the compiled command uses. */
	public int[] getCompiledBindingIndices() {
		// Lists each index once, in ascending order; ":2 … :1 … :2" gives [0, 1].
		return java.util.Arrays.stream(placeholders).distinct().sorted().toArray();
	}

	public void bind(int idx, short value) {
		bindings.put(idx, new Object[] { value, Types.SMALLINT });
	}

	public void bind(int idx, int value) {
		bindings.put(idx, new Object[] { value, Types.INTEGER });
	}

	public void bind(int idx, long value) {
		bindings.put(idx, new Object[] { value, Types.BIGINT });
	}

	public void bind(int idx, double value) {
		bindings.put(idx, new Object[] { value, Types.DOUBLE });
	}

	public void bind(int idx, float value) {
		// Floats are widened and bound as DOUBLE.
		bindings.put(idx, new Object[] { (double) value, Types.DOUBLE });
	}

	public void bind(int idx, String value) {
		bindings.put(idx, new Object[] { value, Types.VARCHAR });
	}

	public void bind(int idx, Date value) {
		// Converted to a Timestamp so that setObject gets a TIMESTAMP value; null stays a typed
		// NULL.
		bindings.put(idx, new Object[] { value == null ? null : new Timestamp(value.getTime()), Types.TIMESTAMP });
	}

	public void bind(int idx, byte[] value) {
		bindings.put(idx, new Object[] { value, Types.VARBINARY });
	}

	public void bind(int idx, BigDecimal value) {
		bindings.put(idx, new Object[] { value, Types.NUMERIC });
	}

	/** Binds a DbBinding (its type code and value). */
	public void bind(int idx, DbBinding binding) {
		Object v = binding.getValue();
		if (v == null) {
			bindNull(idx, binding.getType());
		} else if (v instanceof Date d) {
			bind(idx, d);
		} else {
			bindings.put(idx, new Object[] { v, toJdbcType(binding.getType()) });
		}
	}

	/** Binds NULL with the column type code (see TYPE_*). */
	public void bindNull(int idx, int type) {
		bindings.put(idx, new Object[] { null, toJdbcType(type) });
	}

	private static int toJdbcType(int type) {
		// TYPE_STRING, TYPE_WSTRING and any unknown code map to VARCHAR; all three time codes map
		// to TIMESTAMP.
		return switch (type) {
		case TYPE_SHORT -> Types.SMALLINT;
		case TYPE_LONG -> Types.INTEGER;
		case TYPE_FLOAT, TYPE_DOUBLE -> Types.DOUBLE;
		case TYPE_DATE, TYPE_TIME, TYPE_DATETIME -> Types.TIMESTAMP;
		case TYPE_BLOB -> Types.VARBINARY;
		case TYPE_NUMBER -> Types.NUMERIC;
		case TYPE_LONGLONG -> Types.BIGINT;
		default -> Types.VARCHAR;
		};
	}

	public void execute() throws ComoException {
		if (command == null) {
			throw new ComoException("No command compiled", ErrorType.DATABASE_EXECUTE_FAILED);
		}
		// An unfinished select from the previous execute is dropped here.
		closeResult();
		long start = System.currentTimeMillis();
		try {
			Connection con = db.getConnection();
			String sql = jdbcCommand;
			int[] order = placeholders;
			if (procedure) {
				// A procedure takes its arguments from all bound indices in ascending order. Binds
				// 0, 1 and 2 give "{call name(?,?,?)}"; with nothing bound the call is "{call
				// name()}".
				order = bindings.keySet().stream().mapToInt(Integer::intValue).toArray();
				sql = "{call " + command + "(" + "?,".repeat(order.length).replaceAll(",$", "") + ")}";
			}
			statement = procedure ? con.prepareCall(sql) : con.prepareStatement(sql);
			long limit = db.getExecutionTimeLimit(TimeUnit.SECONDS);
			// A limit of 0 or less leaves the driver's default timeout in place.
			if (limit > 0) {
				statement.setQueryTimeout((int) limit);
			}
			for (int i = 0; i < order.length; i++) {
				Object[] b = bindings.get(order[i]);
				// Every placeholder needs a value; the error names the placeholder one-based, as
				// in the text, for example ":2".
				if (b == null) {
					closeStatement();
					throw new ComoException("No value bound to :" + (order[i] + 1) + " [" + command + "]",
							ErrorType.DATABASE_INVALID_BINDING_VARIABLE);
				}
				if (b[0] == null) {
					// JDBC parameters are 1-based, so marker i gets parameter i+1; a NULL needs
					// its type code for setNull.
					statement.setNull(i + 1, (Integer) b[1]);
				} else {
					statement.setObject(i + 1, b[0], (Integer) b[1]);
				}
			}
			LOG_HANDLER.log(command);
			// A true result means a result set: the statement stays open for fetch and count
			// restarts at 0. Otherwise count takes the update count and the statement is closed at
			// once.
			if (statement.execute()) {
				resultSet = statement.getResultSet();
				metaData = resultSet.getMetaData();
				count = 0;
			} else {
				count = statement.getUpdateCount();
				closeStatement();
			}
		} catch (SQLException e) {
			closeStatement();
			throw error(e, ErrorType.DATABASE_EXECUTE_FAILED);
		} finally {
			// Runs on both success and failure, with the time at which the execute started.
			db.executed(start, command);
		}
	}

	private ComoException error(SQLException e, ErrorType type) {
		// Unique-key violations are recognized as SQLState 23505, as Oracle error code 1, or as
		// SQLState 23000 on other vendors. They are reported as DATABASE_UNIQUENESS_VIOLATION,
		// whatever type the caller passed.
		if ("23505".equals(e.getSQLState()) || (db.getVendor() == DbVendor.ORACLE && e.getErrorCode() == 1)
				|| ("23000".equals(e.getSQLState()) && db.getVendor() != DbVendor.ORACLE)) {
			type = ErrorType.DATABASE_UNIQUENESS_VIOLATION;
		}
		// The command text is appended so the log entry and the exception show which SQL failed.
		String message = e.getMessage() + " [" + command + "]";
		// A handler set through setErrorLogHandler replaces the default database logger.
		if (errorLogHandler != null) {
			errorLogHandler.logError(e, type, message);
		} else {
			Logger.DATABASE.error(message, e);
		}
		return new ComoException(message, type, e);
	}

	/** Moves to the next row; false (and the result closed) after the last. */
	public boolean fetch() throws ComoException {
		if (resultSet == null) {
			return false;
		}
		try {
			// count grows by one per row, so after a loop over three rows getCount returns 3.
			if (resultSet.next()) {
				count++;
				return true;
			}
			// After the last row the result and the statement are closed, so a later endSelect
			// does nothing.
			closeResult();
			return false;
		} catch (SQLException e) {
			closeResult();
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public boolean isInFetch() {
		return resultSet != null;
	}

	/** Rows changed by the last update, or rows fetched so far of a select. */
	public int getCount() {
		return count;
	}

	/** Ends the select: the result and the statement are closed. */
	public void endSelect() throws ComoException {
		// Unlike closeResult, a failing close is reported here; the finally block still clears the
		// result and closes the statement.
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				throw error(e, ErrorType.DATABASE_CLOSE_RESULTSET_FAILED);
			} finally {
				resultSet = null;
				metaData = null;
				closeStatement();
			}
		}
	}

	private void closeResult() {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				// already gone
			}
			// Cleared before closeStatement runs, because closeStatement would otherwise call back
			// into closeResult.
			resultSet = null;
			metaData = null;
			closeStatement();
		}
	}

	private void closeStatement() {
		if (resultSet != null) {
			closeResult();
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// already gone
			}
			statement = null;
		}
	}

	/**
	 * The getters need an open result: before execute, after an update, or once fetch has returned
	 * false, they throw DATABASE_NO_RESULTSET.
	 */
	private ResultSet rs() throws ComoException {
		if (resultSet == null) {
			throw new ComoException("No result set", ErrorType.DATABASE_NO_RESULTSET);
		}
		return resultSet;
	}

	public int getColumnCount() throws ComoException {
		try {
			// With no open select the count is zero rather than an error.
			return metaData == null ? 0 : metaData.getColumnCount();
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public String getColumnName(int idx) throws ComoException {
		try {
			// Uses the column label, so an alias such as "AS n" is returned.
			return rsMeta().getColumnLabel(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	private ResultSetMetaData rsMeta() throws ComoException {
		rs();
		return metaData;
	}

	/** Type code (TYPE_*) of a result column. */
	public int getColumnType(int idx) throws ComoException {
		try {
			ResultSetMetaData md = rsMeta();
			int t = md.getColumnType(idx + 1);
			switch (t) {
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIT:
			case Types.BOOLEAN:
				return TYPE_SHORT;
			case Types.INTEGER:
				return TYPE_LONG;
			case Types.BIGINT:
				return TYPE_LONGLONG;
			case Types.REAL:
				return TYPE_FLOAT;
			case Types.FLOAT:
			case Types.DOUBLE:
				return TYPE_DOUBLE;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// Whole-number NUMERIC and DECIMAL columns are typed by precision: up to 5 digits
				// TYPE_SHORT, up to 10 TYPE_LONG, up to 19 TYPE_LONGLONG, else TYPE_NUMBER.
				// NUMERIC(8,0), for example, gives TYPE_LONG; precision 0 or a nonzero scale gives
				// TYPE_NUMBER.
				if (md.getScale(idx + 1) == 0 && md.getPrecision(idx + 1) > 0) {
					int p = md.getPrecision(idx + 1);
					return p <= 5 ? TYPE_SHORT : p <= 10 ? TYPE_LONG : p <= 19 ? TYPE_LONGLONG : TYPE_NUMBER;
				}
				return TYPE_NUMBER;
			case Types.DATE:
				return TYPE_DATE;
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return TYPE_TIME;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return TYPE_DATETIME;
			case Types.BLOB:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return TYPE_BLOB;
			default:
				// Character types and any type not listed above read as TYPE_WSTRING.
				return TYPE_WSTRING;
			}
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public boolean isNull(int idx) throws ComoException {
		try {
			// The value is read only so that wasNull can tell whether it was SQL NULL.
			rs().getObject(idx + 1);
			return resultSet.wasNull();
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public short getShortValue(int idx) throws ComoException {
		try {
			return rs().getShort(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public int getLongValue(int idx) throws ComoException {
		try {
			// Reads with getInt, so a NULL column gives 0.
			return rs().getInt(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public long getLongLongValue(int idx) throws ComoException {
		try {
			return rs().getLong(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public float getFloatValue(int idx) throws ComoException {
		try {
			return rs().getFloat(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public double getDoubleValue(int idx) throws ComoException {
		try {
			return rs().getDouble(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public BigDecimal getNumberValue(int idx) throws ComoException {
		try {
			return rs().getBigDecimal(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	/** String column; NULL reads as "" (empty strings are NULL on Oracle). */
	public String getStringValue(int idx) throws ComoException {
		try {
			String s = rs().getString(idx + 1);
			return s == null ? "" : s;
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public Date getDateValue(int idx) throws ComoException {
		try {
			Timestamp t = rs().getTimestamp(idx + 1);
			// NULL gives null; any other value gives a plain Date with the same millisecond value.
			return t == null ? null : new Date(t.getTime());
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	public byte[] getBlobValue(int idx) throws ComoException {
		try {
			return rs().getBytes(idx + 1);
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	/** Current date and time of the database server. */
	public Date getCurrentDate() throws ComoException {
		// Runs on its own statement, so the cursor's open statement and result are untouched.
		String sql = db.getVendor() == DbVendor.ORACLE ? "SELECT SYSDATE FROM DUAL" : "SELECT CURRENT_TIMESTAMP";
		try (PreparedStatement st = db.getConnection().prepareStatement(sql); ResultSet r = st.executeQuery()) {
			r.next();
			return new Date(r.getTimestamp(1).getTime());
		} catch (SQLException e) {
			throw error(e, ErrorType.DATABASE_FETCH_FAILED);
		}
	}

	/** Cancels the statement running on this cursor (from another thread). */
	public void cancel() throws ComoException {
		// The field is read once into a local, because execute or close on the owning thread may
		// set it to null in the meantime.
		PreparedStatement st = statement;
		if (st != null) {
			try {
				st.cancel();
			} catch (SQLException e) {
				throw error(e, ErrorType.DATABASE_EXECUTE_FAILED);
			}
		}
	}

	public boolean isBatchSupport() {
		return false;
	}

	public CMTransaction newTransaction() {
		// The transaction acts on this cursor and begins work only when the connection has none
		// running.
		return new CMTransaction(this);
	}

	public void beginWork() throws ComoException {
		db.beginWork();
	}

	public void commit() throws ComoException {
		db.commit();
	}

	public void rollBack() throws ComoException {
		db.rollBack();
	}

	public boolean isInTransaction() {
		return db.isInTransaction();
	}

	/** Closes the cursor and hands it back to its connection. */
	@Override
	public void close() {
		// The closed flag makes repeated calls do nothing, so the connection is told only once.
		if (!closed) {
			closed = true;
			closeStatement();
			db.cursorClosed(this);
		}
	}

	@Override
	public String toString() {
		return "SQLAccess#" + cursorId + (command == null ? "" : " " + command);
	}

	/** Records the executed commands while logging is switched on. */
	public static class SqlLogHandler {

		private final List<String> entries = new ArrayList<>();
		private volatile boolean logging;

		public synchronized void startLogging() {
			// Starting clears earlier entries, so the list holds only the commands since the last
			// start.
			entries.clear();
			logging = true;
		}

		public synchronized void stopLogging() {
			logging = false;
		}

		synchronized void log(String sql) {
			if (logging) {
				entries.add(sql);
			}
		}

		public synchronized String getLogEntriesAsString() {
			// Joins the entries with newlines, oldest first.
			return String.join("\n", entries);
		}
	}
}
