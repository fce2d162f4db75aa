/*
 * Keys the texts of the variants dialog, its validation messages and its category nodes to ints in
 * block 269 (0x010d), reading each text number from CMText.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 269, path = "/com/drasalor/lago/resources/xml/VariantsRes.xml")
public enum VariantsResId implements BlockTextId {
    // dialog
    @CMText(id = 1) Title,
    @CMText(id = 2) Message,
    @CMText(id = 3) Hint_compressed_variants,
    // validation messages
    @CMText(id = 4) NoVariantSelected,
    @CMText(id = 5) MultiVariantSelected,
    // category nodes
    @CMText(id = 6) GlobalNode_text,
    /**
     * Number 7 is left out between GlobalNode_text and UnusedVariantsNode_text. getId follows the
     * annotation, so ordinals and numbers differ from here on.
     */
    @CMText(id = 8) UnusedVariantsNode_text,
    @CMText(id = 9) ShowOnlyProxyVariants,
    @CMText(id = 10) NoVariantsFound,
    @CMText(id = 11) KvtSelectionValidatorMsg,
    @CMText(id = 12) DeleteVariants,
    @CMText(id = 13) AssignVariants,
    @CMText(id = 14) Variants,
    @CMText(id = 15) ProjectVariants,
    ;

    static {
        CMResourceMgr.getInstance().init(VariantsResId.class);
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
        // ProjectVariants (15) gives 0x010d000f, that is 269 * 65536 + 15 = 17629199.
        return 0x010d << 16 | lo & 0xffff;
    }
}
