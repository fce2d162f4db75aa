/*
 * Lists the processing states a queue entry moves through, in order.
 */
package com.drasalor.lowes.webservices.queue;

public enum LowesWebServiceQueueEntryState {

    QUEUED,

    PROCESSING,

    FINISHED;
}
