package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.SwapElementsOfRasterfieldsCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnassignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {
    private final KatKeyObj catalogKey;
    /**
     * The layout model contains all the information about what is placed where.
     */
    public LayoutModel layoutModel;
    /**
     * Model that contains all prelayout objects like spreads and pages with each raster field and so on.
     */
    public PrelayoutModel prelayoutModel;
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
    /**
     * The interaction model for the assembly tree.
     */
    public AssemblyInteractionModel activeAssemblyModel = null;
    /**
     * Supplier that provides assembly data.
     */
    private IAssemblyDataSupplier assemblyDataSupplier;
    /**
     * Provider that supplies data for an ILayoutInteractionModel.
     */
    final ILayoutInteractionModelDataProvider dataProvider;

    /**
     * Creates an empty element on a rasterElement.
     */
    public void createEmptyElement(LayoutMode mode, String rasterfieldId) {
        // Runs only when the active assembly model has no current element keys; otherwise nothing
        // happens.
        if (activeAssemblyModel.getCurrentElementKeys().isEmpty()) {
            PrelayoutObject<?> mappedObject = getMappedObject(rasterfieldId);
            if (mappedObject instanceof PrelayoutRasterField) {
                PrelayoutRasterField rasterfield = (PrelayoutRasterField) mappedObject;
                List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(rasterfield.getDocumentKey()
                                                                                                                .getDokkeyi(),
                                                                                                     LagoDbObjType.DBOBJTYPE_DOK);
                RfaKeyObj rfaKey = rasterfield.getKey();

                // Pairs the rasterfield's rfakeyi with each editable variant of its document. For
                // example, rfakeyi 12 with variants 1 and 3 gives the keys (12,1) and (12,3).
                List<RfaKeyObj> rasterVariantKeys = editableVariants.stream()
                                                                    .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(),
                                                                                                 kavKey.getKavkeyi()))
                                                                    .collect(Collectors.toList());
                // Keeps only variants for which the layout model holds a rasterfield adjustment
                // that is not flagged as removed. A variant without an adjustment drops out here.
                List<RfaKeyObj> existingRasterFieldKeys =
                    rasterVariantKeys.stream()
                                     .filter(rasterFieldKey -> {
                                         MRasterField mRasterField = layoutModel.getRasterfieldAdjustment(rasterFieldKey);
                                         return mRasterField != null && !mRasterField.isRemovedField();
                                     })
                                     .collect(Collectors.toList());
                List<KavKeyObj> editableRasterFieldVariantKeys = existingRasterFieldKeys.stream().map(rasterFieldKey -> {
                    return new KavKeyObj(rasterFieldKey.getRfakavkeyi());
                }).collect(Collectors.toList());
                // The assembly contexts are set only when checkVariantAssignments accepts the
                // remaining variants.
                if (checkVariantAssignments(rasterfield, editableRasterFieldVariantKeys)) {
                    List<ProKeyObj> proKeys = new ArrayList<>();
                    editableRasterFieldVariantKeys.forEach(variant -> {
                        // Each ProKeyObj carries only the variant key of one surviving variant.
                        ProKeyObj proKeyObj = new ProKeyObj();
                        proKeyObj.setProkavkeyi(variant.getKavkeyi());

                        proKeys.add(proKeyObj);
                    });

                    // The mode must have an entry in assemblyModelsMap; otherwise the following
                    // call throws a NullPointerException.
                    LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel = assemblyModelsMap.get(mode);
                    currentLayoutAssemblyInteractionModel.setRasterfieldContext(rasterfieldId, proKeys);
                    currentLayoutAssemblyInteractionModel.setElementContext(proKeys);

                    // The model for the given mode is also stored under DATA_EDIT, replacing any
                    // previous entry. Both keys then refer to one instance.
                    assemblyModelsMap.put(LayoutMode.DATA_EDIT, currentLayoutAssemblyInteractionModel);

                    if (!isDirty()) {
                        setDirtyState(false);
                    }
                }
            }
        }
    }

    /**
     * Unplaces the element from the layout or the component from the layout page.
     *
     * @param isDelete
     *            defines whether the element has to be deleted or just unplaced
     */
    public void unplace(boolean isDelete) {
        // The selection is copied before setSelection can clear it further down.
        List<PrelayoutObject<?>> selectedObjects = new ArrayList<>(getSelectionContext().getPrelayoutObjects());
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // An empty selection returns before any transaction is opened, without showing a dialog.
        if (selectedObjects.isEmpty()) {
            return;
        }
        // Only the first selected object is acted on, and the permission check below looks at it
        // alone.
        PrelayoutObject<?> selectedObject = selectedObjects.get(0);
        if (isModifyable(selectedObject)) {
            startTransaction();
            try {
                switch (getLayoutMode()) {
                    case LAYOUT:
                    case ASSIGNMENT:
                        if (selectedObject instanceof PrelayoutElement || selectedObject instanceof PrelayoutRasterField) {
                            ProKeyObj proKey = null;
                            boolean isElementContext = false;
                            List<KavKeyObj> targetVariants = null;
                            if (selectedObject instanceof PrelayoutElement) {
                                PrelayoutElement prelayoutElement = (PrelayoutElement) selectedObject;
                                proKey = prelayoutElement.getKey();
                                isElementContext = true;
                                targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutElement.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
                            } else {
                                PrelayoutRasterField prelayoutRasterField = (PrelayoutRasterField) selectedObject;
                                if (!prelayoutRasterField.getAssignedElements().isEmpty()) {
                                    // The rasterfield's first assigned element is taken, and it
                                    // must be a ProKeyObj.
                                    proKey = (ProKeyObj) prelayoutRasterField.getAssignedElements().get(0);
                                    targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutRasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
                                }
                            }
                            // A rasterfield with no assigned element leads to no command and no
                            // dialog, and the selection is kept.
                            if (null != proKey) {
                                removeElement(proKey, targetVariants, isElementContext, isDelete);
                                setSelection(Collections.emptyList(), Boolean.FALSE);
                            }
                        } else if (selectedObject instanceof PrelayoutComponent) {
                            PrelayoutComponent prelayoutComponent = (PrelayoutComponent) selectedObject;
                            KomKeyObj komKey = prelayoutComponent.getKey();
                            // The component's variants come from the document of its parent.
                            removeComponent(komKey, assemblyDataSupplier.getEditableVariantsOfContext(prelayoutComponent.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK), isDelete);
                        } else {
                            assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        }
                        break;
                    case RASTER:
                        if (selectedObject instanceof PrelayoutRasterField) {
                            // In RASTER mode the rasterfield itself is removed, with true passed
                            // whatever isDelete is.
                            removeRfa(true);
                        } else {
                            assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        }
                        break;
                    default:
                        assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        break;
                }
            }
            finally {
                endTransaction();
                refreshCurrentAssemblyModel(true);
                refreshEleRasSelection(true);
            }
        } else {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
        }
    }

    /**
     * Returns all {@link LayoutAssemblyInteractionModel}s.
     *
     * @return all {@link LayoutAssemblyInteractionModel}s
     */
    public Collection<LayoutAssemblyInteractionModel> getAssemblyInteractionModels() {
        // This is the live view of the map's values, in LayoutMode order. The same instance can
        // appear twice when createEmptyElement has stored it under DATA_EDIT as well.
        return assemblyModelsMap.values();
    }

    /**
     * With isDelete, the element is deleted in every target variant before the unplace or unassign
     * command is added. For example, prokeyi 7 with variants 1 and 2 deletes (7,1) and (7,2).
     * targetVariants must not be null in that case; unplace always sets it whenever proKey is set.
     */
    private void removeElement(ProKeyObj proKey, List<KavKeyObj> targetVariants, boolean isElementContext, boolean isDelete) {
        if (isDelete) {
            for (KavKeyObj kavKey : targetVariants) {
                ProKeyObj elementKey = new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi());
                layoutModel.deleteElement(elementKey);
            }
        }
        if (isElementContext) {
            unplaceElement(proKey, targetVariants);
        } else {
            unassignElementFromRasterfield(proKey, targetVariants);
        }
    }

    /**
     * Deletes or unplaces the specified component.
     *
     * @param isDelete
     *            defines whether the component has to be deleted or just unplaced
     */
    private void removeComponent(KomKeyObj komKey, List<KavKeyObj> targetVariants, boolean isDelete) {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        if (isDelete) {
            RightsChecker rightsChecker = dataProvider.getRightsChecker();
            if (dataProvider.isMasterCatalog(catalogKey) && !rightsChecker.mayEditMasterCatalog()) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
            ComponentRightsChecker componentRightsChecker = rightsChecker.createComponentRightsChecker();
            if (!componentRightsChecker.mayDeleteComponents(new KomKeyObj[] { komKey }, false)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        unplaceComponent(komKey, targetVariants, isDelete);
    }

    private void unassignElementFromRasterfield(ProKeyObj proKey, List<KavKeyObj> targetVariants) {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
        // With the regional switch-out feature visible, the element handler does the work, and
        // neither targetVariants nor the unplace-reset setting is used.
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            elementHandler.unassignElementWithRegionalSwitchOuts(proKey);
        } else {
            boolean isUnplaceAndResetElement = getPrelayoutSettings().isUnplaceResetElement();
            UnassignRasterFieldCommand command = new UnassignRasterFieldCommand(proKey.getProkeyi(), isUnplaceAndResetElement, targetVariants);
            addCommand(command);
        }
    }

    public void unplaceElement(ProKeyObj proKey, List<KavKeyObj> targetVariants) {
        // Same split as for unassigning: the handler path ignores targetVariants and the prelayout
        // reset setting.
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
            ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
            elementHandler.unplaceElementWithRegionalSwitchOuts(proKey);
        } else {
            AbstractPrelayoutSettings settings = getPrelayoutSettings();
            UnplaceElementCommand uec = new UnplaceElementCommand(proKey.getProkeyi(), targetVariants, settings.isUnplaceResetElement());
            addCommand(uec);
        }
    }

    /**
     * Adds a {@link UnplaceComponentCommand} to the current transaction.
     *
     * @param komKey
     *            The key of the component to unplace
     * @param isDelete
     *            Whether the component is deleted (true) or just removed from the page (false)
     */
    private void unplaceComponent(KomKeyObj komKey, List<KavKeyObj> targetVariants, boolean isDelete) {

        // An unplaced or deleted component always gets the status NotPlacedValid.
        addCommand(new UnplaceComponentCommand(komKey, targetVariants, ComponentPlacementStatusEnum.NotPlacedValid,
                                               isDelete));

    }

    /**
     * Returns the ProKeyObj of the element that is placed on the given rasterfield.
     *
     * @param dokKeyObj
     *            the document of the rasterfield
     * @param absoluteWorkingPage
     *            the page number of the rasterfield
     * @param rasterfieldNumber
     *            the number of the rasterfield
     * @return the ProKeyObj of the first found element that is placed on the rasterfield corresponding to the given
     *         document key, page number and rasterfield number.
     */
    public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj,
                                                  int absoluteWorkingPage,
                                                  int rasterfieldNumber) {
        return getFirstElementOfRasterfield(dokKeyObj, absoluteWorkingPage, rasterfieldNumber, false);
    }

    @Override
    public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj,
                                                  int absoluteWorkingPage,
                                                  int rasterfieldNumber,
                                                  boolean includeDeleted) {
        final int documentWorkingPageFrom = layoutModel.getDocument(dokKeyObj).getWorkingPageFrom();

        // Page elements are skipped, and deleted elements count only when includeDeleted is set.
        // The first match in the order of getElements wins, and null is returned when none
        // matches.
        for (ProKeyObj currentProKey : layoutModel.getElements(dokKeyObj)) {
            LayoutElement currentElement = layoutModel.getElement(currentProKey);
            if (currentElement != null && !currentElement.isPageElement()
                && (includeDeleted || currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active)) {
                // Element page numbers are relative to the document's first working page. For
                // example, working page from 10 and prosnrs 3 give absolute page 13, which must
                // equal absoluteWorkingPage.
                final int absElePage = documentWorkingPageFrom + currentElement.getProsnrs();
                if (rasterfieldNumber == currentElement.getProrfns() && absElePage == absoluteWorkingPage) {
                    return currentElement.getKey();
                }
            }
        }
        return null;
    }

    protected void swapElementsOfRasterfields(PrelayoutRasterField targetRasterfield,
                                              PrelayoutRasterField sourceRasterfield)
        throws NoEditableVariantsException {
        final ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            // A rasterfield's absolute page is its page's number plus the rasterfield's page
            // offset.
            ProKeyObj sourceProKey = getFirstElementOfRasterfield(sourceRasterfield.getDocumentKey(),
                                                                  sourceRasterfield.getParent().getPageNumber() + sourceRasterfield
                                                                      .getRasterFieldPageOffset(),
                                                                  sourceRasterfield.getRasterFieldNumber());
            ProKeyObj targetProKey = getFirstElementOfRasterfield(targetRasterfield.getDocumentKey(),
                                                                  targetRasterfield.getParent().getPageNumber() + targetRasterfield
                                                                      .getRasterFieldPageOffset(),
                                                                  targetRasterfield.getRasterFieldNumber());

            elementHandler.switchElementsWithRegionalSwitchOuts(sourceProKey, targetProKey, sourceRasterfield,
                                                                targetRasterfield, true);
        } else {

            ArrayList<LayoutCommand> commands = new ArrayList<>();
            ArrayList<LayoutCommand> applyElementLayoutCommands = new ArrayList<>();
            ArrayList<LayoutCommand> placeElementCommands = new ArrayList<>();
            // A set is used so that variants shared by both documents count once.
            HashSet<KavKeyObj> editableVariantKeys = new HashSet<>();

            editableVariantKeys.addAll(assemblyDataSupplier.getEditableVariantsOfContext(sourceRasterfield.getDocumentKey()
                                                                                                          .getDokkeyi(),
                                                                                         LagoDbObjType.DBOBJTYPE_DOK));
            editableVariantKeys.addAll(assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey()
                                                                                                          .getDokkeyi(),
                                                                                         LagoDbObjType.DBOBJTYPE_DOK));

            Optional<ProKeyObj> optSourceProKey = sourceRasterfield.getAssignedElement();
            ProKeyObj sourceProKey = optSourceProKey.isPresent() ? optSourceProKey.get() : null;
            Optional<ProKeyObj> optTargetProKey = targetRasterfield.getAssignedElement();
            ProKeyObj targetProKey = optTargetProKey.isPresent() ? optTargetProKey.get() : null;
            // Both rasterfields must hold an element; otherwise the failure is logged and no
            // command is added.
            if (sourceProKey == null || targetProKey == null) {
                Logger.APPLICATION.error("Failed to swap elements of rasterfields, did not find an element in each of them");
                return;
            }
            else if (dataProvider.isRasterVariantsFitElementVariants(targetProKey, sourceRasterfield)
                     && dataProvider.isRasterVariantsFitElementVariants(sourceProKey, targetRasterfield)) {
                SwapElementsOfRasterfieldsCommand swapElementsOfRasterfieldsCommand =
                    new SwapElementsOfRasterfieldsCommand(sourceRasterfield, this, targetRasterfield, this,
                                                          editableVariantKeys);
                commands.add(swapElementsOfRasterfieldsCommand);
                addCommands(commands);
                return;
            }
            LayoutElement sourceElement = layoutModel.getElement(sourceProKey);
            // When the source element is missing or no apply is required, no command is added at
            // all.
            if (sourceElement != null && isApplyElementLayoutRequired(targetRasterfield.getElementLayoutKey(),
                                                                      sourceElement.getProrafkeyi())) {
                DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
                LayoutPoint layoutPoint =
                    new LayoutPoint(targetRasterfield.getBounds().x, targetRasterfield.getBounds().y);
                List<KavKeyObj> targetVariantsOfSourceRasterField = assemblyDataSupplier.getEditableVariantsOfContext(sourceRasterfield.getDocumentKey()
                                                                                                                                      .getDokkeyi(),
                                                                                                                     LagoDbObjType.DBOBJTYPE_DOK);
                List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey()
                                                                                                                    .getDokkeyi(),
                                                                                                   LagoDbObjType.DBOBJTYPE_DOK);
                PlaceElementCommand placeElementCommand;
                Set<ProKeyObj> sourceElements = new HashSet<>();
                Set<ProKeyObj> targetElements = new HashSet<>();
                int sourceRafKey = 0;
                int targetRafKey = 0;
                // collect the source element for the variants of the target rasterfield
                for (DokKeyObj dokKey : layoutModel.getDocumentVariants(sourceRasterfield.getDocumentKey()
                                                                                         .getDokkeyi())) {
                    // The same source key is added once per matching variant; the set keeps a
                    // single entry. sourceRafKey is the element layout key of the source element.
                    if (null != sourceProKey && targetVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
                        sourceElements.add(sourceProKey);
                        sourceRafKey = layoutModel.getElement(sourceProKey).getProrafkeyi();
                    }
                }
                // collect the target element for the variants of the source rasterfield
                for (DokKeyObj dokKey : layoutModel.getDocumentVariants(targetRasterfield.getDocumentKey()
                                                                                         .getDokkeyi())) {
                    // Mirrors the loop above for the target element, checked against the editable
                    // variants of the source rasterfield's document.
                    if (null != targetProKey && targetVariantsOfSourceRasterField.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
                        targetElements.add(targetProKey);
                        targetRafKey = layoutModel.getElement(targetProKey).getProrafkeyi();
                    }
                }

                int baseDokKey = documentKey.getDokkeyi();
                PrelayoutPage targetPrelayoutPage = targetRasterfield.getParent();
                PrelayoutSpread targetPrelayoutSpread = targetPrelayoutPage.getParent();
                // The page offset is derived from the top-left corner of the target rasterfield's
                // bounds within its spread.
                short pageOffset = getPageOffset(layoutPoint, targetPrelayoutSpread);
                // The spread's document key is passed both as the base and as the target document
                // key.
                placeElementCommand = new PlaceElementCommand(sourceProKey, baseDokKey, targetVariants, baseDokKey,
                                                              pageOffset, layoutPoint);
                commands.add(placeElementCommand);

                // Placement is followed by assigning the target rasterfield's element layout and
                // then applying it, all for the target variants.
                commands.add(new AssignElementLayoutCommand(sourceProKey.getProkeyi(),
                                                            new RafKeyObj(targetRasterfield.getElementLayoutKey()),
                                                            targetVariants));
                ApplyElementLayoutCommand applyElementLayoutCommand = new ApplyElementLayoutCommand(sourceProKey,
                                                                                                    targetVariants,
                                                                                                    true, false);
                commands.add(applyElementLayoutCommand);
                if (addCommands(commands)) {
                    if (addCommands(placeElementCommands)) {
                        boolean commandSuccesful = true;
                        if (sourceRafKey != targetRafKey) {
                            commandSuccesful = addCommands(applyElementLayoutCommands);
                        }
                        // The collected source and target keys are passed on only after every
                        // batch has been added successfully.
                        if (commandSuccesful) {
                            List<ProKeyObj> proKeys = new ArrayList<>();
                            proKeys.addAll(sourceElements);
                            proKeys.addAll(targetElements);
                            unassignArticlesWithoutDepartmentMatches(proKeys);
                        } else {
                            undoCommands(true);
                            undoCommands(true);
                        }
                    } else {
                        undoCommands(true);
                    }
                }
            }
        }
    }

    /**
     * A null key gives an empty list. Components without component data are skipped. A match is
     * made on the element key alone, so components of every variant of the element are returned.
     */
    protected List<PrelayoutComponent> getPrelayoutComponents(ProKeyObj proKey) {
        if (proKey != null) {
            List<PrelayoutComponent> prelayoutComponents = prelayoutModel.getPLObjects(PrelayoutComponent.class);
            return prelayoutComponents.stream()
                                      .filter(prelayoutComponent -> prelayoutComponent.getComponent() != null)
                                      .filter(prelayoutComponent -> prelayoutComponent.getComponent()
                                                                                      .getElementKey() == proKey
                                                                                                              .getProkeyi())
                                      .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

}
