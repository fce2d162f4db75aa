/*
 * Maps each of three text keys to an int id built from this enum's resource number and the key's
 * own CMText number. getId reads the constant's annotation by reflection and packs both numbers
 * into one value.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 33, path = "/com/drasalor/lago/resources/xml/CatalogvariantTypes1Res.xml")
public enum CatalogvariantTypes1ResId implements BlockTextId {

    @CMText(id = 1)
    EditKvt_title,
    @CMText(id = 2)
    EditKvt_info,
    @CMText(id = 3)
    Kvt_name_label;

    static {
        CMResourceMgr.getInstance().init(CatalogvariantTypes1ResId.class);
    }

    /**
     * Kvt_name_label carries text id 3, so it returns 0x210000 | 3 = 0x210003, which is 2162691 in
     * decimal.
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
        return 0x210000 | (textId & 0xffff);
    }
}
