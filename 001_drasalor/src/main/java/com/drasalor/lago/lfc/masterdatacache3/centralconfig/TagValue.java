package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

/**
 * TagKey value object class.
 */
class TagValue implements IValue {
  /**
   * May hold null, which getValue returns unchanged.
   */
  private final String value;

  /**
   * Used as HashMap value.
   */
  TagValue(String value) {
    this.value = value;
  }

  /**
   * @return the value
   */
  String getValue() {
    return value;
  }
}
