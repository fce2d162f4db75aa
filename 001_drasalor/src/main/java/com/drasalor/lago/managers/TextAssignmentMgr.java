/*
 * Reads and writes text assignments for components and component templates, for one session id,
 * with a cache in front of the database. Reads look up one bag per key in ManagerCache and fetch
 * all misses in a single database query, then store the loaded rows in bags. Writes go to the
 * database and then send a TextAssignmentModified message. The listener registered by this class
 * evicts the matching bag when that message arrives, so the next read loads fresh rows.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.textassignment.ITextAssignmentDataHandler;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.TextAssignmentModified;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextAssignmentMgr implements IMgr, ITextAssignmentDataHandler
{
	private final String sid;

	/**
	 * Registered once, when the class is loaded, so a single listener serves all instances and
	 * sessions.
	 */
	static
	{
		ManagerCache.getInstance().addListener(new IMsgListener()
		{
			@Override
			public void receive(IMsg message)
			{
				TextAssignmentMgr.receive(message);
			}
		});
	}

	/**
	 * Components and templates share this key shape; the type value (KOM or KYP) keeps their bags
	 * apart when container and variant keys are equal.
	 */
	private static ID newCacheId(int containerKey, short type, int variantKey)
	{
		return new ID(TczData.class, new Object[]{containerKey, type, variantKey});
	}

	/**
	 * Only a TextAssignmentModified wrapped in a SidMsg has an effect; other messages are ignored.
	 */
	private static void receive(IMsg msg)
	{
		if (msg instanceof SidMsg)
		{
			IMsg message = ((SidMsg) msg).getMessage();
			if (message instanceof TextAssignmentModified)
			{
				TextAssignmentModified txMsg = (TextAssignmentModified) message;
				Cache cache = ManagerCache.getInstance();
				ID cacheId = newCacheId(txMsg.getContainerKey(), txMsg.getType().value, txMsg.getVariantKey());
				cache.evict(cacheId);
			}
		}
	}

	/**
	 * Cached rows for one container, type and variant, built by doUpdateCache.
	 */
	private static class CopyTextBag extends ListCacheBag<TczData>
	{
		public CopyTextBag(ID id)
		{
			super(id);
		}
	}

	public TextAssignmentMgr(String sid)
	{
		this.sid = sid;
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * Groups loaded rows into bags by each row's own container, type and variant. A bag is created
	 * on its first row and appended to after that. A key whose query returns no rows gets no bag,
	 * so it is read from the database again on the next call.
	 */
	private static void doUpdateCache(TczData[] tczDatas)
	{
		Cache cache = ManagerCache.getInstance();
		for (TczData tczRow : tczDatas)
		{
			ID cacheId = newCacheId(tczRow.getTczcobkeyi(), tczRow.getTcztyps(), tczRow.getTczvarkeyi());
			CopyTextBag bag = (CopyTextBag) cache.get(cacheId);
			if (bag == null)
			{
				bag = new CopyTextBag(cacheId);
				cache.put(bag);
			}
			bag.add(tczRow);
		}
	}

	@Override
	public TczData[] getTextAssignments(KomKeyObj[] componentKeys) throws ComoException
	{
		List<TczData> result = new ArrayList<>();
		List<KomKeyObj> shopList = new ArrayList<>();
		Cache cache = ManagerCache.getInstance();
		// Cached rows are collected first, and loaded rows are appended after them, so the result
		// is not in the order of componentKeys.
		for (KomKeyObj componentKey : componentKeys)
		{
			ID cacheId = newCacheId(componentKey.getKomkeyi(), LagoDbObjType.DBOBJTYPE_KOM.value, componentKey.getKomkavkeyi());
			CopyTextBag bag = (CopyTextBag) cache.get(cacheId);
			if (bag == null)
				shopList.add(componentKey);
			else
				result.addAll(bag.getItems());
		}
		// All misses are fetched in one query; with no misses, including an empty input array, no
		// cursor is opened.
		if (shopList.size() > 0)
		{
			TczData[] texts;
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				ITextAssignmentDataHandler handler = new TextAssignmentDataHandler(sqlAcc);
				texts = handler.getTextAssignments(shopList.toArray(new KomKeyObj[shopList.size()]));
			}
			result.addAll(Arrays.asList(texts));
			doUpdateCache(texts);
		}
		return result.toArray(new TczData[result.size()]);
	}

	@Override
	public TczData[] getTextAssignments(KypKeyObj[] cmpTemplateKeys) throws ComoException
	{
		List<TczData> result = new ArrayList<>();
		List<KypKeyObj> shopList = new ArrayList<>();
		Cache cache = ManagerCache.getInstance();
		for (KypKeyObj cmpTemplateKey : cmpTemplateKeys)
		{
			ID cacheId = newCacheId(cmpTemplateKey.getKypkeyi(), LagoDbObjType.DBOBJTYPE_KYP.value, cmpTemplateKey.getKypkvtkeyi());
			CopyTextBag bag = (CopyTextBag) cache.get(cacheId);
			if (bag == null)
				shopList.add(cmpTemplateKey);
			else
				result.addAll(bag.getItems());
		}
		if (shopList.size() > 0)
		{
			TczData[] texts;
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				ITextAssignmentDataHandler handler = new TextAssignmentDataHandler(sqlAcc);
				texts = handler.getTextAssignments(shopList.toArray(new KypKeyObj[shopList.size()]));
			}
			result.addAll(Arrays.asList(texts));
			doUpdateCache(texts);
		}
		return result.toArray(new TczData[result.size()]);
	}

	/**
	 * Writes without touching the cache; the message sent afterwards makes the listener evict the
	 * bag for this key, so the next read reloads it.
	 */
	@Override
	public void setTextAssignments(KomKeyObj componentKey, TczData[] textAssignments) throws ComoException
	{
		// write to database
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			ITextAssignmentDataHandler handler = new TextAssignmentDataHandler(sqlAcc);
			handler.setTextAssignments(componentKey, textAssignments);
		}
		// notify:
		ManagerCache.getInstance().send(new SidMsg(sid, new TextAssignmentModified(componentKey.getKomkeyi(), LagoDbObjType.DBOBJTYPE_KOM, componentKey.getKomkavkeyi())));
	}

	@Override
	public void setTextAssignments(KypKeyObj cmpTemplateKey, TczData[] textAssignments) throws ComoException
	{
		// write to database
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			ITextAssignmentDataHandler handler = new TextAssignmentDataHandler(sqlAcc);
			handler.setTextAssignments(cmpTemplateKey, textAssignments);
		}
		// notify:
		ManagerCache.getInstance().send(new SidMsg(sid, new TextAssignmentModified(cmpTemplateKey.getKypkeyi(), LagoDbObjType.DBOBJTYPE_KYP, cmpTemplateKey.getKypkvtkeyi())));
	}
}
