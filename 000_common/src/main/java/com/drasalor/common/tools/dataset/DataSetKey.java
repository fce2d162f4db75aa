package com.drasalor.common.tools.dataset;

/**
 * The key fields of a table row; createReferencedDataSet makes the matching empty row dataset.
 */
public abstract class DataSetKey<T extends DataSet> extends AbstractDataSet {

	private static final long serialVersionUID = 1L;

	public abstract T createReferencedDataSet();

	/** Whether the row has this key. */
	public boolean isReferencedDataSet(DataSet row) {
		if (row == null || !row.getTabName().equals(getTabName())) {
			return false;
		}
		for (int k : getKeyList()) {
			if (!isFieldValueEqual(k, row)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the key is empty (all key fields 0 or ""), i.e. names no row. */
	public boolean mayKeyNull() {
		for (int k : getKeyList()) {
			String v = getString(k);
			if (!v.isEmpty() && !v.equals("0")) {
				return false;
			}
		}
		return true;
	}

	/** Whether the text names the key class (its name or simple name). */
	public static boolean isDataSetKey(Class<? extends DataSetKey> cls, String text) {
		return cls.getName().equals(text) || cls.getSimpleName().equals(text);
	}
}
