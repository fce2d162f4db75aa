/*
 * Holds eight text keys whose @CMText numbers skip 7; getId packs a constant's number with block
 * 217, and the static block passes the enum to CMResourceMgr once on first use.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ResourceplanningGroupViewRes.xml", id = 217)
public enum ResourceplanningGroupViewResId implements BlockTextId {
    @CMText(id = 1) LabelFromText,
    @CMText(id = 2) LabelToText,
    @CMText(id = 3) LabelTimeunitText,
    @CMText(id = 4) LabelCapacityUnitText,
    @CMText(id = 5) TextFromTooltip,
    @CMText(id = 6) TextToTooltip,
    /**
     * Text id 7 is unused, so from here the text id is two above the ordinal.
     */
    @CMText(id = 8) GroupTextFromToText,
    @CMText(id = 9) GroupTextUnitsText;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(ResourceplanningGroupViewResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            // Every constant carries @CMText, so the annotation is found for each of them.
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (217<<16) | (resId & 0xffff);
        // Example: GroupTextFromToText has text id 8; 217<<16 = 14221312, OR 8 gives 14221320.
        return resId;
    }
}
