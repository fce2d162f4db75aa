/*
 * Marks one job as done through the workflow layer. It uses a database cursor opened for this call
 * and the current user's getBnunamc() value, and it rethrows workflow failures as NxException.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.netix.component.common.core.NxException;

public class MyJobsHandler
{
	public void setJobToDone(final AufKeyObj jobKey)
	{
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
		{
			Workflow workflow = null;
			WorkflowLog changeLog = null;

			workflow = new Workflow(sqlAccess, LagoGlobalContext.getLFSClient(), LagoGlobalContext.getUser().getBnunamc());
			// setJobsDone takes an array, so the single key is wrapped in a one-element array.
			changeLog = workflow.setJobsDone(new AufKeyObj[]
			{ jobKey });
		}
		catch (ComoException e)
		{
			throw new NxException(e);
		}
	}
}
