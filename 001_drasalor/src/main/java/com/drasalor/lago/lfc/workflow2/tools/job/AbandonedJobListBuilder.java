package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.container.AbandonedJobList;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;

import java.util.List;

/**
 * Splits a list of <code>AufKeyObj</code> objects into four categories:
 * <ul>
 * <li>Before the current object status of the referenced workflow object
 * <li>After the current object status of the referenced workflow object
 * <li>Unavailable due to a non-existing status
 * <li>Unavailable due to a different recipe (different then the one applied to
 * the referenced workflow object)
 * </ul>
 */
public class AbandonedJobListBuilder {
	/** context provider. */
	private final ContextProvider ctx;

	/**
	 * Constructs a new <code>AbandonedJobListBuilder</code> instance.
	 * 
	 * @param ctx
	 *            a <code>ContextProvider</code>.
	 */
	public AbandonedJobListBuilder(final ContextProvider ctx) {
		this.ctx = ctx;
	}

	/**
	 * Places the given jobs into the categories that are part of the resulting
	 * <code>AbandonedJobList</code>. Note that jobs without status do not occur
	 * in any of the generated categories.
	 * 
	 * @param keys
	 *            list of job keys that shall be evaluated.
	 * @return an <code>AbandonedJobList</code> containing the categorized job
	 *         list.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public AbandonedJobList build(final List<AufKeyObj> keys)
			throws ComoException {
		final AbandonedJobList result = new AbandonedJobList();
		
		// An empty key list returns an empty result without calling the preparator.
		if (keys.isEmpty()) {
			return result;
		}
		// All jobs are prepared in one call before the loop, and eval then reads each job from the
		// job context.
		ctx.getPreparator().prepareJobs(keys, false);
		
		for(final AufKeyObj key : keys) {
			eval(result, key);
		}
				
		return result;
	}

	/**
	 * Analyzes and possibly categorizes a job.
	 * 
	 * @param list
	 *            categorized job list.
	 * @param key
	 *            job key.
	 * @throws ComoException
	 *             in case of an error.
	 */
	private void eval(final AbandonedJobList list, final AufKeyObj key)
			throws ComoException {
		final WfJob job = ctx.getJobContext().get(key);

		// without status -> irrelevant
		if ((job.getStatusKey().getStakeys() == 0)
				|| (job.getTargetStatusKey().getStakeys() == 0)) {
			// A job missing either its status key or its target status key (value 0) lands in no
			// list.
			return;
		}

		final WobData obj = ctx.getWorkflowObjectContext().get(
				job.getWorkflowObjectKey());

		final WfStatus targetJobStatus = ctx.getWorkplanModel().getStatus(
				job.getTargetStatusKey());
		// An unknown target status and a recipe mismatch both end in the foreign list, so callers
		// cannot tell the two apart.
		if (targetJobStatus == null) {
			// reference to non-existing job status
			list.getForeign().add(key);
			return;
		}
		// The recipe of the target status's workplan must match the one applied to the object.
		if(targetJobStatus.getWorkplanKey().getAbpkeyi() != obj.getWobabpkeyi()) {
			// foreign recipe
			list.getForeign().add(key);
			return;
		}
		
		// The object's current status is looked up through the same workplan model as the job's
		// target status.
		final StaKeyObj staKey = new StaKeyObj(obj.getWobstakeys());
		final WfStatus objStatus = ctx.getWorkplanModel().getStatus(staKey);

		// Only a strictly later target counts as after; a target equal to the object status goes
		// to the before list.
		if (targetJobStatus.after(objStatus)) {
			// job is after current object status
			list.getAfter().add(key);
		} else {
			// job is before or equal to current object status
			list.getBefore().add(key);
		}
	}

}
