/*
 * Checked exception carrying an integer error code; DBCursor throws it with code 10 when the
 * cursor is already locked.
 */
package com.drasalor.remotedb.common;

public class DBCursorException extends Exception {

	private static final long serialVersionUID = 6774033408011196137L;
	private int _nRemoteDBErrorCode;
	
	public DBCursorException() {
	}
	/**
	 * The message is left empty, so callers read the code through getErrorCode.
	 */
	public DBCursorException(int nRemoteDBErrorCode) {
		super("");
		_nRemoteDBErrorCode = nRemoteDBErrorCode;
	}
	public int getErrorCode() {
		return _nRemoteDBErrorCode;
	}
}
