/*
 * Runs a catalog export one variant at a time. For each kav key taken from curVariants,
 * collectKeys gathers the keys of articles, elements, article assignments, components, documents,
 * pagination and prices through the StandardExportFilter. doFilter combines these keys into
 * DatasetKeyLine records held in keyLines. processDatasets then loads the data behind each key
 * line and passes it to the LineWriter, which startExport builds before any variant runs.
 * Progress, the warning and error counters, the stop flag and many bounded caches are shared
 * across variants, while keyLines, pagMap, pagesToDokData and the attribute maps are reset for
 * each variant.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.io.CMBufferedWriter;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.export.dataprovider.ISingleDataLoader;
import com.drasalor.lago.lfc.export.dataprovider.SingleDataLoader;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.export.event.Envelope;
import com.drasalor.lago.lfc.export.event.IExportListener;
import com.drasalor.lago.lfc.export.event.MessageType;
import com.drasalor.lago.lfc.export.event.ProgressInfo;
import com.drasalor.lago.lfc.export.event.ProgressStep;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.export.standard.config.StandardExportConfig;
import com.drasalor.lago.lfc.export.standard.filter.StandardExportFilter;
import com.drasalor.lago.lfc.export.standard.filter.StandardExportFilter.AttributeRecord;
import com.drasalor.lago.lfc.export.standard.writer.DatasetKeyLine;
import com.drasalor.lago.lfc.export.standard.writer.DatasetKeyLines;
import com.drasalor.lago.lfc.export.standard.writer.LineWriter;
import com.drasalor.lago.lfc.export.standard.writer.NameValue;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own listener. The constructor registers the instance through register(this), and
 * receive then counts warnings and errors and sets the stop flag that isExportCancelled reads. The
 * public name lookups cache what they load; those that catch ComoException report it as an ERROR
 * envelope and return an empty or default value.
 */
public class StandardExport implements StdExportListener {

