/*
 * Map key that names one section within one configuration. The container stores it in a config's
 * section list and also uses it as the key to that section's tag list. Equality needs both names
 * to match, with null matching only null. The hash folds in the same two fields after a class-name
 * seed.
 */
package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

import com.drasalor.common.tools.misc.HashCodeUtil;

class SectionKey implements IKey {
  private final String configName;
  private final String sectionName;

  /**
   * Used as HashMap key.
   */
  SectionKey(String configName, String sectionName) {
    this.configName = configName;
    this.sectionName = sectionName;
  }

  /**
   * @return the configName
   */
  String getConfigName() {
    return configName;
  }

  /**
   * @return the sectionName
   */
  String getSectionName() {
    return sectionName;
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
    // The classes must match exactly, so a SectionKey never equals a key of another class, even
    // though its hash starts from the same class-name seed as ConfigKey.
    if (obj.getClass() != this.getClass()) {
      return false;
    }
    SectionKey key = (SectionKey) obj;

    // Example: (A, S) equals (A, S) but not (B, S), so the same section name under two configs
    // gives two distinct keys with separate tag lists.
    if (this.checkField(this.configName, key.configName) &&
        this.checkField(this.sectionName, key.sectionName))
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
    // Seeds with the ConfigKey class name, then folds in the two fields that equals compares.
    int hashcode = 23;
    hashcode = HashCodeUtil.hash(hashcode, ConfigKey.class.getName());
    hashcode = HashCodeUtil.hash(hashcode, this.configName);
    hashcode = HashCodeUtil.hash(hashcode, this.sectionName);
    return hashcode;
  }
}
