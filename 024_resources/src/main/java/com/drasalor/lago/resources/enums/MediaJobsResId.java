/*
 * Numeric ids for the media-jobs texts in block 285, registered with CMResourceMgr when the enum
 * initializes. getId puts the block into the upper 16 bits and each constant's @CMText id into the
 * lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MediaJobsRes.xml", id = 285)
public enum MediaJobsResId implements BlockTextId {
  @CMText(id = 1) ColMediaId,
  @CMText(id = 2) ColMediaName,
  @CMText(id = 3) ColJobId,
  @CMText(id = 4) ColJobStatus,
  @CMText(id = 5) ColJobCreated,
  @CMText(id = 6) ColJobExecuted,
  @CMText(id = 7) ColJobLastUse,
  @CMText(id = 8) ColJobErrorMsg,
  @CMText(id = 9) ColJobInstructions,
  @CMText(id = 10) TextStatusDone,
  @CMText(id = 11) TextStatusFailed,
  @CMText(id = 12) TextStatusInWork,
  @CMText(id = 13) TextStatusPending,
  @CMText(id = 14) TextStatusUnknown,
  @CMText(id = 15) TextPixel,
  @CMText(id = 16) TextDpi,
  @CMText(id = 17) TextBpp,
  @CMText(id = 18) TextCrop,
  @CMText(id = 19) TextPlace,
  @CMText(id = 20) TextPlaceTopLeft,
  @CMText(id = 21) TextPlaceCenter,
  @CMText(id = 22) TextPlaceRightBot,
  @CMText(id = 23) ActionShowPreview,
  @CMText(id = 24) ConfirmDeleteMediaJobs,
  @CMText(id = 25) MediaJobsView_Name;

  static {
    CMResourceMgr.getInstance().init(MediaJobsResId.class);
  }

  @Override
  public int getId() {
    int o = 0;
    try {
      // Reflection runs on every call; the result is not cached.
      CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      o = ta.id();
    } catch (NoSuchFieldException | SecurityException exc) {
      Logger.APPLICATION.log(exc);
    }
    // MediaJobsView_Name (text id 25): 285 << 16 = 18677760, plus 25 gives 18677785.
    return (285 << 16) | (o & 0xFFFF);
  }
}
