package com.drasalor.webservices.common.model.workplanstatus;

/**
 * Status of a workplan (REST model): key and name.
 */
public class WorkplanStatus {

    private short key = 0;
    private String name = "";


    public short getKey() {
        return key;
    }

    public void setKey(final short key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
