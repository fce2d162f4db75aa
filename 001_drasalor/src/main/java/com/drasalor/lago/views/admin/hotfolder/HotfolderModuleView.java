/*
 * An admin module view that lists the hotfolder configurations of one configuration set in a table
 * and builds the edit models for its new, edit and copy actions. The constructor takes every
 * collaborator from the AdminDataProvider and gives the workplan handler the rights checker. It
 * then shows the bridge and fills the table, so the table exists before any action arrives. Each
 * edit model is a HotfolderEditModel built over the same handlers and loaders. After SAVE, and
 * after a DELETE the user confirms, the view refreshes the configuration set tree node, rebuilds
 * the table and refreshes the bridge.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.handler.IFieldDefHandler;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.assettype.IAssetTypesViewDataProvider;
import com.drasalor.lago.views.admin.workplan.IWorkplanHandler;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;
import java.util.Locale;

public class HotfolderModuleView extends AdminModuleView<HotfolderModel> {

    private static final IConfigurableUiItem UI_CONFIG_ID = HotfolderModuleViewConfigItem.VIEW_HOTFOLDER;
    /**
     * Returned by getToolbarConfigurationId, so the toolbar shows the actions of this group.
     */
    private static final IConfigurableUiItem TOOLBAR_CONFIG_ID = HotfolderModuleViewConfigItem.SUBGROUP_HOTFOLDER_CONFIGURATION_TOOLBAR;

    private final IConfigurableUiItem uiConfig;
    private final RightsChecker rightsChecker;
    private final IHotfolderHandler hotfolderHandler;
    private final IWorkgroupHandler workgroupHandler;
    private final IWorkplanHandler workplanHandler;
    private final IAssetTypesViewDataProvider assetTypesViewDataProvider;
    private final IMasterDataAccessor masterDataAccesor;
    /**
     * Kept as a string and parsed only when a new model is created, so a non-numeric value fails
     * at that point and not at construction.
     */
    private final String hotfolderConfigurationSetId;
    private final IFieldDefHandler fieldDefHandler;
    private final AdminDataProvider adminDataProvider;
    private final AbstractSimpleDialog simpleDialog;

    /**
     * Replaced on every fillTable call; deleteSelectedHotfolderConfiguration reads the current
     * selection from whichever instance is installed at that moment.
     */
    protected ITablePropertyData<HotfolderModel> tablePropertyData;

    public HotfolderModuleView(Locale locale, IConfigurableUiItem uiConfig, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor, String hotfolderConfigurationSetId,
            AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog) {
        // The data loader is scoped to this configuration set, and the settings switch off the
        // generic copy action support.
        super(dataProvider.getHotfolderDataLoader(hotfolderConfigurationSetId), locale, uiConfig.getId(),
                configurationAccessor, new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
                dataProvider);
        this.uiConfig = uiConfig;
        this.rightsChecker = dataProvider.getRightsChecker();
        this.hotfolderHandler = dataProvider.getHotfolderHandler();
        this.workgroupHandler = dataProvider.getWorkgroupHandler();
        this.workplanHandler = dataProvider.getWorkplanHandler();
        // The rights checker is set here, before any edit model receives this handler.
        this.workplanHandler.setRightsChecker(rightsChecker);
        this.assetTypesViewDataProvider = dataProvider.getAssetTypesViewDataProvider();
        this.masterDataAccesor = dataProvider.getMasterDataAccessor();
        
        this.hotfolderConfigurationSetId = hotfolderConfigurationSetId;
        this.fieldDefHandler = dataProvider.getFieldDefHandler();
        this.adminDataProvider = dataProvider;
        this.simpleDialog = simpleDialog;
        
        setNavigationHelper(navigationHelper);
        navigationHelper.showBridge();
        
        // Runs last, because it reads the data loader and action state that the superclass
        // constructor and the fields above set up.
        fillTable();
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return uiConfig;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        try {
            // The new model gets the set id parsed with Integer.valueOf and the current user name:
            // "12" gives 12, while "abc" throws NumberFormatException, which is logged and
            // rethrown unchecked.
            return new HotfolderEditModel(hotfolderHandler,
                    new HotfolderModel(Integer.valueOf(hotfolderConfigurationSetId), rightsChecker.getUserName()),
                    locale, workgroupHandler, workplanHandler, assetTypesViewDataProvider,  fieldDefHandler, adminDataProvider.getMediaHierarchyLoader(), adminDataProvider.getCursorFactory() , masterDataAccesor.getMenuAccessor());
        } catch (NumberFormatException | ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e.getMessage(), e);
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Only a selection of exactly one id is handled here; null, empty and multi-row selections
        // fall back to the superclass.
        if (editedMasterObjects == null || editedMasterObjects.isEmpty() || editedMasterObjects.size() > 1) {
            return super.createEditingModel(editedMasterObjects);
        }
        try {
            String id = editedMasterObjects.iterator().next();
            // Only ComoException is caught below, so a non-numeric id escapes as an unwrapped
            // NumberFormatException.
            int hotfoldeConfigurationId = Integer.parseInt(id);
            HotfolderModel hotfolderModel = hotfolderHandler.getById(hotfoldeConfigurationId);
            return new HotfolderEditModel(hotfolderHandler, hotfolderModel, locale, workgroupHandler, workplanHandler,
                    assetTypesViewDataProvider, this.fieldDefHandler, adminDataProvider.getMediaHierarchyLoader(), adminDataProvider.getCursorFactory() , masterDataAccesor.getMenuAccessor());
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        // Null, empty or multi-row selections fall back to the superclass's edit-model creation,
        // not to a copy.
        if (masterSelection == null || masterSelection.isEmpty() || masterSelection.size() > 1) {
            return super.createEditingModel(masterSelection);
        }
        
        String id = masterSelection.iterator().next();
        // Parsed outside the try block, so a NumberFormatException here propagates unwrapped.
        int hotfoldeConfigurationId = Integer.parseInt(id);
        try {
            HotfolderModel hotfolderModel = hotfolderHandler.getById(hotfoldeConfigurationId);
            // Clears the id of the freshly loaded model, so the edit model holds the source's
            // settings without the source's id.
            hotfolderModel.resetId();
            return new HotfolderEditModel(hotfolderHandler, hotfolderModel, locale, workgroupHandler, workplanHandler,
                    assetTypesViewDataProvider, this.fieldDefHandler, adminDataProvider.getMediaHierarchyLoader(), adminDataProvider.getCursorFactory() , masterDataAccesor.getMenuAccessor());
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
        // The action is resolved first, but the superclass handles it before the
        // hotfolder-specific follow-up below runs.
        StandardModuleViewAction action = StandardModuleViewAction.getEnum(actionId);
        super.handleGroupAction(groupId, actionId, additionalActionId);
        switch (action) {
        case SAVE:
            // The navigation helper may be absent; the tree refresh is then skipped, but the table
            // and bridge are still refreshed.
            AbstractNavigationHelper navHelper = getNavigationHelper();
            if (navHelper != null) {
                navHelper.refreshTreeNode(
                        HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET.getId());
            }
            fillTable();
            refreshBridge();
            break;
        case DELETE:
            // Nothing is deleted here; deletion runs only in the dialog callback, and only when
            // the user clicks OK.
            simpleDialog.showConfirmDialog(this.resourceMgr.getText(HotFolderEditResId.DeleteHotfolderConfiguration),
                    this.resourceMgr.getText(HotFolderEditResId.DeleteHotfolderConfigurationQuestion), clickEvent -> {
                        switch (clickEvent) {
                        case OK:
                            try {
                                deleteSelectedHotfolderConfiguration();
                            } catch (ComoException e) {
                                // A failed delete is only logged, and the tree, table and bridge
                                // are refreshed anyway.
                                Logger.APPLICATION.error(e);
                            }
                            AbstractNavigationHelper navHelper1 = getNavigationHelper();
                            if (navHelper1 != null) {
                                    navHelper1.refreshTreeNode(
                                            HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET.getId());
                            }
                            fillTable();
                            refreshBridge();
                            break;
                        // Any other click event leaves everything unchanged.
                        default:
                            break;
                        }
                    });
            break;
            default:
        }
    }

    private void deleteSelectedHotfolderConfiguration() throws ComoException {
        List<String> selectedConfiguration = this.tablePropertyData.getValue();
        // Deletes only when exactly one row is selected; no selection or several rows return
        // silently.
        if(selectedConfiguration == null || selectedConfiguration.size() != 1) {
            return;
        }
        String id = selectedConfiguration.iterator().next();
        // Integer.valueOf is unboxed to int; a non-numeric id throws NumberFormatException, which
        // the caller's catch of ComoException does not catch.
        int hotfoldeConfigurationId = Integer.valueOf(id);
        hotfolderHandler.delete(hotfoldeConfigurationId);
    }

    @Override
    protected void fillTable() {
        // Each call builds a new table from the data loader's current structured data description
        // instead of updating the old one.
        StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();

        this.tablePropertyData = FACTORY.createTablePropertyData(
                generateMasterDataPropertyId(),
                new StandardModuleView.TableRowAccessor<>(getDataLoader()), structuredDataInfoTO,
                "");

        this.tablePropertyData.setPercentWidth(100);
        this.tablePropertyData.setPercentHeight(100);
        // Installs the new table as the master data, replacing the previous one.
        this.setMasterData(this.tablePropertyData, getDataLoader());
        // Action states are recomputed only when the superclass allows it at this point.
        if (this.mayCheckActionState()) {
            this.checkActionState();
        }
    }
    
    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }
}
