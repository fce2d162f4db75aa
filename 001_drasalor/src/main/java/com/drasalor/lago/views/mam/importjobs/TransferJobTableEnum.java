/*
 * Defines the four columns of the transfer job table, each with a numeric field id, a field type
 * and a header text resource. The field id serves as both the column id string and the field
 * index. The static lookups map a field id back to its constant or to its position in declaration
 * order.
 */
package com.drasalor.lago.views.mam.importjobs;

import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum TransferJobTableEnum implements IColumn {

	ID(0, FieldTypeEnum.INTEGER, TransferJobListResId.Column_transferJobId),
	STATUS(7, FieldTypeEnum.STRING, TransferJobListResId.Column_jobStatusStr),
	ERROR(10, FieldTypeEnum.STRING, TransferJobListResId.Column_errorMessage),
	START(13, FieldTypeEnum.DATE, TransferJobListResId.Column_startDateStr);

	private final int fieldId;
	private final BlockTextId textResourceId;
	private final FieldTypeEnum fieldType;

	TransferJobTableEnum(int fieldId, FieldTypeEnum fieldType, BlockTextId textResourceId) {
		this.fieldId = fieldId;
		this.fieldType = fieldType;
		this.textResourceId = textResourceId;
	}

	@Override
	public String getId() {
		return String.valueOf(fieldId);
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return fieldType;
	}

	@Override
	public BlockTextId getDefaultText() {
		return textResourceId;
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
	public int getFieldIndex() {
		return fieldId;
	}

	/**
	 * Filled with values() on the first lookup and reused afterwards, so later lookups do not copy
	 * the array again.
	 */
	private static TransferJobTableEnum[] enums = null;

	/**
	 * Returns the constant with that field id, e.g. 10 gives ERROR, or null when none matches.
	 */
	public static TransferJobTableEnum getEnumBySortField(int sortFieldId) {
		if (enums == null) {
			enums = TransferJobTableEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].fieldId == sortFieldId)
				return enums[i];
		}
		return null;
	}

	/**
	 * Returns the declaration position, not the field id: 13 gives 3 for START, and an unknown id
	 * gives -1.
	 */
	public static int getIndexByFieldId(int fieldId) {
		if (enums == null) {
			enums = TransferJobTableEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].fieldId == fieldId)
				return i;
		}
		return -1;
	}
}
