package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.validation.DepartmentAssignmentValidator;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.prelayout.commands.ApplyPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.CommandPermissionResult;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutCache;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewBridge;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Interaction model of the whiteboard prelayout view. It keeps the opened documents, the prelayout
 * pages by id, the mapping from interaction id to prelayout object, and the command queue through
 * which layout changes are applied.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {
    protected WhiteboardPrelayoutCache prelayoutCache;
    protected WhiteboardPrelayoutManager prelayoutManager;
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
    protected WhiteboardPrelayoutViewBridge prelayoutBridge;
    protected WhiteboardPrelayoutViewContent prelayoutContent;
    protected WhiteboardPrelayoutViewNavigation prelayoutNavigation;
    protected WhiteboardPrelayoutViewSidebar prelayoutSidebar;
    protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;

    private final boolean checkForOpenJobs;

    private IAssemblyDataSupplier assemblyDataSupplier;
    /** Queue of the layout commands. */
    public CommandQueue commandQueue;
    private final DepartmentAssignmentValidator departmentAssignmentValidator;

    /**
     * Document keys still waiting for previews. abortHiresThumbnailPolling empties it.
     */
    private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();

    private Map<Integer, DocumentPopulation> documentPopulationMap;

    private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;

    /**
     * Variant keys of the documents opened in this model. They are used to avoid reloading
     * documents that are already open.
     */
    private final Set<DokKeyObj> documents;

    protected LayoutModel layoutModel;

    public PrelayoutModel prelayoutModel;

    /** Prelayout pages by page id. */
    protected final Map<String, PrelayoutPage> prelayoutPages;

    protected WhiteboardPrelayoutService prelayoutService;

    /** Maps spread ranges to their spreads. */
    private final ListMap<String,String> spreadRangeToSpreadsMapping;

    private final List<KavKeyObj> visibleVariantKeys = new ArrayList<>();


    /**
     * An empty list gives false. Only the artkeyi of each key is compared.
     */
    private static boolean containsArtBaseKey(List<ArtKeyObj> artKeys, int artkeyi) {
        for (ArtKeyObj artKey : artKeys) {
            if (artKey.getArtkeyi() == artkeyi)
                return true;
        }
        return false;
    }


    /**
     * Checks whether the mode is in the provided list.
     * @param modeToCheck The mode to check.
     * @param modes The mode list.
     * @return <code>true</code> if the mode to check has been found in the list, otherwise <code>false</code>.
     */
    public static boolean isModeInList(LayoutMode modeToCheck, LayoutMode... modes){
        // With no modes given, the result is false.
        return Arrays.asList(modes).contains(modeToCheck);
    }

    /**
     * Left pages accept LEFT or ANY. All other pages are treated as right pages and accept RIGHT
     * or ANY.
     */
    private static boolean isPageLayoutAllowed(PrelayoutPage page, PageLayoutTypeEnum newPageLayoutType) {

        if(page.isLeftSidePage()) {
            switch(newPageLayoutType) {
                case RASTPAGE_TYPE_LEFT:
                case RASTPAGE_TYPE_ANY:
                    break;

                default:
                    return false;
            }

        } else {
            switch(newPageLayoutType) {
                case RASTPAGE_TYPE_RIGHT:
                case RASTPAGE_TYPE_ANY:
                    break;

                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the given layout document is a physical document.
     * @param document The layout document to check.
     * @return <code>true</code> if the given layout document is a physical document, otherwise <code>false</code>. (<code>false</code> is returned if the document is <code>null</code>).
     */
    public static boolean isPhysicalDocument(LayoutDocument document) {
        if (document != null) {
            KavKeyObj dokKav = document.getVariantKey();
            KavKeyObj headVariantKav = document.getHeadVariantLevel0();
            // A virtual document counts as physical only when its variant is the level-0 head
            // variant. Non-virtual documents are always physical.
            return (!document.isVirtual() || dokKav.equals(headVariantKav));
        }
        return false;
    }
    public static boolean isSwapPagesButtonAvailable(SelectionContext selectionContext) {

        List<PrelayoutPage> focusedPages = selectionContext.getFocusedPages();
        // The button is only offered for exactly two focused pages.
        if( 2 != focusedPages.size()) {
            return false;
        }

        PrelayoutPage page1 = focusedPages.get(0);
        PageLayoutTypeEnum page1LayoutType = page1.getPageLayout().getPageLayoutType();

        PrelayoutPage page2 = focusedPages.get(1);
        PageLayoutTypeEnum page2LayoutType = page2.getPageLayout().getPageLayoutType();

        // Only pages with different layouts on different sides need a layout check
        if(!page1LayoutType.equals(page2LayoutType) && page1.isLeftSidePage() != page2.isLeftSidePage()) {
            if(!isPageLayoutAllowed(page1, page2LayoutType))
                return false;
            if(!isPageLayoutAllowed(page2, page1LayoutType))
                return false;
        }

        return true;
    }

    /**
     * If depKey is mapped to any variant, only the pair kavKey/depKey is removed. Otherwise every
     * department under kavKey that is a subdepartment of depKey is removed. containsValue looks
     * across all variants, not only kavKey.
     */
    private static void removeDepartmentMappingImpl(ListMap<KavKeyObj, DepKeyObj> mappings, IDepartmentAccessor departmentAccessor, KavKeyObj kavKey, DepKeyObj depKey) {
        if (mappings.containsValue(depKey))
            mappings.remove(kavKey, depKey);
        else {
            // remove each subdepartment;
            List<DepKeyObj> depListCopy = new ArrayList<>(mappings.get(kavKey));
            for (DepKeyObj depKeyObj : depListCopy) {
                if( departmentAccessor.isSubDepartment(depKeyObj, depKey, null)) {
                    mappings.remove(kavKey, depKeyObj);
                }
            }
        }
    }

    public WhiteboardPrelayoutViewBridge getPrelayoutBridge() {
        return prelayoutBridge;
    }

    public WhiteboardPrelayoutViewBuilder getPrelayoutViewBuilder() {
        return prelayoutViewBuilder;
    }

    public WhiteboardPrelayoutViewContent getPrelayoutContentView() {
        return prelayoutContent;
    }

    public WhiteboardPrelayoutViewNavigation getPrelayoutNavigation() {
        return prelayoutNavigation;
    }

    public WhiteboardPrelayoutViewSidebar getPrelayoutSidebar() {
        return prelayoutSidebar;
    }

    public WhiteboardPrelayoutViewToolbar getPrelayoutToolbar() {
        return prelayoutToolbar;
    }

    public WhiteboardPrelayoutCache getPrelayoutCache() {
        return prelayoutCache;
    }

    public WhiteboardPrelayoutManager getPrelayoutManager() {
        return prelayoutManager;
    }

    public WhiteboardPrelayoutService getPrelayoutService() {
        return prelayoutService;
    }

    /**
     * Clears the preview queue and removes the preview job status from the miscellaneous group.
     */
    public void abortHiresThumbnailPolling() {
        docPreviewQueue.clear();

        // The preview status property is removed only if it exists. The queue is cleared in either
        // case.
        if (getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS) != null) {
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
        }
    }


    /**
     * Acquires all document locks for the documents that are currently available in the model and belong to the user.
     * @param dokKeys collection of document keys that are going to be opened
     * @param additionalEditableVariants optionally defines additional variants which should be considered as 'editable'
     */
    public void acquireOwnDocumentLocks(Collection<Integer> dokKeys, Collection<KavKeyObj> additionalEditableVariants) {
        // Only documents that already have variants in the layout model are considered. Documents
        // without variants are skipped.
        Set<Integer> newDocKeys = new HashSet<>();
        Set<KavKeyObj> variants = new HashSet<>(getVariantInfoAccessor().getEditableVariants());

        // Newly opened documents without any variants will be ignored here.

        variants.addAll(additionalEditableVariants);

        for (Integer documentBaseKey : dokKeys) {
            if (!layoutModel.getDocumentVariants(documentBaseKey).isEmpty()) {
                newDocKeys.add(documentBaseKey);
            }
        }

        try {
            PrelayoutDocumentLockState prelayoutDocumentLockState = getDocumentLockState();
            List<DvfKeyObj> lockedDocumentsOfuser = collectLockedDocumentsOfUser(newDocKeys, variants);

            // In pick-up mode the user's locked documents are still collected but not recorded in
            // the lock state.
            if (isPickUpMode() == false) {
                prelayoutDocumentLockState.setLockedByPrelayout(lockedDocumentsOfuser);
            }

        } catch (ComoException e) {
            // Failures are logged and rethrown unchecked, so callers do not have to declare
            // ComoException.
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

    }

    /**
     * Adds a given command to the command queue.
     * A check whether the command is allowed will be done before adding the command.
     * If the command is allowed, the document will be marked as dirty.
     *
     * @param command The command.
     * @return boolean: <code>true</code> if the command was allowed, <code>false</code> otherwise.
     */
    @Override
    public boolean addCommand(LayoutCommand command) {

        if( command == null)
            return false;

        List<LayoutCommand> layoutCommand = Arrays.asList(command);
        return addCommands(layoutCommand);
    }

    /**
     * Adds a collection of commands to the command queue.
     * <br>Permissions will be checked before adding the commands.
     * <br>If the commands are allowed to be added, the document will be marked as dirty.
     * @param commands The commands to be added.
     * @return Result of operation, <code>true</code> if successful, <code>false</code> otherwise.
     */
    @Override
    public boolean addCommands(List<? extends LayoutCommand> commands) {

        // A null or empty list returns false without touching the queue. The dirty state is set
        // only when permission is granted.
        if (null != commands && !commands.isEmpty()) {
            CommandPermissionResult permissionResult = commandQueue.addAll(commands);

            if (permissionResult.isGranted()) {
                setDirtyState(true);
                return true;
            }

            // Check if the failure was due to missing variants
            Set<KavKeyObj> missingVariants = permissionResult.getMissingVariants();

            // A missing-variants error takes precedence over the localized message. If the denial
            // carries neither, no dialog is shown.
            if (!missingVariants.isEmpty()) {
                // Failed due to missing variants
                showMissingVariantsError(new ArrayList<>(missingVariants));
            } else {
                String localizedMessage = permissionResult.getLocalizedMessage();

                if(!StringUtils.isEmpty(localizedMessage)) {
                    assemblyDataSupplier.showErrorDialog(localizedMessage);
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addCommands(List<? extends LayoutCommand> commands, boolean executeSilently) {
        // Unlike the single-argument overload, a null or empty list returns true here. With
        // executeSilently set, a granted add leaves the dirty state untouched.
        if (null != commands && !commands.isEmpty()) {
            CommandPermissionResult permissionResult = commandQueue.addAll(commands);

            if (permissionResult.isGranted()) {
                if(!executeSilently) {
                    setDirtyState(true);
                }
                return true;
            }

            // Check if the failure was due to missing variants
            Set<KavKeyObj> missingVariants = permissionResult.getMissingVariants();

            if (!missingVariants.isEmpty()) {
                // Failed due to missing variants
                showMissingVariantsError(new ArrayList<>(missingVariants));

            } else {
                String localizedMessage = permissionResult.getLocalizedMessage();

                if(!StringUtils.isEmpty(localizedMessage)) {
                    assemblyDataSupplier.showErrorDialog(localizedMessage);
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public void addDocumentPopulation(int dokKey, DocumentPopulation documentPopulation) {
        // A second population for the same document key replaces the first.
        documentPopulationMap.put(dokKey, documentPopulation);
    }

    @Override
    public void addDocuments(Collection<Integer> baseDokKeys,Collection<KavKeyObj> visibleVariants, Collection<KavKeyObj> editableVariants) {
      // The collections are copied into new sets, so duplicates are dropped and the caller's
      // collections are not modified.
      addDocuments(baseDokKeys.stream().collect(Collectors.toSet()),
              visibleVariants.stream().collect(Collectors.toSet()),
              editableVariants.stream().collect(Collectors.toSet()));
    }

    public void addDocuments(Set<Integer> dokBaseKeys,Set<KavKeyObj> visibleVariants, Set<KavKeyObj> editableVariants) {

        // Invalid project variants abort the whole add with an error dialog. A ComoException
        // during the check is only logged, and adding continues.
        try {
            if (!this.areProjectVariantsValid()) {
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsOpen);
                return;
            }
        }catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }

        // The document set must be updated before checking jobs and refreshing buttons, since both
        // run after the documents are opened.
        List<DokKeyObj> addedDocumentKeys = addDocumentsImpl(dokBaseKeys,visibleVariants, editableVariants);
        documents.addAll(addedDocumentKeys);
        checkForOpenJobs();
        refreshViewControlButtonStates();
    }

    /**
     * Only base documents that are not open yet are loaded. The returned list holds just the
     * variants of those documents. If it is empty (everything was already open, or loading
     * failed), visibility, locking, preselection and statistics are skipped.
     */
    private List<DokKeyObj> addDocumentsImpl(Set<Integer> baseDokKeys, Set<KavKeyObj> visibleVariantKeys, Set<KavKeyObj> editableVariantKeys) {
        ArrayList<DokKeyObj> addedDocumentVariantKeys = new ArrayList<>();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        VariantInfoAccessor via = getVariantInfoAccessor();

        if (!baseDokKeys.isEmpty()) {
            DefaultModelPopulator populator = new DefaultModelPopulator(layoutModel);
            List<DataSet> dataSets = new ArrayList<>();
            Set<Integer> baseDocumentKeys = getMissingDocumentKeysToAdd(baseDokKeys);

            // A load failure is only logged. dataSets then stays empty, the populator is skipped
            // and no variants are reported as added.
            try {
                List<DataSet> layoutData = dataProvider.loadLayout(false, false,
                        baseDocumentKeys.toArray(Integer[]::new));
                dataSets.addAll(layoutData);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
            try {
                if (!dataSets.isEmpty()) {
                    populator.add(dataSets);
                }
            }catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }

            baseDocumentKeys.stream().map(layoutModel::getDocumentVariants).forEach(addedDocumentVariantKeys::addAll);

        }

        if (!addedDocumentVariantKeys.isEmpty()) {
            List<KavKeyObj> accessibleVariants = via.getAccessibleVariants();

            // These calls shrink the caller's sets in place to the accessible variants. The
            // Collection overload passes fresh copies, but callers of the Set overload see their
            // sets changed.
            visibleVariantKeys.retainAll(accessibleVariants);
            editableVariantKeys.retainAll(accessibleVariants);

            getVariantInfoAccessor().setAllVisible(visibleVariantKeys.stream().toList(), true);

            setVisibility(visibleVariantKeys.stream().toList(), true);

            HashSet<Object> variantKeysToLock = new HashSet<>();
            // Variants are locked only when auto-locking is enabled and at least one editable
            // variant remains after filtering.
            if (prelayoutSettings.isAutoLockDocuments()) {
                variantKeysToLock.addAll(editableVariantKeys);
            }

            if (!variantKeysToLock.isEmpty()) {
                // Only the variants returned here are marked editable in the accessor, not every
                // requested editable variant.
                List<KavKeyObj> lockedAndEditableVariantKeys = setEditability(editableVariantKeys, true);

                via.setAllEditable(lockedAndEditableVariantKeys, true);
                refreshModel();
            }

            // This receives all requested base keys, including those already open, so previously
            // opened documents are preselected too.
            preselectAllDocuments(baseDokKeys);
            updateCompressionStatistics();
        }
        return addedDocumentVariantKeys;
    }



    /**
     * A null input gives an empty set. The comparison is by base key, so opened variants (5,A) and
     * (5,B) with a request of {5,7} give {7}.
     */
    private Set<Integer> getMissingDocumentKeysToAdd(Set<Integer> baseDokKeys){
        if(baseDokKeys != null){
            final Set<DokKeyObj> alreadyOpenedDocumentVariantKeys  = getDocuments();
            final List<Integer> alreadyOpenedBaseDokKeys          = alreadyOpenedDocumentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

            return baseDokKeys.stream()
                    .filter(baseDokKey -> !alreadyOpenedBaseDokKeys.contains(baseDokKey))
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * Adds the keys of the components' parent elements that are missing in the given key list.
     */
    protected List<PrelayoutComponent> addLeftOutElementsInComponentContext(List<PrelayoutComponent> prelayoutComponents, List<ProKeyObj> elementKeys) {
        // elementKeys is extended in place, and each parent key is added at most once. The
        // component list is returned unchanged. If either argument is null, nothing happens.
        if( prelayoutComponents != null && elementKeys != null) {

            for(PrelayoutComponent component : prelayoutComponents) {
                PrelayoutElement prelayoutElement = component.getParent();
                ProKeyObj proKey = prelayoutElement.getKey();
                if( !elementKeys.contains( proKey)) {
                    elementKeys.add(proKey);
                }
            }
        }

        return prelayoutComponents;
    }

    /**
     * Adds the keys of the given elements that are missing in the given key list.
     */
    protected List<PrelayoutElement> addLeftOutElementsOfRasterFields(List<PrelayoutElement> prelayoutElements, List<ProKeyObj> elementKeys) {
        // elementKeys is extended in place, with each key added at most once. The element list is
        // returned unchanged.
        if( prelayoutElements != null && elementKeys != null) {

            for(PrelayoutElement element : prelayoutElements) {
                ProKeyObj proKey = element.getKey();
                if( !elementKeys.contains( proKey)) {
                    elementKeys.add(proKey);
                }
            }
        }

        return prelayoutElements;
    }

    /**
     * Adds an interaction-id to prelayout-object mapping.
     * @param id The interaction-id.
     * @param object The prelayout-object.
     */
    @Override
    public void addObjectMapping(String id, PrelayoutObject<?> object) {
        // Mapping an existing id again replaces the previous object.
        interactionIdToPrelayoutObjectMapping.put(id, object);
    }

    /**
     * Adds a prelayout page with a given id.
     *
     * @param pageId The id of the new prelayout page.
     * @param prelayoutPage The prelayout page.
     */
    @Override
    public void addPrelayoutPage(String pageId, PrelayoutPage prelayoutPage) {
        // The page id is guarded against null and empty values. An existing page with the same id
        // is replaced.
        SafeGuard.notNull(pageId);
        SafeGuard.notEmptyString(pageId);

        prelayoutPages.put(pageId, prelayoutPage);
    }

    @Override
    public void addSpreadRanges(ListMap<String, String> spreadRanges) {
        // New ranges are merged into the existing mapping rather than replacing it.
        spreadRangeToSpreadsMapping.addAll(spreadRanges);
    }

    /**
     * Applies the current PageLayout of the spread onto the spread.
     *
     * @param isEnforceApplyingElementLayouts defines whether all element-layouts of the spread (excluding inline elements) should always be applied even if not assigned
     */
    public void applyPageLayout(boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
        List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
        // Spreads of the same document yield repeated keys here. They collapse to one command per
        // base document in applyPageLayoutImpl.
        List<DokKeyObj> dokVariantKeys = prelayoutSpreads.stream().map(PrelayoutSpread::getDocumentKey).toList();

        applyPageLayoutImpl(dokVariantKeys, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
    }

    public void applyPageLayout(boolean isEnforceApplyingElementLayouts, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
        List<DokKeyObj> documentList = new ArrayList<>();
        PrelayoutModel prelayoutModel = this.getPrelayoutModel();
        List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);

        for (PrelayoutSpread curentDocument: prelayoutSpreads) {
            documentList.add(curentDocument.getDocumentKey());
        }

        @SuppressWarnings("unchecked")
		IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
        // The current dirty flag is passed as the flag that decides whether confirmation is shown.
        applyPageLayout(documentList, isEnforceApplyingElementLayouts, false, false, propertyData.getValue(), action);
    }

    public void applyPageLayout(Collection<DokKeyObj> changedDocuments, boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange, boolean showConfirmBeforeApplyPageLayoutDialog, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
        applyPageLayoutImpl(changedDocuments, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
    }

    public void applyPageLayout(ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
        applyPageLayout(false, action);
    }

    /**
     * Applies the page layout concerning the changed documents
     *
     * @param documentVariantKeys Keys of all document which had changes in there content-area
     * @param isEnforceApplyingElementLayouts defines whether all element-layouts of the spread (excluding inline elements) should always be applied even if not assigned
     */
    @Override
    public void applyPageLayoutImpl(Collection<DokKeyObj> documentVariantKeys, boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
        // A null or empty collection adds nothing. One command is built per distinct base document
        // and covers all editable variants of that document. For example, keys (10,A), (10,B),
        // (12,A) give commands for 10 and 12.
        if ((documentVariantKeys != null) && !documentVariantKeys.isEmpty()) {
            ArrayList<LayoutCommand> commands = new ArrayList<>();
            List<Integer> baseDokKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

            for (Integer baseDokKey : baseDokKeys) {

                List<KavKeyObj> affectedVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
                ApplyPageLayoutCommand layoutCommand = new ApplyPageLayoutCommand(baseDokKey, null, affectedVariantKeys, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, false);
                commands.add(layoutCommand);
            }
            // The result is not checked, so a denial surfaces only through the dialog shown by
            // addCommands.
            addCommands(commands);
        }
    }

    /**
     * checks, whether the assigned departments are valid.
     *
     * @return true, if all assigned departments are valid, else false
     */
    protected boolean areAssignedDepartmentsValid() {
        return departmentAssignmentValidator.validate(layoutModel);
    }


}
