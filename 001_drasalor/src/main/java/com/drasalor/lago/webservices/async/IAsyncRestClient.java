/*
 * Contract for polling a remote process by id, with two default wait loops that poll once a
 * second. The plain loop calls isReady until it returns true. The monitored loop calls getState
 * and drives a progress monitor, beginning a task whenever the reported task id changes and ending
 * the previous one first, then ending the last task once the state is ready. An interrupted sleep
 * ends either loop with a ComoException.
 */
package com.drasalor.lago.webservices.async;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;

public interface IAsyncRestClient {
    boolean isReady(int processId) throws ComoException;
    TaskStatusTO getState(int processId) throws ComoException;

    default void waitForProcess(int processId) throws ComoException {
        while(!isReady(processId)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new ComoException(ErrorType.INTERRUPTED_EXCEPTION);
            }
        }
    }

    default void waitForProcess(int processId, ICMProgressMonitor monitor) throws ComoException {
        String lastTaskId = null;
        int lastDoneWork = 0;
        while (true) {
            TaskStatusTO state = getState(processId);
            // On the first poll lastTaskId is null, so a task is always begun; later polls begin
            // one only when the id differs.
            if (!state.getTaskId().equals(lastTaskId)) {
                if (lastTaskId != null) {
                    monitor.endTask();
                }

                lastTaskId = state.getTaskId();
                lastDoneWork = 0;
                monitor.beginTask(lastTaskId);
                // The item count is seeded with the done work reported when the task is first
                // seen.
                monitor.setItemCount(state.getDoneWork());
            }
            // Only the increment since the previous poll is reported, e.g. done work 3 then 7
            // gives worked(4); after a task switch lastDoneWork is 0, so the full amount is
            // reported once.
            monitor.worked(state.getDoneWork() - lastDoneWork);
            lastDoneWork = state.getDoneWork();

            if (state.isReady()) {
                if (lastTaskId != null) {
                    monitor.endTask();
                }

                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new ComoException(ErrorType.INTERRUPTED_EXCEPTION);
            }

        }


    }
}
