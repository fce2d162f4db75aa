/*
 * Holds a single constant whose getId yields 0xDA0001 by combining its @CMText number with the
 * prefix 0xDA, and the class registers with CMResourceMgr on initialisation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 218 is 0xDA.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PasswordPolicyToolsRes.xml", id = 218)
public enum PasswordPolicyToolsResId implements BlockTextId {

    @CMText(id = 1)
    PasswordPolicyViolation;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // Without a readable annotation field, the result falls back to 0xDA0000.
        return 0xDA0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PasswordPolicyToolsResId.class);
    }
}
