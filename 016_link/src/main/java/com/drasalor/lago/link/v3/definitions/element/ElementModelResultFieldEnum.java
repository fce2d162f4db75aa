/*
 * Maps the element result field names, from "name" through "attributes", to constants.
 */
package com.drasalor.lago.link.v3.definitions.element;

public enum ElementModelResultFieldEnum {
    NAME("name"),
    INFO("info"),
    TYPE("type"),
    WP_FROM("wpFrom"),
    WP_TO("wpTo"),
    LAST_MODIFICATION("lastModification"),
    LOGICALLY_DELETED("logicallyDeleted"),
    FLASH_ARTICLE("flashArticle"),
    VERSION("version"),
    VALID_UNTIL("validUntil"),
    VALID_FROM("validFrom"),
    ELEMENT_LAYOUT("elementLayout"),
    USERFIELDS("userFields"),
    ATTRIBUTES("attributes");

    public final String value;

    ElementModelResultFieldEnum(String value) {
        this.value = value;
    }

    /**
     * Runs a linear, case-sensitive scan: "userFields" gives USERFIELDS, while "userfields", an
     * unknown name or null yields null and no exception.
     */
    public static ElementModelResultFieldEnum getEnum(String value) {
        for (ElementModelResultFieldEnum e : ElementModelResultFieldEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        return null;
    }
}
