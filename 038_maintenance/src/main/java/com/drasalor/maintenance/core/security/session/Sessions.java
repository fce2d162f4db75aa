/*
 * Keeps every live Session in one process-wide map keyed by session id, reached through the
 * singleton instance. Each method is synchronized on that instance, so lookups, creation, removal
 * and idle expiry do not interleave.
 */
package com.drasalor.maintenance.core.security.session;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sessions {
    
    private static final Sessions instance = new Sessions();

    private final Map<String, Session> sessionsMap = new HashMap<>();
    
    /**
     * The cleanup threshold is 2 × 60 × 1000 = 120000 ms of idle time.
     */
    private static final int SESSION_TIMEOUT = 2; //minutes;
    
    private Sessions() {
    }

    public static Sessions getInstance() {
        return Sessions.instance;
    }
    
    public synchronized Session get(final String sessionId) {
        return sessionsMap.get(sessionId);
    }
    
    public synchronized void remove(final Session session) {
        if (session == null) {
            return;
        }
        
        session.cleanup();
        sessionsMap.remove(session.getId());
        Logger.APPLICATION.trace(String.format("Session %s is removed", session.getId()));
    }
    
    public synchronized void cleanup() {
        long currentTime = Instant.now().toEpochMilli();
        
        // Expired sessions are collected first and removed afterwards, because removing entries
        // while iterating values() would throw ConcurrentModificationException.
        List<Session> sessionsToRemove = new ArrayList<>();
        
        for (Session session: sessionsMap.values()) {
            // For example, a session last accessed 130000 ms ago is removed, while one idle for
            // exactly 120000 ms stays.
            if ((currentTime - session.getLastAccessTime()) > SESSION_TIMEOUT*60*1000) {
                sessionsToRemove.add(session);
            }
        }
        
        sessionsToRemove.forEach(this::remove);
    }
    
    public synchronized Session createSession(final String sessionId, final BnuKeyObj user) {
        Session session = new Session(sessionId, user);
        // An existing session with the same id is replaced without its cleanup being called.
        sessionsMap.put(sessionId, session);
        
        return session;
    }
    
}
