/*
 * Immutable bundle of calendar and milestone options that ScheduleCalculator reads once through
 * its data provider: common free days, whether Saturdays and Sundays are working days, and whether
 * milestones are checked.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.lago.model.datasets.FrdData;

public class ScheduleCalculatorSettings {

  private final FrdData[] comonFreeDays;
  private final boolean   isWorkSaturday;
  private final boolean   isWorkSunday;
  private final boolean   isCheckMilestones;

  public ScheduleCalculatorSettings(final FrdData[] comonFreeDays, final boolean isWorkSaturday,
      final boolean isWorkSunday, final boolean isCheckMilestones) {
    this.comonFreeDays = comonFreeDays;
    this.isWorkSaturday = isWorkSaturday;
    this.isWorkSunday = isWorkSunday;
    this.isCheckMilestones = isCheckMilestones;
  }

  public FrdData[] getComonFreeDays() {
    return comonFreeDays;
  }

  public boolean isWorkSaturday() {
    return isWorkSaturday;
  }

  public boolean isWorkSunday() {
    return isWorkSunday;
  }

  public boolean isCheckMilestones() {
    return isCheckMilestones;
  }

  /**
   * No free days (a null array), no weekend work, and no milestone checks.
   */
  public static ScheduleCalculatorSettings defaultSettings() {
    return new ScheduleCalculatorSettings(null, false, false, false);
  }
}
