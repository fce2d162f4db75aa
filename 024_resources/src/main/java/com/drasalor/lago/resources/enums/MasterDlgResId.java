/*
 * Identifies twenty-five texts of resource block 155 as enum constants, numbered 1 to 25 without
 * gaps. The static block passes the enum to CMResourceMgr.init once the constants exist. getId
 * reads the constant's @CMText id by reflection and ORs it below block 0x9B. Renaming a constant
 * therefore leaves its packed id unchanged, but editing an annotation id changes it.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 155 is 0x9B, which is hard-coded in getId; neither value is read from the other.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/MasterDlgRes.xml", id = 155)
public enum MasterDlgResId implements BlockTextId {
    @CMText(id = 1)
    StandardMessage,
    @CMText(id = 2)
    Title,
    @CMText(id = 3)
    CatalogType,
    @CMText(id = 4)
    Configuration,
    @CMText(id = 5)
    ButtonNew,
    @CMText(id = 6)
    ButtonEdit,
    @CMText(id = 7)
    ButtonCopy,
    @CMText(id = 8)
    ButtonDelete,
    @CMText(id = 9)
    ButtonExportJobs,
    @CMText(id = 10)
    ButtonExport,
    @CMText(id = 11)
    DeleteConfig,
    @CMText(id = 12)
    ResultExportFailed,
    @CMText(id = 13)
    ResultExportFailedWithRange,
    @CMText(id = 14)
    ResultExportFinished,
    @CMText(id = 15)
    ResultExportFinishedWithRange,
    @CMText(id = 16)
    ResultLogfile,
    @CMText(id = 17)
    ResultErrors,
    @CMText(id = 18)
    ResultWarnings,
    @CMText(id = 19)
    ResultUnknown,
    @CMText(id = 20)
    ResultFileNotFoundExport,
    @CMText(id = 21)
    ResultFileNotFoundLog,
    @CMText(id = 22)
    CopyPrefix,
    @CMText(id = 23)
    CopyPredicate,
    @CMText(id = 24)
    DuplicateName,
    /**
     * The highest id, 25 (0x19), packs to 0x9B0019, well inside the 0xFFFF mask.
     */
    @CMText(id = 25)
    DeletionOfUsedConfigWarning
    ;


    static
    {
        CMResourceMgr.getInstance().init(MasterDlgResId.class);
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
            // The failure is logged, and the result becomes 0x9B0000.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x9B0000 | i & 0xFFFF;
    }
}
