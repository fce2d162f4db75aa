/*
 * Maps each of the two language editor fields to a property id string and a field index, and
 * resolves an id string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.language;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.ProData;

public enum EditLanguagePropertyId implements IDataSetFieldId {

	Language(1, "fieldLanguage"),
	Locale(2, "fieldLocale");

	final int idx;
	final String id;

	EditLanguagePropertyId(final int eleFieldIdx, final String id) {
		idx = eleFieldIdx;
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}

	@Override
	public int getFieldIndex() {
		return idx;
	}

	@Override
	public DataSet getReferncedDataSet() {
		// A new ProData instance is built on every call.
		return new ProData();
	}

	/**
	 * Does a linear, case-sensitive search over the constants; an unknown or null id yields null,
	 * while "fieldLocale" yields Locale.
	 */
	public static EditLanguagePropertyId getEnum(String id) {
		EditLanguagePropertyId result = null;
		for (EditLanguagePropertyId values : values()) {
			if (values.id.equals(id)) {
				result = values;
				break;
			}
		}
		return result;
	}
}
