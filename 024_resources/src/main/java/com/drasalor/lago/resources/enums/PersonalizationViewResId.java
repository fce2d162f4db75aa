/*
 * Turns each of twelve constants into an int id by reading its @CMText number reflectively and
 * ORing it below the prefix 0x2F40000, and registers the enum with CMResourceMgr during class
 * initialisation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 756 is 0x2F4, which shifted by 16 bits gives 0x2F40000.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PersonalizationViewRes.xml", id = 756)
public enum PersonalizationViewResId implements BlockTextId {

    @CMText(id = 1)
    ApplicationName,
    @CMText(id = 2)
    LogoBig,
    @CMText(id = 3)
    LogoSmall,
    @CMText(id = 4)
    DefaultAvatar,
    @CMText(id = 5)
    DefaultWorkingGroup,
    @CMText(id = 6)
    Favicon,
    /**
     * Title also exists in PageLayoutDlgResId, but the different prefixes keep the two ids apart:
     * 0x2F40007 here versus 0xAE0002 there.
     */
    @CMText(id = 7)
    Title,
    @CMText(id = 8)
    Icon,
    @CMText(id = 9)
    Empty,
    @CMText(id = 10)
    IconUpload,
    @CMText(id = 11)
    IconDelete,
    @CMText(id = 12)
    IconFileWrongFormat;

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
        // IconFileWrongFormat with id 12 (0xC) gives 0x2F4000C.
        return 0x2F40000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PersonalizationViewResId.class);
    }
}
