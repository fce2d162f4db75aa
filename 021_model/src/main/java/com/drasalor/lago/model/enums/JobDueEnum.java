/*
 * Holds five job due filters coded 0 to 4 and resolves a stored code by a linear scan over a
 * cached copy of values(), giving null for unknown codes.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum <em>Job Due Status.</em>.
 * <p>
 *
 * @see Job due in
 *      <p>
 *
 */
public enum JobDueEnum {

   ALL_JOBS((short) 0), CURRENT_OPEN_JOBS((short) 1), OVERDUE_JOBS((short) 2), JOBS_DUE_TODAY((short) 3), FUTURE_JOBS((short) 4);

   public final short value;

   private JobDueEnum(final short value) {
      this.value = value;
   }

   private static JobDueEnum[] enums = null;

   public static JobDueEnum getEnum(final short value) {
      if (null == JobDueEnum.enums) {
         // The cache is filled on the first lookup only.
         JobDueEnum.enums = JobDueEnum.values();
      }
      for (int i = 0; i < JobDueEnum.enums.length; i++) {
         if (JobDueEnum.enums[i].value == value) {
            return JobDueEnum.enums[i];
         }
      }
      return null;
   }

}
