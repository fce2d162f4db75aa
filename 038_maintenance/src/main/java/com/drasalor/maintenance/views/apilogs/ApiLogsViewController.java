/*
 * Builds a custom-layout view for API logs from a toolbar, a table and an optional configuration
 * bridge, and registers itself as a listener on each. A toolbar button toggles the configuration
 * bridge into and out of the view. While the bridge is open, each value change in it reloads the
 * table and shows the toolbar's filtered button. Editing opens a bridge for the first selected key
 * only, and no bridge is built for new entries.
 */
package com.drasalor.maintenance.views.apilogs;

import com.drasalor.lago.model.datasets.AlgKeyObj;
import com.drasalor.maintenance.common.LagoIdTools;
import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.views.apilogs.bridge.ApiLogsDataHandler;
import com.drasalor.maintenance.views.apilogs.bridge.ApiLogsEditController;
import com.drasalor.maintenance.views.apilogs.configbridge.ApiLogsConfigDataHandler;
import com.drasalor.maintenance.views.apilogs.configbridge.ApiLogsConfigEditController;
import com.drasalor.maintenance.views.apilogs.table.ApiLogsTableController;
import com.drasalor.maintenance.views.apilogs.table.ApiLogsTableDataProvider;
import com.drasalor.maintenance.views.apilogs.toolbar.ApiLogsToolbarController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.bridge.core.event.NxBridgeUnitValueChangedEvent;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;

public class ApiLogsViewController extends NxLagoViewController<AlgKeyObj> {

    private ApiLogsToolbarController toolbarController;
    private ApiLogsTableController tableController;
    private ApiLogsConfigEditController configBridgeController;

    /**
     * toolbarController must be assigned before validateToolbar runs, because the override looks
     * up buttons on it.
     */
    public ApiLogsViewController() {
        super(NxViewLayoutTypeEnum.CUSTOM);
        toolbarController = new ApiLogsToolbarController();
        toolbarController.addButtonClickListener(this);
        addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);
        this.tableController = new ApiLogsTableController(new ApiLogsTableDataProvider());
        this.tableController.addSelectionChangeListener(this);
        addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);
        validateToolbar();
    }

    @Override
    protected void validateToolbar() {
        super.validateToolbar();
        // Both buttons are enabled again after the base pass, whatever that pass decided.
        toolbarController.getButtonById("BUTTON_SHOW_CONFIG_BRIDGE").enableButton(true);
        toolbarController.getButtonById("BUTTON_REFRESH").enableButton(true);
    }

    @Override
    public void toolbarButtonClicked(NxToolbarButtonClickEvent event) {
        super.toolbarButtonClicked(event);
        String id = event.getButton().getId();
        if ("BUTTON_SHOW_CONFIG_BRIDGE".equals(id)) {
            // The button acts as a toggle. The first click creates and adds the secondary bridge;
            // the next click removes it and clears the field, so a later click builds a fresh one.
            if (configBridgeController == null) {
                configBridgeController = new ApiLogsConfigEditController(new ApiLogsConfigDataHandler());
                configBridgeController.addUnitValueChangeListener(this);
                addController(configBridgeController, NxViewControllerTypeEnum.SECONDARY_BRIDGE_CONTROLLER);
            } else {
                // The listener is detached before removal, so the discarded bridge can no longer
                // trigger table reloads.
                configBridgeController.removeUnitValueChangeListener(this);
                removeController(configBridgeController);
                configBridgeController = null;
            }
        }
    }

    @Override
    public void unitValueChanged(NxBridgeUnitValueChangedEvent event) {
        super.unitValueChanged(event);
        // Value changes are acted on only while the config bridge is present.
        if (configBridgeController != null) {
            tableController.reload();
            toolbarController.showFilteredButton();
        }
    }

    @Override
    protected void saveData() {

    }

    @Override
    protected NxToolbarBaseController getToolbarController() {
        return toolbarController;
    }

    @Override
    protected NxTableBaseController<?> getTableController() {
        return tableController;
    }

    @Override
    protected NxBridgeBaseController<AlgKeyObj> createBridgeControllerForNew() {
        return null;
    }

    @Override
    protected NxBridgeBaseController<AlgKeyObj> createBridgeControllerForEdit(List<String> rowIds) {
        // Every row id is converted to an AlgKeyObj, but only the first key is edited. With rows
        // [a, b], only a's key reaches ApiLogsEditController, and an empty selection returns null.
        List<AlgKeyObj> keys = rowIds.stream().map(rowId -> LagoIdTools.toKey(rowId, new AlgKeyObj())).toList();
        if (!keys.isEmpty()) {
            return new ApiLogsEditController(new ApiLogsDataHandler(), keys.get(0));
        } else {
            return null;
        }
    }
}
