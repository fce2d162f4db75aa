/*
 * Holds twenty-five text keys, numbered 1 to 19 and then 100 to 105 in @CMText; getId reads the
 * calling constant's number by reflection and packs it with block 750, and the static block
 * registers the enum with CMResourceMgr when the class is first used.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PropertiesViewRes.xml", id = 750)
public enum PropertiesViewResId implements BlockTextId {
    @CMText(id = 1) LabelName,
    @CMText(id = 2) LabelType,
    @CMText(id = 3) LabelLength,
    @CMText(id = 4) LabelEditable,
    @CMText(id = 5) LabelNotEmpty,
    @CMText(id = 6) LabelPrivileged,
    @CMText(id = 7) LabelPlaceholder,
    @CMText(id = 8) TypePopup,
    @CMText(id = 9) ScopePopup,
    @CMText(id = 10) MenuPopup,
    @CMText(id = 11) MenuMultipleValuesCheckbox,
    @CMText(id = 12) MenuManualValuesCheckbox,
    @CMText(id = 13) ScriptEditor,
    @CMText(id = 14) LabelTextChunkCheckbox,
    @CMText(id = 15) LabelRestrictedPlchUpdCheckbox,
    @CMText(id = 16) LabelRestrictedPlchUpdCheckbox2,
    @CMText(id = 17) LabelExportForLagoMobileCheckbox,
    @CMText(id = 18) LabelEditableInTranslationCheckbox,
    @CMText(id = 19) IndexableCheckbox,
    /**
     * Numbering jumps from 19 to 100 here while ordinals stay consecutive, so these texts are
     * reached through getId, not ordinal().
     */
    @CMText(id = 100) ErrorMsgTypeNotSpecified,
    @CMText(id = 101) DeletePropertyQuestion,
    @CMText(id = 102) NameInUse,
    @CMText(id = 103) TypeChangeWarning,
    @CMText(id = 104) CreateHeadVariantIfDiffers,
    @CMText(id = 105) HideDuringExport;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(PropertiesViewResId.class);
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
        resId = (750<<16) | (resId & 0xffff);
        // Example: HideDuringExport has text id 105; 750<<16 = 49152000, OR 105 gives 49152105.
        // The 0xffff mask keeps any text id up to 65535 unchanged.
        return resId;
    }
}
