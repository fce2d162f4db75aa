/*
 * Maps each pre layout view text key to a numeric resource id: every constant carries its own
 * @CMText text id, and the enum as a whole carries the @CMResource block id 188. The static
 * initializer passes the class to CMResourceMgr once, when the enum is first initialized. getId
 * later reads a constant's text id back by reflection and packs it with the block id into one int.
 * The number a caller gets is therefore fixed by the annotations, not by the order in which the
 * constants are declared.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource ID values for the pre layout view interface. Also contains ids for
 * commands, warnings and errors.
 */
@CMResource( id = 188, path = "/com/drasalor/lago/resources/xml/PreLayoutViewRes.xml" )
public enum PreLayoutViewResId implements BlockTextId
{
    /**
     * Text ids start at 1, and up to id 82 each id equals the constant's ordinal plus one (this
     * one has ordinal 0 and id 1). getId packs it as 0xBC0001, which is 12320769 in decimal. Each
     * id must stay unique within this enum, since two constants sharing an id would yield the same
     * packed value.
     */
    @CMText( id = 1 )
    ActionOpenPreLayoutTooltip,
    @CMText( id = 2 )
    ActionVariantSelectionTooltip,
    @CMText( id = 3 )
    ActionSaveLayoutTooltip,
    @CMText( id = 4 )
    ActionUndoTooltip,
    @CMText( id = 5 )
    ActionRedoTooltip,
    @CMText( id = 6 )
    ActionPageLayoutTooltip,
    @CMText( id = 7 )
    ActionElementLayoutTooltip,
    @CMText( id = 8 )
    ActionMoveFrontTooltip,
    @CMText( id = 9 )
    ActionMoveBackTooltip,
    @CMText( id = 10 )
    ActionRefreshTooltip,
    @CMText( id = 11 )
    ActionUpdatePlaceholdersTooltip,
    @CMText( id = 12 )
    ActionLayoutAllVariantsTooltip,
    @CMText( id = 13 )
    ActionHideImageTagsTooltip,
    @CMText( id = 14 )
    ActionSnapToGridTooltip,
    @CMText( id = 15 )
    ActionZoomInTooltip,
    @CMText( id = 16 )
    ActionZoomOutTooltip,
    @CMText( id = 17 )
    ActionShowElementsTooltip,
    @CMText( id = 18 )
    ActionShowElementAreaTooltip,
    @CMText( id = 19 )
    ActionShowComponentsTooltip,
    @CMText( id = 20 )
    ActionUnplaceTooltip,
    @CMText( id = 21 )
    ActionUnassignTooltip,
    @CMText( id = 22 )
    ActionRemoveDocumentTooltip,
    @CMText( id = 23 )
    ActionRemoveRasterFieldAdjustmentTooltip,
    @CMText( id = 24 )
    ActionCreateEProofTooltip,
    @CMText( id = 25 )
    ActionShowRasterCmpCategory,
    /**
     * The id of each constant comes only from its own annotation, so moving this pair (ids 26 and
     * 27) elsewhere in the list would change their ordinals but not their packed values.
     */
    @CMText( id = 26 )
    ActionToggleOn,
    @CMText( id = 27 )
    ActionToggleOff,
    @CMText( id = 28 )
    ConfirmSaveLayoutText,
    @CMText( id = 29 )
    ConfirmSaveLayoutBeforeAction,
    @CMText( id = 30 )
    ConfirmSaveLayoutAfterAction,
    @CMText( id = 31 )
    ConfirmUnassignElementMessage,
    @CMText( id = 32 )
    ConfirmAssignElementLayout,
    @CMText( id = 33 )
    ConfirmAssignArticlesElement,
    @CMText( id = 34 )
    NagScreenTitle,
    @CMText( id = 35 )
    NagScreenDoNotAskAgain,
    @CMText( id = 36 )
    SelectElementsForComponentCreation,
    @CMText( id = 37 )
    SelectElementsForImageCreation,
    @CMText( id = 38 )
    SelectElementsForArticleAssignment,
    @CMText( id = 39 )
    SelectElementsForElementLayout,
    @CMText( id = 40 )
    ButtonCreateNewElement,
    @CMText( id = 41 )
    ButtonApply,
    /**
     * The Title ids continue directly after the Button ids at 42. TitleSelectElementDialog packs
     * to 0xBC0000 | 0x2A = 0xBC002A.
     */
    @CMText( id = 42 )
    TitleSelectElementDialog,
    @CMText( id = 43 )
    TitleSelectVariantsDialog,
    @CMText( id = 44 )
    TitleEditRfaDialog,
    @CMText( id = 45 )
    MessageEditRfaDialog,
    @CMText( id = 46 )
    ColRfaNumber,
    @CMText( id = 47 )
    ColRfaCustom,
    @CMText( id = 48 )
    ColRfaRemoved,
    @CMText( id = 49 )
    LabelEquivalentVariants,
    @CMText( id = 50 )
    LabelContentVariants,
    @CMText( id = 51 )
    TabLabelPlanning,
    @CMText( id = 52 )
    TabLabelLayout,
    @CMText( id = 53 )
    TabLabelBriefing,
    /**
     * The Command description ids run from 54 to 64 without gaps. Later Command constants (89, 91,
     * 115 and others) are scattered through the list, so constants that share a name prefix are
     * not grouped by id.
     */
    @CMText( id = 54 )
    CommandPlaceComponentDescription,
    @CMText( id = 55 )
    CommandUnplaceComponentDescription,
    @CMText( id = 56 )
    CommandPlaceElementDescription,
    @CMText( id = 57 )
    CommandUnplaceElementDescription,
    @CMText( id = 58 )
    CommandApplyElementLayoutDescription,
    @CMText( id = 59 )
    CommandApplyPageLayoutDescription,
    @CMText( id = 60 )
    CommandAssignRasterFieldDescription,
    @CMText( id = 61 )
    CommandUpdateZOrderDescription,
    @CMText( id = 62 )
    CommandAssignElementLayoutDescription,
    @CMText( id = 63 )
    CommandResizeRasterFieldDescription,
    @CMText( id = 64 )
    CommandRemoveRasterFieldAdjustmentDescription,
    /**
     * For the Error run starting here, ErrorComponentMissing packs to 0xBC0000 | 65 = 0xBC0041,
     * and the run continues one id per constant through 70.
     */
    @CMText( id = 65 )
    ErrorComponentMissing,
    @CMText( id = 66 )
    ErrorElementMissing,
    @CMText( id = 67 )
    ErrorDocumentMissing,
    @CMText( id = 68 )
    ErrorElementLayoutMissing,
    @CMText( id = 69 )
    ErrorUncheckedException,
    @CMText( id = 70 )
    ErrorRasterFieldMissing,
    @CMText( id = 71 )
    WarningMissingLogoComponentNotCreated,
    @CMText( id = 72 )
    WarningMultipleRasterFieldAssignments,
    @CMText( id = 73 )
    WarningPageLayoutConflictTooMany,
    @CMText( id = 74 )
    WarningPageLayoutConflictConflicts,
    @CMText( id = 75 )
    WarningPageLayoutConflictPageLayout,
    @CMText( id = 76 )
    WarningPageLayoutConflictContinue,
    @CMText( id = 77 )
    InfoComponentPlacedOffElementDocument,
    @CMText( id = 78 )
    InfoNoElementLayout,
    @CMText( id = 79 )
    InfoNoPageLayout,
    @CMText( id = 80 )
    InfoNoPlaceRawText,
    @CMText( id = 81 )
    InfoNoMoveMultiSpreadElement,
    @CMText( id = 82 )
    InfoNoPlannedSize,
    /**
     * No constant uses id 83, so ordinal and id drift apart from here on. This constant has
     * ordinal 82 but id 84, so code that needs the resource id must call getId rather than derive
     * it from ordinal().
     */
    @CMText( id = 84 )
    InfoRasterFieldNoResize,
    @CMText( id = 85 )
    InfoRawLogoNoPlace,
    /**
     * Names with underscores, such as PutElementsIntoDocumentAction_toolTip, still work in getId,
     * because name() returns the exact declared spelling, which is also the name of the generated
     * field.
     */
    @CMText( id = 86 )
    PutElementsIntoDocumentAction_toolTip,
    @CMText( id = 87 )
    ActionShowDocumentInfo,
    @CMText( id = 88 )
    PutElementsIntoDocumentAction_errorSelectionContainsPageElements,
    @CMText( id = 89 )
    CommandPutElementsIntoDocument_decription,
    @CMText( id = 90 )
    ActionDeleteMark,
    @CMText( id = 91 )
    CommandUndeleteElementCommand,
    @CMText( id = 92 )
    Cancel_msg,
    @CMText( id = 93 )
    ActionEditeMark,
    @CMText( id = 94 )
    ActionMoveCorrectionMark,
    @CMText( id = 95 )
    ActionShowCorrections_toolTip,
    @CMText( id = 96 )
    ConfirmApplyChangesInAllVariants,
    /**
     * The trailing // 97 only echoes the annotation. If the two ever differed, getId would use the
     * annotation value, since comments are not part of the compiled class.
     */
    @CMText( id = 97 )
    ActionDeleteRasterField, // 97
    @CMText( id = 98 )
    ConfirmAdjustComponentSize,
    @CMText( id = 99 )
    MenuItemShowCorrections,
    @CMText( id = 100 )
    MenuItemDisableCorrectionMode,
    @CMText( id = 101 )
    InfoNoResizeTypeLao,
    @CMText( id = 102 )
    PreLayoutView_Name,
    @CMText( id = 103 )
    ActionUpdateRasterFields_tooltip,
    @CMText( id = 104 )
    ConfirmUnplaceAssignedElement,
    @CMText( id = 105 )
    ErrorLockedByOtherUser,
    @CMText( id = 106 )
    ActionShowComponentList,
    @CMText( id = 107 )
    ConfirmApplyElementLayoutOnEdit,
    @CMText( id = 108 )
    ConfirmResetElementLayout,
    @CMText( id = 109 )
    InfoNoResizeTable,
    @CMText( id = 110 )
    ConfirmApplyChangesInAllVariantsRemember,
    @CMText( id = 111 )
    ConfirmRasterDoubleAssignmentCreate,
    @CMText( id = 112 )
    ActionValidatePlanningTooltip,
    @CMText( id = 113 )
    ActionChangeDepartment,
    @CMText( id = 114 )
    TextEmpty,
    @CMText( id = 115 )
    CommandChangeRasterfieldDepartment,
    /**
     * Id 116 is unused as well, so this constant has id 117 but ordinal 114, a difference of
     * three.
     */
    @CMText( id = 117 )
    ActionLayoutMoveRasterfieldsTooltip,
    @CMText( id = 118 )
    ConfirmRasterfieldMovementModeChange,
    @CMText( id = 119 )
    ActionLayoutShowTableMatrixStickersTooltip,
    @CMText( id = 120 )
    ActionGroupVisibilityTooltip,
    @CMText( id = 121 )
    ActionLayoutShowDepartmentNameStickersTooltip,
    @CMText( id = 122 )
    ErrorTableMatrixData,
    @CMText( id = 123 )
    ActionShowImageAlreadyPlacedIndicator,
    @CMText( id = 124 )
    CommandChangeRasterfieldUserfields,
    @CMText( id = 125 )
    ActionRasterUserfieldsTooltip,
    /**
     * No constant uses 126, so PrintSettingsTitle has id 127 and ordinal 123, a difference of
     * four.
     */
    @CMText( id = 127 )
    PrintSettingsTitle,
    @CMText( id = 128 )
    PrintSettingsStandardMsg,
    @CMText( id = 129 )
    PrintSettingsTabTitle,
    @CMText( id = 130 )
    PrintSettingsLabelDepIcon,
    @CMText( id = 131 )
    PrintSettingsLabelImages,
    @CMText( id = 132 )
    PrintSettingsLabelRasTable,
    @CMText( id = 133 )
    PrintSettingsLabelRasInfo,
    @CMText( id = 134 )
    PrintSettingsLabelFontSize,
    @CMText( id = 135 )
    ActionPrintTooltip,
    @CMText( id = 136 )
    SaveVersionConflictError,
    @CMText( id = 137 )
    ActionVisibilityToggleOn,
    @CMText( id = 138 )
    ActionVisibilityToggleOff,
    @CMText( id = 139 )
    ErrorLockedInAnotherVariant,
    @CMText( id = 140 )
    ConfirmRasterDoubleAssignmentAssign,
    @CMText( id = 141 )
    RasterfieldMode_Edit,
    @CMText( id = 142 )
    RasterfieldMode_Assign,
    @CMText( id = 143 )
    CreateRasterfieldTitle,
    @CMText( id = 144 )
    CreateRasterfieldMessage,
    @CMText( id = 145 )
    CreateRasterfieldModeGaps,
    @CMText( id = 146 )
    CreateRasterfieldModeAppend,
    @CMText( id = 147 )
    CreateRasterfieldModeText,
    @CMText( id = 148 )
    CreateRasterfieldForceNumberText,
    @CMText( id = 149 )
    CommandResizeOrMoveRasterfieldOvelappingError,
    @CMText( id = 150 )
    ActionInfoBoxTooltip,
    @CMText( id = 151 )
    CommandChangeDepartmentAnnotation,
    @CMText( id = 152 )
    DocumentInfoTitle,
    @CMText( id = 153 )
    PrintSettingsLabelOrientation,
    @CMText( id = 154 )
    PrintSettingsOrientationLandscape,
    @CMText( id = 155 )
    PrintSettingsOrientationPortrait,
    @CMText( id = 156 )
    MakeRecommendations,
    @CMText( id = 157 )
    ActionShowRasterFieldsTooltip,
    @CMText( id = 158 )
    ActionShowPagePreviewTooltip,
    @CMText( id = 159 )
    ActionCreatePagePreviewTooltip,
    @CMText( id = 160 )
    AssignArticleToElement,
    @CMText( id = 161 )
    AssignElementToArticleTitle,
    @CMText( id = 162 )
    ActionSetFile,
    @CMText( id = 163 )
    ActionSetLayout,
    @CMText( id = 164 )
    ActionSetView,
    /**
     * Id 165 is unused, so ActionModePageLayoutTooltip takes 166 while its ordinal is 161.
     */
    @CMText( id = 166 )
    ActionModePageLayoutTooltip,
    @CMText( id = 167 )
    ActionModeAssignmentTooltip,
    @CMText( id = 168 )
    ActionModeLayoutTooltip,
    @CMText( id = 169 )
    ActionSetPlacement,
    @CMText( id = 170 )
    InsufficientEditableVariants,
    @CMText( id = 171 )
    LabelHeadVariantCount,
    @CMText( id = 172 )
    LabelContentVariantCount,
    @CMText( id = 173 )
    LabelEquivalenceVariantCount,
    @CMText( id = 174 )
    ActionPageLayoutEnforceElementLayouts,
    @CMText( id = 175 )
    ActionUnplaceAndDeleteTooltip,
    @CMText( id = 176 )
    ActionShowPlanningViewTooltip,
    @CMText( id = 177 )
    ActionShowVariantsViewTooltip,
    @CMText( id = 178 )
    InsufficientAccessibleVariants,
    @CMText( id = 179 )
    ErrorSourceVariantsCopyArticle,
    @CMText( id = 180 )
    ConfirmUnlockingOwnDocuments,
    @CMText( id = 181 )
    ErrorCreatingElements_NoEditableVariants,
    @CMText( id = 182 )
    ErrorCreatingArticles_NoEditableVariants,
    @CMText( id = 183 )
    ErrorLinkingArticlesWithElements_NoElementVariant,
    @CMText( id = 184 )
    ActionShowSwitchoutsTooltip,
    @CMText( id = 185 )
    LabelNoTableMatrix,
    @CMText( id = 186 )
    ActionToggleVariantsDirectionTooltip,
    @CMText( id = 187 )
    ActionChooseMaxHorizontalDocumentsTooltip,
    /**
     * LabelMaxDocuments has text id 188, the same number as the block id, but it sits in the low
     * 16 bits. It therefore packs to 0xBC00BC and does not collide with the block part.
     */
    @CMText( id = 188 )
    LabelMaxDocuments,
    @CMText( id = 189 )
    DepartmentNone,
    @CMText( id = 190 )
    LabelMaxOneDocument,
    @CMText( id = 191 )
    Error_IncompatiblePageLayout,
    @CMText( id = 192 )
    ErrorRasterDoubleAssignmentAssign,
    @CMText( id = 193 )
    ActionResequenceRasterfieldsTooltip,
    @CMText( id = 194 )
    ActionSplitTooltip,
    @CMText( id = 195 )
    ActionSplitVerticallyTooltip,
    @CMText( id = 196 )
    CommandCloneRasterFieldDescription,
    @CMText( id = 197 )
    Warning_NotEveryDocumentUnlocked,
    @CMText( id = 198 )
    ActionSyncLayoutIfSameArticleTooltip,
    @CMText( id = 199 )
    ComponentPlacementInsufficientRights,
    @CMText( id = 200 )
    ElementNameForNonEmptyPagelayouts,
    @CMText( id = 201 )
    DepartmentAssignmentWarning,
    @CMText( id = 202 )
    DepartmentAssignmentError,
    @CMText( id = 203 )
    ActionSetMyJobsDoneTooltip,
    @CMText( id = 204 )
    ActionSetMyJobsDoneAllVariantsTooltip,
    @CMText( id = 205 )
    ConfirmSetMyJobsDoneAllVariantsAction,
    @CMText( id = 206 )
    ConfirmSetMyJobsDoneAction,
    @CMText( id = 207 )
    ConfirmRemovalOfAdditionalDepartmentsOnChange,
    @CMText( id = 208 )
    ConfirmRemovalOfAdditionalDepartmentsOnDelete,
    @CMText( id = 209 )
    Info_NoJobsToSetToDone,
    @CMText( id = 210 )
    ActionSplitElementTooltip,
    @CMText( id = 211 )
    IconTooltip_RasterfieldAdjustment,
    @CMText( id = 212 )
    IconTooltip_LinkedOffer,
    @CMText( id = 213 )
    IconTooltip_Uplift,
    @CMText( id = 214 )
    Phrase_UpliftGood,
    @CMText( id = 215 )
    Phrase_UpliftBad,
    @CMText( id = 216 )
    Phrase_UpliftNeutral,
    @CMText( id = 217 )
    ErrorResequencingNotPossible,
    @CMText( id = 218 )
    Info_ElementUnassignmentDueDepartmentMismatch,
    @CMText( id = 219 )
    ActionCompressDocumentsTooltip,
    @CMText( id = 220 )
    ActionSynchronizeDocumentsTooltip,
    @CMText( id = 221 )
    ErrorNotAllVariantsUnlocked,
    @CMText( id = 222 )
    ErrorSourceVariantIsTargetVariant,
    @CMText( id = 223 )
    ErrorTargetVariantsExists,
    @CMText( id = 224 )
    ConfirmAssigningMissingDepartments,
    @CMText( id = 225 )
    VariantsView,
    @CMText( id = 226 )
    PlanningView,
    @CMText( id = 227 )
    NoVariantsSelectedError,
    @CMText( id = 228 )
    CompressDocumentsTaskMessage,
    @CMText( id = 229 )
    ConfirmSmartArticleAssignment,
    @CMText( id = 230 )
    Error_NoTargetVariantsAvailable,
    @CMText( id = 231 )
    CommandCreateElementArticleAssignment,
    @CMText( id = 232 )
    CommandDeleteElementArticleAssignment,
    /**
     * Id 233 is unused, so from this constant to the end the ordinal is the id minus six (here 234
     * and 228). As at 97, the trailing number is only an echo of the annotation.
     */
    @CMText( id = 234 )
    EmptyPricePlanningArticleTable, // 234
    @CMText( id = 235 )
    RegionalSwitchOutDuplicateDataError, // 235
    @CMText( id = 236 )
    RegionalSwitchOutDuplicateDataWarning,
    @CMText( id = 237 )
    Error_UnplaceNotSupported,
    @CMText( id = 238 )
    LockDenialErrorForVariants,
    @CMText( id = 239 )
    LockDenialErrorForDocuments,
    @CMText( id = 240 )
    LockDenialErrorType_unknown,
    @CMText( id = 241 )
    LockDenialErrorType_insufficientPermissions, // 241
    @CMText( id = 242 )
    LockDenialErrorType_alreadyLocked,
    @CMText( id = 243 )
    CompressionFailedDueLockedDocuments,
    @CMText( id = 244 )
    ComponentTableSticker_NoMatchingComponent,
    @CMText( id = 245 )
    Warning_TooManyTableRows, // 245
    @CMText( id = 246 )
    Info_ArticleAssignmentDenialDueDepartmentMismatch,
    @CMText( id = 247 )
    PrintRasterfields,
    @CMText( id = 248 )
    PrintElements,
    @CMText( id = 249 )
    PrintComponents,
    @CMText( id = 250 )
    PrintStickers,
    @CMText( id = 251 )
    GroupByVariants,
    @CMText( id = 252 )
    ActionDataEditModeTooltip, // 252
    @CMText( id = 253 )
    ActionSelectAllRasterFieldsTooltip,
    @CMText( id = 254 )
    ActionOpenInPIMTooltip,
    @CMText( id = 255 )
    ActionOpenDocumentInPIM,
    @CMText( id = 256 )
    ActionOpenElementInPIM,
    @CMText( id = 257 )
    ActionOpenArticleInPIM,
    @CMText( id = 258 )
    Error_changedProjectVariantsOpen,
    @CMText( id = 259 )
    Error_changedProjectVariantsSave,
    @CMText( id = 260 )
    Dialog_userHasOpenJobs,
    @CMText( id = 261 )
    Dialog_pageSwappingWarning,
    @CMText( id = 262 )
    ProgressText_RefreshHiresThumbnails, // 262
    @CMText( id = 263 )
    ActionRemoveRasterFieldTooltip,
    @CMText( id = 264 )
    ActionPrintPreviewTooltip,
    @CMText( id = 265 )
    ApplyPageLayoutAndCreateDocPreviewJobActionToolTip,
    @CMText( id = 266 )
    ApplyPageLayoutForceEleLayoutAndCreateDocPreviewJobActionToolTip,
    @CMText( id = 267 )
    ActionShowRasterFieldDetailsTooltip,
    @CMText( id = 268 )
    ErrorSourceVariantsCopyElement,
    @CMText( id = 269 )
    ActionPrintPLRTooltip,
    @CMText( id = 270 )
    ActionPrintPLSSwitchOutsTooltip,
    @CMText( id = 271 )
    ActionAssetOrderTooltip,
    @CMText( id = 272 )
    Error_IncompatiblePageLayoutMultiplePages,
    @CMText( id = 273 )
    PrintPLRCompressQuestion, // 273
    @CMText( id = 274 )
    ActionSetActions,
    @CMText( id = 275 )
    ActionWebTextTooltip,
    @CMText( id = 276 )
    ConfirmDeleteComponent,
    @CMText( id = 277 )
    ConfirmDeleteComponents,
    @CMText( id = 278 )
    ActionShowRasterfieldInfo,
    @CMText( id = 279 )
    PrintPageFooterHeadVariantsInfoName,
    @CMText( id = 280 )
    ActionChooseInfoStickers,
    @CMText( id = 281 )
    ActionToggleInfoStickers,
    @CMText( id = 282 )
    ConfirmBeforeApplyPageLayout,
    @CMText( id = 283 )
    Error_RasterFieldsDontExistInAllVariants,
    @CMText( id = 284 )
    ActionSaveToMenardsPromoTooltip,
    @CMText( id = 285 )
    Error_RasterFieldDetailsDefinitionsError,
    @CMText( id = 286 )
    ConfirmResequence,
    @CMText( id = 287 )
    RasterFieldOccupied,
    @CMText( id = 288 )
    DeleteFilledRasterFieldsConfirmDlg_Title,
    @CMText( id = 289 )
    DeleteFilledRasterFieldsConfirmDlg_InEmptyVariantsOnly,
    @CMText( id = 290 )
    DeleteFilledRasterFieldsConfirmDlg_InAllVariants,
    @CMText( id = 291 )
    SelectedAssetIsNotImage,
    @CMText( id = 292 )
    ActionShowPageInfo,
    @CMText( id = 293 )
    AssignMatchingElementLayoutsShowMessagesManyElementLayout,
    @CMText( id = 294 )
    AssignMatchingElementLayoutsShowMessagesNoElementLayout,
    @CMText( id = 295 )
    RasterFieldTableSticker,
    @CMText( id = 296 )
    ActionTogglePickupView_tooltiptext,
    @CMText( id = 297 )
    SwitchDisplayMode_tooltiptext,
    @CMText( id = 298 )
    DisbandVariant_tooltiptext,
    @CMText( id = 299 )
    CommandAssignPageLayoutDescription,
    @CMText( id = 300 )
    TargetDocTemplateNoFittingEleLayout,
    @CMText( id = 301 )
    HeadVariants,
    @CMText( id = 302 )
    ContentVariants,
    @CMText( id = 303 )
    EquivalentVariants,
    @CMText( id = 304 )
    PreviewNotAvailible,
    @CMText( id = 305 )
    ActionCreateElement_tooltiptext,
    @CMText( id = 306 )
    ActionReplaceAssetInComponentTooltip,
    @CMText( id = 307 )
    Info_ElementAssignmentDenialDueDepartmentMismatch,
    /**
     * The upper case INFO_ prefix differs from Info_ on the constant just above. The two remain
     * separate constants with distinct ids, and getField matches names case-sensitively, so the
     * spelling must not be normalized.
     */
    @CMText( id = 308 )
    INFO_ElementAssignmentDenialDueVariantsMismatch,
    @CMText( id = 309 )
    ActionAdjustRasterFields_NoPushAway,
    @CMText( id = 310 )
    ActionAdjustRasterFields_PushAwayAll,
    @CMText( id = 311 )
    ActionAdjustRasterFields_PushAwayNeighbour,
    @CMText( id = 312 )
    CopyPageWarningMessage,
    @CMText( id = 313 )
    MasterPageNone,
    @CMText( id = 314 )
    GridNone,
    @CMText( id = 315 )
    ActionManualSplitOrMergeElement_RasterFieldExistsNotInAllEditableVariants,
    @CMText( id = 316 )
    SwappingDocumentPagesWarningMessage,
    @CMText( id = 317 )
    InvalidArticleElementsWereNotCopied,
    @CMText( id = 318 )
    ActionPickupComponent_tooltiptext,
    @CMText( id = 319 )
    ActionPickupComponentNoConfigurationsText,
    @CMText( id = 320 )
    ActionSplitOrMergeElements_ElementsForSplitDoNotExistInAllVariants,
    @CMText( id = 321 )
    ActionDropPage_DocumentTemplatesDoesNotMatchErrorMessage,
    @CMText( id = 322 )
    ActionDropPage_PageLayoutDoesNotMatchErrorMessage,
    @CMText( id = 323 )
    ActionBackToDocumentListView,
    @CMText( id = 324 )
    ActionSwapRasterFieldGroupWithElementsFailed,
    @CMText( id = 325 )
    ConfirmAssignAdditionalArticleMessage,
    @CMText( id = 326 )
    ActionSaveToMenardsPromoProgress;

