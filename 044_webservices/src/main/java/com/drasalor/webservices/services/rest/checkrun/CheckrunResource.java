/*
 * Serves two session-guarded endpoints for document checks. One lists the checks available to the
 * customer as an encoded string. The other reads a binary data set holding a catalog key, optional
 * variant keys and optional page ranges, runs the named check and returns the result strings as a
 * compressed binary list. Both resolve the session from the sid header first and answer 403 with a
 * NO_PERMISSION error if that check fails. They then call setupLagoContext and hand a runner to
 * RESTServiceWrapper.executeStateful, which does the real work, and any other throwable is logged
 * and returned as a 500 response in the request locale.
 */
package com.drasalor.webservices.services.rest.checkrun;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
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
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.List;

@Path("/checkrun")
public class CheckrunResource extends BaseResource {

	public CheckrunResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("checkDocument")
	@Consumes("application/octet-stream")
	@Produces("application/octet-stream")
	public Response checkDocument(@Context HttpServletRequest request,
			@QueryParam("whatToCheck") String whatToCheck,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils
					.createErrorResponse(Status.FORBIDDEN,
							new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// The body is read only after the session check passes. Try-with-resources closes the
		// request stream on every exit, and the Throwable catch turns SafeGuard failures as well
		// as runner errors into a 500 response.
		try (ServletInputStream is = request.getInputStream();) {
			setupLagoContext(session);

			// whatToCheck must be present and non-empty; both guards run before the body is
			// unmarshalled, so a missing query parameter fails without reading the data set.
			SafeGuard.notNull(whatToCheck);
			SafeGuard.notEmptyString(whatToCheck);

			DataSetArrayBinary contextData = DataSetArrayBinary.unmarshal(is);

			// The catalog key is mandatory; the variant keys and page ranges below are optional.
			KatKeyObj katKeyObj = contextData.getSaveItem(KatKeyObj.class);
			SafeGuard.notNull(katKeyObj);

			List<KavKeyObj> kavKeyList = contextData
					.getSaveList(KavKeyObj.class);
			// Variant keys stay null rather than becoming an empty array when the list is absent
			// or empty, so DocCheckRunner and the verifier receive null in that case.
			KavKeyObj[] kavKeyObjs = null;
			if (null != kavKeyList && 0 < kavKeyList.size()) {
				kavKeyObjs = kavKeyList.toArray(new KavKeyObj[kavKeyList
						.size()]);
			}

			// page ranges are only taken when given as complete pairs
			List<LongData> pageRangeList = contextData
					.getSaveList(LongData.class);
			int[] pageRanges = null;
			// Example: four values 1, 3, 7, 9 become {1, 3, 7, 9}, while three values, or none,
			// take the else branch and yield an empty array. An odd count therefore discards all
			// ranges, not just the last one.
			if (null != pageRangeList && 0 < pageRangeList.size()
					&& pageRangeList.size() % 2 == 0) {
				pageRanges = new int[pageRangeList.size()];

				for (int i = 0; i < pageRangeList.size(); i++) {
					pageRanges[i] = pageRangeList.get(i).getValue();
				}
			} else {
				// no page ranges specified
				pageRanges = new int[0];
			}
			SafeGuard.notNull(pageRanges);

			DocCheckRunner runner = new DocCheckRunner(whatToCheck, katKeyObj,
					kavKeyObjs, pageRanges);

			// The runner executes with the session for sid and returns one StringData per verifier
			// result line, in the verifier's order.
			List<StringData> checkResults = RESTServiceWrapper
					.executeStateful(sid, runner);

			DataSetListBinary<StringData> result = new DataSetListBinary<>(
					StringData.class);
			// Compression is switched on before the list is set; getContent then yields the bytes
			// sent as the octet-stream body.
			result.setCompression(true);
			result.setList(checkResults);

			return Response.ok(result.getContent(),
					MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR,
					t, locale);
		}
	}

	@GET
	@Path("getAvailableDocChecks")
	@Consumes("application/json")
	@Produces("application/json")
	public Response getAvailableDocChecks(@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils
					.createErrorResponse(Status.FORBIDDEN,
							new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try {
			setupLagoContext(session);

			GetAvailableDocChecksRunner runner = new GetAvailableDocChecksRunner();
			// The string comes from Crm.encodeVerifications in GetAvailableDocChecksRunner and is
			// sent unchanged as the response body.
			String result = RESTServiceWrapper.executeStateful(sid, runner);

			return Response.ok(result).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR,
					t, locale);
		}
	}

}
