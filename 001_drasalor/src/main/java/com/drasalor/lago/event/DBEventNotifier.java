/*
 * Keeps one listener registry per CMDb and delivers each fired DBEvent to the listeners whose
 * category matches. getInstance finds or creates the registry stored on the database object.
 * addListener and removeListener change the list under its lock, and fireEvent works on a snapshot
 * so listeners run without the lock held. A registration with a null category receives events of
 * every category.
 */
package com.drasalor.lago.event;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DBEventNotifier {

    /**
     * Guarded by its own monitor; each entry pairs a listener with an optional category filter.
     */
    private final List<DBL> listeners;

    protected DBEventNotifier() {
        listeners = new ArrayList<>();
    }

    public static DBEventNotifier getInstance(String sid) throws ComoException {
        // The statement serves only to reach its CMDb and is closed in finally even when the
        // lookup fails.
        SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);
        try {
            return getInstance(sqlAcc);
        }
        finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }
    
    public static DBEventNotifier getInstance(SQLAccess sqlAcc) {
        return getInstance(sqlAcc.getDb());
    }
    
    public static DBEventNotifier getInstance(CMDb db) {
        // Double-checked lookup: the second read under the lock on CMDb.class keeps two threads
        // from storing separate notifiers on one database.
        DBEventNotifier notifier = db.getObject(DBEventNotifier.class);
        if (notifier == null) {
            synchronized (CMDb.class) {
                notifier = db.getObject(DBEventNotifier.class);
                if (notifier == null) {
                    notifier = new DBEventNotifier();
                    db.setObject(DBEventNotifier.class, notifier);
                }
            }
        }
        return notifier;
    }
    
    public void addListener(DBEventListener listener) {
        addListener(new DBL(null, listener));
    }

    public void addListener(DBEventCategory category, DBEventListener listener) {
        SafeGuard.notNull(category);
        addListener(new DBL(category, listener));
    }

    private void addListener(DBL dbl) {
        SafeGuard.notNull(dbl.listener);
        synchronized (listeners) {
            // Entries with the same getId are dropped first, whatever their category, so
            // registering id x for CATALOG and then for LAYOUT leaves only the LAYOUT entry.
            List<DBL> toRemove = listeners.stream().filter(dblFilter -> dblFilter.listener.getId().equals(dbl.listener.getId())).toList();
            listeners.removeAll(toRemove);
            if (indexOf(dbl.category, dbl.listener) < 0) {
                listeners.add(dbl);
            }
        }
    }

    public void removeListener(DBEventListener listener) {
        // A null category only matches entries registered for all categories, so this leaves
        // category-specific registrations in place.
        removeListener(null, listener);
    }

    public void removeListener(DBEventCategory category, DBEventListener listener) {
        synchronized (listeners) {
            // Only the first match is removed; since a null filter accepts any category, asking
            // for CATALOG can also remove an all-categories entry of the same listener.
            int index = indexOf(category, listener);
            if (index > -1) {
                listeners.remove(index);
            }
        }
    }

    private int indexOf(DBEventCategory category, DBEventListener listener) {
        int n = listeners.size();
        for (int i = 0; i < n; i++) {
            DBL dbl = listeners.get(i);
            if (dbl.isCategory(category) && dbl.listener.equals(listener)) {
                return i;
            }
        }
        return -1;
    }

    public void fireEvent(DBEvent e) throws ComoException {
        SafeGuard.notNull(e.getSource());
        SafeGuard.notNull(e.getCategory());
        SafeGuard.notNull(e.getOperation());
        
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners while handling the event; the set's iteration order is unspecified.
        Set<DBL> dblSet = new HashSet<>();
        synchronized (listeners) {
            dblSet.addAll(listeners);
        }
        Set<DBL> filtered = dblSet.stream().filter(dbl -> dbl.isCategory(e.getCategory())).collect(Collectors.toSet());
        for (DBL dbl : filtered) {
            // A ComoException from one listener ends delivery to the rest.
            dbl.listener.processEvent(e);
        }
    }

    private static class DBL {
        final DBEventCategory category;
        final DBEventListener listener;

        DBL(DBEventCategory category, DBEventListener listener) {
            this.category = category;
            this.listener = listener;
        }

        boolean isCategory(DBEventCategory category) {
            return this.category == null || this.category.equals(category);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            DBL other = (DBL) obj;
            // Categories are enum constants, so identity comparison suffices.
            return category == other.category && listener.equals(other.listener);
        }
    }
}
