/*
 * Columns of the project type table, each giving the admin column interface an id, a value type, a
 * label resource, a field index and a width. The loader builds its table layout from all
 * constants, and its value provider maps column ids back to constants through getEnum when it
 * renders cell text.
 */
package com.drasalor.lago.views.admin.projecttype;

import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum ProjectTypeColumnEnum implements IAdminColumn {
	Name(FieldTypeEnum.STRING,  CommonStringsResId.CommonStrings_name,  5 ,  -1),
	MasterProject(FieldTypeEnum.STRING,  TypeEditResId.MasterProject ,  -1 , -1),
	DefaultVariantType(FieldTypeEnum.STRING, CatalogListResId.Defaultvariant ,  -1 , -1),
	DefaultWorkplan(FieldTypeEnum.STRING,  TypeEditResId.DefaultWorkplan  ,  -1 , -1);
	
	/**
	 * The id is the constant name, so ids such as "Name" are what getEnum matches.
	 */
	public final String id = name();
	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	private final int fieldIdx;
	private final int columnWidth;
	
	ProjectTypeColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.columnWidth = columnWidth;
	}
	
	private static ProjectTypeColumnEnum[] enums = null;

	/**
	 * Scans the cached values array for a matching id; unlike valueOf it returns null for an
	 * unknown or null name instead of throwing.
	 */
	public static ProjectTypeColumnEnum getEnum(String name) {
		if (enums == null) {
			enums = ProjectTypeColumnEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].id.equals(name)) {
				return enums[i];
			}
		}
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
