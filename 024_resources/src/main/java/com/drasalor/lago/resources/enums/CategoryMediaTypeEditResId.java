/*
 * Holds ten texts of resource 37 and converts each into a packed int id. It reads the constant's
 * CMText number via reflection and combines it with the fixed prefix 0x250000.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 37, path = "/com/drasalor/lago/resources/xml/CategoryMediaTypeEditRes.xml")
public enum CategoryMediaTypeEditResId implements BlockTextId {

    @CMText(id = 1)
    DlgTitle,
    @CMText(id = 2)
    DlgMessage,
    @CMText(id = 3)
    CategorySettingsTitle,
    /**
     * Text id 4 is skipped, since numbers need not be contiguous. No constant here produces
     * 0x250004, and ApplyImageAssignments yields 0x250005.
     */
    @CMText(id = 5)
    ApplyImageAssignments,
    @CMText(id = 6)
    AssetTypeSettingsTitle,
    @CMText(id = 7)
    CatalogType,
    @CMText(id = 8)
    Category,
    @CMText(id = 9)
    AssetsAssigned,
    @CMText(id = 10)
    AssetsNotAssigned,
    @CMText(id = 11)
    FillFromImageAssignments;

    static {
        CMResourceMgr.getInstance().init(CategoryMediaTypeEditResId.class);
    }

    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            // The mask keeps only the low 16 bits, so a text id above 65535 would lose its upper
            // bits; for example, 0x10001 would become 1.
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x250000 | (textId & 0xffff);
    }
}
