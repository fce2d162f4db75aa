/*
 * Handles the workflow part of a row import. It sets the working plan, status and time plan keys
 * on a WobData record, then starts or advances the workflow jobs for that object. It also
 * recomputes due dates from the time plan and replaces the object's user and workgroup
 * assignments. init reads configuration and resets state, and startCatalog reloads the
 * cluster-dependent lookups for each catalog. Per-record work runs through fillWorkflow or
 * resetToOld, handleWorkflow, handleSchedule and handleAssign, because handleRecord itself does
 * nothing; report then adds the counters to the totals. Per-plan status lists and time-plan name
 * maps are cached in ImpAbpInfo objects keyed by plan key, and durations, catalog planning rows
 * and free days have caches of their own.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.IImportDataSet;
import com.drasalor.common.tools.imptools.ImpAssignParser;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.catalog.planning.CatPlanningLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpWorkflowDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdater;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkflowHandler extends ImpRowHandler
{
  /**
   * Written into the user-name column in saveAssign before the workgroup rows are inserted, so
   * those rows do not carry the last user name set by the user loop.
   */
  private static final String emptyStr = "";

  private ImpWorkflowDef workflowDef;
  private LagoDbObjType objType;

  private boolean mayInsert;

  private String name;

  /**
   * insertObz and deleteObz count assignment rows written and removed; insertAuf and deleteAuf
   * count jobs created and removed as reported by the workflow log. report adds them to the import
   * totals and clears them.
   */
  private int insertObz;
  private int deleteObz;
  private int insertAuf;
  private int deleteAuf;
  /**
   * Default working plan key from the plan foreign-key definition; fillWorkflow uses it on insert
   * when no plan column is mapped.
   */
  private int abpKey;

  /**
   * zplKey is the default time plan; zplIdx and staIdx are the input field indexes of the
   * time-plan and status columns, or -1 when that column is absent.
   */
  private int zplKey;
  private int zplIdx;
  private int staIdx;
  /**
   * Cluster for which the plan, user and workgroup lookups were last loaded; init sets -1 so the
   * first startCatalog reloads them for any real cluster key.
   */
  private int cluKey;
  /**
   * Cluster of the default workgroup; it is only looked up in cluster mode when no assignment
   * column exists.
   */
  private int agrCluKey;
  /**
   * Clusters the default working plan belongs to; startCatalog rejects a catalog whose cluster is
   * not in this sorted list, and an empty list means no check.
   */
  private IntArray abpCluArr;
  private ImpReferenceHandler abpRefHandler;
  private CMHash<ImpAbpInfo> abpHash;

  /**
   * Input field index of the ASSIGN column, or -1; assignUpd carries that field's update flag.
   */
  private int assignIdx;
  private boolean assignUpd;
  private ImpAssignParser assignParser;
  /**
   * User names and workgroup name-to-key map that assignment values are validated against; in
   * cluster mode they hold only the current cluster's entries.
   */
  private Set<String> bnuSet;
  private Map<String, Integer> agrMap;
  private boolean isWorkflow;
  private Workflow workflow;
  private boolean isWorkSaturday;
  private boolean isWorkSunday;
  private boolean isCheckMilestones;
  private boolean isCalcDueDateWithoutTimeplan;

  /**
   * Durations are cached for one time plan at a time (stdZplKey). Catalog planning rows are cached
   * per variant key until the next catalog, and free days are loaded once.
   */
  private int stdZplKey;
  private StdData[] stdArr;
  private Map<Integer, KplData[]> kplHash;
  private FrdData[] frdArr;

  /**
   * Cached data for one working plan: its statuses ordered by number and key, plus reference
   * handlers that resolve time-plan and status names to keys within that plan only.
   */
  private static final class ImpAbpInfo implements CMHashable
  {
    private int abpKey;
    private StaData[] staArr;
    private ImpReferenceHandler zplRefHandler;
    private ImpReferenceHandler staRefHandler;

    ImpAbpInfo (int abpKeyParam, int zplIdx, int staIdx)
    {
      this.abpKey = abpKeyParam;
      this.staArr = null;

      // A handler exists only when the import maps that column; otherwise getZplKey and getStaKey
      // fall back to 0.
      if (zplIdx >= 0)
      {
        this.zplRefHandler = new ImpReferenceHandler ();
        this.zplRefHandler.setParams (zplIdx, "time plan (zplbezc)", false);
      }
      else
      {
        this.zplRefHandler = null;
      }

      if (staIdx >= 0)
      {
        this.staRefHandler = new ImpReferenceHandler ();
        this.staRefHandler.setParams (staIdx, "status (stabezc)", false);
      }
      else
      {
        this.staRefHandler = null;
      }

    }

    public int getCMHash ()
    {
      return this.abpKey;
    }

    /**
     * The default status is the first row in stanums, stakeys order; 0 is returned when the plan
     * has no status rows or loadData has not filled staArr.
     */
    short getDefStaKey ()
    {
      if (this.staArr != null && this.staArr.length > 0)
      {
        return this.staArr[0].getStakeys ();
      }
      else
      {
        return 0;
      }
    }

    /**
     * Fills the time-plan name map from the plan's zpl rows, then reads all statuses of the plan
     * into staArr and registers each status name with its key. endSelect in finally releases the
     * cursor even when a query fails.
     */
    void loadData (SQLAccess sqlAcc) throws ComoException
    {
      StaData staData = new StaData ();
      List<StaData> staList = new ArrayList<StaData> ();

      try
      {
        if (this.zplRefHandler != null)
        {
          sqlAcc.compile ("SELECT /*+ INDEX(zpl zpl_i2) */ zplbezc, zplkeyi FROM zpl WHERE zplabpkeyi = :1");
          sqlAcc.bind (0, this.abpKey);
          sqlAcc.execute ();

          this.zplRefHandler.fetchMap (sqlAcc);
        }

        int [] staFields = { 1 };
        // The condition produced for %K takes one bind value, which receives the plan key below.
        sqlAcc.compile (DataHandler.parseSQL (staData, "SELECT %A FROM %T WHERE %K ORDER BY stanums, stakeys",
            (String) null, staFields, false));

        sqlAcc.bind (0, this.abpKey);
        sqlAcc.execute ();
        while (DataHandler.fetchRow (staData, sqlAcc, null))
        {
          // fetchRow refills the same staData object for every row, so each row must be cloned
          // before it is stored.
          staList.add (staData.clone ());
        }

        this.staArr = staList.toArray (new StaData [staList.size ()]);

        if (this.staRefHandler != null)
        {
          for (int idx = 0; idx < this.staArr.length; idx++)
          {
            this.staRefHandler.addMapEntry (this.staArr[idx].getStabezc (), Integer.valueOf (this.staArr[idx].getStakeys ()));
          }
        }
      }
      finally
      {
        sqlAcc.endSelect ();
      }
    }

    StaData [] getStaData ()
    {
      return this.staArr;
    }

    void handleZpl (IImportDataSet fields) throws StdImportException
    {
      this.zplRefHandler.handleRecord (fields);
    }

    int getZplKey ()
    {
      return this.zplRefHandler != null ? this.zplRefHandler.getKey () : 0;
    }

    void handleSta (IImportDataSet fields) throws StdImportException
    {
      this.staRefHandler.handleRecord (fields);
    }

    short getStaKey ()
    {
      return this.staRefHandler != null ? (short) this.staRefHandler.getKey () : 0;
    }

  }

  /**
   * Only validates and stores the definition and sets starting values; init resets most of this
   * state again before each run.
   */
  WorkflowHandler (SQLAccess sqlAcc, ImpWorkflowDef workflowDef, LagoDbObjType objType, boolean mayInsert)
  {
    super (sqlAcc);

    if (workflowDef == null)
    {
      throw new IllegalArgumentException ("workflowDef must not be null");
    }

    if (objType == null)
    {
      throw new IllegalArgumentException ("objType must not be null");
    }

    this.workflowDef = workflowDef;
    this.objType = objType;
    this.mayInsert = mayInsert;

    this.name = "Workflow(" + this.objType.objName + ")";
    this.abpKey = 0;
    this.zplKey = 0;
    this.zplIdx = -1;
    this.staIdx = -1;
    this.cluKey = -1;
    this.agrCluKey = 0;
    this.abpCluArr = new IntArray ();
    this.abpRefHandler = new ImpReferenceHandler ();
    this.abpHash = new CMHash<ImpAbpInfo> ();
    this.assignIdx = -1;
    this.assignUpd = false;
    this.assignParser = null;
    this.bnuSet = new HashSet<String> ();
    this.agrMap = new HashMap<String, Integer> ();
    this.isWorkflow = false;
    this.workflow = null;
    this.isWorkSaturday = false;
    this.isWorkSunday = false;
    this.isCheckMilestones = false;
    this.isCalcDueDateWithoutTimeplan = false;
    this.stdZplKey = 0;
    this.stdArr = null;
    this.kplHash = new HashMap<Integer, KplData[]> ();
    this.frdArr = null;
  }

  /**
   * Loads a plan's data on first request and caches it. Entries are built with the zplIdx and
   * staIdx current at that moment, which is why init clears abpHash after those indexes may
   * change.
   */
  private ImpAbpInfo getAbpInfo (int abpKeyParam) throws ComoException
  {
    ImpAbpInfo abpInfo = this.abpHash.find (abpKeyParam);
    if (abpInfo == null)
    {
      abpInfo = new ImpAbpInfo (abpKeyParam, this.zplIdx, this.staIdx);
      abpInfo.loadData (this.getCursor ());
      this.abpHash.add (abpInfo);
    }

    return abpInfo;
  }

  /**
   * Fills the plan name map with every plan that has at least one status. With a catalog cluster,
   * it keeps only plans assigned to that cluster or to no cluster at all, using the workplan
   * assignment type for both ocz subqueries.
   */
  private void loadAbp (StdImportCommon importCommon) throws ComoException
  {
    SQLAccess sqlAcc = this.getCursor ();

    try
    {
      String cmd = "SELECT abpbezc, abpkeyi FROM abp WHERE EXISTS ( SELECT 1 FROM sta WHERE staabpkeyi = abpkeyi )";

      if (importCommon.getKatCluKey () != 0)
      {
        cmd += " AND ( EXISTS ( SELECT /*+ INDEX(ocz pk_ocz) */ 1 FROM ocz WHERE oczcltkeyi = :1 AND oczobjkeyi = abpkeyi AND ocztyps = :2 )"
            + " OR NOT EXISTS ( SELECT /*+ INDEX(ocz ocz_i2) */ 1 FROM ocz WHERE oczobjkeyi = abpkeyi AND ocztyps = :2 ) )";

        sqlAcc.compile (cmd);
        sqlAcc.bind (0, importCommon.getKatCluKey ());
        sqlAcc.bind (1, ObjectClusterAssignments.Workplan.value);
      }
      else
      {
        sqlAcc.compile (cmd);
      }

      sqlAcc.execute ();

      this.abpRefHandler.fetchMap (sqlAcc);
    }
    finally
    {
      sqlAcc.endSelect ();
    }
  }

  /**
   * Loads the workgroup name-to-key map and the set of user names. With a catalog cluster, it
   * keeps workgroups of that cluster and users assigned to it or to no cluster. When two
   * workgroups share a name, the later fetched row wins in agrMap.
   */
  private void loadAgrBnu (StdImportCommon importCommon) throws ComoException
  {
    SQLAccess sqlAcc = this.getCursor ();

    try
    {
      if (importCommon.getKatCluKey () != 0)
      {
        sqlAcc.compile ("SELECT /*+ INDEX(agr agrcltkeyi_FK) */ agrkeyi, agrbezc FROM agr WHERE agrcltkeyi = :1");
        sqlAcc.bind (0, importCommon.getKatCluKey ());
      }
      else
      {
        sqlAcc.compile ("SELECT agrkeyi, agrbezc FROM agr");
      }

      sqlAcc.execute ();
      while (sqlAcc.fetch ())
      {
        int key = sqlAcc.getLongValue (0);
        String nameStr = sqlAcc.getStringValue (1);

        this.agrMap.put (nameStr, key);
      }

      if (importCommon.getKatCluKey () != 0)
      {
        sqlAcc
            .compile ("SELECT bnunamc FROM bnu WHERE EXISTS ( SELECT /*+ INDEX(bcz pk_bcz) */ 1 FROM bcz WHERE bczbnunamc = bnu.bnunamc AND bczcltkeyi = :1 )"
                + " OR NOT EXISTS ( SELECT /*+ INDEX(bcz bczbnunamc_FK) */ 1 FROM bcz WHERE bczbnunamc = bnu.bnunamc )");
        sqlAcc.bind (0, importCommon.getKatCluKey ());
      }
      else
      {
        sqlAcc.compile ("SELECT bnunamc FROM bnu");
      }

      sqlAcc.execute ();
      while (sqlAcc.fetch ())
      {
        String nameStr = sqlAcc.getStringValue (0);

        this.bnuSet.add (nameStr);
      }
    }
    finally
    {
      sqlAcc.endSelect ();
    }
  }

  /**
   * Only the durations of the most recently requested time plan are kept, so alternating keys
   * reload each time. Because stdZplKey starts at 0 with stdArr null, a first call for key 0
   * returns null rather than an empty array.
   */
  private StdData [] getStdData (int zplKeyParam) throws ComoException
  {
    if (this.stdZplKey != zplKeyParam)
    {
      TimeplanLoader zplLoader = new TimeplanLoader (this.getCursor ());
      ZplKeyObj zplKeyObj = new ZplKeyObj (zplKeyParam);

      this.stdArr = zplLoader.getDurations (zplKeyObj);
      if (this.stdArr == null)
      {
        this.stdArr = new StdData [0];
      }

      this.stdZplKey = zplKeyParam;
    }

    return this.stdArr;
  }

  /**
   * A null loader result is stored as an empty array, so a variant without planning rows is not
   * queried again in this catalog.
   */
  private KplData [] getKplData (int kavKey) throws ComoException
  {
    KplData [] kplArr = null;
    Integer kavKeyInt = Integer.valueOf (kavKey);

    kplArr = this.kplHash.get (kavKeyInt);
    if (kplArr == null)
    {
      CatPlanningLoader catPlanLoader = new CatPlanningLoader (this.getCursor ());
      kplArr = catPlanLoader.getAll (new KavKeyObj (kavKey));
      if (kplArr == null)
      {
        kplArr = new KplData [0];
      }

      this.kplHash.put (kavKeyInt, kplArr);
    }

    return kplArr;
  }

  boolean mayAssign ()
  {
    return this.workflowDef.mayAssign ();
  }

  boolean isAssignUpd ()
  {
    return this.assignUpd;
  }

  boolean isWorkflow ()
  {
    return this.isWorkflow;
  }

  boolean needWob ()
  {
    return this.workflowDef.needWob (this.mayInsert);
  }

  /**
   * True when the import resolves the working plan from an input column rather than using the
   * default key.
   */
  boolean defineWorkplan ()
  {
    return this.abpRefHandler.isInUse ();
  }

  /**
   * On insert, it first sets the plan, from the plan column or else from the default key, with the
   * default time plan used only when there is no time-plan column. On update, the plan already in
   * wobData is kept. Fields are then applied: all fields on insert, only fields with the update
   * flag on update.
   */
  void fillWorkflow (StdImportCommon importCommon, WobData wobData, boolean update) throws Exception
  {
    ImpAbpInfo abpInfo = null;

    if (!update)
    {
      if (this.abpRefHandler.isInUse ())
      {
        this.abpRefHandler.handleRecord (importCommon.getFields ());
        wobData.setWobabpkeyi (this.abpRefHandler.getKey ());
      }
      else
      {
        wobData.setWobabpkeyi (this.abpKey);
        if (this.zplIdx < 0)
        {
          wobData.setWobzplkeyi (this.zplKey);
        }
      }
    }

    // The plan must be set before this lookup, because time-plan and status names are resolved
    // within that plan's maps.
    abpInfo = this.getAbpInfo (wobData.getWobabpkeyi ());

    if (!update && this.staIdx < 0)
    {
      // Without a status column, a new record starts at the plan's first status, for example
      // stakeys 10 if the lowest stanums row has key 10.
      wobData.setWobstakeys (abpInfo.getDefStaKey ());
    }

    for (int idx = 0; idx < this.workflowDef.getFieldCount (); idx++)
    {
      ImportFieldDef fieldDef = this.workflowDef.getField (idx);
      if (!update || fieldDef.getUpdateFlag ())
      {
        if (fieldDef.isForeignKey ())
        {
          // Row index 3 holds the time plan and row index 2 the status; each name is resolved
          // through the current plan's handler rather than stored as text.
          if (fieldDef.getRowIndex () == 3)
          {
            abpInfo.handleZpl (importCommon.getFields ());
            wobData.setWobzplkeyi (abpInfo.getZplKey ());
          }
          else if (fieldDef.getRowIndex () == 2)
          {
            abpInfo.handleSta (importCommon.getFields ());
            wobData.setWobstakeys (abpInfo.getStaKey ());
          }
        }
        else
        {
          if (fieldDef.getRowIndex () >= 0)
          {
            this.setRowField (importCommon, fieldDef, null, wobData, update);
          }
        }
      }
    }
  }

  /**
   * Copies the identity and every field not marked for update from the old record into the new
   * one. Plan, status and time plan are restored when no input column supplies them.
   */
  void resetToOld (WobData oldWobData, WobData newWobData)
  {
    newWobData.setWobkeyi (oldWobData.getWobkeyi ());
    newWobData.setWobobjkeyi (oldWobData.getWobobjkeyi ());

    // Only a zero variant key is carried over, so a new record whose old variant was 0 ends up
    // with variant 0.
    if (oldWobData.getWobvarkeyi () == 0)
    {
      newWobData.setWobvarkeyi (oldWobData.getWobvarkeyi ());
    }

    for (int idx = 0; idx < this.workflowDef.getFieldCount (); idx++)
    {
      ImportFieldDef fieldDef = this.workflowDef.getField (idx);
      if (!fieldDef.getUpdateFlag ())
      {
        int rowIdx = fieldDef.getRowIndex ();
        String value = oldWobData.getString (rowIdx);

        newWobData.setString (rowIdx, value);
        if (rowIdx == 1 && oldWobData.getWobabpkeyi () != newWobData.getWobabpkeyi ())
        {
          newWobData.setWobstakeys (oldWobData.getWobstakeys ());
          newWobData.setWobzplkeyi (oldWobData.getWobzplkeyi ());
        }
      }
    }

    if (!this.abpRefHandler.isInUse ())
    {
      newWobData.setWobabpkeyi (oldWobData.getWobabpkeyi ());
    }

    if (this.staIdx < 0)
    {
      newWobData.setWobstakeys (oldWobData.getWobstakeys ());
    }

    if (this.zplIdx < 0)
    {
      newWobData.setWobzplkeyi (oldWobData.getWobzplkeyi ());
    }
  }

  /**
   * An update moves the object's workflow to the record's status, marking skipped jobs done when
   * the status rises and removing them when it falls. An insert initialises the workflow. It needs
   * the Workflow object that init creates only when the workflow feature is visible.
   */
  void handleWorkflow (StdImportCommon importCommon, WobData wobData, boolean update) throws Exception
  {
    WobKeyObj [] wobKeys = new WobKeyObj [1];
    wobKeys [0] = wobData.createKeyObj ();

    try
    {
      WorkflowLog workflowLog;

      if (update)
      {
        workflowLog = this.workflow.setStatus (wobKeys, new StaKeyObj (wobData.getWobstakeys ()),
            IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
      }
      else
      {
        workflowLog = this.workflow.initWorkflow (wobKeys);
      }

      // Counts come from the log's new and deleted job arrays; for example, 3 new and 1 deleted
      // add 3 to insertAuf and 1 to deleteAuf.
      this.insertAuf += workflowLog.getAllNewJobs ().length;
      this.deleteAuf += workflowLog.getAllDeletedJobs ().length;
    }
    catch (Exception e)
    {
      // Any failure is rethrown as an import exception tagged with this handler's name.
      StdImportException importException = StdImportException.toImportException (e, this.getName ());
      throw importException;
    }
  }

  boolean isCalcDueDateWithoutTimeplan ()
  {
    return isCalcDueDateWithoutTimeplan;
  }

  /**
   * Recomputes the record's due dates from its plan's statuses, the time plan durations, the
   * catalog planning rows of its variant, the common free days and the weekend settings.
   */
  void handleSchedule (StdImportCommon importCommon, WobData wobData) throws Exception
  {
    if (wobData.getWobzplkeyi () == 0 && !isCalcDueDateWithoutTimeplan ())
    {
      // no calculation or assignment of duedates without timeplan
      return;
    }

    SQLAccess sqlAcc = this.getCursor ();

    try
    {
      ScheduleUpdater scheduleUpdater = new ScheduleUpdater (sqlAcc);

      // Free days are loaded on first use and kept for the handler's lifetime, since init does not
      // reset frdArr.
      if (this.frdArr == null)
      {
        FreeDaysLoader freeDaysLoader = new FreeDaysLoader (sqlAcc);
        this.frdArr = freeDaysLoader.getAllCommon ();
        if (this.frdArr == null)
        {
          this.frdArr = new FrdData [0];
        }
      }

      ImpAbpInfo abpInfo = this.getAbpInfo (wobData.getWobabpkeyi ());
      StaData [] staArr = abpInfo.getStaData ();
      KplData [] kplArr = this.getKplData (wobData.getWobvarkeyi ());
      StdData [] curStdArr = this.getStdData (wobData.getWobzplkeyi ());

      scheduleUpdater.applyTimeplan (wobData, staArr, curStdArr, kplArr, this.frdArr, this.isWorkSaturday,
          this.isWorkSunday, this.isCheckMilestones);
    }
    catch (Exception e)
    {
      StdImportException importException = StdImportException.toImportException (e, this.getName ());
      throw importException;
    }
  }

  /**
   * Parses the assignment field into name/value pairs. U values must be known users and W values
   * must be known workgroup names; any other name is error 243. With '=' as assign char and ',' as
   * separator, "W=Team1,U=u7" yields the key of Team1 in agrKeys and u7 in the user set. Names are
   * trimmed, values are not.
   */
  void readAssign (StdImportCommon importCommon, IntArray agrKeys, Set<String> bnuSetParam) throws Exception
  {
    String assignFld = null;

    agrKeys.clear ();
    bnuSetParam.clear ();

    if (this.assignIdx >= 0)
    {
      assignFld = importCommon.getField (this.assignIdx);
    }

    if (assignFld != null && assignFld.length () > 0)
    {
      // Sorting is switched on so that saveAssign can look keys up with find.
      agrKeys.setSortFlag (true);

      this.assignParser.parse (assignFld);
      for (int idx = 0; idx < this.assignParser.size (); idx++)
      {
        String nameStr;
        String value;
        nameStr = this.assignParser.getField (idx);
        value = this.assignParser.getValue (idx);

        nameStr = nameStr.trim ();
        if (nameStr.equals ("U"))
        {
          if (!this.bnuSet.contains (value))
          {
            if (importCommon.useCluster ())
            {
              throw new StdImportException (161, "user in cluster (bnunamc) = " + value,
                  this.getName ());
            }
            else
            {
              throw new StdImportException (161, "user (bnunamc) = " + value, this
                  .getName ());
            }
          }

          bnuSetParam.add (value);
        }
        else if (nameStr.equals ("W"))
        {
          Integer agrKey = this.agrMap.get (value);

          if (agrKey == null)
          {
            if (importCommon.useCluster ())
            {
              throw new StdImportException (161,
                  "workgroup in cluster (agrbezc) = " + value, this.getName ());
            }
            else
            {
              throw new StdImportException (161, "workgroup (agrbezc) = " + value,
                  this.getName ());
            }
          }

          agrKeys.add (agrKey.intValue ());
        }
        else
        {
          throw new StdImportException (243, nameStr
              + importCommon.getImportConfig ().getListAssignChar () + value, this.getName ());
        }
      }
    }
    else if (this.workflowDef.getDefAgrKey () != 0)
    {
      if (importCommon.useCluster () && this.agrCluKey != importCommon.getKatCluKey ())
      {
        importCommon.logWarning ("Default workgroup does not belong to current catalog cluster", this.getName (), true);
      }
      else
      {
        agrKeys.add (this.workflowDef.getDefAgrKey ());
      }
    }
  }

  /**
   * On update, it reads the object's existing assignment rows for this type and variant. A row
   * whose workgroup key or user name is still wanted is kept and removed from the wanted lists;
   * every other row is deleted. What remains in the lists is then inserted, so the lists are
   * changed by this call. Example: existing W5 and user a, wanted W5 and W7 gives a deleted, W7
   * inserted and true returned.
   */
  boolean saveAssign (int objKey, int varKey, IntArray agrKeys, Set<String> bnuSetParam, boolean update)
      throws Exception
  {
    boolean change = false;
    SQLAccess sqlAcc = this.getCursor ();
    ObzData obzData = new ObzData ();

    try
    {
      obzData.setObzobjkeyi (objKey);
      obzData.setObzvarkeyi (varKey);
      obzData.setObztyps (this.objType.value);

      if (update)
      {
        List<ObzData> delList = new ArrayList<ObzData> ();

        sqlAcc.compile (DataHandler.parseSQL (obzData,
            "SELECT /*+ INDEX(obz obz_i2) */ %A FROM %T WHERE obzobjkeyi = :1 AND obztyps = :2 AND obzvarkeyi = :3",
            (String) null, null, false, -1));

        sqlAcc.bind (0, obzData.getObzobjkeyi ());
        sqlAcc.bind (1, obzData.getObztyps ());
        sqlAcc.bind (2, obzData.getObzvarkeyi ());
        sqlAcc.execute ();

        while (DataHandler.fetchRow (obzData, sqlAcc, null))
        {
          boolean found = false;
          // A row with workgroup key 0 is treated as a user assignment and matched by user name.
          if (obzData.getObzagrkeyi () != 0)
          {
            int idx = agrKeys.find (obzData.getObzagrkeyi ());
            if (idx >= 0)
            {
              found = true;
              agrKeys.removeByIndex (idx);
            }
          }
          else
          {
            if (bnuSetParam.contains (obzData.getObzbnunamc ()))
            {
              found = true;
              bnuSetParam.remove (obzData.getObzbnunamc ());
            }
          }

          if (!found)
          {
            // The row is cloned because obzData is refilled by the next fetch.
            delList.add (obzData.clone ());
          }
        }

        for (int idx = 0; idx < delList.size (); idx++)
        {
          obzData = delList.get (idx);

          if (obzData.getObzagrkeyi () != 0)
          {
            sqlAcc
                .compile ("DELETE /*+ INDEX(obz obz_i2) */ FROM obz WHERE obzobjkeyi = :1 AND obztyps = :2 AND obzvarkeyi = :3 AND obzagrkeyi = :4");
          }
          else
          {
            sqlAcc
                .compile ("DELETE /*+ INDEX(obz obz_i2) */ FROM obz WHERE obzobjkeyi = :1 AND obztyps = :2 AND obzvarkeyi = :3 AND obzbnunamc = :4");
          }

          sqlAcc.bind (0, obzData.getObzobjkeyi ());
          sqlAcc.bind (1, obzData.getObztyps ());
          sqlAcc.bind (2, obzData.getObzvarkeyi ());

          if (obzData.getObzagrkeyi () != 0)
          {
            sqlAcc.bind (3, obzData.getObzagrkeyi ());
          }
          else
          {
            sqlAcc.bind (3, obzData.getObzbnunamc ());
          }

          sqlAcc.execute ();

          change = true;
          this.deleteObz++;
        }
      }

      // After the delete loop obzData may hold a deleted row, but its object, type and variant
      // equal the filter values, so only the workgroup and user columns need resetting.
      obzData.setObzagrkeyi (0);

      // bnu
      for (Iterator<String> bnuIter = bnuSetParam.iterator (); bnuIter.hasNext ();)
      {
        obzData.setObzbnunamc (bnuIter.next ());
        DataHandler.insRow (obzData, sqlAcc, false);

        change = true;
        this.insertObz++;
      }

      obzData.setObzbnunamc (emptyStr);

      // agr
      for (int idx = 0; idx < agrKeys.size (); idx++)
      {
        obzData.setObzagrkeyi (agrKeys.get (idx));
        DataHandler.insRow (obzData, sqlAcc, false);

        change = true;
        this.insertObz++;
      }
    }
    catch (Exception e)
    {
      sqlAcc.endSelect ();

      StdImportException importException = StdImportException.toImportException (e, this.getName ());
      throw importException;
    }

    return change;
  }

  /**
   * Returns true when at least one assignment row was inserted or deleted.
   */
  boolean handleAssign (StdImportCommon importCommon, int objKey, int varKey, boolean update) throws Exception
  {
    boolean change = false;
    IntArray agrKeys = new IntArray ();
    Set<String> curBnuSet = new HashSet<String> ();

    this.readAssign (importCommon, agrKeys, curBnuSet);

    change = this.saveAssign (objKey, varKey, agrKeys, curBnuSet, update);

    return change;
  }

  @Override
  public UnkCategoryEnum getCategory ()
  {
    return UnkCategoryEnum.UNKKTG_WORKFLOW;
  }

  @Override
  public String getName ()
  {
    return this.name;
  }

  /**
   * Resets counters, caches and lookups, and reads the assignment column, workflow and time-plan
   * settings. The plan column is set up only when inserts are allowed, and the time-plan and
   * status columns when inserts or updates are allowed. Lookups that depend on a cluster are left
   * to startCatalog.
   */
  @Override
  public void init (StdImportCommon importCommon) throws Exception
  {
    StdImport2Config importConfig = importCommon.getImportConfig ();
    int abpIdx = -1;

    this.insertObz = 0;
    this.deleteObz = 0;
    this.insertAuf = 0;
    this.deleteAuf = 0;

    this.abpKey = 0;
    this.zplKey = 0;
    this.zplIdx = -1;
    this.staIdx = -1;
    this.cluKey = -1;
    this.agrCluKey = 0;
    this.assignIdx = -1;
    this.assignUpd = false;
    this.isWorkflow = false;
    this.isWorkSaturday = false;
    this.isWorkSunday = false;
    this.isCheckMilestones = false;

    this.abpRefHandler.clearMap ();
    this.abpHash.clear ();
    this.bnuSet.clear ();
    this.agrMap.clear ();
    this.abpCluArr.clear ();

    this.workflow = null;

    try
    {
      ImportFieldDef fieldDef = this.workflowDef.findField ("ASSIGN");
      if (fieldDef != null)
      {
        this.assignIdx = fieldDef.getFieldIndex ();
        this.assignUpd = fieldDef.getUpdateFlag ();
      }

      IConfigSection configSection = importConfig.getCentralConfig ().getSection ("Workflow");

      this.isWorkflow = LagoFeature.WORKFLOW.isVisible ();
      this.isCheckMilestones = ConfigTool.readBool (configSection, "CheckMilestones", false);
      this.isCalcDueDateWithoutTimeplan = ConfigTool
          .readBool (configSection, "CalculateDueDatesWithoutTimePlan", true);

      configSection = importConfig.getCentralConfig ().getSection ("TimePlan");

      this.isWorkSaturday = ConfigTool.readBool (configSection, "WorkOnSaturday", false);
      this.isWorkSunday = ConfigTool.readBool (configSection, "WorkOnSunday", false);

      if (this.mayInsert)
      {
        ImpForeignKey impForeignKey = this.workflowDef.getAbpForeignKey ();
        if (impForeignKey != null)
        {
          abpIdx = impForeignKey.getFieldIdx ();
          this.abpKey = impForeignKey.getDefKey ();
        }

        if (importCommon.useCluster ())
        {
          this.abpRefHandler.setParams (abpIdx, "working plan in cluster (abpbezc)", false);
        }
        else
        {
          this.abpRefHandler.setParams (abpIdx, "working plan (abpbezc)", false);
        }
      }

      if (this.mayInsert || this.workflowDef.mayUpdate ())
      {
        ImpForeignKey impForeignKey = this.workflowDef.getZplForeignKey ();
        if (impForeignKey != null)
        {
          this.zplIdx = impForeignKey.getFieldIdx ();
          this.zplKey = impForeignKey.getDefKey ();
        }

        impForeignKey = this.workflowDef.getStaForeignKey ();
        if (impForeignKey != null)
        {
          this.staIdx = impForeignKey.getFieldIdx ();
        }

        // Without a plan column in cluster mode, the clusters of the default plan are collected
        // for the check in startCatalog.
        if (abpIdx < 0)
        {
          if (importCommon.useCluster () && this.abpKey != 0)
          {
            SQLAccess sqlAcc = this.getCursor ();

            sqlAcc.compile ("SELECT /*+ INDEX(ocz ocz_i2) */ oczcltkeyi FROM ocz WHERE oczobjkeyi = :1 AND ocztyps = :2");
            sqlAcc.bind (0, this.abpKey);
            sqlAcc.bind (1, ObjectClusterAssignments.Workplan.value);

            try
            {
              sqlAcc.execute ();
              while (sqlAcc.fetch ())
              {
                int curCluKey = sqlAcc.getLongValue (0);

                this.abpCluArr.add (curCluKey);
              }

              if (this.abpCluArr.size () > 0)
              {
                this.abpCluArr.setSortFlag (true);
              }
            }
            finally
            {
              sqlAcc.endSelect ();
            }
          }
        }
        else if (!importCommon.useCluster ())
        {
          this.loadAbp (importCommon);
        }
      }

      // Outside cluster mode, users and workgroups are loaded once here. In cluster mode
      // startCatalog loads them per cluster.
      if (this.assignIdx >= 0)
      {
        if (!importCommon.useCluster ())
        {
          this.loadAgrBnu (importCommon);
        }

        this.assignParser = new ImpAssignParser ();
        this.assignParser.setParseParams (importConfig.getListSeparatorChar (), importConfig.getListAssignChar (), (char) 0,
            importConfig.getStringQuoteChar (), importConfig.getEscapeChar ());
      }
      else if (importCommon.useCluster () && this.workflowDef.getDefAgrKey () != 0)
      {
        SQLAccess sqlAcc = this.getCursor ();

        sqlAcc.compile ("SELECT /*+ INDEX(agr pk_agr) */ agrcltkeyi FROM agr WHERE agrkeyi = :1");
        sqlAcc.bind (0, this.workflowDef.getDefAgrKey ());

        try
        {
          sqlAcc.execute ();
          if (sqlAcc.fetch ())
          {
            this.agrCluKey = sqlAcc.getLongValue (0);
          }
        }
        finally
        {
          sqlAcc.endSelect ();
        }
      }

      // handleWorkflow relies on this object, so it must only be called when isWorkflow is true.
      if (this.isWorkflow)
      {
        this.workflow = new Workflow (this.getCursor (), null, "StdImport");
      }
    }
    catch (Exception e)
    {
      StdImportException importException = StdImportException.toImportException (e, this.getName ());
      throw importException;
    }
  }

  /**
   * Clears the per-catalog planning cache and reloads the cluster-dependent lookups only when the
   * catalog's cluster differs from the last one. It then rejects a catalog outside the default
   * plan's clusters.
   */
  @Override
  public void startCatalog (StdImportCommon importCommon) throws Exception
  {
    this.kplHash.clear ();

    if (this.cluKey != importCommon.getKatCluKey ())
    {
      this.cluKey = importCommon.getKatCluKey ();

      if (this.abpRefHandler.isInUse ())
      {
        this.abpRefHandler.clearMap ();
        this.loadAbp (importCommon);
      }

      if (this.assignIdx >= 0)
      {
        this.bnuSet.clear ();
        this.agrMap.clear ();
        this.loadAgrBnu (importCommon);
      }
    }

    if (this.abpCluArr.size () > 0 && this.abpCluArr.find (importCommon.getKatCluKey ()) < 0)
    {
      throw new StdImportException ("Default working plan does not belong to current catalog cluster", null, this
          .getName ());
    }
  }

  @Override
  public void handleKey (StdImportCommon importCommon) throws Exception
  {
    // not needed
  }

  /**
   * Intentionally empty; the per-record work is invoked through fillWorkflow, handleWorkflow,
   * handleSchedule and handleAssign.
   */
  @Override
  public void handleRecord (StdImportCommon importCommon) throws Exception
  {
  }

  /**
   * Adds all four counters to the import totals, then logs and clears each pair only when
   * assignments or workflow are enabled. A pair whose branch is skipped is not cleared here.
   */
  @Override
  public void report (StdImportCommon importCommon)
  {
    importCommon.addInsert (this.insertObz);
    importCommon.addDelete (this.deleteObz);
    importCommon.addInsert (this.insertAuf);
    importCommon.addDelete (this.deleteAuf);

    if (this.mayAssign ())
    {
      String message = "Assignments(";
      message += this.objType.objName;
      message += "): ";
      message += String.valueOf (this.insertObz);
      message += " inserted";

      if (this.deleteObz != 0)
      {
        message += ", ";
        message += String.valueOf (this.deleteObz);
        message += " deleted";
      }

      importCommon.logMessage (message, this.getName ());

      this.insertObz = 0;
      this.deleteObz = 0;
    }

    if (this.isWorkflow)
    {
      String message = "Jobs(";
      message += this.objType.objName;
      message += "): ";
      message += String.valueOf (this.insertAuf);
      message += " inserted";

      if (this.deleteAuf != 0)
      {
        message += ", ";
        message += String.valueOf (this.deleteAuf);
        message += " deleted";
      }

      importCommon.logMessage (message, this.getName ());

      this.insertAuf = 0;
      this.deleteAuf = 0;
    }
  }

  /**
   * Nothing to release per catalog; the planning cache is cleared at the next startCatalog.
   */
  @Override
  public void endCatalog (StdImportCommon importCommon) throws Exception
  {
  }
}
