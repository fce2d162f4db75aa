/*
 * Turns each constant into a packed int id: the CMText number on the constant becomes the low 16
 * bits, and 0x35 becomes the high 16 bits. 0x35 is 53, the same as the CMResource id on the enum.
 * The static block registers the class with CMResourceMgr after all constants are built. getId
 * does a reflective lookup on every call.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * enumeration for all messages defined in ComponentListRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ComponentListRes.xml",
          id = 53)
public enum ComponentListResId implements BlockTextId {
  @CMText(id = 1)
  ComponentListRes_category,

  @CMText(id = 2)
  ComponentListRes_sequenceno,

  @CMText(id = 3)
  ComponentListRes_name,

  @CMText(id = 4)
  ComponentListRes_template,

  @CMText(id = 5)
  ComponentListRes_relativepage,

  @CMText(id = 6)
  ComponentListRes_type,

  @CMText(id = 7)
  ComponentListRes_catalogvariant,

  @CMText(id = 8)
  ComponentListRes_placedstatus,

  @CMText(id = 9)
  ComponentListRes_isprint,

  @CMText(id = 10)
  ComponentListRes_isinternet,

  @CMText(id = 11)
  ComponentListRes_isbriefing,

  /**
   * Numbers 12, 23 and 29 do not appear in this enum. Numbers need not be consecutive, but they
   * must differ from each other for the packed ids to differ.
   */
  @CMText(id = 13)
  ComponentListRes_id,

  @CMText(id = 14)
  ComponentListRes_translationstatus,

  @CMText(id = 15)
  ComponentListRes_modifiedat,

  @CMText(id = 16)
  ComponentListRes_modifiedfrom,

  @CMText(id = 17)
  ComponentListRes_editorialstatus,

  @CMText(id = 18)
  ComponentListRes_assignedarticles,

  @CMText(id = 19)
  ComponentListRes_mastercomponent,

  @CMText(id = 20)
  ComponentListRes_withoutframe,

  @CMText(id = 21)
  ComponentListRes_assignedarticle,

  @CMText(id = 22)
  ComponentListRes_briefingstatus,

  @CMText(id = 24)
  ComponentsTableName,

  @CMText(id = 25)
  ComponentListRes_targetMedia,

  @CMText(id = 26)
  ComponentListRes_motherCmpChanged,

  @CMText(id = 27)
  TextForEmptyDisplay,

  @CMText(id = 28)
  ComponentListRes_withframe,

  @CMText(id = 30)
  XPos,

  @CMText(id = 31)
  YPos,

  @CMText(id = 32)
  Document,

  @CMText(id = 33)
  SortNo,

  @CMText(id = 34)
  VarIntegerField1,

  @CMText(id = 35)
  VarIntegerField2,

  @CMText(id = 36)
  VarIntegergField3,

  @CMText(id = 37)
  VarIntegerField4,

  @CMText(id = 38)
  VarStringField1,

  @CMText(id = 39)
  VarStringField2,

  @CMText(id = 40)
  Flags,

  @CMText(id = 41)
  PageOffset,

  @CMText(id = 42)
  ZOrder,

  @CMText(id = 43)
  NoPrint,

  @CMText(id = 44)
  Internet,

  @CMText(id = 45)
  BlobChanges,

  @CMText(id = 46)
  Height,

  @CMText(id = 47)
  Width,

  @CMText(id = 48)
  RasterField,

  @CMText(id = 49)
  DeletionPromptWarning,

  @CMText(id = 50)
  DeletionPromptError,

  @CMText(id = 51)
  SaveComponentQuestion,
  ;
  
  static {
    
    // Runs once, when the class is initialized, and only after every constant above exists.
    CMResourceMgr.getInstance().init(ComponentListResId.class);
    
  }
  
  @Override
  public int getId() {
    int lo = 0;
    
    try {
      // Reads the CMText of the public static field named like this constant. If the lookup
      // throws, lo keeps its 0.
      CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      lo = ta.id();
    
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }
    
    // The mask applies to lo before the OR. Example: SaveComponentQuestion has number 51, giving
    // 0x350000 | 0x33 = 0x350033 = 3473459.
    return (0x35 << 16) | lo & 0xFFFF;
  }
}
