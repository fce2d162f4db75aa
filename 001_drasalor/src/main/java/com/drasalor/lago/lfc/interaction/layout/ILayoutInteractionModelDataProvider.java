/*
 * Defines the single data-source contract that layout interaction code works against. It merges
 * ILayoutModelDataProvider, IPrelayoutDataProvider, IResourceProvider and IDataSetLoader, and adds
 * operations for layouts, elements, articles, components, compression, raster field adjustments
 * and jobs. Some calls are built to feed each other: assignPageLayout returns the
 * PageLayoutAssignLog that undoPageLayoutAssignment takes, and checkAutoJobs returns document keys
 * of the type submitAutoJob accepts. Several getters hand out further providers, such as assembly,
 * split/merge, variant type selection, edit and tree providers, so callers reach those contracts
 * through this one. Many methods declare the checked ComoException, which callers must handle.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.eventlog.EventLogEntry;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.exceptions.IncompatibleDataException;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationXCGWrapper;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Interface for accessing the datasource in the context of document layouting.
 */
public interface ILayoutInteractionModelDataProvider  extends ILayoutModelDataProvider, IPrelayoutDataProvider, IResourceProvider,  IDataSetLoader {

    CMCursorFactory getCursorFactory();

    /**
     * The two flags choose whether common data and page data are loaded for the given layout ids,
     * and the result is a flat list of untyped DataSet objects rather than typed rows.
     */
    List<DataSet> loadLayout(boolean loadCommonData, boolean loadPageData, Integer[] layoutIds) throws ComoException;

    IAccessor getCentralConfigAccessor() throws ComoException;

    String getLfsFileUrl(LFSFileKey lfsFileKey);

    /**
     * The file number is a short, so a document key may have several numbered thumbnail files, and
     * this method selects one of them.
     */
    String getThumbnailUrl(ThnKeyObj documentKey, short fileNumber);

    /**
     * Saves the layout to the data source.
     * Result is a change log for synchronizing the changes with the in memory layout data.
     */
    SynchronizeChangeLog saveLayout(LayoutData layoutData);

    /**
     * Copies one element into the catalog variants in the list (the parameter named arrayList),
     * with ElementCopySettings steering the copy, and returns a collection of change logs.
     */
    Collection<ElementChangeLog> copyElement(ProKeyObj elementKey, List<KavKeyObj> arrayList, ElementCopySettings elementCopySettings);

    /**
     * Takes the same key and variant list as copyElement, but uses a single boolean for the case
     * where the element already exists instead of a settings object.
     */
    Collection<ElementChangeLog> copyElementInVariants(ProKeyObj elementKey, List<KavKeyObj> arrayList, boolean doSaveIfElementExists);

    KavKeyObj[] getCatalogVariants(KatKeyObj projectKey);

    /**
     * The returned PageLayoutAssignLog is the input undoPageLayoutAssignment needs to reverse this
     * call. The two flags decide whether adjustments and document variants are synchronized as
     * part of the assignment.
     */
    PageLayoutAssignLog assignPageLayout(List<DpgKeyObj> documentPages, RasKeyObj layoutSlot, boolean synchronizeAdjustments, boolean synchronizeDocumentVariants) throws IncompatibleDataException, ComoException;
    /**
     * Consumes the log from assignPageLayout, together with page and adjustment lists and flags
     * for correcting the assignment and omitting UI, and can fail with IncompatibleDataException
     * like the assignment itself.
     */
    void undoPageLayoutAssignment(PageLayoutAssignLog pageLayoutAssignLog, boolean correctAssignment, boolean omitUI, List<DpgData> pageLayoutAssignables, List<RfaData> adjustmentList) throws IncompatibleDataException, ComoException;

    /**
     * Only the variants in the given set are passed as changed, which limits the update of the
     * layout model to those document keys.
     */
    void updateLayoutModel(LayoutModel layoutModel, Set<DokKeyObj> changedVariants);

    DvfData[] getLockedDocumentVariantFiles(DokKeyObj[] documentKey);

    List<KavData> getCatalogVariantsData(KatKeyObj catalogKey) throws ComoException;

    Map<Integer, Set<KavData>> getDocuments(KatKeyObj catalogKey) throws ComoException;

