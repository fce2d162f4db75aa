/*
 * Serves a GET endpoint that returns, for one document and two variant keys, the switch-out
 * element keys as a compressed binary data-set list. The request's locale is captured once per
 * resource instance and used only to localize error responses. Each call first checks the session
 * behind the sid header. It then runs a SwitchOutRunner through RESTServiceWrapper.executeStateful
 * and serializes the list that comes back.
 */
package com.drasalor.webservices.services.rest.switchout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.List;
import java.util.Locale;

@Path("/switchout")
public class SwitchOutResource {

	private final Locale locale;

	public SwitchOutResource(@Context HttpServletRequest request) {
		locale = request.getLocale();
	}

	@GET
	@Path("getSwitchOuts")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	public Response getSwitchOuts(
			@Context HttpServletRequest request,
			@QueryParam("documentKey") int documentKey,
			@QueryParam("baseVariantKey") int baseVariantKey,
			@QueryParam("switchOutVariantKey") int switchOutVariantKey,
			@HeaderParam("sid") String sid) {
		// A missing or rejected session ends the call with 403 before any work is done. The query
		// parameters are primitive ints, so any that are absent from the URL arrive as 0.
		LWSSession sess = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(sess);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			SwitchOutRunner runner = new SwitchOutRunner(documentKey, baseVariantKey, switchOutVariantKey);
			// Any Throwable from the runner or from serialization, errors included, is logged and
			// turned into a 500 response that carries it.
			List<ProKeyObj> switchOutElements = RESTServiceWrapper.executeStateful(sid, runner);
			@SuppressWarnings("unchecked")
			DataSetListBinary<ProKeyObj> result = new DataSetListBinary<>(ProKeyObj.class);
			result.setCompression(true);
			result.setList(switchOutElements);
			// getContent yields the serialized bytes sent as the octet-stream body, so an empty
			// list from the runner still produces a 200.
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);

		}
	}
}
