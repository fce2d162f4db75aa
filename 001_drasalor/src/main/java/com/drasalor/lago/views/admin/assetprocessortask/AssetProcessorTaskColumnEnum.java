/*
 * Defines the five columns of the asset processor task admin list, each carrying the text resource
 * id used as its default heading. Every column reports a string field type, a width of -1 and a
 * field index of -1. Lookups by id go through a copy of values() that is cached on first use.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.lago.resources.enums.AssetProcessorTaskListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum AssetProcessorTaskColumnEnum implements IAdminColumn {

	NAME(AssetProcessorTaskListResId.ColumnName),
	TYPE(AssetProcessorTaskListResId.ColumnTaskType),
	PAUSE(AssetProcessorTaskListResId.ColumnPauseInterval),
	INACTIVE_FROM(AssetProcessorTaskListResId.ColumnInactiveFrom),
	INACTIVE_TO(AssetProcessorTaskListResId.ColumnInactiveTo);
	
	public final String id;
	private final BlockTextId textId;
	private static AssetProcessorTaskColumnEnum[] values = null;

	private AssetProcessorTaskColumnEnum(BlockTextId textId) {
		this.id = name();
		this.textId = textId;
	}


	/**
	 * Linear search over the cached array. Since id equals name(), "PAUSE" returns PAUSE, while an
	 * unknown or null id returns null.
	 */
	public static AssetProcessorTaskColumnEnum getEnum(String id) {
	    if (values == null) {
	    	values = values();
	    }
		for (int i = 0; i < values.length; i++) {
			if (values[i].id.equals(id)) {
				return values[i];
			}
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	public BlockTextId getDefaultText() {
		return textId;
	}

	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	public boolean isInvisibleDataColumn() {
		return false;
	}

	public int getFieldIndex() {
		return -1;
	}

	@Override
	public int getColumnWidth() {
		return -1;
	}
	
}
