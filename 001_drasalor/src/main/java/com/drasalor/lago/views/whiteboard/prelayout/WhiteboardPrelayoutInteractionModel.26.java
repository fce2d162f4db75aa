package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Whiteboard prelayout module view. It keeps the layout and prelayout models in step with the
 * content, navigation and toolbar views, and it holds one assembly model per layout mode.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    protected WhiteboardPrelayoutViewContent prelayoutContent;
    protected WhiteboardPrelayoutViewNavigation prelayoutNavigation;
    protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;
    protected boolean isRefreshNeeded;
    protected boolean isReloadNeeded;
    /**
     * Starts in horizontal-vertical mode. The setter passes the value on to the content view.
     */
    private boolean whiteBoardHorizontalVertical = true;

    public AssemblyInteractionModel activeAssemblyModel;
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
    private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
    protected LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    protected WhiteboardPrelayoutService prelayoutService;

    private Map<String, Boolean> hasHistoryEntriesMap = new HashMap<>();
    private SelectionContext selectionContext = createEmptySelectionContext();
    private final Set<Integer> compressedDocumentKeys = new HashSet<>();
    protected boolean isBridgeSearchSectionRefreshNeeded;
    private final List<DokKeyObj> prevSelectedDokKeys;
    private final List<DokKeyObj> currSelectedDokKeys;
    private final List<DokKeyObj> changedDocumentKeys;
    private Map<AssemblyMode, Boolean> bridgeModelDirtyStates = new EnumMap<>(AssemblyMode.class);

    /**
     * Copies selected fields of the first given element to all elements of the given variants.
     */
    protected void updateElementData(Collection<ProData> elementDataCollection) {
        // Null or empty input does nothing. The first element is the reference: only its four
        // fields are copied, onto every stored variant of the given elements.
        if (elementDataCollection != null && !elementDataCollection.isEmpty()) {
            ProData refProData = elementDataCollection.iterator().next();

            ProData fieldsToUpdate = new ProData();
            fieldsToUpdate.setProsnei(refProData.getProsnei());
            fieldsToUpdate.setProsnli(refProData.getProsnli());
            fieldsToUpdate.setProsnrs(refProData.getProsnrs());
            fieldsToUpdate.setProrfns(refProData.getProrfns());
            List<KavKeyObj> variantKeys = elementDataCollection.stream().map(proData -> new KavKeyObj(proData.getProkavkeyi()))
                    .toList();

            try {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                KatKeyObj projectKey = getKatKey();
                // Every variant is looked up with the reference element's prospli value. A failure
                // is logged and rethrown unchecked.
                List<ProData> condElementData = dataProvider.getElementVariantData(variantKeys, projectKey, refProData.getProspli());
                List<ProKeyObj> condProKeys = condElementData.stream().map(ProData::createKeyObj).toList();
                dataProvider.updateElementData(condProKeys, fieldsToUpdate);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        }
    }

    @Override
    public void updateEntities(List<? extends DataSetKey> keysToUpdate) {
        // A null or empty key list is rejected here.
        SafeGuard.notEmptyCollection(keysToUpdate, "The keys to update must not be null or empty!");

        List<ProKeyObj> elementKeys = getKeys(keysToUpdate, ProKeyObj.class);
        List<ArtKeyObj> articleKeys = getKeys(keysToUpdate, ArtKeyObj.class);

        Set<DataSetKey> updateKeySet = new HashSet<>();

        if (!elementKeys.isEmpty()) {
            // A variant key of 0 stands for the base entry and is expanded to every variant the
            // layout model knows for that base key. Keys with a nonzero variant are kept as given,
            // and the set removes duplicates.
            if (elementKeys.stream().anyMatch(proKey -> 0 == proKey.getProkavkeyi())) {
                List<ProKeyObj> elemKeys = elementKeys.stream().filter(proKey -> 0 == proKey.getProkavkeyi())
                        .map(ProKeyObj::getProkeyi)
                        .flatMap(baseKey -> layoutModel.getElementVariants(baseKey).stream())
                        .collect(Collectors.toList());
                updateKeySet.addAll(elemKeys);

                updateKeySet.addAll(elementKeys.stream().filter(proKey -> 0 != proKey.getProkavkeyi()).collect(Collectors.toList()));
            } else {
                updateKeySet.addAll(elementKeys);
            }
        }

        if (!articleKeys.isEmpty()) {
            if (articleKeys.stream().anyMatch(artKey -> 0 == artKey.getArtkavkeyi())) {
                // Article variants come back as variant keys, so each one is joined with its base
                // key into a new article key.
                List<ArtKeyObj> artKeys = articleKeys.stream().filter(artKey -> 0 == artKey.getArtkavkeyi()).map(ArtKeyObj::getArtkeyi)
                        .flatMap(baseKey -> layoutModel.getArticleVariants(baseKey).stream()
                                .map(kavKey -> new ArtKeyObj(baseKey.intValue(), kavKey.getKavkeyi())))
                        .collect(Collectors.toList());
                updateKeySet.addAll(artKeys);
                updateKeySet.addAll(articleKeys.stream().filter(artKey -> 0 != artKey.getArtkavkeyi()).collect(Collectors.toList()));
            } else {
                updateKeySet.addAll(articleKeys);
            }
        }

        try {
            // All keys are loaded in one call, and the same keys are then used to update the
            // layout model. A load failure is logged and rethrown unchecked.
            DataSet[] preloadedData = prelayoutService.getLIMDP().loadAll(updateKeySet.toArray(DataSetKey[]::new));
            DefaultModelPopulator modelPopulator = new DefaultModelPopulator(layoutModel);
            modelPopulator.setData(List.of(preloadedData));
            modelPopulator.updateAll(updateKeySet.stream().toList());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

    }

    @Override
    public void updateLayoutModel(boolean withUiRefresh) {
        boolean refreshDocumentRange = false;
        boolean refreshVariants = false;
        // The reload check is captured before the flags are reset below, so refreshUI still learns
        // whether this call reloaded.
        boolean isReloadRequired = isReloadNeeded();
        // A reload also clears the refresh flag, so the refresh step below is skipped unless
        // something in between sets it again. Both variants and document range are refreshed
        // afterwards.
        if (isReloadNeeded()) {
            prelayoutModel.setRefreshPlaceholderCacheNeeded(true);
            reload();
            setRefreshNeeded(false);
            setReloadNeeded(false);
            refreshVariants = true;
            refreshDocumentRange = true;
            prelayoutModel.getDocumentLockState().evictCaches();
            restoreVisibleAndEditableDocumentVariants();
        }
        if (isRefreshNeeded()) {
            refreshModel();
            setRefreshNeeded(false);
            // A refresh that follows in the same call drops the document range refresh again, so
            // only variants are refreshed then.
            refreshDocumentRange = false;
            refreshVariants = true;
        }

        if (isAssignmentModeActive() && isBridgeSearchSectionRefreshNeeded()) {
            AssignmentModelDispatcher assignmentModeDispatcher = getAssignmentModeDispatcher();
            if (null != assignmentModeDispatcher) {
                assignmentModeDispatcher.refreshSearchResults();
            }
        }
        // Variants and planning view are refreshed on every call, even when neither flag was set.
        refreshVariantAndPlanningView(refreshDocumentRange, refreshVariants, false);
        refreshCurrentAssemblyModel(true);
        if (withUiRefresh) {
            refreshUI(isReloadRequired);
        }
    }

    @Override
    public void updateLayoutModel() {
        updateLayoutModel(true);
    }

    @Override
    public void refreshUI(boolean onReload) {
        prelayoutToolbar.refresh();
        if (onReload) {
            prelayoutContent.reload();
            prelayoutNavigation.reload();
        } else {
            prelayoutContent.refresh();
            prelayoutNavigation.refresh();
        }
    }

    public void refreshSelection() {
        prelayoutContent.refreshSelection();
        prelayoutToolbar.refresh();
    }

    public void refreshCurrentAssemblyModel(boolean isLayoutModified) {
        // Only layout assembly models are refreshed; any other active model is left alone. Errors
        // are logged and not rethrown.
        if (null != activeAssemblyModel && activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
            LayoutAssemblyInteractionModel assemblyModel = (LayoutAssemblyInteractionModel) activeAssemblyModel;
            AssemblyMode currentAssemblyMode = assemblyModel.getAssemblyMode();
            AbstractModeDispatcher dispatcher = getCurrentModeDispatcher();
            try {
                switch (currentAssemblyMode) {
                case PAGE_LAYOUT: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                case ASSIGNMENT: {
                    // do not update search context element and box filter if some element is still modified but not saved yet
                    boolean isAfterSave = isLayoutModelDirty.isEmpty() && prelayoutSettings.isAutomaticUpdateOfSearchfoldersOnSave();
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(isAfterSave);
                    }
                    break;
                }
                case DATA_EDIT: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                case LAYOUT: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                case PRICE_PLANNING: {
                    if (dispatcher != null) {
                        dispatcher.handleRefreshedContent(false);
                    }
                    break;
                }
                default:
                    break;
                }

                // The assembly model itself is refreshed after its dispatcher, whatever the mode.
                assemblyModel.handleRefreshedContent(false);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
    }

    protected void updateModel(List<ElementSplitChangeLog> elementSplitChangeLogs, boolean dirtyState) {
        if (null != elementSplitChangeLogs && !elementSplitChangeLogs.isEmpty()) {
            List<DataSetKey> keysToLoad = new ArrayList<>();
            // The bridge selection is refreshed only when elements changed; logs that touch
            // components alone do not trigger it.
            boolean needBridgeRefresh = elementSplitChangeLogs.stream().anyMatch(
                    elementSplitChangeLog -> elementSplitChangeLog.getUpdatedElements().length > 0
                            || elementSplitChangeLog.getDeletedElements().length > 0
                            || elementSplitChangeLog.getNewElements().length > 0);

            elementSplitChangeLogs.forEach(elementSplitChangeLog -> {
                // Remove the deleted and updated components
                Arrays.asList(elementSplitChangeLog.getDeletedComponents()).forEach(layoutModel::removeComponent);
                Arrays.asList(elementSplitChangeLog.getUpdatedComponents()).forEach(layoutModel::removeComponent);

                // Remove the deleted and updated element variants from the model
                Arrays.asList(elementSplitChangeLog.getDeletedElements())
                        .forEach(proKeyToRemove -> layoutModel.removeElement(proKeyToRemove, true));
                Arrays.asList(elementSplitChangeLog.getUpdatedElements())
                        .forEach(proKeyToRemove -> layoutModel.removeElement(proKeyToRemove, true));

                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedComponents()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewComponents()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedElements()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewElements()));
            });

            // Populate the updated and new entities into the model
            ModelPopulatorWrapper modelPopulator = getModelPopulator();
            // All logs are collected first, so entities are populated in one call after every
            // removal is done.
            modelPopulator.populateNewEntities(keysToLoad);
            refreshModel();
            // The dirty state is set only after the model refresh.
            setDirtyState(dirtyState);
            if (needBridgeRefresh) {
                refreshEleRasSelection();
            }
        }
    }

    @Override
    public void setHasHistoryEntriesFlag(String rasterFieldId, Boolean hasHistoryEntries) {
        hasHistoryEntriesMap.put(rasterFieldId, hasHistoryEntries);
    }

    @Override
    public boolean getHasHistoryEntriesFlag(String rasterFieldId) {
        // Raster fields that were never set report no history entries.
        return hasHistoryEntriesMap.getOrDefault(rasterFieldId, false);
    }

    @Override
    public void clearHistoryEntriesFlags() {
        // Both the per-field map and the flags on the raster fields are reset, so no raster field
        // keeps a stale flag.
        hasHistoryEntriesMap.clear();
        if (prelayoutModel != null) {
            prelayoutModel.getPLObjects(PrelayoutRasterField.class)
                    .forEach(prelayoutRasterField -> prelayoutRasterField.setHasHistoryEntries(false));
        }
    }

    public Set<String> getCurrentSelectedIds() {
        // A copy is returned, in the order the selection context gives.
        return new LinkedHashSet<>(selectionContext.getPrelayoutObjectIds());
    }

    public boolean isHorizontalVertical() {
        return whiteBoardHorizontalVertical;
    }

    public void setHorizontalVertical(boolean whiteBoardHorizontalVertical) {
        this.whiteBoardHorizontalVertical = whiteBoardHorizontalVertical;
        prelayoutContent.setHorizontalVertical(whiteBoardHorizontalVertical);
    }

    public int getColumns() {
        return prelayoutContent.getColumns();
    }

    public void setColumns(int columns) {
        prelayoutContent.setColumns(columns);
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return WhiteboardLayoutToolbarConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR;
    }

    @Override
    public PushAwayMode getPushAwayMode() {
        IPropertiesGroupAction actionPushAwayRasterFields = prelayoutToolbar
                .getAction(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS.getId());
        List<IMenuOption> menuOptions = actionPushAwayRasterFields.getOptions();
        // The first selected option decides the mode. With no selected option the mode is NONE.
        Optional<IMenuOption> optSelectedOption = menuOptions.stream().filter(IMenuOption::isSelected).findFirst();
        if (optSelectedOption.isPresent()) {
            IMenuOption selectedMenuOption = optSelectedOption.get();
            return PushAwayMode.getEnum(selectedMenuOption.getId());
        }
        return PushAwayMode.NONE;
    }

    @Override
    public List<DokKeyObj> getPreviousSelectedDocumentKeys() {
        // The live list is returned, so callers see later changes and can alter it.
        return prevSelectedDokKeys;
    }

    @Override
    public List<DokKeyObj> getCurrentSelectedDocumentKeys() {
        return currSelectedDokKeys;
    }

    @Override
    public List<DokKeyObj> getChangedDocumentKeys() {
        return changedDocumentKeys;
    }

    @Override
    public void resetChangedDocumentKeys() {
        changedDocumentKeys.clear();
    }

    /**
     * The live set is returned, not a copy.
     */
    public Set<Integer> getCompressedBaseDocumentKeys() {
        return compressedDocumentKeys;
    }

    public void setCompressedDocumentKeys(Collection<Integer> compressedBaseDocumentKeys) {
        // The old keys are always dropped. Null or empty input leaves the set empty.
        compressedDocumentKeys.clear();
        if (compressedBaseDocumentKeys != null && !compressedBaseDocumentKeys.isEmpty()) {
            compressedDocumentKeys.addAll(compressedBaseDocumentKeys);
        }
    }

    /**
     * @param assemblyModel - the assembly interaction model to save
     * @return <code>true</code> if the given assembly interaction model has been saved successfully.
     */
    private boolean saveLayoutAssemblyInteractionModel(LayoutAssemblyInteractionModel assemblyModel) {
        AssemblyMode assemblyMode = assemblyModel.getAssemblyMode();
        try {
            // do the save operation of the assembly mode state
            assemblyModel.saveChanges(null, null);
            boolean resetCaches = prelayoutSettings.isResetCachesOnProductEditModeSaving();
            // The caches are cleared only for DATA_EDIT and only when the setting asks for it. The
            // mode is then marked clean and a full reload is requested.
            if (AssemblyMode.DATA_EDIT.equals(assemblyMode) && resetCaches) {
                prelayoutModel.getTokenResultCache().clear();
                prelayoutModel.getScriptResultCache().clear();
                bridgeModelDirtyStates.put(assemblyMode, Boolean.FALSE);
                setReloadNeeded(true);
            }
            return true;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            dialogFactory.showErrorDialog("Bridge model [" + assemblyMode + "] couldn't be saved!", ce);
        }
        return false;
    }

    /**
     * @return a list of all layout assembly interaction models with a changed state
     */
    private List<LayoutAssemblyInteractionModel> getDirtyLayoutAssemblyInteractionModels() {
        List<LayoutAssemblyInteractionModel> dirtyLayoutAssemblyModels = new ArrayList<>();
        LayoutAssemblyInteractionModel pageLayoutAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.PAGE_LAYOUT);
        // The dirty state is read only when a save is needed, and it is unboxed, so every mode
        // checked here needs an entry in bridgeModelDirtyStates by then. The models are checked in
        // this order, and the list keeps that order. PRICE_PLANNING is never included.
        if (pageLayoutAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.PAGE_LAYOUT)) {
            dirtyLayoutAssemblyModels.add(pageLayoutAssemblyModel);
        }

        LayoutAssemblyInteractionModel assignmentModeAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.ASSIGNMENT);
        if (assignmentModeAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.ASSIGNMENT)) {
            dirtyLayoutAssemblyModels.add(assignmentModeAssemblyModel);
        }

        LayoutAssemblyInteractionModel layoutModeAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.LAYOUT);
        if (layoutModeAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.LAYOUT)) {
            dirtyLayoutAssemblyModels.add(layoutModeAssemblyModel);
        }

        LayoutAssemblyInteractionModel dataEditModeAssemblyModel = getLayoutAssemblyInteractionModel(AssemblyMode.DATA_EDIT);
        if (dataEditModeAssemblyModel.isSaveNeeded() && bridgeModelDirtyStates.get(AssemblyMode.DATA_EDIT)) {
            dirtyLayoutAssemblyModels.add(dataEditModeAssemblyModel);
        }

        return dirtyLayoutAssemblyModels;
    }

    /**
     * Get the bridge model for the given assembly mode.
     *
     * @param assemblyMode - the assembly mode for which the appropriate layout assembly interaction model shall get delivered
     * @return the layout assembly interaction model for the given assembly mode.
     */
    private LayoutAssemblyInteractionModel getLayoutAssemblyInteractionModel(AssemblyMode assemblyMode) {
        // PAGE_LAYOUT is stored under LayoutMode.RASTER. The result is null when no model is
        // registered for the mode.
        LayoutMode mode = resolveLayoutMode(assemblyMode);
        return assemblyModelsMap.get(mode);
    }

    /**
     * Resolves the appropriate layout mode for the given assembly mode.
     *
     * @param assemblyMode - the assembly mode to resolve
     * @return the appropriate layout mode
     */
    private LayoutMode resolveLayoutMode(AssemblyMode assemblyMode) {
        LayoutMode mode;
        switch (assemblyMode) {
        case ASSIGNMENT: {
            mode = LayoutMode.ASSIGNMENT;
            break;
        }
        case PAGE_LAYOUT: {
            mode = LayoutMode.RASTER;
            break;
        }
        case DATA_EDIT: {
            mode = LayoutMode.DATA_EDIT;
            break;
        }
        case LAYOUT: {
            mode = LayoutMode.LAYOUT;
            break;
        }
        default:
            // Modes without a mapping, such as PRICE_PLANNING, throw here.
            throw new IllegalArgumentException("The given assembly mode [" + assemblyMode + "] is for resolution not supported!");
        }
        return mode;
    }

    public boolean handleDrop(DragData dragData) {
        if (dragData == null) {
            return false;
        } else if (handleInvalidRasterLayoutAndContentChangeDrop(dragData)) {
            return false;
        } else if (!dragData.isValid()) {
            return false;
        }

        // The source model for the drag source
        IWhiteboardPrelayoutInteractionModel sourceModel = dragData.getSourceModel() == null ? this : dragData.getSourceModel();
        Operation operation = dragData.getOperation();
        // Only the two raster layout and content operations have their own handling; every other
        // operation goes through the standard prelayout drop.
        if (Operation.MOVE_RASTER_LAYOUT_AND_CONTENT_TO_PAGE == operation) {
            return handleMoveRasterLayoutAndContentToPageDrop(dragData, sourceModel);
        } else if (Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT == operation) {
            return handleChangeRasterLayoutAndContentDrop(dragData, sourceModel);
        } else {
            return handleStandardPrelayoutDrop(dragData, sourceModel);
        }
    }
}
