/*
 * Filter template keeping aez rows whose (aezprokeyi, aezkavkeyi) pair matches a pro row with
 * prosnli at least :1, prosnei at most :2 and prokavkeyi in '{0}'.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorAEZ_WPSupplier implements Supplier<String> {

	/** SQL Command Template */
	public static final String sqlCmd = """
			{0} WHERE ( aezprokeyi, aezkavkeyi ) IN (
			SELECT prokeyi, prokavkeyi FROM pro WHERE
			 prosnli >= :1 AND prosnei <= :2 AND prokavkeyi IN '{0}' )""";

	@Override
	public String get() {
		return sqlCmd;
	}
}
