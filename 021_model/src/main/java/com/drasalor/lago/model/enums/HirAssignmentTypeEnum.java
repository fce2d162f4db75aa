/*
 * Lists assignment kinds stored as short codes, and getEnum turns a stored code back into its
 * constant. The codes are sparse, so they cannot serve as array indexes.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum HIRASGNTYPE_
 * <p>
 * @see userGroup
 * <p>
 */
public enum HirAssignmentTypeEnum {

   ASSIGNMENT_ELEMENTLAYOUT((short) 4),
   ASSIGNMENT_PROPTYPECATEG((short) 7),
   ASSIGNMENT_LEXICONTEXT((short) 8),
   ASSIGNMENT_ADVERTISINGCIRCLE((short) 9),
   ASSIGNMENT_PAGELAYOUT((short) 10),
   ASSIGNMENT_FOLDER_TO_WORKGROUP((short) 11),
   ASSIGNMENT_USER_FOLDER_MARKING((short) 12),
   ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION((short) 14),
   ASSIGNMENT_MEDIA_HIERARCHY((short) 15),
   ASSIGNMENT_DOCUMENT_TEMPLATE((short) 17),
   ASSIGNMENT_ROLES_FOLDER((short) 18),
   ASSIGNMENT_ELEMENTTYPE_PROPTYPECATEG((short) 23),
   ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER((short) 25);

   public final short value;

   HirAssignmentTypeEnum(final short value) {
      this.value = value;
   }

   private static HirAssignmentTypeEnum[] enums = null;

   public static HirAssignmentTypeEnum getEnum(final short value) {
      // The first call fills the cache from values(), which returns a new array on each call, and
      // later calls reuse it.
      if (null == HirAssignmentTypeEnum.enums) {
         HirAssignmentTypeEnum.enums = HirAssignmentTypeEnum.values();
      }
      for (int i = 0; i < HirAssignmentTypeEnum.enums.length; i++) {
         if (HirAssignmentTypeEnum.enums[i].value == value) {
            return HirAssignmentTypeEnum.enums[i];
         }
      }
      // Codes with no constant, such as 5 or 13, give null.
      return null;
   }
}
