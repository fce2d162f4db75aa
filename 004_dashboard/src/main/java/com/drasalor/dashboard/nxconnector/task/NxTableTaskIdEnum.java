package com.drasalor.dashboard.nxconnector.task;

/** Enum with all known dashboard table tasks. When a new table task is introduced, add an enum constant here. */
public enum NxTableTaskIdEnum {
  DASHBOARD_WIDGET_TRANSFER_JOBS("DASHBOARD_WIDGET_TRANSFER_JOBS"),
  DASHBOARD_WIDGET_ART_SEARCH("DASHBOARD_WIDGET_ART_SEARCH"),
  DASHBOARD_WIDGET_ELE_SEARCH("DASHBOARD_WIDGET_ELE_SEARCH"),
  DASHBOARD_WIDGET_MY_JOBS("DASHBOARD_WIDGET_MY_JOBS"),
  DASHBOARD_WIDGET_SQL_REPORT("DASHBOARD_WIDGET_SQL_REPORT"),
  SAMPLE_TABLE("SAMPLE_TABLE"),
  ;

  public final String value;
  /**
   * Filled on first lookup, so later lookups skip the copy that values() makes.
   */
  private static NxTableTaskIdEnum[] enums = null;

  private NxTableTaskIdEnum(final String value) {
    this.value = value;
  }

  /**
   * Exact, case-sensitive match on value; unknown or null input returns null.
   */
  public static NxTableTaskIdEnum getEnum(String value) {
    if (enums == null) {
      enums = NxTableTaskIdEnum.values();
    }
    for (int i = 0; i < enums.length; i++) {
      if (enums[i].value.equals(value)) {
        return enums[i];
      }
    }
    return null;
  }
}
