/*
 * Carries the project types as a list plus a separate int size, with plain accessors and no check
 * that size equals the list length.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

/**
 * The project types delivered by LINK and their number.
 */
public class ProjectTypeListApiModel {

    private List<ProjectTypeApiModel> items;
    private int size;

    public List<ProjectTypeApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProjectTypeApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
