/*
 * Names the fourteen texts of resource block 110 as enum constants. getId reads a constant's
 * CMText id by reflection and packs it with the block number into one int. The static block
 * registers the class with the resource manager when the enum is first used.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElementsRes.xml", id = 110)
public enum ElementsResId implements BlockTextId {
  @CMText(id = 1) DeletionStatusActive,
  @CMText(id = 2) DeletionStatusInactive,
  @CMText(id = 3) DeletionStatusDeleted,
  @CMText(id = 4) PosNumberTypeNone,
  @CMText(id = 5) PosNumberTypeAlpha,
  @CMText(id = 6) PosNumberTypeNumeric,
  @CMText(id = 7) PosNumberTypeAlphaNew,
  @CMText(id = 8) PosNumberTypeNumericNew,
  @CMText(id = 9) KindStandard,
  @CMText(id = 10) KindPage, 
  @CMText(id = 11) KindGroup,
  /**
   * Ids here run from 1 to 14 with no gaps and in declaration order, so ordinal() plus one equals
   * the text id in this enum only.
   */
  @CMText(id = 12) DeletionStatusReActiveUnplaceCmps,
  @CMText(id = 13) ElementsTitle,
  @CMText(id = 14) AssignedElements;
  
  static {
    CMResourceMgr.getInstance().init(ElementsResId.class);

  }

  @Override
  public int getId() {

    int localId = 0;

    try {
      CMText annotation = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      localId = annotation.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }

    // resource block id in the high bits, text id in the low 16 bits
    return 0x6e0000 | (localId & 0x0ffff);
  }
}
