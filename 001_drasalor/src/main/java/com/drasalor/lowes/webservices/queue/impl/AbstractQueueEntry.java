/*
 * Holds the common state of a queued web service request: its priority, creation time, error
 * messages, response data and processing state. The state may only step from QUEUED to PROCESSING
 * to FINISHED, and any other change throws IllegalArgumentException. compareTo sorts higher
 * priority first and, for equal priorities, the older entry first. Subclasses only add the request
 * data they carry.
 */
package com.drasalor.lowes.webservices.queue.impl;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lowes.webservices.queue.ILowesWebServiceQueueEntry;
import com.drasalor.lowes.webservices.queue.LowesWebServiceQueueEntryState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The default queue entry using mainly the generic type to define the result.<br/>
 * The concrete implementations are only simple data holder.
 * @param <R> the type of the response data.
 */
abstract class AbstractQueueEntry<R> implements ILowesWebServiceQueueEntry<R> {

    /**
     * The response data.
     */
    private R responseData = null;

    /**
     * The priority.
     */
    private final int priority;

    /**
     * The creation timestamp.
     */
    private final Date creationTime;

    /**
     * The list of error messages.
     */
    private final Collection<String> errorMessages;

    /**
     * The processing state of the entry.
     */
    private LowesWebServiceQueueEntryState state;

    /**
     * Create instance.
     * @param priority the priority.
     */
    AbstractQueueEntry(final int priority) {
        this.priority = priority;

        // Fixed at construction, this time breaks ties in compareTo between entries of equal
        // priority.
        this.creationTime = new Date();
        this.errorMessages = new ArrayList<>();
        // New entries start as QUEUED, the only state from which setState(PROCESSING) is accepted.
        this.state = LowesWebServiceQueueEntryState.QUEUED;
    }

    @Override
    public final R getResponseData() {
        return this.responseData;
    }

    @Override
    public final void setResponseData(final R responseData) {
        SafeGuard.notNull(responseData, "The response data must not be null!");
        this.responseData = responseData;
    }
    @Override
    public final int getPriority() {
        return this.priority;
    }

    @Override
    public final Date getCreationTime() {
        return this.creationTime;
    }

    /**
     * Returns the live list and not a copy, so changes made by a caller show up in the entry.
     */
    @Override
    public Collection<String> getErrorMessages() {
        return this.errorMessages;
    }

    @Override
    public final void addErrorMessage(final String message) {
        SafeGuard.notNull(message, "The error message must not be null!");
        this.errorMessages.add(message);
    }

    @Override
    public LowesWebServiceQueueEntryState getState() {
        return this.state;
    }

    @Override
    public void setState(final LowesWebServiceQueueEntryState state) {
        SafeGuard.notNull(state, "The state must not be null!");
        // Each target state is allowed from exactly one previous state; for example, setting
        // FINISHED twice throws because the state is then FINISHED and not PROCESSING.
        switch (state) {
            case PROCESSING: {
                if (!LowesWebServiceQueueEntryState.QUEUED.equals(this.state)) {
                    throw new IllegalArgumentException("Queue entry in state [" + this.state + "] cannot be set to: " + state);
                }
                break;
            }
            case FINISHED: {
                if (!LowesWebServiceQueueEntryState.PROCESSING.equals(this.state)) {
                    throw new IllegalArgumentException("Queue entry in state [" + this.state + "] cannot be set to: " + state);
                }
                break;
            }
            // A QUEUED target ends up here, so an entry can never be reset to QUEUED.
            default: {
                throw new IllegalArgumentException("Queue entry in state [" + this.state + "] cannot be set to: " + state);
            }
        }
        this.state = state;
    }

    @Override
    public final int compareTo(final ILowesWebServiceQueueEntry<?> entry) {
        // A null entry sorts after this one.
        if (null == entry) {
            return -1;
        }

        // With priorities 4000 and 1000 this returns -1, so the 4000 entry sorts first.
        if (getPriority() > entry.getPriority()) {
            return -1;
        }
        if (getPriority() < entry.getPriority()) {
            return 1;
        }
        // For equal priorities, the earlier creation time sorts first.
        return getCreationTime().compareTo(entry.getCreationTime());
    }
}
