/*
 * Serves a document table to the structured-data service. The constructor resolves the catalog and
 * its catalog variant keys from the initialization object and builds the column metadata.
 * preloadRowDatas then yields sorted rows that carry only a key and the sort column value. These
 * come from search criteria, a search folder or thread group, an explicit key list, or generated
 * SQL. loadRowDatas turns chosen row keys into full rows with column texts, preview and thumbnail
 * URLs, advertising-circle text and job status. Rows are keyed by document key and variant key,
 * and the variant part is 0 in compressed mode.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolverDataProvCursorFactory;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.DocumentFilterSQL;
import com.drasalor.lago.lfc.filter.SearchHelper;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.preview.DocumentPreviewLoader;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.DataLoaderUtils;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.model.document.Dokument;
import com.drasalor.webservices.common.model.document.Dokumente;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.LagoFieldUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.stream.IntStreams;

/** Implements the IDataLoader - interface for the Lago Structured-DataService.
 */
public class DocumentsDataLoader2 implements IDataLoader<StructuredDataTO> {

    /**
     * Stored by convert2TO as the additional information of every row it builds.
     */
    public static final String STRUCTURED_DATA_CONTEXT_DOCUMENT = "Document";

    /**
     * Source of database cursors. Each method opens its own cursor in try-with-resources. The
     * iterator for the regular inbox receives this factory rather than an open cursor.
     */
    private CMCursorFactory cursorFactory;

    static final String dir_all_documents = "All_documents";

    public static final int documentsProPage = 50;

    /**
     * Taken from the master accessor. It drives the column headers, the field translator, the date
     * format of sort values and the resource manager of the advertising-circle resolver.
     */
    private final Locale locale;

    /**
     * Selects the compressed SQL and fetchers. In that mode each document yields one row whose key
     * has variant part 0.
     */
    private final boolean compressed;

    /**
     * The caller's initialization object, kept by reference. Its keys choose the preload path, and
     * the constructor may overwrite its variant keys.
     */
    private final DocumentTableInitializationTO initTO;
    private final StructuredDataInfo structureddataInfo;

    /**
     * Catalog variant keys resolved in the constructor. They restrict search and search-folder
     * results and filter folder or thread keys in preloadRowDatas. After construction the array is
     * never null or empty, because the last constructor step fills it from initTO's non-empty
     * variant keys.
     */
    private KavKeyObj[] kavs;

    /**
     * Last sort column per user and table id, written by preloadRowDatas and read by
     * getInitialSorting. Being static, it is shared by every loader instance for the lifetime of
     * the class.
     */
    private static Map<String, DocumentTableColumn> mapSortColToUser = new HashMap<>();

    /**
     * Columns shown in the table, set lazily by getVisibleColumns or explicitly by the second
     * constructor. Their order is the order of the column data array in each row.
     */
    private DocumentTableColumn[] visibleColumns;

    /**
     * When its criterias are set, preloadRowDatas takes the search-criteria path.
     */
    private SearchAndThreadFolderConfigTO searchFolderConfigTO;
    /**
     * If present, it narrows the search-criteria result to documents that the parent search also
     * finds.
     */
    private SearchAndThreadFolderConfigTO parentSearchFolderConfigTO;

    private IMasterDataAccessor masterDataAccessor;

    private String userTempDir;

    private final String restServiceUrl;

    private final LagoUser lagoUser;

    private RightsChecker rightsChecker;

    /**
     * Catalog row loaded in the constructor. It supplies the default variant key, the catalog type
     * and the name used in preview file names.
     */
    private final KatData catalog;

    private KavData[] allVariantsOfCatalogs;

    protected final IMasterAccessor masterAccessor;

    protected final ExtendableSession extendableSession;

    /**
     * Advertising-circle texts cached by the hash of a variant key list. The cache lives as long
     * as this loader, so rows with the same variant combination resolve their text once.
     */
    private Map<Integer, String> mapVariantsAdcText = new HashMap<>();

    /**
     * Built in the constructor with the cursor factory, the central configuration and the locale's
     * resource manager. It turns a list of variant keys into one text.
     */
    private AdvertisingCircleTextResolver adcResolver;

    /**
     * Job status text per document and variant. The skipped-job map below is only tested for
     * emptiness. Both may be null, since the second constructor passes null for each.
     */
    private Map<DokKeyObj, String> documentJobStatus;
    private Map<String, DokKeyObj> documentSkippedjobStatus;

    /**
     * Created once from the cursor factory and handed to the first document load in loadRowDatas.
     */
    private final UserAssignmentsLoader userAssignmentsLoader;

    /**
     * Resolves the catalog first. When initTO has no catalog key, the key is read from the
     * document named by the first entries of the document and variant key arrays, so those arrays
     * must then be non-empty. Variant keys are chosen next, depending on the mode, and are written
     * back into initTO, which changes the caller's object. Database errors are rethrown as
     * ComoRuntimeException.
     */
    public DocumentsDataLoader2(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
            String userTempDir, DocumentTableInitializationTO initialitationTO, boolean compressed,
            String restServiceUrl, LagoUser lagoUser, ExtendableSession extendableSession,
            Map<DokKeyObj, String> documentJobStatus,
            Map<String, DokKeyObj> documentSkippedjobStatus) {

        this.cursorFactory = cursorFactory;
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
        this.userTempDir = userTempDir;
        this.restServiceUrl = restServiceUrl;
        this.lagoUser = lagoUser;
        this.locale = masterAccessor.getLocale();
        this.initTO = initialitationTO;
        this.masterAccessor = masterAccessor;
        this.extendableSession = extendableSession;
        this.userAssignmentsLoader = new UserAssignmentsLoader(cursorFactory);

        // One cursor serves every lookup of the constructor and is closed at the end of the block.
        // The resolver built here keeps the cursor factory, not this cursor.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor();) {

            this.adcResolver = new AdvertisingCircleTextResolver(
                    new AdvertisingCircleTextResolverDataProvCursorFactory(this.cursorFactory,
                            masterDataAccessor.getGlobalCentralConfigAccessor()),
                    masterDataAccessor.getAdvertisingCircleMatcher(),
                    ResourceMgr.getInstance(locale));

            catalog = new KatData();

            // Example: catalog key 0 with document keys {42} and variant keys {7} loads document
            // 42 in variant 7 and takes its catalog key.
            if (this.initTO.getCatalogKey() == 0) {
                DokData dokData = new DokData();
                dokData.setDokkeyi(this.initTO.getDokkeyis()[0]);
                dokData.setDokkavkeyi(this.initTO.getDokkavkeyis()[0]);

                DataHandler.selRow(dokData, sqlAccess);
                catalog.setKatkeyi(dokData.getDokkatkeyi());
            } else {
                catalog.setKatkeyi(this.initTO.getCatalogKey());
            }
            // Fills the rest of the catalog row, including katkavkeyi and katktykeyi, which are
            // used below and in getStructuredDataInfo.
            DataHandler.selRow(catalog, sqlAccess);

            if (this.initTO.getSearchFolderConfigTO() != null) {
                this.searchFolderConfigTO = this.initTO.getSearchFolderConfigTO();
            }
            if (this.initTO.getParentSearchFolderConfigTO() != null) {
                this.parentSearchFolderConfigTO = this.initTO.getParentSearchFolderConfigTO();
            }

            // In activity-link mode with a variant type key, only the variant of that type forms
            // the variant set. Without a type key, initTO is pointed at the catalog's own variant,
            // while kavs takes every variant of the catalog, so searches cover all of them.
            if (this.initTO.isActivityLinkMode()) {
                CatalogVariantLoader catVarLoader = new CatalogVariantLoader(sqlAccess);

                if (this.initTO.getCatalogVariantTypeKey() != 0) {
                    KavData data = catVarLoader.getVariant(new KatKeyObj(this.initTO.getCatalogKey()),
                            new KvtKeyObj(this.initTO.getCatalogVariantTypeKey()));
                    this.kavs = new KavKeyObj[] { data.createKeyObj() };

                    this.initTO.setVariantKeys(new int[] { data.getKavkeyi() });
                } else {
                    this.initTO.setVariantKeys(new int[] { this.catalog.getKatkavkeyi() });

                    this.allVariantsOfCatalogs = catVarLoader
                            .getAllVariants(new KatKeyObj(this.initTO.getCatalogKey()));
                    List<KavKeyObj> kavkeys = new ArrayList<>();
                    for (KavData data : this.allVariantsOfCatalogs) {
                        kavkeys.add(data.createKeyObj());
                    }
                    this.kavs = kavkeys.toArray(new KavKeyObj[kavkeys.size()]);
                }
            } else if (this.initTO.getPaginaVersionKey() != 0) {
                // With a pagina version, kavs comes from the variants of that version. initTO's
                // variant keys are filled from them only when the caller gave none; for example, a
                // version with variants 3 and 5 yields {3, 5}.
                this.kavs = CatalogVariantLoader.getKavsOfFolioersion(sqlAccess,
                        new PavKeyObj(this.initTO.getPaginaVersionKey()));
                if (this.initTO.getVariantKeys() == null || this.initTO.getVariantKeys().length == 0) {
                    this.initTO
                            .setVariantKeys(Arrays.stream(this.kavs).map(KavKeyObj::getKavkeyi).mapToInt(x -> x).toArray());
                }
            }
            // Fallback for every other mode and for an empty lookup result. initTO's variant keys
            // are used, or the catalog's own variant when it has none, and they become kavs one to
            // one.
            if (this.kavs == null || this.kavs.length == 0) {
                if (this.initTO.getVariantKeys() == null || this.initTO.getVariantKeys().length == 0) {
                    this.initTO.setVariantKeys(new int[] { this.catalog.getKatkavkeyi() });
                }
                this.kavs = new KavKeyObj[this.initTO.getVariantKeys().length];
                for (int i = 0; i < this.initTO.getVariantKeys().length; i++) {
                    this.kavs[i] = new KavKeyObj(this.initTO.getVariantKeys()[i]);
                }
            }
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }

