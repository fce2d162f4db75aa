/*
 * Admin module view that shows task chains in a master table and builds edit models for them. The
 * constructor takes a row loader from the task chains view data provider and hands it to the base
 * view with the copy action disabled. It then calls fillTable, which wraps that loader for the
 * master table and installs the result as master data. New, edit and delete all go through the
 * edit provider from the same data provider. Selections arrive as strings that hold the integer
 * chain keys.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.resources.enums.TaskChainsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class TaskChainsView extends AdminModuleView<StructuredDataTO> {

	/**
	 * Replaced and re-installed as master data on each fillTable call.
	 */
	private IDataLoaderPropertyData<StructuredDataTO> constraintsData;

	private static final IConfigurableUiItem CURRENT_UI_CONFIG = TaskChainsViewConfigItem.VIEW_TASK_CHAINS;

	private final ITaskChainsViewDataProvider viewDataProvider;
	private final AbstractSimpleDialog simpleDialog;

	public TaskChainsView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
			AbstractSimpleDialog simpleDialog) {

		super(dataProvider.getTaskChainsViewDataProvider().createDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);

		this.viewDataProvider = dataProvider.getTaskChainsViewDataProvider();
		this.simpleDialog = simpleDialog;
		// Runs after viewDataProvider is assigned, because fillTable reads it.
		fillTable();
	}

	@Override
	protected void fillTable() {
		constraintsData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "",
				viewDataProvider.createMasterDataLoader(getDataLoader()));

		setMasterData(constraintsData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String selectionFirstId, List<String> masterSelection) {
		return new TaskChainEditModel(getAdminDataProvider().getTaskChainsViewDataProvider().createEmptyTaskChainData(),
				getAdminDataProvider().getTaskChainsViewDataProvider().createEditTaskChainsDataProvider(), this.locale);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> selection) {
		// Copy is not offered, which matches setSupportsCopyAction(false) in the constructor.
		return null;
	}

	public void delete(List<String> masterSelection) throws ComoException {
		// Integer.valueOf throws NumberFormatException for a non-numeric id.
		List<Integer> taskChainsIds = masterSelection.stream().map(Integer::valueOf).collect(Collectors.toList());
		if (!taskChainsIds.isEmpty()) {
			// The deletion runs only after the user confirms, and it deletes only the first
			// selected chain; a selection of ["7","9"] deletes key 7 only, and the view then
			// refreshes for that key.
			simpleDialog.runWithConfirmMsg(resourceMgr.getText(TaskChainsViewResId.DeleteChainQuestion), () -> {
				HirKeyObj key = new HirKeyObj(taskChainsIds.get(0), 0);
				try {
					getAdminDataProvider().getTaskChainsViewDataProvider().createEditTaskChainsDataProvider().deleteTaskChain(key);
					refreshAfterDelete(taskChainsIds.get(0));
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					// The error is logged first and then rethrown as an unchecked exception.
					throw new RuntimeException(e);
				}
			});
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		List<Integer> taskChainsIds = editedMasterObjects.stream().map(Integer::valueOf).collect(Collectors.toList());
		if (!taskChainsIds.isEmpty()) {
			// This cast holds when the provider's createDataLoader returns a TaskChainsDataLoader,
			// as TaskChainsViewDataProviderLFC does.
			List<HirData> taskChains = ((TaskChainsDataLoader) getDataLoader()).getTaskChainsDatas(taskChainsIds);
			// Only the first chain that is found gets an edit model. If no row comes back, or the
			// first row is null, the method falls through to null.
			if (!taskChains.isEmpty() && taskChains.get(0) != null) {
				return new TaskChainEditModel(taskChains.get(0), getAdminDataProvider().getTaskChainsViewDataProvider().createEditTaskChainsDataProvider(),
						this.locale);
			}
		}
		return null;
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return TaskChainsViewConfigItem.SUBGROUP_TASK_CHAINS_TOOLBAR;
	}
}
