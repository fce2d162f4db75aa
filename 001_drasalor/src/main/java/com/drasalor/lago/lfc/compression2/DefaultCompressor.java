/*
 * Compresses catalog documents by grouping catalog variants into equivalence groups on two levels
 * (0 and 1) and handing those groups to each document to write, and can also check whether a
 * document needs compression or extract chosen variants. Every public entry point loads document
 * rows and collapses them to one CompressorDocument per document key. Each document then goes
 * through data loading, row setup, equivalence building in getEquLists and writing through
 * CompressorDocument.compress, with an optional second pass per page. The six collaborators are
 * fixed at construction and shared by all calls; no other state is kept between calls.
 */
package com.drasalor.lago.lfc.compression2;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.ICompressor;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression2.model.CompressorDocument;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilder;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentData;
import com.drasalor.lago.lfc.compression2.model.CompressorObject;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.eventlog.CompressDocumentLogEntry;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Default implementation for compression.
 */
public class DefaultCompressor implements ICompressor {

    /**
     * Supplies every row array and every compression setting; all methods read from it, and it is
     * also passed on to CompressorDocument.compress.
     */
    private ICompressorDataProvider dataProvider;
    /**
     * Receives the start and end of each document's compression and the per-page equivalences, and
     * is passed on to CompressorDocument.compress.
     */
    private ICompressorDataModifier dataModifier;
    private LfsloginData lfsLogin;
    /**
     * May be null; every logging step in this class checks it first and skips output when it is
     * absent.
     */
    private ILoggingHandler loggingHandler;
    private CompressorDocumentBuilder compressorDocumentBuilder;
    /**
     * When null, getDocumentData skips line-article filtering and keeps all article and aez rows.
     */
    private LineArticleDescriptor lineArticleDescriptor;

    /**
     * Constructor
     * 
     * @param dataProvider
     * @param dataModifier
     * @param lfsLogin
     * @param loggingHandler
     * @param compressorDocumentBuilder
     * @param lineArticleDescriptor
     */
    public DefaultCompressor(
            ICompressorDataProvider dataProvider,
            ICompressorDataModifier dataModifier,
            LfsloginData lfsLogin,
            ILoggingHandler loggingHandler,
            CompressorDocumentBuilder compressorDocumentBuilder,
            LineArticleDescriptor lineArticleDescriptor) {
        // References are stored as given without null checks; the provider and modifier are
        // dereferenced on every compression call.
        this.dataProvider = dataProvider;
        this.dataModifier = dataModifier;
        this.lfsLogin = lfsLogin;
        this.loggingHandler = loggingHandler;
        this.compressorDocumentBuilder = compressorDocumentBuilder;
        this.lineArticleDescriptor = lineArticleDescriptor;
    }

    /**
     * Loads the document rows for the catalog's page range and compresses with full data, no
     * extraction variants and no single-variant split.
     */
    @Override
    public void compress(KatKeyObj catalogKey, int startPage, int endPage, boolean deleteEquDoc) throws ComoException {
        DokData[] dokDataArray = dataProvider.getDokArray(catalogKey, startPage, endPage);
        compress0(dokDataArray, deleteEquDoc, null, false, false);
    }

