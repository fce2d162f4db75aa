package com.drasalor.lowes.webservices.connectors.impl;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lowes.webservices.connectors.ILowesWebServiceConnector;
import com.drasalor.lowes.webservices.queue.ILowesWebServiceQueueEntry;

/**
 * The {@link ILowesWebServiceConnector} implementation to verify an export.
 */
public class AuthenticateExportConnector implements ILowesWebServiceConnector {

    /**
     * Create instance.
     * @param serviceURL the base service URL.
     */
    public AuthenticateExportConnector(String serviceURL) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run(ILowesWebServiceQueueEntry<?> queueEntry) throws ComoException {
        // The consumer catches this, adds its message to the entry and then marks the entry
        // FINISHED.
        throw new UnsupportedOperationException("Not implemented LOWES webservice call.");
    }
}
