/*
 * Defines the five columns of the automatic job settings admin table, each holding a field type, a
 * header text resource, a field index and a column width; every index and width here is -1. A
 * column's id is its constant name. getEnum maps an id back to its constant by linear search over
 * a cached values() array and returns null for an unknown or null id.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.lago.resources.enums.AutomatJobSettingListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum AutoJobSettingsColumnEnum implements IAdminColumn {

	// @formatter:off
	
	NAME( 		FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name, 						-1, -1),
	AUTOMAT_INAC( 		FieldTypeEnum.STRING, AutomatJobSettingListResId.AutomatINAC, 					-1, -1),
	TYPE( 		FieldTypeEnum.STRING, AutomatJobSettingListResId.ColumnJseType,					-1, -1),
	AUTOMAT_NAME( 	FieldTypeEnum.STRING, AutomatJobSettingListResId.ColumnJseAutomat,				-1, -1),
	PRIORITY(			FieldTypeEnum.STRING, AutomatJobSettingListResId.ColumnJsePriority, 				-1, -1);

	// @formatter:on

	public final String id;

	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	private final int fieldIdx;
	private final int columnWidth;

	/**
	 * Filled on the first getEnum call, so later lookups reuse one array instead of the new copy
	 * values() returns on each call.
	 */
	private static AutoJobSettingsColumnEnum[] enums = null;

	private AutoJobSettingsColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
		// The id is the exact constant name, so getEnum("PRIORITY") finds PRIORITY while
		// getEnum("priority") returns null.
		this.id = this.name();
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.columnWidth = columnWidth;
	}

	public static AutoJobSettingsColumnEnum getEnum(String name) {
		if (enums == null)
			enums = values();
		for (int i = 0; i < enums.length; ++i) {
			if (enums[i].id.equals(name))
				return enums[i];
		}
		return null;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return this.fieldType;
	}

	@Override
	public BlockTextId getDefaultText() {
		return this.textId;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	public int getFieldIdx() {
		return this.fieldIdx;
	}

	@Override
	public int getColumnWidth() {
		return this.columnWidth;
	}

	@Override
	public int getFieldIndex() {
		return this.fieldIdx;
	}

}
