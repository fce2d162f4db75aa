/*
 * Exposes workflow operations over REST under /workflowext and runs each change as a background
 * task tied to the caller's sid. A mutating endpoint first reads its binary request body or
 * repeated query parameters into key or data arrays on the request thread. It then submits an
 * AsyncProcess through RESTServiceWrapper.executeStateful, and that process opens its own
 * SQLAccess cursor and calls one Workflow method. The Integer returned by exec.submit goes back to
 * the client as text. The read-only endpoints (checkWorkflowProcess, isReady, getStatus,
 * getResult) look up a task's state or result by processId through the same sid-keyed wrapper.
 */
package com.drasalor.webservices.services.rest.workflowext;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.KeyNameData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;
import com.drasalor.webservices.common.async.AsyncResultGetter;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Path("/workflowext")
public class WorkflowExtResource extends BaseResource {
	/**
	 * Key numbers for the KeyNameData rows that checkWorkflowProcess returns, so a client can
	 * match each status value by key rather than by position. They are non-final statics, so the
	 * numbering depends on nothing reassigning them.
	 */
	private static int TASKSTATUS_TASK_ID_INDEX = 0;
	private static int TASKSTATUS_ERROR_INDEX = 1;
	private static int TASKSTATUS_READY_INDEX = 2;
	private static int TASKSTATUS_WORK_TOTAL_INDEX = 3;
	private static int TASKSTATUS_WORK_DONE_INDEX = 4;
	private static int TASKSTATUS_TEXT_INDEX = 5;

	public WorkflowExtResource(@Context HttpServletRequest request) {
		super(request);
	}
	
	/**
	 * Turns a flat list of longs into typed dataset keys, reading the entries two at a time as the
	 * two parts of one TypedKey of the given type. Because of the integer division, an odd-length
	 * list drops its last entry: five values give two keys, from indices 0–1 and 2–3, and index 4
	 * is ignored. An empty list gives an empty array.
	 */
	private static DataSetKey[] getDataSetKeys(List<LongData> objectKeys, short lagoDbObjType) {
		int nCount;
		int i;
		
		DataSetKey[] dataKeys;
		TypedKey typedKey;
		
		nCount = objectKeys.size() / 2;
		dataKeys = new DataSetKey[nCount];
		
		for(i=0; i < dataKeys.length; i++) {
			// Pair i uses elements 2i and 2i+1, so key 1 is built from positions 2 and 3.
			typedKey = new TypedKey(objectKeys.get(i*2).getValue(), objectKeys.get(i*2+1).getValue(), lagoDbObjType);
			dataKeys[i] = typedKey.createKeyObj();
		}
		
		return dataKeys;
	}
	
	/**
	 * Appends one key/value row to the status list; the caller controls order and uniqueness of
	 * keys.
	 */
	private static void addResultKeyAndName(List<KeyNameData> keyNameDataList, int key, String name) {
		KeyNameData keyNameData = new KeyNameData();
		keyNameData.set_nKey(key);
		keyNameData.set_aName(name);
		keyNameDataList.add(keyNameData);
	}
	
	/**
	 * Builds a Workflow bound to the given cursor and to the LFS client and user name of the
	 * session's master accessor. Every async task calls this with its own cursor, so the Workflow
	 * lives only as long as that task's try block.
	 */
	private static Workflow getWorkflow(SQLAccess sqlAcc, LWSSession session) {
		Workflow workflow;
		IMasterAccessor masterAccessor;
		
		masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
		workflow = new Workflow(sqlAcc, masterAccessor.getLFSClient(), masterAccessor.getUserName());
		
		return workflow;
	}
	
