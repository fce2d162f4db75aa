/*
 * Defines the columns of the link category admin table, each with a field type, header text, field
 * index and width, and maps column names back to constants.
 */
package com.drasalor.lago.views.admin.linkcategory;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum LinkCategoryColumnEnum implements IAdminColumn {
    /**
     * Only Name carries a field index, 2; the other columns and every width use -1.
     */
    Name(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name, 2, -1),
    LinkType(FieldTypeEnum.STRING, EditImpExpConfigCommonResId.LinkType, -1, -1),
    ImportMode(FieldTypeEnum.STRING, EditImpExpConfigCommonResId.LcaImportMode, -1, -1),
    LinkRange(FieldTypeEnum.STRING, EditImpExpConfigCommonResId.LcaRange, -1, -1);

    /**
     * The id is the constant's name, so getEnum matches exactly these spellings, case included.
     */
    public final String id = name();
	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	private final int fieldIdx;
	private final int columnWidth;

	LinkCategoryColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.columnWidth = columnWidth;
	}

	/**
	 * Filled from values() on the first getEnum call and reused afterwards.
	 */
	private static LinkCategoryColumnEnum[] enums = null;

	/**
	 * Gibt die @see LinkCategoryColumnEnum zurück, die zu dem Feldnamen passt.
	 */
	public static LinkCategoryColumnEnum getEnum(String name) {
		if (enums == null) {
			enums = LinkCategoryColumnEnum.values();
		}

		// Linear search over the cached array; an unknown or null name yields null instead of an
		// exception.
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
		// Column names are fixed, so no column needs row values to resolve its name, and every
		// column is visible.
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
