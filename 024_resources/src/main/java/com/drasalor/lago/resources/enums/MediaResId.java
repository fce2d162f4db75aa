/*
 * Maps the largest set of media texts, from check-in/out, media controller, export, search and MAM
 * keys, to numeric ids in block 161. The enum registers itself with CMResourceMgr when first
 * initialized. Each call to getId reads the constant's @CMText id by reflection and joins it with
 * the block number into one int. Because the ids come from annotations, they are independent of
 * declaration order and of ordinal().
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 161 given here is the same value that getId shifts into the upper half of its
 * result.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/MediaRes.xml", id = 161)
public enum MediaResId implements BlockTextId {
  /**
   * Text ids start at 1 here, so within this enum a result whose lower 16 bits are zero only
   * arises from a failed lookup.
   */
  @CMText(id = 1) CheckinOutController_checkinWorkgroupRights,
  @CMText(id = 2) CheckinOutController_checkoutHighresToo,
  @CMText(id = 3) CheckinOutController_checkoutPreviewToo,
  /**
   * No constant uses text id 4: ids go 1 to 3, then 5 to 113. From this constant on, ordinal() is
   * two below the text id, for example ordinal 3 here against text id 5.
   */
  @CMText(id = 5) CheckinOutController_noCheckoutFiles1,
  @CMText(id = 6) CheckinOutController_noCheckOutFiles2,
  @CMText(id = 7) CheckinOutController_noCheckOutfilesFound,
  @CMText(id = 8) CheckinOutController_PleaseChooseDir,
  @CMText(id = 9) MediaController_1,
  @CMText(id = 10) MediaController_copyMediaTitle,
  @CMText(id = 11) MediaController_couldNotCreateThumbnail,
  @CMText(id = 12) MediaController_disableSearchInfo,
  @CMText(id = 13) MediaController_ImportTaskProgress,
  @CMText(id = 14) MediaController_ImportTaskTitle,
  @CMText(id = 15) MediaController_lockedImage,
  @CMText(id = 16) MediaController_rightsErrorMsg,
  @CMText(id = 17) MediaController_rightsErrorTitle,
  @CMText(id = 18) MediaController_skippedWriteProtected,
  @CMText(id = 19) MediaController_UsageCountError,
  @CMText(id = 20) MediaController_NoImagesFoundTitle,
  @CMText(id = 21) MediaController_stillInUseMsgPart1,
  @CMText(id = 22) MediaController_stillInUseMsgPart2,
  @CMText(id = 23) MediaController_ConfirmDeleteTitle,
  @CMText(id = 24) MediaController_NoImagesFoundMsg,
  @CMText(id = 25) MediaController_ConfirmDeleteMsg,
  @CMText(id = 26) MediaController_ActivateLtViewError,
  @CMText(id = 27) MediaController_ImportDialogTitle,
  @CMText(id = 28) MediaController_FileNameNotUniqueTitle,
  @CMText(id = 29) MediaController_deleteNotAllowedMsgPart1,
  @CMText(id = 30) MediaController_deleteNotAllowedMsgPart2,
  @CMText(id = 31) MediaController_FileNameNotUniqueMsg,
  @CMText(id = 32) MediaController_CrcNotUniqueMsg,
  @CMText(id = 33) MediaController_deleteNotAllowedTitle,
  @CMText(id = 34) MediaController_EditDialogTitle,
  @CMText(id = 35) MediaController_EditDialogMsg,
  @CMText(id = 36) MediaController_SearchDialogTitle,
  @CMText(id = 37) MediaController_SearchDialogMsg,
  @CMText(id = 38) MediaController_stillInUseTitle,
  @CMText(id = 39) MediaController_CleanupMediaProgressMsg,
  @CMText(id = 40) MediaController_CleanupMediaNoMediaFoundTitle,
  @CMText(id = 41) MediaController_CleanupMediaNoMediaFoundMsg,
  @CMText(id = 42) MediaController_CleanupMediaConfirmTitle,
  @CMText(id = 43) MediaController_CleanupMediaConfirmMsg1,
  @CMText(id = 44) MediaController_CleanupMediaJobTitle,
  @CMText(id = 45) MediaController_CleanupMediaSubtask1,
  @CMText(id = 46) MediaController_CleanupMediaSubtask2,
  @CMText(id = 47) MediaController_CleanupMediaCancelMsg,
  @CMText(id = 48) MediaController_DeleteMediaError,
  @CMText(id = 49) MediaController_PreviewErrorMsg1,
  @CMText(id = 50) MediaController_PreviewErrorMsg2,
  @CMText(id = 51) MediaController_UndeleteCompleteMsg,
  @CMText(id = 52) MediaController_UndeleteCompleteTitle,
  @CMText(id = 53) MediaController_CentralConfigError,
  @CMText(id = 54) ImportAction_fileselector_msg,
  @CMText(id = 55) MediaController_imageKeysLoading,
  @CMText(id = 56) MediaController_someImagesRemoved,
  @CMText(id = 57) Export_Folder_notEmpty,
  @CMText(id = 58) ExportFailed,
  @CMText(id = 59) Export_one_Img,
  @CMText(id = 60) Export_Img,
  @CMText(id = 61) ExportLog,
  @CMText(id = 62) MediaController_workGroupEditablity,
  @CMText(id = 63) ExportFileNameCollisionMsg,
  @CMText(id = 64) MediaController_NoMediaFound,
  @CMText(id = 65) MediaController_FindVariants,
  @CMText(id = 66) MediaController_FindOriginal,
  @CMText(id = 67) MediaSearchPanelDriver_invalidCriteria,
  @CMText(id = 68) MediaController_skipSomeDueToMissingRights,
  @CMText(id = 69) CheckinOutController_assetInProtectedDocument,
  @CMText(id = 70) MediaController_assetIsReadOnlyForThisUser,
  @CMText(id = 71) MediaSearchPanelDriver_noCluster,
  @CMText(id = 72) MediaMetaData_Name,
  @CMText(id = 73) MediaMetaData_Value,
  @CMText(id = 74) MediaController_FileNameContainsInvalidCharacters,
  @CMText(id = 75) MediaController_deleteUnused,
  @CMText(id = 76) MAM_deleteOrDeassignQuestionSingle,
  @CMText(id = 77) MAM_deleteOrDeassignQuestionMulti,
  @CMText(id = 78) MAM_deleteButton,
  @CMText(id = 79) MAM_deassignButton,
  @CMText(id = 80) MAM_someAssetsNotDeleted,
  @CMText(id = 81) MAM_deleteNodeNotEmpty,
  @CMText(id = 82) MAM_deleteNode,
  @CMText(id = 83) MAM_deleteNodeFailed,
  @CMText(id = 84) MAM_deleteSearchFolder,
  @CMText(id = 85) MAM_deleteSearchFolderFailed,
  @CMText(id = 86) MAM_maxAmountOfSearchCriteria,
  @CMText(id = 87) MAM_currentSearch,
  @CMText(id = 88) MAM_noSearchCriteria,
  @CMText(id = 89) MediaController_internalErrorRasterMaster38,
  @CMText(id = 90) ActionSelectAllAssetsTooltip,
  @CMText(id = 91) MAM_startSearchMessage,
  @CMText(id = 92) MediaController_confirmDeleteClusterVariants,
  @CMText(id = 93) MediaController_GetVariantError,
  @CMText(id = 94) ExportAssetsTooltip,
  @CMText(id = 95) ExportAssetDataTitel,
  @CMText(id = 96) ExportAssetDataText,
  @CMText(id = 97) ActionShowAssetOrdersTooltip,
  @CMText(id = 98) NoAssetOrderMessage,
  @CMText(id = 99) OpenAssetOrderLoadingErrorMessage,
  @CMText(id = 100) ActionAddSearchResultToCartTooltip,
  @CMText(id = 101) MAMMaxAmountOfSearchTockensReached,
  @CMText(id = 102) AdministrativeTasksTooltip,
  @CMText(id = 103) AdministrativeTasksOptionPhysicalDeleteAsset,
  @CMText(id = 104) AdministrativeTasksOptionCleanupLogicallyDeletedAssets,
  @CMText(id = 105) CleanupLogicallyDeletedAssetsConfirmMessage,
  @CMText(id = 106) CleanupLogicallyDeletedAssetsProgressViewMessage,
  @CMText(id = 107) GenerateKeyWordsByAI,
  @CMText(id = 108) SelectKeyWordsByAIMsg,
  @CMText(id = 109) PrintImages,
  @CMText(id = 110) ExportMediaHierarchyQuery,
  @CMText(id = 111) OpenAfterConfirmation,
  @CMText(id = 112) MailTemplate,
  /**
   * The 112 constants end at text id 113, well inside the 16 bits kept by the mask in getId.
   */
  @CMText(id = 113) MailSubject;

  static {
    // Enum constants are created before this static block runs, so init is handed a class whose
    // constants all exist.
    CMResourceMgr.getInstance().init(MediaResId.class);
  }

  /**
   * Returns the packed resource id; the reflection is repeated on every call and nothing is
   * cached.
   */
  @Override
  public int getId() {
    // Default text part; it remains 0 when getField throws one of the caught exceptions.
    int o = 0;
    try {
      // getField(name()) finds the public field of this very constant, so the id comes from its
      // own @CMText annotation.
      CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      o = ta.id();
    } catch (NoSuchFieldException | SecurityException exc) {
      // The failure is logged to the application log and swallowed, so callers still receive a
      // value rather than an exception.
      Logger.APPLICATION.log(exc);
    }
    // CheckinOutController_checkinWorkgroupRights (1) gives 161 << 16 = 10551296 plus 1, that is
    // 10551297; MailSubject (113) gives 10551409; a failed lookup gives 10551296.
    return (161 << 16) | (o & 0xFFFF);
  }
}
