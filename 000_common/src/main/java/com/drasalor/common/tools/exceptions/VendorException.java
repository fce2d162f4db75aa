package com.drasalor.common.tools.exceptions;

/**
 * A fault reported by an outside vendor system, with the vendor's own message and code.
 */
public class VendorException extends ComoException {
	private static final long serialVersionUID = 1L;

	private final String vendorMessage;
	private final int vendorCode;

	public VendorException(String message, ErrorType errorType, String vendorMessage, int vendorCode) {
		super(message, errorType);
		this.vendorMessage = vendorMessage;
		this.vendorCode = vendorCode;
	}

	public String getVendorMessage() {
		return vendorMessage;
	}

	public int getVendorCode() {
		return vendorCode;
	}
}
