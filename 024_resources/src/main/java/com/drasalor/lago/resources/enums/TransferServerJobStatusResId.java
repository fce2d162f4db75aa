/*
 * Supplies resource ids for the display texts of transfer server job states, in block 0x24C. getId
 * takes each constant's @CMText number through reflection on its field and ORs it under the block
 * prefix. The static block registers the class with CMResourceMgr once it initializes.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TransferServerJobStatusRes.xml", id = 0x24c)
public enum TransferServerJobStatusResId implements BlockTextId {
    /**
     * Here each number equals the ordinal plus one, but getId reads the annotation, so
     * INVALID_STATUS maps to 0x024C0001 whatever its ordinal.
     */
    @CMText(id = 1)
    INVALID_STATUS,
    @CMText(id = 2)
    NOT_READY,
    @CMText(id = 3)
    READY,
    @CMText(id = 4)
    IN_WORK,
    @CMText(id = 5)
    FAILED,
    @CMText(id = 6)
    COMPLETED,
    @CMText(id = 7)
    CANCELLING,
    @CMText(id = 8)
    CANCELED,
    @CMText(id = 9)
    NOTIFICATION,
    @CMText(id = 10)
    RESTARTING,
    @CMText(id = 11)
    DELETED,
    @CMText(id = 12)
    DELETION_FAILED;

    static {
        CMResourceMgr.getInstance().init(TransferServerJobStatusResId.class);
    }

    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field declaredField = getClass().getField(this.name());
            final CMText textAnnotation = declaredField.getAnnotation(CMText.class);
            textId = textAnnotation.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // DELETION_FAILED, text 12, gives 0x024C000C.
        return 0x024C0000 | (0xFFFF & textId);
    }
}
