/*
 * Forwards one session's workflow operations to a remote workflow REST client and broadcasts what
 * changed. Each public operation gets a client through getClient and passes its arguments on
 * unchanged. It then hands the returned WorkflowLog to handleLog. handleLog turns each non-empty
 * change list of the log into a message on the shared ManagerCache, wrapped in a SidMsg that
 * carries this manager's session id. The log is returned to the caller as the remote call produced
 * it, while listeners learn which jobs, workflow objects, schedules and documents changed.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DocCreatedMsg;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.JobDeletedMsg;
import com.drasalor.lago.messages.JobUpdatedMsg;
import com.drasalor.lago.messages.ScheduleUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.WorkflowObjectCreatedMsg;
import com.drasalor.lago.messages.WorkflowObjectDeletedMsg;
import com.drasalor.lago.messages.WorkflowObjectUpdatedMsg;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;

import java.util.Date;

public class WorkflowMgr implements IMgr, IWorkflow {
	
	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Session id used to look up the LagoUserSession on every call and stamped on every outgoing
	 * message.
	 */
	private final String sid;
	
	public WorkflowMgr(String sid) {
		this.sid = sid;
	}

	/**
	 * A new client is requested from the session's web service client factory on each call and
	 * created for the session user's name.
	 */
	private IWorkflow getClient() {
		LagoUserSession session = DataSourceAccessHandler.getSession(sid());
		StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
		return factory.newWorkflowExtRestResourceClient(session.getLagoUser()
				.getName());		
	}

	/**
	 * Messages without keys are dropped; otherwise the sid wrapper lets listeners tell which
	 * session produced the change.
	 */
	private void send(DataSetMsg<?> msg) {
		if(msg.getAll().length > 0)
			ManagerCache.getInstance().send(new SidMsg(sid(), msg));
	}

	/**
	 * Publishes one message per non-empty change list in this order: deleted jobs, updated jobs,
	 * deleted, new and updated workflow objects, updated schedules, created and deleted documents.
	 * Null or empty lists are skipped, so a log holding only two deleted jobs produces a single
	 * JobDeletedMsg with those two keys.
	 */
	private WorkflowLog handleLog(WorkflowLog log) {
		
		AufKeyObj[] aufkeys = log.getAllDeletedJobs();
		if(null != aufkeys && 0 < aufkeys.length) send(new JobDeletedMsg(aufkeys));
		
		aufkeys = log.getAllUpdatedJobs();
		if(null != aufkeys && 0 < aufkeys.length) send(new JobUpdatedMsg(aufkeys));
		
		WobKeyObj[] wobkeys = log.getAllDeletedWorkflowObjects();
		if(null != wobkeys && 0 < wobkeys.length) send(new WorkflowObjectDeletedMsg(wobkeys));
		
		wobkeys = log.getAllNewWorkflowObjects();
		if(null != wobkeys && 0 < wobkeys.length) send(new WorkflowObjectCreatedMsg(wobkeys));
		
		wobkeys = log.getAllUpdatedWorkflowObjects();
		if(null != wobkeys && 0 < wobkeys.length) send(new WorkflowObjectUpdatedMsg(wobkeys));
		
		WfsKeyObj[] wfskeys = log.getAllUpdatedSchedules(); 
		if(null != wfskeys && 0 < wfskeys.length) send(new ScheduleUpdatedMsg(wfskeys));
		
		
		DokKeyObj[] dokkeys = log.getAllCreatedDocuments();
		if(null != dokkeys && 0 < dokkeys.length) send(new DocCreatedMsg(dokkeys));
		
		dokkeys = log.getAllDeletedDocuments();
		if(null != dokkeys && 0  < dokkeys.length) send(new DocDeletedMsg(dokkeys));
		
		
		
		return log;
		
	}
	
	/**
	 * The three typed entry points differ only in the LagoDbObjType passed on: DBOBJTYPE_DOK here,
	 * DBOBJTYPE_PRO and DBOBJTYPE_BLD below.
	 */
	public WorkflowLog initDocumentWorkflow(DokKeyObj[] documentKeys,
			StaKeyObj status, ZplKeyObj timeplan, Date dueDate) throws ComoException {
		return initWorkflow(documentKeys, LagoDbObjType.DBOBJTYPE_DOK, status, timeplan, dueDate);
	}

	public WorkflowLog initElementWorkflow(ProKeyObj[] elementKeys,
			StaKeyObj status, ZplKeyObj timeplan, Date dueDate) throws ComoException {
		return initWorkflow(elementKeys, LagoDbObjType.DBOBJTYPE_PRO, status, timeplan, dueDate);
	}

	public WorkflowLog initImageWorkflow(BldKeyObj[] imageKeys,
			StaKeyObj status, ZplKeyObj timeplan, Date dueDate) throws ComoException {
		return initWorkflow(imageKeys, LagoDbObjType.DBOBJTYPE_BLD, status, timeplan, dueDate);
	}

	@Override
	public WorkflowLog initWorkflow(DataSetKey[] objectKeys,
			LagoDbObjType objectType, StaKeyObj statusKey,
			ZplKeyObj timplanKey, Date dueDate) throws ComoException {
		// The remote call runs first, so a ComoException from it propagates before handleLog is
		// reached and no messages are sent.
		return handleLog(getClient().initWorkflow(objectKeys, objectType, statusKey, timplanKey, dueDate));
	}

	@Override
	public WorkflowLog initWorkflow(WobKeyObj[] workflowObjects)
			throws ComoException {
		return handleLog(getClient().initWorkflow(workflowObjects));
	}

	@Override
	public WorkflowLog deleteAllJobs(WobKeyObj[] workflowObjects)
			throws ComoException {
		return handleLog(getClient().deleteAllJobs(workflowObjects));
	}

	@Override
	public WorkflowLog deleteJobs(AufKeyObj[] jobKeys) throws ComoException {
		return handleLog(getClient().deleteJobs(jobKeys));
	}

	@Override
	public WorkflowLog setJobsDone(AufKeyObj[] jobKeys) throws ComoException {
		return handleLog(getClient().setJobsDone(jobKeys));
	}

	@Override
	public WorkflowLog updateWorkflow(WobData[] workflowObjects,
			Date dueDate, IncStatusAction incStatusAction,
			DecStatusAction decStatusAction) throws ComoException {
		// The due date and both status actions go to the remote service unchanged; this class adds
		// no interpretation of them.
		return handleLog(getClient().updateWorkflow(workflowObjects, dueDate, incStatusAction, decStatusAction));
	}

	@Override
	public WorkflowLog deleteWorkflow(WobKeyObj[] workflowObjects)
			throws ComoException {
		return handleLog(getClient().deleteWorkflow(workflowObjects));
	}

	@Override
	public WorkflowLog submitJob(AufData job, AfnData[] recipients,
			AatData[] attachments) throws ComoException {
		// The job, its recipients and its attachments go in one remote call, and all resulting
		// changes are published from the single returned log.
		return handleLog(getClient().submitJob(job, recipients, attachments));
	}

	@Override
	public WorkflowLog submitConditionalJobs(WobKeyObj[] workflowObjects,
			JobConditionEnum condition) throws ComoException {
		return handleLog(getClient().submitConditionalJobs(workflowObjects, condition));
	}

	@Override
	public WorkflowLog updateJob(AufData job, AfnData[] recipients,
			AatData[] attachments) throws ComoException {
		return handleLog(getClient().updateJob(job, recipients, attachments));
	}

	@Override
	public WorkflowLog setStatus(WobKeyObj[] workflowObjects, StaKeyObj statusKey,
			IncStatusAction incStatusAction, DecStatusAction decStatusAction)
			throws ComoException {
		return handleLog(getClient().setStatus(workflowObjects, statusKey, incStatusAction, decStatusAction));
	}


}