    /**
     * Settings are stored as a string-to-string map under the pair of objectName and object enums,
     * and getUserSettings reads them back with the same pair.
     */
    void setUserSettings(Map<String, String> settings, UserConfigObjectNameEnum objectName, UserConfigNameEnum object);

    Map<String, String> getUserSettings(UserConfigObjectNameEnum objectName, UserConfigNameEnum object);

    /**
     * Unlike most members this is a setter, so an implementation keeps the whiteboard prelayout
     * interaction model as state for later calls.
     */
    void setLayoutInteractionModel(
            IWhiteboardPrelayoutInteractionModel layoutInteractionModel);

    List<KomKeyObj> getComponents(List<ProKeyObj> elementKeys);

    /**
     * Returns document keys of the type submitAutoJob takes, so its result can be passed straight
     * on to submit the jobs.
     */
    List<DokKeyObj> checkAutoJobs(Set<DokKeyObj> adjustments, LayoutModel layoutModel, PrelayoutModel prelayoutModel) throws ComoException;
    void submitAutoJob(List<DokKeyObj> documentsKeys, boolean useThumbnails) throws ComoException;

    Collection<ArtKeyObj> copyArticle(ArtKeyObj articleKey, List<KavKeyObj> kavKeyList, CopyMode copyMode);

    /**
     * The returned map tells, for each ProKeyObj, a boolean outcome of creating elements from the
     * given articles in one document.
     */
    Map<ProKeyObj, Boolean> createElementsOutOfArticles(List<ArtKeyObj> articleKeys, DokKeyObj documentKey, CopyMode copyMode);

    void evictCaches();
    /**
     * Three overloads create components for different source keys (KypKeyObj, BldKeyObj and
     * LvaKeyObj) into the same list of variants, with an int assignment mode.
     */
    Collection<KomKeyObj> createComponents(KypKeyObj accessoryKey, List<KavKeyObj> kavKeyList, int componentAssignmentMode);
    Collection<KomKeyObj> createComponents(BldKeyObj mediaAssignmentKey, List<KavKeyObj> kavKeyList, int componentAssignmentMode);
    /**
     * Unlike the other two overloads, the layer variant also takes a VgbKeyObj.
     */
    Collection<KomKeyObj> createComponents(LvaKeyObj layerKey, List<KavKeyObj> kavKeyList, int componentAssignmentMode, VgbKeyObj vgbKeys);

    boolean isMasterCatalog(KatKeyObj catalogKey);

    /**
     * Together with the next two lines, exposes sub-providers, so callers need only this interface
     * to reach assembly, split/merge and variant type selection data.
     */
    IAssemblyInteractionModelDataProvider getAssemblyInteractionDataProvider();
    IElementSplitMergeDataProvider getElementSplitMergeDataProvider();
    IVariantTypeSelectionDataProvider getVariantTypeSelectionDataProvider();

    ClusterHelper getClusterHelper() throws ComoException;

    /**
     * The unchecked IndexOutOfBoundsException is declared explicitly, beside ComoException, so
     * callers can see it may be raised.
     */
    CltKeyObj[] getClustersOfObject(DataSetKey dataSetKey, LagoDbObjType lagoDbObjType) throws IndexOutOfBoundsException, ComoException;

    List<DokKeyObj> setJobsToDone(Collection<DokKeyObj> documentKeys);

    List<DokKeyObj> getDocumentsOfElements(int elementKey, List<KavKeyObj> catalogVariantKeys) throws ComoException;

    /**
     * Both splitElement and mergeElement return an ElementSplitChangeLog. Splitting takes a plain
     * int element key, while merging takes a ProKeyObj for the total element.
     */
    ElementSplitChangeLog splitElement(int elementKey, List<KavKeyObj> splitTargetVariants, boolean synchronizeChanges) throws ComoException;

    ElementSplitChangeLog mergeElement(ProKeyObj totalElement, List<KavKeyObj> kavKeyList, boolean synchronizeDocument) throws ComoException;

    Collection<ProData> getElementSplits(ProKeyObj elementKey, KatKeyObj kavKey) throws ComoException;

    boolean isFlashArticleReferences(List<ArtKeyObj> flashArticleKey);

