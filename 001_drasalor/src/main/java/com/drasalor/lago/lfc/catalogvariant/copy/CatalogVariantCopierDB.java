/*
 * Copies one catalog variant, a kav record, and the records that hang off it into a new variant
 * under a target kvt, inside the same database. The public copy method opens four helper cursors
 * and inserts the new kav in initCopy. It then runs copyKavArticles, copyKavDocs, copyKavElements
 * and copyKavComponents in that order, and copies document and spread files on the file server
 * when the settings ask for it. Each table is copied either by one INSERT ... SELECT that swaps
 * the variant key for a bind variable, or row by row through copyTable, where processData rewrites
 * each record before it is inserted. processData relies on state that earlier steps leave behind:
 * the new kav key, the dvf, dvs, wob and auf key maps, the art to aty map, the set of components
 * that received a template blob, and the menu settings of the step that is running.
 */
package com.drasalor.lago.lfc.catalogvariant.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringMapper;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleReverseScope;
import com.drasalor.lago.lfc.article.ArticleScope;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.component.copy.ComponentBlobProvider;
import com.drasalor.lago.lfc.component.copy.ComponentTemplateArticleRecoder;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.copy.VarMenuFieldList;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.property.copy.NewArticlePropertyCopier;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScopeCopier;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.shops.ShopDescription;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.DvsKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PltData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies a catalog variant and all of its data within the database.<br>
 * It is possible to configure what will be copied.<br>
 * Supported:
 * <ul><li>catalog variant
 * <li>plt (price tabs)
 * <li>dok (project variant settings)
 * <li>dpg (pages)
 * <li>dvf + thn (documents)<br>
 * with document files and preview images (spreads) copied in the server file
 * system
 * <li>odz (departments)
 * <li>art + prs + pfl
 * <li>afl
 * <li>pro (layout objects and text frames)<br>
 * with containers, their properties and their department assignments<br>
 * with binary data of boxes
 * <li>aez (text boxes)
 * <li>pez, ppz, lnk - other elements
 * <li>coz (table headers)
 * <li>icf (colored framings)
 * <li>blo + thn (binary data of logos, templates and boxes)
 * <li>psz (box variations)
 * <li>kom
 * <li>gko (model article assignments)
 * <li>bvw (used media)
 * <li>tcz (logos / table headers assigned to layout objects)
 * <li>pfl (all properties)
 * </ul>
 */
public final class CatalogVariantCopierDB extends DataSetCopier
{
    /**
     * Shared application log; each copy step reports its row counts through logCount.
     */
    private static ILog logger = Logger.APPLICATION;
    /**
     * An empty string.
     */
    private static String emptyStr = "";
    /**
     * Read cursor opened anew by each copy call and registered with setCursors as the source side.
     * It also runs the single-row lookups, the aty scope checks and the art and prs key scans, and
     * is handed to ShopDescription.copy. The finally block of copy closes it and resets it to
     * null.
     */
    private SQLAccess srcSqlAcc;
    /**
     * The cursor given to the constructor, which is never closed here. It is the write side for
     * copyTable, runs every INSERT ... SELECT and the kaz lookup, and supplies the database from
     * which copy opens the other cursors.
     */
    private SQLAccess dstSqlAcc;
    /**
     * Holds the sorted kvt scope select during the art and prs copies, which end that select once
     * their copy is done. Otherwise it serves DataHandler.newKey in processData and the component
     * blob provider.
     */
    private SQLAccess keySqlAcc;
    /**
     * Holds the kvt-sai scope select alongside keySqlAcc. It is also handed to CatalogInfoAccessor
     * and to the reverse scope objects in copyKavArticles.
     */
    private SQLAccess scopSqlAcc;
    /**
     * Cursor reserved for the master data accessor and the menu field mapper that copy creates for
     * each call.
     */
    private SQLAccess masterDataSqlAcc;
    /** The parameters. */
    private CatalogVariantCopySettings settings;
    /** The name of the customer. */
    private String customer;
    /** The server date. */
    private Date refDate;
    /** A central configuration setting needed later on. */
    private String katNoLock;
    /** The old key for kavkeyi. */
    private int oldKavKey;
    /**
     * kvt of the source variant, read in initCopy. copy resets it to 0 first, so it stays 0 if the
     * source kav has no kvt row. It is passed as the source side of every menu field mapping.
     */
    private KvtKeyObj oldKvtKey;
    /**
     * Category type of the source kvt, read together with oldKvtKey. It initialises the menu
     * mapper and selects the aty rows whose field definitions decide whether scoping is needed.
     */
    private KtyKeyObj ktyKey;
    /** The new key for kavkeyi. */
    private int newKavKey;
    /** List of all copied dvf records. */
    private ArrayList<DvfKeyObj> dvfKeyList;
    /** List of all copied dvs records. */
    private ArrayList<DvsKeyObj> dvsKeyList;
    /** Mapping table for art <=> aty. */
    private KeyMapper artAtyKeyMap;
    /** Mapping table for dvf. */
    private KeyMapper dvfKeyMap;
    /** Mapping table for dvs. */
    private KeyMapper dvsKeyMap;
    /** Mapping table for auf. */
    private KeyMapper aufKeyMap;
    /** Mapping table for wob. */
    private KeyMapper wobKeyMap;
    /** List of all needed scope types for reverse scoping. */
    private FieldScopeEnum[] copyScopes;
    /**
     * Current row of the kvt scope cursor: the art record of one article taken from the variant
     * picked by initArtScope's query. copyArtScope compares its artkeyi with each copied article
     * and copies scoped fields from it on a match.
     */
    private ArtData artKvtData;
    /**
     * Current row of the kvt-sai scope cursor. It is used like artKvtData, and it takes precedence
     * for the fields scoped by variant type and season.
     */
    private ArtData artKvtSaiData;
    /**
     * Non-null only while source and target variants lie in different clusters. It then handles
     * every scoped art field, and copyArtScope skips the cursor merge.
     */
    private ArticleReverseScope articleScope;
    /**
     * Current row of the kvt price scope cursor, matched on article and price number.
     */
    private PrsData prsKvtData;
    /**
     * Current row of the kvt-sai price scope cursor; it takes precedence for season-scoped price
     * fields.
     */
    private PrsData prsKvtSaiData;
    /**
     * Price counterpart of articleScope, set and cleared together with it in copyKavArticles.
     */
    private PriceReverseScope priceScope;
    /**
     * Master data accessor built for each copy on masterDataSqlAcc. It supplies scope information
     * per aty and the central configuration flag read in initCopy.
     */
    private IMasterDataAccessor runtimeData;
    /**
     * Maps menu-driven field values from the source kvt to the target kvt. initCopy initialises it
     * with the category type, and each step asks it whether menus exist for its table.
     */
    private MenuFieldMapper menuMapper;
    /**
     * Menu fields of the dok or dpg step in progress. processData's dok and dpg branches call size
     * on it, so it must be set before those tables are copied.
     */
    private VarMenuFieldList menuFields;
    /**
     * Whether the current step has variant menus. Each table group sets it before copying, and
     * processData reads it for pro and pfl records, so its value belongs to whichever step set it
     * last.
     */
    private boolean hasVarMenu;
    /**
     * Looks up a template blob and thumbnail for a component in the target kvt. copy creates it on
     * keySqlAcc for each call.
     */
    private ComponentBlobProvider componentBlobProvider;
    /**
     * Number of template blo rows inserted by processData during the kom copy. copyKavComponents
     * resets it and adds it to the blo count copyTable reports.
     */
    private int bloCount;
    /**
     * Number of template thn rows inserted during the kom copy, added to the logged thn total.
     */
    private int thnCount;
    /**
     * Number of template bvw rows inserted by copyTplBvw, added to the logged bvw total.
     */
    private int bvwCount;
    /**
     * Reusable buffer that the blob provider fills for each kom; it is inserted when a template is
     * found. The blo/kom copy also uses it as the prototype record.
     */
    private BloData bloData;
    /**
     * Template thumbnail buffer for kom records, and the prototype record for the thn copies in
     * copyKavDocs and copyKavComponents.
     */
    private ThnData thnData;
    /**
     * Keys of source components whose blob was replaced by a target template. processData drops
     * later blo, thn and bvw rows of these components. copy clears it at the start and at the end.
     */
    private IntArray variedKoms;
    /**
     * INSERT ... SELECT for template bvw rows. It is built on first use and shared by all
     * instances, since it depends only on the bvw column list.
     */
    private static String copyBvw = null;
    /** Temporary array of all copied art keys. */
    private IntArray artKeys;
    /**
     * Set of all KOMs with a KAZ assignment to one article.
     */
    private KeyMapper singleKazMap;
    /**
     * Recodes template blobs of components that belong to a single article; it works on the
     * constructor's cursor.
     */
    private ComponentTemplateArticleRecoder tplArtRecoder;
    /**
     * Set in copyKavArticles when price properties have scoped fields. While it is true,
     * processData records each copied price in artPriceMap.
     */
    private boolean pflNeedScope;
    /** Stores all prs records and their prices used in pfl. */
    private CMHash<ArtPrices> artPriceMap;

    /**
     * Creates the copier.
     * @param sqlAcc
     *            The cursor for database accesses.
     * @throws ComoException
     */
    public CatalogVariantCopierDB (final SQLAccess sqlAcc) throws ComoException
    {
        super (0);
        // Only the write cursor is taken here; the other cursors are opened and closed by each
        // copy call.
        if (sqlAcc == null)
            throw new IllegalArgumentException ("Cursor must not be null");
        dstSqlAcc = sqlAcc;
        srcSqlAcc = null;
        keySqlAcc = null;
        // The customer name is read once, through the given cursor.
        customer = CustomerName.get (sqlAcc);
        katNoLock = null;
        oldKavKey = 0;
        // The key objects are reused across copy calls and reset there rather than replaced.
        oldKvtKey = new KvtKeyObj ();
        ktyKey = new KtyKeyObj ();
        newKavKey = 0;
        dvfKeyList = new ArrayList<> ();
        dvsKeyList = new ArrayList<> ();
        artAtyKeyMap = new KeyMapper ();
        dvfKeyMap = new KeyMapper ();
        dvsKeyMap = new KeyMapper ();
        aufKeyMap = new KeyMapper ();
        wobKeyMap = new KeyMapper ();
        copyScopes = null;
        artKvtData = new ArtData ();
        artKvtSaiData = new ArtData ();
        articleScope = null;
        prsKvtData = new PrsData ();
        prsKvtSaiData = new PrsData ();
        priceScope = null;
        runtimeData = null;
        menuMapper = null;
        menuFields = null;
        hasVarMenu = false;
        componentBlobProvider = null;
        bloData = new BloData ();
        thnData = new ThnData ();
        variedKoms = new IntArray ();
        artKeys = new IntArray ();
        singleKazMap = new KeyMapper ();
        pflNeedScope = false;
        artPriceMap = new CMHash <> ();
        // The recoder keeps the constructor's cursor, while the blob provider, master data
        // accessor and menu mapper are created in copy on fresh cursors.
        tplArtRecoder = new ComponentTemplateArticleRecoder (sqlAcc);
    }

    /**
     * Log line is message, count, " copied". For example, logCount (12, "Table plt: ") writes
     * "Table plt: 12 copied".
     */
    private static void logCount (final int count, final String message)
    {
        final StringBuilder info = new StringBuilder (message);
        info.append (count);
        info.append (" copied");
        logger.log (info.toString ());
    }

    /**
     * Fetches the next record from keySqlAcc till the next article has been reached or
     * the cursor is exhausted. Clears artKvtData if the cursor is exhausted.
     *
     * @param artKey
     *            Current article key or 0.
     * @throws ComoException
     *             See {@link SQLAccess}.
     */
    private void fetchArtScope (final int artKey) throws ComoException
    {
        // Merge step. It reads rows until one belongs to an article other than artKey, so the
        // buffer stops on the first row of the next article. Because rows are ordered by artkeyi
        // and then katlock, that row is the katlock 0 row when one exists. Example: rows (17,0),
        // (17,1), (21,1); after article 17, fetchArtScope (17) reads (17,1), then (21,1), and
        // stops there.
        while (true)
        {
            if (DataHandler.fetchRow (artKvtData, keySqlAcc, null) == false)
            {
                // On exhaustion the buffer is cleared, so no stale row is compared with later
                // articles.
                artKvtData.clear ();
                break;
            }
            if (artKvtData.getArtkeyi () != artKey) break;
        }
    }

    /**
     * Fetches the next record from scopSqlAcc till the next article has been reached or
     * the cursor is exhausted. Clears artKvtSaiData if the cursor is
     * exhausted.
     *
     * @param artKey
     *            Current article key or 0.
     * @throws ComoException
     *             See {@link SQLAccess}.
     */
    private void fetchArtSaiScope (final int artKey) throws ComoException
    {
        // Same merge step as fetchArtScope, for the kvt-sai cursor and its buffer.
        while (true)
        {
            if (DataHandler.fetchRow (artKvtSaiData, scopSqlAcc, null) == false)
            {
                artKvtSaiData.clear ();
                break;
            }
            if (artKvtSaiData.getArtkeyi () != artKey) break;
        }
    }

