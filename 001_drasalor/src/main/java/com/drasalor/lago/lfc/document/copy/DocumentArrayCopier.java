/*
 * Copies a set of source documents into destination catalog variants, together with their
 * dependent database rows, their page elements and their stored document and preview files, and
 * reports the new keys in a change log. The public copy method checks its inputs, empties the
 * per-run collections and opens three cursors. It then runs initCopy, copyDocuments, the page
 * layout matching, the optional deactivation of destination elements, copyElements, copyFiles and
 * the workflow setup, in that order. copyDocuments passes one table after another through the
 * inherited copyTable, which hands each row to processData. processData rewrites the row's keys
 * and fills shared key maps that later tables and later steps read, so the order of the tables
 * must be kept.
 */
package com.drasalor.lago.lfc.document.copy;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.lfc.copy.WorkPageMapper;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.document.template.DocumentTemplateMatcher;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.squinch.SquinchDataCopier;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Copies rows from dok, dva, dpg, rfa, odz, pag, dvf, thn, dvs, bvw, dpc, dve, chz, wob, wfs, obz, auf, afn, aat
 * copies documents and preview images
 * copies the elements of the documents
 */
public class DocumentArrayCopier extends DataSetCopier {

    private static ILog logger = Logger.APPLICATION;
    /**
     * Main access object. The three cursors below are taken from its database in copy, while
     * containsPlacedLayoutComponents, the element copier and the squinch copier work on it
     * directly.
     */
    private final SQLAccess sqlAcc;			// sqlAccess container for cursors
    /**
     * These three cursors are non-null only while copy runs: copy assigns them in its try block,
     * and its finally block closes each one and sets it back to null.
     */
    private SQLAccess srcSqlAcc;			// extra sqlAccess object for reading source rows
    private SQLAccess dstSqlAcc;			// extra sqlAccess object for updating destination rows
    private SQLAccess keySqlAcc;			// extra sqlAccess object for new keys
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor variantInfo;
    private final ArticleInfoAccessor articleInfo;
    private final DocTemplateInfoAccessor docTemplateInfo;

    // input parameters
    private DocumentCopySettings settings;
    /**
     * Maps destination document keys to source document keys. Its value set yields the source
     * (dokkeyi, dokkavkeyi) pairs to read, and keyArray on a source pair yields every destination
     * document for that pair.
     */
    private BaseKeyMap inputDocumentMapping;
    /**
     * Not read here except to pass it to the element copier as the variants to copy elements into.
     */
    private KavKeyObj[] targetKavKeys;
    /**
     * Current date of the destination database. It is written into the date columns of dok, rfa
     * and dvf and into the auf date.
     */
    private Date refDate;
    /**
     * Written into wfsetid when the document status is reset, after the old value has been moved
     * to wfsetad.
     */
    private final Date emptyDate;
    /**
     * Set in initCopy from the catalog of a single variant on each side. When source and
     * destination differ, str and pav keys are translated and addMissingStr runs.
     */
    private int sourceKatKey;
    private int destKatKey;
    /**
     * When non-zero, this variant chooses the source catalog in initCopy and the dve table is not
     * copied.
     */
    private int defKavKey;
    /**
     * Its first from-key decides the destination catalog in initCopy. chz and dve rows map their
     * variant columns through it directly, without the destination lookup in processData.
     */
    private KeyMapper kavKeyMap;				//from variant to destination variant key
    /**
     * Translates source page numbers to destination page numbers. It is applied to doksnei and
     * doksnli, to the ranges in delDestElements, and it is passed on to the element copier.
     */
    private WorkPageMapper pageMapper;
    /**
     * Working plan given to wob rows whose own plan has no entry in abpKeyMap. It is 0 when
     * prepareAbp finds no plan.
     */
    private int defAbpKey;
    /**
     * True when a working plan is given or a status reset is requested. New wob rows then get a
     * first status and are collected for workflow setup, and the auf, afn and aat tables are not
     * copied.
     */
    private boolean setDokSta;
    /**
     * Page field of the destination catalog. It is read only when the catalogs differ; otherwise
     * it stays 0 and pag rows keep their own pav key.
     */
    private int destPavKey;
    /**
     * Document template written into copied dok and dva rows. When non-zero, rfa and odz are not
     * copied, document files are not copied and dpg raster keys are reset.
     */
    private int destVgbKey;
    private String[] dokSelArr;			// IN clauses of source document keys
    private String[] dokKavSelArr;			// IN clauses of source ( dokKey, kavKey )
    /**
     * Key objects of new wob rows. They are collected only while setDokSta is true and are passed
     * to workflow initialization at the end of copy.
     */
    private final ArrayList<WobKeyObj> wobKeyList;

    /**
     * Maps each source dokkeyi to its new dokkeyi. There is one entry per source document, so all
     * destination variants of one source document share one new dokkeyi. dva, dpg, rfa, pag, dve,
     * wob, obz and aat rows are kept only when their document appears here.
     */
    private final KeyMapper dokKeyMap;
    /**
     * Maps source dvakeyi to new dvakeyi. It is filled by dok rows, whose key comes from the key
     * manager, or otherwise by dva rows. dvf, thn, dpc and dvs rows need an entry.
     */
    private final KeyMapper dvaKeyMap;
    /**
     * Maps source dvakeyi to source dokkeyi. It lets dvf, thn, dpc and dvs rows, which carry only
     * a dva key, find their document and its destination variants.
     */
    private final KeyMapper dvaDokKeyMap;
    /**
     * Maps source rfakeyi to source dokkeyi. It is filled from rfa rows so that odz rows, which
     * point at a note, can reach the note's document.
     */
    private final KeyMapper rfaDokKeyMap;
    private final KeyMapper strKeyMap; 						//source str key to destination str key
    /**
     * Maps a plan (abp) key to the sta key with the lowest stanums of that plan. It is built in
     * prepareAbp.
     */
    private final KeyMapper abpKeyMap;
    /**
     * Maps source wobkeyi to the source document pair. Entries are added only for wob rows of
     * document type, and wfs, auf, afn and aat rows reach their document through it.
     */
    private final Map<Integer, DokKeyObj> wobDokMap;
    /**
     * Maps source wobkeyi to the new wob keys created for it, in creation order, one per copied
     * destination. Indexing this list by curDokIdx gives destWobKey.
     */
    private final Map<Integer, IntArray> wobListMap;
    /**
     * Maps source aufkeyi to source wobkeyi. An entry is added when an auf row is copied, so afn
     * and aat rows can reach their wob and document.
     */
    private final KeyMapper aufWobKeyMap;
    /**
     * Maps source aufkeyi to the new auf keys, kept in the same way as wobListMap. Indexing by
     * curDokIdx gives destAufKey.
     */
    private final Map<Integer, IntArray> aufListMap;
    /**
     * Parallel arrays: the entries at the same index in the old and new arrays form one pair of
     * file keys for copyFiles. They are filled only when document files are copied, and bvw rows
     * use them to translate dvf keys.
     */
    private final IntArray oldDvfArr;
    private final IntArray newDvfArr;
    /**
     * Parallel old and new dvs keys, used the same way for preview files. They are filled only
     * when document files are copied.
     */
    private final IntArray oldDvsArr;
    private final IntArray newDvsArr;
    /**
     * Source document pair whose destination list is held in curDestDoks. Each row is compared
     * with it, so the list is looked up again only when the pair changes.
     */
    private final DokKeyObj curDokKey;
    private DokKeyObj[] curDestDoks;
    /**
     * Position of the next destination document in curDestDoks for the current source pair. It
     * returns to 0 after the last one.
     */
    private int curDokIdx;
    /**
     * Destination keys of every copied dok row. They become the change log's document keys and the
     * input to the placed-component check.
     */
    private final List<DokKeyObj> newDokList;
    /**
     * Article key map taken from the element change log. Its keys become the change log's new
     * articles.
     */
    private BidirectionalMap2<ArtKeyObj, ArtKeyObj> articleMap;

    /**
     * Maps source rfakeyi to new rfakeyi. odz rows are copied only for notes found here.
     */
    private final KeyMapper rfaKeyMap;
    /**
     * Passed to copyTable only for the dok table, so it holds only dok rows: each source row
     * mapped to its copy, which correctPageLayout reads.
     */
    private Map<DataSet, DataSet> copyResult;


    /**
     * Only stores the accessors and creates empty collections. The run parameters and cursors are
     * set later by copy.
     */
    public DocumentArrayCopier(SQLAccess sqlAcc, IMasterDataAccessor runtimeData,
                               CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo, DocTemplateInfoAccessor docTemplateInfo) {
        super(0);
        this.sqlAcc = sqlAcc;
        dstSqlAcc = null;
        srcSqlAcc = null;
        keySqlAcc = null;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        this.articleInfo = articleInfo;
        this.docTemplateInfo = docTemplateInfo;
        inputDocumentMapping = null;
        wobKeyList = new ArrayList<>();

        dokKeyMap = new KeyMapper();
        dvaKeyMap = new KeyMapper();
        dvaDokKeyMap = new KeyMapper();
        rfaDokKeyMap = new KeyMapper();
        strKeyMap = new KeyMapper();
        abpKeyMap = new KeyMapper();
        wobListMap = new HashMap<>();
        wobDokMap = new HashMap<>();
        aufWobKeyMap = new KeyMapper();
        aufListMap = new HashMap<>();
        oldDvfArr = new IntArray();
        newDvfArr = new IntArray();
        oldDvsArr = new IntArray();
        newDvsArr = new IntArray();
        curDokKey = new DokKeyObj();
        curDestDoks = null;
        curDokIdx = 0;
        newDokList = new ArrayList<>();
        articleMap = null;
        // Default date later used to clear wfsetid on reset workflow steps.
        emptyDate = CMDate.getDefaultDate();
        rfaKeyMap = new KeyMapper();
        copyResult = new HashMap<>();
    }

