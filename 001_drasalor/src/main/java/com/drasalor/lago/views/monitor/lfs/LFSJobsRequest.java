/*
 * Bundles the criteria for one LFS jobs query in an immutable parameter object. The criteria are a
 * servlet key, a search date, a numeric job status, a list of job types, a locale and a map from
 * integer key to servlet transfer object. The fields are final and package-private, so classes in
 * this package can read them directly as well as through the getters.
 */
package com.drasalor.lago.views.monitor.lfs;

import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.webservices.common.transfers.objects.monitor.MonitorLfsServletTO;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LFSJobsRequest {

    final int servletKey;
    final Date searchDate;
    final int jobStatus;
    final List<LFSJobTerminology> jobTypeFilter;
    final Locale locale;
    final Map<Integer, MonitorLfsServletTO> servletMappings;
    
    /**
     * Stores each argument as passed, with no null checks and no copies. Any later change the
     * caller makes to the date, the list or the map shows through this request.
     */
    public LFSJobsRequest(int servletKey, Date searchDate, int jobStatus, List<LFSJobTerminology> jobTypeFilter, Locale locale, Map<Integer, MonitorLfsServletTO> servletMappings) {
        this.servletKey = servletKey;
        this.searchDate = searchDate;
        this.jobStatus = jobStatus;
        this.jobTypeFilter = jobTypeFilter;
        this.locale = locale;
        this.servletMappings = servletMappings;
    }

    public int getServletKey() {
        return servletKey;
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public List<LFSJobTerminology> getJobTypeFilter() {
        return jobTypeFilter;
    }

    public Locale getLocale() {
        return locale;
    }

    public Map<Integer, MonitorLfsServletTO> getServletMappings() {
        return servletMappings;
    }
   
}
