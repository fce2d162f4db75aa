package com.drasalor.lowes.webservices.connectors;

import com.drasalor.lowes.webservices.connectors.impl.AuthenticateExportConnector;
import com.drasalor.lowes.webservices.connectors.impl.FinalPricingConnector;
import com.drasalor.lowes.webservices.connectors.impl.UpdateArticlesConnector;
import com.drasalor.lowes.webservices.queue.ILowesWebServiceQueueEntry;
import com.drasalor.lowes.webservices.queue.impl.AuthenticateExportQueueEntry;
import com.drasalor.lowes.webservices.queue.impl.FinalPricingQueueEntry;
import com.drasalor.lowes.webservices.queue.impl.UpdateArticlesQueueEntry;

/**
 * An class to create the corresponding WebService connector.
 */
public class LowesWebServiceConnectorFactory {



    /**
     * Return the connector for the corresponding queue entry.
     * @param serviceUrl the base service URL.
     * @param queueEntry the queue entry to process.
     * @return the webservice connector or <code>null</code>.
     */
    public static ILowesWebServiceConnector getConnector(final String serviceUrl,
                                                         final ILowesWebServiceQueueEntry<?> queueEntry) {

        // Checked in this order, so a subclass of one entry type gets that type's connector. A
        // null entry matches no branch and gets null.
        if (queueEntry instanceof AuthenticateExportQueueEntry) {
            return new AuthenticateExportConnector(serviceUrl);
        }

        if (queueEntry instanceof UpdateArticlesQueueEntry) {
            return new UpdateArticlesConnector(serviceUrl);
        }

        if (queueEntry instanceof FinalPricingQueueEntry) {
            return new FinalPricingConnector(serviceUrl);
        }

        // The consumer logs a null result and adds an error message to the entry, which still ends
        // FINISHED.
        return null;
    }

}
