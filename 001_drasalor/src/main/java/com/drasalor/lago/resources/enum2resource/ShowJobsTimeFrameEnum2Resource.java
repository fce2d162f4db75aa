/*
 * Converts a ShowJobsTimeFrameEnum filter value to a localized label from TransferJobsViewResId.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;

import java.util.Locale;

public class ShowJobsTimeFrameEnum2Resource {
    private ShowJobsTimeFrameEnum2Resource() {
    }

    /**
     * The ResourceMgr is fetched before the switch, so a null timeFrame throws
     * NullPointerException only after that lookup.
     */
    public static String getText(ShowJobsTimeFrameEnum timeFrame, Locale locale) {
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        switch (timeFrame) {
        case LAST_24_HRS:
            return resourceMgr.getText(TransferJobsViewResId.ShowJobs_Last24Hrs);
        case LAST_MONTH:
            return resourceMgr.getText(TransferJobsViewResId.ShowJobs_LastMonth);
        case LAST_WEEK:
            return resourceMgr.getText(TransferJobsViewResId.ShowJobs_LastWeek);
        case SHOW_THEM_ALL:
            return resourceMgr.getText(TransferJobsViewResId.ShowJobs_All);
        }

        // An unmatched time frame returns the CMResourceFormat missing-value placeholder built
        // from the constant name, not an empty string.
        return CMResourceFormat.getMissingValue(timeFrame.name());
    }
}
