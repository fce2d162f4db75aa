/*
 * Holds three extent order modes coded 0 to 2, stored as shorts from int arguments, and resolves a
 * code by scanning values(), returning null if none matches.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum <em>LAGO_KLINTERVALLORDERTYPE</em>
 * <p>
 *
 */
public enum KLExtentOrderEnum {
   ORDER_ASCENDING(0), ORDER_DESCENDING(1), ORDER_USER_DEFINED(2);

   public short value;

   private KLExtentOrderEnum(final int value) {
      this.value = (short) value;
   }

   public static KLExtentOrderEnum getEnum(final short value) {
      for (final KLExtentOrderEnum c : KLExtentOrderEnum.values()) {
         if (c.value == value) {
            return c;
         }
      }
      return null;
   }
}
