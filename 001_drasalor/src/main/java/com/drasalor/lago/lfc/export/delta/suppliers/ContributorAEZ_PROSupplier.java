/*
 * Filter template matching the pair (aezprokeyi, aezkavkeyi) against the quoted '{0}', so that
 * token must expand to a list of pairs; the leading {0} comes before WHERE.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorAEZ_PROSupplier implements Supplier<String> {

	/** SQL Command Template */
	public static final String sqlCmd = """
			{0} WHERE ( aezprokeyi, aezkavkeyi ) IN '{0}'""";

	@Override
	public String get() {
		return sqlCmd;
	}
}
