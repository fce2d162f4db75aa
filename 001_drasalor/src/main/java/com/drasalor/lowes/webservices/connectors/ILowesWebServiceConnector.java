package com.drasalor.lowes.webservices.connectors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lowes.webservices.queue.ILowesWebServiceQueueEntry;

/**
 * An connector which calls an Web Service for a queue entry.
 */
public interface ILowesWebServiceConnector {

    /**
     * Run the webservice.
     * @param queueEntry the queue entry which hold the input data set.
     * @throws ComoException in case of an error.
     */
    void run(ILowesWebServiceQueueEntry<?> queueEntry) throws ComoException;

}
