/*
 * Map key that names one configuration; the container uses it to find that configuration's
 * sections. Two keys are equal when their names match, and two null names also count as equal. The
 * hash combines the class name with the same name field that equals compares.
 */
package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

import com.drasalor.common.tools.misc.HashCodeUtil;

class ConfigKey implements IKey {
  private final String configName;

  ConfigKey(String configName) {
    this.configName = configName;
  }

  /**
   * @return the configName
   */
  String getConfigName() {
    return configName;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // The classes must match exactly, not through instanceof, so an object of a subclass never
    // equals a ConfigKey.
    if (obj.getClass() != this.getClass()) {
      return false;
    }
    ConfigKey key = (ConfigKey) obj;

    if (this.checkField(this.configName, key.configName))
      return true;

    return false;
  }

  /**
   * Null-safe comparison: true for two nulls or two equal strings, false when only one side is
   * null.
   */
  private boolean checkField(String obj1FieldValue, String obj2FieldValue) {
    if ((obj1FieldValue == null) && (obj2FieldValue == null)) {
      return true;
    }
    if ((obj1FieldValue != null) && (obj2FieldValue != null) && obj1FieldValue.equals(obj2FieldValue)) {
      return true;
    }

    return false;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int hashcode = 23;
    hashcode = HashCodeUtil.hash(hashcode, ConfigKey.class.getName());
    hashcode = HashCodeUtil.hash(hashcode, this.configName);
    return hashcode;
  }

}
