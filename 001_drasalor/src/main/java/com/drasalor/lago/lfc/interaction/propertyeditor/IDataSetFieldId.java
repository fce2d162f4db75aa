/*
 * Identifies a property by a referenced DataSet and a field index within it.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.tools.dataset.DataSet;

public interface IDataSetFieldId extends IPropertyId {
	DataSet getReferncedDataSet();

	int getFieldIndex();
}
