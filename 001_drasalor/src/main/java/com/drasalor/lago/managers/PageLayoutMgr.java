package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.pagelayout.PageLayoutLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DocTemplateDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * Loads the page layouts of a particular document template or media.
 *
 */
public class PageLayoutMgr implements IMgr {

	/**
	 * Part of the bag ID, so page-layout bags get IDs of their own under this class.
	 */
	private static final int VGB_PAGE_LAYOUTS = 1;
	/**
	 * Static and set before registering, so one listener serves all instances however many
	 * managers are created.
	 */
	private static boolean registeredListener = false;

	private static class Listener implements IMsgListener {

		public Listener() {
			super();
		}

		@Override
		public void receive(final IMsg message) {
			if (!(message instanceof SidMsg)) {
				return;
			}
			final SidMsg sidMsg = (SidMsg) message;
			PageLayoutMgr.receive(sidMsg);
		}
	}

	private final String sid;
	private DAOMgr daoMgr = null;
	private Cache cache = null;

	/**
	 * Create this manager.
	 * 
	 * @param sid
	 *            The SID
	 */
	public PageLayoutMgr(final String sid) {
		this.sid = sid;
		init();
	}

	/**
	 * @see com.drasalor.lago.managers.api.IMgr#sid()
	 */
	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * Returns the pages for a particular document template.
	 * 
	 * @param docTemplateKey
	 *            The document template key
	 * @return The pages of the document template
	 * @throws ComoException
	 */
	public RasData[] getPages(final VgbKeyObj docTemplateKey) throws ComoException {
		SafeGuard.notNull(docTemplateKey, "Missing document template key");

		RasData[] result = null;

		// A template key value of 0 is rejected while the bag ID is built.
		final ID bagId = getVgbPageLayoutsBagId(docTemplateKey.getVgbkeyi());
		// On a miss, pages are loaded from the database and cached with a bag of their keys. On a
		// hit, only the keys are read from the bag and the pages come back through DAOMgr.
		ListCacheBag bag = (ListCacheBag) cache.get(bagId);
		if (bag == null) {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
				result = PageLayoutLoader.loadPageLayouts(sqlAcc, docTemplateKey);
			}

			bag = new ListCacheBag(bagId);
			// A null loader result still caches an empty bag, so later calls take the cached path.
			// The caller gets an empty array, never null.
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					cache.put(result[i]);
				}

			} else {
				result = new RasData[0];
			}
			cache.put(bag);

		} else {
			// The keys are in the order the loader returned the pages.
			final DataSetKey[] shopList = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);
			result = getDaoMgr().loadSorted(shopList, RasData.class); // load sorted if object are in the cache
		}

		return result;
	}

	/**
	 * Receives messages that are SidMsgs.
	 * 
	 * @param sidMessage
	 *            The message
	 */
	private static void receive(final IMsg sidMessage) {

		if (!(sidMessage instanceof SidMsg)) {
			return;
		}

		final IMsg message = ((SidMsg) sidMessage).getMessage();

		if (message instanceof DocTemplateDeletedMsg) {

			final DocTemplateDeletedMsg docTemplateDelMsg = (DocTemplateDeletedMsg) message;
			final Cache cache = ManagerCache.getInstance();

			// The bag is read before anything is evicted because it is the only record of which
			// pages belong to the template. Evicting it first would leave those pages cached.
			for (int i = 0; i < docTemplateDelMsg.size(); i++) {
				final VgbKeyObj docTemplateKey = docTemplateDelMsg.get(i);
				final ID bagId = getVgbPageLayoutsBagId(docTemplateKey.getVgbkeyi());
				final ListCacheBag bag = (ListCacheBag) cache.get(bagId);

				if (bag != null) {
					for (int j = 0; j < bag.size(); j++) {
						cache.evict(bag.get(j)); // evict pages
					}

					cache.evict(bagId);

				}

			}
		}

	}

	/**
	 * Returns the "bag id" for the page layouts of a document template.
	 * 
	 * @param docTemplateKey
	 *            The key
	 * @return The id
	 */
	private static ID getVgbPageLayoutsBagId(final int docTemplateKey) {
		SafeGuard.isFalse(docTemplateKey == 0, "Missing document template key");
		return new ID(PageLayoutMgr.class, VGB_PAGE_LAYOUTS, docTemplateKey);
	}

	/**
	 * Initializes.
	 */
	private void init() {

		// The shared ManagerCache is used by all managers, and the listener evicts from it.
		cache = ManagerCache.getInstance();

		if (!registeredListener) {

			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	/**
	 * Gets the dao mgr.
	 * 
	 * @return the database access object manager.
	 */
	private DAOMgr getDaoMgr() {

		// Created on first use, since only the cache-hit path needs it.
		if (this.daoMgr == null) {
			this.daoMgr = new DAOMgr(this.sid);
		}
		return this.daoMgr;
	}

}
