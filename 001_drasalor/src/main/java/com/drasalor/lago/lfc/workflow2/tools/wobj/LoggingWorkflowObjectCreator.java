package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.wobj.WorkflowObjectCreator;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

/**
 * A {@link WorkflowObjectCreator} which defers the newly created workflow
 * objects to a {@link WorkflowLog}.
 */
public class LoggingWorkflowObjectCreator extends WorkflowObjectCreator {

    private final ContextProvider ctx;

    private final WorkflowLog log;

    /**
     * Constructor
     * 
     * @param ctx
     *            a {@link ContextProvider}
     * @param log
     *            a {@link WorkflowLog}
     */
    public LoggingWorkflowObjectCreator(ContextProvider ctx, WorkflowLog log) {
        // The base creator writes through the context cursor, so the row joins the context's
        // database work.
        super(ctx.getCursor());
        this.ctx = ctx;
        this.log = log;
    }

    @Override
    public void create(WobData object) throws ComoException {
        // Persisting comes first. If it throws, nothing is logged and the context is left
        // unchanged.
        super.create(object);
        WobKeyObj key = object.createKeyObj();
        log.addCreated(key);
        // Later lookups by this key get the new object from the context instead of reloading it.
        ctx.getWorkflowObjectContext().put(key, object);
    }

}
