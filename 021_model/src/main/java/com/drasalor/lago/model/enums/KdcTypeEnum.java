/*
 * Wraps the document variant object type code as its only constant and resolves a code over a copy
 * of values() taken once at class initialization.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Models the enum KDCOBJTYPE_.
 * <p>
 *
 * @see DocumentVariant
 *      <p>
 *
 */
public enum KdcTypeEnum {

   DOCUMENT_VARIANT(LagoDbObjType.DBOBJTYPE_DVA.value);

   public final short value;

   private KdcTypeEnum(final short value) {
      this.value = value;
   }

   private static final KdcTypeEnum[] VALUES = KdcTypeEnum.values();

   public static KdcTypeEnum getEnum(final short value) {
      // Any other code throws NoSuchElementException.
      return Arrays.stream(KdcTypeEnum.VALUES).filter(e -> e.value == value).findFirst().get();
   }
}
