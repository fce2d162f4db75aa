package com.drasalor.common.tools.datahandler;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * Resets fields of a dataset to the values of a new (cleared) dataset.
 */
public class FieldEraser {

	private FieldEraser() {
	}

	/** Resets the fields and returns the dataset. */
	public static AbstractDataSet eraseFields(AbstractDataSet ds, int[] fields) {
		AbstractDataSet empty = ds.createDataSet();
		FieldCopier.copyFields(fields, empty, ds);
		return ds;
	}
}
