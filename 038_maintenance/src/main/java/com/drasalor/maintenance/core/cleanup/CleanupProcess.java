/*
 * Runs session cleanup in the background for as long as the application lives. Once Spring
 * publishes ApplicationReadyEvent, initCleanup starts a thread that calls
 * Sessions.getInstance().cleanup(), sleeps five minutes and repeats.
 */
package com.drasalor.maintenance.core.cleanup;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.maintenance.core.security.session.Sessions;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class CleanupProcess {

    // minutes between two cleanup runs
    private static final int CLEANUP_INTERVAL = 5;

    @EventListener(ApplicationReadyEvent.class)
    public void initCleanup() {
        final Thread cleanupThread = new Thread(() -> cleanupImpl());
        cleanupThread.start();
    }

    /**
     * A failing cleanup is logged and the loop goes on, and only an interrupt during sleep ends
     * it. The sleep is 5 * 60 * 1000 = 300000 ms, computed in long arithmetic because of the L
     * suffix.
     */
    private void cleanupImpl() {
        boolean mayContinue = true;
        while (mayContinue) {
            try {
                Logger.APPLICATION.trace("Cleanup (started)");
                Sessions.getInstance().cleanup();
                Logger.APPLICATION.trace("Cleanup (finished)");
            } catch (final Exception e) {
                Logger.APPLICATION.error("Cleanup thread abnormally terminated by exception", e);
            } finally {
                try {
                    Thread.sleep(CleanupProcess.CLEANUP_INTERVAL * 60 * 1000L);
                } catch (final InterruptedException e) {
                    mayContinue = false;
                } catch (final Exception e) {
                    Logger.APPLICATION.error("Encountered exception when putting cleanup thread to sleep", e);
                }
            }
        }
    }

}
