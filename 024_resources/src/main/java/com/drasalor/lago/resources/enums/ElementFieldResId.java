/*
 * Holds the single text of resource block 106 as an enum constant; getId packs its text id under
 * the block number, and the static block registers the class with the resource manager on first
 * use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElementFieldRes.xml", id = 106)
public enum ElementFieldResId implements BlockTextId {
  @CMText(id = 1) ElementFieldList;

  static {
    CMResourceMgr.getInstance().init(ElementFieldResId.class);

  }

  /**
   * ElementFieldList, id 1, yields 0x6a0001; 0x6a is 106, matching the block id.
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
    return 0x6a0000 | (localId & 0x0ffff);
  }
}
