/*
 * Assembles a read-only history view of system-check results. The view uses a table-plus-bridge
 * layout, with a toolbar and a paged table that share one data provider, and it registers itself
 * for toolbar clicks and table selection changes. When the base class asks for an edit bridge for
 * the selected row ids, the ids are turned back into keys and the records are loaded through the
 * same provider. The first record is then shown in a read-only detail controller. New entries are
 * not offered: the new-bridge factory returns null and saveData does nothing.
 */
package com.drasalor.maintenance.views.syscheckshis;

import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.datasets.CcrKeyObj;
import com.drasalor.maintenance.common.LagoIdTools;
import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.views.syscheckshis.bridge.SysChecksHisEditController;
import com.drasalor.maintenance.views.syscheckshis.table.ISysChecksHisTableDataProvider;
import com.drasalor.maintenance.views.syscheckshis.table.SysChecksHisTableController;
import com.drasalor.maintenance.views.syscheckshis.table.SysChecksHisTableDataProvider;
import com.drasalor.maintenance.views.syscheckshis.toolbar.SysChecksHisToolbarController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;

public class SysChecksHisViewController extends NxLagoViewController<CcrKeyObj> {

  private final SysChecksHisToolbarController      toolbarController;
  private final SysChecksHisTableController        tableController;
  /**
   * The field initializer runs before the constructor body, so the provider already exists when it
   * is handed to the table controller. The table and the edit bridge therefore read from the same
   * source.
   */
  private final ISysChecksHisTableDataProvider dataProvider = new SysChecksHisTableDataProvider();

  //--------------------------------------------------------------------------------------------
  public SysChecksHisViewController() {
    // TABLE_BRIDGE places the table next to a detail bridge, which is filled by
    // createBridgeControllerForEdit.
    super(NxViewLayoutTypeEnum.TABLE_BRIDGE);
    //
    toolbarController = new SysChecksHisToolbarController();
    // The view listens to its own toolbar and table, so it must implement the matching listener
    // types through its base class.
    toolbarController.addButtonClickListener(this);
    addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);
    //
    tableController = new SysChecksHisTableController(dataProvider);
    tableController.addSelectionChangeListener(this);
    addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);
    //
    validateToolbar();
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected NxToolbarBaseController getToolbarController() {
    return toolbarController;
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected NxTableBaseController<?> getTableController() {
    return tableController;
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected NxBridgeBaseController<CcrKeyObj> createBridgeControllerForNew() {
    // Returning null means no bridge is offered for creating a new check result.
    return null;
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected NxBridgeBaseController<CcrKeyObj> createBridgeControllerForEdit(final List<String> ids) {
    // Each selected row id is converted back into a CcrKeyObj with LagoIdTools.toKey; the table
    // built these ids with LagoIdTools.toId.
    List<CcrKeyObj> keys =  ids.stream().map(t -> LagoIdTools.toKey(t, new CcrKeyObj())).toList();
    // With no selection there is nothing to show, so no bridge is created.
    if (keys.isEmpty()) {
      return null;
    }
    // All selected keys are loaded, but only the first returned record is shown. If the provider
    // returns no record, the edit controller gets null and leaves its units unfilled.
    var results = dataProvider.loadResults(keys);
    return new SysChecksHisEditController(results.isEmpty() ? null : results.getFirst());
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected void saveData() {
  }
}
