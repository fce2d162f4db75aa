/*
 * Shows the pending transfer jobs of one catalog in a table. It builds on the shared transfer-job
 * view base running in pending mode and adds toolbar actions to refresh the list, download
 * results, and cancel the selected jobs after a confirmation. The constructor passes its arguments
 * to the base, then builds the toolbar, updates action states and fills the table, in that order.
 * The current selection decides whether cancel is enabled, and a read-only detail model is built
 * only when exactly one job is selected.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.views.monitor.MonitorException;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PendingTransferJobsView extends BaseTransferJobsView {
  public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PENDING_TRANSFER_JOBS_TOOLBAR;

  public PendingTransferJobsView(
      KtyKeyObj catalogKey,
      Locale locale,
      ITransferJobsViewDataProvider dataProvider,
      ModelConfigurationAccessor configurationAccessor,
      List<TsjKeyObj> initialTransferJobSelection,
      IFConfigurationAccessor fieldProviderAccessor) {
    super(
        TransferJobViewMode.PENDING_JOBS,
        catalogKey,
        locale,
        dataProvider,
        configurationAccessor,
        initialTransferJobSelection,
        fieldProviderAccessor);
    // Actions must exist before checkActionState runs, because it looks up the cancel action by id
    // and leaves its state untouched when that lookup returns null.
    addSpecialActions();
    if (mayCheckActionState()) {
      checkActionState();
    }
    fillTable();
  }

  private void addSpecialActions() {
    addTransferKindAction(
        "transferKindButton", TransferJobsViewResId.KindOfTransfer);
    addTimeFrameAction(
        "timeFrameButton", TransferJobsViewResId.ShowJobs_TimeFrame);

    // Uses the standard refresh id and label, and clicking it reloads the master data.
    IPropertiesGroupAction doneAction =
        createAction(StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel);
    doneAction.addListener(e -> refreshMasterData());
    addToToolbar(doneAction);

    IPropertiesGroupAction cancelAction =
        createAction(
            "cancelJobButton", TransferJobsViewResId.CancelJobs);
    addToToolbar(cancelAction);
    cancelAction.addListener(e -> cancelSelectedJobs());

    IPropertiesGroupAction downloadAction =
        createDownloadAction(
            "downloadDoneJobResultsButton",
            TransferJobsViewResId.Download);
    addToToolbar(downloadAction);
  }

  /**
   * Cancels only after the user confirms, and the selection is read inside the confirmed callback,
   * so it reflects the table at that moment. After cancelling, the master data is set to an empty
   * list before the refresh reloads it. A ComoException from the provider is rethrown wrapped in a
   * MonitorException.
   */
  private void cancelSelectedJobs() {
    String question = resourceMgr.getText(TransferJobsViewResId.ConfirmCancel);
    AbstractSimpleDialog.getInstance().runWithConfirmMsg(
        question,
        () -> {
          try {
            List<TsjKeyObj> selectedJobs = getSelectedJobs();
            dataProvider.cancelJobs(selectedJobs);
            getMasterData().setValue(Collections.emptyList());
            refreshMasterData();
          } catch (ComoException e) {
            throw new MonitorException(e);
          }
        });
  }

  @Override
  protected void checkActionState() {
    // Skips all state updates, including the base class's, whenever mayCheckActionState reports
    // false.
    if (!mayCheckActionState()) {
      return;
    }
    super.checkActionState();

    List<TsjKeyObj> selectedJobs = getSelectedJobs();
    IPropertiesGroupAction cancelAction =
        getActionById("cancelJobButton");
    if (cancelAction != null) {
      // Cancel is enabled for one or more selected jobs and disabled for an empty selection.
      cancelAction.setEnabled(!selectedJobs.isEmpty());
    }
  }

  /**
   * No editing model is offered for new or copy mode, because both factories return null.
   */
  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(
      String sourcePropertiesGroupId, List<String> contextMasterObjects) {
    return null;
  }

  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> newMasterObjectKeys) {
    return null;
  }

  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> masterObjectKeys) {
    // Ignores masterObjectKeys and uses the current table selection. One selected job yields a
    // read-only TransferJobEditModel filled from the provider's full record, while zero, two or
    // more selected jobs give null.
    List<TsjKeyObj> selectedJobs = getSelectedJobs();
    return selectedJobs.size() == 1
        ? new TransferJobEditModel(
            dataProvider.getJob(selectedJobs.get(0)),
            locale,
            ConfigurableUiItem.SUBGROUP_PENDING_TRANSFER_JOBS_BRIDGE)
        : null;
  }

  @Override
  public ConfigurableUiItem getToolbarConfigurationId() {
    return TOOLBAR_CONFIG_ID;
  }
}
