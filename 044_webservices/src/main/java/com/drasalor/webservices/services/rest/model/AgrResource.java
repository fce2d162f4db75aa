package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/model")
public class AgrResource extends BaseResource {

	public AgrResource(@Context final HttpServletRequest request) {
		super(request);
	}

	/**
	 * Get all {@link AgrData} datasets from database.
	 *
	 * @param  request The {@link HttpServletRequest}.
	 * @param  sid The session ID.
	 *
	 * @return An {@link Response} with the datasets contained in a {@link DataSetListBinary}.
	 */
	@GET
	@Path("agr")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getAll(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid) {
		// The session lookup stays outside the try, but checkSession runs inside it, so a rejected
		// session becomes a 403 instead of a 500.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			RESTUtils.checkSession(session);
			DataSetListBinary<AgrData> result = new DataSetListBinary<>(AgrData.class);
			// The body is sent compressed, so clients must decompress it before reading the list.
			result.setCompression(true);
			// An empty selector array sets no key restriction, so every AgrData row is returned.
			result.setList(DataSetTools.getRows(sqlAccess, AgrData.class, new AbstractDataSet[0]));
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
					locale);
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * Get all names of {@link AgrData} datasets from database.
	 *
	 * @param  request The {@link HttpServletRequest}.
	 * @param  sid The session ID.
	 *
	 * @return An {@link Response} with the datasets contained in a {@link DataSetListBinary}.
	 */
	@GET
	@Path("agr/names")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getAllNames(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			RESTUtils.checkSession(session);
			DataSetListBinary<AgrData> result = new DataSetListBinary<>(AgrData.class);
			result.setCompression(true);
			// Only field indexes 0 and 3 are read, instead of whole rows as in getAll.
			int[] fields = new int[] { 0, 3, };
			result.setList(DataSetTools
					.getRows(sqlAccess, AgrData.class, new DataSetSelector(new AbstractDataSet[0]), fields));
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
					locale);
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * Get all {@link AgrData} datasets from database for specified keys.
	 *
	 * @param  request The {@link HttpServletRequest}.
	 * @param  sid The session ID.
	 *
	 * @return An {@link Response} with the datasets contained in a {@link DataSetListBinary}.
	 */
	@POST
	@Path("agr")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response getByKeys(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid) {
		// The keys come as AgrKeyObj datasets in the request body, and only the rows matching them
		// are returned.
		return execute(request, sid, AgrKeyObj.class, AgrData.class, DataSetTools::getRows);
	}

}
