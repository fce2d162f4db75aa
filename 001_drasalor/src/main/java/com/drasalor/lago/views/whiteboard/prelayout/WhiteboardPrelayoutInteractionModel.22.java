package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Module view of the whiteboard prelayout. It keeps the selection of prelayout objects and their
 * documents, handles document locks for variants, and holds one layout assembly model per layout
 * mode.
 */
public class WhiteboardPrelayoutInteractionModel
        extends
        CustomModuleView
        implements IWhiteboardPrelayoutInteractionModel {
    protected WhiteboardPrelayoutManager prelayoutManager;
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;
    private boolean selectionChangeConfirmDialogOpen;
    private final boolean checkForOpenJobs;
    protected boolean isRefreshNeeded;
    protected boolean isReloadNeeded;
    private boolean pickUpMode;
    public AssemblyInteractionModel activeAssemblyModel;
    /**
     * One assembly model per layout mode. An EnumMap keeps iteration in enum order and rejects
     * null keys.
     */
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
    private List<KavKeyObj> elementSplitSelection;
    protected LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    protected WhiteboardPrelayoutService prelayoutService;
    /**
     * Starts as an empty context, so selection comparisons work before the first selection is
     * applied.
     */
    private SelectionContext selectionContext = createEmptySelectionContext();
    /**
     * Both key lists are final and are refilled in place, never replaced.
     */
    private final List<DokKeyObj> prevSelectedDokKeys;
    private final List<DokKeyObj> currSelectedDokKeys;
    private LayoutMode layoutMode;
    /**
     * Dirty flags are recorded per assembly mode, so switching the active model does not lose
     * another mode's unsaved state.
     */
    private Map<AssemblyMode, Boolean> bridgeModelDirtyStates = new EnumMap<>(AssemblyMode.class);

    /**
     * Keys that are null or have a base key of zero or less are ignored, so the models keep their
     * previous context. The active model is reconfigured only after every model has the new
     * context.
     */
    protected void setDocumentContextForAssemblyModels(DokKeyObj dokKey) {
        if (dokKey != null && dokKey.getDokkeyi() > 0) {
            Collection<LayoutAssemblyInteractionModel> assemblyModels = assemblyModelsMap.values();
            for (AssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
                assemblyInteractionModel.setDocumentContext(dokKey);
            }
            if (activeAssemblyModel != null) {
                activeAssemblyModel.configure(configuration, uicModel, false, false, false);
            }
        }
    }

    /**
     * Merges the given variants into the visible ones (or removes them), then stores them sorted
     * by variant name. Duplicate keys collapse because a set is used.
     */
    protected void setDocumentVariantsVisible(List<KavKeyObj> kavKeys, boolean isVisible) {
        List<KavKeyObj> currentVisibleVariantKeys = prelayoutModel.getVariants();
        Set<KavKeyObj> visibleVariants = new HashSet<>();
        visibleVariants.addAll(currentVisibleVariantKeys);

        // unchecked means that the document variant shall not be visible anymore,
        // so it is removed from visibleVariants.
        for (KavKeyObj kavKey : kavKeys) {
            if (isVisible) {
                if (!visibleVariants.contains(kavKey)) {
                    visibleVariants.add(kavKey);
                }
            } else {
                visibleVariants.remove(kavKey);
            }
        }
        // Keyed by variant name. Two variants with the same name keep only the last one loaded. A
        // variant whose data fails to load is logged and dropped from the visible list.
        Map<String, KavKeyObj> visibleVariantsMap = new HashMap<>();
        for (KavKeyObj kavKeyObj : visibleVariants) {
            KavData kavData;
            try {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                kavData = (KavData) dataProvider.load(kavKeyObj);
                visibleVariantsMap.put(kavData.getKavbezc(), kavKeyObj);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
        }
        // Ascending by name. For example, variants named "B" and "A" are stored as A, B.
        List<KavKeyObj> visibleVariantsSorted = visibleVariantsMap.entrySet().stream()
                .sorted(Comparator.comparing(Map.Entry::getKey)).map(Map.Entry::getValue).toList();
        prelayoutModel.setVariants(visibleVariantsSorted);
        refreshModel();
        refreshNavigationTreeData();
    }

    /**
     * Set document variants editable/locked
     *
     * @param kavKeysToSet to be set editable/locked
     * @param isEditable   to be set (true=locked, false=unlocked)
     * @return List<KavKeyObj> kavKeys which got locked/unlocked
     */
    @Override
    public List<KavKeyObj> setEditability(Collection<KavKeyObj> kavKeysToSet,
            boolean isEditable) {
        // Null or empty input changes nothing and reports nothing.
        if (kavKeysToSet == null || kavKeysToSet.isEmpty()) {
            return Collections.emptyList();
        }
        PrelayoutDocumentLockState documentLockState = this.prelayoutModel.getDocumentLockState();
        // get previously locked DokKeyObj
        List<DokKeyObj> alreadyLockedDocumentKeys = documentLockState.getLockedDocumentKeys();
        HashSet<DokKeyObj> unlock = new HashSet<>();
        HashSet<DokKeyObj> lock = new HashSet<>();
        // isEditable applies to every key, so only one of lock and unlock can be filled in this
        // loop.
        for (KavKeyObj kavKey : kavKeysToSet) {
            List<DokKeyObj> documentVariantKeys = gePhysicalDocumentVariants(kavKey);
            if (isEditable) {
                // set to edit. Fill candidates for locks
                for (DokKeyObj dokKey : documentVariantKeys) {
                    if (!alreadyLockedDocumentKeys.contains(dokKey)) {
                        // in set to lock, but not already locked
                        lock.add(dokKey);
                    }
                }
            } else {
                // set to view. Fill candidates for un-locks
                for (DokKeyObj dokKey : documentVariantKeys) {
                    if (alreadyLockedDocumentKeys.contains(dokKey)) {
                        // in set to unlock, but already locked
                        unlock.add(dokKey);
                    }
                }
            }
        }

        // discard all documents which are not locked by the prelayout

        ArrayList<DokKeyObj> remove = new ArrayList<>();
        // Only locks held by the prelayout may be released here. Others stay in place and are not
        // reported.
        for (DokKeyObj dokKey : unlock) {
            if (!documentLockState.isLockedByPrelayout(dokKey)) {
                // can't be unlocked
                remove.add(dokKey);
            }
        }
        unlock.removeAll(remove);
        remove.clear();
        // Base keys are collected before any lock is taken. Variants of one base document
        // collapse, e.g. documents (5,1) and (5,2) give {5}.
        Set<Integer> lockDocumentsBaseKeys = new HashSet<>();
        for (DokKeyObj dokKeyObj : lock) {
            lockDocumentsBaseKeys.add(dokKeyObj.getDokkeyi());
        }
        lock.removeAll(remove);
        remove.clear();

        if (!lock.isEmpty()) {
            // Without auto-locking, the prelayout first takes its own locks. Documents now held by
            // it are dropped, so they are not requested a second time below.
            if (!this.prelayoutSettings.isAutoLockDocuments()) {
                acquireOwnDocumentLocks(lockDocumentsBaseKeys, kavKeysToSet);
                Iterator<DokKeyObj> iterator = lock.iterator();
                while (iterator.hasNext()) {
                    if (documentLockState.isLockedByPrelayout(iterator.next())) {
                        iterator.remove();
                    }
                }
            }
            try {
                // In pick-up mode no lock is requested, and the candidates remain in lock for the
                // result.
                if (!lock.isEmpty() && !isPickUpMode()) {

                    // now lock. Only those left. Already locked ones have been discarded
                    ILayoutInteractionModelDataProvider dataProvider = this.prelayoutService.getLIMDP();
                    ArrayList<DokKeyObj> documentsToLock = new ArrayList<>(lock);
                    // The returned map holds only denied documents. An empty map means every
                    // requested document was locked.
                    Map<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> docLockReasons = documentLockState.lockDocuments(
                            dataProvider, documentsToLock);
                    if (!docLockReasons.isEmpty()) {
                        // show error message
                        ListMap<PrelayoutDocumentLockState.LockDeniedReasonEnum, DokKeyObj> lockDenialsByType = new ListMap<>();
                        for (Map.Entry<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> entry : docLockReasons
                                .entrySet()) {
                            lockDenialsByType.put(entry.getValue(), entry.getKey());
                        }
                        StringBuilder message = new StringBuilder();
                        for (PrelayoutDocumentLockState.LockDeniedReasonEnum lockDeniedReason : lockDenialsByType
                                .keySet()) {
                            // Each reason is grouped two ways, by base document and by variant.
                            // The grouping used decides whether one line lists variants per
                            // document or pages per variant.
                            ListMap<Integer, KavKeyObj> groupedByDokKey = new ListMap<>();
                            ListMap<KavKeyObj, Integer> groupedByVarKey = new ListMap<>();
                            for (DokKeyObj doKey : lockDenialsByType.get(lockDeniedReason)) {
                                // kavKeys
                                KavKeyObj kavKey = new KavKeyObj(doKey.getDokkavkeyi());
                                int dokkeyi = doKey.getDokkeyi();
                                groupedByDokKey.put(dokkeyi, kavKey);
                                groupedByVarKey.put(kavKey, dokkeyi);
                                // Denied documents are removed so the result reports only
                                // documents that were really locked.
                                lock.remove(doKey); // denied documents are not reported as locked
                            }
                            BlockTextId reasonId;
                            switch (lockDeniedReason) {
                                case INSUFFICIENT_PERMISSIONS:
                                    reasonId = PreLayoutViewResId.LockDenialErrorType_insufficientPermissions;
                                    break;
                                case LOCKED_BY_ANOTHER_USER:
                                    reasonId = PreLayoutViewResId.LockDenialErrorType_alreadyLocked;
                                    break;
                                default:
                                    reasonId = PreLayoutViewResId.LockDenialErrorType_unknown;
                            }
                            // Uses the per-document form when there are fewer document groups than
                            // variant groups. Ties use the per-variant form.
                            if (groupedByDokKey.size() < groupedByVarKey.size()) {
                                for (Integer dokKey : groupedByDokKey.keySet()) {
                                    if (!message.isEmpty()) {
                                        message.append("\n");
                                    }
                                    List<KavKeyObj> list = groupedByDokKey.get(dokKey);
                                    LayoutDocument document = layoutModel
                                            .getDocument(new DokKeyObj(dokKey.intValue(), list.get(0).getKavkeyi()));
                                    message.append(CMMessageFormat.format(
                                            dataProvider.getResourceText(PreLayoutViewResId.LockDenialErrorForVariants),
                                            new Object[]{document
                                                    .getWorkingPageFrom(),
                                            document.getWorkingPageTo(),
                                            getVariantInfoAccessor().getDisplayNames(list),
                                            dataProvider.getResourceText(
                                                    reasonId)}));
                                }
                            } else {
                                for (KavKeyObj kavKey : groupedByVarKey.keySet()) {
                                    if (!message.isEmpty()) {
                                        message.append("\n");
                                    }
                                    List<Integer> list = groupedByVarKey.get(kavKey);
                                    StringBuilder documentsToFormat = new StringBuilder();
                                    for (Integer integer : list) {
                                        LayoutDocument document = layoutModel
                                                .getDocument(new DokKeyObj(integer.intValue(), kavKey.getKavkeyi()));
                                        if (!documentsToFormat.isEmpty()) {
                                            documentsToFormat.append(", ");
                                        }
                                        // Ranges are written as "from-to" and joined by ", ", e.g.
                                        // "3-4, 9-12".
                                        documentsToFormat.append(
                                                document.getWorkingPageFrom() + "-" + document.getWorkingPageTo());
                                    }
                                    message.append(CMMessageFormat.format(
                                            dataProvider.getResourceText(
                                                    PreLayoutViewResId.LockDenialErrorForDocuments),
                                            new Object[]{documentsToFormat,
                                            getVariantInfoAccessor().getDisplayName(kavKey),
                                            dataProvider.getResourceText(
                                                    reasonId)}));
                                }
                            }
                        }
                        AbstractSimpleDialog simpleDialog = this.prelayoutManager.getSimpleDialog();
                        // The refresh is flagged before the dialog opens, because the dialog may
                        // return before it is closed.
                        setRefreshNeeded(true);
                        simpleDialog.showMessage("", message.toString(), event -> updateLayoutModel());
                        // updateLayoutModel() must be called as lambda, since it might be executed
                        // after showMessage(...) has returned
                    }
                }
            } catch (ComoException e) {
                // A lock failure is only logged. The method still goes on to unlock and build the
                // result.
                Logger.APPLICATION.error(e);
            }
        }

        List<KavKeyObj> resultKavKeys = new ArrayList<>();

        // unlock after lock
        if (!unlock.isEmpty()) {
            unlockDocumentsImpl(new ArrayList<>(unlock), true);
            // Result keys come from document keys, so a variant appears once per affected document
            // of it.
            resultKavKeys = unlock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).toList();
        } else if (!lock.isEmpty()) {
            resultKavKeys = lock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).toList();
        }

        return resultKavKeys;
    }

    @Override
    public void setElementSplitSelection(List<KavKeyObj> elementSplitSelection) {
        this.elementSplitSelection = elementSplitSelection;
    }

    /**
     * Collects the focused documents, plus all variants of their base documents when asked. Each
     * document is then mapped to its master key if virtual. Documents missing from the layout
     * model are skipped. This only opens the confirmation dialog and does not mark anything done
     * itself.
     */
    public void setJobsToDone(boolean allDocumentVariants) {
        Set<DokKeyObj> affectedDocumentKeys = new HashSet<>(this.selectionContext.getFocusedDocumentKeys());
        // consider to map any key to key of master document, if document is virtual
        if (allDocumentVariants) {
            for (DokKeyObj dokKeyObj : this.selectionContext.getFocusedDocumentKeys()) {
                affectedDocumentKeys.addAll(layoutModel.getDocumentVariants(dokKeyObj.getDokkeyi()));
            }
        }
        Set<DokKeyObj> affectedMasterDocumentKeys = new HashSet<>();
        for (DokKeyObj dokKeyObje : affectedDocumentKeys) {
            LayoutDocument document = this.layoutModel.getDocument(dokKeyObje);
            if (document != null) {
                affectedMasterDocumentKeys.add(
                        document.isVirtual() ? document.getVirtualMasterKey() : document.getKey());
            }
        }
        LayoutInteractionDialogFactory.showConfirmBeforeSetJobsToDoneDialog(this, allDocumentVariants,
                affectedMasterDocumentKeys);
    }

    @Override
    public List<DokKeyObj> setJobsToDone(Collection<DokKeyObj> affectedDocuments) {
        // Open jobs are checked again after the data provider has updated them, so the view
        // reflects the new state.
        List<DokKeyObj> retval = getLayoutDataProvider().setJobsToDone(affectedDocuments);
        checkForOpenJobs();
        return retval;
    }

    public void setLayoutModelDirty(boolean isLayoutModelDirty) {
        setDirtyState(isLayoutModelDirty);
    }

    public void setModified(List<ProKeyObj> elementVariants) {
        // Raster fields of the given element variants are marked through the model visitor before
        // the view is flagged dirty.
        this.layoutModel.accept(new RasterFieldModificator(elementVariants));
        this.setDirtyState(true);
    }

    public void setPickUpMode(boolean pickUpMode) {
        this.pickUpMode = pickUpMode;
    }

    @Override
    public void setRasterFieldsDetailsVisible(boolean visible) {
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction action = visibilityActionSet
                .getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY);
        // A refresh happens only when the toggle state actually changes.
        if (action != null && action.isSelected() != visible) {
            action.setSelected(visible);
            refreshModel();
        }

    }

    private void setRedoState(boolean enabled) {
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (group != null) {
            IPropertiesGroupAction action = group
                    .getActionByID(LayoutInteractionModelBuilder.ACTION_REDO);
            if (action != null) {
                action.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setRefreshNeeded(boolean isRefreshNeeded) {
        this.isRefreshNeeded = isRefreshNeeded;
    }

    @Override
    public void setReloadNeeded(boolean isReloadNeeded) {
        this.isReloadNeeded = isReloadNeeded;
    }

    @Override
    public void setSaveableModelDirty(boolean saveNeeded) {
        // Only a layout assembly model carries an assembly mode. For any other active model the
        // dirty state is not recorded.
        if (this.activeAssemblyModel != null && this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel laim) {
            AssemblyMode assemblyMode = laim.getAssemblyMode();
            bridgeModelDirtyStates.put(assemblyMode, saveNeeded);
            this.prelayoutToolbar.refresh();
        }
    }

    public void setSelectedOptions(String groupId,
            String actionId,
            String optionId) {
        PropertiesGroup group = getGroup(groupId);
        if (group != null) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null) {
                action.setAdditionalOptionActivated(optionId, null);
            }
        }
    }

    public void setSelection(Collection<String> selectedIDs) {
        // check for old save confirm dialog in progress, otherwise reentrance will
        // happen
        // due to veto code inside
        List<String> ids = normalizeSelectedIdsForSelectionChange(selectedIDs);
        if (this.selectionChangeConfirmDialogOpen) {
            refreshRejectedSelectionChange(ids);
            return;
        }
        if (isSaveConfirmationRequiredForSelectionChange(ids)) {
            showSaveConfirmationBeforeSelectionChange(ids);
            return;
        }
        applySelection(ids);
    }

    /**
     * Raster field ids are replaced by the ids derived from their raster field objects. Ids with
     * the prefix that map to no raster field are dropped.
     */
    private List<String> normalizeSelectedIdsForSelectionChange(Collection<String> selectedIDs) {
        ArrayList<String> ids = new ArrayList<>(normalizeSelectedIds(selectedIDs));
        List<String> rasterfieldIds = ids.stream().filter(id -> id.startsWith("Rasterfield-"))
                .toList();
        if (!rasterfieldIds.isEmpty()) {
            ids.removeAll(rasterfieldIds);
            List<PrelayoutRasterField> prelayoutRasterFields = getPrelayoutRasterFields(rasterfieldIds);
            List<String> rasterFieldIdsToSelect = getSelectedPrelaoyoutRasterFieldIds(prelayoutRasterFields);
            ids.addAll(rasterFieldIdsToSelect);
        }
        return ids;
    }

    private boolean isSaveConfirmationRequiredForSelectionChange(Collection<String> selectedIDs) {
        // Compared as sets, so the same ids in another order or with duplicates count as no change
        // and never ask to save.
        if (this.selectionContext.getPrelayoutObjectIds().equals(new HashSet<>(selectedIDs))) {
            return false;
        }
        return isDataEditDispatcherSaveNeeded();
    }

    private boolean isDataEditDispatcherSaveNeeded() {
        // Only data edit mode with a data edit dispatcher can require saving. Any other mode or
        // dispatcher gives false.
        if (!LayoutMode.DATA_EDIT.equals(this.layoutMode)) {
            return false;
        }
        LayoutAssemblyInteractionModel assemblyModel = getLayoutAssemblyInteractionModel(LayoutMode.DATA_EDIT);
        if (assemblyModel == null) {
            return false;
        }
        return assemblyModel.getCurrentModeDispatcher()
                .filter(DataEditDispatcher.class::isInstance)
                .map(DataEditDispatcher.class::cast)
                .map(DataEditDispatcher::isSaveNeeded)
                .orElse(false);
    }

    private void refreshRejectedSelectionChange(List<String> ids) {
        // The previous keys are copied first. The requested documents are added only for the
        // duration of this refresh, so they are redrawn back to their old state. The finally block
        // restores the list even if the refresh throws.
        List<DokKeyObj> previousSelectedDocumentKeys = new ArrayList<>(this.prevSelectedDokKeys);
        try {
            this.prevSelectedDokKeys.addAll(getAffectedDocumentKeys(ids));
            refreshSelection();
        } finally {
            this.prevSelectedDokKeys.clear();
            this.prevSelectedDokKeys.addAll(previousSelectedDocumentKeys);
        }
    }

    private void showSaveConfirmationBeforeSelectionChange(List<String> selectedIDs) {
        // The manager's dialog is preferred, then the shared instance.
        AbstractSimpleDialog simpleDialog = this.prelayoutManager != null ? this.prelayoutManager.getSimpleDialog()
                : null;
        if (simpleDialog == null) {
            simpleDialog = AbstractSimpleDialog.getInstance();
        }
        if (simpleDialog == null) {
            // fail safe: do not block selection when no dialog is available
            refreshSelection();
            return;
        }

        // Set before the dialog is shown, so selection changes arriving while it is open are
        // refused. It is cleared in the listener whatever button is pressed.
        this.selectionChangeConfirmDialogOpen = true;
        String text = getLayoutDataProvider().getResourceText(CommonResourcesResId.SaveQuestion);
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
            try {
                if (IPEDialog.ButtonId.YES.equals(pressedButton)) {
                    // The new selection is applied only if saving succeeded. Otherwise the views
                    // are redrawn with the old selection.
                    if (saveLayout()) {
                        applySelection(selectedIDs);
                    } else {
                        executeRefreshSelection();
                    }
                } else if (IPEDialog.ButtonId.NO.equals(pressedButton)) {
                    // Choosing not to save discards the open AFL creation controls before the
                    // selection changes.
                    if (this.isAflCreationModelDirty()) {
                        this.removeCreateAflEditorControls();
                    }
                    applySelection(selectedIDs);
                } else {
                    // Any other button, such as closing the dialog, keeps the old selection.
                    executeRefreshSelection();
                }
            } finally {
                this.selectionChangeConfirmDialogOpen = false;
            }
        };
        simpleDialog.showConfirmDialog("", text, buttonClickListener, AbstractSimpleDialog.YES_NO);
    }

    private void applySelection(List<String> ids) {
        // Computed before the lists change. The old current keys become the previous ones, then
        // the current keys are replaced. The selection context is rebuilt before the views refresh
        // so they read the new one.
        List<DokKeyObj> currSelectedDocumentKeys = getAffectedDocumentKeys(ids);
        prevSelectedDokKeys.clear();
        prevSelectedDokKeys.addAll(currSelectedDokKeys);
        currSelectedDokKeys.clear();
        currSelectedDokKeys.addAll(currSelectedDocumentKeys);
        rebuildSelectionContext(ids);
        executeRefreshSelection();
    }

    private void executeRefreshSelection() {
        refreshVariantAndPlanningView(true, false, true);
        refreshSelection();
    }

    private List<PrelayoutRasterField> getPrelayoutRasterFields(Collection<String> prelayoutObjectIds) {
        // Null gives an empty list. Ids that map to no raster field are skipped.
        if (prelayoutObjectIds != null) {
            List<PrelayoutRasterField> prelayoutRasterFields = new ArrayList<>();
            for (String prelayoutObjectId : prelayoutObjectIds) {
                PrelayoutObject<?> prelayoutObject = getMappedObject(prelayoutObjectId);
                if (prelayoutObject != null && prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
                    prelayoutRasterFields.add(prelayoutRasterField);
                }
            }
            return prelayoutRasterFields;
        } else {
            return Collections.emptyList();
        }
    }
}
