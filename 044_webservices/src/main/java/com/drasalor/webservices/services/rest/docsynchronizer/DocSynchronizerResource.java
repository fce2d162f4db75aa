/*
 * Provides two PUT endpoints that take a binary DataSetArrayBinary body, run a document
 * synchronization through SynchronizeRunner in the caller's stateful session and return the
 * resulting change sets as binary content. Both first resolve the session from the sid header and
 * answer 403 when it fails the check. They differ only in the pickup flags handed to the runner.
 * The acting user comes from the userName query parameter or, when that is empty, from the
 * request, and is passed upper-cased.
 */
package com.drasalor.webservices.services.rest.docsynchronizer;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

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
import jakarta.ws.rs.core.Response.Status;

import java.util.Locale;

@Path("/docsynchronizer")
public class DocSynchronizerResource {
	/**
	 * Request locale, used to localize error responses.
	 */
	private final Locale locale;
	
	public DocSynchronizerResource(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}

	/**
	 * Plain synchronization: the runner gets pickup and pickupAllComponents both false, so no
	 * component pickup follows.
	 */
	@PUT
	@Path("synchronize")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response synchronize(@Context HttpServletRequest request, @QueryParam("userName") String userName, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), this.locale);
		}
		// try-with-resources closes the request stream whether unmarshalling succeeds or not; a
		// malformed body ends in the 500 branch.
		try (ServletInputStream is = request.getInputStream()) {
			DataSetArrayBinary inputData = DataSetArrayBinary.unmarshal(is);
			String user = userName;
			// An empty or missing userName falls back to the user name derived from the request.
			if (StringTools.isEmpty(user)) {
				user = RESTUtils.getUserName(request);
			}
			SynchronizeRunner runner = new SynchronizeRunner(inputData, user.toUpperCase(), false, false);
			// The runner is executed through the stateful wrapper under the same sid that passed
			// the session check.
			DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);
			// The response body is the raw content of the result array, sent as an octet stream.
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, this.locale);
		}
	}
	
	/**
	 * Same as synchronize but with component pickup. pickupAllComponents is read as an int: any
	 * non-zero value picks up all matching components of the documents, and an absent parameter
	 * becomes 0 under JAX-RS, which picks up only components created by this run.
	 */
	@PUT
	@Path("synchronizeAndPickup")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response synchronizeAndPickup(@Context HttpServletRequest request, 
			@QueryParam("pickupAllComponents") int pickupAllComponents, @QueryParam("userName") String userName,
			@HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), this.locale);
		}
		try (ServletInputStream is = request.getInputStream()) {
			DataSetArrayBinary inputData = DataSetArrayBinary.unmarshal(is);
			boolean pickupAll = pickupAllComponents != 0;
			String user = userName;
			if (StringTools.isEmpty(user)) {
				user = RESTUtils.getUserName(request);
			}
			// Pickup is always true here; only its scope varies.
			SynchronizeRunner runner = new SynchronizeRunner(inputData, user.toUpperCase(), true, pickupAll);
			DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, this.locale);
		}
	}
}
