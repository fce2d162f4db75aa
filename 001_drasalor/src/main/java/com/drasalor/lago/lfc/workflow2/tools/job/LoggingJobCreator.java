package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.persist.job.WorkflowJobCreator;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;

import java.util.List;

/**
 * Variant of <code>WorkflowJobCreator</code> which is able to get notified of the created jobs.
 */
public class LoggingJobCreator extends WorkflowJobCreator {
	/** context provider. */
	private final ContextProvider ctx;
	/** listener for creation events. */
	private final WorkflowLog log;
	
	/**
	 * Constructs a new <code>LoggingJobCreator</code> instance.
	 * @param ctx
	 *            context provider.
	 * @param log listener for workflow events.
	 */
	public LoggingJobCreator(final ContextProvider ctx, final WorkflowLog log) {
		super(ctx.getCursor());
		this.ctx = ctx;
		this.log = log;
	}
	
	@Override
	public void create(final AufData job, final List<AfnData> recipients, final List<AatData> attachments) throws ComoException {
		// The base call comes first, so a failed creation is neither logged nor cached.
		super.create(job, recipients, attachments);
		log.addCreated(job.createKeyObj());
		// The new job is put into the job context, so later lookups see it without reading it back
		// from the database.
		ctx.getJobContext().put(job.createKeyObj(), new WfJob(job, recipients, attachments));
	}
	
	@Override
	public void prepareCreation_dontForgetToCallFinish(final AufData job, final List<AfnData> recipients, final List<AatData> attachments) throws ComoException {
		// Logging and caching happen at preparation time. The job shows as created before the
		// finishing call has run.
		super.prepareCreation_dontForgetToCallFinish(job, recipients, attachments);
		log.addCreated(job.createKeyObj());
		ctx.getJobContext().put(job.createKeyObj(), new WfJob(job, recipients, attachments));
	}
}
