/*
 * Defines the two columns of the keywords table, each tied to a common-strings text id, and lets
 * callers resolve a column by its id. Column ids are the constant names. Every column is a string
 * field at field index 0, none needs a value to resolve its name, and none is hidden.
 */
package com.drasalor.webservices.common.lfc.mediakeywords;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Columns for the keywords table.
 */
public enum KeywordTableColumn implements IColumn {

	KEYWORD_NAME(CommonStringsResId.CommonStrings_keyword),
	KEYWORD_TYPE(CommonStringsResId.CommonStrings_type);

	private final BlockTextId text;

	private KeywordTableColumn(BlockTextId text) {
		this.text = text;
	}

	@Override
	public String getId() {
		return name();
	}

	@Override
	public BlockTextId getDefaultText() {
		return text;
	}

	public static KeywordTableColumn getDefaultColumn() {
		return KeywordTableColumn.KEYWORD_NAME;
	}

	/**
	 * Linear search over the constants. An unknown or null id yields KEYWORD_NAME rather than an
	 * error: for example, "KEYWORD_TYPE" resolves to KEYWORD_TYPE, but "keyword_type" falls back
	 * to KEYWORD_NAME.
	 */
	public static KeywordTableColumn getEnum(String id) {
		KeywordTableColumn result = KeywordTableColumn.getDefaultColumn();

		for (KeywordTableColumn column : KeywordTableColumn.values()) {
			if (column.getId().equals(id)) {
				result = column;
				break;
			}
		}

		return result;
	}

	/**
	 * Ids come back in declaration order, so KEYWORD_NAME comes before KEYWORD_TYPE.
	 */
	public static String[] getIds() {
		KeywordTableColumn[] values = KeywordTableColumn.values();
		String[] ids = new String[values.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = values[i].getId();
		}
		return ids;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

}
