/*
 * Tells whether two datasets hold equal values in one field; byte arrays compare by content, other
 * values by Objects.equals, so two nulls match.
 */
package com.drasalor.common.tools.datahandler;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * Compares single fields of two datasets.
 */
public class FieldComparator {

	private FieldComparator() {
	}

	public static boolean equalsField(AbstractDataSet a, AbstractDataSet b, int field) {
		return FieldCopier.same(a.getFieldValue(field), b.getFieldValue(field));
	}
}
