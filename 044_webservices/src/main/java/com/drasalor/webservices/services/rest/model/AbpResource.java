/*
 * Serves AbpData rows as binary octet-stream payloads in five ways: by posted cluster keys, with
 * no Workplan cluster assignment, the whole table, by posted AbpKeyObj keys, and by project type.
 * The first three methods check the sid session themselves inside a try that also owns the cursor,
 * mapping SessionException to 403 and anything else to 500. The last two hand the sid and a query
 * function to BaseResource.execute. Both cluster-based queries use the Workplan value of
 * ObjectClusterAssignments as the assignment type.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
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

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class AbpResource extends BaseResource {

	public AbpResource(@Context HttpServletRequest request) {
		super(request);
	}

	/**
	 * Selects the rows for which no ocz row of the type bound at :1 has oczobjkeyi equal to the
	 * row's abpkeyi. getNoClusters binds the Workplan value there.
	 */
	@JUnitSQL(params = { ":1i=12" })
	private static final String SQL_SEL_ABP_NOCLUSTER = "SELECT %A FROM %T "
			+ "WHERE NOT EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = :1 AND oczobjkeyi = abpkeyi )";

	@POST
	@Path("abp/cluster")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getClusters(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor();
				final ServletInputStream is = request.getInputStream()) {

			RESTUtils.checkSession(session);

			// The body is read as a marshalled list of CltKeyObj cluster keys.
			DataSetListBinary<CltKeyObj> cltKeyObjBinary = DataSetListBinary.unmarshal(CltKeyObj.class, is);
			cltKeyObjBinary.setCompression(true);

			List<AbpData> list = new ArrayList<>();
			// Cluster keys are processed in chunks of 1000, one select per chunk; for example,
			// 1200 keys give two selects.
			for (List<CltKeyObj> cltKeys : DataSetTools.split(cltKeyObjBinary.getList(), 1000)) {
				// Each select binds the AbpData class, an OczData example holding only the
				// Workplan type, and one chunk of cluster keys. Rows from all chunks go into one
				// list without removing duplicates.
				list.addAll(DataSetUtils.select(AbpData.class).bind(AbpData.class)
						.bind(new OczData.Builder().setOcztyps(ObjectClusterAssignments.Workplan.value).build())
						.bind(cltKeys).execute(sqlAccess));
			}

			DataSetListBinary<AbpData> result = new DataSetListBinary<>(AbpData.class);
			result.setCompression(true);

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

	@GET
	@Path("abp/nocluster")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getNoClusters(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		// No request body is read here, so the cursor is the only resource the try must close.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {

			RESTUtils.checkSession(session);

			DataSetListBinary<AbpData> result = new DataSetListBinary<>(AbpData.class);
			result.setCompression(true);

			Query<AbpData> query = new Query<>(SQL_SEL_ABP_NOCLUSTER, AbpData.class, sqlAccess);
			// Index 0 supplies :1, the only placeholder in SQL_SEL_ABP_NOCLUSTER.
			query.bind(0, ObjectClusterAssignments.Workplan.value);
			List<AbpData> list = query.list();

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

	@GET
	@Path("abp")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getAll(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {

			RESTUtils.checkSession(session);

			DataSetListBinary<AbpData> result = new DataSetListBinary<>(AbpData.class);
			result.setCompression(true);

			// The list is whatever DataSetTools.getRows returns for AbpData; this method applies
			// no filter of its own.
			result.setList(DataSetTools.getRows(sqlAccess, AbpData.class));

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

	@POST
	@Path("abp")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response getByKeys(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		// This method only chooses the key type, the result type and DataSetTools::getRows as the
		// lookup. Session and error handling for this endpoint are left to BaseResource.execute.
		return execute(request, sid, AbpKeyObj.class, AbpData.class, DataSetTools::getRows);
	}

	@GET
	@Path("abp/projecttype")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForKty(@Context HttpServletRequest request,

			@QueryParam("projectTypeKey") int ktyKey,

			@HeaderParam(value = "sid") String sid) {
		// The lambda receives a cursor from execute and selects AbpData whose abpktykeyi equals
		// projectTypeKey. If that query parameter is missing, the int is injected as 0.
		return execute(sid, AbpData.class, (sqlAccess) -> {
			return DataSetUtils.select(AbpData.class)
					.bind(new AbpData.Builder().setAbpktykeyi(ktyKey).build())
					.execute(sqlAccess);
		});
	}
}
