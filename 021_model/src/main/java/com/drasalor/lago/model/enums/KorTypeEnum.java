/*
 * Names three catalog object kinds, each built from a LagoDbObjType whose short code it copies,
 * and maps a stored code back to its constant, or to null if none matches.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum KORTYPE_.
 * <p>
 *
 * @see CatalogObjectRegistration
 *      <p>
 *
 */
public enum KorTypeEnum {

   DOCUMENT(LagoDbObjType.DBOBJTYPE_DVA), ELEMENT(LagoDbObjType.DBOBJTYPE_PRO), COMPONENT(LagoDbObjType.DBOBJTYPE_KOM);

   public final short value;

   private KorTypeEnum(final short value) {
      this.value = value;
   }

   private KorTypeEnum(final LagoDbObjType value) {
      this.value = value.value;
   }

   /**
    * Taken once, so lookups do not copy the constant array each time.
    */
   private static final KorTypeEnum[] VALUES = KorTypeEnum.values();

   public static KorTypeEnum getEnum(final short value) {
      for (final KorTypeEnum kind : KorTypeEnum.VALUES) {
         if (kind.value == value) {
            return kind;
         }
      }

      return null;
   }
}
