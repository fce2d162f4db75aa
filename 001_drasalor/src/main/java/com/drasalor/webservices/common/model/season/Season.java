/*
 * Plain bean describing a season by an integer key, a ktyKey and a name; unset keys read as zero
 * and the name as an empty string.
 */
package com.drasalor.webservices.common.model.season;

public class Season {

    private int key = 0;
    private int ktyKey = 0;
    private String name = "";


    public int getKey() {
        return key;
    }

    public void setKey(final int key) {
        this.key = key;
    }

    public int getKtyKey() {
        return ktyKey;
    }

    public void setKtyKey(final int ktyKey) {
        this.ktyKey = ktyKey;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
