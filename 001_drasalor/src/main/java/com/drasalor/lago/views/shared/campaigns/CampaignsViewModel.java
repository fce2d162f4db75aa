/*
 * Shows a single-select table of campaigns for one project type and lets the user create, edit and
 * delete campaigns through campaign editing models. Toolbar and permissions depend on the run
 * context. The constructor fixes the project type from the first value of the table initialization
 * object and builds an empty content box and the toolbar. The table is built in postCreationAction
 * and rebuilt by createTable after saves, deletes and master data refreshes. The table's selection
 * is converted into campaign keys in selectedCampaignKeys, which editing and deletion read, and
 * only the first key is acted on.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.campaign.EditSeasonModel;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ETables;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class CampaignsViewModel extends CustomModuleView {
    private static final String VIEW_ID = "CampaignsViewModel";
    private static final String CAMPAIGNS_CONTENT_BOX_ID = "CampaignsContentBox";
    private static final String CAMAPIGNS_TABLE_CONTENT_BOX_ID = "CampaignsTableContentBox";

    /**
     * Toolbar built in the constructor from this view and the run context; checkActionState
     * forwards to it.
     */
    private final CampaignsViewToolbar actionsHolder;
    /**
     * Vertical box that holds the current campaigns table; createTable empties it before adding a
     * new one.
     */
    private IFLayoutContainer campaignsContent;

    private CampaignsViewModelDataProviderLFC viewDataProvider;
    private final AbstractSimpleDialog simpleDialog;
    private final KtyKeyObj projectTypeKey;
    private final LAGOViewsEnum runContext;
    /**
     * True only in the Proof and PIM contexts. It gates editing and deletion but not creation.
     */
    private final boolean isCampaignActionsEnabled;
    private final IntArrayTO campaignsTableInitializationTO;
    /**
     * Null until the first selection change, edit or delete call; getSelectedCampaignKeys returns
     * an empty list in that case.
     */
    private List<SaiKeyObj> selectedCampaignKeys;

    public CampaignsViewModel(final ModelConfigurationAccessor configurationAccessor, final CampaignsViewModelDataProviderLFC viewDataProvider,
                              final AbstractNavigationHelper navigationHelper, final LAGOViewsEnum runContext, final AbstractSimpleDialog simpleDialog,
                              final IntArrayTO campaignsTableInitializationTO) {
        // Copy is switched off in the settings, which matches createEditingModelForCopyMode
        // throwing.
        super(viewDataProvider.getMasterAccessor().getLocale(), VIEW_ID, configurationAccessor,
                new CampaignResultAdapter(viewDataProvider.createSeasonModelDataProvider()),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);
        this.campaignsTableInitializationTO = campaignsTableInitializationTO;
        // The first value of the initialization object is taken as the project type key, so its
        // values array must not be empty, or ArrayIndexOutOfBoundsException is thrown here.
        this.projectTypeKey = new KtyKeyObj(campaignsTableInitializationTO.getValues()[0]);
        this.runContext = runContext;
        this.simpleDialog = simpleDialog;

        this.viewDataProvider = viewDataProvider;
        this.isCampaignActionsEnabled = LAGOViewsEnum.Proof.equals(this.runContext)
                || LAGOViewsEnum.PIM.equals(this.runContext);
        // A navigation helper is required because deletes and saves reload the campaign tree
        // through it; a null helper is passed to logAndThrowRTException with an
        // IllegalArgumentException.
        if (navigationHelper != null) {
            setNavigationHelper(navigationHelper);
        } else {
            logAndThrowRTException("The navigation helper for runContext:" + this.runContext
                    + " is 'null'!", new IllegalArgumentException());
        }
        retrieveProjectTypeData();

        campaignsContent = FACTORY_LAYOUT.createVBox(CAMPAIGNS_CONTENT_BOX_ID);
        campaignsContent.setPercentWidth(100);
        campaignsContent.setPercentHeight(100);

        // The toolbar is created after the content box exists and before checkActionState, which
        // forwards to it.
        actionsHolder = new CampaignsViewToolbar(this, this.runContext);
        actionsHolder.initializeToolbar();

        getContentAreaLayout().addChild(campaignsContent);

        if (mayCheckActionState()) {
            checkActionState();
        }

        if (navigationHelper != null) {
            navigationHelper.showBridge();
        }
    }

    /**
     * Reads the project type's data for projectTypeKey. A ComoException is handed to
     * logAndThrowRTException, and null is returned only if that call returns normally.
     */
    private KtyData retrieveProjectTypeData() {
        try {
            return viewDataProvider.getMasterAccessor().getMasterDataAccessor().getCatalogType(projectTypeKey).getCatalogTypeData();
        } catch (ComoException e) {
            logAndThrowRTException("Cannot get project type!", e);
            return null;
        }
    }

    @Override
    public void postCreationAction(boolean noNextPostCreationCall) {
        super.postCreationAction(noNextPostCreationCall);
        createTable();
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    /**
     * Creates the inherited search action group and returns the field that createSearchActionGroup
     * fills.
     */
    protected PropertiesGroup createSearchActions() {
        createSearchActionGroup();
        return searchActionGroup;
    }

    protected PropertiesGroupActionSet createFileActions() {
        createFileActionSet();
        return fileActionSet;
    }

    /**
     * A master data refresh only rebuilds the table.
     */
    @Override
    protected void refreshMasterData() {
        createTable();
    }

    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }
        super.checkActionState();
        if (actionsHolder != null) {
            actionsHolder.checkActionState();
        }
    }

    /**
     * Rebuilds the campaigns table from a new data loader for the same initialization object. The
     * selection is read from masterData before setMasterData replaces it, so a rebuild keeps the
     * selected row; when masterData is null, the new table starts with no selection.
     */
    private void createTable() {
        final List<String> currentSelection = masterData != null ? masterData.getValue() : Collections.emptyList();
        final IBasicDataLoader<StructuredDataTO> basicDataLoader = viewDataProvider.createSeasonsDataLoader(campaignsTableInitializationTO);
        final IDataLoaderPropertyData<StructuredDataTO> campaignsTableData = IF.getPropertyDataFactory()
                .createStructuredSelectForDataLoader(generateMasterDataPropertyId(), resourceMgr.getText(ViewsResId.ViewEmpty), basicDataLoader);
        campaignsTableData.setConfigurationId(ETables.SEASONS.name());
        campaignsTableData.setValue(currentSelection);
        campaignsTableData.setWithSearchField(true);
        // Only one row can be selected, which fits the edit and delete paths that act on the first
        // key alone.
        campaignsTableData.setMultiselectionSupported(false);
        campaignsTableData.setShowStatusBar(false);

        // Emptying the box first leaves only the new table in it.
        campaignsContent.removeAllChildren();
        setMasterData(campaignsTableData);
        campaignsContent.addChild(campaignsTableData);
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
        setSelectedCampaignKeys(editedMasterObjects);
        if (isCampaignActionsEnabled && selectedCampaignKeys != null && !selectedCampaignKeys.isEmpty()) {
            return EditSeasonModel.createForEditSeason(viewDataProvider.createSeasonModelDataProvider(),
                    viewDataProvider.getMasterAccessor().getLocale(), projectTypeKey, viewDataProvider.isClusterOn(),
                    selectedCampaignKeys.get(0));
        } else {
            return null;
        }
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, final List<String> masterSelection) {
        if (!viewDataProvider.getMasterAccessor().getRightsChecker().mayCreateCampaign(projectTypeKey)) {
            showNoPermissionWarning();
            return null;
        }
        return EditSeasonModel.createForNewSeason(viewDataProvider.createSeasonModelDataProvider(),
                viewDataProvider.getMasterAccessor().getLocale(), projectTypeKey, viewDataProvider.isClusterOn());
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
        throw new UnsupportedOperationException("To copy a campaign is not supported");
    }

    @Override
    public void delete(final List<String> masterSelection) throws ComoException {
        setSelectedCampaignKeys(masterSelection);
        if (!viewDataProvider.getMasterAccessor().getRightsChecker().mayCreateCampaign(projectTypeKey)) {
            showNoPermissionWarning();
        } else if (isCampaignActionsEnabled && selectedCampaignKeys != null && !selectedCampaignKeys.isEmpty()) {
            simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago), resourceMgr.getText(ActionsResId.DeleteSeasonQuestion), (type) -> {
                if (type == IPEDialog.ButtonId.OK) {
                    try {
                        viewDataProvider.createSeasonModelDataProvider().delete(selectedCampaignKeys.get(0));
                    } catch (ComoException e) {
                        DefaultPEModel.logAndThrowRTException(e.getMessage(), e);
                    }
                    reloadNavigationBarAndTable();
                }
            });
        }
    }

    /**
     * Converts the table selection into campaign keys, with null treated as an empty list. A lone
     * numeric entry such as "42" becomes a one-element list. Any other selection is mapped entry
     * by entry with toSaiKeyObj into an unmodifiable list.
     */
    private void setSelectedCampaignKeys(final List<String> masterSelection) {
        final List<String> safeMasterSelection = Optional.ofNullable(masterSelection).orElse(Collections.emptyList());
        selectedCampaignKeys = safeMasterSelection.size() == 1 && StringUtils.isNumeric(safeMasterSelection.get(0))
                ? Collections.singletonList(SaiKeyObj.toSaiKeyObj(safeMasterSelection.get(0)))
                : safeMasterSelection.stream().map(SaiKeyObj::toSaiKeyObj).toList();
    }

    @Override
    public void masterSelectionChanged(final List<String> masterSelection) {
        super.masterSelectionChanged(masterSelection);
        setSelectedCampaignKeys(masterSelection);
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        switch (runContext) {
            case Proof:
                return ConfigurableUiItem.SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR;
            case Whiteboard:
                return WhiteboardCampaignsViewModelConfigItem.SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR;
            case PIM:
                return ConfigurableUiItem.SUBGROUP_PIM_CAMPAIGNS_TOOLBAR;
            case History:
                return ConfigurableUiItem.SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR;
            default:
                throw new UnsupportedOperationException("Unsupported LAGOViewsEnum: " + runContext);
        }
    }

    /**
     * Never returns null: before any selection is recorded, the result is an empty list.
     */
    public List<SaiKeyObj> getSelectedCampaignKeys() {
        return selectedCampaignKeys == null ? Collections.emptyList() : selectedCampaignKeys;
    }

    @Override
    protected void afterSave(final List<String> adaptedSaveResult) {
        super.afterSave(adaptedSaveResult);
        reloadNavigationBarAndTable();
    }

    /**
     * Reloads the ROOT_CAMPAIGNS node of the navigation tree and rebuilds the table, and
     * createTable carries the current selection over.
     */
    private void reloadNavigationBarAndTable() {
        getNavigationHelper().reloadTree(ENodes.ROOT_CAMPAIGNS.name(), true);
        createTable();
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ConfigurableUiItem.VIEW_PIM_CAMPAIGNS;
    }
}
