/*
 * Table view model that lists price validities for the given key objects and lets the user create,
 * edit, delete and save them. The constructor builds a PriceValidityModel, wraps it in a
 * PriceValidityContentViewDataProvider that supplies the table rows, and reloads both. Editing
 * goes through a PriceValidityBridgeViewModel created from either new or selected price
 * validities. That bridge is shared state: checkActionState reads its dirty flag, and saveChanges
 * pushes its price validities back into the data model. Deleting is a two-step flow: the selection
 * is stored, a yes/no dialog is shown, and only the YES callback deletes, reloads and clears the
 * table value.
 */
package com.drasalor.lago.views.pim.pricevalidity;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.pim.pricevalidity.bridge.PriceValidityBridgeViewModel;
import com.drasalor.lago.views.pim.pricevalidity.dataprovider.PriceValidityContentViewDataProvider;
import com.drasalor.lago.views.pim.pricevalidity.enums.ActionSetId;
import com.drasalor.lago.views.pim.pricevalidity.model.PriceValidityModel;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PriceValidityViewModel extends TableViewModel<StructuredDataTO> {

    private static final String DATA_MODEL_CREATION_FAILURE_ERROR_MESSAGE = "Error occurs while creating a price validity data model";

    private static final String DATA_MODEL_DELETE_FAILED_ERROR_MESSAGE = "Error occured while deleting data from data model";

    private static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.VIEW_PIM_PRICE_VALIDITIES;
    public static final String ACTION_BUTTON_BACK = "backButton";
    /**
     * Table configuration id made from the view's own id and the suffix "Table", passed to the
     * superclass together with the view id.
     */
    public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(MODEL_ID.getId(), "Table");

    /**
     * Row source for the table; built on dataModel, so the table and this class read the same
     * model.
     */
    private final PriceValidityContentViewDataProvider dataProvider;

    /**
     * Null until an editing model is created, and reset to null when a selection yields no price
     * validities; while null, checkActionState leaves only NEW enabled and saveChanges skips the
     * sync step.
     */
    private PriceValidityBridgeViewModel bridgeViewModel;

    /**
     * Not final because it is assigned inside a try; it stays null if creating the model fails in
     * the constructor.
     */
    private PriceValidityModel dataModel;

    /**
     * Row keys held between delete() and the confirmation callback, which reads them once the user
     * answers.
     */
    private final List<String> selectionContext;

    private final AbstractNavigationHelper appRouter;

    private final String viewIdFrom;

    private final List<ArtKeyObj> articleKeys;

    private final KtyKeyObj ktyKey;

    private final LagoUser lagoUser;

    public PriceValidityViewModel(IMasterAccessor masterAccessor, ModelConfigurationAccessor modelConfigAccessor, CMCursorFactory cursorFactory,
                                  IPlaceholderDataProvider placeholderDataProvider, LagoUser lagoUser, KtyKeyObj ktyKey, KatKeyObj katKey,
                                  AbstractNavigationHelper appRouter, String viewIdFrom, List<ArtKeyObj> articleKeys) {
        super(masterAccessor, modelConfigAccessor, MODEL_ID.getId(), TABLE_CONFIG_ID);
        this.lagoUser = lagoUser;
        this.ktyKey = ktyKey;
        this.appRouter = appRouter;
        this.viewIdFrom = viewIdFrom;
        this.articleKeys = articleKeys;
        // On failure the error is logged and shown, dataModel stays null, and the data provider is
        // still built with that null model.
        try {
            this.dataModel = new PriceValidityModel(masterAccessor, cursorFactory, ktyKey, katKey, articleKeys);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog(DATA_MODEL_CREATION_FAILURE_ERROR_MESSAGE, ce);
        }
        this.dataProvider = new PriceValidityContentViewDataProvider(masterAccessor, cursorFactory, placeholderDataProvider, this.dataModel);
        this.selectionContext = new ArrayList<>();
        setAutomaticSaveOnMasterChange(false);
        // refreshMasterData dereferences dataModel, so the initial load is skipped when the model
        // could not be created.
        if (this.dataModel != null) {
            refreshMasterData();
        }
    }

    @Override
    protected void refreshMasterData() {
        // The model is reloaded before the inherited refresh runs; if the reload throws, the
        // inherited refresh is skipped and only the error dialog appears.
        try {
            this.dataModel.reload();
            super.refreshMasterData();
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog(DATA_MODEL_CREATION_FAILURE_ERROR_MESSAGE, ce);
        }
    }

    @Override
    protected ITablePropertyData<StructuredDataTO> createTable() throws ComoException {
        // activate one level tree
        ITablePropertyData<StructuredDataTO> table = super.createTable();
        table.setOneLevelDeep(true);
        // Binds the content data provider as this table's master data source.
        setMasterData(table, this.dataProvider);
        return table;
    }

    @Override
    protected void fillTable() {
        // The returned table is not used here, and a failure is only logged, with no dialog.
        try {
            createTable();
        } catch (ComoException exception) {
            Logger.APPLICATION.error(exception);
        }
    }

    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }
        List<String> masterSelection = getMasterSelection();
        if (this.bridgeViewModel != null) {
            // Save and reset both follow the bridge's dirty flag, while refresh is enabled only
            // when nothing is dirty, so a reload cannot start over unsaved edits; delete needs at
            // least one selected row.
            boolean isSaveAvailable = this.bridgeViewModel.isModelDirty();
            boolean isResetAvailable = isSaveAvailable;
            boolean isDeleteAvailable = !masterSelection.isEmpty();
            setFileActionEnable(StandardModuleViewAction.SAVE, isSaveAvailable);
            setFileActionEnable(StandardModuleViewAction.NEW, true);
            setFileActionEnable(StandardModuleViewAction.RESET, isResetAvailable);
            setFileActionEnable(StandardModuleViewAction.REFRESH, !isSaveAvailable);
            setFileActionEnable(StandardModuleViewAction.DELETE, isDeleteAvailable);
        } else {
            setFileActionEnable(StandardModuleViewAction.SAVE, false);
            setFileActionEnable(StandardModuleViewAction.NEW, true);
            setFileActionEnable(StandardModuleViewAction.RESET, false);
            setFileActionEnable(StandardModuleViewAction.REFRESH, false);
            setFileActionEnable(StandardModuleViewAction.DELETE, false);
        }
    }

    /**
     * Builds a navigation action set holding a single back button whose tooltip comes from
     * resources; createToolbar adds it before the file actions.
     */
    private void initBackButtonToolbarGroup() {
        String buttonGroupId = this.resourceMgr.getText(PreLayoutViewResId.ActionSetView);
        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ActionSetId.ACTION_SET_NAVIGATION.getId(), buttonGroupId);
        String backButtonTooltip = this.resourceMgr.getText(ActionsResId.ActionBackToArticlesView);
        IPropertiesGroupAction stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, backButtonTooltip);
        stepBackAction.addListener(this::executeStepBack);
        viewActionSet.addAction(stepBackAction);
        this.addToToolbar(viewActionSet);
    }

    /**
     * The event is ignored; the view switches to viewIdFrom and passes along the article keys this
     * view was opened with.
     */
    private void executeStepBack(PropertiesGroupActionEvent event) {
        this.appRouter.switchContentView(this.viewIdFrom, this.articleKeys);
    }

    @Override
    protected void createToolbar() {
        initBackButtonToolbarGroup();
        ToolBarFactory toolBarFactory = new ToolBarFactory(this.locale);
        // Order of the standard file actions in the toolbar: new, save, reset, refresh, delete.
        this.fileActionSet = toolBarFactory.createFileActionSet(StandardModuleViewAction.NEW, StandardModuleViewAction.SAVE,
                StandardModuleViewAction.RESET, StandardModuleViewAction.REFRESH, StandardModuleViewAction.DELETE);
        addToToolbar(this.fileActionSet);
    }

    @Override
    public void delete(List<String> masterSelection) {
        // Clearing first drops keys left over from an earlier delete that was answered with NO,
        // then the current selection is copied for the later callback.
        this.selectionContext.clear();
        this.selectionContext.addAll(masterSelection);
        final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
        String dialogText = this.resourceMgr.getText(ActionsResId.DeletePriceValiditiesQuestion);
        // Empty dialog title; the answer arrives in deletePriceValiditiesDialogButtonClicked.
        dialogFactory.showConfirmDialog("", dialogText, this::deletePriceValiditiesDialogButtonClicked, AbstractSimpleDialog.YES_NO);
    }

    private void deletePriceValiditiesDialogButtonClicked(IPEDialog.ButtonId buttonId) {
        // Any button other than YES does nothing, and the stored selection is simply replaced on
        // the next delete.
        if (IPEDialog.ButtonId.YES.equals(buttonId)) {
            // Each stored row key is resolved to its PriceValidity through the data provider.
            List<PriceValidity> priceValidities = this.selectionContext.stream().map(this.dataProvider::getPriceValidity).toList();
            doDelete(priceValidities);
            // The reload and the table reset run even when doDelete reported an error, because
            // doDelete catches it instead of throwing.
            refreshMasterData();
            // Sets the main table's value to an empty list, while afterSave sets it to the saved
            // row keys instead.
            this.mainTable.setValue(Collections.emptyList());
        }
    }

    /**
     * Failures are logged and shown in a dialog but not rethrown, so the caller keeps running.
     */
    private void doDelete(List<PriceValidity> priceValidities) {
        try {
            this.dataModel.delete(priceValidities);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog(DATA_MODEL_DELETE_FAILED_ERROR_MESSAGE, ce);
        }
    }

    /**
     * additionalActionId and masterSelection are not used; the new price validities come only from
     * the data model. On failure it returns null and the previous bridgeViewModel is left
     * unchanged.
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        List<PriceValidity> priceValiditiesToCreate;
        try {
            priceValiditiesToCreate = this.dataModel.createNewPriceValidities();
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog("", ce);
            return null;
        }
        this.bridgeViewModel = new PriceValidityBridgeViewModel(masterAccessor, this.lagoUser, this.ktyKey, this.dataProvider, this.dataModel,
                priceValiditiesToCreate);
        return this.bridgeViewModel;
    }

    /**
     * Returns the price-owned property types for ktyKey, sorted ascending by getPtykeyi, so keys
     * 7, 3, 5 come back as 3, 5, 7. On error a dialog is shown and an empty list is returned.
     */
    public List<PtyKeyObj> getPriceValidityProperties() {
        IMasterDataAccessor masterDataAccessor = this.masterAccessor.getMasterDataAccessor();
        try {
            GenericPropertyTypeAccessor gpta = masterDataAccessor.getGenericPropertyTypes(this.ktyKey);
            PtyKeyObj[] pricePropertyTypes = gpta.getPropertyKeysForType(GenericPropertyOwnerEnum.Price);
            return Arrays.stream(pricePropertyTypes).sorted((pty1, pty2) -> pty1.getPtykeyi() - pty2.getPtykeyi()).toList();
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog("Could not load price validity properties", ce);
        }
        return List.of();
    }

    @Override
    protected StructuredDataInfo getStructuredDataInfo() throws ComoException {
        return this.dataProvider.getStructuredDataInfo();
    }

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO> getRowDataAccessor() {
        // Wraps the transfer form of the provider's structured data info in a row accessor; on
        // error it shows a dialog and returns null.
        try {
            StructuredDataInfo structuredDataInfo = getStructuredDataInfo();
            StructuredDataInfoTO infoTO = structuredDataInfo.asTO();
            return new StructuredRowDataAccessor(infoTO);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            final AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog("Error during method call getRowDataAccessor()", ce);
        }
        return null;
    }

    @Override
    protected List<StructuredDataTO> getAllItems() throws ComoException {
        // Loads all rows at once, sorted by the column of the provider's initial sort key.
        IDataLoader.SortKey sortKey = this.dataProvider.getInitialSorting();
        return this.dataProvider.loadRowDatas(sortKey.columnId);
    }

    /**
     * Row keys must be integer strings, and parseInt throws NumberFormatException otherwise;
     * duplicates collapse in the set, so ["12", "12", "40"] gives the keys 12 and 40.
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> masterSelection) {
        // die priceValidities werden fuer jedes Editing neu vom model geholt
        Set<PrvKeyObj> prvKeys = masterSelection.stream().mapToInt(Integer::parseInt).mapToObj(PrvKeyObj::new).collect(Collectors.toSet());
        List<PriceValidity> priceValidities = this.dataModel.getPriceValidities(prvKeys);
        // A null or empty result clears the bridge and returns null, which makes checkActionState
        // disable save, reset, refresh and delete.
        if (priceValidities != null && !priceValidities.isEmpty()) {
            this.bridgeViewModel = new PriceValidityBridgeViewModel(masterAccessor, this.lagoUser, this.ktyKey, this.dataProvider, this.dataModel,
                    priceValidities);
        } else {
            this.bridgeViewModel = null;
        }
        return this.bridgeViewModel;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR;
    }

    /**
     * Reloads the model and table, then sets the main table's value to the row keys produced from
     * the save result.
     */
    @Override
    protected void afterSave(List<String> adaptedSaveResult) {
        refreshMasterData();
        this.mainTable.setValue(adaptedSaveResult);
    }

    /**
     * Runs the inherited save first, so if it throws, the prices are not synchronized. When a
     * bridge exists, its price validities are passed to dataModel.syncronizePrices, and the
     * inherited result is returned unchanged.
     */
    @Override
    public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        List<String> saved = super.saveChanges(progressMonitor, answer);
        if (this.bridgeViewModel == null) {
            return saved;
        }
        List<PriceValidity> priceValidities = this.bridgeViewModel.getPriceValidities();
        this.dataModel.syncronizePrices(priceValidities);
        return saved;
    }
}
