/*
 * REST endpoint that marks chosen property types as assigned to an article type. A form POST
 * carries a session id, a list of property type keys and an article type key. The method checks
 * the session and the caller's right to administrate master data. It then loads the article type's
 * assigned properties, narrows them to the posted keys, flags them assigned and writes them back,
 * all within one cursor scope. Denials return 403 and failures return 500.
 */
package com.drasalor.webservices.services.rest.articleprops;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleTypesLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.articletype.ArticleTypeModifier;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Locale;

@Path("/artprop")
public class Assignment {

	/**
	 * Request locale, captured at construction and used for error texts and by the loader and
	 * modifier.
	 */
	private Locale locale;
	
	public Assignment(@Context HttpServletRequest request) {
		locale = request.getLocale();
	}
	
	@POST
	@Path("/assign")
	@Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
	public Response assignPropertyType( //
			@FormParam("sid") String sid, //
			@FormParam("id") List<Integer> propertyTypeKeys, //
			@FormParam("aty") int atyKey) {

		// The session lookup and the accessor setup below sit outside the cursor's try block, so
		// this method does not turn failures there into a 500 response.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
					new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
		IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
		RightsChecker rightsChecker = masterAccessor.getRightsChecker();

		// One cursor serves both loading and updating, and it is closed on every path out of the
		// block.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {

			if (rightsChecker.mayAdministrateStammData()) {
				ArticleTypesLoader loader = new ArticleTypesLoader(sqlAccess, masterDataAccessor, rightsChecker, locale);
				List<AdminAssignedPropertyTO> properties = loader.getAssignedProperties(new AtyKeyObj(atyKey), -1);
				// Keeps only loaded properties whose key appears in the posted ids. Ids that match
				// no loaded property are ignored, duplicates have no effect, and an empty id list
				// passes an empty list to the update.
				properties = Lists.filter(properties, new Predicate<AdminAssignedPropertyTO>() {

					@Override
					public boolean apply(AdminAssignedPropertyTO element) {
						return propertyTypeKeys.contains(element.key);
					}
				});
				for (AdminAssignedPropertyTO prop : properties) {
					prop.assigned = true;
				}
				ArticleTypeModifier atm = new ArticleTypeModifier(sqlAccess, masterDataAccessor, locale);
				atm.updateAssignedProperties(properties, new AtyKeyObj(atyKey));
				return Response.ok().build();
			} else {
				Logger.APPLICATION.error("Not allowed to exceute rest call.");
				return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
			}

		} catch (Throwable e) {
			Logger.APPLICATION.error("Not able to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e, locale);
		}

	}
}