	/**
	 * Starts workflows for objects of any database type from a binary LongData list holding key
	 * pairs, with a status, a time plan and a due date taken from query parameters.
	 */
	@PUT
    @Path("initWorkflowGeneric")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response initWorkflowGeneric(
    		@Context HttpServletRequest request,
    		@QueryParam("lagoDbObjType") short lagoDbObjType,
    		@QueryParam("statusKey") short statusKey,
    		@QueryParam("timeplanKey") int timeplanKey,
    		@QueryParam("dueDate") String dueDateStr, 
    		@HeaderParam("sid") String sid) {
    	
    	return execute(sid, (session, sqlAcc) -> {
    		// The body must be fully unmarshalled inside this block, because the stream is closed
    		// when the block ends and the async task may run after that.
    		try (ServletInputStream is = request.getInputStream()) {
    			DataSetListBinary<LongData> dataSets = DataSetListBinary.unmarshal(LongData.class, is);
    			// The due date arrives as a locale-independent string and is parsed by CMDate
    			// before the task is submitted, so a malformed date fails the request instead of
    			// the task.
    			Date dueDate = CMDate.stringLocaleIndependentToDate(dueDateStr);
    			List<LongData> longDataList = dataSets.getList();
    			// Keys, object type, status key and time plan key are built here as final locals,
    			// so the anonymous task classes below can capture them.
    			final DataSetKey[] dataSetKeys = getDataSetKeys(longDataList, lagoDbObjType);
    			final LagoDbObjType dbObjType = LagoDbObjType.getEnum(lagoDbObjType);
    			final StaKeyObj staKeyObj = new StaKeyObj(statusKey);
    			final ZplKeyObj zplKeyObj = new ZplKeyObj(timeplanKey);
    			
    			// executeStateful ties the submitted process to the sid, which lets the status and
    			// result endpoints find it later by processId.
    			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
    				@Override
    				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
    					return exec.submit(new AsyncProcess() {
    						@Override
    						protected Object doCall() throws Exception {
    							Workflow workflow;
    							
    							// The task opens a fresh cursor instead of using the lambda's
    							// sqlAcc. The try-with-resources closes it when the Workflow call
    							// returns or throws, so each task owns its connection for its
    							// whole run.
    							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
    								workflow = getWorkflow(sqlAcc, session);
    								return workflow.initWorkflow(dataSetKeys, dbObjType, staKeyObj, zplKeyObj, dueDate);
    							}
    						}
    					});
    				}
    			});

