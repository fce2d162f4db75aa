/*
 * Wraps one status row of a workplan together with its job templates, grouped by each template's
 * condition, and the rights derived from that row. Statuses order first by workplan key and then
 * by sort number, which lets the loader sort a plan's statuses in sequence; before and after build
 * on that order. Equality and hashing, by contrast, rest only on the status row.
 */
package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;

import java.util.Collections;
import java.util.List;

/***
 * Represents a friendly representation of a STA. This is the data object returned by the {@link WfWorkplanLoader} and
 * holds the job templates of the status, grouped by condition.
 *
 */
public class WfStatus implements Comparable<WfStatus> {

    private final Rights rights;
    private final StaData staData;
    private final ListMap<JobConditionEnum, WfJobTemplate> jobs;

    /**
     * Rights are built from the row once here; each template is filed under the condition it
     * reports, so templates within one condition keep the order of the input list.
     */
    public WfStatus(final StaData staData, final List<WfJobTemplate> jobs) {
        this.rights = new Rights(staData);
        this.staData = staData;
        this.jobs = new ListMap<>();
        for (WfJobTemplate job : jobs) {
            this.jobs.add(job.getCondition(), job);
        }
    }

    /**
     * Empty status: a fresh data row and no templates.
     */
    public WfStatus() {
        this(new StaData(), Collections.<WfJobTemplate>emptyList());
    }

    public StaKeyObj getKey() {
        return staData.createKeyObj();
    }

    public AbpKeyObj getWorkplanKey() {
        return new AbpKeyObj(staData.getStaabpkeyi());
    }

    public StaData createStaData() {
        return new StaData(staData);
    }

    public String getName() {
        return staData.getStabezc();
    }

    public Rights getRights() {
        return rights;
    }

    public boolean isMilestone() {
        return (staData.getStastakeys() != 0);
    }

    /**
     * Wraps the grouped values in a read-only list.
     */
    public List<WfJobTemplate> getAllJobs() {
        return Collections.unmodifiableList(jobs.values());
    }

    /**
     * Shortcut for the templates filed under the NONE condition.
     */
    public List<WfJobTemplate> getJobs() {
        return this.getJobs(JobConditionEnum.NONE);
    }

    public List<WfJobTemplate> getJobs(JobConditionEnum condition) {
        return jobs.get(condition);
    }

    public short getSortNumber() {
        return staData.getStanums();
    }

    public boolean before(final WfStatus o) {
        return (compareTo(o) < 0);
    }

    public boolean after(final WfStatus o) {
        return (compareTo(o) > 0);
    }

    /**
     * Within one workplan the difference of the short sort numbers decides, e.g. 3 against 7 gives
     * -4, so before returns true; statuses of different workplans order by workplan key instead.
     */
    @Override
    public int compareTo(final WfStatus o) {
        if (staData.getStaabpkeyi() == o.staData.getStaabpkeyi()) {
            return getSortNumber() - o.getSortNumber();
        } else {
            return staData.getStaabpkeyi() - o.staData.getStaabpkeyi();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((staData == null) ? 0 : staData.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final WfStatus other = (WfStatus)obj;
        if (staData == null) {
            if (other.staData != null)
                return false;
        } else if (!staData.equals(other.staData))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[stakey:" + getKey() + ",abpkey:" + getWorkplanKey() + ",name:" + getName() +
                ",stanums:" + getSortNumber() + "]";
    }

}
