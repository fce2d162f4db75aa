/*
 * REST endpoints under /workflow, each of which passes the sid header to the inherited execute
 * helper and does its work inside the lambda, which receives a session and SQL access. Inside, the
 * endpoint builds a fresh Workflow, turns the request input into key objects or data sets, calls
 * one Workflow operation, and returns the resulting WorkflowLog. Input comes either as integer
 * lists in the query string or as a binary data set body read from the request stream. Every
 * endpoint packs the log's modified, created and deleted sets, in that order, into a
 * DataSetArrayBinary and sends its content as an octet stream.
 */
package com.drasalor.webservices.services.rest.workflow;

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
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/workflow")
public class WorkflowResource extends BaseResource {
	
	/**
	 * JAX-RS injects the current servlet request, which is handed to BaseResource.
	 */
	public WorkflowResource(@Context HttpServletRequest request) {
		super(request);
	}

	/**
	 * A new Workflow is built for every call and bound to the SQL access of that request. The
	 * client and user name it acts with come from the session's master accessor, not from any
	 * query parameter.
	 */
	private static Workflow getWorkflow(SQLAccess sqlAcc, LWSSession session) {
		IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
		return new Workflow(sqlAcc, masterAccessor.getLFSClient(), masterAccessor.getUserName());
	}
	
	@PUT
	@Path("deleteAllJobs")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response deleteAllJobs(	@Context HttpServletRequest request, 
			@QueryParam("userName") String userName, 
			@QueryParam("workflowObjects") List<Integer> workflowObjects,
			@HeaderParam("sid") String sid) {
		
		// The lambda runs only inside execute, which supplies the session and SQL access resolved
		// for the sid.
		return execute(sid, (session, sqlAcc) -> {
			// Each integer becomes one WobKeyObj in list order, so [4, 9] yields two
			// workflow-object keys, and an empty list yields an empty array.
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Workflow workflow = getWorkflow(sqlAcc, session);
			WorkflowLog log = workflow.deleteAllJobs(wobKeys);
			// The three log sets are packed in this fixed order, and callers decode the response
			// in this order in every endpoint of this class.
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			
		});
	}
	
