package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutCommandFactory;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PageSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.PerformingPermission;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Prelayout whiteboard view that turns user actions into layout commands queued in the command
 * queue, and switches between assembly models.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

    protected WhiteboardPrelayoutService prelayoutService;

    protected WhiteboardPrelayoutSettings prelayoutSettings;

    public CommandQueue commandQueue;
    public PrelayoutModel prelayoutModel;
    protected LayoutModel layoutModel;

    public ISaveableModel.ISaveableModelListener saveNeededChangeListerner;

    private IPropertyId treeMode;

    /**
     * Documents shown in this view; used to filter changed documents and to collect variants for
     * undo.
     */
    private final Set<DokKeyObj> documents;

    /**
     * Starts as an empty context so focus queries never run on null.
     */
    private SelectionContext selectionContext = createEmptySelectionContext();

    public AssemblyInteractionModel activeAssemblyModel;

    /**
     * Compression statistics keyed by base document key.
     */
    private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();

    private IAssemblyDataSupplier assemblyDataSupplier;

    /**
     * Creates a list of layout commands that place an element on the position of a raster field, assign the
     * raster field's element layout to it and apply that layout.
     * The list includes a place element command, an assign element layout command and an apply element layout command.
     * The element will be located on the same coordinates as the target raster field.
     * 
     * @param sourceProKey
     *            the source element's PRO key object
     *            
     * @param targetRasterfield
     *            the target raster field
     *            
     * @return The list of layout commands.
     */
    private List<LayoutCommand> getApplyElementLayoutCommands(ProKeyObj sourceProKey,
                                                              PrelayoutRasterField targetRasterfield) {
        List<LayoutCommand> commands = new ArrayList<>();

        DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
        LayoutPoint layoutPoint = new LayoutPoint(targetRasterfield.getBounds().x, targetRasterfield.getBounds().y);
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey()
                                                                                                            .getDokkeyi(),
                                                                                           LagoDbObjType.DBOBJTYPE_DOK);
        PrelayoutPage targetPrelayoutPage = targetRasterfield.getParent();
        PrelayoutSpread targetPrelayoutSpread = targetPrelayoutPage.getParent();
        // The page offset is derived from the raster field's top-left corner within its spread.
        short pageOffset = getPageOffset(layoutPoint, targetPrelayoutSpread);

        // The order matters: the element is placed first, then the raster field's element layout
        // is assigned, then applied.
        commands.add(new PlaceElementCommand(sourceProKey,
                                             documentKey.getDokkeyi(),
                                             targetVariants,
                                             documentKey.getDokkeyi(),
                                             pageOffset,
                                             layoutPoint));

        commands.add(new AssignElementLayoutCommand(sourceProKey.getProkeyi(),
                                                    new RafKeyObj(targetRasterfield.getElementLayoutKey()),
                                                    targetVariants));
        commands.add(new ApplyElementLayoutCommand(sourceProKey, targetVariants, true, false));

        return commands;
    }

    /**
     * Creates a swap page layout command.
     */
    public void swapPageLayouts() {
        List<PrelayoutPage> pages = selectionContext.getFocusedPages();
        // Only the first two focused pages are used; fewer than two throws an index exception.
        PrelayoutPage page1 = pages.get(0);
        PrelayoutPage page2 = pages.get(1);

        // Passing true also swaps the page layouts, and no parity warning is shown here.
        swapPagesImpl(page1, page2, true);
    }

    /**
     * Creates a swap pages command.
     */
    public void swapPages() {
        List<PrelayoutPage> pages = selectionContext.getFocusedPages();
        PrelayoutPage page1 = pages.get(0);
        PrelayoutPage page2 = pages.get(1);
        int wp1 = page1.getDocument().getWorkingPageFrom() + page1.getPageIndex();
        int wp2 = page2.getDocument().getWorkingPageFrom() + page2.getPageIndex();
        // Differing parity of the working page numbers triggers the warning, and only if the
        // setting asks for it. Example: working page 3 and working page 6 differ in parity,
        // working pages 4 and 6 do not. Cancelling the dialog swaps nothing.
        if (wp1 % 2 != wp2 % 2 && prelayoutSettings.isWarnByPageSwapping()) {
            AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                if (pressedButton == IPEDialog.ButtonId.OK) {
                    swapPagesImpl(page1, page2, false);
                }
            };
            AbstractSimpleDialog.getInstance()
                                .showConfirmDialog(prelayoutService.getLIMDP().getResourceText(
                                                           PluginResId.Lago),
                                                   prelayoutService.getLIMDP().getResourceText(
                                                           PreLayoutViewResId.Dialog_pageSwappingWarning),
                                                   buttonClickListener);
        } else {
            swapPagesImpl(page1, page2, false);
        }
    }

    /**
     * Creates the page swap command.
     */
    protected void swapPagesImpl(PrelayoutPage page1, PrelayoutPage page2, boolean swapPageLayout) {
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page1.getParent().getDocumentKey()
                                                                                                          .getDokkeyi(),
                                                                                           LagoDbObjType.DBOBJTYPE_DOK);

        // The command is queued through addCommand, not run directly; variants are taken from the
        // first page's document only.
        PageSwapCommand command = new PageSwapCommand(page1.getParent().getDocumentKey(),
                                                      page2.getParent().getDocumentKey(),
                                                      page1.getPageNumber(),
                                                      page2.getPageNumber(),
                                                      targetVariants,
                                                      swapPageLayout);
        addCommand(command);
    }
    
    /**
     * Creates a swap rasterfields command.
     * 
     * @param sourceRasterfield
     *              the source rasterfield
     * 
     * @param targetRasterfield
     *              the target rasterfield
     * 
     * @return <code>true</code> if the command was added successfully, <code>false</code> otherwise
     */
    private boolean swapRasterfields(PrelayoutRasterField sourceRasterfield,
                                     PrelayoutRasterField targetRasterfield) {
        if (null == sourceRasterfield || null == targetRasterfield) {
            return false;
        }
        ArrayList<LayoutCommand> commands = new ArrayList<>();
        DokKeyObj srcDokKey = sourceRasterfield.getDocumentKey();
        DokKeyObj tgtDokKey = targetRasterfield.getDocumentKey();
        List<KavKeyObj> targetVariantsOfSourceRasterField = assemblyDataSupplier.getEditableVariantsOfContext(srcDokKey
        .getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        List<KavKeyObj> targetVariantsOfTargetRasterField = assemblyDataSupplier.getEditableVariantsOfContext(tgtDokKey
        .getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        // Each raster field takes the other's x and y and page offset but keeps its own width and
        // height.
        commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(targetRasterfield, new GraphicsViewRect((float)sourceRasterfield.getRasterField().getX(), (float)sourceRasterfield.getRasterField().getY(), targetRasterfield.getBounds().width, targetRasterfield.getBounds().height), sourceRasterfield.getRasterFieldPageOffset(), targetVariantsOfSourceRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));
        commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(sourceRasterfield, new GraphicsViewRect((float)targetRasterfield.getRasterField().getX(), (float)targetRasterfield.getRasterField().getY(), sourceRasterfield.getBounds().width, sourceRasterfield.getBounds().height), targetRasterfield.getRasterFieldPageOffset(), targetVariantsOfTargetRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));

        if (!commands.isEmpty()) {
            return addCommands(commands);
        }
        return false;
    }

    public void switchAssemblyBridge(AssemblyInteractionModel assemblyInteractionModel) {
        SafeGuard.notNull(assemblyInteractionModel, "The assembly model must not be null!"); //$NON-NLS-1$
        // Switching to the model already active does nothing, so it is not hidden and shown again.
        if (assemblyInteractionModel == activeAssemblyModel) {
            return;
        }

        // The old model is hidden and its save listener removed before replacement, so it no
        // longer reports save-needed changes to this view.
        if (activeAssemblyModel != null) {
            activeAssemblyModel.hide();
            if (activeAssemblyModel instanceof ISaveableModel saveableModel) {
                saveableModel.removeSaveableModelListener(saveNeededChangeListerner);
            }
        }

        activeAssemblyModel = assemblyInteractionModel;
        Optional<UicConfigModel> optUicModel = activeAssemblyModel.getUicConfigModel();
            // Only a model without a UI configuration is configured, so a model reused later keeps
            // its first configuration.
            if(optUicModel.isEmpty()) {
                activeAssemblyModel.configure(configuration, uicModel, false, true, false);
            }

        activeAssemblyModel.show();
        configureAssemblyModels(true, false);

        // Action state checks are suppressed while the editing model is reset and done at most
        // once afterwards.
        ignoreActionStatusCheck.set(true);
        resetEditingModel(activeAssemblyModel, false, false);
        ignoreActionStatusCheck.set(false);

        if(mayCheckActionState()) {
            checkActionState();
        }

        // The save listener is attached only after the model is shown and reset.
        if (activeAssemblyModel instanceof ISaveableModel saveableModel) {
            saveableModel.addSaveableModelListener(saveNeededChangeListerner);
        }

        if(activeAssemblyModel instanceof LayoutAssemblyInteractionModel layoutAssemblyInteractionModel){
            layoutAssemblyInteractionModel.setLayoutModelToolbar(getToolBarActionSets());
        }
    }

    @Override
    public String getDetailModelConfigurationId(String detailModelId){
        // The detail model id is ignored; every detail model gets this configuration id.
        return "Whiteboard_WhiteboardPrelayoutViewModel"; //$NON-NLS-1$
    }

    public void switchTreeMode() {
        // Any mode other than variants data switches to variants data; treeMode must not be null.
        treeMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA)
                   ? LayoutInteractionPropertyId.ID_PLANNING_DATA
                   : LayoutInteractionPropertyId.ID_VARIANTS_DATA;
        refreshModel();
    }

    public void synchronizeDocuments() {
        showSynchronizeDocumentsDialog();
    }

    /**
     * Synchronizes the target variants with the source document variant.
     * 
     * @param sourceDocumentVariant
     *            a DokKeyObj which represents the source variant
     * 
     * @param targetVariants
     *            list of KavKeyObj which represents the targets
     * 
     * @param configurationKey
     *            the configuration key
     */
    private void synchronizeDocumentsImpl(DokKeyObj sourceDocumentVariant,
                                          List<KavKeyObj> targetVariants,
                                          int configurationKey) {
        // This removes the source variant from the caller's list, so the list must be modifiable
        // and the source is never synchronized onto itself.
        targetVariants.remove(new KavKeyObj(sourceDocumentVariant.getDokkavkeyi()));
        RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
        // Rights are checked for every target before any synchronization, so one missing right
        // aborts the whole run and nothing is synchronized.
        for (KavKeyObj kavkey : targetVariants) {
            if (!rightsChecker.createDocumentRightsChecker().mayCreateDocument(kavkey)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        dataProvider.synchronizeDocuments(sourceDocumentVariant, targetVariants, configurationKey);
        setVariantListNeedsRefresh();
        reload();
    }

    protected void synchronizeEditableDocuments() {
        VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
        List<KavKeyObj> editableVariants = variantInfoAccessor.getEditableVariants();
        // Editability is set one variant at a time, each call with a single-element list.
        editableVariants.forEach(kavKey -> setEditability(Arrays.asList(kavKey), true));
    }

    protected void synchronizeVisibleDocuments() {
        VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
        List<KavKeyObj> visibleVariants = variantInfoAccessor.getVisibleVariants();
        // Visibility is set one variant at a time, each call with a single-element list.
        visibleVariants.forEach(kavKey -> setVisibility(Arrays.asList(kavKey), true));
    }

    public void syncLayoutIfSameArticle() {
        try {
            List<DokKeyObj> changedDocuments = prelayoutService.getLIMDP()
                                                               .syncLayoutIfSameArticle(new ArrayList<>(selectionContext.getFocusedDocumentKeys()));
            // The returned list is narrowed in place to documents of this view; a reload happens
            // only if one of them changed.
            changedDocuments.retainAll(documents);
            if (!changedDocuments.isEmpty()) {
                reload();
            }
        } catch (ComoException e) {
            assemblyDataSupplier.showErrorDialog(e.getMessage());
        }
    }

    public boolean unassignArticlesWithoutDepartmentMatches(Collection<ProKeyObj> elementVariants) {
        // A set, so an assignment found through several variants is removed only once.
        Set<AezKeyObj> articleAssignmentsToRemove = new HashSet<>();
        ListMap<Integer, ProKeyObj> proBaseKeyMappings = new ListMap<>();
        // Element variants are grouped by their base element key so the raster field department is
        // looked up once per base element.
        for (ProKeyObj proKey : elementVariants) {
            proBaseKeyMappings.put(proKey.getProkeyi(), proKey);
        }
        for (Integer proBaseKey : proBaseKeyMappings.keySet()) {
            articleAssignmentsToRemove.addAll(getArticlesToRemoveDueDepartmentMismatch(getRasterFieldDepartmentOfElement(proBaseKey),
                                                                                       proBaseKeyMappings.get(proBaseKey)));
        }
        if (!articleAssignmentsToRemove.isEmpty()) {
            AbstractSimpleDialog.getInstance()
                                .showMsg(resourceMgr.getText(
                                                        PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
            List<KavKeyObj> targetVariants = new ArrayList<>();
            for (AezKeyObj aezKey : articleAssignmentsToRemove) {
                targetVariants.add(new KavKeyObj(aezKey.getAezkavkeyi()));
            }
            // A single command removes every collected assignment; its target variants may repeat
            // when assignments share a variant.
            addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
            return true;
        }
        return false;
    }

    public synchronized void undoCommands() {
        undoCommands(false);
    }

    public synchronized void undoCommands(boolean removeFromQueue) {
        if (commandQueue.mayUndo()) {
            Collection<Integer> documentContextsForUndo = commandQueue.getDocumentContextsForUndo();
            VariantInfoAccessor via = getVariantInfoAccessor();
            HashSet<KavKeyObj> editableVariantKeys = new HashSet<>();
            // When the queue names no document contexts, the editable variants of every document
            // in this view are checked instead.
            if (documentContextsForUndo.isEmpty()) {
                Set<DokKeyObj> dokKeys = getDocuments();
                // Several document variants share a base key, so base keys are made distinct
                // before the lookup.
                List<Integer> baseDokKeys = dokKeys.stream()
                                                   .map(DokKeyObj::getDokkeyi)
                                                   .distinct()
                                                   .toList();
                for (Integer baseDokKey : baseDokKeys) {
                    List<KavKeyObj> editableVariants = via.getEditableVariantsOfDocument(baseDokKey,
                                                                                         layoutModel);
                    editableVariantKeys.addAll(editableVariants);
                }

            } else {
                for (Integer dokBaseKey : documentContextsForUndo) {
                    List<KavKeyObj> editableVariantsOfDocument = via.getEditableVariantsOfDocument(dokBaseKey,
                                                                                                  layoutModel);
                    editableVariantKeys.addAll(editableVariantsOfDocument);
                }
            }
            // The undo runs only if all variants it needs are editable; otherwise the missing ones
            // are reported and the queue stays unchanged.
            PerformingPermission undoPermission = commandQueue.mayUndo(editableVariantKeys);
            if (undoPermission.mayPerform()) {
                commandQueue.undo();
                if (removeFromQueue) {
                    // After the undo the command is also dropped from the queue.
                    commandQueue.removeLastCommand();
                }
                // The model counts as dirty as long as any command is left in the queue.
                setDirtyState(commandQueue.getCommandsSize() != 0);
                setRefreshNeeded(true);
                updateLayoutModel();
                refreshAssemblyModels();
            } else {
                List<KavKeyObj> missingVariantKeys = undoPermission.getMissingVariants();
                showMissingVariantsError(missingVariantKeys);
            }


        }
    }

    @Override
    public void unlockDocumentsImpl(List<DokKeyObj> documentsToUnlock, boolean isSilent) {
        // Null or empty input returns without any refresh.
        if (documentsToUnlock == null || documentsToUnlock.isEmpty()) {
            return;
        }
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
        List<DvfKeyObj> dvfKeys = documentLockState.getDocumentVariantFileDataSetKeys(documentsToUnlock);
        try {
            List<DataSet> dvfDataSetList = dataProvider.load(dvfKeys);
            DvfData[] dvfDataSetArr = dvfDataSetList.stream()
                                                    .toArray(DvfData[]::new);
            boolean isSucceeded = documentLockState.unlockDocuments(dvfDataSetArr);
            // A partial unlock only shows a warning; the refresh below still happens.
            if (!isSucceeded) {
                String message = dataProvider.getResourceText(PreLayoutViewResId.Warning_NotEveryDocumentUnlocked);
                assemblyDataSupplier.showErrorDialog(message);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        // Silent mode refreshes the model at once; otherwise a refresh is flagged and the layout
        // model updated.
        if (isSilent) {
            refreshModel();
        } else {
            setRefreshNeeded(true);
            updateLayoutModel();
        }
    }

    @Override
    public void updateArticle(ArtData artData) {
        layoutModel.updateArticle(artData);
    }

    public void updateCompressionStatistics() {
        CompressionStatisticsModel newCompressionStatisticsModel;

        Collection<DokKeyObj> selectedDocuments = selectionContext.getFocusedDocumentKeys();

        Set<Integer> baseDokKeys = selectedDocuments.stream()
                                                    .map(DokKeyObj::getDokkeyi)
                                                    .collect(Collectors.toSet());

        if (baseDokKeys == null || baseDokKeys.isEmpty()) {
            // Nothing focused gives all-zero counts.
            newCompressionStatisticsModel = new CompressionStatisticsModel(0,
                                                                           0,
                                                                           0,
                                                                           prelayoutService.getLIMDP());
        } else if (baseDokKeys.size() > 1) {
            // More than one base document in focus has no single statistic, so all three counts
            // are set to -1.
            newCompressionStatisticsModel = new CompressionStatisticsModel(-1,
                                                                           -1,
                                                                           -1,
                                                                           prelayoutService.getLIMDP());
        } else {
            int baseDokKey = baseDokKeys.iterator().next();

            // Statistics are cached per base document key, so switching between documents
            // recomputes nothing already seen here.
            if (statisticsCache.containsKey(baseDokKey)) {
                newCompressionStatisticsModel = statisticsCache.get(baseDokKey);
            } else {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

                List<DokKeyObj> headVariantList = Collections.emptyList();
                // Each lookup failure is only logged and counts as an empty result, so the
                // statistics fall back to zero counts instead of failing, and that result is still
                // cached below.
                try {
                    headVariantList = dataProvider.getHeadVariants(baseDokKey);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }

                int countHeadVariants = headVariantList.size();

                Set<KavKeyObj> equivalentVariants = new HashSet<>();

                for (DokKeyObj dokKey : headVariantList) {
                    try {
                        List<KavKeyObj> equiVariants = dataProvider.getEquivalentDocumentVariants(dokKey);
                        equivalentVariants.addAll(equiVariants);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }
                }

                // This count is taken before the retain below, so it includes equivalent variants
                // that are not head variants. Example: head variants A and B, with A equivalent to
                // {A, C} and B to {B, C}, give three head-equivalent variants {A, B, C}, then the
                // set shrinks to {A, B} for the content lookup.
                int countEquiVariants = equivalentVariants.size();

                Set<KavKeyObj> headKavs = headVariantList.stream()
                                                         .map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
                                                         .collect(Collectors.toSet());

                // Only equivalent variants that are head variants themselves are passed on to the
                // content variant lookup.
                equivalentVariants.retainAll(headKavs);

                List<KavKeyObj> contentVariants = Collections.emptyList();
                try {
                    contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }

                int countContentVariants = contentVariants.size();

                newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants,
                                                                               countContentVariants,
                                                                               countEquiVariants,
                                                                               prelayoutService.getLIMDP());

                statisticsCache.put(baseDokKey, newCompressionStatisticsModel);
            }
        }

        // Without this property the model computed above is discarded, though a newly computed one
        // stays cached.
        ITypedPropertyData<CompressionStatisticsModel> compressionStatisticsPropertyData = (ITypedPropertyData) getPropertyData(LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS);
        if (compressionStatisticsPropertyData != null) {
            compressionStatisticsPropertyData.setValue(newCompressionStatisticsModel);
        }
    }

    @Override
    public void updateElement(ProData proData) {
        layoutModel.updateElement(proData, false);
    }

}
