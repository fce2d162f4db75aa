package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named value of an element, article or document, bound under the capitalised JSON names.
 */
public class Property {

    @JsonProperty("Name")
    protected String name;

    @JsonProperty("Value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
