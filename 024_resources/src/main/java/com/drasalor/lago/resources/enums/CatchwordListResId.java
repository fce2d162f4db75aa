/*
 * Names six text entries of resource 34 and turns each into a packed int id. The static block
 * passes the enum class to CMResourceMgr's init once, when the class is initialized. After that,
 * getId looks up the calling constant's CMText number by reflection.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 34, path = "/com/drasalor/lago/resources/xml/CatchwordListRes.xml")
public enum CatchwordListResId implements BlockTextId {

    @CMText(id = 1)
    CatchwordListTableName,
    @CMText(id = 2)
    CatchwordListTableConfigurator_name,
    @CMText(id = 3)
    CatchwordListTableConfigurator_cwokey,
    @CMText(id = 4)
    CatchwordListTableConfigurator_channelAssignment,
    @CMText(id = 5)
    CatchwordListTableConfigurator_nameHistory,
    @CMText(id = 6)
    CatchwordListTableConfigurator_type;

    static {
        CMResourceMgr.getInstance().init(CatchwordListResId.class);
    }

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
        return 0x220000 | (textId & 0xffff);
    }
}
