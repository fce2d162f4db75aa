/*
 * Wraps the catalog variant object type code as its single constant.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum IozTypeEnum {
   CATALOG_VARIANT(LagoDbObjType.DBOBJTYPE_KAV);

   public final short value;

   private IozTypeEnum(final LagoDbObjType obj) {
      value = obj.value;
   }

   public static IozTypeEnum getEnum(final short v) {
      // findAny().get() throws NoSuchElementException for any other code.
      return Arrays.stream(IozTypeEnum.values()).filter(o -> o.value == v).findAny().get();
   }
}
