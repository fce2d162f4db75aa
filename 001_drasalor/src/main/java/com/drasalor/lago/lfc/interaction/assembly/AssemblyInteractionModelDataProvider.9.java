package com.drasalor.lago.lfc.interaction.assembly;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.grid.GridLoader;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignedArticleVariantsHelper;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.link.LinkLoader;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentEraser;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LinkCategoryTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.history.HistoryNavigationTreeDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {
    private CMCursorFactory cursorFactory;
    private final LagoUser user;
    private final KtyKeyObj ktyKey;
    private final KatKeyObj katKey;
    private IAssemblyDataSupplier assemblyDataSupplier;
    private final Uic2Handler uic2Handler;
    private IMasterDataAccessor masterDataAccessor;
    private IMasterAccessor masterAccessor;
    private RightsChecker rightsChecker;
    private final IUncheckedDataSetLoader loader;

    /**
     * Wrapper for the image table data
     * 
     * @param resources
     *            {@link NamedUriResource} resources, which have to be wrapped
     * @return an {@link TableHierarchyContainer} with the image data
     * @throws ComoRuntimeException
     *             - will be thrown, if an exception is thrown in this method.
     */
    private TableHierarchyContainer getImageAssignments(Collection<NamedUriResource> resources) throws ComoRuntimeException {
        ArrayList<BldKeyObj> bldKeys = new ArrayList<BldKeyObj>();
        resources.forEach(res -> bldKeys.add(new BldKeyObj(res.getId())));

        try {

            MediaPacker mediaPacker = new MediaPacker(this.cursorFactory, getPlaceholderDataProvider(), this.masterAccessor, this.loader);
            ImageRightsChecker imageRightsChecker = new ImageRightsChecker(this.rightsChecker);
            // Statuses are fetched only for images the user may see, while the loop still walks
            // every resource, so unseen images get no status row.
            List<BldKeyObj> bldKeysToLoad = Arrays.asList(imageRightsChecker.maySeeImages(bldKeys.toArray(new BldKeyObj[0])));
            Map<Integer, AssetStatus> assetStatuses = getAssetsStatus(bldKeysToLoad);

            TableHierarchyContainer container = new TableHierarchyContainer();
            container.addColumn("bldbezc", "bldbezc");
            container.addColumn("stacoli", "stacoli");
            container.addColumn("blddels", "blddels");
            container.addColumn("valid", "valid");
            HashMap<String, TableHierarchyElement> elementsMap = new HashMap<String, TableHierarchyElement>();
            for (NamedUriResource resource : resources) {
                if (elementsMap.containsKey(String.valueOf(resource.getId()))) {
                    // image is already registered - add content to the list of images
                    TableHierarchyElement element = elementsMap.get(String.valueOf(resource.getId()));
                    List<String> contentImages = element.getContentImages();
                    // Slot 0 holds the name added below, so the search for a free image slot only
                    // counts hits after it. Adding at the index and then removing the next entry
                    // replaces the placeholder in place and keeps the list length.
                    int firstEmptyEntry = contentImages.indexOf("");
                    // replace the empty place holder with the real image
                    if (firstEmptyEntry > 0) {
                        contentImages.add(firstEmptyEntry, resource.getUri());
                        contentImages.remove(firstEmptyEntry + 1);
                    }
                    continue;
                }
                TableHierarchyElement thElement = new TableHierarchyElement(String.valueOf(resource.getId()));

                // add name and two placeholders for image; the first one will be replaced by the
                // real image
                thElement.addContent(resource.getName(), resource.getUri());

                String empty = "";
                MediaTO asset = mediaPacker.getMediaPreview(new BldKeyObj(resource.getId()), empty, empty, empty);
                thElement.setAdditionalDetails(asset.getAdditionalDetails());

                // Elements without a status row keep the deleted, locked and valid flags that
                // TableHierarchyElement starts with.
                if (!assetStatuses.isEmpty()) {
                    AssetStatus status = assetStatuses.get(resource.getId());
                    if (status != null) {
                        thElement.addContent(Integer.toString(status.getStatusColor()));
                        thElement.addContent(Short.toString(status.getDeletionState()));
                        thElement.setValid(status.isValid());
                        thElement.setDeleted(asset.isDeleted());
                        thElement.setLocked(asset.isLocked());
                    }
                }

                // if asset is flagged for deletion or is removed by distribution rights, don't
                // display it
                if (!thElement.isDeleted() && thElement.isValid()) {
                    // Only shown elements are registered. A later resource with the id of a hidden
                    // element goes through the full path again instead of being merged.
                    container.addElement(thElement);
                    // add table hierarchy element to the map
                    elementsMap.put(String.valueOf(resource.getId()), thElement);
                }
            }
            return container;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            // Failures are logged here and rethrown unchecked, so interface methods without throws
            // clauses can call this.
            throw new ComoRuntimeException(e);
        }

    }

    @Override
    public void deleteComponents(List<KomKeyObj> komKeys) {
        assemblyDataSupplier.deleteComponents(komKeys);
    }

    @Override
    public String getArticleFilterFieldName() {
        try {
            // Any failure, including a missing entry, is mapped to null, so callers must treat
            // null as "no filter field configured".
            return getCentralConfigEntry("LAGO", "AssemblyBridge", "ArticleFilterFieldName");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<ProData> getElements(List<ProKeyObj> eleKeys) {
        ProData[] proDatas = this.loader.loadSorted(eleKeys.toArray(new ProKeyObj[eleKeys.size()]), ProData.class);
        return Arrays.asList(proDatas);
    }

    @Override
    public List<ArtData> getArticles(List<ArtKeyObj> artKeys) {
        ArtData[] artDatas = this.loader.loadAll(artKeys.toArray(new ArtKeyObj[artKeys.size()]), ArtData.class);
        return Arrays.asList(artDatas);
    }

    @Override
    public List<ProKeyObj> getSwitchOuts(List<ProKeyObj> currentElements, DokKeyObj currentDocumentKey) {
        return assemblyDataSupplier.getSwitchOuts(currentElements, currentDocumentKey);
    }

    @Override
    public Uic2BridgeModel getLastUicForUser() {
        try {
            return uic2Handler.getLastUicForUser(user.getName());
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public AssignedArticleVariantsHelper getAssignedArticleVariantsHelper() {
        // A new helper is created on each call and bound to this provider.
        return new AssignedArticleVariantsHelper(this.cursorFactory, this);
    }

    @Override
    public ArticleHandler getArticleHandler() {
        return assemblyDataSupplier.getArticleHandler();
    }

    @Override
    public ElementHandler getElementHandler() {
        return assemblyDataSupplier.getElementHandler();
    }

    @Override
    public List<LcaData> getArticleLinksCategories() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return LinkCategoryLoader.getLinkCategories(sqlAcc, ktyKey, LinkCategoryTypeEnum.ARTICLES);
        }
    }

    @Override
    public void reload() throws ComoException {
        assemblyDataSupplier.reload();
    }
    
    @Override
    public List<KavKeyObj> getEquivalences(DokKeyObj dokKey, DveLevelEnum compressionLevel) throws ComoException {
        // Only the level is checked. A null dokKey fails on the next line.
        SafeGuard.notNull(compressionLevel);

        DveData condDveData = new DveData();

        condDveData.setDvedokkeyi(dokKey.getDokkeyi());
        condDveData.setDvekavkeyi(dokKey.getDokkavkeyi());
        // The condition row restricts the query to this document, its variant and the given level.
        // Each match yields its dvekvekeyi as a variant key.
        condDveData.setDvelvls(compressionLevel.value);

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<DveData> equivalences = DataSetTools.getRows(sqlAccess, DveData.class, condDveData);
            // Stream.toList returns an unmodifiable list.
            return equivalences.stream().map(dveData -> new KavKeyObj(dveData.getDvekvekeyi())).toList();            
        }
    }

    @Override
    public DveLevelEnum getCompressionLevel() throws ComoException {
        IAccessor ccAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
        
        // With no configured value the default false applies, giving LEVEL_1.
        boolean isSingleLevelOverride 
            = ccAccessor.getBooleanValue("LAGO", "Compressor", "SingleLevelOverride", false);
        
        return isSingleLevelOverride ? DveLevelEnum.LEVEL_0 : DveLevelEnum.LEVEL_1;
    }

    @Override
    public List<KavKeyObj> getContextVariants(Set<Integer> kvtKeys) throws ComoException {
        // A null set, or a null query result, gives an empty list rather than null.
        if (kvtKeys != null) {
            List<KavData> conditionalKavData = new ArrayList<KavData>();
            // One condition row per key, so a row matching any of the given keys is returned.
            kvtKeys.forEach(kvtKey -> {
                KavData kavData = new KavData();
                kavData.setKavkvtkeyi(kvtKey);
                conditionalKavData.add(kavData);
            });

            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                List<KavData> kavDatas = DataSetTools.getRows(sqlAccess, KavData.class, conditionalKavData);

                if (kavDatas != null) {
                    return kavDatas.stream().map(KavData::createKeyObj).toList();
                }
            }
        }

        return Collections.emptyList();
    }

    @Override
    public Map<ArtKeyObj, List<ArtData>> getLinkedArticles(List<ArtKeyObj> artKeys, KatKeyObj projectKey, LcaKeyObj linkCategory,
            ArticleLinksMatchModeEnum matchMode) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            Map<ArtKeyObj, List<ArtData>> retMap = new HashMap<>();
            LinkLoader linkLoader = new LinkLoader(sqlAccess);

            // Load some project data
            int projectBaseVariant = 0;
            int projectBaseVariantOfType = 0;

            // Project data is only needed to choose variants in BASE_VARIANT mode; the other modes
            // skip these loads.
            if (ArticleLinksMatchModeEnum.BASE_VARIANT.equals(matchMode)) {
                KatData projectData = (KatData) this.loader.load(projectKey);
                projectBaseVariant = projectData.getKatkavkeyi();

                // Load project type base variant
                KtyData projectTypeData = (KtyData) this.loader.load(new KtyKeyObj(projectData.getKatktykeyi()));

                // A value of 0 or below means the project type has no base project, so
                // projectBaseVariantOfType stays 0 and the fallback load uses variant 0.
                if (projectTypeData.getKtykatkeyi() > 0) {
                    projectData = (KatData) this.loader.load(new KatKeyObj(projectTypeData.getKtykatkeyi()));

                    if (projectData != null) {
                        projectBaseVariantOfType = projectData.getKatkavkeyi();
                    }
                }
            }

            // Load link category data
            LcaData linkCategoryData;

            if (linkCategory != null) {
                linkCategoryData = this.loader.load(linkCategory);
            } else {
                linkCategoryData = null;
            }

            // Calculate the link result set
            for (ArtKeyObj artKey : artKeys) {
                List<Integer> tempKeys = linkLoader.getLinkedArticleBaseKeys(artKey, projectKey, linkCategoryData);
                List<ArtData> tempDatas = null;

                if (ArticleLinksMatchModeEnum.ARTICLE_VARIANT.equals(matchMode)) {
                    // Each linked base key is paired with the variant of the source article, so
                    // linked articles are read in the same variant as the article they hang off.
                    tempDatas = new ArrayList<>(
                            Arrays.asList(
                                    this.loader.loadAll(tempKeys.stream().map(key -> new ArtKeyObj(key.intValue(), artKey.getArtkavkeyi())).toArray(ArtKeyObj[]::new),
                                            ArtData.class)));
                } else {
                    // projectBaseVariant is reassigned above and so cannot be captured by a
                    // lambda; this effectively final copy can. In BASE_VARIANT mode it holds the
                    // project's base variant; in any other mode except ARTICLE_VARIANT it stays 0.
                    int kavKey = projectBaseVariant;
                    // Wrapped in an ArrayList because Arrays.asList is fixed-size, and addAll
                    // below would otherwise throw.
                    tempDatas = new ArrayList<>(Arrays.asList(
                            this.loader.loadAll(tempKeys.stream().map(key -> new ArtKeyObj(key.intValue(), kavKey)).toArray(ArtKeyObj[]::new), ArtData.class)));

                    // Fewer rows than keys means some linked articles have no data in the
                    // project's base variant. Only those keys are loaded again, this time in the
                    // base variant of the project type's base project. Example: keys 11, 12 and 13
                    // with only 11 found give a second load for 12 and 13.
                    if (tempDatas.size() != tempKeys.size()) {
                        List<Integer> alreadyFoundKeys = tempDatas.stream().map(data -> data.getArtkeyi()).toList();
                        int ktyVar = projectBaseVariantOfType;
                        List<ArtData> tempDatas2 = List.of(
                                this.loader.loadAll(tempKeys.stream().filter(key -> !alreadyFoundKeys.contains(key)).map(key -> new ArtKeyObj(key.intValue(), ktyVar))
                                        .toArray(ArtKeyObj[]::new), ArtData.class));
                        tempDatas.addAll(tempDatas2);
                    }
                }

                // The same article key given twice yields the same entry twice; the later put
                // replaces the earlier one.
                retMap.put(artKey, tempDatas);
            }

            return retMap;
        }
    }

    @Override
    public void assignMediaToArticles(BldKeyObj assetKey, List<ArtKeyObj> articleKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
            creator.assignByArtKeys(assetKey.getBldkeyi(), articleKeys.toArray(new ArtKeyObj[0]));
        }
    }

    @Override
    public void assignMediaToElements(BldKeyObj assetKey, List<ProKeyObj> elementKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
            creator.assignByEleKeys(assetKey.getBldkeyi(), elementKeys.toArray(new ProKeyObj[0]));
        }
    }

    @Override
    public void unassignMediaFromElements(BldKeyObj assetKey, List<ProKeyObj> elementKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaAssignmentEraser eraser = new MediaAssignmentEraser(sqlAccess);

            // Grouping by prokeyi drops repeated element keys, so each element's assignment is
            // removed only once. Example: keys with prokeyi 5, 5 and 7 give two removals, for 5
            // and for 7.
            Map<Integer, List<ProKeyObj>> uniqueElements = elementKeys.stream().collect(Collectors.groupingBy(ProKeyObj::getProkeyi));

            for (Integer eachProKeyi : uniqueElements.keySet()) {
                BozKeyObj assignmentToDelete = new BozKeyObj(assetKey.getBldkeyi(), eachProKeyi.intValue(), BoztypEnum.BOZ_ELEMENT.value);
                eraser.remove(assignmentToDelete);
            }
        }
    }

    private Map<VgbKeyObj, List<MpgData>> masterPages = new HashMap<VgbKeyObj, List<MpgData>>();
    
    private List<MpgData> loadMasterPages(VgbKeyObj vgbKey) {
        // Master pages are cached per template for the lifetime of this provider. reload() does
        // not clear this map. The checked ComoException is wrapped because the mapping function
        // cannot throw it. Because the function throws, nothing is cached for that key and the
        // next call tries again.
        return masterPages.computeIfAbsent(vgbKey, v -> {
            try {
                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    return DataSetUtils.select(MpgData.class)
                            .bind(new MpgData[] {new MpgData.Builder()
                                    .setMpgvgbkeyi(vgbKey.getVgbkeyi()).build()})
                            .orderBy(MpgData.class, 1)
                            .execute(sqlAcc);
                    
                }
            }
            catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    @Override
    public TableHierarchyContainer getMasterPages(VgbKeyObj templateKey) {
        TableHierarchyContainer result = new TableHierarchyContainer();
        result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));
        for (MpgData mpgData : loadMasterPages(templateKey)) {
            TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeMasterPageKey(mpgData.createKeyObj()));
            element.addContent(mpgData.getMpgbezc());
            result.addElement(element);
        }
        // Add a "None" element
        TableHierarchyElement unassignPage = new TableHierarchyElement(AssemblyInteractionModelTools.encodeMasterPageKey(new MpgKeyObj(0)));
        unassignPage.addContent(getResourceText(PreLayoutViewResId.MasterPageNone, "<No master page>"), "");
        result.addElement(0, unassignPage);
        return result;
    }

    @Override
    public DpgData getPage(DpgKeyObj key) {
        return loader.load(key);
    }

    private List<GrdData> grids;
    private List<GrdData> getGrids(KtyKeyObj key) {
        // Filled on the first call only. The key is used only then, and later calls return the
        // cached list whatever key they pass. A null result from GridLoader becomes an empty list
        // so that callers can iterate.
        if (grids == null) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                GrdData[] grdDatas = GridLoader.loadAll(sqlAcc, key);
                this.grids = grdDatas != null ? List.of(grdDatas) : Collections.emptyList();
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        return this.grids;
    }
    
    @Override
    public TableHierarchyContainer getGrids() {
        TableHierarchyContainer result = new TableHierarchyContainer();
        result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));
        for (GrdData grdData : getGrids(ktyKey)) {
            TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeGridKey(grdData.createKeyObj()));
            element.addContent(grdData.getGrdbezc());
            result.addElement(element);
        }
        // Add a "None" element
        TableHierarchyElement unassignPage = new TableHierarchyElement(AssemblyInteractionModelTools.encodeGridKey(new GrdKeyObj(0)));
        unassignPage.addContent(getResourceText(PreLayoutViewResId.GridNone, "<No grid>"), "");
        result.addElement(0, unassignPage);
        return result;
    }

    private Map<String, XcgData> historyReports;
    @Override
    public Map<String, XcgData> getHistoryReportConfiguration() {
        // Built once and cached, including the empty map kept when the cursor factory is not
        // data-source-aware. Two entries with the same name leave only the last one.
        if (historyReports == null) {
            historyReports = new HashMap<>();
            if (this.cursorFactory instanceof CMDataSourceAwareCursorFactory factory) {
                HistoryNavigationTreeDataLoader historyLoader = new HistoryNavigationTreeDataLoader(this.masterAccessor, factory, this.ktyKey, this.katKey, this.user);
                List<XcgData> historyConfigEntries = historyLoader.getHistoryConfigEntries();
                for (XcgData xcgData : historyConfigEntries) {
                    this.historyReports.put(xcgData.getXcgbezc(), xcgData);
                }
            }
        }
        return this.historyReports;
    }
    
    /**
     * Per-asset status used to fill the status columns and the valid flag of image rows.
     */
    protected static final class AssetStatus {
        private int statusColor;
        private short deletionState;
        private boolean valid;

        public int getStatusColor() {
            return this.statusColor;
        }

        public void setStatusColor(int statusColor) {
            this.statusColor = statusColor;
        }

        public short getDeletionState() {
            return this.deletionState;
        }

        public void setDeletionState(short deletionState) {
            this.deletionState = deletionState;
        }

        public boolean isValid() {
            return this.valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }
}
