/*
 * Gives the variant chooser's texts int keys in block 268 (0x010c), combining the block number
 * with each constant's CMText number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 268, path = "/com/drasalor/lago/resources/xml/VariantChooserRes.xml")
public enum VariantChooserResId implements BlockTextId {
    @CMText(id = 1) ButtonApply,
    @CMText(id = 2) SectionText,
    @CMText(id = 3) SectionInfo,
    @CMText(id = 4) Variants,
    @CMText(id = 5) FolioChooserText,
    @CMText(id = 6) OrderByWP,
    @CMText(id = 7) PageNumbers,
    @CMText(id = 8) HoverText,
    @CMText(id = 9) HoverTextNoPagNo,
    @CMText(id = 10) HoverTextWP,
    @CMText(id = 11) LoadError,
    /**
     * The last constant ends with a semicolon, which an enum body needs before the static block
     * and getId that follow.
     */
    @CMText(id = 12) LoadErrorUnknownHost;

    static {
        CMResourceMgr.getInstance().init(VariantChooserResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // LoadErrorUnknownHost (12) gives 0x010c000c; a failed lookup is logged and gives
        // 0x010c0000.
        return 0x010c << 16 | lo & 0xffff;
    }
}
