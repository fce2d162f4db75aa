/*
 * Holds the nine texts of resource block 91 and gives each an int key: getId reads the constant's
 * @CMText id by reflection and ORs it under 0x5b, the hex form of 91, and the static block hands
 * the class to CMResourceMgr after the constants are built.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DocumentPageRes.xml", id = 91)
public enum DocumentPageResId implements BlockTextId {

  @CMText(id = 1)    CatalogVariant,
  @CMText(id = 2)    PageNumber,
  @CMText(id = 3)    Grid,
  @CMText(id = 4)    PageLayout,
  @CMText(id = 5)    ErrDateInvalid,
  @CMText(id = 6)    ErrNotEmpty,
  @CMText(id = 7)    ErrWrongPage,
  @CMText(id = 8)    DocumentPages_userfields,
  @CMText(id = 9)    ChangeDocStatus;

  static {
    CMResourceMgr.getInstance().init(DocumentPageResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // Logged and not rethrown, so a failed lookup still returns 0x5b0000; ChangeDocStatus, id 9,
      // normally gives 0x5b0009.
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x5b_00_00 | (lo & 0xFFFF);
  }    


}
