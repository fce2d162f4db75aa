/*
 * Serves two endpoints at the same loglevels path under the maintenance path, and the @Hidden
 * annotation keeps them out of the generated API documentation. GET reads the current filter level
 * of six named loggers, plus the global debug switch, into a LogLevels object. PUT takes the same
 * object and writes each level back through levelFromString, then turns the debug switch on or
 * off. The two methods share no state of their own. They only read and write the static Logger and
 * Debug settings, so a change takes effect process-wide at once.
 */
package com.drasalor.lago.link.v2.api.maintenance;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.model.rest.maintenance.LogLevels;

import io.swagger.v3.oas.annotations.Hidden;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The maintenance resource.
 */
@RestController
@Hidden
public class MaintenanceResourceV2 extends BaseResourceV2 {

	public final static String PATH_NAME = "maintenance";
	public final static String RELATIVE_PATH = "/link/v2/" + PATH_NAME;

	//-------------------------------------------------------------------------
	/**
	 * Get the log levels.
	 * @return the log levels.
	 */
	@RequestMapping(path = RELATIVE_PATH + "/loglevels", method = RequestMethod.GET,
			produces = {"application/json", "application/xml"})
	public LogLevels getLogLevels() {
		Logger.APPLICATION.trace("Getting the log levels");
		LogLevels retValue = new LogLevels();
		// The switch is reported as the literal "ON" or "OFF", the same spelling that setLogLevels
		// checks for.
		retValue.setLogging(Debug.isOn() ? "ON" : "OFF");
		retValue.setApplication(Logger.APPLICATION.getLevel().name);
		retValue.setDatabase(Logger.DATABASE.getLevel().name);
		retValue.setFile(Logger.FILE.getLevel().name);
		retValue.setHttp(Logger.HTTP.getLevel().name);
		retValue.setPerformance(Logger.PERFORMANCE.getLevel().name);
		retValue.setServer(Logger.SERVER.getLevel().name);

		return retValue;
	}
	//-------------------------------------------------------------------------
	/**
	 * Set the log levels.
	 * @param logLevels the log levels
	 */
	@RequestMapping(path = RELATIVE_PATH + "/loglevels", method = RequestMethod.PUT,
			consumes = {"application/json", "application/xml"})
	public void setLogLevels(@RequestBody LogLevels logLevels) {
		Logger.APPLICATION.trace("Setting the log levels");
		// A missing body leaves every logger level and the debug switch as they were.
		if (logLevels != null) {
			// Every logger is overwritten on each call. A field that is absent, null or not an
			// exact Debug.Level constant name sets that logger to OFF instead of keeping its
			// current level.
			Logger.APPLICATION.setFilter(levelFromString(logLevels.getApplication()));
			Logger.DATABASE.setFilter(levelFromString(logLevels.getDatabase()));
			Logger.FILE.setFilter(levelFromString(logLevels.getFile()));
			Logger.HTTP.setFilter(levelFromString(logLevels.getHttp()));
			Logger.PERFORMANCE.setFilter(levelFromString(logLevels.getPerformance()));
			Logger.SERVER.setFilter(levelFromString(logLevels.getServer()));
			// The match is exact and case-sensitive, so "on", null or any other value switches
			// debug off.
			if ("ON".equals(logLevels.getLogging())) {
				Debug.on();
			} else {
				Debug.off();
			}
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Get the log level from the given string value.
	 * @param value the level to be found
	 * @return the found level, {@link Debug.Level#OFF} by default
	 */
	private Debug.Level levelFromString(final String value) {
		// valueOf needs the exact constant name. A null value throws NullPointerException and an
		// unknown name throws IllegalArgumentException, and both are caught here so the method
		// falls back to OFF.
		try {
			return Debug.Level.valueOf(value);
		} catch (Throwable e) {}
		return Debug.Level.OFF;
	}
	//-------------------------------------------------------------------------
}
