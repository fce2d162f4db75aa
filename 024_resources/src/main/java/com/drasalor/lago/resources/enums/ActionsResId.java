/*
 * Declares a fixed set of text keys as enum constants, each tagged with its own @CMText number,
 * and binds the whole set to one XML resource path and block id 1 through @CMResource. Loading the
 * enum first creates every constant and then runs the static block, which hands the class to the
 * shared CMResourceMgr instance. getId, the BlockTextId method, reads the calling constant's own
 * @CMText number by reflection and packs it into a 32-bit value with the block number above it. No
 * value depends on declaration order or ordinal; the annotation alone fixes each constant's
 * number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Binds the enum to one XML resource path and to block id 1. getId hard-codes the same block as
 * 0x00010000, so changing the id here without changing getId would leave getId still returning
 * block-1 values.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ActionsRes.xml", id = 0x00000001)
public enum ActionsResId implements BlockTextId {

	/**
	 * Lowest id in the enum: getId turns 1 into 0x00010001, that is 65536 + 1 = 65537. No constant
	 * here declares id 0, so the fallback value 65536 that getId returns after a failed lookup
	 * matches no real constant.
	 */
	@CMText(id = 1)
	ReloadAll_text,
	/**
	 * Id 2 gives 65538. No constant holds id 3, so the numbering has gaps, and a new entry can
	 * take any free value below 65536.
	 */
	@CMText(id = 2)
	ReloadAll_tooltiptext,

	// (Catchword)
	@CMText(id = 4)
	CreateCatchwordAction_text,
	/**
	 * Paired _text and _tooltiptext constants mostly sit on consecutive ids, here 4 and 5 giving
	 * 65540 and 65541. getId reads each constant on its own and does not link the two members of a
	 * pair.
	 */
	@CMText(id = 5)
	CreateCatchwordAction_tooltiptext,

	/**
	 * Id 7 gives 65543. The gap at 6 repeats the pattern of a pair followed by one unused id, but
	 * getId never checks it.
	 */
	@CMText(id = 7)
	EditCatchwordAction_text,
	@CMText(id = 8)
	EditCatchwordAction_tooltiptext,

	@CMText(id = 10)
	DeleteCatchwordAction_text,
	@CMText(id = 11)
	DeleteCatchwordAction_title,
	/**
	 * Ids 12, 13 and 14 run back to back after the 10 and 11 pair. getId reads each id on its own,
	 * so groups of three or more need no special handling.
	 */
	@CMText(id = 12)
	DeleteCatchwordActionDecisionGlobal,
	@CMText(id = 13)
	DeleteCatchwordActionDecisionVariant,
	@CMText(id = 14)
	DeleteCatchwordActionDecisionCancel,

	@CMText(id = 15)
	ExportCatchwordAction_text,
	@CMText(id = 16)
	ExportCatchwordAction_tooltiptext,
	/**
	 * Id 17 is skipped between 16 and 18. getId never checks for gaps or duplicates, so the editor
	 * of this list must keep each id unique within the block. Two constants sharing an id would
	 * return the same getId value.
	 */
	@CMText(id = 18)
	ExportCatchwordAction_chooseVariantsTitle,
	@CMText(id = 19)
	ExportCatchwordAction_chooseVariantsDesc,

	@CMText(id = 20)
	ImportCatchwordAction_text,
	@CMText(id = 21)
	ImportCatchwordAction_tooltiptext,
	@CMText(id = 23)
	ImportCatchwordActionConfirm,
	@CMText(id = 24)
	ImportCatchwordAction_chooseVariantsTitle,
	@CMText(id = 25)
	ImportCatchwordAction_chooseVariantsDesc,
	/**
	 * Id 26 is 0x1A, so getId yields 0x0001001A, that is 65562.
	 */
	@CMText(id = 26)
	ImportCatchwordAction_catalogTypeNull,

	@CMText(id = 27)
	CatchwordImportFinished,
	/**
	 * 28 is 0x1C, giving 0x0001001C (65564). The next id, 29, also follows without a gap.
	 */
	@CMText(id = 28)
	CatchwordExportFinished_KatType,
	@CMText(id = 29)
	CatchwordExportFinished_FromSelection,

	@CMText(id = 30)
	CatchwordSearchAction_title,
	@CMText(id = 31)
	CatchwordSearchAction_text,
	@CMText(id = 32)
	CatchwordSearchAction_tooltip,

	@CMText(id = 34)
	CatchwordResetAction_text,
	@CMText(id = 35)
	CatchwordResetAction_title,
	@CMText(id = 36)
	CatchwordResetAction_tooltip,

	/**
	 * Ids 38 and 39 follow the 34 to 36 trio after an unused 37. A _title entry can come before
	 * its _text partner in the list without any effect on their numbers.
	 */
	@CMText(id = 38)
	DeleteCatchwordAssignmentAction_title,
	@CMText(id = 39)
	DeleteCatchwordAssignmentAction_text,

	// (Catalog)
	@CMText(id = 40)
	OpenCatalogAction_text,
	/**
	 * 41 is 0x29, so getId returns 0x00010029, that is 65577.
	 */
	@CMText(id = 41)
	OpenCatalogAction_tooltiptext,

	@CMText(id = 43)
	EditCatalogAction_text,
	@CMText(id = 44)
	EditCatalogAction_tooltiptext,

	@CMText(id = 46)
	NewCatalogAction_text,
	@CMText(id = 47)
	NewCatalogAction_tooltiptext,

	@CMText(id = 49)
	CopyCatalogAction_text,
	@CMText(id = 50)
	CopyCatalogAction_tooltiptext,

	@CMText(id = 52)
	ApproveCatalogAction_text,
	@CMText(id = 53)
	ApproveCatalogAction_tooltiptext,

