/*
 * Names the ten texts of resource block 90 and gives each an int key: getId reads the constant's
 * @CMText id by reflection and ORs it under 0x5a, which is 90, and the static block passes the
 * class to CMResourceMgr once all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DocumentPageListRes.xml", id = 90)
public enum DocumentPageListResId implements BlockTextId {

  @CMText(id = 1)    Page ,
  @CMText(id = 2)    Catalogvariant ,
  @CMText(id = 3)    Grid ,
  @CMText(id = 4)    Raster ,
  @CMText(id = 5)    Userfield1,
  @CMText(id = 6)    Userfield2,
  @CMText(id = 7)    Userfield3,
  @CMText(id = 8)    Userfield4,
  @CMText(id = 9)    Userfield5,
  @CMText(id = 10)    PagesListTableName;

  static {
    CMResourceMgr.getInstance().init(DocumentPageListResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      // Ids above 0xFFFF would lose their upper bits to the mask; here PagesListTableName, id 10,
      // gives 0x5a000a.
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x5a_00_00 | (lo & 0xFFFF);
  }    


}
