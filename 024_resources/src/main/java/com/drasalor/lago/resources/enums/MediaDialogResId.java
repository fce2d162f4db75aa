/*
 * Identifies seven texts of resource block 158 as enum constants, numbered 1 to 7 in declaration
 * order. The enum is passed to CMResourceMgr.init on class initialization. getId packs block 0x9E
 * and the @CMText id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MediaDialogRes.xml", id = 158)
public enum MediaDialogResId implements BlockTextId {
    @CMText(id = 1)
    MediaDlg_ClearButton,
    @CMText(id = 2)
    MediaPanel_errorMsg,
    @CMText(id = 3)
    MediaPanel_GeneralTabTitle,
    @CMText(id = 4)
    MediaPanel_WorkflowlTabTitle,
    @CMText(id = 5)
    MediaPanel_HierarchyTabTitle,
    @CMText(id = 6)
    GroupMetaData,
    /**
     * NoMetaDataText's id 7 packs to 0x9E0007, which is 158 * 65536 + 7 = 10354695.
     */
    @CMText(id = 7)
    NoMetaDataText
    ;


    static
    {
        CMResourceMgr.getInstance().init(MediaDialogResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            // On failure the id is 0x9E0000.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x9E0000 | i & 0xFFFF;
    }
}
