/*
 * Maps five master kinds, coded 1 to 5, to and from their short values, and getEnum returns null
 * for any other code such as 0.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum HIRMASTERTYPE_
 * <p>
 * @see CustomHierarchy
 * <p>
 */
public enum HirMasterTypeEnum {

   MASTER_CATALOG((short) 1),
   MASTER_VGB((short) 2),
   MASTER_CATTYPE((short) 3),
   MASTER_GLOBAL((short) 4),
   MASTER_CLUSTER((short) 5);

   public final short value;

   HirMasterTypeEnum(final short value) {
      this.value = value;
   }

   private static HirMasterTypeEnum[] enums = null;

   public static HirMasterTypeEnum getEnum(final short value) {
      // Caches values() on first use, so later lookups skip the array copy.
      if (null == HirMasterTypeEnum.enums) {
         HirMasterTypeEnum.enums = HirMasterTypeEnum.values();
      }
      for (int i = 0; i < HirMasterTypeEnum.enums.length; i++) {
         if (HirMasterTypeEnum.enums[i].value == value) {
            return HirMasterTypeEnum.enums[i];
         }
      }
      return null;
   }

}
