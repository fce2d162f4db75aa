/*
 * Assigns the view-folder action-set texts int ids in block 283. getId puts 283 in the high 16
 * bits and the @CMText number in the low 16, and a static block hands the class to CMResourceMgr
 * at class initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LagoViewFolderRes.xml", id = 283)
public enum LagoViewFolderResId implements BlockTextId {
    @CMText(id = 1) ActionSetAdvertisingCircle, 
    @CMText(id = 2) ActionSetGlobalShops, 
    @CMText(id = 3) ActionSetSection, 
    @CMText(id = 4) ActionSetShops, 
    @CMText(id = 5) ActionSetThreading, 
    @CMText(id = 6) ActionSetWorkplan;

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // A failed lookup leaves lo at 0, which gives just 18,546,688.
            Logger.APPLICATION.log(e);
        }
        // For ActionSetWorkplan, 283 × 65536 = 18,546,688, and adding 6 gives 18,546,694.
        return 283 << 16 | (lo & 65535);
    }

    static {
        CMResourceMgr.getInstance().init(LagoViewFolderResId.class);
    }
}
