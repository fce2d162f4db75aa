package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.CacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.placeholdertemplate.PlaceholderTemplateLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DocTemplateDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.PvgKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the reading of the placeholder template objects.
 *
 */
public final class PlaceholderTemplateMgr implements IMgr {

	/**
	 * Collects the placeholder templates for a particular document template in a cache bag.
	 */
	private static class PlchTemplateBag extends CacheBag {

		/**
		 * Maps each catalog variant type to its key array. A type that is absent has not been
		 * loaded yet, while an empty array means it was loaded with no results.
		 */
		private final Map<KvtKeyObj, PvgKeyObj[]> plchMap = new HashMap<KvtKeyObj, PvgKeyObj[]>();

		/**
		 * Creates this cache bag.
		 *
		 * @param bagId
		 *            This cache bag id
		 */
		private PlchTemplateBag(final ID bagId) {
			super(bagId);
		}

		/**
		 * Puts placeholders.
		 *
		 * @param catalogVarTypeKey
		 *            The catalog variant type key
		 * @param plchKeys
		 *            The placeholder keys
		 */
		private void putPlacehodlers(final KvtKeyObj catalogVarTypeKey, final PvgKeyObj[] plchKeys) {
			// Replaces any earlier array for the same type.
			this.plchMap.put(catalogVarTypeKey, plchKeys);
		}

		/**
		 * Returns the placeholders.
		 *
		 * @param catalogVarTypeKey
		 *            The catalog variant type key
		 * @return The array of keys
		 */
		private PvgKeyObj[] getPlaceholders(final KvtKeyObj catalogVarTypeKey) {
			return this.plchMap.get(catalogVarTypeKey);
		}

		/**
		 * Creates the ID for this type of bag.
		 *
		 * @param docTemplateKey
		 *            The document template key
		 * @return A bag id
		 */
		private static ID createBagID(final VgbKeyObj docTemplateKey) {
			// The ID depends only on the template key. All catalog variant types of one template
			// therefore share one bag and are evicted together.
			return new ID(PlchTemplateBag.class, docTemplateKey.getVgbkeyi());
		}
	}// of class PlchTemplateBag

	private final static class Listener implements IMsgListener {

		@Override
		public void receive(final IMsg message) {
			if (!(message instanceof SidMsg)) {
				return;
			}
			final SidMsg sidMsg = (SidMsg) message;
			PlaceholderTemplateMgr.receive(sidMsg);
		}
	}

	/**
	 * Static and set before registering, so one listener serves all instances.
	 */
	private static boolean registeredListener = false;

	private final String sid;
	private final DAOMgr daoMgr;
	private final Cache cache;

	/**
	 * Creates the placeholder template mgr.
	 *
	 * @param sid
	 *            The sid
	 */
	public PlaceholderTemplateMgr(final String sid) {

		this.sid = sid;
		this.cache = ManagerCache.getInstance();
		this.daoMgr = new DAOMgr(this.sid);

		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	/**
	 * @see com.drasalor.lago.managers.api.IMgr#sid()
	 */
	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * Returns the placeholder templates of a particular document template and catalog variant type. Placeholder templates
	 * are
	 * sorted by name.
	 *
	 * @param docTemplateKey
	 *            The document template key
	 * @param catalogVarTypeKey
	 *            The catalog variant type key
	 * @return List of placeholder template
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	public PvgData[] getPlaceholderTemplates(final VgbKeyObj docTemplateKey, final KvtKeyObj catalogVarTypeKey)
			throws ComoException {

		// docTemplateKey must be non-null because it is dereferenced to build the ID.
		final ID bagID = PlchTemplateBag.createBagID(docTemplateKey);
		PlchTemplateBag bag = (PlchTemplateBag) this.cache.get(bagID);

		PvgKeyObj[] plchKeys = null;
		if (bag != null) {
			plchKeys = bag.getPlaceholders(catalogVarTypeKey);
		}

		PvgData[] placeholders;
		// An empty key array is non-null, so a type that loaded no templates is also answered from
		// the bag without a query.
		if (plchKeys != null) { // get data objects if keys are available
			placeholders = this.daoMgr.loadSorted(plchKeys, PvgData.class); // load sorted if object are in the cache
		} else { // no key: get data objects explicitly

			try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
				placeholders = PlaceholderTemplateLoader.getPlaceholderTemplates(sqlAcc, docTemplateKey,
						catalogVarTypeKey);
			}

			// The data objects are cached so that loadSorted can later resolve the keys kept in
			// the bag.
			this.cache.put(placeholders); // cache data objects

			// create an array of keys
			plchKeys = new PvgKeyObj[placeholders.length];
			for (int i = 0; i < placeholders.length; i++) {
				plchKeys[i] = placeholders[i].createKeyObj();

			}

			// The bag is created on the first miss for this template. Later types are added to
			// that same bag object.
			if (bag == null) {
				bag = new PlchTemplateBag(bagID);
				this.cache.put(bag);
			}

			bag.putPlacehodlers(catalogVarTypeKey, plchKeys);
		}
		return placeholders;
	}

	private final static void receive(final IMsg sidMessage) {

		SafeGuard.notNull(sidMessage, "Missing message");

		if (!(sidMessage instanceof SidMsg)) {
			return;
		}

		final IMsg message = ((SidMsg) sidMessage).getMessage();

		// react on data set deletion
		if (message instanceof DocTemplateDeletedMsg) {
			// Evicting the bag drops the key arrays of every catalog variant type at once. The
			// PvgData objects stay in the cache.
			final VgbKeyObj[] vgbKeys = ((DocTemplateDeletedMsg) message).getAll();
			final Cache cache = ManagerCache.getInstance();
			for (final VgbKeyObj docTemplateKey : vgbKeys) {
				cache.evict(PlchTemplateBag.createBagID(docTemplateKey));
			}
		}
	}

}
