/*
 * Serves workplan records, their statuses, timeplans, durations and cluster assignments for one
 * session id, reading through a shared cache. List queries build an ID from the query kind and its
 * parameters and look up a ListCacheBag of keys under it. On a miss they open a database access,
 * run WorkplanLoader or TimeplanLoader, and put each record and then the key bag into the cache.
 * On a hit the stored keys are turned back into records with DAOMgr.loadSorted. Some methods skip
 * the bag and query the database on every call, caching only the individual records.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.List;

public final class WorkplanMgr implements IMgr {

  /**
   * Session id handed to DataSourceAccessHandler for each database access and to DAOMgr.
   */
  private final String sid;
  /**
   * Cache obtained from ManagerCache.getInstance(); it holds both the individual records and the
   * key bags built here.
   */
  private final Cache cache;
  private final DAOMgr daoMgr;

  public WorkplanMgr(final String sid) {
    this.sid = sid;
    cache = ManagerCache.getInstance();
    daoMgr = new DAOMgr(this.sid);
  }

  @Override
  public String sid() {
    return this.sid;
  }

  /**
   * Kinds of cached query: the enum constant itself is part of the list bag IDs, while the numeric
   * value keys the per-workplan status and timeplan bags.
   */
  private enum GeneralWorkplanCacheBagKindEnum {
    ALL_WORKPLANS(200), MASTER_WORKPLANS(201), DETAIL_WORKPLANS(202), WORKPLAN_STATUSES(
        301), ALL_STATUS_NAMES(302), WORKPLAN_TIMEPLANS(401);

    final int value;

    private GeneralWorkplanCacheBagKindEnum(final int value) {
      this.value = value;
    }

  } ;

  /**
   * Builds the cache ID of a workplan list bag from the kind, a flag sum, the object type and both
   * filter arrays, so calls that differ in any of these read and write separate bags.
   */
  private static ID getAllWorkplansBagId(
    GeneralWorkplanCacheBagKindEnum cacheBagKindEnum,
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    boolean addGeneralWorkplans,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter) {
    // Bit flags distinguishing the cache bags: 2 = active only, 8 = with general workplans
    int includeFlags = 0;
    if (isActiveOnly) {
      includeFlags += 2;
    }
    if (addGeneralWorkplans) {
      includeFlags += 8;
    }

    // For example, active only with general workplans gives 2 + 8 = 10, general workplans alone
    // gives 8, neither gives 0.
    return new ID(
      WorkplanMgr.class,
      new Object[] {cacheBagKindEnum, includeFlags, objecttype, catalogTypeFilter, clusterFilter});
  }

  /**
   * Status bags are keyed by the value 301 plus the workplan's abpkeyi, one bag per workplan; a
   * null key fails in SafeGuard before any cache access.
   */
  private static ID getStatusesOfWorkplanBagId(AbpKeyObj abpkey) {
    SafeGuard.notNull(abpkey);
    return new ID(
      WorkplanMgr.class,
      GeneralWorkplanCacheBagKindEnum.WORKPLAN_STATUSES.value,
      abpkey.getAbpkeyi());
  }

  /**
   * Same scheme as the status bag but with 401, so the timeplan and status bags of one workplan
   * get different IDs.
   */
  private static ID getTimeplansOfWorkplanBagId(AbpKeyObj abpkey) {
    SafeGuard.notNull(abpkey);
    return new ID(
      WorkplanMgr.class,
      GeneralWorkplanCacheBagKindEnum.WORKPLAN_TIMEPLANS.value,
      abpkey.getAbpkeyi());
  }

  /**
   * Convenience form that includes general workplans (addGeneralWorkplans is passed as true).
   */
  public AbpData[] getAllWorkplans(
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    return this.getAllWorkplans(
      isActiveOnly,
      objecttype,
      true,
      catalogTypeFilter,
      clusterFilter);
  }

  /**
   * Takes several object types and, unlike the single-type overloads, does not consult any list
   * bag, so it queries the database on every call.
   */
  public AbpData[] getAllWorkplans(
    boolean isActiveOnly,
    WorkflowObjType[] objecttypes,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    short[] types = null;
    if (null != objecttypes && 0 < objecttypes.length) {
      types = new short[objecttypes.length];
      for (int i = 0; i < objecttypes.length; i++) {
        types[i] = objecttypes[i].dbRepresentation;
      }
    }

    AbpData[] abpdata = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      WorkplanLoader loader = new WorkplanLoader(sqlAcc, catalogTypeFilter);
      // Asks for both master and detail plans, inactive ones too unless isActiveOnly, and passes
      // false in the slot where the other overloads pass addGeneralWorkplans.
      abpdata = loader.loadWorkplans(
        true,
        true,
        !isActiveOnly,
        objecttypes,
        false,
        clusterFilter);
    }

    // Only the records are cached; no key bag is stored, so a repeat call still reads the
    // database.
    for (int i = 0; i < abpdata.length; i++) {
      cache.put(abpdata[i]);
    }

    return abpdata;
  }

  /**
   * Reads all workplans through the ALL_WORKPLANS bag and then also fills the master and detail
   * bags for the same parameters, so a later getMasterWorkplans or getDetailWorkplans call with
   * equal arguments can find its bag in the cache.
   */
  public AbpData[] getAllWorkplans(
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    boolean addGeneralWorkplans,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    // Debug.leave in the finally block pairs with this call on both normal return and exception.
    Debug.enter();
    try {
      AbpData[] result = getWorkplans(
        GeneralWorkplanCacheBagKindEnum.ALL_WORKPLANS,
        isActiveOnly,
        objecttype,
        addGeneralWorkplans,
        catalogTypeFilter,
        clusterFilter);
      //+ und die gelesenen Daten zusätzlich nach Master/Detail in die Bags einträgen
      ListCacheBag<AbpKeyObj> masterPlansBag = new ListCacheBag<>(
        getAllWorkplansBagId(
          GeneralWorkplanCacheBagKindEnum.MASTER_WORKPLANS,
          isActiveOnly,
          objecttype,
          addGeneralWorkplans,
          catalogTypeFilter,
          clusterFilter));
      ListCacheBag<AbpKeyObj> detailPlansBag = new ListCacheBag<>(
        getAllWorkplansBagId(
          GeneralWorkplanCacheBagKindEnum.DETAIL_WORKPLANS,
          isActiveOnly,
          objecttype,
          addGeneralWorkplans,
          catalogTypeFilter,
          clusterFilter));
      for (int i = 0; i < result.length; i++) {
        AbpKeyObj key = result[i].createKeyObj();
        // A nonzero abpmfgs puts the key in the master bag, zero puts it in the detail bag; both
        // bags are built from this result even when it came from the cache.
        if (0 != result[i].getAbpmfgs()) {
          masterPlansBag.add(key);
        } else {
          detailPlansBag.add(key);
        }
      }
      // Both bags are written on every call, after the partition loop has filled them.
      cache.put(masterPlansBag);
      cache.put(detailPlansBag);
      //- und die gelesenen Daten zusätzlich nach Master/Detail in die Bags einträgen
      return result;
    } finally {
      Debug.leave();
    }
  }

  /**
   * Defaults addGeneralWorkplans to true.
   */
  public AbpData[] getMasterWorkplans(
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    return this.getMasterWorkplans(
      isActiveOnly,
      objecttype,
      true,
      catalogTypeFilter,
      clusterFilter);
  }

  /**
   * Reads through the MASTER_WORKPLANS bag; on a miss the loader is asked for master plans only.
   */
  public AbpData[] getMasterWorkplans(
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    boolean addGeneralWorkplans,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    Debug.enter();
    try {
      return getWorkplans(
        GeneralWorkplanCacheBagKindEnum.MASTER_WORKPLANS,
        isActiveOnly,
        objecttype,
        addGeneralWorkplans,
        catalogTypeFilter,
        clusterFilter);
    } finally {
      Debug.leave();
    }
  }

  /**
   * Defaults addGeneralWorkplans to true.
   */
  public AbpData[] getDetailWorkplans(
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    return this.getDetailWorkplans(
      isActiveOnly,
      objecttype,
      true,
      catalogTypeFilter,
      clusterFilter);
  }

  /**
   * Reads through the DETAIL_WORKPLANS bag; on a miss the loader is asked for detail plans only.
   */
  public AbpData[] getDetailWorkplans(
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    boolean addGeneralWorkplans,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException {
    Debug.enter();
    try {
      return getWorkplans(
        GeneralWorkplanCacheBagKindEnum.DETAIL_WORKPLANS,
        isActiveOnly,
        objecttype,
        addGeneralWorkplans,
        catalogTypeFilter,
        clusterFilter);
    } finally {
      Debug.leave();
    }
  }

  /**
   * Returns the statuses of one workplan from its own bag: on a miss they are loaded and each
   * status plus the bag is cached, on a hit they are rebuilt from the stored keys via loadSorted.
   */
  public StaData[] getWorkplanStatuses(AbpKeyObj workplanKey)
      throws ComoException {
    Debug.enter();
    try {
      ID bagId = getStatusesOfWorkplanBagId(workplanKey);
      ListCacheBag<StaKeyObj> bag = (ListCacheBag<StaKeyObj>) cache.get(bagId);
      StaData[] result;
      if (bag == null) {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
          WorkplanLoader loader = new WorkplanLoader(sqlAcc);
          result = loader.loadWorkplanStatuses(workplanKey);
        }
        bag = new ListCacheBag<>(bagId);
        for (int i = 0; i < result.length; i++) {
          bag.add(result[i].createKeyObj());
          cache.put(result[i]);
        }
        cache.put(bag);
      } else {
        DataSetKey[] shopList = bag
            .getItems()
            .toArray(new DataSetKey[bag.size()]);
        result = daoMgr.loadSorted(shopList, StaData.class);
      }
      return result;
    } finally {
      Debug.leave();
    }
  }

  /**
   * Common read-through path for the list bags, shared by the master, detail and all-workplan
   * getters; the plan kind decides both the bag ID and which plans the loader returns on a miss.
   */
  private AbpData[] getWorkplans(
    GeneralWorkplanCacheBagKindEnum planKind,
    boolean isActiveOnly,
    WorkflowObjType objecttype,
    boolean addGeneralWorkplans,
    KtyKeyObj[] catalogTypeFilter,
    CltKeyObj[] clusterFilter)
      throws ComoException,
      IllegalArgumentException {
    AbpData[] result;
    ID bagId = getAllWorkplansBagId(
      planKind,
      isActiveOnly,
      objecttype,
      addGeneralWorkplans,
      catalogTypeFilter,
      clusterFilter);
    ListCacheBag<AbpKeyObj> plansBag = (ListCacheBag<AbpKeyObj>) cache.get(bagId);

    if (plansBag == null) {
      // A null type is passed on as a null array, any other type as a one-element array.
      WorkflowObjType[] objecttypes = objecttype == null ? null
          : new WorkflowObjType[] {objecttype};
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
        WorkplanLoader loader = new WorkplanLoader(sqlAcc, catalogTypeFilter);
        // The two leading booleans select master and detail plans: MASTER passes true, false,
        // DETAIL false, true, and ALL or any other kind true, true.
        switch (planKind) {
        case MASTER_WORKPLANS:
          result = loader.loadWorkplans(
            true,
            false,
            !isActiveOnly,
            objecttypes,
            addGeneralWorkplans,
            clusterFilter);
          break;
        case DETAIL_WORKPLANS:
          result = loader.loadWorkplans(
            false,
            true,
            !isActiveOnly,
            objecttypes,
            addGeneralWorkplans,
            clusterFilter);
          break;
        case ALL_WORKPLANS:
        default:
          result = loader.loadWorkplans(
            true,
            true,
            !isActiveOnly,
            objecttypes,
            addGeneralWorkplans,
            clusterFilter);
        }
      }

      plansBag = new ListCacheBag<>(bagId);
      // A null load result still leads to an empty bag being cached, and null is returned to the
      // caller.
      if (result != null) {
        for (int i = 0; i < result.length; i++) {
          plansBag.add(result[i].createKeyObj());
          cache.put(result[i]);
        }
      }
      cache.put(plansBag);
    } else {
      // Keys are taken in bag order and handed to loadSorted to fetch the matching records.
      DataSetKey[] shopList = plansBag
          .getItems()
          .toArray(new DataSetKey[plansBag.size()]);
      result = daoMgr.loadSorted(shopList, AbpData.class);
    }
    return result;
  }

  /**
   * liest alle Zeitpläne des übergebenen Ablaufplans, sofern noch nicht im cache
   */
  public ZplData[] getAllTimeplans(final AbpKeyObj workplanKey)
      throws ComoException {
    // Gives an explicit message for a null key; the bag ID helper would reject null as well.
    SafeGuard.notNull(workplanKey, "Missing working plan key");
    ZplData[] result = null;
    ID bagId = getTimeplansOfWorkplanBagId(workplanKey);
    ListCacheBag<ZplKeyObj> bag = (ListCacheBag<ZplKeyObj>) cache.get(bagId);
    // On a miss the database access comes from the cursor factory rather than createStatement.
    if (bag == null) {
      try (
          SQLAccess sqlAcc = DataSourceAccessHandler
              .getCursorFactory(sid)
              .getCursor()) {
        TimeplanLoader loader = new TimeplanLoader(sqlAcc);
        result = loader.getAll(workplanKey);
      }

      bag = new ListCacheBag<>(bagId);

      if (result != null) {
        for (int i = 0; i < result.length; i++) {
          bag.add(result[i].createKeyObj());
          cache.put(result[i]);
        }
      } else {
        // A null loader result becomes an empty array, so this method does not return null on a
        // miss, and the empty bag is still cached.
        result = new ZplData[0];
      }

      cache.put(bag);
    } else {
      DataSetKey[] shopList = bag
          .getItems()
          .toArray(new DataSetKey[bag.size()]);
      result = daoMgr.loadSorted(shopList, ZplData.class);
    }
    return result;
  }

  /**
   * liest die Dauern zum übergebenen ZplKeyObj
   */
  public StdData[] getDurations(final ZplKeyObj timeplanKey)
      throws ComoException {
    // Durations have no bag: every call reads the database, only the returned records are put into
    // the cache, and a null result is returned as null.
    StdData[] result;
    try (
        SQLAccess sqlAcc = DataSourceAccessHandler
            .getCursorFactory(sid)
            .getCursor()) {
      TimeplanLoader loader = new TimeplanLoader(sqlAcc);
      result = loader.getDurations(timeplanKey);
    }
    if (result != null) {
      for (int i = 0; i < result.length; i++) {
        cache.put(result[i]);
      }
    }
    return result;
  }

  public CltKeyObj[] getClusterAssignments(AbpKeyObj workplan)
      throws ComoException {
    // Cluster assignments are read on each call and not cached.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      WorkplanLoader loader = new WorkplanLoader(sqlAcc);
      return loader.loadClusterAssignments(workplan);
    }
  }

  /**
   * Loads the statuses of the given workplans from the database.
   * 
   * @param abps List of Abpläne to get the statuses
   * 
   * @return List of StaData objects
   */
  public List<StaData> getStatusesOfWorkplans(List<AbpKeyObj> abps) {
    // Loads the statuses of all given workplans in one loader call and caches each one, without
    // writing a bag.
    Debug.enter();
    try {
      List<StaData> result = new ArrayList<>();

      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
        WorkplanLoader loader = new WorkplanLoader(sqlAcc);
        result.addAll(loader.loadWorkplanStatuses(abps));
        for (StaData sta : result) {
          cache.put(sta);
        }
      } catch (ComoException ce) {
        // The method declares no checked exceptions, so a ComoException from loading or closing
        // the access is rethrown wrapped in a RuntimeException.
        throw new RuntimeException(ce);
      }
      return result;
    } finally {
      Debug.leave();
    }
  }
  
}
