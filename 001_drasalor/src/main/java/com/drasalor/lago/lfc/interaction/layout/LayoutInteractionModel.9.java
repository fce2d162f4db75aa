package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackCollector;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackTypeEnum;
import com.drasalor.lago.lfc.interaction.layout.feedback.IFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.feedback.VariantPermissionFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * View model behind the variant tree and the prelayout whiteboard: toggles visibility and
 * editability, disbands variants and places articles and logo components.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    final ILayoutInteractionModelDataProvider dataProvider;

    public LayoutModel layoutModel;

    public final LayoutInteractionModelBuilder modelBuilder;
    /**
     * Dirty state is tracked per document key.
     */
    private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
    private VariantInfoAccessor variantInfoAccessor;
    private IAssemblyDataSupplier assemblyDataSupplier;

    /**
     * Set only when a single variant is disbanded.
     */
    private DokKeyObj disbandedVariantDokKeyObj = null;
    private boolean skipSpecialRefreshHandling = false;

    /**
     * Cleared on every disband.
     */
    private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();

    public void handleVariantControlClicked(String rowKey, String columnId) {

        SafeGuard.notNull(rowKey);
        SafeGuard.notNull(columnId);

        // Row keys use "-" as separator in the planning-data tree and "_" in every other tree
        // mode.
        Map<String, AbstractDataSet> keys = RowKeyDeserializer.deserialize((LayoutInteractionPropertyId) this.getTreeMode(),
                                                                           rowKey,
                                                                           this.getTreeMode()
                                                                               .equals(LayoutInteractionPropertyId.ID_PLANNING_DATA)
                                                                                                                                    ? "-"
                                                                                                                                    : "_");

        if (columnId.equals("visibilityState")) {
            this.handleVisibilityChange(keys);
        } else if (columnId.equals("editState")) {
            this.handleEditabilityChange(keys);
        } else if (columnId.equals("disbandVariants")) {
            this.handleDisbandVariants(keys);
        }
        // Runs after every click, including clicks on columns none of the branches above handles.
        this.updateLayoutModel();
    }

    /**
     * Method to handle the clicked Disband-Variants Button. If the layout is
     * not saved, a warning-dialog pops up.
     *
     * @param keys
     *            the deserialized keys of the clicked tree row - can't be null
     */
    public void handleDisbandVariants(Map<String, AbstractDataSet> keys) throws NullPointerException {
        // With unsaved changes the disband runs only inside the dialog callback, and only if
        // saveLayout returns true; otherwise nothing is disbanded.
        if (this.isLayoutModelDirty()) {
            LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
                if (saveLayout()) {
                    handleDisbandVariantsImpl(keys);
                }
            });
        } else {
            this.handleDisbandVariantsImpl(keys);
        }
    }

    protected void handleDisbandVariantsImpl(Map<String, AbstractDataSet> keys) {

        SafeGuard.notNull(keys);

        final AdcKeyObj adcKey = (AdcKeyObj) keys.get(AdcData.TABLEINFO.getTable());
        final DokKeyObj dokKey = (DokKeyObj) keys.get(DokData.TABLEINFO.getTable());
        final KavKeyObj kavKey = (KavKeyObj) keys.get(KavData.TABLEINFO.getTable());
        final HirKeyObj hirKey = (HirKeyObj) keys.get(HirData.TABLEINFO.getTable());
        final ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
        final AdvertisingCircleAccessor aca = this.getAdvertisingCircleAccessor();
        // The field variantInfoAccessor is read directly in the single-variant branch below, not
        // through this getter.
        this.getVariantInfoAccessor();

        // Cached compression statistics are dropped because extracting variants changes the
        // compression they were computed from.
        this.statisticsCache.clear();

        Optional<DokKeyObj> optDokKey = null;

        if (dokKey != null && kavKey != null) {

            try {
                // The head-variant lookup key combines the document key with the clicked variant
                // key.
                final DokKeyObj headVariantKey = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());
                optDokKey = dataProvider.getHeadVariant(headVariantKey);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            }

            // A null here means the head-variant lookup threw and was only logged. Both null and
            // empty fall through to the else branch, which treats the clicked document and variant
            // as the head variant itself.
            if (optDokKey != null && optDokKey.isPresent()) {

                if (adcKey != null) {

                    final List<KavKeyObj> adcKavs = aca.getAssignedVariants(adcKey);
                    // For example a circle with variants 3 and 7 yields kavs {3, 7}.
                    final int[] kavs = adcKavs.stream()
                                              .mapToInt(KavKeyObj::getKavkeyi)
                                              .toArray();
                    this.extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));
                } else if (hirKey != null) {

                    final List<AdcKeyObj> adcKeyList = this.dataProvider.getAdvertisingCircleKeys(hirKey);
                    // Variants of all advertising circles under the hierarchy node are
                    // concatenated without removing duplicates, so a variant assigned to two
                    // circles appears twice.
                    final int[] kavs = adcKeyList.stream()
                                                 .flatMap(advertisingCircleKey -> aca.getAssignedVariants(advertisingCircleKey).stream())
                                                 .mapToInt(KavKeyObj::getKavkeyi)
                                                 .toArray();
                    this.extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));
                } else {

                    // Only the single-variant case also makes the variant editable and remembers
                    // its head variant in disbandedVariantDokKeyObj.
                    this.extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
                    this.variantInfoAccessor.setEditable(kavKey, true);
                    this.setEditability(List.of(kavKey), true);
                    this.disbandedVariantDokKeyObj = optDokKey.get();
                }
            } else {

                final DokKeyObj headVariant = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());
                this.extractVariantsFromCompression(headVariant, IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
            }
        }
        // rebuild the dok-data
        this.modelBuilder.getTreeDataBuilder().reload(List.of(dokKey.getDokkeyi()));

        this.refreshVariantAndPlanningView(true, true, false);
        this.setReloadNeeded(true);
    }

    /**
     * Toggles editability. An "AllVariants" key with a variant value toggles that variant; with a
     * null value all head variants are toggled as a group; otherwise the row's KAV key is toggled.
     */
    protected void handleEditabilityChange(Map<String, AbstractDataSet> keys) throws NullPointerException {

        SafeGuard.notNull(keys);

        final VariantInfoAccessor via = this.getVariantInfoAccessor();
        // Set here and not reset anywhere in this method.
        this.skipSpecialRefreshHandling = true;

        if (keys.containsKey("AllVariants")) {

            if (keys.get("AllVariants") != null) {

                final AbstractDataSet dataSet = keys.get("AllVariants");
                final Class<?> dataSetClass = dataSet.getClass();

                if (dataSet != null && dataSetClass.isAssignableFrom(KavKeyObj.class)) {

                    final KavKeyObj kavKey = (KavKeyObj) dataSet;
                    // The new state is computed once, so the model and the accessor receive the
                    // same value.
                    final boolean isEditable = !via.isEditable(kavKey);
                    this.setEditability(Arrays.asList(kavKey), isEditable);
                    via.setEditable(kavKey, isEditable);
                }

            } else {

                final List<KavKeyObj> kavKeys = this.modelBuilder.getAllHeadVariants();
                // Group toggle: if every head variant is editable all become non-editable,
                // otherwise all become editable.
                final boolean isAllEditable = via.isAllEditable(kavKeys);
                this.setEditability(kavKeys, !isAllEditable);
                via.setAllEditable(kavKeys, !isAllEditable);
            }
        } else {

            // Only the row's KAV key is used; a row without one toggles nothing, but the refreshes
            // below still run.
            final Optional<AbstractDataSet> optKavKey = keys.entrySet()
                                                            .stream()
                                                            .filter(entry -> entry.getKey()
                                                                                  .equals(KavData.TABLEINFO.getTable()))
                                                            .map(Map.Entry::getValue)
                                                            .findFirst();
            if (optKavKey.isPresent()) {

                final KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
                this.setEditability(Arrays.asList(kavKey), !this.variantInfoAccessor.isEditable(kavKey));
                this.variantInfoAccessor.setEditable(kavKey, !this.variantInfoAccessor.isEditable(kavKey));
            }
        }

        this.refreshModel();
        this.refreshNavigationTreeData();

        final LayoutMode layoutMode = this.getLayoutMode();
        final AssemblyInteractionModel aim = this.getLayoutAssemblyInteractionModel(layoutMode);
        // The assembly interaction model of the current layout mode is notified after the
        // refreshes.
        aim.editabilityButtonClicked();
    }

    /**
     * Shows or hides the given variants, then stores the whole visible set sorted by variant name.
     */
    protected void setDocumentVariantsVisible(List<KavKeyObj> kavKeys, boolean isVisible) {

        final PrelayoutModel prelayoutModel = this.getPrelayoutModel();
        final List<KavKeyObj> currentVisibleVariantKeys = prelayoutModel.getVariants();
        final Set<KavKeyObj> visibleVariants = new HashSet<>();
        visibleVariants.addAll(currentVisibleVariantKeys);

        // add or remove current set of variants to a set
        // so that a variant is only once in it
        for (final KavKeyObj kavKey : kavKeys) {

            if (isVisible) {

                if (!visibleVariants.contains(kavKey)) {
                    visibleVariants.add(kavKey);
                }
            } else {

                visibleVariants.remove(kavKey);
            }
        }

        // build a map from the variant name to the variant key
        final Map<String, KavKeyObj> visibleVariantsMap = new HashMap<>();

        for (final KavKeyObj kavKeyObj : visibleVariants) {
            try {
                // A failed load throws before setVariants is reached, so the prelayout model's
                // variant list stays as it was.
                final KavData kavData = (KavData) this.dataProvider.load(kavKeyObj);
                // Variants are keyed by name, so two variants with the same name collapse into one
                // entry and only the last one loaded stays visible.
                visibleVariantsMap.put(kavData.getKavbezc(), kavKeyObj);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        // sort the inserted variants by name
        final List<KavKeyObj> visibleVariantsSorted = visibleVariantsMap.entrySet()
                                                                        .stream()
                                                                        .sorted(Comparator.comparing(Map.Entry::getKey))
                                                                        .map(Map.Entry::getValue)
                                                                        .collect(Collectors.toList());

        // set the sorted variants list
        prelayoutModel.setVariants(visibleVariantsSorted);

        // refresh the model
        this.refreshModel();
        this.refreshNavigationTreeData();
    }

    protected void handleVisibilityChange(Map<String, AbstractDataSet> keys) {

        SafeGuard.notNull(keys);

        final VariantInfoAccessor via = this.getVariantInfoAccessor();
        final LayoutModel layoutModel = this.getLayoutModel();

        // get the document keys managed by this model
        final Set<DokKeyObj> managedDocumentKeys = this.getDocuments();
        // Several managed keys can share one base document with different variants; distinct
        // leaves each base document once.
        final List<Integer> baseDocumentKeys = managedDocumentKeys.stream()
                                                                  .map(DokKeyObj::getDokkeyi)
                                                                  .distinct()
                                                                  .collect(Collectors.toList());

        // Collects the physical variants of every managed base document, deduplicated by variant
        // key; documents 10 with variants 1 and 2 and 11 with variants 2 and 3 give variants 1, 2
        // and 3.
        final List<KavKeyObj> variantKeys = baseDocumentKeys.stream()
                                                            .flatMap(baseDokKey -> layoutModel.getPhysicalDocumentVariants(baseDokKey).stream())
                                                            .map(DokKeyObj::getDokkavkeyi)
                                                            .distinct()
                                                            .map(KavKeyObj::new)
                                                            .collect(Collectors.toList());

        if (keys.containsKey("AllVariants")) {

            if (keys.get("AllVariants") != null) {

                final AbstractDataSet dataSet = keys.get("AllVariants");

                if (dataSet != null && dataSet.getClass()
                                              .isAssignableFrom(KavKeyObj.class)) {

                    final KavKeyObj kavKey = (KavKeyObj) dataSet;
                    final boolean isVisible = via.isVisible(kavKey);
                    this.setVisibility(Arrays.asList(kavKey), !isVisible);
                }
            } else {

                // Same group rule as for editability: all visible turns all invisible, otherwise
                // all become visible.
                final boolean isAllVisible = via.isAllVisible(variantKeys);
                via.setAllVisible(variantKeys, !isAllVisible);
                this.setVisibility(variantKeys, !isAllVisible);
            }
        } else {

            final Optional<AbstractDataSet> optKavKey = keys.entrySet()
                                                            .stream()
                                                            .filter(entry -> entry.getKey()
                                                                                  .equals(KavData.TABLEINFO.getTable()))
                                                            .map(Map.Entry::getValue)
                                                            .findFirst();
            if (optKavKey.isPresent()) {

                final KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
                final boolean isVisible = via.isVisible(kavKey);
                this.setVisibility(List.of(kavKey), !isVisible);
            }
        }

        // Only marks a refresh as needed; handleVariantControlClicked updates the layout model
        // afterwards.
        this.setRefreshNeeded(true);
    }

    /**
     * Copies the element into every editable variant of the page's document and places the first
     * new element key at the given position.
     */
    private void placeElement(ProKeyObj proKey, PrelayoutPage page, int x, int y) throws NoEditableVariantsException {
        final IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
        final List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page.getParent()
                                                                                                     .getDocumentKey()
                                                                                                     .getDokkeyi(),
                                                                                                LagoDbObjType.DBOBJTYPE_DOK);

        // create a copy of the Element at the given position
        int relX = x - (int) (page.getPageIndex() * page.getBounds().width);
        final ElementCopySettings settings = new ElementCopySettings(this.getCopyMode());
        // Only the first new element key goes to the place command, together with all target
        // variants.
        final ElementChangeLog copyResults = assemblyDataSupplier.getElementHandler()
                                                                 .createElementsIfNotExists(proKey, targetVariants, settings);

        // place the copy
        this.addCommand(new PlaceElementCommand((ProKeyObj) copyResults.getNewProKeys()
                                                                       .getKey(0),
                                                page.getKey()
                                                    .getDpgdokkeyi(),
                                                targetVariants,
                                                page.getKey()
                                                    .getDpgdokkeyi(),
                                                page.getPageIndex(),
                                                new LayoutPoint(relX, y)));

    }

    /**
     * Each variant is reported at most once, and inaccessibility takes precedence over missing
     * edit rights. Empty entries are left out, so an empty result means every variant passed.
     */
    private List<IFeedbackEntry> checkVariantPermissions(List<KavKeyObj> kavKeys, DokKeyObj dokKey) {
        List<IFeedbackEntry> feedbackEntries = new ArrayList<>();

        VariantPermissionFeedbackEntry notAccessibleVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_ACCESSIBLE);
        VariantPermissionFeedbackEntry notEditableVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_EDITABLE);

        final IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();

        // get the variants of the document the user may edit
        final List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(),
                                                                                                  LagoDbObjType.DBOBJTYPE_DOK);

        for (KavKeyObj kavKeyObj : kavKeys) {
            if (!this.getVariantInfoAccessor()
                     .isAccessible(kavKeyObj)) {

                notAccessibleVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor()
                                                                .getDisplayName(kavKeyObj));
            } else if (!editableVariants.contains(kavKeyObj)) {
                notEditableVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor()
                                                              .getDisplayName(kavKeyObj));
            }

        }

        if (!notAccessibleVariants.isEmpty()) {
            feedbackEntries.add(notAccessibleVariants);
        }
        if (!notEditableVariants.isEmpty()) {
            feedbackEntries.add(notEditableVariants);
        }

        return feedbackEntries;
    }

    /**
     * An empty article list does nothing. Variants that may not create elements are reported and
     * kept out of the further permission checks.
     */
    @Override
    public void placeArticle(final List<ArtKeyObj> articleVariants, final PrelayoutPage page, int x, int y) throws NoEditableVariantsException {

        if (articleVariants.isEmpty()) {
            return;
        }

        ElementRightsChecker elementRightsChecker = this.dataProvider.getRightsChecker()
                                                                     .createElementRightsChecker();

        FeedbackCollector feedbackContainer = new FeedbackCollector();

        List<KavKeyObj> variantsToCheck = new ArrayList<>();

        VariantPermissionFeedbackEntry elementCreationDeniedVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_ELEMENT_CREATION_DENIED);

        for (ArtKeyObj currArtKey : articleVariants) {

            // The variant key is taken from the article's variant key.
            KavKeyObj kavKey = new KavKeyObj(currArtKey.getArtkavkeyi());

            if (!elementRightsChecker.mayCreateElement(kavKey, false)) {
                elementCreationDeniedVariants.addVariant(kavKey, this.getVariantInfoAccessor()
                                                                     .getDisplayName(kavKey));
            } else {
                variantsToCheck.add(kavKey);
            }

        }

        if (!elementCreationDeniedVariants.isEmpty()) {
            feedbackContainer.addFeedback(elementCreationDeniedVariants);
        }

        feedbackContainer.addAllFeedback(this.checkVariantPermissions(variantsToCheck, page.getDocument()
                                                                                           .getKey()));

        // Any single problem cancels placement for all articles; nothing is created until every
        // variant has passed.
        if (feedbackContainer.hasFeedback()) {

            IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
            assemblyDataSupplier.showErrorDialog(feedbackContainer.toString());
            return;
        }

        // save all newly created elements in a local variable
        final Map<ProKeyObj, Boolean> createElementsOutOfArticles = this.dataProvider.createElementsOutOfArticles(articleVariants,
                                                                                                                  page.getDocument()
                                                                                                                      .getKey(),
                                                                                                                  this.getCopyMode());

        final List<DataSetKey> createdElements = new ArrayList<>(createElementsOutOfArticles.keySet());

        // Nothing is placed when no element was created; only the first created element is handed
        // to placeElement.
        if (!createdElements.isEmpty()) {
            this.getModelPopulator().populateNewEntities(createdElements);
            this.placeElement((ProKeyObj) createdElements.get(0), page, x, y);
        }
    }

    /**
     * Places logo components on the variants of an element that the user may edit, after rights
     * and cluster checks.
     */
    private void placeLogoComponent(LvaKeyObj lvaKeyObj, PrelayoutElement element, int x, int y) {
        final IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
        final List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey()
                                                                                                       .getDokkeyi(),
                                                                                                LagoDbObjType.DBOBJTYPE_DOK);

        ComponentRightsChecker rightsChecker = this.dataProvider.getRightsChecker()
                                                                .createComponentRightsChecker();

        // get prokeyobjs for elements which belong to the selected variants
        List<ProKeyObj> elementKeys = new ArrayList<>();
        // Only element variants whose variant is among the editable target variants receive the
        // component.
        for (final ProKeyObj proKeyObj : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {

            if (targetVariants.contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
                elementKeys.add(proKeyObj);
            }
        }

        if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[] {}), false)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }

        // if the cluster feature is activated, each element must be in the
        // same cluster as the logo variant unless that one is global
        try {
            final ClusterHelper clusterHelper = this.getLayoutDataProvider()
                                                    .getClusterHelper();

            if (clusterHelper.isClusterFeatureOn()) {
                // get the cluster of each element which will get the new component
                Set<CltKeyObj> clustersOfElement = new HashSet<>();
                for (ProKeyObj proKeyObj : elementKeys) {
                    // Elements in the same cluster collapse into one entry of the set.
                    clustersOfElement.add(clusterHelper.getClusterOfElement(proKeyObj));
                }

                CltKeyObj clusterOfLogoVariant = clusterHelper.getClusterOfLogoVariant(lvaKeyObj);

                // The check passes when the logo variant's cluster is global, or when at least one
                // of the element variants shares that cluster.
                if (!ClusterHelper.isGLOBALcluster(clusterOfLogoVariant) && !clustersOfElement.contains(clusterOfLogoVariant)) {
                    assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider()
                                                             .getResourceText(PluginResId.CreateCmp_Warning_SelectionContains));
                    return;
                }
            }
        } catch (ComoException e) {
            // Lookup failures become runtime exceptions; no component has been created at this
            // point.
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        // store all newly created komKeys in a local variable
        final List<KomKeyObj> createdKeys = new ArrayList<>();

        // One component set is created for the target variants, referencing the element and the
        // template document of the page's document.
        createdKeys.addAll(this.dataProvider.createComponents(lvaKeyObj, targetVariants, element.getKey()
                                                                                                .getProkeyi(),
                                                              element.getParent()
                                                                     .getParent()
                                                                     .getDocument()
                                                                     .getTemplateDocumentKey()));
        this.getModelPopulator().populateNewEntities(createdKeys);

        // For a global template every variant of the element must be among the editable target
        // variants; if one is not, an error is shown and none of the created components are
        // placed.
        if (this.isGlobalTemplate(lvaKeyObj)) {
            // check if all variants of the element are editable
            for (ProKeyObj proKey : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
                if (!targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
                    assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider()
                                                             .getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights));
                    return;
                }
            }
        }

        for (final KomKeyObj komKey : createdKeys) {
            final LayoutComponent component = this.layoutModel.getComponent(komKey);
            // Each component is placed on the element's page relative to the element's origin; the
            // bounds are truncated to int.
            this.placeComponent(component.getKey(),
                                element.getParent(),
                                x,
                                y,
                                (int) element.getBounds().x,
                                (int) element.getBounds().y,
                                true);
        }

        this.refreshEleRasSelection(true);
    }
}