    /**
     * Java runs this block once, during class initialization, after every constant above has been
     * created. CMResourceMgr therefore receives the class with its full set of constants the first
     * time any constant or static member of the enum is used.
     */
    static
    {
        CMResourceMgr.getInstance().init( PreLayoutViewResId.class );
    }

    /**
     * The enum's only method builds the packed resource id for one constant. The reflective lookup
     * is repeated on every call, so nothing is cached between calls.
     */
    @Override
    public int getId()
    {
        // The id stays 0 if the lookup throws, so a failed lookup returns 0xBC0000: the block id
        // paired with text id 0, which no constant declares. Only the low 16 bits survive the
        // mask, so text ids must stay below 65536. The highest here, 326 (0x146), gives 0xBC0146,
        // which is 12321094 in decimal.
        int id = 0;
        try
        {
            // Java creates a public static field for each enum constant, named exactly as name()
            // reports, so getField reaches the field that holds this constant's @CMText. Every
            // constant in this enum has that annotation, so the lookup finds one for each of them.
            id = getClass().getField( this.name() ).getAnnotation( CMText.class ).id();
        }
        catch ( NoSuchFieldException | SecurityException e )
        {
            // The exception is logged and not rethrown, so getId returns an int even when the
            // lookup fails, and callers receive the fallback value described above.
            Logger.APPLICATION.log( e );
        }
        // resource block id (188) in the upper bits, text id in the lower 16 bits
        return 0xBC0000 | ( id & 0xFFFF );
    }

}
