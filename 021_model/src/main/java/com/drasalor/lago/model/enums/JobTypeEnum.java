/*
 * Maps the job types coded 0 and 1 to their constants through a switch, and any other code, such
 * as 2, yields null.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum AUFSTA_ .
 * <p>
 *
 * @see Job type
 *      <p>
 *
 */
public enum JobTypeEnum {

   DEFAULT((short) (0)), TEMPLATE((short) (1));

   public final short value;

   private JobTypeEnum(final short value) {
      this.value = value;
   }

   public static JobTypeEnum getEnum(final short value) {
      switch (value) {
         case 0:
            return JobTypeEnum.DEFAULT;
         case 1:
            return JobTypeEnum.TEMPLATE;
         default:
            return null;
      }
   }
}
