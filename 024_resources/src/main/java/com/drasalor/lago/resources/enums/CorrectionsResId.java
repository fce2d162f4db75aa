/*
 * Maps the 120 texts of resource block 0x48 (CorrectionsRes.xml) to enum constants, registers the
 * enum with the CMResourceMgr singleton when the class is initialized, and encodes each constant
 * in getId as 0x0048 in the upper 16 bits and its @CMText id in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CorrectionsRes.xml", id = 0x48)
public enum CorrectionsResId implements BlockTextId
{
    // Comment
    @CMText(id = 1)
    Title,
    
    /**
     * Ids here run from 1 to 120 with no gaps or repeats, so each constant's ordinal is its id
     * minus one; getId still reads the annotation, not the ordinal, so reordering constants keeps
     * their ints.
     */
    @CMText(id = 2)
    Description,
    
    @CMText(id = 3)
    Created,
    
    @CMText(id = 4)
    CreatedBy,
    
    @CMText(id = 5)
    CreatedAt,
    
    @CMText(id = 6)
    ChangedAt,
    
    @CMText(id = 7)
    Processed,
    
    @CMText(id = 8)
    ProcessedBy,
    
    @CMText(id = 9)
    ProcessedAt,
    
    /**
     * Yes and No, ids 10 and 11, encode as 0x0048000A and 0x0048000B.
     */
    @CMText(id = 10)
    Yes,
    
    @CMText(id = 11)
    No,
    
    @CMText(id = 12)
    NewDlgTitle,
    
    @CMText(id = 13)
    EditDlgTitle,
    
    @CMText(id = 14)
    NewDlgMsg,
    
    @CMText(id = 15)
    EditDlgMsg,
    
    @CMText(id = 16)
    Global,
    
    // Toolbuttons
    @CMText(id = 17)
    ActionNormalCorr,
    
    @CMText(id = 18)
    ActionGraphicCorr,
    
    @CMText(id = 19)
    ActionTextCorr,
    
    @CMText(id = 20)
    ActionBuyerCorr,
    
    @CMText(id = 21)
    ActionRectCorr,
    
    @CMText(id = 22)
    ActionEllipseCorr,
    
    @CMText(id = 23)
    ActionArrowCorr,
    
    @CMText(id = 24)
    ActionDocumentComment,
    
    @CMText(id = 25)
    ActionDownloadCorrDocs,
    
    // Headline
    @CMText(id = 26)
    NumberLabel,
    
    @CMText(id = 27)
    CreatedGroupLabel,
    
    @CMText(id = 28)
    EditCorrectionDocumentTitle,
    
    @CMText(id = 29)
    CorrType,
    
    @CMText(id = 30)
    CorrNumber,
    
    @CMText(id = 31)
    CorrDocumentStatus,
    
    // Filter
    @CMText(id = 32)
    FilterMain,
    
    @CMText(id = 33)
    FilterWorkgroup,
    
    @CMText(id = 34)
    FilterStatus,
    
    /**
     * The six CorrFilter_ constants take ids 35 to 40, that is 0x00480023 to 0x00480028.
     */
    @CMText(id = 35)
    CorrFilter_AllCorr,
    
    @CMText(id = 36)
    CorrFilter_AllDoneCorr,
    
    @CMText(id = 37)
    CorrFilter_All_OpenedCorr,
    
    @CMText(id = 38)
    CorrFilter_MyCorr,
    
    @CMText(id = 39)
    CorrFilter_MyDoneCorr,
    
    @CMText(id = 40)
    CorrFilter_MyOpenedCorr,
    
    // Sticker, Switchouts view
    @CMText(id = 41)
    CorrMarksTitle,

    @CMText(id = 42)
    VisibilityMenuItemCorrDoc,
    
    @CMText(id = 43)
    VisibilityMenuItemSwitchOut,
    
    @CMText(id = 44)
    VisibilityMenuItemCorrMarks,
    
    @CMText(id = 45)
    VisibilityMenuItemStickers,
    
    @CMText(id = 46)
    VisibilityMenuItemSquinch,

    /**
     * The VisibilityMenuItem constants span ids 42 to 50, each a separate int from the Visibility
     * constants declared later at 69 to 71.
     */
    @CMText(id = 47)
    VisibilityMenuItemSquinchElementRating,
    
    @CMText(id = 48)
    VisibilityMenuItemElementAreas,
    
    @CMText(id = 49)
    VisibilityMenuItemComponentAreas,
    
    @CMText(id = 50)
    VisibilityMenuItemElementRatings,
    
    // Other
    @CMText(id = 51)
    ActionPrintDoc,
    
    @CMText(id = 52)
    ActionPrintList,
    
    @CMText(id = 53)
    CorrTypeCommon,
    
    @CMText(id = 54)
    CorrTypeGraphic,
    
    @CMText(id = 55)
    CorrTypeText,
    
    @CMText(id = 56)
    CorrTypeBuyer,
    
    @CMText(id = 57)
    CorrTypeArrow,
    
    @CMText(id = 58)
    CorrTypeEllipse,
    
    @CMText(id = 59)
    CorrTypeRect,
    
    @CMText(id = 60)
    CorrTypeDocumentComment,
    
    @CMText(id = 61)
    SetToDone,
    
    @CMText(id = 62)
    ErrShowCorrDocumentWrongFormat,
    
    @CMText(id = 63)
    ErrLoadingCorrDocument,
    
    @CMText(id = 64)
    ConfirmCorrMarkDeletion,
    
    @CMText(id = 65)
    ConfirmSaveCorrMark,
    
    @CMText(id = 66)
    Label_Filter,
    
    @CMText(id = 67)
    ActionRevertChanges,

    @CMText(id = 68)
    ActionSaveAndPrintDoc,
    
    @CMText(id = 69)
    VisibilitySwitchout,
    
    @CMText(id = 70)
    VisibilityStickers,
    
    @CMText(id = 71)
    VisibilityCorrMarks,
    
    @CMText(id = 72)
    ToggleCorrDocumentSwitchOutView,
    
    @CMText(id = 73)
    ActionFreeDrawCorr,
    
    /**
     * Ids follow declaration order, not grouping, so later types such as CorrTypeFreeDraw (74),
     * CorrTypeTextHighlight (80) and CorrTypeTextStrikethrough (82) sit outside the CorrType run
     * at 53 to 60.
     */
    @CMText(id = 74)
    CorrTypeFreeDraw,
    
    @CMText(id = 75)
    Assignment,
    
    @CMText(id = 76)
    Document,

    @CMText(id = 77)
    Component,
    
    @CMText(id = 78)
    Element,
    
    @CMText(id = 79)
    ActionTextHighlightCorr,
    
    @CMText(id = 80)
    CorrTypeTextHighlight,
    
    @CMText(id = 81)
    ActionTextStrikethroughCorr,
    
    @CMText(id = 82)
    CorrTypeTextStrikethrough,
    
    @CMText(id = 83)
    CorrectionDocumentMissingMessage,
    
    @CMText(id = 84)
    CertificateDocumentMissingMessage,

    /**
     * Ids 85 to 95 hold one constant with a Description suffix for each of the eleven CorrType
     * constants, in the same order: 53 to 60, then 74, 80 and 82.
     */
    @CMText(id = 85)
    CorrTypeCommonDescription,
    
    @CMText(id = 86)
    CorrTypeGraphicDescription,
    
    @CMText(id = 87)
    CorrTypeTextDescription,
    
    @CMText(id = 88)
    CorrTypeBuyerDescription,
  
    @CMText(id = 89)
    CorrTypeArrowDescription,
    
    @CMText(id = 90)
    CorrTypeEllipseDescription,

    @CMText(id = 91)
    CorrTypeRectDescription,
    
    @CMText(id = 92)
    CorrTypeDocumentCommentDescription,
    
    @CMText(id = 93)
    CorrTypeFreeDrawDescription,
    
    @CMText(id = 94)
    CorrTypeTextHighlightDescription,
    
    @CMText(id = 95)
    CorrTypeTextStrikethroughDescription,

    @CMText(id = 96)
    ActionOpenElementHtmlUrl,
    
    @CMText(id = 97)
    CorrectionTemplateText,

    @CMText(id = 98)
    Default,
    
    @CMText(id = 99)
    ActionSetElementAsCheckedTooltip,
    
    /**
     * Id 100 encodes as 0x00480064; ids stay far below the 0xFFFF limit of the low half.
     */
    @CMText(id = 100)
    ActionSetElementAsUncheckedTooltip,
    
    @CMText(id = 101)
    ActionCopyCorr,
    
    @CMText(id = 102)
    CopyingCorrectionMarkForbidden,
 
    @CMText(id = 103)
    ElementCannotBeChecked,
    
    @CMText(id = 104)
    ElementWillBeUnchecked,
    
    @CMText(id = 105)
    VisibilityElementCheckedOverlays,
    
    @CMText(id = 106)
    QuestionMoveToOtherElement,
    
    @CMText(id = 107)
    QuestionResetElementResetOnByButtonCorrectionCopy,
    
    @CMText(id = 108)
    QuestionResetElementOnCorrectionCopy,

    @CMText(id = 109)
    ElementWillBeUncheckedBecauseCorrStatusChanged,

    @CMText(id = 110)
    CorrectionMarkType,
    
    @CMText(id = 111)
    CreateCorrectionDocumentTitle,
    
    @CMText(id = 112)
    CorrectionCommentOptions,
    
    @CMText(id = 113)
    DeleteCorrectionComment,
    
    @CMText(id = 114)
    DeleteCorrectionCommentQuestion,
    
    @CMText(id = 115)
    CorrectionCommentDeleted,

    @CMText(id = 116)
    CorrectionCommentPrompt,
    
    @CMText(id = 117)
    CorrectionDocumentsStillNotCreatedMsg,
    
    @CMText(id = 118)
    CorrectionCommentWholeText,
    
    @CMText(id = 119)
    CorrectionCommentEdited,

    /**
     * This last constant, id 120, encodes as 0x00480078; nothing in this enum rejects a repeated
     * id, and two constants sharing one would return the same int.
     */
    @CMText(id = 120)
    ElementWillBeUncheckedBecauseCorrAddMsg;
    
    CorrectionsResId()
    {
    }
    
    static
    {
        // Runs once at class initialization, before any outside code can reach a constant.
        CMResourceMgr.getInstance().init(CorrectionsResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // Each enum constant is a public static field named by name(), so getField finds it
            // and its @CMText supplies the number.
            CMText ta = this.getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // The mask keeps the text id to 16 bits so it cannot reach the block part; Title, id 1,
        // gives 0x00480001.
        return 0x00480000 | (lo & 0xFFFF);
    }
    
}
