/*
 * Numeric ids for the metadata filter and search dialog texts plus Add, in block 162. The enum
 * registers with CMResourceMgr on class initialization, and getId packs the block and the text id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/Metadata2Res.xml", id = 162)
public enum Metadata2ResId implements BlockTextId {
  @CMText(id = 1) MetadataFilterDlg_col_name,
  @CMText(id = 2) MetadataFilterDlg_dlgMsg,
  @CMText(id = 3) MetadataFilterDlg_dlgTitle,
  @CMText(id = 4) MetadataSearchDlg_msg,
  @CMText(id = 5) MetadataSearchDlg_title,
  @CMText(id = 6) Add;

  static {
    CMResourceMgr.getInstance().init(Metadata2ResId.class);
  }

  @Override
  public int getId() {
    int o = 0;
    try {
      CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      o = ta.id();
    } catch (NoSuchFieldException | SecurityException exc) {
      Logger.APPLICATION.log(exc);
    }
    // Add (text id 6): 162 << 16 = 10616832, result 10616838.
    return (162 << 16) | (o & 0xFFFF);
  }
}
