/*
 * Names ten texts of resource 39 and packs each into one int id. The resource number goes in the
 * high bits and the constant's CMText number in the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 39 is 0x27, the same number that appears, shifted, as 0x270000 in getId.
 */
@CMResource(id = 39, path = "/com/drasalor/lago/resources/xml/CertifDocListRes.xml")
public enum CertifDocListResId implements BlockTextId {

    @CMText(id = 1)
    Layoutvariant,
    @CMText(id = 2)
    Catalogvariant,
    @CMText(id = 3)
    Version,
    @CMText(id = 4)
    Docstatus,
    @CMText(id = 5)
    Date,
    @CMText(id = 6)
    User,
    @CMText(id = 7)
    Info,
    @CMText(id = 8)
    CertDocsListTableName,
    @CMText(id = 9)
    TextForEmptyDisplay,
    @CMText(id = 10)
    CertifiedDocument;

    static {
        CMResourceMgr.getInstance().init(CertifDocListResId.class);
    }

    @Override
    public int getId() {
        int textId = 0;
        try {
            // Looks the constant up by name as a field so that its annotation can be read. A
            // NoSuchFieldException or SecurityException here falls to the catch below.
            // CertifiedDocument gives 0x27000A.
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x270000 | (textId & 0xffff);
    }
}
