package com.drasalor.common.tools.servlet;

import com.drasalor.common.tools.misc.ApplicationId;

import jakarta.servlet.ServletContext;

import java.util.List;

/**
 * A web application started by {@link CMApplicationContext#startNow(CMServletApplication)}: it names its
 * configuration prefixes and is handed the context once it is read.
 */
public interface CMServletApplication {

	/** Prefixes of the application's keys in LagoApplications.properties ("LagoWebServices" for "LagoWebServices.X"). */
	List<String> getServletPrefix();

	ApplicationId getApplicationId();

	ServletContext getServletContext();

	void initApplication(CMApplicationContext context) throws Exception;

	void destroyApplication() throws Exception;

	default CMConfigurationType getConfigurationType() {
		return CMConfigurationType.LOCAL;
	}

	/** False when the application writes its own log files. */
	default boolean isDefaultLogging() {
		return true;
	}
}
