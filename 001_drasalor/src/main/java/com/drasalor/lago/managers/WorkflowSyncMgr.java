/*
 * Performs each IWorkflow operation through a workflow REST resource client and then broadcasts
 * what changed. Every call fetches a client from the stateful web service client factory of the
 * session found by sid, forwards its arguments, and passes the returned WorkflowLog to handleLog.
 * handleLog turns each non-empty change list in the log into one message and sends it through
 * ManagerCache, wrapped in a SidMsg carrying this sid, then returns the log unchanged. The three
 * typed init methods only fix the object type before calling the generic initWorkflow.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.messages.DocCreatedMsg;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.JobDeletedMsg;
import com.drasalor.lago.messages.JobUpdatedMsg;
import com.drasalor.lago.messages.ScheduleUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.WorkflowObjectCreatedMsg;
import com.drasalor.lago.messages.WorkflowObjectDeletedMsg;
import com.drasalor.lago.messages.WorkflowObjectUpdatedMsg;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;

import java.util.Date;

public class WorkflowSyncMgr implements IWorkflow {

    /**
     * User name handed to the REST client factory on every call; it comes from the constructor,
     * not from the session.
     */
    private final String userName;
    private final String sid;

    public WorkflowSyncMgr(String userName, String sid) {
        this.userName = userName;
        this.sid = sid;
    }

    /**
     * Wraps the message with this instance's sid so ManagerCache can route it; a message whose
     * getAll() returns an empty array is dropped, a second guard after the null and length checks
     * in handleLog.
     */
    private void send(DataSetMsg<?> msg) {
        if (msg.getAll().length > 0) {
            ManagerCache.getInstance().send(new SidMsg(sid, msg));
        }
    }

    /**
     * Reads each change list once, in a fixed order: jobs deleted then updated, workflow objects
     * deleted, new, then updated, schedules updated, documents created then deleted; messages go
     * out in that order. For example, a log holding two deleted job keys and nothing else sends a
     * single JobDeletedMsg with those two keys.
     */
    private WorkflowLog handleLog(WorkflowLog log) {
        AufKeyObj[] aufkeys = log.getAllDeletedJobs();
        // A null or empty list sends nothing, so a getter returning null is treated the same as
        // one returning an empty array.
        if ((null != aufkeys) && (0 < aufkeys.length)) {
            send(new JobDeletedMsg(aufkeys));
        }
        aufkeys = log.getAllUpdatedJobs();
        if ((null != aufkeys) && (0 < aufkeys.length)) {
            send(new JobUpdatedMsg(aufkeys));
        }

        WobKeyObj[] wobkeys = log.getAllDeletedWorkflowObjects();
        if ((null != wobkeys) && (0 < wobkeys.length)) {
            send(new WorkflowObjectDeletedMsg(wobkeys));
        }
        wobkeys = log.getAllNewWorkflowObjects();
        if ((null != wobkeys) && (0 < wobkeys.length)) {
            send(new WorkflowObjectCreatedMsg(wobkeys));
        }
        wobkeys = log.getAllUpdatedWorkflowObjects();
        if ((null != wobkeys) && (0 < wobkeys.length)) {
            send(new WorkflowObjectUpdatedMsg(wobkeys));
        }

        WfsKeyObj[] wfskeys = log.getAllUpdatedSchedules();
        if ((null != wfskeys) && (0 < wfskeys.length)) {
            send(new ScheduleUpdatedMsg(wfskeys));
        }

        DokKeyObj[] dokkeys = log.getAllCreatedDocuments();
        if ((null != dokkeys) && (0 < dokkeys.length)) {
            send(new DocCreatedMsg(dokkeys));
        }
        dokkeys = log.getAllDeletedDocuments();
        if ((null != dokkeys) && (0 < dokkeys.length)) {
            send(new DocDeletedMsg(dokkeys));
        }
        // The log is returned as received, so callers get the remote result whether or not any
        // message went out.
        return log;
    }

    /**
     * A new client is made on every call from the factory on the session found for sid; nothing is
     * cached in this object.
     */
    private IWorkflow getClient() {
        LagoUserSession session = DataSourceAccessHandler.getSession(sid);
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
        return factory.newWorkflowRestResourceClient(userName);
    }

    /**
     * Fixes the object type to DBOBJTYPE_DOK and goes through the generic initWorkflow, so the
     * result passes through handleLog like any other call.
     */
    public WorkflowLog initDocumentWorkflow(DokKeyObj[] documentKeys, StaKeyObj status, ZplKeyObj timeplan, Date dueDate) throws ComoException {
        return initWorkflow(documentKeys, LagoDbObjType.DBOBJTYPE_DOK, status, timeplan, dueDate);
    }

    /**
     * Same as the document variant, but with DBOBJTYPE_PRO.
     */
    public WorkflowLog initElementWorkflow(ProKeyObj[] elementKeys, StaKeyObj status, ZplKeyObj timeplan, Date dueDate) throws ComoException {
        return initWorkflow(elementKeys, LagoDbObjType.DBOBJTYPE_PRO, status, timeplan, dueDate);
    }

    /**
     * Same again with DBOBJTYPE_BLD; the key array is passed as a DataSetKey array without
     * conversion.
     */
    public WorkflowLog initImageWorkflow(BldKeyObj[] imageKeys, StaKeyObj status, ZplKeyObj timeplan, Date dueDate) throws ComoException {
        return initWorkflow(imageKeys, LagoDbObjType.DBOBJTYPE_BLD, status, timeplan, dueDate);
    }

    @Override
    public WorkflowLog initWorkflow(DataSetKey[] objectKeys, LagoDbObjType objectType, StaKeyObj statusKey, ZplKeyObj timplanKey, Date dueDate) throws ComoException {
        // Messages are sent only after the remote call returns; if it throws a ComoException,
        // handleLog is never reached and nothing is broadcast.
        return handleLog(getClient().initWorkflow(objectKeys, objectType, statusKey, timplanKey, dueDate));
    }

    @Override
    public WorkflowLog initWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
        return handleLog(getClient().initWorkflow(workflowObjects));
    }

    @Override
    public WorkflowLog deleteAllJobs(WobKeyObj[] workflowObjects) throws ComoException {
        return handleLog(getClient().deleteAllJobs(workflowObjects));
    }

    @Override
    public WorkflowLog deleteJobs(AufKeyObj[] jobKeys) throws ComoException {
        return handleLog(getClient().deleteJobs(jobKeys));
    }

    @Override
    public WorkflowLog setJobsDone(AufKeyObj[] jobKeys) throws ComoException {
        return handleLog(getClient().setJobsDone(jobKeys));
    }

    @Override
    public WorkflowLog updateWorkflow(WobData[] workflowObjects, Date dueDate, IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException {
        return handleLog(getClient().updateWorkflow(workflowObjects, dueDate, incStatusAction, decStatusAction));
    }

    @Override
    public WorkflowLog deleteWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
        return handleLog(getClient().deleteWorkflow(workflowObjects));
    }

    @Override
    public WorkflowLog submitJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException {
        // A submitted job is announced only if the returned log lists it among updated or deleted
        // jobs, since those are the only job lists handleLog reads.
        return handleLog(getClient().submitJob(job, recipients, attachments));
    }

    @Override
    public WorkflowLog submitConditionalJobs(WobKeyObj[] workflowObjects, JobConditionEnum condition) throws ComoException {
        return handleLog(getClient().submitConditionalJobs(workflowObjects, condition));
    }

    @Override
    public WorkflowLog updateJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException {
        return handleLog(getClient().updateJob(job, recipients, attachments));
    }

    @Override
    public WorkflowLog setStatus(WobKeyObj[] workflowObjects, StaKeyObj statusKey, IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException {
        return handleLog(getClient().setStatus(workflowObjects, statusKey, incStatusAction, decStatusAction));
    }

}
