/*
 * Assigns numeric resource ids in block 591 to five texts of a script view, including an in-use
 * error and a delete confirmation, with ScriptViewRes.xml registered when the class is
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ScriptViewRes.xml", id = 591)
public enum ScriptViewResId implements BlockTextId {

  @CMText(id = 1)
  GroupName,

  @CMText(id = 2)
  Name,

  @CMText(id = 3)
  Content,

  @CMText(id = 4)
  MsgErr_InUse,

  @CMText(id = 5)
  MsgConfirm_Delete;


  @Override
  public int getId() {
    int tmp = 0;
    try {
      CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
      tmp = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }
    // 0x24f equals the block id 591, so MsgConfirm_Delete resolves to 0x24f0005, and a failed
    // field lookup yields the bare 0x24f0000.
    return 0x24f0000 | (tmp & 0xffff);
  }

  static {
    // initialize resource manager
    CMResourceMgr.getInstance().init(ScriptViewResId.class);
  }
}
