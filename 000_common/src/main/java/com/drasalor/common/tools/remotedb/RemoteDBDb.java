/*
 * login must run first: it stores the gateway URL and the session id that every later request
 * carries, and it picks the vendor from the name the server reports. Cursors send their
 * statements, fetches and cleanup through the shared call method. call is synchronized, so all
 * requests of one instance go out one at a time with increasing request ids. Result rows arrive in
 * blocks and stay buffered in the cursor until fetch hands them out. Transaction state is only a
 * local flag kept next to the commands sent.
 */
package com.drasalor.common.tools.remotedb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.drasalor.common.remotedb.communication.CursorCmdHeader;
import com.drasalor.common.remotedb.communication.FetchResponseHeader;
import com.drasalor.common.remotedb.communication.LoginRequestHeader;
import com.drasalor.common.remotedb.communication.LoginResponseHeader;
import com.drasalor.common.remotedb.communication.RequestHeader;
import com.drasalor.common.remotedb.communication.ResponseHeader;
import com.drasalor.common.remotedb.communication.StmtLongRequestHeader;
import com.drasalor.common.remotedb.communication.StmtRequestHeader;
import com.drasalor.common.remotedb.communication.StmtResponseHeader;
import com.drasalor.common.remotedb.util.DBColumn;
import com.drasalor.common.remotedb.util.DBInputBindings;
import com.drasalor.common.remotedb.util.DBTypes;
import com.drasalor.common.remotedb.util.DBValue;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;

/**
 * A connection through the LagoRemoteDB gateway (properties RemoteDBUrl, RemoteDBAlias, RemoteDBLanguage): each
 * database call is one HTTP POST of an RC4-encrypted RemoteDB request.
 */
public class RemoteDBDb extends CMDb {

	/**
	 * Property keys read in login; post uses the URL for every exchange, and the language defaults
	 * to "D".
	 */
	public static final String URL = "RemoteDBUrl";
	public static final String ALIAS = "RemoteDBAlias";
	public static final String LANGUAGE = "RemoteDBLanguage";

	/**
	 * The first group goes into the request header as the command. The second group are cursor
	 * sub-commands, carried in a CursorCmdHeader after a CURSOR command.
	 */
	private static final short LOGIN = 1, LOGOFF = 2, BEGIN_WORK = 3, COMMIT = 4, ROLLBACK = 5, CURSOR = 6,
			DELETE_CURSOR = 7, REPOST = 9;
	private static final short EXECUTE = 1, PROCEDURE = 2, FETCH = 3, END_SELECT = 4, CANCEL = 6, EXECUTE_LONG = 7;
	private static final short FETCH_AT_ONCE = 2;
	/**
	 * Only an ERR_VENDOR error can map to a uniqueness violation; ERR_PENDING makes call keep
	 * sending REPOST requests.
	 */
	private static final int ERR_VENDOR = 8, ERR_PENDING = 12;
	/**
	 * 262144, sent in the login request.
	 */
	private static final int MAX_RESULT_BUFFER = 256 * 1024;

	private String url;
	private Properties properties;
	/**
	 * The server assigns this at login, and every later request sends it.
	 */
	private int sessionId;
	/**
	 * Incremented before every request, reposts included, and never reset, so ids keep rising
	 * across relogins.
	 */
	private int requestId;
	private boolean connected;
	/**
	 * Set only after BEGIN_WORK succeeds and cleared before COMMIT or ROLLBACK is sent, so a
	 * failed commit still reports no transaction.
	 */
	private boolean inTransaction;

