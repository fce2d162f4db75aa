/*
 * Text ids for operation names, task names, progress messages and confirmation questions in block
 * 169 (OperationsRes.xml). Each constant's @CMText id becomes the lower 16 bits of the value from
 * getId, which reads it by reflection on every call. The literal 169 fills the upper bits. The
 * static block registers the class with the shared CMResourceMgr once all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/OperationsRes.xml", id = 169)
public enum OperationsResId implements BlockTextId {
	/**
	 * Ids here run from 1 to 73 without gaps, so each text id happens to equal ordinal plus one.
	 * getId still reads only the annotation.
	 */
	@CMText(id = 1) DeletingCatalogsOp,
	@CMText(id = 2) DeletingCatalogVariantsOp,
	@CMText(id = 3) DeletingElementsTask,
	@CMText(id = 4) NewImageAssignmentsTask,
	@CMText(id = 5) ActivatingElementsTask,
	@CMText(id = 6) DeactivatingElementsTask,
	@CMText(id = 7) DeletingArticlesTask,
	@CMText(id = 8) DeletingArticleAssignmentsTask,
	/**
	 * ActivatingArticlesTask (9) and ActivateArticlesTask (73) are separate constants with
	 * separate texts and ids.
	 */
	@CMText(id = 9) ActivatingArticlesTask,
	@CMText(id = 10) DeletingPricesTask,
	@CMText(id = 11) DeletingPropertiesTask,
	@CMText(id = 12) CreatingArticleAssignmentsTask,
	@CMText(id = 13) DeletingDocumentOp,
	@CMText(id = 14) CreatingDocument2FolioAssignmentsOp,
	@CMText(id = 15) DeletingDocument2FolioAssignmentsOp,
	@CMText(id = 16) CreatingDocument2SectionAssignmentsOp,
	@CMText(id = 17) DeletingDocument2SectionAssignmentsOp,
	@CMText(id = 18) CreatingElement2SectionAssignmentsOp,
	@CMText(id = 19) DeletingElement2SectionAssignmentsOp,
	@CMText(id = 20) AssignEle2DocOperation,
	@CMText(id = 21) AssignEle2DocNoPageEle,
	@CMText(id = 22) AssignEle2DocUnhinge1,
	@CMText(id = 23) AssignEle2DocUnhinge2,
	@CMText(id = 24) AssignEle2DocConfirm,
	@CMText(id = 25) AssignEle2DocFailed,
	@CMText(id = 26) Error_GettingPag,
	@CMText(id = 27) Error_SettingPag,
	@CMText(id = 28) DeletingComponetsTask,
	@CMText(id = 29) DeleteElementsAndArticlesOp,
	@CMText(id = 30) PerformDataCheckRunsOp,
	@CMText(id = 31) PicExportOp,
	@CMText(id = 32) LocalizeGlobalizeCmpOp,
	@CMText(id = 33) Update_WorkflowData,
	@CMText(id = 34) SetDefaultLayoutVariantOp,
	@CMText(id = 35) CreateComponentsOp_CanceledMsg,
	@CMText(id = 36) CreateComponentsOp_CreateComponentsTaskName,
	@CMText(id = 37) CreateComponentsOp_CmpWarningMsg,
	@CMText(id = 38) CreateComponentsOp_CreratedCmpCount,
	@CMText(id = 39) CreateComponentsOp_EvaluatingElements,
	@CMText(id = 40) CreateComponentsOp_FailedMsg,
	@CMText(id = 41) CreateComponentsOp_Of,
	@CMText(id = 42) CreateComponentsOp_SeeLog,
	@CMText(id = 43) CreateComponentsOp_RightsChecking,
	@CMText(id = 44) CreateComponentsOp_ReadingElements,
	@CMText(id = 45) PicExportOp_ExportProgressMsg,
	@CMText(id = 46) NoRulesDerinedForCatType,
	@CMText(id = 47) KLShopsExportOp,
	@CMText(id = 48) DeleteJobOp_Name,
	@CMText(id = 49) UpdateComponents,
	@CMText(id = 50) UpdateElements,
	@CMText(id = 51) UpdateArticles,
	@CMText(id = 52) UpdateDocuments,
	@CMText(id = 53) UpdatePrices,
	@CMText(id = 54) UpdateProperties,
	@CMText(id = 55) ResolveVersionConfilct,
	@CMText(id = 56) LagoMobleExportOp_message,
	@CMText(id = 57) KlingelRootCatalogSynchronizationOp_MainTaskName,
	@CMText(id = 58) ExpandingAllDocuments_Name,
	@CMText(id = 59) ApplyCatchwordAssignmentTask,
	@CMText(id = 60) DeleteElementsWillBeDeleted,
	@CMText(id = 61) DeleteComponentsWillBeDeleted,
	@CMText(id = 62) DeletingEleShopAssignmentsTask,
	@CMText(id = 63) EleShopAssignmenstBeingDeleted,
	@CMText(id = 64) DeleteArticlesWillBeDeleted,
	@CMText(id = 65) AssignAssetsTask,
	@CMText(id = 66) AssignAssetsProcessing,
	@CMText(id = 67) AssignAssetsToArticleQuestion,
	@CMText(id = 68) CopyArticlesWillBeCopied,
	@CMText(id = 69) CopyElementsWillBeCopied,
	@CMText(id = 70) AssignArticlesToElementQuery,
	@CMText(id = 71) DeleteArticleElementAssignemntMessage,
	@CMText(id = 72) DeletePropertiesWillBeDeleted,
	/**
	 * The highest text id here is 73, so the 0xFFFF mask in getId leaves all of them unchanged.
	 */
	@CMText(id = 73) ActivateArticlesTask;

	static
	{
		// Runs after the 73 constants are built, because Java initializes enum constants before
		// later static blocks.
		CMResourceMgr.getInstance().init(OperationsResId.class);
	}

	@Override
	public int getId() {
		// Stays 0 when the field lookup throws, so the result falls back to the block base
		// 11,075,584.
		int lo=0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// ActivateArticlesTask gives 169*65536+73 = 11,075,657. DeletingCatalogsOp gives
		// 11,075,585.
		return 169*0x10000+(lo&0xFFFF);
	}
}
