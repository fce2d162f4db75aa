/*
 * Names four texts of resource 723 and gives each a packed int id built from that number and the
 * constant's CMText number.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 723 is 0x2d3, one above ClustersListResId's 722. Because the low part is masked to 16 bits, the
 * two enums' ids, under prefixes 0x2d30000 and 0x2d20000, never overlap.
 */
@CMResource(id = 723, path = "/com/drasalor/lago/resources/xml/ClustersViewRes.xml")
public enum ClustersViewResId implements BlockTextId {

    @CMText(id = 1)
    LabelName,
    @CMText(id = 2)
    LabelProjectType,
    @CMText(id = 3)
    DeleteClusterQuestion,
    @CMText(id = 4)
    NameInUse;

    static {
        CMResourceMgr.getInstance().init(ClustersViewResId.class);
    }

    /**
     * NameInUse, text id 4, yields 0x2d30004; a failed lookup yields 0x2d30000.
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
        return 0x2d30000 | (textId & 0xffff);
    }
}
