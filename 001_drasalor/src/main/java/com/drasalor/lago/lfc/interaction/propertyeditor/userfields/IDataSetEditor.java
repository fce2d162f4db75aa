/*
 * Exposes the list of data sets in their current edited state.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.List;

public interface IDataSetEditor<T extends DataSet> {

	public List<T> getCurrentDataState();
}
