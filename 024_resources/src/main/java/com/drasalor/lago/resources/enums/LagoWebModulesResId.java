/*
 * Gives each web module's name and description text an int id in block 582. Each id joins the
 * block number with the @CMText number, which is found by reflection on the constant's field. The
 * static block passes the class to CMResourceMgr once the class is initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LagoWebModulesRes.xml", id = 582)
public enum LagoWebModulesResId implements BlockTextId {
    /**
     * Text ids are sparse and do not follow declaration order (1, 2, 3, 9, 10, ...). A module's
     * name and its description have separate ids, for example PIM is 37 and PIM_description is 38.
     */
    @CMText(id = 1) ADMIN_description, 
    @CMText(id = 2) IMAGE_description, 
    @CMText(id = 3) LAYOUT_description, 
    @CMText(id = 9) MONITOR_description, 
    @CMText(id = 10) CAMPAIGN_MANAGEMENT, 
    @CMText(id = 11) MONITOR, 
    @CMText(id = 13) HISTORY_description, 
    @CMText(id = 14) CLASSIFICATION, 
    @CMText(id = 17) IMAGE, 
    @CMText(id = 18) LAYOUT, 
    @CMText(id = 23) VIEW_LAYOUT_EDITOR, 
    @CMText(id = 25) HISTORY, 
    @CMText(id = 31) DAM, 
    @CMText(id = 32) DAM_description, 
    @CMText(id = 33) WHITEBOARD_description, 
    @CMText(id = 34) WHITEBOARD, 
    @CMText(id = 37) PIM, 
    @CMText(id = 38) PIM_description, 
    @CMText(id = 39) PROOF, 
    @CMText(id = 40) PROOF_description, 
    @CMText(id = 45) ADMIN;

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // ADMIN is declared last and has text id 45, so 38,141,952 + 45 gives 38,141,997.
        return 582 << 16 | (lo & 65535);
    }

    static {
        CMResourceMgr.getInstance().init(LagoWebModulesResId.class);
    }
}
