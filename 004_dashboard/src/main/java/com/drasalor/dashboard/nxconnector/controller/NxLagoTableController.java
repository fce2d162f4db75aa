/*
 * Adds per-user persistence of the column layout to the table base controller, keyed by the
 * concrete subclass's simple name. getConfigurationDTO loads the saved settings and applies them
 * to the columns before they are sent. tableColumnsConfigurationChanged writes the current columns
 * back before the base class handles the event. The class also offers a column factory that labels
 * the column from a text resource.
 */
package com.drasalor.dashboard.nxconnector.controller;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.table.TableUserSettings;
import com.drasalor.dashboard.common.usersettings.UserSettingsTools;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.table.core.event.NxTableColumnsConfigurationChangeEvent;
import com.drasalor.netix.component.table.transport.configuration.NxTableConfigurationDTO;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Standard table controller
 */
public abstract class NxLagoTableController<T> extends NxTableBaseController<T> {

	/**
	 * Override of this method is neccessary because of table configuration maintenance
	 */
	@Override
	public NxTableConfigurationDTO getConfigurationDTO() {
		// The base DTO is built first, and its column list is then replaced by the user-configured
		// one.
		NxTableConfigurationDTO retDTO = super.getConfigurationDTO();
		
		// The settings key is the simple class name, so two subclasses with the same simple name
		// share stored settings.
		TableUserSettings settings = new TableUserSettings(getClass().getSimpleName());
		UserSettingsTools.loadUserSettings(settings);
		List<NxTableColumn> columns = settings.configure(getColumns());
		retDTO.setColumns(columns.stream().map(NxTableColumn::getDTO).collect(Collectors.toList()));
		
		// Keeps the controller's column order in step with the configured list that was just sent
		// out.
		setColumnsOrder(columns.stream().map(NxTableColumnDesc::getId).collect(Collectors.toList()));
		return retDTO;
	}
	
	public NxTableColumn addColumn(final NxTableColumnDesc columnDesc, final BlockTextId resId) {
		// The label is set after adding, from the resource text for resId.
		NxTableColumn retColumn = addColumn(columnDesc);
		retColumn.setLabel(getText(resId));
		return retColumn;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.drasalor.netix.component.table.core.controller.NxTableBaseController#tableColumnsConfigurationChanged(com.drasalor.netix.component.table.core.event.NxTableColumnsConfigurationChangeEvent)
	 */
	@Override
	public void tableColumnsConfigurationChanged(NxTableColumnsConfigurationChangeEvent event) {
		// The current columns are saved before the base handler processes the event.
		TableUserSettings settings = new TableUserSettings(getClass().getSimpleName());
		settings.setColumns(getColumns());
		UserSettingsTools.saveUserSettings(settings);
		super.tableColumnsConfigurationChanged(event);
	}

	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

}
