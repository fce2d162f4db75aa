/*
 * Presents placement rule folders as an admin master table with a new/edit/delete flow, and tells
 * entity-editor listeners about changes by folder key. The constructor hands the base view a
 * folder data loader from the admin data provider, and fillTable then wraps that loader as master
 * data. Table row keys are folder ids written as decimal strings, and each conversion here turns
 * the first row key into a HirKeyObj with that id and 0 as its second part. Selecting a row stores
 * its id in bridgeContext, which createEditingModelForNewMode later passes on to build the empty
 * folder data.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewContext;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlacementRulesFolderView extends AdminModuleView<StructuredDataTO> implements LinkedWithNavigationTree<HirKeyObj>,
	IEntityEditor<HirKeyObj> {

    /**
     * Master table data; set by fillTable and handed to setMasterData.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private final static IConfigurableUiItem CURRENT_UI_CONFIG = PlacementRulesFolderViewConfigItem.VIEW_PLACEMENT_RULES_FOLDER;
    /**
     * Listeners registered through addEntityEditorListener; fireMasterDataChangeEvent notifies
     * them.
     */
    private final ListenerSupport<IEntityEditorListener<HirKeyObj>> listenerSupport;
    /**
     * Context built from the constructor argument; proceedMasterSelection writes the selected
     * folder id into its folderKey, so a folder created afterwards is built with that id as its
     * hirhirkeyi.
     */
    private final PlacementRulesViewContext bridgeContext;

    public PlacementRulesFolderView(Locale locale, PlacementRulesViewContext context, AdminDataProvider  dataProvider,
	    ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog) {
	// Copy is turned off here, which matches createEditingModelForCopyMode returning null.
	super(dataProvider.getPlacementRulesFolderViewDataProvider().createDataLoader(context),
		locale, CURRENT_UI_CONFIG.getId(), configurationAccessor,
		new DefaultSaveResultAdapter(),
		StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
		dataProvider);
	this.bridgeContext = new PlacementRulesViewContext(context);
	this.listenerSupport = new ListenerSupport<>();
	// Runs last, after the fields are set; fillTable reads the loader that super stored through
	// getDataLoader.
	fillTable();	
    }

    @Override
    protected void fillTable() {
	IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
	// The master loader is created around the view's own data loader, so table rows come from the
	// same folder loader passed to super.
	tableData = FACTORY.createStructuredSelectForDataLoader(masterDataPropertyId, "",
		getAdminDataProvider().getPlacementRulesFolderViewDataProvider().createMasterDataLoader(getDataLoader()));

	setMasterData(tableData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
	return new PlacementRulesFolderEditModel(getAdminDataProvider().getPlacementRulesFolderViewDataProvider()
		.createEmptyPlacementRulesFolderData(bridgeContext),
		getAdminDataProvider().getPlacementRulesFolderViewDataProvider().createEditPlacementRulesFolderDataProvider(),
		locale);
    }
    
    
    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
	// Base handling runs first; listeners then hear about the first changed row only, and other
	// change types are not forwarded to them.
	super.fireMasterDataChangeEvent(type, changedRows);
	// The key is derived before the type check, so every change type needs a non-empty list of
	// numeric row keys.
	HirKeyObj ruleKey = getPalacementRuleKeyFromRowKeys(changedRows);
	if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
	    listenerSupport.forEach(l -> l.entityAdded(ruleKey));
	} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
	    listenerSupport.forEach(l -> l.entityUpdated(ruleKey));
	} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
	    listenerSupport.forEach(l -> l.entityDeleted(ruleKey));
	}	
    }

    private HirKeyObj getPalacementRuleKeyFromRowKeys(List<String> rowKeys) {
	// Only the first key counts, and it must be numeric or parseInt throws NumberFormatException:
	// ["42","43"] gives key (42, 0).
	String rowKey = rowKeys.get(0);
	return new HirKeyObj(Integer.parseInt(rowKey), 0);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
	// not supported
	return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
	// Each selected row key becomes an id, but only the first one is deleted.
	List<Integer> rulesIds = masterSelection.stream().map(Integer::valueOf).toList();
	if (!rulesIds.isEmpty()) {
	    HirKeyObj key = new HirKeyObj(rulesIds.get(0), 0);
	    IPlacementRulesFolderDataProvider dataProvider = getAdminDataProvider()
		    .getPlacementRulesFolderViewDataProvider().createEditPlacementRulesFolderDataProvider();
	    // A folder the data provider refuses to delete only gets a message, and no confirmation is
	    // shown.
	    if (!dataProvider.mayDelete(key)) {
		AbstractSimpleDialog.getInstance().showMessage("", resourceMgr.getText(PlacementRulesViewResId.MayNotDeleteRuleFolder));
		return;
	    }
	    // Deletion and refresh run only after the user confirms; a ComoException is rethrown
	    // unchecked from inside the callback.
	    runWithConfirmMsg(PlacementRulesViewResId.DeleteRuleFolderQuestion, () -> {
		try {
		    dataProvider.delete(key);
		    refreshAfterDelete(rulesIds.get(0));
		} catch (ComoException e) {
		    throw new RuntimeException(e);
		}
	    });
	}	
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
	// Row keys become folder keys, e.g. selection ["7"] loads key (7, 0); only the first loaded
	// folder is edited.
	List<HirKeyObj> hirKeys = editedMasterObjects.stream().map(rowKey -> new HirKeyObj(Integer.valueOf(rowKey), 0)).toList();
	if (!hirKeys.isEmpty()) {
	    try {
		IPlacementRulesFolderDataProvider dataProvider = getAdminDataProvider()
			.getPlacementRulesFolderViewDataProvider().createEditPlacementRulesFolderDataProvider();
		List<HirData> folders = dataProvider.load(hirKeys);
		// Returns null when nothing was loaded or the first entry is null, just as it does for an
		// empty selection.
		if (folders.isEmpty() || folders.get(0) == null) {
		    return null;
		}
		return new PlacementRulesFolderEditModel(folders.get(0), dataProvider, locale);
	    } catch (ComoException e) {
		throw new RuntimeException(e);
	    }	    
	}
	return null;
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
	return CURRENT_UI_CONFIG;
    }

    @Override
    public void clearSelection() {
	// An empty list clears the master selection.
	masterData.setValue(Collections.emptyList());	
    }

    @Override
    public void setSelected(HirKeyObj ruleKey) {
	// Selection uses the same decimal-string row key that the other methods parse back, e.g. key
	// id 12 selects row "12".
	masterData.setValue(Arrays.asList(String.valueOf(ruleKey.getHirkeyi())));	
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
    protected void proceedMasterSelection() {
	super.proceedMasterSelection();
	// A null or empty selection keeps the folder id stored last in bridgeContext.
	List<Integer> rowKeys = getSelectedMasterIds();
	if (rowKeys != null && !rowKeys.isEmpty()) {
	    bridgeContext.folderKey.setHirkeyi(rowKeys.get(0));
	}	
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
	return PlacementRulesFolderViewConfigItem.SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR;
    }
}
