/*
 * Runs a callback and retries it when it fails with a database disconnect or login error, logging
 * progress as task events. After such a failure it waits 10 seconds, and the next pass calls the
 * relogin callback before calling again; a disconnect also runs the error callback first. Any
 * other ComoException propagates unchanged. When the failure count passes three, the task is set
 * FAILED and a RuntimeException ends the retries.
 */
package com.drasalor.maintenance.service.replicator.store.failsafe;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.maintenance.service.replicator.ITaskConnector;
import com.drasalor.maintenance.service.replicator.TaskStatus;

public class FailSafeTools
{
	public interface ICallback 
	{
		void run() throws ComoException;
	}
	
	public static void callWithFailSafe(ITaskConnector taskConnector,
			ICallback callFunction, 
			ICallback errorFunction,
			ICallback reloginFunction,
			boolean clearFailsCountAfterRelogin) throws ComoException 
	{
        boolean ready = false;
        int failsCount = 0;
		int maxFailsNumber = 3;
		boolean reconnect = false;
        
        while (!ready) {
            try {
            	if (reconnect) {
	            	taskConnector.addTaskEvent(
	            		String.format("Reconnecting... %d of %d", 
            				failsCount, maxFailsNumber));
            		reloginFunction.run();
            	}
            	reconnect = false;
            	// When this flag is set, the count is zeroed before each call, so a failure only
            	// ever raises it to 1 and the three-failure limit is not reached.
            	if (clearFailsCountAfterRelogin)
            		failsCount = 0;
                callFunction.run();
                ready = true;
            } catch (ComoException e) {
                if (e.hasCauseOfType(ErrorType.DATABASE_DISCONNECTED)
                	|| e.hasCauseOfType(ErrorType.DATABASE_LOGIN_FAILED)) {
                    taskConnector.addTaskEvent("Communication error");
                    if (e.hasCauseOfType(ErrorType.DATABASE_DISCONNECTED)) {
                    	// This runs inside the catch block, so a ComoException thrown by the error
                    	// callback leaves this method directly.
                    	errorFunction.run();
	                    taskConnector.addTaskEvent("Disconnected");
                    }
                    // Without clearing, failures 1 to 3 are retried, and the fourth makes the
                    // count 4, which exceeds 3, so the call runs at most four times.
                    if (++failsCount > maxFailsNumber) {
                        ready = true;
            			taskConnector.setStatus(TaskStatus.FAILED);
                        throw new RuntimeException("Fatal communication error");
                    }
                    try {
                    	// reconnect is still true here only when reloginFunction itself threw,
                    	// because a successful relogin resets it before the call.
                    	if (reconnect) {
	                    	taskConnector.addTaskEvent("Reconnect failed. Will try again in 10 seconds...");
	                    }
	                    else {
	                    	taskConnector.addTaskEvent("Connection failed. Will try again in 10 seconds...");
                    	}
                        Thread.sleep(10000);
                        // This is set only after the full sleep. If the sleep is interrupted, the
                        // interrupt flag is restored and the retry loop stops.
                        reconnect = true;
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        throw new RuntimeException("Interrupted while waiting to reconnect", interruptedException);
                    }
                } else {
                    throw e;
                }
            }
        }
	}
}
