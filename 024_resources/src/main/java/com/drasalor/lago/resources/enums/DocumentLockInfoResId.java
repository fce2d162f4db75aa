/*
 * Gives each of the eight texts in resource block 89 an int key: getId reads the @CMText id by
 * reflection and places 0x59, the hex value of 89, above it, and the static block passes the class
 * to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DocumentLockInfoRes.xml", id = 89)
public enum DocumentLockInfoResId implements BlockTextId {

  @CMText(id = 1)    DOCUMENT_LIST,
  @CMText(id = 2)    FIRST_PAGE,
  @CMText(id = 3)    LAST_PAGE,
  @CMText(id = 4)    CATALOG_VARIANT,
  @CMText(id = 5)    LAYOUT_VARIANT,
  @CMText(id = 6)    USER,
  @CMText(id = 7)    LockedDocumentsMsg,
  @CMText(id = 8)    LockedDocumentDescription;

  static {
    CMResourceMgr.getInstance().init(DocumentLockInfoResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // When the lookup fails lo stays 0 and the key is 0x590000; otherwise
      // LockedDocumentDescription, id 8, gives 0x590008.
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x59_00_00 | (lo & 0xFFFF);
  }



}
