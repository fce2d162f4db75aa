/*
 * Maps three document content kinds to fixed uppercase strings and back. getEnum matches by exact,
 * case-sensitive equality over a lazily cached copy of values().
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum KAUFLANDDOCCONTENTTPE_<br>
 * Values are the respective Strings defined in lag_api.h.
 * <p>
 *
 * @see KauflandSGAdditionalData
 *      <p>
 *
 */
public enum KauflandDocumentContentKindEnum {

   DOC_CONTENT_PROMOTION("PROMOTION"), DOC_CONTENT_NONALLOCATED("NONALLOCATED"), DOC_CONTENT_EDITORIAL("EDITORIAL");

   public final String value;

   private KauflandDocumentContentKindEnum(final String value) {
      this.value = value;
   }

   private static KauflandDocumentContentKindEnum[] enums = null;

   public static KauflandDocumentContentKindEnum getEnum(final String value) {
      if (null == KauflandDocumentContentKindEnum.enums) {
         KauflandDocumentContentKindEnum.enums = KauflandDocumentContentKindEnum.values();
      }
      for (int i = 0; i < KauflandDocumentContentKindEnum.enums.length; i++) {
         // The constant's string is the receiver of equals, so a null argument matches nothing and
         // the method returns null. Lower-case "promotion" also finds nothing.
         if (KauflandDocumentContentKindEnum.enums[i].value.equals(value)) {
            return KauflandDocumentContentKindEnum.enums[i];
         }
      }
      return null;
   }

}
