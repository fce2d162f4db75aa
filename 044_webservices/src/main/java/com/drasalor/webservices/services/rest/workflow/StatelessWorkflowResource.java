/*
 * Exposes workflow operations as HTTP PUT calls that keep no state between requests. Each call
 * opens its own database cursor and builds a fresh Workflow for the given user name. Integer keys
 * from query parameters, or records unmarshalled from a binary request body, are turned into typed
 * keys or data sets and passed to one Workflow method. The returned WorkflowLog is packed as
 * modified, created and deleted records into a DataSetArrayBinary and sent back as octet-stream,
 * while any Throwable is logged and answered with a 500 error response built with the inherited
 * locale.
 */
package com.drasalor.webservices.services.rest.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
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
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Root path of the resource; each method below adds its own sub-path, and all of them use PUT.
 */
@Path("/statelessworkflow")
public class StatelessWorkflowResource extends BaseResource {

	/**
	 * The request is only forwarded to BaseResource; this class adds no fields, so every call
	 * below starts from scratch.
	 */
	public StatelessWorkflowResource(@Context HttpServletRequest req) {
		super(req);
	}

	/**
	 * Binds a new Workflow to the caller's cursor, the client from getLFSClient and userName; the
	 * Workflow is only usable inside the caller's try block, since the cursor is closed when that
	 * block ends.
	 */
	private static Workflow getWorkflow(SQLAccess sqlAcc, String userName) throws ComoException {
		return new Workflow(sqlAcc, getLFSClient(), userName);
	}
	
