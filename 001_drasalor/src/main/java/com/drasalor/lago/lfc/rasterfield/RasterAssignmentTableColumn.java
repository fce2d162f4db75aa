/*
 * Defines the columns of a raster assignment table as enum constants, each pairing a field index
 * with a display text id and reporting STRING as its type. A column's string id is its constant
 * name. getEnum matches an id back to a constant and getIds lists the ids in declaration order, so
 * renaming a constant changes the ids those methods produce and accept.
 */
package com.drasalor.lago.lfc.rasterfield;

import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.enums.TableResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum RasterAssignmentTableColumn implements IColumn {
	DEPARTMENT(0, TypesResId.Department),
	OBJECT(1, TypesResId.ElementLayout),
	VARIANT(3, CommonStringsResId.CommonStrings_catalogVariant),
	NUMBER(4, AssemblyBridgeResId.ColumnTitle_RasterNumber),
	CHANGEDATE(5, TableResId.History_ChangedAt),
	WP_FROM(-1, DocumentListResId.DocumentListTableConfigurator_wpfrom),
	WP_TO(-1, DocumentListResId.DocumentListTableConfigurator_wpto),
	RASTERFIELDNUMBER(-1, TypesResId.RasterFieldNumber),
	;
	
	private final int fieldIndex;
	private boolean refersRfaData;
	private final BlockTextId text;
	private FieldTypeEnum columnType;

	/**
	 * Every constant in this enum uses this constructor, so each column reports
	 * FieldTypeEnum.STRING from getDefaultType.
	 */
	RasterAssignmentTableColumn(final int fieldIndex, final BlockTextId blockTextId) {
		this(fieldIndex, FieldTypeEnum.STRING, blockTextId);
	}
	
	RasterAssignmentTableColumn(final int fieldIndex, final FieldTypeEnum columnType, final BlockTextId blockTextId) {
		this.fieldIndex = fieldIndex;
		this.text = blockTextId;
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
	
	public static RasterAssignmentTableColumn getDefaultColumn() {
		return OBJECT;
	}
	
	/**
	 * Matches the id case-sensitively against constant names and falls back to OBJECT when nothing
	 * matches, including for null. For example, getEnum("NUMBER") yields NUMBER, while
	 * getEnum("number") yields OBJECT.
	 */
	public static RasterAssignmentTableColumn getEnum(final String id) {
		RasterAssignmentTableColumn result = getDefaultColumn();
		for (RasterAssignmentTableColumn column : values()) {
			if (column.getId().equals(id)) {
				result = column;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Builds the array in values() order, so ids[0] is "DEPARTMENT" and the last entry is
	 * "RASTERFIELDNUMBER".
	 */
	public static String[] getIds() {
		final RasterAssignmentTableColumn[] values = RasterAssignmentTableColumn.values();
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

	public boolean isUserFieldColumn() {
		return this.refersRfaData && 12 <= this.fieldIndex && this.fieldIndex <= 16;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}
	
}
