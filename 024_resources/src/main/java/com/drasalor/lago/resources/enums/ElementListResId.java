/*
 * Names the texts of resource block 107, mostly column headings, as enum constants. getId reads a
 * constant's text id from its CMText annotation by reflection and combines it with the block
 * prefix into one int. The resource manager receives the enum class from the static block once,
 * during class initialization. The constants are declared in id order but with gaps, so their
 * position in the enum does not give the id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 107 is 0x6b, the prefix that getId writes by hand, so the two numbers are kept equal.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ElementListRes.xml", id = 107)
public enum ElementListResId implements BlockTextId {
  /**
   * Ordinals start at 0 and ids at 1, and the skipped ids widen the gap further, so ordinal() is
   * always below the text id; use getId.
   */
  @CMText(id = 1) ColumnGroupItemPos,
  @CMText(id = 2) ColumnLinkNumberPos, 
  @CMText(id = 3) ColumnId, 
  @CMText(id = 4) ColumnElementType, 
  @CMText(id = 5) ColumnCatalogVariant, 
  @CMText(id = 6) ColumnName, 
  @CMText(id = 7) ColumnInfo, 
  @CMText(id = 8) ColumnContextArticle, 
  @CMText(id = 9) ColumnContextPrice, 
  @CMText(id = 10) ColumnWpfrom, 
  @CMText(id = 11) ColumnWpto, 
  @CMText(id = 12) ColumnLayout, 
  @CMText(id = 13) ColumnPlannedSize, 
  @CMText(id = 14) ColumnSequence, 
  @CMText(id = 15) ColumnPositionNumber, 
  @CMText(id = 16) ColumnPositionNumberType, 
  @CMText(id = 17) ColumnSection, 
  @CMText(id = 18) ColumnRasterFieldNumber, 
  @CMText(id = 19) ColumnValidfrom, 
  @CMText(id = 20) ColumnValidto, 
  @CMText(id = 21) ColumnDeletionStatus, 
  @CMText(id = 22) ColumnModificationDate, 
  @CMText(id = 23) ColumnPlacedStatus, 
  @CMText(id = 24) ColumnCatalog,
  @CMText(id = 25) ColumnElementKind, 
  @CMText(id = 26) ColumnFoliofrom, 
  @CMText(id = 27) ColumnFolioto, 
  @CMText(id = 28) ColumnMaintenanceStatus, 
  @CMText(id = 29) ColumnUserField1, 
  @CMText(id = 30) ColumnUserField2, 
  @CMText(id = 31) ColumnUserField3, 
  @CMText(id = 32) ColumnUserField4, 
  @CMText(id = 33) ColumnUserField5, 
  @CMText(id = 34) ColumnUserField6, 
  @CMText(id = 35) ColumnUserField7, 
  @CMText(id = 36) ColumnUserField8, 
  @CMText(id = 37) ColumnUserField9, 
  @CMText(id = 38) ColumnUserField10, 
  @CMText(id = 39) ColumnVersioningFlag, 
  @CMText(id = 40) ColumnElementSpace, 
  @CMText(id = 41) ColumnPageSpace, 
  /**
   * Id 42 is not assigned, so ColumnElementState takes 43.
   */
  @CMText(id = 43) ColumnElementState, 
  @CMText(id = 44) ColumnWorkingplan, 
  @CMText(id = 45) ColumnResponsible,
  @CMText(id = 46) ColumnTimeplan,
  @CMText(id = 47) ColumnAssignments,
  @CMText(id = 48) ColumnChangeNotifAD,
  @CMText(id = 49) ColumnChangeNotifU,
  @CMText(id = 50) ColumnChangeCmpImageResized,
  @CMText(id = 51) ShortTypePro,
  @CMText(id = 52) ShortTypeAez,
  @CMText(id = 53) ShortTypeArt,
  @CMText(id = 54) ShortTypePrs,
  @CMText(id = 55) ShortTypeAfl,
  @CMText(id = 56) ShortInserted,
  @CMText(id = 57) ShortDeleted,
  /**
   * Id 58 is not assigned; RootElement takes 59.
   */
  @CMText(id = 59) RootElement,
  @CMText(id = 60) BrandElement,
  @CMText(id = 61) ColumnPageShare, 
  @CMText(id = 62) TextForEmptyDisplay,
  @CMText(id = 63) ColumnPosX, 
  @CMText(id = 64) ColumnPosY, 
  @CMText(id = 65) ColumnWidth, 
  @CMText(id = 66) ColumnHeight, 
  @CMText(id = 67) HasComponents, 
  @CMText(id = 68) ColumnShopOrder, 
  @CMText(id = 69) MasterKey, 
  @CMText(id = 70) PageOffset, 
  @CMText(id = 71) Flags, 
  @CMText(id = 72) AssignDoc2EleWarning, 
  @CMText(id = 73) ColumnRatedElementSpace, 
  @CMText(id = 74) ColumnRatedPageSpace, 
  @CMText(id = 75) ColumnElementSpaceNumber, 
  @CMText(id = 76) ColumnLayoutSaved,
  @CMText(id = 77) ColumnElementSplitted, 
  @CMText(id = 78) ColumnApplyPlacementRules, 
  @CMText(id = 79) ColumnVariantGroup, 
  @CMText(id = 80) ColumnExternalKey, 
  @CMText(id = 81) ColumnVariantId, 
  @CMText(id = 82) ColumnPoolKey, 
  /**
   * AllProperties, id 83, has the highest text id here and gives 0x6b0053.
   */
  @CMText(id = 83) AllProperties; 

  static {
    CMResourceMgr.getInstance().init(ElementListResId.class);

  }

  /**
   * Finds the public field named after this constant by reflection, reads its CMText id and packs
   * it under the prefix 0x6b0000; the lookup runs on every call and nothing is cached.
   */
  @Override
  public int getId() {

    // Only the low 16 bits of the text id are kept, so ids up to 65535 fit; for example
    // ColumnPosX, id 63, becomes 0x6b003f.
    int localId = 0;

    try {
      CMText annotation = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      localId = annotation.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // A failed field lookup is only logged, which leaves localId at 0, so the call returns
      // 0x6b0000 instead of throwing.
      Logger.APPLICATION.log(e);
    }

    // resource block id in the high bits, text id in the low 16 bits
    return 0x6b0000 | (localId & 0x0ffff);
  }
}
