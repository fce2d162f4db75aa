package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.communication.FetchResponseHeader;
import com.drasalor.common.remotedb.communication.StmtResponseHeader;
import com.drasalor.common.remotedb.util.DBColumn;
import com.drasalor.common.remotedb.util.DBInputBindings;

import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Implements the server side of the CursorCls in the client library.<br>
 * It analyzes, executes and fetches the query.
 */
public class DBCursor {
	/**
	 * Each cursor belongs to one session, and toString adds the session to every log line.
	 */
	private DBSession _aSession;								// Corresponding DB session
	private int _nCursorId;										// Cursor ID
	private String _aCurSQLCmd;									// Current SQL-Cmd
	private String _aCurParsedSQLCmd;							// Current SQL-Cmd in JDBC conform form
	/**
	 * Filled by DBCursorTools.parseBindings for the current command and passed to every bind call
	 * for that command.
	 */
	private Vector<Short> _aBindingTable = new Vector<Short>();	// Bindings to the Cmds ($x) (used or not)
	private Vector<DBColumn> _aColumnTypes = new Vector<DBColumn>();
	/**
	 * Starts empty, so a statement without a result set writes no column description bytes. When
	 * the same command is executed again, these cached bytes are sent instead of the metadata
	 * being read again.
	 */
	private byte[] _aColumnTypesBytes = new byte[0]; // Serialized representation of _aColumnTypes
	private Statement _aStmt;									// Current prepared or direct statement
	private ResultSet _aResultSet;								// Associated resultset of _aStmt
	/**
	 * Starts true, so a fetch before any execute answers with zero rows and the end flag set.
	 */
	private boolean _bEndFetch;									// true, if no fetch is needed for the current statement
	private boolean _bLocked;									// true, if this cursor is locked
	/**
	 * Bits used here: 4 logs response headers, 8 logs failures, 0x10 logs the SQL, 0x20 logs
	 * column types after execute, 0x80 logs each column while fetching.
	 */
	private int _nDebugFlags;									// Flags to print debug messages
	private boolean _bClosed;
	@Override
	public String toString() {
		String aStr = _aSession.toString();
		aStr += " Cursor " + _nCursorId;
		return aStr;
	}
	/**
	 * Constructs the cursor.
	 * @param nCursorId ID of the cursor
	 * @param aSession Corresponding DB session
	 * @param nDebugFlags See DBCursor.setDebugFlags()
	 */
	public DBCursor(int nCursorId, DBSession aSession, int nDebugFlags) {
		_nCursorId = nCursorId;
		_aSession = aSession;
		_bLocked = false;
		_bEndFetch = true;
		_nDebugFlags = nDebugFlags;
		_bClosed = false;
	}
	/**
	 * Allows the parent session to tell this cursor that it was closed,<br>
	 * so that a later close does not touch the JDBC objects again.
	 */
	public void setClosed() {
		// After this, close() returns at once and leaves the result set and statement alone.
		_bClosed = true;
	}

