package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.RemoveRasterFieldAdjustmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

    /**
     * The {@link WhiteboardPrelayoutManager} for accessing different kind of
     * settings.
     */
    protected WhiteboardPrelayoutManager prelayoutManager;
    /** The {@link WhiteboardPrelayoutService} providing interfaces to the model. */
    protected WhiteboardPrelayoutService prelayoutService;
    /** The {@link LayoutModel} of the active document. */
    protected LayoutModel layoutModel;
    /** The {@link PrelayoutModel} of the active document. */
    public PrelayoutModel prelayoutModel;

    protected WhiteboardPrelayoutSettings prelayoutSettings;

    /**
     * Holds at most one assembly model per layout mode. All of them are disposed in dispose().
     */
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);

    private CopyElementDialog copyElementDialog;

    /**
     * Starts as an empty context, so the focused document keys can be read before any selection is
     * made.
     */
    private SelectionContext selectionContext = createEmptySelectionContext();
    /**
     * If true the element should be placed with consideration of last layout stored in {@link ProData}.
     * False means default layout will be applied.
     */
    private boolean isForceApplyElementLayout = false;

    @Override
    public void deleteComponentsImpl(List<KomKeyObj> komKeys) {
        List<LayoutCommand> commands = new ArrayList<>();
        for (KomKeyObj komKey : komKeys) {
            LayoutComponent component = layoutModel.getComponent(komKey);
            if (component != null) {
                List<KavKeyObj> targetVariants = new ArrayList<>();
                // A variant key of 0 means the component sits on the base variant, so it is
                // unplaced on every variant of its element. Otherwise the targets are all document
                // variants whose document is not read-only, not only the component's own variant.
                if (0 == component.getVariantKey().getKavkeyi()) {
                    // remove on all variants
                    for (ProKeyObj proKey : layoutModel.getElementVariants(component.getElementKey())) {
                        targetVariants.add(new KavKeyObj(proKey.getProkavkeyi()));
                    }
                } else {
                    List<DokKeyObj> documentVariants = layoutModel.getDocuments();
                    for (DokKeyObj documentVariant : documentVariants) {
                        LayoutDocument document = layoutModel.getDocument(documentVariant);
                        if (!prelayoutModel.getDocumentLockState().isReadOnly(document)) {
                            targetVariants.add(document.getVariantKey());
                        }
                    }
                }
                var uec = new UnplaceComponentCommand(komKey, targetVariants, ComponentPlacementStatusEnum.NotPlacedValid, true);
                commands.add(uec);
            } else {
                // Throws before any command is added, so one unknown key in the list discards the
                // commands already built for the earlier keys.
                throw new ComoRuntimeException("Component "+komKey+" not found in model!");
            }
        }
        // All unplace commands are added in one call, after every key has been resolved.
        addCommands(commands);
        refreshEleRasSelection();
    }

    private void deleteElementsHavingNoArticles(LayoutData layoutData) throws ComoException {
        // Runs only when the central config flag is set; it defaults to false.
        if (prelayoutService.getLIMDP().getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout", "MoveArtAssignDelEleWithoutAssign", false)) {
            /* Article assignments (aez) are deleted meaning that we need to check for each assigned element key (pro) if there are any more assignments.
             * If there are not any more article assignments related to an element key we can delete this element key also.
             * Deleting an element means deleting the element key (pro) keeping references from section articles intact. */
            List<ProKeyObj> elementsWithDeletedArticles = new ArrayList<>();
            // Collects each affected element key once, in first-seen order, built from the deleted
            // assignments' element and variant keys.
            layoutData.getDeletedElementArticleAssignments().stream().map(assignment -> new ProKeyObj(((AezKeyObj) assignment.getKey()).getAezprokeyi(), ((AezKeyObj) assignment.getKey()).getAezkavkeyi())).filter(eleKey -> !elementsWithDeletedArticles.contains(eleKey))
                                                                        .forEach(eleKey -> elementsWithDeletedArticles.add(eleKey));

            // Passes a copy of the focused document keys.
            prelayoutService.getLIMDP().deleteElementsHavingNoArticles(new ArrayList<>(selectionContext.getFocusedDocumentKeys()), elementsWithDeletedArticles);
        }
    }

    @Override
    public void deleteRasterFieldInEditableVariants(PrelayoutRasterField prelayoutRasterField, boolean deleteRasterFieldsAndUnplaceElementsInAllEditableVariants) {
        if (null == prelayoutRasterField) {
            return;
        }

        short rfaNumber = prelayoutRasterField.getRasterFieldNumber();
        RfaKeyObj rfaKey = prelayoutRasterField.getKey();
        VariantInfoAccessor via = getVariantInfoAccessor();
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
        LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
        List<DokKeyObj> physDokKeys = layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());
        // Keeps only the physical variants of this document whose variant is editable. Line 137
        // then widens these to their equivalent variant keys.
        List<DokKeyObj> affectedDokKeys = physDokKeys.stream().filter(dK -> editableVariantKeys.contains(new KavKeyObj(dK.getDokkavkeyi()))).toList();
        List<KavKeyObj> affectedVariantKeys = affectedDokKeys.stream().map(layoutModel::getDocument).map(LayoutDocument::getEquivalentVariantKeys).flatMap(Collection::stream).toList();
        PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
        DpgKeyObj pageKey = prelayoutPage.getKey();
        List<ProData> availableElementDataSets = getAffectedElementDataSets(prelayoutRasterField, affectedVariantKeys);
        List<LayoutCommand> layoutCommands = new ArrayList<>();

        // True unplaces the assigned elements in all affected variants and then removes the raster
        // field in every editable variant. False removes the field only in editable variants where
        // no element still occupies its number.
        if (deleteRasterFieldsAndUnplaceElementsInAllEditableVariants) {

            // Distinct base keys, so each element gets one unplace command covering all of its
            // affected variants.
            List<Integer> baseElementKeys = availableElementDataSets.stream().map(ProData::getProkeyi).distinct().toList();
            for (Integer baseElementKey : baseElementKeys) {
                List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseElementKey);
                List<KavKeyObj> targetVariantKeys = elementVariantKeys.stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
                                                                      .filter(affectedVariantKeys::contains).toList();
                LayoutCommand uec = new UnplaceElementCommand(baseElementKey, targetVariantKeys, prelayoutSettings.isUnplaceResetElement());
                layoutCommands.add(uec);
            }

            // Added after the unplace commands so the elements are unplaced before their raster
            // field is removed.
            LayoutCommand layoutCommand = new RemoveRasterFieldAdjustmentCommand(prelayoutRasterField, true, editableVariantKeys, false);
            layoutCommands.add(layoutCommand);
            addCommands(layoutCommands);
        } else {
            List<RfaKeyObj> rfaKeys = editableVariantKeys.stream()
                                                         .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi()))
                                                         .toList();
            // The page number passed is the document's working start page plus the page's serial
            // number, e.g. 10 + 3 = 13.
            List<LayoutElement> layoutElements = layoutModel.getElements(rfaNumber, layoutDocument.getWorkingPageFrom() + pageKey.getDpgsnrs());
            // Variants where an element on that page still carries this raster field number keep
            // the field.
            List<KavKeyObj> notDeletableVariantKeys = layoutElements.stream()
                                                                    .filter(le -> editableVariantKeys.contains(le.getVariantKey()))
                                                                    .filter(le -> le.getProrfns() == rfaNumber)
                                                                    .map(LayoutElement::getVariantKey).toList();

            List<RfaKeyObj> rfaKeysToDelete = rfaKeys.stream().filter(rasterKey -> !notDeletableVariantKeys.contains(new KavKeyObj(rasterKey.getRfakavkeyi()))).toList();

            List<KavKeyObj> varKeysToDelete = rfaKeysToDelete.stream().map(rasterKey -> new KavKeyObj(rasterKey.getRfakavkeyi())).toList();

            List<DokKeyObj> dokVarKeysForRemovingRasterFields = varKeysToDelete.stream().map(kavKey -> new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi())).toList();

            List<LayoutDocument> layoutDocuments = dokVarKeysForRemovingRasterFields.stream().map(layoutModel::getDocument).toList();
            // Collectors.toMap throws IllegalStateException if two raster fields share a key.
            Map<RfaKeyObj, PrelayoutRasterField> currentVisibleRasters = prelayoutModel.getRasterFields(rfaKeysToDelete).stream().collect(Collectors.toMap(PrelayoutRasterField::getKey, Function.identity()));

            LayoutCommand layoutCommand;
            for (LayoutDocument layoutDok : layoutDocuments) {
                RfaKeyObj rasterKey = new RfaKeyObj(rfaKey.getRfakeyi(), layoutDok.getVariantKey().getKavkeyi());
                PrelayoutRasterField prelayoutField = currentVisibleRasters.get(rasterKey);
                List<MRasterField> pageAdjustments = layoutDok.getRasterFieldAdjustments(pageKey.getDpgsnrs());
                // When the variant's page has exactly one raster field adjustment, the field is
                // only marked as deleted.
                boolean markAsDeletedOnly = pageAdjustments.size()==1;
                // A field visible in the prelayout model is removed through the field object.
                // Otherwise the command is built from the document key, raster key and page
                // number.
                if (prelayoutField != null) {
                    layoutCommand = new RemoveRasterFieldAdjustmentCommand(prelayoutRasterField, markAsDeletedOnly, List.of(layoutDok.getVariantKey()), false);
                } else {
                    layoutCommand = new RemoveRasterFieldAdjustmentCommand(layoutDok.getKey(), rasterKey, pageKey.getDpgsnrs(), markAsDeletedOnly, List.of(layoutDok.getVariantKey()), false);
                }

                layoutCommands.add(layoutCommand);
            }
            addCommands(layoutCommands);
        }
    }

    /**
     * Returns the edited data sets of every variant of the elements assigned to the field, limited
     * to the given variants. Returns an empty list for a null field, null or empty variants, or no
     * assigned elements. Variants without a layout element are skipped.
     */
    private List<ProData> getAffectedElementDataSets(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> variantKeys) {
        if (prelayoutRasterField == null || variantKeys == null || variantKeys.isEmpty()) {
            return Collections.emptyList();
        }

        List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
        if (assignedElementKeys.isEmpty()) {
            return Collections.emptyList();
        }

        Map<Integer, List<ProData>> assignedElementKeysMap = assignedElementKeys.stream()
                .map(proKey -> layoutModel.getElementVariants(proKey.getProkeyi()))
                .flatMap(Collection::stream)
                .map(layoutModel::getElement)
                .filter(Objects::nonNull)
                .map(LayoutElement::createEditedProData)
                .collect(Collectors.groupingBy(ProData::getProkeyi));

        List<ProData> resultList = new ArrayList<>();
        for (Map.Entry<Integer, List<ProData>> entry : assignedElementKeysMap.entrySet()) {
            List<ProData> proDataList = entry.getValue();
            List<ProData> affected = proDataList.stream()
                    .filter(proData -> variantKeys.contains(new KavKeyObj(proData.getProkavkeyi()))).toList();
            resultList.addAll(affected);
        }
        return resultList;
    }

    /**
     * Returns one more than the highest raster field number, ignoring fields that are both added
     * and removed. An empty list gives 1. For numbers 1, 4 and 2 it gives 5; if 4 is added and
     * removed it gives 3.
     */
    private short detectFreeRasterfieldNumber(int dokkeyi, List<MRasterField> rasterfields) {
        short maxRfNumber = 0;
        for (MRasterField rasterfield : rasterfields) {
            short rasterFieldNumber = rasterfield.getRasterFieldNumber();
            if ((rasterfield.isRemovedField() && rasterfield.isAddedField()) || rasterFieldNumber <= maxRfNumber) {
                continue;
            }

            maxRfNumber = rasterFieldNumber;
        }

        return (short) (maxRfNumber + 1);
    }

    @Override
    public void dispose() {
        saveUserSettings();

        for (LayoutAssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values()) {
            assemblyInteractionModel.dispose();
        }

        if (null != prelayoutManager.getTempFileDir()) {
            FileTools.deleteDir(prelayoutManager.getTempFileDir());
        }
        abortHiresThumbnailPolling();
        RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
        Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
        List<Integer> baseDokKeys = focusedDocumentKeys.stream()
                .map(DokKeyObj::getDokkeyi)
                .distinct()
                .toList();

        ArrayList<DokKeyObj> dokKeysToRemove = new ArrayList<>();

        // Every physical variant of each focused base document is removed, not only the focused
        // variant keys.
        for (Integer baseDokKey : baseDokKeys) {
            List<DokKeyObj> dokVarKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            dokKeysToRemove.addAll(dokVarKeys);
        }

        resolver.removeSelectedDocuments(dokKeysToRemove, true);
    }

    private void doAssignElementToRasterField() {
        // Nothing happens unless the dialog produced at least one new element and one target
        // variant.
        if (copyElementDialog.getNewElements().isEmpty() || copyElementDialog.getTargetVariants().isEmpty()) {
            return;
        }
        try {
            ILayoutInteractionModelDataProvider layoutDataProvider = getLayoutDataProvider();
            List<ProKeyObj> newElements = copyElementDialog.getNewElements();
            List<KavKeyObj> targetVariants = copyElementDialog.getTargetVariants();
            newElements.forEach(ele -> getModelPopulator().populateEntities(newElements));
            ProData firstProData = layoutDataProvider.getElement(newElements.get(0));
            int pageNumber = copyElementDialog.getCopyElementsDialogSettings().getPageNumber();
            int rasterFieldNumber = copyElementDialog.getCopyElementsDialogSettings().getRasterFieldNumber();
            PrelayoutRasterField prelayoutRasterFieldOfElement = getPrelayoutRasterFieldBy(pageNumber, rasterFieldNumber);
            // Only the first new element is assigned to the raster field chosen in the dialog.
            AssignRasterFieldCommand command = new AssignRasterFieldCommand(firstProData.getProkeyi(), prelayoutRasterFieldOfElement, targetVariants);
            // The refresh and model update run only when the command was accepted.
            if (addCommand(command)) {
                setRefreshNeeded(true);
                updateLayoutModel(true);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
    }

    public void setForceApplyElementLayout(boolean isForceApplyElementLayout) {
        this.isForceApplyElementLayout = isForceApplyElementLayout;
    }

    public boolean isForceApplyElementLayout() {
        return isForceApplyElementLayout;
    }

}
