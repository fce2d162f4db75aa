/*
 * Defines an enum of text keys, where each constant carries its own numeric text id in a @CMText
 * annotation and the whole set forms one block registered through @CMResource with block id 0xfc
 * and an XML path. When the enum class is first initialized, the static block passes the class to
 * CMResourceMgr.getInstance().init, after Java has already built every constant. getId is the
 * single method: it reads the calling constant's @CMText by reflection on the field of the same
 * name and ORs that id into the fixed block value 0xfc0000. Callers that hold a constant through
 * the BlockTextId type therefore get one int per constant, for example 0xfc0001 for the first one.
 * Ordinals and ids run in step only at the start, because the ids skip 42, 167 and 170, so no id
 * may be derived from a constant's position.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The annotation's id 0xfc is the same number getId hard-codes in its upper bits, since 0xfc
 * shifted left by 16 is 0xfc0000. The two are written in separate places, so changing only one
 * makes getId return values whose block part no longer matches this annotation. The path is a
 * slash-rooted location ending in .xml; what is read from it, and when, is up to the resource
 * manager.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/TasksRes.xml", id = 0xfc)
public enum TasksResId implements BlockTextId {

	@CMText(id = 1)
	DeletingDocumentsLFSErrors,
	@CMText(id = 2)
	DeletingElementsFailed,
	@CMText(id = 3)
	DeletingImageAssignmentsFailed,
	@CMText(id = 4)
	NewImageAssignmentsFailed,
	@CMText(id = 5)
	EditPricesOp_standardMessage, 
	@CMText(id = 6)
	EditPricesOp_title,
	@CMText(id = 7) 
	DeletingArticlesFailed,
	@CMText(id = 8) 
	DeletingArticleAssignmentsFailed,
	@CMText(id = 9) 
	DeleteCatalogOp_Failed,
	@CMText(id = 10) 
	DeleteCatalogVariantOp_Failed,
	@CMText(id = 11) 
	DeleteCatalogVariantOp_Failed_NOT_FOUND,
	@CMText(id = 12) 
	DeleteCatalogVariantOp_Failed_DEL_SINGLE,
	@CMText(id = 13) 
	DeleteCatalogVariantOp_Failed_DEL_EQUIV,
	@CMText(id = 14) 
	DeleteCatalogVariantOp_Failed_DEL_STANDARD_ONE,
	@CMText(id = 15) 
	DeleteCatalogVariantOp_Failed_DEL_STANDARD_MORE,
	@CMText(id = 16) 
	DeleteCatalogVariantOp_WITHOUT_STANDARD_CATVARIANT,
	@CMText(id = 17) 
	DeletingPricesFailed,
	@CMText(id = 18) 
	DeletingJobsFailed,
	@CMText(id = 19) 	
	CannotDeleteFirstPrice,
	@CMText(id = 20) 
	CreatePricesOp_diffArtTypes,
	@CMText(id = 21)	
	CreatePricesOp_diffCatalogs,
	@CMText(id = 22)
	CreatePricesOp_standardMessage,
	@CMText(id = 23)
	CreatePricesOp_title,
	@CMText(id = 24) 
	ArrangeArticleAssignments_title,
	@CMText(id = 25) 
	ArrangeProperties_title,
	@CMText(id = 26) 
	EditingWorkgroupsFailed,
	@CMText(id = 27) 
	ExportDialogFailed,
	@CMText(id = 28) 	
	EditingDocScheduleDetailsFailed,
	@CMText(id = 29) 
	EditingFolioPagesFailed,
	@CMText(id = 30) 
	EditingFolioPagesPrecondition,
	@CMText(id = 31) 
	EditingFolioPagesPreconditionStrict,
	@CMText(id = 32) 
	CreateDok2FolioAssignmentFailed,
	@CMText(id = 33) 
	DeleteDoc2FolioAssignmentFailed,
	@CMText(id = 34) 
	DeleteDoc2FolioAssignmentAreYouSure,
	@CMText(id = 35)
	MoveFolioPagesFailed,
	@CMText(id = 36)
	ManageFolioVersionsFailed,
	@CMText(id = 37)
	ManageSectionsFailed,
	@CMText(id = 38)	
	CopyPropertyTask_IncompleteMsg,
	@CMText(id = 39)
	ReloadAllFromDB_ClearingCacheMsg,
	@CMText(id = 40)
	CreatePageEle2SectionNotAllowed,
	/**
	 * Id 41 is followed by id 43 on the next constant; no constant in this enum uses 42.
	 */
	@CMText(id = 41)
	ReloadAllFromDB_NotifyingListenersMsg,
	/**
	 * Ordinal 41 but id 43, so from here the id is the ordinal plus two. Neither ordinal() nor the
	 * position in values() may stand in for the id. getId returns 0xfc002b (16515115) here.
	 */
	@CMText(id = 43)
	DeleteDoc2SectionAssignmentAreYouSure,
	@CMText(id = 44)
	DeactivatingElementsFailed,
	@CMText(id = 45)
	CreatingArticleAssignmentsFailed,
	@CMText(id = 46)
	CannotAssignArticleToPageElement,	
	@CMText(id = 47)
	CannotAssignArticleToElementDiffTempPage,
	@CMText(id = 48)
	EditDocumentsOp_title,
	@CMText(id = 49)
	EditDocumentsOp_standardMessage,
	@CMText(id = 50)
	CreateDocumentsOp_title,
	@CMText(id = 51)
	CreateDocumentsOp_standardMessage,
	@CMText(id = 52)
	DeleteDocumentsOp_Failed,
	@CMText(id = 53)
	EditDocumentPageTask_title,
	@CMText(id = 54)
	EditDocumentPageTask_standardMessage,
	@CMText(id = 55)
	OpenProofDocumentFailed,
	@CMText(id = 56)
	ProofDocumentNotFound,
	@CMText(id = 57)
	ProofDocumentHasPendingEProofJob,
	@CMText(id = 58)
	CopyThreadingfolderTitle,
	@CMText(id = 59)
	CopyThreadingfolderMessage,
	@CMText(id = 60)
	DeleteThreadingfolderSimpleQuestion,
	@CMText(id = 61)
	DeleteThreadingfolderRecursiveQuestion,
	@CMText(id = 62)
	DeleteThreadingfolderFailed,
	@CMText(id = 63)
	CroppingNoImageCmpsSelected,
	@CMText(id = 64)
	CroppingImageOfComponentNotFound,
	@CMText(id = 65)
	CatchwordImport,
	@CMText(id = 66)
	CatchwordExport,
	@CMText(id = 67)
	CopyArticlesFailed,
	@CMText(id = 68)
	CopyArticlesVarFailed,
	@CMText(id = 69)
	CopyArticleDialog_title,
	@CMText(id = 70)
	CopyArticleDialog_standardMessage,
	@CMText(id = 71)
	CopyArticleVariantDialog_title,
	@CMText(id = 72)
	CopyArticleVariantDialog_standardMessage,
	@CMText(id = 73)
	ArticleNewDialog_title,
	@CMText(id = 74)
	ArticleNewDialog_standardMessage,
	@CMText(id = 75)
	ArticleEditDialog_title,
	@CMText(id = 76)
	ArticleEditDialog_standardMessage,
	@CMText(id = 77)
	ElementNewDialog_title,
	@CMText(id = 78)
	ElementNewDialog_standardMessage,
	@CMText(id = 79)
	ElementEditDialog_title,
	@CMText(id = 80)
	ElementEditDialog_standardMessage,
	@CMText(id = 81)
	EditPropertiesOp_standardMessage,
	@CMText(id = 82)
	EditPropertiesOp_title,
	@CMText(id = 83)
	CreatePropertiesOp_standardMessage,
	@CMText(id = 84)
	CreatePropertiesOp_title,
	@CMText(id = 85)
	CreatePropertiesOp_diffArtTypes,
	@CMText(id = 86)
	CreatePropertiesOp_diffCatalogs,
	@CMText(id = 87)
	DeletingPropertiesFailed_text,
	@CMText(id = 88)
	CannotDelMandatoryProperties_text,
	@CMText(id = 89)
	CleanUpEleArt_Title,
	@CMText(id = 90)
	CleanUpEleArt_Message,
	@CMText(id = 91)
	CleanUpEleArtFailed,
	@CMText(id = 92)
	CleanUpEleArt_Number,
	@CMText(id = 93)
	CleanUpEleArt_NumberOfElements_No,
	@CMText(id = 94)
	CleanUpEleArt_NumberOfElements_Single,
	@CMText(id = 95)
	CleanUpEleArt_NumberOfElements_Plural,
	@CMText(id = 96)
	CleanUpEleArt_NumberOfArticles_No,
	@CMText(id = 97)
	CleanUpEleArt_NumberOfArticles_Single,
	@CMText(id = 98)
	CleanUpEleArt_NumberOfArticles_Plural,
	@CMText(id = 99)
	CreateComponent_Title, 
	@CMText(id = 100)
	CreateComponent_Message,
	@CMText(id = 101)
	CreateComponent_Warning,
	@CMText(id = 102)
	CreateComponent_Warning_CatalogTyp, 
	@CMText(id = 103)
	EditComponent_Title, 
	@CMText(id = 104) 
	EditComponent_Message,
	@CMText(id = 105)
	DeleteJobMessage,
	@CMText(id = 106)
	JobSetToDoneMessage,
	@CMText(id = 107)
	JobStatus_InWorkMessage,
	@CMText(id = 108)
	JobNoPendingJobsMessage,
	@CMText(id = 109)
	DeletingComponentsFailed,
	@CMText(id = 110)
	NoJobEditRight,
	@CMText(id = 111)
	NoJobEditRight_Multiple,
	@CMText(id = 112)
	AssignAttachmentsMessage,
	@CMText(id = 113)
	ArrangeComponents_title,
	@CMText(id = 114)
	CopyElementsFailed,
	@CMText(id = 115)
	CopyElementsVarFailed,
	@CMText(id = 116)
	CopyElementDialog_title,
	@CMText(id = 117)
	CopyElementDialog_standardMessage,
	@CMText(id = 118)
	CopyElementVariantDialog_title,
	@CMText(id = 119)
	CopyElementVariantDialog_standardMessage,
	@CMText(id = 120)
	CopyEle_title,
	@CMText(id = 121)
	CopyEle_info,
	@CMText(id = 122)
	AssignCopyDoc2Ele_title,
	@CMText(id = 123)
	AssignCopyDoc2Ele_info,	
	@CMText(id = 124)
	NoFreeEleTargetVarsAvailable,	
	@CMText(id = 125)
	NoFreeArtTargetVarsAvailable,
	@CMText(id = 126)
	MultipleTargetCats,	
	@CMText(id = 127) 
	MultipleSourceCats,
	@CMText(id = 128)
	PageElementsCannotBeCopied,
	@CMText(id = 129)
	CopyComponentsFailed,
	@CMText(id = 130)
	CopyComponentDialog_title,
	@CMText(id = 131)
	CopyComponentDialog_standardMessage,
	@CMText(id = 132)
	CopyPropertiesFailed,
	@CMText(id = 133)
	CopyPropertyDialog_title,
	@CMText(id = 134)
	CopyPropertyDialog_standardMessage,
	@CMText(id = 135)
	CopyPricesFailed,
	@CMText(id = 136)
	CopyPriceDialog_title,
	@CMText(id = 137)
	CopyPriceDialog_standardMessage,
	@CMText(id = 138)
	MultipleCatalogTypes,	
	@CMText(id = 139) 
	CatalogTypeMismatch,
	@CMText(id = 140) 
	CatalogMismatch,
	@CMText(id = 141)
	DeleteElementRemovedPageElements,
	@CMText(id = 142)
	DeactivateElementRemovedPageElements,
	@CMText(id = 143)
	Synchronize_diffrentCatalogvariants,
	@CMText(id = 144)
	Synchronize_noCatalogvariants,	
	@CMText(id = 145)
	ArrangeArtReferences_title,
	@CMText(id = 146)
	ArrangeEleReferences_title,
	@CMText(id = 147)
	DeleteArtReferences,
	@CMText(id = 148)
	DeleteEleReferences,
	@CMText(id = 149)
	CreateArtReferences_articleNotExistInProject,
	@CMText(id = 150)
	CreateEleReferences_needSameCatalog,	
	@CMText(id = 151)
	CreateArtReferences_notPossibleAssignToThemselves,
	@CMText(id = 152)
	CreateEleReferences_notPossibleAssignToThemselves, 	
	@CMText(id = 153)
	PicExport_no_Img, 
	@CMText(id = 154)
	PicExport_one_Img,
	@CMText(id = 155)
	PicExport_Img, 
	@CMText(id = 156)
	PicExportFailed, 
	@CMText(id = 157)
	PicExportLog, 
	@CMText(id = 158)
	PicExport_Folder_notEmpty,
	@CMText(id = 159)
	CopyCatalogvariantFailed,
	@CMText(id = 160)
	Copycatalogvariant_noUnusedVariantType,
	@CMText(id = 161)
	CreateShop_DialogTitle,
	@CMText(id = 162)
	CreateShop_DialogStandardMessage,
	@CMText(id = 163)
	EditShop_DialogTitle,
	@CMText(id = 164)
	EditShop_DialogStandardMessage,
	@CMText(id = 165)
	ArrangeShops_title,
	/**
	 * Id 166 is followed by 168; no constant uses 167.
	 */
	@CMText(id = 166)
	ArrangeShopAssignments_title,	
	/**
	 * Ordinal 165 and id 168, so the offset between id and ordinal grows to three at this
	 * constant.
	 */
	@CMText(id = 168)
	ArrangeShops_needSameLevel,
	/**
	 * Id 169 is followed by 171; no constant uses 170.
	 */
	@CMText(id = 169)
	ArrangeShops_needSameCatalog,
	/**
	 * Ordinal 167 and id 171; the offset of four holds from here to the last constant, with ids
	 * rising by exactly one per constant.
	 */
	@CMText(id = 171)
	ArrangeShopAssignments_needSameLevel,
	@CMText(id = 172)
	ArrangeShopAssignments_needSameParent,
	@CMText(id = 173) 
	CreateShopsAssignment_needSameCatalog,
	@CMText(id = 174)
	DeleteShopFolder,
	@CMText(id = 175)
	DeleteShopAssignment,	
	@CMText(id = 176)
	CreateShopAssignmentsTaskName,
	@CMText(id = 177)
	ConfirmSortShopAssignments,
	@CMText(id = 178)
	DoAutomaticShopAssignment,
	@CMText(id = 179)
	DoAutomaticShopAssignment_global,
	@CMText(id = 180)
	DoAutomaticShopAssignment_local,
	@CMText(id = 181)
	AutoSortShopAssignments,
	@CMText(id = 182)
	CreateArticleAssignmentRules_title,
	@CMText(id = 183)
	CreateShopAssignmentsRule_stdMsg,	
	@CMText(id = 184)
	CreateShop_DialogTitle_Global,
	@CMText(id = 185)
	CreateShop_DialogStandardMessage_Global,
	@CMText(id = 186)
	EditShop_DialogTitle_Global,
	@CMText(id = 187)
	EditShop_DialogStandardMessage_Global,
	@CMText(id = 188)
	LocalizeGlobalizeCmpTask_Warning,
	@CMText(id = 189)
	LocalizeGlobalizeCmpTask_Question,
	@CMText(id = 190)
	LocalizeGlobalizeCmpTask_Placement_Warning,
	@CMText(id = 191)
	LocalizeGlobalizeCmpTask_Failed,
	@CMText(id = 192)
	StdCatVarTask,
	@CMText(id = 193)
	StdCatVarTask_Failed,
	@CMText(id = 194)
	StdCatVarTask_IsReadyStd,
	@CMText(id = 195)
	NewCatVarTask_Failed,
	@CMText(id = 196)
	EditCatVarTask_Failed,
	@CMText(id = 197)
	OpenLightTableCmpTask_Faild,
	@CMText(id = 198)
	OpenLightTableEleTask_Faild,
	@CMText(id = 199)
	OpenLightTableArtTask_Fail,
	@CMText(id = 200)
	OpenLightTableCmpTask_Faild_Table,
	@CMText(id = 201)
	OpenLightTableEleTask_Faild_Table,
	@CMText(id = 202)
	OpenLightTableArtTask_Fail_Table,
	@CMText(id = 203)
	ArrangeElements_title,
	@CMText(id = 204)
	ArrangeElements_NotOrderdBySeqNo,
	@CMText(id = 205)
	ArrangeEleGroupItems_title,
	@CMText(id = 206)
	DeleteEleGroupItems, 
	@CMText(id = 207)
	CreateThreadingFolder_Failed, 
	@CMText(id = 208)
	UpdateThreadingFolder_Failed,
	@CMText(id = 209)
	DeleteThreadingFolder_Failed,
	@CMText(id = 210)
	AssignEle2DocNoPageEle,
	@CMText(id = 211)
	AssignEle2DocUnhinge1,	
	@CMText(id = 212)
	AssignEle2DocUnhinge2,
	@CMText(id = 213)
	AssignEle2DocConfirm,
	@CMText(id = 214)
	AssignEle2DocFailed,	
	@CMText(id = 215)
	MultipleSourceElements,
	@CMText(id = 216)
	CreateGroupElementDialog_title,
	@CMText(id = 217)
	CreateGroupElementDialog_standardMessage,
	@CMText(id = 218)
	CreateElementByArticleDialog_title,
	@CMText(id = 219)
	CreateElementByArticleDialog_standardMessage,
	@CMText(id = 220)
	ArrangeEleGroupItem_needSameVariant,
	@CMText(id = 221)
	CreatePpz_ErrorPreamble,
	@CMText(id = 222)
	CreatePpz_masterEqualsChild,
	@CMText(id = 223)
	CreatePpz_masterNotFound,
	@CMText(id = 224)
	CreatePpz_childNotFound,
	@CMText(id = 225)
	CreatePpz_nonStandardChild_Page,
	@CMText(id = 226)
	CreatePpz_nonStandardChild_Group,
	@CMText(id = 227)
	CreatePpz_nonGroupMaster,
	@CMText(id = 228)
	CreatePpz_childNotInRange,	
	@CMText(id = 229)
	CopyCatalogSourceCatalogNotFound,
	@CMText(id = 230)
	CleanUpComponents_Title,
	@CMText(id = 231)
	CleanUpComponents_Message,
	@CMText(id = 232)
	CleanUpComponents_All_Pages,
	@CMText(id = 233)
	CleanUpComponents_Selected_Pages,	
	@CMText(id = 234)
	CleanUpComponentsNotFound,
	@CMText(id = 235)
	CleanUpComponentsOneFound,
	@CMText(id = 236)
	CleanUpComponentsMoreFound,
	@CMText(id = 237)
	CleanUpComponentsFailed,
	@CMText(id = 238)
	CleanUpComponentOp,
	@CMText(id = 239)
	UnlockDocumentVariantTask_Question,
	@CMText(id = 240)
	UnlockDocumentVariantTask_Failed,
	@CMText(id = 241)
	ImageName_Title,
	@CMText(id = 242)
	ImageName_Message,
	@CMText(id = 243)
	ImageName_Message_Elementfield,
	@CMText(id = 244)
	ImageName_Message_Template,
	@CMText(id = 245)
	ImageName_Message_ImageTemplate,
	@CMText(id = 246)
	ImageName_stdMsgErrorProtDlg,
	@CMText(id = 247)
	ImageName_dialogTitleErrorProt,
	@CMText(id = 248)
	ImageName_error,
	@CMText(id = 249)
	ImageName_error_field,
	@CMText(id = 250)
	ExportPdfDialog_title,
	@CMText(id = 251)
	ExportPdfDialog_standardMessage,
	@CMText(id = 252)
	ExportPdfFailed,
	@CMText(id = 253)
	ComponentPickupFailed,
	@CMText(id = 254)
	DynamicPageGeneration_docExist,
	/**
	 * Id 255 gives 0xfc00ff from getId, the largest value whose text part fits in one byte.
	 */
	@CMText(id = 255)
	DynamicPageGeneration_differentCatalogs,
	/**
	 * Id 256 gives 0xfc0100 (16515328). It still round-trips because getId masks with 0xFFFF,
	 * keeping 16 bits, not 8. The block value 0xfc0000 has no bits in the low 16, so the OR never
	 * mixes the two parts for ids up to 65535.
	 */
	@CMText(id = 256)
	DynamicPageGeneration_pageRangeExists,
	@CMText(id = 257)
	CreateEproofQuestion,
	@CMText(id = 258)
	ComponentsPickup_differentCatalogs,
	@CMText(id = 259)
	ComponentsPickup_newComponents,
	@CMText(id = 260)
	ComponentsPickup_updateComponents,
	@CMText(id = 261)
	CompressSelectedDocumentsQuestion,
	@CMText(id = 262)
	CompressNoElementsInDefCatalogVariant,	
	@CMText(id = 263)
	CompressNoDefCatalogVariant,
	@CMText(id = 264)
	CompressDocuments,
	@CMText(id = 265)
	CreateDocPreviewJob_Confirmation,
	@CMText(id = 266)
	CreateDocPreviewJob_NoSettingsErr,
	@CMText(id = 267)
	CreateDocVarsReportJob_Title,
	@CMText(id = 268)
	CreateDocVarsReportJob_Message,
	@CMText(id = 269)
	CreateDocPDFJobSettingNotFound_Title,
	@CMText(id = 270)
	CreateDocPDFJobSettingNotFound_Message,
	@CMText(id = 271)
	CreateDocPDFJobSettingNotFound_Info,
	@CMText(id = 272)
	UnknownPaperFormat,
	@CMText(id = 273)
	CreateDocPDFTask,
	@CMText(id = 274)
	PDFCreation_ChangedDocs_Error,
	@CMText(id = 275)
	UnchangedDocumentsSinceLastPrintExist,
	@CMText(id = 276)
	NoDocumentsToPrint,
	@CMText(id = 277)
	CreateCatVarPdf_Title,
	@CMText(id = 278)
	CreateCatVarPdf_Message,
	@CMText(id = 279)
	VsdMarketingMatrixImportFailed,
	@CMText(id = 280)
	VsdMarketingMatrixImportXmlFileDialogTitle,	
	@CMText(id = 281)
	CopyMotherCmpTextDialog_title,
	@CMText(id = 282)
	CopyMotherCmpTextDialog_standardMessag,
	@CMText(id = 283)
	CopyMotherCmpTextDialog_skippedCmp,
	@CMText(id = 284)
	CopyMotherCmpTextDialog_textCmp_NotFound,
	@CMText(id = 285)
	CopyMotherCmpTextDialog_orginalCmp_NotFound,
	@CMText(id = 286)
	CopyMotherCmpTextDialog_orginalCmps_NotFound,
	@CMText(id = 287)
	CopyMotherCmpTextDialog_NotAllorginalCmp_NotFound,
	@CMText(id = 288)
	CopyMotherCmp_is_not_necessary,
	@CMText(id = 289)
	StdMsgDisplayHistoryProtDlg,
	@CMText(id = 290)
	DialogTitleDisplayHistory,
	@CMText(id = 291)
	StdMsgDisplayFullHistoryProtDlg,
	@CMText(id = 292)
	DialogTitleDisplayFullHistory,
	@CMText(id = 293)
	CmpHistory_component,
	@CMText(id = 294)
	CmpHistory_component_Id,
	@CMText(id = 295)
	CmpHistory_component_original,
	@CMText(id = 296)
	CmpHistory_variant,
	@CMText(id = 297)
	CmpHistory_element,
	@CMText(id = 298)
	CmpHistory_catalog,
	@CMText(id = 299)
	CmpHistory_copiedFrom,
	@CMText(id = 300)
	CmpHistory_couldnotDipslayHistoryCmpDeleted,
	@CMText(id = 301)
	CmpHistory_couldnotDipslayHistory,
	@CMText(id = 302)
	CmpHistory_Deleted,
	@CMText(id = 303)
	CmpHistory_firstAvailEle,
	@CMText(id = 304)
	ShowDocImagesTask_Faild_Table,
	@CMText(id = 305)
	ShowDocImagesTask_Faild,
	@CMText(id = 306)
	ShowDocImagesTask_determineImages,
	@CMText(id = 307)
	ElementPickupFailed,
	@CMText(id = 308)
	ElementPickup_differentCatalogs,
	@CMText(id = 309)
	ElementPickup_newElements,
	@CMText(id = 310)
	ElementPickup_updateElements,
	@CMText(id = 311)
	ElementPickup_noSourceCatalogs,
	@CMText(id = 312)
	ElementPickup_noAssignedSourceCatalogs,
	@CMText(id = 313)
	OpenLightTablePictureTask_Faild,
	@CMText(id = 314)
	PrintusArtCleaner_stdMsg,
	@CMText(id = 315)
	PrintusArtCleaner_dialogTitle,
	@CMText(id = 316)
	PrintusArtCleaner_Msg,	
	@CMText(id = 317)
	PrintusArtCleaner_infoArtkey,
	@CMText(id = 318)
	PrintusArtCleaner_infoVar,
	@CMText(id = 319)
	PrintusArtCleaner_infoArtName,
	@CMText(id = 320)
	PrintusArtCleaner_infoArtNo,
	@CMText(id = 321)
	PrintusArtCleaner_infoOderNo,
	@CMText(id = 322)
	Pagina2SEPTask,
	@CMText(id = 323)
	WebServicesVersionDetectingNow,
	@CMText(id = 324)
	WebServicesVersionTryAgain,
	@CMText(id = 325)
	WebServicesVersionDetectError,
	@CMText(id = 326)
	DeleteAdvertisingCircle_Failed,
	@CMText(id = 327)
	DeleteAdvertisingCircle_ChildrenNodes,
	@CMText(id = 328)
	DeleteAdvertisingCircle_CirclesAssigned,
	@CMText(id = 329)
	DeleteAdvertisingCircle_ConfirmHir,
	@CMText(id = 330)
	DeleteAdvertisingCircle_ConfirmAdc,
	@CMText(id = 331)
	DeleteAdvertisingCircle_ConfirmAvz,
	@CMText(id = 332)
	CreateAdcAssignment_catTypesMixed,
	@CMText(id = 333)
	CreateAdcAssignment_SkippingAlreadyAssignedCatalogVariantTypes,	
	@CMText(id = 334)
	CreateAdcAssignment_AlreadyAssignedCatalogVariantType,
	@CMText(id = 335)
	CopyingLinks_finished,
	@CMText(id = 336)
	CleanUpPropertyFieldsTask,
	@CMText(id = 337)
	PickupCatalogSearchFolders_katName,
	@CMText(id = 338)
	PickupCatalogSearchFolders_copied,
	@CMText(id = 339)
	PickupCatalogSearchFolders,
	@CMText(id = 340)
	ApplySheetPlanningDueDatesConfirm,
	@CMText(id = 341)
	UncompressDocuments_TaskName,
	@CMText(id = 342)
	TranslationExportDocument,
	@CMText(id = 343)
	TranslationExportCatalog,
	@CMText(id = 344)
	DeleteAdditionalDocVariants_Msg,
	@CMText(id = 345)
	DeleteAdditionalDocVariants_Confirm,
	@CMText(id = 346)
	DeleteAdditionalDocVariants_Failed,
	@CMText(id = 347)
	DeleteAdditionalDocVariants_LFSErrors,
	@CMText(id = 348)
	JcpPromptTempPage_Header,
	@CMText(id = 349)
	JcpPromptTempPage_Msg,
	@CMText(id = 350)
	JcpAssignTempPageToLagoPage_CatalogsDiffer_Err,
	@CMText(id = 351)
	JcpAssignTempPageToLagoPage_SelMismatch_Err,
	@CMText(id = 352)
	JcpAssignTempPageToLagoPage_Failed,	
	@CMText(id = 353)
	JcpUnassignTempPageFromLagoPage_Failed,
	@CMText(id = 354)
	JcpAssignTempPageToArticle_CatalogsDiffer_Err,
	@CMText(id = 355)
	JcpAssignTempPageToArticle_ArtHasEle_Err,
	@CMText(id = 356)
	JcpAssignTempPageToArticle_Failed,
	@CMText(id = 357)
	JcpAssignTempPageToElement_CatalogsDiffer_Err,
	@CMText(id = 358)
	JcpAssignTempPageToElement_Failed,
	@CMText(id = 359)
	JcpArtImport_TaskName,
	@CMText(id = 360)
	JcpArtImport_TransferFromCms_SubTaskName,
	@CMText(id = 361)
	JcpArtImport_ElePickup_SubTaskName,
	@CMText(id = 362)
	JcpArtImport_Failed,
	@CMText(id = 363)
	JcpArtImport_NoMediaCode_Err,
	@CMText(id = 364)
	JcpArtImport_CatalogsDiffer_Err,
	@CMText(id = 365)
	JcpArtImport_DoWithElePickup_Confirm,
	@CMText(id = 366)
	JcpArtImport_DoWithoutElePickup_Confirm,
	@CMText(id = 367)
	JcpArtImport_Result_Msg,
	@CMText(id = 368)
	EditDocumentInLayoutApp_errCantStartLayoutApp,
	@CMText(id = 369)
	EditDocumentInLayoutApp_errCantCommunicateWithLayoutApp,
	@CMText(id = 370)
	EditDocumentInLayoutApp_errGeneral,
	@CMText(id = 371)
	EditDocumentInLayoutApp_errNoLayoutProgramConfigured,
	@CMText(id = 372)
	EditElementInLayoutApp_errCantStartLayoutApp,
	@CMText(id = 373)
	EditElementInLayoutApp_errCantCommunicateWithLayoutApp,
	@CMText(id = 374)
	EditElementInLayoutApp_errGeneral,
	@CMText(id = 375)
	EditElementInLayoutApp_errNoLayoutProgramConfigured,
	@CMText(id = 376)
	EditComponentInLayoutApp_errCantStartLayoutApp,
	@CMText(id = 377)
	EditComponentInLayoutApp_errCantCommunicateWithLayoutApp,
	@CMText(id = 378)
	EditComponentInLayoutApp_errGeneral,
	@CMText(id = 379)
	EditComponentInLayoutApp_errNoLayoutProgramConfigured,
	@CMText(id = 380)
	Data_not_found_in_database,
	@CMText(id = 381)
	EditWorkflowMetaTask_cannotEditInheritedMilestones,
	@CMText(id = 382)
	Delete_Status_from_different_workplans,
	@CMText(id = 383)
	Delete_Status_DerivedMilstone_deny,
	@CMText(id = 384)
	Delete_Status_from_workplans,
	@CMText(id = 385)
	Confirm_MoveStatus,
	@CMText(id = 386)
	CreateWorkplan_DialogTitle,
	@CMText(id = 387)
	CreateWorkplan_DialogStandardMessage,
	@CMText(id = 388)
	CopyWorkplan_DialogTitle,
	@CMText(id = 389)
	CopyWorkplan_DialogStandardMessage,
	@CMText(id = 390)
	EditWorkplan_DialogTitle,
	@CMText(id = 391)
	EditWorkplan_DialogStandardMessage,
	@CMText(id = 392)
	WorkplanInUse,	
	@CMText(id = 393)
	DeletingWorkplanFailed,
	@CMText(id = 394)
	DeleteWorkplanMessage,
	@CMText(id = 395)
	DeletingTimeplanFailed,
	@CMText(id = 396)
	DeleteTimeplanMessage,
	@CMText(id = 397)
	TimeplanInUse,
	@CMText(id = 398)
	DeletingJobTemplateFailed,
	@CMText(id = 399)
	DeleteJobTemplateMessage,
	@CMText(id = 400)
	RemoveJseAssignmentMessage,
	@CMText(id = 401)
	DocumentPickupTitle,
	@CMText(id = 402)
	Confirm_ResetChangeNotification,
	@CMText(id = 403)
	OpenTableMatrixesDlgFailed,
	@CMText(id = 404)
	ElementsHavePlacedCmp,
	@CMText(id = 405)
	CreateArticleAssignmentNoTargetVariants,
	@CMText(id = 406)
	RuleDefDialog_ComponentCreation_Title,
	@CMText(id = 407)
	RuleDefDialog_ComponentCreation_StdMessage,
	@CMText(id = 408)
	ArticleDuplicateNotAllowed,
	@CMText(id = 409)
	AskOverwriteExistingFile,	
	@CMText(id = 410)
	ErrorDeleteFileFailed,
	@CMText(id = 411)
	KLShopsExportSelectFieldsText,
	@CMText(id = 412)
	KLShopsExportSelectFieldsMessage,
	@CMText(id = 413)	
	 CreateRefreshLayoutDocJob_result,
	@CMText(id = 414)
	CopyImpossible,
	@CMText(id = 415)
	JcpArtImport_PricingEngineFailed,
	@CMText(id = 416)
	JcpAssignTempPageToLagoPage_InvTempPageFormat_Err,
	@CMText(id = 417)
	CopyArticlesSkipped,
	@CMText(id = 418)
	CreateDocuments_CatalogNotInWorkError,	
	@CMText(id = 419)
	Document2SectionAssignment_InterCatalog,
	@CMText(id = 420)
	LagoMobileExportTask_SelectVariants,
	@CMText(id = 421)
	LagoMobileExportTask_ConfirmJobs,
	@CMText(id = 422)
	LagoMobileExportTask_JseDlg_Title,
	@CMText(id = 423)
	LagoMobileExportTask_JseDlg_Message,
	@CMText(id = 424)
	LagoMobileExportTask_ErrorNoJse,
	@CMText(id = 425)
	TranslationExportMessage,
	@CMText(id = 426)
	ContinueDeletion,
	@CMText(id = 427)
	SyncShop_DialogTitle,
	@CMText(id = 428)
	SyncShop_DialogStandardMessage,
	@CMText(id = 429)
	SyncShops_ErrNoVariants,
	@CMText(id = 430)
	SyncShopsCopyHier,
	@CMText(id = 431)
	SyncShopsCopyOhzs,
	@CMText(id = 432)
	ConfirmExtractShopVariants,
	@CMText(id = 433)
	ShopNameInUse,
	@CMText(id = 434)
	EditDocumentInLayoutApp_errSomeNotOpened,
	@CMText(id = 435)
	OpenProofDocumentFailedWithIOException,
	@CMText(id = 436)
	VerbundExistsMsg,
	@CMText(id = 437)
	OpenProofDocumentFailed_OpenThePathforAcrobat,
	@CMText(id = 438)
	AutomaticShopAssignment_Info,
	@CMText(id = 439)
	NoFreeArticleProperty,	
	@CMText(id = 440)
	UnlockDocumentVariantTask_OtherLocker,
	@CMText(id = 441)
	UnlockDocumentVariantTask_OpenedDocuments,
	@CMText(id = 442)
	ForceSaveOnUnsavedViews,
	@CMText(id = 443)
	ElementConfigurationNoMultiEdit,
	@CMText(id = 444)
	DeleteShopAssignmentInLinkedShops,
	@CMText(id = 445)
	ApplyAssignmentsInLinkedShops, 
	@CMText(id = 446)
	NoVariantType_Available_VariantCreation, 
	@CMText(id = 447)
	VariantAlreadyCreated, 
	@CMText(id = 448)
	NoCreationOfVariant, 
	@CMText(id = 449)
	ElementConfigurationWarnDifferentConfigs,
	@CMText(id = 450)
	CreateEproofJobSettingsTitle,
	@CMText(id = 451)
	CreateEproofJobSettingsMessage,
	@CMText(id = 452)
	EditDocumentInLayoutAppTask_LocalAlreadyOpenedMessage,
	@CMText(id = 453)
	ActivateShopTask_ConfirmParentActivation,
	@CMText(id = 454)
	ActivateShopTask_ConfirmChildrenActivation,
	@CMText(id = 455)
	CreateArtReferences_ConfirmArticleCreationInOtherProjects,
	@CMText(id = 456)
	CreateArtReferences_articleNotExistInAnyVariant,
	@CMText(id = 457)
	CreateArtReferences_LinkCategoryMustHaveImportModeManual,
	@CMText(id = 458)
	CreateCatchwordAssignmentRules_stdMsg,
	@CMText(id = 459)
	CreateCxExportJob_Title,
	@CMText(id = 460)
	CreateCxExportJob_Message,
	@CMText(id = 461)
	DeleteInAllVariants,	
	@CMText(id = 462)
	DeleteShopsTitle,	
	@CMText(id = 463)
	DeleteShopsWillBeDeleted,
	@CMText(id = 464)
	EditDocumentInLayoutAppTask_ExternAlreadyOpenedMessage,
	@CMText(id = 465)
	DeleteArticleTypeUserFieldTitle,
	@CMText(id = 466)
	DeleteArticleTypeUserFieldQuestion,
	@CMText(id = 467)
	DeleteArticleTypeUserFieldAllValues,
	@CMText(id = 468)
	DeleteArticleTypeUserFieldWillBeDeleted,
	@CMText(id = 469)
	DeleteArticleTypeQuestion,
	@CMText(id = 470)
	DeleteArticleTypeTitle,
	@CMText(id = 471)
	DeleteArticleTypeWillBeDeleted,
	@CMText(id = 472)
	DeleteArticleTypeCanNotBeDeleted,
	@CMText(id = 473)
	CopyArticlesIntoVariants_desc,
	@CMText(id = 474)
	DeleteArticleTypePriceUserFieldTitle,
	@CMText(id = 475)
	DeletePricePropertiesTitle,
	@CMText(id = 476)
	DeletePropertiesQuestion,
	@CMText(id = 477)
	DeletePropertiesQuestion2,
	@CMText(id = 478)
	PropertyTypesWillBeDeleted,
	@CMText(id = 479)
	DeleteArticlePropertiesTitle,
	@CMText(id = 480)
	DeleteArticlePropertyTypeUserfieldsTitle,
	@CMText(id = 481)
	DeletePriceUserFieldWillBeDeleted,
	@CMText(id = 482)
	DeleteArticlePropertyTypeUserFieldWillBeDeleted,
	@CMText(id = 483)
	UnassignPropertiesTitle,
	@CMText(id = 484)
	UnassignPropertiesProgress,
	@CMText(id = 485)
	DeleteArticleElementAssignmentConfirmMessage,
	@CMText(id = 486)
	DeleteArticleElementAssignmentButtonToolTip,
	@CMText(id = 487)
	CopyThreadingfolderProgress,
	@CMText(id = 488)
	SortArticleTypesDlgDesc,
	@CMText(id = 489)
	SortArticleTypesWillBeSaved,
	@CMText(id = 490)
	CopyReferencesProgress,
	@CMText(id = 491)
	CreatePDFExportJobsProgress,
	@CMText(id = 492)
	CreateCollectForOutputJobsProgress,	
	@CMText(id = 493)
	CreateLagoMobileDocExportJobsProgress,
	@CMText(id = 494)
	CreateEProofJobsProgress,	
	@CMText(id = 495)
	CreateCertifiedDocumentJobSettingsMessage,
	@CMText(id = 496)
	CreateCertifiedDocumentJobsProgress,
	@CMText(id = 497)
	CreateSquinchJobSettingsMessage,
	@CMText(id = 498)
	CreateSquinchJobsProgress,
	@CMText(id = 499)
	CreateDocumentPreviewJobSettingsMessage,
	@CMText(id = 500)
	CreateDocumentPreviewJobsProgress,
	@CMText(id = 501)
	CreateRefreshLayoutDocJobSettingsMessage,
	@CMText(id = 502)
	CreateRefreshLayoutDocJobsProgress,
	@CMText(id = 503)
	CreatePlanningEProofJobSettingsMessage,
	@CMText(id = 504)
	CreatePlanningEProofProgress,
	@CMText(id = 505)
	CreatePlanningCertDocJobSettingsMessage,
	@CMText(id = 506)
	CreatePlanningCertDocProgress,
	@CMText(id = 507)
	SortDocsInPavDlgDesc,	
	@CMText(id = 508)
	SortDocsInPavWillBeSaved,
	/**
	 * Last constant: ordinal 505 and id 509, so the enum holds 506 constants, and getId returns
	 * 0xfc01fd (16515581). The semicolon after it ends the constant list. A constant appended
	 * below must move that semicolon to the new last line. A new id above 509 keeps all ids
	 * unique; two constants with the same id would get the same getId value and could not be told
	 * apart by it.
	 */
	@CMText(id = 509)
	DeactivateShopTask_Confirm;

	static {
		// Runs once, when the JVM initializes TasksResId, which happens on first use of the enum,
		// such as touching any constant or calling values(). Java creates all enum constants
		// before any later static initializer, so every constant already exists when the class is
		// handed over here. An unchecked exception thrown from this call would surface as an
		// ExceptionInInitializerError on that first use, and the class would be unusable
		// afterwards.
		CMResourceMgr.getInstance().init(TasksResId.class);
	}

	@Override
	public int getId() {
		// Stays 0 when the reflective lookup throws one of the caught exceptions. The method then
		// returns 0xfc0000 (16515072), a value no constant here produces normally, because every
		// id is 1 or higher.
		int lo = 0;
		// Reflection is needed because Enum offers no method that returns the annotations written
		// on a constant's declaration. Each constant is compiled as a public static final field of
		// TasksResId whose name equals name(), and that field carries the annotation.
		try {
			// getField finds the public field named after this constant, and getAnnotation returns
			// its @CMText, or null when the field carries none. A null would throw
			// NullPointerException on the next line, which the catch clause below does not cover.
			// Because of this, each constant has to keep its @CMText.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// The annotation id is taken as written, and the return keeps only its low 16 bits. An
			// id of 65536 would therefore come out as 0xfc0000, the same as the fallback, and
			// 65537 would equal id 1.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Only the two reflection exceptions are caught. Each is logged through
			// Logger.APPLICATION, and the method goes on to return 0xfc0000 instead of propagating
			// the exception. A caller can recognize that outcome only by its low 16 bits being
			// zero.
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0xfc0000 | (lo & 0xFFFF);
	}

}
