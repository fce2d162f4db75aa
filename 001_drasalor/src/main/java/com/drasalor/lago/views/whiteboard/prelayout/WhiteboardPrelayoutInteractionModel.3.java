package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutToRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Turns whiteboard drops between prelayout raster fields into layout commands. Depending on the
 * layout mode, it swaps raster fields or assigns, moves and copies elements, and it also changes
 * raster field departments.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

    protected WhiteboardPrelayoutManager prelayoutManager;

    protected WhiteboardPrelayoutSettings prelayoutSettings;

    public AssemblyInteractionModel activeAssemblyModel;

    private IAssemblyDataSupplier assemblyDataSupplier;

    private CopyElementDialog copyElementDialog;

    protected LayoutModel layoutModel;

    public PrelayoutModel prelayoutModel;

    protected WhiteboardPrelayoutService prelayoutService;

    /**
     * Decides how assign treats a drop, as either a raster swap or an element assignment.
     */
    private LayoutMode layoutMode;


    /**
     * Checks whether the managed project variants match the catalog variants in the database.
     */
    protected boolean areProjectVariantsValid() throws ComoException {
        // Comparing sets ignores order and duplicates, so only the distinct variants have to match
        // the database.
        Set<KavKeyObj> managedKavKeys = getVariantInfoAccessor().getAllVariants()
                .stream()
                .collect(Collectors.toSet());
        Set<KavKeyObj> kavKeysFromDB = prelayoutService.getCatalogVariants();
        return managedKavKeys.equals(kavKeysFromDB);
    }

    /**
     * Null data returns false. A target that isn't a raster field, or a source that can't be
     * resolved to one, throws.
     */
    public boolean assign(LayoutAssignmentTO layoutAssignmentData) throws NoEditableVariantsException {
        if (layoutAssignmentData != null) {
            String sourceId = layoutAssignmentData.getSourceId();
            String targetId = layoutAssignmentData.getTargetId();
            KeyModifier modifier = KeyModifier.getEnum(layoutAssignmentData.getModifier());
            PrelayoutObject<?> targetObject = getMappedObject(targetId);
            if (targetObject instanceof PrelayoutRasterField targetRasterField) {
                PrelayoutRasterField sourceRasterField = resolveSourceRasterFieldForAssignment(this, sourceId);
                if (sourceRasterField != null) {
                    return assign(sourceRasterField, this, targetRasterField, modifier);
                }
            }
            throw new ComoRuntimeException("Source and/or target aren't rasterfields!");
        }
        return false;
    }

    /**
     * Assigns a given source rasterfield to a given target rasterfield depending on the current layout mode.
     */
    private boolean assign(PrelayoutRasterField sourceRasterField, IWhiteboardPrelayoutInteractionModel sourceModel, PrelayoutRasterField targetRasterField, KeyModifier keyModifier) {
        // Permission is checked before the equality test, so dropping a field onto itself still
        // shows the error dialog when it isn't modifiable.
        if (!isModifyable(targetRasterField)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return false;
        }
        if (sourceRasterField.equals(targetRasterField)) {
            // No "assignment" when source and target are the same
            return false;
        }
        boolean swapRasterfields;
        // RASTER swaps the raster fields, ASSIGNMENT moves or copies elements, and every other
        // mode throws.
        switch (layoutMode) {
            case RASTER: {
                swapRasterfields = swapRasterfields(sourceRasterField, targetRasterField);
                break;
            }
            case ASSIGNMENT: {
                try {
                    swapRasterfields = assignElement(sourceRasterField, sourceModel, targetRasterField, keyModifier);
                } catch (NoEditableVariantsException neve) {
                    assemblyDataSupplier.showErrorDialog(neve.getMessage());
                    swapRasterfields = false;
                }
                break;
            }
            default: {
                throw new ComoRuntimeException("Assigning not supported in this mode!");
            }
        }
        return swapRasterfields;
    }

    /**
     * Gets the variants in which the to-be-assigned department must have permission.
     * Calls appropriate action if the department can be assigned to all of these variants.
     */
    private void assignDepartmentToRasterfields(DepKeyObj depKeyObj, final Set<PrelayoutRasterField> rasterfields, boolean isAdditionalDepartment) {
        // check permission on department
        LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(prelayoutModel);
        // A department key of 0 skips the department permission check, but the per-raster-field
        // checks below still run.
        if (0 != depKeyObj.getDepkeyi()) {
            if (!layoutRightsChecker.mayAccessDepartment(depKeyObj)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        // An empty set returns after the department check without a dialog or any command.
        if (rasterfields.isEmpty()) {
            return;
        }
        final ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments = new ListMap<>();
        List<KavKeyObj> targetVariants = null;
        for (PrelayoutRasterField prelayoutRasterField : rasterfields) {
            // The editable variants come from the first raster field the set yields and are reused
            // for every other field, so all fields get their permissions checked and their
            // commands built against that one variant list.
            if (targetVariants == null) {
                targetVariants = assemblyDataSupplier
                        .getEditableVariantsOfContext(prelayoutRasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
            }
            ListMap<DokKeyObj, MRasterField> rasterfieldsToCheck =
                    getRasterfieldVariants(prelayoutRasterField.getKey(), targetVariants);
            for (DokKeyObj dokKey : rasterfieldsToCheck.keySet()) {
                for (MRasterField rasterfield : rasterfieldsToCheck.get(dokKey)) {
                    // One inaccessible raster field in any variant aborts the whole assignment
                    // before any command is queued.
                    if (!layoutRightsChecker.mayAccessDepartment(rasterfield)) {
                        assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                        return;
                    }
                    // Only a main department change collects fields that already carry additional
                    // departments, so that the user can confirm first.
                    if (!isAdditionalDepartment && !rasterfield.getAdditionalDepartments().isEmpty()) {
                        rasterfieldsWithAdditionalDepartments.add(dokKey, rasterfield);
                    }
                }
            }
        }
        // With nothing to confirm, the assignment runs directly with a fresh command list.
        // Otherwise the confirmation dialog receives everything needed for it.
        if (0 == rasterfieldsWithAdditionalDepartments.size()) {
            assignDepartmentToRasterfieldsImpl(depKeyObj, rasterfields, isAdditionalDepartment, targetVariants,
                    new ArrayList<>());
        } else {
            LayoutInteractionDialogFactory.showConfirmRemoveAdditionalDepartmentsDialog(this, depKeyObj, rasterfields,
                    isAdditionalDepartment, targetVariants, rasterfieldsWithAdditionalDepartments);
        }
    }

    @Override
    public void assignDepartmentToRasterfieldsImpl(DepKeyObj depKeyObj, final Set<PrelayoutRasterField> rasterfields,
                                                   boolean isAdditionalDepartment, List<KavKeyObj> targetVariants, List<LayoutCommand> commands) {
        boolean showInfoMessage = false;
        for (PrelayoutRasterField rasterfield : rasterfields) {
            if (!isAdditionalDepartment) {
                Set<AezKeyObj> articleAssignmentsToRemove = getArticlesToRemoveDueDepartmentMismatch(depKeyObj,
                        rasterfield.getDocumentKey()
                                .getDokkeyi(),
                        rasterfield.getParent()
                                .getPageNumber(),
                        rasterfield.getRasterFieldNumber());
                if (!articleAssignmentsToRemove.isEmpty()) {
                    showInfoMessage = true;
                }
                // This command is queued even when the set is empty. Article removals go in per
                // raster field before the department commands collected in commands are added at
                // the end.
                addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
            }

            RfaKeyObj rfaKey = rasterfield.getKey();
            ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rfaKey, targetVariants);

            VariantInfoAccessor via = getVariantInfoAccessor();
            for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
                // Each document key carries its variant. The raster field key is rebuilt for that
                // variant, and only editable variants get a command.
                KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
                if (via.isEditable(kavKey)) {
                    RfaKeyObj affectedRfaKey = new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi());
                    if (isAdditionalDepartment) {
                        commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(
                                dokKey, affectedRfaKey, depKeyObj.getDepkeyi(), false, targetVariants
                        ));
                    } else {
                        commands
                                .add(new ChangeRasterfieldDepartmentCommand(dokKey, affectedRfaKey, depKeyObj.getDepkeyi(),
                                        targetVariants));
                    }
                }
            }
        }
        // The info message is shown once after the loop if any raster field lost article
        // assignments.
        if (showInfoMessage) {
            AbstractSimpleDialog.getInstance()
                    .showMsg(resourceMgr.getText(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
        }
        // commands may already hold entries passed in by the caller, and they are added together
        // with the department changes built above.
        addCommands(commands);
    }

    /**
     * An assignment needs elements on the source and an empty target.
     */
    private boolean isElementAssignment(PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField) {
        return sourceRasterField != null && targetRasterField != null && !sourceRasterField.getAssignedElements()
                .isEmpty() && targetRasterField.getAssignedElements().isEmpty();
    }

    /**
     * A swap needs elements on both raster fields. If the source has none, assignElement throws.
     */
    private boolean isElementSwap(PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField) {
        return sourceRasterField != null && targetRasterField != null && !sourceRasterField.getAssignedElements()
                .isEmpty() && !targetRasterField.getAssignedElements().isEmpty();
    }

    private boolean assignElement(PrelayoutRasterField sourceRasterField, IWhiteboardPrelayoutInteractionModel sourceModel,
                                  PrelayoutRasterField targetRasterField, KeyModifier modifier) throws NoEditableVariantsException {
        // A null source or target returns false without a dialog.
        if (sourceRasterField != null && targetRasterField != null) {
            ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
            List<ProKeyObj> assignedElementsOfSourceRasterField = sourceRasterField.getAssignedElements();
            boolean isElementAssignment = isElementAssignment(sourceRasterField, targetRasterField);
            boolean isElementSwap = isElementSwap(sourceRasterField, targetRasterField);
            if (isElementAssignment) {
                DokKeyObj documentKey = targetRasterField.getDocumentKey();
                // Only the first element assigned to the source raster field is moved or copied.
                ProKeyObj sourceProKey = assignedElementsOfSourceRasterField.get(0);
                // For a source from another catalog, the variants are the editable variants of the
                // target document. For the same catalog, they are the source model's variants for
                // the element context, and only then are the variant assignments checked below.
                List<KavKeyObj> affectedVariantKeys = !sourceModel.getKatKey().equals(getKatKey()) ?
                        assemblyDataSupplier.getEditableVariantsOfContext(documentKey.getDokkeyi(),
                                LagoDbObjType.DBOBJTYPE_DOK) :
                        sourceModel.getContextVariantKeys(LagoDbObjType.DBOBJTYPE_PRO, sourceRasterField, sourceModel);

                if (sourceModel.getKatKey().equals(getKatKey())) {
                    if (!checkVariantAssignments(targetRasterField, affectedVariantKeys)) {
                        return false;
                    }
                }
                // The ALT modifier copies the element into the affected variants and assigns the
                // first new key instead of the original.
                boolean isCopy = KeyModifier.ALT.equals(modifier);
                if (isCopy) {
                    sourceProKey =
                            (ProKeyObj) elementHandler.copyElements(sourceProKey, affectedVariantKeys)
                                    .getNewProKeys()
                                    .getKey(0);
                } else if (sourceModel != null && sourceModel != this && sourceModel.getKatKey().equals(getKatKey())) {
                    // Moving from another model of the same catalog: unplace the element there first
                    List<ProKeyObj> elemVarKeys = sourceModel.getElementVariants(sourceProKey.getProkeyi());
                    List<KavKeyObj> sourceVarKeys = elemVarKeys.stream()
                            .map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
                            .toList();
                    LayoutCommand unplaceSourceCommand = new UnplaceElementCommand(sourceProKey.getProkeyi(), sourceVarKeys, true);
                    boolean unplaced = sourceModel.addCommands(List.of(unplaceSourceCommand), true);
                    if (!unplaced) {
                        return false;
                    }
                    sourceModel.saveLayout(false);
                    addElementDataIfRequired(sourceModel.getLayoutModel(),
                            this.layoutModel, sourceProKey, this.getModelPopulator());
                }
                ElementAssginmentContext ctx = new ElementAssginmentContext(sourceProKey, sourceRasterField,
                        sourceModel, targetRasterField, affectedVariantKeys, modifier);
                boolean isShowCopyElementsDialogConfigured =
                        prelayoutSettings.isCopyElementsDialogAllowed();
                // An ALT copy has already produced a new element, so the copy dialog is not
                // offered a second time.
                boolean shouldCopyElement = isShowCopyElementsDialogConfigured && !isCopy;
                return performAssignElementToRasterField(ctx, shouldCopyElement);
            } else if (isElementSwap) {
                return swapElementsOfRasterfields(targetRasterField, sourceModel, sourceRasterField);
            } else {
                throw new ComoRuntimeException("Source rasterfield does not have an element assigned!");
            }
        }
        return false;
    }

    private void assignElementLayoutToElement(RafKeyObj rafKeyObj, PrelayoutElement element,
                                              List<KavKeyObj> targetVariants) {
        // The layout is reassigned only when it differs, but applying it is always queued.
        if (element.getElement().getProrafkeyi() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutCommand(element.getKey().getProkeyi(), rafKeyObj, targetVariants));
        }
        addCommand(new ApplyElementLayoutCommand(element.getKey(), targetVariants, false, false));
    }

    private void assignElementLayoutToRasterfield(RafKeyObj rafKeyObj, PrelayoutRasterField rasterfield,
                                                  List<KavKeyObj> targetVariants) {
        // The command is queued only when the raster field's element layout differs.
        if (rasterfield.getRasterField().getEleLayoutKey() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutToRasterFieldCommand(
                    rasterfield.getParent().getKey(), rasterfield.getKey(), targetVariants, rafKeyObj));
        }
    }

    @Override
    public boolean performAssignElementToRasterField(IWhiteboardPrelayoutInteractionModel.ElementAssginmentContext ctx,
                                                     boolean isShowCopyElmenetDialogConfigured) {
        List<ProKeyObj> currentElementKeys = List.of(ctx.elementKey());
        boolean strictVariantsCheck = true;
        ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
        ILayoutInteractionModelDataProvider thisDataProvider = getLayoutDataProvider();
        IWhiteboardPrelayoutInteractionModel sourceModel = ctx.sourceModel();
        List<AezKeyObj> articleToElementKeys = thisDataProvider.getArticleAssignmentKeys(currentElementKeys);
        DepKeyObj departmentKey = new DepKeyObj(ctx.targetRasterField().getDepartmentID());
        Set<ProKeyObj> disallowedElements =
                getDisallowedElementsDueToDepartmentMismatch(currentElementKeys, articleToElementKeys,
                        departmentKey, strictVariantsCheck);

        // A null result means the variants don't match under the strict check. An empty set means
        // every element is allowed. A non-empty set means a department mismatch.
        if (disallowedElements == null) {
            assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.INFO_ElementAssignmentDenialDueVariantsMismatch);
            return false;
        }

        if (!disallowedElements.isEmpty()) {
            assemblyDataSupplier
                    .showInfoDialog(PreLayoutViewResId.Info_ElementAssignmentDenialDueDepartmentMismatch);
            return false;
        }

        // With regional switch-outs visible, the element handler does the whole assignment. The
        // copy, calculator and command steps below are skipped, and a null handler yields false.
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            if (elementHandler != null) {
                return elementHandler.assignElementWithRegionalSwitchOutsToRasterfield(
                        ctx.elementKey(),
                        ctx.targetRasterField());
            }
            return false;
        }

        ProKeyObj elementKey = ctx.elementKey();
        ProData elemDataSet = getElementData(elementKey);
        KatKeyObj katKey = getKatKey();
        KtyKeyObj ktyKey = prelayoutManager.getProjectTypeKey();
        CopyMode copyMode = getCopyMode();
        PrelayoutRasterField targetRasterField = ctx.targetRasterField();
        PrelayoutPage parent = targetRasterField.getParent();

        boolean copyRequired = isElementCopyRequired(elemDataSet);
        // The copy dialog is used only when a copy is required and the caller allows it. Otherwise
        // the element is created directly below.
        if (copyRequired && isShowCopyElmenetDialogConfigured) {
            ElementViewModelDataProviderLFC elementViewModelDataProviderLFC =
                    getElementViewModelDataProviderLFC();
            IAssemblyInteractionModelDataProvider aimDataProvider = activeAssemblyModel.getDataProvider();
            IMasterAccessor masterAccessor = aimDataProvider.getMasterAccessor();
            IUserSettingsAccessor userSettingsAccessor = prelayoutManager.getUserSettingsAccessor();
            AbstractSimpleDialog simpleDialog = prelayoutManager.getSimpleDialog();
            String copyDialogConfigurationName = getCopyDialogConfigurationName();
            int pageNumber = parent.getPageNumber();
            int rfaNumber = ctx.targetRasterField().getRasterFieldNumber();
            List<ProKeyObj> elementKeys = List.of(ctx.elementKey());

            copyElementDialog = new CopyElementDialog(elementViewModelDataProviderLFC, masterAccessor,
                    userSettingsAccessor, simpleDialog);
            CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings =
                    new CopyElementDialog.CopyElementDialogSettings(ctx.targetVariants()
                            .stream()
                            .toList(),
                            katKey, ktyKey, true, copyDialogConfigurationName, copyMode, pageNumber, rfaNumber,
                            elementKeys, this::doAssignElementToRasterField);

            // The assignment is completed by the dialog's callback
            copyElementDialog.showDialog(copyElementsDialogSettings, false);

            return false;
        } else {
            ElementCopySettings settings = new ElementCopySettings(copyMode);
            // Copying here must not unplace components.
            settings.unplaceComponents = false;

            ProKeyObj elementKeyToAssign;
            try {
                // The element is created in any target variant that lacks it. The key actually
                // assigned is picked from the change log, and a null key aborts without a dialog.
                ElementChangeLog copyResult =
                        elementHandler.createElementsIfNotExists(elementKey, ctx.targetVariants(), settings);
                elementKeyToAssign = getElementKeyForAssignment(elementKey, copyResult, copyRequired);
            } catch (NoEditableVariantsException neve) {
                assemblyDataSupplier.showErrorDialog(neve.getMessage());
                return false;
            }
            if (elementKeyToAssign == null) {
                return false;
            }

            // If the raster field variants don't fit the element variants, nothing is assigned and
            // the method falls through to return false without showing any dialog.
            if (thisDataProvider.isRasterVariantsFitElementVariants(
                    elementKeyToAssign, targetRasterField)) {
                IAssemblyInteractionModelDataProvider.ScriptEvalResult result = null;
                try {
                    // A checked failure is logged and rethrown unchecked. A script error shows a
                    // dialog and aborts before the assign command is queued.
                    result = assignProjectCalculatorsToElement(elementKeyToAssign);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                    throw new ComoRuntimeException("Project calculators could not be assigned to element!");
                }
                if (result != null && result.scriptError != null) {
                    LayoutInteractionDialogFactory.showErrorDialog(
                            this, result.scriptError.getMessage());
                    return false;
                }

                LayoutCommand assignCommand =
                        new AssignRasterFieldCommand(elementKeyToAssign.getProkeyi(),
                                ctx.targetRasterField(),
                                ctx.targetVariants()
                                        .stream()
                                        .toList());

                // For a move from another model of the same catalog, articles without a matching
                // department are unassigned only after the assign command has been accepted.
                if (sourceModel != null && sourceModel != this && sourceModel.getKatKey().equals(katKey)) {
                    boolean isAdded = addCommands(List.of(assignCommand), false);
                    if (!isAdded) return false;
                    unassignArticlesWithoutDepartmentMatches(Arrays.asList(elementKeyToAssign));
                    return true;
                }
                return addCommands(List.of(assignCommand), false);
            }
        }
        return false;
    }

}
