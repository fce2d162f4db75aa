/*
 * Drives the snapshots view, which shows a snapshot table with a toolbar and an edit bridge for
 * one selected row. Toolbar clicks either reload the table, start a download, or open a dialog.
 * The delete and stop actions take effect only later, in dialogButtonClicked, when the user
 * answers YES. After every action that changes the table, validateToolbar recomputes which buttons
 * are enabled from the current selection and from the readiness checks in the table controller.
 * Whether a snapshot may be deleted, stopped or downloaded is decided by SnapshotsViewTools from
 * the stored metadata for the selected snapshot id.
 */
package com.drasalor.maintenance.views.snapshots;

import com.drasalor.maintenance.SpringContextUtil;
import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.service.files.FilesService;
import com.drasalor.maintenance.service.replicator.TasksHolder;
import com.drasalor.maintenance.views.snapshots.bridge.SnapshotDataHandler;
import com.drasalor.maintenance.views.snapshots.bridge.SnapshotEditController;
import com.drasalor.maintenance.views.snapshots.table.SnapshotsTableController;
import com.drasalor.maintenance.views.snapshots.table.SnapshotsTableDataProvider;
import com.drasalor.maintenance.views.snapshots.toolbar.SnapshotsToolbarController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;
import com.drasalor.netix.component.dialog.core.model.NxDialogButtonIdEnum;
import com.drasalor.netix.component.dialog.core.model.NxDialogSimple;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * View controller for the snapshots view
 */
public class SnapshotsViewController extends NxLagoViewController<String> {
    /**
     * dialogButtonClicked uses these ids to tell which dialog a button press came from. Only
     * DELETE_DIALOG_ID and STOP_DIALOG_ID lead to an action; the two "cannot" dialogs have only a
     * CLOSE button.
     */
    private static final String DELETE_DIALOG_ID = "DELETE_DIALOG_ID";
    private static final String STOP_DIALOG_ID = "STOP_DIALOG_ID";
    private static final String CANNOT_DELETE_SNAPSHOT_DIALOG_ID = "CANNOT_DELETE_SNAPSHOT_DIALOG_ID";
    private static final String CANNOT_STOP_SNAPSHOT_DIALOG_ID = "CANNOT_STOP_SNAPSHOT_DIALOG_ID";

    /**
     * The encrypted file path is appended to this prefix to form the notification text that asks
     * for a download.
     */
    private static final String DOWNLOAD_SNAPSHOT_MSG = "DOWNLOAD_SNAPSHOT_MSG-";

    private SnapshotsToolbarController toolbarController = new SnapshotsToolbarController();
    private SnapshotsTableController  tableController;

    public SnapshotsViewController() {
        super(NxViewLayoutTypeEnum.TABLE_BRIDGE);

        // The view registers itself as a listener on both child controllers, so toolbar clicks and
        // selection changes come back to this class.
        toolbarController.addButtonClickListener(this);
        addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);

