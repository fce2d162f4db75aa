package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.catalog.planning.CatPlanningLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysSettings;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleCopier;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleLoader;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdateApplier;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdater;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ScheduleUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.WorkflowObjectDeletedMsg;
import com.drasalor.lago.messages.WorkflowObjectUpdatedMsg;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleMgr implements IMgr {
	/**
	 * Static and shared by every instance, whatever its sid: the first manager constructed
	 * registers the single cache listener, and later ones skip it.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	
	public ScheduleMgr(String sid) {
		this.sid = sid;
		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	private static class Listener implements IMsgListener {
		public Listener() {
		}

		@Override
		public void receive(IMsg message) {
			if (message instanceof SidMsg) {
				SidMsg sidMsg = (SidMsg) message;
				ScheduleMgr.receive(sidMsg);
			}
		}
	}

	/**
	 * Only the wrapped message is inspected. Empty key arrays are skipped, so no cache sweep runs
	 * for them.
	 */
	static void receive(SidMsg sidMsg) {
		IMsg message = sidMsg.getMessage();
		if (message instanceof ScheduleUpdatedMsg) {
			WfsKeyObj[] keys = ((ScheduleUpdatedMsg) message).getAll();
			if (0 < keys.length)
				evict(keys);
		}
		else if (message instanceof WorkflowObjectUpdatedMsg) {
			WobKeyObj[] keys = ((WorkflowObjectUpdatedMsg) message).getAll();
			if (0 < keys.length)
				evict(keys);
		}
		else if (message instanceof WorkflowObjectDeletedMsg) {
			WobKeyObj[] keys = ((WorkflowObjectDeletedMsg) message).getAll();
			if (0 < keys.length)
				evict(keys);
		}
	}
	
	/**
	 * Evicts every schedule bag that holds at least one of the keys and gathers that bag's
	 * records. The caller can then also drop the records cached under their own schedule keys.
	 */
	private static class CacheCleaner implements Cache.IEvict {
		private final WfsKeyObj[] keys;
		public final List<WfsData> data;
		public CacheCleaner(WfsKeyObj[] keys) {
			this.keys = keys;
			this.data = new ArrayList<>();
		}
		@Override
		public boolean mayEvict(ICacheable item) {
			if (WfsCacheBag.class.isInstance(item)) {
				WfsCacheBag bag = (WfsCacheBag) item;
				for (WfsKeyObj key : keys) {
					if (bag.contains(key)) {
						// All records of a matching bag are taken, not just the matching one,
						// because the whole bag leaves the cache.
						data.addAll(bag.getItems());
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Null is tolerated. The private applyTimeplan returns null, so the public timeplan methods
	 * reach this point with nothing to do.
	 */
	private static void evict(WfsKeyObj[] keys) {
		if (keys == null)
			return;
		CacheCleaner cleaner = new CacheCleaner(keys);
		ManagerCache.getInstance().evict(cleaner);
		// This second pass runs after the sweep. The records of the removed bags are also cached
		// individually and would otherwise stay.
		for (WfsData wfs : cleaner.data)
			ManagerCache.getInstance().evict(wfs.createKeyObj());
	}

	private static void evict(WfsData[] datas) {
		evict(DataSetHelper.getPrimaryKeyArr(datas, WfsKeyObj.class));
		if (datas != null)
			for (WfsData wfsData : datas) {
				ManagerCache.getInstance().evict(wfsData.createKeyObj());
			}
	}

	/**
	 * Keys must not be null. Drops each object's bag and its records, then sweeps for schedule
	 * records cached on their own whose bag was already gone.
	 */
	private static void evict(WobKeyObj[] keys) {
		for (WobKeyObj key : keys)
			evict(key);
		ManagerCache.getInstance().evict(new WfsCacheCleaner(keys));
	}

	private static void evict(WobKeyObj key) {
		WfsCacheBag.evict(key);
	}

	private static class WfsCacheCleaner implements Cache.IEvict {
		private final WobKeyObj[] wobs;
		public WfsCacheCleaner(WobKeyObj[] wobs) {
			this.wobs = wobs;
		}
		@Override
		public boolean mayEvict(ICacheable item) {
			// Any cache item with a schedule key is taken to be a WfsData; the cast fails
			// otherwise.
			if (item.getId() instanceof WfsKeyObj) {
				WfsData wfsData = (WfsData) item;
				for (WobKeyObj wobKeyObj : wobs) {
					if (wfsData.getWfswobkeyi() == wobKeyObj.getWobkeyi()) {
						return true;
					}
				}
			}
			return false;
		}

	}

	private static void evict(WobData[] objects) {
		evict(DataSetHelper.getPrimaryKeyArr(objects, WobKeyObj.class));
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * One bag per workflow object, holding its schedule records. The id pairs ScheduleMgr.class
	 * with the object key, which keeps it apart from ids that other managers build from the same
	 * key.
	 */
	private static class WfsCacheBag extends ListCacheBag<WfsData> {
		public WfsCacheBag(WobKeyObj key) {
			super(getCacheBagId(key));
		}

		public void putCache() {
			ManagerCache.getInstance().put(this);
		}
		
		public boolean contains(WfsKeyObj wfsKey) {
			for (WfsData wfs : getItems())
				if (wfsKey.isReferencedDataSet(wfs))
					return true;
			return false;
		}
		
		private static ID getCacheBagId(WobKeyObj key) {
			return new ID(ScheduleMgr.class, key);
		}
		
		public static WfsCacheBag getCache(WobKeyObj key) {
			return (WfsCacheBag) ManagerCache.getInstance().get(getCacheBagId(key));
		}
		
		public static void evict(WobKeyObj key) {
			WfsCacheBag bag = (WfsCacheBag) ManagerCache.getInstance().evict(getCacheBagId(key));
			if (bag != null) {
				for (WfsData wfs : bag.getItems())
					ManagerCache.getInstance().evict(wfs.createKeyObj());
			}
		}
	}
	
	/**
	 * Adds the records of cached bags to result and returns the keys with no bag, which still have
	 * to be loaded. A key listed twice that has a bag contributes its records twice.
	 */
	private static List<WobKeyObj> getAllScheduleShopList(List<WfsData> result, WobKeyObj[] keys) {
		List<WobKeyObj> shopList = new ArrayList<>();
		for (WobKeyObj key : keys) {
			WfsCacheBag bag = WfsCacheBag.getCache(key);
			if (bag != null)
				result.addAll(bag.getItems());
			else
				shopList.add(key);
		}
		return shopList;
	}

	private void loadAllSchedules(List <WobKeyObj> shopList, List<WfsData> result) throws ComoException {
		WfsData[] data = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			ScheduleLoader loader = new ScheduleLoader(sqlAcc);
			data = loader.getAllWobDates(shopList.toArray(new WobKeyObj[shopList.size()]));
		}
		// Bags are created only for objects that have at least one schedule. An object with none
		// finds no bag and is queried again on every call.
		for (WfsData wfs : data) {
			WobKeyObj key = new WobKeyObj(wfs.getWfswobkeyi());
			WfsCacheBag bag = WfsCacheBag.getCache(key);
			if (bag == null) {
				bag = new WfsCacheBag(key);
				bag.putCache();
			}
			// The record is appended even to a bag that already existed when this loop reached it.
			bag.add(wfs);
			result.add(wfs);
		}
	}
	
	/**
	 * Gibt alle zu den übergebenen Workflowobjekten gehörenden Terminobjekte zurück.
	 * Noch nicht im Cache vorhandene Terminobjekte werden geladen und in den Cache geschrieben.
	 * @param keys
	 *            die Schlüsselobjekte der Workflowobjekte, deren Terminobjekte geholt werden sollen
	 * @return die Terminobjekte aller Workflowobjekte
	 * @throws ComoException
	 */
	public WfsData[] getAllSchedules(WobKeyObj[] keys) throws ComoException {
		// Cached records come first and loaded ones after, so the result is not ordered by the
		// keys.
		List<WfsData> result = new ArrayList<>();
		List<WobKeyObj> shopList = getAllScheduleShopList(result, keys);
		if (0 < shopList.size())
			loadAllSchedules(shopList, result);
		return result.toArray(new WfsData[result.size()]);
	}
	
	private static Map<WobKeyObj, WobData> getObjects(SQLAccess sqlAcc, WobKeyObj[] keys) throws ComoException {
		DataSetLoader dao = new DataSetLoader(sqlAcc);
		// Every element must be a WobData, or arraycopy throws ArrayStoreException. Keys with no
		// stored object are missing from the map; the callers then pass null on and fail with a
		// NullPointerException.
		DataSet[] data = dao.loadAll(keys);
		WobData[] wobs = new WobData[data.length];
		System.arraycopy(data, 0, wobs, 0, data.length);
		return DataSetHelper.getKeyMap(wobs);
	}

	/**
	 * The map memoizes per call, so objects sharing a workplan load it only once. A null result is
	 * not remembered and is loaded again for the next object.
	 */
	private static StaData[] getWorkplan(SQLAccess sqlAcc, Map<AbpKeyObj, StaData[]> cache, WobData obj) throws ComoException {
		AbpKeyObj key = new AbpKeyObj(obj.getWobabpkeyi());
		StaData[] workplan = cache.get(key);
		if (workplan == null) {
			WorkplanLoader loader = new WorkplanLoader(sqlAcc);
			workplan = loader.loadWorkplanStatuses(key);
			cache.put(key, workplan);
		}
		return workplan;
	}

	private static StdData[] getTimeplan(SQLAccess sqlAcc, Map<ZplKeyObj, StdData[]> cache, WobData obj) throws ComoException {
		ZplKeyObj key = new ZplKeyObj(obj.getWobzplkeyi());
		StdData[] timeplan = cache.get(key);
		if (timeplan == null) {
			TimeplanLoader loader = new TimeplanLoader(sqlAcc);
			timeplan = loader.getDurations(key);
			cache.put(key, timeplan);
		}
		return timeplan;
	}
	
	private static KplData[] getPlanplan(SQLAccess sqlAcc, Map<KavKeyObj, KplData[]> cache, WobData obj) throws ComoException {
		// Callers pass this null on as the planning for every other object type.
		if (obj.getWobtyps() != LagoDbObjType.DBOBJTYPE_DOK.value && obj.getWobtyps() != LagoDbObjType.DBOBJTYPE_PRO.value)
			return null; // only for DOK and PRO
	
		KavKeyObj key = new KavKeyObj(obj.getWobvarkeyi());
		KplData[] planplan = cache.get(key);
		if (planplan == null) {
			CatPlanningLoader loader = new CatPlanningLoader(sqlAcc);
			planplan = loader.getAll(key);
			cache.put(key, planplan);
		}
		return planplan;
	}
	
	/**
	 * Trägt die Endtermine der übergebenen Terminobjekte ein und aktualisiert die Meilensteine
	 *  der zugehörigen Workflowobjekte.
	 * Schreibt die geänderten Terminobjekte in den Cache.
	 * @param wfsdata
	 *            die Terminobjekte, deren Endtermine eingetragen werden sollen
	 * @throws ComoException 
	 */
	
	public void setStatusDueDate(WfsData[] wfsdata) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			ScheduleUpdater updater = new ScheduleUpdater(sqlAcc);
			ScheduleLoader loader = new ScheduleLoader(sqlAcc);
			
			// Due dates are written before the schedules are reloaded, so milestones are computed
			// from the new dates.
			updater.setDueDate(wfsdata);
		
			// The keys are the distinct objects that own the given records, so each object's
			// milestones are updated once.
			WobKeyObj[] keys = WobHelper.getScheduleMap(wfsdata).keySet().toArray(new WobKeyObj[0]);
			
			Map<WobKeyObj, WobData> objMap = getObjects(sqlAcc, keys);
			Map<WobKeyObj, WfsData[]> allSchedules = WobHelper.getScheduleMap(loader.getAllWobDates(keys));
			
			Map<AbpKeyObj, StaData[]> cache = new HashMap<>();

			for (WobKeyObj objKey : keys) {
				WobData obj = objMap.get(objKey);
				updater.updatedMilestones(obj,	getWorkplan(sqlAcc, cache, obj),	allSchedules.get(objKey));
			}
		}
		
		// Drops the stale bags, then caches the given records under their own keys. The bags are
		// rebuilt from the database on the next read.
		evict(wfsdata);
		ManagerCache.getInstance().put(wfsdata);
	}

	/**
	 * Trägt für alle Objekte das Enddatum des Status ein und aktualisiert deren Meilensteine.
	 * Entfernt die Terminobjekte der Objekte aus dem Cache.
	 * @param keys
	 *            die Schlüsselobjekte der Objekte
	 * @param statusKey
	 *            der Schlüssel des Status, für den das neue Datum eingetragen werden soll
	 * @param dueDate
	 *            das neue Enddatum des Status
	 */
	public void setStatusDueDate(WobKeyObj[] keys, StaKeyObj statusKey, Date dueDate) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			ScheduleUpdater updater = new ScheduleUpdater(sqlAcc);
			ScheduleLoader loader = new ScheduleLoader(sqlAcc);
		
			for (WobKeyObj objKey : keys)
				updater.setDueDate(objKey, statusKey, dueDate);

			// Schedules are read once, after all due dates are written, and these are
			// what the milestone update receives.
			Map<WobKeyObj, WfsData[]> schedules = WobHelper.getScheduleMap(loader.getAllWobDates(keys));
			
			Map<WobKeyObj, WobData> objMap = getObjects(sqlAcc, keys);

			Map<AbpKeyObj, StaData[]> cache = new HashMap<>();
			
			for (WobKeyObj objKey : keys) {
				WobData obj = objMap.get(objKey);
				updater.updatedMilestones(obj,	getWorkplan(sqlAcc, cache, obj),	schedules.get(objKey));
			}
		}
		evict(keys);
	}
	
	/**
	 * Aktualisiert für alle Objekte die Statustermine ausgehend vom vorherigen Status.
	 * Entfernt die Terminobjekte der Objekte aus dem Cache.
	 * @param keys
	 *            die Schlüsselobjekte der Objekte, für die eine Berechnung durchgeführt werden soll
	 * @param prevStatusKey
	 *            der Schlüssel des vorherigen Status
	 */
	public void updStatusSchedule(WobKeyObj[] keys, StaKeyObj prevStatusKey) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			Map<WobKeyObj, WobData> objMap = getObjects(sqlAcc, keys);

			ScheduleUpdater updater = new ScheduleUpdater(sqlAcc);
			
			Map<AbpKeyObj, StaData[]> cache = new HashMap<>();
			
			for (WobKeyObj objKey : keys) {
				WobData obj = objMap.get(objKey);
				updater.updateWobStatusDates(obj, prevStatusKey, getWorkplan(sqlAcc, cache, obj));
			}
		}
		evict(keys);
	}

	/**
	 * Übernimmt alle Terminobjekte des Quellobjektes in das Zielobjekt.
	 * Entfernt die Terminobjekte des Zielobjektes aus dem Cache.
	 * @param sourceKey
	 *            der Schlüssel des Objektes, aus dem die Terminobjekte kopiert werden sollen
	 * @param targetKey
	 *            der Schlüssel des Objektes, in das die Terminobjekte eingetragen werden sollen
	 * @throws ComoException 
	 */
	public void copyAllDocDueDates(WobKeyObj sourceKey, WobKeyObj targetKey) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			ScheduleCopier copier = new ScheduleCopier(sqlAcc);
			copier.copyDueDates(sourceKey, targetKey);
		}
		evict(new WobKeyObj[] { targetKey });
	}

	/**
	 * Wendet für alle Objekte den Timeplan an. Ist ein Enddatum angegeben, wird ausgehend
	 *  vom aktuellen Status des Objektes gerechnet.
	 * @param keys
	 *            die Schlüsselobjekte der Objekte, für die eine Berechnung durchgeführt werden soll
	 * @param dueDate
	 *            das Enddatum des aktuellen Status oder null
	 * @return immer null
	 * @throws ComoException 
	 */
	
	private WfsKeyObj[] applyTimeplan(WobKeyObj[] keys, Date dueDate) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			ScheduleUpdater scheduleUpdater = new ScheduleUpdater(sqlAcc);
			
			// The weekend settings, the CheckMilestones switch (default false) and the common free
			// days are read once and used for all objects.
			boolean isWorkSaturday = FreeDaysSettings.isWorkSaturday(sqlAcc);
			boolean isWorkSunday = FreeDaysSettings.isWorkSunday(sqlAcc);
			
			boolean isCheckMilestones = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)
					.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Workflow", "CheckMilestones", false);
			
			// load the common free days
			FreeDaysLoader freeDayLoader = new FreeDaysLoader(sqlAcc);
			FrdData[] freeDays = freeDayLoader.getAllCommon();
			
			Map<WobKeyObj, WobData> objMap = getObjects(sqlAcc, keys);

			Map<AbpKeyObj, StaData[]> abpCache = new HashMap<>();
			Map<ZplKeyObj, StdData[]> zplCache = new HashMap<>();
			Map<KavKeyObj, KplData[]> kplCache = new HashMap<>();
			
			for (WobKeyObj objKey : keys) {
				WobData obj = objMap.get(objKey);
				StaData[] workplan = getWorkplan(sqlAcc, abpCache, obj);
				StdData[] timeplan = getTimeplan(sqlAcc, zplCache, obj);
				KplData[] planplan = getPlanplan(sqlAcc, kplCache, obj);
							
				if (dueDate != null) { // set dates for new status and run timeplan
					// The timeplan starts from each object's current status, taken from the loaded
					// object rather than from a parameter.
					scheduleUpdater.applyTimeplanByStatus(obj, new StaKeyObj(obj.getWobstakeys()), dueDate, 
							workplan, timeplan, planplan, freeDays, isWorkSaturday, isWorkSunday, isCheckMilestones);
				}
				else { // just run timeplan
					scheduleUpdater.applyTimeplan(obj, 
							workplan, timeplan, planplan, freeDays, isWorkSaturday, isWorkSunday, isCheckMilestones);
				}
			}
			// Always null, so callers cannot learn which schedules changed and evict by object
			// keys instead.
			return null;
		}
	}

	/**
	 * Wendet für alle Objekte den Timeplan an.
	 * Entfernt die Terminobjekte der Objekte aus dem Cache.
	 * @param keys
	 *            die Schlüsselobjekte der Objekte, für die eine Berechnung durchgeführt werden soll
	 * @return immer null
	 * @throws ComoException 
	 */
	public WfsKeyObj[] applyTimeplan(WobKeyObj[] keys) throws ComoException {
		WfsKeyObj[] updated = applyTimeplan(keys, null);
		// A no-op while updated is null; the eviction by object keys below does the work.
		evict(updated);
		evict(keys);
		return updated;
	}
	
	/**
	 * Wendet für alle Objekte den Timeplan ausgehend vom aktuellen Status mit dem übergebenen Enddatum an.
	 * Entfernt die Terminobjekte der Objekte aus dem Cache.
	 * @param keys
	 *            die Schlüsselobjekte der Objekte, für die eine Berechnung durchgeführt werden soll
	 * @param dueDate
	 *            das Enddatum des aktuellen Status
	 * @return immer null
	 */
	public WfsKeyObj[] applyTimeplanByStatus(WobKeyObj[] keys, Date dueDate) throws ComoException {
		WfsKeyObj[] updated = applyTimeplan(keys, dueDate);
		evict(updated);
		evict(keys);
		return updated;
	}

	public WfsKeyObj[] update(WobData[] oldObjects, WobData[] newObjects, Date finishingDate) throws ComoException {
		WfsKeyObj[] updated = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			ScheduleUpdateApplier updater = new ScheduleUpdateApplier(
					new ContextProvider(sqlAcc, null, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)));
			WorkflowLog scheduleUpdateLog = updater.update(oldObjects, newObjects, finishingDate);
			
			updated = scheduleUpdateLog.getAllUpdatedSchedules();
		}
		// updated may be null, which evict accepts. The bags are dropped by the old objects' keys.
		evict(updated);
		evict(oldObjects);
		return updated;
	}

}
