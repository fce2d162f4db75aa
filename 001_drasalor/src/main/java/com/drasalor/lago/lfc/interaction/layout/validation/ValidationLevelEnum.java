/*
 * Names the three severities for validation, each with a lowercase identifier that fromIdentifier
 * maps back to a constant.
 */
package com.drasalor.lago.lfc.interaction.layout.validation;

public enum ValidationLevelEnum {

    NONE("none"),
    WARNING("warning"),
    ERROR("error");

    private final String identifier;

    private ValidationLevelEnum(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Matching ignores case, so "Warning" gives WARNING. Null or any unknown text falls back to
     * NONE, and DepartmentAssignmentValidator returns true at once for NONE.
     */
    public static ValidationLevelEnum fromIdentifier(String identifier) {
        for (ValidationLevelEnum type : values()) {
            if (type.getIdentifier().equalsIgnoreCase(identifier)) {
                return type;
            }
        }
        return NONE;
    }
}
