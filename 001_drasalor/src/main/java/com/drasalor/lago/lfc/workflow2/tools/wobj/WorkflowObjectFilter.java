package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Helper object to filter a list of workflow objects by their rights flags.
 */
public class WorkflowObjectFilter {

    private final ContextProvider ctx;

    public WorkflowObjectFilter(ContextProvider ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the {@link WfStatus} of a {@link WobKeyObj}.
     */
    private WfStatus getStatus(WobKeyObj key) throws ComoException {
        // The object must already be in the workflow object context. filterByStatusRights prepares
        // it first.
        WobData obj = ctx.getWorkflowObjectContext().get(key);
        if (obj == null)
            throw new ComoException("Workflow object missing.", ErrorType.NO_WOB_FOUND);
        // The status is looked up within the workplan stored on the object, not across the whole
        // model.
        WfWorkplan workplan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(obj.getWobabpkeyi()));
        if (workplan == null)
            throw new ComoException("Working plan missing.", ErrorType.WORKPLAN_NO_STATUSES);
        WfStatus status = workplan.getStatus(new StaKeyObj(obj.getWobstakeys()));
        if (status == null)
            throw new ComoException("Status missing.", ErrorType.WORKPLAN_STATUS_NOT_FOUND);
        return status;
    }

    /**
     * Returns all workflow objects, whose current status provides the given
     * {@link RightsFlagEnum}.
     * 
     * @param keys
     * @param right
     * @return the filtered keys
     */
    public List<WobKeyObj> filterByStatusRight(Collection<WobKeyObj> keys, RightsFlagEnum right) throws ComoException {
        // Wraps the single flag in a set. The object passes if its status has that flag.
        return filterByStatusRights(keys, EnumSet.of(right));
    }

    /**
     * Returns all workflow objects, whose current status provides the given
     * complete {@link RightsFlagEnum} set.
     * 
     * @param keys
     * @param rights
     * @return the filtered keys
     */
    public List<WobKeyObj> filterByStatusRights(Collection<WobKeyObj> keys, EnumSet<RightsFlagEnum> rights)
            throws ComoException {
        // All keys are loaded into the context in one step before the per-key lookups below.
        ctx.getPreparator().prepareWorkflowObjects(keys, true);
        List<WobKeyObj> result = new ArrayList<WobKeyObj>();
        for (WobKeyObj key : keys) {
            // A missing object, workplan or status throws and aborts the whole filter rather than
            // skipping the key.
            WfStatus status = getStatus(key);
            boolean validStatus = true;
            // Every flag must be set. With an empty set, every object that resolves passes.
            for (RightsFlagEnum flag : rights) {
                if (!status.getRights().isRightsFlagSet(flag)) {
                    validStatus = false;
                    break;
                }
            }
            // Output keeps input order.
            if (validStatus)
                result.add(key);
        }
        return result;
    }

}