	@Override
	public void login(String user, String password, Properties properties) throws ComoException {
		this.user = user;
		this.password = password;
		this.properties = properties;
		// Must be stored before call, because post reads it.
		this.url = properties.getProperty(URL);
		try {
			// Session 0 is sent because no session exists yet.
			DataInputStream in = call(0, LOGIN, out -> new LoginRequestHeader(properties.getProperty(ALIAS), user, password,
					properties.getProperty(LANGUAGE, "D"), MAX_RESULT_BUFFER, "").write(out));
			LoginResponseHeader login = new LoginResponseHeader();
			login.read(in);
			sessionId = login.getSessionId();
			String name = login.getVendorName().toLowerCase();
			// Matched in order against the lower-cased name: "PostgreSQL" contains "postgres" and
			// becomes POSTGRES; a name matching none of the three becomes UNKNOWN.
			vendor = name.contains("oracle") ? DbVendor.ORACLE
					: name.contains("postgres") ? DbVendor.POSTGRES : name.contains("h2") ? DbVendor.H2 : DbVendor.UNKNOWN;
			// Set only after the reply has been parsed, so a failed login leaves connected false.
			connected = true;
		} catch (ComoException | IOException e) {
			// Protocol and I/O failures are both reported as a login failure, with the cause
			// attached.
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_LOGIN_FAILED, e);
		}
	}

	@Override
	public void logout() throws ComoException {
		if (connected) {
			// Cleared before LOGOFF is sent, so a failed logoff still leaves the instance
			// disconnected and a second logout sends nothing.
			connected = false;
			call(sessionId, LOGOFF, out -> {
			});
		}
	}

	@Override
	public void relogin() throws ComoException {
		try {
			// A failure is ignored; login then reuses the stored user, password and properties.
			logout();
		} catch (ComoException e) {
			// the session may already be gone on the server
		}
		login(user, password, properties);
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	protected Connection getConnection() throws SQLException {
		// Anything in CMDb that needs a JDBC connection fails on this class; statements run
		// through RemoteCursor instead.
		throw new SQLException("A RemoteDB connection has no JDBC connection");
	}

	@Override
	protected SQLAccess newCursor() {
		return new RemoteCursor(this);
	}

	@Override
	public boolean isInTransaction() {
		return inTransaction;
	}

	@Override
	public void beginWork() throws ComoException {
		call(sessionId, BEGIN_WORK, out -> {
		});
		inTransaction = true;
	}

	@Override
	public void commit() throws ComoException {
		inTransaction = false;
		call(sessionId, COMMIT, out -> {
		});
	}

	@Override
	public void rollBack() throws ComoException {
		inTransaction = false;
		call(sessionId, ROLLBACK, out -> {
		});
	}

	/** Writes the body of a request. */
	@FunctionalInterface
	interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	/** Sends a request and returns the response behind its header; an error of the server is thrown. */
	synchronized DataInputStream call(int session, short command, Body body) throws ComoException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The header (session, new request id, command) is written first, then the caller's
			// body.
			new RequestHeader(session, ++requestId, command).write(out);
			body.write(out);
			DataInputStream in = post(bytes.toByteArray());
			ResponseHeader response = new ResponseHeader();
			response.read(in);
			// While the server answers pending, a REPOST with a fresh id and no body is sent, and
			// its reply replaces the previous one.
			while (response.getErrorCode() == ERR_PENDING) {
				ByteArrayOutputStream repost = new ByteArrayOutputStream();
				new RequestHeader(session, ++requestId, REPOST).write(new DataOutputStream(repost));
				in = post(repost.toByteArray());
				response.read(in);
			}
			// A non-zero code becomes an exception carrying the server's text. On success the
			// stream is returned positioned just after the header.
			if (response.getErrorCode() != 0) {
				throw new ComoException(response.getErrorText(), errorType(response), null);
			}
			return in;
		} catch (IOException e) {
			// Transport failures are reported as a lost connection.
			throw new ComoException(e.getMessage(), ErrorType.DATABASE_DISCONNECTED, e);
		}
	}

	private ErrorType errorType(ResponseHeader response) {
		// String.valueOf turns a null error text into "null", so the searches below never meet
		// null.
		String text = String.valueOf(response.getErrorText()).toLowerCase();
		// On Oracle the vendor code 1 decides; on other vendors the text is searched, so
		// "Duplicate key" counts only when the code is also ERR_VENDOR.
		boolean unique = vendor == DbVendor.ORACLE ? response.getVendorErrorCode() == 1
				: text.contains("unique") || text.contains("duplicate");
		return response.getErrorCode() == ERR_VENDOR && unique ? ErrorType.DATABASE_UNIQUENESS_VIOLATION
				: ErrorType.DATABASE_EXECUTE_FAILED;
	}

	private DataInputStream post(byte[] request) throws IOException {
		// A fresh crypter is made for each exchange and reset before the request and again before
		// the reply.
		RC4 crypter = RC4Builder.newRemoteDbCrypter();
		crypter.reset();
		crypter.cryptByteArrIntrinsic(request);
		// Each request opens its own HttpURLConnection.
		HttpURLConnection con = (HttpURLConnection) URI.create(url).toURL().openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		try (OutputStream out = con.getOutputStream()) {
			out.write(request);
		}
		byte[] response;
		try (InputStream in = con.getInputStream()) {
			// The whole reply is read into memory before it is decrypted and parsed.
			response = in.readAllBytes();
		}
		crypter.reset();
		crypter.cryptByteArrIntrinsic(response);
		return new DataInputStream(new ByteArrayInputStream(response));
	}

	/** A cursor whose commands run on the server; rows arrive in blocks. */
	private static final class RemoteCursor extends SQLAccess {

		private final RemoteDBDb db;
		private final List<DBColumn> columns = new ArrayList<>();
		/**
		 * Rows of the current block that fetch has not handed out yet.
		 */
		private final List<Object[]> rows = new ArrayList<>();
		/**
		 * The row last returned by fetch, read by the getters; null before the first fetch and
		 * after endSelect.
		 */
		private Object[] row;
		private boolean resultSet;
		/**
		 * Set when the server reports that it has sent its last block.
		 */
		private boolean endFetch;
		/**
		 * After a non-query statement, the affected row count; after a query, the number of rows
		 * fetched so far.
		 */
		private int count;
		/**
		 * Set by the first cursor call, so close only asks the server to delete cursors it has
		 * used.
		 */
		private boolean open;

		RemoteCursor(RemoteDBDb db) {
			super(db);
			this.db = db;
		}

		private DataInputStream cursorCall(short sub, Body body) throws ComoException {
			// Marked used before the call, so the cursor counts as open even if the call fails.
			open = true;
			return db.call(db.sessionId, CURSOR, out -> {
				new CursorCmdHeader(getCursorId(), sub).write(out);
				body.write(out);
			});
		}

		@Override
		public void execute() throws ComoException {
			String sql = getCurrentCommand();
			DBInputBindings binds = new DBInputBindings();
			for (Map.Entry<Integer, Object[]> b : getBindValues().entrySet()) {
				// Bind values are keyed from 0, but the protocol numbers them from 1; each value
				// array holds the value and its java.sql.Types code.
				bind(binds, (short) (b.getKey() + 1), b.getValue()[0], (Integer) b.getValue()[1]);
			}
			// Length is measured in UTF-8 bytes: 30,001 two-byte characters make 60,002 bytes,
			// which exceeds 60000 and selects EXECUTE_LONG.
			short sub = isProcedure() ? PROCEDURE : sql.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 60000 ? EXECUTE_LONG : EXECUTE;
			DataInputStream in = cursorCall(sub, out -> {
				StmtRequestHeader stmt = sub == EXECUTE_LONG ? new StmtLongRequestHeader(sql, binds.size(), FETCH_AT_ONCE)
						: new StmtRequestHeader(sql, binds.size(), FETCH_AT_ONCE);
				stmt.write(out);
				binds.write(out, false);
			});
			try {
				StmtResponseHeader stmt = new StmtResponseHeader();
				stmt.read(in);
				// State left from an earlier statement is dropped only after the new reply has
				// arrived.
				columns.clear();
				rows.clear();
				row = null;
				resultSet = stmt.isResultSet();
				// For a query the header's count is the column count; otherwise it is the affected
				// row count.
				count = resultSet ? 0 : stmt.getCount();
				if (resultSet) {
					for (int i = 0; i < stmt.getCount(); i++) {
						DBColumn c = new DBColumn();
						c.read(in);
						columns.add(c);
					}
					// The first block of rows comes in the same reply as the column descriptions.
					readRows(in);
				}
			} catch (IOException e) {
				throw new ComoException(e.getMessage(), ErrorType.DATABASE_FETCH_FAILED, e);
			}
		}

		private static void bind(DBInputBindings binds, short idx, Object v, int jdbcType) {
			short type = switch (jdbcType) {
			case java.sql.Types.SMALLINT -> DBTypes.RDB_SMALLINT;
			case java.sql.Types.INTEGER -> DBTypes.RDB_INTEGER;
			case java.sql.Types.BIGINT -> DBTypes.RDB_BIGINT;
			case java.sql.Types.DOUBLE -> DBTypes.RDB_DOUBLE;
			case java.sql.Types.TIMESTAMP -> DBTypes.RDB_TIMESTAMP;
			case java.sql.Types.NUMERIC -> DBTypes.RDB_NUMERIC;
			case java.sql.Types.VARBINARY -> DBTypes.RDB_LONGVARBINARY;
			// Any type without a mapping is sent as VARCHAR.
			default -> DBTypes.RDB_VARCHAR;
			};
			// A Timestamp is sent as a plain Date with the same milliseconds, so nanoseconds
			// beyond the millisecond are dropped.
			binds.bind(idx, type, v instanceof Timestamp t ? new Date(t.getTime()) : v);
		}

		private void readRows(DataInputStream in) throws IOException {
			FetchResponseHeader fetch = new FetchResponseHeader();
			fetch.read(in);
			endFetch = fetch.isEndFetch();
			for (int r = 0; r < fetch.getRowCount(); r++) {
				Object[] values = new Object[columns.size()];
				for (int c = 0; c < values.length; c++) {
					// Each value is preceded by a flag: 0 means a value follows, and any other
					// value leaves the column null.
					if (DBTypes.readRDbTinyInt(in) == 0) {
						DBValue v = new DBValue();
						v.read(in, columns.get(c).getType(), 0);
						values[c] = v.getValue();
					}
				}
				rows.add(values);
			}
		}

		@Override
		public boolean fetch() throws ComoException {
			if (!resultSet) {
				return false;
			}
			// A new block is requested only when the buffer is empty and the server has not
			// reported its last block.
			if (rows.isEmpty() && !endFetch) {
				try {
					readRows(cursorCall(FETCH, out -> {
					}));
				} catch (IOException e) {
					throw new ComoException(e.getMessage(), ErrorType.DATABASE_FETCH_FAILED, e);
				}
			}
			// With no rows left the result closes itself, so isInFetch turns false after the last
			// row.
			if (rows.isEmpty()) {
				endSelect();
				return false;
			}
			// Rows are handed out from the front, in the order the server sent them.
			row = rows.remove(0);
			count++;
			return true;
		}

		@Override
		public boolean isInFetch() {
			return resultSet;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public void endSelect() throws ComoException {
			// END_SELECT is sent only while a result is open and the server has not yet reported
			// its last block.
			boolean open = resultSet && !endFetch;
			resultSet = false;
			rows.clear();
			row = null;
			if (open) {
				cursorCall(END_SELECT, out -> {
				});
			}
		}

		private Object value(int idx) throws ComoException {
			if (row == null) {
				throw new ComoException("No row fetched", ErrorType.DATABASE_NO_RESULTSET);
			}
			return row[idx];
		}

		private Number number(int idx) throws ComoException {
			Object v = value(idx);
			// Null reads as 0 and a non-number is parsed from its trimmed text, so "42 " gives 42;
			// text that is not a number throws NumberFormatException.
			return v == null ? 0 : v instanceof Number n ? n : new BigDecimal(v.toString().trim());
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(int idx) {
			return columns.get(idx).getName();
		}

		@Override
		public int getColumnType(int idx) {
			// Mirrors the mapping used for binding; any unmapped server type reads as
			// TYPE_WSTRING.
			return switch (columns.get(idx).getType()) {
			case DBTypes.RDB_SMALLINT -> TYPE_SHORT;
			case DBTypes.RDB_INTEGER -> TYPE_LONG;
			case DBTypes.RDB_BIGINT -> TYPE_LONGLONG;
			case DBTypes.RDB_DOUBLE -> TYPE_DOUBLE;
			case DBTypes.RDB_TIMESTAMP -> TYPE_DATETIME;
			case DBTypes.RDB_NUMERIC -> TYPE_NUMBER;
			case DBTypes.RDB_LONGVARBINARY -> TYPE_BLOB;
			default -> TYPE_WSTRING;
			};
		}

		@Override
		public boolean isNull(int idx) throws ComoException {
			return value(idx) == null;
		}

		@Override
		public short getShortValue(int idx) throws ComoException {
			return number(idx).shortValue();
		}

		@Override
		public int getLongValue(int idx) throws ComoException {
			return number(idx).intValue();
		}

		@Override
		public long getLongLongValue(int idx) throws ComoException {
			return number(idx).longValue();
		}

		@Override
		public float getFloatValue(int idx) throws ComoException {
			return number(idx).floatValue();
		}

		@Override
		public double getDoubleValue(int idx) throws ComoException {
			return number(idx).doubleValue();
		}

		@Override
		public BigDecimal getNumberValue(int idx) throws ComoException {
			Object v = value(idx);
			return v == null ? null : new BigDecimal(v.toString());
		}

		@Override
		public String getStringValue(int idx) throws ComoException {
			Object v = value(idx);
			// Null becomes an empty string, while getNumberValue returns null.
			return v == null ? "" : v.toString();
		}

		@Override
		public Date getDateValue(int idx) throws ComoException {
			// The stored object is cast to Date, so a column holding any other type fails with
			// ClassCastException.
			return (Date) value(idx);
		}

		@Override
		public byte[] getBlobValue(int idx) throws ComoException {
			return (byte[]) value(idx);
		}

		@Override
		public Date getCurrentDate() throws ComoException {
			// A separate cursor on the same connection runs this query, so the result open on this
			// cursor is left alone.
			try (SQLAccess acc = db.getCursor()) {
				// Oracle needs SYSDATE FROM DUAL; every other vendor gets CURRENT_TIMESTAMP.
				acc.compile(db.getVendor() == DbVendor.ORACLE ? "SELECT SYSDATE FROM DUAL" : "SELECT CURRENT_TIMESTAMP");
				acc.execute();
				acc.fetch();
				Date d = acc.getDateValue(0);
				acc.endSelect();
				return d;
			}
		}

		@Override
		public void cancel() throws ComoException {
			cursorCall(CANCEL, out -> {
			});
		}

		@Override
		public void close() {
			// Deleting the cursor needs a live session; any failure is ignored, and the base close
			// always runs.
			if (open && db.connected) {
				open = false;
				try {
					db.call(db.sessionId, DELETE_CURSOR, out -> DBTypes.writeRDbInteger(out, getCursorId()));
				} catch (ComoException e) {
					// the server drops idle cursors itself
				}
			}
			super.close();
		}
	}
}
