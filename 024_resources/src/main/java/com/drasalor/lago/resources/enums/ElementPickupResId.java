/*
 * Maps the twenty texts of resource block 108 to enum constants with ids 1 to 20. getId looks up a
 * constant's own field, takes the id from its CMText annotation and places the block number in the
 * upper bits. The static block registers the enum with the resource manager when the class is
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElementPickupRes.xml", id = 108)
public enum ElementPickupResId implements BlockTextId {
  @CMText(id = 1) StandardMessage,
  @CMText(id = 2) Title, 
  @CMText(id = 3) LabelSourceCatalogs, 
  @CMText(id = 4) LabelUpdate, 
  @CMText(id = 5) LabelSelectedArticles, 
  @CMText(id = 6) LabelAllArticles, 
  @CMText(id = 7) LabelCopyComponents, 
  @CMText(id = 8) LabelCopyComponents_None, 
  @CMText(id = 9) LabelCopyComponents_All, 
  @CMText(id = 10) LabelCopyComponents_OnlyPlaced,
  @CMText(id = 11) LabelGroupElements,
  @CMText(id = 12) LabelCopyGroupElements_CheckBox,
  @CMText(id = 13) CatsAll,
  @CMText(id = 14) CatsAllInWork,
  @CMText(id = 15) CatsAllDone,
  @CMText(id = 16) CatsAllClosed,
  @CMText(id = 17) CatsAllDoneAndClosed,
  @CMText(id = 18) CatsAllDoneAndInWork,
  @CMText(id = 19) CatsAllAssigned,
  @CMText(id = 20) CatMaster;

  static {
    CMResourceMgr.getInstance().init(ElementPickupResId.class);

  }

  /**
   * Reads the id on this constant's own field; for example CatsAllAssigned, id 19, gives 0x6c0013,
   * and 0x6c is block 108.
   */
  @Override
  public int getId() {

    int localId = 0;

    try {
      CMText annotation = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      localId = annotation.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // Logging is the only reaction to a failed lookup; localId stays 0 and 0x6c0000 is returned.
      Logger.APPLICATION.log(e);
    }

    // resource block id in the high bits, text id in the low 16 bits
    return 0x6c0000 | (localId & 0x0ffff);
  }
}
