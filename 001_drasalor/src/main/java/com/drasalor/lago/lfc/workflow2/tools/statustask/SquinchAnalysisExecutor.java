/*
 * Creates a squinch job for each document found among the changed workflow objects. Job data comes
 * from AutoJobInfo, which is built from the changed keys and the context's global-element setting,
 * and each job is then passed to an AutoJobsCreator made on the context cursor.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;

/**
 * Executor for CMKAT_EXND2_SQUARE_ANALYSIS.
 * Creates squinch jobs for the documents of the changed workflow objects.
 */
public class SquinchAnalysisExecutor extends StatusTaskExecutor {

	private AutoJobsCreator jobAutomat;

	public SquinchAnalysisExecutor(ContextProvider ctx, String username, WorkflowLog log) {
		super(ctx, username, log, RightsFlagEnum.CMKAT_EXND2_SQUARE_ANALYSIS);
		this.jobAutomat = new AutoJobsCreator(ctx.getCursor());
	}

	@Override
	protected void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException {
		// Each entry carries the layout key, document key and folio key needed to create a job.
		List<AutoJobInfo> jobs = AutoJobInfo.getAutoJobInfo(getContext().getCursor(), getKeys(changes),
				getContext().isGlobalElementWorkflow());
		for(AutoJobInfo info: jobs){
			// Entries whose document key is 0 get no job.
			if(info.documentKey.getDokkeyi() == 0) continue;
			// The job is keyed by layout, by the document's variant key wrapped as a KavKeyObj, by
			// folio and by the executing user.
			jobAutomat.newSquinchJob(info.layoutKey, new KavKeyObj(info.documentKey.getDokkavkeyi()),
					info.folioKey, getUsername());
		}
	}

}
