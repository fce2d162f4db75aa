/*
 * Immutable IColumn that fromTO builds from the values of a StructuredDataInfoTO: id, name, type
 * and the two column flags. It has no text id, so its name lives in its own field, which fromTO
 * copies into the enclosing info as an override. Its field index is always -1.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

class StructuredDataInfoColumn implements IColumn {
	private final String id;
	private final FieldTypeEnum type;
	private final boolean isInvisibleDataColumn;
	private final boolean isValueNeededForVariableColumnNameResolution;
	private final String name;

	StructuredDataInfoColumn(final String id, final String name, final FieldTypeEnum type, boolean isInvisibleDataColumn,
			final boolean isValueNeededForVariableColumnNameResolution) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.isInvisibleDataColumn = isInvisibleDataColumn;
		this.isValueNeededForVariableColumnNameResolution = isValueNeededForVariableColumnNameResolution;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return type;
	}

	@Override
	public BlockTextId getDefaultText() {
		// Null makes ColumnInfo.getName produce an empty string unless a name override has been
		// set.
		return null;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return isValueNeededForVariableColumnNameResolution;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return isInvisibleDataColumn;
	}

	public String getName() {
		return name;
	}

	@Override
	public int getFieldIndex() {
		return -1;
	}

}
