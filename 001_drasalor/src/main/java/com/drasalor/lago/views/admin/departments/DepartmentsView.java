/*
 * Admin module view that lists departments as master data, builds edit models for new and existing
 * departments, deletes after a confirmation, and tells registered entity editor listeners about
 * adds, updates and removals. The constructor gives the base class a DepartmentsDataLoader built
 * from the context, and fillTable wraps that loader as the table's master data. Selection is
 * passed around as row keys that hold the department key as a decimal string. So setSelected,
 * getSelection and the change events all convert between DepKeyObj and that string.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.resources.enums.DepartmentsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class DepartmentsView extends AdminModuleView<StructuredDataTO>
		implements LinkedWithNavigationTree<DepKeyObj>, IEntityEditor<DepKeyObj> {
	/**
	 * Master data property that fillTable builds over the view's data loader; each call to
	 * fillTable replaces it.
	 */
	private IDataLoaderPropertyData<StructuredDataTO> tableData;
	private static final IConfigurableUiItem CURRENT_UI_CONFIG = DepartmentsViewConfigItem.VIEW_DEPARTMENTS;

	/**
	 * Listeners are notified from fireMasterDataChangeEvent and managed through the add and remove
	 * methods.
	 */
	private final ListenerSupport<IEntityEditorListener<DepKeyObj>> listenerSupport;

	private final DepartmentsViewContext context;
	/**
	 * Saved by setLastSelection for restoreLastSelection; it stays null until set, and then
	 * nothing is restored.
	 */
	private DepKeyObj lastSelection;

	public DepartmentsView(Locale locale, DepartmentsViewContext context, AdminDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor) {
		// getDataLoader() later returns this loader, and the casts to DepartmentsDataLoader in
		// this class depend on createDataLoader producing that type. Copy is switched off in these
		// settings.
		super(dataProvider.getDepartmentsViewDataProvider()
				.createDataLoader(context, dataProvider.getMasterDataAccessor()), locale, CURRENT_UI_CONFIG.getId(),
				configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
		this.context = context;
		listenerSupport = new ListenerSupport<>();
		// Runs last, after context and listenerSupport are assigned.
		fillTable();

	}

	@Override
	protected void fillTable() {
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
				getAdminDataProvider().getDepartmentsViewDataProvider()
						.createMasterDataLoader(getDataLoader()));
		setMasterData(tableData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {
		return new DepartmentsEditModel(getAdminDataProvider().getDepartmentsViewDataProvider()
				.createEmptyDepartmentData(context),
				getAdminDataProvider().getDepartmentsViewDataProvider().createEditDepartmentsDataProvider(),
				getAdminDataProvider().getRightsChecker(),
				getAdminDataProvider().getMasterDataAccessor(), locale);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Copy is disabled in the settings passed to the base class, so no copy model is built.
		return null;
	}

	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
		super.fireMasterDataChangeEvent(type, changedRows);
		// Only the first changed row key is used. changedRows must hold at least one key, or
		// get(0) throws before the change type is checked.
		DepKeyObj depKey = getDepartmentKeyFromRowKeys(changedRows);
		if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED)
			listenerSupport.forEach(l -> l.entityAdded(depKey));
		else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
			// For updates, the edited row is selected again first, and the listeners then receive
			// the parent department's key rather than the edited one.
			int parentKey = ((DepartmentsDataLoader) getDataLoader()).getParentDepartmentKey(depKey);
			setSelected(depKey);
			listenerSupport.forEach(l -> l.entityUpdated(new DepKeyObj(parentKey)));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED)
			listenerSupport.forEach(l -> l.entityDeleted(depKey));

	}

	private DepKeyObj getDepartmentKeyFromRowKeys(List<String> rowKeys) {
		// The key must parse as a short: the row key "42" gives DepKeyObj(42), while "40000"
		// throws NumberFormatException.
		String rowKey = rowKeys.get(0);
		return new DepKeyObj(Short.parseShort(rowKey));
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// Row keys are parsed as Integer here, unlike the short parsing used for selection keys.
		List<Integer> depIds = masterSelection.stream().map(s -> Integer.valueOf(s)).collect(Collectors.toList());

		if (!depIds.isEmpty()) {
			List<DepData> departments = ((DepartmentsDataLoader) getDataLoader()).getDepartmentDatas(depIds);
			if (!departments.isEmpty()) {
				// Nothing is asked or deleted when the selection is empty or the loader finds no
				// departments. After confirmation, only the first loaded department is deleted and
				// passed to refreshAfterDelete. A ComoException from the delete is rethrown
				// unchecked inside the callback.
				runWithConfirmMsg(DepartmentsViewResId.DeleteDepartmentQuestion, () -> {
					try {
						getAdminDataProvider().getDepartmentsViewDataProvider()
								.createEditDepartmentsDataProvider()
								.deleteDepartment(departments.get(0).createKeyObj(),
										getAdminDataProvider().getRightsChecker(),
										getAdminDataProvider().getMasterDataAccessor());
						refreshAfterDelete(departments.get(0).getDepkeyi());
					} catch (ComoException e) {
						throw new RuntimeException(e);
					}
				});
			}
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		List<Integer> depIds = editedMasterObjects.stream().map(s -> Integer.valueOf(s)).collect(Collectors.toList());

		if (!depIds.isEmpty()) {
			List<DepData> departments = ((DepartmentsDataLoader) getDataLoader()).getDepartmentDatas(depIds);
			if (!departments.isEmpty()) {
				DepData depData = departments.get(0);
				// Returns null when no row keys are given, when the loader finds no department, or
				// when its first entry is null. Only the first department is edited.
				if (depData != null)
					return new DepartmentsEditModel(depData,
							getAdminDataProvider().getDepartmentsViewDataProvider()
									.createEditDepartmentsDataProvider(),
							getAdminDataProvider().getRightsChecker(),
							getAdminDataProvider().getMasterDataAccessor(), locale);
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
		return DepartmentsViewConfigItem.SUBGROUP_DEPARTMENTS_TOOLBAR;
	}

	@Override
	public void clearSelection() {
		// An empty list clears the selection; setSelected writes a one-element list into the same
		// property.
		masterData.setValue(Collections.emptyList());
	}

	public DepKeyObj getSelection() {
		List<String> selection = getMasterSelection();
		// With several rows selected, only the first is returned; null means nothing is selected.
		if (!selection.isEmpty())
			return getDepartmentKeyFromRowKeys(selection);
		return null;
	}

	public void setLastSelection(DepKeyObj key) {
		lastSelection = key;
	}

	public void restoreLastSelection() {
		if (lastSelection != null)
			setSelected(lastSelection);
	}

	public DepKeyObj getContextDepartmentKey() {
		// Taken unchanged from the context; createEmptyDepartmentData treats a null key as parent
		// key 0.
		return context.currentDepartmentKey;
	}

	@Override
	public void setSelected(DepKeyObj key) {
		// Replaces the whole selection with this one department, so depkeyi 7 becomes ["7"].
		masterData.setValue(Arrays.asList(String.valueOf(key.getDepkeyi())));
	}

	@Override
	public void addEntityEditorListener(IEntityEditorListener<DepKeyObj> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<DepKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}
}
