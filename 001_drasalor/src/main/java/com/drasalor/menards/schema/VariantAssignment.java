package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds one JSON ImportName naming the variant that an article is assigned to.
 */
public class VariantAssignment {
    @JsonProperty("ImportName")
    protected String importName;

    public String getImportName() {
        return importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

}