    /**
     * Prepares the KampvarType scope and the KampvarType-SaiclusterNo scope.<br>
     * In this method, <b>other cursors</b> on the database are used as for data
     * copying.<br>
     * Initializes artKvtData, artKvtSaiData.
     *
     * @throws ComoException
     *             See {@link SQLAccess}. Possible causes: Error in the SQL commands.
     *             Network problems. Expired database session.
     */
    private void initArtScope () throws ComoException
    {
        // For each article of the source variant, the subquery picks the highest artkavkeyi among
        // the variants that share the new variant's kvt. The UNION tags rows from catalogs whose
        // katspes is in the $K$ list with katlock 0 and all others with 1. The final order by
        // artkeyi and katlock lets fetchArtScope prefer katlock 0 rows.
        final String sqlKvt =
            "SELECT %I, katlock FROM ("
                + " SELECT /*+ INDEX(art pk_art) */ %I, 0 katlock FROM %T"
                + " WHERE ( artkeyi, artkavkeyi ) IN ( SELECT /*+ Ordered INDEX(a2 artkavkeyi_FK) INDEX(v2 pk_kav) INDEX(kat pk_kat)"
                + " INDEX(v3 kavkvtkeyi_FK) INDEX(a3 pk_art)"
                + " */ a3.artkeyi, max( a3.artkavkeyi ) FROM art a2, kav v2, kav v3, kat, art a3"
                + " WHERE a2.artkavkeyi = :1 AND v2.kavkeyi = :2 AND v3.kavkvtkeyi = v2.kavkvtkeyi AND katkeyi = v3.kavkatkeyi AND katspes IN ( $K$ )"
                + " AND a3.artkeyi = a2.artkeyi AND a3.artkavkeyi = v3.kavkeyi"
                + " GROUP BY a3.artkeyi )"
                + " UNION"
                + " SELECT /*+ INDEX(art pk_art) */ %I, 1 katlock FROM %T"
                + " WHERE ( artkeyi, artkavkeyi ) IN ( SELECT /*+ Ordered INDEX(a2 artkavkeyi_FK) INDEX(v2 pk_kav) INDEX(kat pk_kat)"
                + " INDEX(v3 kavkvtkeyi_FK) INDEX(a3 pk_art)"
                + " */ a3.artkeyi, max( a3.artkavkeyi ) FROM art a2, kav v2, kav v3, kat, art a3"
                + " WHERE a2.artkavkeyi = :1 AND v2.kavkeyi = :2 AND v3.kavkvtkeyi = v2.kavkvtkeyi AND katkeyi = v3.kavkatkeyi AND katspes NOT IN ( $K$ )"
                + " AND a3.artkeyi = a2.artkeyi AND a3.artkavkeyi = v3.kavkeyi"
                + " GROUP BY a3.artkeyi )"
                + " ) tmp1 ORDER BY artkeyi, katlock";
        // Same shape, limited to catalogs that share the source catalog's katsaikeyi. The source
        // variant's catalog must have a non-zero katsaikeyi, and the rows come from variants of
        // the target kvt in catalogs with that same katsaikeyi. A source catalog with katsaikeyi 0
        // yields no rows.
        final String sqlKvtSai =
            "SELECT %I, katlock FROM ("
                + " SELECT /*+ INDEX(art pk_art) */ %I, 0 katlock FROM %T"
                + " WHERE ( artkeyi, artkavkeyi ) IN ( SELECT /*+ Ordered INDEX(a2 artkavkeyi_FK) INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) INDEX(v4 pk_kav)"
                + " INDEX(v3 kav_i2) INDEX(a3 pk_art)"
                + " */ a3.artkeyi, max( a3.artkavkeyi ) FROM art a2, kav v2, kat k1, kat k2, kav v4, kav v3, art a3"
                + " WHERE a2.artkavkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND k1.katkeyi = v2.kavkatkeyi AND k1.katsaikeyi <> 0 AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ( $K$ )"
                + " AND v4.kavkeyi = :2 AND v3.kavkatkeyi = k2.katkeyi AND v3.kavkvtkeyi = v4.kavkvtkeyi AND a3.artkeyi = a2.artkeyi AND a3.artkavkeyi = v3.kavkeyi"
                + " GROUP BY a3.artkeyi )"
                + " UNION"
                + " SELECT /*+ INDEX(art pk_art) */ %I, 1 katlock FROM %T"
                + " WHERE ( artkeyi, artkavkeyi ) IN ( SELECT /*+ Ordered INDEX(a2 artkavkeyi_FK) INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) INDEX(v4 pk_kav)"
                + " INDEX(v3 kav_i2) INDEX(a3 pk_art)"
                + " */ a3.artkeyi, max( a3.artkavkeyi ) FROM art a2, kav v2, kat k1, kat k2, kav v4, kav v3, art a3"
                + " WHERE a2.artkavkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND k1.katkeyi = v2.kavkatkeyi AND k1.katsaikeyi <> 0 AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes NOT IN ( $K$ )"
                + " AND v4.kavkeyi = :2 AND v3.kavkatkeyi = k2.katkeyi AND v3.kavkvtkeyi = v4.kavkvtkeyi AND a3.artkeyi = a2.artkeyi AND a3.artkavkeyi = v3.kavkeyi"
                + " GROUP BY a3.artkeyi )"
                + " ) tmp1 ORDER BY artkeyi, katlock";
        // Both buffers are cleared before the selects run, so values from an earlier copy call
        // cannot match the first article.
        artKvtData.clear ();
        artKvtSaiData.clear ();
        // initialize first cursor
        keySqlAcc.compile (DataHandler.parseSQL (artKvtData, sqlKvt.replace (
            "$K$", this.katNoLock), null, null, false));
        // :1 is the source variant and :2 the new variant, which initCopy has already inserted.
        keySqlAcc.bind (0, this.oldKavKey);
        keySqlAcc.bind (1, this.newKavKey);
        keySqlAcc.execute ();
        // Primes the buffer with the first row of the sorted result.
        fetchArtScope (0);
        // initialize second cursor
        this.scopSqlAcc.compile (DataHandler.parseSQL (artKvtSaiData, sqlKvtSai.replace (
            "$K$", this.katNoLock), null, null, false));
        // The second cursor gets the same two binds, in the same order.
        this.scopSqlAcc.bind (0, this.oldKavKey);
        this.scopSqlAcc.bind (1, this.newKavKey);
        this.scopSqlAcc.execute ();
        // Primes the kvt-sai buffer so copyArtScope can compare it with the first copied article.
        fetchArtSaiScope (0);
        this.logger.log ("Initialized scoping for art");
    }

    /**
     * Copies the article scoped cluster based fields.
     *
     * @param artData
     *            Structure of the art table with key fields filled.<br>
     *            The scoped columns will be updated in the structure (and in the
     *            database record inserted by the caller of this method).<br>
     *            All catalog variant related fields and sai details will remain
     *            unmodified.
     */
    private void copyArtScope (final ArtData artData) throws ComoException
    {
        // The article's aty drives both the scope info lookup and the menu field lookup.
        final AtyKeyObj atyKey = new AtyKeyObj (artData.getArtatykeyi ());
        int[] scopeFields = null;
        // retrieve details of dbField definition from master data cache
        final ScopeInfo scopeInfo = this.runtimeData.getArticleScopeInfo (atyKey);
        boolean noKvtSai = true;
        // map OTN fields
        if (this.hasVarMenu)
        {
            // Menu mapping reads and writes the same record, and it runs before either reverse
            // scoping or the cursor merge.
            final VarMenuFieldList curMenuFields = this.menuMapper.getArtMenuFields (atyKey);
            if (curMenuFields.size () > 0) menuMapper.mapMenuFields (this.oldKvtKey,
                this.settings.targetVariantKey, curMenuFields, artData, artData);
        }
        // With reverse scoping the sorted cursors were never opened, so the method returns before
        // comparing against them.
        if (articleScope != null)
        {
            // reverse scoping handles all scoped fields
            this.articleScope.processScope (scopeInfo, artData, copyScopes);
            return;
        }
        else
        {
            if (scopeInfo != null)
                scopeFields = scopeInfo.getScopeFields (FieldScopeEnum.SCOPE_VARTYPESEASON);
        }
        // The sai row applies only when it sits on this article, and it is then advanced past the
        // article. Articles must arrive in ascending artkeyi, which the ORDER BY of the art copy
        // ensures.
        if (artKvtSaiData.getArtkeyi () == artData.getArtkeyi ())
        {
            noKvtSai = false;
            // copy kvt-sai scoped fields
            if (scopeFields != null && scopeFields.length != 0)
                FieldCopier.copyFields (scopeFields, artKvtSaiData, artData);
            fetchArtSaiScope (artData.getArtkeyi ());
        }
        // A kvt row supplies the season-scoped fields only when no sai row did, and it always
        // supplies the variant-type-scoped fields. Example: article 21 with both rows present
        // takes its SCOPE_VARTYPESEASON fields from the sai row and its SCOPE_VARTYPE fields from
        // the kvt row.
        if (artKvtData.getArtkeyi () == artData.getArtkeyi ())
        {
            if (noKvtSai && scopeFields != null && scopeFields.length != 0)
                FieldCopier.copyFields (scopeFields, artKvtData, artData);
            if (scopeInfo != null)
                scopeFields = scopeInfo.getScopeFields (FieldScopeEnum.SCOPE_VARTYPE);
            // copy kvt scoped fields
            if (scopeFields != null && scopeFields.length != 0)
                FieldCopier.copyFields (scopeFields, artKvtData, artData);
            fetchArtScope (artData.getArtkeyi ());
        }
    }

    /**
     * Reads past every row of the given article and price number. The rows are ordered by
     * prsartkeyi, prsnums and katlock, so the stop row is the preferred row of the next price.
     */
    private void fetchPrsScope (final int artKey, final int prsNum)
        throws ComoException
    {
        while (true)
        {
            if (DataHandler.fetchRow (prsKvtData, keySqlAcc, null) == false)
            {
                prsKvtData.clear ();
                break;
            }
            if (prsKvtData.getPrsartkeyi () != artKey || prsKvtData.getPrsnums () != prsNum)
                break;
        }
    }

    /**
     * Same merge step for the kvt-sai price cursor.
     */
    private void fetchPrsSaiScope (final int artKey, final int prsNum) throws ComoException
    {
        while (true)
        {
            if (DataHandler.fetchRow (prsKvtSaiData, scopSqlAcc, null) == false)
            {
                prsKvtSaiData.clear ();
                break;
            }
            if (prsKvtSaiData.getPrsartkeyi () != artKey || prsKvtSaiData.getPrsnums () != prsNum)
                break;
        }
    }

    /**
     * Price counterpart of initArtScope. It matches on article and price number together, so each
     * (prsartkeyi, prsnums) pair gets its highest prskavkeyi among variants of the target kvt.
     */
    private void initPrsScope () throws ComoException
    {
        final String sqlKvt = "SELECT %I, katlock FROM ("
                + " SELECT /*+ INDEX(prs pk_prs) */ %I, 0 katlock FROM %T"
                + " WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN ( SELECT /*+ Ordered INDEX(p2 prskavkeyi_FK) INDEX(v2 pk_kav) INDEX(kat pk_kat)"
                + " INDEX(v3 kavkvtkeyi_FK) INDEX(p3 pk_prs)"
                + " */ p3.prsartkeyi, max( p3.prskavkeyi ), p3.prsnums FROM prs p2, kav v2, kav v3, kat, prs p3"
                + " WHERE p2.prskavkeyi = :1 AND v2.kavkeyi = :2 AND v3.kavkvtkeyi = v2.kavkvtkeyi AND katkeyi = v3.kavkatkeyi AND katspes IN ( $K$ )"
                + " AND p3.prsartkeyi = p2.prsartkeyi AND p3.prskavkeyi = v3.kavkeyi AND p3.prsnums = p2.prsnums"
                + " GROUP BY p3.prsartkeyi, p3.prsnums )"
                + " UNION"
                + " SELECT /*+ INDEX(prs pk_prs) */ %I, 1 katlock FROM %T"
                + " WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN ( SELECT /*+ Ordered INDEX(p2 prskavkeyi_FK) INDEX(v2 pk_kav) INDEX(kat pk_kat)"
                + " INDEX(v3 kavkvtkeyi_FK) INDEX(p3 pk_prs)"
                + " */ p3.prsartkeyi, max( p3.prskavkeyi ), p3.prsnums FROM prs p2, kav v2, kav v3, kat, prs p3"
                + " WHERE p2.prskavkeyi = :1 AND v2.kavkeyi = :2 AND v3.kavkvtkeyi = v2.kavkvtkeyi AND katkeyi = v3.kavkatkeyi AND katspes NOT IN ( $K$ )"
                + " AND p3.prsartkeyi = p2.prsartkeyi AND p3.prskavkeyi = v3.kavkeyi AND p3.prsnums = p2.prsnums"
                + " GROUP BY p3.prsartkeyi, p3.prsnums )"
                + " ) tmp1 ORDER BY prsartkeyi, prsnums, katlock";
        // Season-cluster version of the price query, built like the art one: catalogs sharing the
        // source catalog's non-zero katsaikeyi, variants of the target kvt.
        final String sqlKvtSai = "SELECT %I, katlock FROM ("
                + " SELECT /*+ INDEX(prs pk_prs) */ %I, 0 katlock FROM %T"
                + " WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN ( SELECT /*+ Ordered INDEX(p2 prskavkeyi_FK) INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) INDEX(v4 pk_kav)"
                + " INDEX(v3 kav_i2) INDEX(p3 pk_prs)"
                + " */ p3.prsartkeyi, max( p3.prskavkeyi ), p3.prsnums FROM prs p2, kav v2, kat k1, kat k2, kav v4, kav v3, prs p3"
                + " WHERE p2.prskavkeyi = :1 AND v2.kavkeyi = p2.prskavkeyi AND k1.katkeyi = v2.kavkatkeyi AND k1.katsaikeyi <> 0 AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ( $K$ )"
                + " AND v4.kavkeyi = :2 AND v3.kavkatkeyi = k2.katkeyi AND v3.kavkvtkeyi = v4.kavkvtkeyi AND p3.prsartkeyi = p2.prsartkeyi AND p3.prskavkeyi = v3.kavkeyi AND p3.prsnums = p2.prsnums"
                + " GROUP BY p3.prsartkeyi, p3.prsnums )"
                + " UNION"
                + " SELECT /*+ INDEX(prs pk_prs) */ %I, 1 katlock FROM %T"
                + " WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN ( SELECT /*+ Ordered INDEX(p2 prskavkeyi_FK) INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) INDEX(v4 pk_kav)"
                + " INDEX(v3 kav_i2) INDEX(p3 pk_prs)"
                + " */ p3.prsartkeyi, max( p3.prskavkeyi ), p3.prsnums FROM prs p2, kav v2, kat k1, kat k2, kav v4, kav v3, prs p3"
                + " WHERE p2.prskavkeyi = :1 AND v2.kavkeyi = p2.prskavkeyi AND k1.katkeyi = v2.kavkatkeyi AND k1.katsaikeyi <> 0 AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes NOT IN ( $K$ )"
                + " AND v4.kavkeyi = :2 AND v3.kavkatkeyi = k2.katkeyi AND v3.kavkvtkeyi = v4.kavkvtkeyi AND p3.prsartkeyi = p2.prsartkeyi AND p3.prskavkeyi = v3.kavkeyi AND p3.prsnums = p2.prsnums"
                + " GROUP BY p3.prsartkeyi, p3.prsnums )"
                + " ) tmp1 ORDER BY prsartkeyi, prsnums, katlock";
        prsKvtData.clear ();
        prsKvtSaiData.clear ();
        // initialize first cursor
        keySqlAcc.compile (DataHandler.parseSQL (prsKvtData, sqlKvt.replace ("$K$",
            this.katNoLock), null, null, false));
        keySqlAcc.bind (0, this.oldKavKey);
        keySqlAcc.bind (1, this.newKavKey);
        keySqlAcc.execute ();
        // Key 0 and price 0 only prime the buffer with the first row.
        fetchPrsScope (0, 0);
        // initialize second cursor
        this.scopSqlAcc.compile (DataHandler.parseSQL (prsKvtSaiData, sqlKvtSai.replace (
            "$K$", this.katNoLock), null, null, false));
        this.scopSqlAcc.bind (0, this.oldKavKey);
        this.scopSqlAcc.bind (1, this.newKavKey);
        this.scopSqlAcc.execute ();
        // Primes the kvt-sai price buffer in the same way.
        fetchPrsSaiScope (0, 0);
        this.logger.log ("Initialized scoping for prs");
    }

