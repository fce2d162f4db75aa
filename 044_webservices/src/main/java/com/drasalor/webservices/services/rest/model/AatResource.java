/*
 * Returns the AatData rows for the AufKeyObj keys posted in the request body. It opens the cursor
 * and the input stream before checking the session, and maps a refused session to 403 through its
 * own catch; the locale comes from BaseResource. Keys are queried in batches, and the combined
 * rows are returned as a compressed DataSetListBinary.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class AatResource extends BaseResource {

	public AatResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("aat/jobs")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		// Because the session check runs inside this try, the cursor and stream are closed on
		// every exit, including the 403 path.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor();
				final ServletInputStream is = request.getInputStream()) {

			RESTUtils.checkSession(session);

			DataSetListBinary<AatData> result = new DataSetListBinary<>(AatData.class);
			// Compression is switched on for the response payload before getContent serializes it.
			result.setCompression(true);
			// The body is unmarshalled directly from the stream as a list of AufKeyObj.
			DataSetListBinary<AufKeyObj> dataSets = DataSetListBinary.unmarshal(AufKeyObj.class, is);
			dataSets.setCompression(true);

			List<AatData> list = new ArrayList<>();
			// Keys are cut into chunks of 1000 and each chunk runs one select. With 2500 keys that
			// gives three selects, of 1000, 1000 and 500 keys.
			for (List<AufKeyObj> aufKeys : DataSetTools.split(dataSets.getList(), 1000)) {
				// Rows from every chunk are appended, in chunk order, to a single list. Duplicates
				// across chunks are not removed.
				list.addAll(DataSetUtils.select(AatData.class).bind(AatData.class).bind(aufKeys).execute(sqlAccess));
			}

			result.setList(list);

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
					locale);
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

	}

}
