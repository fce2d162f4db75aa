/*
 * Keeps listeners in an insertion-ordered set, ignoring null and duplicate registrations.
 * iterator() walks a snapshot, so listeners can be added or removed while the set is being
 * iterated without a ConcurrentModificationException. The active flag is only stored here; callers
 * read it to decide whether to notify.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for managing listeners, being able to process listeners while in
 * an iterator. A deactivation may be triggered, in order to ignore changes if required
 *
 * @param <T> the listener type
 */
public class ListenerSupport<T> implements Iterable<T> {

    private final Set<T> listeners;
    /**
     * Starts true; nothing in this class consults it.
     */
    private boolean active;

    public ListenerSupport() {
        active = true;
        listeners = new LinkedHashSet<>();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void addListener(T listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are detected through equals and hashCode of the set, so an equal listener
        // added twice is notified once.
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public Iterator<T> iterator() {
        Set<T> copy = new LinkedHashSet<>(listeners);
        return copy.iterator();
    }
    
    /**
     * Returns a new list in registration order; changing it does not affect the registered
     * listeners.
     */
    public List<T> getAllListeners() {
        List<T> copy = new ArrayList<>();
        copy.addAll(listeners);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder(ListenerSupport.class.getSimpleName() + ", registered listeners: \n");
        for (T listener: listeners) {
            retval.append(listener.toString()).append("\n");
        }
        return retval.toString();
    }
}
