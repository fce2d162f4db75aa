package com.drasalor.lago.lfc.workflow2.tools.workplan;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Arrays;
import java.util.List;

/**
 * Evaluates rules regarding workflow status of objects, independent of the open and closed status of their jobs.
 *
 */
public class WorkflowRules {
	
	private final ContextProvider ctx;
	private final CorrDocumentLoader corrDocumentLoader;
	
	public WorkflowRules(ContextProvider ctx) {
		this.ctx = ctx;
		this.corrDocumentLoader = new CorrDocumentLoader(ctx.getCursor());
	}

	/**
	 * Evaluates whether any of the statuses in an object's working plan have the CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS rights flag set.
	 * @param key
	 * @return
	 * @throws ComoException
	 */
	public boolean hasSyncStatus(WobKeyObj key) throws ComoException {
		return hasSyncStatus(ctx, key);
	}
	
	/**
	 * Evaluates whether any of the statuses in an object's working plan have the CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS rights flag set.
	 * @param key
	 * @return
	 * @throws ComoException
	 */
	public static boolean hasSyncStatus(ContextProvider ctx, WobKeyObj key) throws ComoException {
		WobData object = ctx.getWorkflowObjectContext().get(key);
		if (object != null && object.getWobabpkeyi() != 0) {
			WfWorkplan workplan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(object.getWobabpkeyi()));
			if (workplan != null) {
				for(WfStatus status : workplan.getStatuses()) {
					if(status.getRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Evaluates whether the two workflow objects share some status or status group whose rights flags include CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS.
	 * @param fromKey
	 * @param toKey
	 * @return
	 * @throws ComoException
	 */
	public boolean containsSyncStatus(WobKeyObj fromKey, WobKeyObj toKey) throws ComoException {
		WobData from = ctx.getWorkflowObjectContext().get(fromKey);
		WobData to = ctx.getWorkflowObjectContext().get(toKey);
		// Objects on different working plans, or on none (key 0), share no status.
		if (from.getWobabpkeyi() != to.getWobabpkeyi()) {
			return false;
		}
		if (from.getWobabpkeyi() == 0) {
			return false;
		}
		
		WfWorkplan workplan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(from.getWobabpkeyi()));
		WfStatus first = workplan.getStatus(new StaKeyObj(from.getWobstakeys()));
		
		if (first.getRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS)){
			return true;
		}
		
		// Successors are walked from the status after from's up to and including to's status. If
		// to's status is never met, all successors are checked.
		for (WfStatus next : workplan.getSuccessors(first.getKey())) {
			if(next.getRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS)) {
				return true;
			}
			if (next.getKey().getStakeys() == to.getWobstakeys()) {
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks whether this object is allowed to progress to the next stage or status group in its working plan, 
	 * or whether an advance of status must be blocked to allow other variants of the object to catch up with it.
	 * 
	 * @param key
	 * @return Whether the workflow object may be advance to the next status or status group.
	 * @throws ComoException
	 */
	public boolean mayIncreaseStatus(WobKeyObj key) throws ComoException {
		// Objects without any synchronized status never wait for variants.
		if (!hasSyncStatus(key)) {
			return true;
		}
		List<WobKeyObj> varKeys = ctx.getWorkflowObjectContext().getVariants(Arrays.asList(key)).get(key);
		
		for (WobKeyObj varKey : varKeys) {
			// if another variant is at an earlier status and a synchronized status lies between the two,
			//  this workflow object must wait for the variant, thus return false.
			if (!varKey.equals(key)) {
				// An object waits only for a variant that is earlier and has a synchronized status
				// in between. The object's own key is skipped if it is listed among its variants.
				if (isStatusPredecessor(varKey, key) && containsSyncStatus(varKey, key)) {
					return false;
				} 
			}
		}
		return true;
	}
	
	/**
	 * Evaluates whether two workplan objects are on the same workplan, and if so, whether the first object is at an earlier stage in the execution of the workplan than the second object.
	 * @param earlier
	 * @param later
	 * @return
	 * @throws ComoException
	 */
	public boolean isStatusPredecessor(WobKeyObj earlier, WobKeyObj later) throws ComoException {
		WobData earlierObj = ctx.getWorkflowObjectContext().getSingle(earlier);
		WobData laterObj = ctx.getWorkflowObjectContext().getSingle(later);
		
		if (earlierObj.getWobabpkeyi() != laterObj.getWobabpkeyi()) {
			return false;
		}
		if (earlierObj.getWobabpkeyi() == 0) {
			return false;
		}
		WfWorkplan earlierPlan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(earlierObj.getWobabpkeyi()));
		WfStatus earlierStatus = earlierPlan.getStatus(new StaKeyObj(earlierObj.getWobstakeys()));
		WfWorkplan laterPlan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(laterObj.getWobabpkeyi()));
		WfStatus laterStatus = laterPlan.getStatus(new StaKeyObj(laterObj.getWobstakeys()));
		// Equal sort numbers do not count as earlier, so variants on the same status never block
		// each other.
		return laterStatus.getSortNumber() > earlierStatus.getSortNumber();
	}
	
	/**
	 * Returns the status key of the next status in this object's working plan, skipping statuses flagged for automatic advance when all corrections are closed.
	 * If there are no more statuses, if the object already has the last status, or if the object is not on a working plan, returns null.
	 * @return
	 */
	public StaKeyObj getIncrementedStatus(WobKeyObj key) throws ComoException {
		WobData object = ctx.getWorkflowObjectContext().get(key);
		// The object's status key is overwritten while automatic-advance statuses are followed,
		// because getIncrementedStatus(WobData) reads it from the object. It is set back before
		// returning.
		short currentStaKey = object.getWobstakeys();
		StaKeyObj nextStatusKey = getIncrementedStatus(object);
		
		if (allCorrectionsAreClosed(object)) {
			boolean keepMovingForward = true;
			// Example: if the statuses after A are B, C and D, and only B and C carry
			// CMKAT_EXND3_AUTOMATIC_ADVANCE, the result for A is D. If a flagged status has
			// nothing after it, null is returned.
			while (keepMovingForward) {
				keepMovingForward = false;
				if (nextStatusKey != null) {
					WfStatus nextStatus = ctx.getWorkplanModel().getStatus(nextStatusKey);
					if (nextStatus.getRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_AUTOMATIC_ADVANCE)) {
						object.setWobstakeys(nextStatusKey.getStakeys());				
						nextStatusKey = getIncrementedStatus(object);
						keepMovingForward = true;
					}
				}
			}
		}
		object.setWobstakeys(currentStaKey);
		return nextStatusKey;
	}
	
	/** Checks whether all corrections in a workflow object are closed. */
	private boolean allCorrectionsAreClosed(WobData wob) throws ComoException {
		// Without a document, or without exactly one matching record, all corrections count as
		// closed.
		DvaData dvaFromWob = getDvaDataFromWob(wob);
		if (dvaFromWob == null) {
			return true;
		}
		KorData[] allCorrections = corrDocumentLoader.getCorrections(new DvaKeyObj(dvaFromWob.getDvakeyi()), new KavKeyObj(dvaFromWob.getDvakavkeyi()), null, (short) 0);
		//noneMatch returns true if no correction still has status 0 (open).
		return Arrays.stream(allCorrections).noneMatch((korData) -> {
			if (korData.getKorflfs() == 0) {
				return true;
			} else {
				return false;
			}
		});
	}
	
	private DvaData getDvaDataFromWob(WobData wob) throws ComoException {
		DokData dokDataFilter = new DokData();
		dokDataFilter.setDokkeyi(wob.getWobobjkeyi());
		List<DokData> dokData = DataSetUtils.select(DokData.class).bind(dokDataFilter).execute(ctx.getCursor());
		if (dokData.isEmpty()) {
			return null;
		}
		DvaData dvaDataFilter = new DvaData();
		// Only the first matching document is used.
		dvaDataFilter.setDvakeyi(dokData.get(0).getDokdvakeyi());
		List<DvaData> dvaData = DataSetUtils.select(DvaData.class).bind(dvaDataFilter).execute(ctx.getCursor());
		if (dvaData.size() != 1) {
			return null;
		}
		return dvaData.get(0);
	}
	
	/**
	 * Returns the status key of the next status in the provided WobData object's working plan. If there are no more statuses, if the object already has the last status,
	 * if the object is not on a working plan, or if it may not yet advance, returns null.
	 * @return
	 */
	public StaKeyObj getIncrementedStatus(WobData wobData) throws ComoException {
		WobKeyObj key = new WobKeyObj(wobData.getWobkeyi());
		// Variant blocking is checked first, so a blocked object gets null even when a next status
		// exists.
		if (!mayIncreaseStatus(key)) {
			return null;
		}
		if (wobData.getWobabpkeyi() == 0) {
			return null;
		}
		WfWorkplan workplan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(wobData.getWobabpkeyi()));
		List<WfStatus> successors = workplan.getSuccessors(new StaKeyObj(wobData.getWobstakeys()));
		if (successors.size() > 0) {
			// Leading milestones are skipped. The loop stops at the first non-milestone or at the
			// last successor.
			WfStatus next = successors.get(0);
			// skip milestones
			for (int i = 1; i < successors.size() && next.isMilestone(); next = successors.get(i), i++){
			}
			
			// No next status if every successor is a milestone, or if the status found equals the
			// current one.
			if (!next.isMilestone() &&  wobData.getWobstakeys() != next.getKey().getStakeys()) {
				return next.getKey();
			}
		}
		return null;
	}
	
	public boolean mustAutomaticallyAdvance(WobData wobData, StaKeyObj statusKey) throws ComoException {
		WfStatus status = ctx.getWorkplanModel().getStatus(statusKey);
		// Advancing requires both the flag on the given status and all corrections closed.
		if (status.getRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_AUTOMATIC_ADVANCE) && allCorrectionsAreClosed(wobData)) {
			return true;
		}
		return false;
	}
}
