/*
 * Holds six text keys numbered 1 to 6; getId finds the calling constant's field by name, reads its
 * @CMText number and combines it with block 565, and the static block registers the enum with
 * CMResourceMgr once on first use.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/RasterListRes.xml", id = 565)
public enum RasterListResId implements BlockTextId {
    @CMText(id = 1) Raster_userfield1,
    @CMText(id = 2) Raster_userfield2,
    @CMText(id = 3) Raster_userfield3,
    @CMText(id = 4) Raster_userfield4,
    @CMText(id = 5) Raster_userfield5,
    @CMText(id = 6) ListTitle;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(RasterListResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            // Only the low 16 bits of this number survive the packing below.
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (565<<16) | (resId & 0xffff);
        // Example: ListTitle has text id 6; 565<<16 = 37027840, OR 6 gives 37027846.
        return resId;
    }
}
