/*
 * Gives the two column captions of a schema table numeric resource ids in block 223, backed by
 * SchemaTableRes.xml and registered with CMResourceMgr when the class is initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SchemaTableRes.xml", id = 223)
public enum SchemaTableResId implements BlockTextId {

  @CMText(id = 1)
  SchemaName_col,

  @CMText(id = 2)
  Catalog_col;


  @Override
  public int getId() {
    int tmp = 0;
    try {
      CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
      tmp = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }
    // 0xdf equals the block id 223, so Catalog_col resolves to 0xdf0002; only the low 16 bits of
    // the local id survive the mask.
    return 0xdf0000 | (tmp & 0xffff);
  }

  static {
    //initialize resource manager
    CMResourceMgr.getInstance().init(SchemaTableResId.class);
  }
}
