/*
 * Admin module view for asset order types: a master table backed by the provider's data loader,
 * plus create, edit and delete actions. Master data change events are translated into entity
 * added, updated or deleted callbacks for registered IEntityEditorListener instances. Selection is
 * driven by row keys, which are the decimal delivery type key as a single string. Deletion asks
 * for confirmation and refuses types still in use.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.webservices.common.transfers.objects.PhotoOrderTypeTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AssetOrderTypesView extends AdminModuleView<PhotoOrderTypeTO> implements LinkedWithNavigationTree<PotKeyObj>, IEntityEditor<PotKeyObj> {

    /**
     * One constant supplies both the UI config id passed to the superclass and the value returned
     * by getUiConfig.
     */
    private static final IConfigurableUiItem UI_CONFIG = AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES;

    private IDataLoaderPropertyData<PhotoOrderTypeTO> tableData;
    private final IAssetOrderTypesViewDataProvider viewDataProvider;
    private final ListenerSupport<IEntityEditorListener<PotKeyObj>> listenerSupport = new ListenerSupport<>();

    public AssetOrderTypesView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        // Copy is switched off in the settings, which matches createEditingModelForCopyMode
        // returning null.
        super(dataProvider.getAssetOrderTypesViewDataProvider().createDataLoader(), locale, UI_CONFIG.getId(), configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
        this.viewDataProvider = dataProvider.getAssetOrderTypesViewDataProvider();

        // Runs after viewDataProvider is assigned, because fillTable reads it to build the master
        // data loader.
        fillTable();
    }

    @Override
    protected void fillTable() {
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "", viewDataProvider.createMasterDataLoader(getDataLoader()));

        setMasterData(tableData);
    }

    @Override
    public void addEntityEditorListener(IEntityEditorListener<PotKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<PotKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        getMasterData().setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(PotKeyObj assetOrderType) {
        // The row key format must match AssetOrderTypesDataLoader.getRowKey; for example key 7
        // selects the row "7".
        String rowKey = String.valueOf(assetOrderType.getPotkeyi());
        getMasterData().setValue(Arrays.asList(rowKey));
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        super.fireMasterDataChangeEvent(type, changedRows);
        // The key is derived before the change type is checked, so every event must carry at least
        // one row. Only the first row is reported to listeners.
        PotKeyObj assetOrdertype = getAssetOrderTypeKeyFromRowKeys(changedRows);

        if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
            listenerSupport.forEach(l -> l.entityAdded(assetOrdertype));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
            listenerSupport.forEach(l -> l.entityUpdated(assetOrdertype));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
            listenerSupport.forEach(l -> l.entityDeleted(assetOrdertype));
        }
    }

    @Override
    public void init() {
    }

    private PotKeyObj getAssetOrderTypeKeyFromRowKeys(List<String> rowKeys) {
        // Throws IndexOutOfBoundsException on an empty list; extra keys after the first are
        // ignored.
        String rowKey = rowKeys.get(0);
        return new PotKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return AssetOrderTypesViewConfigItem.SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        return new CreateAssetOrderTypeModel(viewDataProvider.getEditAssetOrderTypeDataProvider(), locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // Copy mode is disabled in the settings, so no copy editing model is provided.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        PotKeyObj assetOrderType = getAssetOrderTypeKeyFromRowKeys(masterSelection);
        String question = resourceMgr.getText(AdminViewResId.DeleteAssetOrderTypeQuestion);

        // The confirmed action cannot throw the checked ComoException, so it is rethrown as the
        // unchecked AdminException.
        runWithConfirmMsg(question, () -> {
            try {
                deleteIfNotInUse(assetOrderType);
            } catch (ComoException e) {
                throw new AdminException(e);
            }
        });
    }

    private void deleteIfNotInUse(PotKeyObj assetOrderType) throws ComoException {
        if (viewDataProvider.isAssetOrderTypeInUse(assetOrderType)) {
            String message = resourceMgr.getText(AdminViewResId.AssetOrderTypeInUse);
            AbstractSimpleDialog.getInstance().showMsg(message);
        } else {
            // Clears the selection before deleting, so the removed row does not stay selected.
            getMasterData().setValue(Collections.emptyList());
            viewDataProvider.deleteAssetOrderType(assetOrderType);
            // Refreshes with the plain integer key after the database delete has succeeded.
            refreshAfterDelete(assetOrderType.getPotkeyi());

        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        PotKeyObj assetOrderTypeKey = getAssetOrderTypeKeyFromRowKeys(editedMasterObjects);
        return EditAssetOrderTypeModel.create(viewDataProvider.getEditAssetOrderTypeDataProvider(), locale, assetOrderTypeKey);
    }

}
