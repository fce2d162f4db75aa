/*
 * Maps result field names such as "wpFrom" or "userFields" to constants.
 */
package com.drasalor.lago.link.v3.definitions.documents;

public enum DocumentModelResultFieldEnum {
    WP_FROM("wpFrom"),
    WP_TO("wpTo"),
    LAST_MODIFICATION("lastModification"),
    INFO("info"),
    TEMPLATE("template"),
    WORKFLOW("workflow"),
    STATUS("status"),
    USERFIELDS("userFields");

    public final String value;

    DocumentModelResultFieldEnum(String value) {
        this.value = value;
    }

    /**
     * Returns null rather than throwing when nothing matches, including for null input, so callers
     * must check the result.
     */
    public static DocumentModelResultFieldEnum getEnum(String value) {
        for (DocumentModelResultFieldEnum e : DocumentModelResultFieldEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        return null;
    }
}
