/*
 * Maps eight texts of resource block 104 to enum constants with text ids 1 to 8. getId reads the
 * id from the constant's own annotation and places the block number above it. The static block
 * registers the class with the resource manager on first use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EleRasAssignmentRes.xml", id = 104)
public enum EleRasAssignmentResId implements BlockTextId {
  @CMText(id = 1) Id,
  @CMText(id = 2) Name, 
  @CMText(id = 3) RasterFieldNumber, 
  @CMText(id = 4) Assigned_txt, 
  @CMText(id = 5) Assigned_label, 
  @CMText(id = 6) Assigned_yes, 
  @CMText(id = 7) Assigned_no, 
  @CMText(id = 8) Assigned_yes_no;

  static {
    CMResourceMgr.getInstance().init(EleRasAssignmentResId.class);

  }

  /**
   * If the field lookup fails, localId stays 0 and the bare prefix 0x680000 is returned, which no
   * constant here produces because its ids start at 1.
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
    return 0x680000 | (localId & 0x0ffff);
  }
}
