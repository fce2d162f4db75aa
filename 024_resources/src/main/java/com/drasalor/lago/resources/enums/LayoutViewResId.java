/*
 * Gives layout-view tree node texts and job-filter texts int ids in block 595. getId shifts 595
 * into the high 16 bits and ORs in the low 16 bits of the @CMText number it reads from the
 * constant's own field. A static block passes the class to CMResourceMgr when the class is
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LayoutViewRes.xml", id = 595)
public enum LayoutViewResId implements BlockTextId {
    @CMText(id = 1) AllLayoutListNode_text, 
    @CMText(id = 2) CampaingsNode_text, 
    @CMText(id = 3) NoCampaignNode_text, 
    @CMText(id = 4) SearchfoldersNode_text, 
    @CMText(id = 5) SearchNode_text, 
    @CMText(id = 6) LayoutListView_Name, 
    @CMText(id = 7) RecentProjectsNode_text, 
    @CMText(id = 8) JobsNode_text, 
    @CMText(id = 9) MyJobs, 
    @CMText(id = 10) MyOpenJobs, 
    @CMText(id = 11) MyDueJobs, 
    @CMText(id = 12) MyOverdueJobs, 
    @CMText(id = 13) MyWobJobs, 
    @CMText(id = 14) MySubmittedJobs, 
    @CMText(id = 15) AllJobs, 
    @CMText(id = 16) AllOpenJobs, 
    @CMText(id = 17) AllDueJobs, 
    @CMText(id = 18) AllOverdueJobs, 
    @CMText(id = 19) AllOverdueWobJobs, 
    @CMText(id = 20) AllAssignedJobs, 
    @CMText(id = 21) UserDefinedFilter, 
    @CMText(id = 22) MyJobsCurrentJob, 
    @CMText(id = 23) AllJobsCurrentJob, 
    @CMText(id = 24) JobStateInWork, 
    /**
     * Two constants share this line, but each keeps its own annotation, so JobStateNew is id 26.
     */
    @CMText(id = 25) JobStateDone, @CMText(id = 26) JobStateNew;

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // On a lookup failure, lo stays 0 and the id is the bare block value 38,993,920.
            Logger.APPLICATION.log(e);
        }
        // For JobStateNew, 595 × 65536 = 38,993,920, and adding 26 gives 38,993,946.
        return 595 << 16 | (lo & 65535);
    }

    static {
        CMResourceMgr.getInstance().init(LayoutViewResId.class);
    }
}
