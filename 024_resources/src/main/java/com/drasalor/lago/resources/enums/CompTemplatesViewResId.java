/*
 * Packs each text constant into an int id, with the constant's CMText number in the low 16 bits
 * and 0x34 (52, the CMResource id) in the high 16 bits. The static block hands the finished enum
 * to CMResourceMgr, and getId finds the number by reflection on the constant's field.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * enumeration for all messages defined in CompTemplatesViewRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CompTemplatesViewRes.xml",
          id = 52)
public enum CompTemplatesViewResId implements BlockTextId {
  @CMText(id = 1)
  CompTemplatesView_ViewTitle,

  @CMText(id = 2)
  CompTemplatesView_catTypeLabel,

  @CMText(id = 3)
  CompTemplatesView_docTempalteLabel,

  @CMText(id = 4)
  CompTemplatesView_componentTypeLabel,

  @CMText(id = 5)
  CompTemplatesView_catVariantTypeLabel,

  @CMText(id = 6)
  CompTemplatesView_typeLayoutObject,

  @CMText(id = 7)
  CompTemplatesView_typeTextAll,

  @CMText(id = 8)
  CompTemplatesView_typeTextCopy,

  @CMText(id = 9)
  CompTemplatesView_typeTextBox,

  @CMText(id = 10)
  CompTemplatesView_typeImage,

  @CMText(id = 11)
  CompTemplatesView_typeTable,

  @CMText(id = 12)
  CompTemplatesView_typeTextCopyBox,

  @CMText(id = 13)
  CompTemplatesView_typeBriefing,

  /**
   * Number 14 is unused. getId copies the written number unchanged, so gaps carry through to the
   * packed ids.
   */
  @CMText(id = 15)
  CompTemplatesView_rawTextName,
  ;
  
  static {
    
    CMResourceMgr.getInstance().init(CompTemplatesViewResId.class);
    
  }
  
  @Override
  public int getId() {
    int lo = 0;
    
    try {
      CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      lo = ta.id();
    
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }
    
    // Example: CompTemplatesView_rawTextName gives 0x340000 | 15 = 0x34000F = 3407887.
    return (0x34 << 16) | lo & 0xFFFF;
  }
}
