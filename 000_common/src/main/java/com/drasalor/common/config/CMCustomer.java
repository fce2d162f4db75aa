package com.drasalor.common.config;

/**
 * Customers with their own behaviour; value is the customer name in the central config.
 */
public enum CMCustomer {
	LIDL("LIDL"), KAUFLAND("KAUFLAND"), MENADRS("MENARDS"), PETER_HAHN("PETER_HAHN"), PRINTUS("PRINTUS"), LOWES("LOWES"), MSC("MSC"),
	EMPORIUM("EMPORIUM"), RAJA("RAJA"),
	/** An installation without customer-specific behaviour (no LAGO/Admin/Customer entry, or another name). */
	NONE("");

	public final String value;

	CMCustomer(String value) {
		this.value = value;
	}
}