	@Override
	protected void finalize() {
		long nTime = 0;
		try {
			if (DBProfiler.isActive()) {
				nTime = System.currentTimeMillis();
			}
			// close() does nothing once the cursor is closed or marked closed. Its errors are only
			// logged, and only when debug bit 8 is set.
			close();
			if (DBProfiler.isActive()) {
				DBProfiler.add(3, System.currentTimeMillis() - nTime);
			}
		} catch (SQLException aExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println("cursor::finalize can't close DB connection");
				Debug.print(aExc);
			}
		}
	}
	/**
	 * @return Cursor ID
	 */
	public int getCursorId() {
		return _nCursorId;
	}
	/**
	 * @return Corresponding DB session
	 */
	public DBSession getSession() {
		return _aSession;
	}
	/**
	 * @return Last executed SQL-Cmd
	 */
	public String getSQLCmd() {
		return _aCurSQLCmd;
	}
	/**
	 * Cursors with active statements can't be used by other statements<br>
	 * @return true, if the cursors is locked by executed statement
	 */
	public boolean isLocked() {
		return _bLocked;
	}
	/**
	 * @param bLock true, if the cursor is locked
	 */
	public void lock(boolean bLock) {
		_bLocked = bLock;
	}
	/**
	 * @return JDBC conform SQL-Cmd
	 */
	public String getJdbcConformSQLCmd() {
		return _aCurParsedSQLCmd;
	}
	/**
	 * Sets the debugging level of this cursor.
	 * @param ndebugFlags Flags to print debug messages
	 */
	public void setDebugFlags(int ndebugFlags) {
		_nDebugFlags = ndebugFlags;
	}
	/**
	 * Closes all invidual JDBC statements like ResultSet etc.
	 * @throws SQLException See {@link SQLException}
	 */
	public void close() throws SQLException {
		if (!_bClosed) {
			// The flag is set before the JDBC calls, so the body runs at most once. The result set
			// is closed before the statement that produced it.
			_bClosed = true;
			if (_aResultSet != null) {
				_aResultSet.close();
				_aResultSet = null;
			}
			if (_aStmt != null) {
				_aStmt.close();
				_aStmt = null;
			}
		}
	}
	/**
	 * @return true, if the cursor is closed
	 */
	public boolean isClosed() {
		return _bClosed;
	}
	/**
	 * Executes statements, which are not stored procedures.
	 * @param aSQLCmd SQL-Cmd
	 * @param aBindings Bindings to be used with aSQLCmd
	 * @param aOut Received results are written there
	 * @param nFlags Statement flags
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 * @throws DBCursorException {@link DBCursorException}
	 */
	public void executeStmt(String aSQLCmd, DBInputBindings aBindings, DataOutputStream aOut, short nFlags)
												throws IOException, SQLException, DBCursorException {
		if (isLocked()) {
			// Error code 10 is raised whenever the cursor is already locked.
			throw new DBCursorException(10);
		}
		try {
			lock(true);
			// The lock is released on the normal path and on I/O or SQL failure, and the exception
			// is then rethrown unchanged.
			executeImpl(aSQLCmd, false, aBindings, aOut, nFlags);
			lock(false);
		} catch (IOException aIOExc) {
			lock(false);
			throw aIOExc;
		} catch (SQLException aSQLExc) {
			lock(false);
			throw aSQLExc;
		}
	}
	/**
	 * Executes the stored procedure aSQLCmd.
	 * @param aSQLCmd The name of the stored procedure
	 * @param aBindings Bindings to be used with aSQLCmd
	 * @param aOut Received results are written there
	 * @param nFlags Statement flags
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 * @throws DBCursorException {@link DBCursorException}
	 */
	public void executeProc(String aSQLCmd, DBInputBindings aBindings, DataOutputStream aOut, short nFlags)
												throws IOException, SQLException, DBCursorException {
		if (isLocked()) {
			throw new DBCursorException(10);
		}
		try {
			lock(true);
			StringBuilder aBuf = new StringBuilder(aSQLCmd);
			// Generate (:1, ... :x)
			for (short i = 0; i < aBindings.size(); i++) {
				if (i == 0) {
					aBuf.append("(:");
				} else {
					aBuf.append(", :");
				}
				aBuf.append(Short.toString((short) (i + 1)));
				if (i + 1 == aBindings.size()) {
					aBuf.append(')');
				}
			}
			executeImpl(aBuf.toString(), true, aBindings, aOut, nFlags);
			lock(false);
		} catch (IOException aIOExc) {
			lock(false);
			throw aIOExc;
		} catch (SQLException aSQLExc) {
			lock(false);
			throw aSQLExc;
		}
	}
	/**
	 * Executes the stored procedure aSQLCmd.
	 * @param aSQLCmd The name of the stored procedure
	 * @param aBindings Bindings to be used with aSQLCmd
	 * @param aOut Received results are written there
	 * @param nFlags Statement flags
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 * @throws DBCursorException {@link DBCursorException}
	 */
	public void executeProcInOut(String aSQLCmd, DBInputBindings aBindings, DataOutputStream aOut, short nFlags)
												throws IOException, SQLException, DBCursorException {
		if (isLocked()) {
			throw new DBCursorException(10);
		}
		try {
			lock(true);
			StringBuilder aBuf = new StringBuilder(aSQLCmd);
			// Generate (:1, ... :x)
			for (short i = 0; i < aBindings.size(); i++) {
				if (i == 0) {
					aBuf.append("(:");
				} else {
					aBuf.append(", :");
				}
				aBuf.append(Short.toString((short) (i + 1)));
				if (i + 1 == aBindings.size()) {
					aBuf.append(')');
				}
			}
			// Unlike executeProc, the column types come from the bindings rather than from a
			// result set.
			executeProcInOutImpl(aBuf.toString(), aBindings, aOut, nFlags);
			lock(false);
		} catch (IOException aIOExc) {
			lock(false);
			throw aIOExc;
		} catch (SQLException aSQLExc) {
			lock(false);
			throw aSQLExc;
		}
	}
	/**
	 * Writes the result of a select to the client<br>
	 * If the result was larger than the buffer, multiple fetches can be issued.
	 * @param aOut Received results are written there
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 * @throws DBCursorException {@link DBCursorException}
	 */
	public void fetch(RDbDataOutputStream aOut)
											throws IOException, SQLException, DBCursorException {
		if (isLocked()) {
			throw new DBCursorException(10);
		}
		try {
			lock(true);
			boolean bFetchResultSet = true;
			// Output parameter mode is chosen as soon as any column has a non-zero JDBC out index.
			// Zero means the column is read from the result set.
			if (_aColumnTypes != null) {
				for (int i = 0;i < _aColumnTypes.size();i++) {
					DBColumn aColumn = _aColumnTypes.elementAt(i);
					if (aColumn.getOutParamJdbcIndex() != 0) {
						bFetchResultSet = false;
						break;
					}
				}
			}
			if (bFetchResultSet) {
				fetchResultSetImpl(aOut);
			} else {
				fetchOutputParamImpl(aOut);
			}
			lock(false);
		} catch (IOException aIOExc) {
			lock(false);
			throw aIOExc;
		} catch (SQLException aSQLExc) {
			lock(false);
			throw aSQLExc;
		}
	}
	/**
	 * This end-fetch for SELECT-statements.<br>
	 * Closes the current result set, if there is one.
	 * @throws SQLException {@link SQLException}
	 * @throws DBCursorException {@link DBCursorException}
	 */
	public void endSelect() throws SQLException, DBCursorException  {
		long nTime = 0;
		if (DBProfiler.isActive()) {
			nTime = System.currentTimeMillis();
		}
		if (isLocked()) {
			throw new DBCursorException(10);
		}
		try {
			lock(true);
			if (_aResultSet != null) {
				_aResultSet.close();
				_aResultSet = null;
			}
			lock(false);
		} catch (SQLException aSQLExc) {
			lock(false);
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " endSelect failed");
			}
			throw aSQLExc;
		}
		if (DBProfiler.isActive()) {
			DBProfiler.add(4, System.currentTimeMillis() - nTime);
		}
	}
	/**
	 * Tells the JDBC driver to cancel a long running statement.
	 * @throws SQLException see SQLException
	 */
	public void cancel() throws SQLException {
		// Unlike the other operations, this neither checks nor takes the lock, so it can be called
		// while an execute holds it.
		long nTime = 0;
		if (DBProfiler.isActive()) {
			nTime = System.currentTimeMillis();
		}
		try {
			if (_aStmt != null) {
				_aStmt.cancel();
			}
		} catch (SQLException aSQLExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " cancel failed");
			}
			throw aSQLExc;
		}
		if (DBProfiler.isActive()) {
			DBProfiler.add(11, System.currentTimeMillis() - nTime);
		}
	}
	/**
	 * This is the physical part of the fetch.
	 * @param aOut See DBCursor.fetch
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 */
	public void fetchResultSetImpl(RDbDataOutputStream aOut) throws IOException, SQLException {
		long nTime = 0;
		long nFetchTime = 0;
		boolean bProfiling = DBProfiler.isActive();
		if (bProfiling) {
			nTime = System.currentTimeMillis();
		}
		try {
			FetchResponseHeader aFetchResponseHeader = new FetchResponseHeader();
			aFetchResponseHeader.setRowCount(0);
			aFetchResponseHeader.setIsEndFetch(true);
			// The header is first written as a placeholder (no rows, end of fetch) and rewritten
			// at this position once the rows are known. Both writes must therefore produce the
			// same number of bytes.
			int nSeekPos = aOut.getPos();
			aFetchResponseHeader.write(aOut);
			if (_aColumnTypes.size() > 0) { // Else no results (dummy select)
				// Each fetch first advances the result set. After execute it stands before the
				// first row. After a fetch that stopped at the buffer limit, it stands on the row
				// already sent.
				if ((_aResultSet != null) && !_bEndFetch) {
					// Locate at the first result...
					if (bProfiling) {
						nFetchTime = System.currentTimeMillis();
					}
					boolean bNext = _aResultSet.next();
					if (bProfiling) {
						DBProfiler.add(2, (System.currentTimeMillis() - nFetchTime));
					}
					if (!bNext) {
						// Empty result set
						_bEndFetch = true;
						aFetchResponseHeader.setIsEndFetch(true);
					}
				}
				if ((_aResultSet != null) && !_bEndFetch) {
					// Resultset available and not ended by now...
					aFetchResponseHeader.setIsEndFetch(false);
					int nStartWritten = aOut.size();
					boolean bContinue = true;
					while (bContinue == true) {
						bContinue = false;
						aFetchResponseHeader.setRowCount(aFetchResponseHeader.getRowCount() + 1);
						for (int i = 1; i <= _aColumnTypes.size(); i++) {
							DBColumn aColumn = _aColumnTypes.elementAt(i - 1);
							if ((_nDebugFlags & 0x80) != 0) {
								Debug.println(aColumn.toString());
							}
							DBCursorTools.getResultColumn(_aResultSet, i, aColumn, aOut, _nDebugFlags, _aSession.isSybaseStrings());
						}
						// Still space available?
						int nWritten = aOut.size() - nStartWritten;
						// If the limit is reached, _bEndFetch stays false and the header reports
						// that more rows follow, so another fetch continues from here.
						if (nWritten < _aSession.getMaxResultBufferSize()) {
							// Yes => get the next result
							if (bProfiling) {
								nFetchTime = System.currentTimeMillis();
							}
							boolean bNext = _aResultSet.next();
							if (bProfiling) {
								DBProfiler.add(2, (System.currentTimeMillis() - nFetchTime));
							}
							if (!bNext) {
								// No more data
								aFetchResponseHeader.setIsEndFetch(true);
								_bEndFetch = true;
							}
							if (!_bEndFetch) {
								// Row fetched => continue
								bContinue = true;
							}
						}
					}
				}
			}
			if ((_nDebugFlags & 4) != 0) {
				Debug.println("Response posted by fetch:");
				Debug.println(aFetchResponseHeader.toString());
			}
			int nCurPos = aOut.getPos();
			// Jumps back to overwrite the placeholder with the final row count and end flag, then
			// returns to the end so later writes follow the rows.
			aOut.seek(nSeekPos);
			aFetchResponseHeader.write(aOut);
			aOut.seek(nCurPos);
		} catch (SQLException aSQLExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " fetch failed: " + _aCurSQLCmd);
			}
			throw aSQLExc;
		} catch (IOException aIOExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " fetch failed: " + _aCurSQLCmd);
			}
			throw aIOExc;
		}
		if (bProfiling) {
			DBProfiler.add(5, (System.currentTimeMillis() - nTime));
		}
	}
	/**
	 * This is the physical part of the execute<br>
	 * Here, the column types are read, if needed<br>
	 * And a cursor is created.
	 * @param aSQLCmd SQL-Cmd
	 * @param bProc true for procedures
	 * @param aBindings See DBCursor.executeStmt
	 * @param aOut See DBCursor.fetch
	 * @param nFlags Statement flags
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 */
	private void executeImpl(String aSQLCmd, boolean bProc, DBInputBindings aBindings,
						DataOutputStream aOut, short nFlags)
												throws IOException, SQLException {
		long nTime = 0;
		long nExecuteTime = 0;
		boolean bProfiling = DBProfiler.isActive();
		if (bProfiling) {
			nTime = System.currentTimeMillis();
		}
		try {
			boolean bResultSet;
			_bEndFetch = false;
			boolean bKeepColumnTypes = false;
			// The previous result set is closed first in every case, including re-execution of the
			// same statement.
			if (_aResultSet != null) {
				_aResultSet.close();
				_aResultSet = null;
			}
			StmtResponseHeader aStmtResponseHeader = new StmtResponseHeader();
			aStmtResponseHeader.setFlags(nFlags);
			if ((_nDebugFlags & 0x10) != 0) {
				Debug.println("SQL: " + aSQLCmd);
			}
			// Reexecute the same command?
			int nUpdateCount = -1;
			// Same command text with at least one binding and an existing prepared statement: only
			// rebinds and re-executes the existing statement. The column types and their cached
			// bytes from the previous run are kept.
			if ((_aCurSQLCmd != null) && (_aCurSQLCmd.compareTo(aSQLCmd) == 0)  && (aBindings != null) && (aBindings.size() > 0)
					&& (_aStmt instanceof PreparedStatement)) {
				DBCursorTools.bind((PreparedStatement) _aStmt, aBindings, _aBindingTable, _nDebugFlags);
				bResultSet = ((PreparedStatement) _aStmt).execute();
				bKeepColumnTypes = true;
			} else {
				// A new command discards the cached column types and closes the old statement
				// before the new one is prepared.
				_aColumnTypes.removeAllElements();
				_aColumnTypesBytes = new byte[0];
				// Close old stuff
				if (_aStmt != null) {
					_aStmt.close();
					_aStmt = null;
				}
				// Re-parse the parameters and bind everything again...
				_aCurSQLCmd = aSQLCmd;
				_aCurParsedSQLCmd = DBCursorTools.parseBindings(_aCurSQLCmd, _aBindingTable, _nDebugFlags);
				if (bProc) {
					StringBuilder aCall = new StringBuilder("{call ");
					aCall.append(_aCurParsedSQLCmd);
					aCall.append(" }");
					CallableStatement aStmt = _aSession.getConnection().prepareCall(aCall.toString());
					_aStmt = aStmt;
					if ((_nDebugFlags & 0x10) != 0) {
						Debug.println("SQL (JDBC conform): " + aCall.toString());
					}
					if (_aBindingTable.size() > 0) {
						DBCursorTools.bind(aStmt, aBindings, _aBindingTable, _nDebugFlags);
					}
					if (bProfiling) {
						nExecuteTime = System.currentTimeMillis();
					}
					bResultSet = aStmt.execute();
					if (bProfiling) {
						DBProfiler.add(1, (System.currentTimeMillis() - nExecuteTime));
					}
				} else {
					// A prepared statement is used only when the parsed command has bind
					// placeholders. Otherwise a plain Statement executes the text directly.
					if (_aBindingTable.size() > 0) {
						// Call a statement with JDBC prepare/bind/execute...
						if ((_nDebugFlags & 0x10) != 0) {
							Debug.println("SQL (JDBC conform): " + _aCurParsedSQLCmd);
						}
						PreparedStatement aStmt = _aSession.getConnection().prepareStatement(_aCurParsedSQLCmd);
						_aStmt = aStmt;
						DBCursorTools.bind(aStmt, aBindings, _aBindingTable, _nDebugFlags);
						if (bProfiling) {
							nExecuteTime = System.currentTimeMillis();
						}
						bResultSet = aStmt.execute();
						if (bProfiling) {
							DBProfiler.add(1, (System.currentTimeMillis() - nExecuteTime));
						}
					} else {
						// No bindings, that's why a direct statement...
						if ((_nDebugFlags & 0x10) != 0) {
							Debug.println("SQL (JDBC conform): " + _aCurParsedSQLCmd);
						}
						_aStmt = _aSession.getConnection().createStatement();
						if (bProfiling) {
							nExecuteTime = System.currentTimeMillis();
						}
						bResultSet = _aStmt.execute(_aCurParsedSQLCmd);
						if (bProfiling) {
							DBProfiler.add(1, (System.currentTimeMillis() - nExecuteTime));
						}
					}
				}
			}
			if (bResultSet) {
				// Rows are requested from the driver in batches of 100. This is independent of the
				// result buffer limit used by fetch.
				_aStmt.setFetchSize(100);
				_aResultSet = _aStmt.getResultSet();
			} else {
				nUpdateCount = _aStmt.getUpdateCount();
				// Not a select. For a procedure, skip the update counts
				// until a result set is found or no results are left...
				if (bProc == true) {
					boolean bNext;
					while (_aResultSet == null) {
						bNext = _aStmt.getMoreResults();
						if (!bNext && (_aStmt.getUpdateCount() == -1)) {
							break;
						}
						if (bNext) {
							// A result set takes precedence over the update count, and its columns
							// must be read fresh even on re-execution.
							nUpdateCount = -1;
							// Old column types are no more valid
							bKeepColumnTypes = false;
							_aResultSet = _aStmt.getResultSet();
						}
					}
				}
			}
			if (_aResultSet != null) {
				aStmtResponseHeader.setIsResultSet(true);
				// Read the column types...
				if (!bKeepColumnTypes) {
					_aColumnTypesBytes = DBCursorTools.getColumnTypes(_aResultSet.getMetaData(), _aColumnTypes, _nDebugFlags);
				}
				aStmtResponseHeader.setCount(_aColumnTypes.size());
			} else {
				// Without a result set nothing can be fetched, and the header count carries the
				// update count, which may be -1.
				_bEndFetch = true;
				aStmtResponseHeader.setIsResultSet(false);
				aStmtResponseHeader.setCount(nUpdateCount);
			}
			if ((_nDebugFlags & 4) != 0) {
				Debug.println("Response posted by execute:");
				Debug.println(aStmtResponseHeader.toString());
			}
			aStmtResponseHeader.write(aOut);
			// Bit 1 of nFlags marks an internal statement: only the header is sent, without column
			// descriptions.
			if ((nFlags & 1) == 0) {
				// Internal statements do not have this over head
				aOut.write(_aColumnTypesBytes);
				if (!bKeepColumnTypes) {
					if ((_nDebugFlags & 0x20) != 0) {
						for (int i = 0; i < _aColumnTypes.size(); i++) {
							Debug.println(_aColumnTypes.elementAt(i).toString());
						}
					}
				}
			}
		} catch (SQLException aSQLExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " Execute failed: " + aSQLCmd);
			}
			throw aSQLExc;
		} catch (IOException aIOExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " Execute failed: " + aSQLCmd);
			}
			throw aIOExc;
		}
		if (bProfiling) {
			DBProfiler.add(6, (System.currentTimeMillis() - nTime));
		}
	}
	/**
	 * Same as executeImpl, except: bProc is always true and the column types are taken from the bindings.
	 * @param aSQLCmd SQL-Cmd
	 * @param aBindings See DBCursor.executeStmt
	 * @param aOut See DBCursor.fetch
	 * @param nFlags Statement flags
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 */
	private void executeProcInOutImpl(String aSQLCmd, DBInputBindings aBindings,
							DataOutputStream aOut, short nFlags)
													throws IOException, SQLException {
		long nTime = 0;
		long nExecuteTime = 0;
		boolean bProfiling = DBProfiler.isActive();
		if (bProfiling) {
			nTime = System.currentTimeMillis();
		}
		try {
			_bEndFetch = false;
			if (_aResultSet != null) {
				_aResultSet.close();
				_aResultSet = null;
			}
			StmtResponseHeader aStmtResponseHeader = new StmtResponseHeader();
			aStmtResponseHeader.setFlags(nFlags);
			if ((_nDebugFlags & 0x10) != 0) {
				Debug.println("SQL: " + aSQLCmd);
			}
			// Reexecute the same command?
			if ((_aCurSQLCmd != null) && (_aCurSQLCmd.compareTo(aSQLCmd) == 0)  && (aBindings != null) && (aBindings.size() > 0)
					&& (_aStmt instanceof PreparedStatement)) {
				// Re-execution keeps the column types built from the bindings of the first run.
				DBCursorTools.bind((PreparedStatement) _aStmt, aBindings, _aBindingTable, _nDebugFlags);
				((PreparedStatement) _aStmt).execute();
			} else {
				_aColumnTypes.removeAllElements();
				_aColumnTypesBytes = new byte[0];
				// Close old stuff
				if (_aStmt != null) {
					_aStmt.close();
					_aStmt = null;
				}
				// Re-parse the parameters and bind everything again...
				_aCurSQLCmd = aSQLCmd;
				_aCurParsedSQLCmd = DBCursorTools.parseBindings(_aCurSQLCmd, _aBindingTable, _nDebugFlags);
				// Scan bindings
				_aColumnTypesBytes = DBCursorTools.getColumnTypes(aBindings, _aBindingTable, _aColumnTypes, _nDebugFlags);
				StringBuilder aCall = new StringBuilder("{call ");
				aCall.append(_aCurParsedSQLCmd);
				aCall.append(" }");
				CallableStatement aStmt = _aSession.getConnection().prepareCall(aCall.toString());
				_aStmt = aStmt;
				if ((_nDebugFlags & 0x10) != 0) {
					Debug.println("SQL (JDBC conform): " + aCall.toString());
				}
				if (_aBindingTable.size() > 0) {
					DBCursorTools.bind(aStmt, aBindings, _aBindingTable, _nDebugFlags);
				}
				if (bProfiling) {
					nExecuteTime = System.currentTimeMillis();
				}
				aStmt.execute();
				if (bProfiling) {
					DBProfiler.add(1, (System.currentTimeMillis() - nExecuteTime));
				}
			}
			// The header always reports a result set, with the column count taken from the
			// bindings. The values are read later by fetchOutputParamImpl.
			aStmtResponseHeader.setIsResultSet(true);
			aStmtResponseHeader.setCount(_aColumnTypes.size());
			if ((_nDebugFlags & 4) != 0) {
				Debug.println("Response posted by execute:");
				Debug.println(aStmtResponseHeader.toString());
			}
			aStmtResponseHeader.write(aOut);
			if ((nFlags & 1) == 0) {
				// Internal statements do not have this over head
				aOut.write(_aColumnTypesBytes);
				if ((_nDebugFlags & 0x20) != 0) {
					for (int i = 0; i < _aColumnTypes.size(); i++) {
						Debug.println(_aColumnTypes.elementAt(i).toString());
					}
				}
			}
		} catch (SQLException aSQLExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " Execute failed: " + aSQLCmd);
			}
			throw aSQLExc;
		} catch (IOException aIOExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " Execute failed: " + aSQLCmd);
			}
			throw aIOExc;
		}
		if (bProfiling) {
			DBProfiler.add(6, (System.currentTimeMillis() - nTime));
		}
	}
	/**
	 * Fetch for stored procedures having output parameters (JDBC mode).
	 * @param aOut See DBCursor.fetch
	 * @throws IOException {@link IOException}
	 * @throws SQLException {@link SQLException}
	 */
	public void fetchOutputParamImpl(RDbDataOutputStream aOut)
										throws IOException, SQLException {
		try {
			FetchResponseHeader aFetchResponseHeader = new FetchResponseHeader();
			aFetchResponseHeader.setRowCount(0);
			aFetchResponseHeader.setIsEndFetch(true);
			int nSeekPos = aOut.getPos();
			aFetchResponseHeader.write(aOut);
			// Output parameters form a single row. The first fetch after execute sends it and sets
			// the end flag, and any further fetch sends zero rows.
			if (!_bEndFetch) {
				_bEndFetch = true;
				aFetchResponseHeader.setIsEndFetch(true);
				// Only columns mapped to an output parameter are written
				for (int i = 0; i < _aColumnTypes.size(); i++) {
					DBColumn aColumn = _aColumnTypes.elementAt(i);
					int nJdbcIndex = aColumn.getOutParamJdbcIndex();
					if (nJdbcIndex != 0) {
						// The row count becomes 1 only if at least one column maps to an output
						// parameter.
						aFetchResponseHeader.setRowCount(1);
						if ((_nDebugFlags & 0x80) != 0) {
							Debug.println(aColumn.toString());
						}
						DBCursorTools.getResultColumn((CallableStatement) _aStmt, nJdbcIndex, aColumn, aOut, _nDebugFlags, _aSession.isSybaseStrings());
					}
				}
			}
			if ((_nDebugFlags & 4) != 0) {
				Debug.println("Response posted by fetch:");
				Debug.println(aFetchResponseHeader.toString());
			}
			int nCurPos = aOut.getPos();
			aOut.seek(nSeekPos);
			aFetchResponseHeader.write(aOut);
			aOut.seek(nCurPos);
		} catch (SQLException aSQLExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " fetch failed: " + _aCurSQLCmd);
			}
			throw aSQLExc;
		} catch (IOException aIOExc) {
			if ((_nDebugFlags & 8) != 0) {
				Debug.println(toString() + " fetch failed: " + _aCurSQLCmd);
			}
			throw aIOExc;
		}
	}
}
