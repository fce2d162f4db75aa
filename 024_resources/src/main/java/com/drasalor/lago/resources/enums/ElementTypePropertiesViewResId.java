package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Names the texts of resource block 744 as enum constants. getId finds the field for the
 * constant's name, reads its CMText id and packs it under the block number into one int. The
 * static block passes the enum class to the resource manager during class initialization. The ids
 * are grouped in ranges rather than numbered straight through.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ElementTypePropertiesViewRes.xml", id = 744)
public enum ElementTypePropertiesViewResId implements BlockTextId {
  @CMText(id = 1) LabelName, 
  @CMText(id = 2) LabelType, 
  @CMText(id = 3) LabelLength, 
  @CMText(id = 4) LabelEditable, 
  @CMText(id = 5) LabelNotEmpty, 
  @CMText(id = 6) LabelPrivileged, 
  @CMText(id = 7) LabelPlaceholder, 
  @CMText(id = 8) TypePopup, 
  @CMText(id = 9) ScopePopup, 
  @CMText(id = 10) MenuPopup, 
  @CMText(id = 11) MenuMultipleValuesCheckbox, 
  @CMText(id = 12) MenuManualValuesCheckbox, 
  @CMText(id = 13) ScriptEditor, 
  @CMText(id = 14) LabelTextChunkCheckbox, 
  @CMText(id = 15) LabelRestrictedPlchUpdCheckbox, 
  @CMText(id = 16) LabelRestrictedPlchUpdCheckbox2, 
  @CMText(id = 17) LabelExportForLagoMobileCheckbox, 
  @CMText(id = 18) LabelEditableInTranslationCheckbox, 
  @CMText(id = 19) IndexableCheckbox, 
  /**
   * Ids jump from 19 to 50 and then to 100; getId ignores gaps and reads the number on each field.
   */
  @CMText(id = 50) LabelElementTypes,    
  @CMText(id = 100) ErrorMsgTypeNotSpecified,
  @CMText(id = 101) DeleteElementPropertyQuestion, 
  @CMText(id = 102) NameInUse, 
  @CMText(id = 103) TypeChangeWarning,
  /**
   * The same name appears in ElementTypePropertiesListResId with id 14 in block 743; here it is
   * 104 in block 744, so the two give 0x2e7000e and 0x2e80068.
   */
  @CMText(id = 104) CreateHeadVariantIfDiffers,
  @CMText(id = 105) HideDuringExport;

  static {
    CMResourceMgr.getInstance().init(ElementTypePropertiesViewResId.class);

  }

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
    return 0x2e80000 | (localId & 0x0ffff);
  }
}
