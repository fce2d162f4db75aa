/*
 * Lists texts as constants, each tagged with a @CMText number. getId turns that number into an int
 * id by reading the annotation reflectively and ORing it below the prefix 0x2500000. This prefix
 * needs three hex digits above the low 16 bits, where the prefixes near it in the package use two.
 * The static block registers the class with CMResourceMgr after all constants are built.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 592 is 0x250, which shifted left by 16 bits gives the 0x2500000 prefix in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PaladinoRes.xml", id = 592)
public enum PaladinoResId implements BlockTextId {

    @CMText(id = 1)
    Error_ContextNotInitilized,
    @CMText(id = 2)
    Error_ContextAlreadyDestroyed,
    /**
     * Id 3 is skipped, so Error_UnknownModule keeps id 4 and maps to 0x2500004.
     */
    @CMText(id = 4)
    Error_UnknownModule,
    @CMText(id = 5)
    Button_ToggleChanges_Tooltip,
    @CMText(id = 6)
    Button_ToggleFormatChanges_Tooltip,
    @CMText(id = 7)
    Button_TogglePlaceHolder_Tooltip,
    @CMText(id = 8)
    Button_TogglePlainText_Tooltip,
    @CMText(id = 9)
    Button_NextVersion_Tooltip,
    @CMText(id = 10)
    Button_PreviousVersion_Tooltip,
    @CMText(id = 11)
    Error_NoTemplateDocumentLoaded,
    @CMText(id = 12)
    Button_Save_Tooltip,
    @CMText(id = 13)
    Button_Refresh_Tooltip,
    @CMText(id = 14)
    Button_Unlock_Tooltip,
    @CMText(id = 15)
    FontStyle_NoStyle,
    @CMText(id = 16)
    Button_TableInsert_Tooltip,
    @CMText(id = 17)
    Image_Dnd_VALUE_Tooltip,
    @CMText(id = 18)
    Image_Dnd_NAME_Tooltip,
    @CMText(id = 19)
    Image_Dnd_ALT_NAME_Tooltip,
    @CMText(id = 20)
    Button_InsertRow_Tooltip,
    @CMText(id = 21)
    Button_InsertColumn_Tooltip,
    @CMText(id = 22)
    Button_InsertRowColumn_Disabled_Tooltip,
    @CMText(id = 23)
    Button_DeleteRow_Tooltip,
    @CMText(id = 24)
    Button_DeleteColumn_Tooltip,
    @CMText(id = 25)
    Button_DeleteRowColumn_Disabled_Tooltip,
    @CMText(id = 26)
    Button_MoveRowUp_Tooltip,
    @CMText(id = 27)
    Button_MoveColumnLeft_Tooltip,
    @CMText(id = 28)
    Button_MoveRowColumnUp_Tooltip,
    @CMText(id = 29)
    Button_MoveRowDown_Tooltip,
    @CMText(id = 30)
    Button_MoveColumnRight_Tooltip,
    @CMText(id = 31)
    Button_MoveRowColumnDown_Tooltip,
    @CMText(id = 32)
    Button_TableInsertWithSettings_Tooltip,
    @CMText(id = 33)
    Button_DimensionChange_Tooltip,
    @CMText(id = 34)
    Button_ChangeTableSettings_Tooltip,
    @CMText(id = 35)
    Button_TogglePlaceholderTree_Tooltip,
    @CMText(id = 36)
    Error_NoSuitableTableFormat,
    @CMText(id = 37)
    Label_confirmUnsavedChanges,
    @CMText(id = 38)
    Button_AutoRefresh_Tooltip,
    /**
     * The last local id, 39 (0x27), gives 0x2500027.
     */
    @CMText(id = 39)
    Message_ObjectHasBeenLoaded;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            // The annotation's int is read unchanged here, and range limiting happens only in the
            // mask below.
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // With the prefix above bit 16 and the local id masked to 16 bits, the two parts never
        // overlap, so Button_Save_Tooltip with 12 yields 0x250000C.
        return 0x2500000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PaladinoResId.class);
    }
}
