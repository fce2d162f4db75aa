/*
 * Maps job condition codes 0 and 1 to their constants with a switch and returns null for any other
 * code instead of throwing.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum AUFCON_.
 * <p>
 *
 * @see job condition
 *      <p>
 *
 */
public enum JobConditionEnum {

   NONE((short) (0)),
   DOCUMENT_CHANGE((short) (1));

   public final short value;

   private JobConditionEnum(final short value) {
      this.value = value;
   }

   public static JobConditionEnum getEnum(final short value) {
      switch (value) {
         case 0:
            return JobConditionEnum.NONE;
         case 1:
            return JobConditionEnum.DOCUMENT_CHANGE;
         default:
            return null;
      }
   }

}