	@PUT
	@Path("deleteJobs")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response  deleteJobs(	@Context HttpServletRequest request, 
			@QueryParam("userName") String userName, 
			@QueryParam("jobKeys") List<Integer> jobKeys,
			@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			// Here the integers are job keys, so each is wrapped as an AufKeyObj rather than a
			// workflow-object key.
			AufKeyObj[] aufKeys = jobKeys.stream().map(AufKeyObj::new).toArray(AufKeyObj[]::new);
			
			Workflow workflow = getWorkflow(sqlAcc, session);
			WorkflowLog log = workflow.deleteJobs(aufKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			
		});
	}
	
	@PUT
	@Path("deleteWorkflow")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response  deleteWorkflow(	@Context HttpServletRequest request, 
			@QueryParam("userName") String userName, 
			@QueryParam("workflowObjects") List<Integer> workflowObjects,
			@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			// This uses the same key conversion as deleteAllJobs but calls deleteWorkflow on the
			// keys.
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Workflow workflow = getWorkflow(sqlAcc, session);
			WorkflowLog log = workflow.deleteWorkflow(wobKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			
		});
	}
	
	/**
	 * Unlike initWorkflow, this variant takes arbitrary objects identified by key pairs in a
	 * binary body, typed by the lagoDbObjType query value, together with status, timeplan and due
	 * date.
	 */
	@PUT
	@Path("initWorkflowGeneric")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response initWorkflowGeneric(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@QueryParam("lagoDbObjType") short lagoDbObjType,
			@QueryParam("statusKey") short statusKey,
			@QueryParam("timeplanKey") int timeplanKey,
			@QueryParam("dueDate") String dueDate,
			@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			
			// The try-with-resources closes the request stream even if unmarshalling or the
			// Workflow call throws.
			try (ServletInputStream is = request.getInputStream()) {
				
				DataSetListBinary<LongData> dataSets = DataSetListBinary.unmarshal(LongData.class, is);
				// The LongData values are flattened into one integer list, which getDataSetKeys
				// reads as consecutive pairs. For example, values [10, 3, 11, 4] become two keys
				// built from (10, 3) and (11, 4).
				DataSetKey[] theObjectKeys = getDataSetKeys(dataSets.getList().stream().map(LongData::getValue).toList(), lagoDbObjType);
				Workflow workflow = getWorkflow(sqlAcc, session);

				// The raw shorts and ints are wrapped into their enum and key types here. The due
				// date string is parsed with the locale-independent CMDate format.
				WorkflowLog log = workflow.initWorkflow(theObjectKeys, 
						LagoDbObjType.getEnum(lagoDbObjType),
						new StaKeyObj(statusKey),
						new ZplKeyObj(timeplanKey),
						CMDate.stringLocaleIndependentToDatetime(dueDate));
				
				DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			    return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			}
			
		});
	}

	
	/**
	 * Each consecutive pair of integers is turned into one typed key. Integer division drops a
	 * trailing unpaired value: five values give two keys and the fifth is ignored. An empty list
	 * gives an empty array.
	 */
	public static DataSetKey[] getDataSetKeys(List<Integer> objectKeys, short lagoDbObjType) {
		DataSetKey[] dataKeys = new DataSetKey[objectKeys.size() / 2];
		
		for (int i = 0; i < dataKeys.length; i++) {
			// Element 2i is the first part of the pair and element 2i+1 the second, and both are
			// combined with the shared object type.
			TypedKey typedKey = new TypedKey(objectKeys.get(i * 2), objectKeys.get(i * 2 + 1), lagoDbObjType);
			dataKeys[i] = typedKey.createKeyObj();
		}
		return dataKeys;
	}
	
	
	@PUT
	@Path("initWorkflow")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response initWorkflow(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@QueryParam("workflowObjects") List<Integer> workflowObjects,
			@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			
			// For this overload the workflow objects are given directly as keys, so no object type
			// or pairing is involved.
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Workflow workflow = getWorkflow(sqlAcc, session);
				
			WorkflowLog log = workflow.initWorkflow(wobKeys);
				
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
	}
	
	@PUT
	@Path("setJobsDone")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response setJobsDone(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@QueryParam("jobKeys") List<Integer> jobKeys,
			@HeaderParam("sid") String sid) {
		
		return execute(sid, (session, sqlAcc) -> {
			
			// Each job key is wrapped as an AufKeyObj in list order before the jobs are marked
			// done.
			AufKeyObj[] aufKeys =  jobKeys.stream().map(AufKeyObj::new).toArray(AufKeyObj[]::new);
				
			Workflow workflow = getWorkflow(sqlAcc, session);
			
			WorkflowLog log = workflow.setJobsDone(aufKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			
		});
	}
	
	
	@PUT
	@Path("setStatus")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response setStatus(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@QueryParam("workflowObjects") List<Integer> workflowObjects,
			@QueryParam("statusKey") short statusKey,
			@QueryParam("incStatusAction") short incStatusAction,
			@QueryParam("decStatusAction") short decStatusAction,
			@HeaderParam("sid") String sid) {
			
		return execute(sid, (session, sqlAcc) -> {
			
			WobKeyObj[] wobKeys =  workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Workflow workflow = getWorkflow(sqlAcc, session);
			// The status key and both status-action shorts are converted here; the same status and
			// actions apply to every key in the array.
			WorkflowLog log = workflow.setStatus(wobKeys, new StaKeyObj(statusKey), IncStatusAction.getEnum(incStatusAction), DecStatusAction.getEnum(decStatusAction));
			
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
	}
	
	
	@PUT
	@Path("submitJob")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response submitJob(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@HeaderParam("sid") String sid) {
		
		return super.execute(sid, (session, sqlAccess) -> {

			try (ServletInputStream is = request.getInputStream()) {
				// The body is one binary data set array holding the job together with its
				// recipients and attachments.
				DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
				List<AfnData> recipients = new ArrayList<>();
				List<AatData> attachments = new ArrayList<>();
				// The two lists start empty and are filled by getJobData, which also rejects a
				// body that has no job.
				AufData job = getJobData(dataSets, recipients, attachments);
				
				Workflow workflow = getWorkflow(sqlAccess, session);
				// The lists are copied into exactly sized arrays because the Workflow call takes
				// arrays.
				WorkflowLog log = workflow.submitJob(job, recipients.toArray(new AfnData[recipients.size()]), attachments.toArray(new AatData[attachments.size()]));
				DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
				return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			}
		});
	}
	
	
	/**
	 * Sorts the save list by type: AufData becomes the job, AfnData entries are appended to
	 * recipients, and AatData entries are appended to attachments. Entries of any other type are
	 * skipped. The lists belong to the caller and are appended to, not cleared. If several AufData
	 * appear, the last one wins. For example, [AfnData, AufData, AatData, AfnData] yields the job,
	 * two recipients and one attachment.
	 */
	public static AufData getJobData(DataSetArrayBinary attachment, List<AfnData> recipients, List<AatData> attachments) throws ComoException {
		AufData job = null;
		for (AbstractDataSet dataSet : attachment.getSaveList()) {
			if (dataSet instanceof AufData aufData) {
				job = aufData;
				// Once a data set matches a type, continue skips the remaining type checks for it.
				continue;
			}
			if (dataSet instanceof AfnData afnData) {
				recipients.add(afnData);
				continue;
			}
			if (dataSet instanceof AatData aatData) {
				attachments.add(aatData);
			}
		}
		// A body with no AufData fails with JOBMGR_JOB_NOT_FOUND before any Workflow work is
		// started.
		if (job == null) {
			throw new ComoException(ErrorType.JOBMGR_JOB_NOT_FOUND);
		}
		return job;
	}
	
	
	@PUT
	@Path("submitConditionalJobs")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response submitConditionalJobs(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@QueryParam("workflowObjects") List<Integer> workflowObjects,
			@QueryParam("condition") short condition,
			@HeaderParam("sid") String sid) {
		
		return super.execute(sid, (session, sqlAccess) -> {
			// The workflow-object keys are converted the same way as in the other JSON endpoints.
			WobKeyObj[] wobKeys =  workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			
			Workflow workflow = getWorkflow(sqlAccess, session);
			
			// The condition short is mapped through JobConditionEnum.getEnum before the call.
			WorkflowLog log = workflow.submitConditionalJobs(wobKeys, JobConditionEnum.getEnum(condition));
			
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
	}
	
	
	@PUT
	@Path("updateJob")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response updateJob(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@HeaderParam("sid") String sid) {
		
		return super.execute(sid, (session, sqlAccess) -> {

			// This follows the same parsing path as submitJob, so the same missing-job rule
			// applies, but it calls updateJob on the Workflow.
			try (ServletInputStream is = request.getInputStream()) {
				DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
				List<AfnData> recipients = new ArrayList<>();
				List<AatData> attachments = new ArrayList<>();
				AufData job = getJobData(dataSets, recipients, attachments);
				
				Workflow workflow = getWorkflow(sqlAccess, session);
				WorkflowLog log = workflow.updateJob(job, recipients.toArray(new AfnData[recipients.size()]), attachments.toArray(new AatData[attachments.size()]));
				DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
				return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			}
		});
	}
	
	@PUT
	@Path("updateWorkflow")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response updateWorkflow(@Context HttpServletRequest request, 
			@QueryParam("userName") String userName,
			@QueryParam("incStatusAction") short incStatusAction,
			@QueryParam("decStatusAction") short decStatusAction,
			@QueryParam("dueDate") String dueDate,
			@HeaderParam("sid") String sid) {
		
		return super.execute(sid, (session, sqlAccess) -> {

			try (ServletInputStream is = request.getInputStream()) {
				
				DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
				// Only WobData entries are kept, in their original order, and every other data set
				// in the body is dropped. A body without any WobData leads to an empty array being
				// passed on.
				List<WobData> wobList = dataSets.getSaveList().stream().filter(WobData.class::isInstance).map(WobData.class::cast).toList();
				
				Workflow workflow = getWorkflow(sqlAccess, session);
				
				// One parsed due date and one pair of status actions apply to every workflow
				// object in the array.
				WorkflowLog log = workflow.updateWorkflow(wobList.toArray(WobData[]::new), 
						CMDate.stringLocaleIndependentToDatetime(dueDate), 
						IncStatusAction.getEnum(incStatusAction), 
						DecStatusAction.getEnum(decStatusAction));
				
				DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
				return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
			}
		});
	}
	
	
}
