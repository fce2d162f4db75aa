/*
 * Names each dashboard widget type by a string equal to its constant name and records whether that
 * type is global; getEnum turns a stored string back into the type.
 */
package com.drasalor.lago.model.enums;

/**
 * Enumeration of dashboard widget types.
 */
public enum DashboardWidgetTypeEnum {
    MY_OPEN_JOBS("MY_OPEN_JOBS", true),
    DOC_STATUS_STATISTICS("DOC_STATUS_STATISTICS", true),
    DB_TABLE_SPACES("DB_TABLE_SPACES", true),
    TRANSFER_JOBS("TRANSFER_JOBS", true),
    HTML_PAGE("HTML_PAGE", false),
    CUSTOM("CUSTOM", false),
    HTML_THEME("HTML_THEME", true),
    ART_SEARCH("ART_SEARCH", false),
    ELE_SEARCH("ELE_SEARCH", false),
    SQL_REPORT("SQL_REPORT", false),
    ;
    public final String value;
    /**
     * True for MY_OPEN_JOBS, DOC_STATUS_STATISTICS, DB_TABLE_SPACES, TRANSFER_JOBS and HTML_THEME,
     * false for the other five.
     */
    public final boolean global;

    DashboardWidgetTypeEnum(String value, boolean global) {
        this.value = value;
        this.global = global;
    }

    static private DashboardWidgetTypeEnum[] enums = null;

    /**
     * Case-sensitive equals on the constant's string, so null or "my_open_jobs" both yield null.
     */
    public static DashboardWidgetTypeEnum getEnum(String v) {
        if (null == enums) enums = DashboardWidgetTypeEnum.values();
        for (
                DashboardWidgetTypeEnum item : enums) {
            if (item.value.equals(v)) return item;
        }
        return null;
    }
}
