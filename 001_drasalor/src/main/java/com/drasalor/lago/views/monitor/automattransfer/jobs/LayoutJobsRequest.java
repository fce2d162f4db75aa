/*
 * Holds the job type filter list and locale that LayoutJobsDataLoader reads; the list is kept as
 * passed, not copied, and neither value is checked for null.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.List;
import java.util.Locale;

public class LayoutJobsRequest {

	private final List<AutoJobTypeEnum> jobTypeFilterList;
	private final Locale locale;

	public LayoutJobsRequest(List<AutoJobTypeEnum> jobTypeFilterList, Locale locale) {
		this.jobTypeFilterList = jobTypeFilterList;
		this.locale = locale;
	}

	public List<AutoJobTypeEnum> getJobTypeFilterList() {
		return jobTypeFilterList;
	}
	
	public Locale getLocale() { return locale; }
}
