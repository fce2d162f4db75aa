package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;

/**
 * Free days settings for saturday and sunday
 *
 */
public final class FreeDaysSettings
{

  /**
   * The class offers only static helpers, so it is never instantiated.
   */
  private FreeDaysSettings()
  {
    // do nothing
  }

  /**
   * Returns is the saturday is free or working day
   * @param acc
   * @return the config value of "Working on saturday"
   * @throws ComoException
   */
  public static boolean isWorkSaturday(SQLAccess acc) throws ComoException
  {
    IAccessor cfgAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    // The default false means Saturday is free unless configured otherwise.
    return cfgAcc.getBooleanValue("LAGO", "TimePlan", "WorkOnSaturday", false);
  }

  /**
   * Returns is the sunday is free or working day
   * @param acc
   * @return the config value of "Working on sunday"
   * @throws ComoException
   */  
  public static boolean isWorkSunday(SQLAccess acc) throws ComoException
  {
    IAccessor cfgAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    return cfgAcc.getBooleanValue("LAGO", "TimePlan", "WorkOnSunday", false);
  }

  /**
   * Update the saturday in configs
   * @param acc
   * @param workDay value of Saturday
   * @throws ComoException
   */
  public static void setWorkSaturday(SQLAccess acc, boolean workDay) throws ComoException
  {
    IAccessor cfgAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    // This writes the same LAGO/TimePlan key that isWorkSaturday and isWorkWeekend read.
    cfgAcc.setBooleanValue("LAGO", "TimePlan", "WorkOnSaturday", workDay);
  }

  /**
   * Update the sunday in configs
   * @param acc
   * @param workDay value of Sunday
   * @throws ComoException
   */
  public static void setWorkSunday(SQLAccess acc, boolean workDay) throws ComoException
  {
    IAccessor cfgAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    cfgAcc.setBooleanValue("LAGO", "TimePlan", "WorkOnSunday", workDay);    
  }

  /**
   * get the work day for Saturday and Sunday
   * @param acc
   * @return boolean[0] is for Saturday
   *                 [1] is for Sunday
   * @throws ComoException
   */
  public static boolean[] isWorkWeekend(SQLAccess acc) throws ComoException
  {
    // Index 0 is Saturday and index 1 is Sunday, matching the parameter order of the
    // FreeDaysChecker constructor.
    boolean[] isWork = new boolean[2];

    // One accessor serves both reads, and the defaults match the single getters.
    IAccessor cfgAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    isWork[0] = cfgAcc.getBooleanValue("LAGO", "TimePlan", "WorkOnSaturday", false);
    isWork[1] = cfgAcc.getBooleanValue("LAGO", "TimePlan", "WorkOnSunday", false);

    return isWork;
  }
}