    /**
     * Copies the price scoped cluster based fields.
     *
     * @param prsData
     *            Structure of the prs table with key fields filled.<br>
     *            The scoped columns will be updated in the structure (and in the
     *            database record inserted by the caller of this method).<br>
     *            All catalog variant related fields and sai details will remain
     *            unmodified.
     */
    private void copyPrsScope (final PrsData prsData) throws ComoException
    {
        // The aty comes from artAtyKeyMap, which was filled while art rows were copied. A price
        // whose article is missing from the map gets no scope info and no menu mapping.
        Integer atyKey = this.artAtyKeyMap.map (prsData.getPrsartkeyi ());
        AtyKeyObj atyKeyObj = null;
        int[] scopeFields = null;
        // retrieve details of dbField definition from master data cache
        ScopeInfo scopeInfo = null;
        boolean noKvtSai = true;
        if (atyKey != null) atyKeyObj = new AtyKeyObj (atyKey.intValue ());
        if (atyKeyObj != null)
            scopeInfo = this.runtimeData.getPriceScopeInfo (atyKeyObj);
        // map OTN fields
        if (this.hasVarMenu && atyKeyObj != null)
        {
            final VarMenuFieldList curMenuFields = menuMapper.getPrsMenuFields (atyKeyObj);
            if (curMenuFields.size () > 0) menuMapper.mapMenuFields (this.oldKvtKey,
                this.settings.targetVariantKey, curMenuFields, prsData, prsData);
        }
        // With reverse scoping the price cursors were never opened, so the method returns here.
        if (this.priceScope != null)
        {
            // reverse scoping handles all scoped fields
            this.priceScope.processScope (scopeInfo, prsData, this.copyScopes);
            return;
        }
        else
        {
            if (scopeInfo != null)
                scopeFields = scopeInfo.getScopeFields (FieldScopeEnum.SCOPE_VARTYPESEASON);
        }
        // The sai price row must match both article and price number.
        if (prsKvtSaiData.getPrsartkeyi () == prsData.getPrsartkeyi () &&
            prsKvtSaiData.getPrsnums () == prsData.getPrsnums ())
        {
            noKvtSai = false;
            // copy kvt-sai scoped fields
            if (scopeFields != null && scopeFields.length != 0)
                FieldCopier.copyFields (scopeFields, prsKvtSaiData, prsData);
            fetchPrsSaiScope (prsData.getPrsartkeyi (), prsData.getPrsnums ());
        }
        // The kvt price row fills season fields only if no sai row did, then the variant-type
        // fields, and is then advanced.
        if (prsKvtData.getPrsartkeyi () == prsData.getPrsartkeyi () &&
            prsKvtData.getPrsnums () == prsData.getPrsnums ())
        {
            if (noKvtSai && scopeFields != null && scopeFields.length != 0)
                FieldCopier.copyFields (scopeFields, prsKvtData, prsData);
            if (scopeInfo != null)
                scopeFields = scopeInfo.getScopeFields (FieldScopeEnum.SCOPE_VARTYPE);
            // copy kvt scoped fields
            if (scopeFields != null && scopeFields.length != 0)
                FieldCopier.copyFields (scopeFields, prsKvtData, prsData);
            fetchPrsScope (prsData.getPrsartkeyi (), prsData.getPrsnums ());
        }
    }

    /**
     * Initializes the copy process.<br>
     * This method inserts the kav table and some additional data.<br>
     * @throws ComoException
     *             See {@link DataHandler} and {@link SQLAccess}. Possible causes:
     *             Cannot insert the record into the database. Error in the SQL
     *             commands. Network problems. Expired database session.
     */
    private void initCopy () throws ComoException
    {
        final PltData pltData = new PltData ();
        final ShoData shoData = new ShoData ();
        final PflData pflData = new PflData ();
        int shoKavKey = 0;
        // Shop assignments may come from another variant. A missing setting, or a key of 0, falls
        // back to the source variant.
        if (this.settings.sourceShopAssignmentsVariantKey != null)
            shoKavKey = this.settings.sourceShopAssignmentsVariantKey.getKavkeyi ();
        if (shoKavKey == 0) shoKavKey = this.oldKavKey;
        // katNoLock is the katspes list that replaces $K$ in the scope queries. With the central
        // configuration flag set, the list also contains 2.
        if (this.runtimeData.getGlobalCentralConfigAccessor ().
                getUpdateDoneCatalogsSetting ()) this.katNoLock = "0, 2, 3";
        else this.katNoLock = "0, 3";
        // retrieve catalog version type and category type keys
        this.srcSqlAcc.compile (
            "SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kvt pk_kvt)"
                + " */ kvtkeyi, kvtktykeyi FROM kav, kvt"
                + " WHERE kavkeyi = :1 AND kvtkeyi = kavkvtkeyi");
        // If the source kav has no row, oldKvtKey and ktyKey keep the 0 that copy set.
        this.srcSqlAcc.bind (0, this.oldKavKey);
        this.srcSqlAcc.execute ();
        if (this.srcSqlAcc.fetch ())
        {
            this.oldKvtKey.setKvtkeyi (this.srcSqlAcc.getLongValue (0));
            this.ktyKey.setKtykeyi (this.srcSqlAcc.getLongValue (1));
            this.srcSqlAcc.endSelect ();
        }
        // cache master data structures
        this.menuMapper.init (this.ktyKey);
        // insert the new catalog variant
        this.settings.sourceVariant.setKavkeyi (0);
        // The settings' variant record is reused as the new row. Its key is set to 0 and its kvt
        // to the target before insRow, and reading the key back afterwards gives the assigned one.
        // The caller's object therefore ends up holding the new variant, which copy returns.
        this.settings.sourceVariant.setKavkvtkeyi (this.settings.targetVariantKey.getKvtkeyi ());
        DataHandler.insRow (this.settings.sourceVariant, this.dstSqlAcc, true);
        // Every later step writes newKavKey into the copied rows, so nothing can be copied before
        // this insert.
        this.newKavKey = this.settings.sourceVariant.getKavkeyi ();
        StringBuilder where = new StringBuilder (" FROM %T WHERE pltkavkeyi = ");
        where.append (this.oldKavKey);
        // plt rows pass through processData, which points them to the new variant and zeroes their
        // keys.
        logCount (copyTable (pltData, null, where.toString (), null, "/*+ INDEX(plt pltkavkeyi_FK) */"), "Table plt: ");
        where = new StringBuilder (" FROM %T WHERE shovarkeyi = ");
        where.append (shoKavKey);
        where.append (" AND shomtys = 130");
        // copyTable fills this map with each source sho record and its inserted copy; the loop
        // needs both keys to copy shop descriptions.
        final Map<DataSet, DataSet> copyResult = new HashMap<> ();
        logCount (copyTable (shoData, null, where.toString (), null, "/*+ INDEX(sho sho_i3) */", copyResult), "Table sho: ");
        if (copyResult != null && copyResult.isEmpty () == false)
        {
            for (AbstractDataSet source : copyResult.keySet ())
            {
                if (source instanceof ShoData)
                {
                    final ShoData shoDataSrc = (ShoData) source;
                    final ShoData shoDataTarget = (ShoData) copyResult.get (source);

                    // The shop description copy reads through srcSqlAcc, and its result is logged
                    // as the blo count.
                    logCount (ShopDescription.copy (this.srcSqlAcc, shoDataSrc.createKeyObj (), shoDataTarget.createKeyObj ()), "Table blo: ");
                }
            }
        }
        // Each schedule from the settings is attached to the new variant and inserted; the array
        // entries are changed in place.
        if (this.settings.schedules != null)
        {
            for (int idx = 0; idx < settings.schedules.length; idx++)
            {
                final KplData kplData = this.settings.schedules[idx];
                kplData.setKplkavkeyi (this.newKavKey);
                DataHandler.insRow (kplData, this.dstSqlAcc, true);
            }
            where = new StringBuilder ("Table kpl:");
            where.append (this.settings.schedules.length);
            where.append (" inserted");
            this.logger.log (where.toString ());
        }
        // read master data cache information
        this.hasVarMenu = this.menuMapper.hasPtyVarMenus (
            GenericPropertyOwnerEnum.CatalogVariant.value);
        where = new StringBuilder (" FROM %T WHERE pflobjkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND pfltyps = ");
        where.append (GenericPropertyOwnerEnum.CatalogVariant.value);
        // pfl rows owned by the variant itself. processData sets their pflobjkeyi to the new kav
        // key and maps menus, since hasVarMenu was just set for catalog variant properties.
        logCount (copyTable (pflData, null, where.toString (), null, "/*+ INDEX(pfl PK_PFL) */"), "Table pfl(kav): ");
    }

