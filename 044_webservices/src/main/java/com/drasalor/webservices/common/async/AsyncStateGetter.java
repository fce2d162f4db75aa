package com.drasalor.webservices.common.async;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;

/**
 * Class used to get the {@link TaskStatusTO} of a process
 */
public class AsyncStateGetter extends AsyncMethodRunner<TaskStatusTO> {
    private final Integer processId;

    /**
     * Constructor
     *
     * @param processId the process id
     */
    public AsyncStateGetter(Integer processId) {
        this.processId = processId;
    }

    @Override
    protected TaskStatusTO dispatch(AsyncExecutor exec) throws ComoException {
        // A failed process surfaces here as an exception, not as a status. It stays registered, so
        // every status call rethrows it.
        Exception exception = exec.getException(processId);
        // Forward Exception if any
        if (exception != null) {
            if (exception instanceof ComoException ce) {
                throw ce;
            } else {
                throw new ComoException(ErrorType.SERVICES_INTERNAL_ERROR, exception);
            }
        }

        // Or just return status
        return exec.getStatus(processId);
    }
}
