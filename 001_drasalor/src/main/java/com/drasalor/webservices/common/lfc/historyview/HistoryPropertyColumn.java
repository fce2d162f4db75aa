/*
 * Wraps a property type object as a table column. The column id is the property type's name, read
 * from whichever of three known property types the object is. All other column traits are fixed:
 * STRING type, no default text, visible, field index 0.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * P is unbounded, so any object can be wrapped; an object of none of the three checked types gets
 * the id "".
 */
public class HistoryPropertyColumn<P> implements IColumn {

	private P propType;
	
	public HistoryPropertyColumn(P propType) {
		this.propType = propType;
	}

	@Override
	public String getId() {
		// The checks run in order, and the first type that matches supplies the id.
		if (propType instanceof PropertyType ftyType) {
			return ftyType.getPropertyTypeData().getFtybezc();
		} else if (propType instanceof GenericPropertyType ptyType) {
			return ptyType.getPropertyTypeData().getPtybezc();
		} else if (propType instanceof AssetPropertyType bftType) {
			return bftType.getName();
		}

		return "";
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		// No text resource is attached, unlike the constants of GenericHistoryColumn.
		return null;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}
	
	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

	public P getPropType() {
		return propType;
	}

}
