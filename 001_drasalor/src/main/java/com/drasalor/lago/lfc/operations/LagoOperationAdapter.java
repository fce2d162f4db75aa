package com.drasalor.lago.lfc.operations;

import com.drasalor.common.tools.task.DefaultCMProgressMonitor;
import com.drasalor.common.tools.task.ICMProgressMonitor;

/**
 * 
 * Helper adapter for basic functionality.
 * 
 * @see ILagoOperation
 * @see LagoOperationFactory
 * 
 *
 * @param <T>
 */
public abstract class LagoOperationAdapter<T> implements ILagoOperation<T> {

    /**
     * Always throws, so a subclass that supports monitors must override both methods.
     */
    @Override
    public void setProgressMonitor( ICMProgressMonitor monitor ) {
        throw new UnsupportedOperationException( "Setting a progress monitor is not allowed when using the adapater!" );
    }

    /**
     * Default implementation returns a new {@link DefaultCMProgressMonitor}
     */
    @Override
    public ICMProgressMonitor getProgressMonitor() {
        // Returns a new instance on every call, so progress on one returned monitor is not seen by
        // the next caller.
        return new DefaultCMProgressMonitor();
    }

}
