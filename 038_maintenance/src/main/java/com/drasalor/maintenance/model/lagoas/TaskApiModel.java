package com.drasalor.maintenance.model.lagoas;

/**
 * A task as the LagoAS REST API (/rest/system/tasks) reports it: id, name and status.
 */
public class TaskApiModel {

    private String id;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
