package com.drasalor.webservices.common.model.workplan;

/**
 * Workplan record (REST model), like Season: key and name.
 */
public class Workplan {

    private int key = 0;
    private String name = "";


    public int getKey() {
        return key;
    }

    public void setKey(final int key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
