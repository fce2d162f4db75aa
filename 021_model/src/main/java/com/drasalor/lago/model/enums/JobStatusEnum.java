/*
 * Holds job status codes 0 to 3, with two constants sharing code 0, and resolves a code through a
 * switch that returns null for anything else.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum <em>AUFSTAUSCOSMOS_.</em>
 * <p>
 *
 */
public enum JobStatusEnum {

   /** @deprecated use CMJobStateNone */
   @Deprecated
   CMJobStateTemplate((short) (0)), CMJobStateNone((short) (0)), CMJobStateNew((short) (1)), CMJobStateInWork((short) (2)), CMJobStateDone((short) (3));

   public final short value;

   private JobStatusEnum(final short value) {
      this.value = value;
   }

   public static JobStatusEnum getEnum(final short value) {
      switch (value) {
         case 0:
            // Code 0 always resolves to CMJobStateNone, never to the deprecated constant that has
            // the same value.
            return JobStatusEnum.CMJobStateNone;
         case 1:
            return JobStatusEnum.CMJobStateNew;
         case 2:
            return JobStatusEnum.CMJobStateInWork;
         case 3:
            return JobStatusEnum.CMJobStateDone;
         default:
            return null;
      }
   }
}
