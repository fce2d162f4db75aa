/*
 * Gives each text of the document schedules dialog and its controller errors a numeric resource id
 * in block 222, backed by SchedulesRes.xml. getId reads each constant's local @CMText id back
 * through reflection and ORs it under the block prefix. The static initializer registers the enum
 * with CMResourceMgr once all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SchedulesRes.xml", id = 222)
public enum SchedulesResId implements BlockTextId {

  // Dialog: Document Schedules

  @CMText(id = 1)
  DocSchedule_DlgTitle,

  @CMText(id = 2)
  DocSchedule_DlgMsg,

  @CMText(id = 3)
  DocSchedule_DlgMsg_StatusFinished,

  @CMText(id = 4)
  DocSchedule_DlgMsg_Milestone,

  @CMText(id = 5)
  DocSchedule_DlgLbl_Ids,

  @CMText(id = 6)
  DocSchedule_DlgLbl_Dates,

  @CMText(id = 7)
  DocSchedule_Dlg_Milestone_postfix,

  @CMText(id = 8)
  DocSchedule_DlgErrDateBeforePreviousDate,

  @CMText(id = 9)
  DocSchedule_DlgErrDateExceedsNextDate,

  @CMText(id = 10)
  DocSchedule_DlgErrDateExceedsMileStone,

  @CMText(id = 11)
  DocSchedule_CtrlErrFreedaysMgr,

  @CMText(id = 12)
  DocSchedule_CtrlErrFreedaysCalcDisabled,

  @CMText(id = 13)
  DocSchedule_CtrlErrUpdateDueDates,

  @CMText(id = 14)
  DocSchedule_DlgBtn_ApplyTimeplanForward,

  @CMText(id = 15)
  DocSchedule_DlgBtn_ApplyTimeplanBackward,

  @CMText(id = 16)
  DocSchedule_DlgErrNoTimeplan,

  @CMText(id = 17)
  DocSchedule_DlgErrMissingDueDateForLastStatus;


  @Override
  public int getId() {
    int tmp = 0;
    try {
      CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
      tmp = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // A failed lookup is only logged, so tmp stays 0 and the caller receives the bare prefix
      // 0xde0000.
      Logger.APPLICATION.log(e);
    }
    return 0xde0000 | (tmp & 0xffff);
  }

  static {
    //initialize resource manager
    CMResourceMgr.getInstance().init(SchedulesResId.class);
  }
}
