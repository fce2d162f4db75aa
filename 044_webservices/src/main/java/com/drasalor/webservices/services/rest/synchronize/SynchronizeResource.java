/*
 * Starts a document synchronization that runs in the background, and offers three endpoints that
 * follow it by processId. Every method first checks the session behind the sid header and returns
 * 403 if the check fails. It then calls setupLagoContext with that session and runs a stateful
 * runner through RESTServiceWrapper.executeStateful. Any Throwable from that point on is logged
 * and becomes a 500. synchronizeDocument starts the work from a binary request body. isReady,
 * getStatus and getResult each run an async getter for the processId they are given.
 */
package com.drasalor.webservices.services.rest.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncResultGetter;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/synchronize")
public class SynchronizeResource extends BaseResource {
	
	public SynchronizeResource(@Context HttpServletRequest request) {
		super(request);
	}

	/**
	 * The body is read only after the session check passes, so a rejected call never touches the
	 * input stream.
	 */
	@PUT
	@Path("synchronizeDocument")
	@Consumes({MediaType.APPLICATION_OCTET_STREAM})
	@Produces({MediaType.APPLICATION_JSON})
	public Response synchronizeDocument(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {
		LWSSession sess = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(sess);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		// The request body is unmarshalled as a DataSetArrayBinary. Try-with-resources closes the
		// stream after the runner has run.
		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(sess);
			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
			SynchronizeRunner runner = new SynchronizeRunner(dataSets);
			// The Integer is the runner's result type; SynchronizeRunner.dispatch returns whatever
			// AsyncExecutor.submit gives back. It is sent as plain text, and a null value would
			// fail on toString and end as a 500.
			Integer execResult =  RESTServiceWrapper.executeStateful(sid, runner);
			String result = execResult.toString();
			return Response.ok(result).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * processId is a primitive int, so an absent query parameter arrives as 0, as it does in
	 * getStatus and getResult.
	 */
	@GET
	@Path("isReady")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response isReady(
			@Context HttpServletRequest request,
			@QueryParam("processId") int processId, 
			@HeaderParam("sid") String sid) {
		LWSSession sess = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(sess);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			setupLagoContext(sess);
			TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
			// isReady and getStatus read the same TaskStatusTO; this method reduces it to the
			// string "1" or "0".
			return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET
	@Path("getStatus")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response getStatus(
			@Context HttpServletRequest request,
			@QueryParam("processId") int processId, 
			@HeaderParam("sid") String sid) {
		LWSSession sess = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(sess);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			setupLagoContext(sess);
			TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
			// Unlike isReady, this returns the whole TaskStatusTO for JSON serialization.
			return Response.ok(taskStatusTO).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET
	@Path("getResult")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	public Response getResult(
			@Context HttpServletRequest request,
			@QueryParam("processId") int processId, 
			@HeaderParam("sid") String sid) {
		LWSSession sess = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(sess);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			setupLagoContext(sess);
			// The fetched result is cast to SynchronizeChangeLog, the type
			// SynchronizeRunner.synchronizeImpl returns. A result of another type throws
			// ClassCastException, and a null result fails on getContent; both are caught below as
			// a 500.
			SynchronizeChangeLog dataSets = (SynchronizeChangeLog) RESTServiceWrapper.executeStateful(sid, new AsyncResultGetter(processId));
			return Response.ok(dataSets.getContent()).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
}
