/*
 * Runs the SQL statement given in the cmd path segment and returns every fetched row in binary
 * form. The bind values come from the request body as a marshalled DbBindingBinary. The sid header
 * must name an accepted session before any database work starts. The cursor is driven in the order
 * compile, bind, execute, fetch loop, endSelect, and the rows are serialized with DbFetchBinary. A
 * refused session yields 403 and any later failure yields 500.
 */
package com.drasalor.webservices.services.rest.mgrs;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DbBindingBinary;
import com.drasalor.common.tools.serialize.DbBindingBinaryTools;
import com.drasalor.common.tools.serialize.DbFetchBinary;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Path("/remote")
public class RemoteResource {

	private final Locale locale;

	public RemoteResource(@Context HttpServletRequest request) {
		locale = request.getLocale();
	}

	@GET
	@Path("select/{cmd}")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response select(@Context HttpServletRequest request, @PathParam("cmd") String cmd,
			@HeaderParam(value = "sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
					locale);
		}

		try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor();
				final ServletInputStream is = request.getInputStream()) {

			// The whole body is read into memory before unmarshalling, so the stream is drained
			// before the statement runs.
			DbBindingBinary dbBinds = DbBindingBinary.unmarshal(is.readAllBytes());

			// The statement is compiled before the decoded bindings are applied to it.
			sqlAccess.compile(cmd);

			List<DbBinding> bindings = dbBinds.getBindings();
			// Bindings are applied by zero-based list position, so the first DbBinding in the body
			// goes to index 0.
			for (int index = 0; index < bindings.size(); index++) {
				sqlAccess.bind(index, bindings.get(index));
			}

			sqlAccess.execute();

			DbFetchBinary result = new DbFetchBinary();
			while (sqlAccess.fetch()) {
				// The column count is read for each fetched row. Each row becomes a list with one
				// DbBinding per column, in column order; a 3-column result gives rows of 3
				// entries.
				int count = sqlAccess.getColumnCount();
				List<DbBinding> fetch = new ArrayList<>();
				for (int index = 0; index < count; index++) {
					fetch.add(DbBindingBinaryTools.readDbBinding(index, sqlAccess));
				}
				result.getRows().add(fetch);
			}
			// endSelect runs only once fetch returns false. If anything throws earlier it is
			// skipped, and only the cursor close happens.
			sqlAccess.endSelect();

			// An empty result still returns 200, with a DbFetchBinary that holds no rows.
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

	}

}
