/*
 * Maps the numeric result codes of LagoFS requests to a name, a short text and a long text. Each
 * code from zero up indexes one row of a table, negative codes share the INTERNAL wording, and
 * codes past the table get generated fallback strings.
 */
package com.drasalor.common.tools.lfs3;

/**
 * The result codes of LagoFS requests: 0 success, below 0 no answer from the servlet (the client's
 * last internal exception tells why).
 */
public class LFSError {

	/**
	 * The three text methods report any negative value like this one, not only -1.
	 */
	public static final int INTERNAL = -1;
	public static final int OK = 0;
	public static final int UNKNOWN_COMMAND = 1;
	public static final int BAD_PARAMETERS = 2;
	public static final int UNKNOWN_TYPE = 3;
	public static final int FILE_NOT_FOUND = 4;
	public static final int FILE_LOCKED = 5;
	public static final int IO_ERROR = 6;
	public static final int DB_ERROR = 7;
	public static final int LOGIN_FAILED = 8;
	public static final int NO_VOLUME = 9;
	public static final int CANCELED = 10;
	public static final int NOT_MASTER = 11;
	public static final int TRY_LATER = 12;

	/**
	 * Row n describes code n as name, short text and long text, so rows and constants must stay in
	 * the same order, and a new constant needs a row at its own index.
	 */
	private static final String[][] TEXTS = {
			{ "OK", "OK", "The request was executed." },
			{ "UNKNOWN_COMMAND", "unknown command", "The LagoFS servlet does not know the command." },
			{ "BAD_PARAMETERS", "bad parameters", "The request lacks parameters or has invalid ones." },
			{ "UNKNOWN_TYPE", "unknown file type", "The file type is not configured in table lft." },
			{ "FILE_NOT_FOUND", "file not found", "The file does not exist on the LagoFS servlet." },
			{ "FILE_LOCKED", "file locked", "The file is locked by another request." },
			{ "IO_ERROR", "I/O error", "The file could not be read or written on the volume." },
			{ "DB_ERROR", "database error", "The LagoFS database tables could not be read or written." },
			{ "LOGIN_FAILED", "login failed", "The user name or the password is not valid for LagoFS." },
			{ "NO_VOLUME", "no volume", "No volume of the servlet holds files of this type." },
			{ "CANCELED", "canceled", "The transfer was canceled." },
			{ "NOT_MASTER", "master not reachable", "The servlet holding the master copy could not be reached." },
			{ "TRY_LATER", "try later", "The servlet is busy (maintenance); the request may be repeated later." } };

	/**
	 * Protected rather than private, so outside its package the class can only be subclassed, not
	 * instantiated.
	 */
	protected LFSError() {
	}

	public static String getErrorName(int error) {
		// For example -3 gives INTERNAL, 4 gives FILE_NOT_FOUND, and 20, past the last row 12,
		// gives ERROR_20.
		return error < 0 ? "INTERNAL" : error < TEXTS.length ? TEXTS[error][0] : "ERROR_" + error;
	}

	public static String getErrorText(int error) {
		return error < 0 ? "no connection to LagoFS" : error < TEXTS.length ? TEXTS[error][1] : "LagoFS error " + error;
	}

	/**
	 * A code past the table falls back to the short text, so 20 yields "LagoFS error 20: LagoFS
	 * error 20".
	 */
	public static String getLongErrorText(int error) {
		if (error < 0) {
			return "LagoFS error " + error + ": the LagoFS servlet could not be reached or sent an invalid answer.";
		}
		return "LagoFS error " + error + ": " + (error < TEXTS.length ? TEXTS[error][2] : getErrorText(error));
	}
}
