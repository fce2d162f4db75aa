/*
 * Identifies the texts of resource block 157 as enum constants and turns each one into a packed
 * int id. The text ids skip 3, 8, 39, 74 and 75, so a constant's ordinal and its text id drift
 * apart. For that reason getId reads the @CMText id by reflection instead of using ordinal(). The
 * static block passes the enum to CMResourceMgr.init during class initialization, after all
 * constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 157 is 0x9D, the high word that getId returns.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/MediaActionsRes.xml", id = 157)
public enum MediaActionsResId implements BlockTextId {
    /**
     * Ids 1 and 2 pack to 0x9D0001 and 0x9D0002.
     */
    @CMText(id = 1)
    CheckInAction_tooltip,
    @CMText(id = 2)
    CheckOutAction_tooltip,
    /**
     * Id 3 is unused, so this constant has ordinal 2 but text id 4, packed as 0x9D0004.
     */
    @CMText(id = 4)
    LanguagesAction_tooltip,
    @CMText(id = 5)
    LanguagesAction_txt,
    @CMText(id = 6)
    LightTableSearchMetadataAction_searchByMetadataTooltip,
    @CMText(id = 7)
    LightTableSearchMetadataAction_searchByMetadataTxt,
    /**
     * Id 8 is skipped: this constant has ordinal 6 and text id 9, so the offset is now 3.
     */
    @CMText(id = 9)
    LightTableOpenMediaAction_tooltip,
    @CMText(id = 10)
    LightTableOpenMetadataForSelectedAction_ShowMetadataTooltip,
    @CMText(id = 11)
    LightTableOpenMetadataForSelectedAction_ShowMetadataTxt,
    @CMText(id = 12)
    MediaTypeAction_text,
    @CMText(id = 13)
    MediaTypeAction_Tooltip,
    @CMText(id = 14)
    ScriptsAction_text,
    @CMText(id = 15)
    ScriptsAction_tooltiptext,
    @CMText(id = 16)
    ShowCheckedOutFiles_tooltip,
    @CMText(id = 17)
    UnDeleteMediaLogicalAction_text,
    @CMText(id = 18)
    UnDeleteMediaLogicalAction_tooltiptext,
    @CMText(id = 19)
    MediaStateAction_text,
    @CMText(id = 20)
    MediaStateAction_tooltiptext,
    @CMText(id = 21)
    HotfolderAction_text,
    @CMText(id = 22)
    HotfolderAction_tooltiptext,
    @CMText(id = 23)
    ImageServerAction_text,
    @CMText(id = 24)
    ImageServerAction_tooltiptext,
    @CMText(id = 25)
    SubmitNewJobAction_text,
    @CMText(id = 26)
    SubmitNewJobAction_tooltiptext,
    @CMText(id = 27)
    JobListAction_text,
    @CMText(id = 28)
    JobListAction_tooltiptext,
    @CMText(id = 29)
    DeleteMediaPhysicalAction_text,
    @CMText(id = 30)
    DeleteMediaPhysicalAction_tooltiptext,
    /**
     * Ids 31 to 33 form a group of three ImportAction_ texts, and 34 to 36 repeat the pattern for
     * ExportAction_.
     */
    @CMText(id = 31)
    ImportAction_text,
    @CMText(id = 32)
    ImportAction_tooltiptext,
    @CMText(id = 33)
    ImportAction_fileselector_msg,
    @CMText(id = 34)
    ExportAction_text,
    @CMText(id = 35)
    ExportAction_tooltiptext,
    @CMText(id = 36)
    ExportAction_fileselector_msg,
    @CMText(id = 37)
    EditMediaAction_text,
    @CMText(id = 38)
    EditMediaAction_tooltiptext,
    /**
     * Id 39 is skipped, so from here the text id is the ordinal plus 4: CopyMedia_text is ordinal
     * 36 with id 40.
     */
    @CMText(id = 40)
    CopyMedia_text,
    @CMText(id = 41)
    CopyMedia_tooltiptext,
    @CMText(id = 42)
    PreviewAction_text,
    @CMText(id = 43)
    PreviewAction_tooltiptext,
    @CMText(id = 44)
    UsageAction_text,
    @CMText(id = 45)
    UsageAction_tooltiptext,
    @CMText(id = 46)
    DetailedUsageAction_text,
    @CMText(id = 47)
    DetailedUsageAction_tooltiptext,
    @CMText(id = 48)
    PoolsAction_text,
    @CMText(id = 49)
    PoolsAction_tooltiptext,
    @CMText(id = 50)
    GlobalPoolsAction_text,
    @CMText(id = 51)
    GlobalPoolsAction_tooltiptext,
    @CMText(id = 52)
    AddToPoolAction_text,
    @CMText(id = 53)
    AddToPoolAction_tooltiptext,
    @CMText(id = 54)
    AddToPoolAction_missingSelectionTitle,
    @CMText(id = 55)
    AddToPoolAction_missingSelectionMsg,
    @CMText(id = 56)
    RemoveFromPoolAction_text,
    @CMText(id = 57)
    RemoveFromPoolAction_0,
    @CMText(id = 58)
    RemoveFromPoolAction_1,
    @CMText(id = 59)
    RemoveFromPoolAction_tooltiptext,
    @CMText(id = 60)
    SelectPoolAction_text,
    @CMText(id = 61)
    SelectPoolAction_tooltiptext,
    @CMText(id = 62)
    FindVariantsAction_text,
    @CMText(id = 63)
    FindVariantsAction_tooltiptext,
    @CMText(id = 64)
    FindVariantRootAction_text,
    @CMText(id = 65)
    FindVariantRootAction_tooltiptext,
    @CMText(id = 66)
    LightTableSearchNewAction_text,
    @CMText(id = 67)
    LightTableSearchNewAction_tooltiptext,
    @CMText(id = 68)
    LightTableSearchAddAction_text,
    @CMText(id = 69)
    LightTableSearchAddAction_tooltiptext,
    @CMText(id = 70)
    LightTableRemoveAction_text,
    @CMText(id = 71)
    LightTableRemoveAction_tooltiptext,
    @CMText(id = 72)
    LighttableSwitchModeAction_text,
    @CMText(id = 73)
    LighttableSwitchModeAction_tooltiptext,
    /**
     * Ids 74 and 75 are skipped, so from here the text id is the ordinal plus 6: this constant is
     * ordinal 70 with id 76, packed as 0x9D004C.
     */
    @CMText(id = 76)
    LightTableProofPrintAction_JobName,
    @CMText(id = 77)
    LightTableProofPrintAction_ThreadName,
    @CMText(id = 78)
    LightTableProofPrintAction_tooltip,
    @CMText(id = 79)
    DeleteMediaLogicalAction_text,
    @CMText(id = 80)
    DeleteMediaLogicalAction_tooltipText,
    @CMText(id = 81)
    SpecialTasksAction_text,
    @CMText(id = 82)
    LightTableShowHierarchyAction_ShowHierarchyTxt,
    @CMText(id = 83)
    LightTableShowHierarchyAction_ShowHierarchyTooltip,
    /**
     * Ids 84 to 105 share the ExportImageData prefix, and 90 to 105 each carry the _parameter
     * infix.
     */
    @CMText(id = 84)
    ExportImageDataAction_text,
    @CMText(id = 85)
    ExportImageDataAction_tooltip,
    @CMText(id = 86)
    ExportImageData_noImageSelectionMsg,
    @CMText(id = 87)
    ExportImageData_noParameterSelectionMsg,
    @CMText(id = 88)
    ExportImageData_fileselectorTitle,
    @CMText(id = 89)
    ExportImageData_fileExistsMsg,
    @CMText(id = 90)
    ExportImageData_parameterKeyText,
    @CMText(id = 91)
    ExportImageData_parameterNameText,
    @CMText(id = 92)
    ExportImageData_parameterInfoText,
    @CMText(id = 93)
    ExportImageData_parameterFormatText,
    @CMText(id = 94)
    ExportImageData_parameterSizeText,
    @CMText(id = 95)
    ExportImageData_parameterColorDepthText,
    @CMText(id = 96)
    ExportImageData_parameterResolutionText,
    @CMText(id = 97)
    ExportImageData_parameterCreatorText,
    @CMText(id = 98)
    ExportImageData_parameterCreationDateText,
    @CMText(id = 99)
    ExportImageData_parameterModifierText,
    /**
     * The ids pass 99 here without affecting the packing; 100 is 0x64, packed as 0x9D0064.
     */
    @CMText(id = 100)
    ExportImageData_parameterModificationDateText,
    @CMText(id = 101)
    ExportImageData_parameterVersionText,
    @CMText(id = 102)
    ExportImageData_parameterTypeText,
    @CMText(id = 103)
    ExportImageData_parameterStatusText,
    @CMText(id = 104)
    ExportImageData_parameterFilenameText,
    @CMText(id = 105)
    ExportImageData_parameterUserField,
    @CMText(id = 106)
    ShowMediaJobsAction_text,
    @CMText(id = 107)
    ShowMediaJobsAction_InfoNoMediaJobsFound,
    @CMText(id = 108)
    RestartMediaJobsAction_text,
    @CMText(id = 109)
    ShowInHierarchyAction_text,
    @CMText(id = 110)
    ShowInHierarchyAction_tooltiptext,
    @CMText(id = 111)
    FindClusterVariantRootAction_text,
    @CMText(id = 112)
    FindClusterVariantRootAction_tooltiptext,
    @CMText(id = 113)
    FindClusterVariantsAction_text,
    /**
     * The last id, 114 (0x72), gives 0x9D0072, which is 157 * 65536 + 114 = 10289266.
     */
    @CMText(id = 114)
    FindClusterVariantsAction_tooltiptext
    ;


    /**
     * Runs once, on first use of the enum. Enum constants are initialized before later static
     * blocks, so every constant already exists when this runs.
     */
    static
    {
        CMResourceMgr.getInstance().init(MediaActionsResId.class);
    }


    /**
     * The text id occupies bits 0 to 15 only; an annotation id above 0xFFFF would be cut down by
     * the mask.
     */
    @Override
    public int getId()
    {
        // Stays 0 when getField throws; the logged failure then yields 0x9D0000, which no constant
        // uses because the ids start at 1.
        int i = 0;
        try
        {
            // Each call repeats this reflective lookup, and getId caches nothing.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            // Catching here keeps the checked NoSuchFieldException out of getId's signature.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x9D0000 | i & 0xFFFF;
    }
}
