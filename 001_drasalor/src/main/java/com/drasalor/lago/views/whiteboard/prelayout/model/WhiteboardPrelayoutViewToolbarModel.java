/*
 * Carries out the prelayout toolbar actions: selecting all raster fields of the focused document,
 * unplacing or deleting the selected objects, removing raster fields and undoing raster field
 * changes. The editing actions read the current selection from the view model's selection context,
 * resolve which variants are editable for the affected documents, and express the change as layout
 * commands queued on the view model; only element-variant deletion edits the layout model
 * directly. In unplace, the current layout mode decides which kind of selected object is handled.
 * unplace and undoRasterFieldChanges end by flagging a refresh and updating the layout model.
 */
package com.drasalor.lago.views.whiteboard.prelayout.model;

import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnassignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutViewToolbarModel {

    protected final WhiteboardPrelayoutViewModel prelayoutViewModel;
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    protected final WhiteboardPrelayoutManager prelayoutManager;

    public WhiteboardPrelayoutViewToolbarModel(final WhiteboardPrelayoutViewModel prelayoutViewModel) {
        this.prelayoutViewModel = prelayoutViewModel;
        this.prelayoutSettings = this.prelayoutViewModel.getPrelayoutSettings();
        this.prelayoutManager = this.prelayoutViewModel.getPrelayoutManager();
    }

    public void selectAllRasterFields() {
        SelectionContext selectionContext = prelayoutViewModel.getSelectionContext();
        final List<PrelayoutRasterField> selectedRasterFields = selectionContext.getAllRasterFieldsOfFocusedDocument();
        // Each raster field becomes an id of type RASTER_FIELD; the Set drops entries that
        // LayoutObjectId considers equal, and the id list then follows the set's iteration order.
        final Set<LayoutObjectId> layoutObjectIds = selectedRasterFields.stream()
                .map(prf -> new LayoutObjectId(prf.getUniqueId(), ContentObjectType.RASTER_FIELD))
                .collect(Collectors.toSet());
        final List<String> selectedIds = layoutObjectIds.stream()
                .map(LayoutObjectId::getId)
                .toList();
        prelayoutViewModel.setSelection(selectedIds);
    }

    /**
     * Synchronized on this toolbar model, so concurrent calls queue their commands one after
     * another; isDelete turns the unplace into a delete of the same objects.
     */
    public synchronized void unplace(final boolean isDelete) {
        final var assemblyDataSupplier = prelayoutViewModel.getAssemblyDataSupplier();
        final var selectionContext = prelayoutViewModel.getSelectionContext();
        final List<PrelayoutObject<?>> selectedObjects = selectionContext.getPrelayoutObjects().stream().toList();
        // The whole selection is checked before anything is queued: one non-modifiable object
        // aborts the action with a permission dialog, and because this happens before the try, no
        // refresh runs.
        final Optional<PrelayoutObject<?>> unmodifyableObjects = selectedObjects.stream()
                .filter(selectedObject-> !prelayoutViewModel.isModifyable(selectedObject))
                .findFirst();
        if (unmodifyableObjects.isPresent()) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }
        try {
            final LayoutMode currentMode = prelayoutViewModel.getLayoutMode();
            // The layout mode, not the classes of the selected objects, picks the branch; objects
            // of other types in the selection are silently filtered out in the RASTER and LAYOUT
            // branches.
            switch (currentMode) {
                case RASTER -> {
                    // Raster field is selected
                    final var prelayoutRasterFields = selectedObjects.stream()
                            .filter(PrelayoutRasterField.class::isInstance)
                            .map(PrelayoutRasterField.class::cast)
                            .toList();
                    removeRasterFields(prelayoutRasterFields);
                }
                case ASSIGNMENT -> {
                    List<ProKeyObj> elementKeys = selectionContext.getElements();
                    // Returning inside the try still runs the finally refresh but skips the
                    // refresh flag and layout model update after it.
                    if (elementKeys.isEmpty()) {
                        assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        return;
                    }
                    // Groups the selected element keys by base element number, so several selected
                    // variants of one element become a single entry; only the key of each entry is
                    // used below to look up all its variants.
                    final Map<Integer, List<ProKeyObj>> elementVariantKeys = elementKeys.stream().collect(Collectors.groupingBy(ProKeyObj::getProkeyi));
                    final var dokKeys = selectionContext.getFocusedDocumentKeys();
                    List<Integer> baseDokKeys = dokKeys.stream()
                            .map(DokKeyObj::getDokkeyi)
                            .distinct()
                            .toList();
                    LayoutModel layoutModel = prelayoutViewModel.getLayoutModel();
                    // Each distinct base document in focus is handled separately, so an element
                    // can be unplaced once per document context, each time with that context's
                    // editable variants.
                    for (Integer baseDokKey : baseDokKeys) {
                        List<KavKeyObj> editableDocumentVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
                        for (Map.Entry<Integer, List<ProKeyObj>> entry : elementVariantKeys.entrySet()) {
                            final var availableElementVariantKeys = layoutModel.getElementVariants(entry.getKey());
                            // Example: element 7 has variants in variant keys 1, 2 and 3 and the
                            // document context allows editing 1 and 3; the list keeps those two
                            // and unplaceElement gets the key of variant 1 with targets [1, 3].
                            List<ProKeyObj> elemVariantKeys = availableElementVariantKeys.stream()
                                    .filter(key -> editableDocumentVariantKeys.contains(new KavKeyObj(key.getProkavkeyi())))
                                    .toList();
                            if (!elemVariantKeys.isEmpty()) {
                                // Only the first matching key is passed on; the commands use its
                                // base element number, while the variant list carries every
                                // affected variant.
                                ProKeyObj proKey = elemVariantKeys.get(0);

                                final List<KavKeyObj> affectedVariantkeys = elemVariantKeys.stream()
                                        .map(elemKey-> new KavKeyObj(elemKey.getProkavkeyi())).toList();
                                unplaceElement(proKey, affectedVariantkeys, isDelete);
                            }
                        }
                    }
                }
                case LAYOUT -> {
                // Component is selected
                    final var components = selectedObjects.stream()
                            .filter(PrelayoutComponent.class::isInstance)
                            .map(PrelayoutComponent.class::cast)
                            .toList();
                    for (final PrelayoutComponent prelayoutComponent : components) {
                        final KomKeyObj komKey = prelayoutComponent.getKey();
                        final LayoutComponent layoutComponent = prelayoutViewModel.getLayoutModel().getComponent(komKey);
                        // Target variants come from the editable variants of the component's own
                        // document, not from the focused documents.
                        final List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(layoutComponent.getKomdokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
                        unplaceComponent(komKey, targetVariants, isDelete);
                    }
                }
                // Any other mode only shows the unsupported message; the finally block and the
                // update after it still run.
                default -> assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
            }
        } finally {
            // Runs even when a branch throws or returns early, so assembly models and
            // element/raster selection always match what was queued.
            prelayoutViewModel.refreshAssemblyModels();
            prelayoutViewModel.refreshEleRasSelection();
        }
        // Reached only when the switch completes normally.
        prelayoutViewModel.setRefreshNeeded(true);
        prelayoutViewModel.updateLayoutModel();
    }

    /**
     * A plain unplace queues its command without rights checks; a delete first needs the
     * master-catalog edit right when the project is the master catalog, then the delete right for
     * this single component, and either refusal shows a dialog and queues nothing.
     */
    private void unplaceComponent(final KomKeyObj komKey, final List<KavKeyObj> targetVariants, final boolean isDelete) {
        final var assemblyDataSupplier = prelayoutViewModel.getAssemblyDataSupplier();
        final var prelayoutService = prelayoutViewModel.getPrelayoutService();

        if (isDelete) {
            final RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
            if (prelayoutService.getLIMDP().isMasterCatalog(this.prelayoutManager.getProjectKey())
                    && !rightsChecker.mayEditMasterCatalog()) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
            final var componentRightsChecker = rightsChecker.createComponentRightsChecker();
            if (!componentRightsChecker.mayDeleteComponents(new KomKeyObj[] {komKey}, false)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        // The command resets the component to NotPlacedValid in the target variants and carries
        // the delete flag.
        prelayoutViewModel.addCommand(new UnplaceComponentCommand(
                komKey,
                targetVariants,
                ComponentPlacementStatusEnum.NotPlacedValid,
                isDelete));
    }

    private void unplaceElement(final ProKeyObj proKey, final List<KavKeyObj> targetVariants, final boolean isDelete) {
        final boolean commandsAdded = unplaceAssignedElement(proKey, targetVariants);
        // Variants are deleted from the layout model only when unplacing actually queued work, so
        // a refused or empty unplace never leaves deleted elements behind.
        if (commandsAdded && isDelete) {
            deleteElementVariants(proKey, targetVariants);
        }
    }

    /**
     * Returns whether unplacing work was queued, which decides whether deleteElementVariants runs.
     */
    private boolean unplaceAssignedElement(final ProKeyObj proKey, final List<KavKeyObj> targetVariants) {
        final var isUnplaceAndResetElement = prelayoutSettings.isUnplaceResetElement();
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            // with regional switch outs enabled, the element handler does the unplacing
            final var assemblyDataSupplier = prelayoutViewModel.getAssemblyDataSupplier();
            final var elementHandler = assemblyDataSupplier.getElementHandler();
            // On this path only the element key is passed; the target variants and the reset
            // setting are not used.
            return elementHandler.unplaceAndUnassignElementWithRegionalSwitchOuts(proKey);
        }
        else {
            // Unplacing and raster field unassignment are queued together with the same reset
            // setting and variants, and the result of addCommands is returned.
            final List<LayoutCommand> commands = List.of(new UnplaceElementCommand(proKey.getProkeyi(), targetVariants, isUnplaceAndResetElement),
                    new UnassignRasterFieldCommand(proKey.getProkeyi(), isUnplaceAndResetElement, targetVariants));
            return prelayoutViewModel.addCommands(commands);
        }
    }

    /**
     * Builds one element key per target variant from the base element number; for element 7 with
     * targets [1, 3] it deletes (7, 1) and (7, 3).
     */
    private void deleteElementVariants(final ProKeyObj proKey, final List<KavKeyObj> targetVariants) {
        for (final KavKeyObj kavKey : targetVariants) {
            final var elementKey = new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi());
            prelayoutViewModel.getLayoutModel().deleteElement(elementKey);
        }
    }

    /**
     * Null or empty input does nothing; otherwise each field is either queued for removal at once
     * when empty, or collected for the confirmation dialog when it still holds elements.
     */
    public void removeRasterFields(final Collection<PrelayoutRasterField> prelayoutRasterFields) {
        if (prelayoutRasterFields == null || prelayoutRasterFields.isEmpty()) {
            return;
        }
        final LayoutModel layoutModel = prelayoutViewModel.getLayoutModel();
        Map<PrelayoutRasterField, Boolean> deleteAllVariantsMap = new HashMap<>();
        List<PrelayoutRasterField> prelayoutRasterFieldStack = new ArrayList<>();
        VariantInfoAccessor via = prelayoutViewModel.getVariantInfoAccessor();
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        List<LayoutCommand> layoutCommands = new ArrayList<>();
        for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields) {
            final PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
            final DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
            final LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

            DpgKeyObj pageKey = prelayoutPage.getKey();

            // Page numbers are relative to the document, so the working page is the document's
            // first working page plus the page sequence number; for example 10 plus 3 gives
            // working page 13.
            int wpFrom = layoutDocument.getWorkingPageFrom() + pageKey.getDpgsnrs();

            short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();
            final List<LayoutElement> layoutElements = layoutModel.getElements(rasterFieldNumber, wpFrom);

            // Only elements in editable variants make a field count as filled; elements in other
            // variants do not block immediate removal.
            boolean hasAssignedElements = layoutElements.stream().anyMatch(le -> editableVariantKeys.contains(le.getVariantKey()));

            if (hasAssignedElements) {
                deleteAllVariantsMap.put(prelayoutRasterField, true);
                prelayoutRasterFieldStack.add(prelayoutRasterField);
            } else {

                List<MRasterField> mRasterFields = layoutDocument.getPageRasterFieldAdjustments(pageKey.getDpgsnrs());

                // The second flag tells the command whether this is the page's only raster field
                // adjustment; a null result means no command to queue and is skipped.
                final LayoutCommand rrfc = prelayoutViewModel.createRemoveRasterFieldAdjustmentCommand(prelayoutRasterField, mRasterFields.size() == 1, false);
                if (rrfc != null) {
                    layoutCommands.add(rrfc);
                }
            }
        }
        // Commands for empty fields are queued before the dialog opens, independent of its
        // outcome.
        prelayoutViewModel.addCommands(layoutCommands);
        if (!deleteAllVariantsMap.isEmpty()) {
            // Every filled field is mapped to true for deleting all variants, and the list keeps
            // them in input order.
            LayoutInteractionDialogFactory.showConfirmDeleteFilledRasterFieldsDialog(this.prelayoutViewModel, prelayoutRasterFieldStack, deleteAllVariantsMap);
        }
     }

    /**
     * Undoes adjustments of the selected raster fields across all editable variants: per base
     * document, every model raster field sharing a selected field's number and page sequence
     * number, on a page whose variant is editable in that document's context, gets a
     * remove-adjustment command with the undo flag set.
     */
    public void undoRasterFieldChanges() {
        final SelectionContext selectionContext = prelayoutViewModel.getSelectionContext();
        final Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
        final List<DokKeyObj> dokKeys = selectedRasterFields.stream()
                .map(PrelayoutRasterField::getDocumentKey)
                .toList();
        final var assemblyDataSupplier = prelayoutViewModel.getAssemblyDataSupplier();
        final var prelayoutModel = prelayoutViewModel.getPrelayoutModel();
        final List<PrelayoutRasterField> prelayoutRasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
        final List<Integer> affectedBaseDokKeys = dokKeys.stream()
            .map(DokKeyObj::getDokkeyi)
                .distinct()
                .toList();
        for (final Integer baseDokKey : affectedBaseDokKeys) {
            final var editableVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
            // A HashSet ensures a field matched by several selected fields receives only one
            // command.
            final HashSet<PrelayoutRasterField> affectedPrelayoutRasterFields = new HashSet<>();
            for (final PrelayoutRasterField selectedRasterField : selectedRasterFields) {
                final PrelayoutPage prelayoutPage = selectedRasterField.getParent();
                final DpgKeyObj dpgKey = prelayoutPage.getKey();

                final short rfaNum = selectedRasterField.getRasterFieldNumber();
                for (final PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields) {
                    final PrelayoutPage pP = prelayoutRasterField.getParent();
                    final DpgKeyObj pKey = pP.getKey();
                    final short rNum = prelayoutRasterField.getRasterFieldNumber();
                    final KavKeyObj kavKey = new KavKeyObj(pKey.getDpgkavkeyi());
                    // Example: selected field 4 on page sequence 2; model fields numbered 4 on
                    // page sequence 2 exist in variants 1 and 3, but only variant 1 is editable,
                    // so only the variant 1 field is affected.
                    if (editableVariantKeys.contains(kavKey) && rNum == rfaNum && dpgKey.getDpgsnrs() == pKey.getDpgsnrs()) {
                        affectedPrelayoutRasterFields.add(prelayoutRasterField);
                    }
                }
            }
            final var layoutCommands = new ArrayList<LayoutCommand>();
            affectedPrelayoutRasterFields.stream()
                            .map(prelayoutRasterField -> prelayoutViewModel.createRemoveRasterFieldAdjustmentCommand(prelayoutRasterField, false, true))
                                    .filter(Objects::nonNull)
                                            .forEach(layoutCommands::add);
            prelayoutViewModel.addCommands(layoutCommands);
        }
        // The refresh is flagged once after all documents have been processed, not per document.
        prelayoutViewModel.setRefreshNeeded(true);
        prelayoutViewModel.updateLayoutModel();
    }
}
