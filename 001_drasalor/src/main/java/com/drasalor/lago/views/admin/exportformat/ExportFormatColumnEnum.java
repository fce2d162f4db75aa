/*
 * Defines the columns of the export format list, currently only NAME, which is shown as a string
 * under a localized header. The data loader builds its structured data info and each row's column
 * structure from values(), so any constant added here becomes a column there too.
 */
package com.drasalor.lago.views.admin.exportformat;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.util.stream.Stream;

/**
 * 
 * Enum defining the export format columns the export format list.
 * 
 */
enum ExportFormatColumnEnum implements IAdminColumn {
	NAME(CommonStringsResId.CommonStrings_name);

	/**
	 * Looks up a column by its id, which equals the constant name, so "NAME" yields NAME; an
	 * unknown id yields null rather than throwing.
	 */
	public static ExportFormatColumnEnum getEnum(String id) {
		return Stream.of(values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
	}

	public final String id;
	private final BlockTextId textId;

	ExportFormatColumnEnum(BlockTextId textId) {
		id = name();
		this.textId = textId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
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
		return -1;
	}

	@Override
	public int getFieldIndex() {
		return -1;
	}
}
