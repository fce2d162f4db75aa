/*
 * Defines the 21 texts of resource block 85 as constants and gives each an int key; getId takes
 * the constant's @CMText id by reflection and ORs it under 0x55, the hex form of 85, and the
 * static block passes the class to CMResourceMgr once the constants are built.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DocSchedule2Res.xml", id = 85)
public enum  DocSchedule2ResId implements BlockTextId {

  /**
   * Ids 1 to 21 repeat those of the block 86 enum, but the different high byte keeps the keys
   * apart: id 1 here is 0x550001, there 0x560001.
   */
  @CMText(id =  1)     DocScheduleTableConfigurator_catvariant,
  @CMText(id =  2)     DocScheduleTableConfigurator_timeplan ,
  @CMText(id =  3)     DocScheduleTableConfigurator_foliofrom,
  @CMText(id =  4)     DocScheduleTableConfigurator_folioto,
  @CMText(id =  5)     DocScheduleTableConfigurator_docuserfield1,
  @CMText(id =  6)     DocScheduleTableConfigurator_docuserfield2,
  @CMText(id =  7)     DocScheduleTableConfigurator_docuserfield3,
  @CMText(id =  8)     DocScheduleTableConfigurator_docuserfield4,
  @CMText(id =  9)     DocScheduleTableConfigurator_docuserfield5,
  @CMText(id = 10)     DocScheduleTableConfigurator_docuserfield6,
  @CMText(id = 11)     DocScheduleTableConfigurator_docuserfield7,
  @CMText(id = 12)     DocScheduleTableConfigurator_docuserfield8,
  @CMText(id = 13)     DocScheduleTableConfigurator_docuserfield9,
  @CMText(id = 14)     DocScheduleTableConfigurator_docuserfield10,
  @CMText(id = 15)     DocScheduleTableConfigurator_pageuserfield1,
  @CMText(id = 16)     DocScheduleTableConfigurator_pageuserfield2,
  @CMText(id = 17)     DocScheduleTableConfigurator_pageuserfield3,
  @CMText(id = 18)     DocScheduleTableConfigurator_pageuserfield4,
  @CMText(id = 19)     DocScheduleTableConfigurator_pageuserfield5,
  @CMText(id = 20)     SchedListTableName,
  @CMText(id = 21)     DocScheduleTableConfigurator_workpages;

  static {
    // Called once, after every constant has been created.
    CMResourceMgr.getInstance().init(DocSchedule2ResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      // The mask keeps the low 16 bits, so an id above 65535 would wrap; 65537 would become 1 and
      // share a key with the first constant.
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x55_00_00 | (lo & 0xFFFF);
  }


}
