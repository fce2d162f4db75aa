/*
 * Turns web service calls into entries on a priority queue that one background thread drains, and
 * blocks each caller until its entry is finished. One lazily created instance reads the base URL
 * from central configuration, builds the queue and starts the consumer thread, which gets both the
 * queue and the URL. Each public method builds an entry, waits in addToQueue, and then reads the
 * entry's response data and error messages.
 */
package com.drasalor.lowes.webservices;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lowes.webservices.queue.ILowesWebServiceQueueEntry;
import com.drasalor.lowes.webservices.queue.LowesWebServiceQueueConsumer;
import com.drasalor.lowes.webservices.queue.LowesWebServiceQueueEntryState;
import com.drasalor.lowes.webservices.queue.impl.AuthenticateExportQueueEntry;
import com.drasalor.lowes.webservices.queue.impl.FinalPricingQueueEntry;
import com.drasalor.lowes.webservices.queue.impl.UpdateArticlesQueueEntry;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public final class LowesWebServiceDispatcher {

    /**
     * Created on the first getInstance call. Later calls ignore their accessor argument.
     */
    private static LowesWebServiceDispatcher instance;

    private final BlockingQueue<ILowesWebServiceQueueEntry<?>> queue;
    private Thread queueConsumer;

    private String serviceUrl = "";

    /**
     * Returns a singleton instance of the web service dispatcher.
     *
     * @return The singleton instance.
     */
    public static synchronized LowesWebServiceDispatcher getInstance(IAccessor centralConfigAccessor) {

        // getInstance is synchronized, so concurrent first calls create only one dispatcher and
        // one consumer thread.
        if (null == instance) {
            instance = new LowesWebServiceDispatcher(centralConfigAccessor);
        }

        return instance;
    }

    private LowesWebServiceDispatcher(IAccessor centralConfigAccessor) {
        super();

        SafeGuard.notNull(centralConfigAccessor, "The central config accessor must not be null!");

        try {
            this.serviceUrl = centralConfigAccessor.getValue("Lowes", "ADEX", "BaseUrl");

            // A missing or empty URL makes the constructor throw, so instance stays null and the
            // next getInstance call tries again.
            if (null == this.serviceUrl || this.serviceUrl.isEmpty()) {
                throw new IllegalArgumentException("No Lowes ADEX webservice url defined!");
            }
        } catch (ComoException e) {
            throw new RuntimeException(e); //NOSONAR
        }

        // PriorityBlockingQueue orders entries by their natural ordering, so entries must be
        // comparable. The entries decide which one the consumer takes first.
        queue = new PriorityBlockingQueue<>();
        queueConsumer = new Thread(new LowesWebServiceQueueConsumer(queue, this.serviceUrl), "Lowes WebService queue consumer");
        queueConsumer.start();

    }

    public LowesExportAuthentificationResponse authentificateExport(LowesExportTypes exportType, String fileName, String userName,
            String userPassword) {

        final AuthenticateExportQueueEntry entry = new AuthenticateExportQueueEntry(exportType, fileName, userName, userPassword);
        addToQueue(entry);

        // A null result, such as when the wait ended on an interrupt before the entry finished,
        // counts as failure.
        Boolean success = entry.getResponseData();
        if (success == null) {
            success = Boolean.FALSE;
        }

        return new LowesExportAuthentificationResponse(success, entry.getErrorMessages());
    }

    public LowesUpdateArticlesResponse getUpdatedArticleData(LowesUpdateArticlesRequest request) {

        final UpdateArticlesQueueEntry entry = new UpdateArticlesQueueEntry(request.getSource(), request.getArticleNumbers());
        addToQueue(entry);

        final LowesUpdateArticlesResponse response = new LowesUpdateArticlesResponse();
        // The response data is passed on as a raw Map and is null if the entry produced none.
        response.setArticleData((Map) entry.getResponseData());
        response.setErrorMessages(entry.getErrorMessages());
        return response;
    }

    public LowesFinalPricingResponse getFinalPricingData(String eventId) {
        final FinalPricingQueueEntry entry = new FinalPricingQueueEntry(eventId);
        addToQueue(entry);
        return entry.getResponseData();
    }

    private void addToQueue(ILowesWebServiceQueueEntry<?> entry) {
        queue.add(entry);

        // Locking the entry lets the consumer wake this thread by notifying the same object. The
        // loop rechecks the state, so a spurious wakeup does not end the wait. If the entry has
        // already finished, wait is never called.
        synchronized (entry) {
            while (!LowesWebServiceQueueEntryState.FINISHED.equals(entry.getState())) {
                try {
                    entry.wait();
                } catch (InterruptedException e) {
                    // On interrupt the caller stops waiting, and the interrupt flag stays cleared.
                    // The caller then reads whatever response data the entry holds at that moment.
                    return;
                }
            }
        }
    }
}
