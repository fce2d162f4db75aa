/*
 * Runs the dashboard's startup sequence after Spring reports the application ready, and stops the
 * memory watchdog at shutdown. runAfterStartup records the start time and hands the rest to a new
 * thread running run. That thread publishes the application context to SpringContextUtil and
 * continues only if both the configuration check and the database connection check pass. It then
 * initializes the web service client factory, empties the temp files directory, initializes
 * LagoFeature and starts a MemoryWatchdog. Each completed step is recorded in the shared
 * ApplicationStatus.
 */
package com.drasalor.dashboard;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.dashboard.cleanup.CleanupTools;
import com.drasalor.dashboard.configuration.ConfigurationChecker;
import com.drasalor.dashboard.configuration.ConnectionChecker;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.memorywatchdog.MemoryWatchdog;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.ServletContext;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Profile("!test")
@Component
public class ApplicationStarter {
    @Autowired
    private ApplicationStatus appStatus;
    @Autowired
    private ConnectionChecker connectionChecker;
    @Autowired
    private ConfigurationChecker configurationChecker;
    @Autowired
    private ConfigSystem configSystem;
    @Autowired
    private ConfigDatabase configDatabase;
    @Autowired
    private ApplicationContext appContext;
    @Autowired
    private CMDataSourceAwareCursorFactory cursors;
    @Autowired
    private IMasterDataAccessor masterDataAccessor;
    @Autowired
    ServletContext context;
    /**
     * Assigned only when startup gets as far as startMemoryWatchdog. It stays null if a check
     * fails or LagoFeature initialization throws.
     */
    private MemoryWatchdog memoryWatchdog;

    @EventListener(ApplicationReadyEvent.class)
    public void runAfterStartup() {
        // The start date is set on the event thread before the startup thread begins, so it is
        // present even if the later steps fail.
        appStatus.setStartDate(Calendar.getInstance().getTime());
        // run the initialization in a separate thread
        new Thread(() -> run()).start();
    }
    private void run() {
        SpringContextUtil.setApplicationContext(appContext);
        // && short-circuits, so connections are checked only after the configuration check passes;
        // with a bad configuration CONNECTIONS_CHECKED is never recorded and the application never
        // reports ready.
        if (configurationChecker.checkConfiguration() && checkConnections()) {
            // Init LWS Client
            Logger.APPLICATION.log("Init LWS factory");
            WebServiceClientFactory.init(configDatabase.getServiceUrl(), configSystem.getLinkURL());
            // cleanup temp directory
            Logger.APPLICATION.log("Cleanup temp directory");
            CleanupTools.cleanupTempFilesDirectory(configSystem.getTempFilesDir());
            // Recorded only after cleanupTempFilesDirectory has returned; an exception from it
            // ends run before this line.
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CLEANUP_TEMP_DIRECTORY);
            try {
                LagoFeature.init(cursors, masterDataAccessor.getGlobalCentralConfigAccessor());
            } catch (ComoException e) {
                // The unchecked exception ends only the startup thread; the watchdog is then never
                // started, and memoryWatchdog stays null.
                throw new RuntimeException("Can't initialize LagoFeatures", e);
            }
            startMemoryWatchdog();
        }
    }

    private void startMemoryWatchdog() {
        IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
        // The watchdog reads its settings through the same global central config accessor that
        // LagoFeature was initialized with.
        memoryWatchdog = new MemoryWatchdog(accessor, new EmailClient(), "LAGO");
        memoryWatchdog.start();
    }

    @PreDestroy
    public void destroy() {
        Logger.SERVER.log("### Initiating %s shutdown...".formatted("LagoLauncher"));
        // destroy can run when startup failed or had not reached the watchdog yet, so there may be
        // nothing to stop.
        if (memoryWatchdog != null) {
            Logger.SERVER.log("Stopping memory watchdog...");
            memoryWatchdog.stop();
        }
        Logger.SERVER.log("### %s shutdown finished successfully.".formatted("LagoLauncher"));
    }

    /**
     * Checks the database connection.
     *
     * @return true if the connection is ok
     */
    private boolean checkConnections() {
        Logger.APPLICATION.log("Check connections");
        boolean connectionOk = true;
        // The result of the database check alone decides the outcome.
        connectionOk = connectionChecker.checkDatabaseConnection();
        // Only a successful check adds CONNECTIONS_CHECKED, which is the one status
        // isApplicationReady tests.
        if (connectionOk) {
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONNECTIONS_CHECKED);
        }
        return connectionOk;
    }

}
