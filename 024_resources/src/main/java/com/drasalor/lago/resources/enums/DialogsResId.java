/*
 * Assigns an int key to each text of resource block 84. getId reads the constant's @CMText id by
 * reflection and combines it with block byte 0x54, which equals the @CMResource id 84. Because the
 * block sits in the high bits, text id 1 here gives 0x540001 while text id 1 of block 83 gives
 * 0x530001.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DialogsRes.xml", id = 84)
public enum DialogsResId implements BlockTextId {


  /**
   * Ids follow declaration order 1 to 48, but getId reads the annotation, so reordering constants
   * keeps every key while changing an id changes that key.
   */
  @CMText(id = 1)   Common_Clear_Label, 
  @CMText(id = 2)   Common_Reset_Label, 
  @CMText(id = 3)   Common_Ok_Label, 
  @CMText(id = 4)   Common_Cancel_Label, 
  @CMText(id = 5)   Common_Close_Label, 
  @CMText(id = 6)   Common_Yes_Label, 
  @CMText(id = 7)   Common_No_Label, 
  @CMText(id = 8)   WebServicesVersion_Check,
  @CMText(id = 9)   WebServicesFailure_Exception,
  @CMText(id = 10)  WebServicesFailure_LoadCentralCfgEntry,
  @CMText(id = 11)  WebServicesFailure_NoCentralCfgEntry_url,
  @CMText(id = 12)  WebServicesFailure_NoCentralCfgEntry_ver,
  @CMText(id = 13)  WebServicesFailure_NoWebservice,
  @CMText(id = 14)  WebServicesFailure_WrongVersion,
  @CMText(id = 15)  Common_Back_Label, 
  @CMText(id = 16)  Common_Next_Label, 
  @CMText(id = 17)  DeleteActionLabel,
  @CMText(id = 18)  DeleteQuestion,
  @CMText(id = 19)  EditActionSetLabel,
  @CMText(id = 20)  EditActionLabel,
  @CMText(id = 21)  RefreshActionLabel,
  @CMText(id = 22)  SaveActionLabel,
  @CMText(id = 23)  DeleteQuestion1,
  @CMText(id = 24)  DataActionSetLabel,
  @CMText(id = 25)  ResetChangesActionLabel,
  @CMText(id = 26)  NewActionLabel,
  @CMText(id = 27)  CopyActionLabel,
  @CMText(id = 28)  OpenCatalogSelectionActionSetName, 
  @CMText(id = 29)  BackToPreviousViewToolTip, 
  @CMText(id = 30)  RevertQuestion, 
  @CMText(id = 31)  NotficationUnexpectedError, 
  @CMText(id = 32)  NotficationShowDetailsLabel, 
  @CMText(id = 33)  NotficationHideDetailsLabel, 
  @CMText(id = 34)  NotficationNoDetailsText, 
  @CMText(id = 35)  Proof2RevertLabel, 
  @CMText(id = 36)  ResetElementRatings, 
  @CMText(id = 37)  ChooseFilesActionTooltip,
  @CMText(id = 38)  Common_Restart_Label,
  @CMText(id = 39)  Common_Back_Button_Label,
  @CMText(id = 40)  Common_Next_Button_Label,
  @CMText(id = 41)  UniquenessActionLabel,
  @CMText(id = 42)  ShowHistory,
  @CMText(id = 43)  Common_Refresh_Label,
  @CMText(id = 44)  PasteActionLabel,
  @CMText(id = 45)    CopyArticleActionLabel,
  @CMText(id = 46)    PasteArticleActionLabel,
  @CMText(id = 47)    CommonApplyConfigHint,
  @CMText(id = 48)    StepBackIntoProjectActionToolTip;

  static {
    // Runs once when the class is initialized, after all 48 constants exist, passing the whole
    // enum to the resource manager.
    CMResourceMgr.getInstance().init(DialogsResId.class);
  }

  @Override
  public int getId() {
    int lo = 0;
    try {
      // Looks up the constant's own field by its name; a missing @CMText would make ta null and
      // raise a NullPointerException outside the catch.
      final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      lo = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // Only logged: lo keeps 0, so the returned key falls back to 0x540000 instead of the call
      // failing.
      Logger.APPLICATION.log(e);
    }

    // high word: resource block id, low word: text id
    return 0x54_00_00 | (lo & 0xFFFF);

  }

}
