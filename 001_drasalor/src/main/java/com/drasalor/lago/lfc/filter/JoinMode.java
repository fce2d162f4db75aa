package com.drasalor.lago.lfc.filter;

/**
 * How a table takes part in the joins of a filter statement.
 */
public enum JoinMode {
	/**
	 * belongs to an INNER JOIN
	 */
	INNER,
	/**
	 * belongs to an OUTER JOIN
	 */
	OUTER,
	/**
	 * no join
	 */
	NONE;
}
