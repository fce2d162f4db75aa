/*
 * Runs the admin screen that lists asset types (MediaTypeTO) in a master table, edits and creates
 * them through property-editor models, and deletes them after a confirmation and an in-use check.
 * Each row key is the decimal string of a BtyKeyObj's btykeyi value, and every action that
 * resolves a selection reads only the first key. The constructor wires things up in a fixed order:
 * the base view, then the master table, then an extra toolbar set holding a recalculation action
 * that starts disabled. Table changes are first passed to the base class and then forwarded to the
 * registered entity-editor listeners as added, updated or deleted events.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AssetTypesView extends AdminModuleView<MediaTypeTO> implements LinkedWithNavigationTree<BtyKeyObj>,
        IEntityEditor<BtyKeyObj> {
    /**
     * View node of this enum's config tree; its id goes to the base constructor and getUiConfig
     * returns the same item.
     */
    private static final IConfigurableUiItem UI_CONFIG = AssetTypesViewConfigItem.VIEW_ASSET_TYPES;
    private final IAssetTypesViewDataProvider viewDataProvider;
    /**
     * Listeners added through addEntityEditorListener; fireMasterDataChangeEvent notifies them
     * after the base class has handled the change.
     */
    private final ListenerSupport<IEntityEditorListener<BtyKeyObj>> listenerSupport = new ListenerSupport<>();
    private final PropertiesGroupActionSet actionSet;
    /**
     * Assigned only at the end of the constructor, which is why checkActionState tests it for
     * null.
     */
    private IPropertiesGroupAction refreshFPOAction;

    public AssetTypesView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        // The copy action is switched off in the settings, which matches
        // createEditingModelForCopyMode returning null.
        super(dataProvider.getAssetTypesViewDataProvider().createDataLoader(), locale, UI_CONFIG.getId(), configurationAccessor,
                new DefaultSaveDataSetKeyResultAdapter(), StandardModuleViewSettings.newSettings()
                        .setSupportsCopyAction(false), dataProvider);
        // Must be assigned before fillTable runs, because fillTable reads viewDataProvider to
        // build the master loader.
        viewDataProvider = dataProvider.getAssetTypesViewDataProvider();
        this.fillTable();
        actionSet = new PropertiesGroupActionSet("ADDITIONAL_ASSET_TYPE_ACTION_SET");
        // The set goes on the toolbar while still empty; addRefreshFPOActionTypeAction then adds
        // the recalculation action to it.
        this.addToToolbar(actionSet);
        addRefreshFPOActionTypeAction();
    }

    @Override
    protected void fillTable() {
        IPropertyId masterDataPropertyId = this.generateMasterDataPropertyId();
        // The master loader wraps the base view's own data loader (getDataLoader), so the table
        // and the view read the same data.
        IDataLoaderPropertyData<MediaTypeTO> tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
                viewDataProvider.createMasterDataLoader(getDataLoader()));
        this.setMasterData(tableData);
    }

    @Override
    protected void checkActionState() {
        // When the base view does not allow action checks at this moment, both the standard
        // actions and the recalculation action keep their current state.
        if (!this.mayCheckActionState()) {
            return;
        }
        super.checkActionState();
        if (refreshFPOAction != null) {
            // Enabled only when a row is selected, because refreshFPO reads the first selected row
            // key.
            refreshFPOAction.setEnabled(!getMasterSelection().isEmpty());
        }
    }

    private void addRefreshFPOActionTypeAction() {
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        this.refreshFPOAction = FACTORY.createAction(AssetTypesViewConfigItem.ACTION_ASSET_TYPES_RECALCULATE_FRO_PREVIEW.getId(),
                AssetTypesViewConfigItem.ACTION_ASSET_TYPES_RECALCULATE_FRO_PREVIEW.getId(),
                resourceMgr.getText(AssetTypesViewConfigItem.ACTION_ASSET_TYPES_RECALCULATE_FRO_PREVIEW.getBlockTextId()));
        // Each option stores its enum's numeric value as a string object id, and refreshFPO parses
        // that id back with Short.parseShort, so these values must fit in a short.
        List<IMenuOption> menuOptions = new ArrayList<>();
        menuOptions.add(MenuOption.createMenuOption(resourceMgr.getText(AdminViewResId.AssetType_RecalculateFPO), String.valueOf(FpoPreviewRecreationTypeEnum.FPO.value)));
        menuOptions.add(MenuOption.createMenuOption(resourceMgr.getText(AdminViewResId.AssetType_RecalculatePreview), String.valueOf(FpoPreviewRecreationTypeEnum.PREVIEW.value)));
        menuOptions.add(MenuOption.createMenuOption(resourceMgr.getText(AdminViewResId.AssetType_RecalculateFRO_PREVIEW), String.valueOf(FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value)));
        this.refreshFPOAction.setAdditionalOptions(menuOptions);
        this.refreshFPOAction.addListener(this::refreshFPO);
        // Starts disabled because nothing is selected yet; checkActionState enables it once a
        // selection exists.
        this.refreshFPOAction.setEnabled(false);
        actionSet.addAction(this.refreshFPOAction);
    }

    private void refreshFPO(PropertiesGroupActionEvent e) {
        IMenuOption menuOption = e.getAdditionalOption();
        // Reverses the id built in addRefreshFPOActionTypeAction: the option created from
        // FPO.value resolves back to FPO.
        FpoPreviewRecreationTypeEnum enumValue = FpoPreviewRecreationTypeEnum.getEnum(Short.parseShort(menuOption.getObjectId()));
        // With several rows selected, only the first one is recalculated.
        BtyKeyObj assetType = this.getAssetTypeKeyFromRowKeys(getMasterSelection());
        try {
            viewDataProvider.recalculateFPO_Preview(assetType, enumValue);
        } catch (ComoException ex) {
            // refreshFPO declares no throws clause, so the checked ComoException is rethrown
            // wrapped in AdminException.
            throw new AdminException(ex);
        }
    }

    @Override
    public void addEntityEditorListener(IEntityEditorListener<BtyKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<BtyKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        // An empty key list clears the table selection.
        getMasterData().setValue(Collections.<String> emptyList());
    }

    @Override
    public void setSelected(BtyKeyObj assetType) {
        // Builds the same key form that getAssetTypeKeyFromRowKeys parses: btykeyi 42 becomes the
        // single selected row "42".
        String rowKey = String.valueOf(assetType.getBtykeyi());
        getMasterData().setValue(Arrays.asList(rowKey));
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        // Base listeners run before the entity-editor listeners.
        super.fireMasterDataChangeEvent(type, changedRows);
        // changedRows must not be empty, because the key is taken from its first entry.
        BtyKeyObj jobTemplate = getAssetTypeKeyFromRowKeys(changedRows);
        // Change types other than these three produce no entity-editor event.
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
    }

    /**
     * Only index 0 is read and it must be a decimal integer string: ["7","9"] gives BtyKeyObj(7),
     * an empty list throws IndexOutOfBoundsException, and a non-numeric key throws
     * NumberFormatException.
     */
    private BtyKeyObj getAssetTypeKeyFromRowKeys(List<String> rowKeys) {
        String rowKey = rowKeys.get(0);
        return new BtyKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // Ignores both arguments and always starts a new empty asset type.
        return CreateAssetTypeModel.create(viewDataProvider.getEditAssetTypeDataProvider(), locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // No copy model is offered; copy support is turned off in the constructor's settings.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        BtyKeyObj assetType = getAssetTypeKeyFromRowKeys(masterSelection);
        // The name is fetched before confirmation and substituted into the localized question
        // through CMMessageFormat as argument 0.
        String assetTypeName = viewDataProvider.getAssetTypeName(assetType);
        String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
        question = CMMessageFormat.format(question, new Object[]{assetTypeName});
        // Nothing is checked or deleted unless the user confirms; the checked exception is wrapped
        // inside the callback.
        runWithConfirmMsg(question, () -> {
            try {
                deleteIfNotInUse(assetType);
            } catch (ComoException e) {
                throw new AdminException(e);
            }
        });
    }

    private void deleteIfNotInUse(BtyKeyObj assetType) throws ComoException {
        // An asset type still in use is not deleted; the user only sees the message.
        if (viewDataProvider.isAssetTypeInUse(assetType)) {
            String message = resourceMgr.getText(TypesResId.MediaTypeInUse);
            AbstractSimpleDialog.getInstance().showMsg(message);
        } else {
            // The selection is emptied before the delete, so no selection refers to the removed
            // key when refreshAfterDelete runs.
            getMasterData().setValue(Collections.emptyList());
            viewDataProvider.deleteAssetType(assetType);
            refreshAfterDelete(assetType.getBtykeyi());
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Only the first edited row gets an editing model.
        BtyKeyObj assetTypeKey = getAssetTypeKeyFromRowKeys(editedMasterObjects);
        return EditAssetTypeModel.create(viewDataProvider.getEditAssetTypeDataProvider(), assetTypeKey, locale);
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        // The toolbar group item; its children in AssetTypesViewConfigItem are the configurable
        // toolbar actions.
        return AssetTypesViewConfigItem.SUBGROUP_ASSET_TYPES_TOOLBAR;
    }
}
