package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.workplan.WorkflowRules;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for setting the status, i.e. work plan, of workflow objects.
 */
public class WorkflowObjectStatusSetter {

    private final ContextProvider ctx;

    public WorkflowObjectStatusSetter(ContextProvider ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the {@link AbpKeyObj} of the workplan which is associated to the
     * given status.
     */
    private AbpKeyObj getWorkplan(StaKeyObj statusKey) throws ComoException {
        // The workplan is derived from the target status, so every object is moved into that same
        // workplan.
        WfWorkplan workplan = ctx.getWorkplanModel().getWorkplan(statusKey);
        if (workplan == null)
            throw new ComoException("Workplan missing.", ErrorType.WORKPLAN_NO_STATUSES);
        return workplan.getKey();
    }

    /**
     * Sets the given status for all workflow objects.
     * 
     * @param workflowObjectKeys
     *            keys of workflow object, which must exist
     * @param status
     *            the status for all workflow objects
     * @return a list of changed workflow objects
     * @throws ComoException
     */
    public List<WobData> setStatus(List<WobKeyObj> workflowObjectKeys, StaKeyObj status) throws ComoException {
        // Objects are loaded into the context first, since they are read from it below.
        ctx.getPreparator().prepareWorkflowObjects(workflowObjectKeys, true);
        // check automatic advance
        WorkflowRules workflowRules = new WorkflowRules(ctx);
        // Throws before any object is touched if the status has no workplan.
        AbpKeyObj workplan = getWorkplan(status);
        List<WobData> objects = new ArrayList<WobData>();
        for (WobKeyObj key : workflowObjectKeys) {
            WobData obj = ctx.getWorkflowObjectContext().get(key);
            // Only objects changed by this first assignment are added to the result. Objects
            // already in the target status and workplan are left out.
            if (setStatus(obj, workplan, status)) {
                objects.add(obj);
            }
            // set advanced status
            if (workflowRules.mustAutomaticallyAdvance(obj, status)) {
                StaKeyObj definitiveStatus = workflowRules.getIncrementedStatus(new WobKeyObj(obj.getWobkeyi()));
                setStatus(obj, workplan, definitiveStatus);
            }
        }
        return objects;
    }

    /**
     * Sets the given status for a workflow object.
     * 
     * @param workflowObject
     *            a workflow object
     * @return true, if the status has been changed on the given object
     */
    public static boolean setStatus(WobData workflowObject, AbpKeyObj workplan, StaKeyObj status) {
        boolean changed = false;
        // A null workplan or status leaves that field as it is. Fields are written only when they
        // differ. For example, an object already at workplan 3 and status 7 set to 3 and 7 returns
        // false.
        if (workplan != null && workflowObject.getWobabpkeyi() != workplan.getAbpkeyi()) {
            workflowObject.setWobabpkeyi(workplan.getAbpkeyi());
            changed = true;
        }
        if (status != null && workflowObject.getWobstakeys() != status.getStakeys()) {
            workflowObject.setWobstakeys(status.getStakeys());
            changed = true;
        }
        return changed;
    }

}
