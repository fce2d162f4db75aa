/*
 * Returns the afn rows for a posted binary list of auf keys at /model/afn/jobs. This endpoint
 * handles the session check, the cursor and the input stream itself rather than through an
 * inherited execute helper. Keys are queried in batches of 1000, and the merged rows go back as a
 * compressed binary list.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.AfnData;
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
public class AfnResource extends BaseResource
{
	public AfnResource(@Context final HttpServletRequest request)
	{
		super(request);
	}

	@POST
	@Path("afn/jobs")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		// The session is looked up before the try block, so an exception thrown here is not turned
		// into one of the error responses below.
		final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		// Both the cursor and the request stream are closed when the block ends, on success or on
		// error.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor(); ServletInputStream is = request.getInputStream())
		{
			// Checking the session inside the try lets a SessionException reach the 403 handler
			// below.
			RESTUtils.checkSession(session);

			final DataSetListBinary<AfnData> result = new DataSetListBinary<>(AfnData.class);
			result.setCompression(true);

			final DataSetListBinary<AufKeyObj> dataSets = DataSetListBinary.unmarshal(AufKeyObj.class, is);
			dataSets.setCompression(true);
			final List<AfnData> list = new ArrayList<>();
			// Batches of 1000 keys: e.g. 2001 keys run three selects of 1000, 1000 and 1,
			// concatenated in order.
			for (final List<AufKeyObj> aufKeys : DataSetTools.split(dataSets.getList(), 1000))
			{
				list.addAll(DataSetUtils.select(AfnData.class).bind(AfnData.class).bind(aufKeys).execute(sqlAccess));
			}
			result.setList(list);
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		}
		catch (final SessionException e)
		{
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		catch (final Throwable t)
		{
			// Any other failure, including errors that are not exceptions, becomes a 500 response
			// built from the throwable and the inherited locale.
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
}