    /**
     * Writes the message, the count and " copied" to the application log, so message "Table dok: "
     * and count 12 give "Table dok: 12 copied".
     */
    private void logCount(int count, String message) {
        StringBuilder info = new StringBuilder(message);
        info.append(count);
        info.append(" copied");
        logger.log(info.toString());
    }

    /**
     * Sets abpKeyMap, defAbpKey and setDokSta. With a working plan, that plan becomes the default
     * and the only map entry, paired with its lowest-stanums status, and a plan without status
     * rows raises DB_ENTRY_NOT_FOUND. Without a plan but with a status reset, the map gets the
     * first status of every plan used by a document wob of the source catalog.
     */
    private void prepareAbp() throws ComoException {
        abpKeyMap.clear();
        setDokSta = false;
        defAbpKey = 0;
        if (settings.resetDocumentStatus) {
            setDokSta = true;
        }
        if (settings.workingPlan != null) {
            int minStaKey = 0;
            setDokSta = true;
            defAbpKey = settings.workingPlan.getAbpkeyi();
            // check if specified plan exists and determine its first status
            dstSqlAcc.compile("SELECT stakeys FROM sta WHERE staabpkeyi = :1 AND"
                + " stanums = ( SELECT min( stanums ) FROM sta WHERE staabpkeyi = :1 )");
            dstSqlAcc.bind(0, defAbpKey);
            dstSqlAcc.execute();
            // No sta row means the plan does not exist or has no status. The default is cleared
            // before the exception leaves the method.
            if (!dstSqlAcc.fetch()) {
                defAbpKey = 0;
                throw new ComoException("working plan (abp) not found", ErrorType.DB_ENTRY_NOT_FOUND);
            }

            minStaKey = dstSqlAcc.getShortValue(0);
            dstSqlAcc.endSelect();
            // all added documents are set to the first status of the given plan
            abpKeyMap.add(defAbpKey, minStaKey);
        }

        // This runs only when a status must be set and no working plan put an entry in the map.
        if (setDokSta && abpKeyMap.isEmpty()) {
            int abpKey = 0;
            int staKey = 0;
            // get minimum status for each plan that belongs to at least one document in source catalog
            dstSqlAcc.compile("SELECT staabpkeyi, stakeys FROM sta s1 WHERE staabpkeyi IN ("
                + "  SELECT wobabpkeyi FROM wob WHERE wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value
                + " AND ( wobobjkeyi, wobvarkeyi ) IN ("
                + "  SELECT dokkeyi, dokkavkeyi FROM dok"
                + " WHERE dokkatkeyi = :1 AND dokkavkeyi IS NOT NULL AND doksnei IS NOT NULL ) )"
                + " AND stanums = ( SELECT min( stanums ) FROM sta s2 WHERE s2.staabpkeyi = s1.staabpkeyi )"
                + " ORDER BY staabpkeyi");
            dstSqlAcc.bind(0, sourceKatKey);
            dstSqlAcc.execute();
            while (dstSqlAcc.fetch()) {
                abpKey = dstSqlAcc.getLongValue(0);
                staKey = dstSqlAcc.getShortValue(1);

                // Rows arrive ordered by staabpkeyi, so the lowest plan key becomes the default.
                // For example, plans 4 and 9 give defAbpKey 4.
                if (defAbpKey == 0) {
                    defAbpKey = abpKey;
                }
                abpKeyMap.add(abpKey, staKey);
            }
        }
    }

    /**
     * Collects the dokkeyi of each source entry in the input mapping, ignoring the variant.
     * initCopy turns the result into dokSelArr for queries keyed by document alone.
     */
    private IntArray getMapDokKeys() {
        IntArray mapDokKeys = new IntArray();

        Set<DokKeyObj> dokSet = inputDocumentMapping.valueSet();

        Iterator<DokKeyObj> dokIter = dokSet.iterator();

        while(dokIter.hasNext()) {
            DokKeyObj dokKey = dokIter.next();

            mapDokKeys.addUni(dokKey.getDokkeyi());
        }
        return mapDokKeys;
    }

    /*
      copies missing string references to destination catalog
     */
    private boolean addMissingStr() throws ComoException {
        // For each chunk of source document keys, selects the str rows the documents reference
        // whose text has no equal strbezc in the destination catalog. It collects each such key
        // once and inserts a str row with that text into the destination catalog. Returns whether
        // any row was inserted.
        boolean ret = false;
        LBArray addStr = new LBArray();
        addStr.setSortMode(1);
        try {
            // get str keys of the documents whose text is not present in the destination catalog
            for (int idx = 0; idx < dokSelArr.length; idx++) {
                dstSqlAcc.compile("SELECT /*+ Ordered */ s1.strkeyi, s1.strbezc FROM str s1"
                    + " WHERE s1.strkeyi IN"
                    + " ( SELECT /*+ INDEX(dok pk_dok) */ dokstrkeyi FROM dok WHERE dokkeyi IN " + dokSelArr[idx] + " )"
                    + " AND NOT EXISTS ( SELECT 1 FROM str s2 WHERE s2.strkatkeyi = :1 AND s2.strbezc = s1.strbezc )");
                dstSqlAcc.bind(0, destKatKey);
                dstSqlAcc.execute();
                while (dstSqlAcc.fetch()) {
                    int strKey = dstSqlAcc.getLongValue(0);
                    String strBez = dstSqlAcc.getStringValue(1);
                    // A negative findKey means the key is not yet collected. A text used by
                    // several documents, or found in several chunks, is therefore inserted only
                    // once.
                    if (addStr.findKey(strKey) < 0) {
                        addStr.add(strKey, strBez);
                    }
                }
            }
        } finally {
            // The select is ended in finally so the cursor is freed even when a fetch fails,
            // before the inserts below use the same cursor.
            dstSqlAcc.endSelect();
        }
        // add StrData for missing str keys
        for (int idx = 0; idx < addStr.size(); idx++) {
            // The new row carries only the catalog and the text. initCopy then pairs keys by equal
            // text, so every referenced text gets a destination key.
            StrData strData = new StrData();
            strData.setStrkatkeyi(destKatKey);
            strData.setStrbezc(addStr.getName(idx));
            DataHandler.insRow(strData, dstSqlAcc, true);
            ret = true;
        }
        return ret;
    }

    /**
     * Sets the source and destination catalogs and dokSelArr. When the catalogs differ, it also
     * adds missing texts, fills strKeyMap and reads the destination page field and template. It
     * ends with prepareAbp. Returns an empty change log that copy fills in later.
     */
    private DocumentsCopiedChangeLog initCopy() throws ComoException {
        KavKeyObj kavKey = new KavKeyObj();
        KatKeyObj katKey;
        IntArray kavFromArr = kavKeyMap.getFromKeys();
        DocumentsCopiedChangeLog changeMessage = new DocumentsCopiedChangeLog();

        destKatKey = 0;
        destPavKey = 0;
        destVgbKey = 0;

        // An explicit template is taken first. Across catalogs, setTemplateToCatDefault can
        // replace it below.
        if (settings.documentTemplate != null) {
            destVgbKey = settings.documentTemplate.getVgbkeyi();
        }

        // map from first variant to search for source and destination catalog
        if (defKavKey != 0) {
            kavKey.setKavkeyi(defKavKey);
        } else {
            kavKey.setKavkeyi(kavFromArr.get(0));
        }
        // The source catalog comes from defKavKey when set, otherwise from the first from-key. The
        // destination catalog always comes from the mapping of that first from-key. Only these
        // single variants are read.
        katKey = variantInfo.getCatalog(kavKey);
        sourceKatKey = katKey.getKatkeyi();
        kavKey.setKavkeyi(kavKeyMap.map(kavFromArr.get(0)));
        katKey = variantInfo.getCatalog(kavKey);
        destKatKey = katKey.getKatkeyi();

        // prepare for read from dok
        dokSelArr = SqlTools.getInClauses(getMapDokKeys());

        // map str keys of the source catalog to the destination catalog
        if (destKatKey != sourceKatKey) {
            // add missing str keys
            addMissingStr();
            // map from source str key to destination str key
            dstSqlAcc.compile("SELECT s1.strkeyi, s2.strkeyi FROM str s1, str s2"
                + " WHERE s1.strkatkeyi = :1 AND s2.strkatkeyi = :2 AND s2.strbezc = s1.strbezc");
            dstSqlAcc.bind(0, sourceKatKey);
            dstSqlAcc.bind(1, destKatKey);
            dstSqlAcc.execute();
            // Keys are paired by equal text. A source str 11 with text "X" and a destination str
            // 52 with text "X" give the entry 11 to 52.
            while (dstSqlAcc.fetch()) {
                int strFrom = dstSqlAcc.getLongValue(0);
                int strTo = dstSqlAcc.getLongValue(1);

                strKeyMap.add(strFrom, strTo);
            }

            // get destination page field and template from destination catalog
            dstSqlAcc.compile("SELECT katpavkeyi, katvgbkeyi FROM kat WHERE katkeyi = :1");
            dstSqlAcc.bind(0, destKatKey);
            dstSqlAcc.execute();
            while(dstSqlAcc.fetch()) {
                destPavKey = dstSqlAcc.getLongValue(0);

                // Only here, that is only across catalogs, does setTemplateToCatDefault replace
                // destVgbKey with the catalog's katvgbkeyi, which may also be 0.
                if (settings.setTemplateToCatDefault) {
                    destVgbKey = dstSqlAcc.getLongValue(1);
                }
            }
        }

        // map from source abp keys to the corresponding first sta key
        prepareAbp();
        return changeMessage;
    }

