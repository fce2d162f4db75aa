/*
 * Maps each of sixteen text constants to one packed int: getId reads the constant's own @CMText id
 * by reflection and ORs it under block 0x71, while the static initializer hands the class to the
 * shared CMResourceMgr once, when the enum is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 113 is 0x71, the value getId puts in the high word; keep the two equal when renumbering
 * either.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EnumsRes.xml", id = 113)
public enum EnumsResId implements BlockTextId {
    @CMText(id = 1)
    LFSErrorEnum_ERR_UNKNOWN,
    @CMText(id = 2)
    LFSErrorEnum_ERR_NONE,
    @CMText(id = 3)
    LFSErrorEnum_ERR_BAD_CMD,
    @CMText(id = 4)
    LFSErrorEnum_ERR_BAD_TYPE,
    @CMText(id = 5)
    LFSErrorEnum_ERR_BAD_ID,
    @CMText(id = 6)
    LFSErrorEnum_ERR_NOT_FOUND,
    @CMText(id = 7)
    LFSErrorEnum_ERR_NOT_STORED,
    @CMText(id = 8)
    LFSErrorEnum_ERR_NOT_DELETED,
    @CMText(id = 9)
    LFSErrorEnum_ERR_INTERNAL,
    @CMText(id = 10)
    LFSErrorEnum_ERR_ACC_REFUSED,
    @CMText(id = 11)
    LFSErrorEnum_ERR_BAD_INFO,
    @CMText(id = 12)
    LFSErrorEnum_ERR_LENGTH_0,
    @CMText(id = 13)
    LFSErrorEnum_ERR_FILE_IN_USE,
    @CMText(id = 14)
    LFSErrorEnum_ERR_NO_USER_LOCK,
    @CMText(id = 15)
    LFSErrorEnum_ERR_FILE_LOCKED,
    @CMText(id = 16)
    LFSErrorEnum_ERR_NOT_MASTER;

    static {
        CMResourceMgr.getInstance().init(EnumsResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            // name() is also the name of the constant's public static field, so getField reaches
            // the field carrying this constant's annotation; LFSErrorEnum_ERR_NOT_MASTER reads 16
            // and getId returns 0x710010.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // The exception is only logged and lo stays 0, so the call returns the bare block
            // value 0x710000.
            Logger.APPLICATION.log(e);
        }
        // resource block in the high word, text id in the low word
        return 0x710000 | (lo & 0xFFFF);
    }

}
