/*
 * Implements the user-configuration provider over one SQLAccess by handing each call to a helper
 * built for it: a UserConfigLoader for the two lookups, a UserConfigEraser for deletes and a
 * UserConfigUpdater for create or update. Before writing, updateConfiguration turns the stored
 * object, name and type strings of the XcgData into enum values. The SQLAccess is the only state
 * the methods share.
 */
package com.drasalor.lago.lfc.xcg_config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.userconfig.UserConfigEraser;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

public class UserConfigDataProviderLFC implements IUserConfigDataProvider {
  
  /**
   * Handed to every helper this class creates, so all calls run through the same database access.
   */
  private final SQLAccess sqlAccess;
  
  public UserConfigDataProviderLFC(SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  @Override
  public XcgKeyObj[] getConfigurations(String userName,
      UserConfigObjectNameEnum applicationName,
      UserConfigNameEnum configName,
      UserConfigTypeEnum configType) throws ComoException {
    // A new loader is built per call, so nothing read here is cached between calls.
    UserConfigLoader configLoader = new UserConfigLoader(this.sqlAccess);
    return configLoader.getUserConfigurations(userName, applicationName, configName, configType);
  }

  @Override
  public void deleteConfiguration(XcgKeyObj xcgKeyObj) throws ComoException {
    UserConfigEraser configEraser = new UserConfigEraser(this.sqlAccess);
    configEraser.deleteUserConfig(xcgKeyObj);
  }

  @Override
  public XcgKeyObj[] getUserAndGlobalConfigurations(
      String strUser, String strDialogID, UserConfigTypeEnum dialogConfigType) throws ComoException {
    UserConfigLoader configLoader = new UserConfigLoader(this.sqlAccess);
    return configLoader.getConfigDataUserAndGlobal(strUser, strDialogID, dialogConfigType);
  }

  @Override
  public XcgData updateConfiguration(XcgData userconfig) throws ComoException {
    UserConfigUpdater configUpdater = new UserConfigUpdater(this.sqlAccess);
    
    String username = userconfig.getXcgusrc();
    // The object, name and type strings are each converted through the matching getEnum before
    // they reach setUserConfig.
    UserConfigObjectNameEnum applicationName = UserConfigObjectNameEnum.getEnum(userconfig.getXcgobjc());
    UserConfigNameEnum configName = UserConfigNameEnum.getEnum(userconfig.getXcgbezc());
    UserConfigTypeEnum configType = UserConfigTypeEnum.getEnum(userconfig.getXcgtypc());
    byte[] blob = userconfig.getXcgxmlb();
    
    // The caller gets the XcgData returned by setUserConfig, not the object that was passed in.
    return configUpdater.setUserConfig(username, applicationName, configName, configType, blob);
  }

}