    @Override
    protected ProcessStatus processData(AbstractDataSet dataSet) throws ComoException {
        ProcessStatus processStatus = new ProcessStatus();
        boolean insert = true;
        boolean repeat = false;
        Integer mapKey = null;

        // from dataSet
        int srcDokKey = 0;
        int srcKavKey = 0;

        // to dataSet
        int destKavKey = 0;
        IntArray wobArr = null; 	//corresponding dok/wob map
        IntArray aufArr = null; 	//corresponding dok/auf map
        int srcWobKey = 0;
        int destWobKey = 0;
        int srcAufKey = 0;
        int destAufKey = 0;

        // get source object keys
        if (dataSet instanceof DokData) {
            DokData dokData = (DokData) dataSet;
            srcDokKey = dokData.getDokkeyi();
            srcKavKey = dokData.getDokkavkeyi();
        }
        else if (dataSet instanceof ChzData) {
            ChzData chzData = (ChzData) dataSet;

            // chz rows are rewritten here, directly through dokKeyMap and kavKeyMap, and take no
            // part in the destination lookup below.
            chzData.setChzobjkeyi(dokKeyMap.getKeyMap().get(chzData.getChzobjkeyi()));
            chzData.setChzvarkeyi(kavKeyMap.getKeyMap().get(chzData.getChzvarkeyi()));
        }
        else if (dataSet instanceof DpgData) {
            DpgData dpgData = (DpgData) dataSet;
            srcDokKey = dpgData.getDpgdokkeyi();
            srcKavKey = dpgData.getDpgkavkeyi();
        }
        else if (dataSet instanceof RfaData) {
            RfaData rfaData = (RfaData) dataSet;
            srcDokKey = rfaData.getRfadokkeyi();
            srcKavKey = rfaData.getRfakavkeyi();
            // document number for source note
            rfaDokKeyMap.add(rfaData.getRfakeyi(), rfaData.getRfadokkeyi());
        }

        else if (dataSet instanceof OdzData) {
            OdzData odzData = (OdzData) dataSet;
            srcKavKey = odzData.getOdzvarkeyi();
            // odz points at an rfa note. The note's document comes from rfaDokKeyMap, which rfa
            // rows filled earlier, and an unknown note drops the row.
            mapKey = rfaDokKeyMap.map(odzData.getOdzobjkeyi());
            if (mapKey != null) {
                srcDokKey = mapKey;
            } else {
                insert = false;
            }
        }

        else if (dataSet instanceof DvfData) {
            DvfData dvfData = (DvfData) dataSet;
            srcKavKey = dvfData.getDvfkavkeyi();
            // dvf, thn, dpc and dvs rows carry only a dva key. dvaDokKeyMap, filled by dok and dva
            // rows, leads back to the source document, and an unknown key drops the row.
            mapKey = dvaDokKeyMap.map(dvfData.getDvfdvakeyi());
            if (mapKey != null) {
                srcDokKey = mapKey;
            } else {
                insert = false;
            }
        }
        else if (dataSet instanceof ThnData) {
            ThnData thnData = (ThnData) dataSet;
            srcKavKey = thnData.getThnkavkeyi();
            mapKey = dvaDokKeyMap.map(thnData.getThnobjkeyi());
            if (mapKey != null) {
                srcDokKey = mapKey;
            } else {
                insert = false;
            }
        }
        else if (dataSet instanceof DpcData) {
            DpcData dpcData = (DpcData) dataSet;
            srcKavKey = dpcData.getDpckavkeyi();
            mapKey = dvaDokKeyMap.map(dpcData.getDpcdvakeyi());
            if (mapKey != null) {
                srcDokKey = mapKey;
            } else {
                insert = false;
            }
        }
        else if (dataSet instanceof DvsData) {
            DvsData dvsData = (DvsData) dataSet;
            srcKavKey = dvsData.getDvskavkeyi();
            mapKey = dvaDokKeyMap.map(dvsData.getDvsdvakeyi());
            if (mapKey != null) {
                srcDokKey = mapKey;
            } else {
                insert = false;
            }
        }

        else if (dataSet instanceof WobData) {
            WobData wobData = (WobData) dataSet;
            srcWobKey = wobData.getWobkeyi();
            // Only document-type wob rows are recorded. Others keep a non-zero srcWobKey without a
            // map entry and are dropped at the wob check below.
            if (wobData.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value) {
                DokKeyObj dokKey = new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
                wobDokMap.put(srcWobKey, dokKey);
            }
        }
        else if (dataSet instanceof WfsData) {
            WfsData wfsData = (WfsData) dataSet;
            srcWobKey = wfsData.getWfswobkeyi();
        }
        else if (dataSet instanceof ObzData) {
            ObzData obzData = (ObzData) dataSet;
            if (obzData.getObztyps() == LagoDbObjType.DBOBJTYPE_DOK.value) {
                srcDokKey = obzData.getObzobjkeyi();
                srcKavKey = obzData.getObzvarkeyi();
            }
        }
        else if (dataSet instanceof AufData) {
            AufData aufData = (AufData) dataSet;
            srcAufKey = aufData.getAufkeyi();
        }
        else if (dataSet instanceof AfnData) {
            AfnData afnData = (AfnData) dataSet;
            srcAufKey = afnData.getAfnaufkeyi();
        }
        else if (dataSet instanceof AatData) {
            AatData aatData = (AatData) dataSet;
            srcAufKey = aatData.getAataufkeyi();
        }

        // aufwobkeyi required
        if (srcAufKey != 0) {
            // The source wob key comes from aufWobKeyMap. The row is dropped when none is found,
            // or, for rows other than auf, when no new auf keys exist for its source auf.
            aufArr = aufListMap.get(srcAufKey);
            mapKey = aufWobKeyMap.map(srcAufKey);
            if (mapKey != null) {
                srcWobKey = mapKey;
            }
            if (srcWobKey == 0 || (aufArr == null && !(dataSet instanceof AufData))) {
                insert = false;
            }
        }

        // wobkeyi required: get srcDokKey, wobArr
        if (srcWobKey != 0) {
            // The wob leads to its source document pair, which replaces any document keys taken
            // from the row. A wob row itself needs no earlier copies, while other rows need new
            // wob keys for that source wob.
            DokKeyObj dokKeyObj = wobDokMap.get(srcWobKey);
            if (dokKeyObj != null) {
                srcDokKey = dokKeyObj.getDokkeyi();
                srcKavKey = dokKeyObj.getDokkavkeyi();
                wobArr = wobListMap.get(srcWobKey);
                if (wobArr == null && !(dataSet instanceof WobData)) {
                    insert = false;
                }
            }
            else {
                insert = false;
            }
        }

        // dokkeyi required: get destination variant key
        if (srcDokKey != 0) {
            // Example with two destinations for source pair (100, 5). The first row loads the
            // list, takes entry 0, moves the index to 1 and sets repeat. The next row for the same
            // pair takes entry 1, and the index returns to 0 with repeat false.
            if ((curDokKey.getDokkeyi() != srcDokKey) || (curDokKey.getDokkavkeyi() != srcKavKey)) {
                curDokKey.setDokkeyi(srcDokKey);
                curDokKey.setDokkavkeyi(srcKavKey);
                curDokIdx = 0;
                curDestDoks = (DokKeyObj[]) inputDocumentMapping.keyArray(curDokKey, DokKeyObj.class);
            }
            // A null list means the source pair is not in the input mapping, so the row is
            // dropped.
            if (curDestDoks != null) {
                if (curDokIdx >= curDestDoks.length) {
                    insert = false;
                } else {
                    destKavKey = curDestDoks[curDokIdx].getDokkavkeyi();
                    curDokIdx++;
                    if (curDokIdx < curDestDoks.length) {
                        repeat = true;
                    } else {
                        curDokIdx = 0;
                    }
                }
            } else {
                insert = false;
            }
        }
        // wobkeyi required: get destWobkeyi
        if (wobArr != null && wobArr.size() > curDokIdx) {
            // curDokIdx here is the value left by the step above, and the same value indexes the
            // auf list below.
            destWobKey = wobArr.get(curDokIdx);
        }
        // aufwobkeyi required: get destAufkeyi
        if (aufArr != null && aufArr.size() > curDokIdx) {
            destAufKey = aufArr.get(curDokIdx);
        }


        // exit now for insert = false
        if (!insert) {
            // repeat is passed on even when the row is dropped.
            processStatus.setInsert(insert);
            processStatus.setRepeat(repeat);
            return processStatus;
        }

        // DokData
        if (dataSet instanceof DokData) {
            DokData dokData = (DokData) dataSet;
            int oldDokKey = dokData.getDokkeyi();
            // One new key per source document. If source document 100 goes to variants 5 and 6,
            // the first row draws a new key, say 900, and the second finds 900, so both copies
            // share dokkeyi 900 with variants 5 and 6.
            mapKey = dokKeyMap.map(oldDokKey);
            if (mapKey == null) {
                // This entry uses the source dva key, before it is replaced below, so that dvf,
                // thn, dpc and dvs rows can trace back to this document.
                dvaDokKeyMap.add(dokData.getDokdvakeyi(), oldDokKey);
                dokData.setDokkeyi(0);
                DataHandler.newKey(dokData, keySqlAcc);
                dokKeyMap.add(oldDokKey, dokData.getDokkeyi());
            } else {
                dokData.setDokkeyi(mapKey.intValue());
            }
            dokData.setDokkatkeyi(destKatKey);
            dokData.setDokkavkeyi(destKavKey);
            mapKey = dvaKeyMap.map(dokData.getDokdvakeyi());
            if (mapKey == null) {
                // The new dva key is drawn now because the dva row is copied later and must
                // receive this same key through dvaKeyMap.
                int newDvaKey = keySqlAcc.getDb().getKeyMgr().newKey(keySqlAcc, "dva", "dvakeyi");
                dvaKeyMap.add(dokData.getDokdvakeyi(), newDvaKey);
                dokData.setDokdvakeyi(newDvaKey);
            } else {
                dokData.setDokdvakeyi(mapKey.intValue());
            }
            // Across catalogs, a str key with no entry in strKeyMap is set to 0. Within one
            // catalog the str key is kept.
            if (sourceKatKey != destKatKey && dokData.getDokstrkeyi() != 0) {
                mapKey = strKeyMap.map(dokData.getDokstrkeyi());
                if (mapKey != null) {
                    dokData.setDokstrkeyi(mapKey.intValue());
                } else {
                    dokData.setDokstrkeyi(0);
                }
            }
            // map src pages to destination pages
            // must be null if no pages available
            mapKey = pageMapper.mapPage(dokData.getDoksnei());
            // A missing first-page mapping leaves both page columns at their source values,
            // because the last-page lookup is then skipped. A missing last-page mapping leaves
            // only doksnli unchanged.
            if (mapKey != null) {
                dokData.setDoksnei(mapKey.intValue());
                mapKey = pageMapper.mapPage(dokData.getDoksnli());
            }
            if (mapKey != null) {
                dokData.setDoksnli(mapKey.intValue());
            }

            // mark as copied and reset some columns
            dokData.setDokkopi(oldDokKey); // old
            dokData.setDokbenc(""); // locked
            dokData.setDoknlbc(settings.lfsUser);
            dokData.setDokdlad(refDate);
            dokData.setDokvnrs((short) 1);
            dokData.setDokchgs((short) 1);
            dokData.setDokimpc("");

            // reset document Owner
            if (settings.documentOwner != null) {
                // A null documentOwner keeps the source owner. documentFieldsToClear names columns
                // that are set to the empty string.
                dokData.setDokownc(settings.documentOwner);
            }
            // set destination document template
            if (destVgbKey != 0) {
                dokData.setDokvgbkeyi(destVgbKey);
            }
            // clear document fields
            if (settings.documentFieldsToClear != null) {
                for (int idx = 0; idx < settings.documentFieldsToClear.length; idx++) {
                    dokData.setString(settings.documentFieldsToClear[idx], "");
                }
            }
            // The key object is created after all key columns are rewritten, so the list holds
            // destination pairs.
            newDokList.add(dokData.createKeyObj());
        }
        // DvaData
        else if (dataSet instanceof DvaData) {
            DvaData dvaData = (DvaData) dataSet;
            // dvadokkeyi: must be found, add old dvakeyi
            mapKey = dokKeyMap.map(dvaData.getDvadokkeyi());
            if (mapKey != null) {
                // The source pair is recorded before the dva key is replaced. The new key normally
                // comes from the entry the dok row put into dvaKeyMap, and a fresh key is drawn
                // only when there is none.
                dvaDokKeyMap.add(dvaData.getDvakeyi(), dvaData.getDvadokkeyi());
                dvaData.setDvadokkeyi(mapKey.intValue());
                mapKey = dvaKeyMap.map(dvaData.getDvakeyi());
                if (mapKey != null) {
                    dvaData.setDvakeyi(mapKey.intValue());
                } else {
                    int oldDvaKey = dvaData.getDvakeyi();
                    dvaData.setDvakeyi(0);
                    DataHandler.newKey(dvaData, keySqlAcc);
                    dvaKeyMap.add(oldDvaKey, dvaData.getDvakeyi());
                }
            } else {
                insert = false;
            }
            if (insert) {
                dvaData.setDvachgs((short) 1);

                if (destVgbKey != 0) {
                    dvaData.setDvavgbkeyi(destVgbKey);
                }
            }
        }
        // DpgData
        else if (dataSet instanceof DpgData) {
            DpgData dpgData = (DpgData) dataSet;
            // dpgdokkeyi: must be found
            mapKey = dokKeyMap.map(dpgData.getDpgdokkeyi());
            if (mapKey != null) {
                dpgData.setDpgdokkeyi(mapKey.intValue());
                // dpg rows take the destination variant chosen in the first stage.
                // pageFieldsToClear names columns set to the empty string.
                dpgData.setDpgkavkeyi(destKavKey);
                dpgData.setDpgimpc("");
                // clear page fields
                if (settings.pageFieldsToClear != null) {
                    for (int idx = 0; idx < settings.pageFieldsToClear.length; idx++) {
                        dpgData.setString(settings.pageFieldsToClear[idx], "");
                    }
                }
                // reset the page image reference if a document template is set
                if (destVgbKey != 0) {
                    dpgData.setDpgraskeyi(0);
                }
            } else {
                insert = false;
            }
        }
        // RfaData
        else if (dataSet instanceof RfaData) {
            RfaData rfaData = (RfaData) dataSet;
            // rfadokkeyi: must be found, add old rfakeyi
            mapKey = dokKeyMap.map(rfaData.getRfadokkeyi());
            if (mapKey != null) {
                rfaData.setRfadokkeyi(mapKey.intValue());
                rfaData.setRfakavkeyi(destKavKey);
                rfaData.setRfadlad(refDate);

                // One new rfa key per source note, reused across destination variants in the same
                // way as dokkeyi.
                mapKey = rfaKeyMap.map(rfaData.getRfakeyi());
                if (mapKey == null) {
                    int keyFrom = rfaData.getRfakeyi();

                    DataHandler.newKey(rfaData, keySqlAcc);
                    rfaKeyMap.add(keyFrom, rfaData.getRfakeyi());
                } else {
                    rfaData.setRfakeyi(mapKey.intValue());
                }
            } else {
                insert = false;
            }
        }
        // OdzData
        else if (dataSet instanceof OdzData) {
            OdzData odzData = (OdzData) dataSet;
            // An odz row needs the new key of its note, so the note must have been copied earlier
            // in this run.
            mapKey = rfaKeyMap.map(odzData.getOdzobjkeyi());
            if (mapKey != null) {
                odzData.setOdzobjkeyi(mapKey.intValue());
                odzData.setOdzvarkeyi(destKavKey);
            } else {
                insert = false;
            }
        }
        // DvfData
        else if (dataSet instanceof DvfData) {
            DvfData dvfData = (DvfData) dataSet;
            // dvfdvakeyi: must be found, replace old dvakey by dvakey of new document
            mapKey = dvaKeyMap.map(dvfData.getDvfdvakeyi());
            if (mapKey != null) {
                // Each copy gets its own dvf key, even when destination variants share a dva. For
                // example, dvf 30 copied for two variants gives two new keys and two file pairs.
                int oldDvfKey = dvfData.getDvfkeyi();
                dvfData.setDvfkeyi(0);
                DataHandler.newKey(dvfData, keySqlAcc);
                // File pairs are recorded only when files are copied. The bvw table, which reads
                // these pairs, is also copied only then.
                if (isCopyDocumentFiles()) {
                    oldDvfArr.add(oldDvfKey);
                    newDvfArr.add(dvfData.getDvfkeyi());
                }
                dvfData.setDvfkavkeyi(destKavKey);
                dvfData.setDvfdvakeyi(mapKey.intValue());
                dvfData.setDvfbenc("");
                dvfData.setDvfnlbc(settings.lfsUser);
                dvfData.setDvfvnrs((short) 0);
                dvfData.setDvfdlad(refDate);
            } else {
                insert = false;
                repeat = false;
            }
        }
        // ThnData
        else if (dataSet instanceof ThnData) {
            ThnData thnData = (ThnData) dataSet;
            // thnobjkeyi: must be found, replace old dvakey by dvakey of new document
            mapKey = dvaKeyMap.map(thnData.getThnobjkeyi());
            if (mapKey != null) {
                thnData.setThnkavkeyi(destKavKey);
                thnData.setThnobjkeyi(mapKey.intValue());
            } else {
                insert = false;
                repeat = false;
            }
        }
        // BvwData
        else if (dataSet instanceof BvwData) {
            BvwData bvwData = (BvwData) dataSet;
            // The position of the old dvf key in oldDvfArr selects the new key at the same index
            // in newDvfArr.
            int found = oldDvfArr.find(bvwData.getBvwobjkeyi());
            if (found >= 0) {
                // bvwobjkeyi: must be found, replace old dvfkey by dvfkey of new document
                // bvwkavkeyi is always 0 for DvfData
                bvwData.setBvwobjkeyi(newDvfArr.get(found));
            } else {
                insert = false;
            }
        }
        // DpcData
        else if (dataSet instanceof DpcData) {
            DpcData dpcData = (DpcData) dataSet;
            // dpcdvakeyi: must be found, replace old dvakey by dvakey of new document
            mapKey = dvaKeyMap.map(dpcData.getDpcdvakeyi());
            if (mapKey != null) {
                dpcData.setDpckavkeyi(destKavKey);
                dpcData.setDpcdvakeyi(mapKey.intValue());
            } else {
                insert = false;
                repeat = false;
            }
        }
        // DvsData
        else if (dataSet instanceof DvsData) {
            DvsData dvsData = (DvsData) dataSet;
            // dvsdvakeyi: must be found, replace old dvakey by dvakey of new document
            mapKey = dvaKeyMap.map(dvsData.getDvsdvakeyi());
            if (mapKey != null) {
                int oldDvsKey = dvsData.getDvskeyi();
                dvsData.setDvskeyi(0);
                DataHandler.newKey(dvsData, keySqlAcc);
                if (isCopyDocumentFiles()) {
                    oldDvsArr.add(oldDvsKey);
                    newDvsArr.add(dvsData.getDvskeyi());
                }
                dvsData.setDvskavkeyi(destKavKey);
                dvsData.setDvsdvakeyi(mapKey.intValue());
                dvsData.setDvsvnrs((short) 0);
            } else {
                insert = false;
                repeat = false;
            }
        }
        // DveData
        else if (dataSet instanceof DveData) {
            DveData dveData = (DveData) dataSet;
            Integer mapDokKey;
            Integer mapKveKey;
            // dvekavkeyi, dvedokkeyi, dvekvekeyi: must be found
            mapKey = kavKeyMap.map(dveData.getDvekavkeyi());
            mapDokKey = dokKeyMap.map(dveData.getDvedokkeyi());
            mapKveKey = kavKeyMap.map(dveData.getDvekvekeyi());
            if (mapKey != null && mapDokKey != null && mapKveKey != null) {
                dveData.setDvekavkeyi(mapKey.intValue());
                dveData.setDvedokkeyi(mapDokKey.intValue());
                dveData.setDvekvekeyi(mapKveKey.intValue());
            } else {
                insert = false;
            }
        }
        // PagData
        else if (dataSet instanceof PagData) {
            PagData pagData = (PagData) dataSet;
            // must be found
            mapKey = dokKeyMap.map(pagData.getPagdokkeyi());
            if (mapKey != null) {
                pagData.setPagdokkeyi(mapKey.intValue());
                // The pav key changes only across catalogs. The variant column is forced to 0 and
                // pags, prec and posc are reset.
                if (sourceKatKey != destKatKey) {
                    pagData.setPagpavkeyi(destPavKey);
                }
                pagData.setPagkavkeyi(0);
                pagData.setPagpags((short) 0);
                pagData.setPagprec("");
                pagData.setPagposc("");
            } else {
                insert = false;
            }
        }
        // WobData
        else if (dataSet instanceof WobData) {
            WobData wobData = (WobData) dataSet;
            // must be found // copies must have different wobkeys
            mapKey = dokKeyMap.map(wobData.getWobobjkeyi());
            if (mapKey != null) {
                // Each copy gets a new wob key, which is appended to the list of its source wob in
                // the order of the destinations. Later wfs and auf rows pick from that list by
                // index.
                wobData.setWobkeyi(0);
                DataHandler.newKey(wobData, keySqlAcc);
                if (wobArr == null) {
                    wobArr = new IntArray();
                    wobListMap.put(srcWobKey, wobArr);
                }
                wobArr.add(wobData.getWobkeyi());
                wobData.setWobobjkeyi(mapKey.intValue());
                wobData.setWobvarkeyi(destKavKey);
            } else {
                insert = false;
            }
            if (insert && setDokSta) {
                wobKeyList.add(wobData.createKeyObj());
                // Example: with abpKeyMap holding 7 to 3 and defAbpKey 7, a wob with plan 9 finds
                // no entry. It gets plan 7, zpl 0 and status 3, and so does a wob with plan 0.
                mapKey = abpKeyMap.map(wobData.getWobabpkeyi());
                // this is true for abp = 0
                if (mapKey == null) {
                    wobData.setWobabpkeyi(defAbpKey);
                    wobData.setWobzplkeyi(0);
                    mapKey = abpKeyMap.map(defAbpKey);
                }
                if (mapKey != null) {
                    wobData.setWobstakeys((short) mapKey.intValue());
                }
            }
        }
        // WfsData
        else if (dataSet instanceof WfsData) {
            WfsData wfsData = (WfsData) dataSet;
            // destWobKey comes from the first stage. A wfs row whose wob got no copy at this index
            // is dropped.
            if (destWobKey != 0) {
                wfsData.setWfswobkeyi(destWobKey);
            } else {
                insert = false;
            }

            // reset old status
            if (insert && settings.resetDocumentStatus) {
                wfsData.setWfsetad(wfsData.getWfsetid());
                wfsData.setWfsetid(emptyDate);
            }
        }
        // ObzData
        else if (dataSet instanceof ObzData) {
            ObzData obzData = (ObzData) dataSet;
            // must be found
            mapKey = dokKeyMap.map(obzData.getObzobjkeyi());
            if (mapKey != null) {
                obzData.setObzobjkeyi(mapKey.intValue());
                obzData.setObzvarkeyi(destKavKey);
            } else {
                insert = false;
            }
        }
        // AufData
        else if (dataSet instanceof AufData) {
            AufData aufData = (AufData) dataSet;
            if (destWobKey != 0) {
                aufWobKeyMap.add(srcAufKey, srcWobKey);
                aufData.setAufwobkeyi(destWobKey);
                aufData.setAufaufd(refDate);
                aufData.setAufkeyi(0);
                DataHandler.newKey(aufData, keySqlAcc);
                // New auf keys for one source auf are kept in order, in the same way as the wob
                // keys.
                if (aufArr == null) {
                    aufArr = new IntArray();
                    aufListMap.put(srcAufKey, aufArr);
                }
                aufArr.add(aufData.getAufkeyi());
            } else {
                insert = false;
            }
        }
        // AfnData
        else if (dataSet instanceof AfnData) {
            AfnData afnData = (AfnData) dataSet;
            if (destAufKey != 0) {
                afnData.setAfnaufkeyi(destAufKey);
            } else {
                insert = false;
            }
        }
        // AatData
        else if (dataSet instanceof AatData) {
            AatData aatData = (AatData) dataSet;
            if (destAufKey != 0) {
                aatData.setAataufkeyi(destAufKey);
                // For aattyps 0 the object key is a document key, mapped through dokKeyMap and
                // kept when unmapped. The variant is replaced only when it equals this document's
                // source variant.
                if (aatData.getAattyps() == 0) {
                    mapKey = dokKeyMap.map(aatData.getAatobjkeyi());
                    if (mapKey != null) {
                        aatData.setAatobjkeyi(mapKey.intValue());
                    }
                    if (aatData.getAatvarkeyi() == srcKavKey) {
                        aatData.setAatvarkeyi(destKavKey);
                    }
                }
            } else {
                insert = false;
            }
        }

        processStatus.setInsert(insert);
        processStatus.setRepeat(repeat);
        return processStatus;
    }

