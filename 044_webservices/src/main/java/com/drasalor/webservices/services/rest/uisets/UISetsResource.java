/*
 * Serves a GET endpoint under /uisets that returns the UI configuration entries visible to a named
 * user for one configuration type, as a compressed binary dataset. The session named by the sid
 * header is checked first, and a failed check returns 403 before any database cursor is opened. A
 * rights checker built for the upper-cased user key is then handed, with an open cursor, to
 * Uic2Handler, and the array it returns is serialized into the response body. Any throwable after
 * the session check becomes a 500 response localized with the request locale.
 */
package com.drasalor.webservices.services.rest.uisets;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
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
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.Locale;

@Path("/uisets")
public class UISetsResource {

	/**
	 * Locale for error responses, taken from the injected request or from the JVM default when no
	 * request is available.
	 */
	private final Locale locale;

	public UISetsResource(@Context HttpServletRequest request) {
		this.locale = ((request != null) ? request.getLocale() : Locale.getDefault());
	}

	@GET
	@Path("getforuserandtype")
	@Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
	@Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
	public Response getForUserAndType(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("user") String user,
			@QueryParam("uicType") short uicType) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// The cursor is closed by try-with-resources before either return leaves the method,
		// including the error response in the catch.
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// The rights provider receives the getter rather than the cursor. Its key is the user
			// name upper-cased with the default locale, while the handler call below still
			// receives the user as given.
			IRightsCheckerDataProvider dataProvider = new RightsDataProviderLfc(SQLAccessGetter.getInstance(),
					new BnuKeyObj(user.toUpperCase(Locale.getDefault())));
			RightsChecker rightsChecker = new RightsChecker(dataProvider);
			// The short query value is mapped to its UicType before the lookup.
			UicData[] uicData = Uic2Handler.getForUser(rightsChecker, sqlAcc, UicType.getEnum(uicType), user, true);

			DataSetArrayBinary result = new DataSetArrayBinary();
			// The result is compressed before serialization, so callers must read it with the
			// matching binary dataset format.
			result.setCompression(true);
			result.setSaveList(Arrays.asList(uicData));

			return Response.ok(result.getContent()).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

}
