/*
 * Validation steps in process order, each with an int code from 0 to 5 that getEnum maps back to
 * its constant.
 */
package com.drasalor.webservices.common.lfc.monitoring.validation;

public enum LWSValidationStepsEnum {

  // # Ordered by process order.
  VALIDATE_GENERAL_SETTINGS(0),
  PING_DB(1),
  PING_LFS_EXTERNAL(2),
  PING_REMOTE_DB(3),
  CHECK_DB_CONNECTION(4),
  CHECK_LFS_CONNECTION(5);
  
  public final int        value;
  private static LWSValidationStepsEnum[] enums = null;
  
  private LWSValidationStepsEnum(int value) {
     this.value = value;
  }

  /**
   * Linear search over a lazily cached values() array; an unknown code returns null.
   */
  public static LWSValidationStepsEnum getEnum(int value) {
    if(null == enums) {
      enums = LWSValidationStepsEnum.values();
    }
    for (int i = 0; i < enums.length; i++) {
       if (enums[i].value == value) {
         return enums[i];
       }
    }
    return null;
  }

}
