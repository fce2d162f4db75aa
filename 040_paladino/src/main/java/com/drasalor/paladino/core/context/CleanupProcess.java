/*
 * Runs a daemon thread that sweeps the sessions of a PaladinoContext once per interval and tears
 * down those that are inactive or ready for close. A sweep drops null or sid-less sessions, asks
 * the web service through the first session with a client factory which sids are inactive, then
 * cleans each chosen session in several independent steps, removing it from the store last.
 * Overriding interrupt sets a flag that skips the web service query and makes the final sweep
 * clean every remaining session before the loop stops.
 */
package com.drasalor.paladino.core.context;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelRepository;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.sessions.SessionRestResourceClient;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.model.PaladinoSessions;
import com.drasalor.webservices.common.lfc.common.PreloadRegistry;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CleanupProcess extends Thread {

    private final PaladinoContext context;

    /*
     * By default the cleanup process will check for inactive/unused sessions once a minute.
     */
    private static final int SESSION_CLEANUP_INTERVAL = 1;

    /**
     * Loop condition for run; cleared by interrupt only after its final sweep.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(true);
    
    /**
     * Set before the final sweep in interrupt so that sweep sends no inactive-session request and
     * treats all sessions as due.
     */
    private final AtomicBoolean isInterrupted = new AtomicBoolean(false);

    public CleanupProcess(PaladinoContext context) {
        super();
        this.context = context;

        this.setName("Paladino-CleanupProcess");
        // Daemon so this thread does not keep the JVM alive.
        this.setDaemon(true);
    }

    public int getSessionCleanupInterval() {
        return SESSION_CLEANUP_INTERVAL;
    }    
    
    @Override
    public void interrupt() {
        // The final sweep runs on the calling thread; its exceptions are logged so the running
        // flag and the Thread interrupt are still applied afterwards.
        try {
            // Set the interrupted flag to true. Should prevent further requests to the web service.
            isInterrupted.set(true);
            
            // Cleanup - on interruption all remaining sessions are cleaned up.
            cleanup(context.getSessions());
        } catch(Exception e) {
            Logger.SERVER.error("Interrupted cleanup process encountered an unexpected exception.", e);
        }

        isRunning.set(false);
        super.interrupt();
    }

    private boolean sleepUntilNextRun() {
        try {
            // The long cast makes the product long arithmetic; with an interval of 1 it gives
            // 60000 ms.
            long intervalMillis = getSessionCleanupInterval() * 60 * (long) 1000;
            Thread.sleep(intervalMillis);
            return true;
        } catch(InterruptedException e) {
            // Restores the interrupt status and returns false so run leaves its loop.
            Thread.currentThread().interrupt();
            return false;
        } catch(Exception e) {
            // Any other failure is logged and returns true, so the loop goes on to a sweep.
            Logger.SERVER.error("Encountered exception while waiting for next cleanup cycle.", e);
            return true;
        }
    }
    
    @Override
    public void run() {
        
        // A null context ends the loop at once. Sleeping comes before each sweep, so the first
        // cleanup happens one interval after start.
        while(isRunning.get() && context != null) {
            try {
                if(!sleepUntilNextRun()) {
                    break;
                }
                cleanup(context.getSessions());
            } catch(Exception e) {
                // A failing sweep is logged and the loop keeps running.
                Logger.SERVER.error("Cleanup process encountered an unexpected exception.", e);
            }
        }
        Logger.SERVER.trace("Cleanup process stopped.");
    }

    private void cleanup(PaladinoSessions sessions) {

        if(sessions == null) {
            return;
        }

        Logger.SERVER.trace("Cleanup started.");

        // Null sessions and those without a sid are dropped, so later steps can use getSid without
        // checks.
        PaladinoSessionModel[] sessionsArr = Arrays.stream(sessions.getSessions())
                .filter(session -> session != null && session.getSid() != null)
                .toArray(PaladinoSessionModel[]::new);

        String[] inactiveSessionIds = getInactiveSessionIds(sessionsArr);
        
        // Set.of throws on duplicate or null sids, which ends this sweep; run or interrupt then
        // logs it.
        Set<String> inactiveSessions = Set.of(inactiveSessionIds);

        // When on interruption, or the session is inactive or ready for close, then try to cleanup the session.
        for(PaladinoSessionModel session : sessionsArr) {
            // While interrupted, every filtered session is cleaned regardless of its activity.
            if(isInterrupted.get() || inactiveSessions.contains(session.getSid()) || session.isSessionReadyForClose()) {
                cleanupSession(sessions, session);
            }
        }

        Logger.SERVER.trace("Cleanup finished.");
    }

    private String[] getInactiveSessionIds(PaladinoSessionModel[] sessionsArr) {
        try {
            // If possible (at least one session with a web service client exists) get the list of inactive sessions
            // so that the web service sessions of the inactive sessions can be closed (logged out) as well.
            String[] sessionIds = Arrays.stream(sessionsArr)
                    .map(PaladinoSessionModel::getSid)
                    .toArray(String[]::new);
            
            // The chosen session only supplies a client; the query covers all sids. With no such
            // session, or when interrupted, no request is sent and the result is an empty array.
            PaladinoSessionModel firstSession = 
                    // Is interrupted: Then no further request to the server are allowed and should not be sent
                    isInterrupted.get() ? null :  Arrays.stream(sessionsArr)
                    .filter(session -> session != null && session.getWebServiceClientFactory() != null)
                    .findFirst()
                    .orElse(null);
            // Do this to get an instance of the client. The actual info we want is the sessionIds of the to be
            // offline/inactive sessions. The webservice will return these data as a result.
            return firstSession == null ? new String[0] : 
                        firstSession.getWebServiceClientFactory().newConnectionRestResourceClient().getInactiveSessions(sessionIds);
        } catch(Exception e) {
            // A failure is expected during shutdown, so it is only traced.
            if(isInterrupted.get()) {
                Logger.SERVER.trace("Cleanup process interrupted. Skipping retrieval of inactive sessions from web service.");
            }
            else {
                Logger.SERVER.error("Error retrieving inactive sessions from web service.", e);
            }
            return new String[0];
        }
    }
    
    /**
     * Each teardown step has its own try, so a failed logout or registry call still lets later
     * steps run; the store entry is deleted last.
     */
    private void cleanupSession(PaladinoSessions sessions, PaladinoSessionModel session) {

        String sid = session.getSid();
        Logger.SERVER.trace("Deleting session (sid: " + sid + ").");

        try {
            Logger.SERVER.trace("Logout session on web service (sid: " + sid + ").");
            // Logout uses the default client factory, not the factory of the session.
            SessionRestResourceClient client = WebServiceClientFactory.getDefault().newSessionResourceRestClient(sid);
            client.logout();
        } catch(Exception e) {
            Logger.SERVER.error("Error logout session on web service for sid: " + sid, e);
        }

        try {
            if(session.getExtendableSession() != null) {
                session.getExtendableSession().cleanupExtends();
            }
        } catch(Exception e) {
            Logger.SERVER.error("Error cleaning up session extensions for sid: " + sid, e);
        }

        deletePublicTempDirectory(session);

        try {
            PreloadRegistry.getInstance().clearUserRegistry(sid);
        } catch(Exception e) {
            Logger.SERVER.error("Error clearing preload registry for sid: " + sid, e);
        }

        try {
            LayoutModelRepository.getInstance().unregisterLayoutModel(sid);
        } catch(Exception e) {
            Logger.SERVER.error("Error unregistering layout model for sid: " + sid, e);
        }

        try {
            sessions.deleteSession(sid);
        } catch(Exception e) {
            Logger.SERVER.error("Error deleting session for sid: " + sid, e);
        }
    }

    /**
     * Returns quietly when there is no path or the directory is already gone; the boolean from
     * FileTools.deleteDir only chooses the log message.
     */
    private void deletePublicTempDirectory(PaladinoSessionModel session) {

        if(session == null || session.getPublicTempDirectoryPath() == null) {
            return;
        }

        File tempDir = new File(session.getPublicTempDirectoryPath());
        if(!tempDir.exists()) {
            return;
        }

        if(FileTools.deleteDir(tempDir)) {
            Logger.SERVER.trace("Folder " + session.getPublicTempDirectoryPath() + " successfully deleted.");
        } else {
            Logger.SERVER.error("Error deleting folder " + session.getPublicTempDirectoryPath());
        }
    }
}
