/*
 * Numeric ids for the UpdatePreviewsOp and UpdateFposOp texts in block 160, registered with
 * CMResourceMgr on class initialization. getId merges the block and the @CMText id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MediaOperationsRes.xml", id = 160)
public enum MediaOperationsResId implements BlockTextId {
  @CMText(id = 1) UpdatePreviewsOp_LoadingDetail,
  @CMText(id = 2) UpdatePreviewsOp_LoadingMedia,
  @CMText(id = 3) UpdatePreviewsOp_NoDetails,
  @CMText(id = 4) UpdatePreviewsOp_SeeLogFile,
  @CMText(id = 5) UpdatePreviewsOp_UpdateFailed,
  @CMText(id = 6) UpdatePreviewsOp_Updating,
  @CMText(id = 7) UpdateFposOp_LoadingDetail,
  @CMText(id = 8) UpdateFposOp_LoadingMedia,
  @CMText(id = 9) UpdateFposOp_NoDetails,
  @CMText(id = 10) UpdateFposOp_Updating;

  static {
    // Executed once, on first use of the enum.
    CMResourceMgr.getInstance().init(MediaOperationsResId.class);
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
    // UpdateFposOp_Updating (text id 10) returns 160 << 16 = 10485760 plus 10, that is 10485770,
    // with the block in the upper 16 bits.
    return (160 << 16) | (o & 0xFFFF);
  }
}
