package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpAssignParser;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldData;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldDataLoader;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.DocumentForwardScope;
import com.drasalor.lago.lfc.document.DocumentScope;
import com.drasalor.lago.lfc.document.copy.DocumentCopier;
import com.drasalor.lago.lfc.document.copy.DocumentCopySettings;
import com.drasalor.lago.lfc.document.copy.DocumentsCopiedChangeLog;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.pickup.document.DocumentPickupSettingsLoader;
import com.drasalor.lago.lfc.pickup.document.DocumentSimilaritySearch;
import com.drasalor.lago.lfc.pickup.document.Settings;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DokRowHandler extends ImpRowHandler
{
  /** true if the next key handling is the first of a catalog. */
  private boolean katStart;

  /** true if the current key could not be handled; its records are skipped. */
  private boolean keyError;

  /** The category does not contain a field with a valid import key. */
  private boolean allNew;

  /** number of dok inserted. */
  private int insertCount = 0;

  /** number of dok updated. */
  private int updateCount = 0;

  /** number of dok deleted. */
  private int deleteCount = 0;

  /** number of dok not updated because the variant was missing. */
  private int noUpdCount = 0;

  /** number of dok updated with different values by scoping. */
  private int scopeCount = 0;

  /** number of document copied from old existing documents. */
  private int copyCount = 0;

  /** number of variant documents copied from old existing documents. */
  private int copyVarCount = 0;

  /** number of documents set in other variants. */
  private int syncCount = 0;

  /** number of dpg inserted. */
  private int insertDpg = 0;

  /** number of dpg deleted. */
  private int deleteDpg = 0;

  /** number of pag inserted. */
  private int insertPag = 0;

  /** number of pag modified. */
  private int updatePag = 0;

  /** document element first page index (-1 if not used). */
  private int pageIdx;

  /** the last known page number. */
  private String pageStr;

  /** the number of pages or 0 if unknown. */
  private int numPages;

  /** the default template key (set on init). */
  private int defVgbKey = 0;

  /** if != -1 the cluster key of the last read KTY (only if defVgbKey). */
  private int cluKey = -1;

  /** the cluster key of defVgbKey. */
  private int vgbCluKey;

  /** the subnumber for element raster fields. */
  private int rfNum = 0;

  /** the fields to transfer for KAT update. */
  private IntArray useFieldArr;

  /** the fields to ignore for KAT update. */
  private IntArray ignoreFields;

  /** the handler of field scopes. */
  private DocumentForwardScope documentScope;

  /** table cursor to compare template key and last key in that cluster. */
  private ImpReferenceHandler vgbRefHandler;

  /** table cursor to compare section key and last key in that template. */
  private ImpReferenceHandler strRefHandler;

  /** the current page key of this import. */
  private int dokKey;

  /** the proKey of the doks Element to insert. */
  private int proKey;

  /** the DokPodsEnum if doksnei is used and no field assigned. */
  private short posNrMode;

  /** the field index of raster assignment or -1 if not assigned. */
  private int rasterIdx;

  /** the raster page layouts per template key. */
  private CMHash<ImpVgbRas> vgbHash;

  /** the parser for the Raster assignment. */
  private ImpAssignParser assignParser;

  /** the field index of pagination or -1 if not used. */
  private int paginaIdx;

  /** true if pagination changes require update. */
  private boolean updPagina;

  /** default page version key. */
  private int defPavKey;

  /** the field index of the page version or -1. */
  private int pavIdx;

  /** table cursor to compare name with document structure (version fields). */
  private ImpReferenceHandler pavRefHandler;

  /** errors already reported while searching the PavKey. */
  private Set<String> pavErrorSet;

  /** true for documents not found in the catalog to be set in all variants. */
  private boolean createAllKavs;

  /** the settings for document synchronization. */
  private SynchronizeData syncSettings;

  /** true if pages need to be updated when importing document. */
  private boolean pageUpdate;

  /** the login data for set over WebService. */
  private LfsloginData lfsLogin;

  /** the synchronizing object if variants must be synced. */
  private DocumentSynchronizer synchronizer;

  /** the internal array of variants to synchronize. */
  private KavKeyObj[] syncKavs;

  /** true for new documents to be copied from old existing documents. */
  private boolean copyFromOld;

  /** the similarity search to find template documents for copying. */
  private DocumentSimilaritySearch similarSearch;

  /** the parameters for copying the template document. */
  private DocumentCopySettings copySettings;

  /** the class for copying a template document. */
  private DocumentCopier documentCopier;

  /** the internal array of variants to copy template documents. */
  private KavKeyObj[] copyKavs;

  /** the workplan object for document copies. */
  private AbpKeyObj abpKeyObj;

  /** the handler of document keys. */
  private ImpKeyHandler dokKeyHdl;

  /** a temporary storage of key fields. */
  private ImpKeyStorage dokKeyStore;

  /** true if global data was updated for all variants. */
  private boolean globUpd;

  /** global work copy of dok (with one variant after insert). */
  private DokData dokGlobal;

  /** variants already handled. */
  private IntArray kavDone;

  /** dok data already found for current page. */
  private CMHash<DokData> dokArr;

  /** variants of dok data equivalent for this dok. */
  private IntArray kavEqui;

  /** wob data for current page. */
  private List<WobData> wobArr;

  /** dpg data for current page. */
  private List<DpgData> dpgArr;

  /** The handler of workflow import. */
  private WorkflowHandler workflowHandler;

  /** statement to fetch distinct document import keys of current catalog. */
  private String selImpKey;

  /** select statement to fetch document data of one page. */
  private String selDok;

  /** select statement to fetch workflow data of one page. */
  private String selWob;

  /** select statement to dpg rows of one page. */
  private String selDpg;

  /** the handler of pag import. */
  private PagHandler pagHandler;

  //***************************************************************
  // static class implementation
  //***************************************************************

  /**
   * RAS data accessor from vgb key to ras name and table row key.
   */
  private static final class ImpVgbRas implements CMHashable
  {
    /** the vgb_key of the documents template. */
    private int vgbKey;

    /** the possible page layouts. */
    private List<RasData> rasList;

    /**
     * Create data struct.
     * 
     * @param vgbKey the vgb_key of the documents template.
     */
    ImpVgbRas(int vgbKey)
    {
      this.vgbKey = vgbKey;
      this.rasList = new ArrayList<RasData>();
    }
    // end of ImpVgbRas constructor

    /**
     * gets a compound key for hashing.
     * 
     * @return the hash key.
     */
    @Override
    public int getCMHash()
    {
      return this.vgbKey;
    }
    // end of getCMHash()

    /**
     * load all data for this template.
     * 
     * @param sqlAcc the open SQL access.
     * @throws ComoException if database access failed.
     */
    void loadRas(SQLAccess sqlAcc) throws ComoException
    {
      RasData rasData = new RasData();
      rasData.setRasvgbkeyi(this.vgbKey);

      try
      {
        final int[] rasFields = {
            1
        };
        DataHandler.execute(rasData, sqlAcc, 1, null, null,
            rasFields, -1);
        while (sqlAcc.fetch())
        {
          // Each fetched row needs its own object because the list keeps references. The first
          // object also carries the template key used for the select.
          if (rasData == null)
          {
            rasData = new RasData();
          }
          DataHandler.getRow(rasData, sqlAcc, 0);

          this.rasList.add(rasData);
          rasData = null;
        }
      }
      finally
      {
        sqlAcc.endSelect();
      }
    }
    // end of loadRas()

    /**
     * find the RasKey for this name.
     * 
     * @param rasBez the name of the page layout.
     * @param layoutType the LayoutEnum value.
     * @return the RasData with this name or null.
     */
    RasData findRasKey(String rasBez, PageLayoutTypeEnum layoutType)
    {
      for (int idx = 0; idx < this.rasList.size(); idx++)
      {
        RasData rasData = this.rasList.get(idx);
        // The match needs the exact name, which is case-sensitive, and the same layout type.
        if (rasBez.equals(rasData.getRasbezc())
            && rasData.getRastyps() == layoutType.value)
        {
          return rasData;
        }
      }
      return null;
    }
    // end of findRasKey()
  }

  // end of ImpVgbRas

  //***************************************************************
  // implementation
  //***************************************************************

  /**
   * Create the base import object.
   * 
   * @param sqlAcc the SQL access.
   */
  DokRowHandler(SQLAccess sqlAcc)
  {
    super(sqlAcc);

    this.pageIdx = -1;
    this.pageStr = null;
    this.numPages = 0;

    this.posNrMode = -1;
    this.useFieldArr = new IntArray();
    this.ignoreFields = new IntArray();
    this.documentScope = null;

    this.vgbRefHandler = new ImpReferenceHandler();
    this.strRefHandler = new ImpReferenceHandler();
    this.rasterIdx = -1;
    this.vgbHash = new CMHash<ImpVgbRas>();
    this.assignParser = null;

    this.paginaIdx = -1;
    this.updPagina = false;

    this.defPavKey = 0;
    this.pavIdx = -1;
    this.pavRefHandler = new ImpReferenceHandler();
    this.pavErrorSet = new HashSet<String>();
    
    this.createAllKavs = false;
    this.syncSettings = null;
    this.pageUpdate = false;
    this.lfsLogin = null;
    this.synchronizer = null;
    this.syncKavs = null;

    this.copyFromOld = false;
    this.similarSearch = null;
    this.copySettings = null;
    this.documentCopier = null;
    this.copyKavs = null;
    this.abpKeyObj = null;

    this.dokKeyHdl = new ImpKeyHandler();
    this.dokKeyStore = new ImpKeyStorage();
    this.dokGlobal = new DokData();
    this.workflowHandler = null;

    this.kavDone = new IntArray();
    // Sorted arrays keep find and equals independent of insertion order.
    this.kavDone.setSortFlag(true);
    this.dokArr = new CMHash<DokData>();
    this.kavEqui = new IntArray();
    this.kavEqui.setSortFlag(true);
    this.wobArr = new ArrayList<WobData>();
    this.dpgArr = new ArrayList<DpgData>();

    this.selImpKey = null;
    this.selDok = null;
    this.selWob = null;
    this.selDpg = null;
    this.pagHandler = null;
  }
  // end of DokRowHandler constructor

  /**
   * get the VGB data for this name.
   * 
   * @param vgbKey the vgb_key of the documents template.
   */
  private ImpVgbRas getVgbRas(int vgbKey) throws ComoException
  {
    // Layouts are loaded once per template on first use and cached for the whole import.
    ImpVgbRas vgbRas = this.vgbHash.find(vgbKey);
    if (vgbRas == null)
    {
      vgbRas = new ImpVgbRas(vgbKey);
      this.vgbHash.add(vgbRas);

      // Load RAS data!
      vgbRas.loadRas(getCursor());
    }

    return vgbRas;
  }
  // end of getVgbRas()

  /**
   * find the data row for the document variant.
   * 
   * @param dokKey the key of the page.
   * @param kavKey the variant to fetch.
   * @return the data or null.
   */
  private DokData findData(int dokKey, int kavKey)
  {
    // Several variants share a document key, so all entries for the key are scanned.
    Iterator<DokData> dokIter = this.dokArr.getKeyIterator(dokKey);
    while (dokIter.hasNext())
    {
      DokData dokData = dokIter.next();
      if (dokData.getDokkavkeyi() == kavKey)
      {
        return dokData;
      }
    }
    return null;
  }
  // end of findData()

  /**
   * find the wob date row for the document variant.
   * 
   * @param dokKey the key of the page.
   * @param kavKey the variant to fetch.
   * @return the wob date row or null.
   */
  private WobData findWobData(int dokKey, int kavKey)
  {
    for (int idx = 0; idx < this.wobArr.size(); idx++)
    {
      WobData wobData = this.wobArr.get(idx);
      if (wobData.getWobvarkeyi() == kavKey && wobData.getWobobjkeyi() == dokKey)
      {
        return wobData;
      }
    }
    return null;
  }
  // end of findWobData()

  /**
   * find the dpg date rows for the document variant.
   * 
   * @param dokKey the key of the page.
   * @param kavKey the variant to fetch.
   * @return the data or an empty list of no row found.
   */
  private List<DpgData> findDpgData(int dokKey, int kavKey)
  {
    List<DpgData> dokDpgs = new ArrayList<DpgData>();

    for (int idx = 0; idx < this.dpgArr.size(); idx++)
    {
      DpgData dpgData = this.dpgArr.get(idx);
      if (dpgData.getDpgdokkeyi() == dokKey && dpgData.getDpgkavkeyi() == kavKey)
      {
        dokDpgs.add(dpgData);
      }
    }
    return dokDpgs;
  }
  // end of findDpgData()

  /**
   * read the page number for the current data row.
   * 
   * @param importCommon the import data of the current row.
   * 
   * @throws StdImportException if an import error occurred.
   */
  private short readPagina(StdImportCommon importCommon)
      throws StdImportException
  {
    int newPag = 0;

    if (this.paginaIdx >= 0)
    {
      // Read Pagination value
      String paginaStr = importCommon.getField(this.paginaIdx);
      newPag = ImpRowHandler.convertInt(paginaStr);
      // Pagination must fit a short, from 0 to Short.MAX_VALUE. No PAGINA field gives 0.
      if (newPag < 0 || newPag > Short.MAX_VALUE)
      {
        throw new StdImportException(130,
            paginaStr);
      }
    }

    return (short) newPag;
  }
  // end of readPagina()

  /**
   * fill the document data set.
   * 
   * @param importCommon the import data of the current row.
   * @param dokData the row to fill.
   * @param wobData the workflow row.
   * @param update the document is to be updated (from insert).
   * 
   * @throws Exception if an import error occurred.
   */
  private void fillDataSet(StdImportCommon importCommon, DokData dokData,
      WobData wobData, boolean update) throws Exception
  {
    boolean noReverse = false; // skip reversed fields

    if (!update)
    {
      DokData oldDokData = this.dokArr.find(this.dokKey);
      dokData.setDokkeyi(importCommon.getDokKey());
      dokData.setDokkatkeyi(importCommon.getKatKey());

      if (oldDokData != null)
      {
        dokData.setDokvgbkeyi(oldDokData.getDokvgbkeyi());
        // An existing variant keeps its template, and fields marked reverse are not overwritten by
        // import data.
        noReverse = true;
      }
      else
      {
        dokData.setDokvgbkeyi(importCommon.getVgbKey());
      }

      wobData.setWobkeyi(0);

      // posNrMode is set in init only when no dokpods field is assigned; -1 leaves the field
      // alone.
      if (this.posNrMode >= 0)
      {
        dokData.setDokpods(this.posNrMode);
      }
    }
    if (wobData.getWobobjkeyi() == 0)
    {
      wobData.setWobobjkeyi(importCommon.getDokKey());
      wobData.setWobtyps(LagoDbObjType.DBOBJTYPE_DOK.value);
    }
    wobData.setWobvarkeyi(importCommon.getKavKey());
    dokData.setDokkavkeyi(importCommon.getKavKey());
    dokData.setDokimpc(getDBImportKey());

    for (int idx = 0; idx < getFieldCount(); idx++)
    {
      ImportFieldDef fieldDef = getFieldDef(idx);

      // Updates skip fields without the update flag, so these keep their stored values.
      if (update && !fieldDef.getUpdateFlag())
      {
        continue;
      }
      if (noReverse && fieldDef.getReverseFlag())
      {
        continue;
      }

      if (fieldDef.isForeignKey())
      {
        if (fieldDef.getRowIndex() == 5)
        {
          dokData.setDokstrkeyi(importCommon.getStrKey());
        }
        else if (fieldDef.getRowIndex() == 3)
        {
          dokData.setDokvgbkeyi(importCommon.getVgbKey());
        }
      }
      else if (fieldDef.getRowIndex() >= 0)
      {
        setRowField(importCommon, fieldDef, null, dokData, update);

        if (this.numPages > 0 && fieldDef.getRowIndex() == 7)
        {
          // When the last page is not assigned, it follows from the first page and the default
          // count. For example, doksnei 12 with numPages 4 gives doksnli 15.
          dokData.setDoksnli(dokData.getDoksnei() + this.numPages - 1);
        }
      }
    }

    this.workflowHandler.fillWorkflow(importCommon, wobData, update);
  }
  // end of fillDataSet()

  /**
   * check the page number limits and continuity.
   * 
   * @param importCommon the import data of the current row.
   * @param dokData the row with the page number.
   * 
   * @throws Exception if an error occurred.
   */
  private void checkPage(StdImportCommon importCommon, DokData dokData)
      throws Exception
  {
    SQLAccess sqlAcc = getCursor();

    // The first page must be at least 1 and not after the last page.
    if (dokData.getDoksnei() > dokData.getDoksnli() || dokData.getDoksnei() <= 0)
    {
      throw new StdImportException(240,
          (dokData.getDoksnei() + " - " + dokData.getDoksnli()), getName());
    }

    // Check page embedding

    try
    {
      // This finds any other document in the catalog whose page range overlaps. For example, an
      // existing 10–13 against a new 12–15 matches, since 13 >= 12 and 10 <= 15. The document's
      // own key is excluded so an update does not clash with itself.
      sqlAcc.compile("SELECT /*+ INDEX(dok dok_i2) */ dokkeyi "
          + "FROM dok WHERE dokkatkeyi = :1 "
          + "AND doksnli >= :2 AND doksnei <= :3 " + "AND dokkeyi <> :4");
      sqlAcc.bind(0, dokData.getDokkatkeyi());
      sqlAcc.bind(1, dokData.getDoksnei());
      sqlAcc.bind(2, dokData.getDoksnli());
      sqlAcc.bind(3, dokData.getDokkeyi());
      sqlAcc.execute();
      if (sqlAcc.fetch())
      {
        throw new StdImportException(
            241,
            (dokData.getDoksnei() + " - " + dokData.getDoksnli()), getName());
      }
    }
    catch (Exception ex)
    {
      throw StdImportException.toImportException(ex, getName());
    }
    finally
    {
      sqlAcc.endSelect();
    }
  }
  // end of checkPage()

  /**
   * find the page key of the current pagination unique key.
   * 
   * @param importCommon the import row data.
   * @return the page key (or 0).
   * @throws StdImportException if the import key is not unique.
   */
  private int findKey(StdImportCommon importCommon) throws StdImportException
  {
    int curDokKey = 0;

    if (mayHandle() && !this.allNew)
    {
      // Read dok_key
      String impKey = getImportKey();
      // A key of 0 means no document matches. In allNew mode no lookup is done and every row is
      // new.
      curDokKey = this.dokKeyHdl.findKey(impKey);

      // A found key that is shared by several documents cannot be resolved. The key group is
      // rejected with error 152.
      if (curDokKey != 0 && this.dokKeyHdl.isMultiImp(impKey))
      {
        this.keyError = true;
        throw new StdImportException(
            152, getKeyString(),
            getName());
      }
    }

    importCommon.setDokKey(curDokKey);

    return curDokKey;
  }
  // end of findKey()

  /**
   * Fetch all data of a document (and variants from other folios) at start
   * of each new current document.
   * 
   * @param importCommon the import data of the current row.
   * 
   * @throws Exception if an import error occurred.
   */
  private void dokStart(StdImportCommon importCommon) throws Exception
  {
    SQLAccess sqlAcc = getCursor();

    this.dokKey = importCommon.getDokKey();
    this.proKey = 0;

    this.kavDone.clear();

    // A new document (key 0) has nothing to load. kavDone is still cleared.
    if (!mayHandle() || this.dokKey == 0)
    {
      return;
    }

    WobData wobData = null;
    String sqlCmd;

    try
    {
      // Fetch all document variants

      sqlAcc.compile(this.selDok);
      sqlAcc.bind(0, this.dokKey);
      if (importCommon.getImportConfig().isSingleKav())
      {
        sqlAcc.bind(1, importCommon.getKavKey());
      }
      sqlAcc.execute();

      while (sqlAcc.fetch())
      {
        DokData dokData = new DokData();
        DataHandler.getRow(dokData, sqlAcc, 0);

        this.dokArr.add(dokData);
      }

      if (this.dokArr.size() != 0)
      {
        // Fetch all workflow data

        sqlAcc.compile(this.selWob);
        sqlAcc.bind(0, this.dokKey);
        if (importCommon.getImportConfig().isSingleKav())
        {
          sqlAcc.bind(1, importCommon.getKavKey());
        }
        sqlAcc.execute();

        while (sqlAcc.fetch())
        {
          wobData = new WobData();
          DataHandler.getRow(wobData, sqlAcc, 0);

          this.wobArr.add(wobData);
        }

        if (this.pageUpdate)
        {
          // Fetch all dpg data if pages can change

          DpgData dpgData = null;

          sqlAcc.compile(this.selDpg);
          sqlAcc.bind(0, this.dokKey);
          if (importCommon.getImportConfig().isSingleKav())
          {
            sqlAcc.bind(1, importCommon.getKavKey());
          }
          sqlAcc.execute();

          while (sqlAcc.fetch())
          {
            dpgData = new DpgData();
            DataHandler.getRow(dpgData, sqlAcc, 0);

            this.dpgArr.add(dpgData);
          }
        }
      }

      // A single-variant import found no row for this variant. All variants of the page are loaded
      // instead, so one of them can serve as the base for inserting this variant.
      if (this.dokArr.isEmpty() && importCommon.getImportConfig().isSingleKav())
      {
        // Fetch global document data (work copy)
        sqlCmd = DataHandler.parseSQL(this.dokGlobal,
            "SELECT /*+ INDEX(dok pk_dok) */ %I FROM dok WHERE dokkeyi = :1",
            null, null, false);

        sqlAcc.compile(sqlCmd);
        sqlAcc.bind(0, this.dokKey);
        sqlAcc.execute();

        while (sqlAcc.fetch())
        {
          DokData dokData = new DokData();
          DataHandler.getRow(dokData, sqlAcc, 0);

          this.dokArr.add(dokData);
        }

        wobData = new WobData();
        sqlCmd = DataHandler.parseSQL(wobData,
            "SELECT /*+ INDEX(wob wob_i2) */ %I FROM wob WHERE wobobjkeyi = :1 "
                + "AND wobtyps = 150", null,
                null, false);

        sqlAcc.compile(sqlCmd);
        sqlAcc.bind(0, this.dokKey);
        sqlAcc.execute();

        while (sqlAcc.fetch())
        {
          if (wobData == null)
          {
            wobData = new WobData();
          }
          DataHandler.getRow(wobData, sqlAcc, 0);

          this.wobArr.add(wobData);
          wobData = null;
        }
      }

      // Equivalent variants are loaded only for existing documents. handleRecord skips them.
      if (!this.dokArr.isEmpty())
      {
        // Fetch all equivalent variants of the document

        sqlAcc.compile("SELECT /*+ INDEX(dve pk_dve) */ dvekvekeyi "
            + "FROM dve WHERE dvedokkeyi = :1 "
            + "AND dvelvls = 0 AND dvekavkeyi <> dvekvekeyi");
        sqlAcc.bind(0, this.dokKey);
        sqlAcc.execute();

        while (sqlAcc.fetch())
        {
          int kavKey = sqlAcc.getLongValue(0);

          this.kavEqui.addUni(kavKey);
        }
      }
    }
    catch (Exception ex)
    {
      throw StdImportException.toImportException(ex, getName());
    }
    finally
    {
      sqlAcc.endSelect();
    }
  }
  // end of dokStart()

  /**
   * save global document changes done after variants were fetched.
   * 
   * @param importCommon the import data of the current row.
   * 
   * @throws Exception if an import error occurred.
   */
  private void dokEnd(StdImportCommon importCommon) throws Exception
  {
    SQLAccess sqlAcc;
    int count;

    if (this.globUpd)
    {
      // Both arrays are sorted. If every catalog variant was handled here, there is nothing left
      // to propagate.
      if (!this.kavDone.equals(importCommon.getKatKavArr()))
      {
        sqlAcc = getCursor();

        // update the catalog scope fields in the other variants
        try
        {
          count = this.documentScope.update(sqlAcc, FieldScopeEnum.SCOPE_CATALOG,
              this.dokGlobal, true);
          this.scopeCount += count;
        }
        catch (Exception ex)
        {
          // Just log the error - nothing else to do
          importCommon.logError(ex, getName(), false);
        }
      }
    }

    this.kavDone.clear();
    this.dokArr.clear();
    this.kavEqui.clear();
    this.wobArr.clear();
    this.dpgArr.clear();
  }
  // end of dokEnd()

  /**
   * Create page structure entries in dpg.
   * 
   * @param importCommon the import row data.
   * @param dokData the dok row.
   * @throws Exception if database access failed.
   */
  private void insertPages(StdImportCommon importCommon, DokData dokData)
      throws Exception
  {
    int rasIdx = 0;
    int page = 0;
    // dpgsnrs is the zero-based page index within the document. For example, pages 12–15 give 4
    // rows numbered 0 to 3.
    int pgCount = dokData.getDoksnli() - dokData.getDoksnei() + 1;
    SQLAccess sqlAcc = getCursor();
    DpgData dpgData = new DpgData();
    ImpVgbRas vgbRas = null;

    dpgData.setDpgdokkeyi(dokData.getDokkeyi());
    dpgData.setDpgkavkeyi(dokData.getDokkavkeyi());
    dpgData.setDpgimpc(ImpKeyHandler.getPrefix());

    try
    {
      if (this.rasterIdx >= 0)
      {
        // Any raster layout assigned for this dok?
        String rasterFld = importCommon.getField(this.rasterIdx);
        this.assignParser.parse(rasterFld);
      }
      for (int idx = 0; idx < pgCount; idx++)
      {
        dpgData.setDpgsnrs((short) idx);

        // A raster assignment is applied only at the page index where the previous layout ended.
        // Pages covered by a multi-page layout get raskey 0.
        if (this.rasterIdx >= 0 && page == idx && rasIdx < this.assignParser.size())
        {
          if (vgbRas == null)
          {
            vgbRas = getVgbRas(dokData.getDokvgbkeyi());
          }

          String name = this.assignParser.getField(rasIdx);
          String value = this.assignParser.getValue(rasIdx);
          rasIdx++;

          name = name.trim();
          PageLayoutTypeEnum rasType;
          if(name.equals("L"))
          {
            rasType = PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT;
          }
          else if(name.equals("R"))
          {
            rasType = PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT;
          }
          else if(name.equals("DOUBLE"))
          {
            rasType = PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH;
          }
          else if(name.equals("ANY"))
          {
            rasType = PageLayoutTypeEnum.RASTPAGE_TYPE_ANY;
          }
          else
          {
            throw new StdImportException(242,
                name + importCommon.getImportConfig().getListAssignChar() + value, getName());
          }
          RasData rasData = vgbRas.findRasKey(value, rasType);
          if (rasData == null)
          {
            throw new StdImportException(161,
                "page layout (rasbezc) = " + value, getName());
          }
          dpgData.setDpgraskeyi(rasData.getRaskeyi());

          // A layout without a page count covers 2 pages if it is double, otherwise 1. For
          // example, "L=a, DOUBLE=b" on 4 pages puts a on page 0 and b on page 1, and leaves pages
          // 2 and 3 without a layout.
          if (rasData.getRasszls() < 1)
          {
            if(rasData.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value)
            {
              page += 2;
            }
            else
            {
              page++;
            }
          }
          else
          {
            page += rasData.getRasszls();
          }
        }
        else
        {
          // The row object is reused, so the layout key must be cleared explicitly for pages
          // without an assignment.
          dpgData.setDpgraskeyi(0);
        }

        DataHandler.insRow(dpgData, sqlAcc, false);
        this.insertDpg++;
      }
      // Leftover assignments are only warned about. The pages already inserted stay.
      if (this.rasterIdx >= 0 && rasIdx < this.assignParser.size())
      {
        importCommon.logWarning("More raster pages than document pages assigned to page " + dokData.getDoksnei(), 
            getName(), true);
      }
    }
    catch (Exception ex)
    {
      throw StdImportException.toImportException(ex, getName());
    }
  }
  // end of insertPages()

  /**
   * Update all page structure rows.
   * 
   * @param dokData the dok row.
   * @throws Exception if database access failed.
   */
  private void updatePages(DokData dokData) throws Exception
  {
    int curPageIdx = 0;
    int page = dokData.getDoksnei();
    int pgCount = dokData.getDoksnli() - page + 1;
    SQLAccess sqlAcc = getCursor();
    DpgData dpgData = null;

    List<DpgData> dpgList = findDpgData(dokData.getDokkeyi(),
        dokData.getDokkavkeyi());

    try
    {
      for (int idx = 0; idx < pgCount; idx++)
      {
        // dpgList is ordered by dpgsnrs, from the ORDER BY in selDpg. Each missing index is
        // inserted and existing ones are skipped. For example, old 0–2 with a new count of 5
        // inserts 3 and 4.
        if (curPageIdx >= dpgList.size() || dpgList.get(curPageIdx).getDpgsnrs() != idx)
        {
          if (dpgData == null)
          {
            dpgData = new DpgData();
            dpgData.setDpgdokkeyi(dokData.getDokkeyi());
            dpgData.setDpgkavkeyi(dokData.getDokkavkeyi());
            dpgData.setDpgimpc(ImpKeyHandler.getPrefix());
          }

          dpgData.setDpgsnrs((short) idx);

          DataHandler.insRow(dpgData, sqlAcc, false);
          this.insertDpg++;
        }
        else
        {
          curPageIdx++;
        }
      }
      // Delete superfluous pages
      while (curPageIdx < dpgList.size())
      {
        dpgData = dpgList.get(curPageIdx);
        if (dpgData.getDpgsnrs() >= pgCount)
        {
          DataHandler.delRow(dpgData, sqlAcc);
          this.deleteDpg++;
        }
        curPageIdx++;
      }
    }
    catch (Exception ex)
    {
      throw StdImportException.toImportException(ex, getName());
    }
  }
  // end of updatePages()

  /**
   * fill all data and save a new document.
   * 
   * @param importCommon the import data of current row.
   * @param dokData the new row.
   * @param abpKey the workflow plan key if supplied (for doc.reference plans).
   * @return if a copy was made.
   * @throws Exception if database access failed.
   */
  private boolean copyFromOld(StdImportCommon importCommon, DokData dokData,
      int abpKey) throws Exception
  {
    boolean didCopy = false;
    DokKeyObj[] dokKeys;

    // No similar document means no copy, and the caller rejects the row.
    DokKeyObj copyKey = this.similarSearch.findSimilarDocument(dokData);
    if (copyKey != null)
    {
      dokKeys = new DokKeyObj[1];
      dokKeys[0] = copyKey;

      if (this.documentCopier == null)
      {
        this.documentCopier = new DocumentCopier(getCursor());
      }
      // The target variants are all catalog variants, built once per catalog and reset in
      // startCatalog.
      if (this.copyKavs == null)
      {
        IntArray kavKeys = importCommon.getKatKavArr();
        List<KavKeyObj> kavList = new ArrayList<KavKeyObj>();
        for (int idx = 0; idx < kavKeys.size(); idx++)
        {
          kavList.add(new KavKeyObj(kavKeys.get(idx)));
        }
        this.copyKavs = kavList.toArray(new KavKeyObj[kavList.size()]);
      }

      this.copySettings.startingPage = dokData.getDoksnei();
      // A workflow plan is passed only when one is defined and this row supplies a key. Otherwise
      // a plan from an earlier document must not carry over.
      if (this.abpKeyObj != null && abpKey != 0)
      {
        this.abpKeyObj.setAbpkeyi(abpKey);
        this.copySettings.workingPlan = this.abpKeyObj;
      }
      else
      {
        this.copySettings.workingPlan = null;
      }
      // The template object exists only when a template field is assigned. It is refreshed for
      // each document.
      if (this.copySettings.documentTemplate != null)
      {
        // get template from new document (which was checked before).
        this.copySettings.documentTemplate.setVgbkeyi(
            importCommon.getVgbKey());
      }

      DocumentsCopiedChangeLog changeLog = this.documentCopier.copy(dokKeys,
          this.copyKavs, this.copySettings);

      dokKeys = changeLog.getDocumentKeys();
      if (dokKeys != null && dokKeys.length > 0)
      {
        didCopy = true;
        this.copyCount++;
        this.copyVarCount += dokKeys.length;

        // After copy, new document is first document in copied list.
        dokData.setDokkeyi(dokKeys[0].getDokkeyi());
      }
    }

    return didCopy;
  }
  // end of copyFromOld()

  /**
   * new document: set all variants to new document.
   * 
   * @param importCommon the import data of current row.
   * @throws Exception if database access failed.
   */
  private void syncAllVariants(StdImportCommon importCommon) throws Exception
  {
    DokKeyObj[] dokKeys = new DokKeyObj[1];
    dokKeys[0] = new DokKeyObj(this.dokKey, importCommon.getKavKey());

    if (this.synchronizer == null)
    {
      this.synchronizer = new DocumentSynchronizer(getCursor(), false);
    }
    // The target variants exclude the current one. They are built once per catalog and reset in
    // startCatalog and endCatalog.
    if (this.syncKavs == null)
    {
      IntArray kavKeys = importCommon.getKatKavArr();
      List<KavKeyObj> kavList = new ArrayList<KavKeyObj>();
      for (int idx = 0; idx < kavKeys.size(); idx++)
      {
        // Ignore the variant processed in this loop
        if (kavKeys.get(idx) != importCommon.getKavKey())
        {
          kavList.add(new KavKeyObj(kavKeys.get(idx)));
        }
      }
      this.syncKavs = kavList.toArray(new KavKeyObj[kavList.size()]);
    }

    this.synchronizer.synchronize(dokKeys, this.syncKavs, this.syncSettings,
        this.lfsLogin, this.lfsLogin.getLfsUser(), null, false);

    // The count is the number of target variants, not the number of documents.
    this.syncCount += this.syncKavs.length;
  }
  // end of syncAllVariants()

  /**
   * get the identifier of the import category.
   * 
   * @return the category of this class or null for common job setup.
   */
  @Override
  public UnkCategoryEnum getCategory()
  {
    return UnkCategoryEnum.UNKKTG_DOCUMENT;
  }
  // end of getCategory()

  /**
   * get the identifier of the import table.
   * 
   * @return the name of the output table.
   */
  @Override
  public String getName()
  {
    return "DokRowHandler";
  }
  // end of getName()

  /**
   * Initialize this category in import.
   * 
   * @param importCommon the import data of current row.
   * @throws Exception if import setup fails.
   */
  @Override
  public void init(StdImportCommon importCommon) throws Exception
  {
    SQLAccess sqlAcc = getCursor();
    StdImport2Config importConfig = importCommon.getImportConfig();
    ImpForeignKey impForeignKey;
    int vgbIdx = -1;
    int strIdx = -1;
    int untFlg = 0;
    ImportFieldDef fieldDef;
    importCommon.logInfo("Initialize", getName());

    // The handler is reused across imports, so all state from an earlier run is reset before the
    // configuration is read.
    this.keyError = false;
    this.allNew = false;
    this.defVgbKey = 0;
    this.cluKey = -1;
    this.vgbCluKey = 0;
    this.rfNum = 0;
    this.pageIdx = -1;
    this.pageStr = null;
    this.numPages = 0;
    this.rasterIdx = -1;
    this.paginaIdx = -1;
    this.updPagina = false;
    this.defPavKey = 0;
    this.pavIdx = -1;
    this.pavErrorSet.clear();
    this.createAllKavs = false;
    this.syncSettings = null;
    this.pageUpdate = false;
    this.lfsLogin = null;
    this.synchronizer = null;

    this.copyFromOld = false;
    this.similarSearch = null;
    this.documentCopier = null;
    this.posNrMode = -1;
    this.useFieldArr.clear();
    this.ignoreFields.clear();
    this.documentScope = null;
    this.abpKeyObj = null;

    this.vgbRefHandler.clearMap();
    this.strRefHandler.clearMap();
    this.vgbHash.clear();
    this.dokKeyHdl.clear();
    this.dokKeyStore.clear();
    this.kavDone.clear();
    this.dokArr.clear();
    this.kavEqui.clear();
    this.wobArr.clear();
    this.dpgArr.clear();
    this.selImpKey = null;
    this.selDok = null;
    this.selWob = null;
    this.selDpg = null;
    this.workflowHandler = null;
    this.pavRefHandler.clearMap();
    this.pagHandler = null;

    initCategory(importCommon);

    try
    {
      impForeignKey = importConfig
          .getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY);
      if (impForeignKey != null)
      {
        vgbIdx = impForeignKey.getFieldIdx();
        this.defVgbKey = impForeignKey.getDefKey();
      }
      if (importCommon.useCluster())
      {
        this.vgbRefHandler.setParams(vgbIdx, "template in cluster (vgbbezc)",
            false);
      }
      else
      {
        this.vgbRefHandler.setParams(vgbIdx, "template (vgbbezc)", false);
      }

      // The template key is set from the default only when a default exists or several catalogs
      // are imported.
      if (this.defVgbKey != 0 || !importConfig.isSingleKat())
      {
        importCommon.setVgbKey(this.defVgbKey);
      }
      // The cluster of the default template is needed only when no template field is assigned. An
      // unknown default key is reset to 0, and startCatalog then rejects it if a template is
      // required.
      if (vgbIdx < 0 && this.defVgbKey != 0)
      {
        sqlAcc.compile("SELECT vgbcltkeyi FROM vgb WHERE vgbkeyi = :1");
        sqlAcc.bind(0, this.defVgbKey);
        try
        {
          sqlAcc.execute();

          if (sqlAcc.fetch())
          {
            this.vgbCluKey = sqlAcc.getLongValue(0);
          }
          else
          {
            this.defVgbKey = 0;
          }
        }
        finally
        {
          sqlAcc.endSelect();
        }
      }

      impForeignKey = importConfig
          .getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_STRKEY);
      if (impForeignKey != null)
      {
        strIdx = impForeignKey.getFieldIdx();
      }
      this.strRefHandler.setParams(strIdx, "section (strbezc)", true);
      importCommon.setStrKey(0);

      // Without a doksnei field, the element page field of the element category is used as the
      // page source.
      fieldDef = findFieldDef("doksnei");
      if (fieldDef == null)
      {
        ImportCategoryDef categoryDef = importConfig
            .getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
        if (categoryDef != null)
        {
          fieldDef = categoryDef.findField("prosnei");
        }
      }
      if (fieldDef != null)
      {
        this.pageIdx = fieldDef.getFieldIndex();
      }

      if (mayChange())
      {
        ScopeInfo scopeInfo = DocumentScope.getScopeInfo(importConfig.getCatalogType());
        IntArray reverseFields = getReverseFields();

        StringBuilder buffer = null;
        DokData dokData = null;
        int field;
        FieldScopeEnum scope;

        // The compared and updated fields are the row fields plus some fixed row indexes.
        this.useFieldArr.addAll(getRowFields());
        this.useFieldArr.addUni(3);
        this.useFieldArr.addUni(1);
        this.useFieldArr.addUni(8);
        this.useFieldArr.addUni(27);
        this.useFieldArr.setSortFlag(true);

        for (int idx = 0; idx < reverseFields.size(); idx++)
        {
          field = reverseFields.get(idx);
          scope = scopeInfo.getScope(field);
          if (scope == null || scope == FieldScopeEnum.SCOPE_VARIANT)
          {
            // The decrement keeps the loop on the element that moved into the removed slot.
            reverseFields.removeByIndex(idx--);

            if (buffer == null)
            {
              buffer = new StringBuilder();
            }
            else
            {
              buffer.append(", ");
            }

            if (dokData == null)
            {
              dokData = new DokData();
            }
            buffer.append(dokData.getFieldName(field));
          }
        }
        if (buffer != null)
        {
          importCommon
              .logWarning(
                  "Reverse preferred configured for document fields ("
                      + buffer.toString() + ") with variant scope", getName(), false);
        }
        // The remaining reverse fields are left out of comparison and update.
        this.useFieldArr.remove(reverseFields);

        // Fields ignored for catalog update
        this.ignoreFields.addUni(13);
        this.ignoreFields.addUni(11);
        this.ignoreFields.addUni(25);

        this.documentScope = new DocumentForwardScope(ScopeSettings
            .newInstance(sqlAcc));
        this.documentScope.init(scopeInfo, this.useFieldArr.getArray());

        if (findFieldDef("dokpods") == null)
        {
          this.posNrMode = importConfig.getPosNumType();
        }
      }

      if (mayInsert())
      {
        IConfigSection configSection = importCommon.getImportConfig()
            .getConfigSection("Elements");

        fieldDef = findFieldDef("doksnli");
        if (fieldDef == null)
        {
          // Default page count if the last page is not assigned
          this.numPages = importConfig.getPageCount();
          // The page count defaults to at least 1.
          if (this.numPages <= 0)
          {
            this.numPages = 1;
          }
        }

        fieldDef = findFieldDef("RASTER");
        if (fieldDef != null)
        {
          this.rasterIdx = fieldDef.getFieldIndex();
        }

        untFlg = importConfig.getImportFlags();
        if ((untFlg & 0x400000) != 0)
        {
          this.copyFromOld = true;
        }
        if ((untFlg & 0x200000) != 0)
        {
          this.createAllKavs = true;
        }

        if (configSection != null)
        {
          String valStr = configSection
              .getValue("PageElementRasterFieldNumber");
          if (valStr != null && valStr.length() != 0)
          {
            try
            {
              this.rfNum = Integer.parseInt(valStr);
            }
            catch (Exception ex)
            {
              // An unparsable raster field number falls back to 0.
              this.rfNum = 0;
            }
          }
        }
      }

      if (mayUpdate())
      {
        // Any page fields can change?
        fieldDef = findFieldDef("doksnei");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
          this.pageUpdate = true;
        }
        fieldDef = findFieldDef("doksnli");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
          this.pageUpdate = true;
        }
      }

      if (this.createAllKavs)
      {
        this.syncSettings = new SynchronizeData();
        this.syncSettings
            .setAddMissingDocuments((short) 1);
        this.lfsLogin = new LfsloginData();
        this.lfsLogin.setLfsURL(importCommon.getLfsURL());
        this.lfsLogin.setLfsUser(importCommon.getLfsUser());
        this.lfsLogin.setLfsPassword(importCommon.getLfsPasswd());
      }
      if (this.copyFromOld)
      {
        Settings searchSettings = DocumentPickupSettingsLoader.load(importConfig
            .getConfig());
        CopyFieldData copyFieldData = CopyFieldDataLoader.loadData(importConfig
            .getConfig());
        CopyFieldSettings copyFieldSettings = new CopyFieldSettings(
            copyFieldData);

        this.similarSearch = new DocumentSimilaritySearch(sqlAcc, searchSettings);
        this.copySettings = new DocumentCopySettings(CopyMode.getDefault());
        this.copySettings.copyArticleAssignments = true;
        this.copySettings.copyCatchwordAssignments = true;
        this.copySettings.copyComponents = true;
        if ((untFlg & 0x800000) != 0)
        {
          this.copySettings.copyDocumentFiles = true;
        }
        else
        {
          this.copySettings.copyDocumentFiles = false;
        }
        this.copySettings.copyElementLinks = true;
        this.copySettings.copyImageAssignments = true;
        this.copySettings.copyMissingArticles = true;
        this.copySettings.deactivateExistingElements = false;
        this.copySettings.fillPageGaps = false;
        this.copySettings.reactivateElements = false;
        this.copySettings.resetDocumentStatus = true;
        this.copySettings.setTemplateToCatDefault = false;
        this.copySettings.unplaceComponents = false;
        this.copySettings.startingPage = 0;
        this.copySettings.documentFieldsToClear = copyFieldSettings.getDocumentFields(
            true, true, null);
        this.copySettings.elementFieldsToClear = copyFieldSettings.getElementFields(
            true, true, null);
        this.copySettings.pageFieldsToClear = copyFieldSettings
            .getDocumentPageFields(true, true, null);
        this.copySettings.lfsURL = importCommon.getLfsURL();
        this.copySettings.lfsUser = importCommon.getLfsUser();
        this.copySettings.lfsPasswd = importCommon.getLfsPasswd();
        this.copySettings.documentOwner = null; // source document owner
        if (vgbIdx >= 0)
        {
          // Copy template (forced for each document)
          this.copySettings.documentTemplate = new VgbKeyObj();
        }
        else
        {
          // No need to set as template can not change anyway
          this.copySettings.documentTemplate = null;
        }
      }

      if (mayHandle())
      {
        ImportCategoryDef categoryDef = importConfig.getCategoryDef(getCategory());
        this.workflowHandler = new WorkflowHandler(sqlAcc,
            categoryDef.getWorkflowDef(), LagoDbObjType.DBOBJTYPE_DOK,
            mayInsert());
        this.workflowHandler.init(importCommon);
        if (this.copyFromOld && this.workflowHandler.defineWorkplan())
        {
          this.abpKeyObj = new AbpKeyObj();
        }

        fieldDef = findFieldDef("PAGINA");
        if (fieldDef != null)
        {
          this.paginaIdx = fieldDef.getFieldIndex();
          this.updPagina = fieldDef.getUpdateFlag();
          this.pagHandler = new PagHandler(sqlAcc, this.updPagina);

          fieldDef = findFieldDef("PAVBEZ");
          if (fieldDef != null)
          {
            this.pavIdx = fieldDef.getFieldIndex();
          }
        }
      }
      this.pavRefHandler.setParams(this.pavIdx, "folio version (pavbezc)", true);

      // These statements exist only when records may be handled and an import key is defined.
      if (mayHandle() && getKeyCount() > 0)
      {
        // Fetch all document keys (without foreign key fields)!
        this.selImpKey = "SELECT /*+ INDEX(dok dok_i2) */ DISTINCT dokkeyi";
        for (int idx = 0; idx < getKeyCount(); idx++)
        {
          fieldDef = getKeyFieldDef(idx);
          this.selImpKey = this.selImpKey + ", " + fieldDef.getFieldName();
        }
        this.selImpKey = this.selImpKey + " FROM dok WHERE dokkatkeyi = :1"
            + " ORDER BY dokkeyi";

        this.selDok = "SELECT /*+ INDEX(dok pk_dok) */ %I FROM dok"
            + " WHERE dokkeyi = :1";
        this.selWob = "SELECT /*+ INDEX(wob wob_i2) */ %I FROM wob"
            + " WHERE wobobjkeyi = :1 AND wobtyps = 150";
        this.selDpg = "SELECT /*+ INDEX(dpg pk_dpg) */ %I FROM dpg"
            + " WHERE dpgdokkeyi = :1";
        if (importCommon.getImportConfig().isSingleKav())
        {
          this.selDok = this.selDok + " AND dokkavkeyi = :2";
          this.selWob = this.selWob + " AND wobvarkeyi = :2";
          this.selDpg = this.selDpg + " AND dpgkavkeyi = :2";
        }
        // updatePages relies on this order.
        this.selDpg = this.selDpg + " ORDER BY dpgsnrs";

        this.selDok = DataHandler.parseSQL(this.dokGlobal, this.selDok, null,
            null, false);
        this.selWob = DataHandler.parseSQL(new WobData(), this.selWob, null,
            null, false);
        this.selDpg = DataHandler.parseSQL(new DpgData(), this.selDpg, null,
            null, false);
      }

      if(this.rasterIdx >= 0)
      {
        this.assignParser = new ImpAssignParser();
        this.assignParser.setParseParams(importConfig.getListSeparatorChar(),
            importConfig.getListAssignChar(), (char) 0, importConfig.getStringQuoteChar(),
            importConfig.getEscapeChar());
      }
    }
    catch (Exception ex)
    {
      throw StdImportException.toImportException(ex, getName());
    }
  }
  // end of init()

  /**
   * Catalog start for all objects processed for this catalog.
   * 
   * @param importCommon the import data of current row.
   * @throws Exception if an error occurs. The whole import process is stopped by that for all
   *           categories.
   */
  @Override
  public void startCatalog(StdImportCommon importCommon) throws Exception
  {
    SQLAccess sqlAcc = getCursor();

    importCommon.logInfo("Start catalog", getName());
    // dokKey -1 never equals a row key, which is always 0 or more. So the first row of a catalog
    // always runs dokStart.
    importCommon.setDokKey(0);
    importCommon.setWorkPage(0);
    this.katStart = true;
    this.dokKey = -1;
    this.proKey = 0;
    this.keyError = false;
    this.allNew = false;
    this.globUpd = false;
    this.pageStr = null;
    this.synchronizer = null;
    this.syncKavs = null;
    this.documentCopier = null;
    this.copyKavs = null;
    this.kavDone.clear();
    this.dokArr.clear();
    this.kavEqui.clear();
    this.wobArr.clear();
    this.dpgArr.clear();
    // This clears the work copy so that the first-variant check cannot match a document of the
    // previous catalog.
    this.dokGlobal.setDokkeyi(0);

    if (this.workflowHandler != null)
    {
      this.workflowHandler.startCatalog(importCommon);
    }
    // With a template field, the key is resolved per row in handleKey.
    if (this.vgbRefHandler.isInUse())
    {
      importCommon.setVgbKey(0);
    }
    else if (importCommon.getVgbKey() == 0)
    {
      if (importCommon.getImportConfig().needVgbkey())
      {
        if (this.defVgbKey == 0)
        {
          throw new StdImportException("No valid default template defined", null,
              getName());
        }
        if (importCommon.useCluster()
            && importCommon.getKatCluKey() != this.vgbCluKey)
        {
          throw new StdImportException(
              "Default template does not belong to current catalog cluster", null,
              getName());
        }
      }

      importCommon.setVgbKey(this.defVgbKey);
    }

    try
    {
      if (this.strRefHandler.isInUse())
      {
        importCommon.setStrKey(0);

        sqlAcc
            .compile("SELECT /*+ INDEX(str str_i2) */ "
                + " strbezc, strkeyi FROM str WHERE strkatkeyi = :1");
        sqlAcc.bind(0, importCommon.getKatKey());
        sqlAcc.execute();

        this.strRefHandler.fetchMap(sqlAcc);
        this.strRefHandler.setCheck();
      }

      if (this.vgbRefHandler.isInUse())
      {
        // The template map is reloaded only when the catalog cluster changes. Cluster 0 selects
        // templates of the catalog type without a cluster.
        if (this.cluKey != importCommon.getKatCluKey())
        {
          this.vgbRefHandler.clearMap();

          if (importCommon.getKatCluKey() == 0)
          {
            sqlAcc
                .compile("SELECT /*+ INDEX(vgb vgb_i2) */ "
                    + " vgbbezc, vgbkeyi FROM vgb WHERE vgbktykeyi = :1"
                    + " AND ( vgbcltkeyi = 0 OR vgbcltkeyi IS NULL )");
            sqlAcc.bind(0, importCommon.getKtyKey());
          }
          else
          {
            sqlAcc
                .compile("SELECT /*+ INDEX(vgb vgbcltkeyi_FK) */ "
                    + " vgbbezc, vgbkeyi FROM vgb WHERE vgbcltkeyi = :1");
            sqlAcc.bind(0, importCommon.getKatCluKey());
          }
          sqlAcc.execute();

          this.vgbRefHandler.fetchMap(sqlAcc);

          this.cluKey = importCommon.getKatCluKey();
        }
      }
      if (this.pavRefHandler.isInUse())
      {
        importCommon.setStrKey(0);
        sqlAcc.compile("SELECT /*+ INDEX(pav pav_i2) */ "
            + " pavbezc, pavkeyi FROM pav WHERE pavkatkeyi = :1");
        sqlAcc.bind(0, importCommon.getKatKey());
        sqlAcc.execute();

        this.pavRefHandler.fetchMap(sqlAcc);
        this.pavRefHandler.setCheck();
      }

      if (mayChange())
      {
        sqlAcc.compile("SELECT katpavkeyi FROM kat WHERE katkeyi = :1");
        sqlAcc.bind(0, importCommon.getKatKey());
        sqlAcc.execute();

        if (sqlAcc.fetch())
        {
          this.defPavKey = sqlAcc.getLongValue(0);
          sqlAcc.endSelect();
        }

        sqlAcc.compile(this.selImpKey);
        sqlAcc.bind(0, importCommon.getKatKey());
        sqlAcc.execute();

        this.dokKeyHdl.fetchEntries(sqlAcc);

        // An empty catalog makes every row new, so findKey skips the lookup.
        if (this.dokKeyHdl.isEmpty())
        {
          this.allNew = true;
        }
        else if (!this.dokKeyHdl.checkMultiKey().isEmpty())
        {
          importCommon
              .logWarning(153,
                  "Documents in catalog", getName(), false);
        }
      }
      if (this.pagHandler != null)
      {
        this.pagHandler.startCatalog(importCommon);
      }
    }
    catch (Exception ex)
    {
      throw StdImportException.toImportException(ex, getName());
    }
    finally
    {
      // This runs in finally, so the template check is switched on even after a failure.
      if (this.vgbRefHandler.isInUse())
      {
        this.vgbRefHandler.setCheck();
      }
      sqlAcc.endSelect();
    }
  }
  // end of startCatalog()

  /**
   * write a report.
   * 
   * @param importCommon the import data of current row.
   */
  @Override
  public void report(StdImportCommon importCommon)
  {
    String message = "Documents: ";
    boolean didMsg = false;

    importCommon.addInsert(this.insertCount);
    importCommon.addUpdate(this.updateCount);
    importCommon.addDelete(this.deleteCount);
    // dpg and pag counts are added to the totals as well
    importCommon.addInsert(this.insertDpg);
    importCommon.addDelete(this.deleteDpg);
    importCommon.addInsert(this.insertPag);
    importCommon.addUpdate(this.updatePag);

    if (mayInsert())
    {
      message = message + this.insertCount;
      message += " inserted";
      didMsg = true;
    }
    if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE)
    {
      if (didMsg)
      {
        message += ", ";
      }
      message = message + this.deleteCount;
      message += " deleted";
      didMsg = true;
    }
    if (mayUpdate())
    {
      if (didMsg)
      {
        message += ", ";
      }
      message = message + this.updateCount;
      message += " updated";
      didMsg = true;
    }
    if (this.noUpdCount > 0)
    {
      if (didMsg)
      {
        message += ", ";
      }
      message = message + this.noUpdCount;
      message += " updates missed";
      didMsg = true;
    }
    if (this.scopeCount > 0)
    {
      if (didMsg)
      {
        message += ", ";
      }
      message = message + this.scopeCount;
      message += " updated by scoping";
      didMsg = true;
    }

    if (!didMsg)
    {
      message += "did nothing";
    }
    importCommon.logMessage(message, getName());
    this.insertCount = 0;
    this.updateCount = 0;
    this.deleteCount = 0;
    this.noUpdCount = 0;
    this.scopeCount = 0;

    if (didMsg && (this.insertDpg > 0 || this.deleteDpg > 0))
    {
      message = "Pages (dpg): ";
      message = message + this.insertDpg;
      message += " inserted";
      if (this.pageUpdate)
      {
        message += ", ";
        message = message + this.deleteDpg;
        message += " deleted";
      }

      importCommon.logMessage(message, getName());
    }
    this.insertDpg = 0;
    this.deleteDpg = 0;

    if (didMsg && (this.insertPag > 0 || this.updatePag > 0))
    {
      message = "Pagination (pag): ";
      message = message + this.insertPag;
      message += " inserted";
      if (this.updPagina)
      {
        message += ", ";
        message = message + this.updatePag;
        message += " updated";
      }

      importCommon.logMessage(message, getName());
    }
    this.insertPag = 0;
    this.updatePag = 0;

    if (didMsg && this.copyFromOld)
    {
      message = "Copied ";
      message = message + this.copyCount;
      message += " with ";
      message = message + this.copyVarCount;
      message += " variants from old documents";
      importCommon.logMessage(message, getName());
      this.copyCount = 0;
      this.copyVarCount = 0;
    }

    if (didMsg && this.createAllKavs)
    {
      message = "Created ";
      message = message + this.syncCount;
      message += " documents in other variants";

      importCommon.logMessage(message, getName());
      this.syncCount = 0;
    }

    if (this.workflowHandler != null)
    {
      this.workflowHandler.report(importCommon);
    }
  }
  // end of report()

  /**
   * catalog end for all objects processed for this catalog.
   * 
   * @param importCommon the import data of current row.
   * @throws Exception if an error occurs. The whole import process is stopped by that for all
   *           categories.
   */
  @Override
  public void endCatalog(StdImportCommon importCommon) throws Exception
  {
    // handleKey calls dokEnd only on a key change, so the last document of the catalog is finished
    // here.
    dokEnd(importCommon);

    this.dokKeyHdl.clear();
    this.syncKavs = null;
    this.synchronizer = null;
    this.documentCopier = null;
    this.copyKavs = null;
    
    if(this.pagHandler != null)
    {
      this.pagHandler.endCatalog(importCommon);
      this.updatePag += this.pagHandler.updateCount();
      this.insertPag += this.pagHandler.insertCount();
    }
    if (this.updatePag < 0)
    {
      this.updatePag = 0; // corrections may have made the count negative
    }
  }
  // end of endCatalog()

  /**
   * Process key change step for each new current document.
   * 
   * @param importCommon the import data of current row.
   * @throws Exception if an error occurs. The import process is stopped for this key group (but may
   *           be called again for following key groups).
   */
  @Override
  public void handleKey(StdImportCommon importCommon) throws Exception
  {
    // The flag is read and cleared first, so only the first key of a catalog skips dokEnd and
    // forces a key lookup.
    final boolean katChange = this.katStart;
    this.katStart = false;

    try
    {
      if (isKeyChange(importCommon) || katChange)
      {
        if (!katChange)
        {
          dokEnd(importCommon);
        }

        // keyError stays true if findKey throws. handleRecord then skips every row of this key
        // group, and the flag is cleared only when the lookup succeeds.
        this.keyError = true;
        findKey(importCommon);
        this.keyError = false;
      }
      if (this.pageIdx >= 0)
      {
        // if the key changed also doksnei must change!
        String curPageStr = importCommon.getField(this.pageIdx);

        // A new catalog forces the page to be re-read, even when the string equals the last row of
        // the previous catalog.
        if (katChange || !curPageStr.equals(this.pageStr))
        {
          int page = 0;

          importCommon.setWorkPage(0);
          this.pageStr = curPageStr;

          // The same guard applies to the page number. An unreadable or negative page skips the
          // rows until the page string changes.
          this.keyError = true;
          try
          {
            page = convertInt(curPageStr);
            if (page < 0)
            {
              throw new StdImportException(
                  130, curPageStr);
            }

            importCommon.setWorkPage(page);
            this.keyError = false;
          }
          catch (StdImportException ex)
          {
            ex.setErrLocation(getName());
            ex.setErrParam("page number = " + curPageStr);
            throw ex;
          }
        }
      }
    }
    catch (Exception ex)
    {
      importCommon.logError(ex, getName(), true);
    }

    if (this.vgbRefHandler.isInUse())
    {
      // The key is preset to -1 so that a failed lookup leaves a negative key. handleRecord checks
      // getVgbKey() <= 0 and then does not insert.
      importCommon.setVgbKey(-1);

      try
      {
        this.vgbRefHandler.handleRecord(importCommon.getFields());
        final int vgbKey = this.vgbRefHandler.getKey();
        // always set, even if not changed, as KAT can have many KTYs!!!
        importCommon.setVgbKey(vgbKey);
      }
      catch (Exception ex)
      {
        importCommon.logError(ex, getName(), true);
      }
    }

    if (this.strRefHandler.isInUse())
    {
      // Preset to -1 for the same reason, matched by the getStrKey() < 0 check in handleRecord.
      importCommon.setStrKey(-1);

      try
      {
        this.strRefHandler.handleRecord(importCommon.getFields());
        final int strKey = this.strRefHandler.getKey();

        // always set, even if not changed, as KAT can have many bodies!!!
        importCommon.setStrKey(strKey);
      }
      catch (Exception ex)
      {
        importCommon.logError(ex, getName(), true);
      }
    }
  }
  // end of handleKey()

  /**
   * Process current row for current category.
   * 
   * @param importCommon the import data of current row.
   * @throws Exception if an error occurs. The import process is stopped for the current object.
   */
  @Override
  public void handleRecord(StdImportCommon importCommon) throws Exception
  {
    boolean handle = false;
    boolean first = true;
    boolean dokNew = false;
    DokData oldDokData = null;

    if (this.keyError)
    {
      return;
    }

    try
    {
      boolean didPag = false;
      boolean doPag = false;

      // The data of a page is fetched once, when the current document key changes.
      if (this.dokKey != importCommon.getDokKey())
      {
        dokStart(importCommon); // Start of a page with one or several variants
      }
      // Each variant is handled once per document. Later rows of the same variant only feed the
      // workflow and pagination handlers through other paths, not the dok row.
      if (this.kavDone.find(importCommon.getKavKey()) < 0)
      {
        this.kavDone.add(importCommon.getKavKey());

        doPag = true; // call pagination handler below

        // Variants that are visually equal are skipped
        if (this.kavEqui.find(importCommon.getKavKey()) < 0)
        {
          oldDokData = findData(this.dokKey, importCommon.getKavKey());
          if (oldDokData == null)
          {
            // A missing variant is inserted only if all of these hold: inserts are allowed, the
            // working page is above 0, the section lookup did not fail and a template key is set.
            // Only the case where insert is not permitted is counted as a missed update.
            if (!mayInsert() || importCommon.getWorkPage() <= 0
                || importCommon.getStrKey() < 0 || importCommon.getVgbKey() <= 0)
            {
              if (!mayInsert())
              {
                this.noUpdCount++;
              }
              // else error was reported while fetching template or section key!
              // (not a "normal" import error)
            }
            else
            {
              handle = true;
            }
          }
          else
          {
            handle = true;
          }

        }
      }
      if (handle)
      {
        // changed or new record (or variant)!!!

        SQLAccess sqlAcc = getCursor();
        WobData oldWobData = null;
        DokData dokData = new DokData();
        WobData wobData = new WobData();
        boolean insert = true;
        boolean pagChange = false;
        boolean fromOld = false;
        boolean doDfs = false;
        boolean doWorkFlow = false;
        boolean updWob = false;
        IntArray diffArr = null;
        final int[] katScopeArr = this.documentScope
            .getScopeFields(FieldScopeEnum.SCOPE_CATALOG);

        // A document key of 0 means a new document, and it never matches dokGlobal. A match means
        // an earlier variant of this page was already handled in this key group. That variant's
        // row is then the base for this one, and the catalog-scope update is not repeated.
        if (this.dokKey != 0 && this.dokGlobal.getDokkeyi() == this.dokKey)
        {
          first = false; // skip global update for other dokkavkeyi!!!
        }
        if (oldDokData != null)
        {
          // 1 line already in database
          insert = false;
          oldWobData = findWobData(this.dokKey, importCommon.getKavKey());
        }
        else if (!first)
        {
          oldDokData = this.dokGlobal;
        }
        else
        {
          // The variant is missing but other variants of the same page exist. One of them becomes
          // the base, so shared fields are carried over.
          oldDokData = this.dokArr.find(this.dokKey);
        }
        if (oldWobData == null && !this.wobArr.isEmpty())
        {
          // Fallback: the first loaded workflow row serves as a template when this variant has
          // none.
          oldWobData = this.wobArr.get(0);
        }
        if (oldDokData != null)
        {
          dokData.assign(oldDokData);
        }
        if (oldWobData != null)
        {
          wobData.assign(oldWobData);
          // The workflow row came from another variant. Its key is cleared so that a new wob row
          // is inserted for this variant at the wobkeyi == 0 check below.
          if (wobData.getWobvarkeyi() != importCommon.getKavKey())
          {
            wobData.setWobkeyi(0);
          }
        }

        try
        {
          fillDataSet(importCommon, dokData, wobData, !insert);
        }
        catch (Exception ex)
        {
          throw StdImportException.toImportException(ex, getName());
        }

        if (this.copyFromOld)
        {
          // Copying applies only to a brand-new document (dokKey 0). For a document found by the
          // import key, only a warning is logged and normal handling goes on.
          if (insert && this.dokKey == 0)
          {
            // check for uniqueness of pages!
            checkPage(importCommon, dokData);

            fromOld = copyFromOld(importCommon, dokData, wobData.getWobabpkeyi());
            if (!fromOld)
            {
              importCommon.logError("Could not find old document to copy", getName(),
                  true);
              return;
            }
            // treat updates as inserts as most fields were changed by copy
            insert = false;

            this.dokKey = dokData.getDokkeyi();
            importCommon.setDokKey(this.dokKey);

            // Fetch current data, including the new variant!
            dokStart(importCommon);

            oldDokData = findData(this.dokKey, importCommon.getKavKey());
            if (oldDokData != null)
            {
              dokData.assign(oldDokData);
              oldWobData = findWobData(this.dokKey, importCommon.getKavKey());
              if (oldWobData != null)
              {
                wobData.assign(oldWobData);
              }
            }
            // This is filled again with update=true, so only fields with the update flag overwrite
            // the copied values.
            fillDataSet(importCommon, dokData, wobData, !insert);
          }
          else
          {
            importCommon.logWarning("Document already exists, could not copy old document",
                getName(), true);
          }
        }

        if (oldDokData != null)
        {
          // check for changed keys
          diffArr = getDataSetDifference(dokData, oldDokData, this.useFieldArr);
          // Row indexes 7 and 8 are the fields treated as page fields here. A change in either
          // sets pagChange. That triggers checkPage, the pro page update and updatePages.
          if (diffArr.find(7) >= 0
              || diffArr.find(8) >= 0)
          {
            pagChange = true;
          }
        }
        if (oldWobData != null)
        {
          // Check for changed workflow

          if (oldWobData.getWobabpkeyi() != wobData.getWobabpkeyi())
          {
            doWorkFlow = true;
            updWob = true;
          }
          if (oldWobData.getWobzplkeyi() != wobData.getWobzplkeyi())
          {
            doDfs = true;
            updWob = true;
          }
          if (oldWobData.getWobstakeys() != wobData.getWobstakeys())
          {
            doWorkFlow = true;
          }
        }

        if (first || pagChange)
        {
          // check for uniqueness of pages!
          checkPage(importCommon, dokData);
        }

        // Catalog-scope fields hold the same value in all variants. So they may only change
        // through the first variant of a key group. A later variant that differs in them fails
        // with error 171, which lists the field names.
        if (diffArr != null && katScopeArr != null && katScopeArr.length > 0)
        {
          IntArray sectionArr = diffArr.section(katScopeArr);

          if (sectionArr != null && !sectionArr.isEmpty())
          {
            // Forbid updates if several rows exist for a key change
            if (!first)
            {
              StringBuilder errParam = new StringBuilder("fields ");
              for (int idx = 0; idx < sectionArr.size(); idx++)
              {
                if (idx > 0)
                {
                  errParam.append(", ");
                }
                errParam.append(dokData.getFieldName(sectionArr.get(idx)));
              }
              throw new StdImportException(
                  171, errParam.toString(),
                  getName());
            }
            // globUpd makes dokEnd copy the catalog-scope fields into the variants this import did
            // not touch.
            this.globUpd = true;
          }
        }

        // The existing page element is looked up at most once per document, and only when pro data
        // may be written.
        if (this.proKey == 0 && this.dokKey != 0 && (insert || pagChange))
        {
          // Find existing element for page in document
          try
          {
            sqlAcc.compile("SELECT /*+ INDEX(pro pro_i6) */ "
                + "prokeyi FROM pro WHERE promaskeyi = :1 AND protyps = 2");
            sqlAcc.bind(0, this.dokKey);
            sqlAcc.execute();

            if (sqlAcc.fetch())
            {
              this.proKey = sqlAcc.getLongValue(0);
            }
          }
          finally
          {
            sqlAcc.endSelect();
          }
        }

        boolean trans = false;
        try
        {
          if (insert)
          {
            // New documents always get workflow and schedule handling
            
            doDfs = true;
            doWorkFlow = true;
            
            dokData.setDoknlbc("Import");
            dokData.setDokvnrs((short) 1);

            if (dokData.getDokkeyi() == 0)
            {
              dokNew = true;

              // The key is generated outside the transaction. dokKey and importCommon are updated
              // at once, so later rows of the same key group find the new document.
              DataHandler.newKey(dokData, sqlAcc);
              this.dokKey = dokData.getDokkeyi();
              wobData.setWobobjkeyi(this.dokKey);
              importCommon.setDokKey(this.dokKey);
            }

            dokData.setDokdlad(sqlAcc.getCurrentDate());
            if (CMDate.isDefaultDate(wobData.getWobdstd()))
            {
              // Just set a value, if API or database considers this as a default date
              wobData.setWobdstd(dokData.getDokdlad());
            }

            // The wob row is new for this variant and has no schedule. Unless the workflow handler
            // computes due dates without a time plan, the due date is reset to the default date.
            if ((oldWobData == null || oldWobData.getWobvarkeyi() != dokData
                .getDokkavkeyi())
                && wobData.getWobzplkeyi() == 0
                && !this.workflowHandler.isCalcDueDateWithoutTimeplan())
            {
              // due date without workflow schedule
              wobData.setWobdstd(CMDate.getDefaultDate());
            }

            sqlAcc.beginWork();
            trans = true;
            if (dokNew)
            {
              // The dva row is inserted only for a brand-new document key. Its generated key is
              // stored in the dok row before that row is inserted.
              DvaData dvaData = new DvaData();

              dvaData.setDvadokkeyi(this.dokKey);
              dvaData.setDvavgbkeyi(dokData.getDokvgbkeyi());
              dvaData.setDvabezc("Standard");

              DataHandler.insRow(dvaData, sqlAcc, true);
              dokData.setDokdvakeyi(dvaData.getDvakeyi());
            }

            DataHandler.insRow(dokData, sqlAcc, false);

            if (oldWobData == null || oldWobData.getWobvarkeyi() != dokData
                .getDokkavkeyi())
            {
              DataHandler.insRow(wobData, sqlAcc, true);
            }

            if (dokNew && this.defPavKey != 0)
            {
              PagData pagData = new PagData();
              pagData.setPagpavkeyi(this.defPavKey);
              pagData.setPagdokkeyi(this.dokKey);

              DataHandler.insRow(pagData, sqlAcc, false);
              this.insertPag++;
              didPag = true;
              
              if(this.pagHandler != null)
              {
                this.pagHandler.setPagina(this.defPavKey, this.dokKey, (short)0, true);
              }
            }

            // Insert Folio Version!

            final DvfData dvfData = new DvfData();
            dvfData.setDvfdvakeyi(dokData.getDokdvakeyi());
            dvfData.setDvfkavkeyi(dokData.getDokkavkeyi());
            dvfData.setDvfnlbc(dokData.getDoknlbc());
            dvfData.setDvfdlad(dokData.getDokdlad());
            dvfData.setDvfvnrs((short) 1);

            DataHandler.insRow(dvfData, sqlAcc, true);

            // Insert page structure!

            final ProData proData = new ProData();

            proData.setProkeyi(this.proKey);
            proData.setProkavkeyi(dokData.getDokkavkeyi());
            proData.setPromaskeyi(this.dokKey);
            proData.setProkatkeyi(dokData.getDokkatkeyi());
            proData.setProbezc("---Page element---");
            proData.setProsnei(dokData.getDoksnei());
            proData.setProsnli(dokData.getDoksnli());
            proData.setProdlad(dokData.getDokdlad());
            proData.setProvnrs((short) 1);

            proData.setProptys((short) 2);
            proData.setProtyps((short) 2);
            proData.setProrfns((short) this.rfNum);

            // A new pro key is generated only when no page element exists yet. Later variants of
            // the same page reuse proKey, each with its own prokavkeyi.
            DataHandler.insRow(proData, sqlAcc, this.proKey == 0);

            if (this.proKey == 0)
            {
              this.proKey = proData.getProkeyi();
            }
          }
          else if (diffArr != null && !diffArr.isEmpty())
          {
            dokData.setDoknlbc("Import");
            dokData.setDokdlad(sqlAcc.getCurrentDate());

            // A transaction is opened only when more than one table is written. A pure field
            // change is a single scope update.
            if (pagChange || doWorkFlow || doDfs)
            {
              sqlAcc.beginWork();
              trans = true;
            }

            this.documentScope.update(sqlAcc, FieldScopeEnum.SCOPE_VARIANT, dokData,
                true);

            if (pagChange)
            {
              // update element (if it exists - may be removed from imposition)
              sqlAcc
                  .compile("UPDATE pro SET prosnei = :3, prosnli = :4 WHERE prokeyi = :1 AND prokavkeyi = :2");
              sqlAcc.bind(0, this.proKey);
              sqlAcc.bind(1, dokData.getDokkavkeyi());
              sqlAcc.bind(2, dokData.getDoksnei());
              sqlAcc.bind(3, dokData.getDoksnli());
              sqlAcc.execute();
            }
          }
          if (wobData.getWobkeyi() == 0)
          {
            DataHandler.insRow(wobData, sqlAcc, true);
          }
          else if (updWob)
          {
            // The stored step is kept when only the schedule changed. The new step is restored
            // afterwards because handleWorkflow needs it.
            final short newStaKey = wobData.getWobstakeys();
            if (oldWobData != null
                && oldWobData.getWobabpkeyi() == wobData.getWobabpkeyi())
            {
              // If only the due date but no workflow changed then do not reset step!
              wobData.setWobstakeys(oldWobData.getWobstakeys());
            }
            DataHandler.updRow(wobData, sqlAcc);
            wobData.setWobstakeys(newStaKey); // restore new value for workflow calc
          }
          if (trans)
          {
            sqlAcc.commit();
            trans = false;
          }

          if (insert)
          {
            this.insertCount++;
          }
          else if (diffArr != null && !diffArr.isEmpty())
          {
            this.updateCount++;
          }
        }
        catch (Exception ex)
        {
          // When inserting a new document fails, the remaining rows of its key are skipped.
          // Otherwise they would try to insert again under the same or a half-written key.
          if (dokNew)
          {
            this.keyError = true; // skip the following rows of this key
          }
          // Without a transaction, only the open select is ended.
          if (trans)
          {
            sqlAcc.rollBack();
          }
          else
          {
            sqlAcc.endSelect();
          }
          throw StdImportException.toImportException(ex, getName());
        }

        // The first variant becomes the base for later variants and the source for dokEnd's
        // catalog-scope update.
        if (first)
        {
          this.dokGlobal.assign(dokData);

          if (this.pagHandler != null)
          {
            this.pagHandler.setDokPages(dokData.getDokkeyi(), dokData.getDoksnei(), 
                dokData.getDoksnli());
          }
        }
        // This keeps the workflow row as a template for further variants of a new document.
        if (this.wobArr.isEmpty())
        {
          this.wobArr.add(wobData);
        }

        // Page rows are written after the commit, outside the transaction.
        if (insert)
        {
          // Insert raster layouts
          insertPages(importCommon, dokData);
        }
        else if (pagChange)
        {
          updatePages(dokData);
        }

        if (this.workflowHandler.mayAssign() && (insert || this.workflowHandler.isAssignUpd()))
        {
          if (this.workflowHandler.handleAssign(importCommon, dokData.getDokkeyi(),
              dokData.getDokkavkeyi(), !insert))
          {
            doWorkFlow = true;
          }
        }
        if (doWorkFlow && this.workflowHandler.isWorkflow())
        {
          this.workflowHandler.handleWorkflow(importCommon, wobData, !insert);
        }
        if (doDfs)
        {
          if (wobData.getWobzplkeyi() != 0)
          {
            this.workflowHandler.handleSchedule(importCommon, wobData);
          }
        }
      }

      if (doPag)
      {
        // Handle pagination for the current page directly after the document.

        // Try the folio version if PavBez assigned,
        // else the folio of this variant (if not all variants are created),
        // else the default folio.

        if (this.pagHandler != null)
        {
          try
          {
            int pavKey = 0;
            final short pagina = readPagina(importCommon);

            if (!this.pagHandler.maySetPagina(this.dokKey, pagina))
            {
              final String msg = "Odd/even mismatch between working page and pagination (doksnei="
                  + this.dokGlobal.getDoksnei() + ", pagpags=" + pagina + ")";
              importCommon.logWarning(msg, this.getName(), true);
            }

            if (this.pavRefHandler.isInUse())
            {
              pavKey = -1;
              try
              {
                this.pavRefHandler.handleRecord(importCommon.getFields());
                pavKey = this.pavRefHandler.getKey();
              }
              catch (StdImportException ex)
              {
                // report each problem only once
                final String pavBez = importCommon.getField(this.pavIdx);
                // Each unknown folio name is reported once. Repeats are swallowed with pavKey -1.
                if (!this.pavErrorSet.contains(pavBez))
                {
                  this.pavErrorSet.add(pavBez);
                  throw ex;
                }
              }
            }
            // The folio version is chosen in this order: the PAVBEZ lookup, then this variant's
            // folio (only when not all variants are created), then the catalog default. A failed
            // lookup leaves -1, so nothing is set.
            if (pavKey == 0 && !this.createAllKavs)
            {
              pavKey = importCommon.getKavPavKey(importCommon.getKavKey());
            }

            if (pavKey == 0)
            {
              pavKey = this.defPavKey;
            }

            if (pavKey > 0)
            {
              this.pagHandler.setPagina(pavKey, this.dokKey, pagina, false);

              // The default pagination row was just inserted in this call, so setting its page is
              // not counted as an update. endCatalog clamps a negative total to 0.
              if (didPag && pavKey == this.defPavKey && pagina != 0)
              {
                // The default pagination was just inserted, so its change is no update
                this.updatePag--;
              }
            }
          }
          catch (Exception ex)
          {
            importCommon.logError(ex, getName(), true);
          }
        }
      }

      // Other variants are synchronized only for a new document in a single-variant import of a
      // catalog with more than one variant.
      if (dokNew && this.createAllKavs && importCommon.getImportConfig().isSingleKav()
           && importCommon.getKatKavArr().size() > 1)
      {
        try
        {
          syncAllVariants(importCommon);
        }
        catch (Exception ex)
        {
          throw StdImportException.toImportException(ex, getName());
        }
      }
    }
    catch (Exception ex)
    {
      importCommon.logError(ex, getName(), true);
    }
  }
  // end of handleRecord()
}
// end of class DokRowHandler