        // compressed must be set before getStructuredDataInfo runs, because that method reads it.
        // The info field is still null at that point, so the info is built rather than taken from
        // cache.
        this.compressed = compressed;
        this.structureddataInfo = this.getStructuredDataInfo();
        this.documentJobStatus = documentJobStatus;
        this.documentSkippedjobStatus = documentSkippedjobStatus;
    }

    /**
     * @param cols if not null then the visible columns are explicitly initialized with these columns
     */
    public DocumentsDataLoader2(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
            String userTempDir, DocumentTableInitializationTO initialitationTO, boolean compressed,
            String restServiceUrl, LagoUser lagoUser, DocumentTableColumn[] cols) {

        // Delegates with no session and no job status maps. getDocumentJobDone therefore returns
        // "-" for every row unless the setters supply maps later.
        this(cursorFactory, masterAccessor, userTempDir, initialitationTO, compressed, restServiceUrl, lagoUser, null,
                null, null);
        // Runs after the delegated constructor has already built structureddataInfo from the
        // default column set. A null cols clears the field, so getVisibleColumns computes the
        // default again on its next call.
        this.visibleColumns = cols;
    }

    /**
     * initializing with actually used arguments
     */
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        // Returns the info cached by the constructor; only the constructor's call, made while the
        // field is still null, builds it. Each visible column gets a header in the user's locale.
        // That header is the column's resource text or, for a column backed by a document field,
        // the catalog type's defined field name, with the translator as fallback.
        if (this.structureddataInfo != null) {
            return this.structureddataInfo;
        }
        try {

            DocumentTableColumn[] visibleDocumentTableColumns = getVisibleColumns();
            StructuredDataInfo info = new StructuredDataInfo(this.locale, Arrays.asList(visibleDocumentTableColumns),
                    this.compressed);

            DocumentFieldTranslator t9n = new DocumentFieldTranslator(getCatalogType(), this.locale);
            ResourceMgr resourceMgr = ResourceMgr.getInstance(this.locale);

            KtyKeyObj ktyKey = new KtyKeyObj(this.catalog.getKatktykeyi());
            CatalogType catalogType = this.masterDataAccessor.getCatalogType(ktyKey);

            IFields fields = catalogType.getDocumentFields();
            ILagoField[] lagoFields = fields.getDefinedFields();

            // Header names are set per column on the info in visible-column order; the info itself
            // was created from the same array.
            for (DocumentTableColumn documentTableColumn : visibleDocumentTableColumns) {
                int fieldIdx = documentTableColumn.getFieldIndex();

                // column headers in default-language of user
                BlockTextId textId = documentTableColumn.getDefaultText();
                String defaultColumnName = resourceMgr.getText(textId);

                // A field index below 0 marks a column with no document field, which keeps its
                // resource text.
                if (fieldIdx > -1) {
                    String dbName = DokData.getDokFieldName(fieldIdx);
                    if (LagoFieldUtils.isLagoField(dbName, lagoFields)) {
                        defaultColumnName = LagoFieldUtils.getLagoName(dbName, lagoFields);
                        // An empty defined name falls back to the translator, which is given the
                        // resource text as its default.
                        if (defaultColumnName.isEmpty()) {
                            defaultColumnName = t9n.getFieldName(documentTableColumn.getFieldIndex(), defaultColumnName);
                        }
                    } else {
                        defaultColumnName = t9n.getFieldName(documentTableColumn.getFieldIndex(), defaultColumnName);
                    }
                }
                info.updateColumnName(documentTableColumn, defaultColumnName);
            }
            return info;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * visible columns for Inbox in which all columns are listed
     */
    protected DocumentTableColumn[] getVisibleColumns() {
        // enum-class DocumentTableColumn
        EnumSet<DocumentTableColumn> columns = EnumSet.allOf(DocumentTableColumn.class);
        // Computed once and then kept. EnumSet yields constants in declaration order, so the first
        // declared column becomes the default sort column in getInitialSorting.
        if (this.visibleColumns == null) {
            // Check if advertising circle column need to be enabled
            if (!isVariantGroupInfoEnabled()) {
                columns.remove(DocumentTableColumn.ADVERTISING_CIRCLE);
            }

            this.visibleColumns = columns.toArray(DocumentTableColumn[]::new);
        }

        return this.visibleColumns;
    }

    /**
     * Reads the central flag LAGO / VariantGroups / VariantGroupInfoEnabled with false as its
     * default. A read error is logged and also yields false, which hides the advertising-circle
     * column.
     */
    public boolean isVariantGroupInfoEnabled() {
        try {
            return this.masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "VariantGroups",
                    "VariantGroupInfoEnabled", false);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return false;
        }
    }

    /**
     * Get the ADC-text for a document. As existing documents can be shown in other variants, the
     * ADC-text is determined for all equivalent variants.
     *
     * @param docEquiAcc
     * @param docKey
     *
     * @return The advertising circle for that document and the equivalent documents
     *
     * @throws ComoException
     */
    public String getADCTextForDocuments(DocEquivalencyAccessor docEquiAcc, DokKeyObj docKey) throws ComoException {

        // The variant list follows the order of the equivalent documents, and the document's own
        // variant is appended only when missing. For example, equivalents in variants 4 and 2 for
        // a document in variant 9 give [4, 2, 9]. Arrays.hashCode depends on order, so [4, 2, 9]
        // and [2, 4, 9] use separate cache entries.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            DokKeyObj[] docKeys = docEquiAcc.getEquivalentVariants(docKey);

            List<KavKeyObj> kavList = Arrays.stream(docKeys)
                    .map(DokKeyObj::getDokkavkeyi)
                    .map(KavKeyObj::new)
                    .collect(Collectors.toList());

            // Make sure the document's own variant is included.
            KavKeyObj masterVar = new KavKeyObj(docKey.getDokkavkeyi());
            if (!kavList.contains(masterVar)) {
                kavList.add(masterVar);
            }

            int hashForVariants = Arrays.hashCode(kavList.toArray(new KavKeyObj[0]));

            // Texts are cached per combination of variants.
            String adcText = this.mapVariantsAdcText.get(hashForVariants);
            // On a cache miss the resolver is asked once, and its answer, null included, is stored
            // under the hash.
            if (adcText == null) {
                adcText = this.adcResolver.getText(kavList.toArray(new KavKeyObj[0]));
                this.mapVariantsAdcText.put(hashForVariants, adcText);
            }
            return adcText;
        }
    }

    /**
     * Get the values of the files out of the view (rows) On that a sorting shall be done on the
     * specific columns.
     *
     * @return IColumnValueProvider
     */
    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Column ids come from the info built in the constructor. The override supplies the
        // locale's date-time format, which getSqlCmdIterator passes to the SQL fetchers to render
        // sort values.
        return new StructuredDataTOColumnValueProvider(this.structureddataInfo.getColumnIds(), this.locale) {
            @Override
            public DateFormat getDateFormat() {
                return CMDate.getInstance(DocumentsDataLoader2.this.locale).getDateTimeFormat();
            }
        };
    }

    /**
     * Args: key1 (Dokkeyi), key2(Dokkavkeyi)
     *
     * @return the length of the key used for each entry
     */
    @Override
    public int getRowKeyLength() {
        // The two parts are the document key and then the variant key. loadRowDatas reads parts 0
        // and 1 in that order, and compressed rows put 0 in the variant part.
        return 2;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Parses the row's serialized key string back into its integer parts with StringTools.
        return StringTools.stringToIntArray(rowData.getKey());
    }

    /**
     * Counterpart of getRowKeyFromKeyObject. Both use DataSetEntryKey over DokKeyObj, so a key
     * written by one can be read by the other.
     */
    public static DokKeyObj getKeyObjectFromRowKey(String rowKey) {
        return DataSetEntryKey.fromString(rowKey, DokKeyObj.class);
    }

    public static String getRowKeyFromKeyObject(int dokKey, int kavKey) {
        return new DataSetEntryKey(new DokKeyObj(dokKey, kavKey)).serialize();
    }

    /**
     * @param sortColumnId
     *
     * @return Iterator over the preloaded rows of the document table, described as
     *         StructuredDataTO. Provides the list of all DokKeys to be considered in the virtual table.
     */
    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {

        // The chosen sort column is stored in the static map before any loading. The four sources
        // below are tried in order, and the first that applies wins. A ComoException is logged and
        // yields an empty iterator rather than an exception.
        DocumentTableColumn tableColumn = DocumentTableColumn.getEnum(sortColumnId);

        putToMapOfSortableColumnsForUser(tableColumn);
        DocTableRowFieldsEnum sortColumn = DocumentsDataLoader2.tranlateEnum(tableColumn);

        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            DokKeyObj[] dokKeys;
            DokData[] dokData;

            // Search criteria take priority over folder and thread keys. The key list comes from
            // SearchHelper, using the search-folder sort items, and is then loaded with
            // loadSorted.
            if (this.searchFolderConfigTO != null && this.searchFolderConfigTO.criterias != null) {
                // #1 negos und Lagodesk super search
                // In case that the data was opened via searchcriteria
                dokKeys = getDocumentKeysForSearchfolder(sqlAccess, sortColumn);
                dokData = dataSetLoader.loadSorted(dokKeys, DokData.class);
                return getDocumentKeyIterator(dokData, tableColumn);
            } else if ((this.initTO.getThreadingGroupKey() | this.initTO.getSearchFolderKey()) > 0) {
                // #2 threadcloud (lagosearch)
                SearchfolderLoader searchFolder = new SearchfolderLoader(this.cursorFactory,
                        this.masterAccessor, this.extendableSession);
                // is a threadgroup clicked?
                if (this.initTO.getThreadingGroupKey() != 0) {
                    // Reached when the bitwise OR of the thread group key and the search folder
                    // key is positive. For non-negative keys that means either one is set, e.g. 0
                    // | 12 = 12. A thread group key takes precedence over the folder key.
                    dokKeys = (DokKeyObj[]) searchFolder.getGroupContentKeys(
                            this.initTO.getThreadingRequestId(), new ThrKeyObj(this.initTO.getThreadingGroupKey()),
                            null);
                } else {
                    dokKeys = (DokKeyObj[]) searchFolder.getContentKeys(
                            new HirKeyObj(this.initTO.getSearchFolderKey(), 0), this.kavs, null);
                }
                // Filter on SearchfolderLoader-result with kavkeyi to get keys with relevant kavkey
                List<DokKeyObj> dokKeysKavMatch = new ArrayList<>();
                // Keeps only keys whose variant is in kavs and preserves their order. For example,
                // keys in variants 3, 5 and 3 with kavs {3} keep the first and third. The break
                // adds each key at most once.
                for (DokKeyObj p : dokKeys) {
                    for (KavKeyObj k : this.kavs) {
                        if (p.getDokkavkeyi() == k.getKavkeyi()) {
                            dokKeysKavMatch.add(p);
                            break;
                        }
                    }
                }

                dokData = dataSetLoader.loadAll(dokKeysKavMatch.toArray(new DokKeyObj[0]), DokData.class);
                return new DocumentKeyIterator(dokData,
                        (this.compressed)
                                ? new CompressedDocumentKeyFetcher(tableColumn, this.visibleColumns)
                                : new FlatDocumentKeyFetcher(tableColumn, this.visibleColumns));
            } else if (this.initTO.getDokkeyis().length > 0) {
                // #3 Paginakarte - load all documents of the booklets
                List<DokKeyObj> dokKeyList = new ArrayList<>();
                // Document and variant key arrays are paired by index, so the variant array must
                // be at least as long as the document array.
                for (int i = 0; i < this.initTO.getDokkeyis().length; i++) {
                    dokKeyList.add(new DokKeyObj(this.initTO.getDokkeyis()[i], this.initTO.getDokkavkeyis()[i]));
                }
                dokData = dataSetLoader.loadAll(dokKeyList.toArray(new DokKeyObj[0]), DokData.class);
                return getDocumentKeyIterator(dokData, tableColumn);
            } else {
                // #4 Regular Inbox
                String sqlCmd = getSqlCmd(sortColumn);
                // In the regular inbox, the SQL for catalog, variants, pagina version and section
                // criteria is run lazily by the returned iterator. That iterator holds the cursor
                // factory, not the cursor closed at the end of this block.
                return getSqlCmdIterator(tableColumn, sqlCmd);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        // Reached only after a ComoException has been logged.
        return Collections.<StructuredDataTO> emptyList().iterator();
    }

    /**
     * Provides the document keys of the search folder, restricted to the result of the parent
     * search folder if there is one.
     *
     * @param sqlAccess
     * @param sortColumn
     * @return the document keys
     * @throws ComoException
     */
    private DokKeyObj[] getDocumentKeysForSearchfolder(SQLAccess sqlAccess,
            DocTableRowFieldsEnum sortColumn) throws ComoException {
        // Intersects the child search result with the parent search result while keeping the
        // child's order. For example, child [5, 2, 8] and parent {8, 5} give [5, 8]. Both searches
        // use the same variants, sort items and rights checker.
        DokKeyObj[] dokKeys;
        SearchConfig searchConfig = SearchfolderSerialisation.decode(this.searchFolderConfigTO);
        dokKeys = SearchHelper.getDocumentResult(sqlAccess, searchConfig, null, this.kavs, null,
                this.searchFolderConfigTO.ignorecase, getSortItemsForSearchFolder(sortColumn), this.rightsChecker);
        if (this.parentSearchFolderConfigTO != null) {
            SearchConfig parentSearchConfig = SearchfolderSerialisation.decode(this.parentSearchFolderConfigTO);
            DokKeyObj[] parentDokKeys = SearchHelper.getDocumentResult(sqlAccess, parentSearchConfig, null, this.kavs,
                    null, this.parentSearchFolderConfigTO.ignorecase, getSortItemsForSearchFolder(sortColumn),
                    this.rightsChecker);

            HashSet<DokKeyObj> parentDokKeySet = new HashSet<>(Arrays.asList(parentDokKeys));
            dokKeys = Arrays.stream(dokKeys)
                    .filter(parentDokKeySet::contains)
                    .toArray(DokKeyObj[]::new);
        }
        return dokKeys;
    }

    /**
     * @param sortColumn
     * @return record of sorting for the  search and thread folder
     */
    private SortItemData[] getSortItemsForSearchFolder(DocTableRowFieldsEnum sortColumn) {
        // Only a pagina sort produces an explicit sort item, placed on the pagina table. Every
        // other sort column returns null.
        SortItemData[] sortItems = null;
        if (DocTableRowFieldsEnum.DocSortKeyPagina.equals(sortColumn)) {
            ArrayList<SortItemData> reti = new ArrayList<>();
            SortItemData sortItem = new SortItemData();
            sortItem.setTable(PagData.TABLEINFO.getTable());
            sortItem.setField(DocSortItemDataExt.DocSortKeyPagina.value);
            reti.add(sortItem);
            return reti.stream().toArray(SortItemData[]::new);
        }
        return sortItems;
    }

    /**
     * @param sortColumn
     * @return sql command for execution to get the documents in the usual rows
     * @throws ComoException
     */
    private String getSqlCmd(DocTableRowFieldsEnum sortColumn) throws ComoException {
        // The cursor is opened only to detect the database dialect and its upper-case function for
        // the SQL generator; the query runs later in the iterator. The sort column's field id is
        // passed as an additional field. The SQL fetchers read the sort value at index 1 in
        // compressed mode and at index 2 in flat mode.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor();) {
            KavKeyObj[] variantKeys = IntStreams.of(this.initTO.getVariantKeys()).mapToObj(KavKeyObj::new)
                    .toArray(KavKeyObj[]::new);

            SortItemData additionalField = new SortItemData();
            additionalField.setField(sortColumn.sortDocFieldId.value);

            DocumentFilterSQL sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess),
                    sqlAccess.getDb().getUpperFunc());

            String sqlCmd;
            SearchItemData[] data = this.defineSectionCriteria();

            // Compressed mode always queries by catalog and variants, whatever folder or thread
            // keys are set. A pagina version key of 0 is passed as null.
            if (this.compressed) {
                sqlCmd = sqlCreator.getSQLStringForCompression(new KatKeyObj(this.initTO.getCatalogKey()),
                        variantKeys, (this.initTO.getPaginaVersionKey() == 0) ? null
                                : new PavKeyObj(this.initTO.getPaginaVersionKey()),
                        additionalField, data);
            } else {

                // In non-compressed mode without folder or thread keys, the query covers catalog,
                // variants, pagina version and section criteria.
                if (this.initTO.getSearchFolderKey() == 0 && this.initTO.getThreadingGroupKey() == 0) {
                    sqlCmd = sqlCreator.getSQLString(new KatKeyObj(this.initTO.getCatalogKey()),
                            variantKeys, (this.initTO.getPaginaVersionKey() == 0) ? null
                                    : new PavKeyObj(this.initTO.getPaginaVersionKey()),
                            additionalField, data, null);

                } else {
                    // Fetch the document keys of the search folder or thread group
                    SearchfolderLoader searchFolder = new SearchfolderLoader(this.cursorFactory,
                            this.masterAccessor, this.extendableSession);
                    // is a threadgroup clicked?
                    DokKeyObj[] docKeys;
                    if (this.initTO.getThreadingGroupKey() != 0) {
                        docKeys = (DokKeyObj[]) searchFolder.getGroupContentKeys(this.initTO.getThreadingRequestId(),
                                new ThrKeyObj(this.initTO.getThreadingGroupKey()), null);
                    } else {
                        docKeys = (DokKeyObj[]) searchFolder
                                .getContentKeys(new HirKeyObj(this.initTO.getSearchFolderKey(), 0), variantKeys, null);
                    }
                    // The fetched folder or thread key list replaces catalog and variant filtering
                    // in the query.
                    sqlCmd = sqlCreator.getSQLString(docKeys, null, null);
                }

            }
            return sqlCmd;
        }
    }

    /**
     * @return the section criteria of the document search, or null if no section key is set
     */
    public SearchItemData[] defineSectionCriteria() {
        // A positive section key yields one criterion on dok.dokstrkeyi equal to that key. A
        // section key of 0 yields five items: coded items around two tests of dokstrkeyi, one
        // against 0 and one against "NULL". A negative key yields null, which callers pass on as
        // the criteria.
        SearchItemData[] data;
        if (this.initTO.getSectionKey() > 0) {
            // documents of the given section
            data = new SearchItemData[] { SearchItemDataExt.create("dok", "dokstrkeyi",
                    (short) 1, this.initTO.getSectionKey(), 0) };
        } else if (this.initTO.getSectionKey() == 0) {
            // documents without section
            data = new SearchItemData[] { SearchItemDataExt.create((short) 8),
                    SearchItemDataExt.create("dok", "dokstrkeyi", (short) 1, 0, 0),
                    SearchItemDataExt.create((short) 51),
                    SearchItemDataExt.create("dok", "dokstrkeyi", (short) 11, "NULL", 0),
                    SearchItemDataExt.create((short) 9),

            };
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Loads the row data for the given entry keys.
     *
     * @return the rows as List<StructuredDataTO>
     */
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {

        // Entry keys are read as (document key, variant key) from parts 0 and 1. Rows come back in
        // the loader's document order, each with previews, thumbnails, advertising-circle text and
        // job status. A ComoException is logged and rethrown unchecked.
        ArrayList<Object> docKeyList = new ArrayList<>();

        for (IEntryKey entryKey : entryKeys) {
            docKeyList.add(new DokKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1)));
        }

        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            KatKeyObj katKey = new KatKeyObj(this.initTO.getCatalogKey());
            // One equivalency accessor for this catalog serves every row of the call and feeds the
            // advertising-circle lookup per document.
            DocEquivalencyAccessor docEquiAcc = new DocEquivalencyAccessor(new DocEquivalencyModel(sqlAccess), katKey,
                    (short) 0);

            // The document loader shares the cursor factory, the master data and the temp
            // directory of this loader.
            DocumentsLoader2 loader = new DocumentsLoader2(this.cursorFactory, this.masterDataAccessor,
                    this.userTempDir);
            DocumentPreviewLoader previewLoader = new DocumentPreviewLoader(sqlAccess, this.restServiceUrl,
                    this.lagoUser);
            // Preview Url builder to build small preview urls.
            PreviewUrlBuilder thumbnailLoader = PreviewUrlBuilder.getInstance();

            DokKeyObj[] docKeys = docKeyList.toArray(new DokKeyObj[docKeyList.size()]);
            PavKeyObj pavKey = (this.initTO.getPaginaVersionKey() == 0) ? null
                    : new PavKeyObj(this.initTO.getPaginaVersionKey());
            // A pagina version key of 0 becomes null. The user assignments loader is passed here
            // but not to the fallback load below.
            Dokumente documents = loader.getDocuments(pavKey, docKeys, null, this.userAssignmentsLoader);

            // When no documents are returned for the keys, load the existing documents of the
            // variants of these keys instead
            if (documents == null || documents.getDocuments() == null || documents.getDocuments().length == 0) {
                // Fallback when no documents came back: every existing document of the keys'
                // variants is selected, limited by pagina version and section criteria, and loaded
                // instead. The result can therefore hold documents beyond the requested keys.
                if (docKeys != null && docKeys.length > 0) {

                    SearchItemData[] data = defineSectionCriteria();

                    DocumentFilterSQL sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess),
                            sqlAccess.getDb().getUpperFunc());
                    // A set drops duplicate variants; for example, keys (10, 3), (11, 3) and (12,
                    // 4) give variants {3, 4}.
                    HashSet<Object> kavKeys = new HashSet<>();
                    for (DokKeyObj docKey : docKeys) {
                        kavKeys.add(new KavKeyObj(docKey.getDokkavkeyi()));
                    }
                    String sqlStr = sqlCreator.getSQLString(katKey, kavKeys.toArray(new KavKeyObj[kavKeys.size()]),
                            pavKey, null, data, null);
                    ArrayList<Object> existingDocKeys = new ArrayList<>();
                    sqlAccess.compile(sqlStr);
                    sqlAccess.execute();

                    // Columns 0 and 1 of the generated query are read as the document key and the
                    // variant key.
                    while (sqlAccess.fetch()) {
                        int dokkeyi = sqlAccess.getLongValue(0);
                        int dokkavkeyi = sqlAccess.getLongValue(1);
                        existingDocKeys.add(new DokKeyObj(dokkeyi, dokkavkeyi));
                    }

                    documents = loader.getDocuments(pavKey,
                            existingDocKeys.toArray(new DokKeyObj[existingDocKeys.size()]), null);
                }
            }

            List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
            if (documents != null) {
                // To get the preview url needs from the service, get the file names
                HashMap<DokKeyObj, String> documentFileNames = new HashMap<>();
                // File names are keyed by document and variant. For example, catalog "Spring" with
                // wpFrom 1, wpTo 2 and variant "North" gives "Spring-1-2-North.jpeg". The same map
                // drives both the preview and the thumbnail URL lookups.
                for (Dokument dokument : documents.getDocuments()) {
                    String downloadFileName = makeDocumentFileName(this.getCatalog().getKatbezc(),
                            String.valueOf(dokument.getWpFrom()), String.valueOf(dokument.getWpTo()),
                            dokument.getCatVariant());
                    documentFileNames.put(new DokKeyObj(dokument.getKey(), dokument.getKavKey()), downloadFileName);
                }
                // Preview URLs are requested for all documents at once, using the master
                // accessor's password crypt; a document missing from the result gets an empty
                // preview column.
                Map<DokKeyObj, String> previewURLs = previewLoader.getPreviewUrls(documentFileNames,
                        this.masterAccessor.getPwCrypt());

                Map<DokKeyObj, String> thumbnailURLs = thumbnailLoader.getThumbnailUrls(sqlAccess, documentFileNames);

                // Fetched once so that every row of this call uses one column order.
                DocumentTableColumn[] visiCols = getVisibleColumns();

                // Create the data in the format where the give data is converted to the how the
                // curently used table UI-component will process
                for (Dokument dokument : documents.getDocuments()) {
                    DokKeyObj docKey = new DokKeyObj(dokument.getKey(), dokument.getKavKey());
                    // Served from the per-loader cache when an earlier row resolved the same
                    // variant combination.
                    String adc = getADCTextForDocuments(docEquiAcc, docKey);
                    StructuredDataTO to = DocumentsDataLoader2.convert2TO(dokument, previewURLs.get(docKey),
                            thumbnailURLs.get(docKey), adc, visiCols, this.getDocumentJobStatus(),
                            this.getDocumentSkippedjobStatus()
                    );
                    // Sets the row's two image slots after its column data; handleThumbnailPreview
                    // decides which URL goes into each.
                    DocumentsDataLoader2.handleThumbnailPreview(to, previewURLs.get(docKey), thumbnailURLs.get(docKey),
                            this.initTO.isUsePreviewURL());

                    structuredDataTOs.add(to);
                }
            }
            return structuredDataTOs;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Initial sort, computed lazily by getInitialSorting or set by setInitialSorting.
     */
    private SortKey sortKey;

    @Override
    public SortKey getInitialSorting() {
        // The stored column is looked up under the user's name and table id joined with "_".
        // Without a stored column, the first visible column is used, with false as SortKey's
        // second argument.
        if (this.sortKey == null) {
            DocumentTableColumn sortCol = mapSortColToUser.get(this.lagoUser.getName() + "_" + this.initTO.getTableID());
            if (sortCol == null) {
                sortCol = getVisibleColumns()[0];
            }
            this.sortKey = new SortKey(sortCol.getId(), false);
        }
        return this.sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // Only the two pagina columns get a comparator; every other column id returns null. A null
        // columnId throws NullPointerException here.
        Comparator<String> comparator = null;
        if (columnId.equals(DocumentTableColumn.PAG_FROM.getId())
                || columnId.equals(DocumentTableColumn.PAG_TO.getId())) {
            comparator = new FolioFieldComparator(descending);
        }
        return comparator;
    }

    /**
     * Maps a table column to the field used for SQL and search sorting. PAG_FROM and PAG_TO share
     * the pagina sort. Any column without a case, such as ASSIGNMENTS or PREVIEW_URL, maps to
     * DocSortKeyNone.
     */
    public static DocTableRowFieldsEnum tranlateEnum(DocumentTableColumn tableColumn) {
        DocTableRowFieldsEnum dtrfe;
        switch (tableColumn) {
            case CATALOGVARIANT:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyKav;
                break;
            case CREATEDCORRDOC:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyCorDat;
                break;
            case DEFAULTTEMPLATE:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVgb;
                break;
            case DOCKEY:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyDocKey;
                break;
            case DOCUMENTINFO:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyInf;
                break;
            case DOCUMENTSTATE:
                dtrfe = DocTableRowFieldsEnum.DocSortKeySta;
                break;
            case PAG_FROM:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyPagina;
                break;
            case PAG_TO:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyPagina;
                break;
            case RESPONSIBLE:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyOwnc;
                break;
            case SECTION:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyStr;
                break;
            case TIMEPLAN:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyZpl;
                break;
            case USERFIELD1:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF1;
                break;
            case USERFIELD2:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF2;
                break;
            case USERFIELD3:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF3;
                break;
            case USERFIELD4:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF4;
                break;
            case USERFIELD5:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF5;
                break;
            case USERFIELD6:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF6;
                break;
            case USERFIELD7:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF7;
                break;
            case USERFIELD8:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF8;
                break;
            case USERFIELD9:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF9;
                break;
            case USERFIELD10:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyVF10;
                break;
            case WORKPLAN:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyAbp;
                break;
            case SKIPPED_STATUSES:
                dtrfe = DocTableRowFieldsEnum.DocSortKeySkippedStatuses;
                break;
            case WPFROM:
                dtrfe = DocTableRowFieldsEnum.DocSortKeySnes;
                break;
            case WPTO:
                dtrfe = DocTableRowFieldsEnum.DocSortKeySnls;
                break;
            default:
                dtrfe = DocTableRowFieldsEnum.DocSortKeyNone;
                break;
        }
        return dtrfe;
    }

    /**
     * @return the CatalogType of the current catalog
     * @throws ComoException if the CatalogType is not found
     */
    private CatalogType getCatalogType() throws ComoException {
        // A missing catalog type becomes a ComoException of type CATALOGTYPE_NOT_FOUND, which
        // getStructuredDataInfo rethrows unchecked.
        CatalogType catalogType = this.masterDataAccessor.getCatalogType(new KtyKeyObj(this.catalog.getKatktykeyi()));
        if (catalogType == null) {
            throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
        }
        return catalogType;
    }

    /**
     * Uses no loader state, only its arguments. It builds one full row: the key from the document
     * and variant keys, the "Document" context, column texts in visiCols order, a DocumentTO
     * attachment, and a lock flag set when the locking user is not blank.
     */
    public static StructuredDataTO convert2TO(Dokument dokument, String previewUrl, String thumbnailUrl,
            String advertisingCircleText, DocumentTableColumn[] visiCols, Map<DokKeyObj, String> documentJobStatus,
            Map<String, DokKeyObj> documentSkippedjobStatus) {
        StructuredDataTO to = new StructuredDataTO();
        // here dokkeyi+kavkeyi combination is representing the rowKey
        to.setKey(DocumentsDataLoader2.getRowKeyFromKeyObject(dokument.getKey(), dokument.getKavKey()));
        to.setAdditionalInformation(STRUCTURED_DATA_CONTEXT_DOCUMENT);
        String[] columnData = DocumentsDataLoader2.createColumnData(dokument, visiCols, previewUrl, thumbnailUrl,
                advertisingCircleText, documentJobStatus, documentSkippedjobStatus);

        to.setColumnData(columnData);
        // Check for locked icon
        to.setAttachment(DocumentsDataLoader2.convertDokObj2DocumentTO(dokument));
        to.setLocked(StringUtils.isNotBlank(dokument.getLockingUser()));

        return to;
    }

    /**
     * @param dokument
     * @param visiCols
     * @return creates StructuredDataTO value corresponding to the values of Dokument
     */
    private static String[] createColumnData(Dokument dokument, DocumentTableColumn[] visiCols, String previewUrl,
            String thumbnailUrl, String advertisingCircleText, Map<DokKeyObj, String> documentJobStatus,
            Map<String, DokKeyObj> documentSkippedjobStatus) {
        // The array is parallel to visiCols, so entry i holds the value of visiCols[i], and a
        // column without a case keeps a null entry. Only the URL and advertising-circle columns
        // turn null into an empty string; other getters are passed through unchanged.
        String[] columnData = new String[visiCols.length];
        for (int i = 0; i < columnData.length; i++) {
            switch (visiCols[i]) {
                case CATALOGVARIANT:
                    columnData[i] = dokument.getCatVariant();
                    break;
                case CREATEDCORRDOC:
                    columnData[i] = dokument.getCreatedCorrDoc();
                    break;
                case DEFAULTTEMPLATE:
                    columnData[i] = dokument.getDefTemplate();
                    break;
                case DOCKEY:
                    columnData[i] = Integer.toString(dokument.getKey());
                    break;
                case DOCUMENTINFO:
                    columnData[i] = dokument.getInfo();
                    break;
                case DOCUMENTSTATE:
                    columnData[i] = dokument.getState();
                    break;
                case PAG_FROM:
                    columnData[i] = dokument.getPaginaFrom();
                    break;
                case PAG_TO:
                    columnData[i] = dokument.getPaginaTo();
                    break;
                case RESPONSIBLE:
                    columnData[i] = dokument.getResponsible();
                    break;
                case SECTION:
                    columnData[i] = dokument.getSection();
                    break;
                case TIMEPLAN:
                    columnData[i] = dokument.getTimePlan();
                    break;
                case USERFIELD1:
                    columnData[i] = dokument.getUserField1();
                    break;
                case USERFIELD2:
                    columnData[i] = dokument.getUserField2();
                    break;
                case USERFIELD3:
                    columnData[i] = dokument.getUserField3();
                    break;
                case USERFIELD4:
                    columnData[i] = dokument.getUserField4();
                    break;
                case USERFIELD5:
                    columnData[i] = dokument.getUserField5();
                    break;
                case USERFIELD6:
                    columnData[i] = dokument.getUserField6();
                    break;
                case USERFIELD7:
                    columnData[i] = dokument.getUserField7();
                    break;
                case USERFIELD8:
                    columnData[i] = dokument.getUserField8();
                    break;
                case USERFIELD9:
                    columnData[i] = dokument.getUserField9();
                    break;
                case USERFIELD10:
                    columnData[i] = dokument.getUserField10();
                    break;
                case WORKPLAN:
                    columnData[i] = dokument.getWorkPlan();
                    break;
                case SKIPPED_STATUSES:
                    columnData[i] = dokument.getSkippedStatuses();
                    break;
                case WPFROM:
                    columnData[i] = Integer.toString(dokument.getWpFrom());
                    break;
                case WPTO:
                    columnData[i] = Integer.toString(dokument.getWpTo());
                    break;
                case ASSIGNMENTS:
                    columnData[i] = dokument.getAssignments();
                    break;
                case DOCUMENTJOBDONE:
                    columnData[i] = getDocumentJobDone(dokument, documentJobStatus, documentSkippedjobStatus);
                    break;
                case EQUIVLIST:
                    columnData[i] = dokument.getEquivalencyList();
                    break;
                case PREVIEW_URL:
                    columnData[i] = (previewUrl != null) ? previewUrl : "";
                    break;
                case THUMBNAIL_URL:
                    columnData[i] = (thumbnailUrl != null) ? thumbnailUrl : "";
                    break;
                case LOCKING_USER:
                    columnData[i] = dokument.getLockingUser();
                    break;
                case ADVERTISING_CIRCLE:
                    columnData[i] = (advertisingCircleText != null) ? advertisingCircleText : "";
                    break;
                default:
                    break;
            }
        }
        return columnData;
    }

    /**
     * Checks run in a fixed order: a skipped status wins over a job status, and "-" is the
     * fallback. The skipped map is only tested for being non-empty; the decision itself comes from
     * the document's skipped statuses and state. The text uses the current session's locale,
     * because this static method has no loader locale.
     */
    private static String getDocumentJobDone(Dokument document, Map<DokKeyObj, String> documentJobStatus,
            Map<String, DokKeyObj> documentSkippedjobStatus) {
        // returns the job status text of the document
        ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoSession.getCurrent().getLocale());
        if (documentSkippedjobStatus != null && !documentSkippedjobStatus.isEmpty()) {
            boolean isSkipped = isStatusSkipped(document.getSkippedStatuses(), document.getState());
            if (isSkipped) {
                return resourceMgr.getText(CommonStringsResId.JobStatusSkippedText);
            }
        }
        if (documentJobStatus != null && !documentJobStatus.isEmpty()) {
            // A blank or empty job status value counts as absent and falls through to "-".
            if (documentJobStatus.keySet().contains(new DokKeyObj(document.getKey(), document.getKavKey()))) {
                String jobStatusValue = documentJobStatus.get(new DokKeyObj(document.getKey(), document.getKavKey()));
                if (jobStatusValue != null && !jobStatusValue.isBlank() && !jobStatusValue.isEmpty()) {
                    return jobStatusValue;
                }
            }
        }
        // 'dash' is being displayed
        return "-";
    }

    /**
     * Fills two image slots. With usePreviewURL and a preview URL, both slots hold the preview;
     * otherwise slot 0 holds the thumbnail and slot 1 the preview, and each null becomes "". For
     * example, usePreviewURL true with no preview gives {thumbnail, ""}.
     */
    public static void handleThumbnailPreview(StructuredDataTO to, String previewUrl, String thumbnailUrl,
            boolean usePreviewURL) {
        String previewUrlFix = (previewUrl != null) ? previewUrl : "";
        if (usePreviewURL && previewUrl != null) {
            to.setColumnImages(new String[] { previewUrlFix, previewUrlFix });
        } else {
            String thumbnailUrlFix = (thumbnailUrl != null) ? thumbnailUrl : "";
            to.setColumnImages(new String[] { thumbnailUrlFix, previewUrlFix });
        }
    }

    /**
     * Splits on commas followed by optional spaces and matches exactly, with case. For example,
     * "Draft, Review" with state "Review" is skipped, but state "review" is not. Null or empty
     * lists never match.
     */
    private static boolean isStatusSkipped(String skippedStatuses, String currentStatus) {
        if (skippedStatuses != null && !skippedStatuses.isEmpty()) {
            // Break down the list
            List<String> skippedList = Arrays.asList(skippedStatuses.split(",\\s*"));

            // Check if currentStatus is inside the list
            return skippedList.contains(currentStatus);
        }
        return false;
    }

    /**
     * @param dokument
     * @return DocumentTO value corresponding to value in Dokument
     */
    private static DocumentTO convertDokObj2DocumentTO(Dokument dokument) {
        // Copies only the keys, variant name, wpFrom, wpTo, catalog key, info, assignments and the
        // ten user fields; other document data stays unset on the attachment.
        DocumentTO documentTO = new DocumentTO();
        documentTO.setKey(dokument.getKey());
        documentTO.setKavKey(dokument.getKavKey());
        documentTO.setCatVariant(dokument.getCatVariant());
        documentTO.setWpFrom(dokument.getWpFrom());
        documentTO.setWpTo(dokument.getWpTo());
        documentTO.setCatalogKey(dokument.getCatalogKey());
        documentTO.setInfo(dokument.getInfo());
        documentTO.setAssignments(dokument.getAssignments());
        documentTO.setUserField1(dokument.getUserField1());
        documentTO.setUserField2(dokument.getUserField2());
        documentTO.setUserField3(dokument.getUserField3());
        documentTO.setUserField4(dokument.getUserField4());
        documentTO.setUserField5(dokument.getUserField5());
        documentTO.setUserField6(dokument.getUserField6());
        documentTO.setUserField7(dokument.getUserField7());
        documentTO.setUserField8(dokument.getUserField8());
        documentTO.setUserField9(dokument.getUserField9());
        documentTO.setUserField10(dokument.getUserField10());
        return documentTO;
    }

    /**
     * Walks preloaded document rows in array order and turns each one into a row object through
     * the given fetcher.
     */
    protected class DocumentKeyIterator implements Iterator<StructuredDataTO> {

        private DokData[] dokDatas;
        /**
         * Index of the next row, advanced before the fetch completes, so a failing row is passed
         * over on the next call.
         */
        private int it = 0;
        IDataKeyFetcher<StructuredDataTO> fetcher;

        public DocumentKeyIterator(DokData[] dokData, IDataKeyFetcher<StructuredDataTO> fetcher) {
            this.dokDatas = dokData;
            this.fetcher = fetcher;
        }

        @Override
        public boolean hasNext() {
            return this.it < this.dokDatas.length;
        }

        @Override
        public StructuredDataTO next() {
            try {
                // A ComoException from the fetcher is logged by its message only and yields a null
                // element instead of ending the iteration.
                return this.fetcher.fetchData(this.dokDatas[this.it++]);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e.getMessage());
                return null;
            }
        }

        /**
         * No-op: rows cannot be removed through this iterator.
         */
        @Override
        public void remove() {
            // removing is ignored
        }
    }

    /**
     * Fetch the collapsed data (one row per document, without variant) and display the collapsed
     * data in the table.
     */
    private static class CompressedDocumentsFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {

        // const:
        private final IColumn sortColumn;

        private final DocumentTableColumn[] visiCols;
        private final DateFormat dateFormat;

        public CompressedDocumentsFetcher(IColumn sortColumn, DocumentTableColumn[] visiCols, DateFormat dateFormat) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.dateFormat = dateFormat;
        }

        /**
         * Reads one compressed query row per call. Column 0 holds the document key, and column 1
         * holds the sort value, turned into text by DataLoaderUtils with the given date format.
         * Returns null once the cursor is exhausted. The row key gets variant 0.
         */
        @Override
        public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
            if (sqlAccess.fetch()) {
                int dokkeyi = sqlAccess.getLongValue(0);

                // sorted Column from index1
                IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 1);
                String sortValue = DataLoaderUtils.valueAsString(firstColumnValue, this.dateFormat);
                return createRowObject(dokkeyi, sortValue);
            }
            return null;
        }

        private StructuredDataTO createRowObject(int dokkeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(new DefaultEntryKey(new int[] { dokkeyi, 0 }).serialize());

            // Only the sort column is filled; the other columns keep whatever
            // createCheckedStructure starts them with.
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));
            columnStructure.setColumnValue(this.sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }

    }

    /**
     * Fetch the uncompressed data and display in the table.
     */
    private static class FlatDocumentsFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {

        // const:
        private final IColumn sortColumn;

        private final DocumentTableColumn[] visiCols;
        private final DateFormat dateFormat;

        public FlatDocumentsFetcher(IColumn sortColumn, DocumentTableColumn[] visiCols, DateFormat dateFormat) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.dateFormat = dateFormat;
        }

        /**
         * Reads one flat query row per call, with document key, variant key and sort value at
         * indexes 0, 1 and 2. Returns null when the cursor is exhausted.
         */
        @Override
        public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
            if (sqlAccess.fetch()) {
                int dokkeyi = sqlAccess.getLongValue(0);
                int dokkavkeyi = sqlAccess.getLongValue(1);

                // sorted Column from index 2.
                IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 2);
                String sortValue = DataLoaderUtils.valueAsString(firstColumnValue, this.dateFormat);
                return createRowObject(dokkeyi, dokkavkeyi, sortValue);
            }
            return null;
        }

        private StructuredDataTO createRowObject(int dokkeyi, int dokkavkeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            // Both keys go into the row key; for example, document 42 in variant 7 gives parts
            // {42, 7}.
            retval.setKey(new DefaultEntryKey(new int[] { dokkeyi, dokkavkeyi }).serialize());

            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));

            columnStructure.setColumnValue(this.sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }
    }

    /**
     * Fetch the collapsed data (one row per document, without variant) and display the collapsed
     * data in the table.
     */
    private static class CompressedDocumentKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {

        // const:
        private final IColumn sortColumn;

        private DocumentTableColumn[] visiCols;

        public CompressedDocumentKeyFetcher(IColumn sortColumn, DocumentTableColumn[] visiCols) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
        }

        /**
         * Builds a compressed row from an already loaded DokData without querying. The sort value
         * is the document field behind the sort column, or the document key as text when that
         * field is null, e.g. "42". A data set that is not DokData yields a row with key parts {0,
         * 0} and a null sort value.
         */
        @Override
        public StructuredDataTO fetchData(AbstractDataSet dataSet) {
            int dokkeyi = 0;
            String sortValue = null;
            DokData dokData = null;
            if (dataSet instanceof DokData) {
                dokData = (DokData) dataSet;
                dokkeyi = dokData.getDokkeyi();
            }
            DocumentTableColumn sortCol = DocumentTableColumn.getEnum(this.sortColumn.toString());
            if (sortCol != null && dokData != null) {

                int proFldIdx = sortCol.getFieldIndex();
                sortValue = dokData.getString(proFldIdx);

            }
            if (sortValue == null && dokData != null) {
                sortValue = "" + dokData.getDokkeyi();
            }
            return createRowObject(dokkeyi, sortValue);
        }

        private StructuredDataTO createRowObject(int prokeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            // The variant part is 0, as in the SQL-based compressed fetcher.
            retval.setKey(new DefaultEntryKey(new int[] { prokeyi, 0 }).serialize());

            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));
            columnStructure.setColumnValue(this.sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }

    }

    /**
     * Fetch the uncompressed data and display in the table.
     */
    private static class FlatDocumentKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {

        // const:
        private final IColumn sortColumn;

        private DocumentTableColumn[] visiCols;

        /**
         * Null or empty columns are replaced by every DocumentTableColumn, so the row structure is
         * never built from an empty column list.
         */
        public FlatDocumentKeyFetcher(IColumn sortColumn, DocumentTableColumn[] visiCols) {
            this.sortColumn = sortColumn;
            if (visiCols == null || visiCols.length == 0) {
                this.visiCols = DocumentTableColumn.values();
            } else {
                this.visiCols = visiCols;
            }
        }

        /**
         * Unlike the compressed key fetcher, a data set that is not DokData yields null, and the
         * row key keeps the document's real variant.
         */
        @Override
        public StructuredDataTO fetchData(AbstractDataSet dataSet) {
            DokData dokData = null;
            String sortValue = null;

            if (dataSet instanceof DokData) {
                dokData = (DokData) dataSet;
            }

            DocumentTableColumn sortCol = DocumentTableColumn.getEnum(this.sortColumn.toString());
            if (sortCol != null && dokData != null) {
                int dokFldIdx = sortCol.getFieldIndex();
                // A column without a document field reads the fixed field index 7 instead of a
                // negative index.
                if (dokFldIdx < 0) {
                    // fallback field index for columns without a document field
                    dokFldIdx = 7;
                }
                sortValue = dokData.getString(dokFldIdx);
            }
            if (sortValue == null && dokData != null) {
                sortValue = "" + dokData.getDokkeyi();
            }
            if (dokData != null) {
                return createRowObject(dokData.createKeyObj(), sortValue);
            }
            return null;
        }

        private StructuredDataTO createRowObject(DokKeyObj dokKey, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(new DefaultEntryKey(new int[] { dokKey.getDokkeyi(), dokKey.getDokkavkeyi() }).serialize());

            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));
            columnStructure.setColumnValue(this.sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }
    }

    // Comparator for the folio columns
    static class FolioFieldComparator implements Comparator<String> {

        private final boolean descending;

        FolioFieldComparator(boolean descending) {
            this.descending = descending;
        }

        @Override
        public int compare(String entry1, String entry2) {
            // returns -1 for ASC and 1 for DESC without comparing the entries
            return this.descending ? 1 : -1;
        }
    }

    /**
     * Returns the same object that the constructor may have changed, including the variant keys it
     * wrote.
     */
    public DocumentTableInitializationTO getInitializationTO() {
        return this.initTO;
    }

    /**
     * Chooses the key fetcher by compression mode. Both fetchers receive the visibleColumns field
     * as it stands; the flat fetcher replaces it with all columns when it is null or empty.
     */
    public DocumentKeyIterator getDocumentKeyIterator(DokData[] dokData, DocumentTableColumn tableColumn) {
        return new DocumentKeyIterator(dokData,
                (this.compressed)
                ? new CompressedDocumentKeyFetcher(tableColumn, this.visibleColumns)
                : new FlatDocumentKeyFetcher(tableColumn, this.visibleColumns));
    }

    /**
     * The SQL fetchers take getVisibleColumns(), which computes the default columns if still
     * unset, and the date format of getColumnValueProvider for sort values. The iterator receives
     * the cursor factory together with the query text.
     */
    public SqlCmdAutoCloseableIterator<StructuredDataTO> getSqlCmdIterator(DocumentTableColumn tableColumn,
            String sqlCmd) {
        SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> dataFetcher = 

                (this.compressed)
                        ? new DocumentsDataLoader2.CompressedDocumentsFetcher(tableColumn, this.getVisibleColumns(),
                                this.getColumnValueProvider().getDateFormat())
                        : new DocumentsDataLoader2.FlatDocumentsFetcher(tableColumn, this.getVisibleColumns(),
                                this.getColumnValueProvider().getDateFormat());

        return new SqlCmdAutoCloseableIterator<>(dataFetcher, this.cursorFactory, sqlCmd);
    }

    public SearchAndThreadFolderConfigTO getSearchFolderConfigTO() {
        return this.searchFolderConfigTO;
    }

    /**
     * Returns the internal array built in the constructor, so changes by a caller affect later
     * searches of this loader.
     */
    public KavKeyObj[] getCtalogVariantKeys() {
        return this.kavs;
    }

    /**
     * Records the sort column in the static map shared by every loader, keyed by the user and the
     * table id joined with "_". An existing entry for that key is replaced.
     */
    protected void putToMapOfSortableColumnsForUser(DocumentTableColumn tableColumn) {
        mapSortColToUser.put(this.lagoUser + "_" + this.initTO.getTableID(), tableColumn);
    }

    /**
     * Joins the parts with "-" and appends ".jpeg"; by string concatenation, a null part appears
     * as "null".
     */
    public static String makeDocumentFileName(String catalogName, String wpFrom, String wpTo, String variantName) {
        return catalogName + "-" + wpFrom + "-" + wpTo + "-" + variantName + ".jpeg";
    }

    /**
     * Returns the catalog row held by this loader, not a copy.
     */
    public KatData getCatalog() {
        return this.catalog;
    }

    /**
     * The maps are held by reference. The setters replace them and affect rows that loadRowDatas
     * builds afterwards.
     */
    public Map<DokKeyObj, String> getDocumentJobStatus() {
        return this.documentJobStatus;
    }

    public void setDocumentJobStatus(Map<DokKeyObj, String> documentJobStatus) {
        this.documentJobStatus = documentJobStatus;
    }

    public Map<String, DokKeyObj> getDocumentSkippedjobStatus() {
        return documentSkippedjobStatus;
    }

    public void setDocumentSkippedjobStatus(Map<String, DokKeyObj> documentSkippedjobStatus) {
        this.documentSkippedjobStatus = documentSkippedjobStatus;
    }
}
