/*
 * Names the object kinds that version history can refer to, each carrying the short code of its
 * LagoDbObjType, and resolves a stored code back to its constant.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Models the enum WOBHISTYPE_
 * <p>
 * @see VersionHistory
 * <p>
 */
public enum HchTypeEnum {

   ARTICLE(LagoDbObjType.DBOBJTYPE_ART.value),
   ELEMENT(LagoDbObjType.DBOBJTYPE_PRO.value),
   PRICE(LagoDbObjType.DBOBJTYPE_PRS.value),
   ASSET(LagoDbObjType.DBOBJTYPE_BLD.value),
   ARTICLE_PROPERTY(LagoDbObjType.DBOBJTYPE_AFL.value),
   GENERIC_PROPERTY(LagoDbObjType.DBOBJTYPE_PFL.value),
   ASSET_PROPERTY(LagoDbObjType.DBOBJTYPE_BFL.value);

   public final short value;

   HchTypeEnum(final short value) {
      this.value = value;
   }

   private static HchTypeEnum[] enums = null;

   public static HchTypeEnum getEnum(final short value) {
      // Throws NoSuchElementException when no constant has the code.
      return Arrays.stream(HchTypeEnum.values()).filter(e -> e.value == value).findFirst().get();
   }

}
