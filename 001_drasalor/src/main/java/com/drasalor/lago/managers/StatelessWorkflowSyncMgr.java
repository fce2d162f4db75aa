/*
 * Runs workflow operations through a stateless REST client, then broadcasts what changed. Each
 * IWorkflow method builds a fresh client for the stored user name, sends the call, and passes the
 * returned WorkflowLog to handleLog. handleLog wraps each non-empty group of changed job,
 * workflow-object, schedule and document keys in its own message and sends it, wrapped in a SidMsg
 * for this SID, through ManagerCache. The log is then returned unchanged. An exception from the
 * client propagates before any message is sent.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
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
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.util.Date;

/**
 * This Workflow manager is used to synchronize the workflow over web services.
 */
public class StatelessWorkflowSyncMgr implements IWorkflow {

  /**
   * Passed to the client factory on every call; it is the only per-user state this class keeps.
   */
  private final String userName;
  private final String sid;

  public StatelessWorkflowSyncMgr(String userName, String sid) {
    this.userName = userName;
    this.sid = sid;
  }

  /**
   * Drops messages whose getAll array is empty, so listeners never receive empty change sets.
   */
  private void send(DataSetMsg<?> msg) {
    if (msg.getAll().length > 0) {
      ManagerCache.getInstance().send(new SidMsg(sid, msg));
    }
  }

  /**
   * Sends up to eight messages in a fixed order: deleted jobs, updated jobs, deleted, new and
   * updated workflow objects, updated schedules, then created and deleted documents. The null
   * checks keep a message from being built around a null array. Example: a log with two deleted
   * jobs and nothing else sends only one JobDeletedMsg.
   */
  private WorkflowLog handleLog(WorkflowLog log) {

    AufKeyObj[] aufkeys = log.getAllDeletedJobs();
    if (null != aufkeys && 0 < aufkeys.length) {
      send(new JobDeletedMsg(aufkeys));
    }

    aufkeys = log.getAllUpdatedJobs();
    if (null != aufkeys && 0 < aufkeys.length) {
      send(new JobUpdatedMsg(aufkeys));
    }

    WobKeyObj[] wobkeys = log.getAllDeletedWorkflowObjects();
    if (null != wobkeys && 0 < wobkeys.length) {
      send(new WorkflowObjectDeletedMsg(wobkeys));
    }

    wobkeys = log.getAllNewWorkflowObjects();
    if (null != wobkeys && 0 < wobkeys.length) {
      send(new WorkflowObjectCreatedMsg(wobkeys));
    }

    wobkeys = log.getAllUpdatedWorkflowObjects();
    if (null != wobkeys && 0 < wobkeys.length) {
      send(new WorkflowObjectUpdatedMsg(wobkeys));
    }

    WfsKeyObj[] wfskeys = log.getAllUpdatedSchedules();
    if (null != wfskeys && 0 < wfskeys.length) {
      send(new ScheduleUpdatedMsg(wfskeys));
    }

    DokKeyObj[] dokkeys = log.getAllCreatedDocuments();
    if (null != dokkeys && 0 < dokkeys.length) {
      send(new DocCreatedMsg(dokkeys));
    }

    dokkeys = log.getAllDeletedDocuments();
    if (null != dokkeys && 0 < dokkeys.length) {
      send(new DocDeletedMsg(dokkeys));
    }
    return log;
  }

  /**
   * No client is cached; each call gets a new client from the default factory.
   */
  private IWorkflow getClient() {
    WebServiceClientFactory factory = WebServiceClientFactory.getDefault();
    return factory.newStatelessWorkflowRestResourceClient(userName);
  }

  /**
   * This method and the two below differ only in the object-type constant they pass to
   * initWorkflow.
   */
  public WorkflowLog initDocumentWorkflow(DokKeyObj[] documentKeys, StaKeyObj status,
      ZplKeyObj timeplan, Date dueDate) throws ComoException {
    return initWorkflow(documentKeys, LagoDbObjType.DBOBJTYPE_DOK, status, timeplan, dueDate);
  }

  public WorkflowLog initElementWorkflow(ProKeyObj[] elementKeys, StaKeyObj status,
      ZplKeyObj timeplan, Date dueDate) throws ComoException {
    return initWorkflow(elementKeys, LagoDbObjType.DBOBJTYPE_PRO, status, timeplan, dueDate);
  }

  public WorkflowLog initImageWorkflow(BldKeyObj[] imageKeys, StaKeyObj status, ZplKeyObj timeplan,
      Date dueDate) throws ComoException {
    return initWorkflow(imageKeys, LagoDbObjType.DBOBJTYPE_BLD, status, timeplan, dueDate);
  }

  @Override
  public WorkflowLog initWorkflow(DataSetKey[] objectKeys, LagoDbObjType objectType,
      StaKeyObj statusKey, ZplKeyObj timplanKey, Date dueDate) throws ComoException {

    // The log returned is the client's object itself, after handleLog has broadcast its changes.
    return handleLog(
        getClient().initWorkflow(objectKeys, objectType, statusKey, timplanKey, dueDate));
  }

  @Override
  public WorkflowLog initWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
    return handleLog(getClient().initWorkflow(workflowObjects));
  }

  @Override
  public WorkflowLog deleteAllJobs(WobKeyObj[] workflowObjects) throws ComoException {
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
  public WorkflowLog updateWorkflow(WobData[] workflowObjects, Date dueDate,
      IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException {
    return handleLog(
        getClient().updateWorkflow(workflowObjects, dueDate, incStatusAction, decStatusAction));
  }

  @Override
  public WorkflowLog deleteWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
    return handleLog(getClient().deleteWorkflow(workflowObjects));
  }

  @Override
  public WorkflowLog submitJob(AufData job, AfnData[] recipients, AatData[] attachments)
      throws ComoException {
    return handleLog(getClient().submitJob(job, recipients, attachments));
  }

  @Override
  public WorkflowLog submitConditionalJobs(WobKeyObj[] workflowObjects, JobConditionEnum condition)
      throws ComoException {
    return handleLog(getClient().submitConditionalJobs(workflowObjects, condition));
  }

  @Override
  public WorkflowLog updateJob(AufData job, AfnData[] recipients, AatData[] attachments)
      throws ComoException {
    return handleLog(getClient().updateJob(job, recipients, attachments));
  }

  @Override
  public WorkflowLog setStatus(WobKeyObj[] workflowObjects, StaKeyObj statusKey,
      IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException {
   // Like the other operations, status changes are announced only through the keys that the
   // returned log reports.
   return handleLog(getClient().setStatus(workflowObjects, statusKey, incStatusAction, decStatusAction));
  }
}
