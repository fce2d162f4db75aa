/*
 * Wraps a list of ProcessApiModel entries as one bean, read and replaced whole through its items
 * getter and setter.
 */
package com.drasalor.aem.registration.model;

import java.util.List;

public class ProcessListApiModel {
    private List<ProcessApiModel> items;                        // Der Vorgangsliste

    public List<ProcessApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProcessApiModel> items) {
        this.items = items;
    }
}
