/*
 * Base of the accessor chain, holding at most one object per class in a map and a DataSetLoader
 * built on the SQL access. Subclasses cache derived keys and records with get and put and read
 * records from the database with load.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IDataAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

import java.util.HashMap;
import java.util.Map;

public class DataAccessor implements IDataAccessor
{
	final SQLAccess sqlAcc;

	final IMasterDataAccessor masterDataCache;

	private final DataSetLoader loader;

	/**
	 * Entries are keyed by the exact Class passed in, so an object stored under one class is not
	 * found through its subclass or superclass.
	 */
	private final Map<Class<?>, Object> data;

	public DataAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		this.sqlAcc = sqlAcc;
		this.masterDataCache = masterDataCache;
		this.loader = new DataSetLoader(sqlAcc);
		this.data = new HashMap<Class<?>, Object>();
	}

	protected <T extends DataSet> T load(final DataSetKey key) throws ComoException
	{
		return loader.load(key);
	}

	protected <T> T get(final Class<T> clazz)
	{
		return clazz.cast(data.get(clazz));
	}

	/**
	 * A null value removes the entry, so clearing a slot and never setting it look the same to
	 * get.
	 */
	protected <T> void put(final Class<T> clazz, final T obj)
	{
		if (obj != null)
		{
			data.put(clazz, obj);
		}
		else
		{
			data.remove(clazz);
		}
	}

	/**
	 * Empties only the cached objects; the SQL access, cache and loader stay.
	 */
	public void clear()
	{
		data.clear();
	}
}
