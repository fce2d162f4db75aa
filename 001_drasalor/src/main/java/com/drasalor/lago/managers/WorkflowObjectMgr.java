/*
 * Caches workflow rows (WobData) in the shared ManagerCache, keyed without the session id, and
 * keeps that cache in step with change messages. getWorkflowObjects serves rows from one
 * WobCacheBag per object key and type. It loads only unknown keys in one query and records misses
 * as null so they are not queried again. A listener registered once passes SidMsgs to receive,
 * which evicts the bags and rows named by data set messages and resets the static workflow flag on
 * ReloadAllFromDBMsg. getRequiredJobs opens its own statement and work context to collect the jobs
 * the given workflow objects require.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.config.lago4.schema.LfsAccess;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.CacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.job.JobCollector;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ReloadAllFromDBMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.session.LagoUserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowObjectMgr implements IMgr {

	/**
	 * As a non-static inner class it calls receive on the instance that created it, the first
	 * WorkflowObjectMgr constructed, which therefore handles messages from every session.
	 */
	private class Listener implements IMsgListener {

		public Listener() {}

		@Override
		public void receive(IMsg message) {
			if ((message instanceof SidMsg sidMsg)) {
				WorkflowObjectMgr.this.receive(sidMsg);
			}
		}

	}

	private DAOMgr mgr;

	private final String sid;
	
	// register the listener only once to prevent multiplicity
	private static boolean registeredListener = false;

	public WorkflowObjectMgr(String sid) {
		this.sid = sid;
		this.mgr = new DAOMgr(sid);
		if (!registeredListener) {
			ManagerCache.getInstance().addListener(new Listener());
			registeredListener = true;
		}
	}

	/**
	 * receive relies on this check before reading keys[0].
	 */
	private static boolean isQualifiedMsg(DataSetMsg<?> msg) {
		return msg.getAll().length > 0;
	}


	@SuppressWarnings("unchecked")
	public void receive(SidMsg sidMsg) {
		
		// evict cached workflow objects for the keys carried by DataSetMsgs
		if (sidMsg.getMessage() instanceof DataSetMsg<?>) {
			
			DataSetMsg<? extends DataSetKey> msg = (DataSetMsg<? extends DataSetKey>) sidMsg.getMessage();
				if (isQualifiedMsg(msg)) {
					
					DataSetKey[] keys = msg.getAll();
					
					TypedKey[] typedKeys;
					
					// The first key picks the type for the whole array, so a message is treated as
					// carrying one kind of key.
					if (keys[0] instanceof DokKeyObj) {
						typedKeys = TypedKey.createTypedKeys(keys, LagoDbObjType.DBOBJTYPE_DOK);
					} else if (keys[0] instanceof ProKeyObj) {
						typedKeys = TypedKey.createTypedKeys(keys, LagoDbObjType.DBOBJTYPE_PRO);
					} else if (keys[0] instanceof BldKeyObj) {
						typedKeys = TypedKey.createTypedKeys(keys, LagoDbObjType.DBOBJTYPE_BLD);
					} else {
		                // Workflow object and job keys are evicted as they stand; any other key
		                // type reaches the return and changes nothing.
		                if (keys[0] instanceof WobKeyObj || keys[0] instanceof AufKeyObj)
		                    {
		                        for (DataSetKey key : keys) {
		                            evictCache(key);
		                        }
		                    }
		                // Bag ids are built from a row's object key and type, so the rows are
		                // loaded to rebuild each TypedKey, and the owning bag is evicted whole,
		                // all var keys included. A load failure is only logged, so the scan below
		                // still runs.
		                if (keys[0] instanceof WobKeyObj) {
		                    try {
                                WobData[] wobDataArr = mgr.loadAll(keys, WobData.class);
                                if (wobDataArr != null) {
                                    for (WobData wobRow : wobDataArr) {
                                        TypedKey typedKey = new TypedKey(
                                                wobRow.getWobobjkeyi(),
                                                wobRow.getWobvarkeyi(),
                                                wobRow.getWobtyps());
                                        evictCache(
                                                WobCacheBag.getCache(typedKey).getId());
                                    }
                                }
                            } catch (ComoException e) {
                                String message = "Colud not load the WobData!";
                                Logger.APPLICATION.error(message, e);
                            }
                            // Rows already deleted are not found again, so the bags still holding
                            // them are evicted as well.
                            List<DataSetKey> wobKeys = Arrays.asList(keys);
                            ManagerCache.getInstance().evict(item -> item instanceof WobCacheBag bag
                                    && bag.wobs.values().stream().anyMatch(wob -> wob != null && wobKeys.contains(wob.createKeyObj())));
		                }
						return;
					}

					// Only the exact var key's entry is removed, without the zero-key fallback; a
					// stored row is also evicted from ManagerCache, and a removed null miss makes
					// the next lookup query again.
					for (TypedKey key : typedKeys) {
						WobData wobData = WobCacheBag.getCache(key).evict(key);
						if (wobData != null) {						
							evictCache(wobData);
						}
					}
					
				}
		} else if (sidMsg.getMessage() instanceof ReloadAllFromDBMsg) {
			// The next isWorkflowEnabled call reads the feature again.
			workflowEnabled = null;
		}
	}

	@Override
	public String sid() {
		return sid;
	}
	
	private static void evictCache(Object cachable) {
		ManagerCache.getInstance().evict(cachable);
	}
	
	/**
	 * Caches the workflow rows of one object, keyed by var key;
	 * var key zero serves as fallback for all var keys.
	 */
	private static class WobCacheBag extends CacheBag {

		private final static Integer zeroKey = Integer.valueOf(0);

		public WobCacheBag(ID id) {
			super(id);
		}

		/**
		 * A var key mapped to null records that the database had no row; isCached counts it as
		 * known.
		 */
		private final Map<Integer, WobData> wobs = new HashMap<>();

		public WobData getWobRow(TypedKey typedKey) {
			Integer key = typedKey.getVarKey();
			WobData wobRow = wobs.get(key);
			// fall back to the row stored without var key
			if (wobRow == null && key != 0) {
				wobRow = wobs.get(zeroKey);
			}
			return wobRow;
		}

		public void addWobRow(WobData wobRow) {
			wobs.put(wobRow.getWobvarkeyi(), wobRow);
		}

		public void setNull(TypedKey typedKey) {
			wobs.put(typedKey.getVarKey(), null);
		}

		/**
		 * Either the exact var key or the zero key counts, even with a null value, so {0: null}
		 * answers var key 5 as cached with no row.
		 */
		public boolean isCached(TypedKey typedKey) {
			Integer key = typedKey.getVarKey();
			return wobs.containsKey(key) || wobs.containsKey(zeroKey);
		}

		public WobData evict(TypedKey typedKey) {
			return wobs.remove(typedKey.getVarKey());
		}

		/**
		 * The var key is not part of the id, so all var keys of one object and type share one bag.
		 */
		public static ID createCacheBagId(TypedKey key) {
			return new ID(WobData.class, key.getObjectKey(), key.getType().value);
		}

		/**
		 * On a miss an empty bag is created and registered, so callers never receive null.
		 */
		public static WobCacheBag getCache(TypedKey typedKey) {
			ID bagId = createCacheBagId(typedKey);
			Cache cache = ManagerCache.getInstance();
			WobCacheBag bag = (WobCacheBag) cache.get(bagId);
			if (bag == null) {
				bag = new WobCacheBag(bagId);
				cache.put(bag);
			}
			return bag;
		}
	}
	
	/**
	 * A key whose row is found, directly or through var key 0, goes to the result. A key with no
	 * entry is queued for loading, and a key with a recorded miss is skipped without a query.
	 * Cache hits come first in the result, then loaded rows.
	 */
	private WobData[] getWorkflowObjects(DataSetKey[] keys, LagoDbObjType type) throws ComoException {
		
		List<WobData> result = new ArrayList<>();
			
		List<DataSetKey> missingKeys = new ArrayList<>();
		
		for(DataSetKey key : keys) {
			TypedKey typedKey = TypedKey.createTypedKey(key, type);
			WobCacheBag bag = WobCacheBag.getCache(typedKey);
			WobData wobRow = bag.getWobRow(typedKey);
			if( wobRow != null) {
				result.add(wobRow);
			} else if( !bag.isCached(typedKey) ) {
				missingKeys.add(key);
			}
		}
		
		if( !missingKeys.isEmpty() ) {
			WobData[] wobs = null;
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				TypedKey[] typedKeys =  TypedKey.createTypedKeys(missingKeys.toArray(new DataSetKey[missingKeys.size()]), type);
				wobs = WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc);
			}

			for(WobData wob : wobs) {
				result.add(wob);
				// Each loaded row is cached under the TypedKey built from its own columns, not
				// under the requested key.
				TypedKey typedKey = new TypedKey(wob.getWobobjkeyi(), wob.getWobvarkeyi(), wob.getWobtyps());
				WobCacheBag.getCache(typedKey).addWobRow(wob);
			}
			
			// Keys the query left without a row are marked null, so later lookups skip the
			// database until the bag is evicted.
			for(DataSetKey key : missingKeys) {
				TypedKey typedKey = TypedKey.createTypedKey(key, type);
				WobCacheBag bag = WobCacheBag.getCache(typedKey);
				if( bag.getWobRow(typedKey) == null ) {
					bag.setNull(typedKey);
				}
			}
			
		}
		
		return result.toArray(new WobData[result.size()]);

	}
	
	/**
	 * Shared by all instances; filled by the first isWorkflowEnabled call and reset by receive.
	 */
	private static Boolean workflowEnabled = null;
	
	public boolean isWorkflowEnabled() throws ComoException {
		if (workflowEnabled == null) {

			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				workflowEnabled = LagoFeature.WORKFLOW.isVisible();
			}
		}
		return workflowEnabled;
	}
	
	// evicts the cache bags of the keys before loading
	public WobData[] getWorkflowObjects_noCache(TypedKey[] keys) throws ComoException {
		for(TypedKey typedKey : keys) {
			evictCache(WobCacheBag.getCache(typedKey).getId());
		}
		// Evicted bags are recreated empty by getCache, so every key is loaded from the database.
		return getWorkflowObjects(keys);
	}
	
	public WobData[] getWorkflowObjects(TypedKey[] keys) throws ComoException {
		
		// Grouping by type means at most one query per type; results come back grouped by type in
		// the ListMap's key order.
		ListMap<LagoDbObjType, DataSetKey> types = new ListMap<>();
		for( TypedKey key : keys ) {
			types.add(key.getType(), key.createKeyObj());
		}
		
		List<WobData> result = new ArrayList<>();
		for(LagoDbObjType type : types.keySet()) {
			List<DataSetKey> typeKeys = types.get(type);
			WobData[] wobs = getWorkflowObjects(typeKeys.toArray(new DataSetKey[typeKeys.size()]),type);
			result.addAll(Arrays.asList(wobs));
		}
		return result.toArray(new WobData[result.size()]);
		
	}
	
	public WobData[] getDocumentWorkflow(DokKeyObj[] documentKeys) throws ComoException {
		return getWorkflowObjects(documentKeys, LagoDbObjType.DBOBJTYPE_DOK);
	}

	public WobData[] getElementWorkflow(ProKeyObj[] elementKeys) throws ComoException {
		return getWorkflowObjects(elementKeys, LagoDbObjType.DBOBJTYPE_PRO);
	}

	public WobData[] getImageWorkflow(BldKeyObj[] imageKeys) throws ComoException {
		return getWorkflowObjects(imageKeys, LagoDbObjType.DBOBJTYPE_BLD);
	}	
	
	/**
	 * Username and password fall back separately: each one that is null or empty in the server
	 * configuration is replaced by the session user's own value.
	 */
	public static LFSClient getLFSClient(LagoUserSession session, SQLAccess sqlAcc) throws ComoException {

		Lago4ConfigEntry serverConfig = session.getServerConfig();

		LfsAccess lfsAccess = serverConfig.getDataSource().getLfsAccess();

		String username = serverConfig.getGenericUsername();
		if( username == null || username.isEmpty() ) {
			username = session.getLagoUser().getName();
		}
		
		String password = serverConfig.getGenericPassword();
		if( password == null || password.isEmpty() ) {
			password = session.getLagoUser().getPassword();
		}
		
		return new LFSTools(sqlAcc).createClient(lfsAccess.getName(), username, password);
	}
	
	private static <K, V> List<V> getValues(ListMap<K, V> map) {
		List<V> list = new ArrayList<>();
		for(K key : map.keySet()) {
			for(V value : map.get(key)) {
				list.add(value);
			}
		}
		return list;
	}
	
	/**
	 * The context shares one SQLAccess with the LFS client and the master data accessor, and
	 * beginWork runs before the JobCollector uses it.
	 */
	public AufKeyObj[] getRequiredJobs(WobKeyObj[] objects) throws ComoException {
		
		SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());
		
		ContextProvider context = null;
		
		try {
			
			LFSClient lfs = getLFSClient(DataSourceAccessHandler.getSession(sid()),sqlAcc);
			context = new ContextProvider(
					sqlAcc,
					lfs,
					LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
			
			context.beginWork();
			
			JobCollector collector = new JobCollector(context);
			
			List<AufKeyObj> keys = getValues(collector.getRequiredJobs(Arrays.asList(objects)));
		
			return keys.toArray(AufKeyObj[]::new);
			
		} finally {
			// Commit runs whenever the context was built, even after the collector failed, and a
			// commit error never replaces the result or the original exception. sqlAcc is closed
			// in every case, also when getLFSClient throws.
			try {
				if (context != null) {
					context.commit();
				}
			} catch (ComoException e) {
				// commit errors are ignored
			}
			sqlAcc.close();
		}
		
	}	
	
}
