package com.drasalor.lowes.webservices.queue.impl;

import com.drasalor.lowes.webservices.LowesFinalPricingResponse;

/**
 * The default final pricing request queue entry.
 */
public class FinalPricingQueueEntry extends AbstractQueueEntry<LowesFinalPricingResponse> {

    /**
     * The ERP event ID.
     */
    private final String eventId;

    /**
     * Create instance using the default priority.
     * @param eventId the ERP event ID.
     */
    public FinalPricingQueueEntry(final String eventId) {
        // 1000 ranks below authenticate export entries at 4000. The event ID is stored as given.
        super(1000);
        this.eventId = eventId;
    }

    /**
     * The ERP event ID.
     * @return the ERP event ID.
     */
    public String getEventId() {
        return this.eventId;
    }

}
