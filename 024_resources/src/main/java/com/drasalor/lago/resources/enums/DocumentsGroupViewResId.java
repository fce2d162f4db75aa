/*
 * Gives each text entry of one resource block a numeric key. Every constant carries a per-block
 * number in its CMText annotation, and getId reads that number by reflection and packs it under
 * the prefix 0x5c0000, whose upper half is 92, the same number as the CMResource id. The static
 * block passes the enum class to the resource manager singleton once, when the class is
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * TextCatalog resource ids for DocumentsGroupViewRes.xml
 */
@CMResource(id = 92, path = "/com/drasalor/lago/resources/xml/DocumentsGroupViewRes.xml")
public enum DocumentsGroupViewResId implements BlockTextId
{
    /**
     * Ids run from 1 to 26 without gaps. A new constant needs an unused id, because two constants
     * that share an id get the same getId value.
     */
    @CMText(id = 1) Page,
    @CMText(id = 2) LabelDocList,
    @CMText(id = 3) LabelDocListForCatalog,
    @CMText(id = 4) LabelSelectionReminder,
    @CMText(id = 5) DocumentsGroupView_elementsTabName,
    @CMText(id = 6) DocumentsGroupView_layoutVarsTabName,
    @CMText(id = 7) DocumentsGroupView_schedulesTabName,
    @CMText(id = 8) DocumentsGroupView_scheduleDetailsTabName,
    @CMText(id = 9) DocumentsGroupView_ganttViewTabName,
    @CMText(id = 10) DocumentsGroupView_pagesTabName,
    @CMText(id = 11) DocumentsGroupView_certDocsTabName,
    @CMText(id = 12) ItemCount,
    @CMText(id = 13) DocumentsGroupView_eleListTableName,
    @CMText(id = 14) DocumentsGroupView_eleListTableUpdating,
    @CMText(id = 15) DocumentsGroupView_layVarsListTableName,
    @CMText(id = 16) DocumentsGroupView_layVarsListTableUpdating,
    @CMText(id = 17) DocumentsGroupView_schedListTableName,
    @CMText(id = 18) DocumentsGroupView_schedListTableUpdating,
    @CMText(id = 19) DocumentsGroupView_schedDetailsListTableName,
    @CMText(id = 20) DocumentsGroupView_schedDetailsListTableUpdating,
    @CMText(id = 21) DocumentsGroupView_ganttViewListTableName,
    @CMText(id = 22) DocumentsGroupView_ganttViewListTableUpdating,
    @CMText(id = 23) DocumentsGroupView_pagesListTableName,
    @CMText(id = 24) DocumentsGroupView_pagesListTableUpdating,
    @CMText(id = 25) DocumentsGroupView_certDocsListTableName,
    @CMText(id = 26) DocumentsGroupView_certDocsListTableUpdating;
    
    static
    {
        CMResourceMgr.getInstance().init(DocumentsGroupViewResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // Each enum constant is a public static field named by name(), so getField reaches
            // that constant's own CMText annotation.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Example: LabelDocList, id 2, gives 0x5c0002. After a logged lookup failure, lo stays 0
        // and the result is 0x5c0000.
        return (0x5c0000 | (lo & 0xFFFF));
    }
    
}
