/*
 * Table controller base that restores and saves the user's column layout for each concrete
 * controller class. getConfigurationDTO loads the saved settings, adjusts the current columns
 * against them, and uses the result for both the DTO columns and the controller's column order. A
 * column configuration change saves the current columns before the event goes to the base class.
 * The key is the simple class name, so subclasses in different packages with the same simple name
 * share one entry.
 */
package com.drasalor.maintenance.connector.controller;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.common.table.TableUserSettings;
import com.drasalor.maintenance.common.usersettings.UserSettingsTools;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.table.core.event.NxTableColumnsConfigurationChangeEvent;
import com.drasalor.netix.component.table.transport.configuration.NxTableConfigurationDTO;

import java.util.List;
import java.util.stream.Collectors;

public abstract class NxLagoTableController<T> extends NxTableBaseController<T> {

	@Override
	public NxTableConfigurationDTO getConfigurationDTO() {
		final NxTableConfigurationDTO retDTO = super.getConfigurationDTO();

		// The subclass's simple name becomes the settings name, which is the fourth part of the
		// stored row key.
		final TableUserSettings settings = new TableUserSettings(getClass().getSimpleName());
		UserSettingsTools.loadUserSettings(settings);
		// When nothing is saved, configure receives an empty configuration list.
		final List<NxTableColumn> columns = settings.configure(getColumns());
		retDTO.setColumns(columns.stream().map(NxTableColumn::getDTO).collect(Collectors.toList()));
		// The column order is derived from the same adjusted list, so the DTO and the controller
		// agree on the sequence.
		setColumnsOrder(columns.stream().map(NxTableColumnDesc::getId).collect(Collectors.toList()));

		return retDTO;
	}

	public NxTableColumn addColumn(final NxTableColumnDesc columnDesc, final BlockTextId resId) {
		final NxTableColumn retColumn = addColumn(columnDesc);
		// The resolved resource text becomes the label of the column that addColumn just created.
		retColumn.setLabel(getText(resId));

		return retColumn;
	}

	@Override
	public void tableColumnsConfigurationChanged(final NxTableColumnsConfigurationChangeEvent event) {
		final TableUserSettings settings = new TableUserSettings(getClass().getSimpleName());
		settings.setColumns(getColumns());
		// The save happens before super handles the event.
		UserSettingsTools.saveUserSettings(settings);
		super.tableColumnsConfigurationChanged(event);
	}
	
	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

}