    /**
     * @see com.drasalor.lago.lfc.compression.ICompressor#compress(com.drasalor.lago.model.datasets.DokKeyObj[], boolean)
     */
    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc) throws ComoException {
        // Same path as the page-range overload, but the document rows are looked up by their keys.
        DokData[] dokDataArray = dataProvider.getDokArray(dokKeyArray);
        compress0(dokDataArray, deleteEquDoc, null, false, false);
    }

    /**
     * Method to compress.
     * 
     * @param dokDataArray
     * @param deleteEquDoc
     * @throws ComoException
     */
    private void compress0(
            final DokData[] dokDataArray,
            final boolean deleteEquDoc,
            final IntArray extractVariants,
            final boolean onlyDocumentData,
            final boolean signleVariant) throws ComoException {
        // Several rows of the same document collapse into one CompressorDocument before any
        // compression starts.
        List<CompressorDocument> documents = getCompressorDocuments(dokDataArray);
        compress1(documents, deleteEquDoc, extractVariants, onlyDocumentData, signleVariant);
    }

    /**
     * Returns a list of compressor document for an array of dokument data
     * 
     * @param dokDataArray
     * @return
     * @throws ComoException
     */
    private List<CompressorDocument> getCompressorDocuments(final DokData[] dokDataArray) throws ComoException {
        // Documents keep the order in which their keys first appear in the input array.
        final List<CompressorDocument> documents = new ArrayList<CompressorDocument>();
        Set<Integer> baseKeys = new HashSet<>();
        for (final DokData element : dokDataArray) {
            // HashSet.add returns false for a key already seen, so only the first row of each
            // document sets catalog, start page and end page; rows with keys 7, 7, 9 give two
            // documents.
            if (baseKeys.add(element.getDokkeyi())) {
                CompressorDocument document = this.compressorDocumentBuilder
                        .newDocument(
                                element.getDokkeyi(),
                                element.getDokkatkeyi(),
                                element.getDoksnei(),
                                element.getDoksnli());
                documents.add(document);
            }
        }
        return documents;
    }

    /**
     * Compress all given documents.
     * 
     * @param documents
     * @param deleteEquDoc
     * @throws ComoException
     */
    private void compress1(
            final List<CompressorDocument> documents,
            final boolean deleteEquDoc,
            final IntArray extractVariants,
            final boolean onlyDocumentData,
            final boolean signleVariant) throws ComoException {
        // document processing parms
        final Set<Integer> ignoreProFields = onlyDocumentData ? Collections.emptySet()
                : this.dataProvider.getIgnoreProFields();
        // With onlyDocumentData every flag below is false and ignoreProFields is empty, so the
        // provider's settings are not consulted during extraction.
        final boolean allElements = !onlyDocumentData && this.dataProvider.getCompressAllElemenets();
        final boolean compressEmptyVariants = !onlyDocumentData && this.dataProvider.getCompressEmptyVariants();
        final boolean ignorePageLayout = !onlyDocumentData && this.dataProvider.getIgnorePageLayout();
        final boolean ignorePaginaVersions = !onlyDocumentData && this.dataProvider.isIgnorePaginaVersions();
        final boolean singleLevelOverride = !onlyDocumentData && this.dataProvider.isSingleLevelOverride();
        final boolean pageCompression = !onlyDocumentData && this.dataProvider.isPageCompression();

        // compress documents
        for (CompressorDocument document : documents) {
            // start compression for a document
            final CompressDocumentLogEntry logEntry = this.dataModifier.startCompression(document.getDocumentKey());
            // retrieve the default catalog variant for this document
            final int defKavKey = this.dataProvider.getDefKavKey(document.getCatalogKey());
            // A zero key counts as "no default variant"; the exception leaves the loop, so no
            // later document in the list is processed.
            if (defKavKey == 0) {
                throw new ComoException(
                        "Default catalog variant not defined",
                        ErrorType.COMPRESSOR_NO_DEFKATVAR_FOUND);
            }
            //
            // get data from database
            //
            long t0 = -System.currentTimeMillis();
            CompressorDocumentData data = getDocumentData(document, ignorePageLayout, logEntry, onlyDocumentData);
            // t0 holds the negated start time, so adding the current time gives elapsed
            // milliseconds; a start of 1000 makes t0 -1000, and an end of 1250 records 250.
            logEntry.setMsLoadData(t0 + System.currentTimeMillis());
            // The ignore flags are inverted here because setRows takes include flags for page
            // layout and pagina versions.
            document.setRows(
                    data,
                    ignoreProFields,
                    !ignorePageLayout,
                    !ignorePaginaVersions);

            this.log("Start compression", document);
            // A null array from the provider leaves the matching set null, and that null is passed
            // unchanged to getEquLists.
            AtyKeyObj[] atyKeys = this.dataProvider.getIgnoreAtyKeys();
            Set<AtyKeyObj> ignoreAtyKeys = null;
            if (atyKeys != null) {
                ignoreAtyKeys = new HashSet<AtyKeyObj>(Arrays.asList(atyKeys));
            }
            RakKeyObj[] rakKeys = this.dataProvider.getIgnoreRakKeys();
            Set<RakKeyObj> ignoreRakKeys = null;
            if (rakKeys != null) {
                ignoreRakKeys = new HashSet<RakKeyObj>(Arrays.asList(rakKeys));
            }

            t0 = -System.currentTimeMillis();
            // The log entry is passed in so that per-level timings are recorded for the
            // whole-document pass.
            Map<DveLevelEnum, EquList> lookUp = getEquLists(
                    document,
                    ignoreAtyKeys,
                    ignoreRakKeys,
                    compressEmptyVariants,
                    allElements,
                    defKavKey,
                    singleLevelOverride,
                    logEntry,
                    extractVariants,
                    signleVariant);
            logEntry.setMsCompress(t0 + System.currentTimeMillis());

            t0 = -System.currentTimeMillis();
            // Level 0 and level 1 groups are taken from the map built by getEquLists; both keys
            // are always present there.
            document.compress(
                    this.dataProvider,
                    this.dataModifier,
                    this.lfsLogin,
                    this.loggingHandler,
                    lookUp.get(DveLevelEnum.LEVEL_0),
                    lookUp.get(DveLevelEnum.LEVEL_1),
                    document.getCatalogKey(),
                    defKavKey,
                    deleteEquDoc);
            logEntry.setMsWriteData(t0 + System.currentTimeMillis());

            // for multipage documents, generate equivalences for each page
            if (pageCompression && document.getStartPage() != document.getEndPage()) {
                // regenerate the document for each page.
                for (int page = document.getStartPage(); document.getEndPage() >= page; page++) {
                    // The page key carries the page's position relative to the document's start,
                    // cast to short; a document on pages 12 to 14 gives indices 0, 1 and 2.
                    DpgKeyObj pageKey = new DpgKeyObj(document.getDocumentKey(), 0, (short) (page - document.getStartPage()));
                    // The document is cleared and refilled from data loaded once, keeping only the
                    // current page's rows; passing a null log entry skips the level timings for
                    // these page passes.
                    document.clear();
                    document.setRows(data, ignoreProFields, !ignorePageLayout, !ignorePaginaVersions, pageKey.getDpgsnrs());
                    lookUp = getEquLists(
                            document,
                            ignoreAtyKeys,
                            ignoreRakKeys,
                            compressEmptyVariants,
                            allElements,
                            defKavKey,
                            singleLevelOverride,
                            null,
                            extractVariants,
                            signleVariant);
                    // Each level's groups for this page are stored against the page key and that
                    // level.
                    for (Map.Entry<DveLevelEnum, EquList> entry : lookUp.entrySet()) {
                        this.dataModifier.setPageEquivalence(pageKey, entry.getValue().get(), entry.getKey());
                    }
                }
            }
            // end compression
            this.dataModifier.endCompression(logEntry);
        }
    }

    /**
     * Builds the catalog-variant keys in the order set by the configured sort field; it returns an
     * empty list when no field is configured, which tells getEquLists to fall back to its default
     * ordering. A field name that starts with the kav table name sorts the variants by that
     * column. One that starts with the kvt table name sorts the variant types and then orders the
     * variants by their type's position. When the name matches neither table or the column is not
     * found, the provider's order is kept.
     */
    private List<Integer> getPreferredKavOrder(final KatKeyObj katKey) throws ComoException {
        final List<Integer> preferredKavOrder = new ArrayList<Integer>();
        String varSortFieldName = this.dataProvider.getVariantOrderFieldName();
        if (!StringTools.isEmpty(varSortFieldName)) {
            // collect relevant variants
            final KavData[] kavDataArr = this.dataProvider.getKavArray(katKey);
            // The configured name is lowercased before the prefix and column lookups, so the
            // comparison is case-sensitive against the dataset's own names.
            varSortFieldName = varSortFieldName.toLowerCase();
            // Blank instances are used only to get the table name and the column index; they hold
            // no data.
            final KavData kavData = new KavData();
            final KvtData kvtData = new KvtData();
            if (varSortFieldName.startsWith(kavData.getTabName())) {
                int sortIndex = kavData.indexOf(varSortFieldName);
                if (sortIndex > -1) {
                    Comparator<KavData> cmp = DataSetComparator.createComparator(kavData, sortIndex);
                    Arrays.sort(kavDataArr, cmp);
                }
            } else if (varSortFieldName.startsWith(kvtData.getTabName())) {
                int sortIndex = kvtData.indexOf(varSortFieldName);
                if (sortIndex > -1) {
                    // rearrange by catalog variant type
                    Comparator<KvtData> cmp = DataSetComparator.createComparator(kvtData, sortIndex);
                    KvtData[] kvtDataArr = this.dataProvider.getKvtArray(katKey);
                    Arrays.sort(kvtDataArr, cmp);
                    // The position of a type key in this list is the sort rank its variants get
                    // below.
                    List<Integer> lookUp = Arrays.stream(kvtDataArr).map(KvtData::getKvtkeyi).collect(Collectors.toCollection(ArrayList::new));
                    // indexOf gives -1 for a variant whose type is not in the list, so such
                    // variants sort first. With types sorted as [5, 3], a type-3 variant ranks 1,
                    // a type-5 variant ranks 0 and a type-8 variant ranks -1.
                    Arrays.sort(kavDataArr, (o1, o2) -> Integer.compare(
                            lookUp.indexOf(o1.getKavkvtkeyi()),
                            lookUp.indexOf(o2.getKavkvtkeyi())));
                }
            }
            // Arrays.sort on objects is stable, so variants with equal sort values keep the
            // provider's order.
            for (KavData kavData2 : kavDataArr) {
                preferredKavOrder.add(kavData2.getKavkeyi());
            }
        }
        return preferredKavOrder;
    }

    /**
     * Generate equivalences for all levels for the given document.
     * 
     * @param document
     * @param ignoreAtyKeys
     * @param ignoreRakKeys
     * @param compressEmptyVariants
     * @param allElements
     * @param defKavKey
     * @param singleLevelOverride
     * @param logEntry
     * @return
     * @throws ComoException
     */
    private Map<DveLevelEnum, EquList> getEquLists(
            final CompressorDocument document,
            final Set<AtyKeyObj> ignoreAtyKeys,
            final Set<RakKeyObj> ignoreRakKeys,
            final boolean compressEmptyVariants,
            final boolean allElements,
            final int defKavKey,
            final boolean singleLevelOverride,
            final CompressDocumentLogEntry logEntry,
            final @Nullable IntArray extractVariants,
            final boolean singleVariant) throws ComoException {

        // get equlist for level 1
        long t0 = -System.currentTimeMillis();
        // Extraction variants are added as groups before the document adds its own groups for this
        // level.
        EquList equList1 = new EquList();
        if ((extractVariants != null) && !extractVariants.isEmpty()) {
            // With singleVariant each extraction variant gets its own group, so [4, 7] gives {4}
            // and {7}; otherwise one group {4, 7} is built, and the set drops duplicates.
            if (singleVariant) {
                for (int index = 0; extractVariants.size() > index; index++) {
                    EquArray equArray = new EquArray();
                    equArray.add(extractVariants.get(index));
                    equList1.add(equArray);
                    CompressorObject.log(equArray, this.loggingHandler, 0, "EXT");
                }
            } else {
                EquArray equArray = new EquArray(Arrays.stream(extractVariants.getArray())
                        .mapToObj(i -> Integer.valueOf(i))
                        .collect(Collectors.toSet()));
                equList1.add(equArray);
                CompressorObject.log(equArray, this.loggingHandler, 0, "EXT");
            }
        }
        document.getEquList(
                CompressorStep.COMPRESSORSTEP_1,
                ignoreAtyKeys,
                ignoreRakKeys,
                compressEmptyVariants,
                equList1,
                allElements,
                this.loggingHandler);
        // The level-1 list is evaluated against the default variant key before its timing is
        // taken.
        equList1.evaluate(defKavKey);
        // The timer is reset only when a log entry exists, because both timings are skipped
        // without one.
        if (logEntry != null) {
            logEntry.setMsCompressLvl1(t0 + System.currentTimeMillis());
            t0 = -System.currentTimeMillis();
        }
        // get equlist for level 0
        EquList equList0 = new EquList();
        // The same seeding is repeated with new EquArray objects, so the two levels never share a
        // group instance.
        if ((extractVariants != null) && !extractVariants.isEmpty()) {
            if (singleVariant) {
                for (int index = 0; extractVariants.size() > index; index++) {
                    EquArray equArray = new EquArray();
                    equArray.add(extractVariants.get(index));
                    equList0.add(equArray);
                    CompressorObject.log(equArray, this.loggingHandler, 0, "EXT");
                }
            } else {
                EquArray equArray = new EquArray(Arrays.stream(extractVariants.getArray())
                        .mapToObj(i -> Integer.valueOf(i))
                        .collect(Collectors.toSet()));
                equList0.add(equArray);
                CompressorObject.log(equArray, this.loggingHandler, 0, "EXT");
            }
        }
        document.getEquList(
                CompressorStep.COMPRESSORSTEP_0,
                ignoreAtyKeys,
                ignoreRakKeys,
                compressEmptyVariants,
                equList0,
                allElements,
                this.loggingHandler);
        equList0.evaluate(defKavKey);
        // transfer level 1 equivalences into level 0 equlist
        if (singleLevelOverride && !equList1.isEmpty()) {
            // With singleLevelOverride the level-1 groups are added into level 0, and the merged
            // list is evaluated again.
            equList0.add(equList1);
            equList0.evaluate(defKavKey);
        }
        if (logEntry != null) {
            logEntry.setMsCompressLvl0(t0 + System.currentTimeMillis());
        }
        // sort document rows by field index 1
        List<DokData> dokDataList = document.getDokDataArray();
        // The rows are copied before sorting so the document's own list keeps its order; the empty
        // check is needed because the comparator is built from the first row, on field index 1.
        if (!dokDataList.isEmpty()) {
            dokDataList = new ArrayList<>(dokDataList);
            Collections.sort(dokDataList, DataSetComparator.createComparator(dokDataList.get(0), 1));
        }
        // initial sorting of equivalence groups
        List<Integer> preferredKavOrder = getPreferredKavOrder(document.getCatalogKey());
        // level1
        for (EquArray array1 : equList1.get()) {
            // Level-1 groups are sorted ascending, then the first preferred variant that
            // moveToFront reports as present is moved to the front; without a preferred order the
            // smallest key leads.
            Collections.sort(array1);
            if (!preferredKavOrder.isEmpty()) {
                for (int preferredKav : preferredKavOrder) {
                    // first variant found from the list will become the comparison variant
                    if (array1.moveToFront(preferredKav)) {
                        break;
                    }
                }
            }
        }
        // level0
        for (EquArray array0 : equList0.get()) {
            // Level-0 groups are sorted descending before a front variant is chosen.
            Collections.sort(array0);
            Collections.reverse(array0);
            // set comparison variant
            boolean moveDefaultVariantToFront = true;
            // Without a configured order, the front of the group is chosen from variants that
            // already have document rows.
            if (preferredKavOrder.isEmpty()) { // default priority: min combo key defined by existing documents
                // default variant has preference for document comparison
                boolean defaultVariantDocumentFound = false;
                // Only variants of the sorted rows that the document marks as level-0 head
                // variants are taken here; if none are, every row's variant is used instead.
                List<Integer> existingVariants = new ArrayList<>(dokDataList
                        .stream()
                        .filter(dokData -> document.isHeadVariant0(dokData.getDokkavkeyi()))
                        .map(DokData::getDokkavkeyi)
                        .toList());
                if (existingVariants.isEmpty()) {
                    // if there is no definded head variant, then we use all existing variants
                    existingVariants = new ArrayList<>(
                            dokDataList.stream().map(DokData::getDokkavkeyi).toList());
                }
                // The list is sorted ascending, then the default variant is moved to the head if
                // present; existing [9, 3, 5] with default 5 becomes [5, 3, 9].
                Collections.sort(existingVariants);
                // order of existing variants is defined by the default variant (if possible)
                if (existingVariants.contains(defKavKey) && (existingVariants.get(0).intValue() != defKavKey)) {
                    existingVariants.remove(Integer.valueOf(defKavKey));
                    existingVariants.add(0, Integer.valueOf(defKavKey));
                }
                // Each variant found in the group is moved to the front in turn, so the last one
                // found ends up first, unless the default variant is found, which ends the loop at
                // once. Any find stops the later default-variant step.
                for (int existingVariant : existingVariants) {
                    if (array0.moveToFront(existingVariant)) {
                        moveDefaultVariantToFront = false;
                        if (existingVariant == defKavKey) {
                            defaultVariantDocumentFound = true;
                            break;
                        }
                    }
                }
                // documents without compression are defined only by the default
                // variant document
                if (defaultVariantDocumentFound && !document.hasCompression()) {
                    // This re-enables the step below, which moves the default variant to the front
                    // when its document exists and the document reports no compression.
                    moveDefaultVariantToFront = true;
                }
            }
            // Runs when a preferred order exists or when no existing variant was found in the
            // group. The default variant goes to the front first, and the first preferred variant
            // present in the group then takes its place.
            if (moveDefaultVariantToFront) {
                // the default variant becomes the comparison variant unless a preferred variant is found
                array0.moveToFront(defKavKey);
                for (int preferredKav : preferredKavOrder) {
                    if (array0.moveToFront(preferredKav)) {
                        break;
                    }
                }
            }
            // The level-1 group holding the level-0 front variant is reordered so both levels
            // start with the same variant; a null result means that variant is in no level-1
            // group.
            EquArray equGroup = equList1.find(array0.first());
            if (equGroup != null) {
                equGroup.moveToFront(array0.first());
            }
            if (this.loggingHandler != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("\n0 DVE ").append(array0);
                this.loggingHandler.log(builder.toString());
            }
        }

        // Level-1 groups are logged only after their reordering, so the log shows the final front
        // variants.
        if (this.loggingHandler != null) {
            // write the lookup document to logfile
            for (EquArray array1 : equList1.get()) {
                StringBuilder builder = new StringBuilder();
                builder.append("\n1 DVE ").append(array1);
                this.loggingHandler.log(builder.toString());
            }
            this.log("End compression", document);
        }

        // EnumMap keyed by level; both levels are always put, and callers rely on that.
        Map<DveLevelEnum, EquList> lookUp = new EnumMap<>(DveLevelEnum.class);
        lookUp.put(DveLevelEnum.LEVEL_0, equList0);
        lookUp.put(DveLevelEnum.LEVEL_1, equList1);
        return lookUp;
    }

    /**
     * Loads data from database (only related rows).
     * 
     * @param document
     * @param ignorePageLayout
     * @param logEntry
     * @return document data
     * @throws ComoException
     */
    private CompressorDocumentData getDocumentData(
            final CompressorDocument document,
            final boolean ignorePageLayout,
            final CompressDocumentLogEntry logEntry,
            final boolean onlyDocumentData) throws ComoException {
        // Rows are loaded by catalog and by the document's page range rather than by document key.
        KatKeyObj catalogKey = document.getCatalogKey();
        int fromPage = document.getStartPage();
        int toPage = document.getEndPage();
        DokData[] dokDataArray = this.dataProvider.getDokArray(catalogKey, fromPage, toPage);
        DveData[] dveDataArray = this.dataProvider.getDveArray(catalogKey, fromPage, toPage);

        // With onlyDocumentData these arrays are empty and the provider is not queried, so every
        // count logged below is 0.
        ProData[] proDataArray = onlyDocumentData ? new ProData[0] : this.dataProvider.getProArray(catalogKey, fromPage, toPage);
        PflData[] pflDataArray = onlyDocumentData ? new PflData[0] : this.dataProvider.getPflArray(catalogKey, fromPage, toPage);
        KomData[] komDataArray = onlyDocumentData ? new KomData[0] : this.dataProvider.getKomArray(catalogKey, fromPage, toPage);
        AezData[] aezDataArray = onlyDocumentData ? new AezData[0] : this.dataProvider.getAezArray(catalogKey, fromPage, toPage);
        ArtData[] artDataArray = onlyDocumentData ? new ArtData[0] : this.dataProvider.getArtArray(catalogKey, fromPage, toPage);
        PrsData[] prsDataArray = onlyDocumentData ? new PrsData[0] : this.dataProvider.getPrsArray(catalogKey, fromPage, toPage);
        AflData[] aflDataArray = onlyDocumentData ? new AflData[0] : this.dataProvider.getAflArray(catalogKey, fromPage, toPage);

        // Counts are taken before line-article filtering, so they include line articles.
        logEntry.setElementCount(proDataArray.length);
        logEntry.setArticleCount(artDataArray.length);
        logEntry.setPriceCount(prsDataArray.length);
        logEntry.setPropertyCount(aflDataArray.length);
        logEntry.setGenericPropertyCount(pflDataArray.length);

        // Page layout rows stay null when page layout is ignored or only document data is wanted.
        DpgData[] dpgDataArray = null;
        RfaData[] rfaDataArray = null;
        if (!ignorePageLayout && !onlyDocumentData) {
            dpgDataArray = this.dataProvider.getDpgArray(catalogKey, fromPage, toPage);
            rfaDataArray = this.dataProvider.getRfaArray(catalogKey, fromPage, toPage);
        }
        PagData[] pagDataArray = null;
        // This depends only on the provider's setting and not on onlyDocumentData, so paginations
        // can still load during extraction.
        if (!this.dataProvider.isIgnorePaginaVersions()) {
            pagDataArray = this.dataProvider.getDocumentPaginations(catalogKey, fromPage, toPage);
        }
        Map<ProKeyObj, Set<String>> refPages = onlyDocumentData ? Collections.emptyMap()
                : this.dataProvider.getLinkedProductPaginations(catalogKey, fromPage, toPage);

        // Articles whose key is in the line set are removed; an aez row is removed when its
        // article and variant keys form a line-article key. Articles A1 and A2 with line set {A1}
        // leave only A2.
        if ((null != this.lineArticleDescriptor) && !onlyDocumentData) {
            Set<ArtKeyObj> lineArtKeys = new HashSet<>(
                    this.dataProvider.getLineArtKeys(
                            catalogKey,
                            fromPage,
                            toPage,
                            this.lineArticleDescriptor));
            if (!lineArtKeys.isEmpty()) {
                List<ArtData> nonLineArt = new ArrayList<>(artDataArray.length);
                for (final ArtData artData : artDataArray) {
                    if (!lineArtKeys.contains(artData.createKeyObj())) {
                        nonLineArt.add(artData);
                    }
                }
                artDataArray = nonLineArt.toArray(new ArtData[nonLineArt.size()]);
                // With no articles left, every aez row is dropped without checking keys.
                if (artDataArray.length == 0) {
                    aezDataArray = new AezData[0];
                } else {
                    List<AezData> nonLineAez = new ArrayList<>(aezDataArray.length);
                    for (AezData aezData : aezDataArray) {
                        if (!lineArtKeys.contains(new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi()))) {
                            nonLineAez.add(aezData);
                        }
                    }
                    aezDataArray = nonLineAez.toArray(new AezData[nonLineAez.size()]);
                }
            }
        }
        // The null page-layout and pagination arrays are passed through as they are.
        CompressorDocumentData data = new CompressorDocumentData();
        data.setRows(
                dokDataArray,
                dveDataArray,
                proDataArray,
                pflDataArray,
                komDataArray,
                aezDataArray,
                artDataArray,
                prsDataArray,
                aflDataArray,
                dpgDataArray,
                rfaDataArray,
                pagDataArray,
                refPages);
        return data;

    }

    /**
     * @see com.drasalor.lago.lfc.compression.ICompressor#isCompressionRequired(com.drasalor.lago.model.datasets.DokKeyObj)
     */
    @Override
    public boolean isCompressionRequired(final DokKeyObj documentKey) throws ComoException {
        // Set to true once any document qualifies; the loop still runs over the remaining
        // documents.
        boolean yesCompressionPlease = false;

        final DokData[] dokDataArray = this.dataProvider.getDokArray(new DokKeyObj[] { documentKey });
        List<CompressorDocument> documents = getCompressorDocuments(dokDataArray);

        // document processing parms
        for (CompressorDocument document : documents) {
            // A log entry not registered with the data modifier, used only as a holder for counts
            // and timings.
            final CompressDocumentLogEntry logEntry = new CompressDocumentLogEntry(document.getDocumentKey());

            // Settings are read straight from the provider, with full data and no extraction.
            CompressorDocumentData data = getDocumentData(document, this.dataProvider.getIgnorePageLayout(), logEntry, false);
            document.setRows(
                    data,
                    this.dataProvider.getIgnoreProFields(),
                    !this.dataProvider.getIgnorePageLayout(),
                    !this.dataProvider.isIgnorePaginaVersions());

            AtyKeyObj[] atyKeys = this.dataProvider.getIgnoreAtyKeys();
            Set<AtyKeyObj> ignoreAtyKeys = null;
            if (atyKeys != null) {
                ignoreAtyKeys = new HashSet<AtyKeyObj>(Arrays.asList(atyKeys));
            }
            RakKeyObj[] rakKeys = this.dataProvider.getIgnoreRakKeys();
            Set<RakKeyObj> ignoreRakKeys = null;
            if (rakKeys != null) {
                ignoreRakKeys = new HashSet<RakKeyObj>(Arrays.asList(rakKeys));
            }

            // Zero is passed as the default variant key, so evaluation and the default-variant
            // moves work with key 0; nothing is written.
            Map<DveLevelEnum, EquList> lookUp = this.getEquLists(
                    document,
                    ignoreAtyKeys,
                    ignoreRakKeys,
                    this.dataProvider.getCompressEmptyVariants(),
                    this.dataProvider.getCompressAllElemenets(),
                    0,
                    this.dataProvider.isSingleLevelOverride(),
                    logEntry,
                    null,
                    false);

            // Existing equivalence rows for the document's pages are matched against the freshly
            // built groups.
            DveData[] dveDataArr = this.dataProvider.getDveArray(
                    document.getCatalogKey(),
                    document.getStartPage(),
                    document.getEndPage());

            // Note that mayCompress removes matched variants from the groups in lookUp.
            if (this.mayCompress(dokDataArray, lookUp, dveDataArr)) {
                yesCompressionPlease = true;
            }
        }
        return yesCompressionPlease;
    }

    /**
     * Checks if the given document may be compressed (matching dve rows are removed from the equivalence groups in lookUp)
     * 
     * @param dokDataArray
     * @param lookUp
     * @param dveDataArr
     * @return
     */
    private boolean mayCompress(
            final DokData[] dokDataArray,
            final Map<DveLevelEnum, EquList> lookUp,
            final DveData[] dveDataArr) {
        // The equivalence rows must be checked first, because shouldCompressFor removes matched
        // variants and empties groups that the second pass then reads.
        for (DveData dveData : dveDataArr) {
            if (shouldCompressFor(dveData, lookUp)) {
                return true;
            }
        }
        // Only levels 0 and 1 count; getEquLists fills only those two.
        for (Map.Entry<DveLevelEnum, EquList> levelEntry : lookUp.entrySet()) { // process regular compression
            final DveLevelEnum level = levelEntry.getKey();
            if (!isRelevantLevel(level)) {
                continue;
            }
            final EquList equList = levelEntry.getValue();
            if ((equList != null) && mayCompress(dokDataArray, equList)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldCompressFor(final DveData dveData, final Map<DveLevelEnum, EquList> lookUp) {
        // The stored level value is mapped to the enum; rows at any other level never trigger
        // compression.
        DveLevelEnum level = DveLevelEnum.getEnum(dveData.getDvelvls());
        if (!isRelevantLevel(level)) {
            return false;
        }
        EquList equList = lookUp.get(level);
        // An existing row with no groups at its level means a stored equivalence no longer holds.
        if ((equList == null) || equList.isEmpty()) {
            return true;
        }
        // The group is looked up by the row's variant key; no group means the row is stale.
        final EquArray eqGroup = equList.find(dveData.getDvekvekeyi());
        if (eqGroup == null) {
            return true;
        }

        final Integer headKey = dveData.getDvekavkeyi();
        final Integer variantKey = dveData.getDvekvekeyi();
        // A head variant outside the variant's group means the grouping changed.
        if (!eqGroup.contains(headKey)) {
            return true;
        }
        // A matching row removes its variant from the group, and a group left with one member
        // loses the head too. Group {5, 8} with head 5 and variant 8 becomes {5}, then empty.
        if (!headKey.equals(variantKey)) {
            eqGroup.remove(variantKey);
        }
        if (eqGroup.size() == 1) {
            eqGroup.remove(headKey);
        }
        return false;
    }

    /**
     * True only for level 0 and level 1; any other level, including null, is false.
     */
    private boolean isRelevantLevel(DveLevelEnum level) {
        return ((level == DveLevelEnum.LEVEL_0) || (level == DveLevelEnum.LEVEL_1));
    }

    /**
     * Checks if any compression is needed as a result of the given equlist.
     * 
     * @param dokDataArray
     * @param equList
     * @return
     */
    private boolean mayCompress(
            final DokData[] dokDataArray,
            final EquList equList) {
        // The flag is set rather than returned early, so every group is visited.
        boolean yesCompressionPlease = false;
        for (final EquArray eqGroup : equList.get()) {
            // An empty group, left fully matched, needs nothing, and a group of two or more needs
            // compression. A single member needs it when any document row has another variant;
            // group {5} with rows for variants 5 and 6 gives true.
            switch (eqGroup.size()) {
                case 0:
                    break;
                case 1:
                    final int nKavKey = eqGroup.get(0);
                    for (final DokData dokData : dokDataArray) {
                        if (dokData.getDokkavkeyi() != nKavKey) {
                            yesCompressionPlease = true;
                        }
                    }
                    break;
                default:
                    yesCompressionPlease = true;
                    break;
            }
        }
        return yesCompressionPlease;
    }

    /**
     * @see com.drasalor.lago.lfc.compression.ICompressor#compress(com.drasalor.lago.model.datasets.DokKeyObj[], boolean, com.drasalor.common.tools.types.IntArray)
     */
    @Override
    public void compress(final DokKeyObj[] dokKeyArray, final boolean deleteEquDoc, final IntArray extractVariants) throws ComoException {
        // Compresses with full data and groups seeded from the extraction variants, with no
        // single-variant split.
        DokData[] dokDataArray = dataProvider.getDokArray(dokKeyArray);
        compress0(dokDataArray, deleteEquDoc, extractVariants, false, false);
    }

    @Override
    public void extractVariants(final DokKeyObj[] dokKeyArray, final IntArray extractVariants, final boolean signleVariant)
            throws ComoException {
        // Extraction uses document data only and never deletes equivalent documents; signleVariant
        // decides whether each variant gets its own group.
        DokData[] dokDataArray = dataProvider.getDokArray(dokKeyArray);
        compress0(dokDataArray, false, extractVariants, true, signleVariant);
    }

    /**
     * Log method for compressor
     * 
     * @param message
     * @param document
     */
    private void log(final String message, final CompressorDocument document) {
        // Writes the catalog key, document key and page range; nothing is built when no handler is
        // set.
        if (this.loggingHandler != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n").append(message).append(" catalog: ").append(document.getCatalogKey().getKatkeyi()).append(
                    " document: ").append(document.getDocumentKey()).append(" pages start: ").append(document.getStartPage()).append(
                            " end: ").append(document.getEndPage());
            this.loggingHandler.log(builder.toString());
        }
    }
}
