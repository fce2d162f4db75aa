/*
 * Defines the columns of the menu list; NAME, the only one, is a string column captioned with the
 * common name text and looked up by its constant name.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

/**
 * {@link IColumn} implementation for the {@link MenuView}.
 *
 */
public enum MenuColumn implements IColumn {
	NAME(CommonStringsResId.CommonStrings_name);

	private BlockTextId defaultText;

	private MenuColumn(BlockTextId res) {
		defaultText = res;
	}

	@Override
	public String getId() {
		// toString() is not overridden here, so the id is the constant name, for example "NAME",
		// which getEnum compares against.
		return toString();
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		return defaultText;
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
		return -1;
	}
	
	public static MenuColumn getEnum(String id) {
		// Matching is exact and case-sensitive; an unknown id yields null.
		return Stream.of(values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
	}
}
