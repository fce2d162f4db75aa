/*
 * Numeric ids for the five metadata dialog texts in block 163, registered with CMResourceMgr on
 * initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MetadataRes.xml", id = 163)
public enum MetadataResId implements BlockTextId {
  @CMText(id = 1) MetadataDlg_col_name,
  @CMText(id = 2) MetadataDlg_col_value,
  @CMText(id = 3) MetadataDlg_dlgMsg,
  @CMText(id = 4) MetadataDlg_dlgTitle,
  @CMText(id = 5) MetadataDlg_filterBtn;

  static {
    // Runs once, after the five constants are built.
    CMResourceMgr.getInstance().init(MetadataResId.class);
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
    // MetadataDlg_filterBtn (5) returns 163 << 16 = 10682368 plus 5, that is 10682373; the lower
    // 16 bits alone give back the text id.
    return (163 << 16) | (o & 0xFFFF);
  }
}
