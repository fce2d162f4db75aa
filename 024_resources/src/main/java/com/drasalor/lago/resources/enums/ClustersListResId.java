/*
 * Names two texts of resource 722 and returns a packed int id for each, combining that number with
 * the constant's CMText number.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 722 is 0x2d2, so getId's prefix is 0x2d20000. The id is written out in both places and must be
 * changed in both.
 */
@CMResource(id = 722, path = "/com/drasalor/lago/resources/xml/ClustersListRes.xml")
public enum ClustersListResId implements BlockTextId {

    @CMText(id = 1)
    ColumnName,
    @CMText(id = 2)
    ColumnProjectType;

    static {
        CMResourceMgr.getInstance().init(ClustersListResId.class);
    }

    /**
     * ColumnProjectType gives 0x2d20002; a failed lookup gives 0x2d20000.
     */
    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x2d20000 | (textId & 0xffff);
    }
}
