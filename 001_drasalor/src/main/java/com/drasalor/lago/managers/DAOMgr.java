package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;

import java.util.Collection;
import java.util.List;

/**
 * <code>DAOMgr</code> loads data sets, caching them in the manager cache.
 */
public class DAOMgr implements IMgr, IDataSetLoader
{
	/**
	 * Empty string when built from a cursor factory.
	 */
	private final String						sid;
	private final CachingDataSetLoader			loader;

	/**
	 * Constructor.
	 *
	 * @param sid
	 */
	public DAOMgr(final String sid)
	{
		this.sid = sid;
		// Every load goes through CachingDataSetLoader backed by ManagerCache.getInstance().
		// DAOMgr instances that get the same cache instance see the same cached data sets.
		this.loader = new CachingDataSetLoader(new ServiceDataSetLoader(sid), ManagerCache.getInstance());
	}

	/**
	 * Built without a session id: sid() then returns an empty string, not null. Loading uses the
	 * given cursor factory instead.
	 */
	public DAOMgr(CMCursorFactory cursorFactory) 
	{
		this.sid = "";
		this.loader = new CachingDataSetLoader(new ServiceDataSetLoader(cursorFactory), ManagerCache.getInstance());
	}

	@Override
	public String sid()
	{
		return this.sid;
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#load(com.drasalor.common.tools.dataset.DataSetKey)
	 */
	@Override
	public < T extends DataSet> T load(final DataSetKey dsk) throws ComoException
	{
		// All loading methods delegate unchanged to the caching loader. DAOMgr adds no behaviour
		// of its own.
		return this.loader.load(dsk);
	}

	/**
	 * Loads list of all data sets that meet the condition data set
	 * @param <TData> Type of the data set
	 * @param dss data set to be used as condition
	 * @param dss_dependentFields fields which should be used as condition 
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadConditional(com.drasalor.common.tools.dataset.DataSet, int[])
	 */
	@Override
	public <TData extends DataSet> List<TData> loadConditional (final TData dss, final int[] dss_dependentFields) throws ComoException
	{
		// dss_dependentFields selects which fields of dss are used as the condition.
		return this.loader.loadConditional(dss, dss_dependentFields);
	}
	
	/**
	 *
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#load(java.util.Collection)
	 */
	@Override
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(final Collection<TKey> c) throws ComoException
	{
		return this.loader.load(c);	
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadAll(com.drasalor.common.tools.dataset.DataSetKey[])
	 */
	@Override
	public DataSet[] loadAll(final DataSetKey[] dataSetKeys) throws ComoException
	{
		return this.loader.loadAll(dataSetKeys);
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadAll(com.drasalor.common.tools.dataset.DataSetKey[], java.lang.Class)
	 */
	@Override
	public < T extends DataSet> T[] loadAll(final DataSetKey[] dataSetKeys, final Class<T> dataSetClass) throws ComoException
	{
		return this.loader.loadAll(dataSetKeys, dataSetClass);
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadSorted(com.drasalor.common.tools.dataset.DataSetKey[])
	 */
	@Override
	public DataSet[] loadSorted(final DataSetKey[] dataSetKeys) throws ComoException
	{
		return this.loader.loadSorted(dataSetKeys);
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.dao.IDataSetLoader#loadSorted(com.drasalor.common.tools.dataset.DataSetKey[], java.lang.Class)
	 */
	@Override
	public < T extends DataSet> T[] loadSorted(final DataSetKey[] dataSetKeys, final Class<T> dataSetClass) throws ComoException
	{
		return this.loader.loadSorted(dataSetKeys, dataSetClass);
	}


}
