/*
 * Holds servlet settings taken from an application context. The name comes from the default LFS
 * client configuration, plus the optional parameters StripMacBinary, HousekeepingIntervalMinutes
 * and RegisterProcess. check validates the required configuration, logging each problem at level 1
 * before throwing IllegalStateException; it does not fill any fields. log writes the current
 * values at level 1.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;

public class LFSProperties {

  private final static String LFS_CONFIG_NAME = "LfsConfigName";

  private static final String REGISTER_PROCESS = "RegisterProcess";
  
  private static final String HOUSEKEEPING_INTERVAL_MINUTES = "HousekeepingIntervalMinutes";
  private static final String STRIP_MAC_BINARY = "StripMacBinary";


  private String servletName = "";

  private boolean stripMacBinary = false;

  /**
   * Default of 15 stays unless read parses a valid integer.
   */
  private int housekeepingIntervalMinutes = 15;
  
  private boolean registerProcess = true;
  
  /**
   * Reads getDefaultLfsClientConfiguration without a null check; check rejects a null
   * configuration, so calling check first guarantees this succeeds.
   */
  public void read(CMApplicationContext applicationContext) {
	String tempServletName = applicationContext.getDefaultLfsClientConfiguration().getLfsName(); 
    String tempStripMacBinary = applicationContext.getParam(STRIP_MAC_BINARY, false);
    String housekeepingIntervalMinutesStr = applicationContext.getParam(HOUSEKEEPING_INTERVAL_MINUTES, false);

    String tempRegisterProcess = applicationContext.getParam(REGISTER_PROCESS, false);

    // convert 
    servletName = tempServletName;
    // Only "yes", in any case, enables this; a missing value or anything else gives false.
    stripMacBinary = "yes".equalsIgnoreCase(tempStripMacBinary);

    // Anything except "no", including a missing value, enables registration.
    registerProcess = !"no".equalsIgnoreCase(tempRegisterProcess);

    // A null or non-numeric value makes parseInt throw NumberFormatException, which keeps the
    // earlier value. For example "abc" leaves 15. No range check is made, so "-3" is stored as -3.
    try {
      int interval = Integer.parseInt(housekeepingIntervalMinutesStr);
      housekeepingIntervalMinutes = interval;
    } catch (NumberFormatException ignore) {
      // keep the default interval
    }
  }
  
  /**
   * The checks run in a fixed order and the first failure throws. A configured properties file
   * name is rejected; then the LfsConfigName parameter, the default client configuration and its
   * name must each be present and non-empty.
   */
  public void check(CMApplicationContext applicationContext, LFSLogger logger) {
    String tempFileName = applicationContext.getApplicationPropertiesFileName();
    
    if (!StringTools.isEmpty(tempFileName)) {
      String message = "Application properties file '" + tempFileName + "' is not supported any more.";
      logger.log(1, message);
      
      throw new IllegalStateException(message);
    }
    
    String configName = applicationContext.getParam(LFS_CONFIG_NAME);    
    if (StringTools.isEmpty(configName)) {
      String message = "Application property '" + LFS_CONFIG_NAME + "' is required and must not be empty.";
      logger.log(1, message);
      
      throw new IllegalStateException(message);
    }

    LfsClientConfiguration lfsClientConfig = applicationContext.getDefaultLfsClientConfiguration();
    if (lfsClientConfig == null) {
      String message = "Application configuration '" + configName + "' is required and must not be empty.";
      logger.log(1, message);
      
      throw new IllegalStateException(message);
    }
    
    String tempServletName = applicationContext.getDefaultLfsClientConfiguration().getLfsName();
    if (StringTools.isEmpty(tempServletName)) {
      String message = "Application property 'Name' is required and must not be empty.";
      logger.log(1, message);
      
      throw new IllegalStateException(message);
    }

  }
  
  public void log(LFSLogger logger) {
    logger.log(1, "Name: " + this.servletName);
    logger.log(1, "StripMacBinary: " + this.stripMacBinary);
    logger.log(1, "HousekeepingIntervalMinutes: " + this.housekeepingIntervalMinutes);
    logger.log(1, "RegisterProcess: " + this.registerProcess);
  }

  public String getServletName() {
    return this.servletName;
  }

  public void setServletName(String servletName) {
    this.servletName = servletName;
  }

  public boolean isStripMacBinary() {
    return this.stripMacBinary;
  }

  public void setStripMacBinary(boolean stripMacBinary) {
    this.stripMacBinary = stripMacBinary;
  }

  public int getHousekeepingIntervalMinutes() {
    return this.housekeepingIntervalMinutes;
  }

  public void setHousekeepingIntervalMinutes(int housekeepingIntervalMinutes) {
    this.housekeepingIntervalMinutes = housekeepingIntervalMinutes;
  }

  public boolean isRegisterProcess() {
    return this.registerProcess;
  }

  public void setRegisterProcess(boolean registerProcess) {
    this.registerProcess = registerProcess;
  }

}
