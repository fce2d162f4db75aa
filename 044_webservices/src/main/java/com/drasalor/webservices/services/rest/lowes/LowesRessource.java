/*
 * Exposes two REST calls on /lowes/articles: a GET that answers with fixed text, and a POST that
 * takes an XML article update request and returns the dispatcher's XML result. The POST first
 * reads the global central configuration through a database cursor and refuses the call unless the
 * configured customer is Lowes. The request locale captured at construction localises any error
 * response.
 */
package com.drasalor.webservices.services.rest.lowes;

import static jakarta.ws.rs.core.MediaType.APPLICATION_XML;
import static jakarta.ws.rs.core.MediaType.TEXT_PLAIN;
import static jakarta.ws.rs.core.Response.ok;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lowes.webservices.LowesUpdateArticlesRequest;
import com.drasalor.lowes.webservices.LowesWebServiceDispatcher;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.Locale;

@Path("/lowes")
public class LowesRessource {

	private final Locale locale;

	/**
	 * The locale is read once per resource instance so the catch block can build a localised error
	 * response later.
	 */
	public LowesRessource(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}
	
	@GET
	@Path("articles")
	@Produces(TEXT_PLAIN)
	public Response getArticleData() {
		// Needs no database or configuration, so any reachable deployment answers with the same
		// text.
		return ok().entity("Working!").build();
		
	}

	@POST
	@Path("articles")
	@Consumes(APPLICATION_XML)
	@Produces(APPLICATION_XML)
	public Response getArticleData(LowesUpdateArticlesRequest request) {
		// Try-with-resources closes the cursor on every exit, including the forbidden return and
		// the error path.
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()){
			IAccessor centralConfigAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
			// The customer check runs before dispatching, so for any other customer the request is
			// answered 403 and never reaches the dispatcher.
			if (!CentralConfigDefs.DC_VAL_CUSTOMER_LOWES.equals(centralConfigAccessor.getCustomer())){
				return RESTUtils.createErrorResponse(Status.FORBIDDEN, "Only available for customer = Lowes");
            }
			return ok().entity(LowesWebServiceDispatcher.getInstance(centralConfigAccessor).getUpdatedArticleData(request)).build();
		} catch (Throwable t) {
			// Catching Throwable turns every failure, errors included, into a logged 500 response
			// instead of letting it reach the container.
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
}
