/*
 * Defines the texts of resource block 88 and gives each an int key. getId reads the constant's
 * @CMText id by reflection and ORs it under 0x58, the hex form of 88. Text ids here jump from 40
 * to 117, so keys come from the annotation and do not follow ordinal(). The static block hands the
 * finished class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Id 88 equals 0x58, the high byte getId returns; both must change together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DocumentListRes.xml", id = 88)
public enum DocumentListResId implements BlockTextId {

  /**
   * Ids 1 to 40 follow declaration order, so for these constants ordinal() + 1 happens to equal
   * the text id.
   */
  @CMText(id = 1)    DocumentListTableConfigurator_wpfrom,
  @CMText(id = 2)    DocumentListTableConfigurator_wpto,
  @CMText(id = 3)    DocumentListTableConfigurator_pfrom,
  @CMText(id = 4)    DocumentListTableConfigurator_pto,
  @CMText(id = 5)    DocumentListTableConfigurator_defaulttemplate,
  @CMText(id = 6)    DocumentListTableConfigurator_catalogvariant,
  @CMText(id = 7)    DocumentListTableConfigurator_documentstate,
  @CMText(id = 8)    DocumentListTableConfigurator_documentinfo,
  @CMText(id = 9)    DocumentListTableConfigurator_section,
  @CMText(id = 10)    DocumentListTableConfigurator_workingplan,
  @CMText(id = 11)    DocumentListTableConfigurator_responsible,
  @CMText(id = 12)    DocumentListTableConfigurator_timeplan,
  @CMText(id = 13)    DocumentListTableConfigurator_assignments,
  @CMText(id = 14)    DocumentListTableConfigurator_createdcorrdoc,
  @CMText(id = 15)    DocumentListTableConfigurator_form,
  @CMText(id = 16)    DocumentListTableConfigurator_equivlist,
  @CMText(id = 17)    DocumentListTableConfigurator_userfield1,
  @CMText(id = 18)    DocumentListTableConfigurator_userfield2,
  @CMText(id = 19)    DocumentListTableConfigurator_userfield3,
  @CMText(id = 20)    DocumentListTableConfigurator_userfield4,
  @CMText(id = 21)    DocumentListTableConfigurator_userfield5,
  @CMText(id = 22)    DocumentListTableConfigurator_userfield6,
  @CMText(id = 23)    DocumentListTableConfigurator_userfield7,
  @CMText(id = 24)    DocumentListTableConfigurator_userfield8,
  @CMText(id = 25)    DocumentListTableConfigurator_userfield9,
  @CMText(id = 26)    DocumentListTableConfigurator_userfield10,
  @CMText(id = 27)    DocumentListTableConfigurator_pagefield1,
  @CMText(id = 28)    DocumentListTableConfigurator_pagefield2,
  @CMText(id = 29)    DocumentListTableConfigurator_pagefield3,
  @CMText(id = 30)    DocumentListTableConfigurator_pagefield4,
  @CMText(id = 31)    DocumentListTableConfigurator_pagefield5,
  @CMText(id = 32)    DocumentListTableConfigurator_documentkey,
  @CMText(id = 33)    DocumentListTableConfigurator_temppages,
  @CMText(id = 34)    Doc_User_assignments_NotLoaded,
  @CMText(id = 35)    Doc_pagina_flipped,
  @CMText(id = 36)    DocumentListPreviewUrl,
  @CMText(id = 37)    DocumentListTableConfigurator_EQUIVALENT_CONTENT_VARIANTS_LIST,
  @CMText(id = 38)    LockedDocumentVariantsFiles,
  @CMText(id = 39)    DocumentListTableConfigurator_layoutvariant,
  @CMText(id = 40)    DocumentListTableConfigurator_jobsdone, 
  
  /**
   * Ids skip from 40 to 117: this constant's ordinal is 40 while its key is 0x580000 | 117 =
   * 0x580075 (5767285). New ids must not repeat any listed here, or two constants would share a
   * key.
   */
  @CMText(id = 117)    DocumentListTableConfigurator_doublePagePositionNumbering, 
  @CMText(id = 118)    DocumentListTableConfigurator_lockedBy , 
  @CMText(id = 119)    SkippedStatuses, 
  @CMText(id = 120)    AvailableStatuses;
  

  static {
    // Enum constants exist before this block runs, so init receives all 44 constants.
    CMResourceMgr.getInstance().init(DocumentListResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      // Reflection runs on every getId call and nothing is cached; a constant without @CMText
      // would give null here and an uncaught NullPointerException.
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // Only logged; lo stays 0 and the key becomes 0x580000.
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x58_00_00 | (lo & 0xFFFF);
  }


}
