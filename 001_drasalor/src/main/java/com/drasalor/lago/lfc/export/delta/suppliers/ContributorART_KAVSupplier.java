/*
 * Filter template: a leading {0} comes before a WHERE that matches artkavkeyi against the quoted
 * '{0}', and both tokens must be replaced before execution.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorART_KAVSupplier implements Supplier<String> {

	/** SQL Command Template */
	public static final String sqlCmd = """
			{0} WHERE artkavkeyi IN '{0}'""";

	@Override
	public String get() {
		return sqlCmd;
	}
}
