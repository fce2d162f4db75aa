/*
 * Names the basic store fields by their camel-case strings and looks a constant up by that string.
 */
package com.drasalor.lago.link.v3.definitions.store;

public enum StoreFieldEnum {
    NAME("name"),
    LAST_MODIFICATION("lastModification"),
    VALID_UNTIL("validUntil"),
    VALID_FROM("validFrom");

    public final String value;

    StoreFieldEnum(String value) {
        this.value = value;
    }

    /**
     * An exact match such as "validFrom" gives VALID_FROM. "valid_from" or null gives null rather
     * than an exception.
     */
    public static StoreFieldEnum getEnum(String value) {
        for (StoreFieldEnum comander : values())
            if (comander.value.equals(value)) return comander;
        return null; //no match
    }
}
