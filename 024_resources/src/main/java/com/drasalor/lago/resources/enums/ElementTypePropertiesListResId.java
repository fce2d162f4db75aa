/*
 * Names the texts of resource block 743 as enum constants, numbered 1 to 15 in declaration order.
 * getId turns a constant into one int by reading its CMText id and adding the block number shifted
 * above the low 16 bits. The static block hands the class to the resource manager on first use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 743 is 0x2e7, the prefix in getId; it needs more than eight bits, so the prefix is written as
 * 0x2e70000.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ElementTypePropertiesListRes.xml", id = 743)
public enum ElementTypePropertiesListResId implements BlockTextId {
  @CMText(id = 1) ColumnNumber,
  @CMText(id = 2) ColumnName,
  @CMText(id = 3) ColumnType,
  @CMText(id = 4) ColumnLength,
  @CMText(id = 5) ColumnEditable,
  @CMText(id = 6) ColumnNotEmpty,
  @CMText(id = 7) ColumnPrivileged,
  @CMText(id = 8) ColumnPlaceholder,
  @CMText(id = 9) ColumnTextChunk,
  @CMText(id = 10) ColumnExportForLagoMobile,
  @CMText(id = 11) ColumnEditableInTranslation,
  @CMText(id = 12) ColumnIndexable,
  @CMText(id = 13) Menu,
  @CMText(id = 14) CreateHeadVariantIfDiffers,
  @CMText(id = 15) HideDuringExport;

  static {
    CMResourceMgr.getInstance().init(ElementTypePropertiesListResId.class);
  }

  /**
   * Example: ColumnIndexable, id 12, yields 0x2e7000c; the 16-bit mask keeps the block and text
   * fields apart.
   */
  @Override
  public int getId() {
    int localId = 0;

    try {
      CMText annotation = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      localId = annotation.id();
    } catch (NoSuchFieldException | SecurityException e) {
      Logger.APPLICATION.log(e);
    }

    // resource block id in the high bits, text id in the low 16 bits
    return 0x2e70000 | (localId & 0x0ffff);
  }
}
