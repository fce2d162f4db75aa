/*
 * Admin module view that lists the prefetch jobs of one status and edits them. It takes its data
 * loader and a view data provider from the AdminDataProvider and wraps them into the master table
 * data. It maps table row keys back to FpjKeyObj keys, and selection, create, edit and delete all
 * work through those row keys. Master-data changes are forwarded to registered entity-editor
 * listeners as added, updated or deleted events. Copy is switched off in the settings, and its
 * model method returns null.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PrefetchJobsView extends AdminModuleView<StructuredDataTO>
		implements LinkedWithNavigationTree<FpjKeyObj>, IEntityEditor<FpjKeyObj> {
	private static final ConfigurableUiItem UI_CONFIG = ConfigurableUiItem.VIEW_PREFETCH_JOBS;

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PREFETCH_JOBS_TOOLBAR;

	private IDataLoaderPropertyData<StructuredDataTO> tableData;

	private final IPrefetchJobsViewDataProvider viewDataProvider;

	private final ListenerSupport<IEntityEditorListener<FpjKeyObj>> listenerSupport;

	private final StaKeyObj status;

	public PrefetchJobsView(StaKeyObj status, Locale locale, AdminDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor) {
		// The provider is fetched again below for the field, because fields cannot be assigned
		// before the super call returns.
		super(dataProvider.getPrefetchJobsViewDataProvider(status).createDataLoader(), locale, UI_CONFIG.getId(),
				configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
		this.status = status;
		this.listenerSupport = new ListenerSupport<>();
		this.viewDataProvider = dataProvider.getPrefetchJobsViewDataProvider(status);
		// fillTable reads viewDataProvider, so it must run after that field is set. This is also
		// why init has nothing left to do.
		fillTable();
	}

	@Override
	protected void fillTable() {
		// The master table loader wraps the data loader handed to super, so table rows come from
		// that loader.
		tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "",
				viewDataProvider.createMasterDataLoader(getDataLoader()));

		setMasterData(tableData);
	}

	@Override
	public void addEntityEditorListener(IEntityEditorListener<FpjKeyObj> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<FpjKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}

	@Override
	public void clearSelection() {
		// An empty value list deselects every row.
		getMasterData().setValue(Collections.emptyList());
	}

	@Override
	public void setSelected(FpjKeyObj prefetchJob) {
		// The row key is the job key as a decimal string, the same form the data loader writes.
		String rowKey = String.valueOf(prefetchJob.getFpjkeyi());
		getMasterData().setValue(Arrays.asList(rowKey));
	}

	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
		super.fireMasterDataChangeEvent(type, changedRows);
		// Listeners hear only about the first changed row. The key is parsed before the type is
		// checked, so every change type needs a non-empty, numeric row list.
		FpjKeyObj jobTemplate = getPrefetchJobKeyFromRowKeys(changedRows);
		if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
			listenerSupport.forEach(l -> l.entityAdded(jobTemplate));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
			listenerSupport.forEach(l -> l.entityUpdated(jobTemplate));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
			listenerSupport.forEach(l -> l.entityDeleted(jobTemplate));
		}
	}

	@Override
	public void init() {
		// we already have initialized our data - nothing to do
	}

	private FpjKeyObj getPrefetchJobKeyFromRowKeys(List<String> rowKeys) {
		// Throws IndexOutOfBoundsException on an empty list and NumberFormatException for a
		// non-integer key.
		String rowKey = rowKeys.get(0);
		return new FpjKeyObj(Integer.parseInt(rowKey));
	}

	@Override
	protected ConfigurableUiItem getUiConfig() {
		return UI_CONFIG;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {
		// The action id and selection are ignored, and the new job is created under the view's
		// status.
		return PrefetchJobEditorModelFactory.forPreftchJobCreation(status,
				viewDataProvider.getEditPrefetchJobDataProvider(), locale);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// Only the first selected row is deleted. Its name is looked up first so the confirmation
		// question can show it.
		FpjKeyObj prefetchJob = getPrefetchJobKeyFromRowKeys(masterSelection);
		String templateName = viewDataProvider.getPrefetchJobName(prefetchJob);
		String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
		// The job name fills the first placeholder of the localized delete question.
		question = CMMessageFormat.format(question, new Object[] { templateName });
		runWithConfirmMsg(question, () -> {
			try {
				// Inside the confirmed action, the selection is cleared first, then the job is
				// deleted, and finally the table is refreshed for the removed key.
				getMasterData().setValue(Collections.emptyList());
				viewDataProvider.deletePrefetchJob(prefetchJob);
				refreshAfterDelete(prefetchJob.getFpjkeyi());
			} catch (ComoException e) {
				// A failure inside the confirmed action surfaces as the unchecked
				// WorkflowAdminException.
				throw new WorkflowAdminException(e);
			}
		});
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		FpjKeyObj prefetchJobKey = getPrefetchJobKeyFromRowKeys(editedMasterObjects);
		// Editing opens the first selected job only.
		return PrefetchJobEditorModelFactory.forPrefetchJobeEditing(prefetchJobKey,
				viewDataProvider.getEditPrefetchJobDataProvider(), locale);
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}
}
