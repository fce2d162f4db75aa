package com.drasalor.lago.lfc.xcg_config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.managers.UserConfigMgr;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-private variant that stores global configurations under an empty user name and keys
 * loaded configurations by their name.
 */
class PropertyConfigurationXCG {

  /** id of currently active dialog */
  private String strDialogID;
  private IUserConfigDataProvider oUserConfigClientMgr;
  private IDataSetLoader oDAOMgr;
  private String userName;

  PropertyConfigurationXCG(String strDialogID, String userName, IDataSetLoader loader, IUserConfigDataProvider userConfigDataProvider) {
    this.strDialogID = strDialogID;
    oDAOMgr = loader;
    oUserConfigClientMgr = userConfigDataProvider;
    this.userName = userName;
  }

  /**
   * check if a configuration with the given name exists
   * @param strConfigName is the name of the configuration
   * @return true, if a configuration with the given name exists
   * @throws ComoException
   * @throws UnsupportedEncodingException 
   */
  boolean existsConfiguration(String strConfigName, boolean bGlobal) throws ComoException, UnsupportedEncodingException {
    return null != loadConfiguration(strConfigName, bGlobal);
  }
  
  /**
   * load a configuration with the given name
   * @param strConfigName is the name of the configuration
   * @return a configuration with the given name or null if no configuration with this name exists.
   * @throws ComoException
   * @throws UnsupportedEncodingException 
   */
  ConfigXMLModel loadConfiguration(String strConfigName, boolean bGlobal) throws ComoException, UnsupportedEncodingException {
    // Reloads all global and private configurations on every call and looks up the result by name.
    return loadConfigurationList().get(strConfigName);
  }

  /**
   * load the list of all XML-Configurations for the given user
   * @return List of the stored configuration data sets 
   * @throws ComoException
   * @throws UnsupportedEncodingException 
   */
  private List<XcgData> loadConfigurationListForUser(String strUser) throws ComoException, UnsupportedEncodingException {
    
    // An empty user string fetches the global configurations. The object name is built from the
    // dialog id in the same way as on save, so saved records are found again.
    XcgKeyObj[] arrDataKeys = oUserConfigClientMgr.getConfigurations(strUser, UserConfigObjectNameEnum.createDialogConfigName(strDialogID), UserConfigNameEnum.NONE, UserConfigTypeEnum.DIALOG_CONFIG_TYPE);
    
    XcgData[] oArrConfigData = oDAOMgr.loadAll(arrDataKeys, XcgData.class);
    // Arrays.asList gives a fixed-size list. Callers only copy it with addAll.
    List<XcgData> oListConfig = Arrays.asList(oArrConfigData);
    return oListConfig;
  }
  
  Map<String,ConfigXMLModel> loadConfigurationList() throws ComoException, UnsupportedEncodingException {
    Map<String, ConfigXMLModel> oMapConfigurations = new HashMap<String, ConfigXMLModel>();
    
    // Globals are read first and private ones second. Because the map is keyed by name, a private
    // configuration replaces a global one with the same name.
    List<XcgData> oList = new ArrayList<XcgData>();
    // first read global configurations
    oList.addAll(loadConfigurationListForUser(""));
    // then read private configurations
    oList.addAll(loadConfigurationListForUser(userName));
    
    for (XcgData oData : oList) {
      // A record counts as global when its user is null or empty, matching the empty user written
      // on save. XML bytes are decoded as UTF-8, the same encoding used by saveConfiguration.
      oMapConfigurations.put(
          oData.getXcgbezc(),
              new ConfigXMLModel(
                  oData.getXcgbezc(), 
                  new String(oData.getXcgxmlb(), StandardCharsets.UTF_8),
                  oData.getXcgkeyi(),
                  (null == oData.getXcgusrc()) || (0 == oData.getXcgusrc().length())
          )
      );
    }
    return oMapConfigurations;
  }

  /**
   * save the configuration to the DB (create or update)
   * @param  oModel is the XML configuration model
   * @throws ComoException
   */
  void saveConfiguration(ConfigXMLModel oModel) throws ComoException, NullPointerException {
    XcgData oData = new XcgData();
    oData.setXcgkeyi(oModel.getKey());
    oData.setXcgtypc(UserConfigTypeEnum.DIALOG_CONFIG_TYPE.value);
    oData.setXcgbezc(oModel.getName());
    // Global models are saved with an empty user so they load back as global.
    oData.setXcgusrc(getUserNameFromModel(oModel));
    oData.setXcgobjc(UserConfigObjectNameEnum.createDialogConfigName(strDialogID).value);
    // A null XML throws NullPointerException, as the throws clause declares.
    oData.setXcgxmlb(oModel.getXML().getBytes( StandardCharsets.UTF_8));
    
    oUserConfigClientMgr.updateConfiguration(oData);
  }
  
  /**
   * delete the configuration from the DB
   * @param  oModel is the XML configuration model
   * @throws ComoException
   */
  void deleteConfiguration(ConfigXMLModel oModel) throws ComoException, UnsupportedEncodingException {
    // A null model is ignored.
    if (null != oModel) {
      oUserConfigClientMgr.deleteConfiguration(new XcgKeyObj(oModel.getKey()));
    }
  }

  /**
   * Gets the user name from model.
   *
   * @param oModel the model
   * @return the user name from model
   */
  private String getUserNameFromModel(ConfigXMLModel oModel) {
    // save global config with empty user
    return oModel.isGlobal() ? "" : userName;
  }
}