    KavKeyObj getDefaultVariant(KatKeyObj catalogKey);

    /**
     * Returns a set of Integer values for the compressed document keys. The
     * extractVariantsFromCompression overloads work in the reverse direction.
     */
    Set<Integer> compressDocuments(List<DokKeyObj> documentKeys) throws ComoException;
    /**
     * This overload works on a single compressed document key and returns nothing, unlike the
     * array overload below that returns document keys.
     */
    void extractVariantsFromCompression(DokKeyObj compressedDocumentKey, IntArray compressableVariants) throws ComoException;

    /**
     * Extracts the variants from the joined documents if extractAll is set to false the origin will contain only the
     * documentVariant keys that have been joined.
     * documentVariant differ from joined documents to a documentKey.
     */
    List<DokKeyObj> extractVariantsFromCompression(DokKeyObj[] docs, IntArray dvsToForce, boolean extractAll) throws ComoException;

    /**
     * Although its name starts with is, this returns a list of DokKeyObj rather than a boolean.
     */
    List<DokKeyObj> isCompressionRequiered(List<DokKeyObj> variantKeys);
    /**
     * Besides the target variant keys, takes an int working variant key and returns the affected
     * document keys.
     */
    List<DokKeyObj> synchronizeDocuments(DokKeyObj documentKey, List<KavKeyObj> catalogVariantKeys, int workingVariantKey);
    ProData[] getElements(ProKeyObj[] elementKeys) throws ComoException;


    IDepartmentAccessor getDepartmentAccessor(KtyKeyObj projectKey);
    /**
     * Evicts cached media assignments by an int article assignment key, so it acts only on cached
     * state.
     */
    void evictElementMediaAssignment(int articleAssignmentKey);
    /**
     * Takes two collections of int keys, and the MediaAssignmentsModeEnum decides how they are
     * used to select media assignments.
     */
    List<BldKeyObj> getMediaAssignments(Collection<Integer> assignments, Collection<Integer> articleAssignmentParentKey, MediaAssignmentsModeEnum mode) throws ComoException;
    void deleteArticles(List<ArtKeyObj> articleKeys);
    List<OdzData> getDepartmentAssignmentsOfArticles(List<ArtKeyObj> articleKeys) throws ComoException;
    List<String> getArticleColumns() throws ComoException;

    TableHierarchyBuilder getTableHierarchyBuilder();
    IEditEleDataProvider getEditEleDataProvider();
    IEditArtDataProvider getEditArtDataProvider();
    IEditPriceDataProvider getEditPrsDataProvider();
    /**
     * Results are grouped in a ListMap from Integer to KavKeyObj, selected by user name and a
     * variant filter string.
     */
    ListMap<Integer, KavKeyObj> getRegionalSwitchOuts(String userName, String variantFilter) throws ComoException;
    List<KavKeyObj> getCopyElementTargetVariants(List<ProKeyObj> elementKeys, KatKeyObj projectKey, CopyMode copyMode) throws ComoException;
    /**
     * getElementRow looks an element up by a plain int key, while getElementData below uses a
     * ProKeyObj.
     */
    ProData getElementRow(int elementKey) throws ComoException;
    ProData getElementData(ProKeyObj elementKey) throws ComoException;
    RfaData getRasterFieldAdjustment(RfaKeyObj rfaKeyObj) throws ComoException;
    /**
     * The flag decides whether the new adjustments are also synchronized with variants, and the
     * created RfaData list is returned.
     */
    List<RfaData> createRasterFieldAdjustments(List<RfaData> adjustment, boolean syncWithVariants) throws ComoException;
    /**
     * A single newData value is applied to every key in the collection.
     */
    void updateElementData(Collection<ProKeyObj> keys, ProData newData) throws ComoException;
    List<ProData> getElementVariantData(Collection<KavKeyObj> variants, KatKeyObj key, int referenceVariantGroup) throws ComoException;
    RakKeyObj getTableComponentCategory();
    void logEvent(EventLogEntry eventLogEntry) throws ComoException;
    Set<String> getTableComponentsOfDocuments(KtyKeyObj projectKey, List<DokKeyObj> documentKeys);
    boolean isUserHasOpenJobsForDocuments(Set<DokKeyObj> documentKeys);
    List<AezKeyObj> getArticleAssignmentKeys(List<ProKeyObj> elementKeys);
    /**
     * The input map of thumbnail URLs and the output map of preview URLs are both keyed by
     * DokKeyObj.
     */
    Map<DokKeyObj, String> getPreviewUrls(Map<DokKeyObj, String> thumbnailUrls);
    /**
     * This and the next four methods look up variant data from a set of origin int keys, each for
     * a different data type.
     */
    Collection<ProData> getElementVariants(Set<Integer> originVariants);
    Collection<KomData> getComponentVariants(Set<Integer> originVariants);
    Collection<ArtData> getArticleVariants(Set<Integer> originVariants);
    /**
     * Unlike its siblings, this also scopes the lookup to the project key passed as kavKey and
     * returns a List.
     */
    List<ArtData> getArticleVariantsFromProject(Set<Integer> originArticleReferences, KatKeyObj kavKey);
    Collection<AezData> getElementArticleAssignmentVariants(Set<Integer> originElementArticleAssignment);
    ScriptAccessor getScriptAccessor();

