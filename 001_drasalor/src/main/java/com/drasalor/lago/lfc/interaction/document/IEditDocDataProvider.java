package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.IndexedHashMap;
import com.drasalor.common.tools.types.IntPair;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.page.PageUpdateChangeLog;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.DocumentPageRightsChecker;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Combines document editing with dataset loading and variant-tree data, so one implementation can
 * serve the document views and the variant selection panel.
 */
public interface IEditDocDataProvider extends IUncheckedDataSetLoader, VariantTypeSearchPanelBuilder.IVariantSelectionTreeDataProvider {

    public IEditEleDataProvider getElemDataProvider();

    public CMCursorFactory getCursorFactory();

    public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKeyObj);

    public SquinchModelDbAccLfc getSquinchModelDbAccLfc();

    /**
     * Shifts a catalog's document pages between fromPage and toPage, using the page count,
     * character count and start page differences, and returns what changed as a DocumentChangeLog.
     */
    public DocumentChangeLog updateDocumentPageRange(KatKeyObj catalogKey, int fromPage, int toPage, int pageCountDifference, int charcountdiff, int startPageCountDifference) throws ComoException;

    /**
     * Returns variant assignments as DvaData; UCEnabled and the chosen element variants are passed
     * along with the data to add.
     */
    public DvaData[] addDocumentVariants(DvaData[] dvaDatas, boolean UCEnabled, KavKeyObj[] selectedElementVariants) throws ComoException;

    /**
     * Add given doc to all given selected variants and creates {@code copies} copies of this doc in every selected variant.
     * When {@code copies} is 1, the doc is added to all selected variants.
     *
     * @param doc template
     * @param copies number of copies to be created in every selected variants
     */
    public DokData[] addDocuments(DokData doc, int copies, int fromPage, int fromPageNum, KavKeyObj[] selectedElementVariants) throws ComoException;

    /**
     * Updated and original arrays are passed together so an implementation can compare each
     * document with its previous state.
     */
    public void updateDocuments(DokData[] updated, DokData[] original) throws ComoException;

    public Collection<KavData> getAllCatalogVariants(KatKeyObj katKeyObj);

    public DocumentRightsChecker getDocumentRightsChecker();

    public Collection<StrData> getSections(KatKeyObj catalogKey);

    public Collection<BnuData> getAllUsers(CltKeyObj[] cltKeyObj);

    public Collection<VgbData> getDocumentTemplates(KtyKeyObj ktyKeyObj, CltKeyObj[] cltkeys);

    public BnuKeyObj getCurrentUser();

    public IEditWobDataProvider getEditWobDataProvider();

    public String getDocumentPreviewURL(DokKeyObj dokKeyObj);
    public String getDocumentThumbnailURL(DokKeyObj dokKeyObj);

    public IMasterAccessor getMasterAccessor();

    /**
     * Redeclared from a supertype with the same signature, so callers holding this interface need
     * no cast.
     */
    @Override
    public IMasterDataAccessor getMasterDataAccessor();

    /**
     * Also an override of a supertype method, redeclared here.
     */
    @Override
    public IPlaceholderDataProvider getPlaceholderDataProvider();

    public DvaData[] loadDocumentVariants(DokKeyObj dokKeyObj);

    /**
     * Takes a list of document keys and returns the channel assignments for all of them in one
     * call.
     */
    public List<ChzData> loadDocumentChannelAssignments(List<DokKeyObj> dokKeys);

    /**
     * The channel assignments are given as one list for the whole list of document keys.
     */
    public void updateDocumentChannelAssignments(List<DokKeyObj> dokKeys, List<ChaKeyObj> channelAssignments);

    public boolean isWorkflowEnabled();

    public List<DpgData> getDpgDatas(List<DokKeyObj> dokKeys);

    /**
     * returns the document page right checker
     */
    public DocumentPageRightsChecker getDocumentPageRightsChecker();

    /**
     * returns the variable definition for a document page
     */
    public IUserFieldsDefinitionProvider getDocPagesUserFieldsDefinitionsProvider(KtyKeyObj ktyKeyObj);

    /**
     * Pairs the new page data with the current page data, so both arrays describe the same pages.
     */
    public PageUpdateChangeLog updateDocumentsPages(DpgData[] data, DpgData[] currentPageData) throws ComoException;

    /**
     * Gets the document pagination data
     *
     * @param pavKey the key of the version to get the data for
     * @return the pagination data
     */
    public PagData getDocumentPagination(int dokId, PavKeyObj pavKey);

    /**
     * Gets the document pagination data
     *
     * @param pavKey the key of the version to get the data for
     * @return the pagination data
     */
    public List<PagData> getDocumentPaginations(List<DokKeyObj> dokKeys, PavKeyObj pavKey);

    /**
     * Gets the ranges for a list of documents
     *
     * @param dokIds key of the documents
     * @return map of id key and range data
     */
    public Map<Integer, IntPair> getDocumentRangesMap(int[] dokIds);

    /**
     * The result is an IndexedHashMap keyed by Integer, built from a slot name, a start number and
     * a prefix.
     */
    public IndexedHashMap<Integer, FolioData> getPagination(PavKeyObj pavKeyObj, String slotname, int startNumber, String prefix);

    public List<ChaData> getAllChannels(KtyKeyObj katKeyObj);

    /**
     * Returns document keys, as DokKeyObj, for the document ids whose pagination was set.
     */
    public DokKeyObj[] setPagination(int[] dokIds, PavKeyObj pavKeyObj, int startNum, String prefix, String suffix) throws ComoException;

    public PavData[] getAllFolioVersionsForCatalog(KatKeyObj katKeyObj);

    public PagData[] getAllPagination(PavKeyObj pavObj);

    public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder();

    public Map<HirKeyObj, HirData> getAllHirKeysOfMaster(int masterId, HirMasterTypeEnum masterType);

    public Map<AdcData, HirKeyObj> getAllAdvertisingCircleOfMaster(int masterId, HirMasterTypeEnum masterType);

    /**
     * Returns a ListMap, so one AdcKeyObj can map to several KavKeyObj values.
     */
    public ListMap<AdcKeyObj, KavKeyObj> getAvzs(List<AdcKeyObj> adcKeyObjs, KatKeyObj katKeyObj);

    /**
     * Lock the document, return String null if document could be locked, or a String with an error message.
     */
    public String lockDocuments(List<DokKeyObj> dokKeys) throws ComoException;
    
    /**
     * Declared with a String result, in the same form as lockDocuments.
     */
    public String unlockDocuments(List<DokKeyObj> dokKeys) throws ComoException;

    public void applyPageLayout(DokKeyObj dokKeyObj, List<KavKeyObj> selectedVariants, boolean setPageRangeToDefault) throws ComoException;

    public JobTO[] getOpenJobsForDocuments(List<DokKeyObj> dokKeys) throws ComoException;
}
