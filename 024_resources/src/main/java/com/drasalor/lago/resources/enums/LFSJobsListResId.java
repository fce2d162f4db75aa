/*
 * Gives job-list column texts int resource ids in block 333. Each id is built from the block
 * number and the text id in the constant's @CMText annotation, and the class is passed to
 * CMResourceMgr when it is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LFSJobsListRes.xml", id = 333)
public enum LFSJobsListResId implements BlockTextId {
    @CMText(id = 1) COLUMN_servletName, @CMText(id = 2) COLUMN_dueDate, @CMText(id = 3) COLUMN_jobId, @CMText(id = 4) COLUMN_repetionInterval, @CMText(id = 5) COLUMN_info, @CMText(id = 6) COLUMN_executionDate, @CMText(id = 7) COLUMN_errorText, @CMText(id = 8) COLUMN_userName, 
    /**
     * Text ids jump from 9 to 20, so they cannot be derived from ordinal(); getId reads them from
     * the annotation instead.
     */
    @CMText(id = 9) COLUMN_jobStatus, @CMText(id = 20) COLUMN_jobType, @CMText(id = 21) COLUMN_startDate;

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // For COLUMN_startDate, 333 × 65536 = 21,823,488, and adding 21 gives 21,823,509.
        return 333 << 16 | (lo & 65535);
    }

    static {
        CMResourceMgr.getInstance().init(LFSJobsListResId.class);
    }
}
