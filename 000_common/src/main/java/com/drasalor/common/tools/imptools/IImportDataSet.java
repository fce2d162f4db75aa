package com.drasalor.common.tools.imptools;

/**
 * The fields of one import record.
 */
public interface IImportDataSet {

	/** the field at the index, or null beyond the last field */
	String getField(int idx);

	int size();
}
