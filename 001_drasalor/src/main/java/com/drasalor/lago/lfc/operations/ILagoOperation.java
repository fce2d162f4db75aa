package com.drasalor.lago.lfc.operations;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Basic interface for all operations. <br>
 * <br>
 * The operation itself ( within the call() method ) does not know how it gets/sets its data.
 * It executes its data operations using additional data provider objects.<br> These providers are responsible for
 * accessing the data to be loaded/changed and they encapsulate the details of the underlying data access technology.
 * 
 * @see LagoOperationFactory
 * 
 * @param <T> type of the results of the operation
 */
public interface ILagoOperation<T> extends Callable<Collection<T>> {

    /**
     * Execute of the operation.
     * 
     * @throws ComoException
     */
    @Override
    public Collection<T> call() throws ComoException;

    /**
     * When you want to know, how the operation proceeds ( only within the bounds of the responsibility of the
     * operation) you can set a ICMProgressMonitor.
     * 
     * @param monitor
     */
    public void setProgressMonitor( ICMProgressMonitor monitor );

    /**
     * 
     * @return the current progress monitor.
     */
    public ICMProgressMonitor getProgressMonitor();
}
