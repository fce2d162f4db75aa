package com.drasalor.lowes.webservices.queue;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lowes.webservices.connectors.ILowesWebServiceConnector;
import com.drasalor.lowes.webservices.connectors.LowesWebServiceConnectorFactory;

import java.util.concurrent.BlockingQueue;

/**
 * A {@link Runnable} implementation which calls for one queue entry the corresponding webservice.
 */
public class LowesWebServiceQueueConsumer implements Runnable {

    /**
     * The queue with the entries to process.
     */
    private final BlockingQueue<ILowesWebServiceQueueEntry<?>> queue;

    /**
     * The base webservice URL.
     */
    private final String serviceUrl;

    /**
     * Create instance.
     * @param queue the queue with the entries to process.
     * @param serviceUrl the base webservice URL.
     */
    public LowesWebServiceQueueConsumer(final BlockingQueue<ILowesWebServiceQueueEntry<?>> queue,
                                        final String serviceUrl) {
        this.queue = queue;
        this.serviceUrl = serviceUrl;
    }

    @Override
    public void run() {
        // Each pass takes one entry and always ends it in FINISHED, even when the connector fails.
        while (!Thread.currentThread().isInterrupted()) {
            ILowesWebServiceQueueEntry<?> queueEntry = null;

            try {
                // Grab the next entry. Block the thread in case of an empty queue.
                queueEntry = this.queue.take();
                // Mark the entry as being processed.
                queueEntry.setState(LowesWebServiceQueueEntryState.PROCESSING);

                // Run the corresponding web service ...
                final ILowesWebServiceConnector connector = LowesWebServiceConnectorFactory.getConnector(this.serviceUrl,
                        queueEntry);

                // A connector is null only when the factory does not know the entry's class.
                if (null != connector) {
                    connector.run(queueEntry);
                } else {
                    Logger.APPLICATION.error("Unknown connector for Lowes queue entry of " + queueEntry.getClass());
                    queueEntry.addErrorMessage("Request cannot be send due to unknown WebService connector class!");
                }

            } catch (final Exception e) {
                Logger.APPLICATION.error(e);
                // Keep the interrupt so the loop ends after this pass.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }

                // Null when take() itself failed, so there is no entry to report to.
                if (null != queueEntry) {
                    String message = e.getMessage();
                    // An empty message falls back to the cause's message. An empty message with no
                    // cause is added as an empty string.
                    if ((null == message || message.isEmpty()) && null != e.getCause()) {
                        message = e.getCause().getMessage();
                    }
                    // addErrorMessage rejects null, so toString() gives a non-null text.
                    if (null == message) {
                        message = e.toString();
                    }
                    queueEntry.addErrorMessage(message);
                }

            } finally {
                // FINISHED is accepted only after PROCESSING, which was set right after take().
                if (null != queueEntry) {
                    //
                    // Mark the entry as finished and notify all one who waits for the result.
                    queueEntry.setState(LowesWebServiceQueueEntryState.FINISHED);
                    // notifyAll needs this entry's monitor. Waiters must wait on the entry itself
                    // and see FINISHED once woken.
                    synchronized (queueEntry) {
                        queueEntry.notifyAll();
                    }
                }
            }
        }
    }

}
