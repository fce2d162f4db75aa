/*
 * Supplies the base select over the aez table; the %A token stands for the column list, which the
 * SQL test annotation fills with *.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorAEZSupplier implements Supplier<String> {

	/** SQL Command */
	@JUnitSQL(params = "%A=*")
	public static final String sqlCmd = """
			SELECT %A FROM aez""";

	@Override
	public String get() {
		return sqlCmd;
	}
}
