/*
 * Holds fourteen text keys numbered 1 to 14; getId combines a constant's @CMText number with block
 * 216 into one int, and the static block registers the enum with CMResourceMgr when the class is
 * first used. The block number appears in both @CMResource and getId, so both must change
 * together.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ReportsListRes.xml", id = 216)
public enum ReportsListResId implements BlockTextId {
    @CMText(id = 1) Column_Name,
    @CMText(id = 2) Column_Description,
    @CMText(id = 3) Column_Number,
    @CMText(id = 4) Column_Type,
    @CMText(id = 5) Column_FileUploaded,
    @CMText(id = 6) Project_Report,
    @CMText(id = 7) ProjectType_Report,
    @CMText(id = 8) Reports,
    @CMText(id = 9) Column_Kind,
    @CMText(id = 10) Column_Usage,
    @CMText(id = 11) Context,
    @CMText(id = 12) User_Input,
    @CMText(id = 13) Required,
    @CMText(id = 14) Optional;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(ReportsListResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            // getClass() is the enum class itself because no constant has a body, so getField
            // resolves the constant's public static field.
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (216<<16) | (resId & 0xffff);
        // Example: Optional has text id 14; 216<<16 = 14155776, OR 14 gives 14155790.
        return resId;
    }
}
