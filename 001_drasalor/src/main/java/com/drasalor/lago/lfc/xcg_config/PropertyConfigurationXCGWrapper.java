package com.drasalor.lago.lfc.xcg_config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Public variant that stores global configurations under GLOBAL_USER. It offers maps keyed by
 * database key or by display name.
 */
public class PropertyConfigurationXCGWrapper {

  /**
   * User name written for global configurations. isGlobalCheck also treats a null or empty user as
   * global, so records saved with an empty user still load as global.
   */
  public final static String GLOBAL_USER = "9c70933aff6b2a6d08c687a6cbb6b765";

  /** id of currently active dialog */
  private String strDialogID;
  private IUserConfigDataProvider oUserConfigClientMgr;
  private IDataSetLoader oDAOMgr;
  private String userName;
  private final Locale locale;

  public PropertyConfigurationXCGWrapper(String strDialogID, String userName, Locale locale, IDataSetLoader dataSetLoader, IUserConfigDataProvider userConfigDataProvider) {
    this.strDialogID = strDialogID;
    oDAOMgr = dataSetLoader;
    oUserConfigClientMgr = userConfigDataProvider;
    this.userName = userName;
    this.locale = locale;
  }

  /**
   * check if a configuration with the given name exists
   * @param strConfigName is the name of the configuration
   * @return true, if a configuration with the given name exists
   * @throws ComoException
   */
  public boolean existsConfiguration(String strConfigName, boolean bGlobal) throws ComoException {
    return null != loadConfiguration(strConfigName, bGlobal);
  }

  /**
   * load a configuration with the given name
   * @param strConfigName is the name of the configuration
   * @return a configuration with the given name or null if no configuration with this name exists.
   * @throws ComoException
   */
  public ConfigXMLModel loadConfiguration(String strConfigName, boolean bGlobal) throws ComoException {
    Map<Integer, ConfigXMLModel> configurations = loadConfigurationList();
    // Name and global flag must both match, so a private and a global configuration with the same
    // name stay distinct. If several entries match, the first in HashMap order wins, and that
    // order is unspecified.
    return configurations.entrySet().stream().filter(entry -> entry.getValue().getName().equals(strConfigName) && entry.getValue().isGlobal() == bGlobal).map(Map.Entry::getValue).findFirst().orElse(null);
  }

  /**
   * load a configuration with the given key
   * @param iKey of the configuration
   * @return a configuration with the given key or null
   * if no configuration with this key exists.
   * @throws ComoException
   */
  public ConfigXMLModel loadConfiguration(int iKey) throws ComoException {
    // Returns null when no configuration has this key.
    return loadConfigurationList().get(iKey);
  }

  /**
   * load the list of all XML-Configurations 
   * for the specified user
   * @return List of the stored configuration data sets 
   * @throws ComoException
   */
  private List<XcgData> loadConfigurationListForSpecifiedUser(String strUser) throws ComoException {


    // Called once with GLOBAL_USER and once with the current user.
    XcgKeyObj[] arrDataKeys = oUserConfigClientMgr.getUserAndGlobalConfigurations(strUser, strDialogID, UserConfigTypeEnum.DIALOG_CONFIG_TYPE);

    // A null key array from the provider counts as no configurations, so loadAll always receives
    // an array.
    if(arrDataKeys == null){
      arrDataKeys = new XcgKeyObj[0];
    }

    XcgData[] oArrConfigData = oDAOMgr.loadAll(arrDataKeys, XcgData.class);
    List<XcgData> oListConfig = Arrays.asList(oArrConfigData);
    return oListConfig;
  }

