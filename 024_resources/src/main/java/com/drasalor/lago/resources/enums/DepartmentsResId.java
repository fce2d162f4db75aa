/*
 * Gives seven department dialog text keys in block 567 packed int ids: the block number in the
 * upper 16 bits and the @CMText id, 1 to 7, in the lower 16, found by reflecting on the field
 * named like the constant.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 567 is 0x237, which getId puts in the upper half as 0x2370000.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DepartmentsRes.xml", id = 567)
public enum DepartmentsResId implements BlockTextId
{
    @CMText(id = 1)
    DepartmentsDlg_InfoMsg,

    @CMText(id = 2)
    DepartmentsDlg_Title,

    @CMText(id = 3)
    DepartmentsDlg_NoDepartmentItem,

    @CMText(id = 4)
    DepartmentsDlg_NodeTitle,

    @CMText(id = 5)
    DepartmentColumTitle,

    @CMText(id = 6)
    AnnotationColumTitle,

    @CMText(id = 7)
    DepAnnotationsTitle;

    @Override
    public int getId()
    {
        int idOfEntry = 0;
        try
        {
            Field     f = getClass().getField(name());
            // Each constant needs @CMText, or getAnnotation gives null and no id can be read from
            // it.
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x2370000
                            | (idOfEntry & 0xFFFF);
        // DepAnnotationsTitle, text id 7, returns 0x2370007.
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(DepartmentsResId.class);
    }
}