    /**
     * Opens an LFS client with the settings' URL and credentials. It copies each document file
     * from old key to new key, then each preview, taking pairs by index from the parallel arrays.
     * A negative result counts as one error and does not stop the loop. Returns the number of
     * errors.
     */
    private int copyFiles() {
        int errCount = 0;
        LFSClient lfsClient = new LFSClient();
        lfsClient.setServlet(settings.lfsURL, settings.lfsUser, settings.lfsPasswd);
        int oldKey;
        int newKey;

        for (int idx = 0; idx < oldDvfArr.size(); idx++) {
            oldKey = oldDvfArr.get(idx);
            newKey = newDvfArr.get(idx);
            if (lfsClient.copy(oldKey, FileTypes.TYPE_DOC.name, newKey, FileTypes.TYPE_DOC.name) < 0) {
                errCount++;
            }
        }
        for (int idx = 0; idx < oldDvsArr.size(); idx++) {
            oldKey = oldDvsArr.get(idx);
            newKey = newDvsArr.get(idx);
            if (lfsClient.copy(oldKey, FileTypes.TYPE_DOCPRV.name, newKey, FileTypes.TYPE_DOCPRV.name) < 0) {
                errCount++;
            }
        }
        return errCount;
    }

    /**
     * Copies the dependent tables in a fixed order: dok first, which fills dokKeyMap and reserves
     * dva keys, then dva, dpg and the notes. dvf, thn, dvs and bvw need the dva and dvf mappings,
     * and wob must come before wfs, obz and auf, which look up wob maps. Each table is read in
     * chunks of IN clauses, and one dataset object per table is reused.
     */
    private void copyDocuments() throws ComoException {
        DokData dokData = new DokData();
        DvaData dvaData = new DvaData();
        DvfData dvfData = new DvfData();
        ThnData thnData = new ThnData();
        DpgData dpgData = new DpgData();
        PagData pagData = new PagData();
        ObzData obzData = new ObzData();
        WobData wobData = new WobData();
        // Resetting the current pair makes the first dok row always load its destination list.
        curDokKey.clear();
        curDestDoks = null;
        curDokIdx = 0;
        refDate = dstSqlAcc.getCurrentDate();
        int rowCount = 0;
        // copy rows from dok referencing source catalog key
        for (int idx = 0; idx < dokKavSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM %T WHERE ( dokkeyi, dokkavkeyi ) IN ");
            where.append(dokKavSelArr[idx]);
            // Only the dok copy passes copyResult, which correctPageLayout later reads.
            rowCount += copyTable(dokData, null, where.toString(), null, null, copyResult);
        }
        logCount(rowCount, "Table dok: ");

        rowCount = 0;
        // copy rows from dva referenced by dok
        for (int idx = 0; idx < dokSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM dva WHERE dvakeyi IN ");
            where.append("( SELECT dokdvakeyi FROM dok WHERE dokkeyi IN ");
            where.append(dokSelArr[idx]);
            where.append(")");
            rowCount += copyTable(dvaData, null, where.toString(), null, "/*+ INDEX(dva pk_dva) */");
        }
        logCount(rowCount, "Table dva: ");

        rowCount = 0;
        // copy rows from dpg referenced by dok
        for (int idx = 0; idx < dokKavSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM %T WHERE ( dpgdokkeyi, dpgkavkeyi ) IN ");
            where.append(dokKavSelArr[idx]);
            rowCount += copyTable(dpgData, null, where.toString(), null, "/*+ INDEX(dpg pk_dpg) */");
        }
        logCount(rowCount, "Table dpg: ");

        // rfa and odz are only copied if no document template is set
        if (destVgbKey == 0) {
            rowCount = 0;
            // copy rows from rfa referenced by dok
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE ( rfadokkeyi, rfakavkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                rowCount += copyTable(new RfaData(), null, where.toString(), null, "/*+ INDEX(rfa pk_rfa) */");
            }
            logCount(rowCount, "Table rfa: ");
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T, rfa WHERE");
                // odz rows are selected by joining the rfa rows of the documents
                where.append(" odzobjkeyi = rfakeyi AND odzvarkeyi = rfakavkeyi AND odztyps = ");
                where.append(ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
                where.append(" AND ( rfadokkeyi, rfakavkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                rowCount += copyTable(new OdzData(), null, where.toString(), null, "/*+ INDEX(odz odz_i2) */");
            }
            logCount(rowCount, "Table odz: ");
        }


        rowCount = 0;
        // copy rows from pag referenced by dok
        for (int idx = 0; idx < dokSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM kat, %T WHERE katkeyi = ");
            where.append(sourceKatKey);
            where.append(" AND pagdokkeyi IN ");
            where.append(dokSelArr[idx]);
            where.append(" AND pagkavkeyi = 0 AND pagpavkeyi = katpavkeyi");
            rowCount += copyTable(pagData, null, where.toString(), null, "/*+ Ordered INDEX(pag pk_pag) */");
        }
        logCount(rowCount, "Table pag: ");

        rowCount = 0;
        // copy rows from dvf referenced by dok
        // dvfdvakeyi must match
        for (int idx = 0; idx < dokKavSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM dvf WHERE ( dvfdvakeyi, dvfkavkeyi ) IN ( SELECT /*+ Ordered */ dvakeyi, dokkavkeyi FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN ");
            where.append(dokKavSelArr[idx]);
            where.append(" AND dvakeyi = dokdvakeyi ) ");
            rowCount += copyTable(dvfData, null, where.toString(), null, "/*+ INDEX(dvf dvf_i2) */");
        }
        logCount(rowCount, "Table dvf: ");

        rowCount = 0;
        // copy rows from thn referenced by dva
        // thntyps: is always 8, thnobjkeyi is always dvakeyi
        for (int idx = 0; idx < dokKavSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT /*+ Ordered */ dvakeyi, 8, dokkavkeyi FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN ");
            where.append(dokKavSelArr[idx]);
            where.append(" AND dvakeyi = dokdvakeyi )");
            rowCount += copyTable(thnData, null, where.toString(), null, null);
        }
        logCount(rowCount, "Table thn(dvf): ");

        // dvs and bvw are copied only with document files, because bvw translation uses the dvf
        // pairs recorded only then.
        if (isCopyDocumentFiles()) {
            DvsData dvsData = new DvsData();
            BvwData bvwData = new BvwData();
            rowCount = 0;
            // copy rows from dvs referenced by dva
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE ( dvsdvakeyi, dvskavkeyi ) IN ( SELECT /*+ Ordered */ dvakeyi, dokkavkeyi FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" AND dvakeyi = dokdvakeyi )");
                rowCount += copyTable(dvsData, null, where.toString(), null, "/*+ INDEX(dvs dvs_i2) */");
            }
            logCount(rowCount, "Table dvs: ");

            rowCount = 0;
            // Selects bvw rows of type 4 with variant 0 that belong to the documents' dvf rows.
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT /*+ Ordered */ dvfkeyi, 4, 0 FROM dok, dvf WHERE ( dokkeyi, dokkavkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" AND dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi )");
                rowCount += copyTable(bvwData, null, where.toString(), null, "/*+ INDEX(bvw PK_bvw) */");
            }
            logCount(rowCount, "Table bvw(dvf): ");
        }

        // copy rows from dpc referenced by dva, index on dpcdvakeyi
        if (settings.copyComponents && ! settings.unplaceComponents) {
            DpcData dpcData = new DpcData();
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE ( dpcdvakeyi, dpckavkeyi ) IN "
                    + " ( SELECT dokdvakeyi, dokkavkeyi FROM dok WHERE ( dokkeyi, dokkavkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" )");
                rowCount += copyTable(dpcData, null, where.toString(), null, "/*+ INDEX(dpc dpc_i2) */");
            }
            logCount(rowCount, "Table dpc: ");
        }

        // copy rows from dve referenced by dok, index on dvedokkeyi
        if (defKavKey == 0){
            DveData dveData = new DveData();
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE ( dvedokkeyi, dvekavkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                rowCount += copyTable(dveData, null, where.toString(), null, "/*+ INDEX(dve pk_dve) */");
            }
            logCount(rowCount, "Table dve: ");
        }

        // copy rows from chz referenced by dok
        copyChannelAssignments();

        // copy rows from wob referenced by dok
        rowCount = 0;
        // wob must be copied before wfs, obz and the auf group, which depend on wobDokMap and
        // wobListMap.
        for (int idx = 0; idx < dokKavSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM %T WHERE ( wobobjkeyi, wobvarkeyi ) IN ");
            where.append(dokKavSelArr[idx]);
            where.append(" AND wobtyps = 150");
            rowCount += copyTable(wobData, null, where.toString(), null, "/*+ INDEX(wob wob_i2) */");
        }
        logCount(rowCount, "Table wob: ");

        // wfs is copied only without an explicit working plan. With a plan, the new wob rows start
        // at the plan's first status instead.
        if (settings.workingPlan == null || settings.workingPlan.getAbpkeyi() == 0) {
            // copy rows from wfs referenced by wob
            // wfs only needs a wob key mapping, no extra mapping is required
            WfsData wfsData = new WfsData();
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE wfswobkeyi IN ( SELECT wobkeyi FROM wob WHERE ( wobobjkeyi, wobvarkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" AND wobtyps = 150 )");
                rowCount += copyTable(wfsData, null, where.toString(), null, "/*+ INDEX(wfs pk_wfs) */");
            }
            logCount(rowCount, "Table dfs: ");
        }

        if (settings.copyUserAssignments) {
            // copy rows from obz referenced by dok
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE ( obzobjkeyi, obzvarkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" AND obztyps = 150");
                rowCount += copyTable(obzData, null, where.toString(), null, "/*+ INDEX(obz obz_i2) */");
            }
            logCount(rowCount, "Table obz: ");
        }

        // auf, afn and aat are copied only when no status is set. auf comes first because afn and
        // aat rows need the auf keys recorded for it.
        if (!setDokSta) {
            AufData aufData = new AufData();
            AatData aatData = new AatData();
            AfnData afnData = new AfnData();
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM %T WHERE aufwobkeyi IN ( SELECT wobkeyi FROM wob WHERE wobtyps = "
                    + LagoDbObjType.DBOBJTYPE_DOK.value + " AND (wobobjkeyi, wobvarkeyi) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" )");
                rowCount += copyTable(aufData, null, where.toString(), null, "");
            }
            logCount(rowCount, "Table auf: ");
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM auf, %T WHERE aufwobkeyi IN ( SELECT wobkeyi FROM wob WHERE wobtyps = "
                    + LagoDbObjType.DBOBJTYPE_DOK.value + " AND ( wobobjkeyi, wobvarkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" ) AND afnaufkeyi = aufkeyi");
                rowCount += copyTable(afnData, null, where.toString(), null, "");
            }
            logCount(rowCount, "Table afn: ");
            rowCount = 0;
            for (int idx = 0; idx < dokKavSelArr.length; idx++) {
                StringBuilder where = new StringBuilder(" FROM auf, %T WHERE aufwobkeyi IN ( SELECT wobkeyi FROM wob WHERE wobtyps = "
                    + LagoDbObjType.DBOBJTYPE_DOK.value + " AND ( wobobjkeyi, wobvarkeyi ) IN ");
                where.append(dokKavSelArr[idx]);
                where.append(" ) AND aataufkeyi = aufkeyi");
                rowCount += copyTable(aatData, null, where.toString(), null, "");
            }
            logCount(rowCount, "Table aat: ");
        }
    }


    /**
     * Copies the document-type chz rows of the source pairs. processData rewrites their object and
     * variant keys directly through the key maps.
     */
    private void copyChannelAssignments() throws ComoException {
        ChzData chzData = new ChzData();
        int rowCount = 0;
        for (int idx = 0; idx < dokKavSelArr.length; idx++) {
            StringBuilder where = new StringBuilder(" FROM %T WHERE chztyps = "
                + ChannelAssignmentTypeEnum.DOCUMENT.value);
            where.append(" AND ( chzobjkeyi, chzvarkeyi ) IN ");
            where.append(dokKavSelArr[idx]);
            rowCount += copyTable(chzData, null, where.toString(), null, "/*+ INDEX(chz chz_i2) */");
        }
        logCount(rowCount, "Table chz: ");
    }

    /**
     * For each page range of the mapper, translates both ends through mapPage and marks as deleted
     * (prodels 1) the destination catalog's pro rows lying completely inside. For example, range 3
     * to 5 mapped to 13 to 15 marks an element on 14 to 15 but not one on 12 to 14. Returns true
     * and logs the count when any row changed.
     */
    private boolean delDestElements() throws ComoException {
        boolean didDel = false;
        int pageFrom;
        int pageTo;
        int rowCount = 0;

        for (int idx = 0; idx < pageMapper.size(); idx++) {
            pageFrom = pageMapper.mapPage(pageMapper.getPageFrom(idx));
            pageTo = pageMapper.mapPage(pageMapper.getPageTo(idx));
            dstSqlAcc.compile("UPDATE pro SET prodels = 1 WHERE prokatkeyi = :1 AND prosnei >= :2 AND prosnli <= :3");
            dstSqlAcc.bind(0, destKatKey);
            dstSqlAcc.bind(1, pageFrom);
            dstSqlAcc.bind(2, pageTo);
            dstSqlAcc.execute();
            rowCount += dstSqlAcc.getCount();
        }
        if (rowCount > 0) {
            StringBuilder logStr = new StringBuilder("Elements on destination pages deactivated: ");
            logStr.append(rowCount);
            logger.log(logStr.toString());
            didDel = true;
        }
        return didDel;
    }

    /**
     * Selects (prokeyi, prokavkeyi) of elements in the document's own variant: the page elements
     * whose promaskeyi is the document and, with copyElementsAndArticles, elements overlapping the
     * document's pages. For example, a document on pages 4 to 7 picks up an element on 6 to 9.
     */
    private ProKeyObj[] getSourceElements() throws ComoException {

        List<ProKeyObj> sourceElements = new ArrayList<ProKeyObj>();

        for (String dokInClause : dokKavSelArr) {
            srcSqlAcc.compile("SELECT prokeyi, prokavkeyi FROM pro, dok WHERE prokavkeyi = dokkavkeyi AND ( "
                + (settings.copyElementsAndArticles ? " ( prosnli >= doksnei AND prosnei <= doksnli ) OR " : "")
                + " ( promaskeyi = dokkeyi AND protyps = " + ElementKindEnum.KIND_PAGE.value + " ) ) AND ( dokkeyi, dokkavkeyi ) IN "
                + dokInClause);

            srcSqlAcc.execute();
            while (srcSqlAcc.fetch()) {
                sourceElements.add(new ProKeyObj(srcSqlAcc.getLongValue(0), srcSqlAcc.getLongValue(1)));
            }
        }
        return sourceElements.toArray(new ProKeyObj[sourceElements.size()]);
    }
    /**
     * copies the elements of the documents and their components, configurations and linked articles
     */
    private ElementChangeLog copyElements() throws ComoException {

        // Returns null when there are no source elements, and copy checks for that.
        ProKeyObj[] sourceElements = getSourceElements();

        if (sourceElements.length == 0) {
            return null; // nothing to do
        }

        // prepare settings
        ElementCopySettings eleCopySettings = new ElementCopySettings(settings);
        // New element keys are always drawn, groups and configuration are always copied and pages
        // are moved through pageMapper. The remaining flags pass the settings through.
        eleCopySettings.allocateNewElementKeys = true;
        eleCopySettings.copyComponents = settings.copyComponents;
        eleCopySettings.copyArticleAssignments = settings.copyArticleAssignments;
        eleCopySettings.copyMissingArticles = settings.copyMissingArticles;
        eleCopySettings.copyGroups = true;
        eleCopySettings.elementClearFields = settings.elementFieldsToClear;
        eleCopySettings.reactivateElements = settings.reactivateElements;
        eleCopySettings.copyImageAssignments = settings.copyImageAssignments;
        eleCopySettings.copyCatchwordAssignments = settings.copyCatchwordAssignments;

        eleCopySettings.copyConfiguration = true;
        eleCopySettings.unplaceComponents = settings.unplaceComponents;
        eleCopySettings.copyElementLinks = settings.copyElementLinks;
        // master page components are only copied if document files are copied
        eleCopySettings.copyMasterPageComponents = isCopyDocumentFiles();
        eleCopySettings.movePages = true;
        eleCopySettings.pageMapper = pageMapper;
        eleCopySettings.copyPrices = settings.copyPrices;

        // Element z order is moved when placed layout components exist for the new documents or
        // their variant-independent rows.
        eleCopySettings.moveElementZOrder = containsPlacedLayoutComponents(sqlAcc, newDokList);

        // copy for target catalog variants
        ElementCopier copier = new ElementCopier(sqlAcc, runtimeData, variantInfo,
            articleInfo, docTemplateInfo);
        // dokKeyMap and strKeyMap are passed so the copied elements refer to the new documents and
        // destination texts.
        ElementChangeLog eleChangeLog = copier.copy(sourceElements, targetKavKeys,
            eleCopySettings, dokKeyMap, strKeyMap);

        // Squinch data is copied only when components were created. Both maps are filled as
        // (value, key), the reverse of the change log's order.
        if (eleChangeLog.getNewComponentKeys().size() > 0) {
            // copy squinch data
            CopyMap<ProKeyObj> elementCopyMap = new CopyMap<ProKeyObj>();
            for (Map.Entry<ProKeyObj, ProKeyObj> entry : eleChangeLog.getNewProKeys().entrySet()) {
                elementCopyMap.add(entry.getValue(), entry.getKey());
            }
            CopyMap<KomKeyObj> componentCopyMap = new CopyMap<KomKeyObj>();
            for (Map.Entry<KomKeyObj, KomKeyObj> entry : eleChangeLog.getNewComponentKeys().entrySet()) {
                componentCopyMap.add(entry.getValue(), entry.getKey());
            }
            SquinchDataCopier sqCopier = new SquinchDataCopier(sqlAcc);
            sqCopier.copySquinchData(elementCopyMap, componentCopyMap);
        }
        // Stored so copy can report the new articles after this returns.
        articleMap = eleChangeLog.getNewArtKeys();
        BidirectionalMap2<ProKeyObj, ProKeyObj> newProMap = eleChangeLog.getNewProKeys();
        StringBuilder logStr = new StringBuilder("Elements: ");
        logStr.append(newProMap.size());
        logStr.append(" copied");
        logger.log(logStr.toString());
        return eleChangeLog;
    }

    /**
     * Copies documents with their dependent rows, elements and document files
     * Returns a change log with
     * New destination document keys
     * Page layout changes
     * New elements and articles
     */
    public DocumentsCopiedChangeLog copy(
        // Setting for copy parameter
        DocumentCopySettings settings,
        // source docs and destination dokkeys
        BaseKeyMap dokMap,
        // from source variant to destination variant
        KeyMapper kavKeyMap,
        // Variant keys for destination page template and configuration assignment
        KavKeyObj[] targetKavKeys,
        // default variant
        int defKavKey,
        WorkPageMapper pageMapper
        ) throws ComoException {
        // Check for valid parameter
        if (settings == null) {
            // These checks throw IllegalArgumentException before any field is set or any cursor is
            // opened.
            throw new IllegalArgumentException("settings must not be null");
        }
        if (dokMap == null) {
            throw new IllegalArgumentException("document map must not be null");
        }
        if (dokMap.isEmpty()) {
            throw new IllegalArgumentException("document map must not be empty");
        }
        if (kavKeyMap == null) {
            throw new IllegalArgumentException("catalog variant map must not be null");
        }
        if (kavKeyMap.isEmpty()) {
            throw new IllegalArgumentException("catalog variant map must not be empty");
        }
        if (targetKavKeys == null) {
            throw new IllegalArgumentException("target variant keys must not be null");
        }
        if (targetKavKeys.length == 0) {
            throw new IllegalArgumentException("target variant keys must not be empty");
        }

        if (pageMapper == null) {
            throw new IllegalArgumentException("page mapper must not be null");
        }
        if (pageMapper.isEmpty()) {
            throw new IllegalArgumentException("page mapper must not be empty");
        }

        //prepare copy parameter
        this.settings = settings;
        // Stored in fields because processData, called back by copyTable, reads them.
        this.kavKeyMap = kavKeyMap;
        this.defKavKey= defKavKey;
        this.targetKavKeys = targetKavKeys;
        this.pageMapper = pageMapper;

        // clear old data
        inputDocumentMapping = dokMap;
        // These collections are emptied before the new run starts filling them.
        wobKeyList.clear();
        dokKeyMap.clear();
        dvaKeyMap.clear();
        strKeyMap.clear();
        wobDokMap.clear();
        wobListMap.clear();
        aufWobKeyMap.clear();
        aufListMap.clear();
        oldDvfArr.clear();
        newDvfArr.clear();
        oldDvsArr.clear();
        newDvsArr.clear();
        newDokList.clear();
        copyResult.clear();

        // IN clauses of the source (dokkeyi, dokkavkeyi) pairs, split into chunks by SqlTools.
        // Most copy queries use them.
        dokKavSelArr = SqlTools.getInClauses(inputDocumentMapping.valueSet(), new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        rfaKeyMap.clear();

        DocumentsCopiedChangeLog changeMessage = null;
        try {
            // get sql access cursors via database access
            dstSqlAcc = sqlAcc.getDb().getCursor();
            srcSqlAcc = sqlAcc.getDb().getCursor();
            keySqlAcc = sqlAcc.getDb().getCursor();
            // The source and destination cursors go to the inherited copier. keySqlAcc serves only
            // for drawing new keys.
            setCursors(srcSqlAcc, dstSqlAcc);


            changeMessage = initCopy();
            refDate = dstSqlAcc.getCurrentDate();

            // initCopy must run first: copyDocuments relies on the catalogs, dokSelArr, strKeyMap
            // and abpKeyMap it prepares.
            copyDocuments();

            changeMessage.setDocumentKeys(newDokList.toArray(new DokKeyObj[newDokList.size()]));

            // match document templates of copied documents
            if (copyResult != null && !copyResult.isEmpty()) {
                changeMessage.setPageLayoutChanged(correctPageLayout());
            }

            // Deactivation runs before copyElements, so only existing destination elements are
            // marked.
            if (this.settings.deactivateExistingElements) {
                delDestElements();
            }

            ElementChangeLog eleChangeLog = copyElements();
            // New elements and articles are reported only when at least one element was copied.
            if (eleChangeLog != null && eleChangeLog.getNewProKeys().size() > 0) {
                changeMessage.setNewElements(eleChangeLog.getNewProKeys().keyArray());
                changeMessage.setNewArticles(articleMap.keyArray());
            }
            if (isCopyDocumentFiles() && oldDvfArr.size() != 0 || oldDvsArr.size() != 0) {
                int errCount = copyFiles();
                // The log line gives the file and preview counts and adds the error count when
                // errors occurred.
                StringBuilder logStr = new StringBuilder("Copied ");
                logStr.append(oldDvfArr.size());
                logStr.append(" document files");
                if (oldDvsArr.size() != 0) {
                    logStr.append(" and ");
                    logStr.append(oldDvsArr.size());
                    logStr.append(" document previews");
                }
                if (errCount > 0) {
                    logStr.append(" with ");
                    logStr.append(errCount);
                    logStr.append(" errors");
                }
                logger.log(logStr.toString());
            }
            // setup workflow for documents created if workflow is active
            if (LagoFeature.WORKFLOW.isVisible() && setDokSta) {
                LFSClient lfsClient = new LFSClient();
                lfsClient.setServlet(this.settings.lfsURL, this.settings.lfsUser, this.settings.lfsPasswd);
                Workflow workFlow = new Workflow(dstSqlAcc, lfsClient, this.settings.lfsUser);
                WobKeyObj[] wobKeys = wobKeyList.toArray(new WobKeyObj[wobKeyList.size()]);
                workFlow.initWorkflow(wobKeys);
                StringBuilder logStr = new StringBuilder("Initialized workflow for ");
                logStr.append(wobKeys.length);
                logStr.append(" documents");
                logger.log(logStr.toString());
            }
            logger.log("Finished copying of documents");
        } catch (Exception e) {
            // A ComoException is rethrown unchanged, and any other exception is wrapped with
            // COPY_UNEXPECTED_ERROR.
            if (e instanceof ComoException) {
                throw (ComoException) e;
            }
            throw new ComoException("Copying of documents failed", ErrorType.COPY_UNEXPECTED_ERROR, e);
        } finally {
            // release cursors
            if (dstSqlAcc != null) {
                dstSqlAcc.endSelect();
                dstSqlAcc.close();
                dstSqlAcc = null;
            }
            if (srcSqlAcc != null) {
                srcSqlAcc.endSelect();
                srcSqlAcc.close();
                srcSqlAcc = null;
            }
            if (keySqlAcc != null) {
                keySqlAcc.endSelect();
                keySqlAcc.close();
                keySqlAcc = null;
            }
        }
        return changeMessage;
    }

    
    /**
     * The <DOKKEYS> placeholder is replaced by an IN clause of (dokkeyi, dokkavkeyi) pairs, and
     * the annotation gives a sample value for it.
     */
    @JUnitSQL(params = {
        "<DOKKEYS>=((1,2),(1,3),(1,0))"
    })
    private static final String CONTAINS_PLACED_COMPONENTS
        = "SELECT COUNT(*) FROM kom\n"
        + "WHERE ( komdokkeyi, komkavkeyi ) IN <DOKKEYS> AND komplas = 1";
    private static final String DOKKEYS_PARAM   = "<DOKKEYS>";

    /**
     * Checks whether placed components exist for the given documents or their variant independent parts.
     */
    private static boolean containsPlacedLayoutComponents(SQLAccess sqlAcc, List<DokKeyObj> dokKeys) throws ComoException {
        // Adds a variant 0 pair for each distinct document, followed by the given pairs. For
        // example, (1,2) and (1,3) give (1,0), (1,2) and (1,3), which matches the sample parameter
        // above.
        List<DokKeyObj> komDokKeys
            = dokKeys.stream()
            .map(DokKeyObj::getDokkeyi)
            .distinct()
            .map(key -> new DokKeyObj(key, 0))
            .collect(Collectors.toCollection(ArrayList::new));
        komDokKeys.addAll(dokKeys);
        String[] inClauses = SqlTools.getInClauses(komDokKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        for (String inClause : inClauses) {
            // Runs on the passed access object rather than the copy cursors and ends each select
            // before returning or going on.
            sqlAcc.compile(CONTAINS_PLACED_COMPONENTS.replace(DOKKEYS_PARAM, inClause));
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                int count = sqlAcc.getLongValue(0);
                if (count > 0) {
                    sqlAcc.endSelect();
                    return true;
                }
            }
            sqlAcc.endSelect();
        }
        // When no chunk has a positive count, the result is true only for an empty list.
        return dokKeys.isEmpty();
    }

    private boolean correctPageLayout() throws ComoException {
        boolean changed = false;
        // copyResult holds only dok rows. A copy's template differs from its source when
        // destVgbKey replaced it.
        for (AbstractDataSet src : copyResult.keySet()) {
            if (src instanceof DokData) {
                DokData srcDoc = (DokData) src;
                DokData copiedDoc = (DokData) copyResult.get(srcDoc);
                // A copied document whose template differs from its source gets its page layout
                // matched. The result is true when any matching reports a change.
                if (copiedDoc.getDokvgbkeyi() != srcDoc.getDokvgbkeyi()) {
                    // The matcher works on the destination cursor.
                    DocumentTemplateMatcher vgbMatcher = new DocumentTemplateMatcher(dstSqlAcc);
                    if (vgbMatcher.matchDocumentTemplates(copiedDoc.getDokkeyi(), new VgbKeyObj(copiedDoc.getDokvgbkeyi()), srcDoc.createKeyObj())) {
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }
    /**
     * Files are copied only when requested and when no destination template is set. The same flag
     * decides the dvs and bvw copying, the recording of file pairs and the copying of master page
     * components.
     */
    private boolean isCopyDocumentFiles() {
        return settings.copyDocumentFiles && destVgbKey == 0;
    }
}
