package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.wobj.WorkflowObjectUpdater;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

/**
 * A {@link WorkflowObjectUpdater} which defers the updated workflow objects to
 * a {@link WorkflowLog}.
 */
public class LoggingWorkflowObjectUpdater extends WorkflowObjectUpdater {

    private final ContextProvider ctx;

    private final WorkflowLog log;

    /**
     * 
     * @param ctx
     *            a {@link ContextProvider}
     * @param log
     *            a {@link WorkflowLog}
     */
    public LoggingWorkflowObjectUpdater(ContextProvider ctx, WorkflowLog log) {
        super(ctx.getCursor());
        this.ctx = ctx;
        this.log = log;
    }

    @Override
    public void update(WobData object) throws ComoException {
        // The update is persisted first. If it throws, nothing is logged and the cached object is
        // not replaced.
        super.update(object);
        WobKeyObj key = object.createKeyObj();
        log.addModified(key);
        // Replaces the context entry so later reads see the updated values.
        ctx.getWorkflowObjectContext().put(key, object);
    }

}
