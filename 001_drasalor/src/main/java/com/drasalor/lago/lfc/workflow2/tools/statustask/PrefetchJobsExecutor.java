/*
 * For every changed workflow object that resolves to a document, dispatches a prefetch job for
 * that document and the task's status key, using one dispatcher built on the context cursor when
 * the executor is created.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fileprefetch.PrefetchJobDispatcher;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.List;

public class PrefetchJobsExecutor extends StatusTaskExecutor {
	
	private final PrefetchJobDispatcher jobDispatcher;

	protected PrefetchJobsExecutor(ContextProvider ctx, String username, WorkflowLog log) {
		// No rights flag is passed, so getRight returns null for this executor.
		super(ctx, username, log, null);
		jobDispatcher = new PrefetchJobDispatcher(ctx.getCursor(), username);
	}

	@Override
	protected void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException {
		for(WobKeyObj objectKey: getKeys(changes)) {
			DokKeyObj dokKey = getDocumentKey(objectKey);
			// Objects that are missing or not of document type give null and are skipped.
			if(dokKey != null) {
				jobDispatcher.dispatch(dokKey, statusKey);
			}
		}
	}

}
