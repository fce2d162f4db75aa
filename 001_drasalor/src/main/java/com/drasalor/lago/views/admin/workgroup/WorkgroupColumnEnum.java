/*
 * Defines the five columns of the workgroup admin table for the IAdminColumn contract, each with a
 * field type, a resource text id, a field index and a column width. The loader builds its table
 * info from all the constants, and the value provider and the filter map column id strings back to
 * constants through getEnum.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum WorkgroupColumnEnum implements IAdminColumn {
	/**
	 * Only Name has a field index (3), and only USERS and UISETS set a width (600); the other
	 * entries pass -1.
	 */
	Name(FieldTypeEnum.STRING, AdminViewResId.Workgroup_WorkgroupName, 3, -1),
	IS_MAIN(FieldTypeEnum.STRING, AdminViewResId.Workgroup_MainWorkgroup, -1, -1),
	ICON(FieldTypeEnum.STRING, AdminViewResId.Label_icon, -1, -1),
	USERS(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_user, -1, 600),
	UISETS(FieldTypeEnum.STRING, AdminViewResId.Workgroup_UISets, -1, 600);

	public final String id = name();
	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	private final int fieldIdx;
	private final int columnWidth;

	private WorkgroupColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.columnWidth = columnWidth;
	}

	private static WorkgroupColumnEnum[] enums = null;

	/**
	 * Caches values() on first use, then compares the id, which is the constant's name, exactly
	 * and case-sensitively; an unknown or null name returns null.
	 */
	public static WorkgroupColumnEnum getEnum(String name) {
		if (enums == null)
			enums = values();
		for (int i = 0; i < enums.length; i++)
			if (enums[i].id.equals(name))
				return enums[i];
		return null;
	}


	@Override
	public String getId() {
		return id;
	}


	@Override
	public FieldTypeEnum getDefaultType() {
		return fieldType;
	}


	@Override
	public BlockTextId getDefaultText() {
		return textId;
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
	public int getColumnWidth() {
		return columnWidth;
	}

	@Override
	public int getFieldIndex() {
		return fieldIdx;
	}
}
