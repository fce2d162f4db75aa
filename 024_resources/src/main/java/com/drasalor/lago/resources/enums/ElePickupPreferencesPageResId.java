/*
 * Maps the two texts of resource block 103 to enum constants, and getId packs each into one int
 * with the block number in the upper bits. The class is handed to the resource manager when the
 * enum is first used.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElePickupPreferencesPageRes.xml", id = 103)
public enum ElePickupPreferencesPageResId implements BlockTextId {
  @CMText(id = 1) ArticleKey, 
  @CMText(id = 2) Fields;

  static {
    CMResourceMgr.getInstance().init(ElePickupPreferencesPageResId.class);

  }

  /**
   * Fields has text id 2 and yields 0x670002; 0x67 equals the block id 103.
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
    return 0x670000 | (localId & 0x0ffff);
  }
}
