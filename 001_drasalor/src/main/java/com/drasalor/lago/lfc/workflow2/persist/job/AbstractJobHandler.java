/*
 * Base for the job creators, updaters and erasers: checkJobConsistency first runs the subclass
 * hook, then requires that any template-type job refers to no other job and no workflow object.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

abstract class AbstractJobHandler
{
	protected void checkJobConsistency(AufData job) throws ComoException
	{
		// The hook runs first, so a subclass that rejects templates throws before the template
		// rules below are reached.
		doCheckJobConsistency(job);
		if(job.getAuftyps() == JobTypeEnum.TEMPLATE.value)
		{
			if(job.getAufaufkeyi() != 0)
			{
				throw new ComoException("A job template must not refer another job template: "+job.getAufbezc()+"["+job.getAufkeyi()+"]"+", aufaufkeyi = "+job.getAufaufkeyi(),ErrorType.INCONSISTENT_DATA);
			}
			if(job.getAufwobkeyi() != 0)
			{
				throw new ComoException("A job template must not refer a workflow object: "+job.getAufbezc()+"["+job.getAufkeyi()+"]"+", aufwobkeyi = "+job.getAufwobkeyi(),ErrorType.INCONSISTENT_DATA);
			}
		}
	}
	protected abstract void doCheckJobConsistency(AufData job) throws ComoException;
}
