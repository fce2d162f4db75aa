/*
 * Initializes the element ratings of one document variant through a PUT to squinch/updateRatings.
 * The sid header is resolved to a session and checked, and a failed check answers 403. Otherwise a
 * database cursor is opened, the document and variant keys are combined into one DokKeyObj, and
 * ElementRatingUpdater.initializeRatings runs on that cursor. Success answers 200 with no body,
 * and any Throwable answers 500.
 */
package com.drasalor.webservices.services.rest.squinch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.proof.squinch.ElementRatingUpdater;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

/**
 * REST Web Service
 *
 */
@Path("/squinch")
public class SquinchResource extends BaseResource {


	/**
	 * The locale used in the error responses below is not declared in this class, so it is
	 * inherited from BaseResource, which receives the request here.
	 */
	public SquinchResource(@Context HttpServletRequest request) {
		super(request);		
	}
	
    /**
     * initializes the ElementRatings of a document variant
     * @return a http response 
     */
	@PUT
	@Path("updateRatings")
	@Consumes(MediaType.APPLICATION_JSON)
    public Response updateRatings(
    		@Context HttpServletRequest request, 
    		@QueryParam("documentKey") int documentKey,
    		@QueryParam("variantKey") int variantKey,
    		@HeaderParam("sid") String sid
    ) {
    		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);

			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);			
		}
		
		// The cursor is closed when the block exits, whether after building the 200 response or on
		// an exception, and a failure in getCursor or close also lands in the catch below.
		try (
	    		SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()	
	    ){
			// Both keys are primitive ints, so an omitted documentKey or variantKey reaches the
			// updater as 0.
			DokKeyObj dokKey = new DokKeyObj(documentKey, variantKey);
	        ElementRatingUpdater.initializeRatings(sqlAccess, dokKey);
		    return Response.ok().build();
		}
		catch(Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(
					Status.INTERNAL_SERVER_ERROR, t, locale);
		}
    }

}
