/*
 * Shows finished transfer jobs with toolbar actions to filter by transfer kind and time frame,
 * refresh, delete with confirmation, and download job results. The constructor adds these actions
 * after the base setup, updates their state, and reloads the table so that the filters preselected
 * from the menus take effect. Editing opens a model only when exactly one job is selected.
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

import java.util.List;
import java.util.Locale;

public class DoneTransferJobsView extends BaseTransferJobsView {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DONE_TRANSFER_JOBS_TOOLBAR;

	public DoneTransferJobsView(KtyKeyObj catalogType, Locale locale,
			ITransferJobsViewDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
			List<TsjKeyObj> transferJobKeys, IFConfigurationAccessor ifConfigurationAccessor) {
		super(TransferJobViewMode.DONE_JOBS, catalogType, locale, dataProvider, configurationAccessor,
				transferJobKeys, ifConfigurationAccessor);
		addSpecialActions();
		// Applies the initial enabled state, for example disabled delete and download while
		// nothing is selected.
		if (mayCheckActionState()) {
			checkActionState();
		}
		// The base constructor loaded the table with default filters; this reload uses the
		// transfer type and time frame the menus just preselected.
		fillTable();
	}

	/**
	 * Adds filters, refresh, delete and download to the action set in this order.
	 */
	private void addSpecialActions() {
		addTransferKindAction(TRANSFER_KIND_BTN, TransferJobsViewResId.KindOfTransfer);
		addTimeFrameAction(TIME_FRAME_BTN, TransferJobsViewResId.ShowJobs_TimeFrame);
		IPropertiesGroupAction refreshAction = createAction(StandardModuleViewAction.REFRESH.id,
				DialogsResId.RefreshActionLabel);
		refreshAction.addListener(e -> refreshMasterData());
		addToToolbar(refreshAction);

		IPropertiesGroupAction deleteAction = createAction(StandardModuleViewAction.DELETE.id,
				DialogsResId.DeleteActionLabel);
		addToToolbar(deleteAction);
		// The deletion itself works on getSelectedJobs, not on the list passed here.
		deleteAction.addListener(e -> delete(getMasterSelection()));
		IPropertiesGroupAction downloadAction = createDownloadAction(DOWNLOAD_JOB_RESULTS_BTN,
				TransferJobsViewResId.Download);
		addToToolbar(downloadAction);

	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// Builds the model from the current selection, not from editedMasterObjects; with zero or
		// several jobs selected it returns null.
		List<TsjKeyObj> selectedJobs = getSelectedJobs();
		if (selectedJobs.size() == 1) {
			return new TransferJobEditModel(dataProvider.getJob(selectedJobs.get(0)), locale,
					ConfigurableUiItem.SUBGROUP_DONE_TRANSFER_JOBS_BRIDGE);
		}
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) {
		String question = resourceMgr.getText(TransferJobsViewResId.ConfirmDeleteJobs);
		// Deletes only after the user confirms. The table is refilled only on success, and a
		// ComoException is rethrown wrapped in MonitorException because the confirm callback
		// cannot throw a checked exception.
		AbstractSimpleDialog.getInstance().runWithConfirmMsg(question, () -> {
			try {
				dataProvider.deleteJobs(getSelectedJobs());
				fillTable();
			} catch (ComoException e1) {
				throw new MonitorException(e1);
			}
		});
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