    public EditAssetOrderModel createAssetOrderModel(ProKeyObj[] elementsToChangeKeys, ArtKeyObj[] articlesToChangeKeys);

    String getPassword();

    EditPropertyModel createEditAflModel(ArtKeyObj[] articleKeys);

    /**
     * Liefert alle ids von virtuellen Dokumenten die für das Dokument irgendwie relevant sind.
     *
     * Das virtuelle Doppelseitendokument mit den documentId menge 404_405 hat diesen DokVar Keys: [ 404_1, 404_35, 405_1]
     * diese werden alle zurückgegeben
     */
    Set<KavKeyObj> getAllPossibleDocumentVariants(int documentId) throws ComoException;

    /**
     * The list of working variant ints is passed along with the document id to pick the head
     * variant.
     */
    KavKeyObj getFirstDocumentHeadVariant(int documentId, List<Integer> workingVariants) throws ComoException;

    /**
     * Has the same parameter and return types as getEquivalentVariants further down.
     */
    List<KavKeyObj> getEquivalentDocumentVariants(DokKeyObj documentKey) throws ComoException;
    /**
     * The state is asked for one document variant, one article variant key and one page, with the
     * page given as a short.
     */
    RasterFieldAssignmentStateEnum getRasterFieldAssignmentState(DokKeyObj documentVariant, int articleVariantKey, short page) throws ComoException;
    boolean isRasterVariantsFitElementVariants(ProKeyObj elementKey, PrelayoutRasterField rasterField);

    String getVariantGroupsForVariantsAsString(DokKeyObj documentVariant, List<KavKeyObj> kavKeys, String defaultValue);

    /**
     * This and the next method return the ScriptEvalResult type nested in
     * IAssemblyInteractionModelDataProvider, for articles and for elements in turn.
     */
    IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToArticles(int articleKey, List<KavKeyObj> kavKeys) throws ComoException;

    IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToElements(int elementKey, List<KavKeyObj> kavKeys) throws ComoException;

    boolean isPhysicalDocument(DokKeyObj documentVariant) throws ComoException;

    /**
     * returns the master document variant of a document variant
     * @param documentVariant the document variant to get head from
     * @return the document variants key or an empty optional if master document variant was not found
     */
    Optional<DokKeyObj> getHeadVariant(DokKeyObj documentVariant) throws ComoException;

    /**
     * Both this and the next method change cached media assignment data only, removing by element
     * and article keys or moving between variant group keys.
     */
    void removeElementArticleMediaAssignmentsInCache(int elementKey, Set<Integer> articleKeys);

    void moveElementArticleMediaAssignmentsInCache(Set<Integer> elementKeys, int srcVarGroupKey, int dstVarGroupKey);

    List<DokData> getDocumentData(int documentId) throws ComoException;
    String getProjectVariantTypeSortOrderFieldName(String variantType) throws ComoException;
    int getMaxImagesPerRasterfield() throws ComoException;

    /**
     * Erstellt eine geordnete Liste von Katalogvarianten auf basis der orderFieldName übergebenen KAV Typen Feld
     */
    List<KavKeyObj> getOrderedVariantKeys(int projectKey, List<KavKeyObj> catalogVariantKeys, String orderFieldName) throws ComoException;

