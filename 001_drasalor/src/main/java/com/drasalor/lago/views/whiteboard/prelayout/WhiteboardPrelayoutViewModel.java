/*
 * Acts as the view model of a whiteboard prelayout. The first init builds the model and its views,
 * and every later init reloads the opened documents while keeping the current selection, variants
 * and navigation. openDocumentsAndVariants holds the base documents and variants that should be
 * open; the reload path compares it against the loaded documents, addOpenDocumentsAndVariants
 * merges into it, and unlocking reads it. Drops and component pickup act on the shared prelayout
 * model, and both can mark the layout dirty. The test-mode flag is read when the views are first
 * built and also turns setPushAwayMode into a no-op.
 */
package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCCAccessor;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCaller;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsLoader;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.managers.CategoryMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutCache;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhiteboardPrelayoutViewModel extends WhiteboardPrelayoutViewInteractionModel {

    /**
     * Base document keys plus editable and visible variants that should be open; the second and
     * later init calls compare it against the documents actually loaded.
     */
    private LayoutModelIntitializationParametersTO openDocumentsAndVariants;
    /**
     * Set at the end of the first init even if initializing the interaction model failed, so every
     * later call takes the reload path.
     */
    private boolean initalized;
    /**
     * Optional; while it is null, restoreNavigationView does nothing.
     */
    private WhiteboardPrelayoutViewNavigation navigationView;
    /**
     * Read by init to configure the model builder and by setPushAwayMode to skip the content
     * update.
     */
    private boolean isTestMode;

    public WhiteboardPrelayoutViewModel(WhiteboardPrelayoutCache prelayoutCache,
                                        WhiteboardPrelayoutSettings prelayoutSettings,
                                        WhiteboardPrelayoutManager prelayoutManager,
                                        WhiteboardPrelayoutService prelayoutService,
                                        LayoutModelIntitializationParametersTO openDocumentsAndVariants) {
        super(prelayoutCache, prelayoutSettings, prelayoutManager, prelayoutService);
        // Created after super so the builder receives this model; init depends on it being
        // present.
        prelayoutViewBuilder = new WhiteboardPrelayoutViewBuilder(this);
        this.openDocumentsAndVariants = openDocumentsAndVariants;
    }

    /**
     * Initialize the Prelayout Model and builds all view elements to show the models content.
     * If the method is called again, only methods that are used to reload opened documents
     * and preserve open document states and the current view will be used.
     */
    @Override
    public void init() {
        // The first call builds everything; later calls only reopen documents and restore the view
        // state.
        if (!initalized) {
            try {
                initPrelayoutInteractionModel();
            } catch (ComoException ce) {
                // A failed model initialization is only logged, and the view is still built from
                // whatever state the model has.
                Logger.APPLICATION.error(ce);
            }

            // The test flag is handed to the model builder before initPrelayoutView runs, so it
            // must be switched before the first init to take effect.
            prelayoutViewBuilder.getModelBuilder().setTestEnvironment(isTestMode());
            prelayoutViewBuilder.initPrelayoutView();

            checkActionState();

            initalized = true;
        } else {
            // Missing base documents are added first, so the following reopen and navigation
            // restore cover them as well.
            addMissingOpenDocumentsPreservingViewState();
            prelayoutContent.reopenPrelayoutContentDocuments();
            restoreNavigationView();
        }
    }

    /**
     * Ensures that all documents which should be opened are opened, but preserves opened documents
     * with all their variants and the currently selected Ids.
     * If a variant or a base key document is opened, that is not in list of opened documents,
     * adds the base key to list of opened documents. Variant handling of opened documents is done
     * in {@code prelayoutContent.reopenPrelayoutContentDocuments()}.
     */
    private void addMissingOpenDocumentsPreservingViewState() {
        // Example: open keys {10, 20}, loaded base keys {10} with no physical variants for 10
        // gives {10, 20}; with variants for 10 it gives {20}.
        Set<Integer> missingBaseDokKeys = getMissingOpenDocumentBaseKeys();

        if (missingBaseDokKeys.isEmpty()) {
            // Returning here leaves the model's variants and the current selection untouched.
            return;
        }

        // Computed before addDocuments so that the variant list set on the model afterwards is the
        // one shown before the reload.
        List<KavKeyObj> visibleVariants = getVisibleVariantsForAddingDocuments();
        // Copied, because restoreCurrentSelectedIds clears the collection returned by
        // getCurrentSelectedIds before adding the saved ids back.
        Set<String> selectedIds = new HashSet<>(getCurrentSelectedIds());

        // Visible and editable variants are passed as sets, so duplicate variant keys in the lists
        // collapse.
        addDocuments(missingBaseDokKeys,
                new HashSet(visibleVariants),
                new HashSet(openDocumentsAndVariants.getEditableVariants()));
        // If the model had no variants, this fills it with the visible variants taken from
        // openDocumentsAndVariants.
        getPrelayoutModel().setVariants(visibleVariants);

        restoreCurrentSelectedIds(selectedIds);
    }

    /**
     * Retrieve from the parameters which called the WhiteboardPrelayoutViewModel
     * the keys of open documents that are not currently open.
     *
     * @return a set of the base keys of the documents, that are not currently open
     * @see #openDocumentsAndVariants
     */
    private Set<Integer> getMissingOpenDocumentBaseKeys() {
        Set<Integer> currentBaseDokKeys = new HashSet<>();
        // Only the base part of each loaded document key is kept, so several loaded variants of
        // one document count once.
        getDocuments().forEach(dokKey -> currentBaseDokKeys.add(dokKey.getDokkeyi()));

        Set<Integer> missingBaseDokKeys = new HashSet<>();
        for (Integer baseDokKey : openDocumentsAndVariants.getDokBaseKeys()) {
            List<DokKeyObj> physicalDocumentVariants = getLayoutModel().getPhysicalDocumentVariants(baseDokKey);
            // A base key counts as open only when it is loaded and the layout model also has
            // physical variants for it.
            if (currentBaseDokKeys.contains(baseDokKey) && !physicalDocumentVariants.isEmpty()) {
                continue;
            }
            missingBaseDokKeys.add(baseDokKey);
        }
        return missingBaseDokKeys;
    }

    /**
     * Get Visible Variants which should be shown to the User. These are either
     * the currently visible variants of this Prelayout if they're set, otherwise
     * or the open variants that are shown to the User if the Prelayout Model has
     * no variants set.
     *
     * @return variants that should be shown to the User
     */
    private List<KavKeyObj> getVisibleVariantsForAddingDocuments() {
        // A copy, so the fallback below never adds to the model's own variant list.
        List<KavKeyObj> visibleVariants = new ArrayList<>(getPrelayoutModel().getVariants());

        if (visibleVariants.isEmpty()) {
            visibleVariants.addAll(openDocumentsAndVariants.getVisibleVariants());
        }

        return visibleVariants;
    }

    /**
     * Replaces the contents of the live selection collection instead of assigning a new one.
     */
    private void restoreCurrentSelectedIds(Set<String> selectedIds) {
        getCurrentSelectedIds().clear();
        getCurrentSelectedIds().addAll(selectedIds);
    }

    @Override
    public boolean mayCheckActionState() {
        // Returns false here, so checkActionState stops at its first guard unless a subclass
        // overrides this.
        return false;
    }

    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }

        // Also covers calls made before initPrelayoutView has created the views.
        if (prelayoutViewBuilder == null || !prelayoutViewBuilder.viewsCreated()) {
            return;
        }

        super.checkActionState();
    }

    @Override
    public boolean handleDrop(DragData dragData) {
        // A drop already marked as succeeded returns at once, so the super handling, the save and
        // the dirty flag run only once per drop.
        if (dragData.isDropSucceeded()) {
            return true;
        }

        boolean isDropSucceeded = super.handleDrop(dragData);

        // The outcome and this target model are recorded on DragData for the source side to read.
        dragData.setDropSucceeded(isDropSucceeded);
        dragData.setTargetModel(this);

        IWhiteboardPrelayoutInteractionModel sourceModel = dragData.getSourceModel();
        // Compared by identity: a drag from a different model instance counts as side by side, and
        // it triggers a save and the dirty flag whether or not this drop succeeded.
        boolean isSideBySide = sourceModel != this;
        if (isSideBySide) {
            saveLayout(true);
            setDirtyState(true);
        }

        return isDropSucceeded;
    }

    public LayoutModelIntitializationParametersTO getOpenDocumentsAndVariants() {
        return openDocumentsAndVariants;
    }

    /**
     * Maps each base key in openDocumentsAndVariants to the physical variant document keys the
     * layout model currently holds for it.
     */
    public Map<Integer, List<DokKeyObj>> getPhysicalOpenedDocumentVariants() {
        LayoutModel layoutModel = getLayoutModel();

        Map<Integer, List<DokKeyObj>> documentVariants = new HashMap<>();
        Collection<Integer> openedBaseDokKeys = openDocumentsAndVariants.getDokBaseKeys();
        for (Integer baseDokKey : openedBaseDokKeys) {
            List<DokKeyObj> documentVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            documentVariants.put(baseDokKey, documentVariantKeys);
        }

        return documentVariants;
    }

    public void addOpenDocumentsAndVariants(LayoutModelIntitializationParametersTO openDocumentsAndVariants) {
        // Merging happens only when incoming base keys are present; in that case the editable and
        // visible variant lists are merged too.
        if (openDocumentsAndVariants.getDokBaseKeys() != null) {
            openDocumentsAndVariants.getDokBaseKeys().stream().forEach(dokBasKey -> {
                // The contains check, which uses the key's equals, keeps each base key and variant
                // in the target lists only once, and the new ones are appended in incoming order.
                if (!this.openDocumentsAndVariants.getDokBaseKeys().contains(dokBasKey)) {
                    this.openDocumentsAndVariants.getDokBaseKeys().add(dokBasKey);
                }
            });

            openDocumentsAndVariants.getEditableVariants().stream().forEach(kavKeyObj -> {
                if (!this.openDocumentsAndVariants.getEditableVariants().contains(kavKeyObj)) {
                    this.openDocumentsAndVariants.getEditableVariants().add(kavKeyObj);
                }
            });

            openDocumentsAndVariants.getVisibleVariants().stream().forEach(kavKeyObj -> {
                if (!this.openDocumentsAndVariants.getVisibleVariants().contains(kavKeyObj)) {
                    this.openDocumentsAndVariants.getVisibleVariants().add(kavKeyObj);
                }
            });
        }
    }

    public void setNavigationView(WhiteboardPrelayoutViewNavigation navigationView) {
        this.navigationView = navigationView;
    }

    private void restoreNavigationView() {
        // Restoring the navigation is skipped when no navigation view was registered.
        if (navigationView != null) {
            navigationView.restoreNavigationView();
        }
    }

    public void setPushAwayMode(PushAwayMode pushAwayMode) {
        // In test mode the requested mode is dropped, not stored for later.
        if (!isTestMode()) {
            prelayoutContent.setPushAwayMode(pushAwayMode);
        }
    }

    /**
     * activates the test mode for the Prelayout.
     */
    public void activateTestMode() {
        this.isTestMode = true;
    }

    /**
     * deactivates the test mode for the Prelayout.
     */
    public void deactivateTestMode() {
        this.isTestMode = false;
    }

    public boolean isTestMode() {
        return this.isTestMode;
    }

    /**
     * Unlocks all open documents.
     */
    public void unlockAllOpenDocuments() {
        Collection<List<DokKeyObj>> allOpenDocuments = getPhysicalOpenedDocumentVariants().values();
        // Documents are unlocked per base document; an error on one group is logged and the
        // remaining groups are still unlocked.
        for (List<DokKeyObj> openDocuments : allOpenDocuments) {
            try {
                getDocumentLockState().unlockDocuments(getLayoutDataProvider(), openDocuments);
            } catch (ComoException e) {
                Logger.APPLICATION.error("Error unlocking documents ", e);
            }
        }
    }

    public void componentPickup(String configuration) {
        // The cursor is opened for the whole pickup and closed by try-with-resources, even when
        // loading or the pickup throws.
        try (SQLAccess sqlAcc = getPrelayoutManager().getCursorFactory().getCursor()) {
            CmpPickupCCAccessor settingsAccessor
                    = new CmpPickupCCAccessor(LagoContext.getMasterAccessor().getMasterDataAccessor().getGlobalCentralConfigAccessor(), configuration);
            // A fresh CategoryDataProvider is built per call, so its category cache lives only for
            // this pickup.
            Settings cmpPickupSettings = SettingsLoader.load(
                    getPrelayoutManager().getProjectTypeKey(),
                    settingsAccessor,
                    new CategoryDataProvider(getPrelayoutManager().getCursorFactory()),
                    new IConfigErrorHandler() {
                        @Override
                        public void handleError(String configuration, String section, String tag, ComoException error) throws ComoException {
                            // Turns each reported configuration problem into a ComoException
                            // carrying the configuration, section and tag, instead of ignoring it.
                            throw new ComoException("Configuration error: " + configuration + ", " + section + ", " + tag,
                                    ErrorType.CONFIGURATION_ERROR);
                        }
                    },
                    false);

            // When no settings load, the method ends without a dialog.
            if (cmpPickupSettings != null) {
                // Selected place components
                List<Integer> targetElements = Arrays.stream(getTargetElements(getSelectionContext())).distinct().boxed().toList();
                // With no target elements, no catalogs are read and no message is shown.
                if (!targetElements.isEmpty()) {
                    // All catalogs
                    List<KatKeyObj> allCatalogs = getAllCatalogs(sqlAcc);
                    // All open editable Variant documents
                    List<KavKeyObj> editableVariantsOfDocument = new ArrayList<KavKeyObj>();

                    // Base keys are collected as a set, so a document focused in several variants
                    // has its editable variants fetched only once.
                    Set<Integer> baseDocumentKeys = new HashSet<Integer>();
                    for (DokKeyObj eachDocument : getSelectionContext().getFocusedDocumentKeys()) {
                        baseDocumentKeys.add(eachDocument.getDokkeyi());
                    }
                    for (Integer eachBaseDocumentKey : baseDocumentKeys) {
                        editableVariantsOfDocument.addAll(getVariantInfoAccessor().getEditableVariantsOfDocument(eachBaseDocumentKey, layoutModel));
                    }

                    // The returned change log lists the component keys that were newly picked up
                    // and those that were updated.
                    SynchronizeChangeLog log = CmpPickupCaller.callPickup(
                            sqlAcc, LagoContext.getMasterAccessor().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
                            getPrelayoutManager().getProjectKey(), editableVariantsOfDocument, allCatalogs, targetElements, cmpPickupSettings
                    );

                    // Retrieve picked up and updated components
                    Set<KomKeyObj> newPickedUpComponents = log.getNewCmpKeys();
                    Set<KomKeyObj> updatedPickedUpComponents = log.getUpdCmpKeys();
                    String message = String.format("%d components pickedUp, %d components updated", newPickedUpComponents.size(), updatedPickedUpComponents.size());
                    // The UI is refreshed and marked dirty only when something changed, while the
                    // summary dialog is shown in both cases.
                    if (!newPickedUpComponents.isEmpty() ||
                            !updatedPickedUpComponents.isEmpty()) {
                        refreshUI(false);
                        setDirtyState(true);
                    }
                    AbstractSimpleDialog.getInstance().showMessage("Component Pickup", message);
                }
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error("Error picking up components ", e);
        }
    }

    private List<KatKeyObj> getAllCatalogs(SQLAccess sqlAcc) throws ComoException {
        // Builds the catalog query for the ALL filter mode, scoped by the project type key and
        // getKatKey().
        String allCatalogsSQL = CatalogFilterModeSql.getFilterClause(
                CatalogFilterMode.ALL, getPrelayoutManager().getProjectTypeKey(), getKatKey(), false);

        sqlAcc.compile(allCatalogsSQL);
        sqlAcc.execute();
        List<KatKeyObj> allCatalogs = new ArrayList<>();
        while (sqlAcc.fetch()) {
            // Each row's first column is read as a long catalog key, in the order the query
            // returns them.
            KatKeyObj catalogKey = new KatKeyObj(sqlAcc.getLongValue(0));
            allCatalogs.add(catalogKey);
        }
        return allCatalogs;
    }

    /**
     * Returns the element keys of the target raster fields, possibly with repeats; componentPickup
     * removes duplicates.
     */
    private int[] getTargetElements(SelectionContext selectionContext) {
        List<ProKeyObj> elements = new ArrayList<>();

        // When raster fields are selected, only their assigned elements are targets, whatever
        // documents are focused.
        if (selectionContext.isRasterFieldSelection()) {
            // RasterField selection: use assigned elements as target
            for (PrelayoutRasterField eachRasterField : selectionContext.getSelectedRasterFields()) {
                elements.addAll(eachRasterField.getAssignedElements());
            }
        } else {
            // no RasterField selection: use all RasterFields from
            // all editable Variants of the focused documents as target

            // All open editable Variant documents
            List<KavKeyObj> editableVariantsOfDocument = new ArrayList<KavKeyObj>();

            Set<Integer> baseDocumentKeys = new HashSet<Integer>();
            for (DokKeyObj eachDocument : selectionContext.getFocusedDocumentKeys()) {
                baseDocumentKeys.add(eachDocument.getDokkeyi());
            }
            for (Integer eachBaseDocumentKey : baseDocumentKeys) {
                editableVariantsOfDocument.addAll(getVariantInfoAccessor().getEditableVariantsOfDocument(eachBaseDocumentKey, layoutModel));
            }

            //Search all RasterFields of given Variant Prelayout and use their objects as target
            List<DokKeyObj> allDocumentsWithEditableVariants = new ArrayList<>();
            for (Integer eachBaseDocumentKey : baseDocumentKeys) {
                for (KavKeyObj eachKavKey : editableVariantsOfDocument) {
                    // Pairs every focused base key with every collected editable variant, for
                    // example bases 1 and 2 with variants A and B give 1/A, 1/B, 2/A and 2/B;
                    // pairs without a matching spread are ignored by the filter below.
                    allDocumentsWithEditableVariants.add(new DokKeyObj(eachBaseDocumentKey, eachKavKey.getKavkeyi()));
                }
            }
            // The child list is untyped, so the spreads are picked out by an instance check.
            List allPrelayouObjects = prelayoutModel.getAllChildren();
            List<PrelayoutSpread> allSpread = allPrelayouObjects
                    .stream()
                    .filter(PrelayoutSpread.class::isInstance)
                    .toList();
            // Matching relies on DokKeyObj equality between a spread's document key and the built
            // pairs.
            List<PrelayoutSpread> allPrelayoutSpreadWithEditableVariants = allSpread
                    .stream()
                    .filter(prelayout -> allDocumentsWithEditableVariants.contains(prelayout.getDocumentKey())).toList();
            // Raster fields are looked up among the direct children of each matching spread.
            List<PrelayoutRasterField> allPrelayoutRasterFields = allPrelayoutSpreadWithEditableVariants
                    .stream()
                    .flatMap(perlayoutPage -> perlayoutPage.getAllChildren().stream())
                    .filter(PrelayoutRasterField.class::isInstance)
                    .map(PrelayoutRasterField.class::cast)
                    .toList();
            for (PrelayoutRasterField eachRasterField : allPrelayoutRasterFields) {
                elements.addAll(eachRasterField.getAssignedElements());
            }
        }
        return elements
                .stream()
                .mapToInt(ProKeyObj::getProkeyi)
                .toArray();
    }

    /**
     * Serves category lookups for the pickup settings loader and caches the categories of each
     * component type for the lifetime of one instance.
     */
    private class CategoryDataProvider implements CategoryFilter.IDataProvider {

        private final CategoryMgr categoryMgr;
        private final DAOMgr daoMgr;

        /**
         * Keyed only by component type, so the catalog type key of the first lookup decides what
         * is cached for that type.
         */
        private final Map<ComponentTypeEnum, RakData[]> cache;

        public CategoryDataProvider(CMCursorFactory cursorFactory) {
            this.categoryMgr = new CategoryMgr(cursorFactory);
            this.daoMgr = new DAOMgr(cursorFactory);

            this.cache = new EnumMap<>(ComponentTypeEnum.class);
        }

        public RakData[] getCategories(KtyKeyObj catalogTypeKey, ComponentTypeEnum categoryType) throws ComoException {
            RakData[] categories = cache.get(categoryType);
            if (categories == null) {
                // A null result is stored as an empty array, so a type with no categories is not
                // queried again.
                categories = categoryMgr.getAllCategories(catalogTypeKey, categoryType, false);
                if (categories == null)
                    categories = new RakData[0];
                cache.put(categoryType, categories);
            }
            return categories;
        }

        @Override
        public RakKeyObj getCategory(KtyKeyObj catalogTypeKey, String categoryName, ComponentTypeEnum categoryType) throws ComoException {
            // Shares the cache with getCategories, so whichever method runs first loads the
            // categories of a type.
            RakData[] categories = cache.get(categoryType);
            if (categories == null) {
                categories = categoryMgr.getAllCategories(catalogTypeKey, categoryType, false);
                if (categories == null)
                    categories = new RakData[0];
                cache.put(categoryType, categories);
            }

            for (int i = 0; i < categories.length; i++) {
                // Exact, case-sensitive name match; the first match wins, and null means no
                // category of that type has the name.
                if (categories[i].getRakbezc().equals(categoryName))
                    return categories[i].createKeyObj();
            }
            return null;
        }

        @Override
        public String getCategoryName(RakKeyObj categoryKey) throws ComoException {
            RakData category = (RakData) daoMgr.load(categoryKey);
            // A key that loads nothing yields an empty name instead of null.
            return category != null ? category.getRakbezc() : "";
        }

    }

}
