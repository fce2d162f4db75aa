package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Controls the state of the layout panel
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    final ILayoutInteractionModelDataProvider dataProvider;
    public PrelayoutModel prelayoutModel;
    
    public final LayoutInteractionModelBuilder modelBuilder;


    /** Set of selected documents in the content context */
    private final Set<DokKeyObj> selectionDocumentContextKeys = new HashSet<>();
    private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();
    protected final Map<String, PrelayoutPage> prelayoutPages;

    /**
     * Current layout mode
     */
    public LayoutMode selectedLayoutMode;

    /**
     * Compression Statistics cache
     */
    private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();

    /**
     * current selected rasterfield (of the prelayout view)
     */
    public List<ArtKeyObj> selectedArticlesOfRasterfield;
    private EditAssetOrderModel assetOrderModel;
    
    /**
     * Models the "add article from list" list
     */
    EditPropertyModel createAflModel;
    // the property ids of the articleDetailsGroup which are added and need to be removed.
    Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<>();

    private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<>();

    public void removeCreateAflEditorControls() {
        final String targetGroup = "ARTICLE_DETAILS_GROUP";
        PropertiesGroup artDetailsGroup = getGroup(targetGroup);

        // Does nothing, and keeps the recorded controls, when the details group is missing or no
        // raster field articles are selected.
        if (artDetailsGroup != null && !selectedArticlesOfRasterfield.isEmpty()) {

            List<IPropertyData> articleGroupProperties = artDetailsGroup.getProperties();
            for (IPropertyId p : mapAddedAflControls.keySet()) {
                IPropertyData<?> propertyData = mapAddedAflControls.get(p);
                // Only controls still present in the group are removed; ones already gone are
                // skipped.
                if (articleGroupProperties.contains(propertyData)) {
                    removeFromGroup(targetGroup, propertyData);
                }

            }

            // Cleared after the loop, since removing entries while iterating the key set would
            // throw ConcurrentModificationException.
            mapAddedAflControls.clear();

            if (createAflModel != null) {
                createAflModel.dispose();
                createAflModel = null;
            }

        } else {
            return;
        }
    }

    /**
     * Returns true only if an AFL model exists and none of its properties is INVALID. With no
     * model it returns false. Null ids and properties without data are skipped.
     */
    protected boolean isAflModelValid() {
        boolean forceRemove = false;
        if (createAflModel != null) {

            List<IPropertyId> propertyIds = createAflModel.getAllProperties().stream().filter(Objects::nonNull).collect(Collectors.toList());

            for (IPropertyId p : propertyIds) {
                IPropertyData<?> propData = createAflModel.getPropertyData(p);
                if (propData == null) {
                    continue;
                }
                IValidationResult validationResult = propData.getValidationResult();
                IValidationResult.State state = validationResult.getState();
                if (state == IValidationResult.State.INVALID) {
                    return false;
                }

            }
            return true;
        }
        return forceRemove;
    }

    /**
     * Shows the asset order bridge properties
     */
    public void showAssetOrderBridge() {
        // The model must be created first, because the group is filled with its properties. Each
        // call replaces the previous asset order model.
        initAssetOrderModel();
        final String targetGroup = createAssetOrderGroup();
        
        List<IPropertyData<?>> allPropData = new ArrayList<>();
        for (IPropertyId p : assetOrderModel.getAllProperties()) {
            if (p != null) {
                IPropertyData<?> propData = assetOrderModel.getPropertyData(p);
                if (propData != null) {
                    allPropData.add(propData);
                }
            }
        }

        IPropertyChangeListener assetOrderModelChangeListener = new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Marks the view dirty only for real value changes, and only while the whole asset
                // order model validates.
                if (event.isValueChanged() && isAssetOrderModelValid()) {
                    setDirtyState(true);
                }
            }
        };
        
        // One shared listener is registered on every property before it is added to the group.
        for (IPropertyData<?> propertyData: allPropData) {
            propertyData.addPropertyChangeListener(assetOrderModelChangeListener);
            addToGroup(targetGroup,propertyData);
        }

    }

    /**
     * Creates the group only if it is absent, so repeated calls reuse it. Always returns the group
     * id.
     */
    private String createAssetOrderGroup() {
        String targetGroup = "ASSET_ORDER_GROUP";

        PropertiesGroup assetOrderGroup = getGroup(targetGroup);
        if (assetOrderGroup == null) {
            getCurrentAssemblyModel().addPropertiesGroup(
                    new BridgePropertiesGroup(targetGroup, dataProvider.getResourceText(ImageOrderResId.ImgOrderDlgTitle)));
        }
        return targetGroup;
    }

    /**
     * Removes the assetOrder bridge properties.
     */
    @Override
    public void removeAssetOrderBridge() {
        PropertiesGroup assetOrderGroup = getGroup("ASSET_ORDER_GROUP");

        // Both steps are guarded, so calling this with no group and no model does nothing.
        if (assetOrderGroup != null) {
            getCurrentAssemblyModel().removePropertyGroup("ASSET_ORDER_GROUP");
        }
        if (assetOrderModel != null) {
            assetOrderModel.dispose();
            assetOrderModel = null;
        }
    }

    private void initAssetOrderModel() {
        currentArticleContextForAssetOrder = getArticleContextForAssetOrder();
        // The article context is stored in a field and also passed as an array, with null as the
        // first argument.
        assetOrderModel = dataProvider.createAssetOrderModel(null, currentArticleContextForAssetOrder
                .toArray(new ArtKeyObj[currentArticleContextForAssetOrder.size()]));
        assetOrderModel.init();
    }

    /**
     * Compares only artkeyi, so any key sharing the base article key counts as contained.
     */
    private static boolean containsArtBaseKey(List<ArtKeyObj> artKeys, int artkeyi) {
        for (ArtKeyObj a : artKeys) {
            if (a.getArtkeyi() == artkeyi) {
                return true;
            }
        }
        return false;
    }

 

    @Override
    public Collection<KavKeyObj> getEquivalentVariants(DokKeyObj document) {
        Collection<KavKeyObj> retval = new ArrayList<>();

        // Returns an empty collection when the document is not in the layout model. Otherwise it
        // returns one variant key per equivalent document, taken from its dokkavkeyi.
        LayoutDocument layoutDocument = prelayoutModel.getLayoutModel().getDocument(document);

        if (layoutDocument != null) {
            Collection<LayoutDocument> equivalences = layoutDocument.getEquivalences();
            for (LayoutDocument equiDocument : equivalences) {
                retval.add(new KavKeyObj(equiDocument.getKey().getDokkavkeyi()));
            }
        }

        return retval;
    }

    @Override
    public IPropertyId getTreeMode() {
        return treeMode;
    }

    private IPropertyId treeMode;

    public void switchTreeMode() {
        // Any mode other than the variants mode switches to the variants mode. treeMode must be
        // non-null here.
        treeMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA) ? 
                LayoutInteractionPropertyId.ID_PLANNING_DATA : LayoutInteractionPropertyId.ID_VARIANTS_DATA;
        refreshVariantAndPlanningView(false,true, false);
        refreshModel();
    }
   
    @Override
    public void clearCommandQueue() {
        commandQueue.clear();
    }

    /** Compression Statistics **/

    /**
     * Updates the statistic data
     */
    public void updateCompressionStatistics() {
        CompressionStatisticsModel newCompressionStatisticsModel;

        SelectionContext selectionContext = getSelectionContext();

        Collection<DokKeyObj> selectedDocuments = selectionContext.getFocusedDocumentKeys();

        // Focused documents are reduced to their distinct base keys, so several variants of one
        // base document count as a single selection.
        Set<Integer> baseDokKeys = selectedDocuments.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());

        if (baseDokKeys == null || baseDokKeys.isEmpty()) {
            // Zeros mean nothing is focused; -1 in every count marks a selection spanning more
            // than one base document.
            newCompressionStatisticsModel = new CompressionStatisticsModel(0, 0, 0, dataProvider);
        } else {
            if (baseDokKeys.size() > 1) {
                newCompressionStatisticsModel = new CompressionStatisticsModel(-1, -1, -1, dataProvider);
            } else {
                int baseDokKey = baseDokKeys.iterator().next();
                // A result stays cached per base key, including one computed after a logged lookup
                // failure.
                if (statisticsCache.containsKey(baseDokKey)) {
                    newCompressionStatisticsModel = statisticsCache.get(baseDokKey);
                } else {

                    // This local provider shadows the field. Lookups go through
                    // getLayoutDataProvider(), while the statistics model below is built with the
                    // field.
                    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

                    List<DokKeyObj> headVariantList = Collections.emptyList();
                    // A failed lookup is logged and leaves the empty list, so the count becomes 0
                    // instead of aborting the update.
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

                    // Counted before retainAll, so this is every variant equivalent to any head
                    // variant. For example, with head variants A and B and equivalents {A, B, C,
                    // D}, the count is 4.
                    int countEquiVariants = equivalentVariants.size();

                    Set<KavKeyObj> headKavs = headVariantList.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toSet());
                    // Only equivalents that are themselves head variants go into the content
                    // query. In the example above that is {A, B}.
                    equivalentVariants.retainAll(headKavs);

                    List<KavKeyObj> contentVariants = Collections.emptyList();
                    try {
                        contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }

                    int countContentVariants = contentVariants.size();

                    newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants, countContentVariants, countEquiVariants, this.dataProvider);

                    statisticsCache.put(baseDokKey, newCompressionStatisticsModel);
                }

            }
        }

        // The value is written only when the property exists; the computed model is still cached.
        ITypedPropertyData<CompressionStatisticsModel> compressionStatisticsPropertyData = (ITypedPropertyData<CompressionStatisticsModel>) getPropertyData(
                LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS);
        if (compressionStatisticsPropertyData != null) {
            compressionStatisticsPropertyData.setValue(newCompressionStatisticsModel);
        }
    }

   
    public CompressionStatisticsModel getCompressionStatisticsModel() {
        SelectionContext selectionContext = getSelectionContext();
        Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

        // Unlike the update method, this never computes anything. With one base key that has not
        // been cached yet, it returns null.
        List<Integer> baseDokKeys = focusedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

        CompressionStatisticsModel model;

        if (baseDokKeys.isEmpty()) {
            model = new CompressionStatisticsModel(0, 0, 0, dataProvider);
        } else if (baseDokKeys.size() == 1) {
            Integer baseDokKey = baseDokKeys.iterator().next();
            model = statisticsCache.get(baseDokKey);
        } else {
            model = new CompressionStatisticsModel(-1, -1, -1, dataProvider);
        }
        return model;
    }

    /**
     * Returns the compression statistics for the given base document key, computing and caching them if needed.
     */
    public CompressionStatisticsModel getCompressionStatisticsModelFor(Integer baseDokKey) {
        // A null key yields the -1 marker used for a multi-document selection.
        if (baseDokKey == null) {
            return new CompressionStatisticsModel(-1, -1, -1, dataProvider);
        }

        // Same computation as updateCompressionStatistics; the result is cached and returned from
        // the cache.
        if (!statisticsCache.containsKey(baseDokKey)) {
            ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

            List<DokKeyObj> headVariantList = Collections.emptyList();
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

            int countEquiVariants = equivalentVariants.size();

            Set<KavKeyObj> headKavs = headVariantList.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toSet());
            equivalentVariants.retainAll(headKavs);

            List<KavKeyObj> contentVariants = Collections.emptyList();
            try {
                contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }

            int countContentVariants = contentVariants.size();

            CompressionStatisticsModel newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants, countContentVariants, countEquiVariants,
                    this.dataProvider);

            statisticsCache.put(baseDokKey, newCompressionStatisticsModel);

        }

        return statisticsCache.get(baseDokKey);
    }

    /** Navigation Tree **/

    /**
     * Refresh of View with new data
     */
    public void refreshNavigationTreeData() {
        SelectionContext selectionContext = getSelectionContext();
        Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
        Set<DokKeyObj> contextDokKeys = new HashSet<>(dokKeys);

        this.variantsViewTreeData = modelBuilder.buildVariantViewSkeleton();
        if (modelBuilder.isPlanningViewAvailable()) {
            // With nothing focused, the planning view is built from all documents. If the planning
            // view is unavailable, the previous planning data is kept.
            Set<DokKeyObj> documentKeys = contextDokKeys.isEmpty() ? getDocuments() : contextDokKeys;
            planningViewTreeData = modelBuilder.buildPlanningModeViewContent(documentKeys);
        }

        ITablePropertyData<VariantChooserRowTO> navigationTreePropertyData = (ITablePropertyData<VariantChooserRowTO>) getPropertyData(
                LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
        if (navigationTreePropertyData != null) {
            // Only the tree matching the current mode is pushed to the property. A null tree
            // leaves the previously shown rows in place.
            boolean isVariantViewMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA);
            if (isVariantViewMode) {
                if (variantsViewTreeData != null) {
                    navigationTreePropertyData.setRowData(variantsViewTreeData);
                }

            } else {
                if (planningViewTreeData != null) {
                    navigationTreePropertyData.setRowData(planningViewTreeData);
                }

            }
        }
    }

    public ITablePropertyData<VariantChooserRowTO> getPrelayoutTreePropertyData(LayoutInteractionPropertyId treeMode) {
        return (ITablePropertyData<VariantChooserRowTO>) getPropertyData(treeMode);
    }

    protected List<VariantChooserRowTO> variantsViewTreeData;
    protected List<VariantChooserRowTO> planningViewTreeData;

    public void setTableStickerExpanded(String rasterFieldLayoutObjectId) {
        SafeGuard.notNull(rasterFieldLayoutObjectId);
        // Expanding only takes effect once the field is non-null, which is why collapsing stores
        // "" rather than null. An empty id or the already expanded id is ignored, so no refresh is
        // triggered.
        if (expandedTableStickerRasterFieldId == null || rasterFieldLayoutObjectId.isEmpty() || expandedTableStickerRasterFieldId.equals(rasterFieldLayoutObjectId)) {
            return;
        }
        expandedTableStickerRasterFieldId = rasterFieldLayoutObjectId;
        setRefreshNeeded(true);
        updateLayoutModel();
    }

    public void setTableStickerCollapsed() {
        if (expandedTableStickerRasterFieldId == null || expandedTableStickerRasterFieldId.isEmpty()) {
            return;
        }
        // Collapsed state is the empty string, not null, so a later setTableStickerExpanded is
        // still accepted.
        expandedTableStickerRasterFieldId = "";
        setRefreshNeeded(true);
        updateLayoutModel();
    }

    protected String expandedTableStickerRasterFieldId;

    @Override
    public String getExpandedTableStrickerRasterFieldId() {
        return expandedTableStickerRasterFieldId;
    }

    /** Prelayout Pages **/
    @Override
    public void addPrelayoutPage(String pageId, PrelayoutPage prelayoutPage) {
        // Page ids must be non-null and non-empty. An existing page with the same id is replaced.
        SafeGuard.notNull(pageId);
        SafeGuard.notEmptyString(pageId);
        prelayoutPages.put(pageId, prelayoutPage);
    }

    public void removePrelayoutPage(String pageId) {
        SafeGuard.notNull(pageId);
        SafeGuard.notEmptyString(pageId);
        prelayoutPages.remove(pageId);
    }

    @Override
    public void removeAllPrelayoutPages() {
        prelayoutPages.clear();
    }

    public Map<String, PrelayoutPage> getPrelayoutPages() {
        return prelayoutPages;
    }

    public PrelayoutPage getPage(String pageId) {
        return prelayoutPages.get(pageId);
    }

    /**
     * Searches every layout model of the current user first and returns the first page registered
     * under this exact id. Only if none has it does it fall back to decoding the key values from
     * the id. Returns null when neither search finds a page.
     */
    public PrelayoutPage findPrelayoutPage(String pageId) {
        if (pageId == null || pageId.isEmpty()) {
            return null;
        }
        LayoutModelRepository limRepository = LayoutModelRepository.getInstance();
        Collection<LayoutInteractionModel> lims = limRepository.getLayoutModels(dataProvider.getLagoUser().getUuid());
        PrelayoutPage prelayoutPage = null;
        for (LayoutInteractionModel lim : lims) {
            prelayoutPage = lim.getPage(pageId);
            if (prelayoutPage != null) {
                break;
            }
        }

        if (prelayoutPage != null) {
            return prelayoutPage;
        }

        // Fall back to a page matching the key values encoded in the page id
        Optional<PrelayoutPage> optPrelayoutPage = findPrelayoutPageWithRegex(pageId);

        if (optPrelayoutPage.isPresent()) {
            prelayoutPage = optPrelayoutPage.get();
        }

        return prelayoutPage;

    }

    public Optional<PrelayoutPage> findPrelayoutPageWithRegex(String pageId) {
        if (pageId == null || pageId.isEmpty()) {
            return Optional.empty();
        }

        // The page id has to contain "DpgKeyObj" followed, in this order, by dpgdokkeyi,
        // dpgkavkeyi and dpgsnrs, each with decimal digits. For example "DpgKeyObj[dpgdokkeyi=12,
        // dpgkavkeyi=34, dpgsnrs=2]" gives 12, 34 and 2.
        String regex = ".*DpgKeyObj.*dpgdokkeyi=(\\d+).*dpgkavkeyi=(\\d+).*dpgsnrs=(\\d+).*";

        // matches() tests the whole id first; the matcher below is then only used to read the
        // three groups.
        boolean find = pageId.matches(regex);
        if (find) {
            Pattern pattern = Pattern.compile(regex);

            Matcher matcher = pattern.matcher(pageId);

            DpgData dpgData = new DpgData();
            if (matcher.find()) {
                String sDokKey = matcher.group(1);
                String sKavKey = matcher.group(2);
                String sOffset = matcher.group(3);

                dpgData.setDpgdokkeyi(Integer.valueOf(sDokKey));
                dpgData.setDpgkavkeyi(Integer.valueOf(sKavKey));
                // Integer.valueOf throws NumberFormatException for digits beyond the int range.
                // shortValue keeps only the low 16 bits, so 70000 becomes 4464.
                dpgData.setDpgsnrs(Integer.valueOf(sOffset).shortValue());

                // The page is looked up only in this model's prelayout model, not in the user's
                // other layout models.
                return findPrelayoutPage(dpgData.createKeyObj());
            }
        }

        return Optional.empty();
    }

    /**
     * Matching relies on DpgKeyObj.equals, and the first page with an equal key wins.
     */
    protected Optional<PrelayoutPage> findPrelayoutPage(DpgKeyObj dpgKey) {
        if (dpgKey == null) {
            return Optional.empty();
        }
        for (PrelayoutPage prelayoutPage : prelayoutModel.getPLObjects(PrelayoutPage.class)) {
            DpgKeyObj currDpgKey = prelayoutPage.getKey();
            if (currDpgKey.equals(dpgKey)) {
                return Optional.of(prelayoutPage);
            }
        }
        return Optional.empty();
    }

    @Override
    public Set<DokKeyObj> getSelectionDocumentContextKeys() {
        // Returns the field itself, so changes made by callers act directly on this model's
        // selection context.
        return selectionDocumentContextKeys;
    }

    @Override
    public Set<DokKeyObj> getDocPreviewQueue() {
        // Returns the field itself; callers share the queue with this model.
        return docPreviewQueue;
    }

    public CommandQueue commandQueue;

    @Override
    public CommandQueue getCommandQueue() {
        return commandQueue;
    }

    public void hideCompressionStatistics() {
        IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
                LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
        // Sets false only when the value is currently true.
        boolean areCompressionStatisticsShown = propertyData.getValue();

        if (areCompressionStatisticsShown) {
            propertyData.setValue(false);
        }
    }

    public void showCompressionStatistics() {
        IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
                LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
        if (propertyData != null) {
            propertyData.setValue(true);
        }
    }

    @Override
    public List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
        List<IPropertiesGroupAction> retval = Collections.emptyList();
        LayoutMode layoutMode = getLayoutMode();
        AssemblyInteractionModel bridgeModel = getLayoutAssemblyInteractionModel(layoutMode);
        retval = bridgeModel.getBridgePropertiesGroupActions(groupId);

        return retval;

    }
    
    public AssemblyInteractionModel getBridgeModel() {
        LayoutMode layoutMode = getLayoutMode();
        AssemblyInteractionModel bridgeModel = getLayoutAssemblyInteractionModel(layoutMode);
        return bridgeModel;
    }
    

    /**
     * Refresh the 'selected' layout mode
     */
    public void refreshLayoutSelection() {
        // reapplies the selected layout mode
        setLayoutMode(selectedLayoutMode);
        refreshModel();
    }

}
