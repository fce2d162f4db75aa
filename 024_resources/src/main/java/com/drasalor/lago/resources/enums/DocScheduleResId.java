/*
 * Enumerates the texts of resource block 86 and turns each into an int key with getId, which reads
 * the constant's @CMText id by reflection and places 0x56, the hex form of 86, above it, while the
 * static block gives the finished class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DocScheduleRes.xml", id = 86)
public enum  DocScheduleResId implements BlockTextId {

    @CMText(id     = 1)  Catvariant,
    @CMText(id     = 2)  Timeplan,
    @CMText(id     = 3)  Foliofrom,
    @CMText(id     = 4)  Folioto,
    @CMText(id     = 5)  Docuserfield1,
    @CMText(id     = 6)  Docuserfield2,
    @CMText(id     = 7)  Docuserfield3,
    @CMText(id     = 8)  Docuserfield4,
    @CMText(id     = 9)  Docuserfield5,
    @CMText(id     = 10) Docuserfield6,
    @CMText(id     = 11) Docuserfield7,
    @CMText(id     = 12) Docuserfield8,
    @CMText(id     = 13) Docuserfield9,
    @CMText(id     = 14) Docuserfield10,
    @CMText(id     = 15) Pageuserfield1,
    @CMText(id     = 16) Pageuserfield2,
    @CMText(id     = 17) Pageuserfield3,
    @CMText(id     = 18) Pageuserfield4,
    @CMText(id     = 19) Pageuserfield5,
    @CMText(id     = 20) SchedListTableName,
    @CMText(id     = 21) DocSchedule_workpages;
    
  static {
    CMResourceMgr.getInstance().init(DocScheduleResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      // getClass() is the enum class itself because no constant has a body, and getField finds the
      // public static field named by name().
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // On failure lo remains 0, so the key becomes 0x560000; normally Docuserfield10, id 14,
      // gives 0x56000E.
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x56_00_00 | (lo & 0xFFFF);
  }    


}
