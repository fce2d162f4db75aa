package com.drasalor.lago.lfc.xcg_config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

/**
 * Storage access for dialog configurations, addressed by XcgKeyObj keys. The lookup methods return
 * keys only; callers load the full XcgData records through IDataSetLoader. updateConfiguration
 * both creates and updates, and returns an XcgData.
 */
public interface IUserConfigDataProvider {

  /**
   * Get user configs by username, application name, config name and type
   * @param userName user key
   * @param applicationName application name
   * @param configName config name
   * @param configType config type
   * @return matching user configuration keys 
   * @throws ComoException 
   */
  public XcgKeyObj[] getConfigurations(String userName, UserConfigObjectNameEnum applicationName, UserConfigNameEnum configName, UserConfigTypeEnum configType) throws ComoException;

  /**
   * deletes the configuration given by the key object
   * @param xcgKeyObj
   * @throws ComoException
   */
  public void deleteConfiguration(XcgKeyObj xcgKeyObj) throws ComoException;

  /**
   * get the keys of the user and global configurations
   * @param user
   * @param dialogId
   * @param type
   * @return array of XcgKeyObj (Primary keys)
   * @throws ComoException 
   */
  public XcgKeyObj[] getUserAndGlobalConfigurations(String user, String dialogId, UserConfigTypeEnum type) throws ComoException;

  /**
   * update or create the passed configuration XcgData
   * @param userconfig is of type XcgData, which contains the UserConfiguration
   * @return the passed and updated UserConfiguration as XcgData Object
   * @throws ComoException
   */
  public XcgData updateConfiguration(XcgData userconfig) throws ComoException;

}
