/*
 * Defines look-back periods, each with a numeric code, that turn a reference date into the
 * earliest date to include and give a localized label. getEnum maps a stored code back to its
 * constant.
 */
package com.drasalor.lago.views.common;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;

import java.util.Date;
import java.util.Locale;

public enum TimeFrameEnum
{
  SHOW_THEM_ALL("SHOW_THEM_ALL", 0), LAST_24_HRS("LAST_24_HRS", 1), LAST_WEEK("LAST_WEEK", 2), LAST_MONTH("LAST_MONTH", 3);

  public final int value;
  public final String name;

  TimeFrameEnum(final String name, final int value)
  {
    this.value = value;
    this.name = name;
  }

  /**
   * Calculate the start date of this time frame going back from the given date
   *
   * @param from
   * @return null if ALL is select
   */
  public Date getDateFromNow(final Date from)
  {
    long fromMS = from.getTime();
    switch (this)
    {
      case LAST_24_HRS:
        // The L suffix makes the products long. Each period is a fixed length, so LAST_MONTH
        // always goes back 30 × 86,400,000 = 2,592,000,000 ms rather than a calendar month.
        return new Date(fromMS - 24 * 60 * 60 * 1000L);
      case LAST_WEEK:
        return new Date(fromMS - 7 * 24 * 60 * 60 * 1000L);
      case LAST_MONTH:
        return new Date(fromMS - 30 * 24 * 60 * 60 * 1000L);
      // SHOW_THEM_ALL lands here, so null means no lower bound.
      default:
        // ALL or others!
        return null;
    }
  }

  /**
   * Localized text of the time frame
   *
   * @param locale
   * @return the display text
   */
  public String getText(Locale locale)
  {

    ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
    switch (this)
    {
      case SHOW_THEM_ALL:
        return resourceMgr.getText(AssetImportLogsViewResId.TimeFrame_All);

      case LAST_24_HRS:
        return resourceMgr.getText(AssetImportLogsViewResId.TimeFrame_Last24Hrs);

      case LAST_WEEK:
        return resourceMgr.getText(AssetImportLogsViewResId.TimeFrame_LastWeek);

      case LAST_MONTH:
        return resourceMgr.getText(AssetImportLogsViewResId.TimeFrame_LastMonth);

      // Unreachable with the four current constants, since each has its own case.
      default:
        return CMResourceFormat.getMissingValue(name());
    }
  }

  /**
   * Linear scan over the codes 0 to 3. Any other value, such as 4 or -1, gives null.
   */
  public static TimeFrameEnum getEnum(final int value)
  {
    TimeFrameEnum[] enums = TimeFrameEnum.values();
    for (int i = 0; i < enums.length; i++)
    {
      if (enums[i].value == value)
      {
        return enums[i];
      }
    }
    return null;
  }
}