    /**
     * Copies all data related to all document pages.
     */
    private void copyKavDocs () throws ComoException
    {
        // Record prototypes for the tables of this step. All selects filter on the source variant,
        // either directly or through its dok rows.
        final ProData proData = new ProData ();
        final DokData dokData = new DokData ();
        final DpgData dpgData = new DpgData ();
        final DvfData dvfData = new DvfData ();
        final DpcData dpcData = new DpcData ();
        final DveData dveData = new DveData ();
        final WobData wobData = new WobData ();
        final WfsData wfsData = new WfsData ();
        final ObzData obzData = new ObzData ();
        final AufData aufData = new AufData ();
        final AatData aatData = new AatData ();
        final AfnData afnData = new AfnData ();
        final CxoData cxoData = new CxoData ();
        /** for all key fields which need additional manipulation */
        final StringMapper stringMap = new StringMapper ();
        // read master data cache information
        this.hasVarMenu = this.menuMapper.hasProVarMenus ();
        // copy pro table (layouts)
        StringBuilder sqlBuilder = new StringBuilder (
            " FROM dok, %T WHERE dokkavkeyi = ");
        // Page elements: pro rows of type KIND_PAGE whose master is a dok of the source variant.
        // hasVarMenu, set above from the pro menus, lets processData map their menu fields.
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND promaskeyi = dokkeyi AND prokavkeyi = dokkavkeyi AND protyps = ");
        sqlBuilder.append (ElementKindEnum.KIND_PAGE.value);
        logCount (
            copyTable (proData, null, sqlBuilder.toString (), null,
                "/*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(pro pro_i6) */"), "Table pro/dok: ");
        // copy dpg table (pages)
        this.menuFields = this.menuMapper.getDpgMenuFields ();
        // menuFields must be set before the dpg copy, because processData's dpg branch calls size
        // on it.
        logger.log ("Initialized menus for dpg");
        sqlBuilder = new StringBuilder (
            " FROM dok, %T WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND dpgdokkeyi = dokkeyi AND dpgkavkeyi = dokkavkeyi");
        logCount (
            copyTable (dpgData, null, sqlBuilder.toString (), null,
                "/*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(dpg pk_dpg) */"), "Table dpg: ");
        // copy dok table (project variant settings)
        this.menuFields = this.menuMapper.getDokMenuFields ();
        // The dok copy needs the dok menu fields for the same reason.
        logger.log ("Initialized menus for dok");
        sqlBuilder = new StringBuilder (
            " FROM %T WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        logCount (
            copyTable (dokData, null, sqlBuilder.toString (), null, "/*+ INDEX(dok dokkavkeyi_FK) */"), "Table dok: ");
        // copy rfa table (attachments)
        sqlBuilder = new StringBuilder (" FROM dok, %T WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi");
        // rfa rows are joined through the source's dok rows and moved to the new variant by
        // processData.
        logCount (
            copyTable (new RfaData (), null, sqlBuilder.toString (), null, "/*+ Ordered INDEX(dok dok_i2) INDEX(rfa pk_rfa) */"),
            "Table rfa: ");
        // copy odz table (departments)
        sqlBuilder = new StringBuilder (" FROM dok, rfa, %T WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi");
        sqlBuilder.append (" AND odzobjkeyi = rfakeyi AND odzvarkeyi = rfakavkeyi");
        sqlBuilder.append (" AND odztyps = ").append (ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
        // odz rows are the department assignments of those rfa records, matched on rfa key,
        // variant and the rfa object type. processData moves them to the new variant.
        logCount (
            copyTable (new OdzData (), null, sqlBuilder.toString (), null, "/*+ Ordered INDEX(dok dok_i2) INDEX(rfa pk_rfa) */"),
            "Table odz: ");
        // copy dvf table (documents)
        this.menuFields = null;
        sqlBuilder = new StringBuilder (
            " FROM %T WHERE dvfkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        // processData gives each dvf record a new key. When files are copied it also records the
        // old key and the old to new mapping, which copyFiles and the dvf bvw rows use.
        logCount (
            copyTable (dvfData, null, sqlBuilder.toString (), null, "/*+ INDEX(dvf dvfkavkeyi_FK) */"), "Table dvf: ");
        // Spread previews and document media usage are copied only together with the files. The
        // bvw rows are remapped through dvfKeyMap, which is filled only in that case.
        if (this.settings.copyDocumentFiles)
        {
            final DvsData dvsData = new DvsData ();
            final BvwData bvwData = new BvwData ();
            // copy dvs table (spread previews)
            this.menuFields = null;
            sqlBuilder = new StringBuilder (" FROM %T WHERE dvskavkeyi = ");
            sqlBuilder.append (this.oldKavKey);
            // processData draws new dvs keys and records old and new keys for the spread file
            // copies.
            logCount (copyTable (dvsData, null, sqlBuilder.toString (), null, "/*+ INDEX(dvs dvskavkeyi_fk) */"), "Table dvs: ");
            // copy bvw table (info about media usage)
            sqlBuilder = new StringBuilder (" FROM dvf, %T WHERE dvfkavkeyi = ");
            sqlBuilder.append (this.oldKavKey);
            sqlBuilder.append (" AND bvwobjkeyi = dvfkeyi AND bvwtyps = 4");
            // bvw rows of type 4 belong to dvf records; processData replaces their object key with
            // the new dvf key.
            logCount (
                copyTable (bvwData, null, sqlBuilder.toString (), null,
                    "/*+ Ordered INDEX(dvf dvfkavkeyi_fk) INDEX(bvw PK_bvw) */"), "Table bvw(dvf): ");
        }
        // copy thn table (thumbnails)
        sqlBuilder = new StringBuilder (
            " FROM %T WHERE thnkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND thntyps = 8"); // document thumbnails
        // processData treats thn rows by their thntyps, moving document thumbnails to the new
        // variant.
        logCount (
            copyTable (thnData, null, sqlBuilder.toString (), null,
                "/*+ INDEX(thn thnkavkeyi_fk) */"), "Table thn(dvf): ");
        // copy dpc table (document contacts)
        stringMap.clear ();
        // In the select list dpckavkeyi is replaced by :2, so each dpc row of the source variant
        // is inserted once with the new variant key, inside the database and without processData.
        stringMap.add ("dpckavkeyi", ":2");
        sqlBuilder = new StringBuilder (
            "INSERT INTO dpc ( ");
        sqlBuilder.append (mapFieldList (dpcData, null));
        sqlBuilder.append (" ) SELECT /*+ INDEX(dpc dpckavkeyi_fk) */ ");
        sqlBuilder.append (mapFieldList (dpcData, stringMap));
        sqlBuilder.append (" FROM dpc WHERE dpckavkeyi = :1");
        // dstSqlAcc runs the statement, and getCount gives the number of inserted rows for the
        // log.
        this.dstSqlAcc.compile (sqlBuilder.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        int rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table dpc: ");
        //  copy cxo table (task item selection)
        stringMap.clear ();
        // cxo rows are keyed by kvt rather than kav. Rows for the source kvt and the pav records
        // of the source catalog are inserted again with the target kvt from :2.
        stringMap.add ("cxokvtkeyi", ":2");
        sqlBuilder = new StringBuilder (
            "INSERT INTO cxo ( ");
        sqlBuilder.append (mapFieldList (cxoData, null));
        sqlBuilder.append (" ) SELECT /*+ INDEX(cxo PK_CXO) */");
        sqlBuilder.append (mapFieldList (cxoData, stringMap));
        sqlBuilder.append (" FROM cxo WHERE");
        sqlBuilder.append (" ( cxopavkeyi, cxokvtkeyi )");
        sqlBuilder.append (" IN ( SELECT pavkeyi, kavkvtkeyi FROM kav, pav WHERE kavkeyi = :1 AND pavkatkeyi = kavkatkeyi )");
        this.dstSqlAcc.compile (sqlBuilder.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.settings.targetVariantKey.getKvtkeyi ());
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table cxo: ");
        // copy dve table (availability of elements)
        stringMap.clear ();
        // dve rows carry the variant in dvekvekeyi, which :2 replaces with the new variant.
        stringMap.add ("dvekvekeyi", ":2");
        sqlBuilder = new StringBuilder (
            "INSERT INTO dve ( ");
        sqlBuilder.append (mapFieldList (dveData, null));
        sqlBuilder.append (" ) SELECT /*+ INDEX(dve dvekvekeyi_fk) */ ");
        sqlBuilder.append (mapFieldList (dveData, stringMap));
        sqlBuilder.append (" FROM dve WHERE dvekvekeyi = :1");
        this.dstSqlAcc.compile (sqlBuilder.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table dve: ");
        // copy obz table (departments)
        stringMap.clear ();
        // obz rows of the source dok records are selected by object, type 150 and variant, and
        // then receive the new variant through :2.
        stringMap.add ("obzvarkeyi", ":2");
        sqlBuilder = new StringBuilder (
            "INSERT INTO obz ( ");
        sqlBuilder.append (mapFieldList (obzData, null));
        sqlBuilder.append (" ) SELECT /*+ INDEX(obz obz_i2) */ ");
        sqlBuilder.append (mapFieldList (obzData, stringMap));
        sqlBuilder.append (" FROM obz WHERE");
        sqlBuilder.append (" ( obzobjkeyi, obztyps, obzvarkeyi )");
        sqlBuilder.append (" IN ( SELECT /*+ INDEX(dok dokkavkeyi_FK) */ dokkeyi, ");
        sqlBuilder.append (150);
        sqlBuilder.append (", dokkavkeyi FROM dok WHERE dokkavkeyi = :1 )");
        this.dstSqlAcc.compile (sqlBuilder.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table obz(dok): ");
        // copy wob table (workflow objects)
        this.menuFields = null;
        // wob must come before wfs, auf, afn and aat. processData gives each wob a new key and
        // stores old and new in wobKeyMap, through which wfs and auf rows are remapped.
        sqlBuilder = new StringBuilder (
            " FROM %T WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN ");
        sqlBuilder.append ("( SELECT dokkeyi, ");
        sqlBuilder.append (150);
        sqlBuilder.append (", dokkavkeyi FROM dok WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" )");
        logCount (
            copyTable (wobData, null, sqlBuilder.toString (), null,
                "/*+ INDEX(wob wob_i2) */"), "Table wob(dok): ");
        // copy wfs table (status information)
        this.menuFields = null;
        sqlBuilder = new StringBuilder (
            " FROM %T WHERE");
        // wfs rows keep their own key, and processData points them to the new wob key.
        sqlBuilder.append (" wfswobkeyi IN ( SELECT /*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi FROM dok, wob WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND wobobjkeyi = dokkeyi AND wobtyps = ");
        sqlBuilder.append (150);
        sqlBuilder.append (" AND wobvarkeyi = dokkavkeyi )");
        logCount (
            copyTable (wfsData, null, sqlBuilder.toString (), null, "/*+ INDEX(wfs pk_wfs) */"), "Table wfs(dok): ");
        // copy auf table (workflow action items)
        sqlBuilder = new StringBuilder (
            " FROM %T WHERE");
        // auf rows get new keys, recorded in aufKeyMap, which the afn and aat copies below read.
        sqlBuilder.append (" aufwobkeyi IN ( SELECT /*+ INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi FROM dok, wob WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND wobobjkeyi = dokkeyi AND wobtyps = ");
        sqlBuilder.append (150);
        sqlBuilder.append (" AND wobvarkeyi = dokkavkeyi )");
        logCount (
            copyTable (aufData, null, sqlBuilder.toString (), null, "/*+ INDEX(auf aufdokkeyi_FK) */"), "Table auf(dok): ");
        // copy afn table (workflow actions)
        sqlBuilder = new StringBuilder (" FROM %T WHERE");
        // afn rows are selected through dok, wob and auf, and processData points them to the new
        // auf key.
        sqlBuilder.append (" afnaufkeyi IN ( SELECT /*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi FROM dok, wob, auf WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND wobobjkeyi = dokkeyi AND wobtyps = ");
        sqlBuilder.append (150);
        sqlBuilder.append (" AND wobvarkeyi = dokkavkeyi AND aufwobkeyi = wobkeyi )");
        logCount (
            copyTable (afnData, null, sqlBuilder.toString (), null, "/*+ INDEX(afn afn_i2) */"), "Table afn(dok): ");
        // copy aat table (action colourful dots assignment)
        sqlBuilder = new StringBuilder (" FROM %T WHERE");
        // aat rows get the new auf key. Their aatvarkeyi is moved only where it named the source
        // variant.
        sqlBuilder.append (" aataufkeyi IN ( SELECT /*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi FROM dok, wob, auf WHERE dokkavkeyi = ");
        sqlBuilder.append (this.oldKavKey);
        sqlBuilder.append (" AND wobobjkeyi = dokkeyi AND wobtyps = ");
        sqlBuilder.append (150);
        sqlBuilder.append (" AND wobvarkeyi = dokkavkeyi AND aufwobkeyi = wobkeyi )");
        logCount (
            copyTable (aatData, null, sqlBuilder.toString (), null, "/*+ INDEX(aat aataufkeyi_FK) */"), "Table aat(dok): ");
    }

    /**
     * Copies all article related data (art, prs, afl, pfl).
     */
    private void copyKavArticles () throws ComoException
    {
        final ArtData artData = new ArtData ();
        final PrsData prsData = new PrsData ();
        final AtyKeyObj atyKeyObj = new AtyKeyObj ();
        int cluKey = 0;
        boolean diffCluster = false;
        final CatalogInfoAccessor catalogVariantInfo = new CatalogInfoAccessor (this.scopSqlAcc);
        String inScope = null;
        boolean artNeedScope = false;
        boolean aflNeedScope = false;
        boolean prsNeedScope = false;
        final StringMapper stringMap = new StringMapper ();
        boolean artArrFilled = false;
        boolean prsArrFilled = false;
        pflNeedScope = false;
        StringBuilder where;
        int rowCount;

        // A non-zero cluster on the source kvt that differs from the target's switches art, afl
        // and prs to reverse scoping. A source without a cluster, 0, never switches.
        cluKey = catalogVariantInfo.geCluster (this.oldKvtKey).getCltkeyi ();
        if (cluKey != 0)
        {
            if (catalogVariantInfo.geCluster (this.settings.targetVariantKey).getCltkeyi () != cluKey)
                diffCluster = true;
        }
        if (diffCluster)
        {
            artNeedScope = true;
            aflNeedScope = true;
            prsNeedScope = true;
            this.articleScope = new ArticleReverseScope (this.scopSqlAcc, this.runtimeData,
                    catalogVariantInfo, -1, null);
            this.priceScope = new PriceReverseScope (this.scopSqlAcc, this.runtimeData,
                    catalogVariantInfo);
            // copyScopes lists the scope types to be reversed between the two variants, and the
            // loop below turns them into inScope.
            this.copyScopes = catalogVariantInfo.getNeededReverseScopes (
                new KavKeyObj (this.oldKavKey),
                new KavKeyObj (this.newKavKey), ArticleScope.allScopes);
            // Builds a SQL IN list from the scope values; for example, values 3 and 5 give "( 3, 5
            // )".
            final StringBuilder builder = new StringBuilder ("( ");
            int idx;
            for (idx = 0; idx < this.copyScopes.length; idx ++)
            {
                if (idx > 0) builder.append (", ");
                builder.append (this.copyScopes[ idx ].value);
            }
            builder.append (" )");
            inScope = builder.toString ();
        }
        else
        {
            // Without a cluster change only the variant-type and variant-type-season scopes are
            // checked.
            inScope = "( " +
                FieldScopeEnum.SCOPE_VARTYPE.value + ", " +
                FieldScopeEnum.SCOPE_VARTYPESEASON.value + " )";
        }
        // copy art table (articles) and check if scoping is needed
        if (diffCluster == false)
        {
            // Drops reverse scope objects left from an earlier copy call, so copyArtScope and
            // copyPrsScope use the cursor merge.
            this.articleScope = null;
            this.priceScope = null;
        }
        if (artNeedScope == false)
        {
            // Counts aty records of the category type that have art fields (fdffldc LIKE 'art%')
            // in a scope of inScope; any hit means art rows need scoping.
            this.srcSqlAcc.compile ("SELECT /*+ INDEX(aty aty_i2) */"
                    + " count( atykeyi ) FROM aty"
                    + " WHERE atyktykeyi = :1 AND EXISTS ("
                    + " SELECT /*+ INDEX(fdf pk_fdf) */"
                    + " 1 FROM fdf"
                    + " WHERE fdfobjkeyi = aty.atykeyi"
                + " AND fdfmtys = 1" // article type
                + " AND fdfscos IN " + inScope
                + " AND fdffldc LIKE 'art%' )");
            this.srcSqlAcc.bind (0, this.ktyKey.getKtykeyi ());
            this.srcSqlAcc.execute ();
            if (this.srcSqlAcc.fetch ()) {
                if (this.srcSqlAcc.getLongValue (0) > 0) artNeedScope = true;
                this.srcSqlAcc.endSelect ();
            }
        }
        // The cursor merge is set up only without a cluster change; with one, the reverse scope
        // objects do the work.
        if (diffCluster == false && artNeedScope == true) initArtScope ();
        // read master data cache information
        this.hasVarMenu = this.menuMapper.hasArtVarMenus ();
        this.logger.log ("Initialized menus for art");
        // Without scoping or menus, one statement copies art and swaps only the variant key. In
        // that case artAtyKeyMap and artKeys stay empty until a later step fills them.
        if (artNeedScope == false && this.hasVarMenu == false)
        {
            // just map the catalog variant key field
            stringMap.clear ();
            stringMap.add ("artkavkeyi", ":2");
            where = new StringBuilder (
                "INSERT INTO art ( ");
            where.append (mapFieldList (artData, null));
            where.append (" ) SELECT ");
            where.append (mapFieldList (artData, stringMap));
            where.append (" FROM art WHERE artkavkeyi = :1");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
        }
        else
        {
            where = new StringBuilder (
                " FROM %T WHERE artkavkeyi = ");
            where.append (this.oldKavKey);
            // sort by artkeyi, so handling scoping is easier
            where.append (" ORDER BY artkeyi");
            // Row-by-row path. ORDER BY artkeyi is required by the merge in copyArtScope, and
            // processData fills artAtyKeyMap and artKeys.
            rowCount = copyTable (artData, null, where.toString (), null, "");
            logCount (rowCount, "Table art: ");
            // Ends the kvt scope select, so keySqlAcc is free for initPrsScope and for key
            // generation later on.
            this.keySqlAcc.endSelect ();
            artArrFilled = true; // avoid a second select
        }
        // Without articles, prs, afl and the price properties are all skipped.
        if (rowCount == 0) return;
        if (prsNeedScope == false)
        {
            // Same check as for art, for fields named prs%.
            this.srcSqlAcc.compile ("SELECT /*+ INDEX(aty aty_i2) */"
                    + " count( atykeyi ) FROM aty"
                    + " WHERE atyktykeyi = :1 AND EXISTS ("
                    + " SELECT /*+ INDEX(fdf pk_fdf) */"
                    + " 1 FROM fdf"
                    + " WHERE fdfobjkeyi = aty.atykeyi"
                + " AND fdfmtys = 1" // article type
                + " AND fdfscos IN " + inScope
                + " AND fdffldc LIKE 'prs%' )");
            this.srcSqlAcc.bind (0, this.ktyKey.getKtykeyi ());
            this.srcSqlAcc.execute ();
            if (this.srcSqlAcc.fetch ()) {
                if (this.srcSqlAcc.getLongValue (0) > 0) prsNeedScope = true;
                this.srcSqlAcc.endSelect ();
            }
        }
        // The price cursors are opened only on the cursor-merge path, just as for art.
        if (diffCluster == false && prsNeedScope == true) initPrsScope ();
        // read master data cache information
        this.hasVarMenu = this.menuMapper.hasPrsVarMenus ();
        this.logger.log ("Initialized menus for prs");
        // Without scoping or menus, one statement copies prs and swaps only prskavkeyi.
        if (prsNeedScope == false && this.hasVarMenu == false)
        {
            // just map the catalog variant key field
            stringMap.clear ();
            stringMap.add ("prskavkeyi", ":2");
            where = new StringBuilder (
                "INSERT INTO prs ( ");
            where.append (mapFieldList (prsData, null));
            where.append (" ) SELECT /*+ INDEX(prs prskavkeyi_FK) */ ");
            where.append (mapFieldList (prsData, stringMap));
            where.append (" FROM prs WHERE prskavkeyi = :1");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
        }
        else
        {
            where = new StringBuilder (
                " FROM %T WHERE prskavkeyi = ");
            where.append (this.oldKavKey);
            // sort by prsartkeyi, so handling scoping is easier
            where.append (" ORDER BY prsartkeyi, prsnums");
            // ORDER BY prsartkeyi, prsnums matches the order of the price scope cursors.
            rowCount = copyTable (prsData, null, where.toString (), null, "/*+ INDEX(prs prskavkeyi_fk) */");
            this.keySqlAcc.endSelect ();
            prsArrFilled = this.pflNeedScope; // prices were recorded only if pflNeedScope was already set
        }
        logCount (rowCount, "Table prs: ");
        // check if afl needs scoping for this category type
        if (aflNeedScope == false)
        {
            // afl needs per-article copying when an fty attached to an aty of the category type
            // has a scope in inScope. fty menus, checked below, also make it necessary.
            this.srcSqlAcc.compile ("SELECT /*+ Ordered INDEX(aty aty_i2) INDEX(faz PK_FAZ) */"
                    + " count(ftykeyi) FROM aty, faz, fty"
                    + " WHERE atyktykeyi = :1 AND fazatykeyi = atykeyi"
                    + " AND ftykeyi = fazftykeyi"
                    + " AND ftyscos IN " + inScope);
            this.srcSqlAcc.bind (0, this.ktyKey.getKtykeyi ());
            this.srcSqlAcc.execute ();
            if (this.srcSqlAcc.fetch ()) {
                if (this.srcSqlAcc.getLongValue (0) > 0) aflNeedScope = true;
                this.srcSqlAcc.endSelect ();
            }
        }
        rowCount = 0;
        // check if there are some flatle menu items defined... read from master data cache
        if (aflNeedScope == false)
            aflNeedScope = this.menuMapper.hasFtyVarMenus ();
        // NewArticlePropertyCopier copies afl for each article and needs that article's aty. The
        // keys come either from the art copy or from the scan below.
        if (aflNeedScope == true)
        {
            final ArtKeyObj sourceArt = new ArtKeyObj ();
            final ArtKeyObj targetArt = new ArtKeyObj ();
            final NewArticlePropertyCopier propertyCopier = new NewArticlePropertyCopier (
                this.dstSqlAcc, this.runtimeData, catalogVariantInfo, this.menuMapper);
            // fill artAtyKeyMap
            if (artArrFilled == false)
            {
                // Runs only when art was copied by one statement. The finally ends the select even
                // if a fetch throws.
                this.srcSqlAcc.compile ("SELECT artkeyi, artatykeyi FROM art WHERE artkavkeyi = :1");
                this.srcSqlAcc.bind (0, this.oldKavKey);
                try
                {
                    this.srcSqlAcc.execute ();
                    while (this.srcSqlAcc.fetch ())
                    {
                        int artKey = this.srcSqlAcc.getLongValue (0);

                        this.artKeys.add (artKey);
                        this.artAtyKeyMap.add (artKey, this.srcSqlAcc.getLongValue (1));
                    }
                }
                finally
                {
                    this.srcSqlAcc.endSelect ();
                }
            }
            sourceArt.setArtkavkeyi (this.oldKavKey);
            targetArt.setArtkavkeyi (this.newKavKey);
            rowCount = 0;
            // rowCount sums the rows reported by the property copier for each article.
            for (int idx = 0; idx < artKeys.size (); idx ++)
            {
                final int artKey = this.artKeys.get (idx);

                sourceArt.setArtkeyi (artKey);
                targetArt.setArtkeyi (artKey);
                atyKeyObj.setAtykeyi (this.artAtyKeyMap.map (artKey));
                rowCount += propertyCopier.copy (sourceArt, targetArt, atyKeyObj, false);
            }
        }
        else
        {
            // if no special processing has been defined we can use a simple
            // mapping approach
            final AflData aflData = new AflData ();
            // just map the catalog variant key field
            stringMap.clear ();
            // Otherwise one statement copies afl, swapping only aflkavkeyi.
            stringMap.add ("aflkavkeyi", ":2");
            where = new StringBuilder (
                "INSERT INTO afl ( ");
            where.append (mapFieldList (aflData, null));
            where.append (" ) SELECT /*+ INDEX(afl aflkavkeyi_FK) */ ");
            where.append (mapFieldList (aflData, stringMap));
            where.append (" FROM afl WHERE aflkavkeyi = :1");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
        }
        logCount (rowCount, "Table afl: ");
        // check if price properties need scoping for this category type
        this.srcSqlAcc.compile ("SELECT /*+ Ordered INDEX(aty aty_i2) INDEX(poz PK_POZ) */"
                + " count(ptykeyi) FROM aty, poz, pty"
                + " WHERE atyktykeyi = :1 AND pozobjkeyi = atykeyi"
                + " AND pozmtys = " + GenericPropertyMasterEnum.ArticleType.value
                + " AND ptykeyi = pozptykeyi AND ptyotys = " + GenericPropertyOwnerEnum.Price.value
                + " AND ptyscos IN " + inScope);
        // Binds the category type for the check on price-owned pty properties in a scope of
        // inScope; a count above 0 sets pflNeedScope.
        this.srcSqlAcc.bind (0, this.ktyKey.getKtykeyi ());
        this.srcSqlAcc.execute ();
        if (this.srcSqlAcc.fetch ()) {
            if (this.srcSqlAcc.getLongValue (0) > 0) pflNeedScope = true;
            this.srcSqlAcc.endSelect ();
        }
        rowCount = 0;
        // GenericPropertyScopeCopier copies the pfl rows of each price, keyed by article, owner
        // type Price, variant and price number.
        if (pflNeedScope == true)
        {
            // fill artAtyKeyMap if neither the art copy nor the afl copy did
            if (artArrFilled == false && aflNeedScope == false)
            {
                // Needed only when neither the art copy nor the afl scan has filled artAtyKeyMap.
                this.srcSqlAcc.compile ("SELECT artkeyi, artatykeyi FROM art WHERE artkavkeyi = :1");
                this.srcSqlAcc.bind (0, this.oldKavKey);
                try
                {
                    this.srcSqlAcc.execute ();
                    while (this.srcSqlAcc.fetch ())
                        this.artAtyKeyMap.add (this.srcSqlAcc.getLongValue (0), this.srcSqlAcc.getLongValue (1));
                }
                finally
                {
                    this.srcSqlAcc.endSelect ();
                }
            }
            // fill artPriceMap
            if (prsArrFilled == false)
            {
                // Groups the source prices by article: each prs row adds its prsnums to its
                // article's ArtPrices, which is created on first use. Example: rows (17,1),
                // (17,2), (21,1) give 17 → [1, 2] and 21 → [1].
                this.srcSqlAcc.compile ("SELECT prsartkeyi, prsnums FROM prs WHERE prskavkeyi = :1");
                this.srcSqlAcc.bind (0, this.oldKavKey);
                try
                {
                    this.srcSqlAcc.execute ();
                    while (this.srcSqlAcc.fetch ())
                    {
                        final int artKey = this.srcSqlAcc.getLongValue (0);
                        ArtPrices artPrices = this.artPriceMap.find (artKey);


                        if (artPrices == null)
                        {
                            artPrices = new ArtPrices (artKey);
                            this.artPriceMap.add (artPrices);
                        }
                        artPrices.prices.add (this.srcSqlAcc.getShortValue (1));
                    }
                }
                finally
                {
                    this.srcSqlAcc.endSelect ();
                }
            }
            final PflKeyObj sourcePfl = new PflKeyObj ();
            final PflKeyObj targetPfl = new PflKeyObj ();
            final GenericPropertyScopeCopier genPropertyCopier = new GenericPropertyScopeCopier (this.dstSqlAcc,
                this.runtimeData, catalogVariantInfo, this.menuMapper);
            final Iterator <ArtPrices> artPrsIter = this.artPriceMap.getIterator ();

            // Source and target keys differ only in pflvarkeyi; object and price number are set on
            // each pass.
            sourcePfl.setPflvarkeyi (this.oldKavKey);
            sourcePfl.setPfltyps (GenericPropertyOwnerEnum.Price.value);
            targetPfl.setPflvarkeyi (this.newKavKey);
            targetPfl.setPfltyps (GenericPropertyOwnerEnum.Price.value);
            while (artPrsIter.hasNext ())
            {
                final ArtPrices artPrices = artPrsIter.next ();
                final int artKey = artPrices.artKey;

                sourcePfl.setPflobjkeyi (artKey);
                targetPfl.setPflobjkeyi (artKey);
                atyKeyObj.setAtykeyi (this.artAtyKeyMap.map (artKey));
                for (int idx = 0; idx < artPrices.prices.size (); idx ++)
                {
                    final int prsNum = artPrices.prices.get (idx);

                    sourcePfl.setPflosckeyi (prsNum);
                    targetPfl.setPflosckeyi (prsNum);
                    // The aty comes from artAtyKeyMap for the current article.
                    rowCount += genPropertyCopier.copy (sourcePfl, targetPfl, atyKeyObj.getAtykeyi ());
                }
            }
        }
        else
        {
            final PflData pflData = new PflData ();
            // read master data cache information
            this.hasVarMenu = this.menuMapper.hasPtyVarMenus (GenericPropertyOwnerEnum.Price.value);
            logger.log ("Initialized menus for pfl(prs)");
            // With price property menus, pfl rows go through processData for the new variant key
            // and menu mapping.
            if (this.hasVarMenu == true)
            {
                where = new StringBuilder (
                    " FROM %T WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi ) IN ");
                where.append (" ( SELECT /*+ INDEX(prs prskavkeyi_FK) */ prsartkeyi, ");
                where.append (GenericPropertyOwnerEnum.Price.value);
                where.append (", prskavkeyi, prsnums FROM prs WHERE prskavkeyi = ");
                where.append (this.oldKavKey);
                where.append (" )");
                rowCount = copyTable (pflData, null, where.toString (),
                    null, "/*+ INDEX(pfl PK_PFL) */");
            }
            else
            {
                // Otherwise one join of prs and pfl copies the price properties: :1 is the source
                // variant, :2 the Price owner type, and :3 the new variant written to pflvarkeyi.
                stringMap.clear ();
                stringMap.add ("pflvarkeyi", ":3");
                where = new StringBuilder (
                    "INSERT INTO pfl ( ");
                where.append (mapFieldList (pflData, null));
                where.append (" ) SELECT /*+ Ordered INDEX(prs prskavkeyi_FK) INDEX(PFL_i2) */ ");
                where.append (mapFieldList (pflData, stringMap));
                where.append (" FROM prs, pfl");
                where.append (" WHERE prskavkeyi = :1 AND pflobjkeyi = prsartkeyi");
                where.append (" AND pfltyps = :2 AND pflvarkeyi = prskavkeyi AND pflosckeyi = prsnums");
                this.dstSqlAcc.compile (where.toString ());
                this.dstSqlAcc.bind (0, this.oldKavKey);
                this.dstSqlAcc.bind (1, GenericPropertyOwnerEnum.Price.value);
                this.dstSqlAcc.bind (2, this.newKavKey);
                this.dstSqlAcc.execute ();
                rowCount = this.dstSqlAcc.getCount ();
            }
        }
        logCount (rowCount, "Table pfl(prs): ");
    }

    /**
     * Copies all data related to the layout elements.
     */
    private void copyKavElements () throws ComoException
    {
        final ProData proData = new ProData ();
        final AezData aezData = new AezData ();
        final PezData pezData = new PezData ();
        final PpzData ppzData = new PpzData ();
        final LnkData lnkData = new LnkData ();
        final CozData cozData = new CozData ();
        final IcfData icfData = new IcfData ();
        final BloData proBloData = new BloData ();
        final WobData wobData = new WobData ();
        final WfsData wfsData = new WfsData ();
        final ObzData obzData = new ObzData ();
        final AufData aufData = new AufData ();
        final AatData aatData = new AatData ();
        final AfnData afnData = new AfnData ();
        final PszData pszData = new PszData ();
        int shoKavKey = 0;
        final StringMapper stringMap = new StringMapper ();
        StringBuilder where;
        // psz rows come from the shop assignment variant, using the same fallback to the source as
        // initCopy.
        if (this.settings.sourceShopAssignmentsVariantKey != null)
            shoKavKey = this.settings.sourceShopAssignmentsVariantKey.getKavkeyi ();
        if (shoKavKey == 0) shoKavKey = this.oldKavKey;
        // read master data cache information
        this.hasVarMenu = this.menuMapper.hasProVarMenus ();
        logger.log ("Initialized menus for pro");
        where = new StringBuilder (
            " FROM %T WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND protyps <> ");
        where.append (ElementKindEnum.KIND_PAGE.value);
        // Non-page pro rows; the page rows were copied with the documents. hasVarMenu, set just
        // before, enables menu mapping in processData.
        int rowCount = copyTable (proData, null, where.toString (), null, "/*+ INDEX(pro prokavkeyi_FK) */"); // copy pro table (layouts) !!!
        logCount (rowCount, "Table pro: ");
        // Reset so the later copyTable calls here do not map pro menus; it is set again before
        // pfl.
        this.hasVarMenu = false;
        // ppz and aez are copied only when pro rows were.
        if (rowCount != 0)
        {
            // copy ppz table (footer data to non-page elements)
            stringMap.clear ();
            stringMap.add ("ppzkavkeyi", ":2");
            where = new StringBuilder (
                "INSERT INTO ppz ( ");
            where.append (mapFieldList (ppzData, null));
            where.append (" ) SELECT /*+ INDEX(ppz ppzkavkeyi_FK) */ ");
            where.append (mapFieldList (ppzData, stringMap));
            where.append (" FROM ppz WHERE ppzkavkeyi = :1");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
            logCount (rowCount, "Table ppz: ");
            // copy aez table (price/statistics box parts texts)
            stringMap.clear ();
            stringMap.add ("aezkavkeyi", ":2");
            // aezimpc is written as NULL in the copies.
            stringMap.add ("aezimpc", "NULL");
            where = new StringBuilder (
                "INSERT INTO aez ( ");
            where.append (mapFieldList (aezData, null));
            where.append (" ) SELECT /*+ INDEX(aez aezkavkeyi_FK) */ ");
            where.append (mapFieldList (aezData, stringMap));
            where.append (" FROM aez WHERE aezkavkeyi = :1");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
            logCount (rowCount, "Table aez: ");
        }
        // rowCount now holds the aez count, or 0 when no pro rows were copied, so pez rows are
        // copied only when aez rows were.
        if (rowCount != 0)
        {
            // copy pez table (extended bounding boxes of layouts)
            stringMap.clear ();
            stringMap.add ("pezkavkeyi", ":2");
            where = new StringBuilder (
                "INSERT INTO pez ( ");
            where.append (mapFieldList (pezData, null));
            where.append (" ) SELECT /*+ INDEX(pez pezkavkeyi_FK) */ ");
            where.append (mapFieldList (pezData, stringMap));
            where.append (" FROM pez WHERE pezkavkeyi = :1");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
            logCount (rowCount, "Table pez: ");
        }
        where = new StringBuilder (
            " FROM %T WHERE lnkmaskeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND lnkmtys = ");
        where.append (LinkMasterTypeEnum.PROJECT_VARIANT.value);
        // lnk rows whose master is the source variant as a project variant. processData zeroes
        // their key and points lnkmaskeyi to the new variant.
        rowCount = copyTable (lnkData, null, where.toString (), null, "/*+ INDEX(lnk lnk_i4) */"); // copy lnk table (linked elements in projects)
        logCount (rowCount, "Table lnk: ");
        // copy coz table (image table header settings) NO master data needed!
        stringMap.clear ();
        // Only coz rows of type 0 or 170 are copied, with cozkavkeyi taken from :2.
        stringMap.add ("cozkavkeyi", ":2");
        where = new StringBuilder (
            "INSERT INTO coz ( ");
        where.append (mapFieldList (cozData, null));
        where.append (" ) SELECT /*+ INDEX(coz cozkavkeyi_FK) */ ");
        where.append (mapFieldList (cozData, stringMap));
        where.append (" FROM coz WHERE cozkavkeyi = :1 AND ( coztyps = 0 OR coztyps = ");
        where.append (170);
        where.append (" )");
        this.dstSqlAcc.compile (where.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table coz: ");
        // copy icf table (colours of preprinted framings)
        stringMap.clear ();
        // icf rows are copied with the new variant from :2.
        stringMap.add ("icfkavkeyi", ":2");
        where = new StringBuilder (
            "INSERT INTO icf ( ");
        where.append (mapFieldList (icfData, null));
        where.append (" ) SELECT /*+ INDEX(icf icfkavkeyi_FK) */ ");
        where.append (mapFieldList (icfData, stringMap));
        where.append (" FROM icf WHERE icfkavkeyi = :1");
        this.dstSqlAcc.compile (where.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table icf: ");
        // copy blo table (binary data)
        where = new StringBuilder (
            " FROM %T WHERE ( bloobjkeyi, blotyps, blokavkeyi )"
            + " IN ( SELECT /*+ INDEX(pro prokavkeyi_FK) */ prokeyi, 5, prokavkeyi FROM pro WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" )");
        // blo rows of type 5 tied to the source's pro records; processData moves them to the new
        // variant.
        logCount (copyTable (proBloData, null, where.toString (), null, null), "Table blo/pro: ");
        // there might be some psz table (box variations) assigned to a layout object
        where = new StringBuilder (
            " FROM %T WHERE pszkavkeyi = ");
        where.append (shoKavKey);
        // psz rows are read from shoKavKey, which may differ from the source variant.
        logCount (copyTable (pszData, null, where.toString (), null, "/*+ INDEX(psz pszkavkeyi_FK) */"),
            "Table psz: ");
        rowCount = 0;
        final PflData pflData = new PflData ();
        // read master data cache information
        this.hasVarMenu = this.menuMapper.hasPtyVarMenus (
            GenericPropertyOwnerEnum.Element.value);
        logger.log ("Initialized menus for pfl(pro)");
        // With element property menus, pfl rows of the source's pro records go through
        // processData.
        if (this.hasVarMenu == true)
        {
            where = new StringBuilder (
                " FROM %T WHERE ( pflobjkeyi, pfltyps, pflvarkeyi ) IN ");
            where.append (" ( SELECT /*+ INDEX(pro prokavkeyi_FK) */ prokeyi, ");
            where.append (GenericPropertyOwnerEnum.Element.value);
            where.append (", prokavkeyi FROM pro WHERE prokavkeyi = ");
            where.append (this.oldKavKey);
            where.append (" )");
            rowCount = copyTable (pflData, null, where.toString (),
                null, "/*+ INDEX(pfl PK_PFL) */");
        }
        else
        {
            // Otherwise one join of pro and pfl copies element properties, with the new variant
            // from :3.
            stringMap.clear ();
            stringMap.add ("pflvarkeyi", ":3");
            where = new StringBuilder (
                "INSERT INTO pfl ( ");
            where.append (mapFieldList (pflData, null));
            where.append (" ) SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(pfl PK_PFL) */ ");
            where.append (mapFieldList (pflData, stringMap));
            where.append (" FROM pro, pfl");
            where.append (" WHERE prokavkeyi = :1 AND pflobjkeyi = prokeyi");
            where.append (" AND pfltyps = :2 AND pflvarkeyi = prokavkeyi");
            this.dstSqlAcc.compile (where.toString ());
            this.dstSqlAcc.bind (0, this.oldKavKey);
            this.dstSqlAcc.bind (1, GenericPropertyOwnerEnum.Element.value);
            this.dstSqlAcc.bind (2, this.newKavKey);
            this.dstSqlAcc.execute ();
            rowCount = this.dstSqlAcc.getCount ();
        }
        logCount (rowCount, "Table pfl(pro): ");
        // copy obz table (departments)
        stringMap.clear ();
        // obz rows of pro records, identified by type 170, are copied with the new variant from
        // :2.
        stringMap.add ("obzvarkeyi", ":2");
        where = new StringBuilder (
            "INSERT INTO obz ( ");
        where.append (mapFieldList (obzData, null));
        where.append (" ) SELECT /*+ INDEX(obz obz_i2) */ ");
        where.append (mapFieldList (obzData, stringMap));
        where.append (" FROM obz WHERE");
        where.append (" ( obzobjkeyi, obztyps, obzvarkeyi )");
        where.append (" IN ( SELECT /*+ INDEX(pro prokavkeyi_FK) */ prokeyi, ");
        where.append (170);
        where.append (", prokavkeyi FROM pro WHERE prokavkeyi = :1 )");
        this.dstSqlAcc.compile (where.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table obz(pro): ");
        // copy wob table (workflow objects)
        this.menuFields = null;
        where = new StringBuilder (
            " FROM %T WHERE");
        where.append (" ( wobobjkeyi, wobtyps, wobvarkeyi )");
        where.append (" IN ( SELECT prokeyi, ");
        where.append (170);
        where.append (", prokavkeyi FROM pro WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" )");
        // wob, wfs, auf, afn and aat for pro records, type 170, follow the same order and key maps
        // as for dok; the maps keep the dok entries as well.
        logCount (
            copyTable (wobData, null, where.toString (), null, "/*+ INDEX(wob wob_i2) */"), "Table wob(pro): ");
        // copy wfs table (status information)
        this.menuFields = null;
        where = new StringBuilder (
            " FROM %T WHERE");
        where.append (" wfswobkeyi IN ( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi");
        where.append (" FROM pro, wob");
        where.append (" WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND wobobjkeyi = prokeyi AND wobtyps = ");
        where.append (170);
        where.append (" AND wobvarkeyi = prokavkeyi )");
        logCount (
            copyTable (wfsData, null, where.toString (), null, "/*+ INDEX(wfs pk_wfs) */"), "Table wfs(pro): ");
        // copy auf table (workflow action items)
        where = new StringBuilder (
            " FROM %T WHERE");
        where.append (" aufwobkeyi IN ( SELECT /*+ INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi");
        where.append (" FROM pro, wob");
        where.append (" WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND wobobjkeyi = prokeyi AND wobtyps = ");
        where.append (170);
        where.append (" AND wobvarkeyi = prokavkeyi )");
        logCount (
            copyTable (aufData, null, where.toString (), null, "/*+ INDEX(auf aufdokkeyi_FK) */"), "Table auf(pro): ");
        // copy afn table (workflow actions)
        where = new StringBuilder (
            " FROM %T WHERE");
        where.append (" afnaufkeyi IN ( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi");
        where.append (" FROM pro, wob, auf");
        where.append (" WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND wobobjkeyi = prokeyi AND wobtyps = ");
        where.append (170);
        where.append (" AND wobvarkeyi = prokavkeyi AND aufwobkeyi = wobkeyi )");
        logCount (
            copyTable (afnData, null, where.toString (), null, "/*+ INDEX(afn afn_i2) */"), "Table afn(pro): ");
        // copy aat table (action colourful dots assignment)
        where = new StringBuilder (
            " FROM %T WHERE");
        where.append (" aataufkeyi IN ( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi");
        where.append (" FROM pro, wob, auf");
        where.append (" WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND wobobjkeyi = prokeyi AND wobtyps = ");
        where.append (170);
        where.append (" AND wobvarkeyi = prokavkeyi AND aufwobkeyi = wobkeyi )");
        logCount (
            copyTable (aatData, null, where.toString (), null, "/*+ INDEX(aat aataufkeyi_FK) */"), "Table aat(pro): ");
    }

    /**
     * Copies all data related to the components.
     */
    private void copyKavComponents () throws ComoException
    {
        final KomData komData = new KomData ();
        final GkoData gkoData = new GkoData ();
        final BvwData bvwData = new BvwData ();
        final TczData tczData = new TczData ();
        /** for all key fields which need additional manipulation */
        final StringMapper stringMap = new StringMapper ();
        int rowCount = 0;
        // Count template rows that processData inserts during the kom copy; they are added to the
        // logged totals below.
        this.bloCount = 0;
        this.thnCount = 0;
        this.bvwCount = 0;
        // do not sort by default, because of performance. But needed for
        this.variedKoms.setSortFlag (false);
        // multiple calls
        if (copyBvw == null) // caching for performance
        {
            // Template bvw statement: rows with object :1, type :2 and kavkeyi :3 are inserted
            // with object :4, variant :5 and type 0. copyTplBvw supplies all five binds.
            stringMap.clear ();
            stringMap.add ("bvwobjkeyi", ":4");
            stringMap.add ("bvwkavkeyi", ":5");
            stringMap.add ("bvwtyps", "0");
            final StringBuilder where = new StringBuilder (
                "INSERT INTO bvw ( ");
            where.append (mapFieldList (bvwData, null));
            where.append (" ) SELECT /*+ INDEX(bvw pk_bvw) */ ");
            where.append (mapFieldList (bvwData, stringMap));
            where.append (" FROM bvw WHERE bvwobjkeyi = :1 AND bvwtyps = :2 AND bvwkavkeyi = :3");
            copyBvw = where.toString ();
        }
        // collect all components assigned to exactly one article
        this.dstSqlAcc.compile (
            "SELECT /*+INDEX(k1 kazkomkeyi_fk)*/"
            + " kazkomkeyi, kazartkeyi FROM kaz k1"
            + " WHERE k1.kazkomkeyi IN ( SELECT komkeyi FROM kom WHERE komkavkeyi = :1 )"
            + " AND NOT EXISTS ( SELECT /*+INDEX(k2 pk_kaz)*/ 1 FROM kaz k2"
                + " WHERE k2.kazkomkeyi = k1.kazkomkeyi AND k2.kazartkeyi <> k1.kazartkeyi )");
        // Collects the components of the source variant that are tied through kaz to exactly one
        // article, mapping component to article; processData uses this map to recode template
        // blobs.
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.execute ();
        while (this.dstSqlAcc.fetch ())
            this.singleKazMap.add (this.dstSqlAcc.getLongValue (0),
                this.dstSqlAcc.getLongValue (1));
        // copy kom table (components)
        StringBuilder where = new StringBuilder (
            " FROM %T WHERE komkavkeyi = ");
        where.append (this.oldKavKey);
        // During the kom copy, processData looks up a target-kvt template for each component,
        // inserts its blob, thumbnail and bvw at once, and records the component in variedKoms.
        // This must run before the bvw, thn and blo copies below, which skip varied components.
        logCount (copyTable (komData, null, where.toString (), null,
            "/*+ INDEX(kom komkavkeyi_FK) */"), "Table kom: ");
        // afterwards do sort by default because of needed performance
        this.variedKoms.setSortFlag (true);
        // copy gko table (model article assignments)
        //  NO master data needed!
        stringMap.clear ();
        // gko rows are skipped where the component already has a gko row in the new variant.
        stringMap.add ("gkokavkeyi", ":2");
        where = new StringBuilder (
            "INSERT INTO gko ( ");
        where.append (mapFieldList (gkoData, null));
        where.append (" ) SELECT /*+ INDEX(gko gkokavkeyi_FK) */ ");
        where.append (mapFieldList (gkoData, stringMap));
        where.append (" FROM gko z1 WHERE z1.gkokavkeyi = :1");
        // do not insert records which are already in the target catalog version
        where.append (" AND NOT EXISTS ( SELECT 1 FROM gko z2");
        where.append (" WHERE z2.gkokomkeyi = z1.gkokomkeyi AND z2.gkokavkeyi = :2 )");
        this.dstSqlAcc.compile (where.toString ());
        this.dstSqlAcc.bind (0, this.oldKavKey);
        this.dstSqlAcc.bind (1, this.newKavKey);
        this.dstSqlAcc.execute ();
        rowCount = this.dstSqlAcc.getCount ();
        logCount (rowCount, "Table gko: ");
        // copy bvw table (info about used media)
        where = new StringBuilder (
            " FROM %T WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi )");
        where.append (" IN ( SELECT /*+ INDEX(kom komkavkeyi_FK) */ komkeyi, 0, komkavkeyi");
        where.append (" FROM kom WHERE komkavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" )");
        // bvw rows of type 0 for the source's components; processData drops those of varied
        // components, whose template bvw is already in place. The logged total adds bvwCount.
        logCount (
            copyTable (bvwData, null, where.toString (), null, "/*+ INDEX(bvw pk_bvw) */") + this.bvwCount,
            "Table bvw: ");
        // copy thn table (thumbnails alias preview images)
        // copy the thumbnails of each kom
        where = new StringBuilder (" FROM %T WHERE ( thnobjkeyi, thntyps, thnkavkeyi )");
        where.append (" IN ( SELECT /*+ INDEX(kom komkavkeyi_FK) */ komkeyi, 5, komkavkeyi");
        where.append (" FROM kom WHERE komkavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" )");
        // thn rows of type 5 for the components; processData skips the component thumbnails of
        // varied components, and the log adds thnCount.
        logCount (copyTable (thnData, null, where.toString (), null, null) + this.thnCount, "Table thn: ");
        // copy blo table (binary data)
        // copy not only the logo blobs, also the template blobs
        where = new StringBuilder (
            " FROM %T WHERE ( bloobjkeyi, blotyps, blokavkeyi )");
        where.append (" IN ( SELECT /*+ INDEX(kom komkavkeyi_FK) */ komkeyi, 2, komkavkeyi");
        where.append (" FROM kom WHERE komkavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" )");
        // no additional binds! -> copyTable returns the inserted record count!
        logCount (copyTable (bloData, null, where.toString (), null, null) + this.bloCount, "Table blo/kom: ");
        // copy tcz table
        where = new StringBuilder (
        " FROM %T WHERE ( tcztobkeyi, tcztyps, tczvarkeyi )");
        where.append (" IN ( SELECT /*+ Ordered INDEX(kom kom_i2) */ komkeyi, ");
        where.append (LagoDbObjType.DBOBJTYPE_KOM.value);
        where.append (", prokavkeyi");
        where.append (" FROM pro, kom");
        where.append (" WHERE prokavkeyi = ");
        where.append (this.oldKavKey);
        where.append (" AND komprokeyi = prokeyi )");
        // tcz rows of the components attached to the source's pro records, moved to the new
        // variant by processData.
        logCount (copyTable (tczData, null, where.toString (), null, null), "Table tcz: ");
    }

    /**
     * Copies all document files as requested.
     * @return Count of errors.
     */
    private int copyFiles () throws ComoException
    {
        int idx;
        int errCount = 0;

        // URL, user and password come from the settings; copy checks that lfsURL is set before
        // files can be requested.
        final LFSClient aLFSClient = new LFSClient ();

        // configure the transfer parameters
        aLFSClient.setServlet (
            this.settings.lfsURL, this.settings.lfsUser, this.settings.lfsPasswd);
        // copy all files directly on the lfs server
        for (idx = 0; idx < this.dvfKeyList.size (); idx ++)
        {
            final DvfKeyObj dvfKey = this.dvfKeyList.get (idx);
            final int oldKey = dvfKey.getDvfkeyi ();
            // The new key comes from dvfKeyMap, which processData filled when it drew the new dvf
            // key.
            final int newKey = this.dvfKeyMap.map (oldKey);

            // A negative result counts as one error and the loop goes on, so a failed file does
            // not stop the others.
            if (aLFSClient.copy (oldKey, FileTypes.TYPE_DOC.name, newKey, FileTypes.TYPE_DOC.name) < 0)
                errCount ++;
        }
        // copy all spreads directly on the lfs server
        for (idx = 0; idx < this.dvsKeyList.size (); idx ++)
        {
            final DvsKeyObj dvsKey = this.dvsKeyList.get (idx);
            final int oldKey = dvsKey.getDvskeyi ();
            // Spread files are mapped through dvsKeyMap in the same way.
            final int newKey = this.dvsKeyMap.map (oldKey);

            if (aLFSClient.copy (oldKey, FileTypes.TYPE_DOCPRV.name, newKey, FileTypes.TYPE_DOCPRV.name) < 0)
                errCount ++;
        }
        // The caller only logs this count; failed files do not fail the copy.
        return errCount;
    }

    /**
     * Copies a bvw entry.
     *
     * @param komData KomData structure
     * @throws ComoException See {@link SQLAccess}.
     */
    private void copyTplBvw (final KomData komData) throws ComoException
    {
        // The cached statement is compiled on dstSqlAcc on each call.
        this.dstSqlAcc.compile (copyBvw);
        // Logo components reference their media through komlf1i with usage BVW_LVA, and other
        // components through komkypkeyi with BVW_KYP.
        if (komData.getKomtyps () == ComponentTypeEnum.TYPE_LOGO.value)
        {
            this.dstSqlAcc.bind (0, komData.getKomlf1i ());
            this.dstSqlAcc.bind (1, MediaUsageTypeEnum.BVW_LVA.value);
        }
        else
        {
            this.dstSqlAcc.bind (0, komData.getKomkypkeyi ());
            this.dstSqlAcc.bind (1, MediaUsageTypeEnum.BVW_KYP.value);
        }
        // :3 is the target kvt key, so the template bvw rows read are the ones stored under the
        // target kvt; :4 and :5 place the copies on this component and the new variant.
        this.dstSqlAcc.bind (2, this.settings.targetVariantKey.getKvtkeyi ());
        this.dstSqlAcc.bind (3, komData.getKomkeyi ());
        this.dstSqlAcc.bind (4, this.newKavKey);
        this.dstSqlAcc.execute ();
        // Accumulated so copyKavComponents can add it to the bvw count it logs.
        this.bvwCount += this.dstSqlAcc.getCount ();
    }

    /**
     * Does the field mapping for all records which will be copied.<br>
     * This method will update the key fields of the records, the dates and the
     * version flags.
     *
     * @param dataSet
     *            The record to be copied.
     * @return The process status to be used.
     * @throws ComoException See {@link SQLAccess}.
     */
    protected ProcessStatus processData (final AbstractDataSet dataSet)
            throws ComoException
    {
        // insert starts as true; only the blo, bvw and thn branches can set it to false to drop a
        // row.
        final ProcessStatus processStatus = new ProcessStatus ();
        boolean insert = true;

        if (dataSet instanceof PltData)
        {
            final PltData pltData = (PltData) dataSet;
            pltData.setPltkavkeyi (this.newKavKey); // to the new KAV record
            pltData.setPltkeyi (0); // ensure new key
        }
        else if (dataSet instanceof DokData)
        {
            final DokData dokData = (DokData) dataSet;
            dokData.setDokkavkeyi (this.newKavKey);
            // The dok copy gets empty benc and impc, the server date, version 1 and change flag 1.
            dokData.setDokbenc (emptyStr);
            dokData.setDokdlad (this.refDate);
            dokData.setDokvnrs ((short) 1);
            dokData.setDokchgs ((short) 1);
            dokData.setDokimpc (emptyStr);
            // menuFields must be non-null here; copyKavDocs sets it to the dok menu fields before
            // copying dok.
            if (this.menuFields.size () > 0)
                menuMapper.mapMenuFields (this.oldKvtKey, this.settings.targetVariantKey,
                    this.menuFields, dokData, dokData);
        }
        else if (dataSet instanceof DpgData)
        {
            final DpgData dpgData = (DpgData) dataSet;
            dpgData.setDpgkavkeyi (this.newKavKey);
            // dpg copies get the new variant and an empty impc, and the dpg menu fields are
            // mapped.
            dpgData.setDpgimpc (emptyStr);
            if (this.menuFields.size () > 0)
                menuMapper.mapMenuFields (this.oldKvtKey, this.settings.targetVariantKey,
                    this.menuFields, dpgData, dpgData);
        }
        else if (dataSet instanceof RfaData)
        {
            final RfaData rfaData = (RfaData) dataSet;
            rfaData.setRfakavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof OdzData)
        {
            final OdzData odzData = (OdzData) dataSet;
            odzData.setOdzvarkeyi (this.newKavKey);
        }
        else if (dataSet instanceof DvfData)
        {
            final DvfData dvfData = (DvfData) dataSet;
            // The old key is saved before it is zeroed; newKey then draws a fresh one on
            // keySqlAcc.
            final int oldDvfKey = ((DvfData) dataSet).getDvfkeyi ();
            if (this.settings.copyDocumentFiles) this.dvfKeyList.add (dvfData.createKeyObj ());
            dvfData.setDvfkeyi (0);
            DataHandler.newKey (dvfData, this.keySqlAcc);
            if (this.settings.copyDocumentFiles) this.dvfKeyMap.add (oldDvfKey, dvfData.getDvfkeyi ());
            dvfData.setDvfkavkeyi (this.newKavKey);
            dvfData.setDvfbenc (emptyStr);
            // Version stays 1 only when files are copied and the source had a version; otherwise
            // it is 0. Example: copyDocumentFiles false and dvfvnrs 3 give 0.
            if (this.settings.copyDocumentFiles && dvfData.getDvfvnrs () > 0)
                dvfData.setDvfvnrs ((short) 1);
            else
                dvfData.setDvfvnrs ((short) 0);
            dvfData.setDvfdlad (this.refDate);
        }
        else if (dataSet instanceof DvsData)
        {
            final DvsData dvsData = (DvsData) dataSet;
            final int oldDvsKey = ((DvsData) dataSet).getDvskeyi ();
            // Same key handling as dvf, for the spread files; the version is always reset to 0.
            if (this.settings.copyDocumentFiles) this.dvsKeyList.add (dvsData.createKeyObj ());
            dvsData.setDvskeyi (0);
            DataHandler.newKey (dvsData, this.keySqlAcc);
            if (this.settings.copyDocumentFiles) this.dvsKeyMap.add (oldDvsKey, dvsData.getDvskeyi ());
            dvsData.setDvskavkeyi (this.newKavKey);
            dvsData.setDvsvnrs ((short) 0);
        }
        else if (dataSet instanceof DveData)
        {
            final DveData dveData = (DveData) dataSet;
            dveData.setDvekvekeyi (this.newKavKey);
        }
        else if (dataSet instanceof DpcData)
        {
            final DpcData dpcData = (DpcData) dataSet;
            dpcData.setDpckavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof WobData)
        {
            final WobData wobData = (WobData) dataSet;
            // The old wob key is mapped to the freshly drawn one so that wfs and auf rows can
            // follow it.
            final int oldWobKey = ((WobData) dataSet).getWobkeyi ();
            wobData.setWobkeyi (0);
            DataHandler.newKey (wobData, this.keySqlAcc);
            this.wobKeyMap.add (oldWobKey, wobData.getWobkeyi ());
            wobData.setWobvarkeyi (this.newKavKey);
        }
        else if (dataSet instanceof WfsData)
        {
            final WfsData wfsData = (WfsData) dataSet;
            wfsData.setWfswobkeyi (
                this.wobKeyMap.map (wfsData.getWfswobkeyi ()));
        }
        else if (dataSet instanceof ObzData)
        {
            final ObzData obzData = (ObzData) dataSet;
            obzData.setObzvarkeyi (this.newKavKey);
        }
        else if (dataSet instanceof AufData)
        {
            final AufData aufData = (AufData) dataSet;
            // New auf keys go into aufKeyMap for the afn and aat rows copied after auf.
            final int oldAufKey = ((AufData) dataSet).getAufkeyi ();
            aufData.setAufkeyi (0);
            DataHandler.newKey (aufData, this.keySqlAcc);
            this.aufKeyMap.add (oldAufKey, aufData.getAufkeyi ());
            aufData.setAufwobkeyi (
                this.wobKeyMap.map (aufData.getAufwobkeyi ()));
        }
        else if (dataSet instanceof AfnData)
        {
            final AfnData afnData = (AfnData) dataSet;
            afnData.setAfnaufkeyi (
                this.aufKeyMap.map (afnData.getAfnaufkeyi ()));
        }
        else if (dataSet instanceof AatData)
        {
            final AatData aatData = (AatData) dataSet;
            aatData.setAataufkeyi (
                this.aufKeyMap.map (aatData.getAataufkeyi ()));
            // move assignments of the source variant to the new variant
            if (aatData.getAatvarkeyi () == this.oldKavKey)
                aatData.setAatvarkeyi (this.newKavKey);
        }
        else if (dataSet instanceof ArtData)
        {
            final ArtData artData = (ArtData) dataSet;
            // Recorded before scoping, because copyPrsScope and the afl and pfl steps look up each
            // article's aty here.
            this.artAtyKeyMap.add (artData.getArtkeyi (), artData.getArtatykeyi ()); // save for prs
            this.artKeys.add (artData.getArtkeyi ());
            // Scoping runs while artkavkeyi still holds the source variant.
            copyArtScope (artData);
            artData.setArtkavkeyi (this.newKavKey);
            artData.setArtimpc (emptyStr);
            artData.setArtvnrs ((short) 1);
            artData.setArtdlad (this.refDate);
            // kopi and unjkeyi are cleared on every copied article.
            artData.setArtkopi (0);
            artData.setArtunjkeyi (0);
        }
        else if (dataSet instanceof PrsData)
        {
            final PrsData prsData = (PrsData) dataSet;
            // save for pfl
            if (this.pflNeedScope == true)
            {
                // Records each price number for its article, without duplicates, for the pfl(prs)
                // copy.
                ArtPrices artPrices = this.artPriceMap.find (prsData.getPrsartkeyi ());

                if (artPrices == null)
                {
                    artPrices = new ArtPrices (prsData.getPrsartkeyi ());
                    this.artPriceMap.add (artPrices);
                }
                artPrices.prices.addUni (prsData.getPrsnums ());
            }
            // Scoping runs before prskavkeyi is moved to the new variant.
            copyPrsScope (prsData);
            prsData.setPrskavkeyi (this.newKavKey);
            prsData.setPrsimpc (emptyStr);
            prsData.setPrsunjkeyi (0);
            prsData.setPrsdlad (this.refDate);
        }
        else if (dataSet instanceof AflData)
        {
            final AflData aflData = (AflData) dataSet;
            aflData.setAflkavkeyi (this.newKavKey);
            aflData.setAflimpc (emptyStr);
            aflData.setAfldlad (this.refDate);
            // afl menus are looked up by fty for each afl record.
            VarMenuFieldList curMenuFields = this.menuMapper.getFtyMenuFields (
                new FtyKeyObj (aflData.getAflftykeyi ()));
            if (curMenuFields.size () > 0)
                this.menuMapper.mapMenuFields (this.oldKvtKey, this.settings.targetVariantKey,
                    curMenuFields, aflData, aflData);
        }
        else if (dataSet instanceof ProData)
        {
            final ProData proData = (ProData) dataSet;
            proData.setProkavkeyi (this.newKavKey);
            proData.setProunjkeyi (0);
            proData.setProimpc (emptyStr);
            proData.setProvnrs ((short) 1);
            proData.setProdlad (this.refDate);
            proData.setProakzs ((short) 1);
            // Menus are mapped only for pro rows with an element type, and only while pro menus
            // are active.
            if (this.hasVarMenu && proData.getProetykeyi () != 0)
            {
                VarMenuFieldList curMenuFields = this.menuMapper.getProMenuFields (
                    new EtyKeyObj (proData.getProetykeyi ()));
                if (curMenuFields.size () > 0)
                    this.menuMapper.mapMenuFields (this.oldKvtKey, this.settings.targetVariantKey,
                        curMenuFields, proData, proData);
            }
        }
        else if (dataSet instanceof AezData)
        {
            final AezData aezData = (AezData) dataSet;
            aezData.setAezkavkeyi (this.newKavKey);
            aezData.setAezimpc (emptyStr);
        }
        else if (dataSet instanceof PezData)
        {
            final PezData pezData = (PezData) dataSet;
            pezData.setPezkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof PpzData)
        {
            final PpzData ppzData = (PpzData) dataSet;
            ppzData.setPpzkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof LnkData)
        {
            final LnkData lnkData = (LnkData) dataSet;
            lnkData.setLnkmaskeyi (this.newKavKey);
            lnkData.setLnkkeyi (0);
        }
        else if (dataSet instanceof CozData)
        {
            final CozData cozData = (CozData) dataSet;
            cozData.setCozkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof IcfData)
        {
            final IcfData icfData = (IcfData) dataSet;
            icfData.setIcfkeyi (0);
            icfData.setIcfkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof BloData)
        {
            final BloData curBloData = (BloData) dataSet;
            curBloData.setBlokavkeyi (this.newKavKey);
            // Component blobs of type BLOB_KOMKOM are dropped for components whose template blob
            // the kom branch already inserted.
            if (curBloData.getBlotyps () == BlobTypeEnum.BLOB_KOMKOM.value &&
                this.variedKoms.contains (curBloData.getBloobjkeyi ()) == true)
            {
                // the template BLOB has already been inserted
                insert = false;
            }
        }
        else if (dataSet instanceof ShoData)
        {
            final ShoData shoData = (ShoData) dataSet;
            shoData.setShovarkeyi (this.newKavKey);
            shoData.setShoimpc (emptyStr);
            shoData.setShodlad (this.refDate);
        }
        else if (dataSet instanceof PszData)
        {
            final PszData pszData = (PszData) dataSet;
            pszData.setPszkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof KomData)
        {
            boolean tplFound = false;
            final KomData komData = (KomData) dataSet;
            komData.setKomunjkeyi (0);
            komData.setKomimpc (emptyStr);
            komData.setKomvnrs ((short) 1);
            komData.setKomdlad (this.refDate);
            // A requested translation status is set as a flag in komflgi.
            if (this.settings.translationStatus != null)
                komData.setKomflgi (FlagTools.setFlag (
                    komData.getKomflgi (), this.settings.translationStatus.value));
            // The buffers are cleared so a component without a template leaves no data from the
            // previous one.
            this.bloData.clear ();
            this.thnData.clear ();
            // replace with template, if existing
            tplFound = this.componentBlobProvider.getBlobAndThumb (komData,
                this.settings.targetVariantKey.getKvtkeyi (),
                this.bloData, this.thnData, false);
            // On a template hit the template replaces the component's own blob. The component is
            // remembered, and the blob is moved to the new variant and recoded for its single
            // article if it has one. The blob, the thumbnail (only if it names an object) and the
            // bvw rows are then inserted at once.
            if (tplFound == true)
            {
                this.variedKoms.add (komData.getKomkeyi ()); // remember for later use
                this.bloData.setBlokavkeyi (this.newKavKey);
                final Integer artKey = this.singleKazMap.map (komData.getKomkeyi ());
                // The article key is paired with the component's source variant key, which is why
                // komkavkeyi is changed only after this.
                if (artKey != null)
                    this.tplArtRecoder.recode (this.bloData,
                        new ArtKeyObj (artKey.intValue (), komData.getKomkavkeyi ()));
                // insert BLOB
                DataHandler.insRow (this.bloData, this.dstSqlAcc, false);
                this.bloCount ++;
                if (this.thnData.getThnobjkeyi () != 0)
                {
                    // insert THN (preview image)
                    this.thnData.setThnkavkeyi (this.newKavKey);
                    DataHandler.insRow (this.thnData, this.dstSqlAcc, false);
                    this.thnCount ++;
                }
                // retrieve and insert BVW
                this.copyTplBvw (komData);
            }
            // The kom record itself is moved to the new variant after its template handling.
            komData.setKomkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof GkoData)
        {
            final GkoData gkoData = (GkoData) dataSet;
            gkoData.setGkokavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof BvwData)
        {
            final BvwData bvwData = (BvwData) dataSet;
            // Type 0 rows belong to components and type 4 rows to dvf records, as selected in
            // copyKavComponents and copyKavDocs.
            if (bvwData.getBvwtyps () == 0) // component
            {
                if (this.variedKoms.contains (bvwData.getBvwobjkeyi ()) == true)
                    insert = false;
                else
                    bvwData.setBvwkavkeyi (this.newKavKey);
            }
            else if (bvwData.getBvwtyps () == 4) // document
            {
                // The dvf key is replaced by the key of its copy; a mapping of 0 drops the row.
                Integer mapKey = this.dvfKeyMap.map (bvwData.getBvwobjkeyi ());
                if (mapKey.intValue () != 0)
                    bvwData.setBvwobjkeyi (mapKey);
                else
                    insert = false;
            }
        }
        else if (dataSet instanceof ThnData)
        {
            final ThnData curThnData = (ThnData) dataSet;
            // Document thumbnails move to the new variant, and component thumbnails do too unless
            // their component got a template.
            if (curThnData.getThntyps () == ThumbtypEnum.THN_DVF.value)
                curThnData.setThnkavkeyi (this.newKavKey);
            else if (curThnData.getThntyps () == ThumbtypEnum.THN_KOM.value)
            {
                if (this.variedKoms.contains (curThnData.getThnobjkeyi ()))
                    insert = false;
                else
                    curThnData.setThnkavkeyi (this.newKavKey);
            }
        }
        else if (dataSet instanceof KazData)
        {
            final KazData kazData = (KazData) dataSet;
            kazData.setKazkavkeyi (this.newKavKey);
        }
        else if (dataSet instanceof TczData)
        {
            final TczData tczData = (TczData) dataSet;
            tczData.setTczvarkeyi (this.newKavKey);
        }
        else if (dataSet instanceof PflData)
        {
            final PflData pflData = (PflData) dataSet;
            pflData.setPfldlad (this.refDate);
            // Price and element properties keep object and osckeyi and change pflvarkeyi, while
            // catalog variant properties name the variant in pflobjkeyi.
            if (pflData.getPfltyps () == GenericPropertyOwnerEnum.Price.value ||
                pflData.getPfltyps () == GenericPropertyOwnerEnum.Element.value)
            {
                // osckeyi not changed
                pflData.setPflvarkeyi (this.newKavKey);
            }
            else if (pflData.getPfltyps () == GenericPropertyOwnerEnum.CatalogVariant.value)
                pflData.setPflobjkeyi (this.newKavKey);
            // hasVarMenu reflects the pfl step that is running.
            if (this.hasVarMenu == true)
            {
                VarMenuFieldList curMenuFields = this.menuMapper.getPtyMenuFields (
                    new PtyKeyObj (pflData.getPflptykeyi ()));
                if (curMenuFields.size () > 0)
                    this.menuMapper.mapMenuFields (this.oldKvtKey, this.settings.targetVariantKey,
                        curMenuFields, pflData, pflData);
            }
        }
        // copyTable inserts the rewritten record only when insert is still true.
        processStatus.setInsert (insert);
        return processStatus;
    }

    /**
     * Copies data within the database according to the parameters.
     *
     * @param settingsInst
     *            All data with settings. The referenced objects will be modified
     *            during processing. The object will <b>not</b> be cloned!
     * @return Details of the new variant.
     * @throws ComoException
     *             See {@link SQLAccess}. Temporary database down, expired database
     *             session or invalid parameter data. Invalid value or network
     *             problems.
     */
    public KavData copy (final CatalogVariantCopySettings settingsInst)
            throws ComoException
    {
        // lfsURL is checked only when document files are to be copied.
        if (settingsInst == null)
            throw new IllegalArgumentException ("Settings must not be null");
        if (settingsInst.copyDocumentFiles == true && settingsInst.lfsURL == null)
            throw new IllegalArgumentException ("lfsURL must be set for copying of document files");
        this.settings = settingsInst;
        // Per-call state is reset so one instance can copy several variants in turn.
        this.oldKavKey = this.settings.sourceVariant.getKavkeyi ();
        this.oldKvtKey.setKvtkeyi (0);
        this.ktyKey.setKtykeyi (0);
        this.newKavKey = 0;
        this.dvfKeyList.clear ();
        this.dvfKeyMap.clear ();
        this.dvsKeyList.clear ();
        this.dvsKeyMap.clear ();
        this.aufKeyMap.clear ();
        this.artAtyKeyMap.clear (); // reuse for prs as well
        // artPriceMap is replaced rather than cleared.
        this.artPriceMap = new CMHash <> ();
        StringBuilder logStr = new StringBuilder ("Start copying of catalog variant (kavkeyi=");
        logStr.append (this.oldKavKey);
        logStr.append (") to kvt ");
        logStr.append (this.settings.targetVariantKey.getKvtkeyi ());
        logger.log (logStr.toString ());
        try
        {
            // Each call opens its own helper cursors on the database of the write cursor; the
            // finally block closes them.
            this.srcSqlAcc = this.dstSqlAcc.getDb ().getCursor ();
            this.keySqlAcc = this.dstSqlAcc.getDb ().getCursor ();
            this.scopSqlAcc = this.dstSqlAcc.getDb ().getCursor ();
            this.masterDataSqlAcc = this.dstSqlAcc.getDb ().getCursor ();
            // Registers the source and destination cursors that copyTable works with.
            setCursors (this.srcSqlAcc, this.dstSqlAcc);
            // current server date
            this.refDate = this.dstSqlAcc.getCurrentDate ();
            this.componentBlobProvider = new ComponentBlobProvider (this.keySqlAcc);
            this.runtimeData = LFCMasterDataAccessorFactory.getInstance ().createAccessor (this.masterDataSqlAcc);
            this.menuMapper = new MenuFieldMapper (this.masterDataSqlAcc, this.runtimeData);
            this.variedKoms.clear ();
            this.artKeys.clear ();
            // Order matters. initCopy inserts the new kav and sets newKavKey, which every later
            // step writes. copyKavArticles fills artAtyKeyMap. copyKavDocs fills the dvf and dvs
            // lists and maps that copyFiles reads.
            initCopy ();
            copyKavArticles ();
            copyKavDocs ();
            copyKavElements ();
            copyKavComponents ();
            // Files are copied only when requested and when at least one dvf or dvs record was
            // recorded.
            if (settingsInst.copyDocumentFiles == true &&
                (this.dvfKeyList.isEmpty () == false ||
                this.dvsKeyList.isEmpty () == false))
            {
                int errCount = this.copyFiles ();
                logStr = new StringBuilder ("Files copied: ");
                logStr.append (this.dvfKeyList.size ());
                logStr.append (" document files");
                if (this.dvsKeyList.size () != 0)
                {
                    logStr.append (", ");
                    logStr.append (this.dvsKeyList.size ());
                    logStr.append (" spread preview files");
                }
                if (errCount > 0)
                {
                    logStr.append (" with ");
                    logStr.append (errCount);
                    logStr.append (" errors");
                }
                this.logger.log (logStr.toString ());
            }
            this.logger.log ("Finished copying of catalog variant");
        }
        catch (Throwable e)
        {
            // A ComoException passes through unchanged; any other throwable is wrapped as
            // COPY_UNEXPECTED_ERROR with its cause kept.
            if (e instanceof ComoException) throw (ComoException) e;
            // EMERGENCY situation
            throw new ComoException ("Copying of catalog variant failed",
                    ErrorType.COPY_UNEXPECTED_ERROR, e);
        }
        finally
        {
            // Whether the copy succeeded or failed, each helper cursor has its select ended, is
            // closed and is set to null. The caller's dstSqlAcc stays open.
            this.variedKoms.clear ();
            if (this.srcSqlAcc != null)
            {
                // close the secondary database resources
                this.srcSqlAcc.endSelect ();
                this.srcSqlAcc.close ();
                this.srcSqlAcc = null;
            }
            if (this.keySqlAcc != null)
            {
                // close the secondary database resources
                this.keySqlAcc.endSelect ();
                this.keySqlAcc.close ();
                this.keySqlAcc = null;
            }
            if (this.scopSqlAcc != null)
            {
                // close the secondary database resources
                this.scopSqlAcc.endSelect ();
                this.scopSqlAcc.close ();
                this.scopSqlAcc = null;
            }
            if (this.masterDataSqlAcc != null)
            {
                // close the secondary database resources
                this.masterDataSqlAcc.endSelect ();
                this.masterDataSqlAcc.close ();
                this.masterDataSqlAcc = null;
            }
        }
        // The settings' variant record, which initCopy inserted and which now carries the new
        // kavkeyi.
        return this.settings.sourceVariant;
    }

    /**
     * Stores an art / prs primary key combination.
     */
    private static class ArtPrices implements CMHashable
    {
        /** art key */
        private int artKey;
        /** array with prs keys */
        private IntArray prices;

        /**
         * Starts an empty, sorted price list for the given article.
         */
        private ArtPrices (final int artKey)
        {
            this.artKey = artKey;
            this.prices = new IntArray ();
            this.prices.setSortFlag (true); // for faster search
        }

        /**
         * CMHash files entries under this value, so artPriceMap.find (artKey) returns the
         * ArtPrices of that article.
         */
        @Override
		public int getCMHash ()
        {
            return this.artKey;
        }
    }

}
