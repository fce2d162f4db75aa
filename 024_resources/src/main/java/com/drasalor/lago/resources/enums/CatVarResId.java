/*
 * Gives the 69 texts of resource block 22 enum constants, each linked by @CMText to an id in the
 * XML file that @CMResource names. When the class is first initialized, the static block passes
 * it, with all constants already built, to the shared CMResourceMgr. getId looks up a constant's
 * own field by its name, reads the annotation and returns block id and text id packed into a
 * single int: block in the upper 16 bits, text in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * getId shifts the literal 22 instead of reading this id, so both must be kept equal when the
 * block id changes.
 */
@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/CatVarRes.xml", id = 22)
public enum CatVarResId implements BlockTextId {
       /**
        * Ids climb from 1 here to 69 at the end without gaps, so ordinal plus one equals the text
        * id. getId depends on the annotation alone.
        */
       @CMText(id = 1)    DialogTitleNew,
       @CMText(id = 2)    DialogTitleEdit,
       @CMText(id = 3)    DialogTitleCopy,
       @CMText(id = 4)    StdMsgNew,
       @CMText(id = 5)    StdMsgEdit,
       @CMText(id = 6)    StdMsgCopy,
       @CMText(id = 7)    CopyOperationRun,
       @CMText(id = 8)    AddOperationRun,
       @CMText(id = 9)    UpdateOperationRun,
       @CMText(id = 10)    GeneralTab_general,
    	@CMText(id = 11)    GeneralTab_variant,
       @CMText(id = 12)    GeneralTab_orderNoPrefix,
       @CMText(id = 13)    GeneralTab_orderNoSuffix,
       @CMText(id = 14)    GeneralTab_copyShops,
       @CMText(id = 15)    GeneralTab_translatiionState,
       @CMText(id = 16)    GeneralTab_sameTransStateAsSource,
       @CMText(id = 17)    GeneralTab_userField1,
       @CMText(id = 18)    GeneralTab_userField2,
       @CMText(id = 19)    GeneralTab_userField3,
       @CMText(id = 20)    GeneralTab_userField4,
       @CMText(id = 21)    GeneralTab_userField5,
       @CMText(id = 22)    GeneralTab_userField6,
       @CMText(id = 23)    GeneralTab_userField7,
       @CMText(id = 24)    GeneralTab_userField8,
       @CMText(id = 25)    GeneralTab_userField9,
       @CMText(id = 26)    GeneralTab_userField10,
       @CMText(id = 27)    CatalogTab_catalog,
       @CMText(id = 28)    CatalogTab_mainWorkingPlan,
       @CMText(id = 29)    CatalogTab_mainWorkingPlan_No,
       @CMText(id = 30)    CatalogTab_startOfProduction,
       @CMText(id = 31)    CatalogTab_table_workstep,
       @CMText(id = 32)    CatalogTab_table_schedule,
       @CMText(id = 33)    CatalogTab_schedule,
    @CMText(id = 34)    CatalogTab_schedule_button,
       @CMText(id = 35)    InvalidTermin,
       @CMText(id = 36)    DocumentTab_document,
       @CMText(id = 37)    DocumentTab_chcekBox_copyDoc,
       @CMText(id = 38)    DocumentTab_chcekBox_copyDoc_New,
       @CMText(id = 39)    DocumentTab_chcekBox_copyDoc_New_Xpress,
       @CMText(id = 40)    Document_Warning_Msg,
       @CMText(id = 41)    SheetTab_sheetplanning,
       @CMText(id = 42)    SheetTab_hook_copyIntoAllKavs,
       @CMText(id = 43)    SheetTab_Create,
       @CMText(id = 44)    SheetTab_Edit,
       @CMText(id = 45)    SheetTab_Delete,
       @CMText(id = 46)    SheetTab_MoveUp,
       @CMText(id = 47)    SheetTab_MoveDown,
       @CMText(id = 48)    SheetTab_col_No,
       @CMText(id = 49)    SheetTab_col_Name,
       @CMText(id = 50)    SheetTab_col_Size,
       @CMText(id = 51)    SheetTab_col_Binding,
       @CMText(id = 52)    SheetTab_col_Prefix,
       @CMText(id = 53)    SheetTab_col_Postfix,
       @CMText(id = 54)    SheetTab_col_DueDate,
       @CMText(id = 55)    SheetTab_col_Range1,
       @CMText(id = 56)    SheetTab_col_Range2,
       @CMText(id = 57)    SheetTab_val_binding_adhesive,
       @CMText(id = 58)    SheetTab_val_binding_saddlestitch,
       @CMText(id = 59)    SheetTab_confirmDelete,
       @CMText(id = 60)    EditSheet_DlgTitle_Create,
       @CMText(id = 61)    EditSheet_DlgTitle_Edit,
       @CMText(id = 62)    EditSheet_DlgMessage_Create,
       @CMText(id = 63)    EditSheet_DlgMessage_Edit,
       @CMText(id = 64)    EditSheet_Dlg_Error_OddSize,
       @CMText(id = 65)    TreeName_SelectionForKav,
       @CMText(id = 66)    SelectionForKav_Creation,
       @CMText(id = 67)    ChooseOneVariantType,
       @CMText(id = 68)    ListOfSelectionToChooseOneVariantType,
       @CMText(id = 69)    SelectedVariantsHaveDifferentAssignments,
    ;

    static {
        // Runs once. Java has created every constant by the time this static block executes, so
        // init sees the whole set.
        CMResourceMgr.getInstance().init(CatVarResId.class);
    }
    
    /**
     * InvalidTermin has text id 35, which gives (22 << 16) | 35 = 1441792 + 35 = 1441827.
     * SelectedVariantsHaveDifferentAssignments with 69 gives 1441861. Two constants sharing a text
     * id would return the same int.
     */
    public int getId() {
        int textId = 0;
        try {
	        final CMText annotation = getClass().getField(name()).getAnnotation(CMText.class);
	        textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The failure is logged only. textId remains 0, so the result falls back to the bare
			// block value 1441792.
			Logger.APPLICATION.log(e);
		}
        // resource block id in the high 16 bits, text id in the low 16 bits
        return (22 << 16) | (textId & 0xFFFF);
    }
}
