/*
 * Drives the store module view. The constructor stores the data provider, catalog type and store
 * key, then builds a multi-select master table whose rows are loaded by a store table loader. Edit
 * mode turns the selected row keys into store keys and passes them to StoreModelFactory. New mode
 * does the same after a rights check, while copy mode yields no editing model. Deleting checks
 * rights first, then asks for confirmation, and does nothing if any selected store is in use.
 * Saving always refreshes the master table afterwards and fires an update event.
 */
package com.drasalor.lago.lfc.interaction.store;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.store.StoreTableDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StoreViewModel extends StandardModuleView {

    /**
     * Supplies the cursor factory, the rights checker, usage and variant-type checks, and
     * deletion.
     */
    private IStoreDataProvider dataProvider;
    /**
     * Scopes the table loader, every rights check and the factory-built editing models.
     */
    private KtyKeyObj catalogType;
    private StoKeyObj stoKey;


    public StoreViewModel(Locale locale,
	    String viewId,
	    ModelConfigurationAccessor configurationAccessor,
	    IStoreDataProvider dataProvider,
	    KtyKeyObj catalogType,
	    StoKeyObj stoKey,
	    AbstractNavigationHelper navigationHelper) {
	super(locale, viewId, configurationAccessor, new SaveResultAdapter(),
	    StandardModuleViewSettings.newSettings().setSelectFirstEntryInMasterTable(false), true);
	this.dataProvider = dataProvider;
	this.catalogType = catalogType;
	this.stoKey = stoKey;
	// navigationHelper is declared in a superclass; it is assigned here before initModel runs.
	this.navigationHelper = navigationHelper;
	// initModel reads dataProvider, catalogType and stoKey, so it must come after these
	// assignments.
	initModel();
    }

    private void initModel() {
	// The loader is limited to the given catalog type and store key, and the rights checker
	// decides whether cluster data is included.
	StoreTableDataLoader tableDataLoader = new StoreTableDataLoader(dataProvider.getCursorFactory(),
		locale,
		catalogType,
		stoKey,
		dataProvider.getRightsChecker().isClusterFeatureOn());
	// Wraps the store table loader in a generic structured-data loader so that it can feed the
	// master property.
	BasicDataLoader<StructuredDataTO> basicDataLoader = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(tableDataLoader,
		dataProvider.getCursorFactory(), locale);

	IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
		this.resourceMgr.getText(ViewsResId.ViewEmpty), basicDataLoader);
	// Allows several stores to be edited or deleted at once, and enables the variant-type check in
	// masterSelectionChanged.
	masterData.setMultiselectionSupported(true);
	this.setMasterData(masterData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
	// When creation is not permitted, the user sees the no-permission message and the caller gets
	// null instead of a model.
	if (!dataProvider.getRightsChecker().mayCreateStore(this.catalogType)) {
	    showErrorMsg();
	    return null;
	}
	return StoreModelFactory.createForNewMode(this.locale, this.dataProvider, this.catalogType);
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
	// Each master row key is converted to a store key; an empty selection produces no editing
	// model.
	List<StoKeyObj> stoKeys = editedMasterObjects.stream().map(StoKeyObj::toStoKeyObj).toList();
	return stoKeys.isEmpty() ? null
		: StoreModelFactory.createForEditMode(this.locale, this.dataProvider, this.catalogType, stoKeys);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
	return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
	List<String> selKeys = masterSelection;
	// A null or empty selection returns at once, with no rights check and no dialog.
	if (masterSelection != null && !masterSelection.isEmpty()) {
	    // Runs only after the confirmation dialog closes, and acts only on OK.
	    AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
		if (pressedButton == IPEDialog.ButtonId.OK) {
		    List<StoKeyObj> stoKeys = selKeys.stream().map(StoKeyObj::toStoKeyObj).toList();
		    // If the provider reports the stores as used, nothing is deleted and only a message is
		    // shown.
		    if (dataProvider.areUsed(stoKeys)) {
			AbstractSimpleDialog.getInstance().showMessage("", this.resourceMgr.getText(StoreResId.StoreIsUsed));
			return;
		    }
		    dataProvider.deleteStores(stoKeys);
		    // After deletion the table is reloaded, listeners get the removed keys, and the master
		    // selection is cleared.
		    refreshMasterData();
		    fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, selKeys);
		    getMasterData().setValue(Collections.emptyList());
		}
	    };
	    // Rights are checked before the dialog is shown, so a refused user is never asked to
	    // confirm.
	    if (!dataProvider.getRightsChecker().mayDeleteStore(this.catalogType)) {
		showErrorMsg();
	    } else {
		AbstractSimpleDialog.getInstance().showConfirmDialog("", this.resourceMgr.getText(StoreResId.DeleteStoreQuestion), buttonClickListener);
	    }
	}
    }

    private void showErrorMsg() {
	AbstractSimpleDialog.getInstance().showMessage("", this.resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
    }

    @Override
    public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
	// The selection is read before saving, so the update event names the rows that were selected
	// when the save began.
	List<String> selKeys = getMasterSelection();
	try {
	    return super.saveChanges(progressMonitor, answer);
	} finally {
	    refreshMasterData();
	    fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_UPDATED, selKeys);
	}
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
	return ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR;
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
	super.masterSelectionChanged(masterSelection);
	// The variant-type warning applies only when more than one store is selected; it informs the
	// user but does not block the selection.
	if (masterSelection.size() > 1) {
	    List<StoKeyObj> stoKeys = masterSelection.stream().map(StoKeyObj::toStoKeyObj).toList();
	    if (dataProvider.areDifferentAssignedVariantTypes(stoKeys)) {
		AbstractSimpleDialog.getInstance().showMessage("",
			this.resourceMgr.getText(StoreResId.StoreDifferentAssignedVariantTypes));
	    }
	}
    }

    /**
     * Turns the save result's string form into row keys by splitting on commas; for example, a
     * result whose text is "S1,S2" gives ["S1", "S2"], and null gives an empty list.
     */
    private static class SaveResultAdapter implements ISaveResultAdapter<String> {

	@Override
	public List<String> adaptResult(Object saveResult) {
	    return saveResult != null
		    ? Arrays.asList(saveResult.toString()).stream().map(s -> s.split(",")).flatMap(Arrays::stream)
			    .toList()
		    : Collections.emptyList();
	}

	@Override
	public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
	    // not needed
	    return Collections.emptyList();
	}

    }
}
