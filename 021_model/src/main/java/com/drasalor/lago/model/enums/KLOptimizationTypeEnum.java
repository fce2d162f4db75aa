/*
 * Holds the optimization modes NONE, AUTO and MANUAL, coded 0 to 2 and narrowed from int to short.
 * getEnum scans values() and returns null for other codes.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum <em>KLOPTIMIZINGTYPE_</em>
 * <p>
 *
 */
public enum KLOptimizationTypeEnum {
   NONE(0), AUTO(1), MANUAL(2);

   public final short value;

   private KLOptimizationTypeEnum(final int value) {
      this.value = (short) value;
   }

   public static KLOptimizationTypeEnum getEnum(final short value) {
      for (final KLOptimizationTypeEnum c : KLOptimizationTypeEnum.values()) {
         if (c.value == value) {
            return c;
         }
      }
      return null;
   }
}
