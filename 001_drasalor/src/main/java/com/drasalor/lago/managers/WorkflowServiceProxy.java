/*
 * Carries each IWorkflow operation to a Workflow working on a database cursor, for the session
 * whose id is given at construction. Every method opens a cursor from the session's cursor factory
 * and builds a fresh Workflow from that cursor, the client from WorkflowObjectMgr.getLFSClient and
 * the session user's name. It then passes its arguments through unchanged and returns the
 * resulting WorkflowLog. Only the session id is kept between calls; the cursor and the Workflow
 * exist for one call, and try-with-resources closes the cursor whether the call returns or throws.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.session.LagoUserSession;

import java.util.Date;

/**
 * Package-private, so only code in com.drasalor.lago.managers can create it.
 */
class WorkflowServiceProxy implements IWorkflow {
    /**
     * The session is looked up by this id on every call rather than held, so each call sees
     * whatever DataSourceAccessHandler maps to it at that moment.
     */
    private final String sid;

    public WorkflowServiceProxy(String sid) {
        this.sid = sid;
    }

    /**
     * Static, so it depends only on its arguments; the returned Workflow uses sqlAcc, so it must
     * not be used after the caller's try block closes that cursor. The session lookup therefore
     * happens once per operation.
     */
    private static IWorkflow getWorkflow(final String sid, final SQLAccess sqlAcc) throws ComoException {
        final LagoUserSession session = DataSourceAccessHandler.getSession(sid);
        return new Workflow(sqlAcc, WorkflowObjectMgr.getLFSClient(session, sqlAcc), session.getLagoUser().getName());
    }

    @Override
    public WorkflowLog deleteAllJobs(final WobKeyObj[] workflowObjects) throws ComoException {
        // The cursor comes from the session's own cursor factory; if getWorkflow or the delegated
        // call throws, the exception propagates and close() still runs on the cursor already
        // created.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).deleteAllJobs(workflowObjects);
        }
    }

    @Override
    public WorkflowLog deleteJobs(final AufKeyObj[] jobKeys) throws ComoException {
        // Each operation gets its own cursor, so two calls on the same proxy share no database
        // cursor or Workflow instance.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).deleteJobs(jobKeys);
        }
    }

    @Override
    public WorkflowLog deleteWorkflow(final WobKeyObj[] workflowObjects) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).deleteWorkflow(workflowObjects);
        }
    }

    @Override
    public WorkflowLog initWorkflow(final DataSetKey[] objectKeys, final LagoDbObjType objectType, final StaKeyObj statusKey, final ZplKeyObj timplanKey, final Date dueDate) throws ComoException {
        // Arguments, including a null dueDate or timplanKey, reach Workflow unchanged; this class
        // checks none of them.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).initWorkflow(objectKeys, objectType, statusKey, timplanKey, dueDate);
        }
    }

    @Override
    public WorkflowLog initWorkflow(final WobKeyObj[] workflowObjects) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).initWorkflow(workflowObjects);
        }
    }

    @Override
    public WorkflowLog setJobsDone(final AufKeyObj[] jobKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).setJobsDone(jobKeys);
        }
    }

    @Override
    public WorkflowLog setStatus(final WobKeyObj[] workflowObjects, final StaKeyObj statusKey, final IncStatusAction incStatusAction, final DecStatusAction decStatusAction) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            // The increment and decrement actions are passed as given; how they apply is left to
            // Workflow.
            return getWorkflow(sid, sqlAcc).setStatus(workflowObjects, statusKey, incStatusAction, decStatusAction);
        }
    }

    @Override
    public WorkflowLog submitJob(final AufData job, final AfnData[] recipients, final AatData[] attachments) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            // Recipients and attachments travel with the job in one call, on the same cursor.
            return getWorkflow(sid, sqlAcc).submitJob(job, recipients, attachments);
        }
    }

    @Override
    public WorkflowLog submitConditionalJobs(final WobKeyObj[] workflowObjects, final JobConditionEnum condition) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).submitConditionalJobs(workflowObjects, condition);
        }
    }

    @Override
    public WorkflowLog updateJob(final AufData job, final AfnData[] recipients, final AatData[] attachments) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).updateJob(job, recipients, attachments);
        }
    }

    @Override
    public WorkflowLog updateWorkflow(final WobData[] workflowObjects, final Date dueDate, final IncStatusAction incStatusAction, final DecStatusAction decStatusAction) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return getWorkflow(sid, sqlAcc).updateWorkflow(workflowObjects, dueDate, incStatusAction, decStatusAction);
        }
    }

}
