/*
 * Decides whether the field at a given index may be edited for a list of data sets.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.List;

public interface IFieldRightsChecker<T extends DataSet> {

	public boolean mayEditField(List<T> dataSets, int fieldIndex);
}