// (RawProof)
	@CMText(id = 55)
	RawProofRequestAction_text,
	/**
	 * Id 56 becomes 0x00010038 (65592). The group comment above it has different indentation,
	 * which has no effect on the enum.
	 */
	@CMText(id = 56)
	RawProofRequestAction_tooltiptext,

	@CMText(id = 58)
	RawProofShowAction_text,
	@CMText(id = 59)
	RawProofShowAction_tooltiptext,

	// (Article)
	@CMText(id = 61)
	NewArticleAction_text,
	@CMText(id = 62)
	NewArticleAction_tooltiptext,

	@CMText(id = 64)
	EditArticleAction_text,
	@CMText(id = 65)
	EditArticleAction_tooltiptext,

	@CMText(id = 67)
	DeleteArticleAction_text,
	@CMText(id = 68)
	DeleteArticleAction_tooltiptext,

	@CMText(id = 70)
	EditRawTextAction_text,
	/**
	 * 71 is 0x47, giving 65607. Numbers keep stepping by three here: 70 and 71, then 73 and 74.
	 */
	@CMText(id = 71)
	EditRawTextAction_tooltiptext,

	@CMText(id = 73)
	SaveRawTextAction_text,
	@CMText(id = 74)
	SaveRawTextAction_tooltiptext,

	@CMText(id = 76)
	LocalizeGlobalizeCmpAction_text,
	@CMText(id = 77)
	LocalizeGlobalizeCmpAction_tooltiptext,

	// (job)
	@CMText(id = 79)
	CreateJob_tooltip,

	/**
	 * CreateJob_tooltip at 79 has no _text partner, and 80 is unused. Id 81 here gives 65617.
	 */
	@CMText(id = 81)
	CreateJobFromDoc_text,
	@CMText(id = 82)
	CreateJobFromDoc_tooltip,

	@CMText(id = 84)
	CreateJobFromPic_text,
	@CMText(id = 85)
	CreateJobFromPic_tooltip,

	/**
	 * A lone entry still leaves the id after it unused: 87 is followed by 89. getId does not
	 * depend on that spacing.
	 */
	@CMText(id = 87)
	EditJob_tooltip,

	@CMText(id = 89)
	CopyJob_tooltip,

	@CMText(id = 91)
	SetJobToDone_tooltip,

	@CMText(id = 93)
	UpdateJobList_tooltip,

	@CMText(id = 95)
	ExportJobList_tooltip,

	@CMText(id = 97)
	ShowJobAttachments_tooltip,

	// (Article)
	@CMText(id = 99)
	ActivateArticleAction_text,
	/**
	 * Id 100 is 0x64, so getId returns 0x00010064, that is 65636. No constant uses 101 or 102, the
	 * values between this one and 103.
	 */
	@CMText(id = 100)
	ActivateArticleAction_tooltiptext,

	@CMText(id = 103)
	CopyArticleAction_text,
	@CMText(id = 104)
	CopyArticleAction_tooltiptext,

	@CMText(id = 106)
	CopyArticleVarAction_text,
	@CMText(id = 107)
	CopyArticleVarAction_tooltiptext,

	// (Element)
	@CMText(id = 109)
	NewElementAction_text,
	@CMText(id = 110)
	NewElementAction_tooltiptext,

	@CMText(id = 112)
	EditElementAction_text,
	@CMText(id = 113)
	EditElementAction_tooltiptext,

	@CMText(id = 115)
	DeleteElementAction_text,
	@CMText(id = 116)
	DeleteElementAction_tooltiptext,

	@CMText(id = 118)
	ActivateElementAction_text,
	@CMText(id = 119)
	ActivateElementAction_tooltiptext,

	/**
	 * 122 follows 119, leaving 120 and 121 unused. 122 is 0x7A, so the result is 0x0001007A
	 * (65658).
	 */
	@CMText(id = 122)
	DeactivateElementAction_text,
	@CMText(id = 123)
	DeactivateElementAction_tooltiptext,

	@CMText(id = 125)
	DeleteArticleAssignmentAction_text,
	@CMText(id = 126)
	DeleteArticleAssignmentAction_tooltiptext,

	@CMText(id = 128)
	AssignNewArticleToElementAction_text,
	@CMText(id = 129)
	AssignNewArticleToElementAction_tooltiptext,

	// (Document)
	@CMText(id = 131)
	NewDocumentAction_text,
	@CMText(id = 132)
	NewDocumentAction_tooltiptext,

	@CMText(id = 134)
	NewDocumentViaPageplanningAction_text,
	@CMText(id = 135)
	NewDocumentViaPageplanningAction_tooltiptext,

	@CMText(id = 137)
	EditDocumentAction_text,
	@CMText(id = 138)
	EditDocumentAction_tooltiptext,

	@CMText(id = 140)
	EditDocumentInLayoutAppAction_text,
	@CMText(id = 141)
	EditDocumentInLayoutAppAction_tooltiptext,

	@CMText(id = 143)
	EditElementInLayoutAppAction_text,
	@CMText(id = 144)
	EditElementInLayoutAppAction_tooltiptext,

	@CMText(id = 146)
	EditComponentInLayoutAppAction_text,
	@CMText(id = 147)
	EditComponentInLayoutAppAction_tooltiptext,

	@CMText(id = 149)
	CompressDocumentsAction_text,
	@CMText(id = 150)
	CompressDocumentsAction_tooltiptext,

	@CMText(id = 152)
	EditDocScheduleAction_text,
	@CMText(id = 153)
	EditDocScheduleAction_tooltiptext,

	@CMText(id = 155)
	EditDocumentPageAction_text,
	@CMText(id = 156)
	EditDocumentPageAction_tooltiptext,

	@CMText(id = 158)
	UnlockDocumentVariantAction_text,
	@CMText(id = 159)
	UnlockDocumentVariantAction_tooltiptext,

	@CMText(id = 161)
	Edit_FolioPagesAction_text,
	@CMText(id = 162)
	Edit_FolioPagesAction_tooltiptext,

	@CMText(id = 164)
	Create_Doc2FolioAction_text,
	@CMText(id = 165)
	Create_Doc2FolioAction_tooltiptext,
	/**
	 * Entries whose names end in _image are declared and numbered the same way as text entries.
	 * getId treats them no differently and returns 0x000100A6 (65702) for id 166.
	 */
	@CMText(id = 166)
	Create_Doc2FolioAction_image,

	/**
	 * 167 follows 166 with no gap, so this group takes three consecutive ids before the usual
	 * spacing resumes. 0xA7 gives 65703.
	 */
	@CMText(id = 167)
	Delete_Doc2FolioAction_text,
	@CMText(id = 168)
	Delete_Doc2FolioAction_tooltiptext,

	@CMText(id = 170)
	Move_FolioPagesAction_text,
	@CMText(id = 171)
	Move_FolioPagesAction_tooltiptext,

	@CMText(id = 173)
	Manage_FolioPagesAction_text,
	@CMText(id = 174)
	Manage_FolioPagesAction_tooltiptext,

	@CMText(id = 176)
	Update_SchedulesFromFolio_text,
	@CMText(id = 177)
	Update_SchedulesFromFolio_tooltiptext,

	@CMText(id = 179)
	Manage_SectionsAction_text,
	@CMText(id = 180)
	Manage_SectionsAction_tooltiptext,

	@CMText(id = 182)
	Create_Doc2SectionAction_text,
	@CMText(id = 183)
	Create_Doc2SectionAction_tooltiptext,

	@CMText(id = 184)
	Delete_Doc2SectionAction_text,
	@CMText(id = 185)
	Delete_Doc2SectionAction_tooltiptext,

	// (price)
	@CMText(id = 186)
	NewPriceAction_text,
	/**
	 * 187 is 0xBB, giving 0x000100BB (65723).
	 */
	@CMText(id = 187)
	NewPriceAction_tooltiptext,

	@CMText(id = 189)
	EditPriceAction_text,
	@CMText(id = 190)
	EditPriceAction_tooltiptext,

	@CMText(id = 192)
	DeletePriceAction_text,
	@CMText(id = 193)
	DeletePriceAction_tooltiptext,

	// (global)
	@CMText(id = 195)
	GlobalUndeleteAction_text,
	/**
	 * From 195 to 200 the pairs sit back to back, with no unused id between them, before the
	 * numbering skips 201.
	 */
	@CMText(id = 196)
	GlobalUndeleteAction_tooltiptext,

	/**
	 * 197 is 0xC5, so getId returns 65733.
	 */
	@CMText(id = 197)
	SelectLanguageAction_text,
	@CMText(id = 198)
	SelectLanguageAction_tooltiptext,

	@CMText(id = 199)
	OpenJobAction_text,
	@CMText(id = 200)
	OpenJobAction_tooltiptext,

	@CMText(id = 202)
	OpenResourceAction_text,
	@CMText(id = 203)
	OpenResourceAction_tooltiptext,

	@CMText(id = 205)
	CentralConfigAction_text,
	@CMText(id = 206)
	CentralConfigAction_tooltiptext,

	@CMText(id = 208)
	OpenProofDocAction_text,
	@CMText(id = 209)
	OpenProofDocAction_tooltiptext,

	@CMText(id = 211)
	OpenCertifiedDocAction_text,
	@CMText(id = 212)
	OpenCertifiedDocAction_tooltiptext,

	@CMText(id = 214)
	OpenLightTableAction_text,
	@CMText(id = 215)
	OpenLightTableAction_tooltiptext,

	@CMText(id = 217)
	OpenLogoLightTableAction_text,
	@CMText(id = 218)
	OpenLogoLightTableAction_tooltiptext,

	@CMText(id = 220)
	OpenComponentTemplatesAction_text,
	@CMText(id = 221)
	OpenComponentTemplatesAction_tooltiptext,

	@CMText(id = 223)
	OpenIndicesAction_text,
	@CMText(id = 224)
	OpenIndicesAction_tooltiptext,

	@CMText(id = 226)
	IncArticleAssignmentSeqNoAction_text,
	@CMText(id = 227)
	IncArticleAssignmentSeqNo_tooltiptext,

	@CMText(id = 229)
	DecArticleAssignmentSeqNoAction_text,
	@CMText(id = 230)
	DecArticleAssignmentSeqNo_tooltiptext,

	// Property
	@CMText(id = 232)
	NewPropertyAction_text,
	@CMText(id = 233)
	NewPropertyAction_tooltiptext,

	@CMText(id = 235)
	EditPropertyAction_text,
	@CMText(id = 236)
	EditPropertyAction_tooltiptext,

	@CMText(id = 238)
	IncPropertySeqNoAction_text,
	@CMText(id = 239)
	IncPropertySeqNoAction_tooltiptext,

	@CMText(id = 241)
	DecPropertySeqNoAction_text,
	@CMText(id = 242)
	DecPropertySeqNoAction_tooltiptext,

	@CMText(id = 244)
	CleanUpElementsAndArticlesAction_text,
	@CMText(id = 245)
	CleanUpElementsAndArticlesAction_tooltiptext,

	// (WFE)
	@CMText(id = 247)
	EditWorkgroupsAction_text,
	@CMText(id = 248)
	EditWorkgroupsAction_tooltiptext,

	@CMText(id = 250)
	AdminWorkflowAction_text,
	@CMText(id = 251)
	AdminWorkflowAction_tooltiptext,

	// (Workplan)
	@CMText(id = 253)
	Create_WorkplanAction_text,
	@CMText(id = 254)
	Create_WorkplanAction_tooltiptext,

	/**
	 * First id above 255. 256 is 0x100, so getId gives 0x00010100 (65792). The text id is not
	 * limited to one byte; getId keeps the lower 16 bits.
	 */
	@CMText(id = 256)
	Copy_WorkplanAction_text,
	@CMText(id = 257)
	Copy_WorkplanAction_tooltiptext,

	@CMText(id = 259)
	Edit_WorkplanAction_text,
	@CMText(id = 260)
	Edit_WorkplanAction_tooltiptext,

	@CMText(id = 262)
	Delete_WorkplanAction_text,
	@CMText(id = 263)
	Delete_WorkplanAction_tooltiptext,

	// (Status)
	@CMText(id = 265)
	Create_StatusAction_text,
	@CMText(id = 266)
	Create_StatusAction_tooltiptext,

	@CMText(id = 268)
	Edit_StatusAction_text,
	@CMText(id = 269)
	Edit_StatusAction_tooltiptext,

	@CMText(id = 271)
	Delete_StatusAction_text,
	@CMText(id = 272)
	Delete_StatusAction_tooltiptext,

	// (Timeplan)
	@CMText(id = 274)
	Create_TimeplanAction_text,
	@CMText(id = 275)
	Create_TimeplanAction_tooltiptext,

	@CMText(id = 277)
	Edit_TimeplanAction_text,
	@CMText(id = 278)
	Edit_TimeplanAction_tooltiptext,

	@CMText(id = 280)
	Delete_TimeplanAction_text,
	@CMText(id = 281)
	Delete_TimeplanAction_tooltiptext,

	@CMText(id = 283)
	Edit_TimeplanDurationAction_text,
	@CMText(id = 284)
	Edit_TimeplanDurationAction_tooltiptext,

	// (Template)
	@CMText(id = 286)
	Create_TemplateJobAction_text,
	@CMText(id = 287)
	Create_TemplateJobAction_tooltiptext,

	@CMText(id = 289)
	Edit_TemplateJobAction_text,
	@CMText(id = 290)
	Edit_TemplateJobAction_tooltiptext,

	@CMText(id = 292)
	Delete_TemplateJobAction_text,
	@CMText(id = 293)
	Delete_TemplateJobAction_tooltiptext,

	// (prefetch)
	@CMText(id = 295)
	Create_PrefetchJobAction_text,
	@CMText(id = 296)
	Create_PrefetchJobAction_tooltiptext,

	@CMText(id = 298)
	Edit_PrefetchJobAction_text,
	@CMText(id = 299)
	Edit_PrefetchJobAction_tooltiptext,

	@CMText(id = 301)
	Delete_PrefetchJobAction_text,
	@CMText(id = 302)
	Delete_PrefetchJobAction_tooltiptext,

	// (automatjobsettings)
	@CMText(id = 304)
	Assign_AutomatjobsettingAction_text,
	@CMText(id = 305)
	Assign_AutomatjobsettingAction_tooltiptext,

	@CMText(id = 307)
	Unassign_AutomatjobsettingAction_text,
	@CMText(id = 308)
	Unassign_AutomatjobsettingAction_tooltiptext,

	// (component)
	@CMText(id = 310)
	ExportAction_text,
	@CMText(id = 311)
	ExportAction_tooltiptext,

	@CMText(id = 313)
	EditComponentAction_text,
	@CMText(id = 314)
	EditComponentAction_tooltiptext,

	@CMText(id = 316)
	KAZ_ComponentAction_text,
	@CMText(id = 317)
	KAZ_ComponentAction_tooltip,

	@CMText(id = 319)
	IncComponentSeqNoAction_text,
	@CMText(id = 320)
	IncComponentSeqNo_tooltiptext,

	@CMText(id = 322)
	DecComponentSeqNoAction_text,
	@CMText(id = 323)
	DecComponentSeqNo_tooltiptext,

	// (ELEMENT)
	@CMText(id = 325)
	CopyElementAction_text,
	@CMText(id = 326)
	CopyElementAction_tooltiptext,

	@CMText(id = 328)
	CopyElementVarAction_text,
	@CMText(id = 329)
	CopyElementVarAction_tooltiptext,

	@CMText(id = 331)
	OpenElementAction_text,
	@CMText(id = 332)
	OpenElementAction_tooltiptext,
	/**
	 * One action has three entries, 331 to 333. The third has a longer name of its own, and
	 * getField resolves it by that full name.
	 */
	@CMText(id = 333)
	OpenElementAction_tooltiptext_for_catchwords,

	@CMText(id = 335)
	OpenArticleLightTableAction_text,
	@CMText(id = 336)
	OpenArticleLightTableAction_tooltiptext,

	/**
	 * FindEleArt_tooltip at 338 stands alone between two gaps, 337 and 339.
	 */
	@CMText(id = 338)
	FindEleArt_tooltip,

	// component
	@CMText(id = 340)
	CopyComponentAction_text,
	@CMText(id = 341)
	CopyComponentAction_tooltiptext,

	/**
	 * Not every constant has a suffix. MultipleSourceElements at 343 is looked up by its bare name
	 * like any other.
	 */
	@CMText(id = 343)
	MultipleSourceElements,

	@CMText(id = 344)
	CopyPropertyAction_text,
	@CMText(id = 345)
	CopyPropertyAction_tooltiptext,

	@CMText(id = 347)
	SynchronizeEleAction_text,
	@CMText(id = 348)
	SynchronizeEleAction_tooltiptext,

	@CMText(id = 350)
	SynchronizeDocAction_text,
	@CMText(id = 351)
	SynchronizeDocAction_tooltiptext,

	@CMText(id = 353)
	IncArtRefSeqNoAction_text,
	@CMText(id = 354)
	IncArtRefSeqNoAction_tooltiptext,

	@CMText(id = 356)
	DecArtRefSeqNoAction_text,
	@CMText(id = 357)
	DecArtRefSeqNoAction_tooltiptext,

	@CMText(id = 359)
	IncEleRefSeqNoAction_text,
	@CMText(id = 360)
	IncEleRefSeqNoAction_tooltiptext,

	@CMText(id = 362)
	DecEleRefSeqNoAction_text,
	@CMText(id = 363)
	DecEleRefSeqNoAction_tooltiptext,

	@CMText(id = 365)
	PicexportAction_text,
	@CMText(id = 366)
	PicexportAction_tooltiptext,

	@CMText(id = 368)
	CopyCatVarAction_text,
	@CMText(id = 369)
	CopyCatVarAction_tooltiptext,

	@CMText(id = 371)
	EditCatVarAction_text,
	@CMText(id = 372)
	EditCatVarAction_tooltiptext,

	@CMText(id = 374)
	NewCatVarAction_text,
	@CMText(id = 375)
	NewCatVarAction_tooltiptext,

	@CMText(id = 377)
	StdCatVarAction_text,
	@CMText(id = 378)
	StdCatVarAction_tooltiptext,

	@CMText(id = 380)
	Create_shopfolder_text,
	@CMText(id = 381)
	Create_shopfolder_tooltiptext,

	@CMText(id = 383)
	Edit_shopfolder_text,
	@CMText(id = 384)
	Edit_shopfolder_tooltiptext,

	@CMText(id = 386)
	Move_up_shopfolder_text,
	@CMText(id = 387)
	Move_up_shopfolder_tooltiptext,

	@CMText(id = 389)
	Move_down_shopfolder_text,
	@CMText(id = 390)
	Move_down_shopfolder_tooltiptext,

	@CMText(id = 392)
	Move_up_shop_assignment_text,
	@CMText(id = 393)
	Move_up_shop_assignment_tooltiptext,

	@CMText(id = 395)
	Move_down_shop_assignment_text,
	@CMText(id = 396)
	Move_down_shop_assignment_tooltiptext,

	@CMText(id = 398)
	Create_shop_assignment_rule_text,
	@CMText(id = 399)
	Create_shop_assignment_rule_tooltiptext,

	/**
	 * 401 is 0x191, so getId gives 0x00010191 (65937).
	 */
	@CMText(id = 401)
	Apply_shop_assignment_rule_text,
	@CMText(id = 402)
	Apply_shop_assignment_rule_tooltiptext,

	@CMText(id = 404)
	Create_shop_assignments_text,
	@CMText(id = 405)
	Create_shop_assignments_tooltiptext,

	@CMText(id = 407)
	DoAutomaticShopAssignmentForElements,

	@CMText(id = 408)
	Shop_assignments_auto_sort_text,
	@CMText(id = 409)
	Shop_assignments_auto_sort_tooltiptext,

	@CMText(id = 411)
	OpenLightTable_Ele_Action_text,
	@CMText(id = 412)
	OpenLightTable_Ele_Action_tooltiptext,

	@CMText(id = 414)
	OpenLightTable_Cmp_Action_text,
	@CMText(id = 415)
	OpenLightTable_Cmp_Action_tooltiptext,

	@CMText(id = 417)
	Move_up_elegroupitem_text,
	@CMText(id = 418)
	Move_up_elegroupitem_tooltiptext,

	@CMText(id = 420)
	Move_down_elegroupitem_text,
	@CMText(id = 421)
	Move_down_elegroupitem_tooltiptext,

	@CMText(id = 423)
	OPEN_PAGEOVERVIEW_text,
	@CMText(id = 424)
	OPEN_PAGEOVERVIEW_tooltiptext,

	@CMText(id = 426)
	Open_Preview_Of_Cmp_text,
	@CMText(id = 427)
	Open_Preview_Of_Cmp_tooltiptext,

	@CMText(id = 429)
	Open_Layout_Editor_text,
	@CMText(id = 430)
	Open_Layout_Editor_tooltiptext,

	@CMText(id = 432)
	Open_Layout_Editor_error,
	@CMText(id = 433)
	Open_Layout_Editor_elements_have_no_documents,

	@CMText(id = 434)
	Layout_Save_text,
	@CMText(id = 435)
	Layout_Save_tooltiptext,

	@CMText(id = 437)
	Layout_Del_text,
	@CMText(id = 438)
	Layout_Del_tooltiptext,

	@CMText(id = 440)
	Layout_ZoomIn_text,
	@CMText(id = 441)
	Layout_ZoomIn_tooltiptext,

	@CMText(id = 443)
	Layout_ZoomOut_text,
	@CMText(id = 444)
	Layout_ZoomOut_tooltiptext,

	@CMText(id = 446)
	Layout_ShowEle_text,
	@CMText(id = 447)
	Layout_ShowEle_tooltiptext,

	/**
	 * 449 and 450, then 451 for the next group, with no unused id between these groups, unlike
	 * most earlier ones.
	 */
	@CMText(id = 449)
	Layout_ShowEle_hide_text,
	@CMText(id = 450)
	Layout_ShowEle_hide_tooltiptext,

	/**
	 * 451 gives 0x000101C3 (65987). The _hide variant that follows skips 453.
	 */
	@CMText(id = 451)
	Layout_ShowCmp_text,
	@CMText(id = 452)
	Layout_ShowCmp_tooltiptext,

	@CMText(id = 454)
	Layout_ShowCmp_hide_text,
	@CMText(id = 455)
	Layout_ShowCmp_hide_tooltiptext,

	@CMText(id = 456)
	Layout_CmpOverlayas_text,
	@CMText(id = 457)
	Layout_CmpOverlayas_tooltiptext,

	@CMText(id = 459)
	Layout_CmpOverlayas_hide_text,
	@CMText(id = 460)
	Layout_CmpOverlayas_hide_tooltiptext,

	@CMText(id = 461)
	Layout_Snap_text,
	@CMText(id = 462)
	Layout_Snap_tooltiptext,

	@CMText(id = 464)
	Layout_Unplaced_text,
	@CMText(id = 465)
	Layout_Unplaced_tooltiptext,

	@CMText(id = 467)
	Layout_ReloadAll_text,
	@CMText(id = 468)
	Layout_ReloadAll_tooltiptext,

	@CMText(id = 470)
	Layout_PlaceHolderUpdate_text,
	@CMText(id = 471)
	Layout_PlaceHolderUpdate_tooltiptext,

	@CMText(id = 473)
	Layout_ChangesLocalGlobal_Local_text,
	@CMText(id = 474)
	Layout_ChangesLocalGlobal_Local_tooltiptext,

	@CMText(id = 475)
	Layout_ChangesLocalGlobal_Global_text,
	@CMText(id = 476)
	Layout_ChangesLocalGlobal_Global_tooltiptext,

	@CMText(id = 478)
	Layout_ApplyPageLayout_text,
	@CMText(id = 479)
	Layout_ApplyPageLayout_tooltiptext,

	/**
	 * This pair uses _title and _message suffixes on ids 481 and 482. Only the annotation number
	 * affects getId.
	 */
	@CMText(id = 481)
	Layout_ApplyPageLayout_title,
	@CMText(id = 482)
	Layout_ApplyPageLayout_message,

	@CMText(id = 483)
	Layout_MoveToTop_text,
	@CMText(id = 484)
	Layout_MoveToTop_tooltiptext,

	@CMText(id = 486)
	Layout_MoveToBottom_text,
	@CMText(id = 487)
	Layout_MoveToBottom_tooltiptext,

	@CMText(id = 489)
	Threading_Create_text,
	@CMText(id = 490)
	Threading_Create_tooltiptext,

	@CMText(id = 492)
	Threading_Edit_text,
	@CMText(id = 493)
	Threading_Edit_tooltiptext,

	@CMText(id = 495)
	Threading_Delete_text,
	@CMText(id = 496)
	Threading_Delete_tooltiptext,

	@CMText(id = 498)
	PrintOptionsAction_text,
	@CMText(id = 499)
	PrintOptionsAction_tooltiptext,

	/**
	 * 501 is 0x1F5, so the result is 0x000101F5, that is 66037.
	 */
	@CMText(id = 501)
	Create_ImageComponent_text,
	@CMText(id = 502)
	Create_ImageComponent_tooltiptext,

	/**
	 * Three warnings take 504, 505 and 506 in sequence, and 507 follows at once for the next
	 * group.
	 */
	@CMText(id = 504)
	Create_ImageComponent_Warning_CurrentVariant,
	@CMText(id = 505)
	Create_ImageComponent_Warning_DifferentVariant,
	@CMText(id = 506)
	Create_ImageComponent_Warning_CurrentAndDiffVariant,

	@CMText(id = 507)
	CreateGroupElementAction_text,
	@CMText(id = 508)
	CreateGroupElementAction_tooltiptext,

	@CMText(id = 510)
	CreateGroupElementAction_errCannotAssignPageElements,

	@CMText(id = 511)
	CreateEleOutOfArtsAction_text,
	@CMText(id = 512)
	CreateEleOutOfArtsAction_tooltiptext,

	@CMText(id = 514)
	OpenImageOrderDialogAction_text,
	@CMText(id = 515)
	OpenImageOrderDialogAction_tooltiptext,

	@CMText(id = 517)
	OpenImageOrderViewAction_text,
	@CMText(id = 518)
	OpenImageOrderViewAction_tooltiptext,

	@CMText(id = 520)
	Layout_ApplyEleLayout_text,
	@CMText(id = 521)
	Layout_ApplyEleLayout_tooltiptext,

	@CMText(id = 523)
	CleanUpComponentsAction_text,
	@CMText(id = 524)
	CleanUpComponentsAction_tooltiptext,

	@CMText(id = 526)
	ImageNameAction_text,
	@CMText(id = 527)
	ImageNameAction_tooltiptext,

	@CMText(id = 529)
	OpenJobForDocsAction_text,
	@CMText(id = 530)
	OpenJobForDocsAction_tooltiptext,

	@CMText(id = 532)
	ExportPdfAction_text,
	@CMText(id = 533)
	ExportPdfAction_tooltiptext,

	@CMText(id = 535)
	OpenLightTableArtAction_text,
	@CMText(id = 536)
	OpenLightTableArtAction_tooltiptext,

	@CMText(id = 538)
	EditEleArtAssignmentAction_text,
	@CMText(id = 539)
	EditEleArtAssignmentAction_tooltiptext,

	@CMText(id = 541)
	DynamicPageGenerationAction_text,
	@CMText(id = 542)
	DynamicPageGenerationAction_tooltiptext,

	@CMText(id = 544)
	Preview_text,
	@CMText(id = 545)
	Preview_tooltiptext,

	@CMText(id = 547)
	PickupComponentsAction_text,
	@CMText(id = 548)
	PickupComponentsAction_tooltiptext,

	@CMText(id = 550)
	LayoutCreateEproofDocsAction_text,
	@CMText(id = 551)
	LayoutCreateEproofDocsAction_tooltiptext,

	@CMText(id = 553)
	ExportPDF2_EquivalenyDocsWarning,

	@CMText(id = 554)
	Show_variants_text,
	@CMText(id = 555)
	Show_variants_tooltiptext,

	@CMText(id = 557)
	Hide_variants_text,
	@CMText(id = 558)
	Hide_variants_tooltiptext,

	@CMText(id = 560)
	OpenElementLayoutAction_text,
	@CMText(id = 561)
	OpenElementLayoutAction_tooltiptext,

	@CMText(id = 563)
	CreateDocPreviewJobAction_text,
	@CMText(id = 564)
	CreateDocPreviewJobAction_tooltiptext,

	@CMText(id = 566)
	CreateDocumentVariantReportAction_text,
	@CMText(id = 567)
	CreateDocumentVariantReportAction_tooltiptext,

	@CMText(id = 569)
	CreateEproofDocsAction_text,
	@CMText(id = 570)
	CreateEproofDocsAction_tooltiptext,

	@CMText(id = 572)
	CopyMotherCmpTextAction_text,
	@CMText(id = 573)
	CopyMotherCmpTextAction_tooltiptext,

	@CMText(id = 575)
	VsdImportMarketingMatrixAction_text,
	@CMText(id = 576)
	VsdImportMarketingMatrixAction_tooltiptext,

	@CMText(id = 578)
	DisplayHistoryOfCmpAction_text,
	@CMText(id = 579)
	DisplayHistoryOfCmpAction_tooltiptext,

	@CMText(id = 581)
	DisplayFullHistoryOfCmpAction_text,
	@CMText(id = 582)
	DisplayFullHistoryOfCmpAction_tooltiptext,

	@CMText(id = 584)
	ShowDocImagesAction_text,
	@CMText(id = 585)
	ShowDocImagesAction_tooltiptext,

	@CMText(id = 587)
	NewComponentAction_tooltiptext,

	@CMText(id = 589)
	FindLogo_tex,
	@CMText(id = 590)
	FindLogo_tooltiptext,

	@CMText(id = 592)
	ResetLogoTree_text,
	@CMText(id = 593)
	ResetLogoTree_tooltiptext,

	@CMText(id = 595)
	PickupElementsAction_text,
	@CMText(id = 596)
	PickupElementsAction_tooltiptext,

	@CMText(id = 598)
	Open_CroppingView_text,
	@CMText(id = 599)
	Open_CroppingView_tooltiptext,

	@CMText(id = 601)
	Open_CroppingViewSingle_text,
	@CMText(id = 602)
	Open_CroppingViewSingle_tooltiptext,

	/**
	 * 604 is 0x25C, giving 0x0001025C (66140). This entry has no partner, and 605 follows
	 * directly.
	 */
	@CMText(id = 604)
	CroppingView_NoStencil,

	@CMText(id = 605)
	CroppingView_Preferences_text,
	@CMText(id = 606)
	CroppingView_Preferences_tooltiptext,

	@CMText(id = 608)
	CroppingView_Rect_text,
	@CMText(id = 609)
	CroppingView_Rect_tooltiptext,

	@CMText(id = 611)
	CroppingView_ClearRect_text,
	@CMText(id = 612)
	CroppingView_ClearRect_tooltiptext,

	@CMText(id = 614)
	CroppingView_Rotate_text,
	@CMText(id = 615)
	CroppingView_Rotate_tooltiptext,

	@CMText(id = 617)
	CroppingView_Rotate0_text,
	@CMText(id = 618)
	CroppingView_Rotate0_tooltiptext,

	@CMText(id = 620)
	CroppingView_FlipHori_text,
	@CMText(id = 621)
	CroppingView_FlipHori_tooltiptext,

	@CMText(id = 623)
	CroppingView_FlipVert_text,
	@CMText(id = 624)
	CroppingView_FlipVert_tooltiptext,

	@CMText(id = 626)
	CroppingView_CopyComponent_text,
	@CMText(id = 627)
	CroppingView_CopyComponent_tooltiptext,

	@CMText(id = 629)
	CroppingView_DelComponent_text,
	@CMText(id = 630)
	CroppingView_DelComponent_tooltiptext,

	@CMText(id = 632)
	Create_advertisingcircle_text,
	@CMText(id = 633)
	Create_advertisingcircle_tooltiptext,

	@CMText(id = 635)
	Edit_advertisingcircle_text,
	@CMText(id = 636)
	Edit_advertisingcircle_tooltiptext,

	@CMText(id = 638)
	Edit_advertisingcircleNode_text,
	@CMText(id = 639)
	Edit_advertisingcircleNode_tooltiptext,

	@CMText(id = 641)
	EditAdvertisingCricleAssignmentAction_text,
	@CMText(id = 642)
	EditAdvertisingCricleAssignmentAction_tooltiptext,

	@CMText(id = 644)
	Choose_Variants_AdvertisingCircles_text,
	@CMText(id = 645)
	Choose_Variants_AdvertisingCircles_tooltiptext,

	@CMText(id = 647)
	Export_AdvertisingCirclesAssignment_text,
	@CMText(id = 648)
	Export_AdvertisingCirclesAssignment_tooltiptext,

	@CMText(id = 650)
	EditKvtAction_text,
	@CMText(id = 651)
	EditKvtAction_tooltiptext,

	@CMText(id = 653)
	FindSimilarElementsAction_text,
	@CMText(id = 654)
	FindSimilarElementsAction_tooltiptext,

	@CMText(id = 656)
	CopyReferences_text,
	@CMText(id = 657)
	CopyReferences_tooltiptext,

	@CMText(id = 659)
	OpenLightTable_PictureAllocation_Action_text,
	@CMText(id = 660)
	OpenLightTable_PictureAllocation_Action_tooltiptext,

	@CMText(id = 662)
	CreateVariantPdfAction_text,
	@CMText(id = 663)
	CreateVariantPdfAction_tooltiptext,

	@CMText(id = 665)
	ReloadWebPreviewTemplatesAction_text,
	@CMText(id = 666)
	ReloadWebPreviewTemplatesAction_tooltiptext,

	@CMText(id = 668)
	ShowWebPreviewAction_text,
	@CMText(id = 669)
	ShowWebPreviewAction_tooltiptext,

	@CMText(id = 671)
	OpenWebPreviewViewAction_text,
	@CMText(id = 672)
	OpenWebPreviewViewAction_tooltiptext,

	@CMText(id = 674)
	Pagina2SEPAction_text,
	@CMText(id = 675)
	Pagina2SEPAction_tooltiptext,

	@CMText(id = 677)
	OpenPrefetchBrowserAction_text,
	@CMText(id = 678)
	OpenPrefetchBrowserAction_tooltiptext,

	@CMText(id = 680)
	PrefetchImagesAction_text,
	@CMText(id = 681)
	PrefetchImagesAction_tooltiptext,

	@CMText(id = 683)
	LoadChangeNotificationAction_text,
	@CMText(id = 684)
	LoadChangeNotificationAction_tooltiptext,

	@CMText(id = 686)
	ResetChangeNotificationAction_text,
	@CMText(id = 687)
	ResetChangeNotificationAction_tooltiptext,

	@CMText(id = 689)
	KauflandEditPriceAction_text,
	@CMText(id = 690)
	KauflandEditPriceAction_tooltiptext,

	@CMText(id = 692)
	PrefetchDocumentsAction_text,
	@CMText(id = 693)
	PrefetchDocumentsAction_tooltiptext,

	@CMText(id = 695)
	ExportElementsAction_text,
	@CMText(id = 696)
	ExportElementsAction_tooltiptext,

	@CMText(id = 698)
	PageSwappingAction_text,
	@CMText(id = 699)
	PageSwappingAction_tooltiptext,

	@CMText(id = 701)
	ElementConfiguratorAction_text,
	@CMText(id = 702)
	ElementConfiguratorAction_tooltiptext,

	@CMText(id = 704)
	ExportDocumentsAction_text,
	@CMText(id = 705)
	ExportDocumentsAction_tooltiptext,

	@CMText(id = 707)
	OpenPrepressAction_text,
	@CMText(id = 708)
	OpenPrepressAction_tooltiptext,

	/**
	 * CategoryMediaTypeAction_text has no partner. Ids 711 to 713 are used by no constant before
	 * SortImageAssignmentsAction_text at 714.
	 */
	@CMText(id = 710)
	CategoryMediaTypeAction_text,

	@CMText(id = 714)
	SortImageAssignmentsAction_text,
	@CMText(id = 715)
	SortImageAssignmentsAction_tooltiptext,

	@CMText(id = 717)
	OpenCheckRunsDialogAction_text,
	@CMText(id = 718)
	OpenCheckRunsDialogAction_tooltiptext,

	@CMText(id = 720)
	IncDocumentStatusAction_text,
	@CMText(id = 721)
	IncDocumentStatusAction_tooltiptext,

	/**
	 * Single entries at 723 and 724 fill the values between two pairs, so no id is left unused
	 * here.
	 */
	@CMText(id = 723)
	IncDocJobNoPendingJobsMessage,

	@CMText(id = 724)
	IncDocumentStatusAction_lastStatus,

	@CMText(id = 725)
	ApplySheetPlanningToDocsAction_text,
	@CMText(id = 726)
	ApplySheetPlanningToDocsAction_tooltiptext,

	@CMText(id = 728)
	Layout_EleTrans_text,
	@CMText(id = 729)
	Layout_EleTrans_tooltiptext,

	@CMText(id = 731)
	Layout_EleTrans_hide_text,
	@CMText(id = 732)
	Layout_EleTrans_hide_tooltiptext,

	@CMText(id = 733)
	OpenTUIIrisProductsDlgAction_text,
	@CMText(id = 734)
	OpenTUIIrisProductsDlgAction_tooltiptext,

	@CMText(id = 736)
	OpenTUINpmProductsDlgAction_text,
	@CMText(id = 737)
	OpenTUINpmProductsDlgAction_tooltiptext,

	@CMText(id = 739)
	OpenTUIIrisPriceGraphicsDlgAction_text,
	@CMText(id = 740)
	OpenTUIIrisPriceGraphicsDlgAction_tooltiptext,

	@CMText(id = 742)
	OpenTUINpmPriceGraphicsDlgAction_text,
	@CMText(id = 743)
	OpenTUINpmPriceGraphicsDlgAction_tooltiptext,

	@CMText(id = 745)
	DeleteTUIPriceGraphicsDlgAction_text,
	@CMText(id = 746)
	DeleteTUIPriceGraphicsDlgAction_tooltiptext,

	@CMText(id = 748)
	UpdatePricePartReferences_text,
	@CMText(id = 749)
	UpdatePricePartReferences_tooltiptext,

	@CMText(id = 751)
	PickupCatalogSearchFolders_text,
	@CMText(id = 752)
	PickupCatalogSearchFolders_tooltiptext,

	@CMText(id = 754)
	DeleteAdditionalDocVariantsAction_text,
	@CMText(id = 755)
	DeleteAdditionalDocVariantsAction_tooltiptext,

	@CMText(id = 757)
	UncompressDocumentsAction_text,
	@CMText(id = 758)
	UncompressDocumentsAction_tooltiptext,

	@CMText(id = 760)
	TranslationExportAction_text,
	@CMText(id = 761)
	TranslationExportAction_tooltiptext,

	/**
	 * 765 follows 761, leaving 762 to 764 unused. 765 gives 66301.
	 */
	@CMText(id = 765)
	TranslationExportAction_numJobsCreated,

	@CMText(id = 768)
	OpenTempPageViewAction_text,
	@CMText(id = 769)
	OpenTempPageViewAction_tooltiptext,

	@CMText(id = 771)
	AssignTempPageToLagoPageAction_text,
	@CMText(id = 772)
	AssignTempPageToLagoPageAction_tooltiptext,

	@CMText(id = 774)
	AssignNewTempPageToLagoPageAction_text,
	@CMText(id = 775)
	AssignNewTempPageToLagoPageAction_tooltiptext,

	@CMText(id = 777)
	UnassignTempPageFromLagoPageAction_text,
	@CMText(id = 778)
	UnassignTempPageFromLagoPageAction_tooltiptext,

	@CMText(id = 780)
	ImportArticlesFromCmsAction_text,
	@CMText(id = 781)
	ImportArticlesFromCmsAction_tooltiptext,

	@CMText(id = 783)
	OpenCompCorrectionsViewAction_text,
	@CMText(id = 784)
	OpenCompCorrectionsViewAction_tooltiptext,

	@CMText(id = 786)
	SaveCompCorrectionsAction_text,
	@CMText(id = 787)
	SaveCompCorrectionsAction_tooltiptext,

	@CMText(id = 789)
	CreateCompCorrectionAction_text,
	@CMText(id = 790)
	CreateCompCorrectionAction_tooltiptext,

	@CMText(id = 792)
	EditCompCorrectionAction_text,
	@CMText(id = 793)
	EditCompCorrectionAction_tooltiptext,

	@CMText(id = 795)
	DeleteCompCorrectionAction_text,
	@CMText(id = 796)
	DeleteCompCorrectionAction_tooltiptext,

	/**
	 * A constant may be a plain word. Document at 798 (0x31E) gives 0x0001031E, that is 66334.
	 */
	@CMText(id = 798)
	Document,

	@CMText(id = 799)
	Element,

	@CMText(id = 800)
	Documents_toolTip,

	@CMText(id = 801)
	Elements_toolTip,

	@CMText(id = 802)
	SetDefaultLayoutVariantAction_text,
	@CMText(id = 803)
	SetDefaultLayoutVariantAction_tooltiptext,

	@CMText(id = 805)
	AutomaticComponentsCreation_text,
	@CMText(id = 806)
	AutomaticComponentsCreation_toolTip,

	@CMText(id = 808)
	DefineRulesAction_text,
	@CMText(id = 809)
	DefineRulesAction_tooltip,

	@CMText(id = 810)
	PickupDocumentsAction_text,
	@CMText(id = 811)
	PickupDocumentsAction_tooltiptext,

	@CMText(id = 813)
	KL_ShopsExport_text,
	@CMText(id = 814)
	KL_ShopsExport_tooltiptext,

	@CMText(id = 816)
	ShowWobOfJobAction_text,
	@CMText(id = 817)
	ShowWobOfJobAction_tooltiptext,

	@CMText(id = 819)
	Error_ShowWobOfJobAction,

	@CMText(id = 820)
	CreateRefreshJob_text,

	@CMText(id = 821)
	CreateRefreshJob_title,

	@CMText(id = 823)
	CreateRefreshJob_confirm,

	@CMText(id = 824)
	OpenTableMatrixesDlgAction_text,
	@CMText(id = 825)
	OpenTableMatrixesDlgAction_tooltiptext,

	@CMText(id = 827)
	CreateSeasonAction_Txt,
	@CMText(id = 828)
	CreateSeasonAction_Tooltip,

	@CMText(id = 830)
	EditSeasonAction_Txt,
	@CMText(id = 831)
	EditSeasonAction_Tooltip,

	@CMText(id = 833)
	StartReportAction_Txt,
	@CMText(id = 834)
	StartReportAction_ToolTip,

	@CMText(id = 836)
	DeleteAutoJobs_Msg,

	@CMText(id = 837)
	OpenAutoJobsViewAction_Txt,
	@CMText(id = 838)
	OpenAutoJobsViewAction_ToolTip,

	@CMText(id = 840)
	SetPriorityAutoJobsViewAction_Txt,
	@CMText(id = 841)
	SetPriorityAutoJobsViewAction_ToolTip,

	/**
	 * name() returns the identifier exactly as declared, and getField matches case-sensitively.
	 * Upper-case constants such as this one therefore resolve only under their exact spelling.
	 */
	@CMText(id = 843)
	SELECT_PRIORITY_DLG_TITLE,
	@CMText(id = 844)
	SELECT_PRIORITY_INFO,
	@CMText(id = 845)
	SELECT_PRIORITY_OPTIONS,

	@CMText(id = 846)
	SetJobInWorkAction_toolTip,

	@CMText(id = 848)
	EditLvaAction_toolTip,

	@CMText(id = 850)
	ConfigureLagoView_text,

	@CMText(id = 851)
	QuickSearch_text,

	@CMText(id = 852)
	QuickSearch_tooltip,

	@CMText(id = 854)
	EditViewConfigurationSetsAction_text,
	@CMText(id = 855)
	EditViewConfigurationSetsAction_tooltip,

	@CMText(id = 857)
	TransferCreate_text,

	@CMText(id = 858)
	ShowWobOfJobAction_DifferentObTypesMsg,

	@CMText(id = 859)
	ShowWobOfJobAction_DifferentCatalogs,

	@CMText(id = 860)
	NewComponentAction_text,

	@CMText(id = 861)
	ElementSplitAction_split_text,

	@CMText(id = 862)
	ElementSplitAction_merge_text,

	@CMText(id = 863)
	ShowAllMediaTypes_text,

	/**
	 * The _IMG suffix here is upper case, unlike the _image and _img forms elsewhere. The suffix
	 * has no meaning to getId.
	 */
	@CMText(id = 864)
	RELEASE_AUTO_JOB_ACTION_TITLE,

	@CMText(id = 865)
	RELEASE_AUTO_JOB_ACTION_IMG,

	@CMText(id = 866)
	RELEASE_AUTO_JOB_MSG,

	@CMText(id = 867)
	RELEASE_AUTO_JOBS_ERROR_MSG,

	@CMText(id = 868)
	LagoMobileExportAction_text,
	@CMText(id = 869)
	LagoMobileExportAction_tooltip,

	@CMText(id = 870)
	KlingelRootCatalogSynchronizationAction_text,
	@CMText(id = 871)
	KlingelRootCatalogSynchronizationAction_tooltip,
	@CMText(id = 872)
	KlingelRootCatalogSynchronizationAction_ConfirmUpdate,
	@CMText(id = 873)
	KlingelRootCatalogSynchronizationAction_SelectCatalogType,

	/**
	 * 874 is 0x36A, giving 66410. It is the last id below 900, and 875 to 899 stay unused.
	 */
	@CMText(id = 874)
	TranslationExportAction_oneJobCreated,


	/**
	 * 900 is 0x384, so getId returns 0x00010384 (66436).
	 */
	@CMText(id = 900)
	ShowDocOfMediaUsageAction_text,
	@CMText(id = 901)
	ShowDocOfMediaUsageAction_toolTip,

	@CMText(id = 902)
	StandardImportAction_text,
	@CMText(id = 903)
	StandardImportAction_NoConfig,
	@CMText(id = 904)
	StandardImportAction_JobGenerated,

	@CMText(id = 905)
	KlingelShowRootElementAction_text,
	@CMText(id = 906)
	KlingelShowRootElementAction_tooltip,
	@CMText(id = 907)
	KlingelShowRootElementAction_img,

	@CMText(id = 908)
	Asset,

	@CMText(id = 909)
	ElementSellAround_text,
	@CMText(id = 910)
	ElementSellAround_tooltiptext,

	@CMText(id = 911)
	Sync_shopfolder_text,
	@CMText(id = 912)
	Sync_shopfolder_tooltiptext,
	@CMText(id = 913)
	Sync_shopfolder_image,
	@CMText(id = 914)
	Extract_shopfolder_text,
	@CMText(id = 915)
	Extract_shopfolder_image,

	@CMText(id = 916)
	SubmitDocPostscriptActionText,

	@CMText(id = 917)
	SortArticlesAction_text,
	@CMText(id = 918)
	SortArticlesAction_tooltiptext,

	@CMText(id = 919)
	SubmitAutoJob_text,

	@CMText(id = 920)
	SetAndTransferOrderNoAction_text,
	@CMText(id = 921)
	SetAndTransferOrderNoAction_confirmMsg,

	/**
	 * 924 follows 921, so 922 and 923 are unused. From here through 1033 every id is taken exactly
	 * once, with no gaps.
	 */
	@CMText(id = 924)
	PerformSpellCheckAction,
	@CMText(id = 925)
	PerformSpellCheckActionTooltip,
	@CMText(id = 926)
	ToggleExtendedTextEditor,
	@CMText(id = 927)
	ToggleExtendedTextEditor_Tooltip,

	@CMText(id = 928)
	ApplyPlacementRulesAction_text,

	@CMText(id = 929)
	AddWordToDictionaryAction,

	@CMText(id = 930)
	RemoveWordFromDictionaryAction,

	@CMText(id = 931)
	ExpandAllDocuments_CtxMenu,
	@CMText(id = 932)
	ExpandAllDocumentsElements_CtxMenu,
	@CMText(id = 933)
	ExpandAllDocumentsElementsArticles_CtxMenu,
	@CMText(id = 934)
	DetailedAddWordToDictionaryAction,

	@CMText(id = 935)
	DetailedRemoveWordFromDictionaryAction,

	/**
	 * Ids 936 to 941 run in one unbroken sequence.
	 */
	@CMText(id = 936)
	PREPARING_OPERATION,

	@CMText(id = 937)
	FETCHING_DOCUMENTS,
	@CMText(id = 938)
	FETCHING_ELEMENTS,
	@CMText(id = 939)
	FETCHING_ARTICLES,
	@CMText(id = 940)
	BUILDING_TREE,
	@CMText(id = 941)
	ShowWobOfJobAction_MayNotSeeCatalogs,

	/**
	 * The single entries from 942 onward each take the next id in turn, so a new entry in this run
	 * has to take a free value elsewhere.
	 */
	@CMText(id = 942)
	DeleteVariantsQuestion,
	@CMText(id = 943)
	DeleteSeasonQuestion,

	@CMText(id = 944)
	SetAndTransferOrderNoAction_invalidProjectMedia,

	@CMText(id = 945)
	DeleteAdvertisingCircleQuestion,

	@CMText(id = 946)
	PublishWebShop_Tooltip,
	@CMText(id = 947)
	PublishWebShop_Confirm,

	@CMText(id = 948)
	ShopsExport_text,
	@CMText(id = 949)
	ShopsExport_tooltiptext,

	@CMText(id = 950)
	DeleteHierarchyQuestion,

	@CMText(id = 951)
	SubmitSquinchJobActionTest,

	@CMText(id = 952)
	DeletePaginaVersionQuestion,

	@CMText(id = 953)
	DeleteCatalogVersionQuestion,

	@CMText(id = 954)
	DeleteMasterCatalogMessage,

	@CMText(id = 955)
	ManualPreferences,

	@CMText(id = 956)
	AutomaticPreferences,

	@CMText(id = 957)
	DeleteKkzQuestion,

	@CMText(id = 958)
	ResetLayoutedStatusActionText,

	@CMText(id = 959)
	DeleteHeadVariantsQuestion,

	@CMText(id = 960)
	ShowComponentHistoryAction_text,
	@CMText(id = 961)
	ShowComponentHistoryAction_tooltiptext,
	/**
	 * 962 is 0x3C2, giving 0x000103C2 (66498).
	 */
	@CMText(id = 962)
	ToggleBridge_Name,
	@CMText(id = 963)
	ToggleBridge_Tooltip,

	@CMText(id = 964)
	ElementExcelExport_Tooltip,
	@CMText(id = 965)
	PageLayoutSwappingAction_tooltiptext,
	@CMText(id = 966)
	Reset_tooltiptext,
	@CMText(id = 967)
	Info_tooltiptext,
	@CMText(id = 968)
	DeleteMasterCatalogMsg2,
	@CMText(id = 969)
	Zoom_tooltiptext,
	@CMText(id = 970)
	ShowTree_action,
	@CMText(id = 971)
	HideTree_action,
	@CMText(id = 972)
	ShowBridge_action,
	@CMText(id = 973)
	HideBridge_action,
	@CMText(id = 974)
	QuickSearch_fieldname,
	@CMText(id = 975)
	ExportCatalogAction,
	@CMText(id = 976)
	DownloadList_tooltiptext,
	@CMText(id = 977)
	ActivateShopAction,
	@CMText(id = 978)
	DeactivateShopAction,
	@CMText(id = 979)
	EditDocumentInLayout_diffFolioVersion_Err,
	@CMText(id = 980)
	LinkGeneration_text,
	@CMText(id = 981)
	LinkGeneration_tooltiptext,
	@CMText(id = 982)
	CreateLinkGenerationJob_confirm,
	@CMText(id = 983)
	Open_SearchFolder,
	@CMText(id = 984)
	Create_catchword_assignment_rule_text,
	@CMText(id = 985)
	Create_catchword_assignment_rule_tooltiptext,
	@CMText(id = 986)
	Apply_catchword_assignment_rule_text,
	@CMText(id = 987)
	Apply_catchword_assignment_rule_tooltiptext,
	@CMText(id = 988)
	CreateCxExportJobAction_text,
	@CMText(id = 989)
	LockDocumentAction_text,
	@CMText(id = 990)
	UnlockDocumentAction_text,
	@CMText(id = 991)
	CreateAutopopulatedPage_tooltiptext,
	@CMText(id = 992)
	OpenPageExportOrderDialog_ToolTipText,
	@CMText(id = 993)
	SynchronizeAddressData_Text,
	@CMText(id = 994)
	SynchronizeAddressData_ToolTipText,
	@CMText(id = 995)
	AddDocumentsToLayoutViewAction_tooltiptext,
	@CMText(id = 996)
	NewSearchFolder_tooltiptext,
	@CMText(id = 997)
	DeleteSearchFolder_tooltiptext,
	@CMText(id = 998)
	Start_Search,
	@CMText(id = 999)
	SaveSearchFolder_tooltiptext,
	/**
	 * 1000 is 0x3E8, so getId returns 0x000103E8, that is 66536.
	 */
	@CMText(id = 1000)
	DiscardSearchFolder_tooltiptext,
	@CMText(id = 1001)
	UnlockLfsLocksAction_tooltiptext,
	@CMText(id = 1002)
	MenardsPaginationReport,
	@CMText(id = 1003)
	ShowUnassigned,
	@CMText(id = 1004)
	RAJAElementSync,
	@CMText(id = 1005)
	DownloadTBCReport_tooltiptext,
	@CMText(id = 1006)
	OpenDocumentInLayoutAction_tooltiptext,
	@CMText(id = 1007)
	AdjustRasterFieldsAction_tooltiptext,

	@CMText(id = 1008)
	SelectAllTooltip,

	@CMText(id = 1009)
	Assign,

	@CMText(id = 1010)
	Unassign,

	@CMText(id = 1011)
	SortPropertyTypeAssignments,

	@CMText(id = 1012)
	Uniqueness,

	@CMText(id = 1013)
	SortMenuItems,

	@CMText(id = 1014)
	CreatePriceAction,

	@CMText(id = 1015)
	SortArticleElementAssignmentsToolTipText,

	@CMText(id = 1016)
	ShowAssigned,

	@CMText(id = 1017)
	ShowAll,
	@CMText(id = 1018)
	DisplayAssignmentBridgeToCopyElememt,
	@CMText(id = 1019)
	PimElementComponentToggleBridgeName,
	@CMText(id = 1020)
	ExportPdfAction_preparation,
	@CMText(id = 1021)
	ExportPdfAction_prepareJobs,
	@CMText(id = 1022)
	ExportPdfAction_checkForUnchangedDocs,
	@CMText(id = 1023)
	WhiteboardPrelayoutTreeVariantsView_tooltiptext,
	/**
	 * 1024 is 0x400, giving 0x00010400 (66560).
	 */
	@CMText(id = 1024)
	WhiteboardPrelayoutTreePlanningViewView_tooltiptext,
	@CMText(id = 1025)
	ExportPdfAction_checkForUnchangedDocsPlain,
	@CMText(id = 1026)
	CheckForOpenJobsForDocsAction_tooltiptext,
	@CMText(id = 1027)
	SetSkipStatusesAction_tooltiptext,
	@CMText(id = 1028)
	SetSkipStatusesAction_description,
	@CMText(id = 1029)
	CopySearchFolders_text,
	@CMText(id = 1030)
	SortGeneral,
	@CMText(id = 1031)
	SortArticleTypes,
	@CMText(id = 1032)
	OpenInDAMActionToolTip,
	/**
	 * 1033 is 0x409, giving 66569. It is the last id of the unbroken run that started at 924.
	 */
	@CMText(id = 1033)
	StepBackFromDAMActionToolTip,

	/**
	 * The numbering jumps here, leaving 1034 to 10333 unused. 10334 is 0x285E, so getId gives
	 * 0x0001285E (75870), still inside 16 bits. An id of 65536 or more would lose its upper bits:
	 * 65537 would come out as 0x00010001, the same value as ReloadAll_text.
	 */
	@CMText(id = 10334)
	CreateAutomatJobActionToolTip,
	@CMText(id = 10335)
	CreatePdfExportJobsButton,
	@CMText(id = 10336)
	CreateCollectForOutputJobsButton,
	@CMText(id = 10337)
	CreateLagoMobileDocExportJobsButton,
	@CMText(id = 10338)
	CreateEProofJobsButton,
	@CMText(id = 10339)
	CreateCertifiedDocumentJobsButton,
	@CMText(id = 10340)
	CreateSquinchJobsButton,
	@CMText(id = 10341)
	CreateDocumentPreviewJobsButton,
	@CMText(id = 10342)
	CreateRefreshLayoutDocJobsButton,
	@CMText(id = 10343)
	CreatePlanningEProofJobsButton,
	@CMText(id = 10344)
	CreatePlanningCertDocJobsButton,
	@CMText(id = 10345)
	OpenFromEleInDAMActionToolTip,
	@CMText(id = 10346)
	OpenFromProEleInDAMActionToolTip,
	@CMText(id = 10347)
	ActionOpenPriceValiditiesViewTooltip,
	@CMText(id = 10348)
	ActionOpenArticleListingsViewTooltip,
	/**
	 * 10350 follows 10348, so 10349 is unused. 10350 gives 75886.
	 */
	@CMText(id = 10350)
	ActionBackToArticlesView,
	@CMText(id = 10351)
	DeletePriceValiditiesQuestion,
	@CMText(id = 10352)
	SortPricePropertyTypeAssignments,
	/**
	 * 10360 follows 10352, so 10353 to 10359 are unused. From here to the end the ids run without
	 * gaps.
	 */
	@CMText(id = 10360)
	SplitMergeElements,
	@CMText(id = 10361)
	WooCommerceExport,
	@CMText(id = 10362)
	DocumentsGeneration,
	@CMText(id = 10363)
	SortDocumentsInFolioVesion,
	@CMText(id = 10364)
	OpenAssetInProofTooltip,
	@CMText(id = 10365)
	GenerateAssetsWithAiTooltip,
	@CMText(id = 10366)
	CreateDirectLinkTooltip,
	@CMText(id = 10367)
	DirectLinkCopiedToClipboardMessage,
	@CMText(id = 10368)
	CopyToClipboardText,
	/**
	 * Extra spaces inside the annotation do not change the value. 10369 is 0x2881, so getId gives
	 * 0x00012881 (75905).
	 */
	@CMText(id =  10369)
	ExportMediaHierarchy_tooltiptext,
	@CMText(id =  10370)
	PaginateSortedSelectionText,
	@CMText(id =  10371)
	GeneratePOScontent,
	/**
	 * Highest id, 10372 (0x2884), giving 75908. The semicolon ends the constant list, so a
	 * constant added after this one needs the semicolon moved behind it.
	 */
	@CMText(id =  10372)
	DownloadPOScontent;

	static {
		// Java runs this block during class initialization, after every constant above has been
		// created. It runs once, on first use of the enum, such as the first access to a constant.
		CMResourceMgr.getInstance().init(ActionsResId.class);
	}

	// Block id 1 in the upper 16 bits, text id in the lower 16 bits
	@Override
	public int getId() {
		// Starting at 0 means a failed lookup still yields a value. After masking it becomes
		// 0x00010000 (65536), the block with text id 0, which no constant here declares.
		int id = 0;
		try {
			// Each enum constant is a public static final field whose name is exactly what name()
			// returns, so the lookup finds the constant's own declaration. getAnnotation sees only
			// annotations retained at runtime. The lookup runs again on every call, and nothing is
			// cached.
			CMText textAnnotation = getClass().getField(name())
					.getAnnotation(CMText.class);
			// Every constant declared in this enum carries a @CMText, so the number read here is
			// the one written above that constant.
			id = textAnnotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged through Logger.APPLICATION and not rethrown. Callers get the
			// fallback value rather than an exception.
			Logger.APPLICATION.log(e);
		}
		// The mask keeps only the lower 16 bits and the OR sets block 1. For id 26 the result is
		// 0x1A | 0x10000 = 0x0001001A, that is 65562. For 10372 it is 0x2884 | 0x10000 = 75908.
		return ((id & 0x0000FFFF) | 0x00010000);
	}

}
