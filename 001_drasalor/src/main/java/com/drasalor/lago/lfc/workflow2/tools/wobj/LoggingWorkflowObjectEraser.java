/*
 * Deletes a workflow object through the logical eraser base class, then records the key as deleted
 * in the WorkflowLog and evicts it from the context's workflow object context. The base class gets
 * a LoggingJobEraser built from the same context and log, so one log is shared across the objects
 * and jobs this eraser deletes.
 */
package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.wobj.LogicalWorkflowObjectEraser;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobEraser;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.List;

/**
 * A {@link LogicalWorkflowObjectEraser} which defers the deleted workflow
 * objects and jobs to a {@link WorkflowLog}.
 */
public class LoggingWorkflowObjectEraser extends LogicalWorkflowObjectEraser {

    private final WorkflowLog log;

    private final ContextProvider ctx;

    /**
     * 
     * @param ctx
     *            a {@link ContextProvider}
     * @param log
     *            a {@link WorkflowLog}
     */
    public LoggingWorkflowObjectEraser(ContextProvider ctx, WorkflowLog log) {
        // The job eraser gets the same log instance, so jobs removed along with the object go to
        // the same WorkflowLog.
        super(ctx.getCursor(), new LoggingJobEraser(ctx, log));
        this.ctx = ctx;
        this.log = log;
    }

    @Override
    public List<AufKeyObj> delete(WobKeyObj key) throws ComoException {
        List<AufKeyObj> deletedJobs = super.delete(key);
        // Logging and eviction run only after super.delete returns; if it throws, neither the log
        // nor the context is changed.
        log.addDeleted(key);
        ctx.getWorkflowObjectContext().evict(key);
        return deletedJobs;
    }

}
