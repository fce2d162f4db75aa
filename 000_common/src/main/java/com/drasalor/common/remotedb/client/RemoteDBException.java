package com.drasalor.common.remotedb.client;

/**
 * A RemoteDB error: protocol error code (see RemoteDBError), message and the database vendor's code.
 */
public class RemoteDBException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final int vendorCode;

	public RemoteDBException(int errorCode, String message, int vendorCode) {
		super(message);
		this.errorCode = errorCode;
		this.vendorCode = vendorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getVendorCode() {
		return vendorCode;
	}
}