    /**
     * Upper bound for the element and article caches below, which drop their oldest inserted entry
     * once they grow past it. collectKeys bulk-loads articles only while the article cache holds
     * fewer entries than this, and processArticles passes the same bound to fillArticleCache.
     */
    public static final int MAX_SIZE_ART_CACHE = 100000;
    /**
     * Upper bound shared by the smaller bounded caches: the wob, abp, zpl, sta, obz, str,
     * component pagination and data set maps. Each one evicts its oldest inserted entry as soon as
     * it holds more than 1000.
     */
    private static final int ELDEST_ENTRY_MAX_SIZE = 1000;
    private boolean scriptingEnabled = true;
    private final StdExportEventHandler event;
    private int numWarnings;
    private int numErrors;
    /**
     * Time in milliseconds of the last PROGRESS message pushed to exportListener. setProgress
     * pushes again only when more than 1999 ms have passed, and because this starts at 0 the first
     * call pushes at once.
     */
    private long lastTimeProgressWritten;
    private SquinchSettings squinchSettings = null;
    /**
     * Set by abortExport and by receive on UNRECOVERABLE or USERCANCEL envelopes. Nothing in this
     * class resets it, so once it is set every later isExportCancelled call returns true.
     */
    private final AtomicBoolean stopExport = new AtomicBoolean(false);
    // Config, Filter
    private StandardExportConfig config;
    private final SingleDataLoader dataLoader;
    private StandardExportFilter filter;
    private final IMasterDataAccessor masterDataAccessor;
    private DatasetKeyLines keyLines;
    private File logging;
    private boolean catalogWideExport = false;
    private List<KatKeyObj> listOfKatKeys = new ArrayList<KatKeyObj>();
    private List<KavKeyObj> listOfKavKeys = new ArrayList<KavKeyObj>();
    private List<String> listOfKvtNames = new ArrayList<String>();
    /**
     * Offset used by globalProgess to place the current variant's progress within the whole run.
     * startExportImpl starts it at -1 and raises it only when a variant's catalog differs from the
     * catalog the previous pass left in config.
     */
    private int catalogIteration;
    private boolean variantWideExport;
    private KatData catalog;
    private KavData kavData;
    private final java.io.File exportFile;
    private final Map<KypKeyObj, KypData> mapKypKeyKypData = new HashMap<KypKeyObj, KypData>();
    private final BufferedWriter bufferedWritter;
    private LineWriter writer;
    /**
     * Whether differential keys are used. It is decided in the constructor and read by collectKeys
     * and doFilter to choose the diff article and element keys over the full ones.
     */
    private boolean doDiff = false;
    /**
     * Milestone flags for doProgress. Each loop that reports percentages clears all four first, so
     * each milestone message is sent at most once per loop.
     */
    private boolean reached25 = false;
    private boolean reached50 = false;
    private boolean reached75 = false;
    private boolean reached100 = false;
    /**
     * Progress of the current variant on a 0 to 100 scale. collectKeys adds 5 per finished phase,
     * the loops in doFilter and processDatasets spread the remainder, and doExportCatalogVariant
     * resets it to 0 for the next variant.
     */
    private float progress = 0;
    /**
     * Share of progress given to the element loop in doFilter. collectKeys computes it as one
     * seventh of what is left below 100.
     */
    private int progressCorridorDoFilter;
    private String catalogName = "catName";
    /**
     * Separator placed between several values written into one field, for example the user
     * assignment names or the template names of an element.
     */
    private final String INFIELD_SEPARATOR = "|";
    private RakData componentCategory = null;
    private final Map<Integer, String> atyKeyToName = new HashMap<Integer, String>();
    private Date start;
    private final IPlaceholderDataProvider placeholderDataProvider;
    /**
     * Rows collected across all variants when config asks for variant compression. processLine
     * appends one row string per key line here and the matching kvt name to variantList at the
     * same position. startExportImpl compresses and writes the rows once, after the last variant.
     */
    private List<String> exportDataList = new ArrayList<String>();
    private List<String> variantList = new ArrayList<String>();
    private final Map<Integer, String> elementTypesNames = new HashMap<Integer, String>();
    private IStdExportRunner exportListener;
    private final Map<Integer, KvtData> kvtkeyToData = new HashMap<Integer, KvtData>();
    /**
     * Element cache in insertion order that evicts its oldest entry once more than
     * MAX_SIZE_ART_CACHE are held. loadProData also stores null for keys the loader cannot find,
     * so a missing element is queried and reported only once while its entry stays in the cache.
     */
    private final Map<ProKeyObj, ProData> proKeyObjToProData = new LinkedHashMap<ProKeyObj, ProData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<ProKeyObj, ProData> eldest) {
            return size() > MAX_SIZE_ART_CACHE;
        }
    };
    /**
     * Article cache with the same bound. It is filled by processArticles through fillArticleCache,
     * by the bulk load in collectKeys and lazily by loadArtDataIfNeeded. getArticleData returns
     * this live map.
     */
    private final Map<ArtKeyObj, ArtData> artKeyObjToArtData = new LinkedHashMap<ArtKeyObj, ArtData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<ArtKeyObj, ArtData> eldest) {
            return size() > MAX_SIZE_ART_CACHE;
        }
    };
    /**
     * Static switch: when true, startExport returns its result without adding a history entry.
     */
    public static boolean TEST_ENV = false;
    /**
     * Document cache bounded to 10000 entries. collectKeys, doProDocMatch and the document branch
     * of doFilter share it.
     */
    private final Map<DokKeyObj, DokData> dokKeyObjToDokData = new LinkedHashMap<DokKeyObj, DokData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<DokKeyObj, DokData> eldest) {
            return size() > 10000;
        }
    };
    /**
     * Maps a page number to the document that covers that page in the current variant. It is
     * cleared per variant, filled in collectKeys for every page of each document, and extended by
     * getDocumentsOfElement one page at a time.
     */
    Map<Integer, DokData> pagesToDokData = new HashMap<Integer, DokData>();
    /**
     * Prices per article. collectKeys replaces this field with the map returned by
     * processPricesData, so the 5000-entry eviction applies only to the initial empty map.
     */
    Map<ArtKeyObj, List<PrsData>> prsMap = new LinkedHashMap<>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<ArtKeyObj, List<PrsData>> eldest) {
            return size() > 5000;
        }
    };
    /**
     * Lookup caches used by the public name methods below. getWobData stores null results as well,
     * so a key without a wob record is queried only once while its entry is cached.
     */
    private final Map<DataSetKey, WobData> mapDataSetKeyWobData = new LinkedHashMap<DataSetKey, WobData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<DataSetKey, WobData> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    private final Map<WobKeyObj, AbpData> mapWobKeyAbpData = new LinkedHashMap<WobKeyObj, AbpData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<WobKeyObj, AbpData> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    private final Map<WobKeyObj, ZplData> mapWobKeyZplData = new LinkedHashMap<WobKeyObj, ZplData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<WobKeyObj, ZplData> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    private final Map<WobKeyObj, StaData> mapWobKeyStaData = new LinkedHashMap<WobKeyObj, StaData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<WobKeyObj, StaData> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    private final Map<DataSetKey, ObzData[]> mapDataSetKeyObzDatas = new LinkedHashMap<DataSetKey, ObzData[]>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<DataSetKey, ObzData[]> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    /**
     * Section cache keyed by both document keys and element keys, because each getSectionData
     * overload stores its result under the key object of whatever it was given.
     */
    private final Map<DataSetKey, StrData> mapDokKeyStrData = new LinkedHashMap<DataSetKey, StrData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<DataSetKey, StrData> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    /**
     * The caches from here on have no size bound and live for the whole export run.
     */
    private final Map<DokKeyObj, VgbData> map_DokKey_Template = new HashMap<DokKeyObj, VgbData>();
    private final Map<KatKeyObj, VgbData> map_defaultTemplate = new HashMap<KatKeyObj, VgbData>();
    private final Map<RafKeyObj, RafData> map_RafKey_RafData = new HashMap<RafKeyObj, RafData>();
    private final Map<Integer, String> rakToRakbezc = new HashMap<Integer, String>();
    private final Map<KavKeyObj, KvtKeyObj> mapKavKvt = new HashMap<KavKeyObj, KvtKeyObj>();
    /**
     * Maps each article to its component table references for the current variant. collectKeys
     * loads it only when artKOMROW or artKOMCOL columns are configured.
     */
    private ListMap<ArtKeyObj, ArtTableKomRef> artKomRef = new ListMap<ArtKeyObj, ArtTableKomRef>();
    /**
     * Maps each document to its pagination lines, each line being a list of strings. It is cleared
     * per variant, replaced by processPagina, and extended by getCompPagStr for documents that
     * have no pagination.
     */
    Map<DokKeyObj, List<List<String>>> pagMap = new HashMap<>();
    Map<KatKeyObj, KatData> mapOfKatData = new HashMap<>();
    private final Map<Integer, String> abpKeyToAbpBezc = new HashMap<Integer, String>();
    private final Map<KatKeyObj, SaiData> mapKatKeySaiData = new HashMap<KatKeyObj, SaiData>();
    /**
     * Components per element, gathered by processComponents together with their optional exported
     * story. Only add is called on it, and its keys carry the variant, so entries from earlier
     * variants stay.
     */
    private final ListMap<ProKeyObj, KomExpData> komList = new ListMap<ProKeyObj, KomExpData>();
    private final Map<StaKeyObj, StaData> mapStaKeyStaData = new LinkedHashMap<StaKeyObj, StaData>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<StaKeyObj, StaData> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    private static final int PROCESS_BEFORE_DATASETS_LOADING = 60;
    /**
     * Component pagination per element and document pair as produced by getCompPagStr. Each pair
     * is stored under a new two-element array.
     */
    private final Map<Object[], List<List<String>>> cachePagStrForProAndDok = new LinkedHashMap<Object[], List<List<String>>>() {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<Object[], List<List<String>>> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    private final Map<DataSetKey, AbstractDataSet> mapDataSetKeyDataSet = new LinkedHashMap<DataSetKey, AbstractDataSet>() {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<DataSetKey, AbstractDataSet> eldest) {
            return size() > ELDEST_ENTRY_MAX_SIZE;
        }
    };
    /**
     * Variant type assignment of the current pass. It is null during the plain variant pass and is
     * set to each KkzData in turn during the materialized passes.
     */
    private KkzData kkzData;
    /**
     * Variants to export with their KkzData lists. Its key set, sorted by the filter, becomes
     * listOfKavKeys.
     */
    private final ListMap<KavKeyObj, KkzData> curVariants;
    private final boolean exportKkzOnly;
    /**
     * When set, addHistoryEntry reuses this job key instead of creating a new history entry.
     */
    private final UnjKeyObj transferJobKey;
    /**
     * Article assignment keys of the current variant. collectKeys sets them, and doFilter and
     * getArticleAssignments read them.
     */
    private AezKeyObj[] aezKeys;
    /**
     * Group-to-sub-element assignments for all listed variants. processArticlesAssignments or
     * getPpzKeys loads them once, and they are reused afterwards.
     */
    private List<PpzData> ppzKeys;
    private final Map<PageRange, ProData> map_PageRange_PageElement = new HashMap<PageRange, ProData>();
    private final Map<DokKeyObj, ProData> map_DokKey_PageElement = new HashMap<DokKeyObj, ProData>();
    /**
     * Article counts per page. The key is a DokData that carries only the first page, the last
     * page and the variant.
     */
    private final Map<DokData, Integer> map_Arts_Per_Page = new HashMap<DokData, Integer>();
    private Date userDiffDate;
    private final DefaultFormatter formatter;
    private final ReportHandler reportHandler;
    private final ExcelSupport excelSupport;
    private ListMap<ArtKeyObj, ArticleAssetAssignment> articleAssets = new ListMap<ArtKeyObj, ArticleAssetAssignment>();
    private final FileMgr fileMgr;
    private final List<ArtKeyObj> exportArticles;
    private final File tempDir;
    /**
     * Stays null until isDoArtKomRef first runs and then holds its answer for the rest of the
     * instance's life.
     */
    private Boolean doArtKomRef = null;
    /**
     * True when the current variant belongs to a different catalog than the previous pass.
     * doExportCatalogVariant uses it to start a new workbook per project.
     */
    private boolean catalogSwitch;
    /**
     * Diff date that the filter computed at the last catalog change. When no user date is set, it
     * serves as the diff date for the next catalog.
     */
    private Date storedDiffDate;
    /**
     * Attribute maps of the current variant. collectKeys replaces all five with empty maps before
     * filling those whose columns are configured, and handleDocCompression reads them when it
     * writes lines for other variants.
     */
    private Map<PrsKeyObj, String> prsAttributes;
    private Map<ArtKeyObj, Map<Integer, AttributeRecord>> articleAttributes;
    private Map<KavKeyObj, String> kavAttributes;
    private Map<KvtKeyObj, String> kvtAttributes;
    private Map<ProKeyObj, Map<Integer, AttributeRecord>> eleAttributes;

    public AezKeyObj[] getArticleAssignments() {
        return aezKeys;
    }

    /**
     * Returns the assignments whose element key and variant both equal those of the given element
     * key, scanning aezKeys in order. aezKeys holds values only after collectKeys has collected
     * article assignments.
     */
    public List<AezKeyObj> getArticleAssignments(ProKeyObj proKey) {
        List<AezKeyObj> result = new ArrayList<AezKeyObj>();
        for (AezKeyObj aezKey : aezKeys) {
            if (aezKey.getAezprokeyi() == proKey.getProkeyi() && aezKey.getAezkavkeyi() == proKey.getProkavkeyi()) {
                result.add(aezKey);
            }
        }
        return result;
    }

    public Map<ArtKeyObj, ArtData> getArticleData() {
        return artKeyObjToArtData;
    }

    /**
     * Wires the collaborators, resolves the transfer and log paths, decides differential mode and
     * registers the instance as a listener. The filter receives this instance as its cancel
     * listener and the event handler created here as its event handler.
     */
    public StandardExport(ISingleDataLoader dataSetLoader, StandardExportConfig config, StandardExportFilter filter,
            CMBufferedWriter bufWriter, ExcelSupport excelSupport, ReportHandler reportHandler,
            IPlaceholderDataProvider placeholderDataProvider, IMasterDataAccessor masterDataAcc,
            ListMap<KavKeyObj, KkzData> curVariants, boolean exportKkzOnly, UnjKeyObj transferJobKey, Date userDiffDate,
            FileMgr fileMgr, List<ArtKeyObj> exportArticles, File tempDir) {
        this.masterDataAccessor = masterDataAcc;
        this.fileMgr = fileMgr;
        this.curVariants = curVariants;
        this.filter = filter;
        this.filter.setCancelListener(this);
        this.config = config;
        this.exportArticles = exportArticles;
        this.tempDir = tempDir;
        this.bufferedWritter = bufWriter;
        this.excelSupport = excelSupport;
        this.reportHandler = reportHandler;
        this.placeholderDataProvider = placeholderDataProvider;
        this.exportKkzOnly = exportKkzOnly;
        this.transferJobKey = transferJobKey;
        // The formatter takes its locale and date patterns from config, and the attribute loaders
        // later receive it.
        this.formatter = new DefaultFormatter(this.config.getLocale());
        this.formatter.setDateFormat(new SimpleDateFormat(this.config.getUntDateFormat()));
        this.formatter.setDateTimeFormat(new SimpleDateFormat(this.config.getUntDateTimeFormat()));
        // First pass at diff mode: a user diff date counts only when it is not the default date;
        // otherwise userDiffDate is cleared. For example, a default date leaves doDiff false and
        // userDiffDate null.
        if (userDiffDate != null) {
            this.userDiffDate = userDiffDate;
            doDiff = !CMDate.isDefaultDate(userDiffDate);
        }
        if (!doDiff) {
            this.userDiffDate = null;
        }
        // If placeholder resolution fails, the error is logged and exportFile is built from the
        // unresolved transfer path.
        String outFile = this.config.getTransferPath();
        try {
            outFile = this.filter.resolvePlaceholders(this.config, this.config.getTransferPath());
            this.config.setTransferPath(outFile);
        } catch (ComoException e) {
            Logger.APPLICATION.error("Unable to resolve file name token." + e.getMessage(), e);
        }
        this.exportFile = new File(outFile);
        this.event = new StdExportEventHandler();
        this.filter.setEventHandler(this.event);
        // The loader passed in must be a SingleDataLoader, or this cast throws ClassCastException.
        this.dataLoader = (SingleDataLoader) dataSetLoader;
        String logFile = this.config.getLoggingPath();
        try {
            // The log path follows the same rule: if resolution fails, logging still gets a File
            // built from the unresolved path.
            logFile = this.filter.resolvePlaceholders(this.config, this.config.getLoggingPath());
            this.config.setLoggingPath(logFile);
            this.logging = new File(logFile);
        } catch (ComoException e) {
            Logger.APPLICATION.error("Unable to resolve file name token." + e.getMessage(), e);
            this.logging = new File(logFile);
        }
        // Final diff decision, which overrides the first pass. Only a FULL export type with no
        // usable user date turns diff off; any other type, or a user date, turns it on, and an
        // exception while reading the type turns it off. Example: type FULL with a non-default
        // user date gives doDiff true.
        try {
            DifferentialExportTypeEnum diffExportType = this.config.getDifferentialExportType();
            if (diffExportType.equals(DifferentialExportTypeEnum.FULL) && this.userDiffDate == null) {
                doDiff = false;
            } else {
                doDiff = true;
            }
        } catch (Exception e) {
            doDiff = false;
            Logger.APPLICATION.error("Exception on evaluating differential export type.", e);
        }
        // Registers this instance as a listener of event; its receive method counts warnings and
        // errors and sets stopExport.
        register(this);
    }

    /**
     * Builds the LineWriter, runs all variants and closes the log. Any Throwable from the run is
     * printed, reported through closeOnFail, followed by a writer cancel and rethrown as a
     * ComoException of type UNDEFINED. On success it returns one result and, outside TEST_ENV,
     * records a history entry for the exported catalogs.
     */
    public StdExportResult[] startExport() throws ComoException {
        StdExportResult result = null;
        squinchSettings = filter.getSquinchSettings();
        scriptingEnabled = config.isEvaluateScripts();

        // Both separators come from the global central configuration: the writer gets the database
        // separator and the item separator.
        String itemSeparator = MenuTools.getItemSeparator(masterDataAccessor.getGlobalCentralConfigAccessor());
        String dbItemSeparator = MenuTools.getDbItemSeparator(masterDataAccessor.getGlobalCentralConfigAccessor());

        // The scripting flag and squinch settings read just above are fixed into the writer for
        // the whole run, together with the catalog type from config.
        writer = new LineWriter(this, event, config, bufferedWritter, squinchSettings, placeholderDataProvider,
                filter, dataLoader, scriptingEnabled,
                masterDataAccessor.getCatalogTypes().getCatalogType(config.getCatalogType()), dbItemSeparator,
                itemSeparator, fileMgr, tempDir);

        componentCategory = filter.getComponentCategory();

        try {
            result = startExportImpl();
        } catch (Throwable t) {
            t.printStackTrace();
            event.closeOnFail(t);
            writer.cancel();
            throw new ComoException(t.getMessage(), ErrorType.UNDEFINED, t);
        }
        // writer.cancel is also called after a normal run, before the log is closed with the
        // result.
        writer.cancel();
        // A cancelled run returns no result. Its log is closed with a result built here, and no
        // history entry is added.
        if (result == null) {
            event.closeLog(doResult(filter.getCurrentDatabaseDate()));
            return new StdExportResult[0];
        }
        event.closeLog(result);
        if (!TEST_ENV) {
            addHistoryEntry(filter, result, listOfKatKeys, transferJobKey);
        }
        return new StdExportResult[]{result};
    }

    /**
     * Exports every variant in listOfKavKeys in turn. For each variant it resets pagination and
     * key lines and narrows config and filter to that one variant. It runs the plain pass unless
     * exportKkzOnly is set, then one pass per KkzData when variant type assignments are
     * materialized. It returns null only when a materialized pass reports cancellation; compressed
     * rows from all passes are written at the end.
     */
    private StdExportResult startExportImpl() throws ComoException {
        // to avoid using "\" as path separator by windows:
        File outFile = new File(StringTools.searchAndReplace(config.getTransferPath(), "\\", "/"));
        keyLines = new DatasetKeyLines(outFile);

        // The catalog and variant lists are built before the log opens. Their messages are
        // collected and sent right after openLog.
        List<Envelope> messages = checkForCatalogWideExport();
        messages.addAll(checkForVariantWideExport());

        event.openLog(logging.getPath(), config.getEncoding(), filter.getCurrentDatabaseDate(), config.getLocale());
        start = filter.getCurrentDatabaseDate();
        long theStart = System.currentTimeMillis();

        for (Envelope e : messages) {
            event.send(e);
        }

        if (componentCategory != null) {
            event.send(new Envelope(MessageType.INFO,
                    "Use component category " + componentCategory.getRakbezc() + " for component pagination."));
        } else {
            event.send(new Envelope(MessageType.INFO, "Default pagination output will be processed."));
        }

        if (config.isDoPagina()) {
            if (config.isExportDefaultPagina()) {
                event.send(new Envelope(MessageType.INFO, "Default folio will be exported."));
            } else {
                event.send(new Envelope(MessageType.INFO, "Default folio will not be exported."));
            }
        }

        // Example: variants of catalogs 7, 7 and 9, with config catalog 7 at the start, leave
        // catalogIteration at -1 for the first two and raise it to 0 for the third.
        catalogIteration = -1;
        int oldKatKeyi = -1;

        for (KavKeyObj myKav : listOfKavKeys) {
            pagMap.clear();
            kavData = filter.getKavData(myKav);
            if(config.getCatalog() != null && config.getCatalog().getKatkeyi() != kavData.getKavkatkeyi()) {
                catalogIteration++;
            }
            config.setCatalog(new KatKeyObj(kavData.getKavkatkeyi()));          
            // A new diff date is computed only when the catalog key changes between consecutive
            // variants. The user date is preferred; otherwise the date stored for the previous
            // catalog is used.
            if(oldKatKeyi != kavData.getKavkatkeyi()) {
                Date diffDate = userDiffDate;
                if(diffDate == null && storedDiffDate != null) {
                    diffDate = storedDiffDate;
                }
                storedDiffDate = filter.createDiffDate(new KatKeyObj(kavData.getKavkatkeyi()), diffDate);
            }
            oldKatKeyi = kavData.getKavkatkeyi();
            // catalogSwitch compares against the catalog of the previous pass. The first variant
            // always counts as a switch because catalog starts out null.
            KatData newCatalog = getCatalog();
            if (catalog == null || catalog.getKatkeyi() != newCatalog.getKatkeyi()) {
                catalogSwitch = true;
            } else {
                catalogSwitch = false;
            }

            catalog = newCatalog;

            catalogName = catalog.getKatbezc();
            pagesToDokData.clear();
            List<KavKeyObj> temp = new ArrayList<KavKeyObj>();
            temp.add(myKav);
            event.send(new Envelope(MessageType.PROGRESS,
                    "Exporting catalog " + catalogName + " in variant " + filter.getKvtNamesForKavs(temp) + ".",
                    new ProgressInfo(ProgressStep.EXPORT_CATALOG, globalProgess())));

            // From here on, config and filter see only this one variant, and filter and keyLines
            // drop the state of the previous pass.
            config.setCatalogVariants(Arrays.asList(new KkzKeyObj[]{new KkzKeyObj(kavData.getKavkeyi(), kavData.getKavkvtkeyi())}));
            filter.setKavKeys(Arrays.asList(new KavKeyObj[]{myKav}));
            filter.reset();
            keyLines.reset();
            boolean userCanceled = false;
            kkzData = null;

            // The plain pass runs without kkzData. With exportKkzOnly set, only the materialized
            // passes below run.
            if (!exportKkzOnly) {
                doExportCatalogVariant();
            }
            if (userCanceled) {
                return null;
            }

            // Each non-null KkzData of this variant gets its own pass with fresh key lines and
            // kkzData set. Attributes and lines are therefore produced once per variant type
            // assignment.
            if (config.isMaterializeVariantTypeAssignments()) {
                List<KkzData> kkzDatas = curVariants.get(myKav);
                if (kkzDatas != null) {
                    for (KkzData kkz : kkzDatas) {
                        if (kkz != null) {
                            keyLines.reset();
                            kkzData = kkz;
                            userCanceled = doExportCatalogVariant();
                            if (userCanceled) {
                                return null;
                            }
                        }
                    }
                }

            }

        }

        //Export the remaining data which is to be compressed 
        if (!exportDataList.isEmpty()) {
            // Groups the compressed rows by the integer key returned by
            // StdExportCompressVariantsMgr, with untfvsc as the value separator. With a workbook
            // configured, each group gets an increasing index from 0 and the file is written after
            // every group; otherwise each group is written as file lines.
            Map<Integer, List<NameValue>> compressedDataToExport = getCompressedExportData(exportDataList, config.getUntData().getUntfvsc(), variantList);
            if (writer.excelExportConfigured()) {
                int index = 0;
                for (Map.Entry<Integer, List<NameValue>> entry : compressedDataToExport.entrySet()) {
                    writer.excelExportCompressedVariants(entry.getValue(), index);
                    index++;
                    try {
                        writer.writeExcelFile();
                    } catch (IOException e) {
                        Logger.APPLICATION.error("Error occured in StandardExport -> " + e.getMessage());
                    }
                }
            } else {
                for (Map.Entry<Integer, List<NameValue>> entry : compressedDataToExport.entrySet()) {
                    writer.writeIntoFile(entry.getValue());
                }
            }

            exportDataList.clear();
        }
        // Marks the run complete before the final messages. The duration is reported in seconds,
        // so 12345 ms between start and end reads as 12.345.
        progress = 100;
        event.send(new Envelope(MessageType.PROGRESS, "finished writing data for all catalogs",
                new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));

        long theEnd = System.currentTimeMillis();
        Date finish = filter.getCurrentDatabaseDate();
        float theDuration = (float) (theEnd - theStart) / 1000;
        event.send(new Envelope(MessageType.PROGRESS, "Standard export took " + theDuration + " seconds.",
                new ProgressInfo(ProgressStep.EXPORT_CATALOG, globalProgess())));
        return doResult(finish);
    }

    /**
     * Compression is delegated to a new manager built from the collected rows and the variant
     * names, which sit at matching positions.
     */
    private Map<Integer, List<NameValue>> getCompressedExportData(List<String> exportDataList, String valueSeparator, List<String> variantsList) {
        StdExportCompressVariantsMgr compressExport = new StdExportCompressVariantsMgr(exportDataList, valueSeparator, variantsList);
        return compressExport.compressVariantExportData();
    }

    /**
     * @return true if user cancelled
     */
    private boolean doExportCatalogVariant() throws ComoException {
        // only create a new excelSupport/writer if we have an excelConfig
        if (excelSupport != null && (!writer.excelExportConfigured() || config.isCreateOneFilePerVariantCB() || (config.isCreateOneFilePerProjectCB() && catalogSwitch))) {
            // A new workbook starts from the configured template when there is one. An IOException
            // counts as an error and, like a missing template, falls back to a blank XLSX
            // workbook.
            CMWorkbook wb = null;
            try {
                if (excelSupport.template != null) {
                    wb = CMWorkbook.newWorkbook(excelSupport.template);
                    wb.initFromTemplate(true);
                }
            } catch (IOException e) {
                Logger.APPLICATION.error("Unable to init Excel workbook from template", e);
                numErrors++;
            }
            if (wb == null) {
                wb = CMWorkbook.newXLSX();
                wb.initFromTemplate(false);
            }
            // The new support object writes to exportFile; its third argument is true exactly when
            // no template is configured.
            ExcelSupport kavExcelSupport = new ExcelSupport(this.exportFile, wb, excelSupport.template == null,
                    excelSupport.template);
            writer.setExcelSupport(kavExcelSupport);
        }
        // A stop request before key collection cancels the writer and reports true to the caller.
        if (isExportCancelled()) {
            doCancel();
            return true;
        }

        // get keys for every dataset
        collectKeys();
        // Datasets are processed only if key collection was not cancelled. Asset files are
        // exported afterwards only while stopExport is still unset.
        if (!isExportCancelled()) {
            processDatasets();
            if (!stopExport.get()) {
                if (config.isExportAssetFiles()) {
                    writer.exportFilesToDir();
                }
            }
            event.send(new Envelope(MessageType.PROGRESS, "finished writing data",
                    new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
            // Resets progress so the next variant's progress starts again from 0.
            setProgress(0);
            return false;
        } else {
            doCancel();
            return true;
        }
    }

    /**
     * Returns the catalogs of an export. In catalog-wide mode these are the in-work catalogs of
     * the catalog type, narrowed by retainAll to the folder unthirkeyi when that key is non-zero.
     * Otherwise the result holds the configured catalog, or untkatkeyi when none is set or its key
     * is 0. In catalog-wide mode the list may be empty.
     */
    public static List<KatKeyObj> getExportCatalogs(boolean catalogWideExport, KtyKeyObj ktyKey,
                                                    StandardExportConfig config, StandardExportFilter filter) throws ComoException {
        List<KatKeyObj> result = new ArrayList<KatKeyObj>();
        if (catalogWideExport) {
            result = filter.getCatalogsInWorkForKty(ktyKey.getKtykeyi());
            int unthirkeyi = config.getUnt().getUnthirkeyi();
            if (unthirkeyi != 0) {
                List<KatKeyObj> katKeys = filter.getCatalogFolderContent(new HirKeyObj(unthirkeyi, 0), ktyKey,
                        result.toArray(new KatKeyObj[0]));
                result.retainAll(katKeys);
            }
        } else {
            KatKeyObj expCatalog = config.getCatalog();
            if (expCatalog == null || expCatalog.getKatkeyi() == 0) {
                expCatalog = new KatKeyObj(config.getUnt().getUntkatkeyi());
            }
            result.add(expCatalog);
        }
        return result;
    }

    @Override
    public void logProgress(String message, ProgressStep step) {
        event.send(new Envelope(MessageType.PROGRESS, message, new ProgressInfo(step, globalProgess())));
    }

    /**
     * Determines the catalogs to export, loads their data and collects messages
     * about the result.
     *
     * @return the collected messages
     */
    private List<Envelope> checkForCatalogWideExport() throws ComoException {
        List<Envelope> messages = new ArrayList<Envelope>();

        // Bit 1048576 of untflgi switches catalog-wide mode on.
        catalogWideExport = FlagTools.isFlag(config.getUnt().getUntflgi(), 1048576);

        // If the catalog lookup fails, an ERROR message is queued and listOfKatKeys keeps its
        // previous value. On a fresh instance that value is the empty list, so the "no catalogs"
        // error follows as well.
        try {
            listOfKatKeys = getExportCatalogs(catalogWideExport, new KtyKeyObj(config.getUnt().getUntktykeyi()), config,
                    filter);
        } catch (Exception e) {
            messages.add(new Envelope(MessageType.ERROR,
                    "Cannot retrieve catalogs for catalog type wide export: " + e.getLocalizedMessage()));
        }

        if (listOfKatKeys.isEmpty()) {
            messages.add(new Envelope(MessageType.ERROR,
                    "There are no catalogs of the given " + "catalog type with status 'in work'."));
        } else {
            messages.add(new Envelope(MessageType.INFO,
                    "Starting catalog wide export for " + listOfKatKeys.size()
                    + (listOfKatKeys.size() > 1 ? " catalogs: " : " catalog: ") + listOfKatKeys));
        }

        // Each listed catalog is loaded once and kept in mapOfKatData.
        for (KatKeyObj k : listOfKatKeys) {
            KatData kat = (KatData) dataLoader.load(k);
            mapOfKatData.put(k, kat);
        }
        return messages;
    }

    /**
     * Sets variantWideExport from bit 512 of untflgi. It builds listOfKavKeys from the curVariants
     * keys in the filter's sort order, along with their kvt names. It adds no messages, so the
     * list it returns is always empty.
     */
    private List<Envelope> checkForVariantWideExport() throws ComoException {
        List<Envelope> messages = new ArrayList<Envelope>();
        if (FlagTools.isFlag(config.getUnt().getUntflgi(), 512)) {
            variantWideExport = true;
        } else {
            variantWideExport = false;
        }
        this.listOfKavKeys = filter.sort(curVariants.keySet());
        this.listOfKvtNames = filter.getKvtNamesForKavs(this.listOfKavKeys);
        return messages;
    }

    /**
     * Register listener.
     *
     * @param listener
     */
    public void register(IExportListener listener) {
        this.event.register(listener, this);
    }

    /**
     * Unregister listener
     *
     * @param listener
     */
    public void unregister(IExportListener listener) {
        this.event.unregister(listener);
    }

    /**
     * Sets the stop flag directly and also sends a USERCANCEL envelope, which receive handles by
     * setting the same flag.
     */
    public void abortExport() {
        this.stopExport.set(true);
        this.event.send(new Envelope(MessageType.USERCANCEL, "User cancelled export."));
    }

    /**
     * Adds a history entry to project status overview (status transfer).
     *
     * @param filter
     * @param result
     * @throws ComoException
     */
    private static void addHistoryEntry(StandardExportFilter filter, StdExportResult result,
                                        List<KatKeyObj> exportedProjects, UnjKeyObj transferJobKey) throws ComoException {
        // reuse the given transfer job key, otherwise add a new history entry
        if (transferJobKey != null) {
            result.unjKey = transferJobKey;
        } else {
            result.unjKey = filter.addHistoryEntry(result.getExportFile().getPath(), result.getLogFile().getPath(),
                result.getExportStartDate(), result.getExportFinishDate(), result.numErrors(), result.numWarnings());
        }
        // now, add entries for projects to history
        filter.addProjectHistoryLink(result.unjKey, exportedProjects);
    }

    /**
     * Overall progress across variants: the current progress plus 100 per catalogIteration,
     * integer-divided by the number of variants (at least 1). Example: progress 50,
     * catalogIteration 1 and 4 variants give (50 + 100) / 4 = 37.
     */
    private int globalProgess() {
        return (int) (progress + catalogIteration * 100) / (listOfKavKeys.size() > 0 ? listOfKavKeys.size() : 1);
    }

    /**
     * Builds the result from the key line file and the log file with their existence flags. It
     * adds the start and finish dates, the warning and error counters, the lines written and the
     * scripting time of writer and filter together. keyLines and writer must already exist, which
     * holds once startExportImpl has created keyLines.
     */
    public StdExportResult doResult(Date finish) {

        return new StdExportResult(keyLines.getFile(), keyLines.getFile().exists(), logging, logging.exists(), start,
            finish,
            this.numWarnings, this.numErrors, false, this.writer.getLinesWritten(),
            writer.getDurationScripting() + filter.getScriptingDur(), getExportFile().getName());
    }

    /**
     * Collects all keys of the current variant and hands them to doFilter. The phases follow
     * config flags in a fixed order: catalog, articles with attributes and assets, kav and kvt
     * attributes, elements, assignments, bulk article load, components, documents and pagination,
     * prices, then component references. On a stop request, checkCancel between phases cancels the
     * writer; doExportCatalogVariant checks again after this method returns.
     */
    private void collectKeys() throws ComoException {
        ArtKeyObj[] artKeys = null;
        ArtKeyObj[] artKeysDiff = null;
        articleAttributes = new HashMap<ArtKeyObj, Map<Integer, AttributeRecord>>();
        kavAttributes = new HashMap<KavKeyObj, String>();
        kvtAttributes = new HashMap<KvtKeyObj, String>();
        prsAttributes = new HashMap<PrsKeyObj, String>();
        eleAttributes = new HashMap<ProKeyObj, Map<Integer, AttributeRecord>>();
        ProKeyObj[] proKeys = null;
        ProKeyObj[] proKeysDiff = null;
        DokKeyObj dokKeys[] = null;
        KatData catalog = null;
        checkCancel();

        // evaluate catalog:
        if (config.isDoCatalog()) {
            // This local catalog shadows the field and is loaded only when doCatalog is set, so
            // key lines carry a catalog only in that case.
            if (config.getCatalog() != null) {
                catalog = (KatData) dataLoader.load(config.getCatalog());
            }
        }

        checkCancel();

        // load artKeys once
        if (config.isDoArtAssign() || config.isDoArticle() || config.isDoPrice()) {
            // Full article keys are always loaded. With doDiff the diff keys are loaded as well,
            // for filterByDiffDate and the article branch of doFilter.
            artKeys = processArticles(false);

            checkCancel();
            if (doDiff) {
                artKeysDiff = processArticles(true);
            }
            checkCancel();
            // Each finished phase adds 5 to progress. Example: with every phase active, progress
            // reaches 40 before doFilter and leaves 60 for the loops.
            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting article keys", new ProgressInfo(
                    ProgressStep.EXPORT_ARTICLES, globalProgess())));

            // get article attributes
            if (isDoArticleAttributes()) {
                articleAttributes = processArticleAttributes(artKeys, placeholderDataProvider, formatter, scriptingEnabled);
                checkCancel();
            }

            // load artASSET data
            boolean isExportArticleAssetData = false;
            // Column indexes from 1 to the last key are checked, and gaps in the fields map are
            // skipped; any column whose full name contains artASSET turns asset loading on.
            for (int col = 1; col < config.getFieldsMap().lastKey() + 1; col++) {
                if (config.getFieldsMap().containsKey(col)
                        && config.getFieldsMap().get(col).getFullName().contains("artASSET")) {
                    isExportArticleAssetData = true;
                }
            }
            // Asset assignments are needed for artASSET columns or for copying asset files along
            // with the articles.
            if ((isExportArticleAssetData || (config.isDoArticle() && config.isExportAssetFiles()))) {
                articleAssets = processArticleAssets(artKeys);
                event.send(new Envelope(MessageType.PROGRESS, "finished collecting article asset assignments",
                        new ProgressInfo(ProgressStep.EXPORT_ASSETS, globalProgess())));
                checkCancel();
            }

            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting article attributes",
                    new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
        }

        if (isDoKavAttributes()) {
            kavAttributes = processKavAttributes(kavData.createKeyObj(), kkzData, placeholderDataProvider, formatter,
                    scriptingEnabled);
            checkCancel();
        }

        if (isDoKvtAttributes()) {
            kvtAttributes = processKvtAttributes(new KvtKeyObj(kavData.getKavkvtkeyi()), placeholderDataProvider,
                    formatter, scriptingEnabled);
            checkCancel();
        }

        checkCancel();
        // evaluate assignments and products

        if (config.isDoElement() || config.isDoComponent() || (config.isDoDocument() && config.isDoArticle())
                || (config.isDoPagina() && componentCategory != null)) {
            // Element keys are needed for element, component, document-with-article or component
            // pagination output. With doDiff the diff element keys are loaded as well.
            proKeys = processElements(false);
            checkCancel();
            if (doDiff) {
                proKeysDiff = processElements(true);
            }

            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting element keys",
                    new ProgressInfo(ProgressStep.EXPORT_PRODUCTS, globalProgess())));
            checkCancel();

            if (config.isDoElement()) {

                // All element data is bulk-loaded into the bounded element cache, so later
                // loadProData calls can take it from there.
                List<DataSet> allElements = this.dataLoader.loadAll(Arrays.asList(proKeys));
                for (DataSet a : allElements) {
                    ProData p = (ProData) a;
                    this.proKeyObjToProData.put(p.createKeyObj(), p);
                }
                checkCancel();
            }
            if (config.isDoElement() && isDoElementAttributes()) {
                eleAttributes = processEleAttributes(proKeys, placeholderDataProvider, formatter, scriptingEnabled);
                checkCancel();
            }
        }

        if (config.isDoArticle() || config.isDoArtAssign() || config.isDoPrice()) {
            // Assignment keys are collected whenever article, assignment or price output is on,
            // using the element keys gathered above. Group elements inherit assignments inside
            // processArticlesAssignments.
            aezKeys = processArticlesAssignments(proKeys);

            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting article assignments",
                    new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
            checkCancel();
        }

        // Articles already cached with non-null data are skipped and the rest are loaded in one
        // call. The step runs only while the cache holds fewer than MAX_SIZE_ART_CACHE entries.
        if (config.isDoArticle() && this.artKeyObjToArtData.keySet().size() < MAX_SIZE_ART_CACHE) {
            List<ArtKeyObj> theArtKeys = Arrays.asList(artKeys);
            List<ArtKeyObj> loadNow = new ArrayList<ArtKeyObj>();
            List<ArtKeyObj> alreadyLoaded = new ArrayList<ArtKeyObj>();
            for (ArtKeyObj a : this.artKeyObjToArtData.keySet()) {
                if (this.artKeyObjToArtData.get(a) != null) {
                    alreadyLoaded.add(a);
                }
            }
            for (ArtKeyObj a : theArtKeys) {
                if (!alreadyLoaded.contains(a)) {
                    loadNow.add(a);
                }
            }
            List<DataSet> bulkArticles = this.dataLoader.loadAll(loadNow);
            for (DataSet a : bulkArticles) {
                ArtData art = (ArtData) a;
                this.artKeyObjToArtData.put(art.createKeyObj(), art);
            }

            checkCancel();
        }

        if (config.isDoComponent()) {
            // Component collection takes its diff mode from config.isDifferentialExport rather
            // than from doDiff.
            this.processComponents(config.isDifferentialExport(), proKeys, proKeysDiff);
            setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting component keys",
                    new ProgressInfo(ProgressStep.EXPORT_COMPONENTS, globalProgess())));
            checkCancel();
        }

        if (config.isDoDocument() || config.isDoPagina()) {
            dokKeys = processDocuments();
            checkCancel();
            int noDoks = 0;
            if (dokKeys != null) {
                noDoks = dokKeys.length;
            }

            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting document keys: " + noDoks,
                    new ProgressInfo(ProgressStep.EXPORT_DOCUMENTS, globalProgess())));

            if (config.isDoPagina()) {
                pagMap = processPagina(dokKeys); // for default pagination
                checkCancel();

                this.setProgress(progress += 5);
                event.send(new Envelope(MessageType.PROGRESS, "finished collecting pagination information",
                        new ProgressInfo(ProgressStep.EXPORT_DOCUMENTS, globalProgess())));
            }
            // Cached documents feed pagesToDokData at once; the rest go to shopList and are loaded
            // in one call. Each document maps every page from doksnei to doksnli, so a document on
            // pages 5 to 8 fills pages 5, 6, 7 and 8, and a later document sharing a page replaces
            // it there. Cancellation is polled every 100 documents.
            List<DokKeyObj> shopList = new ArrayList<DokKeyObj>();
            for (int i = 0; dokKeys != null && i < dokKeys.length; i++) {
                if (i % 100 == 0) {
                    checkCancel();
                }
                DokData dokData = dokKeyObjToDokData.get(dokKeys[i]);
                if (dokData == null) {
                    shopList.add(dokKeys[i]);
                } else {
                    for (int j = dokData.getDoksnei(); j <= dokData.getDoksnli(); j++) {
                        pagesToDokData.put(j, dokData);
                    }
                }
            }
            List<DataSet> loadedDoks = dataLoader.loadAll(shopList);
            if (loadedDoks != null && !loadedDoks.isEmpty()) {
                for (DataSet d : loadedDoks) {
                    DokData dokData = (DokData) d;
                    this.dokKeyObjToDokData.put(dokData.createKeyObj(), dokData);
                    for (int j = dokData.getDoksnei(); j <= dokData.getDoksnli(); j++) {
                        pagesToDokData.put(j, dokData);
                    }
                }
            }
        }
        checkCancel();

        // Prices use the article keys collected above. When that produced none, article keys are
        // collected again before the prices are loaded.
        if (config.isDoPrice() && artKeys != null && artKeys.length > 0) {
            prsMap = processPricesData(artKeys);

            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting prices",
                    new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
            checkCancel();
        } else if (config.isDoPrice()) {
            artKeys = processArticles(false);

            prsMap = processPricesData(artKeys);

            this.setProgress(progress += 5);
            event.send(new Envelope(MessageType.PROGRESS, "finished collecting prices",
                    new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
            checkCancel();
        }

        if (config.isDoPrice() && isDoPrsAttributes()) {
            prsAttributes = processPrsAttributes(prsMap, placeholderDataProvider, formatter, scriptingEnabled);
            checkCancel();
        }

        checkCancel();

        // With doDiff only the diff element keys reach doFilter, while the full keys were still
        // used above for attributes, assignments and components.
        ProKeyObj[] theProKeys = null;
        if (doDiff) {
            theProKeys = proKeysDiff;
        } else {
            theProKeys = proKeys;
        }
        checkCancel();

        // Example: progress 40 gives (100 - 40) / 7 = 8.57, which is truncated to 8.
        progressCorridorDoFilter = (int) ((int) (100 - progress) * 1.0f / 7.0f);

        // References are fetched only when artKOMROW or artKOMCOL columns exist, and doFilter then
        // skips articles that have none.
        if (isDoArtKomRef()) {
            artKomRef = getArticleComponentTableReferences(artKeys);
        }

        checkCancel();

        doFilter(theProKeys, eleAttributes, aezKeys, artKeys, artKeysDiff, articleAttributes, dokKeys, pagMap, prsMap,
                catalog, kavAttributes, kvtAttributes, prsAttributes);

        event.send(new Envelope(MessageType.PROGRESS, "finished arranging keys",
                new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
    }

    /**
     * Processes the internal table of assigned assets into a list per article.
     *
     * @param artKeys
     * @return asset assignments per article
     * @throws ComoException
     */
    private ListMap<ArtKeyObj, ArticleAssetAssignment> processArticleAssets(ArtKeyObj[] artKeys) throws ComoException {
        // The number of configured fields whose name contains ASSET is passed to loadAssets. The
        // returned assignments are grouped by article key in the order received.
        int cntAssets = 0;
        for (Integer col : config.getFieldsMap().keySet()) {
            TransferField field = config.getFieldsMap().get(col);
            if (field != null && field.getFieldName().contains("ASSET")) {
                cntAssets++;
            }
        }

        List<ArticleAssetAssignment> assets = filter.loadAssets(artKeys, cntAssets);
        ListMap<ArtKeyObj, ArticleAssetAssignment> map = new ListMap<ArtKeyObj, ArticleAssetAssignment>();

        for (ArticleAssetAssignment a : assets) {
            map.add(a.artKey, a);
        }
        return map;
    }

    private ListMap<ArtKeyObj, ArtTableKomRef> getArticleComponentTableReferences(ArtKeyObj[] artKeys)
            throws ComoException {
        return filter.getArticleComponentTableReferences(artKeys);
    }

    /**
     * Returns true at the first configured column whose full name starts with artATTRIB. The kav,
     * kvt, prs and pro checks below use the same scan, each with its own prefix.
     */
    private boolean isDoArticleAttributes() {
        SortedMap<Integer, TransferField> map = config.getFieldsMap();
        for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Integer set = iter.next();
            TransferField val = map.get(set);
            if (val.getFullName().startsWith("artATTRIB")) {
                return true;
            }
        }
        return false;
    }

    private boolean isDoKavAttributes() {
        SortedMap<Integer, TransferField> map = config.getFieldsMap();
        for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Integer set = iter.next();
            TransferField val = map.get(set);
            if (val.getFullName().startsWith("kavATTRIB")) {
                return true;
            }
        }
        return false;
    }

    private boolean isDoKvtAttributes() {
        SortedMap<Integer, TransferField> map = config.getFieldsMap();
        for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Integer set = iter.next();
            TransferField val = map.get(set);
            if (val.getFullName().startsWith("kvtATTRIB")) {
                return true;
            }
        }
        return false;
    }

    private boolean isDoPrsAttributes() {
        SortedMap<Integer, TransferField> map = config.getFieldsMap();
        for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Integer set = iter.next();
            TransferField val = map.get(set);
            if (val.getFullName().startsWith("prsATTRIB")) {
                return true;
            }
        }
        return false;
    }

    public boolean isDoElementAttributes() {
        SortedMap<Integer, TransferField> map = config.getFieldsMap();
        for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Integer set = iter.next();
            TransferField val = map.get(set);
            if (val.getFullName().startsWith("proATTRIB")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same kind of prefix scan for artKOMROW or artKOMCOL only once and remembers the
     * answer in doArtKomRef, so a config replaced later through setConfig does not change it.
     */
    private boolean isDoArtKomRef() {
        if (doArtKomRef != null) {
            return doArtKomRef.booleanValue();
        }
        SortedMap<Integer, TransferField> map = config.getFieldsMap();
        for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Integer set = iter.next();
            TransferField val = map.get(set);
            if (val.getFullName().startsWith("artKOMROW") || val.getFullName().startsWith("artKOMCOL")) {
                doArtKomRef = Boolean.valueOf(true);
                break;
            }
        }
        if (doArtKomRef == null) {
            doArtKomRef = Boolean.valueOf(false);
        }
        return doArtKomRef.booleanValue();
    }

    /**
     * Cancellation only cancels the writer; callers return right after calling it.
     */
    private void doCancel() {
        this.writer.cancel();
    }

    /**
     * Retrieves filtered datasets, creates keylines from it and adds it to the
     * list of keyLines
     */
    private void doFilter(ProKeyObj[] proKeys,
                          Map<ProKeyObj, Map<Integer, AttributeRecord>> eleAttributes, AezKeyObj[] aezKeys,
                          ArtKeyObj[] inputArtKeys, ArtKeyObj[] artKeysDiff,
                          Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttr, DokKeyObj[] dokKeys,
                          Map<DokKeyObj, List<List<String>>> pagMap, Map<ArtKeyObj, List<PrsData>> prsMap, KatData catalog,
                          Map<KavKeyObj, String> kavAttr, Map<KvtKeyObj, String> kvtAttr,
                          Map<PrsKeyObj, String> prsAttr) throws ComoException {

        // Builds key lines through one of five cases: element and assignment keys both present,
        // element keys only, article keys without documents, document keys without articles, or
        // neither, which adds a single catalog or variant line. The first case tests the field
        // aezKeys, not the parameter of the same name.
        ArtKeyObj[] artKeys = inputArtKeys;
        ArtTableKomRef[] artKomRef = null;
        if (proKeys != null && this.aezKeys != null) {
            long startTime = System.currentTimeMillis();

            AezKeyObj[] aezKeysFiltered = this.aezKeys;
            // With doDiff an assignment is kept when its element is among the diff element keys or
            // its article is among the diff article keys.
            if (doDiff) {
                aezKeysFiltered = filterByDiffDate(this.aezKeys, artKeysDiff, proKeys);
            }
            for (int j = 0; j < aezKeysFiltered.length; j++) {
                AezKeyObj currAezKey = aezKeysFiltered[j];
                ProKeyObj currProKey = new ProKeyObj(currAezKey.getAezprokeyi(), currAezKey.getAezkavkeyi());
                // Every 10th assignment the elapsed time is checked, so a PROGRESS message goes
                // out at most every 10 seconds, and cancellation is polled.
                if (j % 10 == 0) {
                    long timeNow = System.currentTimeMillis();
                    if (timeNow - startTime >= 10000) {
                        this.event.send(new Envelope(MessageType.PROGRESS, "Article assignment " + j + " out of "
                                + this.aezKeys.length + " processed.", new ProgressInfo(ProgressStep.EXPORT_ARTICLES,
                                globalProgess())));
                        startTime = System.currentTimeMillis();
                    }
                    if (checkCancel()) {
                        return;
                    }

                }

                ArtKeyObj currArtKey = new ArtKeyObj(currAezKey.getAezartkeyi(), currAezKey.getAezkavkeyi());
                // With component reference columns, assignments whose article has no reference are
                // skipped entirely.
                if (isDoArtKomRef()) {
                    artKomRef = getArtKomRef(currArtKey);
                    if (artKomRef == null) {
                        continue;
                    }
                }

                ProData proData = null;
                proData = loadProData(currProKey);
                // Reads as (no document output and no pagination output) or element not found;
                // both cases take the no-document path. Example: doDocument is true but the
                // element cannot be loaded, so the assignment still gets document-free lines. In
                // component mode there is one line per component, and an element without
                // components gets none.
                if (!config.isDoDocument() && !config.isDoPagina() || proData == null) {
                    if (config.isDoComponent()) {
                        List<KomExpData> komData = komList.get(currProKey);
                        if (komData != null && !komData.isEmpty()) {
                            for (KomExpData komExp : komData) {
                                createLines1(currProKey, eleAttributes, currArtKey, artAttr, prsMap, catalog, komExp,
                                        kavAttr, kvtAttr, prsAttr, artKomRef);
                            }
                        }
                    } else {
                        createLines1(currProKey, eleAttributes, currArtKey, artAttr, prsMap, catalog, null, kavAttr,
                                kvtAttr, prsAttr, artKomRef);
                    }
                } else {
                    // Otherwise lines are written for each document overlapping the element's
                    // pages. Their pagination is component pagination when a component category is
                    // set, else the default pagination of that document.
                    List<DokData> doksForElement = getDocumentsOfElement(proData);
                    for (DokData dok : doksForElement) {
                        if (dok != null) {
                            List<List<String>> pagStr = new ArrayList<List<String>>();
                            if (config.isDoPagina()) {
                                if (componentCategory != null) {
                                    pagStr = getCompPagStr(currProKey, dok.createKeyObj());
                                } else if (pagMap != null) {
                                    pagStr = pagMap.get(dok.createKeyObj());
                                }
                            }
                            if (config.isDoComponent()) {
                                List<KomExpData> komData = komList.get(currProKey);
                                if (komData != null && !komData.isEmpty()) {
                                    for (KomExpData komExp : komData) {

                                        createLines(currProKey, eleAttributes, currArtKey, artAttr, prsMap, catalog, dok,
                                                pagStr, komExp, kavAttr, kvtAttr, prsAttr, artKomRef);
                                    }
                                }
                            } else {
                                createLines(currProKey, eleAttributes, currArtKey, artAttr, prsMap, catalog, dok, pagStr, null,
                                        kavAttr, kvtAttr, prsAttr, artKomRef);
                            }
                        }
                    }
                }
            }
        } else if (proKeys != null) {
            reached100 = false;
            reached75 = false;
            reached50 = false;
            reached25 = false;
            int iMax = 1;
            if (proKeys.length > 0) {
                iMax = proKeys.length;
            }
            // Example: a corridor of 8 spread over 200 elements adds 0.04 per element.
            float stepSize = (float) progressCorridorDoFilter / (float) iMax;
            try {
                if (stepSize < 0) {
                    throw new Exception();
                }
            } catch (Exception e) {
                Logger.APPLICATION.error(e.getMessage());
            }

            long startTime = System.currentTimeMillis();

            for (int i = 0; i < proKeys.length; i++) {
                ProKeyObj currProKey = proKeys[i];
                List<KomExpData> komData = null;
                if (proKeys.length > 0) {
                    komData = komList.get(proKeys[i]);
                }

                if (i % 10 == 0) {
                    long timeNow = System.currentTimeMillis();
                    if (timeNow - startTime >= 10000) {
                        event.send(new Envelope(MessageType.PROGRESS, "Element " + i + " out of " + proKeys.length
                                + " processed.", new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
                        startTime = System.currentTimeMillis();
                    }
                }

                if ((i % 10 == 0) && isExportCancelled()) {
                    doCancel();
                    return;
                }

                // Applies when there are no assignment keys, or no article keys, or the element is
                // a page element while page elements are exported. Such elements are matched
                // against documents when document keys exist and get element-only lines otherwise.
                if (aezKeys == null || artKeys == null || config.isDoPageElements() && isPageElement(currProKey)) {
                    if (dokKeys != null) {
                        for (int j = 0; j < dokKeys.length; j++) {
                            // Each overlapping document gets one line per pagination line, or one
                            // line without pagination when it has none. In component mode each of
                            // these lines is repeated once per component.
                            if (doProDocMatch(currProKey, dokKeys[j])) {
                                List<List<String>> pagStr = new ArrayList<List<String>>();
                                if (componentCategory != null) {
                                    pagStr = getCompPagStr(currProKey, dokKeys[j]);
                                } else if (pagMap != null) {
                                    pagStr = pagMap.get(dokKeys[j]);
                                }
                                if (pagStr != null && !pagStr.isEmpty()) {
                                    for (List<String> pagLine : pagStr) {
                                        if (config.isDoComponent()) {
                                            if (komData != null && !komData.isEmpty()) {
                                                for (KomExpData k : komData) {
                                                    createLines(currProKey, aezKeys, artKeys, dokKeys, catalog, j, pagLine,
                                                            k, kavAttr, kvtAttr, artKomRef);
                                                }
                                            }
                                        } else {
                                            createLines(currProKey, aezKeys, artKeys, dokKeys, catalog, j, pagLine, null,
                                                    kavAttr, kvtAttr, artKomRef);
                                        }

                                    }
                                } else {
                                    if (config.isDoComponent()) {
                                        if (komData != null && !komData.isEmpty()) {
                                            for (KomExpData k : komData) {
                                                createLines(currProKey, aezKeys, artKeys, dokKeys, catalog, j, null, k,
                                                        kavAttr, kvtAttr, artKomRef);
                                            }
                                        }
                                    } else {
                                        createLines(currProKey, aezKeys, artKeys, dokKeys, catalog, j, null, null, kavAttr,
                                                kvtAttr, artKomRef);
                                    }
                                }
                                // Once the last element has matched the last document, the method
                                // returns at once and skips the progress updates of that
                                // iteration.
                                if (i == proKeys.length - 1 && j == dokKeys.length - 1) {
                                    return;
                                }
                            }
                        }
                    } else {
                        // Article or article assignment or element
                        if (config.isDoComponent()) {
                            if (komData != null && !komData.isEmpty()) {
                                for (KomExpData k : komData) {
                                    createLines(proKeys[i], eleAttributes, aezKeys, artKeys, catalog, k, kavAttr, kvtAttr,
                                            artKomRef);
                                }
                            }
                        } else {
                            // no pagination, no article related stuff and no
                            // document:
                            createLines(proKeys[i], eleAttributes, aezKeys, artKeys, catalog, null, kavAttr, kvtAttr,
                                    artKomRef);

                        }
                    }
                }
                // Each iteration adds stepSize after doProgress until reached100 is set at the
                // last index, and the last index adds one extra step first. Example: 4 elements
                // with step 2: indexes 0 to 2 add 6 and index 3 adds 2 before doProgress sets
                // reached100, for 8 in total.
                if (i == iMax - 1) {
                    setProgress(progress += stepSize);
                }

                doProgress(iMax, i, "finished arranging keys");

                if (reached100 == false) {
                    setProgress(progress += stepSize);
                }
            }
        } else if (artKeys != null && dokKeys == null) {
            // With doDiff the diff article keys replace the full ones when there are fewer of
            // them.
            if (doDiff && (artKeysDiff.length < artKeys.length)) {
                artKeys = artKeysDiff;
            }
            if (artKeys.length == 0) {
                event.send(new Envelope(MessageType.PROGRESS, "No articles to export.",
                        new ProgressInfo(ProgressStep.EXPORT_ARTICLES, globalProgess())));
                return;
            }
            int maxArtCount = 1;
            if (artKeys.length > 0) {
                maxArtCount = artKeys.length;
            }
            // This is an integer step: 10 articles give 4 each, and more than 40 articles give 0.
            int stepSize = 40 / maxArtCount;
            reached100 = false;
            reached75 = false;
            reached50 = false;
            reached25 = false;

            for (int i = 0; i < artKeys.length; i++) {
                if (isExportCancelled()) {
                    doCancel();
                    return;
                }

                if (isDoArtKomRef()) {
                    artKomRef = getArtKomRef(artKeys[i]);
                    if (artKomRef == null) {
                        continue;
                    }
                }

                // In price mode an article gets one line per price, or one line without a price
                // when it has none. If prsMap is null, no line is added for the article.
                if (config.isDoPrice()) {
                    if (prsMap != null) {
                        List<PrsData> prsData = prsMap.get(artKeys[i]);
                        if (prsData != null && !prsData.isEmpty()) {
                            for (PrsData p : prsData) {
                                keyLines.addLine(new DatasetKeyLine(null, null,
                                        config.isDoArticle() ? artKeys[i] : null, artAttr.get(artKeys[i]), null, p,
                                        null, catalog, null, kavAttr.get(this.kavData.createKeyObj()), kvtAttr
                                        .get(new KvtKeyObj(this.kavData.getKavkvtkeyi())),
                                        prsAttr.get(p.createKeyObj()),
                                        config.isDoArticle() ? articleAssets.get(artKeys[i])
                                                : null, artKomRef));
                            }
                        } else {
                            keyLines.addLine(new DatasetKeyLine(null, null,
                                    config.isDoArticle() ? artKeys[i] : null, artAttr.get(artKeys[i]), null,
                                    null, null, catalog, null, kavAttr.get(this.kavData.createKeyObj()), kvtAttr
                                    .get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null,
                                    config.isDoArticle() ? articleAssets.get(artKeys[i])
                                            : null, artKomRef));
                        }
                    }
                } else {
                    keyLines.addLine(new DatasetKeyLine(null, null, config.isDoArticle() ? artKeys[i] : null,
                            artAttr.get(artKeys[i]), null, null, null, catalog, null,
                            kavAttr.get(this.kavData.createKeyObj()),
                            kvtAttr.get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null,
                            config.isDoArticle() ? articleAssets.get(artKeys[i]) : null, artKomRef));
                }
                if (i == maxArtCount - 1) {
                    setProgress(progress += stepSize);
                }
                doProgress(maxArtCount, i, "finished arranging keys");

                if (reached100 == false) {
                    setProgress(progress += stepSize);
                }
            }
        } else if (artKeys == null && dokKeys != null) {
            // Adds one line per pagination line of each document, or one line without pagination.
            // Documents are taken from the cache or loaded and cached, and these lines carry no
            // element, article or price keys.
            reached100 = false;
            reached75 = false;
            reached50 = false;
            reached25 = false;

            int iMax = 1;
            if (dokKeys.length > 0) {
                iMax = dokKeys.length;
            }
            int stepSize = 40 / iMax;

            for (int i = 0; i < dokKeys.length; i++) {
                if (isExportCancelled()) {
                    doCancel();
                    return;
                }

                List<List<String>> pagStr = new ArrayList<List<String>>();
                if (pagMap != null) {
                    pagStr = pagMap.get(dokKeys[i]);
                }
                if (pagStr != null && !pagStr.isEmpty()) {
                    for (List<String> pagLine : pagStr) {
                        DokData dokData = null;
                        if ((dokData = this.dokKeyObjToDokData.get(dokKeys[i])) == null) {
                            dokData = (DokData) dataLoader.load(dokKeys[i]);
                            this.dokKeyObjToDokData.put(dokKeys[i], dokData);
                        }
                        keyLines.addLine(new DatasetKeyLine(null, null, null, null, dokData, null, pagLine,
                                catalog, null, kavAttr.get(kavData.createKeyObj()),
                                kvtAttr.get(new KvtKeyObj(kavData.getKavkvtkeyi())), null, null));
                    }
                } else {
                    DokData dokData = null;
                    if ((dokData = this.dokKeyObjToDokData.get(dokKeys[i])) == null) {
                        dokData = (DokData) this.dataLoader.load(dokKeys[i]);
                        this.dokKeyObjToDokData.put(dokKeys[i], dokData);
                    }
                    keyLines.addLine(new DatasetKeyLine(null, null, null, null, dokData, null, null, catalog,
                            null, kavAttr.get(kavData.createKeyObj()),
                            kvtAttr.get(new KvtKeyObj(kavData.getKavkvtkeyi())), null, null));
                }
                if (i == iMax - 1) {
                    setProgress(progress += stepSize);
                }
                doProgress(iMax, i, "finished arranging keys");
                if (reached100 == false) {
                    setProgress(progress += stepSize);
                }
            }
        } else {
            // When no keys were collected, this still adds a catalog line, or at least one variant
            // line.
            if (catalog != null) {
                keyLines.addLine(new DatasetKeyLine(null, null, null, null, null, null, null, catalog, null, kavAttr
                        .get(kavData.createKeyObj()),
                        kvtAttr.get(new KvtKeyObj(kavData.getKavkvtkeyi())), null, null));
            } else {
                if (kavData != null) { // we need at least one record
                    keyLines.addLine(new DatasetKeyLine(null, null, null, null, null, null, null, null, null,
                            kavAttr.get(kavData.createKeyObj()),
                            kvtAttr.get(new KvtKeyObj(kavData.getKavkvtkeyi())), null, null));
                }
            }
        }
    }

    /**
     * Keeps an assignment when its element is among the given element keys or its article among
     * the given article keys, both built with the assignment's own variant. The input order is
     * preserved.
     */
    private static AezKeyObj[] filterByDiffDate(AezKeyObj[] aezKeys, ArtKeyObj[] artKeys, ProKeyObj[] proKeys) {
        List<AezKeyObj> filtered = new ArrayList<AezKeyObj>();
        for (AezKeyObj aez : aezKeys) {
            if (contains(proKeys, new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()))
                    || contains(artKeys, new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))) {
                filtered.add(aez);
            }
        }
        return filtered.toArray(new AezKeyObj[0]);
    }

    /**
     * Returns null rather than an empty array when an article has no references, and callers treat
     * null as a skip.
     */
    private ArtTableKomRef[] getArtKomRef(ArtKeyObj artKey) {
        List<ArtTableKomRef> artKomRefs = artKomRef.get(artKey);
        if (artKomRefs != null && !artKomRefs.isEmpty()) {
            return artKomRefs.toArray(new ArtTableKomRef[0]);
        }
        return null;
    }

    /**
     * Adds lines without document or pagination for one element-article pair: one per price when
     * the article has prices, otherwise one without a price. Element and article keys are set only
     * when their output is configured. artAttr must not be null, since it is read directly.
     */
    private void createLines1(ProKeyObj currProKey,
                              Map<ProKeyObj, Map<Integer, AttributeRecord>> proAttr, ArtKeyObj currArtKey,
                              Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttr, Map<ArtKeyObj, List<PrsData>> prsMap,
                              KatData catalog, KomExpData komExp, Map<KavKeyObj, String> kavAttr, Map<KvtKeyObj, String> kvtAttr,
                              Map<PrsKeyObj, String> prsAttr, ArtTableKomRef... artKomRef) {
        if (prsMap != null) {
            List<PrsData> prsData = prsMap.get(currArtKey);
            if (prsData != null && !prsData.isEmpty()) {
                for (PrsData p : prsData) {
                    keyLines.addLine(new DatasetKeyLine(
                            config.isDoElement() ? currProKey : null,
                            proAttr != null ? proAttr.get(currProKey) : null,
                            config.isDoArticle() ? currArtKey : null,
                            artAttr.get(currArtKey),
                            null, p, null, catalog, komExp, kavAttr
                            .get(this.kavData.createKeyObj()),
                            kvtAttr.get(new KvtKeyObj(this.kavData.getKavkvtkeyi())),
                            prsAttr != null ? prsAttr.get(p.createKeyObj()) : null,
                            config.isDoArticle() ? articleAssets.get(currArtKey)
                                    : null, artKomRef));
                }
            } else {
                keyLines.addLine(new DatasetKeyLine(
                        config.isDoElement() ? currProKey : null,
                        proAttr != null ? proAttr.get(currProKey) : null,
                        config.isDoArticle() ? currArtKey : null,
                        artAttr.get(currArtKey),
                        null, null, null, catalog, komExp, kavAttr
                        .get(this.kavData.createKeyObj()),
                        kvtAttr.get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null,
                        config.isDoArticle() ? articleAssets.get(currArtKey)
                                : null, artKomRef));
            }
        } else {
            keyLines.addLine(new DatasetKeyLine(
                    config.isDoElement() ? currProKey : null,
                    proAttr != null ? proAttr.get(currProKey) : null,
                    config.isDoArticle() ? currArtKey : null,
                    artAttr.get(currArtKey),
                    null, null, null, catalog, komExp, kavAttr.get(this.kavData.createKeyObj()),
                    kvtAttr.get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null,
                    config.isDoArticle() ? articleAssets.get(currArtKey)
                            : null, artKomRef));
        }
    }

    /**
     * Document version of line creation, which multiplies prices by pagination lines. Example: 2
     * prices and 3 pagination lines give 6 lines, no prices and 3 pagination lines give 3, and
     * neither gives 1. The document is set only when document output is on.
     */
    private void createLines(ProKeyObj proKey, Map<ProKeyObj, Map<Integer, AttributeRecord>> eleAttr,
                             ArtKeyObj currArtKey, Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttr,
                             Map<ArtKeyObj, List<PrsData>> prsMap, KatData catalog, DokData dok,
                             List<List<String>> pagStr, KomExpData komExp, Map<KavKeyObj, String> kavAttr,
                             Map<KvtKeyObj, String> kvtAttr, Map<PrsKeyObj, String> prsAttr, ArtTableKomRef... artKomRef) {
        if (prsMap != null) {
            List<PrsData> prsData = prsMap.get(currArtKey);
            if (prsData != null && !prsData.isEmpty()) {
                for (PrsData p : prsData) {
                    if (pagStr != null && !pagStr.isEmpty()) {
                        for (List<String> pagLine : pagStr) {
                            keyLines.addLine(new DatasetKeyLine(
                                    config.isDoElement() ? proKey : null,
                                    eleAttr != null ? eleAttr.get(proKey) : null,
                                    config.isDoArticle() ? currArtKey : null,
                                    artAttr.get(currArtKey),
                                    config.isDoDocument() ? dok : null,
                                    p, pagLine, catalog, komExp, kavAttr.get(this.kavData
                                    .createKeyObj()), kvtAttr.get(new KvtKeyObj(this.kavData
                                    .getKavkvtkeyi())), prsAttr.get(p.createKeyObj()),
                                    config.isDoArticle() ? articleAssets.get(currArtKey)
                                            : null, artKomRef));
                        }
                    } else {
                        keyLines.addLine(new DatasetKeyLine(
                                config.isDoElement() ? proKey : null,
                                eleAttr != null ? eleAttr.get(proKey) : null,
                                config.isDoArticle() ? currArtKey : null,
                                artAttr.get(currArtKey),
                                config.isDoDocument() ? dok : null,
                                p, null, catalog, komExp, kavAttr.get(this.kavData
                                .createKeyObj()), kvtAttr.get(new KvtKeyObj(this.kavData
                                .getKavkvtkeyi())), prsAttr.get(p.createKeyObj()),
                                config.isDoArticle() ? articleAssets.get(currArtKey)
                                        : null, artKomRef));
                    }
                }
            } else if (pagStr != null && !pagStr.isEmpty()) {
                for (List<String> pagLine : pagStr) {
                    keyLines.addLine(new DatasetKeyLine(
                            config.isDoElement() ? proKey : null,
                            eleAttr != null ? eleAttr.get(proKey) : null,
                            config.isDoArticle() ? currArtKey : null,
                            artAttr.get(currArtKey),
                            config.isDoDocument() ? dok : null,
                            null, pagLine, catalog, komExp, kavAttr
                            .get(this.kavData.createKeyObj()), kvtAttr
                            .get(new KvtKeyObj(this.kavData.getKavkvtkeyi())),
                            null,
                            config.isDoArticle() ? articleAssets.get(currArtKey)
                                    : null, artKomRef));
                }
            } else {
                keyLines.addLine(new DatasetKeyLine(
                        config.isDoElement() ? proKey : null,
                        eleAttr != null ? eleAttr.get(proKey) : null,
                        config.isDoArticle() ? currArtKey : null,
                        artAttr.get(currArtKey),
                        config.isDoDocument() ? dok : null, null, null,
                        catalog, komExp, kavAttr.get(this.kavData.createKeyObj()),
                        kvtAttr.get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null,
                        config.isDoArticle() ? articleAssets.get(currArtKey)
                                : null, artKomRef));
            }
        } else if (pagStr != null && !pagStr.isEmpty()) {
            for (List<String> pagLine : pagStr) {
                keyLines.addLine(new DatasetKeyLine(
                        config.isDoElement() ? proKey : null,
                        eleAttr != null ? eleAttr.get(proKey) : null,
                        config.isDoArticle() ? currArtKey : null,
                        artAttr.get(currArtKey),
                        config.isDoDocument() ? dok : null, null, pagLine,
                        catalog, komExp, kavAttr.get(this.kavData.createKeyObj()),
                        kvtAttr.get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null,
                        config.isDoArticle() ? articleAssets.get(currArtKey)
                                : null, artKomRef));
            }
        } else {
            keyLines.addLine(new DatasetKeyLine(
                    config.isDoElement() ? proKey : null,
                    eleAttr != null ? eleAttr.get(proKey) : null,
                    config.isDoArticle() ? currArtKey : null,
                    artAttr.get(currArtKey),
                    config.isDoDocument() ? dok : null,
                    null, null, catalog, komExp, kavAttr.get(this.kavData
                    .createKeyObj()), kvtAttr.get(new KvtKeyObj(this.kavData
                    .getKavkvtkeyi())),
                    null,
                    config.isDoArticle() ? articleAssets.get(currArtKey)
                            : null, artKomRef));
        }
    }

    /**
     * Creates line of keys and adds it to the list of keyLines
     *
     * @param proKey
     * @param eleAttributes
     * @param aezKeys
     * @param artKeys
     * @param catalog
     * @param k
     * @throws ComoException
     */
    private void createLines(ProKeyObj proKey, Map<ProKeyObj, Map<Integer, AttributeRecord>> eleAttributes,
                             AezKeyObj[] aezKeys, ArtKeyObj[] artKeys, KatData catalog, KomExpData k,
                             Map<KavKeyObj, String> kavAttr, Map<KvtKeyObj, String> kvtAttr, ArtTableKomRef... artKomRef) throws ComoException {

        // The element attribute map is optional here. Kav and kvt attributes always come from the
        // current variant, never from the element.
        DatasetKeyLine keyLine = new DatasetKeyLine(config.isDoElement() ? proKey : null, eleAttributes != null ? eleAttributes
                .get(proKey) : null,
                null, null, null, null, null, catalog,
                k, kavAttr.get(this.kavData.createKeyObj()), kvtAttr
                .get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null, null, artKomRef);

        // if config shows "only page elements" then we must indicate it in the keyLine
        if (config.isDoPageElements() && isPageElement(proKey)) {
            keyLine.setForPageElements(true);
            this.keyLines.addLine(keyLine);
        } else {
            // we only want to write a keyLine, if there are no aezKeys OR artKeys
            if (aezKeys == null || artKeys == null) {
                this.keyLines.addLine(keyLine);
            }
        }

    }

    /**
     * Creates line of keys and adds it to the list of keyLines
     *
     * @param proKey
     * @param aezKeys
     * @param artKeys
     * @param dokKeys
     * @param catalog
     * @param j
     * @param pagLine
     * @param k
     * @throws ComoException
     */
    private void createLines(ProKeyObj proKey,  AezKeyObj[] aezKeys, ArtKeyObj[] artKeys, DokKeyObj[] dokKeys, KatData catalog,
                             int j, List<String> pagLine, KomExpData k, Map<KavKeyObj, String> kavAttr,
                             Map<KvtKeyObj, String> kvtAttr, ArtTableKomRef... artKomRef) throws ComoException {

        // The document is looked up in the cache by dokKeys[j], where doProDocMatch has just
        // stored it. Unlike the element-only version, the page element flag applies here only when
        // assignment or article keys exist.
        DatasetKeyLine keyLine = new DatasetKeyLine(config.isDoElement() ? proKey : null,
                null,
                null, null, config.isDoDocument() ? dokKeyObjToDokData.get(dokKeys[j]) : null, null, pagLine, catalog,
                k, kavAttr.get(this.kavData.createKeyObj()), kvtAttr
                .get(new KvtKeyObj(this.kavData.getKavkvtkeyi())), null, null, artKomRef);

        // if config shows "only page elements" then we must indicate it in the keyLine
        if ((aezKeys != null || artKeys != null)
                && config.isDoPageElements() && isPageElement(proKey)) {
            keyLine.setForPageElements(true);
            this.keyLines.addLine(keyLine);
        } else {
            // we only want to write a keyLine, if there are no aezKeys OR artKeys
            if (aezKeys == null || artKeys == null) {
                this.keyLines.addLine(keyLine);
            }
        }
    }

    /**
     * @param proKeyObj
     * @return true if given element is a page element
     */
    private boolean isPageElement(ProKeyObj proKeyObj) throws ComoException {
        // True only for loaded elements whose protyps equals the page kind. A missing element is
        // reported through loadProData and counts as not a page element.
        ProData proData = loadProData(proKeyObj);
        if (proData == null) {
            return false;
        }
        if (proData.getProtyps() == ElementKindEnum.KIND_PAGE.value) {
            return true;
        }
        return false;
    }

    /**
     * Loads all Documents that belong to page range of given produdct
     *
     * @param proData
     * @return
     * @throws ComoException
     */
    private List<DokData> getDocumentsOfElement(ProData proData) throws ComoException {

        // Walks every page of the element. It uses the cached document for that page, otherwise
        // asks the filter for documents on that single page, takes the first and skips it unless
        // its range overlaps the element's. Each distinct document is returned once, in page
        // order. Example: element pages 3 to 5 with documents on 1 to 4 and 5 to 8 returns both.
        List<DokData> doksForElement = new ArrayList<DokData>();

        if (proData == null) {
            return doksForElement;
        }

        for (int i = proData.getProsnei(); i <= proData.getProsnli(); i++) {
            DokData theDokData = pagesToDokData.get(i);
            if (theDokData == null) {
                DokData[] document = this.filter.getDocumentsByPageRange(i, i);
                if (document == null || document.length == 0) {
                    continue;
                }
                theDokData = document[0];
                if(!(proData.getProsnei() <= theDokData.getDoksnli()
                		&& proData.getProsnli() >= theDokData.getDoksnei())) {
                    continue;
                }
                this.pagesToDokData.put(i, theDokData);
            }
            if (!doksForElement.contains(theDokData)) {
                doksForElement.add(theDokData);
            }
        }
        return doksForElement;
    }

    /**
     * Loads pagination string if pagination of components should be exported.
     * Retrieves the origin article/page range for a given prokey and a given
     * dokKeyObj
     *
     * @param proKeyObj
     * @param dokKeyObj
     * @return
     * @throws ComoException
     */
    private List<List<String>> getCompPagStr(ProKeyObj proKeyObj, DokKeyObj dokKeyObj) throws ComoException {
        // check cache
        List<List<String>> pagStr = this.cachePagStrForProAndDok.get(new Object[]{proKeyObj, dokKeyObj});
        if (pagStr != null && !pagStr.isEmpty()) {
            return pagStr;
        }
        // When the document has no pagination, a single line of four "0" values is used and also
        // stored in pagMap, so later lookups for that document return it. Component pagination
        // from the filter wins when non-empty and is then cached; otherwise the document's pagMap
        // entry is returned.
        List<List<String>> paginaForDok = pagMap.get(dokKeyObj);
        ArrayList<List<String>> origPaginaForDoc = new ArrayList<List<String>>();
        if (paginaForDok != null) {
            origPaginaForDoc = new ArrayList<List<String>>(paginaForDok);
        } else {
            List<String> emptyPagina = new ArrayList<String>();
            emptyPagina.add("0");
            emptyPagina.add("0");
            emptyPagina.add("0");
            emptyPagina.add("0");
            origPaginaForDoc.add(emptyPagina);

            List<List<String>> defaultPag = new ArrayList<List<String>>();
            defaultPag.add(emptyPagina);
            this.pagMap.put(dokKeyObj, defaultPag);
        }
        if (componentCategory != null) {
            pagStr = filter.getComponentPaginaForProAndDok(proKeyObj, dokKeyObj, componentCategory, origPaginaForDoc);
        }
        if (pagStr != null && !pagStr.isEmpty()) {
            this.cachePagStrForProAndDok.put(new Object[]{proKeyObj, dokKeyObj}, pagStr);
            return pagStr;
        } else {
            return this.pagMap.get(dokKeyObj);
        }
    }

    /**
     * Per-line holder filled by buildContext and read by processLine and handleDocCompression.
     * Only lineKeys is set at construction.
     */
    private static class DataLineContext {
        final DatasetKeyLine lineKeys;
        ProData proData; ArtData artData; PrsData prsData;
        List<String> pagStr; private Map<Integer, AttributeRecord> artAttr; String prsAttr;
        private Map<Integer, AttributeRecord> eleAttr; String kavAttr; String kvtAttr; String etyName;
        KvtData kvtData; KatData katData; ArtTableKomRef[] artKom; DokData dokData;

        DataLineContext(DatasetKeyLine lineKeys) {
            this.lineKeys = lineKeys;
        }
    }

    /**
     * Spreads the progress left below 100 evenly over the key lines; for example, progress 48 with
     * 520 lines gives 0.1 per line. After the loop, or at once when there are no lines, the report
     * is finalized and the workbook written. With variant compression the workbook write is
     * skipped here, since output is produced at the end of the run.
     */
    private void processDatasets() throws ComoException {
        float stepsForThis = 100 - this.progress;
        List<DatasetKeyLine> lines = this.keyLines.getDataKeyLines();
        if (lines != null && !lines.isEmpty()) {
            float stepSize = stepsForThis / (float) lines.size();
            // run through lines
            int i = -1;
            reached100 = false;
            reached75 = false;
            reached50 = false;
            reached25 = false;
            for (DatasetKeyLine lineKeys : lines) {
                // Cancellation is polled before every line; returning here skips finalizeReport
                // and the workbook write.
                if (checkCancel()) {
                    return;
                }
                i++;
                if (i % 100 == 0) {
                    if (checkCancel()) {
                        return;
                    }
                }
                if (i == lines.size() - 1) {
                    this.setProgress(progress += stepSize);
                }
                doProgress(lines.size(), i, "finished loading datasets");

                if (reached100 == false) {
                    setProgress(progress += stepSize);
                }

                // A null context means the line was filtered out and nothing is written for it.
                DataLineContext ctx = buildContext(lineKeys);
                if (ctx == null) {
                    continue;
                }

                processLine(ctx);
                // Lines that carry a document are also written for the other variants returned by
                // getCompressedDocVars.
                if (ctx.dokData != null) {
                    handleDocCompression(ctx.lineKeys, ctx.proData, ctx.artData, ctx.artAttr, ctx.prsAttr, ctx.eleAttr, ctx.kavAttr,
                            ctx.kvtAttr, ctx.prsData, ctx.pagStr, ctx.etyName, ctx.katData, ctx.artKom, ctx.dokData);
                }
            }
            writer.finalizeReport(reportHandler);
            try {
                if (!config.isVariantToBeCompressed()) {
                    writer.writeExcelFile();
                }
            } catch (IOException e) {
                Logger.APPLICATION.error(e.getMessage());
            }
        } else {
            writer.finalizeReport(reportHandler);
            try {
                if (!config.isVariantToBeCompressed()) {
                    writer.writeExcelFile();
                }
            } catch (IOException e) {
                Logger.APPLICATION.error(e.getMessage());
            }
        }
    }

    /**
     * Builds the context for one key line, or returns null to drop it. passesProFilters can drop
     * an element only when its data was found. After attributes are copied, the line continues
     * only if it has a pagination line or default pagination is exported. With component reference
     * columns it also needs at least one reference.
     */
    private DataLineContext buildContext(DatasetKeyLine lineKeys) throws ComoException {
        DataLineContext ctx = new DataLineContext(lineKeys);
        ProKeyObj proKeyObj = lineKeys.getProKeyObj();
        if (proKeyObj != null) {
            ctx.proData = this.loadProData(proKeyObj);
            if (ctx.proData != null && !passesProFilters(ctx.proData, lineKeys)) {
                return null;
            }
        }
        loadArtDataIfNeeded(lineKeys, ctx);
        assignAttributesAndPagination(lineKeys, ctx);
        if ((ctx.pagStr != null && !ctx.pagStr.isEmpty()) || config.isExportDefaultPagina()) {
            loadKvtDataIfNeeded(lineKeys, ctx);
            assignElementTypeNameIfNeeded(ctx);
            ctx.katData = lineKeys.getCatalog();
            ctx.artKom = lineKeys.getArtKomRef();
            if (isDoArtKomRef()) {
                if (ctx.artKom == null || ctx.artKom.length == 0) {
                    return null;
                }
            }
            ctx.dokData = lineKeys.getDokdata();
            return ctx;
        }
        return null;
    }

    /**
     * Rejects three cases: lines flagged for page elements whose element is not a page, standard
     * elements in a group when such elements are ignored, and page elements when page element
     * output is off.
     */
    private boolean passesProFilters(ProData proData, DatasetKeyLine lineKeys) throws ComoException {
        if (lineKeys.isForPageElements() && proData.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
            return false;
        }
        if (config.isIgnoreElementsWithGroupAssignmentsCB()) {
            if (proData.getProtyps() == ElementKindEnum.KIND_STANDARD.value
                    && belongsToGroup(proData, config.isIgnoreEleWithGroupAssignCB_EXCEPT_for_del_Group())) {
                return false;
            }
        }
        if (ElementKindEnum.KIND_PAGE.value == proData.getProtyps() && !config.isDoPageElements()) {
            return false;
        }
        return true;
    }

    /**
     * Caches whatever the loader returns, including null.
     */
    private void loadArtDataIfNeeded(DatasetKeyLine lineKeys, DataLineContext ctx) throws ComoException {
        ArtKeyObj artKeyObj = lineKeys.getArtKeyObj();
        if (artKeyObj != null) {
            ctx.artData = this.artKeyObjToArtData.get(artKeyObj);
            if (ctx.artData == null) {
                ctx.artData = (ArtData) this.dataLoader.load(artKeyObj);
                this.artKeyObjToArtData.put(artKeyObj, ctx.artData);
            }
        }
    }

    private void assignAttributesAndPagination(DatasetKeyLine lineKeys, DataLineContext ctx) {
        ctx.artAttr = lineKeys.getArtAttrStr();
        ctx.prsAttr = lineKeys.getPrsAttrStr();
        ctx.eleAttr = lineKeys.getProAttrStr();
        ctx.kavAttr = lineKeys.getKavAttrStr();
        ctx.kvtAttr = lineKeys.getKvtAttrStr();
        ctx.prsData = lineKeys.getPrsData();
        ctx.pagStr = lineKeys.getPagStr();
    }

    /**
     * The kvt data is always that of the current variant, not of the line. Only non-null results
     * are cached in kvtkeyToData.
     */
    private void loadKvtDataIfNeeded(DatasetKeyLine lineKeys, DataLineContext ctx) throws ComoException {
        boolean loadKvt = config.isDoVariantType() || config.isDoCatVariant() || lineKeys.getProKeyObj() != null || lineKeys.getArtKeyObj() != null
                || config.isVariantToBeCompressed();
        if (loadKvt) {
            int kvtkeyi = this.kavData.getKavkvtkeyi();
            ctx.kvtData = kvtkeyToData.get(kvtkeyi);
            if (ctx.kvtData == null) {
                ctx.kvtData = (KvtData) this.dataLoader.load(new KvtKeyObj(kvtkeyi));
                if (ctx.kvtData != null) {
                    kvtkeyToData.put(kvtkeyi, ctx.kvtData);
                }
            }
        }
    }

    /**
     * Element type names are set only for non-page elements, and only when element output is on.
     */
    private void assignElementTypeNameIfNeeded(DataLineContext ctx) {
        if (config.isDoElement() && ctx.proData != null && ElementKindEnum.KIND_PAGE.value != ctx.proData.getProtyps()) {
            ctx.etyName = getElementTypeName(ctx.proData.getProetykeyi());
        }
    }

    private void processLine(DataLineContext ctx) throws ComoException {
        // For compression the line is written with the last flag set to true and then read back
        // through processDataLine. Its row string joins exportDataList and the kvt name joins
        // variantList at the same position; loadKvtDataIfNeeded requests kvt data for every
        // compressed line.
        if (config.isVariantToBeCompressed()) {
            writer.writeLine(catalogName, ctx.proData, ctx.eleAttr, ctx.artData, ctx.artAttr, config.isDoDocument() ? ctx.dokData : null, ctx.prsData, ctx.prsAttr,
                    ctx.pagStr, kavData, ctx.kavAttr, ctx.kvtData, ctx.kvtAttr, ctx.etyName, ctx.katData, ctx.lineKeys.getKomExpDatas(), kkzData,
                    ctx.artKom == null ? null : ctx.artKom[0], ctx.lineKeys.getArticleAssets(), true);
            List<NameValue> list = writer.processDataLine();
            exportDataList.addAll(convertToStringList(list));
            variantList.add(ctx.kvtData.getKvtbezc());
        } else {
            writeLineForContext(ctx);
        }
        // With variant type output, each assigned variant type other than the current variant's
        // own type gets an extra line through handleKkz.
        if (config.isDoVariantType()) {
            List<KkzData> kkzDatas = filter.getAssignedVariantTypes(kavData.createKeyObj());
            if (kkzDatas != null) {
                handleKkz(ctx, kkzDatas);
            }
        }
    }

    /**
     * The extra lines reuse everything from the context but swap in the other variant type's kvt
     * data and write an empty price attribute string.
     */
    private void handleKkz(DataLineContext ctx, List<KkzData> kkzDatas) throws ComoException {
        for (KkzData kkz : kkzDatas) {
            KvtKeyObj kvtKey = new KvtKeyObj(kkz.getKkzkvtkeyi());
            if (kvtKey.getKvtkeyi() != kavData.getKavkvtkeyi()) {
                KvtData kvtDataKkz = (KvtData) this.dataLoader.load(kvtKey);
                if (kvtDataKkz != null) {
                    writer.writeLine(this.catalogName, ctx.proData, ctx.eleAttr, ctx.artData, ctx.artAttr,
                            config.isDoDocument() ? ctx.lineKeys.getDokdata() : null, ctx.prsData, "", ctx.pagStr,
                            this.kavData, ctx.kavAttr, kvtDataKkz, ctx.kvtAttr, ctx.etyName, ctx.katData, ctx.lineKeys.getKomExpDatas(), this.kkzData,
                            ctx.artKom == null ? null : ctx.artKom[0], ctx.lineKeys.getArticleAssets(), false);
                }
            }
        }
    }

    private void writeLineForContext(DataLineContext ctx) throws ComoException {
        writer.writeLine(this.catalogName, ctx.proData, ctx.eleAttr, ctx.artData, ctx.artAttr,
                config.isDoDocument() ? ctx.dokData : null, 
                ctx.prsData, ctx.prsAttr, ctx.pagStr, kavData, ctx.kavAttr, ctx.kvtData, ctx.kvtAttr,
                ctx.etyName, ctx.katData, ctx.lineKeys.getKomExpDatas(), this.kkzData,
                ctx.artKom == null ? null : ctx.artKom[0], ctx.lineKeys.getArticleAssets(), false);
    }

    /**
     * Example: entries (1, a, x) and (2, b, y) give one string: 1, a and x joined by the single
     * separator, then the entry separator, then 2, b and y joined the same way. An empty input
     * gives a list holding one empty string, and the result always has exactly one element.
     */
    public List<String> convertToStringList(List<NameValue> nameValueList) {
        // index, name and value are joined by a single katakana separator,
        // the entries are joined by a two-character separator

        List<String> rowData = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        for (NameValue value : nameValueList) {
            stringBuilder.append(value.getIndex()).append("\u30ed").append(value.getName()).append("\u30ed").append(value.getValue()).append("\u30c3\u3042");
        }

        if (!stringBuilder.isEmpty()) {
            stringBuilder.setLength(stringBuilder.length() - 2); // remove the trailing entry separator
        }

        rowData.add(stringBuilder.toString());

        return rowData;
    }

    /**
     * @param lineKeys
     * @param pagStr
     * @throws ComoException
     */
    private void handleDocCompression(DatasetKeyLine lineKeys, ProData curProData, ArtData curArtData,
                                      Map<Integer, AttributeRecord> curArtAttr, String curPrsAttr, Map<Integer, AttributeRecord> eleAttributes,
                                      String curKavAttr, String curKvtAttr, PrsData curPrsData, List<String> pagStr,
                                      String etyName, KatData katData, ArtTableKomRef[] artKom, DokData dokData) throws ComoException {

        // Writes the same line again for each other variant that shares the line's document,
        // skipping the current variant. For every such variant, the element, article, price and
        // kvt data are loaded under that variant's keys. Each attribute is looked up in the
        // current maps, computed fresh when missing, and otherwise taken from the current line.
        List<KavData> uncompressed = this.filter.getCompressedDocVars(lineKeys.getDokdata().createKeyObj());
        if (!uncompressed.isEmpty()) {
            for (KavData uKavData : uncompressed) {
                if (uKavData.getKavkeyi() == this.kavData.getKavkeyi()) {
                    continue;
                }
                KvtData uKvtData = (KvtData) filter.load(new KvtKeyObj(uKavData.getKavkvtkeyi()));

                // Update all data for the uncompressed Kav
                ProData uProData = null;
                if (curProData != null) {
                    uProData = (ProData) filter.load(new ProKeyObj(curProData.getProkeyi(), uKavData.getKavkeyi()));
                }

                ArtData uArtData = null;
                if (curArtData != null) {
                    uArtData = (ArtData) filter.load(new ArtKeyObj(curArtData.getArtkeyi(), uKavData.getKavkeyi()));
                }

                PrsData uPrsData = null;
                if (curPrsData != null) {
                    uPrsData = (PrsData) filter.load(new PrsKeyObj(curPrsData.getPrsartkeyi(), uKavData.getKavkeyi(), curPrsData.getPrsnums()));
                }

                String uPrsAttr = null;
                if (curPrsData != null && this.prsAttributes != null) {
                    // Copies the current price key and points it at the other variant before the
                    // lookup. The article and element keys below are redirected the same way.
                    PrsKeyObj uPrsKey = curPrsData.createKeyObj();
                    uPrsKey.setPrskavkeyi(uKavData.getKavkeyi());
                    uPrsAttr = this.prsAttributes.get(uPrsKey);
                    if (uPrsAttr == null && uArtData != null) { // Variant of the price is not part of the physical pull
                        // ... need to load the price data
                        Map<ArtKeyObj, List<PrsData>> curPrsMap = processPricesData(new ArtKeyObj[]{uArtData.createKeyObj()});
                        Map<PrsKeyObj, String> props = processPrsAttributes(curPrsMap, this.placeholderDataProvider, this.formatter, this.scriptingEnabled);
                        uPrsAttr = props.get(uPrsKey);
                    }
                    if (uPrsAttr == null) {
                        uPrsAttr = curPrsAttr;
                    }
                }

                Map<Integer, AttributeRecord> uArtAttr = null;
                if (curArtData != null && this.articleAttributes != null) {
                    ArtKeyObj uArtKey = curArtData.createKeyObj();
                    uArtKey.setArtkavkeyi(uKavData.getKavkeyi());
                    uArtAttr = this.articleAttributes.get(uArtKey);
                    if (uArtAttr == null) { // Variant of the article is not part of the physical pull
                        // ... need to load the article attributes
                        Map<ArtKeyObj, Map<Integer, AttributeRecord>> props = processArticleAttributes(new ArtKeyObj[]{uArtKey}, this.placeholderDataProvider, formatter, scriptingEnabled);
                        uArtAttr = props.get(uArtKey);
                    }
                    if (uArtAttr == null) {
                        uArtAttr = curArtAttr;
                    }
                }

                Map<Integer, AttributeRecord> uEleAttr = null;
                if (curProData != null && this.eleAttributes != null) {
                    ProKeyObj uProKey = curProData.createKeyObj();
                    uProKey.setProkavkeyi(uKavData.getKavkeyi());
                    uEleAttr = this.eleAttributes.get(uProKey);
                    if (uEleAttr == null) { // Variant of the element is not part of the physical pull
                        // ... need to load the element attributes
                        Map<ProKeyObj, Map<Integer, AttributeRecord>> props = processEleAttributes(new ProKeyObj[]{uProKey}, this.placeholderDataProvider, formatter, scriptingEnabled);
                        uEleAttr = props.get(uProKey);
                    }
                    if (uEleAttr == null) {
                        // Falls back to the current line's element attributes, passed in as
                        // eleAttributes.
                        uEleAttr = eleAttributes;
                    }
                }

                String uKavAttr = null;
                if (this.kavAttributes != null) {
                    KavKeyObj uKavKey = uKavData.createKeyObj();
                    uKavAttr = this.kavAttributes.get(uKavKey);
                    if (uKavAttr == null) { // Variant is not part of the physical pull
                        // ... need to load the variant attributes
                        Map<KavKeyObj, String> props = processKavAttributes(uKavKey, this.kkzData, this.placeholderDataProvider, this.formatter, this.scriptingEnabled);
                        uKavAttr = props.get(uKavKey);
                    }
                    if (uKavAttr == null) {
                        uKavAttr = curKavAttr;
                    }
                }

                String uKvtAttr = null;
                if (this.kvtAttributes != null) {
                    KvtKeyObj uKvtKey = uKvtData.createKeyObj();
                    uKvtAttr = this.kvtAttributes.get(uKvtKey);
                    if (uKvtAttr == null) { // Variant is not part of the physical pull
                        // ... need to load the variant attributes
                        Map<KvtKeyObj, String> props = processKvtAttributes(uKvtKey, this.placeholderDataProvider, this.formatter, this.scriptingEnabled);
                        uKvtAttr = props.get(uKvtKey);
                    }
                    if (uKvtAttr == null) {
                        uKvtAttr = curKvtAttr;
                    }
                }

                ArtTableKomRef uArtKom = null;
                if (isDoArtKomRef() && uArtData != null) {
                    ArtTableKomRef[] uArtKomRef = getArtKomRef(uArtData.createKeyObj());
                    if (uArtKomRef != null && uArtKomRef.length > 0) {
                        uArtKom = uArtKomRef[0];
                    }
                }
                // Writes one line per component of the other variant's element, or a single line
                // without a component when it has none.
                List<KomExpData> uKomExpDatas = uProData != null ? this.komList.get(uProData.createKeyObj()) : null;
                if (uKomExpDatas != null && !uKomExpDatas.isEmpty()) {
                    for (KomExpData uKomExpData : uKomExpDatas) {
                        this.writer.writeLine(this.catalogName, uProData, uEleAttr, uArtData, uArtAttr,
                                dokData, uPrsData, uPrsAttr, pagStr, uKavData, uKavAttr, uKvtData, uKvtAttr, etyName, katData,
                                uKomExpData, this.kkzData, uArtKom, lineKeys.getArticleAssets(), false);
                    }
                } else {
                    this.writer.writeLine(this.catalogName, uProData, uEleAttr, uArtData, uArtAttr,
                            dokData, uPrsData, uPrsAttr, pagStr, uKavData, uKavAttr, uKvtData, uKvtAttr, etyName, katData,
                            null, this.kkzData, uArtKom, lineKeys.getArticleAssets(), false);
                }

            }
        }
    }

    /**
     * Cancels the writer when a stop was requested and tells the caller whether to return.
     */
    private boolean checkCancel() {
        if (isExportCancelled()) {
            doCancel();
            return true;
        }
        return false;
    }

    /**
     * A stop comes either from stopExport or from the runner set through addListener or
     * setExportListener.
     */
    @Override
    public boolean isExportCancelled() {
        if (this.stopExport.get()) {
            return true;
        }
        if (exportListener != null && exportListener.isCanceled()) {
            return true;
        }
        return false;
    }

    /**
     * The first group assignment whose sub-element key and variant match decides the answer.
     * Without the exception flag, that match means true. With it, the answer is true only if the
     * group element loads and is active.
     */
    public boolean belongsToGroup(ProData element, boolean excludeGroupMembersOfDelGroup) throws ComoException {
        List<PpzData> ppzKeys = getPpzKeys();
        if (ppzKeys == null) {
            return false;
        }
        for (PpzData p : ppzKeys) {
            if (p.getPpzsubkeyi() != element.getProkeyi() || p.getPpzkavkeyi() != element.getProkavkeyi()) {
                continue;
            }
            if (excludeGroupMembersOfDelGroup) {
                ProKeyObj groupKey = new ProKeyObj(p.getPpzprokeyi(), p.getPpzkavkeyi());
                ProData group = loadProData(groupKey);
                if (group == null) {
                    return false;// no group
                }
                if (group.getProdels() == ElementDeletionStatusEnum.Active.value) {
                    return true;
                } else {
                    return false;
                }
            }
            return true; // simply belongs to a group
        }
        return false;
    }

    /**
     * Names are cached once found. A failed or null lookup is logged but not cached, so it is
     * retried on the next call.
     */
    public String getAtyBezc(int atykeyi) {
        String name = atyKeyToName.get(atykeyi);
        if (name == null) {
            try {
                name = this.filter.getAtyBezc(atykeyi);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e.getMessage());
            }
            if (name != null) {
                atyKeyToName.put(atykeyi, name);
            }
        }
        return name;
    }

    /**
     * Loads element type name for given element type key. A hash map is used as
     * cache and will be filled for a first time read
     *
     * @param etykeyi the key of the element type which want to get the name of
     * @return element type name
     */
    private String getElementTypeName(int etykeyi) {
        // Null names are cached as well, so an unknown type is queried only once.
        String name = elementTypesNames.get(etykeyi);
        if (name == null) {
            name = filter.getElementTypeName(etykeyi);
            elementTypesNames.put(etykeyi, name);
        }
        return name;
    }

    /**
     * Counts WARNING and ERROR envelopes into the result counters. UNRECOVERABLE and USERCANCEL
     * set the stop flag, which ends the run at the next cancellation check.
     */
    @Override
    public void receive(Envelope envelope) {
        MessageType type = envelope.getType();
        if (type == MessageType.WARNING) {
            this.numWarnings++;
        }
        if (type == MessageType.ERROR) {
            this.numErrors++;
        }
        if (type == MessageType.UNRECOVERABLE || type == MessageType.USERCANCEL) {
            this.stopExport.set(true);
        }
    }

    /**
     * Reads catalog data
     *
     * @throws ComoException
     */
    public KatData getCatalog() throws ComoException {
        // Loads the catalog currently set in config, which startExportImpl updates for each
        // variant.
        KatData kat = (KatData) dataLoader.load(config.getCatalog());
        return kat;
    }

    /**
     * Reads list of article keys
     *
     * @param doDiff
     * @throws ComoException
     */
    public ArtKeyObj[] processArticles(boolean doDiff) throws ComoException {
        // if user added export articles in wizard these articles will be
        // exported
        if (exportArticles != null && !exportArticles.isEmpty()) {
            event.send(new Envelope(MessageType.PROGRESS,
                    "Exporting selection of " + exportArticles.size() + " articles.", new ProgressInfo(
                    ProgressStep.EXPORT_ARTICLES, globalProgess())));
            // Articles selected by the user replace the filter's results. Only those of the
            // current variant are returned, and doDiff has no effect in that case.
            List<ArtKeyObj> artKeyOfCurKav = new ArrayList<ArtKeyObj>();
            for (ArtKeyObj a : exportArticles) {
                if (a.getArtkavkeyi() == kavData.getKavkeyi()) {
                    artKeyOfCurKav.add(a);
                }
            }
            return artKeyOfCurKav.toArray(new ArtKeyObj[0]);
        }

        // Otherwise the filter supplies full or diff keys and fills the article cache with up to
        // MAX_SIZE_ART_CACHE records.
        DeltaKeys deltaKeys = filter.getArticles(doDiff);
        Collection<ArtKeyObj> artList = deltaKeys.getArticleKeys(false); // false: returns artkey + kavkey
        deltaKeys.fillArticleCache(this.artKeyObjToArtData, MAX_SIZE_ART_CACHE);

        ArtKeyObj[] artArray = artList.toArray(new ArtKeyObj[artList.size()]);
        return artArray;
    }

    /**
     * Loads all article attributes for all given article keys
     *
     * @param artKeys
     * @param placeholderDataProvider
     * @param formatter
     * @param evaluateScripts
     * @return
     * @throws ComoException
     */
    public Map<ArtKeyObj, Map<Integer, AttributeRecord>> processArticleAttributes(final ArtKeyObj[] artKeys,
                                                                                  final IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
                                                                                  boolean evaluateScripts) throws ComoException {
        return filter.getArticleAttributes(artKeys, placeholderDataProvider, formatter, evaluateScripts);
    }

    /**
     * Loads all kav attributes for given variant key
     *
     * @param kavKey
     * @param kkzData
     * @param placeholderDataProvider
     * @param formatter
     * @param evaluateScripts
     * @return
     * @throws ComoException
     */
    public Map<KavKeyObj, String> processKavAttributes(KavKeyObj kavKey, KkzData kkzData, IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
                                                       boolean evaluateScripts) throws ComoException {
        return filter.getKavAttributes(kavKey, kkzData, placeholderDataProvider, formatter, evaluateScripts);
    }

    /**
     * Loads all kvt attributes for given variant type
     *
     * @param kvtKey
     * @param placeholderDataProvider
     * @param formatter
     * @param evaluateScripts
     * @return
     * @throws ComoException
     */
    public Map<KvtKeyObj, String> processKvtAttributes(KvtKeyObj kvtKey, IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
                                                       boolean evaluateScripts) throws ComoException {
        return filter.getKvtAttributes(kvtKey, placeholderDataProvider, formatter, evaluateScripts);
    }

    /**
     * Loads the attributes of the given prices
     *
     * @param prsMap
     * @param placeholderDataProvider
     * @param formatter
     * @param evaluateScripts
     * @return
     * @throws ComoException
     */
    public Map<PrsKeyObj, String> processPrsAttributes(Map<ArtKeyObj, List<PrsData>> prsMap, IPlaceholderDataProvider placeholderDataProvider,
                                                       DefaultFormatter formatter, boolean evaluateScripts) throws ComoException {
        return filter.getPrsAttributes(prsMap, placeholderDataProvider, formatter, evaluateScripts);
    }

    public Map<ProKeyObj, Map<Integer, AttributeRecord>> processEleAttributes(final ProKeyObj[] proKeys,
                                                                              final IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
                                                                              boolean evaluateScripts) throws ComoException {
        return filter.getEleAttributes(proKeys, placeholderDataProvider, formatter, evaluateScripts);
    }

    /**
     * Loads all keys of element data
     *
     * @param doDiff
     * @throws ComoException
     */
    public ProKeyObj[] processElements(boolean doDiff) throws ComoException {
        List<ProKeyObj> eleList = null;
        eleList = filter.getProducts(doDiff);
        ProKeyObj[] arrList = eleList.toArray(new ProKeyObj[eleList.size()]);
        return arrList;
    }

    /**
     * Collects components for each element into komList. With diff on, an element among the diff
     * keys passes false as the first getComponents argument and any other element passes true;
     * without diff, false is passed. When component content is exported, components of categories
     * not chosen for export are skipped and each kept one gets its story. A story failure is
     * reported, counted, and replaced by the config's unteotc text.
     */
    public void processComponents(boolean doDiff, ProKeyObj[] proKeys,
                                  ProKeyObj[] proKeysDiff) throws ComoException {

        boolean isExportTexts = config.isExportTextComponents();
        boolean isExportLogos = config.isExportLogoComponents();
        boolean isExportComponentContent = config.isExportComponentContent();

        for (int i = 0; i < proKeys.length; i++) {
            // A PROGRESS message is sent every 100 elements, starting with the first.
            if (i % 100 == 0) {
                this.event.send(new Envelope(MessageType.PROGRESS, "Exporting components for element  " + i + " / "
                        + proKeys.length, new ProgressInfo(ProgressStep.EXPORT_COMPONENTS, globalProgess())));
            }
            ProKeyObj p = proKeys[i];
            List<KomData> komDatas;
            if (doDiff) {
                if (contains(proKeysDiff, p)) {
                    komDatas = filter.getComponents(false, p, true, true, true, isExportTexts, false,
                            isExportLogos, false);
                } else {
                    komDatas = filter.getComponents(true, p, true, true, true, isExportTexts, false, isExportLogos, false);
                }
            } else {
                komDatas = filter.getComponents(false, p, true, true, true, isExportTexts, false, isExportLogos, false);
            }
            for (KomData k : komDatas) {
                String exportStory = null;
                if (isExportComponentContent) {
                    if (!filter.isExportCompCategory(new RakKeyObj(k.getKomrakkeyi()), config.getConfigKey())) {
                        continue;
                    }
                    // load component content
                    try {
                        exportStory = filter.exportCoreText(k);
                    } catch (Exception e) {
                        event.send(new Envelope(MessageType.ERROR, "Error when exporting story for component "
                                + k.getKombezc() + ", [" + k.getKomkeyi() + ", " + k.getKomkavkeyi()
                                + "]. Exporting empty line for story. Exception: " + e.getLocalizedMessage()));
                        numErrors++;
                        exportStory = config.getUnt().getUnteotc();
                    }
                }
                komList.add(p, new KomExpData(k, exportStory));
            }
        }
    }

    /**
     * Keys match on their key and variant fields, and a null array or key gives false.
     */
    private static boolean contains(ProKeyObj[] proKeys, ProKeyObj p) {
        if (proKeys == null || p == null) {
            return false;
        }
        for (ProKeyObj proKey : proKeys) {
            if (proKey.getProkeyi() == p.getProkeyi() && proKey.getProkavkeyi() == p.getProkavkeyi()) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(ArtKeyObj[] artKeys, ArtKeyObj a) {
        if (artKeys == null || a == null) {
            return false;
        }
        for (ArtKeyObj artKey : artKeys) {
            if (artKey.getArtkeyi() == a.getArtkeyi() && artKey.getArtkavkeyi() == a.getArtkavkeyi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads all keys of article assignments out of the DB
     *
     * @param proKeys
     * @throws ComoException
     */
    private AezKeyObj[] processArticlesAssignments(ProKeyObj[] proKeys) throws ComoException {
        // Starts from the filter's assignments for the element keys, narrowed to the user-selected
        // articles when there are any.
        List<AezKeyObj> aezList = filter.getArticleAssignments(false, proKeys);

        // keep only the assignments of the selected articles
        if (exportArticles != null && !exportArticles.isEmpty()) {
            aezList = new ArrayList<>(aezList.stream()
                    .filter(aez -> exportArticles.contains(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi())))
                    .toList());
        }

        if (ppzKeys == null) {
            this.ppzKeys = this.filter.getGroupProductAssignments(this.listOfKavKeys);
        }
        List<PpzData> ppzKeysTemp = new ArrayList<>();
        // Only group assignments whose group or sub-element is among the element keys are kept. If
        // that check throws, all group assignments are used and an error is logged.
        try {
            for (PpzData p : ppzKeys) {
                if (contained(p.createKeyObj(), proKeys)) {
                    ppzKeysTemp.add(p);
                }
            }
        } catch (Throwable t) {
            ppzKeysTemp = ppzKeys;
            logError("Exception on evaluating group elements: " + t.getLocalizedMessage());
        }
        // Example: group element 10 with sub-element 11 and article 5 assigned to 11 adds an
        // assignment of article 5 to 10. The set keeps one copy of each added group assignment.
        if (!ppzKeysTemp.isEmpty()) {
            Set<AezKeyObj> groupAssignments = new HashSet<AezKeyObj>();
            for (PpzData ppz : ppzKeysTemp) {
                for (AezKeyObj aez : aezList) {
                    // an article assigned to a sub element is also
                    // assigned to its group element
                    if (ppz.getPpzkavkeyi() == aez.getAezkavkeyi()
                            && ppz.getPpzsubkeyi() == aez.getAezprokeyi()) {
                        AezKeyObj groupAez = new AezKeyObj(ppz.getPpzprokeyi(), ppz.getPpzkavkeyi(), aez.getAezartkeyi());
                        groupAssignments.add(groupAez);
                    }
                }
            }
            aezList.addAll(groupAssignments);
        }
        return aezList.toArray(new AezKeyObj[aezList.size()]);
    }

    /**
     * True when an element key has the same variant and equals either the group key or the
     * sub-element key. Null or empty input gives false.
     */
    private static boolean contained(PpzKeyObj p, ProKeyObj[] proKeys) {
        if (p == null || proKeys == null || proKeys.length == 0) {
            return false;
        }
        for (ProKeyObj pro : proKeys) {
            if ((pro.getProkeyi() == p.getPpzprokeyi() || pro.getProkeyi() == p.getPpzsubkeyi())
                    && pro.getProkavkeyi() == p.getPpzkavkeyi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loaded once, and never null after this call: it becomes an empty list when the filter
     * returns none.
     */
    public List<PpzData> getPpzKeys() throws ComoException {
        if (ppzKeys == null) {
            this.ppzKeys = this.filter.getGroupProductAssignments(this.listOfKavKeys);
        }
        if (ppzKeys == null) {
            ppzKeys = new ArrayList<PpzData>();
        }
        return ppzKeys;
    }

    /**
     * Reads document data keys
     *
     * @return
     * @throws ComoException
     */
    private DokKeyObj[] processDocuments() throws ComoException {
        List<DokKeyObj> dokList = null;
        dokList = filter.getDocuments();
        DokKeyObj[] arrList = dokList.toArray(new DokKeyObj[dokList.size()]);
        return arrList;
    }

    /**
     * Reads pagination information data
     *
     * @param dokKeys
     * @return
     * @throws ComoException
     */
    private Map<DokKeyObj, List<List<String>>> processPagina(DokKeyObj[] dokKeys) throws ComoException {

        Map<DokKeyObj, List<List<String>>> pagMap = filter.getPagina(dokKeys, config.isExportDefaultPagina(), this);
        return pagMap;
    }

    /**
     * Reads price data keys
     *
     * @param artKeys
     * @return
     * @throws ComoException
     */
    private Map<ArtKeyObj, List<PrsData>> processPricesData(ArtKeyObj[] artKeys) throws ComoException {
        Map<ArtKeyObj, List<PrsData>> prsMap;
        prsMap = filter.getPriceData(artKeys);

        return prsMap;
    }


    /**
     * @return true if the page range of the element overlaps the page range of
     * the document
     */
    private boolean doProDocMatch(ProKeyObj proKey, DokKeyObj dokKey) throws ComoException {

        // Overlap test of two closed page ranges. Example: element 3 to 5 and document 5 to 8
        // match, since 3 <= 8 and 5 >= 5. Element 1 to 4 against document 5 to 8 does not match.
        ProData proData = loadProData(proKey);
        if (proData == null) {
            logError("Element " + proKey + " does not exist in DB.");
            return false;
        }
        DokData dokData = null;
        if ((dokData = this.dokKeyObjToDokData.get(dokKey)) == null) {
            dokData = (DokData) this.dataLoader.load(dokKey);
            this.dokKeyObjToDokData.put(dokKey, dokData);
        }

        if (proData.getProsnei() <= dokData.getDoksnli() && proData.getProsnli() >= dokData.getDoksnei()) {
            return true;
        }
        return false;
    }

    public StandardExportConfig getConfig() {
        return config;
    }

    public void setConfig(StandardExportConfig config) {
        this.config = config;
    }

    public StandardExportFilter getFilter() {
        return filter;
    }

    public void setFilter(StandardExportFilter filter) {
        this.filter = filter;
    }

    /**
     * Sends each milestone once per loop, when the index hits it. Example: a total of 400 reports
     * 25% at i = 100, 50% at 200, 75% at 300 (40000 / 133.3 truncated) and 100% at 399. For a
     * total of 1, all four fire at i = 0.
     */
    public void doProgress(int total, int i, String msg) {

        if (reached25 == false) {
            if (i == (total / 4)) {
                this.event.send(new Envelope(MessageType.PROGRESS, msg + " by 25%", new ProgressInfo(
                        ProgressStep.EXPORT_ARTICLES, globalProgess())));
                reached25 = true;
            }
        }
        if (reached50 == false) {
            if (i == (total / 2)) {
                this.event.send(new Envelope(MessageType.PROGRESS, msg + " by 50%", new ProgressInfo(
                        ProgressStep.EXPORT_ARTICLES, globalProgess())));
                reached50 = true;
            }
        }
        if (reached75 == false) {
            if (i == (int) (((total) * 100) / 133.29999f)) {
                this.event.send(new Envelope(MessageType.PROGRESS, msg + " by 75%", new ProgressInfo(
                        ProgressStep.EXPORT_ARTICLES, globalProgess())));
                reached75 = true;
            }
        }
        if (reached100 == false) {
            if (i == (total - 1)) {
                this.event.send(new Envelope(MessageType.PROGRESS, msg + " by 100%", new ProgressInfo(
                        ProgressStep.EXPORT_ARTICLES, globalProgess())));
                reached100 = true;
            }
        }

    }

    public java.io.File getLogging() {
        return this.logging;
    }

    /**
     * Sets the same field as setExportListener; the runner is asked about cancellation and
     * receives the progress messages.
     */
    public void addListener(IStdExportRunner stdExportRunner) {
        this.exportListener = stdExportRunner;
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Always updates the field. The listener hears of it only if more than 1999 ms have passed
     * since the last push. exportListener must be set before the first call, since it is used
     * without a null check.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (System.currentTimeMillis() - this.lastTimeProgressWritten > 1999) {
            StdExportMessage message = new StdExportMessage(StdExportMessage.StdExpMessageTypeEnum.PROGRESS, progress);
            this.exportListener.receiveMessage(message);
            this.lastTimeProgressWritten = System.currentTimeMillis();
        }
    }

    public Date getStart() {
        return this.start;
    }

    /**
     * Gets an object that allows to access the background thread.
     *
     * @return
     */
    public IStdExportRunner getExportListener() {
        return exportListener;
    }

    public void setExportListener(IStdExportRunner exportListener) {
        this.exportListener = exportListener;
    }

    public Date getStoredDiffDate() {
        return storedDiffDate;
    }

    /**
     * Names are cached per key after the first filter call.
     */
    public String getAbpName(int abpkeyi) throws ComoException {
        String name = "";
        if ((name = this.abpKeyToAbpBezc.get(abpkeyi)) == null) {
            name = this.filter.getAbpData(abpkeyi).getAbpbezc();
            this.abpKeyToAbpBezc.put(abpkeyi, name);
        }
        return name;
    }

    /**
     * Goes from the element's wob record to its status, caching both. An element without either
     * gets an empty string.
     */
    public String getStatusName(ProKeyObj key) {
        try {
            WobData wobData = getWobData(key);
            if (wobData == null) {
                return "";
            }
            StaData staData = this.mapWobKeyStaData.get(wobData.createKeyObj());
            if (staData == null) {
                staData = this.filter.getStaData(wobData);
                this.mapWobKeyStaData.put(wobData.createKeyObj(), staData);
            }
            if (staData == null) {
                return "";
            }
            return staData.getStabezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading workflow status: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    public boolean isCatalogWideExport() {
        return catalogWideExport;
    }

    public List<KatKeyObj> getListOfKatKeys() {
        return listOfKatKeys;
    }

    public String getListOfKatKeysAsString() {
        String result = "";
        for (KatKeyObj k : this.listOfKatKeys) {
            result = result + k.getKatkeyi() + ", ";
        }
        if (result.length() > 1) {
            result = (String) result.subSequence(0, result.length() - 2);
        }
        return result;
    }

    public Map<KatKeyObj, KatData> getMapOfKatData() {
        return mapOfKatData;
    }

    public List<String> getListOfKvtNames() {
        return listOfKvtNames;
    }

    public SquinchSettings getSquinchSettings() {
        return squinchSettings;
    }

    /**
     * Returns cached data or loads it, sending an ERROR envelope for a missing element. The null
     * result is cached as well.
     */
    public ProData loadProData(ProKeyObj proKeyObj) throws ComoException {
        ProData proData = null;
        if ((proData = this.proKeyObjToProData.get(proKeyObj)) == null) {
            proData = (ProData) this.dataLoader.load(proKeyObj);
            if (proData == null) {
                this.event.send(new Envelope(MessageType.ERROR,
                        "Element " + proKeyObj + " can not be found in db."));
            }
            this.proKeyObjToProData.put(proKeyObj, proData);
        }
        return proData;
    }

    /**
     * Returns the cached elements first, then the loaded ones in loader order, so the output order
     * can differ from the input. Loaded elements are not added to the cache.
     */
    public List<ProData> loadProDatas(List<ProKeyObj> proKeys) throws ComoException {
        List<ProKeyObj> shopList = new ArrayList<ProKeyObj>();
        ProData proData = null;
        List<ProData> result = new ArrayList<ProData>();
        for (int i = 0; i < proKeys.size(); i++) {
            ProKeyObj proKey = proKeys.get(i);
            if ((proData = this.proKeyObjToProData.get(proKey)) == null) {
                shopList.add(proKey);
            } else {
                result.add(proData);
            }
        }
        List<DataSet> elements = this.dataLoader.loadAll(shopList);
        for (DataSet e : elements) {
            result.add((ProData) e);
        }
        return result;
    }

    /**
     * Unlike the other lookups, this asks the filter for abp data even when no wob record exists,
     * and that result is not cached.
     */
    public String getWorkplanName(final DataSetKey key) {
        try {
            WobData wobData = getWobData(key);
            AbpData abpData = null;
            if (wobData != null) {
                abpData = this.mapWobKeyAbpData.get(wobData.createKeyObj());
            }
            if (abpData == null) {
                abpData = this.filter.getAbpData(wobData);
                if (wobData != null) {
                    this.mapWobKeyAbpData.put(wobData.createKeyObj(), abpData);
                }
            }
            if (abpData == null) {
                return "";
            }
            return abpData.getAbpbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading working plan: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    public String getTimeplanName(final DataSetKey key) {
        try {
            WobData wobData = getWobData(key);
            if (wobData == null) {
                return "";
            }
            ZplData zplData = this.mapWobKeyZplData.get(wobData.createKeyObj());
            if (zplData == null) {
                zplData = this.filter.getZplData(wobData);
                this.mapWobKeyZplData.put(wobData.createKeyObj(), zplData);
            }
            if (zplData == null) {
                return "";
            }
            return zplData.getZplbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading working plan: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    /**
     * Returns null rather than an empty string when the document has no status or loading fails.
     */
    public String getStatusName(DokData document) {
        StaData status = null;
        try {
            status = getStatusData(document);
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading document status: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
        }
        if (status != null) {
            return status.getStabezc();
        }
        return null;
    }

    /**
     * Falls back to the default date when there is no wob record or loading fails.
     */
    public Date getStartDate(DokKeyObj dokKey) {
        try {
            WobData wobData = getWobData(dokKey);
            if (wobData != null) {
                return wobData.getWobdstd();
            }
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading document start date: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
        }
        return CMDate.getDefaultDate();
    }

    private StaData getStatusData(DokData document) throws ComoException {

        // Statuses are cached by status key, so documents in the same status share one entry. Null
        // results are not cached.
        WobData wobData = getWobData(document.createKeyObj());
        if (wobData == null) {
            return null;
        }
        StaKeyObj statusKey = new StaKeyObj(wobData.getWobstakeys());
        StaData status = this.mapStaKeyStaData.get(statusKey);
        if (status == null) {
            status = this.filter.getStaData(wobData.getWobstakeys());
            if (status != null) {
                this.mapStaKeyStaData.put(statusKey, status);
            }
        }
        return status;
    }

    private WobData getWobData(DataSetKey dataSetKey) throws ComoException {

        // Null results are cached too.
        WobData wobData = this.mapDataSetKeyWobData.get(dataSetKey);
        if (wobData == null) {
            wobData = filter.getWobData(dataSetKey);
            this.mapDataSetKeyWobData.put(dataSetKey, wobData);
        }
        return wobData;
    }

    public ObzData[] getUserAssignments(final DataSetKey key) throws ComoException {
        ObzData[] obzDatas = this.mapDataSetKeyObzDatas.get(key);
        if (obzDatas == null) {
            obzDatas = this.filter.getObzDatas(key);
            this.mapDataSetKeyObzDatas.put(key, obzDatas);
        }
        return obzDatas;
    }

    /**
     * Example: users a, b and c give "a|b|c". An empty array, or a load failure, gives an empty
     * string.
     */
    public String getUserAssignmentsAsString(DataSetKey key) {
        String res = "";
        try {
            ObzData[] obzDatas = getUserAssignments(key);
            for (int i = 0; i < obzDatas.length; i++) {
                res = res + obzDatas[i].getObzbnunamc();
                if (i < obzDatas.length - 1) {
                    res = res + INFIELD_SEPARATOR;
                }
            }
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading user to object assignments: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
        }
        return res;
    }

    /**
     * Elements on page range 0 to 0 get the catalog's default template, cached per catalog. Other
     * elements get one template per overlapping document, in page order.
     */
    public List<VgbData> getTemplatesOfElement(ProKeyObj proKey) throws ComoException {

        ProData proData = loadProData(proKey);
        List<VgbData> templates = new ArrayList<VgbData>();
        if (proData == null) {
            this.event.send(new Envelope(MessageType.ERROR, "Element " + proKey
                    + " can not be found in db. Skip loading of templates."));
            return templates;
        } else {
            if ((proData.getProsnei() == proData.getProsnli()) && (proData.getProsnei() == 0)) {
                VgbData template = this.map_defaultTemplate.get(this.catalog.createKeyObj());
                if (template == null) {
                    template = this.filter.getDefaultTemplate(this.catalog);
                    if (template != null) {
                        this.map_defaultTemplate.put(this.catalog.createKeyObj(), template);
                    }
                }
                if (template != null) {
                    templates.add(template);
                }
            } else {
                List<DokData> documentsOfElement = getDocumentsOfElement(proData);
                for (DokData d : documentsOfElement) {
                    templates.add(getTemplateOfDocument(d));
                }
            }
        }
        return templates;
    }

    public String getTemplatesOfElementStr(ProKeyObj proKey) {
        StringBuilder templateNames = new StringBuilder();
        try {
            List<VgbData> templates = getTemplatesOfElement(proKey);
            for (int i = 0; i < templates.size(); i++) {
                templateNames.append(templates.get(i).getVgbbezc());
                if (i < templates.size() - 1) {
                    templateNames.append(INFIELD_SEPARATOR);
                }
            }
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR,
                    "Error on loading document template of element: " + e.getLocalizedMessage()));
            this.numErrors++;
        }
        return templateNames.toString();
    }

    /**
     * Only templates that were found are cached.
     */
    private VgbData getTemplateOfDocument(final DokData dokData) throws ComoException {
        VgbData template = this.map_DokKey_Template.get(dokData.createKeyObj());
        if (template == null) {
            template = this.filter.getTemplateOfDocument(dokData);
            if (template != null) {
                this.map_DokKey_Template.put(dokData.createKeyObj(), template);
            }
            return template;
        } else {
            return template;
        }
    }

    public String getTemplateName(final DokData dokData) {
        try {
            VgbData template = getTemplateOfDocument(dokData);
            if (template == null) {
                return "";
            }
            return template.getVgbbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR,
                    "Error on loading document template of document: " + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    /**
     * A season that is found is cached by catalog key. Failures are reported and give an empty
     * string.
     */
    public String getSeasonStr(KatData katData) {
        SaiData season = null;
        try {
            season = this.mapKatKeySaiData.get(katData.createKeyObj());
            if (season == null) {
                season = this.filter.getSeasonData(new SaiKeyObj(katData.getKatsaikeyi()));
            }
            if (season != null) {
                this.mapKatKeySaiData.put(katData.createKeyObj(), season);
            }
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading season name: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
        }
        if (season != null) {
            return season.getSaibezc();
        }
        return "";
    }

    public String getSectionName(DokData dokData) {
        try {
            StrData section = getSectionData(dokData);
            if (section == null) {
                return "";
            }
            return section.getStrbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading section name: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    public String getSectionName(ProData proData) {
        try {
            StrData section = getSectionData(proData);
            if (section == null) {
                return "";
            }
            return section.getStrbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading section name: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    public Date getUserDiffDate() {
        return userDiffDate;
    }

    /**
     * Documents with a section key of 0 or less get no lookup and return null.
     */
    private StrData getSectionData(DokData dokData) throws ComoException {
        StrData strData = this.mapDokKeyStrData.get(dokData.createKeyObj());
        StrKeyObj strKey;
        if (strData == null) {
            strKey = new StrKeyObj(dokData.getDokstrkeyi());
            if (strKey.getStrkeyi() > 0) {
                strData = this.filter.loadSectionData(strKey);
            }
            if (strData != null) {
                this.mapDokKeyStrData.put(dokData.createKeyObj(), strData);
            }
            return strData;
        }
        return strData;
    }

    /**
     * Shares the section cache with documents, under the element's own key.
     */
    private StrData getSectionData(ProData proData) throws ComoException {
        StrData strData = this.mapDokKeyStrData.get(proData.createKeyObj());
        StrKeyObj strKey;
        if (strData == null) {
            strKey = new StrKeyObj(proData.getProstrkeyi());
            strData = this.filter.loadSectionData(strKey);
            if (strData != null) {
                this.mapDokKeyStrData.put(proData.createKeyObj(), strData);
            }
            return strData;
        }
        return strData;
    }

    public String getElementLayoutName(ProData proData) {
        try {
            RafData rafData = loadElementLayout(new RafKeyObj(proData.getProrafkeyi()));
            if (rafData == null) {
                return "";
            }
            return rafData.getRafbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading element layout: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    private RafData loadElementLayout(final RafKeyObj rafKey) throws ComoException {
        RafData rafData = this.map_RafKey_RafData.get(rafKey);
        if (rafData == null) {
            rafData = this.filter.loadRafData(rafKey);
            this.map_RafKey_RafData.put(rafKey, rafData);
        }
        return rafData;
    }

    /**
     * Uses a cached KvtData when the data set cache holds one for the key; otherwise it asks the
     * filter.
     */
    public String getVariantTypeStr(KvtKeyObj kvtKeyObj) {
        AbstractDataSet dataSet = this.mapDataSetKeyDataSet.get(kvtKeyObj);
        try {
            KvtData kvtData = null;
            if (!(dataSet instanceof KvtData)) {
                kvtData = this.filter.getVariantType(kvtKeyObj);
            } else {
                kvtData = (KvtData) dataSet;
            }
            if (kvtData == null) {
                return "";
            }
            return kvtData.getKvtbezc();
        } catch (ComoException e) {
            this.event.send(new Envelope(MessageType.ERROR, "Error on loading variant type: "
                    + e.getLocalizedMessage()));
            this.numErrors++;
            return "";
        }
    }

    public String handleCurrency(Object lagoType, String value, int prsFieldIdx, ArtData artData) throws ComoException {
        return filter.handleCurrency(lagoType, value, prsFieldIdx, artData);
    }

    public String handleElementCurrency(ProData element, int fieldIdx, String value) throws ComoException {
        return filter.handleElementCurrency(element, fieldIdx, value, this.config.getCatalogType());
    }

    public java.io.File getExportFile() {
        return this.exportFile;
    }

    public String getRakCategoryName(RakKeyObj rakKey) throws ComoException {
        RakData rakData;
        String name = this.rakToRakbezc.get(rakKey.getRakkeyi());
        if (name == null) {
            rakData = this.filter.loadRakData(rakKey);
            if (rakData != null) {
                name = rakData.getRakbezc();
                this.rakToRakbezc.put(rakKey.getRakkeyi(), name);
            }
        }
        return name;
    }

    /**
     * A variant key of 0 gives kvt key 0. Otherwise the variant's kvt key comes from mapKavKvt or
     * from the filter. The kyp record is cached by kyp and kvt key, including null.
     */
    public KypData getKypData(final int komkypkeyi, final int komkavkeyi) throws ComoException {
        KypKeyObj kypKey;
        int kvtkeyi = 0;
        if (komkavkeyi != 0) {
            KvtKeyObj kvtKey = this.mapKavKvt.get(new KavKeyObj(komkavkeyi));
            if (kvtKey == null) {
                KavData kavData = this.filter.getKavData(new KavKeyObj(komkavkeyi));
                this.mapKavKvt.put(new KavKeyObj(komkavkeyi), new KvtKeyObj(kavData.getKavkvtkeyi()));
                kvtkeyi = kavData.getKavkvtkeyi();
            } else {
                kvtkeyi = kvtKey.getKvtkeyi();
            }
        }
        kypKey = new KypKeyObj(komkypkeyi, kvtkeyi);
        KypData kypData = this.mapKypKeyKypData.get(kypKey);
        if (kypData == null) {
            kypData = this.filter.getKypData(kypKey);
            this.mapKypKeyKypData.put(kypKey, kypData);
        }
        if (kypData == null) {
            return null;
        }
        return kypData;
    }

    /**
     * The template lookup here is not cached.
     */
    public String getKypVgbName(final int komkypkeyi, final int komkavkeyi) throws ComoException {
        KypData kypData = getKypData(komkypkeyi, komkavkeyi);
        if (kypData == null) {
            return "";
        }
        VgbKeyObj vgbKey = new VgbKeyObj(kypData.getKypvgbkeyi());
        VgbData vgbData = this.filter.getVgbData(vgbKey);
        if (vgbData != null) {
            return vgbData.getVgbbezc();
        }
        return "";
    }

    /**
     * The type value is narrowed to short before the lookup, and unknown types give an empty
     * string.
     */
    public String getCompTypeName(int komtyps) {
        ComponentTypeEnum type = ComponentTypeEnum.getEnum((short) komtyps);
        if (type != null) {
            return type.toString();
        }
        return "";
    }

    /**
     * A page range takes precedence over a document key. Both lookups use the current catalog and
     * also cache null results, and with neither argument null is returned.
     */
    public ProData getPageElement(PageRange pageRange, DokKeyObj dokKey) throws ComoException {
        ProData pageElement = null;
        if (pageRange != null) {
            pageElement = this.map_PageRange_PageElement.get(pageRange);
            if (pageElement == null) {
                pageElement = this.filter.getPageElement(this.catalog.createKeyObj(), pageRange, null);
                this.map_PageRange_PageElement.put(pageRange, pageElement);
            }
        } else if (dokKey != null) {
            pageElement = this.map_DokKey_PageElement.get(dokKey);
            if (pageElement == null) {
                pageElement = this.filter.getPageElement(this.catalog.createKeyObj(), null, dokKey);
                this.map_DokKey_PageElement.put(dokKey, pageElement);
            }
        }
        return pageElement;
    }

    /**
     * Counts are cached per page range and variant, using a DokData that serves only as the cache
     * key.
     */
    public int getArticlesOnPage(PageRange pageRange, KavKeyObj variant) throws ComoException {
        DokData fakeDokData = new DokData();
        fakeDokData.setDoksnei(pageRange.getFirstPage());
        fakeDokData.setDoksnli(pageRange.getLastPage());
        fakeDokData.setDokkavkeyi(variant.getKavkeyi());
        Integer artsOnPage = this.map_Arts_Per_Page.get(fakeDokData);
        if (artsOnPage == null) {
            artsOnPage = filter.getArticlesPerPage(pageRange, variant);
            this.map_Arts_Per_Page.put(fakeDokData, artsOnPage);
        }
        return artsOnPage;
    }

    /**
     * Counts the error directly as well as sending it as an envelope.
     */
    private void logError(String errMsg) {
        this.event.send(new Envelope(MessageType.ERROR, errMsg));
        numErrors++;
    }

}
