/*
 * Gives each text key a packed int id: getId reads the constant's @CMText number and combines it
 * with block 363, the id also named in @CMResource, while the static block hands the class to
 * CMResourceMgr when the enum is first used.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PromoRes.xml", id = 363)
public enum PromoResId implements BlockTextId {
    @CMText(id = 1) CannotSendEmail,
    @CMText(id = 2) MissingSenderAddress,
    @CMText(id = 3) MissingSMTPparams,
    @CMText(id = 4) Subject,
    @CMText(id = 5) Content,
    @CMText(id = 6) NotAvailable,
    @CMText(id = 7) SystemFailure;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(PromoResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            // name() equals the constant's field name, so the lookup finds its public static
            // field; a failure leaves resId at 0 and is only logged.
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (363<<16) | (resId & 0xffff);
        // Example: Subject has text id 4, so (363<<16) | 4 = 23789568 + 4 = 23789572.
        return resId;
    }
}
