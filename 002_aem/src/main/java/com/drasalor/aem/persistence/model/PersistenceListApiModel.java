package com.drasalor.aem.persistence.model;

import java.util.List;

/**
 * The list of the persistence items model
 */
public class PersistenceListApiModel {
    /**
     * The list is null until setItems is called. It is stored by reference, so later changes by
     * the caller show through.
     */
    private List<PersistenceApiModel> items;

    /**
     * Get the list of the persistence items
     * @return The list of the persistence items
     */
    public List<PersistenceApiModel> getItems() {
        return items;
    }

    /**
     * Set the list of the persistence items
     * @param items The list of the persistence items
     */
    public void setItems(List<PersistenceApiModel> items) {
        this.items = items;
    }
}
