/*
 * Derives a map of variable column names from a map of column names.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import java.util.Map;

public interface IVariableColumnNamesProvider {
	public Map<String, String> getVariableColumnNames(Map<String, String> columnNames);
}
