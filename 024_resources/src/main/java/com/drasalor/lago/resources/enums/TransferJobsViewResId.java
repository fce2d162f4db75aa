/*
 * Assigns numeric resource ids to the labels, titles, questions and wizard step texts of the
 * transfer jobs views, all in resource block 0x12D. The constants serve as keys, and each one's
 * text number is fixed by its @CMText annotation. getId recovers that number through reflection on
 * the constant's public field and places it under the block prefix. The numbers 1 to 225 follow
 * declaration order, not the order of the names. When the class first initializes, its static
 * block passes the enum class to the CMResourceMgr singleton.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TransferJobsViewRes.xml", id = 0x12d)
public enum TransferJobsViewResId implements BlockTextId {
    /**
     * ZoomTable is text 1, so its id is 0x012D0001; every id of this enum has the upper half
     * 0x012D.
     */
    @CMText(id = 1)
    ZoomTable,
    /**
     * Column_ constants repeat names from TransferJobListResId but have their own numbers and
     * block. Column_catalogId is text 163 here, giving 0x012D00A3, against 0x012C0001 in the list
     * enum, so constants of the two enums are not interchangeable.
     */
    @CMText(id = 2)
    Column_transferTaskType,
    @CMText(id = 3)
    JobTypes_ImportOfflineXTImage,
    @CMText(id = 4)
    Column_endDateStr,
    @CMText(id = 5)
    AdjustDate,
    @CMText(id = 6)
    JobTypes_All,
    @CMText(id = 7)
    MoveTaskUp,
    /**
     * The TimeTable texts are scattered: 1hr is 39, 4hr is 8, 6hr is 18 and 24hr is 74.
     */
    @CMText(id = 8)
    TimeTable4hr,
    @CMText(id = 9)
    Catalog,
    @CMText(id = 10)
    Column_configurationName,
    @CMText(id = 11)
    SwitchViewActionGroup,
    /**
     * Wizard step numbers do not follow step order (ExportWizard_step1 12, step3 13, step2 15,
     * step5 21, step4 22). A step's id must be taken from its constant rather than computed from
     * step1's id.
     */
    @CMText(id = 12)
    ExportWizard_step1,
    @CMText(id = 13)
    ExportWizard_step3,
    @CMText(id = 14)
    ShowJobs_LastMonth,
    @CMText(id = 15)
    ExportWizard_step2,
    @CMText(id = 16)
    UploadCompleteText,
    @CMText(id = 17)
    JobMessage,
    @CMText(id = 18)
    TimeTable6hr,
    @CMText(id = 19)
    ConfigItemPdfImportNode_text,
    @CMText(id = 20)
    CatalogTypeSelectionNodeText,
    @CMText(id = 21)
    ExportWizard_step5,
    @CMText(id = 22)
    ExportWizard_step4,
    @CMText(id = 23)
    CatalogTypeNode_text,
    @CMText(id = 24)
    JobType,
    @CMText(id = 25)
    Column_startDateStr,
    @CMText(id = 26)
    PlanningTransferTasks,
    @CMText(id = 27)
    EndMinute,
    @CMText(id = 28)
    ExecuteInstantly,
    @CMText(id = 29)
    Column_logFile,
    @CMText(id = 30)
    TransferConfigsView_actionDeleteWithTasksWarning,
    @CMText(id = 31)
    ConfigItemTranslationNode_text,
    @CMText(id = 32)
    ConfigItemPrintingPlantImportNode_text,
    @CMText(id = 33)
    StartMinute,
    @CMText(id = 34)
    EditTask,
    @CMText(id = 35)
    Column_cancelFlagStr,
    @CMText(id = 36)
    Column_toDayOfWeek,
    @CMText(id = 37)
    Column_toTimeOfDayMin,
    @CMText(id = 38)
    TransferJobsNode_text,
    @CMText(id = 39)
    TimeTable1hr,
    /**
     * Yes (40) and No (97) are separate texts in this block, with ids 0x012D0028 and 0x012D0061.
     */
    @CMText(id = 40)
    Yes,
    @CMText(id = 41)
    StdExportConfigsNode_text,
    @CMText(id = 42)
    Configuration,
    @CMText(id = 43)
    Progress,
    @CMText(id = 44)
    JobDetails,
    @CMText(id = 45)
    KindOfTransfer,
    @CMText(id = 46)
    Column_jobProgress,
    @CMText(id = 47)
    AddChain,
    @CMText(id = 48)
    Hotfolder,
    @CMText(id = 49)
    Download,
    @CMText(id = 50)
    ShowJobs_Last24Hrs,
    @CMText(id = 51)
    UserMayNotUpload,
    @CMText(id = 52)
    Close,
    @CMText(id = 53)
    Description,
    @CMText(id = 54)
    Column_updatedRows,
    @CMText(id = 55)
    TfJobsView_text,
    @CMText(id = 56)
    JobTypes_NILSExport,
    @CMText(id = 57)
    ConfirmDel,
    @CMText(id = 58)
    Column_transferJobId,
    @CMText(id = 59)
    Column_masterId,
    @CMText(id = 60)
    Column_numWarnings,
    @CMText(id = 61)
    JobTypes_StandardExport,
    @CMText(id = 62)
    Column_catalogTypeName,
    @CMText(id = 63)
    DeleteTaskChainQuestion,
    @CMText(id = 64)
    Column_daysOfWeek,
    @CMText(id = 65)
    Column_originalFile,
    @CMText(id = 66)
    SwitchView,
    @CMText(id = 67)
    Column_user,
    @CMText(id = 68)
    Column_insertedRows,
    @CMText(id = 69)
    UploadNode_text,
    @CMText(id = 70)
    DisableOnError,
    @CMText(id = 71)
    CancelSubJobs,
    @CMText(id = 72)
    ChainedTasks,
    @CMText(id = 73)
    ShowAll,
    @CMText(id = 74)
    TimeTable24hr,
    @CMText(id = 75)
    Column_configurationId,
    @CMText(id = 76)
    JobTypes_ComponentImport,
    @CMText(id = 77)
    ConfirmDeleteJobs,
    @CMText(id = 78)
    TreatWarningsAsError,
    @CMText(id = 79)
    JobTypes_ImportOfflineXTDocument,
    @CMText(id = 80)
    UploadView,
    @CMText(id = 81)
    Name,
    @CMText(id = 82)
    ResetChangesActionTooltip,
    @CMText(id = 83)
    All,
    @CMText(id = 84)
    TransferTasks,
    @CMText(id = 85)
    Column_serverName,
    @CMText(id = 86)
    UploadingText,
    @CMText(id = 87)
    Column_fromTimeOfDayMin,
    @CMText(id = 88)
    JobTypes_CorrDocImport,
    @CMText(id = 89)
    Select_kty,
    @CMText(id = 90)
    Server,
    /**
     * The weekday abbreviations are spread over the numbering (Monday 183, Tuesday 181, Wednesday
     * 91, Thursday 128, Friday 124, Saturday 176, Sunday 177), so no fixed offset leads from one
     * day's id to another's.
     */
    @CMText(id = 91)
    Abr_Wednesday,
    @CMText(id = 92)
    Column_repetitionInterval,
    @CMText(id = 93)
    TransferConfigsView_actionCopy,
    @CMText(id = 94)
    TaskEnabled,
    @CMText(id = 95)
    Available_tasks,
    @CMText(id = 96)
    Column_fromDayOfWeek,
    @CMText(id = 97)
    No,
    @CMText(id = 98)
    ShowJobs_TimeFrame,
    @CMText(id = 99)
    RemoveTask,
    @CMText(id = 100)
    Column_jobTypeStr,
    @CMText(id = 101)
    Column_jobStatusStr,
    @CMText(id = 102)
    TimeSettings,
    @CMText(id = 103)
    Column_fromToTimeOfDay,
    @CMText(id = 104)
    TreatIndependend,
    @CMText(id = 105)
    Refresh,
    @CMText(id = 106)
    ConfirmCancel,
    @CMText(id = 107)
    WarningCount,
    @CMText(id = 108)
    LogFile,
    @CMText(id = 109)
    TransferConfigsView_actionNew,
    @CMText(id = 110)
    Start,
    @CMText(id = 111)
    RemoveDate,
    @CMText(id = 112)
    Column_pageFrom,
    @CMText(id = 113)
    ShowMaxJobs,
    @CMText(id = 114)
    PageFrom,
    @CMText(id = 115)
    TransferConf,
    @CMText(id = 116)
    ShowJobs_LastWeek,
    @CMText(id = 117)
    Column_numErrors,
    @CMText(id = 118)
    Interval,
    @CMText(id = 119)
    JobTypes_AprimoCorrectionImport,
    @CMText(id = 120)
    Column_variantName,
    @CMText(id = 121)
    MoveTaskDown,
    @CMText(id = 122)
    StdImportConfigsNode_text,
    @CMText(id = 123)
    CancelJobs,
    @CMText(id = 124)
    Abr_Friday,
    @CMText(id = 125)
    SaveChanges,
    @CMText(id = 126)
    StartHour,
    @CMText(id = 127)
    AddDate,
    @CMText(id = 128)
    Abr_Thursday,
    @CMText(id = 129)
    Column_duration,
    @CMText(id = 130)
    End,
    @CMText(id = 131)
    Options,
    @CMText(id = 132)
    ShowJobs_All,
    @CMText(id = 133)
    Column_catalogName,
    @CMText(id = 134)
    GeneralSettings,
    @CMText(id = 135)
    UploadCancelledText,
    @CMText(id = 136)
    UploadTitleText,
    @CMText(id = 137)
    JobArchive,
    @CMText(id = 138)
    AprimoCorrectionsImportConfigsNode_text,
    @CMText(id = 139)
    JobTypes_XMLExport,
    @CMText(id = 140)
    AdministrationNode_text,
    @CMText(id = 141)
    Column_transferConfigurationName,
    @CMText(id = 142)
    PageFromTo,
    @CMText(id = 143)
    CreateTaskChain,
    @CMText(id = 144)
    Assigned_tasks,
    @CMText(id = 145)
    ConfirmDeleteJobsTitle,
    @CMText(id = 146)
    Mo_to_Fr,
    @CMText(id = 147)
    TfItemRunningJobs_text,
    @CMText(id = 148)
    CancelReason,
    @CMText(id = 149)
    ConfirmDelTask,
    @CMText(id = 150)
    VariantType,
    @CMText(id = 151)
    RemoveChain,
    @CMText(id = 152)
    FilefilterZipTxtDescriptionText,
    @CMText(id = 153)
    ListView,
    @CMText(id = 154)
    JobTypes_StandardImport,
    @CMText(id = 155)
    XmlImportData,
    @CMText(id = 156)
    Status,
    @CMText(id = 157)
    EditTasks,
    @CMText(id = 158)
    TransferConfigsView_actionDeleteWarning,
    @CMText(id = 159)
    MasterID,
    @CMText(id = 160)
    TransferConfigsView_actionDelete,
    @CMText(id = 161)
    TransferConfigsView_actionSetTitle,
    @CMText(id = 162)
    ErrorMessage,
    @CMText(id = 163)
    Column_catalogId,
    @CMText(id = 164)
    Column_userName,
    @CMText(id = 165)
    Column_catalogTypeId,
    @CMText(id = 166)
    TaskChains,
    @CMText(id = 167)
    TfItemDoneJobs_text,
    @CMText(id = 168)
    ConfirmCancelJob,
    @CMText(id = 169)
    ErrorCount,
    @CMText(id = 170)
    UploadFileMayExist,
    @CMText(id = 171)
    ConfigItemOfflineXtDocImportNode_text,
    @CMText(id = 172)
    Weekdays,
    @CMText(id = 173)
    Column_transferTaskId,
    @CMText(id = 174)
    FutureJobsNode_text,
    @CMText(id = 175)
    TransferConfigsView_actionEdit,
    @CMText(id = 176)
    Abr_Saturday,
    @CMText(id = 177)
    Abr_Sunday,
    @CMText(id = 178)
    JobTypes_TranslationImport,
    @CMText(id = 179)
    AddDateToSchedule,
    @CMText(id = 180)
    ConfigItemNilsExportNode_text,
    @CMText(id = 181)
    Abr_Tuesday,
    /**
     * Import wizard steps 1 to 6 carry 182, 184, 189, 192, 186 and 188, again out of step order.
     */
    @CMText(id = 182)
    ImportWizard_step1,
    @CMText(id = 183)
    Abr_Monday,
    @CMText(id = 184)
    ImportWizard_step2,
    @CMText(id = 185)
    EditTaskChains,
    @CMText(id = 186)
    ImportWizard_step5,
    @CMText(id = 187)
    CreateNewTask,
    @CMText(id = 188)
    ImportWizard_step6,
    @CMText(id = 189)
    ImportWizard_step3,
    @CMText(id = 190)
    Column_deletedRows,
    @CMText(id = 191)
    JobTypes_PrintingPlantsImport,
    @CMText(id = 192)
    ImportWizard_step4,
    @CMText(id = 193)
    EndHour,
    @CMText(id = 194)
    Column_pageTo,
    @CMText(id = 195)
    PageTo,
    @CMText(id = 196)
    TaskChainSavesChanges,
    @CMText(id = 197)
    JobTypes_PDFImport,
    @CMText(id = 198)
    AddTask,
    @CMText(id = 199)
    User,
    @CMText(id = 200)
    WholeWeek,
    @CMText(id = 201)
    XmlExportConfigsNode_text,
    /**
     * The XML export wizard steps run in order, 202 to 206 for steps 1 to 5.
     */
    @CMText(id = 202)
    XmlExportWizard_step1,
    @CMText(id = 203)
    XmlExportWizard_step2,
    @CMText(id = 204)
    XmlExportWizard_step3,
    @CMText(id = 205)
    XmlExportWizard_step4,
    @CMText(id = 206)
    XmlExportWizard_step5,
    @CMText(id = 207)
    DeleteJobs,
    @CMText(id = 208)
    UserDiffDate,
    @CMText(id = 209)
    PropertyTypes,
    @CMText(id = 210)
    MDImportWizard_step1,
    @CMText(id = 211)
    MasterDataImportNode_text,
    @CMText(id = 212)
    FilefilterTxtDescriptionText,
    @CMText(id = 213)
    JobTypes_MasterDataImport,
    @CMText(id = 214)
    ElementExcelExportNode_text,
    @CMText(id = 215)
    ImageOrderImportWizard_step1,
    @CMText(id = 216)
    ImageOrderImportWizard_step2,
    @CMText(id = 217)
    ImageOrderImportWizard_step3,
    @CMText(id = 218)
    ImageOrderImportConfigsNode_text,
    @CMText(id = 219)
    JobTypes_AssetOrder,
    @CMText(id = 220)
    ErrEditTransferTask,
    @CMText(id = 221)
    DeleteTransferTaskConfirm,
    @CMText(id = 222)
    ErrorInstantJob,
    @CMText(id = 223)
    ErrDeleteImportConfig,
    @CMText(id = 224)
    DeleteImportConfigConfirm,
    /**
     * The highest text number, 225 (0xE1), gives 0x012D00E1. A new constant needs an unused
     * number, since two constants with the same number get the same id from getId.
     */
    @CMText(id = 225)
    JobTypes_PropertyTypeMap;

    static {
        // Runs once during class initialization, after all constants have been created, passing
        // this enum class to the CMResourceMgr singleton.
        CMResourceMgr.getInstance().init(TransferJobsViewResId.class);
    }

    @Override
    public int getId() {
        int textId = 0;
        try {
            // name() returns the declared constant name, which is also the name of the enum's
            // public static field, so getField finds the field carrying this constant's
            // annotation.
            final Field declaredField = getClass().getField(this.name());
            final CMText textAnnotation = declaredField.getAnnotation(CMText.class);
            textId = textAnnotation.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            // A failed lookup is logged, not rethrown, and textId keeps its initial 0, so the
            // result falls back to 0x012D0000.
            Logger.APPLICATION.log(e);
        }
        // 0xFFFF & textId drops any bits above 16 so the number stays in the low half. The prefix
        // 0x012D0000 is the @CMResource id 0x12d moved up 16 bits, and the two must change
        // together.
        return 0x012D0000 | (0xFFFF & textId);
    }
}
