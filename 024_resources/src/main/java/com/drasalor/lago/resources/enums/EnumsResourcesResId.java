/*
 * Holds a long list of text constants for resource block 114, each tagged with a @CMText id. getId
 * turns a constant into one int by reading that id through reflection and OR-ing it under 0x72 in
 * the high word. The static initializer registers the class with the CMResourceMgr singleton when
 * the enum is first initialized. The ids rise through the list but skip several ranges, so a
 * constant's ordinal is not its text id, and only getId gives the packed value.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 114 is 0x72, the value getId places in its high word; keeping the two equal ties every
 * returned id to this block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EnumsResourcesRes.xml", id = 114)
public enum EnumsResourcesResId implements BlockTextId {
    @CMText(id = 1)
    FieldScopeVariant,
    @CMText(id = 2)
    FieldScopeGlobal,
    @CMText(id = 3)
    FieldScopeCatalog,
    @CMText(id = 4)
    FieldScopeVarType,
    @CMText(id = 5)
    FieldScopeSeason,
    @CMText(id = 6)
    FieldScopeKvtSeason,
    @CMText(id = 7)
    PropFixedFieldsUnused,
    @CMText(id = 8)
    PropFixedFieldsYes,
    @CMText(id = 9)
    PropFixedFieldsNo,
    @CMText(id = 10)
    ArtDelStatusActive,
    @CMText(id = 11)
    ArtDelStatusMarkedForDel,
    @CMText(id = 12)
    MaintenanceStatusNew,
    @CMText(id = 13)
    MaintenanceStatusInWork,
    @CMText(id = 14)
    MaintenanceStatusCompleted,
    @CMText(id = 15)
    MaintenanceStatusOnHold,
    @CMText(id = 16)
    CmpPlcmtStatusNotPlacedInvalid,
    @CMText(id = 17)
    CmpPlcmtStatusNotPlacedValid,
    @CMText(id = 18)
    CmpPlcmtStatusPlaced,
    @CMText(id = 19)
    CmpTypeInternet,
    @CMText(id = 20)
    CmpTypeFTBox,
    @CMText(id = 21)
    CmpTypeLayoutObject,
    @CMText(id = 22)
    CmpTypeLogo,
    @CMText(id = 23)
    CmpTypePict,
    @CMText(id = 24)
    CmpTypeTable,
    @CMText(id = 25)
    CmpTypeText,
    @CMText(id = 26)
    CmpTranslationStatusNoTranslation,
    @CMText(id = 27)
    CmpTranslationStatusMarked,
    @CMText(id = 28)
    CmpTranslationStatusInTranslation,
    @CMText(id = 29)
    CmpTranslationStatusTranslated,
    /**
     * MyJobs has id 30 and packs to 0x72001E.
     */
    @CMText(id = 30)
    MyJobs,
    @CMText(id = 31)
    MyOpenJobs,
    @CMText(id = 32)
    MyDueJobs,
    @CMText(id = 33)
    MyOverdueJobs,
    @CMText(id = 34)
    MyWobJobs,
    @CMText(id = 35)
    MySubmittedJobs,
    @CMText(id = 36)
    AllJobs,
    @CMText(id = 37)
    AllOpenJobs,
    @CMText(id = 38)
    AllDueJobs,
    @CMText(id = 39)
    AllOverdueJobs,
    @CMText(id = 40)
    AllWobJobs,
    @CMText(id = 41)
    AllOverdueWobJobs,
    @CMText(id = 42)
    AllAssignedJobs,
    @CMText(id = 43)
    UserDefinedFilter,
    @CMText(id = 44)
    MyJobsCurrentJobWob,
    /**
     * AllJobsCurrentJobWob, id 45 (0x72002D), closes the unbroken run that starts at 1; up to this
     * constant each id equals its ordinal()+1.
     */
    @CMText(id = 45)
    AllJobsCurrentJobWob,
    /**
     * The ids jump from 45 to 47 here, so from this constant on ordinal()+1 differs from the text
     * id: JobStateInWork has ordinal 45 yet id 47, giving 0x72002F.
     */
    @CMText(id = 47)
    JobStateInWork,
    @CMText(id = 48)
    JobStateDone,
    @CMText(id = 49)
    JobStateNew,
    @CMText(id = 50)
    TargetMedia_Print,
    @CMText(id = 51)
    TargetMedia_Internet,
    @CMText(id = 52)
    TargetMedia_Print_And_Internet,
    @CMText(id = 53)
    TargetMedia_Not_Specified,
    @CMText(id = 54)
    CmpCatalogVariants_All,
    @CMText(id = 55)
    CmpCatalogVariants_Global,
    @CMText(id = 56)
    CatalogStatusPreplanning,
    @CMText(id = 57)
    CatalogStatusInWork,
    @CMText(id = 58)
    CatalogStatusDone,
    @CMText(id = 59)
    CatalogStatusClosed,
    @CMText(id = 60)
    ComponentBriefingStatusInWork,
    @CMText(id = 61)
    ComponentBriefingStatusCompleted,
    @CMText(id = 62)
    TokenUsername,
    @CMText(id = 63)
    TokenYear,
    @CMText(id = 64)
    TokenMonth,
    @CMText(id = 65)
    TokenDay,
    @CMText(id = 66)
    TokenWeek,
    @CMText(id = 67)
    TokenTime,
    @CMText(id = 68)
    TokenUntTypeName,
    @CMText(id = 69)
    TokenTargetDir,
    @CMText(id = 70)
    TokenTargetFile,
    @CMText(id = 71)
    TokenTargetName,
    @CMText(id = 72)
    TokenCatalogName,
    @CMText(id = 73)
    TokenCatalogVarLevel1,
    /**
     * TokenCavFld1 to TokenCavFld10 take consecutive ids 74 to 83, so getId yields 0x72004A
     * through 0x720053; the next run, TokenCvtFld1 to TokenCvtFld10, continues from 84 (0x720054)
     * to 93 (0x72005D).
     */
    @CMText(id = 74)
    TokenCavFld1,
    @CMText(id = 75)
    TokenCavFld2,
    @CMText(id = 76)
    TokenCavFld3,
    @CMText(id = 77)
    TokenCavFld4,
    @CMText(id = 78)
    TokenCavFld5,
    @CMText(id = 79)
    TokenCavFld6,
    @CMText(id = 80)
    TokenCavFld7,
    @CMText(id = 81)
    TokenCavFld8,
    @CMText(id = 82)
    TokenCavFld9,
    @CMText(id = 83)
    TokenCavFld10,
    @CMText(id = 84)
    TokenCvtFld1,
    @CMText(id = 85)
    TokenCvtFld2,
    @CMText(id = 86)
    TokenCvtFld3,
    @CMText(id = 87)
    TokenCvtFld4,
    @CMText(id = 88)
    TokenCvtFld5,
    @CMText(id = 89)
    TokenCvtFld6,
    @CMText(id = 90)
    TokenCvtFld7,
    @CMText(id = 91)
    TokenCvtFld8,
    @CMText(id = 92)
    TokenCvtFld9,
    @CMText(id = 93)
    TokenCvtFld10,
    @CMText(id = 94)
    TokenArtKey,
    @CMText(id = 95)
    TokenArtType,
    @CMText(id = 96)
    TokenArtName,
    @CMText(id = 97)
    TokenArtArtNum,
    @CMText(id = 98)
    TokenArtOrderNum,
    /**
     * TokenArtFld1 to TokenArtFld10 occupy ids 99 to 108, packed as 0x720063 to 0x72006C.
     */
    @CMText(id = 99)
    TokenArtFld1,
    @CMText(id = 100)
    TokenArtFld2,
    @CMText(id = 101)
    TokenArtFld3,
    @CMText(id = 102)
    TokenArtFld4,
    @CMText(id = 103)
    TokenArtFld5,
    @CMText(id = 104)
    TokenArtFld6,
    @CMText(id = 105)
    TokenArtFld7,
    @CMText(id = 106)
    TokenArtFld8,
    @CMText(id = 107)
    TokenArtFld9,
    @CMText(id = 108)
    TokenArtFld10,
    @CMText(id = 109)
    TokenArtDel,
    @CMText(id = 110)
    TokenPrsNum,
    /**
     * TokenPrsFld1 to TokenPrsFld10 cover ids 111 to 120; the same name series resumes far below
     * at TokenPrsFld11 with id 308, so numbered names do not imply adjacent ids.
     */
    @CMText(id = 111)
    TokenPrsFld1,
    @CMText(id = 112)
    TokenPrsFld2,
    @CMText(id = 113)
    TokenPrsFld3,
    @CMText(id = 114)
    TokenPrsFld4,
    @CMText(id = 115)
    TokenPrsFld5,
    @CMText(id = 116)
    TokenPrsFld6,
    @CMText(id = 117)
    TokenPrsFld7,
    @CMText(id = 118)
    TokenPrsFld8,
    @CMText(id = 119)
    TokenPrsFld9,
    @CMText(id = 120)
    TokenPrsFld10,
    @CMText(id = 121)
    TokenPrsPrsEntr,
    @CMText(id = 122)
    TokenPrsPrsInt,
    @CMText(id = 123)
    TokenPrsPrsFrc,
    @CMText(id = 124)
    TokenArtProp,
    @CMText(id = 125)
    TokenArtPropName,
    @CMText(id = 126)
    TokenArtPropFld1,
    @CMText(id = 127)
    TokenArtPropFld2,
    @CMText(id = 128)
    TokenArtPropFld3,
    @CMText(id = 129)
    TokenArtPropFld4,
    @CMText(id = 130)
    TokenArtPropFld5,
    @CMText(id = 131)
    TokenEleKey,
    @CMText(id = 132)
    TokenEleType,
    @CMText(id = 133)
    TokenEleLayout,
    @CMText(id = 134)
    TokenEleArtKey,
    @CMText(id = 135)
    TokenElePrsNum,
    @CMText(id = 136)
    TokenEleSize,
    @CMText(id = 137)
    TokenEleName,
    @CMText(id = 138)
    TokenEleWorkPageFrom,
    @CMText(id = 139)
    TokenEleWorkPageTo,
    @CMText(id = 140)
    TokenElePosNo,
    @CMText(id = 141)
    TokenEleShop,
    @CMText(id = 142)
    TokenElePosType,
    @CMText(id = 143)
    TokenEleNum,
    @CMText(id = 144)
    TokenEleKind,
    @CMText(id = 145)
    TokenEleDel,
    /**
     * TokenEleFld1 to TokenEleFld10 hold ids 146 to 155, packed as 0x720092 to 0x72009B.
     */
    @CMText(id = 146)
    TokenEleFld1,
    @CMText(id = 147)
    TokenEleFld2,
    @CMText(id = 148)
    TokenEleFld3,
    @CMText(id = 149)
    TokenEleFld4,
    @CMText(id = 150)
    TokenEleFld5,
    @CMText(id = 151)
    TokenEleFld6,
    @CMText(id = 152)
    TokenEleFld7,
    @CMText(id = 153)
    TokenEleFld8,
    @CMText(id = 154)
    TokenEleFld9,
    @CMText(id = 155)
    TokenEleFld10,
    @CMText(id = 156)
    TokenEleRasterFieldNum,
    @CMText(id = 157)
    TokenEleRszNum,
    @CMText(id = 158)
    TokenEleStrNum,
    @CMText(id = 159)
    TokenEleInf,
    @CMText(id = 160)
    TokenEleFlg,
    @CMText(id = 161)
    TokenDocKey,
    @CMText(id = 162)
    TokenDocTemplate,
    @CMText(id = 163)
    TokenDocStatus,
    @CMText(id = 164)
    TokenDocVariant,
    @CMText(id = 165)
    TokenDocWorkplan,
    @CMText(id = 166)
    TokenDocTimeplan,
    @CMText(id = 167)
    TokenDocSection,
    @CMText(id = 168)
    TokenDocOwner,
    /**
     * TokenDocFld1 to TokenDocFld10 hold ids 169 to 178, packed as 0x7200A9 to 0x7200B2.
     */
    @CMText(id = 169)
    TokenDocFld1,
    @CMText(id = 170)
    TokenDocFld2,
    @CMText(id = 171)
    TokenDocFld3,
    @CMText(id = 172)
    TokenDocFld4,
    @CMText(id = 173)
    TokenDocFld5,
    @CMText(id = 174)
    TokenDocFld6,
    @CMText(id = 175)
    TokenDocFld7,
    @CMText(id = 176)
    TokenDocFld8,
    @CMText(id = 177)
    TokenDocFld9,
    @CMText(id = 178)
    TokenDocFld10,
    @CMText(id = 179)
    TokenDocWorkPageFrom,
    @CMText(id = 180)
    TokenDocWorkPageTo,
    @CMText(id = 181)
    TokenDocPaginaFrom,
    @CMText(id = 182)
    TokenDocPaginaTo,
    @CMText(id = 183)
    TokenElePositionNumber,
    @CMText(id = 184)
    TokenImageName,
    @CMText(id = 185)
    TokenComponentWorkPage,
    @CMText(id = 186)
    TokenComponentPagina,
    @CMText(id = 187)
    TokenComponentName,
    @CMText(id = 188)
    ResDay,
    @CMText(id = 189)
    ResWeek,
    @CMText(id = 190)
    ResMonth,
    @CMText(id = 191)
    ResErrTimeunitValue,
    @CMText(id = 192)
    ResPage,
    @CMText(id = 193)
    ResPercent,
    @CMText(id = 194)
    ResErrCapacityunitValue,
    /**
     * The ids skip from 194 to 214 here: ResErrCapacityunitValue packs to 0x7200C2 and
     * AJS_TXT_PRIOVERYLOW to 0x7200D6. A new constant may take a skipped number as long as no two
     * constants share an id, since equal ids give equal getId results.
     */
    @CMText(id = 214)
    AJS_TXT_PRIOVERYLOW,
    @CMText(id = 215)
    AJS_TXT_PRIOLOW,
    @CMText(id = 216)
    AJS_TXT_PRIOMIDDLE,
    @CMText(id = 217)
    AJS_TXT_PRIOHIGH,
    @CMText(id = 218)
    AJS_TXT_PRIOVERYHIGH,
    /**
     * Corr_type_common through Corr_type_document_comment take ids 219 to 228, packed as 0x7200DB
     * to 0x7200E4.
     */
    @CMText(id = 219)
    Corr_type_common,
    @CMText(id = 220)
    Corr_type_graphic,
    @CMText(id = 221)
    Corr_type_text,
    @CMText(id = 222)
    Corr_type_highlight,
    @CMText(id = 223)
    Corr_type_strikeout,
    @CMText(id = 224)
    Corr_type_rect,
    @CMText(id = 225)
    Corr_type_ellipse,
    @CMText(id = 226)
    Corr_type_arrow,
    @CMText(id = 227)
    Corr_type_buyer,
    @CMText(id = 228)
    Corr_type_document_comment,
    /**
     * The ids jump again, from 228 to 253; UICType_WEB at 255 is 0xFF, the last id that fits in
     * one byte.
     */
    @CMText(id = 253)
    UICType_APP,
    @CMText(id = 254)
    UICType_LAYOUT,
    @CMText(id = 255)
    UICType_WEB,
    /**
     * From id 260 on, the text id needs more than eight bits (260 is 0x104, giving 0x720104); the
     * 0xFFFF mask in getId keeps all sixteen low bits, so these ids pass through unchanged.
     */
    @CMText(id = 260)
    FieldScopeCluster,
    @CMText(id = 261)
    FieldScopeClusterSeason,
    @CMText(id = 262)
    AllJobsAttachedObjects,
    @CMText(id = 263)
    Corr_type_clip,
    /**
     * The ids jump from 263 to 269, so Corr_type_clip and CmpTypeTableFormat pack to 0x720107 and
     * 0x72010D, though they sit next to each other in the list.
     */
    @CMText(id = 269)
    CmpTypeTableFormat,
    @CMText(id = 270)
    MyJobsAttachedObjects,
    @CMText(id = 271)
    CmpTypeAny,
    @CMText(id = 272)
    TokenDocWorkPageRange,
    @CMText(id = 273)
    TokenDocPaginaRange,
    @CMText(id = 274)
    TokenEleWorkPageRange,
    @CMText(id = 275)
    TokenElePaginaRange,
    /**
     * After TokenElePaginaRange at 275 the ids continue at 301, so FIELDTYPE_UNUSED packs to
     * 0x72012D.
     */
    @CMText(id = 301)
    FIELDTYPE_UNUSED,
    @CMText(id = 302)
    FIELDTYPE_CHAR,
    @CMText(id = 303)
    FIELDTYPE_INTEGER,
    @CMText(id = 304)
    FIELDTYPE_FLOAT,
    @CMText(id = 305)
    FIELDTYPE_DATE,
    @CMText(id = 306)
    FIELDTYPE_DATETIME,
    @CMText(id = 307)
    FIELDTYPE_MONEY,
    /**
     * The second TokenPrsFld series runs from 308 to 317 (0x720134 to 0x72013D) and continues the
     * names of the run at 111 to 120.
     */
    @CMText(id = 308)
    TokenPrsFld11,
    @CMText(id = 309)
    TokenPrsFld12,
    @CMText(id = 310)
    TokenPrsFld13,
    @CMText(id = 311)
    TokenPrsFld14,
    @CMText(id = 312)
    TokenPrsFld15,
    @CMText(id = 313)
    TokenPrsFld16,
    @CMText(id = 314)
    TokenPrsFld17,
    @CMText(id = 315)
    TokenPrsFld18,
    @CMText(id = 316)
    TokenPrsFld19,
    @CMText(id = 317)
    TokenPrsFld20,
    /**
     * CatalogStatusArchived gets 318, far from the other CatalogStatus constants at 56 to 59, so
     * the ids are not grouped by name prefix.
     */
    @CMText(id = 318)
    CatalogStatusArchived,
    @CMText(id = 319)
    TokenCatImportKey,
    @CMText(id = 320)
    AJSPHL_Underline,
    @CMText(id = 321)
    AJSPHL_Frame,
    @CMText(id = 322)
    AJSPHL_None,
    @CMText(id = 323)
    LinkTypeProduct,
    @CMText(id = 324)
    LinkTypeArticle,
    @CMText(id = 325)
    TokenCavName,
    @CMText(id = 326)
    TokenRasterFieldNumber,
    @CMText(id = 327)
    LcaImportMode_Manual,
    @CMText(id = 328)
    LcaImportMode_Import,
    @CMText(id = 329)
    LcaImportMode_Both,
    @CMText(id = 330)
    LcaImportMode_LinkGeneration,
    @CMText(id = 331)
    LcaLinkRange_Global,
    @CMText(id = 332)
    LcaLinkRange_VarType,
    @CMText(id = 333)
    LcaLinkRange_Project,
    @CMText(id = 334)
    LcaLinkRange_Variant,
    /**
     * The SearchFolder constants run from 335 to 389, with skips at 373 and 388, and then pick up
     * again at 411 after the TokenCat and page tokens.
     */
    @CMText(id = 335)
    SearchFolder_Job,
    @CMText(id = 336)
    SearchFolder_jobtype_Project,
    @CMText(id = 337)
    SearchFolder_jobtype_Document,
    @CMText(id = 338)
    SearchFolder_jobtype_Element,
    @CMText(id = 339)
    SearchFolder_jobtype_Asset,
    @CMText(id = 340)
    SearchFolder_jobtype_Free,
    @CMText(id = 341)
    SearchFolder_ScheduleState,
    @CMText(id = 342)
    SearchFolder_ScheduleState_CurrentOpen,
    @CMText(id = 343)
    SearchFolder_ScheduleState_Overdue,
    @CMText(id = 344)
    SearchFolder_ScheduleState_Due,
    @CMText(id = 345)
    SearchFolder_ScheduleState_Future,
    @CMText(id = 346)
    SearchFolder_op_equals,
    @CMText(id = 347)
    SearchFolder_op_starts_with,
    @CMText(id = 348)
    SearchFolder_op_ends_with,
    @CMText(id = 349)
    SearchFolder_op_contains,
    @CMText(id = 350)
    SearchFolder_op_less,
    @CMText(id = 351)
    SearchFolder_op_greater,
    @CMText(id = 352)
    SearchFolder_op_less_equals,
    @CMText(id = 353)
    SearchFolder_op_greater_equals,
    @CMText(id = 354)
    SearchFolder_Public,
    @CMText(id = 355)
    SearchFolder_Name,
    @CMText(id = 356)
    SearchFolder_Case,
    @CMText(id = 357)
    SearchFolder_Submitter,
    @CMText(id = 358)
    SearchFolder_JobType,
    @CMText(id = 359)
    SearchFolder_Campaign,
    @CMText(id = 360)
    SearchFolder_Workplan,
    @CMText(id = 361)
    SearchFolder_WPFrom,
    @CMText(id = 362)
    SearchFolder_WPTo,
    @CMText(id = 363)
    SearchFolder_FolioVersion,
    @CMText(id = 364)
    SearchFolder_PaginaFrom,
    @CMText(id = 365)
    SearchFolder_PaginaTo,
    @CMText(id = 366)
    SearchFolder_Section,
    @CMText(id = 367)
    SearchFolder_op_equals_not,
    @CMText(id = 368)
    SearchFolder_Variant,
    @CMText(id = 369)
    SearchFolder_VariantUserfield,
    @CMText(id = 370)
    SearchFolder_Userfield,
    @CMText(id = 371)
    SearchFolder_State,
    @CMText(id = 372)
    SearchFolder_Recipient,
    /**
     * Id 373 is skipped between SearchFolder_Recipient (372, 0x720174) and this constant (374,
     * 0x720176).
     */
    @CMText(id = 374)
    SearchFolder_kat_state_in_work,
    @CMText(id = 375)
    SearchFolder_kat_state_locked,
    @CMText(id = 376)
    SearchFolder_kat_state_done,
    @CMText(id = 377)
    SearchFolder_kat_state_planning,
    @CMText(id = 378)
    SearchFolder_kat_state_archived,
    @CMText(id = 379)
    SearchFolder_Projectname,
    @CMText(id = 380)
    SearchFolder_AddCriteria,
    @CMText(id = 381)
    SearchFolder_RemoveCriteria,
    @CMText(id = 382)
    SearchFolder_JobState,
    @CMText(id = 383)
    SearchFolder_JobState_Done,
    @CMText(id = 384)
    SearchFolder_JobState_Template,
    @CMText(id = 385)
    SearchFolder_JobState_New,
    @CMText(id = 386)
    SearchFolder_JobState_In_Work,
    @CMText(id = 387)
    SearchFolder_Campaign_All,
    /**
     * Likewise, 388 is skipped after SearchFolder_Campaign_All (387); this constant packs to
     * 0x720185.
     */
    @CMText(id = 389)
    SearchFolder_Userfields_AllNodes,
    /**
     * TokenCatFld1 to TokenCatFld10 hold ids 390 to 399, packed as 0x720186 to 0x72018F.
     */
    @CMText(id = 390)
    TokenCatFld1,
    @CMText(id = 391)
    TokenCatFld2,
    @CMText(id = 392)
    TokenCatFld3,
    @CMText(id = 393)
    TokenCatFld4,
    @CMText(id = 394)
    TokenCatFld5,
    @CMText(id = 395)
    TokenCatFld6,
    @CMText(id = 396)
    TokenCatFld7,
    @CMText(id = 397)
    TokenCatFld8,
    @CMText(id = 398)
    TokenCatFld9,
    @CMText(id = 399)
    TokenCatFld10,
    @CMText(id = 400)
    TokenCatalogVarLevel2,
    @CMText(id = 401)
    TokenCatalogVarLevel3,
    @CMText(id = 402)
    TokenPrintingPlant,
    @CMText(id = 403)
    TokenWorkPageFrom,
    @CMText(id = 404)
    TokenWorkPageTo,
    /**
     * TokenPaginaTo is listed before TokenPaginaFrom and has the lower id, 405; only the
     * annotation value reaches getId, so list order does not affect the returned ids.
     */
    @CMText(id = 405)
    TokenPaginaTo,
    @CMText(id = 406)
    TokenPaginaFrom,
    @CMText(id = 407)
    TokenPageName,
    @CMText(id = 408)
    TokenPageFolio,
    @CMText(id = 409)
    TokenDocLastUser,
    @CMText(id = 410)
    TokenDocHeadAndContentVariants,
    @CMText(id = 411)
    SearchFolder_jobtype_Language,
    @CMText(id = 412)
    SearchFolder_FullTextSearch,
    @CMText(id = 413)
    SearchFolder_ExtraFilter,
    @CMText(id = 414)
    SearchFolder_Article,
    @CMText(id = 415)
    SearchFolder_Element,
    @CMText(id = 416)
    SearchFolder_Document,
    @CMText(id = 417)
    SearchFolder_Price,
    @CMText(id = 418)
    SearchFolder_Property,
    @CMText(id = 419)
    SearchFolder_ValidFrom,
    @CMText(id = 420)
    SearchFolder_ValidTo,
    @CMText(id = 421)
    SearchFolder_Info,
    @CMText(id = 422)
    SearchFolder_Maintenance_Status,
    @CMText(id = 423)
    SearchFolder_Department,
    @CMText(id = 424)
    SearchFolder_Generic_Property_Key,
    @CMText(id = 425)
    SearchFolder_Generic_Property_Content,
    @CMText(id = 426)
    SearchFolder_History,
    @CMText(id = 427)
    IsToday,
    @CMText(id = 428)
    SearchFolder_Threading,
    @CMText(id = 429)
    TokenDocumentTitle,
    @CMText(id = 430)
    TokenEleStatus,
    /**
     * TokenEleWorkplan has the highest id, 431, packed as 0x7201AF; a new id must stay at or below
     * 0xFFFF, since getId keeps only the low sixteen bits, and 65537 would come back as 1.
     */
    @CMText(id = 431)
    TokenEleWorkplan;

    static {
        // Runs once during class initialization, after every constant above has been created, so
        // the manager receives the class on the first use of any constant.
        CMResourceMgr.getInstance().init(EnumsResourcesResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            // name() returns the constant's identifier, which is also the name of its public
            // static field, so getField reaches the field holding this constant's @CMText; the
            // lookup runs again on every call.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // When the field lookup throws, the exception is only logged and lo keeps 0, so the
            // call returns 0x720000.
            Logger.APPLICATION.log(e);
        }
        // resource block in the high word, text id in the low word
        return 0x720000 | (lo & 0xFFFF);
    }

}
