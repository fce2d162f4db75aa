/*
 * Gives light-table texts ids in block 149. getId reads the constant's @CMText number by
 * reflection and puts it in the low 16 bits under the block number, and the static block passes
 * the class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LighttableRes.xml", id = 149)
public enum LighttableResId implements BlockTextId {
    @CMText(id = 1) LtThumbnailLabelProvider_Type, 
    @CMText(id = 2) LtThumbnailLabelProvider_Version, 
    @CMText(id = 3) LighttableView_Name, 
    @CMText(id = 4) CheckinAsset;

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // For CheckinAsset, 149 × 65536 = 9,764,864, and adding 4 gives 9,764,868.
        return 149 << 16 | (lo & 65535);
    }

    static {
        CMResourceMgr.getInstance().init(LighttableResId.class);
    }
}
