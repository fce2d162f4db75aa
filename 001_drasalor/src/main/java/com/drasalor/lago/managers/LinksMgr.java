/*
 * Keeps a session's links in the database and in the shared ManagerCache in step. Each public
 * operation opens an SQLAccess for the sid and hands the database work to a link helper (arranger,
 * loader, creator, remover or copier). It then puts fresh LnkData into the cache and sends link
 * messages wrapped in a SidMsg. One static listener, added by the first instance built, turns
 * LinkUpdatedMsg messages into evictions of every cached link with a matching lnkkeyi.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.link.LinkArranger;
import com.drasalor.lago.lfc.link.LinkCopier;
import com.drasalor.lago.lfc.link.LinkCreationLog;
import com.drasalor.lago.lfc.link.LinkCreator;
import com.drasalor.lago.lfc.link.LinkLoader;
import com.drasalor.lago.lfc.link.LinkRemover;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ArticleCreatedMsg;
import com.drasalor.lago.messages.LinkCreatedMsg;
import com.drasalor.lago.messages.LinkDeletedMsg;
import com.drasalor.lago.messages.LinkUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkKeyObj;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinksMgr implements IMgr {

	/**
	 * 
	 * This cache evict is able to remove all link objects with same
	 * LnkKeyObj.getLnkkeyi() value.
	 * 
	 *
	 */
	private static class CacheCleaner implements Cache.IEvict {

		/**
		 * Holds copies of the keys from one update message, so later changes to the caller's key
		 * objects do not alter what gets evicted.
		 */
		Set<LnkKeyObj> linkKeys = new HashSet<LnkKeyObj>();
		/**
		 * A single probe key is reused for every cached item: only its lnkkeyi is overwritten, so
		 * no key object is allocated per item. The check is plain set membership, so its result
		 * follows LnkKeyObj's equals and hashCode.
		 */
		LnkKeyObj curLnkKey = new LnkKeyObj();

		CacheCleaner() {
		}

		public void addLinkKey(LnkKeyObj linkKey) {
			this.linkKeys.add(new LnkKeyObj(linkKey));
		}

		/**
		 * Items whose id is not a LnkKeyObj, such as logo data, always return false and stay
		 * cached.
		 */
		@Override
		public boolean mayEvict(ICacheable item) {
			Object key = item.getId();
			if (key instanceof LnkKeyObj) {

				// compare by the lnkkeyi value only
				curLnkKey.setLnkkeyi(((LnkKeyObj) key).getLnkkeyi());
				if (this.linkKeys.contains(curLnkKey)) {
					return true;
				}
			}

			return false;
		}

	}

	/**
	 * 
	 * Module internal listener for the manager cache
	 */
	private static class Listener implements IMsgListener {

		public Listener() {
			// Nothing to init
		}

		@Override
		public void receive(IMsg message) {
			LinksMgr.receive(message);
		}
	}

	/**
	 * Shared by all instances, so the shared cache gets exactly one Listener however many managers
	 * are built.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	private DAOMgr daoMgr = null;

	public LinksMgr(final String sid) {
		this.sid = sid;
		init();
	}

	private void init() {
		// Used only by processNewLinks to reload created links by key.
		this.daoMgr = new DAOMgr(this.sid);
		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * 
	 * Evicts the cached links named in a link update message.
	 */
	static void receive(IMsg sidMessage) {

		int i = 0;

		IMsg message = null;

		// Only SidMsg wrappers are unpacked. The wrapped sid is never compared, so updates from
		// any session evict here.
		if (!(sidMessage instanceof SidMsg))
			return;

		message = ((SidMsg) sidMessage).getMessage();

		if (message instanceof LinkUpdatedMsg) {
			CacheCleaner cleaner = new CacheCleaner();
			// The cast holds because renumber builds LinkUpdatedMsg from a LnkKeyObj array.
			@SuppressWarnings("unchecked")
			DataSetMsg<LnkKeyObj> dataSetMsg = (DataSetMsg<LnkKeyObj>) message;
			for (i = 0; i < dataSetMsg.size(); i++) {
				cleaner.addLinkKey(dataSetMsg.get(i));
			}
			// All keys go into one cleaner, so the cache is scanned once per message rather than
			// once per key.
			ManagerCache.getInstance().evict(cleaner);
		}
	}

	public LnkData[] renumber(LnkKeyObj[] linkKeys)
			throws ComoException {
		// The message and the cache puts sit inside the try block, so a renumber that throws sends
		// nothing and caches nothing, and the access is still closed.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LinkArranger arranger = new LinkArranger(sqlAcc);
			LnkData[] result = arranger.renumber(linkKeys);
			// The update message goes out before the new rows are put. The listener evicts by
			// lnkkeyi, so putting the renumbered rows first would let that eviction drop them as
			// well.
			SidMsg message = new SidMsg(this.sid, new LinkUpdatedMsg(linkKeys));
			ManagerCache.getInstance().send(message);

			// A null result skips caching and is returned as is.
			if (result != null) {
				Cache cache = ManagerCache.getInstance();
				for (int i = 0; i < result.length; i++) {
					cache.put(result[i]);
				}
			}
			return result;
		}
	}

	/**
	 * The enums are passed as their value fields, and categoryKey must be non-null because
	 * getLcakeyi is called on it. Results are read straight from the database and are not cached.
	 */
	public LnkKeyObj[] getLinkKeys(int masterKey, LinkMasterTypeEnum masterType, int sourceKey,
			LinkTypeEnum sourceType, LcaKeyObj categoryKey) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LinkLoader loader = new LinkLoader(sqlAcc);
			LnkKeyObj[] links = loader.getLinkKeys(masterKey, masterType.value, sourceKey, sourceType.value,
					categoryKey.getLcakeyi());
			return links;
		}
	}

	/**
	 * The creator's result is folded into a fresh log, which processNewLinks then uses to cache
	 * the links and notify listeners.
	 */
	public LinkCreationLog addLink(LnkData data) throws ComoException {
		SafeGuard.notNull(data, "The link data must not be null");
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LinkCreationLog log = new LinkCreationLog();

			LinkCreator linkCreator = new LinkCreator(sqlAcc);
			log.addDataSetArray(linkCreator.addLink(data).toDataSetArray());
			processNewLinks(log);
			return log;
		}
	}

	public LinkCreationLog addLinks(LnkData[] datas) throws ComoException {
		SafeGuard.notNull(datas, "The link data must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LinkCreationLog log = new LinkCreationLog();

			LinkCreator linkCreator = new LinkCreator(sqlAcc);
			log.addDataSetArray(linkCreator.addLinks(datas).toDataSetArray());
			processNewLinks(log);

			return log;
		}
	}

	/**
	 * Reloads the created links by the keys in the log, puts each one into the cache, then
	 * announces them. ArticleCreatedMsg is sent only when link creation copied at least one
	 * article.
	 */
	private void processNewLinks(LinkCreationLog log) throws ComoException {
		List<LnkData> newData = this.daoMgr.load(log.getLinkKeys());
		newData.stream().forEach(link -> ManagerCache.getInstance().put(link));
		ManagerCache.getInstance().send(new SidMsg(this.sid, new LinkCreatedMsg(log.getLinkKeys())));
		if (log.getCopiedArticleKeys().size() > 0) {
			ManagerCache.getInstance().send(new SidMsg(this.sid, new ArticleCreatedMsg(log.getCopiedArticleKeys())));
		}
	}

	/**
	 * Deletes each key in turn on one access. A single LinkDeletedMsg covers all keys and is sent
	 * only if every delete succeeded.
	 */
	public void deleteLinks(LnkKeyObj[] links) throws ComoException {
		SafeGuard.notNull(links, "The link keys must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LinkRemover eraser = new LinkRemover(sqlAcc);
			for (int i = 0; i < links.length; i++) {
				eraser.delete(links[i]);
			}

			SidMsg message = new SidMsg(this.sid, new LinkDeletedMsg(links));
			ManagerCache.getInstance().send(message);
		}
	}

	public int[] copyLinks(KatKeyObj targetPrjKey, KatKeyObj sourcePrjKey)
			throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			return copyLinks(sqlAcc, targetPrjKey, sourcePrjKey);
		}
	}

	/**
	 * Static so callers that already hold an open SQLAccess can copy inside it. Note that the
	 * copier takes the source key first and the target key second.
	 */
	public static int[] copyLinks(SQLAccess sqlAcc, KatKeyObj targetPrjKey,
			KatKeyObj sourcePrjKey) throws ComoException
	{
		SafeGuard.notNull(targetPrjKey, "The target catalog key must not be null");
		SafeGuard.notNull(sourcePrjKey, "The source catalog key must not be null");
		SafeGuard.notNull(sqlAcc, "The sql access must not be null");

		LinkCopier copier = new LinkCopier(sqlAcc);
		return copier.copyLinks(sourcePrjKey, targetPrjKey);
	}
}
