/*
 * Holds fifteen text keys, each constant carrying its text number in @CMText; getId packs that
 * number with block 749 into one int, and the static block registers the class with CMResourceMgr
 * on first use. Block 749 is written both in @CMResource and as a literal in getId, so the two
 * must be changed together.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PropertiesListRes.xml", id = 749)
public enum PropertiesListResId implements BlockTextId {
    @CMText(id = 1) ColumnNumber,
    @CMText(id = 2) ColumnName,
    @CMText(id = 3) ColumnType,
    @CMText(id = 4) ColumnLength,
    @CMText(id = 5) ColumnEditable,
    @CMText(id = 6) ColumnNotEmpty,
    @CMText(id = 7) ColumnPrivileged,
    @CMText(id = 8) ColumnPlaceholder,
    @CMText(id = 9) ColumnTextChunk,
    @CMText(id = 10) ColumnExportForLagoMobile,
    @CMText(id = 11) ColumnEditableInTranslation,
    @CMText(id = 12) ColumnIndexable,
    @CMText(id = 13) Menu,
    @CMText(id = 14) CreateHeadVariantIfDiffers,
    @CMText(id = 15) HideDuringExport;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(PropertiesListResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (749<<16) | (resId & 0xffff);
        // Example: HideDuringExport has text id 15, so 749<<16 = 49086464 and the result is
        // 49086479.
        return resId;
    }
}
