/*
 * Declares the two string-typed columns of the article type basics table, name and import key, and
 * maps a column id back to its constant.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum ArticleTypeBasicsColumnEnum implements IAdminColumn {

	NAME(FieldTypeEnum.STRING, TypesResId.ArticleTypes_labelName),

	IMPORTKEY(FieldTypeEnum.STRING, TypesResId.ArticleTypes_labelImportKey);

	public final String id;
	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;

	ArticleTypeBasicsColumnEnum(FieldTypeEnum fieldType, BlockTextId textId) {
		// The id is the constant's name, so getEnum("NAME") returns NAME.
		this.id = name();
		this.fieldType = fieldType;
		this.textId = textId;
	}

	private static ArticleTypeBasicsColumnEnum[] enums = null;

	/**
	 * Supply the column id (not field index) to get the associated enum.
	 */
	public static ArticleTypeBasicsColumnEnum getEnum(String name) {
		// The first call caches values(), so later lookups do not copy the array again; the loop
		// is a linear search, and an unknown or null id returns null.
		if (enums == null) {
			enums = ArticleTypeBasicsColumnEnum.values();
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

	/**
	 * Both columns report -1 for width and for field index.
	 */
	@Override
	public int getColumnWidth() {
		return -1;
	}

	@Override
	public int getFieldIndex() {
		return -1;
	}

}
