package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    private final KatKeyObj catalogKey;
    final ILayoutInteractionModelDataProvider dataProvider;
    public LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;

    private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;
    private final ListMap<String, String> spreadRangeToSpreadsMapping;
    /**
     * Dirty flags are kept per document key.
     */
    private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();

    protected boolean isRefreshNeeded;
    protected boolean isReloadNeeded;
    private String selectionContextRasterFieldId = null;
    /** Articles currently displayed in assignment mode */
    public List<ArtKeyObj> selectedArticlesOfRasterfield;

    /**
     * {@inheritDoc}
     */
    @Override
    public SelectionContext getSelectionContext() {
        final Set<DokKeyObj> contextDocKeys = new HashSet<>();
        Set<PrelayoutObject<?>> selectedObjects = new HashSet<>();
        Set<String> selectedIDs = new HashSet<>();

        final IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_SELECTION);
        // With no selection property, or an empty value, all sets stay empty and the context holds
        // only the assignment-mode articles.
        if (propertyData != null && propertyData.getValue() != null) {
            String[] values = ((StringArrayTO) propertyData.getValue()).getValues();
            if (values != null) {
                selectedIDs.addAll(Arrays.asList(values));
            }
        }

        for (String id : selectedIDs) {
            // A spread range id stands for several spreads, and each of them contributes its
            // document keys.
            if (spreadRangeToSpreadsMapping.containsKey(id)) {
                for (String spreadId : spreadRangeToSpreadsMapping.get(id)) {
                    PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(spreadId));
                    if (null != spread) {
                        // add document keys for any spreads in selection
                        if (!isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)) {
                            contextDocKeys.addAll(layoutModel.getDocumentVariants(spread.getDocumentKey().getDokkeyi()));
                        } else {
                            contextDocKeys.add(spread.getDocumentKey());
                        }
                    }
                }
            }
            if (interactionIdToPrelayoutObjectMapping.containsKey(id)) {
                PrelayoutObject<?> prelayoutObject = interactionIdToPrelayoutObjectMapping.get(id);
                if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
                    selectedObjects.add(prelayoutRasterField);
                } else {
                    selectedObjects.add(interactionIdToPrelayoutObjectMapping.get(id));
                }
            }
        }

        // Fallback used only when no selected id resolved to a spread through a spread range. The
        // documents are then taken from the spreads of the selected objects themselves.
        if (contextDocKeys.isEmpty()) {
            for (String id : selectedIDs) {
                // no spread range mapped: take the documents of the selected objects' spreads
                PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(id));
                if (null != spread) {
                    contextDocKeys.add(spread.getDocumentKey());
                }
            }
        }
        return new SelectionContext(contextDocKeys, selectedObjects, selectedIDs, selectedArticlesOfRasterfield);
    }

    private void setRedoState(boolean enabled) {
        // If the toolbar group or the action is missing, nothing happens, so these can be called
        // before the toolbar is built.
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_REDO);
            if (null != action) {
                action.setEnabled(enabled);
            }
        }
    }

    private void setUndoState(boolean enabled) {
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_UNDO);
            if (null != action) {
                action.setEnabled(enabled);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPreSaveMessage() {
        return dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        //save the layout if confirmed
        if (answer.equals(IPEModel.AnswerOption.YES)) {
            saveLayout();
            refreshEleRasSelection(true);
        }
        return null;
    }

    /**
     * Processes automatic element split and merge for all elements on all current documents
     */
    protected void processAutomaticElementSplitAndMerge() {
        ILayoutInteractionModelDataProvider laoyutDataProvider = getLayoutDataProvider();
        IElementSplitMergeDataProvider dataProvider = laoyutDataProvider.getElementSplitMergeDataProvider();
        LayoutModel layoutModel = getLayoutModel();
        ElementSplitMergeEntriesCreator elementSplitAndMergeEntriesCreator = new ElementSplitMergeEntriesCreator(dataProvider, layoutModel);

        List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
        Set<DokKeyObj> currentDocuments = getDocuments();
        // Variants share one base key, so each document is handled once however many variants are
        // open. For example, documents 10/1 and 10/2 give a single pass for 10.
        Set<Integer> baseDokKeys = currentDocuments.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
        for (Integer baseDokKey : baseDokKeys) {
            // Split and merge are repeated for each base document until a full pass yields no
            // change log. Each merge or split changes the model, and that can create new merge or
            // split entries, so the entries are rebuilt every round.
            do {
                // The loop condition reads this list, so it must be emptied before each pass.
                // Otherwise a change from an earlier pass would keep the loop running.
                changeLogs.clear();
                elementSplitAndMergeEntriesCreator.createEntriesForSplitAndMerge(baseDokKey, null);

                if (elementSplitAndMergeEntriesCreator.areEntriesForMergeAvailable()) {
                    Map<Integer, ElementMergeData> entriesForMerge = elementSplitAndMergeEntriesCreator.getEntriesForMerge();
                    for (Map.Entry<Integer, ElementMergeData> entryForMerge : entriesForMerge.entrySet()) {
                        ProKeyObj elementKey = entryForMerge.getValue().getElementKey();
                        List<KavKeyObj> variantKeys = entryForMerge.getValue().getVariantKeys();
                        processMerge(elementKey, variantKeys, changeLogs);
                    }
                }
                if (elementSplitAndMergeEntriesCreator.areEntriesForSplitAvailable()) {
                    Map<Integer, ElementSplitData> entriesForSplit = elementSplitAndMergeEntriesCreator.getEntriesForSplit();
                    for (Map.Entry<Integer, ElementSplitData> entryForSplit : entriesForSplit.entrySet()) {
                        ElementSplitData elementSplitData = entryForSplit.getValue();
                        int elementKey = elementSplitData.getElementKey();
                        List<KavKeyObj> variants = elementSplitData.getVariantKeys();
                        processSplit(elementKey, variants, changeLogs);
                    }
                }

                if (!changeLogs.isEmpty()) { //if splits or merges have happend -> update model
                    updateModel(changeLogs, false);
                }

            } while (!changeLogs.isEmpty()); //as long as changes have happened -> rerun the calls
        }
    }

    /**
     * Merges the given element with the given variants
     *
     * @param masterElementKey
     *            The element to merge with
     * @param variants
     *            The variants
     * @param changeLogs
     *            The change logs to add the changes to
     */
    protected void processMerge(ProKeyObj masterElementKey, List<KavKeyObj> variants, List<ElementSplitChangeLog> changeLogs) {
        SafeGuard.notNull(masterElementKey);
        SafeGuard.notNull(changeLogs);

        try {
            ElementSplitChangeLog changeLog = dataProvider.mergeElement(masterElementKey, variants, true);
            // Only non-empty merge logs are collected. processSplit adds every log it gets back,
            // so the two methods count a change differently for the loop.
            if (!changeLog.isEmtpy()) {
                changeLogs.add(changeLog);
            }
        } catch (Exception t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            throw new ComoRuntimeException(t);
        }

    }

    /**
     * Splits the given element on the given variants
     *
     * @param baseElementKey
     *            The element to be split
     * @param variants
     *            The list to which variants should be assigned
     * @param changeLogs
     *            The list to which the pot. changes will be added
     */
    protected void processSplit(int baseElementKey, List<KavKeyObj> variants, List<ElementSplitChangeLog> changeLogs) {
        SafeGuard.notNull(variants);
        SafeGuard.notNull(changeLogs);

        try {
            ElementSplitChangeLog changeLog = dataProvider.splitElement(baseElementKey, variants, true);
            changeLogs.add(changeLog);
        } catch (Exception t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            throw new ComoRuntimeException(t);
        }
    }

    /**
     * Reloads and updates the model
     *
     * @param elementSplitChangeLogs
     *            List of the element split change logs.
     * @param dirtyState
     *            marks the model as dirty or not
     */
    protected void updateModel(List<ElementSplitChangeLog> elementSplitChangeLogs, boolean dirtyState) {
        if (elementSplitChangeLogs != null && !elementSplitChangeLogs.isEmpty()) {
            List<DataSetKey> keysToLoad = new ArrayList<>();
            // the selection is refreshed only if elements were created, updated or removed
            boolean needBridgeRefresh = elementSplitChangeLogs.stream().anyMatch(elementSplitChangeLog -> (elementSplitChangeLog.getUpdatedElements().length > 0
                    || elementSplitChangeLog.getDeletedElements().length > 0 || elementSplitChangeLog.getNewElements().length > 0));
            // Deleted and updated components and elements are taken out of the layout model first.
            // Updated ones are then reloaded together with new ones through keysToLoad, so they
            // are replaced rather than duplicated.
            elementSplitChangeLogs.forEach(elementSplitChangeLog -> {
                //remove all deleted components
                Arrays.asList(elementSplitChangeLog.getDeletedComponents()).forEach(getLayoutModel()::removeComponent);
                //remove all updated components
                Arrays.asList(elementSplitChangeLog.getUpdatedComponents()).forEach(getLayoutModel()::removeComponent);

                //remove from model
                Arrays.asList(elementSplitChangeLog.getDeletedElements()).forEach(proKeyToRemove -> getLayoutModel().removeElement(proKeyToRemove, true));
                Arrays.asList(elementSplitChangeLog.getUpdatedElements()).forEach(proKeyToRemove -> getLayoutModel().removeElement(proKeyToRemove, true));

                //add updated/new components to key array to load
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedComponents()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewComponents()));
                //add updated/new elements to key array to load
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedElements()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewElements()));
            });

            // Only the collected keys are populated. refreshModel then rebuilds the view from the
            // updated layout model, and after that the caller's dirty state is set.
            final ModelPopulatorWrapper modelPopulator = getModelPopulator();
            modelPopulator.populateNewEntities(keysToLoad);
            refreshModel();
            setDirtyState(dirtyState);

            if (needBridgeRefresh) {
                refreshEleRasSelection(true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KatKeyObj getKatKey() {
        return catalogKey;
    }

    /**
     * Assigns pageLayout to selected pages.
     *
     * @param pagesToApply
     *            selected pages
     * @param rasKeyObj
     *            pageLayout
     * @param focusedPrelayoutPage
     *            currently selected prelayout page
     */
    private void assignPageLayout(Set<PrelayoutPage> pagesToApply, RasKeyObj rasKeyObj, PrelayoutPage focusedPrelayoutPage) {

        IPrelayoutDataProvider prelayoutDataProvider = prelayoutModel.getDataProvider();
        RightsChecker rightsChecker = prelayoutDataProvider.getRightsChecker();
        DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();

        final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        List<DpgKeyObj> pages = new ArrayList<>();
        for (PrelayoutPage page : pagesToApply) {
            LayoutDocument layoutDocument = page.getDocument();
            DokKeyObj documentKey = layoutDocument.getKey();
            int baseDokKey = documentKey.getDokkeyi();

            List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
            List<DokKeyObj> dokKeys = this.layoutModel.getDocumentVariants(baseDokKey);
            for (DokKeyObj dokKey : dokKeys) {
                KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
                // Variants that are not editable in the current context are skipped without any
                // message.
                if (targetVariants.contains(kavKey)) {
                    LayoutDocument document = this.layoutModel.getDocument(dokKey);
                    // A single read-only or unauthorised variant stops the whole assignment after
                    // the error dialog. No page is assigned, not even pages already collected.
                    if (prelayoutModel.getDocumentLockState().isReadOnly(document) || !documentRightsChecker.mayAssignPageLayout(dokKey, false)) {
                        assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                        return;
                    }
                    // The prelayout page number is mapped onto the same page of each editable
                    // variant document.
                    pages.add(document.getPageData(page.getPageNumber()).createKeyObj());
                }
            }
        }

        // Unsaved changes must be saved before a page layout is assigned. Assignment runs from the
        // dialog callback, and only if saveLayout reports success.
        if (isLayoutModelDirty()) {
            // ask if pending changes to be saved first
            LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
                if (saveLayout()) {
                    assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
                }
            });
        } else {
            assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
        }
    }

    /**
     * Assigns the specified page layout to the specified pages.
     *
     * @param rasKey
     *            RasKeyObj of the target page layout
     * @param pageKeys
     *            list of DpgKeyObj of the target pages
     * @param focusedPage
     *            the page prelayout object which was focused when the operation has been started
     * @return List<LayoutCommand> list of created LayoutCommands
     */
    public List<LayoutCommand> assignPageLayoutImpl(RasKeyObj rasKey, List<DpgKeyObj> pageKeys, PrelayoutPage focusedPage) {
        ListMap<Integer, DpgKeyObj> documentPagesMap = createPagesMap(pageKeys);
        AbstractPrelayoutSettings prelayoutSettings = getPrelayoutSettings();
        List<LayoutCommand> commands = new ArrayList<>();
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        try {
            // Chooses between the single-document and the multi-document wording of the
            // incompatibility error.
            boolean sameDocument = documentPagesMap.keySet().size() == 1;

            Set<DokKeyObj> changedDocuments = new HashSet<>();
            boolean isDeletePageElementComponentsOnPageLayoutChange = prelayoutSettings.isDeletePageElementComponentsOnPageLayoutChange();
            boolean isUnplaceElementOnPageLayoutChange = prelayoutSettings.isUnplaceElementOnPageLayoutChange();
            PageLayoutAssigner assigner = new PageLayoutAssigner(dataProvider, isDeletePageElementComponentsOnPageLayoutChange, isUnplaceElementOnPageLayoutChange);
            // iterate over documents
            boolean isPageLayoutCompatible = true;
            // Incompatible documents are skipped, but compatible ones still get a command. The
            // error is shown only after all documents have been processed.
            for (Integer dokkeyi : documentPagesMap.keySet()) {
                List<DpgKeyObj> dpgKeys = documentPagesMap.get(dokkeyi);
                // check layout compatibility
                if (isPageLayoutCompatible(rasKey, dpgKeys, focusedPage)) {
                    // get the available variants of the document
                    List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokkeyi, LagoDbObjType.DBOBJTYPE_DOK);
                    // Every editable variant of a compatible document counts as changed. Its
                    // layout data is reloaded below.
                    editableVariants.forEach(variantKey -> changedDocuments.add(new DokKeyObj(dokkeyi, variantKey.getKavkeyi())));
                    // a separate command is created for each document
                    List<DpgData> previousDocumentPages = dataProvider.getDocumentPages(dpgKeys);
                    AssignPageLayoutCommand aplc = new AssignPageLayoutCommand(dpgKeys, rasKey, assigner, editableVariants, previousDocumentPages);
                    commands.add(aplc);
                } else {
                    isPageLayoutCompatible = false;
                }
            }
            addCommands(commands);
            // The model is marked dirty only when both a reload and a refresh are pending.
            if (isReloadNeeded() && isRefreshNeeded()) {
                setDirtyState(true);
            } else {
                setDirtyState(false);
            }

            // continue only if documents were changed
            if (!changedDocuments.isEmpty()) {
                dataProvider.updateLayoutModel(layoutModel, changedDocuments);
                refreshModel();
                // check if the page layout should be applied automatically
                if (prelayoutSettings.isApplyPageLayoutOnChange()) {
                    applyPageLayout(changedDocuments, false, true, true, false, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_ACTION);
                } else {
                    // Elements that need their element layout reapplied are grouped by element
                    // layout. The assign logs map element to layout, so the map is inverted here.
                    ListMap<RafKeyObj, ProKeyObj> mapToApplyElementLayout = new ListMap<>();
                    for (LayoutCommand command : commands) {
                        if (command instanceof AssignPageLayoutCommand) {
                            PageLayoutAssignLog log = ((AssignPageLayoutCommand) command).getPageLayoutChangeResult();
                            if (log != null) {
                                Map<ProKeyObj, RafKeyObj> map = log.getElementsToApplyElementLayout();
                                map.entrySet().forEach(data -> mapToApplyElementLayout.add(data.getValue(), data.getKey()));
                            }
                        }
                    }

                    // for each layout create a command to reapply it
                    for (RafKeyObj rafKey : mapToApplyElementLayout.keySet()) {
                        // Within one layout the element keys are grouped by element number, which
                        // gives one command per element covering all of its variants. For example,
                        // element 5 in variants 1 and 2 on layout 7 gives one command with master
                        // key (5,1) and variants [1,2].
                        ListMap<Integer, KavKeyObj> proInVars = new ListMap<>(); // list of variants per element
                        List<ProKeyObj> proKeys = mapToApplyElementLayout.get(rafKey);
                        proKeys.forEach(key -> proInVars.add(key.getProkeyi(), new KavKeyObj(key.getProkavkeyi())));

                        for (Integer proKey : proInVars.keySet()) {
                            List<KavKeyObj> variants = proInVars.get(proKey);
                            // The list always has at least one entry, because ListMap keys come
                            // only from add. The first variant is used as the master key.
                            commands.add(new ApplyElementLayoutCommand(new ProKeyObj(proKey, variants.get(0).getKavkeyi()), variants, true, false));
                        }
                    }
                    if (isReloadNeeded() && isRefreshNeeded()) {
                        setDirtyState(true);
                    } else {
                        setDirtyState(false);
                    }
                    refreshButtonStates();
                }
            }

            if (!isPageLayoutCompatible) {
                // if error occurred show error message
                assemblyDataSupplier.showErrorDialog(sameDocument ? PreLayoutViewResId.Error_IncompatiblePageLayout
                                                                  : PreLayoutViewResId.Error_IncompatiblePageLayoutMultiplePages);
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return commands;
    }

    /**
     * Creates page map structure DokKeyObj - DpgKeyObj
     *
     * @param pages
     *            to filter.
     * @return {@link ListMap}.
     */
    protected ListMap<Integer, DpgKeyObj> createPagesMap(List<DpgKeyObj> pages) {
        ListMap<Integer, DpgKeyObj> documentPagesMap = new ListMap<>();
        for (DpgKeyObj page : pages) {
            int baseDokKey = page.getDpgdokkeyi();
            documentPagesMap.add(baseDokKey, page);
        }
        return documentPagesMap;
    }

    /**
     * Checks for the provided page keys if the given page layout is compatible. Returns true if the check was successful
     *
     * @param rasKey
     *            The page layouts key
     * @param dpgKeys
     *            The pages keys on which the layout should be applied
     * @param focusedPrelayoutPage
     *            The focused prelayout page
     * @return If the check was successful or not
     */
    public boolean isPageLayoutCompatible(RasKeyObj rasKey, List<DpgKeyObj> dpgKeys, PrelayoutPage focusedPrelayoutPage) {
        boolean isPageLayoutCompatible = false;
        try {
            RasData pageLayout = (RasData) dataProvider.load(rasKey);
            isPageLayoutCompatible = PageLayoutUtils.isValidLayout(pageLayout, dpgKeys, focusedPrelayoutPage, dataProvider);
        } catch (ComoException e) {
            // Load failures are rethrown unchecked, so a failing check aborts the calling
            // assignment instead of counting as incompatible.
            throw new ComoRuntimeException(e);
        }
        return isPageLayoutCompatible;
    }

    @Override
    public void enableMode(LayoutMode mode, boolean createElement) {
        enableMode(mode);
        // The empty element is created in the raster field remembered from the selection context,
        // which may be null.
        if (createElement) {
            createEmptyElement(mode, selectionContextRasterFieldId);
        }
        // The data-edit action is shown and checked only while DATA_EDIT is among the active
        // modes.
        manageAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE, true, isModeInList(mode, LayoutMode.DATA_EDIT));
        refreshButtonStates();
        // After an element has been created the create action is disabled. This happens after
        // refreshButtonStates, so that call cannot re-enable it.
        if (createElement) {
            IPropertiesGroupAction prop = super.getActionById(LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT);
            prop.setEnabled(false);
        }
    }
}
