/*
 * Copies one catalog and all the rows that depend on it within the same database. Every copied row
 * gets new keys, and its foreign keys are rewritten to point at the new rows. The public copy
 * method resets all per-run state and opens a source cursor and a key cursor from the caller's
 * database. It then runs fixed stages in order: catalog basics and variants, documents, then
 * (unless only documents are copied) articles, elements, components and lov rows, and finally
 * workflow initialization and file copying. Each stage builds WHERE clauses for the inherited
 * copyTable or bulkCopyTable, which hand each fetched row to processData. processData dispatches
 * on the row type and maps keys through KeyMapper fields filled by earlier stages, so the stage
 * order decides which parents are already known.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleReverseScope;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.DocPlhMarkMapper;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.interaction.copysearchfolders.CopySearchFolderUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.property.copy.NewArticlePropertyCopier;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.shops.ShopDescription;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.DvsKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KcoData;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KvzData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PltData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.ScoData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CopyResId;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Class for copying a complete catalog within the database.
 */
final class CatalogCopierDB extends DataSetCopier
    implements ICatalogCopierDB {
  
  /** application logger */
  private static ILog logger = Logger.APPLICATION;

  /** SQL cursor */
  private SQLAccess srcSqlAcc;
  /** SQL cursor */
  private SQLAccess dstSqlAcc;
  /** cursor for key allocation and master data access */
  private SQLAccess keySqlAcc;
  /** master data cache (keysAcc) */
  private IMasterDataAccessor masterDataCache;

  /** settings transfered to copy routine */
  private CatalogCopySettings settings;
  /** current customer */
  private String customer;
  
  /**
   * Database date read once at the start of copy and stamped into the dlad columns of copied rows,
   * so every row written in one run carries the same timestamp.
   */
  private Date refDate;
  /** used to set fields to database NULL */
  private Date emptyDate;
  /**
   * Key of the catalog being copied. It is read from settings.sourceCatalog before copyKatBasics
   * rewrites that object, and every source WHERE clause filters on it.
   */
  private int oldKatKey;
  /**
   * Key of the inserted catalog, known only after copyKatBasics has inserted the catalog row.
   * processData writes it into the catalog columns of copied rows, so no row may be processed
   * before that insert.
   */
  private int newKatKey;
  /** default abp key */
  private int defAbpKey;
  /**
   * Set when document workflows are to be reset or moved to a replacement plan. While it is set,
   * the WobData branch rewrites plan and status and queues the new key for initWorkflow. It is
   * cleared again at the end of copyKatDocs for catalogs locked as done or closed.
   */
  private boolean setDokSta;
  /**
   * Element counterpart of setDokSta. It is set in copyKatElements and read by the WobData branch
   * and by copy when workflows are initialized.
   */
  private boolean setProSta;
  /** is KOM already inserted? */
  private boolean insKom;
  /** is HIR already inserted? */
  private boolean insHir;
  /** is SHO already inserted? */
  private boolean insSho;
  
  /**
   * New document workflow keys, collected only while setDokSta is set. At the end of copy they go
   * as one array to Workflow.initWorkflow.
   */
  private ArrayList<WobKeyObj> dokWobKeyList;  
  /**
   * New element workflow keys, collected only while setProSta is set, and used like dokWobKeyList.
   */
  private ArrayList<WobKeyObj> proWobKeyList;  
  /**
   * Key objects of the copied dvf rows, taken before their key is cleared, so each holds the
   * source key. They are filled only when document files are copied, and copyFiles maps each
   * source key through dvfKeyMap to find the target file.
   */
  private ArrayList<DvfKeyObj> dvfKeyList;
  /**
   * Source keys of the copied dvs rows, collected under the same condition as dvfKeyList and used
   * by copyFiles for the preview files.
   */
  private ArrayList<DvsKeyObj> dvsKeyList;  
  /** array for in clause, created from kavKeyMap.getFromKeys() */
  private String kavSelList[];
  // maps from old key to new key
  private KeyMapper kavKeyMap;
  /**
   * Filled when str rows are copied. A dok or pro row whose structure was not copied gets its
   * structure key cleared to 0 instead of being skipped.
   */
  private KeyMapper strKeyMap;
  /**
   * Filled by the DokData branch. Every table tied to a document maps through it, and mapDokKeys
   * also uses it to rekey document placeholders inside component layout blobs.
   */
  private KeyMapper dokKeyMap;
  /**
   * Filled by the DokData branch, which reserves a new dva key for each layout variant a document
   * uses before any dva row is copied. The DvaData branch then inserts the variant under that
   * reserved key.
   */
  private KeyMapper dvaKeyMap;
  /**
   * Filled by the DvfData branch and read by the bvw rows of dvf type and by copyFiles.
   */
  private KeyMapper dvfKeyMap;
  private KeyMapper dvsKeyMap;
  /**
   * Filled when elements are copied. Element tables, components, element workflows and element
   * assignments all map through it.
   */
  private KeyMapper proKeyMap;
  /**
   * Filled only during the first pass over kom rows. The inserting second pass and every component
   * side table read it.
   */
  private KeyMapper komKeyMap;
  /**
   * Not an old-to-new key map: it maps a plan key to the key of that plan's lowest-numbered
   * status. It is rebuilt for documents and then again for elements.
   */
  private KeyMapper abpKeyMap;
  /**
   * Maps a variant type key to the new kav key created for it, so a default variant chosen in the
   * settings can become the new catalog's katkavkeyi.
   */
  private KeyMapper kvtKeyMap;
  /**
   * Filled while pav rows are copied. kpz, pag and cxo rows need it, and so does the catalog's own
   * katpavkeyi.
   */
  private KeyMapper pavKeyMap;
  /**
   * Filled in the first, key-only pass over hir rows, so parent references resolve in the second
   * pass whatever the row order.
   */
  private KeyMapper hirKeyMap;
  /**
   * Filled in the first, key-only pass over sho rows. The second pass resolves shoshokeyi through
   * it, and the psz rows use it to remap their shop key.
   */
  private KeyMapper shoKeyMap;
  /**
   * Filled by the AufData branch; afn and aat rows are copied afterwards and map their job key
   * through it.
   */
  private KeyMapper aufKeyMap;
  /**
   * Filled by the customer-specific kdr copy and read by the vdz rows copied right after it.
   */
  private KeyMapper kdrKeyMap;
  /**
   * Filled by the WobData branch and read by wfs and auf. A wob row whose source key is already
   * mapped is not inserted a second time.
   */
  private KeyMapper wobKeyMap;
  /**
   * Filled by the RfaData branch; the odz rows copied afterwards map their object key through it.
   */
  private KeyMapper rfaKeyMap;
  /**
   * Filled by the OszData branch; sco rows map their osz key through it, which is why sco is
   * copied after osz in each stage.
   */
  private KeyMapper oszKeyMap;
  
  /** new wob keys of documents */
  private IntArray dokWobArr;
  /** new component keys, which contain layout objects */
  private IntArray layKomArr;
  /** keys of layout variant, which are additional to the already inserted one (dva in destination catalog) */
  private IntArray newDvaArr;
  
  // data for article scope
  private AtyKeyObj atyKey;
  /**
   * Maps article key to article type key. It is preloaded only on the scoped article path, and the
   * PrsData branch uses it to find a price's scope, skipping prices whose article has no type or
   * type 0.
   */
  private KeyMapper artAtyKeyMap;
  /**
   * Reverse scopes needed between the first old and new variant. A non-empty result makes
   * copyKatArticles copy articles row by row with scope rules instead of using set-based inserts.
   */
  private FieldScopeEnum[] copyScopes;
  /**
   * Non-null only on the scoped article path. Its presence makes the ArtData branch apply scope
   * rules to each article.
   */
  private ArticleReverseScope articleScope;
  /**
   * Non-null only on the scoped article path. Its presence makes the PrsData branch apply scope
   * rules to each price.
   */
  private PriceReverseScope priceScope;
  
  /** statistics */
  private int dokMapCount;
  
  /**
   * Name of the layout variant whose row is currently being repeated, and empty between rows.
   * Together with dvaIdx it carries state across the repeated DvaData calls for one source row.
   */
  private String dvaBez;
  /**
   * Index of the next name in settings.additionalLayoutVariants to create for the current dva row.
   */
  private int dvaIdx;
  
  // data and constants for mapping document reference placeholder
  /** TextFactory for copying of document reference placeholders */
  private BlobFactory textFactory;
  /**
   * Candidate scopes handed to getNeededReverseScopes when copyKatArticles decides which article
   * scope rules must be applied.
   */
  private static FieldScopeEnum[] artScopes = new FieldScopeEnum[] {
    FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_VARTYPE,
    FieldScopeEnum.SCOPE_CLUSTERSEASON,
    FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_GLOBAL
  };
  
  /**
   * May be null: every beginTask, endTask and errorOccurred call is guarded, so a copy also runs
   * without a monitor.
   */
  private final ICMProgressMonitor progressMonitor;
  /**
   * Source of the localized progress texts that beginTask formats.
   */
  private final ResourceMgr resourceMgr;
  /**
   * Also passed to SearchfolderContentLoader when search folders in the hir tree are adjusted.
   */
  private final Locale locale;
  
  /**
   * Constructor
   * @param sqlAcc database cursor
   * @param progressMonitorParam progress monitor
   * @param localeParam the current locale
   */
  public CatalogCopierDB( SQLAccess sqlAcc, ICMProgressMonitor progressMonitorParam, Locale localeParam ) {
    // Passes 0 to the base copier. Only the caller's cursor is kept here; the source and key
    // cursors are opened per run in copy, and all maps and lists start empty.
    super( 0 );
    
    // Rejected early because the customer lookup below and every later stage need the cursor.
    if ( sqlAcc == null ) {
      throw new IllegalArgumentException( "Cursor must not be null" );
    }

    // Read once. Later it selects the customer-specific kdr and vdz copy in copyKatDocs.
    customer = CustomerName.get( sqlAcc );
    
    oldKatKey = 0;
    newKatKey = 0;
    defAbpKey = 0;
    setDokSta = false;
    setProSta = false;
    insKom = false;
    insHir = false;
    insSho = false;

    // dstSqlAcc belongs to the caller and receives all inserts and updates; copy never closes it.
    dstSqlAcc = sqlAcc;
    srcSqlAcc = null;
    keySqlAcc = null;
    masterDataCache = null;

    dokWobKeyList = new ArrayList<WobKeyObj>();
    proWobKeyList = new ArrayList<WobKeyObj>();
    dvfKeyList = new ArrayList<DvfKeyObj>();
    dvsKeyList = new ArrayList<DvsKeyObj>();
    kavSelList = null;

    kavKeyMap = new KeyMapper();
    strKeyMap = new KeyMapper();
    dokKeyMap = new KeyMapper();
    dvaKeyMap = new KeyMapper();
    dvfKeyMap = new KeyMapper();
    dvsKeyMap = new KeyMapper();
    proKeyMap = new KeyMapper();
    komKeyMap = new KeyMapper();
    abpKeyMap = new KeyMapper();
    kvtKeyMap = new KeyMapper();
    pavKeyMap = new KeyMapper();
    hirKeyMap = new KeyMapper();
    shoKeyMap = new KeyMapper();
    aufKeyMap = new KeyMapper();
    kdrKeyMap = new KeyMapper();
    wobKeyMap = new KeyMapper();
    rfaKeyMap = new KeyMapper();
    oszKeyMap = new KeyMapper();
    
    // dokWobArr is added to only in the WobData branch and queried only in the WfsData branch,
    // where it tells document workflows from element workflows.
    dokWobArr = new IntArray();
    dokWobArr.setSortFlag( true );
    layKomArr = new IntArray();
    newDvaArr = new IntArray();
    
    atyKey = new AtyKeyObj();
    artAtyKeyMap = new KeyMapper();
    copyScopes = null;
    articleScope = null;
    priceScope = null;
    
    dokMapCount = 0;
    dvaBez = "";
    dvaIdx = 0;
    
    textFactory = null;
    
    // Written into kdr date columns and into wfsetid when workflow statuses are reset.
    emptyDate = CMDate.getDefaultDate();
    
    progressMonitor = progressMonitorParam;
    resourceMgr = ResourceMgr.getInstance(localeParam);
    locale = localeParam;
    
  }
  
  // initializes TextFactory
  private void initTextFactory() {
    // Called once per run in copy. Until then textFactory is null, and the BloData branch rekeys
    // layout blobs only while it is non-null.
    textFactory = BlobFactory.getInstance();
  }
  
  /**
   * Loads layout object from BLOB
   * @param rawData raw data
   * @return loaded layout object
   * @throws ComoException if loading fails
   */
  private IxLayObj loadLayObj( final byte[] rawData )
    throws ComoException {
    
    // Creates an empty layout object from the factory and fills it from the raw blob. A
    // ComoException passes through unchanged, and any other exception is wrapped as
    // COPY_UNEXPECTED_ERROR, so mapDokKeys needs to catch only one type.
    IxLayObj layoutObject = null;
    
     try 
     {
       layoutObject = textFactory.createLayoutObject();  
       layoutObject.setContent( rawData );
       return layoutObject;
    } catch (Exception e) {
      if ( e instanceof ComoException ) {
        throw (ComoException) e;
      }
      throw new ComoException( "Layout object invalid", ErrorType.COPY_UNEXPECTED_ERROR, e );
    }
  } // loadLayObj

  
  /**
   * Copies layout object and sets new document keys for embedded references (if necessary)
   * @param bloData BLO data object for page layout, which was already processed and contains new keys 
   */
  private void mapDokKeys( final BloData bloData ) {
    
    // Walks every text story of the layout object and, within each story, every placeholder mark
    // from left to right. DocPlhMarkMapper.map builds a replacement mark from dokKeyMap, or
    // returns null to keep the mark. Only stories that changed are written back, and the blob is
    // serialized again only if at least one story changed, so unchanged blobs keep their original
    // bytes.
    int mIdx = 0, count = 0;
    boolean change = false;
    
    try {
      IxLayObj layoutObject = loadLayObj( bloData.getBloblob() );
      for ( int tIdx = 0; tIdx < layoutObject.getTextCount(); tIdx++ ) {
        boolean updStory = false;
        // The mark search restarts at position 0 for each story.
        mIdx = 0;
        IxStory story = layoutObject.getText( tIdx );
        // find returns null when no placeholder mark exists from mIdx onward, which ends the loop
        // for this story.
        IxMarkData markData = story.find( mIdx, MarkTypeEnum.PLHMARK );
        while ( markData != null ) {
          IxMarkData newMarkData = DocPlhMarkMapper.map( markData, dokKeyMap );
          if ( newMarkData != null ) {
            // The old mark is deleted over the range of the replacement before that replacement is
            // set, so it takes the old mark's place instead of being added next to it.
            story.deleteMark( newMarkData.getStartPosition(), newMarkData.getLength(), newMarkData.getMarkType() );
            story.setMark( newMarkData );
            count++;
            updStory = true;
          }
          // The search continues after the end of the mark just handled, using the source mark's
          // range, so the loop always moves forward. Example: a mark at 10 with length 5 makes the
          // next search start at 15.
          mIdx = markData.getStartPosition() + markData.getLength();
          markData = story.find( mIdx, MarkTypeEnum.PLHMARK );
        }
        // setText is called only for stories that changed.
        if ( updStory ) {
          change = true;
          layoutObject.setText( tIdx, story );
        }
      }
      // Added only when the whole object was processed without exception, so a blob that fails to
      // load or fails midway adds nothing. The total is logged in copyKatComponents.
      dokMapCount += count;
      // When nothing changed, the original blob bytes are kept.
      if ( change ) {
        bloData.setBloblob( layoutObject.getContent() );
      }
    } catch( ComoException e ) {
      // invalid layout objects are copied unchanged
    }
    
  } // mapDokKeys
  
  /** logs count of rows */
  private static void logCount( final int count, final String message ) {
    // Builds lines like "Table dok: 42 copied"; callers pass a prefix that already ends with a
    // separator.
    StringBuilder _info = new StringBuilder( message );
    _info.append( count );
    _info.append( " copied" );
    logger.log( _info.toString() );
  }
  
  //
  // catalog
  //
  
  private void copyKatBasics()
    throws ComoException {
    
    // First stage. It inserts the new catalog row and copies pav, kav, kpz, kkz, str and kvz rows,
    // the hir tree, shops, plt rows, catalog links and catalog-level assignments, properties and
    // channels. It fills pavKeyMap, kavKeyMap, kvtKeyMap, strKeyMap, hirKeyMap and shoKeyMap, sets
    // newKatKey and builds kavSelList, and every later stage relies on all of these.
    int oldKavKey, oldPavKey, cluKey;
    KavData kavData = new KavData();
    PavData pavData = new PavData();
    KpzData kpzData = new KpzData();
    StrData strData = new StrData();
    KvzData kvzData = new KvzData();
    KkzData kkzData = new KkzData();
    ObzData obzData = new ObzData();
    HirData hirData = new HirData();
    ShoData shoData = new ShoData();
    PltData pltData = new PltData();
    PflData pflData = new PflData();
    ChzData chzData = new ChzData();
    Integer mapKey;
    StringBuilder where;
    boolean allocateNewKey;
    int rowCount = 0;
    
    // Read before the catalog object is rewritten. Both keys are zeroed for the insert and
    // replaced afterwards by their mapped values.
    oldKavKey = settings.sourceCatalog.getKatkavkeyi();
    oldPavKey = settings.sourceCatalog.getKatpavkeyi();
    
    // cluster of variant must fit to target catalog
    srcSqlAcc.compile( "SELECT katcltkeyi FROM kat where katkeyi = :1" );
    // Compares the stored cluster of the source catalog with the cluster in the settings object
    // that becomes the new catalog. A mismatch aborts the copy with a runtime exception; when the
    // source row is missing, no check is made.
    srcSqlAcc.bind( 0, oldKatKey );
    try {
      srcSqlAcc.execute();
      if ( srcSqlAcc.fetch() ) {
        cluKey = settings.sourceCatalog.getKatcltkeyi();
        if ( srcSqlAcc.getLongValue(0) != cluKey ) {
          throw new ComoRuntimeException( "Cluster differs between source and target" );
        }
      }
    } finally {
      // endSelect sits in finally so the source cursor is released even when the cluster check
      // throws.
      srcSqlAcc.endSelect();
    }
    
    // With a target catalog its key is reused and insRow is told not to allocate one. Otherwise
    // the key is cleared, and insRow allocates a new one.
    allocateNewKey = true;
    if ( settings.targetCatalog != null ) {
      allocateNewKey = false;
      settings.sourceCatalog.setKatkeyi( settings.targetCatalog.getKatkeyi() );
    } else {
      settings.sourceCatalog.setKatkeyi( 0 );
    }
    // pav and kav keys are cleared because the new pav and kav rows do not exist yet; updRow below
    // sets them once the maps are filled.
    settings.sourceCatalog.setKatkavkeyi( 0 );
    settings.sourceCatalog.setKatpavkeyi( 0 );
    // Inserts the object the caller passed in; from here on it describes the new catalog, and copy
    // returns it.
    DataHandler.insRow( settings.sourceCatalog, dstSqlAcc, allocateNewKey );
    // From here on processData writes newKatKey into catalog foreign keys.
    newKatKey = settings.sourceCatalog.getKatkeyi();
    
    // pav is copied before kav and kpz because the KpzData branch needs both pavKeyMap and
    // kavKeyMap. Each pav row gets a new key and newKatKey.
    logCount( copyTable( pavData, null, " FROM %T WHERE pavkatkeyi = " + Integer.toString( oldKatKey ), 
          null, "/*+ INDEX(pav pav_i2) */" ), "Table pav: " );
    // kav rows are processed in source key order. The KavData branch drops variants whose type is
    // not in settings.variants and allocates keys for the rest.
    logCount( copyTable( kavData, null, " FROM %T WHERE kavkatkeyi = " + Integer.toString( oldKatKey ) + " ORDER BY kavkeyi",
        null, "" ), "Table kav: " );
    where = new StringBuilder( " FROM %T WHERE kpzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE ");
    where.append( "kavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // A kpz row is skipped when either its pav or its kav row was not copied.
    logCount( copyTable( kpzData, null, where.toString(), null, "" ), "Table kpz: " );
    where = new StringBuilder( " FROM %T WHERE kkzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE ");
    where.append( "kavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // kkz rows of excluded variants are skipped, because their kav key does not map.
    logCount( copyTable( kkzData, null, where.toString(), 
        null, "/*+ INDEX(kkz PK_KKZ) */" ), "Table kkz: " );
    // Each str row gets a new key, recorded so documents and elements can remap their structure
    // reference.
    logCount( copyTable( strData, null, " FROM %T WHERE strkatkeyi = " + oldKatKey, 
        null, "/*+ INDEX(str str_i2) */" ), "Table str: " );
    
    // set new foreign keys
    mapKey = pavKeyMap.map( oldPavKey );
    // An unmapped pav key leaves katpavkeyi at 0.
    if ( mapKey != null ) {
      settings.sourceCatalog.setKatpavkeyi( mapKey );
    }
    mapKey = null;
    // A default variant from the settings wins: its variant type is mapped through kvtKeyMap to
    // the new kav key created for it. If none is given or its type was not copied, the catalog's
    // old default variant is mapped instead, and if that was excluded too, katkavkeyi stays 0.
    // Example: old katkavkeyi 501 copied as 9001, with no default variant, gives 9001.
    if ( settings.defaultVariant != null )
    {
      mapKey = kvtKeyMap.map( settings.defaultVariant.getKvtkeyi() );
    }
    // Falls back to the catalog's own previous default variant.
    if ( mapKey == null ) {
      mapKey = kavKeyMap.map( oldKavKey );

    }
    if ( mapKey != null ) {
      settings.sourceCatalog.setKatkavkeyi( mapKey );
    }

    // Writes the mapped pav and kav keys into the catalog row inserted above.
    DataHandler.updRow( settings.sourceCatalog, dstSqlAcc );
    logger.log( "Catalog foreign keys updated" );

    // Built from the old keys of the copied variants only, so later IN-list selects skip rows of
    // excluded variants. Each entry is a complete parenthesized list; the later loops run one
    // copyTable per entry and add up the counts.
    kavSelList = SqlTools.getInClauses( kavKeyMap.getFromKeys() );
    
    // copy variant-dependent data
    
    where = new StringBuilder( " FROM %T WHERE kvzkatkeyi = ");
    where.append( oldKatKey );
    // kvz rows are selected by catalog key, and processData only replaces that key with newKatKey.
    logCount( copyTable( kvzData, null, where.toString(), 
           null, "/*+ INDEX(kvz pk_kvz) */" ), "Table kvz: " );    
    
    // copy workgroup assignments of the catalog
    
    if ( settings.assignedWorkgroups == null ) {
      where = new StringBuilder( " FROM %T WHERE obzobjkeyi = " );
      where.append( oldKatKey );
      where.append( " AND obztyps = 2" );
      // Without explicit workgroups, the catalog's own obztyps 2 rows are copied. The ObzData
      // branch moves any assignment that is neither document nor element onto newKatKey.
      logCount( copyTable( obzData, null, where.toString(), 
          null, "/*+ INDEX(obz obz_i2) */" ), "Table obz: " );
    } else {
      // Explicit workgroups are inserted as new catalog assignments instead. A uniqueness
      // violation, for example from a workgroup listed twice, is ignored; any other failure aborts
      // the copy.
      for (AgrKeyObj agrKey : settings.assignedWorkgroups) {
        // Cleared for each workgroup so no field of the previous iteration is carried over.
        obzData.clear();
        obzData.setObzagrkeyi( agrKey.getAgrkeyi() );
        obzData.setObzobjkeyi( newKatKey );
        obzData.setObztyps( ObjectUserAssignmentEnum.Catalog.value );
        try {
          DataHandler.insRow( obzData, dstSqlAcc, false );
        } catch ( ComoException e ) {
          // Only a uniqueness violation among the exception's causes is swallowed.
          if ( ! e.hasCauseOfType( ErrorType.DATABASE_UNIQUENESS_VIOLATION ) ) {
            throw e;
          }
        }
      }
    }
    
    // copy directory assignment for tree maps (first pass allocates keys, second pass inserts)
    for ( int idx = 0; idx < 2; idx++ ) {
      where = new StringBuilder( " FROM %T WHERE hirmaskeyi = ");
      where.append( oldKatKey );
      where.append( " AND hirmtys = 1" );
      // Doc-only copies restrict the tree to rows with hirdtys up to 3.
      if ( settings.copyOnlyDocStuff ) {
        where.append( " AND hirdtys <= 3" );
      }
      // Two passes over the same rows. While insHir is false, the HirData branch only reserves
      // keys in hirKeyMap and inserts nothing; the second pass inserts with those keys. That way
      // hirhirkeyi maps even when a child comes before its parent: child 20 under parent 30,
      // fetched first, has both keys reserved after pass one and gets the parent's new key in pass
      // two.
      rowCount = copyTable( hirData, null, where.toString(), 
         null, "/*+ INDEX(hir hir_i2) */" );
      insHir = true;
      // When the first pass reserved nothing, the second pass would insert nothing, so it is
      // skipped; insHir stays true for the rest of the run.
      if ( hirKeyMap.isEmpty() ) {
        break;
      }
    }
    // Logs the count of the last pass that ran.
    logCount( rowCount, "Table hir: " );    
    
    // Shops and their descriptions are left out of doc-only copies.
    if ( !settings.copyOnlyDocStuff ) {
      
      // shops
      for ( int idx = 0; idx < 2; idx++ ) {
        where = new StringBuilder( " FROM %T WHERE shomaskeyi = ");
        where.append( oldKatKey );
        where.append( " AND shomtys = " );
        where.append( ShomtysEnum.MASTER_CATALOG.value );
        // Same two-pass scheme as hir, driven by insSho and shoKeyMap.
        rowCount = copyTable( shoData, null, where.toString(), 
           null, "/*+ INDEX(hir hir_i2) */" );
        insSho = true;
        // Stops after the first pass when no shop key was reserved.
        if ( shoKeyMap.isEmpty() ) {
          break;
        }
      }
      logCount( rowCount, "Table sho: " );    

      // copy shop description
      CMCursorFactory cursorFactory = new LfcSqlAccessFactory( dstSqlAcc.getDb().getCursor() );
      // ShopDescription copies the description blobs from the old to the new catalog key, through
      // a cursor factory over a fresh cursor of the destination database.
      rowCount = ShopDescription.copy( oldKatKey, newKatKey, cursorFactory );
      logCount( rowCount, "Blobs for shop descriptions: " );
    }
    
    // copy table plt
    rowCount = 0;
    // plt rows are selected per variant list; the PltData branch clears their key and maps their
    // variant.
    for ( int idx = 0; idx < kavSelList.length; idx++ ) {
      where = new StringBuilder( " FROM %T WHERE pltkavkeyi IN " );
      where.append( kavSelList[idx] );
      rowCount += copyTable( pltData, null, where.toString(), null, "/*+ INDEX(plt pltkavkeyi_FK) */" );
    }
    logCount( rowCount, "Table plt: " );    
    
    // create relation between catalogs
    KcoData kcoData;
    // Links the new catalog to each assigned catalog, numbering the kco rows 1 to n in array
    // order. The same data object is reused, with only the sub key and the number changing per
    // row.
    if ((settings.assignedCatalogs != null) && (settings.assignedCatalogs.length > 0)) {
      kcoData = new KcoData();
      kcoData.setKcokatkeyi( newKatKey );
      for ( int idx = 0; idx < settings.assignedCatalogs.length; idx++ ) {
        kcoData.setKcosubkeyi( settings.assignedCatalogs[idx].getKatkeyi() );
        // kconums is 1-based: the first assigned catalog gets 1.
        kcoData.setKconums( (short) ( idx + 1 ) );
        DataHandler.insRow( kcoData, dstSqlAcc, false );
      }
      logCount( settings.assignedCatalogs.length, "Table kco: " );
    }

    // catalog properties
    
    if ( settings.copyCatalogProperties ) {
      where = new StringBuilder( " FROM %T WHERE pflobjkeyi = ");
      where.append( oldKatKey );
      where.append( " AND pfltyps = " );
      where.append( GenericPropertyOwnerEnum.Catalog.value );
      // Catalog-level properties are copied only when requested. The PflData branch moves them to
      // newKatKey.
      rowCount = bulkCopyTable( pflData, null, where.toString(), null, "/*+ INDEX(pfl PK_PFL) */" );
      logCount( rowCount, "Table pfl(kat): " );
    }
    
    where = new StringBuilder( " FROM %T WHERE pflobjkeyi IN ( SELECT kavkeyi FROM kav WHERE ");
    where.append( "kavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " ) AND pfltyps = " );
    where.append( GenericPropertyOwnerEnum.CatalogVariant.value );
    // Variant properties are always copied, and the PflData branch maps their object key through
    // kavKeyMap.
    rowCount = bulkCopyTable( pflData, null, where.toString(), null, "/*+ INDEX(pfl PK_PFL) */" );
    logCount( rowCount, "Table pfl(kav): " );

    where = new StringBuilder( " FROM %T WHERE pflobjkeyi IN ( SELECT kavkeyi FROM kav WHERE ");
    where.append( "kavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " ) AND pfltyps = " );
    where.append( GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value );
    rowCount = bulkCopyTable( pflData, null, where.toString(), null, "/*+ INDEX(pfl PK_PFL) */" );
    logCount( rowCount, "Table pfl(kkz): " );
    
    // channel projects = output channel for project
    where = new StringBuilder( " FROM %T WHERE chzobjkeyi = ");
    where.append( oldKatKey );
    where.append( " AND chztyps = " );
    where.append( ChannelAssignmentTypeEnum.PROJECT.value );
    // Project channel rows get newKatKey as their object key in the ChzData branch.
    logCount( copyTable( chzData, null, where.toString(), 
          null, "/*+ INDEX(chz PK_CHZ) */" ), "Table chz(kat): " );
    
  } // copyKatBasics

  /**
   * Second stage, run after copyKatBasics has filled kavKeyMap and kavSelList. It first prepares
   * workflow handling through abpKeyMap, defAbpKey, setDokSta and copyAuf, then copies documents
   * and the rows hanging off them. dokKeyMap and dvaKeyMap are filled first, then rfaKeyMap,
   * dvfKeyMap, dvsKeyMap, wobKeyMap, aufKeyMap and kdrKeyMap. Each table is copied only after the
   * tables whose maps it reads.
   */
  private void copyKatDocs()
    throws ComoException {
    
    int idx, rowCount = 0, abpKey, staKey;
    boolean copyAuf;
    StringBuilder where;
    
    // document data
    DokData dokData = new DokData();
    DvaData dvaData = new DvaData();
    DpgData dpgData = new DpgData();
    DvfData dvfData = new DvfData();
    ThnData thnData = new ThnData();
    DveData dveData = new DveData();
    PagData pagData = new PagData();
    ObzData obzData = new ObzData();    
    WobData wobData = new WobData();
    RfaData rfaData = new RfaData();    
    OdzData odzData = new OdzData();
    CxoData cxoData = new CxoData();
    
    // set plans for documents
    
    short katSpes;

    // Lock state of the source catalog. It decides below whether jobs are copied and whether
    // workflows are initialized.
    katSpes = settings.sourceCatalog.getKatspes();
    // Plan state is rebuilt for documents here; copyKatElements clears it and rebuilds it again
    // for elements.
    defAbpKey = 0; 
    abpKeyMap.clear();

    // case 1a: the document status is to be reset
    if ( settings.resetDocumentStatus ) {

      // A reset alone keeps each document's plan. The lookup below then maps every plan in use to
      // its first status.
      setDokSta = true;
    }
    
    // case 1b: If a working plan is specified, its first status is used for the documents.
    // Documents bound to a plan not contained in the abpKeyMap get this default plan.
    if ( ( settings.workingPlan != null ) && ( settings.workingPlan.getAbpkeyi() != 0 ) ) {
      // A replacement plan also implies a reset. The status with the lowest stanums of that plan
      // becomes every document's status, and a plan without status rows aborts the copy with
      // DB_ENTRY_NOT_FOUND.
      setDokSta = true;
      defAbpKey = settings.workingPlan.getAbpkeyi();
      // The statement uses :1 twice but binds it once at index 0.
      srcSqlAcc.compile( "SELECT stakeys FROM sta WHERE staabpkeyi = :1 AND stanums = ( SELECT min( stanums ) FROM sta WHERE staabpkeyi = :1 )" );
      srcSqlAcc.bind( 0, defAbpKey );
      srcSqlAcc.execute();
      if ( srcSqlAcc.fetch() ) {
        staKey = srcSqlAcc.getShortValue(0);
      } else {
        defAbpKey = 0;
        throw new ComoException( "working plan (abp) not found", ErrorType.DB_ENTRY_NOT_FOUND );
      }
      srcSqlAcc.endSelect();
      // The map holds only the replacement plan. In the WobData branch every document plan
      // therefore misses the map and falls back to defAbpKey.
      abpKeyMap.add( defAbpKey, staKey );
    }
    
    // case 2: No replacement working plan is specified. We obtain all referenced working plans
    // and map each of them to its status with the lowest number; the first plan is the default.
    if ( setDokSta && abpKeyMap.isEmpty() ) {
      // Reset without a replacement plan: collects every plan used by a document workflow of this
      // catalog, each with its lowest-numbered status. Rows come ordered by plan key, so the
      // smallest plan key becomes defAbpKey. Example: plans 7 and 12 in use give defAbpKey 7.
      srcSqlAcc.compile( "SELECT staabpkeyi, stakeys FROM sta s1 WHERE staabpkeyi IN " +
        "(  SELECT /*+ Ordered INDEX(dok dok_i2) INDEX(wob wob_i2) */ wobabpkeyi FROM dok, wob " +
        "WHERE dokkatkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = 150 AND wobvarkeyi = dokkavkeyi )" + 
        " AND stanums = ( SELECT min( stanums ) FROM sta s2 WHERE s2.staabpkeyi = s1.staabpkeyi ) ORDER BY staabpkeyi" );
      srcSqlAcc.bind( 0, oldKatKey );
      srcSqlAcc.execute();
      while ( srcSqlAcc.fetch() ) {
        abpKey = srcSqlAcc.getLongValue(0);
        staKey = srcSqlAcc.getShortValue(1);
        // Only the first fetched plan sets the default.
        if ( defAbpKey == 0 ) {
          defAbpKey = abpKey;
        }
        abpKeyMap.add( abpKey, staKey );
      }
    }
    
    // Jobs are copied only when workflows are kept as they are and the catalog is not locked as
    // done, closed or archived.
    if ( setDokSta ) {
      copyAuf = false;
    } else if ( ( katSpes == KatspesEnum.CAT_LOCK_DONE.value ) ||
         ( katSpes == KatspesEnum.CAT_LOCK_CLOSED.value ) ||
         ( katSpes == KatspesEnum.CAT_LOCK_ARCHIVED.value ) ) {
      copyAuf = false;
    } else {
      copyAuf = true;
    }

    //
    // documents
    //

    rowCount = 0;
    // Documents of all copied variants, one select per IN-list. Each copied document gets a new
    // key, the new catalog key and a reserved dva key in processData.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE dokkavkeyi IN " );
      where.append( kavSelList[idx] );
      rowCount += copyTable( dokData, null, where.toString(), null, "/*+ INDEX(dok dokkavkeyi_FK) */" );
    }
    logCount( rowCount, "Table dok: " );
    
    // Doc-only copies still copy the rows with protyps 2, logged as page elements. The ProData
    // branch ties page elements to the new document through dokKeyMap, so this must follow the dok
    // copy.
    if ( settings.copyOnlyDocStuff ) {
      ProData proData = new ProData();
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE prokavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND protyps = 2" );
        rowCount += copyTable( proData, null, where.toString(), null, "/*+ INDEX(pro prokavkeyi_FK) */" );
      }
      logCount( rowCount, "Table pro (page elements): " );
    }
    
    // copy layout variants assigned to documents
    
    dvaBez = "";
    // dvaBez and dvaIdx must start empty, because the DvaData branch keeps state across repeated
    // calls for one row.
    dvaIdx = 0;    
    where = new StringBuilder( " FROM %T WHERE dvakeyi IN ( SELECT /*+ INDEX(dok dok_i2) */ dokdvakeyi FROM dok WHERE ");
    where.append( "dokkatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // Selects the layout variants used by the catalog's documents. The DvaData branch inserts each
    // under the key reserved by the DokData branch and, when additional variant names are
    // configured, adds one new variant per name.
    logCount( copyTable( dvaData, null, where.toString(), null, "/*+ INDEX(dva pk_dva) */" ), "Table dva: " );
    
    // copy document spreads
    
    where = new StringBuilder( " FROM dok, %T WHERE dokkatkeyi = ");
    where.append( oldKatKey );
    where.append( " AND dpgdokkeyi = dokkeyi AND dpgkavkeyi = dokkavkeyi" );
    // Joined with dok on key and variant, so only spreads of each document in its own variant are
    // selected.
    logCount( copyTable( dpgData, null, where.toString(), 
        null, "/*+ Ordered INDEX(dok dok_i2) INDEX(dpg pk_dpg) */" ), "Table dpg: " );
    
    // RFA and related odz entries
    where = new StringBuilder( " FROM dok, %T WHERE dokkatkeyi = ");
    where.append( oldKatKey );
    where.append( " AND rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi" );
    // rfa rows get new keys in the RfaData branch, which the odz select below depends on.
    logCount( copyTable( rfaData, null, where.toString(), 
        null, "/*+ Ordered INDEX(dok dok_i2) INDEX(rfa rfa_i2) */" ), "Table rfa: " );
    where = new StringBuilder( " FROM dok, rfa, %T WHERE dokkatkeyi = ");
    where.append( oldKatKey );
    where.append( " AND rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi" );
    where.append( " AND odzobjkeyi = rfakeyi AND odzvarkeyi = rfakavkeyi AND odztyps = " );
    where.append( ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value );
    // Only odz rows attached to rfa rows are selected, which is the case the OdzData branch
    // handles.
    logCount( copyTable( odzData, null, where.toString(), 
        null, "/*+ Ordered INDEX(dok dok_i2) INDEX(rfa rfa_i2) */" ), "Table odz(rfa): " );
    
    // copy relations between layout variants and layout objects
   
    where = new StringBuilder( " FROM dok, %T WHERE dokkatkeyi = ");
    where.append( oldKatKey );
    where.append(" AND dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi");
    // dvf rows need both variant and layout variant mapped, and each copied row gets a new key.
    rowCount = copyTable( dvfData, null, where.toString(), 
        null, "/*+ Ordered INDEX(dok dok_i2) INDEX(dvf dvf_i2) */" );
    // For each additional layout variant created above, a dvf row is added in the new catalog's
    // default variant, whose key copyKatBasics has already mapped. Nothing is added when that key
    // is 0.
    if ( settings.sourceCatalog.getKatkavkeyi() != 0 ) {
      dvfData.clear();
      dvfData.setDvfkavkeyi( settings.sourceCatalog.getKatkavkeyi() );
      dvfData.setDvfdlad( refDate );
      for ( idx = 0; idx < newDvaArr.size(); idx++ ) {
        dvfData.setDvfdvakeyi( newDvaArr.get( idx ) );
        // The key is reset for every row, so insRow allocates a fresh one each time.
        dvfData.setDvfkeyi( 0 );
        DataHandler.insRow( dvfData, dstSqlAcc, true );
        rowCount++;
      }
    }
    // The logged count includes the dvf rows added for additional layout variants.
    logCount( rowCount, "Table dvf: " );
 
    // copy spread previews and media usage of document files
    
    if ( settings.copyDocumentFiles ) {
      // Spread previews and dvf media usages are copied only together with the files.
      DvsData dvsData = new DvsData();
      BvwData bvwData = new BvwData();
      where = new StringBuilder( " FROM dok, %T WHERE dokkatkeyi = ");
      where.append( oldKatKey );
      where.append(" AND dvsdvakeyi = dokdvakeyi AND dvskavkeyi = dokkavkeyi");
      logCount( copyTable( dvsData, null, where.toString(), 
            null, "/*+ Ordered INDEX(dok dok_i2) INDEX(dvs dvs_i2) */" ), "Table dvs: " );
      where = new StringBuilder( " FROM dok, dvf, %T WHERE dokkatkeyi = ");
      where.append( oldKatKey );
      where.append(" AND dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi");
      where.append(" AND bvwobjkeyi = dvfkeyi AND bvwtyps = 4");
      // bvw rows of type 4 map through dvfKeyMap, so this select must follow the dvf copy.
      logCount( copyTable( bvwData, null, where.toString(), 
            null, "/*+ Ordered INDEX(dok dok_i2) INDEX(dvf dvf_i2) INDEX(bvw PK_bvw) */" ), "Table bvw(dvf): " );
    }

    
    // Layout variant thumbnails (thntyps 8) are skipped for doc-only copies.
    if ( !settings.copyOnlyDocStuff ) {
      where = new StringBuilder( " FROM dok, %T WHERE dokkatkeyi = " );
      where.append( oldKatKey );
      where.append( " AND thnobjkeyi = dokdvakeyi AND thntyps = 8 AND thnkavkeyi = dokkavkeyi" );
      logCount( copyTable( thnData, null, where.toString(), null, "/*+ Ordered INDEX(dok dok_i2) */" ), "Table thn(dvf): " );
    }
      
    // dve rows need the document and both of their variant keys mapped.
    rowCount = 0;
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE dvekavkeyi IN " );
      where.append( kavSelList[idx] );      
      rowCount += copyTable( dveData, null, where.toString(), null, "/*+ INDEX(dve dvekavkeyi_FK) */" );
    }
    logCount( rowCount, "Table dve: " );

    //
    // tables related to pav
    //   
    
    where = new StringBuilder( " FROM %T WHERE pagpavkeyi IN ( SELECT /*+ INDEX(pav pav_i2) */ pavkeyi FROM pav WHERE ");
    where.append( "pavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // pag and cxo rows are found through the catalog's pav rows and map through pavKeyMap.
    logCount( copyTable( pagData, null, where.toString(), null, null ), "Table pag: " );

    where = new StringBuilder( " FROM %T WHERE cxopavkeyi IN ( SELECT /*+ INDEX(pav pav_i2) */ pavkeyi FROM pav WHERE ");
    where.append( "pavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    logCount( copyTable( cxoData, null, where.toString(), null, null ), "Table cxo: " );
    
    //
    // auxiliary tables
    //
    
    // workflow status
    
    rowCount = 0;
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(" FROM %T WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN ");
      where.append( "( SELECT dokkeyi, 150, dokkavkeyi FROM dok WHERE dokkavkeyi IN ");
      where.append( kavSelList[idx] + " )" );
      // Workflow rows are matched on object key, type 150 and variant. When setDokSta is set, the
      // WobData branch rewrites their plan and status and queues them for initialization.
      rowCount += copyTable( wobData, null, where.toString(), 
         null, "/*+ INDEX(wob wob_i2) */" );
    }
    logCount( rowCount, "Table wob(dok): " );
    // copy workflow status only, if related plan is not replaced by a new plan
    if ( ( settings.workingPlan == null ) || ( settings.workingPlan.getAbpkeyi() == 0 ) ) {
      // Status rows are copied only when no replacement plan is given. wfs must follow wob because
      // its branch maps through wobKeyMap.
      WfsData wfsData = new WfsData();
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE wfswobkeyi IN ");
        where.append( "( SELECT /*+ Ordered */ wobkeyi FROM dok, wob WHERE dokkavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = dokkeyi AND wobtyps = 150 AND wobvarkeyi = dokkavkeyi )" );
        rowCount += copyTable( wfsData, null, where.toString(), null, "/*+ INDEX(wfs pk_wfs) */" );
      }
      logCount( rowCount, "Table wfs(dok): " );
    }
    
    // asset components
    
    if ( settings.copyComponents ) {
      // dpc rows are copied only with copyComponents and need dvaKeyMap.
      DpcData dpcData = new DpcData();
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE dpckavkeyi IN " );
        where.append( kavSelList[idx] );
        rowCount += copyTable( dpcData, null, where.toString(), null, null );
      }
      logCount( rowCount, "Table dpc: " );
    }

    // obz
    
    rowCount = 0;
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(" FROM %T WHERE ( obzobjkeyi, obztyps, obzvarkeyi ) IN ");
      where.append( "( SELECT dokkeyi, 150, dokkavkeyi FROM dok WHERE dokkavkeyi IN ");
      where.append( kavSelList[idx]).append( " )" );
      // Document assignments need document and variant mapped in the ObzData branch.
      rowCount += copyTable( obzData, null, where.toString(), null, "/*+ INDEX(obz obz_i2) */" );
    }
    logCount( rowCount, "Table obz(dok): " );
    
    // copy assigned jobs
    
    if ( copyAuf ) {
      
      // auf fills aufKeyMap first; afn and aat are then selected through the same dok, wob and auf
      // join and map through it.
      AufData aufData = new AufData();
      AatData aatData = new AatData();
      AfnData afnData = new AfnData();
      
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE aufwobkeyi IN ");
        where.append("( SELECT /*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi FROM dok, wob WHERE dokkavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = dokkeyi AND wobtyps = 150 AND wobvarkeyi = dokkavkeyi )" );
        // Only jobs of document workflow rows are selected, and the AufData branch skips jobs
        // whose wob was not copied.
        rowCount += copyTable( aufData, null, where.toString(), 
            null, "/*+ INDEX(auf aufwobkeyi_FK) */" );
      }
      logCount( rowCount, "Table auf(dok): " );

      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE afnaufkeyi IN ");
        where.append("( SELECT /*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi FROM dok, wob, auf WHERE dokkavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = dokkeyi AND wobtyps = 150" );
        where.append( " AND wobvarkeyi = dokkavkeyi AND aufwobkeyi = wobkeyi )" );
        // afn rows whose job was not copied are skipped.
        rowCount += copyTable( afnData, null, where.toString(), 
            null, "/*+ INDEX(afn afn_i2) */" );
      }
      logCount( rowCount, "Table afn(dok): " );
      
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE aataufkeyi IN ");
        where.append("( SELECT /*+ Ordered INDEX(dok dokkavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi FROM dok, wob, auf WHERE dokkavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = dokkeyi AND wobtyps = 150" );
        where.append( " AND wobvarkeyi = dokkavkeyi AND aufwobkeyi = wobkeyi )" );
        rowCount += copyTable( aatData, null, where.toString(), 
            null, "/*+ INDEX(aat aataufkeyi_FK) */" );
      }
      logCount( rowCount, "Table aat(dok): " );
    }

    // KDR and VDZ (customer specific)
    if ( customer != null && customer.equals( CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND ) ) {
      // Customer-specific tables, copied only when the configured customer name equals one
      // particular constant. kdr comes first because the vdz rows map through kdrKeyMap.
      KdrData kdrData = new KdrData();
      VdzData vdzData = new VdzData();
      
      where = new StringBuilder( " FROM %T WHERE kdrkatkeyi = " );
      where.append( oldKatKey );
      logCount( copyTable( kdrData, null, where.toString(), 
            null, "/*+ INDEX(kdr kdrkatkeyi_FK) */" ), "Table kdr: " );
      
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE vdzkavkeyi IN " );
        where.append( kavSelList[idx] );
        rowCount += copyTable( vdzData, null, where.toString(), 
          null, "/*+ INDEX(vdz pk_vdz) */" );
      }
      logCount( rowCount, "Table vdz: " );
    }
    
    // no workflow initialization, because documents are done or closed
    if ( ( katSpes == KatspesEnum.CAT_LOCK_DONE.value ) || ( katSpes == KatspesEnum.CAT_LOCK_CLOSED.value ) ) {
      // Workflows of documents in a catalog locked as done or closed are not initialized, even
      // when a reset was requested.
      setDokSta = false;
    }
    
  } // copyKatDocs
  
  // common function for copying of articles and related objects
  private void copyKatArticles()
    throws ComoException {
    
    // Copies articles, prices, their properties, links and media references into the new variants.
    // Articles keep artkeyi, and only the variant key changes. When reverse scopes are needed,
    // rows are copied one by one with scope rules; otherwise each table is copied with one INSERT
    // ... SELECT per variant. Inside this method the local int atyKey hides the AtyKeyObj field of
    // the same name.
    int oldKavKey, newKavKey, artKey, atyKey, curArtKey;
    int rowCount, idx, idx1;
    StringBuilder where;
    StringMapper stringMap;
    IntArray artKavArr;
    CatalogInfoAccessor catalogVariantInfo;
    
    ArtData artData = new ArtData();
    AflData aflData = new AflData();
    PrsData prsData = new PrsData();
    LnkData lnkData = new LnkData();
    PflData pflData = new PflData();
    OszData oszData = new OszData();
    ScoData scoData = new ScoData();
    GozData gozData = new GozData();
    
    // Old keys of the copied variants. The first one is read below, so at least one variant must
    // have been copied.
    IntArray kavArray = kavKeyMap.getFromKeys();
    Integer aNewKavKey;
    stringMap = new StringMapper();
    
    // help structure to access reverse scope for articles
    catalogVariantInfo = new CatalogInfoAccessor( keySqlAcc );
    
    // Only the first old and new variant pair decides which reverse scopes are needed; the result
    // is used for all variants.
    oldKavKey = kavArray.get(0);
    newKavKey = kavKeyMap.map( oldKavKey );
    
    // the copy scope decides, whether the fast SQL copy can be used or the scope rules
    //   have to be applied for each record
    copyScopes = catalogVariantInfo.getNeededReverseScopes( 
        new KavKeyObj( oldKavKey ), new KavKeyObj( newKavKey ), artScopes
    );

    // A non-empty array selects the row-by-row path with scope rules; null or empty selects the
    // set-based path.
    if ( copyScopes != null && copyScopes.length > 0 ) {
      
      KavKeyObj[] destKavs;
      Map<Integer, IntArray> artKavMap;
      
      // 0. the goz table is not copied here
      
      // 1. preload article keys and types, store related KAV keys as IntArray
      destKavs = new KavKeyObj[ kavArray.size() ];
      // Maps article key to the list of its old variant keys, used for the per-variant property
      // copy in step 6.
      artKavMap = new HashMap<Integer, IntArray>();
      artKavArr = null;
      atyKey = 0;
      curArtKey = 0;
      // Loads key, type and variant of every article of the catalog, ordered by key so all
      // variants of one article arrive together. Example: rows (10,3,501), (10,3,502) and
      // (11,4,501) give artKavMap 10 to [501,502] and 11 to [501], and artAtyKeyMap 10 to 3 and 11
      // to 4.
      srcSqlAcc.compile( "SELECT " +
        " artkeyi, artatykeyi, artkavkeyi FROM art WHERE artkavkeyi IN " + 
        "( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )" +
        " ORDER BY artkeyi"
      );
      srcSqlAcc.bind( 0, oldKatKey );
      srcSqlAcc.execute();
      while ( srcSqlAcc.fetch() ) {
        artKey = srcSqlAcc.getLongValue(0);
        atyKey = srcSqlAcc.getLongValue(1);
        oldKavKey = srcSqlAcc.getLongValue(2);
        // A new list starts whenever the article key changes; the null test covers the first row.
        if ( ( artKey != curArtKey ) || ( artKavArr == null ) ) {
          curArtKey = artKey;
          artAtyKeyMap.add( artKey, atyKey );
          artKavArr = new IntArray();
          artKavMap.put( artKey, artKavArr );
        }
        // The endSelect of srcSqlAcc is left to the next compile or to the finally block in copy.
        artKavArr.add( oldKavKey );
      }
      logger.log( "Preloading of article keys and types" );
      
      // 2. prepare catalog variant info and new article keys and serialize to array
      for ( idx = 0; idx < kavArray.size(); idx++ ) {
        // destKavs holds the new variant keys in the order of kavArray for ArticleReverseScope.
        oldKavKey = kavArray.get(idx);
        newKavKey = kavKeyMap.map( oldKavKey );
        destKavs[idx] = new KavKeyObj( newKavKey );
      }
      // Setting articleScope and priceScope switches the ArtData and PrsData branches to apply
      // scope rules. The index -1 is passed unchanged.
      articleScope = new ArticleReverseScope(
          keySqlAcc, masterDataCache, catalogVariantInfo, -1, destKavs
      );

      // 3. prepare price scope
      priceScope = new PriceReverseScope( keySqlAcc, masterDataCache, catalogVariantInfo );
      
      // 4. copy and adapt art table
      where = new StringBuilder( " FROM %T WHERE artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE " );
      where.append( "kavkatkeyi = ");
      where.append( oldKatKey );
      where.append( " ) ORDER BY artkeyi" );
      // Articles are copied before prices so artAtyKeyMap is complete when prices are processed;
      // rows come ordered by article key.
      logCount( copyTable( artData, null, where.toString(), 
          null, ""), "Table art: " );
      
      // 5. copy and adapt prs table
      where = new StringBuilder( " FROM %T WHERE prskavkeyi IN ( SELECT kavkeyi FROM kav WHERE " );
      where.append( "kavkatkeyi = ");
      where.append( oldKatKey );
      where.append( " ) ORDER BY prsartkeyi, prsnums" );
      // Prices come ordered by article and price number. A price is skipped when its article type
      // is unknown or 0.
      logCount( copyTable( prsData, null, where.toString(), 
          null, "/*+ INDEX(prs prskavkeyi_FK) */" ), "Table prs: " );
      
      ArtKeyObj sourceArt = new ArtKeyObj();
      ArtKeyObj targetArt = new ArtKeyObj();
      AtyKeyObj atyKeyObj = new AtyKeyObj();
      // Copies properties from a source article in an old variant to the same article key in a new
      // variant, using menu field mapping.
      NewArticlePropertyCopier propertyCopier = new NewArticlePropertyCopier( keySqlAcc, masterDataCache,
              catalogVariantInfo, new MenuFieldMapper( keySqlAcc, masterDataCache ) );
      
      // 6. copy article properties for each copied variant
      rowCount = 0;
      // Iterates articles in HashMap order. For each variant of the article that was copied,
      // properties go from the old to the new variant under the same article key.
      Iterator<Integer> artKeyIter = artKavMap.keySet().iterator();
      while ( artKeyIter.hasNext() ) {

        Integer artKeyInt = artKeyIter.next();
        artKey = artKeyInt.intValue();
        artKavArr = artKavMap.get( artKeyInt );
        sourceArt.setArtkeyi( artKey );
        targetArt.setArtkeyi( artKey );
        atyKey = artAtyKeyMap.map( artKey );
        atyKeyObj.setAtykeyi( atyKey );

        // Variants missing from kavKeyMap were excluded from the copy and are skipped.
        for ( idx1 = 0; idx1 < artKavArr.size(); idx1++ ) {
          oldKavKey = artKavArr.get( idx1 );
          aNewKavKey = kavKeyMap.map( oldKavKey );
          if ( aNewKavKey != null ) {
            newKavKey = aNewKavKey;
            sourceArt.setArtkavkeyi( oldKavKey );
            targetArt.setArtkavkeyi( newKavKey );
            try {
              // false is passed as the last argument for every article; the returned count is
              // added to the afl total.
              rowCount += propertyCopier.copy( sourceArt, targetArt, atyKeyObj, false );
            } catch( Exception e ) {
              Logger.APPLICATION.error( 
                  "Failed to copy AFL for article: " + sourceArt + " -> "+ targetArt + ". Skipped copying properties for this article, because they already exist." ,e
              );
            }
          }
        }
      }
      logCount( rowCount, "Table afl: " );
      
    } else {
      
      // Set-based path. Each statement runs once per variant, with :1 the old kav key, :2 the new
      // one and :3 refDate, bound at indexes 0, 1 and 2.
      rowCount = 0;

      // set entries for new article catalog variant
      stringMap.clear();
      // Columns named in stringMap are replaced in the SELECT list by the given expression, and
      // all other columns are copied as they are. Here variant, version and date are set, and
      // artunjkeyi and artimpc become NULL.
      stringMap.add( "artkavkeyi", ":2" );
      stringMap.add( "artunjkeyi", "NULL" );
      stringMap.add( "artimpc", "NULL" );
      stringMap.add( "artvnrs", "1" );
      stringMap.add( "artdlad", ":3" );

      where = new StringBuilder( "INSERT INTO art ( " );
      where.append( mapFieldList( artData, null ) );
      where.append( " ) SELECT ");
      where.append( mapFieldList( artData, stringMap ) );
      where.append( " FROM art WHERE artkavkeyi = :1" );

      // Compiled once and executed per variant; getCount gives the rows inserted by each run.
      dstSqlAcc.compile( where.toString() );
      for ( idx = 0; idx < kavArray.size(); idx++ ) {
        oldKavKey = kavArray.get(idx);
        newKavKey = kavKeyMap.map( oldKavKey );
        dstSqlAcc.bind( 0, oldKavKey );
        dstSqlAcc.bind( 1, newKavKey );
        dstSqlAcc.bind( 2, refDate );
        dstSqlAcc.execute();
        rowCount += dstSqlAcc.getCount();
      }
      logCount( rowCount, "Table art: " );
      rowCount = 0;

      // set entries for new price catalog variant
      stringMap.clear();
      // Prices get the new variant, NULL prsunjkeyi and prsimpc, and refDate.
      stringMap.add( "prskavkeyi", ":2" );
      stringMap.add( "prsunjkeyi", "NULL" );
      stringMap.add( "prsimpc", "NULL" );
      stringMap.add( "prsdlad", ":3" );

      where = new StringBuilder( "INSERT INTO prs ( " );
      where.append( mapFieldList( prsData, null ) );
      where.append( " ) SELECT ");
      where.append( mapFieldList( prsData, stringMap ) );
      where.append( " FROM prs WHERE prskavkeyi = :1" );

      dstSqlAcc.compile( where.toString() );
      for ( idx = 0; idx < kavArray.size(); idx++ ) {
        oldKavKey = kavArray.get(idx);
        newKavKey = kavKeyMap.map( oldKavKey );
        dstSqlAcc.bind( 0, oldKavKey );
        dstSqlAcc.bind( 1, newKavKey );
        dstSqlAcc.bind( 2, refDate );
        dstSqlAcc.execute();
        rowCount += dstSqlAcc.getCount();
      }
      logCount( rowCount, "Table prs: " );


      rowCount = 0;
      stringMap.clear();
      // The NOT EXISTS filter skips a property when the target variant already has one for the
      // same article and field type. Only :1 and :2 appear, so no date is bound.
      stringMap.add( "aflkavkeyi", ":2" );
      stringMap.add( "aflimpc", "NULL" );

      where = new StringBuilder( "INSERT INTO afl ( " );
      where.append( mapFieldList( aflData, null ) );
      where.append( " ) SELECT ");
      where.append( mapFieldList( aflData, stringMap ) );
      where.append( " FROM afl a1 WHERE a1.aflkavkeyi = :1" );
      where.append( " AND NOT EXISTS ( SELECT 1 FROM afl a2 " );
      where.append( " WHERE a1.aflartkeyi = a2.aflartkeyi" );
      where.append(" AND a2.aflkavkeyi = :2 AND a1.aflftykeyi = a2.aflftykeyi )" );

      // Binds only the two variant keys; the statement has no :3.
      dstSqlAcc.compile( where.toString() );
      for ( idx = 0; idx < kavArray.size(); idx++ ) {
        oldKavKey = kavArray.get(idx);
        newKavKey = kavKeyMap.map( oldKavKey );
        dstSqlAcc.bind( 0, oldKavKey );
        dstSqlAcc.bind( 1, newKavKey );
        dstSqlAcc.execute();
        rowCount += dstSqlAcc.getCount();
      }
      logCount( rowCount, "Table afl: " );
      
      rowCount = 0;
      stringMap.clear();
      // Tag assignments of articles are copied per variant with only the variant key replaced.
      // This happens only on the set-based path.
      stringMap.add( "gozvarkeyi", ":2" );

      where = new StringBuilder( "INSERT INTO goz ( " );
      where.append( mapFieldList( gozData, null ) );
      where.append( " ) SELECT /*+ INDEX(goz goz_i3) */ ");
      where.append( mapFieldList( gozData, stringMap ) );
      where.append( " FROM goz WHERE goztyps = " );
      where.append( GenericTagAssignmentTypeEnum.TYPE_ART.type.value );
      where.append( " AND gozvarkeyi = :1" );

      // Same per-variant loop with two binds.
      dstSqlAcc.compile( where.toString() );
      for ( idx = 0; idx < kavArray.size(); idx++ ) {
        oldKavKey = kavArray.get(idx);
        newKavKey = kavKeyMap.map( oldKavKey );
        dstSqlAcc.bind( 0, oldKavKey );
        dstSqlAcc.bind( 1, newKavKey );
        dstSqlAcc.execute();
        rowCount += dstSqlAcc.getCount();
      }
      logCount( rowCount, "Table goz/afl: " );
      
    }
    
    // copy related lnk, pfl and osz entries

    //
    // number range and relations between catalog and articles
    //
    
    where = new StringBuilder( " FROM %T WHERE lnkmaskeyi = " );
    where.append( oldKatKey );
    where.append( " AND lnkmtys = " );
    where.append( LinkMasterTypeEnum.CATALOG.value );
    where.append( " AND lnktyps = " );
    where.append( LinkTypeEnum.ARTICLES.value );
    // Runs on both paths. The LnkData branch clears the link key and moves the master key from the
    // source catalog to newKatKey.
    logCount( copyTable( lnkData, null, where.toString(), 
        null, "/*+ INDEX(lnk lnk_i4) */"), "Table lnk(art/kat): " );

    //
    // reference relations between catalog variant and articles
    //
    
    where = new StringBuilder( " FROM %T WHERE lnkmaskeyi IN ( SELECT kavkeyi FROM kav WHERE ");
    where.append( "kavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " ) AND lnkmtys = " );
    where.append( LinkMasterTypeEnum.PROJECT_VARIANT.value );
    where.append( " AND lnktyps = " );
    where.append( LinkTypeEnum.ARTICLES.value );
    // Variant-level article links, with the master key mapped through kavKeyMap.
    logCount( copyTable( lnkData, null, where.toString(), null, "/*+ INDEX(lnk lnk_i4) */"),
      "Table lnk(art/kav): " );

    //
    // copy properties
    //
    
    rowCount = 0;
    
    // Price properties (pfltyps Price) are always copied set-based, with variant key and date
    // replaced.
    stringMap.clear();
    stringMap.add( "pflvarkeyi", ":2" );
    stringMap.add( "pfldlad", ":3" );

    where = new StringBuilder( "INSERT INTO pfl ( " );
    where.append( mapFieldList( pflData, null ) );
    where.append( " ) SELECT /*+ INDEX(PFL_i2) */ ");
    where.append( mapFieldList( pflData, stringMap ) );
    where.append( " FROM pfl WHERE pflvarkeyi = :1 AND pfltyps = " );
    where.append( GenericPropertyOwnerEnum.Price.value );
    
    // Three binds per variant: old key, new key and refDate.
    dstSqlAcc.compile( where.toString() );
    for ( idx = 0; idx < kavArray.size(); idx++ ) {
      oldKavKey = kavArray.get(idx);
      newKavKey = kavKeyMap.map( oldKavKey );
      dstSqlAcc.bind( 0, oldKavKey );
      dstSqlAcc.bind( 1, newKavKey );
      dstSqlAcc.bind( 2, refDate );
      dstSqlAcc.execute();
      rowCount += dstSqlAcc.getCount();
    }
    logCount( rowCount, "Table pfl(prs): " );
    
    //
    // media references to articles and prices
    //    

    rowCount = 0;
    // Media references with osztyps 210, selected per variant list. The OszData branch maps only
    // the variant key, since article keys are kept, and records each new osz key for sco.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(
          " FROM %T WHERE ( oszobjkeyi, oszvarkeyi, osztyps ) IN ( SELECT artkeyi, artkavkeyi, 210 FROM art WHERE artkavkeyi IN "
      );
      where.append( kavSelList[idx] ).append( " )" );
      rowCount += copyTable( oszData, null, where.toString(), 
          null, "/*+ INDEX(osz osz_i2) */" );
    }
    logCount( rowCount, "Table osz(art): " );
    
    // sco rows are looked up only when osz rows were copied, using the count from the loop just
    // above.
    if ( rowCount > 0 ) {
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE scooszkeyi IN " );
        where.append( "( SELECT /*+ Ordered INDEX(osz osz_i2) */ oszkeyi FROM art, osz WHERE artkavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND oszobjkeyi = artkeyi AND oszvarkeyi = artkavkeyi AND osztyps = 210 )" );
        rowCount += copyTable( scoData, null, where.toString(), 
            null, "/*+ INDEX(sco scooszkeyi_FK) */" );
      }
      logCount( rowCount, "Table sco(art): " );
    }

    // The same for osztyps 211, followed by their sco rows.
    rowCount = 0;
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(
          " FROM %T WHERE ( oszobjkeyi, oszvarkeyi, osztyps ) IN ( SELECT artkeyi, artkavkeyi, 211 FROM art WHERE artkavkeyi IN "
      );
      where.append( kavSelList[idx] ).append( " )" );
      rowCount += copyTable( oszData, null, where.toString(), 
          null, "/*+ INDEX(osz osz_i2) */" );
    }
    logCount( rowCount, "Table osz(prs): " );
    
    // Tests the osztyps 211 count just computed.
    if ( rowCount > 0 ) {
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE scooszkeyi IN " );
        where.append( "( SELECT /*+ Ordered INDEX(osz osz_i2) */ oszkeyi FROM art, osz WHERE artkavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND oszobjkeyi = artkeyi AND oszvarkeyi = artkavkeyi AND osztyps = 211 )" );
        rowCount += copyTable( scoData, null, where.toString(), 
            null, "/*+ INDEX(sco scooszkeyi_FK) */" );
      }
      logCount( rowCount, "Table sco(prs): " );
    }
    
  } // copyKatArticles
  
  // common function for copying of elements
  private void copyKatElements()
    throws ComoException {
    
    // Copies elements (pro) and their dependent rows. It runs after documents because page
    // elements map their document through dokKeyMap, and because abpKeyMap and defAbpKey, shared
    // with the document stage, are rebuilt here. proKeyMap is filled first, and nearly every later
    // table in this method maps through it.
    int rowCount = 0;
    StringBuilder where;
    int idx, abpKey, staKey;
    boolean copyAuf;
    short katSpes;
    
    ProData proData = new ProData();
    AezData aezData = new AezData();
    PezData pezData = new PezData();
    PpzData ppzData = new PpzData();
    LnkData lnkData = new LnkData();
    BozData bozData = new BozData();
    CozData cozData = new CozData();
    IcfData icfData = new IcfData();
    MlkData mlkData = new MlkData();
    BloData bloData = new BloData();
    PszData pszData = new PszData();
    ObzData obzData = new ObzData();
    WobData wobData = new WobData();
    OszData oszData = new OszData();
    ScoData scoData = new ScoData();
    PflData pflData = new PflData();
    
    // set plans
    
    katSpes = settings.sourceCatalog.getKatspes();
    // Discards the document plan map; the document wob rows were already processed in copyKatDocs.
    defAbpKey = 0; 
    abpKeyMap.clear();

    // case 1a: the element status is to be reset
    if ( settings.resetElementStatus ) {

      setProSta = true;
    }
    
    // case 1b: If a working plan is specified, its first status is used for the elements.
    // Elements bound to a plan not contained in the abpKeyMap get this default plan.
    if ( ( settings.elementWorkingPlan != null ) && ( settings.elementWorkingPlan.getAbpkeyi() != 0 ) ) {
      setProSta = true;
      defAbpKey = settings.elementWorkingPlan.getAbpkeyi();
      // As for documents, :1 appears twice and is bound once.
      srcSqlAcc.compile( "SELECT stakeys FROM sta WHERE staabpkeyi = :1 AND stanums = ( SELECT min( stanums ) FROM sta WHERE staabpkeyi = :1 )" );
      srcSqlAcc.bind( 0, defAbpKey );
      srcSqlAcc.execute();
      if ( srcSqlAcc.fetch() ) {
        staKey = srcSqlAcc.getShortValue(0);
      } else {
        defAbpKey = 0;
        throw new ComoException( "working plan (abp) not found", ErrorType.DB_ENTRY_NOT_FOUND );
      }
      srcSqlAcc.endSelect();
      abpKeyMap.add( defAbpKey, staKey );
    }
    
    // case 2: No replacement working plan is specified. We obtain all referenced working plans
    // and map each of them to its status with the lowest number; the first plan is the default.
    if ( setProSta && abpKeyMap.isEmpty() ) {
      abpKey = 0;
      staKey = 0;
      // Collects the plans of the catalog's element workflows (wobtyps 170), each with its
      // lowest-numbered status; the smallest plan key becomes defAbpKey.
      srcSqlAcc.compile( "SELECT staabpkeyi, stakeys FROM sta s1 WHERE staabpkeyi IN " +
        "(  SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(wob wob_i2) */ wobabpkeyi FROM pro, wob " +
        "WHERE prokatkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = 170 AND wobvarkeyi = prokavkeyi )" + 
        " AND stanums = ( SELECT min( stanums ) FROM sta s2 WHERE s2.staabpkeyi = s1.staabpkeyi ) ORDER BY staabpkeyi" );
      srcSqlAcc.bind( 0, oldKatKey );
      srcSqlAcc.execute();
      while ( srcSqlAcc.fetch() ) {
        abpKey = srcSqlAcc.getLongValue(0);
        staKey = srcSqlAcc.getShortValue(1);
        if ( defAbpKey == 0 ) {
          defAbpKey = abpKey;
        }
        abpKeyMap.add( abpKey, staKey );
      }
    }
    
    // Same job rule as for documents: only without a status reset and only for catalogs not locked
    // as done, closed or archived.
    if ( setProSta ) {
      copyAuf = false;
    } else if ( ( katSpes == KatspesEnum.CAT_LOCK_DONE.value ) ||
         ( katSpes == KatspesEnum.CAT_LOCK_CLOSED.value ) ||
         ( katSpes == KatspesEnum.CAT_LOCK_ARCHIVED.value ) ) {
      copyAuf = false;
    } else {
      copyAuf = true;
    }
    
    //
    // elements
    //    
    
    rowCount = 0;
    // Ordered by key, so a prospli reference to an element processed earlier maps. A reference to
    // an element not yet mapped is set to 0.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE prokavkeyi IN " );
      where.append( kavSelList[idx] );
      where.append( " ORDER BY prokeyi" );
      rowCount += copyTable( proData, null, where.toString(), null, "/*+ INDEX(pro prokavkeyi_FK) */" );
    }
    logCount( rowCount, "Table pro: " );
    
    //
    // element texts
    //
    
    rowCount = 0;
    // Element texts with blotyps 5. The BloData branch maps their object key through proKeyMap
    // when they are typed BLOB_PROMEM.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE blotyps = 5 AND blokavkeyi IN " );
      where.append( kavSelList[idx] );
      rowCount += copyTable( bloData, null, where.toString(), null, "/*+ INDEX(blo blokavkeyi_FK) */" );
    }
    logCount( rowCount, "Table blo(pro): " );
    
    // copy element properties
    
    where = new StringBuilder( " FROM %T WHERE ( pflobjkeyi, pfltyps, pflvarkeyi ) IN ");
    where.append( "( SELECT /*+ INDEX(pro pro_i2) */ prokeyi, " );
    where.append( GenericPropertyOwnerEnum.Element.value );
    where.append( ", prokavkeyi FROM pro WHERE prokatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // Matched on element key, owner type Element and variant. The PflData branch maps both the
    // variant and the element key.
    logCount( bulkCopyTable( pflData, null, where.toString(), null, "/*+ INDEX(pfl PK_PFL) */" ),
        "Table pfl(pro): " );
    
    // Article and price assignments of elements are copied only with the articles.
    if ( settings.copyArticles ) {

      //
      // article and price assignments of elements
      //
      
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE aezkavkeyi IN " );
        where.append( kavSelList[idx] );
        rowCount += copyTable( aezData, null, where.toString(), null, null );
      }
      logCount( rowCount, "Table aez: " );

      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE pezkavkeyi IN " );
        where.append( kavSelList[idx] );
        rowCount += copyTable( pezData, null, where.toString(), null, null );
      }
      logCount( rowCount, "Table pez: " );
    }
    
    where = new StringBuilder( " FROM %T WHERE ( bozobjkeyi, boztyps ) IN ( SELECT /*+ INDEX(pro pro_i2) */ prokeyi, 1 FROM pro WHERE prokatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // boz rows of type 1 whose element was copied get the new element key.
    logCount( copyTable( bozData, null, where.toString(), null, "/*+ INDEX(boz boz_i2) */" ), "Table boz(pro): " );
    
    //
    // assigned product variants
    //
    
    rowCount = 0;
    // A ppz row needs both its element and its sub element in proKeyMap.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE ppzkavkeyi IN " );
      where.append( kavSelList[idx] );
      rowCount += copyTable( ppzData, null, where.toString(), null, "/*+ INDEX(ppz ppzkavkeyi_FK) */" );
    }
    logCount( rowCount, "Table ppz: " );
    
    //
    // number range and relations between catalog and elements
    //
    
    where = new StringBuilder( " FROM %T WHERE lnkmaskeyi = " );
    where.append( oldKatKey );
    where.append( " AND lnkmtys = " );
    where.append( LinkMasterTypeEnum.CATALOG.value );
    where.append( " AND lnktyps = " );
    where.append( LinkTypeEnum.PRODUCTS.value );
    // For product links, the LnkData branch requires both linked elements to be mapped.
    logCount( copyTable( lnkData, null, where.toString(), null, "/*+ INDEX(lnk lnk_i4) */"),
        "Table lnk(pro/kat): " );

    //
    // reference relations between catalog variant and elements
    //
    
  
    where = new StringBuilder( " FROM %T WHERE lnkmaskeyi IN ( SELECT kavkeyi FROM kav WHERE ");
    where.append( "kavkatkeyi = ");
    where.append( oldKatKey );
    where.append( " ) AND lnkmtys = " );
    where.append( LinkMasterTypeEnum.PROJECT_VARIANT.value );
    where.append( " AND lnktyps = " );
    where.append( LinkTypeEnum.PRODUCTS.value );
    // Variant-level product links, with the master key mapped through kavKeyMap.
    logCount( copyTable( lnkData, null, where.toString(), null, "/*+ INDEX(lnk lnk_i4) */"),
      "Table lnk(pro/kav): " );

    //
    // Catchwords on element level
    //

    rowCount = 0;
    // Only coz types 0 and 170 are selected; the CozData branch maps their variant and element.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE cozkavkeyi IN " );
      where.append( kavSelList[idx] );
      where.append( " AND ( coztyps = 0 OR coztyps = 170 )" );
      rowCount += copyTable( cozData, null, where.toString(), null, "/*+ INDEX(coz cozkavkeyi_FK) */" );
    }
    logCount( rowCount, "Table coz: " );
    
    //
    // icf entries of elements
    //

    rowCount = 0;
    // The IcfData branch clears the key and maps variant and element.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE icfkavkeyi IN " );
      where.append( kavSelList[idx] );
      rowCount += copyTable( icfData, null, where.toString(), null, "/*+ INDEX(icf icfkavkeyi_FK) */" );
    }
    logCount( rowCount, "Table icf: " );
    
    //
    // mlk entries of elements
    //
    
    rowCount = 0;
    where = new StringBuilder( " FROM %T WHERE ( mlkprokeyi, mlkkavkeyi ) IN ( SELECT /*+ INDEX(pro pro_i2) */ prokeyi, prokavkeyi FROM pro WHERE prokatkeyi = ");
    where.append( oldKatKey );
    where.append(" )");
    // mlk rows are matched on element and variant, and both must map.
    logCount( copyTable( mlkData, null, where.toString(), null, null ), "Table mlk: " );
    
    //
    // assigned shop presentation
    //
    
    where = new StringBuilder( " FROM %T WHERE pszprokeyi IN ( SELECT /*+ INDEX(pro pro_i2) */ prokeyi FROM pro WHERE prokatkeyi = ");
    where.append( oldKatKey );
    where.append( " ) AND EXISTS ( SELECT 1 FROM sho WHERE shokeyi = psz.pszshokeyi )" );
    // Only presentations whose shop row still exists are selected. The shop key is remapped when
    // the shop was copied and kept otherwise.
    logCount( copyTable( pszData, null, where.toString(), null, "/*+ INDEX(psz pszprokeyi_FK) */"), "Table psz: " );
    
    // obz
    
    rowCount = 0;
    // Element assignments, type 170, need element and variant mapped.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(" FROM %T WHERE ( obzobjkeyi, obztyps, obzvarkeyi ) IN ");
      where.append( "( SELECT prokeyi, 170, prokavkeyi FROM pro WHERE prokavkeyi IN ");
      where.append( kavSelList[idx]).append( " )" );
      rowCount += copyTable( obzData, null, where.toString(), null, "/*+ INDEX(obz obz_i2) */" );
    }
    logCount( rowCount, "Table obz(pro): " );
    
    // wob
    
    rowCount = 0;
    // Matched on element key and type 170 without a variant, with DISTINCT over the elements. A
    // wob row reached twice is inserted once, because the WobData branch skips already mapped
    // keys.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(" FROM %T WHERE ( wobobjkeyi, wobtyps ) IN ");
      where.append( "( SELECT DISTINCT prokeyi, 170 FROM pro WHERE prokavkeyi IN ");
      where.append( kavSelList[idx]).append( " )" );
      rowCount += copyTable( wobData, null, where.toString(), null, "/*+ INDEX(wob wob_i2) */" );
    }
    logCount( rowCount, "Table wob(pro): " );

    // media references to elements

    rowCount = 0;
    // Element media references with osztyps 170; the OszData branch maps element and variant and
    // records new osz keys.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder(
          " FROM %T WHERE ( oszobjkeyi, oszvarkeyi, osztyps ) IN ( SELECT prokeyi, prokavkeyi, 170 FROM pro WHERE prokavkeyi IN "
      );
      where.append( kavSelList[idx] ).append( " )" );
      rowCount += copyTable( oszData, null, where.toString(), 
          null, "/*+ INDEX(osz osz_i2) */" );
    }
    logCount( rowCount, "Table osz(pro): " );
    
    // Tests the element osz count from the loop above.
    if ( rowCount > 0 ) {
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE scooszkeyi IN " );
        where.append( "( SELECT /*+ Ordered INDEX(osz osz_i2) */ oszkeyi FROM pro, osz WHERE prokavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND oszobjkeyi = prokeyi AND oszvarkeyi = prokavkeyi AND osztyps = 170 )" );
        rowCount += copyTable( scoData, null, where.toString(), 
            null, "/*+ INDEX(sco scooszkeyi_FK) */" );
      }
      logCount( rowCount, "Table sco(pro): " );
    }

    // copy workflow status only, if related plan is not replaced by a new plan
    if ( ( settings.elementWorkingPlan == null ) || ( settings.elementWorkingPlan.getAbpkeyi() == 0 ) ) {
      // Element status rows are copied only when no replacement element plan is given.
      WfsData wfsData = new WfsData();
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE wfswobkeyi IN ");
        where.append( "( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi FROM pro, wob WHERE prokavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = prokeyi AND wobtyps = 170 )" );
        rowCount += copyTable( wfsData, null, where.toString(), 
          null, "/*+ INDEX(wfs pk_wfs) */" );
      }
      logCount( rowCount, "Table wfs(pro): " );
    }
    
    // copy assigned jobs
    
    if ( copyAuf ) {
      
      // auf fills aufKeyMap, which the afn and aat copies that follow read.
      AufData aufData = new AufData();
      AatData aatData = new AatData();
      AfnData afnData = new AfnData();
      
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE aufwobkeyi IN ");
        where.append("( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) */ wobkeyi FROM pro, wob WHERE prokavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = prokeyi AND wobtyps = 170 )" );
        rowCount += copyTable( aufData, null, where.toString(), 
            null, "/*+ INDEX(auf aufwobkeyi_FK) */" );
      }
      logCount( rowCount, "Table auf(pro): " );

      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE afnaufkeyi IN ");
        where.append("( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi FROM pro, wob, auf WHERE prokavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = prokeyi AND wobtyps = 170 AND aufwobkeyi = wobkeyi )" );
        rowCount += copyTable( afnData, null, where.toString(), 
            null, "/*+ INDEX(afn afn_i2) */" );
      }
      logCount( rowCount, "Table afn(pro): " );
      
      rowCount = 0;
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder(" FROM %T WHERE aataufkeyi IN ");
        where.append("( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(wob wob_i2) INDEX(auf aufwobkeyi_FK) */ aufkeyi FROM pro, wob, auf WHERE prokavkeyi IN " );
        where.append( kavSelList[idx] );
        where.append( " AND wobobjkeyi = prokeyi AND wobtyps = 170 AND aufwobkeyi = wobkeyi )" );
        rowCount += copyTable( aatData, null, where.toString(), 
            null, "/*+ INDEX(aat aataufkeyi_FK) */" );
      }
      logCount( rowCount, "Table aat(pro): " );
    }
    
    // no workflow initialization, because elements are done or closed
    if ( ( katSpes == KatspesEnum.CAT_LOCK_DONE.value ) || ( katSpes == KatspesEnum.CAT_LOCK_CLOSED.value ) ) {
      // Workflows of elements in a catalog locked as done or closed are not initialized.
      setProSta = false;
    }
    
  } // copyKatElements
  
  // common function for copying of catalog components (mainly from kom table)
  private void copyKatComponents()
    throws ComoException {
    
    // Copies the components (kom) of the catalog's elements and their side tables, so it runs
    // after copyKatElements has filled proKeyMap. Local components carry a variant key and are
    // selected per variant list; global ones have komkavkeyi 0 and are selected through
    // globKomWhere. It fills komKeyMap and layKomArr, and layKomArr decides which component blobs
    // get their document placeholders rekeyed.
    StringBuilder where;
    String globKomWhere;
    int idx, komLoop;
    int rowCount = 0;
    
    KomData komData = new KomData();
    GkoData gkoData = new GkoData();
    KazData kazData = new KazData();
    BvwData bvwData = new BvwData();
    ThnData thnData = new ThnData();
    BloData bloData = new BloData();
    TczData tczData = new TczData();
   
    // copy related KOMs and BLOs
    
    where = new StringBuilder( " WHERE ( komprokeyi, komkavkeyi ) IN " );
    where.append( "( SELECT /*+ INDEX(pro pro_i2) */ prokeyi, 0 FROM pro WHERE prokatkeyi = ");
    where.append( oldKatKey );
    where.append( " )" );
    // Reused below as the WHERE part of subqueries on kom that pick the global components.
    globKomWhere = where.toString();
    
    // first pass allocates new keys, second pass inserts
    for ( komLoop = 0; komLoop < 2; komLoop++ ) {
      // local KOMs
      rowCount = 0;
      // Two passes. While insKom is false, the KomData branch only reserves keys. insKom is set
      // after the first pass's global select, so the second pass inserts local and global rows
      // under their reserved keys.
      for ( idx = 0; idx < kavSelList.length; idx++ ) {      
        where = new StringBuilder( " FROM %T WHERE komkavkeyi IN " );
        where.append( kavSelList[idx] );
        rowCount += copyTable( komData, null, where.toString(), null, "/*+ INDEX(kom komkavkeyi_FK) */" );
      }
      // The local count is logged only on the inserting pass.
      if ( insKom ) {
        logCount( rowCount, "Table kom/local: " );
      }
      // global KOMs
      where = new StringBuilder( " FROM %T" );
      where.append( globKomWhere );
      // Global components of the catalog's elements, with variant key 0.
      rowCount = copyTable( komData, null, where.toString(), null, "/*+ INDEX(kom kom_i2) */" );
      // From the second pass on, the KomData branch inserts.
      insKom = true;
    }
    // Logs the global count from the second pass.
    logCount( rowCount, "Table kom/global: " );
    
    // GKO
    rowCount = 0;
    // gko rows need both component and variant mapped.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE gkokavkeyi IN " );
      where.append( kavSelList[idx] );
      rowCount += copyTable( gkoData, null, where.toString(), 
        null, "/*+ INDEX(gko gkokavkeyi_FK) */" );
    }
    logCount( rowCount, "Table gko: " );
    
    // BVW, especially for local KOM
    rowCount = 0;
    // Local component media usages (bvwtyps 0), per variant list.
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE bvwkavkeyi IN " );
      where.append( kavSelList[idx] );
      where.append( " AND bvwtyps = 0" );
      rowCount += copyTable( bvwData, null, where.toString(), 
        null, "/*+ INDEX(bvw bvwkavkeyi_FK) */" );
    }
    logCount( rowCount, "Table bvw(kom/local): " );
    
    // BVW, especially for global KOM
    where = new StringBuilder( " FROM %T WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN " );
    where.append( "( SELECT /*+ INDEX(kom kom_i2) */ komkeyi, 0, 0 FROM kom" );
    where.append( globKomWhere );
    where.append( " )" );
    // Global component usages match with both type 0 and variant 0.
    rowCount = copyTable( bvwData, null, where.toString(), 
        null, "/*+ INDEX(bvw pk_bvw) */" );
    logCount( rowCount, "Table bvw(kom/global): " );
    
    // THN, especially for local KOM
    rowCount = 0;
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE thnkavkeyi IN " );
      where.append( kavSelList[idx] );
      where.append( " AND thntyps = 5" );
      // Local component thumbnails (thntyps 5).
      rowCount += copyTable( thnData, null, where.toString(), 
        null, null );
    }
    logCount( rowCount, "Table thn(kom/local): " );
    
    // THN, especially for global KOM
    where = new StringBuilder( " FROM %T WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN " );
    where.append( "( SELECT /*+ INDEX(kom kom_i2) */ komkeyi, 5, komkavkeyi FROM kom" );
    where.append( globKomWhere );
    where.append( " )" );
    // Global component thumbnails, matched on component key, type 5 and the component's own
    // variant key.
    rowCount = copyTable( thnData, null, where.toString(), 
        null, "/*+ INDEX(thn pk_thn) */" );
    logCount( rowCount, "Table thn(kom/global): " );
    
    // KAZ
    where = new StringBuilder( " FROM %T WHERE kazkomkeyi IN " );
    where.append( "( SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(kom kom_i2) */ komkeyi FROM ");
    where.append( "pro, kom WHERE prokatkeyi = " );
    where.append( oldKatKey );
    where.append( " and komprokeyi = prokeyi )" );
    // kaz rows are selected through all components of the catalog's elements.
    logCount( copyTable( kazData, null, where.toString(), 
        null, "/*+ INDEX(kaz kazkomkeyi_FK) */"), "Table kaz: " );
    
    // copy related BLOs
    
    // local BLOs
    rowCount = 0;
    for ( idx = 0; idx < kavSelList.length; idx++ ) {      
      where = new StringBuilder( " FROM %T WHERE blokavkeyi IN " );
      where.append( kavSelList[idx] );
      where.append( " AND blotyps = 2" );
      // Local component blobs (blotyps 2). The BloData branch maps them and, for components in
      // layKomArr, rekeys document placeholders.
      rowCount += copyTable( bloData, null, where.toString(), null, null );
    }
    logCount( rowCount, "Table blo(kom/local): " );
    
    // global BLOs
    where = new StringBuilder( " FROM %T WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN " );
    where.append( "( SELECT komkeyi, 2, 0 FROM kom" );
    where.append( globKomWhere );
    where.append( " )" );
    // Global component blobs with variant 0, handled by the same branch.
    rowCount = copyTable( bloData, null, where.toString(), 
        null, "/*+ Ordered */" );
    logCount( rowCount, "Table blo(kom/global): " );
    
    // TCZ
    where = new StringBuilder( " FROM %T WHERE tczcobkeyi IN " );
    where.append( "( SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(kom kom_i2) */ komkeyi FROM ");
    where.append( "pro, kom WHERE prokatkeyi = " );
    where.append( oldKatKey );
    where.append( " and komprokeyi = prokeyi )" );
    where.append( " AND tcztyps = " );
    where.append( LagoDbObjType.DBOBJTYPE_KOM.value );
    // Both tczcobkeyi and tcztobkeyi must be copied components; a non-zero variant must map too.
    logCount( copyTable( tczData, null, where.toString(), 
        null, "/*+ INDEX(tcz pk_tcz) */"), "Table tcz: " );
    
    // statistics about mapped document keys
    if ( dokMapCount > 0 ) {
      // The count was summed by mapDokKeys during the blob copies above; nothing is logged when no
      // placeholder changed.
      StringBuilder _info = new StringBuilder( "Document reference placeholders rekeyed: " );
      _info.append( dokMapCount );
      logger.log( _info.toString() );
    }

  } // copyKatComponents
  
  /**
   * Copies the document files stored in LFS server
   * @return Count of errors
   **/
  private int copyFiles() {
    
    // Copies the stored file of every collected dvf row and the preview of every collected dvs row
    // from the source key to the key found in dvfKeyMap or dvsKeyMap. It uses the file server
    // address and credentials from the settings. A negative result counts as one error and copying
    // continues, so the return value is the number of failed files.
    int oldKey, newKey;
    DvfKeyObj dvfKeyObj;
    DvsKeyObj dvsKeyObj;
    int errCount = 0;
    
    // One client serves both loops.
    LFSClient aLFSClient = new LFSClient();
    aLFSClient.setServlet( settings.lfsURL, settings.lfsUser, settings.lfsPasswd );
    for ( int idx = 0; idx < dvfKeyList.size(); idx++ ) {
      dvfKeyObj = dvfKeyList.get( idx );
      oldKey = dvfKeyObj.getDvfkeyi();
      newKey = dvfKeyMap.map( oldKey );
      // Document files keep their file type; only the key changes.
      if ( aLFSClient.copy( oldKey, FileTypes.TYPE_DOC.name, newKey, FileTypes.TYPE_DOC.name ) < 0 ) {
        errCount++;
      }
    }
    for ( int idx = 0; idx < dvsKeyList.size(); idx++ ) {
      dvsKeyObj = dvsKeyList.get( idx );
      oldKey = dvsKeyObj.getDvskeyi();
      newKey = dvsKeyMap.map( oldKey );
      // Spread preview files are copied the same way under the preview file type.
      if ( aLFSClient.copy( oldKey, FileTypes.TYPE_DOCPRV.name, newKey, FileTypes.TYPE_DOCPRV.name ) < 0 ) {
        errCount++;
      }
    }
    
    // The caller logs this count and throws nothing for it.
    return errCount;
  } // copyFiles
  
  //
  // generic copy methods
  //

  protected ProcessStatus processData( final AbstractDataSet dataSet )
      throws ComoException {

    // Called for each fetched row by the inherited table copy. It dispatches on the row type,
    // rewrites keys through the maps and allocates new keys where a table is renumbered. It
    // returns two flags: insert, cleared whenever a required parent was not copied, and repeat,
    // set only by the DvaData branch. Row types without a branch are inserted unchanged.
    ProcessStatus processStatus = new ProcessStatus();
    boolean insert = true;
    boolean repeat = false;
    // for mapping of key fields
    Integer mapKey = null;

    // Variants: filtered by type, then given a new key under the new catalog.
    if ( dataSet instanceof KavData ) {

      KavData kavData = (KavData) dataSet;
      int kvtKey = kavData.getKavkvtkeyi();
      // copy only variants, which are part of new created project
      if ( ( settings.variants != null ) && ( settings.variants.length > 0 ) ) {
        // With a variant list in the settings, only variants whose type is listed are copied; a
        // null or empty list copies all.
        insert = false;
        for ( int idx = 0; idx < settings.variants.length; idx++ ) {
          if ( settings.variants[idx].getKvtkeyi() == kvtKey ) {
            insert = true;
            break;
          }
        }
      }

      // Keys are allocated here rather than at insert, because later rows of this run look them up
      // in kavKeyMap and kvtKeyMap.
      if ( insert ) {

        // we need the new key here, because it is used in subsequent
        // processData calls
        kavData.setKavkatkeyi( newKatKey );
        // The old key is kept in kavkavkeyi of the new row before the key is cleared and
        // reallocated.
        kavData.setKavkavkeyi( kavData.getKavkeyi() );
        kavData.setKavkeyi( 0 );
        kavData.setKavimpc( "" );
        // newKey allocates through keySqlAcc, not through the insert cursor.
        DataHandler.newKey( kavData, keySqlAcc );

        kavKeyMap.add( kavData.getKavkavkeyi(), kavData.getKavkeyi() );
        kvtKeyMap.add( kvtKey, kavData.getKavkeyi() );

      }
    } else if ( dataSet instanceof KpzData ) {

      // A kpz row needs both its pav and its kav mapped; its date is reset to refDate.
      KpzData kpzData = (KpzData) dataSet;
      // reset date to current date
      kpzData.setKpzdlad( refDate );
      // The pav check runs first, but the kav check below still runs, so both keys are tried.
      mapKey = pavKeyMap.map( kpzData.getKpzpavkeyi() );
      if ( mapKey != null ) {
        kpzData.setKpzpavkeyi( mapKey );
      } else {
        insert = false;
      }
      mapKey = kavKeyMap.map( kpzData.getKpzkavkeyi() );
      if ( mapKey != null ) {
        kpzData.setKpzkavkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof PavData ) {

      // Every pav row of the catalog gets a new key and newKatKey.
      PavData pavData = (PavData) dataSet;
      int oldPavKey = pavData.getPavkeyi();

      // The old key is read before this line clears it.
      pavData.setPavkatkeyi( newKatKey );
      pavData.setPavkeyi( 0 );
      pavData.setPavimpc( "" );
      DataHandler.newKey( pavData, keySqlAcc );

      pavKeyMap.add( oldPavKey, pavData.getPavkeyi() );

    } else if ( dataSet instanceof StrData ) {

      // Every str row of the catalog gets a new key and newKatKey.
      StrData strData = (StrData) dataSet;
      int oldStrKey = strData.getStrkeyi();

      strData.setStrkatkeyi( newKatKey );
      strData.setStrkeyi( 0 );
      DataHandler.newKey( strData, keySqlAcc );
      strKeyMap.add( oldStrKey, strData.getStrkeyi() );

    } else if ( dataSet instanceof KvzData ) {

      KvzData kvzData = (KvzData) dataSet;

      // kvz rows only move to the new catalog; nothing else is mapped.
      kvzData.setKvzkatkeyi( newKatKey );

    } else if ( dataSet instanceof KkzData ) {

      KkzData kkzData = (KkzData) dataSet;

      // A kkz row of a variant that was not copied is skipped.
      mapKey = kavKeyMap.map( kkzData.getKkzkavkeyi() );
      if ( mapKey != null ) {
        kkzData.setKkzkavkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof ObzData ) {

      // Any assignment type other than document or element is treated as belonging to the catalog
      // and moved to newKatKey.
      ObzData obzData = (ObzData) dataSet;

      // workgroups / users
      if ( ( obzData.getObztyps() != ObjectUserAssignmentEnum.Document.value )
          && ( obzData.getObztyps() != ObjectUserAssignmentEnum.Element.value ) ) {

        // Also covers the explicit obztyps 2 rows selected in copyKatBasics.
        obzData.setObzobjkeyi( newKatKey );

      } else {

        // Documents / elements
        if ( obzData.getObztyps() == ObjectUserAssignmentEnum.Document.value ) {
          // Document and element assignments need their object and then their variant mapped; if
          // either fails, the row is skipped.
          mapKey = dokKeyMap.map( obzData.getObzobjkeyi() );
        } else {
          mapKey = proKeyMap.map( obzData.getObzobjkeyi() );
        }
        if ( mapKey != null ) {
          obzData.setObzobjkeyi( mapKey );
          mapKey = kavKeyMap.map( obzData.getObzvarkeyi() );
        }
        if ( mapKey != null ) {
          obzData.setObzvarkeyi( mapKey );
        } else {
          insert = false;
        }
      }

    } else if ( dataSet instanceof HirData ) {

      // Directory tree rows, handled in the two passes started by copyKatBasics.
      HirData hirData = (HirData) dataSet;
      int oldHirKey = hirData.getHirkeyi();

      // Looked up in both passes; insHir tells them apart.
      mapKey = hirKeyMap.map( oldHirKey );
      // first pass (see copyKatBasics): only allocate new keys
      if ( !insHir ) {

        // First pass: a key is reserved only for rows without a variant or with a copied variant.
        // A row fetched again in the first pass finds its key already mapped and is not given a
        // second one.
        if ( mapKey == null ) {

          // check variant key
          if ( ( hirData.getHirvarkeyi() == 0 ) || ( kavKeyMap.map( hirData.getHirvarkeyi() ) != null ) ) {

            hirData.setHirkeyi( 0 );
            DataHandler.newKey( hirData, keySqlAcc );
            hirKeyMap.add( oldHirKey, hirData.getHirkeyi() );
          }
        }
        // Nothing is inserted in the first pass.
        insert = false;

      } else {

        // second pass: use the allocated key
        if ( mapKey != null ) {
          hirData.setHirkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // Variant and parent keys are mapped in the insert pass. A parent that got no key in the
      // first pass suppresses the child.
      if ( insert && ( hirData.getHirvarkeyi() != 0 ) ) {
        mapKey = kavKeyMap.map( hirData.getHirvarkeyi() );
        if ( mapKey != null ) {
          hirData.setHirvarkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // Parent lookup through hirKeyMap; root rows with parent 0 skip it.
      if ( insert && ( hirData.getHirhirkeyi() != 0 ) ) {
        mapKey = hirKeyMap.map( hirData.getHirhirkeyi() );
        if ( mapKey != null ) {
          hirData.setHirhirkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      if ( insert ) {
        // Only catalog-owned tree rows move to the new catalog key; other master types keep their
        // master key.
        if ( hirData.getHirmtys() == HirMasterTypeEnum.MASTER_CATALOG.value ) {
          hirData.setHirmaskeyi( newKatKey );
        }
        hirData.setHirimpc( "" );
        hirData.setHirdlad( refDate );
      }

      if (insert) {
        // Search folders of the three listed destination types get their stored assignments
        // adjusted by CopySearchFolderUtils, which is told whether clusters are on. When it
        // reports a change, hirbezc, hirbnunamc and hirdefc are taken from the adjusted copy. This
        // runs only in the insert pass.
        switch ( HirDestinationTypeEnum.getEnum( hirData.getHirdtys() ) ) {
          case DEST_ARTICLEFOLDER:
          case DEST_PRODUCTFOLDER:
          case DEST_DOCUMENTFOLDER:
            SearchfolderContentLoader folderConfig = new SearchfolderContentLoader( locale, hirData, null,
                                                                                    new CriteriaContainerLoaderDataProviderLFC( keySqlAcc ),
                                                                                    new SearchAndThreadFolderContentDataProviderLFC( keySqlAcc, null, null ) );
            // The loader is built over keySqlAcc, so folder criteria are read through the key
            // cursor.
            boolean isChanged = CopySearchFolderUtils.fixAssignments( folderConfig,
                                                                      masterDataCache.getGlobalCentralConfigAccessor().isClustersOn() );
            if( isChanged ) {
              HirData tempHirData = folderConfig.getHirData();
              hirData.setHirbezc( tempHirData.getHirbezc() );
              hirData.setHirbnunamc( tempHirData.getHirbnunamc() );
              hirData.setHirdefc( tempHirData.getHirdefc() );
            }
            break;
          default:
            break;
        }
      }
    }
        
    else if ( dataSet instanceof ShoData ) {

      // Shops use the same two-pass scheme and checks as hir, with insSho, shoKeyMap and
      // shoshokeyi as the parent reference.
      ShoData shoData = (ShoData) dataSet;
      int oldShoKey = shoData.getShokeyi();

      mapKey = shoKeyMap.map( oldShoKey );
      // first pass (see copyKatBasics): only allocate new keys
      if ( !insSho ) {

        if ( mapKey == null ) {

          // check variant key
          if ( ( shoData.getShovarkeyi() == 0 ) || ( kavKeyMap.map( shoData.getShovarkeyi() ) != null ) ) {

            shoData.setShokeyi( 0 );
            DataHandler.newKey( shoData, keySqlAcc );
            shoKeyMap.add( oldShoKey, shoData.getShokeyi() );
          }
        }
        insert = false;

      } else {

        // second pass: use the allocated key
        if ( mapKey != null ) {
          shoData.setShokeyi( mapKey );
        } else {
          insert = false;
        }
      }

      if ( insert && ( shoData.getShovarkeyi() != 0 ) ) {
        mapKey = kavKeyMap.map( shoData.getShovarkeyi() );
        if ( mapKey != null ) {
          shoData.setShovarkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      if ( insert && ( shoData.getShoshokeyi() != 0 ) ) {
        mapKey = shoKeyMap.map( shoData.getShoshokeyi() );
        if ( mapKey != null ) {
          shoData.setShoshokeyi( mapKey );
        } else {
          insert = false;
        }
      }

      if ( insert ) {
        if ( shoData.getShomtys() == ShomtysEnum.MASTER_CATALOG.value ) {
          shoData.setShomaskeyi( newKatKey );
        }
        shoData.setShoimpc( "" );
        shoData.setShodlad( refDate );
      }

    } else if ( dataSet instanceof PltData ) {

      // The plt key is cleared for a fresh one, and the row is skipped when its variant was not
      // copied.
      PltData pltData = (PltData) dataSet;

      pltData.setPltkeyi( 0 );
      mapKey = kavKeyMap.map( pltData.getPltkavkeyi() );
      if ( mapKey != null ) {
        pltData.setPltkavkeyi( mapKey );
      } else {
        insert = false;
      }

    } 
    // attention: we have here two different types of channel assignments
    else if ( dataSet instanceof ChzData ) {

      // Two assignment types share this branch: project rows move to the new catalog, and document
      // rows map object and variant through the raw key maps. Any other type passes unchanged.
      ChzData chzData = (ChzData) dataSet;

      // The project rows are the ones copyKatBasics selects.
      if ( chzData.getChztyps() == ChannelAssignmentTypeEnum.PROJECT.value ) {
        chzData.setChzobjkeyi( newKatKey );
      } else if ( chzData.getChztyps() == ChannelAssignmentTypeEnum.DOCUMENT.value ) {
        chzData.setChzobjkeyi( dokKeyMap.getKeyMap().get( chzData.getChzobjkeyi() ) );
        chzData.setChzvarkeyi( kavKeyMap.getKeyMap().get( chzData.getChzvarkeyi() ) );
      }

    } else if ( dataSet instanceof DokData ) {

      // Documents: the variant must map, then key, catalog, layout variant and structure are
      // rewritten.
      DokData dokData = (DokData) dataSet;

      mapKey = kavKeyMap.map( dokData.getDokkavkeyi() );
      if ( mapKey != null ) {
        dokData.setDokkavkeyi( mapKey );
      } else {
        insert = false;
      }

      if ( insert ) {

        // A document already in dokKeyMap keeps its mapped key instead of getting another.
        int oldDokKey = dokData.getDokkeyi();
        mapKey = dokKeyMap.map( oldDokKey );
        if ( mapKey == null ) {
          dokData.setDokkeyi( 0 );
          DataHandler.newKey( dokData, keySqlAcc );
          dokKeyMap.add( oldDokKey, dokData.getDokkeyi() );
        } else {
          dokData.setDokkeyi( mapKey );
        }
        dokData.setDokkatkeyi( newKatKey );

        // Reserves a dva key through the key manager without inserting a dva row, and the DvaData
        // branch later inserts the layout variant under that key. Documents sharing a layout
        // variant share the reserved key.
        mapKey = dvaKeyMap.map( dokData.getDokdvakeyi() );
        if ( mapKey == null ) {
          int newDvaKey = keySqlAcc.getDb().getKeyMgr().newKey( keySqlAcc, "dva", "dvakeyi" );
          dvaKeyMap.add( dokData.getDokdvakeyi(), newDvaKey );
          dokData.setDokdvakeyi( newDvaKey );
        } else {
          dokData.setDokdvakeyi( mapKey );
        }

        // A structure that was not copied is cleared instead of blocking the document.
        if ( dokData.getDokstrkeyi() != 0 ) {
          mapKey = strKeyMap.map( dokData.getDokstrkeyi() );
          if ( mapKey != null ) {
            dokData.setDokstrkeyi( mapKey );
          } else {
            dokData.setDokstrkeyi( 0 );
          }
        }

        // dokkopi records the source document key. Version and change counters restart at 1, and
        // dokbenc and dokimpc are blanked.
        dokData.setDokkopi( oldDokKey );
        dokData.setDokbenc( "" );
        dokData.setDokdlad( refDate );
        dokData.setDokvnrs( (short) 1 );
        dokData.setDokchgs( (short) 1 );
        dokData.setDokimpc( "" );

        // Each configured field name is blanked with an empty string.
        if ( settings.documentFieldsToClear != null ) {
          for ( int idx = 0; idx < settings.documentFieldsToClear.length; idx++ )
          {
            dokData.setString( settings.documentFieldsToClear[idx], "" );
          }
        }

      }

    } else if ( dataSet instanceof DvaData ) {

      // Layout variants: the first call per row inserts under the reserved key, and repeated calls
      // add one variant per additional name.
      DvaData dvaData = (DvaData) dataSet;

      // check, if layout variant has to be copied
      mapKey = dokKeyMap.map( dvaData.getDvadokkeyi() );
      // Only layout variants of copied documents are inserted; dvachgs restarts at 1.
      if ( mapKey != null ) {
        dvaData.setDvadokkeyi( mapKey );
        dvaData.setDvachgs( (short) 1 );
      } else {
        insert = false;
      }

      // create additional layout variants for copied project or document (do
      // not consume existing key here)
      if ( insert ) {
        // First call for a row: takes the key reserved in the DokData branch and remembers the
        // variant's name in dvaBez. A variant without a reserved key is skipped.
        if ( dvaBez.isEmpty() ) {
          // check layout variant translations keys
          mapKey = dvaKeyMap.map( dvaData.getDvakeyi() );
          if ( mapKey != null ) {
            dvaData.setDvakeyi( mapKey );
            dvaBez = dvaData.getDvabezc();
          } else {
            insert = false;
          }
        } else {
          // check, if layout variant is equal to definition layout variant
          if ( settings.additionalLayoutVariants[dvaIdx].equals( dvaBez ) ) {
            // Repeated call whose configured name equals the source variant's name: nothing is
            // inserted, but dvaIdx still advances. This path is reached only after repeat was set,
            // which required a non-null name array with dvaIdx in range.
            insert = false;
          } else {
            // Any other name gets a new variant with a fresh key, recorded in newDvaArr for the
            // dvf rows that copyKatDocs adds.
            dvaData.setDvakeyi( 0 );
            DataHandler.newKey( dvaData, keySqlAcc );
            newDvaArr.add( dvaData.getDvakeyi() );
            dvaData.setDvabezc( settings.additionalLayoutVariants[dvaIdx] );
          }
          dvaIdx++;
        }
        // repeat asks for the same row again while names remain; otherwise the state is cleared
        // for the next row. Example: source name DE with names EN and FR gives three calls, DE
        // under the reserved key and EN and FR under new keys. A source variant with an empty name
        // never repeats.
        if ( !dvaBez.isEmpty() && ( settings.additionalLayoutVariants != null ) && ( dvaIdx < settings.additionalLayoutVariants.length ) ) {
          repeat = true;
        } else {
          dvaBez = "";
          dvaIdx = 0;
        }
      }

    } else if ( dataSet instanceof DpgData ) {

      // Spreads: both document and variant must map; configured page fields are then blanked.
      DpgData dpgData = (DpgData) dataSet;

      mapKey = dokKeyMap.map( dpgData.getDpgdokkeyi() );
      // The variant is mapped twice: once for the check and once for the value.
      if ( ( mapKey == null ) || ( kavKeyMap.map( dpgData.getDpgkavkeyi() ) == null ) ) {
        insert = false;
      } else {
        dpgData.setDpgdokkeyi( mapKey );
        dpgData.setDpgkavkeyi( kavKeyMap.map( dpgData.getDpgkavkeyi() ) );
        dpgData.setDpgimpc( "" );

        if ( settings.pageFieldsToClear != null ) {
          for ( int idx = 0; idx < settings.pageFieldsToClear.length; idx++ )
          {
            dpgData.setString( settings.pageFieldsToClear[idx], "" );
          }
        }

      }

    } else if ( dataSet instanceof RfaData ) {

      // rfa rows need document and variant mapped, and then get a new or already mapped key.
      RfaData rfaData = (RfaData) dataSet;

      mapKey = dokKeyMap.map( rfaData.getRfadokkeyi() );
      if ( mapKey != null ) {
        rfaData.setRfadokkeyi( mapKey );
        mapKey = kavKeyMap.map( rfaData.getRfakavkeyi() );
      }
      if ( mapKey != null ) {
        rfaData.setRfakavkeyi( mapKey );
      } else {
        insert = false;
      }

      // A key already in rfaKeyMap is reused rather than allocated again.
      if ( insert ) {

        int oldRfaKey = rfaData.getRfakeyi();
        mapKey = rfaKeyMap.map( oldRfaKey );
        if ( mapKey == null ) {
          rfaData.setRfakeyi( 0 );
          DataHandler.newKey( rfaData, keySqlAcc );
          rfaKeyMap.add( oldRfaKey, rfaData.getRfakeyi() );
        } else {
          rfaData.setRfakeyi( mapKey );
        }

      }

    } else if ( dataSet instanceof OdzData ) {

      // odz rows map the variant first and then the object key through rfaKeyMap, so they are
      // correct only for rfa-owned rows, which is what copyKatDocs selects.
      OdzData odzData = (OdzData) dataSet;

      // When the variant does not map, the object lookup is skipped and the row is dropped.
      mapKey = kavKeyMap.map( odzData.getOdzvarkeyi() );
      if ( mapKey != null ) {
        // note: setting is only done correctly, when call is from RFA copy
        odzData.setOdzvarkeyi( mapKey );
        mapKey = rfaKeyMap.map( odzData.getOdzobjkeyi() );
      }
      if ( mapKey != null ) {
        odzData.setOdzobjkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof DvfData ) {

      // dvf rows need variant and layout variant mapped, and every copied row gets a new key.
      DvfData dvfData = (DvfData) dataSet;

      mapKey = kavKeyMap.map( dvfData.getDvfkavkeyi() );
      if ( mapKey != null ) {
        dvfData.setDvfkavkeyi( mapKey );
        mapKey = dvaKeyMap.map( dvfData.getDvfdvakeyi() );
      }
      if ( mapKey != null ) {
        // The old key is kept for dvfKeyMap before the key field is cleared.
        int oldDvfKey = dvfData.getDvfkeyi();
        if ( settings.copyDocumentFiles ) {
          // The key object is taken before the key is cleared, so it holds the source key that
          // copyFiles later maps through dvfKeyMap.
          dvfKeyList.add( dvfData.createKeyObj() );
        }
        dvfData.setDvfkeyi( 0 );
        DataHandler.newKey( dvfData, keySqlAcc );
        dvfKeyMap.add( oldDvfKey, dvfData.getDvfkeyi() );

        dvfData.setDvfdvakeyi( mapKey );
        dvfData.setDvfbenc( "" );
        // if document files are copied, then set DVF version number to 1
        if ( settings.copyDocumentFiles && ( dvfData.getDvfvnrs() > 0 ) ) {
          // Example: with files copied, version 5 becomes 1 and version 0 stays 0; without files,
          // every version becomes 0.
          dvfData.setDvfvnrs( (short) 1 );
        } else {
          dvfData.setDvfvnrs( (short) 0 );
        }
        dvfData.setDvfdlad( refDate );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof DpcData ) {

      // dpc rows need variant and layout variant mapped.
      DpcData dpcData = (DpcData) dataSet;

      mapKey = kavKeyMap.map( dpcData.getDpckavkeyi() );
      if ( mapKey != null ) {
        dpcData.setDpckavkeyi( mapKey );
        mapKey = dvaKeyMap.map( dpcData.getDpcdvakeyi() );
      }
      if ( mapKey != null ) {
        dpcData.setDpcdvakeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof DvsData ) {

      // dvs rows follow the dvf rule: the source key is collected for file copying, a new key is
      // allocated and the version is set to 0.
      DvsData dvsData = (DvsData) dataSet;

      mapKey = kavKeyMap.map( dvsData.getDvskavkeyi() );
      if ( mapKey != null ) {
        dvsData.setDvskavkeyi( mapKey );
        mapKey = dvaKeyMap.map( dvsData.getDvsdvakeyi() );
      }
      if ( mapKey != null ) {
        // Held for dvsKeyMap before the key field is cleared.
        int oldDvsKey = dvsData.getDvskeyi();
        if ( settings.copyDocumentFiles ) {
          dvsKeyList.add( dvsData.createKeyObj() );
        }
        dvsData.setDvskeyi( 0 );
        DataHandler.newKey( dvsData, keySqlAcc );
        dvsKeyMap.add( oldDvsKey, dvsData.getDvskeyi() );

        dvsData.setDvsdvakeyi( mapKey );
        dvsData.setDvsvnrs( (short) 0 );
      } else {
        insert = false;
      }
    }

    else if ( dataSet instanceof DveData ) {

      // dve rows need the document, the variant and the second variant key dvekvekeyi mapped, the
      // last one also through kavKeyMap.
      DveData dveData = (DveData) dataSet;

      mapKey = dokKeyMap.map( dveData.getDvedokkeyi() );
      if ( mapKey != null ) {
        dveData.setDvedokkeyi( mapKey );
        mapKey = kavKeyMap.map( dveData.getDvekavkeyi() );
      }
      if ( mapKey != null ) {
        dveData.setDvekavkeyi( mapKey );
        // Each step runs only if the previous one mapped.
        mapKey = kavKeyMap.map( dveData.getDvekvekeyi() );
      }
      if ( mapKey != null ) {
        dveData.setDvekvekeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof PagData ) {

      // pag rows need pav and document mapped. A zero kav key is allowed, but a non-zero one that
      // does not map leaves mapKey null, and the row is skipped.
      PagData pagData = (PagData) dataSet;

      mapKey = pavKeyMap.map( pagData.getPagpavkeyi() );
      if ( mapKey != null ) {
        pagData.setPagpavkeyi( mapKey );
        mapKey = dokKeyMap.map( pagData.getPagdokkeyi() );
      }
      if ( mapKey != null ) {
        pagData.setPagdokkeyi( mapKey );
        // kav key is optional
        if ( pagData.getPagkavkeyi() != 0 ) {
          // A failed lookup here leaves mapKey null, which the test below turns into a skip.
          mapKey = kavKeyMap.map( pagData.getPagkavkeyi() );
          if ( mapKey != null ) {
            pagData.setPagkavkeyi( mapKey );
          }
        }
      }
      if ( mapKey == null ) {
        insert = false;
      }

    }

    else if ( dataSet instanceof CxoData ) {

      // cxo rows only need their pav mapped.
      CxoData cxoData = (CxoData) dataSet;

      mapKey = pavKeyMap.map( cxoData.getCxopavkeyi() );
      if ( mapKey != null ) {
        cxoData.setCxopavkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof WobData ) {

      // Workflow rows of documents and elements.
      WobData wobData = (WobData) dataSet;

      // The object key maps through dokKeyMap for document workflows and through proKeyMap for all
      // others.
      if ( wobData.getWobtyps() == WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation ) {
        mapKey = dokKeyMap.map( wobData.getWobobjkeyi() );
      } else {
        mapKey = proKeyMap.map( wobData.getWobobjkeyi() );
      }
      if ( mapKey != null ) {
        wobData.setWobobjkeyi( mapKey );
      } else {
        insert = false;
      }
      // A zero variant key is allowed; a non-zero one must map.
      if ( insert && ( wobData.getWobvarkeyi() != 0 ) ) {
        mapKey = kavKeyMap.map( wobData.getWobvarkeyi() );
        if ( mapKey != null ) {
          wobData.setWobvarkeyi( mapKey );
        } else {
          insert = false;
        }
      }
      if ( insert ) {

        int oldWobKey = wobData.getWobkeyi();
        // A wob whose source key is already mapped is not inserted a second time.
        mapKey = wobKeyMap.map( oldWobKey );
        if ( mapKey == null ) {
          wobData.setWobkeyi( 0 );
          DataHandler.newKey( wobData, keySqlAcc );
          wobKeyMap.add( oldWobKey, wobData.getWobkeyi() );
        } else {
          // Duplicate rows are dropped here, after the object key was already rewritten.
          insert = false;
        }

      }

      if ( insert ) {

        // Every new document wob key goes into dokWobArr, which the WfsData branch uses to pick
        // the document or the element reset flag.
        if ( wobData.getWobtyps() == WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation ) {
          dokWobArr.add( wobData.getWobkeyi() );
          if ( setDokSta ) {
            dokWobKeyList.add( wobData.createKeyObj() );
            // A plan found in abpKeyMap keeps its plan and gets that plan's first status. Any
            // other plan is replaced by defAbpKey with wobzplkeyi cleared and gets that plan's
            // first status. Example: defAbpKey 7 with first status 2 and a row on plan 12 outside
            // the map gives plan 7, status 2. With defAbpKey 0 and no mapping, the status is left
            // unchanged.
            mapKey = abpKeyMap.map( wobData.getWobabpkeyi() );
            if ( mapKey == null ) {
              wobData.setWobabpkeyi( defAbpKey );
              wobData.setWobzplkeyi( 0 );
              mapKey = abpKeyMap.map( defAbpKey );
            }
            if ( mapKey != null ) {
              wobData.setWobstakeys( (short) mapKey.intValue() );
            }
          }

        } else {
          // Same plan and status rule for elements, using the map rebuilt in copyKatElements.
          if ( setProSta ) {

            proWobKeyList.add( wobData.createKeyObj() );
            mapKey = abpKeyMap.map( wobData.getWobabpkeyi() );
            if ( mapKey == null ) {
              wobData.setWobabpkeyi( defAbpKey );
              wobData.setWobzplkeyi( 0 );
              mapKey = abpKeyMap.map( defAbpKey );
            }
            if ( mapKey != null ) {
              wobData.setWobstakeys( (short) mapKey.intValue() );
            }
          }
        }
      }

    } else if ( dataSet instanceof WfsData ) {

      // Status rows need their wob mapped; a reset then clears the current status date.
      WfsData wfsData = (WfsData) dataSet;

      mapKey = wobKeyMap.map( wfsData.getWfswobkeyi() );
      if ( mapKey != null ) {
        wfsData.setWfswobkeyi( mapKey );
      } else {
        insert = false;
      }
      // reset workflow states
      if ( insert ) {
        // Decides which reset setting applies to this status row.
        boolean reset = false;

        // Document workflows follow resetDocumentStatus, all others resetElementStatus.
        if ( dokWobArr.contains( wfsData.getWfswobkeyi() ) ) {
          reset = settings.resetDocumentStatus;
        } else {
          reset = settings.resetElementStatus;
        }

        // A reset moves the value of wfsetid into wfsetad and sets wfsetid to emptyDate.
        if ( reset ) {
          wfsData.setWfsetad( wfsData.getWfsetid() );
          wfsData.setWfsetid( emptyDate );
        }
      }

    } else if ( dataSet instanceof AufData ) {

      // Each job with a copied workflow gets a new key, recorded for afn and aat.
      AufData aufData = (AufData) dataSet;

      mapKey = wobKeyMap.map( aufData.getAufwobkeyi() );
      if ( mapKey != null ) {

        // The old key is read before this branch clears it.
        int oldAufKey = aufData.getAufkeyi();
        aufData.setAufkeyi( 0 );
        DataHandler.newKey( aufData, keySqlAcc );
        aufKeyMap.add( oldAufKey, aufData.getAufkeyi() );

        aufData.setAufwobkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof AfnData ) {

      AfnData afnData = (AfnData) dataSet;

      mapKey = aufKeyMap.map( afnData.getAfnaufkeyi() );
      if ( mapKey != null ) {
        afnData.setAfnaufkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof AatData ) {

      // aat rows need their job mapped. The variant key is optional, and the object key is mapped
      // by attachment type, document or element, and left unchanged for any other type.
      AatData aatData = (AatData) dataSet;

      mapKey = aufKeyMap.map( aatData.getAataufkeyi() );
      if ( mapKey != null ) {
        aatData.setAataufkeyi( mapKey );
        // A zero variant key is kept; a non-zero one must map.
        if ( aatData.getAatvarkeyi() != 0 ) {
          mapKey = kavKeyMap.map( aatData.getAatvarkeyi() );
          if ( mapKey != null ) {
            aatData.setAatvarkeyi( mapKey );
          } else {
            insert = false;
          }
        }
        // job belongs to document
        if ( aatData.getAattyps() == JobAttachmentEnum.Document.value ) {
          // Document attachments map through dokKeyMap; element attachments below map through
          // proKeyMap.
          mapKey = dokKeyMap.map( aatData.getAatobjkeyi() );
          if ( mapKey != null ) {
            aatData.setAatobjkeyi( mapKey );
          } else {
            insert = false;
          }

          // job belongs to element
        } else if ( aatData.getAattyps() == JobAttachmentEnum.Element.value ) {
          mapKey = proKeyMap.map( aatData.getAatobjkeyi() );
          if ( mapKey != null ) {
            aatData.setAatobjkeyi( mapKey );
          } else {
            insert = false;
          }
        }
      } else {
        insert = false;
      }

    }

    else if ( dataSet instanceof KdrData ) {

      // Every kdr row of the catalog gets a new key and newKatKey. kdrofgs 1 becomes 0, kdrdord,
      // kdrdrdd and kdrdcpd are set to emptyDate, and the four counters are zeroed.
      KdrData kdrData = (KdrData) dataSet;

      int oldKdrKey = kdrData.getKdrkeyi();
      kdrData.setKdrkatkeyi( newKatKey );
      kdrData.setKdrkeyi( 0 );
      DataHandler.newKey( kdrData, keySqlAcc );

      kdrKeyMap.add( oldKdrKey, kdrData.getKdrkeyi() );

      // reset ofgs == 1 to ofgs = 0
      if ( kdrData.getKdrofgs() == 1 ) {
        // Any other kdrofgs value is kept.
        kdrData.setKdrofgs( (short) 0 );
      }
      kdrData.setKdrdlad( refDate );
      kdrData.setKdrdord( emptyDate );
      kdrData.setKdrdrdd( emptyDate );
      kdrData.setKdrdcpd( emptyDate );

      // reset statuses in new project
      kdrData.setKdrplci( 0 );
      kdrData.setKdruwci( 0 );
      kdrData.setKdrfwci( 0 );
      kdrData.setKdrswci( 0 );

    } else if ( dataSet instanceof VdzData ) {

      // vdz rows need their variant and their kdr row mapped.
      VdzData vdzData = (VdzData) dataSet;

      mapKey = kavKeyMap.map( vdzData.getVdzkavkeyi() );
      if ( mapKey != null ) {
        vdzData.setVdzkavkeyi( mapKey );
        mapKey = kdrKeyMap.map( vdzData.getVdzkdrkeyi() );
      }
      if ( mapKey != null ) {
        vdzData.setVdzkdrkeyi( mapKey );
      } else {
        insert = false;
      }
    }
    // from this table only lines related to copied art are selected
    else if ( dataSet instanceof ArtData ) {

      // Keeps artkeyi and moves the article to the new variant, resetting artimpc, artvnrs,
      // artdlad, artkopi and artunjkeyi. With articleScope set, the scope rules for the article's
      // type are applied when scope info exists for that type.
      ArtData artData = (ArtData) dataSet;

      mapKey = kavKeyMap.map( artData.getArtkavkeyi() );
      if ( mapKey != null ) {
        artData.setArtkavkeyi( mapKey );
        artData.setArtimpc( "" );
        artData.setArtvnrs( (short) 1 );
        artData.setArtdlad( refDate );
        artData.setArtkopi( 0 );
        artData.setArtunjkeyi( 0 );

        // Reuses the atyKey field for the lookup, overwriting its type key per row.
        if ( articleScope != null ) {
          atyKey.setAtykeyi( artData.getArtatykeyi() );
          ScopeInfo scopeInfo = masterDataCache.getArticleScopeInfo( atyKey );
          if ( scopeInfo != null ) {
            articleScope.processScope( scopeInfo, artData, copyScopes );
          }
        }

      } else {
        insert = false;
      }
    }
    // as for art, the lines related to the copied prices are selected
    else if ( dataSet instanceof PrsData ) {

      // Prices move to the new variant with reset fields. With priceScope set, the article type
      // comes from artAtyKeyMap, and a price whose article has no type or type 0 is not inserted.
      PrsData prsData = (PrsData) dataSet;

      mapKey = kavKeyMap.map( prsData.getPrskavkeyi() );
      if ( mapKey != null ) {
        prsData.setPrskavkeyi( mapKey );
        prsData.setPrsimpc( "" );
        prsData.setPrsunjkeyi( 0 );
        prsData.setPrsdlad( refDate );

        // priceScope is null on the set-based path, where prices are not copied row by row.
        if ( priceScope != null ) {
          mapKey = artAtyKeyMap.map( prsData.getPrsartkeyi() );
          if ( ( mapKey != null ) && ( mapKey.intValue() != 0 ) ) {
            atyKey.setAtykeyi( mapKey );
            ScopeInfo scopeInfo = masterDataCache.getPriceScopeInfo( atyKey );
            if ( scopeInfo != null ) {
              priceScope.processScope( scopeInfo, prsData, copyScopes );
            }
          } else {
            insert = false;
          }
        }

      } else {
        insert = false;
      }
    } else if ( dataSet instanceof AflData ) {

      // afl rows move to the new variant with a blank import field and refDate.
      AflData aflData = (AflData) dataSet;

      mapKey = kavKeyMap.map( aflData.getAflkavkeyi() );
      if ( mapKey != null ) {
        aflData.setAflkavkeyi( mapKey );
        aflData.setAflimpc( "" );
        aflData.setAfldlad( refDate );
      } else {
        insert = false;
      }
    } else if ( dataSet instanceof LnkData ) {

      // Links: the key is cleared, and the master, element and variant keys are mapped by link
      // type.
      LnkData lnkData = (LnkData) dataSet;

      // Cleared so the insert allocates a new key.
      lnkData.setLnkkeyi( 0 );
      // Catalog links move to newKatKey only when they point at the source catalog; variant links
      // need a mapped variant.
      if ( lnkData.getLnkmtys() == LinkMasterTypeEnum.CATALOG.value ) {
        if ( lnkData.getLnkmaskeyi() == oldKatKey ) {
          lnkData.setLnkmaskeyi( newKatKey );
        }
      } else if ( lnkData.getLnkmtys() == LinkMasterTypeEnum.PROJECT_VARIANT.value ) {
        mapKey = kavKeyMap.map( lnkData.getLnkmaskeyi() );
        if ( mapKey != null ) {
          lnkData.setLnkmaskeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // For product links, both source and destination elements must be mapped.
      if ( insert ) {
        if ( lnkData.getLnktyps() == LinkTypeEnum.PRODUCTS.value ) {
          mapKey = proKeyMap.map( lnkData.getLnksobkeyi() );
          if ( mapKey != null ) {
            lnkData.setLnksobkeyi( mapKey );
            mapKey = proKeyMap.map( lnkData.getLnkdobkeyi() );
          }
          if ( mapKey != null ) {
            lnkData.setLnkdobkeyi( mapKey );
          }
          if ( mapKey == null ) {
            insert = false;
          }
        }
      }

      // A non-zero lnkkavkeyi must map too.
      if ( insert && ( lnkData.getLnkkavkeyi() != 0 ) ) {
        mapKey = kavKeyMap.map( lnkData.getLnkkavkeyi() );
        if ( mapKey != null ) {
          lnkData.setLnkkavkeyi( mapKey );
        } else {
          insert = false;
        }
      }

    }

    else if ( dataSet instanceof ProData ) {

      // Elements: page elements first need their document; then variant, key, structure and split
      // references are rewritten.
      ProData proData = (ProData) dataSet;
      int oldProKey = proData.getProkeyi();

      // Page elements (KIND_PAGE) belong to a document through promaskeyi and are skipped when the
      // document was not copied. Doc-only copies also reset the listed flag, number and area
      // fields.
      if ( proData.getProtyps() == ElementKindEnum.KIND_PAGE.value ) {

        mapKey = dokKeyMap.map( proData.getPromaskeyi() );
        if ( mapKey != null ) {
          proData.setPromaskeyi( mapKey );
        } else {
          insert = false;
        }

        // These resets apply only to page elements in doc-only copies.
        if ( settings.copyOnlyDocStuff ) {
          proData.setPropfgs( (short) 0 );
          proData.setProsnrs( (short) 0 );
          proData.setProflgi( 0 );
          proData.setProaraf( 0.0D );
          proData.setProarrf( 0.0D );
        }

      }

      if ( insert ) {
        mapKey = kavKeyMap.map( proData.getProkavkeyi() );
        if ( mapKey != null ) {
          proData.setProkavkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      if ( insert ) {

        // prorefs restarts at 0 for every copied element.
        proData.setProrefs( (short) 0 );

        // An element already in proKeyMap keeps its mapped key.
        mapKey = proKeyMap.map( oldProKey );
        if ( mapKey == null ) {
          proData.setProkeyi( 0 );
          DataHandler.newKey( proData, keySqlAcc );
          proKeyMap.add( oldProKey, proData.getProkeyi() );
        } else {
          proData.setProkeyi( mapKey );
        }

        proData.setProkatkeyi( newKatKey );

        // A structure that was not copied is cleared instead of blocking the element.
        if ( proData.getProstrkeyi() != 0 ) {
          mapKey = strKeyMap.map( proData.getProstrkeyi() );
          if ( mapKey != null ) {
            proData.setProstrkeyi( mapKey );
          } else {
            proData.setProstrkeyi( 0 );
          }
        }

        // prospli maps only to elements processed earlier in this run; otherwise it is cleared.
        if ( proData.getProspli() != 0 ) {
          mapKey = proKeyMap.map( proData.getProspli() );
          if ( mapKey != null ) {
            proData.setProspli( mapKey );
          } else {
            proData.setProspli( 0 );
          }
        }

        proData.setProunjkeyi( 0 );

        // prokopi records the source element. propoli keeps a non-zero value and otherwise also
        // gets the source key.
        proData.setProkopi( oldProKey );
        if ( proData.getPropoli() == 0 ) {
          proData.setPropoli( oldProKey );
        }

        // Without articles, the article and price references are cleared.
        if ( !settings.copyArticles ) {
          proData.setProartkeyi( 0 );
          proData.setProprsnums( (short) 0 );
        }
        proData.setProimpc( "" );
        proData.setProvnrs( (short) 1 );
        proData.setProdlad( refDate );
        proData.setProakzs( (short) 1 );

        // Each configured element field is blanked with an empty string.
        if ( settings.elementFieldsToClear != null ) {
          for ( int idx = 0; idx < settings.elementFieldsToClear.length; idx++ )
          {
            proData.setString( settings.elementFieldsToClear[idx], "" );
          }
        }

      }

    } else if ( dataSet instanceof AezData ) {

      // aez rows need variant and element mapped.
      AezData aezData = (AezData) dataSet;

      mapKey = kavKeyMap.map( aezData.getAezkavkeyi() );
      if ( mapKey != null ) {
        aezData.setAezkavkeyi( mapKey );
        mapKey = proKeyMap.map( aezData.getAezprokeyi() );
      }
      if ( mapKey != null ) {
        aezData.setAezprokeyi( mapKey );
        aezData.setAezimpc( "" );
      } else {
        insert = false;
      }
    } else if ( dataSet instanceof PezData ) {

      // pez rows need variant and element mapped.
      PezData pezData = (PezData) dataSet;

      mapKey = kavKeyMap.map( pezData.getPezkavkeyi() );
      if ( mapKey != null ) {
        pezData.setPezkavkeyi( mapKey );
        mapKey = proKeyMap.map( pezData.getPezprokeyi() );
      }
      if ( mapKey != null ) {
        pezData.setPezprokeyi( mapKey );
      } else {
        insert = false;
      }
    } else if ( dataSet instanceof BozData ) {

      // boz rows need their element mapped.
      BozData bozData = (BozData) dataSet;

      mapKey = proKeyMap.map( bozData.getBozobjkeyi() );
      if ( mapKey != null ) {
        bozData.setBozobjkeyi( mapKey );
      } else {
        insert = false;
      }
    } else if ( dataSet instanceof PpzData ) {

      // ppz rows need the variant, the element and then the sub element mapped.
      PpzData ppzData = (PpzData) dataSet;

      mapKey = kavKeyMap.map( ppzData.getPpzkavkeyi() );
      if ( mapKey != null ) {
        ppzData.setPpzkavkeyi( mapKey );
        mapKey = proKeyMap.map( ppzData.getPpzprokeyi() );
      }
      if ( mapKey != null ) {
        ppzData.setPpzprokeyi( mapKey );
      } else {
        insert = false;
      }
      // The sub element is checked only after the element and variant mapped.
      if ( insert ) {
        mapKey = proKeyMap.map( ppzData.getPpzsubkeyi() );
        if ( mapKey != null ) {
          ppzData.setPpzsubkeyi( mapKey );
        } else {
          insert = false;
        }
      }
    } else if ( dataSet instanceof CozData ) {

      // Catchword rows typed 0 or element map variant and element.
      CozData cozData = (CozData) dataSet;

      // Rows of other types pass unchanged.
      if ( ( cozData.getCoztyps() == 0 ) || ( cozData.getCoztyps() == CatchwordAssignmentTypeEnum.ELEMENT.value ) ) {
        mapKey = kavKeyMap.map( cozData.getCozkavkeyi() );
        if ( mapKey != null ) {
          cozData.setCozkavkeyi( mapKey );
          mapKey = proKeyMap.map( cozData.getCozobjkeyi() );
        }
        if ( mapKey != null ) {
          cozData.setCozobjkeyi( mapKey );
        } else {
          insert = false;
        }
      }
    } else if ( dataSet instanceof IcfData ) {

      IcfData icfData = (IcfData) dataSet;

      // Cleared so the insert allocates a new key.
      icfData.setIcfkeyi( 0 );

      mapKey = kavKeyMap.map( icfData.getIcfkavkeyi() );
      if ( mapKey != null ) {
        icfData.setIcfkavkeyi( mapKey );
        mapKey = proKeyMap.map( icfData.getIcfprokeyi() );
      }
      if ( mapKey != null ) {
        icfData.setIcfprokeyi( mapKey );
      } else {
        insert = false;
      }
    } else if ( dataSet instanceof MlkData ) {

      // mlk rows need variant and element mapped.
      MlkData mlkData = (MlkData) dataSet;

      mapKey = kavKeyMap.map( mlkData.getMlkkavkeyi() );
      if ( mapKey != null ) {
        mlkData.setMlkkavkeyi( mapKey );
        mapKey = proKeyMap.map( mlkData.getMlkprokeyi() );
      }
      if ( mapKey != null ) {
        mlkData.setMlkprokeyi( mapKey );
      } else {
        insert = false;
      }
    } else if ( dataSet instanceof LovData ) {

      // lov rows need variant and element mapped. A non-zero component key must map through
      // komKeyMap, and a non-zero object key must be a copied element or document; any other
      // lovtyps skips the row.
      LovData lovData = (LovData) dataSet;

      lovData.setLovkeyi( 0 );

      mapKey = kavKeyMap.map( lovData.getLovkavkeyi() );
      if ( mapKey != null ) {
        lovData.setLovkavkeyi( mapKey );
        mapKey = proKeyMap.map( lovData.getLovprokeyi() );
      }
      if ( mapKey != null ) {
        lovData.setLovprokeyi( mapKey );
      } else {
        insert = false;
      }

      // The component check runs only when a component is referenced.
      if ( insert && ( lovData.getLovkomkeyi() != 0 ) ) {
        mapKey = komKeyMap.map( lovData.getLovkomkeyi() );
        if ( mapKey != null ) {
          lovData.setLovkomkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // Object references of any type other than element or document are dropped.
      if ( insert && ( lovData.getLovobjkeyi() != 0 ) ) {
        if ( lovData.getLovtyps() == LagoDbObjType.DBOBJTYPE_PRO.value ) {
          mapKey = proKeyMap.map( lovData.getLovobjkeyi() );
        } else if ( lovData.getLovtyps() == LagoDbObjType.DBOBJTYPE_DOK.value ) {
          mapKey = dokKeyMap.map( lovData.getLovobjkeyi() );
        } else {
          mapKey = null;
        }
        if ( mapKey != null ) {
          lovData.setLovobjkeyi( mapKey );
        } else {
          insert = false;
        }
      }
    }

    else if ( dataSet instanceof BloData ) {

      // Blobs: the object key maps by blob type, the variant key if non-zero, and layout blobs may
      // be rekeyed.
      BloData bloData = (BloData) dataSet;

      // Component blobs map through komKeyMap and element blobs through proKeyMap. Any other type
      // leaves mapKey null and is skipped.
      if ( bloData.getBlotyps() == BlobTypeEnum.BLOB_KOMKOM.value ) {
        mapKey = komKeyMap.map( bloData.getBloobjkeyi() );
      } else if ( bloData.getBlotyps() == BlobTypeEnum.BLOB_PROMEM.value ) {
        mapKey = proKeyMap.map( bloData.getBloobjkeyi() );
      }
      if ( mapKey != null ) {
        bloData.setBloobjkeyi( mapKey );
      } else {
        insert = false;
      }

      // Global component blobs have variant 0 and skip this check.
      if ( insert && ( bloData.getBlokavkeyi() != 0 ) ) {
        mapKey = kavKeyMap.map( bloData.getBlokavkeyi() );
        if ( mapKey != null ) {
          bloData.setBlokavkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // replace document keys in layout objects
      if ( insert && ( bloData.getBlotyps() == BlobTypeEnum.BLOB_KOMKOM.value ) && ( textFactory != null ) ) {
        // Only blobs of the text, layout and logo components collected in layKomArr are parsed,
        // and only when textFactory is set up. The lookup uses the new component key written
        // above.
        if ( layKomArr.find( bloData.getBloobjkeyi() ) >= 0 ) {
          mapDokKeys( bloData );
        }
      }

    }

    else if ( dataSet instanceof PszData ) {

      // Shop presentations need their element mapped; the variant is optional.
      PszData pszData = (PszData) dataSet;

      mapKey = proKeyMap.map( pszData.getPszprokeyi() );
      if ( mapKey != null ) {
        pszData.setPszprokeyi( mapKey );
      } else {
        insert = false;
      }
      if ( insert && ( pszData.getPszkavkeyi() != 0 ) ) {
        mapKey = kavKeyMap.map( pszData.getPszkavkeyi() );
        if ( mapKey != null ) {
          pszData.setPszkavkeyi( mapKey );
        } else {
          insert = false;
        }
      }
      // A shop that was not copied leaves pszshokeyi as it is rather than skipping the row.
      if ( insert ) {
        // allow missing foreign key
        mapKey = shoKeyMap.map( pszData.getPszshokeyi() );
        if ( mapKey != null ) {
          pszData.setPszshokeyi( mapKey );
        }
      }

    }

    else if ( dataSet instanceof KomData ) {

      // Components, handled in the two passes of copyKatComponents.
      KomData komData = (KomData) dataSet;
      int oldKomKey = komData.getKomkeyi();
      // The source variant is also written to komkaci below; global components have 0 here.
      int oldKavKey = komData.getKomkavkeyi();

      // Looked up in both passes; insKom tells them apart.
      mapKey = komKeyMap.map( oldKomKey );
      // first pass (see copyKatComponents): only allocate new keys
      if ( !insKom ) {

        // First pass: a key is reserved only when the element was copied and any non-zero variant
        // was copied. Unless master page components are requested, komspes must also be below 4.
        if ( mapKey == null ) {

          // element missing? => do not insert
          mapKey = proKeyMap.map( komData.getKomprokeyi() );
          // An element that was not copied means no key is reserved.
          if ( mapKey == null ) {
            insert = false;
          }
          // variant missing? => do not insert
          if ( insert && ( oldKavKey != 0 ) ) {
            mapKey = kavKeyMap.map( oldKavKey );
            if ( mapKey == null ) {
              insert = false;
            }
          }

          // copy of master page components
          if ( insert ) {
            // With copyMasterPageComponents off, components with komspes 4 or higher get no key
            // and so are not copied.
            if ( !settings.copyMasterPageComponents ) {
              if ( komData.getKomspes() >= 4 ) {
                insert = false;
              }
            }
          }

          // The reserved key is recorded before anything is inserted.
          if ( insert ) {
            komData.setKomkeyi( 0 );
            DataHandler.newKey( komData, keySqlAcc );
            komKeyMap.add( oldKomKey, komData.getKomkeyi() );
          }
        }
        // Never inserted in the first pass.
        insert = false;

      } else {
        // second pass: use the allocated key
        if ( mapKey != null ) {
          komData.setKomkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // In the insert pass the variant is mapped again for the value written to the row.
      if ( insert && ( oldKavKey != 0 ) ) {
        mapKey = kavKeyMap.map( oldKavKey );
        if ( mapKey != null ) {
          komData.setKomkavkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      if ( insert ) {

        // The element mapping was checked when the key was reserved and is looked up again here.
        komData.setKomprokeyi( proKeyMap.map( komData.getKomprokeyi() ) );

        // A document that was not copied is cleared together with komplas.
        if ( komData.getKomdokkeyi() != 0 ) {
          mapKey = dokKeyMap.map( komData.getKomdokkeyi() );
          if ( mapKey != null ) {
            komData.setKomdokkeyi( mapKey );
          } else {
            komData.setKomdokkeyi( 0 );
            komData.setKomplas( (short) 0 );

          }
        }

        // komunjkeyi is cleared for every copy.
        komData.setKomunjkeyi( 0 );

        // komkopi and komkaci keep the source key and variant.
        komData.setKomkopi( oldKomKey );
        komData.setKomkaci( oldKavKey );

        // kompoli keeps a non-zero value and otherwise gets the source key.
        if ( komData.getKompoli() == 0 ) {
          komData.setKompoli( oldKomKey );
        }

        komData.setKomimpc( "" );
        komData.setKomvnrs( (short) 1 );
        komData.setKomdlad( refDate );

        // Text, layout and logo components are recorded for placeholder rekeying of their blobs;
        // addUni keeps each key once.
        if ( ( komData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value )
            || ( komData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value )
            || ( komData.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value ) ) {
          layKomArr.addUni( komData.getKomkeyi() );
        }

      }
    } else if ( dataSet instanceof GkoData ) {

      // gko rows need component and variant mapped.
      GkoData gkoData = (GkoData) dataSet;

      mapKey = komKeyMap.map( gkoData.getGkokomkeyi() );
      if ( mapKey != null ) {
        gkoData.setGkokomkeyi( mapKey );
        mapKey = kavKeyMap.map( gkoData.getGkokavkeyi() );
      }
      if ( mapKey != null ) {
        gkoData.setGkokavkeyi( mapKey );
      } else {
        insert = false;
      }

    } else if ( dataSet instanceof BvwData ) {

      // Component and dvf usages map by type, and other types are skipped. A zero variant is
      // allowed for global components, while a non-zero variant that does not map leaves mapKey
      // null and skips the row.
      BvwData bvwData = (BvwData) dataSet;

      // BVW_DVF rows depend on dvfKeyMap from copyKatDocs.
      if ( bvwData.getBvwtyps() == MediaUsageTypeEnum.BVW_KOM.value ) {
        mapKey = komKeyMap.map( bvwData.getBvwobjkeyi() );
      } else if ( bvwData.getBvwtyps() == MediaUsageTypeEnum.BVW_DVF.value ) {
        mapKey = dvfKeyMap.map( bvwData.getBvwobjkeyi() );
      }
      if ( mapKey != null ) {
        bvwData.setBvwobjkeyi( mapKey );
        // for global components, there is no related kav key
        if ( bvwData.getBvwkavkeyi() != 0 ) {
          mapKey = kavKeyMap.map( bvwData.getBvwkavkeyi() );
          if ( mapKey != null ) {
            bvwData.setBvwkavkeyi( mapKey );
          }
        }
      }
      // Also catches an unmapped variant from the lookup above.
      if ( mapKey == null ) {
        insert = false;
      }
    }

    // thumbnails of components and layout variants
    else if ( dataSet instanceof ThnData ) {

      // Component thumbnails map through komKeyMap and dvf thumbnails through dvaKeyMap by layout
      // variant key. A non-zero variant that does not map skips a component thumbnail, and an
      // unmapped variant always skips a dvf thumbnail.
      ThnData thnData = (ThnData) dataSet;

      // Thumbnails of other types leave mapKey null and are skipped.
      if ( thnData.getThntyps() == ThumbtypEnum.THN_KOM.value ) {
        mapKey = komKeyMap.map( thnData.getThnobjkeyi() );
        if ( mapKey != null ) {
          thnData.setThnobjkeyi( mapKey );
          // for global components, there is no related kav key
          if ( thnData.getThnkavkeyi() != 0 ) {
            mapKey = kavKeyMap.map( thnData.getThnkavkeyi() );
            if ( mapKey != null ) {
              thnData.setThnkavkeyi( mapKey );
            }
          }
        }

      } else if ( thnData.getThntyps() == ThumbtypEnum.THN_DVF.value ) {
        // The object key of a dvf thumbnail is the layout variant key.
        mapKey = dvaKeyMap.map( thnData.getThnobjkeyi() );
        if ( mapKey != null ) {
          thnData.setThnobjkeyi( mapKey );
          mapKey = kavKeyMap.map( thnData.getThnkavkeyi() );
          if ( mapKey != null ) {
            thnData.setThnkavkeyi( mapKey );
          }
        }
      }

      // Covers every failed lookup in the branches above.
      if ( mapKey == null ) {
        insert = false;
      }
    } else if ( dataSet instanceof KazData ) {

      // kaz rows need the component mapped, and a non-zero variant must map too.
      KazData kazData = (KazData) dataSet;

      mapKey = komKeyMap.map( kazData.getKazkomkeyi() );
      if ( mapKey != null ) {
        kazData.setKazkomkeyi( mapKey );
        if ( kazData.getKazkavkeyi() != 0 ) {
          mapKey = kavKeyMap.map( kazData.getKazkavkeyi() );
          if ( mapKey != null ) {
            kazData.setKazkavkeyi( mapKey );
          }
        }
      }
      if ( mapKey == null ) {
        insert = false;
      }
    } else if ( dataSet instanceof TczData ) {

      // tcz rows need both components mapped, and a non-zero variant must map too.
      TczData tczData = (TczData) dataSet;

      // The second component is looked up only when the first mapped.
      mapKey = komKeyMap.map( tczData.getTczcobkeyi() );
      if ( mapKey != null ) {
        tczData.setTczcobkeyi( mapKey );
        mapKey = komKeyMap.map( tczData.getTcztobkeyi() );
      }
      if ( mapKey != null ) {
        tczData.setTcztobkeyi( mapKey );
      }

      // The variant check runs only after both components mapped.
      if ( mapKey != null ) {
        // for global components, there is no related kav key
        if ( tczData.getTczvarkeyi() != 0 ) {
          mapKey = kavKeyMap.map( tczData.getTczvarkeyi() );
          if ( mapKey != null ) {
            tczData.setTczvarkeyi( mapKey );
          }
        }
      }
      if ( mapKey == null ) {
        insert = false;
      }
    }

    else if ( dataSet instanceof PflData ) {

      // Catalog properties move to newKatKey. Variant and variant-type properties map through
      // kavKeyMap, and element properties map variant and element. Other owner types pass
      // unchanged.
      PflData pflData = (PflData) dataSet;

      // Catalog properties need no lookup.
      if ( pflData.getPfltyps() == GenericPropertyOwnerEnum.Catalog.value ) {
        pflData.setPflobjkeyi( newKatKey );
      } else if ( ( pflData.getPfltyps() == GenericPropertyOwnerEnum.CatalogVariant.value )
          || ( pflData.getPfltyps() == GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value ) ) {
        mapKey = kavKeyMap.map( pflData.getPflobjkeyi() );
        if ( mapKey != null ) {
          pflData.setPflobjkeyi( mapKey );
        } else {
          insert = false;
        }
      } else if ( pflData.getPfltyps() == GenericPropertyOwnerEnum.Element.value ) {
        mapKey = kavKeyMap.map( pflData.getPflvarkeyi() );
        if ( mapKey != null ) {
          pflData.setPflvarkeyi( mapKey );
          mapKey = proKeyMap.map( pflData.getPflobjkeyi() );
        }
        if ( mapKey != null ) {
          pflData.setPflobjkeyi( mapKey );
        } else {
          insert = false;
        }
      }
    }

    // note: oszobjkeyi may be artkeyi, prokeyi or prskeyi
    else if ( dataSet instanceof OszData ) {

      // Only element, article and price references are copied; any other type is skipped. All
      // three need the variant mapped, element references also the element key, and each copied
      // row gets a new key recorded for sco.
      OszData oszData = (OszData) dataSet;

      // Article and price references keep their object key, since article keys are not renumbered.
      if ( ( oszData.getOsztyps() == LagoDbObjType.DBOBJTYPE_PRO.value )
          || ( oszData.getOsztyps() == LagoDbObjType.DBOBJTYPE_ART.value )
          || ( oszData.getOsztyps() == LagoDbObjType.DBOBJTYPE_PRS.value ) ) {

        mapKey = kavKeyMap.map( oszData.getOszvarkeyi() );
        if ( mapKey != null ) {
          oszData.setOszvarkeyi( mapKey );
        } else {
          insert = false;
        }
      } else {
        insert = false;
      }

      // Only element references have their object key remapped.
      if ( insert ) {
        if ( oszData.getOsztyps() == LagoDbObjType.DBOBJTYPE_PRO.value ) {
          mapKey = proKeyMap.map( oszData.getOszobjkeyi() );
          if ( mapKey != null ) {
            oszData.setOszobjkeyi( mapKey );
          } else {
            insert = false;
          }
        }
      }

      // The new key is recorded so sco rows can follow.
      if ( insert ) {
        int oldOszKey = oszData.getOszkeyi();
        oszData.setOszkeyi( 0 );
        DataHandler.newKey( oszData, keySqlAcc );
        oszKeyMap.add( oldOszKey, oszData.getOszkeyi() );
      }
    } else if ( dataSet instanceof ScoData ) {

      // sco rows of element type map their element; all sco rows need their osz mapped.
      ScoData scoData = (ScoData) dataSet;

      if ( scoData.getScotyps() == LagoDbObjType.DBOBJTYPE_PRO.value ) {
        mapKey = proKeyMap.map( scoData.getScoobjkeyi() );
        if ( mapKey != null ) {
          scoData.setScoobjkeyi( mapKey );
        } else {
          insert = false;
        }
      }

      // An osz row that was not copied drops its sco rows.
      if ( insert ) {
        mapKey = oszKeyMap.map( scoData.getScooszkeyi() );
        if ( mapKey != null ) {
          scoData.setScooszkeyi( mapKey );
        } else {
          insert = false;
        }
      }
    }

    // The flags go back to the caller, which inserts the row and, with repeat set, hands it in
    // again.
    processStatus.setInsert( insert );
    processStatus.setRepeat( repeat );

    return processStatus;
  }

  /**
   * @see com.drasalor.lago.lfc.catalog.ICatalogCopierDB#copy(CatalogCopySettings)
   */
  @Override
  public KatData copy( final CatalogCopySettings newSettings )
      throws ComoException {

    // Runs a whole copy and returns settings.sourceCatalog, which by then carries the new
    // catalog's key and its mapped variant and pav keys. The stages run in the order of their key
    // dependencies. Any failure is reported to the progress monitor and rethrown as a
    // ComoException. The two cursors opened here are always closed, and the caller's cursor stays
    // open.
    StringBuilder _info;

    // Settings are required; nothing runs without them.
    if ( newSettings == null ) {
      throw new IllegalArgumentException( "Settings must not be null" );
    }
    // Copying files needs a non-empty file server address.
    if ( newSettings.copyDocumentFiles && ( newSettings.lfsURL == null || newSettings.lfsURL.isEmpty() ) ) {
      throw new IllegalArgumentException( "lfsURL must be set for copying of document files" );
    }

    // Kept in a field so every stage and processData read the same settings.
    settings = newSettings;

    // The source key is taken before copyKatBasics overwrites katkeyi in the same object.
    oldKatKey = newSettings.sourceCatalog.getKatkeyi();
    newKatKey = 0;
    defAbpKey = 0;
    setDokSta = false;
    setProSta = false;
    insKom = false;
    insHir = false;
    insSho = false;

    // All per-run state is reset so one instance can run several copies in turn; keys left over
    // from an earlier run would map rows into that run's catalog.
    dokWobKeyList.clear();
    proWobKeyList.clear();
    dvfKeyList.clear();
    dvsKeyList.clear();
    kavSelList = null;

    kavKeyMap.clear();
    strKeyMap.clear();
    dokKeyMap.clear();
    dvaKeyMap.clear();
    dvfKeyMap.clear();
    dvsKeyMap.clear();
    proKeyMap.clear();
    komKeyMap.clear();
    abpKeyMap.clear();
    kvtKeyMap.clear();
    pavKeyMap.clear();
    hirKeyMap.clear();
    shoKeyMap.clear();
    aufKeyMap.clear();
    kdrKeyMap.clear();
    wobKeyMap.clear();
    rfaKeyMap.clear();
    oszKeyMap.clear();
    dokWobArr.clear();
    layKomArr.clear();
    newDvaArr.clear();
    artAtyKeyMap.clear();
    copyScopes = null;
    articleScope = null;
    priceScope = null;

    dokMapCount = 0;
    dvaBez = "";
    dvaIdx = 0;

    textFactory = null;

    _info = new StringBuilder( "Start copying of catalog (katkeyi=" );
    _info.append( oldKatKey );
    _info.append( ") to " );
    _info.append( newSettings.sourceCatalog.getKatbezc() );

    // One step each for catalog, documents, articles, elements, components, workflow and files.
    // Doc-only copies start at 4 (catalog, documents, workflow, files). Example: doc-only, without
    // files and with workflow, gives 4 minus 1, so 3 steps.
    int totalSteps = 7;
    if ( settings.copyOnlyDocStuff ) {
      totalSteps = 4;
    }
    else {
      if ( !settings.copyArticles ) {
        totalSteps--;
      }
      if ( !settings.copyComponents ) {
        totalSteps--;
      }
    }
    if ( !settings.copyDocumentFiles ) {
      totalSteps--;
    }
    // Read once, so step counting and workflow initialization agree.
    boolean workflowEnabled = LagoFeature.WORKFLOW.isVisible();
    if (!workflowEnabled) {
      totalSteps--;
    }
    
    // Incremented before each beginTask, so the first step shows as 1.
    int step = 0;
    
    // Every progress call in this method is guarded, because beginTask itself does not check for
    // null.
    if ( progressMonitor != null ) {
      beginTask( CopyResId.ProgressMessage_CopyingProject, ++step, totalSteps );
    }
    logger.log( _info.toString() );

    // The sort flag is set before any key is added; the BloData branch looks keys up with find.
    layKomArr.setSortFlag( true );

    try {

      // Source reads and key allocation get cursors of their own from the caller's database,
      // separate from the insert cursor dstSqlAcc.
      srcSqlAcc = dstSqlAcc.getDb().getCursor();
      keySqlAcc = dstSqlAcc.getDb().getCursor();
      // Hands the read and write cursors to the inherited table copy.
      setCursors( srcSqlAcc, dstSqlAcc );
      // The master data cache works through the key cursor; the scope and search folder code use
      // it.
      masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor( keySqlAcc );
      // Enables placeholder rekeying of layout blobs for this run.
      initTextFactory();

      // Taken from the database once, so all copied rows share one date.
      refDate = dstSqlAcc.getCurrentDate();

      // copy general catalog data
      copyKatBasics();

      // copy documents
      if ( progressMonitor != null ) {
        beginTask( CopyResId.ProgressMessage_CopyingDocuments, ++step, totalSteps );
      }
      copyKatDocs();

      // Doc-only copies stop after documents. Otherwise elements and lov rows are always copied,
      // and articles and components only on request.
      if ( ! settings.copyOnlyDocStuff ) {
        
        if ( settings.copyArticles ) {
          if ( progressMonitor != null ) {
            beginTask( CopyResId.ProgressMessage_CopyingArticles, ++step, totalSteps );
          }
          copyKatArticles();
        }

        if ( progressMonitor != null ) {
          beginTask( CopyResId.ProgressMessage_CopyingElements, ++step, totalSteps );
        }
        copyKatElements();

        if ( settings.copyComponents ) {
          if ( progressMonitor != null ) {
            beginTask( CopyResId.ProgressMessage_CopyingComponents, ++step, totalSteps );
          }
          copyKatComponents();
        }
        
        // Declared here because the lov copy below is the only table copied directly in this
        // method.
        int rowCount = 0;
        StringBuilder where;
        
        // lov rows come last because they map variant, element, component and document keys.
        LovData lovData = new LovData();
        for ( int idx = 0; idx < kavSelList.length; idx++ ) {      
          where = new StringBuilder( " FROM %T WHERE lovkavkeyi IN " );
          where.append( kavSelList[idx] );
          rowCount += copyTable( lovData, null, where.toString(), 
              null, "/*+ INDEX(lov lovkavkeyi_FK) */" );
        }
        logCount( rowCount, "Table lov: " );

      }
      
      // initialize workflows bound to documents and elements
      if ( workflowEnabled && progressMonitor != null ) {
        beginTask( CopyResId.ProgressMessage_InitWorkflow, ++step, totalSteps );
      }
      // Workflows are initialized only when the workflow feature is visible and a reset or new
      // plan was requested; the file server client from the settings is handed to Workflow.
      if (workflowEnabled && (setDokSta || setProSta)) {

        // Set up with the same address and credentials as copyFiles.
        LFSClient aLFSClient = new LFSClient();
        aLFSClient.setServlet( settings.lfsURL, settings.lfsUser, settings.lfsPasswd );
        
        Workflow workFlow;
        WobKeyObj[] wobKeys;
        
        // Works on the caller's cursor, so it sees the rows inserted above.
        workFlow = new Workflow( dstSqlAcc, aLFSClient, settings.lfsUser );
        
        // Document and element workflows are initialized in separate calls, each with its own key
        // list.
        if ( setDokSta ) {         
          wobKeys = dokWobKeyList.toArray( new WobKeyObj[ dokWobKeyList.size() ] );
          workFlow.initWorkflow( wobKeys );
          _info = new StringBuilder( "Initialized workflow for " );
          _info.append( wobKeys.length );
          _info.append( " documents" );
          logger.log( _info.toString() );
        }
        if ( setProSta ) {
          wobKeys = proWobKeyList.toArray( new WobKeyObj[ proWobKeyList.size() ] );
          workFlow.initWorkflow( wobKeys );
          _info = new StringBuilder( "Initialized workflow for " );
          _info.append( wobKeys.length );
          _info.append( " elements" );
          logger.log( _info.toString() );
        }
      }
      
      // The files step is announced even when no dvf or dvs rows were collected.
      if (settings.copyDocumentFiles && progressMonitor != null) {
        beginTask(CopyResId.ProgressMessage_CopyingFiles, ++step, totalSteps);
      }

      // finally copy document files after the workflow initialization
      if ( settings.copyDocumentFiles && ( ! dvfKeyList.isEmpty() || ! dvsKeyList.isEmpty() ) ) {
        // Runs only when rows were collected. Failed files are counted and logged; they are not
        // thrown.
        int errCount = copyFiles();
        _info = new StringBuilder( "Files copied: " );
        _info.append( dvfKeyList.size() );
        _info.append( " document files" );
        if (!dvsKeyList.isEmpty()) {
          _info.append(", ");
          _info.append( dvsKeyList.size() );
          _info.append(" spread preview files");
        }
        // The error count is appended only when some file failed.
        if ( errCount > 0 ) {
          _info.append( " with " );
          _info.append( errCount );
          _info.append( " errors" );
        }
        logger.log( _info.toString() );
      }

      logger.log( "Finished copying of catalog" );
      if ( progressMonitor != null ) {
        progressMonitor.endTask();
      }

    } catch ( Exception e ) {

      // Non-Como exceptions are wrapped as COPY_UNEXPECTED_ERROR so callers handle a single
      // exception type.
      ComoException rethrownException;
      if ( e instanceof ComoException ) {
        rethrownException = (ComoException) e;
      }
      else {
        rethrownException = new ComoException( "Copying of catalog failed", ErrorType.COPY_UNEXPECTED_ERROR, e );
      }
      // The monitor learns of the failure before the exception leaves the method.
      if ( progressMonitor != null ) {
        progressMonitor.errorOccurred(rethrownException);
      }
      throw rethrownException;

    } finally {
      // The source cursor may still have an open select after a failure, so endSelect comes before
      // close. dstSqlAcc belongs to the caller and stays open.
      if ( srcSqlAcc != null ) {
        srcSqlAcc.endSelect();
        srcSqlAcc.close();
        srcSqlAcc = null;
      }
      // The key cursor is closed and cleared so a later run opens a new one.
      if ( keySqlAcc != null ) {
        keySqlAcc.close();
        keySqlAcc = null;
      }
    }

    // Carries the new catalog key and the mapped default variant and pav keys set in
    // copyKatBasics.
    return settings.sourceCatalog;
  } // copy

  /**
   * Formats the step resource text with the current step and the total, then prefixes it to the
   * stage message. Callers check progressMonitor for null before calling.
   */
  private void beginTask(CopyResId messageId, int step, int totalSteps) {
    String prefix = CMResourceFormat.bind(resourceMgr.getText(CopyResId.ProgressMessage_StepXofY),
        new Object[] { step, totalSteps });
    String message = resourceMgr.getText(messageId);
    // The monitor gets one combined line: the step prefix, a colon and the stage message.
    progressMonitor.beginTask(prefix + ": " + message);
  }

}
