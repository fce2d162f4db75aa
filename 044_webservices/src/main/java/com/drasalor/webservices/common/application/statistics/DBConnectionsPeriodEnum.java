package com.drasalor.webservices.common.application.statistics;

/**
 * The period for which the DB connection states must be returned
 *
 */
public enum DBConnectionsPeriodEnum {
  /**
   * take states for the last 30 (24, 31 depends on a case) days. Instances are a maximum counts
   * that was in use during of the day (24 hours)
   */
  Last_30_days(0),

  /**
   * take states for the last 24 hours. Instances are a maximum counts that was in use during of an
   * hour
   */
  Last_24_hours(1),

  /**
   * take states for the last hour. Instances represent the count just of the moment
   */
  Last_hour(2);

  public final int value;

  DBConnectionsPeriodEnum(final int newValue) {
    value = newValue;
  }

  /**
   * Cached because values() returns a new array on each call.
   */
  private static DBConnectionsPeriodEnum enums[] = null;

  public static DBConnectionsPeriodEnum getEnum(int value) {
    if (null == enums) {
      // This is done only once so the cost of cloning is negligible
      enums = DBConnectionsPeriodEnum.values();
    }
    for (int i = 0; i < enums.length; i++) {
      if (enums[i].value == value) {
        return enums[i];
      }
    }
    // An unknown code gives null, so callers must check the result before using it.
    return null;
  }

}
