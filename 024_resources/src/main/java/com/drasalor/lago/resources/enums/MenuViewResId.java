/*
 * Numeric ids for three menu-view texts in block 1234, registered with CMResourceMgr on
 * initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MenuViewRes.xml", id = 1234)
public enum MenuViewResId implements BlockTextId {
  /**
   * Text ids 1 to 3 follow declaration order.
   */
  @CMText(id = 1) DeleteMenuQuestion,
  @CMText(id = 2) DeleteMenuItemQuestion,
  @CMText(id = 3) SUB_MENU_NAME;

  static {
    CMResourceMgr.getInstance().init(MenuViewResId.class);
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
    // 1234 << 16 = 80871424, so SUB_MENU_NAME (3) yields 80871427; a block number above 32767
    // would make the shift produce a negative int.
    return (1234 << 16) | (o & 0xFFFF);
  }
}
