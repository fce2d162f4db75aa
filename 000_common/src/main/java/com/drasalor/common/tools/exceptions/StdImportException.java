package com.drasalor.common.tools.exceptions;

/**
 * An error of the standard import: an error number (0 = the message is the text) with a parameter
 * and the location (row handler) where it happened.
 */
public class StdImportException extends ComoException {
	private static final long serialVersionUID = 1L;

	private final int errNum;
	private final String errMessage;
	private String errParam;
	private String errLocation;

	public StdImportException(int errNum, String errParam) {
		this(errNum, errParam, null);
	}

	public StdImportException(int errNum, String errParam, String errLocation) {
		super("Import error " + errNum + (errParam != null ? ": " + errParam : ""), ErrorType.IMPORT_FAILED);
		this.errNum = errNum;
		this.errMessage = null;
		this.errParam = errParam;
		this.errLocation = errLocation;
	}

	public StdImportException(String errMessage, String errLocation) {
		this(errMessage, null, errLocation);
	}

	public StdImportException(String errMessage, String errParam, String errLocation) {
		super(errMessage, ErrorType.IMPORT_FAILED);
		this.errNum = 0;
		this.errMessage = errMessage;
		this.errParam = errParam;
		this.errLocation = errLocation;
	}

	/** Translates another exception: its message becomes the error text. */
	public StdImportException(Exception e, String errLocation) {
		super(e.getMessage(), ErrorType.IMPORT_FAILED, e);
		this.errNum = 0;
		this.errMessage = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
		this.errParam = null;
		this.errLocation = errLocation;
	}

	/** True if the exception carries a text to report (a ComoException or a message). */
	public static boolean mayTranslate(Exception e) {
		return e instanceof ComoException || (e != null && e.getMessage() != null && !e.getMessage().isEmpty());
	}

	/** The exception itself when it is a StdImportException, else its translation. */
	public static StdImportException toImportException(Exception e, String errLocation) {
		if (e instanceof StdImportException se) {
			if (se.getErrLocation() == null) {
				se.setErrLocation(errLocation);
			}
			return se;
		}
		return new StdImportException(e, errLocation);
	}

	public int getErrNum() {
		return errNum;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public String getErrParam() {
		return errParam;
	}

	public void setErrParam(String errParam) {
		this.errParam = errParam;
	}

	public String getErrLocation() {
		return errLocation;
	}

	public void setErrLocation(String errLocation) {
		this.errLocation = errLocation;
	}
}
