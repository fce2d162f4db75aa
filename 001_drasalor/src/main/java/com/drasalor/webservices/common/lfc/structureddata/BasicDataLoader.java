/*
 * Gives IBasicDataLoader implementations one shared ListenerSupport: addPreloadDataLoaderListener
 * adds to it and getPreloadListenerSupport returns that same instance.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;

public abstract class BasicDataLoader<T> implements IBasicDataLoader<T>
{

    protected ListenerSupport<IDataLoaderListener> preloadListenerSupport = new ListenerSupport<IDataLoaderListener>();

    @Override
    public void addPreloadDataLoaderListener(IDataLoaderListener l)
    {
        preloadListenerSupport.addListener(l);
    }

    @Override
    public ListenerSupport<IDataLoaderListener> getPreloadListenerSupport()
    {
        return preloadListenerSupport;
    }
}
