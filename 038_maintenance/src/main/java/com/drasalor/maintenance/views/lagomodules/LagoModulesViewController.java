/*
 * Builds a read-only view of module statuses in the table-with-bridge layout. The constructor
 * creates the toolbar and table controllers, registers this view as their button-click and
 * selection listener, and hands them to the base class under the primary toolbar and table roles
 * before calling validateToolbar. The two getters give the base class those same instances. The
 * new and edit hooks return null and saveData does nothing, so rows are only listed, never
 * created, edited or stored.
 */
package com.drasalor.maintenance.views.lagomodules;

import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.views.lagomodules.table.LagoModulesTableController;
import com.drasalor.maintenance.views.lagomodules.table.LagoModulesTableDataProvider;
import com.drasalor.maintenance.views.lagomodules.toolbar.LagoModulesToolbarController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;

/**
 * Read-only view of the status of every Lago module: a refresh toolbar and the status table.
 */
public class LagoModulesViewController extends NxLagoViewController<Void> {

    private final LagoModulesToolbarController toolbarController;
    private final LagoModulesTableController tableController;

    public LagoModulesViewController() {
        super(NxViewLayoutTypeEnum.TABLE_BRIDGE);

        toolbarController = new LagoModulesToolbarController();
        toolbarController.addButtonClickListener(this);
        addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);

        // The table reads its rows through a data provider created here, one per view instance.
        tableController = new LagoModulesTableController(new LagoModulesTableDataProvider());
        tableController.addSelectionChangeListener(this);
        addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);

        // Called last, once both controllers are registered with the base class.
        validateToolbar();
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
    protected NxBridgeBaseController<Void> createBridgeControllerForNew() {
        // statuses are only shown
        return null;
    }

    @Override
    protected NxBridgeBaseController<Void> createBridgeControllerForEdit(final List<String> selectedRowIds) {
        return null;
    }

    @Override
    protected void saveData() {
    }
}
