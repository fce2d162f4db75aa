/*
 * Loads data sets through DataSetLoader, opening a new SQLAccess for each call and closing it
 * before the call returns, so no connection is held between loads. Which source provides that
 * access depends on the constructor used: a cursor factory, or a statement created for the sid.
 * Apart from that, each method passes its arguments unchanged to the DataSetLoader method of the
 * same name and returns its result.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

import java.util.Collection;
import java.util.List;

public class ServiceDataSetLoader implements IDataSetLoader
{
    /**
     * Set to an empty string when the loader is built from a cursor factory; it is only read when
     * cursorFactory is null.
     */
    private final String sid;
    /**
     * Null when the loader is built from a sid, which makes getSQLAccess fall back to
     * DataSourceAccessHandler.
     */
    private final CMCursorFactory cursorFactory;

    public ServiceDataSetLoader(String sid)
    {
        this.sid = sid;
        this.cursorFactory = null;
    }

    public ServiceDataSetLoader(CMCursorFactory cursorFactory)
    {
        this.sid = "";
        this.cursorFactory = cursorFactory;
    }

    @Override
    public <T extends DataSet> T load(DataSetKey key) throws ComoException
    {
        // The try-with-resources block closes the access both on a normal return and when the load
        // throws.
        try (SQLAccess sqlAcc = getSQLAccess())
        {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            return loader.load(key);
        }
    }

    @Override
    public DataSet[] loadAll(DataSetKey[] shopList) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess())
        {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            return loader.loadAll(shopList);
        }
    }

    @Override
    public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException
    {
        try
        {
            try (SQLAccess sqlAcc = getSQLAccess())
            {
                DataSetLoader loader = new DataSetLoader(sqlAcc);
                // The entry type is instantiated only to obtain its runtime class to hand to
                // DataSetLoader. If the class has no accessible no-argument constructor,
                // newInstance throws, and this is reported as an INVALID_ARGUMENT ComoException.
                // The cast to T[] is unchecked.
                return (T[]) loader.loadAll(shopList, shopListEntryType.newInstance().getClass());
            }
        }
        catch ( InstantiationException e )
        {
            throw new ComoException(ErrorType.INVALID_ARGUMENT, e);
        }
        catch ( IllegalAccessException e )
        {
            throw new ComoException(ErrorType.INVALID_ARGUMENT, e);
        }
    }

    @Override
    public DataSet[] loadSorted(DataSetKey[] shopList) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess())
        {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            return loader.loadSorted(shopList);
        }
    }

    @Override
    public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException
    {
        try
        {
            try (SQLAccess sqlAcc = getSQLAccess())
            {
                DataSetLoader loader = new DataSetLoader(sqlAcc);
                // Same instantiation step and error mapping as in the typed loadAll.
                return (T[]) loader.loadSorted(shopList, shopListEntryType.newInstance().getClass());
            }
        }
        catch ( InstantiationException e )
        {
            throw new ComoException(ErrorType.INVALID_ARGUMENT, e);
        }
        catch ( IllegalAccessException e )
        {
            throw new ComoException(ErrorType.INVALID_ARGUMENT, e);
        }
    }

    @Override
    public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess())
        {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            return loader.load(keys);
        }
    }

    @Override
    public <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess())
        {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            return loader.loadConditional(conditionalDataSet, conditionFields);
        }
    }

    /**
     * A non-null cursorFactory always wins. For example, an instance built with a sid has a null
     * factory, so this returns createStatement(sid).
     */
    private SQLAccess getSQLAccess() throws ComoException
    {
        return this.cursorFactory != null
               ? this.cursorFactory.getCursor()
               : DataSourceAccessHandler.createStatement(this.sid);
    }
}
