/*
 * Maps the three texts of resource block 102 to enum constants and turns each into one packed int
 * id in getId. The static block passes the class to the resource manager on first use of the enum.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EleLayoutViewRes.xml", id = 102)
public enum EleLayoutViewResId implements BlockTextId {
  @CMText(id = 1) ViewTitle,
  @CMText(id = 2) CatTypeLabel,
  @CMText(id = 3) DocTempalteLabel;

  static {
    CMResourceMgr.getInstance().init(EleLayoutViewResId.class);

  }

  /**
   * Example: DocTempalteLabel has text id 3, so getId returns 0x660003; 0x66 is 102, the block id
   * in the annotation above.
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
    return 0x660000 | (localId & 0x0ffff);
  }
}
