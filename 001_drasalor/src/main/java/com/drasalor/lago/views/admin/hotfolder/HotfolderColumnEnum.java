/*
 * Defines the fixed columns of the hotfolder list as enum constants, each holding the resource id
 * of its header text. Apart from that header id, every constant reports the same values: the
 * constant name as id, a string field type, no value-dependent name, no invisible data, and -1 for
 * both column width and field index.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.lago.resources.enums.HotfolderListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * Columns of the hotfolder list, in list order; each takes its header from HotfolderListResId
 * ColumnNames_n. The id is the constant name, which HotfolderDataLoader resolves with valueOf.
 */
enum HotfolderColumnEnum implements IAdminColumn {
	/**
	 * Each constant's position matches its ColumnNames number, from ColumnNames_0 for FOLDER to
	 * ColumnNames_38 for DO_NOT_USE, so a new column needs a matching resource entry.
	 */
	FOLDER(HotfolderListResId.ColumnNames_0),
	SUBFOLDER(HotfolderListResId.ColumnNames_1),
	COPY(HotfolderListResId.ColumnNames_2),
	STATUS(HotfolderListResId.ColumnNames_3),
	LAYOUT(HotfolderListResId.ColumnNames_4),
	PLACHEHOLDER(HotfolderListResId.ColumnNames_5),
	COLOR_CORRECTED(HotfolderListResId.ColumnNames_6),
	ASSET_TYPE(HotfolderListResId.ColumnNames_7),
	FIELD1(HotfolderListResId.ColumnNames_8),
	FIELD2(HotfolderListResId.ColumnNames_9),
	FIELD3(HotfolderListResId.ColumnNames_10),
	FIELD4(HotfolderListResId.ColumnNames_11),
	FIELD5(HotfolderListResId.ColumnNames_12),
	FIELD6(HotfolderListResId.ColumnNames_13),
	FIELD7(HotfolderListResId.ColumnNames_14),
	FIELD8(HotfolderListResId.ColumnNames_15),
	FIELD9(HotfolderListResId.ColumnNames_16),
	FIELD10(HotfolderListResId.ColumnNames_17),
	PRINT_INTERNET(HotfolderListResId.ColumnNames_18),
	TEMPLATE(HotfolderListResId.ColumnNames_19),
	CATEGORY(HotfolderListResId.ColumnNames_20),
	GLOBAL_LOCAL(HotfolderListResId.ColumnNames_21),
	FIELD1_STAR(HotfolderListResId.ColumnNames_22),
	FIELD2_STAR(HotfolderListResId.ColumnNames_23),
	FIELD3_STAR(HotfolderListResId.ColumnNames_24),
	FIELD4_STAR(HotfolderListResId.ColumnNames_25),
	FIELD5_STAR(HotfolderListResId.ColumnNames_26),
	FIELD6_STAR(HotfolderListResId.ColumnNames_27),
	FIELD7_STAR(HotfolderListResId.ColumnNames_28),
	FIELD8_STAR(HotfolderListResId.ColumnNames_29),
	FIELD9_STAR(HotfolderListResId.ColumnNames_30),
	FIELD10_STAR(HotfolderListResId.ColumnNames_31),
	FILENAME(HotfolderListResId.ColumnNames_32),
	WORKFLOW(HotfolderListResId.ColumnNames_33),
	CLUSTERS(HotfolderListResId.ColumnNames_34),
	PROJECT(HotfolderListResId.ColumnNames_35),
	COMPONENT_STATUS(HotfolderListResId.ColumnNames_36),
	LOGICALLY_DELETED(HotfolderListResId.ColumnNames_37),
	DO_NOT_USE(HotfolderListResId.ColumnNames_38);

	/**
	 * The header text id given to the constructor, returned unchanged by getDefaultText.
	 */
	private final BlockTextId textId;

	HotfolderColumnEnum(BlockTextId textId) {
		this.textId = textId;
	}

	/**
	 * Because the id is name(), renaming a constant changes its id, and a lookup by the old name
	 * then throws the IllegalArgumentException of Enum.valueOf.
	 */
	@Override
	public String getId() {
		return name();
	}

	/**
	 * STRING for every column, the numbered FIELD and FIELD_STAR columns included.
	 */
	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		return textId;
	}

	/**
	 * Always false here, so no column's header is tied to a row value.
	 */
	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	/**
	 * Width and field index are -1 for all constants; no column sets its own.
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
