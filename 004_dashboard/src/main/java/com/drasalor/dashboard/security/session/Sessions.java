/*
 * Keeps the process-wide registry of Session objects keyed by session id. It is a single instance
 * whose methods all synchronize on it, so two threads never touch the HashMap at once. Sessions
 * are created here, looked up by AuthorizationFilter, and dropped either singly or by cleanup.
 */
package com.drasalor.dashboard.security.session;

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
   * cleanup turns this into 10 * 60 * 1000 = 600000 milliseconds of inactivity.
   */
  private static final int SESSION_TIMEOUT = 10; // in minutes

  private Sessions() {}

  public static Sessions getInstance() {
    return instance;
  }

  public synchronized Session get(final String sessionId) {
    return sessionsMap.get(sessionId);
  }

  public synchronized void remove(final Session session) {
    if (session == null) return;

    // A failing Session.cleanup is only logged, and the entry is still removed from the map.
    try {
      session.cleanup();
    } catch (Exception e) {
      Logger.APPLICATION.error(
        String.format("Encountered exception when cleaning up session %s", session.getId()), e);
    }
    sessionsMap.remove(session.getId());

    Logger.APPLICATION.trace(String.format("Session %s is removed", session.getId()));
  }

  public synchronized void cleanup() {
    long currentTime = Instant.now().toEpochMilli();
    // Expired sessions are collected first and removed afterwards, because removing from the
    // HashMap while iterating its values would throw ConcurrentModificationException.
    List<Session> sessionsToRemove = new ArrayList<>();
    for (Session session : sessionsMap.values()) {
      if (currentTime - session.getLastAccessTime() > SESSION_TIMEOUT * 60 * 1000) {
        sessionsToRemove.add(session);
      }
    }
    sessionsToRemove.forEach(this::remove);
  }

  public synchronized Session createSession(final String sessionId, final BnuKeyObj user) {
    Session session = new Session(sessionId, user);
    // An existing id is overwritten without calling cleanup on the session it replaces.
    sessionsMap.put(sessionId, session);
    return session;
  }
}
