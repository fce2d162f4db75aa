/*
 * Holds the texts of resource block 21 as enum constants, each bound by @CMText to an id in the
 * XML file that @CMResource points to. The static block gives the complete enum class to
 * CMResourceMgr once, at first use of the class. getId reflects on the constant's own field to
 * read that id and returns it packed with the block id: block in the upper 16 bits, text in the
 * lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 21 here must equal the literal shifted in getId, which does not read this
 * annotation.
 */
@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/BooleanDialogRes.xml", id = 21)
public enum BooleanDialogResId implements BlockTextId {
    
    /**
     * Text ids run from 1 here to 64 at the last constant with none skipped, so ordinal plus one
     * matches the text id throughout. getId still reads only the annotation.
     */
    @CMText(id = 1)    Label_CatalogVariant,
    	@CMText(id = 2)    CopyEle_title,
    	@CMText(id = 3)    CopyEle_info,
    	@CMText(id = 4)    CopyEle_completeGroups,
    	@CMText(id = 5)    CopyEle_addGroups,
    	@CMText(id = 6)    CopyEle_ResetPageRange,
    	@CMText(id = 7)    AssignCopyDoc2Ele_title,
    	@CMText(id = 8)    AssignCopyDoc2Ele_info,
    	@CMText(id = 9)    AssignCopyDoc2Ele_completeGroups,
    	@CMText(id = 10)    AssignCopyDoc2Ele_addGroups,
    	@CMText(id = 11)    AssignCopyDoc2Ele_magicGroupStructure,
    	@CMText(id = 12)    CopyEle_copyComponents,
    	@CMText(id = 13)    CopyEle_copyArticleAssignments,
    	@CMText(id = 14)    CopyEle_copyMissingArticles,
    	@CMText(id = 15)    DeleteTUIPriceGraphics,
    	@CMText(id = 16)    AssignDoc2Ele_title,
    	@CMText(id = 17)    AssignDoc2Ele_info,
    	@CMText(id = 18)    AssignDoc2Ele_completeGroups,
    	@CMText(id = 19)    AssignDoc2Ele_addGroups,
    	@CMText(id = 20)    Delete_Title,
    	@CMText(id = 21)    Delete_InAllVariants_label,
    	@CMText(id = 22)    Delete_Permanently,
    	@CMText(id = 23)    DeleteCatalog_Confirm,
    	@CMText(id = 24)    DeleteCatalog_deleteImages,
    	@CMText(id = 25)    DeleteCatalogVariant_Confirm,
    	@CMText(id = 26)    DeleteDocument_Confirm,
    	@CMText(id = 27)    DeleteElement_Confirm,
    	@CMText(id = 28)    DeleteArticle_Confirm,
    	@CMText(id = 29)    DeleteComponent_Confirm,
    	@CMText(id = 30)    DeletePrice_Confirm,
    	@CMText(id = 31)    DeleteProperty_Confirm,
    	@CMText(id = 32)    DeleteImageAssignment_Confirm,
    	@CMText(id = 33)    DeleteImageAssignment_ArticleZ,
    	@CMText(id = 34)    DeleteImageAssignment_ElementZ,
    	@CMText(id = 35)    DeleteArticleAssignments_Confirm,
    	@CMText(id = 36)    ReplaceImageDlg_text,
    	@CMText(id = 37)    ReplaceImageDlg_info1,
    	@CMText(id = 38)    ReplaceImageDlg_checkbox1,
    	@CMText(id = 39)    CreateRawProofDlg_text,
    	@CMText(id = 40)    CreateRawProofDlg_info,
    	@CMText(id = 41)    CreateRawProofDlg_checkbox_PdfMarks,
    	@CMText(id = 42)    CreateRawProofDlg_checkbox_defKavOnly,
    	@CMText(id = 43)    CreateRawProofDlg_checkbox_Merge2One,
    	@CMText(id = 44)    ApplyPageLayout_title,
    	@CMText(id = 45)    ApplyPageLayout_message,
    	@CMText(id = 46)    ApplyElementLayout_title,
    	@CMText(id = 47)    ApplyElementLayout_message,
    	@CMText(id = 48)    ApplyLayoutGlobally_text,
    	@CMText(id = 49)    ApplyLayoutForceElementLayout_text,
    	@CMText(id = 50)    ApplyShopAssignmentRules_Title,
    	@CMText(id = 51)    ApplyShopAssignmentRules_Desc,
    	@CMText(id = 52)    ApplyShopAssignmentRules_ApplyGlobal,
    	@CMText(id = 53)    ApplyElementLayout_HonorRasterField,
    	@CMText(id = 54)    ApplyLayoutForceAssignElementLayout_text,
    	@CMText(id = 55)    ApplyPageLayoutForceEleLayAssignment,
    	@CMText(id = 56)    DeleteShop_Confirm,
    	@CMText(id = 57)    ApplyElementUndeletion,
    	@CMText(id = 58)    EnableAllVariantsOption,
    	@CMText(id = 59)    ApplyAllElementLayouts_title,
    	@CMText(id = 60)    DeleteAssignmentsMsg,
    	@CMText(id = 61)    DeleteAssignmentsQuestion,
    	@CMText(id = 62)    RemoveArticleFromRasterField_Confirm,
    	@CMText(id = 63)    SearchFolderUsedByExportConfig,
    	@CMText(id = 64)    DeleteElementShopAssignments_Confirm,
    ;

    static {
        // Runs after every constant exists, because Java creates enum constants before any later
        // static initializer.
        CMResourceMgr.getInstance().init(BooleanDialogResId.class);
    }
    
    /**
     * DeleteCatalog_Confirm has text id 23, which gives (21 << 16) | 23 = 1376256 + 23 = 1376279.
     * The highest, DeleteElementShopAssignments_Confirm with 64, gives 1376320. The mask passes
     * only the low 16 bits of the text id, so ids above 65535 would wrap.
     */
    public int getId() {
        int textId = 0;
        try {
	        final CMText annotation = getClass().getField(name()).getAnnotation(CMText.class);
	        textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged and not rethrown. textId stays 0, so the caller gets the
			// bare block value 1376256.
			Logger.APPLICATION.log(e);
		}
        // resource block id in the high 16 bits, text id in the low 16 bits
        return (21 << 16) | (textId & 0xFFFF);
    }
}
