/*
 * Keeps a table's column configurations as TABLE_CONFIG user settings stored under the table's
 * name. store writes the list into a JSON array under the "columns" parameter, and restore
 * rebuilds the list from that array. setColumns captures the list from live columns, and configure
 * applies it to a column list through NxTableBaseController.adjustColumns.
 */
package com.drasalor.dashboard.common.table;

import com.drasalor.dashboard.common.usersettings.AbstractUserSettings;
import com.drasalor.dashboard.common.usersettings.UserSettingsType;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnConfig;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TableUserSettings extends AbstractUserSettings {
	
	private final String name;
	private static final String PARAM_COLUMNS = "columns";
	
	private List<NxTableColumnConfig> columnConfigurations = new ArrayList<>();

	public TableUserSettings(String tableName) {
        super(UserSettingsType.TABLE_CONFIG);
        this.name = tableName;
	}

	@Override
	public String getSettingsName() {
		return name;
	}

	@Override
    protected void store() {
		// org.json builds the array from the list, wrapping each config element as a JSON value.
		setArrayValue(PARAM_COLUMNS, new JSONArray(columnConfigurations));
	}

	@Override
	protected void restore() {
		JSONArray tempArray = getArrayValue(PARAM_COLUMNS);

		// The list is cleared before parsing, so a failure part way through leaves only the
		// columns read up to that point.
		columnConfigurations.clear();
		try {
			for (int i = 0; i < tempArray.length(); i++) {
				columnConfigurations.add(NxTableColumnConfig.fromJSON((JSONObject) tempArray.get(i)));
			}
		} catch (Exception e) {
			throw new NxException("Error restoring table configuration (from JSON)", e);
		}
	}

	public List<NxTableColumnConfig> getColumnConfigurations() {
		// Returns the live list, so changes made by callers affect what store writes.
		return columnConfigurations;
	}

	public void setColumns(final List<NxTableColumn> columns) {
		columnConfigurations.clear();
		for (NxTableColumn column : columns) {
			columnConfigurations.add(NxTableColumnConfig.fromColumn(column));
		}
	}
	
	public List<NxTableColumn> configure(final List<NxTableColumn> columns) {

		return NxTableBaseController.adjustColumns(columns, columnConfigurations);
	}
}
