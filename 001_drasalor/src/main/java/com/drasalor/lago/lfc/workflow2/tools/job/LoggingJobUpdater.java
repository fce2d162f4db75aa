package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.job.WorkflowJobUpdater;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.AufData;

/**
 * Variant of <code>WorkflowJobUpdater</code> which is able to get notified of the updated jobs.
 */
public class LoggingJobUpdater extends WorkflowJobUpdater {
	/** reference to context provider. */
	private final ContextProvider ctx;
	/** listener for modification events. */
	private final WorkflowLog log;
	
	/**
	 * Constructs a new <code>LoggingJobUpdater</code> instance.
	 * @param ctx
	 *            context provider.
	 * @param log listener for workflow events.
	 */
	public LoggingJobUpdater(final ContextProvider ctx, final WorkflowLog log) {
		super(ctx.getCursor());
		this.ctx = ctx;
		this.log = log;
	}
	
	@Override
	public void update(final AufData job) throws ComoException {
		// The base update comes first, so a failed update is neither logged nor evicted.
		super.update(job);
		log.addModified(job.createKeyObj());
		// The cached job is dropped rather than replaced with the given data.
		ctx.getJobContext().evict(job.createKeyObj());
	}
}
