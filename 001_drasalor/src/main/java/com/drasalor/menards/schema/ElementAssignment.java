/*
 * Holds one JSON Key that points at an element by its integer key.
 */
package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ElementAssignment {
    @JsonProperty("Key")
    protected int key;

    public int getKey() {
        return key;
    }

    public void setKey(int value) {
        this.key = value;
    }
}
