/*
 * Defines the four columns of the category admin table and exposes them through IAdminColumn. Each
 * column is bound to a field type, a text resource id, a field index and a column width. Its
 * string id is its constant name, and getEnum maps such an id back to the constant.
 */
package com.drasalor.lago.views.admin.category;

import com.drasalor.lago.resources.enums.CategoryMediaTypeEditResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditConfigDlgResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum CategoryColumnEnum implements IAdminColumn {
	/**
	 * Only Name has a field index (2). Every other index and every column width is -1.
	 */
	Name(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name, 2, -1),
	ComponentType(FieldTypeEnum.STRING, EditImpExpConfigCommonResId.ComponentType, -1, -1),
	ExportFormats(FieldTypeEnum.STRING, EditConfigDlgResId.ImgCmpFormats_exportFormats, -1, -1),
	AssetTypes(FieldTypeEnum.STRING, CategoryMediaTypeEditResId.DlgTitle, -1, -1);
	
	/**
	 * Set from name(), so the id of Name is "Name". Column ids held in sort keys and passed to
	 * getEnum must match these exact strings.
	 */
	public final String id = this.name();
	private final FieldTypeEnum fieldType; 
	private final BlockTextId textId;
	private final int fieldIdx;
	private final int columnWidth;
	
	private CategoryColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, final int fieldIdx, int columnWidth) {
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.columnWidth = columnWidth;
	}
	
	/**
	 * Filled on the first getEnum call so that values() is copied only once and not on every
	 * lookup.
	 */
	private static CategoryColumnEnum[] enums = null;
	
	/**
	 * Scans the cached constants linearly and compares ids with equals. Returns null when no
	 * column has the given id, including when id is null.
	 */
	public static CategoryColumnEnum getEnum(final String id) {
		if (CategoryColumnEnum.enums == null) {
			CategoryColumnEnum.enums = CategoryColumnEnum.values();
		}
		
		for (int i = 0; i < CategoryColumnEnum.enums.length; i++) {
			if (CategoryColumnEnum.enums[i].id.equals(id)) {
				return CategoryColumnEnum.enums[i];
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

	/**
	 * Returns the same value as getFieldIndex.
	 */
	public int getFieldIdx() {
		return fieldIdx;
	}

	@Override
	public int getFieldIndex() {
		return fieldIdx;
	}

	@Override
	public int getColumnWidth() {
		return columnWidth;
	}
}
