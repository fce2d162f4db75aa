package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds one JSON ImportName that names a variant, used in an element's variant equivalences.
 */
public class Variant {
    @JsonProperty("ImportName")
    protected String importName;

    public String getImportName() {
        return importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }
}
