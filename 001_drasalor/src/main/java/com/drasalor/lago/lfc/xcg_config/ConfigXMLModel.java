package com.drasalor.lago.lfc.xcg_config;

/**
 * xcFramework Model class for a XML configuration of xcConfigurableDialog.
 * 
 */
public class ConfigXMLModel {
  
  // user defined name of the XML configuration
  private String strName;
  // XML string of the configuration
  private String strXML;
  // key of the XML configuration in data base
  private int iKey;
  //flag: true if this is a global config
  private boolean bGlobal = false;
  
  /**
   * constructor of ConfigXMLModel
   * @param strName user defined name of the XML configuration
   * @param strXML XML string of the configuration
   * @param iKey key of the XML configuration in data base
   * @param bGlobal true if this is a global configuration
   */
  public ConfigXMLModel(String strName, String strXML, int iKey, boolean bGlobal) {
    // Values are stored as passed, with no null checks. A null name or XML only fails later, when
    // it is used.
    this.strName = strName;
    this.strXML = strXML;
    this.iKey = iKey;
    this.bGlobal = bGlobal;
  }
  
  /**
   * @return user defined name of the XML configuration
   */
  public String getName() {
    return strName;
  }

  /**
   * set name
   * @param strName
   */
  public void setName(String strName) {
    this.strName = strName;
  }

  /**
   * get XML string of the configuration
   * @return XML string of the configuration
   */
  public String getXML() {
    return strXML;
  }

  /**
   * set XML
   * @param strXML
   */
  public void setXML(String strXML) {
    this.strXML = strXML;
  }

  /**
   * get key of the XML configuration in data base
   * @return key of the XML configuration in data base
   */
  public int getKey() {
    return iKey;
  }

  /**
   * set key
   * @param iKey
   */
  public void setKey(int iKey) {
    // Changing the key also changes which models this one is equal to.
    this.iKey = iKey;
  }

  /**
   * get flag whether this is a global configuration or not
   * @return true for gloabl, otherwise false
   */
  public boolean isGlobal() {
    return bGlobal;
  }

  /**
   * set flag whether this is a global configuration or not
   * @param bGlobal
   */
  public void setGlobal(boolean bGlobal) {
    this.bGlobal = bGlobal;
  }
  
  // two models are equal if they have the same key
  @Override
  public boolean equals(Object oModel) {
    // Equality depends only on the database key. Name, XML and global flag are ignored, so two
    // models with the same key but different names are equal.
    return (null != oModel)
        && (oModel instanceof ConfigXMLModel)
        && (((ConfigXMLModel)oModel).getKey() == this.getKey());
  }
  
}
