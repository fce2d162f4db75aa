package com.drasalor.common.tools.annotations;

/**
 * The bind values of an SQL statement for automatic checks, as in JUnitSQL.params.
 */
public class JUnitSQLParams {
	private final String[] params;

	public JUnitSQLParams(String... params) {
		this.params = params;
	}

	public String[] getParams() {
		return params;
	}
}
