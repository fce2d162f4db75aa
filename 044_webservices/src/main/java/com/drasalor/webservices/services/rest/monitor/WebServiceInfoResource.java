/*
 * Serves a status snapshot of this web service to callers with a valid session. The constructor
 * rebuilds the full request URL, including any query string, from the injected servlet request.
 * The GET handler checks the "sid" header session first, then fills a WebServiceInfoModel with the
 * application version, servlet instance UID, base URL, config file name and JVM memory figures,
 * all read fresh on each call.
 */
package com.drasalor.webservices.services.rest.monitor;

import com.drasalor.common.CMVersion;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.transfers.objects.rest.WebServiceInfoModel;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.util.Locale;

@Path("/info")
public class WebServiceInfoResource {

	private final Locale locale;
	/**
	 * Full URL of the request that created this resource, including the query string when present;
	 * used only to derive the base URL.
	 */
	private String requestUrl;
	
	public WebServiceInfoResource(@Context HttpServletRequest request) {
		StringBuffer requestURL = request.getRequestURL();
		// The query string is appended only when present, so a bare request does not end with a
		// dangling "?".
		if (request.getQueryString() != null) {
			requestURL.append("?").append(request.getQueryString());
		}
		this.requestUrl = requestURL.toString();
		this.locale = request.getLocale();
	}
	
	@GET
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public WebServiceInfoModel getModuleDescriptorLogo(@HeaderParam("sid") String sid) throws Exception {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			// A session that fails the check ends the request here with a SessionException, before
			// any server data is read.
			RESTUtils.checkSession(session);
		}catch(SessionException e) {
			throw e;
		}
		WebServiceInfoModel infoModel = new WebServiceInfoModel();
		infoModel.setVersion(CMVersion.getAppVersion().toString());
		infoModel.setUid(LWSServletInstance.getInstance().getUID());
		infoModel.setUrl(requestUrl.substring(0, requestUrl.indexOf("/rest")));
		infoModel.setConfigFile(LWSServletInstance.getInstance().getConfigFileName());
		Runtime instance = Runtime.getRuntime();
		infoModel.setTotalMemory(instance.totalMemory());
		infoModel.setFreeMemory(instance.freeMemory());
		// Used memory is total minus free, each read again from the runtime, so the reported
		// fields come from separate reads.
		infoModel.setUsedMemory(instance.totalMemory() - instance.freeMemory());
		infoModel.setMaxMemory(instance.maxMemory());
		return infoModel;
	}
	
}
