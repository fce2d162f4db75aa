/*
 * Serves the KatData rows for one ktyKey as a binary octet stream. Each GET first resolves the sid
 * header to a session and checks it, answering 403 if the check fails. Only after that does it
 * borrow an SQL cursor and select the rows for the key in the path. It returns the serialized set,
 * and any failure after the session check becomes a localised 500.
 */
package com.drasalor.webservices.services.rest.mgrs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

@Path("/kat")
public class KatResource {

	/**
	 * Locale of the request that built this resource. It is only used to localise error responses.
	 */
	private final Locale locale;

	public KatResource(@Context HttpServletRequest request) {
		locale = request.getLocale();
	}

	@GET
	@Path("getKatArray/{ktyKey}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getKatArray(@Context HttpServletRequest request, @PathParam("ktyKey") int ktyKey,
			@HeaderParam(value = "sid") String sid) {

		// The looked-up session goes straight to checkSession, which throws SessionException when
		// it refuses it.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			// The SessionException is only logged. The client gets a generic NO_PERMISSION error
			// instead of its details.
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
					locale);
		}

		// Try-with-resources closes the cursor whether the select succeeds or throws.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			DataSetArrayBinary dataSets = new DataSetArrayBinary();
			// The example object carries only the ktyKey from the path, and it is what the select
			// binds.
			dataSets.setSaveList(DataSetUtils.select(KatData.class)
					.bind(new KatData.Builder().setKatktykeyi(ktyKey).build()).execute(sqlAccess));
			return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

}
