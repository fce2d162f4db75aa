package com.drasalor.common.tools.dataset;

/**
 * A full table row; its key object is made by createKeyObj (null for tables without key).
 */
public abstract class DataSet extends AbstractDataSet {

	private static final long serialVersionUID = 1L;

	public abstract DataSetKey createKeyObj();
}
