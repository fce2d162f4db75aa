package com.drasalor.lowes.webservices.connectors.impl;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lowes.webservices.connectors.ILowesWebServiceConnector;
import com.drasalor.lowes.webservices.queue.ILowesWebServiceQueueEntry;

/**
 * The LOWES WebService Connector to request the final pricing for an given event ID.
 */
public class FinalPricingConnector implements ILowesWebServiceConnector {

    /**
     * Create instance.
     * @param serviceURL the base service URL.
     */
    public FinalPricingConnector(String serviceURL) {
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
