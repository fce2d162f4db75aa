/*
 * Holds five catalog lock states coded 0 to 4 with two lookups. getEnum gives the constant or
 * null, and getStatusName builds on it to give a printable name.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum KATSPES_.
 * <p>
 *
 * @see KatalogJobState
 *      <p>
 *
 */
public enum KatspesEnum {

   CAT_LOCK_INWORK((short) 0), CAT_LOCK_CLOSED((short) 1), CAT_LOCK_DONE((short) 2), CAT_LOCK_PLANNING((short) 3), CAT_LOCK_ARCHIVED((short) 4);

   public final short value;

   private KatspesEnum(final short value) {
      this.value = value;
   }

   private static KatspesEnum[] enums = null;

   public static KatspesEnum getEnum(final short value) {
      if (null == KatspesEnum.enums) {
         KatspesEnum.enums = KatspesEnum.values();
      }
      for (int i = 0; i < KatspesEnum.enums.length; i++) {
         if (KatspesEnum.enums[i].value == value) {
            return KatspesEnum.enums[i];
         }
      }
      return null;
   }

   /**
    * Gives the constant name, so 2 gives CAT_LOCK_DONE and an unknown code such as 7 gives "?". It
    * never returns null.
    */
   public static String getStatusName(final short statusNo) {
      final KatspesEnum eNum = KatspesEnum.getEnum(statusNo);

      if (null != eNum) {
         return eNum.name();
      }

      return "?";
   }
}