  public Map<Integer,ConfigXMLModel> loadConfigurationList() throws ComoException {
    Map<Integer, ConfigXMLModel> oMapConfigurations = new HashMap<Integer, ConfigXMLModel>();

    List<XcgData> oList = new ArrayList<XcgData>();
    // first read global configurations
    oList.addAll(loadConfigurationListForSpecifiedUser(GLOBAL_USER));
    // then read private configurations
    oList.addAll(loadConfigurationListForSpecifiedUser(userName));

    // Keyed by database key, so a record returned by both lookups is kept once. A global and a
    // private configuration with the same name are both kept.
    for (XcgData oData : oList) {
      oMapConfigurations.put(
          oData.getXcgkeyi(),
          new ConfigXMLModel(
              oData.getXcgbezc(), 
              new String(oData.getXcgxmlb(), StandardCharsets.UTF_8),
              oData.getXcgkeyi(),
              PropertyConfigurationModelWrapper.isGlobalCheck(oData.getXcgusrc())
              )
          );
    }
    return oMapConfigurations;
  }
  
  
  /**
   * Returns the configurations, using as key of the HashMap the display-name of this Configuration.
   *@return a Map, whose keys are the display names, and the values are the actual {@link ConfigXMLModel}; the name of the 
   *configmodel might be different from the display-name, because the display name might have a suffix appended: {@code ConfigurableDialog_NameExtensionGlobal}
   */
  public Map<String, ConfigXMLModel> loadConfigurationListNameKey() throws ComoException {
    Map<String, ConfigXMLModel> configurations = new HashMap<String, ConfigXMLModel>();
    ConfigXMLModel oConfigModel;//to map the Config model to readable names
    

    List<XcgData> xcgList = new ArrayList<XcgData>();
    // first read global configurations
    xcgList.addAll(loadConfigurationListForSpecifiedUser(GLOBAL_USER));
    // then read private configurations
    xcgList.addAll(loadConfigurationListForSpecifiedUser(userName));

    for (XcgData oData : xcgList) {
      oConfigModel = new ConfigXMLModel(oData.getXcgbezc(), 
          new String(oData.getXcgxmlb(), StandardCharsets.UTF_8),
          oData.getXcgkeyi(),
          PropertyConfigurationModelWrapper.isGlobalCheck(oData.getXcgusrc())
         );
      // A later record with the same display name replaces an earlier one. Private configurations
      // are read second, so they win. Global ones carry the suffix and usually do not collide.
      configurations.put(
          PropertyConfigurationModelWrapper.getDisplayNameFromModel(oConfigModel, locale),
          oConfigModel
          );
    }
    
    return configurations;
  }

  /**
   * save the configuration to the DB (create or update)
   * @param  oModel is the XML configuration model
   * @throws ComoException
   */
  public void saveConfiguration(ConfigXMLModel oModel) throws ComoException, NullPointerException {
    // A null model is ignored without error.
    if (null != oModel) {
      XcgData oData = new XcgData();
      oData.setXcgkeyi(oModel.getKey());
      oData.setXcgtypc(UserConfigTypeEnum.DIALOG_CONFIG_TYPE.value);
      oData.setXcgbezc(oModel.getName());
      // Global models are saved under GLOBAL_USER, which isGlobalCheck recognises on load.
      oData.setXcgusrc(PropertyConfigurationModelWrapper.getUserNameFromModel(oModel, userName));
      // The raw dialog id is stored as the object name, the same value passed to
      // getUserAndGlobalConfigurations when loading.
      oData.setXcgobjc(strDialogID);
      // UTF-8 matches the decoding in loadConfigurationList.
      oData.setXcgxmlb(oModel.getXML().getBytes(StandardCharsets.UTF_8));
      oUserConfigClientMgr.updateConfiguration(oData);
    }
  }

  /**
   * delete the configuration from the DB
   * @param  oModel is the XML configuration model
   * @throws ComoException
   */
  public void deleteConfiguration(ConfigXMLModel oModel) throws ComoException {
    // A null model is ignored.
    if (null != oModel) {
      deleteConfiguration(oModel.getKey());
    }
  }

  /**
   * delete the configuration from the DB
   * @param  iKey of the configuration
   */
  public void deleteConfiguration(int iKey) throws ComoException {
    oUserConfigClientMgr.deleteConfiguration(new XcgKeyObj(iKey));
  }

}
