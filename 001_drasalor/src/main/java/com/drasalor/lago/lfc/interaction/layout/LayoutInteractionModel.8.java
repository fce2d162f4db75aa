package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.LayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Handles all user interaction actions for the Layout-View
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    public final LayoutInteractionModelBuilder modelBuilder;
    public CommandQueue commandQueue;

    private final File tempDirectory;

    public LayoutModel layoutModel;
    private final Set<DokKeyObj> documents;
    public PrelayoutModel prelayoutModel;
    private AbstractPrelayoutSettings prelayoutSettings = null;
    public IComponentContextProvider.IComponentSelectionListener componentSelectionListener;
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
    private IAssemblyDataSupplier assemblyDataSupplier;
    public List<ArtKeyObj> selectedArticlesOfRasterfield;
    final ILayoutInteractionModelDataProvider dataProvider;

    /**
     * Refreshes the state of the toolbar buttons
     */
    public void refreshButtonStates() {
        SelectionContext selectionContext = getSelectionContext();
        // Read-only state is computed once and shared by every button that must stay disabled for
        // locked documents.
        boolean hasReadOnlyFocusedDocuments = selectionContext.hasReadOnlyFocusedDocuments(this.prelayoutModel.getDocumentLockState());
        this.refreshUnplaceButton(hasReadOnlyFocusedDocuments);
        this.refreshCreateElementButton(hasReadOnlyFocusedDocuments);

        this.setUndoState(this.commandQueue.mayUndo());
        this.setRedoState(this.commandQueue.mayRedo());

        List<PrelayoutSpread> focusedDocuments = selectionContext.getFocusedDocuments();
        boolean hasFocusedDocuments = !focusedDocuments.isEmpty();
        boolean isSingleDocumentFocused = 1 == focusedDocuments.size();
        boolean isDataEditMode = LayoutMode.DATA_EDIT.equals(this.getLayoutMode());

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_CREATE_DOC_PREVIEW_JOB, hasFocusedDocuments);

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE, hasFocusedDocuments && !hasReadOnlyFocusedDocuments && !isDataEditMode);
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_RESEQUENCE_RASTERFIELDS, hasFocusedDocuments && !hasReadOnlyFocusedDocuments && !isDataEditMode);

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SET_MY_JOBS_DONE, hasFocusedDocuments);
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_REMOVE_DOCUMENT, hasFocusedDocuments);
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_OPTION_APPLY_PAGE_LAYOUT, hasFocusedDocuments && !hasReadOnlyFocusedDocuments);
        // Compression is managed only while the feature is visible; otherwise its action is left
        // untouched.
        if (LagoFeature.COMPRESSION.isVisible()) {
            this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_COMPRESS_DOCUMENTS, hasFocusedDocuments);
        }
        // Synchronizing requires exactly one focused document, not merely some.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SYNCHRONIZE_DOCUMENTS, isSingleDocumentFocused);

        Set<PrelayoutObject<?>> prelayoutObjects = selectionContext.getPrelayoutObjects();
        // Exactly one object is selected and it is a raster field; anyMatch alone would also
        // accept a raster field inside a larger selection.
        boolean isSingleRasterfield = prelayoutObjects.stream().anyMatch(prelayoutObject -> prelayoutObject instanceof PrelayoutRasterField) && 1 == prelayoutObjects.size();
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SPLIT, isSingleRasterfield && !hasReadOnlyFocusedDocuments && !isDataEditMode);

        boolean isComponentSelected = prelayoutObjects.stream().anyMatch(prelayoutObject -> prelayoutObject instanceof PrelayoutComponent) && 1 == prelayoutObjects.size();
        if (isComponentSelected) {
            // The cast cannot fail here, because the selection has exactly one object and anyMatch
            // has shown it to be a component.
            Optional<PrelayoutComponent> opt = prelayoutObjects.stream().map(prelayoutObject -> (PrelayoutComponent) prelayoutObject).findFirst();
            if (opt.isPresent()) {
                PrelayoutComponent prelayoutComponent = opt.get();
                this.componentSelectionListener.componentsSelectionChanged(Arrays.asList(prelayoutComponent.getKey()));
            }
        } else {
            // Any selection other than a single component is reported as empty, so listeners are
            // cleared even when raster fields or elements are selected.
            this.componentSelectionListener.componentsSelectionChanged(Collections.emptyList());
        }

        // Split/merge needs a single selected object. A raster field qualifies only with exactly
        // one assigned element (0 or 2 disables it), and an element always qualifies.
        boolean canSplitMerge = false;
        if (1 == prelayoutObjects.size()) {
            for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
                if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
                    canSplitMerge = 1 == rasterfield.getAssignedElements()
                                                    .size();
                } else if (prelayoutObject instanceof PrelayoutElement) {
                    canSplitMerge = true;
                }
            }
        }
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SPLIT_ELEMENT, canSplitMerge && !hasReadOnlyFocusedDocuments && !isDataEditMode);
        // Printing also depends on a temporary directory having been given.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_PRINT, hasFocusedDocuments && null != this.tempDirectory);

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SELECT_ALL_RASTER_FIELDS, this.isSelectAllRasterFieldsButtonAvailable(selectionContext));

        List<IMenuOption> additionalMenuOptions = new ArrayList<>();
        if (isSwapPagesButtonAvailable(selectionContext)) {
            additionalMenuOptions.add(MenuOption.createMenuOption(this.dataProvider.getResourceText(ActionsResId.PageLayoutSwappingAction_tooltiptext), "SwapPageLayouts"));
        }
        // The swap action is enabled for any two focused pages. The swap menu option is added only
        // when their layout types are compatible.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SWAP_PAGES, 2 == selectionContext.getFocusedPages()
                                                                                                             .size(), additionalMenuOptions);

        LayoutMode layoutMode = this.getLayoutMode();
        Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
        IPropertiesGroupAction action = this.getActionById("AdjustRasterFields");
        // Raster field adjustment is shown only in RASTER mode and enabled for exactly one
        // selected raster field.
        action.setVisible(layoutMode.equals(LayoutMode.RASTER));
        action.setEnabled(1 == selectedRasterFields.size());

        this.resetOpenInPIMButton();

        // Asset orders need exactly one distinct article. For example, two variants sharing one
        // base key still count as one.
        boolean hasArticleContextForAssetOrder = 1 == this.getArticleContextForAssetOrder()
                                                          .size();

        if (LayoutMode.LAYOUT == this.getLayoutMode()) {
            PropertiesGroup group = this.getGroup("TOOLBAR_GROUP");
            if (null != group) {
                action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_ASSET_ORDERS);
                if (null != action) {
                    // In LAYOUT mode, asset orders also require raster-field layout mode. The
                    // action is left alone if the group or action is absent.
                    action.setEnabled(this.prelayoutSettings.isRasterFieldLayoutMode() && hasArticleContextForAssetOrder);
                }
            }
        } else {
            this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ASSET_ORDERS, hasArticleContextForAssetOrder);
        }

        LayoutModeDispatcher layoutModeDispatcher = this.getLayoutModeDispatcher();
        if (null != layoutModeDispatcher) {
            layoutModeDispatcher.refreshReplaceAssetButtonState();
        }
    }

    @Override
    public void setSelectedArticlesOfRasterfield(List<ArtKeyObj> selectedArticles) {
        // The list is copied, and null is stored as an empty list, so later changes by the caller
        // do not affect this state.
        this.selectedArticlesOfRasterfield = null != selectedArticles ? new ArrayList<>(selectedArticles) : new ArrayList<>();
    }

    /**
     * Collects the articles from the rasterfield selection and the whole rasterfield components selection.
     *
     * @return the list of article keys
     */
    private List<ArtKeyObj> getArticleContextForAssetOrder() {
        List<ArtKeyObj> retval = new ArrayList<>();
        // Articles of the raster field's assigned elements are collected only in LAYOUT mode and
        // only when exactly one object is selected.
        if (LayoutMode.LAYOUT == this.getLayoutMode()) {
            Set<PrelayoutObject<?>> prelayoutObjects = this.getSelectionContext()
                                                           .getPrelayoutObjects();
            if (1 == prelayoutObjects.size()) {
                for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
                    if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
                        IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
                        List<ArtData> articles = assemblyDataSupplier.getArticlesOfElements(rasterfield.getAssignedElements());
                        for (ArtData article : articles) {
                            // Articles are deduplicated by their base key, and the first entry
                            // wins. Raster field articles therefore take precedence over the
                            // explicitly selected articles added below.
                            if (!containsArtBaseKey(retval, article.getArtkeyi())) {
                                retval.add(article.createKeyObj());
                            }
                        }
                    }
                }
            }
        }

        if (null != this.selectedArticlesOfRasterfield && !this.selectedArticlesOfRasterfield.isEmpty()) {
            for (ArtKeyObj artKey : this.selectedArticlesOfRasterfield) {
                if (!containsArtBaseKey(retval, artKey.getArtkeyi())) {
                    retval.add(artKey);
                }
            }
        }
        return retval;
    }

    private static boolean isSwapPagesButtonAvailable(SelectionContext selectionContext) {
        List<PrelayoutPage> focusedPages = selectionContext.getFocusedPages();
        if (2 != focusedPages.size()) {
            return false;
        }
        PrelayoutPage page1 = focusedPages.get(0);
        PageLayoutTypeEnum page1LayoutType = page1.getPageLayout()
                                                  .getPageLayoutType();
        PrelayoutPage page2 = focusedPages.get(1);
        PageLayoutTypeEnum page2LayoutType = page2.getPageLayout()
                                                  .getPageLayoutType();
        // Layouts are only checked when the two pages differ in type and sit on opposite sides.
        // Equal types, or two pages on the same side, count as swappable.
        if (!page1LayoutType.equals(page2LayoutType) && page1.isLeftSidePage() != page2.isLeftSidePage()) {
            // Both directions must hold, e.g. a left page with LEFT and a right page with RIGHT
            // fails, since neither page accepts the other's type.
            if (!isPageLayoutAllowed(page1, page2LayoutType)) {
                return false;
            }
            return isPageLayoutAllowed(page2, page1LayoutType);
        }
        return true;
    }

    /**
     * A left-hand page accepts only ANY or LEFT layouts, and a right-hand page only ANY or RIGHT;
     * every other type is rejected.
     */
    private static boolean isPageLayoutAllowed(PrelayoutPage page, PageLayoutTypeEnum newPageLayoutType) {
        if (page.isLeftSidePage()) {
            switch (newPageLayoutType) {
                case RASTPAGE_TYPE_ANY:
                case RASTPAGE_TYPE_LEFT:
                    break;
                default:
                    return false;
            }
        } else {
            switch (newPageLayoutType) {
                case RASTPAGE_TYPE_ANY:
                case RASTPAGE_TYPE_RIGHT:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    private boolean isSelectAllRasterFieldsButtonAvailable(SelectionContext selectionContext) {
        // Selecting all raster fields needs the raster field type visible and at least one
        // selected page or document.
        if (!this.isLayoutObjectTypeVisible(LayoutObjectType.RASTERFIELD)) {
            return false;
        }
        List<PrelayoutSpread> selectedDocuments = selectionContext.getDocuments();
        List<PrelayoutPage> selectedPages = selectionContext.getPages();
        return !selectedPages.isEmpty() || !selectedDocuments.isEmpty();
    }

    /**
     * Resets the open-in-PIM button according to the current selection context.
     */
    @Override
    public void resetOpenInPIMButton() {
        // When open-in-PIM is disabled, the button is not rebuilt at all.
        if (this.getPrelayoutSettings()
                 .isOpenInPIMEnabled()) {
            SelectionContext selectionContext = this.getSelectionContext();
            // Document context needs exactly one focused document key.
            boolean hasDocumentContext = selectionContext.getFocusedDocumentKeys()
                                                         .size() == 1;
            boolean hasElementContext = !this.getSelectionContext()
                                             .getElements()
                                             .isEmpty();
            boolean hasArticleContext = null != this.selectedArticlesOfRasterfield && !this.selectedArticlesOfRasterfield.isEmpty();
            this.modelBuilder.rebuildOpenInPIMButton(hasDocumentContext, hasElementContext, hasArticleContext);
        }
    }

    private void refreshCreateElementButton(boolean hasReadOnlyFocusedDocuments) {
        boolean isButtonEnabled = false;
        SelectionContext selectionContext = this.getSelectionContext();
        Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
        // Element creation needs exactly one selected raster field with no assigned element, and
        // no read-only focused document.
        if (!selectedRasterFields.isEmpty() && !hasReadOnlyFocusedDocuments && 1 == selectedRasterFields.size()) {
            PrelayoutRasterField prelayoutRasterField = selectedRasterFields.iterator()
                                                                            .next();
            isButtonEnabled = !prelayoutRasterField.hasAssignedElement();
        }
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT, isButtonEnabled, false, null);
    }

    private void refreshUnplaceButton(boolean hasReadOnlyFocusedDocuments) {
        // The default tooltip is set first, so that RASTER mode can override it below and the
        // other modes keep the default.
        this.changeActionTooltip("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_UNPLACE, PreLayoutViewResId.ActionUnplaceTooltip);

        boolean isButtonEnabled = false;
        List<IMenuOption> additionalMenuOptions = new ArrayList<>();
        // The set is copied into a list so the first selected object can be taken by index.
        List<PrelayoutObject<?>> selectedPrelayoutObjects = new ArrayList<>(this.getSelectionContext()
                                                                                .getPrelayoutObjects());
        if (!selectedPrelayoutObjects.isEmpty() && !hasReadOnlyFocusedDocuments) {
            switch (this.getLayoutMode()) {
                case RASTER:
                    // RASTER mode looks only at the first selected object, whatever the selection
                    // size. The raster-field tooltip is applied even when that object is not a
                    // raster field.
                    PrelayoutObject<?> prelayoutObject = selectedPrelayoutObjects.get(0);
                    if (prelayoutObject instanceof PrelayoutRasterField rasterField) {
                        LayoutDocument document = this.layoutModel.getDocument(rasterField.getDocumentKey());
                        MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(rasterField.getKey());
                        boolean rFAdjustmentPresent = null != rasterFieldAdjustment;
                        // Removing the adjustment is offered only for a customized raster field
                        // that has an adjustment. The button itself needs only the adjustment.
                        if (rasterField.isCustomized() && rFAdjustmentPresent) {
                            additionalMenuOptions.add(MenuOption.createMenuOption(this.dataProvider.getResourceText(PreLayoutViewResId.ActionRemoveRasterFieldAdjustmentTooltip), "UnplaceDeleteRfaAction"));
                        }
                        isButtonEnabled = rFAdjustmentPresent;
                    }
                    this.changeActionTooltip("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_UNPLACE, PreLayoutViewResId.ActionRemoveRasterFieldTooltip);
                    break;
                case ASSIGNMENT:
                case LAYOUT:
                    if (1 == selectedPrelayoutObjects.size()) {
                        prelayoutObject = selectedPrelayoutObjects.get(0);
                        if (prelayoutObject instanceof PrelayoutRasterField rasterField) {
                            LayoutDocument document = this.layoutModel.getDocument(rasterField.getDocumentKey());
                            MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(rasterField.getKey());
                            boolean rFAdjustmentPresent = null != rasterFieldAdjustment;
                            // In ASSIGNMENT and LAYOUT modes, a raster field can be unplaced only
                            // when it has assigned elements and an adjustment.
                            isButtonEnabled = !rasterField.getAssignedElements()
                                                          .isEmpty() && rFAdjustmentPresent;
                        } else if (prelayoutObject instanceof PrelayoutElement || prelayoutObject instanceof PrelayoutComponent) {
                            isButtonEnabled = true;
                        }
                        if (isButtonEnabled) {
                            // The unplace-and-delete option appears exactly when unplacing is
                            // enabled.
                            additionalMenuOptions.add(MenuOption.createMenuOption(this.dataProvider.getResourceText(PreLayoutViewResId.ActionUnplaceAndDeleteTooltip), "UnplaceDeleteAction"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_UNPLACE, isButtonEnabled, false, additionalMenuOptions);
    }

    @Override
    public void refreshViewControlButtonStates() {
        // View controls depend on whether any documents are open, not on the current selection.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ZOOM_IN, !this.documents.isEmpty());
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ZOOM_OUT, !this.documents.isEmpty());
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_REFRESH_ALL, !this.documents.isEmpty());
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION, !this.documents.isEmpty());
    }

    /**
     * An empty list counts as modifiable; a single non-modifiable object makes the whole list
     * non-modifiable.
     */
    public boolean isModifyable(List<? extends PrelayoutObject<?>> objects) {
        for (PrelayoutObject<?> prelayoutObject : objects) {
            if (!this.isModifyable(prelayoutObject)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the given prelayout object is modifiable.
     * The check is based on the read-only state and the current user of the object's spread and,
     * for raster fields, on the department access rights.
     *
     * @param object the prelayout object to be checked
     * @return true if object is modifiable, false otherwise
     */
    @Override
    public boolean isModifyable(PrelayoutObject<?> object) {
        boolean isModifyable = false;
        if (null != object) {
            PrelayoutObject<?> parent = object.getParent();
            // The walk starts at the parent, so a spread passed in directly is not matched against
            // itself. An object with no spread ancestor stays not modifiable.
            while (null != parent && !(parent instanceof PrelayoutSpread)) {
                parent = parent.getParent();
            }
            if (parent instanceof PrelayoutSpread prelayoutSpread) {
                // The spread must be writable and have a non-empty current user.
                isModifyable = !prelayoutSpread.isReadOnly() && !StringTools.isEmpty(prelayoutSpread.getDocument()
                                                                                                    .getCurrentUser());
            }

            if (object instanceof PrelayoutRasterField rasterfield) {
                // Department ID 0 means the raster field has no department restriction.
                boolean hasDepartmentAccess = 0 == rasterfield.getDepartmentID();
                RightsChecker rightsChecker = this.getLayoutDataProvider()
                                                  .getRightsChecker();
                if (0 != rasterfield.getDepartmentID()) {
                    hasDepartmentAccess = rightsChecker.mayAccessDepartment(new DepKeyObj(rasterfield.getDepartmentID()));
                }
                // Access to any one additional department grants access, even when the primary
                // department is denied.
                for (MDepartment department : rasterfield.getRasterField()
                                                         .getAdditionalDepartments()) {
                    if (rightsChecker.mayAccessDepartment(new DepKeyObj(department.getID()))) {
                        hasDepartmentAccess = true;
                        break;
                    }
                }
                // Department access can only narrow the spread result; it never makes a read-only
                // raster field modifiable.
                isModifyable &= hasDepartmentAccess;
            }
        }
        return isModifyable;
    }

    /**
     * Disposes the layout interaction model, its assembly models and the temporary directory,
     * and removes all variants of the focused documents.
     */
    @Override
    public void dispose() {
        // User settings are saved before the assembly models and the temporary directory are
        // disposed.
        this.saveUserSettings();
        for (AssemblyInteractionModel assemblyInteractionModel : this.assemblyModelsMap.values()) {
            assemblyInteractionModel.dispose();
        }
        // delete the temporary directory
        if (null != this.tempDirectory) {
            FileTools.deleteDir(this.tempDirectory);
        }
        // Remote side operations
        this.abortHiresThumbnailPolling();
        // All opened documents are preselected before the selection context is read below, and the
        // removal list is derived from that context.
        this.preselectDocuments(this.documents);
        RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);

        // Remove all variants of the base document keys.
        SelectionContext selectionContext = this.getSelectionContext();
        Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
        // Several variants can share one base key, e.g. two focused variants of base 5 give [5].
        // Deduplication avoids collecting the same variants twice.
        List<Integer> baseDokKeys = focusedDocumentKeys.stream()
                                                       .map(DokKeyObj::getDokkeyi)
                                                       .distinct()
                                                       .toList();
        ArrayList<DokKeyObj> dokKeysToRemove = new ArrayList<>();
        for (Integer baseDokKey : baseDokKeys) {
            // collect all document variants from client data model
            List<DokKeyObj> dokVarKeys = this.layoutModel.getPhysicalDocumentVariants(baseDokKey);
            dokKeysToRemove.addAll(dokVarKeys);
        }
        resolver.removeSelectedDocuments(dokKeysToRemove, true);
    }

}
