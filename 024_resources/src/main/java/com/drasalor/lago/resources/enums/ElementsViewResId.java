/*
 * Maps the six texts of resource block 111 to enum constants. getId packs each constant's CMText
 * id below the block number, and the static block registers the class with the resource manager on
 * first use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElementsViewRes.xml", id = 111)
public enum ElementsViewResId implements BlockTextId {
  @CMText(id = 1) ViewTitle,
  @CMText(id = 2) Searching,
  @CMText(id = 3) NoElements,
  @CMText(id = 4) ElementsFound,
  @CMText(id = 5) FindSimilarElementsOperation,
  @CMText(id = 6) NoSimilarElementsFound;

  static {
    CMResourceMgr.getInstance().init(ElementsViewResId.class);

  }

  /**
   * Example: NoSimilarElementsFound, id 6, yields 0x6f0006; 0x6f is 111, the block id above.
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
    return 0x6f0000 | (localId & 0x0ffff);
  }
}
