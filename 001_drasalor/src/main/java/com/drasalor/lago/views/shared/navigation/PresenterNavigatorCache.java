/*
 * Holds one shared list of DataSetKey values that is handed over once. storeKeys replaces the
 * whole list with the given collection and ignores null. getStoredKeys returns a copy and empties
 * the store, so a second read right after gets an empty list. getInstance creates the single
 * instance lazily, under a lock on the class.
 */
package com.drasalor.lago.views.shared.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PresenterNavigatorCache
{
	protected static PresenterNavigatorCache INSTANCE;
	
	protected final List<DataSetKey> keyStorage = new ArrayList<>();
	
	private PresenterNavigatorCache()
	{
	}
	
	public static PresenterNavigatorCache getInstance()
	{
		synchronized (PresenterNavigatorCache.class)
		{
			if (INSTANCE == null)
			{
				INSTANCE = new PresenterNavigatorCache();
			}
		}
		
		return INSTANCE;
	}
	
	public void storeKeys(Collection<DataSetKey> keys)
	{
		if (keys != null)
		{
			keyStorage.clear();
			keyStorage.addAll(keys);
		}
	}
	
	public List<DataSetKey> getStoredKeys()
	{
		List<DataSetKey> keyStorage = new ArrayList<>();
		keyStorage.addAll(this.keyStorage);
		this.keyStorage.clear();
		return keyStorage;
	}
}
