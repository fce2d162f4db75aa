/*
 * Map key that names one tag by its config, section and tag name. The container uses it as the key
 * of the value map and as the entry in each section's tag list. All three names must match for
 * equality, with nulls matching only nulls. The hash combines the same three fields after a
 * class-name seed.
 */
package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

import com.drasalor.common.tools.misc.HashCodeUtil;

class TagKey implements IKey {
  private final String configName;
  private final String sectionName;
  private final String tagName;

  /**
   * Used as HashMap key.
   */
  TagKey(String configName, String sectionName, String tagName) {
    // No name is checked for null; null names are accepted and equal only other nulls in the same
    // position.
    this.configName = configName;
    this.sectionName = sectionName;
    this.tagName = tagName;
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

  /**
   * @return the tagName
   */
  String getTagName() {
    return tagName;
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
    // The classes must match exactly, so a TagKey never equals a SectionKey or a ConfigKey built
    // from the same names.
    if (obj.getClass() != this.getClass()) {
      return false;
    }
    TagKey key = (TagKey) obj;

    // Example: (A, S, T) equals (A, S, T) but differs from (A, S2, T), so the same tag name in two
    // sections keeps two separate values.
    if (this.checkField(this.configName, key.configName) &&
        this.checkField(this.sectionName, key.sectionName) &&
        this.checkField(this.tagName, key.tagName))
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
    // Seeds with the ConfigKey class name, then folds in the three fields that equals compares, in
    // the same order.
    int hashcode = 23;
    hashcode = HashCodeUtil.hash(hashcode, ConfigKey.class.getName());
    hashcode = HashCodeUtil.hash(hashcode, this.configName);
    hashcode = HashCodeUtil.hash(hashcode, this.sectionName);
    hashcode = HashCodeUtil.hash(hashcode, this.tagName);
    return hashcode;
  }
}
