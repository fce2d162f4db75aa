package com.drasalor.webservices.common.async;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Class used to get the result of a process previously executed asynchronously.
 */
public class AsyncResultGetter extends AsyncMethodRunner<Object> {
    private final Integer processId;

    /**
     * Constructor
     * @param processId the process id
     */
    public AsyncResultGetter(Integer processId) {
        this.processId = processId;
    }

    @Override
    protected Object dispatch(AsyncExecutor exec) throws ComoException {
        // Gives null while the process runs. After it finishes, the first call consumes the
        // process and later calls throw.
        return exec.getResult(processId);
    }
}
