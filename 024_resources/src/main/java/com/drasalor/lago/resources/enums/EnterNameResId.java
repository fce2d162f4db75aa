/*
 * Maps the four texts of resource block 112 to enum constants. getId reads each constant's CMText
 * id by reflection and puts the block number above it, and the static block registers the class
 * with the resource manager on first use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EnterNameRes.xml", id = 112)
public enum EnterNameResId implements BlockTextId {
  @CMText(id = 1) NameId,
  @CMText(id = 2) NotUnique,
  @CMText(id = 3) DefltTitle, 
  @CMText(id = 4) DefaultMsg;

  static {
    CMResourceMgr.getInstance().init(EnterNameResId.class);

  }

  /**
   * Example: DefaultMsg, id 4, yields 0x700004; 0x70 is the block id 112.
   */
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
    return 0x700000 | (localId & 0x0ffff);
  }
}
