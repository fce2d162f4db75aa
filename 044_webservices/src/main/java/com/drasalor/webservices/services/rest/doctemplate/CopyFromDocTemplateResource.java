/*
 * Exposes REST endpoints for copying document-template content that arrives as a raw binary
 * request body. checkConflicts runs DocTemplateFromCopier.checkConflicts synchronously and returns
 * its binary content. copyFrom submits the copy as an asynchronous process and replies only with
 * its process id. A client then polls isReady with that id until it answers "1", and fetches the
 * CopyFromResult bytes from getResult. Every endpoint first resolves the session from the sid
 * header and answers 403 with a NO_PERMISSION error if the session check fails.
 */
package com.drasalor.webservices.services.rest.doctemplate;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.template.CheckConflictsResult;
import com.drasalor.lago.lfc.document.template.CopyFromParam;
import com.drasalor.lago.lfc.document.template.CopyFromResult;
import com.drasalor.lago.lfc.document.template.DocTemplateFromCopier;
import com.drasalor.webservices.common.application.SQLAccessGetter;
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
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;

@Path("/copyFromDocumentTemplate")
public class CopyFromDocTemplateResource extends BaseResource{

	public CopyFromDocTemplateResource(@Context HttpServletRequest request) {
		super(request);
	}
	
	@POST
	@Path("checkConflicts")
	@Consumes( MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response checkConflicts(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			// The check runs before the body is read, so a rejected caller's upload is never
			// consumed.
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		// Try-with-resources closes the request stream after the body is read or when reading
		// fails.
		try (ServletInputStream is = request.getInputStream()) {
			final CopyFromParam copyFromParam = new CopyFromParam();
			// The whole body is buffered in memory; an empty body yields an empty byte array,
			// which is passed on as is.
			copyFromParam.setContent(IOUtils.toByteArray(is));
			final DocTemplateFromCopier copier = new DocTemplateFromCopier(SQLAccessGetter.getInstance());
			CheckConflictsResult result = copier.checkConflicts(copyFromParam);
			return Response.ok(result.getContent()).build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * Answers with a process id rather than copy output; the output is fetched later through
	 * getResult.
	 */
	@POST
	@Path("copyFrom")
	@Consumes( MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_JSON)
	public Response copyDocumentTemplate(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try (ServletInputStream is = request.getInputStream()) {
			final CopyFromParam copyFromParam = new CopyFromParam();
			copyFromParam.setContent(IOUtils.toByteArray(is));
			CopyFromDocumentTemplateRunner runner = new CopyFromDocumentTemplateRunner(copyFromParam);
			// Returns the process id produced when the runner submits the copy; the client passes
			// this id as processId to isReady and getResult.
			Integer execResult = RESTServiceWrapper.executeStateful(sid, runner);
			return Response.ok(execResult.toString()).build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	@GET
	@Path("isReady")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response isReady(@Context HttpServletRequest request,
			@QueryParam("processId") int processId,
			@HeaderParam("sid") String sid) {
		// Same session gate as the POST endpoints; the id itself is not tied to a particular kind
		// of process here.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		// Maps the task status to a one-character body: "1" when ready, "0" otherwise.
		TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
		return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
	}

	@GET
	@Path("getResult")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getResult(@Context HttpServletRequest request,
			@QueryParam("processId") int processId,
			@HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			// If the result stored under processId is not a CopyFromResult, the cast throws
			// ClassCastException. The catch below turns that into a 500 response.
			CopyFromResult result = (CopyFromResult) RESTServiceWrapper.executeStateful(sid, new AsyncResultGetter(processId));
			return Response.ok(result.getContent()).build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}		
	}
}
