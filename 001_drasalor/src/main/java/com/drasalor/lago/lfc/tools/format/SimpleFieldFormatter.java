/*
 * Formats a column by its stored type alone, using one DefaultFormatter whose locale is read from
 * the session when the class is initialized.
 */
package com.drasalor.lago.lfc.tools.format;

import com.drasalor.common.tools.dataset.AbstractDataSet;

public class SimpleFieldFormatter {

	private static final IFormatter formatter = new DefaultFormatter();
	
	public static String format(AbstractDataSet data, int fieldId) {
		return FieldFormatter.format(formatter, data, fieldId);
	}
	
	private SimpleFieldFormatter() {
	}
}
