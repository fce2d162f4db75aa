/*
 * Exposes a POST endpoint that takes a binary list of variant keys divided into groups and returns
 * one best-fit text per group. After the session check, the body is unmarshalled, cut into groups
 * at each key with a negative id, and passed with the parsed query locale to a GetBestFitRunner,
 * which RESTServiceWrapper executes for the session id. The resulting strings come back as a
 * compressed binary list in group order. A failed session check gives 403, and any later throwable
 * gives 500.
 */
package com.drasalor.webservices.services.rest.variantgroup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/variantgroup")
public class VariantGroupResource extends BaseResource {

	public VariantGroupResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("getBestFitText")
	@Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
	@Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
	public Response getBestFitText(@Context HttpServletRequest request, @QueryParam("locale") String localeStr,
			@HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
					new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// The request stream is closed when the try ends. The session context is set up before
		// unmarshalling and running the resolver.
		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);
			DataSetListBinary<KavKeyObj> dataSets = DataSetListBinary.unmarshal(KavKeyObj.class, is);
			// keys with a negative id separate the groups
			List<List<KavKeyObj>> variantKeysList = new ArrayList<>();
			List<KavKeyObj> tempList = new ArrayList<>();
			for (KavKeyObj kavKey : dataSets.getList()) {
				if (kavKey.getKavkeyi() >= 0) {
					tempList.add(kavKey);
				} else {
					variantKeysList.add(tempList);
					tempList = new ArrayList<>();
				}
			}
			// This adds the last group when the input does not end with a separator; an empty body
			// yields no groups at all.
			if (!tempList.isEmpty()) {
				variantKeysList.add(tempList);
			}
			// The query locale only drives the resolved texts, while error responses use the
			// inherited locale field.
			GetBestFitRunner runner = new GetBestFitRunner(LocaleTools.parseLocale(localeStr), variantKeysList);
			List<StringData> bestFits = RESTServiceWrapper.executeStateful(sid, runner);
			DataSetListBinary<StringData> result = new DataSetListBinary<>(StringData.class);
			// Compressed like the request format, so the client must decode it as a compressed
			// binary list of StringData.
			result.setCompression(true);
			result.setList(bestFits);
			return Response.ok(result.getContent(), jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM).build();

		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
}
