/*
 * Numbers the texts of resource block 93. getId takes the CMText id of the calling constant and
 * ORs its low 16 bits into 0x5d0000, so every key of this block shares the upper half 0x5d (93)
 * and differs only in the lower half. The static initializer registers the class with the resource
 * manager once, when the enum class is first initialized; getId itself never calls the manager.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * TextCatalog resource ids for DocumentsRes.xml
 */
@CMResource(id = 93, path = "/com/drasalor/lago/resources/xml/DocumentsRes.xml")
public enum DocumentsResId implements BlockTextId
{
    /**
     * Ids here run from 1 to 71 in declaration order with no gaps, so the lower half of each key
     * stays well under the 0xFFFF mask.
     */
    @CMText(id = 1) DocTemplate,
    @CMText(id = 2) Section,
    @CMText(id = 3) Responsible,
    @CMText(id = 4) FirstPage,
    @CMText(id = 5) LastPage,
    @CMText(id = 6) PagesPerDocument,
    @CMText(id = 7) PositionNumberType,
    @CMText(id = 8) LayoutVariants,
    @CMText(id = 9) Info,
    @CMText(id = 10) ElementLayout,
    @CMText(id = 11) PosNumSinglePage,
    @CMText(id = 12) PosNumDoublePage,
    @CMText(id = 13) PosNumDocumentWide,
    @CMText(id = 14) OperationCreatingDocs,
    @CMText(id = 15) OperationUpdatingDocs,
    @CMText(id = 16) ErrCommon,
    @CMText(id = 17) ErrPageRangeExists,
    @CMText(id = 18) ErrPageRangeInvalid,
    @CMText(id = 19) ErrPageNumInvalid,
    @CMText(id = 20) ErrPagesPerDocNumInvalid,
    @CMText(id = 21) ErrNotEmpty,
    @CMText(id = 22) ErrorDifferentDocTemplates,
    @CMText(id = 23) ErrorApplyPageEleLayout,
    @CMText(id = 24) CheckPendingJobsFailed,
    @CMText(id = 25) CheckPendingJobsNoJobs,
    @CMText(id = 26) QMS_PAGINA_DOK_NOTFOUND,
    @CMText(id = 27) NO_OR_WRONG_STATUS_FOUND,
    @CMText(id = 28) QMS_PAGINA_PAV_NOTFOUND,
    @CMText(id = 29) QMS_PAGINA_PAG_NOTFOUND,
    @CMText(id = 30) QMS_PAGINA_DOC_NOT_PAGINATED,
    @CMText(id = 31) WarningSyncStatusLeap,
    @CMText(id = 32) Error_DocPerPage,
    @CMText(id = 33) AbstractWobEditorDataController_StartOrFinishingDateNotSet,
    @CMText(id = 34) DocTemplateDlg_InfoMsg,
    @CMText(id = 35) DocTemplateDlg_Title,
    @CMText(id = 36) DocTemplateDlg_FolderImg,
    @CMText(id = 37) DocTemplateDlg_TemplateImg,
    @CMText(id = 38) GroupTitle_PageInfo_Aggregator,
    @CMText(id = 39) Pagina,
    @CMText(id = 40) Change_DocTemplate,
    @CMText(id = 41) ErrorLockingDocuments,
    @CMText(id = 42) ErrorUnlockingDocuments,
    @CMText(id = 43) CorrDocsActionSetLabel,
    @CMText(id = 44) ResetElementRatingsActionTooltip,
    @CMText(id = 45) ActionViewSelectModeTooltip,
    @CMText(id = 46) ErrorMergeDocuments,
    @CMText(id = 47) MergeCorrDocActionTooltip,
    @CMText(id = 48) MergeDocumentVariantsCorDocs,
    @CMText(id = 49) MergeDocumentsCorDocs,
    @CMText(id = 50) MergeDocumentsCorLists,
    @CMText(id = 51) MergeDocumentsCorDocsAndCorLists,
    @CMText(id = 52) DocumentFields,
    @CMText(id = 53) ResetElementRatings,
    @CMText(id = 54) ActionViewCompareModeTooltip,
    @CMText(id = 55) DeleteDocumentsTitel,
    @CMText(id = 56) DeleteDocumentsMessage,
    @CMText(id = 57) DeleteDocumentsInAllVariants,
    @CMText(id = 58) DeleteDocumentsWillBeDeleted,
    @CMText(id = 59) CreateFolioVersion,
    @CMText(id = 60) DownloadTBCReport_tooltiptext,
    @CMText(id = 61) WorkflowStepForward,
    @CMText(id = 62) WorkflowStepBackwards,
    @CMText(id = 63) ConfirmWorkflowStepForward,
    @CMText(id = 64) ConfirmWorkflowStepBackwards,
    @CMText(id = 65) MergeDocumentVariantsCorDocsWithoutCorrectionMarks,
    @CMText(id = 66) MergeDocumentsCorDocsWithoutCorrectionMarks,
    @CMText(id = 67) ShowCorrectionInfoInDocument,
    @CMText(id = 68) UpdateDocumentVariant_tooltiptext,
    @CMText(id = 69) GenerateVersionNumbers_tooltiptext,
    @CMText(id = 70) NotAbleToGenerateVersionNumbers,
    /**
     * Example: ChannelMismatch, id 71 or 0x47, maps to 0x5d0047.
     */
    @CMText(id = 71) ChannelMismatch;
    
    static
    {
        CMResourceMgr.getInstance().init(DocumentsResId.class);
    }
    
    /**
     * getId repeats the reflective field lookup on every call and caches nothing, so each call
     * pays the reflection cost.
     */
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // The field name comes from the constant's name(), which matches its declaration
            // exactly. Renaming a constant keeps getId working as long as the annotation stays on
            // it.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // A failed lookup is only logged, not rethrown, so the caller still gets a key made of
            // the prefix alone.
            Logger.APPLICATION.log(e);
        }
        // Masking with 0xFFFF keeps an id inside the lower half: an id of 65537 would wrap to 1
        // instead of altering the 0x5d prefix.
        return (0x5d0000 | (lo & 0xFFFF));
    }
    
}
