/*
 * Holds the text keys of the users and workgroups dialog and packs each into an int under block
 * 265 (0x0109).
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 265, path = "/com/drasalor/lago/resources/xml/UsersDlgRes.xml")
public enum UsersDlgResId implements BlockTextId {
    @CMText(id = 1) StdMsg,
    @CMText(id = 2) DialogTitle,
    @CMText(id = 3) NotAssigned,
    @CMText(id = 4) Assigned,
    @CMText(id = 5) Users,
    @CMText(id = 6) Workgroups,
    /**
     * Number 7 is not used; keys come from the annotation, so the gap leaves
     * Error_LoadingWorkgroups at 0x01090008.
     */
    @CMText(id = 8) Error_LoadingWorkgroups,
    @CMText(id = 9) SearchInfoText,
    @CMText(id = 10) UsersInFields,
    @CMText(id = 11) WorkgroupsInFields,
    @CMText(id = 12) Roles,
    @CMText(id = 13) ErrorCopySettings
    ;


    static {
        CMResourceMgr.getInstance().init(UsersDlgResId.class);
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
        // lo & 0xffff keeps only the low 16 bits, so a text number above 65535 cannot spill into
        // the block half.
        return 0x0109 << 16 | lo & 0xffff;
    }
}
