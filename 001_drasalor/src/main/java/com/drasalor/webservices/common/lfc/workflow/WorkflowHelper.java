/*
 * Reads and writes workflow records. Reading loads the WobData records for the given keys with
 * loadSorted and has WorkflowPacker resolve work plan, status and time plan names. Writing handles
 * each WorkflowTO on its own: one whose key is 0, or whose record cannot be loaded, starts a new
 * workflow, and any other updates the stored record. The job counts from the returned logs are
 * summed into a localised summary string.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.workflow.resources.WorkflowResources;
import com.drasalor.webservices.common.transfers.objects.workflow.WorkflowTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.List;

/**
 * WorkflowHelper
 */
public class WorkflowHelper {

    private final SQLAccess sqlAccess;

    private final IDataSetLoader loader;

    private final IMasterAccessor masterAccessor;

    /**
     * constructor
     */
    public WorkflowHelper(SQLAccess sqlAccess, IDataSetLoader loader, IMasterAccessor masterAccessor) {
        this.sqlAccess = sqlAccess;
        this.loader = loader;
        this.masterAccessor = masterAccessor;
    }

    /**
     * getWorkflowDatas
     * 
     * @param wobKeys
     * @return
     */
    public List<WorkflowTO> getWorkflowDatas(List<WobKeyObj> wobKeys) throws ComoException {

        List<WorkflowTO> retTos = null;
        WobData[] datas = null;
        WorkflowPacker workflowPacker = null;

        workflowPacker = new WorkflowPacker(this.sqlAccess, this.loader);
        // wobKeys must be non-null; the packed list follows the order of the array loadSorted
        // returns.
        datas = this.loader.loadSorted(wobKeys.toArray(new WobKeyObj[wobKeys.size()]), WobData.class);
        retTos = workflowPacker.fillWorkflowContext(datas);

        return retTos;
    }

    /**
     * updateWorkflowDatas
     * 
     * @param workflowTOs
     * @throws ComoException
     */
    public String updateWorkflowDatas(List<WorkflowTO> workflowTOs) throws ComoException {

        String retStr = "";

        int createdJobsCount = 0;
        int updatedJobsCount = 0;

        WorkflowLog tempLog = null;

        // Each transfer object goes through its own Workflow call; a null log adds nothing to the
        // counts and a null job array counts as zero.
        for (int i = 0; i < workflowTOs.size(); i++) {
            tempLog = updateWorkflowData(workflowTOs.get(i));
            if (tempLog != null) {

                if (tempLog.getAllNewJobs() != null) {
                    createdJobsCount += tempLog.getAllNewJobs().length;
                }

                if (tempLog.getAllUpdatedJobs() != null) {
                    updatedJobsCount += tempLog.getAllUpdatedJobs().length;
                }
            }
        }

        retStr = Utils.getResourceString(WorkflowResources.class, this.masterAccessor.getLocale(),
                "updateWorkflowInfoString");

        // The resource text carries %1 for created and %2 for updated jobs; for example two
        // transfer objects whose logs hold 1 and 2 new jobs and 0 and 3 updated jobs give 3 and 3.
        retStr = retStr.replace("%1", Integer.toString(createdJobsCount));
        retStr = retStr.replace("%2", Integer.toString(updatedJobsCount));

        return retStr;
    }

    /**
     * updateWorkflowData
     * 
     * @param workflowTO
     * @throws ComoException
     */
    private WorkflowLog updateWorkflowData(WorkflowTO workflowTO) throws ComoException {

        WorkflowLog retLog = null;
        IWorkflow workflow = null;
        WobData wobData = null;

        // A new Workflow is built per transfer object with the client and user name from the
        // master accessor.
        workflow = new Workflow(this.sqlAccess, this.masterAccessor.getLFSClient(),
                this.masterAccessor.getUserName());

        // Key 0 marks a transfer object with no stored workflow, so no load is tried.
        if (workflowTO.getKey() != 0) {
            // update existing workflow
            wobData = (WobData) this.loader.load(new WobKeyObj(workflowTO.getKey()));
        }

        // Also reached when a non-zero key finds no stored record; that case starts a new workflow
        // instead of failing.
        if (wobData == null) {
            // init new workflow
            TypedKey key = new TypedKey(workflowTO.getObjectKey(), workflowTO.getObjectVariantKey(), LagoDbObjType
                    .getEnum((short) workflowTO.getObjectType()));
            // Object key, variant and type form the key of the object the workflow is attached to;
            // object type and status key are cast to short, so values outside the short range
            // wrap.
            retLog = workflow.initWorkflow(new DataSetKey[] { key.createKeyObj() }, LagoDbObjType.getEnum((short) workflowTO
                    .getObjectType()), new StaKeyObj((short) workflowTO.getStatusKey()),
                    new ZplKeyObj(workflowTO.getTimeplanKey()), null);
        } else {
            // Only work plan, status and time plan are written to the loaded record; object key,
            // variant and type from the transfer object are not used on update.
            wobData.setWobabpkeyi(workflowTO.getWorkplanKey());
            wobData.setWobstakeys((short) workflowTO.getStatusKey());
            wobData.setWobzplkeyi(workflowTO.getTimeplanKey());
            retLog = workflow.updateWorkflow(new WobData[] { wobData }, null, IncStatusAction.SetSkippedJobsDone,
                    DecStatusAction.RemoveSkippedJobs);
        }

        return retLog;
    }
}
