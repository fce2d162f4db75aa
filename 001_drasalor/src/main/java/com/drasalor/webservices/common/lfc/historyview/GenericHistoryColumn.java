/*
 * Defines the fixed set of columns a history table can show. Each constant binds a display text
 * resource and, optionally, a field type; the constant's name serves as its column id. Lookup by
 * id falls back to ChangeDate, which is also the default column. Every constant reports the same
 * fixed values for value-dependent naming, visibility and field index.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.TableResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Optional;

public enum GenericHistoryColumn implements IColumn {

	LogID(TableResId.HISTORY_ID), 
	/**
	 * This is the only constant built with the two-argument constructor, so it is the only column
	 * typed DATE; all others report STRING.
	 */
	ChangeDate(TableResId.History_ChangedAt,FieldTypeEnum.DATE),
	ChangedBy(EnumsResourcesResId.TokenUsername),
	Application(MonitorViewResId.Column_applicationName), 
	ChangeAction(TableResId.History_ChangeAction), 
	NewValue(TableResId.History_NewValue), 
	OldValue(TableResId.History_OldValue), 
	ChangedField(TableResId.History_ChangedField),
	FullDataName(TableResId.History_FullDataName), 
	CheckedStatus(TableResId.History_Checked), 
	CheckedUser(TableResId.History_CheckedBy), 
	CheckedDateTime(TableResId.History_CheckedAt),
	VariantGroup(CatalogVariantTypeResId.AdcColumnName),
	ChangedDataType(HistoryResId.ChangedDataType);

	private final BlockTextId text;
	/**
	 * Left empty by the one-argument constructor; getDefaultType maps empty to STRING.
	 */
	private Optional<FieldTypeEnum> fieldType = Optional.empty();

	private GenericHistoryColumn(final BlockTextId text) {
		this.text = text;
	}
	
	private GenericHistoryColumn(final TableResId textResource,FieldTypeEnum fieldType) {
		this.text = textResource;
		this.fieldType = Optional.of(fieldType);
	}

	@Override
	public String getId() {
		return name();
	}

	@Override
	public BlockTextId getDefaultText() {
		return text;
	}

	public static GenericHistoryColumn getDefaultColumn() {
		return ChangeDate;
	}

	/**
	 * Linear, case-sensitive match against constant names; an unknown or null id yields ChangeDate
	 * instead of failing. For example "ChangedBy" returns ChangedBy, while "changedby" returns
	 * ChangeDate.
	 */
	public static GenericHistoryColumn getEnum(String id) {
		GenericHistoryColumn result = getDefaultColumn();
		for (GenericHistoryColumn entry : GenericHistoryColumn.values()) {
			if (entry.getId().equals(id)) {
				result = entry;
				break;
			}
		}
		return result;
	}

	/**
	 * Ids come back in declaration order, LogID first and ChangedDataType last.
	 */
	public static String[] getIds() {
		GenericHistoryColumn[] values = GenericHistoryColumn.values();
		String[] ids = new String[values.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = values[i].getId();
		}
		return ids;

	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return fieldType.isEmpty() ? FieldTypeEnum.STRING : fieldType.get();
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		// True for every constant.
		return true;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

}
