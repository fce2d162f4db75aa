/*
 * Admin list view for the property categories of the element type key held by its data loader. The
 * constructor wraps that loader as the view's master data, which holds the selected row keys.
 * Selection changes and row add, update and remove events are turned into category keys and passed
 * to registered entity editor listeners. Deletion checks rights, asks for confirmation and then
 * asks the data provider whether the category may be deleted before deleting it. Editing combines
 * a category model with a translation model for the category's name field.
 */
package com.drasalor.lago.views.admin.propertytype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.admin.propcategory.PropertyCategoryModel;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
import com.drasalor.lago.lfc.interaction.composed.ComposedInteractionModel;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.articletype.dataloaders.PropertyCategoryDataLoader;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PropertyCategoryView extends AdminModuleView<StructuredDataTO>
		implements LinkedWithNavigationTree<HirKeyObj>, IEntityEditor<HirKeyObj> {

	/**
	 * Master table data whose value is the list of selected row keys; setting it changes the
	 * selection.
	 */
	private final IDataLoaderPropertyData<StructuredDataTO> tableData;
	private final PropertyCategoryDataLoader propertyCategoryDataLoader;
	/**
	 * Listeners that are told about added, updated and deleted categories.
	 */
	private final ListenerSupport<IEntityEditorListener<HirKeyObj>> listenerSupport;

	public PropertyCategoryView(PropertyCategoryDataLoader propertyCategoryDataLoader, Locale userLocal,
			AdminDataProvider dataProvider, ModelConfigurationAccessor configAccessor) {
		// The copy action is switched off in the settings, which matches
		// createEditingModelForCopyMode returning null.
		super(propertyCategoryDataLoader, userLocal, ElementTypesViewConfigItem.VIEW_ELEMENT_TYPE_PROPERTY_CATEGORIES.getId(),
				configAccessor, new DefaultSaveDataSetResultAdapter(HirData.class::isInstance, 0),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		this.propertyCategoryDataLoader = propertyCategoryDataLoader;
		// Rows come from a standard structured data loader built over the category loader and its
		// cursor factory.
		tableData = new DefaultDataLoaderPropertyData<>(masterDataPropertyId, "",
				new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(
						propertyCategoryDataLoader, propertyCategoryDataLoader.getCursorFactory(), locale));
		listenerSupport = new ListenerSupport<>();
		setMasterData(tableData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String itemName, List<String> columnFieldNames) {
		// The new category is created in the element type property category folder of the loader's
		// element type. The trailing 0 and true are the values this mode uses in place of an
		// existing category key and the edit-mode flag.
		return new PropertyCategoryModel(getMasterDataAccessor(), getAdminDataProvider().getCursorFactory(),
				getAdminDataProvider().getRightsChecker(), locale, HirDestinationTypeEnum.DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER,
				propertyCategoryDataLoader.getKtyKey().getKtykeyi(), 0, true);
	}

	@Override
	public void addEntityEditorListener(IEntityEditorListener<HirKeyObj> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<HirKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}

	@Override
	public void clearSelection() {
		// Sets an empty row-key list, which clears the selection.
		getMasterData().setValue(Collections.<String>emptyList());
	}

	@Override
	public void setSelected(HirKeyObj t) {
		// Row keys are the category's numeric key written as text. For example, key 42 selects row
		// "42".
		String rowKey = String.valueOf(t.getHirkeyi());
		getMasterData().setValue(Arrays.asList(rowKey));
	}

	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> rowkeys) {
		// The base handling runs first, then listeners are notified. Empty row lists and other
		// change types do not reach listeners.
		super.fireMasterDataChangeEvent(type, rowkeys);
		if (!rowkeys.isEmpty()) {
			// Only the first changed row is reported, even when several rows changed.
			HirKeyObj categoryKey = getPropertyCategoryKeyFromRowKeys(rowkeys);
			if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
				listenerSupport.forEach(l -> l.entityAdded(categoryKey));
			} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
				listenerSupport.forEach(l -> l.entityUpdated(categoryKey));
			} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
				listenerSupport.forEach(l -> l.entityDeleted(categoryKey));
			}
		}
	}

	private HirKeyObj getPropertyCategoryKeyFromRowKeys(List<String> rowKeys) {
		// Only the first key is used. For example, ["42","7"] gives new HirKeyObj(42, 0). A
		// non-numeric key throws NumberFormatException, and an empty list throws
		// IndexOutOfBoundsException.
		String rowKey = rowKeys.get(0);
		return new HirKeyObj(Integer.parseInt(rowKey), 0);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> selectedIds) {
		return null;
	}

	@Override
	public void delete(List<String> selectedIds) throws ComoException {
		HirKeyObj categoryKey = getPropertyCategoryKeyFromRowKeys(selectedIds);
		// Without element type administration rights, a message is shown and nothing is deleted or
		// asked.
		if (!getAdminDataProvider().getRightsChecker().createElementRightsChecker()
				.mayAdministrateElementTypes(propertyCategoryDataLoader.getKtyKey())) {
			String message = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
			AbstractSimpleDialog.getInstance().showMessage("", message);
			return;
		}

		// The name is looked up before the confirmation so that the question can include it.
		String name = getAdminDataProvider().getMasterDataAccessor().getElementTypePropertyCategories(propertyCategoryDataLoader.getKtyKey())
				.getPropertyCategory(categoryKey).getName();

		String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
		question = CMMessageFormat.format(question, new Object[] { name });
		// The deletion runs only if the user confirms.
		runWithConfirmMsg(question, () -> {
			deleteIfNotInUse(categoryKey);
		});
	}

	private void deleteIfNotInUse(HirKeyObj categoryKey) {
		// ComoException is wrapped in AdminException because this code runs inside the
		// confirmation lambda, which does not declare a checked exception.
		try {
			String result = getAdminDataProvider().getPropertyTypeDataProvider()
					.mayDeletePropertyCategory(categoryKey);
			// An empty result means the category may be deleted. Any other text is the reason it
			// may not be, and it is shown as a message.
			if (result.isEmpty()) {
				// clear the selection before the category is deleted
				getMasterData().setValue(Collections.emptyList());
				getAdminDataProvider().getPropertyTypeDataProvider().deletePropertyCategory(categoryKey);
				// The view is then refreshed using the deleted category's key.
				refreshAfterDelete(categoryKey.getHirkeyi());
			} else {
				AbstractSimpleDialog.getInstance().showMessage("", result);
			}

		} catch (ComoException ex) {
			throw new AdminException(ex);
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> rowKeys) {
		// Every row key is parsed as a number, so a non-numeric key throws even though only the
		// first key builds the model. With no rows, null is returned.
		List<Integer> typeIds = rowKeys.stream().map(Integer::valueOf).toList();
		if (!typeIds.isEmpty()) {
			int categoryKey = Integer.parseInt(rowKeys.get(0));
			PropertyCategoryModel categoryModel = new PropertyCategoryModel(getMasterDataAccessor(),
					getAdminDataProvider().getCursorFactory(), getAdminDataProvider().getRightsChecker(), locale,
					HirDestinationTypeEnum.DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER,
					propertyCategoryDataLoader.getKtyKey().getKtykeyi(), categoryKey, false);
			// The category name field is taken from HirData so that translations are edited on the
			// same database field.
			String dbFieldName = HirData.getHirFieldName(3);
			EditTranslationModel editTranslationModel = new EditTranslationModel(getAdminDataProvider().getEditTranslationDataProvider(),
					locale, LsoObjectTypesEnum.ELEMENTTYPE_PROPERTY_CATEGORY, categoryKey, dbFieldName,
					getMasterDataAccessor(), ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE);
			// The category fields and the translation editor are edited together as one composed
			// model.
			return new ComposedInteractionModel(categoryModel, editTranslationModel);
		}
		return null;
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return ElementTypesViewConfigItem.VIEW_ELEMENT_TYPE_PROPERTY_CATEGORIES;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR;
	}

}
