package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

/**
 * The project types delivered by LINK.
 */
public class ProjectTypeListApiModel {

    private List<ProjectTypeApiModel> items;

    public List<ProjectTypeApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProjectTypeApiModel> items) {
        this.items = items;
    }
}
