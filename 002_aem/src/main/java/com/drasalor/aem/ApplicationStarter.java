/*
 * Starts the background startup work once Spring reports the application ready, except under the
 * test profile. The listener stores the start date in the shared ApplicationStatus and hands off
 * to a new thread. That thread runs the configuration check, then the connection check, and starts
 * the tasks only if both pass. The loader and the checkers write their completed phases and any
 * startup exception into the same ApplicationStatus.
 */
package com.drasalor.aem;

import com.drasalor.aem.configuration.ConfigurationChecker;
import com.drasalor.aem.configuration.ConnectionChecker;
import com.drasalor.aem.tasks.TaskHolder;
import com.drasalor.common.tools.logging.Logger;

import jakarta.servlet.ServletContext;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Profile("!test")
@Component
public class ApplicationStarter {
    @Autowired
    private TaskHolder taskHolder;

    @Autowired
    private ConnectionChecker connectionChecker;

    @Autowired
    private ConfigurationChecker configurationChecker;

    @Autowired
    private ApplicationStatus appStatus;

    @Autowired
    ServletContext context;

    @EventListener(ApplicationReadyEvent.class)
    public void runAfterStartup() {
        appStatus.setStartDate(Calendar.getInstance().getTime());
        // Running on a separate thread lets the ready event return at once; a failed check, or an
        // exception rethrown by checkConfiguration, ends only this thread.
        new Thread(this::run).start();
    }

    private void run() {
        // The && short-circuits, so connections are checked only when the configuration check
        // returned true.
        if (configurationChecker.checkConfiguration() && checkConnections()) {
            taskHolder.startTasks();
        }
    }

    private boolean checkConnections() {
        Logger.APPLICATION.log("Check connections");

        boolean connectionOk = true;
        // Only the LagoLink connection decides the result, and CONNECTIONS_CHECKED is recorded
        // only when it succeeds.
        connectionOk = connectionChecker.checkLagoLinkConnection();
        if (connectionOk) {
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONNECTIONS_CHECKED);
        }
        return connectionOk;
    }
}
