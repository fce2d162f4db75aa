/*
 * Defines the two columns of the language admin table, LANGUAGE and LOCALE, each pairing a string
 * field type with a label text id, and exposes them through IAdminColumn. A column's id is the
 * constant's name, so getEnum and LanguageColumnEnum.valueOf resolve the same strings.
 */
package com.drasalor.lago.views.admin.language;

import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * Column properties for the language data table.
 */
enum LanguageColumnEnum implements IAdminColumn {

	// add new enum constants here ...

	LANGUAGE(FieldTypeEnum.STRING, LanguagesResId.Label_language),
	LOCALE(FieldTypeEnum.STRING, LanguagesResId.Label_locale),

	;

	public final String id;
	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	/**
	 * values() builds a new array on every call, so getEnum keeps the first result here and reuses
	 * it.
	 */
	private static LanguageColumnEnum[] enums = null;


	LanguageColumnEnum(FieldTypeEnum fieldType, BlockTextId textId) {
		this.id = name();
		this.fieldType = fieldType;
		this.textId = textId;
	}
	
	/**
	 * Returns the enum instance with the given id, or null if there is none.
	 */
	public static LanguageColumnEnum getEnum(String id) {
	
		if (enums == null) {
			enums = values();
		}
		
		for (int i = 0; i < enums.length; ++i) {
			// Lookup is a linear scan by exact, case-sensitive name: "LOCALE" finds LOCALE,
			// "locale" gives null, and a null id gives null because equals(null) is false.
			if (enums[i].id.equals(id)) {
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
		return -1; // default
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

}
