/*
 * Loads the component template hierarchy, its root and child nodes and the templates hanging under
 * them, caching the outcome of each query. A miss reads through CompTemplateHierarchyLoader on a
 * fresh SQLAccess. It then stores a ListCacheBag of key objects and also puts each loaded data set
 * into the cache. A hit turns the bag's keys back into data sets through DAOMgr.loadSorted.
 * Template loads also drop logo-type entries and pair each remaining template with its thumbnail.
 * The first constructed instance registers a static Listener with ManagerCache; it forwards SidMsg
 * instances to a receive method whose body is empty.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.component.template.CompTemplateHierarchyLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThiKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;

public class CompTemplateHierarchyMgr implements IMgr {

	/**
	 * These four values are the first component of every cache bag ID. They keep bags for
	 * different query kinds apart, so that, for example, root nodes of document template 7 and
	 * children of node 7 get distinct IDs.
	 */
	private static final short ROOT_NODES = 1;
	private static final short CHILD_NODES = 2;
	private static final short ROOT_TEMPLATES = 3;
	private static final short CHILD_COMP_TEMPLATES = 4;

	/**
	 * Static, so only the first instance created registers a listener; later instances find it
	 * true and skip registration.
	 */
	private static boolean registeredListener = false;

	private final String sid;
	/**
	 * Created lazily by getDAOService, so an instance that only ever misses the cache never builds
	 * one.
	 */
	private DAOMgr daoMgr = null;
	/**
	 * Assigned in init from the ManagerCache singleton, which the constructor calls before any
	 * load can run.
	 */
	private Cache cache = null;

	// Adapter for static method
	private static class Listener implements IMsgListener {
		public Listener() {
			super();
		}

		@Override
		public void receive(IMsg message) {
			// Any other message type is ignored.
			if (message instanceof SidMsg) {
				CompTemplateHierarchyMgr.receive((SidMsg) message);
			}
		}
	}

	public CompTemplateHierarchyMgr(String sid) {
		this.sid = sid;
		init();
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * A null key fails in SafeGuard before the cache is touched. On a miss the bag is created and
	 * cached even when the loader returns null. A later call then hits an empty bag and gets a
	 * zero-length array rather than null.
	 */
	public ThiData[] loadRoot(VgbKeyObj docTemplateKey) throws ComoException {
		SafeGuard.notNull(docTemplateKey, "Missing document template key");

		ThiData[] result = null;
		ID bagId = getRootNodesBagId(docTemplateKey);
		ListCacheBag bag = (ListCacheBag) cache.get(bagId);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				result = CompTemplateHierarchyLoader.loadRoot(sqlAcc, docTemplateKey);
			}
			bag = new ListCacheBag(bagId);
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					// Each node is cached in its own right next to the bag, so the cache holds
					// both the key list and the data sets it names.
					this.cache.put(result[i]);
				}
			}
			this.cache.put(bag);
		} else {
			// Hit path: the ordering of the result is the one that loadSorted produces for these
			// keys.
			DataSetKey[] shopList = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);

			DataSet[] daoResult = getDAOService().loadSorted(shopList);

			// A DataSet[] cannot be cast to ThiData[], so elements are copied one by one.
			// arraycopy checks each element's runtime type and would throw ArrayStoreException for
			// a non-ThiData entry.
			result = new ThiData[daoResult.length];
			System.arraycopy(daoResult, 0, result, 0, daoResult.length);
		}

		return result;
	}

	/**
	 * Bypasses the cache and uses the sid argument rather than this instance's sid. The null check
	 * sits outside the try, so it throws REMOTE_EXCEPTION unwrapped. Any exception inside the try,
	 * including a ComoException from the loader, is rewrapped as SERVICES_INTERNAL_ERROR.
	 */
	public ThiData[] loadRoot(String sid, VgbKeyObj docTemplateKey) throws ComoException {
		if (docTemplateKey == null) {
			throw new ComoException("Document template key missing", ErrorType.REMOTE_EXCEPTION);
		}

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			return CompTemplateHierarchyLoader.loadRoot(sqlAcc, docTemplateKey);
		} catch (Exception e) {
			throw new ComoException("Could not load component template hierarchy", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}

	/**
	 * Same caching pattern as loadRoot, keyed by the node's thikeyi under CHILD_NODES.
	 */
	public ThiData[] loadChildren(ThiKeyObj nodeKey) throws ComoException {
		SafeGuard.notNull(nodeKey, "Missing node key");

		ThiData[] result = null;
		ID bagId = getChildNodesBagId(nodeKey);
		ListCacheBag bag = (ListCacheBag) cache.get(bagId);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				result = CompTemplateHierarchyLoader.loadChildren(sqlAcc, nodeKey);
			}
			bag = new ListCacheBag(bagId);
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					this.cache.put(result[i]);
				}
			}
			this.cache.put(bag);
		} else {
			DataSetKey[] shopList = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);

			DataSet[] daoResult = getDAOService().loadSorted(shopList);

			result = new ThiData[daoResult.length];
			System.arraycopy(daoResult, 0, result, 0, daoResult.length);
		}

		return result;
	}

	public ComponentTemplate[] loadChildTemplates(ThiKeyObj nodeKey, KvtKeyObj catalogVarTypeKey) throws ComoException {
		SafeGuard.notNull(nodeKey, "Missing node key");
		SafeGuard.notNull(catalogVarTypeKey, "Missing catalog variant type key");

		return loadTemplates(nodeKey, null, catalogVarTypeKey);
	}

	public ComponentTemplate[] loadRootTemplates(VgbKeyObj docTemplateKey, KvtKeyObj catalogVarTypeKey) throws ComoException {
		SafeGuard.notNull(docTemplateKey, "Missing document template key");
		SafeGuard.notNull(catalogVarTypeKey, "Missing catalog variant type key");

		return loadTemplates(null, docTemplateKey, catalogVarTypeKey);
	}

	/**
	 * Callers pass exactly one of nodeKey and docTemplateKey. If both were given, nodeKey wins,
	 * both for the bag ID and for the loader call.
	 */
	private ComponentTemplate[] loadTemplates(ThiKeyObj nodeKey, VgbKeyObj docTemplateKey, KvtKeyObj catalogVarTypeKey) throws ComoException {
		SafeGuard.isTrue(nodeKey != null || docTemplateKey != null, "Missing both document template and node keys");

		ComponentTemplate[] result = null;
		ID bagId;
		if (nodeKey == null) {
			bagId = getRootTemplatesBagId(docTemplateKey, catalogVarTypeKey);
		} else {
			bagId = getChildTemplatesBagId(nodeKey, catalogVarTypeKey);
		}
		ListCacheBag bag = (ListCacheBag) cache.get(bagId);

		KypData[] templates;
		if (bag == null) {
			if (nodeKey != null) {
				// Load child KYPs from thi
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
					templates = CompTemplateHierarchyLoader.loadChildTemplates(sqlAcc, nodeKey, catalogVarTypeKey);
				}
			} else {
				// Load root KYPs from vgb
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
					templates = CompTemplateHierarchyLoader.loadRootTemplates(sqlAcc, docTemplateKey, catalogVarTypeKey);
				}
			}

			// Store in bag for later use
			bag = new ListCacheBag(bagId);
			// The bag holds template keys before logo filtering, so logo entries stay cached and
			// the filter below runs again on every call.
			if (templates != null) {
				for (int i = 0; i < templates.length; i++) {
					bag.add(templates[i].createKeyObj());
					this.cache.put(templates[i]);
				}
			}
			this.cache.put(bag);
		} else {
			DataSetKey[] shopList = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);

			DataSet[] daoResult = getDAOService().loadSorted(shopList);

			templates = new KypData[daoResult.length];
			System.arraycopy(daoResult, 0, templates, 0, daoResult.length);
		}

		// Remove entries with type 'logo'
		if (templates != null && templates.length > 0) {
			// A raw ArrayList is used, so the toArray cast below relies on every added element
			// being KypData.
			ArrayList filteredTemplates = new ArrayList();
			for (int i = 0; i < templates.length; i++) {
				// Only kyptyps decides: every template whose type equals TYPE_LOGO is dropped.
				if (templates[i].getKyptyps() != ComponentTypeEnum.TYPE_LOGO.value) {
					filteredTemplates.add(templates[i]);
				}
			}
			templates = (KypData[]) filteredTemplates.toArray(new KypData[filteredTemplates.size()]);
		}

		// When nothing is left, for example when every template was a logo, result stays null, so
		// callers receive null rather than an empty array.
		if (templates != null && templates.length > 0) {
			// Load thumbnails
			DataSetKey[] shopList = new DataSetKey[templates.length];
			for (int i = 0; i < templates.length; i++) {
				// Each thumbnail key combines the template's kypkeyi, the THN_KYP thumbnail type
				// and the template's kypkvtkeyi.
				shopList[i] = new ThnKeyObj(templates[i].getKypkeyi(), ThumbtypEnum.THN_KYP.value, templates[i].getKypkvtkeyi());
			}

			DataSet[] daoResult = getDAOService().loadSorted(shopList);

			result = new ComponentTemplate[templates.length];
			ThnData thumbnail;
			// Thumbnails are matched to templates only by thnobjkeyi == kypkeyi. The first match
			// wins, the scan is quadratic in the number of templates, and a template without a
			// match gets a null thumbnail.
			for (int i = 0; i < templates.length; i++) {
				thumbnail = null;
				if (daoResult != null) {
					for (int j = 0; j < daoResult.length; j++) {
						if (((ThnData) daoResult[j]).getThnobjkeyi() == templates[i].getKypkeyi()) {
							thumbnail = (ThnData) daoResult[j];
							break;
						}
					}
				}

				result[i] = new ComponentTemplate(templates[i], thumbnail);
			}
		}

		return result;
	}

	/**
	 * Receives cache messages for this manager.
	 */
	private static void receive(IMsg sidMessage) {
		// No messages from thi or kyp, yet
	}

	/**
	 * Get the key of the cache bag for storing a list of root nodes in cache.
	 * 
	 * @return a key object identifying the cache bag
	 */
	private static ID getRootNodesBagId(VgbKeyObj docTemplateKey) {
		SafeGuard.notNull(docTemplateKey, "Missing document template key");
		return new ID(CompTemplateHierarchyMgr.class, ROOT_NODES, docTemplateKey.getVgbkeyi());
	}

	/**
	 * Get the key of the cache bag for storing a list child nodes in cache.
	 * 
	 * @return a key object identifying the cache bag
	 */
	private static ID getChildNodesBagId(ThiKeyObj nodeKey) {
		SafeGuard.notNull(nodeKey, "Missing node key");
		return new ID(CompTemplateHierarchyMgr.class, CHILD_NODES, nodeKey.getThikeyi());
	}

	/**
	 * Unlike the node bag IDs, this one is built from the key objects themselves, together with
	 * ROOT_TEMPLATES, so one document template gets a separate bag per catalog variant type.
	 */
	private static ID getRootTemplatesBagId(VgbKeyObj docTemplateKey, KvtKeyObj catalogVarTypeKey) {
		SafeGuard.notNull(docTemplateKey, "Missing document template key");
		SafeGuard.notNull(catalogVarTypeKey, "Missing catalog variant type key");

		return new ID(CompTemplateHierarchyMgr.class, new Object[] { Short.valueOf(ROOT_TEMPLATES), docTemplateKey, catalogVarTypeKey });
	}

	private static ID getChildTemplatesBagId(ThiKeyObj nodeKey, KvtKeyObj catalogVarTypeKey) {
		SafeGuard.notNull(nodeKey, "Missing node key");
		SafeGuard.notNull(catalogVarTypeKey, "Missing catalog variant type key");

		return new ID(CompTemplateHierarchyMgr.class, new Object[] { Short.valueOf(CHILD_COMP_TEMPLATES), nodeKey, catalogVarTypeKey });
	}

	private void init() {
		this.cache = ManagerCache.getInstance();

		// Add cache listener
		if (!registeredListener) {
			registeredListener = true;

			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	/**
	 * The DAOMgr is bound to this instance's sid and reused by every later cache hit.
	 */
	private DAOMgr getDAOService() {
		if (this.daoMgr == null) {
			this.daoMgr = new DAOMgr(sid);
		}

		return this.daoMgr;
	}
}
