/*
 * Shows the hotfolder configuration sets in a table fed by the service's data set loader. It opens
 * edit models through the same service for new sets and for a single selected set. Row keys are
 * the numeric set keys as strings, parsed back into HfsKeyObj for loading and deleting. After a
 * save or a confirmed delete it refreshes the view's tree node, rebuilds the table and refreshes
 * the bridge. Copy mode yields no model.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.hotfolder.HotFolderConfigurationSet;
import com.drasalor.lago.lfc.hotfolder.model.HotFolderConfigurationSetEditModel;
import com.drasalor.lago.lfc.hotfolder.model.NewDataSetHotFolderConfigurationSetEditModel;
import com.drasalor.lago.lfc.hotfolder.persistance.IHotFolderConfigurationSetService;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.lago.model.datasets.HfsKeyObj;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;
import java.util.Locale;

/**
 * Admin view over the hotfolder configuration sets (HFS). The sets are also the children of this
 * view's node in the navigation tree, so that node is refreshed after save and delete.
 */
public class HotFolderConfigurationSetModuleView extends AdminModuleView<HotFolderConfigurationSet> {

    /**
     * Its id serves both as the view id passed to the superclass and as the tree node refreshed
     * after changes.
     */
    private static final IConfigurableUiItem UI_CONFIG_ID = HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET;
    /**
     * Returned by getToolbarConfigurationId; its children are the toolbar actions.
     */
    private static final IConfigurableUiItem TOOLBAR_CONFIG_ID = HotFolderConfigurationSetModuleViewConfigItem.SUBGROUP_HOTFOLDER_CONFIG_SET_TOOLBAR;

    /**
     * The same service whose loader feeds the table; it also loads and deletes sets and is passed
     * to the edit models.
     */
    private final IHotFolderConfigurationSetService service;
    private final AbstractSimpleDialog simpleDialog;

    /**
     * Replaced on every fillTable; deleteSelectedConfigurationSet reads the selection from the
     * latest instance.
     */
    protected ITablePropertyData<HotFolderConfigurationSet> tablePropertyData;

    public HotFolderConfigurationSetModuleView(Locale locale, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor, StandardModuleViewSettings viewSettings,
            AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog) {
        // The loader is taken from the service directly, because super must run before
        // this.service can be set.
        super(dataProvider.getHotFolderConfigurationSetSerivce().getHotFolderConfigurationDataSetLoader(), locale,
                UI_CONFIG_ID.getId(), configurationAccessor, new DefaultSaveResultAdapter(), viewSettings, dataProvider);
        this.service = dataProvider.getHotFolderConfigurationSetSerivce();
        this.simpleDialog = simpleDialog;

        setNavigationHelper(navigationHelper);
        navigationHelper.showBridge();

        // Sets tablePropertyData, so the field is non-null once the constructor returns.
        fillTable();
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG_ID;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        return new NewDataSetHotFolderConfigurationSetEditModel(service, locale);
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Only a selection of exactly one set is loaded here.
        if (editedMasterObjects == null || editedMasterObjects.size() != 1) {
            return super.createEditingModel(editedMasterObjects);
        }
        try {
            // The single row key must be a decimal integer, for example "12" loads the set with
            // key 12. Any other text throws NumberFormatException, which is not caught here.
            HfsData hfsData = (HfsData) service.load(new HfsKeyObj(Integer.parseInt(editedMasterObjects.get(0))));
            return new HotFolderConfigurationSetEditModel(service, locale, hfsData);
        } catch (ComoException ce) {
            // The checked failure is logged and rethrown unchecked, since this method declares no
            // checked exceptions.
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
        // The action is resolved before super handles the id; the switch then adds this view's own
        // steps after the standard handling.
        StandardModuleViewAction action = StandardModuleViewAction.getEnum(actionId);
        super.handleGroupAction(groupId, actionId, additionalActionId);
        switch (action) {
        case SAVE:
            // After the standard save, the tree node, the table and the bridge are refreshed.
            refreshAfterChange();
            break;
        case DELETE:
            // Deleted only when the user confirms with OK.
            simpleDialog.showConfirmDialog(this.resourceMgr.getText(HotFolderEditResId.DeleteHotfolderConfigurationSet),
                    this.resourceMgr.getText(HotFolderEditResId.DeleteHotfolderConfigurationSetQuestion), clickEvent -> {
                        switch (clickEvent) {
                        // Only OK deletes; every other click leaves the sets unchanged.
                        case OK:
                            try {
                                // A failed delete is only logged. The refresh below still runs, so
                                // the table shows the sets as they are stored.
                                deleteSelectedConfigurationSet();
                            } catch (ComoException e) {
                                Logger.APPLICATION.error(e);
                            }
                            refreshAfterChange();
                            break;
                        default:
                            break;
                        }
                    });
            break;
        default:
        }
    }

    /**
     * The tree refresh is skipped when no navigation helper is set; the table and bridge are
     * refreshed in every case.
     */
    private void refreshAfterChange() {
        AbstractNavigationHelper navHelper = getNavigationHelper();
        if (navHelper != null) {
            navHelper.refreshTreeNode(UI_CONFIG_ID.getId());
        }
        fillTable();
        refreshBridge();
    }

    private void deleteSelectedConfigurationSet() throws ComoException {
        // Anything but exactly one selected set is a silent no-op.
        List<String> selected = this.tablePropertyData.getValue();
        if (selected == null || selected.size() != 1) {
            return;
        }
        // Deletes by the numeric key parsed from the single row key.
        service.delete(new HfsKeyObj(Integer.parseInt(selected.get(0))));
    }

    @Override
    protected void fillTable() {
        // The loader's structured data info describes the columns, and a row accessor on the same
        // loader supplies the rows.
        StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();

        this.tablePropertyData = FACTORY.createTablePropertyData(
                generateMasterDataPropertyId(),
                new StandardModuleView.TableRowAccessor<>(getDataLoader()), structuredDataInfoTO,
                "");

        this.tablePropertyData.setPercentWidth(100);
        this.tablePropertyData.setPercentHeight(100);
        this.setMasterData(this.tablePropertyData, getDataLoader());
        // Action states are rechecked only when the view allows it.
        if (this.mayCheckActionState()) {
            this.checkActionState();
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }
}
