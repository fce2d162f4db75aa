/*
 * Defines the five columns of the media job table, each with a field type and a header text
 * resource, and its id equals the constant name. getEnum finds a column by that id for the value
 * provider.
 */
package com.drasalor.lago.views.monitor.assetserver;

import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;

public enum MediaJobTOColumnEnum implements IColumn {
	AssetName(FieldTypeEnum.STRING, MonitorViewResId.Column_AssetName), Status(FieldTypeEnum.STRING,
			MonitorViewResId.Column_status), Error(FieldTypeEnum.STRING,
					MonitorViewResId.Column_Error), CreationDate(FieldTypeEnum.DATE,
							MonitorViewResId.Column_CreationDate), ExecutionDate(FieldTypeEnum.DATE,
					MonitorViewResId.Column_ExecutionDate);

	private final String id;
	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	/**
	 * Filled lazily on the first getEnum call with a copy of values(), so later lookups reuse one
	 * array and do not clone it again.
	 */
	private static MediaJobTOColumnEnum[] enums = null;

	private MediaJobTOColumnEnum(FieldTypeEnum fieldType, BlockTextId textId) {
		this.id = name();
		this.fieldType = fieldType;
		this.textId = textId;
	}

	public static MediaJobTOColumnEnum getEnum(String name) {
		if (enums == null) {
			enums = MediaJobTOColumnEnum.values();
		}
		// Linear scan by id, where ids are the constant names such as "Status"; an unknown or null
		// name returns null.
		return Arrays.stream(enums).filter(item -> item.id.equals(name)).findFirst().orElse(null);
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
	public int getFieldIndex() {
		// Every column reports field index 0.
		return 0;
	}
}
