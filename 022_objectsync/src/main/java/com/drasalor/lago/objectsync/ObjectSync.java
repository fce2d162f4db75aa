/*
 * Runs a background thread that repeatedly synchronizes article assignments, then waits a fixed
 * number of minutes before the next run. Each run opens a database cursor from the shared context,
 * takes the database's current date as the sync date, and hands a rights checker for the
 * configured LFS user to the synchronizer. Another thread ends the loop with stopSynchronization
 * and polls isRunning to learn when it has exited, which is why both flags are volatile.
 */
package com.drasalor.lago.objectsync;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentSynchronizer;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.messagebus.config.LMBSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.util.Date;

public class ObjectSync extends Thread {

    protected LMBContext context;

    /**
     * Written by stopSynchronization from another thread; checked before each run and at every
     * one-second sleep step.
     */
    private volatile boolean stopRequested;

    private volatile boolean running;

    /**
     * Date of the last run that finished without an exception; null until then and used only for
     * logging.
     */
    private Date lastSync;

    private int checkIntervalMinutes = 1;

    private static final int SLEEP_INTERVAL = 1000;

    public ObjectSync(LMBContext context) {
        this.context = context;
        this.stopRequested = false;
        this.running = false;
    }

    public void run() {
        this.stopRequested = false;
        while (!this.stopRequested) {
            this.running = true;
            try {
                executeSync();
            } catch (Throwable t) {
                log("synchronization interrupted:");
                log(t);
            }
            try {
                log("Sleeping for " + checkIntervalMinutes + " minutes ...");
                // sleep in one-second steps so a stop request is noticed quickly
                for (int min = 0; !stopRequested && min < checkIntervalMinutes; min++) {
                    // With checkIntervalMinutes at 1 this is 60 sleeps of 1000 ms, so a stop
                    // request takes effect within about a second.
                    for (int sec = 0; !stopRequested && sec < 60; sec++) {
                        Thread.sleep(SLEEP_INTERVAL);
                    }
                }
            } catch (InterruptedException ie) {
                // An interrupt ends only the current wait; the loop goes on and starts the next
                // run unless a stop was requested.
                log("WARNING: sleeping asset sync interrupted");
            }
            log("woke up from sleeping");
        }
        this.running = false;
    }

    public void stopSynchronization() {
        this.stopRequested = true;
    }

    public boolean isRunning() {
        return running;
    }

    protected void executeSync() throws ComoException {
        log("execute a sync run ...");
        log("last sync was " + (lastSync != null ? lastSync.toString() : "not detected"));

        try (SQLAccess sqlAcc = context.getCursor()) {

            // The sync date comes from the database clock rather than the local one.
            Date syncDate = sqlAcc.getCurrentDate();

            LMBSettings settings = context.getSettings();
            IMasterDataAccessor masterDataAccessor = settings.getMasterDataAccessor();
            IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();

            BnuKeyObj bnuKey = new BnuKeyObj(settings.getLfsSettings().getLfsUsername());
            RightsChecker rightsChecker = new RightsChecker(new RightsDataProviderLfc(context.getFactory(), bnuKey));

            ArticleAssignmentSynchronizer synchronizer = new ArticleAssignmentSynchronizer(context.getFactory(), accessor, rightsChecker, masterDataAccessor);

            synchronizer.synchronize(syncDate);
            
            // Set only after synchronize returns, so a failed run leaves the previous date in
            // place.
            lastSync = syncDate;
        }

        log("sync run is finished ...");
    }

    private void log(String message) {
        Logger.APPLICATION.log(message);
    }

    private void log(Throwable t) {
        Logger.APPLICATION.log(t);
    }

}
