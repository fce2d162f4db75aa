/*
 * Evaluates a placeholder for a set of data set keys over REST. The path gives numeric placeholder
 * type, field and a for-file flag, and the request body carries a binary-marshalled
 * DataSetArrayBinary whose saved keys are passed on. After the "sid" session check, the numbers
 * become PlchTypeEnum and PlchFieldEnum values and PlaceholderServiceProvider returns the result
 * string as the response entity. Any failure after the session check becomes a 500 error response
 * localized with the request locale.
 */
package com.drasalor.webservices.services.rest.placeholder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.placeholder.service.PlaceholderServiceProvider;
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

import java.util.List;
import java.util.Locale;

@Path("/placeholder")
public class PlaceholderResource {

	private final Locale locale;

	/**
	 * Takes the request locale once per resource instance, for localizing error responses.
	 */
	public PlaceholderResource(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}

	@GET
	@Path("evaluate/{type}/{field}/{forfile}")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_JSON)
	public Response evaluate(@Context HttpServletRequest request, @PathParam("type") int type, @PathParam("field") int field, @PathParam("forfile") int forFile, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			// A failed session check is logged and answered with 403 carrying a NO_PERMISSION
			// error, not with the SessionException itself.
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
	    }
		
		// Both the SQL cursor and the request input stream are closed when the block exits, also
		// on failure.
		try(SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor(); ServletInputStream is = request.getInputStream()) {
			DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
			// Only entries of type DataSetKey are taken from the unmarshalled set and passed on in
			// list order.
			List<DataSetKey> keys = dataSets.getSaveList(DataSetKey.class);
			// The int path values are narrowed to byte, so 200 becomes -56 before the enum lookup.
			PlchTypeEnum typeEnum = PlchTypeEnum.valueOf((byte)type);
			PlchFieldEnum placeholderField = PlchFieldEnum.valueOf(typeEnum, (byte)field);
			// Any nonzero value turns the for-file flag on; only 0 turns it off.
			boolean forFileFlag = (forFile != 0);
			PlaceholderServiceProvider provider = new PlaceholderServiceProvider(SQLAccessGetter.getInstance());
			String result = provider.evaluate(typeEnum, placeholderField, forFileFlag, keys.toArray(new DataSetKey[keys.size()]));
			
			return Response.ok(result).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

}
