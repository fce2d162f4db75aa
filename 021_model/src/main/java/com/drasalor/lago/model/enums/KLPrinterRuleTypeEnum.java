/*
 * Lists seven printer rule types coded 0 to 6 and turns a stored code back into its constant by
 * scanning a lazily cached copy of values().
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum <em>LAGONTRULETYPE_</em>
 * <p>
 *
 */
public enum KLPrinterRuleTypeEnum {

   RULETYPE_NONE((short) 0),
   RULETYPE_ABS_FROM_START((short) 1),
   RULETYPE_TO_START((short) 2),
   RULETYPE_REL_FROM_START((short) 3),
   RULETYPE_REL_FROM_END((short) 4),
   RULETYPE_TO_END((short) 5),
   RULETYPE_ABS_FROM_END((short) 6);

   public final short value;

   private KLPrinterRuleTypeEnum(final short value) {
      this.value = value;
   }

   private static KLPrinterRuleTypeEnum[] enums = null;

   public static KLPrinterRuleTypeEnum getEnum(final short value) {
      // Filled on the first lookup, so later calls avoid the array copy that values() makes.
      if (null == KLPrinterRuleTypeEnum.enums) {
         KLPrinterRuleTypeEnum.enums = KLPrinterRuleTypeEnum.values();
      }
      for (int i = 0; i < KLPrinterRuleTypeEnum.enums.length; i++) {
         if (KLPrinterRuleTypeEnum.enums[i].value == value) {
            return KLPrinterRuleTypeEnum.enums[i];
         }
      }
      // Codes outside 0 to 6 give null.
      return null;
   }
}
