/*
 * Maps the texts of resource block 105 to enum constants. getId reflectively reads each constant's
 * CMText id and combines it with the block number. The static block hands the enum class to the
 * resource manager when the class is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElementConfiguratorRes.xml", id = 105)
public enum ElementConfiguratorResId implements BlockTextId {
  @CMText(id = 1) DlgTitle,
  @CMText(id = 2) DlgMessage,
  @CMText(id = 3) DlgMessageNotDistinct,
  @CMText(id = 4) DlgMessageLimitExceeded, 
  /**
   * Text ids 5 and 6 are skipped, so the numbering jumps from 4 to 7; getId only reads the number
   * written on each constant.
   */
  @CMText(id = 7) Artkey, 
  @CMText(id = 8) Artbez, 
  @CMText(id = 9) Artanr, 
  @CMText(id = 10) Artbnr, 
  @CMText(id = 11) Prsnum, 
  @CMText(id = 12) Prsprs, 
  @CMText(id = 13) LoadOp, 
  @CMText(id = 14) SaveOp;

  static {
    CMResourceMgr.getInstance().init(ElementConfiguratorResId.class);

  }

  /**
   * Example: SaveOp, id 14, yields 0x69000e.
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
    return 0x690000 | (localId & 0x0ffff);
  }
}
