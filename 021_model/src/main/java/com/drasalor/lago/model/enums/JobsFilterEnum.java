package com.drasalor.lago.model.enums;

/**
 * Models the enum JobMenuFilter.
 * <p>
 *
 */
public enum JobsFilterEnum {

   MY_JOBS((short) 0),
   MY_CURRENT_OPEN_JOBS((short) 1),
   MY_JOBS_DUE_TODAY((short) 2),
   MY_OVERDUE_JOBS((short) 3),
   MY_OPEN_WOB_JOBS((short) 4),
   JOBS_SUBMITTED_BY_ME((short) 5),
   ALL_JOBS((short) 6),
   ALL_CURRENT_OPEN_JOBS((short) 7),
   ALL_DUE_JOB((short) 8),
   ALL_OVERDUE_JOBS((short) 9),
   ALL_OPEN_WOB_JOBS((short) 10),
   ALL_OVERDUE_WOB_JOBS((short) 11),
   ALL_CURRENT_JOB_WOB((short) 12),
   USER_DEFINED_FILTER((short) 13),
   MY_JOBS_CURRENT_JOB_WOB((short) 14),
   ALL_JOBS_CURRENT_JOB_WOB((short) 15),
   ALL_JOBS_ATTACHED_OBJECTS((short) 16),
   MY_JOBS_ATTACHED_OBJECTS((short) 17);

   public final short value;

   private JobsFilterEnum(final short value) {
      this.value = value;
   }

   private static JobsFilterEnum[] enums = null;

   /**
    * The cached copy of values() is shared with getEnumForString. Unlisted codes return null.
    */
   public static JobsFilterEnum getEnum(final short value) {
      if (null == JobsFilterEnum.enums) {
         JobsFilterEnum.enums = JobsFilterEnum.values();
      }
      for (int i = 0; i < JobsFilterEnum.enums.length; i++) {
         if (JobsFilterEnum.enums[i].value == value) {
            return JobsFilterEnum.enums[i];
         }
      }
      return null;
   }

   /**
    * Returns the matching enum for the given string representation.
    * <p>
    *
    * @param stringRepr
    * @return enum, if a matching enum could be found, <code>null</code> otherwise.
    */
   public static JobsFilterEnum getEnumForString(final String stringRepr) {
      if (null == JobsFilterEnum.enums) {
         JobsFilterEnum.enums = JobsFilterEnum.values();
      }
      for (int i = 0; i < JobsFilterEnum.enums.length; i++) {
         // toString() is the constant name unless overridden, so "ALL_JOBS" matches but "all_jobs"
         // does not. A null argument returns null.
         if (JobsFilterEnum.enums[i].toString().equals(stringRepr)) {
            return JobsFilterEnum.enums[i];
         }
      }
      return null;
   }

   /**
    * Checks whether the given filter is context sensitive, which means there are additional properties needed, next to the filter itself.
    * <p>
    *
    * @param jobFilter
    * @return <code>true</code> if filter context can be used, <code>false</code> otherwise.
    */
   public static boolean isContextSensitive(final JobsFilterEnum jobFilter) {
      if (jobFilter == null) {
         throw new IllegalArgumentException("The parameter jobFilter may not be null!");
      }
      // Every filter not listed falls through to false. This list must match the cases in
      // isContextObjectTypeValidForFilter.
      switch (jobFilter) {
         case ALL_OPEN_WOB_JOBS:
         case ALL_CURRENT_JOB_WOB:
         case MY_JOBS_CURRENT_JOB_WOB:
         case ALL_JOBS_CURRENT_JOB_WOB:
         case ALL_JOBS_ATTACHED_OBJECTS:
         case MY_JOBS_ATTACHED_OBJECTS:
            return true;
      }

      return false;
   }

   /**
    * Checks if the given lago object type is valid for the given job filter enum.
    * <p>
    *
    * @param jobFilter
    * @param type
    * @return <code>true</code> if object type is valid, <code>false</code> otherwise
    */
   public static boolean isContextObjectTypeValidForFilter(final JobsFilterEnum jobFilter, final LagoDbObjType type) {
      // Checked explicitly because a switch on a null enum throws NullPointerException.
      if (jobFilter == null) {
         throw new IllegalArgumentException("The parameter jobFilter may not be null!");
      }
      if (type == null) {
         throw new IllegalArgumentException("The parameter type may not be null!");
      }
      // Workflow filters accept any type that WorkflowObjType maps to a constant, current-job
      // filters accept only DBOBJTYPE_AUF, and attached-object filters accept every type. Filters
      // without context give false.
      switch (jobFilter) {
         case ALL_OPEN_WOB_JOBS:
         case ALL_CURRENT_JOB_WOB:
            return WorkflowObjType.getEnum(type) != null;
         case MY_JOBS_CURRENT_JOB_WOB:
         case ALL_JOBS_CURRENT_JOB_WOB:
            return type == LagoDbObjType.DBOBJTYPE_AUF;
         case ALL_JOBS_ATTACHED_OBJECTS:
         case MY_JOBS_ATTACHED_OBJECTS:
            return true;
      }
      return false;
   }
}
