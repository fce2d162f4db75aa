/*
 * Maps the seventeen texts of resource block 109 to enum constants with ids 1 to 17. getId
 * combines a constant's CMText id, found by reflection on its field, with the block number in the
 * upper bits. The static block registers the class with the resource manager on first use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ElementsGroupViewRes.xml", id = 109)
public enum ElementsGroupViewResId implements BlockTextId {
  @CMText(id = 1) LabelEleList,
  @CMText(id = 2) LabelEleListForCatalog,
  @CMText(id = 3) LabelBriefingListForCatalog,
  @CMText(id = 4) LabelSelectionReminder,
  @CMText(id = 5) LabelAssignedArticlesSubview,
  @CMText(id = 6) LabelComponentDetailsSubview,
  @CMText(id = 7) LabelComponentThumbnailSubview,
  @CMText(id = 8) LabelAssignedImagesSubview,
  @CMText(id = 9) LabelCatchwordSubview, 
  @CMText(id = 10) LabelReferenceSubview, 
  @CMText(id = 11) LabelGroupSubview, 
  @CMText(id = 12) LabelShopSubview, 
  @CMText(id = 13) Updating,
  @CMText(id = 14) RefListTableName,
  @CMText(id = 15) ItemCount,
  @CMText(id = 16) WobJobEditor,
  /**
   * WobJob, the last constant, has id 17 and gives 0x6d0011.
   */
  @CMText(id = 17) WobJob;

  static {
    CMResourceMgr.getInstance().init(ElementsGroupViewResId.class);

  }

  @Override
  public int getId() {

    int localId = 0;

    try {
      CMText annotation = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      localId = annotation.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // A failed lookup is logged, and 0x6d0000, block 109 with text id 0, is returned.
      Logger.APPLICATION.log(e);
    }

    // resource block id in the high bits, text id in the low 16 bits
    return 0x6d0000 | (localId & 0x0ffff);
  }
}
