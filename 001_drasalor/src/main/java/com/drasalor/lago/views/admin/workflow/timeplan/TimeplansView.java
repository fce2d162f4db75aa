/*
 * Admin module view that lists the timeplans of one workplan in a master table and opens editor
 * models for new and existing timeplans. The row loader comes from the view data provider at
 * construction time, and fillTable wraps it in a master data loader. Row keys are timeplan keys
 * written as decimal strings, and they drive selection, editing, deletion and the entity events
 * sent to registered IEntityEditorListeners. Copying is switched off in the settings, and
 * createEditingModelForCopyMode returns null.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.TimeplansViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class TimeplansView extends AdminModuleView<StructuredDataTO> implements
		 LinkedWithNavigationTree<ZplKeyObj>, IEntityEditor<ZplKeyObj> {

	private IDataLoaderPropertyData<StructuredDataTO> tableData;

	private static final ConfigurableUiItem CURRENT_UI_CONFIG =
			ConfigurableUiItem.VIEW_TIMEPLANS;

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID =
			ConfigurableUiItem.SUBGROUP_TIMEPLANS_TOOLBAR;

	/**
	 * Receives the added, updated and removed events raised in fireMasterDataChangeEvent;
	 * listeners are added and removed through the IEntityEditor methods.
	 */
	private final ListenerSupport<IEntityEditorListener<ZplKeyObj>> listenerSupport;
	private final TimeplansViewContext context;

	public TimeplansView(Locale locale, TimeplansViewContext context, AdminDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor) {

		// delete, checkIfInUse and createEditingModel cast getDataLoader() to TimeplansDataLoader,
		// the type that createDataLoader returns here.
		super(dataProvider.getTimeplansViewDataProvider().createDataLoader(context), locale,
				CURRENT_UI_CONFIG.getId(), configurationAccessor,
				new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings()
						.setSupportsCopyAction(false),
				dataProvider
		);
		
		this.context = context;

		listenerSupport = new ListenerSupport<IEntityEditorListener<ZplKeyObj>>();

		// Runs last, once context and listenerSupport are set, because fillTable reads the data
		// loader and the data provider.
		fillTable();

	}

	@Override
	protected void fillTable() {

		// The table gets an empty label, and its loader wraps the row loader passed to the
		// superclass.
		tableData =
				IF.getPropertyDataFactory()
						.createStructuredSelectForDataLoader(
								generateMasterDataPropertyId(),
								"",
								getAdminDataProvider().getTimeplansViewDataProvider()
										.createMasterDataLoader(getDataLoader()));
		tableData.setPercentWidth(100);
		tableData.setPercentHeight(100);

		setMasterData(tableData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {

		// The new record carries only the workplan key from the context, so the edit model fills
		// its status fields from that workplan.
		return new TimeplansEditModel(getAdminDataProvider().getTimeplansViewDataProvider().createEmptyTimeplanData(context),
				getAdminDataProvider().getTimeplansViewDataProvider().createEditTimeplansDataProvider(),
				getAdminDataProvider().getRightsChecker(), locale);

	}

	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type,
			List<String> changedRows) {
		// The superclass is notified first, then the listeners.
		super.fireMasterDataChangeEvent(type, changedRows);

		// Only the first changed row is reported, so rows ["7","9"] added give one entityAdded
		// event for key 7; an empty list throws here, whatever the change type.
		ZplKeyObj timeplan = getTimeplanKeyFromRowKeys(changedRows);

		if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
			listenerSupport.forEach((l) -> l.entityAdded(timeplan));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
			listenerSupport.forEach((l) -> l.entityUpdated(timeplan));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
			listenerSupport.forEach((l) -> l.entityDeleted(timeplan));
		}

	}

	private ZplKeyObj getTimeplanKeyFromRowKeys(List<String> rowKeys) {
		String rowKey = rowKeys.get(0);
		return new ZplKeyObj(Integer.parseInt(rowKey));
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	/**
	 * Returns true after showing the in-use message, and the caller then stops without deleting.
	 */
	private boolean checkIfInUse(ZplKeyObj timeplanKey) {
		if (((TimeplansDataLoader) getDataLoader()).isTimeplanInUse(timeplanKey)) {
			AbstractSimpleDialog.getInstance().showMessage(
					resourceMgr.getText(DialogResId.Lago),
					resourceMgr.getText(TimeplansViewResId.TimeplanInUse));
			return true;
		}
		return false;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {

		// Each selected row key is parsed as an integer, and a non-numeric key throws
		// NumberFormatException.
		List<Integer> timeplansIds = masterSelection.stream().map(Integer::valueOf)
				.collect(Collectors.toList());

		if (!timeplansIds.isEmpty()) {
			List<ZplData> timeplans =
					((TimeplansDataLoader) getDataLoader()).getTimeplanDatas(timeplansIds);
			if (!timeplans.isEmpty()) {

				// Only the first fetched timeplan is checked, confirmed and deleted.
				if (checkIfInUse(timeplans.get(0).createKeyObj())) {
					return;
				}

				// The delete runs only after the user confirms, and the lambda wraps ComoException
				// in WorkflowAdminException.
				runWithConfirmMsg(TimeplansViewResId.DeleteTimeplanQuestion, () -> {
					try {
						getAdminDataProvider().getTimeplansViewDataProvider()
								.createEditTimeplansDataProvider().deleteTimeplan(
										timeplans.get(0).createKeyObj(),
										getAdminDataProvider().getRightsChecker());
						// Refreshes the table for the deleted key so it no longer shows that row.
						refreshAfterDelete(timeplans.get(0).getZplkeyi());
					} catch (ComoException e) {
						throw new WorkflowAdminException(e);
					}
				});

			}
		}

	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// Only the first edited row opens an editor; the method returns null when nothing is
		// selected or the fetched record is null.
		List<Integer> timeplansIds = editedMasterObjects.stream().map(Integer::valueOf)
				.collect(Collectors.toList());

		if (!timeplansIds.isEmpty()) {
			List<ZplData> timeplans =
					((TimeplansDataLoader) getDataLoader()).getTimeplanDatas(timeplansIds);
			if (!timeplans.isEmpty() && timeplans.get(0) != null) {
				return new TimeplansEditModel(timeplans.get(0),
						getAdminDataProvider().getTimeplansViewDataProvider().createEditTimeplansDataProvider(),
						getAdminDataProvider().getRightsChecker(), locale);
			}
		}
		return null;
	}

	@Override
	protected ConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public void clearSelection() {
		// An empty value list means no row is selected.
		masterData.setValue(Collections.emptyList());
	}

	@Override
	public void setSelected(ZplKeyObj timeplanKey) {
		// Selects the row by its key string, matching the format convert writes as the row key.
		masterData.setValue(Arrays.asList(String.valueOf(timeplanKey.getZplkeyi())));
	}

	@Override
	public void addEntityEditorListener(IEntityEditorListener<ZplKeyObj> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<ZplKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
