/*
 * Maps the string identifiers of dashboard bridge tasks to enum constants. Each constant's value
 * is the same text as its name, and getEnum resolves an incoming identifier by a linear scan over
 * a lazily cached copy of values().
 */
package com.drasalor.dashboard.nxconnector.task;

/**
 * Enum with all known dashboard tasks. When a new task is introduced, add an enum constant here.
 */
public enum NxBridgeTaskIdEnum {
  USER_CREATE("USER_CREATE"),
  USER_EDIT("USER_EDIT"),
  USER_SETTINGS_EDIT("USER_SETTINGS_EDIT"),
  VIEW_SETTINGS_EDIT("VIEW_SETTINGS_EDIT"),
  DASHBOARD_CREATE("DASHBOARD_CREATE"),
  DASHBOARD_EDIT("DASHBOARD_EDIT"),
  DASHBOARD_WIDGET_MYJOBS_SETTINGS("DASHBOARD_WIDGET_MYJOBS_SETTINGS"),
  DASHBOARD_WIDGET_DOC_STATUS_STATS_SETTINGS("DASHBOARD_WIDGET_DOC_STATUS_STATS_SETTINGS"),
  DASHBOARD_WIDGET_TRANSFER_JOBS_SETTINGS("DASHBOARD_WIDGET_TRANSFER_JOBS_SETTINGS"),
  DASHBOARD_WIDGET_HTML_PAGE_SETTINGS("DASHBOARD_WIDGET_HTML_PAGE_SETTINGS"),
  DASHBOARD_WIDGET_CUSTOM_SETTINGS("DASHBOARD_WIDGET_CUSTOM_SETTINGS"),
  DASHBOARD_WIDGET_ART_SEARCH_SETTINGS("DASHBOARD_WIDGET_ART_SEARCH_SETTINGS"),
  DASHBOARD_WIDGET_ELE_SEARCH_SETTINGS("DASHBOARD_WIDGET_ELE_SEARCH_SETTINGS"),
  DASHBOARD_WIDGET_SQL_REPORT_SETTINGS("DASHBOARD_WIDGET_SQL_REPORT_SETTINGS"),
  DASHBOARD_WIDGET_SQL_REPORT_EXCEL_EXPORT("DASHBOARD_WIDGET_SQL_REPORT_EXCEL_EXPORT"),
  DASHBOARD_WIDGET_MEMORY_USAGE_INLINE_SETTINGS("DASHBOARD_WIDGET_MEMORY_USAGE_INLINE_SETTINGS"),
  DASHBOARD_WIDGET_SQL_REPORT_INLINE_SETTINGS("DASHBOARD_WIDGET_SQL_REPORT_INLINE_SETTINGS"),;

  public final String value;

  /**
   * Filled on the first getEnum call, so later lookups reuse one array instead of getting a fresh
   * copy from values() each time.
   */
  private static NxBridgeTaskIdEnum[] enums = null;

  private NxBridgeTaskIdEnum(final String value) {
    this.value = value;
  }

  public static NxBridgeTaskIdEnum getEnum(String value) {

    if (enums == null) {
      enums = values();
    }

    // Compares against the value field and is case-sensitive; an unknown string or null matches
    // nothing, so the caller gets null. For example, "user_create" yields null while "USER_CREATE"
    // yields USER_CREATE.
    for (NxBridgeTaskIdEnum anEnum : enums) {
      if (anEnum.value.equals(value)) {
        return anEnum;
      }
    }

    return null;
  }
}
