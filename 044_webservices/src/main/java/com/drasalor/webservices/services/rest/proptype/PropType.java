/*
 * Moves a set of property types under a new parent category through a form-encoded POST to
 * proptype/remap. The sid form field is resolved to a session and checked first. Then a database
 * cursor is opened, the submitted ids are wrapped as key objects, the caller's master-data rights
 * are checked, and PropertyCategoryUpdater performs the assignment on that cursor. A failed
 * session or rights check answers 403, a ComoException answers 500, and success answers 201.
 */
package com.drasalor.webservices.services.rest.proptype;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;
import jakarta.ws.rs.core.UriInfo;

import java.util.List;
import java.util.Locale;

@Path("/proptype")
public class PropType {

	/**
	 * Set per request in the constructor and used to localise every error response this resource
	 * builds.
	 */
	private Locale locale;

	public PropType(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}		

	@POST
	@Path("remap")
	@Consumes("application/x-www-form-urlencoded")
	public Response assignPropertyType(
			@Context UriInfo uriInfo,
	        @FormParam("sid") String sid,
	        @FormParam("id") List<Integer> propertyTypeKeys,
	        @FormParam("newparent") int categoryKey
	        ) {
		
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			// If the session check fails, the call answers 403 with NO_PERMISSION before any
			// database work starts.
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		
		IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

		try (
		    SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()
		) {
			PropertyCategoryUpdater updater = new PropertyCategoryUpdater(sqlAccess);
			// Each submitted id becomes one FtyKeyObj in the same order, so form fields id=4&id=9
			// give the updater two keys.
			List<FtyKeyObj> keys = Lists.transform(propertyTypeKeys, new Function<Integer, FtyKeyObj>() {

				@Override
				public FtyKeyObj apply(Integer in) {
					return new FtyKeyObj(in);
				}
			});
			
			// The rights check runs inside the try-with-resources block, so returning 403 here
			// still closes the cursor.
			if (!masterAccessor.getRightsChecker().mayAdministrateStammData()) {
				return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
			}
			updater.assignToCategory(keys, new HirKeyObj(categoryKey, 0));
		}
		catch (ComoException e) {
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, e, locale);
		}

		// Response.created answers 201 with no body and sets the Location header to the request
		// URI itself.
		return Response.created(uriInfo.getRequestUri()).build();
	}	
}
