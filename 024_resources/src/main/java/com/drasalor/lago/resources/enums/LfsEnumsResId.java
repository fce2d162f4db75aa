/*
 * Gives text ids in block 148 to constants named after LFSErrorEnum and LfsJobStatus values, with
 * the enum name and the value joined by an underscore. getId joins the block number with the
 * @CMText number, which it reads by reflection from the constant's field. The static block passes
 * the class to CMResourceMgr at initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LfsEnumsRes.xml", id = 148)
public enum LfsEnumsResId implements BlockTextId {
    @CMText(id = 1) LFSErrorEnum_ERR_UNKNOWN, 
    @CMText(id = 2) LFSErrorEnum_ERR_NONE, 
    @CMText(id = 3) LFSErrorEnum_ERR_BAD_CMD, 
    @CMText(id = 4) LFSErrorEnum_ERR_BAD_TYPE, 
    @CMText(id = 5) LFSErrorEnum_ERR_BAD_ID, 
    @CMText(id = 6) LFSErrorEnum_ERR_NOT_FOUND, 
    @CMText(id = 7) LFSErrorEnum_ERR_NOT_STORED, 
    @CMText(id = 8) LFSErrorEnum_ERR_NOT_DELETED, 
    @CMText(id = 9) LFSErrorEnum_ERR_INTERNAL, 
    @CMText(id = 10) LFSErrorEnum_ERR_ACC_REFUSED, 
    @CMText(id = 11) LFSErrorEnum_ERR_BAD_INFO, 
    @CMText(id = 12) LFSErrorEnum_ERR_LENGTH_0, 
    @CMText(id = 13) LFSErrorEnum_ERR_FILE_IN_USE, 
    @CMText(id = 14) LFSErrorEnum_ERR_NO_USER_LOCK, 
    @CMText(id = 15) LFSErrorEnum_ERR_FILE_LOCKED, 
    @CMText(id = 16) LFSErrorEnum_ERR_NOT_MASTER, 
    @CMText(id = 17) LfsJobStatus_LFSJOBSTATE_PENDING, 
    @CMText(id = 18) LfsJobStatus_LFSJOBSTATE_OK, 
    @CMText(id = 19) LfsJobStatus_LFSJOBSTATE_ERROR, 
    /**
     * This error-group constant comes after the job-state constants and takes id 20, so the ids of
     * the LFSErrorEnum group are not contiguous.
     */
    @CMText(id = 20) LFSErrorEnum_ERR_FILE_IS_MISSING;

    static {
        CMResourceMgr.getInstance().init(LfsEnumsResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // For that constant, 148 × 65536 = 9,699,328, and adding 20 gives 9,699,348.
        return 148 << 16 | (lo & 65535);
    }
}
