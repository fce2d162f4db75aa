/*
 * Maps the texts of resource block 0x4B (CreateComponentRes.xml) to enum constants, registers the
 * enum with the CMResourceMgr singleton when the class is initialized, and has getId encode each
 * constant as 0x004B in the upper 16 bits and its @CMText id in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CreateComponentRes.xml", id = 0x4B)
public enum CreateComponentResId implements BlockTextId
{
    /**
     * Prefixes such as TEXT_, POPUP_, CHECK_ and INFO_ are part of the field name that getId looks
     * up; they do not affect the encoded int.
     */
    @CMText(id = 1)
    TEXT_Name,
    
    @CMText(id = 2)
    POPUP_DocumentTemplate,
    
    @CMText(id = 3)
    POPUP_Category,

    @CMText(id = 4)
    POPUP_TranslationStatus,

    @CMText(id = 5)
    POPUP_Status,

    @CMText(id = 6)
    POPUP_ComponentTemplate,

    @CMText(id = 7)
    LIST_CatalogVariants,

    @CMText(id = 8)
    CHECK_AllVariants,

    @CMText(id = 9)
    CHECK_Global,

    @CMText(id = 10)
    CHECK_PrintComponent,
    
    @CMText(id = 11)
    CHECK_InternetComponent,

    @CMText(id = 12)
    INFO_TXT,

    @CMText(id = 13)
    INFO_None,

    @CMText(id = 14)
    INFO_None_x_status,

    @CMText(id = 15)
    Rawtext,

    @CMText(id = 16)
    TEXT_CatalogVariants,
    
    @CMText(id = 17)
    POPUP_InternetPrintComponent,
    
    @CMText(id = 18)
    Target_Media_Internet,
    
    @CMText(id = 19)
    Target_Media_Print,
    
    @CMText(id = 20)
    Target_Media_Internet_Print,
    
    @CMText(id = 21)
    Target_Media_Briefing,
    
    @CMText(id = 22)
    Target_Media_Briefing_VSD,
    
    @CMText(id = 23)
    POPUP_TextWithFrame,
    
    @CMText(id = 24)
    TextWithFrame_Yes,
    
    @CMText(id = 25)
    TextWithFrame_No,
    
    @CMText(id = 26)
    TEXT_Typ,
    
    @CMText(id = 27)
    TextDialog_Label_KAZ,
    
    @CMText(id = 28)
    UpdateWarningMsg_internetCmp_noone,
    
    @CMText(id = 29)
    UpdateWarningMsg_internetCmp_skipped,
    
    @CMText(id = 30)
    CmpCreate_forbidden_InternetCmp,
    
    @CMText(id = 31)
    POPUP_BriefingStatus,
    
    /**
     * Id 32 is not used: this constant follows id 31 with 33, so from here on each id is the
     * ordinal plus two, and getId, which reads the annotation, returns 0x004B0021 for it.
     */
    @CMText(id = 33)
    CmpCreate_Copy_ArchiveImage_Canceled,

    @CMText(id = 34)
    CmpCreate_Copy_ArchiveImage,
    
    @CMText(id = 35)
    DiffrentTemplate,
    
    @CMText(id = 36)
    DialogCloseError,
    
    @CMText(id = 37)
    PropagateTranslationStatusDlg_Title,
    
    @CMText(id = 38)
    PropagateTranslationStatusDlg_Info,
    
    @CMText(id = 39)
    PropagateTranslationStatusDlg_Question,

    @CMText(id = 40)
    PropagateTranslationStatusDlg_AllVariants,
    
    @CMText(id = 41)
    PropagateTranslationStatusDlg_ThisVariant,
    
    @CMText(id = 42)
    ALL_CatalogVariants,
    
    @CMText(id = 43)
    Scope,
    
    @CMText(id = 44)
    Local,
    
    @CMText(id = 45)
    CreateComponentTitle,

    @CMText(id = 46)
    CreateComponentIntroText,

    /**
     * The last constant, id 47, encodes as 0x004B002F.
     */
    @CMText(id = 47)
    ToggleCreateComponentButton_Tooltip;
    
    CreateComponentResId()
    {
    }
    
    static
    {
        // Runs once when the class is initialized, before outside code can reach any constant.
        CMResourceMgr.getInstance().init(CreateComponentResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // The field lookup repeats on every call; if it throws, the catch below leaves lo at
            // 0.
            CMText ta = this.getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // The mask limits the text id to 16 bits; POPUP_BriefingStatus, id 31, gives 0x004B001F.
        return 0x004B0000 | (lo & 0xFFFF);
    }
}
