/*
 * Reads and writes thumbnail records for one session id. Each ThnKeyObj is used directly as its
 * ManagerCache key. Both read methods answer cached keys from the cache, load all misses in one
 * batch and cache what was loaded. Writes go to the database first, then update or evict the
 * cache, so a failing database call leaves the cache unchanged.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.thumbnail.ThumbnailTools;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailMgr implements IMgr
{
	private final String sid;

	public ThumbnailMgr(String sid)
	{
		this.sid = sid;
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * Results list the cached thumbnails first and then the loaded ones, not in the order of keys.
	 */
	public ThnData[] getThumbnails(ThnKeyObj[] keys) throws ComoException
	{
		List<ThnData> found = new ArrayList<>();
		List<ThnKeyObj> notFound = new ArrayList<>();
		for (int i = 0; i < keys.length; i++)
		{
			ThnData data = (ThnData) ManagerCache.getInstance().get(keys[i]);
			if (data != null)
				found.add(data);
			else
				notFound.add(keys[i]);
		}
		// Starts empty so the loop and the toArray call below work when every key was cached.
		ThnData[] arr = new ThnData[0];
		if (notFound.size() > 0)
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				arr = loader.loadSorted(notFound.toArray(new ThnKeyObj[0]), ThnData.class);
			}
		}
		for (int i = 0; i < arr.length; i++)
		{
			ManagerCache.getInstance().put(arr[i]);
			found.add(arr[i]);
		}
		// found holds at least arr.length items. With 3 keys, 1 cached and 2 loaded, toArray makes
		// a new array of 3; when nothing was cached, the sizes match and arr itself is filled and
		// returned.
		return found.toArray(arr);
	}

	/**
	 * Uses ThumbnailTools instead of DataSetLoader for misses, but caches under the same keys, so
	 * a thumbnail cached by either read method is returned by both.
	 */
	public ThnData[] getMediaThumbnails(ThnKeyObj[] keys) throws ComoException
	{
		List<ThnData> found = new ArrayList<>();
		List<ThnKeyObj> notFound = new ArrayList<>();
		for (int i = 0; i < keys.length; i++)
		{
			ThnData data = (ThnData) ManagerCache.getInstance().get(keys[i]);
			if (data != null)
				found.add(data);
			else
				notFound.add(keys[i]);
		}
		ThnData[] arr = new ThnData[0];
		if (notFound.size() > 0)
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				ThumbnailTools tools = new ThumbnailTools(sqlAcc);
				arr = tools.getMediaThumbnails(notFound.toArray(new ThnKeyObj[0]));
			}
		}
		for (int i = 0; i < arr.length; i++)
		{
			ManagerCache.getInstance().put(arr[i]);
			found.add(arr[i]);
		}
		return found.toArray(arr);
	}

	/**
	 * The cache is updated only after the database call returns.
	 */
	public void setThumbnail(ThnData data) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			ThumbnailTools tools = new ThumbnailTools(sqlAcc);
			tools.setThumbnail(data);
		}
		ManagerCache.getInstance().put(data);
	}

	public void insertThumbnail(ThnData data) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			ThumbnailTools tools = new ThumbnailTools(sqlAcc);
			tools.insertThumbnail(data);
		}
		ManagerCache.getInstance().put(data);
	}

	/**
	 * Keys are evicted only after the database removal succeeds.
	 */
	public void removeThumbnails(ThnKeyObj[] keys) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			ThumbnailTools tools = new ThumbnailTools(sqlAcc);
			tools.removeThumbnails(keys);
		}
		for (ThnKeyObj key : keys)
			ManagerCache.getInstance().evict(key);
	}
}