        tableController = new SnapshotsTableController(new SnapshotsTableDataProvider());
        tableController.addSelectionChangeListener(this);
        addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);

        // This call comes last because validateToolbar reads tableController, which is only
        // assigned on the line before.
        validateToolbar();
    }

    @Override
    protected void validateToolbar() {
        super.validateToolbar();

        toolbarController.getButtonById("BUTTON_REFRESH").enableButton(true);

        // When nothing is selected, the download, stop and delete buttons are disabled. The
        // handlers below depend on this, because they read getSelectedRowIds().get(0) without
        // checking for an empty list.
        boolean hasSelection = !tableController.getSelectedRowIds().isEmpty();

        if (hasSelection) {
            toolbarController.getButtonById("BUTTON_DOWNLOAD").enableButton(tableController.isReadyForDownload());
            toolbarController.getButtonById("BUTTON_DELETE").enableButton(tableController.isReadyToDelete());
            toolbarController.getButtonById("BUTTON_STOP").enableButton(tableController.isReadyToStop());
        } else {
            toolbarController.getButtonById("BUTTON_DOWNLOAD").enableButton(false);
            toolbarController.getButtonById("BUTTON_STOP").enableButton(false);
            toolbarController.getButtonById("BUTTON_DELETE").enableButton(false);
        }
    }

    @Override
    protected NxToolbarBaseController getToolbarController() {
        return this.toolbarController;
    }

    @Override
    protected NxTableBaseController<?> getTableController() {
        return this.tableController;
    }

    @Override
    protected NxBridgeBaseController<String> createBridgeControllerForNew() {
        // Returning null means this view offers no way to create a new snapshot through a bridge.
        return null;
    }

    @Override
    protected NxBridgeBaseController<String> createBridgeControllerForEdit(List<String> rowIds) {
        // An editor opens only when exactly one row is selected; a null list or a multi-row
        // selection gives no bridge.
        if (rowIds == null || rowIds.size() != 1) {
            return null;
        }

        return new SnapshotEditController(new SnapshotDataHandler(), rowIds.get(0));
    }

    /**
     * Refresh, delete, stop and download are told apart by comparing the button id strings, which
     * must match the ids used in validateToolbar.
     */
    @Override
    public void toolbarButtonClicked(NxToolbarButtonClickEvent event) {
        if (event.getButton().getId().equals("BUTTON_REFRESH")) {
            reloadTable();
        } else if (event.getButton().getId().equals("BUTTON_DELETE")) {
            String snapshotId = tableController.getSelectedRowIds().get(0);
            if (! SnapshotsViewTools.mayDeleteSnapshot(snapshotId)) {
                NxDialogSimple dialog = new NxDialogSimple(CANNOT_DELETE_SNAPSHOT_DIALOG_ID, "This snapshot can only be deleted when its status is either finished or failed.");
                dialog.addButton(NxDialogButtonIdEnum.CLOSE);
                showDialog(dialog);
            } else {
                NxDialogSimple dialog = new NxDialogSimple(DELETE_DIALOG_ID, "Do you really want to delete the selected snapshot?");
                dialog.addButton(NxDialogButtonIdEnum.YES);
                dialog.addButton(NxDialogButtonIdEnum.NO);
                showDialog(dialog);
            }
        } else if (event.getButton().getId().equals("BUTTON_STOP")) {
            String snapshotId = tableController.getSelectedRowIds().get(0);
            if (! SnapshotsViewTools.mayStopSnapshot(snapshotId)) {
                NxDialogSimple dialog = new NxDialogSimple(CANNOT_STOP_SNAPSHOT_DIALOG_ID, "Stopping this snapshot is only possible when its status is 'in progress.'");
                dialog.addButton(NxDialogButtonIdEnum.CLOSE);
                showDialog(dialog);
            } else {
                NxDialogSimple dialog = new NxDialogSimple(STOP_DIALOG_ID, "Snapshot creation is in progress. Do you want to stop it?");
                dialog.addButton(NxDialogButtonIdEnum.YES);
                dialog.addButton(NxDialogButtonIdEnum.NO);
                showDialog(dialog);
            }
        } else if (event.getButton().getId().equals("BUTTON_DOWNLOAD")) {
            String snapshotId = tableController.getSelectedRowIds().get(0);
            // Download uses the same rule as delete, so it is allowed when the snapshot has no
            // metadata entry or its status is failed, stopped or finished.
            if (! SnapshotsViewTools.mayDeleteSnapshot(snapshotId)) {
                NxDialogSimple dialog = new NxDialogSimple(CANNOT_DELETE_SNAPSHOT_DIALOG_ID, "This snapshot can only be downloaded when its status is either finished or failed.");
                dialog.addButton(NxDialogButtonIdEnum.CLOSE);
                showDialog(dialog);
            } else {
                String filePath = SnapshotsViewTools.getSnapshotFilePath(snapshotId);
                // A missing entry or a blank path makes getSnapshotFilePath return nothing usable,
                // and in that case no notification is sent.
                if (StringUtils.isNotBlank(filePath)) {
                    createNotificationOperation(DOWNLOAD_SNAPSHOT_MSG + FilesService.encryptFilePath(filePath));
                }
            }
        }
    }

    @Override
    public void dialogButtonClicked(NxDialogButtonClickEvent event) {
        // The base handler runs first. The checks below then act only on a YES answer from the
        // delete or stop dialog.
        super.dialogButtonClicked(event);

        if (DELETE_DIALOG_ID.equals(event.getDialogId()) && NxDialogButtonIdEnum.YES.value.equals(event.getButtonId())) {
            String snapshotId = tableController.getSelectedRowIds().get(0);
            SnapshotsViewTools.deleteSnapshot(snapshotId);

            // The selection is cleared before the reload because the deleted row no longer exists.
            // The bridge is then removed and the buttons are recomputed.
            tableController.clearSelection();
            tableController.reload();
            removeController(getCurrentBridgeController());
            validateToolbar();
        } else if (STOP_DIALOG_ID.equals(event.getDialogId()) && NxDialogButtonIdEnum.YES.value.equals(event.getButtonId())) {
            // The stop action works on whatever task TasksHolder currently holds, which is fetched
            // from the Spring context. It only sets mayContinue to false; the running task has to
            // check that flag itself.
            TasksHolder holder = SpringContextUtil.getApplicationContext().getBean(TasksHolder.class);
            // If there is no current task, the table and the toolbar are left as they are.
            if (holder.getCurrentTask() != null) {
                // mark the current task as not allowed to continue
                holder.getCurrentTask().setMayContinue(false);
                tableController.reload();
                removeController(getCurrentBridgeController());
                validateToolbar();
            }
        }
    }

    @Override
    protected void saveData() {
    }

    /**
     * The selected id is saved before the reload and set again afterwards, so the same snapshot
     * stays selected across a refresh as long as its id still exists.
     */
    private void reloadTable() {
        String currentRowId = null;
        if (!tableController.getSelectedRowIds().isEmpty()) {
            currentRowId = tableController.getSelectedRowIds().get(0);
        }

        tableController.reload();
        removeController(getCurrentBridgeController());

        if (currentRowId != null) {
            tableController.setSelection(currentRowId);
        }

        validateToolbar();
    }
}
