package com.drasalor.lago.lfc.workflow2.tools.template;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper class for extracting the {@link WfJobTemplate}s of {@link StaKeyObj}s
 * 
 */
public class JobTemplateBuilder {

    /**
     * Shared workplan model; all lookups below go through it and none is cached here.
     */
    private final WfWorkplanModel wfModel;

    public JobTemplateBuilder(WfWorkplanModel workplans) {
        this.wfModel = workplans;
    }

    /**
     * Returns all {@link WfJobTemplate}s which must start in the first phase of
     * the given status
     */
    public ListMap<StaKeyObj, WfJobTemplate> getJobTemplates(Collection<StaKeyObj> statusKeys, JobConditionEnum condition) {
        ListMap<StaKeyObj, WfJobTemplate> result = new ListMap<StaKeyObj, WfJobTemplate>();
        // Result keys follow the given collection. A status may collect jobs from its own list and
        // from its successors.
        for (StaKeyObj staKey : statusKeys) {
            WfWorkplan workplan = wfModel.getWorkplan(staKey);
            WfStatus status = workplan.getStatus(staKey);
            // Own jobs are filed under the key returned by the status itself, not under the
            // requested key.
            for (WfJobTemplate job : status.getJobs(condition)) {
                // add all regular jobs
                result.add(status.getKey(), job);
            }
            // add all jobs of the successors which submit on master creation
            for (WfStatus next : workplan.getSuccessors(staKey)) {
                // Only successor jobs flagged to submit on master creation are taken. They are
                // filed under the requested status, since they start together with it.
                for (WfJobTemplate job : next.getJobs(condition)) {
                    if (job.isSubmitOnMasterCreation()) {
                        result.add(staKey, job);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns all {@link AufKeyObj}s which are starting inside the given work
     * plan.
     */
    public List<AufKeyObj> getJobTemplates(AbpKeyObj planKey) {
        // Order follows the statuses of the workplan, then their jobs. Only jobs with no condition
        // are collected.
        List<AufKeyObj> result = new ArrayList<AufKeyObj>();
        WfWorkplan workplan = wfModel.getWorkplan(planKey);
        for (WfStatus status : workplan.getStatuses()) {
            for (WfJobTemplate job : status.getJobs(JobConditionEnum.NONE)) {
                result.add(job.getKey());
            }
        }
        return result;
    }

    /**
     * Returns all {@link AufKeyObj}s which are starting inside the given
     * statuses.
     */
    public List<AufKeyObj> getJobTemplates(List<StaKeyObj> statuses) {
        List<AufKeyObj> result = new ArrayList<AufKeyObj>();
        for (StaKeyObj statusKey : statuses) {
            // The status is read straight from the model, without resolving its workplan first.
            WfStatus status = wfModel.getStatus(statusKey);
            for (WfJobTemplate job : status.getJobs(JobConditionEnum.NONE)) {
                result.add(job.getKey());
            }
        }
        return result;
    }

}
