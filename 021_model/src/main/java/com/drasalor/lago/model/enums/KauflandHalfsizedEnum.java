package com.drasalor.lago.model.enums;

/**
 * Models the enum TABBoolean (BOOLean::eInt), which can have values 0, 1 (constants FormatFullSize/HalfSize in lag_api.h).
 * <p>
 *
 * @see KauflandSGAdditionalData
 *      <p>
 *
 */
public enum KauflandHalfsizedEnum {

   /**
    * Codes are ints 0 and 1, unlike the short codes of sibling enums.
    */
   Format_FullSized(0), Format_HalfSized(1);

   public final int value;

   private KauflandHalfsizedEnum(final int value) {
      this.value = value;
   }

   private static KauflandHalfsizedEnum[] enums = null;

   /**
    * Any code other than 0 or 1 returns null.
    */
   public static KauflandHalfsizedEnum getEnum(final int value) {
      if (null == KauflandHalfsizedEnum.enums) {
         KauflandHalfsizedEnum.enums = KauflandHalfsizedEnum.values();
      }
      for (int i = 0; i < KauflandHalfsizedEnum.enums.length; i++) {
         if (KauflandHalfsizedEnum.enums[i].value == value) {
            return KauflandHalfsizedEnum.enums[i];
         }
      }
      return null;
   }

}
