package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.ElementMergeData;
import com.drasalor.lago.lfc.interaction.layout.ElementSplitMergeEntriesCreator;
import com.drasalor.lago.lfc.interaction.layout.IElementSplitMergeDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutCommandFactory;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements
        IWhiteboardPrelayoutInteractionModel {

    protected WhiteboardPrelayoutManager prelayoutManager;
    private boolean activeTransaction;

    private IAssemblyDataSupplier assemblyDataSupplier;
    protected LayoutModel layoutModel;

    /**
     * Starts as an empty context, so it is never null before a selection is made.
     */
    private SelectionContext selectionContext = createEmptySelectionContext();

    public void splitOrMergeElement(PrelayoutRasterField prelayoutRasterField) {
        SafeGuard.notNull(prelayoutRasterField);

        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        KatKeyObj projectKey = getKatKey();
        RightsChecker rightsChecker = dataProvider.getRightsChecker();

        RfaKeyObj rfaKey = prelayoutRasterField.getKey();

        DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();

        List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(
                dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        // Builds one raster field key per editable document variant, all with the same raster
        // field key. For raster field 7 and variants 1 and 2 this gives (7, 1) and (7, 2).
        List<RfaKeyObj> rasterVariantKeys = editableVariants.stream()
                .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi()))
                .toList();

        // Keeps only variants where this raster field has an adjustment in the layout model that
        // is not marked removed. Element data is loaded for these variants only.
        List<RfaKeyObj> existingRasterFieldKeys = rasterVariantKeys.stream().filter(rasterFieldKey -> {
            MRasterField mRasterField = layoutModel.getRasterfieldAdjustment(rasterFieldKey);

            return mRasterField != null && !mRasterField.isRemovedField();
        }).toList();
        
        List<KavKeyObj> editableRasterFieldVariantKeys = existingRasterFieldKeys.stream()
                .map(rasterFieldKey -> new KavKeyObj(rasterFieldKey.getRfakavkeyi()))
                .toList();

        List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();

        // With no assigned element there is nothing to split or merge, so no rights check or
        // dialog happens.
        if (assignedElementKeys.isEmpty()) {
            return;
        }

        // Blocks only when the catalog is the master catalog and the user lacks the right to edit
        // it.
        if (!rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog(projectKey)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }

        new DokData();
        Set<ProData> elementDataSet = new HashSet<>();

        try {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
            IElementSplitMergeDataProvider esmdp = dataProvider.getElementSplitMergeDataProvider();
            ElementSplitMergeEntriesCreator entriesCreator = new ElementSplitMergeEntriesCreator(esmdp, layoutModel);

            // Page offset and raster field number, together with the document's working page
            // range, restrict the loaded element data to this one raster field.
            short pageOffset = prelayoutRasterField.getParent().getKey().getDpgsnrs();
            short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();

            elementDataSet = esmdp.getElementData(projectKey, editableRasterFieldVariantKeys,
                    layoutDocument.getWorkingPageFrom(), layoutDocument.getWorkingPageTo(),
                    pageOffset, rasterFieldNumber);

            List<ElementSplitChangeLog> changeLogs = new ArrayList<>();

            // An empty map means none of the elements in this raster field is currently split.
            Map<Integer, Set<Integer>> splitElemKeyToElemKeyAssignments
                    = entriesCreator.getSplitElementKeyToElementKeyAssignments(elementDataSet);
            if (splitElemKeyToElemKeyAssignments.isEmpty()) {
                // no element splits in selected raster field

                List<Integer> baseElemKeys = assignedElementKeys.stream()
                        .map(ProKeyObj::getProkeyi)
                        .distinct()
                        .toList();

                // With several distinct base elements, each one is split separately. It goes onto
                // the variants equivalent to the document variants its assignments belong to.
                if (baseElemKeys.size() > 1) {
                    // split each assigned element onto the equivalent variants of its assigned variants
                    for (Integer baseProKey : baseElemKeys) {
                        List<ProKeyObj> sliceOfElementKeys = assignedElementKeys.stream()
                                .filter(proKey -> proKey.getProkeyi() == baseProKey)
                                .toList();

                        // Distinct, so a variant reached through two assignments of the same
                        // element is passed only once.
                        List<KavKeyObj> variants = sliceOfElementKeys.stream()
                                .flatMap(proKey -> getEquivalentVariants(
                                        new DokKeyObj(dokKey.getDokkeyi(), proKey.getProkavkeyi())).stream())
                                .distinct()
                                .toList();

                        changeLogs.add(dataProvider.splitElement(baseProKey,
                                variants, false));
                    }
                } else {
                    // Exactly one distinct base element is assigned here, because the empty case
                    // returned early. Its base key is read from the loaded element data rather
                    // than from the assigned keys.
                    ProData proData = elementDataSet.iterator().next();
                    int baseProKey = proData.getProkeyi();

                    changeLogs.add(dataProvider.splitElement(baseProKey,
                            editableRasterFieldVariantKeys, false));
                }
            } else {
                for (Integer elemSplitKey : splitElemKeyToElemKeyAssignments.keySet()) {
                    // Decided per split key. Each key can take a different branch.
                    if (entriesCreator.isMergeRequired(elemSplitKey, elementDataSet)) {
                        // merge required for the element splits of this split key
                        if (!containsElementSplitsWithRootElement(elementDataSet)) {
                            // the keys obtained here are the root elements
                            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elemSplitKey);
                            // The layout model may not hold the variants of this split element;
                            // they are then read from the data provider.
                            if (elementVariantKeys.isEmpty()) {
                                Collection<ProData> elementDataCollection = dataProvider
                                        .getElementVariants(Set.of(elemSplitKey));
                                elementVariantKeys = elementDataCollection.stream()
                                        .map(ProData::createKeyObj)
                                        .toList();
                            }

                            List<KavKeyObj> variantKeys = elementDataSet.stream()
                                    .map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();

                            // Only the first variant key is used. The merge and split act on its
                            // base key, not on a specific variant.
                            ProKeyObj splitKey = elementVariantKeys.iterator().next();
                            // Merge comes before split, so the split starts from the single merged
                            // element spread over the variants of the loaded element data.
                            changeLogs.add(dataProvider.mergeElement(splitKey, variantKeys, false));
                            changeLogs.add(dataProvider.splitElement(splitKey.getProkeyi(), variantKeys, false));

                            ProData refElemDataSet = elementDataSet.iterator().next();
                            // Element data is reloaded only when the root element differs from the
                            // reference record in any of the four compared fields.
                            if (isUpdateOfElementDataAfterSplitMergeRequired(splitKey, refElemDataSet)) {
                                updateElementData(elementDataSet);
                            }
                        } else {
                            Map<Short, Set<ProData>> rasterFieldNumberToElementDataAssignment
                                    = entriesCreator.getRasterFieldNumberToElementDataSetAssignment(elementDataSet);

                            // split elements of all variants of the split
                            Set<ProData> slicedElemData
                                    = entriesCreator.getSplitElementKeyToElementDataAssignments(elemSplitKey, elementDataSet);

                            // An empty result adds no change log for this split key.
                            Optional<ElementMergeData> optElementMergeData
                                    = entriesCreator.getElementMergeData(dokKey.getDokkeyi(), slicedElemData,
                                    rasterFieldNumberToElementDataAssignment);

                            if (optElementMergeData.isPresent()) {
                                ElementMergeData elementMergeData = optElementMergeData.get();

                                ProKeyObj elementKey = elementMergeData.getElementKey();
                                List<KavKeyObj> variantKeys = elementMergeData.getVariantKeys();

                                changeLogs.add(dataProvider.mergeElement(elementKey, variantKeys, false));
                            }
                        }
                    } else {
                        // no merge required

                        if (!containsElementSplitsWithRootElement(elementDataSet)) {
                            // the keys obtained here are the root elements
                            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elemSplitKey);
                            // Same regrouping as in the merge branch: merge onto the first root
                            // variant, then split again over the variants of the loaded element
                            // data.
                            if (elementVariantKeys.isEmpty()) {
                                Collection<ProData> elementDataCollection = dataProvider
                                        .getElementVariants(Set.of(elemSplitKey));
                                elementVariantKeys = elementDataCollection.stream()
                                        .map(ProData::createKeyObj)
                                        .toList();
                            }

                            List<KavKeyObj> variantKeys = elementDataSet.stream()
                                    .map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();

                            ProKeyObj splitKey = elementVariantKeys.iterator().next();
                            changeLogs.add(dataProvider.mergeElement(splitKey, variantKeys, false));
                            changeLogs.add(dataProvider.splitElement(splitKey.getProkeyi(), variantKeys, false));

                            ProData refElemDataSet = elementDataSet.iterator().next();
                            if (isUpdateOfElementDataAfterSplitMergeRequired(splitKey, refElemDataSet)) {
                                updateElementData(elementDataSet);
                            }
                        }
                    }
                }
            }

            // update changes in layout model and user interface
            updateSplitChanges(changeLogs);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            prelayoutManager.getSimpleDialog().showErrorDialog(ce.getLocalizedMessage(), ce);
        }
    }

    /**
     * Removes stale entries first, then loads fresh ones. Updated components and elements are
     * removed and reloaded; deleted ones are only removed; new ones are only loaded.
     */
    private void updateSplitChanges(List<ElementSplitChangeLog> changeLogs) {
        ArrayList<DataSetKey> keysToBeLoaded = new ArrayList<>();
        boolean needBridgeRefresh = false;

        // first remove updated components and element variants
        for (ElementSplitChangeLog changeLog : changeLogs) {
            // removed components
            for (KomKeyObj komKeyToRemove : changeLog.getDeletedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            // updated components
            for (KomKeyObj komKeyToRemove : changeLog.getUpdatedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            // updated, deleted or new elements require a refresh of the assembly models
            needBridgeRefresh |= 0 < changeLog.getUpdatedElements().length
                                 || 0 < changeLog.getDeletedElements().length
                                 || 0 < changeLog.getNewElements().length;

            // deleted elements
            for (ProKeyObj proKeyToRemove : changeLog.getDeletedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            // updated elements
            for (ProKeyObj proKeyToRemove : changeLog.getUpdatedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedElements()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewElements()));
        }

        // then load only these components and elements
        if (!keysToBeLoaded.isEmpty()) {
            ModelPopulatorWrapper mpw = getModelPopulator();
            mpw.populateNewEntities(keysToBeLoaded);

            refreshModel();
            setDirtyState(true);

            if (needBridgeRefresh) {
                refreshAssemblyModels();
                refreshEleRasSelection();
            }
        }
    }

    /**
     * Returns true when the split record and the root element differ in any of the four compared
     * fields. The root is taken from the layout model's edited data when present, otherwise from
     * the data provider. Provider failures are logged and rethrown unchecked.
     */
    private boolean isUpdateOfElementDataAfterSplitMergeRequired(ProKeyObj rootElemKey,
                                                                 ProData splitElemDataSet) {

        SafeGuard.notNull(rootElemKey);
        SafeGuard.notNull(splitElemDataSet);

        LayoutElement layoutElement = layoutModel.getElement(rootElemKey);
        ProData elemDataSet = null;
        if (layoutElement == null) {
            // element is not in the layout model, read it from the data provider
            try {
                ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();
                elemDataSet = dataProvider.getElement(rootElemKey);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        } else {
            elemDataSet = layoutElement.createEditedProData();
        }

        return splitElemDataSet.getProsnei() != elemDataSet.getProsnei() ||
               splitElemDataSet.getProsnli() != elemDataSet.getProsnli() ||
               splitElemDataSet.getProsnrs() != elemDataSet.getProsnrs() ||
               splitElemDataSet.getProrfns() != elemDataSet.getProrfns();
    }

    /**
     * Only the first selected raster field is split, but the rights check covers every selected
     * field.
     */
    public void splitRasterfield(boolean isHorizontalSplit) {
        List<PrelayoutRasterField> selectedRasterFields = this.selectionContext.getSelectedRasterFields();

        PrelayoutRasterField affectedPrelayoutRasterField = selectedRasterFields.get(0);
        DokKeyObj dokKey = affectedPrelayoutRasterField.getDocumentKey();
        int baseDokKey = dokKey.getDokkeyi();

        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey,
                LagoDbObjType.DBOBJTYPE_DOK);

        if (!isModifyable(selectedRasterFields)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
        } else {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

            // if any original page has no raster key, raster fields of all pages are considered
            boolean skipFilter = Stream.of(layoutDocument.getOriginalDpgDatas())
                    .anyMatch(dpg -> dpg.getDpgraskeyi() == 0);

            // New raster field numbers are checked against adjustments on the same page offset
            // only, unless the page filter is skipped.
            List<MRasterField> rasterFieldAdjustmentsOfPage =
                    layoutDocument.getRasterFieldAdjustments().stream()
                            .filter(rf -> rf.getPageOffset() == affectedPrelayoutRasterField.getPageOffset()
                                          || skipFilter)
                            .toList();

            // The number is chosen so it is not taken by any adjustment in this list.
            short newRasterfieldNumber = detectFreeRasterfieldNumber(baseDokKey, rasterFieldAdjustmentsOfPage);

            LayoutCommand rasterfieldSplitCommand = LayoutCommandFactory
                    .getRasterFieldSplitCommand(affectedPrelayoutRasterField, targetVariants, this,
                            newRasterfieldNumber, isHorizontalSplit);

            addCommand(rasterfieldSplitCommand);

            refreshAssemblyModels();
            refreshEleRasSelection();
        }
    }

    /**
     * Transactions do not nest; starting a second one while a transaction is active throws.
     */
    public void startTransaction() {
        if (hasActiveTransaction()) {
            throw new IllegalArgumentException("There is already an active transaction!");
        }
        this.activeTransaction = true;
    }

    /**
     * Returns true when the swap was done. A false return means no swap, or one that stopped
     * partway; see the steps below.
     */
    @Override
    public boolean swapElementsOfRasterfields(PrelayoutRasterField targetRasterfield,
            IWhiteboardPrelayoutInteractionModel sourceModel,
            PrelayoutRasterField sourceRasterfield) throws NoEditableVariantsException {

        ILayoutInteractionModelDataProvider thisDataProvider = this.getLayoutDataProvider();
        ILayoutInteractionModelDataProvider sourceDataProvider = sourceModel.getLayoutDataProvider();

        ElementHandler thisElementHandler = assemblyDataSupplier.getElementHandler();
        ElementHandler sourceElementHandler = sourceModel.getAssemblyDataSupplier()
                .getElementHandler();

        LayoutModel srcLayoutModel = sourceModel.getLayoutModel();
        LayoutModel tgtLayoutModel = this.getLayoutModel();

        // return early when regional element swapping is in use
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            // Both lookups go through this model, even for the source field. The page is the
            // parent page number plus the raster field's page offset.
            ProKeyObj sourceProKey = this.getFirstElementOfRasterfield(sourceRasterfield.getDocumentKey(),
                    sourceRasterfield.getParent().getPageNumber() + sourceRasterfield.getRasterFieldPageOffset(),
                    sourceRasterfield.getRasterFieldNumber());

            ProKeyObj targetProKey = this.getFirstElementOfRasterfield(targetRasterfield.getDocumentKey(),
                    targetRasterfield.getParent().getPageNumber() + targetRasterfield.getRasterFieldPageOffset(),
                    targetRasterfield.getRasterFieldNumber());

            thisElementHandler.switchElementsWithRegionalSwitchOuts(sourceProKey, targetProKey,
                    sourceRasterfield, targetRasterfield, true);

            // The regional switch-out path always reports success.
            return true;
        }

        // Both raster fields must have an assigned element; otherwise nothing is changed.
        ProKeyObj sourceProKey = sourceRasterfield.getAssignedElement().orElse(null);
        ProKeyObj targetProKey = targetRasterfield.getAssignedElement().orElse(null);

        if (sourceProKey == null || targetProKey == null) {
            Logger.APPLICATION.error(
                    "Failed to swap elements of rasterfields, did not find an element in each of them");

            return false;
        }

        // the target prelayout rasterfield may have a different language than the source prelayout rasterfield
        if (thisDataProvider.isRasterVariantsFitElementVariants(sourceProKey, targetRasterfield) &&
            sourceDataProvider.isRasterVariantsFitElementVariants(targetProKey, sourceRasterfield)) {

            int targetBaseDokKey = targetRasterfield.getDocumentKey().getDokkeyi();
            int sourceBaseDokKey = sourceRasterfield.getDocumentKey().getDokkeyi();

            List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(
                    targetBaseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

            List<KavKeyObj> sourceVariants = sourceModel.getAssemblyDataSupplier().getEditableVariantsOfContext(
                    sourceBaseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

            ElementCopySettings thisElementCopySettings = new ElementCopySettings(this.getCopyMode());
            thisElementCopySettings.unplaceComponents = false;
            ElementCopySettings sourceElementCopySettings
                    = new ElementCopySettings(sourceModel.getCopyMode());
            sourceElementCopySettings.unplaceComponents = false;

            // Each element is assigned to the other raster field, using that field's editable
            // document variants.
            LayoutCommand targetReassignCommand = new AssignRasterFieldCommand(sourceProKey.getProkeyi(), 
                    targetRasterfield, targetVariants);
            LayoutCommand sourceReassignCommand = new AssignRasterFieldCommand(targetProKey.getProkeyi(),
                    sourceRasterfield, sourceVariants);

            /* if swap is on the same model, then the variant sets are compatible and we can easily exchange elements
             * with a AssignRasterFieldToElement command
             */
            if (sourceModel == this) {
                // On one model, both reassignments are added in a single call.
                return addCommands(List.of(targetReassignCommand, sourceReassignCommand), false);
            }

            // different models can only be swapped when they are in the same project/catalog
            if (!sourceModel.getKatKey().equals(this.getKatKey())) {
                return false;
            }

            ModelPopulatorWrapper srcModelPopulator = sourceModel.getModelPopulator();
            ModelPopulatorWrapper tgtModelPopulator = this.getModelPopulator();

            UnplaceElementCommand sourceUnplaceCommand = new UnplaceElementCommand(sourceProKey.getProkeyi(),
                    sourceVariants, true);
            UnplaceElementCommand targetUnplaceCommand = new UnplaceElementCommand(targetProKey.getProkeyi(),
                    targetVariants, true);

            // unplace elements in both layouts and reassign elements to their respective new raster field
            boolean sourceUnplaced = sourceModel.addCommands(List.of(sourceUnplaceCommand), true);
            if (!sourceUnplaced) {
                return false;
            }
            boolean targetUnplaced = this.addCommands(List.of(targetUnplaceCommand), true);
            if (!targetUnplaced) {
                return false;
            }

            // save both layouts before element data is added
            sourceModel.saveLayout(false);
            this.saveLayout(false);

            // add element data to target model
            addElementDataIfRequired(srcLayoutModel, tgtLayoutModel, sourceProKey,
                    tgtModelPopulator);
            addElementDataIfRequired(tgtLayoutModel, srcLayoutModel, targetProKey,
                    srcModelPopulator);

            // create elements in layouts without unplacing components
            thisElementHandler.createElementsIfNotExists(sourceProKey, targetVariants, thisElementCopySettings);
            sourceElementHandler.createElementsIfNotExists(targetProKey, sourceVariants, sourceElementCopySettings);

            // reassign rasterfields
            boolean sourceReassigned = sourceModel.addCommands(List.of(sourceReassignCommand), true);
            if (!sourceReassigned) {
                return false;
            }
            // The source reassignment passes true as the last argument, while this one passes
            // false.
            boolean targetReassigned = this.addCommands(List.of(targetReassignCommand), false);
            return targetReassigned;
        } else {
            // the target raster field does not have the required variants

            LayoutElement sourceElement = srcLayoutModel.getElement(sourceProKey);
            // The element layout commands are applied only when the element layouts differ. If
            // adding them succeeds, they are undone at once. The swap still returns false.
            if (sourceElement != null &&
                    isApplyElementLayoutRequired(targetRasterfield.getElementLayoutKey(),
                            sourceElement.getProrafkeyi())) {

                if (addCommands(getApplyElementLayoutCommands(sourceProKey, targetRasterfield))) {
                    undoCommands(true);
                }
            }

            return false;
        }
    }

    /**
     * Copies every variant of the element into the target model's population only when the two
     * models differ. On the same model it does nothing.
     */
    private void addElementDataIfRequired(LayoutModel srcLayoutModel,
            LayoutModel tgtLayoutModel, ProKeyObj elementKey, ModelPopulatorWrapper tgtModelPopulator) {

        // add element data to target model if necessary
        if (srcLayoutModel != tgtLayoutModel) {
            List<ProKeyObj> eleVarKeys = srcLayoutModel.getElementVariants(elementKey.getProkeyi());
            tgtModelPopulator.populateEntities(eleVarKeys);
        }
    }
}
