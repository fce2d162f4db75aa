/*
 * Numeric ids for the media-list field and flag texts in block 575. The enum registers itself with
 * CMResourceMgr on initialization, and getId combines the block and the @CMText id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MediaListRes.xml", id = 575)
public enum MediaListResId implements BlockTextId {
  @CMText(id = 1) Field_Title,
  @CMText(id = 2) Field_Info,
  @CMText(id = 3) Field_Creator,
  @CMText(id = 4) Field_Custom1,
  @CMText(id = 5) Field_Custom2,
  @CMText(id = 6) Field_Custom3,
  @CMText(id = 7) Field_Custom4,
  @CMText(id = 8) Field_Custom5,
  @CMText(id = 9) Field_Custom6,
  @CMText(id = 10) Field_Custom7,
  @CMText(id = 11) Field_Custom8,
  @CMText(id = 12) Field_Custom9,
  @CMText(id = 13) Field_Custom10,
  @CMText(id = 14) FileType,
  @CMText(id = 15) DeletionStatus,
  @CMText(id = 16) TemporaryFlag,
  @CMText(id = 17) ColorCorrected,
  @CMText(id = 18) UseUntil,
  @CMText(id = 19) Hidden,
  @CMText(id = 20) ValidFrom,
  @CMText(id = 21) BlackWhite,
  @CMText(id = 22) FileUpdate,
  @CMText(id = 23) LoadLimitExceeded;

  static {
    CMResourceMgr.getInstance().init(MediaListResId.class);
  }

  @Override
  public int getId() {
    int o = 0;
    try {
      // getField(name()) finds this constant's own field, so the text id comes from its annotation
      // and reordering the constants leaves the result unchanged.
      CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      o = ta.id();
    } catch (NoSuchFieldException | SecurityException exc) {
      Logger.APPLICATION.log(exc);
    }
    // The mask keeps the text id to 16 bits, so an id of 65537 would collapse to 1;
    // LoadLimitExceeded (23) yields 37683200 + 23 = 37683223.
    return (575 << 16) | (o & 0xFFFF);
  }
}