    			// Only the Integer from exec.submit is sent back; the Workflow's own return value
    			// is read later through the process endpoints.
    			return Response.ok(result.toString()).build();
    		}
    	});
    }
	
	/**
	 * Starts workflows for existing workflow objects listed as WobKeyObj entries in a binary body.
	 * The userName query parameter plays no part in the call.
	 */
	@PUT
    @Path("initWorkflow")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response initWorkflow(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName, 
    		@HeaderParam("sid") String sid) {
    	
    	return execute(sid, (session, sqlAcc) -> {
    		try (ServletInputStream is = request.getInputStream()) {
    			DataSetListBinary<WobKeyObj> dataSets = DataSetListBinary.unmarshal(WobKeyObj.class, is);
    			List<WobKeyObj> wobKeyList = dataSets.getList();
    			final WobKeyObj[] wobKeys = wobKeyList.toArray(WobKeyObj[]::new);
    			
    			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
    				@Override
    				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
    					return exec.submit(new AsyncProcess() {
    						@Override
    						protected Object doCall() throws Exception {
    							Workflow workflow;
    							
    							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
    								workflow = getWorkflow(sqlAcc, session);
    								return workflow.initWorkflow(wobKeys);
    							}
    						}
    					});
    				}
    			});

    			return Response.ok(result.toString()).build();
    		}
    	});
    }
	
	/**
	 * Moves the listed workflow objects to a status. The inc and dec action codes pick how rising
	 * and falling status changes are handled.
	 */
	@POST
    @Path("setStatus")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response setStatus(
    		@Context HttpServletRequest request,
    		@QueryParam("statusKey") short statusKey,
    		@QueryParam("incStatusAction") short incStatusAction, 
    		@QueryParam("decStatusAction") short decStatusAction, 
    		@HeaderParam("sid") String sid) {
    	
    	return execute(sid, (session, sqlAcc) -> {
    		try (ServletInputStream is = request.getInputStream()) {
    			DataSetListBinary<WobKeyObj> dataSets = DataSetListBinary.unmarshal(WobKeyObj.class, is);
    			List<WobKeyObj> wobKeyList = dataSets.getList();
    			final WobKeyObj[] wobKeyArr = wobKeyList.toArray(new WobKeyObj[wobKeyList.size()]);
    			final StaKeyObj staKeyObj = new StaKeyObj(statusKey);
    			// Both action codes are turned into enums on the request thread, so the task gets
    			// resolved values rather than raw shorts.
    			final IncStatusAction incAction = IncStatusAction.getEnum(incStatusAction);
    			final DecStatusAction decAction = DecStatusAction.getEnum(decStatusAction);
    			
    			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
    				@Override
    				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
    					return exec.submit(new AsyncProcess() {
    						@Override
    						protected Object doCall() throws Exception {
    							Workflow workflow;
    							
    							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
    								workflow = getWorkflow(sqlAcc, session);
    								return workflow.setStatus(wobKeyArr, staKeyObj, incAction, decAction);
    							}
    						}
    					});
    				}
    			});

    			return Response.ok(result.toString()).build();
    		}
    	});
    }
	
	/**
	 * Applies changed WobData records, a due date and the inc/dec status actions to existing
	 * workflows in one background task.
	 */
	@POST
    @Path("updateWorkflow")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateWorkflow(
    		@Context HttpServletRequest request,
    		@QueryParam("dueDate") String dueDateStr,
    		@QueryParam("incStatusAction") short incStatusAction, 
    		@QueryParam("decStatusAction") short decStatusAction, 
    		@HeaderParam("sid") String sid) {
    	
    	return execute(sid, (session, sqlAcc) -> {
    		try (ServletInputStream is = request.getInputStream()) {
    			DataSetListBinary<WobData> dataSets = DataSetListBinary.unmarshal(WobData.class, is);
    			// Parsed the same way as in initWorkflowGeneric, before the body stream closes and
    			// before the task is queued.
    			final Date dueDate = CMDate.stringLocaleIndependentToDate(dueDateStr);
    			List<WobData> wobDataList = dataSets.getList();
    			final WobData[] wobDataArr = wobDataList.toArray(new WobData[wobDataList.size()]);
    			final IncStatusAction incAction = IncStatusAction.getEnum(incStatusAction);
    			final DecStatusAction decAction = DecStatusAction.getEnum(decStatusAction);
    			
    			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
    				@Override
    				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
    					return exec.submit(new AsyncProcess() {
    						@Override
    						protected Object doCall() throws Exception {
    							Workflow workflow;
    							
    							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
    								workflow = getWorkflow(sqlAcc, session);
    								return workflow.updateWorkflow(wobDataArr, dueDate, incAction, decAction);
    							}
    						}
    					});
    				}
    			});

    			return Response.ok(result.toString()).build();
    		}
    	});
    }
	
	/**
	 * Sorts an unmarshalled save list by type: AfnData entries are appended to recipients and
	 * AatData entries to attachments, both in list order. Any other dataset type is skipped. If
	 * several AufData entries appear, the last one becomes the job. With none at all, the method
	 * throws JOBMGR_JOB_NOT_FOUND, so callers never receive a null job.
	 */
	public static AufData getJobData(DataSetArrayBinary attachment, List<AfnData> recipients, List<AatData> attachments)
	throws ComoException {
		AufData job = null;
		
		for(AbstractDataSet dataSet : attachment.getSaveList()) {
			if(dataSet instanceof AufData aufData) {
				job = aufData;
			} else if(dataSet instanceof AfnData afnData) {
				recipients.add(afnData);
			} else if(dataSet instanceof AatData aatData) {
				attachments.add(aatData);
			}
		}
		// This check runs before any task is submitted, so a body without a job is rejected on the
		// request thread.
		if(job == null) {
			throw new ComoException(ErrorType.JOBMGR_JOB_NOT_FOUND);
		}
		
		return job;
	}
	
	/**
	 * Updates one job together with its recipients and attachments, all read from a single binary
	 * DataSetArrayBinary body through getJobData.
	 */
	@PUT
    @Path("updateJob")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateJob(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@HeaderParam("sid") String sid) {
    	
    	return execute(sid, (session, sqlAcc) -> {
    		try (ServletInputStream is = request.getInputStream()) {
    			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
    			// These lists are filled by getJobData and turned into arrays only inside the
    			// task. They are final so the anonymous class can capture them, and nothing else
    			// touches them after submission.
    			final List<AfnData> recipients = new ArrayList();
    			final List<AatData> attachments = new ArrayList();
    			final AufData job = getJobData(dataSets, recipients, attachments);
    			
    			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
    				@Override
    				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
    					return exec.submit(new AsyncProcess() {
    						@Override
    						protected Object doCall() throws Exception {
    							Workflow workflow;
    							
    							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
    				    			workflow = getWorkflow(sqlAcc, session);
    								return workflow.updateJob(job, recipients.toArray(AfnData[]::new), attachments.toArray(AatData[]::new));
    							}
    						}
    					});
    				}
    			});

    			return Response.ok(result.toString()).build();
    		}
    	});
    }
	
	/**
	 * Reports a task's state as a compressed binary list of KeyNameData rows using the
	 * TASKSTATUS_* keys. Booleans are sent as "1"/"0" and numbers as decimal strings.
	 */
	@GET
    @Path("checkWorkflowProcess")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response checkWorkflowProcess(
    		@Context HttpServletRequest request,
    		@QueryParam("processId") int processId, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			List<KeyNameData> resultKeyNameList = new ArrayList<>();
			AsyncStateGetter stateGetter = new AsyncStateGetter(processId);
			DataSetListBinary<KeyNameData> result;
			
			TaskStatusTO taskStatus = RESTServiceWrapper.executeStateful(sid, stateGetter);
			// If no state is found for the processId, the list stays empty and the client still
			// receives a valid, empty compressed payload.
			if (taskStatus != null) {
				addResultKeyAndName(resultKeyNameList, TASKSTATUS_TASK_ID_INDEX, taskStatus.getTaskId());
				addResultKeyAndName(resultKeyNameList, TASKSTATUS_ERROR_INDEX, taskStatus.isError() ? "1" : "0");
				addResultKeyAndName(resultKeyNameList, TASKSTATUS_READY_INDEX, taskStatus.isReady() ? "1" : "0");
				addResultKeyAndName(resultKeyNameList, TASKSTATUS_WORK_TOTAL_INDEX, String.valueOf(taskStatus.getTotalWork()));
				addResultKeyAndName(resultKeyNameList, TASKSTATUS_WORK_DONE_INDEX, String.valueOf(taskStatus.getDoneWork()));
				addResultKeyAndName(resultKeyNameList, TASKSTATUS_TEXT_INDEX, taskStatus.getText());
			}
			
			// Compression is switched on before setList and getContent, so the content returned is
			// the compressed form.
			result = new DataSetListBinary<>(KeyNameData.class);
			result.setCompression(true);
			result.setList(resultKeyNameList);

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
    }
	
	/**
	 * Deletes all jobs of the workflow objects whose integer keys arrive as repeated
	 * workflowObjects query parameters.
	 */
	@PUT
    @Path("deleteAllJobs")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteAllJobs(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@QueryParam("workflowObjects") List<Integer> workflowObjects, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			// Each integer becomes one WobKeyObj in request order. If the parameter is absent,
			// JAX-RS supplies an empty list, which gives an empty array.
			final WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
				@Override
				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
					return exec.submit(new AsyncProcess() {
						@Override
						protected Object doCall() throws Exception {
							Workflow workflow;
							
							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
				    			workflow = getWorkflow(sqlAcc, session);
								return workflow.deleteAllJobs(wobKeys);
							}
						}
					});
				}
			});
			return Response.ok(result.toString()).build();
		});
    }
	
	/**
	 * Submits one job with its recipients and attachments. It parses the body like updateJob but
	 * calls Workflow.submitJob.
	 */
	@PUT
    @Path("submitJob")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response submitJob(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@HeaderParam("sid") String sid) {
    	
    	return execute(sid, (session, sqlAcc) -> {
    		try (ServletInputStream is = request.getInputStream()) {
    			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
    			final List<AfnData> recipients = new ArrayList();
    			final List<AatData> attachments = new ArrayList();
    			final AufData job = getJobData(dataSets, recipients, attachments);
    			
    			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
    				@Override
    				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
    					return exec.submit(new AsyncProcess() {
    						@Override
    						protected Object doCall() throws Exception {
    							Workflow workflow;
    							
    							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
    				    			workflow = getWorkflow(sqlAcc, session);
    								return workflow.submitJob(job, recipients.toArray(AfnData[]::new), attachments.toArray(AatData[]::new));
    							}
    						}
    					});
    				}
    			});

    			return Response.ok(result.toString()).build();
    		}
    	});
    }
	
	/**
	 * Submits the jobs of the given workflow objects that match a condition code sent as a short.
	 */
	@PUT
    @Path("submitConditionalJobs")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response submitConditionalJobs(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@QueryParam("workflowObjects") List<Integer> workflowObjects,
    		@QueryParam("condition") short condition, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			final WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
				@Override
				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
					return exec.submit(new AsyncProcess() {
						@Override
						protected Object doCall() throws Exception {
							Workflow workflow;
							
							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
				    			workflow = getWorkflow(sqlAcc, session);
								// The condition code is turned into JobConditionEnum inside the
								// task, so this conversion runs on the task thread rather than
								// during the request.
								return workflow.submitConditionalJobs(wobKeys, JobConditionEnum.getEnum(condition));
							}
						}
					});
				}
			});
			return Response.ok(result.toString()).build();
		});
    }
	
	/**
	 * Deletes jobs by their AufKeyObj keys, each built from one repeated jobKeys query value.
	 */
	@PUT
    @Path("deleteJobs")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteJobs(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@QueryParam("jobKeys") List<Integer> jobKeys, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			final AufKeyObj[] aufKeys = jobKeys.stream().map(AufKeyObj::new).toArray(AufKeyObj[]::new);
			
			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
				@Override
				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
					return exec.submit(new AsyncProcess() {
						@Override
						protected Object doCall() throws Exception {
							Workflow workflow;
							
							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
				    			workflow = getWorkflow(sqlAcc, session);
								return workflow.deleteJobs(aufKeys);
							}
						}
					});
				}
			});
			return Response.ok(result.toString()).build();
		});
    }
	
	/**
	 * Deletes the workflows of the listed workflow objects through Workflow.deleteWorkflow, using
	 * the same key conversion as deleteAllJobs.
	 */
	@PUT
    @Path("deleteWorkflow")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteWorkflow(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@QueryParam("workflowObjects") List<Integer> workflowObjects, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			final WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
				@Override
				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
					return exec.submit(new AsyncProcess() {
						@Override
						protected Object doCall() throws Exception {
							Workflow workflow;
							
							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
				    			workflow = getWorkflow(sqlAcc, session);
								return workflow.deleteWorkflow(wobKeys);
							}
						}
					});
				}
			});
			return Response.ok(result.toString()).build();
		});
    }
	
	/**
	 * Marks the jobs given by repeated jobKeys query values as done, in one background task.
	 */
	@PUT
    @Path("setJobsDone")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response setJobsDone(
    		@Context HttpServletRequest request,
    		@QueryParam("userName") String userName,
    		@QueryParam("jobKeys") List<Integer> jobKeys, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			final AufKeyObj[] aufKeys = jobKeys.stream().map(AufKeyObj::new).toArray(AufKeyObj[]::new);
			
			Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {
				@Override
				protected Integer dispatch(final AsyncExecutor exec) throws Exception {
					return exec.submit(new AsyncProcess() {
						@Override
						protected Object doCall() throws Exception {
							Workflow workflow;
							
							try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
				    			workflow = getWorkflow(sqlAcc, session);
								return workflow.setJobsDone(aufKeys);
							}
						}
					});
				}
			});
			return Response.ok(result.toString()).build();
		});
    }
	
	/**
	 * Returns "1" if the task for processId reports ready and "0" otherwise, as plain text rather
	 * than the full status.
	 */
	@GET
	@Path("isReady")
	@Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
	public Response isReady(
    		@Context HttpServletRequest request,
    		@QueryParam("processId") int processId, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
			return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
		});
	}
	
	/**
	 * Returns the whole TaskStatusTO for processId and leaves its serialisation to the JSON
	 * provider.
	 */
	@GET
	@Path("getStatus")
	@Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
	public Response getStatus(
    		@Context HttpServletRequest request,
    		@QueryParam("processId") int processId, 
    		@HeaderParam("sid") String sid) {
		
		
		return execute(sid, (session, sqlAcc) -> {
			TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
			return Response.ok(taskStatusTO).build();
		});
	}
	
	/**
	 * Fetches a finished task's result, which is expected to be a WorkflowLog, and returns its
	 * modified, created and deleted datasets as one binary DataSetArrayBinary payload.
	 */
	@GET
    @Path("getResult")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getResult(
    		@Context HttpServletRequest request,
    		@QueryParam("processId") int processId, 
    		@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			// The cast assumes the task behind processId was a workflow task whose result is a
			// WorkflowLog.
			WorkflowLog log = (WorkflowLog)RESTServiceWrapper.executeStateful(sid, new AsyncResultGetter(processId));
			// The order is modified, created, deleted, and a client decoding the array depends on
			// that order.
			DataSetArrayBinary dataSets = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(dataSets.getContent()).build();
		});
	}
}
