/*
 * Sets up a table-plus-edit-panel screen for AcgKeyObj records: a toolbar and a table are
 * registered as its primary controllers, with this view listening to both. Rows chosen for editing
 * turn from string ids into keys and open an edit panel for the first one; saving writes the panel
 * and then adds or refreshes the table row.
 */
package com.drasalor.dashboard.frontend.samples;

import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.frontend.samples.bridge.SampleDataHandler;
import com.drasalor.dashboard.frontend.samples.bridge.SampleEditController;
import com.drasalor.dashboard.frontend.samples.table.SampleTableController;
import com.drasalor.dashboard.frontend.samples.table.SampleTableDataProvider;
import com.drasalor.dashboard.frontend.samples.toolbar.SampleToolbarController;
import com.drasalor.dashboard.nxconnector.controller.NxLagoViewController;
import com.drasalor.lago.model.datasets.AcgKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;
import java.util.stream.Collectors;

public class SampleViewController extends NxLagoViewController<AcgKeyObj> {
  //region Fields
  private SampleToolbarController toolbarController = new SampleToolbarController();
  private SampleTableController tableController;
  //endregion

  //region Constructors
  public SampleViewController() {
    super(NxViewLayoutTypeEnum.TABLE_BRIDGE);

    // Registers this view as listener before the toolbar is handed to the base class.
    toolbarController.addButtonClickListener(this);
    addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);

    tableController = new SampleTableController(new SampleTableDataProvider());
    tableController.addSelectionChangeListener(this);
    addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);

    // Runs last, once both controllers are registered.
    validateToolbar();
  }
  //endregion

  //region Protected Properties
  @Override
  protected NxToolbarBaseController getToolbarController() {
    return toolbarController;
  }

  @Override
  protected NxTableBaseController<?> getTableController() {
    return tableController;
  }
  //endregion

  //region Protected Methods
  @Override
  protected NxBridgeBaseController<AcgKeyObj> createBridgeControllerForEdit(List<String> rowIds) {
    // Each row id fills a fresh AcgKeyObj, so every selected id is converted.
    List<AcgKeyObj> keys = rowIds.stream().map(rowId -> LagoIdTools.toKey(rowId, new AcgKeyObj())).collect(Collectors.toList());
    // Only the first key opens a panel, so with three rows selected only the first is edited; an
    // empty list yields null.
    if (!keys.isEmpty()) {
      return new SampleEditController(new SampleDataHandler(), keys.get(0));
    }

    return null;
  }

  @Override
  protected NxBridgeBaseController<AcgKeyObj> createBridgeControllerForNew() {
    return null;
  }

  @Override
  protected void saveData() {
    AcgKeyObj key = getCurrentBridgeController().saveChanges();
    if (NxBridgeState.NEW.equals(getCurrentBridgeController().getState())) {
      // A new record gets its own row, then is selected through the string id built from its key.
      tableController.addRow(key);
      tableController.setSelection(LagoIdTools.toId(key));
    } else {
      // Otherwise the existing row for the key is refreshed.
      tableController.updateRow(key);
    }
  }
  //endregion
}
