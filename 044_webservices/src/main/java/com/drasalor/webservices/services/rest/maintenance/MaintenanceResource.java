/*
 * Reads and changes the level of each application logger, and the global debug switch, at
 * /maintenance/loglevels. GET and PUT both check the sid session first and answer 403 if it fails.
 * GET reports the switch as ON or OFF plus each logger's level name, and PUT applies the levels
 * from the body. The request locale kept at construction localises the error response.
 */
package com.drasalor.webservices.services.rest.maintenance;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.rest.maintenance.LogLevels;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

@Path("/maintenance")
public class MaintenanceResource {

	private final Locale locale;

	public MaintenanceResource(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}
	
	@GET
	@Path("loglevels")
    @Produces({"application/json", "application/xml"})
	public Response getLogLevels(
		@HeaderParam("sid") String sid
		) {

		try {
			RESTUtils.checkSession(RESTLegacySessionUtil.sessionFor(sid));
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

        LogLevels retValue = new LogLevels();
        // The switch is reported as the same ON or OFF text that setLogLevels accepts.
        retValue.setLogging(Debug.isOn() ? "ON" : "OFF");
        retValue.setApplication(Logger.APPLICATION.getLevel().name);
        retValue.setDatabase(Logger.DATABASE.getLevel().name);
        retValue.setFile(Logger.FILE.getLevel().name);
        retValue.setHttp(Logger.HTTP.getLevel().name);
        retValue.setPerformance(Logger.PERFORMANCE.getLevel().name);
		retValue.setServer(Logger.SERVER.getLevel().name);
		return Response.ok().entity(retValue).build();
	}

	@PUT
	@Path("loglevels")
    @Consumes({"application/json", "application/xml"})
    @Produces({"application/json", "application/xml"})
	public Response setLogLevels(
		@HeaderParam("sid") String sid,
		LogLevels logLevels
	) {

		try {
			RESTUtils.checkSession(RESTLegacySessionUtil.sessionFor(sid));
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// A missing body changes nothing and still returns 200.
		if (logLevels != null){
			// Every logger is set, so a field left out of the body turns that logger OFF through
			// levelFromString.
			Logger.APPLICATION.setFilter(levelFromString(logLevels.getApplication()));
			Logger.DATABASE.setFilter(levelFromString(logLevels.getDatabase()));
			Logger.FILE.setFilter(levelFromString(logLevels.getFile()));
			Logger.HTTP.setFilter(levelFromString(logLevels.getHttp()));
			Logger.PERFORMANCE.setFilter(levelFromString(logLevels.getPerformance()));
			Logger.SERVER.setFilter(levelFromString(logLevels.getServer()));
			// Only the exact text ON enables debugging; any other value, null included, switches
			// it off.
			if ("ON".equals(logLevels.getLogging())) {
				Debug.on();
			} else {
				Debug.off();
			}
		}
		return Response.ok().build();
	}

	/**
	 * Maps a level name to the enum by exact name. Null or an unknown name, such as one in the
	 * wrong case, yields OFF instead of an error.
	 */
	private Debug.Level levelFromString(String value){
		try {
			return Debug.Level.valueOf(value);
		} catch (Throwable e){
			return Debug.Level.OFF;
		}
	}
	
}
