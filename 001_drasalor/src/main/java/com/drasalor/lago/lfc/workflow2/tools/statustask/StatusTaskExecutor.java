/*
 * Base for tasks that run when workflow objects change status. It holds the context, user,
 * workflow log, an optional rights flag and two run-condition flags that callers read through
 * getters. execute filters the changes with isChanged, which subclasses may override, and calls
 * the subclass's doExecute only when at least one change passes. Helpers turn workflow object keys
 * into document or element keys through the workflow object context, and build SQL IN clauses for
 * key lists.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

public abstract class StatusTaskExecutor {

	/**
	 * May be null, as the prefetch and project-lock executors pass no flag.
	 */
	private final RightsFlagEnum right;
	private final boolean executeOnWorkingPlanChange; // all others 'false'
	private final boolean executeOnStatusBackward; // all others 'false'
	private ContextProvider ctx;
	private final String username;
	private final WorkflowLog log;

	/**
	 * Both run-condition flags default to false.
	 */
	protected StatusTaskExecutor(ContextProvider ctx, String username, WorkflowLog log, RightsFlagEnum right) {
		this(ctx, username, log, right, false, false);
	}

	protected StatusTaskExecutor(ContextProvider ctx, String username, WorkflowLog log, RightsFlagEnum right,
			boolean executeOnWorkingPlanChange, boolean executeOnStatusBackward) {
		this.ctx = ctx;
		this.username = username;
		this.right = right;
		this.log = log;
		this.executeOnWorkingPlanChange = executeOnWorkingPlanChange;
		this.executeOnStatusBackward = executeOnStatusBackward;
	}

	public RightsFlagEnum getRight() {
		return right;
	}

	public boolean isExecuteOnWorkingPlanChange() {
		return executeOnWorkingPlanChange;
	}

	public boolean isExecuteOnStatusBackward() {
		return executeOnStatusBackward;
	}
	
	protected ContextProvider getContext(){
		return ctx;
	}

	protected String getUsername() {
		return username;
	}

	protected WorkflowLog getLog() {
		return log;
	}

	/**
	 * Describes WobKeyObj so that SqlTools can split key lists into IN clauses.
	 */
	private static final SqlTools.IDataDescriptor WOB_DESC = new SqlTools.DataSetKeyDescriptor(WobKeyObj.class);

	protected static String[] getInClauses(List<WobKeyObj> objects) {
		return SqlTools.getInClauses(objects, WOB_DESC);
	}

	protected static List<WobKeyObj> getKeys(List<StatusChangeInfo> changes) {
		// Keeps the order of the changes; Stream.toList returns an unmodifiable list.
		return changes.stream().map(StatusChangeInfo::getKey).toList();
	}

	/**
	 * Applies the same filter as execute without running the task, so callers can see which
	 * changes would be handled.
	 */
	public List<StatusChangeInfo> getChanged(List<StatusChangeInfo> statusChanges) {
		List<StatusChangeInfo> changed = new ArrayList<StatusChangeInfo>();
		for (StatusChangeInfo info : statusChanges) {
			if (isChanged(info)) {
				changed.add(info);
			}
		}
		return changed;
	}

	/**
	 * Changes that fail isChanged are dropped while order is kept; an empty result means doExecute
	 * is not called.
	 */
	public void execute(StaKeyObj statusKey, List<StatusChangeInfo> statusChanges) throws ComoException {
		List<StatusChangeInfo> changed = new ArrayList<StatusChangeInfo>();
		for (StatusChangeInfo info : statusChanges) {
			if (isChanged(info)) {
				changed.add(info);
			}
		}
		if (!changed.isEmpty()) {
			doExecute(statusKey, changed);
		}
	}

	/**
	 * Returns null for a missing object or one not of document type; otherwise the key pairs the
	 * object key with the variant key.
	 */
	protected DokKeyObj getDocumentKey(WobKeyObj key) throws ComoException {
		WobData obj = getContext().getWorkflowObjectContext().get(key);
		if (obj != null && obj.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value) {
			return new DokKeyObj(obj.getWobobjkeyi(), obj.getWobvarkeyi());
		}
		return null;
	}

	/**
	 * Same lookup as getDocumentKey, but for objects of element type, returning a ProKeyObj.
	 */
	protected ProKeyObj getElementKey(WobKeyObj key) throws ComoException {
		WobData obj = getContext().getWorkflowObjectContext().get(key);
		if(obj != null && obj.getWobtyps() == LagoDbObjType.DBOBJTYPE_PRO.value) {
			return new ProKeyObj(obj.getWobobjkeyi(), obj.getWobvarkeyi());
		}
		return null;
	}

	/**
	 * By default a change passes only when its status changed.
	 */
	protected boolean isChanged(StatusChangeInfo info) {
		return info.isStatusChanged();
	}

	protected abstract void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException;

}
