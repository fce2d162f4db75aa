package com.drasalor.lowes.webservices.queue;

import java.util.Collection;
import java.util.Date;

/**
 * An LOWES WebService queue entry.
 * @param <R> the type of the expected response.
 */
public interface ILowesWebServiceQueueEntry<R> extends Comparable<ILowesWebServiceQueueEntry<?>> {

    /**
     * Return the response data.
     * @return the response data.
     */
    R getResponseData();

    /**
     * Set the response data.<br/>
     * @param responseData the response data.
     */
    void setResponseData(R responseData);

    /**
     * Return the priority of the processing.<br/>
     * Higher value means a higher priority. The priority will be used during sorting.<br/>
     * @return the priority of the processing.
     */
    int getPriority();

    /**
     * Returns the creation date/time.<br/>
     * @return the creation date/time.
     */
    Date getCreationTime();

    /**
     * Returns the list of error messages.<br/>
     * <br/>
     * The returned collection is not a copy.<br/>
     * @return the list of error messages.
     */
    Collection<String> getErrorMessages();

    /**
     * Add an error message.
     * @param message the error message.
     */
    void addErrorMessage(final String message);

    /**
     * Set the processing state.
     * @param state the new processing state.
     */
    void setState(final LowesWebServiceQueueEntryState state);

    /**
     * Returns the processing state.
     * @return the processing state.
     */
    LowesWebServiceQueueEntryState getState();

}
