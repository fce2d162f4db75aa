package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.Collections;
import java.util.List;

/**
 * Represents a friendly (<em>user-friendly</em>, <em>programmer-friendly</em>) representation of an ABP. This is the
 * data object returned by the {@link WfWorkplanLoader} and holds the statuses (STAs) of the workplan.
 *
 */
public class WfWorkplan {

    private final AbpData abpData;
    private final List<WfStatus> statuses;

    public WfWorkplan(final AbpData abpData, final List<WfStatus> statuses) {
        this.abpData = abpData;
        // A read-only view over the caller's list. The statuses keep the order they were given in;
        // WfWorkplanLoader passes them sorted.
        this.statuses = Collections.unmodifiableList(statuses);
    }

    public AbpKeyObj getKey() {
        return abpData.createKeyObj();
    }

    public String getName() {
        return abpData.getAbpbezc();
    }

    public WfStatus getStatus(final StaKeyObj staKey) {
        final int index = this.indexOf(staKey);
        // An unknown key gives null rather than throwing.
        return (index > -1 ? statuses.get(index) : null);
    }

    public int getProjectTypeKey() {
        return abpData.getAbpktykeyi();
    }

    public boolean contains(final StaKeyObj staKey) {
        return (this.indexOf(staKey) > -1);
    }

    /**
     * A linear scan that returns the first match, or -1 when the key is not found.
     */
    private int indexOf(final StaKeyObj staKey) {
        int index = -1;
        int n = statuses.size();
        for (int i = 0; i < n; i++) {
            if(statuses.get(i).getKey().equals(staKey)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns all statuses of the workplan.
     */
    public List<WfStatus> getStatuses() {
        return statuses;
    }

    /**
     * Returns the first status of the workplan, or <code>null</code> if none exists.
     */
    public WfStatus getFirstStatus() {
        // Relies on list order. When the plan comes from WfWorkplanLoader, this is the status with
        // the lowest sort number.
        return statuses.isEmpty() ? null : statuses.get(0);
    }

    public List<WfStatus> getPredecessors(final StaKeyObj statusKey) {
        final int index = this.indexOf(statusKey);
        // Returns a read-only view of the statuses before the given one, in list order.
        return statuses.subList(0, index);
    }

    public List<WfStatus> getSuccessors(final StaKeyObj statusKey) {
        final int index = this.indexOf(statusKey);
        // Returns a read-only view of the statuses after the given one, in list order.
        return statuses.subList(index + 1, statuses.size());
    }

    /**
     * Return an array containing new {@link StaData} objects of all statuses. This is basically useful for performing
     * database requests.
     *
     * @return An array of new {@link StaData} objects of all statuses: <code>StaData[getStatuses().size()]</code>.
     */
    public StaData[] createStaDataList() {
        // The array length always equals getStatuses().size(). Each element is built from the
        // status at the same index.
        final StaData[] staList = new StaData[statuses.size()];
        for (int i = 0, n = statuses.size(); i < n; i++) {
            staList[i] = statuses.get(i).createStaData();
        }
        return staList;
    }

    public WorkflowObjType getType() {
        return WorkflowObjType.getEnum(abpData.getAbptyps());
    }

    /**
     * Is this a master plan or a template for project plans?
     */
    public boolean isMasterPlan() {
        // Any non-zero abpmfgs counts as a master plan.
        return (abpData.getAbpmfgs() != 0);
    }

    /**
     * Provides a new data object for this workplan, e.g. for submitting it to the database.
     *
     * @return New created {@link AbpData} object for this workplan.
     */
    public AbpData createAbpData() {
        return new AbpData(abpData);
    }

    /**
     * Returns <code>true</code> if the workplan is marked as active.
     */
    public boolean isActive() {
        // Only abpdels equal to 0 counts as active. Any other value is inactive.
        return abpData.getAbpdels() == 0;
    }

}
