package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.job.WorkflowJobEraser;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.AufKeyObj;

/**
 * Variant of <code>WorkflowJobEraser</code> which is able to get notified of the deleted jobs.
 */
public class LoggingJobEraser extends WorkflowJobEraser {
	/** context provider. */
	private final ContextProvider ctx;
	/** listener for deletion events. */
	private final WorkflowLog log;
	
	/**
	 * Constructs a new <code>LoggingJobEraser</code> instance.
	 * @param ctx context provider.
	 * @param log listener for workflow events.
	 */
	public LoggingJobEraser(final ContextProvider ctx, final WorkflowLog log) {
		super(ctx.getCursor());
		this.ctx = ctx;
		this.log = log;
	}
	
	@Override
	public void delete(final AufKeyObj jobKey) throws ComoException {
		// If the base delete throws, the log and the context stay unchanged.
		super.delete(jobKey);
		log.addDeleted(jobKey);
		// The job is evicted so that the context no longer hands out the deleted job.
		ctx.getJobContext().evict(jobKey);
	}
}
