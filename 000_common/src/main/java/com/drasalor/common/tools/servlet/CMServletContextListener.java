package com.drasalor.common.tools.servlet;

import com.drasalor.common.tools.logging.Logger;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

/**
 * Base of web applications started by a listener (web.xml): reads the configuration and calls
 * initApplication at context start, destroyApplication at context end.
 */
public abstract class CMServletContextListener implements ServletContextListener, CMServletApplication {

	private ServletContext servletContext;

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		servletContext = sce.getServletContext();
		CMApplicationContext.startNow(this);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		try {
			destroyApplication();
		} catch (Exception e) {
			Logger.SERVER.error(e);
		}
	}

	@Override
	public ServletContext getServletContext() {
		return servletContext;
	}
}
