/*
 * Maps short type codes to tag assignment kinds, each built from a LagoDbObjType whose code it
 * copies, and getEnum scans the constants to turn a stored code back into a constant.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum LAGOTAGITEMTYPE_.
 * <p>
 *
 * @see Tag assignment type
 *      <p>
 *
 */
public enum GenericTagAssignmentTypeEnum {

   TYPE_ART(LagoDbObjType.DBOBJTYPE_ART), TYPE_BLD(LagoDbObjType.DBOBJTYPE_BLD);

   public final LagoDbObjType type;
   public final short value;

   /**
    * Copies the type's code into value once, so lookups compare shorts directly.
    */
   private GenericTagAssignmentTypeEnum(final LagoDbObjType type) {
      this.type = type;
      value = type.value;
   }

   public short value() {
      return type.value;
   }

   private static GenericTagAssignmentTypeEnum[] enums = null;

   public static GenericTagAssignmentTypeEnum getEnum(final short value) {
      if (null == GenericTagAssignmentTypeEnum.enums) {
         GenericTagAssignmentTypeEnum.enums = GenericTagAssignmentTypeEnum.values();
      }
      for (int i = 0; i < GenericTagAssignmentTypeEnum.enums.length; i++) {
         if (GenericTagAssignmentTypeEnum.enums[i].value == value) {
            return GenericTagAssignmentTypeEnum.enums[i];
         }
      }
      // Unknown codes yield null rather than an exception.
      return null;
   }
}
