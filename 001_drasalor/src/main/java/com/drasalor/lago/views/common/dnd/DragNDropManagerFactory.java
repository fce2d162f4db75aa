/*
 * Gives out one DragNDropManager per Vaadin session, which it finds by calling
 * VaadinSession.getCurrent through reflection. Managers sit in a WeakHashMap keyed by session, so
 * an entry can disappear once its session is no longer strongly reachable. When no session is
 * found, all callers share one fallback manager.
 */
package com.drasalor.lago.views.common.dnd;

import com.drasalor.common.tools.logging.Logger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates DragNDropManager instances.
 */
public final class DragNDropManagerFactory {
    private static final String VAADIN_SESSION_CLASS_NAME = "com.vaadin.flow.server.VaadinSession";

    private static final Map<Object, DragNDropManager> SESSION_MANAGERS = new WeakHashMap<>();
    private static final DragNDropManager FALLBACK_MANAGER = new DragNDropManager();

    private DragNDropManagerFactory() {
    }

    public static DragNDropManager create() {
        return create(getCurrentVaadinSession());
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe and computeIfAbsent must not create two
     * managers for one session.
     */
    public static synchronized DragNDropManager create(Object vaadinSession) {
        if (vaadinSession == null) {
            return FALLBACK_MANAGER;
        }
        return SESSION_MANAGERS.computeIfAbsent(vaadinSession, session -> new DragNDropManager());
    }

    // Resolves the current Vaadin session reflectively; null if it cannot be obtained.
    private static Object getCurrentVaadinSession() {
        try {
            Class<?> vaadinSessionClass = Class.forName(VAADIN_SESSION_CLASS_NAME);
            return vaadinSessionClass.getMethod("getCurrent").invoke(null);
        } catch (ReflectiveOperationException roe) {
            Logger.APPLICATION.error(roe);
            return null;
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}
