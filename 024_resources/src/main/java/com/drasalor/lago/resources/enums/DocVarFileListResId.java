/*
 * Lists the 11 texts of resource block 87 and gives each an int key: getId reads the constant's
 * @CMText id by reflection and ORs it under 0x57, which is 87, and CMResourceMgr gets the class in
 * the static block once all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DocVarFileListRes.xml", id = 87)
public enum  DocVarFileListResId implements BlockTextId {

  @CMText(id =  1)   Layoutvariant,
  @CMText(id =  2)   User,
  @CMText(id =  3)   Lastuser,
  @CMText(id =  4)   Date,
  @CMText(id =  5)   Template,
  @CMText(id =  6)   Defaultflag,
  @CMText(id =  7)   Catalogvariant,
  @CMText(id =  8)   DefaultLayVar_Yes,
  @CMText(id =  9)   LayVarsListTableName,
  @CMText(id =  10)   DefaultLayVar_No,
  @CMText(id =  11)   DocVarFileLockedBy;

  static {
    CMResourceMgr.getInstance().init(DocVarFileListResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // Failure leaves lo at 0 and the key at 0x570000; DocVarFileLockedBy, id 11, normally gives
      // 0x57000B.
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x57_00_00 | (lo & 0xFFFF);
  }


}
