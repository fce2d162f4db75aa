/*
 * Applies changed workflow data for a batch of objects given as parallel arrays of old and new
 * WobData, where index i of both arrays forms one pair. run groups the pairs by object type. For
 * documents, elements and images it first creates workflows for pairs with no old object, then
 * groups all pairs of that type by status and timeplan and calls updateWorkflow once per group.
 * Initialization writes the keys of the created workflow objects back into the same new WobData
 * instances that the update step later passes on, so init must run before update. Every returned
 * WorkflowLog is merged into one log.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.OperationsResId;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UpdateWorkflowOp {

  private final IWorkflow workflowMgr;
  /**
   * Cleared at the start of each run, so it holds only the results of the latest run.
   */
  private final WorkflowLog log = new WorkflowLog();

  private final WobData[] oldObjects;
  private final WobData[] newObjects;
  private Date finishingDate;

  private final IDataSetLoader dataSetLoader;

  public UpdateWorkflowOp(IWorkflow workflow, IDataSetLoader dataSetLoader, WobData[] oldObjects, WobData[] newObjects,
      Date finishingDate) {
    this.workflowMgr = workflow;
    this.dataSetLoader = dataSetLoader;
    this.oldObjects = oldObjects;
    this.newObjects = newObjects;
    this.finishingDate = finishingDate;
    // Null entries inside the arrays are allowed; only the arrays themselves and their equal
    // length are checked here.
    if (this.oldObjects == null || this.newObjects == null) { throw new IllegalArgumentException(
        "Input objects must not be null."); }
    if (this.oldObjects.length != this.newObjects.length) { throw new IllegalArgumentException(
        "Input objects have to be of same size."); }
  }

  public String getTaskname() {
    return ResourceMgr.getInstance(Locale.getDefault()).getText(OperationsResId.Update_WorkflowData);
  }

  public void run() throws ComoException {
    log.clear();
    ListMap<LagoDbObjType, WobData[]> typeObjects = new ListMap<LagoDbObjType, WobData[]>();
    // Pairs whose new object is null are dropped. A null old object marks an object that has no
    // workflow yet. Each kept pair is stored as a two-element array, old at index 0 and new at
    // index 1.
    for (int i = 0; i < oldObjects.length; i++) {
      WobData oldObject = oldObjects[i];
      WobData newObject = newObjects[i];
      if (newObject != null) {
        LagoDbObjType type = LagoDbObjType.getEnum(newObject.getWobtyps());
        // An unknown type code aborts the whole run with INCONSISTENT_DATA before any workflow is
        // touched.
        if (type == null) { throw new ComoException("Object type not set or illegal.", ErrorType.INCONSISTENT_DATA); }
        typeObjects.add(type, new WobData[] { oldObject, newObject });
      }
    }
    for (LagoDbObjType type : typeObjects.keySet()) {
      // The update groups cover every pair of the type, including those about to be initialized
      // below.
      ListMap<GroupKey, WobData[]> groups = getGroups(typeObjects.get(type));
      switch (type) {
      case DBOBJTYPE_DOK:
        initDocuments(getInitGroups(typeObjects.get(type)));
        break;
      case DBOBJTYPE_PRO:
        initElements(getInitGroups(typeObjects.get(type)));
        break;
      case DBOBJTYPE_BLD:
        initImages(getInitGroups(typeObjects.get(type)));
        break;
      // Unsupported types are logged and skipped by continue, so no update is sent for them.
      default:
        Logger.APPLICATION.info(type + " is no supported workflow type.");
        continue;
      }
      // Runs after the init call above, so newly created objects already carry the keys set by
      // initialization; both skipped-job actions are passed for every group.
      for (GroupKey key : groups.keySet()) {
        log.addAll(workflowMgr.updateWorkflow(getNewData(groups.get(key)), finishingDate,
            IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs));
      }
    }

  }

  /**
   * Collects only new objects whose old object is null, keyed by status and timeplan. For example,
   * three new documents, two with status 5 and timeplan 7 and one with status 5 and no timeplan,
   * give two groups.
   */
  private static ListMap<GroupKey, WobData> getInitGroups(List<WobData[]> objects) {
    ListMap<GroupKey, WobData> groups = new ListMap<GroupKey, WobData>();
    for (WobData[] pair : objects) {
      if (pair[0] == null) {
        groups.add(new GroupKey(pair[1]), pair[1]);
      }
    }
    return groups;
  }

  /**
   * Groups by the new object's status and timeplan only; the old object travels along inside the
   * pair.
   */
  private static ListMap<GroupKey, WobData[]> getGroups(List<WobData[]> objects) {
    ListMap<GroupKey, WobData[]> groups = new ListMap<GroupKey, WobData[]>();
    for (WobData[] pair : objects) {
      groups.add(new GroupKey(pair[1]), pair);
    }
    return groups;
  }

  /**
   * A zero key value is stored as null, so all objects without a status, or without a timeplan,
   * share a group and initWorkflow receives null for that part. Equality relies on the equals of
   * StaKeyObj and ZplKeyObj.
   */
  private static class GroupKey {
    public final StaKeyObj  status;
    public final ZplKeyObj timeplan;

    public GroupKey(WobData wob) {
      if (wob.getWobstakeys() != 0) {
        this.status = new StaKeyObj(wob.getWobstakeys());
      }
      else {
        this.status = null;
      }
      if (wob.getWobzplkeyi() != 0) {
        this.timeplan = new ZplKeyObj(wob.getWobzplkeyi());
      }
      else {
        this.timeplan = null;
      }
    }

    @Override
    public int hashCode() {
      // Combines both parts with the factor 31, a null part counting as 0, matching equals, which
      // treats two nulls as equal.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((status == null) ? 0 : status.hashCode());
      result = prime * result + ((timeplan == null) ? 0 : timeplan.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      GroupKey other = (GroupKey) obj;
      if (status == null) {
        if (other.status != null) return false;
      }
      else if (!status.equals(other.status)) return false;
      if (timeplan == null) {
        if (other.timeplan != null) return false;
      }
      else if (!timeplan.equals(other.timeplan)) return false;
      return true;
    }
  }

  /**
   * Copies the old object's variant key onto the new object before collecting it, so an update
   * keeps the variant of the stored object. The HashSet drops objects that WobData's equals treats
   * as the same, and gives no fixed order to the returned array.
   */
  private static WobData[] getNewData(List<WobData[]> objects) {
    Set<WobData> data = new HashSet<WobData>();
    for (WobData[] pair : objects) {
      WobData oldData = pair[0];
      WobData newData = pair[1];
      if (oldData != null) {
        newData.setWobvarkeyi(oldData.getWobvarkeyi());
      }
      data.add(newData);
    }
    return data.toArray(new WobData[data.size()]);
  }

  /**
   * For each group, calls initWorkflow with document keys built from the object and variant keys,
   * then loads the created WobData records and copies each one's wobkeyi into the matching local
   * object. Local objects with equal DokKeyObj keys collapse to the last one put into the map, and
   * only that one receives the key.
   */
  private void initDocuments(ListMap<GroupKey, WobData> initGroups) throws ComoException {
    for (GroupKey key : initGroups.keySet()) {
      List<WobData> init = initGroups.get(key);
      Map<DokKeyObj, WobData> map = new HashMap<DokKeyObj, WobData>();
      for (WobData wob : init) {
        map.put(new DokKeyObj(wob.getWobobjkeyi(), wob.getWobvarkeyi()), wob);
      }
      WorkflowLog initLog = workflowMgr.initWorkflow(map.keySet().toArray(new DokKeyObj[map.keySet().size()]),
          LagoDbObjType.DBOBJTYPE_DOK, key.status, key.timeplan, finishingDate);
      WobKeyObj[] objKeys = initLog.getAllNewWorkflowObjects();
      WobData[] wobDatas = dataSetLoader.loadAll(objKeys, WobData.class);
      for (WobData wobData : wobDatas) {
        DokKeyObj dokKeyObj = new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
        WobData localWob = map.get(dokKeyObj);
        localWob.setWobkeyi(wobData.getWobkeyi());
      }
      log.addAll(initLog);
    }
  }

  /**
   * Unlike documents, each new element is registered under its own variant key and also under
   * variant 0, and the whole loaded record is assigned into every local object found, not just its
   * key. A created record with object key 12 and variant 0 therefore updates every local element
   * with object key 12, whatever its variant.
   */
  private void initElements(ListMap<GroupKey, WobData> initGroups) throws ComoException {
    for (GroupKey key : initGroups.keySet()) {
      List<WobData> init = initGroups.get(key);
      List<ProKeyObj> keys = new ArrayList<ProKeyObj>();
      ListMap<ProKeyObj, WobData> lookUp = new ListMap<ProKeyObj, WobData>();
      for (WobData wob : init) {
        ProKeyObj elementKey = new ProKeyObj(wob.getWobobjkeyi(), wob.getWobvarkeyi());
        keys.add(elementKey);
        lookUp.add(elementKey, wob);
        // Both keys lead to the same wobdata
        lookUp.add(new ProKeyObj(wob.getWobobjkeyi(), 0), wob);
      }
      WorkflowLog initLog = workflowMgr.initWorkflow(keys.toArray(new ProKeyObj[keys.size()]),
          LagoDbObjType.DBOBJTYPE_PRO, key.status, key.timeplan, finishingDate);
      WobKeyObj[] objKeys = initLog.getAllNewWorkflowObjects();
      WobData[] wobDatas = dataSetLoader.loadAll(objKeys, WobData.class);
      for (WobData wobData : wobDatas) {
        ProKeyObj proKeyObj = new ProKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
        for (WobData localWob : lookUp.get(proKeyObj)) {
          localWob.assign(wobData);
        }
      }
      log.addAll(initLog);
    }
  }

  /**
   * Images are keyed by object key alone. New images with the same object key but different
   * variants collapse to one map entry and one initWorkflow key, and the loaded record's wobkeyi
   * goes to that single entry.
   */
  private void initImages(ListMap<GroupKey, WobData> initGroups) throws ComoException {
    for (GroupKey key : initGroups.keySet()) {
      List<WobData> init = initGroups.get(key);
      Map<BldKeyObj, WobData> map = new HashMap<BldKeyObj, WobData>();
      for (WobData wob : init) {
        map.put(new BldKeyObj(wob.getWobobjkeyi()), wob);
      }
      WorkflowLog initLog = workflowMgr.initWorkflow(map.keySet().toArray(new BldKeyObj[map.keySet().size()]),
          LagoDbObjType.DBOBJTYPE_BLD, key.status, key.timeplan, finishingDate);
      WobKeyObj[] objKeys = initLog.getAllNewWorkflowObjects();
      WobData[] wobDatas = dataSetLoader.loadAll(objKeys, WobData.class);
      for (WobData wobData : wobDatas) {
        BldKeyObj bldKeyObj = new BldKeyObj(wobData.getWobobjkeyi());
        WobData localWob = map.get(bldKeyObj);
        localWob.setWobkeyi(wobData.getWobkeyi());
      }
      log.addAll(initLog);
    }
  }

  /**
   * Returns the live log instance, which the next run clears and refills.
   */
  public WorkflowLog getWorkflowLog() {
    return this.log;
  }

}