    /**
     * Both delete methods act on a list of document variant keys. The second also narrows the
     * check to the given element keys.
     */
    void deleteElementsWithoutRasterFieldAssignment(List<DokKeyObj> variantsKeys);
    void deleteElementsHavingNoArticles(List<DokKeyObj> variantsKeys, List<ProKeyObj> elementKeys);

    RafKeyObj getElementLayoutByName(VgbKeyObj variantGroup, String layoutName) throws ComoException;

    void deleteElements(Collection<ProData> items) throws ComoException;

    void createAutomatJobs(Collection<DokKeyObj> documentKeys) throws ComoException;
    List<DokKeyObj> getHeadVariants(int elementKey) throws ComoException;
    List<KavKeyObj> getEquivalentVariants(DokKeyObj documentKey) throws ComoException;
    List<KavKeyObj> getContentVariants(int elementKey, Collection<KavKeyObj> kavKeys) throws ComoException;

    void assignMasterPage(DpgKeyObj pageKey, MpgKeyObj masterPageKey) throws ComoException;
    List<DpgData> assignGrid(List<DpgKeyObj> pageKeys, GrdKeyObj gridKey) throws ComoException;

    /**
     * UIParam wraps whether the send runs with UI, so the flag is named at the call site.
     */
    void sendDocumentsToPromo(LayoutModel layoutModel, UIParam uiParam) throws ComoException;

    /**
     * A one-field record whose boolean withUI controls the UI in sendDocumentsToPromo.
     */
    record UIParam(boolean withUI){}

    ILayoutModelTreeDataProvider getLayoutModelTreeDataProvider();
    VariantGroupsTextHelper getVariantGroupsTextHelper();
    List<AdcKeyObj> getAdvertisingCircleKeys(HirKeyObj hdlKey);

    /**
     * Unlike the other methods, the caller supplies the SQLAccess used to read the configuration
     * named by xmlName.
     */
    PropertyConfigurationXCGWrapper getDialogConfiguration(SQLAccess access, String xmlName);

    /**
     * The flag is a plain int applied to all given total elements.
     */
    void removeFlag(Collection<ProData> totalElements, int flag) throws ComoException;

    MpgData getMasterPage(MpgKeyObj masterPageKey) throws ComoException;

    LagoUser getLagoUser();

    void extractDocumentVariantAndSynchronizeWithDocumentVariantMasterKey(DokKeyObj documentKey, KavKeyObj kavKey, SynchronizeData object) throws ComoException;
    List<DokKeyObj> getDocumentVariantKeys(KatKeyObj projectKey, int masterDocumentKey, int pageNumber) throws ComoException;

    /**
     * liefert eine Map mit key RfaKeyObj und Wert RfaData
     */
    Map<RfaKeyObj, RfaData> getRasterFieldAdjustments(Set<DokKeyObj> documentVariantKeys) throws ComoException;
    /**
     * Returns the same map shape as getRasterFieldAdjustments but is looked up by adjustment keys
     * instead of document variant keys.
     */
    Map<RfaKeyObj, RfaData> getRasterFieldAdjustmentsByKeys(Set<RfaKeyObj> rfaKeys) throws ComoException;

    /**
     * Groups the adjustments of one page of a document variant master by DokKeyObj.
     */
    Map<DokKeyObj, List<RfaData>> getRasterFieldAdjustmentsByDocumentPage(int documentVariantMasterKey, short pageNumber) throws ComoException;

    /**
     * Applies one RfaData template to every key in the set and returns a set of adjustment keys.
     */
    Set<RfaKeyObj> updateRasterFieldAdjustments(Set<RfaKeyObj> rfaKeys, RfaData dataTemplate) throws ComoException;

    void deleteRasterFieldAdjustments(Set<RfaKeyObj> rfaKeys) throws ComoException;

    /**
     * Unlike most methods here, the two advertising circle methods return arrays and declare no
     * checked exception.
     */
    public AdcData[] getAdvertisingCircles(KtyKeyObj currentProjectVariantType);
    public AvzData[] getAdvertisingCircleAssignments(KatKeyObj projectKey, AdcKeyObj[] selectedMedia);
}
