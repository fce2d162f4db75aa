/*
 * Maps nine department view text keys in block 752 to ints with the block number above the @CMText
 * id. The ids skip 6 and 9, and getId ignores declaration order, using only the annotation value.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 752 is 0x2F0, the upper half getId builds as 0x2F00000.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DepartmentsViewRes.xml", id = 752)
public enum DepartmentsViewResId implements BlockTextId
{
    @CMText(id = 1)
    LabelName,

    @CMText(id = 2)
    LabelImportKey,

    @CMText(id = 3)
    LabelColor,

    @CMText(id = 4)
    LabelValidFrom,

    @CMText(id = 5)
    LabelValidTo,

    /**
     * Follows text id 5 directly but carries 7; getId returns 0x2F00007.
     */
    @CMText(id = 7)
    GroupWorkgroups,

    @CMText(id = 8)
    GroupProperties,

    @CMText(id = 10)
    DeleteDepartmentQuestion,

    @CMText(id = 11)
    NameInUse;

    @Override
    public int getId()
    {
        // Default used when the lookup throws; the result is then 0x2F00000.
        int idOfEntry = 0;
        try
        {
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x2F00000
                            | (idOfEntry & 0xFFFF);
        // NameInUse, text id 11 (0xB), returns 0x2F0000B.
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(DepartmentsViewResId.class);
    }
}
