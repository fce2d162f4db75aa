/*
 * Defines the columns of a raster field table, each with a field index, a value type and a display
 * text id. Constants given only an index take STRING type. Unless a text is passed, a constant's
 * text comes from RasterFieldModficationTranslator for its index. After all constants are built,
 * the static block collects those whose index lies in 12 to 16 into USERFIELDS. Ids are constant
 * names, and getEnum resolves them back with USERFIELD1 as the fallback.
 */
package com.drasalor.lago.lfc.rasterfield;

import com.drasalor.lago.lfc.resources.fields.RasterFieldModficationTranslator;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.ArrayList;
import java.util.List;

public enum RasterFieldTableColumn implements IColumn {
	KAVKEY(1, FieldTypeEnum.LONG, CommonStringsResId.CommonStrings_catalogVariant),
	DOKKEYI(2),
	DEPKEYI(4),
	OFFSET(5, FieldTypeEnum.SHORT),
	RASTERFIELDNUMMER(6, FieldTypeEnum.SHORT),
	WIDTH(7, FieldTypeEnum.LONG),
	HEIGHT(8, FieldTypeEnum.LONG),
	XPOS(9, FieldTypeEnum.LONG),
	YPOS(10, FieldTypeEnum.LONG),
	CHANGEDATE(17, FieldTypeEnum.DATE),
	USERFIELD1(12),
	USERFIELD2(13),
	USERFIELD3(14),
	USERFIELD4(15),
	USERFIELD5(16),
	WP_FROM(-1, FieldTypeEnum.LONG, DocumentListResId.DocumentListTableConfigurator_wpfrom),
	WP_TO(-1, FieldTypeEnum.LONG, DocumentListResId.DocumentListTableConfigurator_wpto),
	ASSIGNMENT_NUMBER(-1, FieldTypeEnum.LONG, TypesResId.SortNo),
	;
	
	private final int fieldIndex;
	private final BlockTextId text;
	public static final List<RasterFieldTableColumn> USERFIELDS;
	static {
		USERFIELDS = new ArrayList<RasterFieldTableColumn>();
		for (RasterFieldTableColumn column : RasterFieldTableColumn.values()) {
			if (column.isUserFieldColumn()) {
				USERFIELDS.add(column);
			}
		}
	}
	private FieldTypeEnum columnType;

	/**
	 * For example, DOKKEYI(2) gets STRING type and the default text the translator returns for
	 * index 2.
	 */
	RasterFieldTableColumn(final int fieldIndex) {
		this(fieldIndex, FieldTypeEnum.STRING);
	}
	
	RasterFieldTableColumn(final int fieldIndex, final FieldTypeEnum columnType) {
		this.fieldIndex = fieldIndex;
		this.text = RasterFieldModficationTranslator.getDefaultBlockTextId(fieldIndex);
		this.columnType = columnType;
	}
	
	/**
	 * Used where the text is given directly instead of looked up by index, as for KAVKEY and the
	 * three constants with index -1.
	 */
	RasterFieldTableColumn(final int fieldIndex, final FieldTypeEnum columnType, final BlockTextId text) {
		this.fieldIndex = fieldIndex;
		this.text = text;
		this.columnType = columnType;
	}
	
	@Override
	public String getId() {
		return name();
	}
	
	@Override
	public BlockTextId getDefaultText() {
		return this.text;
	}
	
	@Override
	public int getFieldIndex() {
		return this.fieldIndex;
	}
	
	public static RasterFieldTableColumn getDefaultColumn() {
		return USERFIELD1;
	}
	
	/**
	 * Compares case-sensitively against constant names; an unknown or null id returns USERFIELD1.
	 */
	public static RasterFieldTableColumn getEnum(final String id) {
		RasterFieldTableColumn result = getDefaultColumn();
		for (RasterFieldTableColumn column : values()) {
			if (column.getId().equals(id)) {
				result = column;
				break;
			}
		}
		return result;
	}
	
	public static String[] getIds() {
		final RasterFieldTableColumn[] values = RasterFieldTableColumn.values();
		final String[] ids = new String[values.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = values[i].getId();
		}
		return ids;
	}
	
	@Override
	public FieldTypeEnum getDefaultType() {
		return columnType;
	}
	
	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return true;
	}

	/**
	 * Both bounds are inclusive, so USERFIELD5 at index 16 counts while CHANGEDATE at index 17
	 * does not.
	 */
	public boolean isUserFieldColumn() {
		return 12 <= this.fieldIndex && this.fieldIndex <= 16;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

}