	/**
	 * Takes workflow object keys as repeated query parameters, e.g.
	 * ?workflowObjects=3&workflowObjects=7 becomes [WobKeyObj(3), WobKeyObj(7)]; the JSON body is
	 * declared but never read.
	 */
	@PUT
	@Path("deleteAllJobs")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response deleteAllJobs(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="workflowObjects") List<Integer> workflowObjects) {
		// The try-with-resources closes the cursor on every path, after the response bytes are
		// built or before the catch block runs.
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// Keeps the order of the query parameters; duplicates are passed on as they are.
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.deleteAllJobs(wobKeys);
			// Clients must read the three record groups in this order: modified, then created,
			// then deleted.
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			// Catching Throwable means failures in key conversion, workflow processing or
			// serialization all end as a logged 500 response rather than propagating to the
			// container.
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}
	
	/**
	 * Same flow as deleteAllJobs, but the integers are job keys wrapped as AufKeyObj instead of
	 * workflow object keys.
	 */
	@PUT
	@Path("deleteJobs")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response deleteJobs(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="jobKeys") List<Integer> jobKeys) {
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			AufKeyObj[] aufKeys = jobKeys.stream().map(AufKeyObj::new).toArray(AufKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.deleteJobs(aufKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}

	/**
	 * Removes whole workflows for the given workflow object keys; the input handling and result
	 * packing are the same as deleteAllJobs.
	 */
	@PUT
	@Path("deleteWorkflow")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response deleteWorkflow(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="workflowObjects") List<Integer> workflowObjects) {
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.deleteWorkflow(wobKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}

	/**
	 * Reads the object keys from a binary body rather than the query. Numeric query parameters are
	 * primitives, so an omitted one arrives as 0 instead of null.
	 */
	@PUT
	@Path("initWorkflowGeneric")
	@Consumes({"application/octet-stream"})
	@Produces({"application/octet-stream"})
	public Response initWorkflowGeneric(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="lagoDbObjType") short lagoDbObjType,
			@QueryParam(value="statusKey") short statusKey,
			@QueryParam(value="timeplanKey") int timeplanKey,
			@QueryParam(value="dueDate") String dueDate) {
		// Both the input stream and the cursor are resources here; they are closed in reverse
		// order, stream first.
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();
				ServletInputStream is = req.getInputStream();) {
			// The body must be a DataSetListBinary of LongData; any other shape fails here and
			// goes to the catch block.
			DataSetListBinary<LongData> dataSets = DataSetListBinary.unmarshal(LongData.class, is);
			// Each LongData value is unwrapped to its long, and WorkflowResource.getDataSetKeys
			// builds keys of the kind named by lagoDbObjType. The same code is converted to
			// LagoDbObjType on the next call, so both must agree.
			DataSetKey[] theObjectKeys = WorkflowResource.getDataSetKeys(dataSets.getList().stream().map(ds -> ds.getValue()).toList(), lagoDbObjType);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			// The due date string is parsed in a locale-independent format; statusKey and
			// timeplanKey are wrapped as key objects without any check here.
			WorkflowLog log = workflow.initWorkflow(theObjectKeys, LagoDbObjType.getEnum(lagoDbObjType), new StaKeyObj(statusKey), new ZplKeyObj(timeplanKey), CMDate.stringLocaleIndependentToDatetime(dueDate));
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * Unlike initWorkflowGeneric, this overload starts workflows for existing workflow object keys
	 * given in the query, with no body, status or timeplan.
	 */
	@PUT
	@Path("initWorkflow")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response initWorkflow(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="workflowObjects") List<Integer> workflowObjects) {
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.initWorkflow(wobKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}

	/**
	 * Marks the jobs named by jobKeys as done; the keys are wrapped as AufKeyObj in query order.
	 */
	@PUT
	@Path("setJobsDone")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response setJobsDone(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="jobKeys") List<Integer> jobKeys) {
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			AufKeyObj[] aufKeys = jobKeys.stream().map(AufKeyObj::new).toArray(AufKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.setJobsDone(aufKeys);
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}
	
	/**
	 * The two action codes are mapped through IncStatusAction.getEnum and DecStatusAction.getEnum;
	 * an omitted code arrives as 0 and is mapped like any other value.
	 */
	@PUT
	@Path("setStatus")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response setStatus(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="workflowObjects") List<Integer> workflowObjects,
			@QueryParam(value="statusKey") short statusKey,
			@QueryParam(value="incStatusAction") short incStatusAction,
			@QueryParam(value="decStatusAction") short decStatusAction
			) {
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			// The status key and both actions apply to every workflow object in wobKeys.
			WorkflowLog log = workflow.setStatus(
					wobKeys, 
					new StaKeyObj(statusKey), 
					IncStatusAction.getEnum(incStatusAction), 
					DecStatusAction.getEnum(decStatusAction));
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}

	/**
	 * Body is a DataSetArrayBinary holding one job together with its recipients and attachments.
	 */
	@PUT
	@Path("submitJob")
	@Consumes({"application/octet-stream"})
	@Produces({"application/octet-stream"})
	public Response submitJob(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName) {
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();
				ServletInputStream is = req.getInputStream();) {
			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
			// The lists must start empty: getJobData fills them as out-parameters while returning
			// the job record.
			List<AfnData> recipients = new ArrayList<>();
			List<AatData> attachments = new ArrayList<>();
			AufData job = WorkflowResource.getJobData(dataSets, recipients, attachments);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			// Recipients and attachments are copied into exactly sized arrays; if the body has
			// none, empty arrays are passed, not null.
			WorkflowLog log = workflow.submitJob(
					job, 
					recipients.toArray(new AfnData[recipients.size()]), 
					attachments.toArray(new AatData[attachments.size()]));
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}

	/**
	 * The condition code is mapped through JobConditionEnum.getEnum and applied to all the given
	 * workflow objects.
	 */
	@PUT
	@Path("submitConditionalJobs")
	@Consumes("application/json")
	@Produces("application/octet-stream")
	public Response submitConditionalJobs(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="workflowObjects") List<Integer> workflowObjects,
			@QueryParam(value="condition") short condition) {
		try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			WobKeyObj[] wobKeys = workflowObjects.stream().map(WobKeyObj::new).toArray(WobKeyObj[]::new);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.submitConditionalJobs(wobKeys, JobConditionEnum.getEnum(condition));
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}
	
	/**
	 * Takes the same body layout as submitJob, and getJobData splits it the same way, but the data
	 * goes to updateJob.
	 */
	@PUT
	@Path("updateJob")
	@Consumes({"application/octet-stream"})
	@Produces({"application/octet-stream"})
	public Response updateJob(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName) {
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();
				ServletInputStream is = req.getInputStream();) {
			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
			List<AfnData> recipients = new ArrayList<>();
			List<AatData> attachments = new ArrayList<>();
			AufData job = WorkflowResource.getJobData(dataSets, recipients, attachments);
			Workflow workflow = getWorkflow(sqlAcc, userName);
			WorkflowLog log = workflow.updateJob(
					job, 
					recipients.toArray(new AfnData[recipients.size()]), 
					attachments.toArray(new AatData[attachments.size()]));
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}
	
	/**
	 * Body is a DataSetArrayBinary; the due date and action codes come from the query like in
	 * setStatus.
	 */
	@PUT
	@Path("updateWorkflow")
	@Consumes({"application/octet-stream"})
	@Produces({"application/octet-stream"})
	public Response updateWorkflow(
			@Context HttpServletRequest req, 
			@QueryParam(value="userName") String userName,
			@QueryParam(value="incStatusAction") short incStatusAction,
			@QueryParam(value="decStatusAction") short decStatusAction,
			@QueryParam(value="dueDate") String dueDate) {
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();
				ServletInputStream is = req.getInputStream();) {
			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
			// Only WobData entries of the save list are kept, in their original order; records of
			// any other type in the body are dropped without an error.
			List<WobData> wobList = dataSets.getSaveList().stream()
					.filter(WobData.class::isInstance)
					.map(WobData.class::cast)
					.toList();
			Workflow workflow = getWorkflow(sqlAcc, userName);
			// The argument order here is due date first, then the increase and decrease actions,
			// which differs from setStatus.
			WorkflowLog log = workflow.updateWorkflow(
					wobList.toArray(WobData[]::new),
					CMDate.stringLocaleIndependentToDatetime(dueDate),
					IncStatusAction.getEnum(incStatusAction),
					DecStatusAction.getEnum(decStatusAction));
			DataSetArrayBinary result = new DataSetArrayBinary(log.getModified(), log.getCreated(), log.getDeleted());
			return Response.ok(result.getContent(), "application/octet-stream").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} 
	}
	
}
