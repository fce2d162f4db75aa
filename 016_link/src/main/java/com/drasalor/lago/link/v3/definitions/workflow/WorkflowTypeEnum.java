package com.drasalor.lago.link.v3.definitions.workflow;

/**
 * Enum for workflow type
 */
public enum WorkflowTypeEnum {
    DOCUMENT("document"),
    ELEMENT("element"),
    ASSET("asset");

    /**
     * Lowercase wire string that getEnum matches exactly and case-sensitively, so "Document" is
     * not found.
     */
    public final String value;

    WorkflowTypeEnum(String value) {
        this.value = value;
    }
    /**
     * Get enum by string value.
     *
     * @param value
     *            String value to search by
     * @return Enum if found
     * @throws IllegalArgumentException
     *             if no enum has the given value
     */
    public static WorkflowTypeEnum getEnum(String value) {
        // A null value matches no constant and reaches the throw below.
        for (WorkflowTypeEnum e : WorkflowTypeEnum.values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("No ResultModeEnum with value '" + value + "' found");
    }

    /**
     * Get enum by string value.
     *
     * @param value
     *            String value to search by
     * @param defaultValue
     *            Returned when value is null or an empty string
     * @return Enum if found, defaultValue if value is null or empty
     * @throws IllegalArgumentException
     *             if value is not empty and no enum has it
     */
    public static WorkflowTypeEnum getEnum(String value, WorkflowTypeEnum defaultValue) {
        // Only null and "" fall back to the default; a blank such as " " still throws.
        return (value != null && value.length() > 0) ? getEnum(value) : defaultValue;
    }

}
