/*
 * Gives the two download-dialog text constants int resource ids in block 561. Each id is built
 * from the text id in the constant's @CMText annotation, and the enum is passed to CMResourceMgr
 * when the class is initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LFSDownloadRes.xml", id = 561)
public enum LFSDownloadResId implements BlockTextId {
    @CMText(id = 1) LFSDownloadDlg_title, 
    @CMText(id = 2) LFSDownloadDlg_closeButtonText;

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // For the close-button text, 561 << 16 is 36,765,696, and its id 2 makes 36,765,698.
        return 561 << 16 | (lo & 65535);
    }

    static {
        CMResourceMgr.getInstance().init(LFSDownloadResId.class);
    }
}
